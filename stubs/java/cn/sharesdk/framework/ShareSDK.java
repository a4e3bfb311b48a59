// Stand-in for ShareSDK's entry point: platforms are looked up by name; nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static void stopSDK() {
	}

	public static Platform getPlatform(String name) {
		return new Platform(context, name);
	}

	public static Platform getPlatform(Context c, String name) {
		initSDK(c);
		return getPlatform(name);
	}
}
