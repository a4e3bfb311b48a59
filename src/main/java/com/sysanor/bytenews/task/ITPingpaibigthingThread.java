/*
 * Fetches the event timeline of one brand on a worker thread and posts it to a Handler. pareJson
 * turns each entry of the reply's top-level list into a Company whose item list holds that entry's
 * events. run sends message 1 with a non-empty list, 2 when nothing was parsed and 0 when an
 * exception escapes.
 */
package com.sysanor.bytenews.task;

import android.net.Uri;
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
 * 品牌大事件
 */
public class ITPingpaibigthingThread implements Runnable {

	private Handler handler;
	private String pingpai;
	private String month;

	public ITPingpaibigthingThread(Handler handler, String pingpai) {
		this.handler = handler;
		this.pingpai = pingpai;
	}

	@Override
	public void run() {

		// Uri.encode percent-escapes the brand name so that spaces or non-ASCII characters are
		// valid in the query string.
		String name = Uri.encode(pingpai);// 将品牌进行编码
		String url = "http://i.api.portal.example/cms/itevents_firm_detail.php?apiId=138&firm=" + name;
		try {
			String result = HttpUtils.getURIData(url, null);
			System.out.println(result);
			List<Company> list = pareJson(result);
			if (list != null && list.size() > 0) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			} else {
				// 服务端返回的结果为空
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// 无网络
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
						// 月份
						company.setFirm(jObject.getString("month"));
						// 概述
						company.setOverview(jObject.getString("overview"));
						List<CompanyItem> companyItemList = new ArrayList<CompanyItem>();
						JSONArray jArray = jObject.getJSONArray("list");
						if (jArray != null && jArray.length() > 0) {
							// A null is placed first, so the item list is one longer than the JSON
							// array: three events give a list of four with null at index 0. An
							// empty event array leaves the Company's item list unset.
							companyItemList.add(null);
							for (int j = 0; j < jArray.length(); j++) {
								JSONObject object = jArray.getJSONObject(j);
								CompanyItem companyItem = new CompanyItem();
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
				// error on the third entry yields a list of two.
				return companyList;
			}
		}
		return companyList;
	}
}
