/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters, or an empty
 * string if hashing throws.
 */
package com.fendetro.zs119.bj.util;

import java.security.MessageDigest;

public class Md5Util {

	/** 字符串的MD5，32位小写十六进制 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops a negative byte from sign-extending, so -1 prints as
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
