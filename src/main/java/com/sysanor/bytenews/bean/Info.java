/*
 * Holds one app entry as fields that are set one at a time, with no validation or parsing.
 */
package com.sysanor.bytenews.bean;

/**
 * The app's entry of the product info: its version and where to download it.
 */
public class Info {
	private String name;
	private String version;
	private String backgroundUrl;
	private String appDomain;
	private String download;
	private String defaultimg_path;
	private boolean update;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the version exactly as the stored text. Nothing here parses or compares versions.
	 */
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getBackgroundUrl() {
		return backgroundUrl;
	}
	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}
	public void setAppDomain(String appDomain) {
		this.appDomain = appDomain;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public void setDefaultimg_path(String defaultimg_path) {
		this.defaultimg_path = defaultimg_path;
	}
	/**
	 * update is a primitive boolean, so it stays false unless setUpdate(true) is called.
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}
}
