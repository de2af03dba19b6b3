package com.belromex.game.latale.small;
import android.os.Vibrator;

public final class MenuScreen {
    boolean active = false;
    public String version = "SKT_1.0.012(0520_000)";
    private boolean active2 = true;
    private boolean paused = false;

    int cursor;
    int phase;
    int mode;
    int subState;
    int slot;
    int cursor2;
    int index;
    int colorIndex;
    int[] animState;
    int[] bodyParts;

    int[][] frames;
    SpriteSet bodySprite;
    BitmapImage2[] countSprites;
    String[] labels2;
    SpriteSet background;
    int spriteIndex;
    RenderCache layout;
    int page;
    int originX;
    int originY;
    int maxIndex;
    int count;
    int[] blockImages;
    int frames2;

    private void processInput() {
        // Slots 4, 5 and 6 keep a two-way choice in cursor2. A confirm press with cursor2 at 1, or
        // with mask 4 also held, is caught here and returns to phase 1, so those case bodies only
        // act on cursor2 0. Slots 2 and 3 are excluded because cursor2 there is a list position.
        // Slots from 11 up are left to their own cases.
        if (slot < 11
            && slot != 2
            && slot != 3
            && GameController.isKeyDown(1048608)
            && (cursor2 == 1 || GameController.isKeyDown(4))) {
            phase = 1;
            cursor2 = 0;
            restoreCursor();
            return;
        }
        switch (slot) {
            case 2: {
                if (GameController.isKeyDown(65540)) {
                    if (subState == 0) {
                        if (--cursor2 < 0) {
                            cursor2 = 6;
                        }
                    } else if (--cursor2 < 0) {
                        cursor2 = 6;
                    }
                    setFrame(49);
                } else if (GameController.isKeyDown(131328)) {
                    if (subState == 0) {
                        if (++cursor2 > 6) {
                            cursor2 = 0;
                        }
                    } else if (++cursor2 > 6) {
                        cursor2 = 0;
                    }
                    setFrame(49);
                } else if (GameController.isKeyDown(786512)) {
                    subState = (subState + 1) & 1;
                    cursor2 = 0;
                    setFrame(49);
                } else if (GameController.isKeyDown(1048608)) {
                    if (subState == 1 && cursor2 == 6) {
                        slot = 29;
                        maxIndex = GameScreen.readStageSpaced(labels2[446], blockImages, 155, 126, frames[slot][2]);
                    } else {
                        // There are seven entries per page. cursor2 0..6 plus page subState 0..1
                        // gives 0..13, and slot is that plus 11; for example page 1, entry 3 gives
                        // 10 and slot 21. Page 1 entry 6 goes to slot 29 above, so this branch
                        // yields slots 11 to 23. slot must be set before frames[slot] is read, and
                        // maxIndex is then overwritten by the layout result.
                        maxIndex = cursor2 + subState * 7;
                        slot = maxIndex + 11;
                        maxIndex = GameScreen.readStageSpaced(labels2[frames[slot][3]], blockImages, 152, 126, frames[slot][2]);
                    }
                    // The page is kept in index because subState is cleared next and reused by
                    // slots 11 to 29 for their own toggle.
                    index = subState;
                    subState = 0;
                    // This effect plays only while saveData[0] is 0.
                    if (GameScreen.saveData[0] == 0) {
                        SoundEffects.scheduleEffect(26);
                    }
                }
                break;
            }
            case 3: {
                if (GameController.isKeyDown(65540)) {
                    if (--cursor2 < 0) {
                        cursor2 = 3;
                    }
                    setFrame(50);
                } else if (GameController.isKeyDown(131328)) {
                    if (++cursor2 > 3) {
                        cursor2 = 0;
                    }
                    setFrame(50);
                } else if (GameController.isKeyDown(262160)) {
                    if (cursor2 == 0) {
                        // saveData is a byte array. (x + 1) & 1 flips an option between 0 and 1
                        // and forces any other stored value into that range.
                        GameScreen.saveData[0] = (byte) ((GameScreen.saveData[0] + 1) & 1);
                        if (GameScreen.saveData[0] == 1) {
                            SoundEffects.playEffect(SoundEffects.muted);
                        } else {
                            SoundManager.stopAll();
                        }
                    } else if (cursor2 == 1) {
                        GameScreen.saveData[1] = (byte) ((GameScreen.saveData[1] + 1) & 1);
                        if (GameScreen.saveData[0] == 0) {
                            SoundEffects.playSound(5);
                        }
                    } else if (cursor2 == 2) {
                        // The volume level stays in 1..4 and wraps in both directions. Level times
                        // 25 goes to both music and effects and is also stored in
                        // SoundEffects.soundEnabled; for example level 3 gives 75.
                        if (--GameScreen.saveData[2] == 0) {
                            GameScreen.saveData[2] = 4;
                        }
                        SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.saveData[2] * 25);
                        SoundManager.setFxVolume(SoundEffects.soundEnabled);
                    } else if (cursor2 == 3) {
                        GameScreen.saveData[3] = (byte) ((GameScreen.saveData[3] + 1) & 1);
                        if (GameScreen.saveData[3] == 1) {
                            if (GameScreen.saveData[3] != 0) {
                                ((Vibrator) MainActivity.instance.getSystemService("vibrator")).vibrate(200L);
                            }
                        }
                    } else if (cursor2 == 4) {
                        if (--GameScreen.saveData[4] == 255) {
                            GameScreen.saveData[4] = 3;
                        }
                    }
                } else if (GameController.isKeyDown(1572960)) {
                    if (cursor2 == 0) {
                        GameScreen.saveData[0] = (byte) ((GameScreen.saveData[0] + 1) & 1);
                        if (GameScreen.saveData[0] == 1) {
                            SoundEffects.playEffect(SoundEffects.muted);
                        } else {
                            SoundManager.stopAll();
                        }
                    } else if (cursor2 == 1) {
                        GameScreen.saveData[1] = (byte) ((GameScreen.saveData[1] + 1) & 1);
                        if (GameScreen.saveData[0] == 0) {
                            SoundEffects.playSound(5);
                        }
                    } else if (cursor2 == 2) {
                        if (++GameScreen.saveData[2] > 4) {
                            GameScreen.saveData[2] = 1;
                        }
                        SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.saveData[2] * 25);
                        SoundManager.setFxVolume(SoundEffects.soundEnabled);
                    } else if (cursor2 == 3) {
                        GameScreen.saveData[3] = (byte) ((GameScreen.saveData[3] + 1) & 1);
                        if (GameScreen.saveData[3] == 1) {
                            if (GameScreen.saveData[3] != 0) {
                                ((Vibrator) MainActivity.instance.getSystemService("vibrator")).vibrate(200L);
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                if (GameController.isKeyDown(786512)) {
                    cursor2 = (cursor2 + 1) & 1;
                    setFrame(51);
                } else if (GameController.isKeyDown(1048608)) {
                    // Resources are unloaded and the activity marked inactive before exitApp runs.
                    GameScreen.unloadAll();
                    MainActivity.setActive(false);
                    MainActivity.instance.exitApp();
                }
                break;
            }
            case 5: {
                if (GameController.isKeyDown(786512)) {
                    cursor2 = (cursor2 + 1) & 1;
                    setFrame(51);
                } else if (GameController.isKeyDown(1048608)) {
                    SoundManager.stopAll();
                    loadMenuAssets(true);
                    initMainMenu();
                    GameScreen.instance.loadSkill();
                    GameScreen.shortBuffer[0] = 2;
                    GameScreen.cameraY2 = 160;
                    SoundEffects.playEffect(1);
                    // Input is cleared last so the confirming press does not carry into the main
                    // menu.
                    GameController.clearInput();
                }
                break;
            }
            case 6: {
                if (GameController.isKeyDown(786512)) {
                    cursor2 = (cursor2 + 1) & 1;
                    setFrame(51);
                } else if (GameController.isKeyDown(1048608)) {
                    // The config is saved first. Slot 26 then waits for confirm before returning
                    // to phase 1.
                    GameDataFiles.saveConfig();
                    slot = 26;
                    subState = 0;
                    cursor2 = 0;
                }
                break;
            }
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 29: {
                if (GameController.isKeyDown(786512)) {
                    subState = (subState + 1) & 1;
                }
                break;
            }
            case 26: {
                if (GameController.isKeyDown(1048608)) {
                    phase = 1;
                    subState = 0;
                    cursor2 = 0;
                    restoreCursor();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Phases 211 to 217 form one flow. 211 picks one of three entries, 212 to 214 confirm it, 215
     * waits on resourceLoader, and 216 and 217 wait for the back key.
     */
    private void updateSubMenu() {
        if (phase == 211) {
            if (GameController.isKeyDown(65540)) {
                if (--cursor2 < 0) {
                    cursor2 = 2;
                }
            } else if (GameController.isKeyDown(131328)) {
                if (++cursor2 > 2) {
                    cursor2 = 0;
                }
            } else if (GameController.isKeyDown(32768)) {
                phase = 1;
                index = 0;
                cursor2 = 0;
                restoreCursor();
            } else if (GameController.isKeyDown(1048608)) {
                phase = cursor2 + 212;
                index = 0;
                if (cursor2 < 2) {
                    // For entries 0 and 1 the checked item slot is 47 minus twice cursor2, so 47
                    // or 45. When that slot holds items in all three grids, index becomes 255 as a
                    // blocked marker.
                    int i2 = 47 - (cursor2 << 1);
                    if (PlayerStats.gridSlots[0][i2].count != 0
                        && PlayerStats.gridSlots[1][i2].count != 0
                        && PlayerStats.gridSlots[2][i2].count != 0) {
                        index = 255;
                    }
                }
            }
        } else {
            if (phase <= 214) {
                if (GameController.isKeyDown(786512)) {
                    // Values of 240 and up are the blocked marker set in phase 211. The toggle
                    // stays frozen, and confirm only returns to phase 211.
                    if (index < 240) {
                        index = (index + 1) & 1;
                    }
                } else if (GameController.isKeyDown(32768)) {
                    phase = 211;
                    index = 0;
                } else if (GameController.isKeyDown(1048608)) {
                    if (index == 0) {
                        setCursorData(originX - 20, originY + 46, 0, -1, false);
                        // offsetZ keeps the chosen entry (0..2), so a back press in phase 215 can
                        // return to phase 212 + offsetZ.
                        GameScreen.resourceLoader.offsetZ = phase - 212;
                        phase = 215;
                    } else {
                        phase = 211;
                    }
                }
                return;
            }
            if (phase == 215) {
                if (GameController.isKeyDown(32768)) {
                    phase = GameScreen.resourceLoader.offsetZ + 212;
                    index = 0;
                } else if (GameScreen.resourceLoader.offsetX == 5) {
                    phase = 216;
                    if (GameScreen.resourceLoader.data.values[0] == 0) {
                        if (GameScreen.resourceLoader.offsetZ < 2) {
                            Item2.unlockSlot(GameScreen.resourceLoader.offsetZ);
                        }
                        if (--PlayerStats.gridSlots[1][cursor].count == 0) {
                            Item2.removeItem(1, cursor);
                        }
                        GameDataFiles.saveConfig();
                    }
                }
            } else if (phase == 216 || phase == 217) {
                if (!GameController.isKeyDown(32768)) {
                    return;
                }
                phase = 1;
                index = 0;
                cursor2 = 0;
                restoreCursor();
            }
        }
    }

    /**
     * Returns true when the item is rejected, and false once it has switched to screen 47 or 48.
     * The item under page and cursor is copied into selected[1] and checked against selected[0].
     * Type 0 is checked by weapon group, type 1 by the part index id % 7, and type 3 only with
     * selected[0].id 20. Any other type is rejected at once with effect 21.
     */
    private boolean beginEnhance() {
        boolean failed = true;
        Item2[] materials = GameScreen.materialInfo;
        GameDataFiles.copyItem(PlayerStats.selected[1], PlayerStats.gridSlots[page][cursor]);
        PlayerStats.selected[1].slot = (short) cursor;
        int grade;
        int amount;
        if (PlayerStats.selected[1].type == 0) {
            int id = PlayerStats.selected[1].id;
            int group;
            // Ids from 60 up map onto the same groups of 20 as ids below 60; for example id 75
            // gives 15 and group 0. The group must equal selected[0].id minus 12.
            if (id < 60) {
                group = id / 20;
            } else {
                id -= 60;
                group = id / 20;
            }
            if (PlayerStats.selected[0].id - 12 == group) {
                grade = GameScreen.weaponData[PlayerStats.selected[1].id].grade;
                amount = 0;
            } else {
                GameScreen.resultCode = 8;
                grade = 0;
                amount = 0;
            }
        } else if (PlayerStats.selected[1].type == 1) {
            // kind is selected[0].id minus 15, and amount holds the part index here. Each kind
            // accepts only the listed parts; for example kind 1 takes parts 1 and 2.
            int kind = PlayerStats.selected[0].id - 15;
            amount = PlayerStats.selected[1].id % 7;
            if (kind == 0 && amount == 6 || kind == 1 && (amount == 1 || amount == 2) || kind == 2 && amount == 5 || kind == 3 && amount == 0
                    || kind == 4 && (amount == 3 || amount == 4)) {
                grade = GameScreen.armorData[PlayerStats.selected[1].id].grade;
            } else {
                GameScreen.resultCode = 8;
                grade = 0;
            }
        } else {
            if (PlayerStats.selected[1].type != 3) {
                SoundEffects.scheduleEffect(21);
                return failed;
            }
            if (PlayerStats.selected[0].id == 20) {
                grade = GameScreen.accessoryData[PlayerStats.selected[1].id].grade;
                amount = 0;
            } else {
                GameScreen.resultCode = 8;
                grade = 0;
                amount = 0;
            }
        }
        // result code 8 marks an item that does not fit the chosen stone
        if (GameScreen.resultCode == 8) {
            PlayerStats.selected[1].clear();
            GameScreen.showMessage(145, false);
            SoundEffects.scheduleEffect(21);
        } else {
            if (!PlayerStats.selected[1].isMaxed()) {
                Item2.icons[41] = Item2.icons[cursor % 24];
                phase = 2;
                cursor2 = 0;
                subState = 0;
                slot = 2;
                setFrame(slot + 52);
                // The needed material count replaces the part index. Type 0 needs 5. Type 1 needs
                // 3, except ids 0 and 5, which need 1. Type 3 needs 1.
                if (PlayerStats.selected[1].type == 0) {
                    amount = 5;
                } else if (PlayerStats.selected[1].type == 1) {
                    if (PlayerStats.selected[1].id != 0 && PlayerStats.selected[1].id != 5) {
                        amount = 3;
                    } else {
                        amount = 1;
                    }
                } else if (PlayerStats.selected[1].type == 3) {
                    amount = 1;
                }
                // pick the lowest-grade material that still covers the item's grade
                int found = 255;
                // Scans the 48 slots of grid 2 and stops at the first empty one, so materials
                // after a gap are never seen. Slots holding fewer than the needed count are
                // skipped. Only type 11 with id below 12 qualifies, and grade 200 matches any item
                // grade. On equal grades the earlier slot is kept.
                for (int n = 0; n < 48; n++) {
                    int materialId = PlayerStats.gridSlots[2][n].id;
                    if (PlayerStats.gridSlots[2][n].count >= amount) {
                        if (PlayerStats.gridSlots[2][n].type == 11 && materialId < 12
                                && (grade <= materials[materialId].grade || materials[materialId].grade == 200)) {
                            if (found == 255) {
                                found = n;
                            } else if (materials[PlayerStats.gridSlots[2][n].id].grade < materials[PlayerStats.gridSlots[2][found].id].grade) {
                                found = n;
                            }
                        }
                    } else if (PlayerStats.gridSlots[2][n].count == 0) {
                        break;
                    }
                }
                // 255 means no slot qualified, so slot 7 and screen 48 are used instead of slot 3
                // and screen 47.
                if (found == 255) {
                    slot = 7;
                    GameController.switchScreen(48);
                } else {
                    PlayerStats.selected[2].type = PlayerStats.gridSlots[2][found].type;
                    PlayerStats.selected[2].id = PlayerStats.gridSlots[2][found].id;
                    // Both values already fit in a byte: amount is at most 5 and found at most 47.
                    PlayerStats.selected[2].count = (short) (amount & 0xff);
                    PlayerStats.selected[2].slot = (short) (found & 0xff);
                    Item2.icons[42] = Item2.iconFor(11, PlayerStats.selected[2].id);
                    Item2.icons[43] = Item2.icons[41];
                    slot = 3;
                    setFrame(slot + 52);
                    GameController.switchScreen(47);
                }
                return false;
            }
            PlayerStats.selected[1].clear();
            GameScreen.showMessage(140, false);
            SoundEffects.scheduleEffect(21);
        }
        return failed;
    }

    /**
     * Returns true when rejected. Only item types below 3 are accepted. The item is rejected when
     * four sockets other than the gem's slotIndex are filled, or when that socket holds 10.
     * Otherwise it is copied to selected[1] and screen 44 opens with subState 2.
     */
    private boolean beginSocketing() {
        if (PlayerStats.gridSlots[page][cursor].type < 3) {
            int used = 0;
            for (int n = 0; n < 15; n++) {
                int target = GameScreen.gemData[PlayerStats.selected[0].id - 21].slotIndex;
                if (PlayerStats.equipment[cursor].sockets[n] != 0) {
                    if (target != n) {
                        if (++used >= 4) {
                            GameScreen.resultCode = 8;
                        }
                    } else if (PlayerStats.equipment[cursor].sockets[target] == 10) {
                        GameScreen.resultCode = 8;
                    }
                }
                // The check runs on every pass, so the scan ends at the first rejection.
                if (GameScreen.resultCode == 8) {
                    GameScreen.showMessage(136, false);
                    SoundEffects.scheduleEffect(21);
                    return true;
                }
            }
            GameDataFiles.copyItem(PlayerStats.selected[1], PlayerStats.gridSlots[page][cursor]);
            PlayerStats.selected[1].slot = (short) cursor;
            Item2.icons[41] = Item2.icons[cursor % 24];
            Item2.icons[42] = Item2.icons[41];
            phase = 3;
            cursor2 = 0;
            slot = 0;
            subState = 2;
            setFrame(subState + 56);
            GameController.switchScreen(44);
            return false;
        }
        SoundEffects.scheduleEffect(21);
        return true;
    }

    final void release() {
        if (this.background != null) {
            this.background.release();
        }
        if (this.bodySprite != null) {
            this.bodySprite.release();
        }
    }

    /**
     * frameIndex must be below layout.level, because tileCols is only filled by
     * loadMenuAssets(false). animState must already be allocated by reset. In phase 0 the first
     * value becomes mode * 11; for example mode 2 gives 22.
     */
    final void setFrame(int frameIndex) {
        animState[0] = layout.tileCols[frameIndex][0];
        animState[1] = layout.tileCols[frameIndex][1];
        animState[2] = layout.tileCols[frameIndex][2];
        animState[3] = -1;
        animState[4] = frameIndex;
        if (phase == 0) {
            animState[0] = mode * 11;
        }
    }

    final void loadItemList(int tab, int position) {
        int filter = 3;
        int start = 0;
        if (mode == 14) {
            // The filter is 0 for index 1 or 4, stays 3 for index 3, and is 1 otherwise.
            if (this.index != 1 && this.index != 4) {
                if (this.index != 3) {
                    filter = 1;
                }
            } else {
                filter = 0;
            }
            Item2.listCount = Item2.filterItems(PlayerStats.gridSlots[0], filter, position);
        } else {
            Item2.listCount = 0;
            Item2[] items;
            switch (mode) {
                case 1:
                    Item2.listCount = 8;
                    items = PlayerStats.unitSlots;
                    break;
                case 2:
                case 20:
                case 22:
                    Item2.listCount = 24;
                    items = PlayerStats.gridSlots[tab];
                    // Paged modes show 24 entries. start rounds position down to its page start;
                    // for example position 50 starts at 48.
                    start = position / 24 * 24;
                    break;
                case 3:
                    // Storage tab sizes are 9, 12 and 8, and any tab above 1 gets 8.
                    Item2.listCount = (tab == 0 ? 9 : tab == 1 ? 12 : 8) & 0xff;
                    items = PlayerStats.storage[tab];
                    break;
                case 21:
                    // The shop list exists only on the first page. From position 24 on the count
                    // is 0.
                    if (position < 24) {
                        Item2.listCount = GameScreen.shopData[GameScreen.shopIndex].itemCount;
                        items = GameScreen.shopData[GameScreen.shopIndex].items;
                        break;
                    }
                    Item2.listCount = 0;
                    items = null;
                    break;
                case 23:
                    Item2.listCount = 24;
                    items = PlayerStats.bankSlots[tab];
                    start = position / 24 * 24;
                    break;
                default:
                    items = null;
                    break;
            }
            // A zero count skips loadList, so a null items array is never passed on.
            if (Item2.listCount != 0) {
                Item2.loadList(items, start, Item2.listCount);
            }
        }
    }

    /**
     * Draws value right-aligned from a strip of 5x7 digit glyphs, with source x digit * 5. Digits
     * sit 4 px apart and leading zeros are skipped. It expects 0..999; for example 237 draws
     * source 10 at x - 8, source 15 at x - 4 and source 35 at x.
     */
    final void drawNumber(int x, int y, int value, int spriteSlot) {
        BitmapImage2 digits = countSprites[spriteSlot];
        int hundreds = value / 100;
        if (value > 99) {
            GameScreen.drawRegion(digits, x - 8, y, 5, 7, hundreds * 5, 0);
        }
        if (value > 9) {
            GameScreen.drawRegion(digits, x - 4, y, 5, 7, (value - hundreds * 100) / 10 * 5, 0);
        }
        GameScreen.drawRegion(digits, x, y, 5, 7, value % 10 * 5, 0);
    }

    final void loadMenuAssets(boolean mainMenu) {
        reset();
        int i;
        byte[] data;
        if (mainMenu) {
            spriteIndex = 8;
            String imageName = Config2.hasFlag(12) ? "menumain_small1" : "menumain_small";
            // The old background is released before it is replaced.
            if (this.background != null) {
                this.background.release();
                this.background = null;
            }
            this.background = GameScreen.loadMapData(imageName);

            GameDataFiles.loadResource("head.act");
            i = GameDataFiles.availableBytes();
            data = new byte[i];
            GameDataFiles.readFully(data, i);
            // Each entry takes three bytes, so 768 bytes give 256 entries.
            i /= 3;
            GameScreen.stageScores = new int[i];
            GameScreen.decodeColors(GameScreen.stageScores, data, i);
            GameDataFiles.closeResource();

            // Same three-bytes-per-entry layout as head.act.
            GameDataFiles.loadResource("body.act");
            i = GameDataFiles.availableBytes();
            data = new byte[i];
            GameDataFiles.readFully(data, i);
            i /= 3;
            GameScreen.stageTimes = new int[i];
            GameScreen.decodeColors(GameScreen.stageTimes, data, i);
            GameDataFiles.closeResource();
        } else {
            spriteIndex = 7;
            if (this.background != null) {
                this.background.release();
                this.background = null;
            }
            this.background = GameScreen.loadMapData("menupopup_small");

            GameDataFiles.loadResource("menupopup.scd");
            i = GameDataFiles.availableBytes();
            data = new byte[i];
            GameDataFiles.readFully(data, i);
            int index = 0;
            // Layout: four header bytes (count, capacity, offset, level), then count * capacity
            // signed bytes, offset unsigned bytes and level * 3 signed bytes. For example, header
            // 2, 4, 3, 5 needs 4 + 8 + 3 + 15 = 30 bytes.
            layout.count = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.capacity = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.offset = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.level = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.tileRows = new int[layout.count][];
            for (int j = 0; j < layout.count; j++) {
                layout.tileRows[j] = new int[layout.capacity];
                for (int k = 0; k < layout.capacity; k++) {
                    layout.tileRows[j][k] = GameDataFiles.readByte(data, index++);
                }
            }

            layout.sizes = new int[layout.offset];
            for (int j = 0; j < layout.offset; j++) {
                layout.sizes[j] = GameDataFiles.readUnsignedByteAsShort(data, index++);
            }

            layout.tileCols = new int[layout.level][];
            for (int j = 0; j < layout.level; j++) {
                layout.tileCols[j] = new int[3];
                for (int k = 0; k < 3; k++) {
                    layout.tileCols[j][k] = GameDataFiles.readByte(data, index++);
                }
            }

            // Must follow the tileCols load, because setFrame reads it.
            setFrame(0);

            // The face number is saveData[5] * 5 + saveData[6]; for example 1 and 2 give
            // "ui_face07.bm".
            String faceName = new StringBuilder("ui_face0").append((GameScreen.saveData[5] * 5) + GameScreen.saveData[6]).append(".bm").toString();
            if (GameScreen.cursorImage != null) {
                GameScreen.cursorImage.dispose();
                GameScreen.cursorImage = null;
            }
            GameScreen.cursorImage = GameScreen.loadTile(faceName, 8);
        }
    }

    final void reset() {
        // Allocates fresh six-entry arrays. index, maxIndex and the other fields not listed keep
        // their values.
        animState = new int[6];
        bodyParts = new int[6];
        subState = 0;
        cursor2 = 0;
        slot = 0;
        cursor = 0;
        phase = 0;
        mode = 0;
        page = 0;
    }

    final void initMainMenu() {
        reset();
        // A saved game needs both 7.dat and a saveData[10] other than -1. Then cursor starts at 1
        // and the marker sits at originY - 12 instead of originY - 35.
        boolean hasSaved = GameDataFiles.fileExists("7.dat") && GameScreen.saveData[10] != -1;
        GameScreen.hasSaved = hasSaved;
        if (hasSaved) {
            setCursorData(originX, (originY - 35) + 23, 0, -1, false);
            cursor = 1;
        } else {
            setCursorData(originX, (originY - 35) + 0, 0, -1, false);
        }
        setCursorData(originX, originY, 2, -1, true);
        GameScreen.shortBuffer[0] = 2;
        GameScreen.switchState(4);
        GameController.switchScreen(59);
    }

    final void loadGameState() {
        int i;
        int offset;
        byte stageId;
        int limit;
        PlayerState playerState;

        PlayerStats.nextId = 0;
        SoundManager.stopAll();
        SoundEffects.pendingEffect = -1;
        SoundEffects.delayTicks = -1;
        SoundEffects.vibrateCountdown = -1;
        for (i = 0; i < 6; i++) {
            GameDataFiles.clearInts(GameScreen.buffTimers2[i], 8);
        }
        GameScreen.activeBuffs = 0;
        GameScreen.cacheSet.reset();
        playerState = GameScreen.cacheSet;
        byte[] bytes = GameDataFiles.readDataFile(2);
        // Skipped when the file is missing or its first byte is 0 or negative as a signed byte.
        // Bytes 0 to 6 are single fields and 7 to 10 are bonuses. Ints start at 11, followed by
        // four stats of three 32-bit ints each.
        if (!(bytes == null || bytes[0] <= 0)) {
            playerState.hitbox = GameDataFiles.readUnsignedByteAsShort(bytes, 0);
            playerState.direction = GameDataFiles.readUnsignedByteAsShort(bytes, 1);
            playerState.frame = GameDataFiles.readUnsignedByteAsShort(bytes, 2);
            playerState.state = GameDataFiles.readUnsignedByteAsShort(bytes, 3);
            playerState.mode = GameDataFiles.readUnsignedByteAsShort(bytes, 4);
            playerState.saveSlot = GameDataFiles.readUnsignedByteAsShort(bytes, 5);
            playerState.paletteSlot = GameDataFiles.readUnsignedByteAsShort(bytes, 6);
            offset = 7;
            for (int n = 0; n < 4; n++) {
                playerState.bonuses[n] = GameDataFiles.readUnsignedByteAsShort(bytes, offset);
                offset++;
            }
            offset = GameDataFiles.readInts(playerState.equipped, bytes, 11);
            for (int n = 0; n < 4; n++) {
                playerState.stats[n].current = GameDataFiles.readInt32(bytes, offset);
                offset += 4;
                playerState.stats[n].maximum = GameDataFiles.readInt32(bytes, offset);
                offset += 4;
                playerState.stats[n].bonus = GameDataFiles.readInt32(bytes, offset);
                offset += 4;
            }
        }
        byte[] saveBytes = GameScreen.saveData;
        GameDataFiles.doNothing();
        // The popup assets, including the layout setFrame reads, load before the stage.
        loadMenuAssets(false);
        if (GameScreen.hasSaved) {
            GameDataFiles.loadStatusBytes();
        }
        // A stored -1 or 0 both start at stage 1.
        stageId = GameScreen.saveData[10] == -1 ? 1 : GameScreen.saveData[10];
        if (stageId == 0) {
            stageId = 1;
        }
        GameScreen.loadStage(stageId);
        PlayerStats.queuedCount = 0;
        GameDataFiles.clearBytes(PlayerStats.queuedIds, 20);
        if (stageId == 1) {
            GameScreen.player.chapter = 1;
            PlayerController.loadArmSprite(0);
            GameScreen.player.setState(25);
        } else if (stageId != 1) {
            GameDataFiles.loadProgress(false);
            GameScreen.prepareMap();
            if (GameScreen.currentStage == 25 && GameScreen.player.posY < 360) {
                limit = GameScreen.currentLevel;
                GameScreen.setTileFlag(GameScreen.actorGrid[limit][2].tileX, GameScreen.actorGrid[limit][2].tileY, 20);
                // The animation is reset only when it is not already 4, so a running one is not
                // restarted.
                if (GameScreen.actorGrid[limit][2].animId != 4) {
                    GameScreen.actorGrid[limit][2].animId = 4;
                    GameScreen.actorGrid[limit][2].frame = 0;
                }
            }
            if (PlayerStats.unitSlots[1].count > 0) {
                // The chapter is (id % 60) / 20 + 1; for example id 105 gives 45, then 2, so
                // chapter 3. Without a unit the stored saveData[9] is used.
                GameScreen.player.chapter = ((PlayerStats.unitSlots[1].id % 60) / 20) + 1;
            } else {
                GameScreen.player.chapter = GameScreen.saveData[9];
            }
            int slotType = PlayerStats.unitSlots[1].type;
            PlayerController.loadArmSprite(PlayerStats.unitSlots[1].id);
        }
        GameScreen.refreshView();
        GameScreen.player.checkPortalEntry(GameScreen.player.facingRight, 55);
        if (GameScreen.hasSaved) {
            GameDataFiles.loadPlayerData();
            PlayerStats.queuedCount = 0;
            // Each of the 4 rows is read left to right, stopping at its first inactive column.
            // Only entries with state 1 are queued.
            for (limit = 0; limit < 4; limit++) {
                int column = 0;
                while (column < 10 && PlayerStats.battleGrid[limit][column].active) {
                    if (PlayerStats.battleGrid[limit][column].state == 1) {
                        PlayerStats.queuedIds[PlayerStats.queuedCount] = (byte) PlayerStats.battleGrid[limit][column].id;
                        PlayerStats.queuedCount++;
                    }
                    column++;
                }
            }
        }
        // Current values are clamped to the computed maxima, and on stage 1 they are set to them
        // outright. This happens before saveData is written back.
        if (GameScreen.inventory.statSlots[0].value > GameScreen.inventory.calcAttack()) {
            GameScreen.inventory.statSlots[0].value = GameScreen.inventory.calcAttack();
        }
        if (GameScreen.inventory.statSlots[1].value > GameScreen.inventory.calcDefense()) {
            GameScreen.inventory.statSlots[1].value = GameScreen.inventory.calcDefense();
        }
        if (GameScreen.currentStage == 1) {
            GameScreen.inventory.statSlots[0].value = GameScreen.inventory.calcAttack();
            GameScreen.inventory.statSlots[1].value = GameScreen.inventory.calcDefense();
        }

        GameDataFiles.saveDataFile(0, GameScreen.saveData, 64);

        Item2.refreshAll();
        // Chapter music loads only when chapter is above 0, and the previous player is released
        // first.
        if (GameScreen.player.chapter > 0) {
            if (GameScreen.bgmPlayer != null) {
                GameScreen.bgmPlayer.release();
                GameScreen.bgmPlayer = null;
            }
            GameScreen.bgmPlayer = GameScreen.loadMapData("skill_name" + (GameScreen.player.chapter - 1));
        }

        // If randomBelow(4) yields 0..3, the event id is 103, 105, 107 or 109.
        GameScreen.startEvent((GameDataFiles.randomBelow(4) << 1) + 103, 0);
    }
}
