package com.sysanor.bytenews.bean;

/**
 * The stored Sina Weibo sign-in: user id, name, token and its expiry as given by the sign-in.
 */
public class SinaUserInfo {
	private String userID;
	private String name;
	private String accessToken;
	private String accessExpires;

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getAccessExpires() {
		return accessExpires;
	}
	public void setAccessExpires(String accessExpires) {
		this.accessExpires = accessExpires;
	}
}
