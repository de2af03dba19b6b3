/*
 * Static holder for the current GameInfo; getCurrentInfo returns null until setCurrentInfo runs.
 */
package com.nornetia.gamelive.util;

import com.nornetia.gamelive.model.GameInfo;

public final class SessionInfoHolder {

	private static GameInfo currentInfo = null;

	public static GameInfo getCurrentInfo() {
		return currentInfo;
	}

	public static void setCurrentInfo(GameInfo info) {
		currentInfo = info;
	}
}
