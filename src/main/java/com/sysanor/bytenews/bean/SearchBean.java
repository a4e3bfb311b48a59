/*
 * Holds one hit as three strings, which SearchThread fills from the keys id, title and
 * createdTime.
 */
package com.sysanor.bytenews.bean;

/**
 * One news search hit; createdTime is "yyyy-MM-dd HH:mm:ss".
 */
public class SearchBean {
	private String id;
	private String title;
	/**
	 * Kept as the raw string; nothing here parses it.
	 */
	private String createdTime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
}
