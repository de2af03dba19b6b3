/*
 * Pairs a ByteBlob with three integer offsets; it defines no behaviour.
 */
package com.belromex.game.latale.small;

public final class TileRef {
    ByteBlob data;
    int offsetX;
    int offsetY;
    int offsetZ;
}
