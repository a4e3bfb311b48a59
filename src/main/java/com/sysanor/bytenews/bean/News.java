/*
 * Holds one article as plain fields that are set one by one and read back through getters. The
 * only derived value is getImage, which prefers articlePic and falls back to image1. The
 * related-article list is stored by reference as given, so later changes to that list show through
 * getRelatedArticleslist.
 */
package com.sysanor.bytenews.bean;

import java.util.List;

/**
 * One article with its pages joined into content. image is not sent: getImage() gives the first
 * article picture, or image1 when there is none.
 */
public class News {
	private String id;
	private String shareUrl;
	private String channelId;
	private String author;
	private String displayTime;
	private String title;
	private String title1;
	private String image1;
	private String image2;
	private String image3;
	private String digest;
	private String seoDigest;
	/**
	 * Checked first by getImage; only a non-null, non-empty value here wins over image1.
	 */
	private String articlePic;
	private String formWhere;
	private String url;
	private String content;
	/**
	 * Stays null until setRelatedArticleslist is called, so callers of the getter must handle
	 * null.
	 */
	private List<RelatedArticles> relatedArticleslist;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public String getImage2() {
		return image2;
	}
	public void setImage2(String image2) {
		this.image2 = image2;
	}
	public String getImage3() {
		return image3;
	}
	public void setImage3(String image3) {
		this.image3 = image3;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getSeoDigest() {
		return seoDigest;
	}
	public void setSeoDigest(String seoDigest) {
		this.seoDigest = seoDigest;
	}
	public String getArticlePic() {
		return articlePic;
	}
	public void setArticlePic(String articlePic) {
		this.articlePic = articlePic;
	}
	public String getFormWhere() {
		return formWhere;
	}
	public void setFormWhere(String formWhere) {
		this.formWhere = formWhere;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<RelatedArticles> getRelatedArticleslist() {
		return relatedArticleslist;
	}
	public void setRelatedArticleslist(List<RelatedArticles> relatedArticleslist) {
		this.relatedArticleslist = relatedArticleslist;
	}
	/**
	 * The null check comes before length(), so a null articlePic never throws, and an empty one
	 * counts as missing. With articlePic "" and image1 "a.jpg" the result is "a.jpg"; with both
	 * null it is null.
	 */
	public String getImage() {
		return articlePic != null && articlePic.length() > 0 ? articlePic : image1;
	}
}
