/*
 * Reads four saved settings into public static fields when the process starts, then starts JPush
 * and sets up the process-wide ImageLoader. Other code can then read isDownImageAt2G, articleflag,
 * ListAuto and isBrowse without opening preferences. Nothing in this class writes these statics
 * back to preferences. The image cache goes to a named directory on external storage when it is
 * mounted, and to the app's own cache directory when it is not.
 */
package com.elnotro;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sysanor.bytenews.constants.FileName;

import java.io.File;

public class ElnoTroApplication extends Application {
	public static boolean isDownImageAt2G = false;
	public static boolean ischecknewapp = true;
	public static String isBrowse;
	public static boolean articleflag = false;
	public static boolean ListAuto = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Mode 0 is Context.MODE_PRIVATE. Missing keys fall back to the defaults given below, so
		// on a fresh install the three flags are false and isBrowse is an empty string, never
		// null.
		SharedPreferences push_prefs = getSharedPreferences("pushSP", 0);
		SharedPreferences isbrowse_prefs = getSharedPreferences("isBrowse", 0);
		isDownImageAt2G = push_prefs.getBoolean("image_2g_defu", false);
		articleflag = push_prefs.getBoolean("articledetails", false);
		ListAuto = push_prefs.getBoolean("listauto", false);
		isBrowse = isbrowse_prefs.getString("articlebrowse", "");
		JPushInterface.init(this);
		JPushInterface.setDebugMode(false);

		this.initImageLoader(this.getApplicationContext());
	}

	private void initImageLoader(Context context) {

		File cacheDir = null;
		// The storage state is checked once at start-up. If the card is mounted later, the process
		// keeps using the directory chosen here.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
		    cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),FileName.FILE_IMAGE_CACHE); 
		    StorageUtils.getCacheDirectory(context);
		} else {  
			cacheDir = StorageUtils.getIndividualCacheDirectory(context);
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.memoryCacheExtraOptions(400, 800)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		// ImageLoader.getInstance() returns a singleton, so every later image request in the
		// process uses this configuration.
		ImageLoader.getInstance().init(config);

	}

}
