/*
 * Downloads news for offline reading. run sends 1 at the start and walks the download entries. For
 * each entry it takes the part before "_" as a key, looks up that key's list URL and save path,
 * sends 3 with the key, then saves the list JSON. It then fetches each listed article's JSON and
 * saves it under the offline directory as "<id>.text". A null list reply sends 5. Setting the
 * static flag from another thread stops the loops, and 2 is sent at the end either way.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;
import android.os.Message;

import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.util.HttpUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.Save20ItemNews;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineDownloadThread implements Runnable {
	private Handler handler;
	private List<String> download;
	private Map<String, String> mapUrl;
	private Map<String, String> mapPath;
	private static int size = 5;
	/**
	 * Volatile, so a stop request written by another thread is seen by the loop. run only reads
	 * it, so once it is set true, later runs stop after their first article or entry until other
	 * code clears it.
	 */
	public static volatile boolean flag=false;
	/**
	 * run needs the four-argument constructor. With this one, the handler and maps stay null.
	 */
	public OfflineDownloadThread() {
	}

	public OfflineDownloadThread(Handler handler, List<String> download, Map<String, String> mapUrl,
			Map<String, String> mapPath) {
		this.download = download;
		this.handler = handler;
		this.mapUrl = mapUrl;
		this.mapPath = mapPath;
	}

	@Override
	public void run() {
		Message message=new Message();
		message.what=1;
		handler.sendMessage(message);
		List<Actile> actiles;
		for (int i = 0; i < download.size(); i++) {
			// For example, "news_1" gives the key "news". An entry without "_" uses the whole
			// string as the key.
			String[] str = download.get(i).split("_");
			String url = mapUrl.get(str[0]);
			System.out.println("下载的列表=="+url);
			Message message3=new Message();
			message3.what=3;
			message3.obj=str[0];
			handler.sendMessage(message3);
			String json = HttpUtils.getURIData(url, null);
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// 保存行数
					String path = mapPath.get(str[0]);
					Save20ItemNews.saveActile20Item(jsonObject, path);
					actiles = ParseText.parserResult2(jsonObject, 1);
					// 如果这个行数有新闻
					for (int j = 0; j < actiles.size(); j++) {
						//保存路径
						String actilesPath = FileName.offlineDownLoad() + File.separator
								+  actiles.get(j).getActileId() + ".text";
						//获取预览的内容
						String actilesUrl="http://i.api.newsapp.example/cms/article_v2.php?apiId=99&articleId="+actiles.get(j).getActileId();
						String actilesJson=HttpUtils.getURIData(actilesUrl, null);
						// A failed fetch or parse leaves jsonObject2 null, and it is still passed
						// to saveActile20Item. The inner catch keeps one bad article from ending
						// the list.
						JSONObject jsonObject2 =null;
						try{
							jsonObject2=new JSONObject(actilesJson);
						}catch(Exception e){
							e.printStackTrace();
						}
						Save20ItemNews.saveActile20Item(jsonObject2, actilesPath);
					
				// Checked after each article so that a stop takes effect mid-list.
				if(flag){
					break;
				}
					}
				} catch (Exception e) {
					// 专题's list holds arrays, which the article-list parser cannot cast
					e.printStackTrace();
				}
			
			}else{
				handler.sendEmptyMessage(5);
			}
			if(flag){
				break;
			}
		}
		// Sent whether the loop completed or was stopped by flag.
		handler.sendEmptyMessage(2);
	}
}
