/*
 * Shows one news article opened from another screen. onCreate reads the intent extras into fields
 * and fills the title and source/time views. Then, when no News is loaded and the network is
 * available, it runs DownloadNews to fetch the article by its id. The task sends articleId to
 * Urls.GET_NEWS on a background thread, parses the reply with ByteParser.getPicNew on the main
 * thread, and then calls setNews.
 */
package com.sysanor.bytenews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.ElnoTroApplication;
import com.elnotro.R;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.constants.Urls;
import com.sysanor.bytenews.ui.LinearLayoutForListView;
import com.sysanor.bytenews.util.ActivityManager;
import com.sysanor.bytenews.util.ByteParser;
import com.sysanor.bytenews.util.HttpUtil;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsInfoActivity extends Activity
{
	private String aid;

	private News news;

	private LinearLayout touch_view_linearlayout;

	private TextView load_text, news_title, news_time, news_show;

	private String title, fromwhere, time, cate_name;

	private int location;

	private int currentShowType = 1;

	private int nav_position;

	private LinearLayoutForListView comment_listview;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.news_show_item);
		ActivityManager.getInstance().addActivity(this);
		application = (ElnoTroApplication) getApplication();
		initElements();
		// getData must come after initElements because it writes to the title and time views found
		// there, and loadNews needs the aid that getData reads.
		getData();
		loadNews();

	}

	private void loadNews()
	{
		// A download starts only while no article is held and the network check passes; otherwise
		// a network-error toast is shown and nothing is requested.
		if (news == null)
		{
			if (HttpUtil.isNetworkAvailable(this))
			{
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				BasicNameValuePair basicNameValuePair = new BasicNameValuePair("articleId", aid);
				parameters.add(basicNameValuePair);
				DownloadNews downloadNews = new DownloadNews(parameters, "current");
				downloadNews.execute(Urls.GET_NEWS);
			}
			else
			{
				Toast.makeText(NewsInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setNews()
	{
	}

	private void initElements()
	{
		news_show = (TextView) findViewById(R.id.news_show);
		news_time = (TextView) findViewById(R.id.news_time);
		news_title = (TextView) findViewById(R.id.news_title);
		load_text = (TextView) findViewById(R.id.load_text);
		load_text.setVisibility(View.GONE);
		touch_view_linearlayout = (LinearLayout) findViewById(R.id.touch_view_linearlayout);
		comment_listview = (LinearLayoutForListView) findViewById(R.id.comment_listview);
	}

	/**
	 * 得到传来的数据
	 */

	private void getData()
	{
		Intent intent = getIntent();// 得到意图对象
		aid = intent.getStringExtra("aid");
		// showType defaults to 1; nav_position is one less, e.g. showType 3 gives nav_position 2.
		int cate_id = intent.getIntExtra("showType", 1);
		title = intent.getStringExtra("title");
		fromwhere = intent.getStringExtra("fromwhere");
		time = intent.getStringExtra("time");
		location = intent.getIntExtra("location", 0);
		currentShowType = cate_id;
		nav_position = cate_id - 1;
		news_title.setText(title);
		// Source and time are joined by two spaces; a missing extra is printed as the text null.
		news_time.setText(fromwhere + "  " + time);
	}

	private ElnoTroApplication application;

	class DownloadNews extends AsyncTask<String, String, String>
	{
		private List<NameValuePair> parameters;

		/**
		 * The type argument is accepted but not stored.
		 */
		public DownloadNews(List<NameValuePair> parameters, String type)
		{
			this.parameters = parameters;
		}

		@Override
		protected String doInBackground(String... params)
		{
			// params[0] is the URL passed to execute, here Urls.GET_NEWS, sent together with the
			// articleId pair.
			String str = HttpUtils.getURIData(params[0], parameters);
			return str;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Runs on the main thread once the request returns, so the parsed article is set where
			// the views can use it.
			news = ByteParser.getPicNew(result);
			setNews();
		}
	}
}
