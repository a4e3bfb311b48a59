/*
 * Tests the comment screen. An empty comment is refused with a toast, and a posted one appears
 * only after the list is pulled down and reloaded. A product's leave-word link passes the product
 * id as articleId and opens a comment screen that shows its no-comments view.
 */
package com.sysanor.bytenews.ui.activity;

import static com.elnotro.AppSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnotro.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.ProductLibProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PingLunInfoActivityTest {

	@Test
	public void anEmptyCommentIsRefusedAndAPostedOneShowsAfterAPullDown() {
		online();
		// the extras the article screen's comment bar sends
		Intent intent = new Intent(context(), PingLunInfoActivity.class).putExtra("articleId", "81001").putExtra("channelId", "81");
		PingLunInfoActivity p = Robolectric.buildActivity(PingLunInfoActivity.class, intent).setup().get();
		PullToRefreshListView refresh = p.findViewById(R.id.tuijian_listviewpull);
		ListView list = refresh.getRefreshableView();
		// The adapter is set only once the first page of comments has arrived.
		idleUntil(() -> list.getAdapter() != null);
		int before = list.getAdapter().getCount();
		assertTrue(before > 0);
		p.findViewById(R.id.pl_buttom).performClick();
		// The input dialog is confirmed with its text still empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.plun_ok).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.pl_buttom).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.pinlun_mess)).setText("写得很清楚");
		input.findViewById(R.id.plun_ok).performClick();
		idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Posting leaves the list as it was; the new comment only shows after a reload.
		assertEquals(before, list.getAdapter().getCount());
		pullDown(refresh);
		idleUntil(() -> list.getAdapter().getCount() == before + 1);
		// The newest comment comes back at the top, position 0.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("写得很清楚"));
	}

	@Test
	public void aProductsLeaveWordOpensItsComments() {
		online();
		// Built by hand and passed under "product", the same extra the category list sends when a
		// row is tapped.
		ProductLibProduct product = new ProductLibProduct();
		product.setId("20101");
		product.setName("笔记本");
		product.setLogo("http://www.elnotro.com/uploads/product/20101.jpg");
		product.setPrice("4999");
		PRoductLibProductDetailActivity d = Robolectric.buildActivity(PRoductLibProductDetailActivity.class,
				new Intent().putExtra("product", product)).setup().get();
		d.findViewById(R.id.tv_leaveword).performClick();
		Intent comments = nextStarted(d);
		assertEquals("20101", comments.getStringExtra("articleId"));
		PingLunInfoActivity p = Robolectric.buildActivity(PingLunInfoActivity.class, comments).setup().get();
		// Product 20101 has no comments, so the screen ends on its no-comments view.
		idleUntil(() -> p.findViewById(R.id.text_nopl).getVisibility() == View.VISIBLE);
	}

	/** A finger pulling the list down from its top. */
	private static void pullDown(View view) {
		// One timestamp is used for every event. Each event is built with x fixed at 100: down at
		// y 100, moves to 300 and then 500, and up at 500.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}
}
