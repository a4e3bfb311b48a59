package com.sysanor.bytenews.bean;

/**
 * A brand of a product catalog; sortLetters is the letter it is listed under.
 */
public class Band {
	private String id;
	private String name;
	private String sortLetters;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
