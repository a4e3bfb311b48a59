/*
 * Holds one saved-article row: an int row id plus the article's title, digest, picture URL,
 * display time, app id and article id as strings, all with plain accessors.
 */
package com.sysanor.bytenews.bean;

/**
 * One saved article of table shoucang.
 */
public class ShouCang {
	/**
	 * Primitive int, so an object not yet given an id reads 0.
	 */
	private int id;
	private String title;
	private String seoDigest;
	/**
	 * Holds the picture address as given; it is not checked or loaded here.
	 */
	private String pictureUrl;
	private String displayTime;
	private String appId;
	private String articleId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSeoDigest() {
		return seoDigest;
	}
	public void setSeoDigest(String seoDigest) {
		this.seoDigest = seoDigest;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
}
