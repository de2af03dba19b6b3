/*
 * Holds the game screen's shared static state and loads the item definition tables from pack files
 * into Item2 arrays, taking display strings from dialogTexts rather than from the file bytes.
 * updateActors walks the Mob list at actorHeads[1] once per call, steps each actor's animation
 * frame and runs a small state machine keyed on its type and animId; that machine may remove
 * nodes, change their type, move them toward the camera point, or call Item2.useItem and start
 * playerState timers. Each loader reads one file in order with a running offset, so every field
 * must be consumed in sequence. dialogTexts must be filled before any loader runs, and
 * loadArmorItems must run before loadSpecialItems, which writes into armorItems.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
    static short[] layerOffsets = new short[4];
    static short[] slotTypes = new short[12];
    static short[] iconSlots = new short[2];
    static Mob[] cursorActors = new Mob[2];
    static short[] auxSlots = new short[3];
    /**
     * NPC item definitions.
     */
    static Item2[] bmpItems;
    /**
     * Map item definitions.
     */
    static Item2[] itemTable;
    /**
     * Entity state array, indexed by an actor's wait value.
     */
    static byte[] entityState;
    /**
     * String table; item names and descriptions are looked up by resource-id offset.
     */
    public static String[] dialogTexts;
    /**
     * Cleared at the start of each updateActors pass and checked at its end; if it is true then,
     * effect sprites are queued at the player's position.
     */
    static boolean hasPendingDraw = false;

    static short[] hintState;
    public static int cameraY;
    static short activeCount;
    public static int cameraX;
    static short firstEntityIndex;
    static short dialogIndex;
    static short maxShieldLevel;
    static short spawnSlot;
    static short activeSlotCount;
    /**
     * Heads of Mob linked lists; updateActors walks only the list at index 1 and removes from it
     * with Mob.removeNode(node, 1).
     */
    static Mob[] actorHeads;
    static Mob firstActor;
    public static int mapHeight2;
    public static int jumpHeight;
    /**
     * cameraX2 and cameraY2 are the point that lifted actors drift toward in updateActors; with
     * jumpHeight, cameraY2 also sets the line below which a falling actor is consumed.
     */
    public static int cameraX2;
    public static int cameraY2;
    /**
     * Cleared to zero whenever updateActors removes a type 24 actor.
     */
    public static int attackX;
    public static int attackY;
    static short[] actionArgs;
    /**
     * updateActors only tests this for null: a type 34 actor moves to type 36 on a nonzero entity
     * state only while it is null.
     */
    static byte[] mapData;
    /**
     * While true, a type 24 actor whose animId is neither 25 nor 26 is removed on its next update.
     */
    static boolean battleActive;
    public static PlayerState playerState;
    static Item2[] actorTypes;
    static Item2[] armorItems;
    static Item2[] shieldItems;
    static Item2[] stoneItems;
    static Item2[] portionItems;
    static Item2[] foodItems;
    static Item2[] mopItems;
    static Item2[] etcItems;
    static Item2[] optionItems;
    static Item2[] passiveSkillItems;
    public static HeroController player;
    public static int selectedIndex2;
    static Item2[] activeSkillItems;
    static Item2[] npcInfoUnused;

    /**
     * Advances every actor in list 1 by one tick. The frame is stepped first, then one branch
     * chosen by type runs: 24 is a timed effect, 34 to 36 switch between animIds 2 and 4 following
     * entityState[wait], and other types below 50 fall onto tiles, react to the player's touch and
     * end by passing type - 25 and flags to Item2.useItem. Types 50 and above only have their
     * frame stepped. Removal returns the node to visit next, so the loop never reads next from a
     * removed node.
     */
    private static void updateActors() {
        Mob actorNode = actorHeads[1];
        // Captured before the loop for the spawn after it; currentPlayer inside the loop reads the
        // same static field again on each pass.
        HeroController _player = GameScreen.player;
        GameScreen.hasPendingDraw = false;
        while (actorNode != null) {
            HeroController currentPlayer = GameScreen.player;
            // false means the node was removed and removed already holds the node to continue
            // with.
            boolean advance = true;
            PlayerState _playerState = GameScreen.playerState;
            Mob removed = null;
            // Wraps the frame to 0 once it reaches the animation's frame count; with
            // frameCounts[animId] 4, frame 3 becomes 4, 4 <= 4 holds, so it resets to 0.
            if (actorNode.anim.frameCounts[actorNode.animId] <= ++actorNode.frame) {
                actorNode.frame = 0;
            }
            if (actorNode.type == 24) {
                if (actorNode.animId == 25) {
                    // Compares the frame with wait before the increment, so the switch to animId
                    // 26 comes on the first tick where wait has passed the current frame; with a
                    // one-frame animation the frame stays 0 and it switches on the second tick.
                    if (actorNode.frame < actorNode.wait++) {
                        if (actorNode.animId != 26) {
                            actorNode.animId = 26;
                            actorNode.frame = 0;
                        }
                        actorNode.wait = 0;
                    }
                } else if (actorNode.animId == 26) {
                    // Counts ticks from the reset to 0 above; on the tick wait reaches 121 the
                    // actor is removed and the attack point is cleared.
                    actorNode.wait++;
                    if (actorNode.wait > 120) {
                        GameScreen.attackX = 0;
                        GameScreen.attackY = 0;
                        removed = Mob.removeNode(actorNode, 1);
                        advance = false;
                    }
                } else if (GameScreen.battleActive) {
                    GameScreen.attackX = 0;
                    GameScreen.attackY = 0;
                    removed = Mob.removeNode(actorNode, 1);
                    advance = false;
                }
            } else if (actorNode.type == 34) {
                // entityState is indexed by wait for types 34 and 35, so wait must be a valid
                // index into it.
                if (GameScreen.entityState[actorNode.wait] == 4) {
                    actorNode.type = 35;
                    if (actorNode.animId != 2) {
                        actorNode.animId = 2;
                        actorNode.frame = 0;
                    }
                } else if (GameScreen.entityState[actorNode.wait] != 0 && GameScreen.mapData == null) {
                    actorNode.type = 36;
                    if (actorNode.animId != 4) {
                        actorNode.animId = 4;
                        actorNode.frame = 0;
                    }
                    actorNode.frame = 0;
                }
            } else if (actorNode.type == 35) {
                if (GameScreen.entityState[actorNode.wait] > 4) {
                    actorNode.type = 36;
                    if (actorNode.animId != 4) {
                        actorNode.animId = 4;
                        actorNode.frame = 0;
                    }
                    actorNode.frame = 0;
                } else if (GameScreen.entityState[actorNode.wait] == 3) {
                    int i = 0;
                    // State 3 moves type 35 to 36 only when wait is found among the first
                    // queueSize entries of CharacterStats.queue; the first match ends the search,
                    // and no match leaves it at type 35.
                    for (; i < CharacterStats.queueSize; ++i) {
                        if (CharacterStats.queue[i] == actorNode.wait) {
                            actorNode.type = 36;
                            if (actorNode.animId != 4) {
                                actorNode.animId = 4;
                                actorNode.frame = 0;
                            }
                            actorNode.frame = 0;
                            break;
                        }
                    }
                }
            } else if (actorNode.type == 36) {
                // A wait of 255 is tested first, so such an actor never indexes entityState and
                // stays at type 36.
                if (actorNode.wait != 255 && GameScreen.entityState[actorNode.wait] == 4) {
                    actorNode.type = 35;
                    if (actorNode.animId != 2) {
                        actorNode.animId = 2;
                        actorNode.frame = 0;
                    }
                    actorNode.frame = 0;
                }
            } else if (actorNode.type < 50) {
                // Entity update
                if (actorNode.state == 0 && actorNode.y + 6 >= GameScreen.mapHeight2) {
                    // An actor still at rest (state 0) whose y is within 6 of mapHeight2 is
                    // removed, since the fall step below adds 6 per tick.
                    removed = Mob.removeNode(actorNode, 1);
                    advance = false;
                }
                if (advance && actorNode.state == 0) {
                    // The tile attribute under the actor decides how it settles: 18 lifts it to
                    // the centre of the row above, any other value below 20 lets it fall 6, and 20
                    // or more pulls it down to the centre of its own 16-pixel row.
                    int tileType = GameScreen.getTileAttr(actorNode.x, actorNode.y);
                    if (tileType == 18) {
                        // Example: y 37 gives (21 & 0xFFF0) + 8 = 24, the centre of the row above.
                        actorNode.y = (actorNode.y - 16 & 0xFFF0) + 8;
                    } else if (tileType < 20) {
                        actorNode.y += 6;
                    } else {
                        // Snap to the center of the current tile
                        int tileCenterY = (actorNode.y & 0xFFF0) + 8;
                        if (actorNode.y < tileCenterY) {
                            actorNode.y = tileCenterY;
                        }
                    }
                    if (actorNode.animId > 3) {
                        // Touch test: the player must be in the same 16-pixel row (y >> 4) and
                        // within 10 pixels of x on either side.
                        boolean hit = currentPlayer.posY >> 4 == actorNode.y >> 4
                            && currentPlayer.posX >= actorNode.x - 10
                            && currentPlayer.posX <= actorNode.x + 10;
                        // For animIds below 30, the player state's lastX and lastY passing the
                        // same test also count as a touch.
                        if (actorNode.animId < 30
                            && _playerState.lastY >> 4 == actorNode.y >> 4
                            && _playerState.lastX >= actorNode.x - 10
                            && _playerState.lastX <= actorNode.x + 10) {
                            hit = true;
                        }
                        if (hit) {
                            // animIds 4 to 29 start the lift: animId 4, wait 1 and state 1, which
                            // the state block below already moves in this same pass.
                            if (actorNode.animId < 30) {
                                if (actorNode.animId != 4) {
                                    actorNode.animId = 4;
                                    actorNode.frame = 0;
                                }
                                actorNode.frame = 0;
                                actorNode.wait = 1;
                                actorNode.state = 1;
                            } else if (actorNode.animId < 32) {
                                Item2.useItem(actorNode.type - 25, actorNode.flags);
                                int deathAnimDuration = DataFileManager.randomInt(4) + 255;
                                // stepCount and frameTimer are set only when frameTimer is 0, so a
                                // timer already running is not restarted by a second touch.
                                if (_playerState.frameTimer == 0) {
                                    _playerState.stepCount = deathAnimDuration;
                                    _playerState.frameTimer = 40;
                                }
                                if (actorNode.animId != 32) {
                                    actorNode.animId = 32;
                                    actorNode.frame = 0;
                                }
                                actorNode.wait = 0;
                                actorNode.frame = 0;
                            }
                        }
                    }
                    // animId 3 moves on to 4 once wait, taken before each increment, passes the
                    // current frame; wait and frame start over for the new animation.
                    if (actorNode.animId == 3) {
                        if (actorNode.frame < actorNode.wait++) {
                            int changeAnim = actorNode.animId + 1;
                            if (changeAnim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (actorNode.animId != changeAnim) {
                                actorNode.animId = changeAnim;
                                actorNode.frame = 0;
                            }
                            actorNode.wait = 0;
                            actorNode.frame = 0;
                        }
                    } else if (actorNode.animId != 4 && actorNode.animId != 30) {
                        // animIds 5, 31 and 32 are end animations, removed once wait passes the
                        // frame; any other animId reaching here only keeps settling.
                        if ((actorNode.animId == 5 || actorNode.animId == 31 || actorNode.animId == 32)
                            && actorNode.frame < actorNode.wait++) {
                            removed = Mob.removeNode(actorNode, 1);
                            advance = false;
                        }
                    } else {
                        // animIds 4 and 30 wait animId + 60 ticks counted from 0: animId 4 moves
                        // to 5 on the tick wait reaches 65, animId 30 moves to 31 when it reaches
                        // 91.
                        actorNode.wait++;
                        if (actorNode.wait > actorNode.animId + 60) {
                            int changeAnim = actorNode.animId + 1;
                            if (changeAnim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (actorNode.animId != changeAnim) {
                                actorNode.animId = changeAnim;
                                actorNode.frame = 0;
                            }
                            actorNode.wait = 0;
                            actorNode.frame = 0;
                        }
                    }
                }
                // Runs in the same pass as a touch that set state to 1 above, so the lift starts
                // with no one-tick delay.
                if (advance && actorNode.state != 0) {
                    if (actorNode.state == 1) {
                        // Shift binds looser than minus, so x closes 1/32 of the gap to cameraX2
                        // each tick; a gap of 320 moves it 10.
                        actorNode.x += cameraX2 - actorNode.x >> 5;
                        // Rises by 14 - 2 * wait: from wait 1 it climbs 12, 10, 8, 6, 4 and 2, 42
                        // pixels in all; on the wait 6 tick it switches to state 255, and the
                        // increment after the switch leaves wait at 1.
                        actorNode.y -= 14 - (actorNode.wait << 1);
                        if (12 == (actorNode.wait << 1)) {
                            actorNode.wait = 0;
                            actorNode.state = 255;
                        }
                        actorNode.wait++;
                    } else if (actorNode.state == 255) {
                        // Falls faster each tick, 2 * wait pixels (2, 4, 6 and so on), while x
                        // closes 1/8 of the gap to cameraX2.
                        actorNode.x += cameraX2 - actorNode.x >> 3;
                        actorNode.y += actorNode.wait << 1;
                        actorNode.wait++;
                        // Consumed once it drops 20 below cameraY2 + jumpHeight or lies more than
                        // 20 left of cameraX2; it gets the same useItem call and timer start as
                        // the touch case, then the node is removed.
                        if (actorNode.y >= cameraY2 + jumpHeight + 20 || actorNode.x < cameraX2 - 20) {
                            Item2.useItem(actorNode.type - 25, actorNode.flags);
                            int deathAnimDuration = DataFileManager.randomInt(4) + 255;
                            if (_playerState.frameTimer == 0) {
                                _playerState.stepCount = deathAnimDuration;
                                _playerState.frameTimer = 40;
                            }
                            removed = Mob.removeNode(actorNode, 1);
                            advance = false;
                        }
                    }
                }
            }
            // A removed node continues with the node returned by the removal
            if (advance) {
                actorNode = actorNode.next;
            } else {
                actorNode = removed;
            }
        }
        if (GameScreen.hasPendingDraw) {
            // Uses the player captured before the loop, passing randomInt(6) + 6 and the player's
            // position.
            Mob.spawnQueued(_player.effectSprites, 7, DataFileManager.randomInt(6) + 6, 0, 3, _player.posX, _player.posY, 0);
        }
    }

    /**
     * Reads the monster table into actorTypes. Each record is a name length byte and that many
     * two-byte characters, which are skipped, then 39 bytes of fields, so a 5-character name makes
     * a 50-byte record. Several values change as read: value and duration are doubled, bonus gets
     * 5 added, and unlockLevel is replaced by level + 30.
     */
    private static void loadMonsterItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_j_monster.scd");
        // The first byte is the record count in every loader; offset then walks the file strictly
        // in field order, so adding or dropping one read shifts every later field.
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        actorTypes = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            actorTypes[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // Names come from dialogTexts rather than the file; the index is i plus the difference
            // of two constants, so consecutive records use consecutive strings.
            actorTypes[i].name = dialogTexts[2131232383 + i - 2131230969];
            offset += nameLen * 2;
            actorTypes[i].category = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].level = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].value = DataFileManager.readShort(data, offset);
            offset += 2;
            actorTypes[i].value <<= 1;
            actorTypes[i].attack = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].defense = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].speed = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].equipFlags = new byte[2];
            for (int j = 0; j < 2; j++) {
                actorTypes[i].equipFlags[j] = DataFileManager.readUnsignedByte(data, offset);
                offset++;
            }
            actorTypes[i].statBytes = new byte[11];
            for (int j = 0; j < 11; j++) {
                actorTypes[i].statBytes[j] = DataFileManager.readUnsignedByte(data, offset);
                offset++;
            }
            actorTypes[i].extraBytes = new byte[8];
            for (int j = 0; j < 8; j++) {
                actorTypes[i].extraBytes[j] = DataFileManager.readUnsignedByte(data, offset);
                offset++;
            }
            actorTypes[i].duration = DataFileManager.readUnsignedShort(data, offset);
            offset += 2;
            actorTypes[i].duration *= 2;
            actorTypes[i].range = DataFileManager.readShort(data, offset);
            offset += 2;
            actorTypes[i].cost = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].rarity = DataFileManager.readShort(data, offset);
            offset += 2;
            actorTypes[i].effect = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].unlockLevel = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // The byte read above only keeps offset in step; the value kept is level + 30, so
            // level 12 gives 42.
            actorTypes[i].unlockLevel = (short) (actorTypes[i].level + 30);
            actorTypes[i].bonus = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].bonus += 5;
            actorTypes[i].slot = DataFileManager.readByteAsShort(data, offset);
            offset++;
        }
    }

    /**
     * Reads the armor table: itemType, name length and skipped name, a four-byte durability from
     * readIntLE, rank, minLevel and maxLevel as shorts, then the description. loadSpecialItems
     * later fills in entries from index 60 of this array.
     */
    private static void loadArmorItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_a_arm.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        armorItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            armorItems[i] = new Item2();
            armorItems[i].itemType = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            armorItems[i].name = dialogTexts[2131231495 + i - 2131230969];
            // Skips the length byte as well as the name, because offset was not advanced after
            // reading nameLen.
            offset += 1 + nameLen * 2;
            armorItems[i].durability = DataFileManager.readIntLE(data, offset);
            offset += 4;
            armorItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            armorItems[i].minLevel = DataFileManager.readShort(data, offset);
            offset += 2;
            armorItems[i].maxLevel = DataFileManager.readShort(data, offset);
            offset += 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // A zero description length leaves description null and skips no text; a nonzero one
            // takes the string from dialogTexts and skips the bytes.
            if (descLen == 0) {
                armorItems[i].description = null;
            } else {
                armorItems[i].description = dialogTexts[2131231615 + i - 2131230969];
                offset += descLen * 2;
            }
        }
    }

    /**
     * Reads the shield table: itemType, name, durability, rank and a short hitBonus, then the
     * description. Unlike armor, description is taken from dialogTexts even when descLen is 0.
     */
    private static void loadShieldItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_b_shield.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        shieldItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            shieldItems[i] = new Item2();
            shieldItems[i].itemType = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            shieldItems[i].name = dialogTexts[2131231735 + i - 2131230969];
            offset += 1 + nameLen * 2;
            shieldItems[i].durability = DataFileManager.readIntLE(data, offset);
            offset += 4;
            shieldItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            shieldItems[i].hitBonus = DataFileManager.readShort(data, offset);
            offset += 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            shieldItems[i].description = dialogTexts[2131231805 + i - 2131230969];
            offset += descLen * 2;
        }
    }

    /**
     * Adds stat ranges and resistances to existing armorItems entries 60 to itemCount + 59 instead
     * of building a new array, so armorItems must already hold at least itemCount + 60 non-null
     * items. Each record is one skipped byte, a length byte, nine more skipped bytes and the
     * skipped text, then three min/max byte pairs and seven resistance bytes.
     */
    private static void loadSpecialItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_c_special.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        // Special items extend the armor table from index 60
        for (int i = 60; i < itemCount + 60; i++) {
            Item2 item = armorItems[i];
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            // Skips the length byte, the nine fixed bytes after it and descLen two-byte
            // characters; descLen 10 moves offset on by 30.
            offset += 1 + 9 + descLen * 2;
            item.statMins = new int[3];
            item.statMaxs = new int[3];
            for (int j = 0; j < 3; j++) {
                item.statMins[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
                item.statMaxs[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
            item.resistances = new int[7];
            for (int j = 0; j < 7; j++) {
                item.resistances[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
        }
    }

    /**
     * Reads the stone table: name, durability, rank, six value bytes and a description, giving 1 +
     * 2 * nameLen + 4 + 1 + 6 + 1 + 2 * descLen bytes per record.
     */
    private static void loadStoneItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_d_stone.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        stoneItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            stoneItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            stoneItems[i].name = dialogTexts[2131231875 + i - 2131230969];
            offset += nameLen * 2;
            stoneItems[i].durability = DataFileManager.readIntLE(data, offset);
            offset += 4;
            stoneItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            stoneItems[i].values = new int[6];
            for (int j = 0; j < 6; j++) {
                stoneItems[i].values[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            stoneItems[i].description = dialogTexts[2131231919 + i - 2131230969];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the portion table, whose records put the numbers first and the name after them:
     * durability, hpRecover, mpRecover, name, rank, description.
     */
    private static void loadPortionItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_e_portion.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        portionItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            portionItems[i] = new Item2();
            portionItems[i].durability = DataFileManager.readIntLE(data, offset);
            offset += 4;
            // Integer division, so the stored durability is a third rounded down; 100 becomes 33.
            portionItems[i].durability /= 3;
            portionItems[i].hpRecover = DataFileManager.readShort(data, offset);
            offset += 2;
            portionItems[i].mpRecover = DataFileManager.readShort(data, offset);
            offset += 2;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            portionItems[i].name = dialogTexts[2131231963 + i - 2131230969];
            offset += 1 + nameLen * 2;
            portionItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            portionItems[i].description = dialogTexts[2131232010 + i - 2131230969];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the food table: durability, three stat bytes and a short dropRate, then name, rank and
     * description in the same pattern as portions.
     */
    private static void loadFoodItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_f_food.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        foodItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            foodItems[i] = new Item2();
            foodItems[i].durability = DataFileManager.readIntLE(data, offset);
            offset += 4;
            foodItems[i].stat1 = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].stat2 = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].stat3 = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].dropRate = DataFileManager.readShort(data, offset);
            offset += 2;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            foodItems[i].name = dialogTexts[2131232057 + i - 2131230969];
            offset += 1 + nameLen * 2;
            foodItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].description = dialogTexts[2131232105 + i - 2131230969];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the mop table: name, durability and description only, each string taken from
     * dialogTexts.
     */
    private static void loadMopItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_k_mop.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        mopItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            mopItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            mopItems[i].name = dialogTexts[2131232468 + i - 2131230969];
            offset += nameLen * 2;
            mopItems[i].durability = DataFileManager.readIntLE(data, offset);
            offset += 4;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            mopItems[i].description = dialogTexts[2131232544 + i - 2131230969];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the etc table: itemType, durability, name, rank and description.
     */
    private static void loadEtcItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_l_etc.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        etcItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            etcItems[i] = new Item2();
            etcItems[i].itemType = DataFileManager.readByteAsShort(data, offset);
            offset++;
            etcItems[i].durability = DataFileManager.readIntLE(data, offset);
            offset += 4;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            etcItems[i].name = dialogTexts[2131232620 + i - 2131230969];
            offset += 1 + nameLen * 2;
            etcItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            etcItems[i].description = dialogTexts[2131232656 + i - 2131230969];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the option table: name, description, an optionCost byte and ten optionValues bytes, so
     * a record is 1 + 2 * nameLen + 1 + 2 * descLen + 11 bytes.
     */
    private static void loadOptionItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_z_option.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        optionItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            optionItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            optionItems[i].name = dialogTexts[2131233127 + i - 2131230969];
            offset += nameLen * 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            optionItems[i].description = dialogTexts[2131233277 + i - 2131230969];
            offset += 1 + descLen * 2;
            optionItems[i].optionCost = DataFileManager.readByteAsShort(data, offset);
            offset += 1;
            optionItems[i].optionValues = new int[10];
            for (int j = 0; j < 10; j++) {
                optionItems[i].optionValues[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
        }
    }

    /**
     * Reads the passive skill table: name, description, a skillCost byte and ten value bytes per
     * record.
     */
    private static void loadPassiveSkills() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_g_skill_p.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        passiveSkillItems = new Item2[itemCount];
        offset++;
        for (int i = 0; i < itemCount; i++) {
            passiveSkillItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            passiveSkillItems[i].name = dialogTexts[2131232209 + i - 2131230969];
            offset += nameLen * 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            passiveSkillItems[i].description = dialogTexts[2131232218 + i - 2131230969];
            offset += 1 + descLen * 2;
            passiveSkillItems[i].skillCost = DataFileManager.readByteAsShort(data, offset);
            offset++;
            passiveSkillItems[i].values = new int[10];
            for (int j = 0; j < 10; j++) {
                passiveSkillItems[i].values[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
            // When the first value is 1, all ten are tripled, the first included, so values[0]
            // itself ends up 3; values 1, 5, 0 become 3, 15, 0.
            if (passiveSkillItems[i].values[0] == 1) {
                for (int j = 0; j < 10; j++) {
                    passiveSkillItems[i].values[j] *= 3;
                }
            }
        }
    }

    /**
     * Reads the active skill table: name and description, then five levels of four bytes each,
     * stored as levels[level][j] and read level by level, 20 bytes in all.
     */
    private static void loadActiveSkills() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_g_skill_a.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        activeSkillItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            activeSkillItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            activeSkillItems[i].name = dialogTexts[2131232153 + i - 2131230969];
            offset += nameLen * 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            activeSkillItems[i].description = dialogTexts[2131232181 + i - 2131230969];
            offset += 1 + descLen * 2;
            activeSkillItems[i].levels = new int[5][];
            for (int level = 0; level < 5; level++) {
                activeSkillItems[i].levels[level] = new int[4];
                for (int j = 0; j < 4; j++) {
                    activeSkillItems[i].levels[level][j] = DataFileManager.readByteAsShort(data, offset);
                    offset++;
                }
            }
        }
    }

    /**
     * Reads the NPC table into bmpItems. Each record has two strings, the first kept as npcName
     * and the second as name, then a count of sub-entries of two bytes each, itemType and subId.
     */
    private static void loadNpcItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_h_npc.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        bmpItems = new Item2[itemCount];
        offset++;
        for (int i = 0; i < itemCount; i++) {
            bmpItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            bmpItems[i].npcName = dialogTexts[2131232227 + i - 2131230969];
            offset += nameLen * 2;
            short subLen = DataFileManager.readByteAsShort(data, offset);
            bmpItems[i].name = dialogTexts[2131232305 + i - 2131230969];
            offset += 1 + subLen * 2;
            bmpItems[i].subCount = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // A zero count leaves subItems null rather than an empty array; each sub-entry starts
            // at subLevel 1 and subFlag 0, which are set here and not read from the file.
            if (bmpItems[i].subCount != 0) {
                bmpItems[i].subItems = new Item2[bmpItems[i].subCount];
                for (int j = 0; j < bmpItems[i].subCount; j++) {
                    bmpItems[i].subItems[j] = new Item2();
                    bmpItems[i].subItems[j].itemType = DataFileManager.readByteAsShort(data, offset);
                    offset++;
                    bmpItems[i].subItems[j].subId = DataFileManager.readByteAsShort(data, offset);
                    offset++;
                    bmpItems[i].subItems[j].subLevel = 1;
                    bmpItems[i].subItems[j].subFlag = 0;
                }
            } else {
                bmpItems[i].subItems = null;
            }
        }
    }

    /**
     * Reads the map table: a name and a single mapId byte per record.
     */
    private static void loadMapItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_m_map.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        itemTable = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemTable[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            itemTable[i].name = dialogTexts[2131232692 + i - 2131230969];
            offset += nameLen * 2;
            itemTable[i].mapId = DataFileManager.readByteAsShort(data, offset);
            offset++;
        }
    }
}
