/*
 * Fetches a page of IT industry articles on a worker thread, stores the parsed list in the shared
 * ClientContext, then notifies the Handler with a code chosen by falg. falg 0 sends 2 and falg 1
 * sends 3, and both also cache the JSON; falg 2 sends 4 without caching. A null list sends
 * nothing, and any exception sends 1 with a network-error text.
 */
package com.sysanor.bytenews.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.ElnoTroURI;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.util.HttpRequest;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.Save20ItemNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * IT行业
 */
public class ITIndustryThread implements Runnable {

	private Handler handler;
	private Context context;
	private String pageNo;
	private int falg;

	public ITIndustryThread(Handler handler, Context context, String pageNo,
			int falg) {
		this.handler = handler;
		this.context = context;
		this.pageNo = pageNo;
		this.falg = falg;
	}

	@Override
	public void run() {

		String url = ElnoTroURI.getActileListUri(2);

		Map<String, String> map = new HashMap<String, String>();
		map.put("apiId", "86");
		map.put("pageNo", pageNo);
		Message msg = new Message();
		try {
			String str = HttpRequest.sendGetRequest(url, map, "UTF-8");
			JSONObject jsonObject = new JSONObject(str);
			List<Actile> list = ParseText.parserResult2(jsonObject, 2);
			if (list != null) {
				// The shared list is replaced before the message goes out, so the handler can read
				// the new data from ClientContext as soon as it arrives; the message itself
				// carries only a status string.
				ClientContext.getClientContext().setItindustry(list);
				System.out.println("IT业界加载成功");
				if (falg == 0) {
					msg.what = 2;
					msg.obj = "加载成功";
					handler.sendMessage(msg);
					// 缓存数据
					Save20ItemNews.saveActile20Item(jsonObject,
							FileName.getUserCenterFragmentPath());
				}
				if (falg == 1) {
					msg.what = 3;
					msg.obj = "上拉加载成功";
					handler.sendMessage(msg);
					// 缓存数据
					Save20ItemNews.saveActile20Item(jsonObject,
							FileName.getUserCenterFragmentPath());
				}
				if (falg == 2) {
					msg.what = 4;
					msg.obj = "下拉加载成功";
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 1;
			msg.obj = "网络异常";
			handler.sendMessage(msg);
		}

	}
}
