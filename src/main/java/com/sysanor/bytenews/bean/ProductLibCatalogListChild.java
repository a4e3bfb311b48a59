/*
 * Parcelable catalogue group made of a name and a list of ProducLibChild entries, written as a
 * string followed by a list and read back in that same order.
 */
package com.sysanor.bytenews.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProductLibCatalogListChild  implements Parcelable{
	private String name;
	private List<ProducLibChild> children;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ProducLibChild> getChildren() {
		return children;
	}
	public void setChildren(List<ProducLibChild> children) {
		this.children = children;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(name);
		// writeList stores each entry as a Parcelable; a null list is written as null and comes
		// back as an empty list, since readList adds into a fresh ArrayList.
		dest.writeList(children);
	}	
	public static final Parcelable.Creator<ProductLibCatalogListChild> CREATOR = new Parcelable.Creator<ProductLibCatalogListChild>() {  
        @Override  
        public ProductLibCatalogListChild createFromParcel(Parcel source) {  
        	ProductLibCatalogListChild p = new ProductLibCatalogListChild();
        	p.setName(source.readString());
        	
        	List<ProducLibChild> list = new ArrayList<ProducLibChild>();
        	// ProducLibChild's class loader is passed so its CREATOR can be found while reading;
        	// the resulting list is always a new ArrayList, never null.
        	source.readList(list, ProducLibChild.class.getClassLoader());
        	p.setChildren(list);
            return p;  
        }  

        @Override  
        public ProductLibCatalogListChild[] newArray(int size) {  
            return new ProductLibCatalogListChild[size];  
        }  
	};  
	@Override
	public String toString() {
		return "ProductLibCatalogListChild [name=" + name + ", children="
				+ children + "]";
	}
}
