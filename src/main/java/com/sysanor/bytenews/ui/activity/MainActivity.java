/*
 * Hosts the main screen: a sliding menu around one fragment container, with NewsListFragment shown
 * first. On creation it fetches detail-ad settings into the "AdConfig" preferences in the
 * background and starts ShareSDK. It checks for an update once per process, guarded by a static
 * application flag, and starts a thread that loads search hot words into the static btnlist.
 * GetInfo fetches version info, handler() stores it in the "data" preferences, and isTheLatest
 * decides whether a dialog offers DownloadService. onChange maps menu positions either to activity
 * launches or to fragment swaps, and a double back press within 2 seconds exits.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.sysanor.bytenews.bean.Info;
import com.sysanor.bytenews.callbacks_interface.MenuIntemClickListener;
import com.sysanor.bytenews.constants.Urls;
import com.sysanor.bytenews.service.DownloadService;
import com.sysanor.bytenews.ui.BaseActivity;
import com.sysanor.bytenews.ui.fragment.NewsListFragment;
import com.sysanor.bytenews.ui.fragment.ProductLibFragment;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuBiteWatchActivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuCaigouAcitivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuDahuaItActivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuItbigthingAcitivity;
import com.sysanor.bytenews.ui.rigth.activity.RightMenuJiluChinaActivity;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ByteParser;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements MenuIntemClickListener {

	/**
	 * True while the update dialog is on screen; GetInfo sets it and both dialog buttons clear it.
	 */
	public boolean isHasDialog ;
	private SharedPreferences preferences;
	
	
	/**
	 * Static and written from SearchItemBtnThread's worker thread, so readers may see null until
	 * that thread assigns it.
	 */
	public static List<String> btnlist;//搜索热点
	/**
	 * The same separator joins keywords when saving and splits them when loading; changing it
	 * orphans lists already cached.
	 */
	private final String S="@#";
	/**
	 * Back-press state: whether a first press happened, and its down time in milliseconds.
	 */
	private boolean isBack=false;
	private long downTime;
	
	private SharedPreferences.Editor sharedata;

	private NewsListFragment homePager;
	
	private ProductLibFragment product_lib_Activity;//厂商信息库
	
	private RightMenuJiluChinaActivity jiluChinaActivity;//右侧的记录中国
	private RightMenuDahuaItActivity dahuaItActivity;//右侧的大话IT
	private RightMenuCaigouAcitivity caigouAcitivity;//右侧的采购屋
	private RightMenuItbigthingAcitivity itbigthingAcitivity;//右侧的IT大事记
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		initDetailAd();
		ShareSDK.initSDK(this);

		super.setContentView(R.layout.leftactivitybytewatch_layout);
		ActivityManager.getInstance().addActivity(this);

		homePager = new NewsListFragment();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment, homePager);
		transaction.commitAllowingStateLoss();
		// Must be assigned before the thread below starts, because SearchItemBtnThread reads it.
		preferences=getSharedPreferences("search_hostory", Context.MODE_PRIVATE);

		// The static flag is cleared before the check, so later MainActivity creations in the same
		// process skip it.
		if (ElnoTroApplication.ischecknewapp) {
			ElnoTroApplication.ischecknewapp = false;
			System.out.println("检测版本更新....");
			getUpdateInfo();
		}
		
		 new Thread(new SearchItemBtnThread()).start();//请求搜索界面热点词
	}

	private void initDetailAd(){
				
		// Only doInBackground is overridden; it writes the preferences off the main thread and its
		// null result is unused.
		new AsyncTask<String, Void, String>(){

			@Override
			protected String doInBackground(String... urls) {
				
				String json = HttpUtils.getURIData(urls[0], null);
				String html="";
				if (json!=null){
					JSONObject jo;
					try {
						jo = new JSONObject(json);
						// Only a "succ" result yields html. A null response, another result, a
						// missing key or a JSON error all leave html empty, so the ad flag is
						// stored as false.
						if (jo.getString("result").equals("succ")){
							html = jo.getJSONObject("list").getString("html");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}
				if (!TextUtils.isEmpty(html)){
					getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putBoolean("ad_news_detail", true).putString("ad_news_detail_js", html).commit();
				}else{
					getSharedPreferences("AdConfig", Context.MODE_PRIVATE).edit().putBoolean("ad_news_detail", false).commit();
				}
				return null;
			}
			
		}.execute("http://api.example/cms/ad_v2.php?key=63");
	}
	@Override
	public void onChange(int position) {

		// A transaction is begun for every position but committed only in the fragment cases 8 to
		// 14; activity launches leave it uncommitted.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		switch (position) {
		case 0:
			Intent intent=new Intent(this,MyPushActivity.class);
			startActivity(intent);
			 break;
		case 1:
			Intent intent1=new Intent(this,ShouCangActivity.class);
			startActivity(intent1);
			 break;
		case 2:
			// Offline download opens only when external storage is mounted; otherwise only a toast
			// appears.
			String state = Environment.getExternalStorageState(); 
			if(state.equals(Environment.MEDIA_MOUNTED)){
				Intent intent2=new Intent(this,OfflineDownloadActivity.class);
				startActivity(intent2);
			}else{
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			Intent intent3=new Intent(this,RecommendedApplicationActivity.class);
			startActivity(intent3);
			 break;
		case 4:
			 Intent intent4=new Intent(this,SettingActivity.class);
			 startActivity(intent4);
			 break;
		case 5:
			 Intent intent5=new Intent(this,AboutActivity.class);
			 startActivity(intent5);
			 break;
		case 6:
			 Intent intent6=new Intent(this,SearchActivity.class);
			 startActivity(intent6);
			 break;
			 
		case 8:
			getSlidingMenu().showContent();

			NewsListFragment newsListFragment = new NewsListFragment();
			transaction.replace(R.id.fragment, newsListFragment);
			transaction.commitAllowingStateLoss();

			break;
		case 9:
			getSlidingMenu().showContent();

			//右侧的比特观察
			RightMenuBiteWatchActivity biteWatchActivity = new RightMenuBiteWatchActivity();
			transaction.replace(R.id.fragment, biteWatchActivity);
			transaction.commitAllowingStateLoss();
			break;

		case 10:
			getSlidingMenu().showContent();

			jiluChinaActivity = new RightMenuJiluChinaActivity();
			transaction.replace(R.id.fragment, jiluChinaActivity);
			transaction.commitAllowingStateLoss();
			break;
		case 11:
			getSlidingMenu().showContent();

			dahuaItActivity = new RightMenuDahuaItActivity();
			transaction.replace(R.id.fragment, dahuaItActivity);
			transaction.commitAllowingStateLoss();
			break;
		case 12:
			getSlidingMenu().showContent();

			caigouAcitivity = new RightMenuCaigouAcitivity();
			transaction.replace(R.id.fragment, caigouAcitivity);
			transaction.commitAllowingStateLoss();
			break;
			
		case 13:
			getSlidingMenu().showContent();

			itbigthingAcitivity = new RightMenuItbigthingAcitivity();
			transaction.replace(R.id.fragment, itbigthingAcitivity);
			transaction.commitAllowingStateLoss();
			break;
		case 14:
			getSlidingMenu().showContent();

			// The tag lets onActivityResult find this fragment. Plain commit() throws
			// IllegalStateException if the activity state is already saved, unlike the other
			// cases.
			product_lib_Activity=new ProductLibFragment();
			transaction.replace(R.id.fragment, product_lib_Activity,"product_lib_Activity");
			transaction.commit();
			break;
			default:
				break;

		}
	}
	
	private void getUpdateInfo(){
		
		new GetInfo().execute();
		
	}
	
	
	/**
	 * Compares dot-separated versions part by part as numbers, treating missing parts as 0, and
	 * returns true when the client is equal or newer. For "1.2.10" against "1.2.9", 10 > 9 gives
	 * true; "1.2" equals "1.2.0"; "1.3" against "1.10" gives 3 < 10, so false.
	 */
	static boolean isTheLatest(String clientVerson,String webVerson){
		String[] clientParts = clientVerson.split("\\.");//本客户端的版本
		String[] webParts = webVerson.split("\\.");//从服务端获取到的版本
		
		for (int i = 0; i < Math.max(clientParts.length, webParts.length); i++) {
			long c = i < clientParts.length ? versionPart(clientParts[i]) : 0;
			long w = i < webParts.length ? versionPart(webParts[i]) : 0;
			if (c != w) {
				return c > w;
			}
		}
		return true;
	}
	
	private static long versionPart(String part){
		// Drops everything from the first non-digit: "3beta" becomes "3", while "beta" or ""
		// becomes empty and parses to 0, as does a value too long for a long.
		String digits = part.trim().replaceAll("\\D.*", "");
		try {
			return Long.parseLong(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * 开启下载
	 */
	private void setupDownloadThread(String url) {
		// DownloadService receives the download address through the "url" extra.
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("url", url);
		System.out.println("url==" + url);
		startService(intent);
	}

	/**
	 * Always overwrites the stored version and download URL. The start image URL is written only
	 * when non-empty and different from the stored one.
	 */
	public void handler(Info info) {

		// 表示版本
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();

		sharedata.putString("version", info.getVersion());
		sharedata.putString("version_url", info.getDownload());
		sharedata.commit();

		// 启动图片路径
		if (info.getBackgroundUrl() != null
				&& info.getBackgroundUrl().length() > 0) {

			String local_img = getSharedPreferences("data",
					Context.MODE_PRIVATE).getString("index_img", "");
			if (!local_img.equals(info.getBackgroundUrl())) {
				sharedata = getSharedPreferences("data", Context.MODE_PRIVATE)
						.edit();
				sharedata.putString("index_img", info.getBackgroundUrl());
				sharedata.commit();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// While the sliding menu is showing, back is handed straight to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {
			if (!isBack) {
				Toast.makeText(this, "再按一次退出 ", Toast.LENGTH_SHORT).show();
				downTime = event.getDownTime();
				isBack = true;
				return flag;
			} else {
				// Down times are in milliseconds. With a first press at 10000, a second at 11500
				// exits, but one at 12500 shows the toast again and restarts the window.
				if (event.getDownTime() - downTime > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					downTime = event.getDownTime();
					return flag;
				} else {

					// Closes the activities tracked by ActivityManager, then ends the process.
					ActivityManager.getInstance().exit();
					android.os.Process.killProcess(android.os.Process.myPid());
					this.finish();
				}
			}
		}
		 flag = super.onKeyDown(keyCode, event);

		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//将返回结果转交给产品库界面
		ProductLibFragment  frag=(ProductLibFragment) this.getSupportFragmentManager().findFragmentByTag("product_lib_Activity");
		if(frag!=null){
			frag.onActivityResultCallBack(requestCode, resultCode, data);	
		}
	}
	
	/**
	 * 保存按钮关键字
	 */
	private void saveKeyWord(){
		
		// Each keyword is followed by the separator, e.g. ["a","b"] becomes "a@#b@#"; split drops
		// the trailing empty piece, so the list round-trips.
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<btnlist.size();i++){
			
			sb.append(btnlist.get(i));
			sb.append(S);
		}
		
		String str=sb.toString();
		System.out.println("saveKeyWord()打印的值"+str);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("searchnew", str);
		editor.commit();
	}
	class GetInfo extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// onPostExecute handles a null result by doing nothing.
			String result = HttpUtils.getURIData(Urls.INFO, null);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Info info = null;
			if(result != null){
				info = ByteParser.getInfo(result);
				if (info != null) {
					// info对象不等于null,走验证版本的方法
					handler(info);
					
					try {
						// A NameNotFoundException for this package is caught below, so no dialog
						// is shown.
						String clientVerson = getPackageManager().getPackageInfo(
								"com.elnotro", 0).versionName;
						// Reads back the version that handler() just stored; "0" if absent.
						String webVerson = getSharedPreferences("data",Context.MODE_PRIVATE).getString("version", "0");
						final String download = getSharedPreferences("data", Context.MODE_PRIVATE).getString("version_url", "");
						// An empty client version splits to one empty part that counts as 0, so
						// any web version with a non-zero part triggers the dialog.
						if(StringUtils.isEmpty(clientVerson)){
							clientVerson = "";
						}
						System.out.println(clientVerson+"---跟新---"+webVerson);	
						if(isTheLatest(clientVerson, webVerson)){
							isHasDialog = false;
						}else if(!isFinishing()){
							isHasDialog = true;
							// Non-cancelable, so it closes only through one of its two buttons.
							new AlertDialog.Builder(MainActivity.this).setTitle("更新提示").setMessage("目前有新的版本，您是否需要更新？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								 
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isHasDialog = false;
									setupDownloadThread(download);	
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isHasDialog = false;
									
								}
							}).setCancelable(false).create().show();
						}
						
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
	}
	
	class SearchItemBtnThread implements Runnable{
		String url ="http://api.example/cms/keywords.php?app_id=9";
		@Override
		public void run() {
			String jsonStr=HttpUtil.queryStringForGet(url);
			// The parser never returns null, so an empty list is what signals a failed fetch.
			btnlist=btnSearchParser(jsonStr);
			
			if (btnlist==null || btnlist.isEmpty()) {
				
				// Falls back to the cached string; when nothing is cached, the default placeholder
				// becomes the single keyword.
				String s=preferences.getString("searchnew", "无数据");
				System.out.println(s);
				String[] ss=s.split(S);
					System.out.println("ss的长度："+ss.length);
				
				
				btnlist=new ArrayList<String>();
				for(int i=0;i<ss.length;i++){
					btnlist.add(ss[i]);
				}
				
			} 
			
			// Whatever list was chosen is written back, so a fresh server list replaces the cache.
			saveKeyWord();
			
			
		}

	
	}
	
	
	/**
	 * 解析jsonString
	 * 裁剪后投放一个list便于配置Btn
	 * @param str
	 */
	private List<String> btnSearchParser(String str){
		// Never returns null: it is empty for null or empty input, a non-"succ" result, or any
		// JSON error, including a missing "result" or "list" key.
		List<String> list =new ArrayList<String>();
		if (str == null || str.equals("")) {
		}else{
			JSONObject jo;
			try {
				jo = new JSONObject(str);
				if (jo != null && jo.length() > 0) {
					if (jo.getString("result").equals("succ")) {
						JSONArray ja = jo.getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							list.add(ja.getString(i));
						}
					} else {
						Log.e("比特新闻", "解析result返回失败");
					}
				} else {
					Log.e("比特新闻", "解析不到Jsonobject为空");
				}
			} catch (JSONException e) {
				Log.e("比特新闻", "解析异常");
			}
		}
		
		return list;
		
		
		
	}
}
