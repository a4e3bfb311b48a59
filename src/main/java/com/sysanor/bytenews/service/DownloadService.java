/*
 * Downloads one APK from the URL in the start intent, shows progress in an ongoing notification,
 * and opens the system installer when it finishes. onStart posts the notification and starts a
 * worker thread that runs startDownload. The worker writes the stream to fileDir plus fileName and
 * posts progress messages to handler, which is the only code that edits the notification or stops
 * the service. onDestroy sets the volatile cancelled flag, which the worker checks between reads;
 * a cancelled or failed run makes the handler remove the notification.
 */
package com.sysanor.bytenews.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.elnotro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {

	/**
	 * 1000 × 60 × 3 = 180,000 ms, so a connection attempt may wait three minutes before
	 * URLConnection throws.
	 */
	public static final int CONNECT_TIMEOUT = 1000 * 60 * 3;

	public static final int READ_TIMEOUT = 1000 * 60 * 3;
	/**
	 * 文件存储
	 */
	private String fileDir;
	/**
	 * 文件名称
	 */
	private String fileName;
	/**
	 * 通知栏
	 */
	private NotificationManager mNotificationManager = null;
	/**
	 * 通知
	 */
	private Notification mNotification = null;
	/**
	 * 通知栏标识
	 */
	private static final int NOTIFY_ID = 0;
	/**
	 * 文件大小
	 */
	private int fileTotalSize = 0;

	/**
	 * 下载大小
	 */
	private int fileDownloadSize = 0;

	private Context mContext = this;

	/**
	 * Set by onDestroy on the main thread and by the worker, and read by the worker's loops;
	 * volatile so each side sees the other's write.
	 */
	private volatile boolean cancelled;

	/**
	 * Picks the download root once per instance: the external storage root when it is mounted,
	 * otherwise a path under the data directory. fileName begins with a slash and is appended to
	 * this root both for writing and for the install URI.
	 */
	public DownloadService() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				fileDir = Environment.getExternalStorageDirectory()
						.getCanonicalPath();
			} else {
				fileDir = Environment.getDataDirectory().toString()
						+ File.separator + "data" + File.separator
						+ "com.elnotro";
			}

			fileName = "/myElnotro/elnotro.apk";

			System.out.println("下载路径" + fileDir);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);

		int icon = R.drawable.ic_launcher; // 通知图标
		final CharSequence tickerText = "开始下载比特新闻"; // 状态栏显示的通知文本提示
		long when = System.currentTimeMillis();
		// A new notification is built on every start and posted under the single NOTIFY_ID, so it
		// replaces any one already shown.
		mNotification = new Notification(icon, tickerText, when);
		// 放置在"正在运行"栏目中
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification);
		mNotification.contentView = contentView;

		Intent intnt = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intnt, PendingIntent.FLAG_UPDATE_CURRENT);
		// 指定内容意图
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(NOTIFY_ID, mNotification);

		// Each start runs its own thread, and all such threads share the counters, the cancelled
		// flag and the notification.
		new Thread() {
			public void run() {
				startDownload(intent.getStringExtra("url"));
			}
		}.start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The worker stops only at its next check of cancelled, so a blocked read runs on until it
		// returns or times out.
		this.cancelled = true;
	}

	/**
	 * what 0 removes the notification and stops the service; what 1 carries a percent in arg1.
	 */
	private Handler handler = new Handler() {

		// Last percent drawn. Starting at -1 lets the first message, rate 0, through, while
		// repeats of the same percent from many 4 KB reads are skipped.
		private int temp_date = -1;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mNotificationManager.cancel(NOTIFY_ID);
				stopSelf();
				break;
			case 1:
				int rate = msg.arg1;
				if (rate != temp_date) {
					if (rate < 100) {
						// 更改通知栏的内容
						RemoteViews contentView = mNotification.contentView;
						contentView.setTextViewText(R.id.notificationTitle,
								"正在下载比特新闻");
						contentView.setTextViewText(R.id.notificationPercent, rate + "%");
						contentView.setProgressBar(R.id.notificationProgress, 100, rate,
								false);
					} else {
						// 通知设为可清除并安装新的Apk应用
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
						mNotification.contentView = null;
						Intent intent = new Intent();
						PendingIntent contentIntent = PendingIntent
								.getActivity(mContext, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);

						mNotification.setLatestEventInfo(mContext, "下载完成",
								"文件已下载完毕", contentIntent);
						// FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its
						// own to start an activity in.
						Intent installIntent = new Intent(
								Intent.ACTION_VIEW);
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent
								.setDataAndType(
										Uri.fromFile(new File(fileDir
												+ fileName)),
										"application/vnd.android.package-archive");
						// 下载完成后自动安装下载完的应用
						startActivity(installIntent);

					}
					mNotificationManager.notify(NOTIFY_ID, mNotification);
					// The completion notification is posted before stopSelf, so it stays after the
					// service ends.
					if (rate >= 100) {
						stopSelf();
					}
					temp_date = rate;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开始下载
	 * 
	 * @param url_str
	 */
	private void startDownload(String url_str) {
		// A pass that ends below 100 percent without being cancelled makes the outer loop repeat
		// the whole request. Each pass reopens the file without append, so it starts again from
		// byte zero.
		this.cancelled = false;
		int rate = 0;
		while (!cancelled && rate < 100) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(url_str);
				// 打开URL链接
				URLConnection conn = url.openConnection();
				// 设置读取超时间为READ_TIMEOUT
				conn.setReadTimeout(READ_TIMEOUT);
				// 设置超时间为CONNECT_TIMEOUT
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				// 打开连接
				conn.connect();
				// 获得网络输入流
				is = conn.getInputStream();
				// 获得文件大小
				fileTotalSize = conn.getContentLength();
				// A length of 0 or less, which includes the -1 returned when the server sends
				// none, gives no base for a percent, so the download is dropped.
				if (fileTotalSize > 0 && is != null) {
					// 获得文件对象
					String fp = fileDir + fileName;
					File file = new File(fp);
					// 创建文件目录
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					// 创建文件
					if (!file.exists())
						file.createNewFile();
					// 获得文件输出流
					fos = new FileOutputStream(file.getAbsolutePath());
					// 定义read()方法每次返回的字节数
					byte[] buf = new byte[1024 * 4];
					int numread;
					// Percent of the declared length: 2,048,000 of 4,096,000 bytes gives 0.5 × 100
					// = 50. Only multiples of 5 are posted.
					fileDownloadSize = 0;
					// 循环使用read()读取数据
					while (!cancelled && (numread = is.read(buf)) != -1) {
						// 将网络中读取到的内容写到文件中
						fos.write(buf, 0, numread);
						// 获得下载数量
						fileDownloadSize += numread;
						// 计算当前下载进度
						rate = (int) (((float) fileDownloadSize / (float) fileTotalSize) * 100);
						// 进度为5的倍数时更新通知栏
						if (rate % 5 == 0) {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.arg1 = rate;
							handler.sendMessage(msg);
						}
					}
				} else {
					// 无法获得文件大小时结束下载
					cancelled = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An error ends the download (else the loop retried forever) and clears the notification.
				cancelled = true;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Sent only below 100 percent, so a finished download keeps its completion notice while a
		// cancelled, failed or sizeless one loses it.
		if (cancelled && rate < 100) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

}
