/*
 * Holds two integer grids, an offsets array, a width and height and an x/y offset as plain mutable
 * fields, bound to the BattleMenu given at construction.
 */
package com.belromex.game.latale.large;

/**
 * Grid information.
 */
final class GridState {

    /** Primary grid. */
    int sId[][];

    /** Secondary grid. */
    int sId2[][];

    int offsets[];

    int height;

    int offsetX;

    int offsetY;

    int width;

    final BattleMenu owner;

    GridState(BattleMenu menu) {
        this.owner = menu;
    }
}
