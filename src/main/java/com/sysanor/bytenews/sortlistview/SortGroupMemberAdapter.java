package com.sysanor.bytenews.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.bean.Band;

import java.util.List;

/**
 * Brand rows sorted by their sort letter. The first row of each letter shows the letter above
 * it. The row at currentSelect shows a check while selected is true.
 */
public class SortGroupMemberAdapter extends BaseAdapter {
	public int currentSelect = -1;
	public boolean selected = false;
	private List<Band> list;
	private LayoutInflater inflater;

	public SortGroupMemberAdapter(Context context, List<Band> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the first row whose sort letter is the given character code, or -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sort_band_item, parent, false);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView name = (TextView) convertView.findViewById(R.id.tv_band);
		ImageView check = (ImageView) convertView.findViewById(R.id.iv_band);
		Band band = list.get(position);
		if (position == getPositionForSection(band.getSortLetters().toUpperCase().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(band.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		name.setText(band.getName());
		check.setImageResource(currentSelect == position && selected
				? R.drawable.image_lixian_selected1 : R.drawable.image_lixian_unselected1);
		return convertView;
	}
}
