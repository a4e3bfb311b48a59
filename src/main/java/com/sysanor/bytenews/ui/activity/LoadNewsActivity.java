/*
 * Opens the article whose id arrives in the "arId" extra in NewsDetailActivity, passed as
 * "articleId" with apiId "73", then finishes without showing a layout of its own.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elnotro.wxapi.NewsDetailActivity;
import com.sysanor.bytenews.util.ActivityManager;

public class LoadNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		// Posting delays the launch until onCreate has returned.
		new Handler().post(new Runnable() {
			public void run() {
				Intent intent = new Intent(LoadNewsActivity.this, NewsDetailActivity.class);
				String arId = getIntent().getStringExtra("arId");
				intent.putExtra("articleId", arId);
				intent.putExtra("apiId", "73");
				startActivity(intent);
				finish();
			}
		});
	}

}
