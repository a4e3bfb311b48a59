package com.sysanor.bytenews.sortlistview;

import com.sysanor.bytenews.bean.Band;

import java.util.Comparator;

/**
 * Orders brands by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<Band> {

	@Override
	public int compare(Band o1, Band o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
