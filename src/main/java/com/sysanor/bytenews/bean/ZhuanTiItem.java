/*
 * Holds one topic-list entry as strings plus an int flag, with plain accessors for each field. It
 * is Serializable with a fixed serialVersionUID, so an entry can be written out and read back
 * whole by Java serialization.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;

/**
 * One article of a topic list.
 */
public class ZhuanTiItem implements Serializable {
	/**
	 * Fixed, so serialized entries stay readable as long as field names and types do not change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title1;
	private String digest;
	private String displayTime;
	private String image1;
	private String url;
	private String columnName;
	private String channelId;
	/**
	 * Primitive int, so it reads 0 until setFlag is called.
	 */
	private int flag;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
