/*
 * Prepares a news item's stored HTML for a WebView as an AsyncTask. On a worker thread,
 * doInBackground parses the content with jsoup, strips scripts and script-bearing attributes,
 * swaps each image for a placeholder with a tap handler, drops link targets and returns the HTML.
 * On the UI thread, onPostExecute fills the title and source line, loads that HTML and, when
 * related articles exist, lists them so a tap opens the chosen one and finishes this screen.
 */
package com.elnotro.wxapi.webviewset;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnotro.wxapi.NewsDetailActivity;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.bean.RelatedArticles;
import com.sysanor.bytenews.constants.FileName;
import com.sysanor.bytenews.ui.InnerListView;
import com.sysanor.bytenews.ui.activity.LoadNewsActivity;
import com.sysanor.bytenews.ui.adapter.RelatedArticlesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class HtmlParser extends AsyncTask<Void, Void, String> {

	private static final String TAG = "HtmlParser";
	
	public static String Js2JavaInterfaceName = "JsUseJava";
	
	private WebView webView;
	
	/**
	 * Copied from the news item at construction, so later changes to the item's content are not
	 * seen by the task.
	 */
	private String mData;
	
	private TextView title;
	private TextView display;
	private News news;
	
	private NewsDetailActivity mContext;
	
	private ScrollView scrollView;
	
	private LinearLayout xiangguan;
	
	private InnerListView innerListView;

	public HtmlParser(ScrollView scrollView,WebView wevView, News news, NewsDetailActivity context, TextView title, TextView display, LinearLayout xiangguan, InnerListView innerListView) {
		this.webView = wevView;
		this.mData = news.getContent();
		this.news = news;
		this.mContext = context;
		this.title = title;
		this.xiangguan = xiangguan;
		this.innerListView = innerListView;
		this.display = display;
		this.scrollView = scrollView;
	}
	
	/**
	 * Filled on the worker thread in document order, one entry per img tag, and cleared at the
	 * start of each doInBackground.
	 */
	public List<String> imgUrls = new ArrayList<String>(); 
	
	@Override
	protected String doInBackground(Void... params) {
		Document doc = null;
		imgUrls.clear();
		try {
			// Any exception here is printed and leaves doc null, so the task returns null and
			// onPostExecute hands null to loadDataWithBaseURL.
			doc = Jsoup.parse(mData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (doc == null) {
			return null;
		}
		// Script elements, inline event handlers and script-scheme attribute values are stripped
		// before images get their onclick handlers, so the added handlers are the only script
		// behaviour left in the page.
		Elements es = doc.select("script");
		if(es!=null){
			es.remove();
		}
		for (Element el : doc.getAllElements()) {
			List<String> unsafe = new ArrayList<String>();
			for (Attribute a : el.attributes()) {
				String key = a.getKey().toLowerCase(Locale.US);
				// Characters 0x00 to 0x20 are dropped and both parts lower-cased with Locale.US so
				// the checks do not depend on the device locale; a value of ' Java Script:x'
				// becomes 'javascript:x' and is removed.
				String value = a.getValue().replaceAll("[\\x00-\\x20]", "").toLowerCase(Locale.US);
				if (key.startsWith("on") || value.startsWith("javascript:") || value.startsWith("vbscript:")) {
					unsafe.add(a.getKey());
				}
			}
			for (String key : unsafe) {
				el.removeAttr(key);
			}
		}
		handleImageClickEvent(doc);
		removeHyperlinks(doc);
		String ret =  doc.html();//ret其实就是doc，handleDocument返回null所以用这个
		return ret;
	}
	
	//返回图片地址在容器中
	public List<String> getImgUrls(){
		// Returns the live list rather than a copy; it is complete only after doInBackground has
		// finished.
		return imgUrls;
	}
	
	//处理图片的点击事件
	private void handleImageClickEvent(Document doc) {
		Elements es = doc.getElementsByTag("img");
		for(Element e : es){
			String imgUrl = e.attr("src");
			// Recorded before the gif check, so the list also holds URLs of gif images that are
			// removed from the page just below.
			imgUrls.add(imgUrl);//添加图片的网络地址
			File file = new File(imgUrl);
			// File only splits off the last path segment: a src ending in '/pics/b.jpg' gives
			// 'b.jpg', the name looked up under FileName.FILE_DIR_IMAGE.
			String imgName = file.getName();
			if(imgName.endsWith(".gif")){
				e.remove();
				continue;
			}
			String filePath = "file:" + FileName.FILE_DIR_IMAGE+File.separator+imgName;
			e.attr("src", "file:/android_asset/image_detail_placeholder.png");
			e.attr("src_link", filePath);
			e.attr("ori_link", imgUrl);
			e.attr("width", "auto");
			e.attr("height", "auto");
			e.attr("style", "max-width:100%");
			// Escaped so that quotes, backslashes or line breaks in the URL cannot end the JS
			// string inside the onclick attribute. Until the download rebinds it, a tap opens this
			// one picture: openImage takes the url list and the tapped url.
			String str = "window.imagelistner.openImage('" + escapeJsString(imgUrl) + "','" + escapeJsString(imgUrl) + "')";
			e.attr("onclick", str);
		}
		// jsoup lower-cases the tag name, so 'P' matches ordinary p elements; any style they
		// already had is replaced, not merged.
		Elements es2 = doc.getElementsByTag("P");
		for(Element element:es2){
			//字体颜色；左右两边空白10;行间距22px;字母间的间隙1.8px;两端对齐
			element.attr("style","color:#323232;text-align:justify;text-justify:inter-ideograph; font-size:16px; padding-left:10 ;padding-right:10 ; line-height:22px; letter-spacing:1.8px; aling:\"center\"");
		}
		
	}
	
	/**
	 * Replaces each backslash, quote, control character below 0x20, angle bracket, ampersand and
	 * the Unicode line and paragraph separators with a backslash-u escape of four hex digits,
	 * copying all other characters; a single quote becomes the six characters backslash, u, 0, 0,
	 * 2, 7.
	 */
	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c < 0x20 || c == '<' || c == '>'
					|| c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	// 去除超链接
	private void removeHyperlinks(Document doc) {
		Elements hrefs = doc.getElementsByTag("a");
		for (Element element : hrefs) {
			element.removeAttr("href");
		}
	}

	protected abstract String handleDocument(Document doc);
	
	/**
	 * Runs on the UI thread after doInBackground; scrollTo(0, 0) is called before, inside and
	 * after the related-articles branch so the view starts at the top.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		title.setText(news.getTitle());
		display.setText(news.getFormWhere()+"  "+news.getDisplayTime());
		webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
		scrollView.scrollTo(0, 0);
		if(news.getRelatedArticleslist()!=null&&news.getRelatedArticleslist().size()>0){
			xiangguan.setVisibility(View.VISIBLE);
			RelatedArticlesAdapter adapter = new RelatedArticlesAdapter(mContext,news.getRelatedArticleslist());			
			innerListView.setAdapter(adapter);
			scrollView.scrollTo(0, 0);
			innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item comes from the adapter set just above; its id goes to
					// LoadNewsActivity as the 'arId' extra, and finish() closes this detail
					// screen.
					RelatedArticles articles = (RelatedArticles)((Adapter)parent.getAdapter()).getItem(position);
					String arId = articles.getId();
					Intent intent = new Intent(mContext,LoadNewsActivity.class);
					intent.putExtra("arId", arId);
					mContext.startActivity(intent);
					mContext.finish();
				}
				
			});
		}
		scrollView.scrollTo(0, 0);
	}
}
