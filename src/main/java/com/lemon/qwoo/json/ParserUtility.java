/*
 * Turns JSON response bodies into UserInfo, QuestionInfo and AnswerInfo objects, reading every
 * field through the get*Value helpers below. Those helpers return "", 0, 0.0 or false when a key
 * is absent, JSON null, or makes the typed getter throw, so a parsed object never fails on a
 * single bad field. The parse methods catch every exception and print its stack trace instead of
 * throwing, despite their throws clauses. On malformed input the caller therefore gets whatever
 * was built before the failure, not an exception.
 */
package com.lemon.qwoo.json;

import com.lemon.qwoo.utility.SmartLog;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParserUtility {

	/**
	 * Log tag passed to SmartLog.
	 */
	public final static String TAG = "ParserUtility";

	/**
	 * Reads the session token from the "cookie" key into the access token. If the body is not a
	 * JSON object, a UserInfo with no fields set is returned.
	 */
	public static UserInfo parserSignInResponse(String jsonResponse)
			throws JSONException {
		UserInfo userInfo = new UserInfo();
		try {              
			JSONObject bigObj = new JSONObject(jsonResponse);

			userInfo.setAccessToken(getStringValue(bigObj, "cookie"));
			userInfo.setCountry(getStringValue(bigObj, "country"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Expects {"data":{"questions":[...]}}. A missing "data" or "questions" gives an empty list.
	 * If element 3 is not an object, the list holds only elements 0 to 2.
	 */
	public static ArrayList<QuestionInfo> parserGetAllQuestionResponse(String jsonResponse)
			throws JSONException {
		  	ArrayList<QuestionInfo> list = new ArrayList<QuestionInfo>();
			try {              
				JSONObject bigObj = new JSONObject(jsonResponse);
				
				JSONObject obj = bigObj.getJSONObject("data");
				JSONArray mainObj = obj.getJSONArray("questions");
				
				for(int i = 0; i < mainObj.length(); i++)
				{
					obj = mainObj.getJSONObject(i);
					QuestionInfo q = new QuestionInfo();
					
					q.setId(getStringValue(obj, "id"));
					// The title is filled from the "tags" key, not from a title key.
					q.setTitle(getStringValue(obj, "tags"));
					q.setAuthor(getStringValue(obj, "username"));
					q.setContent(getStringValue(obj, "content"));
					q.setCreateDate(getStringValue(obj, "created"));	
					// Missing or null "num_replies" becomes 0, which cannot be told apart from a
					// real zero.
					q.setNumberAnswer(getIntValue(obj, "num_replies"));
					
					list.add(q);
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		return list;
	}
	
	/**
	 * Same shape and failure behaviour as the question parser, but reads "data"."answers". Each
	 * answer's author is logged as it is read.
	 */
	public static ArrayList<AnswerInfo> parserGetAllAnswerResponse(String jsonResponse)
			throws JSONException {
		  	ArrayList<AnswerInfo> list = new ArrayList<AnswerInfo>();
			try{   
				JSONObject bigObj = new JSONObject(jsonResponse);
				
				JSONObject obj = bigObj.getJSONObject("data");
				JSONArray mainObj = obj.getJSONArray("answers");
				
				for(int i = 0; i < mainObj.length(); i++)
				{
					obj = mainObj.getJSONObject(i);
					AnswerInfo info = new AnswerInfo();
					
					info.setId(getStringValue(obj, "id"));
					info.setAuthor(getStringValue(obj, "username"));
					SmartLog.log(TAG, "Author : " + info.getAuthor());
					
					info.setQuestionId(getStringValue(obj, "question_id"));
					
					info.setContent(getStringValue(obj, "content"));
					info.setCreatedDate(getStringValue(obj, "created"));
					info.setNumberDisliked(getIntValue(obj, "dislikes"));	
					info.setNumberLiked(getIntValue(obj, "likes"));
					info.setTags(getStringValue(obj, "tags"));
					
					list.add(info);
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		return list;
	}
	
	/**
	 * Reads a single answer object from the top-level "answer" key. The result is null when the
	 * body is not JSON or lacks that object, because the AnswerInfo is created only after that
	 * lookup succeeds.
	 */
	public static AnswerInfo parserGetAnswerResponse(String jsonResponse)
			throws JSONException
	{
		AnswerInfo info = null;
		try {              
			JSONObject bigObj = new JSONObject(jsonResponse);
			
			JSONObject obj = bigObj.getJSONObject("answer");
			
			info = new AnswerInfo();
			
			info.setId(getStringValue(obj, "id"));
			info.setAuthor(getStringValue(obj, "username"));
			
			info.setQuestionId(getStringValue(obj, "question_id"));
			
			info.setContent(getStringValue(obj, "content"));
			info.setCreatedDate(getStringValue(obj, "created"));
			info.setNumberDisliked(getIntValue(obj, "dislikes"));	
			info.setNumberLiked(getIntValue(obj, "likes"));
			info.setTags(getStringValue(obj, "tags"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	return info;
		
	}

	/**
	 * A failed request answers {"status":"error","message":...}, so a JSON body fails only by its
	 * status, whatever its texts hold. A body that is no JSON object fails when it names an error.
	 */
	public static boolean isErrorResponse(String jsonResponse) {
		try {
			return "error".equals(new JSONObject(jsonResponse).optString("status"));
		} catch (JSONException e) {
			return jsonResponse.contains("error");
		}
	}

	// Common function parse json
	public static String getStringValue(JSONObject jsObject, String key) {
		String value = "";
		try {
			if (!jsObject.isNull(key)) {
				value = jsObject.getString(key);
			}
		} catch (JSONException e) {

		}
		return value;
	}

	/**
	 * 0 is returned both for absent or null keys and for values getLong rejects; callers cannot
	 * tell these apart from a stored 0.
	 */
	public static long getLongValue(JSONObject jsObject, String key) {
		long value = 0;
		try {
			if (!jsObject.isNull(key)) {
				value = jsObject.getLong(key);
			}
		} catch (JSONException e) {

		}
		return value;
	}

	/**
	 * Example: {"likes":null} and {} both yield 0, as does a value getInt cannot convert.
	 */
	public static int getIntValue(JSONObject jsObject, String key) {
		int value = 0;
		try {
			if (!jsObject.isNull(key)) {
				value = jsObject.getInt(key);
			}
		} catch (JSONException e) {

		}
		return value;
	}
	
	public static Double getDoubleValue(JSONObject jsonObject, String key)
	{
		// Boxed, but still defaults to 0.0 rather than null, so a missing value reads as zero.
		Double value = 0.0;
		try
		{
			if(!jsonObject.isNull(key)) 
			{
				value = jsonObject.getDouble(key);
			}
		}
		catch(JSONException e)
		{

		}
		return value;
	}

	/**
	 * false doubles as the answer for missing, null and unconvertible values.
	 */
	public static boolean getBooleanValue(JSONObject jsObject, String key) {
		boolean value = false;
		try {
			if (!jsObject.isNull(key)) {
				value = jsObject.getBoolean(key);
			}
		} catch (JSONException e) {

		}
		return value;
	}
	
	/**
	 * Takes the digits between the first "(" and the first ")". Input without both characters
	 * makes substring throw, and non-digits make Long.valueOf throw; neither is caught here.
	 */
	public static String JsonDateToDate(String jsondate)
	{
		 int index1 = jsondate.indexOf("(");
	     int index2 = jsondate.indexOf(")");
	     
	     // /Date(1331797404296)/ -----> 1331797404296
	     String milliseconds = jsondate.substring(index1+1, index2);
	     
	     long millis = Long.valueOf(milliseconds);
	     SmartLog.log(TAG, "Json Date : " + millis);
	     
	     // The Date getters below use the default time zone, so the day can differ from the UTC
	     // day despite the variable name.
	     Date dateGMT = new Date(millis);
	  
	     
	    // getYear counts years since 1900.
	    int Year = dateGMT.getYear() + 1900;
	  
	    // getMonth() is zero-based
	    return dateGMT.getDate() + "/" + (dateGMT.getMonth() + 1) + "/" + Year;  
	}
	
}
