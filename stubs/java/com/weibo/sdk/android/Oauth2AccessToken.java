// Stand-in for the old Sina Weibo SDK's access token: valid while it has a token and a
// non-zero expiry.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private final String expiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresIn = expiresIn;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn);
	}
}
