/*
 * Reads the catalog JSON text on a background thread and hands the parsed object to the UI thread.
 * It uses the cache file product_libhomepage.txt, or the asset of the same name when no cache file
 * exists, and waits 1.5 seconds before posting a CatalogDeliverTask. The context must be an
 * Activity, because it is cast to one to reach runOnUiThread. On any failure the stack trace is
 * printed and the callback is never called.
 */
package com.sysanor.bytenews.util;

import android.app.Activity;
import android.content.Context;

import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/** class to load catalog from the cache file, or from assets if there is none
 * 
 */
class CatalogLoadTask implements Runnable {
	private final Context context;
	private final I_get_product_catalog callback;



	CatalogLoadTask(Context context,I_get_product_catalog callback) {
		this.context = context;
		this.callback = callback;
	}

	public void run() {
		// This is the same file that VolleyCallBackUtils.get_product_catalog rewrites after each
		// successful network fetch, so the cache overrides the bundled asset once written.
		File file = new File(context.getCacheDir(), "product_libhomepage.txt");
		InputStream is = null;
		if (file.exists()) {
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			try {
				is = context.getAssets().open("product_libhomepage.txt");

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[20 * 1000];
		try {
			// Reads the whole source in chunks of at most 20,000 bytes.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			// Decodes with the platform default charset, the same charset the cache writer uses
			// with getBytes.
			String result = os.toString();
			JSONObject object = new JSONObject(result);
			// Delays delivery by 1500 ms; this blocks only this worker thread, not the UI thread.
			Thread.sleep(1500);
			((Activity) context).runOnUiThread(new CatalogDeliverTask(this,
					callback, object, os));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// is stays null if the file or asset could not be opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}// class
