/*
 * Static helpers that load JSON through the shared Volley queue from VolleyUtils and report it to
 * an I_get_product_catalog callback. Success goes to get_product_catalog and failure to
 * get_product_catalog_Error. getProp and getProducts answer from SharedPreferences when an entry
 * exists. get_product_catalog reads the cache file through CatalogLoadTask when offline and
 * rewrites that file after each online success. getJsonObjectFromServer serves one recommend-brand
 * URL from an asset. Every request built here uses a 30-second timeout with one retry.
 */
package com.sysanor.bytenews.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Volley请求回调工具
 */
public class VolleyCallBackUtils {

	private static final String TAG = "VolleyCallBackUtils";

	/** 频道搜索 */
	public static void get_Search_Result(final Context context,
			final I_get_product_catalog callback, String url, final String wd,
			final String pageNo) {
		try {
			// Sends wd and pageNo as POST form parameters rather than in the URL.
			StringRequest myReq = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								// If the response is not valid JSON, the trace is printed and
								// neither callback method is called.
								callback.get_product_catalog(new JSONObject(
										result));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							callback.get_product_catalog_Error(e);
						}
					}) {
				// Form parameters are encoded as GBK instead of Volley's default UTF-8.
				protected String getParamsEncoding() {
					return "GBK";
				};

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("wd", wd);
						params.put("pageNo", pageNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return params;
				}
			};
			// 30000 ms timeout and one retry; Volley grows the timeout by timeout × 1.0, so the
			// retry waits up to 60 s.
			myReq.setRetryPolicy(new DefaultRetryPolicy(
					30000, 1,
					1.0f));
			VolleyUtils.getRequestQueue(context).add(myReq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取筛选属性列表 */
	public static void getProp(final Context context,
			final I_get_product_catalog callback, final String cataId) {
		// Stores one JSON string per catalog id in the "filterCata" preferences; entries have no
		// expiry here.
		final SharedPreferences sp = context.getSharedPreferences("filterCata",
				Context.MODE_PRIVATE);

		// An empty string means no entry, so a stored entry is answered synchronously on the
		// caller's thread without any request.
		if (!"".equals(sp.getString(cataId, ""))) {
			String result = sp.getString(cataId, "");
			try {
				// If the stored text fails to parse, only the trace is printed and no network
				// request is made.
				JSONObject jo = new JSONObject(result);
				callback.get_product_catalog(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// cataId is concatenated into the query string without URL encoding.
			JsonObjectRequest request = new JsonObjectRequest("http://product.catalog-service.example/api/prop/getCatProps.do?"
					+ "&catalogId=" + cataId, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							SharedPreferences.Editor sharedata = sp.edit();
							// Checks again so that a value stored after the request was sent is
							// kept rather than overwritten.
							if ("".equals(sp.getString(cataId, ""))) {
								sharedata.putString(cataId, response.toString())
										.commit();
							}
							callback.get_product_catalog(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							callback.get_product_catalog_Error(volleyError);
						}
					});

			retryPolicy(request);
	
			VolleyUtils.getRequestQueue(context).add(request);
		}
	}
	/** set重新请求次数策略 */
	private static void retryPolicy(JsonObjectRequest request) {
		request.setRetryPolicy(new DefaultRetryPolicy(
				30000, 1,
				1.0f));
	}

	/** 获取所有产品分类目录 */
	public static void get_product_catalog(final Context context,
			final I_get_product_catalog callback) {
		// With no network, the cached or bundled catalog is read on a new thread; CatalogLoadTask
		// requires the context to be an Activity.
		if (!HttpUtil.isNetworkAvailable(context)) {
			Thread thread = new Thread(new CatalogLoadTask(context, callback)) {
			};
			thread.start();
		} else {
			JsonObjectRequest request = new JsonObjectRequest("http://product.catalog-service.example/api/catalog/getCatList.do", null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject result) {
							// The callback runs before the cache write, so a failed write does not
							// affect delivery.
							callback.get_product_catalog(result);
							// 写入缓存文件，无网络时读取
							File file = new File(context.getCacheDir(),
									"product_libhomepage.txt");
							try {
								OutputStream os = new FileOutputStream(file);
								// Encoded with the platform default charset, which CatalogLoadTask
								// also uses when it reads the file back.
								byte[] data = result.toString().getBytes();
								os.write(data);
								os.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							callback.get_product_catalog_Error(volleyError);
						}
					});

			retryPolicy(request);
			VolleyUtils.getRequestQueue(context).add(request);
		}
	}

	/** 获取产品列表缓存 */
	public static void getProducts(final Context context,
			final I_get_product_catalog callback, final String url) {
		// Uses the "mproducts" preferences, keyed by the full request URL, so each page URL is
		// cached separately.
		final SharedPreferences sp = context.getSharedPreferences("mproducts",
				Context.MODE_PRIVATE);
		if (!"".equals(sp.getString(url, ""))) {
			try {
				JSONObject jo = new JSONObject(sp.getString(url, ""));
				callback.get_product_catalog(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			JsonObjectRequest request = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {
						String TAG = "getProducts";

						@Override
						public void onResponse(JSONObject response) {
							SharedPreferences.Editor sharedata = sp.edit();
							// Unlike getProp, this writes without checking again, so the latest
							// response replaces any stored one.
							sharedata.putString(url, response.toString())
									.commit();
							callback.get_product_catalog(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							callback.get_product_catalog_Error(volleyError);
						}
					});
			retryPolicy(request);

			VolleyUtils.getRequestQueue(context).add(request);
		}
	}

	/** 获取服务器JSON数据，推荐品牌读取assets中的数据 */
	public static void getJsonObjectFromServer(final Context context,
			final I_get_product_catalog callback, final String url) {
		// Only this exact URL is answered from the recommend.txt asset; any other URL goes to the
		// network.
		if ("http://product.catalog-service.example/api/catalog/RecommendBrandList.do"
				.equals(url)) {
			try {
				InputStream is = context.getAssets().open("recommend.txt");
				OutputStream os = new ByteArrayOutputStream();
				int len = 0;
				byte[] buffer = new byte[10 * 1024];
				try {
					// A single read, so at most 10,240 bytes of the asset are taken.
					len = is.read(buffer);
				} finally {
					is.close();
				}
				os.write(buffer, 0, len);
				JSONObject jo = new JSONObject(os.toString());
				callback.get_product_catalog(jo);
				// After a successful load, the error callback is also called, with null, so the
				// caller receives both calls.
				callback.get_product_catalog_Error(null);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Other URLs are fetched with no caching.
			JsonObjectRequest request = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							callback.get_product_catalog(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							callback.get_product_catalog_Error(volleyError);
						}
					});
			retryPolicy(request);
			VolleyUtils.getRequestQueue(context).add(request);
		}
	}

}// volley
