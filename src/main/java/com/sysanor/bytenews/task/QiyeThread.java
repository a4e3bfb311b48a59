/*
 * Requests one page of a channel list on a worker thread, parses it with
 * ParseText.getZhauntiItemList and reports to the Handler by type: what 1, 2 or 3 with the list, 4
 * for an empty or null list, and 5 for any exception. Only type 2 also saves the raw response
 * through Save20ItemNews.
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

public class QiyeThread implements Runnable {

	private Handler handler;
	private int pageNo;
	private int type;

	public QiyeThread(Handler handler,int type,int pageNo) {
		this.handler=handler;
		this.type=type;
		this.pageNo=pageNo;
	}
	@Override
	public void run() {
		String url="http://i.api.elnotro.com/cms/channel_more_v4.php";
		Map<String, String> params=new HashMap<String, String>();
		params.put("apiId", "78");
		params.put("pageNo", pageNo+"");
		Message msg=new Message();
		try {
			String result=HttpRequest.sendGetRequest(url, params, "UTF-8");
			// A null response sends no message, so the caller gets no callback in that case.
			if (result!=null) {
				List<DaHuaItem> dahuaList=ParseText.getZhauntiItemList(result);
				if (dahuaList!=null&&dahuaList.size()>0) {
					if (type==1) {
						msg.what=1;
						msg.obj=dahuaList;
						handler.sendMessage(msg);
					}
					if (type==2) {
						msg.what=2;
						msg.obj=dahuaList;
						handler.sendMessage(msg);
						// The save runs after the message is sent, so if it throws, the Handler
						// receives what 5 after already receiving what 2.
						Save20ItemNews.saveActile20Item(result, FileName.getLeftMenuCaigouFragmentPath());
					}
					if (type==3) {
						msg.what=3;
						msg.obj=dahuaList;
						handler.sendMessage(msg);
					}
				}else {
					handler.sendEmptyMessage(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(5);
		}
	}
	
}
