/*
 * Fetches an HTML fragment in the background from the URL passed as the first parameter. On the UI
 * thread it then shows the container layout and loads that HTML into the WebView. A failed
 * request, a reply without the expected keys, or any "result" other than "succ" leaves the result
 * null, and then nothing is shown.
 */
package com.sysanor.bytenews.task;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sysanor.bytenews.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingItemAdvThread extends MyAsyncTask<String, String, String> {
	private WebView webView;
	private RelativeLayout rela05;

	public LoadingItemAdvThread(WebView webView,RelativeLayout rela05) {
		this.webView = webView;
		this.rela05 = rela05;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		String advJson = HttpUtils.getURIData(params[0], null);
		if (advJson != null) {
			try {
				JSONObject jsonObject = new JSONObject(advJson);

				// A missing "result", "list" or "html" key throws a JSONException, which is caught
				// below and leaves result null.
				if (jsonObject.getString("result").equals("succ")) {
					JSONObject jsonObject2 = jsonObject.getJSONObject("list");
					result = jsonObject2.getString("html");
					System.out.println("html==="+result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The layout stays hidden unless HTML arrived. The HTML is loaded with no base URL, so
		// relative links in it have nothing to resolve against.
		if (result != null) {
			System.out.println("result===="+result);
			rela05.setVisibility(RelativeLayout.VISIBLE);
			webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
		}
	}

}
