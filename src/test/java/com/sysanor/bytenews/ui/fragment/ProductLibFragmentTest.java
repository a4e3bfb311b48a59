/*
 * Robolectric tests drive MainActivity from its section menu into the 厂商信息库 product library, then
 * check the library's recommend grid, shake feature, price grid with its add-more catalogue,
 * offline cache reading, and follows tab. Each test calls online() and then openLibrary(). Screens
 * the library launches are checked through the Intent that nextStarted returns, or are built from
 * that Intent with Robolectric.buildActivity so the test can continue on them. withText and tapRow
 * are public statics for reuse, cells reads a grid's labels, and follow marks products as followed
 * on their detail screen before the library is opened.
 */
package com.sysanor.bytenews.ui.fragment;

import static com.elnotro.AppSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.sysanor.bytenews.bean.ProducLibChild;
import com.sysanor.bytenews.bean.ProductLibProduct;
import com.sysanor.bytenews.ui.activity.AddMoreProductActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;
import com.sysanor.bytenews.ui.activity.PRoductLibProductDetailActivity;
import com.sysanor.bytenews.ui.activity.ProductCategoryActivity;
import com.sysanor.bytenews.ui.activity.Product_price_leveltwo_Activity;
import com.sysanor.bytenews.ui.activity.ShakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product library (厂商信息库) from the section menu: recommend, price and follows tabs. */
@RunWith(RobolectricTestRunner.class)
public class ProductLibFragmentTest {

	/** Opens the section menu from the news screen and taps 厂商信息库 (the other product library tests start here too). */
	public static MainActivity openLibrary() {
		// setup() takes the activity through create, start and resume, so the title button below
		// already exists and can be clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.title_image_left).performClick();
		// The menu entry is found by its visible text, so the wait repeats the search until the
		// menu has laid it out; the next line searches again rather than keeping the earlier
		// result.
		idleUntil(() -> withText(main.findViewById(R.id.right_menu), "厂商信息库") != null);
		withText(main.findViewById(R.id.right_menu), "厂商信息库").performClick();
		// Callers get MainActivity only once the fragment tagged "product_lib_Activity" is
		// attached, so library views can be looked up straight away.
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("product_lib_Activity") != null);
		return main;
	}

	/** The visible view under root showing exactly this text, or null. */
	public static View withText(View root, String text) {
		// A view that is not VISIBLE ends the search for its whole subtree, so a hidden tab
		// carrying the same label is never returned.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match with equals: "厂商信息库" does not match a view showing "厂商信息库 更多".
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The search is depth-first in child order and returns the first match. The instanceof
		// test in the loop condition makes a leaf view run zero iterations.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps row position of an adapter view, with the row the adapter draws. */
	public static void tapRow(AdapterView<?> list, int position) {
		// The row is built fresh from the adapter with a null convertView, so a listener that
		// reads the clicked view sees one bound to this position. The id passed is always 0, not
		// the adapter's id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/**
	 * Reads price_textview from every cell in adapter order, including the trailing 添加更多 cell, by
	 * asking the adapter to build each cell again.
	 */
	private static List<String> cells(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.price_textview)).getText().toString());
		}
		return out;
	}

	@Test
	public void recommendGridOpensTheBrandsProductList() {
		online();
		MainActivity main = openLibrary();
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.ll_container)).getChildAt(0);
		// The recommend grid has 18 logos. Position 9 is an entry with no content, so tapping it
		// only shows a toast and starts nothing.
		assertEquals(18, grid.getAdapter().getCount());
		tapRow(grid, 9);
		assertEquals("此项目没有内容", ShadowToast.getTextOfLatestToast());
		// The brand list arrives from the server; a tap before that opens nothing.
		Intent[] open = new Intent[1];
		// The lambda is handed to idleUntil, so the tap is repeated on each check until a start
		// appears. The one-element array carries the Intent out, because a lambda cannot assign a
		// local variable.
		idleUntil(() -> {
			tapRow(grid, 0);
			return (open[0] = nextStarted(main)) != null;
		});
		// The first logo is the server's first brand (its list is opened in the detail tests).
		assertEquals(ProductCategoryActivity.class.getName(), open[0].getComponent().getClassName());
		// Putting the three strings and the Boolean in one list compares all four extras at once.
		// The default of false means a missing forbrand extra fails the check.
		assertEquals(Arrays.asList("联想 ", "850", "1411", true), Arrays.asList(open[0].getStringExtra("name"),
				open[0].getStringExtra("catalogId"), open[0].getStringExtra("brandId"), open[0].getBooleanExtra("forbrand", false)));
	}

	@Test
	public void shakeShowsARandomProductOfTheChosenCatalogBrandAndPrice() {
		online();
		MainActivity main = openLibrary();
		main.findViewById(R.id.rb_shake).performClick();
		TextView price = (TextView) main.findViewById(R.id.tv_product_price);
		// The price label first shows "1万元以下" once the shake tab has loaded its choices.
		idleUntil(() -> "1万元以下".equals(price.getText().toString()));
		main.findViewById(R.id.tv_product_catalog).performClick();
		// The catalogue chooser opens as a popup whose content view is a ListView, fetched here as
		// the application's latest popup window.
		ListView catalogs = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		// Choosing row 2 sets the catalogue to 电脑 and the brand to that catalogue's first brand,
		// and the price range then changes to "4000元以下", as the next checks show.
		tapRow(catalogs, 2);
		assertEquals("电脑", ((TextView) main.findViewById(R.id.tv_product_catalog)).getText().toString());
		assertEquals("DELL ", ((TextView) main.findViewById(R.id.tv_product_brand)).getText().toString());
		idleUntil(() -> "4000元以下".equals(price.getText().toString()));
		main.findViewById(R.id.iv_shake_imageView).performClick();
		Intent shake = nextStarted(main);
		assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());

		// The accelerometer is added to the shadow SensorManager before ShakeActivity is built, so
		// the sensor exists when the activity's setup looks for it.
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class, shake).setup().get();
		// One reading with strong values on two axes is sent to every registered listener; the
		// result card then appears.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 12f, 12f, 9.8f }).build());
		View card = activity.findViewById(R.id.rl_front);
		idleUntil(() -> card.getVisibility() == View.VISIBLE);
		// Only DELL's 3500 desktop is a DELL 电脑 under 4000.
		assertEquals(Arrays.asList("DELL OptiPlex 1 家用", "价格：￥3500"), texts(card));
		// A shake also vibrates the device, recorded by the shadow as 500 ms.
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		card.performClick();
		Intent detail = nextStarted(activity);
		assertEquals(PRoductLibProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping the card opens that product's detail screen with the product itself (id 20601)
		// as a Parcelable extra.
		assertEquals("20601", ((ProductLibProduct) detail.getParcelableExtra("product")).getId());
	}

	@Test
	public void priceGridOpensGroupsAndFollowsTheCataloguesChosenInAddMore() {
		online();
		MainActivity main = openLibrary();
		GridView grid = (GridView) main.findViewById(R.id.gv_product_lib);
		// The price grid's adapter is set only after its catalogue list loads, so the test waits
		// for it before reading cells.
		idleUntil(() -> grid.getAdapter() != null);
		assertEquals(Arrays.asList("服务器", "电脑", "网络", "存储", "添加更多"), cells(grid));

		// Cell 1 (电脑) starts the second-level screen, which is built from the captured Intent to
		// inspect its two child rows.
		tapRow(grid, 1);
		Product_price_leveltwo_Activity group = Robolectric.buildActivity(Product_price_leveltwo_Activity.class,
				nextStarted(main)).setup().get();
		assertEquals("电脑", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
		ListView children = (ListView) group.findViewById(R.id.lv_content);
		assertEquals(2, children.getAdapter().getCount());
		tapRow(children, 1);
		ProducLibChild notebook = nextStarted(group).getParcelableExtra("data");
		assertEquals("笔记本", notebook.getName());
		// Row 1 of 电脑 passes a ProducLibChild named 笔记本 with id 291.
		assertEquals(291, notebook.getId());

		// Cell 4 is always the last one, 添加更多, in a list of four catalogues plus that cell.
		tapRow(grid, 4);
		Intent addMore = nextStarted(main);
		assertEquals(AddMoreProductActivity.class.getName(), addMore.getComponent().getClassName());
		AddMoreProductActivity more = Robolectric.buildActivity(AddMoreProductActivity.class, addMore).setup().get();
		ExpandableListView catalogue = (ExpandableListView) more.findViewById(R.id.eplv_product_list);
		catalogue.expandGroup(0);
		catalogue.expandGroup(4);
		// Flat rows: 服务器 and its 3 children, 电脑, 网络, 存储, 软件 and its child 企业软件.
		catalogue.performItemClick(null, 1, 0);
		assertEquals("保留项目，不能删除", ShadowToast.getTextOfLatestToast());
		// Counting the flat rows as 0 服务器, 1–3 its children, 4 电脑, 5 网络, 6 存储, 7 软件, 8 企业软件,
		// position 8 selects 企业软件, and its state is saved under key "2114" in the productState
		// preferences.
		catalogue.performItemClick(null, 8, 0);
		assertTrue(more.getSharedPreferences("productState", 0).getBoolean("2114", false));
		// The back button finishes the screen with result code 200.
		more.findViewById(R.id.public_title_back).performClick();
		assertTrue(more.isFinishing());
		assertEquals(200, shadowOf(more).getResultCode());

		// Robolectric does not hand the result back by itself. receiveResult feeds code 200 to
		// MainActivity, which rebuilds the grid with 软件 inserted before 添加更多.
		shadowOf(main).receiveResult(addMore, 200, null);
		assertEquals(Arrays.asList("服务器", "电脑", "网络", "存储", "软件", "添加更多"), cells(grid));
	}

	@Test
	public void priceGridOfflineReadsTheCachedCopyElseTheAsset() throws Exception {
		online();
		// Connectivity is switched off after online(). With no cache file written yet, the grid
		// still shows the same four catalogues as when online.
		network(ConnectivityManager.TYPE_WIFI, false);
		MainActivity main = openLibrary();
		idleUntil(() -> ((GridView) main.findViewById(R.id.gv_product_lib)).getAdapter() != null);
		assertEquals(Arrays.asList("服务器", "电脑", "网络", "存储", "添加更多"),
				cells((GridView) main.findViewById(R.id.gv_product_lib)));

		// The cache file in getCacheDir named product_libhomepage.txt holds a one-catalogue list,
		// so the reopened grid shows only 存储 plus 添加更多.
		FileOutputStream cached = new FileOutputStream(new File(main.getCacheDir(), "product_libhomepage.txt"));
		cached.write(("{\"status\":\"1\",\"catalogList\":[{\"name\":\"存储\",\"children\":[{\"id\":1427,\"name\":\"存储\","
				+ "\"urlCode\":\"storage\",\"default\":\"1\",\"fatherIndex\":\"catalogindex4\"}]}]}").getBytes("UTF-8"));
		cached.close();
		// Reopened from the library's own menu button: the old tabs detach, new ones load.
		Object before = main.getSupportFragmentManager().findFragmentByTag("product_lib_Activity");
		main.findViewById(R.id.product_lib_left).performClick();
		withText(main.findViewById(R.id.right_menu), "厂商信息库").performClick();
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("product_lib_Activity") != before
				&& ((GridView) main.findViewById(R.id.gv_product_lib)).getAdapter() != null);
		assertEquals(Arrays.asList("存储", "添加更多"), cells((GridView) main.findViewById(R.id.gv_product_lib)));
	}

	@Test
	public void followsTabListsFollowedProductsNewestFirst() throws Exception {
		online();
		follow("20001", "华为 FusionServer RH1 塔式");
		// The pause makes sure the two follows are not recorded within the same millisecond, so
		// the newest-first order is determined.
		Thread.sleep(5);
		follow("20101", "联想 ThinkServer RD1 塔式");
		MainActivity main = openLibrary();
		withText(main.findViewById(R.id.product_lib_tabs), "动态").performClick();
		// lv_main exists only after the 动态 tab's content has been inflated, so it is looked up
		// only after the wait.
		idleUntil(() -> main.findViewById(R.id.lv_main) != null);
		ListView rows = (ListView) main.findViewById(R.id.lv_main);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 0 is the product followed second, which confirms the newest-first order.
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("联想 ThinkServer RD1 塔式", texts(newest).get(0));

		withText(newest, "联想 ThinkServer RD1 塔式").performClick();
		Intent detail = nextStarted(main);
		assertEquals("20101", ((ProductLibProduct) detail.getParcelableExtra("product")).getId());
		assertTrue(detail.getBooleanExtra("fromDynamic", false));
		newest.findViewById(R.id.tv_article).performClick();
		Intent article = nextStarted(main);
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// The article link carries an articleId beginning with "84"; the first image in the row
		// opens a screen whose type extra is "image".
		assertTrue(article.getStringExtra("articleId").startsWith("84"));
		((ViewGroup) newest.findViewById(R.id.ll_imagecontainer)).getChildAt(0).performClick();
		assertEquals("image", nextStarted(main).getStringExtra("type"));
	}

	/** Follows a product on its detail screen once the screen has loaded. */
	private void follow(String id, String name) {
		// Only id, name, price and logo are set, which is all the detail screen is given here.
		ProductLibProduct product = new ProductLibProduct();
		product.setId(id);
		product.setName(name);
		product.setPrice("￥1");
		product.setLogo("http://product.newsportal.example/logo/" + id + ".jpg");
		PRoductLibProductDetailActivity detail = Robolectric.buildActivity(PRoductLibProductDetailActivity.class,
				new Intent().putExtra("product", product)).setup().get();
		// The follow button is tapped on each check until its label reads "已关注", because taps
		// before the screen has loaded do not take effect.
		idleUntil(() -> {
			detail.findViewById(R.id.tv_concernProduct).performClick();
			return "已关注".equals(((TextView) detail.findViewById(R.id.tv_concernProduct)).getText().toString());
		});
	}
}
