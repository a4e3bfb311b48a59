/*
 * Holds a recommended app's details as plain string fields with setters; only name, description,
 * icon and android also have getters.
 */
package com.sysanor.bytenews.bean;

/**
 * A recommended app; android is its download URL.
 */
public class RecomApplica {
	private String name;
	private String description;
	private String icon;
	private String system;
	private String addTime;
	private String android;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * The value is kept in the object, but no method here returns it.
	 */
	public void setSystem(String system) {
		this.system = system;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getAndroid() {
		return android;
	}
	public void setAndroid(String android) {
		this.android = android;
	}
}
