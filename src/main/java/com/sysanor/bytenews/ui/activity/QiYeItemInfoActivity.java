/*
 * Shows detail for one entry. onCreate reads the id extra, shows a non-cancelable dialog and
 * starts QiYeItemInfoThread on a URL built from that id, while a handler on the main looper
 * receives the result. Message 1 stores the QiYeItemInfo and calls initDate, message 0 shows a
 * network error toast, and both dismiss the dialog. RelatedArticlesAdapter renders a list of
 * ZhuanTiItem titles using recycled rows.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.R;
import com.sysanor.bytenews.bean.QiYeItemInfo;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.task.QiYeItemInfoThread;
import com.sysanor.bytenews.ui.InnerListView;
import com.sysanor.bytenews.util.ActivityManager;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.List;

/**
 * 专题内容界面
 * 
 * 
 */
public class QiYeItemInfoActivity extends Activity {
	private Dialog dialog;
	private QiYeItemInfoHandler handler;
	private TextView qiye_info;
	private TextView qiye_text01;
	private TextView qiye_text002;
	private ImageView qiye_top_img;
	private InnerListView qiyeListView1;
	private InnerListView qiyeListView2;
	private QiYeItemInfo qiYeItemInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.qiyeiteminfo_layout);
		ActivityManager.getInstance().addActivity(QiYeItemInfoActivity.this);
		// 显示dialog
		dialog = ShowDialog.getDialog(QiYeItemInfoActivity.this,
				R.style.dialog, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// handleMessage runs on the main looper, and onCreate runs there too, so no message is
		// handled before initElements below has found the views.
		handler = new QiYeItemInfoHandler(Looper.getMainLooper());
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// The id is appended as the last query value; if the extra is absent, string concatenation
		// inserts the text "null".
		String url = "http://api.news-portal.example/cms/subject_info.php?apiId=102&articleId=" + id;

		QiYeItemInfoThread getInfoTask = new QiYeItemInfoThread(handler, url,
				1);
		Thread thread = new Thread(getInfoTask);
		thread.start();

		initElements();
	}

	public void initDate() {

	}

	private void initElements() {
		qiye_info = (TextView) findViewById(R.id.qiye_info);
		qiye_text01 = (TextView) findViewById(R.id.qiye_text01);
		qiye_text002 = (TextView) findViewById(R.id.qiye_text002);
		qiye_top_img = (ImageView) findViewById(R.id.qiye_top_img);
		qiyeListView1 = (InnerListView) findViewById(R.id.qiye_zhuanti_1);
		qiyeListView2 = (InnerListView) findViewById(R.id.qiye_zhuanti_2);

	}

	private class QiYeItemInfoHandler extends Handler {

		public QiYeItemInfoHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The worker must send a QiYeItemInfo as the message object, or this cast throws.
				qiYeItemInfo = (QiYeItemInfo) msg.obj;
				initDate();
				break;

			// The failure path also dismisses the dialog, so a failed load does not leave it
			// covering the screen.
			case 0:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(QiYeItemInfoActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	// 内部类
	private class RelatedArticlesAdapter extends BaseAdapter {
		/**
		 * Held by reference as given; later changes to that list show up once the owner calls
		 * notifyDataSetChanged.
		 */
		private List<ZhuanTiItem> relatedArticleslist;
		private LayoutInflater inflater;

		public RelatedArticlesAdapter(Context context,
				List<ZhuanTiItem> relatedArticleslist) {
			super();
			this.relatedArticleslist = relatedArticleslist;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return relatedArticleslist.size();
		}

		@Override
		public Object getItem(int position) {
			return relatedArticleslist.get(position);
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
			// A new row is inflated only when no recycled view is offered; the holder stored as
			// the tag saves repeated findViewById calls on reuse.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(
						R.layout.relatedarticles_list_item, null);
				hodler.text = (TextView) convertView
						.findViewById(R.id.related_title);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			// Every call rewrites the title, since a recycled row still shows the text of its
			// previous position.
			hodler.text.setText((relatedArticleslist.get(position).getTitle1()));
			return convertView;
		}

		class ViewHodler {
			public TextView text;
			public ImageView img;
		}

	}
}
