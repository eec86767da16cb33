/*
 * Mutable bean for the account. Each field starts non-null and changes only through its setter,
 * which stores whatever it is given, including null.
 */
package com.lemon.qwoo.json;

/**
 * The signed-in account: user name, access token (the server's cookie) and country.
 */
public class UserInfo {
	private String userName = "";
	private String accessToken = "";
	private String country = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
