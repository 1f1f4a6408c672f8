/*
 * Decrypts a Base64 string with AES in ECB mode and returns the UTF-8 plaintext. A bad key length,
 * bad Base64 or a padding error reaches the caller as an exception.
 */
package com.fendetro.zs119.bj.keyutil;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 题库文字的解密：AES/ECB/PKCS5Padding，密文为Base64，密钥为16字节的UTF-8字符串
 */
public class AES {

	public static String decryptAES(String cipher, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key bytes are used as they are, so their UTF-8 length must be 16, 24 or 32 for AES
		// to accept them.
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return new String(c.doFinal(Base64.decode(cipher, Base64.DEFAULT)), "UTF-8");
	}
}
