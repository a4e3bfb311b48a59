/*
 * Provides a bottom-anchored share dialog with buttons for Sina Weibo, Tencent Weibo, WeChat
 * friends and WeChat Moments, plus a cancel button, and routes each tap through a readiness check
 * to a per-platform body hook. onCreate initializes ShareSDK and inflates the dialog once, and
 * doShare shows it and wires the buttons. Each platform path asks isSharePrepared and falls back
 * to doShareNotPrepared when it is false. For Weibo, a platform that is not yet valid starts a
 * binding flow through ShareEngine; otherwise the matching _Body method runs. The hooks here are
 * empty or only dismiss the dialog, so share content must come from overriding them.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.elnotro.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.util.ShareEngine;

public class BaseShareActivity extends Activity {
	// 微信开放平台的AppID
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	// 分享相关的变量
	protected boolean sharedFlag = false;

	/**
	 * @Title:sharePrepared
	 * @Description: 判断分享的内容是否准备好
	 * @return Boolean 返回类型
	 */
	protected boolean sharePrepared() {
		return sharedFlag;
	}

	protected String textSharde;

	// 封装requst
	protected String buildTransaction(final String type) {
		// Prefixes the current time in milliseconds with the given type, so "img" becomes "img"
		// followed by the millisecond digits, and a null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 微信分享
	protected IWXAPI api;

	// 新浪微博sso授权信息
	protected SinaUserInfo sina_info;
	protected Handler handler;
	// 分享对话框
	protected Dialog dialog_fenxiang;
	protected View fenxiang_view;

	/**
	 * Builds the dialog and its view once per activity instance; doShare and every share path use
	 * dialog_fenxiang and fenxiang_view, so this must have run before any of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 分享SDK
		ShareSDK.initSDK(this);

		// 设置分享对话框
		dialog_fenxiang = new Dialog(this, R.style.dialog);
		fenxiang_view = LayoutInflater.from(this).inflate(
				R.layout.fenxiang_dialog, null);
		dialog_fenxiang.setContentView(fenxiang_view);
		Window mywindow = dialog_fenxiang.getWindow();
		// Anchors the dialog window to the bottom edge of the screen.
		mywindow.setGravity(Gravity.BOTTOM);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 
	 * @Title:doTencentWeiboShareLogic
	 * @Description: 腾讯微博分享的逻辑
	 * @return void 返回类型
	 */
	protected void doTencentWeiboShareLogic() {
		// The intent built below is not started here; it is handed to the body hook, which decides
		// what to do with it.
		if (isSharePrepared()) {
			Intent intent_tweibo = new Intent(BaseShareActivity.this,
					WeiboShareActivity.class);
			Platform tencentWeibo = ShareSDK.getPlatform(TencentWeibo.NAME);

			// When authorization is missing, binding starts with no callback and the dialog stays
			// open, so this method does not carry on with the share after binding.
			if (!tencentWeibo.isValid()) {
				Toast.makeText(BaseShareActivity.this, "腾讯微博授权中，请等待...",
						Toast.LENGTH_SHORT).show();
				ShareEngine.getSingleInstance().BindOrUnBindTencent(
						BaseShareActivity.this, null);
			} else {
				// 腾讯微博分享的主要内容
				doTencetWeiboShare_Body(intent_tweibo);
				if (dialog_fenxiang.isShowing()) {
					dialog_fenxiang.dismiss();
				}
			}
		} else {
			doShareNotPrepared();
		}
	}
	
	protected void doTencetWeiboShare_Body(Intent intent){};

	protected void doShareNotPrepared() {};
	
	/**
	 * Defaults to false, so without an override every share path ends in doShareNotPrepared.
	 */
	protected boolean isSharePrepared() {
		return false;
	};


	/**
	 * 
	 * @Title: doweixinFriendCircleShare
	 * @Description: 微信朋友圈分享
	 * @return void 返回类型
	 */
	protected void doweixinFriendCircleShare() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		// A client is created, unregistered, then created again; only the second instance is kept
		// in api and passed to the body hook.
		api.unregisterApp();
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		if (isSharePrepared()) {
			doWeixinFriendCircleShare_Body(api);
		} else {
			doShareNotPrepared();
		}
	}

	/**
	 * An override replaces this dismissal unless it calls super.
	 */
	protected void doWeixinFriendCircleShare_Body(IWXAPI api){
		if (dialog_fenxiang.isShowing()) {
			dialog_fenxiang.dismiss();
		}
	};

	/**
	 * 
	 * @Title:doSinaWeiboShare
	 * @Description: 新浪微博的分享
	 * @return void 返回类型
	 */
	protected void doSinaWeiboShare() {
		if (isSharePrepared()) {
			// 新浪微博认证方式
			Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);

			// Unlike the Tencent path, the dialog is closed below whether sharing or binding was
			// started.
			if (platform.isValid()) {
				doSinaWeiboShare_Body();
			} else {
				ShareEngine.getSingleInstance().BindOrUnBindSina(
						BaseShareActivity.this, null);
			}
			if (dialog_fenxiang.isShowing()) {
				dialog_fenxiang.dismiss();
			}
		} else {
			doShareNotPrepared();
		}
	}

	protected void doSinaWeiboShare_Body(){
	};
	
	/**
	 * 
	 * @Title: doweixinFriendShare
	 * @Description: 微信好友分享
	 * @return void 返回类型
	 */
	protected void doweixinFriendShare() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		api.unregisterApp();
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		if (isSharePrepared()) {
			doweixinFriendShare_Body(api);
			// The default body has already dismissed the dialog, so the isShowing check turns this
			// second dismissal into a no-op.
			if (dialog_fenxiang.isShowing()) {
				dialog_fenxiang.dismiss();
			}
		} else {
			doShareNotPrepared();
		}
	}

	protected void doweixinFriendShare_Body(IWXAPI api){
		if (dialog_fenxiang.isShowing()) {
			dialog_fenxiang.dismiss();
		}
	};

	/**
	 * 分享对话框的初始化
	 */
	protected void doShare() {
		// Listeners are set again on every call; setOnClickListener replaces the previous one, so
		// repeated calls do not stack handlers.
		dialog_fenxiang.show();
		ImageButton sina_weibo = (ImageButton) fenxiang_view
				.findViewById(R.id.sina_weibo);
		sina_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doSinaWeiboShare();
			}
		});

		ImageButton tt_weibo = (ImageButton) fenxiang_view
				.findViewById(R.id.tt_weibo);
		tt_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doTencentWeiboShareLogic();
			}
		});

		ImageButton tt_weixin = (ImageButton) fenxiang_view
				.findViewById(R.id.tt_weixin);
		tt_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doweixinFriendShare();
			}
		});

		ImageButton tt_weixinpyq = (ImageButton) fenxiang_view
				.findViewById(R.id.tt_weixinpyq);
		tt_weixinpyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doweixinFriendCircleShare();
			}
		});

		ImageButton fxiang_cencle = (ImageButton) fenxiang_view
				.findViewById(R.id.fxiang_cencle);
		fxiang_cencle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_fenxiang.dismiss();
			}
		});
	}

}
