/*
 * Tests the settings screen opened from the main screen's user menu. setUp goes online and clears
 * ElnoTroApplication.ischecknewapp. tearDown clears the update-version system property and the
 * signed-in platform user so neither leaks into other tests. The tests cover the switches and font
 * size and how a fresh application start and a fresh settings screen read them back. They also
 * cover cache clearing with storage mounted or not, the update check and DownloadService, the
 * about screen, and binding and unbinding two sharing accounts.
 */
package com.sysanor.bytenews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.elnotro.AppSupport;
import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen from MainActivity's user menu: switches, cache, update, about and account binding. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		AppSupport.online();
		ElnoTroApplication.ischecknewapp = false;
	}

	@After
	public void tearDown() {
		System.clearProperty("standin.updateVersion");
		Platform.signInUser = null;
	}

	@Test
	public void switchesAreStoredAndReadBackWhereTheCodeReadsThem() {
		Activity set = settings();
		click(set, R.id.push_switch);
		assertEquals("推送关闭", ShadowToast.getTextOfLatestToast());
		click(set, R.id.image_2g_switch);
		click(set, R.id.articledetail);
		click(set, R.id.listauto);
		set.findViewById(R.id.my_tuisong).performClick();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the small font; the choice only takes effect when the positive button is
		// pressed.
		shadowOf(sizes).clickOnItem(0);
		sizes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog posted to the main looper so the label and preference are
		// updated before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小号字体", text(set, R.id.setting_size));
		// The default of 1 means a 0 here was really written.
		assertEquals(0, prefs("newssize").getInt("size", 1));

		// the stored values as the next start reads them
		assertTrue(JPushInterface.isPushStopped(set));
		// All three are set true before onCreate runs again, so the results show onCreate reloaded
		// them from storage. One click left the 2G image flag false and the other two true.
		ElnoTroApplication.isDownImageAt2G = ElnoTroApplication.articleflag = ElnoTroApplication.ListAuto = true;
		((ElnoTroApplication) AppSupport.context()).onCreate();
		assertFalse(ElnoTroApplication.isDownImageAt2G);
		assertTrue(ElnoTroApplication.articleflag && ElnoTroApplication.ListAuto);
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(checked(again, R.id.push_switch) || checked(again, R.id.image_2g_switch));
		assertTrue(checked(again, R.id.articledetail) && checked(again, R.id.listauto));
		assertEquals("小号字体", text(again, R.id.setting_size));
		// Pressing the stored-off switch again turns push back on.
		click(again, R.id.push_switch);
		assertEquals("推送开启", ShadowToast.getTextOfLatestToast());
		assertFalse(JPushInterface.isPushStopped(again));
	}

	@Test
	public void clearsTheCacheWhenStorageIsMountedElseSaysSo() throws Exception {
		// Each file gets 2048 bytes, so both cache folders are non-empty before the clear.
		File picture = file(FileName.FILE_DIR + "/picture/a.jpg"), offline = file(FileName.offlineDownLoad() + "/86001.text");
		Activity set = settings();
		set.findViewById(R.id.my_yingyong).performClick();
		AppSupport.idleUntil(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picture.exists() || offline.exists());
		// After clearing, the size label reads 0kb.
		assertEquals("0kb", text(set, R.id.set_text_size));

		// With storage unmounted, the same button only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		set.findViewById(R.id.my_yingyong).performClick();
		assertEquals("没插sd卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksForUpdateThenDownloadsTheNewVersionAndStops() throws Exception {
		Activity set = settings();
		set.findViewById(R.id.rela_versions).performClick();
		AppSupport.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// With the update version raised to 2.0, the next check opens a dialog instead of the
		// up-to-date toast.
		server.StandInServer.setUpdateVersion("2.0");
		set.findViewById(R.id.rela_versions).performClick();
		AppSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(set).getNextStartedService();
		assertEquals("http://www.newsapp.example/download/bytenews.apk", start.getStringExtra("url"));
		// Robolectric only records a started service, so it is built and started here from the
		// recorded intent.
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		// The service stops itself once the download is written, leaving a file of 16384 bytes.
		AppSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
		File apk = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/myElnotro/elnotro.apk");
		assertEquals(16384, apk.length());
		// The install screen is started from the application, not from the settings activity.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadEndsWhenTheFileCannotBeFetched() {
		Intent start = new Intent().putExtra("url", "http://www.newsapp.example/download/missing.zip");
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) AppSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted as the download starts and removed when the fetch fails.
		assertEquals(1, shadowOf(nm).size());
		AppSupport.idleUntil(() -> shadowOf(nm).size() == 0);
	}

	@Test
	public void aboutShowsTheVersion() {
		Activity set = settings();
		set.findViewById(R.id.rela_aboutme).performClick();
		Activity about = Robolectric.buildActivity(AboutActivity.class, AppSupport.nextStarted(set)).setup().get();
		assertTrue(AppSupport.texts(about.getWindow().getDecorView()).contains("版本 1.0"));
	}

	@Test
	public void bindsAndUnbindsSinaAndTencent() {
		Activity set = settings();
		set.findViewById(R.id.rela_zhanghao).performClick();
		Intent open = AppSupport.nextStarted(set);
		Activity bind = Robolectric.buildActivity(BangDingActivity.class, open).setup().get();
		bind.findViewById(R.id.bangding_img_sina).performClick();
		// Without a signed-in platform user the authorisation fails and only a toast is shown.
		assertEquals("新浪微博授权错误", ShadowToast.getTextOfLatestToast());

		Platform.signInUser = "sinareader";
		bind.findViewById(R.id.bangding_img_sina).performClick();
		// Only the first six characters of the account name are shown: "sinareader" becomes
		// "sinare" and "qqreader" becomes "qqread". The preferences keep the full name.
		assertEquals("sinare", text(bind, R.id.sina_name));
		Platform.signInUser = "qqreader";
		bind.findViewById(R.id.bangding_img_tt).performClick();
		assertEquals("qqread", text(bind, R.id.tt_name));
		assertEquals("sinareader", prefs("ShareInfo").getString("sinaUser", null));

		Activity again = Robolectric.buildActivity(BangDingActivity.class, open).setup().get();
		// A fresh binding screen reads both accounts back from storage.
		assertEquals("sinare", text(again, R.id.sina_name));
		assertEquals("qqread", text(again, R.id.tt_name));
		// Tapping a bound account unbinds it and clears only its own name.
		again.findViewById(R.id.bangding_img_sina).performClick();
		assertEquals("", text(again, R.id.sina_name));
		assertEquals("qqread", text(again, R.id.tt_name));
	}

	/** The settings screen as the user menu's my_set opens it. */
	private static Activity settings() {
		MainActivity main = UserAccountTest.mainWithMenu();
		UserAccountTest.menu(main).findViewById(R.id.my_set).performClick();
		Intent open = AppSupport.nextStarted(main);
		// The intent's target is checked before the activity is built from it.
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static File file(String path) throws Exception {
		File f = new File(path);
		// Parent folders are created first so the write cannot fail on a missing directory.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		return f;
	}

	private static SharedPreferences prefs(String name) {
		return AppSupport.context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
