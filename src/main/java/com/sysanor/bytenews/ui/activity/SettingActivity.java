/*
 * Runs the news app's settings screen. It reads the saved toggles from the "pushSP" preferences
 * and the font size from "newssize", shows them on switches and labels, and writes every change
 * back, copying most of them into static fields on ElnoTroApplication. Cache clearing deletes the
 * picture and offline-download folders on a worker thread, then reports to SettingHandler on the
 * main looper: message 1 means success, 2 means failure. The version check fetches Urls.INFO in an
 * AsyncTask, saves the version data to the "data" preferences, compares it with the installed
 * version and can start DownloadService. initElemt must run before setListener, because the
 * listeners use the views and pushSP that it assigns.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.sysanor.bytenews.bean.Info;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.constants.Urls;
import com.sysanor.bytenews.service.DownloadService;
import com.sysanor.bytenews.ui.SwitchButton;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ByteParser;
import com.sysanor.bytenews.util.HttpUtils;
import com.weibo.sdk.android.util.ShowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class SettingActivity extends Activity {
	private RelativeLayout clearCache, rela_zhanghao, my_tuisong,
			rela_versions, rela_aboutme;
	private TextView set_text_size, setting_size;
	private SwitchButton switchButton, image_2g_switch, switch_articledetail,
			switch_listauto;
	private ImageView bangding, textsize, my_about;
	/**
	 * Built on the main looper so that the cache-clearing thread can post results that touch views
	 * and the dialog on the UI thread.
	 */
	private SettingHandler handler;
	private SharedPreferences preferences;
	/**
	 * editor holds a font-size choice that is not yet committed, and null means nothing was
	 * picked; sharedata is reused for edits to the "data" preferences.
	 */
	private SharedPreferences.Editor editor, sharedata;
	private ImageButton settingl_title_back;
	private Context context;
	/**
	 * Progress dialog shown during cache clearing; SettingHandler dismisses it when either result
	 * message arrives.
	 */
	private Dialog dialog;
	/**
	 * True only while the update prompt is on screen; both prompt buttons reset it.
	 */
	private boolean isHasDialog = false;

	private SharedPreferences pushSP;

	/**
	 * These defaults are replaced by the stored values in initElemt.
	 */
	private boolean push_defu = true;

	private boolean image_2g_defu = false;
	private boolean articledetails = false;
	private boolean listauto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置自定义titlebar
		super.setContentView(R.layout.my_setting_layout);

		context = getApplicationContext();
		ActivityManager.getInstance().addActivity(this);
		handler = new SettingHandler(Looper.getMainLooper());
		// Holds key "size": 0 is small, 1 is medium, anything else is large.
		preferences = getSharedPreferences("newssize", Context.MODE_PRIVATE);

		// The switches get their saved states in initElemt before any listener is attached, so
		// restoring them does not show toasts, call JPush or rewrite preferences.
		initElemt();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void setListener() {
		rela_zhanghao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						BangDingActivity.class);
				startActivity(intent);

			}
		});

		clearCache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleaning runs only when external storage is mounted; otherwise a short toast
				// (duration 0 is LENGTH_SHORT) is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					// These are the same two folders whose combined size initElemt shows in
					// set_text_size.
					final File file = new File(FileName.FILE_DIR
							+ File.separator + "picture");

					final File file2 = new File(FileName.offlineDownLoad());
					try {
						dialog = ShowDialog.getDialog(SettingActivity.this,
								R.style.dialog,
								R.layout.plun_dialog_layout);
						// Touching outside cannot dismiss the dialog, so it stays up until
						// SettingHandler handles the result.
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Both flags start false. If the first deletefile throws, the
								// second folder is not attempted and message 2 is sent. Message 1
								// needs both calls to return true.
								boolean isDeleteFile = false;
								boolean isDeleteFile2 = false;
								try {
									isDeleteFile = deletefile(file
											.getAbsolutePath());

									isDeleteFile2 = deletefile(file2
											.getAbsolutePath());
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (isDeleteFile && isDeleteFile2) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}

							}
						}).start();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} else {
					Toast.makeText(SettingActivity.this, "没插sd卡", 0).show();
				}

			}
		});
		my_tuisong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset so that pressing OK without picking an item commits nothing. Each pick
				// creates a fresh editor with the new index, so the last pick wins, and Cancel
				// throws it away.
				editor = null;
				int flag;
				// Turns the current label back into the index to preselect; any text other than
				// the small or medium label selects 2.
				if (setting_size.getText().equals("小号字体")) {
					flag = 0;
				} else if (setting_size.getText().equals("中号字体")) {
					flag = 1;
				} else {
					flag = 2;
				}

				new AlertDialog.Builder(SettingActivity.this)
						.setTitle("新闻字体大小")
						.setSingleChoiceItems(
								new String[] { "小号字体", "中号字体", "大号字体" }, flag,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										editor = preferences.edit();
										editor.putInt("size", which);
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (editor != null) {
											editor.commit();
										}
										// Reads the value back after the commit, defaulting to 1
										// (medium) when nothing was ever saved, so the label
										// always matches storage.
										int textSize = preferences.getInt(
												"size", 1);
										if (textSize == 0) {
											setting_size.setText("小号字体");
										} else if (textSize == 1) {
											setting_size.setText("中号字体");
										} else {
											setting_size.setText("大号字体");
										}

									}
								}).setNegativeButton("取消", null).show();

			}
		});
		settingl_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		switch_articledetail
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// Each branch copies the state into ElnoTroApplication.articleflag and
						// stores it under "articledetails" in pushSP.
						if (isChecked) {
							ElnoTroApplication.articleflag = true;
							Toast.makeText(SettingActivity.this, "隐藏文章详情工具栏",
									Toast.LENGTH_SHORT).show();
							// 保存是否隐藏工具栏
							Editor editor = pushSP.edit();
							editor.putBoolean("articledetails", true);
							editor.commit();

						} else {
							ElnoTroApplication.articleflag = false;

							Toast.makeText(SettingActivity.this, "锁定文章详情工具栏",
									Toast.LENGTH_SHORT).show();
							Editor editor = pushSP.edit();
							editor.putBoolean("articledetails", false);
							editor.commit();

						}
					}
				});

		switchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ishow) {
				// The choice is saved before JPush is called. Turning on resumes push and shows a
				// toast only when JPush reports it as stopped; turning off always stops push and
				// shows a toast.
				Editor editor = pushSP.edit();
				editor.putBoolean("push_defu", ishow);
				editor.commit();

				if (ishow) {
					if (JPushInterface.isPushStopped(context)) {
						JPushInterface.resumePush(context);
						Toast.makeText(SettingActivity.this, "推送开启",
								Toast.LENGTH_SHORT).show();

					}

				} else {

					JPushInterface.stopPush(context);
					Toast.makeText(SettingActivity.this, "推送关闭",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		image_2g_switch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isdown) {
						// No toast here; the value is stored and copied into
						// ElnoTroApplication.isDownImageAt2G.
						Editor editor = pushSP.edit();
						editor.putBoolean("image_2g_defu", isdown);
						editor.commit();
						ElnoTroApplication.isDownImageAt2G = isdown;

					}
				});

		switch_listauto
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isauto) {

						// Debug output of the switch state on standard out.
						System.out.println("kkkk--->"
								+ switch_listauto.isChecked());
						if (isauto) {
							ElnoTroApplication.ListAuto = true;
							Toast.makeText(SettingActivity.this, "自动加载文章列表",
									Toast.LENGTH_SHORT).show();
							Editor editor = pushSP.edit();
							editor.putBoolean("listauto", true);
							editor.commit();

						} else {
							ElnoTroApplication.ListAuto = false;

							Toast.makeText(SettingActivity.this, "手动加载文章列表",
									Toast.LENGTH_SHORT).show();
							Editor editor = pushSP.edit();
							editor.putBoolean("listauto", false);
							editor.commit();
						}
					}
				});

		rela_aboutme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);

			}
		});

		rela_versions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getUpdateInfo();

			}

			private void getUpdateInfo() {
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(SettingActivity.this, "后台检测版本更新中。。请稍后", 1)
						.show();
				// The request runs off the main thread in doInBackground, and the result is
				// handled on the UI thread in onPostExecute.
				new GetInfo().execute();
			}

			class GetInfo extends AsyncTask<String, String, String> {

				protected String doInBackground(String... params) {
					return HttpUtils.getURIData(Urls.INFO, null);
				}

				protected void onPostExecute(String result) {
					// A null response or an unparseable Info ends the check silently, with no
					// toast.
					if (result != null) {
						Info info = ByteParser.getInfo(result);
						if (info != null) {
							// The new version and download URL are saved first, so webVerson and
							// download read just below come from this response. Their defaults "0"
							// and "" apply only if nothing was stored.
							handler(info);
							try {
								// A NameNotFoundException for this package name is caught below,
								// and then no prompt is shown.
								String clientVerson = getPackageManager()
										.getPackageInfo("com.elnotro", 0).versionName;
								String webVerson = getSharedPreferences("data",
										Context.MODE_PRIVATE).getString(
										"version", "0");
								final String download = getSharedPreferences(
										"data", Context.MODE_PRIVATE)
										.getString("version_url", "");
								if (StringUtils.isEmpty(clientVerson))
									clientVerson = "";
								System.out.println(clientVerson + "---跟新---"
										+ webVerson);
								// The comparison is left to MainActivity.isTheLatest.
								if (isTheLatest(clientVerson, webVerson)) {
									Toast.makeText(SettingActivity.this,
											"已经是最新版本", Toast.LENGTH_SHORT)
											.show();
									isHasDialog = false;
								} else if (!SettingActivity.this.isFinishing()) {
									isHasDialog = true;
									new AlertDialog.Builder(SettingActivity.this)
											.setTitle("更新提示")
											.setMessage("目前有新的版本，您是否需要更新？")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialogInterface,
																int i) {
															dialogInterface
																	.dismiss();
															isHasDialog = false;
															setupDownloadThread(download);
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialogInterface,
																int i) {
															dialogInterface
																	.dismiss();
															isHasDialog = false;
														}
													})
											.setCancelable(false).create()
											.show();
								}

							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// Saves the version and download URL every time. It overwrites "index_img" only when
			// the response has a non-empty background URL that differs from the stored one; a null
			// or empty URL leaves the stored image as it is.
			public void handler(Info info) {
		
				sharedata = SettingActivity.this.getSharedPreferences(
						"data", Context.MODE_PRIVATE).edit();
				sharedata.putString("version", info.getVersion());
				sharedata.putString("version_url", info.getDownload());
				sharedata.commit();
				// 如果背景图片url不同则更新
				boolean needChange = info.getBackgroundUrl()!=null&&info.getBackgroundUrl().length()>0;
				if(needChange){
					String local_img = getSharedPreferences("data", Context.MODE_PRIVATE).getString("index_img", "");
					if(!local_img.equals(info.getBackgroundUrl())){
						sharedata = SettingActivity.this.getSharedPreferences(
								"data", Context.MODE_PRIVATE).edit();
						sharedata.putString("index_img", info.getBackgroundUrl());
						sharedata.commit();
					}
				}
			}

			// The download URL goes to DownloadService as the "url" extra.
			private void setupDownloadThread(String url) {
				Intent intent = new Intent(SettingActivity.this,
						DownloadService.class);
				intent.putExtra("url", url);
				System.out.println("url==" + url);
				startService(intent);
			}

			// Reports whether the update prompt is currently shown.
			public boolean getIsHasDialog() {
				return isHasDialog;
			}

		});

	}

	private void initElemt() {
		// All four toggles are read from "pushSP", the same file their listeners write to.
		pushSP = getSharedPreferences("pushSP", Context.MODE_PRIVATE);
		push_defu = pushSP.getBoolean("push_defu", true);
		articledetails=pushSP.getBoolean("articledetails", false);
		image_2g_defu = pushSP.getBoolean("image_2g_defu", true);
		listauto = pushSP.getBoolean("listauto", false);

		bangding = (ImageView) findViewById(R.id.my_lixian);
		clearCache = (RelativeLayout) findViewById(R.id.my_yingyong);
		textsize = (ImageView) findViewById(R.id.my_set);
		set_text_size = (TextView) findViewById(R.id.set_text_size);
		setting_size = (TextView) findViewById(R.id.setting_size);

		my_about = (ImageView) findViewById(R.id.my_about);
		switchButton = (SwitchButton) findViewById(R.id.push_switch);
		switchButton.setChecked(push_defu);

		image_2g_switch = (SwitchButton) findViewById(R.id.image_2g_switch);
		image_2g_switch.setChecked(image_2g_defu);
		
		switch_articledetail=(SwitchButton) findViewById(R.id.articledetail);
		switch_articledetail.setChecked(articledetails);
		
		switch_listauto=(SwitchButton) findViewById(R.id.listauto);
		switch_listauto.setChecked(listauto);

		rela_zhanghao = (RelativeLayout) findViewById(R.id.rela_zhanghao);
		my_tuisong = (RelativeLayout) findViewById(R.id.my_tuisong);
		rela_aboutme = (RelativeLayout) findViewById(R.id.rela_aboutme);
		rela_versions = (RelativeLayout) findViewById(R.id.rela_versions);
		settingl_title_back = (ImageButton) findViewById(R.id.settingl_title_back);

		// Uses the same mapping as the OK handler of the font dialog; the default 1 shows the
		// medium label.
		int textSize = preferences.getInt("size", 1);
		if (textSize == 0) {
			setting_size.setText("小号字体");
		} else if (textSize == 1) {
			setting_size.setText("中号字体");
		} else {
			setting_size.setText("大号字体");
		}

		File file = new File(FileName.FILE_DIR + File.separator + "picture");
		File file2 = new File(FileName.offlineDownLoad());
		try {
			// If sizing throws, the label keeps its layout text.
			Long l = getFileSize(file);
			Long l2 = getFileSize(file2);

			// Example: 1536 bytes in pictures and 0 in offline data gives 1536 / 1024 = 1.5, shown
			// as "1.50K".
			String size = FormetFileSize(l + l2);
			set_text_size.setText(size);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取得文件夹大小
	 */
	public long getFileSize(File f) throws Exception {
		// Adds file lengths recursively through subdirectories. listFiles returns null for a
		// missing path or a plain file, so such input gives 0 rather than the file's own length.
		long size = 0;
		File flist[] = f.listFiles();
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * 转换文件大小
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		// The pattern "#.00" always prints two decimals and drops a leading zero, so 0 bytes gives
		// ".00B" and 1048576 gives "1.00M".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 删除文件。可以是单个文件或文件夹
	 * 
	 * @param delpath
	 *            :要删除的文件路径名
	 */
	private boolean deletefile(String delpath) throws Exception {
		// Starts true and is ANDed with every failure, yet deletion goes on through the remaining
		// entries. Directories themselves are kept; only the files inside them, at any depth, are
		// removed.
		boolean result = true;
		try {
			File file = new File(delpath);
			// 当且仅当此抽象路径名表示的文件存在且 是一个目录时，返回 true
			if (!file.isDirectory()) {
				// A non-directory counts as done if delete succeeds or the file no longer exists,
				// so a path that is already missing returns true.
				result = file.delete() || !file.exists();
			} else if (file.isDirectory()) {
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File delfile = new File(delpath + "/" + filelist[i]);
					if (!delfile.isDirectory()) {
						result = (delfile.delete() || !delfile.exists()) && result;
					} else if (delfile.isDirectory()) {
						// Recursion empties subdirectories by the same rule, and their result
						// joins the overall flag.
						result = deletefile(delpath + "/" + filelist[i]) && result;
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Only FileNotFoundException is caught here; other exceptions pass to the caller,
			// where the cleaning thread treats them as failure.
			System.out.println("deletefile() Exception:" + e.getMessage());
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu StatService page tracking; onResume and onPause must stay paired.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private boolean isTheLatest(String clientVerson, String webVerson) {
		return MainActivity.isTheLatest(clientVerson, webVerson);
	}

	private class SettingHandler extends Handler {

		public SettingHandler(Looper Loop) {
			super(Loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// Dismissed only if still showing, because the same dialog field serves both
				// outcomes.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(SettingActivity.this, "缓存清理成功", 0).show();
				// The label is set to "0kb" directly instead of rescanning the folders.
				set_text_size.setText("0kb");
				break;
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// On failure the size label keeps its old value, even if some files were deleted.
				Toast.makeText(SettingActivity.this, "缓存清理失败", 0).show();
				break;
			}
		}
	}
}
