/*
 * Base64-encodes a string: encodeBytes pipes the bytes through a Base64OutputStream into a byte
 * buffer, and encode reads that ASCII output back as a String, so "Man" becomes "TWFu".
 */
package com.nornetia.gamelive.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class Base64Encoder {

	public static String encode(String string) {
		String encoded;
		// getBytes uses the platform default charset, so non-ASCII input gives different output
		// under different charsets.
		byte[] encodedBytes = encodeBytes(string.getBytes());
		try {
			encoded = new String(encodedBytes, "ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("ASCII is not supported!", e);
		}
		return encoded;
	}

	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		// Copies in 1024-byte chunks until read returns -1. Base64OutputStream does not override
		// the array write, so the inherited method feeds it one byte at a time.
		for (int len = 0; (len = input.read(buffer)) != -1;) {
			output.write(buffer, 0, len);
		}
	}

	private static byte[] encodeBytes(byte[] source) {
		byte[] buffer = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(source);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Base64OutputStream b64os = new Base64OutputStream(baos);
			copyStream(bais, b64os);
			// flushBuffer emits the last one or two leftover bytes with padding. A byte array
			// stream stays readable after close, so the toByteArray call below still works.
			b64os.flushBuffer();
		} catch (IOException e) {
			throw new RuntimeException("Unexpected I/O error", e);
		} finally {
			try {
				bais.close();
			} catch (Throwable t) {
			}
			try {
				baos.close();
			} catch (Throwable t) {
			}
		}
		buffer = baos.toByteArray();

		return buffer;

	}
}
