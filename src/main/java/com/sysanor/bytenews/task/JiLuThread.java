/*
 * Fetches one page of the channel list on a worker thread, parses it into DaHuaItem entries with
 * ParseText and posts them to the Handler, using type as the message code. Types 1 and 2 also save
 * the raw response, each to its own cache file, while type 3 only notifies. An empty parse sends
 * 4, an exception sends 5, and a null response sends nothing.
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
 * 栏目列表加载数据的网络请求线程
 * 
 */
public class JiLuThread implements Runnable {

	private Handler handler;
	private int type;
	private int pageNo;

	public JiLuThread(Handler handler, int type, int pageNo) {
		this.handler = handler;
		this.type = type;
		this.pageNo = pageNo;

	}

	@Override
	public void run() {
		String url = "http://i.api.portal.example/cms/channel_v4.php";
		Map<String, String> params = new HashMap<>();
		params.put("apiId", "81");
		params.put("pageNo", pageNo + "");
		Message msg = new Message();
		try {
			String str = HttpRequest.sendGetRequest(url, params, "UTF-8");
			if(str!=null){
				// 栏目列表的json解析
				List<DaHuaItem> lissList = ParseText.getZhauntiItemList(str);
				if (lissList != null && lissList.size() > 0) {
					if (type == 1) {
						msg.what = 1;
						msg.obj = lissList;
						handler.sendMessage(msg);
						// 缓存数据
						Save20ItemNews.saveActile20Item(str,
								FileName.getMobileInternetFragmentPath());
					}
					if (type == 2) {
						msg.what = 2;
						msg.obj = lissList;
						handler.sendMessage(msg);
						// 缓存数据
						Save20ItemNews.saveActile20Item(str,
								FileName.getLeftMenuJiluChinaFragmentPath());
					}
					// Type 3 skips caching, so in this class the cache files are written only by
					// type 1 and type 2 requests.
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
