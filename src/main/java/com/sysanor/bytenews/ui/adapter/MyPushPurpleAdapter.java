/*
 * Shows Actile items from the inherited list as rows with a thumbnail, title, digest and friendly
 * time. The constructor builds the image options once. getView recycles rows through a ViewHolder
 * kept as the view tag and refills every field on each call. Whether a thumbnail is fetched
 * depends on the wifi state and the application-wide isDownImageAt2G flag, both read fresh on each
 * bind.
 */
package com.sysanor.bytenews.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.StringUtils;

public class MyPushPurpleAdapter extends ArrayListAdapter<Actile> {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;

	public MyPushPurpleAdapter(Activity context) {
		super(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The stub, empty-address and failure images are all the default small picture, so a row
		// never shows a previous article's picture while loading.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small_pic)
				.showImageForEmptyUri(R.drawable.default_small_pic).showImageOnFail(R.drawable.default_small_pic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true).cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.preProcessor(new BitmapProcessor() {
					// Stretches each decoded bitmap to exactly 80x65 pixels, scaling width and
					// height separately: a 160x130 image halves both ways, while a 200x100 image
					// scales by 0.4 and 0.65.
					public Bitmap process(Bitmap bm) {
						int width = bm.getWidth();
						int height = bm.getHeight();
						// 设置想要的大小
						int newWidth = 80;
						int newHeight = 65;
						// 计算缩放比例
						float scaleWidth = ((float) newWidth) / width;
						float scaleHeight = ((float) newHeight) / height;
						// 取得想要缩放的matrix参数
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						// 得到新的图片
						Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
						return newbm;
					}
				}).imageScaleType(ImageScaleType.NONE).build(); // 创建配置过得DisplayImageOption对象

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		if (row == null) {
			// mContext comes from the parent adapter and must be an Activity, since its layout
			// inflater is used here.
			row = mContext.getLayoutInflater().inflate(R.layout.baseadapter_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) row.findViewById(R.id.list_small_pic);
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.digest = (TextView) row.findViewById(R.id.digest);
			holder.time_list = (TextView) row.findViewById(R.id.time_list);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		Actile tiItem = (Actile) getItem(position);
		holder.title.setText(tiItem.getTitle1());
		holder.digest.setText(tiItem.getDigest());
		holder.time_list.setText(StringUtils.friendly_time(tiItem.getDisplayTime()));
		// Off wifi without isDownImageAt2G, the address passed is null, so the loader shows the
		// empty-address default instead of downloading.
		boolean iswifi = HttpUtil.isWifiConnected(context);
		if (!iswifi && !ElnoTroApplication.isDownImageAt2G) {
			imageLoader.displayImage(null, holder.imageView, options);
		} else {
			imageLoader.displayImage(tiItem.getImage1(), holder.imageView, options);
		}
		return row;
	}

	static class ViewHolder {
		public ImageView imageView;
		public TextView title;
		public TextView digest;
		public TextView time_list;
	}

}
