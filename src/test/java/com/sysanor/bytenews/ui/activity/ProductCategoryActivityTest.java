/*
 * Works the product list reached from the library's price grid. open goes from a grid cell to a
 * group row to the list, building each activity from the intent the last one started. It then
 * waits for the loading dialog. names reads the product rows between the header and footer, and
 * footer reads the XListView footer text. Tests use these to check paging in steps of 20 and the
 * end-of-list footer, the sort tabs, and opening a row online and offline. They also cover the
 * filter panel and its closing gestures, keyword search with its stored history, a keyword child
 * catalogue, a one-brand catalogue, and a repeated search.
 */
package com.sysanor.bytenews.ui.activity;

import static com.elnotro.AppSupport.*;
import static com.sysanor.bytenews.ui.fragment.ProductLibFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.R;
import com.sysanor.bytenews.bean.ProductLibProduct;
import com.sysanor.bytenews.listviewreference.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product list of a catalogue: sort tabs, paging, filter panel, keyword search, rows. */
@RunWith(RobolectricTestRunner.class)
public class ProductCategoryActivityTest {

	/** Menu -> 厂商信息库 -> 价格库 cell 服务器 -> row 服务器: the 30 servers of catalogue 850. */
	private ProductCategoryActivity openServers() {
		online();
		return open(0, 0);
	}

	/** Menu -> 厂商信息库 -> 价格库 cell -> row, its first page answered. */
	private ProductCategoryActivity open(int cell, int row) {
		MainActivity main = openLibrary();
		GridView grid = (GridView) main.findViewById(R.id.gv_product_lib);
		// The grid gets its adapter only after its data loads; tapping before then would hit no
		// cell.
		idleUntil(() -> grid.getAdapter() != null);
		tapRow(grid, cell);
		Product_price_leveltwo_Activity group = Robolectric.buildActivity(Product_price_leveltwo_Activity.class,
				nextStarted(main)).setup().get();
		tapRow((ListView) group.findViewById(R.id.lv_content), row);
		ProductCategoryActivity list = Robolectric.buildActivity(ProductCategoryActivity.class, nextStarted(group))
				.setup().get();
		// The list activity shows a loading dialog for its first page; returning after it closes
		// means the rows are in.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	/** The names shown in the product rows (between the list's header and footer). */
	private static List<String> names(ProductCategoryActivity list) {
		XListView rows = (XListView) list.findViewById(R.id.lv_main);
		List<String> out = new ArrayList<String>();
		// Starts at 1 and stops before the last entry, skipping the header at position 0 and the
		// footer at the end. With 20 products the adapter holds 22 entries.
		for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
			// A row's first text is the name and its second is the price line.
			out.add(texts(rows.getAdapter().getView(i, null, rows)).get(0));
		}
		return out;
	}

	private static String footer(ProductCategoryActivity list) {
		return ((XListView) list.findViewById(R.id.lv_main)).getmFooterView().getText().toString();
	}

	@Test
	public void listPagesUntilAPageRepeatsSortTabsReorderAndRowsOpenTheDetail() {
		ProductCategoryActivity list = openServers();
		XListView rows = (XListView) list.findViewById(R.id.lv_main);
		assertEquals("服务器", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		// The first page holds 20 of the 30 servers; the footer loads the next 10.
		assertEquals(20, names(list).size());
		rows.getmFooterView().performClick();
		idleUntil(() -> names(list).size() == 30);
		// The page past the end repeats the last page: its first id ends the list.
		rows.getmFooterView().performClick();
		// The footer text marks the end of the list, and the count stays at 30.
		idleUntil(() -> "没有了我也是有底线的".equals(footer(list)));
		assertEquals(30, names(list).size());

		// Each tab reloads from the first page, so after a switch the list holds 20 rows again and
		// the footer reads 查看更多. Both rb_3 and rb_1 start with the same product.
		int[] tabs = { R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_1 };
		String[] first = { "曙光 天阔 I2 刀片式", "华为 FusionServer RH1 塔式", "IBM Power S83 机架式", "华为 FusionServer RH1 塔式" };
		for (int i = 0; i < tabs.length; i++) {
			list.findViewById(tabs[i]).performClick();
			final String expected = first[i];
			idleUntil(() -> expected.equals(names(list).get(0)) && names(list).size() == 20);
			assertEquals("查看更多", footer(list));
		}
		assertEquals("价格:￥6000", texts(rows.getAdapter().getView(1, null, rows)).get(1));

		tapRow(rows, 1);
		Intent detail = nextStarted(list);
		assertEquals(PRoductLibProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole product as a parcelable, not just its id.
		assertEquals("20001", ((ProductLibProduct) detail.getParcelableExtra("product")).getId());
		// With wifi off, a row tap only shows a toast and starts nothing.
		network(ConnectivityManager.TYPE_WIFI, false);
		tapRow(rows, 1);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(list));
	}

	@Test
	public void filterPanelNarrowsByBrandPriceAndOptionThenClearsTheChoices() {
		ProductCategoryActivity list = openServers();
		list.findViewById(R.id.ib_filter).performClick();
		View panel = list.findViewById(R.id.ll_filter);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The brand list is added once the panel's data has loaded, so it is looked up after
		// waiting.
		idleUntil(() -> list.findViewById(R.id.lv_band) != null);
		ListView brands = (ListView) list.findViewById(R.id.lv_band);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			shown.addAll(texts(brands.getAdapter().getView(i, null, brands)));
		}
		// A row's initial shows only for the first brand of each letter. The rows are [H,华为],
		// [惠普], [I,IBM], [L,联想], [浪潮], [S,曙光].
		assertEquals(Arrays.asList("H", "华为", "惠普", "I", "IBM", "L", "联想", "浪潮", "S", "曙光"), shown);
		View sideBar = list.findViewById(R.id.sidrbar);
		idleUntil(() -> sideBar.getHeight() > 0);
		// 'L' is the 12th of the bar's 27 letters.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 11.5f / 27, 0));
		assertEquals("L", ((TextView) list.findViewById(R.id.dialog)).getText().toString());
		// The first L brand, 联想, is row 3: 华为, 惠普 and IBM come first.
		idleUntil(() -> brands.getSelectedItemPosition() == 3);

		tapRow(brands, 0);
		// After switching to the price tab, lv_band is found again and now holds the price
		// choices, so row 0 picks a price range.
		list.findViewById(R.id.rb_price).performClick();
		tapRow((ListView) list.findViewById(R.id.lv_band), 0);
		list.findViewById(R.id.bt_confirm).performClick();
		// Confirming hides the panel with INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals("筛选结果", ((TextView) list.findViewById(R.id.tv_filter)).getText().toString());
		idleUntil(() -> names(list).equals(Arrays.asList("华为 FusionServer RH1 塔式", "华为 FusionServer RH2 刀片式")));

		// The choices were cleared: 确定 alone shows every server again.
		list.findViewById(R.id.ib_filter).performClick();
		list.findViewById(R.id.bt_confirm).performClick();
		idleUntil(() -> names(list).size() == 20);

		// A brand tapped twice is deselected, so 确定 filters by no brand.
		list.findViewById(R.id.ib_filter).performClick();
		list.findViewById(R.id.rb_band).performClick();
		tapRow(brands, 0);
		// The second tap on the same row undoes the first.
		tapRow(brands, 0);
		list.findViewById(R.id.bt_confirm).performClick();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(20, names(list).size());

		list.findViewById(R.id.ib_filter).performClick();
		list.findViewById(R.id.rb_config).performClick();
		// Option row 1 narrows the servers to the 12 towers.
		tapRow((ListView) list.findViewById(R.id.lv_prop_option), 1);
		list.findViewById(R.id.bt_confirm).performClick();
		idleUntil(() -> names(list).size() == 12);
		for (String name : names(list)) {
			assertTrue(name, name.endsWith("塔式"));
		}
	}

	@Test
	public void filterPanelClosesOnBackLeftEdgeTapOrRightSwipe() {
		ProductCategoryActivity list = openServers();
		View panel = list.findViewById(R.id.ll_filter);
		list.findViewById(R.id.ib_filter).performClick();
		// With the panel open, back only hides the panel and leaves the activity running.
		list.findViewById(R.id.jilu_title_back).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(list.isFinishing());

		list.findViewById(R.id.ib_filter).performClick();
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
		// A tap at x 100 lands inside the panel and keeps it open.
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		// A tap at x 10, near the left edge, closes it.
		assertEquals(View.INVISIBLE, panel.getVisibility());

		list.findViewById(R.id.ib_filter).performClick();
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// A move of 100 px to the right with 5 px of drift closes the panel.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 305, 0));
		assertEquals(View.INVISIBLE, panel.getVisibility());

		list.findViewById(R.id.jilu_title_back).performClick();
		// With the panel already shut, back finishes the activity.
		assertTrue(list.isFinishing());
	}

	@Test
	public void keywordSearchShowsPagedResultsAndKeepsItsHistory() {
		ProductCategoryActivity list = openServers();
		list.findViewById(R.id.ib_magnifying_glass).performClick();
		Intent ask = nextStarted(list);
		ProductLibSearchActivity search = Robolectric.buildActivity(ProductLibSearchActivity.class, ask).setup().get();
		search.findViewById(R.id.tv_search_confirm).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// An empty keyword shows a toast and keeps the search screen open.
		assertFalse(search.isFinishing());
		((EditText) search.findViewById(R.id.et_serarch)).setText("S");
		search.findViewById(R.id.tv_search_confirm).performClick();
		assertTrue(search.isFinishing());
		// A keyword finishes the search screen with result code 202, which the list treats as a
		// search.
		assertEquals(202, shadowOf(search).getResultCode());

		// Robolectric does not deliver the result itself, so it is handed to the list by hand.
		shadowOf(list).receiveResult(ask, 202, shadowOf(search).getResultIntent());
		assertEquals("搜索结果", ((TextView) list.findViewById(R.id.tv_filter)).getText().toString());
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// 34 names hold an S, servers first; the keyword is shown without its markup.
		assertEquals(20, names(list).size());
		assertEquals("华为 FusionServer RH1 塔式", names(list).get(0));
		XListView rows = (XListView) list.findViewById(R.id.lv_main);
		rows.getmFooterView().performClick();
		idleUntil(() -> names(list).size() == 34);
		// Position 20 is the first product of the second page.
		assertEquals("思科 ISR 2", names(list).get(20));
		rows.getmFooterView().performClick();
		idleUntil(() -> "没有了我也是有底线的".equals(footer(list)));
		assertEquals(34, names(list).size());

		ProductLibSearchActivity again = Robolectric.buildActivity(ProductLibSearchActivity.class, ask).setup().get();
		ListView history = (ListView) again.findViewById(R.id.lv_searchHistory);
		// One keyword is stored. Row 0 is that keyword; tapping row 1 empties both the list and
		// the searchKeyWords preferences.
		assertEquals(2, history.getAdapter().getCount());
		tapRow(history, 0);
		// Tapping a history row returns that keyword under serachKeyWord.
		assertEquals("S", shadowOf(again).getResultIntent().getStringExtra("serachKeyWord"));
		ProductLibSearchActivity third = Robolectric.buildActivity(ProductLibSearchActivity.class, ask).setup().get();
		history = (ListView) third.findViewById(R.id.lv_searchHistory);
		tapRow(history, 1);
		assertEquals(0, ((ListView) third.findViewById(R.id.lv_searchHistory)).getAdapter().getCount());
		assertTrue(third.getSharedPreferences("searchKeyWords", 0).getAll().isEmpty());

		// A drift of a few millimetres keeps the page; a long swipe to the right closes it.
		ProductLibSearchActivity swipe = Robolectric.buildActivity(ProductLibSearchActivity.class, ask).setup().get();
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// A 30 px move to the right keeps the page open.
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 300, 0));
		assertFalse(swipe.isFinishing());
		// A 200 px move from the down point closes it.
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 300, 0));
		assertTrue(swipe.isFinishing());
	}

	@Test
	public void keywordChildChosenInAddMoreListsItsProducts() {
		online();
		// As 添加更多 stores the child 塔式服务器 (catalogue 850, keyword 塔式).
		context().getSharedPreferences("productState", 0).edit().putBoolean("850&&塔式", true).commit();
		// With that flag stored, the group's row 1 is the 塔式 child, and its list is filtered by
		// the keyword.
		ProductCategoryActivity list = open(0, 1);
		assertEquals("塔式服务器", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(12, names(list).size());
		for (String name : names(list)) {
			assertTrue(name, name.endsWith("塔式"));
		}
	}

	@Test
	public void oneBrandCatalogueShowsItsListAndBrandPanel() {
		online();
		ProductCategoryActivity list = open(3, 0);
		// Catalogue cell 3 holds four products, all of one brand.
		assertEquals(4, names(list).size());
		list.findViewById(R.id.ib_filter).performClick();
		idleUntil(() -> list.findViewById(R.id.lv_band) != null);
		ListView brands = (ListView) list.findViewById(R.id.lv_band);
		// The single brand row shows its initial E and then its name.
		assertEquals(Arrays.asList("E", "EMC"), texts(brands.getAdapter().getView(0, null, brands)));
	}

	@Test
	public void aSecondSearchPagesFromItsFirstPage() {
		ProductCategoryActivity list = openServers();
		XListView rows = (XListView) list.findViewById(R.id.lv_main);
		// The second round expects the same 20 then 34, so a new search must page from its first
		// page, not from where the previous search stopped.
		for (int i = 0; i < 2; i++) {
			list.findViewById(R.id.ib_magnifying_glass).performClick();
			shadowOf(list).receiveResult(nextStarted(list), 202, new Intent().putExtra("serachKeyWord", "S"));
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && names(list).size() == 20);
			rows.getmFooterView().performClick();
			idleUntil(() -> names(list).size() == 34);
		}
	}
}
