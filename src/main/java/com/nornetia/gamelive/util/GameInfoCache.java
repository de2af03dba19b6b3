/*
 * Static holder for the current Game; getCurrentGame returns null until setCurrentGame runs.
 */
package com.nornetia.gamelive.util;

import com.nornetia.gamelive.model.Game;

public class GameInfoCache {
	private static Game currentGame = null;

	public static Game getCurrentGame() {
		return currentGame;
	}

	public static void setCurrentGame(Game currentGame) {
		GameInfoCache.currentGame = currentGame;
	}
}
