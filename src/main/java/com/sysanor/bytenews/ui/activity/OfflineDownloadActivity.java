/*
 * Lets the user pick news channels for offline download and runs the download on a worker thread
 * behind a progress dialog. onCreate reads the channel list from the local database and builds
 * lookup maps from channel title to feed URL and to storage path, then makes the dialog and views.
 * Tapping a row toggles its isTuijian value, swaps its check image, and adds or removes a
 * "title_newsId" key in download. The start button hands that list and both maps to an
 * OfflineDownloadThread, which reports back through OfflineDownHandler. The static
 * OfflineDownloadThread.flag is the shared cancel switch: it is cleared before each start and set
 * by the dialog's cancel button.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.task.OfflineDownloadThread;
import com.sysanor.bytenews.util.ActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章离线下载页面
 */
public class OfflineDownloadActivity extends Activity {

	private ListView offline_listview;
	private OfflineAdapter adapter;
	/**
	 * Channels from the database. The adapter holds this same list object, so changing isTuijian
	 * here changes what getView draws.
	 */
	private List<BtNews> listTitles;

	private OfflineDownHandler handler;
	private Dialog dialog;
	private TextView offline_down_dialog_title;
	private ProgressBar offline_down_dialog_progressbar;

	/**
	 * Selected channels as "title_newsId" strings in tap order; a second tap removes the first
	 * matching string.
	 */
	private List<String> download = new ArrayList<String>();

	/**
	 * Keyed by channel title; both maps hold the same ten titles.
	 */
	private Map<String, String> mapUrl;
	private Map<String, String> mapPath;

	private ImageButton cencle_download;

	private boolean flag = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.offlinedownload_layout);
		ActivityManager.getInstance().addActivity(this);
		// The database is open only long enough to read the list, then both the util and the
		// helper are closed.
		DBHelper bhelper = new DBHelper(this);
		DBUtil dbUtil = new DBUtil(bhelper.getReadableDatabase());
		listTitles = dbUtil.query(0);
		dbUtil.close();
		bhelper.close();
		for (int i = 0; i < listTitles.size(); i++) {
			// Drops any entry with this literal title so it is not offered for download.
			if (listTitles.get(i).getTitle().equals("IT业界大事件")) {
				listTitles.remove(i);
			}
		}
		// Bound to the main looper so messages from the download thread can update the dialog and
		// show toasts.
		handler = new OfflineDownHandler(Looper.getMainLooper());
		initUrl();
		createDialog();
		initElements();
		}

	/**
	 * Each title key appears in both maps, pairing a feed URL with the FileName path registered
	 * for that channel.
	 */
	private void initUrl() {
		mapUrl = new HashMap<String, String>();
		mapUrl.put("推荐", "http://api.news.example/cms/channel.php?apiId=73");
		mapUrl.put("比特观察", "http://api.news.example/cms/channel_more.php?apiId=75");
		mapUrl.put("大数据", "http://api.news.example/cms/channel_more.php?apiId=82");
		mapUrl.put("专题", "http://api.news.example/cms/special_subject.php?apiId=80");
		mapUrl.put("企业计算", "http://api.news.example/cms/channel.php?apiId=84");
		mapUrl.put("IT业界", "http://api.news.example/cms/channel.php?apiId=86");
		mapUrl.put("移动互联网", "http://api.news.example/cms/channel.php?apiId=88");
		mapUrl.put("信息化", "http://api.news.example/cms/channel.php?apiId=90");
		mapUrl.put("云计算", "http://api.news.example/cms/channel.php?apiId=92");
		mapUrl.put("终端设备", "http://api.news.example/cms/channel.php?apiId=94");

		mapPath = new HashMap<String, String>();
		mapPath.put("推荐", FileName.getActilePath());
		mapPath.put("比特观察", FileName.getBitewatchFragmentPath());
		mapPath.put("大数据", FileName.getBigdataFragmentPath());
		mapPath.put("专题", FileName.getZhuanTiFragmentPath());
		mapPath.put("企业计算", FileName.getBusinessCalculateFragmentPath());
		mapPath.put("IT业界", FileName.getUserCenterFragmentPath());
		mapPath.put("移动互联网", FileName.getMobileInternetFragmentPath());
		mapPath.put("信息化", FileName.getCommunicationFragmentPath());
		mapPath.put("云计算", FileName.getCloudComputingFragmentPath());
		mapPath.put("终端设备", FileName.getTerminalEquipmentFragmentPath());
	}

	private void initElements() {
		offline_listview = (ListView) findViewById(R.id.offline_listview);

		adapter = new OfflineAdapter(this, listTitles);
		offline_listview.setAdapter(adapter);
		ImageButton button = (ImageButton) findViewById(R.id.offdownload_title_back);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OfflineDownloadActivity.this.finish();
			}
		});

		offline_listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item from our adapter, then updates both the model and the row's
				// image. The change shows at once and also survives view recycling.
				BtNews btNews = (BtNews) adapter.getItem(position);
				RelativeLayout mrl = (RelativeLayout) view;
				// Relies on the check image being the second child of the row's RelativeLayout in
				// off_download_view.
				ImageView imageView = (ImageView) mrl.getChildAt(1);
				if (btNews.getIsTuijian() == 0) {
					imageView
							.setImageResource(R.drawable.image_lixian_hongduihao_btn22x);
					listTitles.get(position).setIsTuijian(1);
					// For example, a title of "云计算" with newsId 7 gives "云计算_7". The same string
					// is built for removal, so add and remove match.
					download.add(btNews.getTitle() + "_" + btNews.getNewsId());
				} else {
					imageView
							.setImageResource(R.drawable.image_lixian_huiduihao_btn2x);
					listTitles.get(position).setIsTuijian(0);
					download.remove(btNews.getTitle() + "_" + btNews.getNewsId());
				}
			}
		});

		cencle_download = (ImageButton) findViewById(R.id.cencle_download);
		cencle_download.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				System.out.println("下载大小" + download.size());
				// With nothing selected, only a toast is shown and no thread starts.
				if(download.size()>0){
					OfflineDownloadThread downloadThread = new OfflineDownloadThread(
							handler, download, mapUrl, mapPath);
					// Clears a true value left by an earlier cancel before the new thread starts.
					OfflineDownloadThread.flag = false;
					Thread thread = new Thread(downloadThread);
					thread.start();
				}else {
					Toast.makeText(OfflineDownloadActivity.this, "您还未选择",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private class OfflineDownHandler extends Handler {
		public OfflineDownHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handled codes are 1 to show the dialog, 2 for completion, 3 for the current item
			// name and 5 for a network error; any other code is ignored.
			switch (msg.what) {
			case 1:
				if (!dialog.isShowing()) {
					dialog.show();
				}
				break;
			// The toast appears only if the dialog is still open, so after a cancel no completion
			// message is shown.
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
					Toast.makeText(OfflineDownloadActivity.this, "下载完成",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				// msg.obj is cast to String and shown as the dialog title with a trailing
				// ellipsis.
				offline_down_dialog_title.setText((String) msg.obj + "...");
				break;
			case 5:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(OfflineDownloadActivity.this, "网络出错",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	private class OfflineAdapter extends BaseAdapter {

		private Context context;
		private List<BtNews> list;
		private LayoutInflater inflater;

		public OfflineAdapter(Context context, List<BtNews> listTitles) {
			this.context = context;
			this.list = listTitles;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each inflated row gets one holder, stored in its tag and reused when the view is
		 * recycled. The image is set from isTuijian on every bind, so a recycled row never keeps
		 * another row's check state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.off_download_view,
						null);
				hodler = new ViewHodler();
				hodler.my_about = (RelativeLayout) convertView
						.findViewById(R.id.my_about);
				hodler.off_download_title = (TextView) convertView
						.findViewById(R.id.off_download_title);
				hodler.imageView6 = (ImageView) convertView
						.findViewById(R.id.imageView6);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.off_download_title.setText(list.get(position).getTitle());
			if (list.get(position).getIsTuijian() == 0) {
				hodler.imageView6
						.setImageResource(R.drawable.image_lixian_huiduihao_btn2x);
			} else {
				hodler.imageView6
						.setImageResource(R.drawable.image_lixian_hongduihao_btn22x);
			}
			
			return convertView;
		}
	}

	class ViewHodler {
		private RelativeLayout my_about;
		public TextView off_download_title;
		public ImageView imageView6;
	}

	private void createDialog() {
		// The dialog uses the dialog3 style with no title and cannot be closed by touching
		// outside, so cancelling goes through its button.
		dialog = new Dialog(this, R.style.dialog3);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.offlinedownload_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		offline_down_dialog_title = (TextView) view
				.findViewById(R.id.offline_down_dialog_title);
		offline_down_dialog_progressbar = (ProgressBar) view
				.findViewById(R.id.offline_down_dialog_progressbar);
		ImageButton offline_down_dialog_cencle = (ImageButton) view
				.findViewById(R.id.offline_down_dialog_cencle);
		offline_down_dialog_cencle.setOnClickListener(new OnClickListener() {

			// Closes the dialog and sets the static flag that this screen shares with the download
			// thread.
			public void onClick(View v) {
				dialog.dismiss();
				flag = true;
				OfflineDownloadThread.flag = true;
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause in onPause bracket this page's visit
		// for the statistics library.
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
