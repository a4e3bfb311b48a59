/*
 * Builds a Dialog with the given theme style and sets its content to the inflated layout, sized to
 * wrap its content; the caller shows it.
 */
package com.weibo.sdk.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示Dialog
 */
public class ShowDialog {

	public static Dialog getDialog(Context context, int style, int layout){
		Dialog dialog = new Dialog(context, style);
		// Inflating with a null parent drops the layout root's own layout params, so lp below
		// supplies them.
		View v = LayoutInflater.from(context).inflate(layout, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(v, lp);
		return dialog;
	}
}
