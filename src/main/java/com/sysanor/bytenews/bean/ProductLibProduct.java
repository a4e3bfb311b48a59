/*
 * Holds a product's id, logo, price and name as strings, and flattens them to a Parcel and back
 * through CREATOR. writeToParcel and createFromParcel must keep the same field order, because a
 * Parcel is read back position by position. A new field has to be added at the same place in both.
 */
package com.sysanor.bytenews.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the product library. Parcelable, because it travels in intents as "product".
 */
public class ProductLibProduct implements Parcelable {
	private String id;
	private String logo;
	private String price;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}
	/**
	 * Written in the order createFromParcel reads: id, logo, price, name.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(logo);
		dest.writeString(price);
		dest.writeString(name);
	}
	public static final Parcelable.Creator<ProductLibProduct> CREATOR = new Parcelable.Creator<ProductLibProduct>() {
		public ProductLibProduct createFromParcel(Parcel source) {
			ProductLibProduct product = new ProductLibProduct();
			product.setId(source.readString());
			product.setLogo(source.readString());
			product.setPrice(source.readString());
			product.setName(source.readString());
			return product;
		}

		// Used by the platform to unpack arrays of products; the entries start as null.
		public ProductLibProduct[] newArray(int size) {
			return new ProductLibProduct[size];
		}
	};
}
