/*
 * Holds the five text fields of one event with a getter and setter each, and does no checks or
 * conversion.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;

/**
 * One event of a Company group.
 */
public class CompanyItem implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized items readable while the fields stay compatible.
	 * All fields are Strings, so every part of the item serializes.
	 */
	private static final long serialVersionUID = 1L;
	private String firm;
	private String area1;
	private String area2;
	private String startTime;
	private String dynamic;

	public String getFirm() {
		return firm;
	}
	public void setFirm(String firm) {
		this.firm = firm;
	}
	public String getArea1() {
		return area1;
	}
	public void setArea1(String area1) {
		this.area1 = area1;
	}
	public String getArea2() {
		return area2;
	}
	public void setArea2(String area2) {
		this.area2 = area2;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getDynamic() {
		return dynamic;
	}
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
}
