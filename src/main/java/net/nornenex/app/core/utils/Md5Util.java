/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 * Any checked failure is rethrown as an unchecked exception.
 */
package net.nornenex.app.core.utils;

import java.security.MessageDigest;

/**
 * MD5摘要：32位小写十六进制
 */
public class Md5Util {

	public static String MD5Encode(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending. %02x pads each byte
				// to two digits, so 0x0a becomes "0a" and the result stays exactly 32 characters
				// long.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
