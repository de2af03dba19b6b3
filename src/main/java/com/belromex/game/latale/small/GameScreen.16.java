package com.belromex.game.latale.small;

/**
 * Shared screen state lives in static fields; render draws one frame for the current gameState2.
 */
public final class GameScreen {
    public static int waveFrame;
    public static int auxCounter;
    public static int displayWidth;
    public static int menuAreaWidth;
    public static int menuAreaHeight;
    public static int cameraX;
    public static int cameraY;
    static SpriteSet[] effectSprites;
    public static int displayHeight;
    static int sceneId;
    static int transitionType;
    static int dialogMode;
    static int transitionStep;
    static int optionCount;
    static int textIndex;
    static int visibleChars;
    static int portraitEffect;
    static int dialogBoxState;
    static int speakerIndex;
    static int lastPage;
    static int currentPage;
    static short sceneFlag;
    static boolean paused;
    public static int displayCenterX;
    static MenuScreen gameState;
    static String[] textLines;
    static String dialogText;
    static BitmapImage2 currentImage;
    static byte[][] transitionCells;
    static int popupMode;
    static int popupCursor;
    static int popupTimer;
    static int cellColumns;
    static int cellRows;
    static String itemLabel;
    static String debugText;
    static PlayerStats playerStats;
    static NamedEntry[] speakers;
    static NamedEntry[] itemDefs;
    static BitmapImage2 icon;
    static BitmapImage2 banner;
    static BitmapImage2 cursorImage;
    public static int screenWidth;
    public static int screenHeight;
    public static CanvasPainter canvas;
    public static int frameCount;
    public static int gameState2;
    public static boolean active;
    static short[] slotValues = new short[3];
    public static int textStyle = 0;
    private int mapId;
    GameHost host;
    private int dragState = 0;
    boolean isLoading = false;

    final void render(CanvasPainter painter) {
        // Kept static so helpers that draw through canvas use this frame's painter.
        canvas = painter;
        // gameState2 selects what this frame draws; states 3, 11 and 12 also run
        // MenuScreen.update().
        switch (gameState2) {
            case 3: {
                MenuScreen.update();
                this.dragState++;
                // dragState cycles 0 to 7 and is passed as the colour argument, so the prompt
                // steps through eight colours.
                if (this.dragState >= 8) {
                    this.dragState = 0;
                }
                drawColoredText(canvas, "点击屏幕继续", 6, displayCenterX - 36, displayHeight - 24, 0, textStyle, this.dragState);
                return;
            }
            case 4:
                gameState.drawFrame();
                return;
            case 6:
                renderFrame();
                return;
            case 7: {
                int originX = gameState.originX;
                int originY = gameState.originY;
                // 1 while the portrait wave animation keeps the frame dirty
                int redrawPending = 0;
                // A visibleChars of 65535 suppresses all drawing in this state, including the
                // transitions and the banner.
                if (visibleChars != 65535) {
                    if (paused) {
                        refreshScreen();
                        return;
                    }
                    // Below mode 50 with no box, the scene is redrawn in full every frame, and
                    // mode 8 adds the name box for the current line.
                    if (dialogMode < 50 && dialogBoxState == 0) {
                        renderFrame();
                        if (dialogMode == 8) {
                            drawNameBox(textLines[textIndex], originX, originY);
                        }
                    } else {
                        // With a dialog box, or in a mode of 50 or more, the scene is repainted
                        // only on frames with actionDone set. Below mode 50 everything above the
                        // 45-pixel box is then dimmed at level 3.
                        if (gameState.actionDone) {
                            renderFrame();
                            if (dialogMode < 50) {
                                GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight - 45, 0, 3);
                            }
                        }
                        if (dialogBoxState != 0 && (dialogMode < 50 || gameState.actionDone)) {
                            // The box is 45 pixels high at the bottom. Frame 103 is tiled every 8
                            // pixels from 10 to screenWidth - 10, at least once, and frames 101
                            // and 102 cap the two ends.
                            int boxTop = screenHeight - 45;
                            canvas.setColor(0);
                            canvas.drawRect(0, boxTop, screenWidth, 45);
                            int borderX = 10;
                            do {
                                gameState.background.drawFrame(canvas, 103, 0, borderX, screenHeight);
                                borderX += 8;
                            } while (borderX < screenWidth - 10);
                            gameState.background.drawFrame(canvas, 101, 0, 0, screenHeight);
                            gameState.background.drawFrame(canvas, 102, 0, screenWidth, screenHeight);
                            // speakerIndex -2 shows cursorImage at the box's top-left instead of a
                            // portrait and name. Other negative values show the portrait without a
                            // name tab.
                            if (speakerIndex == -2) {
                                canvas.drawImage(cursorImage, 0, boxTop - cursorImage.getHeight(), 0);
                                redrawPending = 0;
                            } else {
                                if (currentImage != null) {
                                    // A portraitEffect above 66 turns on the wave.
                                    if (portraitEffect > 66) {
                                        // Draw the portrait in 3-pixel strips shifted sideways to make it wave
                                        int left = screenWidth - currentImage.getWidth();
                                        int top = boxTop - currentImage.getHeight();
                                        int shift = 0;
                                        for (int row = 0; row < currentImage.getHeight(); row += 3) {
                                            // phase runs 0 to 17 and advances one step per 3-pixel
                                            // strip and one per frame through waveFrame. Phases 0,
                                            // 8, 9 and 17 shift 0; 1, 2, 6, 7, 10, 11, 15 and 16
                                            // shift 1; 3 to 5 and 12 to 14 shift 2. Example:
                                            // waveFrame 4 and row 15 give phase 9, so that strip
                                            // is unshifted.
                                            int phase = (waveFrame + row / 3) % 18;
                                            if (phase != 0 && phase != 8 && phase != 9 && phase != 17) {
                                                if (phase != 1 && phase != 2 && phase != 6 && phase != 7 && phase != 10 && phase != 11
                                                        && phase != 15 && phase != 16) {
                                                    if (phase == 3 || phase == 4 || phase == 5 || phase == 12 || phase == 13
                                                            || phase == 14) {
                                                        shift = 2;
                                                    }
                                                } else {
                                                    shift = 1;
                                                }
                                            } else {
                                                shift = 0;
                                            }
                                            // Phases below 9 pass the shift through
                                            // GameDataFiles.negate while phases 9 to 17 keep it,
                                            // so the two halves of the cycle use opposite results.
                                            if (phase < 9) {
                                                shift = GameDataFiles.negate(shift);
                                            }
                                            // Strips start every 3 rows, and one starting on the
                                            // image's last row is 1 pixel high. Example: height 10
                                            // gives strips at rows 0, 3 and 6 and a single row at
                                            // 9.
                                            int stripHeight = row == currentImage.getHeight() - 1 ? 1 : 3;
                                            canvas.drawImageRegion(currentImage, 0, row, currentImage.getWidth(), stripHeight, 0,
                                                    left + shift, top + row);
                                        }
                                        originX = gameState.originX;
                                        boxTop = screenHeight - 45;
                                        // waveFrame wraps at 18 to match the phase cycle. Either
                                        // way redrawPending becomes 1, which keeps actionDone set
                                        // below, so the scene under the portrait is repainted
                                        // every frame while the wave runs.
                                        if (++waveFrame >= 18) {
                                            waveFrame = 0;
                                            redrawPending = 1;
                                        } else {
                                            redrawPending = 1;
                                        }
                                    } else {
                                        canvas.drawImage(currentImage, screenWidth - currentImage.getWidth(),
                                                boxTop - currentImage.getHeight(), 0);
                                    }
                                }
                                if (speakerIndex >= 0) {
                                    // The tab is nameWidth + 14 wide and 18 high above the box.
                                    // Example: a 40-pixel name gives nameWidth 36, a 50-pixel tab
                                    // and the name centred at x 26. speakerIndex must be below
                                    // speakers.length.
                                    int nameWidth = measureTextWidth(speakers[speakerIndex].name, textStyle) - 4;
                                    canvas.setRgb(0, 0, 0);
                                    canvas.drawRect(0, boxTop - 18, nameWidth + 14, 18);
                                    int tabX = 7;
                                    do {
                                        gameState.background.drawFrame(canvas, 106, 0, tabX, boxTop + 1);
                                        tabX += 5;
                                    } while (tabX < nameWidth + 7);
                                    gameState.background.drawFrame(canvas, 104, 0, 0, boxTop + 1);
                                    gameState.background.drawFrame(canvas, 105, 0, nameWidth + 14, boxTop + 1);
                                    String speakerName = speakers[speakerIndex].name;
                                    if (speakerName != null) {
                                        drawColoredText(canvas, speakerName, speakerName.length(), (nameWidth >> 1) + 8, boxTop - 13,
                                                1, textStyle, 1);
                                    }
                                }
                            }
                            if (dialogText != null) {
                                originX = 12;
                                int textTop = screenHeight - 36;
                                int textWidth = screenWidth - 24;
                                canvas.clipRect(12, textTop - 4, textWidth, 32);
                                // Each page is 32 pixels, two 16-pixel lines. Shifting up by
                                // currentPage * 32 under the clip above leaves only the current
                                // page visible; page 2 starts 64 pixels above textTop.
                                int textY = textTop - currentPage * 32;
                                // visibleChars must lie between 0 and dialogText.length(), or
                                // substring throws StringIndexOutOfBoundsException; only the
                                // revealed prefix is wrapped and drawn.
                                String shown = dialogText.substring(0, visibleChars);
                                wrapText(shown, screenWidth - 24, textStyle);
                                drawWrappedText(canvas, shown, 12, textY, 16, 0, textStyle, 1);
                                // The clip is reset so the page arrow and option menu are not cut
                                // to the text area.
                                canvas.clipRect(0, 0, screenWidth, screenHeight);
                                if (isLoading) {
                                    int arrowFrame;
                                    // Frame 84 marks the last page and frame 83 a page with more
                                    // after it.
                                    if (lastPage == currentPage) {
                                        arrowFrame = 84;
                                    } else {
                                        arrowFrame = 83;
                                    }
                                    // The low byte of groupCounts is read unsigned as the frame
                                    // count, so index loops through every frame of the arrow's
                                    // group.
                                    if (++gameState.index >= (gameState.background.groupCounts[arrowFrame] & 0xff)) {
                                        gameState.index = 0;
                                    }
                                    gameState.background.drawFrame(canvas, arrowFrame, gameState.index, screenWidth - 14,
                                            screenHeight - 4);
                                }
                            }
                            // This return also skips the mode-50 panels, the actionDone clear and
                            // the corner banner, so the scene is repainted again next frame while
                            // transitionStep stays above 0.
                            if ((dialogMode == 20 || dialogMode == 9) && transitionStep > 0) {
                                return;
                            }
                            if (optionCount != 0 && dialogMode < 50) {
                                int menuX = menuAreaWidth >> 1;
                                int menuY = menuAreaHeight >> 1;
                                int menuFrame;
                                // Four options use panel frame 97 and any other count uses 99. The
                                // next frame is the highlight, moved 14 pixels per subState.
                                if (optionCount == 4) {
                                    menuFrame = 97;
                                } else {
                                    menuFrame = 99;
                                }
                                gameState.background.drawFrame(canvas, menuFrame, 0, menuX, menuY);
                                gameState.background.drawFrame(canvas, menuFrame + 1, 0, menuX, menuY + gameState.subState * 14);
                                // Two options sit 13 pixels lower.
                                if (optionCount == 2) {
                                    menuY += 13;
                                }
                                originX = menuX - 13;
                                // Mode 9 reads option text from textLines and mode 20 from
                                // labels2, both starting at textIndex, so textIndex + optionCount
                                // - 1 must be within the array.
                                for (int option = 0; option < optionCount; option++) {
                                    if (dialogMode == 9) {
                                        String line = textLines[textIndex + option];
                                        if (line != null) {
                                            drawColoredText(canvas, line, line.length(), originX, menuY - 25 + option * 14, 0,
                                                    textStyle, 1);
                                        }
                                    } else if (dialogMode == 20) {
                                        String line = gameState.labels2[textIndex + option];
                                        if (line != null) {
                                            drawColoredText(canvas, line, line.length(), originX, menuY - 25 + option * 14, 0,
                                                    textStyle, 1);
                                        }
                                    }
                                }
                            }
                        } else {
                            redrawPending = 0;
                        }
                        // Modes 50 and 52 call render, and 51 and 53 call paint. On a dirty frame
                        // the clip is reset and the backdrop is drawn first.
                        if (dialogMode >= 50) {
                            if (gameState.actionDone) {
                                canvas.clipRect(0, 0, screenWidth, screenHeight);
                                GameDataFiles.drawBackdrop(canvas, displayWidth, displayHeight);
                            }
                            if (dialogMode == 50) {
                                gameState.render();
                            } else if (dialogMode == 51) {
                                gameState.paint();
                            } else if (dialogMode == 52) {
                                gameState.render();
                            } else if (dialogMode == 53) {
                                gameState.paint();
                            }
                        }
                        // actionDone is cleared only when nothing asked for another full redraw; a
                        // waving portrait leaves it set so the next frame repaints the scene
                        // beneath it.
                        if (gameState.actionDone && redrawPending == 0) {
                            gameState.actionDone = false;
                        }
                    }
                    if (dialogMode == 11) {
                        if (transitionType <= 11) {
                            int bandY = 0;
                            if (transitionType == 10) {
                                originX = transitionStep;
                            } else if (transitionType == 11) {
                                originX = screenWidth - transitionStep;
                            }
                            // Bands 39 pixels high alternate, the first drawn from the right edge
                            // and the second from the left, each originX wide, repeating every 78
                            // pixels until past the bottom. Type 10 widens with transitionStep and
                            // type 11 narrows.
                            do {
                                GameDataFiles.drawSprite(canvas, screenWidth - originX, bandY, originX, 39, 0, 2);
                                GameDataFiles.drawSprite(canvas, 0, bandY + 39, originX, 39, 0, 2);
                                bandY += 78;
                            } while (bandY < screenHeight);
                        } else if (transitionType <= 13) {
                            // Type 12 lowers the level from 8 as transitionStep rises; type 13
                            // raises it.
                            int level = transitionType == 12 ? 8 - transitionStep : transitionStep;
                            GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight, 0, level);
                        } else if (transitionType == 14) {
                            int level = 0;
                            // Type 14 timeline: steps 0 to 5 play effect frames, 6 to 11 darken at
                            // levels 0 to 5, 12 to 17 hold level 6 with the icon and flash white
                            // on even steps, and 18 to 23 fall back from 5 to 0. Example: step 20
                            // gives level 3.
                            if (transitionStep >= 6) {
                                if (transitionStep < 12) {
                                    level = transitionStep - 6;
                                } else if (transitionStep < 18) {
                                    level = 6;
                                } else if (transitionStep < 24) {
                                    level = 23 - transitionStep;
                                }
                            }
                            if (level != 0) {
                                if (level == 6 && (transitionStep & 1) == 0) {
                                    // 16777215 is 0xFFFFFF, white.
                                    GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight, 16777215, level);
                                } else {
                                    GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight, 0, level);
                                }
                            }
                            // World position minus the camera gives screen coordinates.
                            int effectX = gameState.mode - cameraX;
                            int effectY = gameState.phase - cameraY;
                            if (transitionStep < 6) {
                                SpriteSet effect = effectSprites[0];
                                // The effect set's palette is reset to 0 whenever paletteCount is
                                // not negative.
                                if (effect.paletteCount >= 0) {
                                    effect.paletteIndex = 0;
                                }
                                // The effect frame is stacked every 30 pixels upward until it
                                // passes the top edge; do-while draws it once even when effectY
                                // starts negative.
                                do {
                                    effectSprites[0].drawFrame(canvas, 15, transitionStep, effectX, effectY);
                                    effectY -= 30;
                                } while (effectY >= 0);
                            } else if (transitionStep >= 12 && transitionStep < 18 && icon != null) {
                                canvas.drawImage(icon, effectX - (icon.getWidth() >> 1), effectY - icon.getHeight(), 0);
                            }
                        }
                    }
                    canvas.clipRect(0, 0, screenWidth, screenHeight);
                    // Scenes 66 to 77 show the banner only while sceneFlag is not negative, and
                    // scenes 120 to 125 always do. It is held back during the type 13 fade and in
                    // modes 19 and 8.
                    if ((sceneId >= 66 && sceneId <= 77 || sceneId >= 120 && sceneId <= 125)
                            && (sceneId < 66 || sceneId > 77 || sceneFlag >= 0)
                            && (dialogMode != 11 || transitionType != 13) && dialogMode != 19 && dialogMode != 8) {
                        // Only a 59 by 19 window in the top-right corner is open, so just that
                        // part of the banner image appears.
                        canvas.clipRect(screenWidth - 59, 0, 59, 19);
                        canvas.drawImage(banner, screenWidth - 99 - 59, -48, 0);
                        canvas.clipRect(0, 0, screenWidth, screenHeight);
                        return;
                    }
                }
                return;
            }
            case 8:
                refreshScreen();
                return;
            case 9: {
                // The scene is repainted under transition popups and under mode 201 every frame,
                // and under other 200-series popups only when actionDone is set.
                if (popupMode < 200 || popupMode == 201 || popupMode >= 200 && gameState.actionDone) {
                    renderFrame();
                    if (popupMode == 209 || popupMode == 210) {
                        gameState.drawScreen();
                    }
                }
                SpriteSet sprites = gameState.background;
                int spriteIndex = gameState.spriteIndex;
                int firstIndex = 0;
                int secondIndex = 0;
                // Mode 201 draws nothing past the repaint, apart from the name box in dialog mode
                // 8.
                if (popupMode != 201) {
                    canvas.clipRect(0, 0, screenWidth, screenHeight);
                    if (popupMode <= 101) {
                        int level;
                        if (popupMode == 100) {
                            level = popupTimer >> 1;
                        } else {
                            // Shift binds looser than minus, so this halves popupCursor -
                            // popupTimer. Example: cursor 20 and timer 6 give level 7. The level
                            // is then clamped to 0..8.
                            level = popupCursor - popupTimer >> 1;
                        }
                        if (level > 8) {
                            level = 8;
                        } else if (level < 0) {
                            level = 0;
                        }
                        GameDataFiles.drawSpriteScaled(canvas, 0, 0, screenWidth, screenHeight, 0, 0, 0, level);
                    } else if (popupMode <= 103) {
                        // Vertical strips sweeping across the screen
                        firstIndex = 0;
                        secondIndex = 0;
                        // Strip modes use only row 0 of transitionCells. A zero cell has not
                        // started, and each cell starts its neighbour, so nothing moves until the
                        // first cell is non-zero.
                        for (; firstIndex < cellColumns; firstIndex++) {
                            int stripX = firstIndex * 39;
                            if (popupMode == 103) {
                                // Mode 103 mirrors the strips so the sweep starts at the right
                                // edge.
                                stripX = screenWidth - (stripX + 39);
                            }
                            // A cell climbs by 3 per frame from 3 and is capped at 39, the strip
                            // width. Reaching 9 starts the next strip at 3, drawn in this same
                            // pass, so strips start two frames apart.
                            secondIndex = transitionCells[0][firstIndex];
                            if (secondIndex != 0) {
                                // The level is the value over 4, capped at 8. Odd modes run it
                                // backwards and cover the remaining 39 - value pixels. Example:
                                // value 21 gives level 5, or level 3 over 18 pixels in mode 103.
                                int level = transitionCells[0][firstIndex] >> 2;
                                if (level > 8) {
                                    level = 8;
                                }
                                if ((popupMode & 1) != 0) {
                                    level = 8 - level;
                                    secondIndex = 39 - secondIndex;
                                }
                                GameDataFiles.drawSpriteScaled(canvas, stripX, 0, secondIndex, screenHeight, 0, 0, 0, level);
                                transitionCells[0][firstIndex] += 3;
                                if (transitionCells[0][firstIndex] == 9 && firstIndex < cellColumns - 1) {
                                    transitionCells[0][firstIndex + 1] = 3;
                                } else if (transitionCells[0][firstIndex] > 39) {
                                    transitionCells[0][firstIndex] = 39;
                                }
                            } else if ((popupMode & 1) != 0) {
                                canvas.setRgb(0, 0, 0);
                                canvas.drawRect(stripX, 0, 39, screenHeight);
                            }
                        }
                    } else if (popupMode <= 105) {
                        // Horizontal strips sweeping down or up
                        for (firstIndex = 0; firstIndex < cellRows; firstIndex++) {
                            int stripY = firstIndex * 39;
                            // Mode 105 starts the sweep from the bottom.
                            if (popupMode == 105) {
                                stripY = screenHeight - (stripY + 39);
                            }
                            secondIndex = transitionCells[0][firstIndex];
                            if (secondIndex != 0) {
                                int level = transitionCells[0][firstIndex] >> 2;
                                if (level > 8) {
                                    level = 8;
                                }
                                if ((popupMode & 1) != 0) {
                                    level = 8 - level;
                                    secondIndex = 39 - secondIndex;
                                }
                                GameDataFiles.drawSpriteScaled(canvas, 0, stripY, screenWidth, secondIndex, 0, 0, 0, level);
                                transitionCells[0][firstIndex] += 3;
                                if (transitionCells[0][firstIndex] == 9 && firstIndex < cellColumns) {
                                    transitionCells[0][firstIndex + 1] = 3;
                                } else if (transitionCells[0][firstIndex] > 39) {
                                    transitionCells[0][firstIndex] = 39;
                                }
                            } else if ((popupMode & 1) != 0) {
                                canvas.setRgb(0, 0, 0);
                                canvas.drawRect(0, stripY, screenWidth, 39);
                            }
                        }
                    } else if (popupMode <= 107) {
                        // Grid of 30x30 cells, walked from the top-left or the bottom-right
                        int step;
                        int cellY;
                        // Odd modes walk from the bottom-right cell with a step of -30, so cellX
                        // starts at screenWidth - 30.
                        if ((popupMode & 1) != 0) {
                            cellY = screenHeight - 30;
                            step = -30;
                        } else {
                            step = 30;
                            cellY = 0;
                        }
                        for (firstIndex = 0; firstIndex < cellRows; firstIndex++) {
                            int cellX = 0;
                            if ((popupMode & 1) != 0) {
                                cellX = screenWidth + step;
                            }
                            for (int column = 0; column < cellColumns; column++) {
                                if (transitionCells[firstIndex][column] != 0) {
                                    // Mode 106 uses level value - 1, rising from 0 to 8; mode 107
                                    // uses 9 - value, falling from 8 to 0. The value stops at 9.
                                    if (popupMode == 107) {
                                        secondIndex = 9 - transitionCells[firstIndex][column];
                                    } else {
                                        secondIndex = transitionCells[firstIndex][column] - 1;
                                    }
                                    GameDataFiles.drawSpriteScaled(canvas, cellX, cellY, 30, 30, 0, 0, 0, secondIndex);
                                    if (++transitionCells[firstIndex][column] > 9) {
                                        transitionCells[firstIndex][column] = 9;
                                    }
                                } else if (popupMode == 107) {
                                    canvas.setRgb(0, 0, 0);
                                    canvas.drawRect(cellX, cellY, 30, 30);
                                }
                                cellX += step;
                            }
                            cellY += step;
                        }
                    } else if (popupMode <= 109) {
                        int cellY = 0;
                        for (firstIndex = 0; firstIndex < cellRows; firstIndex++) {
                            int cellX = 0;
                            for (int column = 0; column < cellColumns; column++) {
                                if (transitionCells[firstIndex][column] != 0) {
                                    // This reads as (value - 1) >> 1. With the step of 4 capped at
                                    // 17, values 1, 5, 9, 13 and 17 give levels 0, 2, 4, 6 and 8
                                    // over five frames, and mode 109 reverses them.
                                    secondIndex = transitionCells[firstIndex][column] - 1 >> 1;
                                    if ((popupMode & 1) != 0) {
                                        secondIndex = 8 - secondIndex;
                                    }
                                    GameDataFiles.drawSpriteScaled(canvas, cellX, cellY, 30, 30, 0, 0, 0, secondIndex);
                                    transitionCells[firstIndex][column] += 4;
                                    if (transitionCells[firstIndex][column] > 17) {
                                        transitionCells[firstIndex][column] = 17;
                                    }
                                } else if (popupMode == 109) {
                                    canvas.setRgb(0, 0, 0);
                                    canvas.drawRect(cellX, cellY, 30, 30);
                                }
                                cellX += 30;
                            }
                            cellY += 30;
                        }
                    }
                    int originX = gameState.originX;
                    int originY = gameState.originY;
                    // A fresh 200-series popup dims the screen once at level 3 and then clears
                    // actionDone, so later frames draw over that dimmed copy instead of repainting
                    // the scene.
                    if (popupMode >= 200 && gameState.actionDone) {
                        GameDataFiles.drawSpriteScaled(canvas, 0, 0, screenWidth, screenHeight, 0, 0, 0, 3);
                        gameState.actionDone = false;
                    }
                    if (popupMode >= 200) {
                        int frame = 76;
                        if (popupMode == 203) {
                            frame = 4;
                        } else if (popupMode == 208) {
                            frame = 4;
                        }
                        if (sprites != null) {
                            int palette;
                            // spriteIndex above 6 maps to palette spriteIndex - 7, so 9 gives 2. A
                            // result outside 0..paletteCount leaves the previous paletteIndex in
                            // place.
                            if (spriteIndex > 6) {
                                palette = spriteIndex - 7;
                            } else {
                                palette = spriteIndex;
                            }
                            if (palette >= 0 && palette <= sprites.paletteCount) {
                                sprites.paletteIndex = palette;
                            }
                            sprites.drawFrame(canvas, frame, 0, originX, originY);
                        }
                        int textId;
                        if (popupMode == 200) {
                            firstIndex = 192;
                            secondIndex = 193;
                            frame = 78;
                            textId = 0;
                        } else if (popupMode == 201) {
                            firstIndex = 194;
                            secondIndex = 195;
                            frame = 81;
                            textId = 0;
                        } else if (popupMode == 202) {
                            firstIndex = 202;
                            secondIndex = 201;
                            frame = 82;
                            textId = 0;
                        } else if (popupMode == 203) {
                            // Six entries per page. Cursor 0 to 5 is page 0 and lists entries 0 to
                            // 5; cursor 6 and above is page 1 and lists entries 6 to 10. The
                            // cursor moves 18 pixels per entry.
                            int page = popupCursor < 6 ? 0 : 1;
                            int cursorY = originY + popupCursor % 6 * 18;
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 75, 0, originX, cursorY);
                            }
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 73, 0, originX, originY);
                            }
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 5, 0, originX, originY);
                            }
                            int pageY = originY + page * 63;
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 6, 0, originX, pageY);
                            }
                            if (popupCursor < 6) {
                                secondIndex = 0;
                            } else {
                                secondIndex = 6;
                            }
                            // textId serves as the row count here, 6 or 5. Being non-zero, it also
                            // keeps the shared label drawing below from running for this mode.
                            if (popupCursor < 6) {
                                textId = 6;
                            } else {
                                textId = 5;
                            }
                            for (firstIndex = 0; firstIndex < textId; firstIndex++) {
                                // A saveBuffer entry of 1 draws the row in colour 0; any other
                                // value draws it in colour 7.
                                int color = PlayerStats.saveBuffer[secondIndex + firstIndex] == 1 ? 0 : 7;
                                // getVisibleIndex must return at least 1 for itemDefs to be
                                // indexed.
                                String label = gameState.labels2[166]
                                        + itemDefs[getVisibleIndex(secondIndex + firstIndex) - 1].name
                                        + gameState.labels2[167];
                                itemLabel = label;
                                drawColoredText(canvas, label, label.length(), originX - 63, originY - 42 + firstIndex * 18, 0,
                                        textStyle, color);
                            }
                            frame = 74;
                        } else if (popupMode == 205) {
                            frame = 85;
                            textId = 188;
                        } else if (popupMode == 206) {
                            frame = 81;
                            textId = 196;
                        } else if (popupMode == 207) {
                            frame = 82;
                            textId = 203;
                        } else if (popupMode == 208) {
                            frame = 88;
                            textId = 253;
                        } else if (popupMode == 209) {
                            frame = 89;
                            textId = 129;
                        } else if (popupMode == 210) {
                            frame = 93;
                            textId = 342;
                        } else {
                            textId = 0;
                        }
                        // Modes 200 and 202 show the two label lines chosen above. Any unlisted
                        // 200-series mode also ends here with firstIndex and secondIndex still 0,
                        // so labels2[0] fills both lines.
                        if (textId == 0) {
                            drawSpriteFrame(sprites, spriteIndex, 77, 0, originX, originY - 1 + popupCursor * 18);
                            String upper = gameState.labels2[firstIndex];
                            if (upper != null) {
                                drawColoredText(canvas, upper, upper.length(), originX - 65, originY - 10, 0, textStyle, 0);
                            }
                            String lower = gameState.labels2[secondIndex];
                            if (lower != null) {
                                drawColoredText(canvas, lower, lower.length(), originX - 65, originY + 8, 0, textStyle, 0);
                            }
                        } else if (popupMode == 208) {
                            // A cursor of 10 or more hides the selector and both choices, leaving
                            // only the message.
                            if (popupCursor < 10) {
                                drawSpriteFrame(sprites, spriteIndex, popupCursor + 79, 0, originX, originY + 41);
                                String yes = gameState.labels2[1];
                                if (yes != null) {
                                    drawColoredText(canvas, yes, yes.length(), originX - 44, originY + 50, 1, textStyle, 0);
                                }
                                String no = gameState.labels2[2];
                                if (no != null) {
                                    drawColoredText(canvas, no, no.length(), originX + 44, originY + 50, 1, textStyle, 0);
                                }
                            }
                            // Mode 208 lifts its message 32 pixels and places its choice row 41
                            // pixels below the origin.
                            originY -= 32;
                            drawCenteredText(gameState.labels2[textId], 150);
                            drawTextScaled(gameState.labels2[textId], originX - 70, originY - 12, 16, 0, textStyle, 0);
                        } else if (popupMode != 203) {
                            if (popupCursor < 10) {
                                drawSpriteFrame(sprites, spriteIndex, popupCursor + 79, 0, originX, originY);
                                String yes = gameState.labels2[1];
                                if (yes != null) {
                                    drawColoredText(canvas, yes, yes.length(), originX - 44, originY + 9, 1, textStyle, 0);
                                }
                                String no = gameState.labels2[2];
                                if (no != null) {
                                    drawColoredText(canvas, no, no.length(), originX + 44, originY + 9, 1, textStyle, 0);
                                }
                            }
                            String message = gameState.labels2[textId];
                            if (message != null) {
                                drawColoredText(canvas, message, message.length(), originX - 65, originY - 10, 0, textStyle, 0);
                            }
                        }
                        // The popup frame is drawn last so it sits over the labels.
                        drawSpriteFrame(gameState.background, gameState.spriteIndex, frame, 0, originX, originY);
                    }
                }
                // Dialog mode 8 also draws the name box here, 18 pixels below the origin.
                if (dialogMode == 8) {
                    drawNameBox(dialogText, gameState.originX, gameState.originY + 18);
                }
                return;
            }
            case 10: {
                canvas.setRgb(0, 0, 0);
                canvas.drawRect(0, 0, screenWidth, screenHeight);
                String levelText = "level: " + (int) playerStats.level;
                debugText = levelText;
                drawColoredText(canvas, levelText, levelText.length(), (screenWidth >> 1) - 6, (screenHeight >> 1) - 10, 0,
                        textStyle, 1);
                // The map line turns colour 7 when no ".mgd" resource exists for mapId, and colour
                // 1 otherwise.
                int color = !GameDataFiles.resourceExists(GameDataFiles.formatIndex3(mapId) + ".mgd") ? 7 : 1;
                String mapText = "map: " + mapId;
                debugText = mapText;
                drawColoredText(canvas, mapText, mapText.length(), (screenWidth >> 1) - 6, (screenHeight >> 1) + 10, 0,
                        textStyle, color);
                return;
            }
            case 11:
                break;
            case 12:
                // State 12 updates only when frameCount is not 8 and LoginManager.state is
                // non-zero; otherwise this frame does nothing.
                if (frameCount != 8 && LoginManager.state != 0) {
                    break;
                }
                return;
            case 13:
                renderFrame();
                return;
            default:
                return;
        }
        MenuScreen.update();
    }
}
