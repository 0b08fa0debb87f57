/*
 * Both helpers catch every exception, print it and return "". A caller therefore cannot tell a
 * failure from empty content.
 */
package com.talvonex.trafficwatch.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 停车场接口数据的解密与解码
 */
public class CryptoUtils {

	private static final String DES_KEY = "TrafWtch";

	/**
	 * DES/ECB/PKCS5Padding 解密，返回 UTF-8 文本；失败时返回""
	 */
	public static String desDecryptWithKey(byte[] data) {
		try {
			// ECB with PKCS5 padding needs input whose length is a multiple of 8 bytes. Other
			// input, or bad padding, makes doFinal throw, and "" is returned.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("US-ASCII"), "DES"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Base64 解码为 UTF-8 文本；失败时返回""
	 */
	public static String decodeBase64(String str) {
		try {
			// A null or malformed Base64 string throws inside decode; that is caught here and ""
			// is returned.
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
