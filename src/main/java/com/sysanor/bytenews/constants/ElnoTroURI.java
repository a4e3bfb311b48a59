/*
 * Maps numeric article-list types to two sets of channel URLs, one set per lookup method. It also
 * holds fixed URLs for a special-subject list, three ad.php endpoints and an image base. Both maps
 * are filled by static initializers when the class loads and are never written afterwards, so the
 * lookups only read them.
 */
package com.sysanor.bytenews.constants;

import java.util.HashMap;
import java.util.Map;

public class ElnoTroURI {

	/**
	 * Keys are decimal strings of the type, e.g. "3"; the same nine keys (1 to 7, 9 and 10) appear
	 * in both maps.
	 */
	private static Map<String, String> recommandActileListUris = null;
	private static Map<String, String> actileListUris = null;
	public static final String zhuntiUrl = "http://i.api.newsportal.example/cms/special_subject.php";
	/**
	 * The three ad.php URLs differ only in the key query value.
	 */
	public static final String index_bottom_ad = "http://i.api.newsportal.example/cms/ad.php?key=0012";
	public static final String article_content_bottom_ad = "http://i.api.newsportal.example/cms/ad.php?key=0013";
	public static final String article_content_footer_ad = "http://i.api.newsportal.example/cms/ad.php?key=0015";
	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public static final String rondomImgUri = "http://www.newsportal.example/TLimages2009/elnotro/images/ipad/newsimg/";

	static {
		recommandActileListUris = new HashMap<String, String>();
		recommandActileListUris.put("1",
				" http://i.api.newsportal.example/cms/channel.php?apiId=74");
		recommandActileListUris.put("2",
				"http://i.api.newsportal.example/cms/channel.php?apiId=87");
		recommandActileListUris.put("4",
				"http://i.api.newsportal.example/cms/channel.php?apiId=89");
		recommandActileListUris.put("5",
				" http://i.api.newsportal.example/cms/channel.php?apiId=91");
		recommandActileListUris.put("3",
				" http://i.api.newsportal.example/cms/channel_more.php?apiId=76");
		recommandActileListUris.put("6",
				"http://i.api.newsportal.example/cms/channel.php?apiId=93");
		recommandActileListUris.put("7",
				"http://i.api.newsportal.example/cms/channel.php?apiId=83");
		recommandActileListUris.put("9",
				"http://i.api.newsportal.example/cms/channel.php?apiId=85");
		recommandActileListUris.put("10",
				"http://i.api.newsportal.example/cms/channel.php?apiId=95");
	}

	static {
		actileListUris = new HashMap<String, String>();
		actileListUris.put("1",
				"http://i.api.newsportal.example/cms/channel_v5.php?apiId=73");
		actileListUris.put("2",
				"http://i.api.newsportal.example/cms/channel_v4.php?apiId=86");
		actileListUris.put("4",
				"http://i.api.newsportal.example/cms/channel_v4.php?apiId=88");
		actileListUris.put("5",
				" http://i.api.newsportal.example/cms/channel_v4.php?apiId=90");
		actileListUris.put("3",
				"http://i.api.newsportal.example/cms/channel_more_v4.php?apiId=75");
		actileListUris.put("6",
				"http://i.api.newsportal.example/cms/channel_v4.php?apiId=92");
		actileListUris.put("7",
				"http://i.api.newsportal.example/cms/channel_more_v4.php?apiId=82");
		actileListUris.put("9",
				"http://i.api.newsportal.example/cms/channel_v4.php?apiId=84");
		actileListUris.put("10",
				"http://i.api.newsportal.example/cms/channel_v4.php?apiId=94");
	}

	/**
	 * 根据类型获取对应的uri
	 * 
	 * @param type
	 * @return
	 */
	public static String getRecommandActileListUri(int type) {
		// Converts the int to its decimal string for the lookup, e.g. 3 gives "3" and the
		// channel_more.php URL; a type with no key, such as 8 or 0, returns null.
		return recommandActileListUris.get(type + "");
	}

	/**
	 * Same lookup against the second map, e.g. 1 gives the channel_v5.php URL; missing types also
	 * return null.
	 */
	public static String getActileListUri(int type) {
		return actileListUris.get(type + "");
	}
}
