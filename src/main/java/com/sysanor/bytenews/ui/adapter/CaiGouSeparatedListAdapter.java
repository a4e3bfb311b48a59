package com.sysanor.bytenews.ui.adapter;

import android.content.Context;

/**
 * The sectioned list of a purchasing topic page; see SeparatedListAdapter.
 */
public class CaiGouSeparatedListAdapter extends SeparatedListAdapter {

	public CaiGouSeparatedListAdapter(Context context) {
		super(context);
	}
}
