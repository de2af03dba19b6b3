/*
 * Wraps a single byte array; it defines no behaviour here.
 */
package com.belromex.game.latale.small;

public final class ByteBlob {
    byte[] bytes;
}
