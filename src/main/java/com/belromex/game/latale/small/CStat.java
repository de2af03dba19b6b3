/*
 * Holds three integer status values; init sets all three to zero.
 */
package com.belromex.game.latale.small;

//状态
public class CStat {
    int cStat;
    int tStat;
    int dStat;

    void init() {
        cStat = tStat = dStat = 0;
    }
}
