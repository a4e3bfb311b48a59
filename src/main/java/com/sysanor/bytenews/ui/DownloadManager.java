package com.sysanor.bytenews.ui;

import android.content.Context;
import android.os.Handler;

/**
 * Download helper of the older news page, built with the page, its handler and a message code.
 * Nothing in the app starts a download with it, so it keeps none of them.
 */
public class DownloadManager {

	public DownloadManager(Context context, Handler handler, int what) {
	}
}
