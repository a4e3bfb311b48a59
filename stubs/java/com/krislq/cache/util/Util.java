// Stand-in for the cache library's Util: only the external storage path Constants builds on.
package com.krislq.cache.util;

import android.os.Environment;

public class Util {
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
