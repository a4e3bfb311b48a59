/*
 * A concrete HtmlParser whose constructor passes the views and the news item unchanged to the base
 * class, and whose handleDocument returns null for any document; the page HTML itself is built by
 * the inherited doInBackground.
 */
package com.elnotro.wxapi.webviewset;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnotro.wxapi.NewsDetailActivity;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.ui.InnerListView;

import org.jsoup.nodes.Document;

public class CnbetaHtmlParser extends HtmlParser{

	public CnbetaHtmlParser(ScrollView scrollView,WebView wevView, News news,
			NewsDetailActivity context, TextView title,
			TextView display, LinearLayout xiangguan, InnerListView innerListView) {
		super(scrollView,wevView, news, context, title,  display, xiangguan, innerListView);
	}

	@Override
	protected String handleDocument(Document doc) {
		return null;
	}

}
