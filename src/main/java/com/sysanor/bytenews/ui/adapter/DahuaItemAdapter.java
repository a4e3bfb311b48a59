/*
 * Binds a list of ZhuanTiItem entries to rows that show a thumbnail, title, digest and friendly
 * time. The constructor keeps the caller's list and builds the shared image options once. getView
 * recycles rows through a holder stored as the view tag, then setDate fills every field, so a
 * reused row never keeps stale text. Thumbnails go through the singleton image loader, which shows
 * the default small picture while loading, for an empty address and on failure.
 */
package com.sysanor.bytenews.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.util.StringUtils;

import java.util.List;

public class DahuaItemAdapter extends BaseAdapter {

	/**
	 * This is the caller's list itself, not a copy, so both addNewsItem and outside changes show
	 * up once the list is refreshed.
	 */
	private List<ZhuanTiItem> listItem;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader; 
	private DisplayImageOptions options; 
	
	public DahuaItemAdapter(Context context, List<ZhuanTiItem> listItem) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listItem = listItem;
		initImageLoader(); 
	}
	private void initImageLoader() {
	
		imageLoader= ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small_pic)
				.showImageForEmptyUri(R.drawable.default_small_pic).showImageOnFail(R.drawable.default_small_pic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true).cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.preProcessor(new BitmapProcessor() {
					// Stretches each decoded bitmap to exactly 80x65 pixels, scaling width and
					// height separately, so the aspect ratio is not kept: a 160x130 image halves
					// both ways, while a 200x100 image scales by 0.4 and 0.65.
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
						Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width,
								height, matrix, true);
						return newbm;
					}
				}).imageScaleType(ImageScaleType.NONE)
				.build(); // 创建配置过得DisplayImageOption对象

	}
	/**
	 * Only appends the item; the caller must call notifyDataSetChanged before the new row appears.
	 */
	public void addNewsItem(ZhuanTiItem newsitem){
		listItem.add(newsitem);
	}
	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActicleListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.baseadapter_list_item, null);
			holder = new ActicleListHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.list_small_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.digest = (TextView) convertView
					.findViewById(R.id.digest);
			holder.time_list = (TextView) convertView
					.findViewById(R.id.time_list);
			convertView.setTag(holder);
			setDate(position, holder);

		} else {
			holder = (ActicleListHolder) convertView.getTag();
			setDate(position, holder);
		}
		return convertView;
	}
	/**
	 * Runs for fresh and recycled rows alike and overwrites every view, so nothing from the
	 * previous item remains.
	 */
	private void setDate(int position, ActicleListHolder holder) {
		ZhuanTiItem tiItem=listItem.get(position);
		holder.title.setText(tiItem.getTitle1());
		holder.digest.setText(tiItem.getDigest());
		holder.time_list.setText(StringUtils.friendly_time(tiItem.getDisplayTime()));
		imageLoader.displayImage(tiItem.getImage1(), holder.imageView, options);

	}
static class ActicleListHolder {
	public ImageView imageView;
	public TextView title;
	public TextView digest;
	public TextView time_list;
}


}
