package com.belromex.game.latale.large;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One 8-byte DES block (ECB, no padding) for Utility.encrypt/decrypt: mode 1 encrypts, any other
 * mode decrypts. The key is the first 8 bytes of key.
 */
public class DesEncrypt {
	public byte[] Des(byte[] key, byte[] block, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(mode == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
		return cipher.doFinal(block);
	}
}
