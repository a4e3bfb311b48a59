/*
 * Runs the same start-up as ElnoTroApplication: it reads the same preferences into the same five
 * statics, starts JPush and configures the ImageLoader. Before any of that, it installs a handler
 * on the thread running onCreate that prints the uncaught throwable and then kills the process.
 * Because the handler is set on that one thread, exceptions on other threads still go to their own
 * handler or the default one.
 */
package com.elnotro;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sysanor.bytenews.constants.FileName;

import java.io.File;

public class ElnoTroApplication_ extends Application {
	public static boolean isDownImageAt2G=false ;
	public static boolean ischecknewapp = true;
	public static String  isBrowse;
	public static boolean articleflag=false;
	public static boolean ListAuto = false;
	@Override  
    public void onCreate() { 
		
		// This message is printed before the handler is installed.
		System.out.println("创建捕获异常线程");

	    // 异常Handler 也是我们需要实现的一个侦听UncaughtExceptionHandler接口的类  
	    Thread.currentThread().setUncaughtExceptionHandler(new MyExceptionHandler());  
	     
	  
	    // The handler is set before super.onCreate, so an exception thrown by the rest of this
	    // method on this thread already reaches MyExceptionHandler.
	    super.onCreate();
	    
	    // Reads the same preference files and keys as ElnoTroApplication. The statics are filled
	    // once per process.
	    SharedPreferences push_prefs  =  getSharedPreferences("pushSP", 0);
	    SharedPreferences isbrowse_prefs  =  getSharedPreferences("isBrowse", 0);
	    // The defaults match ElnoTroApplication: false for each flag and an empty string for
	    // isBrowse.
	    isDownImageAt2G=push_prefs.getBoolean("image_2g_defu", false);
	    articleflag=push_prefs.getBoolean("articledetails", false);
	    ListAuto=push_prefs.getBoolean("listauto", false);
	    isBrowse=isbrowse_prefs.getString("articlebrowse", "");
	    JPushInterface.init(this);
	    JPushInterface.setDebugMode(false);
	    
		this.initImageLoader(this.getApplicationContext());

	}
	
	  /**
	   * Inner, non-static class, so each instance keeps a reference to the application object that
	   * created it.
	   */
	  private class MyExceptionHandler implements Thread.UncaughtExceptionHandler {  
  
	        @Override
	        public void uncaughtException(Thread thread, Throwable ex) {  
	            System.out.println("发生了异常，但是被哥给捕获了。。");  
	            ex.printStackTrace();  
	            // Logs under the tag APPEXIT with an empty message, so only the tag marks the exit
	            // in logcat.
	            Log.i("APPEXIT", "");
				int pid = android.os.Process.myPid();
				// Killing its own pid ends every thread in the process at once. Nothing after this
				// call runs.
				android.os.Process.killProcess(pid);
	        }  

	    }
	
	private void initImageLoader(Context context){
		File cacheDir = null;  
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
          //设置Image的存放路径  
            cacheDir =StorageUtils.getOwnCacheDirectory(getApplicationContext(),FileName.FILE_IMAGE_CACHE);
            StorageUtils.getCacheDirectory(context);
      } else {  
          // Used when external storage is not mounted, so images still get a disc cache inside the
          // app's private storage.
          cacheDir =StorageUtils.getIndividualCacheDirectory(context);  
        }
	      // Uses the same settings as ElnoTroApplication: 400x800 memory limit, one size per
	      // image, MD5 file names, unlimited disc cache and LIFO order.
	      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	    			context)
	    			.threadPriority(3)
	    			.memoryCacheExtraOptions(400, 800)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
	    			.discCache(new UnlimitedDiscCache(cacheDir))
	    			.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
	    			.build();
        // Initialize ImageLoader with configuration.
           ImageLoader.getInstance().init(config);
   }

}
