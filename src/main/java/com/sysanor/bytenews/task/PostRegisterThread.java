/*
 * Registers an account on a background thread. It posts pin, email, password and code as a GBK
 * form, attaching the cookie saved in the private "cookie" preferences. It reads the GBK reply
 * only on HTTP 200 and lets pareJson map regCode to handler messages. Failures, an empty reply and
 * parse errors send 0. regCode 0 sends 3, while 1, 2 and 4 send 4, 5 and 6 with the server's
 * regMsg.
 */
package com.sysanor.bytenews.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostRegisterThread implements Runnable {
	private Context context;
	private Handler handler;
	private String name1;
	private String email1;
	private String password1;
	private String code1;

	public PostRegisterThread(Context context, Handler handler, String name1, String email1, String password1,
			String code1) {
		this.context = context;
		this.handler = handler;
		this.name1 = name1;
		this.email1 = email1;
		this.password1 = password1;
		this.code1 = code1;

	}

	@Override
	public void run() {
		HttpPost request = new HttpPost("http://passport.newsapp.example/reg/appRegService.do");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		NameValuePair im = new BasicNameValuePair("pin", name1);
		NameValuePair un = new BasicNameValuePair("email", email1);
		NameValuePair pw = new BasicNameValuePair("password", password1);
		NameValuePair pw2 = new BasicNameValuePair("code", code1);
		parameters.add(im);
		parameters.add(un);
		parameters.add(pw);
		parameters.add(pw2);
		try {
			// The reply below is decoded with GBK as well, so the form and the response share one
			// charset.
			String CHARSET = "GBK";
			HttpEntity en = new UrlEncodedFormEntity(parameters, CHARSET);
			request.setEntity(en);
			// When no cookie was saved, null is passed as the Cookie header value.
			SharedPreferences preferences = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
			String cookie = preferences.getString("cookie", null);
			request.setHeader("Cookie", cookie);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		DefaultHttpClient dhc = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = dhc.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String htmlResponse = EntityUtils.toString(response.getEntity(), "GBK");
				if (htmlResponse != null && htmlResponse.length() > 0) {
					pareJson(htmlResponse);
				} else {
					handler.sendEmptyMessage(0);
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * 解析返回注册信息json文件
	 * 
	 * @param htmlResponse
	 */
	private void pareJson(String htmlResponse) {
		try {
			JSONObject object = new JSONObject(htmlResponse);
			int regCode = object.getInt("regCode");
			Message message = new Message();
			// regCode values other than 0, 1, 2 and 4 send no message at all. For example, regCode
			// 2 with regMsg "taken" sends what 5 with obj "taken".
			switch (regCode) {
			case 0:
				handler.sendEmptyMessage(3);
				break;
			case 1:
				// regMsg is required for codes 1, 2 and 4. If it is missing, getString throws and
				// the catch sends 0 instead.
				String regMsg = object.getString("regMsg");
				message.what = 4;
				message.obj = regMsg;
				handler.sendMessage(message);
				break;
			case 2:
				String regMsg2 = object.getString("regMsg");
				message.what = 5;
				message.obj = regMsg2;
				handler.sendMessage(message);
				break;
			case 4:
				String regMsg3 = object.getString("regMsg");
				message.what = 6;
				message.obj = regMsg3;
				handler.sendMessage(message);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}

	}

}
