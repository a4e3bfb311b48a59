/*
 * Fetches the industry events of one year and month on a worker thread and posts them to a
 * Handler. pareJson turns each top-level list entry into a Company for one brand, with a
 * CompanyItem for each event. run sends 1 with a non-empty list, 2 when nothing was parsed and 0
 * when an exception escapes.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.Company;
import com.sysanor.bytenews.bean.CompanyItem;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行业大事件
 */
public class ITbigthingThread implements Runnable {

	private Handler handler;
	private String year;
	private String month;

	public ITbigthingThread(Handler handler, String year, String month) {
		this.handler = handler;
		this.year = year;
		this.month = month;
	}

	@Override
	public void run() {
		// year and month are appended to the query as given, without URL encoding.
		String url = "http://i.api.portal.example/cms/itevents.php?apiId=117" + "&year=" + year;
		url += "&month=" + month;
		try {
			String result = HttpUtils.getURIData(url, null);
			List<Company> list = pareJson(result);
			if (list != null && list.size() > 0) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			} else {
				System.out.println("解释失败");
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			System.out.println("没有网络");
			handler.sendEmptyMessage(0);
		}
	}

	private List<Company> pareJson(String result) {
		List<Company> companyList = null;
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray != null && jsonArray.length() > 0) {
					companyList = new ArrayList<Company>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Company company = new Company();
						JSONObject jObject = jsonArray.getJSONObject(i);
						// 品牌
						company.setFirm(jObject.getString("firm"));
						// 概述
						company.setOverview(jObject.getString("overview"));
						List<CompanyItem> companyItemList = new ArrayList<CompanyItem>();
						JSONArray jArray = jObject.getJSONArray("list");
						if (jArray != null && jArray.length() > 0) {
							// A null is inserted first, so index 0 of the item list is empty and
							// events start at index 1; two events give a list of size three. When
							// the event array is empty, setItem is not called.
							companyItemList.add(null);
							for (int j = 0; j < jArray.length(); j++) {
								JSONObject object = jArray.getJSONObject(j);
								CompanyItem companyItem = new CompanyItem();
								// 品牌
								companyItem.setFirm(object.getString("firm"));
								// 地区1
								companyItem.setArea1(object.getString("area1"));
								// 地区2
								companyItem.setArea2(object.getString("area2"));
								// 时间
								companyItem.setStartTime(object
										.getString("startTime"));
								// 事件
								companyItem.setDynamic(object
										.getString("dynamic"));
								companyItemList.add(companyItem);
							}
							// 设置大事件内容

							company.setItem(companyItemList);
						}
						// 把每一个对象放进去
						companyList.add(company);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse error partway through returns the companies completed so far, so an
				// error on the third entry yields a list of two. An error on the first entry
				// yields an empty list, which run reports as message 2.
				return companyList;
			}
		}
		return companyList;
	}
}
