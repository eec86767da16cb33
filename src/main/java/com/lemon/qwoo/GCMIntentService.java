/*
 * Receives push messages and registration results from the GCM library and turns them into app
 * behaviour. Each push shows a short toast and reloads the stored user into GlobalValue.userInfo.
 * It then splits the "message" extra into text, question id and user name. A notification that
 * opens the question's replies is posted only when that user name matches the stored one. On
 * registration the id is saved in preferences and copied to CommonUtilities.REGISTRATION_ID. When
 * non-empty, the id is passed to ListQuestionActivity.
 */
package com.lemon.qwoo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.utility.LemonSharePreference;
import com.lemon.qwoo.utility.SmartLog;

import java.util.List;


public class GCMIntentService extends GCMBaseIntentService {


	/**
	 * One fixed id means each new push notification replaces the previous one, and
	 * turnOffNotification can cancel it.
	 */
	private static final int ID_NOTIFICATION = 123;
	private static final int RESULT_CLOSE_ALL = 4;
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	public static void showNotification(Context context, String message) {
		
		SmartLog.log(TAG, "Server push message : "+message);
		// Push payload format: message###questionId###userName
		String[] listContent = message.split("###");
		
		// The payload must split into at least three parts; with fewer, reading index 1 or 2
		// throws ArrayIndexOutOfBoundsException and no notification is posted.
		String realMessage = listContent[0];
		String questionId = listContent[1];
		String userName = listContent[2];
		
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification myNotification = new Notification(R.drawable.ic_app2, "", System.currentTimeMillis());
		
		Intent intentQuestionDetail = new Intent(context, ListAllRepliesActivity.class);		
		intentQuestionDetail.putExtra("questionId", questionId);
		// The question id travels as the "questionId" extra; FLAG_AUTO_CANCEL, set below, removes
		// the notification once it is tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(
										context,
										RESULT_CLOSE_ALL, 
										intentQuestionDetail, 0);
		
		myNotification.setLatestEventInfo(context, context.getString(R.string.app_name), realMessage, contentIntent);
        myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		
        // The name match ignores case; for any other user nothing vibrates and nothing is posted,
        // so the built notification is discarded.
        if (userName.equalsIgnoreCase(LemonSharePreference.getInstance(context).getUserInfo().getUserName())) {
    		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    	    vibrator.vibrate(1000L);
    	    
			notiManager.notify(ID_NOTIFICATION, myNotification);
		}
	}
	
	public static void turnOffNotification(Context context)
	{
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);		 			
		notiManager.cancel(ID_NOTIFICATION);
	}
	
	private static boolean isApplicationSentToBackground(final Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(final Context context, Intent intent) {
		
		// The toast always shows this fixed text; the real message is read later in handleMessage.
		final String message = " New Messsage";
		
		// Shown for every push, before the payload is parsed. This runs on the service's worker
		// thread, which has no looper, so the toast is made on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
		Log.d(TAG, "RECIEVED A  NOTIFICATION MESSAGE");
		handleMessage(context, intent);
		
	}
	
	public void handleMessage(Context context, Intent intent) {
        String message = intent.getExtras().getString("message");

        SmartLog.log(TAG, "Receive message : "+message);
        
        // Copies the stored account into the shared GlobalValue.userInfo on each push;
        // showNotification reads the name for its check straight from preferences.
        GlobalValue.userInfo =  LemonSharePreference.getInstance(this).getUserInfo();
        
        showNotification(context, message);

	}
	private void createNotification(Context context, String message) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_app2, ""
				+ message, System.currentTimeMillis());
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(context, MyQuestionActivity.class);
		notificationIntent.putExtra("registration_id", message);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
											notificationIntent, 0);

		notification.setLatestEventInfo(context, "Qwoo", ""
							+ message, pendingIntent);

		notificationManager.notify(0, notification);
	}

	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		
		Log.e(TAG, "reg id: "+registrationId);
		
		LemonSharePreference.getInstance(this).putNotifyRegisterId(registrationId);
        
		if (LemonSharePreference.getInstance(this).getNotifyRegisterId().equalsIgnoreCase("")) {
			if (registrationId.equalsIgnoreCase("") && registrationId != null)
				CommonUtilities.REGISTRATION_ID = registrationId;
		}else
		{
			CommonUtilities.REGISTRATION_ID = LemonSharePreference.getInstance(this).getNotifyRegisterId(); 
		}
		
		// This assignment runs after the branches above, so REGISTRATION_ID always ends up equal
		// to the id just received.
		CommonUtilities.REGISTRATION_ID  = registrationId;
		
        // A null or empty id is not sent on; otherwise it is handed to registerPushServer on the
        // instance returned by ListQuestionActivity.getInstance().
        if (!CommonUtilities.isRegistrationNull()) {
        	SmartLog.log(TAG, "Start send notify register Id");
        	ListQuestionActivity.getInstance().registerPushServer(CommonUtilities.REGISTRATION_ID);
		}
        
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
	
	
	
	
    private static final String WAKELOCK_KEY = "GCM_LIB";

    private static PowerManager.WakeLock sWakeLock;

    private static final Object LOCK = GCMBaseIntentService.class;

    static void runIntentInService(Context context, Intent intent, String className) {
        // One wake lock is created lazily under LOCK and shared by all calls; each call acquires
        // it, then starts the service named by className with this intent.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
            }
        }
        Log.v(TAG, "Acquiring wakelock");
        sWakeLock.acquire();
        intent.setClassName(context, className);
        context.startService(intent);
    }
	
}
