/*
 * Packs up to three bytes into a 24-bit int and writes them to the wrapped stream as four Base64
 * characters, padding with '=' when fewer than three bytes are buffered. Callers must end with
 * flushBuffer or close, or the last partial group is lost.
 */
package com.nornetia.gamelive.util;

import java.io.IOException;
import java.io.OutputStream;

final class Base64OutputStream extends OutputStream {

	private OutputStream out = null;
	private int buffer = 0;
	private int bufferedCount = 0;
	private int charsOnLine = 0;
	private int maxLineLength = 0;

	public Base64OutputStream(OutputStream os) {
		super();
		out = os;
		maxLineLength = 0;
	}

	protected final void flushBuffer() throws IOException {
		if (bufferedCount > 0) {
			// maxLineLength stays at 0, as the constructor sets it, so this line-break branch
			// never runs.
			if (maxLineLength > 0 && charsOnLine == maxLineLength) {
				out.write("\r\n".getBytes());
				charsOnLine = 0;
			}

			// Each shift pair keeps one 6-bit group. For a single byte 0x4D, buffer is 0x4D0000,
			// giving groups 19 and 16 and then two pads: "TQ==".
			final char b1 = Base64Constants.alphabet.charAt(buffer << 8 >>> 26);
			final char b2 = Base64Constants.alphabet.charAt(buffer << 14 >>> 26);
			final char b3 = bufferedCount < 2 ? Base64Constants.padChar
					: Base64Constants.alphabet.charAt(buffer << 20 >>> 26);
			final char b4 = bufferedCount < 3 ? Base64Constants.padChar
					: Base64Constants.alphabet.charAt(buffer << 26 >>> 26);
			out.write(b1);
			out.write(b2);
			out.write(b3);
			out.write(b4);

			charsOnLine += 4;

			bufferedCount = 0;
			buffer = 0;
		}
	}

	@Override
	public final void close() throws IOException {
		flushBuffer();
		out.close();
	}

	@Override
	public final void write(int b) throws IOException {
		// The first byte shifts left 16, the second 8 and the third 0, which fills the int from
		// its high byte down.
		buffer = ((b & 0xff) << 16 - bufferedCount * 8) | buffer;
		bufferedCount++;
		if (bufferedCount == 3) {
			flushBuffer();
		}
	}

}
