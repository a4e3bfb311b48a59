package com.sysanor.bytenews.callbacks_interface;

/**
 * Two outcomes of the share engine's check on the picture path and URL.
 */
public interface ShareEngineCallBack {
	/**
	 * 分享引擎分享的图片localPath 和url为不存在 返回
	 */
	void onInValidToValid(String sharePicPath,String URL);
	
	/**
	 * 分享引擎分享的图片localPath和url为存在（存在1张，2张都存在） 返回
	 */
	void onValidToInValid();

}
