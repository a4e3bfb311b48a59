/*
 * Runs a sign-up screen. On creation it starts a background thread to fetch a verification image.
 * On submit it validates four fields and, if they pass, starts a posting thread and shows a
 * blocking dialog. Both threads report back through RegisterHandler. Its message codes either show
 * the image, or dismiss the dialog and toast, finishing the activity on success. The click
 * listener copies the field texts into name1 to code1 before checkNull reads them, and dialog
 * stays null until the first valid submit.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.task.GetCodeThread;
import com.sysanor.bytenews.task.PostRegisterThread;
import com.sysanor.bytenews.util.ActivityManager;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	private EditText name;
	private EditText email;
	private EditText password;
	private EditText code;
	private ImageView code_image;
	private ProgressBar progress;
	
	private Button sub;
	private String name1;
	private String email1;
	private String password1;
	private String code1;
	
	private RegisterHandler handler;
	private Bitmap bitmap;
	private ImageButton qiye_title_back;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.register_layout);
		initElements();
		// Created on the main thread, so the no-argument Handler binds to its looper and
		// handleMessage runs where views may be touched.
		handler = new RegisterHandler();
		ActivityManager.getInstance().addActivity(this);
		/**
		 * 获取验证码
		 */
		GetCodeThread codeThread = new GetCodeThread(this, handler);
		Thread thread = new Thread(codeThread);
		thread.start();
		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name1 = name.getText().toString();
				email1 = email.getText().toString();
				password1 = password.getText().toString();
				code1 = code.getText().toString();
				// The posting thread gets trimmed values, matching what checkNull validated.
				if (checkNull()) {
					PostRegisterThread postRegisterThread = new PostRegisterThread(
							RegisterActivity.this, handler, name1.trim(),
							email1.trim(), password1.trim(), code1.trim());
					Thread thread = new Thread(postRegisterThread);
					thread.start();
					dialog = ShowDialog.getDialog(RegisterActivity.this,
							R.style.dialog3, R.layout.plun_dialog_layout);
					// The dialog stays up until a handler message dismisses it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		});
	}

	/**
	 * Called from the handler after case 2 has stored the fetched image in bitmap.
	 */
	public void initData() {
		code_image.setImageBitmap(bitmap);
	}

	/**
	 * Rules run in field order and stop at the first failure, which toasts and returns false. For
	 * example, a name of "  ab " trims to length 2 and gives the too-short toast. Emptiness and
	 * length are checked before the patterns, so the patterns see only trimmed values within
	 * bounds.
	 */
	private boolean checkNull() {
		boolean z = false;
		if ((this.name1 == null) || (this.name1.trim().length() == 0)) {
			ShowToast("用户名不能为空");
		} else if (this.name1.trim().length() < 3) {
			ShowToast("用户名过短");
		} else if (this.name1.trim().length() > 20) {
			ShowToast("用户名过长");
		} else if (!checkUsername(this.name1.trim()).booleanValue()) {
			ShowToast("用户名格式不正确");
		} else if ((this.email1 == null) || (this.email1.trim().length() == 0)) {
			ShowToast("邮箱不能为空");
		} else if (!checkEmailNumber(this.email1.trim()).booleanValue()) {
			ShowToast("邮箱格式不正确");
		} else if ((this.password1 == null)
				|| (this.password1.trim().length() == 0)) {
			ShowToast("密码不能为空");
		} else if (this.password1.trim().length() < 6) {
			ShowToast("密码过短");
		} else if (this.password1.trim().length() > 20) {
			ShowToast("密码过长");
		} else if (!checkPassword(this.password1.trim()).booleanValue()) {
			ShowToast("密码格式不正确");
		} else if ((this.code1 == null) || (this.code1.trim().length() == 0)) {
			ShowToast("验证码不能为空");
		} else if (!checkCode(this.code1.trim())) {
			ShowToast("验证码格式不正确");
		} else {
			z = true;
		}
		return z;
	}

	private boolean checkCode(String code) {
		// One or more whole groups of four digits: "1234" and "12345678" match, "123" and "12345"
		// do not.
		String regex = "^(([0-9]){4})+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(code);
		return matcher.matches();
	}

	private Boolean checkPassword(String pwd) {
		// The repeated group allows any length of six or more letters, digits or underscores; the
		// 20-character cap comes from checkNull.
		String regex = "^(([a-zA-Z0-9]|[_]){6,20})+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}

	private Boolean checkUsername(String username) {
		// Either alternative may repeat. The first takes 3 to 20 letters, digits or "_.-"; the
		// second takes 2 to 10 Chinese characters, letters or digits, so a three-character Chinese
		// name matches.
		String regex = "^(([a-zA-Z0-9]|[_.-]){3,20}|[一-龥a-zA-Z0-9]{2,10})+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(username);
		return matcher.matches();
	}

	private Boolean checkEmailNumber(String emailnumber) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(emailnumber);
		return matcher.matches();
	}

	private void initElements() {
		this.name = ((EditText) findViewById(R.id.name));
		this.email = ((EditText) findViewById(R.id.email));
		this.password = ((EditText) findViewById(R.id.password));
		this.code = ((EditText) findViewById(R.id.code));
		this.code_image = ((ImageView) findViewById(R.id.code_image));
		this.progress = ((ProgressBar) findViewById(R.id.progress));
		this.sub = ((Button) findViewById(R.id.sub));
		this.qiye_title_back = ((ImageButton) findViewById(R.id.qiye_title_back));
		this.qiye_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
	}

	private void ShowToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The default view is reused, and a TextView is added only when that view exists with no
		// children.
		LinearLayout toastView = (LinearLayout) toast.getView();
		TextView textView = new TextView(this);
		textView.setText(text);
		// A text toast has no view of its own from Android 11 (targetSdk 30) on.
		if (toastView != null && toastView.getChildCount() == 0) toastView.addView(textView, 0);
		toast.show();
	}

	private class RegisterHandler extends Handler {
		private RegisterHandler() {
		}

		/**
		 * Cases 4, 5 and 6 behave alike, each toasting the String carried in obj.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (progress.isShown()) {
					progress.setVisibility(View.GONE);
				}
				// The null check is needed here because a network failure from the image fetch can
				// arrive before any submit has created the dialog.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ShowToast("网络异常");
				break;
			case 2:
				if (progress.isShown()) {
					progress.setVisibility(View.GONE);
				}
				// The Bitmap is kept in the field so initData can place it.
				bitmap = (Bitmap) msg.obj;
				initData();
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ShowToast("注册成功!");
				// Closes the screen once registration succeeds.
				finish();
				break;
			case 4:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String regMsg = (String) msg.obj;
				ShowToast(regMsg);
				break;
			case 5:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				regMsg = (String) msg.obj;
				ShowToast(regMsg);
				break;
			case 6:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				regMsg = (String) msg.obj;
				ShowToast(regMsg);
				break;
			}
		}
	}
}
