/*
 * Fetches one page of category 7 articles on whatever thread runs it, stores the parsed list in
 * the shared ClientContext, and reports to the caller's handler. falg selects the reply: 0 gives
 * what 2, 1 gives what 3, 2 gives what 4, and any exception gives what 1 with a network-error
 * text.
 */
package com.sysanor.bytenews.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.ElnoTroURI;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.util.HttpRequest;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.Save20ItemNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载大数据线程
 *
 */
public class BigdataThread implements Runnable {

	private Handler handler;
	private Context context;
	private String pageNo;
	/**
	 * 文章列表
	 */
	private List<Actile> list;
	/**
	 * 标记位 0代表去网络请求第一页消息，1代表上拉加载，2代表下拉加载
	 */
	private int falg;
	/**
	 * 置顶文章
	 */
	private List<Actile> listTop;

	/**
	 * @param handler
	 * @param context
	 * @param pageNo
	 *            加载的资讯页码
	 * @param falg
	 */
	public BigdataThread(Handler handler, Context context, String pageNo,
			int falg) {
		super();
		this.handler = handler;
		this.context = context;
		this.pageNo = pageNo;
		this.falg = falg;
	}

	@Override
	public void run() {
		// The same category number goes to both the URI builder and the parser. A null parse
		// result stores nothing and sends no message, so the caller gets no reply.
		String uri = ElnoTroURI.getActileListUri(7);
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiId", "82");
		params.put("pageNo", pageNo);
		Message message = new Message();
		try {
			String result = HttpRequest.sendGetRequest(uri, params, "UTF-8");
			JSONObject json = new JSONObject(result);
			System.out.println("大数据网络加载成功");
			List<Actile> actiles = ParseText.parserResult2(json, 7);

			if (actiles != null) {
				ClientContext.getClientContext().setBigData(actiles);

				if (falg == 0) {
					message.what = 2;
					message.obj = "加载成功";
					handler.sendMessage(message);
					// The raw JSON goes to the category's file only after the handler has been
					// messaged, and only for falg 0 and 1; pull-down loads leave the saved copy as
					// it was.
					Save20ItemNews.saveActile20Item(json,
							FileName.getBigdataFragmentPath());
				}
				if (falg == 1) {
					message.what = 3;
					message.obj = "上拉加载成功";
					handler.sendMessage(message);
					Save20ItemNews.saveActile20Item(json,
							FileName.getBigdataFragmentPath());
				}
				if (falg == 2) {
					message.what = 4;
					message.obj = "下拉加载成功";
					handler.sendMessage(message);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			message.what = 1;
			message.obj = "网络异常";
			handler.sendMessage(message);
		}
	}
}
