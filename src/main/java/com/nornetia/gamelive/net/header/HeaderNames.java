/*
 * Names of the HTTP request headers for the version, SID, game id, game seed and game skey.
 */
package com.nornetia.gamelive.net.header;

public final class HeaderNames {
	
		public static String versionHeader = "GAMELIVE-VERSION";
		public static String sidHeader = "SID";
		public static String gameIdHeader = "GAME-ID";
		public static String gameSeedHeader = "GAME-SEED";
		public static String gameSkeyHeader = "GAME-SKEY";
}
