// Stand-in for the old Sina Weibo SDK's users API: no server can be reached, so show() reports
// onIOException.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		listener.onIOException(new IOException("Sina Weibo cannot be reached"));
	}
}
