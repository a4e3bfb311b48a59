/*
 * Holds an article's id, title and url as strings with plain accessors; nothing here checks or
 * derives a value.
 */
package com.sysanor.bytenews.bean;

/**
 * An article about a product.
 */
public class Product_lib_Article {
	private String id;
	private String title;
	private String url;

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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
