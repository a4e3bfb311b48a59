/*
 * Shows a pull-to-refresh news list with a headline image above it and a "load more" footer below,
 * filled first from a JSON cache file and then from background BitewatchThread requests. Each
 * worker thread is handed a main-looper Handler, which reads the fetched list from ClientContext
 * and either rebuilds the headline and adapter (message 3) or appends a page (message 4). The
 * fields itemlist, pageNO and pageLoading are shared between the scroll or tap listeners that
 * start requests and the handler that receives the results. onCreateView creates the handler,
 * preferences, header and footer views that onActivityCreated and onResume then use.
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.task.BitewatchThread;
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

import org.json.JSONObject;

public class BitewatchFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    private Context context;
    private View headView;
    private View footView;
    private ImageView bigImgbg;
    private HomeListAdapter adapter;
    /**
     * True until the cache file has been read and parsed once; a failed read leaves it true so a
     * later call tries the file again.
     */
    private boolean fristLoad = true;
    private SharedPreferences preferences;
    private PullToRefreshListView refreshListView;

    private ProgressBar footerbar;
    private TextView footText;
    private TextView recommandTitle;

    /**
     * Set only when the cache file parsed; onActivityCreated uses it to decide whether to show the
     * cached list at once.
     */
    private boolean flag = false;
    private Actile actile_top;
    /**
     * Holds the cached list, then whatever list the last handler message read from ClientContext:
     * a full first page after message 3, or only the newly fetched page after message 4.
     */
    private List<Actile> itemlist;
    private ToutiaoHandler handler;
    private int pageNO = 1;//默认页码
    /**
     * Keeps auto-loading from starting a second page request while one is running; messages 1 and
     * 4 clear it.
     */
    private boolean pageLoading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(context).inflate(
                R.layout.user_center_fragment, null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.tuijian_listviewpull);
        // Only pull-from-start is enabled; later pages come from the footer instead of a pull-up,
        // so onPullUpToRefresh has no work.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        // Bound to the main looper so handleMessage runs on the UI thread even though the requests
        // run on their own threads, letting it touch the views directly.
        handler = new ToutiaoHandler(Looper.getMainLooper());
        preferences = context.getSharedPreferences("bitewatchtime",Context.MODE_PRIVATE);
        headView = inflater.inflate(R.layout.head_image_layout, null);
        // The cache read needs preferences and handler already set, since it reads the last
        // refresh time and may post a refresh; addHead must run before initHeadData uses bigImgbg
        // and recommandTitle.
        initIsHaveSDcardDate();
        addHead();
        addFoot();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null list means no cache was parsed, so after 500 ms the list is put into its
        // refreshing state, which runs onPullDownToRefresh without the user pulling.
        if(itemlist == null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.setRefreshing(true);
                }
            }, 500);
        }
        // With a parsed cache the headline and rows are filled at once; the 30-minute check may
        // still start a refresh over them.
        if (flag) {
            //加载头部数据
            initHeadData();
            //加载listView的数据
            initData();
        }
    }

    @Override
    public void onResume() {
        // The adapter is created here only when none exists yet, from whatever itemlist holds now,
        // which may be null before any data arrives. After a page load itemlist holds only the last
        // page fetched, so an existing adapter is kept.
        if (adapter == null) {
            adapter = new HomeListAdapter(context, itemlist);
        }
        refreshListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        footerlistener();
        super.onResume();
    }

    /**
     * Appends each item of itemlist to the current adapter, so it relies on itemlist holding only
     * the new page, as message 4 sets it, and on an adapter already existing.
     */
    public void XiaRefresh() {
        // 把下一页数据追加到列表中
        if (itemlist != null) {
            for (int i = 0; i < itemlist.size(); i++) {
                adapter.addNewsItem(itemlist.get(i));
            }
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    private void footerlistener() {
        System.out.println("ElnoTroApplication.ListAuto-->" + ElnoTroApplication.ListAuto);
        // ListAuto chooses between loading when scrolling stops at the footer and loading only
        // when the footer text is tapped; each call replaces the previous scroll listener.
        if (ElnoTroApplication.ListAuto) {
            refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The position counts include the header and footer, so this is true when
                        // the footer row is in view. Unless a page request is still running, it
                        // raises pageNO and starts another request when scrolling stops there.
                        if (!pageLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Set before the thread starts so later scroll stops at the footer are
                            // ignored until message 1 or 4 clears it. With one header, 20 rows and
                            // the footer, getCount() is 22 and the test above matches at position
                            // 21.
                            pageLoading = true;
                            footerbar.setVisibility(View.VISIBLE);
                            footText.setText("20条载入中..");
                            // 页码加1,请求下一页
                            pageNO++;
                            // The page number is passed as a string; the request runs off the UI
                            // thread and its outcome arrives at ToutiaoHandler.
                            BitewatchThread bytewatchThread = new BitewatchThread(handler,
                                    context, pageNO + "", 2);
                            Thread thread = new Thread(bytewatchThread);
                            thread.start();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                }
            });
        } else if (!ElnoTroApplication.ListAuto) {
            // In tap mode the scroll listener is removed, so pages load only through this click.
            footText.setText("查看下20 条新闻");
            refreshListView.setOnScrollListener(null);
            footText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerbar.setVisibility(View.VISIBLE);
                    footText.setText("20条载入中..");
                    // 页码加1,请求下一页
                    pageNO++;
                    BitewatchThread bytewatchThread = new BitewatchThread(handler,
                            context, pageNO + "", 2);
                    Thread thread = new Thread(bytewatchThread);
                    thread.start();
                }
            });
        }
    }


    private void initHeadData() {
        // 设置头部数据
        if (itemlist != null && itemlist.size() > 0) {
            // The first item doubles as the headline; it also stays among the rows, since itemlist
            // is passed whole to the adapter.
            actile_top = itemlist.get(0);
            // A non-empty img_link selects an image-only headline whose picture comes from
            // img_link; otherwise title1 is shown and image1 is the picture.
            if (actile_top.getImg_link() != null
                    && actile_top.getImg_link().length() > 0) {
                recommandTitle.setVisibility(View.GONE);
                // Off Wi-Fi, unless isDownImageAt2G allows it, a null address is passed instead of
                // the headline picture.
                if (!HttpUtil.isWifiConnected(context) && !ElnoTroApplication.isDownImageAt2G) {
                    imageLoader.displayImage(null, bigImgbg, options);
                } else {
                    imageLoader.displayImage(actile_top.getImg_link(), bigImgbg, options);
                }
            } else {
                recommandTitle.setText(actile_top.getTitle1());
                recommandTitle.setVisibility(View.VISIBLE);
                if (!HttpUtil.isWifiConnected(context) && !ElnoTroApplication.isDownImageAt2G) {
                    imageLoader.displayImage(null, bigImgbg, options);
                } else {
                    imageLoader.displayImage(actile_top.getImage1(), bigImgbg, options);
                }
            }
        }
        // The listener reads actile_top at click time, not when set, so it follows the latest
        // headline after each reload.
        bigImgbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有头条数据时不响应点击
                if (actile_top == null) {
                    return;
                }
                // The same test as for the picture, so an image-only headline opens a_link in the
                // web view and any other opens the article by id.
                if (actile_top.getImg_link() != null
                        && actile_top.getImg_link().length() > 0) {
                    // 跳转到外部链接
                    Intent intent = new Intent(context,
                            DaHuaWebViewActivity.class);
                    // 把链接地址放在意图中传递给网页界面
                    intent.putExtra("url", actile_top.getA_link());
                    startActivity(intent);
                } else {
                    // 跳转NewsDetailActivity界面
                    Intent intent = new Intent(context,
                            NewsDetailActivity.class);
                    intent.putExtra("articleId",
                            actile_top.getActileId() + "");
                    startActivity(intent);
                }
            }
        });
    }


    // 对控件设置数据
    private void initData() {
        // A new adapter is built over itemlist on every full load, replacing the one from onResume
        // or an earlier load, so rows appended by paging are dropped on refresh.
        adapter = new HomeListAdapter(context, itemlist);
        refreshListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 给refreshListView设置点击监听
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 获取actile对象
                Actile actile = (Actile) arg0.getAdapter().getItem(arg2);
                if (itemlist == null) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (actile == null) {
                } else {
                    // contentTtype picks the target: 1 opens url in the web view, 2 opens
                    // CaiGouItemInfoActivity by id, 3 and any other value open NewsDetailActivity
                    // by articleId, differing only in the apiId passed.
                    if (actile.getContentTtype() == 1) {
                        // 跳转到外部链接
                        Intent intent = new Intent(context,
                                DaHuaWebViewActivity.class);
                        // 把链接地址放在意图中传递给网页界面
                        intent.putExtra("url", actile.getUrl());
                        startActivity(intent);

                    } else if (actile.getContentTtype() == 2) {
                        // 跳转CaiGouItemInfoActivity界面
                        Intent intent = new Intent(context,
                                CaiGouItemInfoActivity.class);
                        intent.putExtra("id", actile.getActileId() + "");
                        startActivity(intent);
                    } else if (actile.getContentTtype() == 3) {
                        // 跳转NewsDetailActivity界面
                        Intent intent = new Intent(context,
                                NewsDetailActivity.class);
                        intent.putExtra("articleId",
                                actile.getActileId() + "");
                        intent.putExtra("apiId",
                                "81");
                        startActivity(intent);
                    } else {
                        // 跳转NewsDetailActivity界面
                        Intent intent = new Intent(context,
                                NewsDetailActivity.class);
                        intent.putExtra("articleId",
                                actile.getActileId() + "");
                        intent.putExtra("apiId",
                                "73");
                        startActivity(intent);
                    }
                }
            }

        });

    }

    // 获取数据 如果本地有缓存，从本地读取
    @SuppressLint("SimpleDateFormat")
    private void initIsHaveSDcardDate() {
        try {
            // The cache is read only on the first load or when no list is held yet.
            if (fristLoad || itemlist == null) {
                // 如果本地有数据则获取本地的
                FileInputStream fis;
                String json = FileName.getBitewatchFragmentPath();
                // A missing file throws here and goes to the catch, leaving itemlist unchanged.
                fis = new FileInputStream(json);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String str;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                br.close();
                isr.close();
                JSONObject data = new JSONObject(sb.toString());
                // All lines of the file are joined without line breaks into one JSON object and
                // handed to ParseText.parserResult4 for the item list.
                itemlist = ParseText.parserResult4(data);
                flag = true;
                fristLoad = false;

                //判断是否大于30分钟，大于就刷新
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // With no saved time the default is the current time, so the interval is 0 and no
                // refresh starts.
                String preDate = preferences.getString("bitewatchtime", formatter.format(date));
                Date preDatepr = formatter.parse(preDate);
                long intevaleTime = date.getTime() - preDatepr.getTime();
                System.out.println("比特观察间隔的时间==" + intevaleTime / 1000);
                // Seconds since the last pull-down refresh; above 1800 (30 minutes) a refresh
                // starts. For example, a time saved 40 minutes ago gives 2,400,000 ms, that is
                // 2400 s, which passes the test.
                if (intevaleTime / 1000 > 1800) {
                    //加载新闻列表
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
            // Any failure, from the file, the JSON or the date, clears flag so onActivityCreated
            // does not show the cache.
            flag = false;
        }
    }

    private void addHead() {
        // 给ListView添加头部
        ListView listView = refreshListView.getRefreshableView();
        // Header and footer are added to the inner ListView before onResume sets an adapter, which
        // older Android versions require for addHeaderView.
        listView.addHeaderView(headView);
        bigImgbg = (ImageView) headView.findViewById(R.id.big_img_bg);
        recommandTitle = (TextView) headView.findViewById(R.id.recommand_title);
    }


    private void addFoot() {
        footView = LayoutInflater.from(context).inflate(
                R.layout.finishedfootlast, null);
        ListView listView = refreshListView.getRefreshableView();
        listView.addFooterView(footView);
        footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
        footText = (TextView) footView.findViewById(R.id.footlast);
        footText.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        //保存刷新的时间
        Date date = new Date();
        // Written in the same pattern the 30-minute check parses, so the two formats must stay the
        // same.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String refreshDate = formatter.format(date);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bitewatchtime", refreshDate);
        editor.commit();

        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        //加载新闻列表
        pageNO = 1;
        // Resetting pageNO to 1 makes the next footer load ask for page 2; the result arrives as a
        // handler message.
        BitewatchThread bytewatchThread = new BitewatchThread(handler, context, "1", 1);
        Thread thread = new Thread(bytewatchThread);
        thread.start();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 负责处理当前Fragment的消息
     */
    private class ToutiaoHandler extends Handler {
        public ToutiaoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 reports failure and ends both the pull spinner and any page load, 3
            // replaces the list and rebuilds header and adapter, 4 appends a page and restores the
            // footer.
            switch (msg.what) {
                case 1:
                    pageLoading = false;
                    ToastUtil.showCenterLayout(context, "网络异常");
                    refreshListView.onRefreshComplete();
                    break;
                case 3:
                    itemlist = ClientContext.getClientContext().getByteWatch();
                    refreshListView.onRefreshComplete();
                    // 把获取到的数据设置给控件
                    initHeadData();
                    initData();
                    break;
                case 4:
                    footText.setText("查看下20 条");
                    // 隐藏载入更多的进度条
                    footerbar.setVisibility(View.INVISIBLE);
                    pageLoading = false;
                    // 获取下一页数据
                    itemlist = ClientContext.getClientContext().getByteWatch();
                    refreshListView.onRefreshComplete();
                    XiaRefresh();
                    break;
                default:
                    break;
            }

        }
    }
}
