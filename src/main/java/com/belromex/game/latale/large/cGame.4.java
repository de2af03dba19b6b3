package com.belromex.game.latale.large;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID,
        INet, IAnimationID {
    public static int s_stateCurrent;
    public static int s_stateLast;
    public static int s_stateNext;
    public static boolean s_stateExitCurrent;
    public static boolean s_skillKeyIsEffect = true;
    public static boolean gameLogoLoadHasDone = false;
    public static int s_loadingCurrentStep;
    public static int LOADING_BAR_OFFSET_X;
    public static int LOADING_BAR_OFFSET_Y;
    public static boolean isPublicPal0 = false;
    static byte[] m_nOption = new byte[64];
    static int m_nCountMsg;
    static String m_pStr;
    static String m_pStrMsg;
    static String m_pStrTemp;
    public static String[] s_Text;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_HEIGHT_HALF;
    public static int SCREEN_WIDTH;
    public static int SCREEN_WIDTH_HALF;
    public static Graphics s_g;
    public static Image s_image[];
    public static AnimationPlayer s_Sprite[];
    public static int[][] m_pPal = new int[2][];
    public static int PIC_FONT_SMALL = 0;
    public static int PIC_FONT_BIG = PIC_FONT_SMALL + 1;
    public static Hero m_pHero;
    public static Pet m_pPet;
    static Status m_pStatus;
    static Menu m_pMenu;
    static Image CLayerUI_pImg;
    static Image CLayerUI_pImgFace;
    static CQuest pQuestTimer;
    static int nQuestTimer;
    private int guideState;
    private int guideSubState;
    private int guideX;
    private int guideY;
    private static byte[] s_mapRecord;

    /**
     * Only queues the change. The state loop applies s_stateNext after the current state sees
     * s_stateExitCurrent.
     */
    static void switchState_new(int state) {
        Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + s_stateCurrent
                + "\"");
        s_stateNext = state;
        s_stateExitCurrent = true;
    }

    /**
     * Applies the change at once. It keeps the old state in s_stateLast and restarts CanvasView's
     * frame counter.
     */
    static void switchState(int state) {
        Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + s_stateCurrent
                + "\"");
        s_stateLast = s_stateCurrent;
        s_stateCurrent = state;
        CanvasView.s_currentFrame = 0;
        if (state == 6) {
            TSystem.setCurScreen(1);
        } else if (state == 7) {
            TSystem.setCurScreen(3);
        }
    }

    void drawGuide() {
        int x = SCREEN_WIDTH_HALF;
        int y = SCREEN_HEIGHT_HALF;
        drawNewUI();
        fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
        guideX = x;
        guideY = y;
        switch (guideState) {
            case 0:
                s_Sprite[29].draw(s_g, 20, 318, (byte) 0);
                break;
            case 1:
                // 02 and 003 are octal literals, equal to 2 and 3.
                if (guideSubState == 02 || guideSubState == 003) {
                    s_Sprite[27].draw(s_g, x - 331, y + 212, (byte) 0);
                    s_Sprite[27].update();
                    s_Sprite[29].draw(s_g, 20, 318, (byte) 0);
                    s_Sprite[29].update();
                }
                s_Sprite[168].draw(s_g, x, y + 98, (byte) 0);
                break;
            case 2:
                s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);
                break;
            case 3:
                if (s_skillKeyIsEffect) {
                    for (int i = 0; i < 5; i++) {
                        s_Sprite[4 + i].draw(s_g, SCREEN_WIDTH - 47, 42 + i * 75, (byte) 0);
                    }
                }
                break;
            case 4:
                s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);
                s_Sprite[27].update();
                s_Sprite[167].draw(s_g, x, y + 199, (byte) 0);
                break;
            case 5:
                s_Sprite[30].draw(s_g, x, y, (byte) 0);
                // States 5 to 11 dim a second time, over their full-screen sprite, so the hint
                // sprites drawn after it stay undimmed.
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[140].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[150].draw(s_g, x - 238 + 166, y - 161 + 6, (byte) 0);
                break;
            case 6:
                s_Sprite[31].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[142].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[151].draw(s_g, x, y - 186, (byte) 0);
                break;
            case 7:
                s_Sprite[32].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[144].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[152].draw(s_g, x + 76, y - 153, (byte) 0);
                break;
            case 8:
                s_Sprite[33].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[143].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[153].draw(s_g, x + 149, y - 187, (byte) 0);
                break;
            case 9:
                s_Sprite[34].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[146].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[154].draw(s_g, x + 221, y - 154, (byte) 0);
                break;
            case 10:
                s_Sprite[35].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[141].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[155].draw(s_g, x + 298, y - 184, (byte) 0);
                break;
            case 11:
                s_Sprite[36].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[145].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[149].draw(s_g, x + 332, y - 97, (byte) 0);
                break;
        }
        // Each state's text id is the base id plus guideState. State 1 raises the panel and text
        // by 168 pixels (107 + 61). State 0 shifts them 80 pixels right.
        if (guideState == 1) {
            s_Sprite[162].draw(s_g, x, y + 44 - 107 - 61, (byte) 0);
            drawGuideString(2131231010 + guideState, x - 116, y - 31 - 107 - 61);
            s_Sprite[81].draw(s_g, x + 143, y + 150, (byte) 0);
            s_Sprite[81].update();
        } else if (guideState == 0) {
            s_Sprite[162].draw(s_g, x + 80, y + 44, (byte) 0);
            s_Sprite[81].draw(s_g, x + 143, y + 150, (byte) 0);
            s_Sprite[81].update();
            drawGuideString(2131231010 + guideState, x - 116 + 80, y - 31);
        } else {
            s_Sprite[162].draw(s_g, x, y + 44, (byte) 0);
            s_Sprite[81].draw(s_g, x + 143, y + 150, (byte) 0);
            s_Sprite[81].update();
            drawGuideString(2131231010 + guideState, x - 116, y - 31);
        }
    }

    void drawGuideString(int strID, int x, int y) {
        Util.drawStringLines(Util.getString(strID), x, y, 330,
                1);
    }

    void game_init() {
        s_loadingCurrentStep = 0;
        // Centers the 734-pixel-wide loading bar, e.g. (800 - 734) >> 1 = 33 on an 800-wide
        // screen.
        LOADING_BAR_OFFSET_X = ((SCREEN_WIDTH - 734) >> 1);
        LOADING_BAR_OFFSET_Y = SCREEN_HEIGHT - 80;
        Effect.Effect_init();
    }

    static void game_destroy() {
        // CLayerUI_pImg is not null-checked and must be loaded; the face image is optional. Every
        // slot of m_pImgCount must be non-null.
        CLayerUI_pImg.destroy();
        CLayerUI_pImg = null;

        if (CLayerUI_pImgFace != null) {
            CLayerUI_pImgFace.destroy();
            CLayerUI_pImgFace = null;
        }

        if (cGame.m_pMenu.m_pImgCount != null) {
            for (int i = 0, len = cGame.m_pMenu.m_pImgCount.length; i < len; i++) {
                cGame.m_pMenu.m_pImgCount[i].destroy();
                cGame.m_pMenu.m_pImgCount[i] = null;
            }
        }
    }

    static void level_destroy() {
        // Only s_image[0] is released. s_image itself must be non-null here, unlike s_Sprite,
        // which is checked.
        int i;
        for (i = 0; i < 1; i++) {
            if (s_image[i] != null) {
                s_image[i].destroy();
                s_image[i] = null;
            }
        }
        s_image = null;

        if (s_Sprite != null) {
            // Releases the first 183 sprite slots only.
            for (i = 0; i < 183; i++) {
                if (s_Sprite[i] != null) {
                    s_Sprite[i].destroy();
                    s_Sprite[i] = null;
                }
            }
        }
        s_Sprite = null;

        Item.clearItemIconCache();
        for (i = 0; i < Item.m_pImgIcon.length; i++) {
            if (Item.m_pImgIcon[i] != null) {
                Item.m_pImgIcon[i].destroy();
                Item.m_pImgIcon[i] = null;
            }
        }

        Effect.Effect_destroy();
        StoreManager.destroy();
        Layer_Release();

        Util.Gc();
    }

    /**
     * @param s_currentFrame loading step to run
     */
    void gameLogoLoading(int s_currentFrame) {
        // Runs one step per call. Steps without a case, such as 6 to 9, only collect garbage, and
        // step 10 marks loading as done.
        switch (s_currentFrame) {
            case 1:
                if (ServerManager.isFirstLog()) {
                    ServerManager.sendMessage_Activate();//activate
                }

                ServerManager.sendMessage_Log(0);
                ServerManager.getMessage_AD();
                break;
            case 2:
                s_Text = new String[2513];
                for (int i = 0; i < 2513; i++) {
                    // Relies on the 2513 text resources having consecutive ids starting at
                    // R.string.start.
                    s_Text[i] = MainActivity.s_Resources.getString(R.string.start + i);
                }
                break;
            case 3:
                // The font pool is created before either font is loaded.
                PicFont.initFontPool();
                LoadPicFonts(PIC_FONT_SMALL);
                LoadPicFonts(PIC_FONT_BIG);
                break;
            case 4:
                initApp();
                break;
            case 5:
                break;
            case 10:
                gameLogoLoadHasDone = true;
                break;
            default:
                Util.Gc();
                break;
        }
    }

    static Image Image_createImage(String name) {
        return Image_createImagePal(name, 0);
    }

    static Image Image_createImagePal(String name, int nPal) {
        Util.Pack_Open(name);
        if (!Util.is_file_exist) {
            return null;
        }
        int img_palInfo = Util.Pack_Read16();
        int img_width = Util.Pack_Read16();
        int img_height = Util.Pack_Read16();
        int img_size = img_width * img_height;
        // Header layout: three 16-bit values (palette info, width, height), then width*height
        // one-byte palette indices. Whatever follows the pixels is read only when the palette-info
        // high nibble is set.
        byte[] img_data = new byte[img_size];
        Util.Pack_ReadFully(img_data, 0, img_size);
        if (name.indexOf("016_tile.bm") != -1) {
            // The tile fill runs only for palette 1 of a file whose name contains "016_tile.bm".
            // It runs before the palette lookup, so the copied indices get colored like any other
            // pixel. It touches only the top 16 pixel rows. The highest listed tile, 60, covers x
            // = 960..975, so the image must be at least 976 pixels wide.
            if (nPal == 1) {
                // Fill empty pixels of the listed 16x16 tiles from the tile at x = 144
                byte[] index = {5, 6, 15, 16, 25, 26, 35, 36, 29, 50, 55, 56, 57, 58, 59, 60};
                int m, skip, n;
                int k, i1, j;
                for (k = 0; k < 16; k++) {
                    // Tile number to pixel column: tile 5 starts at x = 80, tile 60 at x = 960.
                    n = index[k] << 4;
                    skip = 0;
                    for (i1 = 0; i1 < 16; i1++) {
                        m = skip + 48 * 3;
                        for (j = 0; j < 16; j++) {
                            if (img_data[skip + n + j] == 0) img_data[skip + n + j] = img_data[m + j];
                        }
                        skip += img_width;
                    }
                }
            }
        }

        int[] img_palData;
        if ((img_palInfo & 0xf0) != 0) {
            int img_palColor = Util.Pack_Read16();
            int rVal;
            int skip;
            // nPal 0 reads every embedded palette (count in the low nibble of palette info). nPal
            // 1 and up skips the earlier palettes and reads one. Example: 256 colors and nPal 3
            // skips 2*256*3 = 1536 bytes, then reads 768.
            if (nPal == 0) {
                rVal = img_palInfo & 0x0f;
                skip = 0;
            } else {
                rVal = 1;
                skip = (nPal - 1) * img_palColor * 3;
            }
            // Both sizes give img_palColor * rVal entries: three bytes per color on disk, one int
            // per color after LoadPaletteData.
            int size = img_palColor * 2 * rVal;
            int paldatasize = img_palColor * rVal * 3;
            byte[] pal_data = new byte[paldatasize];
            Util.Pack_Skip(skip);
            Util.Pack_ReadFully(pal_data, 0, paldatasize);
            img_palData = new int[size / 2];
            LoadPaletteData(img_palData, pal_data, img_palColor);
        } else {
            // Indices 7 and up reuse the shared palettes from 0 (7 gives 0, 8 gives 1), and
            // isPublicPal0 forces palette 0. m_pPal holds two entries, so the result must be 0 or
            // 1.
            int i1 = (nPal >= 7) ? nPal - 7 : nPal;
            int i2 = (isPublicPal0) ? 0 : i1;
            img_palData = m_pPal[i2];
        }
        int[] img_rgb_data = new int[img_size];
        for (int i1 = 0; i1 < img_width * img_height; i1++) {
            // Masking makes the byte an unsigned 0..255 index. The palette must have an entry for
            // every index the image uses.
            int index = img_data[i1] & 0xff;
            int color = img_palData[index];
            // Entries equal to 0xffff00ff are skipped and stay 0, which the alpha-enabled
            // createRGBImage shows as transparent.
            if (color != 0xffff00ff) {
                img_rgb_data[i1] = color;
            }
        }
        return Image.createRGBImage(img_rgb_data, img_width, img_height, true);
    }

    /**
     * Returns only the raw index bytes, with the 6-byte header dropped and no palette applied.
     */
    static byte[] DecodeImageData(String name) {
        Util.Pack_Open(name);
        if (!Util.is_file_exist) {
            return null;
        }
        Util.Pack_Read16(); // palette info, not needed here
        int img_width = Util.Pack_Read16();
        int img_height = Util.Pack_Read16();
        int img_size = img_width * img_height;
        byte[] img_data = new byte[img_size];
        Util.Pack_ReadFully(img_data, 0, img_size);
        return img_data;
    }

    /**
     * data must start with the 6-byte header. Copies a w by h region that begins skip bytes after
     * the header, stepping one source row of img_width bytes per output row. Example: img_width
     * 100 and skip 250 start the region at x = 50, y = 2. Only shared palette 0 is used.
     */
    static Image Image_copyImageData(byte[] data, int w, int h, int skip) {
        int offset = 0;
        int[] img_palData = null;
        Image img = null;

        int nPal = 0;
        int img_palInfo;
        img_palInfo = Util.File_readShort(data, offset);
        offset += 2;

        int img_width;
        img_width = Util.File_readShort(data, offset);
        offset += 2;

        Util.File_readShort(data, offset); // height
        offset += 2;

        if ((img_palInfo & 0xf0) != 0) {
            Debug.error("we don't have this function!~");
        } else {
            img_palData = m_pPal[nPal];
        }
        int[] img_rgb_data = new int[w * h];
        offset += skip;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = Util.File_readunsignedbyte(data, (offset + j)); //1 byte
                int color = img_palData[index];
                if (color != 0xffff00ff) {
                    img_rgb_data[i * w + j] = color;
                }
            }

            offset += img_width;
        }
        img = Image.createRGBImage(img_rgb_data, w, h, true);
        return img;
    }

    static Image Image_copyImageData2(byte[] data, int w, int h, int skip) {
        int offset = 0;
        int[] img_palData = null;
        Image img = null;

        int nPal = 0;
        int img_palInfo;
        img_palInfo = Util.File_readShort(data, offset);
        offset += 2;

        int img_width;
        img_width = Util.File_readShort(data, offset);
        offset += 2;

        Util.File_readShort(data, offset); // height
        offset += 2;

        if ((img_palInfo & 0xf0) != 0) {
            Debug.error("we don't have this function!~");
        } else {
            img_palData = m_pPal[nPal];
        }
        int[] img_rgb_data = new int[w * h];
        offset += skip;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = Util.File_readunsignedbyte(data, (offset + j)); //1 byte
                // Unlike Image_copyImageData, index 0 is transparent whatever its palette color,
                // and 0xffff00ff is drawn as a normal color.
                if (index != 0) {
                    int color = img_palData[index];
                    img_rgb_data[i * w + j] = color;
                }
            }

            offset += img_width;
        }
        img = Image.createRGBImage(img_rgb_data, w, h, true);
        return img;
    }

    private void initOption() {
        byte[] data = Util.Util_FileLoad(0);
        Status.m_nSaveItem = new int[3];
        Status.m_pSaveItemStat = new Item[48];
        for (int i = 0; i < 48; i++)
            Status.m_pSaveItemStat[i] = new Item();
        Status.m_pSaveItem = new Item[3][];
        for (int j = 0; j < 3; j++) {
            Status.m_pSaveItem[j] = new Item[48];
            for (int k = 0; k < 48; k++)
                Status.m_pSaveItem[j][k] = new Item();
        }
        Status.m_nSaveEly = 0;
        // temp.dat left over: delete save files 0.dat to 8.dat and temp.dat, then reload from
        // 00.dat if present.
        if (Util.Util_isFileExist("temp.dat")) {
            for (int i1 = 0; i1 < 9; i1++) {
                String _filename = i1 + ".dat";
                if (Util.Util_isFileExist(_filename))
                    Util.Util_delFile(_filename);
            }
            Util.Util_delFile("temp.dat");
            if (Util.Util_isFileExist("00.dat")) {
                data = Util.Util_FileLoad(240);
            }
        }
        // A value of 0xff at option byte 10 discards 7.dat. Defaults write -1 there, which is the
        // same byte.
        if ((data != null) && ((data[10] & 0xff) == 0xff)
                && Util.Util_isFileExist("7.dat")) {
            Util.Util_delFile("7.dat");
        }

        if (!Util.Util_isFileExist("4.dat")) {
            Util.Util_SaveDotData(0, 0);
        }

        if (!Util.Util_isFileExist("5.dat")) {
            Util.Util_FileSave(5, m_nOption, 1);
        }
        if ((data != null) && (!Util.Util_isFileExist("temp.dat"))) {
            // Save data must hold at least 64 bytes.
            Util.memcpy(m_nOption, data, 64);
            Util.Util_LoadGameData(true);
        } else {
            Util.memset(m_nOption, (byte) 0, 64);
            // Default options; the volume from byte 2 is 3 * 25 = 75.
            m_nOption[0] = 1;
            m_nOption[1] = 1;
            m_nOption[2] = 3;
            m_nOption[3] = 1;
            m_nOption[4] = 2;
            m_nOption[10] = -1;
            Util.Util_FileSave(0, m_nOption, 64);
        }
        SoundPlayer.Sound_setVolume(m_nOption[2] * 25);
        Util.Util_setSpeed(m_nOption[4]);
    }

    private void initApp() {
        // initOption must run before the palettes and game data load, because it may delete or
        // rewrite the save files they read.
        Util.Math_RandSetSeed(System.currentTimeMillis());
        initOption();
        LoadPalette();
        Status.Status_New();
        cGame.m_pStatus.Status_InitHeroStatus();
        Item.Item_new();

        m_pStr = null;
        m_pStrMsg = null;
        m_pStrTemp = null;
        m_nCountMsg = 0;

        m_pHero = new Hero();
        m_pHero.Hero_LoadHero();
        m_pPet = new Pet();
        Script_LoadScriptData();
        Layer_InitUI();
        Layer_InitEffectScreen();
        pQuestTimer = null;
        nQuestTimer = 0;
        m_pMenu = new Menu();
        Status.m_nMemorium = 0;
        Status.m_nWarpIndex = 0xff;
        Status.m_nWarpActive = new byte[0x0b];
        m_pMenu.Menu_Change();
        s_mapRecord = Util.Util_LoadNewMap();
        if (s_mapRecord == null) {
            // With no saved map record, falls back to 0x96 (150) zero bytes.
            s_mapRecord = new byte[0x96];
        }
    }

}
