/*
 * Plain holder for a recommended brand's name, catalogue id and brand id, all kept as strings; it
 * implements neither Serializable nor Parcelable, so it cannot go into an Intent extra as it is.
 */
package com.sysanor.bytenews.bean;

//热门品牌类的推荐

public class RecommendBrand {

	private String brand_name;
	private String catalogId;
	private String brandid;
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	public String getBrandid() {
		return brandid;
	}
	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}
	@Override
	public String toString() {
		return "RecommendBrand [brand_name=" + brand_name + ", catalogId="
				+ catalogId + ", brandid=" + brandid + "]";
	}

	
}
