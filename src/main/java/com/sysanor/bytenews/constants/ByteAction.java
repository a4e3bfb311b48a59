/*
 * Holds one non-final broadcast action string and three int codes: 0, 1 and 2.
 */
package com.sysanor.bytenews.constants;

public class ByteAction {
	
	public static String ACTION_EXIT_ALL = "com.elnotro.EXIT_ALL" ;
	public static final int NOTIFICATION_ID = 0 ;
	public static final int SHINA_WEIBO = 1 ;
	public static final int QQ_WEIBO = 2 ;

}
