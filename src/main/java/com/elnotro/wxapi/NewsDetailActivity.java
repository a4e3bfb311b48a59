/*
 * Shows one news article. The article JSON comes from a file in the offline directory when one
 * exists there; otherwise DownloadNews fetches it from the news API. A successful load from either
 * path ends in setNews, which hands the News object to CnbetaHtmlParser for rendering and starts
 * the comment-count, share-count and text-ad requests. Network images are blocked in the WebView:
 * after a page loads, DownloadWebImgTask saves them to disk, script calls swap each img's src_link
 * into src, and the imagelistner bridge opens the image browser on tap. ArtcleHandler, bound to
 * the main looper, receives load failures (what 1) and share counts (what 2) from background work,
 * while bottom buttons and gestures drive comments, favorites and sharing to Sina Weibo, Tencent
 * Weibo or WeChat.
 */
package com.elnotro.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.sina.common.InfoHelper;
import com.elnotro.wxapi.webviewset.CnbetaHtmlParser;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.bean.ShouCang;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.constants.Urls;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.task.LoadingItemAdvThread;
import com.sysanor.bytenews.task.SharenumUpdateThread;
import com.sysanor.bytenews.task.SharenumViewThread;
import com.sysanor.bytenews.ui.InnerListView;
import com.sysanor.bytenews.ui.MyScrollView;
import com.sysanor.bytenews.ui.MyWebview;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.activity.ImageBrowsingActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.activity.PingLunInfoActivity;
import com.sysanor.bytenews.ui.activity.TengXun_Activity;
import com.sysanor.bytenews.ui.activity.WeiboShareActivity;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ByteParser;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.HttpUtils;
import com.sysanor.bytenews.util.ToastUtil;
import com.sysanor.bytenews.util.Util;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Save20ItemNews;
import com.weibo.sdk.android.util.ShowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity implements GestureDetector.OnGestureListener,IWXAPIEventHandler {
	/**
	 * WeChat API handle; onCreate creates it to route the intent WeChat sends back, and each
	 * WeChat share button replaces it with a fresh instance before sending.
	 */
	private IWXAPI api;
	private WebView adv_webview;//广告栏
	private ImageView adv_gong;//广告图标
	private RelativeLayout rela05;//广告布局层
	/**
	 * Loaded article; null until the offline file or DownloadNews parses one, and the buttons and
	 * the left fling check it for null and show a toast instead.
	 */
	private News news;
	private TextView actile_not;
	private MyWebview webView;
	private MyScrollView scroll;
	private ImageView title_black;
	private TextView gentie_num;
	private TextView title,display;
	private TextView adv_textview;
	private InnerListView innerListView;
	private LinearLayout xiangguan;//相关推荐布局
	private ImageButton plun,fxiang,showcang;
	/**
	 * Built in setNews; MyWebViewClient.onPageFinished asks it for the image URLs to download.
	 */
	private CnbetaHtmlParser parser;
	private Dialog dialog;
	private Dialog dialog_fenxiang;
	private LinearLayout pop_top_layout;//顶部布局
	private RelativeLayout title_pl;
	private DBHelper bhelper;
	private Dialog dialog_plun = null;
	private View view_plun = null;
	private View fenxiang_view = null;
	private Dialog plun_tijiao_dialog;
	private DBUtil dbUtil2;
	private String articleId;
	private SharedPreferences sharedata;
	private GestureDetector mGestureDetector;
	/**
	 * Stored font choice from the "newssize" preferences: 0, 1 or 2 map to smaller, normal and
	 * larger in setTextSize, with 1 as the default.
	 */
	private int textSize;//字体大小
	/**
	 * A horizontal fling must move more than this many pixels in x, more than it moves in y, and
	 * faster than FLING_MIN_VELOCITY to count as a swipe in onFling.
	 */
	private static final int FLING_MIN_DISTANCE=250;
	private static final int FLING_MIN_VELOCITY=80;
	private float xDown;  
    private float yDown;  
    private float xUp;  
    private float yUp; 
    /**
     * Intent extra "flag"; when it is 1 the back arrow and back key start MainActivity before
     * finishing, otherwise they just finish.
     */
    private int flag;
    private WebSettings setting;
    private String channelId;
    /**
     * Last share count delivered through ArtcleHandler message 2.
     */
    private int num=0;
    private RelativeLayout rl;
    private TextView shardTextview;
    /**
     * Bound to the main looper so background threads can report load failures and share counts and
     * have the views updated on the UI thread.
     */
    private ArtcleHandler handler;
    private SsoHandler mSsoHandler;
	private SinaUserInfo sina_info;
	private QQUserInfo qq_info;
	private OAuthV2 oAuth;
	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;// 返回标识
	/**
	 * Sina token built by AuthDialogListener after SSO completes; it is static, so it outlives
	 * this activity instance.
	 */
	public static Oauth2AccessToken accessToken;
	@Override
	@JavascriptInterface
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.actiledetails_webview);
		ActivityManager.getInstance().addActivity(this);
		// Created before the other extras are read so that, when WeChat reaches this screen
		// through WXEntryActivity, handleIntent delivers its request or response to onReq or
		// onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
		flag=getIntent().getIntExtra("flag", 0);
		mGestureDetector = new GestureDetector(this,this);
		// Loading dialog stays up until the page finishes, a load fails, or the user flings right;
		// touching outside does not close it.
		dialog= ShowDialog.getDialog(this, R.style.dialog, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Tencent Weibo OAuth holder filled from string resources; the QQ share button copies a
		// stored token into it and startOAuthView_QQ passes it to the login screen.
		oAuth = new OAuthV2(getString(R.string.app_qq_redirect_url));
        oAuth.setClientId(getString(R.string.app_qq_consumer_key));
        oAuth.setClientSecret(getString(R.string.app_qq_consumer_secret));
        
		handler=new ArtcleHandler(getMainLooper());
		Intent intent=getIntent();
		articleId=intent.getStringExtra("articleId");
		SharedPreferences sp=getSharedPreferences("isfirst",0);
		SharedPreferences  sharedata1 = getSharedPreferences("newssize", 0);
		textSize=sharedata1.getInt("size", 1);
		// initElements must run before the settings below because it assigns webView and the other
		// views they use.
		initElements();//初始化控件
		initAdv();//加载广告
		webView.clearCache(true);
		webView.setFocusable(false);
		setting = webView.getSettings();
		// The WebView does not fetch images itself; DownloadWebImgTask stores them locally and the
		// script in its callbacks points each img at its src_link.
		setting.setBlockNetworkImage(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setBuiltInZoomControls(false);
		setting.setSupportZoom(false);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(false);
		setting.setJavaScriptEnabled(true);
		// This second setCacheMode call replaces LOAD_NO_CACHE above, so the page ends up with
		// LOAD_CACHE_ELSE_NETWORK.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		webView.refreshDrawableState();
		setTextSize();//设置字体
		// Registers JavascriptInterface2 under the name imagelistner, which the injected click
		// handlers call as window.imagelistner.openImage.
		webView.addJavascriptInterface(new JavascriptInterface2(this), "imagelistner");
		webView.setWebViewClient(new MyWebViewClient());
		// The offline path is the offline directory, a separator, articleId and ".text", the same
		// path DownloadNews writes to.
		String actilesPath =FileName.offlineDownLoad()
    			+ File.separator + articleId +".text";
		File file=new File(actilesPath);
		// The file is used only if it exists and its canonical path stays inside the offline
		// directory; otherwise the article is fetched from the network.
		if(file.exists()&&isInOfflineDir(actilesPath)){
			try {
				FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer buffer = new StringBuffer();
				String line="";
				// readLine drops line breaks, so the lines are joined without them before the JSON
				// is parsed.
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				br.close();
				isr.close();
				news=ByteParser.getPicNew(buffer.toString());
				System.out.println("缓存中的文章");
				setNews();
			} catch (Exception e) {
				// Any read or parse failure shows a toast and sends message 1, which reveals the
				// retry text.
				e.printStackTrace();
				ToastUtil.showCenterLayout(NewsDetailActivity.this, "网络异常");
				handler.sendEmptyMessage(1);
			}
		}else{
			LoadNews();
		}
	}
	
	/*
	 * 重新加载
	 */
	public void reLoaderNews(){
		// Tapping the not-loaded text hides it, shows the loading dialog again and calls LoadNews;
		// ArtcleHandler calls this on each failure, replacing the previous listener.
		actile_not.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actile_not.setVisibility(View.GONE);
				dialog.show();
				LoadNews();
			}
		});
	}
	private void setTextSize(){
		// Values outside 0 to 2 leave the WebView's current text size unchanged.
		switch (textSize) {
		case 0:
			setting.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 1:
			setting.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 2:
			setting.setTextSize(WebSettings.TextSize.LARGER);
			break;
		default:
			break;
		}
	}
	private void initElements(){
		adv_webview=(WebView)findViewById(R.id.adv_webview);
		adv_gong=(ImageView)findViewById(R.id.adv_gong);
		rela05=(RelativeLayout)findViewById(R.id.rela05);
		actile_not=(TextView)findViewById(R.id.actile_not);
		webView=(MyWebview)findViewById(R.id.webview);
		scroll=(MyScrollView)findViewById(R.id.scroll);
		title_black=(ImageView)findViewById(R.id.newinfo_title_back);
		gentie_num=(TextView)findViewById(R.id.gentie_num);
		title=(TextView)findViewById(R.id.title1);
		display=(TextView)findViewById(R.id.dis);
		adv_textview=(TextView)findViewById(R.id.adv_textview);
		innerListView=(InnerListView)findViewById(R.id.xguan_listview);
		xiangguan=(LinearLayout)findViewById(R.id.xiangguan);
		plun=(ImageButton)findViewById(R.id.plun);
		fxiang=(ImageButton)findViewById(R.id.fxiang);
		showcang=(ImageButton)findViewById(R.id.showcang);
		title_pl=(RelativeLayout)findViewById(R.id.title_pl);
		rl=(RelativeLayout)findViewById(R.id.title);
		pop_top_layout=(LinearLayout)findViewById(R.id.newinfo_bottom_title);
		// Reads the favorite state once at startup to pick the star icon; the helper and util are
		// closed right after.
		DBHelper readHelper=new DBHelper(this);
		DBUtil readUtil=new  DBUtil(readHelper.getReadableDatabase());
		if(readUtil.isShouCang(articleId)){
			showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hong_btn2x);
		}else{
			showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hui_btn2x);
		}
		readUtil.close();
		readHelper.close();
		// setListener needs the views found above, so it runs last.
		setListener();
	}
	private void setListener(){
		title_black.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NewsDetailActivity.this.flag==1){
					Intent i=new Intent(NewsDetailActivity.this,MainActivity.class);
					startActivity(i);
					finish();
				}else{
					finish();
				}
			}
		});
		// Touches on the scroll view go to the gesture detector, and its return value decides
		// whether the scroll view also handles the event.
		scroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// Both bottom dialogs are built once here and only shown or dismissed later;
		// dialog_fenxiang's buttons get their listeners each time it opens.
		dialog_plun = new Dialog(this, R.style.dialog);
		view_plun = LayoutInflater.from(this).inflate(R.layout.pinlun_layout, null);
		Window window = dialog_plun.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog_plun.setContentView(view_plun);
		
		dialog_fenxiang = new Dialog(this, R.style.dialog);
		fenxiang_view = LayoutInflater.from(this).inflate(R.layout.fenxiang_dialog, null);
		Window window2 = dialog_fenxiang.getWindow();
		window2.setGravity(Gravity.BOTTOM);
		shardTextview=(TextView)fenxiang_view.findViewById(R.id.shardTextview);
		dialog_fenxiang.setContentView(fenxiang_view);
		plun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(news!=null){
					Intent intent = new Intent(NewsDetailActivity.this,PingLunInfoActivity.class);
					channelId=news.getChannelId();
					intent.putExtra("articleId", articleId);
					intent.putExtra("channelId", channelId);
					startActivity(intent);
				}else{
					Toast.makeText(NewsDetailActivity.this, "新闻未加载", 0).show();;
				}
			}
		});
		// Each tap on the share button shows the dialog and reassigns all of its button listeners,
		// so they read news as it is at that moment.
		fxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_fenxiang.show();
				ImageButton btn= (ImageButton) fenxiang_view.findViewById(R.id.sina_weibo);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(news!=null){
							Intent intent=new Intent(NewsDetailActivity.this,WeiboShareActivity.class);
							// Sina flow: with no stored info, or with a stored but expired token,
							// SSO starts; only a valid session opens WeiboShareActivity with
							// weibo_type 1.
							sina_info = InfoHelper.getSinaAccessInfo(NewsDetailActivity.this);
							if (sina_info == null) {
								Toast.makeText(NewsDetailActivity.this, "新浪微博授权中，请等待...", 0).show();
								startOAuthView();
							} else {
								Oauth2AccessToken accessToken = new Oauth2AccessToken(sina_info.getAccessToken(), sina_info.getAccessExpires());
								if (accessToken.isSessionValid()) {
									intent.putExtra("weibo_type", 1);
									// The shared text is the title alone; news keeps its full
									// digest for later WeChat shares.
									intent.putExtra("share_content", "//分享星河新闻:"+news.getTitle());
									intent.putExtra("share_url", news.getShareUrl());
									intent.putExtra("image", news.getImage());
									intent.putExtra("articleId", articleId);
									startActivity(intent);
									if(dialog_fenxiang.isShowing()){
										dialog_fenxiang.dismiss();
									}
								} else {
									Toast.makeText(NewsDetailActivity.this, "授权期限已到，新浪微博重新授权中，请等待...", 0).show();
									startOAuthView();
								}
							}
						}else{
							Toast.makeText(NewsDetailActivity.this, "新闻还没加载", 0).show();;
						}
					}
				});
				ImageButton btn2=(ImageButton) fenxiang_view.findViewById(R.id.tt_weibo);
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(news!=null){
							Intent i=new Intent(NewsDetailActivity.this,WeiboShareActivity.class);
							// Tencent flow: the stored token and open id are copied into oAuth
							// before the session check, so the share screen and a re-login both
							// receive them; weibo_type 2 marks Tencent.
							qq_info = InfoHelper.getQQAccessInfo(NewsDetailActivity.this);
							if (qq_info == null) {
								Toast.makeText(NewsDetailActivity.this, "腾讯微博授权中，请等待...", 0).show();
								startOAuthView_QQ();
							} else {
								Oauth2AccessToken accessToken = new Oauth2AccessToken(qq_info.getAccessToken(), qq_info.getAccessExpires());
								oAuth.setAccessToken(qq_info.getAccessToken());
								oAuth.setOpenid(qq_info.getOpenId());
								if (accessToken.isSessionValid()) {
									i.putExtra("weibo_type", 2);
									i.putExtra("share_content", "//分享星河新闻:"+news.getTitle());
									i.putExtra("share_url", news.getShareUrl());
									i.putExtra("image", news.getImage());
									i.putExtra("oauth", oAuth);
									i.putExtra("articleId", articleId);
									startActivity(i);
									if(dialog_fenxiang.isShowing()){
										dialog_fenxiang.dismiss();
									}
								} else {
									Toast.makeText(NewsDetailActivity.this, "授权期限已到，腾讯微博重新授权中，请等待...", 0).show();
									startOAuthView_QQ();
								}
							}
						}else{
							Toast.makeText(NewsDetailActivity.this, "新闻还没加载", 0).show();;
						}
					}
				});
				
				ImageButton btn3=(ImageButton) fenxiang_view.findViewById(R.id.tt_weixin);
				btn3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// WeChat flow sends a web-page message with the share URL, title, digest
						// and the launcher icon as thumbnail; WXSceneSession sends it to a chat,
						// and the Moments button below uses WXSceneTimeline. WeChat's answer
						// returns through WXEntryActivity to onResp.
						api = WXAPIFactory.createWXAPI(NewsDetailActivity.this, "YOUR_WX_APP_ID");
						if(news!=null){
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = news.getShareUrl();
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = news.getTitle();
							msg.description = news.getDigest();
							Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
							msg.thumbData = Util.bmpToByteArray(thumb, true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							api.sendReq(req);
							if(dialog_fenxiang.isShowing()){
								dialog_fenxiang.dismiss();
							}
						}else{
							Toast.makeText(NewsDetailActivity.this, "新闻还没加载", 0).show();;
						}
					}
				});
				ImageButton btn5=(ImageButton) fenxiang_view.findViewById(R.id.tt_weixinpyq);
				btn5.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						api = WXAPIFactory.createWXAPI(NewsDetailActivity.this, "YOUR_WX_APP_ID");
						if(news!=null){
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = news.getShareUrl();
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = news.getTitle();
							msg.description = news.getDigest();
							Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
							msg.thumbData = Util.bmpToByteArray(thumb, true);
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							api.sendReq(req);
							if(dialog_fenxiang.isShowing()){
								dialog_fenxiang.dismiss();
							}
						}else{
							Toast.makeText(NewsDetailActivity.this, "新闻还没加载", 0).show();;
						}
					}
				});
				
				ImageButton btn4=(ImageButton) fenxiang_view.findViewById(R.id.fxiang_cencle);
				btn4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog_fenxiang.dismiss();
					}
				});
			}
		});
		showcang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the favorite: an existing row for articleId is deleted and the icon set
				// to the hui drawable; otherwise a ShouCang row is built from the article's
				// title1, seo digest, image1 and display time with app id "99", inserted, and the
				// icon set to the hong drawable.
				if(news!=null){
					bhelper = new DBHelper(NewsDetailActivity.this);
					dbUtil2 = new DBUtil(bhelper.getWritableDatabase());
					if(dbUtil2.isShouCang(articleId)){
						showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hui_btn2x);
						dbUtil2.delete(articleId);
						dbUtil2.close();
						bhelper.close();
						Toast.makeText(NewsDetailActivity.this, "取消收藏", 0).show();
					}else{
						showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hong_btn2x);
						ShouCang shouCang=new ShouCang();
						shouCang.setTitle(news.getTitle1());
						shouCang.setSeoDigest(news.getSeoDigest());
						shouCang.setPictureUrl(news.getImage1());
						shouCang.setDisplayTime(news.getDisplayTime());
						shouCang.setAppId("99");
						shouCang.setArticleId(articleId);
						dbUtil2.insert(shouCang);
						dbUtil2.close();
						bhelper.close();
						Toast.makeText(NewsDetailActivity.this,"收藏成功", 0).show();
					}
				}else{
					Toast.makeText(NewsDetailActivity.this, "新闻还未加载", 0).show();
				}
			}
		});
	}
	/**
	 * Returns true only when path, after canonicalization, lies under the offline directory.
	 * Example: base /d/off and articleId "../x" give /d/off/../x.text, which resolves to /d/x.text
	 * and fails, while "123" gives /d/off/123.text and passes. The separator added to the prefix
	 * also rejects siblings such as /d/off2/123.text. An IOException counts as outside.
	 */
	private boolean isInOfflineDir(String path) {
		try {
			String base = new File(FileName.offlineDownLoad() + File.separator).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * The transaction id is the type followed by the current milliseconds, for example "webpage"
	 * and 123456 give "webpage123456"; a null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	/**
	 * Request code 2 is what onActivityResult checks, together with result code 50, before reading
	 * the returned OAuthV2.
	 */
	private void startOAuthView_QQ() {
        Intent intent = new Intent(this,TengXun_Activity.class);
        intent.putExtra("oauth", oAuth);
        startActivityForResult(intent, 2);
    }
	/**
	 * SSO may answer through onActivityResult, which forwards the result to this mSsoHandler.
	 */
	private void startOAuthView() {
		mSsoHandler = new SsoHandler(this, new Weibo());
		mSsoHandler.authorize(new AuthDialogListener());
	}
	/**
	 * The injected script builds one comma-separated list of every img's ori_link property, ending
	 * with a comma, and makes each image call imagelistner.openImage with that list and the
	 * clicked src.
	 */
	public void addImageClickListner() {
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "var imgurl=''; "
				+ "for(var i=0;i<objs.length;i++) " 
				+ " {imgurl+=objs[i].ori_link+',';   " +
						" objs[i].onclick=function()    " 
						+ " {          "
						+ "window.imagelistner.openImage(imgurl,this.src);    " 
						+ "  }  }})()");
	}
	
	/*
	 * 加载新闻
	 */
	private void LoadNews(){
		// Without a network, message 1 is sent at once, so the retry text shows instead of a
		// request being made.
		if(HttpUtil.isNetworkAvailable(this)){
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// Parameters apiId 99 and articleId go to DownloadNews, which sends them with its
			// request to Urls.NEWS_URL.
			NameValuePair p1 = new BasicNameValuePair("apiId", "99");
			NameValuePair p2 = new BasicNameValuePair("articleId",articleId);
			parameters.add(p1);
			parameters.add(p2);
			new DownloadNews(parameters,"current").execute(Urls.NEWS_URL);
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	

	/*
	 * 把数据加载到webview中
	 */
	public void setNews() {
		// news must be set here: the comment-count request reads its channel id, and the parser
		// renders it into title, display, the WebView and the related list.
		loadPingLunNumber();//加载评论数
		getPLunuber();//加载分享数
		parser = new CnbetaHtmlParser(scroll,webView, news, this,
				title, display, xiangguan, innerListView);
		parser.execute((Void)null);
		// The text ad for this article (ad id 117 with article_id appended) is fetched by
		// GttAdvTask and shown in adv_textview.
		String url="http://api.newsapp.example/cms/ad.php?id=117&article_id="+articleId;
		GttAdvTask advTask=new GttAdvTask(adv_textview, url);
		advTask.execute("");
	}

	private class ArtcleHandler extends Handler{

		public ArtcleHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 means the article could not be shown: the loading dialog closes, the
			// not-loaded text and title bar appear, and reLoaderNews arms the retry tap.
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				actile_not.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
				reLoaderNews();
				break;
				case 2:
				// msg.obj must be an Integer share count; updateShardNum shows it only when it is
				// positive.
				NewsDetailActivity.this.num=(Integer) msg.obj;
				updateShardNum(NewsDetailActivity.this.num);
				break;
				case 3:
				// Shows the success toast only while plun_tijiao_dialog is open.
				if(plun_tijiao_dialog.isShowing()){
					plun_tijiao_dialog.dismiss();
					Toast.makeText(NewsDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			
		
		}
		
	}
	
	
	/**
	 * Receives the Sina SSO result; user info is saved only when the returned token forms a valid
	 * session.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// uid must be a decimal number, since it is passed to Long.parseLong for the profile
			// request below.
			final String uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				try {
					// Class.forName loads and initializes WeiboAPI before UsersAPI is used; a
					// missing class is only logged.
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				final SinaUserInfo sinaUserInfo = new SinaUserInfo();
				sinaUserInfo.setUserID(uid);
				sinaUserInfo.setAccessToken(token);
				sinaUserInfo.setAccessExpires(expires_in);
				UsersAPI usersAPI = new UsersAPI(new Oauth2AccessToken(token, expires_in));
				// The Sina info is stored when the profile request ends, with the screen_name only
				// when it returns one. The toast below shows before that request finishes.
				usersAPI.show(Long.parseLong(uid), new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						// On an I/O failure the token is still stored, just without a screen name;
						// onError does the same.
						System.out.println("错误22");
						InfoHelper.delSinaAccessInfo(NewsDetailActivity.this);
						InfoHelper.insertSinaAccessInfo(NewsDetailActivity.this, sinaUserInfo);
					}
					@Override
					public void onError(WeiboException e) {
						System.out.println(e.getMessage());
						System.out.println("错误");
						InfoHelper.delSinaAccessInfo(NewsDetailActivity.this);
						InfoHelper.insertSinaAccessInfo(NewsDetailActivity.this, sinaUserInfo);
					}
					@Override
					public void onComplete(String accessToken) {
						try {
							String name = new JSONObject(accessToken).getString("screen_name");
							sinaUserInfo.setName(name);
							InfoHelper.delSinaAccessInfo(NewsDetailActivity.this);
							InfoHelper.insertSinaAccessInfo(NewsDetailActivity.this, sinaUserInfo);
						} catch (JSONException e) {
							// If the reply lacks screen_name or is not JSON, nothing is stored
							// from this request.
							e.printStackTrace();
						}
					}
				});
				Toast.makeText(NewsDetailActivity.this, "新浪微博授权成功", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onError(WeiboDialogError e) {}
		@Override
		public void onCancel() {}
		@Override
		public void onWeiboException(WeiboException e) {}
	}
	
	/**
	 * Downloads article images into FileName.FILE_DIR_IMAGE off the UI thread, and updates the
	 * WebView's img tags on the UI thread as each one finishes and again at the end.
	 */
	@SuppressLint("HandlerLeak")  
	public class DownloadWebImgTask extends AsyncTask<String, String, Void> {

		public static final String TAG = "DownloadWebImgTask";

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// 转义后再拼入 JS 字符串字面量
			String escapedUrl = values[0].replace("\\", "\\\\").replace("\"", "\\\"");
					// Swaps in src_link only for the img whose ori_link attribute equals the URL
					// just saved, so images appear one by one.
					NewsDetailActivity.this.webView.loadUrl("javascript:(function(){"
							+ "var objs = document.getElementsByTagName(\"img\"); "
							+ "for(var i=0;i<objs.length;i++)"
							+ "{"
							+ "    var imgSrc = objs[i].getAttribute(\"src_link\"); "
							+ "    var imgOriSrc = objs[i].getAttribute(\"ori_link\"); "
							+ " if(imgOriSrc == \"" + escapedUrl
							+ "\"){ " + "    objs[i].setAttribute(\"src\",imgSrc);"
							+ "}" + "}" + "})()");
		}

		@Override
		protected void onPostExecute(Void result) {

					// After all downloads every img gets its src_link as src, including files that
					// already existed and were skipped without progress.
					NewsDetailActivity.this.webView
							.loadUrl("javascript:(function(){"
									+ "var objs = document.getElementsByTagName(\"img\"); "
									+ "for(var i=0;i<objs.length;i++) " + " {"
									+ "    var imgSrc = objs[i].getAttribute(\"src_link\"); "
									+ "    objs[i].setAttribute(\"src\",imgSrc);" + "}" + "})()");

					// Rebinds the click handlers, now listing each img's current src rather than
					// ori_link, so openImage receives the same values that this.src passes.
					NewsDetailActivity.this.webView
							.loadUrl("javascript:(function(){"
									+ "var objs = document.getElementsByTagName(\"img\");"
									+ "var imgurl=''; "
									+ "for(var i=0;i<objs.length;i++) " + " {imgurl+=objs[i].src+',';   "
									+ " objs[i].onclick=function()     " + " {      "
									+ "    window.imagelistner.openImage(imgurl,this.src);    "
									+ "  }  }})()");

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(String... params) {
			InputStream inputStream = null;
			OutputStream outputStream = null;
			if (params.length == 0) {
				return null;
			}
			// mkdir makes only the last path level.
			File fileDir = new File(FileName.FILE_DIR_IMAGE);
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}
			for (String url : params) {
				// A null entry ends the loop; MyWebViewClient passes an array whose last slot is
				// null, so this marks the end of the list.
				if (url == null) {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return null;
				}
				File imageFile = null;
				try {
					int indexOfLastDiagonalLine = url.lastIndexOf("/");
					String filePathFragment = url.substring(
							indexOfLastDiagonalLine + 1, url.length());
					imageFile = new File(FileName.FILE_DIR_IMAGE
							+ File.separator + filePathFragment);
					// Existing files are skipped without a progress update, so their img swap
					// waits for onPostExecute.
					if (imageFile.exists()) {
						continue;
					}

					try {
						imageFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					URL imageUrl = new URL(url);
					HttpURLConnection urlCon = (HttpURLConnection) imageUrl
							.openConnection();
					urlCon.setRequestMethod("GET");
					urlCon.setDoInput(true);
					urlCon.connect();
					inputStream = urlCon.getInputStream();
					outputStream = new FileOutputStream(imageFile);
					// Copies in 1024-byte chunks until read returns a non-positive count, then
					// flushes and reports the URL so onProgressUpdate can swap that image.
					byte[] buf = new byte[1024];
					int buflen = 0;
					while ((buflen = inputStream.read(buf)) > 0) {
						outputStream.write(buf, 0, buflen);
					}
					outputStream.flush();
					publishProgress(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// A partly written file is deleted so the exists check above does not skip it
					// next time.
					e.printStackTrace();
					if (imageFile != null && imageFile.exists()) {
						imageFile.delete();
					}
				} finally {
					// Streams are closed after each URL, whether the copy succeeded or not.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}

	}
	
	/*
	 * 下载新闻
	 */
	private class DownloadNews extends AsyncTask<String, String, String>{
		private List<NameValuePair> parameters;
		/**
		 * Only the parameter list is kept; the second argument is not stored.
		 */
		public DownloadNews(List<NameValuePair> parameters,String s){
			this.parameters=parameters;
		}

		@Override
		protected String doInBackground(String... params) {
			String json=null;
			try {
				// Runs off the UI thread and assigns the activity's news field here, before
				// onPostExecute reads it through setNews.
				json = HttpUtils.getURIData(params[0], parameters);
				news=ByteParser.getPicNew(json);
				// The raw JSON is saved to the offline directory only when it is non-null, holds
				// article content, and the target path stays inside that directory.
				if(json!=null&&news!=null&&news.getContent()!=null){
					String actilesPath =FileName.offlineDownLoad()
			    			+ File.separator + articleId +".text";
					if(isInOfflineDir(actilesPath)){
						Save20ItemNews.saveActile20Item(json, actilesPath);
					}
				}
				// Returns the article content, or null when the fetch, the parse or the content is
				// missing; any exception also yields null.
				return (news!=null&&news.getContent()!=null)?news.getContent():null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null or empty content counts as failure and sends message 1; anything else renders
			// the article.
			if(result==null||result.length()<=0){
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				handler.sendEmptyMessage(1);
			}else{
				setNews();
			}
		}
	}
	
	/*
	 *广告
	 */
	private class GttAdvTask extends AsyncTask<String, String, String>{
		private TextView textView;
		private ScrollView scroll;
		private String url;

		/**
		 * Text-ad loader: fetches JSON from url, extracts the HTML with praseJson and shows it in
		 * textView with clickable links.
		 */
		public GttAdvTask(TextView textView,String url){
			this.textView=textView;
			this.url=url;
		}

		@Override
		protected String doInBackground(String... params) {
			String json=null;
			String content=null;
			if(url==null){
				return null;
			}
			try{
				json=HttpUtils.getURIData(url,null);
			} catch (Exception e){
				e.printStackTrace();
			}
			if(json!=null){
				// praseJson returns null unless result is "succ", so a failed ad leaves the text
				// view untouched.
				content=praseJson(json);
			}
			return content;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				textView.setText(Html.fromHtml(result));
				textView.setTextSize(20);
				textView.setVisibility(View.VISIBLE);
				textView.setMovementMethod(LinkMovementMethod.getInstance());//该方法使超链接有点击效果
				// Html.fromHtml marks links with URLSpan; each one is replaced by a MyURLSpan over
				// the same range, so a tap opens DaHuaWebViewActivity instead of the default link
				// handler.
				CharSequence text = textView.getText();
					if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) textView.getText();
					//获取span数组
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					// clearSpans removes every span on the copy, so only the link spans re-added
					// below remain.
					style.clearSpans();//删除原始的URLSpan
					for (URLSpan url : urls) {
						//构造新的ClickableSpan
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
						//添加新的ClickableSpan
						style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					textView.setText(style);
				}
			}
		}
		
		
		
	}
	
	/**
	 * Link span for ad text: opens the URL in DaHuaWebViewActivity and records two StatService
	 * events under details_txt_adv.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent=new Intent(NewsDetailActivity.this,DaHuaWebViewActivity.class);
			intent.putExtra("url", mUrl);
			startActivity(intent);
			StatService.onEvent(NewsDetailActivity.this, "details_txt_adv", "pass", 1);
			StatService.onEvent(NewsDetailActivity.this, "details_txt_adv", "eventLabel", 1);
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Sina SSO handler first when one exists; the Tencent check below
		// only reacts to request 2 with result code 50.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 2	&& resultCode == 50) {
			// data and its extras must be present here, since the returned OAuthV2 and nickname
			// are read from them.
			oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			String niek = data.getStringExtra("niek");
			// Status 0 is treated as success: the open id, open key, token, expiry and nickname
			// replace the stored Tencent info.
			if (oAuth.getStatus() == 0) {
				Toast.makeText(getApplicationContext(), "腾讯微博授权成功",Toast.LENGTH_SHORT).show();
				QQUserInfo user = new QQUserInfo();
				user.setOpenId(oAuth.getOpenid());
				user.setOpenKey(oAuth.getOpenkey());
				user.setAccessToken(oAuth.getAccessToken());
				user.setAccessExpires(oAuth.getExpiresIn());
				user.setName(niek);
				InfoHelper.delQQAccessInfo(this);
				InfoHelper.insertQQccessInfo(this, user);
			} else {
				Toast.makeText(getApplicationContext(), "腾讯微博授权失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		// With articleflag false, an upward drag only shifts the scroll view up by 44 pixels and
		// stores articledetails as false; with it true, an upward drag also hides the title bar, a
		// downward drag shows it, and articledetails is stored as true. Returning false lets the
		// normal scroll go on.
		if(!ElnoTroApplication.articleflag){
            // e1 is the down event and e2 the current one, so a positive difference means the
            // finger moved up.
            if(e1.getY()-e2.getY()>0){
                scroll.setPadding(0, -44, 0, 0);
            }
            System.out.println("文章详情工具栏已被锁定");
            SharedPreferences.Editor editor= getSharedPreferences("pushSP",MODE_PRIVATE).edit();
            editor.putBoolean("articledetails", false);
            editor.commit();
        }else if(ElnoTroApplication.articleflag){
        	System.out.println("隐藏文章详情工具栏");
            if(e1.getY()-e2.getY()>0){
            	System.out.println("隐藏");
                scroll.setPadding(0, -44, 0, 0);
                rl.setVisibility(View.GONE);
            }else if(e1.getY()-e2.getY()<0){
            	System.out.println("显示");
                rl.setVisibility(View.VISIBLE);
            }
            SharedPreferences.Editor editor= getSharedPreferences("pushSP",MODE_PRIVATE).edit();
            editor.putBoolean("articledetails", true);
            editor.commit();
        }
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left swipe opens the comments and a right swipe closes the screen. Example: start x
		// 600 and end x 300 with a y change of 50 give a 300-pixel left move, more than 250 and
		// more than the y change, so with a speed above 80 the comments screen opens.
		if(e1.getX()-e2.getX()>FLING_MIN_DISTANCE
				&&Math.abs(velocityX)>FLING_MIN_VELOCITY
				&&Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())){
				if(news!=null){
					Intent intent = new Intent(this,PingLunInfoActivity.class);
					channelId=news.getChannelId();
					intent.putExtra("articleId", articleId);
					intent.putExtra("channelId", channelId);
					startActivity(intent);
				}else{
					Toast.makeText(this, "新闻还没加载", 0).show();
				}
				
		}else if(e2.getX()-e1.getX()>FLING_MIN_DISTANCE
				&&Math.abs(velocityX)>FLING_MIN_VELOCITY
				&&Math.abs(e1.getX()-e2.getX())>Math.abs(e1.getY()-e2.getY())){
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();
			// right_in and right_out animate the exit.
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the detector before normal dispatch, so flings over the WebView are
		// seen even when a child consumes the events.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Pulls list.html from an ad reply. Example: {"result":"succ","list":{"html":"<a
	 * href=...>x</a>"}} yields the HTML; any other result, or a JSON error, yields null.
	 */
	public String praseJson(String json) {
		String adv = null;
		JSONObject obj = null;
		String result;
		try {
			obj = new JSONObject(json);
			result = obj.getString("result");
			if (result.equals("succ")) {
				JSONObject content = obj.getJSONObject("list");
				adv = content.getString("html");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adv;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, and handleIntent passes WeChat's forwarded data to
		// onReq or onResp on this instance.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are only logged.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			System.out.println("onReq1");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			System.out.println("onReq2");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Only ERR_OK counts the share, by starting the share-count update; every code ends in a
		// toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			updatePLun();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消发送";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}
		Toast.makeText(NewsDetailActivity.this, result, Toast.LENGTH_LONG).show();
	}
	
	public void updatePLun(){
		// Runs SharenumUpdateThread for this article on a new thread; nothing waits for it.
		SharenumUpdateThread sharenumUpdateThread= new SharenumUpdateThread(articleId);
		Thread t = new Thread(sharenumUpdateThread);
		t.start();
	}
	
	private void loadPingLunNumber(){
		// The comment count is requested only when a network is available; otherwise the count
		// view keeps its layout state.
		if(HttpUtil.isNetworkAvailable(this)){
			PingLunNumAsyncTask asyncTask = new PingLunNumAsyncTask(gentie_num);
			asyncTask.execute(Urls.PINGLUN_NUMBER);
		}
	}
	/*
	 * 获取分享数量
	 */
	public void getPLunuber(){
		// The thread gets handler and articleId; ArtcleHandler case 2 expects the count as an
		// Integer in msg.obj.
		SharenumViewThread sharenumUpdateThread= new SharenumViewThread(handler,articleId);
		Thread t = new Thread(sharenumUpdateThread);
		t.start();
	}
	/*
	 * 更新分享数量
	 */
	public void updateShardNum(int num){
		// Counts of zero or less add nothing; a positive count puts a badge at the share button's
		// top right and sets the dialog label. Each call adds a new BadgeView.
		if(num>0){
			BadgeView badgeView = new BadgeView(this, fxiang);
			badgeView.setText(new StringBuilder(String.valueOf(num)).toString());
			badgeView.setTextSize(8);
			badgeView.setBadgeMargin(0, 0);
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//在右上角显示数字
			badgeView.show();
			shardTextview.setText("已分享"+num+"次");
		}
	}
	
	/**
	 * Fetches the comment total for this article and channel; when it is not "0", the comment
	 * button is replaced by title_pl showing the count, which opens the comment list on tap.
	 */
	private class PingLunNumAsyncTask extends AsyncTask<String, String, String> {
		private TextView textView;
		public PingLunNumAsyncTask(TextView textView){
			this.textView=textView;
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				// Reads news.getChannelId(), so this must only run after news is loaded, as
				// setNews ensures; any failure is swallowed and the result is null.
				json =HttpUtils.getURIData("http://api.newsapp.example/cms/comment.php?apiId=73&articleId="+articleId+"&channelId="+news.getChannelId()+"&comment_num=1",null);
			} catch (Exception e) {
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject obj=new JSONObject(result);
					String total=obj.getString("total");
					// total is compared as a string: "0" hides the count, and any other value such
					// as "12" is shown.
					if(total.equals("0")){
						textView.setVisibility(View.GONE);
					}else{
						title_pl.setVisibility(View.VISIBLE);
						plun.setVisibility(View.GONE);
						textView.setText(total);
						title_pl.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(NewsDetailActivity.this,PingLunInfoActivity.class);
								channelId=news.getChannelId();
								intent.putExtra("articleId", articleId);
								intent.putExtra("channelId", channelId);
								startActivity(intent);
							}
						});
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initAdv(){
		// Bottom web ad: script on, zoom off, single-column layout.
		WebSettings wSet = adv_webview.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setBuiltInZoomControls(false);
		wSet.setSupportZoom(false);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setLoadWithOverviewMode(true);
		wSet.setUseWideViewPort(false);
		adv_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link in the ad opens in DaHuaWebViewActivity with two StatService events;
				// returning true keeps the ad WebView from navigating itself.
				Intent intent=new Intent(NewsDetailActivity.this,DaHuaWebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				StatService.onEvent(NewsDetailActivity.this, "details_bottom_adv", "pass", 1);
				StatService.onEvent(NewsDetailActivity.this, "details_bottom_adv", "eventLabel", 1);
				return true;
			}
		});
		String url="http://api.newsapp.example/cms/ad.php?id=30";
		// LoadingItemAdvThread fills adv_webview with ad 30 and is given rela05, the ad layer that
		// adv_gong hides on tap.
		LoadingItemAdvThread ad=new LoadingItemAdvThread(adv_webview, rela05);
		ad.execute(url);
		adv_gong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rela05.setVisibility(View.GONE);
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before super.onDestroy so it does not outlive the window
		// it belongs to.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		System.out.println("-----onDestroy----");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public void onBackPressed() {
		// Same rule as the back arrow: flag 1 returns through MainActivity.
		if(NewsDetailActivity.this.flag==1){
			Intent i=new Intent(NewsDetailActivity.this,MainActivity.class);
			startActivity(i);
			finish();
		}else{
			finish();
		}
	}
	
	
	
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Images are downloaded only on Wi-Fi or when ElnoTroApplication.isDownImageAt2G
			// allows it; otherwise they stay blocked.
			if(HttpUtil.isWifiConnected(NewsDetailActivity.this)
					||ElnoTroApplication.isDownImageAt2G){
				DownloadWebImgTask downloadTask = new DownloadWebImgTask();
				// parser must already exist, which setNews ensures before the page is rendered.
				List<String> urlStrs=parser.getImgUrls();
				// The array has one slot more than the list, so its last element stays null, and
				// DownloadWebImgTask stops when it reaches it.
				String[] urlStrArray = new String[urlStrs.size()+1];
				urlStrs.toArray(urlStrArray);
				downloadTask.execute(urlStrArray);
			}
			// The loading dialog closes when the page finishes, whether or not images are
			// downloaded.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
		@JavascriptInterface
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is switched on again for each page so the image scripts can run.
			WebSettings setting=view.getSettings(); 
			setting.setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@JavascriptInterface
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// A load error is handled like a failed download: the dialog closes and message 1
			// shows the retry text.
			handler.sendEmptyMessage(1);
		}
		
	}
	
	// js通信接口
	private class JavascriptInterface2 {
		private Context context;

		public JavascriptInterface2(Context context) {

			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String img,String image2) {
			// Called from page script. Example: img "a.jpg,b.jpg," splits to [a.jpg, b.jpg]
			// because split drops trailing empty strings; clicking b.jpg finds index 1 and sends
			// imagePos 2, while a src not in the list gives -1 and imagePos 0.
			String[] imgs=img.split(",");
			ArrayList<String> imgsUrl=new ArrayList<String>();
			for(String s:imgs){
				imgsUrl.add(s);
			}
			Integer pos=imgsUrl.indexOf(image2);
			Intent intent = new Intent(getApplicationContext(),ImageBrowsingActivity.class);
			intent.putStringArrayListExtra("urlList", imgsUrl);
			intent.putExtra("imagePos",pos+1);
			startActivity(intent);
		}
	}
}
