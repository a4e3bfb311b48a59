/*
 * Parcelable second-level catalogue entry carrying its id, name, codes and the index and name of
 * its parent level. writeToParcel and CREATOR.createFromParcel must handle the nine fields in
 * exactly the same order, since a Parcel stores no field names; the creator rebuilds the object
 * through its setters.
 */
package com.sysanor.bytenews.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 
 * 产品库里的二级目录
 */
public class ProducLibChild implements Parcelable{

	private int id;
	private String name;//二级目录名称
	private String urlCode;
	private String default_;//字母码：用来跳转二级界面
	private String keep;
	/**
	 * brandid and kw start as the string "0" rather than null, so a new entry has a value for them
	 * before any setter runs; a parcel round trip still overwrites them with whatever was written,
	 * null included.
	 */
	private String brandid = "0";
	private String fatherIndex;//一级下标：用来跳转二级界面
	private String fatherName;
	private String kw = "0";
	
	
	public String getKw() {
		return kw;
	}
	public void setKw(String kw) {
		this.kw = kw;
	}
	public String getKeep() {
		return keep;
	}
	public void setKeep(String keep) {
		this.keep = keep;
	}
	public String getFatherName() {
		return fatherName;
	}
	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}
	public String getFatherIndex() {
		return fatherIndex;
	}
	public void setFatherIndex(String fatherIndex) {
		this.fatherIndex = fatherIndex;
	}
	public String getBrandid() {
		return brandid;
	}
	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrlCode() {
		return urlCode;
	}
	public void setUrlCode(String urlCode) {
		this.urlCode = urlCode;
	}
	public String getDefault_() {
		return default_;
	}
	public void setDefault_(String default_) {
		this.default_ = default_;
	}
	@Override
	public String toString() {
		return "ProducLibChild [id=" + id + ", name=" + name + ", urlCode="
				+ urlCode + ", default_=" + default_ + ", keep=" + keep
				+ ", brandid=" + brandid + ", fatherIndex=" + fatherIndex
				+ ", fatherName=" + fatherName + ", kw=" + kw + "]";
	}
	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written order is id, name, urlCode, default_, keep, brandid, fatherIndex, fatherName,
		// kw; a new field must be added at the same position in createFromParcel.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(urlCode);
		dest.writeString(default_);
		dest.writeString(keep);
		dest.writeString(brandid);
		dest.writeString(fatherIndex);
		dest.writeString(fatherName);
		dest.writeString(kw);
	}
	public static final Parcelable.Creator<ProducLibChild> CREATOR = new Parcelable.Creator<ProducLibChild>() {  
        public ProducLibChild createFromParcel(Parcel source) {  
        	
        	ProducLibChild children = new ProducLibChild();
        	children.setId(source.readInt());
        	children.setName(source.readString());
        	children.setUrlCode(source.readString());
        	children.setDefault_(source.readString());
        	children.setKeep(source.readString());
        	children.setBrandid(source.readString());
        	children.setFatherIndex(source.readString());
        	children.setFatherName(source.readString());
        	children.setKw(source.readString());
            return children;  
        }  
  
        // Returns an array of the given size filled with nulls, as the Parcelable.Creator contract
        // requires.
        public ProducLibChild[] newArray(int size) {  
            return new ProducLibChild[size];  
        }  
	};
}
