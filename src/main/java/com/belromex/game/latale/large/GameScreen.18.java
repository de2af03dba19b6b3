/*
 * Draws one frame by switching on the static state value and painting the matching screen into the
 * given Graphics2. Nearly all inputs are static fields shared with the rest of the program: screen
 * size, camera, sprite arrays, buff timers, text table, and the sub-state values subState2,
 * currentEvent, currentScript and previousState. Those values pick the branch inside each state.
 * The instance holds only the state 13 selection and anchor. Whatever the state, the frame ends by
 * flushing RenderQueue and then calling ScreenPresenter.present.
 */
package com.belromex.game.latale.large;
import android.graphics.Canvas;

public final class GameScreen {
    public static Graphics2 graphics;

    public static int centerX, activeSpriteIndex, selectedIndex2;
    public static int screenWidth, screenHeight;
    public static int cameraX, cameraY;
    public static int state, previousState;

    public static Sprite2[] sprites;
    static int currentScript;
    public static Image2[] hudSprites;

    public static int loadStep;
    public static boolean running = true;

    static short[] shortTable;
    static int subState2;
    static int currentEvent;
    static TextTable textTable;
    static String currentText;
    /**
     * Only draw's state 6 path reads this here. It tests element [slot][1] for slots 0 to 5, and a
     * value above zero shows that slot's icon, so each of those rows needs at least two elements.
     */
    static int[][] buffTimers;
    static short[] shortTriple = new short[3];
    /**
     * Read only in state 13. It picks the sprite layout in the switch and also shifts the label
     * block below it.
     */
    private int selection;
    private int anchorX;
    private int anchorY;
    /**
     * Tested only in state 13 with selection 1, where the values 2 and 3 add two animated sprites.
     */
    private int startCounter;

    /**
     * States without a case draw nothing but still flush and present. Callers must fill the
     * sprite, HUD, timer and text-table fields before entering a state that uses them.
     */
    final void draw(Graphics2 g) {
        // The static field is set before the switch, so any code reading GameScreen.graphics
        // during this frame sees the current target.
        graphics = g;
        switch (state) {

            case 5: {
                int w = screenWidth;
                int h = screenHeight;
                // Clears any clip left narrower, such as the one set for sprites[2] below, so the
                // fill covers the whole screen.
                graphics.setClip(0, 0, w, h);

                fillRect(0, 0, screenWidth, screenHeight, 0);
                // The offset grows with loadStep and integer division truncates. loadStep 0 gives
                // 734/50 = 14 and loadStep 9 gives 7340/50 = 146.
                int offset = ((loadStep + 1) * 734) / 50;
                // The cap takes effect once loadStep passes 49. For example, loadStep 60 gives
                // 895, which is cut back to 734.
                if (offset > 734) {

                    offset = 734;
                }
                // Name labels appear only after loadStep goes past 2.
                if (loadStep > 2) {
                    drawNameLabels(graphics);
                }


                // sprites[0] moves right as offset grows and sits 20 pixels above cameraY.
                // nextFrame advances its animation once per drawn frame.
                sprites[0].draw(graphics, cameraX + offset, cameraY - 20);
                sprites[0].nextFrame();
                sprites[1].draw(graphics, centerX, cameraY);
                sprites[1].nextFrame();
                // The clip's right edge follows sprites[0]'s x, so sprites[2] is revealed from the
                // left as loading advances. With cameraX 100 and offset 146, columns 0 to 245 are
                // visible.
                int clipWidth = cameraX + offset;
                int clipHeight = screenHeight;
                graphics.setClip(0, 0, clipWidth, clipHeight);
                sprites[2].draw(graphics, centerX, cameraY);
                w = screenWidth;
                h = screenHeight;

                // The full clip is restored so that later drawing in this frame, including
                // RenderQueue.flush, is not cut at the reveal edge.
                graphics.setClip(0, 0, w, h);
            }
            break;

            case 6: {
                int subState = currentEvent;
                boolean shouldSkip = false;
                // HUD icons are skipped for currentEvent 102 to 111 inclusive and for 121 and
                // above. processFrame and Timer.update still run in those cases.
                if ((subState >= 102 && subState <= 111) || subState >= 121) {
                    shouldSkip = true;
                }

                if (!shouldSkip) {
                    // Icons are square frames of side iconWidth laid side by side in
                    // hudSprites[0]. Slot s reads source x = s * iconWidth.
                    int iconWidth = hudSprites[0].getWidth();
                    int iconColumn = 0;
                    int slot = 0;
                    // Slots 0 to 5 are drawn only while their timer is positive, packed left in
                    // slot order. Slot 6 depends on EnemyDef.showExtraBuff instead and lands in
                    // the next free column.
                    for (slot = 0; slot < 7; slot++) {
                        if (slot == 6) {
                            if (EnemyDef.showExtraBuff) {
                                Image2 s = hudSprites[0];

                                int srcY = slot;
                                int w = iconWidth * srcY;

                                int frameSize = iconWidth;
                                int x = frameSize * iconColumn;
                                graphics.drawRegion(s, w, 0, frameSize, frameSize, 0, x + iconColumn + 1, 1);
                            }
                        } else if (buffTimers[slot][1] > 0) {
                            Image2 s = hudSprites[0];

                            int srcY = slot;
                            int w = iconWidth * srcY;

                            int frameSize = iconWidth;
                            int x = frameSize * iconColumn;
                            // The destination x is column * iconWidth + column + 1, leaving one
                            // pixel between icons. With iconWidth 20, columns 0, 1 and 2 land at x
                            // 1, 22 and 43, all at y 1.
                            graphics.drawRegion(s, w, 0, frameSize, frameSize, 0, x + iconColumn + 1, 1);
                            iconColumn += 1;
                        }
                    }
                }

                // This runs every state 6 frame, whether or not the icons were skipped.
                processFrame();
                Timer.update();
            }
            break;
            case 7:
            case 8:
            case 9: {
                // States 7, 8 and 9 share this block and test state again to choose their path.
                if (state == 8) {
                    textTable.paint();
                    // The tooltip is placed at centerX, selectedIndex2 and only while subState2 is
                    // 8.
                    if (subState2 == 8) {
                        drawTooltip(currentText, centerX, selectedIndex2);
                    }

                } else if (state == 7) {
                    // subState2 values of 50 and above get a full-screen fill. Values 50 and 52
                    // then draw the main view, 51 and 53 the alt view, and values above 53 get
                    // only the fill.
                    if (subState2 >= 50) {
                        int w = screenWidth;
                        int h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);
                        if (subState2 == 50) {
                            textTable.drawMainView();
                        } else if (subState2 == 51) {
                            textTable.drawAltView();
                        } else if (subState2 == 52) {
                            textTable.drawMainView();
                        } else if (subState2 == 53) {
                            textTable.drawAltView();
                        }
                    }

                    // This test is independent of the block above. subState2 8 runs processFrame,
                    // 9 or 20 draws the HUD, and other values add nothing.
                    if (subState2 == 8) {
                        processFrame();
                    } else if ((subState2 == 9) || (subState2 == 20)) {
                        drawHud();
                    }
                } else if (state == 9) {
                    // State 9 chooses by currentScript: 201 runs processFrame, 200 or 203 draws
                    // the HUD, and any other script draws nothing here.
                    if (currentScript == 201) {
                        processFrame();
                    } else if ((currentScript == 203) || (currentScript == 200)) {
                        drawHud();
                    }
                }

            }
            break;
            case 11:
                textTable.render();
                break;

            case 12:
                // The inventory is drawn and then covered by the fill only when state 12 was
                // entered from state 8. AppConfig2 is drawn in every case.
                if (previousState == 8) {
                    Inventory.draw(graphics);
                    int w = screenWidth;
                    int h = screenHeight;
                    ScreenUtil.fillScreen(graphics, w, h);
                }
                AppConfig2.draw(graphics);
                break;

            case 13: {
                // processFrame runs before the fill, so the fill and everything after it are drawn
                // over the scene.
                processFrame();
                int w = screenWidth;
                int h = screenHeight;
                ScreenUtil.fillScreen(graphics, w, h);
                // The anchor is copied from centerX and selectedIndex2 on every frame. Every
                // sprite and label position in this state is an offset from it.
                anchorX = centerX;
                anchorY = selectedIndex2;
                // Selections 0 to 11 each have a layout. Any other value draws nothing in this
                // switch but still reaches the label block's final branch.
                switch (selection) {
                    case 1:
                        if (startCounter == 2 || startCounter == 3) {
                            sprites[27].draw(graphics, anchorX - 331, anchorY + 212);

                            sprites[27].nextFrame();
                            sprites[29].draw(graphics, 20, 318);
                            sprites[29].nextFrame();
                        }
                        sprites[168].draw(graphics, anchorX, anchorY + 98);
                        break;
                    case 0:
                        sprites[29].draw(graphics, 20, 318);
                        break;
                    // Cases 5 to 11 share one pattern. Each draws its own sprite at the anchor,
                    // applies a fill over it, draws a panel at anchorX - 238, anchorY - 161, and
                    // then draws one more sprite at a case-specific offset.
                    case 5:
                        sprites[30].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);

                        sprites[140].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[150].draw(graphics, anchorX - 72, anchorY - 155);
                        break;
                    case 6:
                        sprites[31].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);

                        sprites[142].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[151].draw(graphics, anchorX, anchorY - 186);
                        break;
                    case 7:
                        sprites[32].draw(graphics, anchorX, anchorY);
                        w = screenWidth;
                        h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);

                        sprites[144].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[152].draw(graphics, anchorX + 76, anchorY - 153);
                        break;
                    case 8:
                        sprites[33].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);

                        sprites[143].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[153].draw(graphics, anchorX + 149, anchorY - 187);
                        break;
                    case 9:
                        sprites[34].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);

                        sprites[146].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[154].draw(graphics, anchorX + 221, anchorY - 154);
                        break;
                    case 10:
                        sprites[35].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);

                        sprites[141].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[155].draw(graphics, anchorX + 298, anchorY - 184);
                        break;
                    case 11:
                        sprites[36].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        ScreenUtil.fillScreen(graphics, w, h);

                        sprites[145].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[149].draw(graphics, anchorX + 332, anchorY - 97);
                        break;
                    case 3:
                        // Sprites 4 to 8 are drawn 47 pixels in from the right edge, 75 pixels
                        // apart, at y 42, 117, 192, 267 and 342. This happens only while running
                        // is true.
                        if (running) {
                            for (int i = 0; i < 5; ++i) {
                                sprites[i + 4].draw(graphics, screenWidth - 47, i * 75 + 42);
                            }
                        }
                        break;
                    case 2:
                        sprites[9].draw(graphics, screenWidth - 92, screenHeight - 56);
                        break;
                    case 4:
                        // This case uses centerX directly rather than anchorX for sprites[27].
                        sprites[27].draw(graphics, centerX, screenHeight - 40);
                        sprites[27].nextFrame();
                        sprites[167].draw(graphics, anchorX, anchorY + 199);
                        break;
                }

                // the label text comes from the string resource following 2131231010 by the selection
                if (selection == 1) {
                    int labelId, labelWidth, startY;
                    sprites[162].draw(graphics, anchorX, anchorY + 44 - 107 - 61);

                    // The label x sits 116 pixels left of the anchor.
                    labelId = 2131231010 + (selection + 0);
                    labelWidth = anchorX - 116;
                    startY = anchorY - 31 - 107 - 61;
                    ScreenUtil.drawLabel(ScreenUtil.getStringById(labelId), labelWidth, startY);
                    sprites[81].draw(graphics, anchorX + 143, anchorY + 150);
                    sprites[81].nextFrame();
                } else if (selection == 0) {
                    int labelId, labelWidth, startY;
                    // For selection 0, the panel and the label x are shifted 80 pixels right of
                    // the default layout.
                    sprites[162].draw(graphics, anchorX + 80, anchorY + 44);
                    sprites[81].draw(graphics, anchorX + 143, anchorY + 150);
                    sprites[81].nextFrame();

                    labelId = 2131231010 + (selection + 0);
                    labelWidth = anchorX - 116 + 80;
                    startY = anchorY - 31;
                    ScreenUtil.drawLabel(ScreenUtil.getStringById(labelId), labelWidth, startY);
                } else {
                    int labelId, labelWidth, startY;
                    sprites[162].draw(graphics, anchorX, anchorY + 44);
                    // sprites[81] is drawn at the same anchor offset in all three branches and
                    // advances one animation frame each time.
                    sprites[81].draw(graphics, anchorX + 143, anchorY + 150);
                    sprites[81].nextFrame();

                    labelId = 2131231010 + (selection + 0);
                    labelWidth = anchorX - 116;
                    startY = anchorY - 31;
                    ScreenUtil.drawLabel(ScreenUtil.getStringById(labelId), labelWidth, startY);
                }
            }
            break;

        }

        // Flushing runs before presenting for every state, including states with no case above.
        RenderQueue.flush();
        Canvas canvas = graphics.canvas;
        ScreenPresenter.present();
    }
}
