/*
 * Runs a keyword search for one page on a worker thread and keeps the parsed results in the list
 * field. The Handler gets only an empty message, what 4 when results exist and 5 otherwise, so the
 * receiver reads the beans through getlist() on this same instance.
 */
package com.sysanor.bytenews.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.SearchBeanItemIT;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchItemIT implements Runnable {

	private String keyword;
	private int pageNo = 1;
	private Handler handler;
	private List<SearchBeanItemIT> list;

	public SearchItemIT(String keyword, int pageNo, Handler handler) {
		super();
		this.keyword = keyword;
		this.pageNo = pageNo;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Uri.encode percent-escapes the keyword so spaces and non-ASCII characters stay valid in
		// the query string.
		String keyfor=Uri.encode(keyword);
		String url = "http://i.api.elnotro.com/cms/itevents_v4_all.php"
				+ "?apiId=142&page=" + pageNo + "&keyword=" + keyfor;
		String json = HttpUtils.getURIData(url, null);
		 list = parseJson(json);
		if(list!=null&&list.size()>0){
			Message msg =new Message();
			msg.what=4;
			msg.obj=list;
			handler.sendEmptyMessage(4);
		}else{
			handler.sendEmptyMessage(5);
		}
	}

	public List<SearchBeanItemIT> getlist() {

		return list;
	}

	/**
	 * Never returns null: it starts with an empty list and returns it empty when totalPages is 0
	 * or less, the list array is empty, or parsing throws before any bean is added, which makes
	 * run() send what 5.
	 */
	private List<SearchBeanItemIT> parseJson(String json) {
		List<SearchBeanItemIT> list = new ArrayList<SearchBeanItemIT>();
		try {
			JSONObject object = new JSONObject(json);
			int totalPages = object.getInt("totalPages");
			if (totalPages > 0) {
				JSONArray array = object.getJSONArray("list");
				if (array != null && array.length()>0) {
					list = new ArrayList<SearchBeanItemIT>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						SearchBeanItemIT bean = new SearchBeanItemIT();
						bean.setId(obj.getInt("id"));
						bean.setFirm(obj.getString("firm"));
						bean.setDynamic(obj.getString("dynamic"));
						bean.setOverview(obj.getString("overview"));
						bean.setStartTime1(obj.getString("startTime1"));
						bean.setArea1(obj.getString("area1"));
						bean.setArea2(obj.getString("area2"));
						list.add(bean);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
