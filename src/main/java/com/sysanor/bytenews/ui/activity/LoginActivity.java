/*
 * Runs a login form whose button checks that both fields are non-blank, then starts LoginThread on
 * a worker thread and shows a progress dialog that touches outside it cannot dismiss. LoginThread
 * reports back through LoginHandler on the main looper by message code. Code 0 carries the User,
 * which closeThisActivity writes to the "loginInfo" preferences before either starting
 * SaveUserHeadThread for the avatar URL or posting code 4 itself. Code 4 dismisses the dialog and
 * finishes, while codes 2, 3 and -1 dismiss it and show an error toast. The back button finishes,
 * and the register button opens RegisterActivity.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.bean.User;
import com.sysanor.bytenews.task.LoginThread;
import com.sysanor.bytenews.task.SaveUserHeadThread;
import com.sysanor.bytenews.util.ActivityManager;
import com.weibo.sdk.android.util.ShowDialog;

public class LoginActivity extends Activity {

	private EditText login_username;
	private EditText login_pwd;
	private ImageButton login_but;
	private ImageButton res_but;
	private ImageButton yytuijian_title_back;

	/**
	 * Built on the main looper, so messages posted by the worker threads run handleMessage on the
	 * UI thread, where the dialog and toasts can be touched.
	 */
	private LoginHandler handler;

	/**
	 * Captured from the text fields at click time; check() validates them and LoginThread receives
	 * them.
	 */
	private String psw;
	private String username;

	/**
	 * Assigned only by message 0, just before closeThisActivity, which dereferences it without a
	 * null check.
	 */
	private User user;

	/**
	 * Created on each valid login click; every handler branch except 0 calls isShowing on it, so
	 * those messages assume a click has already created it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.login);

		ActivityManager.getInstance().addActivity(this);
		handler = new LoginHandler(getMainLooper());
		initElemenst();

		setListener();
	}

	/**
	 * Stores the logged-in state and profile fields, then picks the path that leads to finishing:
	 * an avatar download when a URL exists, or a direct code 4 when it does not.
	 */
	public void closeThisActivity() {

		SharedPreferences preferences = getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("islogin", true);
		editor.putLong("customerId", user.getCustomerId());
		editor.putString("username", user.getUsername());
		editor.putString("email", user.getEmail());
		editor.putString("small", user.getSmall());
		// commit writes synchronously, so the stored login is in place before any later message
		// finishes the activity.
		editor.commit();

		// A null or empty avatar URL skips the download; the customer id is passed as text, e.g.
		// 42 becomes "42".
		if (user.getSmall() != null && user.getSmall().length() > 0) {
			String url = user.getSmall();
			// 保存用户头像
			SaveUserHeadThread saveUserHeadThread = new SaveUserHeadThread(handler, url,
					"" + user.getCustomerId());
			Thread thread = new Thread(saveUserHeadThread);
			thread.start();
		} else {
			handler.sendEmptyMessage(4);
		}

	}

	private void setListener() {
		login_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = login_username.getText().toString();
				psw = login_pwd.getText().toString();
				// check() shows its own toast on failure, so an invalid form simply does nothing
				// more here.
				if (check()) {
					LoginThread loginThread = new LoginThread(handler, username, psw);
					Thread thread = new Thread(loginThread);
					thread.start();

					dialog = ShowDialog.getDialog(LoginActivity.this,
							R.style.dialog3, R.layout.plun_dialog_layout);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		});

	}

	/**
	 * Requires both values to be non-empty after trimming, so "  " fails. The username is tested
	 * first, so with both blank only the username toast appears.
	 */
	private boolean check() {
		boolean flag = false;
		if (username != null && username.trim().length() != 0) {
			if (psw != null && psw.trim().length() != 0) {
				flag = true;
			} else {
				ShowToast("密码不能为空");
			}
		} else {
			ShowToast("用户名不能为空");
		}
		return flag;
	}

	private void ShowToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	private void initElemenst() {
		login_username = (EditText) findViewById(R.id.login_username);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_but = (ImageButton) findViewById(R.id.login_but);
		res_but = (ImageButton) findViewById(R.id.res_but);
		yytuijian_title_back = (ImageButton) findViewById(R.id.yytuijian_title_back);
		yytuijian_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		res_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	private class LoginHandler extends Handler {
		public LoginHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes not listed here are ignored, leaving the dialog as it is.
			switch (msg.what) {
			case 0:
				user = (User) msg.obj;
				closeThisActivity();

				break;
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(LoginActivity.this, "用户名不存在", Toast.LENGTH_SHORT).show();
				break;

			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(LoginActivity.this, "用户名密码不匹配", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			// The terminal step of a successful login: the dialog is closed before the activity
			// finishes.
			case 4:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();
				break;
			}
		}
	}

}
