/*
 * Robolectric tests that drive the article screen through the ways users reach it: a push
 * notification, LoadNewsActivity and the favourites list, together with its comment, favourite,
 * share, image and ad actions. Each test calls online() first, waits on the main looper with
 * idleUntil until the expected view state appears, and follows each started intent by building the
 * next activity from it. After each test, reset waits for background work to end and restores the
 * static flags that tests change.
 */
package com.elnotro.wxapi;

import static com.elnotro.AppSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.byteReceiver.MyReceiver;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.activity.ImageBrowsingActivity;
import com.sysanor.bytenews.ui.activity.LoadNewsActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.activity.PingLunInfoActivity;
import com.sysanor.bytenews.ui.activity.ShouCangActivity;
import com.sysanor.bytenews.ui.activity.TengXun_Activity;
import com.sysanor.bytenews.ui.activity.WeiboShareActivity;
import com.sysanor.bytenews.util.ShareEngine;
import com.elnotro.weibo.sina.common.InfoHelper;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@After
	public void reset() {
		// settle must come first, or an answer still in flight could land after the flags are
		// reset or during the next test.
		settle();
		// One test turns on image saving over mobile data; leaving the flag set would change later
		// tests' downloads.
		ElnoTroApplication.isDownImageAt2G = false;
		Platform.signInUser = null;
	}

	@Test
	public void pushTapShowsTheArticleAndBackReturnsToMain() {
		online();
		// A stored size of 2 is set before the screen opens; the test expects it to appear as
		// WebSettings.TextSize.LARGER.
		context().getSharedPreferences("newssize", 0).edit().putInt("size", 2).commit();
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"86001\"}");
		// The receiver starts the screen from the application context, so its intent is read from
		// the application's shadow, not an activity's.
		new MyReceiver().onReceive(context(), push);
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The loading dialog shows while the article loads and must close once the page finishes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shown(a);
		assertEquals("大数据分析走进制造企业（IT业界 1）", text(a, R.id.title1));
		// Only the source label is matched exactly; the timestamp is matched by shape, any year
		// from 2000 to 2999.
		assertTrue(text(a, R.id.dis).matches("比特新闻  2\\d{3}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		WebView web = a.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("多家企业用户已经开始试点部署"));
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		// The test calls onPageFinished itself; only after that does the loading dialog close.
		finished(web);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.newinfo_title_back).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theOfflineCopyIsReadBeforeTheNetwork() throws Exception {
		online();
		// The first opening writes the article's offline copy as <id>.text under
		// FileName.offlineDownLoad().
		shown(viaRelatedRow("86002"));
		File copy = new File(FileName.offlineDownLoad(), "86002.text");
		String json = new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8);
		// The edited copy holds a title that only it contains, so the title shown later proves
		// where the text came from.
		Files.write(copy.toPath(), json.replace("（IT业界 2）", "（离线）").getBytes(StandardCharsets.UTF_8));
		network(ConnectivityManager.TYPE_WIFI, false);
		assertTrue(text(shown(viaRelatedRow("86002")), R.id.title1).endsWith("（离线）"));
	}

	@Test
	public void noNetworkOrAFailedLoadShowsRetryAndATapRetries() {
		online();
		// Id 999999 must end in a failed load that shows the retry view, as being offline does.
		NewsDetailActivity failed = viaRelatedRow("999999");
		idleUntil(() -> failed.findViewById(R.id.actile_not).getVisibility() == View.VISIBLE);
		network(ConnectivityManager.TYPE_WIFI, false);
		NewsDetailActivity a = viaRelatedRow("86003");
		idleUntil(() -> a.findViewById(R.id.actile_not).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		network(ConnectivityManager.TYPE_WIFI, true);
		// With the network back, a tap hides the retry view at once and loads the article again.
		a.findViewById(R.id.actile_not).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.actile_not).getVisibility());
		assertTrue(text(shown(a), R.id.title1).endsWith("（IT业界 3）"));
	}

	@Test
	public void aRelatedRowOpensThatArticleThroughLoadNews() {
		online();
		NewsDetailActivity a = shown(viaRelatedRow("86001"));
		ListView related = a.findViewById(R.id.xguan_listview);
		assertEquals(View.VISIBLE, a.findViewById(R.id.xiangguan).getVisibility());
		// getView builds the first row directly, so its text can be read without laying out the
		// list.
		View row = related.getAdapter().getView(0, null, related);
		String title = texts(row).get(0);
		related.performItemClick(row, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(title, text(shown(loadNews(nextStarted(a))), R.id.title1));
	}

	@Test
	public void theCommentBarAndButtonOpenTheCommentsPagedByPullingUp() {
		online();
		NewsDetailActivity a = shown(viaRelatedRow("86001"));
		// The comment count arrives after the article, so the test waits for it.
		idleUntil(() -> "26".equals(text(a, R.id.gentie_num)));
		assertEquals(View.GONE, a.findViewById(R.id.plun).getVisibility());
		a.findViewById(R.id.title_pl).performClick();
		Intent comments = nextStarted(a);
		assertEquals("86", comments.getStringExtra("channelId"));
		PingLunInfoActivity p = Robolectric.buildActivity(PingLunInfoActivity.class, comments).setup().get();
		PullToRefreshListView refresh = p.findViewById(R.id.tuijian_listviewpull);
		ListView list = refresh.getRefreshableView();
		// The first page holds 20 comments.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// Selecting the last row puts the list at its end, where a pull upward asks for the next
		// page.
		list.setSelection(19);
		idle();
		// A negative dy drags upward; 6 more comments raise the count from 20 to 26.
		pull(refresh, -400);
		idleUntil(() -> list.getAdapter().getCount() == 26);
		NewsDetailActivity b = shown(viaRelatedRow("86005"));
		b.findViewById(R.id.plun).performClick();
		assertEquals("86005", nextStarted(b).getStringExtra("articleId"));
	}

	@Test
	public void theStarTogglesTheFavouriteThatShouCangLists() {
		online();
		NewsDetailActivity a = shown(viaRelatedRow("86006"));
		// The first tap saves the favourite, shows the success toast and switches the star to its
		// red drawable.
		a.findViewById(R.id.showcang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.image_wenzhang_shoucang_hong_btn2x, star(a));
		ShouCangActivity list = Robolectric.buildActivity(ShouCangActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.shoucang_listview);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent open = nextStarted(list);
		// Opening from favourites carries apiId 99; opening through LoadNewsActivity carries 73.
		assertEquals("99", open.getStringExtra("apiId"));
		NewsDetailActivity b = shown(Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get());
		assertEquals(R.drawable.image_wenzhang_shoucang_hong_btn2x, star(b));
		b.findViewById(R.id.showcang).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.image_wenzhang_shoucang_hui_btn2x, star(b));
		// Once the second tap removes the only favourite, the favourites screen has no list view,
		// so findViewById gives null.
		assertNull(((ListView) Robolectric.buildActivity(ShouCangActivity.class).setup().get()
				.findViewById(R.id.shoucang_listview)));
	}

	@Test
	public void shareSignsInThroughTheStandInsThenOpensTheWeiboEditor() {
		online();
		NewsDetailActivity a = shown(viaRelatedRow("86002"));
		a.findViewById(R.id.fxiang).performClick();
		View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.shardTextview).getRootView();
		// The share count is fetched after the sheet opens; the wait accepts any count of one or
		// more.
		idleUntil(() -> ((TextView) sheet.findViewById(R.id.shardTextview)).getText().toString().matches("已分享[1-9]\\d*次"));
		// the count also shows in a badge on the share button
		View badge = ((ViewGroup) a.findViewById(R.id.fxiang).getParent()).getChildAt(1);
		assertTrue(badge instanceof BadgeView);
		// The sheet and the share button's badge must show the same number.
		assertEquals(((TextView) sheet.findViewById(R.id.shardTextview)).getText().toString(), "已分享" + ((BadgeView) badge).getText() + "次");
		sheet.findViewById(R.id.tt_weixin).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted(a));
		a.findViewById(R.id.fxiang).performClick();
		sheet.findViewById(R.id.sina_weibo).performClick();
		// With no saved Sina token, the Sina choice starts authorisation, shows this toast and
		// saves nothing.
		assertEquals("新浪微博授权中，请等待...", ShadowToast.getTextOfLatestToast());
		assertNull(InfoHelper.getSinaAccessInfo(a));
		sheet.findViewById(R.id.tt_weibo).performClick();
		Intent signIn = nextStarted(a);
		assertEquals(TengXun_Activity.class.getName(), signIn.getComponent().getClassName());
		Activity tencent = Robolectric.buildActivity(TengXun_Activity.class, signIn).setup().get();
		// The Tencent screen's result is passed back to this activity, as returning from that
		// screen would; no QQ token is saved.
		shadowOf(a).receiveResult(signIn, shadowOf(tencent).getResultCode(), null);
		assertNull(InfoHelper.getQQAccessInfo(a));
		SinaUserInfo bound = new SinaUserInfo();
		bound.setUserID("1");
		bound.setAccessToken("token");
		bound.setAccessExpires("3600");
		// With a Sina token saved by hand, the next Sina choice goes straight to the editor.
		InfoHelper.insertSinaAccessInfo(a, bound);
		sheet.findViewById(R.id.sina_weibo).performClick();
		Intent share = nextStarted(a);
		assertEquals("//分享星河新闻:" + text(a, R.id.title1), share.getStringExtra("share_content"));
		WeiboShareActivity w = Robolectric.buildActivity(WeiboShareActivity.class, share).setup().get();
		assertEquals("转发到新浪微博", text(w, R.id.header_text));
		EditText edit = w.findViewById(R.id.wb_zhuanfa_conmment);
		edit.setText("好文");
		// Example: a share_url of 38 characters leaves 100; the typed text does not change the
		// count asserted here.
		assertEquals("还可以输入" + (138 - share.getStringExtra("share_url").length()) + "字", text(w, R.id.context_number));
		// The signed-in user is set before BindOrUnBindSina so that submitting can post; reset()
		// clears it.
		Platform.signInUser = "reader";
		ShareEngine.getSingleInstance().BindOrUnBindSina(w, null);
		w.findViewById(R.id.submit).performClick();
		// The editor finishes once posting is done, and the success toast is then the latest one.
		idleUntil(() -> w.isFinishing());
		assertEquals("新浪微博分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagesAreSavedOnWifiAndATapOpensTheBrowserAtThatPicture() throws Exception {
		online();
		NewsDetailActivity a = shown(viaRelatedRow("86007"));
		WebView web = a.findViewById(R.id.webview);
		Elements imgs = Jsoup.parse(shadowOf(web).getLastLoadDataWithBaseURL().data).select("img");
		// Before the page finishes, a tap passes the image's ori_link and opens the browser at
		// position 1, the second image.
		tap(web, imgs.get(1).attr("onclick"));
		Intent one = nextStarted(a);
		assertEquals(Arrays.asList(imgs.get(1).attr("ori_link")), one.getStringArrayListExtra("urlList"));
		assertEquals(1, one.getIntExtra("imagePos", 0));
		finished(web);
		// After the page finishes, a url carrying the script text openImage(imgurl,this.src) is
		// loaded.
		idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains("openImage(imgurl,this.src)"));
		String first = imgs.get(0).attr("src_link"), second = imgs.get(1).attr("src_link");
		// On Wi-Fi the second image is saved; its src_link is a file: URL whose path names the
		// saved file.
		assertTrue(new File(second.substring("file:".length())).length() > 0);
		// the rebound onclick passes every img's src (now its src_link) and the tapped one's
		tap(web, "openImage('" + first + "," + second + ",','" + second + "')");
		Intent browse = nextStarted(a);
		assertEquals(ImageBrowsingActivity.class.getName(), browse.getComponent().getClassName());
		ImageBrowsingActivity b = Robolectric.buildActivity(ImageBrowsingActivity.class, browse).setup().get();
		ViewPager pager = (ViewPager) ((android.view.ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0);
		// Two paths in the comma list give two pages, and the pager opens at the tapped one, the
		// second.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void onMobileDataImagesAreSavedOnlyWithThe2gSetting() throws Exception {
		online();
		network(ConnectivityManager.TYPE_MOBILE, true);
		NewsDetailActivity a = shown(viaRelatedRow("86008"));
		WebView web = a.findViewById(R.id.webview);
		finished(web);
		// A fixed wait gives a download time to start, so the missing file shows that none was
		// made.
		Thread.sleep(1000);
		idle();
		assertFalse(new File(FileName.FILE_DIR_IMAGE, "86008_1.jpg").exists());
		ElnoTroApplication.isDownImageAt2G = true;
		// Finishing the page again after the flag is set makes the download run.
		finished(web);
		idleUntil(() -> new File(FileName.FILE_DIR_IMAGE, "86008_1.jpg").length() > 0);
	}

	@Test
	public void theAdsShowAndTheirLinksOpenTheWebScreen() {
		online();
		NewsDetailActivity a = shown(viaRelatedRow("86009"));
		TextView textAd = a.findViewById(R.id.adv_textview);
		// Both ad areas fill after the article, so the test waits until both are visible.
		idleUntil(() -> textAd.getVisibility() == View.VISIBLE && a.findViewById(R.id.rela05).getVisibility() == View.VISIBLE);
		WebView banner = a.findViewById(R.id.adv_webview);
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("ad/banner.png"));
		// A link followed inside the banner opens the web screen with that url instead of loading
		// in the banner.
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://www.elnotro.com/ad/index.html");
		assertEquals("http://www.elnotro.com/ad/index.html", nextStarted(a).getStringExtra("url"));
		Spanned ad = (Spanned) textAd.getText();
		ad.getSpans(0, ad.length(), ClickableSpan.class)[0].onClick(textAd);
		Intent web = nextStarted(a);
		assertEquals("http://www.elnotro.com/ad/index.html", web.getStringExtra("url"));
		a.findViewById(R.id.adv_gong).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.rela05).getVisibility());
		DaHuaWebViewActivity d = Robolectric.buildActivity(DaHuaWebViewActivity.class, web).setup().get();
		WebView page = d.findViewById(R.id.dahua_webview);
		assertEquals("http://www.elnotro.com/ad/index.html", shadowOf(page).getLastLoadedUrl());
		d.findViewById(R.id.flush).performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());
		shadowOf(page).setCanGoBack(true);
		// The key listener is read from the WebView's private listener fields, because View has no
		// getter for it.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
		// Back while the page can go back is consumed and steps back in the page's history instead
		// of leaving.
		assertTrue(keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		d.findViewById(R.id.public_title_back).performClick();
		assertTrue(d.isFinishing());
	}

	/** Opens an article as a related-article row does: through LoadNewsActivity. */
	private static NewsDetailActivity viaRelatedRow(String id) {
		return loadNews(new Intent(context(), LoadNewsActivity.class).putExtra("arId", id));
	}

	private static NewsDetailActivity loadNews(Intent intent) {
		LoadNewsActivity load = Robolectric.buildActivity(LoadNewsActivity.class, intent).setup().get();
		// Two seconds of main-looper time let LoadNewsActivity finish its work and start the
		// article screen.
		idle();
		Intent open = nextStarted(load);
		// Every article opened through this helper must carry apiId 73.
		assertEquals("73", open.getStringExtra("apiId"));
		return Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
	}

	private static NewsDetailActivity shown(NewsDetailActivity a) {
		idleUntil(() -> text(a, R.id.title1).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int star(Activity a) {
		// The star's state is the resource id that its background drawable was made from.
		return shadowOf(a.findViewById(R.id.showcang).getBackground()).getCreatedFromResId();
	}

	/** What the WebView reports once its page has loaded. */
	private static void finished(WebView web) {
		// The url passed is about:blank, not the article's.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** Runs an img onclick "openImage('a','b')" as the page would: the bridge method taking that many strings. */
	private static void tap(WebView web, String onclick) throws Exception {
		List<Object> args = new ArrayList<Object>();
		// Each single-quoted part becomes one string argument: openImage('a','b') gives a and b.
		Matcher m = Pattern.compile("'([^']*)'").matcher(onclick);
		while (m.find()) {
			args.add(m.group(1));
		}
		Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
		for (Method method : bridge.getClass().getMethods()) {
			// The openImage method whose parameter count equals the number of parsed strings is
			// the one called.
			if (method.getName().equals("openImage") && method.getParameterCount() == args.size()) {
				method.setAccessible(true);
				method.invoke(bridge, args.toArray());
				return;
			}
		}
		fail("no openImage taking " + args.size() + " arguments");
	}

	/** A pull on a pull-to-refresh view: down, two moves by dy, up. */
	private static void pull(View view, int dy) {
		// The events share one down time and come 50 ms apart, moving from y 500 by half of dy and
		// then by all of it.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 500, 0));
		// Example: a dy of -400 moves from 500 to 300, then to 100, and releases there.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 500 + dy / 2, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 500 + dy, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 500 + dy, 0));
	}
}
