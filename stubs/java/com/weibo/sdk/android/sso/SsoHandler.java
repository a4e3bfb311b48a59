// Stand-in for the old Sina Weibo SDK's SSO handler: no Weibo client or server can be reached,
// so authorize() reports onError.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onError(new WeiboDialogError("Sina Weibo cannot be reached"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
