/*
 * Fetches an article's share count on a worker thread and sends it to the Handler as what 2, with
 * the number boxed as an Integer in obj.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SharenumViewThread implements Runnable{

	private Handler handler;
	private String articleId;
	public SharenumViewThread(Handler handler, String articleId) {
		this.handler=handler;
		this.articleId=articleId;
	}

	@Override
	public void run() {
		String url ="http://i.api.elnotro.com/cms/sharenum_view.php"
				+ "?apiId=114&articleId="+articleId;
		String result=HttpUtils.getURIData(url, null);
		// A null response, a result other than succ, or a JSON error sends nothing, so the caller
		// never gets a failure message.
		if (result!=null) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.getString("result").equals("succ")) {
					int num = object.getInt("num");
					Message msg = new Message();
					msg.what =2;
					msg.obj = num;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
