package com.sysanor.bytenews.parser;

import android.graphics.drawable.BitmapDrawable;

/**
 * Stands for a picture of an article body that is not loaded: a bitmap drawable without a
 * bitmap, so it draws nothing and has no intrinsic size.
 */
public class URLDrawable extends BitmapDrawable {
}
