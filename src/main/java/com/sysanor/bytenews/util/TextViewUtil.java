package com.sysanor.bytenews.util;

public class TextViewUtil {

	/**
	 * 全角转换为半角: the ideographic space becomes a space and 65281..65374 become ASCII 33..126,
	 * as WXEntryActivity2.ToDBC does.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
