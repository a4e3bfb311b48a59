/*
 * Delivers a parsed catalog JSON object to the callback, typically posted to the UI thread by
 * CatalogLoadTask, then closes the byte stream the JSON text was read into; any exception from the
 * callback or close is only printed.
 */
package com.sysanor.bytenews.util;

import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 产品分类数据解析回调工具
 */
class CatalogDeliverTask implements Runnable {
	final CatalogLoadTask owner ;
	private final I_get_product_catalog callback;
	private final JSONObject object;
	private final ByteArrayOutputStream os;

	CatalogDeliverTask(CatalogLoadTask owner,I_get_product_catalog callback, JSONObject object,ByteArrayOutputStream os) {
		this.owner = owner;
		this.callback = callback;
		this.object = object;
		this.os = os;
	}

	public void run() {
		try{
			callback.get_product_catalog(object);
			os.close();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}// class
