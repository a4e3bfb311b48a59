/*
 * Shows one news article. It loads the article from an offline text file or over the network,
 * parses it with ByteParser into a News object, and builds the body as text and image views
 * appended to a vertical layout. Bottom-bar buttons post comments, toggle a favourite in the local
 * database, and share the article to Sina Weibo, Tencent Weibo or WeChat, starting an OAuth login
 * when no valid token is stored. Worker threads report back through NewsHandler on the main
 * looper, and AsyncTasks report back in onPostExecute: the share count, comment posting, comment
 * total and ad HTML all arrive this way. Horizontal flings open the comments screen or close the
 * activity. The share, favourite, comment and left-fling handlers check news for null and show a
 * toast while it is still unloaded.
 */
package com.elnotro.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.sina.common.InfoHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.bean.RelatedArticles;
import com.sysanor.bytenews.bean.ShouCang;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.constants.Urls;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.task.LoadingItemAdvThread;
import com.sysanor.bytenews.task.PinLunPostThread;
import com.sysanor.bytenews.task.SharenumUpdateThread;
import com.sysanor.bytenews.task.SharenumViewThread;
import com.sysanor.bytenews.ui.DownloadManager;
import com.sysanor.bytenews.ui.InnerListView;
import com.sysanor.bytenews.ui.activity.ByteNewDetailsActivity;
import com.sysanor.bytenews.ui.activity.ImageBrowsingActivity;
import com.sysanor.bytenews.ui.activity.LoadNewsActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.activity.PingLunInfoActivity;
import com.sysanor.bytenews.ui.activity.TengXun_Activity;
import com.sysanor.bytenews.ui.activity.WeiboShareActivity;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ByteParser;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.HttpUtils;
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情界面
 * 
 */
@SuppressLint("ResourceAsColor")
public class WXEntryActivity2 extends Activity implements OnGestureListener,
		IWXAPIEventHandler {

	/**
	 * Minimum horizontal travel in pixels that onFling needs before it treats a swipe as a page
	 * gesture.
	 */
	private static final int FLING_MIN_DISTANCE = 250;
	/**
	 * Minimum horizontal speed, in pixels per second as GestureDetector reports it, that onFling
	 * also requires.
	 */
	private static final int FLING_MIN_VELOCITY = 80;
	private LinearLayout linearLayout;
	/**
	 * Parsed article. It stays null until the offline file or the download has been parsed, and
	 * many click handlers test it before acting.
	 */
	private News news;
	private String articleId;
	private String apiId;

	private NewsHandler handler;
	private DownloadManager downloadManager;
	private ScrollView scrollView;
	private LinearLayout layout;
	private GestureDetector mGestureDetector;
	private ProgressBar progress;
	private int widthPixels;
	private int heightPixels;
	private DBHelper bhelper;
	private DBUtil dbUtil2;
	private TextView shardTextview;
	private Dialog dialog;
	private ImageButton adv_gong;
	private RelativeLayout rela05;
	private RelativeLayout newinfo_bottom_title;
	private ImageView title_back;
	private TextView gentie_num;
	private TextView shader_num;
	private ListView listView;
	private ImageButton fxiang;
	private DisplayImageOptions options;
	/**
	 * Read from the intent extra "flag". When it is 1, onBackPressed starts MainActivity instead
	 * of going back normally.
	 */
	private int comeFlag = 0;
	private View view;
	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;
	private SinaUserInfo sina_info;
	private QQUserInfo qq_info;
	private OAuthV2 oAuth;
	/**
	 * Next view id given to a body image. It starts at 1 and grows by one per image, so a clicked
	 * image's id is its 1-based position in the urlList handed to ImageBrowsingActivity.
	 */
	private int imagePos = 1;
	private String shardUrl;
	/**
	 * Stays true until the first body image is met. setNews then copies that image's URL into
	 * fenxImgUrl, which both Weibo share paths send as the "image" extra.
	 */
	private boolean fenxImgFlag = true;
	private String fenxImgUrl;
	private List<SoftReference<Bitmap>> bitMapSoftList=new ArrayList<SoftReference<Bitmap>>();
	private List<SoftReference<Bitmap>> bitMapSoftList2=new ArrayList<SoftReference<Bitmap>>();
    /**
     * Reset to an empty string for each image paragraph in setNews. It stays empty when no http
     * value is found, and the image loader then shows the placeholder configured for empty URIs.
     */
    private  String newImgUrl=null;
    private WebView adv_webview;
	/**
	 * Progress dialog shown while a comment is being posted. NewsHandler case 3 dismisses it.
	 */
	private Dialog plun_dialog=null;
	/**
	 * Null until a comment is sent or a left fling copies the channel from news. loadPingLunNumber
	 * puts its current value into its parameter list.
	 */
	private String channelId=null;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private ImageView image_plun;//评论按钮
	private ImageView image_shcang;//收藏按钮
	private ImageView image_zhfa;//转发按钮
    /**weixin*/
    private IWXAPI api; 
    /**sina*/
    private  SsoHandler mSsoHandler;

    /**
     * Holds the "newssize" preferences. The local variable of the same name in onCreate shadows it
     * during the first-run check.
     */
    private SharedPreferences preferences=null;
	/**
	 * Body font choice read from key "size", default 1. In setNews, 0 gives 14sp, 1 gives 16sp,
	 * and any other value gives 20sp.
	 */
	private int textSize=1;
	/** 分享数 */
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if the order is
		// reversed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.bytenewinfo_layout);
	    // 通过WXAPIFactory工厂，获取IWXAPI的实例
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		//第一次打开要有引导页面，以后不再显示
		 SharedPreferences preferences=getSharedPreferences("isfirst",MODE_PRIVATE);
		 // The first-run flag lives in its own "isfirst" file and is written false right after the
		 // guide dialog is shown, so the guide appears only the first time this screen opens.
		 boolean isfristopen = preferences.getBoolean("isfristopen", true);
		 if(isfristopen){
			 //弹出引导页面
				 final Dialog dialog = new Dialog(this, R.style.fill_dialog);
				 View view = LayoutInflater.from(this).inflate(R.layout.lead5, null);
				 dialog.setContentView(view);
				 LayoutParams lay = dialog.getWindow().getAttributes();
				 setParams(lay);
				 dialog.setCanceledOnTouchOutside(true);
				 dialog.show();
				 ImageView imageView = (ImageView) view.findViewById(R.id.lead5_img);
				 imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				 
				 Editor editor = preferences.edit();
				 editor.putBoolean("isfristopen", false);
				 editor.commit();
		 }
	        // The Tencent OAuth object is configured from string resources up front, because both
	        // the Tencent share path and startOAuthView_QQ pass it on in intents.
	        oAuth = new OAuthV2(getString(R.string.app_qq_redirect_url));
	        oAuth.setClientId(getString(R.string.app_qq_consumer_key));
	        oAuth.setClientSecret(getString(R.string.app_qq_consumer_secret));
		// This activity is the listener. onFling therefore receives the events that
		// dispatchTouchEvent and the scroll view's touch listener feed in.
		mGestureDetector = new GestureDetector(this);
		preferences=getSharedPreferences("newssize", MODE_PRIVATE);
		 // Loading dialog that outside taps cannot dismiss. It stays up until setNews dismisses it
		 // at its end.
		 dialog = ShowDialog.getDialog(WXEntryActivity2.this, R.style.dialog3, R.layout.plun_dialog_layout);
		 dialog.setCanceledOnTouchOutside(false);
		 dialog.show();
		 textSize=preferences.getInt("size",1);
			// Bound to the main looper, so messages from worker threads (share count, comment
			// post) update views on the UI thread.
			handler = new NewsHandler(getMainLooper());
			ActivityManager.getInstance().addActivity(this);
			downloadManager = new DownloadManager(WXEntryActivity2.this, handler, 6);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels = dm.widthPixels;
			heightPixels = dm.heightPixels;
			imageLoader=ImageLoader.getInstance();
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for
			// article images. Disc and memory caching are both on.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.image_detail_placeholder)
					.showImageForEmptyUri(R.drawable.image_detail_placeholder)
					.showImageOnFail(R.drawable.image_detail_placeholder)
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.preProcessor(new BitmapProcessor() {
						
						@Override
						public Bitmap process(Bitmap bm) {
							int width=bm.getWidth();
							int height=bm.getHeight();
							System.out.println(width+"-----"+height);
							Bitmap bitmap=null;
							// 图片宽于屏幕时横向缩放到屏幕宽度
							if(width>(widthPixels-10)){
								// Only the width is scaled. On a 720-pixel-wide screen a 1000x500
								// image gets scaleWidth 710/1000 = 0.71 and becomes 710x500. An
								// image 710 pixels wide or less is returned unchanged.
								float scaleWidth = (widthPixels-10.0f) / width;
								float scaleHeight = 1.0f;
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth, scaleHeight);
								  bitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
											matrix, true);
							}else {
								bitmap=bm;
							}
							return bitmap;
						}
					}).bitmapConfig(Bitmap.Config.RGB_565).build();
			// articleId and apiId must be read before initElements, which uses articleId for the
			// favourite check.
			Intent intent = getIntent();
			articleId = intent.getStringExtra("articleId");
			apiId=intent.getStringExtra("apiId");
			comeFlag = intent.getIntExtra("flag", 0);
			// initElements must run before any content load, since setNews appends into
			// linearLayout, which is looked up there.
			initElements();
			initAdv();
			// A copy saved earlier by DownloadNews is tried first. If reading or parsing it
			// throws, the code falls back to the network load.
			File file=offlineArticleFile();
	        if(file!=null&&file.exists()){
	        	try {
					FileInputStream fis=new FileInputStream(file);
					InputStreamReader isr=new InputStreamReader(fis);
					BufferedReader br=new BufferedReader(isr);
					StringBuffer buffer=new StringBuffer();
					String line;
					// readLine drops line ends, and the lines are appended with nothing between
					// them before being handed to the parser.
					while ((line=br.readLine())!=null) {
						buffer.append(line);
					}
					br.close();
					isr.close();
					news= ByteParser.getPicNew(buffer.toString());
					setNews();
				} catch (Exception e) {
					e.printStackTrace();
					LoadNews();
				}
	        	
	        }else {
	        	LoadNews();
			}
			
	}
	/**
	 * Called from NewsHandler with the count delivered in message 2. A count of zero or less
	 * changes neither the badge nor the share dialog's text.
	 */
	public void updateShardNum(int num) {
		if (num > 0) {
			shader_num.setVisibility(View.VISIBLE);
			shader_num.setText(num + "");
			shardTextview.setText("已分享" + num + "次");
		}
	}
	/**
	 * 当前文章的离线文件，不在离线目录内时返回null
	 */
	private File offlineArticleFile() {
		// Both paths are made canonical so that an articleId containing separators or ".." that
		// resolves outside the offline directory yields null. For example, "../x" gives a parent
		// one level above it. An IOException while resolving also yields null.
		File file = new File(FileName.offlineDownLoad() + File.separator + articleId + ".text");
		try {
			File dir = new File(FileName.offlineDownLoad() + File.separator).getCanonicalFile();
			File parent = file.getCanonicalFile().getParentFile();
			if (parent != null && parent.equals(dir)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取引导页面的窗口大小
	 * @param lay
	 */
	private void setParams(LayoutParams lay) {
		// The width is the full screen width. The height is the screen height minus rect.top, the
		// top edge of this window's visible display frame.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}
	/**
	 * Without a network only a toast is shown, and the loading dialog from onCreate stays up. With
	 * a network, DownloadNews posts a fixed apiId and this articleId to NEWS_URL, and its
	 * onPostExecute calls setNews.
	 */
	private void LoadNews() {
		if (HttpUtil.isNetworkAvailable(WXEntryActivity2.this)) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			NameValuePair value = new BasicNameValuePair("apiId", "99");
			NameValuePair value2 = new BasicNameValuePair("articleId",
					articleId);
			parameters.add(value);
			parameters.add(value2);
			DownloadNews loadNews = new DownloadNews(parameters,
					"current");
			loadNews.execute(Urls.NEWS_URL);
		} else {
			Toast.makeText(WXEntryActivity2.this, "网络异常", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 处理分享授权
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Sina SSO handler first when one exists. Request code 2 with
		// result code 50 is the Tencent login started by startOAuthView_QQ. Its returned OAuthV2
		// replaces the field; status 0 counts as success and deletes the stored Tencent info
		// before inserting the new user.
		super.onActivityResult(requestCode, resultCode, data);
		// 新浪授权
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 2
				&& resultCode == 50) {
			//返回的QQ认证参数
			oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			String niek = data.getStringExtra("niek"); 
			int status = oAuth.getStatus();
			if(status == 0){
				Toast.makeText(getApplicationContext(), "腾讯微博授权成功", Toast.LENGTH_SHORT).show();
				QQUserInfo user = new QQUserInfo();
				user.setOpenId(oAuth.getOpenid());
				user.setOpenKey(oAuth.getOpenkey());
				user.setAccessToken(oAuth.getAccessToken());
				user.setAccessExpires(oAuth.getExpiresIn());
				user.setName(niek);
				InfoHelper.delQQAccessInfo(this);
				InfoHelper.insertQQccessInfo(this, user);
			}else{
				Toast.makeText(getApplicationContext(), "腾讯微博授权失败", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Binds views and wires the bottom-bar buttons. The share dialog and its view are built once
	 * here and reused on every share tap.
	 */
	private void initElements() {
		layout = (LinearLayout) findViewById(R.id.ll_pro);
		progress = (ProgressBar) findViewById(R.id.progress);
		title_back = (ImageView) findViewById(R.id.newinfo_title_back);
		scrollView = (ScrollView) findViewById(R.id.scroll);

		linearLayout = (LinearLayout) findViewById(R.id.newinfo_add_layout);

		gentie_num = (TextView) findViewById(R.id.gentie_num);
		shader_num = (TextView) findViewById(R.id.shader_num);
		adv_webview= (WebView) findViewById(R.id.adv_webview);
		adv_gong = (ImageButton) findViewById(R.id.adv_gong);
		rela05 = (RelativeLayout) findViewById(R.id.rela05);
		newinfo_bottom_title = (RelativeLayout) findViewById(R.id.newinfo_bottom_title);
		ImageButton plun = (ImageButton) findViewById(R.id.plun);
		fxiang = (ImageButton) findViewById(R.id.fxiang);
		ImageButton showcang = (ImageButton) findViewById(R.id.showcang);
		// Kept in a field so updateShardNum can later write into shardTextview, which lives inside
		// this view.
		view = LayoutInflater.from(WXEntryActivity2.this).inflate(
				R.layout.fenxiang_dialog, null);
		shardTextview = (TextView) view.findViewById(R.id.shardTextview);
		// This local share dialog shadows the loading-dialog field. The share listeners below
		// capture this one, not the field.
		final Dialog dialog = new Dialog(WXEntryActivity2.this, R.style.dialog3);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);
		// 判断是否收过藏
		DBHelper dbHelper = new DBHelper(WXEntryActivity2.this);
		DBUtil dbUtil = new DBUtil(dbHelper.getReadableDatabase());
		if (dbUtil.isShouCang(articleId)) {
			showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hong_btn2x);
		} else {
			showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hui_btn2x);
		}
		dbUtil.close();
		dbHelper.close();
		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		plun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // A new comment dialog is built on each tap. The soft keyboard is forced open on
				 // its input before the dialog is shown.
				 final Dialog dialog=new Dialog(WXEntryActivity2.this, R.style.dialog3);
					
					View view =LayoutInflater.from(WXEntryActivity2.this).inflate(R.layout.pinlun_layout, null);
					Window window=dialog.getWindow();
					android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
							(LayoutParams.FILL_PARENT, 
									LayoutParams.WRAP_CONTENT);
					window.setGravity(Gravity.BOTTOM);
					dialog.setContentView(view,params);
			         final EditText editText=(EditText) view.findViewById(R.id.pinlun_mess);
			         editText.requestFocus();
					InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
					
					dialog.show();
					
					ImageButton ok=(ImageButton) view.findViewById(R.id.plun_ok);
					ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The text is read after the dialog is dismissed. An empty message
							// only shows a toast. A non-empty one shows plun_dialog and posts on a
							// worker thread; NewsHandler case 3 later closes the dialog with a
							// success toast.
							dialog.dismiss();
							editText.setFocusable(true);//设置恢复
							String mess =editText.getText().toString();
							if(news!=null){
								//百度统计评论模块
								StatService.onEvent(WXEntryActivity2.this, "news_pinglun", "pass", 1);
								StatService.onEvent(WXEntryActivity2.this, "news_pinglun", "新闻评论", 1);
								channelId=news.getChannelId();
							if(mess!=null&&mess.length()>0){
									plun_dialog = ShowDialog.getDialog(WXEntryActivity2.this,
											R.style.dialog3, R.layout.plun_dialog_layout);
							plun_dialog.setCanceledOnTouchOutside(false);
							plun_dialog.show();
							PinLunPostThread pinLunPostThread = new PinLunPostThread(WXEntryActivity2.this, handler, articleId,channelId, mess);
							 Thread thread =new Thread(pinLunPostThread);
							 thread.start();
							}else {
								Toast.makeText(WXEntryActivity2.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
							}
							
						}
						}
					});
			
		}});
		// Each tap shows the share dialog and attaches fresh listeners to its buttons.
		// setOnClickListener replaces the previous listener, so repeated taps do not stack
		// handlers.
		fxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
				ImageButton sina=(ImageButton) view.findViewById(R.id.sina_weibo);
					sina.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(news!=null){
								
								Intent intent=new Intent(WXEntryActivity2.this,WeiboShareActivity.class);
								 // With no stored Sina account, or an expired token, SSO login
								 // starts and nothing is shared. The user taps again after
								 // authorizing. weibo_type 1 marks the Sina path.
								 sina_info=InfoHelper.getSinaAccessInfo(WXEntryActivity2.this);
								 if(sina_info==null){
									 //未授权，先授权
									 Toast.makeText(WXEntryActivity2.this, "新浪微博授权中，请等待...", Toast.LENGTH_SHORT).show();
									 startOAuthView();
								 }else {
									 //判断授权是否期限已到
									 Oauth2AccessToken acc=new Oauth2AccessToken(sina_info.getAccessToken(), sina_info.getAccessExpires());
									 if(acc.isSessionValid()){
										 intent.putExtra("weibo_type", 1);
										 // A digest longer than 70 characters is cut to its first
										 // 68, for example 100 characters down to 68. Only the
										 // shared text is cut; news keeps its full digest.
										 String digest = news.getDigest();
										 if(digest.length()>70){
												digest = digest.substring(0, 68);
											}
										 // The title in brackets, the digest, and the share URL
										 // are joined, with no space before the URL.
										 intent.putExtra("share_content", "【新闻网 "+news.getTitle()+"】 "+digest+news.getShareUrl());
										 intent.putExtra("image", fenxImgUrl);
										 intent.putExtra("articleId", articleId);
										startActivity(intent);
										if (dialog.isShowing())
											dialog.dismiss();
									 }else {
										 Toast.makeText(WXEntryActivity2.this, "授权期限已到，新浪微博重新授权中，请等待...", Toast.LENGTH_SHORT).show();
										 startOAuthView();
									}
								}
							}else {
								Toast.makeText(WXEntryActivity2.this, "新闻还没加载", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					ImageButton qqw=(ImageButton)view.findViewById(R.id.tt_weibo);//跳到QQ分享界面
					qqw.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {

							if(news!=null){
								Intent intent=new Intent(WXEntryActivity2.this,WeiboShareActivity.class);
								qq_info=InfoHelper.getQQAccessInfo(WXEntryActivity2.this);
								 if(qq_info==null){
									 //未授权，先授权
									 Toast.makeText(WXEntryActivity2.this, "腾讯微博授权中，请等待...", Toast.LENGTH_SHORT).show();
									 startOAuthView_QQ();
								 }else {
						                    // The stored token and open id are copied into oAuth
						                    // before the validity check, so the OAuthV2 sent to
						                    // WeiboShareActivity carries the saved credentials.
						                    // weibo_type 2 marks the Tencent path.
						                    Oauth2AccessToken acc=new Oauth2AccessToken(qq_info.getAccessToken(),qq_info.getAccessExpires());
						                    oAuth.setAccessToken(qq_info.getAccessToken());//赋给从数据库中取出的参数
						                    oAuth.setOpenid(qq_info.getOpenId());
									 //判断授权是否期限已到
									 if(acc.isSessionValid()){
										 intent.putExtra("weibo_type", 2);
											String digest = news.getDigest();
											// Same cut as the Sina branch: digests over 70
											// characters keep their first 68.
											if(digest.length()>70){
												digest = digest.substring(0, 68);
											}
										 intent.putExtra("share_content", "【新闻网 "+news.getTitle()+"】  "+digest+news.getShareUrl());
										 intent.putExtra("image", fenxImgUrl);
										 intent.putExtra("oauth", oAuth);
										 intent.putExtra("articleId", articleId);
										startActivity(intent);
										if (dialog.isShowing())
											dialog.dismiss();
									 }else {
					                     Toast.makeText(WXEntryActivity2.this, "授权期限已到，腾讯微博重新授权中，请等待...", Toast.LENGTH_SHORT).show();
										 startOAuthView_QQ();
									}
								}
								}else {
									Toast.makeText(WXEntryActivity2.this, "新闻还没加载", Toast.LENGTH_SHORT).show();
								}
							
						}
					});
					ImageButton wechat=(ImageButton)view.findViewById(R.id.tt_weixin);//跳到微信好友分享
					wechat.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The app is registered before each send. The current intent is passed
							// to handleIntent, so any WeChat callback it carries reaches onReq or
							// onResp.
							api.registerApp("YOUR_WECHAT_APP_ID"); 
							api.handleIntent(getIntent(), WXEntryActivity2.this); 
							if(news!=null){
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl =news.getShareUrl(); 
								WXMediaMessage msg = new WXMediaMessage(webpage); 
								msg.title = news.getTitle();
								msg.description =news.getDigest();
								// The thumbnail is the launcher icon, not an article image.
								msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(WXEntryActivity2.this.getResources(), R.drawable.ic_launcher), true);
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								// WXSceneSession sends to a chat. The Moments button below is
								// identical except that it uses WXSceneTimeline.
								req.scene =SendMessageToWX.Req.WXSceneSession;
								api.sendReq(req); 
								if (dialog.isShowing())
									dialog.dismiss();
							}else {
								Toast.makeText(WXEntryActivity2.this, "新闻还没加载", Toast.LENGTH_SHORT).show();
							}	
						}
					});
					
					ImageButton wechatpyq=(ImageButton)view.findViewById(R.id.tt_weixinpyq);//跳到微信朋友圈分享
					wechatpyq.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							api.registerApp("YOUR_WECHAT_APP_ID"); 
							api.handleIntent(getIntent(), WXEntryActivity2.this); 
							if(news!=null){
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl =news.getShareUrl(); 
								WXMediaMessage msg = new WXMediaMessage(webpage); 
								msg.title = news.getTitle();
								msg.description =news.getDigest();
								Bitmap thumb=BitmapFactory.decodeResource(WXEntryActivity2.this.getResources(), R.drawable.ic_launcher);
								msg.thumbData = Util.bmpToByteArray(thumb, true);
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								req.scene =SendMessageToWX.Req.WXSceneTimeline;
								api.sendReq(req); 
								if (dialog.isShowing())
									dialog.dismiss();
							}else {
								Toast.makeText(WXEntryActivity2.this, "新闻还没加载", Toast.LENGTH_SHORT).show();
							}
						}
					});
				
					ImageButton cancle=(ImageButton)view.findViewById(R.id.fxiang_cencle);
					cancle.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
				
			}
		});
		// The database check, not the button image, decides the action. Removing deletes the row
		// for articleId. Adding stores title1, seo digest, image1, display time, apiId and
		// articleId. The writable helper is kept in fields and closed in both branches.
		showcang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(news!=null){
     			bhelper = new DBHelper(WXEntryActivity2.this);
				dbUtil2 = new DBUtil(bhelper.getWritableDatabase());
				if (dbUtil2.isShouCang(articleId)) {
					showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hui_btn2x);
					dbUtil2.delete(articleId);
					dbUtil2.close();
					bhelper.close();
					Toast.makeText(WXEntryActivity2.this, "取消收藏", Toast.LENGTH_SHORT).show();
				} else {
					showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hong_btn2x);
					ShouCang shouCang = new ShouCang();
					shouCang.setTitle(news.getTitle1());
					shouCang.setSeoDigest(news.getSeoDigest());
					shouCang.setPictureUrl(news.getImage1());
					shouCang.setDisplayTime(news.getDisplayTime());
					shouCang.setAppId(apiId);
					shouCang.setArticleId(articleId);
					
					dbUtil2.insert(shouCang);
					dbUtil2.close();
					bhelper.close();
					Toast.makeText(WXEntryActivity2.this, "收藏", Toast.LENGTH_SHORT).show();
				}
				}else {
					Toast.makeText(WXEntryActivity2.this, "新闻还未加载", Toast.LENGTH_SHORT).show();
				}
				}
		});
		
		// The detector's result is returned. When it is true, the scroll view's own touch handling
		// is skipped for that event.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
    //微信回调
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // The new intent is stored with setIntent so later getIntent calls in the WeChat buttons
        // see it. It is then handed to the API, which calls onReq or onResp.
        setIntent(intent);  
        api.handleIntent(intent, this);  
    }  
    /**
     * Tags a request with its type and the current millisecond time. Type "webpage" at time 12345
     * gives "webpage12345"; a null type gives just "12345".
     */
    private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    } 
	/**
	 * Request code 2 here is the one onActivityResult checks together with result code 50.
	 */
	private void startOAuthView_QQ() {
        Intent intent = new Intent(this, TengXun_Activity.class);
        intent.putExtra("oauth", oAuth);
        startActivityForResult(intent, 2);
	}
	/**
	 * The SsoHandler is kept in a field so onActivityResult can forward the login result to it.
	 * AuthDialogListener receives the outcome.
	 */
	private void startOAuthView() {
		mSsoHandler = new SsoHandler(WXEntryActivity2.this, new Weibo());
		mSsoHandler.authorize(new AuthDialogListener());
	}


	/**
	 * Builds the article view in this order: title, source with time, a divider and a spacer, then
	 * one view per <P> paragraph, a hidden ad view, and the related-articles list. It runs on the
	 * UI thread from onCreate or DownloadNews. When news is null only the final steps run:
	 * dismissing the loading dialog and starting the comment-count and share-count requests.
	 */
	public void setNews() {
		// Filled in paragraph order and shared by every image's click listener, so by the time an
		// image is tapped it holds all body images.
		final ArrayList<String> urlList=new ArrayList<String>();
		if (news != null) {
			TextView news_title = new TextView(this);
			news_title.setText(news.getTitle1());
			news_title.setTextSize(20);
			news_title.setPadding(10, 15, 0, 0);
			news_title.setLineSpacing(1.4f, 1.2f);
			news_title.setTextColor(getResources().getColor(R.color.title_color));

			TextView news_from = new TextView(this);
			news_from.setText(news.getFormWhere() + "  " + news.getDisplayTime());
			news_from.setTextSize(14);
			news_from.setTextColor(getResources().getColor(R.color.title_color));
			news_from.setPadding(10, 0, 10, 12);
			ViewGroup.LayoutParams params0 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			news_title.setLayoutParams(params0);
			news_from.setLayoutParams(params0);
			linearLayout.addView(news_title);
			linearLayout.addView(news_from);

			View view01 = new View(this);
			view01.setBackgroundResource(R.color.gray_line);
			ViewGroup.LayoutParams params01 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 1);
			view01.setLayoutParams(params01);
			linearLayout.addView(view01);
			View view02 = new View(this);
			ViewGroup.LayoutParams params02 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 10);
			view02.setLayoutParams(params02);
			linearLayout.addView(view02);
                
			String s = news.getContent();
			List<String> str = paresList(s);
			for (int i = 0; i < str.size(); i++) {
				// A paragraph containing the text "src" anywhere (case-sensitive) becomes an image
				// view; every other paragraph becomes text.
				if (!str.get(i).contains("src")) {
					// Tags and named entities are removed first. "&#8226;" survives this pattern
					// because "#" is not a letter, so the next pattern can still turn it into ".".
					// Example: "<b>Hi</b>&nbsp;there ()" becomes "Hithere " once the trailing "()"
					// is removed.
					Pattern p1 = Pattern
							.compile("(</?[a-zA-Z]+.*?>)|(&[a-zA-Z]+;)");
					Matcher m1 = p1.matcher(str.get(i));
					String stext= m1.replaceAll("");
					 //把 &#8226; 替换为 .
				   Pattern p3 = Pattern.compile("&#8226;");
					 Matcher m3 = p3.matcher(stext);  
					 String sss22=m3.replaceAll(".");
					 //p2过滤文章数字末尾的（）
					Pattern p2 = Pattern
							.compile("\\(\\)\\s*$");						
					Matcher m2 = p2.matcher(sss22);
					
					String TextStr=m2.replaceAll("");
				    TextStr=ToDBC(TextStr);//调用全角转换为半角
					TextView text = new TextView(this);
					text.setTextColor(getResources().getColor(R.color.title_color));
					text.setText(TextStr);
					if (textSize ==0) {
						text.setTextSize(14);
						
					} else if (textSize == 1) {
						text.setTextSize(16);
					} else {
						text.setTextSize(20);
					}
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					text.setLayoutParams(params);
					text.setPadding(10, 0, 10, 0);
					text.setLineSpacing(1.6f, 1.4f);
					linearLayout.addView(text);
				} else {
					// Case-sensitive: only "<IMG " is found. Greedy matching takes everything up
					// to the paragraph's last ">".
					Pattern pt = Pattern.compile("<IMG (.*)?>");
					Matcher mt = pt.matcher(str.get(i));
					newImgUrl = "";
						if (mt.find()) {
						String stURl = mt.group(1);
						// Re-adding ">" gives the last attribute a terminator, so the attribute
						// pattern, which needs a space or ">" after each value, also matches it.
						stURl =stURl+">";
						Pattern p = Pattern.compile("([a-zA-Z]*?)=[\"']?(.*?)[\"']?[ >]");
						Matcher m = p.matcher(stURl);
						List<String> http = new ArrayList<String>();
						while (m.find()) {
							http.add(m.group(2));
						}
						 newImgUrl = "";
						// The last value containing "http" wins. With alt="x" and src holding an
						// http address, the values are x and that address, and the address is
						// kept.
						for (int a = 0; a < http.size(); a++) {
							if (http.get(a).contains("http")) {
								newImgUrl = http.get(a);
							}
						}
					}
					ImageView imageView = new ImageView(this);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(params);
					imageLoader.displayImage(newImgUrl, imageView, options);
					if (fenxImgFlag) {
						fenxImgUrl = newImgUrl;
						System.out.println("fenxImgUrl==" + fenxImgUrl);
						fenxImgFlag = false;
					}
					imageView.setId(imagePos);
					imagePos++;
					urlList.add(newImgUrl);
					linearLayout.addView(imageView);
					linearLayout.setGravity(Gravity.CENTER);
					// The listener opens the browser with the whole list and this view's id as the
					// starting position.
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(),
									ImageBrowsingActivity.class);
							intent.putStringArrayListExtra("urlList", urlList);
							intent.putExtra("imagePos", imageView.getId());
							startActivity(intent);
						}
					});

				}
		}
			// Added hidden to hold a place in the layout. GttAdvTask makes it visible only when
			// the ad request yields HTML.
			TextView textView = new TextView(this);
			ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params2);
			textView.setVisibility(View.GONE);
			linearLayout.addView(textView);
			String url="http://i.api.newsportal.example/cms/ad.php?id=117&article_id="+articleId;
			GttAdvTask advTask=new GttAdvTask(textView, url);
			advTask.execute("");
			//==================相关文章模块====================================
			if(news.getRelatedArticleslist()!=null&&news.getRelatedArticleslist().size()>0){
				// Related articles go into an InnerListView inside the scroll view. Tapping one
				// opens LoadNewsActivity with its id and finishes this screen.
				View view = LayoutInflater.from(this).inflate(R.layout.relevancearticle, null);
				final InnerListView listView =(InnerListView) view.findViewById(R.id.xguan_listview);
				RelatedArticlesAdapter adapter=new RelatedArticlesAdapter(this,news.getRelatedArticleslist());
				listView.setAdapter(adapter);
				linearLayout.addView(view);
				linearLayout.setGravity(Gravity.CENTER);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						RelatedArticles related = (RelatedArticles)parent.getAdapter().getItem(position);
						String arId = related.getId();
						Intent intent=new Intent(WXEntryActivity2.this,LoadNewsActivity.class);
						intent.putExtra("arId", arId);
						startActivity(intent);
						finish();
					}
				});
			}
		}
		// This is the loading dialog field from onCreate, not the share dialog local to
		// initElements.
		if (dialog.isShowing())
			dialog.dismiss();
		loadPingLunNumber();//取得评论数
        getPLunuber();
	}
	/**
	 * Runs only when a network is available. PingLunNumAsyncTask builds its request URL from
	 * articleId and the news channel id, then writes the total into gentie_num.
	 */
	private void loadPingLunNumber() {
		if (HttpUtil.isNetworkAvailable(WXEntryActivity2.this)) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			NameValuePair value = new BasicNameValuePair("apiId", apiId);
			NameValuePair value2 = new BasicNameValuePair("articleId",
					articleId);
			NameValuePair value3 = new BasicNameValuePair("channelId",
					channelId);
			NameValuePair value4 = new BasicNameValuePair("comment_num",
					"1");
			parameters.add(value);
			parameters.add(value2);
			parameters.add(value3);
			parameters.add(value4);
			PingLunNumAsyncTask asyncTask = new PingLunNumAsyncTask(parameters,
					gentie_num);
			asyncTask.execute(Urls.PINGLUN_NUMBER);
		}
	}


	/**
	 * Returns the inner HTML of each uppercase <P ...>...</P> pair, in order. Matching is
	 * case-sensitive, and "." does not cross line breaks. Example: "<P>a</P><P class=x>b</P>"
	 * gives ["a", "b"]. Input with no such pairs gives an empty list.
	 */
	private List<String> paresList(String html) {
		List<String> list=new ArrayList<String>();
		String regex = "<P.*?>(.*?)</P>";
		Pattern pattern = Pattern.compile(regex);
		Matcher m=pattern.matcher(html);
		while (m.find()) {
			list.add( m.group(1));
		}
		
		
		
		return list;
	}
	/**
	 * Matches <p> or <P> paragraphs. A paragraph with src="..." attributes contributes each
	 * src="..." text itself. Any other paragraph contributes its text with the first opening and
	 * closing tags removed.
	 */
	private List<String> pares(String html) {
		String reg = "<p.*?</p>|<P.*?</P>";
		String imgReg = "src=\".*?\"";
		Pattern imgPattern = Pattern.compile(imgReg);

		Pattern pattern = Pattern.compile(reg);
		Matcher m = pattern.matcher(html);
		List<String> result = new ArrayList<String>();

		while (m.find()) {
			String pStr = m.group().replaceFirst("<p.*?>|<P.*?>", "")
					.replaceFirst("</p>|</P>", "");
			Matcher imgMatcher = imgPattern.matcher(pStr);
			boolean isImg = false;
			while (imgMatcher.find()) {
				String srcStr = imgMatcher.group();
				result.add(srcStr);
				isImg = true;

			}
			if (!isImg) {
				result.add(pStr);
			}
		}
		return result;
	}

	/**
	 * 解析广告返回json
	 * 
	 * @param json
	 * @return 广告结果
	 */
	public String praseJson(String json) {
		// Returns list.html only when result equals "succ". Any other result, or a JSON error,
		// gives null, which GttAdvTask treats as no ad.
		String str = null;
		try {
			JSONObject object = new JSONObject(json);
			String result = object.getString("result");
			if (result.equals("succ")) {
				JSONObject list = object.getJSONObject("list");
				str = list.getString("html");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}


	/**
	 * Returning false for the down event lets the scroll view's touch listener pass it on, so
	 * normal scrolling still starts.
	 */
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

		return false;
	}

    /**
     * Every touch on the activity reaches the detector before normal dispatch, so swipes over
     * child views still reach onFling. The super call keeps normal delivery.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
	@Override
	public void onLongPress(MotionEvent e) {

	}
	
	/**
	 * A leftward swipe opens comments. For example, moving from x=600 to x=300 with y changing by
	 * 40 gives 300 > 250 and 300 > 40, so comments open if speed exceeds 80. The mirror rightward
	 * swipe closes this screen. The method always returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2
						.getY()))) {
			if (news != null) {

				Intent intent = new Intent(this, PingLunInfoActivity.class);
				channelId = news.getChannelId();
				intent.putExtra("articleId", articleId);
				intent.putExtra("channelId", channelId);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			} else {
				Toast.makeText(WXEntryActivity2.this, "新闻还没加载",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY
					&& (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY()))) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		}
		return false;
	}

	/**
	 * JavaScript is enabled for the ad web view, and LoadingItemAdvThread is given the web view
	 * and rela05. The close button only hides rela05.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void initAdv(){
			 WebSettings wSet= adv_webview.getSettings();
			 wSet.setJavaScriptEnabled(true);
			 String url="http://i.api.newsportal.example/cms/ad.php?id=30";
			 LoadingItemAdvThread itemAdvThread=new LoadingItemAdvThread(adv_webview,rela05);
			 itemAdvThread.execute(url);
		
			adv_gong.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rela05.setVisibility(View.GONE);
				}
			});
		
	}
	
	
	public List<SoftReference<Bitmap>> getBitMapSoftList() {
		return bitMapSoftList;
	}
	public void setBitMapSoftList(List<SoftReference<Bitmap>> bitMapSoftList) {
		this.bitMapSoftList = bitMapSoftList;
	}
	public List<SoftReference<Bitmap>> getBitMapSoftList2() {
		return bitMapSoftList2;
	}
	public void setBitMapSoftList2(List<SoftReference<Bitmap>> bitMapSoftList2) {
		this.bitMapSoftList2 = bitMapSoftList2;
	}
	@Override
	public void onBackPressed() {
		// Opened with flag 1, back goes to MainActivity and finishes this screen instead of
		// returning to the previous one.
		if (comeFlag == 1) {
			Intent intent=new Intent(WXEntryActivity2.this,MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp arg0) {


	       String result = "发送返回";  

	       // Only ERR_OK calls updatePLun to raise the share count. Codes not listed keep the
	       // default message.
	       switch (arg0.errCode) {  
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
	       }  

	       Toast.makeText(this, result, Toast.LENGTH_LONG).show();  
	}
	
	/**
	 * 全角转换为半角
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
	// The ideographic space (12288) becomes an ASCII space. Each char from 65281 to 65374 drops by
	// 65248 to its ASCII twin; for example, full-width 'Ａ' (65313) becomes 'A' (65). All other
	// chars pass unchanged.
	char[] c = input.toCharArray();
	for (int i = 0; i < c.length; i++) {
	if (c[i] == 12288) {
	c[i] = (char) 32;
	continue;
	}
	if (c[i] > 65280 && c[i] < 65375)
	c[i] = (char) (c[i] - 65248);
	}
	return new String(c);
	}
	/**
	 * 分享成功后分享数加一*/
	public void updatePLun() {
		// Runs the share-count increment on a plain thread with no handler, so the visible count
		// is not refreshed from here.
		SharenumUpdateThread sharenumUpdateThread = new SharenumUpdateThread(articleId);
		Thread updateThread = new Thread(sharenumUpdateThread);
		updateThread.start();
	}

	public void getPLunuber() {
			// This thread gets the handler. NewsHandler case 2 reads an Integer from msg.obj and
			// shows it through updateShardNum.
			SharenumViewThread sharenumUpdateThread = new SharenumViewThread(handler,articleId);
			Thread updateThread = new Thread(sharenumUpdateThread);
			updateThread.start();
	}
	
	private class NewsHandler extends Handler {
		public NewsHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case 1 shows a network-error toast. Case 2 shows the share count. Case 3 dismisses
			// plun_dialog and toasts success only while the dialog is showing. Other codes are
			// ignored.
			switch (msg.what) {
			case 1:
				Toast.makeText(WXEntryActivity2.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				num = (Integer) msg.obj;
				updateShardNum(num);
				break;
			case 3:
				if (plun_dialog.isShowing()) {
					plun_dialog.dismiss();
					Toast.makeText(WXEntryActivity2.this, "评论成功", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 新浪微博授权回调
	 * 
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// The token is stored in ByteNewDetailsActivity's static accessToken field. The uid is
			// parsed with Long.parseLong, which throws NumberFormatException for a non-numeric
			// value.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid=values.getString("uid");
			ByteNewDetailsActivity.accessToken = new Oauth2AccessToken(token,
					expires_in);
			if (ByteNewDetailsActivity.accessToken.isSessionValid()) {
				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				final SinaUserInfo sinaUserInfo=new SinaUserInfo();
				sinaUserInfo.setUserID(uid);
				          
				sinaUserInfo.setAccessToken(token);
				sinaUserInfo.setAccessExpires(expires_in);
				UsersAPI usersAPI=new UsersAPI(new Oauth2AccessToken(token,expires_in));
				System.out.println("uid==="+uid);
				// All three callbacks replace the stored Sina info, so uid, token and expiry are
				// saved even when the profile request fails. Only a successful response also adds
				// the screen name.
				usersAPI.show(Long.parseLong(uid), new RequestListener() {
					
					@Override
					public void onIOException(IOException e) {
						System.out.println("错误22");
						InfoHelper.delSinaAccessInfo(WXEntryActivity2.this);
						InfoHelper.insertSinaAccessInfo(WXEntryActivity2.this, sinaUserInfo);
					}
					
					@Override
					public void onError(WeiboException e) {
						System.out.println(e.getMessage());
						System.out.println("错误");
						InfoHelper.delSinaAccessInfo(WXEntryActivity2.this);
						InfoHelper.insertSinaAccessInfo(WXEntryActivity2.this, sinaUserInfo);
					}
					
					@Override
					public void onComplete(String response) {
						System.out.println("response"+response);
						try {
							JSONObject object=new JSONObject(response);
							String screen_name=object.getString("screen_name");
							sinaUserInfo.setName(screen_name);
							System.out.println("screen_name=="+screen_name);
							InfoHelper.delSinaAccessInfo(WXEntryActivity2.this);
							InfoHelper.insertSinaAccessInfo(WXEntryActivity2.this, sinaUserInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				// This toast appears before the asynchronous profile request has finished.
				Toast.makeText(WXEntryActivity2.this, "新浪微博授权成功", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	private class DownloadNews extends AsyncTask<String, String, String> {

		private List<NameValuePair> parameters;

		public DownloadNews(List<NameValuePair> parameters, String type) {

			this.parameters = parameters;
		}

		@Override
		protected String doInBackground(String... params) {
			// Parsing happens on the worker thread and assigns the news field directly. The raw
			// JSON is saved only when offlineArticleFile accepts the path, and onPostExecute then
			// builds the view on the UI thread.
			String json = HttpUtils.getURIData(params[0], parameters);
			news = ByteParser.getPicNew(json);
			String actilesPath = FileName.offlineDownLoad() + File.separator
					+ articleId + ".text";
			if (offlineArticleFile() != null) {
				Save20ItemNews.saveActile20Item(json, actilesPath);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setNews();
			// The progress container is hidden only if the progress bar is currently shown.
			if (progress.isShown()) {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows only each related article's title. The holder caches the title view so recycled rows
	 * skip findViewById, and getItemId returns the position.
	 */
	private class RelatedArticlesAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<RelatedArticles> relatedArticleslist;

		public RelatedArticlesAdapter(Context context, List<RelatedArticles> relatedArticleslist) {
			this.relatedArticleslist = relatedArticleslist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return relatedArticleslist.size();
		}

		@Override
		public Object getItem(int position) {

			return relatedArticleslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(
						R.layout.relatedarticles_list_item, null);
				hodler.text = (TextView) convertView
						.findViewById(R.id.related_title);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.text.setText(relatedArticleslist.get(position).getTitle());
			return convertView;
		}

		class ViewHodler {
			public ImageView img;
			public TextView text;
		}
	}

	/**
	 * Fetches ad JSON off the UI thread and passes it to praseJson. A non-null result is rendered
	 * with Html.fromHtml into the hidden view, and its links become clickable through
	 * LinkMovementMethod.
	 */
	private class GttAdvTask extends AsyncTask<String, String, String>{

		private TextView textView;
		private String url;
		
		public GttAdvTask(TextView textView,String url) {
			this.textView=textView;
			this.url=url;
		}
		@Override
		protected String doInBackground(String... params) {
			String str=null;
			if (url!=null) {
				String json=HttpUtils.getURIData(url, null);
				if (json!=null) {
					str=praseJson(json);
				}
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null) {
				textView.setText(Html.fromHtml(result));
				textView.setTextSize(20);
				textView.setVisibility(View.VISIBLE);
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}
  private class PingLunNumAsyncTask extends AsyncTask<String, String, String> {

		private List<NameValuePair> parameters;
		private TextView textView;

		public PingLunNumAsyncTask(List<NameValuePair> parameters,
				TextView textView) {
			this.parameters = parameters;
			this.textView = textView;
		}

		@Override
		protected String doInBackground(String... params) {
			String string=null;
			try {
				// Any exception during the request leaves string null, so onPostExecute changes
				// nothing.
				string=HttpUtils.getURIData("http://i.api.newsportal.example/cms/comment.php?apiId=73&articleId="+articleId+"&channelId="+news.getChannelId()+"&comment_num=1",null);
			} catch (Exception e) {
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String total0 = jsonObject.getString("total");
					// A total of "0" hides the count view. Any other value is shown as text and
					// makes the view visible.
					if("0".equals(total0)){
						textView.setVisibility(View.GONE);
					}else {
						textView.setText(total0);
						textView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}
		}

	}

}
