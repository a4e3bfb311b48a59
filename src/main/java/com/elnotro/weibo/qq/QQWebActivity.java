package com.elnotro.weibo.qq;

import android.app.Activity;
import android.os.Bundle;

/**
 * Older Tencent Weibo sign-in screen. The sign-in service is not part of this app and no account
 * is signed in, so it returns RESULT_CANCELED at once.
 */
public class QQWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
