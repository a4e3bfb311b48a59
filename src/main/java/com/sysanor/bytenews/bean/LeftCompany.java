/*
 * Stores one event of the paged list as text fields plus the int totalPages. It has getters and
 * setters and no logic.
 */
package com.sysanor.bytenews.bean;

/**
 * One IT event of the paged event list; totalPages is the page count of the whole answer.
 */
public class LeftCompany {
	private String id;
	private String firm;
	/**
	 * The overview is stored as given text. Unlike the event item, this row carries an id and an
	 * overview field.
	 */
	private String overview;
	private String area1;
	private String area2;
	private String dynamic;
	/**
	 * Two start time texts are stored side by side. Nothing here checks their order or format.
	 */
	private String startTime1;
	private String startTime2;
	/**
	 * As a per-item int, totalPages reads 0 on any item whose setter was never called.
	 */
	private int totalPages;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getDynamic() {
		return dynamic;
	}
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
	public String getStartTime1() {
		return startTime1;
	}
	public void setStartTime1(String startTime1) {
		this.startTime1 = startTime1;
	}
	public void setStartTime2(String startTime2) {
		this.startTime2 = startTime2;
	}
	public int getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
