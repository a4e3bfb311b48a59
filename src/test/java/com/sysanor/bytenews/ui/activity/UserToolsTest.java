/*
 * Tests the tools in MainActivity's user menu: push history, favourites, offline download,
 * recommended apps and search. Most tests enter through fromUserMenu, which builds MainActivity,
 * opens the menu, taps a row, asserts which activity the resulting intent names and builds that
 * activity with the intent. Data comes from the network helper set online in setUp, from rows
 * inserted through DBHelper and DBUtil, and from files under FileName paths. The checks read list
 * adapters, toasts, dialogs, the search-history tables and saved JSON. setUp sets the static
 * MainActivity.btnlist to null, so fromUserMenu must see it filled again by the current
 * MainActivity.
 */
package com.sysanor.bytenews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.AppSupport;
import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.bean.SearchBean;
import com.sysanor.bytenews.bean.SearchBeanItemIT;
import com.sysanor.bytenews.bean.ShouCang;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user menu's tools, each opened as the user does: title_image, then the menu row. */
@RunWith(RobolectricTestRunner.class)
public class UserToolsTest {

	@Before
	public void setUp() {
		AppSupport.online();
		ElnoTroApplication.ischecknewapp = false;
		MainActivity.btnlist = null;
	}

	/** Opens MainActivity's user menu, taps the row and starts the screen it asks for. */
	private static <T extends Activity> T fromUserMenu(int row, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.title_image).performClick();
		// the hot keywords arrive with the main screen, before the user reaches the menu
		AppSupport.idleUntil(() -> main.leftMenu.getView() != null && MainActivity.btnlist != null);
		main.leftMenu.getView().findViewById(row).performClick();
		Intent next = AppSupport.nextStarted(main);
		// Asserting the target class first means a wrong menu row fails here rather than with a
		// confusing cast later.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built with the menu's intent so any extras it carries reach the screen.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Scrolls to the end of the list and pulls up, as a finger does it. */
	private static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Selects the last row so the list sits at its end before the upward drag.
		list.setSelection(list.getCount() - 1);
		// Lets the selection's layout run so the list is really scrolled to the end when the
		// touches arrive.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The drag is a down at y 400, moves to 300 and then 100, and an up at 100: a 300 px
		// upward drag at x 50, with events 50 ms apart.
		float[] ys = { 400, 300, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
	}

	@Test
	public void pushLogInDaySectionsPagesAndOpensArticle() {
		MyPushActivity push = fromUserMenu(R.id.my_tuisong, MyPushActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) push.findViewById(R.id.tuijian_listviewpull);
		ListView list = pull.getRefreshableView();
		// 13 is 10 items plus the 3 section headers 今天, 昨天 and 以往 at positions 0, 5 and 10, that
		// is 1 + 4 + 1 + 4 + 1 + 2.
		AppSupport.idleUntil(() -> list.getAdapter() != null && list.getCount() == 13);
		// page 1 of the stand-in's push log: 4 today, 4 yesterday, 2 older
		assertEquals(Arrays.asList("今天", "昨天", "以往"),
				Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(5), list.getItemAtPosition(10)));
		pullUp(pull);
		// The second page adds 10 items and no header: 13 + 10 = 23.
		AppSupport.idleUntil(() -> list.getCount() == 23);
		pullUp(pull);
		// The third page adds the last 5: 25 items plus 3 headers gives 28.
		AppSupport.idleUntil(() -> list.getCount() == 28);
		// all 25 shown: no further pull is taken
		pullUp(pull);
		// Idles a simulated second so a load started by the third pull would have time to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(28, list.getCount());
		// 以往 is still at position 10, so appended pages must not add or move section headers.
		assertEquals("以往", list.getItemAtPosition(10));
		// Position 1 is the first item under 今天.
		list.performItemClick(null, 1, 1);
		Intent detail = AppSupport.nextStarted(push);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("86001", detail.getStringExtra("articleId"));
	}

	@Test
	public void pushLogThatCannotBeFetchedSaysSo() {
		// With the network helper unreachable, the failed fetch must end in the "网络异常" toast.
		AppSupport.unreachable(() -> {
			Robolectric.buildActivity(MyPushActivity.class).setup();
			AppSupport.idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	/**
	 * Writes a ShouCang row straight into the database. The digest and picture URL are derived
	 * from the article id, and appId is fixed at "99".
	 */
	private static void saveFavourite(String articleId, String title, String time) {
		DBHelper helper = new DBHelper(AppSupport.context());
		DBUtil db = new DBUtil(helper.getWritableDatabase());
		ShouCang s = new ShouCang();
		s.setTitle(title);
		s.setSeoDigest("摘要" + articleId);
		s.setPictureUrl("http://www.elnotro.com/uploads/" + articleId + ".jpg");
		s.setDisplayTime(time);
		s.setAppId("99");
		s.setArticleId(articleId);
		db.insert(s);
		db.close();
	}

	@Test
	public void favouritesListedDeletedAndOpened() {
		saveFavourite("86001", "第一篇", "2015-04-21 10:00:00");
		saveFavourite("90002", "第二篇", "2015-04-22 11:00:00");
		ShouCangActivity fav = fromUserMenu(R.id.my_shoucang, ShouCangActivity.class);
		ListView list = (ListView) fav.findViewById(R.id.shoucang_listview);
		// Rows come back in insertion order, and each shows its title, digest and only the date
		// part of displayTime, so "2015-04-21 10:00:00" appears as "2015-04-21".
		assertEquals(Arrays.asList("第一篇", "摘要86001", "2015-04-21", "第二篇", "摘要90002", "2015-04-22"),
				AppSupport.texts(list));
		// Calls the long-click listener directly on row 0, then confirms deletion with the
		// dialog's positive button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the list refresh after the delete before its texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("第二篇", "摘要90002", "2015-04-22"), AppSupport.texts(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = AppSupport.nextStarted(fav);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("90002", detail.getStringExtra("articleId"));
		// The stored appId is passed on as the "apiId" extra.
		assertEquals("99", detail.getStringExtra("apiId"));
	}

	/** The ids of the list saved in a channel's offline file. */
	private static List<String> savedIds(String path) throws Exception {
		// Reads the file as UTF-8 and takes its "list" array; optString yields "" for an entry
		// without an id.
		JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8")).getJSONArray("list");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.getJSONObject(i).optString("id"));
		}
		return ids;
	}

	@Test
	public void offlineDownloadSavesChosenChannelsForTheDetail() throws Exception {
		OfflineDownloadActivity off = fromUserMenu(R.id.my_lixian, OfflineDownloadActivity.class);
		ListView list = (ListView) off.findViewById(R.id.offline_listview);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((BtNews) list.getItemAtPosition(i)).getTitle());
		}
		// The offline list shows the nine channels in the seeded tab order.
		assertEquals(Arrays.asList("推荐", "终端设备", "信息化", "IT业界", "大数据", "企业计算", "云计算", "移动互联网", "专题"), titles);
		off.findViewById(R.id.cencle_download).performClick();
		// Confirming with nothing chosen only shows a toast, as the file checks below rely on that
		// press starting nothing.
		assertEquals("您还未选择", ShadowToast.getTextOfLatestToast());
		// The rows are 8 (专题), 4 (大数据), 1 (终端设备) and 4 again. Clicks toggle, so 大数据 ends
		// unselected, leaving 专题 and 终端设备.
		for (int row : new int[] { 8, 4, 1, 4 }) { // 大数据 picked and dropped again
			// A freshly built row view is passed so the click handler receives a real view rather
			// than null.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		off.findViewById(R.id.cencle_download).performClick();
		AppSupport.idleUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.offline_down_dialog_title);
		// Once the download completes, the dialog title is expected to read "终端设备...".
		assertEquals("终端设备...", progress.getText().toString());
		assertTrue(new File(FileName.getZhuanTiFragmentPath()).exists());
		// 大数据 was deselected, so its channel file must not be written.
		assertFalse(new File(FileName.getBigdataFragmentPath()).exists());
		// Ids starting with 94 belong to 终端设备, as the table in the next test shows, and each saved
		// article is a "<id>.text" file in the offline directory.
		assertTrue(new File(FileName.offlineDownLoad(), "94020.text").exists());

		// Switches the network helper to TYPE_WIFI with false. The detail for 94001, a 终端设备 id,
		// must still show a title containing "终端设备 1".
		AppSupport.network(ConnectivityManager.TYPE_WIFI, false);
		Intent intent = new Intent(AppSupport.context(), NewsDetailActivity.class).putExtra("articleId", "94001");
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.title1);
		AppSupport.idleUntil(() -> title.getText().toString().contains("终端设备 1"));
	}

	@Test
	public void offlineListsGoToTheirChannelsFilesAndArticlesByIdThere() throws Exception {
		OfflineDownloadActivity off = fromUserMenu(R.id.my_lixian, OfflineDownloadActivity.class);
		// the home tabs behind cache their own first pages; the download must come after them
		AppSupport.idleUntil(() -> new File(FileName.getTerminalEquipmentFragmentPath()).exists());
		ListView list = (ListView) off.findViewById(R.id.offline_listview);
		// Selects all nine channels.
		for (int row = 0; row < list.getCount(); row++) {
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		off.findViewById(R.id.cencle_download).performClick();
		AppSupport.idleUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// 推荐 and 专题 are only checked to exist; the other seven are checked id by id below.
		assertTrue(new File(FileName.getActilePath()).exists());
		assertTrue(new File(FileName.getZhuanTiFragmentPath()).exists());
		// Each pair is the id prefix of a channel's articles and that channel's offline file.
		String[][] channels = { { "94", FileName.getTerminalEquipmentFragmentPath() },
				{ "90", FileName.getCommunicationFragmentPath() }, { "86", FileName.getUserCenterFragmentPath() },
				{ "82", FileName.getBigdataFragmentPath() }, { "84", FileName.getBusinessCalculateFragmentPath() },
				{ "92", FileName.getCloudComputingFragmentPath() }, { "88", FileName.getMobileInternetFragmentPath() } };
		for (String[] channel : channels) {
			List<String> ids = savedIds(channel[1]);
			ids.remove(""); // a banner
			// Each channel file must hold 20 article ids once its first blank id is removed;
			// remove("") drops only one occurrence.
			assertEquals(channel[1], 20, ids.size());
			for (String id : ids) {
				assertTrue(id, id.startsWith(channel[0]));
				// Every listed article must also have its own "<id>.text" file.
				assertTrue(id, new File(FileName.offlineDownLoad(), id + ".text").exists());
			}
		}
	}

	@Test
	public void recommendedAppsListedWithIconsAndLinks() {
		RecommendedApplicationActivity apps = fromUserMenu(R.id.my_yingyong, RecommendedApplicationActivity.class);
		ListView list = (ListView) apps.findViewById(R.id.yytuijian_listview);
		// Three apps are expected, one child row each.
		AppSupport.idleUntil(() -> list.getChildCount() == 3);
		assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
		// Each row shows a name, a description and the "下载" button text.
		assertEquals(Arrays.asList("比特网", "IT 资讯与行业深度报道", "下载", "产品库", "企业级产品报价与参数", "下载", "IT大事记", "厂商大事件一览", "下载"),
				AppSupport.texts(list));
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.yyjy_icon);
		// the stub is default_small_pic until the icon arrives
		AppSupport.idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.default_small_pic);
		// The download button must open the apk URL with ACTION_VIEW.
		list.getChildAt(1).findViewById(R.id.yytj_download).performClick();
		Intent view = AppSupport.nextStarted(apps);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.elnotro.com/apps/products.apk", view.getDataString());
	}

	@Test
	public void searchNewsAndEventsKeepsHistory() {
		SearchActivity search = fromUserMenu(R.id.my_search, SearchActivity.class);
		View keywords = search.findViewById(R.id.searchlist_keyword);
		List<String> hot = AppSupport.texts(keywords);
		// These hot keywords are the ones MainActivity loaded into btnlist before the menu was
		// opened.
		assertEquals(Arrays.asList("云计算", "大数据", "华为", "移动互联网", "存储", "IBM", "网络安全", "4G"), hot);
		search.findViewById(R.id.search_but).performClick(); // empty query: nothing happens
		assertEquals(View.VISIBLE, keywords.getVisibility());

		// The keyword view holds rows of buttons; the first button of the first row is 云计算.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) keywords).getChildAt(0);
		firstRow.getChildAt(0).performClick(); // 云计算
		ListView news = (ListView) search.findViewById(R.id.search_listview_xinwen);
		// Waits until the news list holds a SearchBean hit, not just any row.
		AppSupport.idleUntil(() -> news.getCount() > 0 && news.getItemAtPosition(0) instanceof SearchBean);
		SearchBean hit = (SearchBean) news.getItemAtPosition(0);
		assertTrue(hit.getTitle().contains("云计算"));
		news.performItemClick(null, 0, 0);
		Intent detail = AppSupport.nextStarted(search);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The hit's numeric id is passed as a string extra, with apiId "82" for news results.
		assertEquals(hit.getId() + "", detail.getStringExtra("articleId"));
		assertEquals("82", detail.getStringExtra("apiId"));

		// Opens the category popup and picks the IT event category, so the next search goes to
		// search_listview_IT.
		search.findViewById(R.id.search_item).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.re_02).performClick(); // IT大事件
		EditText key = (EditText) search.findViewById(R.id.search_key);
		key.setText("会");
		search.findViewById(R.id.search_but).performClick();
		ListView events = (ListView) search.findViewById(R.id.search_listview_IT);
		AppSupport.idleUntil(() -> events.getCount() > 0 && events.getItemAtPosition(0) instanceof SearchBeanItemIT);
		assertEquals(20, events.getCount()); // page 1 of the 21 events that match
		events.performItemClick(null, 0, 0); // event rows are for reading only
		assertNull(AppSupport.nextStarted(search));

		key.setText(""); // shows this category's history, with a footer that clears it
		shadowOf(Looper.getMainLooper()).idle();
		// The history shows the event search "会", followed by the footer that clears it.
		assertEquals(Arrays.asList("会", "清除搜索记录"), AppSupport.texts(events));
		events.findViewById(R.id.search_below).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing empties the event list, and in the tables below only the event history
		// "searchhistoyb" is cleared. The news history "searchhistoyr" keeps 云计算, which was
		// recorded by tapping the hot keyword.
		assertEquals(0, events.getCount());
		assertEquals(Arrays.asList("云计算"), history("searchhistoyr"));
		assertEquals(Arrays.asList(), history("searchhistoyb"));
	}

	private static List<String> history(String table) {
		DBHelper helper = new DBHelper(AppSupport.context());
		// Returns the names stored in the given history table, in the order querySearchHistory
		// gives them; the helper is closed afterwards.
		List<String> names = new DBUtil(helper.getReadableDatabase()).querySearchHistory(table);
		helper.close();
		return names;
	}

	@Test
	public void searchHistoryKeepsEachTermOnceNewestFirst() {
		// SearchActivity is built here without MainActivity, so btnlist is set to an empty,
		// non-null list.
		MainActivity.btnlist = new ArrayList<String>();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText key = (EditText) search.findViewById(R.id.search_key);
		for (String term : new String[] { "华为", "存储", "华为" }) {
			key.setText(term);
			search.findViewById(R.id.search_but).performClick();
			// Waits for each search's loading dialog to close before typing the next term.
			AppSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// 华为 is searched twice but kept once, newest first: 华为, then 存储.
		assertEquals(Arrays.asList("华为", "存储"), history("searchhistoyr"));
		ListView news = (ListView) search.findViewById(R.id.search_listview_xinwen);
		key.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 of the history list is 存储; searching it again moves it to the top, giving 存储, 华为.
		news.performItemClick(null, 1, 1); // a history row searches again and moves to the top
		AppSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("存储", "华为"), history("searchhistoyr"));
	}
}
