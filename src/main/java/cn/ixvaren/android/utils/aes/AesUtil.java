/*
 * Encrypts a UTF-8 string with AES/CBC/PKCS5Padding under a fixed key. The result is Base64,
 * without line breaks, of the IV followed by the ciphertext.
 */
package cn.ixvaren.android.utils.aes;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/CBC/PKCS5Padding，128 位密钥）：结果为 Base64(随机 IV 16 字节 + 密文)，服务器用同一密钥解密
 */
public class AesUtil {

	/**
	 * AES accepts only 16-, 24- or 32-byte keys; other lengths fail in cipher.init.
	 */
	private static final byte[] KEY = "ixvaren.aes.k128".getBytes(Charset.forName("UTF-8"));

	public static String encrypt(String plaintext) {
		try {
			byte[] iv = new byte[16];
			// A fresh random IV is generated on every call, so identical input gives different
			// output. The receiver takes the first 16 bytes as the IV.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plaintext.getBytes(Charset.forName("UTF-8")));
			// For a 5-byte text, padding gives 16 bytes of ciphertext; with the 16-byte IV the
			// output is 32 bytes, which is 44 Base64 characters.
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
