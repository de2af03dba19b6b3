/*
 * Loads a stage and keeps all of its state in static fields that the rest of the game shares.
 * loadStage reads the stage's .mgd pack file in order: a header of counts, the action entries, the
 * actor sprite atlases and their palettes, the map size and then each layer. It then sets the
 * camera bounds and resets messages, player physics, music and the hint text. loadStageData reads
 * a separate script file into mapData along with its UTF-16 menu labels. The helpers below it read
 * that loaded state, so loadStage must run before anything needs the map, layer or actor arrays.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
    public static int animFrame;
    public static int gold;
    public static int frameCount;
    public static SpriteAnimator[] sprites;
    public static int loadStep;
    /**
     * activeCount comes from header byte 0 and sets how many layers are parsed; dialogIndex and
     * maxShieldLevel come from bytes 1 and 2 and size the enemy and animation group tables.
     */
    static short activeCount, firstEntityIndex, dialogIndex, maxShieldLevel,
            emptySlot, activeSlotCount;
    static Mob[] actorHeads;
    static Mob firstActor, lastActor;
    static short backgroundFlag, lastNpcIndex;
    public static int screenWidth;
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Pixel sizes of the map, 16 pixels per tile; they are derived from mapWidth and mapHeight,
     * which count tiles.
     */
    public static int mapWidth2;
    public static int mapHeight2;
    public static int respawnOffset;
    public static int jumpHeight;
    public static int cameraX2;
    public static int cameraY2;
    public static int minCameraX;
    public static int maxCameraX;
    public static int minCameraY;
    public static int maxCameraY;
    public static int cameraLeftMargin;
    public static int cameraRightMargin;
    public static int cameraTopMargin;
    public static int cameraBottomMargin;
    public static int cullRightX;
    public static int cullRightY;
    public static int attackX;
    public static int attackY;
    static short entryCount;
    static short[] actionTypes;
    static short[] actionArgs;
    static short[] entryExtras;
    static short actorCount;
    static SpriteAtlas[] animations;
    static int[] actorFlags;
    static short[] actorSlots;
    static short[] actorStates;
    static short[] actorParams;
    static int[] activeIds;
    static int subState, subState2, battleLock, hitCount, itemCount,
            stringCount;
    static int charIndex;
    static int bulletCount;
    static int animPaused;
    static int selectedIndex;
    static int pickupCount;
    static int shakeMode;
    static byte[] mapData;
    static short facing;
    static int currentEvent, attackPhase;
    static int enemyCount, layerIndex;
    static short[] enemyTypes;
    static Mob[][] enemyLists;
    static int activeCount2, hoverIndex, bossIndex, activeLimit, bonusCount;
    static short[] animCountTable;
    static Mob[][] animGroups;
    static Mob focusActor, hoveredEntity;
    static SpriteAtlas music;
    static boolean paused, cameraFollow, battleActive, flashActive, paused2,
            cameraLocked;
    public static int centerX;
    public static PlayerState playerState;
    static int lifeBonus, objectSlot;
    static BattleMenu textTable;
    static byte[] rawStageBytes;
    static String[] menuLabels;
    static String currentText;
    static Texture faceImage;
    static boolean initialized;
    static int messageX;
    static int messageY;
    public static HeroController player;
    public static HeroController heroData;
    public static int selectedIndex2;
    static String[] messageLines;
    static int messageCursor;
    static int messageCount;
    static int messageTimer;
    static int messageFlags;
    static int[] messageValues;
    static Item2[] itemTable;
    public static int viewWidth;
    private static int effectId;
    public static int viewTop;
    public static int displayMode;
    public static int keyState;
    public static int keyPressed;
    public static Renderer renderer;
    static GameScreen instance;
    public static int tickCount;
    public static int gameState;
    public static int stateTimer;
    public static String[] textLines;
    public static int frameTicks;
    /**
     * Persisted as save slot 0; byte 27 holds the last stage id from a fixed set of stages.
     */
    static byte[] configBytes = new byte[64];
    static short[] layerOffsets = new short[4];
    /**
     * Cleared on every stage load and searched by findQIndex over its first activeCount entries.
     */
    static short[] slotTypes = new short[12];
    static short[] iconSlots = new short[2];
    static int[] groupOffsets = new int[3];
    /**
     * Set to 1, 7, 14 when the map width in tiles is odd, and overwritten with a direction pair
     * when a layer fails to parse.
     */
    static short[] baSlots = new short[3];

    static void loadStage(int stageId) {
        // These scratch arrays are indexed by actor and sized for at most 30 actors. A flag of -1
        // marks an actor that never got a resolved atlas.
        int[] flags = new int[30];
        for (int i = 0; i < 30; i++) {
            flags[i] = -1;
        }
        short[] slots = new short[30];
        short[] states = new short[30];
        short[] params = new short[30];
        short[] ids = new short[30];
        emptySlot = 255;
        facing = 0;
        subState2 = 0;
        hitCount = 0;
        // The stage id is written and slot 0 saved only when the stored byte differs, so reloading
        // the same stage does not rewrite the save.
        if ((stageId == 2 || stageId == 23 || stageId == 61 || stageId == 68)
                && configBytes[27] != stageId) {
            configBytes[27] = (byte) (stageId & 0xff);
            DataFileManager.saveSlot(0, configBytes, 64);
        }

        messageY = 0;
        messageX = 0;
        activeCount = 0;
        backgroundFlag = 255;
        entryCount = 0;
        actorCount = 0;
        animations = null;
        enemyTypes = null;
        enemyLists = null;
        animCountTable = null;
        animGroups = null;
        paused2 = false;
        cameraLocked = false;
        player = null;
        mapHeight = 0;
        mapWidth = 0;
        mapHeight2 = 0;
        mapWidth2 = 0;
        paused = false;
        cameraFollow = true;
        if (music != null) {
            music.release();
            music = null;
        }

        battleActive = false;
        attackY = 0;
        attackX = 0;
        flashActive = false;
        emptySlot = 255;
        lifeBonus = 0;
        objectSlot = 0;
        // currentEvent still holds the previous stage here, because it is reassigned only after
        // this block. The reset therefore runs only when moving from stage 1 into stage 2.
        if (currentEvent == 1 && stageId == 2) {
            CharacterStats.playerSkills[1].points = 1000;
            DataFileManager.readFully(CharacterStats.playerSkills[1].data, 60);
            DataFileManager.copyTileData(CharacterStats.playerSkills[4], CharacterStats.playerSkills[1]);
            CharacterStats.reserveSkills[1].amount = CharacterStats.reserveSkills[4].amount = 0;
            CharacterStats.reserveSkills[1].count = CharacterStats.reserveSkills[4].count = 1;
            CharacterStats.archive[0].points = CharacterStats.archive[1].points = 1000;
            DataFileManager.readFully(CharacterStats.archive[0].data, 60);
            DataFileManager.readFully(CharacterStats.archive[1].data, 60);
            CharacterStats.ownedSkills[0][0].amount = 20;
            CharacterStats.ownedSkills[0][1].amount = 40;
            CharacterStats.ownedSkills[0][0].count = CharacterStats.ownedSkills[0][1].count = 1;

            for (int i = 0; i < 24 && CharacterStats.ownedSkills[2][i].count > 0; i++) {
                CharacterStats.ownedSkills[2][i].reset();
            }

            // Each row of the slot grid has its own width
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < (row == 0 ? 9 : row == 1 ? 12 : 8); col++) {
                    CharacterStats.slotGrid[row][col].count = 1;
                }
            }

            for (int i = 0; i < 16; i++) {
                CharacterStats.passiveSkills[i].reset();
            }

            // Only instances 25 to 39 are dropped; lower entries are kept.
            for (int i = 25; i < 40; i++) {
                if (Item2.instances[i] != null) {
                    Item2.instances[i] = null;
                }
            }
        }

        // This must stay after the stage-2 reset check above, which depends on the old value of
        // currentEvent.
        attackPhase = stageId;
        currentEvent = stageId;
        // Header layout as read below: byte 0 is the layer count, byte 1 the enemy group count,
        // byte 2 the animation group count and byte 3 the number of two-byte action entries, which
        // start at offset 4.
        byte[] data = DataFileManager.readPackFile(DataFileManager.formatIndex(stageId) + ".mgd");
        firstEntityIndex = 0;
        activeCount = DataFileManager.readByteAsShort(data, 0);
        dialogIndex = DataFileManager.readByteAsShort(data, 1);
        maxShieldLevel = DataFileManager.readByteAsShort(data, 2);
        DataFileManager.clearShorts(layerOffsets, 8);
        DataFileManager.clearShorts(slotTypes, 24);
        entryCount = DataFileManager.readByteAsShort(data, 3);
        int offset = 4;
        if (entryCount != 0) {
            actionTypes = new short[entryCount];
            actionArgs = new short[entryCount];
            entryExtras = new short[entryCount];

            for (int i = 0; i < entryCount; i++) {
                actionTypes[i] = DataFileManager.readByteAsShort(data, offset);
                offset++;
                actionArgs[i] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
        }

        actorCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        if (actorCount != 0) {
            animations = new SpriteAtlas[actorCount];
            int[] paletteMasks = new int[actorCount];

            for (int i = 0; i < actorCount; i++) {
                int paletteIndex = -1;
                // The byte is stored as id minus one, so the first pass of the loop below tries
                // the byte value itself with palette 0. A byte of 254 or more gives resourceId 255
                // or more, which marks the actor empty with slot 255.
                int resourceId = DataFileManager.readByteAsShort(data, offset) + 1;
                offset++;
                ids[i] = 255;
                animations[i] = null;
                if (resourceId < 255) {
                    int j;
                    // Step back through resource ids until an atlas loads or one
                    // already loaded by an earlier actor is found and shared
                    do {
                        resourceId--;
                        paletteIndex++;
                        String name = DataFileManager.formatIndex(resourceId);
                        for (j = 0; j < i; j++) {
                            if (ids[j] == resourceId) {
                                resourceId = 255;
                                break;
                            }
                        }

                        if (resourceId == 255) {
                            ids[i] = 255;
                            // j is the earlier actor whose id matched, so resourceId gets back the
                            // real id for params and the shared slot.
                            resourceId = ids[j];
                            paletteMasks[j] |= 1 << paletteIndex;
                            break;
                        }

                        animations[i] = loadMapData(name);
                        ids[i] = (short) resourceId;
                        paletteMasks[i] = 1 << paletteIndex;
                    } while (animations[i] == null);

                    // animations[i] can only be null here after the break, which means the atlas
                    // belongs to actor j.
                    if (animations[i] == null) {
                        slots[i] = (short) j;
                    } else {
                        slots[i] = (short) i;
                    }

                    // This check must come before the palette loop below, because that loop clears
                    // palettes. An atlas with no palettes gets fixed flags and masks chosen by
                    // whether its id is below 110.
                    if (animations[slots[i]].palettes == null) {
                        if (ids[slots[i]] < 110) {
                            flags[i] = 8;
                            paletteMasks[i] = 256;
                        } else {
                            flags[i] = 7;
                            paletteMasks[i] = 128;
                        }

                        states[i] = 0;
                    } else {
                        flags[i] = paletteIndex;
                        states[i] = (short) paletteIndex;
                    }

                    params[i] = (short) (resourceId & 0xff);
                } else {
                    slots[i] = 255;
                }
            }

            for (int i = 0; i < actorCount; i++) {
                if (animations[i] != null) {
                    // Loads one palette for each set bit in the mask. Example: mask 5 loads
                    // palettes 0 and 2. A failure is printed and the remaining bits are still
                    // loaded.
                    for (int bit = 0; paletteMasks[i] >> bit != 0; bit++) {
                        if ((paletteMasks[i] >> bit & 1) != 0) {
                            try {
                                animations[i].loadPalette(bit);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Pixel, scratch and palette buffers are dropped only after every palette has
                    // loaded, since loading may need them.
                    SpriteAtlas atlas = animations[i];
                    atlas.pixels = null;
                    atlas.scratchBuffer = null;
                    atlas.palettes = null;
                }
            }

            actorFlags = new int[actorCount];
            actorSlots = new short[actorCount];
            actorStates = new short[actorCount];
            actorParams = new short[actorCount];

            for (int i = 0; i < actorCount; i++) {
                // Empty actors with slot 255 keep the zero defaults of the new arrays.
                if (slots[i] != 255) {
                    actorSlots[i] = slots[i];
                    actorFlags[i] = flags[i];
                    actorStates[i] = states[i];
                    actorParams[i] = params[i];
                }
            }
        }

        mapWidth = DataFileManager.readShort(data, offset);
        offset += 2;
        mapHeight = DataFileManager.readShort(data, offset);
        int layerOffset = offset + 2;
        // Example: a map 40 tiles wide is 640 pixels wide.
        mapWidth2 = mapWidth << 4;
        mapHeight2 = mapHeight << 4;
        for (int i = 0; i < 3; i++) {
            groupOffsets[i] = baSlots[i] = 0;
        }

        if ((mapWidth & 1) != 0) {
            baSlots[0] = 1;
            baSlots[1] = 7;
            baSlots[2] = 14;
        }

        activeIds = new int[activeCount];
        if (player == null) {
            (player = new HeroController()).resetState();
        }

        layerIndex = 255;
        if (dialogIndex == 0) {
            enemyTypes = null;
            enemyLists = null;
        } else {
            enemyTypes = new short[dialogIndex];
            enemyLists = new Mob[dialogIndex][];
        }

        if (maxShieldLevel == 0) {
            animCountTable = null;
            animGroups = null;
        } else {
            animCountTable = new short[maxShieldLevel];
            animGroups = new Mob[maxShieldLevel][];
        }

        focusActor = null;
        CharacterStats.highlightIndex = 255;
        hoveredEntity = null;
        hoverIndex = 255;
        bonusCount = 0;
        activeLimit = 0;
        bossIndex = 0;
        respawnOffset = viewWidth;
        jumpHeight = viewTop;
        if (textTable.hidden) {
            jumpHeight = viewTop;
        }

        cameraY2 = 0;
        cameraX2 = 0;
        // The camera range is the map size minus the view size (respawnOffset wide, jumpHeight
        // tall). Only the vertical maximum is clamped to 0 for maps shorter than the view.
        maxCameraX = mapWidth2 - 1 - respawnOffset;
        minCameraY = 0;
        minCameraX = 0;
        if ((maxCameraY = mapHeight2 - 1 - jumpHeight) < 0) {
            maxCameraY = 0;
        }

        // The horizontal margins are half the view width. The vertical dead zone runs 8 pixels
        // either side of half the view height plus a shift that depends on the width band.
        // Example: width 176 with height 240 on stage 1 gives margins 142 and 158.
        cameraLeftMargin = respawnOffset >> 1;
        cameraRightMargin = respawnOffset >> 1;
        int halfHeight = jumpHeight >> 1;
        if (respawnOffset < 240) {
            int shift;
            if (stageId == 1) {
                shift = 30;
            } else {
                shift = 0;
            }

            cameraTopMargin = halfHeight + shift - 8;
            cameraBottomMargin = shift + halfHeight + 8;
        } else if (respawnOffset > 300) {
            int shift;
            if (stageId == 1) {
                shift = 20;
            } else {
                shift = 0;
            }

            cameraTopMargin = halfHeight + shift - 8;
            cameraBottomMargin = shift + halfHeight + 8;
        } else {
            cameraTopMargin = halfHeight + 20 - 8;
            cameraBottomMargin = halfHeight + 20 + 8;
        }

        cullRightX = respawnOffset + 100;
        cullRightY = jumpHeight + 90;
        enemyCount = 0;
        activeCount2 = 0;
        int layer = 0;
        // parseLayer returns the offset of the next layer, and a returned offset of 0 is treated
        // as a failure.
        while (layer < activeCount) {
            layerOffset = parseLayer(data, layerOffset, layer);
            if (layerOffset != 0) {
                layer++;
                continue;
            }

            // A layer failed to parse: place the camera at a random edge and stop
            if (DataFileManager.randomInt(2) == 0) {
                cameraX2 = 0;
                cameraY2 = maxCameraY;
                baSlots[0] = 2;
                baSlots[1] = 0;
            } else {
                cameraX2 = maxCameraX;
                cameraY2 = maxCameraY;
                baSlots[0] = -2;
                baSlots[1] = 0;
            }
            return;
        }

        // parseLayer may have set firstEntityIndex. If it did not, it defaults to the layer count.
        if (firstEntityIndex == 0) {
            firstEntityIndex = activeCount;
        }

        enemyCount = 0;
        activeCount2 = 0;
        DataFileManager.clearShorts(iconSlots, 4);
        actorHeads = new Mob[2];
        for (int i = 0; i < 2; i++) {
            actorHeads[i] = null;
        }
        activeSlotCount = 0;
        lastActor = null;
        firstActor = null;
        // focusActor was cleared before the layers were parsed, so only a layer can have set it.
        // An effect is spawned 30 pixels above it, chosen by the low four bits of actionBits plus
        // 18, and the actor is moved down 30 when those bits equal 3.
        if (focusActor != null) {
            Mob.spawnQueued(heroData.buffSprite, heroData.buffSprite.frameData,
                    (focusActor.actionBits & 0xf) + 18, -1, 6, focusActor.x,
                    focusActor.y - 30, 0);
            if ((focusActor.actionBits & 0xf) == 3) {
                focusActor.y += 30;
            }
        }

        messageFlags = 0;
        messageTimer = 0;
        messageCount = 0;
        messageCursor = 0;
        DataFileManager.clearInts(messageValues, 40);
        for (int i = 0; i < 10; i++) {
            messageLines[i] = null;
        }

        // For stages below 121 the vertical speed is zeroed and, while gravity is positive, the
        // physics values are reloaded. Higher stages instead release and drop the player's effect.
        if (stageId < 121) {
            playerState.velY = 0;
            if (playerState.gravity > 0) {
                playerState.load();
                playerState.setMode(0);
                playerState.speed = 10000;
                playerState.acceleration = 0;
            }
        } else {
            if (playerState.effect != null) {
                playerState.effect.release();
            }
            playerState.effect = null;
        }

        initStageObjects();
        if (SoundManager2.pendingSound != 27) {
            // currentEvent equals stageId here, so stage 1 uses itemTable entry 0.
            SoundManager2.playTrack(itemTable[currentEvent - 1].musicId);
        }

        battleActive = false;
        attackY = 0;
        attackX = 0;
        frameCount = 0;
        gold = 0;
        animFrame = 0;
        frameTicks = 0;
        // Stages 103 to 111 read saved slot values 0 to 8 into frameCount, and negative or zero
        // results are set to 0.
        if (stageId >= 103 && stageId <= 111
                && (frameCount = DataFileManager.readSlotValue(stageId - 103)) <= 0) {
            frameCount = 0;
        }

        // Only stages 2 to 120 show a random hint; all others clear it.
        if (stageId > 1 && stageId < 121) {
            int hint = DataFileManager.randomInt(34);
            int hintIndex = hint == 31 ? 30 : hint;
            textTable.currentHint = textTable.hints[hintIndex];
        } else {
            textTable.currentHint = null;
        }
    }

    /**
     * Resets the script and dialogue state, then loads the file at path. It returns false and
     * nulls the script arrays when the file cannot be read.
     */
    private static boolean loadStageData(String path) {
        textTable.reset();
        subState = 0;
        animPaused = 0;
        bulletCount = 0;
        charIndex = 0;
        itemCount = 0;
        stringCount = 0;
        hitCount = 0;
        battleLock = 0;
        subState2 = 0;
        selectedIndex = -1;
        if (faceImage != null) {
            faceImage.recycle();
            faceImage = null;
        }

        currentText = null;
        initialized = false;
        shakeMode = 0;
        pickupCount = 0;
        byte[] bytes = DataFileManager.readPackFile(path);
        boolean loaded;
        if (bytes == null) {
            rawStageBytes = null;
            mapData = null;
            loaded = false;
        } else {
            // The script length is stored in the last four bytes
            int length = DataFileManager.readIntLE(bytes, bytes.length - 4);
            // rawStageBytes and mapData point to the same array, so a write through either name
            // changes both.
            rawStageBytes = mapData = new byte[length];
            int offset = 0;
            for (int i = 0; i < length; i++) {
                rawStageBytes[i] = mapData[i] = DataFileManager.readUnsignedByte(bytes, offset);
                offset++;
            }

            // The string table starts right after the script bytes: a four-byte count, then for
            // each label a two-byte byte length followed by that many bytes.
            int count = DataFileManager.readIntLE(bytes, offset);
            stringCount = count;
            offset += 4;
            if (count > 0) {
                menuLabels = new String[count];
                for (int i = 0; i < count; i++) {
                    short byteLength = DataFileManager.readShort(bytes, offset);
                    int start = offset + 2;
                    String label;
                    if (bytes != null && byteLength != 0) {
                        // Little-endian UTF-16 characters
                        char[] chars = new char[byteLength >> 1];
                        int pos = start;
                        for (int k = 0; k < byteLength >> 1; k++) {
                            int low = bytes[pos++] & 0xff;
                            chars[k] = (char) (bytes[pos++] << 8 & 0xff00 | low);
                        }

                        label = new String(chars, 0, byteLength >> 1);
                    } else {
                        // A zero length gives a null label, not an empty string.
                        label = null;
                    }

                    menuLabels[i] = label;
                    offset = start + byteLength;
                }
            } else {
                menuLabels = null;
            }

            loaded = true;
        }

        return loaded;
    }

    /**
     * Returns the first layer position whose slotType equals value, or -1 when there is none.
     */
    static int findQIndex(int value) {
        for (int i = 0; i < activeCount; i++) {
            if (slotTypes[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds 16 for directions 0 and 2 and nothing for 1 and 3, after masking the direction to 0 to
     * 3. The sum is then rounded down to a multiple of 16 within the low 16 bits. Example:
     * direction 2 with value 37 gives 53, which becomes 48; direction 1 gives 32.
     */
    static int alignOffset(int direction, int value) {
        return (new short[]{16, 0, 16, 0})[direction & 3] + value & 0xfff0;
    }

    /**
     * Entries 156 to 161 are disposed as one group. Only 156 is tested, so it is assumed that the
     * other five are present whenever 156 is.
     */
    public static void releaseSprites2() {
        if (sprites[156] != null) {
            sprites[156].dispose();
            sprites[157].dispose();
            sprites[158].dispose();
            sprites[159].dispose();
            sprites[160].dispose();
            sprites[161].dispose();
            sprites[156] = null;
            sprites[157] = null;
            sprites[158] = null;
            sprites[159] = null;
            sprites[160] = null;
            sprites[161] = null;
        }
    }

    /**
     * Returns the floor height inside the 16-pixel row that contains y. Tiles 20, 21 and 22 give
     * offsets 8, 13 and 4, tile 60 gives 8, and any other result gives 8 by default. Example: y
     * 100 has row top 96, so finding tile 21 returns 109.
     */
    static int findGroundTile(int x, int y) {
        short[] offsets = {8, 13, 4};
        int step = -16;
        int probeX = x;
        // Probe left first, then right, until a ground tile decides the height
        while (true) {
            probeX += step;
            int tile;
            if (y < 0) {
                tile = 254;
            } else if (y >= mapHeight2) {
                // Below the map the tile is 0, so both passes stop after one probe each and the
                // default height is returned.
                tile = 0;
            } else {
                tile = getTileAttr(probeX, y);
            }

            if (tile >= 20 && tile <= 22) {
                return offsets[tile & 3] + (y & 0xfff0);
            }

            if (tile == 60) {
                return (y & 0xfff0) + offsets[0];
            }

            if (tile >= 20) {
                continue;
            }

            if (step > 0) {
                break;
            }

            step = 16;
            probeX = x;
        }

        return (y & 0xfff0) + offsets[0];
    }

    /**
     * Only stores a new random draw from randomInt(34) in effectId.
     */
    public static void readSelectedStage() {
        effectId = DataFileManager.randomInt(34);
    }
}
