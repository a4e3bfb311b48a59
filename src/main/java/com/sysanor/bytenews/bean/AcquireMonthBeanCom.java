/*
 * Orders AcquireMonthBean items by year, newest first, by comparing the second item's year with
 * the first's.
 */
package com.sysanor.bytenews.bean;

import java.util.Comparator;

public class AcquireMonthBeanCom implements Comparator<AcquireMonthBean> {

	@Override
	public int compare(AcquireMonthBean bn1, AcquireMonthBean bn2) {
		return bn2.getYear().compareTo(bn1.getYear());
	}

}
