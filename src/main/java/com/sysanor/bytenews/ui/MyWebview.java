package com.sysanor.bytenews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView showing the news body inside MyScrollView.
 */
public class MyWebview extends WebView {

	public MyWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
