package com.belromex.game.latale.large;

// 菜单界面管理
public final class BattleMenu {
  private static int padding = 0;
  private static int ANCHOR_CENTER = 1;
  private static int ANCHOR_DEFAULT = 17;
  String name;
  boolean playing;
  boolean active;
  boolean selected;
  int animSpeed;
  int animFrame;
  int animSteps;
  boolean paused;
  public int imageSet;
  int itemIndex;
  int localX;
  int localY;
  int expBarX;
  boolean bold;
  public boolean unsupported;
  private int count00;
  private boolean shown;
  int cursor;
  int mode;
  int selectedIndex;
  int interval;
  int count;
  int count02;
  int fill;
  int category;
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
  MenuHandler menuHandler;
  int originX;
  int originY;
  int menuIndex;
  int[] lineOffsets;

  BattleMenu() {
    // menusub.scd holds one unsigned byte with the entry count, then 12 unsigned bytes per entry;
    // for example, a count of 2 means bytes 1 to 24 fill two rows of 12.
    byte[] data = StringUtil.loadFile("menusub.scd");
    this.imageList_frames = StringUtil.readUnsignedByte(data, 0);
    this.backdropOffsets = new int[this.imageList_frames][];
    int pos = 1;
    int index = 0;
    while (index < this.imageList_frames) {
      this.backdropOffsets[index] = new int[12];
      int j = 0;
      while (j < 12) {
        this.backdropOffsets[index][j] = StringUtil.readUnsignedByte(data, pos);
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
    this.demo_menu2 = GameScreen.loadTextLines("tip");
    this.demo_menu = GameScreen.loadTextLines("menutxt");
    this.frameSet = null;
    this.groupId = 7;
    this.menuHandler = new MenuHandler(this);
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
      GameScreen.drawTextBlock(this.demo_menu[352], x - 76 - 1, y - 57,
          padding, GameScreen.TAB_SKILLS, 0);

      GameScreen.drawTextBlock(this.demo_menu[352], x - 76 + 1, y - 57,
          padding, GameScreen.TAB_SKILLS, 0);

      GameScreen.drawTextBlock(this.demo_menu[352], x - 76, y - 57 - 1,
          padding, GameScreen.TAB_SKILLS, 0);

      GameScreen.drawTextBlock(this.demo_menu[352], x - 76, y - 57 + 1,
          padding, GameScreen.TAB_SKILLS, 0);
      // The coloured pass is drawn after the four white passes so it sits on top and the white
      // shows only as a one-pixel outline.
      GameScreen.graphics.setRgb(146, 97, 86);
      GameScreen.drawTextBlock(this.demo_menu[352], x - 76, y - 57,
          padding, GameScreen.TAB_SKILLS, 0);
      GameScreen.graphics.setRgb(123, 85, 74);
      GameScreen.drawTextBlock(this.demo_menu[353], x - 76, y - 33,
          padding, GameScreen.TAB_SKILLS, 0);
      int index = 0;
      // Three rows 18 pixels apart: labels come from texts 354 to 356 and values from 357 to 359.
      while (index < 3) {
        GameScreen.drawTextBlock(this.demo_menu[index + 354], x - 31, y - 5
            + index * 18, padding, GameScreen.TAB_SKILLS, 0);
        GameScreen.drawTextBlock(this.demo_menu[index + 357], x - 17, y - 5
            + index * 18, padding, GameScreen.TAB_SKILLS, 0);
        index++;
      }
    } else if (this.mode <= 214) {
      GameScreen.drawActor(this.frameSet, this.groupId, 96, 0, x, y);
      // Modes 212, 213 and 214 give arg1 values of 0, 1 and 2, selecting title 357 to 359 and body
      // 360 to 362.
      int arg1 = this.mode - 212;
      GameScreen.graphics.setRgb(255, 255, 255);

      GameScreen.drawTextBlock(this.demo_menu[arg1 + 357], x - 76 - 1,
          y - 67, padding, GameScreen.TAB_SKILLS, 0);

      GameScreen.drawTextBlock(this.demo_menu[arg1 + 357], x - 76 + 1,
          y - 67, padding, GameScreen.TAB_SKILLS, 0);

      GameScreen.drawTextBlock(this.demo_menu[arg1 + 357], x - 76,
          y - 67 - 1, padding, GameScreen.TAB_SKILLS, 0);

      GameScreen.drawTextBlock(this.demo_menu[arg1 + 357], x - 76,
          y - 67 + 1, padding, GameScreen.TAB_SKILLS, 0);
      GameScreen.graphics.setRgb(146, 97, 86);
      GameScreen.drawTextBlock(this.demo_menu[arg1 + 357], x - 76, y - 67,
          padding, GameScreen.TAB_SKILLS, 0);
      GameScreen.graphics.setRgb(123, 85, 74);
      // Fill values below 240 draw frame fill + 79 with the wrapped body text. Exactly 255 shows
      // the composed message instead, and 240 to 254 draw nothing here.
      if (this.fill < 240) {
        GameScreen.drawActor(this.frameSet, this.groupId,
            this.fill + 79, 0, x, y + 55);
        // readSequence fills lineOffsets with line starts at a width of 172. Line i spans offsets
        // i to i + 1, so n lines need n + 1 entries, and the 10-entry array allows at most 9
        // lines.
        int n = GameScreen.readSequence(this.demo_menu[arg1 + 360],
            this.lineOffsets, 172);
        int i = 0;
        while (i < n) {
          GameScreen.textBuffer = StringUtil.subStringRange(
              this.demo_menu[arg1 + 360], this.lineOffsets[i],
              this.lineOffsets[i + 1] - this.lineOffsets[i]);

          GameScreen.drawTextBlock(GameScreen.textBuffer, x, y - 47 + i
              * 15, ANCHOR_CENTER, GameScreen.TAB_SKILLS, 0);
          i++;
        }
        GameScreen.drawTextBlock(this.demo_menu[363], x, y + 44,
            ANCHOR_CENTER, GameScreen.TAB_SKILLS, 0);
        GameScreen.drawTextBlock(this.demo_menu[2], x + 44, y + 63,
            ANCHOR_CENTER, GameScreen.TAB_SKILLS, 0);
        GameScreen.textBuffer = StringUtil.joinText(
            GameScreen.textBuffer = StringUtil.subStringFromIndex(
                this.demo_menu[1], 0), "*");
        GameScreen.drawTextBlock(GameScreen.textBuffer, x - 45, y + 63,
            ANCHOR_CENTER, GameScreen.TAB_SKILLS, 0);
      } else if (this.fill == 255) {
        // (arg1 << 1) + 1 maps arg1 values 0, 1 and 2 to 1, 3 and 5.
        GameScreen.textBuffer = StringUtil.concatIndex(
            GameScreen.textBuffer = StringUtil.subStringFromIndex(
                this.demo_menu[119], 0), (arg1 << 1) + 1);
        GameScreen.textBuffer = StringUtil.concat(GameScreen.textBuffer,
            this.demo_menu[120]);
        // The clip keeps the message inside a 153 by 100 box. It is paired with drawAtOrigin after
        // the text, so keep both together.
        GameScreen.graphics.setClip(x - 74, y - 39, 153, 100);
        GameScreen.drawTextBlock(GameScreen.textBuffer, x - 74, y - 39,
            padding, GameScreen.TAB_SKILLS, 0);
        GameScreen.drawAtOrigin();
      }
    } else if (this.mode == 215 || this.mode == 216) {
      GameScreen.drawActor(this.frameSet, this.groupId, 95, 0, x, y);
      GameScreen.drawActor(this.frameSet, this.groupId, 108, 0, x, y);
      GameScreen.graphics.setRgb(255, 255, 255);
      // rank is added to 357, so it shares the title texts used by modes 212 to 214.
      int num = GameScreen.currentEvent.rank + 357;
      GameScreen.drawTextBlock(this.demo_menu[num], x - 76 - 1, y - 57,
          padding, GameScreen.TAB_SKILLS, 0);
      GameScreen.drawTextBlock(this.demo_menu[num], x - 76 + 1, y - 57,
          padding, GameScreen.TAB_SKILLS, 0);
      GameScreen.drawTextBlock(this.demo_menu[num], x - 76, y - 57 - 1,
          padding, GameScreen.TAB_SKILLS, 0);
      GameScreen.drawTextBlock(this.demo_menu[num], x - 76, y - 57 + 1,
          padding, GameScreen.TAB_SKILLS, 0);
      GameScreen.graphics.setRgb(146, 97, 86);
      GameScreen.drawTextBlock(this.demo_menu[num], x - 76, y - 57,
          padding, GameScreen.TAB_SKILLS, 0);
      if (GameScreen.currentEvent.status != 5) {
        int arg2 = GameScreen.currentEvent.status;
      } else {
        GameScreen.graphics.setClip(x - 74, y - 37, 153, 100);
        // Only mode 216 with textIndex 0 lists reward lines. Otherwise the event's own text at
        // textIndex is drawn.
        if (this.mode == 216 && GameScreen.currentEvent.textIndex == 0) {
          if (GameScreen.currentEvent.rank < 2) {
            // Rank 0 lists 1 reward and rank 1 lists 3, read from passiveSkills 15 onward.
            int max = (GameScreen.currentEvent.rank << 1) + 1;
            int i = 0;
            while (i < max) {
              GameScreen.textBuffer = StringUtil.subStringFromIndex(
                  this.demo_menu[288], 0);
              // Types 0, 4 and 11 name an equip, portion or material item. Any other type leaves
              // only the prefix text before the suffixes.
              if (CharacterStats.passiveSkills[i + 15].type == 0) {
                GameScreen.textBuffer = StringUtil.concat(
                    GameScreen.textBuffer,
                    GameScreen.equipItems[CharacterStats.passiveSkills[i + 15].id].name);
              } else if (CharacterStats.passiveSkills[i + 15].type == 4) {
                GameScreen.textBuffer = StringUtil.concat(
                    GameScreen.textBuffer,
                    GameScreen.portionItems[CharacterStats.passiveSkills[i + 15].id].name);
              } else if (CharacterStats.passiveSkills[i + 15].type == 11) {
                GameScreen.textBuffer = StringUtil.concat(
                    GameScreen.textBuffer,
                    GameScreen.materialItems[CharacterStats.passiveSkills[i + 15].id].name);
              }

              GameScreen.textBuffer = StringUtil.concat(GameScreen.textBuffer,
                  this.demo_menu[287]);

              GameScreen.textBuffer = StringUtil.concat(GameScreen.textBuffer,
                  this.demo_menu[89]);

              GameScreen.drawTextBlock(GameScreen.textBuffer, x - 74, y - 17 + i
                  * 15, padding, GameScreen.TAB_SKILLS, 0);
              i++;
            }
          } else {
            // From rank 2 upward, a single line shows reward.values[5] as an int instead of item
            // names.
            GameScreen.drawText(this.demo_menu[364], x - 74, y + 3,
                padding);
            GameScreen.textBuffer = StringUtil.subStringFromIndex(
                this.demo_menu[288], 0);
            GameScreen.textBuffer = StringUtil.concat(

            GameScreen.textBuffer = ""
                + (int) GameScreen.currentEvent.reward.values[5],
                this.demo_menu[287]);

            GameScreen.textBuffer = StringUtil.concat(GameScreen.textBuffer,
                this.demo_menu[89]);

            GameScreen.drawTextBlock(GameScreen.textBuffer, x - 74, y - 17,
                padding, GameScreen.TAB_SKILLS, 0);
          }
        } else {
          GameScreen.drawTextBlock(
              this.demo_menu[GameScreen.currentEvent.textIndex],
              x - 74, y - 37, padding, GameScreen.TAB_SKILLS, 0);
        }
        GameScreen.drawAtOrigin();
      }
    }
  }

  private void drawQuickSlots() {
    // Slots are drawn only when a category is chosen and the selected entry has a count above
    // zero.
    if (this.category != 0
        && EnemyDef.counts[this.selectedIndex] > 0) {
      int x;
      // Slot backgrounds use the same 75-pixel spacing and 42 offset as the icons drawn below.
      if (GameScreen.isShow) {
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
      int count2 = count * 5;
      int index = count2 + 25;
      x = GameScreen.screenWidth - 47;
      int j = 0;
      while (j < 5) {
        // Slot 0 is at the bottom (y = 300 + 42) and slot 4 at the top (y = 42).
        int y = (4 - j) * 75;
        int count3 = 42;
        if (CharacterStats.passiveSkills[count2 + j].id != 0) {
          GameScreen.drawBitmap(EnemyDef.icons[index + j], x,
              y + count3, 3);
          // Types 4 and 5 also show the owned amount taken from ownedSkills[1] at the slot's
          // index.
          if (CharacterStats.passiveSkills[count2 + j].type == 5
              || CharacterStats.passiveSkills[count2 + j].type == 4) {
            EnemyDef def =

            CharacterStats.ownedSkills[1][CharacterStats.passiveSkills[count2
                + j].index];

            GameScreen.textTable.drawNumber(x + 17, y + count3 + 17,
                def.amount, 0);
          }
          // drawProgress receives the page as count + 1, and its last argument is true only for
          // type 6.
          if (CharacterStats.passiveSkills[count2 + j].type == 6) {
            drawProgress(x, y + count3, count + 1, j, true);
          } else {
            drawProgress(x, y + count3, count + 1, j, false);
          }
        }
        if (GameScreen.player.inputMode == 1) {
          GameScreen.drawFrame(y + x, 60, 18, 18, 3);
        }
        j++;
      }
    }
  }
}
