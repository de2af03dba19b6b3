package com.belromex.game.latale.small;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 单块（8字节）加解密，基于 javax.crypto
 */
public class DesEncrypt {

	/**
	 * @param key  8位密钥
	 * @param data 8字节数据
	 * @param mode 1 加密，0 解密
	 */
	public byte[] Des(byte[] key, byte[] data, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data, 0, 8);
	}
}
