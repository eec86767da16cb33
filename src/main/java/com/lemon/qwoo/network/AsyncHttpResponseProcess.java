/*
 * Base listener for AsyncHttpGet that ties a request to a LemonBaseActivity. before() and after()
 * pair the opening and closing of the progress dialog, and subclasses supply only
 * processIfResponseSuccess, which receives the decoded body of a 200 response.
 */
package com.lemon.qwoo.network;

import com.lemon.qwoo.LemonBaseActivity;
import com.lemon.qwoo.R;
import com.lemon.qwoo.utility.DialogUtility;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Shows the activity's progress dialog while a request runs, hands a 200 body to
 * processIfResponseSuccess, and alerts for any other status or for no answer at all.
 */
public abstract class AsyncHttpResponseProcess implements AsyncHttpResponseListener {
	protected LemonBaseActivity baseActivity;

	public AsyncHttpResponseProcess(LemonBaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void before() {
		baseActivity.showProgressDialog();
	}

	@Override
	public void after(int status, HttpResponse response) {
		// Called first on every path, including when before() never ran because the request was
		// started without a dialog.
		baseActivity.closeProgressDialog();
		if (response == null) {
			DialogUtility.alert(baseActivity, R.string.message_network_is_unavailable);
		} else if (status == HttpStatus.SC_OK) {
			try {
				// The body is decoded with the charset the entity declares, or UTF-8 when it
				// declares none; a read failure is shown as a server error.
				processIfResponseSuccess(EntityUtils.toString(response.getEntity(), "UTF-8"));
			} catch (IOException e) {
				DialogUtility.alert(baseActivity, R.string.message_server_error);
			}
		} else {
			// Any status other than 200, other 2xx codes included, gets the generic server-error
			// alert.
			DialogUtility.alert(baseActivity, R.string.message_server_error);
		}
	}

	public abstract void processIfResponseSuccess(String response);
}
