/*
 * Computes SHA-1 fingerprints of the app's signing certificates and compares them with the
 * expected value given at construction.
 */
package cn.ixvaren.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 校验应用的签名证书：SHA-1 指纹（如 "63:1D:..."）须与给定的一致
 */
public class SignChecker {

	private Context context;

	private String sha1;

	public SignChecker(Context context, String sha1) {
		this.context = context;
		this.sha1 = sha1;
	}

	/**
	 * 任一签名证书与给定指纹一致时返回 true；取不到签名时返回 false
	 */
	public boolean check() {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null) {
				return false;
			}
			for (Signature signature : signatures) {
				// The fingerprint is uppercase two-digit hex bytes joined by colons; for example,
				// bytes 0x63 and 0x1D give "63:1D". The comparison ignores case.
				byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
				StringBuilder fingerprint = new StringBuilder();
				for (byte b : digest) {
					fingerprint.append(fingerprint.length() == 0 ? "" : ":").append(String.format("%02X", b));
				}
				if (fingerprint.toString().equalsIgnoreCase(sha1)) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing digest algorithm, is logged (in debug mode only)
			// and the method returns false.
			LogUtil.e("SignChecker", "check", e);
		}
		return false;
	}
}
