/*
 * Loads the push-log article list (apiId 96) and parses it with this class's own parserResult2 as
 * type 3. It stores the list in ClientContext and signals the handler. On success, only falg 1 or
 * 3 sends a message, echoing that value; other falg values send nothing. A null parse result or
 * any exception sends 0. getRondomPic supplies placeholder image names when an article has no
 * usable picture.
 */
package com.sysanor.bytenews.task;

import android.content.Context;
import android.os.Handler;

import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.controller.ClientContext;
import com.sysanor.bytenews.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTuiSongThread implements Runnable {
	private Handler handler;
	private Context context;
	/**
	 * Values of 1 or below leave pageNo off the URL, so the server's default page is used.
	 */
	private int pageNo;
	private List<Actile> listTop;
	private List<Actile> list;
	private int falg;
	
	/**
	 * 构造行数
	 * @param handler
	 * @param context
	 * @param pageNo
	 * @param falg
	 */
	public MyTuiSongThread(Handler handler, Context context,int pageNo,int falg) {
		this.handler=handler;
		this.context=context;
		this.pageNo=pageNo;
		this.falg=falg;
	}

	@Override
	public void run() {
		String url="http://i.api.newsapp.example/cms/pushlog.php?apiId=96";
		if(pageNo>1){
			// For example, pageNo 2 yields "...pushlog.php?apiId=96&pageNo=2".
			url+="&pageNo="+pageNo;
		}
		try {
			// A null or non-JSON body makes the JSONObject constructor throw. The catch below then
			// sends 0.
			String json=HttpUtils.getURIData(url, null);
			JSONObject jsonObject=new JSONObject(json);
			List<Actile> actilesTop=parserResult2(jsonObject, 3);
			if(actilesTop!=null){
				ClientContext.getClientContext().setTuiSongList(actilesTop);
				// falg 1 and 3 are the only values that produce a success message.
				switch(falg){
				case 1:
					handler.sendEmptyMessage(1);
					break;
				case 3:
					handler.sendEmptyMessage(3);
					break;
				}
			}else{
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
		
		
	}

	/**
	 * 解析新闻结果
	 * @param recommandJson
	 * @param type
	 * @return
	 */
	private List<Actile> parserResult(JSONObject recommandJson,int type) {
		// Builds a list holding at most the first article of "list". It returns an empty list, not
		// null, when any required key is missing, because the add comes last.
		List<Actile> actiles=new ArrayList<Actile>();
		try {
			JSONArray actilesArr = recommandJson.getJSONArray("list");

			JSONObject recommandObj = (JSONObject) actilesArr.get(0);
			Actile recommandActile=new Actile();
			recommandActile.setActileId(recommandObj.getString("id"));
			recommandActile.setTitle(recommandObj.getString("title"));
			recommandActile.setDigest(recommandObj.getString("digest"));
			recommandActile.setImage1(recommandObj.getString("image1"));
			recommandActile.setImage2(recommandObj.getString("image2"));
			recommandActile.setImage3(recommandObj.getString("image3"));
			// image4 and image5 are optional here, while image1 to image3 must exist or parsing
			// throws.
			if(recommandObj.has("image4")){
			recommandActile.setImage4(recommandObj.getString("image4"));
			}
			if(recommandObj.has("image5")){
			recommandActile.setImage5(recommandObj.getString("image5"));
			}
			// Each empty or absent image2 to image5 gets its own random placeholder, so two of
			// them can differ.
			if(recommandActile.getImage2()==null||recommandActile.getImage2().length()==0){
				recommandActile
						.setImage2("http://www.newsapp.example/TLimages2009/newsapp/images/ipad/newsimg/" + getRondomPic());
			}
			if(recommandActile.getImage3()==null||recommandActile.getImage3().length()==0){
				recommandActile
				.setImage3("http://www.newsapp.example/TLimages2009/newsapp/images/ipad/newsimg/" + getRondomPic());
			}
			if(recommandActile.getImage4()==null||recommandActile.getImage4().length()==0){
				recommandActile
				.setImage4("http://www.newsapp.example/TLimages2009/newsapp/images/ipad/newsimg/" + getRondomPic());
			}
			if(recommandActile.getImage5()==null||recommandActile.getImage5().length()==0){
				recommandActile
				.setImage5("http://www.newsapp.example/TLimages2009/newsapp/images/ipad/newsimg/" + getRondomPic());
			}
			recommandActile.setFromWhere(recommandObj.getString("fromWhere"));
			recommandActile.setDisplayTime(recommandObj.getString("displayTime"));
			recommandActile.setType(type);
              // articlePics with a "url" key is required. Without it the article is dropped.
              JSONObject articlePics=recommandObj.getJSONObject("articlePics");
              recommandActile.setArticlePic(articlePics.getString("url"));
              recommandActile.getImage1();
			actiles.add(recommandActile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actiles;

	}
	
	/**
	 * 解析新闻行数
	 * @param actileListJson
	 * @param type
	 * @return
	 */
	private List<Actile> parserResult2(JSONObject actileListJson, int type) {
		// Parses every element of "list". A missing id, title1, digest, articlePics or displayTime
		// in any element discards the whole page by returning null, and run then sends 0.
		List<Actile> actiles = new ArrayList<Actile>();
		try {
			JSONArray actilesArr = actileListJson.getJSONArray("list");
			for (int i = 0; i < actilesArr.length(); i++) {
				JSONObject obj = (JSONObject) actilesArr.get(i);
				Actile actile = new Actile();
				actile.setActileId(obj.getString("id"));
				actile.setTitle1(obj.getString("title1"));
				actile.setDigest(obj.getString("digest"));
				JSONObject articlePics=obj.getJSONObject("articlePics");
                // The first non-empty value wins, in this order: image1, image2, image3,
                // articlePics url, then a random placeholder. For example, image1 "" and image2
                // "a.jpg" set image1 to "a.jpg". Each key is read only once the earlier ones turn
                // out empty, but a key read while absent throws.
                if(obj.getString("image1")!=null&&obj.getString("image1").length()>0){
                	actile.setImage1(obj.getString("image1"));
                }else if(obj.getString("image2")!=null&&obj.getString("image2").length()>0){
                	actile.setImage1(obj.getString("image2"));
                }else if(obj.getString("image3")!=null&&obj.getString("image3").length()>0){
                	actile.setImage1(obj.getString("image3"));
                }else if(articlePics.getString("url")!=null&&articlePics.getString("url").length()>0){
                	actile.setImage1(articlePics.getString("url"));
                }else{
                	actile.setImage1("http://www.newsapp.example/TLimages2009/newsapp/images/ipad/newsimg/" + getRondomPic());
                }
				actile.setDisplayTime(obj.getString("displayTime"));
				// The page-level totalSize is copied onto every article when present.
				if (actileListJson.has("totalSize")) {
					actile.setTotalSize(actileListJson.getInt("totalSize"));
				}
				
				actile.setType(type);
				actiles.add(actile);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return actiles;

	}
	
	/**
	 * 获取随机图片的后缀
	 * 
	 * @return
	 */
	private String getRondomPic() {
		// n is in 0..99 and is zero-padded to three digits. For example, 42 gives "042.jpg" and 7
		// gives "007.jpg".
		Random rand = new Random();
		int n = rand.nextInt(100);
		String strN;
		if (n > 9) {
			strN = "0" + n + ".jpg";
		} else {
			strN = "00" + n + ".jpg";
		}
		return strN;
	}

}
