package com.sysanor.bytenews.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * The MD5 of the UTF-8 bytes of str as 32 lowercase hex digits.
	 */
	public static String encrypt(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
