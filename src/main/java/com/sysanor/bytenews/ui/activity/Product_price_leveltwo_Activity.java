/*
 * Shows one level of product categories taken from the "mCatalogDataList" parcelable list extra.
 * The title is the first item's father name. Tapping an item opens ProductCategoryActivity with
 * that item in the "data" extra. The extra must hold at least one item, because index 0 is read
 * for the title before the list is built.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.bean.ProducLibChild;

import java.util.ArrayList;

public class Product_price_leveltwo_Activity extends Activity implements
		OnItemClickListener {
	private String tag = "Product_price_leveltwo_Activity";
	private ArrayList<Parcelable> mDataList;

	private ListView lv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_price_leveltwon_);
		findViewById(R.id.public_title_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Product_price_leveltwo_Activity.this.finish();

					}
				});
		// Every element is later cast to ProducLibChild, both here for the title and in the
		// adapter and click handler.
		mDataList = getIntent()
				.getParcelableArrayListExtra("mCatalogDataList");
		((TextView) findViewById(R.id.tv_title)).setText(((ProducLibChild) mDataList
				.get(0)).getFatherName());
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setAdapter(new Myadapter());
		lv_content.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes the extra directly, because the adapter shows the items in
		// the same order.
		ProducLibChild childData = (ProducLibChild) mDataList.get(position);

		Intent intent = new Intent();
		intent.setClass(Product_price_leveltwo_Activity.this,
				ProductCategoryActivity.class);
		intent.putExtra("data", childData);
		startActivity(intent);

	}

	/**
	 * 二级分类列表Adapter
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call, without reusing convertView, and shows the item's
			// name.
			ProducLibChild childData = (ProducLibChild) mDataList.get(position);
			View view = getLayoutInflater().inflate(
					R.layout.product_lib_cat_item, parent, false);
			TextView tv = (TextView) view.findViewById(R.id.tv_item);
			tv.setText(childData.getName());

			return view;
		}

	}

}
