/*
 * Gathers the server settings: a network timeout, a success code, two token error messages, the
 * endpoint URLs and the request parameter names. Each endpoint URL is built during class
 * initialization by appending a script name to APP_DOMAIN. All fields are public and non-final, so
 * any code can change them at run time.
 */
package com.lemon.qwoo.config;

public final class WebServiceConfig {
	
	public static int NETWORK_TIME_OUT = 60000;	
	
	public static int RESULT_OK = 1;
	public static String STRING_INVALID_TOKEN = "AccessToken invalid";
	public static String STRING_EXPIRE_TOKEN = "AccessToken expired";
	
	// url server
	public static String PROTOCOL_HTTP = "http://";
	/**
	 * Has no slashes, unlike PROTOCOL_HTTP, because the default domain below supplies them itself.
	 */
	public static String PROTOCOL_HTTPS = "https:";	
	/**
	 * The system property qwoo.domain overrides the default base, and it must be set before this
	 * class first loads. The base should end in a slash, because the endpoints append a file name
	 * with no separator.
	 */
	public static String APP_DOMAIN = System.getProperty("qwoo.domain", PROTOCOL_HTTPS + "//app-server.example/api/");

	// Facebook Graph "me", read by the sign-in screen and the Facebook runner
	public static String URL_GRAPH_ME = System.getProperty("qwoo.graph", "https://graph.facebook.com/me");
	
	/**
	 * Computed once from APP_DOMAIN at load time, so changing APP_DOMAIN afterwards leaves this
	 * URL and the other endpoint URLs unchanged.
	 */
	public static String URL_LOGIN = APP_DOMAIN + "login.php";
	public static String URL_LOGOUT = APP_DOMAIN + "logout.php";
	public static String URL_GET_QUESTION= APP_DOMAIN + "get_question.php";
	public static String URL_GET_ANSWER= APP_DOMAIN + "get_answer.php";
	public static String URL_REGISTER = APP_DOMAIN + "register.php";
	public static String URL_RESET_PASS = APP_DOMAIN + "reset_password.php";

	public static String URL_LIKE_ANSWER = APP_DOMAIN + "like_answer.php";
	public static String URL_LIKE_QUESTION = APP_DOMAIN + "like_question.php";

	public static String URL_DISLIKE_ANSWER = APP_DOMAIN + "dislike_answer.php";
	public static String URL_DISLIKE_QUESTION = APP_DOMAIN + "dislike_question.php";
	
	public static String URL_GET_ALL_QUESTION = APP_DOMAIN + "get_list_questions.php";
	public static String URL_GET_ALL_ANSWER = APP_DOMAIN + "get_list_answers.php";

	public static String URL_ANSWER = APP_DOMAIN + "answer.php";
	public static String URL_ANSWER_FACEBOOK = APP_DOMAIN + "answer_with_fb.php";
	public static String URL_SEND_QUESTION =  APP_DOMAIN + "question.php";
	public static String URL_DELETE_QUESTION = APP_DOMAIN + "delete_question.php";

	public static String URL_FACEBOOK_LOGIN = APP_DOMAIN + "fb_login.php";
	
	public static String URL_REGISTER_PUSH = APP_DOMAIN + "registerpush.php";
	
	//param Name
	public static String PARAM_TOKEN = "token";
    public static String PARAM_COOKIE  = "cookie";
    public static String PARAM_TOKEN_SECRET = "token_secret";
    public static String PARAM_USER_ACCESS_TOKEN = "accessToken";
    public static String PARAM_USER_NAME = "username";
    public static String PARAM_PASSWORD = "password";
    public static String PARAM_EMAIL = "email";
    public static String PARAM_NAME = "name";

}
