/*
 * Holds tile row and column tables, sizes and counters alongside the MenuScreen passed in; it
 * defines no logic.
 */
package com.belromex.game.latale.small;

final class RenderCache {
    int[][] tileRows;
    int[][] tileCols;
    int[] sizes;
    int count;
    int capacity;
    int offset;
    int level;
    final MenuScreen owner;

    RenderCache(MenuScreen menuScreen) {
        this.owner = menuScreen;
    }
}
