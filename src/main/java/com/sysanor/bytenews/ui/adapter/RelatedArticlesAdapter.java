/*
 * Binds a caller-supplied list of RelatedArticles to rows that show only each article's title,
 * reusing recycled rows through the ViewHodler stored as the view tag. The adapter keeps the
 * caller's list reference, so changes the caller makes appear after notifyDataSetChanged. The list
 * must not be null, because getCount calls size on it.
 */
package com.sysanor.bytenews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.bean.RelatedArticles;

import java.util.List;

public class RelatedArticlesAdapter extends BaseAdapter{
	private List<RelatedArticles> relatedArticleslist;
	private LayoutInflater inflater;
	public RelatedArticlesAdapter(Context context,List<RelatedArticles> relatedArticleslist){
		this.relatedArticleslist=relatedArticleslist;
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return relatedArticleslist.size();
	}

	@Override
	public Object getItem(int position) {
		return relatedArticleslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the id is just the position.
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler=null;
		// A new row is inflated and its title view is looked up only when there is no recycled
		// view. Later calls read the holder back from the tag.
		if(convertView==null){
			hodler=new ViewHodler();
			convertView=inflater.inflate(R.layout.relatedarticles_list_item, null);
			hodler.text=(TextView) convertView.findViewById(R.id.related_title);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler) convertView.getTag();
		}
		hodler.text.setText(relatedArticleslist.get(position).getTitle());
				return convertView;
	}
	class ViewHodler
	{
		public ImageView img;
		public TextView text;
	}

}
