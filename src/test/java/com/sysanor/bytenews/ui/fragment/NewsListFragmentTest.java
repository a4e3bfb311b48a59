/*
 * Checks the home screen's nine channel tabs. Each tab's first page must show from the network and
 * again from its cache file. The tests also cover footer paging, pull-down refresh, the cache-age
 * rule, what a row opens, image loading by network type and the ad strip. Every test builds a new
 * MainActivity through home() and reaches a tab's ListView through the pager adapter's fragment at
 * that position. Adapter position 0 is a header and the last position is a footer, so row(list, r)
 * reads item r + 1 and counts carry 2 extra, plus any inserted ads. cached() parses the JSON, so a
 * missing or half-written cache file throws.
 */
package com.sysanor.bytenews.ui.fragment;

import static com.elnotro.AppSupport.context;
import static com.elnotro.AppSupport.idleUntil;
import static com.elnotro.AppSupport.network;
import static com.elnotro.AppSupport.nextStarted;
import static com.elnotro.AppSupport.online;
import static com.elnotro.AppSupport.texts;
import static com.elnotro.AppSupport.unreachable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListFragmentTest {

	/** The seeded tabs in order, with whether the channel's first page starts with a banner. */
	private static final String[] TABS = { "推荐", "终端设备", "信息化", "IT业界", "大数据", "企业计算", "云计算", "移动互联网", "专题" };
	/**
	 * BANNER is index-aligned with TABS; for example, index 1, 终端设备, has no banner.
	 */
	private static final boolean[] BANNER = { true, false, false, true, true, false, true, true, true };

	/**
	 * Set by home() and read by pager(), list() and firstPage(), so each test calls home() before
	 * using them.
	 */
	private MainActivity main;

	@Test
	public void theNineTabsShowTheirFirstPageFreshAndFromTheCache() throws Exception {
		online();
		// Seeds the ad settings read by checkRecommended, with the single ad at position 2 and the
		// double ad at position 5.
		context().getSharedPreferences("AdConfig", 0).edit().putBoolean("ad_single_exist", true)
				.putString("ad_single_js", "<b>single</b>").putString("ad_single_postion", "2")
				.putBoolean("ad_double_exist", true).putString("ad_double_js", "<b>double</b>")
				.putString("ad_double_postion", "5").commit();
		// Run 0 loads from the network and writes the caches. Run 1 builds a new MainActivity and
		// must pass the same checks at once from those caches.
		for (int run = 0; run < 2; run++) {
			home();
			ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
			for (int i = 0; i < TABS.length; i++) {
				assertEquals(TABS[i], ((TextView) strip.getChildAt(i)).getText().toString());
				strip.getChildAt(i).performClick();
				final ListView list = list(i);
				if (run == 0) {
					idleUntil(() -> list.getAdapter().getCount() > 2);
				}
				shadowOf(Looper.getMainLooper()).idle();
				// From the cache the page is there at once, with no wait for the network.
				if (i == 0) {
					checkRecommended(list);
				} else if (i == 8) {
					checkTopics(list);
				} else {
					checkChannel(list, TABS[i], BANNER[i]);
				}
			}
			// Before the second run, waits until the 专题 cache parses as complete JSON, so run 1
			// really reads a cache.
			idleUntil(() -> cached(FileName.getZhuanTiFragmentPath()) != null);
		}
	}

	private static void checkRecommended(ListView list) {
		View frame = ((ViewGroup) header(list)).getChildAt(0);
		// The header's first child is a frame whose first child is the banner WebView, loaded with
		// data containing "比特新闻".
		WebView banner = (WebView) ((ViewGroup) frame).getChildAt(0);
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("比特新闻"));
		// The ad item 0 went to the header; the single ad is row 2 and the double one row 5.
		assertEquals(1 + 20 + 2 + 1, list.getAdapter().getCount());
		assertEquals("<b>single</b>", row(list, 2).getImg_link());
		assertEquals("<b>double</b>", row(list, 5).getImg_link());
		assertTrue(row(list, 0).getTitle1().endsWith(" 1）"));
		// The title must also be rendered, not just held by the adapter.
		assertTrue(texts(list).contains(row(list, 0).getTitle1()));
	}

	private static void checkChannel(ListView list, String name, boolean banner) {
		// The count is 1 header, 20 articles and 1 footer, giving 22.
		assertEquals(name, 1 + 20 + 1, list.getAdapter().getCount());
		assertTrue(row(list, 0).getTitle1().endsWith("（" + name + " 1）"));
		assertTrue(texts(list).contains(row(list, 0).getTitle1()));
		TextView title = (TextView) header(list).findViewById(R.id.recommand_title);
		// With a banner the header title stays empty; without one it shows the first article's
		// title, as for 终端设备.
		assertEquals(banner ? "" : row(list, 0).getTitle1(), title.getText().toString());
	}

	private static void checkTopics(ListView list) {
		final ImageView head = (ImageView) header(list).findViewById(R.id.zhuanti_more_image);
		idleUntil(() -> head.getDrawable() != null);
		// The count is 1 header plus 3 sections of 5 positions each: a section name, then 4 items.
		assertEquals(1 + 3 * 5, list.getAdapter().getCount());
		String[] sections = { "大画IT", "采购风云汇", "纪录中国" };
		for (int s = 0; s < 3; s++) {
			// Position 1 + s*5 holds the section name itself, as a string; the next position holds
			// that section's first item.
			assertEquals(sections[s], list.getAdapter().getItem(1 + s * 5));
			String title = ((ZhuanTiItem) list.getAdapter().getItem(2 + s * 5)).getTitle1();
			assertTrue(title, title.endsWith("（" + sections[s] + " 1）"));
		}
		assertEquals("大画IT", texts(list).get(0));
	}

	@Test
	public void pullDownReloadsPageOneAndRewritesTheCache() throws Exception {
		online();
		home();
		final ListView list = firstPage(0);
		final String path = FileName.getActilePath();
		// Waits until the 推荐 cache is complete and holds the first row's title.
		idleUntil(() -> cached(path).contains(row(list, 0).getTitle1()));
		footer(list).performClick();
		// One footer click adds a second page: 40 articles plus header and footer make 42.
		idleUntil(() -> list.getAdapter().getCount() == 42);
		// Deleting the cache first proves that the pull-down writes it again.
		assertTrue(new File(path).delete());
		pullDown((View) list.getParent());
		// The pull-down replaces the two pages with page one alone (22) and rewrites the cache
		// with its first title.
		idleUntil(() -> list.getAdapter().getCount() == 22 && cached(path).contains(row(list, 0).getTitle1()));
	}

	@Test
	public void theFooterAppendsTheNextPagesAndPastTheLastAddsNothing() throws Exception {
		online();
		home();
		final ListView list = firstPage(1);
		final String path = FileName.getTerminalEquipmentFragmentPath();
		idleUntil(() -> cached(path) != null);
		String firstPage = cached(path);
		// Counts after each click: page two gives 40, page three adds the last 5 for 45, and a
		// further click adds nothing.
		int[] rows = { 40, 45, 45 };
		for (int n : rows) {
			assertTrue(footer(list).getText().toString().startsWith("查看下20 条"));
			footer(list).performClick();
			// The footer switches to its loading text during the click, before any idling.
			assertEquals("20条载入中..", footer(list).getText().toString());
			// The footer is enabled again once the page has been handled.
			idleUntil(() -> footer(list).isEnabled());
			assertEquals(n, list.getAdapter().getCount() - 2);
		}
		assertTrue(row(list, 20).getTitle1().endsWith("（终端设备 21）"));
		assertTrue(row(list, 44).getTitle1().endsWith("（终端设备 45）"));
		// Past the last page the footer offers the next 20 again; later pages leave the cache as it was.
		assertEquals("查看下20 条", footer(list).getText().toString());
		// The cache still holds page one, exactly as first read.
		assertEquals(firstPage, cached(path));
	}

	/** With no cache and a failed first refresh, the page the footer then fetches becomes the list. */
	@Test
	public void aFooterPageAfterAFailedFirstRefreshBecomesTheList() {
		online();
		unreachable(() -> {
			home();
			// the first refreshes of 推荐 and of its neighbour 终端设备 both fail
			idleUntil(() -> ShadowToast.shownToastCount() == 2);
		});
		final ListView list = list(1);
		// Only the header and footer remain.
		assertEquals(2, list.getAdapter().getCount());
		footer(list).performClick();
		// The footer fetches page two, articles 21 to 40, and that page becomes the whole list: 20
		// plus 2.
		idleUntil(() -> list.getAdapter().getCount() == 22);
		assertTrue(row(list, 0).getTitle1().endsWith("（终端设备 21）"));
	}

	@Test
	public void withListAutoTheListEndLoadsTheNextPage() {
		online();
		// A static flag that makes reaching the list end load the next page without the footer.
		ElnoTroApplication.ListAuto = true;
		home();
		final ListView list = firstPage(0);
		list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
		idleUntil(() -> list.getAdapter().getCount() == 42);
		Set<String> ids = new HashSet<String>();
		for (int r = 0; r < 40; r++) {
			ids.add(row(list, r).getActileId());
		}
		// 40 distinct ids show the appended page repeats nothing from page one.
		assertEquals(40, ids.size());
	}

	@Test
	public void theCacheShowsAtOnceAndRefreshesOnlyWhenOlderThanHalfAnHour() throws Exception {
		online();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A one-article cache, so a refresh is easy to tell apart by its row count and title.
		String item = "{\"list\":[{\"id\":\"7\",\"title1\":\"缓存的新闻\",\"digest\":\"\",\"image1\":\"\",\"image2\":\"\","
				+ "\"image3\":\"\",\"articlePics\":{\"url\":\"\"},\"displayTime\":\"2015-01-01 10:00:00\"}]}";
		// 10 minutes is under the 30-minute limit and 31 minutes is over it.
		long[] ages = { 10, 31 };
		for (long minutes : ages) {
			new File(FileName.getBigdataFragmentPath()).getParentFile().mkdirs();
			FileWriter w = new FileWriter(FileName.getBigdataFragmentPath());
			w.write(item);
			w.close();
			// "bigdatatime" holds the last refresh time as yyyy-MM-dd HH:mm:ss, backdated by the
			// given minutes.
			context().getSharedPreferences("bigdatatime", 0).edit()
					.putString("bigdatatime", format.format(new Date(System.currentTimeMillis() - minutes * 60000))).commit();
			home();
			// Tab 4 is 大数据.
			pager().setCurrentItem(4);
			final ListView list = list(4);
			assertEquals("缓存的新闻", row(list, 0).getTitle1());
			if (minutes > 30) {
				// At 31 minutes the cache is shown first and then replaced by a fresh page: 20
				// articles plus 2.
				idleUntil(() -> list.getAdapter().getCount() == 22);
				assertTrue(row(list, 0).getTitle1().endsWith("（大数据 1）"));
			} else {
				// At 10 minutes the test waits 2 s of wall time and expects the cached item to
				// remain.
				long end = System.currentTimeMillis() + 2000;
				idleUntil(() -> System.currentTimeMillis() > end);
				assertEquals("缓存的新闻", row(list, 0).getTitle1());
			}
		}
	}

	@Test
	public void aRowOpensItsTargetByContentTypeAndIsThenDrawnRead() {
		online();
		home();
		ListView list = firstPage(0);
		// Both arrays are indexed by content type 0 to 3; seen records the row clicked for each
		// type and ids its article id.
		int[] seen = new int[4];
		String[] ids = new String[4];
		for (int r = 0; r < 20; r++) {
			Actile a = row(list, r);
			// Only the first row of each content type is clicked.
			if (ids[a.getContentTtype()] != null) {
				continue;
			}
			ids[a.getContentTtype()] = a.getActileId();
			// Position r + 1 skips the header.
			list.performItemClick(null, r + 1, r + 1);
			Intent next = nextStarted(main);
			switch (a.getContentTtype()) {
			case 1:
				assertEquals(DaHuaWebViewActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(a.getUrl(), next.getStringExtra("url"));
				break;
			case 2:
				assertEquals(CaiGouItemInfoActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(a.getActileId(), next.getStringExtra("id"));
				break;
			default:
				assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(a.getActileId(), next.getStringExtra("articleId"));
				// Plain articles go to NewsDetailActivity, with apiId "81" for type 3 and "73"
				// otherwise.
				assertEquals(a.getContentTtype() == 3 ? "81" : "73", next.getStringExtra("apiId"));
			}
			seen[a.getContentTtype()] = r;
		}
		for (String id : ids) {
			// Each opened article id is recorded in "articlebrowse" preceded by "|".
			assertTrue(context().getSharedPreferences("isBrowse", 0).getString("articlebrowse", "").contains("|" + id));
		}
		int readed = context().getResources().getColor(R.color.list_readed);
		for (int r : seen) {
			View view = list.getAdapter().getView(r + 1, null, list);
			assertEquals(readed, ((TextView) view.findViewById(R.id.actile_list_title)).getCurrentTextColor());
		}
		// Position 20 is row 19, which the test expects not to be among the opened rows, so it
		// must keep the unread colour.
		View unread = list.getAdapter().getView(20, null, list);
		assertNotEquals(readed, ((TextView) unread.findViewById(R.id.actile_list_title)).getCurrentTextColor());
	}

	@Test
	public void rowImagesLoadOnlyOnWifiOrWithTheTwoGSetting() {
		online();
		// On a mobile network without the 2G setting, no row image is requested.
		network(ConnectivityManager.TYPE_MOBILE, true);
		home();
		ListView list = firstPage(0);
		assertNull(imageOf(list));
		// The static 2G setting makes rows request image1 even on mobile.
		ElnoTroApplication.isDownImageAt2G = true;
		assertEquals(row(list, 0).getImage1(), imageOf(list));
		ElnoTroApplication.isDownImageAt2G = false;
		// On wifi, image1 is requested with the setting off.
		network(ConnectivityManager.TYPE_WIFI, true);
		assertEquals(row(list, 0).getImage1(), imageOf(list));
	}

	/** The picture the first row asks for, as the list draws it now. */
	private static String imageOf(ListView list) {
		// A new view for position 1, the first article row, is built so the current settings
		// apply.
		ImageView pic = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.list_small_pic);
		String key = ImageLoader.getInstance().getLoadingUriForView(pic);
		// The loader's key is the URI followed by an underscore and a size, so the part after the
		// last underscore is cut off.
		return key == null ? null : key.substring(0, key.lastIndexOf('_'));
	}

	@Test
	public void theAdStripShowsAndItsCloseButtonHidesIt() {
		online();
		home();
		final View strip = main.findViewById(R.id.rela05);
		// The ad strip appears asynchronously, so the test waits for it.
		idleUntil(() -> strip.getVisibility() == View.VISIBLE);
		WebView web = (WebView) main.findViewById(R.id.adv_webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ad/banner.png"));
		// Calling the client's shouldOverrideUrlLoading directly stands for a tap on a link inside
		// the ad.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elnotro.com/ad/index.html");
		assertEquals("http://www.elnotro.com/ad/index.html", nextStarted(main).getStringExtra("url"));
		// The close button hides the strip with GONE.
		main.findViewById(R.id.adv_gong).performClick();
		assertEquals(View.GONE, strip.getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	private void home() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ViewPager pager() {
		return (ViewPager) main.findViewById(R.id.vp_content_fragment);
	}

	private ListView list(int tab) {
		// The fragment's view is read, so this relies on getItem returning the fragment the pager
		// already shows.
		Fragment f = ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(tab);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.tuijian_listviewpull)).getRefreshableView();
	}

	/** The tab's list once its first page is there. */
	private ListView firstPage(int tab) {
		pager().setCurrentItem(tab);
		final ListView list = list(tab);
		// More than 20 positions means the first page has arrived beyond the header and footer.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
		return list;
	}

	private static Actile row(ListView list, int r) {
		return (Actile) list.getAdapter().getItem(r + 1);
	}

	private static View header(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	private static TextView footer(ListView list) {
		// Builds a new footer view each time, so callers see the footer's current text and enabled
		// state.
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.footlast);
	}

	/** The cache file's JSON; throws while it is not (fully) written. */
	private static String cached(String path) throws Exception {
		String json = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		// Parsing throws while the file is partial; a missing file already throws in readAllBytes.
		new JSONObject(json).getJSONArray("list");
		return json;
	}

	/** A finger drags down from the top of the list. */
	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Fifteen moves of 30 px take the finger from y 10 to 450 at the horizontal centre.
		for (int y = 30; y <= 450; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 450, 0));
	}
}
