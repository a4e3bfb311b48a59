/*
 * Loads one page of the category-4 article list (apiId 88) and parses it into Actile objects. It
 * stores them in the shared ClientContext and then notifies the handler according to falg. Each
 * falg value maps to one message: 0 gives 2, 1 gives 3 and 2 gives 4. For 0 and 1, the raw JSON is
 * also saved to the mobile-internet file. If the parser returns null, no message is sent at all.
 * Any exception sends what 1 with a network-error text.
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

public class MobileInternetThread implements Runnable {

	private Handler handler;
	private Context context;
	private String pageNo;
	private int falg;//0:首次加载  1：上拉加载更多  2：下拉刷新


	public MobileInternetThread(Handler handler, Context context, String pageNo, int falg) {
		super();
		this.handler = handler;
		this.context = context;
		this.pageNo = pageNo;
		this.falg = falg;

	}

	@Override
	public void run() {
		
		String url2 = ElnoTroURI.getActileListUri(4);
		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("apiId", "88");
		params2.put("pageNo", pageNo);
		// A single Message is shared by the success branches and the catch. Only one falg branch
		// can match, so it is sent once on success.
		Message message = new Message();
		try {
			String json2 = HttpRequest.sendGetRequest(url2, params2, "UTF-8");
			JSONObject object2 = new JSONObject(json2);
			List<Actile> actiles = ParseText.parserResult2(object2, 4);
			if (actiles != null) {
				ClientContext.getClientContext().setMobileInternet(actiles);
				System.out.println("移动互联加载成功");
				if (falg == 0) {
					message.what = 2;
					message.obj = "加载成功";
					handler.sendMessage(message);
					// The file is written after the handler is notified. Pull-down refresh (falg
					// 2) never writes it.
					Save20ItemNews.saveActile20Item(object2, FileName.getMobileInternetFragmentPath());
				}
				if (falg == 1) {
					message.what = 3;
					message.obj = "上拉加载成功";
					handler.sendMessage(message);
					Save20ItemNews.saveActile20Item(object2, FileName.getMobileInternetFragmentPath());
				}
				if (falg == 2) {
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
