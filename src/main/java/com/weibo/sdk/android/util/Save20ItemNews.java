/*
 * Writes a JSON object's text to a file path, creating missing parent directories first. One
 * overload takes a JSONObject; the other parses a JSON string first, so invalid JSON writes
 * nothing. Both print a message after writing and only print exceptions.
 */
package com.weibo.sdk.android.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

/**
 * 存储20条资讯主体对象
 */
public class Save20ItemNews {

	public static void saveActile20Item(JSONObject object2, String path) {
		File file = new File(path);
		// path must include a parent directory, since getParentFile returns null otherwise and
		// this check throws outside the try.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			// Opening the stream truncates any existing file at path.
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(object2.toString());
				System.out.println("成功");
				bw.flush();
				bw.close();
				osw.close();
			} finally {
				// Closes the file stream even when writing throws.
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveActile20Item(String json, String path) {
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			// Parsing happens before the file is opened, so bad JSON leaves an existing file
			// untouched.
			JSONObject object2 = new JSONObject(json);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(object2.toString());
				System.out.println("成功");
				bw.flush();
				bw.close();
				osw.close();
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
