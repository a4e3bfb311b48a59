package com.sysanor.bytenews.bean;

/**
 * A comment as the article parser reads it: the same fields as PingLunComments.
 */
public class Comment extends PingLunComments {
	private static final long serialVersionUID = 1L;
}
