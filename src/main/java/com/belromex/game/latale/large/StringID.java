/*
 * Integer ids for categories of game text, given as offsets from STRING_ARM_NAME.
 */
package com.belromex.game.latale.large;

interface StringID {
  public static final int STRING_ARM_NAME = 0;
  public static final int STRING_SHIELD_NAME = 1;
  public static final int STRING_SPECIAL_NAME = STRING_ARM_NAME + 2;
  public static final int STRING_STONE_NAME = STRING_ARM_NAME + 3;
  public static final int STRING_PORTION_NAME = STRING_ARM_NAME + 4;
  public static final int STRING_FOOD_NAME = STRING_ARM_NAME + 5;
  public static final int STRING_NPC_NAME = STRING_ARM_NAME + 6;
  public static final int STRING_NPC_STORE = STRING_ARM_NAME + 7;
  public static final int STRING_MONSTER_NAME = STRING_ARM_NAME + 8;
  public static final int STRING_MOB_NAME = STRING_ARM_NAME + 9;
  /**
   * Offset 10 and offsets 12 to 19 have no name here.
   */
  public static final int STRING_ETC_NAME = STRING_ARM_NAME + 11;
  public static final int STRING_ELY = STRING_ARM_NAME + 20;
  public static final int STRING_EXP = STRING_ARM_NAME + 21;
}
