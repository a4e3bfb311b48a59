/*
 * Drives the article screen through its share dialog, which open() waits for and each helper
 * reopens by clicking the share button. Before a share, sign-ins for the two Weibo services are
 * stored through InfoHelper or delivered as activity results. The tests check which toast or
 * started screen follows from a missing, expired or valid sign-in. Other tests feed WeChat's
 * answer into the article screen and read the share count back from the server. One follows the
 * text typed in the Weibo editor into the posted share.
 */
package com.elnotro.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotro.AppSupport;
import com.elnotro.R;
import com.elnotro.weibo.sina.common.InfoHelper;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.ui.activity.TengXun_Activity;
import com.sysanor.bytenews.ui.activity.WeiboShareActivity;
import com.sysanor.bytenews.util.HttpUtils;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.weibo.oauthv2.OAuthV2;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing an article: the stored Weibo sign-ins and their expiry, the text a Weibo share sends, WeChat's answer
 * and the share count it raises.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailShareTest {

	/** The article's screen once the article and its share count ("已分享N次") have loaded. */
	private static NewsDetailActivity open(String articleId) {
		AppSupport.online();
		final NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("articleId", articleId)).setup().get();
		// Each call of shared() clicks the share button again, so this wait keeps reopening the
		// dialog until its count text has arrived.
		AppSupport.idleUntil(() -> shared(a).startsWith("已分享"));
		return a;
	}

	/**
	 * Reads the count text from the newest dialog, so it relies on the click just before it having
	 * opened one.
	 */
	private static String shared(NewsDetailActivity a) {
		a.findViewById(R.id.fxiang).performClick();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shardTextview)).getText().toString();
	}

	/**
	 * button is a view id inside the share dialog, not in the article screen, which is why the
	 * dialog is opened first.
	 */
	private static void share(NewsDetailActivity a, int button) {
		a.findViewById(R.id.fxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/**
	 * Builds the result that the Tencent sign-in screen hands back: an OAuthV2 with status 0, an
	 * open id, a token and the given expiresIn text, plus a nickname under "niek".
	 */
	private static Intent qqSignIn(String expiresIn) {
		OAuthV2 oauth = new OAuthV2("http://redirect.example/");
		oauth.setStatus(0);
		oauth.setOpenid("qq-open-id");
		oauth.setAccessToken("qq-token");
		oauth.setExpiresIn(expiresIn);
		return new Intent().putExtra("oauth", oauth).putExtra("niek", "读者");
	}

	/**
	 * Stores a Sina sign-in where the share reads it; the assertions that follow treat an expiry
	 * of "0" as already expired and "86400" as still valid.
	 */
	private static void sinaSignIn(NewsDetailActivity a, String expires) {
		SinaUserInfo sina = new SinaUserInfo();
		sina.setUserID("1001");
		sina.setAccessToken("sina-token");
		sina.setAccessExpires(expires);
		InfoHelper.insertSinaAccessInfo(a, sina);
	}

	@Test
	public void weiboSharesUseTheStoredSignInUntilItExpires() {
		NewsDetailActivity a = open("86001");
		share(a, R.id.sina_weibo);
		assertEquals("新浪微博授权中，请等待...", ShadowToast.getTextOfLatestToast());
		// With an expiry of "0" the stored sign-in counts as expired, so the share asks for a new
		// sign-in instead of sharing.
		sinaSignIn(a, "0");
		share(a, R.id.sina_weibo);
		assertEquals("授权期限已到，新浪微博重新授权中，请等待...", ShadowToast.getTextOfLatestToast());
		InfoHelper.delSinaAccessInfo(a);
		sinaSignIn(a, "86400");
		share(a, R.id.sina_weibo);
		// A valid Sina sign-in starts the share screen with weibo_type 1; the Tencent path below
		// uses 2.
		assertEquals(1, AppSupport.nextStarted(a).getIntExtra("weibo_type", 0));

		// Tencent: no sign-in opens its screen; each answer it gives replaces the stored one.
		share(a, R.id.tt_weibo);
		Intent signIn = AppSupport.nextStarted(a);
		assertEquals(TengXun_Activity.class.getName(), signIn.getComponent().getClassName());
		// The sign-in comes back as the activity result for the intent that started
		// TengXun_Activity, here with an expiry of "0".
		shadowOf(a).receiveResult(signIn, 50, qqSignIn("0"));
		assertEquals("腾讯微博授权成功", ShadowToast.getTextOfLatestToast());
		share(a, R.id.tt_weibo);
		// The expired Tencent sign-in stored from that result makes the next share start the
		// sign-in screen again.
		assertEquals("授权期限已到，腾讯微博重新授权中，请等待...", ShadowToast.getTextOfLatestToast());
		signIn = AppSupport.nextStarted(a);
		shadowOf(a).receiveResult(signIn, 50, qqSignIn("86400"));
		share(a, R.id.tt_weibo);
		Intent shared = AppSupport.nextStarted(a);
		assertEquals(WeiboShareActivity.class.getName(), shared.getComponent().getClassName());
		assertEquals(2, shared.getIntExtra("weibo_type", 0));
		// The share screen receives the stored Tencent OAuthV2 under "oauth", checked by its open
		// id.
		assertEquals("qq-open-id", ((OAuthV2) shared.getSerializableExtra("oauth")).getOpenid());
	}

	@Test
	public void aWechatShareRaisesTheShareCountWithTheKeyTheServerChecks() {
		NewsDetailActivity a = open("86002");
		String before = shared(a);
		// The text has the form 已分享N次, with three characters before the number and one after, so
		// "已分享12次" gives substring(3, 5) = "12" and count 12.
		final int count = Integer.parseInt(before.substring(3, before.length() - 1));
		// An empty anonymous subclass gives a response whose only field set is errCode.
		BaseResp ok = new BaseResp() {
		};
		ok.errCode = BaseResp.ErrCode.ERR_OK;
		a.onResp(ok);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The count is read back from the server until it is one more than before; for example, 12
		// must become 13.
		AppSupport.idleUntil(() -> new JSONObject(HttpUtils.getURIData(
				"http://i.api.elnotro.com/cms/sharenum_view.php?articleId=86002", null)).getInt("num") == count + 1);
	}

	@Test
	public void aWeiboShareSendsTheTextTypedInTheEditor() {
		NewsDetailActivity a = open("86001");
		ShareSDK.initSDK(a); // as MainActivity does at the start
		sinaSignIn(a, "86400");
		share(a, R.id.sina_weibo);
		Intent request = AppSupport.nextStarted(a);
		WeiboShareActivity editor = Robolectric.buildActivity(WeiboShareActivity.class, request).setup().get();
		((EditText) editor.findViewById(R.id.wb_zhuanfa_conmment)).setText("读者写的话");
		// Cleared first so the wait below can only end on the post made by this click.
		Platform.lastShared = null;
		editor.findViewById(R.id.submit).performClick();
		AppSupport.idleUntil(() -> Platform.lastShared != null);
		// The posted text is the typed words followed directly by the request's share_url extra,
		// with nothing between them.
		assertEquals("读者写的话" + request.getStringExtra("share_url"), Platform.lastShared.text);
	}

	@Test
	public void wechatsAnswerIsHandedOnToTheArticleScreenThatShared() {
		// Only the error code extra is set, as in WeChat's answer to a share.
		Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// The entry screen finishes at once after handing the answer on.
		assertTrue(entry.isFinishing());
		Intent handed = AppSupport.nextStarted(entry);
		assertEquals(NewsDetailActivity.class.getName(), handed.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// Masking with both flags checks that each one is set, whatever other flags the intent
		// carries; CLEAR_TOP with SINGLE_TOP brings back an existing article screen instead of
		// stacking a new one.
		assertEquals(flags, handed.getFlags() & flags);
		assertEquals(BaseResp.ErrCode.ERR_OK, handed.getIntExtra("_wxapi_baseresp_errcode", -1));
	}
}
