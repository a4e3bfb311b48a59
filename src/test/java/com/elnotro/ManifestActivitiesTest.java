/*
 * Robolectric tests that start every activity the package manager lists for the app, with the
 * intent extras that activity reads, and inflate every layout resource. Failures are collected
 * instead of thrown at once, so one run names every broken screen or layout. Each list is compared
 * with an empty list, so a failing assertion prints all of them.
 */
package com.elnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sysanor.bytenews.bean.ProducLibChild;
import com.sysanor.bytenews.bean.ProductLibCatalogListChild;
import com.sysanor.bytenews.bean.ProductLibProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every screen the manifest lists starts, and every layout inflates, with the resources the code names. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

	@Test
	public void everyActivityInTheManifestCanBeCreated() throws Exception {
		// Network and storage are marked available, so screens that fetch data on creation take
		// their online path.
		AppSupport.online();
		ActivityInfo[] activities = AppSupport.context().getPackageManager()
				.getPackageInfo(AppSupport.context().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			try {
				// setup() takes the activity through create, start and resume, so an error in any
				// of these lands in failed.
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), extras(info.name)).setup();
			} catch (Throwable e) {
				failed.add(info.name + ": " + e);
			}
		}
		// Keeps an empty or short activity list from letting the loop pass with nothing checked.
		assertTrue(activities.length >= 45);
		assertEquals(new ArrayList<String>(), failed);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		// A plain Activity gives the inflater a themed context without running any app screen.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			try {
				// Each public static int field of R.layout is a layout id; inflating into a
				// FrameLayout parent lets the root's layout params resolve.
				LayoutInflater.from(activity).inflate(f.getInt(null), new FrameLayout(activity), true);
			} catch (Throwable e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		assertEquals(new ArrayList<String>(), failed);
	}

	/** What each screen's callers put in its intent. */
	private static Intent extras(String name) {
		Intent intent = new Intent();
		// For a.b.C this gives C; a name with no dot makes lastIndexOf return -1, which leaves the
		// whole name.
		String simple = name.substring(name.lastIndexOf('.') + 1);
		ProducLibChild child = new ProducLibChild();
		child.setId(291);
		child.setName("笔记本");
		child.setFatherIndex("catalogindex2");
		// The prefix match covers every WXEntryActivity variant; screens matched by no branch get
		// an empty intent.
		if (simple.equals("NewsDetailActivity") || simple.startsWith("WXEntryActivity")) {
			intent.putExtra("articleId", "86001");
		} else if (simple.equals("ByteNewDetailsActivity")) {
			intent.putExtra("aid", "86001");
		} else if (simple.equals("ImageBrowsingActivity")) {
			intent.putStringArrayListExtra("urlList", new ArrayList<String>(Arrays.asList("http://www.elnotro.com/uploads/86001.jpg")));
		} else if (simple.equals("PRoductLibProductDetailActivity")) {
			ProductLibProduct product = new ProductLibProduct();
			product.setId("20001");
			product.setName("华为 FusionServer RH1");
			intent.putExtra("product", product);
		} else if (simple.equals("ProductCategoryActivity")) {
			intent.putExtra("data", child);
		} else if (simple.equals("Product_price_leveltwo_Activity")) {
			intent.putParcelableArrayListExtra("mCatalogDataList", new ArrayList<Parcelable>(Arrays.asList(child)));
		} else if (simple.equals("AddMoreProductActivity")) {
			ProductLibCatalogListChild group = new ProductLibCatalogListChild();
			group.setName("电脑");
			group.setChildren(new ArrayList<ProducLibChild>(Arrays.asList(child)));
			intent.putParcelableArrayListExtra("productList", new ArrayList<Parcelable>(Arrays.asList(group)));
		}
		return intent;
	}
}
