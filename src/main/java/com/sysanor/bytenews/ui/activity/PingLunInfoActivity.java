/*
 * Displays the comments of one article, identified by the articleId and channelId intent extras,
 * in a pull-to-refresh list, and lets the user post a new comment. Each network call runs a task
 * on a new Thread. Each task reports back through handler, a PLHandler on the main looper, which
 * switches on msg.what. Depending on the code, it stores the received PingLun list, adjusts
 * pageNo, stops the refresh animation and updates the adapter. It also closes the shared loading
 * dialog, which is shown in onCreate and before each post. Every touch on the window also goes to
 * a GestureDetector, so a rightward fling closes the page.
 */
package com.sysanor.bytenews.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysanor.bytenews.bean.PingLun;
import com.sysanor.bytenews.bean.PingLunComments;
import com.sysanor.bytenews.task.GetPingLunThread;
import com.sysanor.bytenews.task.PinLunPostThread;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ToastUtil;
import com.weibo.sdk.android.util.ShowDialog;

import java.util.List;

/**
 * 评论细信息
 **/
public class PingLunInfoActivity extends BaseShareActivity implements
		OnGestureListener, OnRefreshListener2<ListView> {
	/**
	 * Gets touches from dispatchTouchEvent and from the list's touch listener; of its callbacks,
	 * only onFling acts on them.
	 */
	private GestureDetector mGestureDetector;
	private PullToRefreshListView refreshListView;
	private ImageButton pl_back;
	private ImageButton pl_buttom;
	/**
	 * Its height is subtracted from the popup's y offset in initPop.
	 */
	private RelativeLayout rela01;

	/**
	 * Loading dialog shown at start and while a comment is posted; every PLHandler branch
	 * dismisses it if it is showing.
	 */
	private Dialog dialog;

	private String articleId;	
	private String channelId;

	private PingLunAdapter adapter;

	/**
	 * Parsed from the first PingLun's getTotal_page(); a value above 20 enables pull-up loading.
	 * Keeps its previous value when that field is null or empty.
	 */
	private int total = 0;// 总数
	/**
	 * Starts at 1 and only a page a pull-up brings increments it. Pull-down always asks for page
	 * 1, and its answer sets this counter back to 1.
	 */
	private int pageNo = 1;// 页码数
	/**
	 * Latest result stored by the handler; only its first element is read, and that element's
	 * comment list feeds the adapter.
	 */
	private List<PingLun> list;
	/**
	 * Raw thresholds for onFling: the distance is compared with the x difference of the two
	 * events, and the velocity with velocityX.
	 */
	private static final int FLING_MIN_DISTANCE = 250;// 移动最小距离
	private static final int FLING_MIN_VELOCITY = 80;// 移动最小速度

	private TextView text_nopl;// 没有评论内容

	public static final int REQUEST_AUTH_ACTIVITY_CODE = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.pingluninfo_layout);
		ActivityManager.getInstance().addActivity(this);
		dialog = ShowDialog.getDialog(PingLunInfoActivity.this,
				R.style.dialog, R.layout.plun_dialog_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// handler must exist before initDate starts the first fetch thread, because that thread is
		// given this handler to post to.
		handler = new PLHandler(getMainLooper());
		initElements();
		mGestureDetector = new GestureDetector(this, this);
		initDate();
	}

	// 上拉
	public void shangla() {
		// Runs for handler case 6, a fresh first page: the adapter is pointed at the new comment
		// list instead of being appended to, so older pages disappear from view.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	// 下拉
	public void xiala() {
		// Runs for handler case 2 after a pull-up page arrives; it expects list to hold at least
		// one PingLun. Total and refresh mode are recomputed as in initListViewDate.
		if (list.get(0).getTotal_page() != null
				&& list.get(0).getTotal_page().length() > 0) {
			total = Integer.parseInt(list.get(0).getTotal_page());
		}
		// With a total of 35 the mode becomes BOTH, so pull-up can fetch more; with 12 only
		// pull-down stays enabled.
		if (total > 20) {
			refreshListView.setMode(Mode.BOTH);
		} else {
			refreshListView.setMode(Mode.PULL_FROM_START);
		}
		// 将得到的评论追加到列表末尾
		for (int i = 0; i < list.get(0).getPingLunCommentsList().size(); i++) {
			adapter.addNewsItem(list.get(0).getPingLunCommentsList().get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs for handler case 0 with the first page. It builds the adapter around that page's
	 * comment list, and later pull-up pages are added to the adapter's list.
	 */
	public void initListViewDate() {
		if (list.get(0).getTotal_page() != null
				&& list.get(0).getTotal_page().length() > 0) {
			total = Integer.parseInt(list.get(0).getTotal_page());

		}
		if (total > 20) {
			refreshListView.setMode(Mode.BOTH);
		} else {
			refreshListView.setMode(Mode.PULL_FROM_START);
		}
		adapter = new PingLunAdapter(PingLunInfoActivity.this, list);
		refreshListView.setAdapter(adapter);
	}

	private void initDate() {
		Intent intent = getIntent();
		// Both ids are reused by every later fetch and by the post task.
		articleId = intent.getStringExtra("articleId");
		channelId = intent.getStringExtra("channelId");
		// Kind 0 with pageNo, which is still 1 here; the pull handlers below pass kinds 1 and 2.
		GetPingLunThread getPingLunThread = new GetPingLunThread(handler,
				articleId, channelId, 0, pageNo);
		Thread thread = new Thread(getPingLunThread);
		thread.start();
	}

	private void initElements() {
		pl_back = (ImageButton) findViewById(R.id.pl_back);
		pl_buttom = (ImageButton) findViewById(R.id.pl_buttom);
		rela01 = (RelativeLayout) findViewById(R.id.rela01);
		text_nopl = (TextView) findViewById(R.id.text_nopl);
		refreshListView = (PullToRefreshListView) findViewById(R.id.tuijian_listviewpull);
		refreshListView.setOnRefreshListener(this);
		pl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// Every gesture callback in this class returns false, so the detector's result is false
		// and the list still handles the touch itself.
		refreshListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		pl_buttom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local dialog is the comment input box; the loading dialog is reached below
				// as PingLunInfoActivity.this.dialog.
				final Dialog dialog = new Dialog(PingLunInfoActivity.this,
						R.style.dialog);
				LayoutInflater inflater = LayoutInflater
						.from(PingLunInfoActivity.this);
				final View view = inflater
						.inflate(R.layout.pinlun_layout, null);
				Window window = dialog.getWindow();
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.BOTTOM);
				dialog.setContentView(view, layoutParams);
				final EditText editText = (EditText) view
						.findViewById(R.id.pinlun_mess);
				dialog.show();
				WindowManager m = getWindowManager();
				Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  

				// The width is overwritten with the display width after show(), so the bottom
				// input bar spans the screen.
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
				p.width = d.getWidth(); //宽度设置为屏幕  
				dialog.getWindow().setAttributes(p);     //设置生效 
				
				ImageView plun_ok = (ImageView) view.findViewById(R.id.plun_ok);
				plun_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The keyboard is hidden using the edit text's window token before the
						// dialog that owns that window is dismissed.
						editText.clearFocus();
						InputMethodManager	imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				         // 隐藏软键盘
				         imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						dialog.dismiss();
						String message = editText.getText().toString();
						// Only text that is non-empty after trimming is posted, but the untrimmed
						// message is what gets sent. The loading dialog stays up until a handler
						// branch closes it.
						if (message.trim() != null
								&& message.trim().length() > 0) {
							PingLunInfoActivity.this.dialog.show();
							PinLunPostThread plunPostThread = new PinLunPostThread(
									PingLunInfoActivity.this, handler, articleId,
									channelId,message);
							Thread thread = new Thread(plunPostThread);
							thread.start();
						} else
							Toast.makeText(PingLunInfoActivity.this, "评论内容不能为空",Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Shows a share and copy popup near a list row. Its width is a third of the display width and
	 * its height is 80 px. It is placed a quarter of the display width from the left. Its y offset
	 * is row height × (position + 1) minus rela01's height; rows 100 px high, position 2 and
	 * rela01 60 px give 240.
	 */
	@SuppressLint("NewApi")
	private void initPop(View v, int position) {
		final View pv = LayoutInflater.from(PingLunInfoActivity.this).inflate(
				R.layout.pingluninfo_pop_layout, null);
		final PopupWindow pw = new PopupWindow(PingLunInfoActivity.this);
		pw.setContentView(pv);
		pw.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		pw.setHeight(80);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);

		pw.showAtLocation(v, Gravity.TOP | Gravity.LEFT,
				getWindowManager().getDefaultDisplay().getWidth() / 4, v
						.getHeight()
						* (position + 1) - rela01.getHeight());

		ImageButton pinglun_shard = (ImageButton) pv
				.findViewById(R.id.pinglun_shard);
		ImageButton pinglun_fuzhi = (ImageButton) pv
				.findViewById(R.id.pinglun_fuzhi);

		// 跳转分享
		pinglun_shard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw.isShowing()) {
					pw.dismiss();
				}
				Toast.makeText(PingLunInfoActivity.this, "分享", Toast.LENGTH_SHORT).show();
			}
		});

		// 复制功能
		pinglun_fuzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw.isShowing()) {
					pw.dismiss();
				}
				Toast.makeText(PingLunInfoActivity.this, "复制成", Toast.LENGTH_SHORT).show();
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 文本数据
				clip.setText(textSharde);
			}
		});

	}

	/**
	 * Runs on the looper passed in onCreate, the main one, so its branches can update views, while
	 * the fetch and post threads only hand it messages.
	 */
	private class PLHandler extends Handler {
		public PLHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Case 0: first page; the adapter is created from it.
				list = (List<PingLun>) msg.obj;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				initListViewDate();
				break;
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.showShortTime(PingLunInfoActivity.this, "评论失败");
				break;
			case 2:
				// Case 2: a pull-up page. After the first page pageNo is 1 and the pull-up asks
				// for 2; this branch makes pageNo 2, so the next pull-up asks for 3. A failed
				// pull-up leaves pageNo unchanged, so the same page is requested again.
				pageNo++;
				list = (List<PingLun>) msg.obj;
				refreshListView.onRefreshComplete();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				xiala();
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.showShortTime(PingLunInfoActivity.this, "评论成功");
				break;
			case 4:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Case 4: the empty-state text is shown, pulling is disabled, and touches on that
				// text are also passed to the gesture detector.
				text_nopl.setVisibility(View.VISIBLE);
				refreshListView.setMode(Mode.DISABLED);

				text_nopl.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return mGestureDetector.onTouchEvent(event);
					}
				});
				break;
			case 5:
				// Case 5 stops a running pull animation as well as closing the loading dialog.
				refreshListView.onRefreshComplete();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.showCenterLayout(PingLunInfoActivity.this, "网络异常");
				break;
			case 6:
				pageNo = 1;
				list = (List<PingLun>) msg.obj;
				refreshListView.onRefreshComplete();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				shangla();
				break;
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before normal dispatch, so a fling anywhere on the page is
		// noticed, while the event is still dispatched as usual.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Closes only when the fling moves right by more than 250 px, its horizontal speed exceeds
		// 80, and horizontal travel exceeds vertical travel. Example: x from 100 to 400 with y
		// changing by 50 gives 300 > 250 and 300 > 50, so the page closes if the speed test
		// passes.
		if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& Math.abs(e1.getX() - e2.getX()) > Math
						.abs(e1.getY() - e2.getY())) {
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		return false;
	}

	/**
	 * Shows the list returned by the first PingLun's getPingLunCommentsList(); addNewsItem appends
	 * to that list and setList swaps it for another one.
	 */
	private class PingLunAdapter extends BaseAdapter {
		private List<PingLunComments> list;
		private LayoutInflater inflater;

		public PingLunAdapter(Context context, List<PingLun> list) {
			this.list = list.get(0).getPingLunCommentsList();
			this.inflater = LayoutInflater.from(context);
		}

		public void addNewsItem(PingLunComments newsitem) {
			list.add(newsitem);
		}

		public void setList(List<PingLun> list) {
			this.list = list.get(0).getPingLunCommentsList();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated and its three text views cached in a ViewHodle
			// tag only when convertView is null.
			ViewHodle hodle = null;
			if (convertView == null) {
				hodle = new ViewHodle();
				convertView = inflater.inflate(R.layout.pinglun_info_layout,
						null);
				hodle.nickname = (TextView) convertView
						.findViewById(R.id.nickname);
				hodle.pl_time = (TextView) convertView
						.findViewById(R.id.pl_time);
				hodle.pl_message = (TextView) convertView
						.findViewById(R.id.pl_message);
				convertView.setTag(hodle);
			} else {
				hodle = (ViewHodle) convertView.getTag();
			}
			PingLunComments plcomm = list.get(position);
			hodle.nickname.setText(plcomm.getNickname());
			// Shows the created time up to its first space, so "a b" becomes "a". If splitting
			// throws, for example on a null value, the raw value is shown instead.
			try {
				String time = plcomm.getCreated_time().split(" ")[0];
				hodle.pl_time.setText(time);
			} catch (Exception e) {
				hodle.pl_time.setText(plcomm.getCreated_time());
			}

			hodle.pl_message.setText(plcomm.getContent());
			return convertView;
		}

		class ViewHodle {
			public TextView nickname;
			public TextView pl_time;
			public TextView pl_message;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Kind 1 with page 1, regardless of the current pageNo.
		GetPingLunThread getPingLunThread = new GetPingLunThread(handler,
				articleId,channelId, 1, 1);
		Thread thread = new Thread(getPingLunThread);
		thread.start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page; the counter moves on only when that page arrives (case 2).
		GetPingLunThread getPingLunThread = new GetPingLunThread(handler,
				articleId,channelId, 2, pageNo + 1);
		Thread thread = new Thread(getPingLunThread);
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The paired StatService calls in onResume and onPause let the Baidu statistics SDK track
		// this page's visible time.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
