package com.sysanor.bytenews.bean;

/**
 * The signed-in user as the login answer gives it; small is the avatar URL.
 */
public class User {
	private long customerId;
	private String username;
	private String email;
	private String small;

	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSmall() {
		return small;
	}
	public void setSmall(String small) {
		this.small = small;
	}
}
