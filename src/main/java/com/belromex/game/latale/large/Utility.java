/*
 * Converts strings to and from hex text through DesEncrypt's block routine, in 8-byte blocks.
 * encrypt pads the UTF-8 bytes with 0x20 up to a multiple of 8, runs each block through Des with
 * mode 1, and hex-encodes the result. decrypt reverses this with mode 0 and trims the padding. The
 * hex helpers write two uppercase digits per byte.
 */
package com.belromex.game.latale.large;

public class Utility {
	
	// des加密算法
	public static String encrypt(String key, String word){
		// Stays null if anything throws, for example a null key or word.
		String result = null;
		try{
			DesEncrypt des = new DesEncrypt();
			byte[] bword = word.getBytes("UTF-8");
			
			// 每组8字节分段加密
			byte[] bt = new byte[8];
			
			// 取得密钥
			byte[] bkey = key.getBytes();
			
			// 计算-->补充空白
			byte[] t = new byte[((bword.length + 7) / 8) * 8];
			
			// For example, 10 bytes give 2 blocks and 16 output bytes, the last 6 input bytes
			// being 0x20. An empty word gives no blocks and an empty string.
			for (int i = 0; i < (bword.length + 7) / 8; i++) {
				for (int j = 0; j < 8; j++) {
					if ((i * 8 + j) < bword.length) {
						bt[j] = bword[i * 8 + j];
					} else {
						bt[j] = 0x20;
					}
				}
				// 分块加密
				byte[] tt = des.Des(bkey, bt, 1);
				for (int j = 0; j < 8; j++) {
					t[i * 8 + j] = tt[j];
				}
			}
			result = hexString(t);
		}catch (Exception e) {
			
		}
		return result;
	}
	
	public static String decrypt(String key, String word){
		// 解密失败时返回原文
		String result = word;
		try{
			DesEncrypt des = new DesEncrypt();
			
			// 16进制转2进制
			byte[] bword = hex2byte(word);
			
			// 取得密钥
			byte[] bkey = key.getBytes();
			
			// 取得解密后8位byte
			byte[] bt = new byte[8];
			byte[] t = new byte[bword.length];
			
			// Bytes past the last full block stay zero.
			for (int i = 0; i < bword.length / 8; i++) {
				for (int j = 0; j < 8; j++) {
					// 取得解密前8位byte
					bt[j] = bword[i * 8 + j];
				}
				byte[] tt = des.Des(bkey, bt, 0);
				for (int j = 0; j < 8; j++) {
					// 组装byte
					t[i * 8 + j] = tt[j];
				}
			}
			result = new String(t,"UTF-8");
			// trim strips the 0x20 padding and the zero bytes, but also any spaces at either end
			// of the original text.
			result = result.trim();
		}catch (Exception e) {
			
		}
		return result;
	}
	
	public static final String hexString(byte b) {
		char hexDigit[]={'0','1','2','3','4','5','6','7',
				'8','9','A','B','C','D','E','F'};
		
		// The & 0x0f keeps one nibble after the byte is promoted to int. For example, byte -1
		// gives "FF".
		char[] array = {hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f]};
		return new String( array );
	}

	public static final String hexString(byte[] b) {
		StringBuffer buf = new StringBuffer();
		int i;
		for (i = 0; i < b.length; i++) {
			buf.append(hexString(b[i]));
		}
		return buf.toString();
	}
	
	public static byte[] hex2byte(byte[] b, int offset, int len) {
		byte d[] = new byte[len];

		// Each output byte takes two input characters, high nibble first. For example, '4' then
		// '1' gives 0x41.
		for (int i = 0; i < len * 2; i++) {
			int shift = i % 2 == 1 ? 0 : 4;

			d[i >> 1] |= Character.digit((char) b[offset + i], 16) << shift;
		}

		return d;
	}
	
	public static byte[] hex2byte(String s) {
		// Two hex digits make one byte, so an odd length cannot be converted.
		if (s.length() % 2 != 0) {
			throw new RuntimeException("Uneven number(" + s.length()
					+ ") of hex digits passed to hex2byte.");
		}
		return hex2byte(s.getBytes(), 0, s.length() >> 1);
	}
	
}
