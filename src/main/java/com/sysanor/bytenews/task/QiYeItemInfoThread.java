/*
 * Fetches one JSON document on a worker thread, parses it into a QiYeItemInfo holding a two-level
 * list of ZhuanTiItem, and posts the result to the caller's Handler. run() calls
 * HttpUtils.getURIData, then pareseJson, then sends a message whose what code is the constructor's
 * type on success or 0 on failure. Each inner item gets one image URL from a fallback chain that
 * ends in a random default picture name from getRondomPic.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.QiYeItemInfo;
import com.sysanor.bytenews.bean.ZhuanTiItem;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiYeItemInfoThread implements Runnable {

	private Handler handler;
	/**
	 * Sets the what code of the success message; only 1 and 2 produce one, so any other value
	 * sends nothing when parsing succeeds.
	 */
	private int type;
	private String url;

	public QiYeItemInfoThread(Handler handler, String url, int type) {
		this.handler = handler;
		this.url = url;
		this.type = type;
	}

	@Override
	public void run() {
		String result = HttpUtils.getURIData(url, null);
		// A null body means the request failed; the Handler then gets an empty message with what
		// 0, the same code used when parsing yields null.
		if (result != null) {
			QiYeItemInfo qyInfo = pareseJson(result);
			if (qyInfo != null) {
				if (type == 1) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = qyInfo;
					handler.sendMessage(msg);
				}
				if (type == 2) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = qyInfo;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Returns null unless the top-level result field equals succ; getString throws JSONException
	 * when a key is missing, which is caught below and logged.
	 */
	private QiYeItemInfo pareseJson(String json) {
		QiYeItemInfo itemInfo = null;
		try {
			JSONObject object = new JSONObject(json);
			if (object.getString("result").equals("succ")) {
				itemInfo = new QiYeItemInfo();
				String articleId = object.getString("articleId");
				String image = object.getString("image");
				String leader_title = object.getString("leader_title");
				itemInfo.setArticleId(object.getString("articleId"));
				itemInfo.setImage(object.getString("image"));
				itemInfo.setLeader_title(object.getString("leader_title"));
				// The list key is optional; without it the object keeps only the article id, image
				// and leader title. Each outer entry becomes one inner list, so AllList has one
				// element per entry.
				if (object.has("list")) {
					JSONArray array = object.getJSONArray("list");
					System.out.println("长度=" + array.length());
					List<List<ZhuanTiItem>> AllList = new ArrayList<List<ZhuanTiItem>>();
					for (int i = 0; i < array.length(); i++) {

						List<ZhuanTiItem> zhuantiList = new ArrayList<ZhuanTiItem>();

						JSONObject list = array.getJSONObject(i);
						JSONArray listArray = list.getJSONArray("list");
						for (int j = 0; j < listArray.length(); j++) {
							ZhuanTiItem tiItem = new ZhuanTiItem();
							tiItem.setColumnName(list.getString("columnName"));

							JSONObject infoList = listArray.getJSONObject(j);
							tiItem.setId(infoList.getString("id"));
							tiItem.setTitle1(infoList.getString("title1"));
							// Takes the first non-empty value of image1, image2, image3 and
							// articlePics.url; a missing key throws instead of falling through,
							// ending the parse.
							if (infoList.getString("image1") != null
									&& infoList.getString("image1").length() > 0) {
								tiItem.setImage1(infoList.getString("image1"));
							} else if (infoList.getString("image2") != null
									&& infoList.getString("image2").length() > 0) {
								tiItem.setImage1(infoList.getString("image2"));
							} else if (infoList.getString("image3") != null
									&& infoList.getString("image3").length() > 0) {
								tiItem.setImage1(infoList.getString("image3"));
							} else if (infoList.getJSONObject("articlePics")
									.getString("url") != null
									&& infoList.getJSONObject("articlePics").getString("url").length() > 0) {
								tiItem.setImage1(infoList.getJSONObject("articlePics").getString("url"));
							} else {
								tiItem.setImage1("http://www.elnotro.com/TLimages2009/elnotro/images/ipad/newsimg/"+getRondomPic());
							}
							tiItem.setDigest(infoList.getString("digest"));
							tiItem.setChannelId(infoList.getString("channelId"));
							tiItem.setDisplayTime(infoList
									.getString("displayTime"));
							
							zhuantiList.add(tiItem);
						}
						AllList.add(zhuantiList);
					}
					 itemInfo.setQiyeInfoList(AllList);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemInfo;
	}

	/***
	 * 随机默认图 文件名为000到099
	 */
	private String getRondomPic() {
		Random random = new Random();
		// nextInt(100) yields 0 to 99, padded to three digits: 42 becomes 042.jpg and 7 becomes
		// 007.jpg.
		int rondom = random.nextInt(100);
		String rondomPic ;
		if (rondom>9) {
			rondomPic="0"+rondom+".jpg";
		}else {
			rondomPic="00"+rondom+".jpg";
		}
		
		return rondomPic;
	}
}
