package com.elnotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not part of the test run): {@code mvn -q test -Dtest=StartApp} launches the launcher
 * activity with the stand-in server up, runs the splash, follows to the screen it opens, prints
 * that screen's texts and writes a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppSupport.online();
		Intent launch = AppSupport.context().getPackageManager()
				.getLaunchIntentForPackage(AppSupport.context().getPackageName());
		Activity splash = Robolectric.buildActivity(activityClass(launch.getComponent()), launch).setup().get();
		System.out.println("Started " + splash.getClass().getSimpleName());
		AppSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = AppSupport.nextStarted(splash);
		Activity screen = Robolectric.buildActivity(activityClass(next.getComponent()), next).setup().get();
		AppSupport.idleUntil(() -> true);
		File png = png(screen.getWindow().getDecorView());
		List<String> shown = new ArrayList<String>();
		onScreen(screen.getWindow().getDecorView(), shown);
		System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + shown);
		System.out.println("PNG " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(ComponentName component) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(component.getClassName());
	}

	/** The texts drawn within the screen (a pager's next page lies beside it). */
	private static void onScreen(View view, List<String> out) {
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				onScreen(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Lays the view out at a phone's size and draws it into target/start.png. */
	private static File png(View view) throws Exception {
		int width = 480, height = 800;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
