/*
 * Callback pair: one method receives a JSONObject response, the other a VolleyError.
 */
package com.sysanor.bytenews.callbacks_interface;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface I_get_product_catalog {

	void get_product_catalog( JSONObject response);
	void get_product_catalog_Error(VolleyError volleyError);
}
