/*
 * Downloads a verification-code image on a worker thread and saves the session cookie that came
 * with it into the private "cookie" SharedPreferences. It then posts the decoded Bitmap to the
 * Handler as message 2. Any exception sends an empty message 0, and the finally block disconnects
 * the connection once it exists.
 */
package com.sysanor.bytenews.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取验证码的逻辑处理
 * 
 */
public class GetCodeThread implements Runnable {

	private Activity activity;
	private Handler handler;

	public GetCodeThread(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		String url = "http://passport.portal.example/jsp/common/code.jsp";
		HttpURLConnection conn = null;
		try {
			URL targetUrl = new URL(url);
			if (targetUrl != null) {
				conn = (HttpURLConnection) targetUrl
						.openConnection();
				conn.setConnectTimeout(3000);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				// Reading a header makes the connection send the request, so the cookie stored
				// here belongs to the same response whose body is decoded below; for example
				// "JSESSIONID=abc; Path=/" is saved as "JSESSIONID=abc".
				String cookieVal = conn.getHeaderField("Set-Cookie");
				if (cookieVal != null) {
					// Keeps only the text before the first ';', or the whole value when there is
					// no ';'.
					String sessionId = cookieVal.indexOf(";") >= 0 ? cookieVal.substring(0,
							cookieVal.indexOf(";")) : cookieVal;
					SharedPreferences sp = activity.getSharedPreferences(
							"cookie", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("cookie", sessionId);
					edit.commit();
				}
				// A status other than 200 sends no message at all. BitmapFactory returns null for
				// data it cannot decode, in which case message 2 carries a null object.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					Message msg = new Message();
					msg.what = 2;
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
