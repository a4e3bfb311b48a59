/*
 * Logs a user in on a background thread. It posts the username and password as a UTF-8 form, turns
 * the JSON reply into a User, and reports the outcome to the handler by message code. run reads
 * the body only on HTTP 200 and hands it, possibly null, to parseJson. parseJson fills the shared
 * user field and returns a state, and run then sends the user with what 0, or sends 2, 3 or -1 as
 * empty messages.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginThread implements Runnable {
	private Handler handler;
	private String username;
	private String psw;
	/**
	 * Set only by parseJson. It is non-null only when the server answered code 0.
	 */
	private User user;
	public LoginThread(Handler handler, String username, String psw) {
		this.handler = handler;
		this.username = username;
		this.psw = psw;
	}

	@Override
	public void run() {
		String url = "http://i.api.newsapp.example/cms/userlogin.php?apiId=118";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		NameValuePair im = new BasicNameValuePair("username", username);
		NameValuePair un = new BasicNameValuePair("password", psw);
		parameters.add(im);
		parameters.add(un);
		HttpPost request = new HttpPost(url);
		String result = null;
      try {
		HttpEntity en = new UrlEncodedFormEntity(parameters,HTTP.UTF_8);
		request.setEntity(en);
		DefaultHttpClient dhc= new DefaultHttpClient();
		HttpResponse response=dhc.execute(request);
		// With any other status, result stays null. Parsing null then fails, and parseJson returns
		// -1.
		if(response.getStatusLine().getStatusCode()==200){
			result=EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
      int state=parseJson(result);
      // parseJson returns only 0, 2, 3 or -1, so each possible state sends exactly one message.
      switch(state){
      case 0:
    		Message message = new Message();
    		message.what = 0;
    		message.obj=user;
    		handler.sendMessage(message);
		  break;
      case 2:
    	  handler.sendEmptyMessage(2);
		  break;
      case 3:
    	  handler.sendEmptyMessage(3);
		  break;
      case -1:
    	  handler.sendEmptyMessage(-1);
      }
	}
	
	
	/**
	 * 解析json字符串
	 * @param result
	 * @return 0 on success, 2 or 3 for those server codes, -1 otherwise
	 */
	private int parseJson(String result) {
		int state=-1;
		user = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Code 0 needs customerId, username and email. A missing one throws into the outer
			// catch, which returns -1 even though a User was already created.
			if (jsonObject.getInt("code") == 0) {
				user = new User();
				user.setCustomerId(jsonObject.getLong("customerId"));
				user.setUsername(jsonObject.getString("username"));
				user.setEmail(jsonObject.getString("email"));
				try {
					// The first non-empty avatar among big, middle and small is stored through
					// setSmall. For example, big "" and middle "m.jpg" stores "m.jpg". A missing
					// avatar object or key is caught here, so the login still succeeds without an
					// avatar.
					JSONObject jsonAvatar=jsonObject.getJSONObject("avatar");
                  if(jsonAvatar.getString("big")!=null&&jsonAvatar.getString("big").length()>0){
					user.setSmall(jsonAvatar.getString("big"));
                  }else if(jsonAvatar.getString("middle")!=null&&jsonAvatar.getString("middle").length()>0){
					user.setSmall(jsonAvatar.getString("middle"));
                  }else{
                  user.setSmall(jsonAvatar.getString("small"));
                  }
				} catch (Exception e) {
					e.printStackTrace();
				}
				state=0;
			}else  if(jsonObject.getInt("code")==2){
				state=2;
			}else if(jsonObject.getInt("code")==3){
				state=3;
			}
			return state;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

}
