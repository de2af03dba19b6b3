/*
 * Monster objects serve both as live monsters and as short-lived effect nodes, linked into doubly
 * linked chains whose heads, tails and counts live in GameScreen. The static side resolves a
 * player attack on a batch of monsters (damage, critical hits, kills, rewards) and queues floating
 * digits and hit effects through the enqueue methods. The instance side runs each monster:
 * chooseAction and setState pick states and animations, walkForward and followWallTurn move it
 * over the tile map, attackIfInRange lets it hit the player, and tryShoot decides whether the
 * player's current attack frame hits it. All of it shares state through GameScreen statics,
 * GameScreen.player, GameScreen.inventory and PlayerStats, and animation ids keep the facing in
 * their low bit.
 */
package com.belromex.game.latale.small;

public final class Monster {
  /**
   * Link to the following node in whichever chain holds this object; each chain's head and tail
   * are kept in GameScreen (actorChain and actorPool per slot, or activeSprite and
   * backgroundSprite).
   */
  Monster next;
  /**
   * type indexes GameScreen.monsterItems for monsters and holds the paletteIdx argument for queued
   * effects; kind indexes GameScreen.spriteIds to find the animation tables.
   */
  int x, y, type, kind;
  /**
   * animId keeps the facing in its low bit (even for left, plus 1 when facingRight), and frame is
   * reset to 0 whenever animId changes. Only the low four bits of flags survive a state change;
   * bit 32 marks some attack animations, bit 8 is tested for type 74, and types 50 and 58 keep
   * counters in the low bits. dir selects the frame table row.
   */
  int animIndex, flags, turnTimer, frame, animId, dir, state, crit;
  boolean facingRight;
  Monster prev;
  /**
   * hp is set to exactly 0 on a kill in monstersAttack; chooseAction divides it by the monster's
   * nHP to get a percentage.
   */
  int cooldown, hp;
  int animFrame, spare, stepCount;
  /**
   * Sprite set stored by the enqueue methods; enqueueEffect also copies its paletteIndex into
   * animIndex.
   */
  SpriteSet animBank;

  Monster() {}

  /**
   * Unlinks monster from chain group, whose head is actorChain[group] and tail actorPool[group],
   * and decrements the animSlots counter that enqueueEffectSlot increments. Returns the node that
   * followed the removed one, so a caller walking the chain can carry on from it; the removed
   * node's own links are left as they were.
   */
  static Monster removeFromList(Monster monster, int group) {
    Monster prev = monster.prev;
    Monster next = monster.next;
    --GameScreen.animSlots[group];
    // Removing the head: the successor, possibly null, becomes the new head.
    if (prev == null) {
      if (next != null) {
        next.prev = null;
      } else {
        next = null;
      }
      GameScreen.actorChain[group] = next;
    } else {
      if (next != null) {
        next.prev = prev;
      } else {
        next = null;
      }
      prev.next = next;
    }
    // Tail repair: with no successor the predecessor becomes the tail, or null for an emptied
    // chain. Example: removing B from A-B leaves A as the tail.
    if (next == null) {
      if (prev == null) {
        GameScreen.actorPool[group] = null;
      } else {
        GameScreen.actorPool[group] = prev;
      }
    } else if (next.next == null) {
      GameScreen.actorPool[group] = next;
    }
    return next;
  }

  /**
   * Appends a new node to the list headed by GameScreen.activeSprite, with
   * GameScreen.backgroundSprite as its tail, and counts it in mapFlag. The node starts at the
   * given frame and position with turnTimer 0.
   */
  static void enqueueEffect(
      SpriteSet sprites, int animId, int frame, int paletteIdx, int x, int y) {
    Monster head = new Monster();
    Monster tail = GameScreen.activeSprite;
    ++GameScreen.mapFlag;
    head.animBank = sprites;
    head.animIndex = sprites.paletteIndex;
    head.type = paletteIdx;
    if (animId > 200) Log2.error("anm is too larger ... error");
    // A fresh node has animId 0, so any nonzero animId is stored here; the frame set here is then
    // replaced by the frame argument.
    if (head.animId != animId) {
      head.animId = animId;
      head.frame = 0;
    }
    head.frame = frame;
    head.turnTimer = 0;
    head.x = x;
    head.y = y;
    head.next = null;
    head.prev = null;
    // With a one-node list the head is also the tail and the new node goes after it; otherwise it
    // goes after the stored tail. Either way the new node becomes the tail.
    if (tail != null) {
      if (tail.next == null) {
        tail.next = head;
        head.prev = tail;
      } else {
        Monster lastBg = GameScreen.backgroundSprite;
        lastBg.next = head;
        head.prev = lastBg;
      }
    } else {
      GameScreen.activeSprite = head;
    }
    GameScreen.backgroundSprite = head;
  }

  /**
   * Same append as enqueueEffect, but into chain slot (head actorChain[slot], tail
   * actorPool[slot]) with animSlots[slot] counting nodes, which removeFromList decrements. It also
   * sets state 0 and takes the sprite group from animIdx. Callers in this class use slot 0 and
   * frame -1.
   */
  static void enqueueEffectSlot(
      SpriteSet sprites, int animIdx, int animId, int frame, int paletteIdx, int x, int y, int slot) {
    Monster head = new Monster();
    Monster tail = GameScreen.actorChain[slot];
    ++GameScreen.animSlots[slot];
    head.animBank = sprites;
    head.animIndex = animIdx;
    head.type = paletteIdx;
    if (animId > 200) Log2.error("anm is too larger ... error");
    if (head.animId != animId) {
      head.animId = animId;
      head.frame = 0;
    }
    head.frame = frame;
    head.state = 0;
    head.turnTimer = 0;
    head.x = x;
    head.y = y;
    head.next = null;
    head.prev = null;
    // Type 2 is shifted 10 pixels along the player's facing through addOrSubtract.
    if (head.type == 2) {
      head.x = GameDataFiles.addOrSubtract(GameScreen.player.facingRight, head.x, 10);
    }
    if (tail != null) {
      if (tail.next == null) {
        tail.next = head;
        head.prev = tail;
      } else {
        Monster lastBg = GameScreen.actorPool[slot];
        lastBg.next = head;
        head.prev = lastBg;
      }
    } else {
      GameScreen.actorChain[slot] = head;
    }
    GameScreen.actorPool[slot] = head;
  }

  /**
   * Applies one player attack to count monsters, pool[slots[0]] to pool[slots[count-1]], rolling
   * damage, critical hits, kills, rewards and the floating damage display for each. Only the first
   * target shows the monster hint and triggers sound and vibration.
   */
  static void monstersAttack(Monster[] pool, int[] slots, int count) {
    PlayerController player = GameScreen.player;
    boolean isNotBoss = true;
    // Any hit adds count to attackTimer, capped at 99, and sets attackCount to 10.
    if (count > 0) {
      player.attackTimer += count;
      if (player.attackTimer > 99) player.attackTimer = 99;
      player.attackCount = 10;
    }
    for (int idx = 0; idx < count; ++idx) {
      Monster monster = pool[slots[idx]];
      isNotBoss = true;
      Item def = GameScreen.monsterItems[monster.type];
      PlayerStats inventory = GameScreen.inventory;
      // nDecDmg works in hundredths of a percent in the formula below: 2500 leaves 7500/10000, so
      // 75% of calcMagic. Passive skill 7, when stageSlots[0][7].m_nNum is above 1, cuts the
      // reduction by the percent at level m_nNum - 2; dirty or saveData[28] then doubles it.
      int reduction = def.nDecDmg;
      if (PlayerStats.stageSlots[0][7].m_nNum > 1) {
        int level = PlayerStats.stageSlots[0][7].m_nNum - 2;
        reduction -= GameScreen.skillPItems[7].m_nStat[level] * reduction / 100;
      }
      if (GameScreen.dirty || GameScreen.saveData[28] > 0) reduction <<= 1;
      int playerLevel = inventory.level;
      int monsterLevel = def.nLevel;
      int minDamage = inventory.calcMagic(inventory.level) * (10000 - reduction) / 10000;
      // The same reduction is worked out again for the upper bound, which uses calcMagicAlt
      // instead of calcMagic.
      int reduction2 = def.nDecDmg;
      if (PlayerStats.stageSlots[0][7].m_nNum > 1) {
        int level = PlayerStats.stageSlots[0][7].m_nNum - 2;
        reduction2 -= GameScreen.skillPItems[7].m_nStat[level] * reduction2 / 100;
      }
      if (GameScreen.dirty || GameScreen.saveData[28] > 0) reduction2 <<= 1;
      int playerLevel2 = inventory.level;
      int monsterLevel2 = def.nLevel;
      int playerLevel3 = inventory.level;
      int monsterLevel3 = def.nLevel;
      // The +1 makes the upper bound reachable if randomBelow(n) draws 0 to n-1: min 100 and max
      // 150 give a range of 51 and damage 100 to 150. A range of 0 or less becomes 1, leaving
      // exactly minDamage.
      int damageRange = (10000 - reduction2) * inventory.calcMagicAlt(inventory.level) / 10000 + 1 - minDamage;
      if (damageRange <= 0) damageRange = 1;
      int damage = minDamage + GameDataFiles.randomBelow(damageRange);
      // Passive skill 4 raises damage by a percent; a weapon index of 80 to 89 in unitSlots[1]
      // adds twice the step between that skill's first two levels.
      if (PlayerStats.stageSlots[0][4].m_nIndex > 1) {
        int level = PlayerStats.stageSlots[0][4].m_nIndex - 2;
        int bonus = GameScreen.skillPItems[4].m_nStat[level];
        if (PlayerStats.unitSlots[1].m_nIndex >= 80 && PlayerStats.unitSlots[1].m_nIndex < 90) {
          bonus += (GameScreen.skillPItems[4].m_nStat[1] - GameScreen.skillPItems[4].m_nStat[0]) << 1;
        }
        damage += bonus * damage / 100;
      }
      // Action indices from 32 come in groups of three per chapter starting at 32 + 3 * (chapter -
      // 1); the first two of a group cut damage by a chapter-specific percent. Example: chapter 2
      // with actionIndex 35 gives offset 0, so damage loses 20%.
      if (player.actionIndex >= 32) {
        int step = player.actionIndex - (32 + 3 * (player.chapter - 1));
        if (player.chapter == 1) {
          if (step == 0) {
            step = 30;
          } else if (step == 1) {
            step = 15;
          } else {
            step = 0;
          }
        } else if (player.chapter == 2) {
          if (step == 0) {
            step = 20;
          } else if (step == 1) {
            step = 10;
          } else {
            step = 0;
          }
        } else if (player.chapter == 3) {
          if (step == 0) {
            step = 12;
          } else if (step == 1) {
            step = 6;
          } else {
            step = 0;
          }
        }
        damage -= step * damage / 100;
      } else if (player.actionIndex != 0xFF) {
        int skill = player.actionIndex - 4;
        int percent = GameScreen.skillAItems[skill].m_nStat1[player.targetSlot][1];
        if (PlayerStats.unitSlots[1].m_nIndex >= 60) {
          if (player.chapter == 1) {
            if (skill == 8) {
              percent += (GameScreen.skillAItems[skill].m_nStat1[1][1] - GameScreen.skillAItems[skill].m_nStat1[0][1]) << 1;
            } else if (skill == 9) {
              percent += GameScreen.skillAItems[skill].m_nStat1[1][1] - GameScreen.skillAItems[skill].m_nStat1[0][1];
            }
          } else if (player.chapter == 3) {
            if (skill == 20 || skill == 24 || skill == 25) {
              percent += (GameScreen.skillAItems[skill].m_nStat1[1][1] - GameScreen.skillAItems[skill].m_nStat1[0][1]) << 1;
            } else if (skill == 21) {
              percent += GameScreen.skillAItems[skill].m_nStat1[1][1] - GameScreen.skillAItems[skill].m_nStat1[0][1];
            }
          }
        }
        percent -= 100;
        damage += percent * damage / 100;
        int flat = GameScreen.skillAItems[skill].m_nStat1[player.targetSlot][2];
        if (PlayerStats.unitSlots[1].m_nIndex >= 60) {
          if (player.chapter == 1) {
            if (skill == 8) {
              flat += (GameScreen.skillAItems[skill].m_nStat1[1][2] - GameScreen.skillAItems[skill].m_nStat1[0][2]) << 1;
            } else if (skill == 9) {
              flat += GameScreen.skillAItems[skill].m_nStat1[1][2] - GameScreen.skillAItems[skill].m_nStat1[0][2];
            }
          } else if (player.chapter == 3) {
            if (skill == 20 || skill == 24 || skill == 25) {
              flat += (GameScreen.skillAItems[skill].m_nStat1[1][2] - GameScreen.skillAItems[skill].m_nStat1[0][2]) << 1;
            } else if (skill == 21) {
              flat += GameScreen.skillAItems[skill].m_nStat1[1][2] - GameScreen.skillAItems[skill].m_nStat1[0][2];
            }
          }
        }
        damage += flat;
      }
      GameDataFiles.randomBelow(100);
      // nHit lowers the critical chance through the level term; dirty doubles it.
      int monsterSpeed = def.nHit;
      if (GameScreen.dirty) monsterSpeed <<= 1;
      // Integer shifts: stat 2 / 16 + stat 5 / 8 + (level - nHit) / 4, the subtraction binding
      // before >> 2. Example: stats 64 and 40, level 20 and nHit 12 give 4 + 5 + 2 = 11 before
      // bonuses[11] / 10 and bonusPercent(3) are added.
      int critChance =
          (inventory.getStat(2) >> 4)
              + (inventory.getStat(5) >> 3)
              + (inventory.level - monsterSpeed >> 2)
              + inventory.bonuses[11] / 10
              + Item2.bonusPercent(3);
      // In chapter 1, passive 0 raises the chance by its level percent and then by a further
      // (m_nIndex - 1) percent.
      if (GameScreen.player.chapter == 1) {
        if (PlayerStats.stageSlots[0][0].m_nIndex > 1) {
          int level = PlayerStats.stageSlots[0][0].m_nIndex - 2;
          critChance += GameScreen.skillPItems[0].m_nStat[level] * critChance / 100;
        }
        critChance += (PlayerStats.stageSlots[0][0].m_nIndex - 1) * critChance / 100;
      }
      if (PlayerStats.stageSlots[0][8].m_nIndex > 1) {
        int level = PlayerStats.stageSlots[0][8].m_nIndex - 2;
        critChance += GameScreen.skillPItems[8].m_nStat[level] * critChance / 100;
      }
      if (PlayerStats.unitSlots[1].m_nIndex >= 60 && PlayerStats.unitSlots[1].m_nIndex < 70) {
        critChance += GameScreen.armItems[PlayerStats.unitSlots[1].m_nIndex].m_nUpdateState[1];
      }
      // The clamp keeps the chance between 5 and 95 in 100.
      if (critChance < 5) {
        critChance = 5;
      } else if (critChance > 95) {
        critChance = 95;
      }
      boolean isCritical;
      // Critical when the draw is below critChance, so a chance of 30 wins on draws 0 to 29.
      if (critChance > GameDataFiles.randomBelow(100)) {
        isCritical = true;
      } else {
        isCritical = false;
      }
      if (isCritical) {
        int anim = player.animId & 254;
        // A critical only counts for player animations 158, 164 or 170 (either facing, through &
        // 254) or for actions below 32; otherwise isCritical is cleared and damage is left as it
        // was.
        if (anim == 158 || anim == 164 || anim == 170 || player.actionIndex < 32) {
          damage *= 2;
          if (PlayerStats.unitSlots[1].m_nIndex >= 60 && PlayerStats.unitSlots[1].m_nIndex < 70) {
            damage += GameScreen.armItems[PlayerStats.unitSlots[1].m_nIndex].m_nUpdateState[2];
          }
          monster.crit = 1;
          // Critical hits push the monster 12 pixels back against its facing, except for types 57
          // and 59 to 61.
          if (monster.type != 57 && (monster.type < 59 || monster.type > 61)) {
            monster.x = GameDataFiles.addOrSubtract(monster.facingRight, monster.x, -12);
          }
          if (PlayerStats.stageSlots[0][5].m_nIndex > 1) {
            int level = PlayerStats.stageSlots[0][5].m_nIndex - 2;
            int bonus = GameScreen.skillPItems[5].m_nStat[level];
            if (PlayerStats.unitSlots[1].m_nIndex >= 80 && PlayerStats.unitSlots[1].m_nIndex < 90) {
              bonus += GameScreen.skillPItems[5].m_nStat[1] - GameScreen.skillPItems[5].m_nStat[0];
            }
            damage += bonus * damage / 100;
            isCritical = true;
          } else {
            isCritical = true;
          }
        } else {
          isCritical = false;
        }
      }
      // A killing blow sets hp to exactly 0, which the death effect check further down relies on.
      if (monster.hp <= damage) {
        monster.hp = 0;
        // When steal is possible (the companion buff kills counter is running and def.nTame is 1), a 10% roll diverts
        // the kill into event 207 and screen state 9. Otherwise the monster enters state 8.
        if (GameScreen.pet.kills > 0
            && (def.nTame == 1 && GameDataFiles.randomBelow(100) < 10)) {
          GameScreen.pet.dataRef = monster;
          GameScreen.startEvent(207, 0);
          GameScreen.switchState(9);
          GameScreen.confirmCount = 10;
        } else {
          monster.setState(8);
        }
        // Summoned boss children grant no reward or experience.
        if ((monster.type == 48 || monster.type >= 53 && monster.type <= 55)
            && slots[idx] < GameScreen.activeCount) {
          isNotBoss = false;
        }
        // Rewards only apply after stage 1: nEly goes to tempCount (plus a bonus for weapon index
        // 70 to 79), an item drop is rolled and experience is granted.
        if (GameScreen.currentStage > 1 && isNotBoss) {
          PlayerStats.tempCount += def.nEly;
          if (PlayerStats.unitSlots[1].m_nIndex >= 70 && PlayerStats.unitSlots[1].m_nIndex < 80) {
            PlayerStats.tempCount += GameScreen.armItems[PlayerStats.unitSlots[1].m_nIndex].m_nUpdateState[5];
          }
          Item2.dropItem(monster, monster.type);
          int levelGap = GameScreen.inventory.level - def.nLevel;
          // Penalty by level gap (player minus monster): above 9 loses 90%, 7 to 9 loses 50%, 4 to
          // 6 loses 20%, 1 to 3 loses 10%, 0 loses nothing. Below 0 the penalty turns negative at
          // 8 points a level, down to -72 at -9, and is -80 beyond that. Example: a gap of -3
          // gives -24, so gain is 124% of quadraticScore(nLevel).
          int penalty = levelGap > 9 ? 90 : levelGap > 6 ? 50 : levelGap > 3 ? 20 : levelGap > 0 ? 10 : levelGap == 0 ? 0 : levelGap > -10 ? levelGap * 8 : -80;
          int gain = (100 - penalty) * GameDataFiles.quadraticScore(def.nLevel) / 100;
          // When advanceTurn returns true, input is locked, sprite 27 restarts and two effects are
          // queued at the player, 14 pixels apart.
          if (GameScreen.inventory.advanceTurn(gain)) {
            GameScreen.inputLocked = true;
            GameScreen.sprites[27].setFrame(0);
            Monster.enqueueEffectSlot(player.effectSprite, 7, 2, -1, 3, player.posX, player.posY, 0);
            Monster.enqueueEffectSlot(
                player.effectSprite, 7, 3, -1, 3, player.posX, player.posY - 14, 0);
          }
        }
        // Called on every kill, whatever the stage or reward.
        PlayerStats.findUnit(3, 9, monster.type, 0);
      } else {
        monster.hp -= damage;
      }
      // Only the first target of the batch updates the hint and plays feedback; vibration needs a
      // critical or a player animation below 154.
      if (idx == 0) {
        monster.useSkill(def);
        if (player.animId >= 154) SoundEffects.scheduleEffect(player.chapter + 10);
        if (isCritical || player.animId < 154) {
          SoundEffects.vibrateIndex = 2;
          SoundEffects.vibrateCountdown = 2;
        }
      }
      // The damage number goes to a random corner, 12 pixels sideways and 4 up or down, of a point
      // 20 pixels above the monster.
      int hitX = monster.x;
      int hitY = monster.y - 20;
      int corner = GameDataFiles.randomBelow(4);
      int numberX;
      int numberY;
      if (corner == 0) {
        numberX = hitX - 12;
        numberY = hitY - 4;
      } else if (corner == 1) {
        numberX = hitX + 12;
        numberY = hitY - 4;
      } else if (corner == 2) {
        numberX = hitX - 12;
        numberY = hitY + 4;
      } else {
        numberX = hitX + 12;
        numberY = hitY + 4;
      }
      drawDamage(12, numberX, numberY, damage, isCritical);
      // Critical hits show effect 34 on the monster itself; normal hits show one of effects 13 to
      // 16 at the number's position.
      if (isCritical) {
        int effectY = monster.y - 20;
        Monster.enqueueEffectSlot(
            player.itemSprite, 7, 34, -1, 3, monster.x, effectY, 0);
      } else {
        Monster.enqueueEffectSlot(
            player.effectSprite, 7, GameDataFiles.randomBelow(4) + 13, -1, 3, numberX, numberY, 0);
      }
      // hp is exactly 0 only after the kill branch above.
      if (monster.hp == 0) {
        int effectY = monster.y - 20;
        Monster.enqueueEffectSlot(
            player.itemSprite, 7, 33, -1, 3, monster.x, effectY, 0);
      }
    }
  }

  /**
   * Matches the seven types listed; useSkill shows variant 0 for them instead of the low flag
   * bits.
   */
  static final boolean isRangedType(int type) {
    return type == 22
        || type == 38
        || type == 50
        || type == 58
        || type == 74
        || type == 75
        || type == 79;
  }

  /**
   * Allows a margin of 100 pixels to the left and 50 above the visible area. The right and bottom
   * limits come from clipRight and clipBottom.
   */
  static final boolean inMapBounds(int x, int y) {
    return x >= -100 && x <= GameScreen.clipRight && y >= -50 && y <= GameScreen.clipBottom;
  }

  /**
   * True when the player is in the same 16-pixel row as the center and within reach pixels on
   * either side, inclusive: center 100 with reach 30 accepts 70 to 130. A running script, or
   * player state 6 with animId below 154, gives false.
   */
  static boolean isPlayerInReach(int centerX, int centerY, int reach) {
    PlayerController player = GameScreen.player;
    if (GameScreen.scriptRunning
        || player.state == 6 && player.animId < 154) {
      return false;
    }
    if (player.posY >> 4 != centerY >> 4) {
      return false;
    }
    else {
      return player.posX <= centerX
          && player.posX >= centerX - reach
          || player.posX >= centerX
          && player.posX <= centerX + reach;
    }
  }

  /**
   * @param style 12 或 13 选择数字样式，15 表示未命中
   */
  static void drawDamage(int style, int pixelX, int pixelY, int damage, boolean critical) {
    SpriteSet data = GameScreen.player.comboSprite;
    // Bits 0 and 1 of one random value move x by 0 to 3 pixels and bit 2 picks the direction; y
    // then moves by 0, 2, 4 or 6 pixels, chosen by the low bits of the already moved x.
    int rnd = GameDataFiles.nextRandom();
    pixelX = GameDataFiles.addOrSubtract((rnd & 4) != 0, pixelX, rnd & 3);
    pixelY = GameDataFiles.addOrSubtract((pixelX & 4) != 0, pixelY, (pixelX & 3) << 1);
    if (damage > 0) {
      int font;
      // Style 13 picks font 1; 12 and any other value use font 0.
      if (style == 12) {
        font = 0;
      } else if (style == 13) {
        font = 1;
      } else {
        font = 0;
      }
      pixelY -= 50;
      if (critical) {
        // Digits are split from the left: a critical 1234 draws 1, 2, 3, 4 at x - 60, - 20, + 20,
        // + 60, so each width stays centred on pixelX.
        if (damage > 999) {
          int digit = damage / 1000;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 17, pixelX - 60, pixelY, 0);
          damage -= digit * 1000;
          digit = damage / 100;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 19, pixelX - 20, pixelY, 0);
          damage -= digit * 100;
          digit = damage / 10;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 20, pixelX + 20, pixelY, 0);
          digit = damage % 10;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 18, pixelX + 60, pixelY, 0);
        } else if (damage > 99) {
          int digit = damage / 100;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 21, pixelX - 40, pixelY, 0);
          damage -= digit * 100;
          digit = damage / 10;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 23, pixelX, pixelY, 0);
          digit = damage % 10;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 22, pixelX + 40, pixelY, 0);
        } else if (damage > 9) {
          int digit = damage / 10;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 19, pixelX - 20, pixelY, 0);
          digit = damage % 10;
          Monster.enqueueEffectSlot(data, 3, digit + 10, -1, 20, pixelX + 20, pixelY, 0);
        } else {
          Monster.enqueueEffectSlot(
              data, 3, (damage & 0xFF) + 10, -1, 23, pixelX, pixelY, 0);
        }
      } else if (damage > 999) {
        int digit = damage / 1000;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 17, pixelX - 45, pixelY, 0);
        damage -= digit * 1000;
        digit = damage / 100;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 19, pixelX - 15, pixelY, 0);
        damage -= digit * 100;
        digit = damage / 10;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 20, pixelX + 15, pixelY, 0);
        digit = damage % 10;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 18, pixelX + 45, pixelY, 0);
      } else if (damage > 99) {
        int digit = damage / 100;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 21, pixelX - 30, pixelY, 0);
        damage -= digit * 100;
        digit = damage / 10;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 23, pixelX, pixelY, 0);
        digit = damage % 10;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 22, pixelX + 30, pixelY, 0);
      } else if (damage > 9) {
        int digit = damage / 10;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 19, pixelX - 15, pixelY, 0);
        digit = damage % 10;
        Monster.enqueueEffectSlot(data, font, digit + 0, -1, 20, pixelX + 15, pixelY, 0);
      } else {
        Monster.enqueueEffectSlot(
            data, font, (damage & 0xFF) + 0, -1, 23, pixelX, pixelY, 0);
      }
    } else if (style == 15) {
      Monster.enqueueEffectSlot(data, 0, 32, -1, 16, pixelX, pixelY - 60, 0);
    }
  }

  /**
   * Shows this monster's hint: hintPhase ends up holding params.nHP, messages[0] gets itemLabel
   * for the item with variant flags & 15 (0 for ranged types), and the hint is switched on with
   * both timers cleared.
   */
  private void useSkill(Item params) {
    GameScreen.hintPhase = hp;
    GameScreen.hintPhase = params.nHP;
    int skillFlags = flags & 15;
    int variant = isRangedType(type) ? 0 : skillFlags;
    GameScreen.messages[0] = GameScreen.itemLabel(8, params, variant, 0);
    GameScreen.hintActive = 1;
    GameScreen.hintTimer = 0;
    GameScreen.hintDuration = 0;
  }

  /**
   * Keeps x 18 pixels inside each map edge: with mapPixelWidth 320, x stays in 18 to 302.
   */
  final void clampX() {
    if (this.x < 18) {
      this.x = 18;
    } else if (this.x > GameScreen.mapPixelWidth - 18) {
      this.x = GameScreen.mapPixelWidth - 18;
    }
  }

  /**
   * One tick of this monster attacking the player, with params as its item data. It leaves early
   * during scripts, when the player's own attack should win, when the rows differ or when the
   * player is out of reach; otherwise it rolls evasion and either damages the player or shows a
   * miss mark.
   */
  final void attackIfInRange(Item params) {
    PlayerController player = GameScreen.player;
    if (GameScreen.scriptRunning) {
      return;
    }
    // In state 6, an animation below 154 makes the player untouchable; from 154 up the hit-frame
    // bit mask stored at the start of the action's motion data is read.
    if (player.state == 6) {
      if (player.animId < 154) {
        return;
      }
      int bits = GameDataFiles.readIntAt(player.motionData[player.actionIndex], 0);
      // Bit n of the mask marks frame n as a hit frame. The frames on both sides of the current
      // one are tested, the next only if it is inside the animation's frame count (groupCounts &
      // 255).
      boolean prevFrameHits = player.animFrame > 0 && (bits >> player.animFrame - 1 & 1) != 0;
      boolean nextFrameHits =
          player.animFrame + 1 < (player.baseSprite.groupCounts[player.animId + (player.facingRight ? 1 : 0)] & 255)
              && (bits >> player.animFrame + 1 & 1) != 0;
      // the player is mid-attack and facing this monster
      if ((nextFrameHits || prevFrameHits)
          && (!player.facingRight ? this.x <= player.posX : this.x >= player.posX)) {
        return;
      }
    }
    int baseAnim = this.animId;
    baseAnim &= 0xFE;
    // Rows are 16 pixels. rowDiff is the monster's row minus the player's and must be 0 or 1; in
    // player state 5 the absolute value is used, so one row either side passes.
    int rowDiff = (this.y >> 4) - (player.posY >> 4);
    if (player.state == 5) {
      rowDiff = GameDataFiles.absValue(rowDiff);
    }
    // Player states above 11 cannot be hit.
    if (player.state > 11) return;
    if (rowDiff != 0 && rowDiff != 1) return;
    // Reach in pixels: fixed values for types 22, 38 and 58 and for animations 14 and 22 of types
    // 75 and 79; otherwise half the monster width plus 12.
    int reach;
    if (this.type == 22) {
      reach = 122;
    } else if (this.type == 38) {
      reach = 122;
    } else if (this.type == 58) {
      reach = 130;
    } else if (this.type == 75 || this.type == 79) {
      if (baseAnim == 14) {
        reach = 62;
      } else if (baseAnim == 22) {
        reach = 72;
      } else {
        reach = params.nHalf + 12;
      }
    } else {
      reach = params.nHalf + 12;
    }
    int leftReach;
    // Type 75 in animation 22 reaches only on its facing side: facing left keeps the left span and
    // zeroes the right, and the reverse.
    if (this.type == 75 && baseAnim == 22) {
      leftReach = !this.facingRight ? reach : 0;
      reach = !this.facingRight ? 0 : reach;
    } else {
      leftReach = reach;
    }
    if (!GameDataFiles.isWithin(player.posX, this.x, leftReach, reach)) {
      return;
    }
    int startX = this.x;
    // edgeX is the monster's front edge, half its width ahead in the facing direction.
    int edgeX = GameDataFiles.addOrSubtract(this.facingRight, startX, params.nHalf);
    PlayerStats inventory = GameScreen.inventory;
    // saveData[28] and dirty each double defense; dirty also doubles the monster level used below.
    int defense = params.m_nDef;
    if (GameScreen.saveData[28] > 0) defense <<= 1;
    int monsterLevel = params.nLevel;
    if (GameScreen.dirty) {
      defense <<= 1;
      monsterLevel <<= 1;
    }
    // Evasion is stat 3 / 16 + stat 5 / 8 + bonuses[13] / 10 - defense + (level - monsterLevel) /
    // 2, then raised by bonusPercent(4) percent of itself and clamped to 5 to 95.
    int evadeChance =
        (inventory.getStat(3) >> 4)
            + (inventory.getStat(5) >> 3)
            + (inventory.bonuses[13] / 10)
            - defense
            + (inventory.level - monsterLevel >> 1);
    evadeChance += Item2.bonusPercent(4) * evadeChance / 100;
    if (evadeChance < 5) {
      evadeChance = 5;
    } else if (evadeChance > 95) {
      evadeChance = 95;
    }
    if (evadeChance < 5) {
      evadeChance = 5;
    } else if (evadeChance > 95) {
      evadeChance = 95;
    }
    // The attack lands only when the draw exceeds evadeChance, so a higher value means fewer hits.
    boolean hits = evadeChance < GameDataFiles.randomBelow(100);
    if (hits) {
      // A player on the near side of the front edge is turned to face opposite to the monster's
      // facing.
      if (this.facingRight && player.posX < edgeX) {
        player.facingRight = !this.facingRight;
      } else if (!this.facingRight && player.posX > edgeX) {
        player.facingRight = !this.facingRight;
      }
      int damage = GameScreen.inventory.calcDamage(params);
      int currentAnim = this.animId;
      // Heavy variants add half again (40 becomes 60): types 22 and 38 in animation 14, type 74
      // with flag bit 8, and types 75 and 79 in animation 14.
      if (this.type == 22 || this.type == 38) {
        if (baseAnim == 14) {
          damage += damage >> 1;
        }
      } else if (this.type == 74) {
        if ((this.flags & 8) == 8) {
          damage += damage >> 1;
        }
      } else if ((this.type == 75 || this.type == 79) && baseAnim == 14) {
        damage += damage >> 1;
      }
      int critRate = params.nCri;
      byte[] saveData = GameScreen.saveData;
      // nCri is a percent drawn against 10000: nCri 7 doubles the damage on draws below 700, and
      // the third takeDamage argument marks that case.
      if (GameDataFiles.randomBelow(10000) < params.nCri * 100) {
        player.takeDamage(damage << 1, true, true);
      } else {
        player.takeDamage(damage, true, false);
      }
    } else {
      drawDamage(15, player.posX, player.posY, 0, false);
    }
  }

  /**
   * Settles the monster on the terrain at its position. It probes the tile at its own height, then
   * 16 pixels above and below, and follows a slope if one is found; otherwise it turns round and
   * steps back from the tile edge. Afterwards it stops at gaps and snaps y to flat floors or a
   * landing point.
   */
  final void followWallTurn() {
    // Height inside a 16-pixel row for flat ground tiles 20, 21 and 22.
    int[] floorOffsets = {8, 13, 4};
    int[] probeOffsets = {0, -16, 16};
    boolean blocked;
    int probe = 0;
    do {
      int px = this.x;
      int py = this.y + probeOffsets[probe];
      int tile = GameScreen.getTileFlags(px, py);
      // slope tiles
      if (tile >= 23 && tile <= 30) {
        // Slopes become 0 to 7: tile >> 2 selects shift 1 (y changes by half of x's offset) or
        // shift 0 (by all of it), and bit 2 whether y grows or shrinks with x. Example: tile 25
        // becomes 2, shift 1, so y = baseY + (x - baseX) / 2.
        tile -= 23;
        int baseX = GameScreen.offsetPosition(tile, px);
        int baseY = GameScreen.alignPosition(tile, py);
        int shift = 1 - (tile >> 2);
        if ((tile & 2) == 2) {
          this.y = baseY + (this.x - baseX >> shift);
        } else {
          this.y = baseY - (this.x - baseX >> shift);
        }
        blocked = false;
        break;
      }
      // Any non-slope tile of 20 or more at the monster's own height ends the probe as walkable;
      // the probes above and below only look for slopes.
      if (tile >= 20 && probe == 0) {
        blocked = false;
        break;
      }
      if (++probe < 3) continue;
      blocked = true;
      break;
    } while (true);
    if (blocked) {
      // A blocked monster turns round unless it is in state 7, flipping the low facing bit of its
      // animation.
      if (this.state != 7) {
        this.facingRight = !this.facingRight;
        int anim = this.animId & 254;
        if ((anim += this.facingRight ? 1 : 0) > 200) {
          Log2.error("anm is too larger ... error");
        }
        if (this.animId != anim) {
          this.animId = anim;
          this.frame = 0;
        }
      }
      // 65520 is 0xFFF0, which clears the low four bits to a 16-pixel tile edge, followed by two
      // pixels of clearance: x 37 facing right becomes 48 + 2 = 50, facing left 32 - 2 = 30.
      if (this.facingRight) {
        this.x = this.x + 16 & 65520;
        ++this.x;
        ++this.x;
      } else {
        this.x = this.x & 65520;
        --this.x;
        --this.x;
      }
    }
    int ground = GameScreen.getTileFlags(this.x, this.y);
    // Tiles 0 and 10 stop the monster the same way walkForward does, aligning x and setting
    // turnTimer to 254.
    if (ground == 0 || ground == 10) {
      this.x = GameScreen.alignTile(this.x, this.facingRight);
      this.turnTimer = 254;
    }
    // Flat floor tiles put y at the row top plus the table offset: y 70 on tile 21 becomes 64 + 13
    // = 77. Tiles above 30 ask findLandingY instead.
    if (ground >= 20 && ground <= 22) {
      this.y &= 65520;
      this.y += floorOffsets[ground - 20];
    } else if (ground > 30) {
      this.y = GameScreen.findLandingY(this.x, this.y);
    }
  }

  /**
   * Restarts frame only when anim differs from the current animation, but restarts turnTimer every
   * time.
   */
  final void setAnimId(int anim) {
    if (anim > 200) Log2.error("anm is too larger ... error");
    if (this.animId != anim) {
      this.animId = anim;
      this.frame = 0;
    }
    this.turnTimer = 0;
  }

  /**
   * Per-tick decision from random draws, the horizontal distance to the player and hpPercent = hp
   * * 100 / nHP, so nHP must not be 0. Some types first check a low-health special. Inside
   * nDetDist the monster faces the player and either attacks (inside nAttDist) or switches to
   * state 2; beyond it some types pick ranged or charge actions. Special actions use state 4 and
   * normal attacks state 5.
   */
  final void chooseAction(Item params) {
    PlayerController player = GameScreen.player;
    int roll = GameDataFiles.randomBelow(100);
    int dist = GameDataFiles.absValue(player.posX - this.x);
    int hpPercent = this.hp * 100 / params.nHP;
    int action = 0;
    // Type 50 counts these triggers in the low two flag bits: the first fires below 50% health,
    // the second below 30%.
    if (this.type == 50) {
      roll = this.flags & 3;
      if (hpPercent < 50 && roll == 0 || hpPercent < 30 && roll == 1) {
        ++this.flags;
        action = 18;
      }
    } else if (this.type == 74) {
      if (hpPercent < 40 && (this.flags & 8) != 8) {
        action = 12;
      }
    } else if (this.type == 75 || this.type == 79) {
      // Types 75 and 79 below 10% health may, on a roll above 80, restore hp to half of nHP.
      if (hpPercent < 10 && roll > 80) {
        action = 24;
        this.hp = params.nHP >> 1;
      }
    }
    // Starting an action: face the player, enter state 4, add the facing bit to the even action
    // number and start at frame 0 with the flags above the low four bits cleared.
    if (action != 0) {
      this.facingRight = player.posX > this.x;
      this.state = 4;
      action += this.facingRight ? 1 : 0;
      if (action > 200) Log2.error("anm is too larger ... error");
      if (this.animId != action) {
        this.animId = action;
        this.frame = 0;
      }
      this.turnTimer = 0;
      this.frame = 0;
      this.flags &= 15;
    } else if (dist < params.nDetDist) {
      // Inside detection distance the monster only turns toward the player here, keeping its
      // animation apart from the facing bit.
      this.facingRight = player.posX > this.x;
      int anim = this.animId & 254;
      anim += this.facingRight ? 1 : 0;
      if (anim > 200) Log2.error("anm is too larger ... error");
      if (this.animId != anim) {
        this.animId = anim;
        this.frame = 0;
      }
      if (dist < params.nAttDist) {
        boolean normalAttack;
        // Type 38 may pick action 18 below 80% health and action 22 below 30%; the later check
        // wins when both fire.
        if (this.type == 38) {
          if (hpPercent < 80 && GameDataFiles.randomBelow(100) < 30) {
            action = 18;
            normalAttack = false;
          } else {
            normalAttack = true;
          }
          if (hpPercent < 30 && GameDataFiles.randomBelow(100) < 30) {
            action = 22;
            normalAttack = false;
          }
        } else if (this.type == 58 && hpPercent < 70 && GameScreen.activeCount2 < GameScreen.activeCount) {
          // The chance rises with missing health: at 45% health it is (55 / 10) * 2 + 30 = 40
          // percent. This path also needs activeCount2 below activeCount.
          int specialChance = ((100 - hpPercent) / 10 << 1) + 30;
          if (GameDataFiles.randomBelow(100) < specialChance) {
            action = 6;
            normalAttack = false;
          } else {
            normalAttack = true;
          }
        } else {
          normalAttack = true;
        }
        // A special choice starts at once in state 4.
        if (!normalAttack) {
          this.facingRight = player.posX > this.x;
          this.state = 4;
          anim = (this.facingRight ? 1 : 0) + action;
          if (anim > 200) Log2.error("anm is too larger ... error");
          if (this.animId != anim) {
            this.animId = anim;
            this.frame = 0;
          }
          this.turnTimer = 0;
          this.frame = 0;
          this.flags &= 15;
        }
        int attackRoll = GameDataFiles.randomBelow(100);
        // Types 22 and 38 share this table. Above 80% health every roll is below 100, so they
        // always use animation 4 or 6 by the roll's low bit; at 80% or less only rolls below 40
        // do, and the rest use 14. Animations 6 and 14 set flag bit 32.
        if (this.type == 22) {
          if (normalAttack) {
            int[] ai = {40, 100};
            this.state = 5;
            this.turnTimer = 0;
            this.frame = 0;
            this.flags &= 15;
            if (attackRoll < ai[hpPercent > 80 ? 1 : 0]) {
              if ((attackRoll & 1) != 0) {
                anim = this.facingRight ? 1 : 0;
                anim += 4;
                if (anim > 200) Log2.error("anm is too larger ... error");
                if (this.animId != anim) {
                  this.animId = anim;
                  this.frame = 0;
                }
              } else {
                anim = this.facingRight ? 1 : 0;
                anim += 6;
                if (anim > 200) Log2.error("anm is too larger ... error");
                if (this.animId != anim) {
                  this.animId = anim;
                  this.frame = 0;
                }
                this.flags |= 32;
              }
            } else {
              anim = this.facingRight ? 1 : 0;
              anim += 14;
              if (anim > 200) Log2.error("anm is too larger ... error");
              if (this.animId != anim) {
                this.animId = anim;
                this.frame = 0;
              }
              this.flags |= 32;
            }
          }
        } else if (this.type == 38) {
          if (normalAttack) {
            int[] ai = {40, 100};
            this.state = 5;
            this.turnTimer = 0;
            this.frame = 0;
            this.flags &= 15;
            if (attackRoll < ai[hpPercent > 80 ? 1 : 0]) {
              if ((attackRoll & 1) != 0) {
                anim = this.facingRight ? 1 : 0;
                anim += 4;
                if (anim > 200) Log2.error("anm is too larger ... error");
                if (this.animId != anim) {
                  this.animId = anim;
                  this.frame = 0;
                }
              } else {
                anim = this.facingRight ? 1 : 0;
                anim += 6;
                if (anim > 200) Log2.error("anm is too larger ... error");
                if (this.animId != anim) {
                  this.animId = anim;
                  this.frame = 0;
                }
                this.flags |= 32;
              }
            } else {
              anim = this.facingRight ? 1 : 0;
              anim += 14;
              if (anim > 200) Log2.error("anm is too larger ... error");
              if (this.animId != anim) {
                this.animId = anim;
                this.frame = 0;
              }
              this.flags |= 32;
            }
          }
        } else if (this.type == 50) {
          // Type 50 keeps a stage 0 to 3 in flag bits 2 and 3 and advances it at 70%, 40% and 10%
          // health with action 12. Example: flags 0 at 65% health moves to stage 1, flags 4.
          int stage = (this.flags & 15) >> 2;
          if (hpPercent < 70 && stage == 0 || hpPercent < 40 && stage == 1 || hpPercent < 10 && stage == 2) {
            this.flags = this.flags & ~12 | ++stage << 2;
            action = 12;
          } else if (normalAttack) {
            this.state = 5;
            this.turnTimer = 0;
            this.frame = 0;
            this.flags &= 15;
            anim = this.facingRight ? 1 : 0;
            anim += 4;
            if (anim > 200) Log2.error("anm is too larger ... error");
            if (this.animId != anim) {
              this.animId = anim;
              this.frame = 0;
            }
          }
        } else if (this.type == 58) {
          if (normalAttack) {
            int[] ai1 = {30, 100};
            this.state = 5;
            this.turnTimer = 0;
            this.frame = 0;
            this.flags &= 15;
            // Type 58 above 30% health always uses animation 12; lower down, rolls of 30 and up
            // use 14 with flag bit 32.
            if (attackRoll < ai1[(hpPercent > 30) ? 1 : 0]) {
              anim = this.facingRight ? 1 : 0;
              anim += 12;
              if (anim > 200) Log2.error("anm is too larger ... error");
              if (this.animId != anim) {
                this.animId = anim;
                this.frame = 0;
              }
            } else {
              anim = this.facingRight ? 1 : 0;
              anim += 14;
              if (anim > 200) Log2.error("anm is too larger ... error");
              if (this.animId != anim) {
                this.animId = anim;
                this.frame = 0;
              }
              this.flags |= 32;
            }
          }
        } else if (this.type == 74) {
          // Type 74 uses action 14 at 80% health or less when hpPercent % 20 is below 3 (60, 61 or
          // 62, for example). Otherwise the roll's own low bits pick the threshold: roll 44 gives
          // index 0, threshold 70, so action 16; roll 45 gives index 1, threshold 30, so a normal
          // attack with animation 4.
          int[] ai2 = {70, 30, 0, 0};
          if (hpPercent <= 80 && hpPercent % 20 < 3) {
            action = 14;
          } else if (normalAttack) {
            if (attackRoll < ai2[attackRoll & 3]) {
              action = 16;
            } else {
              this.state = 5;
              this.turnTimer = 0;
              this.frame = 0;
              this.flags &= 15;
              anim = this.facingRight ? 1 : 0;
              anim += 4;
              if (anim > 200) Log2.error("anm is too larger ... error");
              if (this.animId != anim) {
                this.animId = anim;
                this.frame = 0;
              }
            }
          }
        } else if ((this.type == 75 || this.type == 79) && normalAttack) {
          // Types 75 and 79 start a normal attack with animation 4 on rolls below 60 and pick
          // action 22 otherwise; below 90% health a further 20% draw replaces either with action
          // 26.
          this.state = 5;
          this.turnTimer = 0;
          this.frame = 0;
          this.flags &= 15;
          if (attackRoll < 60) {
            anim = this.facingRight ? 1 : 0;
            anim += 4;
            if (anim > 200) Log2.error("anm is too larger ... error");
            if (this.animId != anim) {
              this.animId = anim;
              this.frame = 0;
            }
          } else {
            action = 22;
          }
          if (hpPercent < 90 && GameDataFiles.randomBelow(100) < 20) {
            action = 26;
          }
        }
        // A chosen action overrides any normal attack set above and switches to state 4.
        if (action != 0) {
          this.state = 4;
          anim = action + (this.facingRight ? 1 : 0);
          if (anim > 200) Log2.error("anm is too larger ... error");
          if (this.animId != anim) {
            this.animId = anim;
            this.frame = 0;
          }
          this.turnTimer = 0;
          this.frame = 0;
          this.flags &= 15;
        }
        // A normal attack that has just started shows the monster hint.
        if (this.state == 5 && this.frame == 0) {
          this.useSkill(GameScreen.monsterItems[this.type]);
        }
      } else if (this.state != 2) {
        this.setState(2);
      }
    } else {
      // Beyond detection distance, type 22 may use action 16 below 70% health when more than 80
      // pixels from the player and more than 70 from both map edges; the table entry picked by the
      // roll's low bits is the threshold.
      if (this.type == 22) {
        if (hpPercent < 70
            && this.x > 70
            && this.x < GameScreen.mapPixelWidth - 70
            && dist > 80) {
          int[] ai0 = {70, 50, 25, 0};
          if (roll < ai0[roll & 3]) {
            action = 16;
          }
        }
      } else if (this.type == 38) {
        // Type 38 far away uses action 18 when health is below a roll-picked threshold (50, 35, 20
        // or 5), and otherwise action 22 below 80%.
        if (dist > 80) {
          int[] ai2 = {50, 35, 20, 5};
          if (hpPercent < ai2[roll & 3]) {
            action = 18;
          } else if (hpPercent < 80) {
            action = 22;
          }
        }
      }
      if (this.type == 58) {
        // Type 58 keeps in the low flag bits the tens of missing health it has already reacted to;
        // each new ten triggers action 8. Example: at 65% health the level is 3.
        if (hpPercent < 100) {
          int level = (100 - hpPercent) / 10;
          if ((this.flags & 15) < level) {
            this.flags = this.flags & 240 | level;
            action = 8;
          }
          // A further chance of action 6 resets cooldown and lowers that stored level by one, so
          // the matching action 8 can fire again; the last draw must exceed hpPercent, which gets
          // likelier as health drops.
          if ((GameDataFiles.randomBelow(100) & 3) == 3
              && hpPercent < 70
              && GameScreen.activeCount2 < GameScreen.activeCount
              && GameDataFiles.randomBelow(100 - hpPercent) > hpPercent) {
            this.cooldown = 0;
            action = 6;
            this.flags = this.flags & 240 | (this.flags & 15) - 1;
          }
        }
      } else if (this.type == 75 || this.type == 79) {
        // Types 75 and 79 between 81 and 129 pixels away have a 15% chance of action 18; at other
        // distances a roll-picked health threshold selects action 14.
        if (dist > 80 && dist < 130) {
          if (GameDataFiles.randomBelow(100) < 15) {
            action = 18;
          }
        } else {
          int[] ai3 = {75, 35, 25, 0};
          if (hpPercent < ai3[roll & 3]) {
            action = 14;
            this.flags |= 32;
          }
        }
      }
      if (action != 0) {
        this.facingRight = player.posX > this.x;
        this.state = 4;
        action += this.facingRight ? 1 : 0;
        if (action > 200) Log2.error("anm is too larger ... error");
        if (this.animId != action) {
          this.animId = action;
          this.frame = 0;
        }
        this.turnTimer = 0;
        this.frame = 0;
        this.flags &= 15;
      }
    }
  }

  /**
   * Sets GameScreen.paused2 when a monster in state 8 or lower is within 15 pixels vertically and
   * 63 horizontally of the player; it only sets the flag, never clears it.
   */
  final void alertPlayer() {
    PlayerController player = GameScreen.player;
    if (this.state <= 8
        && !GameScreen.paused2
        && GameDataFiles.absValue(player.posY - this.y) < 16
        && GameDataFiles.absValue(player.posX - this.x) < 64) {
      GameScreen.paused2 = true;
    }
  }

  /**
   * Looks up the animation for eventId in row dir of this monster's action set, spriteIds[kind];
   * frame restarts only when the id changes. setState uses event 0 for state 0, 1 for states 1 to
   * 3, 2 for 5, 3 for 7 and 14, 4 for 8 and 5 for 6.
   */
  final void setAnimFromTable(int eventId) {
    short[] row =
        GameScreen.actions[GameScreen.spriteIds[this.kind]].frameTable[this.dir];
    if ((row[eventId]) > 200) Log2.error("anm is too larger ... error");
    if (this.animId != row[eventId]) {
      this.animId = row[eventId];
      this.frame = 0;
    }
  }

  /**
   * Enters a new state: resets frame and turnTimer, keeps only the low four bits of flags, takes
   * the state's animation from the frame table and then adds the facing bit. Going from state 7 to
   * state 6 instead flips the facing and returns without changing the animation id.
   */
  final void setState(int state) {
    PlayerController player = GameScreen.player;
    // While contactFlag is 100 or more, the states 1, 2 and 5 are refused and the monster keeps
    // its current state.
    if (GameScreen.contactFlag < 100 || state != 1 && state != 2 && state != 5) {
      int previous = this.state;
      this.state = state;
      this.frame = 0;
      this.turnTimer = 0;
      this.flags &= 15;
      switch (state) {
        case 0:
          this.setAnimFromTable(0);
          break;
        case 1:
        case 2:
        case 3:
          this.setAnimFromTable(1);
          break;
        case 5:
          // State 5 is an attack, so the monster first faces the player. Types 30, 68, 69, 71 and
          // 72 take the animation two ids higher on draws above 70, and all of them but type 30
          // then set flag bit 32.
          this.facingRight = player.posX > this.x;
          this.setAnimFromTable(2);
          if (this.type == 30
              || this.type == 68
              || this.type == 69
              || this.type == 71
              || this.type == 72) {
            if (GameDataFiles.randomBelow(100) > 70) {
              int anim = this.animId + 2;
              if (anim > 200) Log2.error("anm is too larger ... error");
              if (this.animId != anim) {
                this.animId = anim;
                this.frame = 0;
              }
              if (this.type != 30) this.flags |= 32;
            }
          }
          this.useSkill(GameScreen.monsterItems[this.type]);
          break;
        case 6:
          {
            if (previous != 7) {
              this.setAnimFromTable(5);
              break;
            }
            this.facingRight = !this.facingRight ? true : false;
            int frames = GameScreen.actions[GameScreen.spriteIds[this.kind]].groupCounts[this.animId];
            if (this.frame >= frames) {
              this.frame = frames - 1;
            }
            return;
          }
        case 7:
          // States 7 and 14 face opposite to the player's facing.
          this.facingRight = !player.facingRight;
          this.setAnimFromTable(3);
          break;
        case 8:
          this.setAnimFromTable(4);
          break;
        case 14:
          this.facingRight = !player.facingRight;
          this.setAnimFromTable(3);
          break;
        default:
          break;
      }
      // The table entry is taken as the even, left-facing id; facing right adds 1.
      int anim = this.animId + (this.facingRight ? 1 : 0);
      if (anim > 200) Log2.error("anm is too larger ... error");
      if (this.animId != anim) {
        this.animId = anim;
        this.frame = 0;
      }
    }
  }

  /**
   * Moves x by distance in the facing direction, probing the tile in each 16-pixel column crossed;
   * a tile of 0 or 10 stops the move at an aligned x with turnTimer 254. Example: x 40 facing
   * right with distance 20 crosses from column 2 to column 3, so one probe at x 56 runs before x
   * becomes 60.
   */
  final void walkForward(int distance) {
    int startX = this.x;
    int tiles = GameDataFiles.addOrSubtract(this.facingRight, startX, distance);
    tiles = GameDataFiles.absValue((tiles >> 4) - (this.x >> 4));
    int probeX = this.x;
    int remaining = distance;
    for (; tiles > 0; --tiles) {
      // Each probe moves 16 pixels while more than 16 remain, then moves the rest.
      if (remaining > 16) {
        probeX = GameDataFiles.addOrSubtract(this.facingRight, probeX, 16);
        remaining -= 16;
      } else {
        probeX = GameDataFiles.addOrSubtract(this.facingRight, probeX, remaining);
      }
      int tile = GameScreen.getTileFlags(probeX, this.y);
      if (tile != 10 && tile != 0) {
        continue;
      }
      this.x = GameScreen.alignTile(probeX, this.facingRight);
      this.turnTimer = 254;
      return;
    }
    this.x = GameDataFiles.addOrSubtract(this.facingRight, this.x, distance);
  }

  /**
   * Checks whether the player's current attack frame hits this monster. If the spans overlap and
   * distance is below the limit (3, or 10 for player animations below 154), an avoid roll is made,
   * and failing it puts the monster in state 7 and returns true. Any other overlapping case draws
   * a miss mark at the monster and returns false.
   */
  final boolean tryShoot(int distance) {
    boolean flag = false;
    PlayerController player = GameScreen.player;
    Item params = GameScreen.monsterItems[this.type];
    int limit = 3;
    // Only a player in state 6 attacks; monsters in states up to 5 can be hit, and state 7 only by
    // animations below 154.
    if (player.state == 6 && (this.state <= 5 || this.state == 7 && player.animId < 154)) {
      if (player.animId < 154) limit = 10;
      // The current frame must be a hit frame in the action's bit mask, and the monster must be
      // within one 16-pixel row.
      if ((GameDataFiles.readIntAt(player.motionData[player.actionIndex], 0) >> player.animFrame & 1) != 0) {
        int rowDiff = (player.posY >> 4) - (this.y >> 4);
        if (rowDiff >= -1 && rowDiff <= 1) {
          // Forward span for this action and frame, taken from tileGrid.
          int reach = player.tileGrid[player.actionIndex][player.animFrame];
          // reach behind the player
          int backReach;
          // Actions 21 and 28 to 31 also reach behind the player by the same amount, except action
          // 28 after frame 10, action 30 outside frames 10 to 13 and action 31 on frames 2 and 8.
          if (player.actionIndex == 21 || player.actionIndex >= 28 && player.actionIndex <= 31) {
            if (player.actionIndex == 28) {
              backReach = player.animFrame > 10 ? 0 : reach;
            } else if (player.actionIndex == 30) {
              backReach = player.animFrame < 10 || player.animFrame > 13 ? 0 : reach;
            } else if (player.actionIndex == 31
                && (player.animFrame == 2 || player.animFrame == 8)) {
              backReach = 0;
            } else {
              backReach = reach;
            }
          } else {
            backReach = 0;
            // Action 12 reaches 320 pixels forward, cut at the edge of the view from cameraX2 to
            // cameraX2 + viewWidth.
            if (player.actionIndex == 12) {
              reach = 320;
              if (player.facingRight) {
                if (player.posX + reach >= GameScreen.cameraX2 + GameScreen.viewWidth) {
                  reach =
                      GameScreen.cameraX2
                          + GameScreen.viewWidth
                          - player.posX;
                }
              } else if (player.posX - reach < GameScreen.cameraX2) {
                reach = player.posX - GameScreen.cameraX2;
              }
            }
          }
          // Overlap test between the player's span (backReach behind, reach ahead) and the
          // monster's nHalf on each side; 4095 marks a hit.
          if (player.facingRight) {
            if (player.posX - backReach < this.x + params.nHalf
                && player.posX + reach > this.x - params.nHalf) {
              reach = 4095;
            }
          } else if (backReach + player.posX > this.x - params.nHalf
              && player.posX - reach < this.x + params.nHalf) {
            reach = 4095;
          }
          if (reach == 4095) {
            if (distance < limit) {
              PlayerStats inventory = GameScreen.inventory;
              // Avoid chance is nAvoid (doubled by saveData[28]) minus bonuses[12] / 10 plus twice
              // the level gap; with dirty, nAvoid and the monster level are doubled again. Example
              // without dirty: nAvoid 10, bonus 50, monster level 8, player 12 gives 10 - 5 - 8 =
              // -3, clamped to 5.
              int chance = params.nAvoid;
              if (GameScreen.saveData[28] > 0) chance <<= 1;
              if (!GameScreen.dirty) {
                chance = (chance - inventory.bonuses[12] / 10) + (params.nLevel - inventory.level << 1);
              } else {
                chance = ((chance << 1) - inventory.bonuses[12] / 10) + ((params.nLevel << 1) - inventory.level << 1);
              }
              if (chance < 5) {
                chance = 5;
              } else if (chance > 95) {
                chance = 95;
              }
              // The hit lands when the draw exceeds chance.
              if (chance < GameDataFiles.randomBelow(100)) {
                this.setState(7);
                return true;
              }
            }
            Monster.drawDamage(15, this.x, this.y, 0, false);
          }
        }
      }
    }
    // flag is never changed, so true comes only from the return inside the hit branch.
    return flag;
  }
}
