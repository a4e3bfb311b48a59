/*
 * Starts the main screen and checks what it does on launch and on input. On launch it draws
 * channel tabs from the database, shows an update dialog when the server reports a newer version,
 * and fetches hot search keywords and saves them, or keeps the stored ones when offline. On input
 * it handles the double back press that exits, and the two sliding menus with the screens their
 * rows open. Static fields on MainActivity and ElnoTroApplication keep their values between tests,
 * so setUp resets them before each start(). start() idles the main looper so work posted during
 * launch has run before anything is checked.
 */
package com.sysanor.bytenews.ui.activity;

import static com.elnotro.AppSupport.context;
import static com.elnotro.AppSupport.idleUntil;
import static com.elnotro.AppSupport.nextStarted;
import static com.elnotro.AppSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotro.AppSupport;
import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.service.DownloadService;
import com.sysanor.bytenews.ui.fragment.LeftMenuFragmentItem;
import com.sysanor.bytenews.ui.fragment.NewsListFragment;
import com.sysanor.bytenews.ui.fragment.ProductLibFragment;
import com.sysanor.bytenews.ui.fragment.RigthMenuFragmentItem;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuBiteWatchActivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuCaigouAcitivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuDahuaItActivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuItbigthingAcitivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuJiluChinaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * ischecknewapp false keeps the update check off unless a test turns it on; btnlist null keeps
	 * a previous test's keywords from ending a wait early.
	 */
	@Before
	public void setUp() {
		AppSupport.online();
		ElnoTroApplication.ischecknewapp = false;
		MainActivity.btnlist = null;
	}

	/**
	 * Runs after each test so that a version left in the standin.updateVersion property cannot
	 * reach the next test.
	 */
	@After
	public void tearDown() {
		System.clearProperty("standin.updateVersion");
	}

	/**
	 * Creates and resumes the screen, then idles the main looper so tasks posted during creation
	 * have run before any assertion.
	 */
	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Returns the fragment currently attached to the given container view id, or null if there is
	 * none.
	 */
	private static Fragment shown(MainActivity main, int container) {
		return main.getSupportFragmentManager().findFragmentById(container);
	}

	@Test
	public void theHomeShowsTheDatabaseChannelsAsTabs() {
		DBUtil db = new DBUtil(new DBHelper(context()).getWritableDatabase());
		// update(1, ...) on one of the nine seeded channels leaves eight for query(0), and the
		// tabs must show exactly those eight, in the same order.
		db.update(1, "大数据");
		List<String> titles = new ArrayList<String>();
		for (BtNews news : db.query(0)) {
			titles.add(news.getTitle());
		}
		MainActivity main = start();
		assertTrue(shown(main, R.id.fragment) instanceof NewsListFragment);
		assertEquals(8, titles.size());
		assertEquals(titles, texts(main.findViewById(R.id.tabs)));
	}

	@Test
	public void aHigherServerVersionOffersTheUpdateAndItsDownload() {
		ElnoTroApplication.ischecknewapp = true;
		start();
		// The version check has stored its result once "version" appears; before setUpdateVersion
		// is called, no dialog is shown.
		idleUntil(() -> context().getSharedPreferences("data", Context.MODE_PRIVATE).contains("version"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A server version of 2.5 is above the app's own, so the second start shows the update
		// dialog.
		server.StandInServer.setUpdateVersion("2.5");
		ElnoTroApplication.ischecknewapp = true;
		start();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		// Accepting the update starts DownloadService, with the download URL in its "url" extra.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://www.newsapp.example/download/bytenews.apk", service.getStringExtra("url"));
	}

	/** A dotted version is compared part by part: 1.0.1 is newer than this app's 1.0. */
	@Test
	public void aDottedServerVersionOffersTheUpdate() {
		server.StandInServer.setUpdateVersion("1.0.1");
		ElnoTroApplication.ischecknewapp = true;
		start();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void hotKeywordsAreKeptForSearch() {
		start();
		idleUntil(() -> MainActivity.btnlist != null);
		// The words come back in the server's order; the stored form ends every word with @#, the
		// last one included.
		List<String> words = Arrays.asList("云计算", "大数据", "华为", "移动互联网", "存储", "IBM", "网络安全", "4G");
		assertEquals(words, MainActivity.btnlist);
		idleUntil(() -> context().getSharedPreferences("search_hostory", Context.MODE_PRIVATE)
				.getString("searchnew", "").equals("云计算@#大数据@#华为@#移动互联网@#存储@#IBM@#网络安全@#4G@#"));
	}

	@Test
	public void anOfflineStartKeepsTheStoredKeywords() {
		SharedPreferences search = context().getSharedPreferences("search_hostory", Context.MODE_PRIVATE);
		// Stored in the same @# form, here holding two words.
		search.edit().putString("searchnew", "云计算@#大数据@#").commit();
		// With the server unreachable, the list is filled from the stored string instead, split at
		// each @#.
		AppSupport.unreachable(() -> {
			start();
			idleUntil(() -> MainActivity.btnlist != null && !MainActivity.btnlist.isEmpty());
		});
		assertEquals(Arrays.asList("云计算", "大数据"), MainActivity.btnlist);
		// The offline start must leave the stored string unchanged.
		idleUntil(() -> search.getString("searchnew", "").equals("云计算@#大数据@#"));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = start();
		// KeyEvent times are in ms. The presses at 0 and 2500 are 2500 ms apart, more than two
		// seconds, so the second press only shows the prompt again. The press at 4000 comes 1500
		// ms after it and exits.
		main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		// The first prompt ends with a space and the second does not, so the second assertion
		// proves that a new toast was shown.
		assertEquals("再按一次退出 ", ShadowToast.getTextOfLatestToast());
		main.dispatchKeyEvent(new KeyEvent(2500, 2500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(4000, 4000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(main.isFinishing());
		// Exiting also kills the app's process, not just the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theSectionMenuShowsEachSection() {
		MainActivity main = start();
		// The left title button opens the sliding menu with the section list in the right_menu
		// container.
		main.findViewById(R.id.title_image_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		View menu = ((RigthMenuFragmentItem) shown(main, R.id.right_menu)).getView();
		List<String> rows = Arrays.asList("首页", "比特观察", "纪录中国", "大画IT", "采购风云汇", "IT大事记", "厂商信息库");
		List<Class<?>> screens = Arrays.<Class<?>>asList(NewsListFragment.class, RightMenuBiteWatchActivity.class,
				RightMenuJiluChinaActivity.class, RightMenuDahuaItActivity.class, RightMenuCaigouAcitivity.class,
				RightMenuItbigthingAcitivity.class, ProductLibFragment.class);
		assertEquals(rows, texts(menu));
		// Each pass reopens the menu, clicks the row found by its text, and checks that a new
		// fragment of the row's class replaced the old one and that the menu closed. For 首页 the
		// replacement is a fresh NewsListFragment, which only assertNotSame can tell apart.
		for (int i = 0; i < screens.size(); i++) {
			Fragment before = shown(main, R.id.fragment);
			main.getSlidingMenu().showMenu();
			ArrayList<View> row = new ArrayList<View>();
			menu.findViewsWithText(row, rows.get(i), View.FIND_VIEWS_WITH_TEXT);
			row.get(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNotSame(before, shown(main, R.id.fragment));
			assertEquals(screens.get(i), shown(main, R.id.fragment).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void theUserMenuRowsOpenTheirScreens() {
		MainActivity main = start();
		// The other title button fills the same right_menu container with the user menu.
		main.findViewById(R.id.title_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertTrue(shown(main, R.id.right_menu) instanceof LeftMenuFragmentItem);
		int[] rows = { R.id.my_tuisong, R.id.my_shoucang, R.id.my_lixian, R.id.my_yingyong, R.id.my_set, R.id.my_search };
		List<Class<?>> screens = Arrays.<Class<?>>asList(MyPushActivity.class, ShouCangActivity.class,
				OfflineDownloadActivity.class, RecommendedApplicationActivity.class, SettingActivity.class, SearchActivity.class);
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens.get(i).getName(), nextStarted(main).getComponent().getClassName());
		}
		// With external storage removed, the offline-download row starts nothing and shows a toast
		// instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main.findViewById(R.id.my_lixian).performClick();
		assertNull(nextStarted(main));
		assertEquals("sd卡不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUserHeaderSignsInAndShowsTheStoredNameAndAvatar() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.title_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) main.findViewById(R.id.username);
		assertEquals("登录账号", name.getText().toString());
		// Sign-in starts LoginActivity for a result; the header changes only when that result
		// comes back.
		main.findViewById(R.id.cleck_login).performClick();
		Intent login = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Writes what a finished sign-in leaves: the header reads the name and customerId 42 from
		// loginInfo, and the avatar from the file named 42.jpg in FileName.FILE_DIR.
		context().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().putBoolean("islogin", true)
				.putString("username", "reader").putLong("customerId", 42).commit();
		new File(FileName.FILE_DIR).mkdirs();
		FileOutputStream out = new FileOutputStream(FileName.FILE_DIR + File.separator + "42.jpg");
		// A 4 by 4 bitmap, so a width of 4 below shows that this file was the one loaded.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// RESULT_OK from the login screen makes the header reread the stored sign-in.
		shadowOf(main).receiveResult(login, MainActivity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("reader", name.getText().toString());
		assertEquals(4, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_img)).getDrawable()).getBitmap().getWidth());

		// Once signed in, tapping the avatar opens the user info screen.
		main.findViewById(R.id.user_img).performClick();
		assertEquals(ShowUserInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
