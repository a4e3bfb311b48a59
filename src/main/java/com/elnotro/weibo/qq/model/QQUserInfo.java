package com.elnotro.weibo.qq.model;

/**
 * The stored Tencent Weibo sign-in: open id and key, token, its expiry as given by the sign-in,
 * and the nickname.
 */
public class QQUserInfo {
	private String openId;
	private String openKey;
	private String accessToken;
	private String accessExpires;
	private String name;

	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public String getOpenKey() {
		return openKey;
	}
	public void setOpenKey(String openKey) {
		this.openKey = openKey;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
