package com.sysanor.bytenews.ui.adapter;

import android.content.Context;

/**
 * The pushed articles list, in sections by day; see SeparatedListAdapter.
 */
public class MyPushSeparatedListAdapter extends SeparatedListAdapter {

	public MyPushSeparatedListAdapter(Context context) {
		super(context);
	}
}
