/*
 * Serializable page of ZhuanTiItem entries with a link, an image link and a mark, plus paging
 * data: the number of items per page, the number of the next page to load and the total item
 * count.
 */
package com.sysanor.bytenews.bean;

import java.io.Serializable;
import java.util.List;

public class DaHuaItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String a_link;
	private String img_link;
	private int mark;
	private int num;//每页的文章个数
	private int pageNo;//当前的下一页是第几页
	private int totalSize;//总条数
	/**
	 * Stored as passed, with no copy, and null until set.
	 */
	private List<ZhuanTiItem> zhuanTiItemList;
	
	
	public String getA_link() {
		return a_link;
	}
	public void setA_link(String a_link) {
		this.a_link = a_link;
	}
	public String getImg_link() {
		return img_link;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setImg_link(String img_link) {
		this.img_link = img_link;
	}
	public int getMark() {
		return mark;
	}
	public int getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public List<ZhuanTiItem> getZhuanTiItemList() {
		return zhuanTiItemList;
	}
	public void setZhuanTiItemList(List<ZhuanTiItem> zhuanTiItemList) {
		this.zhuanTiItemList = zhuanTiItemList;
	}
	@Override
	public String toString() {
		// Leaves out num, pageNo and totalSize, so logged output does not show the paging state.
		return "DaHuaItem [a_link=" + a_link + ", img_link=" + img_link
				+ ", mark=" + mark + ", zhuanTiItemList=" + zhuanTiItemList
				+ "]";
	}
	
	
}
