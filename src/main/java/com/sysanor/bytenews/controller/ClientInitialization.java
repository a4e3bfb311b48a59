/*
 * Runs client start-up for ClientController, taking the shared ClientContext, either an Activity
 * or a Context, and an optional Handler. init calls loadConfig. updateBusinessData and
 * compareProgramVersion each block the calling thread, and sendMessage posts a status bundle to
 * the handler.
 */
package com.sysanor.bytenews.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ClientInitialization {

	private static final String TAG = "--ClientInitialization--";

	private ClientContext clientContext;
	private Activity activity;
	private Handler handler;
	private AssetManager assetManager;
	private Context ctx = null;

	/**
	 * 构造方法
	 * 
	 * @param clinetContext
	 * @param activity
	 * @param handler
	 */
	public ClientInitialization(ClientContext clinetContext, Activity activity,
			Handler handler) {
		this.clientContext = clinetContext;
		this.activity = activity;
		this.handler = handler;
		// The activity must be non-null because its assets are fetched here; a null one throws a
		// NullPointerException, which ClientController.init catches and prints.
		assetManager = this.activity.getAssets();
	}

	/**
	 * 构造方法
	 * 
	 * @param clinetContext
	 * @param context
	 * @param handler
	 */
	public ClientInitialization(ClientContext clinetContext, Context context,
			Handler handler) {
		this.clientContext = clinetContext;
		this.activity = null;
		this.handler = handler;
		ctx = context;
		assetManager = ctx.getAssets();
	}

	/**
	 * 客户端初始化
	 * 
	 * @throws Exception
	 *             Exception
	 */
	public void init() throws Exception {
		loadConfig();
	}

	
	/**
	 * 加载系统参数配置文件
	 */
	private void loadConfig() {

	}

	/**
	 * 更新业务数据
	 * 
	 * @throws Exception
	 *             Exception
	 */
	public void updateBusinessData() throws Exception {
		try {
			// Blocks the calling thread for 1.5 seconds; an interrupt is caught and printed rather
			// than passed on.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 比较版本
	 * 
	 * @throws Exception
	 *             Exception
	 */
	public void compareProgramVersion() throws Exception {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param what
	 *            Handler类型
	 * @param text
	 *            展示内容
	 */
	public void sendMessage(int what, String text) {
		// The receiving Handler finds the type under the key Value and the text under Text;
		// handler must be the non-null one given to the constructor.
		Message mesg = new Message();
		Bundle bun = new Bundle();
		bun.putInt("Value", what);
		bun.putString("Text", text);
		mesg.setData(bun);
		handler.sendMessage(mesg);
	}

}
