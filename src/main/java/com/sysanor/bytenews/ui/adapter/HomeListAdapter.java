/*
 * Feeds the home list with two kinds of rows. An article with a non-empty img_link becomes a web
 * row: a FrameLayout holding a WebView that renders img_link as HTML, with a placeholder image on
 * top that is hidden once the page finishes while the network is up. Web rows are 80 dp or 160 dp
 * tall depending on isSingle, and they carry a "single" or "double" String tag. Every other
 * article uses an inflated row whose tag is an ActicleListHolder; getImage fills that row, and the
 * title takes the read colour when the article id appears in the browse history string. Because
 * the two kinds keep different tag types, getView checks a recycled view's class and tag before
 * reusing it.
 */
package com.sysanor.bytenews.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.Constants;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.StringUtils;
import com.sysanor.bytenews.util.Util;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

public class HomeListAdapter extends BaseAdapter {

	/**
	 * This is a private copy made by getList, so removing or appending items never changes the
	 * list the caller passed in.
	 */
	private List<Actile> itemList;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * These hold the last web frame built for each height, and they are only tested for null when
	 * a recycled frame is reused.
	 */
	private FrameLayout singleWebView = null;
	private FrameLayout doubleWebView = null;

	public HomeListAdapter(Context context, List<Actile> list) {
		initImageLoader();
		this.context = context;
		inflater = LayoutInflater.from(context);
		itemList = getList(list);
		// When the first article carries a non-empty a_link, it is dropped from the copy, so the
		// list starts at the second article.
		if (!itemList.isEmpty()) {
			Actile actile = itemList.get(0);
			if (!TextUtils.isEmpty(actile.getA_link())) {
				itemList.remove(actile);
			}
		}

	}

	/**
	 * Copies the list item by item. On null it toasts a network-error message and returns an empty
	 * list, so getCount is 0 instead of failing. context must already be set, which is why the
	 * constructor assigns it before this call.
	 */
	private List<Actile> getList(List<Actile> list) {
		List<Actile> newlist = new ArrayList<Actile>();
		if (list == null) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			for (int i = 0; i < list.size(); i++) {
				newlist.add(list.get(i));

			}
		}
		return newlist;
	}

	private void initImageLoader() {

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small_pic)
				.showImageForEmptyUri(R.drawable.default_small_pic).showImageOnFail(R.drawable.default_small_pic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true).cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.preProcessor(new BitmapProcessor() {
					// Same stretch as the other adapters, but to 80x64 pixels, with each axis
					// scaled on its own: a 160x128 image halves, while a 100x100 image scales by
					// 0.8 and 0.64.
					public Bitmap process(Bitmap bm) {
						int width = bm.getWidth();
						int height = bm.getHeight();
						// 设置想要的大小
						int newWidth = 80;
						int newHeight = 64;
						// 计算缩放比例
						float scaleWidth = ((float) newWidth) / width;
						float scaleHeight = ((float) newHeight) / height;
						// 取得想要缩放的matrix参数
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						// 得到新的图片
						Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
						return newbm;
					}
				}).imageScaleType(ImageScaleType.NONE).build(); // 创建配置过得DisplayImageOption对象

	}

	/**
	 * Appends to the private copy only; call notifyDataSetChanged afterwards for the list to show
	 * the item.
	 */
	public void addNewsItem(Actile newsitem) {
		itemList.add(newsitem);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!TextUtils.isEmpty(((Actile) getItem(position)).getImg_link())) {
			// A recycled view is reused only if it is a web frame of the same height class. The
			// tag test maps isSingle true to "single" and false to "double", so one of the two
			// branches below always returns.
			if (convertView != null && convertView instanceof FrameLayout && ((String) convertView.getTag()).equals(((Actile) getItem(position)).isSingle() ? "single" : "double")) {

				if (((String) convertView.getTag()).equals("single") && ((Actile) getItem(position)).isSingle()) {
					// singleWebView and doubleWebView hold the most recently built frame of each
					// kind. The recycled convertView itself is returned.
					if (singleWebView != null) {
						// Without a valid network, the placeholder (child 1, added on top of the
						// WebView) is made visible again over the WebView.
						if (!HttpUtil.checkNetisValid(context)) {
							((FrameLayout) convertView).getChildAt(1).setVisibility(View.VISIBLE);
						}
						return convertView;
					}
					return convertView;

				} else if (((String) convertView.getTag()).equals("double") && !((Actile) getItem(position)).isSingle()) {
					if (doubleWebView != null) {
						if (!HttpUtil.checkNetisValid(context)) {
							((FrameLayout) convertView).getChildAt(1).setVisibility(View.VISIBLE);
						}
						return convertView;
					}
					return convertView;
				}
			} else {
				// Child order matters: the WebView is added first and the ImageView second, so the
				// placeholder draws on top and sits at child index 1, the index the reuse branches
				// above make visible.
				FrameLayout frameLayout = new FrameLayout(context);
				final ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.image_detail_placeholder);
				imageView.setBackgroundColor(Color.WHITE);
				final WebView webView = new WebView(context);
				frameLayout.addView(webView);
				frameLayout.addView(imageView);
				webView.getSettings().setJavaScriptEnabled(true);

				webView.setWebViewClient(new WebViewClient() {
					private boolean isError = false;

					// Every link clicked inside a web row opens DaHuaWebViewActivity with the
					// address in the "url" extra; returning true keeps the WebView itself from
					// navigating.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						Intent intent = new Intent(context, DaHuaWebViewActivity.class);
						intent.putExtra("url", url);
						context.startActivity(intent);
						return true;
					}

					// The placeholder is hidden only if the network is valid when the page
					// finishes; otherwise it stays over whatever the WebView shows.
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						if (HttpUtil.checkNetisValid(context)) {
							imageView.setVisibility(View.INVISIBLE);
						}

					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);

					}

				});
				// Single rows are 80 dp tall and double rows 160 dp. The list row, the WebView and
				// the placeholder all get the same height, and the tag set here is what the reuse
				// test compares.
				if (((Actile) getItem(position)).isSingle()) {
					imageView.setLayoutParams(new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Utils.dipToPx(context, 80)));
					frameLayout.setLayoutParams(new AbsListView.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 80)));
					webView.setLayoutParams(new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Utils.dipToPx(context, 80)));
					singleWebView = frameLayout;
					frameLayout.setTag("single");
				} else {
					imageView.setLayoutParams(new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Utils.dipToPx(context, 160)));
					frameLayout.setLayoutParams(new AbsListView.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 160)));
					webView.setLayoutParams(new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, Utils.dipToPx(context, 160)));
					doubleWebView = frameLayout;
					frameLayout.setTag("double");
				}

				// img_link holds HTML markup rather than an image address; it is loaded as UTF-8
				// text/html with no base URL.
				webView.loadDataWithBaseURL(null, ((Actile) getItem(position)).getImg_link(), "text/html", "utf-8", null);
				convertView = frameLayout;
				return convertView;
			}

		}
		final ActicleListHolder holder;
		// A FrameLayout here is a web frame whose tag is a String, not a holder, so it cannot
		// serve as a text row and a fresh row is inflated instead.
		if (convertView == null || (convertView != null && convertView instanceof FrameLayout)) {
			convertView = inflater.inflate(R.layout.actile_listview_item2, null);
			holder = new ActicleListHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_small_pic);
			holder.titleView = (TextView) convertView.findViewById(R.id.actile_list_title);
			holder.actileTimeView = (TextView) convertView.findViewById(R.id.actile_time_list);
			holder.actileTimeView2 = (TextView) convertView.findViewById(R.id.actile_time_list2);
			holder.list_digest_list = (TextView) convertView.findViewById(R.id.list_digest_list);
			convertView.setTag(holder);
		} else {
			holder = (ActicleListHolder) convertView.getTag();
		}
		// The browse history is one string of ids separated by "|", and "null|" also counts as a
		// separator; for example, "null|12|34" yields "", "12" and "34".
		String[] ids = ElnoTroApplication.isBrowse.split("null\\||\\|");
		List<String> list = new ArrayList<String>();
		// The colour is reset to black first because a recycled row may still carry the read
		// colour of a previous article.
		holder.titleView.setTextColor(context.getResources().getColor(R.color.black));

		// For each index i, a match at entry i marks the title read, while for i above
		// BROWSEDCOUNT a match at the entry BROWSEDCOUNT places earlier resets it to black. So a
		// match at index k of at least 1 is undone whenever index k plus BROWSEDCOUNT exists: if
		// BROWSEDCOUNT were 3 with 10 ids, matches at indices 1 to 6 end black, while those at 0
		// and 7 to 9 stay read.
		for (int i = 0; i < ids.length; i++) {

			if (i > Constants.BROWSEDCOUNT) {
				if (ids[i - Constants.BROWSEDCOUNT].equals(itemList.get(position).getActileId())) {
					holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
				}
			}
			if (ids[i].equals(itemList.get(position).getActileId())) { // 判断是否浏览过了
				holder.titleView.setTextColor(context.getResources().getColor(R.color.list_readed));
			}
		}

		// 设置所显示的文章信息
		getImage(position, holder, convertView);

		return convertView;
	}

	private void getImage(int position, final ActicleListHolder holder, View convertView) {
		Actile article = itemList.get(position);
		// Content types 1, 2 and 3 replace the time with a fixed source label in the second time
		// view; any other type shows the friendly display time and hides the label. Both
		// visibilities are set every time because the row may be recycled.
		if (article.getContentTtype() == 1) {
			holder.actileTimeView.setVisibility(View.GONE);
			holder.actileTimeView2.setVisibility(View.VISIBLE);
			holder.actileTimeView2.setText("大画IT");
		} else if (article.getContentTtype() == 2) {
			holder.actileTimeView.setVisibility(View.GONE);
			holder.actileTimeView2.setVisibility(View.VISIBLE);
			holder.actileTimeView2.setText("采购风云汇");
		} else if (article.getContentTtype() == 3) {
			holder.actileTimeView.setVisibility(View.GONE);
			holder.actileTimeView2.setVisibility(View.VISIBLE);
			holder.actileTimeView2.setText("记录中国");
		} else {
			holder.actileTimeView.setVisibility(View.VISIBLE);
			holder.actileTimeView2.setVisibility(View.GONE);
			holder.actileTimeView.setText(StringUtils.friendly_time(article.getDisplayTime()));
		}

		holder.titleView.setText(article.getTitle1());
		holder.list_digest_list.setText(StringUtils.KGFilter(article.getDigest()));
		// Off wifi, thumbnails load only when isDownImageAt2G is set; otherwise the null address
		// makes the loader show the default small picture configured for an empty address.
		boolean iswifi = HttpUtil.isWifiConnected(context);
		if (!iswifi && !ElnoTroApplication.isDownImageAt2G) {
			imageLoader.displayImage(null, holder.imageView, options);
		} else {
			imageLoader.displayImage(article.getImage1(), holder.imageView, options);
		}

	}

	static class ActicleListHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView list_digest_list;
		public TextView actileTimeView;
		public TextView actileTimeView2;
	}

}
