/*
 * Wraps a byte array in one field and declares no methods.
 */
package com.belromex.game.latale.large;

public final class ByteBlock {
	byte[] bytes;
}
