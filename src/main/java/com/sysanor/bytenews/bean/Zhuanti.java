package com.sysanor.bytenews.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页专题Detail杂类
 */
public class Zhuanti implements Serializable{
	/**
	 * Serialization succeeds only if ZhuanTiItem and the List implementations stored in the three
	 * list fields are Serializable as well.
	 */
	private static final long serialVersionUID = 1L;
	private String a_link;//专题
	private String img_link;
	private int mark;
	/**
	 * These three fields start with a capital letter, so their setters assign them without this;
	 * each parameter name differs from its field only in case.
	 */
	private List<ZhuanTiItem> DahuaItem;
	private List<ZhuanTiItem> QiyeItem;
	private List<ZhuanTiItem> JiluItem;
	
	
	public String getA_link() {
		return a_link;
	}
	public void setA_link(String a_link) {
		this.a_link = a_link;
	}
	public String getImg_link() {
		return img_link;
	}
	public void setImg_link(String img_link) {
		this.img_link = img_link;
	}
	public List<ZhuanTiItem> getDahuaItem() {
		return DahuaItem;
	}
	public void setDahuaItem(List<ZhuanTiItem> dahuaItem) {
		DahuaItem = dahuaItem;
	}
	public List<ZhuanTiItem> getQiyeItem() {
		return QiyeItem;
	}
	public void setQiyeItem(List<ZhuanTiItem> qiyeItem) {
		QiyeItem = qiyeItem;
	}
	public List<ZhuanTiItem> getJiluItem() {
		return JiluItem;
	}
	public void setJiluItem(List<ZhuanTiItem> jiluItem) {
		JiluItem = jiluItem;
	}
	
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	@Override
	public String toString() {
		// Prints all three lists in full, so the output grows with their contents.
		return "Zhuanti [a_link=" + a_link + ", img_link=" + img_link
				+ ", mark=" + mark + ", DahuaItem=" + DahuaItem
				+ ", QiyeItem=" + QiyeItem + ", JiluItem=" + JiluItem + "]";
	}
	
}
