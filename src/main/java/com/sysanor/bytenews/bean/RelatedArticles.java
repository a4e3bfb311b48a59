/*
 * Holds a linked article's id and its title variants as strings; id, title and title1 have
 * getters, while title2 and title3 only have setters.
 */
package com.sysanor.bytenews.bean;

/**
 * An article linked from another article.
 */
public class RelatedArticles {
	private String id;
	private String title;
	private String title1;
	private String title2;
	private String title3;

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
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public void setTitle3(String title3) {
		this.title3 = title3;
	}
}
