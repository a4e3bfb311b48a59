package com.sysanor.bytenews.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

	/**
	 * GETs url with params added to its query: after "&" when url already holds a "?", else after
	 * "?". The url is trimmed first, values are URL-encoded with enc and the body is decoded with
	 * enc. An error answer or a failed connection throws.
	 */
	public static String sendGetRequest(String url, Map<String, String> params, String enc) throws Exception {
		StringBuilder sb = new StringBuilder(url.trim());
		if (params != null && !params.isEmpty()) {
			sb.append(sb.indexOf("?") < 0 ? "?" : "&");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), enc)).append('&');
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		InputStream in = new URL(sb.toString()).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), enc);
	}
}
