/*
 * Reports one share of an article to the server on a worker thread; it sends a signed request,
 * only prints the response and notifies no Handler.
 */
package com.sysanor.bytenews.task;

import com.sysanor.bytenews.util.HttpUtils;
import com.sysanor.bytenews.util.MD5;

public class SharenumUpdateThread implements Runnable {
	private String articleId;

	public SharenumUpdateThread(String articleId) {
		this.articleId = articleId;
	}

	@Override
	public void run() {
		// The key is the uppercase MD5 of articleId followed by "elnotro".
		String MD5_string = MD5.encrypt(articleId + "elnotro");
		String url = "http://i.api.elnotro.com/cms/sharenum_update.php?"
				+ "apiId=115&articleId=" + articleId + "&key="
				+ MD5_string.toUpperCase();
		String result = HttpUtils.getURIData(url, null);
		System.out.println("分享次数+1" + result);
	}

}
