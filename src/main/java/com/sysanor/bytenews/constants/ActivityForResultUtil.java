/*
 * Integer request codes, all distinct (7 to 11, 202 and 205); a new code must avoid these values
 * to stay distinguishable.
 */
package com.sysanor.bytenews.constants;

public class ActivityForResultUtil {
	public static final int REQUESTCODE_SEARCHBACK = 202;
	public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 7;// 拍照
	public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 8;
	public static final int REQUESTCODE_UPLOADAVATAR_CROP = 9;// 拍照照片的裁剪
	public static final int REQUESTCODE_LOGIN = 10;// 登录信息
	public static final int REQUESTCODE_USERINFO = 11;// 用户信息
	public static final int REQUEST_CONCERN = 205;

}
