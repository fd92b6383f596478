/*
 * Wraps a native library that encrypts and decrypts strings with SM4 or AES, using keys kept in
 * static fields that all callers share. encrypt and decrypt each call init first, so the library
 * is loaded before any native method runs. initAsync can start that load early on a background
 * thread.
 */
package com.misarel.safekb.sec;

import android.text.TextUtils;

public class SafeKBCrypter {
	private static boolean isLoaded = false;
	private static String sm4_enc_key = "YOUR_SM4_KEY";
	private static String sm4_dec_key = "YOUR_SM4_KEY";

	private static String aes_enc_key = "YOUR_AES_ENC_KEY";

	private static String aes_dec_key = "YOUR_AES_DEC_KEY";

	public static enum SecType {
		AES, SM4
	}

	private static native String encryptSM4(String plaintext, String key);

	private static native String decryptSM4(String ciphertext, String key);

	private static native String encryptAES(String plaintext, String key);

	private static native String decryptAES(String ciphertext, String key);

	/**
	 * Synchronized so that concurrent first calls load the library once; callers block here until
	 * it is loaded.
	 */
	private synchronized static void init() {
		if (!isLoaded) {
			System.loadLibrary("SafeKBCrypter");
			isLoaded = true;
		}
	}
	
	public static void initAsync() {
		if (!isLoaded) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					init();
				}
			}.start();
		}
	}

	/**
	 * 加密
	 */
	public static String encrypt(CharSequence charSequence, SecType secType) {
		init();
		// Null or empty input returns an empty string without calling the native code; any secType
		// other than SM4, null included, selects AES.
		return TextUtils.isEmpty(charSequence) ? ""
				: ((secType == SecType.SM4) ? encryptSM4(
						charSequence.toString(), sm4_enc_key) : encryptAES(
						charSequence.toString(), aes_enc_key));
	}

	/**
	 * 解密
	 */
	public static String decrypt(CharSequence charSequence, SecType secType) {
		init();
		return TextUtils.isEmpty(charSequence) ? ""
				: ((secType == SecType.SM4) ? decryptSM4(
						charSequence.toString(), sm4_dec_key) : decryptAES(
						charSequence.toString(), aes_dec_key));
	}

	/**
	 * 设置sm4算法密钥
	 */
	public static void setSm4Key(String key) {
		// SM4 uses one key for both directions, while AES keeps separate keys for encrypting and
		// decrypting.
		sm4_enc_key = key;
		sm4_dec_key = key;
	}

	/**
	 * 设置aes算法密钥
	 */
	public static void setAesKey(String enc_key, String dec_key) {
		aes_enc_key = enc_key;
		aes_dec_key = dec_key;
	}
}
