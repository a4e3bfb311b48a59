/*
 * Shows a paged product list for one catalog, with sort tabs, a slide-in filter panel for brand,
 * price and config, and keyword search through a separate screen. onCreate reads the catalog from
 * the intent, requests the first page through getData, and requests the filter options through
 * getDataOfProp, whose reply builds the three filter pages in initLl_filter. The list's load-more
 * callback picks its source from mCurrentListUrl: while it holds the search endpoint it pages
 * search results with pageNo and keyWord, otherwise it pages products through getData with page.
 * Filter choices live in band, price and config, where "0" means no choice; the confirm button
 * sends them and then clears them. The brand list is sorted by first letter and drives a side
 * index and a pinned section header through the SectionIndexer methods, which read the bands
 * field.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysanor.bytenews.bean.Band;
import com.sysanor.bytenews.bean.Price;
import com.sysanor.bytenews.bean.ProducLibChild;
import com.sysanor.bytenews.bean.ProductLibProduct;
import com.sysanor.bytenews.bean.ProductOption;
import com.sysanor.bytenews.bean.ProductProp;
import com.sysanor.bytenews.bean.PropResult;
import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;
import com.sysanor.bytenews.listviewreference.XListView;
import com.sysanor.bytenews.sortlistview.CharacterParser;
import com.sysanor.bytenews.sortlistview.PinyinComparator;
import com.sysanor.bytenews.sortlistview.SideBar;
import com.sysanor.bytenews.sortlistview.SortGroupMemberAdapter;
import com.sysanor.bytenews.util.VolleyCallBackUtils;
import com.sysanor.bytenews.util.VolleyUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for clicks, for touches on the filter overlay, for both radio groups,
 * and for item clicks on the product, brand, price, prop and option lists; onItemClick tells the
 * lists apart by comparing the parent view.
 */
public class ProductCategoryActivity extends Activity implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, SectionIndexer{
	private String tag = ProductCategoryActivity.class.getSimpleName();
	
	/**
	 * Modal loading dialog; showProgressBar and hideProgressBar show and dismiss it around
	 * requests.
	 */
	private Dialog dialog;
	/**
	 * Backing list for Myadapter, which reads this field directly. First pages and filter or
	 * search results replace the reference, and load-more appends to it; either way
	 * notifyDataSetChange must follow so the list and footer pick up the change.
	 */
	private List<ProductLibProduct> products = new ArrayList<ProductLibProduct>();
	private Myadapter adapter;
	private XListView xListView;
	/**
	 * Base of every product-list request. Sort tabs, the filter confirm and a successful search
	 * overwrite it; getProductUrlWithCatalogId appends the catalog query, and onLoadMore compares
	 * it with the search endpoint to decide how to page.
	 */
	private String mCurrentListUrl = "http://product.newsapp.example/api/prod/getProducts.do?order=1";
	/**
	 * Page index for product-list requests; getData sets it to 1 for a first page and adds one
	 * before each load-more.
	 */
	private int page = 1;
	private TextView filterTextView;// 筛选还是搜索
	private LinearLayout ll_filter;
	private ProducLibChild child;
	private TextView tv_title;
	private ImageButton ib_filter;
	private RadioGroup radioGroup;
	private RadioGroup radioGroupSlide;
	private LinearLayout ll_content;
	private View productLibConfig;
	private ListView lv_prop_option;
	private ListView lv_prop_name;
	private TextView mdialog;// 侧边栏选中字母提示
	private TextView tvNofriends; // 没有好友时显示
	private SideBar sideBar;
	private TextView title;
	private SortGroupMemberAdapter mSortGroupadapter;// 品牌adapter

	private BandsListViewAdapter bandsAdapter;
	private PricesListViewAdapter priceAdapter;
	private PropOptionAdapter propOptionAdapter;
	private PropAdapter propAdapter;
	
	private PropResult mPropResult;
	private List<Band> bands;
	private ListView pricelistView;
	private ListView bandsListView;// 品牌listview
	private ImageButton ib_search;
	private String keyWord;
	private static final int SEARCHREQUESTCODE = 201;
	private ProgressBar progressBar;
	private View bandsView;
	private View priceView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private String loadmoreid = ""; // 上一次加载结果第一条数据的id，用来判断是否已没有更多
	/**
	 * Chosen filter ids, where "0" stands for no choice. onItemClick sets them,
	 * doGetDataAfterFilter sends them, and clearSelectData resets all three to "0".
	 */
	private String band = "0";
	private String price = "0";
	private String config = "0";
	/**
	 * Page index for search results, kept apart from page. A new search sets it to 1, each search
	 * load-more raises it, and a failed search page lowers it again.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets result code 205 before anything else; nothing later in this class sets another
		// result.
		setResult(205);
		// Touching outside the loading dialog does not dismiss it, so requests close it through
		// hideProgressBar.
		dialog = ShowDialog.getDialog(this, R.style.dialog, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		
		// The display options give every image state (loading, empty URI, failure) the same
		// placeholder, cache images in memory and on disc, and apply no scaling.
		mImageLoader = ImageLoader.getInstance();
		// 设置options
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product_lib_placeholder)
				.showImageForEmptyUri(R.drawable.product_lib_placeholder)
				.showImageOnFail(R.drawable.product_lib_placeholder)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.build();
		setContentView(R.layout.activity_product_category);
		filterTextView = (TextView) this.findViewById(R.id.tv_filter);
		radioGroup = (RadioGroup)findViewById(R.id.RG_top);
		radioGroupSlide = (RadioGroup)findViewById(R.id.rg_slide);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroupSlide.setOnCheckedChangeListener(this);
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		
		// 加载筛选的阴影
		ll_filter = (LinearLayout) this.findViewById(R.id.ll_filter);
		// Touches on the dimmed overlay go to onTouch, which closes the panel when a finger lifts
		// near its left edge.
		ll_filter.setOnTouchListener(this);
		// The back button first closes an open filter panel; only when the panel is hidden does it
		// finish the activity.
		this.findViewById(R.id.jilu_title_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 返回
						if (ll_filter.getVisibility() == View.VISIBLE) {
							setRightMenuInVisiable();
						} else {
							ProductCategoryActivity.this.finish();
						}
					}
				});

		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_filter = (ImageButton) findViewById(R.id.ib_filter);
		ib_filter.setOnClickListener(this);
		ib_search = (ImageButton) findViewById(R.id.ib_magnifying_glass);
		ib_search.setOnClickListener(this);

		// 获得数据
		if (this.getIntent().getBooleanExtra("forbrand", false)) {
			// With the "forbrand" extra, the catalog is built from separate extras; catalogId is
			// parsed with Integer.valueOf, which throws NumberFormatException on a non-numeric
			// string. Otherwise the whole ProducLibChild arrives as the parcelable "data".
			child = new ProducLibChild();
			child.setName(this.getIntent().getStringExtra("name"));
			child.setId(Integer.valueOf(this.getIntent().getStringExtra("catalogId")));
			child.setBrandid(this.getIntent().getStringExtra("brandId"));
		} else {
			child = (ProducLibChild) getIntent().getParcelableExtra("data");
		}
		
		tv_title.setText(child.getName());
		// 上拉加载，没有下拉
		xListView = (XListView) findViewById(R.id.lv_main);
		xListView.setPullRefreshEnable(false); // 设置下拉刷新不可用
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// Paging follows the current mode: after a search it requests the next
						// search page by keyword, otherwise getData with firstPage false raises
						// page and appends the next product page.
						if ("http://product.newsapp.example/api/search/getResult.do".equals(mCurrentListUrl)) {
							// pageNo is raised before the request and lowered again on a status
							// other than "1" or on a network error, so a failed page is asked for
							// again on the next pull: pageNo 2 becomes 3, the load fails, it drops
							// back to 2, and the next pull requests 3 again.
							pageNo++;
							I_get_product_catalog getCatalogData = new I_get_product_catalog() {
								@Override
								public void get_product_catalog(JSONObject result) {
									try {
										if ("1".equals(result.getString("status"))) {
											List<ProductLibProduct> products = ParseText.getProducts(result);
											// An empty page marks list and footer as fully loaded;
											// the empty list is still appended, so the adapter
											// only refreshes.
											if (products != null && products.size() <= 0) {
												xListViewSetPullToLoadMoreNotEnable();
											} 
											ProductCategoryActivity.this.products.addAll(products);
											notifyDataSetChange();
											xListView.stopLoadMore();
										} else {
											pageNo--;
											xListView.stopLoadMore();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										xListView.stopLoadMore();
									}
								}

								@Override
								public void get_product_catalog_Error(VolleyError error) {
									hideProgressBar();
									pageNo--;
									xListView.stopLoadMore();
								}
							};
							VolleyCallBackUtils.get_Search_Result(ProductCategoryActivity.this, 
									getCatalogData, "http://product.newsapp.example/api/search/getResult.do", keyWord, pageNo + "");
						} else {
							getData(getProductUrlWithCatalogId(), false);
						}
					}
		});

		// setAdapter is followed by the footer check, and products is still empty here, so the
		// footer starts invisible. The first page is then requested with the dialog shown, and the
		// filter options are requested in parallel; until their reply runs initLl_filter,
		// bandsView, priceView and productLibConfig stay null and the show methods leave the panel
		// content unchanged.
		adapter = new Myadapter();
		xListViewSetAdapter();
		xListView.setOnItemClickListener(this);
		// Returning false consumes nothing, so the list handles its touches as usual.
		xListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 请求数据
		getData(getProductUrlWithCatalogId(), true);

		// 请求type（品牌，配置）数据
		getDataOfProp(child);
	}

	private void xListViewSetAdapter() {
		xListView.setAdapter(this.adapter);
		setXlistViewFoot();
	}

	/**
	 * Hides the footer while the list is empty, otherwise shows it and sets its state to 0.
	 * notifyDataSetChange calls this after every adapter refresh.
	 */
	private void setXlistViewFoot() {
		if (products.size() <= 0) {
			xListView.getmFooterView().setVisibility(View.INVISIBLE);
		} else {
			xListView.getmFooterView().setVisibility(View.VISIBLE);
			xListView.getmFooterView().setState(0);
		}
	}

	private void hideProgressBar() {
		dialog.dismiss();
	}

	/**
	 * Requests the props of the catalog by its id; the reply is parsed into mPropResult and builds
	 * the filter pages. The error callback does nothing, so after a failed request the filter
	 * panel stays empty.
	 */
	private void getDataOfProp(ProducLibChild child) {
		I_get_product_catalog getCatalogData = new I_get_product_catalog() {
			@Override
			public void get_product_catalog(JSONObject result) {
				mPropResult = ParseText.getPropResult(result);
				initLl_filter(mPropResult);
			}

			@Override
			public void get_product_catalog_Error(VolleyError error) {
			}
		};
		VolleyCallBackUtils.getProp(this, getCatalogData, child.getId() + "");
	}

	/**
	 * Builds the three filter pages once the prop reply arrives, and a null mPropResult leaves
	 * them unbuilt. The price page reuses the brand layout with its header, empty text, letter
	 * popup and side index hidden. The last step, initBrandsSort, needs bandsView and
	 * bandsListView, which are set at the start of this method.
	 */
	protected void initLl_filter(PropResult mPropResult) {
		if (mPropResult != null) {
			// 品牌
			bandsView = View.inflate(this, R.layout.product_lib_bands, null);
			Button bandsConfirmButton = (Button) bandsView.findViewById(R.id.bt_confirm);
			bandsConfirmButton.setOnClickListener(this);
			bandsListView = (ListView) bandsView.findViewById(R.id.lv_band);
			bands = mPropResult.getBands();
			RadioButton rb = (RadioButton) findViewById(R.id.rb_band);
			// bandsView is already assigned, so when this check changes the group's selection,
			// onCheckedChanged can put the brand page into ll_content at once.
			rb.setChecked(true);
			bandsListView.setOnItemClickListener(this);

			// 价格
			priceView = View.inflate(this, R.layout.product_lib_bands, null);
			priceView.findViewById(R.id.title_layout_no_friends).setVisibility(View.INVISIBLE); // 隐藏没有联系人时的显示
			priceView.findViewById(R.id.title_layout_no_friends).setVisibility(View.INVISIBLE);
			priceView.findViewById(R.id.title_layout).setVisibility(View.INVISIBLE);
			priceView.findViewById(R.id.dialog).setVisibility(View.INVISIBLE);
			priceView.findViewById(R.id.sidrbar).setVisibility(View.INVISIBLE);
			Button priceConfirmButton = (Button) priceView.findViewById(R.id.bt_confirm);
			priceConfirmButton.setOnClickListener(this);
			TextView tv_top = (TextView) priceView.findViewById(R.id.tv_top);
			tv_top.setText("全部价格");
			pricelistView = (ListView) priceView.findViewById(R.id.lv_band);
			priceAdapter = new PricesListViewAdapter();
			priceAdapter.bindData(mPropResult.getPrices());
			pricelistView.setAdapter(priceAdapter);
			pricelistView.setOnItemClickListener(this);

			// 配置
			productLibConfig = View.inflate(this, R.layout.product_lib_config_layout, null);
			Button configConfirmButton = (Button) productLibConfig.findViewById(R.id.bt_confirm);
			configConfirmButton.setOnClickListener(this);
			lv_prop_name = (ListView) productLibConfig.findViewById(R.id.lv_prop_name);
			propAdapter = new PropAdapter();
			propAdapter.bindData(mPropResult.getProps());
			lv_prop_name.setAdapter(propAdapter);
			lv_prop_name.setOnItemClickListener(this);
			propOptionAdapter = new PropOptionAdapter();
			// The option list starts with the options of the first prop, matching the initial
			// highlight of PropAdapter at index 0; with no props it keeps the adapter's empty
			// list.
			if (mPropResult.getProps().size() > 0) {
				propOptionAdapter.bindData(mPropResult.getProps().get(0).getOptions());
			}
			lv_prop_option = (ListView) productLibConfig.findViewById(R.id.lv_prop_option);
			lv_prop_option.setAdapter(propOptionAdapter);
			lv_prop_option.setOnItemClickListener(this);

			// 初始化品牌排序
			initBrandsSort();
		}
	}

	/**
	 * Loads one page of products. A first page shows the dialog and resets page to 1; any other
	 * call raises page by one. The URL gets "&pageIndex=" plus page, so page 3 gives
	 * "...&pageIndex=3".
	 */
	private void getData(String url, final boolean firstPage) {
		if (firstPage) {
			showProgressBar();
			page = 1;
		} else {
			// After a sort or a filter, page is 1, so the first pull asks for pageIndex=2.
			page++;
		}
		String url1 = url + "&pageIndex=" + page;
		I_get_product_catalog mOnGetCatalogData = new I_get_product_catalog() {
			@Override
			public void get_product_catalog(JSONObject result) {
				// Stop rule for load-more: loadmoreid holds the first id of the last page applied.
				// If the next page begins with that same id, say "17" again, the list is marked
				// fully loaded and nothing is appended.
				List<ProductLibProduct> product_list = ParseText.getProducts(result);
				// 加载更多返回的第一条与上次相同，说明已没有更多
				if (!firstPage && product_list != null && product_list.size() > 0 && loadmoreid.equals(product_list.get(0).getId())) {
					xListViewSetPullToLoadMoreNotEnable();
					xListView.stopLoadMore();
				}else{
					if (product_list != null && product_list.size() > 0) {
						loadmoreid = product_list.get(0).getId(); //用来传递判断被加载更多的数据上一条是否和结果集的数据第一条相等
					}
					if (firstPage) {
						// A first page replaces the list and later pages append; the first page
						// also scrolls the list back to the top.
						products = product_list;
					} else {
						products.addAll(product_list);
					}
					if (!firstPage) {
						xListView.stopLoadMore();
					}
					notifyDataSetChange();
					
					hideProgressBar();
					if (firstPage) {
						xListView.setSelection(0);// 滑动到顶部
					}
				}
			}
			@Override
			public void get_product_catalog_Error(VolleyError error) {
				hideProgressBar();
				Toast.makeText(ProductCategoryActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
				if (!firstPage) {
					xListView.stopLoadMore();
				}
			}
		};
		VolleyCallBackUtils.getProducts(this, mOnGetCatalogData, url1);
	}

	/**
	 * 设置底部刷新时，没有了我也是有底线的
	 */
	protected void xListViewSetPullToLoadMoreNotEnable() {
		// Marks both list and footer as fully loaded; setXlistViewFooterEnabled clears the same
		// two flags when a new query starts.
		xListView.getmFooterView().loadAll = true;
		xListView.loadAll = true;
	}

	private void showProgressBar() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The confirm buttons of the brand, price and config pages share the id bt_confirm, so
		// tapping any of them applies all current filter choices together.
		switch (v.getId()) {
		case R.id.ib_filter://筛选
			ShowRightMenu();
			break;
		case R.id.ib_magnifying_glass://搜索
			// The footer flags are cleared before searching or filtering, so a list that was
			// marked fully loaded can page again.
			setXlistViewFooterEnabled();
			doSearch();
			break;
		case R.id.bt_confirm://确定
			doGetDataAfterFilter();
			setXlistViewFooterEnabled();
			break;
		}
	}

	/**
	 * 搜索条件
	 */
	private void doSearch() {
		Intent intent = new Intent();
		intent.setClass(ProductCategoryActivity.this, ProductLibSearchActivity.class);
		startActivityForResult(intent, SEARCHREQUESTCODE);
	}

	/**
	 * Sends the current band, price and config ids for this catalog, with no pageIndex, and resets
	 * page and loadmoreid so later load-more starts fresh. ShowRightMenu called while the panel is
	 * open hides it. The choices are cleared after the reply, success or error, so the panel
	 * reopens with nothing selected.
	 */
	private void doGetDataAfterFilter() {
		ShowRightMenu();
		filterTextView.setVisibility(View.VISIBLE);
		filterTextView.setText("筛选结果");
		showProgressBar();
		page = 1;
		loadmoreid = "";
		// For example catalog 5, brand "12" and no price or config give
		// "...getProducts.do?catalogId=5&brandId=12&priceId=0&kw=0".
		mCurrentListUrl = "http://product.newsapp.example/api/prod/getProducts.do?catalogId=" + child.getId()+ "&brandId=" + band
				+ "&priceId=" + price + "&kw=" + config;
		I_get_product_catalog mOnGetCatalogData = new I_get_product_catalog() {
			@Override
			public void get_product_catalog(JSONObject result) {
				products = ParseText.getProducts(result);
				if (products == null || products.size() <= 0) {
					Toast.makeText(ProductCategoryActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
				notifyDataSetChange();
				hideProgressBar();
				clearSelectData();//清除筛选条件
			}
			@Override
			public void get_product_catalog_Error(VolleyError error) {
				clearSelectData();
				hideProgressBar();
				products = new ArrayList<ProductLibProduct>();
				notifyDataSetChange();
				Toast.makeText(ProductCategoryActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		};
		VolleyCallBackUtils.getProducts(this, mOnGetCatalogData, mCurrentListUrl);
	}
	/**
	 * 清除筛选条件
	 */
	private void clearSelectData(){
		// Resets each filter id to "0" together with its adapter's selection, only for adapters
		// that exist; before the prop reply none of them do.
		if(propOptionAdapter!=null){
			config = "0";
			propOptionAdapter.currentposition = -1;
			propOptionAdapter.selected = false;
			propOptionAdapter.notifyDataSetChanged();
		}
		if(priceAdapter != null){
			price="0";
			priceAdapter.currentSelect = -1;
			priceAdapter.selected = false;
			priceAdapter.notifyDataSetChanged();
		}
		if(mSortGroupadapter!=null){
			band = "0";
			mSortGroupadapter.currentSelect = -1;
			mSortGroupadapter.selected = false;
			mSortGroupadapter.notifyDataSetChanged();
		}
	}
	/**
	 * A panel that is INVISIBLE slides in; in any other state it slides out.
	 */
	private void ShowRightMenu() {
		if (ll_filter.getVisibility() == View.INVISIBLE) {
			setRightMenuVisible();
		} else {
			setRightMenuInVisiable();
		}
	}

	/**
	 * Visibility changes before the animation starts, so checks of getVisibility already see the
	 * final state while the slide plays.
	 */
	private void setRightMenuInVisiable() {
		Animation out = AnimationUtils.loadAnimation(ProductCategoryActivity.this, R.anim.out_from_right);
		ll_filter.setVisibility(View.INVISIBLE);
		ll_filter.startAnimation(out);
	}

	private void setRightMenuVisible() {
		Animation in = AnimationUtils.loadAnimation(ProductCategoryActivity.this, R.anim.in_from_right);
		ll_filter.setVisibility(View.VISIBLE);
		ll_filter.startAnimation(in);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (view.getId()) {
		case R.id.ll_filter:
			// Lifting a finger within the left 60dp of the overlay closes the panel; at density 2
			// that is 120px. Returning false lets the touch go on.
			if ((motionEvent.getX() <= 60 * this.getResources().getDisplayMetrics().density) && motionEvent.getAction() == MotionEvent.ACTION_UP) {
				ShowRightMenu();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// 在activity结束的时候取消请求队列里面所有的请求
		VolleyUtils.getRequestQueue(this).cancelAll(this);
		super.onDestroy();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener. The sort tabs rb_1 to rb_4 reset paging and
		// reload page one with order 1 to 4, while the three panel tabs only swap the content of
		// ll_content and leave page alone.
		if (checkedId != R.id.rb_band && checkedId != R.id.rb_price && checkedId != R.id.rb_config) {
			page=1;
		}
		switch(checkedId){
		// Each sort tab replaces mCurrentListUrl, so picking a sort also leaves search or filter
		// mode; the catalog query is added back by getProductUrlWithCatalogId.
		case R.id.rb_1:
			mCurrentListUrl = "http://product.newsapp.example/api/prod/getProducts.do?order=1";
			getData(getProductUrlWithCatalogId(), true);
			setXlistViewFooterEnabled();
			break;
		case R.id.rb_2:
			mCurrentListUrl ="http://product.newsapp.example/api/prod/getProducts.do?order=2";
			getData(getProductUrlWithCatalogId(), true);
			setXlistViewFooterEnabled();
			break;
		case R.id.rb_3:
			mCurrentListUrl ="http://product.newsapp.example/api/prod/getProducts.do?order=3";
			getData(getProductUrlWithCatalogId(), true);
			setXlistViewFooterEnabled();
			break;
		case R.id.rb_4:
			mCurrentListUrl ="http://product.newsapp.example/api/prod/getProducts.do?order=4";
			getData(getProductUrlWithCatalogId(), true);
			setXlistViewFooterEnabled();
			break;
		case R.id.rb_band:
			showBands();
			break;
		case R.id.rb_price:
			showPrices();
			break;
		case R.id.rb_config:
			showrb_config();
			break;
		default:
			break;
		}
	}

	private void setXlistViewFooterEnabled() {
		xListView.loadAll = false;
		xListView.getmFooterView().loadAll = false;
	}

	/**
	 * Appends the catalog id, brand id and URL-encoded keyword of child to the current base URL.
	 */
	private String getProductUrlWithCatalogId(){
		// For example: "...getProducts.do?order=2&catalogId=5&brandId=<child brand>&kw=<child
		// kw, URL-encoded>".
		return mCurrentListUrl + "&catalogId=" + child.getId()+ "&brandId=" + child.getBrandid()+"&kw=" + Uri.encode(child.getKw());
	}
	
	private void showrb_config() {
		if (productLibConfig != null) {
			// Panel pages are swapped by clearing ll_content and adding one view; the null check
			// skips this before the prop reply has built the page.
			ll_content.removeAllViews();
			ll_content.addView(productLibConfig);
		}
	}
	
	private void showPrices() {
		if (priceView != null) {
			ll_content.removeAllViews();
			ll_content.addView(priceView);
		}
	}

	/**
	 * 品牌
	 */
	private void showBands() {
		if (bandsView != null) {
			ll_content.removeAllViews();
			ll_content.addView(bandsView);
		}
	}
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	private boolean getNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A product tap opens the detail screen only when a network is available; adapter.getItem
		// reads one index back, so position 3 gives products.get(2).
		if (parent == xListView) {
			if (!getNetWorkStatus()) {
				Toast.makeText(ProductCategoryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				ProductLibProduct product = (ProductLibProduct) adapter.getItem(position);
				Intent intent = new Intent(this, PRoductLibProductDetailActivity.class);
				intent.putExtra("product", product);
				startActivity(intent);
			}
		}

		if (parent == bandsListView) {
			for(int i = 0; i < bands.size(); i ++){
			}
			// Tapping the selected brand again clears band to "0"; tapping another brand selects
			// it and takes its id. Positions index the sorted bands list, which the brand adapter
			// shows as well.
			if (position == mSortGroupadapter.currentSelect && mSortGroupadapter.selected) { 
				band = "0";
				mSortGroupadapter.currentSelect = -1;
				mSortGroupadapter.selected = false;
				mSortGroupadapter.notifyDataSetChanged();
			} else {				
				band = bands.get(position).getId();	
				this.mSortGroupadapter.currentSelect = position;
				mSortGroupadapter.selected = true;
				mSortGroupadapter.notifyDataSetChanged();
			}
		}
		
		// The tapped price id is stored first; if that row was already selected, the id is
		// overwritten with "0" and the selection cleared, so a second tap toggles it off.
		if (parent == pricelistView) {
			Price mPriceo = (Price) pricelistView.getItemAtPosition(position);
			this.price = mPriceo.getId();
			if (position == priceAdapter.currentSelect && priceAdapter.selected) {
				this.price = "0";
				priceAdapter.currentSelect = -1;
				priceAdapter.selected = false;
				priceAdapter.notifyDataSetChanged();
			} else {
				priceAdapter.currentSelect = position;
				priceAdapter.selected = true;
				priceAdapter.notifyDataSetChanged();
			}
		}
		
		
		// Picking a prop highlights it, rebinds the option list to that prop's options and clears
		// the option position; config keeps its previous id until an option is tapped or
		// clearSelectData runs.
		if (parent == lv_prop_name) {
			this.propAdapter.currentSelect = position;
			this.propAdapter.notifyDataSetChanged();
			this.propOptionAdapter.currentposition = -1;
			this.propOptionAdapter.bindData(mPropResult.getProps().get(position).getOptions());
			this.propOptionAdapter.notifyDataSetChanged();
		}
		// Same toggle as brand and price: a second tap on the chosen option sets config back to
		// "0".
		if (parent == lv_prop_option) {
			ProductOption opt = (ProductOption) lv_prop_option.getItemAtPosition(position);
			if (position == propOptionAdapter.currentposition && propOptionAdapter.selected) {
				this.propOptionAdapter.currentposition = -1;
				this.propOptionAdapter.selected = false;
				propOptionAdapter.notifyDataSetChanged();
				config = "0";
			} else {
				this.propOptionAdapter.currentposition = position;
				this.propOptionAdapter.selected = true;
				config = opt.getId();
				propOptionAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from any started activity closes an open filter panel. Only result code 202 is
		// handled, and requestCode is not checked.
		if (ll_filter.getVisibility() == View.VISIBLE) {
			setRightMenuInVisiable();
		}
		//搜索结果的resultcode为202
		if (202 == resultCode) {
			keyWord = data.getStringExtra("serachKeyWord");
			pageNo = 1;
			showProgressBar();
			filterTextView.setVisibility(View.VISIBLE);
			filterTextView.setText("搜索结果");
			// The search request starts at page 1, and mCurrentListUrl switches to the search
			// endpoint only when a reply arrives, so load-more pages search results from then on.
			I_get_product_catalog getCatalogData = new I_get_product_catalog() {
				@Override
				public void get_product_catalog(JSONObject result) {
					mCurrentListUrl = "http://product.newsapp.example/api/search/getResult.do";
					try {
						if ("1".equals(result.getString("status"))) {
							products = ParseText.getProducts(result);
							if (products != null && products.size() <= 0) {
								Toast.makeText(ProductCategoryActivity.this, "找不到关键字", Toast.LENGTH_SHORT).show();
							}
							notifyDataSetChange();
						}
						hideProgressBar();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void get_product_catalog_Error(VolleyError error) {
					hideProgressBar();
					Toast.makeText(ProductCategoryActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
			};
			VolleyCallBackUtils.get_Search_Result(this, getCatalogData, "http://product.newsapp.example/api/search/getResult.do", keyWord, "1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 品牌的ListView
	private class BandsListViewAdapter extends BaseAdapter{

		/**
		 * Single-choice adapter over bands: a row shows the selected icon only when its position
		 * equals currentSelect and selected is true.
		 */
		private List<Band> bands;
		public int currentSelect = -1;
		public boolean selected = false;
		@Override
		public int getCount() {
			return bands.size();
		}
		public void bindData(List<Band> bands) {
			this.bands = bands;
		}

		@Override
		public Object getItem(int position) {
			return bands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder in the tag; the icon is set
			// on every bind so a recycled row never keeps a stale mark.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.band_item, parent ,false);
				holder = new ViewHolder();
				holder.textView =(TextView) convertView.findViewById(R.id.tv_band);
				holder.imageView =(ImageView) convertView.findViewById(R.id.iv_band);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.textView.setText(bands.get(position).getName());
			if(this.currentSelect == position && selected){
				holder.imageView.setImageResource(R.drawable.image_lixian_selected1);
			}else{
				holder.imageView.setImageResource(R.drawable.image_lixian_unselected1);
			}
			return convertView;
		}
		private class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
	}

	/**
	 * 筛选条件
	 *
	 */
	private class PricesListViewAdapter extends BaseAdapter {
		/**
		 * Price page adapter, using the same selection rule as the brand rows.
		 */
		private List<Price> prices;
		/**
		 * currentSelect -1 with selected false means no price is chosen; onItemClick and
		 * clearSelectData always change the two fields together.
		 */
		public int currentSelect = -1;
		public boolean selected = false;
		@Override
		public int getCount() {
			return prices.size();
		}

		public void bindData(List<Price> prices) {
			this.prices = prices;
		}

		@Override
		public Object getItem(int position) {
			return prices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.band_item, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_band);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_band);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.textView.setText(prices.get(position).getName());
			if(position == this.currentSelect && selected){
				holder.imageView.setImageResource(R.drawable.image_lixian_selected1);
			}else{
				holder.imageView.setImageResource(R.drawable.image_lixian_unselected1);
			}
			return convertView;
		}
		
		private class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
	}

	/**
	 * 筛选条件
	 *
	 */
	private class PropOptionAdapter extends BaseAdapter {
		/**
		 * Options of the current prop; starting with an empty list keeps getCount at 0 before
		 * bindData. onItemClick resets currentposition on every prop switch.
		 */
		private List<ProductOption> options= new ArrayList<ProductOption>();
		private int currentposition = -1;
		public boolean selected = false;
		
		@Override
		public int getCount() {
			return options.size();
		}

		public void bindData(List<ProductOption> options) {
			this.options = options;
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of recycling convertView.
			View view2 = getLayoutInflater().inflate(R.layout.prop_config_item, parent, false);
			TextView tv_config = (TextView) view2.findViewById(R.id.tv_config);
			ImageView iv_image = (ImageView) view2.findViewById(R.id.iv_config);
			tv_config.setText(options.get(position).getName());
			if (position == currentposition && selected) {
				iv_image.setImageResource(R.drawable.image_lixian_selected1);
			} else {
				iv_image.setImageResource(R.drawable.image_lixian_unselected1);
			}
			return view2;
		}
	}
	

	/**
	 * Prop name column. currentSelect starts at 0, so the first prop is highlighted with the red
	 * dot and a light grey background, and every other row gets a transparent icon and background.
	 */
	private class PropAdapter extends BaseAdapter {
		List<ProductProp> props;
		private int currentSelect = 0;

		public void bindData(List<ProductProp> props) {
			this.props = props;
		}

		@Override
		public int getCount() {
			return props.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view2 = getLayoutInflater().inflate(R.layout.prop_config_item, parent, false);
			TextView tv_config = (TextView) view2.findViewById(R.id.tv_config);
			ImageView iv_image = (ImageView) view2.findViewById(R.id.iv_config);
			tv_config.setText(props.get(position).getName());
			if (currentSelect == position) {
				iv_image.setImageResource(R.drawable.select_redpoint);
				view2.setBackgroundDrawable(new ColorDrawable(0xFFF4F4F4));
			} else {
				iv_image.setImageResource(android.R.color.transparent);
				view2.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
			}
			return view2;
		}
	}
	
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private LinearLayout titleLayout;
	private int lastFirstVisibleItem = -1;

	/**
	 * Wires the brand page: the side index jumps to the first brand with the touched letter, bands
	 * is replaced by a sorted copy with sort letters, and a scroll listener pins the header for
	 * the current letter.
	 */
	private void initBrandsSort() {
		characterParser = CharacterParser.getInstance();
		titleLayout = (LinearLayout) bandsView.findViewById(R.id.title_layout);
		title = (TextView) bandsView.findViewById(R.id.title_layout_catalog);
		// 没有好友时显示
		tvNofriends = (TextView) bandsView.findViewById(R.id.title_layout_no_friends);
		// 根据a-z进行排序源数据
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) bandsView.findViewById(R.id.sidrbar);
		mdialog = (TextView) bandsView.findViewById(R.id.dialog);
		sideBar.setTextView(mdialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = mSortGroupadapter.getPositionForSection(s.charAt(0));
						// The brand adapter looks up the first row carrying the touched letter's
						// char code; -1 means no brand starts with it, so the list stays where it
						// is.
						if (position != -1) {
							bandsListView.setSelection(position);
						}
					}
				});
		// Replaces the field with new Band copies carrying sort letters, then sorts them by
		// PinyinComparator; the SectionIndexer methods and brand clicks read this sorted list.
		bands = filledData(bands);
		// 根据a-z进行排序源数据
		Collections.sort(bands, pinyinComparator);

		mSortGroupadapter = new SortGroupMemberAdapter(this, bands);
		bandsListView.setAdapter(mSortGroupadapter);

		bandsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Header push: section is the letter code of the first visible row, and
						// nextSecPosition is where the next row's letter first appears. When the
						// first visible row changes, the header snaps back to margin 0 and shows
						// that section's letter.
						int section = getSectionForPosition(firstVisibleItem);
						int nextSection = getSectionForPosition(firstVisibleItem + 1);
						int nextSecPosition = getPositionForSection(+nextSection);
						if (firstVisibleItem != lastFirstVisibleItem) {
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
							params.topMargin = 0;
							titleLayout.setLayoutParams(params);
							if(bands.size()>0){
								title.setText(bands.get(getPositionForSection(section)).getSortLetters());
							}
						}
						// When the next row begins a new letter, the header is pushed up by the
						// overlap: a row bottom of 30px with a 48px header gives a topMargin of
						// -18.
						if (nextSecPosition == firstVisibleItem + 1) {
							View childView = view.getChildAt(0);
							if (childView != null) {
								int titleHeight = titleLayout.getHeight();
								int bottom = childView.getBottom();
								ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
								if (bottom < titleHeight) {
									float pushedDistance = bottom - titleHeight;
									params.topMargin = (int) pushedDistance;
									titleLayout.setLayoutParams(params);
								} else {
									if (params.topMargin != 0) {
										params.topMargin = 0;
										titleLayout.setLayoutParams(params);
									}
								}
							}
						}
						lastFirstVisibleItem = firstVisibleItem;
					}
		});
	}

	/**
	 * 为ListView填充数据
	 * @param bands
	 * @return
	 */
	private List<Band> filledData(List<Band> bands) {
		// Converts each name with CharacterParser.getSelling and keeps the upper-cased first
		// character when it is A to Z, otherwise "#"; a converted name starting with "x" goes
		// under "X", one starting with a digit under "#". The input list itself is left untouched.
		List<Band> mSortList = new ArrayList<Band>();
		for (int i = 0; i < bands.size(); i++) {
			Band sortModel = new Band();
			sortModel.setName(bands.get(i).getName());
			sortModel.setId(bands.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(bands.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public Object[] getSections() {
		// Returns null; sections here are letter char codes, reached through the two methods
		// below.
		return null;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first band whose upper-cased sort letter equals section as a char
		// code, so 66 finds the first "B" row; returns -1 when no row matches, as for section 0.
		for (int i = 0; i < bands.size(); i++) {
			String sortStr = bands.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public synchronized int getSectionForPosition(int position) {
		// Returns the code of the row's first sort letter, or 0 when the position is past the
		// brands or the letter is empty.
		if (position < bands.size() && bands.get(position).getSortLetters().length() > 0) {
			return bands.get(position).getSortLetters().charAt(0);
		} else {
			return 0;
		}
	}
	/**
	 * Down coordinates recorded in dispatchTouchEvent and compared against each move.
	 */
	private int startx = 0;
	private int starty = 0;
	private int endx = 0;
	private int endy = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// 手指按下时的坐标
			case MotionEvent.ACTION_DOWN:
				startx = (int) event.getX();
				starty = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				endx = (int) event.getX();
				endy = (int) event.getY();
				// A mostly horizontal drag to the right closes the open panel: vertical drift
				// under 16dp and rightward travel over 24dp, which at density 2 means under 32px
				// and over 48px. The event is still dispatched normally afterwards.
				if (Math.abs(endy - starty) < 16 * this.getResources().getDisplayMetrics().density && endx - startx > 24 * this.getResources().getDisplayMetrics().density) {// 向右滑动
					if (ll_filter.getVisibility() == View.VISIBLE) {
						setRightMenuInVisiable();
					}
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Refreshes the list first and then the footer, whose visibility depends on the new size of
	 * products.
	 */
	private void notifyDataSetChange() {
		adapter.notifyDataSetChanged();
		setXlistViewFoot();
	}
	/**
	 * Adapter over the products field itself, so it always shows whichever list the field
	 * currently points to.
	 */
	private class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the element one before position: getItem(3) gives products.get(2).
			return products.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.product_lib_item, parent, false);
				holder.textViewAbout = (TextView) convertView.findViewById(R.id.tv_about);
				holder.textViewPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.imageview = (ImageView) convertView.findViewById(R.id.iv_left);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// Strips "<font color='red'>" and "</font>" from the name, so "<font
			// color='red'>Pad</font> 2" shows as "Pad 2". The price gets a label prefix, and the
			// logo loads asynchronously with the placeholder options.
			holder.textViewAbout.setText(products.get(position).getName().replaceAll("<font color='red'>", "").replaceAll("<\\/font>", ""));
			holder.textViewPrice.setText("价格:" + products.get(position).getPrice());
			mImageLoader.displayImage(products.get(position).getLogo(), holder.imageview, options);

			return convertView;
		}

		private class ViewHolder {
			TextView textViewAbout;
			TextView textViewPrice;
			ImageView imageview;
		}
	}
}
