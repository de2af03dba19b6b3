/*
 * Codes for actor kinds, hero 0 and pet 1, plus mob respawn and taming values.
 */
package com.belromex.game.latale.large;

interface IActorType {
	public static final int ACTOR_HERO = 0;
	public static final int ACTOR_PET = 1;
	public static final int MOB_REGEN_TIMER = 250;
	public static final int PET_TAME = 10;
}
