package com.yeepay.android.plugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Yeepay plugin's signing helper (an outside SDK, not on any registry):
 * hmacSign is HMAC-MD5 of data under key, as lower-case hex. An empty key is allowed.
 */
public final class YeepayUtils {

	private YeepayUtils() {
	}

	public static String hmacSign(String data, String key) {
		try {
			byte[] k = key.getBytes(StandardCharsets.UTF_8);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			if (k.length > 64) {
				k = md5.digest(k);
			}
			byte[] ipad = new byte[64];
			byte[] opad = new byte[64];
			for (int i = 0; i < 64; i++) {
				byte b = i < k.length ? k[i] : 0;
				ipad[i] = (byte) (b ^ 0x36);
				opad[i] = (byte) (b ^ 0x5c);
			}
			md5.update(ipad);
			byte[] inner = md5.digest(data.getBytes(StandardCharsets.UTF_8));
			md5.update(opad);
			byte[] mac = md5.digest(inner);
			StringBuilder hex = new StringBuilder();
			for (byte b : mac) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
