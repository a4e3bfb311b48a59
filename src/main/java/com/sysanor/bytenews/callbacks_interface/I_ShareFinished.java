/*
 * Single-method callback interface; implementers supply a no-argument onShareComplete.
 */
package com.sysanor.bytenews.callbacks_interface;

public interface I_ShareFinished {
	
	
	/**
	 * 分享完成
	 */
	void onShareComplete();
	

}
