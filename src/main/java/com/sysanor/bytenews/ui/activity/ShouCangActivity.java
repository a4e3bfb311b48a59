/*
 * Lists the articles saved in the local database and lets the user open one, delete one or delete
 * all. onCreate builds the image options, then loads the field list through SelectDbase. setViews
 * then picks the list or the empty layout, and initElements wires the title buttons. The same list
 * is shared by the adapter and the delete handlers. After a deletion that may empty the list, and
 * on every onRestart, the code calls onCreate(null) again, so the list is reloaded and the
 * matching layout is chosen afresh.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.elnotro.wxapi.NewsDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sysanor.bytenews.bean.ShouCang;
import com.sysanor.bytenews.db.DBHelper;
import com.sysanor.bytenews.db.DBUtil;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.StringUtils;

import java.util.List;

public class ShouCangActivity extends Activity {
	private ListView shoucang_listview;
	private ImageButton newinfo_title_back;
	private ImageButton newinfo_title_del;
	private List<ShouCang> list= null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private MyShouCangAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		// 设置图片显式属性
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small_pic)
				.showImageForEmptyUri(R.drawable.default_small_pic)
				.showImageOnFail(R.drawable.default_small_pic)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.preProcessor(new BitmapProcessor() {
					
					@Override
					public Bitmap process(Bitmap bm) {
						// Scales each downloaded bitmap to exactly 80 by 65 pixels, with width and
						// height scaled separately. For example, a 160 by 260 image gets factors
						// 0.5 and 0.25 and comes out as 80 by 65, losing its aspect ratio.
						int width = bm.getWidth();
						int height = bm.getHeight();
						float scaWidth = 80f / width;
						float scaHeight = 65f / height;
						Matrix matrix = new Matrix();
						matrix.postScale(scaWidth, scaHeight);
						Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width,
								height, matrix, true);
						return newbm;
					}
				})
				.imageScaleType(ImageScaleType.NONE).build();
		// 查询数据库中的收藏
		SelectDbase();
		// 设置View布局
		setViews();
		// 初始化元素
		initElements();
	}

	private void setViews() {
		// Null or empty list takes the else branch, which shows the alternate layout and creates
		// no adapter or item listeners.
		if (list != null && list.size() > 0) {
			setContentView(R.layout.my_shoucang_layout);
			//把当前Activity加入分栈管理的Activity中
			ActivityManager.getInstance().addActivity(ShouCangActivity.this);
			shoucang_listview = (ListView) findViewById(R.id.shoucang_listview);
			adapter = new MyShouCangAdapter(
					ShouCangActivity.this, list);
			shoucang_listview.setAdapter(adapter);
			shoucang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The detail screen receives only the clicked favorite's app id and article
					// id.
					ShouCang shouCang = (ShouCang) parent.getAdapter().getItem(position);
					Intent intent = new Intent(
							ShouCangActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("apiId", shouCang.getAppId());
					intent.putExtra("articleId", shouCang.getArticleId());
					startActivity(intent);
				}
			});
			shoucang_listview.setOnItemLongClickListener(new  AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(final AdapterView<?> arg0, View arg1, final int arg2,
						long arg3) {
					Dialog dialog = new AlertDialog.Builder(ShouCangActivity.this).setTitle("删除收藏")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						      DBHelper bhelper = new DBHelper(ShouCangActivity.this);
							  DBUtil   dbUtil = new DBUtil(bhelper.getWritableDatabase());
							  // Reads the item at the long-pressed position from the adapter and
							  // deletes it by its article id.
							  ShouCang   shouCang = (ShouCang) arg0.getAdapter().getItem(arg2);
							  String articleId = shouCang.getArticleId();
							  dbUtil.delete(articleId);
							  dbUtil.close();
							  bhelper.close();
							  // Reloads from the database so list reflects the deletion. If items
							  // remain, the adapter gets the new list; otherwise onCreate reruns
							  // to switch to the empty layout.
							  SelectDbase();
							  if (list != null && list.size() > 0) {
								  adapter.setList(list);
								  adapter.notifyDataSetChanged();
							  }else {
								  onCreate(null);
							  }
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();
					dialog.show();
					// Returning true consumes the long press, so the item click handler does not
					// also fire.
					return true;
				}
			});
		} else {
			setContentView(R.layout.my_shoucang_layout2);
			//把当前Activity加入分栈管理的Activity中
			ActivityManager.getInstance().addActivity(ShouCangActivity.this);
		}
	}
	
	//查询数据库
	private void SelectDbase() {
		DBHelper bhelper = new DBHelper(ShouCangActivity.this);
		DBUtil dbUtil = new DBUtil(bhelper.getReadableDatabase());
		list = dbUtil.queryShouCang();
		dbUtil.close();
		bhelper.close();
	}
	
	//初始化元素
	private void initElements() {
		newinfo_title_back = (ImageButton) findViewById(R.id.newinfo_title_back);
		newinfo_title_del = (ImageButton) findViewById(R.id.newinfo_title_del);
		newinfo_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newinfo_title_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog appears only when there is something to delete; otherwise a
				// short toast (duration 0, Toast.LENGTH_SHORT) is shown.
				if (list != null && list.size() > 0) {
					Dialog dialog = new AlertDialog.Builder(ShouCangActivity.this).setTitle("全部删除")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									  DBHelper bhelper = new DBHelper(ShouCangActivity.this);
									  DBUtil   dbUtil = new DBUtil(bhelper.getWritableDatabase());
									  // Deletes each loaded entry by article id, then onCreate
									  // reloads whatever remains in the database and picks the
									  // layout to match.
									  for (int i = 0; i < list.size(); i++) {
										  dbUtil.delete(list.get(i).getArticleId());
									 }
									  dbUtil.close();
									  bhelper.close();
									  onCreate(null);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).create();
							dialog.show();
				}else {
					Toast.makeText(ShouCangActivity.this, "您还未收藏", 0).show();
				}
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		 System.out.println("---onRestart---");
		 // Reruns the whole setup each time the screen comes back, so the list reflects the
		 // current database contents.
		 onCreate(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below for the statistics library's page tracking.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private class MyShouCangAdapter extends BaseAdapter {
		private List<ShouCang> shouCangList;
		private Context context;
		private LayoutInflater inflater;
		
	    public MyShouCangAdapter(Context context,List<ShouCang> list) {
			super();
			shouCangList = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
	    
	    /**
	     * Replaces only the backing list; the caller must then call notifyDataSetChanged, as the
	     * single-delete handler does.
	     */
	    public void setList(List<ShouCang> list){
	    	shouCangList = list;
	    }

		@Override
		public int getCount() {
			return shouCangList.size(); 
		}

		@Override
		public Object getItem(int position) {
			return shouCangList.get(position); 
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an item's id shifts after deletions above it.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHodler hodler;
			// Rows are recycled: a row is inflated and its views cached in a ViewHodler tag only
			// when convertView is null; otherwise the cached views are reused.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(
						R.layout.my_shoucang_item, null);
				hodler.img = (ImageView) convertView.findViewById(R.id.list_small_pic);
				hodler.title = (TextView) convertView.findViewById(R.id.actile_list_title);
				hodler.seoDigest = (TextView) convertView.findViewById(R.id.from_where_list);
				hodler.displayTime = (TextView) convertView.findViewById(R.id.actile_time_list);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			ShouCang shouCang = shouCangList.get(position);
			hodler.title.setText(shouCang.getTitle());
			shouCang.getSeoDigest();
			hodler.seoDigest.setText(shouCang.getSeoDigest());
			hodler.displayTime.setText(StringUtils.friendly_time(shouCang.getDisplayTime()));
			// Without Wi-Fi, and with ElnoTroApplication.isDownImageAt2G false, a null URI is
			// passed, so the loader shows the empty-URI placeholder instead of downloading.
			if(!HttpUtil.isWifiConnected(context)&&!ElnoTroApplication.isDownImageAt2G){
				imageLoader.displayImage(null, hodler.img, options);
			}else {
				imageLoader.displayImage(shouCang.getPictureUrl(), hodler.img, options);
			}
			return convertView;
		}
		
		 class ViewHodler {
			 public TextView title;
			 public TextView seoDigest;
			 public ImageView img;
			 public TextView displayTime;
		}

	}
		
}
