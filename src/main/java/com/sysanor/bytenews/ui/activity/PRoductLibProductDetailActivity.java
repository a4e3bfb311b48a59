/*
 * Shows one product's detail screen with three tabs (introduction, configuration parameters,
 * pictures), filled by three server requests keyed by the product id passed in the launching
 * intent. onCreate builds all three tab views up front and shows a loading dialog. Each request's
 * success or error callback bumps mLoadFinishFlag; the third one dismisses the dialog and marks
 * sharing as ready. The follow button stores the product and its details in several
 * SharedPreferences files keyed by product id. The share overrides send the product name and logo
 * to Weibo or WeChat through hooks of BaseShareActivity.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.sysanor.bytenews.bean.ProductLibProduct;
import com.sysanor.bytenews.bean.Product_lib_Article;
import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;
import com.sysanor.bytenews.util.Util;
import com.sysanor.bytenews.util.VolleyCallBackUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PRoductLibProductDetailActivity extends BaseShareActivity
		implements OnCheckedChangeListener, OnClickListener, OnItemClickListener {
	/**
	 * Counts finished product requests, success or error alike; 3 means all three have answered,
	 * which closes the loading dialog, enables sharing and allows the follow button.
	 */
	private String tag = "PRoductLibProductDetailActivity";
	private RadioGroup mRadioGroup;
	private LinearLayout ll_content;
	private ProductLibProduct product;
	private GridView productPictureView;
	private View productConfigView, productIntroductView;
	private TextView tv_concernProduct;
	private SharedPreferences sp, nameSp, articleSp, articleUrl, concerntimeSp, priceSp, logoSp, imageUrlsSP;
	private ImageLoader mImageLoader;
	private TextView tv_leaveword;
	private TextView tv_product_name;
	private TextView tv_product_catagory, tv_product_price;
	private LinearLayout ll_maininfo;
	private ListView mConfigListView;
	private Map<String, String> mMap = new HashMap<String, String>();
	private List<String> mConfigKeys = new ArrayList<String>();
	private ConfigListViewAdapter mConfigAdapter;
	private DisplayImageOptions options;
	private GridViewAdapter mGridViewAdapter;
	/**
	 * Replaced as a whole by the picture request and read by GridViewAdapter, doSaveConcern and
	 * the image browser intent; empty until that request succeeds.
	 */
	private ArrayList<String> imageurls = new ArrayList<String>();
	private LinearLayout ll_articles, ll_productIntroduce;
	private List<Product_lib_Article> articles;
	private Dialog dialog;
	/**
	 * Maps each configuration parameter name to its value; mConfigKeys holds the same names as a
	 * list so ConfigListViewAdapter can read them by row position.
	 */
	private int mLoadFinishFlag = 0;
	private ImageView iv_share;
	private TextView shardTextview;
	private TextView tv_loadAll;
	private View fenxiang_view;
	private Dialog dialog_fenxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The loading dialog cannot be dismissed by touching outside it; only progressbarDismiss
		// closes it, once all three requests have answered.
		initShare();
		// 初始化dialog
		dialog = ShowDialog.getDialog(this, R.style.dialog, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// 初始化sp
		sp = getSharedPreferences("concern", Context.MODE_PRIVATE);
		nameSp = getSharedPreferences("productnamesp", Context.MODE_PRIVATE);
		articleSp = getSharedPreferences("articleSp", Context.MODE_PRIVATE);
		articleUrl = getSharedPreferences("article_url", 0);
		concerntimeSp = getSharedPreferences("concerntime", 0);
		imageUrlsSP = getSharedPreferences("images", 0);
		priceSp = getSharedPreferences("prices", 0);
		logoSp = getSharedPreferences("logos", 0);

		// 初始化imageLoader
		mImageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.product_lib_placeholder)
				.showImageForEmptyUri(R.drawable.product_lib_placeholder)
				.showImageOnFail(R.drawable.product_lib_placeholder).cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE).build();

		Intent intent = getIntent();
		// product must be read before initTabView and getData, which both use its id, name and
		// logo.
		product = intent.getParcelableExtra("product");
		setContentView(R.layout.activity_product_lib_product_detail);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		// The checked-change listener is attached before the "image" case below checks the third
		// button, so the tab bar shows the pictures tab as selected.
		mRadioGroup = (RadioGroup) this.findViewById(R.id.rg_top);
		mRadioGroup.setOnCheckedChangeListener(this);

		ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
		// 初始化tab数据
		initTabView();
		// type为image时显示产品图片,否则显示产品介绍
		if ("image".equals(intent.getStringExtra("type"))) {
			((RadioButton) mRadioGroup.getChildAt(2)).setChecked(true);
			showProductPicture();
		} else {
			showProductIntroduce();
		}
		// 返回键,(title_back)
		findViewById(R.id.jilu_title_back).setOnClickListener(this);

		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		// Strips the red <font> markup the product name can carry before showing it as plain text.
		titleTextView.setText(product.getName().replaceAll("<font color='red'>", "").replaceAll("<\\/font>", ""));
		getData();

	}
	private void initShare() {

		// Builds the share dialog once, anchored to the bottom of the window; shardTextview is
		// kept as a field.
		fenxiang_view = LayoutInflater.from(PRoductLibProductDetailActivity.this).inflate(R.layout.fenxiang_dialog,null);
		dialog_fenxiang = new Dialog(PRoductLibProductDetailActivity.this,R.style.dialog);
		dialog_fenxiang.getWindow().setGravity(Gravity.BOTTOM);
		shardTextview = (TextView) fenxiang_view.findViewById(R.id.shardTextview);

		dialog_fenxiang.setContentView(fenxiang_view);
	}

	private void initTabView() {
		// All three tab pages are inflated once here and swapped in and out of ll_content, so
		// their state survives tab switches.
		productPictureView = (GridView) View.inflate(this, R.layout.product_lib_detail_picture, null);
		productPictureView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		productPictureView.setOnItemClickListener(this);
		mGridViewAdapter = new GridViewAdapter();
		productPictureView.setAdapter(mGridViewAdapter);
		productConfigView = View.inflate(this, R.layout.productparams, null);
		mConfigListView = (ListView) productConfigView.findViewById(R.id.mListView);
		mConfigAdapter = new ConfigListViewAdapter();
		mConfigListView.setAdapter(mConfigAdapter);

		productIntroductView = View.inflate(this, R.layout.product_introduce_layout, null);
		tv_concernProduct = (TextView) productIntroductView.findViewById(R.id.tv_concernProduct);
		tv_leaveword = (TextView) productIntroductView.findViewById(R.id.tv_leaveword);
		tv_concernProduct.setOnClickListener(this);
		tv_leaveword.setOnClickListener(this);

		// Sets the follow button from the stored flag: followed shows red text on a transparent
		// background, not followed shows the selector drawable with no text; reFreshConcernView
		// repeats this rule after each toggle.
		if (sp.getBoolean(product.getId(), false)) {
			tv_concernProduct.setText("已关注");
			tv_concernProduct.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tv_concernProduct.setTextColor(Color.RED);
		} else {
			tv_concernProduct.setText("");
			tv_concernProduct.setBackgroundResource(R.drawable.concernproduct_select);
		}

		tv_product_name = (TextView) productIntroductView.findViewById(R.id.tv_product_name);
		tv_product_name.setText(product.getName().replaceAll("<font color='red'>", "").replaceAll("<\\/font>", ""));

		tv_product_catagory = (TextView) productIntroductView.findViewById(R.id.tv_product_catagory);
		tv_product_price = (TextView) productIntroductView.findViewById(R.id.tv_product_price);
		ll_maininfo = (LinearLayout) productIntroductView.findViewById(R.id.ll_maininfo);
		ImageView productView = (ImageView) productIntroductView.findViewById(R.id.iv_left);
		mImageLoader.displayImage(product.getLogo(), productView);
		ll_productIntroduce = (LinearLayout) productIntroductView.findViewById(R.id.ll_right);
		ll_articles = (LinearLayout) productIntroductView.findViewById(R.id.ll_articles);
		TextView product_name_textView = (TextView) View.inflate(PRoductLibProductDetailActivity.this,
				R.layout.textview_item_productintroduce, null);
		ll_productIntroduce.addView(product_name_textView);

	}

	private int getDisplayWidth(Activity activity) {

		return getWindow().getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Dismisses the loading dialog only on the third finished request; earlier calls do nothing.
	 * sharedFlag comes from BaseShareActivity and is what isSharePrepared returns.
	 */
	private void progressbarDismiss() {

		// 隐藏loading
		if (mLoadFinishFlag == 3) {
			dialog.dismiss();
			sharedFlag = true;
		}

	}

	@Override
	protected void doSinaWeiboShare_Body() {
		super.doSinaWeiboShare_Body();
		Intent intent = new Intent(this, WeiboShareActivity.class);
		intent.putExtra("weibo_type", 1);
		String productName = product.getName();
		// Names longer than 70 characters are cut to their first 68; the same cut is used for the
		// Tencent Weibo share.
		if (product.getName().length() > 70) {
			productName = product.getName().substring(0, 68);
		}
		intent.putExtra("share_content", "//分享比特新闻:" + productName);
		intent.putExtra("share_url", "");
		intent.putExtra("image", product.getLogo());
		startActivity(intent);

	}

	@Override
	protected boolean isSharePrepared() {

		return sharedFlag;
	}

	@Override
	protected void doTencetWeiboShare_Body(Intent intent) {
		super.doTencetWeiboShare_Body(intent);
		intent.putExtra("weibo_type", 2);
		String productName = product.getName();
		if (product.getName().length() > 70) {
			productName = product.getName().substring(0, 68);
		}
		intent.putExtra("share_content", "//分享比特新闻:" + productName);
		intent.putExtra("share_url", "");
		intent.putExtra("image", product.getLogo());
		startActivity(intent);
	}

	@Override
	protected void doWeixinFriendCircleShare_Body(IWXAPI api) {
		super.doWeixinFriendCircleShare_Body(api);
		// Shares a web page link whose title and description are both the product name, with the
		// app launcher icon as the thumbnail; only the scene differs from the friend share below.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.news-portal.example/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = product.getName();
		msg.description = product.getName();
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 朋友圈
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	@Override
	protected void doweixinFriendShare_Body(IWXAPI api) {
		super.doweixinFriendShare_Body(api);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.news-portal.example/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = product.getName();
		msg.description=product.getName();
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 好友朋友
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	/**
	 * Starts three independent requests (introduction, pictures, parameters); they may answer in
	 * any order, and each adds one to mLoadFinishFlag on success or error.
	 */
	private void getData() {
		VolleyCallBackUtils.getJsonObjectFromServer(this,
				new I_get_product_catalog() {

					@Override
					public void get_product_catalog_Error(VolleyError error) {
						mLoadFinishFlag += 1;
						progressbarDismiss();
					}

					@Override
					public void get_product_catalog(JSONObject result) {

						// The parsed map supplies "catalogName", "price", "articles" and
						// "maininfo"; only the first related article is shown, and tapping it
						// opens NewsDetailActivity with that article's id.
						Map<String, Object> mProduct_IntroduceMap = ParseText
								.getProductIntroduce(result);
						String productCatagory = (String) mProduct_IntroduceMap
								.get("catalogName");
						tv_product_catagory.setText(productCatagory);

						String price = (String) mProduct_IntroduceMap
								.get("price");
						tv_product_price.setText(price);

						articles = (List<Product_lib_Article>) mProduct_IntroduceMap
								.get("articles");
						if (articles != null && articles.size() > 0) {
							View view = View
									.inflate(
											PRoductLibProductDetailActivity.this,
											R.layout.aboutinformation_product_lib,
											null);
							TextView articletextView = (TextView) view
									.findViewById(R.id.tv_article);

							articletextView
									.setText(articles.get(0).getTitle());
							articletextView.setTag(articles.get(0));
							articletextView
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(
													PRoductLibProductDetailActivity.this,
													NewsDetailActivity.class);
											intent.putExtra(
													"articleId",
													articles.get(0).getId());

											startActivity(intent);
										}
									});

							ll_articles.addView(view);
						}

						String[] maininfos = (String[]) mProduct_IntroduceMap
								.get("maininfo");

						if (maininfos != null) {
							for (int i = 0; i < maininfos.length; i++) {
								// Each main-info entry loses its "<li>" tags and is split on the
								// full-width colon; for example "<li>Size：5 inch" gives the row
								// "Size:" / "5 inch". Entries without exactly one such colon are
								// skipped.
								String item = maininfos[i].replaceAll("<li>",
										"");
								View itemView = View
										.inflate(
												PRoductLibProductDetailActivity.this,
												R.layout.product_maininfo_item,
												null);
								TextView leftTextView = (TextView) itemView
										.findViewById(R.id.tv_left);
								TextView rightTextView = (TextView) itemView
										.findViewById(R.id.tv_right);
								String[] items = item.split("：");

								if (items.length == 2) {
									leftTextView.setText(items[0].trim() + ":");
									rightTextView.setText(items[1].trim());
									ll_maininfo.addView(itemView);
								}
							}
						}
						mLoadFinishFlag += 1;
						progressbarDismiss();
					}
				}, "http://product.news-portal.example/api/prod/show.do?productId="
						+ product.getId());

		// 请求图片数据
		VolleyCallBackUtils.getJsonObjectFromServer(this,
				new I_get_product_catalog() {

					@Override
					public void get_product_catalog_Error(VolleyError error) {

						mLoadFinishFlag += 1;
						progressbarDismiss();

					}

					@Override
					public void get_product_catalog(JSONObject result) {
						// Replaces the whole list rather than adding to it, so the grid adapter
						// then reads the new list.
						imageurls = (ArrayList<String>) ParseText
								.getProductImages(result);

						mGridViewAdapter.notifyDataSetChanged();

						mLoadFinishFlag += 1;
						progressbarDismiss();
					}
				}, "http://product.news-portal.example/api/prod/showPics.do?productId="
						+ product.getId());

		VolleyCallBackUtils.getJsonObjectFromServer(this,
				new I_get_product_catalog() {
					@Override
					public void get_product_catalog_Error(VolleyError error) {
						mLoadFinishFlag += 1;
						progressbarDismiss();
					}

					@Override
					public void get_product_catalog(JSONObject result) {
						try {

							// The parameter map is replaced only when status is "1"; keys are
							// copied in the map's own iteration order, which becomes the row
							// order.
							if ("1".equals(result.getString("status"))) {
								mMap = ParseText.getProductConfig(result);
								mConfigKeys = new ArrayList<String>();
								Set<String> keys = mMap.keySet();
								for (Iterator<String> it = keys.iterator(); it
										.hasNext();) {
									mConfigKeys.add(it.next());
								}
								mConfigAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The count is bumped in finally so that a JSON error still counts as
							// a finished request and the loading dialog can close.
							mLoadFinishFlag += 1;
							progressbarDismiss();
						}
					}
				}, "http://product.news-portal.example/api/prod/showParams.do?productId="
						+ product.getId());

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_1:
			showProductIntroduce();
			break;
		case R.id.rb_2:
			showProductConfig();
			break;
		case R.id.rb_3:
			showProductPicture();
			break;
		}
	}

	private void showProductIntroduce() {
		if (productIntroductView != null) {
			ll_content.removeAllViews();
			ll_content.addView(productIntroductView);
		}
	}

	private void showProductConfig() {
		if (productConfigView != null) {
			ll_content.removeAllViews();
			ll_content.addView(productConfigView);
		}
	}

	private void showProductPicture() {
		if (productPictureView != null) {
			ll_content.removeAllViews();
			ll_content.addView(productPictureView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jilu_title_back:
			finish();
			break;
		case R.id.iv_share:
			doShare();
			break;
		case R.id.tv_concernProduct:
			// 存储到文件中
			
			boolean flag = getIntent().getBooleanExtra("fromDynamic", false);
			// Following is allowed only after all three requests have answered, so the stored
			// details are filled in; the "fromDynamic" extra skips this wait.
			if(mLoadFinishFlag == 3||flag){
				doSaveConcern();
			}
			
			break;
		case R.id.tv_leaveword:
			// 留言
			doLeaveWord();
			break;

		}

	}

	@Override
	protected void doShareNotPrepared() {
		super.doShareNotPrepared();
		Toast.makeText(this, "产品信息尚未加载完毕", Toast.LENGTH_SHORT).show();
	}

	private void doLeaveWord() {
		Intent intent = new Intent(this, PingLunInfoActivity.class);
		intent.putExtra("articleId", product.getId());
		this.startActivity(intent);
	}

	/**
	 * Has three cases. A followed product is unfollowed by clearing only its flag, with the other
	 * stored details left in place. A product opened with "fromDynamic" is followed by setting
	 * only the flag. Otherwise the flag is set and the name, follow time in milliseconds, price,
	 * logo, first article and image list are all stored under the product id.
	 */
	private synchronized void doSaveConcern() {
	
		
		if (sp.getBoolean(product.getId(), false)) {
			sp.edit().putBoolean(product.getId(), false).commit();
			reFreshConcernView();

		} else if(!sp.getBoolean(product.getId(), false)&& getIntent().getBooleanExtra("fromDynamic", false)){
			sp.edit().putBoolean(product.getId(), true).commit();
			reFreshConcernView();
		}else{
			sp.edit().putBoolean(product.getId(),
					!sp.getBoolean(product.getId(), false)).commit();

			nameSp.edit().putString(product.getId(), product.getName())
					.commit();
			concerntimeSp
					.edit()
					.putString(product.getId(),
							System.currentTimeMillis() + "").commit();
			priceSp.edit()
					.putString(product.getId(), product.getPrice() + "")
					.commit();
			logoSp.edit().putString(product.getId(), product.getLogo() + "")
					.commit();
			if (articles != null && articles.size() > 0) {
				articleSp.edit()
						.putString(product.getId(), articles.get(0).getTitle())
						.commit();
				articleUrl.edit()
						.putString(product.getId(), articles.get(0).getId())
						.commit();
			}
			// Image URLs are joined with "&&&" between them, e.g. [a, b, c] becomes "a&&&b&&&c";
			// nothing is stored when the list is empty.
			if (imageurls.size() > 0) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < imageurls.size(); i++) {
					buffer.append(imageurls.get(i));
					if (i != imageurls.size() - 1) {
						buffer.append("&&&");
					}
				}
				imageUrlsSP.edit()
						.putString(product.getId(), buffer.toString()).commit();
			}

			reFreshConcernView();
		}
		
		
		
	}

	private void reFreshConcernView() {
		boolean concern_state = sp.getBoolean(product.getId(), false);
		if (concern_state) {
			tv_concernProduct.setText("已关注");
			tv_concernProduct
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tv_concernProduct.setTextColor(Color.RED);
		} else {
			tv_concernProduct.setText("");
			tv_concernProduct
					.setBackgroundResource(R.drawable.concernproduct_select);
		}
	}

	/**
	 * Rows come from mConfigKeys by position with values looked up in mMap; convertView is not
	 * reused, so each row is inflated fresh.
	 */
	private class ConfigListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConfigKeys.size();
		}

		@Override
		public Object getItem(int position) {
			return mMap.get(mConfigKeys.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.product_config_item, parent, false);
			TextView textViewKey = (TextView) view.findViewById(R.id.tv_key);
			textViewKey.setText(mConfigKeys.get(position) + ":");
			TextView textViewValue = (TextView) view.findViewById(R.id.tv_value);
			textViewValue.setText(mMap.get(mConfigKeys.get(position)));
			return view;
		}

	}

	/**
	 * Pages the images twelve at a time and pads the grid with blank cells plus a footer cell.
	 */
	private class GridViewAdapter extends BaseAdapter {

		/**
		 * Number of twelve-image pages shown; the "load more" footer raises it by one.
		 */
		public int index = 1;

		@Override
		public int getCount() {

			// Takes count = min(12 * index, images) and replaces its remainder r = count % 12 with
			// 2 when r is 0, 5 for 1–3, 8 for 4–6, 11 for 7–9 and 14 for 10–11. Example: 5 images
			// give 8 cells (5 images, 2 blanks, footer). 20 images on page 1 give 12 + 2 = 14
			// cells, and after "load more" 12 + 11 = 23. No images gives 2 cells.
			int count = 12 * index >= imageurls.size() ? imageurls.size()
					: 12 * index;
			int tempSize = count % 12;
			if (tempSize == 0) {
				tempSize = 2;
			} else if (tempSize == 1 || tempSize == 2 || tempSize == 3) {
				tempSize = 5;
			} else if (tempSize == 4 || tempSize == 5 || tempSize == 6) {
				tempSize = 8;
			} else if (tempSize == 7 || tempSize == 8 || tempSize == 9) {
				tempSize = 11;
			} else if (tempSize == 10 || tempSize == 11) {
				tempSize = 14;
			}
			count = (count / 12) * 12 + tempSize;
			return count;
		}

		@Override
		public Object getItem(int position) {
			return imageurls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The last cell is always the footer. It reads "all loaded" once every image is
			// shown and at least one image exists.
			if (position == getCount() - 1) {
				TextView view1 = new TextView(PRoductLibProductDetailActivity.this);
				view = view1;
				view1.setGravity(Gravity.CENTER_HORIZONTAL);
				view1.setPadding(0, 12, 0, 12);

				if (12 * index >= imageurls.size() && imageurls.size() != 0) {
					view1.setText("已加载全部图片");
				} else if (position != 1) {
					view1.setText("点击加载更多");
					view1.setGravity(Gravity.CENTER_HORIZONTAL);
					view1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							index++;
							notifyDataSetChanged();
						}
					});
				} else {
					view1.setVisibility(View.INVISIBLE);
				}

			} else if (position >= imageurls.size()
					|| position == getCount() - 2) {
				view = getLayoutInflater().inflate(
						R.layout.gridview_picture_item, parent, false);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_product_pic);
				imageView.setBackgroundResource(android.R.color.transparent);
				imageView.setImageResource(android.R.color.transparent);

			} else {
				view = getLayoutInflater().inflate(
						R.layout.gridview_picture_item, parent, false);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_product_pic);

				mImageLoader.displayImage(imageurls.get(position), imageView,
						options);
			}
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on the footer, on padding cells and on the blank cell before the footer are
		// ignored. ImageBrowsingActivity gets a 1-based position and the full URL list, including
		// images not yet paged in.
		if (parent == productPictureView
				&& position != mGridViewAdapter.getCount()
				&& position != mGridViewAdapter.getCount() - 1) {
			if (position < imageurls.size()
					&& position != mGridViewAdapter.getCount() - 2) {
				Intent intent = new Intent(this, ImageBrowsingActivity.class);
				intent.putExtra("imagePos", position + 1);
				intent.putStringArrayListExtra("urlList", imageurls);
				startActivity(intent);
			}
		}
	}

}
