package com.belromex.game.latale.large;

import android.os.Vibrator;
import android.content.Context;
import android.content.Intent;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;
import static com.belromex.game.latale.large.GameScreen.*;

// 菜单界面管理
public final class BattleMenu {
    /**
     * Passed as the padding argument to every drawTextLine call here.
     */
    /**
     * Passed as the padding argument of every drawTextLine call in this class.
     */
    /**
     * This is passed as the padding argument of every tooltip text line. It is static and is never
     * changed here.
     */
	
	/**
	 * Always 0, and passed as the last draw argument for icons and bitmaps.
	 */
  private static int padding = 0;
	
	/**
	 * Passed to drawTextBlock so the dialog messages are centered on x.
	 */
  private static int ANCHOR_CENTER = 1;
  private static int ANCHOR_DEFAULT = 17;
  String name;
  boolean playing;

	/**
	 * Whether the version text is shown.
	 */
  boolean active;
  boolean selected;
  int animSpeed;
  int animFrame;
  int animSteps;
  boolean paused;
	SpriteAtlas imageSet;
  int itemIndex;
  int localX;
  int localY;
  int expBarX;
  boolean bold;
  public boolean unsupported;
  private int count00;
  private boolean shown;
	public int cursor = 0;
  int interval;
  int count02;
  int timer;
  int step;
  int delay;
  int total;
  int[] frameGroupOffsets;
  int[] options;
  private boolean isShow = false;
  boolean drawLocked = false;
  String textInput = null;
  public String phoneVersionStr = "SKT_1.0.012(0520_000)";
  private boolean bitgesture = true;
  private boolean madoischeck = false;
  private boolean szaxis = false;
  private boolean szEmployment = false;
  private int[] fbamount = { -215, -285, -215, -144, -285, -215, -144,
      -215 };
  private int[] fbpay = { -91, 12, -27, -28, 12, 41, 39, 106 };
  int imageList_frames;
  int[][] backdropOffsets;
  boolean showFrames;
  SpriteAtlas spriteSet;
  Texture[] textures;
  String[] demo_menu2;
  String[] demo_menu;
  SpriteAtlas frameSet;
  int groupId;
  GridState menuHandler;

	/**
	 * X coordinate of the anchor point used for painting the menu.
	 */
  int originX;

	/**
	 * Y coordinate of the anchor point used for painting the menu.
	 */
  int originY;
  int menuIndex;
  int[] lineOffsets;

  BattleMenu() {
    // menusub.scd holds one unsigned byte with the entry count, then 12 unsigned bytes per entry;
    // for example, a count of 2 means bytes 1 to 24 fill two rows of 12.
    byte[] data = DataFileManager.readPackFile("menusub.scd");
    this.imageList_frames = DataFileManager.readUnsignedByte(data, 0);
    this.backdropOffsets = new int[this.imageList_frames][];
    int pos = 1;
    int index = 0;
    while (index < this.imageList_frames) {
      this.backdropOffsets[index] = new int[12];
      int j = 0;
      while (j < 12) {
        this.backdropOffsets[index][j] = DataFileManager.readUnsignedByte(data, pos);
        pos++;
        j++;
      }
      index++;
    }
    this.showFrames = false;
    this.spriteSet = GameScreen.loadMapData("menusub");
    this.textures = new Texture[3];
    this.textures[0] = GameScreen.loadBitmap("count0.bm", 0);
    this.textures[1] = GameScreen.loadBitmap("count0.bm", 1);
    this.textures[2] = GameScreen.loadBitmap("count0.bm", 2);
    this.demo_menu2 = GameScreen.loadStrings("tip");
    this.labels = GameScreen.loadStrings("menutxt");
    this.frameSet = null;
    this.groupId = 7;
    this.layout = new GridState(this);
    this.originX = GameScreen.clipX;
    this.originY = GameScreen.cameraX3;
    this.menuIndex = 0;
    this.lineOffsets = new int[10];
    reset();
  }

  private void drawStatePanel() {
    int x = this.originX;
    int y = this.originY;
    if (this.mode == 211) {
      GameScreen.drawActor(this.frameSet, this.groupId, 95, 0, x, y);
      // The cursor moves in 18-pixel steps, matching the row spacing of the three option lines
      // below, so count picks the row.
      GameScreen.drawActor(this.frameSet, this.groupId, 77, 0, x + 5, y + 4
          + this.count * 18);
      GameScreen.graphics.setRgb(255, 255, 255);

      // outline: the title is drawn shifted one pixel in each direction
      GameScreen.drawTextBlock(this.labels[352], x - 76 - 1, y - 57,
          padding, GameScreen.secondFont, 0);

      GameScreen.drawTextBlock(this.labels[352], x - 76 + 1, y - 57,
          padding, GameScreen.secondFont, 0);

      GameScreen.drawTextBlock(this.labels[352], x - 76, y - 57 - 1,
          padding, GameScreen.secondFont, 0);

      GameScreen.drawTextBlock(this.labels[352], x - 76, y - 57 + 1,
          padding, GameScreen.secondFont, 0);
      // The coloured pass is drawn after the four white passes so it sits on top and the white
      // shows only as a one-pixel outline.
      GameScreen.graphics.setRgb(146, 97, 86);
      GameScreen.drawTextBlock(this.labels[352], x - 76, y - 57,
          padding, GameScreen.secondFont, 0);
      GameScreen.graphics.setRgb(123, 85, 74);
      GameScreen.drawTextBlock(this.labels[353], x - 76, y - 33,
          padding, GameScreen.secondFont, 0);
      int index = 0;
      // Three rows 18 pixels apart: labels come from texts 354 to 356 and values from 357 to 359.
      while (index < 3) {
        GameScreen.drawTextBlock(this.labels[index + 354], x - 31, y - 5
            + index * 18, padding, GameScreen.secondFont, 0);
        GameScreen.drawTextBlock(this.labels[index + 357], x - 17, y - 5
            + index * 18, padding, GameScreen.secondFont, 0);
        index++;
      }
    } else if (this.mode <= 214) {
      GameScreen.drawActor(this.frameSet, this.groupId, 96, 0, x, y);
      // Modes 212, 213 and 214 give topic values of 0, 1 and 2, selecting title 357 to 359 and body
      // 360 to 362.
      int topic = this.mode - 212;
      GameScreen.graphics.setRgb(255, 255, 255);

      GameScreen.drawTextBlock(this.labels[topic + 357], x - 76 - 1,
          y - 67, padding, GameScreen.secondFont, 0);

      GameScreen.drawTextBlock(this.labels[topic + 357], x - 76 + 1,
          y - 67, padding, GameScreen.secondFont, 0);

      GameScreen.drawTextBlock(this.labels[topic + 357], x - 76,
          y - 67 - 1, padding, GameScreen.secondFont, 0);

      GameScreen.drawTextBlock(this.labels[topic + 357], x - 76,
          y - 67 + 1, padding, GameScreen.secondFont, 0);
      GameScreen.graphics.setRgb(146, 97, 86);
      GameScreen.drawTextBlock(this.labels[topic + 357], x - 76, y - 67,
          padding, GameScreen.secondFont, 0);
      GameScreen.graphics.setRgb(123, 85, 74);
      // Fill values below 240 draw frame fill + 79 with the wrapped body text. Exactly 255 shows
      // the composed message instead, and 240 to 254 draw nothing here.
      if (this.fill < 240) {
        GameScreen.drawActor(this.frameSet, this.groupId,
            this.fill + 79, 0, x, y + 55);
        // readSequence fills lineOffsets with line starts at a width of 172. Line i spans offsets
        // i to i + 1, so n lines need n + 1 entries, and the 10-entry array allows at most 9
        // lines.
        int n = GameScreen.readSequence(this.labels[topic + 360],
            this.lineOffsets, 172);
        int i = 0;
        while (i < n) {
          GameScreen.textBuffer = DataFileManager.subStringRange(
              this.labels[topic + 360], this.lineOffsets[i],
              this.lineOffsets[i + 1] - this.lineOffsets[i]);

          GameScreen.drawTextBlock(GameScreen.textBuffer, x, y - 47 + i
              * 15, ANCHOR_CENTER, GameScreen.secondFont, 0);
          i++;
        }
        GameScreen.drawTextBlock(this.labels[363], x, y + 44,
            ANCHOR_CENTER, GameScreen.secondFont, 0);
        GameScreen.drawTextBlock(this.labels[2], x + 44, y + 63,
            ANCHOR_CENTER, GameScreen.secondFont, 0);
        GameScreen.textBuffer = DataFileManager.joinText(
            GameScreen.textBuffer = DataFileManager.substringFrom(
                this.labels[1], 0), "*");
        GameScreen.drawTextBlock(GameScreen.textBuffer, x - 45, y + 63,
            ANCHOR_CENTER, GameScreen.secondFont, 0);
      } else if (this.fill == 255) {
        // (topic << 1) + 1 maps topic values 0, 1 and 2 to 1, 3 and 5.
        GameScreen.textBuffer = DataFileManager.concatIndex(
            GameScreen.textBuffer = DataFileManager.substringFrom(
                this.labels[119], 0), (topic << 1) + 1);
        GameScreen.textBuffer = DataFileManager.concat(GameScreen.textBuffer,
            this.labels[120]);
        // The clip keeps the message inside a 153 by 100 box. It is paired with drawAtOrigin after
        // the text, so keep both together.
        GameScreen.graphics.setClip(x - 74, y - 39, 153, 100);
        GameScreen.drawTextBlock(GameScreen.textBuffer, x - 74, y - 39,
            padding, GameScreen.secondFont, 0);
        GameScreen.drawAtOrigin();
      }
    } else if (this.mode == 215 || this.mode == 216) {
      GameScreen.drawActor(this.frameSet, this.groupId, 95, 0, x, y);
      GameScreen.drawActor(this.frameSet, this.groupId, 108, 0, x, y);
      GameScreen.graphics.setRgb(255, 255, 255);
      // The command is added to 357, so it shares the title texts used by modes 212 to 214.
      int num = GameScreen.menuCursor.m_nCmd + 357;
      GameScreen.drawTextBlock(this.labels[num], x - 76 - 1, y - 57,
          padding, GameScreen.secondFont, 0);
      GameScreen.drawTextBlock(this.labels[num], x - 76 + 1, y - 57,
          padding, GameScreen.secondFont, 0);
      GameScreen.drawTextBlock(this.labels[num], x - 76, y - 57 - 1,
          padding, GameScreen.secondFont, 0);
      GameScreen.drawTextBlock(this.labels[num], x - 76, y - 57 + 1,
          padding, GameScreen.secondFont, 0);
      GameScreen.graphics.setRgb(146, 97, 86);
      GameScreen.drawTextBlock(this.labels[num], x - 76, y - 57,
          padding, GameScreen.secondFont, 0);
      if (GameScreen.menuCursor.m_nNetState != 5) {
        int arg2 = GameScreen.menuCursor.m_nNetState;
      } else {
        GameScreen.graphics.setClip(x - 74, y - 37, 153, 100);
        // Only mode 216 with textIndex 0 lists reward lines. Otherwise the event's own text at
        // textIndex is drawn.
        if (this.mode == 216 && GameScreen.menuCursor.m_nNetError == 0) {
          if (GameScreen.menuCursor.m_nCmd < 2) {
            // Rank 0 lists 1 reward and rank 1 lists 3, read from passiveSkills 15 onward.
            int max = (GameScreen.menuCursor.m_nCmd << 1) + 1;
            int i = 0;
            while (i < max) {
              GameScreen.textBuffer = DataFileManager.substringFrom(
                  this.labels[288], 0);
              // Types 0, 4 and 11 name an equip, portion or material item. Any other type leaves
              // only the prefix text before the suffixes.
              if (CharacterStats.passiveSkills[i + 15].kind == 0) {
                GameScreen.textBuffer = DataFileManager.concat(
                    GameScreen.textBuffer,
                    GameScreen.armorItems[CharacterStats.passiveSkills[i + 15].index].name);
              } else if (CharacterStats.passiveSkills[i + 15].kind == 4) {
                GameScreen.textBuffer = DataFileManager.concat(
                    GameScreen.textBuffer,
                    GameScreen.portionItems[CharacterStats.passiveSkills[i + 15].index].name);
              } else if (CharacterStats.passiveSkills[i + 15].kind == 11) {
                GameScreen.textBuffer = DataFileManager.concat(
                    GameScreen.textBuffer,
                    GameScreen.etcItems[CharacterStats.passiveSkills[i + 15].index].name);
              }

              GameScreen.textBuffer = DataFileManager.concat(GameScreen.textBuffer,
                  this.labels[287]);

              GameScreen.textBuffer = DataFileManager.concat(GameScreen.textBuffer,
                  this.labels[89]);

              GameScreen.drawTextBlock(GameScreen.textBuffer, x - 74, y - 17 + i
                  * 15, padding, GameScreen.secondFont, 0);
              i++;
            }
          } else {
            // From rank 2 upward, a single line shows reward.values[5] as an int instead of item
            // names.
            GameScreen.drawText(this.labels[364], x - 74, y + 3,
                padding);
            GameScreen.textBuffer = DataFileManager.substringFrom(
                this.labels[288], 0);
            GameScreen.textBuffer = DataFileManager.concat(

            GameScreen.textBuffer = ""
                + (int) GameScreen.menuCursor.pPacket.data[5],
                this.labels[287]);

            GameScreen.textBuffer = DataFileManager.concat(GameScreen.textBuffer,
                this.labels[89]);

            GameScreen.drawTextBlock(GameScreen.textBuffer, x - 74, y - 17,
                padding, GameScreen.secondFont, 0);
          }
        } else {
          GameScreen.drawTextBlock(
              this.labels[GameScreen.menuCursor.m_nNetError],
              x - 74, y - 37, padding, GameScreen.secondFont, 0);
        }
        GameScreen.drawAtOrigin();
      }
    }
  }

  private void drawQuickSlots() {
    // Slots are drawn only when a category is chosen and the selected entry has a count above
    // zero.
    if (this.category != 0
        && Item2.counts[this.selectedIndex] > 0) {
      int x;
      // Slot backgrounds use the same 75-pixel spacing and 42 offset as the icons drawn below.
      if (GameScreen.running) {
        int i = 0;
        while (i < 5) {
          x = 42;
          GameScreen.sprites[i + 4].draw(GameScreen.graphics,
              GameScreen.buttonX, i * 75 + x);
          i++;
        }
      }
      int count = this.count;
      // count selects a page of five slots: slot count * 5 + j uses icon count * 5 + 25 + j. For
      // example, count 1 covers slots 5 to 9 and icons 30 to 34.
      int firstSlot = count * 5;
      int index = firstSlot + 25;
      x = GameScreen.screenWidth - 47;
      int j = 0;
      while (j < 5) {
        // Slot 0 is at the bottom (y = 300 + 42) and slot 4 at the top (y = 42).
        int y = (4 - j) * 75;
        int baseY = 42;
        if (CharacterStats.passiveSkills[firstSlot + j].index != 0) {
          GameScreen.drawBitmap(Item2.icons[index + j], x,
              y + baseY, 3);
          // Types 4 and 5 also show the owned amount taken from ownedSkills[1] at the slot's
          // index.
          if (CharacterStats.passiveSkills[firstSlot + j].kind == 5
              || CharacterStats.passiveSkills[firstSlot + j].kind == 4) {
            Item2 def =

            CharacterStats.ownedSkills[1][CharacterStats.passiveSkills[firstSlot
                + j].count];

            GameScreen.textTable.drawNumber(x + 17, y + baseY + 17,
                def.count, 0);
          }
          // drawProgress receives the page as count + 1, and its last argument is true only for
          // type 6.
          if (CharacterStats.passiveSkills[firstSlot + j].kind == 6) {
            drawProgress(x, y + baseY, count + 1, j, true);
          } else {
            drawProgress(x, y + baseY, count + 1, j, false);
          }
        }
        if (GameScreen.player.state == 1) {
          GameScreen.drawFrame(y + x, 60, 18, 18, 3);
        }
        j++;
      }
    }
  }

// Part 2 of 13 of the BattleMenu class. It covers the tooltip text for menu items.
// Used here, declared in other parts:
//   private static int computeOffset(int, int)
    /**
     * Start of each slot type's run in activeSkillItems, indexed by slotType 0 to 3.
     */
    private static final int[] SIDE_OFFSETS = {0, 0, 12, 20};
    Texture[] entries;
	/**
	 * Displayable text labels for the menu panels.
	 */
    String[] labels;
    int bgFrame;
	/** 对话框选项的最大序号 */
    int dialogId;
    int[] background;

    /**
     * Builds the tooltip for one item or skill into GameCanvas.currentText2, then draws it.
     * Compact draws the name line in nameColor. The full view draws description and stats clipped
     * and paged in textColor. displayType 0 is a reserve slot, 1 an item, 2 a skill and 3 a cell.
     */
    private void drawTooltip(int slotType, int slotIndex, int x, int y,
            int itemRef, int displayType, boolean compact) {
        String[] strings = this.labels;
        int skillFlag = 0;
        // sf selects the stat source record in data. Menu 14 replaces both sf and itemRef through
        // indexMap, whose used range is 24 to 47. For example, selectedIndex 30 reads
        // indexMap[30].
        int sf = this.selectedIndex;
        if (this.menuType == 14) {
            itemRef = Item2.counts[24 + sf % 24];
            sf = itemRef;
        }
        // A reserve slot shows the item it holds, mapped to that item's category
        if (displayType == 0) {
            // An empty reserve (value 0) returns before any text is built or drawn, leaving
            // currentText2 as it was.
            if (CharacterStats.reserveSkills[slotType].count == 0) {
                return;
            }
            skillFlag = 1;
            displayType = 1;
            slotIndex = CharacterStats.reserveSkills[slotType].index;
            // Reserve categories are remapped. Reserve 1 and 4 go to armor (0), 3 stays stone (3),
            // and 0, 2, 5, 6 and 7 go to shield (1). Any other value passes through unchanged.
            if (slotType == 0) {
                slotType = 1;
            } else if (slotType != 1 && slotType != 4) {
                if (slotType == 2) {
                    slotType = 1;
                } else if (slotType == 3) {
                    slotType = 3;
                } else if (slotType != 5) {
                    if (slotType == 6) {
                        slotType = 1;
                    } else if (slotType == 7) {
                        slotType = 1;
                    }
                } else {
                    slotType = 1;
                }
            } else {
                slotType = 0;
            }
        }
        Item2[] data;
        // Menus 1 and 23 fix the stat source even for reserve slots; only otherwise does the
        // reserve flag select playerSkills over the archive.
        if (this.menuType == 1) {
            data = CharacterStats.playerSkills;
        } else if (this.menuType == 23) {
            data = CharacterStats.equipSlots;
        } else if (skillFlag != 0) {
            data = CharacterStats.playerSkills;
        } else {
            data = CharacterStats.archive;
        }
        int useIndex = 0;
        if (displayType == 1) {
            if (slotType == 0) {
                Item2 item = GameScreen.armorItems[slotIndex];
                if (compact) {
                    if (GameScreen.subState2 != 51) {
                        // Counts the item's non-zero option stats, capped at 4. The count picks a
                        // name prefix from strings[249] to strings[252]; two options pick
                        // strings[250]. With subState2 51 nothing is counted and the bare name is
                        // used.
                        for (int i = 0; i < 15; i++) {
                            // ++useIndex runs only for non-zero stats because && short-circuits.
                            if (data[sf].values[i] != 0 && ++useIndex > 4) {
                                useIndex = 4;
                            }
                        }
                    }
                    if (useIndex > 0) {
                        useIndex += 248;
                        GameScreen.currentText2 = DataFileManager.substringFrom(strings[useIndex], 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.name);
                    } else {
                        GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    }
                    // Compact armor adds the requirement between strings[166] and strings[167]
                    // only when a description exists.
                    if (item.description != null) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[59]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                    }
                } else if (item.description != null) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                } else if (slotIndex < 70) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[401]);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[405]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[1]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[406]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[2]);
                } else if (slotIndex < 80) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[409]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[5]);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[410]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[6]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                } else if (slotIndex < 90) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[402]);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[411]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                } else if (slotIndex < 100) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[411]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                } else if (slotIndex < 110) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[403]);
                } else {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[404]);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[407]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[3]);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[408]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.resistances[4]);
                }
                if (!compact) {
                    // strings[85] is added only after non-empty text, so an empty armor text gets
                    // no leading separator.
                    if (GameScreen.currentText2.length() != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    }
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[60]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.attackMin);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[24]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.attackMax);
                    // The grade line reads data[itemRef], not data[sf]; under subState2 51 it is
                    // omitted.
                    if (GameScreen.subState2 != 51) {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, data[itemRef].points);
                    }
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    // Option lines are dropped only when subState2 is 51 and mode is 5 together.
                    if (GameScreen.subState2 != 51 || this.mode != 5) {
                        int total = 0;
                        for (int i = 0; i < 15; i++) {
                            int val = data[sf].values[i];
                            if (val != 0) {
                                // Every shown option starts on a new line.
                                if (total != 0) {
                                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                                } else {
                                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                                    total++;
                                }
                                // Option i takes its label pair from strings[297 + i] and
                                // strings[91 + i], for i from 0 to 14.
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[297 + i]);
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[91 + i]);
                                // A stat value is a 1-based level into that option's values table,
                                // so it must lie between 1 and the table's length. Zero means the
                                // option is absent and was skipped above.
                                int optVal = GameScreen.optionItems[i].values[val - 1];
                                // Options 0 to 3 hold whole numbers and are scaled by 10 so every
                                // option prints through the same tenths path. An option value of
                                // 25 prints 2, strings[12], then 5; a first-four value of 3
                                // becomes 30 and prints just 3.
                                if (i < 4) {
                                    optVal *= 10;
                                }
                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, optVal / 10);
                                if (optVal % 10 != 0) {
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[12]);
                                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, optVal % 10);
                                }
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                            }
                        }
                    }
                }
            } else if (slotType == 1) {
                Item2 item = GameScreen.shieldItems[slotIndex];
                if (compact) {
                    if (GameScreen.subState2 != 51) {
                        for (int i = 0; i < 15; i++) {
                            if (data[sf].values[i] != 0 && ++useIndex > 4) {
                                useIndex = 4;
                            }
                        }
                    }
                    if (useIndex > 0) {
                        useIndex += 248;
                        GameScreen.currentText2 = DataFileManager.substringFrom(strings[useIndex], 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.name);
                    } else {
                        GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    }
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[59]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }
                if (!compact) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[105]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.defense);
                    if (GameScreen.subState2 != 51) {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, data[itemRef].points);
                    }
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    if (GameScreen.subState2 != 51 || this.mode != 5) {
                        int total = 0;
                        for (int i = 0; i < 15; i++) {
                            int val = data[sf].values[i];
                            if (val != 0) {
                                if (total != 0) {
                                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                                } else {
                                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                                    total++;
                                }
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[297 + i]);
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[91 + i]);
                                int optVal = GameScreen.optionItems[i].values[val - 1];
                                if (i < 4) {
                                    optVal *= 10;
                                }
                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, optVal / 10);
                                if (optVal % 10 != 0) {
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[12]);
                                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, optVal % 10);
                                }
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                            }
                        }
                    }
                }
            } else if (slotType == 3) {
                Item2 item = GameScreen.stoneItems[slotIndex];
                if (compact) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[59]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }
                if (!compact) {
                    // Maps stone stat i to its label, so stat 0 uses strings[95] and stat 2 uses
                    // strings[91].
                    int[] indices = {95, 96, 91, 94, 93, 92};
                    // With subState2 51 the grade line is omitted and only the separator is added.
                    if (GameScreen.subState2 != 51) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, data[itemRef].points);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    } else {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    }
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    for (int i = 0; i < 6; i++) {
                        int val = item.values[i];
                        if (val != 0) {
                            if (i == 0) {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            } else {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            }
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[indices[i]]);
                            GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, val);
                            // Stats 2 to 5 get the strings[63] suffix; stats 0 and 1 are shown as
                            // bare numbers.
                            if (i > 1) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[63]);
                            }
                        }
                    }
                }
            } else if (slotType == 5) {
                Item2 item = GameScreen.foodItems[slotIndex];
                if (compact) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }
                if (!compact) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    // Food effect labels start at strings[238]; effect types above 1 also get the
                    // strings[244] suffix.
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[238 + item.stat1]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.stat3);
                    if (item.stat1 > 1) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[244]);
                    }
                }
            } else if (slotType == 4) {
                Item2 item = GameScreen.portionItems[slotIndex];
                if (compact) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }
                if (!compact) {
                    // The separator is added only when at least one restore amount will follow.
                    if (item.hpRecover != 0 || item.mpRecover != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    }
                    if (item.hpRecover != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[301]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[95]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.hpRecover);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    }
                    if (item.mpRecover != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[302]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[96]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.mpRecover);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    }
                }
            } else if (slotType == 10) {
                if (compact) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[slotIndex].name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[slotIndex].description, 0);
                }
            } else if (slotType == 11) {
                Item2 item = GameScreen.etcItems[slotIndex];
                if (compact) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }
            }
        } else if (displayType == 2) {
            if (compact) {
                Item2 item;
                if (slotType == 0) {
                    item = GameScreen.passiveSkillItems[slotIndex];
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    if (this.mode != 5) {
                        int slotValue = CharacterStats.slotGrid[slotType][this.selectedIndex].count;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                        int skillVal = computeOffset(slotType, slotIndex);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, skillVal);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        // Passive prerequisites here skip indices 0 to 3 and index 6. Index 4
                        // names passive 3 as its prerequisite.
                        if (slotIndex > 2 && slotIndex != 3 && slotIndex != 6) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[148]);
                            Item2 backItem = GameScreen.passiveSkillItems[slotIndex - 1];
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, backItem.name);
                        }
                    }
                } else {
                    // SIDE_OFFSETS turns a per-type index into a position in the shared
                    // activeSkillItems table. For example, type 3 index 5 reads entry 25. slotType
                    // must be 0 to 3 here or the lookup overflows the offsets array.
                    item = GameScreen.activeSkillItems[SIDE_OFFSETS[slotType] + slotIndex];
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    if (this.mode != 5) {
                        int slotValue = CharacterStats.slotGrid[slotType][this.selectedIndex].count;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                        int skillVal = computeOffset(slotType, slotIndex);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, skillVal);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        // Active skills come in runs of four, and every one but the first of a run
                        // names the skill before it as a prerequisite. Index 5 names index 4, each
                        // shifted by the type's offset.
                        if ((slotIndex & 3) != 0) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[148]);
                            Item2 backItem = GameScreen.activeSkillItems[slotIndex - 1 + SIDE_OFFSETS[slotType]];
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, backItem.name);
                        }
                    }
                }
            } else if (slotType == 0) {
                Item2 item = GameScreen.passiveSkillItems[slotIndex];
                GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                // The passive's statType offsets both label tables, strings[298 + id] and
                // strings[204 + id].
                int passiveId = GameScreen.passiveSkillItems[slotIndex].skillCost;
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[passiveId + 298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[204 + passiveId]);
                int slotVal = 0;
                // Raw level 1 shows 0; higher levels index stats at level minus 2, so raw 3 reads
                // stats[1].
                if (CharacterStats.slotGrid[0][slotIndex].count != 1) {
                    slotVal = GameScreen.passiveSkillItems[slotIndex].values[CharacterStats.slotGrid[0][slotIndex].count - 2];
                }
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                // The next-level line appears while level minus 2 is below 9, so stats needs at
                // least ten entries. For an unlearned skill (raw 1) this reads stats[0], the first
                // level.
                if (CharacterStats.slotGrid[0][slotIndex].count - 2 < 9) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    slotVal = GameScreen.passiveSkillItems[slotIndex].values[CharacterStats.slotGrid[0][slotIndex].count - 2 + 1];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[68]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                }
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[287]);
                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                int skillVal = computeOffset(slotType, slotIndex);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, skillVal);
                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[65]);
                // Passives print a fixed 10 after dialogTexts[65]; actives print 5.
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 10);
                // Passives in the full view come in runs of three. Only indices above 2 that are
                // not multiples of 3 show a prerequisite, so index 4 names 3 and index 6 names
                // none.
                if (slotIndex > 2 && slotIndex % 3 != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    Item2 backItem = GameScreen.passiveSkillItems[slotIndex - 1 + SIDE_OFFSETS[slotType]];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, backItem.name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 10);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[237]);
                }
            } else {
                // A raw level of 1 means not yet learned: the level table's first row is used for
                // display and is also the next level shown. Otherwise the row is level minus 2, so
                // raw 4 reads row 2.
                int adjSlot = CharacterStats.slotGrid[slotType][slotIndex].count == 1 ? 0 : CharacterStats.slotGrid[slotType][slotIndex].count - 2;
                Item2 item = GameScreen.activeSkillItems[SIDE_OFFSETS[slotType] + slotIndex];
                GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[211]);
                int slotVal = item.levels[adjSlot][0];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[299]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[212]);
                slotVal = 0;
                // Column 1 shows 0 until the skill is learned; column 2 is shown only for a
                // learned skill.
                if (CharacterStats.slotGrid[slotType][slotIndex].count != 1) {
                    slotVal = item.levels[adjSlot][1];
                }
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                slotVal = item.levels[adjSlot][2];
                if (CharacterStats.slotGrid[slotType][slotIndex].count != 1) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[58]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                }
                // The next-level block appears while the current row is below 4, so levelTable
                // needs at least five rows. For example, raw level 5 gives row 3 and shows row 4
                // as the next level.
                if (adjSlot < 4) {
                    // Next level's values; an unlearned skill shows the first level
                    int nextSlot = CharacterStats.slotGrid[slotType][slotIndex].count == 1 ? 0 : adjSlot + 1;
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[64]);
                    slotVal = item.levels[nextSlot][1];
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    slotVal = item.levels[nextSlot][2];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[58]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                }
                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[300]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[213]);
                slotVal = item.levels[adjSlot][3];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[287]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                slotVal = computeOffset(slotType, slotIndex);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, slotVal);
                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[65]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 5);
                // Same run-of-four rule as the compact branch; for non-negative indices, % 4 and &
                // 3 agree.
                if (slotIndex % 4 != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    Item2 backItem = GameScreen.activeSkillItems[slotIndex - 1 + SIDE_OFFSETS[slotType]];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, backItem.name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 5);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[237]);
                }
            }
        } else if (displayType == 3) {
            // Cells resolve through defIndex into itemDefs; compact shows only the definition's
            // name.
            ActionData slot = CharacterStats.cells[slotType][slotIndex];
            Item2 item = GameScreen.itemDefs[slot.count];
            Item2 sub = item.rewardItem;
            if (compact) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[slot.count].name, 0);
            } else {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[slot.count].description, 0);
                // Kind 1 shows a skill requirement. Groups below 10 are looked up in ownedSkills
                // row 1, the rest in row 2.
                if (slot.stage == 1) {
                    GameScreen.infoText = GameScreen.getText(-1, null, slot.bonus - 1, slot.level);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                    int skillId = slot.level < 10 ? 1 : 2;
                    int found;
                    int level = 0;
                    // Linear search over the 48 owned skills; slot.bonus is 1-based and the owned
                    // index is 0-based. If no match is found, the level stays 0.
                    for (found = 0; found < 48; found++) {
                        if (CharacterStats.ownedSkills[skillId][found].kind == slot.level
                                && CharacterStats.ownedSkills[skillId][found].index == slot.bonus - 1) {
                            break;
                        }
                    }
                    if (found != 48) {
                        level = CharacterStats.ownedSkills[skillId][found].count;
                    }
                    GameScreen.infoText = level + "";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[69]);
                    int required = GameScreen.itemDefs[slot.count].effectA.count;
                    // strings[288] is inserted before the required level only once the owned level
                    // meets it.
                    if (level >= required) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[288]);
                    }
                    GameScreen.infoText = required + "";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                } else if (slot.stage == 3) {
                    Item2 lvlItem = GameScreen.actorTypes[slot.bonus - 1];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, lvlItem.name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                    // Kind 3 prints the target minus slot.rank over the target. Target 10 with
                    // slot.rank 3 prints 7, strings[69], 10. When slot.rank reaches 0,
                    // strings[288] marks it met.
                    GameScreen.infoText = (GameScreen.itemDefs[slot.count].effectA.count - slot.rank) + "";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[69]);
                    if (slot.rank == 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[288]);
                    }
                    GameScreen.infoText = GameScreen.itemDefs[slot.count].effectA.count + "";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                }
                // The bonus block appears only when at least one bonus is non-zero. linkedItem is
                // read here, so it must be set on every definition shown in full.
                if (item.rewardA != 0 || item.rewardB != 0 || sub.count != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[312]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[88]);
                    if (item.rewardA != 0) {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[37]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rewardA);
                    }
                    if (item.rewardB != 0) {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[38]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rewardB);
                    }
                    if (sub.count != 0) {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[39]);
                        // sub.index is 1-based like slot.index.
                        GameScreen.infoText = GameScreen.getText(sub.kind, null, sub.index - 1, 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    }
                }
            }
        }
        if (compact) {
            // Uses the remapped slotType. Armor at index 60 and above draws frame 110 behind the
            // name and moves the text down 3 pixels.
            if (slotType == 0 && slotIndex >= 60) {
                y += 3;
                GameScreen.drawActor(this.frameSet, this.groupId, 110, 0, x - 4, y - 8);
            }
            // dialogId comes from measuring the text against the 140 by 108 box at 16-pixel lines.
            // A non-zero value enables the page offset and scroll marker in the full view.
            this.dialogId = GameScreen.readSequenceStep(GameScreen.currentText2, this.lineOffsets, 140, 108, 16);
            GameScreen.drawTextLine(GameScreen.currentText2, x, y, 14, padding, GameScreen.secondFont, 0);
        } else {
            this.dialogId = GameScreen.readSequenceStep(GameScreen.currentText2, this.lineOffsets, 140, 108, 16);
            // The clip starts 5 pixels above y so that scrolled text is cut to the 140 by 108 box.
            GameScreen.graphics.setClip(x, y - 5, 140, 108);
            int judge = y;
            if (this.dialogId != 0) {
                // Each fill step scrolls the text up one 108-pixel page, so fill 2 draws it 216
                // pixels higher inside the clip.
                judge -= this.fill * 108;
            }
            GameScreen.drawTextLine(GameScreen.currentText2, x, judge, 16, padding, GameScreen.textColor, 0);
            GameScreen.drawAtOrigin();
            if (this.dialogId != 0) {
                int x2 = this.originX;
                // Scroll marker position grows with fill over dialogId, using integer division.
                // For example, fill 1 and dialogId 3 moves it 21 pixels down from originY.
                int y2 = this.originY + (this.fill * 63) / this.dialogId;
                GameScreen.drawActor(this.frameSet, this.groupId, 6, 0, x2, y2);
            }
        }
    }

/**
 * Paints one option panel from a frameTable row and applies item actions; mode, count, slot and
 * frame hold the open sub-menu's state.
 */

    // ── Layout data (loaded from menupopup.scd) ──
	GridState layout;

	int[] backupStats;

	int[] animState;

	Texture[] items;

	boolean dirty;

	public boolean busy;

	/**
	 * Version text revealed on the info panel by a hidden key sequence.
	 */
	public String versionString = "SKT_1.0.012(0520_000)";

	private int baseTimer;

	/**
	 * Key mask expected at the next step of the hidden key sequence.
	 */
	int blinkFlags;

	/**
	 * Current step of the hidden key sequence.
	 */
	int blinkStep;

	/**
	 * Set when a key event is waiting to be checked against the hidden key sequence.
	 */
	int inputPending;

	/**
	 * Per-panel layout rows: line count, offsets, text start index and flags.
	 */
	int[][] frameTable;

	/**
	 * Draws a ring whose angle runs from 0 to 360, only when one case sets visible. The slot index
	 * is (groupId - 1) * 5 + rowIndex, e.g. group 2, row 3 gives 8.
	 */
	static void drawProgress(int x, int y, int groupId, int rowIndex, boolean skill) {
		int angle = 360;
		int[] groupBase = new int[]{0, 0, 12, 20};
		int visible = 0;
		int group = groupId - 1;
		int slotIndex = group * 5 + rowIndex;
		if (skill) {
			if (CharacterStats.slotLevels[CharacterStats.passiveSkills[slotIndex].index - 1][CharacterStats.passiveSkills[slotIndex].count] != 0) {
				Item2 item = CharacterStats.slotGrid[group + 1][CharacterStats.passiveSkills[slotIndex].count];
				// levelTable is indexed by level - 2, so the item's level must be at least 2.
				int maxLevel = GameScreen.activeSkillItems[groupBase[groupId] + CharacterStats.passiveSkills[slotIndex].count].levels[item.level - 2][3];
				int[][] levels = CharacterStats.slotLevels;
				int levelRow = CharacterStats.passiveSkills[slotIndex].index;
				int levelColumn = CharacterStats.passiveSkills[slotIndex].count;
				// Level over max level as a share of a circle: level 3 of 12 gives 90. A maxLevel
				// of 0 throws ArithmeticException.
				angle = CharacterStats.slotLevels[CharacterStats.passiveSkills[slotIndex].index - 1][CharacterStats.passiveSkills[slotIndex].count] * 360 / maxLevel;
				visible = 1;
			}
		} else if (CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].index][CharacterStats.passiveSkills[slotIndex].count].kind == 4) {
			int itemId = CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].index][CharacterStats.passiveSkills[slotIndex].count].index;
			if (itemId != 30) {
				// A count of 15 out of 60 gives 90 degrees.
				angle = CharacterStats.activeSkillCount * 360 / 60;
				visible = 1;
			}
			// This runs after the check above, so in events 102..111 items 30..32 always get the
			// fixed angle.
			if (GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111 && itemId >= 30 && itemId <= 32) {
				angle = 19;
				visible = 1;
			}
		} else if (CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].index][CharacterStats.passiveSkills[slotIndex].count].kind == 5) {
			int itemId = CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].index][CharacterStats.passiveSkills[slotIndex].count].index;
			int buffIndex = GameScreen.foodItems[itemId].stat1;
			if (GameScreen.buffTimers[buffIndex][1] > 0) {
				// A timer of 250 out of 1000 gives 90 degrees.
				angle = GameScreen.buffTimers[buffIndex][1] * 360 / 1000;
				visible = 1;
			}
		}

		if (visible != 0) {
			GameScreen.drawFrame(x, y, angle);
		}

	}

	private static void drawText(String text, int x, int y, int color) {
		GameScreen.drawTextBlock(text, x, y, color, GameScreen.secondFont, 0);
	}

	private boolean handleAction(int action, int param, int slotIndex) {
		boolean result = false;
		// Returns false for slotIndex 0 or less, or for actions 4 and 5 when the player has no
		// choices. It returns true only when the action was refused or the state was switched.
		if (slotIndex > 0 && (GameScreen.player.zone != 0 || action != 5 && action != 4)) {
			if (action <= 3) {
				Item2.applyAction(action, this.category, this.selectedIndex);
				this.mode = 0;
				this.fill = 0;
				this.count = 0;
				this.restoreStats();
				GameEngine.switchScreen(9);
				this.cursor = this.savedCursor;
				this.updateIcons(this.category, this.cursor * 24);
			} else if (action <= 5) {
				if (action == 4 && param >= 34 && param <= 40) {
					Item2.useItem(this.category, this.selectedIndex);
					this.dirty = true;
					this.busy = false;
				} else if (action == 4 && param == 41) {
					this.count = 0;
					this.slot = 0;
					this.frame = 200;
					// Slot 15 records the pending action; the & 255 keeps the low byte of the
					// action.
					CharacterStats.passiveSkills[15].kind = action & 255;
					CharacterStats.passiveSkills[15].index = this.category;
					CharacterStats.passiveSkills[15].count = this.selectedIndex;
					this.category = 0;
					this.selectedIndex = 0;

					// The six animation values are saved before each sub-menu loads a new row.
					for (int i = 0; i < 6; ++i) {
						this.savedActionRow[i] = this.actionRow[i];
					}

					this.loadActionRow(this.layout.sId[2][6]);
					this.updateIcons(this.category, this.selectedIndex);
				} else if (action == 4 && param == 45) {
					this.mode = 211;
					this.fill = 0;
					this.count = 0;

					for (int i = 0; i < 6; ++i) {
						this.savedActionRow[i] = this.actionRow[i];
					}
				} else if (!GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
					int itemId = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
					// Under action 4, items 43 and 46 only play sound 21.
					if (action != 4 || itemId != 43 && itemId != 46) {
						if (GameScreen.player.zone != 0) {
							this.mode = 4;
							this.frame = 0;
							this.count = GameScreen.player.zone == 0 ? 0 : GameScreen.player.zone - 1;
							this.slot = 0;

							for (int i = 0; i < 6; ++i) {
								this.savedActionRow[i] = this.actionRow[i];
							}

							// Picks the row from the choice count, e.g. 3 choices gives 61.
							this.loadActionRow(this.count + 59);
							CharacterStats.passiveSkills[15].kind = action & 255;
							CharacterStats.passiveSkills[15].index = this.category;
							CharacterStats.passiveSkills[15].count = this.selectedIndex;
							Item2.icons[40] = Item2.icons[this.selectedIndex % 24];
						}
					} else {
						SoundManager2.queueSound(21);
					}
				} else {
					if (action == 4) {
						// Param 43 skips the item use but still reaches the close and dirty steps
						// below.
						if (action != 4 || param != 43) {
							if (GameScreen.activeTask != null && action == 4 && (param == 31 || param == 32)) {
								SoundManager2.queueSound(21);
								GameScreen.showMessage(121, false);
								return true;
							}

							Item2.useItem(this.category, this.selectedIndex);
							// Outside events 102..111, params 31 and 32 leave the menu at once,
							// skipping the reset below.
							if (action == 4 && (param == 31 || param == 32) && (GameScreen.currentStage < 102 || GameScreen.currentStage > 111)) {
								GameScreen.paused = false;
								GameScreen.switchState(6);
								return true;
							}
						}
					} else if (action == 5) {
						Item2.useSpecialItem(this.category, this.selectedIndex);
					}

					// Action 4 with param 30 or more keeps the menu open.
					if (action != 4 || param < 30) {
						this.mode = 0;
						this.fill = 0;
						this.count = 0;
						this.restoreStats();
						this.cursor = this.savedCursor;
						GameEngine.switchScreen(9);
					}

					this.dirty = true;
				}
			} else if (action == 11) {
				if (GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111) {
					GameScreen.showMessage(127, false);
					result = true;
				} else {
					// The 21+ check must come first: params 12..20 open mode 2, 21 and up open
					// mode 3, and anything below 12 does nothing. Setting param to -1 marks that a
					// sub-menu opened.
					if (param >= 21) {
						DataFileManager.copyTileInfo(CharacterStats.statPanels[0], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
						CharacterStats.statPanels[0].slot = this.selectedIndex;
						this.mode = 3;
						this.count = 0;
						this.frame = 0;
						this.slot = 1;

						for (int i = 0; i < 6; ++i) {
							this.savedActionRow[i] = this.actionRow[i];
						}

						this.loadActionRow(this.slot + 56);
						param = -1;
						GameEngine.switchScreen(44);
					} else if (param >= 12) {
						DataFileManager.copyTileInfo(CharacterStats.statPanels[0], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
						CharacterStats.statPanels[0].slot = this.selectedIndex;
						this.mode = 2;
						this.count = 0;
						this.slot = 0;
						this.frame = 1;

						for (int i = 0; i < 6; ++i) {
							this.savedActionRow[i] = this.actionRow[i];
						}

						this.loadActionRow(this.frame + 52);
						param = -1;
						GameEngine.switchScreen(47);
					}

					if (param < 0) {
						CharacterStats.statPanels[1].reset();
						CharacterStats.statPanels[2].reset();
						CharacterStats.statPanels[3].reset();
						// Icon 40 mirrors the selected icon, and icons 41..43 are cleared for the
						// new sub-menu.
						Item2.icons[40] = Item2.icons[this.selectedIndex % 24];
						if (Item2.icons[41] != null) {
							Item2.icons[41] = null;
						}

						if (Item2.icons[42] != null) {
							Item2.icons[42] = null;
						}

						if (Item2.icons[43] != null) {
							Item2.icons[43] = null;
						}
					}
				}
			}

			return result;
		} else {
			return false;
		}
	}

	/**
	 * Returns an index derived from the level of the item at the given grid cell.
	 */
	private static int computeOffset(int row, int col) {
		// Row 0 returns bases[col] plus level - 1, capped at 9 for columns below 3: col 4 at level
		// 3 gives 22, col 1 at level 15 gives 10. Other rows return offsets[col] plus level - 1:
		// col 6 at level 1 gives 25. col must stay below 9 for row 0 and below 12 otherwise.
		byte[] bases = new byte[]{1, 1, 1, 10, 20, 30, 15, 25, 35};
		byte[] offsets = new byte[]{5, 15, 25, 35, 5, 15, 25, 35, 5, 15, 25, 35};
		int menuIndex = CharacterStats.slotGrid[row][col].count - 1;
		return row == 0 ? bases[col] + (col < 3 && menuIndex > 9 ? 9 : menuIndex) : offsets[col] + menuIndex;
	}

	/**
	 * Draws the given menu panel.
	 *
	 * @param panel panel index for rendering
	 */
	private void drawPanel(int panel) {
		SpriteAtlas frameBank = this.frameSet;
		int frameIndex = this.groupId;
		int[] row = this.backdropOffsets[panel];
		int line = 0;
		int left = this.originX;
		int top = this.originY - 34;
		if (this.menuType == 11 && GameScreen.configBytes[10] == -1) {
			row = this.backdropOffsets[25];
		}

		// These overrides run after the menuType check, so they win over row 25.
		if (panel == 2) {
			if (this.slot != 0) {
				row = this.backdropOffsets[28];
			}
		} else if (panel == 12 && this.slot != 0) {
			row = this.backdropOffsets[24];
		}

		// Clips a 152 by 154 area around the anchor. Panel 29 widens it to 155.
		GameScreen.graphics.setClip(left - 76, top - 40, 152, 154);
		GameScreen.graphics.setRgb(125, 85, 77);
		if (row[7] != 0 && row[7] == 1) {
			GameScreen.wrapText(this.labels[row[8]], 142, GameScreen.textColor);
			GameScreen.drawTextLine(this.labels[row[8]], row[9] + left, row[10] + top, 18, 0,
					GameScreen.textColor, 0);
		}

		int textStart;
		if (panel == 29) {
			GameScreen.graphics.setClip(left - 76, top - 40, 155, 154);
			textStart = 446;
		} else {
			textStart = row[3];
			// row[3] holds a signed byte, and adding 256 maps negatives into 128..255; for example
			// -10 becomes label 246.
			if (textStart < 0) {
				textStart += 256;
			}
		}

		if (this.dialogId != 0) {
			if (panel == 29) {
				String previous = GameScreen.currentText2;
				GameScreen.currentText2 = DataFileManager.substringFrom(this.labels[textStart], this.lineOffsets[this.slot]);
			} else {
				String previous = GameScreen.currentText2;
				// Dialog text starts slot * 8 characters earlier than background gives, e.g. slot
				// 2 with 20 gives 12. Panel 29 uses the offset unchanged.
				GameScreen.currentText2 = DataFileManager.substringFrom(this.labels[textStart], this.lineOffsets[this.slot] - (this.slot << 3));
			}

			String text = GameScreen.currentText2;
			int textX = row[4] + left;
			int textY = top + row[5] + (row[2] * 0);
			int lineGap = row[2];
			int anchor = padding;
			GameScreen.drawText(text, 270);
			GameScreen.drawTextLine(text, textX, textY, lineGap, anchor, GameScreen.secondFont, 0);
		} else {
			if (textStart == 117 || textStart == 118) {
				GameScreen.graphics.setRgb(255, 255, 255);
			}

			while (line < row[0]) {
				String label;
				if (panel == 2 && this.slot == 1 && line == 6) {
					label = this.labels[447];
					int labelX = row[4] + left + (row[1] * line);
					int labelY = top + 0 + row[5] + (row[2] * line);
					int lineGap = row[2];
					int anchor = padding;
					GameScreen.drawText(label, 270);
					GameScreen.drawTextLine(label, labelX, labelY, lineGap, anchor, GameScreen.secondFont, 0);
				} else {
					label = this.labels[textStart + line];
					if (panel == 22 && LoginScreen.autoLogin) {
						label = label + "\n" + GameScreen.dialogTexts[11] + LoginScreen.username + "\n"
								+ GameScreen.dialogTexts[12] + LoginScreen.password;
					}

					String shown = label;
					int labelX = row[4] + left + (row[1] * line);
					int labelY = top + 0 + row[5] + (row[2] * line);
					int lineGap = row[2];
					int anchor = padding;
					GameScreen.drawText(shown, 270);
					GameScreen.drawTextLine(shown, labelX, labelY, lineGap, anchor, GameScreen.secondFont, 0);
				}

				++line;
			}

			// Five centered labels, 314..318, at 18-pixel spacing. The version text then takes the
			// sixth line.
			if (textStart == 117) {
				GameScreen.graphics.setRgb(125, 85, 77);

				for (line = 0; line < 5; ++line) {
					GameScreen.drawTextBlock(this.labels[line + 314], left, line * 18 + (top + 7), ANCHOR_CENTER, GameScreen.secondFont, 0);
				}

				// Hidden key sequence toggles the version text.
				if (this.inputPending != 0) {
					// The sequence is eleven key events: the first must release the 1 << 14 mask,
					// then each step must release the mask the previous step stored, and any miss
					// clears the progress and hides the text. Step 10 toggles the text, and the
					// next event finds blinkStep 11 and resets, so the text shows only until the
					// next key event.
					if (this.blinkStep > 10) {
						this.blinkStep = 0;
						this.blinkFlags = 0;
						this.active = false;
					} else if (this.blinkStep > 0) {
						if (GameEngine.isKeyReleased(this.blinkFlags)) {
							if (this.blinkStep == 1) {
								this.blinkFlags = 2;
							} else if (this.blinkStep == 2) {
								this.blinkFlags = 2;
							} else if (this.blinkStep == 3) {
								this.blinkFlags = 2;
							} else if (this.blinkStep == 4) {
								this.blinkFlags = 1 << 2 | 1 << 16;
							} else if (this.blinkStep == 5) {
								this.blinkFlags = 1 << 2 | 1 << 16;
							} else if (this.blinkStep == 6) {
								this.blinkFlags = 1 << 8 | 1 << 17;
							} else if (this.blinkStep == 7) {
								this.blinkFlags = 1 << 8 | 1 << 17;
							} else if (this.blinkStep == 8) {
								this.blinkFlags = 1 << 14;
							} else if (this.blinkStep == 9) {
								this.blinkFlags = 1 << 14;
							} else if (this.blinkStep == 10) {
								this.active = !this.active;
							}

							++this.blinkStep;
						} else {
							this.blinkStep = 0;
							this.blinkFlags = 0;
							this.active = false;
						}
					} else if (this.blinkStep == 0) {
						if (GameEngine.isKeyReleased(1 << 14)) {
							++this.blinkStep;
							this.blinkFlags = 1 << 14;
						}
					}

					// Input is consumed only while this panel is painted, so keys pressed on other
					// panels never advance the sequence.
					this.inputPending = 0;
				}

				if (this.active) {
					GameScreen.graphics.setRgb(0, 0, 0);
					GameScreen.infoText = this.versionString;
					GameScreen.drawTextBlock(
							GameScreen.infoText, left, line * 18 + (top + 7), ANCHOR_CENTER, GameScreen.secondFont, 0);
				}
			}
		}

		GameScreen.drawAtOrigin();
		if (panel == 12) {
			int currentSlot = this.slot;
		}

		// Wraps the frame at the element's frame count. Elements 0 and 1 move once to 2 and 3,
		// which then loop.
		if (++this.actionRow[3] >= frameBank.elementCounts[this.actionRow[2]]) {
			this.actionRow[3] = 0;
			if (this.actionRow[2] < 2) {
				this.actionRow[2] += 2;
			}
		}

		// Only panels below 11 draw the cursor. Panel 3 also draws four indicators from
		// configBytes.
		if (panel < 11) {
			if (panel == 3) {
				GameScreen.drawActor(frameBank, frameIndex, (2 + GameScreen.configBytes[2]) + 10, 0, left, top + 0 + 2 + 40);
				GameScreen.drawActor(frameBank, frameIndex, (1 - GameScreen.configBytes[0]) + 11, 0, left, top + 0 + 2 + 0);
				GameScreen.drawActor(frameBank, frameIndex, (1 - GameScreen.configBytes[1]) + 11, 0, left, top + 0 + 2 + 0 + 20);
				GameScreen.drawActor(frameBank, frameIndex, (1 - GameScreen.configBytes[3]) + 11, 0, left, top + 0 + 2 + 60 + 0);
			}

			GameScreen.drawActor(frameBank, frameIndex, this.actionRow[2], this.actionRow[3], left + this.actionRow[0] + (this.count * row[1]), top + 0 + this.actionRow[1] + (this.count * row[2]));
		}

		// A nonzero row[11] adds a 1-based page number, shown as slot + 1.
		if (row[11] == 0) {
			GameScreen.drawActor(frameBank, frameIndex, 5, 0, left, top);
		} else {
			GameScreen.drawActor(frameBank, frameIndex, 6, 0, left, top);
			GameScreen.currentText2 = String.valueOf(this.slot + 1);
			GameScreen.graphics.setRgb(0, 0, 0);
			GameScreen.drawTextBlock(GameScreen.currentText2, left + 51, top - 32, padding, GameScreen.secondFont, 0);
		}
	}

	public static void drawCell(int x, int y, int value, int digits) {
		drawNumber2(x, y, value, digits);
	}

	static {
		ANCHOR_CENTER = 1;
		padding = 0;
	}

    /**
     * Builds the name (titleOnly) or full detail text for one entry into GameScreen.currentText2,
     * then draws it at left/top. source selects the data: 0 is a reserve skill rendered as source
     * 1, 1 is item tables by itemType, 2 is skill rows, and 3 is action cells. itemType,
     * itemIndex, slot, source and top are all reassigned inside, so later code sees the adjusted
     * values.
     */
    private void appendItemText(int itemType, int itemIndex, int left, int top, int slot, int source, boolean titleOnly) {
        String[] texts = this.labels;
        int fromReserve = 0;
        // Offsets into activeSkillItems for skill rows 1 to 3. For example, row 2 index 3 reads
        // activeSkillItems[15]. Row 0 names come from passiveSkillItems instead, so its 0 only
        // shifts the passive prerequisite lookup.
        int[] skillBase = {0, 0, 12, 20};
        int itemSlot = this.selectedIndex;
        // For menuType 14, slot and itemSlot both come from the table. selectedIndex % 24 + 24
        // always lands in 24..47, so selectedIndex 30 reads slotTable[30] and selectedIndex 5
        // reads slotTable[29].
        if (this.menuType == 14) {
            slot = Item2.counts[itemSlot % 24 + 24];
            itemSlot = slot;
        }

        // A reserve entry with state 0 returns before anything is built or drawn, so currentText2
        // keeps its previous contents.
        if (source == 0) {
            if (CharacterStats.reserveSkills[itemType].count == 0) {
                return;
            }

            // Reserve entries are then drawn through the source 1 item branches. Their item index
            // is the reserve rank, and their slot list is playerSkills unless menuType selects
            // otherwise.
            fromReserve = 1;
            source = 1;
            itemIndex = CharacterStats.reserveSkills[itemType].rank;
            // map the reserve slot to the item list it shows
            if (itemType == 0) {
                itemType = 1;
            } else if (itemType != 1 && itemType != 4) {
                if (itemType == 2) {
                    itemType = 1;
                } else if (itemType == 3) {
                    itemType = 3;
                } else if (itemType == 5) {
                    itemType = 1;
                } else if (itemType == 6) {
                    itemType = 1;
                } else if (itemType == 7) {
                    itemType = 1;
                }
            } else {
                itemType = 0;
            }
        }

        // menuType is checked before fromReserve, so menuType 23 shows equipSlots even for a
        // reserve entry.
        Item2[] list;
        if (this.menuType == 1) {
            list = CharacterStats.playerSkills;
        } else if (this.menuType == 23) {
            list = CharacterStats.equipSlots;
        } else if (fromReserve != 0) {
            list = CharacterStats.playerSkills;
        } else {
            list = CharacterStats.archive;
        }

        if (source == 1) {
            if (itemType == 0) {
                Item2 item = GameScreen.armorItems[itemIndex];
                if (titleOnly) {
                    int enchantCount;
                    // In subState2 51 no enchant prefix is used and the per-slot text line is left
                    // out.
                    if (GameScreen.subState2 != 51) {
                        enchantCount = 0;
                        // Counts the slot's non-zero stat levels among the first 15 and caps the
                        // count at 4, so the prefix index below stays in 249..252. Six enchanted
                        // stats give 4 and texts[252].
                        for (int stat = 0; stat < 15; stat++) {
                            if (list[itemSlot].values[stat] != 0 && ++enchantCount > 4) {
                                enchantCount = 4;
                            }
                        }
                    } else {
                        enchantCount = 0;
                    }

                    if (enchantCount > 0) {
                        GameScreen.currentText2 = DataFileManager.substringFrom(texts[enchantCount + 248], 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.name);
                    } else {
                        GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    }

                    // For armor, the level suffix is added only when a description exists. Shields
                    // below always add it.
                    if (item.description != null) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[59]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                    }
                } else if (item.description != null) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                } else {
                    GameScreen.currentText2 = "";
                    if (itemIndex < 70) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[401]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[405]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[1]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[406]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[2]);
                    } else if (itemIndex < 80) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[409]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[5]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[410]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[6]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    } else if (itemIndex < 90) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[402]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[411]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    } else if (itemIndex < 100) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[411]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    } else if (itemIndex < 110) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[403]);
                    } else {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[404]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[407]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[3]);
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, this.labels[408]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[itemIndex].values[4]);
                    }
                }

                if (!titleOnly) {
                    // The separator is added only after non-empty text, so an empty body does not
                    // start with it.
                    if (GameScreen.currentText2.length() != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    }

                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[60]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.attackMin);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[24]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.attackMax);
                    if (GameScreen.subState2 != 51) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[86]);
                        // The slot text reads list[slot], while stat levels read list[itemSlot].
                        // The two indexes are the same only when menuType is 14.
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, list[slot].points);
                    }

                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    // Stat lines are left out only when subState2 is 51 and mode is 5 together.
                    if (GameScreen.subState2 != 51 || this.mode != 5) {
                        int shown = 0;
                        for (int stat = 0; stat < 15; stat++) {
                            int statLevel = list[itemSlot].values[stat];
                            if (statLevel != 0) {
                                int nextShown = shown + 1;
                                if (shown == 0) {
                                    GameScreen.currentText2 += "\n";
                                } else {
                                    GameScreen.currentText2 += "\n";
                                }

                                // For stats 0 to 14, the labels come from texts 297..311 and
                                // 91..105.
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 297]);
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 91]);
                                // Option costs are indexed by level minus one, so a stat at level
                                // 1 reads costs[0] and levels must stay within the cost table.
                                // Stats 0 to 3 are scaled by 10 so they never print a fraction.
                                // Other costs count in tenths: a cost of 37 prints "3", texts[12],
                                // "7".
                                int cost = GameScreen.optionItems[stat].optionValues[statLevel - 1];
                                if (stat < 4) {
                                    cost *= 10;
                                }

                                // The whole part is cost / 10. For stats below 4 this is the
                                // original cost, because it was multiplied by 10 above.
                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, cost / 10);
                                int fraction = cost % 10;
                                if (fraction != 0) {
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[12]);
                                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, fraction);
                                }

                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                                shown = nextShown;
                            }
                        }
                    }
                }
            } else if (itemType == 1) {
                Item2 item = GameScreen.shieldItems[itemIndex];
                if (titleOnly) {
                    int enchantCount;
                    if (GameScreen.subState2 != 51) {
                        enchantCount = 0;
                        for (int stat = 0; stat < 15; stat++) {
                            if (list[itemSlot].values[stat] != 0 && ++enchantCount > 4) {
                                enchantCount = 4;
                            }
                        }
                    } else {
                        enchantCount = 0;
                    }

                    if (enchantCount > 0) {
                        GameScreen.currentText2 = DataFileManager.substringFrom(texts[enchantCount + 248], 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, item.name);
                    } else {
                        GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    }

                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[59]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    // Unlike armor, shields always add the separator before the bonus line.
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[105]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.defense);
                    if (GameScreen.subState2 != 51) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[86]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, list[slot].points);
                    }

                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    if (GameScreen.subState2 != 51 || this.mode != 5) {
                        int shown = 0;
                        for (int stat = 0; stat < 15; stat++) {
                            int statLevel = list[itemSlot].values[stat];
                            if (statLevel != 0) {
                                int nextShown = shown + 1;
                                if (shown == 0) {
                                    GameScreen.currentText2 += "\n";
                                } else {
                                    GameScreen.currentText2 += "\n";
                                }

                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 297]);
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[stat + 91]);
                                int cost = GameScreen.optionItems[stat].optionValues[statLevel - 1];
                                if (stat < 4) {
                                    cost *= 10;
                                }

                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, cost / 10);
                                int fraction = cost % 10;
                                if (fraction != 0) {
                                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[12]);
                                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, fraction % 10);
                                }

                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                                shown = nextShown;
                            }
                        }
                    }
                }
            } else if (itemType == 3) {
                Item2 item = GameScreen.stoneItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[59]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    // Maps the stone's six stat positions to their label texts. This order is not
                    // sequential, so keep it aligned with item.levels.
                    int[] statLabels = {95, 96, 91, 94, 93, 92};
                    if (GameScreen.subState2 != 51) {
                        // Both branches still add texts[85], so the line below always follows a
                        // separator.
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[86]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, list[slot].points);
                    } else {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    }

                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.rank);

                    // Stone stats come from the item's own values, not from the slot list.
                    for (int stat = 0; stat < 6; stat++) {
                        int statValue = item.values[stat];
                        if (statValue != 0) {
                            // Only stat 0 is preceded by a separator. Any later stat gets a plain
                            // newline even when it is the first one shown.
                            if (stat == 0) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                            } else {
                                GameScreen.currentText2 += "\n";
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[statLabels[stat]]);
                            GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, statValue);
                            // Stats 2 to 5 get the texts[63] suffix after their value. Stats 0 and
                            // 1 do not.
                            if (stat > 1) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[63]);
                            }
                        }
                    }
                }
            } else if (itemType == 4) {
                Item2 item = GameScreen.portionItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    // The separator appears only when at least one bonus is non-zero. Each bonus
                    // line ends with a newline.
                    if (item.hpRecover != 0 || item.mpRecover != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    }

                    if (item.hpRecover != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[301]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[95]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.hpRecover);
                        GameScreen.currentText2 += "\n";
                    }

                    if (item.mpRecover != 0) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[302]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[96]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.mpRecover);
                        GameScreen.currentText2 += "\n";
                    }
                }
            } else if (itemType == 5) {
                Item2 item = GameScreen.foodItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }

                if (!titleOnly) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    // The label index is stat1 + 238, so an effect of 2 reads texts[240]. Effects
                    // above 1 also get the texts[244] suffix.
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[item.stat1 + 238]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, item.stat3);
                    if (item.stat1 > 1) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[244]);
                    }
                }
            } else if (itemType == 10) {
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[itemIndex].name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[itemIndex].description, 0);
                }
            } else if (itemType == 11) {
                Item2 item = GameScreen.etcItems[itemIndex];
                if (titleOnly) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.name, 0);
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(item.description, 0);
                }
            }
        } else if (source == 2) {
            if (titleOnly) {
                if (itemType == 0) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.passiveSkillItems[itemIndex].name, 0);
                    if (this.mode != 5) {
                        int state = CharacterStats.slotGrid[itemType][this.selectedIndex].count;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                        int requiredValue = computeOffset(itemType, itemIndex);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, requiredValue);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                        GameScreen.currentText2 += "\n";
                        // A passive prerequisite, the previous entry's name, is shown for index 4,
                        // 5 and from 7 upward.
                        if (itemIndex > 2 && itemIndex != 3 && itemIndex != 6) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[148]);
                            String previousName = GameScreen.passiveSkillItems[itemIndex - 1].name;
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, previousName);
                        }
                    }
                } else {
                    GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].name, 0);
                    if (this.mode != 5) {
                        int state = CharacterStats.slotGrid[itemType][this.selectedIndex].count;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                        int requiredValue = computeOffset(itemType, itemIndex);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, requiredValue);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                        GameScreen.currentText2 += "\n";
                        // Active skills chain in groups of four. Every index that is not a
                        // multiple of 4 names the entry before it as prerequisite; row 2 index 5
                        // names activeSkillItems[16].
                        if ((itemIndex & 3) != 0) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[148]);
                            String previousName = GameScreen.activeSkillItems[itemIndex - 1 + skillBase[itemType]].name;
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, previousName);
                        }
                    }
                }
            } else if (itemType == 0) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.passiveSkillItems[itemIndex].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                int statType = GameScreen.passiveSkillItems[itemIndex].skillCost;
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[statType + 298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[statType + 204]);
                // Passive state 1 shows a current value of 0. State n from 2 upward reads levels[n
                // - 2], so state 2 reads levels[0].
                int currentValue = CharacterStats.slotGrid[0][itemIndex].count == 1
                        ? 0
                        : GameScreen.passiveSkillItems[itemIndex].values[CharacterStats.slotGrid[0][itemIndex].count - 2];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, currentValue);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                // The next-level line appears while state - 2 is below 9 and reads levels[state -
                // 1]. State 1 gives next levels[0]. State 10 gives next levels[9]. State 11 gives
                // no next line. Passive level tables must therefore hold at least 10 entries.
                if (CharacterStats.slotGrid[0][itemIndex].count - 2 < 9) {
                    GameScreen.currentText2 += "\n";
                    int nextValue = GameScreen.passiveSkillItems[itemIndex].values[CharacterStats.slotGrid[0][itemIndex].count - 2 + 1];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[68]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, nextValue);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                }

                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[287]);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                int requiredValue = computeOffset(itemType, itemIndex);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, requiredValue);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[65]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 10);
                // In the full passive text, the prerequisite line appears for indexes above 2 that
                // are not multiples of 3.
                if (itemIndex > 2 && itemIndex % 3 != 0) {
                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.passiveSkillItems[itemIndex - 1 + skillBase[itemType]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 10);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[237]);
                }
            } else {
                // States 1 and 2 both use row 0 of the skill table. Base value and cost read that
                // row for state 1 too, but the current value shows 0 and the extra is hidden.
                int levelIndex;
                if (CharacterStats.slotGrid[itemType][itemIndex].count == 1) {
                    levelIndex = 0;
                } else {
                    levelIndex = CharacterStats.slotGrid[itemType][itemIndex].count - 2;
                }

                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[211]);
                int baseValue = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].levels[levelIndex][0];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, baseValue);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[299]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[212]);
                int currentValue = CharacterStats.slotGrid[itemType][itemIndex].count == 1
                        ? 0
                        : GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].levels[levelIndex][1];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, currentValue);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                int currentExtra = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].levels[levelIndex][2];
                if (CharacterStats.slotGrid[itemType][itemIndex].count != 1) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[58]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, currentExtra);
                }

                // A next-level line appears while levelIndex is below 4, so the table needs rows 0
                // to 4. State 1 previews row 0, state 3 previews row 2, and state 6 (levelIndex 4)
                // shows nothing.
                if (levelIndex < 4) {
                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[64]);
                    // nextIndex starts at -1 for state 1 so that the "+ 1" below lands on row 0
                    // rather than row 1.
                    int nextIndex;
                    if (CharacterStats.slotGrid[itemType][itemIndex].count == 1) {
                        nextIndex = -1;
                    } else {
                        nextIndex = levelIndex;
                    }

                    int nextValue = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].levels[nextIndex + 1][1];
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, nextValue);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[90]);
                    int[][] table = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].levels;
                    // Incremented only after the value read, so the extra below comes from the
                    // same next row as the value.
                    nextIndex++;
                    int nextExtra = table[nextIndex][2];
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[58]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, nextExtra);
                }

                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[300]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[213]);
                int cost = GameScreen.activeSkillItems[skillBase[itemType] + itemIndex].levels[levelIndex][3];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, cost);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[287]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                int requiredValue = computeOffset(itemType, itemIndex);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, requiredValue);
                GameScreen.currentText2 += "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.dialogTexts[65]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 5);
                // In the full active text, the prerequisite line appears for every index that is
                // not a multiple of 4, matching the title check above.
                if (itemIndex % 4 != 0) {
                    GameScreen.currentText2 += "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.activeSkillItems[itemIndex - 1 + skillBase[itemType]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 5);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[237]);
                }
            }
        } else if (source == 3) {
            // Action cells are addressed by itemType and itemIndex. The displayed definition is
            // itemDefs[action.itemId].
            ActionData action = CharacterStats.cells[itemType][itemIndex];
            Item2 def = GameScreen.itemDefs[action.count];
            Item2 linked = def.rewardItem;
            if (titleOnly) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[action.count].name, 0);
            } else {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[action.count].description, 0);
                if (action.stage == 1) {
                    GameScreen.infoText = GameScreen.getText(-1, (Item2) null, action.bonus - 1, action.level);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                    int row;
                    // Slots below 10 are looked up in owned-skill row 1, and all others in row 2.
                    if (action.level < 10) {
                        row = 1;
                    } else {
                        row = 2;
                    }

                    int index = 0;
                    int owned = 0;
                    // Scans all 48 entries for a matching slot and rank - 1, stopping at the first
                    // match. When nothing matches, index ends at 48 and the owned amount counts as
                    // 0.
                    for (; index < 48; index++) {
                        if (CharacterStats.ownedSkills[row][index].kind == action.level
                                && CharacterStats.ownedSkills[row][index].index == action.bonus - 1) {
                            owned = CharacterStats.ownedSkills[row][index].count;
                            break;
                        }
                    }

                    int have = index == 48 ? 0 : owned;
                    GameScreen.infoText = "" + owned;
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[69]);
                    int needed = GameScreen.itemDefs[action.count].effectA.count;
                    // texts[288] is inserted before the required amount once the owned amount
                    // reaches it.
                    if (have >= needed) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[288]);
                    }

                    GameScreen.infoText = "" + needed;
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                } else if (action.stage != 2) {
                    if (action.stage == 3) {
                        // The action's item index (bonus) is 1-based, so 1 reads requiredItems[0].
                        Item2 required = GameScreen.actorTypes[action.bonus - 1];
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, required.name);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[64]);
                        // Shows the amount still needed, the definition's value minus the action
                        // count. texts[288] marks a count of 0.
                        GameScreen.infoText = "" + (GameScreen.itemDefs[action.count].effectA.count - action.rank);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[69]);
                        if (action.rank == 0) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[288]);
                        }

                        GameScreen.infoText = "" + GameScreen.itemDefs[action.count].effectA.count;
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    }
                }

                // def.linked is read here when both extras are 0, and below when either is set. It
                // is therefore dereferenced for every definition shown in full.
                if (def.rewardA != 0 || def.rewardB != 0 || linked.count != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[312]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[88]);
                    if (def.rewardA != 0) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[37]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, def.rewardA);
                    }

                    if (def.rewardB != 0) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[38]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, def.rewardB);
                    }

                    if (linked.count != 0) {
                        GameScreen.currentText2 += "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, texts[39]);
                        GameScreen.infoText = GameScreen.getText(linked.kind, (Item2) null, linked.index - 1, 0);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                    }
                }
            }
        }

        if (titleOnly) {
            // This uses the remapped itemType. Entries with index 60 and up are drawn 3 pixels
            // lower with a frame from frameSet behind them.
            if (itemType == 0 && itemIndex >= 60) {
                top += 3;
                GameScreen.drawActor(this.frameSet, this.groupId, 110, 0, left - 4, top - 8);
            }

            // The result is stored in dialogId, measured against the same 498 by 184 box with a 26
            // line step used for drawing.
            this.dialogId = GameScreen.readSequenceStride(GameScreen.currentText2, this.lineOffsets, 498, 184, 26, GameScreen.textStyle);
            GameScreen.drawTextLine(GameScreen.currentText2, left, top, 26, padding, GameScreen.textStyle, 0);
        } else {
            this.dialogId = GameScreen.readSequenceStride(GameScreen.currentText2, this.lineOffsets, 498, 184, 26, GameScreen.textStyle);
            // Clips to the 498 by 184 text box starting 5 pixels above top, so scrolled lines
            // outside it are not drawn.
            GameScreen.graphics.setClip(left, top - 5, 498, 184);
            // long text scrolls by whole pages
            if (this.dialogId != 0) {
                // menuType 14 pages by cursor and other menus by fill. Each page is 184 pixels, so
                // fill 2 draws the text 368 pixels higher.
                if (this.menuType == 14) {
                    top -= this.cursor * 184;
                } else {
                    top -= this.fill * 184;
                }
            }

            GameScreen.drawTextLine(GameScreen.currentText2, left, top, 26, padding, GameScreen.textStyle, 0);
            // Restores the full-screen clip so later drawing is not cut to the text box.
            GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        }
    }
    private static int anchor = 0;
    int pendingKey;
    int expectedKey;
    int keyStep;
    boolean showVersion;
    public boolean selectTarget;

    // ── Sub-state fields ──
    private int savedCursor;
    int screenId;
    int tab;
    int selection;
    int page;
    int frameCount;
    int level;
    int subState;
    /**
     * These hold offset x, offset y, animation and frame in [0] to [3]. All six are copied into
     * savedCursorAnim when a screen opens.
     */
    int[] cursorAnim;
    int[] savedCursorAnim;
    /**
     * Row per menu number. See drawSlot for how the fields are read.
     */
    int[][] layouts;
    boolean compact;
    SpriteAtlas atlas;
    Texture[] widgets;
    String[] texts;
    int atlasIndex;
    GridState dataTable;
    int baseX;
    int baseY;
    int typewriter;
    int[] typedLengths;

    /**
     * Handles a menu command. A non-positive amount does nothing, and types 4 and 5 are ignored
     * while the current item's type is 0. It returns true only when a type 11 command is diverted
     * to state 127.
     */
    private boolean handleCommand(int type, int code, int amount) {
        boolean handled = false;
        if (amount > 0 && (GameScreen.player.zone != 0 || type != 5 && type != 4)) {
            if (type <= 3) {
                mode = 5;
                this.fill = 0;
                // The six animation values and the cursor are copied before the cursor is reset.
                // This keeps the previous cursor state in savedCursorAnim and savedCursor. The
                // same copy comes before every screen switch in this method.
                for (int n = 0; n < 6; n++) {
                    savedActionRow[n] = actionRow[n];
                }
                savedCursor = cursor;
                cursor = 0;
                this.busy = false;
                GameEngine.switchScreen(10);
            } else if (type <= 5) {
                if (type == 4 && code >= 0 && code <= 29) {
                    mode = 5;
                    this.fill = 0;
                    for (int n = 0; n < 6; n++) {
                        savedActionRow[n] = actionRow[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    this.busy = true;
                    GameEngine.switchScreen(54);
                    this.frame = 0;
                    // This is a zero-based selection: an item type of 3 selects entry 2.
                    this.count = GameScreen.player.zone == 0 ? 0 : GameScreen.player.zone - 1;
                    this.slot = 0;
                    // Slot 15 records the command type, level and slot, masked to the low byte,
                    // for the screen opened next.
                    CharacterStats.passiveSkills[15].kind = type & 0xff;
                    CharacterStats.passiveSkills[15].index = this.category;
                    CharacterStats.passiveSkills[15].count = this.selectedIndex;
                    Item2.icons[40] = Item2.icons[this.selectedIndex % 24];
                } else if (type == 4 && code >= 30 && code <= 33) {
                    mode = 5;
                    this.fill = 0;
                    for (int n = 0; n < 6; n++) {
                        savedActionRow[n] = actionRow[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    this.busy = false;
                    GameEngine.switchScreen(10);
                } else if (type == 4 && code >= 34 && code <= 41) {
                    mode = 5;
                    this.fill = 0;
                    for (int n = 0; n < 6; n++) {
                        savedActionRow[n] = actionRow[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    this.busy = false;
                    GameEngine.switchScreen(10);
                } else if (type == 4 && code == 41) {
                    mode = 5;
                    this.fill = 0;
                    for (int n = 0; n < 6; n++) {
                        savedActionRow[n] = actionRow[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    this.busy = false;
                    GameEngine.switchScreen(10);
                    this.count = 0;
                    this.slot = 0;
                    CharacterStats.passiveSkills[15].kind = type & 0xff;
                    CharacterStats.passiveSkills[15].index = this.category;
                    CharacterStats.passiveSkills[15].count = this.selectedIndex;
                    this.category = 0;
                    this.selectedIndex = 0;
                    for (int n = 0; n < 6; n++) {
                        savedActionRow[n] = actionRow[n];
                    }
                    loadActionRow(layout.sId[2][6]);
                    updateIcons(this.category, this.selectedIndex);
                } else if (type == 4) {
                    if (code == 45) {
                        mode = 211;
                        this.fill = 0;
                        this.count = 0;
                        for (int n = 0; n < 6; n++) {
                            savedActionRow[n] = actionRow[n];
                        }
                    } else if (code == 43) {
                        mode = 5;
                        this.fill = 0;
                        for (int n = 0; n < 6; n++) {
                            savedActionRow[n] = actionRow[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        this.busy = false;
                        GameEngine.switchScreen(10);
                    } else if (code == 42) {
                        mode = 5;
                        this.fill = 0;
                        for (int n = 0; n < 6; n++) {
                            savedActionRow[n] = actionRow[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        this.busy = false;
                        GameEngine.switchScreen(10);
                    }
                } else {
                    // Only type 5 reaches here, because every type 4 code is taken by one of the
                    // branches above.
                    int kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
                    if (type == 4 && (kind == 43 || kind == 46)) {
                        SoundManager2.queueSound(21);
                    } else if (GameScreen.player.zone != 0) {
                        mode = 5;
                        this.fill = 0;
                        for (int n = 0; n < 6; n++) {
                            savedActionRow[n] = actionRow[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        this.busy = true;
                        GameEngine.switchScreen(54);
                        this.frame = 0;
                        this.count = GameScreen.player.zone == 0 ? 0 : GameScreen.player.zone - 1;
                        this.slot = 0;
                        CharacterStats.passiveSkills[15].kind = type & 0xff;
                        CharacterStats.passiveSkills[15].index = this.category;
                        CharacterStats.passiveSkills[15].count = this.selectedIndex;
                        Item2.icons[40] = Item2.icons[this.selectedIndex % 24];
                    }
                }
            } else if (type == 11) {
                if (GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111) {
                    GameScreen.showMessage(127, false);
                    handled = true;
                } else {
                    // Codes of 21 and up are tested before 12 and up. A code such as 25 therefore
                    // opens screen 44 and never screen 47.
                    if (code >= 21) {
                        DataFileManager.copyTileInfo(CharacterStats.statPanels[0], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
                        CharacterStats.statPanels[0].slot = this.selectedIndex;
                        mode = 3;
                        this.count = 0;
                        this.frame = 0;
                        this.slot = 1;
                        for (int n = 0; n < 6; n++) {
                            savedActionRow[n] = actionRow[n];
                        }
                        // Page is 1 here, so this passes 57. The tab 1 branch below passes 53.
                        loadActionRow(this.slot + 56);
                        // Setting code to -1 skips the 0 to 11 branch below and runs the panel and
                        // icon cleanup at the end instead.
                        code = -1;
                        GameEngine.switchScreen(44);
                    } else if (code >= 12) {
                        DataFileManager.copyTileInfo(CharacterStats.statPanels[0], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
                        CharacterStats.statPanels[0].slot = this.selectedIndex;
                        mode = 2;
                        this.count = 0;
                        this.slot = 0;
                        this.frame = 1;
                        for (int n = 0; n < 6; n++) {
                            savedActionRow[n] = actionRow[n];
                        }
                        loadActionRow(this.frame + 52);
                        // Setting code to -1 here also routes into the cleanup below, after screen
                        // 47 is opened.
                        code = -1;
                        GameEngine.switchScreen(47);
                    }
                    if (code >= 0 && code < 12) {
                        mode = 5;
                        this.fill = 0;
                        for (int n = 0; n < 6; n++) {
                            savedActionRow[n] = actionRow[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        this.busy = false;
                        GameEngine.switchScreen(10);
                    }
                    // This is reached by a negative incoming code or by the -1 set above. It
                    // clears panels 1 to 3 and icons 41 to 43, and reloads icon 40 from the slot.
                    if (code < 0) {
                        CharacterStats.statPanels[1].reset();
                        CharacterStats.statPanels[2].reset();
                        CharacterStats.statPanels[3].reset();
                        // Slot 30 maps to icon 6, because 30 % 24 = 6.
                        Item2.icons[40] = Item2.icons[this.selectedIndex % 24];
                        if (Item2.icons[41] != null) {
                            Item2.icons[41] = null;
                        }
                        if (Item2.icons[42] != null) {
                            Item2.icons[42] = null;
                        }
                        if (Item2.icons[43] != null) {
                            Item2.icons[43] = null;
                        }
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Draws one menu screen from its layout row. Layout rows are read as: [0] line count, [1] x
     * step, [2] y step or line height, [3] first text, [4]/[5] text offset, [6] title text, [7]
     * extra-text flag, [8] extra text, [9]/[10] its offset, [11] page indicator.
     */
    private void drawSlot(int menu) {
        SpriteAtlas atlas = this.frameSet;
        int atlasIndex = this.groupId;
        int[] layout = backdropOffsets[menu];
        int line = 0;
        int left = this.originX;
        int top = this.originY - 34;
        switch (menu) {
            case 2:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.sprites[115].draw(GameScreen.graphics, cx, cy);
                    GameScreen.sprites[136].draw(GameScreen.graphics, cx + 154, cy - 42);
                    GameScreen.sprites[137].draw(GameScreen.graphics, cx + 154, cy + 39);
                    GameScreen.sprites[138].draw(GameScreen.graphics, cx + 213, cy + 115);
                    int numberY = cy - 114;
                    // The page number is drawn right-aligned ending at cx + 153, and layout[11] is
                    // drawn left-aligned from cx + 193.
                    drawNumber2(cx + 153, numberY, this.slot + 1, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, cx + 173, numberY);
                    drawNumber2(cx + 193, numberY, layout[11], 0);
                    if (menu == 2 && this.slot != 0) {
                        layout = backdropOffsets[28];
                    }
                    int firstText = layout[3];
                    for (int n = 0; n < layout[0]; n++) {
                        if (menu == 2 && this.slot == 1 && n == 6) {
                            String text = labels[447];
                            int align = anchor;
                            GameScreen.drawText(text, 270);
                            GameScreen.drawTextLine(text, cx - 86, cy - 87 + n * 33, 33, align, GameScreen.textStyle, 0);
                        } else {
                            String text = labels[firstText + n];
                            int align = anchor;
                            GameScreen.drawText(text, 270);
                            GameScreen.drawTextLine(text, cx - 86, cy - 87 + n * 33, 33, align, GameScreen.textStyle, 0);
                        }
                    }
                    break;
                }
            case 3:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.sprites[83].draw(GameScreen.graphics, cx, cy);
                    GameScreen.sprites[138].draw(GameScreen.graphics, cx + 206, cy + 112);
                    // A config value of 1 shows image 85, and anything else shows image 84.
                    if (GameScreen.configBytes[0] == 1) {
                        GameScreen.sprites[85].draw(GameScreen.graphics, cx - 21, cy - 67);
                    } else {
                        GameScreen.sprites[84].draw(GameScreen.graphics, cx - 21, cy - 67);
                    }
                    if (GameScreen.configBytes[1] == 1) {
                        GameScreen.sprites[85].draw(GameScreen.graphics, cx - 21, cy - 15);
                    } else {
                        GameScreen.sprites[84].draw(GameScreen.graphics, cx - 21, cy - 15);
                    }
                    if (GameScreen.configBytes[3] == 1) {
                        GameScreen.sprites[85].draw(GameScreen.graphics, cx - 21, cy + 90);
                    } else {
                        GameScreen.sprites[84].draw(GameScreen.graphics, cx - 21, cy + 90);
                    }
                    // Values 1 to 4 pick images 109 to 112. Any other value draws nothing.
                    switch (GameScreen.configBytes[2]) {
                        case 1:
                            {
                                SpriteAnimator sprite = GameScreen.sprites[109];
                                BitmapPainter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        case 2:
                            {
                                SpriteAnimator sprite = GameScreen.sprites[110];
                                BitmapPainter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        case 3:
                            {
                                SpriteAnimator sprite = GameScreen.sprites[111];
                                BitmapPainter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        case 4:
                            {
                                SpriteAnimator sprite = GameScreen.sprites[112];
                                BitmapPainter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                }
            case 4:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.sprites[117].draw(GameScreen.graphics, cx, cy);
                    GameScreen.drawTextBlock(labels[layout[8]], cx, cy, 3, GameScreen.textStyle, 0);
                    break;
                }
            case 5:
                if (GameScreen.sprites != null) {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.sprites[113].draw(GameScreen.graphics, cx, cy);
                    GameScreen.drawTextBlock(labels[layout[8]], cx, cy, 3, GameScreen.textStyle, 0);
                }
                break;
            case 6:
            case 7:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.sprites[116].draw(GameScreen.graphics, cx, cy);
                    GameScreen.drawTextBlock(labels[layout[8]], cx, cy, 3, GameScreen.textStyle, 0);
                    break;
                }
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.sprites[126].draw(GameScreen.graphics, cx, cy);
                    GameScreen.sprites[138].draw(GameScreen.graphics, cx + 213, cy + 115);
                    int bodyText;
                    // Menu 29 uses the fixed labels 447 and 446 instead of its layout row.
                    if (menu == 29) {
                        String title = labels[447];
                        cx -= 257;
                        GameScreen.drawTextBlock(title, cx, cy - 121, anchor, GameScreen.textStyle, 0);
                        bodyText = 446;
                    } else {
                        String title = labels[layout[6]];
                        cx -= 257;
                        GameScreen.drawTextBlock(title, cx, cy - 121, anchor, GameScreen.textStyle, 0);
                        bodyText = layout[3];
                    }
                    String body = labels[bodyText];
                    int align = anchor;
                    GameScreen.drawText(body, 270);
                    GameScreen.drawTextLine(body, cx, cy - 86, 26, align, GameScreen.textStyle, 0);
                    // The account lines start at cy, below the body text that begins at cy - 86.
                    if (menu == 22 && LoginScreen.autoLogin) {
                        String account = GameScreen.dialogTexts[11] + LoginScreen.username + "\n" + GameScreen.dialogTexts[12] + LoginScreen.password;
                        int accountAlign = anchor;
                        GameScreen.drawText(account, 270);
                        GameScreen.drawTextLine(account, cx, cy, 26, accountAlign, GameScreen.textStyle, 0);
                    }
                    break;
                }
            case 26:
                GameScreen.sprites[60].draw(GameScreen.graphics, GameScreen.centerX, GameScreen.centerY);
                GameScreen.drawTextBlock(labels[layout[6]], 350, 180, anchor, GameScreen.textStyle, 0);
                if (layout[7] == 1) {
                    GameScreen.drawTextBlock(labels[layout[8]], 370, 222, anchor, GameScreen.textStyle, 0);
                }
                GameScreen.sprites[59].draw(GameScreen.graphics, 370, 271);
                break;
            default:
                {
                    // On screen 11, a config byte 10 of -1 replaces the layout with row 25.
                    int[] shown = this.menuType == 11 && GameScreen.configBytes[10] == -1 ? backdropOffsets[25] : layout;
                    if (menu == 2) {
                        if (this.slot != 0) {
                            shown = backdropOffsets[28];
                        }
                    } else if (menu == 12 && this.slot != 0) {
                        shown = backdropOffsets[24];
                    }
                    if (shown[7] != 0 && shown[7] == 1) {
                        GameScreen.drawTextBlock(labels[shown[8]], shown[9] + left, shown[10] + top, anchor, GameScreen.textStyle, 0);
                    }
                    // showFrames is false inside this test, so the threshold is always 2.
                    if (!this.showFrames && menu >= (this.showFrames ? 4 : 2)) {
                        GameScreen.drawActor(atlas, atlasIndex, 4, 0, left, top);
                        if (menu == 29) {
                            GameScreen.drawTextBlock(labels[447], left - 55, top - 32, anchor, GameScreen.textStyle, 0);
                        } else {
                            GameScreen.drawTextBlock(labels[shown[6]], left - 55, top - 32, anchor, GameScreen.textStyle, 0);
                        }
                    }
                    int firstText;
                    if (menu == 29) {
                        GameScreen.graphics.setClip(left - 76, top - 40, 155, 154);
                        firstText = 446;
                    } else {
                        firstText = shown[3];
                        // The index is stored as a signed byte.
                        if (firstText < 0) {
                            // A stored -110 becomes index 146.
                            firstText += 256;
                        }
                    }
                    if (this.dialogId != 0) {
                        if (menu == 29) {
                            String previousText = GameScreen.currentText2;
                            GameScreen.currentText2 = DataFileManager.substringFrom(labels[firstText], lineOffsets[this.slot]);
                        } else {
                            String previousText = GameScreen.currentText2;
                            // On later pages the typed length is reduced by 8 per page. Page 2
                            // with 30 typed characters shows 14.
                            GameScreen.currentText2 = DataFileManager.substringFrom(labels[firstText], lineOffsets[this.slot] - this.slot * 8);
                        }
                        String text = GameScreen.currentText2;
                        int x = shown[4] + left;
                        // Only the first text line is drawn while typing, because the line offset
                        // is multiplied by 0.
                        int y = shown[5] + top + shown[2] * 0;
                        int lineHeight = shown[2];
                        int align = anchor;
                        GameScreen.drawText(text, 270);
                        GameScreen.drawTextLine(text, x, y, lineHeight, align, GameScreen.textStyle, 0);
                    } else {
                        if (firstText == 117 || firstText == 118) {
                            GameScreen.graphics.setRgb(255, 255, 255);
                        }
                        for (; line < shown[0]; line++) {
                            if (menu == 2 && this.slot == 1 && line == 6) {
                                String text = labels[447];
                                int x = shown[4] + left + shown[1] * line;
                                int y = top + 0 + shown[5] + shown[2] * line;
                                int lineHeight = shown[2];
                                int align = anchor;
                                GameScreen.drawText(text, 270);
                                GameScreen.drawTextLine(text, x, y, lineHeight, align, GameScreen.textStyle, 0);
                            } else {
                                String text = labels[firstText + line];
                                int x = shown[4] + left + shown[1] * line;
                                int y = top + 0 + shown[5] + shown[2] * line;
                                int lineHeight = shown[2];
                                int align = anchor;
                                GameScreen.drawText(text, 270);
                                GameScreen.drawTextLine(text, x, y, lineHeight, align, GameScreen.textStyle, 0);
                            }
                        }
                        if (firstText == 117) {
                            GameScreen.graphics.setRgb(125, 85, 77);
                            int row;
                            for (row = 0; row < 5; row++) {
                                // Texts 314 to 318 are drawn centred 18 px apart, starting at top
                                // + 7.
                                GameScreen.drawTextBlock(labels[row + 314], left, row * 18 + (top + 7), ANCHOR_CENTER, GameScreen.textStyle, 0);
                            }
                            // A hidden key sequence toggles the version string display.
                            if (pendingKey != 0) {
                                // After the toggle keyStep is 11, so the next key press resets the
                                // sequence and hides the version again.
                                if (keyStep > 10) {
                                    keyStep = 0;
                                    expectedKey = 0;
                                    showVersion = false;
                                } else if (keyStep > 0) {
                                    if (GameEngine.isKeyReleased(expectedKey)) {
                                        if (keyStep == 1) {
                                            expectedKey = 2;
                                        } else if (keyStep == 2) {
                                            expectedKey = 2;
                                        } else if (keyStep == 3) {
                                            expectedKey = 2;
                                        } else if (keyStep == 4) {
                                            expectedKey = 65540;
                                        } else if (keyStep == 5) {
                                            expectedKey = 65540;
                                        } else if (keyStep == 6) {
                                            expectedKey = 131328;
                                        } else if (keyStep == 7) {
                                            expectedKey = 131328;
                                        } else if (keyStep == 8) {
                                            expectedKey = 16384;
                                        } else if (keyStep == 9) {
                                            expectedKey = 16384;
                                        } else if (keyStep == 10) {
                                            showVersion = !showVersion;
                                        }
                                        keyStep++;
                                    } else {
                                        keyStep = 0;
                                        expectedKey = 0;
                                        showVersion = false;
                                    }
                                } else if (keyStep == 0 && GameEngine.isKeyReleased(16384)) {
                                    keyStep++;
                                    expectedKey = 16384;
                                }
                                pendingKey = 0;
                            }
                            if (showVersion) {
                                GameScreen.graphics.setRgb(0, 0, 0);
                                // row is 5 after the loop above, so the version sits one line
                                // below the five labels, at top + 97.
                                GameScreen.drawTextBlock(GameScreen.infoText = versionString, left, row * 18 + (top + 7), ANCHOR_CENTER, GameScreen.textStyle, 0);
                            }
                        }
                    }
                    // This restores the full-screen clip narrowed for menu 29, so it does not
                    // carry into later drawing.
                    GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    if (menu == 12) {
                        int shownPage = this.slot;
                    }
                    // This advances the cursor frame. When an animation ends, animations 0 and 1
                    // move on to 2 and 3, and animations 2 and up loop from frame 0. For example,
                    // animation 1 finishing continues as animation 3.
                    if (++actionRow[3] >= atlas.elementCounts[actionRow[2]]) {
                        actionRow[3] = 0;
                        if (actionRow[2] < 2) {
                            actionRow[2] += 2;
                        }
                    }
                    if (menu < 11) {
                        if (menu == 3) {
                            GameScreen.drawActor(atlas, atlasIndex, GameScreen.configBytes[2] + 12, 0, left, top + 0 + 2 + 40);
                            GameScreen.drawActor(atlas, atlasIndex, 1 - GameScreen.configBytes[0] + 11, 0, left, top + 0 + 2 + 0);
                            GameScreen.drawActor(atlas, atlasIndex, 1 - GameScreen.configBytes[1] + 11, 0, left, top + 0 + 2 + 20);
                            GameScreen.drawActor(atlas, atlasIndex, 1 - GameScreen.configBytes[3] + 11, 0, left, top + 0 + 2 + 60 + 0);
                        }
                        // The cursor moves by shown[1] horizontally and shown[2] vertically per
                        // selection. With shown[2] at 20, selection 2 sits 40 px lower.
                        GameScreen.drawActor(atlas, atlasIndex, actionRow[2], actionRow[3], actionRow[0] + left + this.count * shown[1], top + 0 + actionRow[1] + this.count * shown[2]);
                    }
                    // A layout with shown[11] of 0 gets frame 5 and no page number. Otherwise
                    // frame 6 is drawn with page + 1 at left + 51.
                    if (shown[11] == 0) {
                        GameScreen.drawActor(atlas, atlasIndex, 5, 0, left, top);
                        break;
                    }
                    GameScreen.drawActor(atlas, atlasIndex, 6, 0, left, top);
                    GameScreen.currentText2 = "" + (this.slot + 1);
                    GameScreen.graphics.setRgb(0, 0, 0);
                    GameScreen.drawTextBlock(GameScreen.currentText2, left + 51, top - 32, anchor, GameScreen.textStyle, 0);
                    break;
                }
        }
    }

    /**
     * Draws a non-negative number with one image per digit (images 37 to 46), 20 px apart. count
     * is the digit count and divisor is the place value of the leading digit. The do-while draws
     * at least one digit, so 0 appears as a single "0".
     */
    private static void drawNumber2(int x, int y, int number, int alignment) {
        int count = 9;
        int divisor;
        if (number > 99999999) {
            divisor = 100000000;
        } else if (number > 9999999) {
            count = 8;
            divisor = 10000000;
        } else if (number > 999999) {
            count = 7;
            divisor = 1000000;
        } else if (number > 99999) {
            count = 6;
            divisor = 100000;
        } else if (number > 9999) {
            count = 5;
            divisor = 10000;
        } else if (number > 999) {
            count = 4;
            divisor = 1000;
        } else if (number > 99) {
            count = 3;
            divisor = 100;
        } else if (number > 9) {
            divisor = 10;
            count = 2;
        } else {
            divisor = 1;
            count = 1;
        }
        // Alignment 1 puts the last digit at x, and alignment 2 centres the digits on x. For 345,
        // alignment 1 starts at x - 40 and alignment 2 at x - 20.
        if (alignment == 1) {
            x -= (count - 1) * 20;
        } else if (alignment == 2) {
            // The shift applies after the multiplication, so the whole span is halved.
            x -= (count - 1) * 20 >> 1;
        }
        do {
            int digit = number / divisor;
            GameScreen.sprites[digit + 37].draw(GameScreen.graphics, x, y);
            number -= digit * divisor;
            divisor /= 10;
            x += 20;
        } while (divisor > 0);
    }

    /**
     * Stage 1 always allows placement. Elsewhere the cost must not exceed the money held. Type 0
     * needs grade 11 at levels of 3 and up, except levels 3 and 6. Other types need grade 6,
     * except at levels divisible by 4.
     */
    private static boolean canPlace(int type, int level) {
        boolean ok = true;
        if (GameScreen.currentStage != 1) {
            int cost = computeOffset(type, level);
            // For type 0, grades is read only when level is at least 3, so level - 1 is at least
            // 2.
            if (type == 0 ? level < 3 ? cost > GameScreen.inventory.level : cost > GameScreen.inventory.level || level != 3 && level != 6 && Item2.counts[level - 1] < 11
                    : cost > GameScreen.inventory.level || level % 4 != 0 && Item2.counts[level - 1] < 6) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Returns the price of the item at index in the list for that type. Any other type value is
     * returned unchanged.
     */
    private static int getUnitLevel(int type, int index) {
        if (type == 0) {
            type = GameScreen.armorItems[index].price;
        } else if (type == 1) {
            type = GameScreen.shieldItems[index].price;
        } else if (type == 3) {
            type = GameScreen.stoneItems[index].price;
        } else if (type == 4) {
            type = GameScreen.portionItems[index].price;
        } else if (type == 5) {
            type = GameScreen.foodItems[index].price;
        } else if (type == 10) {
            type = GameScreen.mopItems[index].price;
        } else if (type == 11) {
            type = GameScreen.etcItems[index].price;
        }
        return type;
    }

    // Builds the description of the selected entry and draws it in the tooltip panel.
    private void drawTooltip(int x, int y) {
        // group, index and tooltipType stay 0 unless a case below sets them.
        int group = 0;
        int index = 0;
        int tooltipType = 0;
        // This is set only on the reserve path, and it switches the owned array to playerSkills.
        boolean fromReserve = false;
        switch (menuType) {
            case 1:
                tooltipType = 1;
                group = CharacterStats.reserveSkills[selectedIndex].kind;
                index = CharacterStats.reserveSkills[selectedIndex].index;
                break;
            case 2:
            case 20:
            case 22:
                tooltipType = 1;
                group = CharacterStats.ownedSkills[category][selectedIndex].kind;
                index = CharacterStats.ownedSkills[category][selectedIndex].index;
                break;
            case 3:
                tooltipType = 3;
                group = category;
                index = selectedIndex;
                break;
            case 4:
                tooltipType = 2;
                group = category;
                index = selectedIndex;
                break;
            case 14: {
                tooltipType = 1;
                // selectedIndex % 24 + 24 always reads the upper block of 24 map entries, which
                // holds for non-negative selectedIndex. For example, 5 and 29 both read
                // itemIndexMap[29]. A negative selectedIndex gives a negative remainder (-1 → 23)
                // and lands in the lower block.
                int mapped = Item2.counts[selectedIndex % 24 + 24];
                group = CharacterStats.ownedSkills[0][mapped].kind;
                index = CharacterStats.ownedSkills[0][mapped].index;
                break;
            }
            case 21:
                tooltipType = 1;
                group = GameScreen.bmpItems[GameScreen.mapId].subItems[selectedIndex].kind;
                index = GameScreen.bmpItems[GameScreen.mapId].subItems[selectedIndex].index;
                break;
            case 23:
                tooltipType = 1;
                group = CharacterStats.skillBank[0][selectedIndex].kind;
                index = CharacterStats.skillBank[0][selectedIndex].index;
                break;
            default:
                break;
        }
        // Every label lookup below indexes this array. The highest index used is 411, so labels
        // must have at least 412 entries.
        String[] strings = labels;
        int[] treeOffsets = new int[]{0, 0, 12, 20};
        int entry = selectedIndex;
        // Menu type 14 needs the same remapping here so that owned[entry] points at the same slot
        // case 14 read group and index from.
        if (menuType == 14) {
            entry = Item2.counts[entry % 24 + 24];
        }

        // tooltipType is still 0 only for menu types the switch does not list. In that case group
        // and index are still 0, so only reserve slot 0 is consulted. If that slot's count is 0,
        // the method returns before anything is drawn.
        if (tooltipType == 0) {
            if (CharacterStats.reserveSkills[group].count == 0) {
                return;
            }

            fromReserve = true;
            tooltipType = 1;
            index = CharacterStats.reserveSkills[group].index;
            // Reserve slots map onto the item groups below
            switch (group) {
                case 0:
                    group = 1;
                    break;
                case 1:
                case 4:
                    group = 0;
                    break;
                case 2:
                    group = 1;
                    break;
                case 3:
                    group = 3;
                    break;
                case 5:
                    group = 1;
                    break;
                case 6:
                    group = 1;
                    break;
                case 7:
                    group = 1;
                    break;
                default:
                    break;
            }
        }

        // The array chosen here only supplies value2 and the option counts through owned[entry].
        // entry must be a valid index into whichever array is picked. Menu type 1 and the reserve
        // path share playerSkills.
        Item2[] owned;
        if (menuType == 1) {
            owned = CharacterStats.playerSkills;
        } else if (menuType == 23) {
            owned = CharacterStats.equipSlots;
        } else if (fromReserve) {
            owned = CharacterStats.playerSkills;
        } else {
            owned = CharacterStats.archive;
        }

        // Groups other than 0, 1, 3, 4, 5, 10 and 11 write nothing to GameScreen.currentText2, so
        // whatever text it already held is drawn.
        if (tooltipType == 1) {
            if (group == 0) {
                Item2 armorItem = GameScreen.armorItems[index];
                // With no description, a stat summary is built from the band index falls in: 0–9,
                // 10–19, 20–29, 30–39, 40–49 or 50 and up. For example, index 23 shows
                // strings[402], a newline, strings[411], statValues[0] and strings[90].
                if (armorItem.description != null) {
                    GameScreen.currentText2 = DataFileManager.substringFrom(armorItem.description, 0);
                } else {
                    GameScreen.currentText2 = "";
                    if (index < 10) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[401]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[405]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[1]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[406]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[2]);
                    } else if (index < 20) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[409]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[5]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[410]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[6]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    } else if (index < 30) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[402]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[411]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    } else if (index < 40) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[411]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[0]);
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                    } else if (index < 50) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[403]);
                    } else {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[404]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[407]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[3]);
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[408]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, GameScreen.armorItems[index].resistances[4]);
                    }
                }

                // The separator depends on where the text came from: strings[85] follows a
                // description, three spaces follow a generated summary. Nothing is added when the
                // text is empty.
                if (GameScreen.currentText2.length() != 0) {
                    if (armorItem.description != null) {
                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    } else {
                        GameScreen.currentText2 = GameScreen.currentText2 + "   ";
                    }
                }

                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[60]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, armorItem.attackMin);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[24]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, armorItem.attackMax);
                // When subState2 is 51, the endurance line is left out.
                if (GameScreen.subState2 != 51) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, owned[entry].points);
                }

                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, armorItem.rank);
                // Option lines are skipped only when subState2 is 51 and mode is 5 at the same
                // time.
                if (GameScreen.subState2 != 51 || mode != 5) {
                    int shown = 0;

                    // counts holds a 1-based level per option, and 0 means the option is absent,
                    // hence optionValues[level - 1]. Labels come from strings[297 + option] and
                    // strings[91 + option], so option 14 reads 311 and 105.
                    for (int option = 0; option < 15; ++option) {
                        int level = owned[entry].counts[option];
                        if (level != 0) {
                            if (shown++ == 0) {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            } else {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 297]);
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 91]);
                            int value = GameScreen.optionItems[option].optionValues[level - 1];
                            // Values are kept in tenths; the first four options are whole numbers
                            if (option < 4) {
                                value *= 10;
                            }

                            // For example, a stored 25 prints "2", strings[12], "5". Option 2
                            // holding 3 becomes 30 and prints just "3", because a zero fraction is
                            // dropped. Java's % keeps the sign, so -25 prints -2 and a fraction of
                            // -5.
                            GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value / 10);
                            int fraction = value % 10;
                            if (fraction != 0) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[12]);
                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, fraction);
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                        }
                    }
                }
            } else if (group == 1) {
                Item2 shieldItem = GameScreen.shieldItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(shieldItem.description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[105]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, shieldItem.defense);
                if (GameScreen.subState2 != 51) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, owned[entry].points);
                }

                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, shieldItem.rank);
                // This uses the same visibility rule and option formatting as the group 0 branch
                // above.
                if (GameScreen.subState2 != 51 || mode != 5) {
                    int shown = 0;

                    for (int option = 0; option < 15; ++option) {
                        int level = owned[entry].counts[option];
                        if (level != 0) {
                            if (shown++ == 0) {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            } else {
                                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 297]);
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[option + 91]);
                            int value = GameScreen.optionItems[option].optionValues[level - 1];
                            if (option < 4) {
                                value *= 10;
                            }

                            GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value / 10);
                            int fraction = value % 10;
                            if (fraction != 0) {
                                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[12]);
                                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, fraction % 10);
                            }

                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                        }
                    }
                }
            } else if (group == 3) {
                Item2 stoneItem = GameScreen.stoneItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(stoneItem.description, 0);
                // This table gives the label index for each of the six stone stats in order. Stats
                // 0 and 1 get no strings[63] suffix after their value.
                int[] statLabels = new int[]{95, 96, 91, 94, 93, 92};
                if (GameScreen.subState2 != 51) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[86]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, owned[entry].points);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                } else {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                }

                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, stoneItem.rank);

                for (int stat = 0; stat < 6; ++stat) {
                    int value = stoneItem.counts[stat];
                    if (value != 0) {
                        if (stat == 0) {
                            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        } else {
                            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        }

                        GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[statLabels[stat]]);
                        GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                        if (stat > 1) {
                            GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[63]);
                        }
                    }
                }
            } else if (group == 4) {
                Item2 potionItem = GameScreen.portionItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(potionItem.description, 0);
                // The separator is added only when at least one bonus line will follow. Each bonus
                // line ends with its own newline.
                if (potionItem.hpRecover != 0 || potionItem.mpRecover != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                }

                if (potionItem.hpRecover != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[301]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[95]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, potionItem.hpRecover);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                }

                if (potionItem.mpRecover != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[302]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[96]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, potionItem.mpRecover);
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                }
            } else if (group == 5) {
                Item2 foodItem = GameScreen.foodItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(foodItem.description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                // The effect picks its label at strings[238 + stat1], so effect 2 reads strings[240].
                // strings[244] is appended only for effects above 1.
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[foodItem.stat1 + 238]);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, foodItem.stat3);
                if (foodItem.stat1 > 1) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[244]);
                }
            } else if (group == 10) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.mopItems[index].description, 0);
            } else if (group == 11) {
                Item2 etcItem = GameScreen.etcItems[index];
                GameScreen.currentText2 = DataFileManager.substringFrom(etcItem.description, 0);
            }
        } else if (tooltipType == 2) {
            if (group == 0) {
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.passiveSkillItems[index].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                int slot = GameScreen.passiveSkillItems[index].skillCost;
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[slot + 298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[slot + 204]);
                // A slot count of 1 shows 0, and a count of n ≥ 2 reads counts[n - 2]. A count of
                // 0 or below would index counts out of range.
                int value = CharacterStats.slotGrid[0][index].count == 1 ? 0 : GameScreen.passiveSkillItems[index].counts[CharacterStats.slotGrid[0][index].count - 2];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[287]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                int offset = computeOffset(group, index);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, offset);
                // A prerequisite line is added for passive indices above 2 that are not multiples
                // of 3. It names the previous entry, so index 4 names passiveSkillItems[3].
                // Indices 0–3, 6, 9 and so on get none.
                if (index > 2 && index % 3 != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.passiveSkillItems[index - 1 + treeOffsets[group]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 10);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[237]);
                }
            } else {
                // Counts 1 and 2 both map to row 0 of activeTable, and count n ≥ 2 maps to row n -
                // 2. Only the value at column 1 is forced to 0 for count 1.
                int level;
                if (CharacterStats.slotGrid[group][index].count == 1) {
                    level = 0;
                } else {
                    level = CharacterStats.slotGrid[group][index].count - 2;
                }

                // treeOffsets gives where each group's skills start in activeSkillItems. Groups 0
                // and 1 start at 0, group 2 at 12 and group 3 at 20. For example, group 2, index 3
                // reads activeSkillItems[15].
                GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.activeSkillItems[treeOffsets[group] + index].description, 0);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[298]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[211]);
                int value = GameScreen.activeSkillItems[treeOffsets[group] + index].levels[level][0];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[299]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[212]);
                value = CharacterStats.slotGrid[group][index].count == 1 ? 0 : GameScreen.activeSkillItems[treeOffsets[group] + index].levels[level][1];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[90]);
                value = GameScreen.activeSkillItems[treeOffsets[group] + index].levels[level][2];
                // The strings[58] part is shown only when column 2 of the row is non-zero.
                if (value != 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[58]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                }

                GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[300]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[213]);
                value = GameScreen.activeSkillItems[treeOffsets[group] + index].levels[level][3];
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, value);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[287]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[87]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                int offset = computeOffset(group, index);
                GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, offset);
                // Active skills get a prerequisite line unless index is a multiple of 4. It names
                // the previous entry in the same group, so group 3, index 5 names
                // activeSkillItems[24].
                if (index % 4 != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[236]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[166]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.activeSkillItems[index - 1 + treeOffsets[group]].name);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[167]);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[0]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, 5);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[237]);
                }
            }
        } else if (tooltipType == 3) {
            // reward is read at the reward check below for every quest kind, so questDef.extra
            // must be non-null even for kinds other than 1 and 3.
            ActionData quest = CharacterStats.cells[group][index];
            Item2 questDef = GameScreen.itemDefs[quest.count];
            Item2 reward = questDef.rewardItem;
            GameScreen.currentText2 = DataFileManager.substringFrom(GameScreen.itemDefs[quest.count].description, 0);
            if (quest.stage == 1) {
                // The quest's itemIndex is stored 1-based, so it is reduced by 1 both here and in
                // the inventory match below.
                GameScreen.infoText = GameScreen.getText(-1, null, quest.bonus - 1, quest.level);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                int row = 1;
                // Item types 10 and above are looked for in row 2 of ownedSkills, and lower types
                // in row 1.
                if (quest.level >= 10) {
                    row = 2;
                }

                int slot = 0;
                int held = 0;

                // Only the first of the 48 slots matching type and index is counted. With no
                // match, held stays 0.
                for (; slot < 48; ++slot) {
                    if (CharacterStats.ownedSkills[row][slot].kind == quest.level && CharacterStats.ownedSkills[row][slot].index == quest.bonus - 1) {
                        held = CharacterStats.ownedSkills[row][slot].count;
                        break;
                    }
                }

                if (slot == 48) {
                    held = 0;
                }

                GameScreen.infoText = Integer.valueOf(held).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[69]);
                int required = GameScreen.itemDefs[quest.count].effectA.count;
                // strings[288] goes between the held count and the required count once the
                // requirement is met.
                if (held >= required) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[288]);
                }

                GameScreen.infoText = Integer.valueOf(required).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
            } else if (quest.stage == 3) {
                Item2 actorType = GameScreen.actorTypes[quest.bonus - 1];
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, actorType.name);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[64]);
                // Progress for kind 3 is shown as maxCount minus remaining. strings[288] appears
                // only when remaining reaches exactly 0.
                GameScreen.infoText = Integer.valueOf(GameScreen.itemDefs[quest.count].effectA.count - quest.rank).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[69]);
                if (quest.rank == 0) {
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[288]);
                }

                GameScreen.infoText = Integer.valueOf(GameScreen.itemDefs[quest.count].effectA.count).toString();
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
            }

            // The reward section is added only when at least one of the three rewards is non-zero.
            // Each non-zero reward gets its own line.
            if (questDef.rewardA != 0 || questDef.rewardB != 0 || reward.count != 0) {
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[312]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[85]);
                GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[88]);
                if (questDef.rewardA != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[37]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, questDef.rewardA);
                }

                if (questDef.rewardB != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[38]);
                    GameScreen.currentText2 = DataFileManager.concatIndex(GameScreen.currentText2, questDef.rewardB);
                }

                if (reward.count != 0) {
                    GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, strings[39]);
                    GameScreen.infoText = GameScreen.getText(reward.kind, null, reward.index - 1, 0);
                    GameScreen.currentText2 = DataFileManager.concat(GameScreen.currentText2, GameScreen.infoText);
                }
            }
        }

        // The block is laid out 360 wide and 82 high with a line step of 26, the same size as the
        // frame drawn next. dialogId is stored on the menu.
        this.dialogId = GameScreen.readSequenceStride(GameScreen.currentText2, this.lineOffsets, 360, 82, 26, GameScreen.secondFont);
        GameScreen.graphics.setClip(x, y - 5, 360, 82);
        // A non-zero dialogId moves the text up by fill whole panel heights. For example, fill 2
        // raises it by 164.
        if (this.dialogId != 0) {
            y -= this.fill * 82;
        }

        GameScreen.drawTextLine(GameScreen.currentText2, x, y, 26, BattleMenu.padding, GameScreen.secondFont, 0);
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }
   private boolean tab1Active = false;
   private boolean tab2Active = false;
   boolean dirty2;

   static void resetGameState() {
      GameScreen.configBytes[10] = -1;
      GameScreen.configBytes[9] = 1;
      GameScreen.configBytes[5] = 0;
      GameScreen.configBytes[6] = 0;
      GameScreen.configBytes[7] = 0;
      GameScreen.configBytes[8] = 0;

      for(int i = 0; i < 11; ++i) {
         CharacterStats.scratchBytes[i] = 0;
      }

      CharacterStats.spawnIndex = 0;
      GameScreen.configBytes[27] = 0;
      GameScreen.configBytes[28] = 0;
      GameScreen.configBytes[63] = 0;
      // The first 64 config bytes are persisted before the remaining in-memory state is reset.
      // configBytes[10] = -1 makes loadBattleData start at stage 1.
      DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
      CharacterStats.resetBattleState();
      GameScreen.inventory.reset();
      Item2.clearItems();
      DataFileManager.clearBytes(GameScreen.entityState, GameScreen.itemDefCount);
      DataFileManager.clearBytes(GameScreen.entityVisible, GameScreen.itemDefCount);

      // After clearing, every definition of kind 0 becomes visible as 127 and every other kind as
      // 1.
      for(int i = 0; i < GameScreen.itemDefCount; ++i) {
         if(GameScreen.itemDefs[i].kindFlag == 0) {
            GameScreen.entityVisible[i] = 127;
         } else {
            GameScreen.entityVisible[i] = 1;
         }
      }

      CharacterStats.queueSize = 0;
      DataFileManager.clearBytes(CharacterStats.queue, 20);
      GameScreen.activeTask = null;
      GameScreen.chainTimeout = 0;
      int[] cursorPos = GameScreen.cursorPos;
      GameScreen.cursorPos[1] = 0;
      cursorPos[0] = 0;
      HeroController.applyArmPalette(0);
      HeroController.applyBodyPalette(0);
      HeroController.loadArmImage("255_body0.bm", 0);
      HeroController.loadArmImage("255_head0.bm", 0);
      // The reset happens before the save, so the stored player state is the default.
      GameScreen.playerState.reset();
      GameScreen.playerState.save();
   }

   /**
    * Unlisted menu types still draw, with kind, index and type all 0.
    */
   private void drawSelectionBox(int x, int y) {
      int kind = 0;
      int index = 0;
      int type = 0;
      switch(this.menuType) {
      case 1:
         type = 1;
         kind = CharacterStats.reserveSkills[this.selectedIndex].kind;
         index = CharacterStats.reserveSkills[this.selectedIndex].index;
         break;
      case 2:
      case 20:
      case 22:
         type = 1;
         kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
         index = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
         break;
      case 3:
         type = 3;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 4:
         type = 2;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 14: {
         type = 1;
         // selectedIndex % 24 + 24 keeps the lookup within 24..47. For example, 50 maps to 26.
         int skill = Item2.counts[this.selectedIndex % 24 + 24];
         kind = CharacterStats.ownedSkills[0][skill].kind;
         index = CharacterStats.ownedSkills[0][skill].index;
         break;
      }
      case 21:
         type = 1;
         kind = GameScreen.bmpItems[GameScreen.mapId].subItems[this.selectedIndex].kind;
         index = GameScreen.bmpItems[GameScreen.mapId].subItems[this.selectedIndex].index;
         break;
      case 23:
         type = 1;
         kind = CharacterStats.skillBank[0][this.selectedIndex].kind;
         index = CharacterStats.skillBank[0][this.selectedIndex].index;
         break;
      default:
         break;
      }

      // The first tooltip gets index 0 and flag true, the second the selected index and flag
      // false, 2 px right and 22 px lower.
      this.drawTooltip(kind, index, x - 74, y - 67, 0, type, true);
      this.drawTooltip(kind, index, x - 72, y - 45, this.selectedIndex, type, false);
   }

   static void loadBattleData() {
      CharacterStats.activeSkillCount = 0;
      SoundManager.stopAll();
      SoundManager2.pendingSound = -1;
      SoundManager2.trackDelay = -1;
      SoundManager2.vibrateTimer = -1;

      for(int i = 0; i < 6; ++i) {
         DataFileManager.clearInts(GameScreen.buffTimers[i], 8);
      }

      GameScreen.flashTimer = 0;
      GameScreen.playerState.reset();
      PlayerState state = GameScreen.playerState;
      byte[] data = DataFileManager.readDataFile(2);
      // A missing file or a first byte of 0 or less leaves the freshly reset state in place. That
      // same first byte is also read as attackMode.
      if(data != null && data[0] > 0) {
         state.attackMode = DataFileManager.readByteAsShort(data, 0);
         state.mainState = DataFileManager.readByteAsShort(data, 1);
         state.sequenceIndex = DataFileManager.readByteAsShort(data, 2);
         state.subState = DataFileManager.readByteAsShort(data, 3);
         state.phase = DataFileManager.readByteAsShort(data, 4);
         state.dataId = DataFileManager.readByteAsShort(data, 5);
         state.paletteId = DataFileManager.readByteAsShort(data, 6);

         int pos = 7;
         for(int i = 0; i < 4; ++i) {
            state.rates[i] = DataFileManager.readByteAsShort(data, pos);
            pos++;
         }

         // Save layout after the 11 leading bytes: the stat values start at byte 11, then four
         // 12-byte slots, each holding first, second and third as 4-byte ints. If the stat values
         // end at byte 31, slot 0 covers bytes 31 to 42 and slot 1 starts at 43.
         int offset = DataFileManager.readInts(state.statValues, data, 11);

         for(int i = 0; i < 4; ++i) {
            state.slots[i].first = DataFileManager.readIntLE(data, offset);
            offset += 4;
            state.slots[i].second = DataFileManager.readIntLE(data, offset);
            state.slots[i].third = DataFileManager.readIntLE(data, offset + 4);
            offset += 8;
         }
      }

      byte[] settings = GameScreen.configBytes;
      DataFileManager.clearCache();
      if(GameScreen.debugMode) {
         DataFileManager.initDefaultState();
      }

      // Both -1 (written by resetGameState) and 0 load stage 1, which starts fresh. Any other
      // stage restores the saved game state instead.
      byte stage;
      if(GameScreen.configBytes[10] == -1) {
         stage = 1;
      } else {
         stage = GameScreen.configBytes[10];
      }

      if(stage == 0) {
         stage = 1;
      }

      GameScreen.loadStage(stage);
      CharacterStats.queueSize = 0;
      DataFileManager.clearBytes(CharacterStats.queue, 20);
      if(stage == 1) {
         GameScreen.player.zone = 1;
         HeroController.loadArmSprite(0);
         GameScreen.player.changeState(25);
      } else if(stage != 1) {
         DataFileManager.loadGameState(false);
         GameScreen.updateLayerObjects();
         if(GameScreen.currentStage == 25 && GameScreen.player.subObjectId < 360) {
            short flag = GameScreen.portalGroup;
            GameScreen.setTileFlags(GameScreen.animGroups[flag][2].x, GameScreen.animGroups[flag][2].y, 20);
            Mob mob = GameScreen.animGroups[flag][2];
            // The frame is restarted only when the animation changes, so an animation 4 already
            // playing is not reset.
            if(mob.animId != 4) {
               mob.animId = 4;
               mob.frame = 0;
            }
         }

         if(CharacterStats.reserveSkills[1].count > 0) {
            // Gives 1 to 3 from the reserve skill index. For example, 85 % 60 = 25, 25 / 20 = 1,
            // giving 2. With no reserve skill it falls back to configBytes[9], which
            // resetGameState sets to 1.
            GameScreen.player.zone = CharacterStats.reserveSkills[1].index % 60 / 20 + 1;
         } else {
            GameScreen.player.zone = GameScreen.configBytes[9];
         }

         int reserveKind = CharacterStats.reserveSkills[1].kind;
         HeroController.loadArmSprite(CharacterStats.reserveSkills[1].index);
      }

      GameScreen.refreshActors();
      GameScreen.player.enterPortal(GameScreen.player.moveDir, 55);
      if(GameScreen.debugMode) {
         DataFileManager.loadPlayerState();
         CharacterStats.queueSize = 0;

         // Each row is scanned left to right and stops at its first unoccupied cell. Only type 1
         // cells are queued, and itemId is cast to a byte.
         for(int row = 0; row < 4; ++row) {
            for(int column = 0; column < 10 && CharacterStats.cells[row][column].enabled; ++column) {
               if(CharacterStats.cells[row][column].stage == 1) {
                  CharacterStats.queue[CharacterStats.queueSize++] = (byte)CharacterStats.cells[row][column].count;
               }
            }
         }
      }

      if(GameScreen.inventory.statTable[0].first > GameScreen.inventory.calcMaxHp()) {
         GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
      }

      if(GameScreen.inventory.statTable[1].first > GameScreen.inventory.getMaxMp()) {
         GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
      }

      // Clamping runs first. Event 1 then refills both bars to their maxima.
      if(GameScreen.currentStage == 1) {
         GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
         GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
      }

      DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
      Item2.restoreShortcuts();
      if(GameScreen.player.zone > 0) {
         if(GameScreen.music != null) {
            GameScreen.music.release();
            GameScreen.music = null;
         }

         // The previous music is released before the new one is loaded, so only one is held.
         // actionState 2 loads "skill_name1".
         GameScreen.music = GameScreen.loadMapData("skill_name" + (GameScreen.player.zone - 1));
      }

      // The script id is always odd. For randomInt results 0 to 3 it is 103, 105, 107 or 109.
      GameScreen.enterState((DataFileManager.randomInt(4) << 1) + 103, 0);
   }

   /**
    * This uses the same menuType lookup as drawSelectionBox, so both switches must change
    * together.
    */
   private void drawSelectionBox2(int x, int y) {
      int kind = 0;
      int index = 0;
      int type = 0;
      switch(this.menuType) {
      case 1:
         type = 1;
         kind = CharacterStats.reserveSkills[this.selectedIndex].kind;
         index = CharacterStats.reserveSkills[this.selectedIndex].index;
         break;
      case 2:
      case 20:
      case 22:
         type = 1;
         kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
         index = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
         break;
      case 3:
         type = 3;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 4:
         type = 2;
         kind = this.category;
         index = this.selectedIndex;
         break;
      case 14: {
         type = 1;
         int skill = Item2.counts[this.selectedIndex % 24 + 24];
         kind = CharacterStats.ownedSkills[0][skill].kind;
         index = CharacterStats.ownedSkills[0][skill].index;
         break;
      }
      case 21:
         type = 1;
         kind = GameScreen.bmpItems[GameScreen.mapId].subItems[this.selectedIndex].kind;
         index = GameScreen.bmpItems[GameScreen.mapId].subItems[this.selectedIndex].index;
         break;
      case 23:
         type = 1;
         kind = CharacterStats.skillBank[0][this.selectedIndex].kind;
         index = CharacterStats.skillBank[0][this.selectedIndex].index;
         break;
      default:
         break;
      }

      this.appendItemText(kind, index, x + 85, y, 0, type, true);
      this.appendItemText(kind, index, x, y + 42, this.selectedIndex, type, false);
   }

   static void updateBattlers() {
      GameScreen.enemyCount = 0;
      GameScreen.objectGroupCount = 0;

      // Active counts are zeroed before the first firstEntityIndex active layers are drawn.
      for(int i = 0; i < GameScreen.firstEntityIndex; ++i) {
         GameScreen screen = GameScreen.instance;
         GameScreen.drawLayer(GameScreen.activeIds[i]);
      }

      // bounce the camera between its limits
      if((GameScreen.cameraX2 += GameScreen.baSlots[0]) < GameScreen.minCameraX) {
         // The camera is clamped onto the limit and the step sign flipped. The short cast keeps
         // scrollSteps' element type.
         GameScreen.cameraX2 = GameScreen.minCameraX;
         GameScreen.baSlots[0] = (short)(-GameScreen.baSlots[0]);
      } else if(GameScreen.cameraX2 > GameScreen.maxCameraX) {
         GameScreen.cameraX2 = GameScreen.maxCameraX;
         GameScreen.baSlots[0] = (short)(-GameScreen.baSlots[0]);
      }

   }

   static void clearState() {
   }

   private void handleMenuInput() {
      int currentFrame = this.frame;
      switch(this.frame) {
      case 2: {
         if(GameEngine.isActorReleasing(105)) {
            // (slot + 1) & 1 toggles slot between 0 and 1. Both keys toggle the same way.
            this.slot = this.slot + 1 & 1;
            this.count = 0;
            this.loadActionRow(49);
         } else if(GameEngine.isActorReleasing(106)) {
            this.slot = this.slot + 1 & 1;
            this.count = 0;
            this.loadActionRow(49);
         }

         boolean picked;
         if(GameEngine.isActorReleasing(89)) {
            this.count = 0;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(90)) {
            this.count = 1;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(91)) {
            this.count = 2;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(92)) {
            this.count = 3;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(93)) {
            this.count = 4;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(94)) {
            this.count = 5;
            GameEngine.switchScreen(25);
            picked = true;
         } else if(GameEngine.isActorReleasing(95)) {
            this.count = 6;
            GameEngine.switchScreen(25);
            picked = true;
         } else {
            picked = false;
         }

         // Two pages of seven entries map to dialog ids 0 to 13 and frames 11 to 24. For example,
         // slot 1 with count 3 gives id 10 and frame 21. Page 1, entry 6 instead goes to frame 29
         // with label 446.
         if(picked) {
            if(this.slot == 1 && this.count == 6) {
               this.frame = 29;
               this.dialogId = GameScreen.readSequenceStep(this.labels[446], this.lineOffsets, 155, 126, this.backdropOffsets[this.frame][2]);
            } else {
               this.dialogId = this.count + this.slot * 7;
               this.frame = this.dialogId + 11;
               this.dialogId = GameScreen.readSequenceStep(this.labels[this.backdropOffsets[this.frame][3]], this.lineOffsets, 152, 126, this.backdropOffsets[this.frame][2]);
            }

            // The page is kept in fill before slot is reset to 0.
            this.fill = this.slot;
            this.slot = 0;
            if(GameScreen.configBytes[0] == 0) {
               SoundManager2.queueSound(26);
            }
         }
         break;
      }
      case 3:
         if(GameEngine.isActorReleasing(96)) {
            this.count = 0;
            GameScreen.configBytes[0] = 0;
            SoundManager.stopBgm();
         } else if(GameEngine.isActorReleasing(97)) {
            this.count = 0;
            // The track is restarted only when music was off, so repeated presses do not restart
            // it.
            if(GameScreen.configBytes[0] == 0) {
               GameScreen.configBytes[0] = 1;
               SoundManager2.playTrack(SoundManager2.currentTrack);
            }
         } else if(GameEngine.isActorReleasing(98)) {
            this.count = 1;
            GameScreen.configBytes[1] = 0;
            SoundManager.stopSfx();
         } else if(GameEngine.isActorReleasing(99)) {
            this.count = 1;
            if(GameScreen.configBytes[1] == 0) {
               GameScreen.configBytes[1] = 1;
               SoundManager2.playSound(5);
            }
         } else if(GameEngine.isActorReleasing(100)) {
            this.count = 3;
            GameScreen.configBytes[3] = 0;
         } else if(GameEngine.isActorReleasing(101)) {
            this.count = 3;
            GameScreen.configBytes[3] = 1;
            if(GameScreen.configBytes[3] != 0) {
               ((Vibrator)MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
            }
         } else if(GameEngine.isActorReleasing(102)) {
            this.count = 2;
            // The level moves up or down depending on which side of dialogLeft the selection lies,
            // clamped to 1..4. When the two are equal the level is unchanged, but the volume is
            // still reapplied.
            if(GameScreen.barActor.targetX > GameScreen.barMarkerX) {
               GameScreen.configBytes[2]++;
               if(GameScreen.configBytes[2] > 4) {
                  GameScreen.configBytes[2] = 4;
               }
            } else if(GameScreen.barActor.targetX < GameScreen.barMarkerX) {
               GameScreen.configBytes[2]--;
               if(GameScreen.configBytes[2] <= 0) {
                  GameScreen.configBytes[2] = 1;
               }
            }

            // The volume is level times 25, so 25 to 100; level 3 gives 75. The same value is also
            // stored in SoundManager2.soundEnabled.
            SoundManager.setBgmVolume(SoundManager2.soundEnabled = GameScreen.configBytes[2] * 25);
            SoundManager.setSfxVolume(SoundManager2.soundEnabled);
         }
         break;
      case 4:
         // Only this frame sets dirty2 before going to frame 7. Frame 7 reads dirty2 to choose
         // between quitting the game and returning to frame 0.
         if(GameEngine.isActorReleasing(103)) {
            this.dirty2 = true;
            this.frame = 7;
            this.slot = 0;
            this.count = 0;
         } else if(GameEngine.isActorReleasing(104)) {
            this.mode = 0;
            this.count = 0;
            this.frame = 0;
            this.slot = 0;
            GameEngine.switchScreen(16);
         }
         break;
      case 5:
         if(GameEngine.isActorReleasing(103)) {
            this.frame = 7;
            this.slot = 0;
            this.count = 0;
         } else if(GameEngine.isActorReleasing(104)) {
            this.mode = 0;
            this.count = 0;
            this.frame = 0;
            this.slot = 0;
            GameEngine.switchScreen(16);
         }
         break;
      case 6:
         if(GameEngine.isActorReleasing(103)) {
            DataFileManager.saveMainState();
            this.frame = 26;
            this.slot = 0;
            this.count = 0;
            GameEngine.switchScreen(27);
         } else if(GameEngine.isActorReleasing(104)) {
            this.mode = 0;
            this.count = 0;
            this.frame = 0;
            this.slot = 0;
            GameEngine.switchScreen(16);
         }
         break;
      case 7:
         // Key 103 saves before sound stops and key 104 skips saving. With dirty2 set, message 9
         // is sent before resources are unloaded. Without it, message 1 is sent and the menu
         // returns to frame 0.
         if(GameEngine.isActorReleasing(103) || GameEngine.isActorReleasing(104)) {
            if(this.dirty2) {
               MainActivity.instance.handler.sendEmptyMessage(9);
            }

            if(GameEngine.isActorReleasing(103)) {
               DataFileManager.saveMainState();
            }

            SoundManager2.trackDelay = -1;
            SoundManager.stopAll();
            this.count = 0;
            if(this.dirty2) {
               GameScreen.releaseResources2();
               MainActivity.setAlive(false);
               MainActivity.instance.exitGame();
            } else {
               this.frame = 0;
               this.slot = 0;
               MainActivity.setAlive(false);
               MainActivity.instance.handler.sendEmptyMessage(1);
            }
         }
         break;
      case 11:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 29:
         // On the dialog frames this key toggles slot between 0 and 1.
         if(GameEngine.isKeyReleased(786512)) {
            this.slot = this.slot + 1 & 1;
         }
         break;
      case 26:
         if(GameEngine.isActorReleasing(103)) {
            this.mode = 0;
            this.frame = 0;
            this.slot = 0;
            this.count = 0;
            // Stats are restored before leaving for screen 16.
            this.restoreStats();
            GameEngine.switchScreen(16);
         }
         break;
      default:
         break;
      }
   }

   private void handleCursorInput() {
      // Mode 211 is a three-entry list whose cursor wraps, so count stays in 0..2.
      if(this.mode == 211) {
         if(GameEngine.isKeyReleased(IKey.KEY_UP)) {
            --this.count;
            if(this.count < 0) {
               this.count = 2;
            }
         } else if(GameEngine.isKeyReleased(IKey.KEY_DOWN)) {
            ++this.count;
            if(this.count > 2) {
               this.count = 0;
            }
         } else if(GameEngine.isKeyReleased(32768)) {
            this.mode = 1;
            this.fill = 0;
            this.count = 0;
            this.restoreStats();
         } else if(GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
            // Confirming enters mode 212, 213 or 214. For entries 0 and 1 the checked skill index
            // is 47 or 45. When all three owned rows hold that index, fill becomes 255, which
            // blocks toggling and makes confirm return to 211.
            this.mode = this.count + 212;
            this.fill = 0;
            if(this.count < 2) {
               int skillIndex = 47 - (this.count << 1);
               if(CharacterStats.ownedSkills[0][skillIndex].count != 0 && CharacterStats.ownedSkills[1][skillIndex].count != 0 && CharacterStats.ownedSkills[2][skillIndex].count != 0) {
                  this.fill = 255;
               }
            }
         }
      } else if(this.mode <= 214) {
         if(GameEngine.isKeyReleased(786512)) {
            if(this.fill < 240) {
               this.fill = this.fill + 1 & 1;
            }
         } else if(GameEngine.isKeyReleased(32768)) {
            this.mode = 211;
            this.fill = 0;
         } else if(GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
            if(this.fill == 0) {
               int startX = this.originX - 20;
               int startY = this.originY + 46;
               this.actionRow[0] = startX;
               this.actionRow[1] = startY;
               this.actionRow[2] = 0;
               this.actionRow[3] = -1;
               this.actionRow[4] = 0;
               Network cursor = GameScreen.menuCursor;
               // choice = mode - 212, so 0..2. Backing out of mode 215 rebuilds the mode from it.
               GameScreen.menuCursor.m_nCmd = this.mode - 212;
               Network sameCursor = GameScreen.menuCursor;
               this.mode = 215;
            } else {
               this.mode = 211;
            }
         }
      } else if(this.mode == 215) {
         if(GameEngine.isKeyReleased(32768)) {
            if(GameScreen.menuCursor.m_nNetState < 5) {
               Network pending = GameScreen.menuCursor;
            }

            Network cursor = GameScreen.menuCursor;
            this.mode = GameScreen.menuCursor.m_nCmd + 212;
            this.fill = 0;
         } else {
            if(GameScreen.menuCursor.m_nNetState != 5) {
               Network pending = GameScreen.menuCursor;
            }

            // At stage 5 the mode becomes 216. The item is used only for choices 0 and 1. The
            // owned count is always decremented, and the entry is removed only when it reaches
            // exactly 0. The state is then saved.
            if(GameScreen.menuCursor.m_nNetState == 5) {
               this.mode = 216;
               if(GameScreen.menuCursor.pPacket.data[0] == 0) {
                  if(GameScreen.menuCursor.m_nCmd < 2) {
                     Item2.commitPurchase(GameScreen.menuCursor.m_nCmd);
                  }

                  // The pre-decrement changes the stored count even when the entry is not removed.
                  if(--CharacterStats.ownedSkills[1][this.selectedIndex].count == 0) {
                     Item2.removeItem(1, this.selectedIndex);
                  }

                  DataFileManager.saveMainState();
               }
            }
         }
      } else if((this.mode == 216 || this.mode == 217) && GameEngine.isKeyReleased(32768)) {
         this.mode = 1;
         this.fill = 0;
         this.count = 0;
         this.restoreStats();
      }

   }

   /**
    * Returns false once a follow-up screen (47 or 48) has been switched to. Returns true when the
    * selection was rejected or its kind is not 0, 1 or 3.
    */
   private boolean trySelectItem() {
      boolean result = true;
      Item2[] etcItems = GameScreen.etcItems;
      DataFileManager.copyTileInfo(CharacterStats.statPanels[1], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
      CharacterStats.statPanels[1].slot = (short)this.selectedIndex;
      int minValue;
      int needed;
      // Kind 0 needs group (index mod 60) / 20 to equal panel 0's index minus 12. For example,
      // index 75 gives 15, group 0, which matches panel index 12.
      if(CharacterStats.statPanels[1].kind == 0) {
         int itemIndex = CharacterStats.statPanels[1].index;
         int group;
         if(itemIndex < 60) {
            group = itemIndex / 20;
         } else {
            itemIndex -= 60;
            group = itemIndex / 20;
         }

         if(CharacterStats.statPanels[0].index - 12 == group) {
            minValue = GameScreen.armorItems[CharacterStats.statPanels[1].index].rank;
            needed = 0;
         } else {
            GameScreen.subState2 = 8;
            minValue = 0;
            needed = 0;
         }
      } else if(CharacterStats.statPanels[1].kind == 1) {
         int target = CharacterStats.statPanels[0].index - 15;
         needed = CharacterStats.statPanels[1].index % 7;
         // Kind 1 pairs target with index % 7 as follows: 0 with 6, 1 with 1 or 2, 2 with 5, 3
         // with 0, and 4 with 3 or 4.
         if(target == 0 && needed == 6 || target == 1 && (needed == 1 || needed == 2) || target == 2 && needed == 5 || target == 3 && needed == 0
               || target == 4 && (needed == 3 || needed == 4)) {
            minValue = GameScreen.shieldItems[CharacterStats.statPanels[1].index].rank;
         } else {
            GameScreen.subState2 = 8;
            minValue = 0;
         }
      } else {
         // Any other kind only plays sound 21 and returns true, leaving panel 1 filled.
         if(CharacterStats.statPanels[1].kind != 3) {
            SoundManager2.queueSound(21);
            return result;
         }

         if(CharacterStats.statPanels[0].index == 20) {
            minValue = GameScreen.stoneItems[CharacterStats.statPanels[1].index].rank;
            needed = 0;
         } else {
            GameScreen.subState2 = 8;
            minValue = 0;
            needed = 0;
         }
      }

      // This tests the shared GameScreen.subState2, which this method only ever sets to 8 and
      // never clears.
      if(GameScreen.subState2 == 8) {
         CharacterStats.statPanels[1].reset();
         GameScreen.showMessage(145, false);
         SoundManager2.queueSound(21);
      } else {
         if(!CharacterStats.statPanels[1].isFull()) {
            Item2.icons[41] = Item2.icons[this.selectedIndex % 24];
            this.mode = 2;
            this.count = 0;
            this.slot = 0;
            this.frame = 2;
            this.loadActionRow(this.frame + 52);
            // Material count required: 5 for kind 0; 1 for kind 1 with index 0 or 5, otherwise 3;
            // 1 for kind 3.
            if(CharacterStats.statPanels[1].kind == 0) {
               needed = 5;
            } else if(CharacterStats.statPanels[1].kind == 1) {
               if(CharacterStats.statPanels[1].index != 0 && CharacterStats.statPanels[1].index != 5) {
                  needed = 3;
               } else {
                  needed = 1;
               }
            } else if(CharacterStats.statPanels[1].kind == 3) {
               needed = 1;
            }

            // 255 marks that no fitting item was found
            int best = 255;

            // Looks for kind 11 with index below 12 whose value is at least minValue or exactly
            // 200, and takes the lowest value; on a tie the earliest entry wins. An entry with
            // count 0 ends the search, because needed is at least 1 here.
            for(int slotIndex = 0; slotIndex < 48; ++slotIndex) {
               int etcIndex = CharacterStats.ownedSkills[2][slotIndex].index;
               if(CharacterStats.ownedSkills[2][slotIndex].count >= needed) {
                  if(CharacterStats.ownedSkills[2][slotIndex].kind == 11 && etcIndex < 12 && (minValue <= etcItems[etcIndex].rank || etcItems[etcIndex].rank == 200)) {
                     if(best == 255) {
                        best = slotIndex;
                     } else if(etcItems[CharacterStats.ownedSkills[2][slotIndex].index].rank < etcItems[CharacterStats.ownedSkills[2][best].index].rank) {
                        best = slotIndex;
                     }
                  }
               } else if(CharacterStats.ownedSkills[2][slotIndex].count == 0) {
                  break;
               }
            }

            if(best == 255) {
               this.frame = 7;
               GameEngine.switchScreen(48);
            } else {
               CharacterStats.statPanels[2].kind = CharacterStats.ownedSkills[2][best].kind;
               CharacterStats.statPanels[2].index = CharacterStats.ownedSkills[2][best].index;
               // Masking with 255 leaves these values unchanged, since needed is at most 5 and
               // best at most 47.
               CharacterStats.statPanels[2].count = (short)(needed & 255);
               CharacterStats.statPanels[2].slot = (short)(best & 255);
               Item2.icons[42] = Item2.loadIcon(11, CharacterStats.statPanels[2].index);
               Item2.icons[43] = Item2.icons[41];
               this.frame = 3;
               this.loadActionRow(this.frame + 52);
               GameEngine.switchScreen(47);
            }

            return false;
         }

         CharacterStats.statPanels[1].reset();
         GameScreen.showMessage(140, false);
         SoundManager2.queueSound(21);
      }

      return result;
   }

    // ── Appearance plane ──
    int                bodyType;
    int                faceType;
    int                styleIndex;
    int                colorIndex;
    boolean            appearanceChanged;
    int                menuMode;
    int                phase;
    int                selectedItem;
    int                column;
    int                row;
    int                popupType;
    int                tabIndex;
    int                bagIndex;
    int                scrollX;
    int                scrollY;
    int[]              actionRow;
    int[]              savedActionRow;

    // ── Resources ──
    SpriteAtlas        effectPlayer;
    Texture[]          digitTextures;
    SpriteAtlas        popupPlayer;
    int                listTop;
    int                mapViewCol;
    int                mapViewRow;
    boolean            arenaMode;

    // 返回 true 表示不能装备
    private boolean handleEquip() {
        // Only items of grade below 3 may be equipped. Any other grade plays sound 21 and returns
        // true, meaning the item was rejected.
        if (CharacterStats.ownedSkills[this.category][this.selectedIndex].kind < 3) {
            int count = 0;
            // Scans the item's 15 stat values. A fourth nonzero value outside the class's own
            // slot, or a value of exactly 10 in that slot, sets status 8, which rejects the item
            // with message 136.
            for (int i1 = 0; i1 < 15; i1++) {
                int slot = GameScreen.optionItems[CharacterStats.statPanels[0].index - 21].optionCost;
                if (CharacterStats.archive[this.selectedIndex].values[i1] != 0) {
                    if (slot != i1) {
                        if (++count >= 4) {
                            GameScreen.subState2 = 8;
                        }
                    } else if (CharacterStats.archive[this.selectedIndex].values[slot] == 10) {
                        GameScreen.subState2 = 8;
                    }
                }
                if (GameScreen.subState2 == 8) {
                    GameScreen.showMessage(136, false);
                    SoundManager2.queueSound(21);
                    return true;
                }
            }
            DataFileManager.copyTileInfo(CharacterStats.statPanels[1], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
            CharacterStats.statPanels[1].slot = this.selectedIndex;
            // Slot 41 must be set first because slot 42 copies it. selectedItem % 24 picks the
            // icon within a page of 24, so item 30 uses icon 6.
            Item2.icons[41] = Item2.icons[this.selectedIndex % 24];
            Item2.icons[42] = Item2.icons[41];
            // phase becomes 3 before loadActionRow, so the phase-0 override there leaves
            // actionRow[0] alone. popupType 2 loads action row 58.
            this.mode = 3;
            this.count = 0;
            this.frame = 0;
            this.slot = 2;
            loadActionRow(this.slot + 56);
            GameEngine.switchScreen(44);
            return false;
        }
        SoundManager2.queueSound(21);
        return true;
    }

    /**
     * Returns false when none of these keys is down. Modes 2, 4 and 3 keep the cursor in
     * savedCursor and start again at 0. Key 3 opens mode 4 and key 4 opens mode 3.
     */
    private boolean handleMenuKeys() {
        if (GameEngine.isActorReleasing(0)) {
            GameEngine.switchScreen(6);
            this.menuType = 0;
        } else if (GameEngine.isActorReleasing(1)) {
            GameEngine.switchScreen(7);
            this.menuType = 1;
        } else if (GameEngine.isActorReleasing(2)) {
            GameEngine.switchScreen(9);
            this.menuType = 2;
            savedCursor = cursor;
            cursor = 0;
        } else if (GameEngine.isActorReleasing(3)) {
            GameEngine.switchScreen(11);
            this.menuType = 4;
            savedCursor = cursor;
            cursor = 0;
        } else if (GameEngine.isActorReleasing(4)) {
            GameEngine.switchScreen(13);
            this.menuType = 3;
            savedCursor = cursor;
            cursor = 0;
        } else if (GameEngine.isActorReleasing(5)) {
            GameEngine.switchScreen(15);
            this.menuType = 5;
        } else if (GameEngine.isActorReleasing(6)) {
            GameEngine.switchScreen(16);
            this.menuType = 6;
        } else if (GameEngine.isActorReleasing(117)) {
            this.menuType = 15;
            ItemShop.loadItems();
        } else
            return false;
        return true;
    }

    /**
     * 释放动画
     */
    final void updateWidgets() {
        // The null checks let this run before loadResources has created the players.
        if (frameSet != null) {
            frameSet.release();
        }
        if (spriteSet != null) {
            spriteSet.release();
        }
    }

    /**
     * Fills the 6-slot action row: three values from the layout table, slot 3 set to -1, and slot
     * 4 holding the row that was loaded. reset() must have allocated actionRow first.
     */
    final void loadActionRow(int index) {
        actionRow[0] = layout.sId2[index][0];
        actionRow[1] = layout.sId2[index][1];
        actionRow[2] = layout.sId2[index][2];
        actionRow[3] = -1;
        actionRow[4] = index;
        // In phase 0 the first value comes from the menu mode instead, so mode 2 gives 22.
        if (this.mode == 0) {
            actionRow[0] = this.menuType * 11;
        }
    }

    /**
     * 更新子菜单窗口
     *
     */
    final void updateIcons(int menuId, int slotIndex) {
        int group = 3;
        int start = 0;

        if (this.menuType == 14) {
            // 侧边菜单
            if (this.fill != 1 && this.fill != 4) {
                if (this.fill != 3) {
                    group = 1;
                }
            } else {
                group = 0;
            }
            Item2.listCount = Item2.countItems(CharacterStats.ownedSkills[0], group, slotIndex);
        } else {
            Item2.listCount = 0;
            Item2[] items;
            switch (this.menuType) {
                case 1:
                    Item2.listCount = 8;
                    items = CharacterStats.reserveSkills;
                    break;
                case 2:
                case 20:
                case 22:
                    Item2.listCount = 24;
                    items = CharacterStats.ownedSkills[menuId];
                    // Rounds down to the start of the 24-slot page holding slotIndex, so slot 30
                    // shows from 24.
                    start = slotIndex / 24 * 24;
                    break;
                case 4:
                    // Set 0 holds 9 entries, set 1 holds 12, and every other set holds 8.
                    Item2.listCount = ((menuId == 0) ? 9 : (menuId == 1) ? 12 : 8) & 0xFF;
                    items = CharacterStats.slotGrid[menuId];
                    break;
                case 21:
                    // Shop slots from 24 on show no list.
                    if (slotIndex < 24) {
                        Item2.listCount = GameScreen.bmpItems[GameScreen.mapId].subCount;
                        items = GameScreen.bmpItems[GameScreen.mapId].subItems;
                        break;
                    }
                    Item2.listCount = 0;
                    items = null;
                    break;
                case 23:
                    Item2.listCount = 24;
                    items = CharacterStats.skillBank[menuId];
                    start = slotIndex / 24 * 24;
                    break;
                default:
                    items = null;
                    break;
            }
            // A zero count skips showItems, so items may be null here.
            if (Item2.listCount != 0) {
                Item2.showItems(items, start, Item2.listCount);
            }
        }
    }

    /**
     * Draws up to three digits, right-aligned, with no leading zeros. Each digit is cut 10 px wide
     * from the strip at digit * 10 and placed 8 px apart. For 345, the 3 comes from x 30 and is
     * drawn at x-16, the 4 from x 40 at x-8, and the 5 from x 50 at x.
     */
    final void drawNumber(int x, int y, int value, int frame) {
        Texture tex = textures[frame];
        int hundreds = value / 100;
        if (value > 99) {
            GameScreen.drawBitmapScaled(tex, x - 16, y, 10, 14, hundreds * 10, 0);
        }
        if (value > 9) {
            GameScreen.drawBitmapScaled(tex, x - 8, y, 10, 14, (value - hundreds * 100) / 10 * 10, 0);
        }
        GameScreen.drawBitmapScaled(tex, x, y, 10, 14, value % 10 * 10, 0);
    }

    final void reset() {
        // Allocates new arrays, so any earlier backupStats copy is lost.
        actionRow = new int[6];
        savedActionRow = new int[6];
        this.slot = 0;
        this.count = 0;
        this.frame = 0;
        this.selectedIndex = 0;
        this.mode = 0;
        this.menuType = 0;
        this.category = 0;
    }

    final void backupStats() {
        for (int i = 0; i < 6; i++)
            savedActionRow[i] = actionRow[i];
    }

    final void restoreStats() {
        for (int i = 0; i < 6; i++)
            actionRow[i] = savedActionRow[i];
        // Slot 3 always comes back as -1, the same as in loadActionRow.
        actionRow[3] = -1;
    }

    final void loadResources() {
        // reset must come first. It allocates actionRow and zeroes phase and menuMode, so
        // loadActionRow(0) below writes 0 into actionRow[0]. layout is not created here and must
        // already exist.
        reset();
        frameSet = GameScreen.loadMapData("menupopup");
        DataFileManager.loadResource("menupopup.scd");
        int size = DataFileManager.available();
        byte[] data = new byte[size];
        DataFileManager.readFully(data, size);

        int pos = 0;
        // The header is four bytes: grid rows, grid columns, value count and action count. The
        // grid, the values and three entries per action follow.
        layout.height = DataFileManager.readByteAsShort(data, pos++);
        layout.width = DataFileManager.readByteAsShort(data, pos++);
        layout.offsetX = DataFileManager.readByteAsShort(data, pos++);
        layout.offsetY = DataFileManager.readByteAsShort(data, pos++);

        layout.sId = new int[layout.height][];
        for (int i = 0; i < layout.height; i++) {
            layout.sId[i] = new int[layout.width];
            for (int j1 = 0; j1 < layout.width; j1++)
                layout.sId[i][j1] = DataFileManager.readUnsignedByte(data, pos++);
        }
        layout.offsets = new int[layout.offsetX];
        for (int i = 0; i < layout.offsetX; i++) {
            layout.offsets[i] = DataFileManager.readByteAsShort(data, pos++);
        }
        layout.sId2 = new int[layout.offsetY][];
        for (int i = 0; i < layout.offsetY; i++) {
            layout.sId2[i] = new int[3];
            for (int j1 = 0; j1 < 3; j1++)
                layout.sId2[i][j1] = DataFileManager.readUnsignedByte(data, pos++);
        }

        loadActionRow(0);
        // The face image index is body * 5 + face, so body 1 with face 2 loads ui_face07.bm.
        String s = "ui_face0" + ((GameScreen.configBytes[5] * 5) + GameScreen.configBytes[6]) + ".bm";
        // The old face image is disposed before the new one replaces it.
        if (GameScreen.faceImage != null) {
            GameScreen.faceImage.recycle();
            GameScreen.faceImage = null;
        }
        GameScreen.faceImage = GameScreen.loadBitmap(s, 8);
        DataFileManager.loadResource("head.act");
        int i = DataFileManager.available();
        byte[] b = new byte[i];
        DataFileManager.readFully(b, i);
        // Each frame takes 3 bytes. A 30-byte file gives 10 frames, and any leftover bytes are
        // ignored.
        int frameCount = i / 3;
        GameScreen.headFrames = new int[frameCount];
        GameScreen.decodePalette(GameScreen.headFrames, b, frameCount);
        DataFileManager.releaseStream();
        DataFileManager.loadResource("body.act");
        i = DataFileManager.available();
        b = new byte[i];
        DataFileManager.readFully(b, i);
        frameCount = i / 3;
        GameScreen.bodyFrames = new int[frameCount];
        GameScreen.decodePalette(GameScreen.bodyFrames, b, frameCount);
        DataFileManager.releaseStream();
    }

    public final void loadAppearance() {
        bodyType = GameScreen.configBytes[5];
        faceType = GameScreen.configBytes[6];
        styleIndex = GameScreen.configBytes[7];
        colorIndex = GameScreen.configBytes[8];
    }

    /**
     * Each key pair steps one value and wraps it at both ends: body 0–1, face 0–4, style 0–6,
     * color 0–2.
     */
    final void handleInput() {
        if (GameEngine.isActorReleasing(107)) {
            bodyType--;
            if (bodyType < 0) {
                bodyType = 1;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(111)) {
            bodyType++;
            if (bodyType > 1) {
                bodyType = 0;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(108)) {
            faceType--;
            if (faceType < 0) {
                faceType = 4;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(112)) {
            faceType++;
            if (faceType > 4) {
                faceType = 0;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(109)) {
            styleIndex--;
            if (styleIndex < 0) {
                styleIndex = 6;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(113)) {
            styleIndex++;
            if (styleIndex > 6) {
                styleIndex = 0;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(110)) {
            colorIndex--;
            if (colorIndex < 0) {
                colorIndex = 2;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(114)) {
            colorIndex++;
            if (colorIndex > 2) {
                colorIndex = 0;
            }
            appearanceChanged = true;
        } else if (GameEngine.isActorReleasing(103)) {
            GameScreen.configBytes[5] = (byte) bodyType;
            GameScreen.configBytes[6] = (byte) faceType;
            GameScreen.configBytes[7] = (byte) styleIndex;
            GameScreen.configBytes[8] = (byte) colorIndex;
            GameScreen.sprites[123].updateData();
            GameScreen.baSlots[0] = 0;
            GameScreen.cameraY2 = 0;
            DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
            DataFileManager.saveMainState();
            GameScreen.switchState(9);
        }
        // While the flag is set, the preview and the face image are reloaded. The head index uses
        // the same body * 5 + face rule, giving 0–9.
        if (appearanceChanged) {
            HeroController.loadArmImage(("255_body" + bodyType + ".bm"), 0);
            HeroController.loadArmImage(("255_head" + (bodyType * 5 + faceType) + ".bm"), 0);
            HeroController.applyArmPalette(styleIndex);
            HeroController.applyBodyPalette(colorIndex);
            String s = "ui_face0" + (bodyType * 5 + faceType) + ".bm";
            if (GameScreen.faceImage != null) {
                GameScreen.faceImage.recycle();
                GameScreen.faceImage = null;
            }
            GameScreen.faceImage = GameScreen.loadBitmap(s, 8);
        }
    }

    final void render() {
        GameScreen.sprites[123].draw(GameScreen.graphics, GameScreen.centerX, GameScreen.centerY);
        GameScreen.drawBitmap(GameScreen.faceImage, GameScreen.centerX + 172, GameScreen.centerY - 19, 3);
        GameScreen.sprites[81].draw(GameScreen.graphics, GameScreen.centerX + 242, GameScreen.centerY + 81);
        GameScreen.sprites[81].update();
        // Sprite 125 shows body 0 and sprite 124 shows the other body.
        if (bodyType == 0)
            GameScreen.sprites[125].draw(GameScreen.graphics, GameScreen.centerX - 37, GameScreen.centerY - 105);
        else
            GameScreen.sprites[124].draw(GameScreen.graphics, GameScreen.centerX - 37, GameScreen.centerY - 105);
        // The counters are shown 1-based, so face 2 reads "3/5".
        GameScreen.drawTextBlock((faceType + 1) + "/5", GameScreen.centerX - 26, GameScreen.centerY - 37, ANCHOR_DEFAULT, GameScreen.defaultFont, 0);
        GameScreen.drawTextBlock((styleIndex + 1) + "/7", GameScreen.centerX - 26, GameScreen.centerY + 21, ANCHOR_DEFAULT, GameScreen.defaultFont, 0);
        GameScreen.drawTextBlock((colorIndex + 1) + "/3", GameScreen.centerX - 26, GameScreen.centerY + 82, ANCHOR_DEFAULT, GameScreen.defaultFont, 0);
    }

	String label;
	Texture[] sprites;

	int itemCount;
	int reserved;

	String[] hints;
	private boolean busy2 = false;
	boolean busy3 = false;
	String message = null;
	private boolean tab0Active = true;
	private boolean tab3Active = false;
	int[] panelState;
	int barPage;
	private boolean active2;
	int flag;

	/**
	 * Per-tick input and state handler. frame selects the sub-screen, menuType the menu, and count
	 * and slot hold sub-state. Several paths return early.
	 */
	final void update() {
		// The starting value 5 is what key 25 selects, because that branch assigns nothing. Keep
		// it in step if the key table changes.
		int itemKey = 5;
		// The starting value 1 is what key 64 (menuType 3) and key 51 (menuType 4, category 0)
		// select, because those branches assign nothing.
		int slotKey = 1;
		GridState grid = this.layout;
		SpriteAtlas atlas = this.frameSet;

		if (GameScreen.subState2 == 8) {
			// Touching dismisses the popup only after more than 10 ticks. Otherwise it closes by
			// itself after 50. A qualifying touch skips the increment.
			if (GameEngine.hasReleased() && GameScreen.hitCount > 10
					|| ++GameScreen.hitCount > 50) {
				GameScreen.subState2 = 0;
				GameScreen.currentText = null;
			}
		} else {
			// Frames 211 and up belong to handleCursorInput. This key clears pending input there
			// before it runs.
			if (this.mode >= 211 && GameEngine.isKeyReleased(10)) {
				GameEngine.resetInput();
			}
			// The mask keeps the counter non-negative, so after 0x7fffffff it wraps to 0 instead
			// of going negative.
			GameScreen.tickCount = GameScreen.tickCount + 1 & 0x7fffffff;
			if (this.menuType != 2 && this.menuType != 4 || this.mode != 4) {
				if (this.menuType == 12
						|| (this.menuType == 3 && this.frame == 13)) {
					GameScreen.handleInput();
					SoundManager2.update();
					return;
				}
				if (this.menuType >= 2 && this.menuType <= 5 && this.mode != 5
						&& this.frame == 0) {
					int currentSlot = this.slot;
				}
			}
			if (this.mode == 0) {
				if (GameEngine.isActorReleasing(7)) {
					GameScreen.paused = false;
					if (this.menuType == 2 && this.frame > 0) {
						this.mode = 2;
						this.count = 0;
						this.slot = 0;
						GameEngine.switchScreen(47);
						return;
					}
					if (GameScreen.mapData == null) {
						this.frame = 0;
						this.slot = 0;
						GameScreen.switchState(6);
					}
					if (GameScreen.player.zone > 0) {
						if (GameScreen.music != null) {
							GameScreen.music.release();
							GameScreen.music = null;
						}
						GameScreen.music = GameScreen.loadMapData(
								"skill_name"
										+ (GameScreen.player.zone - 1));
					}
				} else if (handleMenuKeys()) {
					loadActionRow(0);
					this.category = 0;
					this.selectedIndex = 0;
					this.dirty = true;
					if (this.menuType >= 0 && this.menuType <= 6) {
						this.tabFlashActive = true;
						GameScreen.sprites[176].resetFrame();
					}
					if (this.menuType == 3) {
						int row;
						// Rows are scanned from 3 down to 0, so the highest row whose first cell
						// is kind 11 wins. If none matches, row ends at -1 and saveData[27] picks
						// the category instead.
						for (row = 3; row >= 0; row--) {
							if (GameScreen.itemDefs[CharacterStats.cells[row][0].count].kindFlag == 11) {
								this.category = row;
								break;
							}
						}
						if (row < 0) {
							if (GameScreen.configBytes[27] == 2) {
								this.category = 0;
							} else if (GameScreen.configBytes[27] == 23) {
								this.category = 1;
							} else if (GameScreen.configBytes[27] == 61) {
								this.category = 2;
							} else if (GameScreen.configBytes[27] == 68) {
								this.category = 3;
							} else {
								this.category = 0;
							}
						}
					} else if (this.menuType == 4) {
						this.category = GameScreen.player.zone;
					}
					updateIcons(this.category, this.selectedIndex);
				} else {
					switch (this.menuType) {
					case 1:
						if (!handleMenuKeys()) {
							boolean picked;
							if (GameEngine.isActorReleasing(8)) {
								this.selectedIndex = 0;
								picked = true;
							} else if (GameEngine.isActorReleasing(9)) {
								this.selectedIndex = 2;
								picked = true;
							} else if (GameEngine.isActorReleasing(10)) {
								this.selectedIndex = 5;
								picked = true;
							} else if (GameEngine.isActorReleasing(11)) {
								this.selectedIndex = 7;
								picked = true;
							} else if (GameEngine.isActorReleasing(12)) {
								this.selectedIndex = 1;
								picked = true;
							} else if (GameEngine.isActorReleasing(13)) {
								this.selectedIndex = 3;
								picked = true;
							} else if (GameEngine.isActorReleasing(14)) {
								this.selectedIndex = 6;
								picked = true;
							} else {
								picked = false;
							}

							if (picked) {
								this.menuType = 14;
								this.fill = this.selectedIndex;
								this.selectedIndex = 0;
								this.loadActionRow(this.layout.sId[7][6]);
								this.dirty = true;
								updateIcons(this.category, this.fill);
								dialogId = 0;
								this.mode = 1;
								this.slot = 0;
								this.resetSelection();
								GameEngine.switchScreen(17);
							}
						}
						break;
					case 2: {
						if (this.mode != 5 && this.frame == 0
								&& this.slot == 0) {
							if (GameEngine.isActorReleasing(17)) {
								this.selectedIndex = 0;
								this.category = 0;
								updateIcons(this.category, this.selectedIndex);
								this.resetSelection();
							} else if (GameEngine.isActorReleasing(18)) {
								this.selectedIndex = 0;
								this.category = 1;
								updateIcons(this.category, this.selectedIndex);
								this.resetSelection();
							} else if (GameEngine.isActorReleasing(19)) {
								this.selectedIndex = 0;
								this.category = 2;
								updateIcons(this.category, this.selectedIndex);
								this.resetSelection();
							}
						}
						boolean picked;
						if (GameEngine.isActorReleasing(20)) {
							itemKey = 0;
							picked = true;
						} else if (GameEngine.isActorReleasing(21)) {
							itemKey = 1;
							picked = true;
						} else if (GameEngine.isActorReleasing(22)) {
							itemKey = 2;
							picked = true;
						} else if (GameEngine.isActorReleasing(23)) {
							itemKey = 3;
							picked = true;
						} else if (GameEngine.isActorReleasing(24)) {
							itemKey = 4;
							picked = true;
						} else if (GameEngine.isActorReleasing(25)) {
							picked = true;
						} else if (GameEngine.isActorReleasing(26)) {
							itemKey = 6;
							picked = true;
						} else if (GameEngine.isActorReleasing(27)) {
							itemKey = 7;
							picked = true;
						} else if (GameEngine.isActorReleasing(28)) {
							itemKey = 8;
							picked = true;
						} else if (GameEngine.isActorReleasing(29)) {
							itemKey = 9;
							picked = true;
						} else if (GameEngine.isActorReleasing(30)) {
							itemKey = 10;
							picked = true;
						} else if (GameEngine.isActorReleasing(31)) {
							itemKey = 11;
							picked = true;
						} else if (GameEngine.isActorReleasing(32)) {
							itemKey = 12;
							picked = true;
						} else if (GameEngine.isActorReleasing(33)) {
							itemKey = 13;
							picked = true;
						} else if (GameEngine.isActorReleasing(34)) {
							itemKey = 14;
							picked = true;
						} else if (GameEngine.isActorReleasing(35)) {
							itemKey = 15;
							picked = true;
						} else if (GameEngine.isActorReleasing(36)) {
							itemKey = 16;
							picked = true;
						} else if (GameEngine.isActorReleasing(37)) {
							itemKey = 17;
							picked = true;
						} else if (GameEngine.isActorReleasing(38)) {
							itemKey = 18;
							picked = true;
						} else if (GameEngine.isActorReleasing(39)) {
							itemKey = 19;
							picked = true;
						} else if (GameEngine.isActorReleasing(40)) {
							itemKey = 20;
							picked = true;
						} else if (GameEngine.isActorReleasing(41)) {
							itemKey = 21;
							picked = true;
						} else if (GameEngine.isActorReleasing(42)) {
							itemKey = 22;
							picked = true;
						} else if (GameEngine.isActorReleasing(43)) {
							itemKey = 23;
							picked = true;
						} else {
							itemKey = 0;
							picked = false;
						}
						// -------------页切换---------------
						if (GameEngine.isActorReleasing(141)) {
							cursor++;
							// The page cursor is held to 0..1, matching two 24-item pages.
							if (cursor > 1) {
								cursor = 1;
							}
							updateIcons(this.category, cursor * 24);
						} else if (GameEngine.isActorReleasing(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
							updateIcons(this.category, cursor * 24);
						}
						if (picked) {
							this.fill = cursor;
							// Two pages of 24 items: key 5 on page 1 gives index 5 + 24 = 29. The
							// index stays within 0..47 only while cursor is clamped to 0..1.
							this.selectedIndex = itemKey + cursor * 24;
							int kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
							int amount = CharacterStats.ownedSkills[this.category][this.selectedIndex].count;
							if (handleCommand(
									kind,
									CharacterStats.ownedSkills[this.category][this.selectedIndex].index,
									amount)) {
								return;
							}
						}
						break;
					}
					case 3: {
						if (GameEngine.isActorReleasing(59)) {
							this.selectedIndex = 0;
							this.category = 0;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isActorReleasing(60)) {
							this.selectedIndex = 0;
							this.category = 1;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isActorReleasing(61)) {
							this.selectedIndex = 0;
							this.category = 2;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isActorReleasing(62)) {
							this.selectedIndex = 0;
							this.category = 3;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						}
						// ------页切换------
						if (GameEngine.isActorReleasing(141)) {
							cursor++;
							if (cursor > 1) {
								cursor = 1;
							}
						} else if (GameEngine.isActorReleasing(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						boolean picked;
						if (GameEngine.isActorReleasing(63)) {
							picked = true;
							slotKey = 0;
						} else if (GameEngine.isActorReleasing(64)) {
							picked = true;
						} else if (GameEngine.isActorReleasing(65)) {
							picked = true;
							slotKey = 2;
						} else if (GameEngine.isActorReleasing(66)) {
							picked = true;
							slotKey = 3;
						} else if (GameEngine.isActorReleasing(67)) {
							picked = true;
							slotKey = 4;
						} else {
							slotKey = 0;
							picked = false;
						}
						// Five cells per page: key 2 on page 1 gives 2 + 5 = 7. This is computed
						// even when nothing was picked.
						this.selectedIndex = slotKey + this.cursor * 5;
						if (picked && CharacterStats.cells[this.category][this.selectedIndex].enabled) {
							this.mode = 5;
							this.fill = 0;
							backupStats();
							this.resetSelection();
							GameEngine.switchScreen(14);
						}
						break;
					}
					case 4: {
						if (GameEngine.isActorReleasing(85)) {
							this.selectedIndex = 0;
							this.category = 0;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isActorReleasing(86)) {
							this.selectedIndex = 0;
							this.category = 1;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isActorReleasing(87)) {
							this.selectedIndex = 0;
							this.category = 2;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isActorReleasing(88)) {
							this.selectedIndex = 0;
							this.category = 3;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						}

						if (this.category == 0) {
							boolean picked;
							if (GameEngine.isActorReleasing(47)) {
								picked = true;
								slotKey = 0;
							} else if (GameEngine.isActorReleasing(48)) {
								picked = true;
								slotKey = 3;
							} else if (GameEngine.isActorReleasing(49)) {
								picked = true;
								slotKey = 4;
							} else if (GameEngine.isActorReleasing(50)) {
								picked = true;
								slotKey = 5;
							} else if (GameEngine.isActorReleasing(51)) {
								picked = true;
							} else if (GameEngine.isActorReleasing(52)) {
								picked = true;
								slotKey = 6;
							} else if (GameEngine.isActorReleasing(53)) {
								picked = true;
								slotKey = 7;
							} else if (GameEngine.isActorReleasing(54)) {
								picked = true;
								slotKey = 8;
							} else if (GameEngine.isActorReleasing(55)) {
								picked = true;
								slotKey = 2;
							} else {
								if (!GameEngine.isActorReleasing(56) && !GameEngine.isActorReleasing(57)) {
									GameEngine.isActorReleasing(58);
								}
								slotKey = 0;
								picked = false;
							}
							if (picked) {
								this.selectedIndex = slotKey;
								if (CharacterStats.slotGrid[this.category][this.selectedIndex].count > 0) {
									this.mode = 5;
									this.fill = 0;
									backupStats();
								}
								GameEngine.switchScreen(12);
							}
							break;
						}
						if (this.category == 1) {
							int key;
							boolean picked;
							if (GameEngine.isActorReleasing(47)) {
								key = 0;
								picked = true;
							} else if (GameEngine.isActorReleasing(48)) {
								key = 1;
								picked = true;
							} else if (GameEngine.isActorReleasing(49)) {
								key = 2;
								picked = true;
							} else if (GameEngine.isActorReleasing(50)) {
								key = 3;
								picked = true;
							} else if (GameEngine.isActorReleasing(51)) {
								key = 4;
								picked = true;
							} else if (GameEngine.isActorReleasing(52)) {
								key = 5;
								picked = true;
							} else if (GameEngine.isActorReleasing(53)) {
								key = 6;
								picked = true;
							} else if (GameEngine.isActorReleasing(54)) {
								key = 7;
								picked = true;
							} else if (GameEngine.isActorReleasing(55)) {
								key = 8;
								picked = true;
							} else if (GameEngine.isActorReleasing(56)) {
								key = 9;
								picked = true;
							} else if (GameEngine.isActorReleasing(57)) {
								key = 10;
								picked = true;
							} else if (GameEngine.isActorReleasing(58)) {
								key = 11;
								picked = true;
							} else {
								key = 0;
								picked = false;
							}
							if (picked) {
								this.selectedIndex = key;
								if (CharacterStats.slotGrid[this.category][this.selectedIndex].count > 0) {
									this.mode = 5;
									this.fill = 0;
									backupStats();
									GameEngine.switchScreen(12);
								}
								if (this.category != 0
										&& Item2.counts[this.selectedIndex] > 1) {
									this.frame = 0;
									this.count = this.category == 0 ? 0
											: this.category - 1;
									this.slot = 0;
									backupStats();
									loadActionRow(this.count + 59);
									// Shortcut 15 is staged as kind 6, with the skill category as
									// id and the skill index as count. icons[40] mirrors it for
									// the bar-move code in frame 5.
									CharacterStats.passiveSkills[15].kind = 6;
									CharacterStats.passiveSkills[15].index = this.category;
									CharacterStats.passiveSkills[15].count = this.selectedIndex;
									Item2.icons[40] = Item2.icons[this.selectedIndex];
									this.busy = true;
									GameEngine.switchScreen(55);
								}
							}
							break;
						}
						int key;
						boolean picked;
						if (GameEngine.isActorReleasing(47)) {
							key = 0;
							picked = true;
						} else if (GameEngine.isActorReleasing(48)) {
							key = 1;
							picked = true;
						} else if (GameEngine.isActorReleasing(49)) {
							key = 2;
							picked = true;
						} else if (GameEngine.isActorReleasing(50)) {
							key = 3;
							picked = true;
						} else if (GameEngine.isActorReleasing(51)) {
							key = 4;
							picked = true;
						} else if (GameEngine.isActorReleasing(52)) {
							key = 5;
							picked = true;
						} else if (GameEngine.isActorReleasing(53)) {
							key = 6;
							picked = true;
						} else if (GameEngine.isActorReleasing(54)) {
							key = 7;
							picked = true;
						} else if (GameEngine.isActorReleasing(55)) {
							key = 8;
							picked = true;
						} else if (GameEngine.isActorReleasing(56)) {
							key = 9;
							picked = true;
						} else if (GameEngine.isActorReleasing(57)) {
							key = 10;
							picked = true;
						} else if (GameEngine.isActorReleasing(58)) {
							key = 11;
							picked = true;
						} else {
							key = 0;
							picked = false;
						}
						// Categories 2 and 3 accept only keys 0..7. Higher keys are treated as no
						// pick.
						if ((this.category == 2 || this.category == 3) && key >= 8) {
							key = 0;
							picked = false;
						}
						if (picked) {
							this.selectedIndex = key;
							// An index past this category's skill row ends the whole update early,
							// skipping the animation step and the sound flush below.
							if (this.selectedIndex < CharacterStats.slotGrid[this.category].length) {
								if (CharacterStats.slotGrid[this.category][this.selectedIndex].count > 0) {
									this.mode = 5;
									this.fill = 0;
									backupStats();
									GameEngine.switchScreen(12);
								}
								if (this.category != 0 && Item2.counts[this.selectedIndex] > 1) {
									this.frame = 0;
									this.count = this.category == 0 ? 0
											: this.category - 1;
									this.slot = 0;
									backupStats();
									loadActionRow(this.count + 59);
									CharacterStats.passiveSkills[15].kind = 6;
									CharacterStats.passiveSkills[15].index = this.category;
									CharacterStats.passiveSkills[15].count = this.selectedIndex;
									Item2.icons[40] = Item2.icons[this.selectedIndex];
									this.busy = true;
									GameEngine.switchScreen(55);
								}
								break;
							}
							return;
						}
						break;
					}
					case 5:
						if (GameEngine.isActorReleasing(69)) {
							this.selectedIndex = 0;
							this.category = 0;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = true;
							this.tab1Active = false;
							this.tab2Active = false;
							this.tab3Active = false;
						} else if (GameEngine.isActorReleasing(70)) {
							this.selectedIndex = 0;
							this.category = 1;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = false;
							this.tab1Active = true;
							this.tab2Active = false;
							this.tab3Active = false;
						} else if (GameEngine.isActorReleasing(71)) {
							this.selectedIndex = 0;
							this.category = 2;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = false;
							this.tab1Active = false;
							this.tab2Active = true;
							this.tab3Active = false;
						} else if (GameEngine.isActorReleasing(72)) {
							this.selectedIndex = 0;
							this.category = 3;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = false;
							this.tab1Active = false;
							this.tab2Active = false;
							this.tab3Active = true;
						} else if (GameEngine.isActorReleasing(147)
								&& (this.tab0Active
										|| this.tab1Active
										|| this.tab2Active || this.tab3Active)) {
							if (this.menuType == 5
									&& GameScreen.playerState.phase > 0) {
								// Each point spent from phase raises the chosen stat by one, up to
								// 99. With no points left, nothing changes.
								if (GameScreen.playerState.rates[this.category] < 99) {
									GameScreen.playerState.phase--;
									GameScreen.playerState.rates[this.category]++;
								}
							}
						}
						break;
					case 6: {
						boolean picked;
						if (GameEngine.isActorReleasing(73)) {
							Intent intent = new Intent(MainActivity.instance,
									PublicSoftWareListActivity.class);
							intent.addFlags(800000256);
							MainActivity.instance.startActivity(intent);
							picked = false;
						} else if (GameEngine.isActorReleasing(74)) {
							this.selectedIndex = 1;
							GameEngine.switchScreen(21);
							picked = true;
						} else if (GameEngine.isActorReleasing(75)) {
							this.selectedIndex = 2;
							GameEngine.switchScreen(22);
							picked = true;
						} else if (GameEngine.isActorReleasing(76)) {
							this.selectedIndex = 3;
							GameEngine.switchScreen(23);
							picked = true;
						} else if (GameEngine.isActorReleasing(77)) {
							this.selectedIndex = 4;
							picked = true;
						} else if (GameEngine.isActorReleasing(78)) {
							this.selectedIndex = 5;
							GameEngine.switchScreen(24);
							picked = true;
						} else {
							picked = false;
						}
						if (picked) {
							if (this.selectedIndex == 0) {
								GameScreen.paused = false;
								GameScreen.switchState(6);
								if (GameScreen.configBytes[0] == 0) {
									SoundManager2.playSound(26);
								}
								break;
							}
							if (this.selectedIndex > 0) {
								// selectedIndex 1..5 maps to these count values. The value 6 is
								// refused on stage 1 and stages 102..111 with a message, and the
								// update stops there.
								int[] targets = { 2, 3, 5, 6, 4 };
								if (GameScreen.currentStage != 1
										&& (GameScreen.currentStage < 102 || GameScreen.currentStage > 111)) {
									if (targets[this.selectedIndex - 1] == 6) {
										GameEngine.switchScreen(26);
									}
								} else if (targets[this.selectedIndex - 1] == 6) {
									GameScreen.showMessage(
											GameScreen.currentStage == 1 ? 187 : 230, false);
									return;
								}
								this.mode = 6;
								this.frame = targets[this.selectedIndex - 1];
								backupStats();
								this.savedActionRow[2] = 2;
								if (this.frame == 2) {
									loadActionRow(49);
									this.slot = 0;
								} else if (this.frame == 3) {
									loadActionRow(50);
								} else {
									loadActionRow(51);
								}
								if (this.frame == 4) {
									this.count = 1;
								}
								if (GameScreen.configBytes[0] == 0) {
									SoundManager2.playSound(26);
								}
							}
						}
						break;
					}
					case 15:
						ItemShop.handleInput();
						break;
					case 16:
						if (GameEngine.isActorReleasing(103)) {
							if (GameScreen.canEnterSubMap) {
								int result = GameStatistics.spendBalance(4, 1);
								if (result == 0) {
									ItemShop.useItem();
									// Result 0 is success. The three listed negative codes share
									// message 25, 100 and -1 have their own messages, and anything
									// else shows message 26.
									GameScreen.textTable.message = MainActivity.s_Resources
											.getString(com.belromex.game.latale.R.string.QQ_SMS_SUCCESS_MSG);
								} else if (result != -106112 && result != -106113
										&& result != -106114) {
									if (result == 100) {
										GameScreen.textTable.message = GameScreen.dialogTexts[27];
									} else if (result == -1) {
										GameScreen.textTable.message = GameScreen.dialogTexts[21];
									} else {
										GameScreen.textTable.message = GameScreen.dialogTexts[26];
									}
								} else {
									GameScreen.textTable.message = GameScreen.dialogTexts[25];
								}
								GameScreen.textTable.menuType = 19;
								GameEngine.switchScreen(66);
								break;
							}
							// With billing disabled, the billing menu is opened directly instead
							// of calling PaymentService.
							GameScreen.paused = true;
							GameScreen.textTable.dirty = true;
							GameScreen.textTable.reset();
							GameScreen.textTable.loadActionRow(0);
							GameEngine.resetInput();
							if (GameScreen.mapData == null) {
								GameScreen.switchState(8);
								GameScreen.textTable.menuType = 15;
								GameScreen.textTable.busy3 = true;
								ItemShop.loadItems();
								ItemShop.selectTab(4);
								if (ItemShop.pageIndex[4] == 0) {
									ItemShop.nextPage();
								}
								ItemShop.selectItem(4, 1, 1);
							}
							GameScreen.tickCount = 0;
							ItemShop.checkNetwork();
							break;
						}
						if (GameEngine.isActorReleasing(104)) {
							GameScreen.paused = false;
							this.frame = 0;
							this.slot = 0;
							GameScreen.switchState(9);
							GameScreen.canEnterSubMapGroup = false;
						}
						break;
					case 17:
						if (GameEngine.isActorReleasing(103)) {
							MainActivity.requestPurchase();
							GameScreen.textTable.menuType = 18;
							BattleMenu menu = GameScreen.textTable;
							menu.message = MainActivity.s_Resources
									.getString(com.belromex.game.latale.R.string.QQ_SMS_SEND_MSG);
							break;
						}
						if (GameEngine.isActorReleasing(104)) {
							GameScreen.paused = false;
							this.frame = 0;
							this.slot = 0;
							GameScreen.switchState(9);
							GameScreen.canEnterSubMapGroup = false;
						}
						break;
					case 19:
						if (GameEngine.isActorReleasing(104)) {
							GameScreen.paused = false;
							this.frame = 0;
							this.slot = 0;
							GameScreen.switchState(9);
							GameScreen.canEnterSubMapGroup = false;
						}
						break;
					default:
						break;
					}
				}
			} else if (this.mode == 1) {
				if (this.menuType != 14 && GameEngine.isActorReleasing(7)) {
					if (this.menuType != 14) {
						// While comboCount differs from sessionScore, backing out of menuType 4
						// runs script 209 instead of returning to frame 0.
						if (this.menuType == 4
								&& CharacterStats.comboCount != CharacterStats.sessionScore) {
							GameScreen.enterState(209, 0);
							GameScreen.switchState(9);
						} else {
							this.mode--;
							this.selectedIndex = 0;
							this.loadActionRow(0);
							updateIcons(this.category, this.selectedIndex);
							if (this.menuType == 2) {
								if (this.frame != 0 || this.slot != 0) {
									this.slot = 0;
									this.frame = 0;
								}
							} else if (this.menuType == 6) {
								this.slot = 0;
								this.frame = 0;
							}
						}
					}
				} else {
					switch (this.menuType) {
					case 14: {
						int key;
						boolean picked;
						if (GameEngine.isActorReleasing(20)) {
							key = 0;
							picked = true;
						} else if (GameEngine.isActorReleasing(21)) {
							key = 1;
							picked = true;
						} else if (GameEngine.isActorReleasing(22)) {
							key = 2;
							picked = true;
						} else if (GameEngine.isActorReleasing(23)) {
							key = 3;
							picked = true;
						} else if (GameEngine.isActorReleasing(24)) {
							key = 4;
							picked = true;
						} else if (GameEngine.isActorReleasing(25)) {
							key = 5;
							picked = true;
						} else if (GameEngine.isActorReleasing(26)) {
							key = 6;
							picked = true;
						} else if (GameEngine.isActorReleasing(27)) {
							key = 7;
							picked = true;
						} else if (GameEngine.isActorReleasing(28)) {
							key = 8;
							picked = true;
						} else if (GameEngine.isActorReleasing(29)) {
							key = 9;
							picked = true;
						} else if (GameEngine.isActorReleasing(30)) {
							key = 10;
							picked = true;
						} else if (GameEngine.isActorReleasing(31)) {
							key = 11;
							picked = true;
						} else if (GameEngine.isActorReleasing(32)) {
							key = 12;
							picked = true;
						} else if (GameEngine.isActorReleasing(33)) {
							key = 13;
							picked = true;
						} else if (GameEngine.isActorReleasing(34)) {
							key = 14;
							picked = true;
						} else if (GameEngine.isActorReleasing(35)) {
							key = 15;
							picked = true;
						} else if (GameEngine.isActorReleasing(36)) {
							key = 16;
							picked = true;
						} else if (GameEngine.isActorReleasing(37)) {
							key = 17;
							picked = true;
						} else if (GameEngine.isActorReleasing(38)) {
							key = 18;
							picked = true;
						} else if (GameEngine.isActorReleasing(39)) {
							key = 19;
							picked = true;
						} else if (GameEngine.isActorReleasing(40)) {
							key = 20;
							picked = true;
						} else if (GameEngine.isActorReleasing(41)) {
							key = 21;
							picked = true;
						} else if (GameEngine.isActorReleasing(42)) {
							key = 22;
							picked = true;
						} else if (GameEngine.isActorReleasing(43)) {
							key = 23;
							picked = true;
						} else {
							key = 0;
							picked = false;
						}

						// ------------页切换----
						if (GameEngine.isActorReleasing(141)) {
							cursor++;
							if (cursor > 1) {
								cursor = 1;
							}
						} else if (GameEngine.isActorReleasing(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.selectedIndex = key + cursor * 24;
						updateIcons(this.category, this.fill);
						int kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
						int amount = CharacterStats.ownedSkills[this.category][this.selectedIndex].count;
						int itemId = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
						// Only the first unlockedCount items of each 24-item page can be chosen.
						// With unlockedCount 3, index 26 (26 % 24 = 2) is accepted and 27 is not.
						if (picked && this.selectedIndex % 24 < Item2.listCount) {
							this.mode = 5;
							this.slot = this.fill;
							backupStats();
							this.resetSelection();
							GameEngine.switchScreen(18);
						}
						// This key in menuType 14 goes back to menuType 1, with the saved fill
						// reselected.
						if (GameEngine.isActorReleasing(7)) {
							this.mode = 0;
							this.menuType = 1;
							this.selectedIndex = this.fill;
							this.fill = 0;
							this.loadActionRow(grid.sId[this.menuType][6]);
							this.dirty = true;
							updateIcons(this.category, this.selectedIndex);
							GameEngine.switchScreen(7);
						}
						break;
					}
					default:
						break;
					}
				}
			} else if (GameEngine.isActorReleasing(7) && this.mode < 211) {
				this.busy = true;
				if (this.menuType == 14) {
					// menuType 14 backs out to frame 1, restoring the page held in slot.
					this.mode = 1;
					this.fill = this.slot;
					this.slot = 0;
					cursor = getSavedCursor();
					updateIcons(this.category, this.fill);
					GameEngine.switchScreen(17);
					return;
				}
				if (this.mode == 6) {
					// Counts 11..22 take their slot back from fill. Count 3 is cleared and
					// saveData is written before the shared exit below.
					if (this.frame >= 11 && this.frame <= 22) {
						this.slot = this.fill;
					} else if (this.frame == 3) {
						this.frame = 0;
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
					}
				}
				if (this.mode == 5) {
					this.mode = 0;
					this.fill = 0;
					this.count = 0;
					switch (this.menuType) {
					case 1:
						GameEngine.switchScreen(7);
						cursor = getSavedCursor();
						updateIcons(this.category, this.fill);
						break;
					case 2:
						if (this.frame <= 0 && this.slot <= 1) {
							GameEngine.switchScreen(9);
							cursor = getSavedCursor();
							updateIcons(this.category, cursor * 24);
							break;
						}
						GameEngine.switchScreen(53);
						cursor = getSavedCursor();
						updateIcons(this.category, cursor * 24);
						break;
					case 3:
						GameEngine.switchScreen(13);
						cursor = getSavedCursor();
						break;
					case 4:
						GameEngine.switchScreen(11);
						this.resetSelection();
						break;
					default:
						break;
					}
				} else if (this.frame >= 11 && this.frame != 26) {
					// Counts 23 and 29 return to count 2 with slot 1. The other counts of 11 and
					// up, except 26, return with slot 0.
					if (this.frame == 23 || this.frame == 29) {
						this.slot = 1;
					}
					this.frame = 2;
					dialogId = 0;
					loadActionRow(49);
					GameEngine.switchScreen(21);
				} else {
					// Leaving with a pending selection also empties all four fusion slots, so none
					// of them survive into the next visit.
					if (this.mode != 5 && this.mode != 6 && (this.slot > 0 || this.frame > 0)) {
						this.slot = 0;
						this.frame = 0;
						this.selectedIndex = 0;
						for (int k = 0; k < 4; k++) {
							CharacterStats.statPanels[k].reset();
						}
						updateIcons(this.category, this.selectedIndex);
					}
					this.mode = 0;
					this.slot = 0;
					this.count = 0;
					this.frame = 0;
					// Pairs with backupStats, which runs whenever a sub-screen is entered.
					restoreStats();
					GameEngine.switchScreen(16);
				}
			} else if (this.mode == 2) {
				if (this.frame == 4) {
					// The outcome is resolved only after more than 50 updates of waiting.
					// animState[5] is reset to 0 when the attempt starts.
					if (++this.actionRow[5] > 50) {
						int roll = DataFileManager.randomInt(100);
						this.actionRow[2] = 0;
						this.actionRow[3] = -1;

						// Success chance in percent: 20 while intimacy is below 400, else
						// intimacy*100/2000. For example 400 gives 20, 1000 gives 50 and 2000
						// gives 100. Stage 1 never takes the failure branch.
						int chance = CharacterStats.archive[this.selectedIndex].points < 400 ? 20
								: CharacterStats.archive[this.selectedIndex].points * 100 / 2000;

						// With both low bits of frameTicks set, the draw is 0..49 instead of
						// 0..99, so the same chance succeeds more often. A chance of 30 fails 70%
						// of the time normally, but only 40% with the bonus.
						if (((GameScreen.frameTicks & 0x3) == 3 ? DataFileManager
								.randomInt(50) : DataFileManager.randomInt(100)) >= chance
								&& GameScreen.currentStage != 1) {
							this.frame = 6;
							// roll is a separate draw from the chance test. On failure, values
							// 31..99 also clear the category-0 target entry, which is 69 of 100
							// outcomes. The same threshold later picks message 126 over 125.
							if (roll > 30) {
								Item2.removeItem(0, CharacterStats.statPanels[1].slot);
							}
						} else if (Item2.canSwapSlots(CharacterStats.statPanels[0],
								CharacterStats.statPanels[1])) {
							this.frame = 5;
							int resultId = CharacterStats.ownedSkills[0][CharacterStats.statPanels[1].slot].index;
							// Kind-0 results with id 60 or above fold down: id 85 becomes
							// 85-60=25, then 25/10+60=62.
							if (CharacterStats.statPanels[1].kind == 0 && resultId >= 60) {
								resultId -= 60;
								resultId = resultId / 10 + 60;
							}
							Item2.icons[43] = Item2.loadIcon(
									CharacterStats.statPanels[1].kind, resultId);
							Item2.icons[CharacterStats.statPanels[0].slot % 24] = Item2.icons[43];
						} else {
							this.frame = 6;
						}
						// Each attempt costs 10% of intimacy, rounded down in integer math. 1000
						// drops to 900, but anything below 10 loses nothing, since 9*10/100 is 0.
						CharacterStats.archive[this.selectedIndex].points -= CharacterStats.archive[this.selectedIndex].points * 10 / 100;
						if (CharacterStats.archive[this.selectedIndex].points < 0) {
							CharacterStats.archive[this.selectedIndex].points = 0;
						}

						this.selectedIndex = CharacterStats.statPanels[0].slot;
						if (CharacterStats.ownedSkills[2][this.selectedIndex].count == 1) {
							// When the consumed entry sits before the one fusionSlots[2] points
							// at, that index is stepped back by one, keeping it on the same item
							// after clearSlot.
							if (this.selectedIndex < CharacterStats.statPanels[2].slot) {
								CharacterStats.statPanels[2].slot--;
							}
							Item2.removeItem(2, this.selectedIndex);
						} else {
							CharacterStats.ownedSkills[2][this.selectedIndex].count--;
						}

						CharacterStats.statPanels[0].reset();
						this.selectedIndex = CharacterStats.statPanels[2].slot;
						// The whole stack is cleared when the required amount equals what is held;
						// otherwise only that amount is subtracted.
						if (CharacterStats.ownedSkills[2][this.selectedIndex].count == CharacterStats.statPanels[2].count) {
							Item2.removeItem(2, this.selectedIndex);
						} else {
							CharacterStats.ownedSkills[2][this.selectedIndex].count -= CharacterStats.statPanels[2].count;
						}
						CharacterStats.statPanels[2].reset();

						// Staging icons 40..42 are dropped after each attempt. Icon 43 survives
						// only on success.
						if (Item2.icons[40] != null) {
							Item2.icons[40] = null;
						}
						if (Item2.icons[41] != null) {
							Item2.icons[41] = null;
						}
						if (Item2.icons[42] != null) {
							Item2.icons[42] = null;
						}
						if (this.frame != 5) {
							if (roll > 30) {
								if (Item2.icons[43] != null) {
									Item2.icons[43] = null;
								}
								GameScreen.showMessage(126, false);
							} else {
								GameScreen.showMessage(125, false);
							}
						}
						// Outcomes on stage 1 are not saved.
						if (GameScreen.currentStage != 1) {
							DataFileManager.saveMainState();
						}
					}
				} else if (this.frame != 4) {
					if (GameEngine.isActorReleasing(145)) {
						// Key 145 starts the attempt only from count 3 and moves to count 4. Input
						// is reset so the same press is not read again.
						if (this.frame == 3) {
							this.frame = 4;
							this.actionRow[2] = 41;
							this.actionRow[3] = -1;
							this.actionRow[5] = 0;
							if (GameScreen.configBytes[1] != 0) {
								SoundManager2.playSound(24);
								SoundManager2.markDirty();
							}
							GameEngine.resetInput();
							GameEngine.switchScreen(48);
						}
					} else if (GameEngine.isActorReleasing(144)) {
						this.category = 0;
						this.mode = 0;
						this.slot = this.selectedIndex;
						this.count = 0;
						this.selectedIndex = 0;
						restoreStats();
						updateIcons(this.category, this.selectedIndex);

						// count 5 (success) and 6 (failure) mean a result is shown. Leaving from
						// there also drops the result and staging icons.
						if (this.frame >= 5) {
							this.slot = 0;
							this.frame = 0;
							if (Item2.icons[41] != null) {
								Item2.icons[41] = null;
							}
							if (Item2.icons[43] != null) {
								Item2.icons[43] = null;
							}
						}
						GameEngine.switchScreen(53);
					} else if (GameEngine.isActorReleasing(146)) {
						this.mode = 0;
						this.frame = 0;
						this.count = 0;
						this.slot = 0;
						this.selectedIndex = 0;
						restoreStats();
						GameEngine.switchScreen(9);
						cursor = getSavedCursor();
						updateIcons(this.category, cursor * 24);
					}
				}
			} else if (this.mode == 3) {
				if (this.slot == 3) {
					if (++this.actionRow[5] > 50) {
						int roll = DataFileManager.randomInt(100);
						this.actionRow[2] = 0;
						this.actionRow[3] = -1;
						int chance = CharacterStats.archive[this.selectedIndex].points < 400 ? 20
								: CharacterStats.archive[this.selectedIndex].points * 100 / 2000;
						if (((GameScreen.frameTicks & 0x3) == 3 ? DataFileManager
								.randomInt(50) : DataFileManager.randomInt(100)) >= chance
								&& GameScreen.currentStage != 1) {
							this.slot = 5;
							if (roll > 30) {
								Item2.removeItem(0, CharacterStats.statPanels[1].slot);
							}
						} else {
							this.slot = 4;
							Item2.swapSlots(CharacterStats.statPanels[0],
									CharacterStats.statPanels[1]);
						}
						CharacterStats.archive[this.selectedIndex].points -= CharacterStats.archive[this.selectedIndex].points * 10 / 100;
						if (CharacterStats.archive[this.selectedIndex].points < 0) {
							CharacterStats.archive[this.selectedIndex].points = 0;
						}
						this.selectedIndex = CharacterStats.statPanels[0].slot;
						if (CharacterStats.ownedSkills[2][this.selectedIndex].count == 1) {
							Item2.removeItem(2, this.selectedIndex);
						} else {
							CharacterStats.ownedSkills[2][this.selectedIndex].count--;
						}
						if (Item2.icons[40] != null) {
							Item2.icons[40] = null;
						}
						if (Item2.icons[41] != null) {
							Item2.icons[41] = null;
						}
						// slot 4 is success. On failure, roll above 30 also drops icon 42 and
						// picks message 124 over 123.
						if (this.slot != 4) {
							if (roll > 30) {
								if (Item2.icons[42] != null) {
									Item2.icons[42] = null;
								}
								GameScreen.showMessage(124, false);
							} else {
								GameScreen.showMessage(123, false);
							}
						}
						if (GameScreen.currentStage != 1) {
							DataFileManager.saveMainState();
						}
					}
				} else if (this.slot != 3) {
					if (GameEngine.isActorReleasing(142)) {
						if (this.slot == 2) {
							// Key 142 starts the attempt only from slot 2 and moves to slot 3,
							// which the wait-and-resolve branch above handles.
							this.slot = 3;
							this.actionRow[2] = 41;
							this.actionRow[3] = -1;
							this.actionRow[5] = 0;
							if (GameScreen.configBytes[1] != 0) {
								SoundManager2.playSound(24);
								SoundManager2.markDirty();
							}
							GameEngine.resetInput();
							GameEngine.switchScreen(45);
						}
					} else if (GameEngine.isActorReleasing(141)) {
						int previousSlot = this.slot;
						this.category = 0;
						this.mode = 0;
						this.count = 0;
						this.selectedIndex = 0;
						this.slot = 2;
						restoreStats();
						updateIcons(this.category, this.selectedIndex);
						// slot 4 (success) and 5 (failure) mean a result was shown, so the pending
						// state and icons are dropped. Any other value returns with slot 2.
						if (previousSlot >= 4) {
							this.slot = 0;
							this.frame = 0;
							if (Item2.icons[41] != null) {
								Item2.icons[41] = null;
							}
							if (Item2.icons[42] != null) {
								Item2.icons[42] = null;
							}
						}
						GameEngine.switchScreen(53);
					} else if (GameEngine.isActorReleasing(143)) {
						this.mode = 0;
						this.frame = 0;
						this.count = 0;
						this.slot = 0;
						this.selectedIndex = 0;
						restoreStats();
						GameEngine.switchScreen(9);
						cursor = getSavedCursor();
						updateIcons(this.category, cursor * 24);
					}
				}
			} else if (this.mode != 4) {
				if (this.mode == 5) {
					switch (this.menuType) {
					case 1:
						if (GameEngine.isActorReleasing(15)) {
							this.menuType = 14;
							this.fill = this.selectedIndex;
							this.selectedIndex = 0;
							dialogId = 0;
							this.mode = 1;
							this.slot = 0;
							this.loadActionRow(this.layout.sId[7][6]);
							this.dirty = true;
							updateIcons(this.category, this.fill);
							this.resetSelection();
							GameEngine.switchScreen(17);
						}
						break;
					case 2: {
						if (GameEngine.isActorReleasing(141)) {
							cursor++;
							// In frame 5 the page cursor is bounded by dialogId rather than by 1.
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isActorReleasing(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.fill = cursor;
						int kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
						int amount = CharacterStats.ownedSkills[this.category][this.selectedIndex].count;
						int itemId = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
						if (GameEngine.isActorReleasing(45)) {
							if (!busy2) {
								// count 200 is an item-use mode. With no category-0 stock at this
								// index it plays a sound and ends the update.
								if (this.frame == 200) {
									if (CharacterStats.ownedSkills[0][this.selectedIndex].count <= 0) {
										SoundManager2.playSound(21);
										return;
									}
									if (CharacterStats.archive[this.selectedIndex].points < 2000) {
										// Intimacy grows by half of itself, capped at 2000. 1500
										// becomes 2250, which is clamped to 2000. An intimacy of 0
										// stays 0.
										CharacterStats.archive[this.selectedIndex].points += CharacterStats.archive[this.selectedIndex].points >> 1;
										if (CharacterStats.archive[this.selectedIndex].points > 2000) {
											CharacterStats.archive[this.selectedIndex].points = 2000;
										}
									}
									// The item is taken from category 1 at the index kept in
									// shortcut 15's count. Its entry is removed once the count
									// reaches exactly zero.
									if (--CharacterStats.ownedSkills[1][CharacterStats.passiveSkills[15].count].count == 0) {
										Item2.shiftItem(1, CharacterStats.passiveSkills[15].count);
									}
									this.frame = 0;
									GameScreen.showMessage(122, false);
								} else if (this.frame > 0 ? trySelectItem()
										: this.slot > 0 ? handleEquip()
												: handleAction(kind, itemId, amount)) {
									return;
								}
							}
						} else if (GameEngine.isActorReleasing(46)
								&& this.frame <= 0
								&& this.slot <= 1
								&& (CharacterStats.ownedSkills[this.category][this.selectedIndex].kind != 4
										|| CharacterStats.ownedSkills[this.category][this.selectedIndex].index != 46)
								&& amount > 0) {
							GameScreen.enterState(210, 0);
							GameScreen.switchState(9);
							this.busy = true;
						}

						boolean picked;
						if (GameEngine.isActorReleasing(80)) {
							this.slot = 4;
							picked = true;
						} else if (GameEngine.isActorReleasing(81)) {
							this.slot = 3;
							picked = true;
						} else if (GameEngine.isActorReleasing(82)) {
							this.slot = 2;
							picked = true;
						} else if (GameEngine.isActorReleasing(83)) {
							this.slot = 1;
							picked = true;
						} else if (GameEngine.isActorReleasing(84)) {
							this.slot = 0;
							picked = true;
						} else {
							picked = false;
						}
						if (picked) {
							Item2 temp = new Item2();
							boolean canMove = true;
							if (this.menuType == 4) {
								if (CharacterStats.passiveSkills[15].kind == 6) {
									if (CharacterStats.passiveSkills[15].index != this.count + 1) {
										canMove = false;
									}
								}
							}
							if (canMove) {
								// 在当前栏中查找与临时格(15)相同的快捷项
								int base = this.count * 5;
								int from = -1;
								Texture movedIcon = null;
								boolean found = false;
								for (int k = 0; k < 5; k++) {
									if (CharacterStats.passiveSkills[base + k].kind == CharacterStats.passiveSkills[15].kind
											&& CharacterStats.passiveSkills[base + k].index == CharacterStats.passiveSkills[15].index
											&& CharacterStats.passiveSkills[base + k].count == CharacterStats.passiveSkills[15].count) {
										from = base + k;
										DataFileManager.copyTileInfo(temp,
												CharacterStats.passiveSkills[base + k]);
										movedIcon = Item2.icons[base + 25 + k];
										CharacterStats.passiveSkills[base + k].reset();
										if (Item2.icons[base + 25 + k] != null) {
											Item2.icons[base + 25 + k] = null;
										}
										found = true;
										break;
									}
								}
								// If the staged shortcut is already on this bar, it swaps places
								// with the target cell. Otherwise the staging entry is copied into
								// the target.
								int to = this.slot + base;
								if (found) {
									if (from >= 0 && movedIcon != null) {
										DataFileManager.copyTileInfo(
												CharacterStats.passiveSkills[from],
												CharacterStats.passiveSkills[to]);
										Item2.icons[from + 25] = Item2.icons[to + 25];
										DataFileManager.copyTileInfo(
												CharacterStats.passiveSkills[to], temp);
										Item2.icons[to + 25] = movedIcon;
									}
								} else {
									DataFileManager.copyTileInfo(
											CharacterStats.passiveSkills[to],
											CharacterStats.passiveSkills[15]);
									Item2.icons[to + 25] = Item2.icons[40];
								}
								this.slot = 0;
								this.dirty = true;
							}
						}
						break;
					}
					case 3:
						if (GameEngine.isActorReleasing(141)) {
							cursor++;
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isActorReleasing(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.fill = cursor;
						if (GameEngine.isActorReleasing(68)
								&& CharacterStats.cells[this.category][this.selectedIndex].enabled) {
							this.frame = 13;
							this.menuType = 12;
							GameScreen.updateCamera2();
							GameEngine.switchScreen(5);
						}
						break;
					case 4: {
						if (GameEngine.isActorReleasing(141)) {
							cursor++;
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isActorReleasing(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.fill = cursor;
						switch (this.category) {
						case 0:
							// Category 0 takes the key mask (isKeyReleased) and raises the level up to 11.
							// Other categories take the touch key (isActorReleasing) and cap at 6.
							if (GameEngine.isKeyReleased(79) && CharacterStats.comboCount > 0
									&& canPlace(this.category, this.selectedIndex)
									&& CharacterStats.slotGrid[this.category][this.selectedIndex].count < 11) {
								CharacterStats.slotGrid[this.category][this.selectedIndex].count++;
								Item2.counts[this.selectedIndex]++;
								CharacterStats.comboCount--;
							}
							break;
						case 1:
						case 2:
						case 3:
							if (GameEngine.isActorReleasing(79) && CharacterStats.comboCount > 0) {
								if (canPlace(this.category, this.selectedIndex)
										&& CharacterStats.slotGrid[this.category][this.selectedIndex].count < 6) {
									CharacterStats.slotGrid[this.category][this.selectedIndex].count++;
									Item2.counts[this.selectedIndex]++;
									CharacterStats.comboCount--;
									// 首次升到2级时放入该栏第一个空快捷格
									if (CharacterStats.slotGrid[this.category][this.selectedIndex].count == 2) {
										// Category c's bar is shortcuts (c-1)*5..(c-1)*5+4:
										// category 1 uses 0..4, 2 uses 5..9 and 3 uses 10..14. An
										// entry with id 0 counts as empty.
										int base = (this.category - 1) * 5;
										for (int k = 0; k < 5; k++) {
											int index = base + k;
											if (CharacterStats.passiveSkills[index].index == 0) {
												CharacterStats.passiveSkills[index].kind = 6;
												CharacterStats.passiveSkills[index].index = this.category;
												CharacterStats.passiveSkills[index].count = this.selectedIndex;
												Item2.icons[index + 25] = Item2.icons[this.selectedIndex];
												this.dirty = true;
												break;
											}
										}
									}
								}
								// After any upgrade press, the skill is staged in shortcut 15 and
								// the bar page matching its category is shown, so it can be placed
								// with keys 80..84.
								this.frame = 0;
								this.count = this.category == 0 ? 0 : this.category - 1;
								this.slot = 0;
								backupStats();
								loadActionRow(this.count + 59);
								CharacterStats.passiveSkills[15].kind = 6;
								CharacterStats.passiveSkills[15].index = this.category;
								CharacterStats.passiveSkills[15].count = this.selectedIndex;
								Item2.icons[40] = Item2.icons[this.selectedIndex];
								this.busy = true;
								GameEngine.switchScreen(55);
							}
							break;
						default:
							break;
						}
						boolean picked;
						if (GameEngine.isActorReleasing(80)) {
							this.slot = 4;
							picked = true;
						} else if (GameEngine.isActorReleasing(81)) {
							this.slot = 3;
							picked = true;
						} else if (GameEngine.isActorReleasing(82)) {
							this.slot = 2;
							picked = true;
						} else if (GameEngine.isActorReleasing(83)) {
							this.slot = 1;
							picked = true;
						} else if (GameEngine.isActorReleasing(84)) {
							this.slot = 0;
							picked = true;
						} else {
							picked = false;
						}
						if (picked) {
							Item2 temp = new Item2();
							boolean canMove = true;
							// A skill shortcut (kind 6) may only be placed on the bar whose page +
							// 1 equals its skill category.
							if (this.menuType == 4) {
								if (CharacterStats.passiveSkills[15].kind == 6) {
									if (CharacterStats.passiveSkills[15].index != this.count + 1) {
										canMove = false;
									}
								}
							}
							if (canMove) {
								// Same bar move as menuType 2. Bar page p covers shortcuts
								// p*5..p*5+4, with icons at index + 25.
								int base = this.count * 5;
								int from = -1;
								Texture movedIcon = null;
								boolean found = false;
								for (int k = 0; k < 5; k++) {
									if (CharacterStats.passiveSkills[base + k].kind == CharacterStats.passiveSkills[15].kind
											&& CharacterStats.passiveSkills[base + k].index == CharacterStats.passiveSkills[15].index
											&& CharacterStats.passiveSkills[base + k].count == CharacterStats.passiveSkills[15].count) {
										from = base + k;
										DataFileManager.copyTileInfo(temp,
												CharacterStats.passiveSkills[base + k]);
										movedIcon = Item2.icons[base + 25 + k];
										CharacterStats.passiveSkills[base + k].reset();
										if (Item2.icons[base + 25 + k] != null) {
											Item2.icons[base + 25 + k] = null;
										}
										found = true;
										break;
									}
								}
								int to = this.slot + base;
								if (found) {
									if (from >= 0 && movedIcon != null) {
										DataFileManager.copyTileInfo(
												CharacterStats.passiveSkills[from],
												CharacterStats.passiveSkills[to]);
										Item2.icons[from + 25] = Item2.icons[to + 25];
										DataFileManager.copyTileInfo(
												CharacterStats.passiveSkills[to], temp);
										Item2.icons[to + 25] = movedIcon;
									}
								} else {
									DataFileManager.copyTileInfo(
											CharacterStats.passiveSkills[to],
											CharacterStats.passiveSkills[15]);
									Item2.icons[to + 25] = Item2.icons[40];
								}
								this.dirty = true;
							}
						}
						break;
					}
					case 14: {
						if (GameEngine.isActorReleasing(141)) {
							cursor++;
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isActorReleasing(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						int kind = CharacterStats.ownedSkills[this.category][this.selectedIndex].kind;
						int amount = CharacterStats.ownedSkills[this.category][this.selectedIndex].count;
						int itemId = CharacterStats.ownedSkills[this.category][this.selectedIndex].index;
						if (GameEngine.isActorReleasing(45)) {
							// The first 24 entries of Item2.counts are per-page positions. Adding
							// 24 reads the second block, which holds the category-0 inventory
							// index used next.
							int row = this.selectedIndex % 24;
							if (row < Item2.listCount) {
								row += 24;
								int inventoryIndex = Item2.counts[row];
								if (CharacterStats.ownedSkills[0][inventoryIndex].count > 0) {
									int wantedKind;
									// fill 1 or 4 wants kind 0, fill 3 wants kind 3, and any other
									// fill wants kind 1.
									if (this.fill != 1 && this.fill != 4) {
										if (this.fill == 3) {
											wantedKind = 3;
										} else {
											wantedKind = 1;
										}
									} else {
										wantedKind = 0;
									}
									if (CharacterStats.ownedSkills[0][inventoryIndex].kind == wantedKind
											&& Item2.applyAction(wantedKind, 0, inventoryIndex)) {
										this.menuType = 1;
										this.selectedIndex = this.fill;
										this.fill = 0;
										this.loadActionRow(grid.sId[this.menuType][6]);
										this.dirty = true;
										updateIcons(this.category,
												this.selectedIndex);
										this.mode = 0;
										this.slot = 0;
										GameEngine.switchScreen(7);
									}
								}
							}
						}
						break;
					}
					default:
						break;
					}
				} else if (this.mode == 6) {
					handleMenuInput();
				} else if (this.mode >= 211) {
					handleCursorInput();
				}
			}

			// The panel animation steps only for frames up to 4. Frame index 2 moves on to 3 once
			// its delay elapses, and other frames hold.
			if (this.mode <= 4
					&& ++this.actionRow[3] >= atlas.elementCounts[this.actionRow[2]]) {
				this.actionRow[3] = 0;
				if (this.actionRow[2] == 2) {
					this.actionRow[2]++;
				}
			}

			// Queued sounds are flushed once at the end of every update that reaches here. Early
			// returns skip it, except the menuType 12 exit.
			SoundManager2.update();
		}
	}

/**
 * Holds the state of one battle menu panel and draws it in drawPanel. menuType picks the page,
 * state picks the sub-view and category picks the tab. layout, atlas and atlasIndex must be set
 * before drawing.
 */
    int state;
    int auxValue;
    String[] messages;

    /**
     * Draws the panel at originX/originY. The page content comes first, then the cursor and
     * overlay, then the state-specific sub-panels on top. The menuType 12 branch and the frame 13
     * skill-list branch return early and skip the later layers.
     */
    final void drawPanel() {
        if (this.menuType == 12) {
            GridState layout = this.layout;
            SpriteAtlas atlas = this.frameSet;
            int atlasIndex = this.groupId;
            int originX = this.originX;
            int originY = this.originY;
            // page is used as the row index into layout.sId, so it has to stay within the rows
            // that layout defines.
            int page = this.menuType;
            // Added to layout.sId[4][6] to find the first slot position of each equipment tab.
            // Tabs 2 and 3 share offset 21.
            int[] tabOffsets = {0, 9, 21, 21};
            int[] arrPercent = new int[5];

            // pages above 6 share the last frame set
            if (page > 6) {
                page = 7;
            }
            if (this.menuType != 12) {
                GameScreen.drawActorFrames(atlas, atlasIndex, layout.sId[page][0], originX, originY);
            }
            // Only types 2 to 5 draw a tab sprite. Category 0 uses the frame right after the page
            // frame, category 1 the one after that, and so on.
            if (this.menuType >= 2 && this.menuType <= 5) {
                GameScreen.drawActor(atlas, atlasIndex, layout.sId[page][0] + this.category + 1, 0, originX, originY);
            }

            switch (this.menuType) {
                case 1: { // status
                    DataFileManager.clearInts(arrPercent, 20);
                    int pox2 = originX + 2;
                    int poy2 = originY + 2;

                    for (int i = 0; i < Item2.listCount; i++) {
                        if (Item2.counts[i] > 0) {
                            GameScreen.drawBitmap(Item2.icons[i], layout.sId2[i + 8][0] + pox2, layout.sId2[i + 8][1] + poy2, anchor);
                        }
                    }

                    if (this.mode > 0) {
                        drawTooltip(selectedIndex, 0, originX - 75, originY + 58, 0, 0, true);
                    }

                    // Attributes 13, 12, 11 and 9 are stored at ten times the shown value. For
                    // example, attributes[13] = 730 with Item.bonus(4) = 2 gives 73 + 2 = 75.
                    arrPercent[0] = GameScreen.inventory.statBonuses[13] / 10 + Item2.rollBonus(4);
                    arrPercent[1] = GameScreen.inventory.statBonuses[12] / 10;
                    arrPercent[2] = GameScreen.inventory.statBonuses[11] / 10 + Item2.rollBonus(3);
                    arrPercent[3] = GameScreen.inventory.statBonuses[8];
                    arrPercent[4] = GameScreen.inventory.statBonuses[9] / 10;

                    // check limits
                    if (arrPercent[0] > 95) arrPercent[0] = 95;
                    if (arrPercent[2] > 95) arrPercent[2] = 95;

                    // weapon mastery bonus
                    if (GameScreen.player.zone == 1) {
                        // A mastery level of r adds r - 2, so level 2 adds nothing and level 5
                        // adds 3. The sum is then kept between 5 and 95.
                        int r = CharacterStats.slotGrid[0][0].count;

                        if (r > 1) {
                            arrPercent[2] += r - 2;

                            if (arrPercent[2] < 5)
                                arrPercent[2] = 5;
                            else if (arrPercent[2] > 95)
                                arrPercent[2] = 95;
                        }
                    } else if (GameScreen.player.zone == 3) {
                        int r = CharacterStats.slotGrid[0][2].count;

                        if (r > 1) {
                            arrPercent[1] += r - 2;

                            if (arrPercent[1] < 5)
                                arrPercent[1] = 5;
                            else if (arrPercent[1] > 95)
                                arrPercent[1] = 95;
                        }
                    }

                    // This runs after the mastery clamp, so it repeats the 95 cap itself.
                    if (CharacterStats.reserveSkills[1].index >= 60 && CharacterStats.reserveSkills[1].index < 70) {
                        arrPercent[2] += 2;

                        if (arrPercent[2] > 95)
                            arrPercent[2] = 95;
                    }

                    if (this.mode != 0) {
                        GameScreen.drawActor(atlas, atlasIndex, 14, 0, originX, originY);
                        GameScreen.drawTextBlock(labels[46], originX - 70, originY + 84, anchor, GameScreen.defaultFont, 0x00);

                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawTextBlock(labels[47], originX + 55, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                    }

                    break;
                }

                case 2: { // items
                    int posInitX2 = layout.sId2[2][0] + originX + 2;
                    int posInitY2 = layout.sId2[2][1] + originY + 2;
                    int pageStart;
                    // Declared outside the loop, but it is drawn only when coolTime > 0, and every
                    // branch that sets coolTime also sets it for the same icon.
                    int ult_coool_time_remain = 0;
                    int per_tile_width = 18;
                    int borderSize = 2;

                    // The inventory holds two pages of 24. A selectedIndex of 24 or more reads the
                    // second page, starting at offset 24.
                    if (selectedIndex < 24)
                        pageStart = 0;
                    else pageStart = 24;

                    for (int i = 0; i < Item2.listCount; i++) {
                        if (Item2.counts[i] > 0) {
                            // The grid has 6 columns with a 24 px pitch and rows 23 px apart. Icon
                            // 7 lands at +24, +23.
                            int posX = posInitX2 + (i % 6) * 24;
                            int posY = posInitY2 + (i / 6) * 23;
                            GameScreen.drawBitmap(Item2.icons[i], posX, posY, anchor);

                            if (category != 0) {
                                drawNumber(posX + 35, posY + 30, CharacterStats.ownedSkills[category][i + (selectedIndex < 24 ? 0 : 24)].count, 0);
                            }

                            if (category == 1) {
                                int coolTime = 0;

                                if (CharacterStats.ownedSkills[1][pageStart + i].kind == 5) {
                                    int ult_type_select = CharacterStats.ownedSkills[1][pageStart + i].index;
                                    int cooldownSlot = GameScreen.foodItems[ult_type_select].stat1;

                                    if (GameScreen.buffTimers[cooldownSlot][1] > 0) {
                                        coolTime = GameScreen.buffTimers[cooldownSlot][1];
                                        // The bar is 18 px for a remaining cooldown of 1000,
                                        // scaled linearly. A remaining 500 draws 9 px, and any
                                        // value above 1000 draws more than the tile height.
                                        ult_coool_time_remain = (coolTime * per_tile_width) / 1000;
                                    }
                                } else if (CharacterStats.ownedSkills[1][pageStart + i].kind == 4
                                        && (CharacterStats.ownedSkills[1][pageStart + i].index < 30 || CharacterStats.ownedSkills[1][pageStart + i].index == 42)
                                        && CharacterStats.activeSkillCount > 0) {
                                    coolTime = CharacterStats.activeSkillCount;
                                    // Item cooldown uses a scale of 60 per full tile, so a
                                    // remaining 30 draws 9 px. It applies only to type 4 items
                                    // with id below 30 or id 42.
                                    ult_coool_time_remain = (coolTime * per_tile_width) / 60;
                                } else if (CharacterStats.ownedSkills[1][pageStart + i].kind == 4
                                        && CharacterStats.ownedSkills[1][pageStart + i].index >= 30 && CharacterStats.ownedSkills[1][pageStart + i].index <= 32
                                        && GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111) {
                                    // draw full bar
                                    ult_coool_time_remain = per_tile_width;
                                    // coolTime is set as well, otherwise the coolTime > 0 check
                                    // would skip the overlay for items 30 to 32 in scenes 102 to
                                    // 111.
                                    coolTime = per_tile_width;
                                }

                                if (coolTime > 0) {
                                    GameScreen.drawFrame(posX - 1, posY - 1, per_tile_width, ult_coool_time_remain, borderSize);
                                }
                            }
                        }
                    }

                    if (CharacterStats.ownedSkills[category][selectedIndex].count > 0 && this.mode > 0) {
                        GameScreen.painter.setRgb(0, 0, 0);
                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawTextBlock(labels[47], originX + 55, originY + 84, anchor, GameScreen.defaultFont, 0x00);

                        boolean UsePossable = false;

                        // Use is marked as possible whenever slot > 1 or frame > 0, and also for
                        // type 4 item 46. Any other case draws sprite 92 with labels[341].
                        if (slot > 1 || frame > 0) {
                            UsePossable = true;
                        } else if (CharacterStats.ownedSkills[category][selectedIndex].kind == 4 && CharacterStats.ownedSkills[category][selectedIndex].index == 46) {
                            UsePossable = true;
                        }

                        if (!UsePossable) {
                            GameScreen.drawActor(atlas, atlasIndex, 92, 0, originX, originY);
                            GameScreen.drawTextBlock(labels[341], originX - 5, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                        }

                        int action_textIndex = 0;
                        int itemtype = CharacterStats.ownedSkills[category][selectedIndex].kind;
                        int itemindex = CharacterStats.ownedSkills[category][selectedIndex].index;

                        // decide actions
                        if (itemtype <= 3) {
                            // Types up to 3 use labels[48], types 4 and 5 use labels[50], type 11
                            // uses 54 from index 21 and 52 from index 12. Type 11 below 12, and
                            // any other type, gets no action.
                            action_textIndex = 48;
                        } else if (itemtype <= 5) {
                            action_textIndex = 50;
                        } else if (itemtype == 11) {
                            if (itemindex >= 21) action_textIndex = 54;
                            else if (itemindex >= 12) action_textIndex = 52;
                        }

                        // This runs after the type check, so type 4 ids 34 to 41 switch to
                        // labels[49] and id 45 to labels[14].
                        if (itemtype == 4) {
                            if (itemindex >= 34 && itemindex <= 41)
                                action_textIndex = 49;
                            else if (itemindex == 45)
                                action_textIndex = 14;
                        }

                        if (action_textIndex != 0) {
                            // Type 4 items 43 and 46 show no action button or label at all. The
                            // empty statement is a deliberate no-op branch.
                            if (itemtype == 4 && (itemindex == 43 || itemindex == 46)) ;
                            else if (GameScreen.player.zone == 0 && action_textIndex == 50)
                                ; // no weapon, nothing to shoot with
                            else {
                                // With slot > 1 the button sprite is drawn only for types below 3.
                                if (slot > 1 && CharacterStats.ownedSkills[category][selectedIndex].kind >= 3) {
                                } else {
                                    GameScreen.drawActor(atlas, atlasIndex, 14, 0, originX, originY);
                                }

                                if (frame > 0) {
                                    // A nonzero frame overrides the label chosen above: exactly
                                    // 200 shows labels[49], any other value shows labels[52].
                                    action_textIndex = frame != 200 ? 52 : 49;
                                    GameScreen.drawTextBlock(labels[action_textIndex], originX - 70, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                                } else if (slot > 1) {
                                    if (CharacterStats.ownedSkills[category][selectedIndex].kind < 3)
                                        GameScreen.drawTextBlock(labels[54], originX - 70, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                                } else {
                                    GameScreen.drawTextBlock(labels[action_textIndex], originX - 70, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                                }
                            }
                        }

                        drawTooltip(itemtype, itemindex, originX - 76, originY + 63, 0, 1, true);
                    }

                    if (frame > 0 || slot > 1)
                        GameScreen.drawActor(atlas, atlasIndex, 107, 0, originX, originY);

                    int lastSlot = CharacterStats.lastEventId;

                    break;
                }

                case 3:
                    if (this.mode != 0) {
                        GameScreen.drawActor(atlas, atlasIndex, 14, 0, originX, originY);
                        GameScreen.drawTextBlock(labels[51], originX - 70, originY + 84, anchor, GameScreen.defaultFont, 0x00);

                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawTextBlock(labels[47], originX + 55, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                    }

                    break;

                case 4: { // equipment
                    // This is the first layout.sId2 entry of each category's slot grid.
                    // category must be 0 to 3, and categories 2 and 3 share 37.
                    int arrCIS_t[] = new int[] {16, 25, 37, 37};
                    int GsI = arrCIS_t[category];

                    int drag2x = originX + 4;
                    int drag2y = originY + 4;
                    int comboNumberSize = CharacterStats.comboCount;
                    boolean enableEQ;

                    for (int j = 0; j < Item2.listCount; j++) {
                        // Category 0 takes the slot background from x offset 20 of icon 24, the
                        // other categories from offset 0.
                        int arrMat = (category == 0) ? 20 : 0;
                        int posX = drag2x + layout.sId2[GsI + j][0];
                        int posY = drag2y + layout.sId2[GsI + j][1];
                        enableEQ = canPlace(category, j);

                        GameScreen.drawBitmapScaled(Item2.icons[24], posX - 2, posY - 2, 20, 20, arrMat, anchor);
                        GameScreen.drawBitmap(Item2.icons[j], posX, posY, anchor);

                        // The number shows amount - 1, so an amount of 3 displays 2, and amounts
                        // of 0 or 1 show no number.
                        if (Item2.counts[j] > 1)
                            drawNumber(posX + 13, posY + 11, Item2.counts[j] - 1, 1);

                        // gray out what cannot be equipped
                        if (!enableEQ && Item2.counts[j] == 1)
                            GameScreen.drawFrame(posX - 2, posY - 2, 20, 20, 3);
                    }

                    if (this.mode == 1) {
                        drawTooltip(category, selectedIndex, originX - 76, originY + 48, 0, 2, true);
                    }

                    if (this.mode != 0) {
                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                        GameScreen.drawTextBlock(labels[47], originX + 55, originY + 84, anchor, GameScreen.defaultFont, 0x00);

                        if (category != 0 && Item2.counts[selectedIndex] > 1) {
                            GameScreen.drawActor(atlas, atlasIndex, 14, 0, originX, originY);
                            GameScreen.drawTextBlock(labels[50], originX - 70, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                        }
                    }

                    break;
                }

                case 5: {
                    // draw background
                    if (GameScreen.playerState.atlas != null) {
                        GameScreen.drawActor(atlas, atlasIndex, 90, 0, originX, originY);
                        GameScreen.drawActor(atlas, atlasIndex, 90, 0, originX, originY + 16);
                        GameScreen.drawActor(atlas, atlasIndex, 90, 0, originX, originY + 33);
                    }

                    int maxHP = GameScreen.playerState.slots[0].first;
                    GameScreen.playerState.getStat(0);
                    int maxMP = GameScreen.playerState.slots[1].first;
                    GameScreen.playerState.getStat(1);
                    int maxSP = GameScreen.playerState.slots[2].first;
                    GameScreen.playerState.getStat(2);
                    int weaponAtk = GameScreen.playerState.statValues[0];
                    int atkX = GameScreen.playerState.posX;

                    // Labels come in pairs per category. Category 2 uses labels[162] and
                    // labels[163].
                    GameScreen.drawTextBlock(labels[(category << 1) + 158], originX - 73, originY + 55, anchor, GameScreen.defaultFont, 0x00);
                    GameScreen.drawTextBlock(labels[(category << 1) + 159], originX - 73, originY + 71, anchor, GameScreen.defaultFont, 0x00);

                    // Category 2 moves its number column 12 px to the left.
                    int numberAlignX = originX + 34 - (category == 2 ? 12 : 0);
                    int numberAlignX2 = 0;
                    int numberAlignY = originY + 55;

                    // current and next level
                    GameScreen.textBuffer = "" + GameScreen.playerState.rates[category];
                    // Levels are right-aligned at 6 px per digit. Level 125 has 3 digits and
                    // starts 18 px left of numberAlignX.
                    numberAlignX2 = DataFileManager.digitCount(GameScreen.playerState.rates[category]);
                    GameScreen.drawTextBlock(GameScreen.textBuffer, numberAlignX - 6 * numberAlignX2, numberAlignY, anchor, GameScreen.defaultFont, 0x00);

                    GameScreen.textBuffer = "" + (GameScreen.playerState.rates[category] + 1);
                    numberAlignX2 = DataFileManager.digitCount(GameScreen.playerState.rates[category] + 1);
                    GameScreen.drawTextBlock(GameScreen.textBuffer, numberAlignX - 6 * numberAlignX2, numberAlignY + 16, anchor, GameScreen.defaultFont, 0x00);

                    GameScreen.drawTextBlock(labels[63], numberAlignX + 2, numberAlignY, anchor, GameScreen.defaultFont, 0x00);

                    GameScreen.drawTextBlock(labels[63], numberAlignX + 2, numberAlignY + 16, anchor, GameScreen.defaultFont, 0x00);

                    // draw background animation
                    if (GameScreen.playerState.atlas != null) {
                        int GsXP[] = new int[] {-31, -7, 17, 41};

                        // playerState.attackMode is 1-based here. Type 1 reads actorTypes[0].
                        GameScreen.drawTextBlock(GameScreen.nameText = GameScreen.getText(8, GameScreen.actorTypes[GameScreen.playerState.attackMode - 1], 0, 0), originX - 80, originY - 71, anchor, GameScreen.defaultFont, 0x00);

                        for (int i = 0; i < 4; i++) {
                            // The selected category's level is drawn 3 px lower than the other
                            // three.
                            drawNumber(originX + GsXP[i], (category == i ? 3 : 0) + (originY + 38), GameScreen.playerState.rates[i], 1);
                        }

                        short framePerson = GameScreen.playerState.atlas.sequenceSteps[GameScreen.playerState.sequenceIndex][0];
                        // The animation frame cycles with the global tick. elementCounts for this
                        // sequence must be nonzero, or the modulo throws.
                        int drawPlayer = GameScreen.tickCount % GameScreen.playerState.atlas.elementCounts[framePerson];

                        GameScreen.drawActor(GameScreen.playerState.atlas, GameScreen.playerState.maxColors, framePerson, drawPlayer, originX + 47, originY);
                    }

                    break;
                }

                case 12:
                    if (this.mode == 0) {
                        GameScreen.drawMinimap();
                        return;
                    }
                    GameScreen.drawMapPanel();
                    return;

                case 14: {
                    int posInitX = layout.sId2[2][0] + originX + 2;
                    int posInitY = layout.sId2[2][1] + originY + 2;

                    for (int i = 0; i < Item2.listCount; i++) {
                        int posX = i % 6 * 24 + posInitX;
                        int posY = i / 6 * 23 + posInitY;
                        GameScreen.drawBitmap(Item2.icons[i], posX, posY, anchor);
                    }

                    int lastSlot = CharacterStats.lastEventId;
                    // Wraps the selection to one page of 24, and the entry is later read from
                    // Item.amounts at offset 24. For example, selectedIndex 30 reads amounts[30].
                    int slotIndex = selectedIndex % 24;

                    // The tooltip and buttons appear only when the wrapped slot is below
                    // Item.iconCount.
                    if (Item2.listCount > slotIndex) {
                        slotIndex += 24;
                        int itemIndex = Item2.counts[slotIndex];

                        if (CharacterStats.ownedSkills[0][itemIndex].count > 0) {
                            GameScreen.painter.setRgb(0, 0, 0);
                            GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 44, originY + 85);
                            GameScreen.drawTextBlock(labels[47], originX + 55, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                            GameScreen.drawActor(atlas, atlasIndex, 14, 0, originX, originY);
                            GameScreen.drawTextBlock(labels[48], originX - 70, originY + 84, anchor, GameScreen.defaultFont, 0x00);
                            drawTooltip(CharacterStats.ownedSkills[0][itemIndex].kind, CharacterStats.ownedSkills[0][itemIndex].index, originX - 76, originY + 63, 0, 1, true);
                        }
                    }

                    break;
                }

                default:
                    break;
            }

            int ry_disable_lower = 0;
            int extraX;
            int extraY;

            // cursor position
            if (this.mode > 0) {
                switch (this.menuType) {
                    case 1: {
                        int index = actionRow[4] + selectedIndex;
                        actionRow[0] = layout.sId2[index][0];
                        actionRow[1] = layout.sId2[index][1];
                        extraY = 0;
                        extraX = 0;
                        break;
                    }
                    case 2:
                    case 14:
                        if (this.mode < 2) {
                            // The cursor follows the same 6 by 24/23 px grid used for the icons.
                            extraX = (selectedIndex % 6) * 24;
                            extraY = (selectedIndex / 6) * 23;
                            // On the second page the row is moved up by 4 rows of 23 px, which is
                            // 92. selectedIndex 25 gives column 1 at y 0, and the overlay drops 57
                            // px.
                            if (selectedIndex > 23) {
                                ry_disable_lower = 57;
                                extraY -= 92;
                            }
                            break;
                        }
                        if (this.mode == 4) {
                            // The state 4 cursor uses position entries from 59 onward, one per
                            // count.
                            int index = count + 59;
                            actionRow[0] = layout.sId2[index][0];
                            actionRow[1] = layout.sId2[index][1];
                            extraY = 0;
                            extraX = 0;
                            break;
                        }
                        extraY = 0;
                        extraX = 0;
                        break;
                    case 3:
                        // Skill rows are 19 px apart, 5 per page. selectedIndex 7 sits on row 2,
                        // at 38 px.
                        extraY = (selectedIndex % 5) * 19 + 0;
                        extraX = 0;
                        break;
                    case 4:
                        if (this.mode < 2) {
                            // Recomputed on every draw, so a tab change moves the cursor base
                            // without any other update.
                            actionRow[4] = layout.sId[this.menuType][6] + tabOffsets[category];
                            int index = actionRow[4] + selectedIndex;
                            actionRow[0] = layout.sId2[index][0];
                            actionRow[1] = layout.sId2[index][1];
                            extraY = 0;
                            extraX = 0;
                            break;
                        }
                        if (this.mode == 4) {
                            int index = count + 59;
                            actionRow[0] = layout.sId2[index][0];
                            actionRow[1] = layout.sId2[index][1];
                            extraY = 0;
                            extraX = 0;
                            break;
                        }
                        extraY = 0;
                        extraX = 0;
                        break;
                    case 5:
                        extraY = 0;
                        extraX = 0;
                        break;
                    case 6:
                        extraY = selectedIndex * 21 + 0;
                        extraX = 0;
                        break;
                    default:
                        extraY = 0;
                        extraX = 0;
                        break;
                }
            } else {
                extraY = 0;
                extraX = 0;
            }

            // A zero in column 5 means this page has no overlay sprite.
            if (layout.sId[page][5] != 0) {
                switch (this.menuType) {
                    case 2:
                        if (this.mode < 2 && selectedIndex > 23)
                            ry_disable_lower = 57;
                        break;
                    case 3:
                        // The second skill page, from index 5, moves the overlay down 63 px.
                        if (selectedIndex >= 5)
                            ry_disable_lower = 63;
                        break;
                    default:
                        break;
                }

                GameScreen.drawActor(atlas, atlasIndex, layout.sId[page][5], 0, originX, originY + ry_disable_lower);
            }

            if (this.mode < 2) {
                // A negative animation frame is clamped to 0 and written back before use.
                if (actionRow[3] < 0) actionRow[3] = 0;

                GameScreen.drawActor(atlas, atlasIndex, actionRow[2], actionRow[3],
                        actionRow[0] + originX + extraX,
                        actionRow[1] + originY + extraY);
            }

            if (this.menuType == 6)
                GameScreen.drawActor(atlas, atlasIndex, 37, 0, originX, originY);

            switch (this.menuType) {
                case 3: {
                    int entry, entryEnd, line = 0;
                    // Shows entries 0 to 4 or 5 to 9, depending on which half the selection is in.
                    if (selectedIndex < 5) {
                        entry = 0;
                        entryEnd = 5;
                    } else {
                        entry = 5;
                        entryEnd = 10;
                    }

                    for (; entry < entryEnd; entry++) {
                        Item2 item = GameScreen.itemDefs[CharacterStats.cells[category][entry].count];
                        // The selected row gets text color 5 only while state is nonzero.
                        int cat = (entry != selectedIndex) ? 0
                                : (this.mode == 0) ? 0 : 5;

                        // Stops at the first locked skill, so entries after a locked one are never
                        // listed even if they are unlocked.
                        if (!CharacterStats.cells[category][entry].enabled) break;

                        extraY = originY + line * 19;
                        int index = CharacterStats.cells[category][entry].count;

                        if (GameScreen.itemDefs[index].kindFlag != 11) {
                            // Grade below 4 draws sprite 27, otherwise 28. Kind 11 uses the HUD
                            // sprites 18 and 19 instead, one pixel higher.
                            GameScreen.drawActor(atlas, atlasIndex, (GameScreen.entityState[index] < 4) ? 27 : 28, 0, originX, extraY + 1);
                        } else {
                            int type_p = (GameScreen.entityState[index] < 4) ? 18 : 19;
                            GameScreen.drawActor(GameScreen.heroData.npcSprites, 0, type_p, 0, originX, extraY);
                        }

                        GameScreen.drawTextBlock(item.name, originX - 54, extraY - 26, anchor, GameScreen.defaultFont, cat);
                        line++;
                    }

                    // frame 13 finishes drawing here and returns, so the bottom cursor and
                    // sub-panels below are not drawn.
                    if (frame == 13) {
                        GameScreen.drawActor(atlas, atlasIndex, 55, 0, originX + this.menuType * 11 + (this.mode == 6 ? 1 : 0), originY);
                        GameScreen.drawActor(atlas, atlasIndex, 56, 0, originX, originY);
                        GameScreen.drawMapPanel();
                        return;
                    }
                    break;
                }
                default:
                    break;
            }

            // selected cursors, bottom
            if (this.mode == 0) {
                // In state 0 the tab sprite is offset from cursor[2] by menuType + 1.
                GameScreen.drawActor(atlas, atlasIndex, actionRow[2] + this.menuType + 1, 0, originX, originY);
            } else if (this.mode > 1) {
                // The tab marker moves 11 px per page, page 7 is placed as page 2, and state 6
                // adds one more pixel.
                GameScreen.drawActor(atlas, atlasIndex, 55, 0, originX + (page == 7 ? 2 : page) * 11 + (this.mode == 6 ? 1 : 0), originY);
                GameScreen.drawActor(atlas, atlasIndex, 56, 0, originX, originY);

                if (this.mode == 2) {
                    GameScreen.drawActor(atlas, atlasIndex, 39, 0, originX, originY);

                    for (int i = 0; i < 4; i++) {
                        if (CharacterStats.statPanels[i].count != 0) {
                            int key_w = originX + 2 + layout.sId2[52 + i][0];
                            int key_h = originY + 2 + layout.sId2[52][1];
                            GameScreen.drawBitmap(Item2.icons[40 + i], key_w, key_h, anchor);

                            // Only material 2 shows a count, and only while frame is 4 or less.
                            if (i == 2 && frame <= 4) {
                                key_w += 35;
                                key_h += 30;
                                drawNumber(key_w, key_h, CharacterStats.statPanels[2].count, 0);
                            }
                        }
                    }

                    if (frame == 3 || frame == 4) {
                        // Multiplying before dividing keeps the percentage exact to the integer.
                        // exp 500 gives 25, and exp 1999 gives 99.
                        int len = GameScreen.measureText(GameScreen.textBuffer = "" + CharacterStats.archive[selectedIndex].points * 100 / 2000);
                        GameScreen.painter.setRgb(140, 97, 99);
                        GameScreen.drawTextBlock(GameScreen.textBuffer, originX + 10 - len, originY + 9, anchor, GameScreen.defaultFont, 0x00);
                    }

                    GameScreen.painter.setRgb(0, 0, 0);
                    // frame 0, 2 and 3 show two buttons, frame 1 only the right one, frame 4 none,
                    // and frames above 4 the right one with labels[185].
                    if (frame < 4) {
                        if (frame != 1) {
                            GameScreen.drawActor(atlas, atlasIndex, 71, 0, originX - 77, originY + 52);
                            GameScreen.drawTextBlock(labels[52], originX - 64, originY + 52, anchor, GameScreen.defaultFont, 0x00);
                        }

                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawTextBlock(labels[53], originX + 50, originY + 52, anchor, GameScreen.defaultFont, 0x00);
                    } else if (frame > 4) {
                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawTextBlock(labels[185], originX + 50, originY + 52, anchor, GameScreen.defaultFont, 0x00);
                    }

                    if (frame >= 3) {
                        if (frame > 3) {
                            if (frame == 7)
                                GameScreen.painter.setRgb(255, 0, 0);
                            else
                                GameScreen.painter.setRgb(0, 0, 0);
                            // Frames from 4 upward index labels from 141, so frame 5 shows
                            // labels[142]. The text is centered on originX using half its width.
                            int len = GameScreen.measureText(labels[frame - 4 + 141]);
                            GameScreen.drawTextBlock(labels[frame - 4 + 141], originX - (len >> 1), originY + 28, anchor, GameScreen.defaultFont, 0x00);
                        }

                        GameScreen.drawBitmap(Item2.icons[43], originX + 2 + layout.sId2[55][0], originY + 2 + layout.sId2[52][1], anchor);

                        // Icon 43 stays grayed except on frames 5 and 7.
                        if (frame != 5 && frame != 7)
                            GameScreen.drawFrame(originX + 2 + layout.sId2[55][0], originY + 2 + layout.sId2[56][1], 16, 16, 3);
                    }

                } else if (this.mode == 3) {
                    GameScreen.drawActor(atlas, atlasIndex, 40, 0, originX, originY);

                    // slot 4 hides the three material icons.
                    if (slot != 4) {
                        for (int i = 0; i < 3; i++) {
                            if (CharacterStats.statPanels[i].count != 0)
                                GameScreen.drawBitmap(Item2.icons[40 + i], originX + 2 + layout.sId2[56 + i][0], originY + 2 + layout.sId2[56][1], anchor);
                        }
                    }

                    GameScreen.painter.setRgb(0, 0, 0);
                    if (slot < 3) {
                        if (slot != 1) {
                            GameScreen.drawActor(atlas, atlasIndex, 71, 0, originX - 77, originY + 52);
                            GameScreen.drawTextBlock(labels[54], originX - 64, originY + 52, anchor, GameScreen.defaultFont, 0x00);
                        }

                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawTextBlock(labels[53], originX + 50, originY + 52, anchor, GameScreen.defaultFont, 0x00);
                    } else if (slot > 3) {
                        GameScreen.drawActor(atlas, atlasIndex, 72, 0, originX + 39, originY + 52);
                        GameScreen.drawTextBlock(labels[185], originX + 50, originY + 52, anchor, GameScreen.defaultFont, 0x00);
                    }

                    if (slot == 2 || slot == 3) {
                        int len = GameScreen.measureText(GameScreen.textBuffer = "" + CharacterStats.archive[selectedIndex].points * 100 / 2000);
                        GameScreen.painter.setRgb(140, 97, 99);
                        GameScreen.drawTextBlock(GameScreen.textBuffer, originX + 10 - len, originY + 9, anchor, GameScreen.defaultFont, 0x00);
                    }

                    if (slot >= 2) {
                        if (slot >= 3) {
                            GameScreen.painter.setRgb(255, 255, 255);
                            // Slots from 3 upward index labels from 137, so slot 4 shows
                            // labels[138].
                            int len = GameScreen.measureText(labels[slot - 3 + 137]);
                            GameScreen.drawTextBlock(labels[slot - 3 + 137], originX - (len >> 1), originY + 28, anchor, GameScreen.defaultFont, 0x00);
                        }

                        GameScreen.drawBitmap(Item2.icons[42], originX + 2 + layout.sId2[58][0], originY + 2 + layout.sId2[56][1], anchor);

                        if (slot != 4)
                            GameScreen.drawFrame(originX + 2 + layout.sId2[58][0], originY + 2 + layout.sId2[56][1], 16, 16, 3);
                    }

                } else if (this.mode == 4) {
                    GameScreen.drawActor(atlas, atlasIndex, 42, 0, originX, originY);
                    // Sets are groups of 5 slots. count 2 reads setSlots 10 to 14 and icons 35 to
                    // 39.
                    int firstSlot = count * 5;

                    for (int i = 0; i < 5; i++) {
                        if (CharacterStats.passiveSkills[firstSlot + i].kind != 0) {
                            GameScreen.drawBitmapScaled(Item2.icons[24], originX + 2 + layout.sId2[62 + i][0], originY + 2 + layout.sId2[62][1], 20, 20, 20, anchor);
                            GameScreen.drawBitmap(Item2.icons[firstSlot + 25 + i], originX + 4 + layout.sId2[62 + i][0], originY + 4 + layout.sId2[62][1], anchor);
                        }
                    }
                    GameScreen.drawBitmapScaled(Item2.icons[24], originX + 2 + layout.sId2[62 + slot][0], originY + 2 + layout.sId2[62][1], 20, 20, 20, anchor);

                    // The highlighted icon is drawn in mode 3, and mode 8 is restored right after
                    // so later drawing is unaffected.
                    GameScreen.setFade(3);
                    GameScreen.drawBitmapScaled(Item2.icons[40], originX + 4 + layout.sId2[62 + slot][0], originY + 4 + layout.sId2[62][1], 16, 16, 0, anchor | 0x00);
                    GameScreen.setFade(8);
                    GameScreen.drawActor(atlas, atlasIndex, 1, actionRow[3], originX + layout.sId2[62 + slot][0], originY + layout.sId2[62][1]);

                    GameScreen.drawTextBlock(labels[55], originX - 66, originY + 62, anchor, GameScreen.defaultFont, 0x01);

                    GameScreen.drawTextBlock(labels[count + 66], originX - 70, originY + 40, anchor, GameScreen.defaultFont, 0x00);

                } else if (this.mode == 5) {
                    GameScreen.drawActor(atlas, atlasIndex, 4, 0, originX, originY);
                    GameScreen.drawActor(atlas, atlasIndex, 5, 0, originX, originY);

                    drawSelectionBox(originX, originY);
                } else if (this.mode == 6) { // system
                    GameScreen.drawActor(atlas, atlasIndex, 38, 0, originX, originY);

                    drawSlot(frame);
                } else if (this.mode >= 0xD3) {
                    drawStatePanel();
                }

                // real draw selected cursor
                if (this.mode < 5)
                    GameScreen.drawActor(atlas, atlasIndex, actionRow[2], actionRow[3],
                            originX + actionRow[0] + extraX,
                            originY + actionRow[1] + extraY);
            }
        }
    }

/**
 * Draws the menu tab chosen by currentTabIndex, then the tab marker, the cursor and the dialog for
 * the current dialogState.
 */
    // Anchor flag passed to every icon and text call of the menu pages.
    private static int drawAnchor = 0;
    String statusText;
    public int pageIndex;
    public boolean quickSlotsVisible;
    private boolean tabFlashActive;
    int currentTabIndex;
    int dialogState;
    int dialogType;
    int slotGroup;
    int dialogMode;
    int auxIndex;
    int auxCount;
    private boolean awaitingTargetSelection = false;
    /**
     * The first of the four skill page buttons starts pressed.
     */
    private boolean firstButtonDown = true;
    private boolean secondButtonDown = false;
    private boolean thirdButtonDown = false;
    private boolean fourthButtonDown = false;
    /**
     * Screen offsets for the eight item slots on tab 1, indexed by icon index. They pair with
     * slotOffsetsY.
     */
    private int[] slotOffsetsX = {-215, -285, -215, -144, -285, -215, -144, -215};
    private int[] slotOffsetsY = {-91, 12, -27, -28, 12, 41, 39, 106};
    Texture[] slotIcons;
    String[] menuTexts;
    SpriteAtlas menuAtlas;
    int menuPalette;
    GridState entryRecords;
    int pageInfoMode;

    // Draws the open menu page, its tab marker and any dialog shown over it.
    final void paint() {
        GridState layout = this.layout;
        SpriteAtlas atlas = this.frameSet;
        int palette = this.groupId;
        int originX = this.originX;
        int originY = this.originY;
        int tab = this.menuType;
        int[] cursorBase = {0, 9, 21, 21};
        int[] shown = new int[5];
        int layoutRow = tab > 6 ? 7 : tab;
        // Cleared only on the item page while a dialog is open. It stops the tab marker being
        // drawn over the alternate frame.
        int drawTabMarker = 1;
        int index;
        switch (this.menuType) {
            case 0:
                {
                    // Character status page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    GameScreen.sprites[30].draw(GameScreen.graphics, originX, originY);
                    drawCell(originX - 221, originY - 13, GameScreen.inventory.level, 2);
                    GameScreen.drawBitmap(GameScreen.faceBitmap, originX - 220, originY - 75, 3);
                    if (GameScreen.playerState.atlas != null) {
                        GameScreen.drawActor(atlas, palette, 91, 0, 2, 3);
                    }
                    int hpY = originY - 104;
                    drawCell(originX + 127, hpY, GameScreen.inventory.statTable[0].first, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 144, hpY);
                    drawNumber2(originX + 164, hpY, GameScreen.inventory.calcMaxHp(), 0);
                    int mpY = hpY + 32;
                    drawCell(originX + 127, mpY, GameScreen.inventory.statTable[1].first, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 144, mpY);
                    drawCell(originX + 164, mpY, GameScreen.inventory.getMaxMp(), 0);
                    int expY = mpY + 32;
                    // expValues[2] must not be zero, or this division throws. expValues[1] * 1000
                    // must also fit in an int. Example: 1234 of 5000 gives 246.
                    int expPermille = GameScreen.inventory.expCounters[1] * 1000 / GameScreen.inventory.expCounters[2];
                    // With 246, the last digit 6 is drawn at +127 and 246 / 10 = 24 is drawn at
                    // +153, on either side of sprite 49.
                    drawCell(originX + 127, expY, expPermille % 10, 1);
                    GameScreen.sprites[49].draw(GameScreen.graphics, originX + 144, expY);
                    drawCell(originX + 153, expY, expPermille / 10, 0);
                    // A value above 9 takes two digit cells, so sprite 48 moves 23 px right, from
                    // +178 to +201.
                    if (expPermille / 10 > 9) {
                        GameScreen.sprites[48].draw(GameScreen.graphics, originX + 201, expY);
                    } else {
                        GameScreen.sprites[48].draw(GameScreen.graphics, originX + 178, expY);
                    }
                    expY += 32;
                    drawCell(originX + 127 - 60, expY, GameScreen.inventory.expCounters[1], 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 144 - 60, expY);
                    drawCell(originX + 164 - 60, expY, GameScreen.inventory.expCounters[2], 0);
                    drawCell(originX - 191, originY + 36, GameScreen.inventory.getStatValue(2) / 10, 0);
                    drawCell(originX + 53, originY + 36, GameScreen.inventory.getStatValue(4) / 10, 0);
                    drawCell(originX - 191, originY + 68, GameScreen.inventory.getStatValue(3) / 10, 0);
                    drawCell(originX + 53, originY + 68, GameScreen.inventory.getStatValue(5) / 10, 0);
                    int rank = GameScreen.inventory.getAttackPower();
                    int maxRank = GameScreen.inventory.getMagicPower();
                    // A rank at or past the maximum is shown as maxRank + 1. Example: a maximum of
                    // 10 shows 11.
                    if (rank >= maxRank) {
                        rank = maxRank + 1;
                    }
                    // Each digit is taken as 20 px wide. Example: rank 105 puts sprite 47 at +60
                    // and maxRank at +80.
                    int rankWidth = Integer.toString(rank).length() * 20;
                    drawNumber2(originX - 191, originY + 132, rank, 0);
                    GameScreen.sprites[47].draw(GameScreen.graphics, originX - 191 + rankWidth, originY + 132 - 4);
                    drawNumber2(rankWidth + 20 + (originX - 191), originY + 132, maxRank, 0);
                    drawNumber2(originX - 191, originY + 166, GameScreen.inventory.getSpeed(), 0);
                    index = GameScreen.inventory.getHitRate();
                    // A negative bonus is shown as 0.
                    if (index < 0) {
                        index = 0;
                    }
                    drawCell(originX + 53, originY + 166, index, 0);
                    break;
                }
            case 1:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[31].draw(GameScreen.graphics, originX, originY);
                DataFileManager.clearInts(shown, 20);
                // iconCount must not exceed 8, the length of slotOffsetsX and slotOffsetsY.
                for (index = 0; index < Item2.listCount; index++) {
                    if (Item2.counts[index] > 0) {
                        GameScreen.sprites[127].draw(GameScreen.graphics, slotOffsetsX[index] + originX, slotOffsetsY[index] + originY);
                        GameScreen.drawIcon(Item2.icons[index], slotOffsetsX[index] + originX + 2, slotOffsetsY[index] + originY + 3, drawAnchor);
                    }
                }
                shown[0] = GameScreen.inventory.statBonuses[13] / 10 + Item2.rollBonus(4);
                shown[1] = GameScreen.inventory.statBonuses[12] / 10;
                shown[2] = GameScreen.inventory.statBonuses[11] / 10 + Item2.rollBonus(3);
                shown[3] = GameScreen.inventory.statBonuses[8];
                shown[4] = GameScreen.inventory.statBonuses[9] / 10;
                // Shown rates are kept between 5 and 95.
                if (shown[0] > 95) {
                    shown[0] = 95;
                }
                if (shown[2] > 95) {
                    shown[2] = 95;
                }
                if (GameScreen.player.zone == 1) {
                    if (CharacterStats.slotGrid[0][0].count > 1) {
                        // A skill amount of n above 1 adds n - 2. Example: amount 5 adds 3, and
                        // amount 2 adds nothing.
                        shown[2] += CharacterStats.slotGrid[0][0].count - 2;
                        if (shown[2] < 5) {
                            shown[2] = 5;
                        } else if (shown[2] > 95) {
                            shown[2] = 95;
                        }
                    }
                } else if (GameScreen.player.zone == 3 && CharacterStats.slotGrid[0][2].count > 1) {
                    shown[1] += CharacterStats.slotGrid[0][2].count - 2;
                    if (shown[1] < 5) {
                        shown[1] = 5;
                    } else if (shown[1] > 95) {
                        shown[1] = 95;
                    }
                }
                // Equipped items with ids 60 to 69 add 2 to the third rate, still capped at 95.
                if (CharacterStats.reserveSkills[1].index >= 60 && CharacterStats.reserveSkills[1].index < 70) {
                    shown[2] += 2;
                    if (shown[2] > 95) {
                        shown[2] = 95;
                    }
                }
                drawCell(originX + 170, originY - 55, shown[0], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY - 55);
                drawCell(originX + 170, originY - 18, shown[1], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY - 18);
                drawCell(originX + 170, originY + 20, shown[2], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY + 20);
                drawCell(originX + 170, originY + 57, shown[3], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY + 57);
                // The fifth value is shown with 100 added. Example: statValues[9] of 250 draws
                // 125.
                drawCell(originX + 170, originY + 93, shown[4] + 100, 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY + 93);
                break;
            case 2:
                {
                    // Item grid page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    // The plain grid frame is used only with no dialog type, dialogMode at most 1
                    // and dialogState at most 1. Otherwise the alternate frame is drawn and the
                    // tab marker is suppressed.
                    if (this.frame <= 0 && this.slot <= 1 && this.mode <= 1) {
                        GameScreen.sprites[32].draw(GameScreen.graphics, originX, originY);
                    } else {
                        GameScreen.sprites[104].draw(GameScreen.graphics, originX, originY);
                        GameScreen.sprites[144].draw(GameScreen.graphics, originX - 239, originY - 166);
                        drawTabMarker = 0;
                    }
                    GameScreen.sprites[136].draw(GameScreen.graphics, originX + 184, originY - 42);
                    GameScreen.sprites[137].draw(GameScreen.graphics, originX + 184, originY + 39);
                    // Page counter. It shows 1 or 2, then sprite 50, then the total of 2.
                    drawCell(originX + 210, originY - 98, this.cursor == 0 ? 1 : 2, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 210 + 20, originY - 98);
                    drawCell(originX + 210 + 20 + 20, originY - 98, 2, 0);
                    if (this.frame <= 0 && this.slot <= 1 && this.mode <= 1) {
                        if (this.category == 0) {
                            GameScreen.sprites[61].draw(GameScreen.graphics, originX - 271, originY - 116);
                        } else if (this.category == 1) {
                            GameScreen.sprites[61].draw(GameScreen.graphics, originX - 132, originY - 116);
                        } else if (this.category == 2) {
                            GameScreen.sprites[61].draw(GameScreen.graphics, originX + 6, originY - 116);
                        }
                    }
                    int gridX = originX - 267;
                    int gridY = originY - 73;
                    int pageOffset;
                    // The second page starts at entry 24 of the item list.
                    if (this.cursor == 0) {
                        pageOffset = 0;
                    } else {
                        pageOffset = 24;
                    }
                    for (int cell = 0; cell < 24; cell++) {
                        // The grid is 6 columns by 4 rows, at 76 by 57 px. Example: cell 13 is
                        // column 1, row 2, at gridX + 76, gridY + 114.
                        int cellX = cell % 6 * 76 + gridX;
                        int cellY = cell / 6 * 57 + gridY;
                        GameScreen.sprites[127].draw(GameScreen.graphics, cellX - 5, cellY - 5);
                    }
                    // Declared once for all cells. It is only drawn when remaining is positive,
                    // and every branch that sets remaining also sets the length.
                    int barLength = 0;
                    for (index = 0; index < Item2.listCount; index++) {
                        if (Item2.counts[index] > 0) {
                            int cellX = gridX + index % 6 * 76;
                            int cellY = gridY + index / 6 * 57;
                            // Icon 24 is the cell background, so item icons must use indices 0 to
                            // 23 here.
                            GameScreen.drawBitmapScaled(Item2.icons[24], cellX - 4, cellY - 4, 53, 53, 0, drawAnchor);
                            GameScreen.drawIcon(Item2.icons[index], cellX - 4, cellY - 4, drawAnchor);
                            if (this.category != 0) {
                                // The amount index adds 24 on the second page, matching
                                // pageOffset.
                                drawNumber(cellX + 35, cellY + 30, CharacterStats.ownedSkills[this.category][(this.cursor == 0 ? 0 : 24) + index].index, 0);
                            }
                            if (this.category == 1) {
                                // Remaining time bar of an active buff item.
                                int remaining = 0;
                                if (CharacterStats.ownedSkills[1][pageOffset + index].kind == 5) {
                                    int itemId = CharacterStats.ownedSkills[1][pageOffset + index].index;
                                    int buffIndex = GameScreen.foodItems[itemId].stat1;
                                    if (GameScreen.buffTimers[buffIndex][1] > 0) {
                                        remaining = GameScreen.buffTimers[buffIndex][1];
                                        // Buff timers count out of 1000 and are scaled to a 52 px
                                        // bar. Example: 500 gives 26.
                                        barLength = remaining * 52 / 1000;
                                    }
                                } else if (CharacterStats.ownedSkills[1][pageOffset + index].kind == 4 && (CharacterStats.ownedSkills[1][pageOffset + index].index < 30 || CharacterStats.ownedSkills[1][pageOffset + index].index == 42)
                                        && CharacterStats.activeSkillCount > 0) {
                                    remaining = CharacterStats.activeSkillCount;
                                    // buffTimer counts out of 60. Example: 30 gives 26 px.
                                    barLength = remaining * 52 / 60;
                                } else if (CharacterStats.ownedSkills[1][pageOffset + index].kind == 4 && CharacterStats.ownedSkills[1][pageOffset + index].index >= 30 && CharacterStats.ownedSkills[1][pageOffset + index].index <= 32
                                        && GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111) {
                                    // During events 102 to 111, items 30 to 32 show a full bar.
                                    remaining = 52;
                                    barLength = 52;
                                }
                                if (remaining > 0) {
                                    GameScreen.drawFrame(cellX - 1, cellY - 1, 52, barLength - 6, 5);
                                }
                            }
                        }
                    }
                    // The tooltip needs a held item and an open dialog state. selectedIndex
                    // indexes items[menuType] directly, without the page offset used by the grid.
                    if (CharacterStats.ownedSkills[this.category][selectedIndex].index > 0 && this.mode > 0) {
                        int category = CharacterStats.ownedSkills[this.category][selectedIndex].kind;
                        int itemId = CharacterStats.ownedSkills[this.category][selectedIndex].index;
                        index = 0;
                        if (category <= 3) {
                            index = 48;
                        } else if (category <= 5) {
                            index = 50;
                        } else if (category == 11) {
                            if (itemId >= 21) {
                                index = 54;
                            } else if (itemId >= 12) {
                                index = 52;
                            }
                        }
                        if (category == 4) {
                            if (itemId >= 34 && itemId <= 41) {
                                index = 49;
                            } else if (itemId == 45) {
                                index = 14;
                            }
                        }
                        drawTooltip(category, itemId, originX - 76, originY + 63, 0, 1, true);
                    }
                    GameScreen.sprites[164].draw(GameScreen.graphics, originX + 10, originY + 150);
                    drawCell(originX + 200, originY + 153, CharacterStats.lastEventId, 1);
                    break;
                }
            case 3:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[33].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[136].draw(GameScreen.graphics, originX + 184, originY - 42);
                GameScreen.sprites[137].draw(GameScreen.graphics, originX + 184, originY + 39);
                if (this.category == 0) {
                    GameScreen.sprites[62].draw(GameScreen.graphics, originX - 311, originY - 120);
                    index = 0;
                    break;
                }
                if (this.category == 1) {
                    GameScreen.sprites[63].draw(GameScreen.graphics, originX - 186, originY - 123);
                    index = 0;
                    break;
                }
                if (this.category == 2) {
                    GameScreen.sprites[64].draw(GameScreen.graphics, originX - 32, originY - 123);
                    index = 0;
                    break;
                }
                if (this.category == 3) {
                    GameScreen.sprites[65].draw(GameScreen.graphics, originX + 67, originY - 127);
                    index = 0;
                    break;
                }
                index = 0;
                break;
            case 4:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[34].draw(GameScreen.graphics, originX, originY);
                if (this.category == 0) {
                    GameScreen.sprites[96].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[76].draw(GameScreen.graphics, originX - 323, originY - 120);
                } else if (this.category == 1) {
                    GameScreen.sprites[97].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[77].draw(GameScreen.graphics, originX - 186, originY - 120);
                } else if (this.category == 2) {
                    GameScreen.sprites[98].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[78].draw(GameScreen.graphics, originX - 47, originY - 120);
                } else if (this.category == 3) {
                    GameScreen.sprites[99].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[79].draw(GameScreen.graphics, originX + 122, originY - 120);
                }
                if (this.category == 0) {
                    int[] columnWidths = {16, 25, 37, 37};
                    int type = this.category;
                    int gridX = originX - 238;
                    int gridY = originY - 68;
                    drawCell(originX + 24, originY + 124, CharacterStats.comboCount, 1);
                    // First column holds three entries, the rest are laid out beside it.
                    for (int row = 0; row < 3; row++) {
                        int rowType = this.category;
                        int cellX = row % 1 * 123 + gridX;
                        int cellY = row / 1 * 56 + gridY;
                        boolean placeable = canPlace(this.category, row);
                        GameScreen.drawIcon(Item2.icons[row], cellX, cellY, drawAnchor);
                        if (Item2.counts[row] > 1) {
                            int level = Item2.counts[row] - 1;
                            int countType = this.category;
                            drawNumber(cellX + 35, cellY + 30, level, 1);
                        }
                        // Only entries with a count of exactly 1 that canPlace rejects get the
                        // frame. Counts above 1 show count - 1 as their level.
                        if (!placeable && Item2.counts[row] == 1) {
                            cellX -= 2;
                            cellY -= 2;
                            GameScreen.drawFrame(cellX, cellY, 20, 20, 3);
                        }
                    }
                    // Entries from 3 on start one column step (52 + 71 = 123 px) to the right of
                    // the first column.
                    int rightX = originX - 238 + 52 + 71;
                    int rightY = originY - 68;
                    for (index = 3; index < Item2.listCount; index++) {
                        int rowType = this.category;
                        int cellX = index % 3 * 123 + rightX;
                        int cellY = index / 6 * 56 + rightY;
                        boolean placeable = canPlace(this.category, index);
                        GameScreen.drawIcon(Item2.icons[index], cellX, cellY, drawAnchor);
                        if (Item2.counts[index] > 1) {
                            int level = Item2.counts[index] - 1;
                            int countType = this.category;
                            drawNumber(cellX + 35, cellY + 30, level, 1);
                        }
                        if (!placeable && Item2.counts[index] == 1) {
                            cellX -= 2;
                            cellY -= 2;
                            GameScreen.drawFrame(cellX, cellY, 53, 53, 3);
                        }
                    }
                } else {
                    int[] columnWidths = {16, 25, 37, 37};
                    int type = this.category;
                    int gridX = originX - 238;
                    int gridY = originY - 68;
                    drawCell(originX + 24, originY + 124, CharacterStats.comboCount, 1);
                    for (index = 0; index < Item2.listCount; index++) {
                        int rowType = this.category;
                        // Other types use a 4-column grid at 123 by 56 px. Example: entry 5 is
                        // column 1, row 1.
                        int cellX = index % 4 * 123 + gridX;
                        int cellY = index / 4 * 56 + gridY;
                        boolean placeable = canPlace(this.category, index);
                        GameScreen.drawIcon(Item2.icons[index], cellX, cellY, drawAnchor);
                        if (Item2.counts[index] > 1) {
                            int level = Item2.counts[index] - 1;
                            int countType = this.category;
                            drawNumber(cellX + 35, cellY + 30, level, 1);
                        }
                        if (!placeable && Item2.counts[index] == 1) {
                            cellX -= 2;
                            cellY -= 2;
                            GameScreen.drawFrame(cellX, cellY, 53, 53, 3);
                        }
                    }
                }
                // The tooltip shows only in dialog state 1.
                if (this.mode == 1) {
                    drawTooltip(this.category, selectedIndex, originX - 76, originY + 48, 0, 2, true);
                }
                break;
            case 5:
                {
                    // Skill page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    GameScreen.sprites[35].draw(GameScreen.graphics, originX, originY);
                    // A pressed button is drawn 6 px lower, at +49 instead of +43.
                    GameScreen.sprites[72].draw(GameScreen.graphics, originX - 257, this.tab0Active ? originY + 49 : originY + 43);
                    GameScreen.sprites[73].draw(GameScreen.graphics, originX - 257 + 114, this.tab1Active ? originY + 49 : originY + 43);
                    GameScreen.sprites[74].draw(GameScreen.graphics, originX - 257 + 228, this.tab2Active ? originY + 49 : originY + 43);
                    GameScreen.sprites[75].draw(GameScreen.graphics, originX - 257 + 342, this.tab3Active ? originY + 49 : originY + 43);
                    // Shown values are magnitudes, so a negative sum is drawn without its sign.
                    drawCell(originX - 106, originY - 88, Math.abs(GameScreen.playerState.slots[0].first / 10 + GameScreen.playerState.getStat(0)), 0);
                    drawCell(originX - 106, originY - 56, Math.abs(GameScreen.playerState.slots[1].first / 10 + GameScreen.playerState.getStat(1)), 0);
                    drawCell(originX - 106, originY - 23, Math.abs(GameScreen.playerState.slots[2].first / 10 + GameScreen.playerState.getStat(2)), 0);
                    int ratio;
                    // A zero base is shown as 0 instead of dividing by zero.
                    if (GameScreen.playerState.statValues[0] == 0) {
                        ratio = 0;
                    } else {
                        // The ratio is in tenths of a percent. Example: 37 of 120 gives 308, drawn
                        // as 30 and 8 around sprite 49.
                        ratio = GameScreen.playerState.statValues[1] * 1000 / GameScreen.playerState.statValues[0];
                    }
                    drawCell(originX - 46, originY + 9, ratio / 10, 1);
                    GameScreen.sprites[49].draw(GameScreen.graphics, originX - 26, originY + 9);
                    drawCell(originX - 17, originY + 9, ratio % 10, 0);
                    GameScreen.sprites[48].draw(GameScreen.graphics, originX + 21, originY + 9);
                    GameScreen.sprites[88].draw(GameScreen.graphics, originX - 176, originY + 204);
                    drawCell(originX + 74, originY + 211, GameScreen.playerState.phase, 1);
                    // Each type has two label lines at menuTexts 158 + 2 * menuType and 159 + 2 *
                    // menuType. Type 3 uses 164 and 165.
                    drawText(labels[(this.category << 1) + 158], originX - 276, originY + 127, drawAnchor);
                    drawText(labels[(this.category << 1) + 159], originX - 276, originY + 158, drawAnchor);
                    int textX = originX - 276;
                    int currentLevel = GameScreen.playerState.rates[this.category];
                    GameScreen.textBuffer = "" + currentLevel;
                    int currentDigits = DataFileManager.digitCount(currentLevel);
                    // Text is taken as 26 px per character, and the level goes 10 px after its
                    // label. Example: a 4-character label puts it at textX + 114.
                    drawText(GameScreen.textBuffer, labels[(this.category << 1) + 158].length() * 26 + textX + 10, originY + 127, drawAnchor);
                    // The suffix follows the level digits. Example: level 12 moves it another 52
                    // px.
                    drawText(labels[63], currentDigits * 26 + (labels[(this.category << 1) + 158].length() * 26 + textX + 10), originY + 128, drawAnchor);
                    int nextLevel = GameScreen.playerState.rates[this.category] + 1;
                    GameScreen.textBuffer = "" + nextLevel;
                    index = DataFileManager.digitCount(nextLevel);
                    drawText(GameScreen.textBuffer, labels[(this.category << 1) + 159].length() * 26 + textX + 10, originY + 158, drawAnchor);
                    drawText(labels[63], textX + labels[(this.category << 1) + 159].length() * 26 + 10 + index * 26, originY + 158, drawAnchor);
                    if (GameScreen.playerState.atlas != null) {
                        drawCell(originX + 161, originY + 7, GameScreen.playerState.mainState, 2);
                        int[] levelOffsetsX = {-204, -90, 27, 139};
                        for (int skill = 0; skill < 4; skill++) {
                            // The selected type's level is drawn 3 px lower than the others.
                            drawNumber(originX + levelOffsetsX[skill], (this.category == skill ? 3 : 0) + (originY + 96), GameScreen.playerState.rates[skill], 1);
                        }
                        index = GameScreen.playerState.atlas.sequenceSteps[GameScreen.playerState.sequenceIndex][0];
                        // The animation frame wraps by the element count of the pose's first
                        // sequence step. Example: animFrame 14 with 4 elements gives frame 2.
                        int frame = GameScreen.animFrame % GameScreen.playerState.atlas.elementCounts[index];
                        // fastMode is static and is set only around this one actor draw, so other
                        // atlas drawing keeps the normal mode.
                        SpriteAtlas.fastMode = true;
                        GameScreen.drawActor(GameScreen.playerState.atlas, GameScreen.playerState.maxColors, index, frame, originX + 168, originY - 16);
                        SpriteAtlas.fastMode = false;
                    }
                    if (GameScreen.playerState.phase > 0) {
                        GameScreen.sprites[89].draw(GameScreen.graphics, originX + 180, originY + 65);
                    }
                    break;
                }
            case 6:
                if (!MainActivity.isAlive) {
                    // Nothing more is drawn, not even the tab marker, the overlay or dialogs.
                    return;
                }
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[36].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[169].draw(GameScreen.graphics, originX - 257, originY - 90);
                GameScreen.sprites[170].draw(GameScreen.graphics, originX - 257, originY);
                GameScreen.sprites[171].draw(GameScreen.graphics, originX - 257, originY + 90);
                GameScreen.sprites[172].draw(GameScreen.graphics, originX + 70, originY - 90);
                GameScreen.sprites[173].draw(GameScreen.graphics, originX + 70, originY);
                GameScreen.sprites[174].draw(GameScreen.graphics, originX + 70, originY + 90);
                index = 0;
                break;
            case 12:
                GameScreen.drawHud();
                // The HUD replaces the whole menu. The tab marker, overlays and dialogs are all
                // skipped.
                return;
            case 14:
                {
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    GameScreen.sprites[104].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[144].draw(GameScreen.graphics, originX - 239, originY - 166);
                    GameScreen.sprites[136].draw(GameScreen.graphics, originX + 184, originY - 42);
                    GameScreen.sprites[137].draw(GameScreen.graphics, originX + 184, originY + 39);
                    drawCell(originX + 230, originY - 98, this.cursor == 0 ? 1 : 2, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 230 + 20, originY - 98);
                    drawCell(originX + 230 + 20 + 20, originY - 98, 2, 0);
                    int gridX = originX - 267;
                    int gridY = originY - 83;
                    int selected = selectedIndex;
                    for (index = 0; index < 24; index++) {
                        int cellX = index % 6 * 76 + gridX;
                        int cellY = index / 6 * 57 + gridY;
                        GameScreen.sprites[127].draw(GameScreen.graphics, cellX - 5, cellY - 5);
                        if (Item2.counts[index] > 0) {
                            GameScreen.drawIcon(Item2.icons[index], cellX, cellY, drawAnchor);
                        }
                    }
                    GameScreen.sprites[164].draw(GameScreen.graphics, originX + 10, originY + 150);
                    drawCell(originX + 200, originY + 153, CharacterStats.lastEventId, 1);
                    break;
                }
            case 15:
                ItemShop.draw(GameScreen.graphics);
                index = 0;
                break;
            case 16:
                {
                    // Charge page.
                    originX = GameScreen.centerX;
                    int baseY = GameScreen.centerY;
                    if (GameScreen.canEnterSubMap) {
                        GameScreen.sprites[115].draw(GameScreen.graphics, originX, baseY);
                        GameScreen.sprites[54].draw(GameScreen.graphics, originX - 195, baseY + 149);
                        SpriteAnimator closeButton = GameScreen.sprites[180];
                        BitmapPainter graphics = GameScreen.graphics;
                        baseY += 149;
                        closeButton.draw(graphics, originX + 92, baseY);
                        int textY = GameScreen.centerY - 80;
                        // The text is wrapped to 230 px before it is drawn, and both calls take
                        // the same string.
                        GameScreen.drawText(MainActivity.s_Resources.getString(com.belromex.game.latale.R.string.QQ_CHARGE), 230);
                        GameScreen.drawTextLine(MainActivity.s_Resources.getString(com.belromex.game.latale.R.string.QQ_CHARGE), originX - 195, textY, 28, drawAnchor,
                                GameScreen.textColor, 0);
                        originY = GameScreen.centerY + 10;
                        // Up to five result rows are drawn, 40 px apart, stopping at the first
                        // null.
                        for (int row = 0; row < 5 && ItemShop.resultItems[row] != null; row++) {
                            GameScreen.drawImage(GameScreen.graphics, ItemShop.resultItems[row], GameScreen.centerX - 160, row * 40 + originY - 13);
                        }
                        ItemShop.drawText(ItemShop.message, GameScreen.centerX - 100, originY);
                        index = 0;
                        break;
                    }
                    GameScreen.sprites[115].draw(GameScreen.graphics, originX, baseY);
                    GameScreen.sprites[182].draw(GameScreen.graphics, originX - 195, baseY + 149);
                    SpriteAnimator closeButton = GameScreen.sprites[180];
                    BitmapPainter graphics = GameScreen.graphics;
                    baseY += 149;
                    closeButton.draw(graphics, originX + 92, baseY);
                    originY = GameScreen.centerY - 80;
                    GameScreen.drawText(MainActivity.s_Resources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE), 230);
                    GameScreen.drawTextLine(MainActivity.s_Resources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE), originX - 195, originY, 28, drawAnchor,
                            GameScreen.textColor, 0);
                    index = 0;
                    break;
                }
            case 17:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[126].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[181].draw(GameScreen.graphics, originX - 195, originY + 149);
                GameScreen.sprites[59].draw(GameScreen.graphics, originX + 92, originY + 149);
                GameScreen.drawText(GameScreen.textTable.message, 230);
                GameScreen.drawTextLine(GameScreen.textTable.message, originX - 195, originY - 83, 28, drawAnchor, GameScreen.textColor, 0);
                index = 0;
                break;
            case 18:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[126].draw(GameScreen.graphics, originX, originY);
                GameScreen.drawText(GameScreen.textTable.message, 230);
                GameScreen.drawTextLine(GameScreen.textTable.message, originX - 195, originY - 83, 28, drawAnchor, GameScreen.textColor, 0);
                index = 0;
                break;
            case 19:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[126].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[138].draw(GameScreen.graphics, originX + 213 + 37, originY + 115);
                GameScreen.drawText(GameScreen.textTable.message, 230);
                GameScreen.drawTextLine(GameScreen.textTable.message, originX - 195, originY - 83, 28, drawAnchor, GameScreen.textColor, 0);
                index = 0;
                break;
            default:
                index = 0;
                break;
        }
        // Tab marker positions for tabs 0 to 6.
        int[] markerX = {-74, 1, 75, 149, 221, 296, 332};
        int[] markerY = {-155, -185, -155, -185, -155, -185, -98};
        if (this.menuType >= 0 && this.menuType <= 6 && drawTabMarker != 0) {
            GameScreen.sprites[175].draw(GameScreen.graphics, markerX[this.menuType] + originX, markerY[this.menuType] + originY);
            // The flash plays through once. update advances it each paint, and the flag clears
            // when it finishes.
            if (tabFlashActive) {
                GameScreen.sprites[176].draw(GameScreen.graphics, markerX[this.menuType] + originX, markerY[this.menuType] + originY);
                GameScreen.sprites[176].update();
                if (GameScreen.sprites[176].isFinished()) {
                    tabFlashActive = false;
                }
            }
        }
        // Overlay 166 is drawn and advanced on every tab except the shop, HUD, charge and text
        // tabs 17 and 19.
        if (this.menuType != 15 && this.menuType != 12 && this.menuType != 16 && this.menuType != 17 && this.menuType != 19) {
            GameScreen.sprites[166].draw(GameScreen.graphics, originX, originY);
            GameScreen.sprites[166].update();
        }
        // Moves the cursor to the selected entry.
        if (this.mode > 0) {
            switch (this.menuType) {
                case 1:
                    {
                        // Tab 1 reads cursor[4] as already set, without recomputing it here.
                        int slot = actionRow[4] + selectedIndex;
                        actionRow[0] = layout.sId2[slot][0];
                        actionRow[1] = layout.sId2[slot][1];
                        break;
                    }
                case 2:
                case 14:
                    if (this.mode < 2) {
                        int selected = selectedIndex;
                        int selectedCopy = selectedIndex;
                        if (selectedIndex > 23) {}
                        break;
                    }
                    if (this.mode == 4) {
                        // Quick slot groups start at secondaryGrid row 59. slotGroup 2 reads row
                        // 61.
                        int slot = this.count + 59;
                        actionRow[0] = layout.sId2[slot][0];
                        actionRow[1] = layout.sId2[slot][1];
                    }
                    break;
                case 3:
                    {
                        int selected = selectedIndex;
                        break;
                    }
                case 4:
                    if (this.mode < 2) {
                        // On tab 4, cursor[4] is rebuilt each frame from the tab's layout row plus
                        // a base per menuType. Example: menuType 1 adds 9, so entry 2 reads
                        // secondaryGrid row primaryGrid[4][6] + 11.
                        actionRow[4] = layout.sId[this.menuType][6] + cursorBase[this.category];
                        int slot = actionRow[4] + selectedIndex;
                        actionRow[0] = layout.sId2[slot][0];
                        actionRow[1] = layout.sId2[slot][1];
                        break;
                    }
                    if (this.mode == 4) {
                        int slot = this.count + 59;
                        actionRow[0] = layout.sId2[slot][0];
                        actionRow[1] = layout.sId2[slot][1];
                    }
                    break;
                case 6:
                    {
                        int selected = selectedIndex;
                        break;
                    }
                default:
                    break;
            }
        }
        if (layout.sId[layoutRow][5] != 0) {
            int tabCopy = this.menuType;
        }
        if (this.mode < 2) {
            // A negative cursor frame is reset to 0 before it is drawn as an actor frame.
            if (actionRow[3] < 0) {
                actionRow[3] = 0;
            }
            if (this.menuType != 1) {
                int tabCopy = this.menuType;
            }
        }
        switch (this.menuType) {
            case 3:
                {
                    // List of five entries per page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    drawCell(originX + 210, originY - 98, this.cursor == 0 ? 1 : 2, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 210 + 20, originY - 98);
                    drawCell(originX + 210 + 20 + 20, originY - 98, 2, 0);
                    int end;
                    // Five entries per page. A selectedIndex below 5 shows entries 0 to 4;
                    // otherwise entries 5 to 9 are shown.
                    if (selectedIndex < 5) {
                        end = 5;
                        index = 0;
                    } else {
                        end = 10;
                        index = 5;
                    }
                    int row = 0;
                    while (index < end) {
                        // This entry is read before the availability check below. The defId of the
                        // first unavailable entry must therefore still index itemDefs, or the
                        // lookup fails before the loop can stop.
                        Item2 def = GameScreen.itemDefs[CharacterStats.cells[this.category][index].count];
                        // Style 5 marks only the selected row, and only while a dialog state is
                        // open.
                        int highlight = index != selectedIndex ? 0 : this.mode == 0 ? 0 : 5;
                        // The list ends at the first unavailable entry, so later available entries
                        // on the same page are not drawn.
                        if (!CharacterStats.cells[this.category][index].enabled) {
                            break;
                        }
                        // Rows are 43 px apart. Row 3 sits at originY - 26 + 129.
                        int rowY = originY - 26 + row * 43;
                        GameScreen.clearScreen();
                        GameScreen.graphics.fillRect(originX - 287, rowY - 6, 450, 39);
                        int defId = CharacterStats.cells[this.category][index].count;
                        if (GameScreen.itemDefs[defId].kindFlag != 11) {
                            // entityState below 4 picks animation 27, or 18 for kind 11; otherwise
                            // 28 or 19 is used.
                            GameScreen.drawActor(atlas, palette, GameScreen.entityState[defId] < 4 ? 27 : 28, 0, originX - 207, rowY + 27);
                        } else {
                            int animation = GameScreen.entityState[defId] < 4 ? 18 : 19;
                            GameScreen.drawActor(GameScreen.heroData.npcSprites, 0, animation, 0, originX - 270, rowY + 27);
                        }
                        GameScreen.drawTextBlock(def.name, originX - 240, rowY, drawAnchor, GameScreen.textColor, highlight);
                        index++;
                        row++;
                    }
                    if (this.frame == 13) {
                        GameScreen.drawActor(atlas, palette, 55, 0, originX + this.menuType * 11 + (this.mode == 6 ? 1 : 0), originY);
                        GameScreen.drawActor(atlas, palette, 56, 0, originX, originY);
                        GameScreen.drawMapPanel();
                        // dialogType 13 shows the map panel and returns, so no dialog below is
                        // drawn.
                        return;
                    }
                    break;
                }
            default:
                break;
        }
        // Dialogs drawn over the dimmed page.
        if (this.mode != 0 && this.mode > 1) {
            GameScreen.drawFrame(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 5);
            if (this.mode == 2) {
                int dialogX = GameScreen.centerX;
                int dialogY = GameScreen.centerY;
                GameScreen.sprites[106].draw(GameScreen.graphics, dialogX, dialogY);
                // The title is drawn at half of centerY, above the panel centre.
                GameScreen.drawTextBlock(GameScreen.dialogTexts[63], dialogX, dialogY >> 1, 1, GameScreen.textColor, 1);
                // Materials 0 to 3 use icons 40 to 43. Each is drawn only when its amount is not
                // 0.
                for (int material = 0; material < 4; material++) {
                    if (CharacterStats.statPanels[material].count != 0) {
                        switch (material) {
                            case 0:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX - 237, dialogY - 47, drawAnchor);
                                break;
                            case 1:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX - 116, dialogY - 47, drawAnchor);
                                break;
                            case 2:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX + 16, dialogY - 47, drawAnchor);
                                break;
                            case 3:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX + 137, dialogY - 47, drawAnchor);
                                break;
                            default:
                                break;
                        }
                        if (material == 2 && this.frame <= 4) {
                            // Only material 2 shows its amount, and only for dialogType 4 or
                            // lower.
                            drawNumber(dialogX + 56, dialogY - 8, CharacterStats.statPanels[2].count, 0);
                        }
                    }
                }
                if (this.frame == 3 || this.frame == 4) {
                    // Durability is shown as a percentage of 2000. Example: 1500 gives 75. The
                    // value passes through the shared numberText string before it is parsed.
                    GameScreen.measureText(GameScreen.textBuffer = "" + CharacterStats.archive[selectedIndex].points * 100 / 2000);
                    GameScreen.graphics.setRgb(140, 97, 99);
                    drawCell(dialogX + 45, dialogY + 16, Integer.parseInt(GameScreen.textBuffer.trim()), 1);
                    GameScreen.sprites[48].draw(GameScreen.graphics, dialogX + 64, dialogY + 16);
                    if (this.frame == 3) {
                        GameScreen.sprites[81].draw(GameScreen.graphics, dialogX + 187, dialogY + 24);
                        GameScreen.sprites[81].update();
                    }
                }
                GameScreen.graphics.setRgb(0, 0, 0);
                if (this.frame < 4) {
                    if (this.frame == 1) {
                        drawText(GameScreen.etcItems[CharacterStats.statPanels[0].index].description, dialogX - 190, dialogY + 68, drawAnchor);
                    } else if (this.frame == 3) {
                        drawText(MainActivity.s_Resources.getString(com.belromex.game.latale.R.string.INGMemu04), dialogX - 190, dialogY + 68, drawAnchor);
                    }
                } else {
                    int typeCopy = this.frame;
                }
                GameScreen.sprites[138].draw(GameScreen.graphics, dialogX + 187, dialogY + 100);
                if (this.frame >= 3) {
                    if (this.frame > 3) {
                        // dialogType 4 and above maps to menuTexts from 141. Example: dialogType 5
                        // reads entry 142.
                        drawText(labels[this.frame - 4 + 141], dialogX - 192, dialogY + 55, drawAnchor);
                    }
                    if (this.frame >= 5) {
                        Texture icon = Item2.icons[43];
                        dialogX += 137;
                        GameScreen.drawIcon(icon, dialogX, dialogY - 47, drawAnchor);
                    }
                }
            } else if (this.mode == 3) {
                int dialogX = GameScreen.centerX;
                int dialogY = GameScreen.centerY;
                GameScreen.sprites[107].draw(GameScreen.graphics, dialogX, dialogY);
                if (this.slot != 4) {
                    // Only materials 0 to 2 are shown here, and only when dialogMode is not 4.
                    for (index = 0; index < 3; index++) {
                        if (CharacterStats.statPanels[index].count != 0) {
                            switch (index) {
                                case 0:
                                    GameScreen.drawIcon(Item2.icons[index + 40], dialogX - 159, dialogY - 53, drawAnchor);
                                    break;
                                case 1:
                                    GameScreen.drawIcon(Item2.icons[index + 40], dialogX - 41, dialogY - 53, drawAnchor);
                                    break;
                                case 2:
                                    GameScreen.drawIcon(Item2.icons[index + 40], dialogX + 75, dialogY - 53, drawAnchor);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                GameScreen.graphics.setRgb(0, 0, 0);
                if (this.slot < 3) {
                    if (this.slot == 1) {
                        String label = GameScreen.etcItems[CharacterStats.statPanels[0].index].description;
                        GameScreen.wrapText(label, 325, GameScreen.textColor);
                        GameScreen.drawTextLine(label, dialogX - 190, dialogY + 53, 30, drawAnchor, GameScreen.textColor, 0);
                    } else if (this.slot == 2) {
                        drawText(MainActivity.s_Resources.getString(com.belromex.game.latale.R.string.INGMemu02), dialogX - 190, dialogY + 68, drawAnchor);
                        GameScreen.sprites[81].draw(GameScreen.graphics, dialogX + 187, dialogY + 24);
                        GameScreen.sprites[81].update();
                    }
                } else {
                    int modeCopy = this.slot;
                }
                GameScreen.sprites[138].draw(GameScreen.graphics, dialogX + 187, dialogY + 100);
                if (this.slot == 2 || this.slot == 3) {
                    index = GameScreen.measureText(GameScreen.textBuffer = "" + CharacterStats.archive[selectedIndex].points * 100 / 2000);
                    drawCell(dialogX + 41, dialogY + 14, Integer.parseInt(GameScreen.textBuffer.trim()), 1);
                    GameScreen.sprites[48].draw(GameScreen.graphics, dialogX + 60, dialogY + 14);
                }
                if (this.slot >= 2) {
                    if (this.slot == 3) {
                        drawText(labels[this.slot - 3 + 137], dialogX - (index >> 1) - 59, dialogY + 68, drawAnchor);
                    }
                    if (this.slot > 3) {
                        // For modes above 3, the width is measured from the text itself. Example:
                        // mode 4 reads menuTexts[138].
                        int width = GameScreen.measureText(labels[this.slot - 3 + 137]);
                        drawText(labels[this.slot - 3 + 137], dialogX - (width >> 1) - 59, dialogY + 68, drawAnchor);
                        GameScreen.drawIcon(Item2.icons[42], dialogX + 75, dialogY - 53, drawAnchor);
                    }
                }
            } else if (this.mode == 4) {
                // Quick slot picker.
                GameScreen.drawActor(atlas, palette, 42, 0, originX, originY);
                // Quick slots come in groups of five. slotGroup 1 covers slots 5 to 9 and icons 30
                // to 34, since the icon index is firstSlot + 25 + slot.
                int firstSlot = this.count * 5;
                for (int slot = 0; slot < 5; slot++) {
                    if (CharacterStats.passiveSkills[firstSlot + slot].kind != 0) {
                        // The x position comes from secondaryGrid rows 62 to 66, while every slot
                        // uses the y of row 62.
                        GameScreen.drawBitmapScaled(Item2.icons[24], originX + 2 + layout.sId2[slot + 62][0], originY + 2 + layout.sId2[62][1], 20, 20, 20, drawAnchor);
                        GameScreen.drawIcon(Item2.icons[firstSlot + 25 + slot], originX + 4 + layout.sId2[slot + 62][0], originY + 4 + layout.sId2[62][1], drawAnchor);
                    }
                }
                // dialogMode selects the highlighted slot here, so it must be 0 to 4 in this
                // state.
                GameScreen.drawBitmapScaled(Item2.icons[24], originX + 2 + layout.sId2[this.slot + 62][0], originY + 2 + layout.sId2[62][1], 20, 20, 20, drawAnchor);
                // Draw mode 3 applies only to the marker icon. Mode 8 is set again straight after
                // it.
                GameScreen.setFade(3);
                GameScreen.drawBitmapScaled(Item2.icons[40], originX + 4 + layout.sId2[this.slot + 62][0], originY + 4 + layout.sId2[62][1], 16, 16, 0, drawAnchor | 0);
                GameScreen.setFade(8);
                GameScreen.drawActor(atlas, palette, 1, actionRow[3], originX + layout.sId2[this.slot + 62][0], originY + layout.sId2[62][1]);
                GameScreen.drawTextBlock(labels[55], originX - 66, originY + 62, drawAnchor, GameScreen.defaultFont, 1);
                drawText(labels[this.count + 66], originX - 70, originY + 40, drawAnchor);
            } else if (this.mode == 5) {
                int dialogX = GameScreen.centerX;
                int dialogY = GameScreen.centerY;
                GameScreen.sprites[58].draw(GameScreen.graphics, dialogX, dialogY);
                switch (this.menuType) {
                    case 1:
                        // These two buttons use fixed screen coordinates, not the dialog centre.
                        GameScreen.sprites[57].draw(GameScreen.graphics, 188, 430);
                        GameScreen.sprites[59].draw(GameScreen.graphics, 549, 429);
                        break;
                    case 2:
                        {
                            int category = CharacterStats.ownedSkills[this.category][selectedIndex].kind;
                            int itemId = CharacterStats.ownedSkills[this.category][selectedIndex].index;
                            // The use button is hidden for category 11 ids 0 to 11, for category 4
                            // id 43, and while awaiting a target.
                            if ((category != 11 || itemId < 0 || itemId >= 12) && (category != 4 || itemId != 43) && !awaitingTargetSelection) {
                                GameScreen.sprites[52].draw(GameScreen.graphics, dialogX - 245, dialogY + 152);
                            }
                            if (this.frame <= 0 && this.slot <= 1) {
                                GameScreen.sprites[53].draw(GameScreen.graphics, dialogX - 54, dialogY + 152);
                            }
                            GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 119, dialogY + 152);
                            if (this.busy) {
                                drawQuickSlots();
                            }
                            break;
                        }
                    case 3:
                        GameScreen.sprites[165].draw(GameScreen.graphics, dialogX - 245, dialogY + 152);
                        GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 119, dialogY + 152);
                        break;
                    case 4:
                        if (CharacterStats.comboCount > 0 && canPlace(this.category, selectedIndex)) {
                            GameScreen.sprites[89].draw(GameScreen.graphics, dialogX - 268, dialogY + 152);
                        }
                        GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 160, dialogY + 152);
                        drawQuickSlots();
                        GameScreen.sprites[88].draw(GameScreen.graphics, dialogX - 160, dialogY + 153);
                        drawCell(dialogX + 46, dialogY + 158, CharacterStats.comboCount, 1);
                        GameScreen.drawIcon(Item2.icons[selectedIndex], dialogX - 257, dialogY - 122, drawAnchor);
                        drawNumber(dialogX - 221, dialogY - 91, Item2.counts[selectedIndex] - 1, 1);
                        break;
                    case 14:
                        GameScreen.sprites[57].draw(GameScreen.graphics, dialogX - 245, dialogY + 152);
                        GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 119, dialogY + 152);
                        break;
                    default:
                        break;
                }
                drawSelectionBox2(dialogX - 230, dialogY - 106);
                if (this.dialogId != 0) {
                    // Tabs 2 and 4 put the page arrows 360 px left. Tabs 1, 3 and 14 put them 320
                    // px right. Other tabs show no counter.
                    if (this.menuType != 3 && this.menuType != 14 && this.menuType != 1) {
                        if (this.menuType == 4) {
                            drawCell(dialogX + 243, dialogY - 105, this.cursor == 0 ? 1 : 2, 1);
                            GameScreen.sprites[50].draw(GameScreen.graphics, dialogX + 243 + 20, dialogY - 105);
                            drawCell(dialogX + 243 + 20 + 20, dialogY - 105, 2, 0);
                            GameScreen.sprites[136].draw(GameScreen.graphics, dialogX - 360, dialogY - 44);
                            SpriteAnimator arrow = GameScreen.sprites[137];
                            BitmapPainter graphics = GameScreen.graphics;
                            dialogX -= 360;
                            dialogY += 40;
                            arrow.draw(graphics, dialogX, dialogY);
                        } else if (this.menuType == 2) {
                            drawCell(dialogX + 243, dialogY - 105, this.cursor == 0 ? 1 : 2, 1);
                            GameScreen.sprites[50].draw(GameScreen.graphics, dialogX + 243 + 20, dialogY - 105);
                            drawCell(dialogX + 243 + 20 + 20, dialogY - 105, 2, 0);
                            GameScreen.sprites[136].draw(GameScreen.graphics, dialogX - 360, dialogY - 44);
                            SpriteAnimator arrow = GameScreen.sprites[137];
                            BitmapPainter graphics = GameScreen.graphics;
                            dialogX -= 360;
                            dialogY += 40;
                            arrow.draw(graphics, dialogX, dialogY);
                        }
                    } else {
                        drawCell(dialogX + 243, dialogY - 105, this.cursor == 0 ? 1 : 2, 1);
                        GameScreen.sprites[50].draw(GameScreen.graphics, dialogX + 243 + 20, dialogY - 105);
                        drawCell(dialogX + 243 + 20 + 20, dialogY - 105, 2, 0);
                        GameScreen.sprites[136].draw(GameScreen.graphics, dialogX + 320, dialogY - 44);
                        SpriteAnimator arrow = GameScreen.sprites[137];
                        BitmapPainter graphics = GameScreen.graphics;
                        dialogX += 320;
                        dialogY += 40;
                        arrow.draw(graphics, dialogX, dialogY);
                    }
                }
            } else if (this.mode == 6) {
                drawSlot(this.frame);
            } else if (this.mode >= 211) {
                drawStatePanel();
            }
            // Sprite 163 animates only for dialog states 2 to 4.
            if (this.mode < 5) {
                if (this.slot == 1 || this.slot == 2) {
                    GameScreen.sprites[163].draw(GameScreen.graphics, GameScreen.centerX - 41, GameScreen.centerY - 55);
                    GameScreen.sprites[163].update();
                }
                if (this.frame == 1 || this.frame == 3) {
                    GameScreen.sprites[163].draw(GameScreen.graphics, GameScreen.centerX - 118, GameScreen.centerY - 49);
                    GameScreen.sprites[163].update();
                }
            }
        }
    }

	/**
	 * Details which option menu is currently in use.
	 */
	int menuType, mode, selectedIndex;
	int frame, count;
	/**
	 * Its meaning depends on mode: a quantity in mode 2, a result code in mode 4 (0 refused, 1
	 * entering an amount, 2 or 3 done), and on leaving the grid a record of the sub-state that was
	 * left.
	 */
	int slot,
	/** 对话框中当前选中的选项 */
	fill,
	/** 当前显示的背包(0~2) */
	category;
	int hoverIndex;

	/**
	 * Runs one frame of input for the inventory menu under sub-state 50 or 52, driven by mode: 1
	 * is the grid, 2 the quantity dialog, 4 the result or amount step, 5 the option dialog. It
	 * returns true only when actor 7 closes the grid.
	 */
	final public boolean updateMenu() {

		// keyIndex starts at 4 because the branch for actor 24 below never assigns it, so that key
		// selects cell 4 through this initial value.
		int keyIndex = 4;

		boolean isMenuOpen = false;

		final int origKeyChar = GameEngine.releaseId;
		if (MainActivity.pendingKeyState != 0) {
			int pressedKey = MainActivity.pendingKeyState;
		}

		if (mode == 1) {
			if (GameEngine.isActorReleasing(7)) {

				// subState2 must be read here, before it is overwritten with 20 below.
				if (GameScreen.subState2 == 50) {
					slot = 2;
				} else if (GameScreen.subState2 == 52) {
					slot = 1;
				}

				GameScreen.subState2 = 20;
				dialogId = 0;

				dirty = true;
				menuType = 0;
				GameEngine.switchScreen(5);
				isMenuOpen = true;
			}

			int keyPressed;
			// 切换背包
			if (GameEngine.isActorReleasing(17)) {
				selectedIndex = 0;
				category = 0;
				updateIcons(category, selectedIndex);
				// The page is saved before the cursor is reset, so a later cancel can restore it.
				this.savedCursor = cursor;
				cursor = 0;
				keyIndex = 0;
				keyPressed = 0;
			} else if (GameEngine.isActorReleasing(18)) {
				selectedIndex = 0;
				category = 1;
				updateIcons(category, selectedIndex);
				this.savedCursor = cursor;
				cursor = 0;
				keyIndex = 0;
				keyPressed = 0;
			} else if (GameEngine.isActorReleasing(19)) {
				selectedIndex = 0;
				category = 2;
				updateIcons(category, selectedIndex);
				this.savedCursor = cursor;
				cursor = 0;
				keyIndex = 0;
				keyPressed = 0;
			}
			// 选择当前页的格子
			else if (GameEngine.isActorReleasing(20)) {
				keyIndex = 0;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(21)) {
				keyIndex = 1;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(22)) {
				keyIndex = 2;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(23)) {
				keyIndex = 3;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(24)) {
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(25)) {
				keyIndex = 5;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(26)) {
				keyIndex = 6;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(27)) {
				keyIndex = 7;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(28)) {
				keyIndex = 8;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(29)) {
				keyIndex = 9;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(30)) {
				keyIndex = 10;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(31)) {
				keyIndex = 11;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(32)) {
				keyIndex = 12;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(33)) {
				keyIndex = 13;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(34)) {
				keyIndex = 14;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(35)) {
				keyIndex = 15;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(36)) {
				keyIndex = 16;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(37)) {
				keyIndex = 17;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(38)) {
				keyIndex = 18;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(39)) {
				keyIndex = 19;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(40)) {
				keyIndex = 20;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(41)) {
				keyIndex = 21;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(42)) {
				keyIndex = 22;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(43)) {
				keyIndex = 23;
				keyPressed = 1;
			} else {
				keyIndex = 0;
				keyPressed = 0;
			}

			if (GameEngine.isActorReleasing(141)) {
				// cursor is a page number clamped to 0..1; each page holds 24 cells, so
				// updateIcons gets the page's first index, 0 or 24.
				if (++cursor > 1) {
					cursor = 1;
				}
				updateIcons(category, cursor * 24);
			} else if (GameEngine.isActorReleasing(140)) {
				if (--cursor < 0) {
					cursor = 0;
				}
				updateIcons(category, cursor * 24);
			}

			if (keyPressed != 0) {
				// Cell index on the whole grid; key 5 on page 1 gives 5 + 24 = 29, so the range is
				// 0..47.
				selectedIndex = keyIndex + cursor * 24;
			}

			if (keyPressed != 0) {
				updateIcons(category, selectedIndex);
				if (GameScreen.subState2 == 52) {
					if (CharacterStats.ownedSkills[category][selectedIndex].count > 0) {
						mode = 5;
						fill = 0;
						dirty = true;
						// 记下原来的光标位置
						this.savedCursor = cursor;
						cursor = 0;
						GameEngine.switchScreen(34);
					}
				} else if (GameScreen.subState2 == 50) {
					if (CharacterStats.ownedSkills[category][selectedIndex].count > 0) {
						mode = 2;
						slot = 1;
						dirty = true;
						this.savedCursor = cursor;
						cursor = 0;
						GameEngine.switchScreen(42);
					}
				}
			}
		} else if (mode == 2) {
			final int eventId = CharacterStats.ownedSkills[category][selectedIndex].kind;
			final int itemId = CharacterStats.ownedSkills[category][selectedIndex].index;

			if (dialogId != 0) {
				if (GameEngine.isActorReleasing(141)) {
					if (++cursor > 1) {
						cursor = 1;
					}
				} else if (GameEngine.isActorReleasing(140)) {
					if (--cursor < 0) {
						cursor = 0;
					}
				}
				fill = cursor;
			}

			// Item2.stock is indexed by position within the page; selectedIndex 29 gives gridSlot
			// 5.
			final int gridSlot = selectedIndex % 24;

			if (GameEngine.isActorReleasing(132)) {
				// The quantity wraps inside 1..stock: stepping down from 1 gives the full stock,
				// stepping past the stock gives 1.
				if (--slot <= 0) {
					slot = Item2.counts[gridSlot];
				}
			} else if (GameEngine.isActorReleasing(131)) {
				// 当前选中物品数量++
				if (++slot > Item2.counts[gridSlot]) {
					slot = 1;
				}
			} else if (GameEngine.isActorReleasing(7)) {
				dialogId = 0;
				mode = 1;
				dirty = true;
				cursor = this.savedCursor;
				updateIcons(category, cursor * 24);
				GameEngine.switchScreen(33);
			} else if (GameEngine.isActorReleasing(130)) {
				// Per-unit value added to lastEventId: 1000 for kind 0xb with itemId above 0xb,
				// otherwise getUnitLevel / 5 with integer division, so a price of 23 adds 4 per
				// unit.
				if (eventId == 0xb && itemId > 0xb) {
					CharacterStats.lastEventId += slot * 1000;
				} else {
					CharacterStats.lastEventId += slot
							* (getUnitLevel(eventId, itemId) / 5);
				}

				// Selling the whole count empties the cell; otherwise stock is reduced and copied
				// back so ownedSkills keeps the same count.
				if (slot == CharacterStats.ownedSkills[category][selectedIndex].count) {
					// 全部卖出,清空格子
					CharacterStats.markSkillState(category, selectedIndex, 0);
					Item2.removeItem(category, selectedIndex);
					updateIcons(category, selectedIndex);
				} else {
					// 减少持有道具数量
					CharacterStats.markSkillState(category, selectedIndex, slot);
					Item2.counts[gridSlot] -= slot;
					CharacterStats.ownedSkills[category][selectedIndex].count = Item2.counts[gridSlot];
				}
				mode = 1;
				dirty = true;
				SoundManager2.queueSound(0x8);
				cursor = this.savedCursor;
				updateIcons(category, cursor * 24);
				GameEngine.switchScreen(33);
			}
		} else if (mode == 4) {
			if (GameEngine.isActorReleasing(103)) {
				// Index 128 cannot come from the 0..47 grid keys, so this branch only runs when
				// selectedIndex was set to 128 elsewhere.
				if (selectedIndex == 128) {
					if (slot != 1 || count <= 0) {
						mode = 1;
						slot = count = frame = 0;
					} else {
						slot = 3;
						CharacterStats.pendingCount += count;
						CharacterStats.lastEventId -= count;
					}
				} else {
					mode = 1;
					slot = count = frame = 0;
					GameEngine.switchScreen(33);
				}
			} else if (GameEngine.isKeyReleased(32768)) {
				if (selectedIndex == 128 && count > 0) {
					// Drops the last digit of the entered amount, so 125 becomes 12.
					count /= 10;
				} else {
					mode = 1;
					slot = 0;
					count = 0;
					frame = 0;
				}
			}
		} else if (mode == 5) {
			if (GameEngine.isActorReleasing(141)) {
				// fill wraps around inside 0..dialogId in both directions.
				if (++fill > dialogId)
					fill = 0;
			} else if (GameEngine.isActorReleasing(140)) {
				if (--fill < 0)
					fill = dialogId;
			}

			if (GameEngine.isActorReleasing(7)) {
				slot = 0;
				dialogId = 0;
				mode = 1;
				dirty = true;
				GameEngine.switchScreen(33);
			} else if (GameEngine.isActorReleasing(45)) {
				// This kind and itemId pair is refused with a sound only; nothing is moved.
				if (CharacterStats.ownedSkills[category][selectedIndex].kind == 4
						&& CharacterStats.ownedSkills[category][selectedIndex].index == 0x2e) {
					SoundManager2.queueSound(0x15);
				} else if (GameScreen.subState2 == 52) {
					if (selectedIndex == 128) {
						mode = 4;
						count = 0;
						slot = 1;
					} else if (CharacterStats.ownedSkills[category][selectedIndex].count > 0) {
						mode = 4;
						int slotIdx = 255;
						// Looks for a bank entry with the same kind and itemId. 0xff means refuse,
						// 0xf0 means append a new entry, and any other value is the index of the
						// entry to stack onto. Kinds below 4 never stack and are always appended.
						if (CharacterStats.ownedSkills[category][selectedIndex].kind >= 4) {
							int i = 0;
							for (; i <= CharacterStats.levelBonuses[0]; i++) {
								if (CharacterStats.ownedSkills[category][selectedIndex].kind == CharacterStats.skillBank[0][i].kind
										&& CharacterStats.ownedSkills[category][selectedIndex].index == CharacterStats.skillBank[0][i].index) {
									slotIdx = i;
									break;
								}
							}
							// The loop runs through levelBonuses[0] inclusive, so i reaches 49
							// only when 48 entries are used and none matched.
							if (i == 49) {
								slotIdx = 0xff;
							} else if (slotIdx == 0xff) {
								slotIdx = 0xf0;
							}
						} else {
							slotIdx = 0;
						}

						// levelBonuses[0] counts the used entries of skillBank[0], with a limit of
						// 48. It is raised before the copy, so with 5 used the new entry goes to
						// index 5.
						if (CharacterStats.levelBonuses[0] < 48 && slotIdx != 0xff) {
							slot = 2;

							if (CharacterStats.ownedSkills[category][selectedIndex].kind < 4) {
								CharacterStats.levelBonuses[0]++;
								DataFileManager.copyTileData(
										CharacterStats.equipSlots[CharacterStats.levelBonuses[0] - 1],
										CharacterStats.archive[selectedIndex]);
								DataFileManager.copyTileInfo(
										CharacterStats.skillBank[0][CharacterStats.levelBonuses[0] - 1],
										CharacterStats.ownedSkills[category][selectedIndex]);
							} else if (slotIdx == 0xf0) {
								// 如果是新道具
								CharacterStats.markSkillState(category, selectedIndex, 0);
								CharacterStats.levelBonuses[0]++;
								DataFileManager.copyTileInfo(
										CharacterStats.skillBank[0][CharacterStats.levelBonuses[0] - 1],
										CharacterStats.ownedSkills[category][selectedIndex]);
							}
							// 如果事先是存在的道具(与旧道具相同)
							else {
								// Stacks hold at most 250. With 200 banked and 80 owned, 50 move
								// and 30 stay in the cell. The early return keeps the cell and the
								// current screen.
								if (CharacterStats.skillBank[0][slotIdx].count
										+ CharacterStats.ownedSkills[category][selectedIndex].count > 250) {

									CharacterStats.markSkillState(category, selectedIndex,
											250 - CharacterStats.skillBank[0][slotIdx].count);
									CharacterStats.ownedSkills[category][selectedIndex].count -= 250 - CharacterStats.skillBank[0][slotIdx].count;

									CharacterStats.skillBank[0][slotIdx].count = 250;
									return isMenuOpen;
								}
								CharacterStats.markSkillState(category, selectedIndex, 0);
								CharacterStats.skillBank[0][slotIdx].count += CharacterStats.ownedSkills[category][selectedIndex].count;
							}
							Item2.removeItem(category, selectedIndex);

							dirty = true;
							GameEngine.switchScreen(35);
						} else {
							// A full bank is clamped to 48, and slot 0 marks the deposit as
							// refused.
							CharacterStats.levelBonuses[0] = 48;
							slot = 0;
						}
					}
				}
			}
		}
		return isMenuOpen;
	}

	/**
	 * Runs one frame of input for the trade menu under sub-state 51 (taking from the bmpItems list
	 * of the map) or 53 (taking from skillBank[0]). Mode 6 is the refusal after a failed check on
	 * lastEventId.
	 */
	final boolean updateTrade() {
		boolean isOpen = false;
		int context = 1;

		final int origKeyChar = GameEngine.releaseId;
		if (MainActivity.pendingKeyState != 0) {
			int pressedKey = MainActivity.pendingKeyState;
		}

		if (mode == 1) {
			int keyIndex2;
			int keyPressed;

			if (GameEngine.isActorReleasing(7)) {
				if (GameScreen.subState2 == 51) {
					slot = 1;
				} else if (GameScreen.subState2 == 53) {
					slot = 2;
				}

				GameScreen.subState2 = 20;
				dialogId = 0;

				dirty = true;
				menuType = 0;
				GameEngine.switchScreen(5);
				isOpen = true;
				keyIndex2 = 0;
				keyPressed = 0;
			} else if (GameEngine.isActorReleasing(20)) {
				keyIndex2 = 0;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(21)) {
				keyIndex2 = 1;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(22)) {
				keyIndex2 = 2;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(23)) {
				keyIndex2 = 3;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(24)) {
				keyIndex2 = 4;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(25)) {
				keyIndex2 = 5;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(26)) {
				keyIndex2 = 6;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(27)) {
				keyIndex2 = 7;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(28)) {
				keyIndex2 = 8;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(29)) {
				keyIndex2 = 9;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(30)) {
				keyIndex2 = 10;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(31)) {
				keyIndex2 = 11;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(32)) {
				keyIndex2 = 12;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(33)) {
				keyIndex2 = 13;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(34)) {
				keyIndex2 = 14;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(35)) {
				keyIndex2 = 15;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(36)) {
				keyIndex2 = 16;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(37)) {
				keyIndex2 = 17;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(38)) {
				keyIndex2 = 18;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(39)) {
				keyIndex2 = 19;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(40)) {
				keyIndex2 = 20;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(41)) {
				keyIndex2 = 21;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(42)) {
				keyIndex2 = 22;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(43)) {
				keyIndex2 = 23;
				keyPressed = 1;
			} else {
				keyIndex2 = 0;
				keyPressed = 0;
			}

			if (GameEngine.isActorReleasing(141)) {
				if (++cursor > 1) {
					cursor = 1;
				}
				updateIcons(category, cursor * 24);
			} else if (GameEngine.isActorReleasing(140)) {
				if (--cursor < 0) {
					cursor = 0;
				}
				updateIcons(category, cursor * 24);
			}

			if (keyPressed != 0) {
				selectedIndex = keyIndex2 + cursor * 24;
			}

			if (keyPressed != 0) {
				if (GameScreen.subState2 == 51) {
					// Cells past itemCount are empty and ignore the key.
					if (GameScreen.bmpItems[GameScreen.mapId].subCount > selectedIndex) {
						fill = 0;
						mode = 2;
						slot = 1;
						final Item2 item = GameScreen.bmpItems[GameScreen.mapId].subItems[selectedIndex];
						final int savedMode = category;
						// getNextCell supplies the target category, the target cell and the
						// available count. category is replaced here and set back to 0 when the
						// dialog ends.
						final int[] res = item.getNextCell(frame, count);
						category = res[0];
						frame = res[1];
						count = res[2];
						// With nothing available the quantity stays 0 and screen 60 is shown
						// instead of 40.
						if (count == 0) {
							slot = 0;
							GameEngine.switchScreen(60);
						} else {

							GameEngine.switchScreen(40);
						}
						this.savedCursor = cursor;
						cursor = 0;
					}
				} else if (GameScreen.subState2 == 53) {
					if (CharacterStats.skillBank[0][selectedIndex].count > 0) {
						mode = 5;
						fill = 0;
						this.savedCursor = cursor;
						cursor = 0;
						GameEngine.switchScreen(37);
					}
				}
			}

		} else if (mode == 2) {

			final int eventId = GameScreen.bmpItems[GameScreen.mapId].subItems[selectedIndex].kind;
			final int itemId = GameScreen.bmpItems[GameScreen.mapId].subItems[selectedIndex].index;

			if (dialogId != 0) {
				if (GameEngine.isActorReleasing(141)) {
					if (++cursor > 1) {
						cursor = 1;
					}
				} else if (GameEngine.isActorReleasing(140)) {
					if (--cursor < 0) {
						cursor = 0;
					}
				}
				fill = cursor;
			}

			if (GameEngine.isActorReleasing(7)) {
				category = 0;
				slot = 0;
				dialogId = 0;
				mode = 1;
				dirty = true;
				cursor = this.savedCursor;
				updateIcons(category, cursor * 24);
				GameEngine.switchScreen(52);
			} else if (GameEngine.isActorReleasing(132)) {
				// The quantity wraps inside 1..count, or stays 0 when count is 0.
				if (--slot <= 0) {
					slot = count;
				}
			} else if (GameEngine.isActorReleasing(131)) {
				if (++slot > count) {
					if (count == 0) {
						slot = 0;
					} else {
						slot = 1;
					}
				}
			} else if (GameEngine.isActorReleasing(130)) {
				// The full cost, quantity times unit price, must not exceed lastEventId. Otherwise
				// mode 6 waits for actor 103 and then reopens this dialog.
				if (CharacterStats.lastEventId < slot * getUnitLevel(eventId, itemId)) {
					mode = 6;
					SoundManager2.queueSound(21);
					GameEngine.switchScreen(41);
				} else if (category >= 3 || count <= 0) {
				} else {
					CharacterStats.lastEventId -= slot * getUnitLevel(eventId, itemId);
					mode = 1;
					dirty = true;
					// Category 0 overwrites the target cell; other categories add to its count, so
					// 3 owned plus 2 bought gives 5.
					if (category != 0) {
						if (CharacterStats.ownedSkills[category][frame].count > 0) {
							slot = CharacterStats.ownedSkills[category][frame].count + slot;
						}
					}
					CharacterStats.ownedSkills[category][frame].kind = eventId;
					CharacterStats.ownedSkills[category][frame].index = itemId;
					CharacterStats.ownedSkills[category][frame].count = slot;
					CharacterStats.ownedSkills[category][frame].slot = 0;
					CharacterStats.archive[frame].points = 1000;
					category = 0;
					cursor = this.savedCursor;
					updateIcons(category, cursor * 24);
					GameEngine.switchScreen(52);
					SoundManager2.queueSound(8);
				}
			}
		} else if (mode == 4) {
			if (GameEngine.isActorReleasing(103)) {
				if (selectedIndex == 128) {
					if (slot != 1 || count <= 0) {
						mode = 1;
						slot = 0;
						count = 0;
						frame = 0;
					} else {
						slot = 3;
						CharacterStats.lastEventId += count;
						CharacterStats.pendingCount -= count;
					}
				} else {
					mode = 1;
					slot = 0;
					count = 0;
					frame = 0;
					GameEngine.switchScreen(36);
				}
			}
		} else if (mode == 5) {
			if (GameEngine.isActorReleasing(141)) {

				if (++fill > dialogId) {
					fill = 0;
				}

			} else if (GameEngine.isActorReleasing(140)) {

				if (--fill < 0) {
					fill = dialogId;
				}
			}

			if (GameEngine.isActorReleasing(7)) {
				slot = 0;
				dialogId = 0;
				mode = 1;
				dirty = true;
				GameEngine.switchScreen(36);
			} else if (GameEngine.isActorReleasing(45)) {
				if (GameScreen.subState2 == 53) {
					if (selectedIndex == 128) {
						mode = 4;
						count = 0;
						slot = 1;
					} else if (CharacterStats.skillBank[0][selectedIndex].count > 0) {
						Item2 equipItem = CharacterStats.skillBank[0][selectedIndex];
						// Kinds below 4 go to the first empty cell of category 0 together with
						// their archive data. i equal to 48 means no cell was free.
						if (equipItem.kind < 4) {
							int i = 0;
							for (i = 0; i < 48; i++) {
								if (CharacterStats.ownedSkills[0][i].count == 0) {
									DataFileManager.copyTileInfo(CharacterStats.ownedSkills[0][i],
											CharacterStats.skillBank[0][selectedIndex]);
									DataFileManager.copyTileData(CharacterStats.archive[i],
											CharacterStats.equipSlots[selectedIndex]);
									break;
								}
							}
							mode = 4;
							if (i == 48) {
								slot = 0;
								return isOpen;
							} else {
								slot = 2;
								Item2.removeSlot(category, selectedIndex);
								GameEngine.switchScreen(38);
								return isOpen;
							}
						} else {
							// Kinds 8 and up go to category 2, kinds 4 to 7 to category 1.
							if (equipItem.kind >= 8)
								context = 2;
							int j;
							int newEqualNum = 0;
							// Stops at the first cell with the same kind and itemId or at the
							// first empty cell. A matching stack already at 250 is treated as full
							// by forcing j to 48.
							for (j = 0; j < 48; j++) {
								if (CharacterStats.ownedSkills[context][j].kind == equipItem.kind
										&& CharacterStats.ownedSkills[context][j].index == equipItem.index) {
									if (CharacterStats.ownedSkills[context][j].count == 250) {
										j = 48;
										break;
									}
									newEqualNum = (CharacterStats.ownedSkills[context][j].count + equipItem.count);
									if (newEqualNum > 250) {
										CharacterStats.ownedSkills[context][j].count = 250;

										equipItem.count = newEqualNum - 250;

										break;
									}
									CharacterStats.ownedSkills[context][j].count = equipItem.count
											+ CharacterStats.ownedSkills[context][j].count;
									break;
								} else if (CharacterStats.ownedSkills[context][j].count == 0) {
									break;
								}
							}

							mode = 4;
							if (j == 48) {
								slot = 0;
								return isOpen;
							} else {
								if (j < 48) {
									// newEqualNum stays 0 only when an empty cell was found, so
									// the whole entry is copied in. When the sum exceeded 250
									// neither branch runs and the bank entry stays.
									if (newEqualNum == 0) {
										DataFileManager.copyTileInfo(CharacterStats.ownedSkills[context][j],
												CharacterStats.skillBank[0][selectedIndex]);
										slot = 2;
										Item2.removeSlot(category, selectedIndex);
										CharacterStats.markSkillState(context, j, 0);
										GameEngine.switchScreen(38);
									} else if (newEqualNum <= 250) {
										slot = 2;
										Item2.removeSlot(category, selectedIndex);
										CharacterStats.markSkillState(context, j, 0);
										GameEngine.switchScreen(38);
									}

								}

							}

						}

					}

				}

			}

		} else if (mode == 6) {
			if (GameEngine.isActorReleasing(103)) {
				mode = 2;
				// 再表示取出物品对话框
				GameEngine.switchScreen(40);
			}
		}
		return isOpen;
	}

	/**
	 * Resets cursor to 0 after saving the previous position.
	 */
	public final void resetSelection() {
		// The saved page is what the cancel paths restore into cursor.
		this.savedCursor = cursor;
		cursor = 0;
	}

	/**
	 * Returns the saved cursor position (before last resetSelection).
	 */
	public final int getSavedCursor() {
		return this.savedCursor;
	}

/**
 * Draws the battle menu overlay. The layout is chosen by mode, and every position is an offset
 * from centerX and centerY.
 */
	// non-zero when the page indicator and its arrows are shown
	int pagingMode;
	
	/**
	 * Mode 1 draws the item grid, mode 2 the selected item's detail, mode 4 a message over the
	 * grid, and mode 5 the details page. Any other mode draws only the frame and page indicator.
	 */
	final void drawMainView() {
		GridState gridLayout = layout;
		SpriteAtlas spriteSet = frameSet;
		int frameIndex = groupId;
		int x = centerX;
		int y = centerY;
		GameScreen.sprites[105].draw(graphics, x, y);
		// The tab highlight moves about 138 px per category. Categories outside 0 to 2 get no
		// highlight.
		if (category == 0) {
			GameScreen.sprites[61].draw(graphics, x - 271, y - 116);
		} else if (category == 1) {
			GameScreen.sprites[61].draw(graphics, x - 132, y - 116);
		} else if (category == 2) {
			GameScreen.sprites[61].draw(graphics, x + 6, y - 116);
		}
		if (subState2 == 52 && selectedIndex == 128) {
			drawActor(spriteSet, frameIndex, 70, 0, x, y);
		}
		if (CharacterStats.ownedSkills[category][selectedIndex].kind != 4
				|| CharacterStats.ownedSkills[category][selectedIndex].index != 46) {
			int state = subState2;
		}
		GameScreen.sprites[136].draw(graphics, x + 184, y - 42);
		GameScreen.sprites[137].draw(graphics, x + 184, y + 39);
		// Page indicator "n / 2". A cursor of 0 shows page 1 and any other value shows page 2. The
		// total is always 2.
		drawNumber2(x + 230, y - 98, cursor == 0 ? 1 : 2, 1);
		GameScreen.sprites[50].draw(graphics, x + 230 + 20, y - 98);
		drawNumber2(x + 230 + 20
						+ 20, y - 98, 2, 0);
		if (mode == 1) {
			GameScreen.sprites[164].draw(graphics, x + 10, y + 147);
			drawNumber2(x + 215, y + 147
							+ 7, CharacterStats.lastEventId, 1);
			int gridX = x - 206 - 60;
			int gridY = y - 100 + 24;
			// The grid has 6 columns with a 76 by 57 pitch. For example, index 7 is column 1, row
			// 1, at (gridX + 76, gridY + 57). amounts and icons need at least slotCount entries.
			for (int index = 0; index < Item2.listCount; index++) {
				int cellX = gridX + (index % 6)
						* 76;
				int cellY = gridY + (index / 6)
						* 57;
				GameScreen.sprites[127].draw(graphics, cellX - 5, cellY
						- 5);
				if (Item2.counts[index] > 0) {
					// icons[24] is the cell background, scaled to 53 by 53 behind each occupied
					// slot, so icons must hold at least 25 entries.
					drawBitmapScaled(Item2.icons[24],
							cellX - 4, cellY - 4, 53, 53, 0,
							padding);
					drawBitmap(Item2.icons[index], cellX - 4, cellY - 4,
							padding);
					// Category 0 items show no stack count.
					if (category != 0) {
						drawNumber(cellX + 35, cellY + 30,
								Item2.counts[index], 0);
					}
				}
			}
		} else if (mode == 2) {
			drawSprite(screenWidth,
					GameScreen.screenHeight);
			GameScreen.sprites[108].draw(graphics, centerX,
					centerY);
			if (category == 0) {
				fillRect(x + 13, y - 108,
						190, 38, -1065340);
			}
			GameScreen.sprites[164].draw(graphics, x - 86, y + 105);
			drawNumber2(x - 86
					+ 75, (y + 105) + 2,
					CharacterStats.lastEventId, 0);
			if (this.dialogId != 0) {
				GameScreen.sprites[136].draw(graphics, x + 243, y - 44);
				GameScreen.sprites[137].draw(graphics, x + 243, y + 40);
				drawNumber2(x + 177 + 12, y + 28,
						cursor == 0 ? 1 : 2,
						1);
				GameScreen.sprites[50].draw(graphics, x + 189 + 16,
						y + 28);
				drawNumber2(x + 189 + 16
								+ 16, y + 28, 2, 0);
			}
			drawNumber2(x + 19 + 88, y - 100, slot, 2);
			int itemType = CharacterStats.ownedSkills[category][selectedIndex].kind;
			int itemId = CharacterStats.ownedSkills[category][selectedIndex].index;
			// Type 11 items with an id above 11 use a fixed unit value of 1000. All others use
			// getUnitLevel / 5, which truncates, so a price below 5 shows 0. The top figure is
			// slot times the unit value. For example, a price of 250 with slot 3 shows 50 and 150.
			if (itemType != 11 || itemId <= 11) {
				drawNumber2(x + 177 + 11, (y + -17) + -12,
						slot * (getUnitLevel(itemType, itemId) / 5), 1);
				drawNumber2(x - 79, (y - 43) + 0,
						getUnitLevel(itemType, itemId) / 5, 1);
			} else {
				drawNumber2(x + 177 + 11, (y + -17) + -12,
						slot * 1000, 1);
				drawNumber2(x - 79, (y - 43) + 0, 1000, 1);
			}
			// The index wraps into the 24 icon entries, so selectedIndex 30 uses icon 6.
			drawIcon(Item2.icons[selectedIndex % 24], x - 170, y
					- 184, padding);
			drawNumber(x - 87, y - 100 + 7,
					Item2.counts[selectedIndex % 24], 0);
			graphics.setRgb(0, 0, 0);
			infoText = getText(-1, null, itemId, itemType);
			drawTextBlock(
					infoText, x
							- 33, y
							- 100 - 66,
					padding, secondFont,
					0);
			drawTooltip(x - 184, y + 8);
			GameScreen.sprites[56].draw(graphics, centerX - 220,
					 centerY + 120 + 22);
			GameScreen.sprites[59].draw(graphics, centerX + 121,
					 centerY + 120 + 22);
		} else if (mode == 4) {
			drawActor(spriteSet, frameIndex, category + 10, 0, x, y);
			int eventId = CharacterStats.lastEventId;
			// This compact grid is placed by layout.offsets[2] and uses a 24 by 23 pitch instead
			// of 76 by 57.
			int gridX = gridLayout.sId2[2][0] + x + 2;
			int gridY = gridLayout.sId2[2][1] + y + 2;
			for (int index = 0; index < Item2.listCount; index++) {
				if (Item2.counts[index] > 0) {
					int cellX = gridX + (index % 6)
							* 24;
					int cellY = gridY + (index / 6)
							* 23;
					drawBitmap(Item2.icons[index], cellX, cellY,
							padding);
					if (category != 0) {
						cellX += 35;
						cellY += 35;
						drawNumber(cellX, cellY,
								Item2.counts[index], 0);
					}
				}
			}
			drawSprite(screenWidth,
					GameScreen.screenHeight);
			GameScreen.sprites[60].draw(graphics, x, y);
			GameScreen.sprites[81].draw(graphics, x + 70, y + 20);
			// The animation advances once per redraw, right after it is drawn.
			GameScreen.sprites[81].update();
			if (slot == 0) {
				drawTextBlock(labels[174], x, y - 22,
						ANCHOR_CENTER,
						secondFont, 0);
			} else if (slot == 1) {
				drawTextBlock(labels[176], x, y - 28,
						ANCHOR_CENTER,
						secondFont, 0);
				drawActor(spriteSet, frameIndex, 67, 0, x,
						y - 2);
				int currentCount = count;
				// frame flips between 0 and 1 on every redraw, so sprite 66 alternates each frame.
				frame = frame + 1 & 1;
				int nextFrame = frame;
				drawActor(spriteSet, frameIndex, 66, nextFrame,
						x + 50, y - 3);
			} else if (slot == 2) {
				drawTextBlock(labels[178], x, y - 20,
						ANCHOR_CENTER,
						secondFont, 0);
			} else if (slot == 3) {
				drawTextBlock(labels[181], x, y - 20,
						ANCHOR_CENTER,
						secondFont, 0);
			}
		} else if (mode == 5) {
			drawSprite(screenWidth,
					GameScreen.screenHeight);
			GameScreen.sprites[58].draw(graphics, x, y);
			GameScreen.sprites[52].draw(graphics, x - 241, y + 146);
			GameScreen.sprites[59].draw(graphics, x + 136, y + 146);
			drawSelectionBox2(x - 230, y - 106);
			if (this.dialogId != 0) {
				drawNumber2(x + 243, y - 105, cursor == 0 ? 1 : 2,
						1);
				GameScreen.sprites[50].draw(graphics, x + 243 + 20, y - 105);
				drawNumber2(x + 243 + 20
								+ 20, y - 105, 2, 0);
				GameScreen.sprites[136].draw(graphics, x + 320, y - 44);
				GameScreen.sprites[137].draw(graphics, x + 320, y + 40);
			}
		}
	}

	/**
	 * The header is drawn only when subState2 is 51 or 53. The mode branches follow the same
	 * scheme as drawMainView, except that modes 2 and 6 share the detail view.
	 */
	final void drawAltView() {
		int x = centerX;
		int y = centerY;
		if (subState2 == 51) {
			GameScreen.sprites[104].draw(graphics, x, y);
			GameScreen.sprites[136].draw(graphics, x + 184, y - 42);
			GameScreen.sprites[137].draw(graphics, x + 184, y + 39);
			drawNumber2(x + 230, y - 98, cursor == 0 ? 1
							: 2, 1);
			GameScreen.sprites[50].draw(graphics, x + 230 + 20, y - 98);
			drawNumber2(x + 230 + 20
							+ 20, y - 98, 2, 0);
			GameScreen.sprites[164].draw(
					graphics, x + 27, y + 146);
			drawNumber2(x + 27
							+ 207, y + 146 + 6, CharacterStats.lastEventId,
							1);
		} else if (subState2 == 53) {
			GameScreen.sprites[139].draw(graphics, x, y);
			GameScreen.sprites[136].draw(graphics, x + 184, y - 42);
			GameScreen.sprites[137].draw(graphics, x + 184, y + 39);
			drawNumber2(x + 230, y - 98, cursor == 0 ? 1
							: 2, 1);
			GameScreen.sprites[50].draw(graphics, x + 230 + 20, y - 98);
			drawNumber2(x + 230 + 20
							+ 20, y - 98, 2, 0);
			GameScreen.sprites[164].draw(graphics, x - 176, y + 139);
			drawNumber2(x - 176
							+ 315, (y + 139) + 5, CharacterStats.lastEventId,
							1);
		}
		if (mode == 1) {
			x = x - 206 - 60;
			y -= 100;
			int selected = selectedIndex;
			// All 24 cell backgrounds are drawn first, so empty cells past slotCount still show a
			// frame.
			for (int index = 0; index < 24; index++) {
				int cellX = x + (index % 6)
						* 76;
				int cellY = y + (index / 6)
						* 57;
				GameScreen.sprites[127].draw(graphics,
						cellX - 5, cellY - 5);
			}
			for (int index = 0; index < Item2.listCount; index++) {
				int cellX = x + (index % 6)
						* 76;
				int cellY = y + (index / 6)
						* 57;
				GameScreen.sprites[127].draw(graphics,
						cellX - 5, cellY - 5);
				if (Item2.counts[index] > 0) {
					drawBitmapScaled(
							Item2.icons[24], cellX - 3, 
							cellY - 3, 53, 53,
							0, padding);
					drawBitmap(Item2.icons[index],
							cellX - 3, cellY - 5, padding);
					if (category != 0) {
						drawNumber(cellX + 35,
								cellY - 3 + 35,
								Item2.counts[index], 0);
					}
				}
			}
			if (subState2 != 53 || selectedIndex != 128) {
				selected = selectedIndex;
				selected = selectedIndex;
				selected = selectedIndex;
				// animState[3] is the frame counter for element animState[2]. It wraps to 0 when
				// it reaches that element's count.
				if (++actionRow[3] >= frameSet.elementCounts[actionRow[2]]) {
					actionRow[3] = 0;
				}
			}
		} else {
			if (mode != 2 && mode != 6) {
				if (mode == 4) {
					int eventId = CharacterStats.lastEventId;
					int gridX = x - 264;
					int gridY = y - 70;
					for (int index = 0; index < Item2.listCount; index++) {
						if (Item2.counts[index] > 0) {
							int cellX = gridX + (index % 6)
									* 76;
							int cellY = gridY + (index / 6)
									* 57;
							drawBitmap(
									Item2.icons[index],
									cellX, cellY,
									padding);
							if (category != 0) {
								cellX += 35;
								cellY += 30;
								drawNumber(
										cellX,
										cellY,
										Item2.counts[index],
										0);
							}
						}
					}
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					GameScreen.sprites[60].draw(graphics,
							x, y);
					GameScreen.sprites[81].draw(graphics, x
							+ 70, y + 20);
					GameScreen.sprites[81].update();
					graphics.setRgb(0, 0, 0);
					if (slot == 0) {
						// readSequence must leave the start offsets of the first two lines in
						// lineOffsets[0..2]. Line i spans from lineOffsets[i] for lineOffsets[i+1]
						// - lineOffsets[i] characters. The two lines are drawn 13 px apart.
						readSequence(labels[175], lineOffsets, 162);
						currentText2 = DataFileManager.subStringRange(
								labels[175],
								lineOffsets[0],
								lineOffsets[1] - lineOffsets[0]);
						drawTextBlock(
								currentText2, x, y
										- 28, ANCHOR_CENTER,
								secondFont, 0);
						currentText2 = DataFileManager.subStringRange(
								labels[175],
								lineOffsets[1],
								lineOffsets[2] - lineOffsets[1]);
						drawTextBlock(
								currentText2, x, y
										- 15, ANCHOR_CENTER,
								secondFont, 0);
					} else if (slot == 1) {
						drawTextBlock(labels[177],
								x, y - 28,
								ANCHOR_CENTER,
								secondFont, 0);
						drawActor(frameSet, groupId, 67, 0,
								x, y - 2);
						int currentCount = count;
						frame = frame + 1 & 1;
						drawActor(frameSet, groupId, 66,
								frame, x + 50,
								y - 3);
					} else if (slot == 2) {
						drawTextBlock(labels[182],
								x, y - 22,
								ANCHOR_CENTER,
								secondFont, 0);
					} else if (slot == 3) {
						drawTextBlock(labels[183],
								x, y - 22,
								ANCHOR_CENTER,
								secondFont, 0);
					}
				} else if (mode == 5) {
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					GameScreen.sprites[58].draw(graphics,
							x, y);
					GameScreen.sprites[52].draw(graphics, x
							- 241, y + 146);
					GameScreen.sprites[59].draw(graphics, x
							+ 136, y + 146);
					drawSelectionBox2(x - 230,
							y - 106);
					if (this.dialogId != 0) {
						drawNumber2(x + 243, y - 105, cursor == 0 ? 1 : 2, 1);
						GameScreen.sprites[50].draw(graphics, x + 243 + 20, y - 105);
						drawNumber2(x + 243 + 20 + 20, y - 105, 2, 0);
						GameScreen.sprites[136].draw(
								graphics, x
										+ 320,
								y - 44);
						GameScreen.sprites[137].draw(
								graphics, x
										+ 320,
								y + 40);
					}
				}
			} else {
				drawSprite(screenWidth,
						GameScreen.screenHeight);
				GameScreen.sprites[108].draw(graphics,
						centerX, centerY);
				// Here count, not category, decides the highlight.
				if (count == 1) {
					fillRect(x + 13, y - 108,
							190, 38, -1065340);
				}
				GameScreen.sprites[164].draw(graphics,
						x - 86, y + 105);
				drawNumber2(x - 86
						+ 75, (y + 105) + 2,
						CharacterStats.lastEventId, 0);
				if (this.dialogId != 0) {
					GameScreen.sprites[136].draw(graphics,
							x + 243, y - 44);
					GameScreen.sprites[137].draw(graphics,
							x + 243, y + 40);
					drawNumber2(x + 177 + 12
									, (y + 22) + 6, cursor == 0 ? 1
											: 2, 1);
					GameScreen.sprites[50]
							.draw(graphics, x + 189
									+ 16, y + 28);
					drawNumber2(x + 189 + 16
							+ 16, y + 28, 2, 0);
				}
				drawNumber2(x + 19
						+ 88, y - 100,
						slot, 2);
				// In this view the item comes from db[mapId] rather than ownedSkills, and the unit
				// level is shown without dividing by 5.
				int itemType = bmpItems[mapId].subItems[selectedIndex].kind;
				int itemId = bmpItems[mapId].subItems[selectedIndex].index;
				drawNumber2(x + 177 + 11
						, (y + -17) + -12,
						slot * getUnitLevel(itemType, itemId), 1);
				drawNumber2(x + -89
						, (y - 43) + 0,
						getUnitLevel(itemType, itemId), 1);
				drawIcon(Item2.icons[selectedIndex % 24],
						x - 170, y - 184, padding);
				appendItemText(itemType, itemId, x - 33, y
						- 166, 0, 1, true);
				drawTooltip(x - 184, y + 8);
				GameScreen.sprites[54].draw(graphics, centerX - 220,
						 centerY + 120 + 22);
				GameScreen.sprites[59].draw(graphics, centerX + 121,
						 centerY + 120 + 22);
				// With count 0, a message panel is drawn over the finished detail view.
				if (count == 0) {
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					GameScreen.drawTooltip(labels[175], x,
							y);
					GameScreen.sprites[138].draw(graphics,
							x + 187, y + 100);
				}
				// Mode 6 reuses the detail view and draws its message on top.
				if (mode == 6) {
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					GameScreen.drawTooltip(labels[184], x,
							y);
					GameScreen.sprites[81].draw(graphics,
							x + 70, y + 20);
					GameScreen.sprites[81].update();
				}
			}
		}
	}
}
