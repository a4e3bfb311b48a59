/*
 * Builds a full-screen black ViewPager in code with one zoomable PhotoView page per url of the
 * "urlList" extra. Each page is created, added to the pager and filled through the shared
 * ImageLoader only when the pager asks for it, and is removed again when the pager drops it. The
 * "imagePos" extra picks the first page shown.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysanor.bytenews.util.ActivityManager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through the zoomable pictures of "urlList" (http:// or file:// urls), starting at
 * "imagePos" (1-based).
 */
public class ImageBrowsingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		// The page count is read from this list, so the intent must carry "urlList"; getCount
		// reads it with no null check.
		final ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urlList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is keyed by its own view, since instantiateItem returns the PhotoView
				// it added to the container.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(ImageBrowsingActivity.this);
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// ImageLoader fills the view asynchronously, so a page shows its picture some time
				// after the pager creates it.
				ImageLoader.getInstance().displayImage(urlList.get(position), photoView);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// imagePos 0 (picture not found) shows the first one.
		pager.setCurrentItem(getIntent().getIntExtra("imagePos", 1) - 1);
		setContentView(pager);
	}
}
