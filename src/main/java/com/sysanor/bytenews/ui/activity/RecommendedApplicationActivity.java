/*
 * Lists recommended apps fetched by YyTuiJianThread in the background and delivered to
 * RecoApplicHandler on the main thread. onCreate sets up the image loader options, shows a
 * non-cancelable dialog and starts the thread. Message 1 stores the list, attaches
 * RecoApplicaAdapter and confirms with a toast, while messages 2 and 3 only dismiss the dialog and
 * report a network error or an empty result. The adapter reads the activity's list field directly,
 * so it is built only after that field is set. Page visits are reported to StatService in onResume
 * and onPause.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sysanor.bytenews.bean.RecomApplica;
import com.sysanor.bytenews.task.YyTuiJianThread;
import com.sysanor.bytenews.util.ActivityManager;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.List;

/**
 * 应用推荐界面
 * 
 * 
 */
public class RecommendedApplicationActivity extends Activity {
	private ListView yytuijian_listview;
	private ImageButton yytuijian_title_back;
	private RecoApplicHandler handler;
	/**
	 * Set only by message 1; RecoApplicaAdapter reads it on every call, so it must be non-null
	 * before the adapter is attached.
	 */
	private List<RecomApplica> list;
	private Dialog dialog;
	// 配置图片加载及显示选项
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.yingyongtuijian_layout);
		ActivityManager.getInstance()
				.addActivity(RecommendedApplicationActivity.this);

		handler = new RecoApplicHandler(Looper.getMainLooper());

		imageLoader = ImageLoader.getInstance();
		// Rows show default_small_pic while loading or when the icon URL is empty; icons are
		// cached on disk, drawn with corners of radius 20 and scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small_pic)
				.showImageForEmptyUri(R.drawable.default_small_pic)
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// 显示dialog
		dialog = ShowDialog.getDialog(RecommendedApplicationActivity.this,
				R.style.dialog3, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		YyTuiJianThread tuiJianThread = new YyTuiJianThread(handler);
		// Started before initElements, yet the reply is handled on the main thread only after
		// onCreate returns, so the list view has been found by then.
		new Thread(tuiJianThread).start();

		initElements();
	}

	public void initDate() {
		RecoApplicaAdapter adapter = new RecoApplicaAdapter(
				RecommendedApplicationActivity.this);
		yytuijian_listview.setAdapter(adapter);
	}

	private void initElements() {
		yytuijian_title_back = (ImageButton) findViewById(R.id.yytuijian_title_back);
		yytuijian_listview = (ListView) findViewById(R.id.yytuijian_listview);
		// 按钮监听
		yytuijian_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RecommendedApplicationActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause, so StatService can time each visit to this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private class RecoApplicHandler extends Handler {

		public RecoApplicHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The worker must send a List of RecomApplica as the message object; the cast is
				// not checked at runtime.
				list = (List<RecomApplica>) msg.obj;
				initDate();
				Toast.makeText(RecommendedApplicationActivity.this, "加载成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(RecommendedApplicationActivity.this, "网络出错",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(RecommendedApplicationActivity.this, "暂未应用",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	}

	/**
	 * 推荐应用 的adapter
	 * 
	 * 
	 */
	private class RecoApplicaAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public RecoApplicaAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts straight from the activity's list, so replacing that field changes what the
			// adapter shows.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids stay stable only while the list order is
			// unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			// A new row is inflated only when no recycled view is offered; the holder kept in the
			// tag saves repeated lookups on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.yingyongtuijian_listview_item, null);
				hodler = new ViewHodler();
				hodler.icon = (ImageView) convertView.findViewById(R.id.yyjy_icon);
				hodler.name = (TextView) convertView.findViewById(R.id.yytj_name);
				hodler.description = (TextView) convertView.findViewById(R.id.yytj_description);
				hodler.download = (ImageView) convertView.findViewById(R.id.yytj_download);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
             // 设置相关参数
			hodler.name.setText(list.get(position).getName());

			// Descriptions longer than 30 characters are cut to their first 30 plus an ellipsis,
			// so a 45-character text shows as 33 characters; each description must be non-null.
			if (list.get(position).getDescription().length() > 30) {
				hodler.description.setText(list.get(position).getDescription()
						.substring(0, 30)
						+ "...");
			} else {
				hodler.description.setText(list.get(position).getDescription());
			}
			// The icon is loaded asynchronously with the shared options built in onCreate.
			imageLoader.displayImage(list.get(position).getIcon(), hodler.icon, options);
			// A new listener is set on every call, so a recycled row opens the link of its current
			// position rather than its previous one.
			hodler.download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The Android link of the app is parsed as a URI and opened with ACTION_VIEW,
					// letting the system pick the app that handles it.
					String url = ((RecomApplica) (list.get(position)))
							.getAndroid();
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});
			return convertView;
		}

		class ViewHodler {
			public ImageView icon;
			public TextView name;
			public TextView description;
			public ImageView download;
		}

	}

}
