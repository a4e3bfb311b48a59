/*
 * Serializable record of a firm name, an overview text and a list of CompanyItem entries; toString
 * prints the whole list, so its output grows with the number of items.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String firm;
	private String overview;
	/**
	 * Stored and returned as given, with no copy, and null until set.
	 */
	private List<CompanyItem> item;
	
	
	public String getFirm() {
		return firm;
	}
	public void setFirm(String firm) {
		this.firm = firm;
	}
	public String getOverview() {
		return overview;
	}
	public void setOverview(String overview) {
		this.overview = overview;
	}
	public List<CompanyItem> getItem() {
		return item;
	}
	public void setItem(List<CompanyItem> item) {
		this.item = item;
	}
	@Override
	public String toString() {
		return "Company [firm=" + firm + ", overview=" + overview + ", item="
				+ item + "]";
	}
	
	
}
