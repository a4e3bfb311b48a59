/*
 * Loads and shows one article picture with pinch zoom. onCreate shows a non-cancelable dialog and
 * starts DaHuaImageInfoThread on a worker thread with the article id from the intent. The thread
 * reports back through DaHuaInfoHandler on the main looper. When message 1 brings the image URL,
 * initDate hands the view, the URL and the dialog to GetNetPicTask_Diss and attaches
 * PhotoViewAttacher to the same view. Messages 2 and 3 only show toasts.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sysanor.bytenews.task.DaHuaImageInfoThread;
import com.sysanor.bytenews.task.GetNetPicTask_Diss;
import com.sysanor.bytenews.util.ActivityManager;
import com.weibo.sdk.android.util.ShowDialog;

import uk.co.senab.photoview.PhotoViewAttacher;

/**   
 * @Description: = = = = = = = = = = = = = = = 图片信息详情页 = = = = = = = = = = = = = = = 
 */

public class DaHuaItItemInfoActivity extends Activity{
	
	/**
	 * Shared target of both the download task and the zoom attacher, so it must be found before
	 * any handler message arrives.
	 */
	private ImageView dahua_img;//图片
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private DaHuaInfoHandler handler;//handler处理
	/**
	 * Written only by handler message 1 and read by initDate, so it is null until that message is
	 * handled.
	 */
	private String imgUrl;
	private PhotoViewAttacher mAttacher;
	
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dahuaititeminfo_layout);
		ActivityManager.getInstance().addActivity(this);//activity生命周期管理
		
		// Shown before the request starts so the user waits for the picture; the same dialog
		// object is later passed to GetNetPicTask_Diss.
		dialog = ShowDialog.getDialog(DaHuaItItemInfoActivity.this, R.style.dialog, R.layout.plun_dialog_layout);	
		dialog.setCanceledOnTouchOutside(false);//点击dialog以外不消失
		dialog.show();
		
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_caigou_info_top)// 图片下载过程中显示的图片
				.showImageForEmptyUri(R.drawable.image_caigou_info_top)// url为空时，加载显示的图片
				.cacheOnDisc(true)// 绑定磁盘缓存
				.cacheInMemory(true)// 绑定内存缓存
				.preProcessor(new BitmapProcessor() {//对图像进行处理
					@Override
					public Bitmap process(Bitmap bm) {					
						// Scales every decoded bitmap to exactly 80 by 65 pixels, ignoring aspect
						// ratio; for a 400x260 source, scaleWidth is 0.2 and scaleHeight is 0.25,
						// giving 80x65.
						int width = bm.getWidth();
					    int height = bm.getHeight();
					    float scaleWidth=80.0f/width;
					    float scaleHeight=65.0f/height;
					    Matrix m = new Matrix();
					    m.postScale(scaleWidth, scaleHeight);
					    Bitmap newbm = Bitmap.createBitmap(bm , 0, 0, width, height, m, true);
						return newbm;
					}
				})
				.imageScaleType(ImageScaleType.NONE).build();
		
		dahua_img = (ImageView)findViewById(R.id.dahua_img);
		
		ImageButton imageButton = (ImageButton)findViewById(R.id.public_title_back);
		
		String id = getIntent().getStringExtra("id");
		
		// Bound to the main looper so handleMessage runs on the UI thread even though the worker
		// thread sends the messages, which lets it touch views and show toasts.
		handler = new DaHuaInfoHandler(Looper.getMainLooper());
		//调用图片详情借口
		String url = "http://api.news.example/cms/boastit.php?apiId=101&articleId=" + id;
		// The worker gets the handler and the request URL and reports only through message codes,
		// so the activity does no parsing itself.
		DaHuaImageInfoThread infoThread = new DaHuaImageInfoThread(handler, url);
		Thread thread = new Thread(infoThread);
		thread.start();
		
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**   
	 * @Description: handler处理
	 */
	private class DaHuaInfoHandler extends Handler{

		public DaHuaInfoHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 carries the image URL as a String in obj, codes 2 and 3 only show error
			// toasts, and any other code is ignored.
			switch (msg.what) {
			case 1:
				imgUrl = (String)msg.obj;
				
				// Must run after imgUrl is assigned, because initDate reads the field and not the
				// message.
				initDate();
				break;
			case 2:
				Toast.makeText(DaHuaItItemInfoActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DaHuaItItemInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
	/**   
	 * @Description: 初始化图片
	 */
	public void initDate() {			
		GetNetPicTask_Diss getPicTask = new GetNetPicTask_Diss(dahua_img, imgUrl,DaHuaItItemInfoActivity.this,dialog);
		getPicTask.execute("");//执行异步线程
		
		//控制缩放
		tonchImage();
	}
	/**   
	 * @Description: 控制缩放
	 */
	private void tonchImage() {
		// Wraps the already found dahua_img so pinch and double-tap zoom work on the downloaded
		// picture.
		mAttacher = new PhotoViewAttacher(dahua_img);
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	}
	/**   
	 * @Description: 变化监听事件
	 */
	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}
	/**   
	 * @Description: 单击监听事件
	 */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
		}
	}
}
