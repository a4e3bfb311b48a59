/*
 * Loads one page of the article list on a worker thread, stores the parsed list in the shared
 * ClientContext, then tells the Handler which kind of load finished. falg picks the code: 0 gives
 * what 2 and 1 gives what 3, both saving the JSON to path; 2 gives what 4 without saving. Any
 * exception, including one from an unparseable response, becomes what 1 with a network error text.
 */
package com.sysanor.bytenews.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.ElnoTroURI;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.util.HttpRequest;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.Save20ItemNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendThread implements Runnable {

	private Handler handler;
	private String pageNo;
	private int falg;
	private String path;

	public RecommendThread(Handler handler, Context context,String pageNo,int falg, String path) {
		this.handler = handler;
		this.pageNo=pageNo;
		this.falg=falg;
		this.path = path;
	}

	@Override
	public void run() {
		String url = ElnoTroURI.getActileListUri(1);
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiId", "73");
		params.put("pageNo", pageNo);
		Message message = new Message();
		try {
			String result = HttpRequest.sendGetRequest(url, params, "UTF-8");
			System.out.println("推荐网络加载成功");
			JSONObject object = new JSONObject(result);
			List<Actile> newsList = ParseText.parseNewsList(object);
			// A null list sends no message and leaves ClientContext unchanged.
			if (newsList != null) {
				// The list is stored before the message is sent, so the Handler can read it from
				// ClientContext when it handles the message.
				ClientContext.getClientContext().setActiles(newsList);
				if (falg==0) {
					message.what = 2;
					message.obj = "加载成功";
					handler.sendMessage(message);
					Save20ItemNews.saveActile20Item(object, path);
				}
				if (falg==1) {
					message.what = 3;
					message.obj = "上拉加载成功";
					handler.sendMessage(message);
					Save20ItemNews.saveActile20Item(object, path);
				}
				if (falg==2) {
					message.what = 4;
					message.obj = "下拉加载成功";
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 1;
			message.obj = "网络异常";
			handler.sendMessage(message);
		}
	}
}
