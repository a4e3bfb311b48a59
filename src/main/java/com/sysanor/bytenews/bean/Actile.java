/*
 * Holds one list row as plain fields, most with a getter and setter pair, and has no logic beyond
 * storing values. Both setActileId overloads write the same actileId field, so whichever runs last
 * sets the id. The long overload stores the number's decimal text. Fields a parser never sets stay
 * at the Java defaults: null for text, 0 for numbers and false for flags.
 */
package com.sysanor.bytenews.bean;

/**
 * One article row of a channel list, a push list or an author list. A row may instead be the
 * banner (a_link, img_link) or an ad (isAd, single). actileId is the article id the detail screen
 * opens; id is the id of an author-list item.
 */
public class Actile {
	/**
	 * Both setActileId overloads write this field. A String is stored unchanged, and a long is
	 * turned into text first, so readers always get a String.
	 */
	private String actileId;
	private String id;
	private String title;
	private String title1;
	private String digest;
	private String displayTime;
	/**
	 * The five image slots are separate fields rather than an array. Each slot has its own getter
	 * and setter, and any slot that is never set reads null.
	 */
	private String image1;
	private String image2;
	private String image3;
	private String image4;
	private String image5;
	private String img_link;
	private String a_link;
	private String url;
	private String fromWhere;
	private String articlePic;
	/**
	 * type, contentTtype, totalSize and score are primitives, so they read 0, not null, when their
	 * setters are never called.
	 */
	private int type;
	private int contentTtype;
	private int totalSize;
	private int score;
	/**
	 * Because the boolean field is named isAd, its accessors are isAd() and setIsAd(). Both flags
	 * start false, so a row is treated as neither ad nor single until a parser sets them.
	 */
	private boolean isAd;
	private boolean single;

	public String getActileId() {
		return actileId;
	}
	/**
	 * Stores the text unchanged, null included. It replaces any value an earlier setActileId(long)
	 * call stored.
	 */
	public void setActileId(String actileId) {
		this.actileId = actileId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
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
	public String getImage4() {
		return image4;
	}
	public void setImage4(String image4) {
		this.image4 = image4;
	}
	public String getImage5() {
		return image5;
	}
	public void setImage5(String image5) {
		this.image5 = image5;
	}
	public String getImg_link() {
		return img_link;
	}
	public void setImg_link(String img_link) {
		this.img_link = img_link;
	}
	public String getA_link() {
		return a_link;
	}
	public void setA_link(String a_link) {
		this.a_link = a_link;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}
	public String getArticlePic() {
		return articlePic;
	}
	public void setArticlePic(String articlePic) {
		this.articlePic = articlePic;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getContentTtype() {
		return contentTtype;
	}
	public void setContentTtype(int contentTtype) {
		this.contentTtype = contentTtype;
	}
	public int getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public boolean isAd() {
		return isAd;
	}
	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}
	public boolean isSingle() {
		return single;
	}
	public void setSingle(boolean single) {
		this.single = single;
	}
	/**
	 * The older list parser reads ids as numbers; they are kept as text like the others.
	 */
	public void setActileId(long actileId) {
		// For example, setActileId(1024L) stores "1024", the same value setActileId("1024") would
		// store.
		this.actileId = String.valueOf(actileId);
	}
}
