package com.belromex.game.latale.large;

// Part 2 of 13 of the BattleMenu class. It covers the tooltip text for menu items.
// Used here, declared in other parts:
//   private static int computeOffset(int, int)
public final class BattleMenu {
    /**
     * Passed as the padding argument to every drawTextLine call here.
     */
    private static int padding = 0;
    /**
     * Start of each slot type's run in activeSkillItems, indexed by slotType 0 to 3.
     */
    private static final int[] SIDE_OFFSETS = {0, 0, 12, 20};

    int menuType;
    int mode;
    int selectedIndex;
    int count;
    int fill;
    int category;
    Texture[] entries;
    String[] labels;
    SpriteAtlas frameSet;
    int bgFrame;
    int originX;
    int originY;
    int dialogId;
    int[] background;

    /**
     * Builds the tooltip for one item or skill into GameCanvas.currentText2, then draws it.
     * Compact draws the name line in nameColor. The full view draws description and stats clipped
     * and paged in textColor. displayType 0 is a reserve slot, 1 an item, 2 a skill and 3 a cell.
     */
    private void drawTooltip(int slotType, int slotIndex, int x, int y,
            int itemRef, int displayType, boolean compact) {
        String[] strings = this.labels;
        int skillFlag = 0;
        // sf selects the stat source record in data. Menu 14 replaces both sf and itemRef through
        // indexMap, whose used range is 24 to 47. For example, selectedIndex 30 reads
        // indexMap[30].
        int sf = this.selectedIndex;
        if (this.menuType == 14) {
            itemRef = Item2.indexMap[24 + sf % 24];
            sf = itemRef;
        }
        // A reserve slot shows the item it holds, mapped to that item's category
        if (displayType == 0) {
            // An empty reserve (value 0) returns before any text is built or drawn, leaving
            // currentText2 as it was.
            if (PlayerData.reserveSkills[slotType].value == 0) {
                return;
            }
            skillFlag = 1;
            displayType = 1;
            slotIndex = PlayerData.reserveSkills[slotType].index;
            // Reserve categories are remapped. Reserve 1 and 4 go to armor (0), 3 stays stone (3),
            // and 0, 2, 5, 6 and 7 go to shield (1). Any other value passes through unchanged.
            if (slotType == 0) {
                slotType = 1;
            } else if (slotType != 1 && slotType != 4) {
                if (slotType == 2) {
                    slotType = 1;
                } else if (slotType == 3) {
                    slotType = 3;
                } else if (slotType != 5) {
                    if (slotType == 6) {
                        slotType = 1;
                    } else if (slotType == 7) {
                        slotType = 1;
                    }
                } else {
                    slotType = 1;
                }
            } else {
                slotType = 0;
            }
        }
        Item2[] data;
        // Menus 1 and 23 fix the stat source even for reserve slots; only otherwise does the
        // reserve flag select playerSkills over the archive.
        if (this.menuType == 1) {
            data = PlayerData.playerSkills;
        } else if (this.menuType == 23) {
            data = PlayerData.equipSlots;
        } else if (skillFlag != 0) {
            data = PlayerData.playerSkills;
        } else {
            data = PlayerData.archive;
        }
        int useIndex = 0;
        if (displayType == 1) {
            if (slotType == 0) {
                Item2 item = GameCanvas.armorItems[slotIndex];
                if (compact) {
                    if (GameCanvas.subState2 != 51) {
                        // Counts the item's non-zero option stats, capped at 4. The count picks a
                        // name prefix from strings[249] to strings[252]; two options pick
                        // strings[250]. With subState2 51 nothing is counted and the bare name is
                        // used.
                        for (int i = 0; i < 15; i++) {
                            // ++useIndex runs only for non-zero stats because && short-circuits.
                            if (data[sf].stats[i] != 0 && ++useIndex > 4) {
                                useIndex = 4;
                            }
                        }
                    }
                    if (useIndex > 0) {
                        useIndex += 248;
                        GameCanvas.currentText2 = TextUtil.substringFrom(strings[useIndex], 0);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.name);
                    } else {
                        GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                    }
                    // Compact armor adds the requirement between strings[166] and strings[167]
                    // only when a description exists.
                    if (item.description != null) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[166]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[59]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.requirement);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[167]);
                    }
                } else if (item.description != null) {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                } else if (slotIndex < 70) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[401]);
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[405]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[1]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[406]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[2]);
                } else if (slotIndex < 80) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[409]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[5]);
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[410]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[6]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                } else if (slotIndex < 90) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[402]);
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[411]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[0]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                } else if (slotIndex < 100) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[411]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[0]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                } else if (slotIndex < 110) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[403]);
                } else {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[404]);
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[407]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[3]);
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[408]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.attributes[4]);
                }
                if (!compact) {
                    // strings[85] is added only after non-empty text, so an empty armor text gets
                    // no leading separator.
                    if (GameCanvas.currentText2.length() != 0) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    }
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[60]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.attackMin);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[24]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.attackMax);
                    // The grade line reads data[itemRef], not data[sf]; under subState2 51 it is
                    // omitted.
                    if (GameCanvas.subState2 != 51) {
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[86]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, data[itemRef].grade);
                    }
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[87]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.requirement);
                    // Option lines are dropped only when subState2 is 51 and mode is 5 together.
                    if (GameCanvas.subState2 != 51 || this.mode != 5) {
                        int total = 0;
                        for (int i = 0; i < 15; i++) {
                            int val = data[sf].stats[i];
                            if (val != 0) {
                                // Every shown option starts on a new line.
                                if (total != 0) {
                                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                                } else {
                                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                                    total++;
                                }
                                // Option i takes its label pair from strings[297 + i] and
                                // strings[91 + i], for i from 0 to 14.
                                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[297 + i]);
                                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[91 + i]);
                                // A stat value is a 1-based level into that option's values table,
                                // so it must lie between 1 and the table's length. Zero means the
                                // option is absent and was skipped above.
                                int optVal = GameCanvas.optionItems[i].values[val - 1];
                                // Options 0 to 3 hold whole numbers and are scaled by 10 so every
                                // option prints through the same tenths path. An option value of
                                // 25 prints 2, strings[12], then 5; a first-four value of 3
                                // becomes 30 and prints just 3.
                                if (i < 4) {
                                    optVal *= 10;
                                }
                                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, optVal / 10);
                                if (optVal % 10 != 0) {
                                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[12]);
                                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, optVal % 10);
                                }
                                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                            }
                        }
                    }
                }
            } else if (slotType == 1) {
                Item2 item = GameCanvas.shieldItems[slotIndex];
                if (compact) {
                    if (GameCanvas.subState2 != 51) {
                        for (int i = 0; i < 15; i++) {
                            if (data[sf].stats[i] != 0 && ++useIndex > 4) {
                                useIndex = 4;
                            }
                        }
                    }
                    if (useIndex > 0) {
                        useIndex += 248;
                        GameCanvas.currentText2 = TextUtil.substringFrom(strings[useIndex], 0);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.name);
                    } else {
                        GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                    }
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[166]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[59]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.requirement);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[167]);
                } else {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                }
                if (!compact) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[105]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.defense);
                    if (GameCanvas.subState2 != 51) {
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[86]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, data[itemRef].grade);
                    }
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[87]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.requirement);
                    if (GameCanvas.subState2 != 51 || this.mode != 5) {
                        int total = 0;
                        for (int i = 0; i < 15; i++) {
                            int val = data[sf].stats[i];
                            if (val != 0) {
                                if (total != 0) {
                                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                                } else {
                                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                                    total++;
                                }
                                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[297 + i]);
                                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[91 + i]);
                                int optVal = GameCanvas.optionItems[i].values[val - 1];
                                if (i < 4) {
                                    optVal *= 10;
                                }
                                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, optVal / 10);
                                if (optVal % 10 != 0) {
                                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[12]);
                                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, optVal % 10);
                                }
                                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                            }
                        }
                    }
                }
            } else if (slotType == 3) {
                Item2 item = GameCanvas.stoneItems[slotIndex];
                if (compact) {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[166]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[59]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.requirement);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[167]);
                } else {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                }
                if (!compact) {
                    // Maps stone stat i to its label, so stat 0 uses strings[95] and stat 2 uses
                    // strings[91].
                    int[] indices = {95, 96, 91, 94, 93, 92};
                    // With subState2 51 the grade line is omitted and only the separator is added.
                    if (GameCanvas.subState2 != 51) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[86]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, data[itemRef].grade);
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    } else {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    }
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[87]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, item.requirement);
                    for (int i = 0; i < 6; i++) {
                        int val = item.stats[i];
                        if (val != 0) {
                            if (i == 0) {
                                GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                            } else {
                                GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                            }
                            GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, this.labels[indices[i]]);
                            GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, val);
                            // Stats 2 to 5 get the strings[63] suffix; stats 0 and 1 are shown as
                            // bare numbers.
                            if (i > 1) {
                                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[63]);
                            }
                        }
                    }
                }
            } else if (slotType == 5) {
                Item2 item = GameCanvas.foodItems[slotIndex];
                if (compact) {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                } else {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                }
                if (!compact) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    // Food effect labels start at strings[238]; effect types above 1 also get the
                    // strings[244] suffix.
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[238 + item.effectType]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.effectValue);
                    if (item.effectType > 1) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[244]);
                    }
                }
            } else if (slotType == 4) {
                Item2 item = GameCanvas.portionItems[slotIndex];
                if (compact) {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                } else {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                }
                if (!compact) {
                    // The separator is added only when at least one restore amount will follow.
                    if (item.hpRestore != 0 || item.mpRestore != 0) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    }
                    if (item.hpRestore != 0) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[301]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[95]);
                        GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.hpRestore);
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    }
                    if (item.mpRestore != 0) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[302]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[96]);
                        GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.mpRestore);
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    }
                }
            } else if (slotType == 10) {
                if (compact) {
                    GameCanvas.currentText2 = TextUtil.substringFrom(GameCanvas.mopItems[slotIndex].name, 0);
                } else {
                    GameCanvas.currentText2 = TextUtil.substringFrom(GameCanvas.mopItems[slotIndex].description, 0);
                }
            } else if (slotType == 11) {
                Item2 item = GameCanvas.etcItems[slotIndex];
                if (compact) {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                } else {
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                }
            }
        } else if (displayType == 2) {
            if (compact) {
                Item2 item;
                if (slotType == 0) {
                    item = GameCanvas.passiveSkillItems[slotIndex];
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                    if (this.mode != 5) {
                        int slotValue = PlayerData.slotGrid[slotType][this.selectedIndex].value;
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[166]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[87]);
                        int skillVal = computeOffset(slotType, slotIndex);
                        GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, skillVal);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[167]);
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                        // Passive prerequisites here skip indices 0 to 3 and index 6. Index 4
                        // names passive 3 as its prerequisite.
                        if (slotIndex > 2 && slotIndex != 3 && slotIndex != 6) {
                            GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[148]);
                            Item2 backItem = GameCanvas.passiveSkillItems[slotIndex - 1];
                            GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, backItem.name);
                        }
                    }
                } else {
                    // SIDE_OFFSETS turns a per-type index into a position in the shared
                    // activeSkillItems table. For example, type 3 index 5 reads entry 25. slotType
                    // must be 0 to 3 here or the lookup overflows the offsets array.
                    item = GameCanvas.activeSkillItems[SIDE_OFFSETS[slotType] + slotIndex];
                    GameCanvas.currentText2 = TextUtil.substringFrom(item.name, 0);
                    if (this.mode != 5) {
                        int slotValue = PlayerData.slotGrid[slotType][this.selectedIndex].value;
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[166]);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[87]);
                        int skillVal = computeOffset(slotType, slotIndex);
                        GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, skillVal);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[167]);
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                        // Active skills come in runs of four, and every one but the first of a run
                        // names the skill before it as a prerequisite. Index 5 names index 4, each
                        // shifted by the type's offset.
                        if ((slotIndex & 3) != 0) {
                            GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[148]);
                            Item2 backItem = GameCanvas.activeSkillItems[slotIndex - 1 + SIDE_OFFSETS[slotType]];
                            GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, backItem.name);
                        }
                    }
                }
            } else if (slotType == 0) {
                Item2 item = GameCanvas.passiveSkillItems[slotIndex];
                GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                // The passive's statType offsets both label tables, strings[298 + id] and
                // strings[204 + id].
                int passiveId = GameCanvas.passiveSkillItems[slotIndex].statType;
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[passiveId + 298]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[204 + passiveId]);
                int slotVal = 0;
                // Raw level 1 shows 0; higher levels index stats at level minus 2, so raw 3 reads
                // stats[1].
                if (PlayerData.slotGrid[0][slotIndex].value != 1) {
                    slotVal = GameCanvas.passiveSkillItems[slotIndex].stats[PlayerData.slotGrid[0][slotIndex].value - 2];
                }
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                // The next-level line appears while level minus 2 is below 9, so stats needs at
                // least ten entries. For an unlearned skill (raw 1) this reads stats[0], the first
                // level.
                if (PlayerData.slotGrid[0][slotIndex].value - 2 < 9) {
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    slotVal = GameCanvas.passiveSkillItems[slotIndex].stats[PlayerData.slotGrid[0][slotIndex].value - 2 + 1];
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.dialogTexts[68]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                }
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[287]);
                GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[87]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[64]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[0]);
                int skillVal = computeOffset(slotType, slotIndex);
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, skillVal);
                GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.dialogTexts[65]);
                // Passives print a fixed 10 after dialogTexts[65]; actives print 5.
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, 10);
                // Passives in the full view come in runs of three. Only indices above 2 that are
                // not multiples of 3 show a prerequisite, so index 4 names 3 and index 6 names
                // none.
                if (slotIndex > 2 && slotIndex % 3 != 0) {
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[236]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[166]);
                    Item2 backItem = GameCanvas.passiveSkillItems[slotIndex - 1 + SIDE_OFFSETS[slotType]];
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, backItem.name);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[167]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[0]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, 10);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[237]);
                }
            } else {
                // A raw level of 1 means not yet learned: the level table's first row is used for
                // display and is also the next level shown. Otherwise the row is level minus 2, so
                // raw 4 reads row 2.
                int adjSlot = PlayerData.slotGrid[slotType][slotIndex].value == 1 ? 0 : PlayerData.slotGrid[slotType][slotIndex].value - 2;
                Item2 item = GameCanvas.activeSkillItems[SIDE_OFFSETS[slotType] + slotIndex];
                GameCanvas.currentText2 = TextUtil.substringFrom(item.description, 0);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[298]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[211]);
                int slotVal = item.levelTable[adjSlot][0];
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[299]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[212]);
                slotVal = 0;
                // Column 1 shows 0 until the skill is learned; column 2 is shown only for a
                // learned skill.
                if (PlayerData.slotGrid[slotType][slotIndex].value != 1) {
                    slotVal = item.levelTable[adjSlot][1];
                }
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                slotVal = item.levelTable[adjSlot][2];
                if (PlayerData.slotGrid[slotType][slotIndex].value != 1) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[0]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[58]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                }
                // The next-level block appears while the current row is below 4, so levelTable
                // needs at least five rows. For example, raw level 5 gives row 3 and shows row 4
                // as the next level.
                if (adjSlot < 4) {
                    // Next level's values; an unlearned skill shows the first level
                    int nextSlot = PlayerData.slotGrid[slotType][slotIndex].value == 1 ? 0 : adjSlot + 1;
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.dialogTexts[64]);
                    slotVal = item.levelTable[nextSlot][1];
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[90]);
                    slotVal = item.levelTable[nextSlot][2];
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[0]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[58]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                }
                GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[300]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[213]);
                slotVal = item.levelTable[adjSlot][3];
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[287]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[87]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[64]);
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[0]);
                slotVal = computeOffset(slotType, slotIndex);
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, slotVal);
                GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.dialogTexts[65]);
                GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, 5);
                // Same run-of-four rule as the compact branch; for non-negative indices, % 4 and &
                // 3 agree.
                if (slotIndex % 4 != 0) {
                    GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[236]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[166]);
                    Item2 backItem = GameCanvas.activeSkillItems[slotIndex - 1 + SIDE_OFFSETS[slotType]];
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, backItem.name);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[167]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[0]);
                    GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, 5);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[237]);
                }
            }
        } else if (displayType == 3) {
            // Cells resolve through defIndex into itemDefs; compact shows only the definition's
            // name.
            ActionData slot = PlayerData.cells[slotType][slotIndex];
            Item2 item = GameCanvas.itemDefs[slot.defIndex];
            Item2 sub = item.linkedItem;
            if (compact) {
                GameCanvas.currentText2 = TextUtil.substringFrom(GameCanvas.itemDefs[slot.defIndex].name, 0);
            } else {
                GameCanvas.currentText2 = TextUtil.substringFrom(GameCanvas.itemDefs[slot.defIndex].description, 0);
                // Kind 1 shows a skill requirement. Groups below 10 are looked up in ownedSkills
                // row 1, the rest in row 2.
                if (slot.kind == 1) {
                    GameCanvas.infoText = GameCanvas.getText(-1, null, slot.index - 1, slot.group);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.infoText);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[64]);
                    int skillId = slot.group < 10 ? 1 : 2;
                    int found;
                    int level = 0;
                    // Linear search over the 48 owned skills; slot.index is 1-based and the owned
                    // index is 0-based. If no match is found, the level stays 0.
                    for (found = 0; found < 48; found++) {
                        if (PlayerData.ownedSkills[skillId][found].group == slot.group
                                && PlayerData.ownedSkills[skillId][found].index == slot.index - 1) {
                            break;
                        }
                    }
                    if (found != 48) {
                        level = PlayerData.ownedSkills[skillId][found].value;
                    }
                    GameCanvas.infoText = level + "";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.infoText);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[69]);
                    int required = GameCanvas.itemDefs[slot.defIndex].target.value;
                    // strings[288] is inserted before the required level only once the owned level
                    // meets it.
                    if (level >= required) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[288]);
                    }
                    GameCanvas.infoText = required + "";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.infoText);
                } else if (slot.kind == 3) {
                    Item2 lvlItem = GameCanvas.targetItems[slot.index - 1];
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, lvlItem.name);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[64]);
                    // Kind 3 prints the target minus slot.value over the target. Target 10 with
                    // slot.value 3 prints 7, strings[69], 10. When slot.value reaches 0,
                    // strings[288] marks it met.
                    GameCanvas.infoText = (GameCanvas.itemDefs[slot.defIndex].target.value - slot.value) + "";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.infoText);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[69]);
                    if (slot.value == 0) {
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[288]);
                    }
                    GameCanvas.infoText = GameCanvas.itemDefs[slot.defIndex].target.value + "";
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.infoText);
                }
                // The bonus block appears only when at least one bonus is non-zero. linkedItem is
                // read here, so it must be set on every definition shown in full.
                if (item.primaryBonus != 0 || item.secondaryBonus != 0 || sub.value != 0) {
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[312]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[85]);
                    GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[88]);
                    if (item.primaryBonus != 0) {
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[37]);
                        GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.primaryBonus);
                    }
                    if (item.secondaryBonus != 0) {
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[38]);
                        GameCanvas.currentText2 = TextUtil.concatIndex(GameCanvas.currentText2, item.secondaryBonus);
                    }
                    if (sub.value != 0) {
                        GameCanvas.currentText2 = GameCanvas.currentText2 + "\n";
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, strings[39]);
                        // sub.index is 1-based like slot.index.
                        GameCanvas.infoText = GameCanvas.getText(sub.group, null, sub.index - 1, 0);
                        GameCanvas.currentText2 = TextUtil.concat(GameCanvas.currentText2, GameCanvas.infoText);
                    }
                }
            }
        }
        if (compact) {
            // Uses the remapped slotType. Armor at index 60 and above draws frame 110 behind the
            // name and moves the text down 3 pixels.
            if (slotType == 0 && slotIndex >= 60) {
                y += 3;
                GameCanvas.drawActor(this.frameSet, this.bgFrame, 110, 0, x - 4, y - 8);
            }
            // dialogId comes from measuring the text against the 140 by 108 box at 16-pixel lines.
            // A non-zero value enables the page offset and scroll marker in the full view.
            this.dialogId = GameCanvas.readSequenceStep(GameCanvas.currentText2, this.background, 140, 108, 16);
            GameCanvas.drawTextLine(GameCanvas.currentText2, x, y, 14, padding, GameCanvas.nameColor, 0);
        } else {
            this.dialogId = GameCanvas.readSequenceStep(GameCanvas.currentText2, this.background, 140, 108, 16);
            // The clip starts 5 pixels above y so that scrolled text is cut to the 140 by 108 box.
            GameCanvas.graphics.setClip(x, y - 5, 140, 108);
            int judge = y;
            if (this.dialogId != 0) {
                // Each fill step scrolls the text up one 108-pixel page, so fill 2 draws it 216
                // pixels higher inside the clip.
                judge -= this.fill * 108;
            }
            GameCanvas.drawTextLine(GameCanvas.currentText2, x, judge, 16, padding, GameCanvas.textColor, 0);
            GameCanvas.drawAtOrigin();
            if (this.dialogId != 0) {
                int x2 = this.originX;
                // Scroll marker position grows with fill over dialogId, using integer division.
                // For example, fill 1 and dialogId 3 moves it 21 pixels down from originY.
                int y2 = this.originY + (this.fill * 63) / this.dialogId;
                GameCanvas.drawActor(this.frameSet, this.bgFrame, 6, 0, x2, y2);
            }
        }
    }

}
