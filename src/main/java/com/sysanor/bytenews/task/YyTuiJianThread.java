/*
 * Fetches a list of recommended apps on a worker thread, parses it into RecomApplica beans and
 * reports to the Handler: what 1 with the list, 3 when parsing yields null, and 2 when the request
 * returns nothing.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.RecomApplica;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyTuiJianThread implements Runnable {

	private Handler handler;

	public YyTuiJianThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		String url = "http://i.api.elnotro.com/cms/recommend_app_v2.php?"
				+ "apiId=140&appId=9&deviceId=3";
		String json = HttpUtils.getURIData(url, null);
		if (json != null) {
			List<RecomApplica> yyList = pareseJson(json);
			if (yyList != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = yyList;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(3);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Returns null unless result equals succ and num is positive; a JSONException inside the loop
	 * returns the list filled up to the failing entry.
	 */
	private List<RecomApplica> pareseJson(String json) {
		List<RecomApplica> yyList = null;
		try {
			JSONObject object = new JSONObject(json);
			if (object.getString("result").equals("succ")) {
				int num = object.getInt("num");
				// num only gates parsing; the loop length comes from the list array itself, so the
				// two need not match.
				if (num > 0) {
					yyList = new ArrayList<RecomApplica>();
					JSONArray array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						RecomApplica itemYy = new RecomApplica();
						JSONObject yyobject = array.getJSONObject(i);
						itemYy.setName(yyobject.getString("name"));
						itemYy.setDescription(yyobject.getString("description"));
						itemYy.setIcon(yyobject.getString("icon"));
						itemYy.setSystem(yyobject.getString("system"));
						itemYy.setAddTime(yyobject.getString("addTime"));
						// The download field is stored through setAndroid.
						itemYy.setAndroid(yyobject.getString("download"));
						yyList.add(itemYy);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return yyList;
	}
}
