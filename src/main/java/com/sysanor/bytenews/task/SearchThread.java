/*
 * Builds a search URL from the encoded keyword and fetches JSON. Only when result is "succ" does
 * it collect each entry of list into SearchBean objects. The outcome goes back through the
 * handler, which is the only channel.
 */
package com.sysanor.bytenews.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.SearchBean;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches news by keyword. what 1 carries the List<SearchBean> in obj; 2 means no hits, a result
 * other than "succ" or an error.
 */
public class SearchThread implements Runnable {

	private String keyword;
	private Handler handler;

	public SearchThread(String keyword, Handler handler) {
		this.keyword = keyword;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Uri.encode escapes spaces, Chinese characters and '&', so the keyword cannot break the
		// query; "a b" becomes "a%20b".
		String url = "http://i.api.newsapp.example/cms/search.php?apiId=99&keyword=" + Uri.encode(keyword);
		List<SearchBean> list = new ArrayList<SearchBean>();
		try {
			JSONObject object = new JSONObject(HttpUtils.getURIData(url, null));
			if (object.getString("result").equals("succ")) {
				JSONArray array = object.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					SearchBean bean = new SearchBean();
					bean.setId(obj.getString("id"));
					bean.setTitle(obj.getString("title"));
					bean.setCreatedTime(obj.getString("createdTime"));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing drops hits parsed before a failing entry, so a half-read answer is reported
			// as no hits (what 2) rather than as a partial list.
			list.clear();
		}
		if (list.size() > 0) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = list;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
