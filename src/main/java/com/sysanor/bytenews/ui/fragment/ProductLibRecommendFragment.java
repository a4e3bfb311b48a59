/*
 * Builds a product recommendation screen with two tabs: a grid of 18 enterprise logos and a
 * "shake" panel where the user picks a catalog, brand and price range from drop-down lists before
 * opening ShakeActivity. onCreate fills the local catalog and brand tables and fetches the
 * recommended-brand JSON, while onCreateView builds both tab views and the three list views and
 * fetches the price ranges for the current catalog. The current names and IDs in the fields are
 * shared state: list clicks update them, and the shake button sends the three IDs on. Price ranges
 * are refetched each time a non-software catalog is picked, and a reload view retries after a
 * network error. A single PopupWindow field holds whichever drop-down is open.
 */
package com.sysanor.bytenews.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elnotro.R;
import com.sysanor.bytenews.bean.Price;
import com.sysanor.bytenews.bean.RecommendBrand;
import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;
import com.sysanor.bytenews.ui.activity.ProductCategoryActivity;
import com.sysanor.bytenews.ui.activity.ShakeActivity;
import com.sysanor.bytenews.util.VolleyCallBackUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.ShowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLibRecommendFragment extends Fragment implements OnItemClickListener, OnCheckedChangeListener,OnClickListener{

	private GridView topGridView;
	private LinearLayout ll_container;
	private View shakeView;
	private RadioGroup radioGroup;
	private TextView product_catelog;//产品类别
	private TextView product_price;//价格区间
	private TextView product_brand;//产品品牌
	private ListView mProductCatalogListView;
	private ListView mProductPriceListView;
	private ListView mProductBrandListView;
	private PopupWindow mProductPricePopWindow;
	private TextView tv_chose_Price;
	private Button iv_shake_imageView;
	private Dialog dialog;
	private MySpinnerAdapter product_price_list_adapter;
	private MySpinnerAdapter product_brand_list_adapter;
	/**
	 * Parsed recommended brands, empty until the brand request succeeds; initIdData searches it by
	 * brand name to set the current catalog and brand IDs.
	 */
	private List<RecommendBrand>mRecommendlist=new ArrayList<RecommendBrand>();
	/**
	 * These defaults are the IDs sent to ShakeActivity until a list click or loaded data replaces
	 * them.
	 */
	private String mCurrentBrandId="1410";
	private String mCurrentcatalogId="850";
	private String mCurrentpriceId="85011";
	private String mCurrentBrand="华为";
	private String mCurrentPrice;
	private List<Price>mProductPriceList=new ArrayList<Price>();
	private String mCurrentCatalog="服务器";
	private List<String> catlogIds=new ArrayList<String>();
	private List<String> product_Catalog=new ArrayList<String>();
	private Map<String,String>mBrandCatalog=new HashMap<String, String>();
	private List<String>product_brand_list=new  ArrayList<String>();
	/**
	 * Raw brand array from the server, indexed directly by grid position when a logo is clicked;
	 * it stays empty until the brand request succeeds.
	 */
	private JSONArray brandlist=new JSONArray();
	private int[]mEnterprises=new int[]{R.drawable.enterprise1,R.drawable.enterprise2,R.drawable.enterprise3,R.drawable.enterprise4,R.drawable.enterprise5
		,R.drawable.enterprise6,R.drawable.enterprise7,R.drawable.enterprise8,R.drawable.enterprise9,R.drawable.enterprise10,R.drawable.enterprise11,R.drawable.enterprise12,R.drawable.enterprise13,
		R.drawable.enterprise14,R.drawable.enterprise15,R.drawable.enterprise16,R.drawable.enterprise17,R.drawable.enterprise18 };
	private String tag="ProductLibRecommendFragment";
	/**
	 * Whole-number screen density, 1 until onCreateView truncates the real value, for example 1.5
	 * becomes 1 and 3.0 stays 3.
	 */
	private int density=1;
	private List<String>mPriceStringlist=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initPRoductBrandList needs the brand map filled first, and initIdData runs here while
		// mRecommendlist is still empty, so at this point it changes no IDs.
		initCatalogIDs();
		initProductCatalogList();
		initmHashMap();
		initPRoductBrandList();
		initIdData();
		dialog=ShowDialog.getDialog(getActivity(), R.style.dialog, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// mRecommendlist starts as an empty list, so the first onCreate always requests the brand
		// data.
		if(mRecommendlist==null||mRecommendlist.size()<=0){
			getBandData();
		}
		super.onCreate(savedInstanceState);
	}

	private void getBandData() {
		final String  url="http://product.technews.example/api/catalog/RecommendBrandList.do";
		I_get_product_catalog  i=new I_get_product_catalog(){

			@Override
			public void get_product_catalog(JSONObject rawData) {
				try {
					// Only a status of "1" replaces the brand data; the dialog is dismissed on
					// success, on a JSON error and on a network error alike.
					if("1".equals(rawData.getString("status"))){
						brandlist=rawData.getJSONArray("brandList");
						mRecommendlist=ParseText.getRecommendBandList(rawData.getJSONArray("brandList"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void get_product_catalog_Error(VolleyError info) {
				dialog.dismiss();
			}
		};
		VolleyCallBackUtils.getJsonObjectFromServer(getActivity(), i, url);
	}

	private void initCatalogIDs() {
		catlogIds.add("850");
		catlogIds.add("850");
		catlogIds.add("122");
		catlogIds.add("865");
		catlogIds.add("1427");
	}
	/**
	 * Linear search by brand name; with no match, or before the brand data has loaded, the current
	 * catalog and brand IDs keep their old values.
	 */
	private void initIdData() {
		for(int i=0;i<mRecommendlist.size();i++){
			if(mCurrentBrand.equals(mRecommendlist.get(i).getBrand_name())){
				mCurrentcatalogId=mRecommendlist.get(i).getCatalogId();
				mCurrentBrandId=mRecommendlist.get(i).getBrandid();
				break;
			}
		}
	}
	/**
	 * Rebuilds the brand list in place, because the brand adapter holds this same list object.
	 * Brand order follows HashMap iteration, so the brand chosen as default is not necessarily the
	 * first one put into the map. Each catalog in the catalog list has at least one brand in the
	 * map, so get(0) always finds an entry.
	 */
	private void initPRoductBrandList() {
		product_brand_list.clear();
		Iterator iterator = mBrandCatalog.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			if(mCurrentCatalog.equals(mBrandCatalog.get(key))){
				product_brand_list.add(key.toString());
			}
		}
		// During onCreate the view does not exist yet, so only the field is updated.
		if (product_brand != null) {
			product_brand.setText(product_brand_list.get(0));
		}
		mCurrentBrand=product_brand_list.get(0);
		
	}

	private void initProductCatalogList() {
		product_Catalog.add("服务器");
		product_Catalog.add("power");
		product_Catalog.add("电脑");
		product_Catalog.add("路由器");
		product_Catalog.add("存储");
		product_Catalog.add("软件");
		product_Catalog.add("整机");
		product_Catalog.add("安全");
		product_Catalog.add("芯片");
		product_Catalog.add("虚拟化");
		product_Catalog.add("网络");
	}
	/**
	 * Maps each brand name to its catalog; some keys contain a trailing space, and that space is
	 * part of the key for every equals check.
	 */
	private void initmHashMap() {
    	mBrandCatalog.put("联想 ", "服务器");
    	mBrandCatalog.put("惠普 ", "服务器");
    	mBrandCatalog.put("IBM", "power");
    	mBrandCatalog.put("DELL ", "电脑");
    	mBrandCatalog.put("思科", "路由器");
    	mBrandCatalog.put("华为", "服务器");
    	mBrandCatalog.put("EMC", "存储");
    	mBrandCatalog.put("浪潮", "服务器");
    	mBrandCatalog.put("曙光", "服务器");
    	mBrandCatalog.put("SAP", "软件");
    	mBrandCatalog.put("ORACLE", "软件");
    	mBrandCatalog.put("用友", "软件");
    	mBrandCatalog.put("华硕", "整机");
    	mBrandCatalog.put("赛门铁克", "安全");
    	mBrandCatalog.put("INTEL", "芯片");
    	mBrandCatalog.put("微软", "软件");
    	mBrandCatalog.put("vmware", "虚拟化");
    	mBrandCatalog.put("中兴通讯", "网络");
		
	}
	private void initProductCatalogListView() {
		mProductCatalogListView=new ListView(getActivity());
		// The list height scales by the truncated density, for example 264 pixels at density 1 or
		// 792 at density 3.
		mProductCatalogListView.setLayoutParams(new  LayoutParams(LayoutParams.MATCH_PARENT, density*264));
		MySpinnerAdapter  Spinner_Adapter =new MySpinnerAdapter( product_Catalog);
		mProductCatalogListView.setAdapter(Spinner_Adapter);
		mProductCatalogListView.setBackgroundResource(R.drawable.backgroundline_red);
		mProductCatalogListView.setOnItemClickListener(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.product_recommendlayout, container, false);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        density = (int)dm.density;
        
        shakeView=inflater.inflate(R.layout.product_lib_shake_layout, container, false);
        // The list views must be created after density is computed, and before any popup shows
        // them.
        initProductCatalogListView();
        initProductBrandListView();
        initProductPriceListView();
        product_catelog=(TextView)shakeView.findViewById(R.id.tv_product_catalog);
        product_brand=(TextView)shakeView.findViewById(R.id.tv_product_brand);
        product_price=(TextView)shakeView.findViewById(R.id.tv_product_price);
        tv_chose_Price=(TextView)shakeView.findViewById(R.id.tv_chosePrice);
        iv_shake_imageView=(Button)shakeView.findViewById(R.id.iv_shake_imageView);
        iv_shake_imageView.setOnClickListener(this);
        product_catelog.setOnClickListener(this);
        product_brand.setOnClickListener(this);
        product_price.setOnClickListener(this);
        
        // Both tab views are created once and swapped into this container by the radio group, so
        // each keeps its state while hidden.
        ll_container=(LinearLayout)contentView.findViewById(R.id.ll_container);
        topGridView=new GridView(getActivity());
        topGridView.setNumColumns(2);
        MyGridViewAdapter adapter=new MyGridViewAdapter();
        topGridView.setAdapter(adapter);
        topGridView.setOnItemClickListener(this);
        
        radioGroup=(RadioGroup)contentView.findViewById(R.id.rg_bottom);
        radioGroup.setOnCheckedChangeListener(this);
        enterpriseRbSelected();
        return contentView;
	}

	private void initProductPriceListView() {
		mProductPriceListView=new ListView(getActivity());
		mProductPriceListView.setLayoutParams(new  LayoutParams(LayoutParams.MATCH_PARENT, density*264));
		product_price_list_adapter =new MySpinnerAdapter(mPriceStringlist);
		mProductPriceListView.setAdapter(product_price_list_adapter);
		mProductPriceListView.setBackgroundResource(R.drawable.backgroundline_red);
		mProductPriceListView.setOnItemClickListener(this);
		// On a recreated view the cached prices are rebound; the first time, they are fetched.
		// Volley delivers the response later, after onCreateView has looked up the price TextView.
		if(mProductPriceList!=null&&mProductPriceList.size()>0){
			setPriceData();
		}else{
			getProductPriceByProductCatalog();
		}
	}
	private void initProductBrandListView() {
		mProductBrandListView=new ListView(getActivity());
		mProductBrandListView.setLayoutParams(new  LayoutParams(LayoutParams.MATCH_PARENT, density*264));
		product_brand_list_adapter =new MySpinnerAdapter( product_brand_list);
		mProductBrandListView.setAdapter(product_brand_list_adapter);
		mProductBrandListView.setBackgroundResource(R.drawable.backgroundline_red);
		mProductBrandListView.setOnItemClickListener(this);
	}
	@Override
	public void onDetach() {
		super.onDetach();
        // Clears the support Fragment's private child manager by reflection, so it is created anew
        // if the fragment is attached again; if the field does not exist this throws.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The four item-click sources are told apart by the identity of the parent view.
		if(parent==mProductCatalogListView){
			mCurrentCatalog=(String) mProductCatalogListView.getAdapter().getItem(position);
			initPRoductBrandList();
			initIdData();
			product_catelog.setText(mCurrentCatalog);
			// The software catalog has no price step, so the price row is hidden and price ID "0"
			// is sent instead.
			if("软件".equals(mCurrentCatalog)){
				tv_chose_Price.setVisibility(View.INVISIBLE);
				product_price.setVisibility(View.INVISIBLE);
				mCurrentpriceId="0";
			}else{
				tv_chose_Price.setVisibility(View.VISIBLE);
				product_price.setVisibility(View.VISIBLE);
				getProductPriceByProductCatalog();
				// The brand list was refilled in place by initPRoductBrandList, so the adapter
				// only needs a refresh.
				product_brand_list_adapter.notifyDataSetChanged();
			}
			HidePopWindow(product_catelog);
		}else if(parent == mProductBrandListView){
			mCurrentBrand=(String) mProductBrandListView.getAdapter().getItem(position);
			initIdData();
			product_brand.setText(mCurrentBrand);
			HidePopWindow(product_brand);
		}else if(parent==mProductPriceListView){
			mCurrentPrice=(String) mProductPriceListView.getAdapter().getItem(position);
			product_price.setText(mCurrentPrice);
			initPriceId(mCurrentPrice);
			HidePopWindow(product_price);
		}else{
			// Grid position 9 only shows a toast; every other position reads the same index of
			// brandlist.
			if(position==9){
				Toast.makeText(getActivity(), "此项目没有内容",Toast.LENGTH_SHORT).show();
			}else{
				Intent  int_content=new Intent();
				int_content.setClass(getActivity(), ProductCategoryActivity.class);
				try {
					int_content.putExtra("name", brandlist.getJSONObject(position).getString("name"));
					int_content.putExtra("catalogId", brandlist.getJSONObject(position).getString("catalogId"));
					int_content.putExtra("brandId", brandlist.getJSONObject(position).getString("brandId"));
					int_content.putExtra("forbrand", true);
					startActivity(int_content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Looks up the ID whose name matches the chosen label; with no match the previous price ID
	 * stays.
	 */
	private void initPriceId(String mCurrentPrice) {
		for(int i=0;i<mProductPriceList.size();i++){
			if(mCurrentPrice.equals(mProductPriceList.get(i).getName())){
				mCurrentpriceId=mProductPriceList.get(i).getId();
				break;
			}
		}
	}
	private void getProductPriceByProductCatalog() {
		dialog.show();
		I_get_product_catalog  callback=new I_get_product_catalog() {
			
			@Override
			public void get_product_catalog(JSONObject rawData) {
				// Replaces the cached price list, and setPriceData resets the default price to the
				// first entry.
				mProductPriceList=ParseText.getPRoductPrice(rawData);
				setPriceData();
				hideReloadView();
				dialog.dismiss();
			}
			
			@Override
			public void get_product_catalog_Error(VolleyError info) {
				showReLoadView();
				dialog.dismiss();
			}
		};
		// catalog id "0" is requested as "2114"
		String url="http://product.technews.example/api/prop/getCatProps.do?catalogId="+("0".equals(mCurrentcatalogId)?"2114":mCurrentcatalogId);
		VolleyCallBackUtils.getJsonObjectFromServer(getActivity(), callback, url);
		
	}
	protected void hideReloadView() {
		shakeView.findViewById(R.id.actile_not).setVisibility(View.GONE);
	}
	/**
	 * The reload view retries the price request on each tap until one succeeds and hides it.
	 */
	protected void showReLoadView() {
		shakeView.findViewById(R.id.actile_not).setVisibility(View.VISIBLE);
		shakeView.findViewById(R.id.actile_not).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getProductPriceByProductCatalog();
			}
		});
		Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
	}
	/**
	 * The first price becomes the default ID and label. The adapter is rebound because
	 * getProductListString returns a new list object, not the one the adapter held.
	 */
	private void setPriceData() {
		if(mProductPriceList!=null&&mProductPriceList.size()>0){
			mCurrentpriceId=mProductPriceList.get(0).getId();
		}
		mPriceStringlist=getProductListString(mProductPriceList);
		if(mPriceStringlist!=null&&mPriceStringlist.size()>0){
			product_price.setText(mPriceStringlist.get(0));
		}
		product_price_list_adapter.BindData(mPriceStringlist);
		product_price_list_adapter.notifyDataSetChanged();
	}
	private List<String> getProductListString(List<Price> mProductPriceList) {
		List<String> return_product_String=new ArrayList<String>();
		for(int i=0;i<mProductPriceList.size();i++){
			Price p=mProductPriceList.get(i);
			return_product_String.add(p.getName());
		}
		return return_product_String;
	}
	/**
	 * All three show methods write the same popup field, so each matching case dismisses whichever
	 * popup is open; any other view ID leaves it showing.
	 */
	private void HidePopWindow(TextView view) {
		switch (view.getId()) {
		case R.id.tv_product_price:
			mProductPricePopWindow.dismiss();
			break;
		case R.id.tv_product_catalog:
			mProductPricePopWindow.dismiss();
			break;
		case R.id.tv_product_brand:
			mProductPricePopWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_enterprise:
			enterpriseRbSelected();
			break;
		case R.id.rb_shake:
			// Shows the shake panel in place of the logo grid.
			ll_container.removeAllViews();
			ll_container.addView(shakeView);
			break;
		}
	}
	private void enterpriseRbSelected() {
		ll_container.removeAllViews();
		ll_container.addView(topGridView);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_product_price:
			showProductPricePopwindow();
			break;
		case R.id.tv_product_catalog:
			showProductCatalogPopwindow();
			break;
		case R.id.tv_product_brand:
			showProductBrandPopwindow();
			break;
		case R.id.iv_shake_imageView:
			// Passes the three current IDs as string extras, whatever the latest clicks or loaded
			// data left them as.
			Intent toNext=new Intent();
			toNext.putExtra("mCurrentpriceId",mCurrentpriceId);
			toNext.putExtra("mCurrentBrandId", mCurrentBrandId);
			toNext.putExtra("mCurrentcatalogId", mCurrentcatalogId);
			toNext.setClass(getActivity(), ShakeActivity.class);
			startActivity(toNext);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Each call creates a new popup. A focusable popup that is touchable outside and has a
	 * background is dismissed by an outside tap. Its width matches the catalog label and its
	 * height is density*255. The negative y offset moves it up over the label, for example by the
	 * label height plus 56 pixels at density 2.
	 */
	synchronized private void showProductCatalogPopwindow() {
		mProductPricePopWindow = new PopupWindow(product_catelog, product_catelog.getWidth(), density*255);
		mProductPricePopWindow.setOutsideTouchable(true);
		mProductPricePopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mProductPricePopWindow.setFocusable(true);
		mProductPricePopWindow.setContentView(mProductCatalogListView);
		mProductPricePopWindow.showAsDropDown(product_catelog, 0, -product_catelog.getHeight()-density*28);
	}
	synchronized private void showProductBrandPopwindow() {
		// The brand list is anchored to the catalog label too, so all three drop-downs open at the
		// same place.
		mProductPricePopWindow = new PopupWindow(product_catelog, product_catelog.getWidth(), density*255);
		mProductPricePopWindow.setOutsideTouchable(true);
		mProductPricePopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mProductPricePopWindow.setFocusable(true);
		mProductPricePopWindow.setContentView(mProductBrandListView);
		mProductPricePopWindow.showAsDropDown(product_catelog, 0, -product_catelog.getHeight()-density*28);
	}
	synchronized private void showProductPricePopwindow() {
		mProductPricePopWindow = new PopupWindow(product_catelog, product_catelog.getWidth(), density*255);
		mProductPricePopWindow.setOutsideTouchable(true);
		mProductPricePopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mProductPricePopWindow.setFocusable(true);
		mProductPricePopWindow.setContentView(mProductPriceListView);
		mProductPricePopWindow.showAsDropDown(product_catelog, 0, -product_catelog.getHeight()-density*28);
		
	}
	
	/**
	 * Keeps a reference to the list it is given, so changes made in place show after
	 * notifyDataSetChanged, while a replaced list must be passed through BindData.
	 */
	private class MySpinnerAdapter extends BaseAdapter{
		List<String> data=new ArrayList<String>();
		public MySpinnerAdapter(List<String>product_Catalog) {
			data=product_Catalog;
		}
		private void BindData(List<String> product_Catalog){
			data=product_Catalog;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is ignored.
			View  view=getActivity().getLayoutInflater().inflate(R.layout.product_lib_recommend_tv_item, parent,false);
			TextView tv=(TextView) view.findViewById(R.id.tv_productlib_reomment_tvitem);
			tv.setText(data.get(position));
			return view;
		}
	}
	
	/**
	 * Shows the 18 logo drawables; getItem returns the drawable resource ID boxed as an Integer.
	 */
	private class MyGridViewAdapter extends  BaseAdapter{

		@Override
		public int getCount() {
			return mEnterprises.length;
		}

		@Override
		public Object getItem(int position) {
			return mEnterprises[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View  view=View.inflate(getActivity(), R.layout.enterprise_item, null);
			ImageView iv=(ImageView) view.findViewById(R.id.iv_enterprise);
			iv.setImageResource(mEnterprises[position]);
			return view;
		}
		
	}
}
