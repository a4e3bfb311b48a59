/*
 * Copies the download into the file in 4096-byte reads. The nested finally blocks close the output
 * before the input, each even when a read or write throws.
 */
package com.sysanor.bytenews.task;

import android.os.Handler;

import com.sysanor.bytenews.constants.FileName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the user's avatar at url as FILE_DIR/<customerId>.jpg, where the user menu reads it, then
 * sends what 4, also when the download fails.
 */
public class SaveUserHeadThread implements Runnable {

	private Handler handler;
	private String url;
	private String customerId;

	public SaveUserHeadThread(Handler handler, String url, String customerId) {
		this.handler = handler;
		this.url = url;
		this.customerId = customerId;
	}

	@Override
	public void run() {
		File file = new File(FileName.FILE_DIR + File.separator + customerId + ".jpg");
		try {
			// Creates the folder first, since FileOutputStream fails when the parent directory is
			// missing.
			file.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file, so a failed download does not leave a truncated
			// picture behind.
			file.delete();
		}
		handler.sendEmptyMessage(4);
	}
}
