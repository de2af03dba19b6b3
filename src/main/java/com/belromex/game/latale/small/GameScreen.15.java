package com.belromex.game.latale.small;

public final class GameScreen {
    public static int tickCounter;
    public static int drawOffset;
    public static Animator[] animators;
    public static int fadeLevel;
    public static int shakeOffsetX;
    public static int shakeOffsetY;
    static short slotCount;
    static Monster[] actorChains;
    static short bgmId;
    public static int screenWidth;
    public static int introOffset;
    public static int viewLeft;
    public static int viewRight;
    public static int viewTop;
    public static int viewBottom;
    static short transitionTimer;
    static short weatherType;
    static short[] tileAttributes;
    static SpriteSet[] spriteSets;
    static int[] npcAnimation;
    static short[] npcSpriteSet;
    static int[] slotIds;
    static int tileCount;
    static int spawnCount;
    static int spawnTimer;
    public static int screenHeight;
    static int lastEventId;
    static int eventId;
    static int scriptState;
    static int command;
    static int scriptPos;
    static int questIndex;
    static int scriptTimer;
    static int choiceCount;
    static int textId;
    static int visibleChars;
    static int faceId;
    static int dialogMode;
    static int speaker;
    static int textIndex;
    static int lastPage;
    static int page;
    static int lineCount;
    static int scrollTicks;
    static int scrollPhase;
    static short scrollDx;
    static short scrollDy;
    static short eventCooldown;
    static int mapId;
    static int nextMapId;
    static int activeActors;
    static int activeEffects;
    static short[] groupSizes;
    static Monster[][] actors;
    static boolean overlayOpen;
    static Companion companion;
    public static int centerX;
    public static PlayerController effectController;
    static MenuScreen menu;
    static byte[] script;
    static String[] texts;
    static String currentText;
    static GameImage faceImage;
    static boolean cameraFrozen;
    static boolean questChecked;
    static int loadingStep;
    static int messageState;
    static int messageTime;
    static int messageWidth;
    static PlayerStats stats;
    public static PlayerController player;
    public static int centerY;
    static String[] messages;
    static int messageIndex;
    static boolean achievementShown;
    public static boolean levelUp;
    private static int layoutX;
    private static int layoutY;
    static Quest[] quests;
    static GameImage flashImage;
    static byte[] questStates;
    static byte[] questEnabled;
    public static int marginLeft;
    public static int marginTop;
    public static int marginRight;
    public static int marginBottom;
    public static int viewWidth;
    public static int viewHeight;
    public static CanvasPainter painter;
    public static GameImage[] logos;
    static GameScreen instance;
    public static int previousState;
    public static int state;
    public static int nextState;
    public static boolean stateChanged;
    public static int soundVolume;
    public static String[] menuLabels;
    public static boolean musicEnabled = true;
    public static boolean resourcesLoaded = false;
    public static boolean debugMode = false;
    static byte[] settings = new byte[64];
    public static boolean vibrationEnabled = true;
    public static boolean cheatsEnabled = false;
    static short[] slotTypes = new short[12];
    static short[] startFlags = new short[3];
    private int logoStep;
    private long logoTime;
    private int debugMapId;
    ApkUpdater updater;
    boolean textComplete = false;

    public final void update() {
        // ===== 状态切换 =====
        if (stateChanged) {
            // A requested switch is applied once at the start of the tick. nextState is cleared to
            // -1 and the state timer restarts.
            stateChanged = false;
            previousState = state;
            state = nextState;
            nextState = -1;
            CanvasView.stateTimer = 0;
            // States 6 and 7 also select screen layout 1 or 3.
            if (state == 6) {
                GameController.switchScreen(1);
            } else if (state == 7) {
                GameController.switchScreen(3);
            }
        }
        GameController.updateInput();
        // State 6 is handled in both switches of this method.
        switch (state) {
            case 6:
                reloadScene();
                break;
            case 7:
                {
                    // The cooldown counts down only during event 61 and never goes below 0.
                    if (eventId == 61) {
                        if (eventCooldown > 0) {
                            eventCooldown--;
                        } else {
                            eventCooldown = 0;
                        }
                    }
                    int autoKey;
                    int result;
                    // ===== 跳过剧情 =====
                    if (GameController.isKeyDown(2048) && (eventId >= 66 && eventId <= 77 || eventId >= 120 && eventId <= 125)) {
                        int skippable = 0;
                        if (eventId >= 120 && eventId <= 125) {
                            skippable = 1;
                        } else if (scrollDx >= 0) {
                            skippable = 1;
                        }
                        // Skipping is refused while an 11 effect is in state 13, at the event end
                        // instruction, and during a quest-status banner (8).
                        if ((command != 11 || scriptState != 13) && command != 19 && skippable != 0 && command != 8) {
                            byte[] code = script;
                            int pos = 0;
                            result = 0;
                            // The fast-forward walks the script from byte 0 and applies only the
                            // lasting effects of each instruction: item events, rewards and key
                            // doors. It stops at an 11 with argument 4 or at the event end 19, and
                            // execution resumes at that instruction, so that effect or the event
                            // ending still runs.
                            while ((code[pos] != 11 || code[pos + 1] != 4) && code[pos] != 19) {
                                if (code[pos] == 4) {
                                    // An item event is replayed only when the quest is not already
                                    // in the state named by the event's second argument.
                                    if (questStates[code[pos + 1] - 1] != code[pos + 2]) {
                                        applyItemEvent(code, pos + 1);
                                    }
                                } else if (code[pos] == 5) {
                                    placeItemFromSlot(code, pos + 1);
                                } else if (code[pos] == 6) {
                                    // On map 121 the skip calls putItem for kind 4, id 46 in bag 1
                                    // unless slot 0 of bag 1 already holds it.
                                    if (mapId == 121 && (PlayerStats.items[1][0].kind != 4 || PlayerStats.items[1][0].id != 46)) {
                                        result = Quest.putItem(1, 4, 46, 1);
                                    }
                                } else if (code[pos] == 11 && code[pos + 1] == 5 && PlayerStats.keyCount > 0) {
                                    int slot = 0;
                                    while (true) {
                                        if (slot >= slotCount) {
                                            slot = -1;
                                            break;
                                        }
                                        if (slotTypes[slot] == 9) {
                                            break;
                                        }
                                        slot++;
                                    }
                                    int index = 0;
                                    while (index < groupSizes[slot]) {
                                        if (actors[slot][index].animId != 7) {
                                            index++;
                                            continue;
                                        }
                                        Monster actor = actors[slot][index];
                                        if (actor.animId != 0) {
                                            actor.animId = 0;
                                            actor.animFrame = 0;
                                        }
                                        int tileY = actors[slot][index].y;
                                        if (mapId == 61 || mapId == 68) {
                                            tileY += 16;
                                        }
                                        setTileFlag(actors[slot][index].x, tileY, 51);
                                        break;
                                    }
                                    result = 0;
                                    while (true) {
                                        if (result >= slotCount) {
                                            result = -1;
                                            break;
                                        }
                                        if (slotTypes[result] == 5) {
                                            break;
                                        }
                                        result++;
                                    }
                                    actors[result][0].x = -100;
                                    PlayerStats.keyCount--;
                                    for (int i = 0; i < 48; i++) {
                                        // Only kind 4, id 46 stacks are decremented; a stack that
                                        // reaches zero is cleared and ends the search.
                                        if (PlayerStats.items[1][i].kind == 4 && PlayerStats.items[1][i].id == 46 && --PlayerStats.items[1][i].count == 0) {
                                            Quest.clearSlot(1, i);
                                            break;
                                        }
                                    }
                                    int currentMap = mapId;
                                    // The stage flag is set for the one stage whose
                                    // tileOffsetFor(i) equals the current map; 11 stages are
                                    // checked.
                                    for (int i = 0; i < 11; i++) {
                                        if (currentMap == tileOffsetFor(i)) {
                                            PlayerStats.stageFlags[i] = 1;
                                            break;
                                        }
                                    }
                                }
                                // scriptPos is borrowed here as scratch for the instruction
                                // length. It is overwritten with the stopping position once the
                                // scan ends, so nothing inside this loop may read it as a script
                                // position.
                                scriptPos = getSpriteOffset(code[pos], 0);
                                pos += scriptPos;
                                // Stop before a return pan (opcode 22 with a negative first
                                // argument) while the outbound pan is still in phase 1. The camera
                                // then travels back by the counted scrollTicks instead of staying
                                // displaced.
                                if (code[pos] == 22 && eventId < 121 && code[pos + 1] < 0 && scrollPhase == 1) {
                                    break;
                                }
                            }
                            // Dialog, face and flash images are dropped here because the scan
                            // passed the instructions that would have closed them.
                            dialogMode = 0;
                            faceId = 0;
                            visibleChars = 0;
                            speaker = -1;
                            currentText = null;
                            if (flashImage != null) {
                                flashImage.recycle();
                                flashImage = null;
                            }
                            if (faceImage != null) {
                                faceImage.recycle();
                                faceImage = null;
                            }
                            scriptState = 0;
                            scriptPos = pos;
                            autoKey = 0;
                        } else {
                            autoKey = 0;
                            result = 0;
                        }
                    } else {
                        autoKey = 0;
                        result = 0;
                    }
                    // ===== 脚本执行 =====
                    boolean again;
                    // Each pass executes one instruction. With scriptState 0 the opcode at
                    // scriptPos is fetched and pos points at its first argument; otherwise the
                    // running command continues and pos equals scriptPos. A case sets again to run
                    // the next instruction in the same tick, and leaving it false waits for the
                    // next tick. A script that reaches 23 or 24 with no waiting instruction in
                    // between would spin here forever.
                    script: do {
                        again = false;
                        byte[] code = script;
                        int pos = scriptPos;
                        if (scriptState == 0) {
                            command = code[pos];
                            pos++;
                        }
                        switch (command) {
                            case 1:
                                if (scriptState == 0) {
                                    result = code[pos] - 1;
                                    questIndex = result;
                                    // Only the first quest block whose state is below 4 is
                                    // entered; once questChecked is set, every later block is
                                    // skipped. A block is also skipped when the level is below
                                    // requiredLevel or the quest is disabled. Quest numbers in the
                                    // script are 1-based.
                                    if (!questChecked) {
                                        if (questStates[result] < 4) {
                                            questChecked = true;
                                        }
                                    } else {
                                        scriptState = 1;
                                    }
                                    if (quests[result].requiredLevel > stats.level || questEnabled[result] == 0) {
                                        scriptState = 1;
                                    }
                                    scriptPos += getSpriteOffset(command, 0);
                                } else if (code[pos] != 2) {
                                    scriptState = 1;
                                    scriptPos += getSpriteOffset(code[pos], 0);
                                } else {
                                    scriptState = 0;
                                }
                                again = true;
                                break;
                            case 2:
                                questIndex = 0;
                                scriptPos += getSpriteOffset(command, 0);
                                break;
                            case 3:
                                if (scriptState == 0) {
                                    if (questStates[questIndex] != code[pos]) {
                                        scriptState = 1;
                                    } else if (companion != null && quests[questIndex].blockedByCompanion != 0) {
                                        scriptState = 1;
                                    }
                                    scriptPos += getSpriteOffset(command, 0);
                                } else if (code[pos] == 2) {
                                    scriptState = 0;
                                } else {
                                    // A later 3 whose expected state matches acts like an else-if.
                                    // Skipping ends and execution resumes after that 3, without
                                    // repeating the companion check.
                                    if (code[pos] == 3 && questStates[questIndex] == code[pos + 1]) {
                                        scriptState = 0;
                                    }
                                    scriptPos += getSpriteOffset(code[pos], 0);
                                }
                                again = true;
                                break;
                            case 4:
                                applyItemEvent(code, pos);
                                scriptPos += getSpriteOffset(command, 0);
                                again = true;
                                break;
                            case 5:
                                placeItemFromSlot(code, pos);
                                scriptPos += getSpriteOffset(command, 0);
                                again = true;
                                break;
                            case 6:
                                if (code[pos] == 0) {
                                    int arg = pos + 1;
                                    // Item kinds 0 to 3 go to bag 0, 4 and 5 to bag 1, and higher
                                    // kinds to bag 2. Only bags 1 and 2 call findStack first.
                                    if (code[arg] <= 3) {
                                        result = 0;
                                    } else if (code[arg] <= 5) {
                                        result = 1;
                                    } else {
                                        result = 2;
                                    }
                                    if (result != 0) {
                                        result = Quest.findStack(result, code[arg], code[arg + 1], code[arg + 2]);
                                    }
                                    if (result < 48) {
                                        result = Quest.putItem(result, code[arg], code[arg + 1], code[arg + 2]);
                                    }
                                    // 背包已满
                                    if (result == 48 || result == 254) {
                                        Quest.showMessage(code[arg + 1], code[arg]);
                                        messages[messageIndex] = messages[messageIndex] + menu.texts[106];
                                        messageState = 0;
                                        messageTime = 40;
                                        messageWidth = 174;
                                        SoundEffects.scheduleEffect(21);
                                        resetAndReturn();
                                        again = false;
                                        break;
                                    }
                                } else if (code[pos] == 1) {
                                    // Gold and exp amounts are 32-bit values starting three bytes
                                    // after the sub-op byte.
                                    int arg = pos + 3;
                                    PlayerStats.gold += GameDataFiles.readInt32(code, arg);
                                    Quest.showMessage(GameDataFiles.readInt32(code, arg), 20);
                                } else if (code[pos] == 2) {
                                    int arg = pos + 3;
                                    if (stats.addExp(GameDataFiles.readInt32(code, arg))) {
                                        PlayerController hero = player;
                                        levelUp = true;
                                        animators[27].setFrame(0);
                                        Monster.enqueueEffectSlot(effectController.effectSprite, 7, 2, -1, 3, hero.posX, hero.posY, 0);
                                        Monster.enqueueEffectSlot(effectController.effectSprite, 7, 3, -1, 3, hero.posX, hero.posY - 14, 0);
                                    }
                                    int exp = GameDataFiles.readInt32(code, arg);
                                    // The message shows twice the scripted amount when
                                    // Quest.doubled is set, while addExp receives the raw value.
                                    Quest.showMessage((Quest.doubled ? 2 : 1) * exp, 21);
                                }
                                scriptPos += getSpriteOffset(command, 0);
                                again = true;
                                break;
                            case 7:
                                if (scriptState == 0) {
                                    int arg = pos + 1;
                                    byte face = code[pos];
                                    // Faces 67 and above share face 67, and 61 to 65 map through
                                    // the table. Faces 48 to 60 cycle over 45 to 47; for example
                                    // 52 gives (52 - 48) % 3 + 45 = 46. A face without a formatted
                                    // name clears faceImage.
                                    if (face != 255 && face != faceId) {
                                        faceId = face;
                                        if (face >= 67) {
                                            faceId = 67;
                                        } else if (face >= 61) {
                                            faceId = (new int[]{1, 6, 5, 9, 7})[face - 61];
                                        } else if (face >= 48) {
                                            faceId = (face - 48) % 3 + 45;
                                        }
                                        if (GameDataFiles.formatIndex3(faceId) != null) {
                                            faceImage = loadTile("npc_face" + GameDataFiles.formatIndex3(faceId) + ".bm", 1);
                                        } else {
                                            faceImage = null;
                                        }
                                    }
                                    textIndex = code[arg];
                                    // Two lines fit on a page, so lastPage = (lineCount - 1) / 2;
                                    // five wrapped lines give pages 0 to 2. Text wraps 24 px
                                    // narrower than the view.
                                    lastPage = ((lineCount = readStageValues(currentText = texts[textIndex], menu.lineStarts, viewWidth - 24)) - 1) / 2;
                                    page = 0;
                                    speaker = face - 1;
                                    scriptState = 1;
                                    visibleChars = 1;
                                    dialogMode = 59;
                                    // The instruction is advanced on the first tick, so later
                                    // ticks see the following opcode at pos.
                                    scriptPos += getSpriteOffset(command, 0);
                                    menu.showDialog = true;
                                    GameController.switchScreen(3);
                                    result = face;
                                    break;
                                }
                                if (lastPage != 0) {
                                    int currentPage = page;
                                    // Entries are read four per page. Entry page*4+3 is used when
                                    // the page has a second line, and page*4+1 when it holds only
                                    // the last line. With lineCount 3, page 0 uses entry 3, and
                                    // page 1 (1*2+2 = 4 > 3) uses entry 5.
                                    int line = currentPage * 4 + 4 >> 1 > lineCount ? currentPage * 4 + 3 - 2 : currentPage * 4 + 3;
                                    result = menu.lineStarts[line] - menu.lineStarts[0];
                                } else {
                                    result = currentText.length();
                                }
                                // visibleChars counts from the start of the whole text and is not
                                // reset on a page turn, so the next page reveals from where the
                                // last one stopped. The confirm key on an unfinished page reveals
                                // it at once.
                                if (++visibleChars > result) {
                                    visibleChars = result;
                                    textComplete = true;
                                    if (lastPage != page) {
                                        if (GameController.isKeyDown(1048608)) {
                                            result = ++page;
                                        }
                                    } else if (GameController.isKeyDown(1048608) || code[pos] == 9 || code[pos] == 20) {
                                        int next = scriptPos;
                                        if (code[next] != 9 && code[next] != 20) {
                                            dialogMode = 0;
                                            faceId = 0;
                                            visibleChars = 0;
                                            speaker = -1;
                                            currentText = null;
                                            if (faceImage != null) {
                                                faceImage.recycle();
                                                faceImage = null;
                                            }
                                        }
                                        scriptState = 0;
                                        again = true;
                                    }
                                    break;
                                }
                                if (GameController.isKeyDown(1048608)) {
                                    visibleChars = result;
                                }
                                textComplete = false;
                                break;
                            case 8:
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    textId = code[pos + 1];
                                    // The banner text index is the second argument, and the whole
                                    // text is shown at once.
                                    visibleChars = (currentText = texts[textId]).length();
                                    scriptPos += getSpriteOffset(command, 0);
                                    scriptTimer = 0;
                                    if (questStates[questIndex] >= 4) {
                                        SoundEffects.scheduleEffect(28);
                                        // An achievement is unlocked only when the quest state is
                                        // 4 or higher and getSpriteIndex gives a non-negative
                                        // index.
                                        int achievement = getSpriteIndex(questIndex);
                                        if (achievement >= 0) {
                                            MainActivity.requestUnlock(achievement);
                                        }
                                    } else if (questStates[questIndex] == 0 || questStates[questIndex] == 3) {
                                        SoundEffects.scheduleEffect(25);
                                    }
                                    GameController.switchScreen(1);
                                    break;
                                }
                                if (questStates[questIndex] >= 4 && getSpriteIndex(questIndex) >= 0) {
                                    if (++scriptTimer > 15) {
                                        achievementShown = true;
                                        // Once past 25 ticks the timer is bumped twice per tick
                                        // while no key is held. The achievement banner therefore
                                        // closes by itself on about the 38th tick, not the 50th.
                                        if (scriptTimer > 25 && (GameController.isAnyKeyHeld() || ++scriptTimer > 50)) {
                                            scriptState = 0;
                                            currentText = null;
                                            GameController.resetInput();
                                            again = true;
                                            achievementShown = false;
                                        }
                                    }
                                    break;
                                }
                                // Without an achievement, the banner closes on any key or after 50
                                // ticks.
                                if (!GameController.isAnyKeyHeld() && ++scriptTimer <= 50) {
                                    break;
                                }
                                scriptState = 0;
                                currentText = null;
                                GameController.resetInput();
                                again = true;
                                break;
                            case 9:
                                // 接受任务的选择框
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    choiceCount = 2;
                                    textId = code[pos];
                                    menu.scroll = menu.cursor = 0;
                                    scriptPos++;
                                    scriptTimer = 10;
                                    break;
                                }
                                // Input is ignored for 10 ticks after the box opens. break script
                                // leaves the interpreter loop for this tick.
                                if (scriptTimer > 0) {
                                    scriptTimer--;
                                    break script;
                                }
                                if (!GameController.isKeyDown(65540) && !GameController.isKeyDown(131328)) {
                                    if (GameController.isKeyDown(1048608)) {
                                        scriptState = 0;
                                        textId = 0;
                                        choiceCount = 0;
                                        scriptPos += getSpriteOffset(command, 1);
                                        dialogMode = 0;
                                        faceId = 0;
                                        visibleChars = 0;
                                        currentText = null;
                                        if (faceImage != null) {
                                            faceImage.recycle();
                                            faceImage = null;
                                        }
                                        // Cursor 0 accepts (quest state 2), while the other option
                                        // or the cancel key declines (state 1). Both close the
                                        // dialog and advance past the choice.
                                        if (menu.cursor == 0) {
                                            questStates[questIndex] = 2;
                                            Quest quest = quests[questIndex];
                                            if (quest.rewardType == 0) {
                                                int bag;
                                                for (bag = 0; bag < 3; bag++) {
                                                    for (result = 0; result < 48; result++) {
                                                        if (PlayerStats.items[bag][result].kind == quest.rewardItem.kind && PlayerStats.items[bag][result].id == quest.rewardItem.id) {
                                                            result = PlayerStats.items[bag][result].count;
                                                            bag = 10;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (bag == 4 && result == 48) {
                                                    result = 0;
                                                }
                                            } else {
                                                result = 0;
                                            }
                                            PlayerStats.addItem(quest.rewardType, quest.rewardItem.kind, quest.rewardItem.id, result);
                                        } else {
                                            questStates[questIndex] = 1;
                                        }
                                        again = true;
                                    } else if (GameController.isKeyDown(32768)) {
                                        scriptState = 0;
                                        textId = 0;
                                        choiceCount = 0;
                                        scriptPos += getSpriteOffset(command, 1);
                                        dialogMode = 0;
                                        faceId = 0;
                                        visibleChars = 0;
                                        currentText = null;
                                        if (faceImage != null) {
                                            faceImage.recycle();
                                            faceImage = null;
                                        }
                                        questStates[questIndex] = 1;
                                        again = true;
                                    } else {
                                        again = false;
                                    }
                                } else {
                                    // Up or down toggles between the two options.
                                    menu.cursor = menu.cursor + 1 & 1;
                                    again = false;
                                }
                                GameController.switchScreen(5);
                                break;
                            case 10:
                                scriptPos += getSpriteOffset(command, 0);
                                again = true;
                                break;
                            case 11:
                                if (scriptState == 0) {
                                    // scriptState becomes argument + 9. Arguments 1 and 2 run the
                                    // timed sweep, 3 and 4 an 8-tick effect, and 5 the door
                                    // sequence.
                                    scriptState = code[pos] - 1 + 10;
                                    scriptTimer = 0;
                                    visibleChars = 0;
                                    scriptPos += getSpriteOffset(command, 0);
                                } else if (scriptState <= 11) {
                                    // scriptTimer grows by 39 per tick and the effect ends once it
                                    // passes viewWidth + 39. With viewWidth 480 that takes 14
                                    // ticks (546 > 519).
                                    if ((scriptTimer += 39) > viewWidth + 39) {
                                        again = true;
                                    }
                                } else if (scriptState <= 13) {
                                    if (++scriptTimer > 8) {
                                        again = true;
                                    }
                                } else if (scriptState == 14) {
                                    if (++scriptTimer > 24) {
                                        again = true;
                                    }
                                    // The door sequence runs 24 ticks. Tick 1 aims the menu target
                                    // at the animId 7 actor, ticks 12 to 17 show flash frames 0 to
                                    // 5 with vibration, and tick 18 opens the door.
                                    if (scriptTimer == 1) {
                                        result = findRecordIndex(9);
                                        for (int i = 0; i < groupSizes[result]; i++) {
                                            if (actors[result][i].animId == 7) {
                                                menu.targetX = actors[result][i].x;
                                                menu.targetY = actors[result][i].y;
                                                break;
                                            }
                                        }
                                    } else if (scriptTimer >= 12 && scriptTimer <= 18) {
                                        // The previous flash frame is recycled before the next one
                                        // loads, so at most one frame is held. Tick 18 only
                                        // releases it.
                                        if (flashImage != null) {
                                            flashImage.recycle();
                                            flashImage = null;
                                        }
                                        if (scriptTimer == 18) {
                                            int slot = findRecordIndex(9);
                                            int index = 0;
                                            while (index < groupSizes[slot]) {
                                                if (actors[slot][index].animId != 7) {
                                                    index++;
                                                    continue;
                                                }
                                                Monster actor = actors[slot][index];
                                                if (actor.animId != 0) {
                                                    actor.animId = 0;
                                                    actor.animFrame = 0;
                                                }
                                                int tileY = actors[slot][index].y;
                                                if (mapId == 61 || mapId == 68) {
                                                    tileY += 16;
                                                }
                                                setTileFlag(actors[slot][index].x, tileY, 51);
                                                break;
                                            }
                                            result = findRecordIndex(5);
                                            actors[result][0].x = -100;
                                            PlayerStats.keyCount--;
                                            for (int i = 0; i < 48; i++) {
                                                if (PlayerStats.items[1][i].kind == 4 && PlayerStats.items[1][i].id == 46 && --PlayerStats.items[1][i].count == 0) {
                                                    Quest.clearSlot(1, i);
                                                    break;
                                                }
                                            }
                                            markStageCleared(mapId);
                                        } else {
                                            flashImage = loadSprite("thunder0" + (scriptTimer - 12) + ".bm");
                                            SoundEffects.vibrateIndex = 3;
                                            SoundEffects.vibrateCountdown = 2;
                                        }
                                    }
                                }
                                // Settings are flushed only when an effect finishes.
                                if (again) {
                                    scriptState = 0;
                                    scriptTimer = 0;
                                    GameDataFiles.flushSettings();
                                }
                                break;
                            case 12:
                                if (scriptState == 0) {
                                    // The wait is a signed byte, so it lasts at most 127 ticks.
                                    scriptTimer = code[pos];
                                    scriptState = 1;
                                    scriptPos += getSpriteOffset(command, 0);
                                    break;
                                }
                                if (--scriptTimer <= 0) {
                                    scriptTimer = 0;
                                    scriptState = 0;
                                    again = true;
                                }
                                break;
                            case 13:
                                {
                                    byte npc = code[pos];
                                    SpriteSet spriteSet = spriteSets[npcSpriteSet[npc]];
                                    int animation = npcAnimation[npc];
                                    byte action = code[pos + 2];
                                    // NPC effect types are offset by 50; command 14 adds the same
                                    // 50, so it removes what 13 spawned.
                                    int type = code[pos + 1] + 50;
                                    short x = GameDataFiles.readShort(code, pos + 3);
                                    pos += 5;
                                    Monster.enqueueEffectSlot(spriteSet, animation, action, -1, type, x, GameDataFiles.readShort(code, pos), 1);
                                    scriptPos += getSpriteOffset(command, 0);
                                    result = npc;
                                    break;
                                }
                            case 14:
                                {
                                    Monster actor = actorChains[1];
                                    result = code[pos] + 50;
                                    // Only the first actor of that type in chain 1 is removed. The
                                    // chain must hold at least one actor.
                                    do {
                                        if (actor.type == result) {
                                            Monster.removeFromList(actor, 1);
                                            actor = null;
                                        } else {
                                            actor = actor.next;
                                        }
                                    } while (actor != null);
                                    scriptPos += getSpriteOffset(command, 0);
                                    break;
                                }
                            case 15:
                                {
                                    // 角色走到指定位置
                                    if (scriptState == 0) {
                                        scriptState = 1;
                                        // The first tick moves scriptPos two bytes and pos along
                                        // with it, so on every tick readShort reads the target at
                                        // the instruction start plus 2. getSpriteOffset(command,
                                        // 2) then adds the rest of the length.
                                        scriptPos += 2;
                                        pos++;
                                    }
                                    short targetX = GameDataFiles.readShort(code, pos);
                                    int dx = player.posX - targetX;
                                    // Arrival counts within 4 px. Until then a left or right key
                                    // is handed to the player through autoKeys.
                                    if (GameDataFiles.absValue(dx) < 4) {
                                        scriptState = 0;
                                        scriptPos += getSpriteOffset(command, 2);
                                        break;
                                    }
                                    if (dx < 0) {
                                        autoKey = directionKey(19);
                                        break;
                                    }
                                    autoKey = directionKey(18);
                                    break;
                                }
                            case 16:
                                if (scriptState == 0) {
                                    autoKey = directionKey(code[pos]);
                                    scriptPos += getSpriteOffset(command, 0);
                                }
                                break;
                            case 17:
                                scriptPos += getSpriteOffset(command, 0);
                                again = true;
                                break;
                            case 18:
                                scriptPos += getSpriteOffset(command, 0);
                                again = true;
                                break;
                            case 19:
                                saveGame(true);
                                // On map 1, events 60 and 64 refresh the stage event whenever they
                                // differ from lastEventId, and 61 and 63 only once their quest
                                // state is 5. lastEventId keeps a refresh from repeating.
                                if (mapId == 1) {
                                    if (eventId == 64) {
                                        result = findRecordIndex(5);
                                        // Event 64 changes actor 4 of the record found for 5 to
                                        // type 66.
                                        actors[result][4].type = 66;
                                    }
                                    if (eventId != lastEventId) {
                                        if (eventId != 60 && eventId != 64) {
                                            if ((eventId == 61 || eventId == 63) && questStates[questIndex] == 5) {
                                                lastEventId = eventId;
                                                refreshStageEvent();
                                            }
                                        } else {
                                            lastEventId = eventId;
                                            refreshStageEvent();
                                        }
                                    }
                                }
                                // Events 68, 70, 74 and 76 set mapId to 255 and pick the next map,
                                // while 121 to 126 only pick the next map. In both cases
                                // transitionTimer is set to 55.
                                if (eventId == 68) {
                                    mapId = 255;
                                    nextMapId = 122;
                                } else if (eventId == 70) {
                                    mapId = 255;
                                    nextMapId = 123;
                                } else if (eventId == 74) {
                                    mapId = 255;
                                    nextMapId = 125;
                                } else if (eventId == 76) {
                                    mapId = 255;
                                    nextMapId = 127;
                                } else if (eventId == 121) {
                                    nextMapId = 23;
                                } else if (eventId == 122) {
                                    nextMapId = 124;
                                } else if (eventId == 123) {
                                    nextMapId = 61;
                                } else if (eventId == 124) {
                                    nextMapId = 126;
                                } else if (eventId == 125) {
                                    nextMapId = 68;
                                } else if (eventId == 126) {
                                    nextMapId = 68;
                                    // Event 126 reopens quest 101 only while settings[28] is 0.
                                    if (settings[28] == 0) {
                                        questStates[101] = 0;
                                        questEnabled[101] = 1;
                                    }
                                }
                                if (mapId == 255 || eventId >= 121 && eventId <= 126) {
                                    transitionTimer = 55;
                                }
                                resetAndReturn();
                                break;
                            case 20:
                                // 商店选择框
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    questIndex = code[pos];
                                    if (code[pos] == 0) {
                                        textId = 70;
                                        choiceCount = 2;
                                    } else if (code[pos] == 1) {
                                        textId = 73;
                                        choiceCount = 4;
                                    } else {
                                        textId = 78;
                                        choiceCount = 4;
                                    }
                                    menu.cursor = menu.purchaseCount = 0;
                                    scriptTimer = 10;
                                    GameController.switchScreen(5);
                                    break;
                                }
                                if (scriptState == 1) {
                                    if (scriptTimer > 0) {
                                        scriptTimer--;
                                        break script;
                                    }
                                    if (GameController.isKeyDown(65540)) {
                                        if (--menu.cursor < 0) {
                                            menu.cursor = choiceCount - 1;
                                        }
                                        break;
                                    }
                                    if (GameController.isKeyDown(131328)) {
                                        if (++menu.cursor >= choiceCount) {
                                            menu.cursor = 0;
                                        }
                                        break;
                                    }
                                    if (GameController.isKeyDown(32768)) {
                                        dialogMode = 0;
                                        // The game is saved on leaving only if something was
                                        // bought.
                                        if (menu.purchaseCount > 0) {
                                            saveGame(true);
                                        }
                                        resetAndReturn();
                                        break;
                                    }
                                    if (GameController.isKeyDown(1048608)) {
                                        menu.resetTouch();
                                        // With only two options (text 70), the second one is
                                        // treated as leave (3).
                                        if (choiceCount == 2 && menu.cursor == 1) {
                                            menu.cursor = 3;
                                        }
                                        // Option 0 counts a purchase and adds an item keyed on
                                        // eventId + 1. Options 1 and 2 switch command to a panel
                                        // (50 to 53) while scriptState stays 1, so the following
                                        // passes run that panel until it stops returning true.
                                        if (menu.cursor == 0) {
                                            menu.purchaseCount++;
                                            scriptState = 0;
                                            scriptPos += getSpriteOffset(command, 0);
                                            choiceCount = 0;
                                            PlayerStats.addItem(2, 7, eventId + 1, 0);
                                        } else if (menu.cursor == 1) {
                                            if (textId == 73) {
                                                command = 51;
                                                menu.targetX = 21;
                                                GameController.switchScreen(4);
                                            } else {
                                                command = 52;
                                                menu.targetX = 22;
                                                GameController.switchScreen(4);
                                            }
                                            menu.showDialog = true;
                                            menu.targetY = 1;
                                            menu.scrollY = menu.cursor = menu.selection = 0;
                                            menu.setMode(2);
                                            menu.setCursor(0, 0);
                                        } else if (menu.cursor == 2) {
                                            if (textId == 73) {
                                                command = 50;
                                                menu.targetX = 20;
                                                GameController.switchScreen(4);
                                            } else {
                                                command = 53;
                                                menu.targetX = 23;
                                                GameController.switchScreen(4);
                                            }
                                            menu.showDialog = true;
                                            menu.targetY = 1;
                                            menu.scrollY = menu.cursor = menu.selection = 0;
                                            menu.setMode(2);
                                            menu.setCursor(0, 0);
                                        } else if (menu.cursor == 3) {
                                            dialogMode = 0;
                                            if (menu.purchaseCount > 0) {
                                                saveGame(true);
                                            }
                                            resetAndReturn();
                                            break;
                                        }
                                        GameController.resetInput();
                                        again = true;
                                    }
                                }
                                break;
                            case 21:
                                player.posX = GameDataFiles.readShort(code, pos);
                                player.posY = GameDataFiles.readShort(code, pos + 2);
                                scriptPos += getSpriteOffset(command, 0);
                                break;
                            case 22:
                                // 镜头平移
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    scriptTimer = 0;
                                    // As in 15 and 9, scriptPos moves one byte so later ticks see
                                    // pos at the first argument. getSpriteOffset(command, 1)
                                    // completes the advance.
                                    scriptPos++;
                                    scrollDx = (short) code[pos];
                                    scrollDy = (short) code[pos + 1];
                                    // The first pan of an event enters phase 1 and counts its
                                    // ticks; the next pan enters phase 2 and counts them back
                                    // down.
                                    if (scrollPhase == 0) {
                                        scrollPhase = 1;
                                        scrollTicks = 0;
                                    } else if (scrollPhase == 1) {
                                        scrollPhase = 2;
                                    }
                                }
                                // The pan ends once both the x duration (third argument) and the y
                                // duration (fourth) have run out. Each axis moves only during its
                                // own duration.
                                if (scriptTimer >= code[pos + 2] && scriptTimer >= code[pos + 3]) {
                                    scriptState = 0;
                                    scriptPos += getSpriteOffset(command, 1);
                                    if (scrollPhase == 2) {
                                        scrollPhase = 0;
                                        scrollTicks = 0;
                                    }
                                    break;
                                }
                                if (eventId >= 66 && eventId <= 77) {
                                    if (scrollPhase == 1) {
                                        scrollTicks++;
                                    } else if (scrollPhase == 2) {
                                        scrollTicks--;
                                    }
                                }
                                // In phase 2 the pan stops as soon as scrollTicks goes negative,
                                // so it makes exactly as many steps as phase 1 did. For example,
                                // 10 outbound steps give 10 return steps even if the outbound pan
                                // was cut short. Ticks are counted only in events 66 to 77.
                                if (scrollTicks >= 0) {
                                    if (scriptTimer < code[pos + 2]) {
                                        viewLeft -= scrollDx;
                                        viewRight -= scrollDx;
                                    }
                                    if (scriptTimer < code[pos + 3]) {
                                        viewTop -= scrollDy;
                                        viewBottom -= scrollDy;
                                    }
                                } else {
                                    scriptState = 0;
                                    scriptPos += getSpriteOffset(command, 1);
                                    if (scrollPhase == 2) {
                                        scrollPhase = 0;
                                        scrollTicks = 0;
                                    }
                                }
                                scriptTimer++;
                                break;
                            case 23:
                                if (code[pos] != 0) {
                                    scriptPos = 0;
                                } else {
                                    scriptPos += getSpriteOffset(command, 0);
                                }
                                again = true;
                                break;
                            case 24:
                                scriptPos = 0;
                                again = true;
                                break;
                            case 50:
                                again = menu.updateBuyPanel();
                                GameController.resetInput();
                                break;
                            case 51:
                                again = menu.updateSellPanel();
                                GameController.resetInput();
                                break;
                            case 52:
                                again = menu.updateBuyPanel();
                                GameController.resetInput();
                                break;
                            case 53:
                                again = menu.updateSellPanel();
                                GameController.resetInput();
                                break;
                            default:
                                break;
                        }
                    } while (again);
                    // Input is cleared after the script has run, then the script's direction key
                    // (0 when none) is set for the player to read this tick.
                    GameController.resetInput();
                    GameController.autoKeys = autoKey;
                    if (!cameraFrozen) {
                        updateCamera();
                    }
                    if (overlayOpen) {
                        menu.updateOverlay();
                    } else if (dialogMode == 0) {
                        player.handleInput();
                        player.updatePhysics();
                        // A finished state 14 puts the player back to state 0 and ends this tick
                        // early. Monster slots, actors, sprites and SoundEffects.update are
                        // skipped.
                        if (player.state == 14 && player.stateTimer > 7) {
                            player.setState(0);
                            break;
                        }
                        // The active counters restart before the monster slots are updated.
                        activeActors = 0;
                        activeEffects = 0;
                        for (int i = 0; i < slotCount; i++) {
                            updateMonsterSlot(slotIds[i]);
                        }
                        updateHero();
                        updateActors();
                        updateSprites();
                    }
                    SoundEffects.update();
                    break;
                }
            case 8:
                menu.updateOverlay();
                break;
            case 9:
                // GameController.ready is set only for loading steps below 200 and is cleared
                // after updateState. Steps 200, 205 and 207 skip reloadScene.
                if (loadingStep < 200) {
                    GameController.ready = true;
                }
                if (loadingStep != 205 && loadingStep != 207 && loadingStep != 200) {
                    reloadScene();
                }
                updateState();
                GameController.ready = false;
                break;
            case 10:
                // ===== 调试选图 =====
                PlayerStats.statPoints = 999;
                PlayerStats.gold = 999999;
                if (!GameController.isKeyDown(50364416)) {
                    if (GameController.isKeyDown(2)) {
                        if (--stats.level <= 1) {
                            stats.level = 1;
                        }
                    } else if (GameController.isKeyDown(8)) {
                        if (++stats.level > 250) {
                            stats.level = 250;
                        }
                    } else if (GameController.isKeyDown(128)) {
                        stats.level -= 10;
                        if (stats.level <= 0) {
                            stats.level = 1;
                        }
                    } else if (GameController.isKeyDown(512)) {
                        stats.level += 10;
                        if (stats.level > 250) {
                            stats.level = 250;
                        }
                    } else if (GameController.isKeyDown(262160)) {
                        if (--debugMapId <= 0) {
                            debugMapId = 199;
                        }
                    } else if (GameController.isKeyDown(524352)) {
                        if (++debugMapId > 199) {
                            debugMapId = 1;
                        }
                    } else if (GameController.isKeyDown(65540)) {
                        debugMapId += 10;
                        if (debugMapId > 199) {
                            debugMapId = 199;
                        }
                    } else if (GameController.isKeyDown(131328)) {
                        debugMapId -= 10;
                        if (debugMapId <= 0) {
                            debugMapId = 1;
                        }
                    } else if (GameController.isKeyDown(1048608)) {
                        // Confirming loads the chosen map only if its .mgd file exists. Confirming
                        // the current map, or the keys in 50364416, returns to state 6.
                        if (debugMapId != mapId) {
                            if (GameDataFiles.resourceExists(GameDataFiles.formatIndex3(debugMapId) + ".mgd")) {
                                nextMapId = debugMapId;
                                transitionTimer = 55;
                                // (r << 1) + 102 gives 102, 104, 106 or 108 for r from 0 to 3.
                                loadingStep = (GameDataFiles.randomBelow(4) << 1) + 102;
                                enterStage();
                            }
                        } else {
                            switchState(6);
                        }
                    }
                } else {
                    switchState(6);
                }
                if (debugMapId > 199) {
                    debugMapId = 199;
                }
                break;
            default:
                break;
        }
        switch (state) {
            case 0:
                // ===== 启动画面 =====
                if (!VersionChecker.ready) {
                    VersionChecker.check();
                    break;
                }
                new BitmapLoadThread(this).start();
                // logos[0] is not set here. In the default branch logos[1] and logos[2] are the
                // same image.
                if (logos == null) {
                    logos = new GameImage[4];
                }
                if (Config.hasFeature(12)) {
                    logos[1] = GameImage.loadFromPath("dxlogo.png");
                    logos[2] = GameImage.loadFromPath("logo2_small.png");
                    logos[3] = GameImage.loadFromPath("logo3.png");
                } else if (Config.hasFeature(16)) {
                    logos[1] = GameImage.loadFromPath("logo2_small.png");
                    logos[2] = GameImage.loadFromPath("logo3.png");
                    logos[3] = GameImage.loadFromPath("ggg_logo.png");
                } else {
                    logos[2] = GameImage.loadFromPath("logo2_small.png");
                    logos[3] = GameImage.loadFromPath("logo3.png");
                    logos[1] = logos[2];
                }
                logoStep = 0;
                logoTime = System.currentTimeMillis();
                switchState(1);
                break;
            case 1:
                if (logoStep == 0) {
                    // The touch layouts are rebuilt on every tick of step 0, for at least 4 s. The
                    // start buttons, 109 px wide at centerX - 129 and centerX + 19, leave a 39 px
                    // gap around the center.
                    layoutX = centerX;
                    layoutY = centerY;
                    // 创建触摸按键布局
                    new TouchLayout(57);
                    TouchButton[] startButtons = {new TouchButton(103, layoutX - 129, layoutY, 109, 49), new TouchButton(104, layoutX + 19, layoutY, 109, 49)};
                    new TouchLayout(58);
                    (new TouchButton[1])[0] = new TouchButton(103, 0, 0, screenWidth, screenHeight);
                    new TouchLayout(59);
                    TouchButton[] controls = new TouchButton[9];
                    controls[0] = new TouchButton(262160, centerX - 239, centerY + 18, 37, 68);
                    controls[1] = new TouchButton(524352, centerX - 168, centerY + 18, 41, 68);
                    controls[2] = new TouchButton(65540, centerX - 206, centerY - 34, 41, 68);
                    controls[3] = new TouchButton(131328, centerX - 206, centerY + 71, 41, 68);
                    controls[4] = new TouchButton(1048608, centerX + 180, centerY, 56, 56);
                    controls[5] = new TouchButton(32768, centerX + 180, centerY - 68, 56, 56);
                    controls[6] = new TouchButton(16384, screenWidth - 119, 0, 119, 47);
                    if (Config.hasFeature(12)) {
                        controls[7] = new TouchButton(154, 0, 0, 130, 66);
                    }
                    controls[8] = new TouchButton(155, centerX - 149, 9, 76, 71);
                    if (Config.hasFeature(12)) {
                        new TouchLayout(67);
                        (new TouchButton[1])[0] = new TouchButton(32768, centerX + 175, centerY + 97, 56, 56);
                    }
                    // Each logo step lasts at least 4000 ms from when it began.
                    if (System.currentTimeMillis() - logoTime >= 4000L) {
                        logoStep = 1;
                        logoTime = System.currentTimeMillis();
                    }
                    break;
                }
                if (logoStep == 1) {
                    if (Config.hasFeature(12)) {
                        MenuScreen.loadMoreImage();
                    }
                    MenuScreen.loadUpdateImage();
                    MenuScreen.loadLiveImage();
                    if (System.currentTimeMillis() - logoTime >= 4000L) {
                        logoStep = 2;
                        logoTime = System.currentTimeMillis();
                    }
                    break;
                }
                // Step 2 also waits for resourcesLoaded. Its 4 s clock keeps running meanwhile, so
                // the switch can come on the first tick after loading.
                if (logoStep == 2 && resourcesLoaded) {
                    advanceLoading();
                    if (System.currentTimeMillis() - logoTime >= 4000L) {
                        logoTime = System.currentTimeMillis();
                        switchState(2);
                        GameController.switchScreen(57);
                    }
                }
                break;
            case 2:
                // Button 103 turns sound on and starts music 1, and 104 turns it off. Both save
                // the 64-byte settings to file 0 and move to state 3.
                if (GameController.isButtonPressed(103)) {
                    settings[0] = 1;
                    settings[1] = 1;
                    settings[2] = 4;
                    GameDataFiles.saveDataFile(0, settings, 64);
                    SoundEffects.volume = 100;
                    SoundManager.setBgmVolume(100);
                    SoundManager.setFxVolume(SoundEffects.volume);
                    SoundEffects.playMusic(1);
                    startFlags[0] = 2;
                    introOffset = 160;
                    switchState(3);
                    GameController.switchScreen(58);
                    break;
                }
                if (GameController.isButtonPressed(104)) {
                    settings[0] = 0;
                    settings[1] = 0;
                    settings[2] = 4;
                    GameDataFiles.saveDataFile(0, settings, 64);
                    SoundEffects.volume = 100;
                    SoundManager.setBgmVolume(100);
                    SoundManager.setFxVolume(SoundEffects.volume);
                    startFlags[0] = 2;
                    introOffset = 160;
                    switchState(3);
                    GameController.switchScreen(58);
                }
                break;
            case 3:
                if (GameController.isButtonPressed(103)) {
                    menu.startGame();
                    // After the start, a pending update sends message 6 to the main activity's
                    // handler.
                    if (ApkUpdater.hasUpdate) {
                        MainActivity.resetHint();
                        MainActivity.instance.handler.sendEmptyMessage(6);
                    }
                }
                break;
            case 4:
                menu.updateMenu();
                break;
            case 5:
                updateLoadScreen();
                break;
            case 6:
                updateFieldMenu();
                break;
            case 11:
                menu.updateSettings();
                break;
            case 12:
                StatusScreen.update();
                break;
            case 13:
                updateIntro();
                break;
            case 14:
                updateLoading();
                break;
            default:
                break;
        }
    }
}
