/*
 * Shows one columnist's articles in a pull-to-refresh list, with a fixed header (photo, title,
 * bio) above and a "load next page" footer below. When the view is created it reads a cached JSON
 * file from FileName.getBJ_Sjy_FragmentPath() into itemlist. If the refresh time saved in
 * SharedPreferences is more than 30 minutes old, it starts a refresh. Pull-down refreshes and
 * footer loads each run a LeftByteWatchThread on a new thread, passing the fragment's handler. The
 * handler runs on the main looper: message 2 replaces the list, 3 appends a page, and 0 reports a
 * network error. The page counter is shared by the footer loads and the handler, which resets it
 * or rolls it back.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.task.LeftByteWatchThread;
import com.sysanor.bytenews.ui.adapter.RightWatchAdapter;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ParseText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BJ_Sjy_Fragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Built in onCreateView on the main looper and given to every worker thread, so all results
     * come back here.
     */
    private ZuixinHandler handler;
    private Context context;
    /**
     * Stays true until the cache file has been read and parsed once; with itemlist == null it
     * decides whether initIsHaveSDcardDate reads the file.
     */
    private boolean fristLoad = true;
    /**
     * 上拉加载更多
     **/
    private View footView;
    private ProgressBar footerbar;
    private TextView footText;
    private List<Actile> itemlist;
    /**
     * 自定义适配器
     **/
    private RightWatchAdapter adapter;
    private ImageView bytewatch_image;
    private TextView bytewatch_title;
    private TextView bytewatch_content;
    private PullToRefreshListView pullToRefreshScrollView;
    private SharedPreferences preferences;
    private View view;
    /**
     * Set true once the cached file has been parsed and false on any exception in that read;
     * onActivityCreated fills the list from the cache only when it is true.
     */
    private boolean flag = false;
    /***
     * 页码
     **/
    private int page = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is kept here because onAttach runs before onCreateView, which needs it for
        // inflating, the handler and the preferences.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bytewatch_cotent_fragment, null);
        // The main looper makes handleMessage run on the UI thread, so it can touch views even
        // though the results are sent from worker threads.
        handler = new ZuixinHandler(context.getMainLooper());
        pullToRefreshScrollView = (PullToRefreshListView) view
                .findViewById(R.id.right_listviewpull);
        // Only the pull-down gesture is enabled; further pages come through the footer, not a
        // pull-up.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(this);
        // The header and footer are added before initData sets any adapter, which older ListView
        // versions require.
        addHeadView();
        addFoot();
        preferences = context.getSharedPreferences("rightlmy",
                Context.MODE_PRIVATE);
        // Must run after preferences and handler are set, because it reads the saved refresh time
        // and may post a refresh.
        initIsHaveSDcardDate();
        return view;
    }

    /**
     * 头部内容
     */
    private void addHeadView() {
        ListView listView = pullToRefreshScrollView.getRefreshableView();
        View viewhead = LayoutInflater.from(context).inflate(
                R.layout.left_muen_bytewatch_top, null);
        listView.addHeaderView(viewhead);
        bytewatch_image = (ImageView) viewhead
                .findViewById(R.id.bytewatch_image);
        bytewatch_title = (TextView) viewhead
                .findViewById(R.id.bytewatch_title);
        bytewatch_content = (TextView) viewhead
                .findViewById(R.id.bytewatch_content);
    }

    /**
     * 添加尾部
     **/
    private void addFoot() {
        footView = LayoutInflater.from(context).inflate(
                R.layout.finishedfootlast, null);
        ListView listView = pullToRefreshScrollView.getRefreshableView();
        listView.addFooterView(footView);
        footerbar = (ProgressBar) footView.findViewById(R.id.footer_progress);
        footText = (TextView) footView.findViewById(R.id.footlast);
        footText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // Applied on every resume, so a change to ElnoTroApplication.ListAuto takes effect when
        // the user returns.
        footerlistener();
        super.onResume();
    }

    // 滑动屏幕监听
    private void footerlistener() {
        System.out.println("ElnoTroApplication.ListAuto-->"
                + ElnoTroApplication.ListAuto);
        // With ListAuto on, reaching the bottom loads the next page; otherwise the user taps the
        // footer text.
        if (ElnoTroApplication.ListAuto) {
            pullToRefreshScrollView
                    .setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view,
                                int scrollState) {
                            // The count includes the header and footer rows, so a last visible
                            // position of count - 1 means the footer is on screen. An enabled
                            // footText means no load is already running.
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                    && footText.isEnabled()
                                    && view.getLastVisiblePosition() == view
                                            .getCount() - 1) {
                                footerbar.setVisibility(View.VISIBLE);
                                footText.setText("20条载入中..");
                                page += 1;
                                // 分页
                                LeftByteWatchThread watchThread = new LeftByteWatchThread(
                                        handler, "limy", context, page, 2,
                                        FileName.getBJ_Sjy_FragmentPath());
                                Thread thread = new Thread(watchThread);
                                thread.start();
                                // Disabling footText stops repeat loads while one is running;
                                // every handler case enables it again.
                                footText.setEnabled(false);
                                footText.setClickable(false);
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view,
                                int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
                        }
                    });
        } else if (!ElnoTroApplication.ListAuto) {
            footText.setText("查看下20 条新闻");
            pullToRefreshScrollView.setOnScrollListener(null);
            footText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    footerbar.setVisibility(View.VISIBLE);
                    // A disabled view takes no clicks, so no second load can start until the
                    // handler enables footText again.
                    footText.setEnabled(false);
                    footText.setText("20条载入中..");
                    page += 1;
                    // 分页
                    LeftByteWatchThread watchThread = new LeftByteWatchThread(
                            handler, "limy", context, page, 2,
                            FileName.getBJ_Sjy_FragmentPath());
                    Thread thread = new Thread(watchThread);
                    thread.start();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no cached list, a refresh starts 500 ms later without the user pulling.
        if (itemlist == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshScrollView.setRefreshing(true);
                }
            }, 500);
        }
        // Fills the list from the cached file that initIsHaveSDcardDate parsed.
        if (flag) {
            initData();
        }
    }

    private void initData() {
        bytewatch_image.setImageResource(R.drawable.image_sjy);
        bytewatch_title.setText("李明远：服务器群组总监");
        bytewatch_content
                .setText("20多年记者工作经验，见证了IT产业起起伏伏，擅长企业级计算产品、技术、应用观察和理解，贴近市场和应用。");
        // An existing adapter is kept; message 2 sets it to null first, so a fresh list gets a new
        // adapter.
        if (adapter == null)
            adapter = new RightWatchAdapter(context, itemlist);
        pullToRefreshScrollView.setAdapter(adapter);
        pullToRefreshScrollView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The list's adapter wraps the header and footer, whose rows give a null
                        // item, so the check below ignores taps on them.
                        Actile actile = (Actile) parent.getAdapter().getItem(
                                position);
                        if (actile != null) {
                            Intent intent = new Intent(context,
                                    NewsDetailActivity.class);
                            intent.putExtra("articleId",
                                    actile.getId() + "");
                            intent.putExtra("apiId", "81");
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Appends every item of itemlist to the adapter, or has initData build one from it. itemlist
     * must be non-null.
     */
    public void XiaRefresh() {
        if (adapter == null) {
            initData();
            return;
        }
        // On this path itemlist holds only the page just received, so each item is added after the
        // rows already shown.
        for (int i = 0; i < itemlist.size(); i++) {
            adapter.addNewsItem(itemlist.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 是否有本地数据
     **/
    @SuppressLint("SimpleDateFormat")
    private void initIsHaveSDcardDate() {
        try {
            // The file is read only on the first load or when there is no list yet.
            if (fristLoad || itemlist == null) {
                String path = FileName.getBJ_Sjy_FragmentPath();
                // 建立一个新的文件流对象，该对象指向path这个文件
                FileInputStream fis = new FileInputStream(path);
                // 将字节流向字符流的转换
                InputStreamReader isr = new InputStreamReader(fis);
                // 读取流
                BufferedReader br = new BufferedReader(isr);
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                br.close();
                isr.close();
                // itemlist is set before the date check, so a later exception can leave a list in
                // place while flag is false.
                itemlist = ParseText.parseJsonLeftMenuByteWatch(buffer
                        .toString());
                flag = true;
                fristLoad = false;
                // 判断数据超过30分钟
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // If no time was ever saved, the default is now, so temp is 0 and no refresh
                // starts. If the saved time is 10:00:00 and it is now 10:45:00, temp is 2,700,000
                // ms; 2,700 seconds is more than 1,800, so a refresh starts.
                String refreshDateOld = preferences.getString("rightlmy",
                        dateFormat.format(date));
                Date nextRefreshDate = dateFormat.parse(refreshDateOld);
                // 得到两个时间的毫秒差
                long temp = date.getTime() - nextRefreshDate.getTime();
                if (temp / 1000 > 30 * 60) {
                    // Posted through the handler rather than called directly, so it runs after the
                    // current setup step has finished.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshScrollView.setRefreshing(true);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or bad JSON or date text, clears flag;
            // onActivityCreated then skips initData and relies on the delayed refresh when
            // itemlist is still null.
            e.printStackTrace();
            flag = false;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
        // The refresh time is saved before the load starts; the 30-minute check compares against
        // it the next time the view is created.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String refreshDate = dateFormat.format(date);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("rightlmy", refreshDate);
        editor.commit();
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 更新显示更新时间
        pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
                label);
        // A pull-down always asks for page 1; the handler then replaces the whole list with
        // message 2.
        LeftByteWatchThread watchThread = new LeftByteWatchThread(handler,
                "limy", context, 1, 1, FileName.getBJ_Sjy_FragmentPath());
        Thread thread = new Thread(watchThread);
        thread.start();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
        // Re-installs the footer behaviour; it does not load anything by itself.
        footerlistener();
    }

    /**
     * 刷新数据
     **/
    @SuppressLint("HandlerLeak")
    private class ZuixinHandler extends Handler {

        public ZuixinHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // A visible footer progress bar means the failure came from a footer load, so the
                // page counter goes back. A failed pull-down leaves it unchanged.
                if (footerbar.getVisibility() == View.VISIBLE) page--;
                footerbar.setVisibility(View.INVISIBLE);
                footText.setText("查看下20 条");
                footText.setEnabled(true);
                ToastUtil.showCenterLayout(context, "网络异常");
                pullToRefreshScrollView.onRefreshComplete();
                break;
            case 2:
                // After a full refresh the next footer load asks for page 2.
                page = 1;
                footerbar.setVisibility(View.INVISIBLE);
                footText.setText("查看下20 条");
                footText.setEnabled(true);
                pullToRefreshScrollView.onRefreshComplete();
                itemlist = (List<Actile>) msg.obj;
                // Setting the adapter to null makes initData build a new adapter over the received
                // list instead of appending to the old rows.
                adapter = null;
                initData();
                break;
            case 3:
                // A page append ends the footer load: the progress bar hides and footText becomes
                // usable again before the new rows are added.
                footerbar.setVisibility(View.INVISIBLE);
                footText.setText("查看下20 条");
                footText.setEnabled(true);
                pullToRefreshScrollView.onRefreshComplete();
                // A "3" message appends the received page to the existing adapter, or has
                // initData build one from it.
                itemlist = (List<Actile>) msg.obj;
                XiaRefresh();
                break;
            }
        }
    }
}
