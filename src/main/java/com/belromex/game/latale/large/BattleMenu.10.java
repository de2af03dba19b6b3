package com.belromex.game.latale.large;

/**
 * Holds the state of one battle menu panel and draws it in drawPanel. menuType picks the page,
 * state picks the sub-view and category picks the tab. layout, atlas and atlasIndex must be set
 * before drawing.
 */
public final class BattleMenu {
    private static int anchor = 0;

    int menuType;
    int state;
    int selectedIndex;
    int frame;
    int count;
    int slot;
    int auxValue;
    int category;
    int mode;
    int[] cursor;
    MenuEntry[] entries;
    String[] messages;
    String[] labels;
    SpriteAtlas atlas;
    int atlasIndex;
    Layout layout;
    int originX;
    int originY;

    /**
     * Draws the panel at originX/originY. The page content comes first, then the cursor and
     * overlay, then the state-specific sub-panels on top. The menuType 12 branch and the frame 13
     * skill-list branch return early and skip the later layers.
     */
    final void drawPanel() {
        if (this.menuType == 12) {
            Layout layout = this.layout;
            SpriteAtlas atlas = this.atlas;
            int atlasIndex = this.atlasIndex;
            int originX = this.originX;
            int originY = this.originY;
            // page is used as the row index into layout.frames, so it has to stay within the rows
            // that layout defines.
            int page = this.menuType;
            // Added to layout.frames[4][6] to find the first slot position of each equipment tab.
            // Tabs 2 and 3 share offset 21.
            int[] tabOffsets = {0, 9, 21, 21};
            int[] arrPercent = new int[5];

            // pages above 6 share the last frame set
            if (page > 6) {
                page = 7;
            }
            if (this.menuType != 12) {
                GameScreen.drawFrame(atlas, atlasIndex, layout.frames[page][0], originX, originY);
            }
            // Only types 2 to 5 draw a tab sprite. Category 0 uses the frame right after the page
            // frame, category 1 the one after that, and so on.
            if (this.menuType >= 2 && this.menuType <= 5) {
                GameScreen.drawSprite(atlas, atlasIndex, layout.frames[page][0] + this.category + 1, 0, originX, originY);
            }

            switch (this.menuType) {
                case 1: { // status
                    NumberUtil.fill(arrPercent, 20);
                    int pox2 = originX + 2;
                    int poy2 = originY + 2;

                    for (int i = 0; i < Item.iconCount; i++) {
                        if (Item.amounts[i] > 0) {
                            GameScreen.drawImage(Item.icons[i], layout.positions[i + 8][0] + pox2, layout.positions[i + 8][1] + poy2, anchor);
                        }
                    }

                    if (state > 0) {
                        drawTooltip(selectedIndex, 0, originX - 75, originY + 58, 0, 0, true);
                    }

                    // Attributes 13, 12, 11 and 9 are stored at ten times the shown value. For
                    // example, attributes[13] = 730 with Item.bonus(4) = 2 gives 73 + 2 = 75.
                    arrPercent[0] = GameScreen.hero.attributes[13] / 10 + Item.bonus(4);
                    arrPercent[1] = GameScreen.hero.attributes[12] / 10;
                    arrPercent[2] = GameScreen.hero.attributes[11] / 10 + Item.bonus(3);
                    arrPercent[3] = GameScreen.hero.attributes[8];
                    arrPercent[4] = GameScreen.hero.attributes[9] / 10;

                    // check limits
                    if (arrPercent[0] > 95) arrPercent[0] = 95;
                    if (arrPercent[2] > 95) arrPercent[2] = 95;

                    // weapon mastery bonus
                    if (GameScreen.equipment.weaponKind == 1) {
                        // A mastery level of r adds r - 2, so level 2 adds nothing and level 5
                        // adds 3. The sum is then kept between 5 and 95.
                        int r = CharacterStats.weaponMastery[0][0].level;

                        if (r > 1) {
                            arrPercent[2] += r - 2;

                            if (arrPercent[2] < 5)
                                arrPercent[2] = 5;
                            else if (arrPercent[2] > 95)
                                arrPercent[2] = 95;
                        }
                    } else if (GameScreen.equipment.weaponKind == 3) {
                        int r = CharacterStats.weaponMastery[0][2].level;

                        if (r > 1) {
                            arrPercent[1] += r - 2;

                            if (arrPercent[1] < 5)
                                arrPercent[1] = 5;
                            else if (arrPercent[1] > 95)
                                arrPercent[1] = 95;
                        }
                    }

                    // This runs after the mastery clamp, so it repeats the 95 cap itself.
                    if (CharacterStats.ranks[1].value >= 60 && CharacterStats.ranks[1].value < 70) {
                        arrPercent[2] += 2;

                        if (arrPercent[2] > 95)
                            arrPercent[2] = 95;
                    }

                    if (state != 0) {
                        GameScreen.drawSprite(atlas, atlasIndex, 14, 0, originX, originY);
                        GameScreen.drawString(labels[46], originX - 70, originY + 84, anchor, GameScreen.mainFont, 0x00);

                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawString(labels[47], originX + 55, originY + 84, anchor, GameScreen.mainFont, 0x00);
                    }

                    break;
                }

                case 2: { // items
                    int posInitX2 = layout.positions[2][0] + originX + 2;
                    int posInitY2 = layout.positions[2][1] + originY + 2;
                    int cnt2;
                    // Declared outside the loop, but it is drawn only when coolTime > 0, and every
                    // branch that sets coolTime also sets it for the same icon.
                    int ult_coool_time_remain = 0;
                    int per_tile_width = 18;
                    int borderSize = 2;

                    // The inventory holds two pages of 24. A selectedIndex of 24 or more reads the
                    // second page, starting at offset 24.
                    if (selectedIndex < 24)
                        cnt2 = 0;
                    else cnt2 = 24;

                    for (int i = 0; i < Item.iconCount; i++) {
                        if (Item.amounts[i] > 0) {
                            // The grid has 6 columns with a 24 px pitch and rows 23 px apart. Icon
                            // 7 lands at +24, +23.
                            int posX = posInitX2 + (i % 6) * 24;
                            int posY = posInitY2 + (i / 6) * 23;
                            GameScreen.drawImage(Item.icons[i], posX, posY, anchor);

                            if (category != 0) {
                                drawNumber(posX + 35, posY + 30, CharacterStats.inventory[category][i + (selectedIndex < 24 ? 0 : 24)].count, 0);
                            }

                            if (category == 1) {
                                int coolTime = 0;

                                if (CharacterStats.inventory[1][cnt2 + i].type == 5) {
                                    int ult_type_select = CharacterStats.inventory[1][cnt2 + i].id;
                                    int cooldownSlot = GameScreen.skills[ult_type_select].cooldownSlot;

                                    if (GameScreen.cooldowns[cooldownSlot][1] > 0) {
                                        coolTime = GameScreen.cooldowns[cooldownSlot][1];
                                        // The bar is 18 px for a remaining cooldown of 1000,
                                        // scaled linearly. A remaining 500 draws 9 px, and any
                                        // value above 1000 draws more than the tile height.
                                        ult_coool_time_remain = (coolTime * per_tile_width) / 1000;
                                    }
                                } else if (CharacterStats.inventory[1][cnt2 + i].type == 4
                                        && (CharacterStats.inventory[1][cnt2 + i].id < 30 || CharacterStats.inventory[1][cnt2 + i].id == 42)
                                        && CharacterStats.itemCooldown > 0) {
                                    coolTime = CharacterStats.itemCooldown;
                                    // Item cooldown uses a scale of 60 per full tile, so a
                                    // remaining 30 draws 9 px. It applies only to type 4 items
                                    // with id below 30 or id 42.
                                    ult_coool_time_remain = (coolTime * per_tile_width) / 60;
                                } else if (CharacterStats.inventory[1][cnt2 + i].type == 4
                                        && CharacterStats.inventory[1][cnt2 + i].id >= 30 && CharacterStats.inventory[1][cnt2 + i].id <= 32
                                        && GameScreen.sceneId >= 102 && GameScreen.sceneId <= 111) {
                                    // draw full bar
                                    ult_coool_time_remain = per_tile_width;
                                    // coolTime is set as well, otherwise the coolTime > 0 check
                                    // would skip the overlay for items 30 to 32 in scenes 102 to
                                    // 111.
                                    coolTime = per_tile_width;
                                }

                                if (coolTime > 0) {
                                    GameScreen.drawOverlay(posX - 1, posY - 1, per_tile_width, ult_coool_time_remain, borderSize);
                                }
                            }
                        }
                    }

                    if (CharacterStats.inventory[category][selectedIndex].count > 0 && state > 0) {
                        GameScreen.painter.setColor(0, 0, 0);
                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawString(labels[47], originX + 55, originY + 84, anchor, GameScreen.mainFont, 0x00);

                        boolean UsePossable = false;

                        // Use is marked as possible whenever slot > 1 or frame > 0, and also for
                        // type 4 item 46. Any other case draws sprite 92 with labels[341].
                        if (slot > 1 || frame > 0) {
                            UsePossable = true;
                        } else if (CharacterStats.inventory[category][selectedIndex].type == 4 && CharacterStats.inventory[category][selectedIndex].id == 46) {
                            UsePossable = true;
                        }

                        if (!UsePossable) {
                            GameScreen.drawSprite(atlas, atlasIndex, 92, 0, originX, originY);
                            GameScreen.drawString(labels[341], originX - 5, originY + 84, anchor, GameScreen.mainFont, 0x00);
                        }

                        int action_textIndex = 0;
                        int itemtype = CharacterStats.inventory[category][selectedIndex].type;
                        int itemindex = CharacterStats.inventory[category][selectedIndex].id;

                        // decide actions
                        if (itemtype <= 3) {
                            // Types up to 3 use labels[48], types 4 and 5 use labels[50], type 11
                            // uses 54 from index 21 and 52 from index 12. Type 11 below 12, and
                            // any other type, gets no action.
                            action_textIndex = 48;
                        } else if (itemtype <= 5) {
                            action_textIndex = 50;
                        } else if (itemtype == 11) {
                            if (itemindex >= 21) action_textIndex = 54;
                            else if (itemindex >= 12) action_textIndex = 52;
                        }

                        // This runs after the type check, so type 4 ids 34 to 41 switch to
                        // labels[49] and id 45 to labels[14].
                        if (itemtype == 4) {
                            if (itemindex >= 34 && itemindex <= 41)
                                action_textIndex = 49;
                            else if (itemindex == 45)
                                action_textIndex = 14;
                        }

                        if (action_textIndex != 0) {
                            // Type 4 items 43 and 46 show no action button or label at all. The
                            // empty statement is a deliberate no-op branch.
                            if (itemtype == 4 && (itemindex == 43 || itemindex == 46)) ;
                            else if (GameScreen.equipment.weaponKind == 0 && action_textIndex == 50)
                                ; // no weapon, nothing to shoot with
                            else {
                                // With slot > 1 the button sprite is drawn only for types below 3.
                                if (slot > 1 && CharacterStats.inventory[category][selectedIndex].type >= 3) {
                                } else {
                                    GameScreen.drawSprite(atlas, atlasIndex, 14, 0, originX, originY);
                                }

                                if (frame > 0) {
                                    // A nonzero frame overrides the label chosen above: exactly
                                    // 200 shows labels[49], any other value shows labels[52].
                                    action_textIndex = frame != 200 ? 52 : 49;
                                    GameScreen.drawString(labels[action_textIndex], originX - 70, originY + 84, anchor, GameScreen.mainFont, 0x00);
                                } else if (slot > 1) {
                                    if (CharacterStats.inventory[category][selectedIndex].type < 3)
                                        GameScreen.drawString(labels[54], originX - 70, originY + 84, anchor, GameScreen.mainFont, 0x00);
                                } else {
                                    GameScreen.drawString(labels[action_textIndex], originX - 70, originY + 84, anchor, GameScreen.mainFont, 0x00);
                                }
                            }
                        }

                        drawTooltip(itemtype, itemindex, originX - 76, originY + 63, 0, 1, true);
                    }

                    if (frame > 0 || slot > 1)
                        GameScreen.drawSprite(atlas, atlasIndex, 107, 0, originX, originY);

                    int lastSlot = CharacterStats.lastSlot;

                    break;
                }

                case 3:
                    if (state != 0) {
                        GameScreen.drawSprite(atlas, atlasIndex, 14, 0, originX, originY);
                        GameScreen.drawString(labels[51], originX - 70, originY + 84, anchor, GameScreen.listFont, 0x00);

                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawString(labels[47], originX + 55, originY + 84, anchor, GameScreen.listFont, 0x00);
                    }

                    break;

                case 4: { // equipment
                    // This is the first layout.positions entry of each category's slot grid.
                    // category must be 0 to 3, and categories 2 and 3 share 37.
                    int arrCIS_t[] = new int[] {16, 25, 37, 37};
                    int GsI = arrCIS_t[category];

                    int drag2x = originX + 4;
                    int drag2y = originY + 4;
                    int comboNumberSize = CharacterStats.comboCount;
                    boolean enableEQ;

                    for (int j = 0; j < Item.iconCount; j++) {
                        // Category 0 takes the slot background from x offset 20 of icon 24, the
                        // other categories from offset 0.
                        int arrMat = (category == 0) ? 20 : 0;
                        int posX = drag2x + layout.positions[GsI + j][0];
                        int posY = drag2y + layout.positions[GsI + j][1];
                        enableEQ = canEquip(category, j);

                        GameScreen.drawImageRegion(Item.icons[24], posX - 2, posY - 2, 20, 20, arrMat, anchor);
                        GameScreen.drawImage(Item.icons[j], posX, posY, anchor);

                        // The number shows amount - 1, so an amount of 3 displays 2, and amounts
                        // of 0 or 1 show no number.
                        if (Item.amounts[j] > 1)
                            drawNumber(posX + 13, posY + 11, Item.amounts[j] - 1, 1);

                        // gray out what cannot be equipped
                        if (!enableEQ && Item.amounts[j] == 1)
                            GameScreen.drawOverlay(posX - 2, posY - 2, 20, 20, 3);
                    }

                    if (state == 1) {
                        drawTooltip(category, selectedIndex, originX - 76, originY + 48, 0, 2, true);
                    }

                    if (state != 0) {
                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawString(labels[47], originX + 55, originY + 84, anchor, GameScreen.mainFont, 0x00);

                        if (category != 0 && Item.amounts[selectedIndex] > 1) {
                            GameScreen.drawSprite(atlas, atlasIndex, 14, 0, originX, originY);
                            GameScreen.drawString(labels[50], originX - 70, originY + 84, anchor, GameScreen.mainFont, 0x00);
                        }
                    }

                    break;
                }

                case 5: {
                    // draw background
                    if (GameScreen.companion.animation != null) {
                        GameScreen.drawSprite(atlas, atlasIndex, 90, 0, originX, originY);
                        GameScreen.drawSprite(atlas, atlasIndex, 90, 0, originX, originY + 16);
                        GameScreen.drawSprite(atlas, atlasIndex, 90, 0, originX, originY + 33);
                    }

                    int maxHP = GameScreen.companion.gauges[0].max;
                    GameScreen.companion.updateGauge(0);
                    int maxMP = GameScreen.companion.gauges[1].max;
                    GameScreen.companion.updateGauge(1);
                    int maxSP = GameScreen.companion.gauges[2].max;
                    GameScreen.companion.updateGauge(2);
                    int weaponAtk = GameScreen.companion.bonuses[0];
                    int atkX = GameScreen.companion.posX;

                    // Labels come in pairs per category. Category 2 uses labels[162] and
                    // labels[163].
                    GameScreen.drawString(labels[(category << 1) + 158], originX - 73, originY + 55, anchor, GameScreen.mainFont, 0x00);
                    GameScreen.drawString(labels[(category << 1) + 159], originX - 73, originY + 71, anchor, GameScreen.mainFont, 0x00);

                    // Category 2 moves its number column 12 px to the left.
                    int numberAlignX = originX + 34 - (category == 2 ? 12 : 0);
                    int numberAlignX2 = 0;
                    int numberAlignY = originY + 55;

                    // current and next level
                    GameScreen.textBuffer = "" + GameScreen.companion.levels[category];
                    // Levels are right-aligned at 6 px per digit. Level 125 has 3 digits and
                    // starts 18 px left of numberAlignX.
                    numberAlignX2 = NumberUtil.digitCount(GameScreen.companion.levels[category]);
                    GameScreen.drawString(GameScreen.textBuffer, numberAlignX - 6 * numberAlignX2, numberAlignY, anchor, GameScreen.mainFont, 0x00);

                    GameScreen.textBuffer = "" + (GameScreen.companion.levels[category] + 1);
                    numberAlignX2 = NumberUtil.digitCount(GameScreen.companion.levels[category] + 1);
                    GameScreen.drawString(GameScreen.textBuffer, numberAlignX - 6 * numberAlignX2, numberAlignY + 16, anchor, GameScreen.mainFont, 0x00);

                    GameScreen.drawString(labels[63], numberAlignX + 2, numberAlignY, anchor, GameScreen.mainFont, 0x00);

                    GameScreen.drawString(labels[63], numberAlignX + 2, numberAlignY + 16, anchor, GameScreen.mainFont, 0x00);

                    // draw background animation
                    if (GameScreen.companion.animation != null) {
                        int GsXP[] = new int[] {-31, -7, 17, 41};

                        // companion.kind is 1-based here. Kind 1 reads nameIds[0].
                        GameScreen.drawString(GameScreen.nameText = GameScreen.getText(8, GameScreen.nameIds[GameScreen.companion.kind - 1], 0, 0), originX - 80, originY - 71, anchor, GameScreen.mainFont, 0x00);

                        for (int i = 0; i < 4; i++) {
                            // The selected category's level is drawn 3 px lower than the other
                            // three.
                            drawNumber(originX + GsXP[i], (category == i ? 3 : 0) + (originY + 38), GameScreen.companion.levels[i], 1);
                        }

                        short framePerson = GameScreen.companion.animation.sequenceSteps[GameScreen.companion.action][0];
                        // The animation frame cycles with the global tick. elementCounts for this
                        // sequence must be nonzero, or the modulo throws.
                        int drawPlayer = GameScreen.tick % GameScreen.companion.animation.elementCounts[framePerson];

                        GameScreen.drawSprite(GameScreen.companion.animation, GameScreen.companion.palette, framePerson, drawPlayer, originX + 47, originY);
                    }

                    break;
                }

                case 12:
                    if (state == 0) {
                        GameScreen.paintDefault();
                        return;
                    }
                    GameScreen.paintAlternate();
                    return;

                case 14: {
                    int posInitX = layout.positions[2][0] + originX + 2;
                    int posInitY = layout.positions[2][1] + originY + 2;

                    for (int i = 0; i < Item.iconCount; i++) {
                        int posX = i % 6 * 24 + posInitX;
                        int posY = i / 6 * 23 + posInitY;
                        GameScreen.drawImage(Item.icons[i], posX, posY, anchor);
                    }

                    int lastSlot = CharacterStats.lastSlot;
                    // Wraps the selection to one page of 24, and the entry is later read from
                    // Item.amounts at offset 24. For example, selectedIndex 30 reads amounts[30].
                    int slotIndex = selectedIndex % 24;

                    // The tooltip and buttons appear only when the wrapped slot is below
                    // Item.iconCount.
                    if (Item.iconCount > slotIndex) {
                        slotIndex += 24;
                        int itemIndex = Item.amounts[slotIndex];

                        if (CharacterStats.inventory[0][itemIndex].count > 0) {
                            GameScreen.painter.setColor(0, 0, 0);
                            GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                            GameScreen.drawString(labels[47], originX + 55, originY + 84, anchor, GameScreen.mainFont, 0x00);
                            GameScreen.drawSprite(atlas, atlasIndex, 14, 0, originX, originY);
                            GameScreen.drawString(labels[48], originX - 70, originY + 84, anchor, GameScreen.mainFont, 0x00);
                            drawTooltip(CharacterStats.inventory[0][itemIndex].type, CharacterStats.inventory[0][itemIndex].id, originX - 76, originY + 63, 0, 1, true);
                        }
                    }

                    break;
                }

                default:
                    break;
            }

            int ry_disable_lower = 0;
            int extraX;
            int extraY;

            // cursor position
            if (state > 0) {
                switch (this.menuType) {
                    case 1: {
                        int index = cursor[4] + selectedIndex;
                        cursor[0] = layout.positions[index][0];
                        cursor[1] = layout.positions[index][1];
                        extraY = 0;
                        extraX = 0;
                        break;
                    }
                    case 2:
                    case 14:
                        if (state < 2) {
                            // The cursor follows the same 6 by 24/23 px grid used for the icons.
                            extraX = (selectedIndex % 6) * 24;
                            extraY = (selectedIndex / 6) * 23;
                            // On the second page the row is moved up by 4 rows of 23 px, which is
                            // 92. selectedIndex 25 gives column 1 at y 0, and the overlay drops 57
                            // px.
                            if (selectedIndex > 23) {
                                ry_disable_lower = 57;
                                extraY -= 92;
                            }
                            break;
                        }
                        if (state == 4) {
                            // The state 4 cursor uses position entries from 59 onward, one per
                            // count.
                            int index = count + 59;
                            cursor[0] = layout.positions[index][0];
                            cursor[1] = layout.positions[index][1];
                            extraY = 0;
                            extraX = 0;
                            break;
                        }
                        extraY = 0;
                        extraX = 0;
                        break;
                    case 3:
                        // Skill rows are 19 px apart, 5 per page. selectedIndex 7 sits on row 2,
                        // at 38 px.
                        extraY = (selectedIndex % 5) * 19 + 0;
                        extraX = 0;
                        break;
                    case 4:
                        if (state < 2) {
                            // Recomputed on every draw, so a tab change moves the cursor base
                            // without any other update.
                            cursor[4] = layout.frames[this.menuType][6] + tabOffsets[category];
                            int index = cursor[4] + selectedIndex;
                            cursor[0] = layout.positions[index][0];
                            cursor[1] = layout.positions[index][1];
                            extraY = 0;
                            extraX = 0;
                            break;
                        }
                        if (state == 4) {
                            int index = count + 59;
                            cursor[0] = layout.positions[index][0];
                            cursor[1] = layout.positions[index][1];
                            extraY = 0;
                            extraX = 0;
                            break;
                        }
                        extraY = 0;
                        extraX = 0;
                        break;
                    case 5:
                        extraY = 0;
                        extraX = 0;
                        break;
                    case 6:
                        extraY = selectedIndex * 21 + 0;
                        extraX = 0;
                        break;
                    default:
                        extraY = 0;
                        extraX = 0;
                        break;
                }
            } else {
                extraY = 0;
                extraX = 0;
            }

            // A zero in column 5 means this page has no overlay sprite.
            if (layout.frames[page][5] != 0) {
                switch (this.menuType) {
                    case 2:
                        if (state < 2 && selectedIndex > 23)
                            ry_disable_lower = 57;
                        break;
                    case 3:
                        // The second skill page, from index 5, moves the overlay down 63 px.
                        if (selectedIndex >= 5)
                            ry_disable_lower = 63;
                        break;
                    default:
                        break;
                }

                GameScreen.drawSprite(atlas, atlasIndex, layout.frames[page][5], 0, originX, originY + ry_disable_lower);
            }

            if (state < 2) {
                // A negative animation frame is clamped to 0 and written back before use.
                if (cursor[3] < 0) cursor[3] = 0;

                GameScreen.drawSprite(atlas, atlasIndex, cursor[2], cursor[3],
                        cursor[0] + originX + extraX,
                        cursor[1] + originY + extraY);
            }

            if (this.menuType == 6)
                GameScreen.drawSprite(atlas, atlasIndex, 37, 0, originX, originY);

            switch (this.menuType) {
                case 3: {
                    int cnt1, cnt3, line = 0;
                    // Shows entries 0 to 4 or 5 to 9, depending on which half the selection is in.
                    if (selectedIndex < 5) {
                        cnt1 = 0;
                        cnt3 = 5;
                    } else {
                        cnt1 = 5;
                        cnt3 = 10;
                    }

                    for (; cnt1 < cnt3; cnt1++) {
                        Item item = GameScreen.items[CharacterStats.skillLists[category][cnt1].skillIndex];
                        // The selected row gets text color 5 only while state is nonzero.
                        int cat = (cnt1 != selectedIndex) ? 0
                                : (state == 0) ? 0 : 5;

                        // Stops at the first locked skill, so entries after a locked one are never
                        // listed even if they are unlocked.
                        if (!CharacterStats.skillLists[category][cnt1].unlocked) break;

                        extraY = originY + line * 19;
                        int index = CharacterStats.skillLists[category][cnt1].skillIndex;

                        if (GameScreen.items[index].kind != 11) {
                            // Grade below 4 draws sprite 27, otherwise 28. Kind 11 uses the HUD
                            // sprites 18 and 19 instead, one pixel higher.
                            GameScreen.drawSprite(atlas, atlasIndex, (GameScreen.itemGrades[index] < 4) ? 27 : 28, 0, originX, extraY + 1);
                        } else {
                            int type_p = (GameScreen.itemGrades[index] < 4) ? 18 : 19;
                            GameScreen.drawSprite(GameScreen.hud.sprite, 0, type_p, 0, originX, extraY);
                        }

                        GameScreen.drawString(item.name, originX - 54, extraY - 26, anchor, GameScreen.listFont, cat);
                        line++;
                    }

                    // frame 13 finishes drawing here and returns, so the bottom cursor and
                    // sub-panels below are not drawn.
                    if (frame == 13) {
                        GameScreen.drawSprite(atlas, atlasIndex, 55, 0, originX + this.menuType * 11 + (state == 6 ? 1 : 0), originY);
                        GameScreen.drawSprite(atlas, atlasIndex, 56, 0, originX, originY);
                        GameScreen.paintAlternate();
                        return;
                    }
                    break;
                }
                default:
                    break;
            }

            // selected cursors, bottom
            if (state == 0) {
                // In state 0 the tab sprite is offset from cursor[2] by menuType + 1.
                GameScreen.drawSprite(atlas, atlasIndex, cursor[2] + this.menuType + 1, 0, originX, originY);
            } else if (state > 1) {
                // The tab marker moves 11 px per page, page 7 is placed as page 2, and state 6
                // adds one more pixel.
                GameScreen.drawSprite(atlas, atlasIndex, 55, 0, originX + (page == 7 ? 2 : page) * 11 + (state == 6 ? 1 : 0), originY);
                GameScreen.drawSprite(atlas, atlasIndex, 56, 0, originX, originY);

                if (state == 2) {
                    GameScreen.drawSprite(atlas, atlasIndex, 39, 0, originX, originY);

                    for (int i = 0; i < 4; i++) {
                        if (CharacterStats.materials[i].count != 0) {
                            int key_w = originX + 2 + layout.positions[52 + i][0];
                            int key_h = originY + 2 + layout.positions[52][1];
                            GameScreen.drawImage(Item.icons[40 + i], key_w, key_h, anchor);

                            // Only material 2 shows a count, and only while frame is 4 or less.
                            if (i == 2 && frame <= 4) {
                                key_w += 35;
                                key_h += 30;
                                drawNumber(key_w, key_h, CharacterStats.materials[2].count, 0);
                            }
                        }
                    }

                    if (frame == 3 || frame == 4) {
                        // Multiplying before dividing keeps the percentage exact to the integer.
                        // exp 500 gives 25, and exp 1999 gives 99.
                        int len = GameScreen.stringWidth(GameScreen.textBuffer = "" + CharacterStats.gear[selectedIndex].exp * 100 / 2000);
                        GameScreen.painter.setColor(140, 97, 99);
                        GameScreen.drawString(GameScreen.textBuffer, originX + 10 - len, originY + 9, anchor, GameScreen.mainFont, 0x00);
                    }

                    GameScreen.painter.setColor(0, 0, 0);
                    // frame 0, 2 and 3 show two buttons, frame 1 only the right one, frame 4 none,
                    // and frames above 4 the right one with labels[185].
                    if (frame < 4) {
                        if (frame != 1) {
                            GameScreen.drawSprite(atlas, atlasIndex, 71, 0, originX - 77, originY + 52);
                            GameScreen.drawString(labels[52], originX - 64, originY + 52, anchor, GameScreen.mainFont, 0x00);
                        }

                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawString(labels[53], originX + 50, originY + 52, anchor, GameScreen.mainFont, 0x00);
                    } else if (frame > 4) {
                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawString(labels[185], originX + 50, originY + 52, anchor, GameScreen.mainFont, 0x00);
                    }

                    if (frame >= 3) {
                        if (frame > 3) {
                            if (frame == 7)
                                GameScreen.painter.setColor(255, 0, 0);
                            else
                                GameScreen.painter.setColor(0, 0, 0);
                            // Frames from 4 upward index labels from 141, so frame 5 shows
                            // labels[142]. The text is centered on originX using half its width.
                            int len = GameScreen.stringWidth(labels[frame - 4 + 141]);
                            GameScreen.drawString(labels[frame - 4 + 141], originX - (len >> 1), originY + 28, anchor, GameScreen.mainFont, 0x00);
                        }

                        GameScreen.drawImage(Item.icons[43], originX + 2 + layout.positions[55][0], originY + 2 + layout.positions[52][1], anchor);

                        // Icon 43 stays grayed except on frames 5 and 7.
                        if (frame != 5 && frame != 7)
                            GameScreen.drawOverlay(originX + 2 + layout.positions[55][0], originY + 2 + layout.positions[56][1], 16, 16, 3);
                    }

                } else if (state == 3) {
                    GameScreen.drawSprite(atlas, atlasIndex, 40, 0, originX, originY);

                    // slot 4 hides the three material icons.
                    if (slot != 4) {
                        for (int i = 0; i < 3; i++) {
                            if (CharacterStats.materials[i].count != 0)
                                GameScreen.drawImage(Item.icons[40 + i], originX + 2 + layout.positions[56 + i][0], originY + 2 + layout.positions[56][1], anchor);
                        }
                    }

                    GameScreen.painter.setColor(0, 0, 0);
                    if (slot < 3) {
                        if (slot != 1) {
                            GameScreen.drawSprite(atlas, atlasIndex, 71, 0, originX - 77, originY + 52);
                            GameScreen.drawString(labels[54], originX - 64, originY + 52, anchor, GameScreen.mainFont, 0x00);
                        }

                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawString(labels[53], originX + 50, originY + 52, anchor, GameScreen.mainFont, 0x00);
                    } else if (slot > 3) {
                        GameScreen.drawSprite(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawString(labels[185], originX + 50, originY + 52, anchor, GameScreen.mainFont, 0x00);
                    }

                    if (slot == 2 || slot == 3) {
                        int len = GameScreen.stringWidth(GameScreen.textBuffer = "" + CharacterStats.gear[selectedIndex].exp * 100 / 2000);
                        GameScreen.painter.setColor(140, 97, 99);
                        GameScreen.drawString(GameScreen.textBuffer, originX + 10 - len, originY + 9, anchor, GameScreen.mainFont, 0x00);
                    }

                    if (slot >= 2) {
                        if (slot >= 3) {
                            GameScreen.painter.setColor(255, 255, 255);
                            // Slots from 3 upward index labels from 137, so slot 4 shows
                            // labels[138].
                            int len = GameScreen.stringWidth(labels[slot - 3 + 137]);
                            GameScreen.drawString(labels[slot - 3 + 137], originX - (len >> 1), originY + 28, anchor, GameScreen.mainFont, 0x00);
                        }

                        GameScreen.drawImage(Item.icons[42], originX + 2 + layout.positions[58][0], originY + 2 + layout.positions[56][1], anchor);

                        if (slot != 4)
                            GameScreen.drawOverlay(originX + 2 + layout.positions[58][0], originY + 2 + layout.positions[56][1], 16, 16, 3);
                    }

                } else if (state == 4) {
                    GameScreen.drawSprite(atlas, atlasIndex, 42, 0, originX, originY);
                    // Sets are groups of 5 slots. count 2 reads setSlots 10 to 14 and icons 35 to
                    // 39.
                    int cnt2 = count * 5;

                    for (int i = 0; i < 5; i++) {
                        if (CharacterStats.setSlots[cnt2 + i].id != 0) {
                            GameScreen.drawImageRegion(Item.icons[24], originX + 2 + layout.positions[62 + i][0], originY + 2 + layout.positions[62][1], 20, 20, 20, anchor);
                            GameScreen.drawImage(Item.icons[cnt2 + 25 + i], originX + 4 + layout.positions[62 + i][0], originY + 4 + layout.positions[62][1], anchor);
                        }
                    }
                    GameScreen.drawImageRegion(Item.icons[24], originX + 2 + layout.positions[62 + slot][0], originY + 2 + layout.positions[62][1], 20, 20, 20, anchor);

                    // The highlighted icon is drawn in mode 3, and mode 8 is restored right after
                    // so later drawing is unaffected.
                    GameScreen.setDrawMode(3);
                    GameScreen.drawImageRegion(Item.icons[40], originX + 4 + layout.positions[62 + slot][0], originY + 4 + layout.positions[62][1], 16, 16, 0, anchor | 0x00);
                    GameScreen.setDrawMode(8);
                    GameScreen.drawSprite(atlas, atlasIndex, 1, cursor[3], originX + layout.positions[62 + slot][0], originY + layout.positions[62][1]);

                    GameScreen.drawString(labels[55], originX - 66, originY + 62, anchor, GameScreen.listFont, 0x01);

                    GameScreen.drawString(labels[count + 66], originX - 70, originY + 40, anchor, GameScreen.mainFont, 0x00);

                } else if (state == 5) {
                    GameScreen.drawSprite(atlas, atlasIndex, 4, 0, originX, originY);
                    GameScreen.drawSprite(atlas, atlasIndex, 5, 0, originX, originY);

                    drawStatusAnimation(originX, originY);
                } else if (state == 6) { // system
                    GameScreen.drawSprite(atlas, atlasIndex, 38, 0, originX, originY);

                    drawSystemPage(frame);
                } else if (state >= 0xD3) {
                    drawStatePanel();
                }

                // real draw selected cursor
                if (state < 5)
                    GameScreen.drawSprite(atlas, atlasIndex, cursor[2], cursor[3],
                            originX + cursor[0] + extraX,
                            originY + cursor[1] + extraY);
            }
        }
    }
}
