/*
 * Serializable holder for a brand title and a selected flag, with a no-argument constructor and
 * one that sets both fields.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;

public class BrandBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String brandTitle;
	private boolean isselect;
	
	
	public BrandBean() {
		super();
	}
	public BrandBean(String brandTitle, boolean isselect) {
		super();
		this.brandTitle = brandTitle;
		this.isselect = isselect;
	}
	public String getBrandTitle() {
		return brandTitle;
	}
	public void setBrandTitle(String brandTitle) {
		this.brandTitle = brandTitle;
	}
	public boolean isIsselect() {
		return isselect;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	@Override
	public String toString() {
		return "BrandBean [brandTitle=" + brandTitle + ", isselect=" + isselect
				+ "]";
	}
	
}
