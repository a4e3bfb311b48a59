/*
 * Splash screen that waits two seconds, then opens LeadActivity on first run or MainActivity
 * otherwise, unless the user has tapped the splash ad. On create it also starts three background
 * requests whose results are stored in the "AdConfig" preferences. When the network is up, it
 * loads a fourth ad's HTML into a WebView. A link tap inside that WebView opens
 * DaHuaWebViewActivity and sets clickAd, which makes the pending delayed runnable return without
 * navigating. onStop drops pending runnables, and onRestart clears clickAd and schedules
 * navigation again.
 */
package com.sysanor.bytenews.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import com.elnotro.R;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends Activity {

	private Handler handler=new Handler();

	private WebView load_adv;
    /**
     * Set when the user taps a link in the splash ad; checked by the delayed navigation runnables
     * and reset in onRestart.
     */
    private boolean clickAd=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.loading);
		ActivityManager.getInstance().addActivity(this);
		doAdLogic();
 		getAd();
		// Defaults to true when never written, so launches go to LeadActivity until its button
		// stores false.
		boolean fristin2=getSharedPreferences("first", MODE_PRIVATE).getBoolean("fristin2", true);
		goToMainorGoToLead(fristin2);
		
	}
	
	private void goToMainorGoToLead(boolean isfristin2) {
		
		if (isfristin2) {
			goTolead();
		}else {
			goToMain();
		}
	}


	private void doAdLogic() {
		// Without a network, load_adv stays null and no ad is shown; navigation is still
		// scheduled.
		if (!HttpUtil.isNetworkAvailable(this)) {
			return;
		}
		initElements();		
	}
	
	private void goTolead() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// If the ad was tapped, this screen stays under the ad page, and onRestart
				// schedules navigation again when the user returns.
				if(clickAd()){
					return;
				}
				Intent intent=new Intent(LoadActivity.this,LeadActivity.class);
				startActivity(intent);
				finish();
			}
		},2000);
		
	}

	private void goToMain() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(clickAd()){
					return;
				}
				Intent intent=new Intent(LoadActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		},2000);

	}

	protected boolean clickAd() {
		return clickAd;
	}
	private void getAd() {
		
		// Each of the three tasks works the same way: fetch JSON, and when result is "succ" take
		// list.html (plus list.position for the last two), then store a flag and the HTML. Any
		// failure (null response, another result, JSON error) leaves html empty and writes only
		// the false flag, so a previously stored HTML string stays in the preferences.
		AsyncTask<String, Void, String> getAdDetailNewsStatus = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String advJson = HttpUtils.getURIData(params[0], null);
				String html = "";
				if (advJson != null) {
					try {
						JSONObject jsonObject = new JSONObject(advJson);
						if (jsonObject.getString("result").equals("succ")) {
							html = jsonObject.getJSONObject("list").getString(
									"html");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(html)) {
					getSharedPreferences("AdConfig", MODE_PRIVATE).edit()
							.putBoolean("ad_news_detail", true)
							.putString("ad_news_detail_js", html).commit();
				} else {
					getSharedPreferences("AdConfig", MODE_PRIVATE).edit()
							.putBoolean("ad_news_detail", false).commit();
				}
				return null;
			}

		};

		getAdDetailNewsStatus
				.execute("http://i.api.newsportal.example/cms/ad_v2.php?key=63");
		
		
		
		AsyncTask<String, Void, String> getAdNewsStatus = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String advJson = HttpUtils.getURIData(params[0], null);
				String html = "";
				String position = "";
				if (advJson != null) {
					try {
						JSONObject jsonObject = new JSONObject(advJson);
						if (jsonObject.getString("result").equals("succ")) {
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("list");
							html = jsonObject2.getString("html");
							// If list has html but no position, getString throws after html is
							// set, so the ad is stored as existing with an empty position.
							position = jsonObject2.getString("position");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(html)) {
					getSharedPreferences("AdConfig", MODE_PRIVATE).edit()
							.putBoolean("ad_single_exist", true)
							.putString("ad_single_js", html)
							.putString("ad_single_postion", position).commit();
				} else {
					getSharedPreferences("AdConfig", MODE_PRIVATE).edit()
							.putBoolean("ad_single_exist", false).commit();
				}
				return null;
			}

		};

		getAdNewsStatus
				.execute("http://i.api.newsportal.example/cms/ad_v2.php?key=64");
		
		
		
		AsyncTask<String, Void, String> getAdHomeStatus = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String advJson = HttpUtils.getURIData(params[0], null);
				String html = "";
				String position = "";
				if (advJson != null) {
					try {
						JSONObject jsonObject = new JSONObject(advJson);
						if (jsonObject.getString("result").equals("succ")) {
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("list");
							html = jsonObject2.getString("html");
							position = jsonObject2.getString("position");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(html)) {
					getSharedPreferences("AdConfig", MODE_PRIVATE).edit()
							.putBoolean("ad_double_exist", true)
							.putString("ad_double_js", html)
							.putString("ad_double_postion", position).commit();
				} else {
					getSharedPreferences("AdConfig", MODE_PRIVATE).edit()
							.putBoolean("ad_double_exist", false).commit();
				}
				return null;
			}

		};

		getAdHomeStatus
				.execute("http://i.api.newsportal.example/cms/ad_v2.php?key=65");		
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void initElements() {
		load_adv=(WebView) findViewById(R.id.load_adv);
		WebSettings webSettings = load_adv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every navigation the ad page starts is sent to DaHuaWebViewActivity; returning true
		// keeps the splash WebView from loading it.
		load_adv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(LoadActivity.this, DaHuaWebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				LoadActivity.this.clickAd=true;
				return true;
			}
		});

		
		AsyncTask<String, Void, String> getAdCenterStatus = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String html = getHtml(params);
				return html;
			}

			@Override
			protected void onPostExecute(String html) {
				// onPostExecute runs on the UI thread, so the WebView is touched only there; an
				// empty result leaves it blank.
				if (!TextUtils.isEmpty(html)) {
					load_adv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				}
			}
		};
		getAdCenterStatus
				.execute("http://i.api.newsportal.example/cms/ad_v2.php?key=84");
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onRestart() {
		// Re-runs the splash flow on return: reloads the splash ad, clears the tap flag and
		// schedules navigation again; the three config requests are not repeated.
		doAdLogic();
		clickAd=false;
		boolean fristin2=getSharedPreferences("first", MODE_PRIVATE).getBoolean("fristin2", true);
		goToMainorGoToLead(fristin2);
		super.onRestart();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Drops the pending navigation runnable so it cannot fire while another activity covers
		// this one; onRestart schedules it again.
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}


	/**
	 * Same parse as the first config task: returns list.html when result is "succ", otherwise an
	 * empty string.
	 */
	private String getHtml(String... params) {
		String advJson = HttpUtils.getURIData(params[0], null);
		String html = "";
		if (advJson != null) {
			try {
				JSONObject jsonObject = new JSONObject(advJson);
				if (jsonObject.getString("result").equals("succ")) {
					html = jsonObject.getJSONObject("list").getString("html");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return html;
	}
}
