/*
 * Base screen for one news article. It binds the detail views, shows and toggles whether the
 * article is saved as a favourite in the local database, opens the comment screen, and supplies
 * the share bodies for two Weibo targets and two WeChat targets. Several fields are read here but
 * never assigned in this class: articleId, news, flag, mGestureDetector and dialog. articleId must
 * be set before initElements runs its favourite query. Favourites, comments and sharing check that
 * news is not null first, and isSharePrepared uses the same test. Both the title back button and
 * the hardware back key go through doPressBackLogic.
 */
package com.elnotro.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.bean.ShouCang;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.ui.InnerListView;
import com.sysanor.bytenews.ui.MyScrollView;
import com.sysanor.bytenews.ui.MyWebview;
import com.sysanor.bytenews.ui.activity.BaseShareActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.activity.PingLunInfoActivity;
import com.sysanor.bytenews.ui.activity.WeiboShareActivity;
import com.sysanor.bytenews.util.Util;

public class BaseNewsDetailActivity extends BaseShareActivity implements
		View.OnClickListener {
	/**
	 * Stays null until the article has loaded. Click handlers test it before reading any article
	 * field.
	 */
	protected News news;

	protected MyWebview webView;
	protected LinearLayout pop_top_layout;
	protected TextView title;
	protected TextView display;
	protected ImageButton plun;
	protected ImageButton fxiang;
	protected ImageButton showcang;
	protected MyScrollView scroll;
	protected RelativeLayout title_pl;
	protected TextView gentie_num;
	protected TextView actile_not;
	protected RelativeLayout rl;

	/**
	 * Only the value 1 changes what back does: it opens MainActivity before this screen finishes.
	 */
	protected int flag;
	protected GestureDetector mGestureDetector;
	protected IWXAPI api;
	protected Dialog dialog;
	protected LinearLayout xiangguan;
	protected InnerListView innerListView;
	protected TextView adv_textview;
	protected RelativeLayout rela05;
	protected String channelId;
	protected DBHelper bhelper;
	protected DBUtil dbUtil2;
	protected ImageView title_black;
	protected String articleId;
	protected SinaUserInfo sina_info;
	protected Dialog dialog_plun;
	protected View view_plun;
	protected TextView shardTextview;
	/**
	 * Created on the first positive share count and reused afterwards, so the share button never
	 * gets two badges.
	 */
	private BadgeView badgeView;

	protected ImageView adv_gong;

	protected WebView adv_webview;

	@Override
	protected String buildTransaction(final String type) {
		// Appends the current time in milliseconds, so "webpage" gives "webpage" followed by
		// digits, and a null type gives the digits alone. Two requests in the same millisecond get
		// the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Must run after the content view with these ids is set. setListener is called at the end
	 * because it attaches listeners to the views found here.
	 */
	protected void initElements() {
		adv_webview = (WebView) findViewById(R.id.adv_webview);
		adv_gong = (ImageView) findViewById(R.id.adv_gong);
		rela05 = (RelativeLayout) findViewById(R.id.rela05);
		actile_not = (TextView) findViewById(R.id.actile_not);
		webView = (MyWebview) findViewById(R.id.webview);
		scroll = (MyScrollView) findViewById(R.id.scroll);
		this.title_black = (ImageView) findViewById(R.id.newinfo_title_back);
		gentie_num = (TextView) findViewById(R.id.gentie_num);
		title = (TextView) findViewById(R.id.title1);
		display = (TextView) findViewById(R.id.dis);
		adv_textview = (TextView) findViewById(R.id.adv_textview);
		innerListView = (InnerListView) findViewById(R.id.xguan_listview);
		xiangguan = (LinearLayout) findViewById(R.id.xiangguan);
		plun = (ImageButton) findViewById(R.id.plun);
		fxiang = (ImageButton) findViewById(R.id.fxiang);
		showcang = (ImageButton) findViewById(R.id.showcang);
		title_pl = (RelativeLayout) findViewById(R.id.title_pl);
		rl = (RelativeLayout) findViewById(R.id.title);
		pop_top_layout = (LinearLayout) findViewById(R.id.newinfo_bottom_title);

		DBHelper helper = new DBHelper(BaseNewsDetailActivity.this);
		// A short-lived helper opened read-only, used only for this one favourite lookup and
		// closed right after.
		DBUtil dbUtil = new DBUtil(helper.getReadableDatabase());

		// Picks the filled or the grey favourite icon from whether articleId is already stored.
		boolean isshoucang = dbUtil.isShouCang(articleId);
		if (isshoucang) {
			showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hong_btn2x);
		} else {
			showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hui_btn2x);
		}
		dbUtil.close();
		helper.close();

		setListener();
	}

	protected void setListener() {
		title_black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doPressBackLogic();
			}
		});
		scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch listener returns whatever the detector returns, so the detector
				// decides whether the scroll view still gets the event. mGestureDetector must be
				// set before the first touch.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// Builds the comment dialog once, pinned to the bottom of the screen. dialog_fenxiang and
		// fenxiang_view come from the parent class, not from this one.
		dialog_plun = new Dialog(this, R.style.dialog);

		view_plun = LayoutInflater.from(BaseNewsDetailActivity.this).inflate(
				R.layout.pinlun_layout, null);
		Window window = dialog_plun.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog_plun.setContentView(view_plun);
		Window window1 = dialog_fenxiang.getWindow();
		window1.setGravity(Gravity.BOTTOM);

		// This text view lives inside the share dialog's view, not in the activity layout.
		// updateShardNum writes into it.
		shardTextview = (TextView) fenxiang_view.findViewById(R.id.shardTextview);
		plun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (news != null) {

					Intent intent = new Intent(BaseNewsDetailActivity.this,
							PingLunInfoActivity.class);
					// channelId is refreshed from news on every click, so it follows whichever
					// article is loaded.
					channelId = news.getChannelId();
					intent.putExtra("articleId", articleId);
					intent.putExtra("channelId", channelId);
					startActivity(intent);
				} else {
					Toast.makeText(BaseNewsDetailActivity.this, "新闻未加载",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		fxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doShare();
			}
		});
		showcang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (news != null) {
					// Opens a new writable helper on each click and closes it in both branches, so
					// no connection is kept between clicks.
					bhelper = new DBHelper(BaseNewsDetailActivity.this);
					dbUtil2 = new DBUtil(bhelper.getWritableDatabase());
					boolean isshoucang = dbUtil2.isShouCang(articleId);
					// Works as a toggle. If the article is stored, it is deleted. If not, a
					// ShouCang record is built from news with appId "99" and inserted. The icon
					// changes before the database write.
					if (isshoucang) {
						// 去掉收藏的图标
						showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hui_btn2x);
						dbUtil2.delete(articleId);
						dbUtil2.close();
						bhelper.close();
						Toast.makeText(BaseNewsDetailActivity.this, "取消收藏",
								Toast.LENGTH_SHORT).show();
					} else {
						showcang.setBackgroundResource(R.drawable.image_wenzhang_shoucang_hong_btn2x);
						ShouCang shouCang = new ShouCang();

						shouCang.setTitle(news.getTitle1());
						shouCang.setSeoDigest(news.getSeoDigest());
						shouCang.setPictureUrl(news.getImage1());
						shouCang.setDisplayTime(news.getDisplayTime());
						shouCang.setAppId("99");
						shouCang.setArticleId(articleId);
						dbUtil2.insert(shouCang);

						dbUtil2.close();
						bhelper.close();
						Toast.makeText(BaseNewsDetailActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BaseNewsDetailActivity.this, "新闻还未加载",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	
	public void updateShardNum(int shardNum) {
		// A count of zero or less changes nothing. Each positive count is shown in a single
		// BadgeView on the share button and updates the share text.
		if (shardNum > 0) {
			if (badgeView == null) {
				badgeView = new BadgeView(this, fxiang);
			}
			// Shown as plain digits, so a count of 12 gives the badge "12". The badge is styled
			// and shown again on every call.
			badgeView.setText("" + shardNum);
			badgeView.setTextSize(8);
			badgeView.setBadgeMargin(0, 0);
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeView.show();
			shardTextview.setText("已分享" + shardNum+"次");
		}

	}

	@Override
	protected void doTencetWeiboShare_Body(Intent weiboIntent) {
		super.doTencetWeiboShare_Body(weiboIntent);
		weiboIntent.putExtra("weibo_type", 2);
		// The shared text is the title alone; news keeps its full digest for later WeChat shares.
		weiboIntent.putExtra("share_content", "//分享比特新闻:" + news.getTitle());
		weiboIntent.putExtra("share_url", news.getShareUrl());
		weiboIntent.putExtra("image", news.getImage());
		weiboIntent.putExtra("articleId", articleId);
		startActivity(weiboIntent);
	}

	@Override
	protected void doSinaWeiboShare_Body() {
		super.doSinaWeiboShare_Body();
		Intent weiboIntent = new Intent(BaseNewsDetailActivity.this,
				WeiboShareActivity.class);
		weiboIntent.putExtra("weibo_type", 1);
		weiboIntent.putExtra("share_content", "//分享比特新闻:" + news.getTitle());
		weiboIntent.putExtra("share_url", news.getShareUrl());
		weiboIntent.putExtra("image", news.getImage());
		weiboIntent.putExtra("articleId", articleId);
		startActivity(weiboIntent);
	}
	
	@Override
	protected void doWeixinFriendCircleShare_Body(IWXAPI api) {
		super.doWeixinFriendCircleShare_Body(api);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = news.getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = news.getTitle();
		msg.description = news.getDigest();
        // The thumbnail is always the launcher icon, not the article image.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Timeline scene. Only this WeChat path dismisses the share dialog after sending.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		if(dialog_fenxiang.isShowing()){
			dialog_fenxiang.dismiss();
		}
	}

	@Override
	protected void doweixinFriendShare_Body(IWXAPI api) {
		super.doweixinFriendShare_Body(api);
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
		// Session scene, which sends to a single chat. The share dialog is left as it is.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}




	/**
	 * Required by View.OnClickListener, but each button in this class uses its own anonymous
	 * listener, so this stays empty.
	 */
	@Override
	public void onClick(View view) {
	}

	@Override
	protected void doShareNotPrepared() {
		// Shows a short toast saying the article has not loaded yet.
		Toast.makeText(BaseNewsDetailActivity.this,
				"新闻还没加载", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected boolean isSharePrepared() {
		// Sharing counts as ready once the article has loaded.
		return news != null ;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume, so each visible stretch of this screen is
		// recorded as a session.
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not outlive the activity.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Always returning true lets the options menu show without changing its items.
		return true;
	}

	@Override
	public void onBackPressed() {
		// The hardware back key follows the same path as the title back button.
		doPressBackLogic();
	}

	/**
	 * 针对返回键代码的逻辑
	 */
	private void doPressBackLogic() {
		// When flag is 1, MainActivity is started and then this screen finishes. Any other value
		// only finishes, returning to whatever is below it on the back stack.
		if (flag == 1) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			finish();
		}

	}
	



}
