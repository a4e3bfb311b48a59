/*
 * Opens the web page whose address arrives in the intent extra "url" inside a WebView. JavaScript,
 * built-in zoom and wide viewport are turned on. Page progress drives both the window progress and
 * a ProgressBar. Links keep loading in the same view, the back key steps back through the page
 * history first, and the refresh button reloads the current page. The handler shows toasts for
 * codes 2 and 3.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.util.ActivityManager;

/**   
 * @Description: = = = = = = = = = = = = = = = 图片内容详情 = = = = = = = = = = = = = = = 
 */
public class DaHuaWebViewActivity extends Activity{
	
	private WebView webView;//内容
	private ImageButton flush;//刷新按钮
	private ProgressBar probar;
	private ImageButton public_title_back;//返回按钮
	
	private DaHuaInfoHandler handler;//handler处理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dahua_webview_layout);
		ActivityManager.getInstance().addActivity(this);//activity生命周期管理
		
		webView = (WebView)findViewById(R.id.dahua_webview);
		flush = (ImageButton)findViewById(R.id.flush);
		probar = (ProgressBar)findViewById(R.id.probar);
		
		// Created on the main looper so any toast it shows runs on the UI thread; codes other than
		// 2 and 3 do nothing.
		handler = new DaHuaInfoHandler(Looper.getMainLooper());
		
		//获取
		String url = getIntent().getStringExtra("url");
		
		public_title_back = (ImageButton)findViewById(R.id.public_title_back);//返回按钮
		// Called only after webView, flush and probar have been found, since initDate uses all
		// three.
		initDate(url);
		
		public_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	public void initDate(String imgUrl) {			
		probar.setVisibility(View.VISIBLE);
		
		WebSettings setting = webView.getSettings();//获取WebView的初始设置
		
		final Activity activity = this;
		
		setting.setBuiltInZoomControls(true);//设置支持缩放
		setting.setUseWideViewPort(true);//支持双击缩放
		setting.setJavaScriptEnabled(true);// 支持JavaScript
		
		//设置加载进度条
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Window progress runs from 0 to 10000 while WebView reports 0 to 100, so the
				// value is multiplied by 100; 45 percent becomes 4500.
				activity.setProgress(newProgress*100);
				probar.setProgress(newProgress);
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {//监听事件处理
			 @Override  
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				  // Loading the URL here and returning true keeps link clicks inside this WebView
				  // instead of handing them to another app.
				  view.loadUrl(url); 
				  return true;  
			 }  
		});
		
		webView.loadUrl(imgUrl);
		webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isBack = false;
				// Only the key-down of the back key is consumed, and only while there is history;
				// otherwise false lets the activity handle back and close.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();// 返回前一个页面
						isBack = true;
					}
				}
				return isBack;
			}
		});

		flush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//调用刷新
				webView.reload();
			}
		});
	}
	/**   
	 * @Description: handler处理
	 */
	private class DaHuaInfoHandler extends Handler{

		public DaHuaInfoHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 2:
				Toast.makeText(DaHuaWebViewActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DaHuaWebViewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
}
