/*
 * Groups a ByteBlock reference with three ints; declares no methods.
 */
package com.belromex.game.latale.large;

public final class ByteCursor {
	ByteBlock data;
	int startIndex;
	int endIndex;
	int length;
}
