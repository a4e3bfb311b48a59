package com.sysanor.bytenews.util;

import org.apache.http.NameValuePair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {

	/**
	 * GETs url, with params (may be null) added to its query, and returns the UTF-8 body, or null
	 * on any failure.
	 */
	public static String getURIData(String url, List<NameValuePair> params) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (params != null) {
			for (NameValuePair pair : params) {
				map.put(pair.getName(), pair.getValue());
			}
		}
		try {
			return HttpRequest.sendGetRequest(url, map, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
