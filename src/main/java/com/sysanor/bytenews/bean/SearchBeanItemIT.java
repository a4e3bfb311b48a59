package com.sysanor.bytenews.bean;

/**
 * An IT event found by keyword: the same fields as LeftCompany, with the id sent as a number.
 */
public class SearchBeanItemIT extends LeftCompany {

	public void setId(int id) {
		setId(String.valueOf(id));
	}
}
