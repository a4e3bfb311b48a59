/*
 * Builds a news home screen with a horizontally scrolling strip of category tabs above a paging
 * content area, plus a web-view ad banner. onCreateView runs initView first, since it finds the
 * views and reads the category list from the database that initAdv and initData then use. Tapping
 * a tab and swiping a page end up on the same path: onClick moves the highlight with imgTransMod
 * and selects the page, and onPageSelected calls performClick on the tab at the new position.
 * curTxt holds the highlighted tab between calls. offset, set once on the first touch, is the
 * strip's left screen edge, used when scrolling tabs into view.
 */
package com.sysanor.bytenews.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotro.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.task.LoadingItemAdvThread;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.ContentViewPager;
import com.sysanor.bytenews.ui.activity.SubscibeActivity;
import com.sysanor.bytenews.ui.adapter.ContentViewPagerAdapter;
import com.sysanor.bytenews.util.ActivityManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomePageFragment2 extends Fragment implements OnClickListener {
	private String TAG = "HomePageFragment";
	private BaseActivity activity;

	private View view;
	private RelativeLayout rela05;
	private ContentViewPager vp_content_fragment;
	private List<Fragment> homePageVpList;

	private TextView textView2;
	private TextView curTxt;
    private ImageView imgTransBg;
    
    /**
     * Screen x of the first tab, recorded once by dispatchTouchEvent; imgTransMod treats it as the
     * left edge of the visible strip. It stays 0 until the first touch, and hasOffset keeps it
     * from being overwritten later.
     */
    private int offset = 0;
    private boolean hasOffset = false;

    /**
     * Category rows read from the database; their order sets both the tab order and the page
     * order.
     */
    private List<BtNews> listTitles;
    /**
     * Tabs in strip order; a tab's index equals its view id and its page position, with the fixed
     * first tab at 0.
     */
    private ArrayList<TextView> textViews;

    private ImageButton adv_gong;
    private ImageView imageadd;
    private ImageView title_image;
    private HorizontalScrollView horiScroll;
    private WebView adv_webview;
    
    /**
     * Display width in pixels, used as the right limit when scrolling a tab into view.
     */
    private int disWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView fills listTitles and looks up adv_webview and rela05, which
		// initAdv and initData then read. The page listener is attached after initData sets the
		// adapter, since onPageSelected reads the adapter's count.
		activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.home_page_fragment2, null);
			vp_content_fragment = (ContentViewPager) view
					.findViewById(R.id.vp_content_fragment);
			initView();
			initAdv();
			initData();
			vp_content_fragment.setOnPageChangeListener(new MainPagerChangeListener());
			vp_content_fragment.setSlidingMenu(activity.getSlidingMenu());
        return view;
	}
	@Override
	public View getView() {
		return view;
	}

	private void initView() {
		// The helper and DBUtil are closed straight after the query; only the returned list is
		// used afterwards.
		DBHelper bhelper = new DBHelper(getActivity());
  		DBUtil dbUtil1 = new DBUtil(bhelper.getReadableDatabase());
			listTitles = dbUtil1.query(0);
		dbUtil1.close();
		bhelper.close();
		horiScroll = (HorizontalScrollView)view.findViewById(R.id.horiScroll);
		imageadd = (ImageView)view.findViewById(R.id.imageadd);
		LinearLayout layout_title = (LinearLayout)view.findViewById(R.id.layout_title);
		imgTransBg = (ImageView)view.findViewById(R.id.imgTransBg);
		title_image = (ImageView)view.findViewById(R.id.title_image);
		
		adv_webview = (WebView)view.findViewById(R.id.adv_webview);
		adv_gong = (ImageButton) view.findViewById(R.id.adv_gong);
		rela05 = (RelativeLayout)view.findViewById(R.id.rela05);
		
		// getWidth on the default display gives the screen width in pixels.
		disWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		System.out.println("宽2..:"+disWidth);
		float widthTitle1 = getResources().getDimension(R.dimen.homepage_title_wigth1);
		float widthTitle2 = getResources().getDimension(R.dimen.homepage_title_wigth2);
		float widthTitle3 = getResources().getDimension(R.dimen.homepage_title_wigth3);
		float widthTitle4 = getResources().getDimension(R.dimen.homepage_title_wigth4);
		System.out.println(widthTitle1+"  "+widthTitle2+"  "+widthTitle3+"  "+widthTitle4);
		
		// The fixed first tab is built by hand with id 0; it pairs with the first page that
		// initData adds.
		textViews = new ArrayList<TextView>();
		textView2 = new TextView(getActivity());
			textView2.setText("推荐");
			textView2.setTextSize(14);
			textView2.setTextColor(getResources().getColor(R.color.gray));
			textView2.setWidth((int)widthTitle1);
			textView2.setHeight(80);
			textView2.setGravity(Gravity.CENTER);
			textView2.setId(0);
			textView2.setOnClickListener(this);
			textViews.add(textView2);
			layout_title.addView(textView2);
			
			// The highlight can't be sized until the first tab is laid out, so this listener waits
			// for a layout pass, removes itself so it runs once, and gives imgTransBg the tab's
			// width and the title height dimension.
			ViewTreeObserver vto2 = textView2.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					textView2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					ViewGroup.LayoutParams para = imgTransBg.getLayoutParams();
					int startMid = textView2.getLeft()+textView2.getWidth()/2;
					int i = startMid - imgTransBg.getWidth()/2;
					int e = (int) getActivity().getResources().getDimension(R.dimen.homepage_title_higth);
					System.out.println("e=="+e);
					para.height = e;
					para.width = textView2.getWidth();
					imgTransBg.setLayoutParams(para);
				}
			});

		for (int i = 0; i < listTitles.size(); i++) {
			TextView textView = new TextView(getActivity());
			textView.setText(listTitles.get(i).getTitle());
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(R.color.gray));
			// Tab width is picked by title length in characters: 2 uses widthTitle1, 3
			// widthTitle2, 4 widthTitle3, and any other length, including 1 or 5 and more,
			// widthTitle4. For example, a five-character title gets widthTitle4.
			if(listTitles.get(i).getTitle().length()==2){
				textView.setWidth((int)widthTitle1);
			}else if(listTitles.get(i).getTitle().length()==3){
				textView.setWidth((int)widthTitle2);
			}else if(listTitles.get(i).getTitle().length()==4){
				textView.setWidth((int)widthTitle3);
			}else{
				textView.setWidth((int)widthTitle4);
			}
			
			textView.setHeight(80);
			textView.setGravity(Gravity.CENTER);
			// Ids start at 1 so they line up with textViews indexes after the fixed tab at 0;
			// onClick maps the id straight to a page index.
			textView.setId(i+1);
			textView.setOnClickListener(this);
			textViews.add(textView);
			layout_title.addView(textView);
		}
			// curTxt must be set before imgTransMod, which reads it as the start point. Nothing is
			// laid out yet, so curTxt has width 0 and the scale factor falls back to 1.
			curTxt = textView2;
			imgTransMod(textView2);
			textView2.setTextColor(getResources().getColor(R.color.white));
			
			
			imageadd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(),SubscibeActivity.class);
					// The current activity is registered with ActivityManager before the
					// subscription screen opens.
					ActivityManager.getInstance().addActivity(getActivity());
					startActivity(intent);
				
			}});
			
			title_image.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					activity.getSlidingMenu().showSecondaryMenu();
					
				}});
		
	}

	/**
	 * Pages are added in listTitles order after the fixed first page. Each title is compared with
	 * equals, so it must match one of these names exactly to add a page; a title matching none
	 * adds nothing.
	 */
	private void initData() {
		homePageVpList = new ArrayList<Fragment>();
			homePageVpList.add(new TouTiaoFragment());
			for(int i=0;i<listTitles.size();i++){
			if(listTitles.get(i).getTitle().equals("比特观察")){
				homePageVpList.add(new BitewatchFragment());//比特
			}
			if(listTitles.get(i).getTitle().equals("大数据")){
				homePageVpList.add(new BigdataFragment());//大数据
			}
			if(listTitles.get(i).getTitle().equals("专题")){
				homePageVpList.add(new DissertationFragment());//专题
			}
			if(listTitles.get(i).getTitle().equals("企业计算")){
				homePageVpList.add(new BusinessCalculateFragment());//企业计算
			}
			if(listTitles.get(i).getTitle().equals("IT业界")){
				homePageVpList.add(new UserCenterFragment());//业界
			}
			if(listTitles.get(i).getTitle().equals("移动互联网")){
				homePageVpList.add(new MobileInternetFragment());//移动互联网
			}
			if(listTitles.get(i).getTitle().equals("信息化")){
				homePageVpList.add(new CommunicationFragment());//信息化
			}
			if(listTitles.get(i).getTitle().equals("云计算")){
				homePageVpList.add(new CloudComputingFragment());//云计算
			}
			if(listTitles.get(i).getTitle().equals("终端设备")){
				homePageVpList.add(new TerminalEquipmentFragment());//终端设备
			}}
		// Keeps one page on each side of the current one alive.
		vp_content_fragment.setOffscreenPageLimit(1);
		vp_content_fragment.setAdapter(new ContentViewPagerAdapter(
				getFragmentManager(), homePageVpList));
	}
	@Override
	public void onClick(View v) {
		// Ids 0 to 10 move the highlight and select the page with the same index; a tab with a
		// higher id falls to default and nothing happens.
		switch (v.getId()) {
		case 0:
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(0);
			break;
		case 1:
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(1);
			break;
		case 2:
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(2);
			break;
		case 3:
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(3);
			break;
		case 4:
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(4);
			break;
		case 5:   
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(5);
			break;
		case 6:   
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(6);
			break;
		case 7:   
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(7);
			break;
		case 8:   
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(8);
			break;
		case 9:   
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(9);
			break;
		case 10:   
			imgTransMod((TextView)v);
			vp_content_fragment.setCurrentItem(10);
			break;
		default:
			break;	
		}
	}
	private void imgTransMod(TextView endTxt) {
    	// The slide starts at the current tab's centre minus half the highlight's width and ends
    	// at the new tab's left edge.
    	int startMid = curTxt.getLeft()+curTxt.getWidth()/2;
    	System.out.println("startMid="+startMid);
    	int startLeft = startMid - imgTransBg.getWidth()/2;
    	System.out.println("startLeft="+startLeft);
    	int endMid=endTxt.getLeft()+endTxt.getWidth()/2;
    	System.out.println("endMid="+endMid);
    	System.out.println("滑块宽度"+imgTransBg.getWidth());
    	int endLeft=endMid - imgTransBg.getWidth()/2;
    	System.out.println("endLeft="+endLeft);
    	TranslateAnimation move = new TranslateAnimation(startLeft,
    			endTxt.getLeft(), 0, 0);

    	    float f;
    		// Before layout the current tab has width 0, so the scale stays 1. Otherwise the
    		// highlight stretches to the new tab's width; for example, a 180-pixel tab over a
    		// 120-pixel highlight gives f = 1.5.
    		if (curTxt.getWidth() == 0){ 
    			f = 1;
    		} else {
    			f = (float) endTxt.getWidth() / (float) imgTransBg.getWidth();
    		}    
    		ScaleAnimation animation = new ScaleAnimation(1, f, 1, 1);
    		// The set shares one interpolator; fillAfter keeps the highlight at its end position
    		// and scale after the 100 ms instead of snapping back.
    		android.view.animation.AnimationSet set = new android.view.animation.AnimationSet(true);
    		set.setDuration(100);    
    		set.setFillAfter(true);
    		set.addAnimation(animation);
    		set.addAnimation(move);
    		imgTransBg.startAnimation(set);
    		
    		
    		int[] location = new int[2];
    		endTxt.getLocationOnScreen(location);

    		// If the tab's screen x is left of the strip's start, the strip scrolls so the tab's
    		// left edge sits at the start.
    		if (location[0] - offset < 0) {
    			horiScroll.smoothScrollTo(endTxt.getLeft(), 0);
    		 } else if (location[0] + endTxt.getWidth() >
    		 disWidth-imageadd.getWidth()) {
    			 
    			 // If the tab's right edge passes the screen width minus the add button, the strip
    			 // scrolls right by the overflow plus offset and the title image width. For
    			 // example, with disWidth 720, a 60-pixel add button and a 100-pixel tab at x 650,
    			 // the tab ends at 750, past 660, so it scrolls by 90 plus offset and w.
    			 int w = (int) getActivity().getResources().getDimension(R.dimen.main_title_image_w);
    		 horiScroll.smoothScrollBy(location[0] + offset +
    		 endTxt.getWidth()+imageadd.getWidth()+w-disWidth, 0);
    		 } else {
    		 // Otherwise the tab is already in view and the scroll position is kept.
    		 horiScroll.smoothScrollTo(horiScroll.getScrollX(), 0);
    		 }
    		
    		
    		// Colours are swapped before curTxt is replaced, so the old tab turns gray and the new
    		// one white.
    		curTxt.setTextColor(getResources().getColor(R.color.gray));
    		endTxt.setTextColor(getResources().getColor(R.color.white));

    		curTxt = endTxt;
    }
	
	
	private void imgTransMod2(int index) {
		
		int left = 0;
		
		for(int i=0;i<index;i++){
			left+=textViews.get(i).getWidth();
		}

    }
	
	
	// On the first touch while the first tab is selected, remember its screen x as the scroll offset
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			
			 if (curTxt == textView2 && hasOffset == false) {
				 int[] heaDlocal = new int[2];
					curTxt.getLocationOnScreen(heaDlocal);
					
					offset = heaDlocal[0];
					Log.i(TAG,"偏差值offset:" + offset);
					hasOffset = true;
			 }
			break;

		}

		// Returns true for every action, including ones it does not handle.
		return true;
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initAdv() {
		WebSettings wSet = adv_webview.getSettings();
		wSet.setJavaScriptEnabled(true); 
		String url = "http://api.example/cms/ad.php?id=130";
		LoadingItemAdvThread itemAdvThread=new LoadingItemAdvThread(adv_webview,rela05);
		itemAdvThread.execute(url);
		
		adv_gong.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// GONE rather than INVISIBLE, so the banner stops taking layout space.
				rela05.setVisibility(View.GONE);
				
			}
			
		});
	}

	/**
	 * Keeps the tab strip in step with swipes by clicking the tab whose index matches the newly
	 * selected page.
	 */
	private class MainPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Full-screen touch is set only while the last page is selected; every other page sets
			// none.
			if (position == vp_content_fragment.getAdapter().getCount() - 1) {
				activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else {
				activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
			System.out.println("初始化22");
			// performClick runs onClick for that tab, which moves the highlight and asks the pager
			// for the page it already shows; positions above 10 leave the tab strip unchanged.
			switch (position) {
			case 0:
				((TextView)textViews.get(0)).performClick();
				break;
			case 1:
				((TextView)textViews.get(1)).performClick();
				break;
			case 2:
				((TextView)textViews.get(2)).performClick();
				break;
			case 3:
				((TextView)textViews.get(3)).performClick();
				break;
			case 4:
				((TextView)textViews.get(4)).performClick();
				break;
			case 5:
				((TextView)textViews.get(5)).performClick();
				break;
			case 6:
				((TextView)textViews.get(6)).performClick();
				break;
			case 7:
				((TextView)textViews.get(7)).performClick();
				break;
			case 8:
				((TextView)textViews.get(8)).performClick();
				break;
			case 9:
				((TextView)textViews.get(9)).performClick();
				break;
			case 10:
				((TextView)textViews.get(10)).performClick();
				break;
			}
		}

	}

}
