/*
 * Runs one screen's per-call logic. A numbered script picks either a timed screen transition
 * (scripts up to 109, which count toward a limit, sweep across the view or fill a grid) or a
 * yes/no confirmation menu (200 to 210) that reads released keys and then hands off through
 * startScript, switchState and GameEngine.switchScreen. Progress lives in shared static counters
 * (gauge, scriptDelay, gridCols, fillLevels), so each call advances one step and a finished script
 * resets them. A separate pass walks the actor list to advance frames, place effects and unlink
 * expired actors, and drawActors renders the list from firstActor.
 */
package com.belromex.game.latale.large;

public final class GameScreen
{
   public static int buffTimer;
   public static SpriteAnimator[] sprites;
   public static int battleState;
   static Mob[] actorHeads;
   static Mob firstActor;
   static short lastNpcIndex;
   public static int screenWidth;
   public static int cameraX2;
   public static int cameraY2;
   static short[] actionArgs;
   static short[] actorStates;
   static short[] actorParams;
   static int subState2;
   static int battleLock;
   static int chainTimeout;
   static int hitCount;
   static int currentEvent;
   static int attackPhase;
   static boolean paused;
   static boolean paused2;
   static Mob focusActor;
   static ActionData activeTask;
   public static int centerX;
   public static PlayerState playerState;
   static BattleMenu textTable;
   static String currentText;
   static boolean cutsceneActive;
   /**
    * Transition grid of bufferCount rows by bufferSize columns, indexed [row][column]; a nonzero
    * cell is filled, and scripts 106 to 109 stop once every cell is set.
    */
   static byte[][] fillLevels;
   /**
    * Selects the branch of updateState: 0 to 101 count to a limit, 102 to 105 sweep, 106 to 107
    * fill diagonally, 108 to 109 fill randomly, and 200 to 210 are menus.
    */
   static int currentScript;
   /**
    * Meaning depends on the script: an upper limit for gauge up to 101, a count of extra calls
    * after a transition covers the view, and the highlighted option (0 or 1, or a 0 to 10 cursor
    * in 203) in menus.
    */
   static int scriptDelay;
   /**
    * Step counter of the running script, raised at the start of every updateState call and reset
    * to zero when a script finishes.
    */
   static int gauge;
   /**
    * Target gauge for scripts up to 101 and, when zero, a condition in script 203 and the finished
    * branch for consuming an item or reloading the stage.
    */
   static int gridCols;
   static int bufferSize;
   static int bufferCount;
   public static HeroController player;
   public static HeroController heroData;
   static int flashTimer;
   static Item2[] itemDefs;
   public static int viewTop;
   public static int viewWidth2;
   public static int viewHeight;
   /**
    * Slots 27 and 28 are read and written here: 28 gates the automatic choice of slot 27 and is
    * capped at 5 in script 208.
    */
   static byte[] configBytes = new byte[64];
   public static boolean needsRedraw = true;
   public static boolean debugMode = false;
   static Mob[] cursorActors = new Mob[2];
   static short[] slotValues = new short[3];
   /**
    * Set by updateAnimations when a type-0 actor reaches a wait value divisible by four; it
    * triggers one extra effect spawn at the end of that pass.
    */
   static boolean hasPendingDraw = false;
   /**
    * Set with startCounter when menu 205 leaves to screen 43.
    */
   private long lastTick;
   private int startCounter;
   /**
    * Menu scratch flag: true only on a call where one of the two choice keys was released, so the
    * choice is acted on once.
    */
   boolean hovering = false;

   // Advances the running screen script; scripts above 200 are confirmation menus.
   private void updateState() {
      // Every call raises gauge here, so scripts up to 101, which raise it again below, advance by
      // two per call.
      ++gauge;
      boolean finished;
      // With a target in gridCols, odd scripts jump gauge straight to the target and then wait for
      // scriptDelay, while even scripts count up and finish once gauge passes it, clamped back to
      // it. Example: gridCols 10, even script, gauge 9 becomes 11 after both increments, is
      // clamped to 10 and finishes.
      if(currentScript <= 101) {
         ++gauge;
         if(gridCols != 0) {
            if((currentScript & 1) != 0) {
               if(gauge < gridCols) {
                  gauge = gridCols;
               }
               finished = false;
            } else if(gauge > gridCols) {
               gauge = gridCols;
               finished = true;
            } else {
               finished = false;
            }
         } else {
            finished = false;
         }

         // Passing scriptDelay ends the script whatever gridCols says, so with gridCols zero this
         // is the only way out.
         if(gauge > scriptDelay) {
            finished = true;
         }
      } else if(currentScript <= 105) {
         // Scripts 102 and 103 compare against viewWidth2 and 104 and 105 against viewHeight, with
         // each gauge step covering 39 pixels. Example: viewWidth2 240 is first covered at gauge
         // 7, since 7 * 39 = 273.
         if(currentScript < 104) {
            if(gauge * 39 >= viewWidth2) {
               finished = true;
            } else {
               finished = false;
            }
         } else if(gauge * 39 >= viewHeight) {
            finished = true;
         } else {
            finished = false;
         }

         // Once covered, the pre-increment holds the script open: with scriptDelay starting at 0,
         // the fourteenth covered call finishes.
         if(finished && ++scriptDelay < 14) {
            finished = false;
         }
      } else if(currentScript <= 107) {
         // diagonal fill of the transition grid
         if(gauge == 0) {
            // When gauge reads zero after the increment, only the top-left cell is seeded and the
            // fill starts on the next call.
            fillLevels[0][0] = 1;
            finished = false;
         } else {
            int column;
            // The first empty column of row 0 is where the next diagonal starts.
            for(column = 0; column < bufferSize && fillLevels[0][column] != 0; ++column) {
            }

            int row;
            // Once row 0 is full, the next diagonal starts in the last column at its first empty
            // row.
            if(column == bufferSize) {
               --column;
               for(row = 1; row < bufferCount && fillLevels[row][column] != 0; ++row) {
               }
            } else {
               row = 0;
            }

            // A full last column means the whole grid is covered, and scriptDelay then counts nine
            // more calls before finishing.
            if(row == bufferCount) {
               if(++scriptDelay > 8) {
                  finished = true;
               } else {
                  finished = false;
               }
            } else {
               if(column < bufferSize) {
                  // Fills one anti-diagonal down and to the left. Example: 3 rows, 4 columns, row
                  // 0 filled through column 1, so cells (0,2), (1,1) and (2,0) are set.
                  fillLevels[row][column] = 1;
                  ++row;
                  --column;
                  for(; column >= 0 && row < bufferCount; ++row, --column) {
                     fillLevels[row][column] = 1;
                  }
               }
               finished = false;
            }
         }
      } else if(currentScript <= 109) {
         // random fill of the transition grid
         finished = false;
         // Each call tries to fill three random empty cells; filled counts the successes.
         int filled = 0;
         for(int row = 0; row < bufferCount; ++row) {
            // Masking off the sign bit keeps both remainders non-negative. The same value picks
            // the column and the row.
            int random = Integer.MAX_VALUE & DataFileManager.nextRandom();
            int column = random % bufferSize;
            int targetRow = random % bufferCount;
            int tries = 0;
            // Linear probe along the chosen row, wrapping at bufferSize; a full row falls through
            // to the next outer iteration with a fresh random value.
            while(tries < bufferSize) {
               if(fillLevels[targetRow][column] != 0) {
                  ++column;
                  if(column >= bufferSize) {
                     column = 0;
                  }
                  ++tries;
                  continue;
               }

               fillLevels[targetRow][column] = 1;
               if(++filled > 2) {
                  finished = true;
               } else {
                  // Setting row to -1 restarts the outer loop at 0, so every success earns a full
                  // set of bufferCount new attempts.
                  row = -1;
               }
               break;
            }

            if(finished) {
               break;
            }
         }

         // Only calls that fill fewer than three cells let gauge grow, so the fill ends after
         // seven such calls in a row. A successful call resets gauge and keeps the script running.
         if(!finished) {
            if(gauge > 6) {
               finished = true;
            }
         } else {
            gauge = 0;
            finished = false;
         }
      } else if(currentScript == 200) {
         if(subState2 == 8) {
            // A shown message closes after more than five calls once GameEngine.isInputBlocked()
            // is true, or once hitCount passes 40. hitCount only increments on calls where the
            // first test fails.
            if(GameEngine.isInputBlocked() && hitCount > 5 || ++hitCount > 40) {
               subState2 = 0;
               currentText = null;
               textTable.dirty = true;
            }
            return;
         }

         if(GameEngine.isKeyReleased(131328) || GameEngine.isKeyReleased(65540)) {
            // Addition binds tighter than &, so this flips scriptDelay between 0 and 1 as the
            // highlighted option.
            scriptDelay = scriptDelay + 1 & 1;
            finished = false;
         } else if(GameEngine.isKeyReleased(1048608)) {
            if(scriptDelay == 0) {
               // Events 97 to 99 also drop the running task and its chain timeout before
               // currentEvent is replaced with 200.
               if(currentEvent >= 97 && currentEvent <= 99) {
                  chainTimeout = 0;
                  activeTask = null;
               }

               currentEvent = 200;
               // When configBytes[28] is zero, configBytes[27] comes from the highest cells slot
               // among 3 down to 1 whose item category is 11: slot 1 gives 23, slot 2 gives 61 and
               // slot 3 gives 68. Slot 0 or no match gives 2.
               if(configBytes[28] == 0) {
                  int slot;
                  for(slot = 3; slot >= 0 && itemDefs[CharacterStats.cells[slot][0].itemIndex].category != 11; --slot) {
                  }

                  if(slot >= 0 && slot != 0) {
                     if(slot == 1) {
                        configBytes[27] = 23;
                     } else if(slot == 2) {
                        configBytes[27] = 61;
                     } else {
                        configBytes[27] = 68;
                     }
                  } else {
                     configBytes[27] = 2;
                  }
               }

               // A zero configBytes[27] falls back to attack phase 2.
               if(configBytes[27] == 0) {
                  attackPhase = 2;
               } else {
                  attackPhase = configBytes[27];
               }

               lastNpcIndex = 55;
               startScript(100, 0);
               gauge = 6;
               finished = false;
            } else {
               int index;
               // Searches the 48 entries of ownedSkills[1] for kind 4 with itemId 43; reaching 48
               // means none is owned, and message 231 is shown instead.
               for(index = 0; index < 48 && (CharacterStats.ownedSkills[1][index].kind != 4 || CharacterStats.ownedSkills[1][index].itemId != 43); ++index) {
               }

               if(index == 48) {
                  showMessage(231, false);
                  finished = false;
               } else {
                  // The found item is used, the player is reset to state 0, script 101 starts with
                  // gauge 2, and the main state is saved.
                  Item2.useItem(1, index);
                  player.changeState(0);
                  startScript(101, 0);
                  gauge = 2;
                  DataFileManager.saveMainState();
                  finished = false;
               }
            }
         } else {
            finished = false;
         }
      } else if(currentScript == 201) {
         if(subState2 == 8) {
            if(GameEngine.isInputBlocked() && hitCount > 5 || ++hitCount > 40) {
               subState2 = 0;
               currentText = null;
               startScript(0, 0);
               switchState(6);
            }
            return;
         }

         if(GameEngine.isKeyReleased(131328) || GameEngine.isKeyReleased(65540)) {
            scriptDelay = scriptDelay + 1 & 1;
            finished = false;
         } else if(GameEngine.isKeyReleased(1048608)) {
            // Only option 0 saves. Either option stays in this script, and message 32 follows a
            // save.
            if(scriptDelay == 0) {
               DataFileManager.saveMainState();
               showMessage(32, false);
            }
            finished = false;
         } else if(GameEngine.isKeyReleased(32768)) {
            startScript(0, 0);
            switchState(6);
            finished = false;
         } else {
            finished = false;
         }
      } else if(currentScript == 206) {
         if(subState2 == 8) {
            if(GameEngine.isInputBlocked() && hitCount > 5 || ++hitCount > 40) {
               subState2 = 0;
               currentText = null;
               startScript(0, 0);
               switchState(6);
            }
            return;
         }

         // hovering is cleared each call and set only when a choice key is released, which also
         // fixes the chosen option.
         hovering = false;
         if(GameEngine.isKeyReleased(262160)) {
            hovering = true;
            scriptDelay = 0;
         } else if(GameEngine.isKeyReleased(524352)) {
            hovering = true;
            scriptDelay = 1;
         }

         if(hovering) {
            if(scriptDelay == 0) {
               int event = currentEvent;
               // Marks in scratchBytes the index among 11 whose mapSpriteId equals currentEvent;
               // an event with no match marks nothing, but the player state is still saved.
               for(int index = 0; index < 11; ++index) {
                  if(event == mapSpriteId(index)) {
                     CharacterStats.scratchBytes[index] = 1;
                     break;
                  }
               }

               DataFileManager.savePlayerState();
               showMessage(32, false);
               finished = false;
            } else {
               startScript(0, 0);
               switchState(6);
               finished = false;
            }
         } else if(GameEngine.isKeyReleased(32768)) {
            startScript(0, 0);
            switchState(6);
            finished = false;
         } else {
            finished = false;
         }
      } else if(currentScript == 203) {
         // scriptDelay is a cursor over entries 0 to 10 that wraps both ways; moving left from 0
         // goes to 10.
         if(GameEngine.isKeyReleased(65540)) {
            if(--scriptDelay < 0) {
               scriptDelay = 10;
            }
            finished = false;
         } else if(GameEngine.isKeyReleased(131328)) {
            if(++scriptDelay > 10) {
               scriptDelay = 0;
            }
            finished = false;
         } else if(GameEngine.isKeyReleased(1048608)) {
            // Only entries whose scratchBytes flag is 1 can be chosen; other entries ignore the
            // confirm key.
            if(CharacterStats.scratchBytes[scriptDelay] == 1) {
               // When gridCols is zero, every itemId-30 entry of ownedSkills[1] is decremented in
               // order until one reaches zero; that entry is removed and the loop stops.
               if(gridCols == 0) {
                  for(int index = 0; index < 48; ++index) {
                     if(CharacterStats.ownedSkills[1][index].itemId == 30 && --CharacterStats.ownedSkills[1][index].count == 0) {
                        Item2.removeItem(1, index);
                        break;
                     }
                  }
               }

               // Doubling a randomInt(4) result and adding 103 gives an odd script; for results 0
               // to 3 that is 103, 105, 107 or 109.
               currentScript = (DataFileManager.randomInt(4) << 1) + 103;
               gridCols = 0;
               int spriteId = mapSpriteId(scriptDelay);
               currentEvent = 0;
               // Only the low eight bits of the mapped sprite id become attackPhase.
               attackPhase = spriteId & 255;
               lastNpcIndex = 51;
               loadStage();
               SoundManager2.queueSound(27);
               return;
            }

            finished = false;
         } else if(GameEngine.isKeyReleased(32768)) {
            startScript(0, 0);
            // Cancelling from a paused battle menu returns to state 8 and screen 10 and clears the
            // menu's busy flag. Otherwise play resumes in state 6.
            if(paused) {
               switchState(8);
               textTable.busy = false;
               GameEngine.switchScreen(10);
               finished = false;
            } else {
               switchState(6);
               finished = false;
            }
         } else {
            finished = false;
         }
      } else if(currentScript == 205) {
         hovering = false;
         if(GameEngine.isKeyReleased(262160)) {
            scriptDelay = 0;
            hovering = true;
         } else if(GameEngine.isKeyReleased(524352)) {
            scriptDelay = 1;
            hovering = true;
         }

         if(hovering) {
            hovering = false;
            // Option 0 leaves for state 13 and screen 43 and restarts the counters kept in
            // startCounter and lastTick.
            if(scriptDelay == 0) {
               startScript(0, 0);
               switchState(13);
               GameEngine.switchScreen(43);
               this.startCounter = 0;
               this.lastTick = System.currentTimeMillis();
               return;
            }

            // Sprites 168 and 162 are disposed and their slots nulled so the stale objects are not
            // drawn or disposed again.
            if(sprites[168] != null) {
               sprites[168].dispose();
               sprites[168] = null;
            }

            if(sprites[162] != null) {
               sprites[162].dispose();
               sprites[162] = null;
            }

            attackPhase = 121;
            lastNpcIndex = 55;
            // An even random offset from 102 starts one of the even transitions 102 to 108; state
            // 9 runs while it plays.
            startScript((DataFileManager.randomInt(4) << 1) + 102, 0);
            switchState(9);
            return;
         }

         finished = false;
      } else if(currentScript == 202) {
         if(GameEngine.isKeyReleased(131328) || GameEngine.isKeyReleased(65540)) {
            scriptDelay = scriptDelay + 1 & 1;
            finished = false;
         } else if(GameEngine.isKeyReleased(1048608)) {
            // Confirming pauses play and rebuilds the battle menu: option 0 opens menu type 3 and
            // option 1 type 5, both on screen 6.
            paused = true;
            textTable.dirty = true;
            textTable.reset();
            if(scriptDelay == 0) {
               textTable.menuType = 3;
            } else {
               textTable.menuType = 5;
            }

            textTable.loadActionRow(0);
            GameEngine.resetInput();
            BattleMenu.clearState();
            textTable.category = 0;
            if(scriptDelay == 0) {
               int slot;
               // For option 0 the category is the highest cells slot, 3 down to 0, holding a
               // category-11 item. When configBytes[28] is nonzero, slot is forced to -1 so the
               // mapping below decides.
               if(configBytes[28] == 0) {
                  for(slot = 3; slot >= 0; --slot) {
                     if(itemDefs[CharacterStats.cells[slot][0].itemIndex].category == 11) {
                        textTable.category = slot;
                        break;
                     }
                  }
               } else {
                  slot = -1;
               }

               if(slot < 0) {
                  // Maps the stored configBytes[27] back to a category: 23 to 1, 61 to 2, 68 to 3,
                  // and anything else to 0, mirroring the choice made in script 200.
                  if(configBytes[27] != 2) {
                     if(configBytes[27] == 23) {
                        textTable.category = 1;
                     } else if(configBytes[27] == 61) {
                        textTable.category = 2;
                     } else if(configBytes[27] == 68) {
                        textTable.category = 3;
                     } else {
                        textTable.category = 0;
                     }
                  } else {
                     textTable.category = 0;
                  }
               }
            }

            switchState(8);
            GameEngine.switchScreen(6);
            startScript(0, 0);
            finished = false;
         } else if(GameEngine.isKeyReleased(4227072)) {
            startScript(0, 0);
            switchState(6);
            finished = false;
         } else {
            finished = false;
         }
      } else {
         if(currentScript == 207) {
            // A scriptDelay of 10 or more is a cooldown: it counts 10 to 19, wraps to 0 and only
            // then accepts keys. Example: at 19 the next call sets 0.
            if(scriptDelay >= 10) {
               if(++scriptDelay == 20) {
                  scriptDelay = 0;
               }
               return;
            }

            hovering = false;
            if(GameEngine.isKeyReleased(262160)) {
               hovering = true;
               scriptDelay = 0;
            } else if(GameEngine.isKeyReleased(524352)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               playerState.config.setMode(8);
               if(scriptDelay == 0) {
                  PlayerState state = playerState;
                  // attackMode stores config.variant plus one, so the state is rebuilt from config
                  // only when the variant differs; otherwise only its position is reset below.
                  if(state.attackMode - 1 != state.config.variant) {
                     state.dataId = actorParams[state.config.typeIndex];
                     state.paletteId = actorStates[state.config.typeIndex];
                     state.attackMode = state.config.variant + 1;
                     state.sequenceIndex = actorStates[state.config.typeIndex];
                     state.moveMode = 0;
                     state.subState = state.config.behavior;
                     state.speedLevel = state.config.posX;
                     state.lastX = state.config.posY;
                     state.mainState = 1;
                     state.seqLength = 0;
                     state.slotIndex = 0;
                     // dirty is true when the player stands to the right of the config's x
                     // position.
                     state.dirty = player.posX > state.config.posX;
                     state.phase = 1;
                     DataFileManager.readFully(playerState.rates, 16);
                     DataFileManager.readFully(playerState.statValues, 12);

                     // Rerolls the four slots. For a non-negative random value, slot 0 gets third
                     // 8 to 15 and first 40, 50, 60 or 70; slot 1 gets third 4 to 10 and first 11
                     // to 21; slot 2 gets third 5 to 10 and first 30 to 50. Slot 3 is fixed at 0
                     // and 1. Example: 13 gives slot 0 a third of 13 and a first of 50.
                     for(int index = 0; index < 4; ++index) {
                        playerState.slots[index].first = 0;
                        playerState.slots[index].second = 0;
                        playerState.slots[index].third = 0;
                        int random = DataFileManager.nextRandom();
                        if(index == 0) {
                           playerState.slots[0].third = random % 8 + 8;
                           playerState.slots[0].first = random % 4 * 10 + 40;
                        } else if(index == 1) {
                           playerState.slots[1].third = random % 7 + 4;
                           playerState.slots[1].first = random % 11 + 11;
                        } else if(index == 2) {
                           playerState.slots[2].third = random % 6 + 5;
                           playerState.slots[2].first = random % 21 + 30;
                        } else {
                           playerState.slots[3].third = 0;
                           playerState.slots[3].first = 1;
                        }
                     }

                     state.load();
                  }

                  // Both options move the config to x -100 and clear idleTime.
                  state.config.posX = -100;
                  state.idleTime = 0;
               }

               startScript(0, 0);
               switchState(6);
               // The config reference is dropped after leaving the menu, so later code must not
               // read playerState.config without a new one.
               playerState.config = null;
               return;
            }
         } else if(currentScript == 208) {
            hovering = false;
            if(GameEngine.isKeyReleased(262160)) {
               hovering = true;
               scriptDelay = 0;
            } else if(GameEngine.isKeyReleased(524352)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               if(scriptDelay == 0) {
                  // Scans ownedSkills[1] up to its first empty entry (count 0), removing the first
                  // kind-4 item with itemId 44.
                  for(int index = 0; index < 48 && CharacterStats.ownedSkills[1][index].count != 0; ++index) {
                     if(CharacterStats.ownedSkills[1][index].kind == 4 && CharacterStats.ownedSkills[1][index].itemId == 44) {
                        Item2.removeItem(1, index);
                        SoundManager2.queueSound(6);
                        break;
                     }
                  }

                  // configBytes[28] is capped at 5.
                  if(configBytes[28] < 5) {
                     ++configBytes[28];
                  }

                  attackPhase = 2;
                  lastNpcIndex = 255;
                  startScript((DataFileManager.randomInt(4) << 1) + 102, 0);
                  switchState(9);
                  SoundManager2.queueSound(6);
                  return;
               }

               startScript(0, 0);
               switchState(6);
               return;
            }
         } else if(currentScript == 209) {
            hovering = false;
            if(GameEngine.isKeyReleased(262160)) {
               hovering = true;
               scriptDelay = 0;
            } else if(GameEngine.isKeyReleased(524352)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               // Option 1 undoes the pending skill changes; option 0 keeps them. Both then step
               // the menu mode back and return to screen 6.
               if(scriptDelay != 0 && scriptDelay == 1) {
                  // restore the saved skill levels
                  CharacterStats.comboCount = CharacterStats.sessionScore;
                  // Rows of slotGrid hold 9, 12, 8 and 8 slots; each level is restored from
                  // savedLevel.
                  for(int row = 0; row < 4; ++row) {
                     for(int slot = 0; slot < (row == 0 ? 9 : row == 1 ? 12 : 8); ++slot) {
                        CharacterStats.slotGrid[row][slot].level = CharacterStats.slotGrid[row][slot].savedLevel;
                     }
                  }

                  int category = textTable.category;
                  // Item2.slotLevels mirrors only the row of the open category.
                  for(int slot = 0; slot < (category == 0 ? 9 : category == 1 ? 12 : 8); ++slot) {
                     Item2.slotLevels[slot] = CharacterStats.slotGrid[category][slot].level;
                  }

                  // Kind-6 passive skills whose grid cell is back at level 1 are reset, and their
                  // cached entry (offset 25 in Item2.cachedEntries) is dropped.
                  for(int index = 0; index < 15; ++index) {
                     if(CharacterStats.passiveSkills[index].kind == 6 && CharacterStats.slotGrid[CharacterStats.passiveSkills[index].row][CharacterStats.passiveSkills[index].column].level == 1) {
                        CharacterStats.passiveSkills[index].reset();
                        if(Item2.cachedEntries[index + 25] != null) {
                           Item2.cachedEntries[index + 25] = null;
                        }
                     }
                  }
               }

               --textTable.mode;
               textTable.loadActionRow(0);
               textTable.animState[3] = 0;
               textTable.dirty = true;
               startScript(0, 0);
               switchState(8);
               GameEngine.switchScreen(6);
               return;
            }
         } else if(currentScript == 210) {
            hovering = false;
            if(GameEngine.isKeyReleased(262160)) {
               hovering = true;
               scriptDelay = 0;
               // The first choice key restores the saved cursor and refreshes the icons at cursor
               // * 24 before the choice is applied.
               textTable.cursor = textTable.getSavedCursor();
               textTable.updateIcons(textTable.category, textTable.cursor * 24);
            } else if(GameEngine.isKeyReleased(524352)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               hovering = false;
               // Option 0 marks the skill, removes the item, clears the menu counters, restores
               // stats and goes to screen 9. Option 1 switches to mode 5, backs up stats and opens
               // screen 54 while busy.
               if(scriptDelay == 0) {
                  CharacterStats.markSkillState(textTable.category, textTable.selectedIndex, 0);
                  Item2.removeItem(textTable.category, textTable.selectedIndex);
                  textTable.mode = 0;
                  textTable.count = 0;
                  textTable.fill = 0;
                  textTable.restoreStats();
                  GameEngine.switchScreen(9);
               } else if(scriptDelay == 1) {
                  textTable.mode = 5;
                  textTable.fill = 0;
                  textTable.backupStats();
                  textTable.busy = true;
                  GameEngine.switchScreen(54);
               }

               startScript(0, 0);
               switchState(8);
            }
         }

         // Menus never set finished; they leave only through their own startScript and switchState
         // calls.
         finished = false;
      }

      if(finished) {
         // Even scripts end by reloading the stage. With the player in state 24 and a nonzero
         // gridCols, menu 200 opens on screen 5 instead.
         if((currentScript & 1) == 0) {
            if(player.state == 24) {
               if(gridCols == 0) {
                  player.changeState(0);
                  loadStage();
               } else {
                  startScript(200, 10);
                  GameEngine.switchScreen(5);
               }
            } else {
               // Ending a cutscene clears its flags, sets battleLock to 10 and releases resources;
               // event 121 becomes event 1 with attack phase 2.
               if(cutsceneActive) {
                  cutsceneActive = false;
                  subState2 = 0;
                  battleLock = 10;
                  releaseResources();
                  if(currentEvent == 121) {
                     currentEvent = 1;
                     attackPhase = 2;
                  }
               }

               loadStage();
            }
         } else if(currentEvent == 1) {
            startScript(205, 0);
         } else {
            // A pending message opens menu 201 with hitCount at 30, so it closes after at most
            // eleven calls. This path returns before the counters below are reset.
            if(subState2 == 8) {
               hitCount = 30;
               startScript(201, 0);
               return;
            }

            currentScript = 0;
            loadScript(currentEvent, false);
         }

         // The counters are cleared after the next script is chosen, so that script starts from
         // zero.
         gridCols = 0;
         scriptDelay = 0;
         gauge = 0;
      }

   }

   /**
    * A queued state of 7 to 9 is applied once and discarded when paused2 is set. The offset 0 to 2
    * picks effect animation 27 to 29 and is stored in cursorActors[0].flags, using the same +7
    * offset that updateAnimations checks for type-5 actors. State 8 plays sound 4; the others play
    * sound 24.
    */
   private static void updateSelection() {
      HeroController hero = player;
      if(hero.queuedState >= 7 && hero.queuedState <= 9) {
         if(paused2) {
            hero.queuedState = 0;
         } else {
            int index = hero.queuedState - 7;
            hero.changeState(hero.queuedState);
            Mob.spawnQueued(heroData.buffSprite, 0, index + 27, -1, 5, hero.posX, hero.posY, 0);
            cursorActors[0].flags = index;
            if(hero.state == 8) {
               SoundManager2.queueSound(4);
            } else {
               SoundManager2.queueSound(24);
            }
         }
      }

   }

   /**
    * Walks the list from firstActor, turning world coordinates into screen coordinates by
    * subtracting the camera, and draws only actors that Mob.inBounds accepts.
    */
   private static void drawActors() {
      Mob actor = firstActor;

      while(actor != null) {
         int screenX = actor.x - cameraX2;
         int screenY = actor.y - cameraY2;
         if(Mob.inBounds(screenX, screenY)) {
            drawActor(actor.anim, actor.animBase, actor.animId, actor.frame, screenX, screenY);
         }

         actor = actor.next;
      }

   }

   /**
    * Advances every actor from actorHeads[0] by one frame and applies its type's rule. Removal
    * continues with the node Mob.removeNode returns, so the walk never follows an unlinked actor's
    * next.
    */
   private static void updateAnimations() {
      HeroController hero = player;
      Mob actor = actorHeads[0];
      hasPendingDraw = false;

      while(actor != null) {
         HeroController owner = player;
         // An animId beyond the sprite's element table is logged and the actor is dropped before
         // its frame is read.
         if(actor.animId >= actor.anim.elementCounts.length) {
            DebugLog.error("AAAAAAAAAAAAAA:" + actor.animId + "  >=  " + actor.anim.elementCounts.length + " " + actor.anim.rowStride + " //" + actor.anim.imageHeight);
            actor = Mob.removeNode(actor, 0);
            continue;
         }

         // Frames wrap to 0 after the last element of the animation.
         if(actor.anim.elementCounts[actor.animId] <= ++actor.frame) {
            actor.frame = 0;
         }

         // Types 0 and 1 follow the player; type 0 becomes type 3 with frames restarted once
         // flashTimer reaches zero.
         if(actor.type < 2) {
            actor.x = owner.posX;
            actor.y = owner.posY;
            if(actor.type == 0 && flashTimer == 0) {
               actor.type = 3;
               actor.frame = 0;
            }
         } else if(actor.type != 5) {
            if(actor.type == 16) {
               actor.y -= 2;
            } else if(actor.type >= 17 && actor.frame > 0) {
               int previous = owner.comboSprites.getSequenceDuration(actor.animId, actor.frame - 1);
               int current = owner.comboSprites.getSequenceDuration(actor.animId, actor.frame);
               actor.y -= 2;
               // When the sequence duration changes between frames, types 17 to 22 call
               // addOrSubtract in pairs: the first of each pair passes true, the second false,
               // with amounts 12 or 15, 4 or 5, and 9 or 8 depending on the previous duration.
               if(previous != current) {
                  if(actor.type <= 18) {
                     int side = 18 - actor.type;
                     if(previous == 2) {
                        DataFileManager.addOrSubtract(side != 0, actor.x, 12);
                     } else if(previous == 1) {
                        DataFileManager.addOrSubtract(side != 0, actor.x, 15);
                     }
                  } else if(actor.type <= 20) {
                     int side = 20 - actor.type;
                     if(previous == 2) {
                        DataFileManager.addOrSubtract(side != 0, actor.x, 4);
                     } else if(previous == 1) {
                        DataFileManager.addOrSubtract(side != 0, actor.x, 5);
                     }
                  } else if(actor.type <= 22) {
                     int side = 22 - actor.type;
                     if(previous == 2) {
                        DataFileManager.addOrSubtract(side != 0, actor.x, 9);
                     } else if(previous == 1) {
                        DataFileManager.addOrSubtract(side != 0, actor.x, 8);
                     }
                  }
               }
            }
         }

         if(actor != null) {
            if(actor.type == 4) {
               // Type 4 lasts while its post-incremented wait is at most 16, 17 calls in all, and
               // only while the player keeps the animation stored in flags.
               if(actor.wait++ <= 16 && actor.flags == owner.animId) {
                  actor = actor.next;
                  continue;
               }
               actor = Mob.removeNode(actor, 0);
               continue;
            }

            if(actor.type == 5) {
               // Type 5 lives only while the player stays in state flags + 7. After 32 calls it
               // gives item flags + 210 and is removed.
               if(owner.state != actor.flags + 7) {
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               if(++actor.wait >= 32) {
                  Item2.giveItem(1, actor.flags + 210);
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            // Type 6 tracks focusActor, 30 pixels above it unless the low four bits of actionBits
            // equal 3. When that actor's hp is 0, only bits 4 to 7 of actionBits are kept and the
            // marker is removed.
            if(actor.type == 6) {
               actor.x = focusActor.x;
               if((focusActor.actionBits & 15) == 3) {
                  actor.y = focusActor.y;
               } else {
                  actor.y = focusActor.y - 30;
               }

               if(focusActor.hp == 0) {
                  focusActor.actionBits &= 240;
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 7) {
               actor.x = owner.posX;
               actor.y = owner.posY;
               // Expires once the wait count before the increment passes the current frame.
               if(actor.frame < actor.wait++) {
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 8 || actor.type == 9) {
               // Types 8 and 9 are pinned relative to the camera while idleTicks is above 1;
               // retryTicks at 10 restarts their timing. x -100 hides them without removing them.
               if(owner.idleTicks > 1) {
                  if(owner.retryTicks == 10) {
                     actor.wait = 0;
                     actor.frame = 0;
                  }

                  actor.x = cameraX2 + viewWidth2 - 50;
                  actor.y = cameraY2 + 54;
                  if(actor.frame < actor.wait++) {
                     actor.x = -100;
                  }
               } else {
                  actor.x = -100;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 10) {
               // ones digit of the idle counter
               if(owner.idleTicks > 1) {
                  if(owner.retryTicks == 10) {
                     actor.wait = 0;
                     actor.frame = 0;
                  }

                  // Digit animations start at id 20. Example: idleTicks 37 shows animation 27 here
                  // and 23 in the tens branch.
                  int digitAnim = owner.idleTicks % 10 + 20;
                  if(digitAnim > 200) {
                     DebugLog.error("anm is too larger ... error");
                  }

                  if(actor.animId != digitAnim) {
                     actor.animId = digitAnim;
                     actor.frame = 0;
                  }

                  actor.x = cameraX2 + viewWidth2 - 50;
                  // The x offset shifts with the frame so the ones digit lines up as it animates;
                  // the tens digit below does the same with its own offsets.
                  if(actor.frame < 2) {
                     actor.x -= 61;
                  } else if(actor.frame < 4) {
                     actor.x -= 63;
                  } else {
                     actor.x -= 68;
                  }

                  actor.y = cameraY2 + 54;
                  if(actor.frame < actor.wait++) {
                     actor.x = -100;
                  }
               } else {
                  actor.x = -100;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 11) {
               // tens digit of the idle counter
               if(owner.idleTicks > 9) {
                  if(owner.retryTicks == 10) {
                     actor.wait = 0;
                     actor.frame = 0;
                  }

                  int digitAnim = owner.idleTicks / 10 + 20;
                  if(digitAnim > 200) {
                     DebugLog.error("anm is too larger ... error");
                  }

                  if(actor.animId != digitAnim) {
                     actor.animId = digitAnim;
                     actor.frame = 0;
                  }

                  actor.x = cameraX2 + viewWidth2 - 50;
                  if(actor.frame < 2) {
                     actor.x -= 86;
                  } else if(actor.frame < 4) {
                     actor.x -= 82;
                  } else {
                     actor.x -= 78;
                  }

                  actor.y = cameraY2 + 54;
                  if(actor.frame < actor.wait++) {
                     actor.x = -100;
                  }
               } else {
                  actor.x = -100;
               }

               actor = actor.next;
               continue;
            }

            // Every remaining type except 0 expires once wait passes the frame; only type 0
            // continues below.
            if(actor.type != 0 && actor.type != 4) {
               if(actor.frame < actor.wait++) {
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            // Type 0 requests an effect on every fourth wait value, and wait wraps to 0 at 255.
            if((actor.wait & 3) == 0) {
               hasPendingDraw = true;
            }

            if(++actor.wait == 255) {
               actor.wait = 0;
            }

            actor = actor.next;
            continue;
         }

         actor = null;
      }

      // At most one effect is spawned per pass at the player's position, however many type-0
      // actors asked for it.
      if(hasPendingDraw) {
         Mob.spawnQueued(hero.effectSprites, 7, DataFileManager.randomInt(6) + 6, 0, 3, hero.posX, hero.posY, 0);
      }

   }
}
