/*
 * Sends a password-reset request for an entered email address and reports the server's reply. The
 * submit handler first checks that the field is non-empty, then that it passes
 * StringUtility.checkMail; each failed check only shows an alert. A reply containing "error" shows
 * its message. Any other reply shows the server's message with an OK action that closes the
 * screen.
 */
package com.lemon.qwoo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.network.AsyncHttpGet;
import com.lemon.qwoo.network.AsyncHttpResponseProcess;
import com.lemon.qwoo.network.ParameterFactory;
import com.lemon.qwoo.utility.DialogUtility;
import com.lemon.qwoo.utility.StringUtility;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends LemonBaseActivity{
	
	private Button btnSubmit;
	private EditText txtEmail;
	
	private Button btnLogin;
	
	@Override
	public void  onCreate(Bundle savedInsanceState) {
		super.onCreate(savedInsanceState);
		
		setContentView(R.layout.page_forgot_password);
		
		initUI();
	}
	
	
	private void initUI()
	{
		btnSubmit = (Button) findViewById(R.id.btnSend);		
		
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		
		
		btnSubmit.setOnClickListener(onSubmitForgotPassword);
		
	}
	
	
	View.OnClickListener onSubmitForgotPassword = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (!StringUtility.isEmpty(txtEmail)) {
				
				if (StringUtility.checkMail(txtEmail.getText().toString())) {
					List<NameValuePair> params = ParameterFactory.createForgotAccountParams(txtEmail.getText().toString());
					
					AsyncHttpGet get = new AsyncHttpGet(
							self,
							new AsyncHttpResponseProcess(self) {
								
								@Override
								public void processIfResponseSuccess(String response) {
	
									// When an error body is not valid JSON, the exception is only
									// printed and no dialog appears.
									if (response.contains("error")) {
										try {
											JSONObject jObj = new JSONObject(response);
											DialogUtility.alert(self, jObj.getString("message"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										processForgotPasswordResponse(response);
									}
								}
							}, params, true);
					get.execute(WebServiceConfig.URL_RESET_PASS);
					
				}else
				{
					DialogUtility.alert(self, "Incorrect email ! Please try again");
				}
				
			}else
			{
				DialogUtility.alert(self, R.string.message_please_input_your_email_address);
			}
			
			
		}
	};
	
	/**
	 * This action is attached only to the success dialog, so after a validation or server error
	 * the screen stays open for another try.
	 */
	private DialogInterface.OnClickListener onResetOKClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
			
		}
	};
	
	/**
	 * The success body must hold a "message" field; without one, nothing is shown and the screen
	 * stays open.
	 */
	private void processForgotPasswordResponse(String reponse)
	{
		try {
			JSONObject jObj = new JSONObject(reponse);
			
			DialogUtility.alert(self, jObj.getString("message"),onResetOKClick);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

}
