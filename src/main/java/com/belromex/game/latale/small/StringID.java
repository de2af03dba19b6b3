/*
 * Integer ids for groups of strings, such as item, NPC, monster and other names, plus ids 20 and
 * 21; no constant uses 10.
 */
package com.belromex.game.latale.small;

interface StringID 
{
	int STRING_ARM_NAME = 0	;
	int STRING_SHIELD_NAME = 1	;
	int STRING_SPECIAL_NAME = 2	;
	int STRING_STONE_NAME = 3	;
	int STRING_PORTION_NAME = 4	;
	int STRING_FOOD_NAME = 5	;
	int STRING_NPC_NAME = 6	;
	int STRING_NPC_STORE = 7	;
	int STRING_MONSTER_NAME = 8	;
	int STRING_MOB_NAME = 9	;
	int STRING_ETC_NAME = 11	;
	
	int STRING_ELY	= 20;
	int STRING_EXP = 21	;
	
}
