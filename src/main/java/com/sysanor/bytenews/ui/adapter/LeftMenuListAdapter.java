package com.sysanor.bytenews.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One plain text row per menu label.
 */
public class LeftMenuListAdapter extends ArrayAdapter<String> {

	public LeftMenuListAdapter(List<String> list, Context context) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
