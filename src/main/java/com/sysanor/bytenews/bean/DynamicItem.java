/*
 * Carries one followed-product news item as plain text fields plus an array of image URLs. It has
 * no logic beyond its getters and setters.
 */
package com.sysanor.bytenews.bean;

/**
 * One news item about a followed product. article_url holds the article id and created_time
 * is in milliseconds.
 */
public class DynamicItem {
	private String id;
	private String article_name;
	private String article_url;
	/**
	 * The time is stored as text, so turning it into a date needs a numeric parse first.
	 */
	private String created_time;
	private String product_logo;
	/**
	 * The price is kept as text, so no numeric formatting or rounding happens here.
	 */
	private String product_price;
	private String product_name;
	private String[] imageurls;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getArticle_name() {
		return article_name;
	}
	public void setArticle_name(String article_name) {
		this.article_name = article_name;
	}
	public String getArticle_url() {
		return article_url;
	}
	public void setArticle_url(String article_url) {
		this.article_url = article_url;
	}
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
	public String getProduct_logo() {
		return product_logo;
	}
	public void setProduct_logo(String product_logo) {
		this.product_logo = product_logo;
	}
	public String getProduct_price() {
		return product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String[] getImageurls() {
		return imageurls;
	}
	/**
	 * The setter keeps the array reference it is given, and the getter returns that same array.
	 * Changes made through either are shared with the caller, and null is accepted.
	 */
	public void setImageurls(String[] imageurls) {
		this.imageurls = imageurls;
	}
}
