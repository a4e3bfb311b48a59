/*
 * Answers connectivity questions from the active network the system ConnectivityManager reports,
 * and fetches a URL's body through HttpUtils.getURIData with no extra parameters.
 */
package com.sysanor.bytenews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline instead of failing.
		return info != null && info.isConnected();
	}

	public static boolean checkNetisValid(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Mobile data or any other type gives false even when connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The UTF-8 body of a GET of url, or null on any failure.
	 */
	public static String queryStringForGet(String url) {
		return HttpUtils.getURIData(url, null);
	}
}
