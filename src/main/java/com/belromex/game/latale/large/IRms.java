/*
 * Lists slot indices into a 64-entry option record and the file names under which save data is
 * stored. OPTION_NUM is 64 and every named index, from OPTION_BGM at 0 to OPTION_GIFT at 63, is
 * below it. An array sized by OPTION_NUM therefore holds them all, with GIFT taking the last slot.
 */
package com.belromex.game.latale.large;

interface IRms {
	/**
	 * Indices 0 to 11 are consecutive. After that only 27, 28, 50, 52 and 63 are named, and
	 * OPTION_VILLIAGE (27) lies below OPTION_REVIVAL (28) although it is declared after it.
	 */
	public static final int OPTION_BGM				= 0;
	public static final int OPTION_FX				= 1;
	public static final int OPTION_VOLUME			= 2;
	public static final int OPTION_VIBRATE			= 3;
	public static final int OPTION_SPEED			= 4;
	public static final int OPTION_SEX				= 5;
	public static final int OPTION_STYLE			= 6;
	public static final int OPTION_HEAD				= 7;
	public static final int OPTION_BODY				= 8;
	public static final int OPTION_CLASS			= 9;
	public static final int OPTION_MAP				= 10;
	public static final int OPTION_POPUP			= 11;
	public static final int OPTION_REVIVAL			= 28;
	public static final int OPTION_VILLIAGE			= 27;
	public static final int OPTION_DOTNURI			= 50;
	public static final int OPTION_COUPON			= 52;
	public static final int OPTION_GIFT				= 63;
	public static final int OPTION_NUM				= 64;
	// etc ----------------------------------------------------------------------------------------
	public static final String FILE_SAVE_OPTION			= "0.dat";
	/**
	 * The backup name 00.dat differs from the option file 0.dat, so the two are kept as separate
	 * records. Every file name in this group is distinct.
	 */
	public static final String FILE_SAVE_OPTIONBACKUP	= "00.dat";
	public static final String FILE_SAVE_PET			= "2.dat";
	public static final String FILE_SAVE_MAP			= "3.dat";
	public static final String FILE_SAVE_DOT			= "4.dat";
	public static final String FILE_SAVE_COUPON			= "5.dat";
	public static final String FILE_SAVE_EXP			= "6.dat";
	public static final String FILE_SAVE_GAME			= "7.dat";
	public static final String FILE_SAVE_PHONENUMBER	= "9.dat";
	public static final String FILE_SAVE_ARM_ELY		= "100.dat";
	public static final String FILE_SAVE_ARM_CASH		= "101.dat";
	public static final String FILE_SAVE_SHIELD			= "102.dat";
	public static final String FILE_SAVE_ETC			= "103.dat";
	public static final String FILE_SAVE_NEW			= "104.dat";
	public static final String FILE_SAVE_CHARGE			= "105.dat";
	public static final String FILE_SAVE_TEMP			= "temp.dat";
	public static final String FILE_SAVE_WARP			= "1.dat";
	public static final String FILE_SAVE_NEWDATA 		= "200.dat";
	
	
	
	
}  // interface : end
