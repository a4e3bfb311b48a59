/*
 * Fills the user screen from the "loginInfo" preferences: name and email go into text views and
 * the avatar is decoded from a jpg named after the stored customerId. Logout wipes every key of
 * those preferences, reports RESULT_OK and closes; back closes with no result set.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.util.ActivityManager;

import java.io.File;

/**
 * Shows the signed-in user (name, email and avatar from "loginInfo"); logging out clears "loginInfo".
 */
public class ShowUserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_user_info_layout);
		ActivityManager.getInstance().addActivity(this);
		// Held as final so the logout listener clears this same preferences object; with no stored
		// customerId the file name is built from 0.
		final SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		((TextView) findViewById(R.id.user_info_name)).setText(sp.getString("username", ""));
		((TextView) findViewById(R.id.user_info_email)).setText(sp.getString("email", ""));
		// The same avatar file the user menu reads: FILE_DIR/<customerId>.jpg
		Bitmap bitmap = BitmapFactory.decodeFile(FileName.FILE_DIR + File.separator + sp.getLong("customerId", 0) + ".jpg");
		// decodeFile gives null when the file is missing or cannot be decoded, for example before
		// any avatar was saved, so the layout's own image stays.
		if (bitmap != null) {
			((ImageView) findViewById(R.id.user_info_img)).setImageBitmap(bitmap);
		}
		findViewById(R.id.user_info_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.user_info_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the preferences are already empty when the
				// caller handles RESULT_OK.
				sp.edit().clear().commit();
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
