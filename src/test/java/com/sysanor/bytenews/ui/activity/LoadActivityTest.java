/*
 * Covers the splash screen, which fetches ad settings into the AdConfig preferences and shows an
 * ad in its WebView. After 2000 ms it forwards to the guide on a first run, or to the main screen
 * on later runs. A tapped ad, or leaving the splash early, stops that forward. With the network
 * down, no ad is loaded.
 */
package com.sysanor.bytenews.ui.activity;

import static com.elnotro.AppSupport.context;
import static com.elnotro.AppSupport.idleUntil;
import static com.elnotro.AppSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.elnotro.AppSupport;
import com.elnotro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	/**
	 * The start of the HTML that every stored and shown ad is expected to begin with.
	 */
	private static final String AD = "<a href=\"http://www.elnotro.com/ad/index.html\">";

	@Test
	public void splashStoresTheAdsShowsKey84AndOpensTheGuideOnAFirstRun() {
		AppSupport.online();
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		SharedPreferences ads = context().getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		WebView adv = (WebView) splash.findViewById(R.id.load_adv);
		// The eight entries are the three ads' flags and scripts (6) plus the two positions (2);
		// the wait also needs the WebView to have loaded its data.
		idleUntil(() -> ads.getAll().size() == 8 && shadowOf(adv).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(adv).getLastLoadDataWithBaseURL().data.startsWith(AD));
		assertTrue(ads.getBoolean("ad_news_detail", false) && ads.getString("ad_news_detail_js", "").startsWith(AD));
		assertTrue(ads.getBoolean("ad_single_exist", false) && ads.getString("ad_single_js", "").startsWith(AD));
		assertTrue(ads.getBoolean("ad_double_exist", false) && ads.getString("ad_double_js", "").startsWith(AD));
		assertEquals("2", ads.getString("ad_single_postion", null));
		assertEquals("2", ads.getString("ad_double_postion", null));

		// Advancing the looper clock by 2000 ms reaches the forward; no fristin2 is stored yet, so
		// this is a first run and the guide opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(LeadActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aTappedAdOpensItsPageAndStopsTheForward() {
		AppSupport.online();
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		WebView adv = (WebView) splash.findViewById(R.id.load_adv);
		// Returning true means the WebView does not load the link itself; the splash opens it in
		// its own screen instead.
		assertTrue(shadowOf(adv).getWebViewClient().shouldOverrideUrlLoading(adv, "http://www.elnotro.com/ad/index.html"));
		Intent page = nextStarted(splash);
		assertEquals(DaHuaWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.elnotro.com/ad/index.html", page.getStringExtra("url"));

		// 3000 ms is past the 2000 ms forward, yet nothing further starts and the splash stays
		// open, because the tap stopped the forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(nextStarted(splash));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void leavingTheSplashWithinTwoSecondsOpensNothing() {
		AppSupport.online();
		// Pausing and stopping right after setup is leaving the splash before the 2000 ms have run
		// out.
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().pause().stop().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(nextStarted(splash));
	}

	@Test
	public void aLaterRunOfflineShowsNoAdAndOpensTheMainScreen() {
		server.StandInServer.start();
		AppSupport.network(ConnectivityManager.TYPE_WIFI, false);
		// fristin2 set to false marks a later run, so the forward goes to the main screen instead
		// of the guide.
		context().getSharedPreferences("first", Context.MODE_PRIVATE).edit().putBoolean("fristin2", false).commit();
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// With the network down, no ad data is ever loaded into the WebView.
		assertNull(shadowOf((WebView) splash.findViewById(R.id.load_adv)).getLastLoadDataWithBaseURL());
	}
}
