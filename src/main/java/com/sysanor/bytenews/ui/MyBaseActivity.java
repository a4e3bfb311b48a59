package com.sysanor.bytenews.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elnotro.ElnoTroApplication;

public class MyBaseActivity extends Activity {

	private ElnoTroApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       Application app = getApplication();
	       // The field is set only for a ElnoTroApplication; otherwise it stays null.
	       if (app instanceof ElnoTroApplication) {
	          application = (ElnoTroApplication) app;
	       }
	}
}
