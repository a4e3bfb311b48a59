/*
 * Hosts one HomePageFragment by replacing the contents of the R.id.fragment container in onCreate.
 * commitAllowingStateLoss commits even after state has been saved, and such a transaction may be
 * lost if the activity is restored.
 */
package com.sysanor.bytenews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.elnotro.R;
import com.sysanor.bytenews.ui.fragment.HomePageFragment;

/**
 * 这是个向外提供fragment的activity
 * 
 */
public class LeftActivityByteWatch extends FragmentActivity
{

	private HomePageFragment homePager;
	private FragmentTransaction transaction;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.leftactivitybytewatch_layout);
		homePager = new HomePageFragment();
		// 开启一个管理fragment的事务
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment, homePager);
		transaction.commitAllowingStateLoss();
	}
	

}
