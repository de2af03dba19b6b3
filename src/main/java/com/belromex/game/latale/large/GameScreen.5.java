/*
 * Draws and advances the in-game HUD and text overlays each frame, sharing all state through
 * static fields. updateMessages plays a queue of top-banner lines, a scrolling label from
 * textTable and a stack of timed lines at the left. It also ticks skill cooldowns, buff timers and
 * a countdown for a name notice. processFrame either leaves the screen after a release check, or
 * picks sprite sequences from key input and recomputes the HP/MP/EXP bar widths. It then draws the
 * buttons, skill icons, clipped gauges and level digits. Both methods read the same sprites,
 * graphics and inventory, so these must be set before either runs.
 */
package com.belromex.game.latale.large;

import android.content.Intent;

import com.nornetia.gamelive.a_2;
import com.nornetia.gamelive.ui.home.HomeActivity;

public final class GameScreen
{
    /**
     * Indexed by fixed slots: processFrame touches 4–15, 23–27, 29 and 178, so the array needs at
     * least 179 entries.
     */
    public static SpriteAnimator[] sprites;
    /**
     * When true, the banner stops advancing and the cooldown and buff timers are not ticked.
     */
    static boolean paused;
    static short[] eventActors;
    static short[] eventArgs;
    /**
     * While hitNpc is set, sprite 9 keeps choosing sequences 18/19; hitFlag is cleared after one
     * pick of 20 or 21.
     */
    static boolean hitNpc = false;
    static boolean hitFlag = false;
    static Texture faceBitmap;
    public static HeroController player;
    static Item2[] itemDefs;
    public static BitmapPainter graphics;
    public static boolean running = true;
    static short[] baSlots = new short[3];
    static byte[] mapData;
    static int baseX;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int textColor = 0;
    /**
     * Shared text slots: banner lines are read from index dropTimer and dropTimer+1, stacked lines
     * from 1..dropIndex, and slot 9 holds an extra line shown with the banner.
     */
    static String[] messageLines;
    static int messageOffsetY;
    static int messageScroll;
    static BattleMenu textTable;
    /**
     * Decremented once each time a buff's countdown reaches zero in updateMessages.
     */
    static int flashTimer;
    /**
     * Number of queued banner lines; zero means no banner is drawn and none of the banner logic
     * runs.
     */
    static int dropCount;
    /**
     * Number of stacked lines in messageLines[1..dropIndex]; each has its own countdown in
     * counters at the same index.
     */
    static int dropIndex;
    static int dropTimer;
    /**
     * Per-banner frame count from 0 to 45: full bar until 30, shrinking from 31, and the next line
     * taking over at 45.
     */
    static int dropLimit;
    static String currentLine;
    /**
     * Width in pixels used as a clip, 0 at empty and 134 at full HP; set each frame in
     * processFrame.
     */
    public static int hpBarWidth;
    public static int mpBarWidth;
    public static int expBarWidth;
    public static boolean cameraLocked2;
    static int[] counters;
    static short[] levels;
    public static int viewWidth;
    static String currentName;
    /**
     * Frames left to show the currentName notice; the notice frame and text are drawn only while
     * this is positive.
     */
    static int encounterRate;
    /**
     * One-based index into itemDefs, so 5 means itemDefs[4]; zero means nothing is pending.
     */
    static int encounterCounter;
    public static int clipX;
    public static int frameTicks;
    static CharacterStats inventory;
    static int currentScript;
    public static int buttonX;
    /**
     * 各 BUFF 剩余持续时间
     */
    static int[][] buffTimers;
    /**
     * Drawn last in processFrame when non-null, so it sits above every other HUD element.
     */
    private Actor buttonGroup;

    /**
     * Called once per frame; it both draws and mutates the counters, so calling it twice in a
     * frame advances every timer twice.
     */
    private static void updateMessages() {
        int offsetX = baseX;
        // Slot counts for the three rows of CharacterStats.slotLevels; they bound the cooldown
        // loop below.
        int[] skillIndices = {12, 8, 8};
        if (dropCount != 0) {
            if (!paused) {
                dropLimit++;
            }
            if (dropLimit <= 45) {
                int height;
                int inputXOffset;

                // Only a non-final line past frame 30 shrinks its bar: at dropLimit 35,
                // inputXOffset is 4 and height is 14.
                if (dropLimit < 31 || dropTimer != dropCount - 1) {
                    height = 18;
                    inputXOffset = 0;
                } else {
                    inputXOffset = dropLimit - 31;// 消息当前高度偏移
                    height = 18 - inputXOffset;
                }

                int arrowXInset = measureTextWidth(currentLine = messageLines[dropTimer], textColor);
                int baseYPosition = offsetX - inputXOffset;

                int viewWidthInt = viewWidth;
                GraphicsUtil.fillRect(graphics, 0, 0, viewWidthInt, height, 0, 0, 0, 5);
                if (!(dropTimer == dropCount - 1 || dropLimit < 31)) {// 若不是最后一条消息
                    baseYPosition += dropLimit - 31;// 消息当前高度偏移
                }
                if (currentLine != null) {
                    // Right-aligned: the x is viewWidth - 65 - text width, so the right end of the
                    // text stays fixed.
                    drawLabel(graphics, currentLine, currentLine.length(), viewWidth - 65 - arrowXInset, baseYPosition + 6, 0, textColor, 1);
                }
                // A messageOffsetY of -100 makes slot 9 appear as a second line at x 50 beside the
                // banner.
                if (messageOffsetY == -100) {
                    String extraLine = messageLines[9];
                    if (extraLine != null) {
                        drawLabel(graphics, extraLine, extraLine.length(), 50, baseYPosition + 1, 0, textColor, 1);
                    }
                }
                // During frames 31–45 of a non-final line, the following queued line is drawn 14
                // pixels lower, so the two overlap in the hand-off.
                if (dropTimer != dropCount - 1 && dropLimit >= 31) {// 若不是最后一条消息且消息已完整显示
                    int xfer = baseYPosition + 14;// 垂直方向偏移
                    currentLine = messageLines[dropTimer + 1];
                    int arrowXInset2 = measureTextWidth(currentLine, textColor) - 5;
                    if (currentLine != null) {
                        drawLabel(graphics, currentLine, currentLine.length(), viewWidth - 65 - arrowXInset2, xfer + 1, 0, textColor, 1);
                    }
                }
            }
            // At frame 45 the banner moves on; after the last line the queue is emptied by zeroing
            // dropCount. The slot-9 line is cleared after every line.
            if (dropLimit == 45) {
                dropLimit = 0;
                dropTimer++;
                if (dropTimer >= dropCount) {
                    dropTimer = 0;
                    dropCount = 0;
                }
                messageOffsetY = 0;
                messageLines[9] = null;
            }
        }
        // The scrolling label runs only while no mapData is loaded and currentScript is outside
        // 100–109.
        if (textTable.label != null && mapData == null && (currentScript < 100 || currentScript > 109)) {
            // The text moves left 2 pixels per frameTicks; length is its right edge minus 5 and
            // stays non-negative while any of it is on screen.
            int x3 = (viewWidth - 30) - (frameTicks << 1);
            int length = (x3 + measureTextWidth(textTable.label, textColor)) - 5;
            if (length >= 0) {
                int viewWidthInt = viewWidth;
                GraphicsUtil.fillRect(graphics, 0, 22, viewWidthInt, 17, 0, 0, 0, 3);
                String label = textTable.label;
                if (label != null) {
                    drawLabel(graphics, label, label.length(), x3, 22 + 4, 0, textColor, 1);
                }
            } else {
                // 文字滚出后逐渐收起背景条
                int abs = 17 - (GraphicsUtil.absValue(length) >> 1);
                // The bar shrinks by half the overshoot: length -10 gives height 12. At length -36
                // the result goes below zero, so the label is dropped.
                if (abs < 0) {
                    abs = 0;
                    textTable.label = null;
                }
                int viewWidthInt = viewWidth;
                GraphicsUtil.fillRect(graphics, 0, 22, viewWidthInt, abs, 0, 0, 0, 3);
            }
        }
        // Walks slots 1..dropIndex while emphasis counts down, so slot 1 is drawn lowest: with
        // three lines, slots 1–3 sit at y 108, 94 and 80.
        int emphasis = dropIndex;
        int count = 1;
        int shift = 0;
        while (emphasis > 0) {
            // 计时结束的消息被移除，记录其后消息的起始下标
            if (--counters[count] == 0 && --dropIndex > 0) {
                shift = count + 1;
            }
            int i4 = (emphasis - 1) * 14 + 80;
            String line = messageLines[count];
            if (line != null) {
                // Four copies at one-pixel offsets around (5, i4) with last argument 0, then the
                // centre copy with 6 on top of them.
                drawLabel(graphics, line, line.length(), 4, i4, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 6, i4, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 5, i4 - 1, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 5, i4 + 1, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 5, i4, 0, textColor, 6);
            }
            count++;
            emphasis--;
        }
        // Compacts the survivors down to slot 1. For example, with three lines where slot 1
        // expires, dropIndex becomes 2 and shift 2, so slots 2 and 3 move to 1 and 2.
        if (shift != 0) {
            for (int count2 = 0; count2 < dropIndex; count2++) {
                messageLines[count2 + 1] = messageLines[count2 + shift];
                counters[count2 + 1] = counters[count2 + shift];
                levels[count2 + 1] = levels[count2 + shift];
            }
        }
        // Cooldowns tick only outside scripts; each non-zero slot loses one per call and stops at
        // zero.
        if (!paused && currentScript == 0) {
            for (int group = 0; group < 3; group++) {
                for (int skill = 0; skill < skillIndices[group]; skill++) {
                    if (CharacterStats.slotLevels[group][skill] != 0) {
                        CharacterStats.slotLevels[group][skill]--;
                    }
                }
            }
            if (CharacterStats.activeSkillCount > 0) {
                CharacterStats.activeSkillCount--;
            }
            // Six buffs: [b][1] is the countdown and [b][0] is cleared when it reaches zero. HP
            // and MP are then clamped to getMaxHp and getMaxMp so they never stay above the new
            // maxima.
            for (int buff = 0; buff < 6; buff++) {
                if (buffTimers[buff][1] > 0) {
                    buffTimers[buff][1] = buffTimers[buff][1] - 1;
                    if (buffTimers[buff][1] == 0) {
                        buffTimers[buff][0] = 0;
                        if (inventory.gauges[0].value > inventory.getMaxHp()) {
                            inventory.gauges[0].value = inventory.getMaxHp();
                        }
                        if (inventory.gauges[1].value > inventory.getMaxMp()) {
                            inventory.gauges[1].value = inventory.getMaxMp();
                        }
                        flashTimer--;
                    }
                }
            }
        }
        if (encounterRate > 0) {
            int encounterRate2 = encounterRate;
            encounterRate = encounterRate2 - 1;
            if (encounterRate == 0 && encounterCounter > 0) {
                int encounter = encounterCounter - 1;
                // Only items of kind 0 outside indices 90–100 produce a notice. The text is built
                // as labels[301] + itemName + labels[131], and it shows for 50 frames; otherwise
                // the pending index is kept.
                if (itemDefs[encounter].kind == 0 && (encounter < 90 || encounter > 100)) {
                    currentName = textTable.labels[301] + itemDefs[encounter].itemName + textTable.labels[131];
                    encounterRate = 50;
                    encounterCounter = 0;
                }
            }
            int clipX2 = clipX;
            // Draws the notice frame at (clipX, 35) and then the name over it at y 44.
            readSequenceStride(textTable.frameSet, textTable.bgFrame, 86, 0, clipX2, 35);
            drawTextBlock(currentName, clipX2, 44, 1, textColor, 1);
            if (currentScript != 0) {
                encounterRate++;
            }
        }
    }

    /**
     * Runs once per frame and updates animation state before drawing. The draw half below the else
     * block runs even on the frame that leaves the screen.
     */
    private void processFrame() {
        boolean flash;
        int seq1;
        // On release of 257, HomeActivity is started when a_2.f() is true. Otherwise the account
        // is reloaded, autoEnter is turned off and the state switches to 12.
        if (KeyInput.isActorReleasing(257)) {
            if (a_2.f()) {
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
            }
            else {
                LoginScreen.loadAccount();
                LoginScreen.autoEnter = false;
                switchState(12);
            }
        }
        else {
            // The first matching key wins, so the combined codes are tested before 2 and 8; with
            // no key, sprite 29 falls back to sequence 0.
            if (KeyInput.isKeyPressed(65540)) {
                sprites[29].setSequence(3);
            } else if (KeyInput.isKeyPressed(131328)) {
                sprites[29].setSequence(7);
            } else if (KeyInput.isKeyPressed(262160)) {
                sprites[29].setSequence(5);
            } else if (KeyInput.isKeyPressed(524352)) {
                sprites[29].setSequence(1);
            } else if (KeyInput.isKeyPressed(2)) {
                sprites[29].setSequence(4);
            } else if (KeyInput.isKeyPressed(8)) {
                sprites[29].setSequence(2);
            } else {
                sprites[29].setSequence(0);
            }
            sprites[9].update();
            // A new sequence is chosen only when the current one has finished, so a key change
            // shows only after the running animation ends.
            if (sprites[9].finished) {
                if (hitNpc && (KeyInput.isKeyReleased(1048608) || !(sprites[9].getSequence() == 18 || sprites[9].getSequence() == 19))) {
                    seq1 = 19;
                } else if (hitNpc) {
                    seq1 = 18;
                } else if (hitFlag && (KeyInput.isKeyReleased(1048608) || !(sprites[9].getSequence() == 20 || sprites[9].getSequence() == 21))) {
                    seq1 = 21;
                    hitFlag = false;
                } else if (hitFlag) {
                    seq1 = 20;
                    hitFlag = false;
                } else if (KeyInput.isKeyReleased(1048608)) {
                    seq1 = 8;
                } else {
                    seq1 = 7;
                }
                sprites[9].setSequence(seq1);
            }
            if (running) {
                // Button sprites 4–8 each restart on finishing: sequence 10 if their key was
                // released, else 9.
                for (int i = 0; i < 5; i++) {
                    sprites[i + 4].update();
                    if (sprites[i + 4].finished) {
                        switch (i) {
                            case 0:
                                flash = KeyInput.isKeyReleased(2048);
                                break;
                            case 1:
                                flash = KeyInput.isKeyReleased(1);
                                break;
                            case 2:
                                flash = KeyInput.isKeyReleased(1024);
                                break;
                            case 3:
                                flash = KeyInput.isKeyReleased(512);
                                break;
                            case 4:
                                flash = KeyInput.isKeyReleased(128);
                                break;
                            default:
                                flash = false;
                                break;
                        }
                        sprites[i + 4].setSequence(flash ? 10 : 9);
                    }
                }
            }
            sprites[11].update();
            // Sequence 13 plays once and then returns to the resting sequence 11.
            if (sprites[11].getSequence() == 13 && sprites[11].finished) {
                sprites[11].setSequence(11);
            }
            sprites[13].update();
            // These need non-zero getMaxHp, getMaxMp and exp[2]. Integer math truncates: HP 50 of
            // 200 gives 134*50/200 = 33 pixels.
            hpBarWidth = (inventory.gauges[0].value * 134) / inventory.getMaxHp();
            mpBarWidth = (inventory.gauges[1].value * 134) / inventory.getMaxMp();
            expBarWidth = (inventory.exp[1] * 100) / inventory.exp[2];
            // Below a third of max HP, the HP gauge sprite switches to sequence 16.
            if (inventory.gauges[0].value < inventory.getMaxHp() / 3) {
                sprites[13].changeSequence(16);
            } else {
                sprites[13].changeSequence(15);
            }
            if (cameraLocked2) {
                sprites[27].update();
                // sprite 27 plays through once; when done, reportStartup runs a single time, and
                // clearing the flag also stops its draw further down.
                if (sprites[27].finished) {
                    MainActivity.reportStartup();
                    cameraLocked2 = false;
                }
            }

        }
        if (running) {
            for (int i2 = 0; i2 < 5; i2++) {
                // The five buttons are stacked 75 pixels apart, starting at y 42.
                sprites[i2 + 4].draw(graphics, buttonX, (75*i2) + 42);
            }
        }

        // Zone z shows passive slots (z-1)*5 to (z-1)*5+4 with icons offset by 25: zone 2 uses
        // slots 5–9 and icons 30–34. Zone 0 skips this block.
        int page = player.zone -1;
        int bagby111 = page * 5;
        int length = bagby111 + 25;
        int x = (screenWidth-47);
        for (int i2 = 0; i2 < 5; i2++) {
            int skillIndex = (4-i2)*75;
            if (player.zone != 0) {
                // State 0 hides the slot; states 4 and 5 add the owned skill's grade; state 6
                // passes true to drawProgress.
                if (CharacterStats.passiveSkills[bagby111 + i2].state == 0) {
                    continue;
                }
                Item2 item;
                Texture iconBitmap = Item2.icons[length + i2];
                int y = skillIndex + 42;
                graphics.drawImage(iconBitmap, x, y, 3);
                if (CharacterStats.passiveSkills[bagby111 + i2].state == 5 || CharacterStats.passiveSkills[bagby111 + i2].state == 4) {
                    item = CharacterStats.ownedSkills[1][CharacterStats.passiveSkills[bagby111 + i2].index];
                    textTable.drawNumber(x + 17, y + 17, item.grade, 0);
                }

                if (CharacterStats.passiveSkills[bagby111 + i2].state == 6) {
                    BattleMenu.drawProgress(x, y, page + 1, i2, true);
                } else {
                    BattleMenu.drawProgress(x, y, page + 1, i2, false);
                }
            }
            // With player.state 1, a dark 18×18 box is drawn for each slot at y 60.
            if (player.state == 1) {
                GraphicsUtil.fillRect(graphics, x + skillIndex, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        sprites[29].draw(graphics, 20, 318);
        sprites[9].draw(graphics, screenWidth - 92, screenHeight - 56);
        sprites[10].draw(graphics, centerX, screenHeight - 40);
        graphics.drawImageScaled(faceBitmap,centerX +4, screenHeight-40-2,3, 1.5f);
        sprites[11].draw(graphics, centerX, screenHeight - 40);
        sprites[12].draw(graphics, centerX, screenHeight - 40);
        // The clips reveal part of each full gauge. HP grows leftward from centerX-70, while MP
        // and EXP grow rightward to centerX+70 and centerX+28. The last call restores the
        // full-screen clip.
        graphics.setClip(centerX - 70 - hpBarWidth, 0,screenWidth, screenHeight);
        sprites[13].draw(graphics, centerX, screenHeight - 40);//HP
        graphics.setClip(0, 0, centerX + 70 + mpBarWidth, screenHeight);
        sprites[14].draw(graphics, centerX, screenHeight - 40);//MP
        graphics.setClip(0,0,centerX + 28 + expBarWidth, screenHeight);
        sprites[23].draw(graphics, centerX, screenHeight - 40);// EXP
        graphics.setClip(0,0,screenWidth, screenHeight);
        // 等级数字，逐位绘制
        int i = inventory.level;
        // A digit d is shown as sequence 39+d. Sprite 24 always holds the ones digit, 25 the tens
        // and 26 the hundreds: level 47 puts sequence 46 at +4 and 43 at -4.
        if (i < 10) {

            SpriteAnimator item2 = sprites[24];
            i += 39;
            item2.setSequence(i);
            sprites[24].draw(graphics, centerX - 46, screenHeight - 11);
        } else if (i < 100) {
            int i8 = i % 10;
            int i9 = i / 10;
            sprites[24].setSequence(i8+39);
            sprites[24].draw(graphics, (centerX - 46) + 4 , screenHeight - 11);

            sprites[25].setSequence(i9+39);
            sprites[25].draw(graphics, (centerX - 46) - 4 , screenHeight - 11);

        } else {
            int i10 = i / 100;
            int i11 = i % 100;
            int i12 = i11 / 10;
            int i13 = i11 % 10;
            sprites[24].setSequence(i13+39);
            sprites[24].draw(graphics, (centerX - 46) + 8 , screenHeight - 11);

            sprites[25].setSequence(i12+39);
            sprites[25].draw(graphics, (centerX - 46) , screenHeight - 11);

            sprites[26].setSequence(i10+39);
            sprites[26].draw(graphics, (centerX - 46) - 8 , screenHeight - 11);
        }
        if (cameraLocked2) {
            sprites[27].draw(graphics, centerX, screenHeight - 40);
        }
        sprites[15].draw(graphics, 30+7, 37+20);
        // Drawn before its update, so each frame shows the frame advanced on the previous call.
        sprites[178].draw(graphics, 30+82, 37+20);
        sprites[178].update();
        if (buttonGroup != null) {
            buttonGroup.draw(graphics);
        }
    }


}
