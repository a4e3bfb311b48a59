package com.sysanor.bytenews.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sysanor.bytenews.util.FileUtils;

/**
 * Fetches the picture at url through FileUtils' picture cache and shows it in imageView. A null
 * url or a failed download leaves the view as it is. The execute arguments are not used.
 */
public class GetNetPicTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;
	private String url;

	public GetNetPicTask(ImageView imageView, String url, Context context) {
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String path = FileUtils.getPicPathByUrl(url);
		return path.length() > 0 ? BitmapFactory.decodeFile(path) : null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
