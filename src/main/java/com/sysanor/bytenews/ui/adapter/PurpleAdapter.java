/*
 * Turns ZhuanTiItem entries into list rows that show a title, a digest, a relative display time
 * and a thumbnail. Each call to getView reuses a recycled row through its ViewHolder tag, fills
 * the text fields, then gives the thumbnail to the shared ImageLoader. The loader uses options
 * that scale every decoded bitmap to 80x65 before it is cached in memory and on disc. A static
 * listener fades in each image URI the first time it appears.
 */
package com.sysanor.bytenews.ui.adapter;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PurpleAdapter extends ArrayListAdapter<ZhuanTiItem> {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One options object is shared by all rows. The default small picture covers the wait, an
	 * empty URI and a failed load, so a row never keeps a stale bitmap.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_small_pic)
			.showImageForEmptyUri(R.drawable.default_small_pic)
			.showImageOnFail(R.drawable.default_small_pic).cacheOnDisc(true)
			.cacheInMemory(true).preProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap bm) {
					int width = bm.getWidth();
					int height = bm.getHeight();
					// 缩放成80x65的缩略图

					float scaleWidth = 80f / width;
					// Each axis is scaled on its own, so the aspect ratio is not kept. For
					// example, 160x100 becomes 80x65 with factors 0.5 and 0.65.
					float scaleHeight = 65f / height;

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// The scaled copy is what gets cached, so the rows only ever hold the small
					// bitmap.
					Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height,
							matrix, true);
					return newbm;
				}
			}).imageScaleType(ImageScaleType.NONE).build();

	public PurpleAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;
		// A null convertView means the list has no row to recycle, so one is inflated and its
		// child views are found once and stored in the tag.
		if (null == row) {
			row = mContext.getLayoutInflater().inflate(
					R.layout.baseadapter_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) row.findViewById(R.id.list_small_pic);
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.digest = (TextView) row.findViewById(R.id.digest);
			holder.time_list = (TextView) row.findViewById(R.id.time_list);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		ZhuanTiItem tiItem = (ZhuanTiItem) getItem(position);

		holder.title.setText(tiItem.getTitle1());
		holder.digest.setText(tiItem.getDigest());
		holder.time_list.setText(StringUtils.friendly_time(tiItem.getDisplayTime()));

		// Thumbnails are fetched only on Wifi or when the app-wide 2G download flag is set.
		if (HttpUtil.isWifiConnected(mContext)
				|| ElnoTroApplication.isDownImageAt2G) {
			imageLoader.displayImage(tiItem.getImage1(), holder.imageView,
					options, animateFirstListener);
		} else {
			// A null URI still goes through the loader, so the recycled ImageView is reset to the
			// empty-URI image and does not show the previous row's thumbnail.
			imageLoader.displayImage(null, holder.imageView, options,
					animateFirstListener);
		}

		return row;
	}

	static class ViewHolder {
		public ImageView imageView;
		public TextView title;
		public TextView digest;
		public TextView time_list;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static, so it is shared by every adapter instance for the life of the
		 * process, and it only ever grows. contains scans the LinkedList one entry at a time.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade runs only when this URI has not been recorded. A URI shown again after
				// scrolling appears without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
