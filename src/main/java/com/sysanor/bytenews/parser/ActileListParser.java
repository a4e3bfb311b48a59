/*
 * Turns two JSON responses into one list of Actile objects. The first entry of the recommendation
 * response's "list" array comes first, followed by the entries of the article response's "list"
 * array in their order, after the id check below. Both JSON objects are kept from construction and
 * read again on each call to parserResult, and the given type is set on every item built. Empty or
 * missing image2 to image5 slots are filled with a name from getRondomPic appended to a fixed
 * image directory URL, so repeated calls on the same input can give different image URLs.
 */
package com.sysanor.bytenews.parser;

import com.sysanor.bytenews.bean.Actile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActileListParser {
	
	private JSONObject recommandJson;
	private JSONObject actileListJson;
	
	public ActileListParser(JSONObject recommandJson,JSONObject actileListJson) {
		this.recommandJson = recommandJson;
		this.actileListJson = actileListJson;
	}
	
	/**
	 * Throws JSONException when a required key or a "list" array is missing. A non-numeric id
	 * makes Long.parseLong throw NumberFormatException, which is unchecked and not declared.
	 */
	public List<Actile> parserResult(int type) throws JSONException{
		List<Actile> actiles = new ArrayList<Actile>();
		
		// The recommendation array must hold at least one element, otherwise get(0) throws
		// JSONException.
		JSONObject recommandObj = (JSONObject) recommandJson.getJSONArray("list").get(0);
		Actile recommandActile = new Actile();
		recommandActile.setActileId(Long.parseLong(recommandObj.getString("id")));
		recommandActile.setTitle(recommandObj.getString("title"));
		recommandActile.setDigest(recommandObj.getString("digest"));
		recommandActile.setImage1(recommandObj.getString("image1"));
		recommandActile.setImage2(recommandObj.getString("image2"));
		recommandActile.setImage3(recommandObj.getString("image3"));
		// image4 and image5 are optional: when a key is absent its setter is skipped, and the
		// checks below replace a null or empty value with a random picture.
		if(recommandObj.has("image4")) recommandActile.setImage4(recommandObj.getString("image4"));
		if(recommandObj.has("image5")) recommandActile.setImage5(recommandObj.getString("image5"));
		if(recommandActile.getImage2()==null || recommandActile.getImage2().length()==0) recommandActile.setImage2("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
		if(recommandActile.getImage3()==null || recommandActile.getImage3().length()==0) recommandActile.setImage3("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
		if(recommandActile.getImage4()==null || recommandActile.getImage4().length()==0) recommandActile.setImage4("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
		if(recommandActile.getImage5()==null || recommandActile.getImage5().length()==0) recommandActile.setImage5("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
		recommandActile.setFromWhere(recommandObj.getString("fromWhere"));
		recommandActile.setDisplayTime(recommandObj.getString("displayTime"));
		// Unlike the list items, the recommended item gets no score.
		recommandActile.setType(type);
		recommandActile.setArticlePic(recommandObj.getJSONObject("articlePics").getString("url"));
		recommandActile.getImage1();
		actiles.add(recommandActile);
		
		
		JSONArray array = actileListJson.getJSONArray("list");
		for(int i=0;i<array.length();i++) {
			JSONObject obj = (JSONObject) array.get(i);
			Actile actile = new Actile();
			actile.setActileId(Long.parseLong(obj.getString("id")));
			actile.setTitle(obj.getString("title"));
			actile.setDigest(obj.getString("digest"));
			actile.setImage1(obj.getString("image1"));
			actile.setImage2(obj.getString("image2"));
			actile.setImage3(obj.getString("image3"));
			if(obj.has("image4")) actile.setImage4(obj.getString("image4"));
			if(obj.has("image5")) actile.setImage5(obj.getString("image5"));
			if(actile.getImage2()==null || actile.getImage2().length()==0) actile.setImage2("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
			if(actile.getImage3()==null || actile.getImage3().length()==0) actile.setImage3("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
			if(actile.getImage4()==null || actile.getImage4().length()==0) actile.setImage4("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
			if(actile.getImage5()==null || actile.getImage5().length()==0) actile.setImage5("http://www.portal.example/TLimages2009/site/images/ipad/newsimg/"+getRondomPic());
			actile.setFromWhere(obj.getString("fromWhere"));
			actile.setDisplayTime(obj.getString("displayTime"));
			actile.setType(type);
			actile.setArticlePic(obj.getJSONObject("articlePics").getString("url"));
			
			// score must be present and convertible to an int, or getInt throws JSONException.
			actile.setScore(obj.getInt("score"));
			//排除推荐重复的数据
			if(recommandActile.getActileId()!=actile.getActileId()) {
				actiles.add(actile);
			}
		}
		
		return actiles;
	}
	
	/**
	 * Builds a three-digit file name from a random number 0 to 99: n = 7 gives "007.jpg" and n =
	 * 42 gives "042.jpg".
	 */
	private String getRondomPic(){
		Random random = new Random();
		int n = random.nextInt(100);
		String strN;
		if(n>9){
			strN = "0"+n+".jpg";
		}else {
			strN = "00"+n+".jpg";
		}
		return strN;
	}

}
