/*
 * A screen for binding and unbinding Sina Weibo and Tencent Weibo accounts through ShareSDK.
 * Tapping an icon hands the bind or unbind to ShareEngine with a callback. When an account becomes
 * valid, the callback saves its user name and uid to the "ShareInfo" preferences. Either way, the
 * callback redraws that platform's view on the main thread. The view methods take validity from
 * ShareSDK and show the saved name cut to six characters.
 */
package com.sysanor.bytenews.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.elnotro.R;
import com.sysanor.bytenews.callbacks_interface.ShareEngineCallBack;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ShareEngine;

public class BangDingActivity extends BaseShareActivity {
	private ImageView bangding_img_sina, bangding_img_tt;
	private TextView sina_name,tt_name;
	private SharedPreferences mSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before initElements runs, because the view methods it may call read names from
		// these preferences.
		mSp = getSharedPreferences("ShareInfo", Context.MODE_PRIVATE);
		super.setContentView(R.layout.bangding_layout);
		ActivityManager.getInstance().addActivity(this);
		initElements();
		setListener();
	}

	private void setListener() {
		bangding_img_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareEngine.getSingleInstance().BindOrUnBindSina(BangDingActivity.this, new ShareEngineCallBack() {

					@Override
					public void onValidToInValid() {
						// Posted with runOnUiThread so the view is touched on the main thread,
						// whatever thread delivers the callback.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setOauthView_sina();
							}
						});

					}

					@Override
					public void onInValidToValid(String userName, String id) {
						// Saved before the redraw so setOauthView_sina reads the new name; the
						// stored name is not removed when the account later becomes invalid.
						mSp.edit().putString("sinaUser", userName).putString("sinauserUid",id).commit();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setOauthView_sina();
							}
						});
					}
				});

			}
		});

		bangding_img_tt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareEngine.getSingleInstance().BindOrUnBindTencent(BangDingActivity.this, new ShareEngineCallBack() {
					@Override
					public void onValidToInValid() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setOauthView_tencentWeibo();
							}
						});

					}

					@Override
					public void onInValidToValid(String userName, String id) {
						// Same order as for Sina: store the name and uid, then redraw.
						mSp.edit().putString("tencentUser", userName).putString("tencentuserUid",id).commit();// 保存
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setOauthView_tencentWeibo();
							}
						});
					}
				});

			}
		});

	}

	private void setOauthView_tencentWeibo() {
		String userName = mSp.getString("tencentUser", "");
		// Names longer than six characters are cut, so "abcdefgh" shows as "abcdef".
		if (userName != null && userName.length() > 6) {
			userName = userName.substring(0, 6);
		}
		Platform plat = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		// Validity comes from ShareSDK, not from the saved preferences, so a name left stored is
		// hidden once the platform is invalid.
		boolean isValid = plat.isValid();
		if (isValid) {
			bangding_img_tt.setBackgroundResource(R.drawable.bangding_select2);
			tt_name.setText(userName);
		} else {
			bangding_img_tt.setBackgroundResource(R.drawable.bangding_select);
			tt_name.setText("");
		}
	}

	protected void setOauthView_sina() {
		Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// Same pattern as the Tencent view, keyed on "sinaUser".
		boolean b = plat.isValid();
		String userName = mSp.getString("sinaUser", "");
		if (userName != null && userName.length() > 6) {
			userName = userName.substring(0, 6);
		}
		if (b) {
			if (bangding_img_sina != null && sina_name != null) {
				sina_name.setText(userName);
				bangding_img_sina.setBackgroundResource(R.drawable.bangding_select2);
			}
		} else {
			bangding_img_sina.setBackgroundResource(R.drawable.bangding_select);
			sina_name.setText("");
		}
	}

	private void initElements() {
		bangding_img_sina = (ImageView) findViewById(R.id.bangding_img_sina);
		bangding_img_tt = (ImageView) findViewById(R.id.bangding_img_tt);
		sina_name= (TextView) findViewById(R.id.sina_name);
		tt_name= (TextView) findViewById(R.id.tt_name);
		Platform plat_sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		boolean b = plat_sina.isValid();
		// At start each platform view is updated only when it is already valid; otherwise the
		// layout's defaults remain.
		if (b) {
			setOauthView_sina();
		}
		Platform plat = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		 boolean isValid = plat.isValid();
		 if(isValid) {
		 setOauthView_tencentWeibo();
		 }
		// The back button only closes this screen.
		ImageButton butBack = (ImageButton) findViewById(R.id.settingl_title_back);
		butBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}
}
