/*
 * Shows one news article and lets the reader share it to Sina or Tencent Weibo. onCreate reads the
 * article id and header text from the launching intent, and DownloadNews fetches the article and
 * parses it into news. It then chains into SetNewsTask, which renders the HTML content into
 * news_show and loads each inline image from its URL. The share button reads the stored access
 * token for the chosen service through InfoHelper. With a valid token it starts
 * WeiboShareActivity; otherwise it runs Sina SSO (AuthDialogListener) or Tencent web login
 * (QQWebActivity, handled in onActivityResult), and both paths save the new token back through
 * InfoHelper.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.weibo.qq.QQWebActivity;
import com.elnotro.weibo.qq.model.QQUserInfo;
import com.elnotro.weibo.sina.common.InfoHelper;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.constants.Urls;
import com.sysanor.bytenews.parser.URLDrawable;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ByteParser;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.HttpUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ByteNewDetailsActivity extends Activity {
	
	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;
	
	private TextView news_title,news_from,news_show;
	private LinearLayout ll_pro,ll03_coment,ll04_weibo;
	/**
	 * Taken from the "showType" extra, defaulting to 1; nav_position is always one less.
	 */
	private int currentShowType = 1;
	private SinaUserInfo sina_info;
	private QQUserInfo qq_info;
	private String aid,title,fromwhere,time;
	private int location,nav_position;
	/**
	 * Stays null until DownloadNews finishes; loadNews fetches only while it is null, and the
	 * share click refuses to open the dialog while it is null.
	 */
	private News news;
	private String share_url,cate_name;
	/**
	 * Tencent OAuth state, built in onCreate from the redirect URL, key and secret in resources,
	 * and replaced by the object QQWebActivity returns.
	 */
	private OAuthV2 oAuth;
	private Context mContext;
	private ElnoTroApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the views must be found before initData writes the title into them, and
		// aid must be set by initData before loadNews sends it.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bytenewdetails_layout);
		ActivityManager.getInstance().addActivity(this);
		application = (ElnoTroApplication)getApplication();
		oAuth = new OAuthV2(getString(R.string.app_qq_redirect_url));
		oAuth.setClientId(getString(R.string.app_qq_consumer_key));
		oAuth.setClientSecret(getString(R.string.app_qq_consumer_secret));
		mContext = this;
		initElements();
		initData();
		loadNews();
		setListener();
	}
	private void setListener(){
		ll04_weibo.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(news != null) {
				    // Each click builds a fresh dialog, so the isShowing check only guards against
				    // showing the same instance twice.
				    AlertDialog dialog = shareAction(ByteNewDetailsActivity.this);
					if(!dialog.isShowing()){
						dialog.show();
					}
				}
				else{
					Toast.makeText(ByteNewDetailsActivity.this, "新闻没有加载，不能分享", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public AlertDialog shareAction(Context context){
	    return new AlertDialog.Builder(context)  
	       .setTitle( R.string.please_select )
	       .setItems( R.array.share_way, new DialogInterface.OnClickListener() {
	            @Override  
	            public void onClick( DialogInterface dialog, int which ) {
	            	Intent intent = new Intent(ByteNewDetailsActivity.this,WeiboShareActivity.class);
	                switch( which ){
	                    case 0:
	                    	// The stored token is read again on every share, so a token saved by
	                    	// an earlier authorization is picked up without restarting the
	                    	// activity.
	                    	sina_info = InfoHelper.getSinaAccessInfo(mContext);
	        	    		if(sina_info == null){
	        	    			Toast.makeText(ByteNewDetailsActivity.this, "新浪微博授权中，请等待...", Toast.LENGTH_SHORT).show();
	        	    			startOAuthView();
	        	    			
	        	    		}else{
	        	    			Oauth2AccessToken accessToken = new Oauth2AccessToken(
	        	    					sina_info.getAccessToken(),sina_info.getAccessExpires());
	        	    			if(accessToken.isSessionValid()){
	        	    				// weibo_type tells WeiboShareActivity which service to post
	        	    				// to: 1 for Sina, 2 for Tencent.
	        	    				intent.putExtra("weibo_type", 1);
		    	    				// A digest longer than 70 characters is cut to its first 68
		    	    				// characters, so a 100-character digest becomes 68. The cut is
		    	    				// written back into news, so later shares reuse the shorter
		    	    				// text.
		    	    				if(news.getDigest().length() > 70)
		    	    					news.setDigest(news.getDigest().substring(0,68));
		    	    				// The post text is the bracketed title, then the digest, then
		    	    				// the article URL. share_url was set when SetNewsTask started.
		    	    				intent.putExtra("share_content", "【比特网 "+news.getTitle()+
		    	    						"】 "+news.getDigest()+share_url);
		    	    				intent.putExtra("image", news.getImage());
		    	    				startActivity(intent);
	        						
	        	    			}else{
	        	    				Toast.makeText(ByteNewDetailsActivity.this, "授权期限已到，新浪微博重新授权中，请等待...", Toast.LENGTH_SHORT).show();
	        	    				startOAuthView();
	        	    			}
	        	    		}
	                        break;
	                    case 1:
	                    	qq_info = InfoHelper.getQQAccessInfo(mContext);
	        	    		if(qq_info == null){
	        	    			Toast.makeText(ByteNewDetailsActivity.this, "腾讯微博授权中，请等待...", Toast.LENGTH_SHORT).show();
	        	    			startOAuthView_QQ();
	        	    		}else{
	        	    			Oauth2AccessToken accessToken = new Oauth2AccessToken(
	        	    					qq_info.getAccessToken(),qq_info.getAccessExpires());
	        	    			// The token and openid go onto oAuth before the validity check, so
	        	    			// the oauth extra passed to the share screen carries them.
	        	    			oAuth.setAccessToken(qq_info.getAccessToken());
	        	    			oAuth.setOpenid(qq_info.getOpenId());
	        	    			if(accessToken.isSessionValid()){
	        	    				intent.putExtra("weibo_type", 2);
		    	    				if(news.getDigest().length() > 70)
		    	    					news.setDigest(news.getDigest().substring(0,68));
		    	    				intent.putExtra("share_content", "【比特网 "+news.getTitle()+"】  "+news.getDigest()+share_url);
		    	    				intent.putExtra("image", news.getImage());
		    	    				intent.putExtra("oauth", oAuth);
		    	    				startActivity(intent);
	        	    			}else{
	        	    				Toast.makeText(ByteNewDetailsActivity.this, "授权期限已到，腾讯微博重新授权中，请等待...", Toast.LENGTH_SHORT).show();
	        	    				startOAuthView_QQ();
	        	    			}
	        	    		}
	                        break;
	                }
	            }
	       })
	       .create();
	}
	/**
	 * Request code 2 is what onActivityResult matches, together with result code 2, to read the
	 * returned OAuthV2.
	 */
	private void startOAuthView_QQ() {
		
		Intent intent = new Intent(this, com.elnotro.weibo.qq.QQWebActivity.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, 2);
	}
	private void startOAuthView() {
		// Kept in a field so onActivityResult can forward the SSO result to authorizeCallBack.
		mSsoHandler = new SsoHandler(ByteNewDetailsActivity.this, new Weibo());
		mSsoHandler.authorize(new AuthDialogListener());
	}
	class AuthDialogListener implements WeiboAuthListener{
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			long uid = values.getLong("uid");
			// Writes the static field, so the newest Sina token is visible through the class, not
			// just this instance.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if(accessToken.isSessionValid()){
				try {
					// This call only loads the class. If the class is missing, the trace is
					// printed and the token is still saved.
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				SinaUserInfo u = new SinaUserInfo();
        		u.setUserID(Long.toString(uid));
        		u.setAccessToken(token);
        		u.setAccessExpires(expires_in);
        		InfoHelper.delSinaAccessInfo(mContext);
	    		InfoHelper.insertSinaAccessInfo(mContext, u);
	    		Toast.makeText(ByteNewDetailsActivity.this, "新浪微博授权成功", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
							"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * A request is made only if nothing is loaded yet and a network is available. The article is
	 * requested by its id under the articleId parameter.
	 */
	private void loadNews(){
		if(news == null){
			if(HttpUtil.isNetworkAvailable(ByteNewDetailsActivity.this)) {
		    	//执行http请求数据，必须要新建集合来存储请求的参数数据
				List<NameValuePair> parameters=new ArrayList<NameValuePair>();
			   	BasicNameValuePair bnv=new BasicNameValuePair("articleId",aid);
			    parameters.add(bnv);
			    // Urls.GET_NEWS becomes params[0] in doInBackground.
			    new DownloadNews(parameters, "current").execute(Urls.GET_NEWS);
		   }
			else{
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(ByteNewDetailsActivity.this, "网络异常", 0).show();
			}
		}
	}
	public void setNews(){
		new SetNewsTask().execute();
	}
	
	private class DownloadNews extends AsyncTask<String, String, String>{

		private List<NameValuePair> parameters;
		
		public DownloadNews(List<NameValuePair> parameters,String type) {
			this.parameters = parameters;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and returns the response body as a string for onPostExecute.
			return HttpUtils.getURIData(params[0], parameters);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Back on the UI thread, the parsed article is stored before rendering starts, so
			// SetNewsTask can read it.
			news = ByteParser.getPicNew(result);
			setNews();
		}
	}
	/**
	 * The layout is built in doInBackground because the ImageGetter does blocking network reads
	 * for every image. onPreExecute and onPostExecute touch views on the UI thread.
	 */
	private class SetNewsTask extends AsyncTask<String, String, Spanned>{
		Html.ImageGetter imgGetter;
		@Override
		protected void onPreExecute() {
			news_show.setMovementMethod(ScrollingMovementMethod.getInstance());
			share_url = news.getUrl();
		}
		@Override
		protected Spanned doInBackground(String... params) {
			imgGetter = new Html.ImageGetter() {
				Drawable drawable = new URLDrawable();
				@Override
				public Drawable getDrawable(String source) {
					// Each call loads the image from its source into a new drawable; the default
					// logo is used only if that load fails.
					drawable = null;
					try {
						// Each image source is read directly from its URL, and the stream is
						// closed in the finally block even if decoding throws.
						InputStream is = new URL(source).openStream();
						try {
							drawable = Drawable.createFromStream(is, "src");
						} finally {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// If the read fails or the bytes do not decode, the default logo is drawn in
					// its place.
					if(drawable == null){
						drawable = getResources().getDrawable(R.drawable.default_big_logo);
					}
					DisplayMetrics dm = new DisplayMetrics();  
					getWindowManager().getDefaultDisplay().getMetrics(dm);   
					int w_width = dm.widthPixels;//得到手机屏幕的宽  
					int src_x = 0,src_y = 0;
					int layout_x = 15;
					//计算Drawble大小的相关数据
					int i_width = drawable.getIntrinsicWidth();
					int i_height = drawable.getIntrinsicHeight();
					// The check skips scaling for drawables with no positive intrinsic width,
					// which also avoids dividing by zero.
					if(i_width > 0){
						if(i_width <= w_width){
							// The image is stretched to the screen width minus 30 and keeps its
							// aspect ratio. On a 720-pixel screen, a 300×200 image gets src_x =
							// 690 and src_y = 690 × 200 / 300 = 460.
							src_x = w_width-30;
							src_y = src_x * i_height / i_width;
						}else{
							src_x = w_width-30;
							src_y = src_x * i_height / i_width;
						}
					}
					// The left edge is inset 15 pixels and the right edge is src_x, so the example
					// image spans 15 to 690 horizontally and 0 to 460 vertically.
					drawable.setBounds(layout_x, 0, src_x, src_y);
					return drawable;
				}
			};
			// A null return leaves the progress layout showing, because onPostExecute only
			// switches views when there is a result.
			if(imgGetter != null && news != null){
				return Html.fromHtml(news.getContent(), imgGetter, null);
			}
			else
				return null;
		}
		@Override
		protected void onPostExecute(Spanned result) {
			if(result != null){
				ll_pro.setVisibility(View.GONE);
				news_show.setVisibility(View.VISIBLE);
				news_show.setText(result);
			}
		}
	}
	
	/**
	 * Reads the header fields passed by the launching screen and shows the title, source and time
	 * before the body arrives.
	 */
	private void initData() {
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		int cate_id = intent.getIntExtra("showType", 1);
		title = intent.getStringExtra("title");
		fromwhere = intent.getStringExtra("fromwhere");
		time = intent.getStringExtra("time");
		location = intent.getIntExtra("location", 0);
		currentShowType = cate_id;
		nav_position = currentShowType -1;
		news_title.setText(title);
		news_from.setText(fromwhere + "  "+ time);
	}
	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, 
			Intent data) {
		// Every result is first offered to the Sina SSO handler once one exists; the Tencent
		// result is then handled separately by its code pair.
		super.onActivityResult(requestCode, resultCode, data);
		if(mSsoHandler!=null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		
		if(requestCode == 2 && resultCode == 2){
			oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			// Status 0 counts as success. The stored Tencent record is then replaced by deleting
			// before inserting, so only one remains.
			if(oAuth.getStatus() == 0){
				Toast.makeText(getApplicationContext(), "腾讯微博授权成功", Toast.LENGTH_SHORT).show();
				QQUserInfo u = new QQUserInfo();
        		u.setOpenId(oAuth.getOpenid());
        		u.setOpenKey(oAuth.getOpenkey());
        		u.setAccessToken(oAuth.getAccessToken());
        		u.setAccessExpires(oAuth.getExpiresIn());
        		InfoHelper.delQQAccessInfo(mContext);
	    		InfoHelper.insertQQccessInfo(mContext, u);
			}else{
				Toast.makeText(getApplicationContext(), "腾讯微博授权失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void initElements() {
		news_title = (TextView)findViewById(R.id.news_title);
		news_from = (TextView)findViewById(R.id.news_from);
		news_show = (TextView)findViewById(R.id.news_show);
		ll_pro = (LinearLayout)findViewById(R.id.ll_pro);
		ll03_coment = (LinearLayout)findViewById(R.id.ll03_coment);
		ll04_weibo = (LinearLayout)findViewById(R.id.ll04_weibo);
	}
	/**
	 * Public and static; set by AuthDialogListener after a valid Sina login.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * Null until the first Sina authorization starts, which is why onActivityResult checks it.
	 */
	private SsoHandler mSsoHandler;
	
}
