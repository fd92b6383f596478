/*
 * Gives the MD5 digest of a string's UTF-8 bytes as 32 hex characters, in lower case from md5 or
 * upper case from MD5.
 */
package cn.ixvaren.java.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（UTF-8）
 */
public class MD5Util {

	/** 大写十六进制 */
	public static String MD5(String s) {
		// The same digest as md5, only upper-cased.
		return md5(s).toUpperCase();
	}

	/** 小写十六进制 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps the leading zero and prints each byte unsigned, so byte 10 becomes
				// "0a", byte -1 becomes "ff", and 16 bytes make 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is wrapped in an unchecked one so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
