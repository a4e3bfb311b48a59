package com.sysanor.bytenews.bean;

import java.util.List;

/**
 * A year that has IT events, with its months (1 to 12).
 */
public class AcquireMonthBean {
	private String year;
	private List<Integer> month;

	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public List<Integer> getMonth() {
		return month;
	}
	public void setMonth(List<Integer> month) {
		this.month = month;
	}
	@Override
	public String toString() {
		return "AcquireMonthBean [year=" + year + ", month=" + month + "]";
	}
}
