/*
 * Shows short toasts, either at the system's default place or centred on the screen.
 */
package com.sysanor.bytenews.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * A short toast in the middle of the screen.
	 */
	public static void showCenterLayout(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Zero offsets put the toast exactly at the centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showShortTime(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
