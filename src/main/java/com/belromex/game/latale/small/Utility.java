/*
 * Encrypts strings with DES in 8-byte blocks through DesEncrypt and returns the result as
 * uppercase hex; decrypt reverses both steps and trims the padding.
 */
package com.belromex.game.latale.small;

/**
 * 加密算法公用类
 * 
 */
public class Utility {

	/**
	 * DES加密
	 * 
	 * @param key
	 *            :8位密钥
	 * @param data
	 *            :数据
	 * @return String （字符串）
	 */
	public static String encrypt(String key, String data) {
		try {
			DesEncrypt alg = new DesEncrypt();

			byte[] bdata = data.getBytes("UTF-8");
			byte[] tmpdata = new byte[8];
			byte[] bkey = key.getBytes();
			// Rounds up to whole blocks, for example 13 bytes give (13+7)/8 = 2 blocks, or 16
			// bytes.
			byte[] result = new byte[((bdata.length + 7) / 8) * 8];

			for (int i = 0; i < (bdata.length + 7) / 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (j + i * 8 < bdata.length) {
						tmpdata[j] = bdata[j + i * 8];
					} else {
						// The last block is padded with spaces; decrypt strips trailing spaces, so
						// spaces at the end of the original text are lost as well.
						tmpdata[j] = ' ';
					}
				}
				// encrypt passes a flag of 1 here and decrypt passes 0.
				byte[] tmpresult = alg.Des(bkey, tmpdata, 1);
				for (int j = 0; j < 8; j++) {
					result[j + i * 8] = tmpresult[j];
				}
			}

			return hexString(result);

		} catch (Exception e) {
			// Any failure, including a null argument, returns null.
			return null;
		}
	}

	/**
	 * DES解密
	 * 
	 * @param key
	 *            :8位密钥
	 * @param data
	 *            :数据
	 * @return String （字符串）
	 */
	public static String decrypt(String key, String data) {
		try {
			DesEncrypt alg = new DesEncrypt();

			byte[] bdata = hex2byte(data);
			byte[] tmpdata = new byte[8];
			byte[] bkey = key.getBytes();
			byte[] result = new byte[bdata.length];
			// Trailing bytes that do not fill a whole block are not decrypted and stay zero in the
			// result.
			for (int i = 0; i < bdata.length / 8; i++) {
				for (int j = 0; j < 8; j++) {
					tmpdata[j] = bdata[j + i * 8];
				}
				byte[] tmpresult = alg.Des(bkey, tmpdata, 0);
				for (int j = 0; j < 8; j++) {
					result[j + i * 8] = tmpresult[j];
				}
			}

			String plain = new String(result, "UTF-8");
			int end = plain.length();
			while (end > 0 && plain.charAt(end - 1) == ' ') {
				end--;
			}
			data = plain.substring(0, end);

		} catch (Exception e) {
		}

		// On any exception the input hex string is returned unchanged.
		return data;
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static final String hexString(byte value) {
		char x[] = new char[2];
		byte b1 = value;
		// The byte is sign-extended to int before the shift, and the mask keeps only the high
		// nibble; for example -1 becomes "FF".
		x[0] = HEX_DIGITS[(b1 >>> 4) & 0xF];
		x[1] = HEX_DIGITS[b1 & 0xF];
		return new String(x);
	}

	public static final String hexString(byte bytes[]) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
			stringbuffer.append(hexString(bytes[i]));
		return stringbuffer.toString();
	}

	public static byte[] hex2byte(byte[] b, int offset, int len) {
		byte d[] = new byte[len];
		for (int i = 0; i < len * 2; i++) {
			int shift = (i % 2 == 1) ? 0 : 4;
			// Even positions fill the high nibble and odd positions the low one; for example "A3"
			// gives 10<<4 | 3 = 163, stored as byte -93.
			d[i >> 1] |= Character.digit((char) b[offset + i], 16) << shift;
		}
		return d;
	}

	public static byte[] hex2byte(String s) {
		if ((s.length() % 2) != 0)
			throw new RuntimeException("Uneven number(" + s.length()
					+ ") of hex digits passed to hex2byte.");
		// len is the byte count, which is half the number of characters.
		return hex2byte(s.getBytes(), 0, s.length() >> 1);
	}
}
