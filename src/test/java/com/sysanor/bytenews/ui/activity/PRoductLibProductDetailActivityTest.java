/*
 * Drives a product's detail screen end to end under Robolectric. openDetail walks from the library
 * through a logo in the grid and the first product row of the list. It builds each next activity
 * from the intent the one before it started, then waits for the loading dialog to close. Each test
 * then works one part of the screen: the three tabs and the picture grid's load-more footer, the
 * follow toggle and the preference files it writes, the comment link, Weibo sharing after a
 * sign-in, and a product whose 13th picture arrives alone on the second page.
 */
package com.sysanor.bytenews.ui.activity;

import static com.elnotro.AppSupport.*;
import static com.sysanor.bytenews.ui.fragment.ProductLibFragmentTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** A product's detail screen, reached from the recommend grid's 华为 logo and the list's first row. */
@RunWith(RobolectricTestRunner.class)
public class PRoductLibProductDetailActivityTest {

	/** Menu -> 厂商信息库 -> a logo (5: 华为, its first row 华为 FusionServer RH1 has 14 pictures) -> first row, loaded. */
	private PRoductLibProductDetailActivity openDetail(int logo) {
		// Called first because the screens below load remote data. The category test shows that a
		// row tap without a network only raises a toast.
		online();
		MainActivity main = openLibrary();
		// The recommend grid is the first child of the container, not a view with its own id.
		GridView grid = (GridView) ((ViewGroup) main.findViewById(R.id.ll_container)).getChildAt(0);
		// A one-element array lets the lambda hand the started intent out, since locals captured
		// by a lambda must be effectively final.
		Intent[] open = new Intent[1];
		// The tap is repeated on each poll until nextStarted yields an intent, so it only counts
		// once the grid's data is there to start the list.
		idleUntil(() -> {
			tapRow(grid, logo);
			return (open[0] = nextStarted(main)) != null;
		});
		ProductCategoryActivity list = Robolectric.buildActivity(ProductCategoryActivity.class, open[0]).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_main);
		// More than two entries means at least one product row besides the list's header and
		// footer.
		idleUntil(() -> rows.getAdapter().getCount() > 2);
		// Position 1 is the first product, because position 0 is the list's header.
		tapRow(rows, 1);
		PRoductLibProductDetailActivity detail = Robolectric.buildActivity(PRoductLibProductDetailActivity.class,
				nextStarted(list)).setup().get();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	@Test
	public void tabsShowIntroductionParametersAndPicturesWithLoadMore() {
		PRoductLibProductDetailActivity detail = openDetail(5);
		assertEquals("华为 FusionServer RH1 塔式", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// subList(1, 3) skips the first text in ll_right and checks the category and the price
		// after it.
		assertEquals(Arrays.asList("服务器", "￥6000"), texts(detail.findViewById(R.id.ll_right)).subList(1, 3));
		assertEquals(Arrays.asList("品牌:", "华为", "型号:", "华为 FusionServer RH1 塔式", "机型:", "塔式", "处理器:", "英特尔至强"),
				texts(detail.findViewById(R.id.ll_maininfo)));
		detail.findViewById(R.id.tv_article).performClick();
		Intent article = nextStarted(detail);
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// The article link carries only an id, checked by its prefix.
		assertTrue(article.getStringExtra("articleId").startsWith("84"));

		detail.findViewById(R.id.rb_2).performClick();
		ListView params = (ListView) detail.findViewById(R.id.mListView);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < params.getAdapter().getCount(); i++) {
			shown.add(String.join("", texts(params.getAdapter().getView(i, null, params))));
		}
		// Each parameter row's texts are joined, so "品牌:" plus "华为" gives "品牌:华为". The rows are
		// compared as sets, so only their content is checked, not their order.
		assertEquals(new HashSet<String>(Arrays.asList("品牌:华为", "型号:华为 FusionServer RH1 塔式", "参考价格:￥6000",
				"机型:塔式", "处理器:英特尔至强")), new HashSet<String>(shown));

		detail.findViewById(R.id.rb_3).performClick();
		GridView pictures = (GridView) ((ViewGroup) detail.findViewById(R.id.ll_content)).getChildAt(0);
		// 12 pictures a step, then a blank cell and the footer.
		assertEquals(14, pictures.getAdapter().getCount());
		// With 12 pictures at 0..11 and a blank at 12, the footer sits at position 13.
		TextView more = (TextView) pictures.getAdapter().getView(13, null, pictures);
		assertEquals("点击加载更多", more.getText().toString());
		more.performClick();
		// The 14 pictures now fill 0..13, with blanks at 14 and 15 and the footer at 16.
		assertEquals(17, pictures.getAdapter().getCount());
		assertEquals("已加载全部图片", ((TextView) pictures.getAdapter().getView(16, null, pictures)).getText().toString());
		tapRow(pictures, 15);
		// Position 15 is a blank cell, so tapping it starts nothing.
		assertNull(nextStarted(detail));
		tapRow(pictures, 13);
		Intent browse = nextStarted(detail);
		// imagePos is one-based: the picture at grid position 13 is sent as 14.
		assertEquals(14, browse.getIntExtra("imagePos", 0));
		assertEquals(14, browse.getStringArrayListExtra("urlList").size());
		ImageBrowsingActivity browser = Robolectric.buildActivity(ImageBrowsingActivity.class, browse).setup().get();
		// The browser's pager turns imagePos 14 back into the zero-based page 13.
		assertEquals(13, ((ViewPager) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());
	}

	@Test
	public void followWritesTheProductForTheFollowsTabAndUnfollowClearsTheFlag() {
		PRoductLibProductDetailActivity detail = openDetail(5);
		TextView follow = (TextView) detail.findViewById(R.id.tv_concernProduct);
		follow.performClick();
		assertEquals("已关注", follow.getText().toString());
		// Each preference file is keyed by product id 20001.
		assertTrue(detail.getSharedPreferences("concern", 0).getBoolean("20001", false));
		assertEquals("华为 FusionServer RH1 塔式", detail.getSharedPreferences("productnamesp", 0).getString("20001", null));
		assertEquals("￥6000", detail.getSharedPreferences("prices", 0).getString("20001", null));
		assertTrue(detail.getSharedPreferences("article_url", 0).getString("20001", "").startsWith("84"));
		// The 14 picture addresses are stored as one string joined with "&&&".
		assertEquals(14, detail.getSharedPreferences("images", 0).getString("20001", "").split("&&&").length);
		follow.performClick();
		assertEquals("", follow.getText().toString());
		SharedPreferences concern = detail.getSharedPreferences("concern", 0);
		// The default is true, so this only passes if false was actually written, not if the key
		// was dropped.
		assertFalse(concern.getBoolean("20001", true));
	}

	@Test
	public void leaveWordOpensTheCommentScreen() {
		PRoductLibProductDetailActivity detail = openDetail(5);
		detail.findViewById(R.id.tv_leaveword).performClick();
		assertEquals(PingLunInfoActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void shareSignsInToWeiboThenSendsTheProduct() {
		PRoductLibProductDetailActivity detail = openDetail(5);
		// With a user set, the sign-in succeeds; the finally block resets this static so it cannot
		// leak into other tests.
		Platform.signInUser = "reader";
		try {
			detail.findViewById(R.id.iv_share).performClick();
			View sina = ShadowDialog.getLatestDialog().findViewById(R.id.sina_weibo);
			sina.performClick();
			// The first Weibo tap only signs in and starts no share screen; the second tap sends.
			assertNull(nextStarted(detail));
			detail.findViewById(R.id.iv_share).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.sina_weibo).performClick();
		} finally {
			Platform.signInUser = null;
		}
		Intent share = nextStarted(detail);
		assertEquals(WeiboShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("weibo_type", 0));
		assertEquals("//分享比特新闻:华为 FusionServer RH1 塔式", share.getStringExtra("share_content"));
		// The image is the product's logo address, which holds the id 20001.
		assertEquals("http://product.newsportal.example/logo/20001.jpg", share.getStringExtra("image"));
	}

	@Test
	public void thirteenPicturesShowTwelveThenTheThirteenth() {
		// Logo 0: 联想, whose first row 联想 ThinkServer RD1 has 13 pictures.
		PRoductLibProductDetailActivity detail = openDetail(0);
		detail.findViewById(R.id.rb_3).performClick();
		GridView pictures = (GridView) ((ViewGroup) detail.findViewById(R.id.ll_content)).getChildAt(0);
		// Twelve pictures plus a blank put the footer at 13 here too, even though only one picture
		// is left to load.
		TextView more = (TextView) pictures.getAdapter().getView(13, null, pictures);
		assertEquals("点击加载更多", more.getText().toString());
		more.performClick();
		// After loading, the 13th picture fills the blank at position 12 and is sent as imagePos
		// 13.
		tapRow(pictures, 12);
		assertEquals(13, nextStarted(detail).getIntExtra("imagePos", 0));
	}
}
