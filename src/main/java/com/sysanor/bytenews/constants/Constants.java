/*
 * Global settings: storage directory paths under one app folder, debug flags, an app id string and
 * extra-key names for a message screen.
 */
package com.sysanor.bytenews.constants;

import com.krislq.cache.util.Util;

import java.io.File;

/**
 * 程序全局常量
 */
public class Constants {

	/**
	 * APP_NAME is declared later but is a compile-time constant, so this reads "myElnotro", not
	 * null. The four directories below are fixed at class load and do not follow later changes to
	 * EXTERNAL_DIR.
	 */
	public static String EXTERNAL_DIR = Util.getExternalStoragePath() + File.separator + Constants.APP_NAME;
	public static String CACHE_DIR = EXTERNAL_DIR + File.separator + "picture";
	public static String LOGS_DIR = EXTERNAL_DIR + File.separator + "logs";
	public static String FILES_DIR = EXTERNAL_DIR + File.separator + "files";
	public static String DATA_DIR = EXTERNAL_DIR + File.separator + "data";
	/** 是否保存运行日志文件，Debug模式下有效 */
	public static final boolean PERSISTLOG = true;
	/** 是否调试模式 */
	public static final boolean DEBUG = true;
	public static final String APP_NAME = "myElnotro";
	public static int BROWSEDCOUNT = 100;
	
	 // APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
