package com.sysanor.bytenews.util;

import com.elnotro.wxapi.WXEntryActivity2;

public class TextViewUtil {

	/** 全角转换为半角, as WXEntryActivity2.ToDBC does it. */
	public static String ToDBC(String input) {
		return WXEntryActivity2.ToDBC(input);
	}
}
