/*
 * Fetches one page of a channel list from the portal API on a worker thread, parses it with
 * ParseText into DaHuaItem entries and reports back through the caller's Handler. The type passed
 * in becomes the message code (1, 2 or 3), and only type 2 also writes the raw response to the
 * local cache file. An empty parse sends 4 and any exception sends 5.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.DaHuaItem;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.util.HttpRequest;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.Save20ItemNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 达话获取服务端数据的线程
 */
public class DaHuaThread implements Runnable {

	private Handler handler;
	private int type;
	private int pageNo;

	public DaHuaThread(Handler handler, int type, int pageNo) {
		this.handler = handler;
		this.type = type;
		this.pageNo = pageNo;

	}

	@Override
	public void run() {
		String url = "http://i.api.portal.example/cms/channel_more_v4.php";
		Map<String, String> params = new HashMap<>();
		params.put("apiId", "79");
		params.put("pageNo", pageNo + "");
		Message msg = new Message();
		try {
			String str = HttpRequest.sendGetRequest(url, params, "UTF-8");
			// When the response string is null no message is sent at all, so the caller's handler
			// hears nothing for that request.
			if(str!=null){
				// 答疑达话栏目的json解析
				List<DaHuaItem> lissList = ParseText.getZhauntiItemList(str);
				if (lissList != null && lissList.size() > 0) {
					if (type == 1) {
						msg.what = 1;
						msg.obj = lissList;
						handler.sendMessage(msg);
					}
					if (type == 2) {
						msg.what = 2;
						msg.obj = lissList;
						handler.sendMessage(msg);
						// 缓存数据
						Save20ItemNews.saveActile20Item(str,
								FileName.getLeftMenudahuaitFragmentPath());
					}
					if (type == 3) {
						msg.what = 3;
						msg.obj = lissList;
						handler.sendMessage(msg);
					}
				} else {
					// 没有任何数据
					handler.sendEmptyMessage(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(5);
		}
	}
}
