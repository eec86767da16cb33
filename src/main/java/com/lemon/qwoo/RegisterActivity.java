/*
 * Collects the sign-up form, checks it on the device, and sends it to the registration web
 * service. onCreate inflates the layout, then initUI looks up the views and fills the country
 * spinner from getListCountry. A tap on the register button runs three checks in turn: required
 * fields, a chosen country, then the email format. Only when all pass does implementRegister build
 * the parameters and start the asynchronous request. The response callback either shows the
 * server's error message and leaves the form open, or shows its success message with a listener
 * that closes the screen.
 */
package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.json.SpinnerItemInfo;
import com.lemon.qwoo.network.AsyncHttpGet;
import com.lemon.qwoo.network.AsyncHttpResponseProcess;
import com.lemon.qwoo.network.ParameterFactory;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.SpinnerAdapterUtil;
import com.lemon.qwoo.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends LemonBaseActivity implements View.OnClickListener {

	/**
	 * These fields are read only when the register button is tapped, so the request always sends
	 * whatever the user typed at that moment.
	 */
	private EditText txtUserName, txtPassword, txtEmail, txtName;
	private Spinner spnCountry;
	private TextView lblHelp;
	private Button btnRegiser, btnBack;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI runs, because findViewById searches the inflated
		// view tree and would return null for every id otherwise.
		setContentView(R.layout.page_register);

		initUI();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The fields are bound here once; onClick and implementRegister depend on them being set, so
	 * this must run before any click can arrive.
	 */
	public void initUI() {

		lblHelp = (TextView) findViewById(R.id.lblHelp);
		// Without a movement method, links in the help text would be drawn but would not react to
		// taps.
		lblHelp.setMovementMethod(LinkMovementMethod.getInstance());

		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtName = (EditText) findViewById(R.id.txtName);

		btnRegiser = (Button) findViewById(R.id.btnRegister);
		// The activity is the click listener, so onClick has to tell the buttons apart by
		// comparing view references.
		btnRegiser.setOnClickListener(this);

		spnCountry = (Spinner) findViewById(R.id.spnCountry);
		// The adapter gets the full country list, and its first entry is the placeholder whose key
		// is an empty string; onClick treats that empty key as "nothing chosen".
		SpinnerAdapterUtil.setSpinnerItemAdapter(self, spnCountry, getListCountry());

	}

	@Override
	public void onClick(View v) {

		if (v == btnRegiser) {

			// The checks run in a fixed order, and only the first failure is reported. For
			// example, if the email is blank and no country is picked, the user sees the
			// required-field message, not the country message.
			if (checkRequireField()) {

				// The spinner's key is compared, not its label. The placeholder "Select your
				// country" carries the key "", so leaving the spinner at position 0 gives this
				// message. Picking "Canada" gives "ca" and moves on to the email check.
				if (!SpinnerAdapterUtil.getKeyValueFromSpinner(spnCountry).equalsIgnoreCase("")) {
					// The format check runs only after the required-field check has confirmed the
					// email box is not empty.
					if (StringUtility.checkMail(txtEmail.getText().toString())) {
						implementRegister();
					} else {
						DialogUtility.alert(self, "Incorrect email address");
					}
				} else {
					DialogUtility.alert(self, R.string.message_please_select_your_country);
				}

			} else {
				DialogUtility.alert(self, R.string.message_please_input_required_field);
			}

		}

		if (v == btnBack) {
			finish();
		}

	}

	/**
	 * This is reached only from onClick after every check passed, so all five values sent here are
	 * non-empty.
	 */
	private void implementRegister() {

		// The arguments go in the order user name, password, email, name, country key; swapping
		// any two would send a value under the wrong parameter.
		List<NameValuePair> params = ParameterFactory.createRegisterParams(txtUserName.getText().toString(), txtPassword
				.getText().toString(), txtEmail.getText().toString(), txtName.getText().toString(), SpinnerAdapterUtil
				.getKeyValueFromSpinner(spnCountry));

		// The response handler is an anonymous subclass bound to this activity, so its dialogs are
		// shown on this screen once the reply arrives.
		AsyncHttpGet httpRequest = new AsyncHttpGet(self, new AsyncHttpResponseProcess(self) {

			@Override
			public void processIfResponseSuccess(final String response) {

				// This is a plain substring test on the raw body, not a lookup of a JSON field.
				// Any reply containing the letters "error" anywhere takes this branch, and every
				// other reply is treated as success.
				if (response.contains("error")) {
					try {
						// The server's own "message" text is shown as the error. If the body is
						// not JSON or has no "message" key, the exception is only printed and no
						// dialog appears.
						DialogUtility.alert(self, new JSONObject(response).getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Success is handled in a separate method so that only that dialog carries the
					// listener that closes the screen.
					processParserRegisterResponse(response);
				}

			}
		}, params, true);

		// execute returns at once; the outcome arrives later through the callback above, so
		// nothing after this line may rely on the registration having finished.
		httpRequest.execute(WebServiceConfig.URL_REGISTER);

	}

	/**
	 * Unlike the error branch, the dialog shown here closes the activity when its button is
	 * pressed. A reply that cannot be parsed shows nothing and leaves the user on the form.
	 */
	private void processParserRegisterResponse(final String response) {
		try {
			DialogUtility.alert(self, new JSONObject(response).getString("message"), onRegisterOKClick);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This listener is shared by the success dialog only; error dialogs are shown without it, so
	 * the user stays on the form to correct the input.
	 */
	DialogInterface.OnClickListener onRegisterOKClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			finish();

		}
	};

	private boolean checkRequireField() {
		// All four text boxes must pass StringUtility.isEmpty; evaluation stops at the first empty
		// one, starting with the password. The spinner is not part of this check and is validated
		// separately in onClick.
		return !StringUtility.isEmpty(txtPassword) && !StringUtility.isEmpty(txtUserName)
				&& !StringUtility.isEmpty(txtEmail) && !StringUtility.isEmpty(txtName);

	}

	/**
	 * A new list is built on each call, and the spinner adapter is given that instance. The label
	 * is what the user sees, and the key is what getKeyValueFromSpinner returns and the request
	 * sends.
	 */
	private ArrayList<SpinnerItemInfo> getListCountry() {

		ArrayList<SpinnerItemInfo> listCountry = new ArrayList<SpinnerItemInfo>();

		// This entry must stay first and keep its empty key, because onClick rejects a
		// registration whose country key equals "".
		listCountry.add(new SpinnerItemInfo("Select your country", ""));

		// These two entries sit directly under the placeholder, ahead of the main list, so they
		// are reached without scrolling; this also means "United States" appears twice in neither
		// place but only here.
		listCountry.add(new SpinnerItemInfo("United States", "us"));
		listCountry.add(new SpinnerItemInfo("United Kingdom", "gb"));

		// From here on the list holds the remaining countries and territories. Their keys are
		// short lowercase codes passed unchanged as the country parameter.
		listCountry.add(new SpinnerItemInfo("Afghanistan", "af"));
		listCountry.add(new SpinnerItemInfo("Albania", "al"));
		listCountry.add(new SpinnerItemInfo("Algeria", "dz"));
		listCountry.add(new SpinnerItemInfo("American Samoa", "as"));
		listCountry.add(new SpinnerItemInfo("Andorra", "ad"));
		listCountry.add(new SpinnerItemInfo("Angola", "ao"));
		listCountry.add(new SpinnerItemInfo("Anguilla", "ai"));
		listCountry.add(new SpinnerItemInfo("Antarctica", "aq"));
		listCountry.add(new SpinnerItemInfo("Antigua and Barbuda 	", "ag"));
		listCountry.add(new SpinnerItemInfo("Argentina", "ar"));
		listCountry.add(new SpinnerItemInfo("Armenia", "am"));
		listCountry.add(new SpinnerItemInfo("Aruba", "aw"));
		listCountry.add(new SpinnerItemInfo("Australia", "au"));
		listCountry.add(new SpinnerItemInfo("Austria", "at"));
		listCountry.add(new SpinnerItemInfo("Azerbaijan", "az"));
		listCountry.add(new SpinnerItemInfo("Bahamas", "bs"));
		listCountry.add(new SpinnerItemInfo("Bahrain", "bh"));
		listCountry.add(new SpinnerItemInfo("Bangladesh", "bd"));
		listCountry.add(new SpinnerItemInfo("Barbados", "bb"));
		listCountry.add(new SpinnerItemInfo("Belarus", "by"));
		listCountry.add(new SpinnerItemInfo("Belgium", "be"));
		listCountry.add(new SpinnerItemInfo("Belize", "bz"));
		listCountry.add(new SpinnerItemInfo("Benin", "bj"));
		listCountry.add(new SpinnerItemInfo("Bermuda", "bm"));
		listCountry.add(new SpinnerItemInfo("Bhutan", "bt"));
		listCountry.add(new SpinnerItemInfo("Bolivia", "bo"));
		listCountry.add(new SpinnerItemInfo("Bosnia and Herzegovina", "ba"));
		listCountry.add(new SpinnerItemInfo("Botswana", "bw"));
		listCountry.add(new SpinnerItemInfo("Brazil", "br"));
		listCountry.add(new SpinnerItemInfo("British Indian Ocean Territory", "io"));
		listCountry.add(new SpinnerItemInfo("British Virgin Islands", "vg"));
		listCountry.add(new SpinnerItemInfo("Brunei", "bn"));
		listCountry.add(new SpinnerItemInfo("Burkina Faso", "bf"));
		listCountry.add(new SpinnerItemInfo("Burma (Myanmar)", "mm"));
		listCountry.add(new SpinnerItemInfo("Burundi", "bi"));
		listCountry.add(new SpinnerItemInfo("Cambodia", "kh"));
		listCountry.add(new SpinnerItemInfo("Cameroon", "cm"));
		listCountry.add(new SpinnerItemInfo("Canada", "ca"));
		listCountry.add(new SpinnerItemInfo("Cape Verde", "cv"));
		listCountry.add(new SpinnerItemInfo("Cayman Islands", "ky"));
		listCountry.add(new SpinnerItemInfo("Central African Republic", "cf"));
		listCountry.add(new SpinnerItemInfo("Chad", "td"));
		listCountry.add(new SpinnerItemInfo("Chile", "cl"));
		listCountry.add(new SpinnerItemInfo("China", "cn"));
		listCountry.add(new SpinnerItemInfo("Christmas Island", "cx"));
		listCountry.add(new SpinnerItemInfo("Cocos (Keeling) Islands", "cc"));
		listCountry.add(new SpinnerItemInfo("Colombia", "co"));
		listCountry.add(new SpinnerItemInfo("Comoros", "km"));
		listCountry.add(new SpinnerItemInfo("Cook Islands", "ck"));
		listCountry.add(new SpinnerItemInfo("Costa Rica", "cr"));
		listCountry.add(new SpinnerItemInfo("Croatia", "hr"));
		listCountry.add(new SpinnerItemInfo("Cuba", "cu"));
		listCountry.add(new SpinnerItemInfo("Cyprus", "cy"));
		listCountry.add(new SpinnerItemInfo("Czech Republic", "cz"));
		listCountry.add(new SpinnerItemInfo("Democratic Republic of the Congo", "cd"));
		listCountry.add(new SpinnerItemInfo("Denmark", "dk"));
		listCountry.add(new SpinnerItemInfo("Djibouti", "dj"));
		listCountry.add(new SpinnerItemInfo("Dominica", "dm"));
		listCountry.add(new SpinnerItemInfo("Dominican Republic 	", "do"));
		listCountry.add(new SpinnerItemInfo("Ecuador", "ec"));
		listCountry.add(new SpinnerItemInfo("Egypt", "eg"));
		listCountry.add(new SpinnerItemInfo("El Salvador", "sv"));
		listCountry.add(new SpinnerItemInfo("Equatorial Guinea", "gq"));
		listCountry.add(new SpinnerItemInfo("Eritrea", "er"));
		listCountry.add(new SpinnerItemInfo("Estonia", "ee"));
		listCountry.add(new SpinnerItemInfo("Ethiopia", "et"));
		listCountry.add(new SpinnerItemInfo("Falkland Islands", "fk"));
		listCountry.add(new SpinnerItemInfo("Faroe Islands", "fo"));
		listCountry.add(new SpinnerItemInfo("Fiji", "fj"));
		listCountry.add(new SpinnerItemInfo("Finland", "fi"));
		listCountry.add(new SpinnerItemInfo("France", "fr"));
		listCountry.add(new SpinnerItemInfo("French Polynesia", "pf"));
		listCountry.add(new SpinnerItemInfo("Gabon", "ga"));
		listCountry.add(new SpinnerItemInfo("Gambia", "gm"));
		listCountry.add(new SpinnerItemInfo("Gaza Strip", "gs"));
		listCountry.add(new SpinnerItemInfo("Georgia", "ge"));
		listCountry.add(new SpinnerItemInfo("Germany", "de"));
		listCountry.add(new SpinnerItemInfo("Ghana", "gh"));
		listCountry.add(new SpinnerItemInfo("Gibraltar", "gi"));
		listCountry.add(new SpinnerItemInfo("Greece", "gr"));
		listCountry.add(new SpinnerItemInfo("Greenland", "gl"));
		listCountry.add(new SpinnerItemInfo("Grenada", "gd"));
		listCountry.add(new SpinnerItemInfo("Guam", "gu"));
		listCountry.add(new SpinnerItemInfo("Guatemala", "gt"));
		listCountry.add(new SpinnerItemInfo("Guinea", "gn"));
		listCountry.add(new SpinnerItemInfo("Guinea-Bissau", "gw"));
		listCountry.add(new SpinnerItemInfo("Guyana", "gy"));
		listCountry.add(new SpinnerItemInfo("Haiti", "ht"));
		listCountry.add(new SpinnerItemInfo("Holy See (Vatican City)", "va"));
		listCountry.add(new SpinnerItemInfo("Honduras", "hn"));
		listCountry.add(new SpinnerItemInfo("Hong Kong", "hk"));
		listCountry.add(new SpinnerItemInfo("Hungary", "hu"));
		listCountry.add(new SpinnerItemInfo("Iceland", "is"));
		listCountry.add(new SpinnerItemInfo("India", "in"));
		listCountry.add(new SpinnerItemInfo("Indonesia", "id"));
		listCountry.add(new SpinnerItemInfo("Iran", "ir"));
		listCountry.add(new SpinnerItemInfo("Iraq", "iq"));
		listCountry.add(new SpinnerItemInfo("Ireland", "ie"));
		listCountry.add(new SpinnerItemInfo("Isle of Man", "im"));
		listCountry.add(new SpinnerItemInfo("Israel", "il"));
		listCountry.add(new SpinnerItemInfo("Italy", "it"));
		listCountry.add(new SpinnerItemInfo("Ivory Coast", "ci"));
		listCountry.add(new SpinnerItemInfo("Jamaica", "jm"));
		listCountry.add(new SpinnerItemInfo("Japan", "jp"));
		listCountry.add(new SpinnerItemInfo("Jersey", "je"));
		listCountry.add(new SpinnerItemInfo("Jordan", "jo"));
		listCountry.add(new SpinnerItemInfo("Kazakhstan", "kz"));
		listCountry.add(new SpinnerItemInfo("Kenya", "ke"));
		listCountry.add(new SpinnerItemInfo("Kiribati", "ki"));
		listCountry.add(new SpinnerItemInfo("Kosovo", "ks"));
		listCountry.add(new SpinnerItemInfo("Kuwait", "kw"));
		listCountry.add(new SpinnerItemInfo("Kyrgyzstan", "kg"));
		listCountry.add(new SpinnerItemInfo("Laos", "la"));
		listCountry.add(new SpinnerItemInfo("Latvia", "lv"));
		listCountry.add(new SpinnerItemInfo("Lebanon", "lb"));
		listCountry.add(new SpinnerItemInfo("Lesotho", "ls"));
		listCountry.add(new SpinnerItemInfo("Liberia", "lr"));
		listCountry.add(new SpinnerItemInfo("Libya", "ly"));
		listCountry.add(new SpinnerItemInfo("Liechtenstein", "li"));
		listCountry.add(new SpinnerItemInfo("Lithuania", "lt"));
		listCountry.add(new SpinnerItemInfo("Luxembourg", "lu"));
		listCountry.add(new SpinnerItemInfo("Macau", "mo"));
		listCountry.add(new SpinnerItemInfo("Macedonia", "mk"));
		listCountry.add(new SpinnerItemInfo("Madagascar", "mg"));
		listCountry.add(new SpinnerItemInfo("Malawi", "mw"));
		listCountry.add(new SpinnerItemInfo("Malaysia", "my"));
		listCountry.add(new SpinnerItemInfo("Maldives", "mv"));
		listCountry.add(new SpinnerItemInfo("Mali", "ml"));
		listCountry.add(new SpinnerItemInfo("Malta", "mt"));
		listCountry.add(new SpinnerItemInfo("Marshall Islands", "mh"));
		listCountry.add(new SpinnerItemInfo("Mauritania", "mr"));
		listCountry.add(new SpinnerItemInfo("Mauritius", "mu"));
		listCountry.add(new SpinnerItemInfo("Mayotte", "yt"));
		listCountry.add(new SpinnerItemInfo("Mexico", "mx"));
		listCountry.add(new SpinnerItemInfo("Micronesia", "fm"));
		listCountry.add(new SpinnerItemInfo("Moldova", "md"));
		listCountry.add(new SpinnerItemInfo("Monaco", "mc"));
		listCountry.add(new SpinnerItemInfo("Mongolia", "mn"));
		listCountry.add(new SpinnerItemInfo("Montenegro", "me"));
		listCountry.add(new SpinnerItemInfo("Montserrat", "ms"));
		listCountry.add(new SpinnerItemInfo("Morocco", "ma"));
		listCountry.add(new SpinnerItemInfo("Mozambique", "mz"));
		listCountry.add(new SpinnerItemInfo("Namibia", "na"));
		listCountry.add(new SpinnerItemInfo("Nauru", "nr"));
		listCountry.add(new SpinnerItemInfo("Nepal", "np"));
		listCountry.add(new SpinnerItemInfo("Netherlands", "nl"));
		listCountry.add(new SpinnerItemInfo("Netherlands Antilles 	", "an"));
		listCountry.add(new SpinnerItemInfo("New Caledonia", "nc"));
		listCountry.add(new SpinnerItemInfo("New Zealand", "nz"));
		listCountry.add(new SpinnerItemInfo("Nicaragua", "ni"));
		listCountry.add(new SpinnerItemInfo("Niger", "ne"));
		listCountry.add(new SpinnerItemInfo("Nigeria", "ng"));
		listCountry.add(new SpinnerItemInfo("Niue", "nu"));
		listCountry.add(new SpinnerItemInfo("Norfolk Island", "nf"));
		listCountry.add(new SpinnerItemInfo("North Korea", "kp"));
		listCountry.add(new SpinnerItemInfo("Northern Mariana Islands", "mp"));
		listCountry.add(new SpinnerItemInfo("Norway", "no"));
		listCountry.add(new SpinnerItemInfo("Pakistan", "pk"));
		listCountry.add(new SpinnerItemInfo("Panama", "pa"));
		listCountry.add(new SpinnerItemInfo("Papua New Guinea", "pg"));
		listCountry.add(new SpinnerItemInfo("Paraguay", "py"));
		listCountry.add(new SpinnerItemInfo("Peru", "pe"));
		listCountry.add(new SpinnerItemInfo("Philippines", "ph"));
		listCountry.add(new SpinnerItemInfo("Pitcairn Islands", "pn"));
		listCountry.add(new SpinnerItemInfo("Poland", "pl"));
		listCountry.add(new SpinnerItemInfo("Portugal", "pt"));
		listCountry.add(new SpinnerItemInfo("Puerto Rico", "pr"));
		listCountry.add(new SpinnerItemInfo("Qatar", "qa"));
		listCountry.add(new SpinnerItemInfo("Republic of the Congo", "cg"));
		listCountry.add(new SpinnerItemInfo("Romania", "ro"));
		listCountry.add(new SpinnerItemInfo("Russia", "ru"));
		listCountry.add(new SpinnerItemInfo("Rwanda", "rw"));
		listCountry.add(new SpinnerItemInfo("Saint Barthelemy", "bl"));
		listCountry.add(new SpinnerItemInfo("Saint Helena", "sh"));
		listCountry.add(new SpinnerItemInfo("Saint Kitts and Nevis", "kn"));
		listCountry.add(new SpinnerItemInfo("Saint Lucia", "lc"));
		listCountry.add(new SpinnerItemInfo("Saint Martin", "mf"));
		listCountry.add(new SpinnerItemInfo("Saint Pierre and Miquelon", "pm"));
		listCountry.add(new SpinnerItemInfo("Samoa", "ws"));
		listCountry.add(new SpinnerItemInfo("San Marino", "sm"));
		listCountry.add(new SpinnerItemInfo("Sao Tome and Principe", "st"));
		listCountry.add(new SpinnerItemInfo("Saudi Arabia", "sa"));
		listCountry.add(new SpinnerItemInfo("Serbia", "rs"));
		listCountry.add(new SpinnerItemInfo("Seychelles", "sc"));
		listCountry.add(new SpinnerItemInfo("Sierra Leone", "sl"));
		listCountry.add(new SpinnerItemInfo("Singapore", "sg"));
		listCountry.add(new SpinnerItemInfo("Slovakia", "sk"));
		listCountry.add(new SpinnerItemInfo("Slovenia", "si"));
		listCountry.add(new SpinnerItemInfo("Solomon Islands 	", "sb"));
		listCountry.add(new SpinnerItemInfo("Somalia", "so"));
		listCountry.add(new SpinnerItemInfo("South Africa", "za"));
		listCountry.add(new SpinnerItemInfo("South Korea", "kr"));
		listCountry.add(new SpinnerItemInfo("Spain", "es"));
		listCountry.add(new SpinnerItemInfo("Sri Lanka", "lk"));
		listCountry.add(new SpinnerItemInfo("Sudan", "sd"));
		listCountry.add(new SpinnerItemInfo("Suriname", "sr"));
		listCountry.add(new SpinnerItemInfo("Svalbard", "sj"));
		listCountry.add(new SpinnerItemInfo("Swaziland", "sz"));
		listCountry.add(new SpinnerItemInfo("Sweden", "se"));
		listCountry.add(new SpinnerItemInfo("Switzerland", "ch"));
		listCountry.add(new SpinnerItemInfo("Syria", "sy"));
		listCountry.add(new SpinnerItemInfo("Taiwan", "tw"));
		listCountry.add(new SpinnerItemInfo("Tajikistan", "tj"));
		listCountry.add(new SpinnerItemInfo("Tanzania", "tz"));
		listCountry.add(new SpinnerItemInfo("Thailand", "th"));
		listCountry.add(new SpinnerItemInfo("Timor-Leste", "tl"));
		listCountry.add(new SpinnerItemInfo("Tokelau", "tk"));
		listCountry.add(new SpinnerItemInfo("Tonga", "to"));
		listCountry.add(new SpinnerItemInfo("Trinidad and Tobago 	", "tt"));
		listCountry.add(new SpinnerItemInfo("Tunisia", "tn"));
		listCountry.add(new SpinnerItemInfo("Turkey", "tr"));
		listCountry.add(new SpinnerItemInfo("Turkmenistan", "tm"));
		listCountry.add(new SpinnerItemInfo("Turks and Caicos Islands", "tc"));
		listCountry.add(new SpinnerItemInfo("Tuvalu", "tv"));
		listCountry.add(new SpinnerItemInfo("Uganda", "ug"));
		listCountry.add(new SpinnerItemInfo("Ukraine", "ua"));
		listCountry.add(new SpinnerItemInfo("United Arab Emirates 	", "ae"));
		listCountry.add(new SpinnerItemInfo("Uruguay", "uy"));
		listCountry.add(new SpinnerItemInfo("US Virgin Islands", "vi"));
		listCountry.add(new SpinnerItemInfo("Uzbekistan", "uz"));
		listCountry.add(new SpinnerItemInfo("Vanuatu", "vu"));
		listCountry.add(new SpinnerItemInfo("Venezuela", "ve"));
		listCountry.add(new SpinnerItemInfo("Vietnam", "vn"));
		listCountry.add(new SpinnerItemInfo("Wallis and Futuna 	", "wf"));
		listCountry.add(new SpinnerItemInfo("Western Sahara", "eh"));
		listCountry.add(new SpinnerItemInfo("Yemen", "ye"));
		listCountry.add(new SpinnerItemInfo("Zambia", "zm"));
		listCountry.add(new SpinnerItemInfo("Zimbabwe", "zw"));
		// The list is returned without sorting, so the spinner shows the entries in exactly the
		// order they were added above.
		return listCountry;
	}

}
