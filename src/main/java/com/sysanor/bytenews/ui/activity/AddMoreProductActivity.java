/*
 * Lists the product catalog passed in the "productList" extra in an expandable list. Each group is
 * a ProductLibCatalogListChild and each child a ProducLibChild. Tapping a child flips a boolean in
 * the "productState" preferences, under a key built from the child's id, kw and brandid, and
 * copies the new state into the child's default_ field. getChildView shows a child as selected
 * when default_ is "1" or its stored boolean is true. Items whose keep field is "1" cannot be
 * toggled.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.bean.ProducLibChild;
import com.sysanor.bytenews.bean.ProductLibCatalogListChild;

import java.util.ArrayList;

public class AddMoreProductActivity extends Activity {
	/**
	 * Group icons are chosen by setGroupImageView from a 1-based number, so that number must be 1
	 * to 11.
	 */
	private int[] mCatatlogImageArray = { R.drawable.im_catalog_01, R.drawable.im_catalog_02, R.drawable.im_catalog_03, R.drawable.im_catalog_04, R.drawable.im_catalog_05, R.drawable.im_catalog_06, R.drawable.im_catalog_07, R.drawable.im_catalog_08, R.drawable.im_catalog_09, R.drawable.im_catalog_10, R.drawable.im_catalog_11 };
	/**
	 * Every element is cast to ProductLibCatalogListChild, and its children to ProducLibChild,
	 * wherever it is read.
	 */
	private ArrayList<Parcelable> product_list;
	private ExpandableListView eplvProductList;
	private MyAdapter adapter;
	private String tag = "AddMoreProductActivity";
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set before anything else, so the caller gets 200 however this activity
		// finishes.
		setResult(200);
		setContentView(R.layout.activity_add_more_product);
		findViewById(R.id.public_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddMoreProductActivity.this.finish();

			}
		});
		// The click handler and getChildView both read this file with the same key scheme, so the
		// two key builders must stay identical.
		sp = getSharedPreferences("productState", Context.MODE_PRIVATE);

		product_list = getIntent().getParcelableArrayListExtra("productList");
		eplvProductList = (ExpandableListView) findViewById(R.id.eplv_product_list);
		adapter = new MyAdapter();
		eplvProductList.setAdapter(adapter);
		eplvProductList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ProductLibCatalogListChild child_ = (ProductLibCatalogListChild) product_list.get(groupPosition);
				ProducLibChild child = (ProducLibChild) child_.getChildren().get(childPosition);
				String key1 = "";

				// Kept items show a toast and keep their state.
				if ("1".equals(child.getKeep())) {
					Toast.makeText(AddMoreProductActivity.this, "保留项目，不能删除", Toast.LENGTH_SHORT).show();
					return false;
				}

				// The read, flip and write of one key happen under a lock on the activity.
				synchronized (AddMoreProductActivity.this) {
					// Id 291 uses "291", plus "@@33085" when brandid is 33085; an empty kw uses
					// the id alone; otherwise the key is id, "&&", kw, for example "12&&abc".
					if ("291".equals(child.getId() + "")) {
						key1 = "291" + ("33085".equals(child.getBrandid()) ? "@@33085" : "");
					} else if ("".equals(child.getKw())) {
						key1 = child.getId() + "";
					} else {
						key1 = child.getId() + "&&" + child.getKw();
					}

					// Flips the stored value: true becomes false, and false or a missing key
					// becomes true, so the first tap on a new key stores true.
					boolean defState = sp.getBoolean(key1, false) == true ? false : true;
					// default_ is updated as well, because getChildView shows "1" as selected
					// without looking at the preference.
					child.setDefault_(defState ? "1" : "0");
					sp.edit().putBoolean(key1, defState).commit();
					adapter.notifyDataSetChanged();
				}

				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// getChild, getGroup and the ids return placeholders; rows are built straight from
			// product_list.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A recycled view is reused only when its id is R.id.Rl_child; anything else is
			// inflated fresh with a new holder.
			if (convertView == null || convertView.getId() != R.id.Rl_child) {
				ViewHolder holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.product_lib_child_item, parent, false);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_product_mark);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_product_child);
				convertView.setTag(holder);

			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ProductLibCatalogListChild child_ = (ProductLibCatalogListChild) product_list.get(groupPosition);
			ProducLibChild child = (ProducLibChild) child_.getChildren().get(childPosition);
			String key1 = "";
			holder.textView.setText(child.getName());
			if ("1".equals(child.getDefault_())) {
				holder.imageView.setImageResource(R.drawable.image_lixian_selected1);
			} else {

				// 根据id和kw 获取SharedPreference里保存的选中状态
				if ("291".equals(child.getId() + ""))
					key1 = "291" + ("33085".equals(child.getBrandid()) ? "@@33085" : "");
				else if ("".equals(child.getKw()))
					key1 = child.getId() + "";
				else
					key1 = child.getId() + "&&" + child.getKw();

				// Reached only when default_ is not "1"; the key here is built the same way as in
				// the click handler.
				if (!sp.getBoolean(key1, false)) {
					holder.imageView.setImageResource(R.drawable.image_lixian_unselected1);
				} else {
					holder.imageView.setImageResource(R.drawable.image_lixian_selected1);
				}

			}

			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
			TextView textView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			ProductLibCatalogListChild product = (ProductLibCatalogListChild) product_list.get(groupPosition);
			return product.getChildren().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return product_list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A new group row is inflated on every call instead of reusing convertView.
			convertView = (RelativeLayout) getLayoutInflater().inflate(R.layout.product_lib_group_item, parent, false);
			ImageView iv_product_group = (ImageView) convertView.findViewById(R.id.iv_product_group);
			TextView tv_product_group = (TextView) convertView.findViewById(R.id.tv_product_group);
			ProductLibCatalogListChild child = (ProductLibCatalogListChild) product_list.get(groupPosition);
			// The icon comes from the first child's fatherIndex, so every group needs at least one
			// child.
			setGroupImageView(iv_product_group, ((ProducLibChild) child.getChildren().get(0)).getFatherIndex());
			tv_product_group.setText(child.getName());
			ImageView iv_indicator_product_group = (ImageView) convertView.findViewById(R.id.iv_indicator_product_group);
			if (isExpanded) {
				iv_indicator_product_group.setImageResource(R.drawable.img_expandable_up);
			} else {
				iv_indicator_product_group.setImageResource(R.drawable.img_expandable_down);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// 子节点可点击
			return true;
		}

	}

	public void setGroupImageView(ImageView imageView, String id) {
		// Reads the characters from position 12 onward as a 1-based number, so "3" there selects
		// mCatatlogImageArray[2]; the string must be longer than 12 characters.
		int i = Integer.valueOf(id.substring(12));
		imageView.setImageResource(mCatatlogImageArray[i - 1]);
	}
}
