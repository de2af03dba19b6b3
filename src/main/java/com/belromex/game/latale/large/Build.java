/*
 * Declares two empty string constants, a batch number and a channel number.
 */
package com.belromex.game.latale.large;

interface Build {
	public String BATCH_NUM="";//批次号
	public String CHANNLE_NUM="";//渠道号
}
