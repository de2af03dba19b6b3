package com.belromex.game.latale.small;

import java.io.InputStream;

public final class GameScreen {
    public static int cameraX;
    public static int cameraY;
    static short slotCount;
    static short bonusCount;
    public static int screenWidth;
    public static int mapHeight2;
    public static int cameraX2;
    public static int cameraY2;
    static short[] itemIcons;
    static short[] itemCounts;
    static int[] damageTable;
    public static int screenHeight2;
    static int idleTimer;
    static int currentStage;
    static int actorCount;
    static int actorIndex2;
    static boolean closeAfterTick;
    public static int centerX2;
    public static PlayerController camera;
    public static PlayerState cacheSet;
    static MenuScreen gameState;
    static Item2[] animTables;
    static String hintText;
    static int animFrame;
    static int animLoops;
    static int animDelay;
    static PlayerStats inventory;
    public static PlayerController player;
    static String[] messages;
    static int hintActive;
    static int hintTimer;
    static int hintDuration;
    static int[] counters;
    static int hintPhase;
    static Item2[] itemDefs;
    static short[] shortBuffer = new short[3];
    public static int bottomY;
    public static int viewWidth;
    public static int viewHeight;
    public static CanvasPainter painter;
    public static boolean godMode = false;
    public static int textColor = 0;
    public static int godModeColor = 1;
    public static int fontCount = 2;
    public static BitmapFont[] fonts = new BitmapFont[2];
    public static final String[] fontSizeNames = new String[]{"FL12", "FL24"};
    static byte[] paletteA = new byte[3];
    ApkUpdater view;
    boolean hasFocus = false;

    private static void renderFrame() {
        int dw = viewWidth, dh = viewHeight + 0;
        PlayerController plr = player;
        if (closeAfterTick) {
            boolean c = false;
            if (plr.frame == 0) {
                if (plr.action != 84 && plr.action != 90) {
                    closeAfterTick = false;
                }
            } else {
                // Frame 6 of action 84 flashes white but keeps the flag set so frame 9 can flash
                // again; frame 9 of action 84 and frame 8 of action 90 flash and clear it.
                if (plr.action == 84 && (plr.frame == 6 || plr.frame == 9) || (plr.action == 90 && plr.frame == 8)) {
                    c = true;
                    if (plr.frame != 6) {
                        closeAfterTick = false;
                    }
                }
            }
            if (c) {
                // fill the whole screen white on these frames
                painter.setColor(255, 255, 255);
                painter.fillRect(0, 0, screenWidth, screenHeight2);
                // A flash frame draws nothing else: no layers, HUD or hint text.
                return;
            }
        }

        // clip to the play area
        painter.setClip(0, 0, dw, dh);
        actorCount = 0;
        actorIndex2 = 0;
        // layers below the player; layer 9 also checks the tile under the player
        for (int j = 0; j < bonusCount; j++) {
            drawLayers(damageTable[j]);
            if (damageTable[j] == 9) {
                drawLayer(1);
                // Tile lookups are made only while the player's y lies inside the map rows.
                if (plr.y >= 0 && plr.y < mapHeight2) {
                    int a = getTileFlags(plr.x, plr.y);
                    if (a == 54) {
                        // The counter runs 0 to 29 before each increment, so the effect is queued
                        // on counts 8 to 15 and 24 to 29.
                        if ((counters[10] & 0x8) != 0)
                            Monster.enqueueEffectSlot(plr.effectSprite, 7, GameDataFiles.randomBelow(6) + 6, 0, 1, plr.x, plr.y, 0);
                        counters[10] += 1;
                        // every 30 frames restore 30% + 10 of both stats, capped at their maximum
                        if (counters[10] > 0x1d) {
                            counters[10] = 0;
                            // For example, calcAttack() of 200 restores 10 + 60 = 70, then the cap
                            // applies.
                            inventory.statSlots[0].value += 0xa + (inventory.calcAttack() * 0x1e) / 100;
                            if (inventory.statSlots[0].value > inventory.calcAttack())
                                inventory.statSlots[0].value = inventory.calcAttack();
                            inventory.statSlots[1].value += 0xa + (inventory.calcDefense() * 0x1e) / 100;
                            if (inventory.statSlots[1].value > inventory.calcDefense())
                                inventory.statSlots[1].value = inventory.calcDefense();
                        }
                        // The hint text is written only when no hint is showing or its duration
                        // exceeds 31. Because the duration is reset to 31 below on every frame
                        // spent on the tile, the text is not rewritten while the player stays
                        // there.
                        if ((hintActive == 0) || (hintDuration > 0x1f)) {
                            messages[0] = GameDataFiles.substringFrom(gameState.labels2[0xe3], 0);
                            hintActive = 1;
                            hintPhase = 0;
                        }
                        messages[9] = null;
                        hintTimer = 0;
                        hintDuration = 0x1f;
                    } else if (!plr.airborne && ((a >= 0x32 && a <= 0x3a) || (a >= 0x3d && a <= 0x3f))) {
                        if ((hintActive == 0) || (hintDuration > 0x1f)) {
                            int n = 0;
                            // Tiles 50 to 52 map to labels 0xdf to 0xe1; tile 54 is handled by the
                            // branch above.
                            if ((a < 0x37) && (a != 0x35)) {
                                n = a - 0x32;
                                messages[0] = GameDataFiles.substringFrom(gameState.labels2[0xdf + n], 0);
                            } else {
                                int m = 0;
                                // Tile 53 takes its item from the player's column, for example x =
                                // 160 gives (160 - 112) / 48 + 102 = 103.
                                if (a == 0x35)
                                    m = (plr.x - 0x70) / 0x30 + 0x66;
                                else if ((a >= 0x3d) && (a <= 0x3f))
                                    m = itemIcons[1 + (a - 0x3d)] - 1;
                                else
                                    m = itemIcons[a - 0x37] - 1;
                                String s = itemDefs[m].name;
                                messages[0] = gameState.labels2[0xbe] + s;
                            }
                            hintActive = 1;
                            hintPhase = 0;
                        }
                        messages[9] = null;
                        hintTimer = 0;
                        hintDuration = 0x1f;
                    }
                }
            }
        }

        {
            PlayerState cam = cacheSet;
            PlayerController dat = camera;
            MenuScreen game = gameState;

            // character with an icon or a speech bubble above its head
            boolean isVisible = (cam.sprite != null) && (cam.tableIndex > 0) && (cam.x > 0);

            if (isVisible) {
                int x2 = cam.x - cameraX2;
                int py = cam.y - cameraY2;

                if (cam.alpha < 0x80)
                    drawSpriteFrame(player.fadeSprite, 7, cam.alpha, 0, x2, py);
                drawSpriteFrame(cam.sprite, cam.palette, cam.action + (cam.flipped ? 1 : 0), cam.frame, x2, py);

                // tableIndex is 1-based, which is why zero hides the character.
                py -= animTables[cam.tableIndex - 1].height;
                if (cam.talkTime <= 10) {
                    drawSpriteFrame(dat.iconSprite, dat.iconSprite.palette,
                            32, cam.iconFrame, x2, py);
                } else {
                    String text = game.labels2[cam.labelIndex];
                    // The bubble is the text width plus 10 and is centred on x2. For example, text
                    // 40 wide spans x2 - 25 to x2 + 25 and sits 18 pixels high above py.
                    int w2 = measureText(text) + 10;
                    int hw = (w2 >> 1);
                    GameDataFiles.drawSpriteScaled(painter, x2 - hw, py + -0x12, w2, 0x12, 0, 0, 0, 5);
                    painter.setColor(255, 255, 255);
                    painter.drawLine(x2 - hw, py + 1 + -0x12, x2 + hw, py + 1 + -0x12);
                    painter.drawLine(x2 - hw, py + -2, x2 + hw, py + -2);
                    drawSpriteFrame(dat.iconSprite, dat.iconSprite.palette, 0x23, 0, x2 - hw + 1, py);
                    drawSpriteFrame(dat.iconSprite, dat.iconSprite.palette, 0x24, 0, x2 + hw - 1, py);
                    // The tail frame depends on which side of the player this character stands.
                    drawSpriteFrame(dat.iconSprite, dat.iconSprite.palette, (cam.x < player.x) ? 0x22 : 0x21, 0, x2, py);

                    drawTextRect(game.labels2[cam.labelIndex], x2, py + -0xe, 1, textColor, 2);
                }
            }

            // player sprite
            {
                SpriteSet viewset = player.bodySprite;
                if (viewset.paletteCount > 0) {
                    viewset.palette = 1;
                }
                viewset = player.bodySprite;
                int st = (player.flipped ? 1 : 0);
                int fr = player.action + st;
                viewset.paint(painter, fr, player.frame,
                        (player.x - cameraX2),
                        (player.y - cameraY2));

                // overlay drawn over the player on tile 41
                if (!player.airborne && player.y > 0) {
                    int c = getTileFlags(player.x, player.y);
                    if (c == 0x29) {
                        int i = 17;
                        // Stages 62 to 64 use overlay frame 4 instead of 17.
                        if (currentStage >= 0x3e && currentStage <= 0x40)
                            i = 4;
                        viewset = player.effectSprite;
                        if (viewset.paletteCount >= 0) {
                            viewset.palette = 0;
                        }
                        viewset = player.effectSprite;
                        viewset.paintFrame(painter, i, 0, (player.x - cameraX2),
                                (player.y - cameraY2));
                    }
                }
            }

            // layers above the player
            for (int j = bonusCount; j < slotCount; j++)
                drawLayers(damageTable[j]);
        }

        drawEffects();
        drawLayer(0);

        // back to the full view clip
        painter.setClip(0, 0, viewWidth, viewHeight);

        if (idleTimer == 0)
            updateMessages();
        drawTimePanel();

        // hint text
        int x2 = gameState.hintX;
        int py = gameState.hintY;

        if (animFrame > 0) {
            drawNameBox(hintText, x2, py);
        } else if (animLoops > 0) {
            drawNameBox(gameState.labels2[animDelay], x2, py);
            --animLoops;
            if (animLoops == 0) {
                animDelay = 0;
            }
        }

        drawEffectFrame();

        // This is drawn last so it stays on top of everything.
        if (godMode) {
            int c = godModeColor;
            String string = ("GOD MODE");
            drawColoredText(painter, string, (("GOD MODE")).length(), 10, 10, 0, c, 2);
        }
    }

    private static void loadResource(int i) {
        InputStream ins = null;
        // Font slots are counted from textColor, and only slots below fontCount are loaded.
        final int fs = i - textColor;
        if (fontCount > fs) {
            try {
                ins = GameDataFiles.openResource(fontSizeNames[fs]);
                byte[] bs = new byte[ins.available()];
                ins.read(bs);
                fonts[fs] = new BitmapFont();
                fonts[fs].load(bs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not loading succeeded. Errors are only printed,
                // so a failed load leaves fonts[fs] unchanged.
                try {
                    ins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The font index is clamped to 0 to fontCount - 1. A font size of 12 stores 14.
        paletteA[fs] = (byte) (fonts[fs < 0 ? 0 : fs < fontCount ? fs : fontCount - 1].getFontSize() + 2);
    }
}
