/*
 * Loads one page of comments for an article on a worker thread and reports them to a Handler. run
 * builds the request URL, and preaseJson turns the reply into a one-element list whose PingLun
 * holds either the comment page or a fail marker. run then maps the gesture to a message code: 0
 * to 0, 1 to 6, 2 to 2. A fail or unknown result sends 4, and any exception, including a missing
 * key or a null reply, sends 5.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.PingLun;
import com.sysanor.bytenews.bean.PingLunComments;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取评论的网络请求线程
 */
public class GetPingLunThread implements Runnable {

	/**
	 * 当前文章id
	 */
	private String articleId;
	/**
	 * 当前栏目id
	 */
	private String channelId;
	/**
	 * 当前屏幕点触动作
	 */
	private int gesture;
	/**
	 * 当前所在文章的页码
	 */
	private int pageNo;
	private Handler handler;

	public GetPingLunThread(Handler handler, String articleId, String channelId,
			int gesture, int pageNo) {
		this.handler = handler;
		this.articleId = articleId;
		this.channelId = channelId;
		this.gesture = gesture;
		this.pageNo = pageNo;
	}

	@Override
	public void run() {
		try {
			// 获取具体url连接
			String url = "http://i.api.portal.example/cms/comment.php?apiId=97" + "&articleId="
					+ articleId + "&channelId=" + channelId;
			// Page 1 adds no pageNo parameter; for example page 3 of article 123 in channel 5 ends
			// in "&articleId=123&channelId=5&pageNo=3".
			if (pageNo > 1) {
				url += "&pageNo=" + pageNo;
			}
			String result = HttpUtils.getURIData(url, null);

			// 如果网络请求是成功就解析json，并把结果放到集合中返回
			List<PingLun> list = preaseJson(result);
			// preaseJson returns either null or a list of exactly one PingLun, so get(0) reads the
			// status it set.
			if (list != null && list.get(0).getFail().equals("succ")) {
				Message msg = new Message();
				if (gesture == 0) {// 加载
					msg.what = 0;
					msg.obj = list;
					handler.sendMessage(msg);
				}
				if (gesture == 1) {// 下拉加载
					msg.what = 6;
					msg.obj = list;
					handler.sendMessage(msg);
				}
				if (gesture == 2) {// 上拉加载
					msg.what = 2;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			} else {
				// 评论信息不存在
				handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 解析异常
			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * 解析从服务端获取到的json数据
	 * 
	 * @param str
	 *            服务端返回的json字符串
	 * @return
	 * @throws Exception
	 */
	private List<PingLun> preaseJson(String str) throws Exception {
		// A result other than "succ" or "fail" leaves list null. A missing result, value_count,
		// total_page or comment field throws, and run handles that as message 5.
		List<PingLun> list = null;
		JSONObject root = new JSONObject(str);
		if (root.getString("result").equals("succ")) {
			list = new ArrayList<>();
			PingLun pingLun = new PingLun();

			pingLun.setFail("succ");

			pingLun.setValue_count(root.getString("value_count"));

			pingLun.setTotal_page(root.getString("total_page"));

			JSONArray array = root.getJSONArray("comments");

			List<PingLunComments> commentsList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				PingLunComments comments = new PingLunComments();
				JSONObject item = array.getJSONObject(i);
				comments.setComment_id(item.getString("comment_id"));
				comments.setContent(item.getString("content"));
				comments.setNickname(item.getString("nickname"));
				comments.setFloor(item.getString("floor"));
				comments.setCreated_time(item.getString("created_time"));
				commentsList.add(comments);
			}
			pingLun.setPingLunCommentsList(commentsList);

			list.add(pingLun);
		} else if (root.getString("result").equals("fail")) {
			list = new ArrayList<>();
			PingLun pingLun = new PingLun();
			pingLun.setFail("fail");
			list.add(pingLun);
		}
		return list;
	}

}
