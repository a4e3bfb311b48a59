// Stand-in for ShareSDK's Platform: no server can be reached, so authorize() and share() report
// onError, unless a test sets signInUser; a signed-in account is kept in preferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashMap;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;
	/** Set by a test to the user name authorize() signs in; null: nothing can be reached. */
	public static String signInUser;
	/** What the last share() was asked to send, for a test to read. */
	public static ShareParams lastShared;

	private final SharedPreferences accounts;
	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.accounts = context.getSharedPreferences("sharesdk_accounts", Context.MODE_PRIVATE);
		this.name = name;
	}

	public boolean isValid() {
		return accounts.contains(name);
	}

	public void removeAccount() {
		accounts.edit().remove(name).commit();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (signInUser != null) {
			accounts.edit().putString(name, signInUser).commit();
		}
		report(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		lastShared = params;
		report(ACTION_SHARE);
	}

	private void report(int action) {
		if (signInUser != null && isValid()) {
			listener.onComplete(this, action, new HashMap<String, Object>());
		} else {
			listener.onError(this, action, new IOException(name + " cannot be reached"));
		}
	}

	public Db getDb() {
		return new Db();
	}

	/** The signed-in account; the user id is the user name. */
	public class Db {
		public String getUserName() {
			return accounts.getString(name, null);
		}

		public String getUserId() {
			return getUserName();
		}
	}

	public static class ShareParams {
		public String text;
		public String imagePath;

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
