/*
 * Shows a columnist's articles in a list, one row per article. getCount, getItem and getView all
 * read the shared listItem directly, so an article added by addNewsItem is counted and drawn on
 * the list's next layout pass; addNewsItem itself only appends and does not notify the list. The
 * item id is simply the position.
 */
package com.sysanor.bytenews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.util.StringUtils;

import java.util.List;

/**
 * Article rows of a columnist's page: title, digest and a friendly time, no picture. The list
 * passed in is kept, not copied, so addNewsItem also changes the caller's list.
 */
public class RightWatchAdapter extends BaseAdapter {
	private List<Actile> listItem;
	private LayoutInflater inflater;

	/**
	 * listItem must not be null, because getCount calls size() on it.
	 */
	public RightWatchAdapter(Context context, List<Actile> listItem) {
		inflater = LayoutInflater.from(context);
		this.listItem = listItem;
	}

	public void addNewsItem(Actile newsitem) {
		listItem.add(newsitem);
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, since every row comes from the same layout and so
		// holds the same three TextViews.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.right_watch_list_item, parent, false);
		}
		Actile actile = listItem.get(position);
		((TextView) convertView.findViewById(R.id.right_watch_title)).setText(actile.getTitle());
		((TextView) convertView.findViewById(R.id.right_watch_digest)).setText(actile.getDigest());
		((TextView) convertView.findViewById(R.id.right_watch_time))
				.setText(StringUtils.friendly_time(actile.getDisplayTime()));
		return convertView;
	}
}
