/*
 * Declares two interface constants, implicitly public, static and final.
 */
package com.belromex.game.latale.small;

@SuppressWarnings("unused")
interface Build {
    static final String CHANNLE_NUM = ""; //渠道号
    static final String BATCH_NUM = ""; //计费批次号
}
