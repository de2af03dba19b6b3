/*
 * Holds the game's shared screen state in static fields, with small drawing helpers that every
 * screen uses. initButtonLayouts builds, for each numbered Screen, a list of Actor rectangles.
 * Most of these are offsets from centerX and centerY, so those values and screenWidth must be set
 * before it runs. switchState records the outgoing state and, for states 6 and 7, asks GameEngine
 * for a screen. The draw helpers all go through the shared painter and the fonts table.
 * drawTooltip combines them, choosing its frame and text layout by comparing the text by identity
 * against entries of battleMenu.labels.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
    /**
     * Indexed directly by number; drawTooltip reads slot 60, so this array must hold at least 61
     * entries before a tooltip is drawn.
     */
    public static SpriteAnimator[] sprites;
    public static int startScreen;
    /**
     * Set by resetView so that a 734-pixel-wide strip sits horizontally centred on the screen.
     */
    public static int hudX;
    public static int hudY;
    public static int screenWidth;
    /**
     * Indexed as [row][column] of 16-pixel cells; setTileFlags turns pixel coordinates into cell
     * indices by shifting right by 4.
     */
    static short[][] tileMap;
    static int storedValue;
    static int storedIndex;
    public static int screenHeight;
    /**
     * Origin for almost every position in initButtonLayouts; it must be set before that method
     * runs, or the layouts are offset from 0.
     */
    public static int centerX;
    static BattleMenu battleMenu;
    static String wrappedText;
    public static int centerY;
    public static Actor barActor;
    /**
     * Derived from options[2] in initButtonLayouts, so it holds the value from the last time the
     * layouts were built.
     */
    public static int barMarkerX;
    static Item2[] items;
    public static BitmapPainter painter;
    /**
     * Holds the state in effect just before the latest switchState call; two calls with the same
     * state make it equal to gameState.
     */
    public static int previousState;
    public static int gameState;
    public static int pendingValue;
    /**
     * Entry 2 feeds barMarkerX; because the entries are bytes, each one ranges from -128 to 127.
     */
    static byte[] options = new byte[64];
    static short[] shortValues = new short[3];
    /**
     * cursor[0] is the first index and cursor[1] the second index into Inventory.slots when
     * drawTooltip shows an item.
     */
    static int[] cursor = new int[2];
    public static int defaultFont = 0;
    public static int labelFont = 1;
    /**
     * Must equal fonts.length, because drawLabel clamps font indices to fontCount - 1 before
     * indexing fonts.
     */
    public static int fontCount = 2;
    public static BitmapFont[] fonts = new BitmapFont[2];

    /**
     * Each Actor receives a number followed by a position and a size. centerX, centerY,
     * screenWidth and options[2] are read here, so they must already hold their final values.
     */
    private static void initButtonLayouts() {
        new Screen(6);
        // The first nine actors, numbers 0–6, 117 and 7, repeat unchanged on screens 6, 7, 9, 11,
        // 13, 15 and 16, so moving one means editing every copy. Number 4 comes before number 3 in
        // the array order, so array index and number differ from index 3 on.
        Actor[] actors = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77) };


        new Screen(7);
        // Adds numbers 8–14 in two columns at centerX - 212 and centerX - 142, with a step of
        // about 67 pixels, and number 12 placed out to the left at centerX - 285.
        Actor[] actors1 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(8, centerX - 212, centerY - 93, 62, 66),
                new Actor(9, centerX - 212, centerY - 27, 62, 66),
                new Actor(10, centerX - 212, centerY + 40, 62, 66),
                new Actor(11, centerX - 212, centerY + 107, 62, 66),
                new Actor(12, centerX - 285, centerY + 10, 62, 66),
                new Actor(13, centerX - 142, centerY - 29, 62, 66),
                new Actor(14, centerX - 142, centerY + 41, 62, 66) };


        new Screen(9);
        // The 38 slots are laid out as follows: 0–8 hold the shared header, 9–11 hold three
        // 116-wide tabs (numbers 17–19) spaced 139 pixels apart, 12–35 hold the grid, and 36–37
        // hold numbers 140 and 141.
        Actor[] actors2 = new Actor[38];
        actors2[0] = new Actor(0, centerX - 104, centerY - 187, 66, 68);
        actors2[1] = new Actor(1, centerX - 32, centerY - 221, 66, 68);
        actors2[2] = new Actor(2, centerX + 44, centerY - 187, 66, 68);
        actors2[3] = new Actor(4, centerX + 118, centerY - 217, 66, 68);
        actors2[4] = new Actor(3, centerX + 189, centerY - 187, 66, 68);
        actors2[5] = new Actor(5, centerX + 265, centerY - 218, 66, 68);
        actors2[6] = new Actor(6, centerX + 300, centerY - 131, 66, 68);
        actors2[7] = new Actor(117, centerX - 407, centerY - 149, 95, 83);
        actors2[8] = new Actor(7, centerX + 289, centerY + 165, 77, 77);
        actors2[9] = new Actor(17, centerX - 247, centerY - 109, 116, 33);
        actors2[10] = new Actor(18, centerX - 108, centerY - 109, 116, 33);
        actors2[11] = new Actor(19, centerX + 30, centerY - 109, 116, 33);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // The index and the number both come from row * 6 + col, offset by 12 and 20. For
                // example, row 1, col 2 gives index 20, number 28, x = centerX - 114 and y =
                // centerY - 16. The 76 by 57 pitch leaves 24-pixel and 5-pixel gaps between the
                // 52-pixel cells.
                actors2[row * 6 + col + 12] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 73) + row * 57, 52, 52);
            }
        }

        actors2[36] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors2[37] = new Actor(141, centerX + 184, centerY + 39, 63, 63);

        new Screen(54);
        // Screens 54 and 55 add a column of numbers 80–84 at screenWidth - 79, which puts their
        // 65-pixel width 14 pixels in from the right edge, stepping down 75 pixels from y = 10.
        Actor[] actors3 = { new Actor(45, centerX - 245, centerY + 152, 118, 53),
                new Actor(46, centerX - 54, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX - 360, centerY - 44, 63, 63),
                new Actor(141, centerX - 360, centerY + 40, 63, 63),
                new Actor(80, screenWidth - 47 - 32, 10, 65, 65),
                new Actor(81, screenWidth - 47 - 32, 85, 65, 65),
                new Actor(82, screenWidth - 47 - 32, 160, 65, 65),
                new Actor(83, screenWidth - 47 - 32, 235, 65, 65),
                new Actor(84, screenWidth - 47 - 32, 310, 65, 65) };


        new Screen(10);
        Actor[] actors4 = { new Actor(45, centerX - 245, centerY + 152, 118, 53),
                new Actor(46, centerX - 54, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX - 360, centerY - 44, 63, 63),
                new Actor(141, centerX - 360, centerY + 40, 63, 63) };


        new Screen(11);
        Actor[] actors5 = new Actor[29];
        actors5[0] = new Actor(0, centerX - 104, centerY - 187, 66, 68);
        actors5[1] = new Actor(1, centerX - 32, centerY - 221, 66, 68);
        actors5[2] = new Actor(2, centerX + 44, centerY - 187, 66, 68);
        actors5[3] = new Actor(4, centerX + 118, centerY - 217, 66, 68);
        actors5[4] = new Actor(3, centerX + 189, centerY - 187, 66, 68);
        actors5[5] = new Actor(5, centerX + 265, centerY - 218, 66, 68);
        actors5[6] = new Actor(6, centerX + 300, centerY - 131, 66, 68);
        actors5[7] = new Actor(117, centerX - 407, centerY - 149, 95, 83);
        actors5[8] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 3; ++row) {
            for(int col = 0; col < 4; ++col) {
                // This grid has 3 rows by 4 columns at a 123 by 56 pitch and fills indices 13–24
                // with numbers 47–58. For example, row 2, col 3 gives index 24, number 58, x =
                // centerX + 131 and y = centerY + 44.
                actors5[row * 4 + col + 13] = new Actor(row * 4 + col + 47, (centerX - 238) + col * 123, (centerY - 68) + row * 56, 52, 52);
            }
        }

        // These four use absolute coordinates, so unlike the rest of this screen they do not move
        // with centerX or centerY.
        actors5[25] = new Actor(85, 130, 131, 112, 31);
        actors5[26] = new Actor(86, 269, 133, 112, 31);
        actors5[27] = new Actor(87, 410, 129, 136, 36);
        actors5[28] = new Actor(88, 576, 130, 112, 32);
        new Screen(12);
        Actor[] actors6 = new Actor[9];
        actors6[0] = new Actor(79, centerX - 268, centerY + 152, 118, 53);
        actors6[1] = new Actor(7, centerX + 160, centerY + 152, 118, 53);
        actors6[2] = new Actor(140, centerX - 360, centerY - 44, 63, 63);
        actors6[3] = new Actor(141, centerX - 360, centerY + 40, 63, 63);

        new Screen(55);
        Actor[] actors7 = { new Actor(79, centerX - 268, centerY + 152, 118, 53),
                new Actor(7, centerX + 160, centerY + 152, 118, 53),
                new Actor(140, centerX - 360, centerY - 44, 63, 63),
                new Actor(141, centerX - 360, centerY + 40, 63, 63),
                new Actor(80, screenWidth - 47 - 32, 10, 65, 65),
                new Actor(81, screenWidth - 47 - 32, 85, 65, 65),
                new Actor(82, screenWidth - 47 - 32, 160, 65, 65),
                new Actor(83, screenWidth - 47 - 32, 235, 65, 65),
                new Actor(84, screenWidth - 47 - 32, 310, 65, 65) };


        new Screen(13);
        // Tabs 59–62 sit on one line at centerY - 109. Numbers 63–67 are 452-wide rows stepping
        // down about 43 pixels from centerY - 38.
        Actor[] actors8 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(59, centerX - 282, centerY - 109, 98, 58),
                new Actor(60, centerX - 157, centerY - 109, 128, 62),
                new Actor(61, centerX - 6, centerY - 109, 80, 61),
                new Actor(62, centerX + 92, centerY - 109, 78, 62),
                new Actor(140, centerX + 184, centerY - 42, 63, 63),
                new Actor(141, centerX + 184, centerY + 39, 63, 63),
                new Actor(63, centerX - 287, centerY - 38, 452, 42),
                new Actor(64, centerX - 287, centerY + 6, 452, 42),
                new Actor(65, centerX - 287, centerY + 49, 452, 42),
                new Actor(66, centerX - 287, centerY + 92, 452, 42),
                new Actor(67, centerX - 287, centerY + 136, 452, 42) };


        new Screen(14);
        Actor[] actors9 = { new Actor(68, centerX - 245, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX + 320, centerY - 44, 63, 63),
                new Actor(141, centerX + 320, centerY + 40, 63, 63) };


        new Screen(15);
        // Numbers 69–72 form one row of 74-pixel squares spaced 115 pixels apart, with number 147
        // beside them.
        Actor[] actors10 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(69, centerX - 257, centerY + 43, 74, 74),
                new Actor(70, centerX - 142, centerY + 43, 74, 74),
                new Actor(71, centerX - 29, centerY + 43, 74, 74),
                new Actor(72, centerX + 86, centerY + 43, 74, 74),
                new Actor(147, centerX + 180, centerY + 65, 108, 53) };


        new Screen(16);
        // Two columns of three 191-wide entries, 327 pixels apart horizontally and 90 pixels apart
        // vertically.
        Actor[] actors11 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(73, centerX - 257, centerY - 90, 191, 68),
                new Actor(74, centerX - 257, centerY, 191, 68),
                new Actor(75, centerX - 257, centerY + 90, 191, 68),
                new Actor(76, centerX + 70, centerY - 90, 191, 68),
                new Actor(77, centerX + 70, centerY, 191, 68),
                new Actor(78, centerX + 70, centerY + 90, 191, 68) };


        new Screen(17);
        Actor[] actors12 = new Actor[28];
        actors12[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // Same 4 by 6 grid and numbers 20–43 as screen 9, but stored from index 1 and
                // starting 10 pixels higher, at centerY - 83.
                actors12[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 83) + row * 57, 52, 52);
            }
        }

        actors12[26] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors12[27] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(18);
        Actor[] actors13 = { new Actor(45, centerX - 245, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX + 320, centerY - 44, 63, 63),
                new Actor(141, centerX + 320, centerY + 40, 63, 63) };


        new Screen(21);
        // Numbers 89–95 stack at roughly 33-pixel steps from centerY - 90; numbers 92 and 93 are
        // wider (165) than the others (123).
        Actor[] actors14 = { new Actor(7, centerX + 213, centerY + 115, 77, 77),
                new Actor(89, centerX - 96, centerY - 90, 123, 28),
                new Actor(90, centerX - 96, centerY - 55, 123, 28),
                new Actor(91, centerX - 96, centerY - 22, 123, 28),
                new Actor(92, centerX - 96, centerY + 10, 165, 29),
                new Actor(93, centerX - 96, centerY + 43, 165, 29),
                new Actor(94, centerX - 96, centerY + 77, 123, 28),
                new Actor(95, centerX - 96, centerY + 110, 123, 28),
                new Actor(105, centerX + 154, centerY - 42, 63, 63),
                new Actor(106, centerX + 154, centerY + 39, 63, 63) };


        new Screen(22);
        Actor[] actors15 = { new Actor(7, centerX + 206, centerY + 112, 77, 77),
                new Actor(96, centerX - 25, centerY - 71, 90, 39),
                new Actor(97, centerX + 68, centerY - 71, 90, 39),
                new Actor(98, centerX - 24, centerY - 17, 90, 39),
                new Actor(99, centerX + 68, centerY - 17, 90, 39),
                new Actor(100, centerX - 24, centerY + 88, 90, 39),
                new Actor(101, centerX + 68, centerY + 88, 90, 39),
                new Actor(102, centerX - 88, centerY + 26, 320, 50) };

        // Keeps the 320-wide actor numbered 102 (index 7 of this screen) in a shared field, so
        // other code can reach it after this method returns.
        barActor = actors15[7];
        // Uses a 35-pixel step per unit of options[2]; for example, options[2] = 3 gives 408 + 105
        // = 513.
        barMarkerX = 408 + options[2] * 35;
        new Screen(23);
        // Screens 23, 24 and 26 share this pair, numbers 103 and 104, placed 291 pixels apart on
        // the same line.
        Actor[] actors16 = { new Actor(103, centerX - 194, centerY + 62, 109, 50),
                new Actor(104, centerX + 97, centerY + 62, 109, 50) };


        new Screen(24);
        Actor[] actors17 = { new Actor(103, centerX - 194, centerY + 62, 109, 50),
                new Actor(104, centerX + 97, centerY + 62, 109, 50) };


        new Screen(25);
        Actor[] actors18 = new Actor[]{ new Actor(7, centerX + 213, centerY + 115, 77, 77) };

        new Screen(26);
        Actor[] actors19 = { new Actor(103, centerX - 194, centerY + 62, 109, 50),
                new Actor(104, centerX + 97, centerY + 62, 109, 50) };


        new Screen(27);
        // Absolute position, so it does not follow the screen centre.
        Actor[] actors20 = new Actor[] { new Actor(103, 370, 271, 109, 50) };
        new Screen(28);
        Actor[] actors21 = { new Actor(107, centerX - 134, centerY - 123, 58, 58),
                new Actor(108, centerX - 134, centerY - 61, 58, 58),
                new Actor(109, centerX - 134, centerY, 58, 58),
                new Actor(110, centerX - 134, centerY + 64, 58, 58),
                new Actor(111, centerX + 21, centerY - 123, 58, 58),
                new Actor(112, centerX + 21, centerY - 61, 58, 58),
                new Actor(113, centerX + 21, centerY, 58, 58),
                new Actor(114, centerX + 21, centerY + 64, 58, 58),
                new Actor(103, centerX + 234, centerY + 66, 80, 80) };


        new Screen(52);
        Actor[] actors22 = new Actor[27];
        actors22[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // Screens 52 and 51 use the same grid, indexed from 1 and starting at centerY -
                // 100.
                actors22[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 100) + row * 57, 52, 52);
            }
        }

        actors22[25] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors22[26] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(33);
        Actor[] actors23 = new Actor[30];
        actors23[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);
        // Tabs sit 5 pixels higher here than on screen 9 (centerY - 114), and the grid below
        // starts at centerY - 76.
        actors23[1] = new Actor(17, centerX - 247, centerY - 114, 116, 33);
        actors23[2] = new Actor(18, centerX - 108, centerY - 114, 116, 33);
        actors23[3] = new Actor(19, centerX + 30, centerY - 114, 116, 33);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                actors23[row * 6 + col + 4] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 76) + row * 57, 52, 52);
            }
        }

        actors23[28] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors23[29] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(34);
        Actor[] actors24 = new Actor[5];
        actors24[0] = new Actor(45, centerX - 240, centerY + 146, 118, 53);
        actors24[1] = new Actor(7, centerX + 137, centerY + 146, 118, 53);
        actors24[3] = new Actor(140, centerX + 320, centerY - 44, 63, 63);
        actors24[4] = new Actor(141, centerX + 320, centerY + 40, 63, 63);
        new Screen(35);
        Actor[] actors25 = new Actor[1];
        actors25[0] = new Actor(103, centerX + 70, centerY + 10, 118, 53);
        new Screen(51);
        Actor[] actors26 = new Actor[27];
        actors26[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                actors26[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 100) + row * 57, 52, 52);
            }
        }

        actors26[25] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors26[26] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(36);
        Actor[] actors27 = new Actor[30];
        actors27[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);
        actors27[1] = new Actor(17, centerX - 247, centerY - 109, 116, 33);
        actors27[2] = new Actor(18, centerX - 108, centerY - 109, 116, 33);
        actors27[3] = new Actor(19, centerX + 30, centerY - 109, 116, 33);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // This grid starts at centerY - 100 while its tabs stay at centerY - 109, so the
                // first grid row sits 9 pixels below the tab line.
                actors27[row * 6 + col + 4] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 100) + row * 57, 52, 52);
            }
        }

        actors27[28] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors27[29] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(37);
        Actor[] actors28 = { new Actor(45, centerX - 240, centerY + 146, 118, 53),
                new Actor(7, centerX + 137, centerY + 146, 118, 53),
                new Actor(140, centerX + 320, centerY - 44, 63, 63),
                new Actor(141, centerX + 320, centerY + 40, 63, 63) };
        new Screen(38);
        Actor[] actors29 = new Actor[]{ new Actor(103, centerX + 70, centerY + 10, 118, 53) };
        new Screen(40);
        // Screens 40 and 42 build identical lists.
        Actor[] actors30 = { new Actor(130, centerX - 220, centerY + 142, 118, 53),
                new Actor(7, centerX + 121, centerY + 142, 118, 53),
                new Actor(132, centerX, centerY - 111, 52, 46),
                new Actor(131, centerX + 164, centerY - 111, 52, 46),
                new Actor(140, centerX + 243, centerY - 44, 63, 63),
                new Actor(141, centerX + 243, centerY + 40, 63, 63) };


        new Screen(41);
        Actor[] actors31 = new Actor[]{ new Actor(103, centerX + 59, centerY + 22, 118, 53) };


        new Screen(42);
        Actor[] actors32 = { new Actor(130, centerX - 220, centerY + 142, 118, 53),
                new Actor(7, centerX + 121, centerY + 142, 118, 53),
                new Actor(132, centerX, centerY - 111, 52, 46),
                new Actor(131, centerX + 164, centerY - 111, 52, 46),
                new Actor(140, centerX + 243, centerY - 44, 63, 63),
                new Actor(141, centerX + 243, centerY + 40, 63, 63) };


        new Screen(43);
        Actor[] actors33 = new Actor[]{ new Actor(103, centerX + 143, centerY + 150, 80, 50) };


        new Screen(44);
        // Screens 44 and 47 each pair a small square with two buttons stacked on the right at
        // centerX + 187. Screens 45 and 48 keep only the lowest button of that pair.
        Actor[] actors34 = { new Actor(141, centerX - 41, centerY - 53, 52, 52),
                new Actor(142, centerX + 187, centerY + 27, 70, 44),
                new Actor(143, centerX + 187, centerY + 100, 72, 72) };


        new Screen(45);
        Actor[] actors35 = new Actor[]{ new Actor(143, centerX + 187, centerY + 100, 52, 52) };


        new Screen(47);
        Actor[] actors36 = { new Actor(144, centerX - 116, centerY - 47, 52, 52),
                new Actor(145, centerX + 187, centerY + 24, 70, 44),
                new Actor(146, centerX + 187, centerY + 100, 72, 72) };


        new Screen(48);
        Actor[] actors37 = new Actor[]{ new Actor(146, centerX + 187, centerY + 100, 72, 72) };


        new Screen(53);
        Actor[] actors38 = new Actor[27];
        actors38[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // Same grid origin as screen 9 (centerY - 73), but stored from index 1.
                actors38[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 73) + row * 57, 52, 52);
            }
        }

        actors38[25] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors38[26] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(64);
        // Screens 64 and 65 share this 107 by 51 pair; screen 66 keeps only number 104, as a
        // 77-pixel square.
        Actor[] actors39 = { new Actor(103, centerX - 195, centerY + 149, 107, 51),
                new Actor(104, centerX + 92, centerY + 149, 107, 51) };


        new Screen(65);
        Actor[] actors40 = { new Actor(103, centerX - 195, centerY + 149, 107, 51),
                new Actor(104, centerX + 92, centerY + 149, 107, 51) };


        new Screen(66);
        Actor[] actors41 = new Actor[] { new Actor(104, centerX + 271, centerY + 117, 77, 77) };

    }

    // Aligns a value to the 16-pixel grid, offset by 2 inward from the cell edge.
    static int snapToGrid(int value, boolean negative) {
        // Masking with 65520 (0xFFF0) clears the low 4 bits. For example, value 37 gives 32 - 2 =
        // 30 when negative is true, and (53 & 0xFFF0) + 2 = 50 when it is false. The mask also
        // clears every bit above bit 15, so only inputs from 0 to 65535 keep their magnitude.
        int result = negative ? (value & 65520) - 2 : (value + 16 & 65520) + 2;
        return result;
    }

    static void resetView() {
        startScreen = 0;
        // Centres the 734-pixel strip; for example, screenWidth 854 gives (854 - 734) >> 1 = 60. A
        // screen narrower than 734 gives a negative x.
        hudX = screenWidth - 734 >> 1;
        // Places the strip's top 80 pixels above the bottom edge.
        hudY = screenHeight - 80;
        // Runs only after hudX and hudY are updated, so HudLayout sees the new origin.
        HudLayout.reset();
    }

    static void switchState(int state) {
        String message = "INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + gameState + "\"";
        DebugLog.pause();
        // The old state must be saved before gameState is overwritten, or previousState would hold
        // the new value.
        previousState = gameState;
        gameState = state;
        // Zeroed on every switch, whatever the new state is.
        CanvasView.screenWidth = 0;
        // Only states 6 and 7 trigger a GameEngine screen change; every other state only updates
        // the fields above.
        if(state == 6) {
            GameEngine.switchScreen(1);
        } else if(state == 7) {
            GameEngine.switchScreen(3);
        }

    }

    static final void drawSprite(int x, int y) {
        // Passes the shared painter through, so painter must be set before this is called.
        DataFileManager.fillScreen(painter, x, y);
    }

    // Replaces the low bits of a 16x16 tile's entry, keeping its top two flag bits.
    static void setTileFlags(int x, int y, int flags) {
        // The mask 0xc0 keeps only bits 6 and 7 of the entry; every other bit, including bits 8
        // and up of the short, becomes zero. For example, pixel (37, 70) addresses tileMap[4][2].
        tileMap[y >> 4][x >> 4] &= 0xc0;
        // Bits are ORed in, so a flags value with bit 6 or 7 set adds to the kept bits rather than
        // clearing them.
        tileMap[y >> 4][x >> 4] |= flags;
    }

    static final void drawFrame(int x, int y, int width, int height, int mode) {
        // The colour is fixed at 0, 0, 0 and only the mode varies; drawTooltip makes the same call
        // directly with mode 2.
        DataFileManager.drawAlphaPartEx(painter, x, y, width, height, 0, 0, 0, mode);
    }

    public static void drawLabel(BitmapPainter graphics, String text, int length, int x, int y, int anchor, int font, int style) {
        // Clamps into 0 to fontCount - 1 for the style lookup; for example, font 5 with fontCount
        // 2 uses fonts[1], and -1 uses fonts[0].
        int fontIndex = font < 0 ? 0 : (font < fontCount ? font : fontCount - 1);
        fonts[fontIndex].setStyle(style);
        // drawString receives the font argument as passed, together with offset 0 and the given
        // length.
        drawString(graphics, text, 0, length, x, y, anchor, font);
    }

    static final void drawIcon(Texture image, int x, int y, int anchor) {
        // Always draws at twice the texture's size, using the shared painter.
        painter.drawImageScaled(image, x, y, anchor, 2.0F);
    }

    static final void drawText(String text, int x) {
        // x becomes wrapText's second argument, which drawTooltip fills with 270.
        wrapText(text, x, defaultFont);
    }

    // Labels are compared by identity against the shared label table.
    static void drawTooltip(String text, int x, int y) {
        // Every piece of the frame is placed relative to this line, 16 pixels above y.
        int top = y - 16;
        if(text != battleMenu.labels[128]) {
            // This branch ignores x and y and centres sprite 60 on the screen.
            sprites[60].draw(painter, centerX, centerY);
        } else {
            // Draws a 160 by 35 box horizontally centred on x, ending one pixel above top.
            DataFileManager.drawAlphaPartEx(painter, x - 80, top - 34, 160, 35, 0, 0, 0, 2);
            painter.setRgb(255, 255, 255);
            int left = x - 78;
            // Draws a one-pixel white outline 2 pixels inside the box. For example, with y = 200,
            // top is 184, the box spans rows 150 to 184, the horizontal lines sit at rows 152 and
            // 182, and the sides run at x - 78 and x + 77.
            painter.fillRect(left, top - 32, 156, 1);
            painter.fillRect(left, top - 2, 156, 1);
            int frameTop = top - 32;
            painter.fillRect(left, frameTop, 1, 31);
            painter.fillRect(x + 77, frameTop, 1, 31);
        }

        // A string that is equal to labels[233] but is a different object takes the else branch
        // instead.
        if(text == battleMenu.labels[233]) {
            int slotX = cursor[0];
            int slotY = cursor[1];
            // Follows cursor into Inventory.slots, then takes that slot's itemIndex into items;
            // both lookups must be in range.
            int itemIndex = Inventory.slots[slotX][slotY].itemIndex;
            // The first line sits 4 pixels below the frame's top line; the second line follows 13
            // pixels lower.
            int lineY = top - 28;
            String itemName = items[itemIndex].name;
            // A missing name skips only its own line; the text line is still drawn below.
            if(itemName != null) {
                drawLabel(painter, itemName, itemName.length(), x, lineY, 1, labelFont, 2);
            }

            lineY += 13;
            if(text != null) {
                drawLabel(painter, text, text.length(), x, lineY, 1, labelFont, 2);
            }
        } else {
            // Stores the text in the shared field before wrapping, then draws whatever that field
            // holds once wrapText returns, starting at x and top.
            wrappedText = text;
            wrapText(text, 270, labelFont);
            wrapped(painter, wrappedText, x, top, 26, 1, labelFont, 0);
        }
    }
}
