/*
 * Holds current, target and mount state codes; init resets all three to zero.
 */
package com.belromex.game.latale.large;

public class CStat {
	int cStat;//当前状态
	int tStat;//目标状态
	int dStat;//坐骑

	void init() {
		cStat = 0;
		tStat = 0;
		
		dStat = 0;
	}
}
