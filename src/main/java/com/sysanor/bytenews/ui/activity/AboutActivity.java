/*
 * Shows the about screen: it reads the installed package's versionName through PackageManager,
 * writes it after a fixed prefix into about_version, and the back button finishes the activity.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.util.ActivityManager;

/**
 * About screen: the app name and its version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		ActivityManager.getInstance().addActivity(this);
		// If the lookup of this app's own package fails, the version text stays as the layout
		// gives it and the screen still opens.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
