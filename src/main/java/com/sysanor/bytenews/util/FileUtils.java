/*
 * Maps an image URL to a local JPEG file, downloading and caching it on first use. The cache file
 * is named by the MD5 of the URL under FILE_DIR/picture, so a repeat call returns the stored path
 * with no network access. The download runs on the calling thread, and failure is signalled by an
 * empty string.
 */
package com.sysanor.bytenews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysanor.bytenews.constants.FileName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
	public static String getPicPathByUrl(String url) {
		if (url == null)
			return "";
		File bitmapDir = new File(FileName.FILE_DIR + File.separator
				+ "picture" + "/" + MD5.encrypt(url) + ".jpeg");
		if (bitmapDir.exists()) {
			return bitmapDir.getPath();
		} else {
			URL myFileUrl = null;
			Bitmap bitmap = null;
			InputStream is = null;
			File picFile = null;
			try {
				myFileUrl = new URL(url);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				// decodeStream returns null for undecodable data; compress then throws, and the
				// catch deletes the new file.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				// The base directory comes first because mkdir creates only one level.
				File fileBase = new File(FileName.FILE_DIR);
				if (!fileBase.exists()) {
					fileBase.mkdir();
				}
				File tempFileDir = new File(FileName.FILE_DIR + File.separator
						+ "picture");
				if (!tempFileDir.exists()) {
					tempFileDir.mkdir();
				}

				picFile = new File(FileName.FILE_DIR + File.separator
						+ "picture" + "/" + MD5.encrypt(url)
						+ ".jpeg");
				picFile.createNewFile();
				OutputStream outStream = new FileOutputStream(picFile);
				try {
					// The image is re-encoded at quality 100, not copied byte for byte.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				return picFile.getPath();
			} catch (Exception e) {
				if (picFile != null) {
					picFile.delete();
				}
				e.printStackTrace();
			}
		}
		return "";
	}
}
