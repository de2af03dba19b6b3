package com.belromex.game.latale.large;

public final class BattleMenu {
    public int cursor;
    int menuType;
    int mode;
    int selectedIndex;
    int count;
    int fill;
    int category;
    Texture[] entries;
    String[] labels;
    Sprite frameSet;
    int bgFrame;
    int dialogId;
    int[] background;
    /**
     * Passed as the padding argument of every drawTextLine call in this class.
     */
    private static int padding = 0;

    /**
     * Builds the name (titleOnly) or full detail text for one entry into GameScreen.currentText2,
     * then draws it at left/top. source selects the data: 0 is a reserve skill rendered as source
     * 1, 1 is item tables by itemType, 2 is skill rows, and 3 is action cells. itemType,
     * itemIndex, slot, source and top are all reassigned inside, so later code sees the adjusted
     * values.
     */
    private void appendItemText(int itemType, int itemIndex, int left, int top, int slot, int source, boolean titleOnly) {
        String[] texts = this.labels;
        int fromReserve = 0;
        // Offsets into activeSkillItems for skill rows 1 to 3. For example, row 2 index 3 reads
        // activeSkillItems[15]. Row 0 names come from passiveSkillItems instead, so its 0 only
        // shifts the passive prerequisite lookup.
        int[] skillBase = {0, 0, 12, 20};
        int itemSlot = this.selectedIndex;
        // For menuType 14, slot and itemSlot both come from the table. selectedIndex % 24 + 24
        // always lands in 24..47, so selectedIndex 30 reads slotTable[30] and selectedIndex 5
        // reads slotTable[29].
        if (this.menuType == 14) {
            slot = Item2.slotTable[itemSlot % 24 + 24];
            itemSlot = slot;
        }

        // A reserve entry with state 0 returns before anything is built or drawn, so currentText2
        // keeps its previous contents.
        if (source == 0) {
            if (CharacterStats.reserveSkills[itemType].state == 0) {
                return;
            }

            // Reserve entries are then drawn through the source 1 item branches. Their item index
            // is the reserve rank, and their slot list is playerSkills unless menuType selects
            // otherwise.
            fromReserve = 1;
            source = 1;
            itemIndex = CharacterStats.reserveSkills[itemType].rank;
            // map the reserve slot to the item list it shows
            if (itemType == 0) {
                itemType = 1;
            } else if (itemType != 1 && itemType != 4) {
                if (itemType == 2) {
                    itemType = 1;
                } else if (itemType == 3) {
                    itemType = 3;
                } else if (itemType == 5) {
                    itemType = 1;
                } else if (itemType == 6) {
                    itemType = 1;
                } else if (itemType == 7) {
                    itemType = 1;
                }
            } else {
                itemType = 0;
            }
        }

        // menuType is checked before fromReserve, so menuType 23 shows equipSlots even for a
        // reserve entry.
        Item2[] list;
        if (this.menuType == 1) {
            list = CharacterStats.playerSkills;
        } else if (this.menuType == 23) {
            list = CharacterStats.equipSlots;
        } else if (fromReserve != 0) {
            list = CharacterStats.playerSkills;
        } else {
            list = CharacterStats.archive;
        }

        if (source == 1) {
            if (itemType == 0) {
                Item2 item = GameScreen.armorItems[itemIndex];
                if (titleOnly) {
                    int enchantCount;
                    // In subState2 51 no enchant prefix is used and the per-slot text line is left
                    // out.
                    if (GameScreen.subState2 != 51) {
                        enchantCount = 0;
                        // Counts the slot's non-zero stat levels among the first 15 and caps the
                        // count at 4, so the prefix index below stays in 249..252. Six enchanted
                        // stats give 4 and texts[252].
                        for (int stat = 0; stat < 15; stat++) {
                            if (list[itemSlot].levels[stat] != 0 && ++enchantCount > 4) {
                                enchantCount = 4;
                            }
                        }
                    } else {
                        enchantCount = 0;
                    }

                    if (enchantCount > 0) {
                        GameScreen.currentText2 = DataFileManager.substringFrom(texts[enchantCount + 248], 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.name);
                    } else {
                        GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    }

                    // For armor, the level suffix is added only when a description exists. Shields
                    // below always add it.
                    if (item.description != null) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[59]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.level);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                    }
                } else if (item.description != null) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                } else {
                    GameScreen.currentText2 = "";
                    if (itemIndex < 70) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[401]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[405]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[1]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[406]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[2]);
                    } else if (itemIndex < 80) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[409]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[5]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[410]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[6]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    } else if (itemIndex < 90) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[402]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[411]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    } else if (itemIndex < 100) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[411]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    } else if (itemIndex < 110) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[403]);
                    } else {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[404]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[407]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[3]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[408]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[4]);
                    }
                }

                if (!titleOnly) {
                    // The separator is added only after non-empty text, so an empty body does not
                    // start with it.
                    if (GameScreen.currentText2.length() != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    }

                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[60]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.detailA);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[24]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.detailB);
                    if (GameScreen.subState2 != 51) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[86]);
                        // The slot text reads list[slot], while stat levels read list[itemSlot].
                        // The two indexes are the same only when menuType is 14.
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, list[slot].itemText);
                    }

                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.level);
                    // Stat lines are left out only when subState2 is 51 and mode is 5 together.
                    if (GameScreen.subState2 != 51 || this.mode != 5) {
                        int shown = 0;
                        for (int stat = 0; stat < 15; stat++) {
                            int statLevel = list[itemSlot].levels[stat];
                            if (statLevel != 0) {
                                int nextShown = shown + 1;
                                if (shown == 0) {
                                    GameScreen.currentText2 += "\n";
                                } else {
                                    GameScreen.currentText2 += "\n";
                                }

                                // For stats 0 to 14, the labels come from texts 297..311 and
                                // 91..105.
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 297]);
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 91]);
                                // Option costs are indexed by level minus one, so a stat at level
                                // 1 reads costs[0] and levels must stay within the cost table.
                                // Stats 0 to 3 are scaled by 10 so they never print a fraction.
                                // Other costs count in tenths: a cost of 37 prints "3", texts[12],
                                // "7".
                                int cost = GameScreen.optionItems[stat].costs[statLevel - 1];
                                if (stat < 4) {
                                    cost *= 10;
                                }

                                // The whole part is cost / 10. For stats below 4 this is the
                                // original cost, because it was multiplied by 10 above.
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, cost / 10);
                                int fraction = cost % 10;
                                if (fraction != 0) {
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[12]);
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, fraction);
                                }

                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                                shown = nextShown;
                            }
                        }
                    }
                }
            } else if (itemType == 1) {
                Item2 item = GameScreen.shieldItems[itemIndex];
                if (titleOnly) {
                    int enchantCount;
                    if (GameScreen.subState2 != 51) {
                        enchantCount = 0;
                        for (int stat = 0; stat < 15; stat++) {
                            if (list[itemSlot].levels[stat] != 0 && ++enchantCount > 4) {
                                enchantCount = 4;
                            }
                        }
                    } else {
                        enchantCount = 0;
                    }

                    if (enchantCount > 0) {
                        GameScreen.currentText2 = DataFileManager.substringFrom(texts[enchantCount + 248], 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.name);
                    } else {
                        GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    }

                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[59]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.level);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    // Unlike armor, shields always add the separator before the bonus line.
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[105]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.bonus);
                    if (GameScreen.subState2 != 51) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[86]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, list[slot].itemText);
                    }

                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.level);
                    if (GameScreen.subState2 != 51 || this.mode != 5) {
                        int shown = 0;
                        for (int stat = 0; stat < 15; stat++) {
                            int statLevel = list[itemSlot].levels[stat];
                            if (statLevel != 0) {
                                int nextShown = shown + 1;
                                if (shown == 0) {
                                    GameScreen.currentText2 += "\n";
                                } else {
                                    GameScreen.currentText2 += "\n";
                                }

                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 297]);
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 91]);
                                int cost = GameScreen.optionItems[stat].costs[statLevel - 1];
                                if (stat < 4) {
                                    cost *= 10;
                                }

                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, cost / 10);
                                int fraction = cost % 10;
                                if (fraction != 0) {
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[12]);
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, fraction % 10);
                                }

                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                                shown = nextShown;
                            }
                        }
                    }
                }
            } else if (itemType == 3) {
                Item2 item = GameScreen.stoneItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[59]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.level);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    // Maps the stone's six stat positions to their label texts. This order is not
                    // sequential, so keep it aligned with item.levels.
                    int[] statLabels = {95, 96, 91, 94, 93, 92};
                    if (GameScreen.subState2 != 51) {
                        // Both branches still add texts[85], so the line below always follows a
                        // separator.
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[86]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, list[slot].itemText);
                    } else {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    }

                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.level);

                    // Stone stats come from the item's own levels, not from the slot list.
                    for (int stat = 0; stat < 6; stat++) {
                        int statValue = item.levels[stat];
                        if (statValue != 0) {
                            // Only stat 0 is preceded by a separator. Any later stat gets a plain
                            // newline even when it is the first one shown.
                            if (stat == 0) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                            } else {
                                GameScreen.currentText2 += "\n";
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[statLabels[stat]]);
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, statValue);
                            // Stats 2 to 5 get the texts[63] suffix after their value. Stats 0 and
                            // 1 do not.
                            if (stat > 1) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[63]);
                            }
                        }
                    }
                }
            } else if (itemType == 4) {
                Item2 item = GameScreen.portionItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    // The separator appears only when at least one bonus is non-zero. Each bonus
                    // line ends with a newline.
                    if (item.bonusA != 0 || item.bonusB != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    }

                    if (item.bonusA != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[301]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[95]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.bonusA);
                        GameScreen.currentText2 += "\n";
                    }

                    if (item.bonusB != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[302]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[96]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.bonusB);
                        GameScreen.currentText2 += "\n";
                    }
                }
            } else if (itemType == 5) {
                Item2 item = GameScreen.foodItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    // The label index is count + 238, so a count of 2 reads texts[240]. Counts
                    // above 1 also get the texts[244] suffix.
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[item.count + 238]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.total);
                    if (item.count > 1) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[244]);
                    }
                }
            } else if (itemType == 10) {
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[itemIndex].name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[itemIndex].description, 0);
                }
            } else if (itemType == 11) {
                Item2 item = GameScreen.etcItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }
            }
        } else if (source == 2) {
            if (titleOnly) {
                if (itemType == 0) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.passiveSkillItems[itemIndex].name, 0);
                    if (this.mode != 5) {
                        int state = CharacterStats.slotGrid[itemType][this.selectedIndex].state;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                        int requiredValue = computeOffset(itemType, itemIndex);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, requiredValue);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                        GameScreen.currentText2 += "\n";
                        // A passive prerequisite, the previous entry's name, is shown for index 4,
                        // 5 and from 7 upward.
                        if (itemIndex > 2 && itemIndex != 3 && itemIndex != 6) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[148]);
                            String previousName = GameScreen.passiveSkillItems[itemIndex - 1].name;
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, previousName);
                        }
                    }
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].name, 0);
                    if (this.mode != 5) {
                        int state = CharacterStats.slotGrid[itemType][this.selectedIndex].state;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                        int requiredValue = computeOffset(itemType, itemIndex);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, requiredValue);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                        GameScreen.currentText2 += "\n";
                        // Active skills chain in groups of four. Every index that is not a
                        // multiple of 4 names the entry before it as prerequisite; row 2 index 5
                        // names activeSkillItems[16].
                        if ((itemIndex & 3) != 0) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[148]);
                            String previousName = GameScreen.activeSkillItems[itemIndex - 1 + skillBase[itemType]].name;
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, previousName);
                        }
                    }
                }
            } else if (itemType == 0) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.passiveSkillItems[itemIndex].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                int statType = GameScreen.passiveSkillItems[itemIndex].statType;
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[statType + 298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[statType + 204]);
                // Passive state 1 shows a current value of 0. State n from 2 upward reads levels[n
                // - 2], so state 2 reads levels[0].
                int currentValue = CharacterStats.slotGrid[0][itemIndex].state == 1
                        ? 0
                        : GameScreen.passiveSkillItems[itemIndex].levels[CharacterStats.slotGrid[0][itemIndex].state - 2];
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, currentValue);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                // The next-level line appears while state - 2 is below 9 and reads levels[state -
                // 1]. State 1 gives next levels[0]. State 10 gives next levels[9]. State 11 gives
                // no next line. Passive level tables must therefore hold at least 10 entries.
                if (CharacterStats.slotGrid[0][itemIndex].state - 2 < 9) {
                    GameScreen.currentText2 += "\n";
                    int nextValue = GameScreen.passiveSkillItems[itemIndex].levels[CharacterStats.slotGrid[0][itemIndex].state - 2 + 1];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[68]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, nextValue);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                }

                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[287]);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                int requiredValue = computeOffset(itemType, itemIndex);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, requiredValue);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[65]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, 10);
                // In the full passive text, the prerequisite line appears for indexes above 2 that
                // are not multiples of 3.
                if (itemIndex > 2 && itemIndex % 3 != 0) {
                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.passiveSkillItems[itemIndex - 1 + skillBase[itemType]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, 10);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[237]);
                }
            } else {
                // States 1 and 2 both use row 0 of the skill table. Base value and cost read that
                // row for state 1 too, but the current value shows 0 and the extra is hidden.
                int levelIndex;
                if (CharacterStats.slotGrid[itemType][itemIndex].state == 1) {
                    levelIndex = 0;
                } else {
                    levelIndex = CharacterStats.slotGrid[itemType][itemIndex].state - 2;
                }

                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[211]);
                int baseValue = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].table[levelIndex][0];
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, baseValue);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[299]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[212]);
                int currentValue = CharacterStats.slotGrid[itemType][itemIndex].state == 1
                        ? 0
                        : GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].table[levelIndex][1];
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, currentValue);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                int currentExtra = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].table[levelIndex][2];
                if (CharacterStats.slotGrid[itemType][itemIndex].state != 1) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[58]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, currentExtra);
                }

                // A next-level line appears while levelIndex is below 4, so the table needs rows 0
                // to 4. State 1 previews row 0, state 3 previews row 2, and state 6 (levelIndex 4)
                // shows nothing.
                if (levelIndex < 4) {
                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[64]);
                    // nextIndex starts at -1 for state 1 so that the "+ 1" below lands on row 0
                    // rather than row 1.
                    int nextIndex;
                    if (CharacterStats.slotGrid[itemType][itemIndex].state == 1) {
                        nextIndex = -1;
                    } else {
                        nextIndex = levelIndex;
                    }

                    int nextValue = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].table[nextIndex + 1][1];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, nextValue);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    int[][] table = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].table;
                    // Incremented only after the value read, so the extra below comes from the
                    // same next row as the value.
                    nextIndex++;
                    int nextExtra = table[nextIndex][2];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[58]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, nextExtra);
                }

                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[300]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[213]);
                int cost = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].table[levelIndex][3];
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, cost);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[287]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                int requiredValue = computeOffset(itemType, itemIndex);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, requiredValue);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[65]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, 5);
                // In the full active text, the prerequisite line appears for every index that is
                // not a multiple of 4, matching the title check above.
                if (itemIndex % 4 != 0) {
                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.activeSkillItems[itemIndex - 1 + skillBase[itemType]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, 5);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[237]);
                }
            }
        } else if (source == 3) {
            // Action cells are addressed by itemType and itemIndex. The displayed definition is
            // itemDefs[action.itemId].
            ActionData action = CharacterStats.cells[itemType][itemIndex];
            Item2 def = GameScreen.itemDefs[action.itemId];
            Item2 linked = def.linked;
            if (titleOnly) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[action.itemId].name, 0);
            } else {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[action.itemId].description, 0);
                if (action.actionType == 1) {
                    GameScreen.infoText = GameScreen.getText(-1, (String) null, action.rank - 1, action.slot);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                    int row;
                    // Slots below 10 are looked up in owned-skill row 1, and all others in row 2.
                    if (action.slot < 10) {
                        row = 1;
                    } else {
                        row = 2;
                    }

                    int index = 0;
                    int owned = 0;
                    // Scans all 48 entries for a matching slot and rank - 1, stopping at the first
                    // match. When nothing matches, index ends at 48 and the owned amount counts as
                    // 0.
                    for (; index < 48; index++) {
                        if (CharacterStats.ownedSkills[row][index].slot == action.slot
                                && CharacterStats.ownedSkills[row][index].rank == action.rank - 1) {
                            owned = CharacterStats.ownedSkills[row][index].state;
                            break;
                        }
                    }

                    int have = index == 48 ? 0 : owned;
                    GameScreen.infoText = "" + owned;
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[69]);
                    int needed = GameScreen.itemDefs[action.itemId].statBlock.value;
                    // texts[288] is inserted before the required amount once the owned amount
                    // reaches it.
                    if (have >= needed) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[288]);
                    }

                    GameScreen.infoText = "" + needed;
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                } else if (action.actionType != 2) {
                    if (action.actionType == 3) {
                        // Action ranks are 1-based, so rank 1 reads requiredItems[0].
                        Item2 required = GameScreen.requiredItems[action.rank - 1];
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, required.name);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                        // Shows the amount still needed, the definition's value minus the action
                        // count. texts[288] marks a count of 0.
                        GameScreen.infoText = "" + (GameScreen.itemDefs[action.itemId].statBlock.value - action.count);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[69]);
                        if (action.count == 0) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[288]);
                        }

                        GameScreen.infoText = "" + GameScreen.itemDefs[action.itemId].statBlock.value;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    }
                }

                // def.linked is read here when both extras are 0, and below when either is set. It
                // is therefore dereferenced for every definition shown in full.
                if (def.extraBonusA != 0 || def.extraBonusB != 0 || linked.value != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[312]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[88]);
                    if (def.extraBonusA != 0) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[37]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, def.extraBonusA);
                    }

                    if (def.extraBonusB != 0) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[38]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, def.extraBonusB);
                    }

                    if (linked.value != 0) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[39]);
                        GameScreen.infoText = GameScreen.getText(linked.kind, (String) null, linked.rank - 1, 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    }
                }
            }
        }

        if (titleOnly) {
            // This uses the remapped itemType. Entries with index 60 and up are drawn 3 pixels
            // lower with a frame from frameSet behind them.
            if (itemType == 0 && itemIndex >= 60) {
                top += 3;
                GameScreen.drawActor(this.frameSet, this.bgFrame, 110, 0, left - 4, top - 8);
            }

            // The result is stored in dialogId, measured against the same 498 by 184 box with a 26
            // line step used for drawing.
            this.dialogId = GameScreen.readSequenceStride(GameScreen.currentText2, this.background, 498, 184, 26, GameScreen.textStyle);
            GameScreen.drawTextLine(GameScreen.currentText2, left, top, 26, padding, GameScreen.textStyle, 0);
        } else {
            this.dialogId = GameScreen.readSequenceStride(GameScreen.currentText2, this.background, 498, 184, 26, GameScreen.textStyle);
            // Clips to the 498 by 184 text box starting 5 pixels above top, so scrolled lines
            // outside it are not drawn.
            GameScreen.graphics.setClip(left, top - 5, 498, 184);
            // long text scrolls by whole pages
            if (this.dialogId != 0) {
                // menuType 14 pages by cursor and other menus by fill. Each page is 184 pixels, so
                // fill 2 draws the text 368 pixels higher.
                if (this.menuType == 14) {
                    top -= this.cursor * 184;
                } else {
                    top -= this.fill * 184;
                }
            }

            GameScreen.drawTextLine(GameScreen.currentText2, left, top, 26, padding, GameScreen.textStyle, 0);
            // Restores the full-screen clip so later drawing is not cut to the text box.
            GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
    }
}
