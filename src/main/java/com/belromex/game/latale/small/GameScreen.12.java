package com.belromex.game.latale.small;

/**
 * All state is static. advanceLoading moves one step per call, driven by frameIndex.
 */
public final class GameScreen {

// ============================================================
//  场景/地图/战斗辅助/怪物 状态数据
// ============================================================

    public static int frameIndex;
    /**
     * Bytes 5 to 8 hold body, head, style and colour. They are read only when hasSaved is true.
     */
    static byte[] saveData = new byte[64];
    public static boolean hasSaved = false;
    private static int resourceId;

    public static int menuX;

    public static Graphics3 canvas;
    public static PlayerController camera;

    static short[] shortBuffer = new short[3];

    static short[] itemIcons;
    static short[] itemCounts;
    static short[] extraIds;
    static short groupCount;
    static SpriteSet[] actions;

    static BitmapImage2 foregroundImage;
    static BitmapImage2 backgroundImage;
    static SpriteSet bgmPlayer;

    static byte[] dialogBytes;
    static int dialogX;

    public static PlayerController player;

    public static PlayerState cacheSet;
    static int[] itemIds;
    static short[] spriteIds;
    static short[] animationFrames;
    static short slotCount;
    static short[] buffTimers;
    static int[] damageTable;
    static Monster[] actorChain;

    static Monster[][] layerObjects;
    static short[] extraActors;

    static Monster[][] actorGrid;
    static short[] groupSizes;

    public static int[][] palettes = new int[2][];
    static short layerCount;
    static short[][] mapTiles;
    static short[][] tileFlags;
    public static int mapHeight;
    static BitmapImage2[][][] tileImages;
    public static int centerX2;
    public static int centerY2;
    static int anchorX;
    public static int cameraX2;
    public static int cameraY2;
    public static int designHeight;
    public static int screenWidth;
    public static int screenHeight2;
    static MenuScreen gameState;

    public static Sprite2[] sprites;

    public static boolean debugMode = false;

    public static BitmapImage2[] uiSprites;
    public static String[] itemNames;

    GameContext context;

    /**
     * 加载逻辑，每次调用推进一步
     * 
     * <p><b>步骤：</b></p>
     * switch(frameIndex){
        case 0： 停止音乐，创建精灵数组
        case 2：读取存档中的人物外观，无存档时使用默认
        case 5：创建动画图片表
        case 8：创建各界面及其区域
        case 10：加载常用动画精灵
        case 11：加载图标 iconHP
        case 12：初始化商店
        case 49：加载游戏状态
        default：回收内存
     * }
     * 
     * <br>{@code frameIndex=50} 进入下一阶段
     */
    private static void advanceLoading() 
    {

        String msg = " ***loading***  " + frameIndex;
        Log.release();
        
        switch (frameIndex)
        {
            
        case 0:
            //停止所有音乐
            SoundManager.stopAll();
            if (sprites == null) {
                sprites = new Sprite2[190];
            }
            break;
        
        case 1:
        case 3:
        case 4:
        case 7:
        case 9:
        case 13:
            break;
            
        case 2:
            // This is read before the branch, so resourceId is set whether or not a save exists.
            resourceId = GameDataFiles.readValue(34);
            if (hasSaved) {
                PlayerController.setStyle(saveData[7]);
                PlayerController.setColor(saveData[8]);
                PlayerController.loadPart("255_body" + (int) saveData[5] + ".bm", 0);
                // Head files are numbered five per body: body 2 with head 3 loads "255_head13.bm".
                // Save bytes are signed, so a value above 127 puts a negative number in the name.
                PlayerController.loadPart("255_head" + (saveData[5] * 5 + saveData[6]) + ".bm", 0);
                break;
            }
            MenuScreen.initDefault();
            break;
            
        case 5:
            if (AnimTable.images == null) {
                AnimTable.images = new BitmapImage2[12][];
            }
            break;
            
        // The first GameSprite argument takes values that toBitFlag returns, such as 262160 for
        // 18; 117, 103 and 104 are outside that set. Slots that are never assigned stay null: gs
        // entries 14 to 16 and gs4 entry 6.
        case 8:
            new Screen(1);
            GameSprite[] gs = new GameSprite[17];
            
            gs[0] = new GameSprite(2, 0, centerY2, 54, 53);
            gs[1] = new GameSprite(8, centerX2 - 165, centerY2 + 9, 55, 73);
            gs[2] = new GameSprite(262160, 0, centerY2 + 55, 36, 105);
            gs[3] = new GameSprite(524352, centerX2 - 169, centerY2 + 85, 58, 75);
            gs[4] = new GameSprite(65540, centerX2 - 204, centerY2 + 56, 35, 65);
            gs[5] = new GameSprite(131328, centerX2 - 204, centerY2 + 124, 35, 37);
            gs[6] = new GameSprite(1048608, centerX2 + 147, centerY2 + 100, 91, 59);
            gs[7] = new GameSprite(32768, centerX2 - 39, centerY2 + 108, 78, 54);
            // The right-hand column of five 42-pixel buttons starts 68 pixels from the right edge
            // and steps down 48 pixels, leaving 6 pixels between buttons.
            gs[8] = new GameSprite(2048, screenWidth - 47 - 21, 21, 42, 42);
            gs[9] = new GameSprite(1, screenWidth - 47 - 21, 21 + 48, 42, 42);
            gs[10] = new GameSprite(1024, screenWidth - 47 - 21, 21 + 48 * 2, 42, 42);
            gs[11] = new GameSprite(512, screenWidth - 47 - 21, 21 + 48 * 3, 42, 42);
            gs[12] = new GameSprite(128, screenWidth - 47 - 21, 21 + 48 * 4, 42, 42);
            
            // This is the horizontal centre of that column. With screenWidth 800 the buttons span
            // 732 to 774 and menuX is 753.
            menuX = screenWidth - 47;
            
            gs[13] = new GameSprite(2097152, 5, 25, 42, 42);
            
            new Screen(2);
            GameSprite[] gs1 = new GameSprite[2];
            // The two 99-pixel buttons end and start 10 pixels either side of centerX2, leaving a
            // 20-pixel gap centred on the screen.
            gs1[0] = new GameSprite(262160, centerX2 - 110 + 1, centerY2, 99, 37);
            gs1[1] = new GameSprite(524352, centerX2 + 10, centerY2, 99, 37);
            
            // Uses the same two-button layout as screen 2.
            new Screen(46);
            GameSprite[] gs2 = new GameSprite[2];
            gs2[0] = new GameSprite(262160, centerX2 - 110 + 1, centerY2, 99, 37);
            gs2[1] = new GameSprite(524352, centerX2 + 10, centerY2, 99, 37);
            
            new Screen(3);
            GameSprite[] gs3 = new GameSprite[2];
            gs3[0] = new GameSprite(2048, screenWidth - 100, 0, 100, 80);
            // This is a full-width strip whose bottom edge lies exactly on screenHeight2.
            gs3[1] = new GameSprite(1048608, 0, screenHeight2 - 85, screenWidth, 85);
            
            new Screen(4);
            GameSprite[] gs4 = new GameSprite[13];
            gs4[0] = new GameSprite(262160, centerX2 - 239, centerY2 + 18, 37, 68);
            gs4[1] = new GameSprite(524352, centerX2 - 168, centerY2 + 18, 45, 68);
            gs4[2] = new GameSprite(65540, centerX2 - 210, centerY2 - 34, 50, 68);
            gs4[3] = new GameSprite(131328, centerX2 - 210, centerY2 + 71, 50, 68);
            gs4[4] = new GameSprite(1048608, centerX2 + 180, centerY2, 56, 56);
            gs4[5] = new GameSprite(32768, centerX2 + 180, centerY2 - 68, 56, 56);
            gs4[7] = new GameSprite(2, centerX2 - 167, centerY2 - 121, 56, 56);
            gs4[8] = new GameSprite(8, centerX2 + 111, centerY2 - 121, 56, 56);
            gs4[9] = new GameSprite(1024, centerX2 + 123, centerY2 + 36, 56, 56);
            gs4[10] = new GameSprite(2048, centerX2 + 123, centerY2 + 100, 56, 56);
            gs4[11] = new GameSprite(1, centerX2 + 123, centerY2 - 30, 56, 56);
            gs4[12] = new GameSprite(117, centerX2 - 37, centerY2 - 159, 95, 83);
            
            new Screen(64);
            GameSprite[] gs5 = new GameSprite[2];
            gs5[0] = new GameSprite(103, centerX2 - 172, centerY2 + 62, 108, 50);
            gs5[1] = new GameSprite(104, centerX2 + 62, centerY2 + 62, 108, 50);
            
            new Screen(65);
            GameSprite[] gs6 = new GameSprite[2];
            gs6[0] = new GameSprite(103, centerX2 - 172, centerY2 + 62, 108, 50);
            gs6[1] = new GameSprite(104, centerX2 + 62, centerY2 + 62, 108, 50);
            
            new Screen(66);
            GameSprite[] gs7 = new GameSprite[1];
            gs7[0] = new GameSprite(104, centerX2 + 62, centerY2 + 62, 108, 50);
            
            new Screen(5);
            GameSprite[] gs8 = new GameSprite[6];
            gs8[0] = new GameSprite(262160, centerX2 - 239, centerY2 + 18, 37, 68);
            gs8[1] = new GameSprite(524352, centerX2 - 168, centerY2 + 18, 41, 68);
            gs8[2] = new GameSprite(65540, centerX2 - 206, centerY2 - 34, 41, 68);
            gs8[3] = new GameSprite(131328, centerX2 - 206, centerY2 + 71, 41, 68);
            gs8[4] = new GameSprite(1048608, centerX2 + 180, centerY2, 56, 56);
            gs8[5] = new GameSprite(32768, centerX2 + 180, centerY2 - 68, 56, 56);
            
            break;
            
        //加载常用的 ui2_small，effect2，fangxiangjian_small 动画
        case 10:
            // The array is allocated here too, so this step does not rely on step 0 having run.
            if (sprites == null) {
                sprites = new Sprite2[190];
            }
            SpriteSet2 anmSpriteTool = new SpriteSet2("ui2_small.anm");
            // Slots 4 to 8 get five separate sprites of the same animation 21.
            for (int i = 0; i < 5; i++) {
                sprites[4 + i] = new Sprite2(anmSpriteTool, 21);
            }
            sprites[9] = new Sprite2(anmSpriteTool, 5);
            sprites[10] = new Sprite2(anmSpriteTool, 1);
            sprites[11] = new Sprite2(anmSpriteTool, 0);
            sprites[12] = new Sprite2(anmSpriteTool, 0);
            sprites[13] = new Sprite2(anmSpriteTool, 2);
            sprites[14] = new Sprite2(anmSpriteTool, 3);
            sprites[23] = new Sprite2(anmSpriteTool, 4);
            sprites[24] = new Sprite2(anmSpriteTool, 11);
            sprites[25] = new Sprite2(anmSpriteTool, 11);
            sprites[26] = new Sprite2(anmSpriteTool, 11);
            sprites[15] = new Sprite2(anmSpriteTool, 8);
            
            SpriteSet2 effectAnmTool = new SpriteSet2("effect2.anm");
            sprites[27] = new Sprite2(effectAnmTool, 0);
            
            SpriteSet2 small = new SpriteSet2("fangxiangjian_small.anm");
            sprites[29] = new Sprite2(small, 0);
            break;
            
        case 11:
            if (uiSprites == null) {
                uiSprites = new BitmapImage2[4];
            }
            uiSprites[0] = BitmapImage2.loadFromPath("iconHP.png");
            break;
        case 12:
            ShopScreen.init();
            break;
            
        case 49:
            gameState.loadGameState();
            break;
            
        // Steps 6 and 14 to 48 land here, so each of those calls collects garbage.
        default:
            GameDataFiles.collectGarbage();
            break;
        }
        
        // With debugMode false the counter is set back to 1 after every call, so each call repeats
        // the empty step 1, and steps from 2 onward only run when debugMode is true.
        frameIndex++;
        //未设置 debugMode 时停在这一步
        if(!debugMode && frameIndex == 2){
            frameIndex--;
        }
        // Step 49 has just run when the counter reaches 50. Effects are released before switching
        // to state 9.
        if(frameIndex >= 50) 
        {
            LoginManager.listenerReady = false;
            releaseEffects();
            switchState(9);
        } 
    }
    
    /**
     * Draws every actor in the linked list actorChain[pass]; pass selects list 0 or 1.
     */
    private static void drawLayer(int pass) 
    {
        Monster actor = actorChain[pass];
        while (actor != null) 
        {
            // Positions are relative to the camera. Actors that fail inMapBounds are skipped, but
            // the walk still follows next to the end of the list.
            int px = actor.x - cameraX2, py = actor.y - cameraY2;//计算屏幕坐标，判断是否可视范围
            if (Monster.inMapBounds(px, py)) 
            {
                // A negative frame is clamped to 0 and written back to the actor.
                if (actor.frame < 0) actor.frame = 0;
                SpriteSet bank = actor.animBank;
                int newPalId = actor.animIndex;
                // animIndex values 7 to 13 map onto palettes 0 to 6. Negative indexes and those
                // above paletteCount leave the palette as it was. The index is stored on the
                // shared bank, so it carries over to later actors that use the same bank.
                if (newPalId > 6) newPalId -= 7;
                
                //强制更换调色板
                if(newPalId >=0 && newPalId <= bank.paletteCount){
                    bank.paletteIndex = newPalId;
                }
                if(pass == 1 && actor.type == 99){
                    bank.drawFrame(canvas, actor.animId, actor.frame, px, py);
                }
                else{
                    bank.drawFrame(canvas, actor.animId, actor.frame, px, py);    
                }
            }
            actor = actor.next;
        }
    }
    
    /**
     * Maps 14 fixed keys onto the consecutive indexes 80 to 93. Any other key returns -1, which
     * callers must test before using it as an index.
     */
    private static int getSpriteIndex(int key)
    {
        int value = -1;
        switch (key) 
        {
        case 4: value = 80; break;
        case 9: value = 81; break;
        case 15: value = 82; break;
        case 25: value = 83; break;
        case 33: value = 84; break;
        case 39: value = 85; break;    
        case 56: value = 86; break;
        case 61: value = 87; break;
        case 74: value = 88; break;
        case 77: value = 89; break;
        case 83: value = 90; break;
        case 87: value = 91; break;
        case 101: value = 92; break;
        case 102: value = 93; break;
        }
        return value;
    }
    
    private static void loadPalettes() 
    {
        byte[][] palBytes = new byte[2][];
        int i = 0;
        for (; i < 2; i++) 
        {
            // Loads pal00.act into palettes[0] and pal01.act into palettes[1].
            GameDataFiles.loadResource("pal0" + i + ".act");
            palBytes[i] = new byte[768];
            // An .act colour table holds 256 colours of 3 bytes each, which is 768 bytes, decoded
            // into 256 ints per palette.
            GameDataFiles.readFully(palBytes[i], 768);
            palettes[i] = new int[256];
            decodeColors(palettes[i], palBytes[i], 256);
        }
    }
    
    /**
     * Inputs 0 to 15, 21, 22, 24 and 25 give 1 shifted left by the input. Inputs 16 to 20 also
     * carry a lower bit: 16 gives 65540, which is 65536 + 4, and 17 gives 131328, which is 131072
     * + 256. A test for that lower flag therefore also matches these results. Input 23, and
     * anything outside 0 to 25, comes back unchanged.
     */
    private static int toBitFlag(int levelPerSkill) 
    {
        switch (levelPerSkill) 
        {
        case 0:
            levelPerSkill = 1;
            break;
        case 1:
            levelPerSkill = 2;
            break;
        case 2:
            levelPerSkill = 4;
            break;
        case 3:
            levelPerSkill = 8;
            break;
        case 4:
            levelPerSkill = 16;
            break;
        case 5:
            levelPerSkill = 32;
            break;
        case 6:
            levelPerSkill = 64;
            break;
        case 7:
            levelPerSkill = 128;
            break;
        case 8:
            levelPerSkill = 256;
            break;
        case 9:
            levelPerSkill = 512;
            break;
        case 10:
            levelPerSkill = 1024;
            break;
        case 11:
            levelPerSkill = 2048;
            break;
        case 12:
            levelPerSkill = 4096;
            break;
        case 13:
            levelPerSkill = 8192;
            break;
        case 14: 
            levelPerSkill = 16384;
            break;
        case 15:
            levelPerSkill = 32768;
            break;
        case 16:
            levelPerSkill = 65540;
            break;
        case 17:
            levelPerSkill = 131328;
            break;
        case 18:
            levelPerSkill = 262160;
            break;
        case 19:
            levelPerSkill = 524352;
            break;
        case 20:
            levelPerSkill = 1048608;
            break;
        case 21:
            levelPerSkill = 2097152;
            break;
        case 22:
            levelPerSkill = 4194304;
            break;
        case 24:
            levelPerSkill = 16777216;
            break;
        case 25:
            levelPerSkill = 33554432;
            break;
        }
        return levelPerSkill;
    }
    
    private static void releaseResources() 
    {
        if (dialogBytes != null) {
            dialogBytes = null;
        }
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        if (actorChain != null) {
            // removeFromList returns the new head, so each loop runs until its list is empty. List
            // 1 is drained before list 0.
            while (actorChain[1] != null) { 
                actorChain[1] = Monster.removeFromList(actorChain[1], 1);
            }
            while (actorChain[0] != null) { 
                actorChain[0] = Monster.removeFromList(actorChain[0], 0);
            }
            actorChain = null;
        }
        // damageTable holds slotCount codes, read from last to first. Code 1 frees the two
        // backdrop images, 3 the map rows and tile images, 15 the player, and 2, 4 and 16 the
        // layerObjects rows. Any other code clears the actorGrid rows. damageTable must be
        // non-null whenever slotCount is above 0.
        int inddex = slotCount - 1;
        for (; inddex >= 0; inddex--) {
            int index = damageTable[inddex];
            if (index == 1) {
                if (foregroundImage != null) {
                    foregroundImage.recycle();
                    foregroundImage = null;
                }
                if (backgroundImage != null) {
                    backgroundImage.recycle();
                    backgroundImage = null;
                }
            } else if (index == 3) {
                // mapTiles and tileFlags must have mapHeight rows, and every tile image in both
                // halves of each layer must be non-null, because each one is recycled without a
                // check.
                for (int n = mapHeight - 1; n >= 0; n--) {
                    mapTiles[n] = null;
                    tileFlags[n] = null;
                }
                mapTiles = null;
                tileFlags = null;
                if (layerCount != 0) {
                    int i = layerCount - 1;
                    for (; i >= 0; i--) {
                        for (int n = 0; n < tileImages[i][0].length; n++) {
                            tileImages[i][0][n].recycle();
                            tileImages[i][0][n] = null;
                        }
                        tileImages[i][0] = null;
                        for (int n = 0; n < tileImages[i][1].length; n++) {
                            tileImages[i][1][n].recycle();
                            tileImages[i][1][n] = null;
                        }
                        tileImages[i][1] = null;
                    }
                    tileImages = null;
                }
            } else if (index == 15) {
                if (player != null) { 
                    player = null;
                }
            } else if (index == 2 || index == 4 || index == 16) {
                for (int n = 0; n < layerObjects.length; n++) {
                    if (layerObjects[n] != null) { 
                        layerObjects[n] = null;
                    }
                }
            } else {
                for (int n = 0; n < actorGrid.length; n++) {
                    if (actorGrid[n] != null) {
                        actorGrid[n] = null;
                    }
                }
            }
        }
        // These fields are cleared again after the loop, so they end up null even if no code named
        // them.
        if (actorGrid != null) {
            actorGrid = null;
            groupSizes = null;
        }
        if (layerObjects != null) {
            layerObjects = null;
            extraActors = null;
        }
        if (player != null) {
            player = null;
        }
        damageTable = null;
        itemIds = null;
        spriteIds = null;
        animationFrames = null;
        buffTimers = null; 
        if (actions != null) {
            int index2 = groupCount - 1;
            for (; index2 >= 0; index2--) {
                if (actions[index2] != null) {
                    actions[index2].release();
                    actions[index2] = null;
                }
            }
            actions = null;
        }
        itemIcons = null;
        itemCounts = null;
        extraIds = null;
        // This local shadows the static player field, which is already null at this point. It
        // releases the camera's sprites, so camera and every entry of skillSprites must be
        // non-null.
        PlayerController player = camera;
        player.baseSprite.release();
        player.effectSprite.release();
        player.comboSprite.release();
        player.itemSprite.release();
        player.buffSprite.release();
        int index3 = 0;
        for (; index3 < player.skillSprites.length; index3++) {
            player.skillSprites[index3].release();
        }
        gameState.release();
        // This local copy of the static field must be non-null; only its sprites may be null.
        PlayerState cacheSet = GameScreen.cacheSet;
        if (cacheSet.sprites != null) {
            cacheSet.sprites.release();
        }
        BitmapFont.clearCache();
    }
    
}
