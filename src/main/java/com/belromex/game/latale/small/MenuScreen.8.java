package com.belromex.game.latale.small;

/**
 * Drives the item menus for action codes 50 and 52 (updateDealInput) and 51 and 53
 * (updateTradeInput). actionProgress picks the state: 1 is the grid, 2 the quantity picker, 4 a
 * message or amount entry, 5 the detail panel and 6 the not-enough-money notice. Several fields
 * change meaning by state. mode is the chosen quantity in state 2 and the message kind in state 4.
 * menuFrame is the target slot in trade state 2 but a blink toggle in state 4.
 */
public final class MenuScreen {
    private static int ANCHOR_START = 0;
    private static int ANCHOR_CENTER = 1;
    boolean actionDone;
    public int menuMode;
    private int lastDrawnRow;
    int subState;
    int actionProgress;
    // 128 为金额输入项
    int itemCursor;
    int menuFrame;
    int tradeTarget;
    int mode;
    int index;
    int cursorPage;
    int cursorFrame;
    int cursorFrameIndex;
    /**
     * Holds the cursor sprite's x and y offset in [0] and [1], its sprite group in [2] and its
     * current frame in [3].
     */
    int[] animState;
    boolean active = false;
    int[][] frames;
    String[] labels2;
    SpriteSet background;
    int spriteIndex;
    RenderCache layout;
    int originX;
    int originY;
    int maxIndex;

    /**
     * Returns true only when the exit key leaves the grid. That path also resets actionCode to 20
     * and switches to screen 5 with mode and subState set. Other keys only change state here.
     */
    public final boolean updateDealInput() {
        boolean finished = false;
        // A nonzero pressedKeys takes precedence over specialKey. n is read as a digit bitmask
        // only in state 4.
        int n = GameController.specialKey;
        if (MainActivity.pressedKeys != 0) {
            n = MainActivity.pressedKeys;
        }
        // 物品列表
        if (actionProgress == 1) {
            if (GameController.isKeyDown(32768)) {
                // The mode written before switching depends on which code is left: 2 after code
                // 50, 1 after code 52.
                if (GameScreen.actionCode == 50) {
                    this.mode = 2;
                    this.subState = 0;
                    GameController.switchScreen(5);
                } else if (GameScreen.actionCode == 52) {
                    this.mode = 1;
                    this.subState = 0;
                    GameController.switchScreen(5);
                }
                GameScreen.actionCode = 20;
                this.maxIndex = 0;
                this.actionDone = true;
                finished = true;
                // 上一页
            } else if (GameController.isKeyDown(2)) {
                // There are three pages, 0 to 2, wrapping both ways. The cursor returns to slot 0
                // and the new page is loaded.
                cursorPage = (cursorPage - 1) < 0 ? 2 : cursorPage - 1;
                itemCursor = 0;
                drawItemList(cursorPage, itemCursor);
                // 下一页
            } else if (GameController.isKeyDown(8)) {
                cursorPage++;
                cursorPage = cursorPage > 2 ? 0 : cursorPage;
                itemCursor = 0;
                drawItemList(cursorPage, itemCursor);
                // 向左
            } else if (GameController.isKeyDown(262160)) {
                // Slot 128 is the amount field, which left and right never move. A page has 48
                // slots in rows of 6, and stepping past a row end wraps within that row, so slot
                // 12 moved left becomes 17.
                if (itemCursor != 128) {
                    // 行首移到行尾
                    if (itemCursor % 6 == 0) {
                        itemCursor += 5;
                    } else {
                        if ((--itemCursor) < 0) {
                            itemCursor = 47;
                        }
                    }
                }
                // 向右
            } else if (GameController.isKeyDown(524352)) {
                if (itemCursor != 128) {
                    if (itemCursor % 6 == 5) {
                        itemCursor -= 5;
                    } else {
                        if ((++itemCursor) > 47) {
                            itemCursor = 0;
                        }
                    }
                }
                // 向上
            } else if (GameController.isKeyDown(65540)) {
                // Slots 0-23 and 24-47 are shown as two separate halves. drawItemList is called
                // whenever the cursor lands in the first half. Under code 50, leaving the top row
                // wraps to the bottom row (3 becomes 45). Under code 52 it enters the amount field
                // instead.
                if (itemCursor == 128) {
                    itemCursor = 42;
                    drawItemList(cursorPage, itemCursor);
                } else {
                    itemCursor -= 6;
                }
                if (itemCursor < 0) {
                    if (GameScreen.actionCode == 50) {
                        itemCursor += 48;
                    } else if (GameScreen.actionCode == 52) {
                        itemCursor = 128;
                    }
                    // Passing 47 loads the second half, where the wrapped cursor now sits.
                    drawItemList(cursorPage, 47);
                } else {
                    if (itemCursor < 24) {
                        drawItemList(cursorPage, itemCursor);
                    }
                }
                // 向下
            } else if (GameController.isKeyDown(131328)) {
                // From the amount field, down goes to slot 0. Under code 50, leaving the bottom
                // row wraps to the top (45 becomes 3). Under code 52 it enters the amount field.
                if (itemCursor == 128) {
                    itemCursor = 0;
                    drawItemList(cursorPage, itemCursor);
                } else {
                    itemCursor += 6;
                }
                if (itemCursor == 128) {
                    itemCursor -= 49;
                    drawItemList(cursorPage, itemCursor);
                } else if (itemCursor > 47) {
                    if (GameScreen.actionCode == 50) {
                        itemCursor -= 48;
                        drawItemList(cursorPage, itemCursor);
                    } else if (GameScreen.actionCode == 52) {
                        itemCursor = 128;
                    }
                } else {
                    if (itemCursor >= 24) {
                        drawItemList(cursorPage, itemCursor);
                    }
                }
                // 确定
            } else if (GameController.isKeyDown(1049632)) {
                // 种类4、编号46的物品只播放提示音
                if (PlayerStats.gridSlots[cursorPage][itemCursor].kind == 4 && PlayerStats.gridSlots[cursorPage][itemCursor].variant == 46) {
                    SoundEffects.scheduleEffect(21);
                } else {
                    if (GameScreen.actionCode == 50) {
                        // Under code 50, only a non-empty slot opens the quantity picker, starting
                        // at 1.
                        if (PlayerStats.gridSlots[cursorPage][itemCursor].amount > 0) {
                            actionProgress = 2;
                            this.mode = 1;
                        }
                    } else if (GameScreen.actionCode == 52) {
                        // Confirming on the amount field opens amount entry at 0 with the prompt
                        // message (mode 1).
                        if (itemCursor == 128) {
                            actionProgress = 4;
                            this.tradeTarget = 0;
                            this.mode = 1;
                        } else {
                            if (PlayerStats.gridSlots[cursorPage][itemCursor].amount > 0) {
                                actionProgress = 4;
                                // 目标位置：255 已满，240 新位置
                                int i;
                                // Kinds 4 and up look for a matching entry among the first
                                // bonusValues[0]+1 stored entries. After the loop, i is the match
                                // index. With no match it is bonusValues[0]+1, which becomes 255
                                // (full) when it is 49 and 240 (append) otherwise. Kinds below 4
                                // always append.
                                if (PlayerStats.gridSlots[cursorPage][itemCursor].kind >= 4) {
                                    int found = 255;
                                    for (i = 0; i <= PlayerStats.bonusValues[0]; i++) {
                                        if (PlayerStats.gridSlots[cursorPage][itemCursor].kind == PlayerStats.pieceGrid[0][i].kind && PlayerStats.gridSlots[cursorPage][itemCursor].variant == PlayerStats.pieceGrid[0][i].variant) {
                                            found = i;
                                            break;
                                        }
                                    }
                                    if (i == 49) {
                                        i = 255;
                                    } else if (found == 255) {
                                        i = 240;
                                    }
                                } else {
                                    i = 0;
                                }
                                // bonusValues[0] is the stored count and is capped at 48. Reaching
                                // it shows the no-room message (mode 0) and moves nothing.
                                if (PlayerStats.bonusValues[0] >= 48 || i == 255) {
                                    PlayerStats.bonusValues[0] = 48;
                                    this.mode = 0;
                                } else {
                                    this.mode = 2;
                                    if (PlayerStats.gridSlots[cursorPage][itemCursor].kind < 4) {
                                        // Units copy both stats and display data. The
                                        // post-increment keeps partyFront and pieceGrid at the
                                        // same index.
                                        SlotCopier.copyUnitStats(PlayerStats.partyFront[PlayerStats.bonusValues[0]++], PlayerStats.inventory[itemCursor]);
                                        SlotCopier.copyUnitDisplay(PlayerStats.pieceGrid[0][PlayerStats.bonusValues[0] - 1], PlayerStats.gridSlots[cursorPage][itemCursor]);
                                    } else if (i == 240) {
                                        PlayerStats.updateSlot(cursorPage, itemCursor, 0);
                                        SlotCopier.copyUnitDisplay(PlayerStats.pieceGrid[0][PlayerStats.bonusValues[0]++], PlayerStats.gridSlots[cursorPage][itemCursor]);
                                    } else {
                                        // 堆叠上限 250
                                        if ((PlayerStats.pieceGrid[0][i].amount + PlayerStats.gridSlots[cursorPage][itemCursor].amount) > 250) {
                                            PlayerStats.updateSlot(cursorPage, itemCursor, (250 - PlayerStats.pieceGrid[0][i].amount));
                                            PlayerStats.gridSlots[cursorPage][itemCursor].amount -= (250 - PlayerStats.pieceGrid[0][i].amount);
                                            PlayerStats.pieceGrid[0][i].amount = 250;
                                            return finished;
                                        } else {
                                            PlayerStats.updateSlot(cursorPage, itemCursor, 0);
                                            PlayerStats.pieceGrid[0][i].amount += PlayerStats.gridSlots[cursorPage][itemCursor].amount;
                                        }
                                    }
                                    Item2.clearSlot(cursorPage, itemCursor);
                                    this.actionDone = true;
                                }
                            }
                        }
                    }
                }
                // 查看详情
            } else if (GameController.isKeyDown(2048)) {
                // The detail panel needs an item, and the amount field holds none.
                if (!(GameScreen.actionCode == 52 && itemCursor == 128) && PlayerStats.gridSlots[cursorPage][itemCursor].amount > 0) {
                    actionProgress = 5;
                    this.index = 0;
                }
            }
            // 数量选择
        } else if (actionProgress == 2) {
            // Item2.counts and Item2.icons hold only the loaded half, so they are indexed by
            // itemCursor % 24, while gridSlots uses the full index.
            int selectedItemKind = PlayerStats.gridSlots[cursorPage][itemCursor].kind;
            int selectedVar = PlayerStats.gridSlots[cursorPage][itemCursor].variant;
            int actualIdx = itemCursor % 24;
            if (GameController.isKeyDown(32768)) {
                this.maxIndex = 0;
                this.actionProgress = 1;
                this.actionDone = true;
            } else if (GameController.isKeyDown(65540)) {
                // Quantity stays between 1 and the slot's count. Up and down step by 10 and clamp;
                // left and right step by 1 and wrap around.
                this.mode += 10;
                if (this.mode > Item2.counts[actualIdx]) {
                    this.mode = Item2.counts[actualIdx];
                }
            } else if (GameController.isKeyDown(131328)) {
                this.mode -= 10;
                if (this.mode <= 0) {
                    this.mode = 1;
                }
            } else if (GameController.isKeyDown(262160)) {
                this.mode--;
                if (this.mode <= 0) {
                    this.mode = Item2.counts[actualIdx];
                }
            } else if (GameController.isKeyDown(524352)) {
                this.mode++;
                if (this.mode > Item2.counts[actualIdx]) {
                    this.mode = 1;
                }
            } else if (GameController.isKeyDown(1049632)) {
                // Kind 11 with a variant above 11 sells for a flat 1000 each. Anything else sells
                // for a fifth of getEntryLevel, so level 500 at quantity 3 gives 300. render shows
                // the same sum in state 2.
                if (selectedItemKind == 11 && selectedVar > 11) {
                    PlayerStats.tempCount += this.mode * 1000;
                } else {
                    int money = PlayerStats.tempCount;
                    int price = getEntryLevel(selectedItemKind, selectedVar);
                    PlayerStats.tempCount = money + this.mode * (price / 5);
                }
                // Selling the whole stack clears the slot and reloads the half. Otherwise the
                // loaded count and the slot amount are both lowered by the quantity.
                if (this.mode == PlayerStats.gridSlots[cursorPage][itemCursor].amount) {
                    PlayerStats.updateSlot(cursorPage, itemCursor, 0);
                    Item2.clearSlot(cursorPage, itemCursor);
                    drawItemList(cursorPage, itemCursor);
                } else {
                    PlayerStats.updateSlot(cursorPage, itemCursor, this.mode);
                    Item2.counts[actualIdx] -= this.mode;
                    PlayerStats.gridSlots[cursorPage][itemCursor].amount = Item2.counts[actualIdx];
                }
                this.actionProgress = 1;
                this.actionDone = true;
                SoundEffects.scheduleEffect(8);
            }
            // 结果提示 / 金额输入
        } else if (actionProgress == 4) {
            // Keys 1 to 512 are single bits for digits 0 to 9. The loop takes the index of the
            // highest set bit, so 8 gives 3. Only the amount field takes digits.
            if (n > 0 && n <= 512) {
                if (itemCursor == 128) {
                    int i = -1;
                    do {
                        n >>= 1;
                        i++;
                    } while (n > 0);
                    // 已有数字时左移一位
                    if (this.tradeTarget != 0) {
                        // Appends the digit, so 12 followed by 3 gives 123. A value above
                        // tempCount is refused with a sound and the amount stays unchanged.
                        i += (this.tradeTarget * 10);
                    }

                    if (i <= PlayerStats.tempCount) {
                        this.tradeTarget = i;
                    } else {
                        SoundEffects.scheduleEffect(21);
                    }
                }
            } else if (GameController.isKeyDown(1048608)) {
                // Confirming a positive amount in prompt mode moves it from tempCount into
                // slotCount and shows the result message (mode 3). Any other confirm returns to
                // the grid with the amount and blink reset.
                if (itemCursor == 128) {
                    if (mode == 1 && this.tradeTarget > 0) {
                        mode = 3;
                        PlayerStats.slotCount += this.tradeTarget;
                        PlayerStats.tempCount -= this.tradeTarget;
                    } else {
                        actionProgress = 1;

                        mode = 0;
                        this.tradeTarget = 0;
                        this.menuFrame = 0;
                    }

                } else {
                    actionProgress = 1;

                    mode = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }

            } else if (GameController.isKeyDown(32768)) {
                // On the amount field, the exit key deletes the last digit (123 becomes 12). At 0
                // it leaves to the grid.
                if (itemCursor == 128 && tradeTarget > 0) {
                    this.tradeTarget /= 10;
                } else {
                    actionProgress = 1;

                    mode = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }
            }
            // 详情面板
        } else if (actionProgress == 5) {
            // The panel closes on one combined key mask. Up and down cycle index through
            // 0..maxIndex, wrapping.
            if (GameController.isKeyDown(1081376)) {
                this.mode = 0;
                this.maxIndex = 0;
                this.actionProgress = 1;
                this.actionDone = true;
            } else if (GameController.isKeyDown(65540)) {
                this.index--;
                if (this.index < 0) {
                    this.index = this.maxIndex;
                }
            } else if (GameController.isKeyDown(131328)) {
                this.index++;
                if (this.index > this.maxIndex) {
                    this.index = 0;
                }
            }
        }

        return finished;
    }

    /**
     * Same states as updateDealInput for codes 51 and 53. Here the amount field moves money from
     * slotCount into tempCount, and buying spends tempCount.
     */
    final boolean updateTradeInput() {
        boolean finished = false;
        int n = GameController.specialKey;
        if (MainActivity.pressedKeys != 0) {
            n = MainActivity.pressedKeys;
        }
        if (actionProgress == 1) {
            if (GameController.isKeyDown(32768)) {
                if (GameScreen.actionCode == 51) {
                    this.mode = 1;
                    this.subState = 0;
                    GameController.switchScreen(5);
                } else if (GameScreen.actionCode == 53) {
                    this.mode = 2;
                    this.subState = 0;
                    GameController.switchScreen(5);
                }
                GameScreen.actionCode = 20;
                this.maxIndex = 0;
                this.actionDone = true;
                finished = true;
                // 向左
            } else if (GameController.isKeyDown(262160)) {
                if (itemCursor != 128) {
                    // 行首移到行尾
                    if (itemCursor % 6 == 0) {
                        itemCursor += 5;
                    } else {
                        if ((--itemCursor) < 0) {
                            itemCursor = 47;
                        }
                    }
                }
                // 向右
            } else if (GameController.isKeyDown(524352)) {
                if (itemCursor != 128) {
                    if (itemCursor % 6 == 5) {
                        itemCursor -= 5;
                    } else {
                        if ((++itemCursor) > 47) {
                            itemCursor = 0;
                        }
                    }
                }
                // 向上
            } else if (GameController.isKeyDown(65540)) {
                if (itemCursor == 128) {
                    itemCursor = 42;
                    drawItemList(cursorPage, itemCursor);
                } else {
                    itemCursor -= 6;
                }
                if (itemCursor < 0) {
                    // Both trade codes wrap vertically. There is no step from the grid into the
                    // amount field here.
                    if (GameScreen.actionCode == 51 || GameScreen.actionCode == 53) {
                        itemCursor += 48;
                    }
                    drawItemList(cursorPage, 47);
                } else {
                    if (itemCursor < 24) {
                        drawItemList(cursorPage, itemCursor);
                    }
                }
                // 向下
            } else if (GameController.isKeyDown(131328)) {
                if (itemCursor == 128) {
                    itemCursor = 0;
                    drawItemList(cursorPage, itemCursor);
                } else {
                    itemCursor += 6;
                }
                if (itemCursor == 128) {
                    itemCursor -= 49;
                    drawItemList(cursorPage, itemCursor);
                } else if (itemCursor > 47) {
                    if (GameScreen.actionCode == 51 || GameScreen.actionCode == 53) {
                        itemCursor -= 48;
                        drawItemList(cursorPage, itemCursor);
                    }
                } else {
                    if (itemCursor >= 24) {
                        drawItemList(cursorPage, itemCursor);
                    }
                }
                // 查看详情
            } else if (GameController.isKeyDown(2048)) {
                if (GameScreen.actionCode == 51) {
                    // Under code 51, the cursor must fall within the current battleRound offer
                    // count.
                    if ((GameScreen.craftSlots[GameScreen.battleRound].count > itemCursor)) {
                        actionProgress = 5;
                        this.index = 0;
                    }
                } else if (GameScreen.actionCode == 53 && PlayerStats.pieceGrid[0][itemCursor].amount > 0) {
                    actionProgress = 5;
                    this.index = 0;
                }
                // 确定
            } else if (GameController.isKeyDown(1049632)) {
                if (GameScreen.actionCode == 51) {
                    if (itemCursor < GameScreen.craftSlots[GameScreen.battleRound].count) {
                        this.actionProgress = 2;
                        this.mode = 1;
                        Item2 itemInfo = GameScreen.craftSlots[GameScreen.battleRound].items[itemCursor];
                        // 计算放入背包的页、格子和可容纳数量
                        int[] result = itemInfo.resolveStats(menuFrame, this.tradeTarget);
                        this.cursorPage = result[0];
                        this.menuFrame = result[1];
                        this.tradeTarget = result[2];
                        if (this.tradeTarget == 0) {
                            this.mode = 0;
                        }
                    }
                } else if (GameScreen.actionCode == 53) {
                    if (itemCursor == 128) {
                        actionProgress = 4;
                        this.tradeTarget = 0;
                        this.mode = 1;
                    } else {
                        if (PlayerStats.pieceGrid[0][itemCursor].amount > 0) {
                            Item2 itemInfo = PlayerStats.pieceGrid[0][itemCursor];
                            // Kinds below 4 go to the first empty slot on page 0 with both display
                            // and stats. If none of the 48 slots is empty, the no-room message is
                            // shown.
                            if (itemInfo.kind < 4) {
                                int i = 0;
                                // 找空位
                                for (; i < 48; i++) {
                                    if (PlayerStats.gridSlots[0][i].amount == 0) {
                                        SlotCopier.copyUnitDisplay(PlayerStats.gridSlots[0][i], PlayerStats.pieceGrid[0][itemCursor]);
                                        SlotCopier.copyUnitStats(PlayerStats.inventory[i], PlayerStats.partyFront[itemCursor]);
                                        break;
                                    }
                                }
                                this.actionProgress = 4;
                                if (i == 48) {
                                    this.mode = 0;
                                    return finished;
                                }
                                this.mode = 2;
                                Item2.fillSlot(cursorPage, itemCursor);
                                return finished;
                            }
                            // Other kinds go to page 1 below kind 8 and to page 2 otherwise. The
                            // scan stops at the first slot that either matches or is empty, so an
                            // empty slot ahead of a matching stack takes the item whole.
                            int i = itemInfo.kind < 8 ? 1 : 2;
                            int quantity = 0;
                            int j = 0;
                            while (j < 48) {
                                // 相同物品已达 250 时视为已满
                                if (PlayerStats.gridSlots[i][j].kind == itemInfo.kind && PlayerStats.gridSlots[i][j].variant == itemInfo.variant) {
                                    // A matching stack already at 250 ends the scan as no room.
                                    if (PlayerStats.gridSlots[i][j].amount == 250) {
                                        quantity = 0;
                                        j = 48;
                                        break;
                                    } else {
                                        quantity = PlayerStats.gridSlots[i][j].amount + itemInfo.amount;
                                        if (quantity <= 250) {
                                            PlayerStats.gridSlots[i][j].amount += itemInfo.amount;
                                            break;
                                        } else {
                                            PlayerStats.gridSlots[i][j].amount = 250;
                                            itemInfo.amount -= quantity - 250;
                                            break;
                                        }
                                    }
                                } else {
                                    // 空位
                                    if (PlayerStats.gridSlots[i][j].amount == 0) {
                                        quantity = 0;
                                        break;
                                    }
                                }
                                j++;
                            }
                            this.actionProgress = 4;
                            if (j == 48) {
                                this.mode = 0;
                                return finished;
                            }
                            if (j < 48) {
                                // Zero quantity means the item goes into the empty slot at j;
                                // nonzero means it was merged into a stack.
                                if (quantity == 0) {
                                    SlotCopier.copyUnitDisplay(PlayerStats.gridSlots[i][j], PlayerStats.pieceGrid[0][itemCursor]);
                                    this.mode = 2;
                                    Item2.fillSlot(cursorPage, itemCursor);
                                    PlayerStats.updateSlot(i, j, 0);
                                } else {
                                    if (quantity <= 250) {
                                        this.mode = 2;
                                        Item2.fillSlot(cursorPage, itemCursor);
                                        PlayerStats.updateSlot(i, j, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (GameController.isKeyDown(2048)) {
                if (PlayerStats.pieceGrid[0][itemCursor].amount > 0) {
                    actionProgress = 5;
                    this.index = 0;
                }
            }
            // 数量选择
        } else if (actionProgress == 2) {
            int selectedItemKind = GameScreen.craftSlots[GameScreen.battleRound].items[itemCursor].kind;
            int selectedVar = GameScreen.craftSlots[GameScreen.battleRound].items[itemCursor].variant;
            // 没有可容纳数量时任意键返回
            if ((this.tradeTarget == 0) && (n != 0)) {
                this.mode = 0;
                this.maxIndex = 0;
                this.actionProgress = 1;
                this.actionDone = true;
            } else {
                if (GameController.isKeyDown(32768)) {
                    this.mode = 0;
                    this.maxIndex = 0;
                    this.actionProgress = 1;
                    this.actionDone = true;
                } else if (GameController.isKeyDown(65540)) {
                    this.mode += 10;
                    if (this.mode > this.tradeTarget) {
                        this.mode = this.tradeTarget;
                    }
                } else if (GameController.isKeyDown(131328)) {
                    this.mode -= 10;
                    if (this.mode <= 0) {
                        if (this.tradeTarget == 0) {
                            this.mode = 0;
                        } else {
                            this.mode = 1;
                        }
                    }
                } else if (GameController.isKeyDown(262160)) {
                    this.mode--;
                    if (this.mode <= 0) {
                        this.mode = this.tradeTarget;
                    }
                } else if (GameController.isKeyDown(524352)) {
                    this.mode++;
                    if (this.mode > this.tradeTarget) {
                        if (this.tradeTarget == 0) {
                            this.mode = 0;
                        } else {
                            this.mode = 1;
                        }
                    }
                } else if (GameController.isKeyDown(1049632)) {
                    // Cost is quantity times getEntryLevel, so 4 at 150 costs 600. Short money
                    // plays a sound and switches to state 6, which comes back here on any key.
                    if (PlayerStats.tempCount >= (this.mode * getEntryLevel(selectedItemKind, selectedVar))) {
                        if (this.cursorPage < 3 && this.tradeTarget > 0) {
                            PlayerStats.tempCount -= (this.mode * getEntryLevel(selectedItemKind, selectedVar));
                            this.actionProgress = 1;
                            this.actionDone = true;
                            // On pages 1 and 2, an occupied slot from resolveStats is stacked
                            // onto: its amount is added to the bought quantity before writing. On
                            // page 0 the slot is overwritten.
                            if (!(this.cursorPage == 0 || PlayerStats.gridSlots[this.cursorPage][menuFrame].amount <= 0)) {
                                this.mode += PlayerStats.gridSlots[this.cursorPage][menuFrame].amount;
                            }

                            Item2 target = PlayerStats.gridSlots[this.cursorPage][menuFrame];
                            target.kind = selectedItemKind;
                            target.variant = selectedVar;
                            target.amount = this.mode;
                            target.status = 0;
                            PlayerStats.inventory[menuFrame].timer = 1000;

                            SoundEffects.scheduleEffect(8);
                        }
                    } else {
                        this.actionProgress = 6;
                        SoundEffects.scheduleEffect(21);
                    }
                }
            }

            // 结果提示 / 金额输入
        } else if (actionProgress == 4) {
            if (((n > 0) && (n <= 512))) {
                if (itemCursor == 128) {
                    int i = -1;
                    do {
                        n >>= 1;
                        i++;
                    } while (n > 0);
                    // 已有数字时左移一位
                    if (this.tradeTarget != 0) {
                        i += (this.tradeTarget * 10);
                    }

                    // Same digit entry, bounded by slotCount instead of tempCount.
                    if (i <= PlayerStats.slotCount) {
                        this.tradeTarget = i;
                    } else {
                        SoundEffects.scheduleEffect(21);
                    }
                }
            } else if (GameController.isKeyDown(1048608)) {
                if (itemCursor == 128) {
                    if (mode == 1 && this.tradeTarget > 0) {
                        mode = 3;
                        PlayerStats.tempCount += this.tradeTarget;
                        PlayerStats.slotCount -= this.tradeTarget;
                    } else {
                        actionProgress = 1;

                        mode = 0;
                        this.tradeTarget = 0;
                        this.menuFrame = 0;
                    }
                } else {
                    actionProgress = 1;

                    mode = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }

            } else if (GameController.isKeyDown(32768)) {
                if (itemCursor == 128 && this.tradeTarget > 0) {
                    this.tradeTarget /= 10;
                } else {
                    actionProgress = 1;

                    mode = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }
            }
            // 详情面板
        } else if (actionProgress == 5) {
            if (GameController.isKeyDown(1081376)) {
                this.mode = 0;
                this.maxIndex = 0;
                this.actionProgress = 1;
                this.actionDone = true;
            } else if (GameController.isKeyDown(65540)) {
                this.index--;
                if (this.index < 0) {
                    this.index = this.maxIndex;
                }
            } else if (GameController.isKeyDown(131328)) {
                this.index++;
                if (this.index > this.maxIndex) {
                    this.index = 0;
                }
            }
            // 金额不足提示，任意键返回数量选择
        } else if (actionProgress == 6) {
            if (n != 0) {
                actionProgress = 2;
            }
        }

        return finished;
    }

    /**
     * Draws the frame, the amount-field highlight and the labels, then the layer for the current
     * state.
     */
    final void render() {

        int spriteIdx;
        RenderCache l;

        l = layout;
        spriteIdx = spriteIndex;
        SpriteSet s = background;
        GameScreen.drawSpriteRepeat(s, spriteIdx, 45, this.originX, this.originY);
        // 选中金额输入项
        if (GameScreen.actionCode == 52 && itemCursor == 128) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 70, 0, this.originX, this.originY);
        }
        GameScreen.drawTextRect(this.labels2[47], this.originX + 55, this.originY + 84, ANCHOR_START, GameScreen.textColor, 0);

        if (!(PlayerStats.gridSlots[cursorPage][itemCursor].kind == 4 && PlayerStats.gridSlots[cursorPage][itemCursor].variant == 46)) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 71, 0, this.originX - 82, this.originY + 84);
            if (GameScreen.actionCode == 50) {
                GameScreen.drawTextRect(this.labels2[56], this.originX - 70, this.originY + 84, ANCHOR_START, GameScreen.textColor, 0);
            } else {
                GameScreen.drawSpriteFrame(s, spriteIdx, 65, 0, this.originX - 5, this.originY);
            }
        }

        // The cursor panel drops by 57 pixels while the cursor is in the second half.
        GameScreen.drawSpriteFrame(s, spriteIdx, 13, 0, this.originX, this.originY + (itemCursor < 24 ? 0 : 57));
        if (actionProgress == 1) {
            GameScreen.drawSpriteFrame(s, spriteIdx, cursorPage + 10, 0, this.originX, this.originY);
            drawNumber2(this.originX + 34, this.originY + 47, PlayerStats.tempCount, 1);
            // 物品格子
            int gridX = (l.tileCols[2][0] + this.originX) + 2;
            int gridY = (l.tileCols[2][1] + this.originY) + 2;
            for (int i = 0; i < Item2.count; i++) {
                if (Item2.counts[i] > 0) {
                    int x = gridX + ((i % 6) * 24);
                    int y = gridY + ((i / 6) * 23);
                    GameScreen.drawImage(Item2.icons[i], x, y, ANCHOR_START);

                    if (cursorPage != 0) {
                        x += 12;
                        y += 10;
                        // 数量
                        drawNumber(x, y, Item2.counts[i], 0);
                    }
                }
            }
            if (!(GameScreen.actionCode == 52 && itemCursor == 128)) {
                int i = (itemCursor % 6) * 24;
                int j = (itemCursor / 6) * 23;
                // The second half reuses the first half's rows, so its offset of four rows (4 x 23
                // = 92) is removed. Slot 30 draws at y 23.
                if (itemCursor > 23) {
                    j = j - 92;
                }
                // 光标动画下一帧
                this.animState[3]++;
                if (this.animState[3] >= s.groupCounts[this.animState[2]]) {
                    this.animState[3] = 0;
                }
                GameScreen.drawSpriteFrame(s, spriteIdx, this.animState[2], this.animState[3], this.animState[0] + this.originX + i, this.animState[1] + this.originY + j);
                // 黑色
                GameScreen.canvas.setRgb(0, 0, 0);

                if (PlayerStats.gridSlots[cursorPage][itemCursor].amount > 0) {
                    renderDescription(PlayerStats.gridSlots[cursorPage][itemCursor].kind, PlayerStats.gridSlots[cursorPage][itemCursor].variant, this.originX - 76, this.originY + 63, 0, 1, true);
                }
            }
        } else if (actionProgress == 2) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 57, 0, this.originX, this.originY);
            GameScreen.drawSpriteFrame(s, spriteIdx, 46, 0, this.originX, this.originY);
            drawNumber2(this.originX + 20, this.originY - 27, this.mode, 2);

            int selectedItemKind = PlayerStats.gridSlots[cursorPage][itemCursor].kind;
            int selectedVar = PlayerStats.gridSlots[cursorPage][itemCursor].variant;
            if (selectedItemKind == 11 && selectedVar > 11) {
                drawNumber2(this.originX + 40, this.originY + 8, this.mode * 1000, 1);

            } else {
                drawNumber2(this.originX + 40, this.originY + 8, this.mode * (getEntryLevel(selectedItemKind, selectedVar) / 5), 1);
            }

            GameScreen.drawImage2(Item2.icons[itemCursor % 24], this.originX - 68, this.originY - 25, ANCHOR_START);
            GameScreen.canvas.setRgb(0, 0, 0);

            GameScreen.debugText = GameScreen.itemLabel(-1, null, selectedVar, selectedItemKind);
            GameScreen.drawTextRect(GameScreen.debugText, this.originX - 70, this.originY + 29, ANCHOR_START, GameScreen.textColor, 0);
            // 重设颜色
            GameScreen.canvas.setRgb(0, 0, 0);
            GameScreen.drawTextRect(this.labels2[56], this.originX - 65, this.originY + 53, ANCHOR_START, GameScreen.textColor, 0);
        } else if (actionProgress == 4) {
            GameScreen.drawSpriteFrame(s, spriteIdx, cursorPage + 10, 0, this.originX, this.originY);

            drawNumber2(this.originX + 34, this.originY + 47, PlayerStats.tempCount, 1);
            // 物品格子
            int gridX = (l.tileCols[2][0] + this.originX) + 2;
            int gridY = (l.tileCols[2][1] + this.originY) + 2;
            for (int i = 0; i < Item2.count; i++) {
                if (Item2.counts[i] > 0) {
                    int x = gridX + ((i % 6) * 24);
                    int y = gridY + ((i / 6) * 23);
                    GameScreen.drawImage(Item2.icons[i], x, y, ANCHOR_START);

                    if (cursorPage != 0) {
                        x += 12;
                        y += 10;
                        drawNumber(x, y, Item2.counts[i], 0);
                    }
                }
            }
            // 提示框
            GameScreen.drawSpriteFrame(s, spriteIdx, 57, 0, this.originX, this.originY);

            GameScreen.drawSpriteFrame(s, spriteIdx, 58, 0, this.originX, this.originY);

            GameScreen.drawSpriteFrame(s, spriteIdx, 63, 0, this.originX, this.originY);

            // Message kinds are 0 no room, 1 amount prompt, 2 done and 3 money moved.
            if (this.mode == 0) {
                GameScreen.drawTextRect(this.labels2[174], this.originX, this.originY - 22, ANCHOR_CENTER, GameScreen.textColor, 0);
            } else if (this.mode == 1) {
                GameScreen.drawTextRect(this.labels2[176], this.originX, this.originY - 28, ANCHOR_CENTER, GameScreen.textColor, 0);
                // 输入框
                GameScreen.drawSpriteFrame(s, spriteIdx, 67, 0, this.originX, this.originY - 2);
                drawNumber2(this.originX + 44, this.originY - 13, this.tradeTarget, 1);
                // Toggles between 0 and 1 on every render while the prompt shows. Leaving state 4
                // resets it to 0.
                this.menuFrame++;
                this.menuFrame &= 1;
                // 闪烁光标
                GameScreen.drawSpriteFrame(s, spriteIdx, 66, this.menuFrame, 50 + this.originX, this.originY - 3);
            } else if (this.mode == 2) {
                GameScreen.drawTextRect(this.labels2[178], this.originX, this.originY - 20, ANCHOR_CENTER, GameScreen.textColor, 0);
            } else if (this.mode == 3) {
                GameScreen.drawTextRect(this.labels2[181], this.originX, this.originY - 20, ANCHOR_CENTER, GameScreen.textColor, 0);
            }
        } else if (actionProgress == 5) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 57, 0, this.originX, this.originY);

            GameScreen.drawSpriteFrame(s, spriteIdx, 4, 0, this.originX, this.originY);
            GameScreen.drawSpriteFrame(s, spriteIdx, 5, 0, this.originX, this.originY);

            drawItemPreview(this.originX, this.originY);
        }
    }

    /**
     * Keeps the current menuMode in lastDrawnRow before clearing it to 0.
     */
    public final void resetSelection() {
        this.lastDrawnRow = this.menuMode;
        this.menuMode = 0;
    }
}
