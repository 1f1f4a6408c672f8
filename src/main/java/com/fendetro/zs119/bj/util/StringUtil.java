/*
 * Decodes server response bytes as UTF-8, giving an empty string for null, and strips leading
 * zeros from user ids.
 */
package com.fendetro.zs119.bj.util;

import java.io.UnsupportedEncodingException;

public class StringUtil {

	/** 把服务器返回的字节按UTF-8转成字符串 */
	public static String byteToStr(byte[] bytes) {
		if (bytes == null)
			return "";
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}

	/** 去掉服务器返回的用户id前面的0，例如"00012"变成"12" */
	public static String filterZeroFromUserId(String userId) {
		if (userId == null)
			return null;
		String id = userId.trim().replaceFirst("^0+", "");
		// An id made only of zeros, such as "000", strips to "" and becomes "0"; a blank id such
		// as "  " trims to "" and stays empty.
		return id.length() == 0 && userId.trim().length() > 0 ? "0" : id;
	}
}
