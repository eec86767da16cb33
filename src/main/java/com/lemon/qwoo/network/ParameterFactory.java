/*
 * Builds the form parameter lists sent with each web-service call, one static method per request.
 * Each call returns a new ArrayList of BasicNameValuePair entries in a fixed order. Keys come
 * partly from WebServiceConfig constants and partly from literal strings, and several methods log
 * the finished list through SmartLog. Values are added as given, with no checks.
 */
package com.lemon.qwoo.network;

import com.lemon.qwoo.config.WebServiceConfig;
import com.lemon.qwoo.utility.SmartLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ParameterFactory {
	/**
	 * Log tag for the parameter dumps.
	 */
	private static String TAG = "ParameterFactory";
	/**
	 * Both keys come from WebServiceConfig, so renaming them there changes sign-in and register
	 * together for the password.
	 */
	public static List<NameValuePair> createSignInParams(String userName, String password){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(WebServiceConfig.PARAM_USER_NAME, userName));
		params.add(new BasicNameValuePair(WebServiceConfig.PARAM_PASSWORD, password));
		return params;
	}
	public static List<NameValuePair> createForgotAccountParams(String email){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(WebServiceConfig.PARAM_EMAIL, email));
		// Logs the email value along with its key.
		SmartLog.log(TAG, params.toString());
		return params;
	}
	
	/**
	 * Only the token varies; "format" and "fields" are fixed at json and email.
	 */
	public static List<NameValuePair> createGetFacebookEmailParams(String token){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", token));
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("fields", "email"));
		
		return params;
	}

	/**
	 * The user-name key here is the literal "username", while sign-in uses PARAM_USER_NAME.
	 * emailOrPhone is sent under the email key whichever it holds.
	 */
	public static List<NameValuePair> createRegisterParams(String userName, String pswd, String emailOrPhone
			, String name, String country)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair(WebServiceConfig.PARAM_PASSWORD, pswd));
		params.add(new BasicNameValuePair(WebServiceConfig.PARAM_EMAIL, emailOrPhone));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("country", country));
		
		return params;
	}
	
	/**
	 * Authenticates with the session cookie, unlike the Facebook variant below, which sends
	 * fb_token and fb_user instead.
	 */
	public static List<NameValuePair> createMakeAnswerParams(String cookie, String questionId, String answerContent)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cookie", cookie));
		params.add(new BasicNameValuePair("question_id", questionId));
		params.add(new BasicNameValuePair("content", answerContent));
		
		return params;
	}
	
	public static List<NameValuePair> createMakeAnswerWithFaceBookParams(String fbToken, String questionId, String answerContent
			, String fbUserName)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fb_token", fbToken));
		params.add(new BasicNameValuePair("question_id", questionId));
		params.add(new BasicNameValuePair("fb_user", fbUserName));
		params.add(new BasicNameValuePair("content", answerContent));
		
		return params;
	}
	
	/**
	 * The anonymous flag picks the fourth entry. With true the list is content, tags, country,
	 * anonymous_mode=yes, and the cookie is not sent at all. With false the cookie takes that
	 * place.
	 */
	public static List<NameValuePair> createMakeQuestionParams(String cookie, String questionContent, String tags, boolean isAnomynous
			, String country)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("content", questionContent));
		params.add(new BasicNameValuePair("tags", tags));
		params.add(new BasicNameValuePair("country", country));
		
		if(isAnomynous)
		{
			params.add(new BasicNameValuePair("anonymous_mode", "yes"));
		}
		else
		{
			params.add(new BasicNameValuePair("cookie", cookie));
		}
		
		return params;
	}
	
	/**
	 * Logged before returning, like the other read requests.
	 */
	public static List<NameValuePair> createGetAllQuestionParams(String username, String country)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("country", country));
		
		SmartLog.log(TAG, params.toString());
		return params;
	}
	
	/**
	 * Keys here are camelCase (registerId, userName), unlike the snake_case keys used elsewhere.
	 */
	public static List<NameValuePair> createRegiserPushParams(String registerId, String userName, String cookie)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("registerId", registerId));
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("cookie", cookie));
		
		return params;
	}
	
	/**
	 * Entries are ordered question_id then cookie, the same order as the arguments.
	 */
	public static List<NameValuePair> createDeleteQuestionParams(String questionId, String cookie)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("question_id", questionId));
		params.add(new BasicNameValuePair("cookie", cookie));
		
		return params;
	}
	
	/**
	 * Single lookups send only the id and need no cookie.
	 */
	public static List<NameValuePair> createGetQuestionParams(String questionId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("question_id", questionId));
		
		SmartLog.log(TAG, params.toString());
		return params;
	}
	
	public static List<NameValuePair> createGetAnswerParams(String answerId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("answer_id", answerId));
		
		SmartLog.log(TAG, params.toString());
		return params;
	}
	
	/**
	 * Entry order is username, question_id, country, which differs from the argument order.
	 */
	public static List<NameValuePair> createGetListAnswerParams(String questionId, String username,String country)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("question_id", questionId));
		params.add(new BasicNameValuePair("country", country));
		
		SmartLog.log(TAG, params.toString());
		return params;
	}
	
	/**
	 * Pairs the session cookie with an answer id, in that order.
	 */
	public static List<NameValuePair> createAnswerIdParams(String cookie, String answerId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cookie", cookie));
		params.add(new BasicNameValuePair("answer_id", answerId));
		
		return params;
	}
	
	/**
	 * Reuses the registerId key from push registration.
	 */
	public static List<NameValuePair> createLogOutParams(String cookie, String registerId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cookie", cookie));
		params.add(new BasicNameValuePair("registerId", registerId));
		
		return params;
	}
	
	
	/**
	 * Entries are ordered fb_token, answer_id, fb_user, which differs from the argument order.
	 */
	public static List<NameValuePair> createLikeFBAnswerParams(String fbToken, String fbUserName, String answerId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fb_token", fbToken));
		params.add(new BasicNameValuePair("answer_id", answerId));
		params.add(new BasicNameValuePair("fb_user", fbUserName));
		
		return params;
	}
	
	/**
	 * Sends the Facebook token with the email and name parts under literal lower-case keys.
	 */
	public static List<NameValuePair> createFbLoginParams(String fbToken, String fbEmail, String fbFirstName, String fbLastName)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fb_token", fbToken));
		params.add(new BasicNameValuePair("email", fbEmail));
		params.add(new BasicNameValuePair("firstname", fbFirstName));
		params.add(new BasicNameValuePair("lastname", fbLastName));
		
		return params;
	}
}
