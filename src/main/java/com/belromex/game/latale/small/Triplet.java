/*
 * Plain holder for three ints named width, height and depth.
 */
package com.belromex.game.latale.small;

public final class Triplet {
	int width;
	int height;
	int depth;
}
