/*
 * Runs on a worker thread. It fetches one JSON answer and turns each entry of its list array into
 * an AcquireMonthBean holding a year string and its month numbers. It then sorts the beans with
 * AcquireMonthBeanCom, stores them in ClientContext and posts them to the handler. The handler is
 * the only way results come back, so it must belong to the thread that should react.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.AcquireMonthBean;
import com.sysanor.bytenews.bean.AcquireMonthBeanCom;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 有大事件的年份和月份. The years, latest first, go to ClientContext and in what 1's obj; what 0
 * means no answer, an unreadable one or no years.
 */
public class AcquireMonthThread implements Runnable {

	private Handler handler;

	public AcquireMonthThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		String url = "http://i.api.portal.example/cms/itevents_month.php?apiId=117";
		try {
			String result = HttpUtils.getURIData(url, null);
			JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
			List<AcquireMonthBean> list = new ArrayList<AcquireMonthBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				AcquireMonthBean bean = new AcquireMonthBean();
				bean.setYear(jObject.getString("year"));
				// 月份 1..12
				List<Integer> months = new ArrayList<Integer>();
				JSONArray jArray = jObject.getJSONArray("month");
				for (int j = 0; j < jArray.length(); j++) {
					// getInt throws if a month entry is not a number, so one bad entry drops the
					// whole answer rather than a single year.
					months.add(jArray.getInt(j));
				}
				bean.setMonth(months);
				list.add(bean);
			}
			// The sort and the shared store happen only for a non-empty list, so an empty answer
			// leaves any earlier ClientContext list in place.
			if (list.size() > 0) {
				Collections.sort(list, new AcquireMonthBeanCom());
				ClientContext.getClientContext().setAcquireMonthBeanList(list);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// A null answer or a missing key ends here too.
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}
}
