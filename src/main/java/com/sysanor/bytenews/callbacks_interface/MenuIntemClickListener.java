/*
 * Single-method listener that receives an integer index through onChange.
 */
package com.sysanor.bytenews.callbacks_interface;

public interface MenuIntemClickListener {
	
	/**
	 * 当用户点击ItemListener时，我们响应之。
	 * 
	 * @param index
	 */
	void onChange(int index);

}
