/*
 * Exercises login, registration and the user info page under Robolectric, reaching each screen as
 * a user does through the header of MainActivity's side menu. Outcomes are checked through the
 * SharedPreferences files the screens write ("loginInfo", "cookie"), through toasts captured by
 * ShadowToast, and through the menu header's name and picture after the result is handed back to
 * MainActivity with receiveResult. setUp puts the network helper online and sets the static
 * ElnoTroApplication.ischecknewapp to false before each test. logIn and fill type into the form
 * fields and press the screen's own button, so each check sees what that click handler does with
 * the input.
 */
package com.sysanor.bytenews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotro.AppSupport;
import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.sysanor.bytenews.constants.FileName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Log in, register and the user page, each from the header of MainActivity's user menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAccountTest {

	@Before
	public void setUp() {
		AppSupport.online();
		ElnoTroApplication.ischecknewapp = false;
	}

	@Test
	public void logsInFromTheMenuAndTheHeaderShowsTheUser() {
		MainActivity main = mainWithMenu();
		// While logged out, the header starts LoginActivity for a result, as the last test
		// confirms.
		Intent request = tapHeader(main);
		Activity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		logIn(login, "bitnews", "123456");
		// A successful login finishes the screen, and the preferences are read only after that.
		AppSupport.idleUntil(login::isFinishing);
		SharedPreferences info = prefs("loginInfo");
		assertTrue(info.getBoolean("islogin", false));
		assertEquals("bitnews", info.getString("username", null));
		// customerId defaults to 0 here; the avatar is expected under FileName.FILE_DIR as
		// "<customerId>.jpg" and must be non-empty.
		long id = info.getLong("customerId", 0);
		assertTrue(new File(FileName.FILE_DIR, id + ".jpg").length() > 0);

		// The result is RESULT_CANCELED, yet the header is expected to show the user, so the
		// header refresh does not depend on RESULT_OK.
		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		AppSupport.idleUntil(() -> ((TextView) menu(main).findViewById(R.id.username)).getText().equals("bitnews"));
		assertTrue(((ImageView) menu(main).findViewById(R.id.user_img)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongCredentials() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each case gives a name, a password and the expected toast. The password " " is a single
		// space and must be refused as empty, so a blank password counts as missing.
		String[][] cases = { { "", "", "用户名不能为空" }, { "bitnews", " ", "密码不能为空" },
				{ "nobody", "123456", "用户名不存在" }, { "bitnews", "654321", "用户名密码不匹配" } };
		for (String[] c : cases) {
			// Clears earlier toasts so a message left from the previous case cannot satisfy the
			// wait.
			ShadowToast.reset();
			logIn(login, c[0], c[1]);
			AppSupport.idleUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of the four inputs may close the screen or mark the user as logged in.
		assertFalse(login.isFinishing());
		assertFalse(prefs("loginInfo").getBoolean("islogin", false));
	}

	@Test
	public void registersFromTheLoginScreenThenLogsIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class, tapHeader(mainWithMenu())).setup().get();
		login.findViewById(R.id.res_but).performClick();
		Activity reg = Robolectric.buildActivity(RegisterActivity.class, AppSupport.nextStarted(login)).setup().get();
		// Once the captcha image is shown, the session cookie is in the "cookie" preferences, and
		// captchaFor maps that cookie to the code the form needs.
		AppSupport.idleUntil(() -> ((ImageView) reg.findViewById(R.id.code_image)).getDrawable() != null);
		String code = server.StandInServer.captchaFor(prefs("cookie").getString("cookie", null));

		// "bitnews" already exists, since it logs in in the other tests, so this attempt must be
		// refused with the duplicate-name toast.
		fill(reg, "bitnews", "taken@elnotro.com", "secret_1", code);
		AppSupport.idleUntil(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// The nanoTime in base 36 with an "r" prefix gives a new name on each run, made only of
		// letters and digits.
		String name = "r" + Long.toString(System.nanoTime(), 36);
		fill(reg, name, name + "@elnotro.com", "secret_1", code);
		AppSupport.idleUntil(reg::isFinishing);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

		// The original login screen stays open while registration runs, and the new account must
		// be able to log in there.
		logIn(login, name, "secret_1");
		AppSupport.idleUntil(login::isFinishing);
		assertEquals(name, prefs("loginInfo").getString("username", null));
	}

	@Test
	public void registrationFieldRulesRefuseBadInput() {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// twentyOne has 21 letters and is used as both a too-long name and a too-long password.
		String n = "reader", e = "reader@elnotro.com", p = "secret_1", twentyOne = "abcdefghijklmnopqrstu";
		// The fields are name, email, password, code and the expected toast, and each case breaks
		// one rule. For example, "ab" is too short, "secret-1" fails the password format where
		// "secret_1" passes, and a code of "12345" fails where "1234" passes.
		String[][] cases = { { " ", e, p, "1234", "用户名不能为空" }, { "ab", e, p, "1234", "用户名过短" },
				{ twentyOne, e, p, "1234", "用户名过长" }, { n, "", p, "1234", "邮箱不能为空" },
				{ n, "reader@elnotro", p, "1234", "邮箱格式不正确" }, { n, e, "", "1234", "密码不能为空" },
				{ n, e, "12345", "1234", "密码过短" }, { n, e, twentyOne, "1234", "密码过长" },
				{ n, e, "secret-1", "1234", "密码格式不正确" }, { n, e, p, "", "验证码不能为空" },
				{ n, e, p, "12345", "验证码格式不正确" }, { "bad name!", e, p, "1234", "用户名格式不正确" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			fill(reg, c[0], c[1], c[2], c[3]);
			// No idling happens before this check, so each validation toast must appear during the
			// click itself. c[0] names the failing case.
			assertEquals(c[0], c[4], ShadowToast.getTextOfLatestToast());
		}
		// nothing was sent: no loading dialog
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void userPageFromTheHeaderShowsTheUserAndLogsOut() {
		// Seeds a logged-in session directly; commit writes it synchronously, so MainActivity
		// reads it when it is created.
		prefs("loginInfo").edit().putBoolean("islogin", true).putLong("customerId", 1001).putString("username", "bitnews")
				.putString("email", "reader@elnotro.com").commit();
		MainActivity main = mainWithMenu();
		AppSupport.idleUntil(() -> ((TextView) menu(main).findViewById(R.id.username)).getText().equals("bitnews"));
		Intent request = tapHeader(main);
		// With islogin true, the header opens the user page instead of LoginActivity.
		assertEquals(ShowUserInfoActivity.class.getName(), request.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ShowUserInfoActivity.class, request).setup().get();
		assertTrue(AppSupport.texts(page.getWindow().getDecorView()).contains("reader@elnotro.com"));
		page.findViewById(R.id.user_info_logout).performClick();
		assertTrue(page.isFinishing());
		assertFalse(prefs("loginInfo").getBoolean("islogin", false));

		// Hands back whatever result code the page set. The header must then return to "登录账号", and
		// the next tap must lead to login.
		shadowOf(main).receiveResult(request, shadowOf(page).getResultCode(), null);
		AppSupport.idleUntil(() -> ((TextView) menu(main).findViewById(R.id.username)).getText().equals("登录账号"));
		assertEquals(LoginActivity.class.getName(), tapHeader(main).getComponent().getClassName());
	}

	/** MainActivity with its user menu opened by the title bar's title_image. */
	static MainActivity mainWithMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.title_image).performClick();
		// The menu fragment's view is null until it is created, so the helper waits for it before
		// anyone looks up rows in it.
		AppSupport.idleUntil(() -> main.leftMenu.getView() != null);
		return main;
	}

	static View menu(MainActivity main) {
		return main.leftMenu.getView();
	}

	/** Taps the menu header; returns the intent it started for a result. */
	private static Intent tapHeader(MainActivity main) {
		menu(main).findViewById(R.id.cleck_login).performClick();
		// Each call takes the next queued start-for-result, so consecutive tapHeader calls each
		// return the intent their own tap started.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		return started.intent;
	}

	private static void logIn(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_but).performClick();
	}

	private static void fill(Activity reg, String name, String email, String password, String code) {
		((EditText) reg.findViewById(R.id.name)).setText(name);
		((EditText) reg.findViewById(R.id.email)).setText(email);
		((EditText) reg.findViewById(R.id.password)).setText(password);
		((EditText) reg.findViewById(R.id.code)).setText(code);
		reg.findViewById(R.id.sub).performClick();
	}

	private static SharedPreferences prefs(String name) {
		// Opens the same private preference files the app writes, under the given name.
		return AppSupport.context().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
