/*
 * Actor type codes for the hero and the pet, plus two tuning constants.
 */
package com.belromex.game.latale.small;

interface IActorType
{
	int ACTOR_HERO =	0;
	int ACTOR_PET =		1;
	
	int MOB_REGEN_TIMER = 250;
	int PET_TAME = 10;
}
