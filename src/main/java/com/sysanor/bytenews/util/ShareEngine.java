/*
 * Shares a text with an optional image to the SinaWeibo or TencentWeibo platform through ShareSDK,
 * and toggles the authorization of those accounts. The share methods resolve the image URL to a
 * local file with FileUtils, attach a listener, then call share. The bind methods either remove an
 * existing account or attach a listener and call authorize. Listener callbacks move to the UI
 * thread with runOnUiThread before any toast is shown or the share-finished callback runs. A
 * single eagerly created instance is reached through getSingleInstance.
 */
package com.sysanor.bytenews.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.sysanor.bytenews.callbacks_interface.I_ShareFinished;
import com.sysanor.bytenews.callbacks_interface.ShareEngineCallBack;

import java.util.HashMap;

public class ShareEngine {
	private static ShareEngine mShareEngine = new ShareEngine();

	private ShareEngine() {

	}

	public static ShareEngine getSingleInstance() {
		if (mShareEngine == null) {
			mShareEngine = new ShareEngine();
		}
		return mShareEngine;
	}

	/**
	 * FileUtils downloads on this thread when the picture is not yet cached. If it returns an
	 * empty path, the text is shared without an image.
	 */
	public void doTencentShare(String image, String msg,
			final Activity activity, final I_ShareFinished shareFinished) {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.setText(msg);
		if (!TextUtils.isEmpty(image)) {
			String imagepath = FileUtils.getPicPathByUrl(image);
			if (!TextUtils.isEmpty(imagepath)) {
				sp.setImagePath(imagepath);
			}
		}
		Platform tencent_platform = ShareSDK.getPlatform(TencentWeibo.NAME);
		// The listener is set before share so this call's result reaches it. Only onComplete
		// invokes shareFinished, which has no null check, so callers must pass one.
		tencent_platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享失败", activity);
					}

				});
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("腾讯微博分享成功", activity);
						shareFinished.onShareComplete();
					}

				});
			}

			@Override
			public void onCancel(Platform platform, int arg1) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享取消", activity);
					}

				});
			}
		});
		tencent_platform.share(sp);
	}

	public void doSinaShare(String image, String msg, final Activity activity,
			final I_ShareFinished i_shareFinished) {

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		String imagePath = "";
		if (!TextUtils.isEmpty(image)) {
			imagePath = FileUtils.getPicPathByUrl(image);
		}
		if (!TextUtils.isEmpty(imagePath)) {
			// getPicPathByUrl runs again for the same URL. The file is cached by then, so this
			// call returns the stored path.
			sp.setImagePath(FileUtils.getPicPathByUrl(image));
		}
		sp.setText(msg);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享失败", activity);
					}
				});
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("新浪微博分享成功", activity);
						i_shareFinished.onShareComplete();
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享取消", activity);
					}
				});
			}
		});
		weibo.share(sp);
	}

	/**
	 * Toast.makeText needs the UI thread, which is why every listener wraps its call in
	 * runOnUiThread.
	 */
	private void showToast(String text, Activity activity) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Toggles the SinaWeibo binding. An authorized platform has its account removed and the
	 * callback is told at once, with no toast. Otherwise authorize starts, and the listener
	 * reports the outcome.
	 */
	public void BindOrUnBindSina(final Activity activity,
			final ShareEngineCallBack callback) {
		Platform sinaPlatform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		boolean valid = sinaPlatform.isValid();
		if (valid) {
			sinaPlatform.removeAccount();
			if (callback != null) {
				callback.onValidToInValid();
			}

		} else {
			sinaPlatform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "新浪微博授权错误",
									Toast.LENGTH_SHORT).show();
						}
					});

				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					// After authorization, the user name and id are read from the platform's
					// stored account data. With a callback, they are passed to it directly on the
					// thread that runs onComplete, not through runOnUiThread. Without a callback,
					// they are saved in the ShareInfo preferences under sinaUser and sinauserUid.
					String username = platform.getDb().getUserName();
					String userid = platform.getDb().getUserId();
					if (callback != null) {
						callback.onInValidToValid(username, userid);
					} else{
						activity.getSharedPreferences("ShareInfo",
								Context.MODE_PRIVATE).edit().putString("sinaUser", username)
								.putString("sinauserUid",userid).commit();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "新浪微博授权成功",
									Toast.LENGTH_SHORT).show();
						}

					});
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "新浪微博用户授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			sinaPlatform.authorize();
		}
	}

	/**
	 * Performs the same toggle as BindOrUnBindSina, for TencentWeibo.
	 */
	public void BindOrUnBindTencent(final Activity activity,
			final ShareEngineCallBack callback) {
		Platform tencentPlatform = ShareSDK.getPlatform(activity,
				TencentWeibo.NAME);
		boolean valid = tencentPlatform.isValid();
		if (valid) {
			tencentPlatform.removeAccount();
			if (callback != null) {
				callback.onValidToInValid();
			}
		} else {
			tencentPlatform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int arg1, Throwable arg2) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "腾讯微博授权错误",
									Toast.LENGTH_SHORT).show();
						}
					});

				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					String username = platform.getDb().getUserName();
					String userid = platform.getDb().getUserId();
					if (callback != null) {
						callback.onInValidToValid(username, userid);
					} else {
						// Without a callback, the account is stored in ShareInfo under tencentUser
						// and tencentuserUid; these keys differ from the Sina ones, so both
						// bindings can be kept at once.
						activity.getSharedPreferences("ShareInfo",
								Context.MODE_PRIVATE).edit().putString("tencentUser", username)
								.putString("tencentuserUid",userid).commit();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "腾讯微博授权成功",
									Toast.LENGTH_SHORT).show();
						}

					});
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "腾讯微博用户授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			tencentPlatform.authorize();
		}
	}

}
