package com.belromex.game.latale.large;

public final class BattleMenu {
    /**
     * This is passed as the padding argument of every tooltip text line. It is static and is never
     * changed here.
     */
    private static int padding = 0;
    int menuType;
    int mode;
    int selectedIndex;
    int count;
    int fill;
    int category;
    Texture[] entries;
    String[] labels;
    int dialogId;
    int[] background;

    // Builds the description of the selected entry and draws it in the tooltip panel.
    private void drawTooltip(int x, int y) {
        // group, index and tooltipType stay 0 unless a case below sets them.
        int group = 0;
        int index = 0;
        int tooltipType = 0;
        // This is set only on the reserve path, and it switches the owned array to playerSkills.
        boolean fromReserve = false;
        switch (menuType) {
            case 1:
                tooltipType = 1;
                group = CharacterStats.reserveSkills[selectedIndex].itemType;
                index = CharacterStats.reserveSkills[selectedIndex].itemIndex;
                break;
            case 2:
            case 20:
            case 22:
                tooltipType = 1;
                group = CharacterStats.ownedSkills[category][selectedIndex].itemType;
                index = CharacterStats.ownedSkills[category][selectedIndex].itemIndex;
                break;
            case 3:
                tooltipType = 3;
                group = category;
                index = selectedIndex;
                break;
            case 4:
                tooltipType = 2;
                group = category;
                index = selectedIndex;
                break;
            case 14: {
                tooltipType = 1;
                // selectedIndex % 24 + 24 always reads the upper block of 24 map entries, which
                // holds for non-negative selectedIndex. For example, 5 and 29 both read
                // itemIndexMap[29]. A negative selectedIndex gives a negative remainder (-1 → 23)
                // and lands in the lower block.
                int mapped = Item2.itemIndexMap[selectedIndex % 24 + 24];
                group = CharacterStats.ownedSkills[0][mapped].itemType;
                index = CharacterStats.ownedSkills[0][mapped].itemIndex;
                break;
            }
            case 21:
                tooltipType = 1;
                group = GameScreen.bmpItems[GameScreen.mapId].items[selectedIndex].itemType;
                index = GameScreen.bmpItems[GameScreen.mapId].items[selectedIndex].itemIndex;
                break;
            case 23:
                tooltipType = 1;
                group = CharacterStats.skillBank[0][selectedIndex].itemType;
                index = CharacterStats.skillBank[0][selectedIndex].itemIndex;
                break;
            default:
                break;
        }
        // Every label lookup below indexes this array. The highest index used is 411, so labels
        // must have at least 412 entries.
        String[] strings = labels;
        int[] treeOffsets = new int[]{0, 0, 12, 20};
        int entry = selectedIndex;
        // Menu type 14 needs the same remapping here so that owned[entry] points at the same slot
        // case 14 read group and index from.
        if (menuType == 14) {
            entry = Item2.itemIndexMap[entry % 24 + 24];
        }

        // tooltipType is still 0 only for menu types the switch does not list. In that case group
        // and index are still 0, so only reserve slot 0 is consulted. If that slot's count is 0,
        // the method returns before anything is drawn.
        if (tooltipType == 0) {
            if (CharacterStats.reserveSkills[group].count == 0) {
                return;
            }

            fromReserve = true;
            tooltipType = 1;
            index = CharacterStats.reserveSkills[group].itemIndex;
            // Reserve slots map onto the item groups below
            switch (group) {
                case 0:
                    group = 1;
                    break;
                case 1:
                case 4:
                    group = 0;
                    break;
                case 2:
                    group = 1;
                    break;
                case 3:
                    group = 3;
                    break;
                case 5:
                    group = 1;
                    break;
                case 6:
                    group = 1;
                    break;
                case 7:
                    group = 1;
                    break;
                default:
                    break;
            }
        }

        // The array chosen here only supplies value2 and the option counts through owned[entry].
        // entry must be a valid index into whichever array is picked. Menu type 1 and the reserve
        // path share playerSkills.
        Item2[] owned;
        if (menuType == 1) {
            owned = CharacterStats.playerSkills;
        } else if (menuType == 23) {
            owned = CharacterStats.equipSlots;
        } else if (fromReserve) {
            owned = CharacterStats.playerSkills;
        } else {
            owned = CharacterStats.archive;
        }

        // Groups other than 0, 1, 3, 4, 5, 10 and 11 write nothing to GameScreen.currentText2, so
        // whatever text it already held is drawn.
        if (tooltipType == 1) {
            if (group == 0) {
                Item2 armorItem = GameScreen.armorItems[index];
                // With no description, a stat summary is built from the band index falls in: 0–9,
                // 10–19, 20–29, 30–39, 40–49 or 50 and up. For example, index 23 shows
                // strings[402], a newline, strings[411], statValues[0] and strings[90].
                if (armorItem.description != null) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(armorItem.description, 0);
                } else {
                    GameScreen.currentText2 = "";
                    if (index < 10) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[401]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[405]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[1]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[406]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[2]);
                    } else if (index < 20) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[409]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[5]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[410]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[6]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    } else if (index < 30) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[402]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[411]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    } else if (index < 40) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[411]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    } else if (index < 50) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[403]);
                    } else {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[404]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[407]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[3]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[408]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.armorItems[index].statValues[4]);
                    }
                }

                // The separator depends on where the text came from: strings[85] follows a
                // description, three spaces follow a generated summary. Nothing is added when the
                // text is empty.
                if (GameScreen.currentText2.length() != 0) {
                    if (armorItem.description != null) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    } else {
                        GameScreen.currentText2 = GameScreen.currentText2 + "   ";
                    }
                }

                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[60]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, armorItem.attack);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[24]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, armorItem.defense);
                // When subState2 is 51, the value2 line is left out.
                if (GameScreen.subState2 != 51) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, owned[entry].value2);
                }

                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, armorItem.weight);
                // Option lines are skipped only when subState2 is 51 and mode is 5 at the same
                // time.
                if (GameScreen.subState2 != 51 || mode != 5) {
                    int shown = 0;

                    // counts holds a 1-based level per option, and 0 means the option is absent,
                    // hence optionValues[level - 1]. Labels come from strings[297 + option] and
                    // strings[91 + option], so option 14 reads 311 and 105.
                    for (int option = 0; option < 15; ++option) {
                        int level = owned[entry].counts[option];
                        if (level != 0) {
                            if (shown++ == 0) {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            } else {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 297]);
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 91]);
                            int value = GameScreen.optionItems[option].optionValues[level - 1];
                            // Values are kept in tenths; the first four options are whole numbers
                            if (option < 4) {
                                value *= 10;
                            }

                            // For example, a stored 25 prints "2", strings[12], "5". Option 2
                            // holding 3 becomes 30 and prints just "3", because a zero fraction is
                            // dropped. Java's % keeps the sign, so -25 prints -2 and a fraction of
                            // -5.
                            GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value / 10);
                            int fraction = value % 10;
                            if (fraction != 0) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[12]);
                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, fraction);
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                        }
                    }
                }
            } else if (group == 1) {
                Item2 shieldItem = GameScreen.shieldItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(shieldItem.description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[105]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, shieldItem.hits);
                if (GameScreen.subState2 != 51) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, owned[entry].value2);
                }

                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, shieldItem.weight);
                // This uses the same visibility rule and option formatting as the group 0 branch
                // above.
                if (GameScreen.subState2 != 51 || mode != 5) {
                    int shown = 0;

                    for (int option = 0; option < 15; ++option) {
                        int level = owned[entry].counts[option];
                        if (level != 0) {
                            if (shown++ == 0) {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            } else {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 297]);
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 91]);
                            int value = GameScreen.optionItems[option].optionValues[level - 1];
                            if (option < 4) {
                                value *= 10;
                            }

                            GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value / 10);
                            int fraction = value % 10;
                            if (fraction != 0) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[12]);
                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, fraction % 10);
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                        }
                    }
                }
            } else if (group == 3) {
                Item2 stoneItem = GameScreen.stoneItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(stoneItem.description, 0);
                // This table gives the label index for each of the six stone stats in order. Stats
                // 0 and 1 get no strings[63] suffix after their value.
                int[] statLabels = new int[]{95, 96, 91, 94, 93, 92};
                if (GameScreen.subState2 != 51) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, owned[entry].value2);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                } else {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                }

                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, stoneItem.weight);

                for (int stat = 0; stat < 6; ++stat) {
                    int value = stoneItem.counts[stat];
                    if (value != 0) {
                        if (stat == 0) {
                            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        } else {
                            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        }

                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[statLabels[stat]]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                        if (stat > 1) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[63]);
                        }
                    }
                }
            } else if (group == 4) {
                Item2 potionItem = GameScreen.portionItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(potionItem.description, 0);
                // The separator is added only when at least one bonus line will follow. Each bonus
                // line ends with its own newline.
                if (potionItem.hpBonus != 0 || potionItem.mpBonus != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                }

                if (potionItem.hpBonus != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[301]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[95]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, potionItem.hpBonus);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                }

                if (potionItem.mpBonus != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[302]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[96]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, potionItem.mpBonus);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                }
            } else if (group == 5) {
                Item2 foodItem = GameScreen.foodItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(foodItem.description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                // The rank picks its label at strings[238 + rank], so rank 2 reads strings[240].
                // strings[244] is appended only for ranks above 1.
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[foodItem.rank + 238]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, foodItem.rankText);
                if (foodItem.rank > 1) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[244]);
                }
            } else if (group == 10) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[index].description, 0);
            } else if (group == 11) {
                Item2 etcItem = GameScreen.etcItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(etcItem.description, 0);
            }
        } else if (tooltipType == 2) {
            if (group == 0) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.passiveSkillItems[index].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                int slot = GameScreen.passiveSkillItems[index].slotIndex;
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[slot + 298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[slot + 204]);
                // A slot count of 1 shows 0, and a count of n ≥ 2 reads counts[n - 2]. A count of
                // 0 or below would index counts out of range.
                int value = CharacterStats.slotGrid[0][index].count == 1 ? 0 : GameScreen.passiveSkillItems[index].counts[CharacterStats.slotGrid[0][index].count - 2];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[287]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                int offset = computeOffset(group, index);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, offset);
                // A prerequisite line is added for passive indices above 2 that are not multiples
                // of 3. It names the previous entry, so index 4 names passiveSkillItems[3].
                // Indices 0–3, 6, 9 and so on get none.
                if (index > 2 && index % 3 != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.passiveSkillItems[index - 1 + treeOffsets[group]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 10);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[237]);
                }
            } else {
                // Counts 1 and 2 both map to row 0 of activeTable, and count n ≥ 2 maps to row n -
                // 2. Only the value at column 1 is forced to 0 for count 1.
                int level;
                if (CharacterStats.slotGrid[group][index].count == 1) {
                    level = 0;
                } else {
                    level = CharacterStats.slotGrid[group][index].count - 2;
                }

                // treeOffsets gives where each group's skills start in activeSkillItems. Groups 0
                // and 1 start at 0, group 2 at 12 and group 3 at 20. For example, group 2, index 3
                // reads activeSkillItems[15].
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.activeSkillItems[treeOffsets[group] + index].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[211]);
                int value = GameScreen.activeSkillItems[treeOffsets[group] + index].activeTable[level][0];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[299]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[212]);
                value = CharacterStats.slotGrid[group][index].count == 1 ? 0 : GameScreen.activeSkillItems[treeOffsets[group] + index].activeTable[level][1];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                value = GameScreen.activeSkillItems[treeOffsets[group] + index].activeTable[level][2];
                // The strings[58] part is shown only when column 2 of the row is non-zero.
                if (value != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[58]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                }

                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[300]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[213]);
                value = GameScreen.activeSkillItems[treeOffsets[group] + index].activeTable[level][3];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[287]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                int offset = computeOffset(group, index);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, offset);
                // Active skills get a prerequisite line unless index is a multiple of 4. It names
                // the previous entry in the same group, so group 3, index 5 names
                // activeSkillItems[24].
                if (index % 4 != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.activeSkillItems[index - 1 + treeOffsets[group]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 5);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[237]);
                }
            }
        } else if (tooltipType == 3) {
            // reward is read at the reward check below for every quest kind, so questDef.extra
            // must be non-null even for kinds other than 1 and 3.
            ActionData quest = CharacterStats.cells[group][index];
            Item2 questDef = GameScreen.itemDefs[quest.defIndex];
            Item2 reward = questDef.extra;
            GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[quest.defIndex].description, 0);
            if (quest.kind == 1) {
                // The quest's itemIndex is stored 1-based, so it is reduced by 1 both here and in
                // the inventory match below.
                GameScreen.infoText = GameScreen.getText(-1, null, quest.itemIndex - 1, quest.itemType);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                int row = 1;
                // Item types 10 and above are looked for in row 2 of ownedSkills, and lower types
                // in row 1.
                if (quest.itemType >= 10) {
                    row = 2;
                }

                int slot = 0;
                int held = 0;

                // Only the first of the 48 slots matching type and index is counted. With no
                // match, held stays 0.
                for (; slot < 48; ++slot) {
                    if (CharacterStats.ownedSkills[row][slot].itemType == quest.itemType && CharacterStats.ownedSkills[row][slot].itemIndex == quest.itemIndex - 1) {
                        held = CharacterStats.ownedSkills[row][slot].count;
                        break;
                    }
                }

                if (slot == 48) {
                    held = 0;
                }

                GameScreen.infoText = Integer.valueOf(held).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[69]);
                int required = GameScreen.itemDefs[quest.defIndex].maxCount.count;
                // strings[288] goes between the held count and the required count once the
                // requirement is met.
                if (held >= required) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[288]);
                }

                GameScreen.infoText = Integer.valueOf(required).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
            } else if (quest.kind == 3) {
                Item2 actorType = GameScreen.actorTypes[quest.itemIndex - 1];
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, actorType.name);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                // Progress for kind 3 is shown as maxCount minus remaining. strings[288] appears
                // only when remaining reaches exactly 0.
                GameScreen.infoText = Integer.valueOf(GameScreen.itemDefs[quest.defIndex].maxCount.count - quest.remaining).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[69]);
                if (quest.remaining == 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[288]);
                }

                GameScreen.infoText = Integer.valueOf(GameScreen.itemDefs[quest.defIndex].maxCount.count).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
            }

            // The reward section is added only when at least one of the three rewards is non-zero.
            // Each non-zero reward gets its own line.
            if (questDef.firstReward != 0 || questDef.secondReward != 0 || reward.count != 0) {
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[312]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[88]);
                if (questDef.firstReward != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[37]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, questDef.firstReward);
                }

                if (questDef.secondReward != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[38]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, questDef.secondReward);
                }

                if (reward.count != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[39]);
                    GameScreen.infoText = GameScreen.getText(reward.itemType, null, reward.itemIndex - 1, 0);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                }
            }
        }

        // The block is laid out 360 wide and 82 high with a line step of 26, the same size as the
        // frame drawn next. dialogId is stored on the menu.
        this.dialogId = GameScreen.drawTextBlock(GameScreen.currentText2, this.background, 360, 82, 26, GameScreen.TAB_SKILLS);
        GameScreen.graphics.drawRect(x, y - 5, 360, 82);
        // A non-zero dialogId moves the text up by fill whole panel heights. For example, fill 2
        // raises it by 164.
        if (this.dialogId != 0) {
            y -= this.fill * 82;
        }

        GameScreen.drawTextLine(GameScreen.currentText2, x, y, 26, BattleMenu.padding, GameScreen.TAB_SKILLS, 0);
        GameScreen.graphics.drawRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

}
