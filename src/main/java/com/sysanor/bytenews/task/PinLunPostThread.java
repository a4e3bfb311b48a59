/*
 * Posts a comment (apiId 98) as a GET request. The article ID, channel ID and URL-encoded message
 * go in the query string. It sends 3 when the reply body is non-empty, and 1 when an exception
 * occurs or the reply is null or empty.
 */
package com.sysanor.bytenews.task;

import android.content.Context;
import android.os.Handler;

import com.tencent.mm.sdk.platformtools.Log;
import com.sysanor.bytenews.util.HttpUtil;

import java.net.URLEncoder;

public class PinLunPostThread implements Runnable {

	private Context context;
	private Handler handler;
	private String articleId1;
	private String message1;
	private String channelId1;

	public PinLunPostThread(Context context, Handler handler, String articleId, String channelId, String message) {
		this.context = context;
		this.handler = handler;
		this.articleId1 = articleId;
		this.channelId1 = channelId;
		this.message1 = message;

	}

	@Override
	public void run() {
		String str = null;
		try {

			// Only the message is URL-encoded; articleId and channelId are inserted as given. For
			// example, a space in the message becomes "+".
			String meg = URLEncoder.encode(message1, "utf-8");
			String url = "http://i.api.newsapp.example/cms/commentpost.php?" + "apiId=" + "98" + "&" + "articleId="
					+ articleId1 + "&" + "channelId=" + channelId1 + "&" + "message=" + meg;
			System.out.println("url==" + url);
			Log.e("tul=====", url);
			str = HttpUtil.queryStringForGet(url);
			System.out.println("lun==" + str);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		// Any non-empty body counts as success, because its content is not parsed.
		if (str != null && str.length() > 0) {
			handler.sendEmptyMessage(3);
		} else {
			handler.sendEmptyMessage(1);
		}

	}

}
