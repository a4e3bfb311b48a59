package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tencent Weibo sign-in screen. The sign-in service is not part of this app and no account is
 * signed in, so it returns RESULT_CANCELED at once and the caller stores nothing.
 */
public class TengXun_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
