package com.belromex.game.latale.small;

public final class MenuScreen {

    public static BitmapImage2 panelImage;
    public static BitmapImage2 iconImage;
    public static BitmapImage2 cursorImage;
    public static String statusText;

    String title;
    boolean actionDone;
    boolean hasCostInfo;
    int hoverIndex;
    int keyMask;
    int keyStep;
    boolean cancelled;
    public int menuMode;

    int bodyIndex;
    int headIndex;
    int partIndex;
    int colorIndex;
    boolean redrawPending;

    private int lastDrawnRow;
    int mode;
    int phase;
    int cursor;
    int slot;
    int cursor2;
    int subState;
    int index;
    int page;
    int frames2;
    int count;
    int flag;
    int active3;
    int[] animState;

    int[] bodyParts;

    private boolean pendingRedraw = false;

    boolean active = false;
    String message = null;
    private static int ANCHOR_CENTER = 1;
    private static int anchorHCenterTop = 17;
    private static int ANCHOR_START = 0;

    public String version = "SKT_1.0.012(0520_000)";
    private boolean active2 = true;
    private boolean showHint = false;
    private boolean paused = false;
    private boolean confirmShown = false;
    /**
     * Eight x offsets, paired by index with offsetsY.
     */
    private int[] offsetsX = new int[]{-215, -285, -215, -144, -285, -215, -144, -215};
    private int[] offsetsY = new int[]{-91, 12, -27, -28, 12, 41, 39, 106};
    int pageCount;
    int[][] frames;
    boolean busy;
    SpriteSet bodySprite;
    BitmapImage2[] countSprites;
    String[] labels;
    String[] labels2;
    SpriteSet background;
    int spriteIndex;
    RenderCache layout;
    int originX;
    int originY;
    int maxIndex;
    int[] blockImages;

    MenuScreen() {
        int j = 0;
        int k = 0;
        byte abyte0[] = GameDataFiles.loadFile("menusub.scd");
        // first value is the row count, followed by 12 values per row
        pageCount = GameDataFiles.readInt(abyte0, k++);
        // One row of 12 values per page. A count of zero leaves frames empty.
        frames = new int[pageCount][];
        for (int i = 0; i < pageCount; i++) {
            frames[i] = new int[12];
            for (j = 0; j < 12; j++) {
                frames[i][j] = GameDataFiles.readInt(abyte0, k++);
            }
        }
        busy = false;
        bodySprite = GameScreen.loadSprite("menusub_small");
        // Frames 0, 1 and 2 of the same count bitmap.
        countSprites = new BitmapImage2[3];
        countSprites[0] = GameScreen.loadBitmap("count0_small.bm", 0);
        countSprites[1] = GameScreen.loadBitmap("count0_small.bm", 1);
        countSprites[2] = GameScreen.loadBitmap("count0_small.bm", 2);
        labels = GameScreen.loadText("tip");
        labels2 = GameScreen.loadText("menutxt");
        background = null;
        spriteIndex = 8;
        layout = new RenderCache(this);
        originX = GameScreen.bottomY;
        originY = GameScreen.designCenterY;
        maxIndex = 0;
        blockImages = new int[10];
        // Runs only after every table, sprite and text field above has been loaded.
        reset();
    }

    /**
     * Draws the panel for the current phase. 211 is the three-row menu, and every other phase up
     * to 214 takes the second branch. 215 and 216 show the loader result. Any other phase draws
     * nothing.
     */
    private void drawMenuPanel() {
        final int j = this.originX;
        final int k = this.originY;
        if (this.phase == 211) {
            GameScreen.drawSprite(this.background, this.spriteIndex, 95, 0, j, k);
            // The highlight moves 18 pixels per cursor2 step, which matches the row spacing of the
            // labels below.
            GameScreen.drawSprite(this.background, this.spriteIndex, 77, 0, j + 5, k + 4 + this.cursor2 * 18);
            // title drawn four times offset by one pixel as an outline, then once in the text color
            GameScreen.canvas.setColor(255, 255, 255);
            String s = this.labels2[352];
            int i1 = -57;
            GameScreen.drawString(s, j - 76 - 1, k + i1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(this.labels2[352], j - 76 + 1, k + i1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(this.labels2[352], j - 76, k + i1 - 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(this.labels2[352], j - 76, k + i1 + 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setColor(146, 97, 86);
            GameScreen.drawString(this.labels2[352], j - 76, k + i1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setColor(123, 85, 74);
            GameScreen.drawString(this.labels2[353], j - 76, k + i1 + 24, ANCHOR_START, GameScreen.textColor, 0);

            for (int i = 0; i < 3; i++) {
                // Three rows 18 pixels apart. Labels 354 to 356 pair with 357 to 359 on the same
                // row.
                GameScreen.drawString(labels2[i + 354], j - 31, k + i * 18 + -5, ANCHOR_START, GameScreen.textColor, 0);
                GameScreen.drawString(labels2[i + 357], j - 17, k + i * 18 + -5, ANCHOR_START, GameScreen.textColor, 0);
            }
        } else if (this.phase <= 214) {
            GameScreen.drawSprite(this.background, this.spriteIndex, 96, 0, j, k);
            // Phases 212, 213 and 214 give i1 = 0, 1, 2. This picks title 357 + i1 and body text
            // 360 + i1.
            int i1 = this.phase - 212;
            // Same outline-then-fill title as phase 211, drawn 10 pixels higher.
            GameScreen.canvas.setColor(255, 255, 255);
            String s = this.labels2[i1 + 357];
            int i = -67;
            GameScreen.drawString(s, j - 76 - 1, k + i, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(this.labels2[i1 + 357], j - 76 + 1, k + i, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(this.labels2[i1 + 357], j - 76, k + i - 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(this.labels2[i1 + 357], j - 76, k + i + 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setColor(146, 97, 86);
            GameScreen.drawString(this.labels2[i1 + 357], j - 76, k + i, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setColor(123, 85, 74);
            int j1;
            // Below 240 the sprite index + 79 and the wrapped text are drawn. At exactly 255 a
            // numbered message is drawn. Values 240 to 254 show only the title.
            if (this.index < 240) {
                GameScreen.drawSprite(this.background, this.spriteIndex, this.index + 79, 0, j, k + 55);
                // blockImages receives the line break offsets of the wrapped text
                j1 = GameScreen.wrapText(this.labels2[i1 + 360], this.blockImages, 172);
                // The loop reads blockImages[k1 + 1], so wrapText must store j1 + 1 offsets. With
                // ten slots, at most nine wrapped lines fit.
                for (int k1 = 0; k1 < j1; k1++) {
                    GameScreen.debugText = GameDataFiles.substringLength(this.labels2[i1 + 360],
                            this.blockImages[k1],
                            (this.blockImages[k1 + 1] - this.blockImages[k1]));
                    // Wrapped lines are 15 pixels apart, starting 47 pixels above the origin.
                    GameScreen.drawString(GameScreen.debugText, j, ((k - 47) + k1 * 15), ANCHOR_CENTER,
                            GameScreen.textColor, 0);
                }

                GameScreen.drawString(this.labels2[363], j, k + 44, ANCHOR_CENTER, GameScreen.textColor, 0);
                GameScreen.drawString(this.labels2[2], j + 44, k + 63, ANCHOR_CENTER, GameScreen.textColor, 0);
                GameScreen.debugText = GameDataFiles.substringFrom(this.labels2[1], 0);
                GameScreen.debugText = GameDataFiles.appendText(GameScreen.debugText, "*");
                GameScreen.drawString(GameScreen.debugText, j - 45, k + 63, ANCHOR_CENTER, GameScreen.textColor, 0);
            } else if (this.index == 255) {
                // The number is 1, 3 or 5 for phases 212, 213 and 214.
                GameScreen.debugText = GameDataFiles.appendNumber(GameDataFiles.substringFrom(this.labels2[119], 0),
                        (i1 << 1) + 1);
                GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText, this.labels2[120]);
                // Keeps the message inside a 153 by 100 box. restoreClip must follow before
                // anything else is drawn.
                GameScreen.canvas.setClip(j - 74, k - 39, 153, 100);
                GameScreen.drawString(GameScreen.debugText, j - 74, k - 39, ANCHOR_START, GameScreen.textColor, 0);
                GameScreen.restoreClip();
            }
        } else if (phase == 215 || phase == 216) {
            GameScreen.drawSprite(background, spriteIndex, 95, 0, j, k);
            GameScreen.drawSprite(background, spriteIndex, 108, 0, j, k);
            GameScreen.canvas.setColor(255, 255, 255);
            int labelBase = 357;
            // Tier 0 to 2 selects the same titles 357 to 359 that phases 212 to 214 use.
            GameScreen.drawString(labels2[labelBase + GameScreen.resourceLoader.tier], (j - 76) - 1, k - 57, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(labels2[labelBase + GameScreen.resourceLoader.tier], (j - 76) + 1, k - 57, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(labels2[labelBase + GameScreen.resourceLoader.tier], j - 76, (k - 57) - 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.drawString(labels2[labelBase + GameScreen.resourceLoader.tier], j - 76, (k - 57) + 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setColor(146, 97, 86);
            GameScreen.drawString(labels2[labelBase + GameScreen.resourceLoader.tier], j - 76, k - 57, ANCHOR_START, GameScreen.textColor, 0);
            // The clipped message area is drawn only in loader state 5. The title above is drawn
            // in every state.
            if (GameScreen.resourceLoader.state == 5) {
                GameScreen.canvas.setClip(j - 74, k - 37, 153, 100);
                if (phase == 216 && GameScreen.resourceLoader.messageIndex == 0) {
                    if (GameScreen.resourceLoader.tier < 2) {
                        // Tier 0 lists one slot (15) and tier 1 lists three (15 to 17). A slot
                        // kind other than 0, 4 or 11 adds no name, so its line keeps only the
                        // prefix.
                        int j1 = (GameScreen.resourceLoader.tier << 1) + 1;
                        for (int k1 = 0; k1 < j1; k1++) {
                            GameScreen.debugText = GameDataFiles.substringFrom(labels2[288], 0);
                            if (PlayerStats.extraSlots[k1 + 15].kind == 0) {
                                GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText,
                                        GameScreen.armItems[PlayerStats.extraSlots[k1 + 15].itemIndex].name);
                            } else if (PlayerStats.extraSlots[k1 + 15].kind == 4) {
                                GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText,
                                        GameScreen.npcTable[PlayerStats.extraSlots[k1 + 15].itemIndex].name);
                            } else if (PlayerStats.extraSlots[k1 + 15].kind == 11) {
                                GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText,
                                        GameScreen.etcItems[PlayerStats.extraSlots[k1 + 15].itemIndex].name);
                            }
                            GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText, labels2[287]);
                            GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText, labels2[89]);
                            GameScreen.drawString(GameScreen.debugText, j - 74, (k - 17) + k1 * 15,
                                    ANCHOR_START, GameScreen.textColor, 0);
                        }

                    } else {
                        GameScreen.drawPlainText(labels2[364], j - 74, k + 3, ANCHOR_START);
                        GameScreen.debugText = GameDataFiles.substringFrom(labels2[288], 0);
                        GameScreen.debugText = "" + ((int) GameScreen.resourceLoader.data.values[5]);
                        GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText, labels2[287]);
                        GameScreen.debugText = GameDataFiles.concat(GameScreen.debugText, labels2[89]);
                        GameScreen.drawString(GameScreen.debugText, j - 74, k - 17, ANCHOR_START, GameScreen.textColor,
                                0);
                    }
                } else {
                    // Any message index other than the phase-216 zero case is itself the label
                    // number.
                    GameScreen.drawString(labels2[GameScreen.resourceLoader.messageIndex], j - 74, k - 37, ANCHOR_START,
                            GameScreen.textColor, 0);
                }
                // Pairs with the setClip in this same state-5 branch, so the clip is always
                // restored before the method returns.
                GameScreen.restoreClip();
            }
        }
    }

}
