package com.sysanor.bytenews.bean;

/**
 * A price range of a product catalog.
 */
public class Price {
	private String id;
	private String name;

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
}
