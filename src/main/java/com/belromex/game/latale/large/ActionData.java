package com.belromex.game.latale.large;

/**
 * One quest record of the renamed set, the twin of CQuest: its time (id), whether it is taken
 * (enabled), its quest number (count), its state (stage), and the item type, item index and
 * number it asks for (level, bonus, rank).
 */
final class ActionData {
	int id;
	boolean enabled;
	int count;
	int stage;
	int level;
	int bonus;
	int rank;

	/**
	 * Resets every field to zero or false.
	 */
	void reset() {
		id = 0;
		enabled = false;
		count = 0;
		stage = 0;
		level = 0;
		bonus = 0;
		rank = 0;
	}
}
