package com.nornetia.gamelive.config;

/**
 * Assembly configuration.
 * 
 */
public interface Assembly {

	/**
	 * Define whether show debug log.
	 */
	public final static boolean showDebugLog = true;

	/**
	 * Define whether send report when crash.
	 */
	public final static boolean sendReportWhenCrash = true;

	/**
	 * Define whether support cache.
	 */
	public final static boolean supportCache = false;

	/**
	 * Define whether show advertisement.
	 */
	public final static boolean showAdvertisement = false;

	/**
	 * Define whether support lbs map.
	 */
	public final static boolean supportLbsMap = true;

	/**
	 * Define whether support anonymousLogin.
	 */
	public final static boolean supportAnonymousLogin = false;

	/**
	 * Define whether support BackToHouseInGame button.
	 */
	public final static boolean supportBackToHouseInGame = false;

}
