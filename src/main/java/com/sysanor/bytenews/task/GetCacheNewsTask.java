/*
 * Prefetches the articles just before and after the one at a given list position, so the
 * neighbours are ready when the reader pages on. onPreExecute picks the two neighbour ids on the
 * UI thread. doInBackground requests each one from the URL passed as the first execute argument.
 * onPostExecute then hands both raw responses to ByteParser.getPicNew back on the UI thread.
 */
package com.sysanor.bytenews.task;

import android.os.AsyncTask;

import com.elnotro.ElnoTroApplication;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.util.ByteParser;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 预取当前文章前后两篇文章的内容
 */
public class GetCacheNewsTask extends
		AsyncTask<String, String, String> {
	private int location = 0;
	private String frist_aid = null;
	private String second_aid = null;
	private String frist_result;
	private String second_result;
	public List<Actile> cache_actile_list = null;
	private ElnoTroApplication application;

	public GetCacheNewsTask(int location,ElnoTroApplication application) {
		this.application = application;
		this.location = location;
		cache_actile_list = null;
	}

	@Override
	protected void onPreExecute() {
		// At location 0 there is no previous article, so frist_aid stays null and no request is
		// made for it; the last position likewise leaves second_aid null.
		if (location - 1 >= 0) {
			frist_aid = String.valueOf(cache_actile_list.get(location - 1).getActileId());
		}
		if (location + 1 < cache_actile_list.size()) {
			second_aid = String.valueOf(cache_actile_list.get(location + 1).getActileId());
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (frist_aid != null) {
			List<NameValuePair> frist_parameters = new ArrayList<NameValuePair>();
			BasicNameValuePair frist_bn = new BasicNameValuePair("articleId",
					frist_aid);
			frist_parameters.add(frist_bn);

			frist_result = HttpUtils.getURIData(params[0], frist_parameters);
		}
		if (second_aid != null) {
			List<NameValuePair> second_parameters = new ArrayList<NameValuePair>();
			BasicNameValuePair second_bn = new BasicNameValuePair("articleId",
					second_aid);
			second_parameters.add(second_bn);
			second_result = HttpUtils.getURIData(params[0], second_parameters);
		}
		// The returned value is unused; the responses travel through the result fields instead,
		// and either may still be null when onPostExecute runs.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		ByteParser.getPicNew(frist_result);
		ByteParser.getPicNew(second_result);
	}
}
