/*
 * Shows a pull-to-refresh news list with a banner header and a "next 20" footer. The list is first
 * filled from a JSON cache file on disk. It is then reloaded by background RecommendThread runs,
 * whose results arrive as messages on a main-looper handler. onCreateView builds the views and
 * reads the cache, and onActivityCreated either builds the header and adapter from that cache or
 * schedules a refresh. A pull-down requests "1" with type 1, and the handler rebuilds everything
 * on message 3. The footer requests the next pageNO with type 2, and the handler appends on
 * message 4. Ad items from "AdConfig" preferences are inserted once per loaded list, and tapped
 * article ids are appended to the "isBrowse" preferences.
 */
package com.sysanor.bytenews.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.RecommendThread;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.adapter.HomeListAdapter;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import m.framework.utils.Utils;

import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so the pull-to-refresh list calls back into onPullDownToRefresh
 * and onPullUpToRefresh.
 */
public class TouTiaoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    private PullToRefreshListView refreshListView;
    private View headView;
    private ToutiaoHandler handler;
    private ImageView bigImgbg;
    private TextView recommandTitle;
    /**
     * Snapshot of the header's original children, taken in addHead, so restoreHeadChildren can put
     * them back after initHeadData has swapped them for a web-view frame.
     */
    private View[] headChildren;

    /**
     * The list the adapter is built on; the cache parse and each handler message replace it
     * wholesale rather than merging into it.
     */
    private List<Actile> itemlist;
    private View footView;

    private Actile actile_top;

    private HomeListAdapter adapter;
    private ProgressBar footerbar;
    private TextView footText;
    private Context context;
    private boolean fristLoad = true;
    /**
     * Becomes true only once the cache file has been parsed; onActivityCreated uses it to show
     * cached news without waiting for the network.
     */
    private boolean flag = false;
    /**
     * Page requested by the footer. It is incremented before each footer load, decremented again
     * by message 1 if that load failed, and reset to 1 by message 3.
     */
    private int pageNO = 1;
    private SharedPreferences preferences;
    private String newsbrowsed = null;
    public SharedPreferences isPreferences;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Keeps addAD from inserting ads twice into the same list; onPullDownToRefresh clears it so
     * the next list loaded by message 3 gets its ads.
     */
    private boolean hasaddSingleAndDoulbe = false;
    private boolean hasAddAd = false;

    /**
     * Inserts up to two ad placeholders into itemlist at the stored position plus one, so a stored
     * "3" lands at index 4. A set exist flag with an empty or non-numeric position makes
     * Integer.valueOf throw, and the index must not exceed the list size.
     */
    public void addAD() {
        if (!hasaddSingleAndDoulbe) {
            if (getActivity() != null && getActivity().getSharedPreferences("AdConfig", Context.MODE_PRIVATE)
                    .getBoolean("ad_single_exist", false) && HttpUtil.checkNetisValid(getActivity())) {
                Actile actile = new Actile();
                actile.setIsAd(true);
                actile.setSingle(true);
                actile.setImg_link(getActivity().getSharedPreferences("AdConfig",
                        Context.MODE_PRIVATE).getString("ad_single_js", ""));
                String position_s = getActivity().getSharedPreferences("AdConfig",
                        Context.MODE_PRIVATE).getString("ad_single_postion", "");
                int position = Integer.valueOf(position_s);
                itemlist.add(position + 1, actile);
            }
            if (getActivity() != null && HttpUtil.checkNetisValid(getActivity())
                    && getActivity().getSharedPreferences("AdConfig", Context.MODE_PRIVATE)
                            .getBoolean("ad_double_exist", false)) {
                // The double ad is inserted after the single one, so if the single ad went in at a
                // lower index, the double ad's index is counted in the already-shifted list.
                Actile actile = new Actile();
                actile.setSingle(false);
                actile.setIsAd(true);
                actile.setImg_link(getActivity().getSharedPreferences("AdConfig",
                        Context.MODE_PRIVATE).getString("ad_double_js", ""));
                String position_s = getActivity().getSharedPreferences("AdConfig",
                        Context.MODE_PRIVATE).getString("ad_double_postion", "");
                int position = Integer.valueOf(position_s);
                itemlist.add(position + 1, actile);
            }
            // Set even when neither ad was added, so the config is consulted only once per list.
            hasaddSingleAndDoulbe = true;
        }

    }

    /**
     * Reuses the existing view when it is still attached, detaching it by clearing its old parent;
     * an existing view with no parent falls through and is inflated again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
                return view;
            }
        }
        // Uses the context saved in onAttach, so onAttach must have run first.
        view = LayoutInflater.from(context).inflate(R.layout.toutiao, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.tuijian_listviewpull);
        // 设置刷新模式
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);

        // One preference file holds the last refresh time, read by initIsHaveSDcardDate and
        // written by onPullDownToRefresh; the other holds the browsed-article string.
        preferences = context.getSharedPreferences("toutiaotime", Context.MODE_PRIVATE);
        isPreferences=context.getSharedPreferences("isBrowse",Context.MODE_PRIVATE);
        
        // 新建一个handler用来获取到动作
        handler = new ToutiaoHandler(Looper.getMainLooper());
        headView = inflater.inflate(R.layout.head_image_layout, null);
        // Must run after preferences and handler exist, because it reads the stored refresh time
        // and may post a refresh to the handler.
        initIsHaveSDcardDate();

        /** 添加头部 */
        addHead();
        /** 添加脚部 */
        addFoot();
        
        return view;
    }

    /** 添加列表头部 */
    private void addHead() {
        ListView listView = refreshListView.getRefreshableView();
        listView.addHeaderView(headView);
        bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
        recommandTitle = (TextView) headView.findViewById(R.id.recommand_title);
        // Casts the header root to RelativeLayout, so head_image_layout must have a RelativeLayout
        // root.
        headChildren = new View[((RelativeLayout) headView).getChildCount()];
        for (int i = 0; i < headChildren.length; i++) {
            headChildren[i] = ((RelativeLayout) headView).getChildAt(i);
        }
    }

    /**
     * If the first original child is still attached, the header is unchanged and nothing happens.
     * Otherwise the web-view frame is cleared out and every original child is re-added in order.
     * With no saved children, the header is simply emptied.
     */
    private void restoreHeadChildren() {
        RelativeLayout head = (RelativeLayout) headView;
        if (headChildren.length > 0 && head.indexOfChild(headChildren[0]) >= 0) {
            return;
        }
        head.removeAllViews();
        for (View child : headChildren) {
            head.addView(child);
        }
    }

    /** 添加列表脚部 */
    private void addFoot() {
        footView = LayoutInflater.from(context).inflate(R.layout.finishedfootlast, null);
        ListView listView = refreshListView.getRefreshableView();
        listView.addFooterView(footView);
        footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
        footText = (TextView) footView.findViewById(R.id.footlast);
        footText.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null list means no cache was parsed, so after 1200 ms the list is put into its
        // refreshing state.
        if (itemlist == null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshListView.setRefreshing(true);
                }
            }, 1200);/* 在首次启动的时候延迟一点 */
        }
      if(flag){// 本地缓存已读取
        initHeadData();//创建头
        initData();//增加适配器
      }
    }

    @Override
    public void onResume() {
        // Redraws rows from the current itemlist when returning to the fragment.
        if(adapter !=null){
 	        adapter.notifyDataSetChanged();
        }
     	// The footer mode is applied again on each resume because ElnoTroApplication.ListAuto is
     	// a static that can change while this fragment is hidden.
     	footerlistener();
        
     	super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
       
    }

    /**
     * Chooses between two footer modes. With ListAuto on, a scroll listener loads when scrolling
     * stops and the last position, the footer, is visible. With it off, the scroll listener is
     * removed and tapping the footer text loads. Both requests pass pageNO as a string with type 2
     * to RecommendThread.
     */
    private void footerlistener() {
    	// 脚部监听
    	System.out.println("ElnoTroApplication.ListAuto-->" + ElnoTroApplication.ListAuto);
    	if(ElnoTroApplication.ListAuto){
	        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	                        && view.getLastVisiblePosition() == view.getCount() - 1 && footText.isEnabled()) {
	                    footerbar.setVisibility(View.VISIBLE);
	                    footText.setText("20条载入中..");
	                    // From pageNO 1 this requests "2"; if message 1 arrives while the footer
	                    // bar is visible, pageNO drops back to 1.
	                    pageNO++;
	                    RecommendThread recommendThread = new RecommendThread(handler, context, pageNO + "", 2,
	                            FileName.getActilePath());
	                    Thread thread = new Thread(recommendThread);
	                    thread.start();
	                    footText.setClickable(false);
	                    footText.setEnabled(false);
	
	                }
	            }
	
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	
	            }
	        });
    	}else if(!ElnoTroApplication.ListAuto){
    		footText.setText("查看下20 条新闻");
            refreshListView.setOnScrollListener(null);
            footText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 footerbar.setVisibility(View.VISIBLE);
	                 footText.setEnabled(false);
	                 footText.setText("20条载入中..");
	                 pageNO++;
	                 RecommendThread recommendThread = new RecommendThread(handler, context, pageNO + "", 2,
	                            FileName.getActilePath());
	                 Thread thread = new Thread(recommendThread);
	                 thread.start();
				}
			});
    	}
    }

    /**
     * Appends each element of the current itemlist to the existing adapter, then notifies once;
     * used by message 4 when an adapter already exists.
     */
    public void XiaRefresh() {
        for (int i = 0; i < itemlist.size(); i++) {
            adapter.addNewsItem(itemlist.get(i));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Has two header modes. When the first item has a non-empty A_link and the network is valid,
     * the header becomes a 175 dp frame whose WebView renders that A_link as HTML. Otherwise the
     * original image and title children are restored and filled from the first item.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initHeadData() {

        if (itemlist != null && itemlist.size() > 0 && !TextUtils.isEmpty(itemlist.get(0).getA_link())
                && HttpUtil.checkNetisValid(getActivity()) && getActivity() != null) {
        
        	// A_link is loaded as HTML markup here, not navigated to as a URL.
        	String js = itemlist.get(0).getA_link();
            ((RelativeLayout) headView).removeAllViews();
            final FrameLayout frameLayout = new FrameLayout(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dipToPx(getActivity(), 175));
            frameLayout.setLayoutParams(layoutParams);
            final ImageView imageView = new ImageView(getActivity());
            FrameLayout.LayoutParams imageviewLayoutParamsa = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(getActivity(), 175));
            imageView.setLayoutParams(imageviewLayoutParamsa);
            imageView.setImageResource(R.drawable.image_detail_placeholder);

            final WebView webView = new WebView(getActivity());
			 // The WebView is added before the placeholder image, so the image sits on top and
			 // covers it until onPageFinished hides the image.
			 frameLayout.addView(webView);
			 frameLayout.addView(imageView);
			 FrameLayout.LayoutParams webviewLayoutParams = new FrameLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPx(getActivity(), 175));
			 webView.setLayoutParams(webviewLayoutParams);
			 webView.setBackgroundResource(R.drawable.image_detail_placeholder);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL(null, js, "text/html", "utf-8", null);
            webView.setWebViewClient(new WebViewClient() {
                // Every navigation inside the header page opens in DaHuaWebViewActivity; returning
                // true keeps the header WebView itself from navigating.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    /** 标题点击事件 */
                    Intent intent = new Intent(getActivity(), DaHuaWebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    imageView.setVisibility(View.GONE);
                };
            });
            ((RelativeLayout) headView).removeAllViews();
            ((RelativeLayout) headView).addView(frameLayout);
            hasAddAd = true;
        } else {
           	if (itemlist != null && itemlist.size() > 0) {
        		actile_top = itemlist.get(0);
        		// An item with an Img_link shows only that image with the title hidden; otherwise
        		// Title1 is shown over Image1.
        		if (actile_top.getImg_link() != null && actile_top.getImg_link().length() > 0) {
        			recommandTitle.setVisibility(View.GONE);
        			// Images load only on Wi-Fi or when 2G image downloading is enabled; otherwise
        			// a null URI is displayed.
        			if (HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G) {// 假如是wifi联网或者开启了2g时加载图片，那么就加载图片

        				imageLoader.displayImage(actile_top.getImg_link(), bigImgbg, options);

        			} else {
        				imageLoader.displayImage(null, bigImgbg, options);
        			}
        		} else {
        			recommandTitle.setText(actile_top.getTitle1());
        			recommandTitle.setVisibility(View.VISIBLE);
        			if (HttpUtil.isWifiConnected(context) || ElnoTroApplication.isDownImageAt2G) {// 假如是wifi联网或者开启了2g时加载图片，那么就加载图片

        				imageLoader.displayImage(actile_top.getImage1(), bigImgbg, options);

        			} else {
        				imageLoader.displayImage(null, bigImgbg, options);
        			}
        		}

        	} else {
        		System.out.println("list为空");
        	}

            // Needed because an earlier load may have left the web-view frame in the header.
            restoreHeadChildren();
            bigImgbg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // actile_top stays null when no list has loaded, so a tap on the placeholder
                    // does nothing.
                    if (actile_top == null) {
                        return;
                    }
                    // An item with an Img_link opens its A_link in the web view; the rest route by
                    // content type exactly as list taps do.
                    if (actile_top.getImg_link() != null && actile_top.getImg_link().length() > 0) {
                        Intent intent = new Intent(TouTiaoFragment.this.context, DaHuaWebViewActivity.class);
                        intent.putExtra("url", actile_top.getA_link());
                        startActivity(intent);
                    } else {
                        if (actile_top.getContentTtype() == 1) {// 判断是否是跳转文章
                            Intent intent = new Intent(TouTiaoFragment.this.context, DaHuaWebViewActivity.class);
                            intent.putExtra("url", actile_top.getUrl());
                            startActivity(intent);
                        } else if (actile_top.getContentTtype() == 2) {
                            Intent intent = new Intent(TouTiaoFragment.this.context, CaiGouItemInfoActivity.class);
                            intent.putExtra("id", actile_top.getActileId() + "");
                            startActivity(intent);
                        } else if (actile_top.getContentTtype() == 3) {
                            Intent intent = new Intent(TouTiaoFragment.this.context, NewsDetailActivity.class);
                            intent.putExtra("articleId", actile_top.getActileId() + "");
                            intent.putExtra("apiId", "81");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TouTiaoFragment.this.context, NewsDetailActivity.class);
                            intent.putExtra("articleId", actile_top.getActileId() + "");
                            intent.putExtra("apiId", "73");
                            startActivity(intent);
                        }
                    }
                }
            });
            
        }

    }

    /**
     * addAD runs first so the ads are already in itemlist when the adapter is built. Each call
     * creates a new adapter, replacing the previous one.
     */
    private void initData() {
        
    	addAD();

        adapter = new HomeListAdapter(context, itemlist);
        refreshListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list's adapter counts the header and footer positions, and for those getItem
                // returns null, so taps on them are skipped by the null check.
                Actile actile = (Actile) arg0.getAdapter().getItem(arg2);
                if (actile != null) {
                    // Type 1 opens Url in the web view, type 2 opens CaiGouItemInfoActivity with
                    // the id, type 3 opens NewsDetailActivity with apiId "81", and any other type
                    // uses apiId "73".
                    if (actile.getContentTtype() == 1) {// 判断是否是跳转文章
                        Intent intent = new Intent(TouTiaoFragment.this.context, DaHuaWebViewActivity.class);
                        intent.putExtra("url", actile.getUrl());
                        startActivity(intent);
                    } else if (actile.getContentTtype() == 2) {
                        Intent intent = new Intent(TouTiaoFragment.this.context, CaiGouItemInfoActivity.class);
                        intent.putExtra("id", actile.getActileId() + "");
                        startActivity(intent);
                    } else if (actile.getContentTtype() == 3) {
                        Intent intent = new Intent(TouTiaoFragment.this.context, NewsDetailActivity.class);
                        intent.putExtra("articleId", actile.getActileId() + "");
                        intent.putExtra("apiId", "81");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(TouTiaoFragment.this.context, NewsDetailActivity.class);
                        intent.putExtra("articleId", actile.getActileId() + "");
                        intent.putExtra("apiId", "73");
                        startActivity(intent);
                    }
                    // 把所有的浏览的新闻存放进去。
                    newsbrowsed = ElnoTroApplication.isBrowse +"|"+ actile.getActileId();
                    SharedPreferences.Editor editor = TouTiaoFragment.this.isPreferences.edit();
                    editor.putString("articlebrowse", newsbrowsed);
                    editor.commit();
                    ElnoTroApplication.isBrowse = isPreferences.getString("articlebrowse", "");
                }
            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    private void initIsHaveSDcardDate() {
        try {
            if (fristLoad || itemlist == null) {
                String path = FileName.getActilePath();
                FileInputStream fis = new FileInputStream(path);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                br.close();
                isr.close();
                JSONObject jsonObject = new JSONObject(buffer.toString());
                itemlist = ParseText.parseNewsList(jsonObject);
                flag = true;
                fristLoad = false;
                Date date = new Date();// 获取系统当前时间
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 时间格式化初始值

                // Defaults to the current time, so with no stored time the interval is 0 and no
                // auto refresh happens. A stored 10:00:00 read at 10:45:00 gives 2700 s, which
                // exceeds 1800 s and starts a refresh.
                String time = preferences.getString("toutiaotime", dateFormat.format(date));
                long intervalTiem = date.getTime() - dateFormat.parse(time).getTime();
                System.out.println("推荐间隔的时间==" + (intervalTiem / 1000));

                // 距上次刷新超过30分钟则自动刷新
                if ((intervalTiem / 1000) > 30 * 60) {
                    // Posted rather than run directly, so the refresh starts after view creation
                    // has finished.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            refreshListView.setRefreshing(true);

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// Clearing these lets addAD insert ads into the fresh list that message 3 installs.
    	hasAddAd = false;
    	hasaddSingleAndDoulbe = false;
        Date date = new Date();// 获取系统当前时间

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 时间格式化初始值
        // Written in the same pattern that initIsHaveSDcardDate parses, so the two formats must
        // stay identical.
        String refreshDate = dateFormat.format(date);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("toutiaotime", refreshDate);
        editor.commit();
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Requests "1" with type 1; the outcome arrives at the handler as message 1 or 3.
        RecommendThread recommendThread = new RecommendThread(handler, context, "1", 1, FileName.getActilePath());
        Thread thread = new Thread(recommendThread);
        thread.start();
        
    
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // In PULL_FROM_START mode this is not reached by gestures; when called, it only reinstalls
        // the footer behaviour.
        footerlistener();

    }

    /**
     * Handles load results on the main thread. Message 1 signals a network failure, 3 a full
     * reload and 4 a footer page; every case ends the refresh animation.
     */
    private class ToutiaoHandler extends Handler {

        public ToutiaoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 网络异常
                    ToastUtil.showCenterLayout(context, "网络异常");
                    // The footer bar is visible only during a footer load, so pageNO is rolled
                    // back only when a page request failed, not when a pull-down failed.
                    if (footerbar.getVisibility() == View.VISIBLE) pageNO--;
                    footerbar.setVisibility(View.INVISIBLE);
                    footText.setText("查看下20 条");
                    footText.setEnabled(true);
                    refreshListView.onRefreshComplete();
                    break;
                case 3:
                    // A full reload starts paging again from 1, then rebuilds both the header and
                    // the adapter from the new list.
                    pageNO = 1;

                    itemlist = ClientContext.getClientContext().getActiles();
                    footText.setEnabled(true);
                    footText.setText("查看下20 条");
                    footerbar.setVisibility(View.INVISIBLE);
                    refreshListView.onRefreshComplete();
                    initHeadData();
                    initData();

                    break;

                case 4:// 上拉加载20条
                    footText.setText("查看下20 条");
                    footText.setEnabled(true);
                    footerbar.setVisibility(View.INVISIBLE);
                    itemlist = ClientContext.getClientContext().getActiles();
                    refreshListView.onRefreshComplete();
                    // If nothing has built an adapter yet, such as when no cache and no earlier
                    // reload exist, the page is shown by building one through initData instead of
                    // appending.
                    if (adapter != null) {
                        XiaRefresh();
                    } else {
                        initData();
                    }
                    break;
              
            }
        }

    }
}
