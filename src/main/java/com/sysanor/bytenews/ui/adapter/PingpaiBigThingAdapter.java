/*
 * Shows each string of the given list as the label of a button row, reusing recycled rows through
 * a ViewHolder stored in the view tag.
 */
package com.sysanor.bytenews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.elnotro.R;

import java.util.ArrayList;

public class PingpaiBigThingAdapter extends BaseAdapter {
	private ArrayList<String> pingpaiBigthing;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the caller's list itself, so later changes to it appear once the adapter is refreshed;
	 * a null list makes getCount throw.
	 */
	public PingpaiBigThingAdapter(Context context,
			ArrayList<String> pingpaiBigthing) {
		this.pingpaiBigthing = pingpaiBigthing;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return pingpaiBigthing.size();
	}

	@Override
	public Object getItem(int position) {
		return pingpaiBigthing.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ityejiebigthis_pingpai,
					null);
			viewHolder.pingpai_item_view = (Button) convertView
					.findViewById(R.id.pingpai_item_view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The label is set on every call, since a recycled row still carries the previous label.
		viewHolder.pingpai_item_view.setText(pingpaiBigthing.get(position));

		return convertView;
	}

	private static class ViewHolder {

		public Button pingpai_item_view;

	}
}
