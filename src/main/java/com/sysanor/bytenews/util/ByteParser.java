/*
 * Turns JSON response strings into the app's beans: an Info read from a nested product and
 * platform catalogue, a News article with its pages, pictures and related articles, a list of
 * Comment objects, and a comment count. Each public method is static and independent. Each takes
 * the raw response text, parses it with org.json, and reads keys with getString, getInt or
 * getBoolean, which throw when a key is missing. Every method catches any exception, prints the
 * stack trace and returns null (0 for the count), so one absent field makes the whole result
 * unavailable rather than partly filled.
 */
package com.sysanor.bytenews.util;

import com.sysanor.bytenews.bean.Comment;
import com.sysanor.bytenews.bean.Info;
import com.sysanor.bytenews.bean.News;
import com.sysanor.bytenews.bean.RelatedArticles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ByteParser {

	/**
	 * Scans product.item for the entry whose name equals the literal, ignoring case, then scans
	 * that entry's platform.item for the one named Android, and copies its fields into a single
	 * Info. Each later match overwrites the earlier one, so the last match wins. If nothing
	 * matches, the Info is still returned with its fields unset.
	 */
	public static Info getInfo(String result) {
		if (result == null)
			return null;
		try {
			JSONObject object = new JSONObject(result);
			if (object != null) {
				Info info = new Info();
				JSONArray products = object.getJSONObject("product").getJSONArray(
						"item");
				for (int i = 0; i < products.length(); i++) {
					JSONObject product = (JSONObject) products.get(i);
					String name = product.getString("name");
					if (StringUtils.isNotEmpty(name)
							&& name.equalsIgnoreCase("比特新闻")) {
						JSONArray platforms = product.getJSONObject("platform")
								.getJSONArray("item");
						for (int j = 0; j < platforms.length(); j++) {
							JSONObject platform = (JSONObject) platforms.get(j);
							String platformName = platform.getString("name");
							if (StringUtils.isNotEmpty(platformName)
									&& platformName.equalsIgnoreCase("Android")) {
								info.setName(platformName);
								info.setVersion(platform.getString("version"));
								info.setBackgroundUrl(platform
										.getString("backgroundUrl"));
								info.setAppDomain(platform.getString("appDomain"));
								info.setUpdate(platform.getBoolean("update"));
								info.setDownload(platform.getString("download"));
								info.setDefaultimg_path(platform
										.getString("defaultimg_path"));
							}
						}
					}

				}

				return info;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a News only when the top-level result equals succ, ignoring case; any other value
	 * falls through to return null.
	 */
	public static News getPicNew(String result) {
		if (result == null)
			return null;
		try {
			JSONObject object = new JSONObject(result);
			if (object != null
					&& object.getString("result").equalsIgnoreCase("succ")) {
				News news = new News();
				JSONObject info = object.getJSONObject("info");
				JSONArray articlePages = info.getJSONArray("articlePages");
				String allcontents = "";
				news.setShareUrl(info.getString("url"));
				news.setChannelId(info.getString("channelId"));
				// Page contents are joined in array order with no separator, so pages "A" and "B"
				// give "AB", and no pages give an empty content.
				for (int i = 0; i < articlePages.length(); i++) {
					JSONObject articlePage = (JSONObject) articlePages.get(i);
					String content = articlePage.getString("content");
					allcontents += content;
				}

				news.setId(info.getString("id"));
				news.setAuthor(info.getString("author"));
				news.setDisplayTime(info.getString("displayTime"));
				news.setTitle(info.getString("title"));
				news.setTitle1(info.getString("title1"));
				news.setImage1(info.getString("image1"));
				// An empty image1 gets a fallback picture URL whose file name comes from
				// getRondomPic.
				if (news.getImage1() == null || news.getImage1().length() == 0) {
					news.setImage1("http://www.news-images.example/TLimages2009/site/images/ipad/newsimg/"
							+ getRondomPic());
				}
				news.setImage2(info.getString("image2"));
				news.setImage3(info.getString("image3"));
				news.setDigest(info.getString("digest"));
				news.setSeoDigest(info.getString("seoDigest"));

				List<RelatedArticles> relatedlist = null;

				// Related articles are parsed in their own try. A bad entry stops this loop, but
				// the entries already added are kept and the rest of the article still parses.
				if (info.has("relatedArticles")) {
					relatedlist = new ArrayList<RelatedArticles>();
					try {
						JSONArray related = info.getJSONArray("relatedArticles");
						if (related != null && related.length() > 0) {
							for (int i = 0; i < related.length(); i++) {
								RelatedArticles relatedArticles = new RelatedArticles();
								JSONObject json_related = (JSONObject) related
										.get(i);
								relatedArticles.setId(json_related
										.getString("id"));
								relatedArticles.setTitle(json_related
										.getString("title"));
								relatedArticles.setTitle1(json_related
										.getString("title1"));
								relatedArticles.setTitle2(json_related
										.getString("title2"));
								relatedArticles.setTitle3(json_related
										.getString("title3"));
								relatedlist.add(relatedArticles);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// relatedlist stays null when the key is absent, so the News keeps whatever list
				// it had by default.
				if (relatedlist != null) {
					news.setRelatedArticleslist(relatedlist);
				}
				// Only the first picture's url is kept. An empty articlePics array makes get(0)
				// throw, and the whole method then returns null.
				if (info.has("articlePics")) {
					JSONArray pics = info.getJSONArray("articlePics");
					news.setArticlePic(((JSONObject) pics.get(0))
							.getString("url"));

				}
				news.setFormWhere(info.getString("fromWhere"));
				news.setUrl(info.getString("url"));
				news.setContent(allcontents);

				return news;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Picks 0 to 99 and pads it to three digits, so 42 gives 042.jpg and 7 gives 007.jpg.
	 */
	private static String getRondomPic() {
		String img = "";
		Random rand = new Random();
		int picname = rand.nextInt(100);
		if (picname > 9) {
			img = "0" + picname + ".jpg";
		} else {
			img = "00" + picname + ".jpg";

		}
		return img;
	}

	/**
	 * Maps each entry of the comments array in order. An empty array yields an empty list; a
	 * missing array or field yields null.
	 */
	public static List<Comment> getComment(String result) {
		if (result == null)
			return null;
		try {
			JSONObject object = new JSONObject(result);
			if (object != null) {
				List<Comment> listComments = new ArrayList<Comment>();
				JSONArray comments = object.getJSONArray("comments");
				for (int i = 0; i < comments.length(); i++) {
					JSONObject json_obj = comments.getJSONObject(i);
					Comment comment = new Comment();
					comment.setComment_id(json_obj.getString("comment_id"));
					comment.setContent(json_obj.getString("content"));
					comment.setNickname(json_obj.getString("nickname"));
					comment.setFloor(json_obj.getString("floor"));
					comment.setCreated_time(json_obj.getString("created_time"));
					listComments.add(comment);
				}
				return listComments;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads value_count. A null input or any parse failure gives 0, so a failure looks the same as
	 * having no comments.
	 */
	public static int getCommentSize(String result) {
		int size = 0;
		if (result == null)
			return size;
		try {
			JSONObject object = new JSONObject(result);
			if (object != null) {
				size = object.getInt("value_count");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}


}
