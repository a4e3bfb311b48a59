/*
 * Groups the three filter lists in one holder, each stored by reference as set.
 */
package com.sysanor.bytenews.bean;

import java.util.List;

/**
 * The filters of a product catalog: brands, price ranges and properties.
 */
public class PropResult {
	/**
	 * Each list stays null until its setter is called, so readers must treat null as no entries.
	 */
	private List<Band> bands;
	private List<Price> prices;
	private List<ProductProp> props;

	public List<Band> getBands() {
		return bands;
	}
	public void setBands(List<Band> bands) {
		this.bands = bands;
	}
	public List<Price> getPrices() {
		return prices;
	}
	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
	public List<ProductProp> getProps() {
		return props;
	}
	public void setProps(List<ProductProp> props) {
		this.props = props;
	}
}
