/*
 * Defines package-private int constants: HERO_ state codes 0 to 25, each used once, followed by
 * counts and offsets.
 */
package com.belromex.game.latale.small;

interface IHero {
  int HERO_STAND = 0;
  int HERO_STOP = 1;
  int HERO_RUN = 2;
  int HERO_FALL = 3;
  int HERO_BOARD = 4;
  int HERO_LADDER = 5;
  int HERO_ATTACK = 6;
  int HERO_MINING = 7;
  int HERO_DIGGING = 8;
  int HERO_BOX = 9;
  int HERO_SWITCH = 10;
  int HERO_SIT = 11;
  int HERO_DAMAGE = 12;
  int HERO_DEAD = 13;
  int HERO_PORTAL = 14;
  int HERO_SKILL = 15;
  int HERO_SKILL1 = 16;
  int HERO_SKILL2 = 17;
  int HERO_SKILL3 = 18;
  int HERO_SKILL4 = 19;
  int HERO_SKILL5 = 20;
  int HERO_SKILL6 = 21;
  int HERO_SKILL7 = 22;
  int HERO_UP = 23;
  int HERO_DEADPOPUP = 24;
  int HERO_SLEEP = 25;
  /**
   * OFFSET_HEAD + COL_HEAD = 241 + 8 = 249 = OFFSET_BODY, so COL_HEAD slots counted from
   * OFFSET_HEAD end just before OFFSET_BODY.
   */
  int MAX_HEAD_STYLE = 5;
  int COL_HEAD = 8;
  int COL_BODY = 7;
  int MAX_PAL_HEAD = 7;
  int MAX_PAL_BODY = 3;
  int OFFSET_BODY = 249;
  int OFFSET_HEAD = 241;
}
