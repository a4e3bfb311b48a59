/*
 * Holds the server endpoint addresses the app calls, as public static strings that code can read
 * or reassign at runtime.
 */
package com.sysanor.bytenews.constants;

public class Urls {
	public static String DOMAIN =
            "http://api.newsapp.example/cms/article.php";
	/**
	 * Copied from DOMAIN when the class loads, so assigning DOMAIN a new value later leaves
	 * GET_NEWS unchanged.
	 */
	public static String GET_NEWS =DOMAIN;
	public static String NEWS_URL="http://api.newsapp.example/cms/article_v4.php";
	public static String INFO ="http://api.newsapp.example/cms/productinfo.php";
	public static String SEND_COMMENT="http://app.newsapp.example/api/kanke/comment.php";
	public static String PLUN_URL="http://api.newsapp.example/cms/commentpost.php?apiId=98";
	public static String PLUN_URL_POSt="http://api.newsapp.example/cms/commentpost.php";
	public static String PINGLUN_NUMBER="http://api.newsapp.example/cms/comment.php";
	public static String LEFT_BYTEWATCH="http://api.newsapp.example/cms/bitObserved.php?apiId=141";
}
