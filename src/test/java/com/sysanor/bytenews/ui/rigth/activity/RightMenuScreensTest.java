/*
 * Robolectric tests open each screen of MainActivity's section menu (比特观察 and its six editor tabs,
 * 纪录中国, 大画IT, 采购风云汇, IT大事记) and check listing, paging by footer taps, cache reads, and the screens
 * that rows start. start() builds a fresh MainActivity for each test and keeps its controller, so
 * tests can take it through pause and resume. open() taps a menu entry and returns the fragment
 * shown in R.id.fragment. The list helpers count and index only data rows, skipping the header and
 * footer that wrap the adapter. Cache tests change titles in a cache file with mark() and then
 * reopen the screen, so rows read from the file can be told apart from rows fetched again.
 */
package com.sysanor.bytenews.ui.rigth.activity;

import static com.elnotro.AppSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.bean.LeftCompany;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.ui.activity.CaiGouItemInfoActivity;
import com.sysanor.bytenews.ui.activity.DaHuaWebViewActivity;
import com.sysanor.bytenews.ui.activity.ITBigthingDelActivity;
import com.sysanor.bytenews.ui.activity.ITPingpaiBigthingDelActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.fragment.LeftMenuFragmentItem;
import com.sysanor.bytenews.ui.fragment.RigthMenuFragmentItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The section menu's screens, opened from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RightMenuScreensTest {
	/**
	 * The controller is kept, not just the activity, so tests can run
	 * pause().stop().restart().start().resume() on the same MainActivity.
	 */
	private ActivityController<MainActivity> app;
	private MainActivity main;

	@Before
	public void start() {
		online();
		// The client context is reached through a static accessor, so its brand titles are reset
		// here before each MainActivity is built, rather than carried over from an earlier test.
		ClientContext.getClientContext().setPinpaiTitles(null);
		app = Robolectric.buildActivity(MainActivity.class).setup();
		main = app.get();
	}

	/** Opens the section menu with the current screen's title button and taps the entry. */
	private Fragment open(String entry) {
		// Some screens have no title_image_left, so the jilu_title_back button is used there to
		// open the menu instead.
		View button = main.findViewById(R.id.title_image_left);
		(button != null ? button : main.findViewById(R.id.jilu_title_back)).performClick();
		// Pending fragment transactions are run at once, so the menu and then the chosen screen
		// are attached before views are looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		tap(main.findViewById(R.id.right_menu), entry);
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
	}

	private static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches text containing the search string, ignoring case.
		// found.get(0) throws if nothing matches, which fails the test at the tap.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static ListView list(Fragment f) {
		// The pull-to-refresh wrapper holds the real ListView, which getRefreshableView returns.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.right_listviewpull)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// The wrapping adapter counts header and footer rows, so they are subtracted: 22 entries
		// with one header and one footer give 20 data rows. A list with no adapter yet counts as
		// 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View header(ListView lv) {
		// Position 0 of the wrapping adapter is the first header view.
		return lv.getAdapter().getView(0, null, lv);
	}

	private static TextView footer(ListView lv) {
		// The last adapter position is the footer, and footlast is the text the tests tap to load
		// the next page.
		return (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.footlast);
	}

	/** Waits for n rows and for any second answer already on its way. */
	private static void loaded(ListView lv, int n) throws InterruptedException {
		idleUntil(() -> rows(lv) == n);
		// settle() runs after the count is reached, so a second answer still in flight lands
		// before the test continues.
		settle();
	}

	private static Object row(ListView lv, int i) {
		// Data row i sits after the header rows, so its adapter position is the header count plus
		// i.
		return lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
	}

	/** Taps row i (0 = first data row) and returns what it started. */
	private Intent click(ListView lv, int i) {
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
		return nextStarted(main);
	}

	private static void assertStarts(Intent intent, Class<?> target, String... extras) {
		assertEquals(target.getName(), intent.getComponent().getClassName());
		// Extras are read as key, value pairs: "articleId", "75001" checks that
		// getStringExtra("articleId") is "75001".
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
	}

	/** Marks article 1's title in a cache file, so a list read from it can be told apart. */
	private static void mark(String path) throws Exception {
		File file = new File(path);
		// Only " 1）", with the leading space, is replaced: "文章 1）" becomes "文章 缓存）", while "文章
		// 11）" stays as it is. The file is read and written with the platform default charset.
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath())).replace(" 1）", " 缓存）").getBytes());
	}

	private static void settle() throws InterruptedException {
		// Ten rounds of 100 ms main-looper time plus 50 ms real sleep let background replies post
		// and run, giving about 1 s of looper time.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private Fragment latest() {
		// Each call reopens 比特观察 through the menu and takes the pager's first page, the 最新 list.
		return ((FragmentStatePagerAdapter) ((ViewPager) open("比特观察").getView()
				.findViewById(R.id.rigth_menu_bytewatch_vp)).getAdapter()).getItem(0);
	}

	@Test
	public void biteWatchLatestListsPagesAndRefreshesFromTheCache() throws Exception {
		Fragment zx = latest();
		idleUntil(() -> zx.getView() != null && rows(list(zx)) == 20);
		ListView lv = list(zx);
		assertEquals("75001", ((Actile) row(lv, 0)).getActileId());
		assertStarts(click(lv, 0), NewsDetailActivity.class, "articleId", "75001", "apiId", "73");
		header(lv).findViewById(R.id.big_img_bg).performClick();
		assertStarts(nextStarted(main), DaHuaWebViewActivity.class, "url", "http://www.elnotro.com/special/75.html");
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 40);
		assertEquals("75021", ((Actile) row(lv, 20)).getActileId());

		// After page 1 and page 2 have loaded once, the cache file is marked, so the reopened list
		// must show the cached " 缓存）" title.
		mark(FileName.getBitewatchFragmentPath());
		Fragment again = latest();
		idleUntil(() -> again.getView() != null && rows(list(again)) == 20);
		ListView cached = list(again);
		assertTrue(((Actile) row(cached, 0)).getTitle1().endsWith("缓存）"));
		header(cached).findViewById(R.id.big_img_bg).performClick();
		assertStarts(nextStarted(main), DaHuaWebViewActivity.class, "url", "http://www.elnotro.com/special/75.html");
		footer(cached).performClick();
		idleUntil(() -> rows(cached) == 40);
		((PullToRefreshListView) again.getView().findViewById(R.id.right_listviewpull)).setRefreshing(true);
		// A pull-down refresh replaces the 40 rows with a fresh page 1, whose first title ends in
		// " 1）" again instead of " 缓存）".
		idleUntil(() -> rows(cached) == 20 && ((Actile) row(cached, 0)).getTitle1().endsWith(" 1）"));
		// after the pull-down the footer asks for page 2 again
		footer(cached).performClick();
		idleUntil(() -> rows(cached) > 20);
		assertEquals("75021", ((Actile) row(cached, 20)).getActileId());
	}

	@Test
	public void editorTabsShowTheirCardAndPageTheirOwnList() throws Exception {
		String[] tabs = { "赵文", "钱立", "孙平", "李安", "周宁", "吴昊" };
		String[] cards = { "赵明", "王芳", "王明", "李明远", "王立平", "王一" };
		String[] files = { FileName.getBJ_Dj_FragmentPath(), FileName.getBJ_Hh_FragmentPath(), FileName.getBJ_Lt_FragmentPath(),
				FileName.getBJ_Sjy_FragmentPath(), FileName.getBJ_Xxj_FragmentPath(), FileName.getBJ_Zc_FragmentPath() };
		// Pass 0 loads each tab online, pages it and marks its cache file. Pass 1 reopens the
		// screen and expects every tab's first title to come from that marked file.
		for (int pass = 0; pass < 2; pass++) {
			View screen = open("比特观察").getView();
			FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) screen
					.findViewById(R.id.rigth_menu_bytewatch_vp)).getAdapter();
			for (int e = 0; e < 6; e++) {
				tap(screen.findViewById(R.id.right_menu_tabs), tabs[e]);
				// Page e + 1 of the pager belongs to tab e, because page 0 is the 最新 list.
				Fragment tab = pages.getItem(e + 1);
				idleUntil(() -> tab.getView() != null && rows(list(tab)) == 20);
				ListView lv = list(tab);
				assertTrue(((TextView) header(lv).findViewById(R.id.bytewatch_title)).getText().toString().startsWith(cards[e]));
				// Tab e's ids start at 141000 + e × 100 + 1: tab 2 starts at 141201, and its
				// second page starts at 141221.
				String first = String.valueOf(141000 + e * 100 + 1);
				if (pass == 1) {
					// read back from the cache file written by the first pass
					assertTrue(((Actile) row(lv, 0)).getTitle().endsWith("缓存）"));
					continue;
				}
				assertEquals(first, ((Actile) row(lv, 0)).getId());
				assertStarts(click(lv, 0), NewsDetailActivity.class, "articleId", first, "apiId", "81");
				footer(lv).performClick();
				idleUntil(() -> rows(lv) > 20);
				assertEquals(String.valueOf(141000 + e * 100 + 21), ((Actile) row(lv, 20)).getId());
				mark(files[e]);
			}
		}
	}

	@Test
	public void jiluChinaListsWithTopImagePagesAndReopensFromCache() throws Exception {
		ListView lv = list(open("纪录中国"));
		loaded(lv, 20);
		ImageView top = (ImageView) header(lv).findViewById(R.id.zhuanti_more_image);
		// The top image is checked by the resource it was created from, so the placeholder
		// drawable is confirmed without loading anything.
		assertEquals(R.drawable.image_jilu_placeholder, shadowOf(top.getDrawable()).getCreatedFromResId());
		assertStarts(click(lv, 0), NewsDetailActivity.class, "articleId", "81001", "apiId", "81");
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 40);
		assertEquals("81021", ((ZhuanTiItem) row(lv, 20)).getId());

		mark(FileName.getLeftMenuJiluChinaFragmentPath());
		ListView cached = list(open("纪录中国"));
		assertTrue(((ZhuanTiItem) row(cached, 0)).getTitle1().endsWith("缓存）"));
	}

	/** Coming back to the screen reloads page 1; the footer then asks for page 2 again. */
	@Test
	public void jiluChinaFooterAfterTheReloadOnResumeAsksForPageTwo() throws Exception {
		ListView lv = list(open("纪录中国"));
		loaded(lv, 20);
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 40);
		// The full lifecycle round trip brings the screen back, which reloads page 1, leaving 20
		// rows instead of 40.
		app.pause().stop().restart().start().resume();
		idleUntil(() -> rows(lv) == 20);
		footer(lv).performClick();
		idleUntil(() -> rows(lv) > 20);
		assertEquals("81021", ((ZhuanTiItem) row(lv, 20)).getId());
	}

	@Test
	public void dahuaItListsPagesOpensRowsInTheWebViewAndReopensFromCache() throws Exception {
		ListView lv = list(open("大画IT"));
		loaded(lv, 20);
		assertStarts(click(lv, 0), DaHuaWebViewActivity.class, "url", "http://www.elnotro.com/79/79001.html");
		header(lv).findViewById(R.id.zhuanti_more_image).performClick();
		assertStarts(nextStarted(main), DaHuaWebViewActivity.class, "url", "http://www.elnotro.com/special/79.html");
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 40);
		assertEquals("79021", ((ZhuanTiItem) row(lv, 20)).getId());

		mark(FileName.getLeftMenudahuaitFragmentPath());
		ListView cached = list(open("大画IT"));
		assertTrue(((ZhuanTiItem) row(cached, 0)).getTitle1().endsWith("缓存）"));
	}

	/** 45 articles make three pages of 20: the footer offers more until page 3 is in. */
	@Test
	public void jiluChinaAndDahuaItFootersCountPagesOfTwenty() throws Exception {
		for (String screen : new String[] { "纪录中国", "大画IT" }) {
			ListView lv = list(open(screen));
			loaded(lv, 20);
			footer(lv).performClick();
			idleUntil(() -> rows(lv) == 40);
			// 45 articles give pages of 20, 20 and 5. After page 2 the footer still offers the
			// next 20; after page 3 it reads "已显示了全部信息".
			assertEquals(screen, "查看下20 条", footer(lv).getText().toString());
			footer(lv).performClick();
			idleUntil(() -> rows(lv) == 45);
			assertEquals(screen, "已显示了全部信息", footer(lv).getText().toString());
		}
	}

	/** 采购风云汇's footer, too, stops once the third and last page is in. */
	@Test
	public void caigouFooterStopsAfterTheLastPage() throws Exception {
		ListView lv = list(open("采购风云汇"));
		loaded(lv, 20);
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 40);
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 45);
		assertEquals("已显示了全部信息", footer(lv).getText().toString());
	}

	/** Coming back to 大画IT keeps the pages loaded before. */
	@Test
	public void dahuaItKeepsItsPagesWhenTheScreenComesBack() throws Exception {
		ListView lv = list(open("大画IT"));
		loaded(lv, 20);
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 40);
		app.pause().stop().restart().start().resume();
		// Unlike 纪录中国, the resume leaves all 40 rows in place, so no wait is needed before
		// counting.
		assertEquals(40, rows(lv));
		assertEquals("79021", ((ZhuanTiItem) row(lv, 20)).getId());
	}

	@Test
	public void caigouListsPagesAndOpensTheTopicPage() throws Exception {
		ListView lv = list(open("采购风云汇"));
		loaded(lv, 20);
		footer(lv).performClick();
		idleUntil(() -> rows(lv) == 40);
		assertEquals("78021", ((ZhuanTiItem) row(lv, 20)).getId());
		Intent topic = click(lv, 0);
		// Row 0 opens the topic screen with id 78001, which is then built from the same Intent to
		// check its sections.
		assertStarts(topic, CaiGouItemInfoActivity.class, "id", "78001");

		CaiGouItemInfoActivity page = Robolectric.buildActivity(CaiGouItemInfoActivity.class, topic).setup().get();
		ListView sections = ((PullToRefreshListView) page.findViewById(R.id.tuijian_listviewpull)).getRefreshableView();
		// The topic list holds 12 rows, mixing section titles held as plain strings (rows 0 and 4)
		// with article items.
		idleUntil(() -> rows(sections) == 12);
		assertTrue(((TextView) header(sections).findViewById(R.id.caigou_daoyu)).getText().toString().trim().endsWith("（采购风云汇 1）"));
		assertEquals("政策解读", row(sections, 0));
		assertEquals("厂商方案", row(sections, 4));
		ZhuanTiItem article = (ZhuanTiItem) row(sections, 1);
		sections.performItemClick(null, sections.getHeaderViewsCount() + 1, 0);
		assertStarts(shadowOf(page).getNextStartedActivity(), NewsDetailActivity.class, "articleId", article.getId(), "apiId", "81");

		mark(FileName.getLeftMenuCaigouFragmentPath());
		ListView cached = list(open("采购风云汇"));
		assertTrue(((ZhuanTiItem) row(cached, 0)).getTitle1().endsWith("缓存）"));
	}

	/** A footer tap with the network down, then one with it back, brings articles 21-40. */
	@Test
	public void caigouFooterThatFailedOfflineLoadsThatPageOnline() throws Exception {
		ListView lv = list(open("采购风云汇"));
		loaded(lv, 20);
		// With the network unreachable, the footer tap only shows "网络异常". The footer stays enabled
		// with its "more" text, so the same page can be asked for again.
		unreachable(() -> {
			footer(lv).performClick();
			idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertTrue(footer(lv).isEnabled());
		assertEquals("查看下20 条", footer(lv).getText().toString());
		footer(lv).performClick();
		idleUntil(() -> rows(lv) > 20);
		assertEquals("78021", ((ZhuanTiItem) row(lv, 20)).getId());
	}

	/**
	 * The picker's intent-for-result is kept, so tapBrandsAndReturn can hand the picker's result
	 * back against the same request.
	 */
	private ShadowActivity.IntentForResult pick;

	/** Opens the brand picker from the 最新 view's brand button. */
	private SelectPinpaiActivity picker(View screen) {
		screen.findViewById(R.id.image_pinpai).performClick();
		// The picker is started for a result, so it is read from the for-result queue and not with
		// nextStarted.
		pick = shadowOf(main).getNextStartedActivityForResult();
		return Robolectric.buildActivity(SelectPinpaiActivity.class, pick.intent).setup().get();
	}

	private void tapBrandsAndReturn(SelectPinpaiActivity select, int... rows) {
		ListView brands = (ListView) select.findViewById(R.id.listview);
		for (int i : rows)
			brands.performItemClick(null, i, i);
		select.findViewById(R.id.jilu_title_back).performClick();
		// A result is delivered only if the picker actually finished. When it refuses, as with no
		// brand left selected, MainActivity gets nothing.
		if (select.isFinishing())
			shadowOf(main).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** A further footer tap past the last page asks for nothing and keeps the events in view. */
	private static void assertTapPastTheEndKeeps(ListView events, int n) throws InterruptedException {
		footer(events).performClick();
		settle();
		assertEquals(View.VISIBLE, events.getVisibility());
		assertEquals(n, rows(events));
	}

	@Test
	public void itEventsFilterByBrandAndPageToTheEnd() throws Exception {
		View screen = open("IT大事记").getView();
		ListView events = (ListView) screen.findViewById(R.id.extendedListview);
		idleUntil(() -> rows(events) == 20);
		SelectPinpaiActivity select = picker(screen);
		// Tapping all 17 rows clears every brand, so the picker shows "请至少选择一个品牌" and stays open.
		tapBrandsAndReturn(select, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
		assertEquals("请至少选择一个品牌", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());
		// Re-selecting rows 0 and 12 leaves two brands, which gives 4 events, each from one of
		// those two firms.
		tapBrandsAndReturn(select, 0, 12);
		idleUntil(() -> rows(events) == 4);
		for (int i = 0; i < 4; i++)
			assertTrue(((LeftCompany) row(events, i)).getFirm().matches("IBM|华为"));
		assertTapPastTheEndKeeps(events, 4);

		// Tapping the other 15 rows re-selects them, so all 17 brands are chosen again: 20 rows,
		// then 26 after the footer.
		tapBrandsAndReturn(picker(screen), 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 16);
		idleUntil(() -> rows(events) == 20);
		footer(events).performClick();
		idleUntil(() -> rows(events) == 26);
		assertTapPastTheEndKeeps(events, 26);
	}

	@Test
	public void itEventsByMonthAndByBrand() {
		View screen = open("IT大事记").getView();
		// The title opens a chooser: it_shijian lists events by year and month, and it_pinpai
		// (used further down) lists them by brand.
		screen.findViewById(R.id.it_dsj_title).performClick();
		screen.findViewById(R.id.it_shijian).performClick();
		ListView years = (ListView) screen.findViewById(R.id.itbigthing_listivew);
		idleUntil(() -> years.getAdapter() != null && years.getAdapter().getCount() == 2);
		View year = years.getAdapter().getView(0, null, years);
		assertEquals("2015年", ((TextView) year.findViewById(R.id.listview_item_textview)).getText().toString());
		((GridView) year.findViewById(R.id.listview_itme_gridview)).performItemClick(null, 0, 0);
		Intent month = nextStarted(main);
		assertStarts(month, ITBigthingDelActivity.class, "year", "2015", "month", "1");
		ITBigthingDelActivity byMonth = Robolectric.buildActivity(ITBigthingDelActivity.class, month).setup().get();
		ExpandableListView firms = (ExpandableListView) byMonth.findViewById(R.id.expandableListview);
		idleUntil(() -> firms.getExpandableListAdapter() != null);
		ExpandableListAdapter a = firms.getExpandableListAdapter();
		assertEquals("戴尔", ((TextView) a.getGroupView(0, false, null, firms).findViewById(R.id.group_text)).getText().toString());
		assertEquals("Vmware", ((TextView) a.getGroupView(1, false, null, firms).findViewById(R.id.group_text)).getText().toString());
		assertEquals("加大在华投资", ((TextView) a.getChildView(0, 0, false, null, firms).findViewById(R.id.childview_top_text)).getText().toString());
		assertEquals("戴尔中国战略发布会", ((TextView) a.getChildView(0, 1, true, null, firms).findViewById(R.id.childview_dynamic)).getText().toString());
		// one firm open at a time
		firms.performItemClick(null, 0, 0);
		// Once group 0 is open its children shift the flat positions, so group 1's flat position
		// is computed instead of assumed to be 1.
		firms.performItemClick(null, firms.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		assertFalse(firms.isGroupExpanded(0));
		assertTrue(firms.isGroupExpanded(1));

		screen.findViewById(R.id.it_dsj_title).performClick();
		screen.findViewById(R.id.it_pinpai).performClick();
		((GridView) screen.findViewById(R.id.itbigthing_gridview)).performItemClick(null, 0, 0);
		Intent brand = nextStarted(main);
		assertStarts(brand, ITPingpaiBigthingDelActivity.class, "pingpai", "IBM");
		ITPingpaiBigthingDelActivity byBrand = Robolectric.buildActivity(ITPingpaiBigthingDelActivity.class, brand).setup().get();
		ExpandableListView months = (ExpandableListView) byBrand.findViewById(R.id.expandableListview);
		idleUntil(() -> months.getExpandableListAdapter() != null);
		assertEquals(2, months.getExpandableListAdapter().getGroupCount());
		assertEquals("2015年4月", ((TextView) months.getExpandableListAdapter().getGroupView(0, false, null, months)
				.findViewById(R.id.group_text)).getText().toString());
	}

	@Test
	public void titleButtonsOpenTheSectionMenuAndTheUserMenu() {
		for (String screen : new String[] { "比特观察", "纪录中国", "大画IT", "采购风云汇", "IT大事记" }) {
			View view = open(screen).getView();
			// The menu is closed before each button, so isMenuShowing proves that this particular
			// button opened it.
			main.getSlidingMenu().showContent();
			view.findViewById(R.id.jilu_title_back).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
			assertTrue(screen, main.getSlidingMenu().isMenuShowing());
			// jilu_title_back puts RigthMenuFragmentItem in the right_menu container, and
			// title_image then swaps LeftMenuFragmentItem into the same container.
			assertTrue(screen, main.getSupportFragmentManager().findFragmentById(R.id.right_menu) instanceof RigthMenuFragmentItem);
			main.getSlidingMenu().showContent();
			view.findViewById(R.id.title_image).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
			assertTrue(screen, main.getSlidingMenu().isMenuShowing());
			assertTrue(screen, main.getSupportFragmentManager().findFragmentById(R.id.right_menu) instanceof LeftMenuFragmentItem);
		}
	}
}
