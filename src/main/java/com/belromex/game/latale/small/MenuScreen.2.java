package com.belromex.game.latale.small;

/**
 * Menu state for the description panel. renderDescription builds its text in
 * GameScreen.currentText2, draws it, and records how many extra pages the text needs in pageCount.
 */
public final class MenuScreen {
   public static BitmapImage2 headerFont;
   public static BitmapImage2 footerFont;
   /**
    * Anchor passed to every text draw in renderDescription.
    */
   private static int ANCHOR_START = 0;
   private static int anchorHCenterTop = 17;
   boolean actionDone;
   boolean hasCostInfo;
   int hoverIndex;
   int keyMask;
   int bodyIndex;
   int partIndex;
   boolean needsRedraw;
   private int lastDrawnRow;
   int mode;
   int phase;
   int cursor;
   int slot;
   int cursor2;
   /**
    * In the detail view, the page being shown. Each step moves the text up 108 pixels and moves
    * the scroll marker.
    */
   int index;
   int page;
   int originX;
   int originY;
   int[] animState;
   boolean active = false;
   public String version = "SKT_1.0.012(0520_000)";
   private boolean active2 = true;
   private boolean showHint = false;
   SpriteSet bodySprite;
   String[] labels2;
   SpriteSet background;
   int spriteIndex;
   RenderCache layout;
   /**
    * x position of the scroll marker in the detail view.
    */
   int frames2;
   /**
    * Top of the scroll marker's track. The marker moves up to 63 pixels below it.
    */
   int scrollBarY;
   /**
    * Set by each renderDescription call. Zero means the detail text is neither scrolled nor given
    * a scroll marker.
    */
   int pageCount;
   int[] blockImages;

   // Builds the title (brief) or the detail text of an item, skill or quest and draws it.
   private void renderDescription(int category, int itemIndex, int x, int y, int slotIndex, int source, boolean brief) {
      String[] labels = this.labels2;
      // Start of each skill category inside skillAItems. For example, category 2 with itemIndex 3
      // reads skillAItems[15]. Category 0 uses bankSlots instead, so its offset only matters in
      // the prerequisite line.
      int[] skillOffsets = new int[]{0, 0, 12, 20};
      boolean fromEquipped = false;
      int cursorIndex = this.cursor;
      // In mode 14, the cursor is mapped through the second half of slotOrder. Both the grade slot
      // and the option slot then refer to the same entry. For example, cursor 25 reads
      // slotOrder[25].
      if(this.mode == 14) {
         slotIndex = Item2.slotOrder[cursorIndex % 24 + 24];
         cursorIndex = slotIndex;
      }

      // Source 0 is an equipped slot: resolve it to the item it holds.
      if(source == 0) {
         // An empty slot draws nothing and leaves currentText2 and pageCount as they were.
         if(PlayerStats.equipped[category].value == 0) {
            return;
         }

         // An equipped slot is shown as an item, so the source becomes 1 and the item table lookup
         // below runs. The itemIndex argument is replaced by the stored itemId.
         source = 1;
         fromEquipped = true;
         itemIndex = PlayerStats.equipped[category].itemId;
         // Maps an equipment slot to the table the item lives in. Slots 1 and 4 use table 0
         // (armItems), slot 3 uses table 3 (questTable), and slots 0, 2, 5, 6 and 7 use table 1
         // (shieldItems). Any other value passes through unchanged.
         if(category == 0) {
            category = 1;
         } else if(category != 1 && category != 4) {
            if(category == 2) {
               category = 1;
            } else if(category == 3) {
               category = 3;
            } else if(category == 5) {
               category = 1;
            } else if(category == 6) {
               category = 1;
            } else if(category == 7) {
               category = 1;
            }
         } else {
            category = 0;
         }
      }

      // The mode checks come first, so mode 1 and mode 23 pick their arrays even for an equipped
      // item. Options are read at cursorIndex and the grade at slotIndex, so these can name
      // different entries outside mode 14.
      Item2[] items;
      if(this.mode == 1) {
         items = PlayerStats.equipment;
      } else if(this.mode == 23) {
         items = PlayerStats.storage;
      } else if(fromEquipped) {
         items = PlayerStats.equipment;
      } else {
         items = PlayerStats.inventory;
      }

      if(source == 1) {
         if(category == 0) {
            Item2 item = GameScreen.armItems[itemIndex];
            if(brief) {
               int optionCount;
               // Under actionCode 51 the slot's options and grade are not read for the title.
               if(GameScreen.actionCode != 51) {
                  optionCount = 0;

                  // Counts the non-zero options, capped at 4, to pick the name prefix labels[249]
                  // to labels[252]. With no options there is no prefix, so labels[248] is never
                  // used. Six options give labels[252].
                  for(int option = 0; option < 15; ++option) {
                     if(items[cursorIndex].options[option] != 0 && ++optionCount > 4) {
                        optionCount = 4;
                     }
                  }
               } else {
                  optionCount = 0;
               }

               if(optionCount > 0) {
                  GameScreen.currentText2 = GameDataFiles.startText(labels[248 + optionCount], 0);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.name);
               } else {
                  GameScreen.currentText2 = GameDataFiles.startText(item.name, 0);
               }

               // Arm items add the level bracket to the title only when they have a description.
               // Shields and quest items always add it.
               if(item.description != null) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[166]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[59]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.requiredLevel);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[167]);
               }
            } else if(item.description != null) {
               GameScreen.currentText2 = GameDataFiles.startText(item.description, 0);
            } else if(itemIndex < 70) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[401]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[405]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[1]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[406]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[2]);
            } else if(itemIndex < 80) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[409]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[5]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[410]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[6]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
            } else if(itemIndex < 90) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[402]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[411]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[0]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
            } else if(itemIndex < 100) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[411]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[0]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
            } else if(itemIndex < 110) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[403]);
            } else {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[404]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[407]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[3]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[408]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.armItems[itemIndex].stats[4]);
            }

            if(!brief) {
               // The separator is added only if the text so far is non-empty.
               if(GameScreen.currentText2.length() != 0) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               }

               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[60]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.minPower);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[24]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.maxPower);
               if(GameScreen.actionCode != 51) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[86]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, items[slotIndex].grade);
               }

               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[87]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.requiredLevel);
               // The option list is left out only when actionCode is 51 and phase is 5 at the same
               // time.
               if(GameScreen.actionCode != 51 || this.phase != 5) {
                  int shown = 0;

                  for(int option = 0; option < 15; ++option) {
                     int optionLevel = items[cursorIndex].options[option];
                     if(optionLevel != 0) {
                        ++shown;
                        if(shown == 1) {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        } else {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        }

                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[option + 297]);
                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[option + 91]);
                        // optionLevel counts from 1, and 0 means the option is absent. Level n
                        // reads optionValues[n - 1].
                        int amount = GameScreen.bagSlots[option].optionValues[optionLevel - 1];
                        // The first four options are stored in whole units, the rest in tenths.
                        if(option < 4) {
                           amount *= 10;
                        }

                        // Worked example: amount 37 on option 5 prints 3, then labels[12], then 7.
                        // Amount 12 on option 2 becomes 120 and prints 12, with no fractional part
                        // because the remainder is 0.
                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, amount / 10);
                        int fraction = amount % 10;
                        if(fraction != 0) {
                           GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[12]);
                           GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, fraction);
                        }

                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
                     }
                  }
               }
            }
         } else if(category == 1) {
            Item2 item = GameScreen.shieldItems[itemIndex];
            if(brief) {
               int optionCount;
               if(GameScreen.actionCode != 51) {
                  optionCount = 0;

                  for(int option = 0; option < 15; ++option) {
                     if(items[cursorIndex].options[option] != 0 && ++optionCount > 4) {
                        optionCount = 4;
                     }
                  }
               } else {
                  optionCount = 0;
               }

               if(optionCount > 0) {
                  GameScreen.currentText2 = GameDataFiles.startText(labels[248 + optionCount], 0);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.name);
               } else {
                  GameScreen.currentText2 = GameDataFiles.startText(item.name, 0);
               }

               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[59]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.requiredLevel);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[167]);
            } else {
               GameScreen.currentText2 = GameDataFiles.startText(item.description, 0);
            }

            if(!brief) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[105]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.defense);
               if(GameScreen.actionCode != 51) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[86]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, items[slotIndex].grade);
               }

               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[87]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.requiredLevel);
               if(GameScreen.actionCode != 51 || this.phase != 5) {
                  int shown = 0;

                  for(int option = 0; option < 15; ++option) {
                     int optionLevel = items[cursorIndex].options[option];
                     if(optionLevel != 0) {
                        ++shown;
                        if(shown == 1) {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        } else {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        }

                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[option + 297]);
                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[option + 91]);
                        int amount = GameScreen.bagSlots[option].optionValues[optionLevel - 1];
                        if(option < 4) {
                           amount *= 10;
                        }

                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, amount / 10);
                        int fraction = amount % 10;
                        if(fraction != 0) {
                           GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[12]);
                           GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, fraction % 10);
                        }

                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
                     }
                  }
               }
            }
         } else if(category == 3) {
            Item2 item = GameScreen.questTable[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.startText(item.name, 0);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[59]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.requiredLevel);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[167]);
            } else {
               GameScreen.currentText2 = GameDataFiles.startText(item.description, 0);
            }

            if(!brief) {
               // Maps quest item options[0..5] to their label indices. Bonuses 2 to 5 also get
               // labels[63] after the number. For example, options[3] = 5 prints labels[94], 5,
               // labels[63].
               int[] bonusLabels = new int[]{95, 96, 91, 94, 93, 92};
               // The separator labels[85] is appended on both paths and again below. Under
               // actionCode 51 only the grade line is dropped.
               if(GameScreen.actionCode != 51) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[86]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, items[slotIndex].grade);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               } else {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               }

               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[87]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.requiredLevel);

               for(int bonus = 0; bonus < 6; ++bonus) {
                  int amount = item.options[bonus];
                  if(amount != 0) {
                     if(bonus == 0) {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                     } else {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                     }

                     GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[bonusLabels[bonus]]);
                     GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, amount);
                     if(bonus > 1) {
                        GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[63]);
                     }
                  }
               }
            }
         } else if(category == 4) {
            Item2 item = GameScreen.npcTable[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.startText(item.name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.startText(item.description, 0);
            }

            if(!brief) {
               // The separator appears only when there is at least one bonus line to follow.
               if(item.hpBonus != 0 || item.mpBonus != 0) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               }

               if(item.hpBonus != 0) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[301]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[95]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.hpBonus);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               }

               if(item.mpBonus != 0) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[302]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[96]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.mpBonus);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               }
            }
         } else if(category == 5) {
            Item2 item = GameScreen.foodItems[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.startText(item.name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.startText(item.description, 0);
            }

            if(!brief) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               // The effect label is labels[238 + effectType], so effectType must keep that index
               // inside the label table. Types above 1 get the labels[244] suffix. For example,
               // type 2 prints labels[240], the value, labels[244].
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[238 + item.effectType]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, item.effectValue);
               if(item.effectType > 1) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[244]);
               }
            }
         } else if(category == 10) {
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.startText(GameScreen.mopItems[itemIndex].name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.startText(GameScreen.mopItems[itemIndex].description, 0);
            }
         } else if(category == 11) {
            Item2 item = GameScreen.etcItems[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.startText(item.name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.startText(item.description, 0);
            }
         }
      } else if(source == 2) {
         if(brief) {
            if(category == 0) {
               GameScreen.currentText2 = GameDataFiles.startText(GameScreen.bankSlots[itemIndex].name, 0);
               // In phase 5, only the skill name is shown.
               if(this.phase != 5) {
                  int level = PlayerStats.skills[category][this.cursor].value;
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[166]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[87]);
                  int slotValue = computeSlotValue(category, itemIndex);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, slotValue);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[167]);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  // Bank skill titles name the preceding entry for indices above 2, except 3 and
                  // 6.
                  if(itemIndex > 2 && itemIndex != 3 && itemIndex != 6) {
                     GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[148]);
                     GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.bankSlots[itemIndex - 1].name);
                  }
               }
            } else {
               GameScreen.currentText2 = GameDataFiles.startText(GameScreen.skillAItems[skillOffsets[category] + itemIndex].name, 0);
               if(this.phase != 5) {
                  int level = PlayerStats.skills[category][this.cursor].value;
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[166]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[87]);
                  int slotValue = computeSlotValue(category, itemIndex);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, slotValue);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[167]);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  // Other skills come in groups of four. Every entry except the first of its group
                  // names the entry before it. For example, index 5 names skillAItems[offset + 4].
                  if((itemIndex & 3) != 0) {
                     GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[148]);
                     GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.skillAItems[itemIndex - 1 + skillOffsets[category]].name);
                  }
               }
            }
         } else if(category == 0) {
            GameScreen.currentText2 = GameDataFiles.startText(GameScreen.bankSlots[itemIndex].description, 0);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
            int type = GameScreen.bankSlots[itemIndex].skillType;
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[298 + type]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[204 + type]);
            int current;
            // Value 1 shows 0. Any higher value v reads options[v - 2]. For example, value 3 shows
            // options[1] and previews options[2].
            if(PlayerStats.skills[0][itemIndex].value == 1) {
               current = 0;
            } else {
               current = GameScreen.bankSlots[itemIndex].options[PlayerStats.skills[0][itemIndex].value - 2];
            }

            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, current);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
            // The preview appears while value is at most 10. With value 1 the check sees -1, so
            // the next amount is read from options[0].
            if(PlayerStats.skills[0][itemIndex].value - 2 < 9) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               int next = GameScreen.bankSlots[itemIndex].options[PlayerStats.skills[0][itemIndex].value - 2 + 1];
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.itemNames[68]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, next);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
            }

            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[287]);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[87]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[64]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[0]);
            int slotValue = computeSlotValue(category, itemIndex);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, slotValue);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.itemNames[65]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, 10);
            // Detail text names the preceding bank entry for indices above 2 that are not
            // multiples of 3. For example, 4 and 5 name it, but 6 does not.
            if(itemIndex > 2 && itemIndex % 3 != 0) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[236]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.bankSlots[itemIndex - 1 + skillOffsets[category]].name);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[167]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, 10);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[237]);
            }
         } else {
            // Skill value 1 and value 2 both read levelTable row 0. Value 1 still uses row 0 for
            // the first column and the duration, but shows 0 as the current amount and hides the
            // cost.
            int level;
            if(PlayerStats.skills[category][itemIndex].value == 1) {
               level = 0;
            } else {
               level = PlayerStats.skills[category][itemIndex].value - 2;
            }

            GameScreen.currentText2 = GameDataFiles.startText(GameScreen.skillAItems[skillOffsets[category] + itemIndex].description, 0);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[298]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[211]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.skillAItems[skillOffsets[category] + itemIndex].levelTable[level][0]);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[299]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[212]);
            int current;
            if(PlayerStats.skills[category][itemIndex].value == 1) {
               current = 0;
            } else {
               current = GameScreen.skillAItems[skillOffsets[category] + itemIndex].levelTable[level][1];
            }

            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, current);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
            int cost = GameScreen.skillAItems[skillOffsets[category] + itemIndex].levelTable[level][2];
            if(PlayerStats.skills[category][itemIndex].value != 1) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[58]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, cost);
            }

            // Preview of the next level.
            if(level < 4) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.itemNames[64]);
               int row;
               // Value 1 shows 0 now but previews row 0. Row -1 makes row + 1 land on
               // levelTable[0].
               if(PlayerStats.skills[category][itemIndex].value == 1) {
                  row = -1;
               } else {
                  // Only when level is at least 1 does the preview come from levelTable[level +
                  // 1]. For example, value 4 gives level 2 and reads row 3. The highest preview
                  // row is 4, reached at level 3, so every levelTable needs at least five rows.
                  row = level;
               }

               int nextValue = GameScreen.skillAItems[skillOffsets[category] + itemIndex].levelTable[row + 1][1];
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, nextValue);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[90]);
               int nextCost = GameScreen.skillAItems[skillOffsets[category] + itemIndex].levelTable[row + 1][2];
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[58]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, nextCost);
            }

            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[300]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[213]);
            int duration = GameScreen.skillAItems[skillOffsets[category] + itemIndex].levelTable[level][3];
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, duration);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[287]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[87]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[64]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[0]);
            int slotValue = computeSlotValue(category, itemIndex);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, slotValue);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.itemNames[65]);
            GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, 5);
            // Same group-of-four rule as the title. Index 0, 4, 8 and so on get no prerequisite
            // line.
            if(itemIndex % 4 != 0) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[236]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.skillAItems[itemIndex - 1 + skillOffsets[category]].name);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[167]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, 5);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[237]);
            }
         }
      } else if(source == 3) {
         BattleCell quest = PlayerStats.quests[category][itemIndex];
         Item2 questDef = GameScreen.itemDefs2[quest.questId];
         Item2 reward = questDef.rewardItem;
         if(brief) {
            GameScreen.currentText2 = GameDataFiles.startText(GameScreen.itemDefs2[quest.questId].name, 0);
         } else {
            GameScreen.currentText2 = GameDataFiles.startText(GameScreen.itemDefs2[quest.questId].description, 0);
            if(quest.goalType == 1) {
               // Quest target ids are stored one higher than the index itemLabel takes. debugText
               // serves as scratch for each piece appended.
               GameScreen.debugText = GameScreen.itemLabel(-1, null, quest.itemId - 1, quest.kind);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.debugText);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[64]);
               int table;
               // Kinds below 10 are counted in records table 1, all others in table 2.
               if(quest.kind < 10) {
                  table = 1;
               } else {
                  table = 2;
               }

               int record;
               int count = 0;

               // Linear search over the 48 records of the chosen table. quest.itemId is stored one
               // higher than the record's itemId.
               for(record = 0; record < 48; ++record) {
                  if(PlayerStats.records[table][record].kind == quest.kind && PlayerStats.records[table][record].itemId == quest.itemId - 1) {
                     // table is reused here to carry the found record value, so count and progress
                     // end up equal. When no record matches, the loop ends at 48 and both stay 0.
                     table = PlayerStats.records[table][record].value;
                     count = table;
                     break;
                  }
               }

               int progress;
               if(record == 48) {
                  progress = 0;
               } else {
                  progress = table;
               }

               GameScreen.debugText = "" + count;
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.debugText);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[69]);
               int goalValue = GameScreen.itemDefs2[quest.questId].goal.value;
               // The completion mark goes in front of the goal number once the counted progress
               // reaches the goal.
               if(progress >= goalValue) {
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[288]);
               }

               GameScreen.debugText = "" + goalValue;
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.debugText);
            } else if(quest.goalType != 2) {
               if(quest.goalType == 3) {
                  Item2 target = GameScreen.animTables[quest.itemId - 1];
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, target.name);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[64]);
                  // Shows goal minus quest.value. The completion mark is added when quest.value is
                  // 0.
                  GameScreen.debugText = "" + (GameScreen.itemDefs2[quest.questId].goal.value - quest.value);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.debugText);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[69]);
                  if(quest.value == 0) {
                     GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[288]);
                  }

                  GameScreen.debugText = "" + GameScreen.itemDefs2[quest.questId].goal.value;
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.debugText);
               } else {
                  int goalType = quest.goalType;
               }
            }

            // The reward block appears only if at least one of experience, money or reward item is
            // non-zero. The detail view therefore needs questDef.rewardItem to be non-null.
            if(questDef.rewardExp != 0 || questDef.rewardMoney != 0 || reward.value != 0) {
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[312]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[88]);
               if(questDef.rewardExp != 0) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[37]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, questDef.rewardExp);
               }

               if(questDef.rewardMoney != 0) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[38]);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, questDef.rewardMoney);
               }

               if(reward.value != 0) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, labels[39]);
                  // Reward item ids are stored one higher than the index itemLabel takes.
                  GameScreen.debugText = GameScreen.itemLabel(reward.kind, null, reward.itemId - 1, 0);
                  GameScreen.currentText2 = GameDataFiles.append(GameScreen.currentText2, GameScreen.debugText);
               }
            }
         }
      }

      if(brief) {
         // This test uses the remapped category, so it applies to any category 0 entry with index
         // 60 or more, whatever the source. The text moves down 3 pixels, and the sprite is drawn
         // 4 pixels left of x and 5 pixels above the original y.
         if(category == 0 && itemIndex >= 60) {
            y += 3;
            GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 110, 0, x - 4, y - 8);
         }

         // Titles wrap at 160 pixels wide. Detail text wraps at 140. Both use a 108-pixel page and
         // line step 16, and pageCount is recomputed on every call.
         this.pageCount = GameScreen.readStageSpaced(GameScreen.currentText2, this.blockImages, 160, 108, 16);
         GameScreen.drawTextScaled(GameScreen.currentText2, x, y, 14, ANCHOR_START, GameScreen.textColor, 0);
      } else {
         this.pageCount = GameScreen.readStageSpaced(GameScreen.currentText2, this.blockImages, 140, 108, 16);
         GameScreen.canvas.clipRect(x, y - 5, 140, 108);
         int textY = y;
         // Scroll the text by whole pages when it does not fit.
         if(this.pageCount != 0) {
            // Each page moves the text up one full 108-pixel view. For example, index 2 draws the
            // text 216 pixels above y.
            textY = y - this.index * 108;
         }

         GameScreen.drawTextScaled(GameScreen.currentText2, x, textY, 16, ANCHOR_START, GameScreen.textColor, 0);
         GameScreen.drawBackground();
         if(this.pageCount != 0) {
            int barY = this.scrollBarY;
            // Marker y = scrollBarY + index * 63 / pageCount, using integer division. For example,
            // index 2 of 3 pages gives 126 / 3 = 42. Because this is guarded by pageCount != 0, it
            // never divides by zero.
            int offset = this.index * 63;
            int pages = this.pageCount;
            GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 6, 0, this.frames2, barY + offset / pages);
         }
      }
   }

}
