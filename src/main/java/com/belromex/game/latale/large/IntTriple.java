/*
 * Plain holder for three package-visible ints, with no behaviour.
 */
package com.belromex.game.latale.large;

public final class IntTriple {
	int first;
	int second;
	int third;
}
