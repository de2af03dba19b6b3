package com.belromex.game.latale.small;

/**
 * Per-frame update of the map actors, plus the loaders that turn the item .scd resources into the
 * static Item2 tables. All state is static, so the loaders overwrite the tables on each call.
 */
public final class GameScreen
{
  public static int cursorY;
  static short[] flags;
  static short mapData;
  static short imageSection;
  static short totalTime;
  static short dialogFrame;
  static short globalTimer;
  static short animFrame;
  static Monster[] actorChain;
  static Monster activeSprite;
  public static int mapHeight2;
  public static int screenHeight;
  public static int cameraX2;
  public static int cameraY2;
  public static int pendingX;
  public static int pendingY;
  static short[] occupancyCount;
  static boolean dirty;
  public static int priceTag;
  public static PlayerState cacheSet;
  static Item2[] animTables;
  static Item2[] armItems;
  static Item2[] shieldItems;
  static Item2[] questTable;
  static Item2[] npcTable;
  static Item2[] foodItems;
  static Item2[] mopItems;
  static Item2[] etcItems;
  static byte[] dialogBytes;
  public static PlayerController player;
  static Item2[] bagSlots;
  static Item2[] bankSlots;
  static Item2[] skillAItems;
  static Item2[] craftSlots;
  static byte[] inBuffer;
  public static String[] itemNames;
  static short[] stepCounters = new short[4];
  static short[] keyTimers = new short[12];
  static short[] animSlots = new short[2];
  static Monster[] actorPool = new Monster[2];
  static short[] shortBuffer = new short[3];
  static boolean effectPending = false;

  /**
   * Advances every actor in actorChain by one frame. Types 24 and 34 to 36 are driven by timers
   * and by inBuffer. Every other type below 50 uses the state field: 0 means lying on the map, 1
   * means rising, 255 means falling off screen.
   */
  private static void updateActors()
  {
    Monster actor = actorChain[1];
    PlayerController player2 = player;
    // Walks the actor list; a removed actor is replaced by the node the removal returns.
    for (effectPending = false; actor != null; ) {
      PlayerController player = GameScreen.player;
      PlayerState cacheSet = GameScreen.cacheSet;
      boolean flag = true;

      // Loops the frame within the current animation group: the frame goes back to 0 once it
      // reaches the group's frame count.
      if (actor.animBank.groupCounts[actor.animId] <= ++actor.frame) {
        actor.frame = 0;
      }

      if (actor.type == 24) {
        if (actor.animId == 25) {
          // The timer is compared before it is incremented, so the switch to animation 26 happens
          // one tick after turnTimer passes frame.
          if (actor.frame < actor.turnTimer++) {
            if (actor.animId != 26) {
              actor.animId = 26;
              actor.frame = 0;
            }
            actor.turnTimer = 0;
          }
        } else if (actor.animId == 26) {
          // Animation 26 stays up for 120 ticks after the switch, then the actor is removed and
          // the pending offsets are cleared.
          if (++actor.turnTimer > 120) {
            pendingX = 0;
            pendingY = 0;
            actor = Monster.removeFromList(actor, 1);
            flag = false;
          }
        } else if (dirty) {
          pendingX = 0;
          pendingY = 0;
          actor = Monster.removeFromList(actor, 1);
          flag = false;
        }
      } else if (actor.type == 34) {
        // For these types turnTimer is used as an index into inBuffer, not as a counter.
        if (inBuffer[actor.turnTimer] == 4) {
          actor.type = 35;
          if (actor.animId != 2) {
            actor.animId = 2;
            actor.frame = 0;
          }
        } else if (inBuffer[actor.turnTimer] != 0 && dialogBytes == null) {
          actor.type = 36;
          if (actor.animId != 4) {
            actor.animId = 4;
            actor.frame = 0;
          }
          actor.frame = 0;
        }
      } else if (actor.type == 35) {
        if (inBuffer[actor.turnTimer] > 4) {
          actor.type = 36;
          if (actor.animId != 4) {
            actor.animId = 4;
            actor.frame = 0;
          }
          actor.frame = 0;
        } else if (inBuffer[actor.turnTimer] == 3) {
          // Moves to type 36 only when this actor's index is among the queued ids.
          for (int i = 0; i < ActionQueue.queuedCount; i++) {
            if (ActionQueue.queuedIds[i] == actor.turnTimer) {
              actor.type = 36;
              if (actor.animId != 4) {
                actor.animId = 4;
                actor.frame = 0;
              }
              actor.frame = 0;
              break;
            }
          }
        }
      } else if (actor.type == 36) {
        // 255 marks an actor with no inBuffer entry, so it is checked before indexing.
        if ((actor.turnTimer != 255) && (inBuffer[actor.turnTimer] == 4)) {
          actor.type = 35;
          if (actor.animId != 2) {
            actor.animId = 2;
            actor.frame = 0;
          }
          actor.frame = 0;
        }
      } else if (actor.type < 50) {
        int i;

        // An item within 6 px of mapHeight2 is removed before it can fall further.
        if ((actor.state == 0) && (actor.y + 6 >= mapHeight2)) {
          actor = Monster.removeFromList(actor, 1);
          flag = false;
        }

        if (flag && (actor.state == 0)) {
          int tile = getTileFlags(actor.x, actor.y);
          if (tile == 18) {
            // Tile 18 snaps y to the middle of the tile above. For y = 40: (40 - 16) & 0xFFF0 =
            // 16, plus 8 gives 24.
            actor.y = (actor.y - 16 & 0xFFF0) + 8;
          } else if (tile < 20) {
            // Tiles below 20 give no footing, so the item drops 6 px per frame.
            actor.y += 6;
          } else {
            // Otherwise the item only moves up, to the middle of its own 16 px row. For y = 35: 32
            // + 8 = 40.
            i = (actor.y & 0xFFF0) + 8;
            if (actor.y < i) {
              actor.y = i;
            }
          }

          if (actor.animId > 3) {
            // Pickup range: the same 16 px row and at most 10 px to either side.
            boolean near = (player.posY >> 4 == actor.y >> 4) && (player.posX >= actor.x - 10) && (player.posX <= actor.x + 10);
            // For animations below 30, the position kept in cacheSet.lives and cacheSet.score can
            // also collect the item.
            if ((actor.animId < 30) && (cacheSet.lives >> 4 == actor.y >> 4) && (cacheSet.score >= actor.x - 10) && (cacheSet.score <= actor.x + 10))
            {
              near = true;
            }

            if (near) {
              if (actor.animId < 30) {
                if (actor.animId != 4) {
                  actor.animId = 4;
                  actor.frame = 0;
                }
                actor.frame = 0;
                actor.turnTimer = 1;
                actor.state = 1;
              } else if (actor.animId < 32) {
                Item2.spawnDrop(actor.type - 25, actor.slot);

                // The level and the experience of 40 are set only while experience is 0, so a
                // running value is not restarted.
                int k = 255 + GameDataFiles.randomBelow(4);
                if (cacheSet.experience == 0) {
                  cacheSet.level = k;
                  cacheSet.experience = 40;
                }

                if (actor.animId != 32) {
                  actor.animId = 32;
                  actor.frame = 0;
                }
                actor.turnTimer = 0;
                actor.frame = 0;
              }
            }
          }

          if (actor.animId == 3) {
            if (actor.frame < actor.turnTimer++) {
              int j = actor.animId + 1;
              // This check only logs. The animation still advances.
              if (j > 200) {
                Log2.error("anm is too larger ... error");
              }
              if (actor.animId != j) {
                actor.animId = j;
                actor.frame = 0;
              }
              actor.turnTimer = 0;
              actor.frame = 0;
            }
          } else if ((actor.animId == 4) || (actor.animId == 30)) {
            // The hold time depends on the animation: 64 ticks for animation 4 and 90 ticks for
            // animation 30.
            if (++actor.turnTimer > actor.animId + 60) {
              int j = actor.animId + 1;
              if (j > 200) {
                Log2.error("anm is too larger ... error");
              }
              if (actor.animId != j) {
                actor.animId = j;
                actor.frame = 0;
              }
              actor.turnTimer = 0;
              actor.frame = 0;
            }
          } else if (((actor.animId == 5) || (actor.animId == 31) || (actor.animId == 32)) && (actor.frame < actor.turnTimer++))
          {
            actor = Monster.removeFromList(actor, 1);
            flag = false;
          }

        }

        if (flag && (actor.state != 0)) {
          if (actor.state == 1) {
            // Eases x toward cameraX2 by 1/32 of the gap each frame. A gap of 64 moves it 2 px.
            actor.x += cameraX2 - actor.x >> 5;
            // The rise slows by 2 px each frame: 14, 12, ... 2 over turnTimer 0 to 6, which is 56
            // px in all. After that the state becomes 255.
            actor.y -= 14 - (actor.turnTimer << 1);
            if (12 == actor.turnTimer << 1) {
              actor.turnTimer = 0;
              actor.state = 255;
            }
            // This also runs on the frame that resets the timer, so the falling state starts with
            // turnTimer 1.
            actor.turnTimer += 1;
          } else if (actor.state == 255) {
            // While falling, x closes 1/8 of the gap per frame and y drops 2 × turnTimer px, so
            // the fall speeds up.
            actor.x += cameraX2 - actor.x >> 3;
            actor.y += (actor.turnTimer << 1);
            actor.turnTimer += 1;
            // The drop is granted only once the item leaves the bottom or left edge by more than
            // 20 px.
            if ((actor.y >= cameraY2 + screenHeight + 20) || (actor.x < cameraX2 - 20))
            {
              Item2.spawnDrop(actor.type - 25, actor.slot);

              i = 255 + GameDataFiles.randomBelow(4);
              if (cacheSet.experience == 0) {
                cacheSet.level = i;
                cacheSet.experience = 40;
              }
              actor = Monster.removeFromList(actor, 1);
              flag = false;
            }
          }
        }
      }
      actor = flag ? actor.prev : actor;
    }

    if (effectPending)
      Monster.enqueueEffectSlot(player2.effectSprite, 7, 6 + GameDataFiles.randomBelow(6), 0, 3, player2.posX, player2.posY, 0);
  }

  /**
   * Each loader reads a leading unsigned count byte, which allows up to 255 entries. Name and icon
   * strings are stored with a length in 2-byte units, and their bytes are skipped. The display
   * strings are taken by position from itemNames, so itemNames must be filled first. A fixed base
   * offset for each table is added to the entry index.
   */
  private static void loadMonsterItems()
  {
    // A monster record is 40 bytes plus 2 × nameLen.
    byte[] data = GameDataFiles.readResourceBytes("item_j_monster.scd");
    int offset = 0;
    short count = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
    animTables = new Item2[count];
    for (int i = 0; i < count; i++) {
      animTables[i] = new Item2();
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].name = itemNames[(2131232383 + i - 2131230969)];
      offset += (nameLen << 1);
      animTables[i].tier = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].rarity = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].power = GameDataFiles.readShort(data, offset); offset += 2;
      // The stored power is doubled on load. The same is done for cost below.
      animTables[i].power = ((short)(animTables[i].power << 1));
      animTables[i].minStat = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].maxStat = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].range = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].pairBytes = new byte[2];
      animTables[i].pairBytes[0] = GameDataFiles.readByte(data, offset); offset++;
      animTables[i].pairBytes[1] = GameDataFiles.readByte(data, offset); offset++;
      animTables[i].bytesA = new byte[11];
      for (int j = 0; j < 11; j++) { animTables[i].bytesA[j] = GameDataFiles.readByte(data, offset); offset++; }
      animTables[i].bytesB = new byte[8];
      for (int j3 = 0; j3 < 8; j3++) { animTables[i].bytesB[j3] = GameDataFiles.readByte(data, offset); offset++; }
      animTables[i].cost = GameDataFiles.readShortValue(data, offset); offset += 2;
      animTables[i].cost = ((short)(animTables[i].cost << 1));
      animTables[i].value = GameDataFiles.readShort(data, offset); offset += 2;
      animTables[i].defense = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].hitRate = GameDataFiles.readShort(data, offset); offset += 2;
      animTables[i].magic = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].speed = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // The speed byte is read only to advance the offset. Its value is replaced by rarity + 30.
      animTables[i].speed = ((short)(animTables[i].rarity + 30));
      animTables[i].magicBonus = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      animTables[i].magicBonus = ((short)(animTables[i].magicBonus + 5));
      animTables[i].speedBonus = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
    }
  }

  private static void loadArmItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_a_arm.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    armItems = new Item2[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      armItems[i] = new Item2();
      armItems[i].kindId = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset);
      armItems[i].name = itemNames[(2131231495 + i - 2131230969)];
      offset += 1 + (nameLen << 1);
      armItems[i].price = GameDataFiles.readInt32(data, offset); offset += 4;
      armItems[i].strength = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      armItems[i].attackBonus = GameDataFiles.readShort(data, offset); offset += 2;
      armItems[i].defenseBonus = GameDataFiles.readShort(data, offset); offset += 2;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // A zero icon length leaves iconName null and consumes no icon bytes.
      if (iconLen == 0)
        armItems[i].iconName = null;
      else {
        armItems[i].iconName = itemNames[(2131231615 + i - 2131230969)];
        offset += (iconLen << 1);
      }
    }
  }

  private static void loadShieldItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_b_shield.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    shieldItems = new Item2[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      shieldItems[i] = new Item2();
      shieldItems[i].kindId = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset);
      shieldItems[i].name = itemNames[(2131231735 + i - 2131230969)];
      offset += 1 + (nameLen << 1);
      shieldItems[i].price = GameDataFiles.readInt32(data, offset); offset += 4;
      shieldItems[i].strength = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      shieldItems[i].shieldValue = GameDataFiles.readShort(data, offset); offset += 2;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // Unlike the arm table, iconName is assigned even when iconLen is 0.
      shieldItems[i].iconName = itemNames[(2131231805 + i - 2131230969)];
      offset += (iconLen << 1);
    }
  }

  /**
   * Requires loadArmItems to have run and armItems to hold at least 60 + count entries. Otherwise
   * the lookup throws.
   */
  private static void loadSpecialItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_c_special.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    // Special entries extend the arm items starting at index 60.
    for (int i = 60; i < 60 + count; i++) {
      Item2 curr = armItems[i];
      // Skips one leading byte. Later, nine more bytes are skipped along with the name. A record
      // is 24 bytes plus 2 × nameLen.
      offset++;
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      offset += 9 + (nameLen << 1);
      curr.pairsA = new int[3];
      curr.pairsB = new int[3];
      for (int j = 0; j < 3; j++) {
        // A and B values are interleaved in the file: A0 B0 A1 B1 A2 B2.
        curr.pairsA[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
        curr.pairsB[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      }
      curr.extraStats = new int[7];
      for (int j = 0; j < 7; j++)
      {
        curr.extraStats[j] = GameDataFiles.readUnsignedByteAsShort(data, offset);
        offset++;
      }
    }
  }

  private static void loadStoneItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_d_stone.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    questTable = new Item2[count];
    for (int i = 0; i < count; i++) {
      questTable[i] = new Item2();
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      questTable[i].name = itemNames[(2131231875 + i - 2131230969)];
      offset += (nameLen << 1);
      questTable[i].price = GameDataFiles.readInt32(data, offset); offset += 4;
      questTable[i].strength = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      questTable[i].values = new int[6];
      for (int j = 0; j < 6; j++) { questTable[i].values[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      questTable[i].iconName = itemNames[(2131231919 + i - 2131230969)];
      offset += (iconLen << 1);
    }
  }

  private static void loadPortionItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_e_portion.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    npcTable = new Item2[count];
    for (int i = 0; i < count; i++) {
      npcTable[i] = new Item2();
      npcTable[i].price = GameDataFiles.readInt32(data, offset); offset += 4;
      // Integer division truncates: a stored price of 100 becomes 33.
      npcTable[i].price /= 3;
      npcTable[i].durability = GameDataFiles.readShort(data, offset); offset += 2;
      npcTable[i].effectValue = GameDataFiles.readShort(data, offset); offset += 2;
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      npcTable[i].name = itemNames[(2131231963 + i - 2131230969)];
      offset += (nameLen << 1);
      npcTable[i].strength = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      npcTable[i].iconName = itemNames[(2131232010 + i - 2131230969)];
      offset += (iconLen << 1);
    }
  }

  private static void loadFoodItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_f_food.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    foodItems = new Item2[count];
    for (int i = 0; i < count; i++) {
      foodItems[i] = new Item2();
      foodItems[i].price = GameDataFiles.readInt32(data, offset); offset += 4;
      foodItems[i].bonusA = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].bonusB = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].bonusC = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].goldValue = GameDataFiles.readShort(data, offset); offset += 2;
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].name = itemNames[(2131232057 + i - 2131230969)];
      offset += (nameLen << 1);
      foodItems[i].strength = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].iconName = itemNames[(2131232105 + i - 2131230969)];
      offset += (iconLen << 1);
    }
  }

  private static void loadMopItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_k_mop.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    mopItems = new Item2[count];
    for (int i = 0; i < count; i++) {
      mopItems[i] = new Item2();
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      mopItems[i].name = itemNames[(2131232468 + i - 2131230969)];
      offset += (nameLen << 1);
      mopItems[i].price = GameDataFiles.readInt32(data, offset); offset += 4;
      short iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      mopItems[i].iconName = itemNames[(2131232544 + i - 2131230969)];
      offset += (iconLen << 1);
    }
  }

  private static void loadEtcItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_l_etc.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    etcItems = new Item2[count];
    for (int i = 0; i < count; i++) {
      etcItems[i] = new Item2();
      etcItems[i].kindId = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      etcItems[i].price = GameDataFiles.readInt32(data, offset); offset += 4;
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      etcItems[i].name = itemNames[(2131232620 + i - 2131230969)];
      offset += (nameLen << 1);
      etcItems[i].strength = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      etcItems[i].iconName = itemNames[(2131232656 + i - 2131230969)];
      offset += (iconLen << 1);
    }
  }

  private static void loadOptionItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_z_option.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    bagSlots = new Item2[count];
    for (int i = 0; i < count; i++) {
      bagSlots[i] = new Item2();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      bagSlots[i].name = itemNames[(2131233127 + i - 2131230969)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      bagSlots[i].iconName = itemNames[(2131233277 + i - 2131230969)];
      offset += (iconLen << 1);
      // Each record ends with one maxUse byte followed by ten effect bytes.
      bagSlots[i].maxUse = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      bagSlots[i].effects = new int[10];
      for (int j = 0; j < 10; j++) { bagSlots[i].effects[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
    }
  }

  private static void loadSkillPItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_g_skill_p.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    bankSlots = new Item2[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      bankSlots[i] = new Item2();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      bankSlots[i].name = itemNames[(2131232209 + i - 2131230969)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      bankSlots[i].iconName = itemNames[(2131232218 + i - 2131230969)];
      offset += (iconLen << 1);
      bankSlots[i].skillType = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      bankSlots[i].values = new int[10];
      for (int j = 0; j < 10; j++) { bankSlots[i].values[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
      // When the first value is 1, all ten values are tripled, including the first, which becomes
      // 3.
      if (bankSlots[i].values[0] == 1)
        for (int j3 = 0; j3 < 10; j3++) bankSlots[i].values[j3] *= 3;
    }
  }

  private static void loadSkillAItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_g_skill_a.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    skillAItems = new Item2[count];
    for (int i = 0; i < count; i++) {
      skillAItems[i] = new Item2();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      skillAItems[i].name = itemNames[(2131232153 + i - 2131230969)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      skillAItems[i].iconName = itemNames[(2131232181 + i - 2131230969)];
      offset += (iconLen << 1);
      // Five levels of four bytes each: 20 bytes per entry after the two strings.
      skillAItems[i].levelTable = new int[5][];
      for (int j = 0; j < 5; j++) {
        skillAItems[i].levelTable[j] = new int[4];
        for (int j2 = 0; j2 < 4; j2++) { skillAItems[i].levelTable[j][j2] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
      }
    }
  }

  private static void loadNpcItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_h_npc.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    craftSlots = new Item2[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      craftSlots[i] = new Item2();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // In this file the first string fills npcName and the second fills name.
      craftSlots[i].npcName = itemNames[(2131232227 + i - 2131230969)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      craftSlots[i].name = itemNames[(2131232305 + i - 2131230969)];
      offset += (iconLen << 1);
      craftSlots[i].subCount = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // A zero count leaves subItems null rather than an empty array. Each sub-item takes 2 bytes,
      // kindId then param.
      if (craftSlots[i].subCount != 0) {
        craftSlots[i].subItems = new Item2[craftSlots[i].subCount];
        for (int j = 0; j < craftSlots[i].subCount; j++) {
          craftSlots[i].subItems[j] = new Item2();
          craftSlots[i].subItems[j].kindId = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
          craftSlots[i].subItems[j].param = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
          craftSlots[i].subItems[j].initState = 1;
          craftSlots[i].subItems[j].initFlag = 0;
        }
      }
      else craftSlots[i].subItems = null;
    }
  }

}
