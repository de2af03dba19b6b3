package com.belromex.game.latale.large;

import android.os.Vibrator;

public final class BattleMenu {
   private boolean tab1Active = false;
   private boolean tab2Active = false;
   int[][] frameTable;
   SpriteAtlas imageSet;
   Texture[] entries;
   String[] labels;
   SpriteAtlas frameSet;
   int bgFrame;
   int originX;
   int originY;
   int frame;
   int slot;
   int count;
   int menuType;
   int category;
   int selectedIndex;
   int dialogId;
   int mode;
   int fill;
   boolean dirty2;
   int[] background;
   int[] animState;

   static void resetGameState() {
      GameScreen.configBytes[10] = -1;
      GameScreen.configBytes[9] = 1;
      GameScreen.configBytes[5] = 0;
      GameScreen.configBytes[6] = 0;
      GameScreen.configBytes[7] = 0;
      GameScreen.configBytes[8] = 0;

      for(int i = 0; i < 11; ++i) {
         CharacterStats.scratchBytes[i] = 0;
      }

      CharacterStats.spawnIndex = 0;
      GameScreen.configBytes[27] = 0;
      GameScreen.configBytes[28] = 0;
      GameScreen.configBytes[63] = 0;
      // The first 64 config bytes are persisted before the remaining in-memory state is reset.
      // configBytes[10] = -1 makes loadBattleData start at stage 1.
      DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
      CharacterStats.resetBattleState();
      GameScreen.inventory.reset();
      Item2.clearItems();
      DataFileManager.clearBytes(GameScreen.entityState, GameScreen.itemDefCount);
      DataFileManager.clearBytes(GameScreen.entityVisible, GameScreen.itemDefCount);

      // After clearing, every definition of kind 0 becomes visible as 127 and every other kind as
      // 1.
      for(int i = 0; i < GameScreen.itemDefCount; ++i) {
         if(GameScreen.itemDefs[i].kind == 0) {
            GameScreen.entityVisible[i] = 127;
         } else {
            GameScreen.entityVisible[i] = 1;
         }
      }

      CharacterStats.queueSize = 0;
      DataFileManager.clearBytes(CharacterStats.queue, 20);
      GameScreen.activeTask = null;
      GameScreen.chainTimeout = 0;
      int[] cursorPos = GameScreen.cursorPos;
      GameScreen.cursorPos[1] = 0;
      cursorPos[0] = 0;
      HeroController.loadPaletteBlock(0);
      HeroController.loadAltPalette(0);
      HeroController.loadSpriteSheet("255_body0.bm", 0);
      HeroController.loadSpriteSheet("255_head0.bm", 0);
      // The reset happens before the save, so the stored player state is the default.
      GameScreen.playerState.reset();
      GameScreen.playerState.save();
   }

   /**
    * Unlisted menu types still draw, with kind, index and type all 0.
    */
   private void drawSelectionBox(int x, int y) {
      int kind = 0;
      int index = 0;
      int type = 0;
      switch(this.menuType) {
      case 1:
         type = 1;
         kind = CharacterStats.reserveSkills[this.selectedIndex].kind;
         index = CharacterStats.reserveSkills[this.selectedIndex].index;
         break;
      case 2:
      case 20:
      case 22:
         type = 1;
         kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
         index = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
         break;
      case 3:
         type = 3;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 4:
         type = 2;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 14: {
         type = 1;
         // selectedIndex % 24 + 24 keeps the lookup within 24..47. For example, 50 maps to 26.
         int skill = Item2.lookup[this.selectedIndex % 24 + 24];
         kind = CharacterStats.ownedSkills[0][skill].kind;
         index = CharacterStats.ownedSkills[0][skill].index;
         break;
      }
      case 21:
         type = 1;
         kind = GameScreen.bmpItems[GameScreen.mapId].items[this.selectedIndex].kind;
         index = GameScreen.bmpItems[GameScreen.mapId].items[this.selectedIndex].index;
         break;
      case 23:
         type = 1;
         kind = CharacterStats.skillBank[0][this.selectedIndex].kind;
         index = CharacterStats.skillBank[0][this.selectedIndex].index;
         break;
      default:
         break;
      }

      // The first tooltip gets index 0 and flag true, the second the selected index and flag
      // false, 2 px right and 22 px lower.
      this.drawTooltip(kind, index, x - 74, y - 67, 0, type, true);
      this.drawTooltip(kind, index, x - 72, y - 45, this.selectedIndex, type, false);
   }

   static void loadBattleData() {
      CharacterStats.activeSkillCount = 0;
      SoundManager.stopAll();
      SoundManager2.pendingSound = -1;
      SoundManager2.trackDelay = -1;
      SoundManager2.vibrateTimer = -1;

      for(int i = 0; i < 6; ++i) {
         DataFileManager.clearInts(GameScreen.buffTimers[i], 8);
      }

      GameScreen.flashTimer = 0;
      GameScreen.playerState.reset();
      PlayerState state = GameScreen.playerState;
      byte[] data = DataFileManager.readDataFile(2);
      // A missing file or a first byte of 0 or less leaves the freshly reset state in place. That
      // same first byte is also read as attackMode.
      if(data != null && data[0] > 0) {
         state.attackMode = DataFileManager.readByteAsShort(data, 0);
         state.mainState = DataFileManager.readByteAsShort(data, 1);
         state.sequenceIndex = DataFileManager.readByteAsShort(data, 2);
         state.subState = DataFileManager.readByteAsShort(data, 3);
         state.phase = DataFileManager.readByteAsShort(data, 4);
         state.dataId = DataFileManager.readByteAsShort(data, 5);
         state.paletteId = DataFileManager.readByteAsShort(data, 6);

         int pos = 7;
         for(int i = 0; i < 4; ++i) {
            state.rates[i] = DataFileManager.readByteAsShort(data, pos);
            pos++;
         }

         // Save layout after the 11 leading bytes: the stat values start at byte 11, then four
         // 12-byte slots, each holding first, second and third as 4-byte ints. If the stat values
         // end at byte 31, slot 0 covers bytes 31 to 42 and slot 1 starts at 43.
         int offset = DataFileManager.readInts(state.statValues, data, 11);

         for(int i = 0; i < 4; ++i) {
            state.slots[i].first = DataFileManager.readIntLE(data, offset);
            offset += 4;
            state.slots[i].second = DataFileManager.readIntLE(data, offset);
            state.slots[i].third = DataFileManager.readIntLE(data, offset + 4);
            offset += 8;
         }
      }

      byte[] settings = GameScreen.configBytes;
      DataFileManager.clearCache();
      if(GameScreen.debugMode) {
         DataFileManager.initDefaultState();
      }

      // Both -1 (written by resetGameState) and 0 load stage 1, which starts fresh. Any other
      // stage restores the saved game state instead.
      byte stage;
      if(GameScreen.configBytes[10] == -1) {
         stage = 1;
      } else {
         stage = GameScreen.configBytes[10];
      }

      if(stage == 0) {
         stage = 1;
      }

      GameScreen.loadStage(stage);
      CharacterStats.queueSize = 0;
      DataFileManager.clearBytes(CharacterStats.queue, 20);
      if(stage == 1) {
         GameScreen.player.actionState = 1;
         HeroController.loadArmSprite(0);
         GameScreen.player.setAction(25);
      } else if(stage != 1) {
         DataFileManager.loadGameState(false);
         GameScreen.updateLayerObjects();
         if(GameScreen.currentEvent == 25 && GameScreen.player.angle < 360) {
            short flag = GameScreen.backgroundFlag;
            GameScreen.setTileFlags(GameScreen.animGroups[flag][2].x, GameScreen.animGroups[flag][2].y, 20);
            Mob mob = GameScreen.animGroups[flag][2];
            // The frame is restarted only when the animation changes, so an animation 4 already
            // playing is not reset.
            if(mob.animId != 4) {
               mob.animId = 4;
               mob.frame = 0;
            }
         }

         if(CharacterStats.reserveSkills[1].count > 0) {
            // Gives 1 to 3 from the reserve skill index. For example, 85 % 60 = 25, 25 / 20 = 1,
            // giving 2. With no reserve skill it falls back to configBytes[9], which
            // resetGameState sets to 1.
            GameScreen.player.actionState = CharacterStats.reserveSkills[1].index % 60 / 20 + 1;
         } else {
            GameScreen.player.actionState = GameScreen.configBytes[9];
         }

         int reserveKind = CharacterStats.reserveSkills[1].kind;
         HeroController.loadArmSprite(CharacterStats.reserveSkills[1].index);
      }

      GameScreen.refreshActors();
      GameScreen.player.playAnimation(GameScreen.player.animFrame, 55);
      if(GameScreen.debugMode) {
         DataFileManager.loadPlayerState();
         CharacterStats.queueSize = 0;

         // Each row is scanned left to right and stops at its first unoccupied cell. Only type 1
         // cells are queued, and itemId is cast to a byte.
         for(int row = 0; row < 4; ++row) {
            for(int column = 0; column < 10 && CharacterStats.cells[row][column].occupied; ++column) {
               if(CharacterStats.cells[row][column].type == 1) {
                  CharacterStats.queue[CharacterStats.queueSize++] = (byte)CharacterStats.cells[row][column].itemId;
               }
            }
         }
      }

      if(GameScreen.inventory.bars[0].amount > GameScreen.inventory.maxFirst()) {
         GameScreen.inventory.bars[0].amount = GameScreen.inventory.maxFirst();
      }

      if(GameScreen.inventory.bars[1].amount > GameScreen.inventory.maxSecond()) {
         GameScreen.inventory.bars[1].amount = GameScreen.inventory.maxSecond();
      }

      // Clamping runs first. Event 1 then refills both bars to their maxima.
      if(GameScreen.currentEvent == 1) {
         GameScreen.inventory.bars[0].amount = GameScreen.inventory.maxFirst();
         GameScreen.inventory.bars[1].amount = GameScreen.inventory.maxSecond();
      }

      DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
      Item2.refreshItems();
      if(GameScreen.player.actionState > 0) {
         if(GameScreen.music != null) {
            GameScreen.music.release();
            GameScreen.music = null;
         }

         // The previous music is released before the new one is loaded, so only one is held.
         // actionState 2 loads "skill_name1".
         GameScreen.music = GameScreen.loadMapData("skill_name" + (GameScreen.player.actionState - 1));
      }

      // The script id is always odd. For randomInt results 0 to 3 it is 103, 105, 107 or 109.
      GameScreen.startScript((DataFileManager.randomInt(4) << 1) + 103, 0);
   }

   /**
    * This uses the same menuType lookup as drawSelectionBox, so both switches must change
    * together.
    */
   private void drawSelectionBox2(int x, int y) {
      int kind = 0;
      int index = 0;
      int type = 0;
      switch(this.menuType) {
      case 1:
         type = 1;
         kind = CharacterStats.reserveSkills[this.selectedIndex].kind;
         index = CharacterStats.reserveSkills[this.selectedIndex].index;
         break;
      case 2:
      case 20:
      case 22:
         type = 1;
         kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
         index = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
         break;
      case 3:
         type = 3;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 4:
         type = 2;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 14: {
         type = 1;
         int skill = Item2.lookup[this.selectedIndex % 24 + 24];
         kind = CharacterStats.ownedSkills[0][skill].kind;
         index = CharacterStats.ownedSkills[0][skill].index;
         break;
      }
      case 21:
         type = 1;
         kind = GameScreen.bmpItems[GameScreen.mapId].items[this.selectedIndex].kind;
         index = GameScreen.bmpItems[GameScreen.mapId].items[this.selectedIndex].index;
         break;
      case 23:
         type = 1;
         kind = CharacterStats.skillBank[0][this.selectedIndex].kind;
         index = CharacterStats.skillBank[0][this.selectedIndex].index;
         break;
      default:
         break;
      }

      this.appendItemText(kind, index, x + 85, y, 0, type, true);
      this.appendItemText(kind, index, x, y + 42, this.selectedIndex, type, false);
   }

   static void updateBattlers() {
      GameScreen.enemyCount = 0;
      GameScreen.activeCount2 = 0;

      // Active counts are zeroed before the first firstEntityIndex active layers are drawn.
      for(int i = 0; i < GameScreen.firstEntityIndex; ++i) {
         GameScreen screen = GameScreen.instance;
         GameScreen.drawLayer(GameScreen.activeIds[i]);
      }

      // bounce the camera between its limits
      if((GameScreen.cameraX2 += GameScreen.scrollSteps[0]) < GameScreen.minCameraX) {
         // The camera is clamped onto the limit and the step sign flipped. The short cast keeps
         // scrollSteps' element type.
         GameScreen.cameraX2 = GameScreen.minCameraX;
         GameScreen.scrollSteps[0] = (short)(-GameScreen.scrollSteps[0]);
      } else if(GameScreen.cameraX2 > GameScreen.maxCameraX) {
         GameScreen.cameraX2 = GameScreen.maxCameraX;
         GameScreen.scrollSteps[0] = (short)(-GameScreen.scrollSteps[0]);
      }

   }

   static void clearState() {
   }

   private void handleMenuInput() {
      int currentFrame = this.frame;
      switch(this.frame) {
      case 2: {
         if(GameEngine.isActorReleasing(105)) {
            // (slot + 1) & 1 toggles slot between 0 and 1. Both keys toggle the same way.
            this.slot = this.slot + 1 & 1;
            this.count = 0;
            this.loadActionRow(49);
         } else if(GameEngine.isActorReleasing(106)) {
            this.slot = this.slot + 1 & 1;
            this.count = 0;
            this.loadActionRow(49);
         }

         boolean picked;
         if(GameEngine.isActorReleasing(89)) {
            this.count = 0;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(90)) {
            this.count = 1;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(91)) {
            this.count = 2;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(92)) {
            this.count = 3;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(93)) {
            this.count = 4;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(94)) {
            this.count = 5;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(95)) {
            this.count = 6;
            GameEngine.switchScreen(25);
            picked = true;
         } else {
            picked = false;
         }

         // Two pages of seven entries map to dialog ids 0 to 13 and frames 11 to 24. For example,
         // slot 1 with count 3 gives id 10 and frame 21. Page 1, entry 6 instead goes to frame 29
         // with label 446.
         if(picked) {
            if(this.slot == 1 && this.count == 6) {
               this.frame = 29;
               this.dialogId = GameScreen.readSequenceStep(this.labels[446], this.background, 155, 126, this.frameTable[this.frame][2]);
            } else {
               this.dialogId = this.count + this.slot * 7;
               this.frame = this.dialogId + 11;
               this.dialogId = GameScreen.readSequenceStep(this.labels[this.frameTable[this.frame][3]], this.background, 152, 126, this.frameTable[this.frame][2]);
            }

            // The page is kept in fill before slot is reset to 0.
            this.fill = this.slot;
            this.slot = 0;
            if(GameScreen.configBytes[0] == 0) {
               SoundManager2.queueSound(26);
            }
         }
         break;
      }
      case 3:
         if(GameEngine.isActorReleasing(96)) {
            this.count = 0;
            GameScreen.configBytes[0] = 0;
            SoundManager.stopBgm();
         } else if(GameEngine.isActorReleasing(97)) {
            this.count = 0;
            // The track is restarted only when music was off, so repeated presses do not restart
            // it.
            if(GameScreen.configBytes[0] == 0) {
               GameScreen.configBytes[0] = 1;
               SoundManager2.playTrack(SoundManager2.currentTrack);
            }
         } else if(GameEngine.isActorReleasing(98)) {
            this.count = 1;
            GameScreen.configBytes[1] = 0;
            SoundManager.stopSfx();
         } else if(GameEngine.isActorReleasing(99)) {
            this.count = 1;
            if(GameScreen.configBytes[1] == 0) {
               GameScreen.configBytes[1] = 1;
               SoundManager2.playSound(5);
            }
         } else if(GameEngine.isActorReleasing(100)) {
            this.count = 3;
            GameScreen.configBytes[3] = 0;
         } else if(GameEngine.isActorReleasing(101)) {
            this.count = 3;
            GameScreen.configBytes[3] = 1;
            if(GameScreen.configBytes[3] != 0) {
               ((Vibrator)MainActivity.instance.getSystemService("vibrator")).vibrate(200L);
            }
         } else if(GameEngine.isActorReleasing(102)) {
            this.count = 2;
            // The level moves up or down depending on which side of dialogLeft the selection lies,
            // clamped to 1..4. When the two are equal the level is unchanged, but the volume is
            // still reapplied.
            if(GameScreen.selectedRegion.value > GameScreen.dialogLeft) {
               GameScreen.configBytes[2]++;
               if(GameScreen.configBytes[2] > 4) {
                  GameScreen.configBytes[2] = 4;
               }
            } else if(GameScreen.selectedRegion.value < GameScreen.dialogLeft) {
               GameScreen.configBytes[2]--;
               if(GameScreen.configBytes[2] <= 0) {
                  GameScreen.configBytes[2] = 1;
               }
            }

            // The volume is level times 25, so 25 to 100; level 3 gives 75. The same value is also
            // stored in SoundManager2.soundEnabled.
            SoundManager.setBgmVolume(SoundManager2.soundEnabled = GameScreen.configBytes[2] * 25);
            SoundManager.setSfxVolume(SoundManager2.soundEnabled);
         }
         break;
      case 4:
         // Only this frame sets dirty2 before going to frame 7. Frame 7 reads dirty2 to choose
         // between quitting the game and returning to frame 0.
         if(GameEngine.isActorReleasing(103)) {
            this.dirty2 = true;
            this.frame = 7;
            this.slot = 0;
            this.count = 0;
         } else if(GameEngine.isActorReleasing(104)) {
            this.mode = 0;
            this.count = 0;
            this.frame = 0;
            this.slot = 0;
            GameEngine.switchScreen(16);
         }
         break;
      case 5:
         if(GameEngine.isActorReleasing(103)) {
            this.frame = 7;
            this.slot = 0;
            this.count = 0;
         } else if(GameEngine.isActorReleasing(104)) {
            this.mode = 0;
            this.count = 0;
            this.frame = 0;
            this.slot = 0;
            GameEngine.switchScreen(16);
         }
         break;
      case 6:
         if(GameEngine.isActorReleasing(103)) {
            DataFileManager.saveMainState();
            this.frame = 26;
            this.slot = 0;
            this.count = 0;
            GameEngine.switchScreen(27);
         } else if(GameEngine.isActorReleasing(104)) {
            this.mode = 0;
            this.count = 0;
            this.frame = 0;
            this.slot = 0;
            GameEngine.switchScreen(16);
         }
         break;
      case 7:
         // Key 103 saves before sound stops and key 104 skips saving. With dirty2 set, message 9
         // is sent before resources are unloaded. Without it, message 1 is sent and the menu
         // returns to frame 0.
         if(GameEngine.isActorReleasing(103) || GameEngine.isActorReleasing(104)) {
            if(this.dirty2) {
               MainActivity.instance.handler.sendEmptyMessage(9);
            }

            if(GameEngine.isActorReleasing(103)) {
               DataFileManager.saveMainState();
            }

            SoundManager2.trackDelay = -1;
            SoundManager.stopAll();
            this.count = 0;
            if(this.dirty2) {
               GameScreen.unloadResources();
               MainActivity.setAlive(false);
               MainActivity.instance.exitGame();
            } else {
               this.frame = 0;
               this.slot = 0;
               MainActivity.setAlive(false);
               MainActivity.instance.handler.sendEmptyMessage(1);
            }
         }
         break;
      case 11:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 29:
         // On the dialog frames this key toggles slot between 0 and 1.
         if(GameEngine.isKeyReleased(786512)) {
            this.slot = this.slot + 1 & 1;
         }
         break;
      case 26:
         if(GameEngine.isActorReleasing(103)) {
            this.mode = 0;
            this.frame = 0;
            this.slot = 0;
            this.count = 0;
            // Stats are restored before leaving for screen 16.
            this.restoreStats();
            GameEngine.switchScreen(16);
         }
         break;
      default:
         break;
      }
   }

   private void handleCursorInput() {
      // Mode 211 is a three-entry list whose cursor wraps, so count stays in 0..2.
      if(this.mode == 211) {
         if(GameEngine.isKeyReleased(65540)) {
            --this.count;
            if(this.count < 0) {
               this.count = 2;
            }
         } else if(GameEngine.isKeyReleased(131328)) {
            ++this.count;
            if(this.count > 2) {
               this.count = 0;
            }
         } else if(GameEngine.isKeyReleased(32768)) {
            this.mode = 1;
            this.fill = 0;
            this.count = 0;
            this.restoreStats();
         } else if(GameEngine.isKeyReleased(1048608)) {
            // Confirming enters mode 212, 213 or 214. For entries 0 and 1 the checked skill index
            // is 47 or 45. When all three owned rows hold that index, fill becomes 255, which
            // blocks toggling and makes confirm return to 211.
            this.mode = this.count + 212;
            this.fill = 0;
            if(this.count < 2) {
               int skillIndex = 47 - (this.count << 1);
               if(CharacterStats.ownedSkills[0][skillIndex].count != 0 && CharacterStats.ownedSkills[1][skillIndex].count != 0 && CharacterStats.ownedSkills[2][skillIndex].count != 0) {
                  this.fill = 255;
               }
            }
         }
      } else if(this.mode <= 214) {
         if(GameEngine.isKeyReleased(786512)) {
            if(this.fill < 240) {
               this.fill = this.fill + 1 & 1;
            }
         } else if(GameEngine.isKeyReleased(32768)) {
            this.mode = 211;
            this.fill = 0;
         } else if(GameEngine.isKeyReleased(1048608)) {
            if(this.fill == 0) {
               int startX = this.originX - 20;
               int startY = this.originY + 46;
               this.animState[0] = startX;
               this.animState[1] = startY;
               this.animState[2] = 0;
               this.animState[3] = -1;
               this.animState[4] = 0;
               ByteCursor cursor = GameScreen.menuCursor;
               // choice = mode - 212, so 0..2. Backing out of mode 215 rebuilds the mode from it.
               GameScreen.menuCursor.choice = this.mode - 212;
               ByteCursor sameCursor = GameScreen.menuCursor;
               this.mode = 215;
            } else {
               this.mode = 211;
            }
         }
      } else if(this.mode == 215) {
         if(GameEngine.isKeyReleased(32768)) {
            if(GameScreen.menuCursor.stage < 5) {
               ByteCursor pending = GameScreen.menuCursor;
            }

            ByteCursor cursor = GameScreen.menuCursor;
            this.mode = GameScreen.menuCursor.choice + 212;
            this.fill = 0;
         } else {
            if(GameScreen.menuCursor.stage != 5) {
               ByteCursor pending = GameScreen.menuCursor;
            }

            // At stage 5 the mode becomes 216. The item is used only for choices 0 and 1. The
            // owned count is always decremented, and the entry is removed only when it reaches
            // exactly 0. The state is then saved.
            if(GameScreen.menuCursor.stage == 5) {
               this.mode = 216;
               if(GameScreen.menuCursor.source.values[0] == 0) {
                  if(GameScreen.menuCursor.choice < 2) {
                     Item2.useItem(GameScreen.menuCursor.choice);
                  }

                  // The pre-decrement changes the stored count even when the entry is not removed.
                  if(--CharacterStats.ownedSkills[1][this.selectedIndex].count == 0) {
                     Item2.removeItem(1, this.selectedIndex);
                  }

                  DataFileManager.saveMainState();
               }
            }
         }
      } else if((this.mode == 216 || this.mode == 217) && GameEngine.isKeyReleased(32768)) {
         this.mode = 1;
         this.fill = 0;
         this.count = 0;
         this.restoreStats();
      }

   }

   /**
    * Returns false once a follow-up screen (47 or 48) has been switched to. Returns true when the
    * selection was rejected or its kind is not 0, 1 or 3.
    */
   private boolean trySelectItem() {
      boolean result = true;
      Item2[] etcItems = GameScreen.etcItems;
      DataFileManager.copyItemSlot(CharacterStats.statPanels[1], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
      CharacterStats.statPanels[1].slot = (short)this.selectedIndex;
      int minValue;
      int needed;
      // Kind 0 needs group (index mod 60) / 20 to equal panel 0's index minus 12. For example,
      // index 75 gives 15, group 0, which matches panel index 12.
      if(CharacterStats.statPanels[1].kind == 0) {
         int itemIndex = CharacterStats.statPanels[1].index;
         int group;
         if(itemIndex < 60) {
            group = itemIndex / 20;
         } else {
            itemIndex -= 60;
            group = itemIndex / 20;
         }

         if(CharacterStats.statPanels[0].index - 12 == group) {
            minValue = GameScreen.armorItems[CharacterStats.statPanels[1].index].value;
            needed = 0;
         } else {
            GameScreen.subState2 = 8;
            minValue = 0;
            needed = 0;
         }
      } else if(CharacterStats.statPanels[1].kind == 1) {
         int target = CharacterStats.statPanels[0].index - 15;
         needed = CharacterStats.statPanels[1].index % 7;
         // Kind 1 pairs target with index % 7 as follows: 0 with 6, 1 with 1 or 2, 2 with 5, 3
         // with 0, and 4 with 3 or 4.
         if(target == 0 && needed == 6 || target == 1 && (needed == 1 || needed == 2) || target == 2 && needed == 5 || target == 3 && needed == 0
               || target == 4 && (needed == 3 || needed == 4)) {
            minValue = GameScreen.shieldItems[CharacterStats.statPanels[1].index].value;
         } else {
            GameScreen.subState2 = 8;
            minValue = 0;
         }
      } else {
         // Any other kind only plays sound 21 and returns true, leaving panel 1 filled.
         if(CharacterStats.statPanels[1].kind != 3) {
            SoundManager2.queueSound(21);
            return result;
         }

         if(CharacterStats.statPanels[0].index == 20) {
            minValue = GameScreen.stoneItems[CharacterStats.statPanels[1].index].value;
            needed = 0;
         } else {
            GameScreen.subState2 = 8;
            minValue = 0;
            needed = 0;
         }
      }

      // This tests the shared GameScreen.subState2, which this method only ever sets to 8 and
      // never clears.
      if(GameScreen.subState2 == 8) {
         CharacterStats.statPanels[1].clear();
         GameScreen.showMessage(145, false);
         SoundManager2.queueSound(21);
      } else {
         if(!CharacterStats.statPanels[1].isFull()) {
            Item2.table[41] = Item2.table[this.selectedIndex % 24];
            this.mode = 2;
            this.count = 0;
            this.slot = 0;
            this.frame = 2;
            this.loadActionRow(this.frame + 52);
            // Material count required: 5 for kind 0; 1 for kind 1 with index 0 or 5, otherwise 3;
            // 1 for kind 3.
            if(CharacterStats.statPanels[1].kind == 0) {
               needed = 5;
            } else if(CharacterStats.statPanels[1].kind == 1) {
               if(CharacterStats.statPanels[1].index != 0 && CharacterStats.statPanels[1].index != 5) {
                  needed = 3;
               } else {
                  needed = 1;
               }
            } else if(CharacterStats.statPanels[1].kind == 3) {
               needed = 1;
            }

            // 255 marks that no fitting item was found
            int best = 255;

            // Looks for kind 11 with index below 12 whose value is at least minValue or exactly
            // 200, and takes the lowest value; on a tie the earliest entry wins. An entry with
            // count 0 ends the search, because needed is at least 1 here.
            for(int slotIndex = 0; slotIndex < 48; ++slotIndex) {
               int etcIndex = CharacterStats.ownedSkills[2][slotIndex].index;
               if(CharacterStats.ownedSkills[2][slotIndex].count >= needed) {
                  if(CharacterStats.ownedSkills[2][slotIndex].kind == 11 && etcIndex < 12 && (minValue <= etcItems[etcIndex].value || etcItems[etcIndex].value == 200)) {
                     if(best == 255) {
                        best = slotIndex;
                     } else if(etcItems[CharacterStats.ownedSkills[2][slotIndex].index].value < etcItems[CharacterStats.ownedSkills[2][best].index].value) {
                        best = slotIndex;
                     }
                  }
               } else if(CharacterStats.ownedSkills[2][slotIndex].count == 0) {
                  break;
               }
            }

            if(best == 255) {
               this.frame = 7;
               GameEngine.switchScreen(48);
            } else {
               CharacterStats.statPanels[2].kind = CharacterStats.ownedSkills[2][best].kind;
               CharacterStats.statPanels[2].index = CharacterStats.ownedSkills[2][best].index;
               // Masking with 255 leaves these values unchanged, since needed is at most 5 and
               // best at most 47.
               CharacterStats.statPanels[2].count = (short)(needed & 255);
               CharacterStats.statPanels[2].slot = (short)(best & 255);
               Item2.table[42] = Item2.findItem(11, CharacterStats.statPanels[2].index);
               Item2.table[43] = Item2.table[41];
               this.frame = 3;
               this.loadActionRow(this.frame + 52);
               GameEngine.switchScreen(47);
            }

            return false;
         }

         CharacterStats.statPanels[1].clear();
         GameScreen.showMessage(140, false);
         SoundManager2.queueSound(21);
      }

      return result;
   }
}
