/*
 * Holds a property's id and name together with its list of options, stored by reference as set.
 */
package com.sysanor.bytenews.bean;

import java.util.List;

/**
 * A product property with the values to filter by.
 */
public class ProductProp {
	private String id;
	private String name;
	/**
	 * Stays null until setOptions is called.
	 */
	private List<ProductOption> options;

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
	public List<ProductOption> getOptions() {
		return options;
	}
	public void setOptions(List<ProductOption> options) {
		this.options = options;
	}
}
