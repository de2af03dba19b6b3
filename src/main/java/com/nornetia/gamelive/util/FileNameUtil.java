package com.nornetia.gamelive.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名工具：MD5摘要，以及由URL得到本地缓存文件名
 */
public final class FileNameUtil {

	/**
	 * @return text的UTF-8字节的MD5，32位小写十六进制
	 */
	public static String hash(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 同一URL总是得到同一个文件名
	 */
	public static String getFileName(String url) {
		return hash(url);
	}
}
