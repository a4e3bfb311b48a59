/*
 * Lets the user tick brands in a checkable list and returns the ticked titles to the caller. The
 * BrandBean list lives in the ClientContext singleton. It is built with 17 entries, all ticked,
 * the first time it is missing, so ticks made on the shared beans carry over to later openings.
 * Tapping a row flips its flag and redraws. The title back button and the hardware back key both
 * collect the ticked titles. If at least one is ticked, the screen finishes with result code 1 and
 * extra selectBrands; otherwise it stays open and shows a toast.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.bean.BrandBean;
import com.sysanor.bytenews.controller.ClientContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPinpaiActivity extends Activity {
	private ListView listView;
	private SelectListViewAdapter selectListViewAdapter;
	private ImageButton jilu_title_back;
	private List<BrandBean> PinpaiTitles;
	/**
	 * Titles gathered when leaving, sent back as a Serializable ArrayList.
	 */
	private List<String> selectBrands;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.select_pinpai_layout);
		jilu_title_back = (ImageButton) findViewById(R.id.jilu_title_back);
		listView = (ListView) findViewById(R.id.listview);
		selectBrands=new ArrayList<String>();
		// Reuses the singleton's list when present, so the beans toggled here are the same objects
		// later openings show.
		if(ClientContext.getClientContext().getPinpaiTitles()==null){
			PinpaiTitles = new ArrayList<BrandBean>();
	        AddListDate();
	        ClientContext.getClientContext().setPinpaiTitles(PinpaiTitles);
		}else{
			PinpaiTitles =ClientContext.getClientContext().getPinpaiTitles();
		}
		selectListViewAdapter = new SelectListViewAdapter(this);
		listView.setAdapter(selectListViewAdapter);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header views, so position indexes PinpaiTitles directly.
				BrandBean brandBean=PinpaiTitles.get(position);
				if(brandBean.isIsselect()){
					brandBean.setIsselect(false);
				}else{
					brandBean.setIsselect(true);
				}
				
				selectListViewAdapter.notifyDataSetChanged();
			}
		});
		
		jilu_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i=0;i<PinpaiTitles.size();i++){
					BrandBean brandBean=PinpaiTitles.get(i);
					 if(brandBean.isIsselect()){
						 selectBrands.add(brandBean.getBrandTitle());
					 }
				}
				if(selectBrands!=null&&selectBrands.size()>0){
					ClientContext.getClientContext().setPinpaiTitles(PinpaiTitles);
					Intent intent = new Intent();
					// The cast works because the value is an ArrayList, which implements
					// Serializable.
					intent.putExtra("selectBrands", (Serializable)selectBrands);
					SelectPinpaiActivity.this.setResult(1, intent);
					SelectPinpaiActivity.this.finish();
				}else{
					Toast.makeText(SelectPinpaiActivity.this, "请至少选择一个品牌", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/** 重写物理键返回点击事件，退出该界面 */
	@Override
	public void onBackPressed() {
		// Does not call super, so the back key closes the screen only when at least one brand is
		// ticked.
		for(int i=0;i<PinpaiTitles.size();i++){
			BrandBean brandBean=PinpaiTitles.get(i);
			 if(brandBean.isIsselect()){
				 selectBrands.add(brandBean.getBrandTitle());
			 }
		}
		if(selectBrands!=null&&selectBrands.size()>0){
			Intent intent = new Intent();
			intent.putExtra("selectBrands", (Serializable)selectBrands);
			SelectPinpaiActivity.this.setResult(1, intent);
			SelectPinpaiActivity.this.finish();
		}else{
			Toast.makeText(this, "请至少选择一个品牌", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every entry starts ticked, so leaving at once returns all 17 titles.
	 */
	private void AddListDate() {
		PinpaiTitles.add(new BrandBean("IBM", true));
		PinpaiTitles.add(new BrandBean("微软", true));
		PinpaiTitles.add(new BrandBean("甲骨文", true));
		PinpaiTitles.add(new BrandBean("惠普", true));
		PinpaiTitles.add(new BrandBean("戴尔", true));
		PinpaiTitles.add(new BrandBean("联想", true));
		PinpaiTitles.add(new BrandBean("SAP", true));
		PinpaiTitles.add(new BrandBean("华硕", true));
		PinpaiTitles.add(new BrandBean("赛门铁克", true));
		PinpaiTitles.add(new BrandBean("英特尔", true));
		PinpaiTitles.add(new BrandBean("Vmware", true));
		PinpaiTitles.add(new BrandBean("思科", true));
		PinpaiTitles.add(new BrandBean("华为", true));
		PinpaiTitles.add(new BrandBean("用友", true));
		PinpaiTitles.add(new BrandBean("EMC", true));
		PinpaiTitles.add(new BrandBean("LSI", true));
		PinpaiTitles.add(new BrandBean("CommVault", true));
	};

	private class SelectListViewAdapter extends BaseAdapter {
		private Context context;

		public SelectListViewAdapter(Context context) {
			this.context = context;

		}

		/**
		 * Reads PinpaiTitles live, so the count follows whatever list the activity holds.
		 */
		public int getCount() {
			return PinpaiTitles.size();
		}

		public Object getItem(int position) {
			return PinpaiTitles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Inflates a row and caches its views in a holder only for a new row; recycled rows
			// reuse the holder from their tag.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.rigth_itbigthing_listvew_tiem, null); // 给view添加一个布局文件
				hodler.brandTitle = (TextView) convertView
						.findViewById(R.id.itbigthing_item_title);
				hodler.brandisselect = (CheckedTextView) convertView
						.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			
			hodler.brandTitle.setText(PinpaiTitles.get(position).getBrandTitle());
			// Sets the tick from the bean on every bind, so a recycled row never keeps the
			// previous row's state.
			hodler.brandisselect.setChecked(PinpaiTitles.get(position).isIsselect());

			return convertView;
		}

		private class ViewHodler {
			TextView brandTitle;
			CheckedTextView brandisselect;
		}

	}
}
