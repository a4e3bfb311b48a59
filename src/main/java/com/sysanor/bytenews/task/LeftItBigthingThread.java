/*
 * Loads a page of brand events on a worker thread, either for one brand or for all brands, and
 * posts the parsed LeftCompany list to a Handler. run picks the endpoint from firm and adds the
 * page, then praseJson maps each entry of the reply's list. Type 0 sends message 1, type 2 sends
 * message 2, and an empty or failed result sends 0.
 */
package com.sysanor.bytenews.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.LeftCompany;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取品牌大事件线程
 */
public class LeftItBigthingThread implements Runnable {
	/**
	 * 品牌商
	 */
	private String firm;
	/**
	 * 加载指识
	 */
	private int type;
	/**
	 * 当前页码
	 */
	private int pageNo;
	private Handler handler;

	public LeftItBigthingThread(Handler handler, String firm, int type,
			int pageNo) {
		this.handler = handler;
		this.firm = firm;
		this.type = type;
		this.pageNo = pageNo;
	}

	@Override
	public void run() {
		String url = "";
		// A null firm selects the all-brands endpoint; a given firm is percent-encoded into the
		// query.
		if (firm != null) {// 如果有品牌商
			url = "http://i.api.portal.example/cms/itevents_v4_firm.php?apiId=143";
			url += "&firm=" + Uri.encode(firm);
		} else {
			url = "http://i.api.portal.example/cms/itevents_v4_all.php?apiId=142";
		}

		if (pageNo > 1) {
			url += "&page=" + pageNo;
		}
		System.out.println("打印链接看看结果==" + url);
		try {
			String result = HttpUtils.getURIData(url, null);
			if (result != null && result.length() > 0) {
				List<LeftCompany> list = praseJson(result);
				if (list != null && list.size() > 0) {
					// 第一次加载发送该消息
					if (type == 0) {
						Message message = handler.obtainMessage();
						message.what = 1;
						message.obj = list;
						handler.sendMessage(message);
					}
					// 上拉加载发送该消息
					else if (type == 2) {
						Message message = handler.obtainMessage();
						message.what = 2;
						message.obj = list;
						handler.sendMessage(message);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param result
	 * @return
	 */
	private List<LeftCompany> praseJson(String result) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		List<LeftCompany> list = null;
		if (jObject != null) {
			JSONArray array = jObject.getJSONArray("list");
			// An empty list array yields an empty list, which run reports as message 0; a missing
			// key throws JSONException, which is also reported as 0.
			list = new ArrayList<LeftCompany>();
			for (int i = 0; i < array.length(); i++) {
				LeftCompany company = new LeftCompany();
				JSONObject object = array.getJSONObject(i);
				// totalPages comes from the root object, so every entry carries the same page
				// count: a root with 5 pages gives 5 on each LeftCompany.
				company.setTotalPages(jObject.getInt("totalPages"));
				company.setId(object.getString("id"));
				company.setFirm(object.getString("firm"));
				company.setOverview(object.getString("overview"));
				company.setArea1(object.getString("area1"));
				company.setArea2(object.getString("area2"));
				company.setDynamic(object.getString("dynamic"));
				company.setStartTime1(object.getString("startTime1"));
				company.setStartTime2(object.getString("startTime2"));
				list.add(company);
			}
		}

		return list;
	}
}
