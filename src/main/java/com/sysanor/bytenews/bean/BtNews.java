package com.sysanor.bytenews.bean;

/**
 * One channel row of table btnews: its title and isTuijian (0 subscribed, 1 not). newsId is never
 * stored, so it stays 0.
 */
public class BtNews {
	private String title;
	private int isTuijian;
	private int newsId;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getIsTuijian() {
		return isTuijian;
	}
	public void setIsTuijian(int isTuijian) {
		this.isTuijian = isTuijian;
	}
	public int getNewsId() {
		return newsId;
	}
}
