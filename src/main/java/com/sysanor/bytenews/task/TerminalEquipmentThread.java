/*
 * Loads one page of articles from ElnoTroURI.getActileListUri(10) on a worker thread, parses it
 * with ParseText.parserResult2 and stores the list in ClientContext as the terminal equipment list
 * before notifying the Handler. falg chooses the reply: 0 gives what 2 and 1 gives what 3, both
 * caching the JSON at the terminal equipment fragment path; 2 gives what 4 without caching. Any
 * exception sends what 1 with a network error text.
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

public class TerminalEquipmentThread implements Runnable {

	private Context context;
	private Handler handler;
	private String pageNo;
	private int falg;

	public TerminalEquipmentThread(Handler handler, Context context,
			String pageNo, int falg) {
		this.handler = handler;
		this.context = context;
		this.pageNo = pageNo;
		this.falg = falg;
	}

	@Override
	public void run() {
		String url = ElnoTroURI.getActileListUri(10);
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiId", "94");
		params.put("pageNo", pageNo);
		Message message = new Message();
		try {
			String result = HttpRequest.sendGetRequest(url, params, "UTF-8");
			JSONObject json = new JSONObject(result);
			List<Actile> terminalList = ParseText.parserResult2(json, 10);
			// A null parse result sends no message and leaves the previously stored list in
			// ClientContext unchanged.
			if (terminalList != null) {
				ClientContext.getClientContext().setTerminalEquipment(
						terminalList);
				System.out.println("终端设备加载成功");
				if (falg == 0) {
					message.what = 2;
					message.obj = "加载成功";
					handler.sendMessage(message);
					Save20ItemNews.saveActile20Item(json,
							FileName.getTerminalEquipmentFragmentPath());
				}
				if (falg == 1) {
					message.what = 3;
					message.obj = "上拉加载成功";
					handler.sendMessage(message);
					Save20ItemNews.saveActile20Item(json,
							FileName.getTerminalEquipmentFragmentPath());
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
