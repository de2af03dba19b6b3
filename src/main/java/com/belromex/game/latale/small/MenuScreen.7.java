package com.belromex.game.latale.small;

import android.content.Intent;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

/** Running state and input handling for the menu and its sub-screens. */
public final class MenuScreen {

    SpriteSet background;
    String[] labels;
    String[] labels2;
    int[] blockImages;
    int[] animState;
    int[] bodyParts;
    SpriteSet bodySprite;
    int[][] frames;
    BitmapImage2[] countSprites;
    RenderCache layout;
    boolean active = false;
    boolean actionDone;
    int phase;
    int slot;
    int subState;
    int spriteIndex;
    int cursor2;
    int originX;
    int originY;
    int index;
    int page;
    int frames2;
    int cursor;
    int maxIndex;
    int flag;
    boolean pendingRefresh;
    int mode;
    int count;
    private int lastDrawnRow;

    String title;

    /** Per-frame input handling for the menu and the sub-screen selected by {@link #mode}. */
    final void update2() {
        RenderCache g = layout;
        SpriteSet s = background;
        if (GameCanvas.actionCode == 8) {
            // Any key closes this state only after more than 10 ticks. Otherwise it closes by
            // itself once the counter passes 50. The counter is only incremented when no key
            // closes it first, because of short-circuit evaluation.
            if (Input.anyPressed() && GameCanvas.counter > 10 || ++GameCanvas.counter > 50) { GameCanvas.actionCode = 0; GameCanvas.currentText = null; }
        } else {
            if (phase >= 211 && Input.pressed(10)) Input.clear();
            // Masking the sign bit makes the frame counter wrap to 0 instead of turning negative
            // on overflow.
            GameCanvas.frameCounter = GameCanvas.frameCounter + 1 & 0x7fffffff;
            // In phase 4 of modes 2 and 3 the side keys move cursor2 over three rows, 0..2. Each
            // row is five extraSlots starting at cursor2 * 5, so at 0, 5 or 10.
            if ((mode != 2 && mode != 3) || phase != 4) {
                if (mode == 12 || mode == 4 && slot == 13) { GameCanvas.updateSubView(); SoundEffects.update(); return; }
                if (mode >= 2 && mode <= 5 && phase != 5 && slot == 0 && subState == 0) {
                    // table[mode][2] is the page count for the tab, and paging wraps both ways.
                    // Paging is only allowed when no selection is pending (slot and subState are
                    // 0).
                    if (Input.pressed(2))      { cursor = 0; --page;    if (page < 0)    page = g.table[mode][2] - 1; drawItemList(page, cursor); }
                    else if (Input.pressed(8)) { cursor = 0; ++page;    if (page >= g.table[mode][2]) page = 0;       drawItemList(page, cursor); }
                    else if (Input.pressed(1048608) && mode == 5 && GameCanvas.cacheSet.freePoints > 0
                          && GameCanvas.cacheSet.levels[page] < 99) { --GameCanvas.cacheSet.freePoints; ++GameCanvas.cacheSet.levels[page]; }
                }
            } else {
                if      (Input.pressed(2)) { --cursor2; if (cursor2 < 0) cursor2 = 2; }
                else if (Input.pressed(8)) { ++cursor2; if (cursor2 > 2) cursor2 = 0; }
            }

            if (phase == 0) {
                if (Input.command(117)) { mode = 15; phase = 1; ShopScreen.load(); }
                else if (Input.pressed(32768)) { GameCanvas.paused = false; if (GameCanvas.dialogBytes == null) GameCanvas.setGameState(6);
                    // Any existing player is released before the new one is loaded, so only one is
                    // ever held.
                    if (GameCanvas.player.skillLevel > 0) { if (GameCanvas.bgmPlayer != null) { GameCanvas.bgmPlayer.release(); GameCanvas.bgmPlayer = null; } GameCanvas.bgmPlayer = GameCanvas.loadMapData("skill_name" + (GameCanvas.player.skillLevel - 1)); } }
                else if (Input.pressed(262160)) {
                    // Previous tab
                    if (--mode < 0) mode = g.rowCount - 1 - 1;
                    setFrame(0); page = 0; cursor = 0; pendingRefresh = true;
                    if (mode == 4) {
                        int row;
                        // The page starts at the highest battleGrid row whose first cell is of
                        // category 11. row ends at -1 only when no row matched, and then
                        // saveData[27] picks the page.
                        for (row = 3; row >= 0; row--)
                            if (GameCanvas.itemDefs2[PlayerStats.battleGrid[row][0].typeId].category == 11) { page = row; break; }
                        if (row < 0) { if (GameCanvas.saveData[27]==2) page=0; else if (GameCanvas.saveData[27]==23) page=1; else if (GameCanvas.saveData[27]==61) page=2; else if (GameCanvas.saveData[27]==68) page=3; else page=0; }
                    } else if (mode == 3) page = GameCanvas.player.skillLevel;
                    drawItemList(page, cursor);
                }
                else if (Input.pressed(524352)) {
                    // Next tab
                    if (++mode >= g.rowCount - 1) mode = 0;
                    setFrame(0); page = 0; cursor = 0; pendingRefresh = true;
                    if (mode == 4) {
                        int row;
                        for (row = 3; row >= 0; row--)
                            if (GameCanvas.itemDefs2[PlayerStats.battleGrid[row][0].typeId].category == 11) { page = row; break; }
                        if (row < 0) { if (GameCanvas.saveData[27]==2) page=0; else if (GameCanvas.saveData[27]==23) page=1; else if (GameCanvas.saveData[27]==61) page=2; else if (GameCanvas.saveData[27]==68) page=3; else page=0; }
                    } else if (mode == 3) page = GameCanvas.player.skillLevel;
                    drawItemList(page, cursor);
                }
                else if (Input.pressed(1179936)) {
                    // Enter the tab's sub-screen
                    if (g.table[mode][6] == 0) { /* no sub-screen, do nothing */ }
                    else if (mode != 4 || (mode == 4 && PlayerStats.battleGrid[page][0].unlocked)) {
                        // maxIndex, subState and cursor are reset so the sub-screen starts fresh.
                        // setFrame takes the sub-screen frame from table[mode][6].
                        maxIndex = 0; ++phase; subState = 0; cursor = 0;
                        setFrame(g.table[mode][6]);
                        if (mode == 3) {
                            // For mode 3 the current tickCount and each cell's count are saved on
                            // entry as roundCount and slot.
                            PlayerStats.roundCount = PlayerStats.tickCount;
                            for (int row = 0; row < 4; row++)
                                for (int col = 0; col < PlayerStats.rowLength(row); col++)
                                    PlayerStats.stageSlots[row][col].slot = PlayerStats.stageSlots[row][col].count;
                        }
                    }
                }
            }
            else if (phase == 1) {
                if (Input.command(117)) { mode = 15; phase = 1; ShopScreen.load(); }
                if (mode != 14 && Input.pressed(32768)) {
                    // Leave the sub-screen
                    if (mode != 14) {
                        --phase; cursor = 0; setFrame(0);
                        drawItemList(page, cursor);
                        if (mode == 2)      { if (slot != 0 || subState != 0) { subState = 0; slot = 0; } }
                        else if (mode == 6) { subState = 0; slot = 0; }
                    }
                }
                else {
                    switch (mode) {

                    case 1:
                        if      (Input.pressed(262160)) { if (cursor == 1 || cursor == 4) cursor += 2; else if (!(cursor == 0 || cursor == 7)) --cursor; }
                        else if (Input.pressed(524352)) { if (cursor == 3 || cursor == 6) cursor -= 2; else if (!(cursor == 0 || cursor == 7)) ++cursor; }
                        else if (Input.pressed(65540))  { if (cursor > 6) cursor -= 2; else if (cursor > 3) cursor -= 3; else if (cursor > 0) cursor = 0; else cursor = 7; }
                        else if (Input.pressed(131328) || Input.pressed(131328)) { if (cursor > 0)  cursor += (cursor < 4) ? 3 : (cursor < 7) ? 7-cursor+0 : -cursor; else cursor += 2; }
                        else if (Input.pressed(1049632)) { mode = 14; index = cursor; cursor = 0; setFrame(g.table[7][6]); pendingRefresh = true; drawItemList(page, index); }
                        else if (Input.pressed(2048) && PlayerStats.unitSlots[cursor].count > 0) { phase = 5; index = 0; saveCursor(); maxIndex = GameCanvas.readStageSpaced(labels2[frames[slot][3]], blockImages, 152, 126, 14); }
                        break;

                    case 2: {
                        int cellKind = PlayerStats.gridSlots[page][cursor].kind, stock = PlayerStats.gridSlots[page][cursor].count, tier=PlayerStats.gridSlots[page][cursor].tier;
                        // The grid has 48 cells in 8 rows of 6. Left and right wrap within a row:
                        // from 0, left goes to 5.
                        if      (Input.pressed(262160)) { if (cursor % 6==0) cursor += 5; else --cursor; if (cursor<0) cursor=47; }
                        else if (Input.pressed(524352)) { if (cursor % 6==5) cursor -= 5; else ++cursor; if (cursor>47) cursor=0; }
                        else if (Input.pressed(65540))  { cursor -= 6; if (cursor<0) { cursor+=48; drawItemList(page, cursor);} else if (cursor<24) drawItemList(page, cursor); }
                        else if (Input.pressed(131328) || Input.pressed(131328)) { cursor += 6; if (cursor>47) { cursor-=48; drawItemList(page, cursor);} else if (cursor>=24) drawItemList(page, cursor); }
                        else if (Input.pressed(1)) {
                            // Using a cell needs no pending selection and some stock, and the cell
                            // must not be kind 4 tier 46. Kind 4 tier 33 only shows a message.
                            if (slot <= 0 && subState <= 1
                                    && (PlayerStats.gridSlots[page][cursor].kind != 4 || PlayerStats.gridSlots[page][cursor].tier != 46)
                                    && stock > 0) {
                                if (PlayerStats.gridSlots[page][cursor].kind == 4 && PlayerStats.gridSlots[page][cursor].tier == 33) {
                                    GameCanvas.showMessage(GameCanvas.itemNames[2510]);
                                    break;
                                }
                                GameCanvas.startEvent(210, 0);
                                GameCanvas.setGameState(9);
                            }
                        }
                        else if (Input.pressed(1049632)) {
                            if (slot == 200) {
                                if (PlayerStats.gridSlots[0][cursor].count > 0) {
                                    // Setting the gauge to 2000 is the value at which the cost
                                    // formula in phases 2 and 3 reaches 100.
                                    PlayerStats.inventory[cursor].gauge = 2000;
                                    // One unit is taken from the gridSlots[1] cell indexed by
                                    // extraSlots[15].count. The cell is cleared when its count
                                    // reaches zero.
                                    if (--PlayerStats.gridSlots[1][PlayerStats.extraSlots[15].count].count == 0)
                                        Item2.clearSlot(1, PlayerStats.extraSlots[15].count);
                                    slot = 0; GameCanvas.beginScene(122, false); break;
                                }
                                SoundEffects.scheduleEffect(21);
                                return;
                            }
                            // Handlers are tried in priority order: a pending unit choice, then a
                            // pending slot selection, then the plain key. Any of them returning
                            // true ends this frame's update.
                            if (slot > 0 ? confirmUnitChoice() : subState > 0 ? trySelectSlot() : handleKey(cellKind, tier, stock)) return;
                        }
                        else if (Input.pressed(2048)) {
                            if (stock > 0) { phase = 5; index = 0; saveCursor(); }
                        }
                        break;
                    }

                    case 3:

                        if (Input.pressed(1024)) {
                            // Picking up an entry needs page 1 or higher and a code above 1. It is
                            // held in extraSlots[15], with its image in images[40], for the phase
                            // 4 swap.
                            if (page != 0 && Item2.codes[cursor] > 1) {
                                phase = 4; slot = 0;
                                cursor2 = (page == 0) ? 0 : page - 1;
                                subState = 0;
                                saveCursor();

                                // The frame follows the row, so rows 0..2 use frames 59..61.
                                setFrame(cursor2 + 59);
                                PlayerStats.extraSlots[15].kind = 6; PlayerStats.extraSlots[15].tier = page; PlayerStats.extraSlots[15].count = cursor;
                                Item2.images[40] = Item2.images[cursor];
                            }
                        } else if (Input.pressed(2048) && PlayerStats.stageSlots[page][cursor].count > 0) {
                            phase = 5; index = 0; saveCursor();
                        }
                        if (page == 0) {
                            if      (Input.pressed(262160)) { if (cursor<2) cursor = 5; else if (cursor==2) cursor = 8; else if (cursor==3) cursor = 0; else if (cursor==6) cursor = 2; else --cursor; }
                            else if (Input.pressed(524352)) { if (cursor<2) cursor = 3; else if (cursor==2) cursor = 6; else if (cursor==5) cursor = 0; else if (cursor==8) cursor = 2; else ++cursor; }
                            else if (Input.pressed(65540))  { if (cursor>5) cursor -= 3; else if (cursor>2) cursor += 3; else cursor = (cursor+5)%3; }
                            else if (Input.pressed(131328) || Input.pressed(131328)) { if (cursor>5) cursor -= 3; else if (cursor>2) cursor += 3; else cursor = (cursor+4)%3; }
                            else if (Input.pressed(1048608)) {
                                // Page 0 cells can hold at most 10 points, the others at most 5.
                                // Each point spends one tickCount.
                                if (PlayerStats.tickCount > 0  && canPlace(page,cursor) && PlayerStats.stageSlots[page][cursor].count<11) { PlayerStats.stageSlots[page][cursor].count++; Item2.codes[cursor]++; PlayerStats.tickCount--; }
                            }
                        } else if (page == 1) {
                            if      (Input.pressed(262160)) { if ((cursor&3)==0) cursor += 3; else --cursor; }
                            else if (Input.pressed(524352)) { if ((cursor&3)==3) cursor -= 3; else ++cursor; }
                            else if (Input.pressed(65540))  { cursor = (cursor+20)%12; }
                            else if (Input.pressed(131328) || Input.pressed(131328)) { cursor = (cursor+16)%12; }
                            else if (Input.pressed(1048608)) {
                                if (PlayerStats.tickCount > 0 && canPlace(page,cursor) && PlayerStats.stageSlots[page][cursor].count<6) {
                                    PlayerStats.stageSlots[page][cursor].count++; Item2.codes[cursor]++; PlayerStats.tickCount--;
                                    // A count reaching 2 for the first time adds this entry to the
                                    // first empty (tier 0) slot of the page's five-slot row at
                                    // (page - 1) * 5. Page 1 uses slots 0..4 and page 2 uses slots
                                    // 5..9. If all five are taken, nothing is added.
                                    if (PlayerStats.stageSlots[page][cursor].count==2) {
                                        int base=(page-1)*5;
                                        // The row image is only updated when the page being edited
                                        // is the current skillLevel, because only that row is on
                                        // screen.
                                        for (int k=0;k<5;++k) { int slotIndex=base+k; if (PlayerStats.extraSlots[slotIndex].tier==0) { PlayerStats.extraSlots[slotIndex].kind=6; PlayerStats.extraSlots[slotIndex].tier=page; PlayerStats.extraSlots[slotIndex].count=cursor; if (GameCanvas.player.skillLevel==page) { Item2.images[slotIndex+25]=Item2.images[cursor]; pendingRefresh=true; } break; } }
                                    }
                                }
                            }
                        } else {
                            if      (Input.pressed(262160)) { if ((cursor&3)==0) cursor += 3; else --cursor; }
                            else if (Input.pressed(524352)) { if ((cursor&3)==3) cursor -= 3; else ++cursor; }
                            else if (Input.pressed(65540))  { cursor = (cursor+4)%8; }
                            else if (Input.pressed(131328) || Input.pressed(131328)) { cursor = (cursor+12)%8; }
                            else if (Input.pressed(1048608)) {
                                if (PlayerStats.tickCount > 0 && canPlace(page,cursor) && PlayerStats.stageSlots[page][cursor].count<6) {
                                    PlayerStats.stageSlots[page][cursor].count++; Item2.codes[cursor]++; PlayerStats.tickCount--;
                                    if (PlayerStats.stageSlots[page][cursor].count==2) {
                                        int base=(page-1)*5;
                                        for (int k=0;k<5;++k) { int slotIndex=base+k; if (PlayerStats.extraSlots[slotIndex].tier==0) { PlayerStats.extraSlots[slotIndex].kind=6; PlayerStats.extraSlots[slotIndex].tier=page; PlayerStats.extraSlots[slotIndex].count=cursor; if (GameCanvas.player.skillLevel==page) { Item2.images[slotIndex+25]=Item2.images[cursor]; pendingRefresh=true; } break; } }
                                    }
                                }
                            }
                        }
                        break;

                    case 4: {
                        // The cursor wraps over 0..9 but returns to its old cell if the new one is
                        // locked, so it never rests on a locked cell.
                        if      (Input.pressed(65540))  { int prevCursor = cursor; cursor = (--cursor >= 0) ? cursor : 9; if (!PlayerStats.battleGrid[page][cursor].unlocked) cursor = prevCursor; }
                        else if (Input.pressed(131328) || Input.pressed(131328)) { int prevCursor = cursor; cursor = (++cursor <= 9) ? cursor : 0; if (!PlayerStats.battleGrid[page][cursor].unlocked) cursor = prevCursor; }
                        else if (Input.pressed(1024))   { if (PlayerStats.battleGrid[page][cursor].unlocked) { slot = 13; GameCanvas.openSubView(); } }
                        else if (Input.pressed(1050656)) { if (PlayerStats.battleGrid[page][cursor].unlocked) { phase = 5; index = 0; saveCursor(); } }
                        break;
                    }

                    case 6:
                        if (Input.pressed(65540)) { if (--cursor < 0) cursor = 5; setFrame(g.table[mode][6]); }
                        else if (Input.pressed(131328)) { if (++cursor > 5) cursor = 0; setFrame(g.table[mode][6]); }
                        else if (Input.pressed(1048608)) {
                            if (cursor == 0) {
                                Intent i = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
                                i.addFlags(800000256); MainActivity.instance.startActivity(i);
                            } else if (cursor > 0) {
                                // Menu entries 1..5 open sub-pages 2, 3, 5, 6 and 4 in that order.
                                int[] pages = { 2, 3, 5, 6, 4 };
                                // Sub-page 6 is refused on stage 1 and on stages 102..111, where a
                                // scene plays instead.
                                if ((GameCanvas.currentStage==1 || (GameCanvas.currentStage>=102 && GameCanvas.currentStage<=111)) && pages[cursor-1]==6) {
                                    GameCanvas.beginScene(GameCanvas.currentStage==1 ? 187 : 230, false); return;
                                }
                                phase = 6; slot = pages[cursor-1]; saveCursor();
                                bodyParts[2] = 2;
                                if      (slot==2) { setFrame(49); subState=0; }
                                else if (slot==3)   setFrame(50);
                                else                setFrame(51);
                                // Sub-page 4 opens with cursor2 at 1, and the others keep their
                                // current cursor2.
                                if (slot==4) cursor2 = 1;
                                if (GameCanvas.saveData[0]==0) SoundEffects.scheduleEffect(26);
                            }
                        }
                        break;

                    case 14: {
                        int cellKind = PlayerStats.gridSlots[page][cursor].kind, stock = PlayerStats.gridSlots[page][cursor].count,tier=PlayerStats.gridSlots[page][cursor].tier;
                        if      (Input.pressed(262160)) { if (cursor % 6==0) cursor += 5; else --cursor; if (cursor<0) cursor=47; }
                        else if (Input.pressed(524352)) { if (cursor % 6==5) cursor -= 5; else ++cursor; if (cursor>47) cursor=0; }
                        else if (Input.pressed(65540))  { cursor -= 6; if (cursor<0) { cursor+=48; drawItemList(page, index);} else if (cursor<24) drawItemList(page, index); }
                        else if (Input.pressed(131328)) { cursor += 6; if (cursor>47) { cursor-=48; drawItemList(page, index);} else if (cursor>=24) drawItemList(page, index); }
                        else if (Input.pressed(1049632)) {
                            // Only the first Item2.limit positions of a 24-cell half hold entries.
                            // The unit code is read from the second half of Item2.codes, at
                            // positions 24 and up.
                            int pos = cursor % 24;
                            if (pos < Item2.limit) {
                                pos += 24;
                                int unitIdx = Item2.codes[pos];
                                if (PlayerStats.gridSlots[0][unitIdx].count > 0) {
                                    // The side that may be equipped follows the slot chosen in
                                    // mode 1: index 1 or 4 gives 0, index 3 gives 3 and any other
                                    // gives 1.
                                    int side = (index==1||index==4) ? 0 : (index==3) ? 3 : 1;
                                    if (PlayerStats.gridSlots[0][unitIdx].kind==side && Item2.canEquip(side, 0, unitIdx)) {
                                        // A successful choice returns to mode 1 with the cursor
                                        // back on the slot it came from.
                                        mode = 1; cursor = index; index = 0; setFrame(g.table[mode][6]); pendingRefresh = true; drawItemList(page, cursor);
                                    }
                                }
                            }
                        }
                        else if (Input.pressed(2048)) { if (cursor % 24 < Item2.limit) { phase = 5; subState = index; index = 0; saveCursor(); } }
                        else if (Input.pressed(32768)) { mode = 1; cursor = index; index = 0; setFrame(g.table[mode][6]); pendingRefresh = true; drawItemList(page, cursor); }
                        break;
                    }

                    case 15:
                        ShopScreen.handleInput();
                        break;

                    case 16:
                        if (Input.command(103)) {
                            if (GameCanvas.hasRanking) {
                                int rc = Bulletin.saveBalance(4, 1);
                                // Only a result of 0 grants the reward. Every other code just
                                // selects a message, and then mode 19 shows it with input locked.
                                if (rc == 0) {
                                    ShopScreen.claimReward();
                                    GameCanvas.gameState.message = MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_SMS_SUCCESS_MSG);
                                } else if (rc == -106112 || rc == -106113 || rc == -106114) {
                                    GameCanvas.gameState.message = GameCanvas.itemNames[25];
                                } else if (rc == 100) {
                                    GameCanvas.gameState.message = GameCanvas.itemNames[27];
                                } else if (rc == -1) {
                                    GameCanvas.gameState.message = GameCanvas.itemNames[21];
                                } else {
                                    GameCanvas.gameState.message = GameCanvas.itemNames[26];
                                }
                                GameCanvas.gameState.mode = 19; Input.lock(66);
                            } else {
                                // Without ranking the shop is opened directly on tab 4, moving to
                                // the next page when that tab's page index is 0.
                                GameCanvas.paused = true; GameCanvas.gameState.pendingRefresh = true; GameCanvas.gameState.reset();
                                GameCanvas.gameState.setFrame(0); Input.clear(); GameCanvas.gameState.update2();
                                if (GameCanvas.dialogBytes == null) {
                                    GameCanvas.setGameState(8); Input.lock(4); mode = 15; GameCanvas.gameState.active = true;
                                    phase = 1; ShopScreen.load(); ShopScreen.selectTab(4);
                                    if (ShopScreen.pageIndexes[4] == 0) ShopScreen.nextPage();
                                    ShopScreen.selectItem(4, 1, 0);
                                }
                                GameCanvas.frameCounter = 0; ShopScreen.checkNetwork();
                            }
                        } else if (Input.command(104)) {
                            GameCanvas.paused = false; slot = 0; subState = 0; GameCanvas.setGameState(9); GameCanvas.hasUnlock = false;
                        }
                        break;

                    case 17:
                        if (Input.command(103)) { MainActivity.idleTick(); GameCanvas.gameState.mode = 18; GameCanvas.gameState.message = MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_SMS_SEND_MSG); }
                        else if (Input.command(104)) { GameCanvas.paused = false; slot = 0; subState = 0; GameCanvas.setGameState(9); GameCanvas.hasUnlock = false; }
                        break;

                    case 19:
                        if (Input.command(104)) { GameCanvas.paused = false; slot = 0; subState = 0; GameCanvas.setGameState(9); GameCanvas.hasUnlock = false; }
                        break;
                    }
                }
            }
            else if (Input.pressed(32768) && phase < 211) {
                // Back key outside the tab and category phases
                if (mode == 14) { phase = 1; index = subState; subState = 0; return; }
                if (phase == 6) {
                    if (slot >= 11 && slot <= 22) subState = index;
                    else if (slot == 3) GameDataFiles.storeData(0, GameCanvas.saveData, 64);
                }
                // Leaving detail phase 5 returns to the sub-screen. Slots 11 and up, other than
                // 26, go back to sub-page 2 on frame 49 instead.
                if (phase == 5) { phase = 1; index = 0; cursor2 = 0; updateSubMenu(); }
                else if (slot >= 11 && slot != 26) {
                    if (slot == 23 || slot == 29) subState = 1;
                    slot = 2; maxIndex = 0; setFrame(49);
                } else {
                    if (phase != 5 && phase != 6 && (subState > 0 || slot > 0)) {
                        subState = 0; slot = 0; cursor = 0;
                        // Backing out of a pending selection clears all four reserve units so no
                        // half-chosen pair stays behind.
                        for (int k = 0; k < 4; k++) PlayerStats.reserveUnits[k].clear();
                        drawItemList(page, cursor);
                    }
                    phase = 1; subState = 0; cursor2 = 0; updateSubMenu();
                }
            }
            else if (phase == 2) {
                if (slot == 4) {
                    // The outcome is resolved after the animation has run for more than 50 frames.
                    if (++animState[5] > 50) {
                        int roll = GameDataFiles.randomBelow(100);
                        animState[2] = 0; animState[3] = -1;
                        // The failure threshold grows with the gauge: 400 gives 20, 1000 gives 50
                        // and 2000 gives 100. Below 400 it stays at 20, so a low gauge does not
                        // lower it further.
                        int cost = PlayerStats.inventory[cursor].gauge >= 400
                                 ? PlayerStats.inventory[cursor].gauge * 100 / 2000 : 20;
                        // The luck roll is drawn below 50 instead of below 100 whenever the two
                        // low bits of cameraX are both set. That halves the range compared against
                        // cost.
                        int luck = (GameCanvas.cameraX & 3) == 3 ? GameDataFiles.randomBelow(50) : GameDataFiles.randomBelow(100);
                        if (luck >= cost && GameCanvas.currentStage != 1) {
                            slot = 6;
                            if (roll > 30) Item2.setSlot(0, PlayerStats.reserveUnits[1].slot);
                        } else if (Item2.canFight(PlayerStats.reserveUnits[0], PlayerStats.reserveUnits[1])) {
                            slot = 5;
                            // Kind 0 tiers from 60 upward are folded ten to one before the image
                            // is built, for example tier 85 gives 60 + 25 / 10 = 62.
                            int tier= PlayerStats.gridSlots[0][PlayerStats.reserveUnits[1].slot].tier;
                            if (PlayerStats.reserveUnits[1].kind==0&&tier>=60) {
                                tier-=60;
                                tier=tier/10+60;
                            }
                            Item2.images[43] = Item2.makeImage(PlayerStats.reserveUnits[1].kind, tier);
                            // The image is copied into the cell of reserveUnits[0].slot taken
                            // modulo 24, because images only holds one 24-cell half of the grid.
                            Item2.images[PlayerStats.reserveUnits[0].slot%24] = Item2.images[43];
                        } else slot = 6;
                        // The gauge loses a tenth, rounded down by integer division: 2000 becomes
                        // 1800. A gauge under 10 loses nothing, because gauge * 10 / 100 is 0.
                        PlayerStats.inventory[cursor].gauge -= PlayerStats.inventory[cursor].gauge * 10 / 100;
                        if (PlayerStats.inventory[cursor].gauge < 0) PlayerStats.inventory[cursor].gauge = 0;
                        cursor = PlayerStats.reserveUnits[0].slot;
                        if (PlayerStats.gridSlots[2][cursor].count == 1) { if (cursor < PlayerStats.reserveUnits[2].slot) PlayerStats.reserveUnits[2].slot--; Item2.setSlot(2, cursor); }
                        else PlayerStats.gridSlots[2][cursor].count--;
                        PlayerStats.reserveUnits[0].clear();
                        // cursor is reused here as a scratch index, so on leaving this branch it
                        // points at the reserveUnits[2] cell, not the inventory entry whose gauge
                        // was changed.
                        cursor = PlayerStats.reserveUnits[2].slot;
                        if (PlayerStats.gridSlots[2][cursor].count == PlayerStats.reserveUnits[2].count)
                             Item2.setSlot(2, cursor); else PlayerStats.gridSlots[2][cursor].count -= PlayerStats.reserveUnits[2].count;
                        PlayerStats.reserveUnits[2].clear();
                        if (Item2.images[40] != null) Item2.images[40] = null;
                        if (Item2.images[41] != null) Item2.images[41] = null;
                        if (Item2.images[42] != null) Item2.images[42] = null;
                        if (slot != 5) {
                            if (roll > 30) { if (Item2.images[43] != null) Item2.images[43] = null; GameCanvas.beginScene(126, false); }
                            else GameCanvas.beginScene(125, false);
                        }
                        if (GameCanvas.currentStage != 1) GameDataFiles.saveConfig();
                    }
                } else if (slot != 4) {
                    if (Input.pressed(1049632) && slot == 3) {
                        // Sound 24 plays only when saveData[1] is non-zero. Input is cleared so
                        // the same press is not also read by the check below.
                        slot = 4; animState[2] = 41; animState[3] = -1; animState[5] = 0; if (GameCanvas.saveData[1] != 0) { SoundEffects.scheduleEffect(24); SoundEffects.mute(); } Input.clear();
                    }
                    if (Input.pressed(1050656)) {
                        page = 0; phase = 1; subState = cursor; cursor2 = 0; cursor = 0; updateSubMenu(); drawItemList(page, cursor);
                        if (slot >= 5) { subState=0; slot=0; if(Item2.images[41]!=null) Item2.images[41]=null; if(Item2.images[43]!=null) Item2.images[43]=null; }
                    }
                }
            }
            else if (phase == 3) {
                if (subState == 3) {
                    if (++animState[5] > 50) {
                        int roll = GameDataFiles.randomBelow(100);
                        animState[2] = 0; animState[3] = -1;
                        // This uses the same cost, luck and gauge rules as the slot 4 branch
                        // above, but the result is kept in subState (5 or 4) instead of slot.
                        int cost = PlayerStats.inventory[cursor].gauge >= 400
                                 ? PlayerStats.inventory[cursor].gauge * 100 / 2000 : 20;
                        int luck = (GameCanvas.cameraX & 3) == 3 ? GameDataFiles.randomBelow(50) : GameDataFiles.randomBelow(100);
                        if (luck >= cost && GameCanvas.currentStage != 1) {
                            subState = 5;
                            if (roll > 30) Item2.setSlot(0, PlayerStats.reserveUnits[1].slot);
                        } else {
                            subState = 4; Item2.startFight(PlayerStats.reserveUnits[0], PlayerStats.reserveUnits[1]);
                        }
                        PlayerStats.inventory[cursor].gauge -= PlayerStats.inventory[cursor].gauge * 10 / 100;
                        if (PlayerStats.inventory[cursor].gauge < 0) PlayerStats.inventory[cursor].gauge = 0;
                        cursor = PlayerStats.reserveUnits[0].slot;
                        if (PlayerStats.gridSlots[2][cursor].count == 1) Item2.setSlot(2, cursor);
                        else PlayerStats.gridSlots[2][cursor].count--;
                        if (Item2.images[40] != null) Item2.images[40] = null;
                        if (Item2.images[41] != null) Item2.images[41] = null;
                        if (subState != 4) {
                            if (roll > 30) { if (Item2.images[42] != null) Item2.images[42] = null; GameCanvas.beginScene(124, false); }
                            else GameCanvas.beginScene(123, false);
                        }
                        if (GameCanvas.currentStage != 1) GameDataFiles.saveConfig();
                    }
                } else if (subState != 3) {
                    if (Input.pressed(1049632) && subState == 2) {
                        subState = 3; animState[2] = 41; animState[3] = -1; animState[5] = 0;
                        if (GameCanvas.saveData[1] != 0) { SoundEffects.scheduleEffect(24); SoundEffects.mute(); }
                        Input.clear();
                    }
                    if (Input.pressed(1050656)) {
                        int prevSub = subState;
                        page = 0; phase = 1; cursor2 = 0; cursor = 0; subState = 2;
                        updateSubMenu(); drawItemList(page, cursor);
                        if (prevSub >= 4) { subState=0; slot=0; if(Item2.images[41]!=null) Item2.images[41]=null; if(Item2.images[42]!=null) Item2.images[42]=null; }
                    }
                }
            }
            else if (phase == 4) {
                if      (Input.pressed(262160)) { if (--subState < 0) subState = 4; }
                else if (Input.pressed(524352)) { if (++subState > 4) subState = 0; }
                else if (Input.pressed(1049632)) {
                    Item2 vi = new Item2();
                    // In mode 3 a held kind 6 entry may only be dropped into the row that belongs
                    // to its own page (tier == cursor2 + 1). Other kinds, and other modes, are
                    // always allowed.
                    boolean canSwap = (mode != 2 && mode == 3)
                                   ? (PlayerStats.extraSlots[15].kind != 6 || PlayerStats.extraSlots[15].tier == cursor2 + 1)
                                   : true;
                    if (canSwap) {
                        int base = cursor2 * 5;
                        // Drop an existing copy of the held entry from this row
                        for (int k = 0; k < 5; ++k) {
                            if (PlayerStats.extraSlots[base+k].kind == PlayerStats.extraSlots[15].kind
                             && PlayerStats.extraSlots[base+k].tier == PlayerStats.extraSlots[15].tier
                             && PlayerStats.extraSlots[base+k].count == PlayerStats.extraSlots[15].count) {
                                PlayerStats.extraSlots[base+k].clear();
                                if (Item2.images[base+25+k] != null) Item2.images[k+base+25] = null;
                                break;
                            }
                        }
                        // The three copies swap the target slot with the held slot 15, using vi as
                        // the temporary, so neither entry is lost.
                        int target = subState + base;
                        GameDataFiles.copyUnitDisplay(vi, PlayerStats.extraSlots[target]);
                        GameDataFiles.copyUnitDisplay(PlayerStats.extraSlots[target], PlayerStats.extraSlots[15]);
                        GameDataFiles.copyUnitDisplay(PlayerStats.extraSlots[15], vi);
                        BitmapImage2 tmp = Item2.images[target+25]; Item2.images[target+25]=Item2.images[40]; Item2.images[40]=tmp; pendingRefresh=true;
                    }
                }
            }
            else if (phase == 5) {
                if (Input.command(117)) { mode = 15; phase = 1; ShopScreen.load(); }
                else if (Input.pressed(1048608)) {
                    if (mode == 14) { phase = 1; index = subState; subState = 0; return; }
                    if (slot >= 11) { slot = 2; maxIndex = 0; setFrame(49); }
                    else { phase = 1; cursor2 = 0; updateSubMenu(); }
                }
                else {
                    if (maxIndex != 0) {
                        // index ranges over 0..maxIndex inclusive, and it is only moved when there
                        // is more than one entry.
                        if (Input.pressed(65540)) { if (--index < 0) index = maxIndex; }
                        else if (Input.pressed(131328)) { if (++index > maxIndex) index = 0; }
                    }
                }
            }
            else if (phase == 6) {
                processInput();
            }
            else if (phase >= 211) {
                updateSecondaryMenu();
            }

            // Advance the frame animation
            if (phase <= 4 && ++animState[3] >= s.frameDurations[animState[2]]) {
                animState[3] = 0;
                if (animState[2] == 2) ++animState[2];
            }
            SoundEffects.update();
        }
    }

    String message = null;


}
