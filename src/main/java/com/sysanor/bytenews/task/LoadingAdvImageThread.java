/*
 * Fetches an ad description as JSON, takes the first image URL out of its HTML, downloads that
 * image and saves it as loadadv.jpg under the path from FileName.getLoadAdvPath(). When the
 * response's result is not "succ", the saved file is deleted instead. When the fetch returns null,
 * nothing happens. The decoded image is also kept in the bitmap field, and JSON, URL and I/O
 * errors are printed and swallowed.
 */
package com.sysanor.bytenews.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.util.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingAdvImageThread implements Runnable {
	
	private String url = "http://i.api.portal.example/cms/ad.php?id=134";

	private Bitmap bitmap;
    
	@Override
	public void run() {
		String jsonStr = HttpUtils.getURIData(url, null);
		
		String filePath = FileName.getLoadAdvPath();
		File file = new File(filePath+"loadadv.jpg");
		
		if(jsonStr!=null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonStr);
				if(jsonObject.getString("result").equals("succ")){
					JSONObject jsonObj =jsonObject.getJSONObject("list");
					String ds = jsonObj.getString("html");
					
					// The lazy .*? stops at the first closing quote: for <img src="a.jpg"> the
					// match is src="a.jpg", and the two replacements below reduce it to a.jpg.
					String reg = "src=\".*?\"";
					Pattern p = Pattern.compile(reg);
	                Matcher m = p.matcher(ds);
	                String uri = "";
	                if (m.find()) {
	                    String staSrc = m.group(0);
	                    System.out.println("s="+staSrc);
	                    staSrc = staSrc.replaceFirst("(src=\")", "");
	                    staSrc = staSrc.replace("\"", "");
	                    uri = staSrc;
	                }
					
	                // If no src is found, uri stays empty and new URL fails and is caught. The
	                // download block then ends in its own catch with nothing written.
	                URL myFileUrl = null;
				    try {
				         myFileUrl = new URL(uri);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				    try {
				    	if(!file.getParentFile().exists()){
				    		file.getParentFile().mkdirs();
				    	}
				        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				        
				        conn.setDoInput(true);
				        conn.connect();
				        InputStream is = conn.getInputStream();
				        
				        bitmap = BitmapFactory.decodeStream(is);
				        // An image that cannot be decoded leaves any previously saved file in
				        // place.
				        if (bitmap == null) {
				        	is.close();
				        	conn.disconnect();
				        	return;
				        }
				        
				        FileOutputStream fOut = null;
				        try {
				          fOut = new FileOutputStream(file);
				        } catch (FileNotFoundException e) {
				          e.printStackTrace();
				        }

				        // The file is written PNG-encoded even though its name ends in .jpg. The
				        // quality value 100 has no effect for PNG.
				        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				        fOut.flush();
				        fOut.close();
				        is.close();
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				}else { //删除旧图片
					if(file.exists()) {
						file.delete();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
