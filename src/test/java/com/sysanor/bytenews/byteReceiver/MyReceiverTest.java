/*
 * Sends the broadcast that a tapped JPush notification produces and checks what the receiver
 * starts. With a network, it starts the article screen for the id in the JSON extras, and that
 * screen then loads the article's title. With Wi-Fi reported down, it starts the main screen
 * instead.
 */
package com.sysanor.bytenews.byteReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elnotro.AppSupport;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.sysanor.bytenews.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	/** Sends the broadcast JPush sends when a notification is tapped; returns what it started. */
	private static Intent tap(String extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
		opened.putExtra(JPushInterface.EXTRA_ALERT, "推送标题");
		opened.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(opened);
		// Idling the main looper lets the receiver handle the broadcast before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tapOpensThePushedArticleOnlineElseTheMainScreen() {
		AppSupport.online();
		Intent detail = tap("{\"id\":\"86003\",\"fromWhere\":\"比特网\",\"displayTime\":\"2015-04-21 10:00:00\"}");
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("86003", detail.getStringExtra("articleId"));
		assertEquals("96", detail.getStringExtra("apiId"));
		assertEquals(1, detail.getIntExtra("flag", 0));
		// The activity is started from a broadcast receiver rather than from an activity, which
		// Android allows only with FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		TextView title = (TextView) Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get()
				.findViewById(R.id.title1);
		// Building the screen from the received intent checks that its extras are enough to load
		// the pushed article.
		AppSupport.idleUntil(() -> title.getText().toString().contains("IT业界 3"));

		AppSupport.network(ConnectivityManager.TYPE_WIFI, false);
		// The same id with the network down leads to the main screen, not to the article.
		Intent main = tap("{\"id\":\"86003\"}");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
