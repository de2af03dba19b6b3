package com.belromex.game.latale.small;

import android.graphics.Canvas;

/**
 * Draws one frame for the current gameState2 and keeps the screen-wide state in statics. Only the
 * three instance fields belong to a particular screen object.
 */
public final class GameScreen
{
    /**  画布  */
    public static CanvasPainter canvas;
    public static int gameState2;
    public static boolean paused3;
    public static int screenWidth;
    public static int screenHeight2;
    public static int centerX2;
    public static int centerY2;
    public static int textColor = 0;
    public static int godModeColor = 1;
    public static Animator[] sprites;
    public static BitmapImage2[] uiSprites;
    public static int hpBarWidth;
    public static int cursorSlot;
    /**
     * Its mode, phase, page, cursor, slot and subState fields decide what states 4 and 8 draw.
     */
    static MenuScreen gameState;
    public static int frameCount;
    public static int frameIndex;
    static short groupCount;
    static short[] shortBuffer = new short[3];
    static SpriteSet[] actions;
    static int[] itemIds;
    static int actionCode;
    static int contactFlag;
    private static int cachedCenterX;
    private static int cachedCenterY;

    /**
     * In state 1, chooses which of uiSprites[1..3] is shown.
     */
    private int dragStartX;
    /**
     * In state 14, selects the update dialog step.
     */
    private int dragDeltaX;
    /**
     * Scratch value for state 8, mode 14: holds a position and then a grid index within one frame.
     */
    private int itemIndex;

    /**
     * Draws the screen that belongs to the current game state.
     */
    final void draw(CanvasPainter c)
    {
        // Stored in the static field because the helpers called below and the case bodies draw
        // through canvas, not through the parameter.
        canvas = c;
        // States not listed here (3, 10 and any others) draw nothing from this switch but still
        // reach the setup and reset at the end.
        switch(gameState2)
        {
            case 0:
                // Draws only while hasResource is false; once it is set, state 0 draws nothing
                // here.
                if(!VersionChecker.hasResource)
                {
                    VersionChecker.draw(c);
                }
                break;

            case 1:
                cachedCenterX = centerX2;
                cachedCenterY = centerY2;
                c.setRgb(255, 255, 255);
                c.drawRect(0, 0, screenWidth, screenHeight2);
                // dragStartX 0, 1 and 2 pick uiSprites[1], [2] and [3], so uiSprites needs at
                // least four entries. Any other value leaves only the white fill.
                if(dragStartX == 0)
                {
                    c.drawImage(uiSprites[1], cachedCenterX, cachedCenterY, 3);
                }
                else if(dragStartX == 1)
                {
                    c.drawImage(uiSprites[2], cachedCenterX, cachedCenterY, 3);
                }
                else if(dragStartX == 2)
                {
                    c.drawImage(uiSprites[3], cachedCenterX, cachedCenterY, 3);
                }
                break;

            case 2:
                cachedCenterX = centerX2;
                cachedCenterY = centerY2;
                c.setRgb(0, 0, 0);
                c.drawRect(0, 0, screenWidth, screenHeight2);
                int baseX =  cachedCenterX;
                int baseY = cachedCenterY;
                canvas.setRgb(49, 76, 98);
                // A 222x113 panel centred on the screen: 111 is half the width and 57 rounds half
                // the height up.
                canvas.drawRect( baseX - 111  , baseY - 57, 222, 113);
                canvas.setRgb(255, 202, 115);
                // A 4-pixel inset on every side: 222 - 8 = 214 wide and 113 - 8 = 105 high.
                canvas.drawRect( baseX - 111  + 4 , baseY - 57  + 4 , 214, 105);
                canvas.setRgb(255, 255, 255);
                // The white area starts 32 pixels below the inset top and ends at baseY + 47. That
                // leaves a 5-pixel strip of the inset colour above the inset bottom at baseY + 52.
                canvas.drawRect( baseX - 111  + 4 , baseY  - 57  + 4 + 32 , 214, 68);
                // Two buttons 117 pixels apart; their labels start 19 and 12 pixels into each
                // button.
                drawPanel2( baseX - 88 , baseY + 9);
                drawPanel2( baseX + 29 , baseY + 9);
                String text = "设置";
                drawColoredText(canvas, text, text.length() , cachedCenterX - 92, cachedCenterY -44, 0, textColor, 0);
                text = "是否打开声音？";
                drawColoredText(canvas, text, text.length() , cachedCenterX - 88, cachedCenterY - 16, 0, textColor, 0);
                text = "是";
                drawColoredText(canvas, text, text.length() , cachedCenterX - 69, cachedCenterY + 16, 0, textColor, 0);
                text = "不是";
                drawColoredText(canvas, text, text.length() , cachedCenterX + 41, cachedCenterY + 16, 0, textColor, 0);
                break;

            case 4:
                // With flag 12 set, mode 67 shows only the return button. Other modes show both
                // buttons and, below mode 10, the header as well. Without the flag, mode 1000
                // shows neither.
                if(Config2.hasFlag(12))
                {
                    if(gameState.mode == 67)
                    {
                        baseX = centerX2 + 175  +  28 ;
                        int y2 = centerY2 + 97  + 28;
                        drawSelectionMarker(baseX, y2);
                        text = "返回";
                        drawColoredText(canvas, text, text.length() , baseX - 12, y2 - 6, 0, textColor, 1);
                    }
                    else
                    {
                        drawHud2( centerX2 - 107 - 78 , centerY2 + 15 + 37);
                        baseX = centerX2 + 208;
                        baseY = centerY2 - 40;
                        // Each label is drawn 12 pixels left and 6 up from its marker's point. The
                        // return marker sits at centerY2 - 40 and the confirm marker 65 pixels
                        // lower at centerY2 + 25.
                        drawSelectionMarker(baseX, baseY);
                        text = "返回";
                        drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                        text = "确定";
                        baseX = centerX2 + 208 ;
                        baseY = centerY2 + 7  + 18 ;
                        drawSelectionMarker(baseX, baseY);
                        drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                        if(gameState.mode < 10)
                        {
                            canvas.drawImage(MenuScreen.headerFont, 0, 0, 0);
                        }
                    }
                }
                else if(gameState.mode != 1000)
                {
                    drawHud2( centerX2 - 107 - 78 , centerY2 + 15 + 37);
                    baseX = centerX2 + 208;
                    baseY = centerY2 - 40;
                    drawSelectionMarker(baseX, baseY);
                    text = "返回";
                    drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                    text = "确定";
                    baseX = centerX2 + 208 ;
                    baseY = centerY2 + 7  + 18 ;
                    drawSelectionMarker(baseX, baseY);
                    drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                }
                // Drawn in every branch of state 4, with its left edge 119 pixels in from the
                // right of the screen.
                canvas.drawImage(MenuScreen.footerFont, screenWidth - 119, 0, 0);
                break;

            case 5:
                baseX = screenWidth;
                baseY = screenHeight2;
                canvas.clipRect(0, 0, baseX, baseY);
                baseY = screenHeight2;
                CanvasPainter painter = canvas;
                painter.setColor(0);
                painter.drawRect(0, 0, baseX, baseY);
                // Maps frames to bar pixels at 8 px per frame: frameIndex 0 gives 8, 24 gives 200
                // and 49 gives the full 400. Later frames are clamped below so the fill never runs
                // past the track.
                int progress = (frameIndex + 1) * 400 / 50;
                if(progress > 400)
                {
                    progress = 400;
                }
                // The title appears from frameIndex 3 onward. The first frames show only the black
                // fill and the bar.
                if(frameIndex > 2)
                {
                    drawTitle(canvas);
                }
                baseX = centerX2 - 201;
                baseY = centerY2 + 117;
                canvas.setRgb(128, 184, 128);
                // The 404x16 outer rect leaves a 2-pixel border around the 400x12 track, so a
                // progress of 400 fills the track exactly.
                canvas.drawRect(baseX, baseY, 404, 16);
                canvas.setRgb(152, 152, 152);
                canvas.drawRect(baseX + 2, baseY + 2, 400, 12);
                // Progress is 0 or less only when frameIndex is -1 or lower; the fill then still
                // draws 1 pixel wide.
                int width = progress <= 0 ? 1 : progress;
                canvas.setRgb(213, 246, 98);
                canvas.drawRect(baseX + 2, baseY + 2, width, 12);
                text = "加载中...";
                drawColoredText(canvas, text, text.length() , centerX2 - 40, baseY + 2 + 12 + 5, 0, textColor, 1);
                break;

            case 6:
                // Later calls paint over earlier ones, so whatever Background.draw covers ends up
                // on top.
                drawTabIcons();
                drawBattleHudMirrored();
                Background.draw();
                break;

            // States 7, 8 and 9 share this case and are told apart by gameState2 below.
            case 7:
            case 8:
            case 9:
                if(gameState2 == 8)
                {
                    // Modes not listed (7 to 11, 13, 15 to 19, negatives and above 23) draw
                    // nothing in state 8.
                    switch(gameState.mode)
                    {
                        case 0:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            break;

                        case 1:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            if(gameState.phase != 0)
                            {
                                baseX = centerX2 + 103  +  47;
                                baseY = centerY2 + 54 + 10;
                                drawCursor(baseX, baseY);
                                // cursor must be a valid index into unitSlots whenever phase is
                                // nonzero.
                                if(PlayerStats.unitSlots[gameState.cursor].count > 0)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 106  + 20;
                                    drawHighlight(baseX, baseY);
                                }
                            }
                            break;

                        case 2:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            // Gauge and frame share one row, centerY2 - 109, placed 156 pixels
                            // left of and 124 pixels right of the centre.
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            // The slot count is read before phase is tested, so page and cursor
                            // must be valid indexes even when phase is 0.
                            if(PlayerStats.gridSlots[gameState.page][gameState.cursor].count > 0 && gameState.phase > 0)
                            {
                                baseX = centerX2 + 103  +  47;
                                baseY = centerY2 + 54  + 10;
                                drawCursor(baseX, baseY);
                                if(gameState.slot <= 0)
                                {
                                    if(gameState.subState <= 1)
                                    {
                                        // Only a slot of kind 4 with subKind 46 hides the target
                                        // marker; either value alone still shows it.
                                        if(PlayerStats.gridSlots[gameState.page][gameState.cursor].kind != 4 ||
                                                PlayerStats.gridSlots[gameState.page][gameState.cursor].subKind != 46)
                                        {
                                            baseX = centerX2 + 103  +  47;
                                            baseY = centerY2 - 2 ;
                                            drawTargetMarker(baseX, baseY);
                                        }
                                    }
                                }
                                baseX = centerX2 + 103  +  47;
                                baseY = centerY2 + 106  + 20;
                                drawHighlight(baseX, baseY);
                            }
                            break;

                        case 3:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            // slotIndexes is consulted only off page 0; the highlight below is
                            // drawn on every page.
                            if(gameState.page != 0)
                            {
                                if(Item2.slotIndexes[gameState.cursor] > 1)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 54  + 10;
                                    drawCursor(baseX, baseY);
                                }
                            }
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 106  + 20;
                            drawHighlight(baseX, baseY);
                            break;

                        case 4:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            // Cursor and highlight need both the cell's flag and a nonzero phase.
                            if(PlayerStats.battleGrid[gameState.page][gameState.cursor].flag)
                            {
                                if(gameState.phase != 0)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 54  + 10;
                                    drawCursor(baseX, baseY);
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 106  + 20;
                                    drawHighlight(baseX, baseY);
                                }
                            }
                            break;

                        case 5:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            break;

                        case 6:
                        case 12:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            break;

                        case 14:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            // Reduces the cursor to a position 0..23 when the cursor is
                            // non-negative, e.g. 30 gives 6. A negative cursor stays negative
                            // under Java's remainder.
                            itemIndex = gameState.cursor % 24;
                            if(Item2.slotCount > itemIndex)
                            {
                                // The field held the position until here and now holds the grid
                                // index read from the second 24-entry block of slotIndexes, so
                                // position 6 reads slotIndexes[30].
                                itemIndex = Item2.slotIndexes[itemIndex + 24];
                                if(PlayerStats.gridSlots[0][itemIndex].count > 0)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 54  + 10;
                                    drawCursor(baseX, baseY);
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 106  + 20;
                                    drawHighlight(baseX, baseY);
                                }
                            }
                            break;

                        // Mode 20 shows the three markers plus the gauge and frame, but no HUD or
                        // buttons. Modes 21 and 23 show just the three markers.
                        case 20:
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 - 2;
                            drawTargetMarker(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 106  + 20;
                            drawHighlight(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 54 + 10;
                            drawCursor(baseX, baseY);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            break;

                        case 21:
                        case 23:
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 - 2;
                            drawTargetMarker(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 106  + 20;
                            drawHighlight(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 54 + 10;
                            drawCursor(baseX, baseY);
                            break;

                        case 22:
                            drawHud2(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            break;
                    }
                }
                else if(gameState2 == 9)
                {
                    // 201 draws the battle HUD, 200 and 203 draw the dialog buttons, and any other
                    // value draws nothing.
                    if(contactFlag == 201)
                    {
                        drawBattleHud();
                    }
                    else if(contactFlag == 203 || contactFlag == 200)
                    {
                        drawDialogButtons();
                    }
                }
                else if(gameState2 == 7)
                {
                    // Codes 9, 20 and 50 upward draw the dialog buttons and 8 draws the battle
                    // HUD; every other code draws nothing.
                    if(actionCode == 20 || actionCode >= 50)
                    {
                        drawDialogButtons();
                    }
                    else if(actionCode == 8)
                    {
                        drawBattleHud();
                    }
                    else if(actionCode == 9)
                    {
                        drawDialogButtons();
                    }
                }
                break;

            case 11:
                gameState.drawLabels();
                break;

            case 12:
                // The shop view and backdrop appear only on the frame where frameCount is exactly
                // 8. LoginManager draws on every frame of this state, on top of them when both
                // run.
                if(frameCount == 8)
                {
                    ShopScreen.render(canvas);
                    // baseY receives the screen width and baseX the height; drawBackdrop gets them
                    // in width, height order.
                    baseY = screenWidth;
                    baseX = screenHeight2;
                    GameDataFiles.drawBackdrop(canvas, baseY, baseX);
                }
                LoginManager.draw(canvas);
                break;

            case 13:
                drawStage();
                break;

            case 14:
                // Runs on every frame of state 14, before the dialog for the current step is
                // drawn.
                MenuScreen.updateEntities();
                // dragDeltaX picks the step: 1 searching, 2 connection failed, 3 downloading, 4
                // already up to date, 5 download failed. Other values draw no dialog.
                switch(dragDeltaX)
                {
                        case 3:
                            drawWindow(centerX2, centerY2 + 26);
                            baseX = centerX2 - 37;
                            baseY = centerY2 - 22;
                            text = "下载中...";
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            // Multiplying before dividing keeps the integer percentage: 512 of
                            // 2048 bytes gives 51200 / 2048 = 25. Dividing first would show 0
                            // until the download completes.
                            text = "" + ApkUpdater.downloadedBytes * 100 / ApkUpdater.totalBytes + " %";
                            // outline around the percentage, then the text itself
                            baseX = centerX2;
                            baseY = centerY2 + 15;
                            baseX -= 1;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 1, godModeColor, 0);
                            baseX += 2;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 1, godModeColor, 0);
                            baseY--;
                            // After the two horizontal passes baseX is centerX2 + 1, so baseX - 1
                            // puts the vertical passes and the final text back on centerX2. The
                            // outline copies sit one pixel left, right, above and below the text.
                            drawColoredText(canvas, text, text.length() , baseX - 1, baseY, 1, godModeColor, 0);
                            baseY += 2;
                            drawColoredText(canvas, text, text.length() , baseX - 1, baseY, 1, godModeColor, 0);
                            // baseY is centerY2 + 16 here, so baseY - 1 returns to centerY2 + 15
                            // for the final pass drawn over the outline.
                            drawColoredText(canvas, text, text.length() , baseX - 1, baseY - 1, 1, godModeColor, 6);
                            break;

                        case 4:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "已是最新版本";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            drawPanel2( centerX2 - 30 , centerY2 + 32 + 26);
                            text = "确定";
                            // The label sits 17 pixels right of and 5 pixels below the button
                            // panel's corner.
                            baseX = centerX2 - 30 + 17;
                            baseY = centerY2 + 32 + 31;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            break;

                        case 5:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "下载失败";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            drawPanel2( centerX2 - 30 , centerY2 + 32 + 26);
                            text = "确定";
                            baseX = centerX2 - 30 + 17;
                            baseY = centerY2 + 32 + 31;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            break;

                        case 1:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "查找中...";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            break;

                        case 2:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "连接失败";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            drawPanel2( centerX2 - 30 , centerY2 + 32 + 26);
                            text = "确定";
                            baseX = centerX2 - 30 + 17;
                            baseY = centerY2 + 32 + 31;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            break;
                }
                break;

        }
        // Runs after every state, including those the switch does not handle.
        GraphicsState.setup();
        Canvas drawnCanvas = canvas.canvas;
        FrameState.reset();
    }
}
