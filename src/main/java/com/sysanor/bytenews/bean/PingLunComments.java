/*
 * Holds one comment as string fields set one at a time; being Serializable, a whole comment can be
 * written out and read back by Java serialization.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;

/**
 * One comment of an article's comment page.
 */
public class PingLunComments implements Serializable {
	/**
	 * Fixed, so serialized comments stay readable as long as field names and types keep the same.
	 */
	private static final long serialVersionUID = 1L;
	private String comment_id;
	private String content;
	private String nickname;
	private String floor;
	private String created_time;

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
}
