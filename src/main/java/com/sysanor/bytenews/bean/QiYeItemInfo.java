/*
 * Serializable company entry holding an article id, an image, a leading title and a nested list of
 * ZhuanTiItem lists.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;
import java.util.List;

public class QiYeItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String articleId;
	private String image;
	private String leader_title;
	/**
	 * Each outer entry holds its own list of ZhuanTiItem; both levels are stored as given, with no
	 * copy, and are null until set.
	 */
	private List<List<ZhuanTiItem>> qiyeInfoList;

	
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLeader_title() {
		return leader_title;
	}

	public void setLeader_title(String leader_title) {
		this.leader_title = leader_title;
	}
	public List<List<ZhuanTiItem>> getQiyeInfoList() {
		return qiyeInfoList;
	}


	public void setQiyeInfoList(List<List<ZhuanTiItem>> qiyeInfoList) {
		this.qiyeInfoList = qiyeInfoList;
	}


	@Override
	public String toString() {
		return "QiYeItemInfo [articleId=" + articleId + ", image=" + image
				+ ", leader_title=" + leader_title + ", qiyeInfoList="
				+ qiyeInfoList + "]";
	}

	
}
