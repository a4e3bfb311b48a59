/*
 * Serializable comment result for one article: its id, a count and a page total kept as strings, a
 * fail field and the list of PingLunComments entries.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;
import java.util.List;

public class PingLun implements  Serializable {
	private static final long serialVersionUID = 1L;
	private String article_id;
	/**
	 * Counts are held as text, so callers must parse them before doing arithmetic on them.
	 */
	private String value_count;
	private String total_page;
	private String fail;
	private List<PingLunComments> pingLunCommentsList;
	
	
	public String getArticle_id() {
		return article_id;
	}
	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
	public String getValue_count() {
		return value_count;
	}
	public void setValue_count(String value_count) {
		this.value_count = value_count;
	}
	public String getTotal_page() {
		return total_page;
	}
	public String getFail() {
		return fail;
	}
	public void setFail(String fail) {
		this.fail = fail;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	public List<PingLunComments> getPingLunCommentsList() {
		return pingLunCommentsList;
	}
	public void setPingLunCommentsList(List<PingLunComments> pingLunCommentsList) {
		this.pingLunCommentsList = pingLunCommentsList;
	}
	@Override
	public String toString() {
		// Leaves out fail, so a failure value does not show in logged output.
		return "PingLun [article_id=" + article_id + ", value_count="
				+ value_count + ", total_page=" + total_page
				+ ", pingLunCommentsList=" + pingLunCommentsList + "]";
	}
	
	
}
