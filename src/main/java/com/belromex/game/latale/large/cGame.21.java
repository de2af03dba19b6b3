package com.belromex.game.latale.large;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {

    /**
     * These start at 0. Every centre-relative position below is computed from them when
     * loadButtonIGM runs, so they must be set first. With the defaults, the first header button
     * would be placed at x = -104, y = -187.
     */
    public static int SCREEN_HEIGHT_HALF = 0;
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_WIDTH_HALF = 0;
    /**
     * Entries are signed bytes that default to 0. Index 2 feeds currentVolumeX in loadButtonIGM.
     */
    static byte[] m_nOption = new byte[64];
    public static int currentVolumeX;
    /**
     * Set by loadButtonIGM to the id-102 entry of the option layout. It stays null until that
     * method has run.
     */
    public static TButton optionVolume;

    // Builds the button layouts for the menu screens.
    void loadButtonIGM() {
        int i;
        int j;
        TScreen newCrystalLayout = new TScreen(6);
        // The first nine entries (ids 0 to 6, 117 and 7) recur with identical positions at the
        // start of the create-character, UIC_LIF, quest, create-city, help and IGM layouts. Moving
        // one means editing every copy. Slot order is not id order: slot 3 holds id 4 and slot 4
        // holds id 3.
        TButton[] buttonIGMPlayCrystal = new TButton[] {
            new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
        };

        TScreen newCreateCharLayout = new TScreen(7);

        TButton[] buttonCreateChar = new TButton[] {
        		new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
                new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
                new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
                new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
                new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
                new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
                new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
                new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
                new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
                
                new TButton(8, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF - 93, 62, 66),
                new TButton(9, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF - 27, 62, 66),
                new TButton(10, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF + 40, 62, 66),
                new TButton(11, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF + 107, 62, 66),
                new TButton(12, SCREEN_WIDTH_HALF - 285, SCREEN_HEIGHT_HALF + 10, 62, 66),
                new TButton(13, SCREEN_WIDTH_HALF - 142, SCREEN_HEIGHT_HALF - 29, 62, 66),
                new TButton(14, SCREEN_WIDTH_HALF - 142, SCREEN_HEIGHT_HALF + 41, 62, 66)
        };

        TScreen newUICLIF = new TScreen(9);
        TButton[] buttonUIC_LIF = new TButton[38];

        buttonUIC_LIF[0] = new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68);
        buttonUIC_LIF[1] = new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68);
        buttonUIC_LIF[2] = new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68);
        buttonUIC_LIF[3] = new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68);
        buttonUIC_LIF[4] = new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68);
        buttonUIC_LIF[5] = new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68);
        buttonUIC_LIF[6] = new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68);
        buttonUIC_LIF[7] = new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83);
        buttonUIC_LIF[8] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        buttonUIC_LIF[9] = new TButton(17, SCREEN_WIDTH_HALF - 247, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUIC_LIF[10] = new TButton(18, SCREEN_WIDTH_HALF - 108, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUIC_LIF[11] = new TButton(19, SCREEN_WIDTH_HALF + 30, SCREEN_HEIGHT_HALF - 109, 116, 33);

        // Fills slots 12 to 35 with a 4-row by 6-column grid using ids 20 to 43, a 76-pixel column
        // step and a 57-pixel row step. For example, i = 1, j = 2 writes slot 20 with id 28 at
        // (half - 114, half - 16). The last cell, slot 35, gets id 43 at (half + 114, half + 98).
        // The slot offset 12 must equal the number of fixed entries before the grid, or the grid
        // overwrites them.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUIC_LIF[i * 6 + j + 12] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 73 + i * 57, 52, 52);
            }
        }

        buttonUIC_LIF[36] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUIC_LIF[37] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newComonShopLayout = new TScreen(54);
        // The five entries with ids 80 to 84 are anchored to the right edge at x = SCREEN_WIDTH -
        // 79, not to the screen centre. Their y values are fixed at 10, 85, 160, 235 and 310, in
        // 75-pixel steps from the top. The same column appears in the skill-info layout.
        TButton[] buttonCommonShop = {
            new TButton(45, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(46, SCREEN_WIDTH_HALF - 54, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63),
            new TButton(80, SCREEN_WIDTH - 47 - 32, 10, 65, 65),
            new TButton(81, SCREEN_WIDTH - 47 - 32, 85, 65, 65),
            new TButton(82, SCREEN_WIDTH - 47 - 32, 160, 65, 65),
            new TButton(83, SCREEN_WIDTH - 47 - 32, 235, 65, 65),
            new TButton(84, SCREEN_WIDTH - 47 - 32, 310, 65, 65)
        };

        TScreen newBuySkillLayout = new TScreen(10);
        // Same five entries, in the same order and positions, as the first five of
        // buttonCommonShop.
        TButton[] buttonBuySkill = {
            new TButton(45, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(46, SCREEN_WIDTH_HALF - 54, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen NewQuestsLayout = new TScreen(11);
        TButton[] btnQuest = new TButton[29];
             
        btnQuest[0] = new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68);
        btnQuest[1] = new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68);
        btnQuest[2] = new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68);
        btnQuest[3] = new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68);
        btnQuest[4] = new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68);
        btnQuest[5] = new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68);
        btnQuest[6] = new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68);
        btnQuest[7] = new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83);
        btnQuest[8] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);

        // A 3-row by 4-column grid written to slots 13 to 24 with ids 47 to 58, 123 pixels between
        // columns and 56 between rows. Cell i = 2, j = 3 is slot 24, id 58, at (half + 131, half +
        // 44).
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 4; j++) {
                btnQuest[i * 4 + j + 13] = new TButton(i * 4 + j + 47, SCREEN_WIDTH_HALF - 238 + j * 123, SCREEN_HEIGHT_HALF - 68 + i * 56, 52, 52);
            }
        }

        // Unlike the rest of this layout, these four use absolute screen coordinates. They do not
        // shift with SCREEN_WIDTH_HALF or SCREEN_HEIGHT_HALF.
        btnQuest[25] = new TButton(85, 130, 131, 112, 31);
        btnQuest[26] = new TButton(86, 269, 133, 112, 31);
        btnQuest[27] = new TButton(87, 410, 129, 136, 36);
        btnQuest[28] = new TButton(88, 576, 130, 112, 32);


        TScreen newSkillUpgradeLayout = new TScreen(12);
        TButton[] buttonSkillUpgrade = new TButton[9];
        buttonSkillUpgrade[0] = new TButton(79, SCREEN_WIDTH_HALF - 268, SCREEN_HEIGHT_HALF + 152, 118, 53);
        buttonSkillUpgrade[1] = new TButton(7, SCREEN_WIDTH_HALF + 160, SCREEN_HEIGHT_HALF + 152, 118, 53);
        buttonSkillUpgrade[2] = new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63);
        buttonSkillUpgrade[3] = new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63);

        TScreen NewSkillInfoLayout = new TScreen(55);
        TButton[] buttonSkillInfo = {
            new TButton(79, SCREEN_WIDTH_HALF - 268, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 160, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63),
            new TButton(80, SCREEN_WIDTH - 47 - 32, 10, 65, 65),
            new TButton(81, SCREEN_WIDTH - 47 - 32, 85, 65, 65),
            new TButton(82, SCREEN_WIDTH - 47 - 32, 160, 65, 65),
            new TButton(83, SCREEN_WIDTH - 47 - 32, 235, 65, 65),
            new TButton(84, SCREEN_WIDTH - 47 - 32, 310, 65, 65)
        };

        TScreen newCreateCity = new TScreen(13);
        TButton[] buttonCreateCity = {
        	new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
            
            new TButton(59, SCREEN_WIDTH_HALF - 282, SCREEN_HEIGHT_HALF - 109, 98, 58),
            new TButton(60, SCREEN_WIDTH_HALF - 157, SCREEN_HEIGHT_HALF - 109, 128, 62),
            new TButton(61, SCREEN_WIDTH_HALF - 6, SCREEN_HEIGHT_HALF - 109, 80, 61),
            new TButton(62, SCREEN_WIDTH_HALF + 92, SCREEN_HEIGHT_HALF - 109, 78, 62),
            new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63),
            new TButton(63, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF - 38, 452, 42),
            new TButton(64, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 6, 452, 42),
            new TButton(65, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 49, 452, 42),
            new TButton(66, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 92, 452, 42),
            new TButton(67, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 136, 452, 42),
        };

        TScreen newIGMOption = new TScreen(14);
        TButton[] buttonIGM_Option = {
        	new TButton(68, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63)
            
        };

        TScreen newIGMHelp = new TScreen(15);
        TButton[] buttonIGM_Help = {
        	new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
            new TButton(69, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(70, SCREEN_WIDTH_HALF - 142, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(71, SCREEN_WIDTH_HALF - 29, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(72, SCREEN_WIDTH_HALF + 86, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(147, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF + 65, 108, 53)
        };

        TScreen NewIGMLayout = new TScreen(16);
        TButton[] buttonIGM = {
            new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
            new TButton(73, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF - 90, 191, 68),
            new TButton(74, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF, 191, 68),
            new TButton(75, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF + 90, 191, 68),
            new TButton(76, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF - 90, 191, 68),
            new TButton(77, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF, 191, 68),
            new TButton(78, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF + 90, 191, 68)
        };

        TScreen newIGMMsn = new TScreen(17);
        TButton[] buttonIGM_Msn = new TButton[28];
             
        buttonIGM_Msn[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Same 6-column grid and ids 20 to 43 as buttonUIC_LIF, but shifted to start at slot 1.
        // Cell (i, j) goes to slot i * 6 + j + 1, so slot 1 holds id 20 and slot 24 holds id 43.
        // Rows start at half - 83.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonIGM_Msn[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 83 + i * 57, 52, 52);
            }
        }
        buttonIGM_Msn[26] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonIGM_Msn[27] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newSkillSys_Lif = new TScreen(18);
        TButton[] buttonSkillSys_Lif = {
            new TButton(45, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen NewNetLayout = new TScreen(21);
        TButton[] buttonNet = {
            new TButton(7, SCREEN_WIDTH_HALF + 213, SCREEN_HEIGHT_HALF + 115, 77, 77),
            new TButton(89, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF - 90, 123, 28),
            new TButton(90, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF - 55, 123, 28),
            new TButton(91, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF - 22, 123, 28),
            new TButton(92, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 10, 165, 29),
            new TButton(93, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 43, 165, 29),
            new TButton(94, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 77, 123, 28),
            new TButton(95, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 110, 123, 28),
            new TButton(105, SCREEN_WIDTH_HALF + 154, SCREEN_HEIGHT_HALF - 42, 63, 63),
            new TButton(106, SCREEN_WIDTH_HALF + 154, SCREEN_HEIGHT_HALF + 39, 63, 63)
        };       

        TScreen newOptionLayout = new TScreen(22);
        TButton[] buttonOption = {
        	new TButton(7, SCREEN_WIDTH_HALF + 206, SCREEN_HEIGHT_HALF + 112, 77, 77),
            new TButton(96, SCREEN_WIDTH_HALF - 25, SCREEN_HEIGHT_HALF - 71, 90, 39),
            new TButton(97, SCREEN_WIDTH_HALF + 68, SCREEN_HEIGHT_HALF - 71, 90, 39),
            new TButton(98, SCREEN_WIDTH_HALF - 24, SCREEN_HEIGHT_HALF - 17, 90, 39),
            new TButton(99, SCREEN_WIDTH_HALF + 68, SCREEN_HEIGHT_HALF - 17, 90, 39),
            new TButton(100, SCREEN_WIDTH_HALF - 24, SCREEN_HEIGHT_HALF + 88, 90, 39),
            new TButton(101, SCREEN_WIDTH_HALF + 68, SCREEN_HEIGHT_HALF + 88, 90, 39),
            new TButton(102, SCREEN_WIDTH_HALF - 88, SCREEN_HEIGHT_HALF + 26, 320, 50)
        };

        // Publishes the eighth entry of buttonOption (id 102) through a static. Reordering or
        // inserting entries in that literal changes which button this field refers to.
        optionVolume = buttonOption[7];
        // Turns option byte 2 into an absolute x position, 35 pixels per step from 408. A stored 0
        // gives 408 and 3 gives 513. Unlike the slider button it goes with, this value is not
        // offset by SCREEN_WIDTH_HALF. m_nOption must be loaded before this call, or the default 0
        // is used. The byte is signed, so a stored value above 127 reads as negative and gives an
        // x left of 408.
        currentVolumeX = m_nOption[2] * 35 + 408;

        TScreen newCredit = new TScreen(23);
        TButton[] buttonCredit = {
            new TButton(103, SCREEN_WIDTH_HALF - 194, SCREEN_HEIGHT_HALF + 62, 109, 50),
            new TButton(104, SCREEN_WIDTH_HALF + 97, SCREEN_HEIGHT_HALF + 62, 109, 50)
        };

        TScreen newUICRule = new TScreen(24);
        // Same two entries and positions as buttonCredit and buttonUICInfo.
        TButton[] buttonUICRule = {
            new TButton(103, SCREEN_WIDTH_HALF - 194, SCREEN_HEIGHT_HALF + 62, 109, 50),
            new TButton(104, SCREEN_WIDTH_HALF + 97, SCREEN_HEIGHT_HALF + 62, 109, 50)
        };

        TScreen newInputText = new TScreen(25);
        TButton[] buttonInputText = {
            new TButton(7, SCREEN_WIDTH_HALF + 213, SCREEN_HEIGHT_HALF + 115, 77, 77)
        };

        TScreen newUICInfo = new TScreen(26);
        TButton[] buttonUICInfo = {
            new TButton(103, SCREEN_WIDTH_HALF - 194, SCREEN_HEIGHT_HALF + 62, 109, 50),
            new TButton(104, SCREEN_WIDTH_HALF + 97, SCREEN_HEIGHT_HALF + 62, 109, 50)
        };

        TScreen newMsgText = new TScreen(27);
        // Absolute position (370, 271), independent of the screen-size fields.
        TButton[] buttonMsgText = {
            new TButton(103, 370, 271, 109, 50)
        };

        TScreen newSelectMap = new TScreen(28);
        // Two columns of four: ids 107 to 110 at half - 134 and ids 111 to 114 at half + 21. The
        // row offsets -123, -61, 0 and +64 are not evenly spaced, so the rows cannot become a
        // single loop step without moving buttons.
        TButton[] buttonSelectMap = {
            new TButton(107, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF - 123, 58, 58),
            new TButton(108, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF - 61, 58, 58),
            new TButton(109, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF, 58, 58),
            new TButton(110, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF + 64, 58, 58),
            new TButton(111, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF - 123, 58, 58),
            new TButton(112, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF - 61, 58, 58),
            new TButton(113, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF, 58, 58),
            new TButton(114, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF + 64, 58, 58),
            new TButton(103, SCREEN_WIDTH_HALF + 234, SCREEN_HEIGHT_HALF + 66, 80, 80)
        };

        TScreen newUICSkill = new TScreen(52);
        TButton[] buttonUICSkill = new TButton[27];
        
        buttonUICSkill[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Grid into slots 1 to 24, with rows starting at half - 100. The bottom row (i = 3) sits
        // at half + 71. The entries at slots 25 and 26 follow directly after the last cell.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICSkill[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 100 + i * 57, 52, 52);
            }
        }
        buttonUICSkill[25] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICSkill[26] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICLif = new TScreen(33);
        TButton[] buttonUICLif = new TButton[30];
        
        buttonUICLif[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        buttonUICLif[1] = new TButton(17, SCREEN_WIDTH_HALF - 247, SCREEN_HEIGHT_HALF - 114, 116, 33);
        buttonUICLif[2] = new TButton(18, SCREEN_WIDTH_HALF - 108, SCREEN_HEIGHT_HALF - 114, 116, 33);
        buttonUICLif[3] = new TButton(19, SCREEN_WIDTH_HALF + 30, SCREEN_HEIGHT_HALF - 114, 116, 33);

        // Grid into slots 4 to 27, after the three entries with ids 17 to 19. Rows start at half -
        // 76, which is 38 pixels from the half - 114 used by those three.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICLif[i * 6 + j + 4] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 76 + i * 57, 52, 52);
            }
        }
        buttonUICLif[28] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICLif[29] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICStatus = new TScreen(34);
        TButton[] buttonUICStatus = new TButton[5];
        buttonUICStatus[0] = new TButton(45, SCREEN_WIDTH_HALF - 240, SCREEN_HEIGHT_HALF + 146, 118, 53);
        buttonUICStatus[1] = new TButton(7, SCREEN_WIDTH_HALF + 137, SCREEN_HEIGHT_HALF + 146, 118, 53);
        buttonUICStatus[3] = new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63);
        buttonUICStatus[4] = new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63);

        TScreen newUicCStatus = new TScreen(35);
        TButton[] buttonUICCStatus = {
            new TButton(103, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF + 10, 118, 53)
        };

        TScreen newUICQuest = new TScreen(51);
        TButton[] buttonUICQuest = new TButton[27];
        
        buttonUICQuest[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Identical in slots, ids and positions to the buttonUICSkill grid. A change to one is not
        // reflected in the other.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICQuest[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 100 + i * 57, 52, 52);
            }
        }
        buttonUICQuest[25] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICQuest[26] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICSysLif = new TScreen(36);
        TButton[] buttonUICSysLif = new TButton[30];
        
        buttonUICSysLif[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // The same three entries as in buttonUICLif, but at half - 109 instead of half - 114.
        buttonUICSysLif[1] = new TButton(17, SCREEN_WIDTH_HALF - 247, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUICSysLif[2] = new TButton(18, SCREEN_WIDTH_HALF - 108, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUICSysLif[3] = new TButton(19, SCREEN_WIDTH_HALF + 30, SCREEN_HEIGHT_HALF - 109, 116, 33);
        // Grid rows start at half - 100, only 9 pixels from the half - 109 of the three entries
        // above. In buttonUICLif that gap is 38.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICSysLif[i * 6 + j + 4] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 100 + i * 57, 52, 52);
            }
        }
        buttonUICSysLif[28] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICSysLif[29] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICSysNet = new TScreen(37);
        TButton[] buttonUICSysNet = {
            new TButton(45, SCREEN_WIDTH_HALF - 240, SCREEN_HEIGHT_HALF + 146, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 137, SCREEN_HEIGHT_HALF + 146, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen newUICMulCStatus = new TScreen(38);
        TButton[] buttonUICMulCStatus = {
            new TButton(103, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF + 10, 118, 53)
        };

        TScreen newUICMulOption = new TScreen(40);
        TButton[] buttonUICMulOption = {
            new TButton(130, SCREEN_WIDTH_HALF - 220, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 121, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(132, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(131, SCREEN_WIDTH_HALF + 164, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(140, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen newUICMulConfirm = new TScreen(41);
        TButton[] buttonUICMulConfirm = {
            new TButton(103, SCREEN_WIDTH_HALF + 59, SCREEN_HEIGHT_HALF + 22, 118, 53)
        };

        TScreen newUICMulOptoinOk = new TScreen(42);
        // Matches buttonUICMulOption entry for entry. Edits to one layout have to be repeated in
        // the other.
        TButton[] buttonUICMulOptoinOk = {
            new TButton(130, SCREEN_WIDTH_HALF - 220, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 121, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(132, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(131, SCREEN_WIDTH_HALF + 164, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(140, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen newUICMulOptionKeyUse = new TScreen(43);
        TButton[] buttonUICMulOptionKeyUse = {
            new TButton(103, SCREEN_WIDTH_HALF + 143, SCREEN_HEIGHT_HALF + 150, 80, 50)
        };

        TScreen newUICMulSendMsn = new TScreen(44);
        TButton[] buttonUICMulSendMsn = {
        	new TButton(141, SCREEN_WIDTH_HALF - 41, SCREEN_HEIGHT_HALF - 53, 52, 52),
            new TButton(142, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 27, 70, 44),
            new TButton(143, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 72, 72)
        };

        TScreen newUICMulSendVerify = new TScreen(45);
        TButton[] buttonUICMulSendVerify = {
            new TButton(143, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 52, 52)
        };

        TScreen newUICMulAccptMsn = new TScreen(47);
        TButton[] buttonUICMulAccptMsn = {
            new TButton(144, SCREEN_WIDTH_HALF - 116, SCREEN_HEIGHT_HALF - 47, 52, 52),
            new TButton(145, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 24, 70, 44),
            new TButton(146, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 72, 72)
        };

        TScreen newUICMulAccptVerify = new TScreen(48);
        TButton[] buttonUICMulAccptVerify = {
            new TButton(146, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 72, 72)
        };

        TScreen newUICQuestMul = new TScreen(53);
        TButton[] buttonUICQuestMul = new TButton[27];
        
        buttonUICQuestMul[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Rows start at half - 73, as in buttonUIC_LIF, rather than the half - 100 used by
        // buttonUICSkill and buttonUICQuest.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICQuestMul[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 73 + i * 57, 52, 52);
            }
        }
        buttonUICQuestMul[25] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICQuestMul[26] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen NewDelCharLayout = new TScreen(64);
        TButton[] buttonDeleteChar = {
            new TButton(103, SCREEN_WIDTH_HALF - 195, SCREEN_HEIGHT_HALF + 149, 107, 51),
            new TButton(104, SCREEN_WIDTH_HALF + 92, SCREEN_HEIGHT_HALF + 149, 107, 51)
        };

        TScreen NewTopLayout = new TScreen(65);
        // Same two entries and positions as buttonDeleteChar.
        TButton[] buttonTop = {
            new TButton(103, SCREEN_WIDTH_HALF - 195, SCREEN_HEIGHT_HALF + 149, 107, 51),
            new TButton(104, SCREEN_WIDTH_HALF + 92, SCREEN_HEIGHT_HALF + 149, 107, 51)
        };

        TScreen newUICTopResult = new TScreen(66);
        TButton[] buttonUICTopResult = {
            new TButton(104, SCREEN_WIDTH_HALF + 271, SCREEN_HEIGHT_HALF + 117, 77, 77)
        };

    }
}
