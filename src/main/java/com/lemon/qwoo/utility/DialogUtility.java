/*
 * Static helpers that build an AlertDialog and show it at once. Each one is titled with the app
 * name, except the option list, which takes its own title.
 */
package com.lemon.qwoo.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.lemon.qwoo.R;

/**
 * Alert, yes/no and option dialogs titled with the app name.
 */
public final class DialogUtility {

	public static void alert(Context context, int messageId) {
		// The resource is resolved through the given context, so an unknown id throws
		// Resources.NotFoundException before any dialog is built.
		alert(context, context.getString(messageId));
	}

	public static void alert(Context context, String message) {
		alert(context, message, null);
	}

	/**
	 * The listener, when given, runs as the OK button closes the dialog.
	 */
	public static void alert(Context context, String message, DialogInterface.OnClickListener onOK) {
		// Because the dialog is not cancelable, back does not close it; only OK does, and with a
		// null listener OK just dismisses.
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton(R.string.button_ok, onOK).setCancelable(false).show();
	}

	public static void showYesNoDialog(Context context, int messageId, int yesId, int noId,
			DialogInterface.OnClickListener onYes) {
		// The no button has no listener and only closes the dialog; back also closes it, since
		// cancelable is left at its default.
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(messageId)
				.setPositiveButton(yesId, onYes).setNegativeButton(noId, null).show();
	}

	/**
	 * A list of items; onItem gets the chosen position.
	 */
	public static void showSimpleOptionDialog(Context context, int titleId, String[] items, Drawable icon,
			DialogInterface.OnClickListener onItem, DialogInterface.OnCancelListener onCancel) {
		// setItems dismisses the dialog after onItem runs with the tapped index, for example 1 for
		// items[1]; onCancel covers back, not a chosen item.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleId).setItems(items, onItem);
		if (icon != null) {
			builder.setIcon(icon);
		}
		builder.setOnCancelListener(onCancel).show();
	}
}
