/*
 * Serves as the entry screen. It clears the shared sign-in state each time it is created, logs the
 * detected country, and offers two tappable labels. The answer label always opens the sign-in
 * screen. The ask label opens AskActivity directly when some identity is already known; otherwise
 * it first asks how to sign in and records a Facebook choice in GlobalValue.isFaceBookAuthen.
 */
package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lemon.qwoo.config.GlobalValue;
import com.lemon.qwoo.facebook.UtilityFacebook;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.LocationUtility;
import com.lemon.qwoo.utility.SmartLog;

public class SelectionActivity extends LemonBaseActivity {

	private TextView lblAsk, lblAnswer;
	private String[] signInOptions;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_selection);

		// The reset happens on every creation, so the ask check below always treats a freshly
		// created screen as signed out until another screen fills these values.
		GlobalValue.userInfo = null;
		GlobalValue.isFaceBookAuthen = false;
		UtilityFacebook.userName = null;

		SmartLog.log(TAG, "Current Country :" + LocationUtility.getCountry(self));

		initUI();

	}

	private void initUI() {

		lblAsk = (TextView) findViewById(R.id.lblAsk);
		lblAnswer = (TextView) findViewById(R.id.lblAnswer);

		signInOptions = new String[] { "Using Facebook", "Using QWOO Account" };

		lblAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				gotoActivity(self, SignInActivity.class);

			}
		});

		lblAsk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The chooser is shown only when there is neither a user record nor a non-empty
				// Facebook user name; either one alone is enough to skip straight to AskActivity.
				if ((GlobalValue.userInfo == null)
						&& ((UtilityFacebook.userName == null) || (UtilityFacebook.userName.equalsIgnoreCase("")))) {
					DialogUtility.showSimpleOptionDialog(self, R.string.message_choose_action, signInOptions, null,
							onOKClick, null);
				} else {
					gotoActivity(self, AskActivity.class);
				}
			}
		});

	}

	DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, final int position) {

			// The position indexes into signInOptions, so 0 means Facebook and 1 means the QWOO
			// account, matching the dialog's order.
			Log.i("Lemon", "On  option selected " + position);

			// The choice is matched by label text, so these strings must stay identical to the
			// entries in signInOptions. Choosing the QWOO account leaves isFaceBookAuthen false as
			// set in onCreate, and both choices open AskActivity.
			if (signInOptions[position].equalsIgnoreCase("Using Facebook")) {
				GlobalValue.isFaceBookAuthen = true;
			} else if (signInOptions[position].equalsIgnoreCase("Using QWOO Account")) {
				// no flag to set for a QWOO account
			}

			gotoActivity(self, AskActivity.class);

		}
	};

}
