/*
 * Handles the broadcast JPush sends when the user opens a notification. It reads an article id
 * from the notification's JSON extras, then opens the article detail screen with that id if the
 * network is available, or the main screen if not. Other broadcast actions are ignored.
 */
package com.sysanor.bytenews.byteReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elnotro.wxapi.NewsDetailActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver{
	private static final String TAG = "MyReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		
		// Stays empty when the extras lack "id" or fail to parse, and the detail screen is then
		// still opened with an empty articleId.
		String aid = "";
		
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			
			for (String key : bundle.keySet()) {
				
				if (key.equalsIgnoreCase(JPushInterface.EXTRA_ALERT)) {
					String title = bundle.getString(JPushInterface.EXTRA_ALERT);
					continue;
				}
				
				if (key.equalsIgnoreCase(JPushInterface.EXTRA_EXTRA)) {
					String extras = bundle
							.getString(JPushInterface.EXTRA_EXTRA);
					try {
						// A parse failure is only logged; aid keeps any value set before the
						// exception.
						JSONObject obj = new JSONObject(extras);
						if(obj.has("id")){
							aid = obj.getString("id");
						}
						
						String fromWhere = "";
						if(obj.has("fromWhere")){
							fromWhere = obj.getString("fromWhere");
						}
						
						String time = "";
						if(obj.has("displayTime")){
							time = obj.getString("displayTime");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					continue;
				}
			}
			if (HttpUtil.isNetworkAvailable(context)) {
				final Intent i = new Intent(context, NewsDetailActivity.class);
				i.putExtra("articleId", aid);
				i.putExtra("apiId", "96");
				i.putExtra("flag", 1);
				// Required because a receiver's context is not an Activity, and starting an
				// activity from such a context needs a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				final Intent i = new Intent(context, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}
}
