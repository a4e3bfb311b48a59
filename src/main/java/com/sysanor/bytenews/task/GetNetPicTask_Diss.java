package com.sysanor.bytenews.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * GetNetPicTask that also dismisses dialog when done, whether the picture came or not.
 */
public class GetNetPicTask_Diss extends GetNetPicTask {

	private Dialog dialog;

	public GetNetPicTask_Diss(ImageView imageView, String url, Context context, Dialog dialog) {
		super(imageView, url, context);
		this.dialog = dialog;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		dialog.dismiss();
	}
}
