/*
 * Endpoint URLs for the product service, built by appending API paths to one base host, plus ad
 * and app-recommendation URLs and string key names for two microblog accounts.
 */
package com.sysanor.bytenews.constants;

/**
 * @Description:网络相关设置
 */
public class NetConfig {
	/**
	 * Private, so only the eight url_ fields below follow a change to it.
	 */
	private static final String baseUrl = "http://product.newsportal.example";

	/**
	 * baseUrl and these concatenations are compile-time constants, so their text is copied into
	 * the classes that use them when those classes compile; a change here takes effect only after
	 * those classes are recompiled.
	 */
	public static final String url_recommend = baseUrl + "/api/catalog/RecommendBrandList.do";
	public static final String url_search = baseUrl + "/api/search/getResult.do";
	public static final String url_product_catalog = baseUrl + "/api/catalog/getCatList.do";
	public static final String url_getProducts = baseUrl + "/api/prod/getProducts.do";
	public static final String url_getProduct_show = baseUrl + "/api/prod/showParams.do";
	public static final String url_getProduct_Detail = baseUrl + "/api/prod/show.do";
	public static final String url_getProduct_pic = baseUrl + "/api/prod/showPics.do";
	public static final String url_getProp = baseUrl + "/api/prop/getCatProps.do";

	/**
	 * These four repeat the host and path of url_getProducts as literals and differ only in the
	 * order query value, 1 to 4. They are not built from baseUrl, so a host change must also be
	 * made here.
	 */
	public static final String HOTEST = "http://product.newsportal.example/api/prod/getProducts.do?order=1";
	public static final String NEWEST = "http://product.newsportal.example/api/prod/getProducts.do?order=2";
	public static final String CHEPEAST = "http://product.newsportal.example/api/prod/getProducts.do?order=3";
	public static final String MOST_EXPENSIVE = "http://product.newsportal.example/api/prod/getProducts.do?order=4";

	// 网络加载图=============key=84
	public static final String loadAd = "http://i.api.newsportal.example/cms/ad_v2.php?key=84";

	// 单行个详情页--三条---key=64
	public static final String ad_Single_Line = "http://i.api.newsportal.example/cms/ad_v2.php?key=64";

	// 详情页推荐应用=============apiId=140
	public static final String appRecommend = "http://i.api.newsportal.example/cms/recommend_app_v2.php?apiId=140&appId=9&deviceId=3";

	// 详情页广告（只有一条）=============key=63
	public static final String ad_NewsDetail = "http://i.api.newsportal.example/cms/ad_v2.php?key=63";

	// 双行栏目: 购物 应用-------------------------key=65
	public static final String ad_Double_Line = "http://i.api.newsportal.example/cms/ad_v2.php?key=65";

	// ---------------------------- 第三方分享方面--------------------------------//
	// 新浪微博相关登录key
	public static final String sinaUserNameKey = "sinaUser";
	/**
	 * Key names only; the values hold no account data.
	 */
	public static final String sinaUseruidKey = "sinauserUid";

	// 腾讯微博相关key
	public static final String tencentUserNameKey = "tencentUser";
	public static final String tencentUseruidKey = "tencentuserUid";
	// ---------------------------- 第三方方面--------------------------------//

}
