/*
 * Fetches JSON from the given URL and reports an image URL to the handler. It sends what 1 with
 * the URL in obj when result equals "succ", and what 2 when result differs or no data arrives. It
 * sends what 3 when the text does not parse or lacks result or image.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DaHuaImageInfoThread implements Runnable {

	private Handler handler;
	private String url;

	public DaHuaImageInfoThread(Handler handler, String url) {
		super();
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// 获取大华的JSON图片信息
		String info = HttpUtils.getURIData(url, null);
		Message message = new Message();
		if (info != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(info);
				if (obj.getString("result").equals("succ")) {
					String imgUrl = obj.getString("image");
					message.what = 1;
					message.obj = imgUrl;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
	}

}
