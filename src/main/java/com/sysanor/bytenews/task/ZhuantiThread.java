/*
 * Fetches the special subject data on a worker thread, parses it with ParseText.parserZhuanti and
 * sends it to the Handler as what 1 or 2 according to type, saving the raw JSON each time; a null
 * parse result sends what 3.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.Zhuanti;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.util.HttpUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.Save20ItemNews;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuantiThread implements Runnable {

	private Handler handler;
	private int type;

	public ZhuantiThread(Handler handler,int type) {
		this.handler=handler;
		this.type=type;
	}
	
	@Override
	public void run() {
		String url ="http://i.api.elnotro.com/cms/special_subject.php?apiId=80";
		String result=HttpUtils.getURIData(url, null);
		Zhuanti zhuanti=ParseText.parserZhuanti(result);
		Message msg=new Message();
		if (zhuanti!=null) {
			// Types other than 1 and 2 send nothing when parsing succeeds.
			if (type==1) {
				msg.what=1;
				msg.obj=zhuanti;
				handler.sendMessage(msg);
				try {
					// The response is parsed again as a JSONObject for saving; a failure here is
					// only logged because the message has already been sent.
					Save20ItemNews.saveActile20Item(new JSONObject(result), FileName.getZhuanTiFragmentPath());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (type==2) {
				msg.what=2;
				msg.obj=zhuanti;
				handler.sendMessage(msg);
				try {
					Save20ItemNews.saveActile20Item(new JSONObject(result), FileName.getZhuanTiFragmentPath());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			msg.what=3;
			handler.sendMessage(msg);
		}
		
	}

}
