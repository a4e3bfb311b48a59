/*
 * Shows the products the user follows as a list of entries, rebuilt from SharedPreferences files
 * each time initData runs. The file named concern maps product keys to Boolean flags. For every
 * key flagged true, initData reads the article, image, time, price, logo and name stored under the
 * same key in the other files, sorts the entries newest first and refreshes DynamicAdapter. Each
 * row shows an article block when there is an article name and up to three thumbnails when there
 * is an image address; taps open the product detail or article screens. initData runs from both
 * onCreateView and onResume, so it runs twice when the fragment first appears.
 */
package com.sysanor.bytenews.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysanor.bytenews.bean.DynamicItem;
import com.sysanor.bytenews.bean.ProductLibProduct;
import com.sysanor.bytenews.ui.activity.PRoductLibProductDetailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductLibDynamicFragment extends Fragment {

	private String tag = "ProductLibDynamicFragment";
	private ListView mXlistView;
	private DynamicAdapter dynamicAdapter;
	/**
	 * Filled only by initData, which clears it first, so every run rebuilds the list from storage.
	 */
	private List<DynamicItem> mDynamicList = new ArrayList<DynamicItem>();

	private SharedPreferences mSp;

	private SharedPreferences nameSp;

	private SharedPreferences articleSp;

	private SharedPreferences articleUrl;

	private SharedPreferences imageurlsp;

	private SharedPreferences concerntimeSp;

	private SharedPreferences priceSp;

	private SharedPreferences logoSp;

	private ImageLoader mImageLoader;

	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before the adapter exists, so its notify call is skipped here; the adapter created
		// below reads the already-filled list.
		initData();
		View view = inflater.inflate(R.layout.product_lib_dynamic_layout,
				container, false);

		mXlistView = (ListView) view.findViewById(R.id.lv_main);

		dynamicAdapter = new DynamicAdapter();
		mXlistView.setAdapter(dynamicAdapter);
		dynamicAdapter.notifyDataSetChanged();
		return view;
	}

	public void initData() {
		mDynamicList.clear();
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product_lib_placeholder) // 加载中显示的图片
				.showImageForEmptyUri(R.drawable.product_lib_placeholder) // url为空时的显示图片
				.showImageOnFail(R.drawable.product_lib_placeholder) // 加载失败图片
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE).build();
		// Mode 0 is MODE_PRIVATE. Every file is keyed by the same product key taken from the
		// concern file.
		mSp = getActivity().getSharedPreferences("concern", 0);
		nameSp = getActivity().getSharedPreferences("productnamesp", 0);
		articleSp = getActivity().getSharedPreferences("articleSp", 0);
		articleUrl = getActivity().getSharedPreferences("article_url", 0);
		imageurlsp = getActivity().getSharedPreferences("images", 0);
		concerntimeSp = getActivity().getSharedPreferences("concerntime", 0);
		priceSp = getActivity().getSharedPreferences("prices", 0);
		logoSp = getActivity().getSharedPreferences("logos", 0);
		// Every value in the concern file must be a Boolean; any other type throws
		// ClassCastException when the value is tested below.
		Map<String, Boolean> mMap = (Map<String, Boolean>) mSp.getAll();
		Iterator<Map.Entry<String, Boolean>> it = mMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Boolean> mEntry = it.next();
			// Only keys flagged true become entries. Values missing from the other files come back
			// as empty strings.
			if (mEntry.getValue()) {
				DynamicItem item = new DynamicItem();
				item.setArticle_name(articleSp.getString(mEntry.getKey(), ""));
				item.setArticle_url(articleUrl.getString(mEntry.getKey(), ""));
				item.setId(mEntry.getKey());
				item.setCreated_time(concerntimeSp.getString(mEntry.getKey(),
						""));
				item.setProduct_logo(logoSp.getString(mEntry.getKey(), ""));
				item.setProduct_price(priceSp.getString(mEntry.getKey(), ""));
				item.setProduct_name(nameSp.getString(mEntry.getKey(), ""));
				String urls = imageurlsp.getString(mEntry.getKey(), "");
				String[] murls = null;
				// Image addresses are stored as one string joined by "&&&": "a.jpg&&&b.jpg" gives
				// two addresses. A string without the separator, including an empty one, gives a
				// one-element array; getView treats an empty first element as no images.
				if (urls.contains("&&&")) {
					murls = urls.split("&&&");
				} else {
					murls = new String[1];
					murls[0] = urls;
				}
				item.setImageurls(murls);
				mDynamicList.add(item);
			}

		}
		// Every entry needs a numeric created time: the sort parses it with Long.valueOf, which
		// throws NumberFormatException for an empty or non-numeric string.
		sortDynamicList(mDynamicList);
		if (dynamicAdapter != null)
			dynamicAdapter.notifyDataSetChanged();
		// The toast appears on every run that finds no flagged product.
		if (mDynamicList.size() <= 0) {
			Toast.makeText(getActivity(), "暂无数据，去添加一个吧", Toast.LENGTH_SHORT)
					.show();
		}

	}

	// 根据关注时间的大小来从新排序动态数组中数据的位置，时间越大的话，则排在越前面
	private void sortDynamicList(List<DynamicItem> dynamicList) {

		// Exchange sort: each position i takes, in turn, any later entry with a larger time, so
		// the list ends in descending order after O(n²) comparisons. For times 5, 9, 7: i=0 swaps
		// 5 and 9, giving 9, 5, 7; i=1 swaps 5 and 7, giving 9, 7, 5. Equal times are never
		// swapped.
		for (int i = 0; i < dynamicList.size() - 1; i++) {
			for (int j = i + 1; j < dynamicList.size(); j++) {
				if (Long.valueOf(dynamicList.get(i).getCreated_time()) < Long
						.valueOf(dynamicList.get(j).getCreated_time())) {
					DynamicItem item = new DynamicItem();
					item = dynamicList.get(i);
					dynamicList.set(i, dynamicList.get(j));
					dynamicList.set(j, item);
				}
			}
		}
		// initData passes mDynamicList itself, so this assigns the same list back.
		this.mDynamicList = dynamicList;
	}

	private class DynamicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDynamicList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDynamicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each recycled row keeps one article block and one image block in its holder; they
			// are inflated once and added again on each bind.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.product_lib_dynamic_item, parent, false);
				viewHolder.ArticleView = getActivity().getLayoutInflater()
						.inflate(R.layout.dynameic_article_item, parent, false);
				viewHolder.tv_productName = (TextView) viewHolder.ArticleView
						.findViewById(R.id.tv_productname);
				viewHolder.tv_tv_article = (TextView) viewHolder.ArticleView
						.findViewById(R.id.tv_article);
				viewHolder.ImageViews = getActivity().getLayoutInflater()
						.inflate(R.layout.dynamic_pic_item, parent, false);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 15 dp top margin converted to pixels and truncated to an int.
				lp.setMargins(0, (int) (15 * getResources()
						.getDisplayMetrics().density), 0, 0); // 控件间距
				viewHolder.ImageViews.setLayoutParams(lp);
				viewHolder.tv_pic_productName = (TextView) viewHolder.ImageViews
						.findViewById(R.id.tv_productname);
				viewHolder.ll_imageContainer = (LinearLayout) viewHolder.ImageViews
						.findViewById(R.id.ll_imagecontainer);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			((LinearLayout) convertView).removeAllViews();
			// Both blocks are detached before being added again, because a view can have only one
			// parent, and the image container is cleared so thumbnails from an earlier row do not
			// pile up. The row root must be a LinearLayout or the cast throws ClassCastException.
			viewHolder.ll_imageContainer.removeAllViews();

			final DynamicItem item = mDynamicList.get(position);
			// The article block is added only for a non-empty article name, so a row may show only
			// the image block, or nothing.
			if (item.getArticle_name() != null
					&& !"".equals(item.getArticle_name())) {

				viewHolder.tv_productName.setText(item.getProduct_name());
				viewHolder.tv_productName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								PRoductLibProductDetailActivity.class);
						// The product detail screen gets a product built from the id, name, price
						// and logo stored for this entry.
						ProductLibProduct product = new ProductLibProduct();
						product.setId(item.getId());
						product.setName(item.getProduct_name());
						product.setPrice(item.getProduct_price());
						product.setLogo(item.getProduct_logo());
						putIntentData(intent, product);
						startActivity(intent);
					}
				});
				viewHolder.tv_tv_article.setText(item.getArticle_name());
				viewHolder.tv_tv_article
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										NewsDetailActivity.class);
								// The stored article address is passed under the key articleId.
								intent.putExtra("articleId",
										item.getArticle_url());
								startActivity(intent);
							}
						});

				((LinearLayout) convertView).addView(viewHolder.ArticleView);
			}

			// 这里是图片的
			if (item.getImageurls() != null && item.getImageurls().length > 0
					&& !"".equals(item.getImageurls()[0])) {
				viewHolder.tv_pic_productName.setText(item.getProduct_name());
				viewHolder.tv_pic_productName
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										PRoductLibProductDetailActivity.class);
								ProductLibProduct product = new ProductLibProduct();
								product.setId(item.getId());
								product.setName(item.getProduct_name());
								product.setPrice(item.getProduct_price());
								product.setLogo(item.getProduct_logo());
								putIntentData(intent, product);
								startActivity(intent);
							}
						});

				int length;
				// At most three thumbnails: five addresses show the first three, two show both.
				if (item.getImageurls().length < 3) {
					length = item.getImageurls().length;
				} else {
					length = 3;
				}
				for (int i = 0; i < length; i++) {
					// One dp in pixels, truncated: at density 2.0 it is 2, giving a 170 px square
					// with 2 px padding and 20 px margins; at density 1.5 it truncates to 1.
					int padding = (int) (1 * getActivity().getResources()
							.getDisplayMetrics().density);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							85 * padding, 85 * padding);
					ImageView imageView = new ImageView(getActivity());
					imageView.setPadding(padding, padding, padding, padding);
					imageView.setBackgroundResource(R.drawable.backgroundline);
					lp.setMargins(10 * padding, 10 * padding, 10 * padding, 10
							* padding); // 控件间距
					imageView.setLayoutParams(lp);

					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									PRoductLibProductDetailActivity.class);
							ProductLibProduct product = new ProductLibProduct();
							product.setId(item.getId());
							product.setName(item.getProduct_name());
							product.setPrice(item.getProduct_price());
							product.setLogo(item.getProduct_logo());
							putIntentData(intent, product);
							// Differs from the title taps only by the extra type set to "image".
							intent.putExtra("type", "image");
							startActivity(intent);
						}
					});

					// With the options from initData, the loader shows the placeholder while
					// loading, for an empty address and on failure, and caches in memory and on
					// disk.
					mImageLoader.displayImage(item.getImageurls()[i],
							imageView, options);
					viewHolder.ll_imageContainer.addView(imageView);
				}
				((LinearLayout) convertView).addView(viewHolder.ImageViews);

			}

			return convertView;
		}

		class ViewHolder {
			public TextView tv_productName;
			public TextView tv_tv_article;
			public TextView tv_pic_productName;
			public View ArticleView;
			public View ImageViews;
			public LinearLayout ll_imageContainer;
		}
	}

	@Override
	public void onResume() {
		// Reloading before super.onResume picks up follow changes made while the fragment was not
		// resumed.
		initData();
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null by
			// reflection after detaching; if the field is absent or access is denied, the
			// exception is rethrown as RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// 封装了携带的数据
	private void putIntentData(Intent intent, ProductLibProduct product) {
		// ProductLibProduct must be Serializable or Parcelable for this putExtra overload;
		// fromDynamic is true on every intent built through this method.
		intent.putExtra("product", product);
		intent.putExtra("fromDynamic", true);
	}
}
