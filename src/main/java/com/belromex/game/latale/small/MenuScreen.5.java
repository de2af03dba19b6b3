package com.belromex.game.latale.small;

import android.content.Intent;
import android.os.Vibrator;

import com.nornetia.gamelive.a_2;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

public final class MenuScreen {
  public static String messageText;
  int tick;
  int state;
  int returnState;
  int cursor;
  int option;
  int offset;
  int page;
  int savedPage;
  int mark;
  int[] avatar;
  boolean active = false;
  int[][] frames;
  SpriteSet sprites;
  String[] names;
  String[] menuTexts;
  int originX;
  int originY;
  int textLines;
  int[] gfx;

  final void updateMenu() {
    int choice = 3;
    boolean update = false;
    int x = this.originX;
    int y = this.originY;
    // Masking with 0x7fffffff keeps the counter non-negative when it wraps: Integer.MAX_VALUE + 1
    // becomes Integer.MIN_VALUE, and the mask turns that into 0.
    GameScreen.frameCounter = GameScreen.frameCounter + 1 & 0x7fffffff;
    if (this.state == 1000) {
        LoginManager.handleState();
    } else if (this.state < 10) {
        // main title menu
        if (GameController.isKeyDown(0x4000)) {
            Intent intent = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
            intent.addFlags(800000256);
            MainActivity.instance.startActivity(intent);
        }
        if (GameController.isSpecialAction(155)) {
            // When this returns true, HomeActivity opens and the local login flow is skipped for
            // this frame.
            if (a_2.f()) {
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
                return;
            }
            GameScreen.loadLoginAnimations();
            LoginManager.loadAccount();
            LoginManager.listenerReady = true;
            // From here on, LoginManager.handleState runs every frame until it moves the state
            // away from 1000.
            this.state = 1000;
            return;
        }
        if (Config2.hasFlag(12) && GameController.isSpecialAction(154)) {
            MainActivity.instance.handler.sendEmptyMessage(11);
            return;
        }
        // The back key does nothing on the main title menu.
        if (!GameController.isKeyDown(0x8000)) {
            if (GameController.isKeyDown(0x10004)) {  // UP
                if (Config2.hasFlag(12)) {
                    if (--cursor < 0) {
                        cursor = 5;
                    }
                } else if (--cursor < 0) {
                    cursor = 4;
                }
                // Main-menu rows are 23 px apart starting 35 px above originY. For example, row 3
                // is at originY + 34.
                int top = y - 35;
                setCursorData(x, cursor * 23 + top, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x20100)) {  // DOWN
                if (Config2.hasFlag(12)) {
                    if (++cursor > 5) {
                        cursor = 0;
                    }
                } else if (++cursor > 4) {
                    cursor = 0;
                }
                int top = y - 35;
                setCursorData(x, cursor * 23 + top, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x100020)) {  // CONFIRM
                // Without flag 12 the menu shows five rows (0-4), and the last one is treated as
                // row 5. That makes it the exit entry (choice 4, state 14) rather than choice 7.
                if (!Config2.hasFlag(12) && cursor == 4) {
                    cursor = 5;
                }
                // frames rows appear to hold byte-sized values that can come back negative. Adding
                // 256 reads them as unsigned, for example -56 becomes 200.
                int textIndex = frames[cursor][3];
                if (textIndex < 0) {
                    textIndex += 256;
                }
                textLines = GameScreen.readStageSpaced(menuTexts[textIndex], gfx, 152, 126, 14);
                int saveFlag;
                if (cursor != 0 && cursor != 1) {
                    if (cursor == 2) {
                        setCursorData(-5, -2, 0, -1, false);
                        saveFlag = 0;
                        choice = 2;
                    } else if (cursor == 3) {
                        setCursorData(0, 2, 1, -1, false);
                        saveFlag = 0;
                    } else if (cursor == 4) {
                        setCursorData(-20, 62, 0, -1, false);
                        choice = 7;
                        saveFlag = 0;
                    } else {
                        if (cursor == 5) {
                            textIndex = 4;
                            setCursorData(-20, 62, 0, -1, false);
                        }
                        choice = textIndex;
                        saveFlag = 0;
                    }
                } else if (GameScreen.settings[10] != -1) {
                    // a saved game exists
                    saveFlag = 255;
                    choice = cursor;
                    setCursorData(-20, 76, 0, -1, false);
                } else if (cursor == 0) {
                    // no saved game: go straight to character creation
                    cursor = 10;
                    setCursorData(x, y + 6, 14, 0, false);
                    avatar = new int[24];
                    loadFaceImage(0, 0);
                    choice = 30;
                    saveFlag = 0;
                } else {
                    // With no save, row 1 shows text 23 instead of the row's own text but still
                    // enters state 11.
                    textLines = GameScreen.readStageSpaced(menuTexts[23], gfx, 152, 126, 14);
                    choice = cursor;
                    setCursorData(-20, 76, 0, -1, false);
                    saveFlag = 0;
                }

                // The main menu and its submenus are linked by arithmetic: state = choice + 10 and
                // returnState = cursor + 3. The back handlers compute returnState - 3 to get the
                // main-menu row that opened the submenu. cursor has already been changed at this
                // point, so character creation gets returnState 13 and the remapped exit row gets
                // 8.
                this.state = choice + 10;
                returnState = cursor + 3;
                page = 0;
                option = 0;
                cursor = 0;
                // Character creation (choice 30, state 40) and later states do not request the
                // redraw at the end of this method.
                if (this.state < 40) {
                    update = true;
                }

                // Both two-button dialogs start on button 1, the one that does not act. In state
                // 10, button 0 starts a new adventure. In state 14, button 0 exits the app.
                if (choice == 0) {
                    if (saveFlag != 0) {
                        cursor = 1;
                        setCursorData(cursor * 72 - 20, 76, 0, -1, false);
                    }
                } else if (choice == 4) {
                    cursor = 1;
                    setCursorData(cursor * 72 - 20, 62, 0, -1, false);
                } else if (choice == 7) {
                    if (!Config2.hasFlag(12)) {
                        this.state = 60;
                    } else {
                        this.state = 67;
                        // The app's version name replaces the "X.X.X" placeholder in the item
                        // text.
                        GameScreen.drawText(messageText = GameScreen.itemNames[69].replace("X.X.X", MainActivity.packageInfo.versionName), GameScreen.centerX2 + (GameScreen.centerX2 >> 1), GameScreen.textColor);
                        GameController.switchScreen(67);
                    }
                    setCursorData(x, y - 35, 0, -1, false);
                    update = true;
                }

                if (GameScreen.settings[0] == 0) {
                    SoundEffects.scheduleEffect(26);
                }
            }
        }
    } else if (this.state < 20) {
        boolean back = false;
        if (this.state == 10) {
            if (GameController.isKeyDown(0xC0050)) {
                // Two-button dialogs toggle cursor between 0 and 1. The highlight sits at x =
                // cursor * 72 - 20, so -20 or 52.
                cursor = cursor + 1 & 1;
                setCursorData(cursor * 72 - 20, 76, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x100020)) {
                if (cursor == 0) {
                    // start a new adventure
                    GameScreen.hasSaved = false;
                    setCursorData(x, y + 6, 14, 0, false);
                    // The new array is all zeros, so the sprites loaded below (body0, head0,
                    // palette 0) match the initial avatar.
                    avatar = new int[24];
                    PlayerController.loadEffectPalette(0);
                    PlayerController.loadPaletteBlock7(0);
                    PlayerController.loadSpriteFile("255_body0.bm", 0);
                    PlayerController.loadSpriteFile("255_head0.bm", 0);
                    loadFaceImage(avatar[0], avatar[1]);
                    this.state = 40;
                    returnState = 13;
                    option = 0;
                    cursor = 0;
                } else {
                    back = true;
                }
            }
        } else if (this.state == 11) {
            if (GameController.isKeyDown(0xC0050)) {
                cursor = cursor + 1 & 1;
                setCursorData(cursor * 72 - 20, 76, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x100020)) {
                if (cursor == 0) {
                    // Continue (state 11) enters the game only if hasSaved is set. Otherwise it
                    // falls back to character creation.
                    if (GameScreen.hasSaved) {
                        GameScreen.enterScreen();
                    } else {
                        // nothing saved yet: open character creation
                        setCursorData(x, y + 6, 14, 0, false);
                        avatar = new int[24];
                        PlayerController.loadEffectPalette(0);
                        PlayerController.loadPaletteBlock7(0);
                        PlayerController.loadSpriteFile("255_body0.bm", 0);
                        PlayerController.loadSpriteFile("255_head0.bm", 0);
                        loadFaceImage(avatar[0], avatar[1]);
                        this.state = 40;
                        returnState = 13;
                        option = 0;
                        cursor = 0;
                    }
                } else {
                    back = true;
                }
            }
        } else if (this.state == 12) {
            if (GameController.isKeyDown(0x10004)) {  // UP
                if (page == 0) {
                    if (--cursor < 0) {
                        cursor = 6;
                    }
                } else if (--cursor < 0) {
                    cursor = 6;
                }
                // Help topics use 18 px rows, seven per page.
                setCursorData(-5, cursor * 18 - 2, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x20100)) {  // DOWN
                if (page == 0) {
                    if (++cursor > 6) {
                        cursor = 0;
                    }
                } else if (++cursor > 6) {
                    cursor = 0;
                }
                setCursorData(-5, cursor * 18 - 2, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0xC0050)) {  // LEFT/RIGHT
                page = page + 1 & 1;
                cursor = 0;
                setCursorData(-5, cursor * 18 - 2, 0, -1, false);
            } else if (GameController.isKeyDown(0x100020)) {  // CONFIRM
                // The last row of page 1 opens state 39 with its own text and line setting taken
                // from frames row 29.
                if (page == 1 && cursor == 6) {
                    this.state = 39;
                    textLines = GameScreen.readStageSpaced(menuTexts[446], gfx, 155, 126, frames[29][2]);
                } else {
                    // textLines is used here as a temporary row index: index = cursor + page * 7,
                    // state = index + 21 and frames row = index + 11. For example, page 1 with
                    // cursor 3 gives index 10, state 31 and row 21. Only after this is it
                    // overwritten with the line count.
                    textLines = cursor + page * 7;
                    this.state = textLines + 21;
                    textLines += 11;
                    textLines = GameScreen.readStageSpaced(menuTexts[frames[textLines][3]], gfx, 152, 126, frames[textLines][2]);
                }
                this.savedPage = page;
                page = 0;
                if (GameScreen.settings[0] == 0) {
                    SoundEffects.scheduleEffect(26);
                }
            }
        } else if (this.state != 13) {
            if (this.state == 17) {
                if (GameController.isKeyDown(0xC0050)) {
                    cursor = cursor + 1 & 1;
                    setCursorData(cursor * 72 - 20, 62, 0, -1, false);
                    update = true;
                } else if (GameController.isKeyDown(0x100020) && cursor != 0) {
                    back = true;
                }
            } else if (this.state == 14) {
                // exit confirmation
                if (GameController.isKeyDown(0xC0050)) {
                    cursor = cursor + 1 & 1;
                    setCursorData(cursor * 72 - 20, 62, 0, -1, false);
                    update = true;
                } else if (GameController.isKeyDown(0x100020)) {
                    if (cursor == 0) {
                        GameScreen.release();
                        MainActivity.setRunning(false);
                        MainActivity.instance.exit();
                    } else {
                        back = true;
                    }
                }
            }
        } else if (GameController.isKeyDown(0x10004)) {  // settings: UP
            if (--cursor < 0) {
                cursor = 4;
            }
            // Settings rows are 20 px apart.
            setCursorData(0, cursor * 20 + 2, 1, -1, false);
            update = true;
        } else if (GameController.isKeyDown(0x20100)) {  // settings: DOWN
            if (++cursor > 4) {
                cursor = 0;
            }
            setCursorData(0, cursor * 20 + 2, 1, -1, false);
            update = true;
        } else if (GameController.isKeyDown(0x40010)) {  // settings: LEFT
            if (cursor == 0) {
                // Adding 1 and masking with 1 flips the byte between 0 and 1.
                GameScreen.settings[0] = (byte) (GameScreen.settings[0] + 1 & 1);
                if (GameScreen.settings[0] == 1) {
                    SoundEffects.playEffect(SoundEffects.currentBgm);
                } else {
                    SoundManager.stopAll();
                }
            } else if (cursor == 1) {
                GameScreen.settings[1] = (byte) (GameScreen.settings[1] + 1 & 1);
                if (GameScreen.settings[0] == 0) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 2) {
                // volume
                if (--GameScreen.settings[2] == 0) {
                    GameScreen.settings[2] = 4;
                }
                SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.settings[2] * 25);
                SoundManager.setFxVolume(SoundEffects.soundEnabled);
                if (GameScreen.settings[0] != 1 && GameScreen.settings[1] == 1) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 3) {
                // vibration
                GameScreen.settings[3] = (byte) (GameScreen.settings[3] + 1 & 1);
                if (GameScreen.settings[3] == 1) {
                    if (GameScreen.settings[3] != 0) {
                        ((Vibrator) MainActivity.instance.getSystemService("vibrator")).vibrate(200L);
                    }
                }
            } else if (cursor == 4) {
                // frame rate
                if (--GameScreen.settings[4] < 0) {
                    GameScreen.settings[4] = 3;
                }
                GameDataFiles.set60Fps();
            }
        } else if (GameController.isKeyDown(0x180060)) {  // settings: RIGHT / CONFIRM
            if (cursor == 0) {
                GameScreen.settings[0] = (byte) (GameScreen.settings[0] + 1 & 1);
                if (GameScreen.settings[0] == 1) {
                    SoundEffects.playEffect(SoundEffects.currentBgm);
                } else {
                    SoundManager.stopAll();
                }
            } else if (cursor == 1) {
                GameScreen.settings[1] = (byte) (GameScreen.settings[1] + 1 & 1);
                if (GameScreen.settings[0] == 0) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 2) {
                if (++GameScreen.settings[2] > 4) {
                    GameScreen.settings[2] = 1;
                }
                SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.settings[2] * 25);
                SoundManager.setFxVolume(SoundEffects.soundEnabled);
                if (GameScreen.settings[0] != 1 && GameScreen.settings[1] == 1) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 3) {
                GameScreen.settings[3] = (byte) (GameScreen.settings[3] + 1 & 1);
                if (GameScreen.settings[3] == 1) {
                    if (GameScreen.settings[3] != 0) {
                        ((Vibrator) MainActivity.instance.getSystemService("vibrator")).vibrate(200L);
                    }
                }
            } else if (cursor == 4) {
                if (++GameScreen.settings[4] > 3) {
                    GameScreen.settings[4] = 0;
                }
                GameDataFiles.set60Fps();
            }
        }

        // return to the main menu
        if (GameController.isKeyDown(0x8000) || back) {
            // Only the settings screen (state 13) writes its 64-byte settings block when it is
            // left. The other submenus return without saving.
            if (this.state == 13) {
                GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
            }
            // Without flag 12 the exit row was remapped from 4 to 5, so returnState is 8.
            // Subtracting 4 instead of 3 puts the cursor back on visible row 4.
            if (!Config2.hasFlag(12) && returnState == 8) {
                this.state = returnState - 4;
            } else {
                this.state = returnState - 3;
            }
            returnState = 0;
            // The main-menu cursor is restored from the state number. Rows are 23 px apart
            // starting at originY - 35, so row 2 lands at originY + 11.
            cursor = this.state;
            setCursorData(this.originX, this.originY - 35 + cursor * 23, 0, -1, false);
            update = true;
        }
    } else if (this.state < 40) {
        // Only these help pages (states 21-25, 27, 28 and 39) let left/right flip between two text
        // pages.
        switch (this.state - 10) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 29:
                if (GameController.isKeyDown(0xC0050)) {
                    page = page + 1 & 1;
                }
                break;
            default:
                break;
        }
        // Back from a help page restores the topic list on the page it was opened from.
        if (GameController.isKeyDown(0x8000)) {
            this.state = 12;
            page = this.savedPage;
            // The text comes from frames row 2 for page 0 and row 28 for page 1, taken from the
            // page saved when the topic was opened.
            textLines = page * 26 + 2;
            textLines = GameScreen.readStageSpaced(menuTexts[frames[textLines][3]], gfx, 152, 126, 14);
            setCursorData(-5, cursor * 18 - 2, 0, -1, false);
            update = true;
        }
    } else if (this.state < 50) {
        if (this.state == 40) {
            // character creation
            boolean reloadFace = false;
            // Backing out of creation discards the avatar and returns to the main menu on row 0.
            // Nothing is saved.
            if (GameController.isKeyDown(0x8000)) {
                cursor = 0;
                returnState = 0;
                this.state = 0;
                setCursorData(x, cursor * 23 + (y - 35), 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x10004)) {  // UP
                if (--cursor < 0) {
                    cursor = 3;
                }
                setCursorData(x, y + 6 + cursor * 18, 14, 0, false);
            } else if (GameController.isKeyDown(0x20100)) {  // DOWN
                if (++cursor > 3) {
                    cursor = 0;
                }
                setCursorData(x, y + 6 + cursor * 18, 14, 0, false);
            } else if (GameController.isKeyDown(0x40010)) {  // LEFT
                if (cursor == 0) {
                    // Body has only two values, so left and right both toggle it. The head file
                    // index combines body and head as body * 5 + head, covering 0..9. For example,
                    // body 1 with head 3 loads "255_head8.bm". The head is reloaded because its
                    // file depends on the body.
                    avatar[0] = avatar[0] + 1 & 1;
                    PlayerController.loadSpriteFile("255_body" + avatar[0] + ".bm", 0);
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 1) {
                    // Value ranges that wrap around: head 0..4, colour palette 0..6 and palette
                    // block 0..2.
                    if (--avatar[1] < 0) {
                        avatar[1] = 4;
                    }
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 2) {
                    if (--avatar[2] < 0) {
                        avatar[2] = 6;
                    }
                    PlayerController.loadEffectPalette(avatar[2]);
                    reloadFace = true;
                } else {
                    if (--avatar[3] < 0) {
                        avatar[3] = 2;
                    }
                    PlayerController.loadPaletteBlock7(avatar[3]);
                    reloadFace = true;
                }
            } else if (GameController.isKeyDown(0x80040)) {  // RIGHT
                if (cursor == 0) {
                    avatar[0] = avatar[0] + 1 & 1;
                    PlayerController.loadSpriteFile("255_body" + avatar[0] + ".bm", 0);
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 1) {
                    if (++avatar[1] > 4) {
                        avatar[1] = 0;
                    }
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 2) {
                    if (++avatar[2] > 6) {
                        avatar[2] = 0;
                    }
                    PlayerController.loadEffectPalette(avatar[2]);
                    reloadFace = true;
                } else {
                    if (++avatar[3] > 2) {
                        avatar[3] = 0;
                    }
                    PlayerController.loadPaletteBlock7(avatar[3]);
                    reloadFace = true;
                }
            } else if (GameController.isKeyDown(0x100020)) {  // CONFIRM: store the look and start
                // The four avatar values are stored as bytes in settings slots 5-8 and saved
                // before the game starts, so they have to fit in a byte.
                GameScreen.settings[5] = (byte) avatar[0];
                GameScreen.settings[6] = (byte) avatar[1];
                GameScreen.settings[7] = (byte) avatar[2];
                GameScreen.settings[8] = (byte) avatar[3];
                GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                GameScreen.enterScreen();
            }

            if (reloadFace) {
                loadFaceImage(avatar[0], avatar[1]);
            }
        }
    } else if (this.state == 53) {
        GameController.isKeyDown(0x100020);
        if (GameController.isKeyDown(0x8000)) {
            this.state = 60;
            returnState = 7;
            cursor = 1;
            setCursorData(x, cursor * 23 + (y - 35), 0, -1, false);
            update = true;
        }
    } else if (this.state < 60) {
        GameController.isKeyDown(0x100020);
        if (GameController.isKeyDown(0x8000)) {
            // States 50-59 return to state 65 with the cursor on row state - 50. For example,
            // state 51, reached from state 66, restores row 1.
            cursor = this.state - 50;
            this.state = 65;
            setCursorData(this.originX, y - 35 + cursor * 23, 0, -1, false);
            returnState = 9;
            option = 0;
            update = true;
        }
    } else if (this.state < 70) {
        switch (this.state) {
            case 60:
                if (GameController.isKeyDown(0x10004)) {  // UP
                    if (--cursor < 0) {
                        cursor = 1;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x20100)) {  // DOWN
                    if (++cursor > 1) {
                        cursor = 0;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x8000)) {
                    // Coming from the main menu, returnState is 7 (row 4 + 3), so this returns to
                    // main-menu row 4.
                    this.state = returnState - 3;
                    returnState = 0;
                    cursor = this.state;
                    setCursorData(this.originX, this.originY - 35 + cursor * 23, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x100020)) {
                    if (cursor == 0) {
                        this.state = 65;
                        setCursorData(this.originX, this.originY - 35, 0, -1, false);
                    } else if (cursor == 1) {
                        this.state = 53;
                        cursor = 3;
                        option = 0;
                        setCursorData(this.originX - 20, this.originY + 46, 0, -1, false);
                    }
                    // Row 0 gives returnState 9 and row 1 gives 10. State 65 overwrites this with
                    // 12 when it opens its own submenus.
                    returnState = cursor + 9;
                    cursor = 0;
                    update = true;
                }
                break;
            case 65:
                if (GameController.isKeyDown(0x10004)) {  // UP
                    if (--cursor < 0) {
                        cursor = 1;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x20100)) {  // DOWN
                    if (++cursor > 1) {
                        cursor = 0;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x8000)) {
                    this.state = 60;
                    returnState = 7;
                    cursor = 0;
                    setCursorData(x, cursor * 23 + (y - 35), 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x100020)) {
                    if (cursor != 1) {
                        this.state = cursor + 50;
                        setCursorData(this.originX - 20, this.originY + 46, 0, -1, false);
                    } else if (cursor == 1) {
                        this.state = 66;
                        setCursorData(x, y - 11, 0, -1, false);
                    }
                    returnState = 12;
                    option = 0;
                    cursor = 0;
                    update = true;
                }
                break;
            case 66:
                if (GameController.isKeyDown(0xC0050)) {
                    cursor = 0;
                    // option switches between two lists: five rows (cursor 0..4) when option is 0,
                    // four rows (0..3) when option is 1. The cursor is reset so it cannot fall
                    // outside the shorter list.
                    option = option + 1 & 1;
                    setCursorData(x, cursor * 20 + (y - 11), 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x10004)) {  // UP
                    if (--cursor < 0) {
                        cursor = 4 - option;
                    }
                    int top = y - 11;
                    setCursorData(x, cursor * 20 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x20100)) {  // DOWN
                    if (++cursor > 4 - option) {
                        cursor = 0;
                    }
                    int top = y - 11;
                    setCursorData(x, cursor * 20 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x8000)) {
                    this.state = 65;
                    cursor = 1;
                    setCursorData(this.originX, y - 35 + cursor * 23, 0, -1, false);
                    returnState = 9;
                    option = 0;
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x100020)) {
                    this.state = 51;
                    option = 0;
                    cursor = 0;
                    setCursorData(this.originX - 20, this.originY + 46, 0, -1, false);
                }
                break;
            case 67:
                if (GameController.isKeyDown(0x8000)) {
                    this.state = returnState - 3;
                    returnState = 0;
                    cursor = this.state;
                    setCursorData(this.originX, this.originY - 35 + cursor * 23, 0, -1, false);
                    GameController.switchScreen(59);
                    update = true;
                }
                break;
            default:
                break;
        }
    }

    // x and y were read from originX/originY at the top of the method, so this final call uses the
    // origin as it was before any state change in this frame.
    if (update) {
        setCursorData(x, y, 2, -1, true);
    }

    // This runs once per frame in every state. The early returns on the title menu (login, flag-12
    // action) skip it for that frame.
    SoundEffects.update();
  }
}
