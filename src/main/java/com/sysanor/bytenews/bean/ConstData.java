/*
 * Holds app-wide constants for storage paths, the preference file name and preference keys, plus a
 * mutable navigation count.
 */
package com.sysanor.bytenews.bean;

public class ConstData {
	
	public static final String APK_DIR = "/sdcard/Elnotro/";
	public static final String VERSON = "VERSON";

	/**
	 * Not final, so any code can change the count at run time.
	 */
	public static int NAV_COUNT = 6;
	
	//首选项文件夹名称
	public static String SETTING_FILE_NAME = "com.elnotro_preferences";
	//缓存的图片路径
	public static String CACHE_PIC = "CACHE_PIC";
	
	//加载时闪屏图片
	public static String CACHE_INDEX_PIC = "welcome";
	
	public static final String UPDATE_TIME = "UPDATE_TIME_";//保存跟新的时间
	public static final String PIC_DIR = "picture/";
}
