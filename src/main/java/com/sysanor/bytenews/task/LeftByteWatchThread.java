/*
 * Fetches a page of left-menu articles for a pin on a worker thread and posts them to the Handler.
 * falg 1 sends message 2 and caches the raw reply to filepath, while falg 2 sends message 3. Every
 * other outcome, including an exception, an empty reply or another falg value, ends in message 0.
 */
package com.sysanor.bytenews.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.Urls;
import com.sysanor.bytenews.util.HttpUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.Save20ItemNews;

import java.util.List;

public class LeftByteWatchThread implements Runnable {

	private Handler handler;
	private int pageNo;
	// 1 表示加载或者刷新
	private int falg;
	private String pin;
	private String filepath;

	public LeftByteWatchThread(Handler handler, String pin, Context context,
			int pageNo, int falg, String filepath) {
		this.handler = handler;
		this.pageNo = pageNo;
		this.pin = pin;
		this.falg = falg;
		this.filepath = filepath;
	}

	@Override
	public void run() {
		String url = Urls.LEFT_BYTEWATCH + "&pin=" + pin;
		// Page 1 sends no page parameter.
		if (pageNo > 1) {
			url += "&page=" + pageNo;
		}
		Log.d("左侧的连接地址===", url);
		try {
			String result = HttpUtils.getURIData(url, null);

			if (result != null && result.length() > 0) {

				List<Actile> list = ParseText.parseJsonLeftMenuByteWatch(result);
				if (list != null && list.size() > 0) {
					if (falg == 1) {
						Message message = handler.obtainMessage();
						message.what = 2;
						message.obj = list;
						handler.sendMessage(message);
						// 本地缓存数据
						Save20ItemNews.saveActile20Item(result,filepath);
						// These returns keep a successful request from also reaching the empty
						// message 0 at the end of run.
						return;
					}
					if (falg == 2) {
						Message message = handler.obtainMessage();
						message.what = 3;
						message.obj = list;
						handler.sendMessage(message);
						return;
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.toString(), e.getMessage(), e);
		}
		handler.sendEmptyMessage(0);
	}
}
