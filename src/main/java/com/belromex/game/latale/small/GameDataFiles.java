/*
 * Saves and restores the game's progress as little-endian binary .dat files in one storage
 * directory, and streams bundled or downloaded resources through a single shared input stream.
 * initStorageDir has to run first, because every file helper resolves names against storageDir.
 * loadResource opens resourceStream; readFully, readNextByte, readUnsignedShort, skipBytes and
 * availableBytes then read from it; closeResource ends the session. saveConfig writes file id 0
 * and then calls saveProgress, which writes ids 1, 8, 3 and 6. loadProgress, loadStatusBytes and
 * loadPlayerData read those files back, field by field, in the same order they were written.
 * seedRandom must run before randomBelow or nextRandom, because random stays null until then.
 */
package com.belromex.game.latale.small;

import android.os.Environment;

import com.belromex.game.latale.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class GameDataFiles {
   /**
    * Records the name most recently passed to loadResource.
    */
   private static String currentResourceName;
   /**
    * The one open resource stream the class shares. Opening a new resource closes whatever is
    * here, and every stream-reading helper reads from it.
    */
   private static InputStream resourceStream;
   /**
    * Counts the bytes requested since the last open. loadResource and closeResource reset it to 0.
    * It grows by the number requested, not by the number actually delivered.
    */
   private static int bytesConsumed;
   /**
    * Set by initStorageDir. All data files and local resource overrides are resolved against this
    * directory.
    */
   private static File storageDir;
   /**
    * Fixed at class initialisation from GameScreen.screenWidth. It does not follow later changes
    * to that field.
    */
   public static final int slotCount = GameScreen.screenWidth;
   /**
    * Holds 16 ints per slot. For example, a slotCount of 480 gives 7680 ints.
    */
   static int[] slotBuffer = new int[slotCount * 16];
   /**
    * True while loadResource holds an open stream. It becomes false after closeResource or after a
    * failed open.
    */
   public static boolean resourceBusy;
   /**
    * Stays null until seedRandom creates it.
    */
   static Random random;

   /**
    * Adds when op is true and subtracts otherwise. For example, (true, 10, 3) gives 13 and (false,
    * 10, 3) gives 7.
    */
   static final int addOrSubtract(boolean op, int value, int amount) {
      return op?value + amount:value - amount;
   }

   /**
    * Loops because InputStream.read may deliver fewer bytes than asked. It stops when bytesWanted
    * reaches 0, at end of stream (-1), or on an exception. Both the return value and bytesConsumed
    * reflect the requested size, not the bytes actually read. If the stream ends early, the rest
    * of the buffer keeps its previous contents.
    */
   static final int readFully(byte[] buffer, int requested) {
      int offset = 0;

      for(int bytesWanted = requested; bytesWanted > 0; ) {
         try {
            int bytesRead = resourceStream.read(buffer, offset, bytesWanted);
            if (bytesRead < 0)
               break;
            bytesWanted -= bytesRead;
            offset += bytesRead;
         } catch (Exception e) {
            e.printStackTrace();
            break;
         }
      }

      bytesConsumed += requested;
      return requested;
   }

   /**
    * Writes each int as 4 little-endian bytes and returns the offset just past the last one. For
    * example, 258 becomes 2, 1, 0, 0. Three values starting at offset 4 end at offset 16.
    */
   static final int writeInts(byte[] target, int[] values, int offset, int length) {
      for(int i = 0; i < length; ++i) {
         int val = values[i];
         target[offset + 3] = (byte)(val >> 24 & 255);
         target[offset + 2] = (byte)(val >> 16 & 255);
         target[offset + 1] = (byte)(val >> 8 & 255);
         target[offset + 0] = (byte)(val & 255);
         offset += 4;
      }

      return offset;
   }

   /**
    * Writes 20 bytes per item: a 4-byte endurance, a 1-byte level, then 15 stat bytes. Level and
    * stats keep only their low 8 bits. 48 items take 960 bytes. readUnitRecords reads the same
    * layout.
    */
   private static int writeUnitRecords(byte[] target, Item[] values, int offset, int length) {
      for(int i = 0; i < length; ++i) {
         Item unit = values[i];
         offset = writeInt32(target, unit.m_nEndure, offset);
         target[offset++] = (byte)unit.m_nLevel;

         for(int k = 0; k < 15; ++k) {
            target[offset++] = (byte)unit.m_nStat[k];
         }
      }

      return offset;
   }

   /**
    * Reads three consecutive little-endian ints starting at offset into output[0..2]. output needs
    * at least three slots.
    */
   static final int readInts(int[] output, byte[] source, int offset) {
      for(int i = 0; i < 3; ++i) {
         output[i] = readInt32(source, offset);
         offset += 4;
      }

      return 23;
   }

   /**
    * Reverses writeUnitRecords. Each item must already exist in output. Level and stats are read
    * unsigned, so a stored 200 comes back as 200, not -56. Returns the offset after the last
    * 20-byte record.
    */
   private static int readUnitRecords(Item[] output, byte[] source, int offset, int length) {
      for(int i = 0; i < length; ++i) {
         output[i].m_nEndure = readInt32(source, offset);
         offset += 4;
         output[i].m_nLevel = (short)(source[offset++] & 255);

         for(int k = 0; k < 15; ++k) {
            output[i].m_nStat[k] = (short)(source[offset++] & 255);
         }
      }

      return offset;
   }

   /**
    * File id 4 holds nine 4-byte slots (36 bytes). A stored positive value smaller than the new
    * one is kept, so a slot only ever moves to a lower positive value or gets filled from 0. For
    * example, stored 50 with new 80 leaves the file unchanged, while new 30 replaces it. A missing
    * or short file restarts from 36 zero bytes, so the other slots are lost. index must be 0 to 8.
    */
   static void saveIntSlot(int value, int index) {
      byte[] data = readDataFile(4);
      if(data == null || data.length < 36) {
         data = new byte[36];
      } else {
         int existing = readInt32(data, index << 2);
         if(existing > 0 && existing < value) {
            return;
         }
      }

      writeInt32(data, value, (index << 2) + 0);
      saveDataFile(4, data, 36);
   }

   /**
    * Returns 0 when file id 4 is missing or too short for the slot. For example, index 2 needs at
    * least 12 bytes.
    */
   static int loadSlotValue(int index) {
      byte[] data = readDataFile(4);
      return data == null || data.length < (index << 2) + 4?0:readInt32(data, index << 2);
   }

   /**
    * Left-pads with zeros to three digits: 7 gives "007" and 42 gives "042". 123 and 1234 come
    * back unchanged. A negative index returns null.
    */
   static String formatIndex3(int index) {
      String result;
      if(index < 0) {
         String message = "WARNING: ***stringFormat***. index < 0. There are not \"" + index + "\" in string format!";
         Log2.release();
         result = null;
      } else if(index < 10) {
         result = "00" + index;
      } else if(index < 100) {
         result = "0" + index;
      } else {
         result = "" + index;
      }

      return result;
   }

   /**
    * Reads file id 1, which saveProgress writes as a 3900-byte block. Anything shorter than 3900
    * bytes leaves all state untouched. The slot count, bonus values, spare items and spare grid
    * are always restored. When preserveActive is true, everything after them is skipped, so the
    * current position, inventory, quests and the rest stay as they are. Every read below must
    * match saveProgress's write order byte for byte.
    */
   static void loadProgress(boolean preserveActive) {
      int[] slotCounts = new int[]{9, 12, 8, 8};
      byte[] save = readDataFile(1);
      if(save != null && save.length >= 3900) {
         PlayerStats.slotCount = readInt32(save, 0);
         int[] bonusValues = PlayerStats.bonusValues;
         int dataIndex = 4;

         for(int i = 0; i < 3; ++i) {
            bonusValues[i] = readInt32(save, dataIndex);
            dataIndex += 4;
         }

         // Starts at 16 because the header is one int plus three bonus ints. 48 records of 20
         // bytes end at 976, and 48 four-byte entries then end at 1168.
         dataIndex = readUnitRecords(PlayerStats.spareItems, save, 16, 48);
         dataIndex = readUnitBytes(PlayerStats.spareGrid[0], save, dataIndex, 48);
         if(!preserveActive) {
            // Builds 16-bit little-endian values. Java evaluates the left operand first, so the
            // first byte is the low byte. For example, bytes 16 and 1 give 16 + 256 = 272.
            GameScreen.player.posX = (short)((save[dataIndex++] & 255) + ((save[dataIndex++] & 255) << 8));
            GameScreen.player.posY = (short)((save[dataIndex++] & 255) + ((save[dataIndex++] & 255) << 8));
            PlayerStats.tempCount = readInt32(save, dataIndex);
            dataIndex += 4;
            PlayerStats.tickCount = readInt32(save, dataIndex);
            dataIndex += 4;
            // Restores the inventory: eight width/height/depth triples (96 bytes), accumulated,
            // three timers, a one-byte level and 15 bonuses.
            PlayerStats inv = GameScreen.inventory;

            int i;
            for(i = 0; i < 8; ++i) {
               inv.statSlots[i].width = readInt32(save, dataIndex);
               dataIndex += 4;
               inv.statSlots[i].height = readInt32(save, dataIndex);
               dataIndex += 4;
               inv.statSlots[i].depth = readInt32(save, dataIndex);
               dataIndex += 4;
            }

            inv.accumulated = readInt32(save, dataIndex);
            dataIndex += 4;

            for(i = 0; i < 3; ++i) {
               inv.timers[i] = readInt32(save, dataIndex);
               dataIndex += 4;
            }

            inv.level = (short)(save[dataIndex++] & 255);

            for(i = 0; i < 15; ++i) {
               inv.bonuses[i] = readInt32(save, dataIndex);
               dataIndex += 4;
            }

            dataIndex = readUnitBytes(PlayerStats.extraSlots, save, dataIndex, 15);
            dataIndex = readUnitBytes(PlayerStats.unitSlots, save, dataIndex, 8);
            dataIndex = readUnitRecords(PlayerStats.baseStats, save, dataIndex, 8);
            dataIndex = readUnitBytes(PlayerStats.gridSlots[0], save, dataIndex, 48);
            dataIndex = readUnitBytes(PlayerStats.gridSlots[1], save, dataIndex, 48);
            dataIndex = readUnitBytes(PlayerStats.gridSlots[2], save, dataIndex, 48);
            dataIndex = readUnitRecords(PlayerStats.storedOptions, save, dataIndex, 48);

            // Reads one byte per stage slot, with row lengths 9, 12, 8 and 8, for 37 bytes in
            // total. The lengths must stay equal to saveProgress's slotCounts.
            for(i = 0; i < 4; ++i) {
               for(int k = 0; k < slotCounts[i]; ++k) {
                  PlayerStats.stageSlots[i][k].m_nNum = (short)(save[dataIndex++] & 255);
               }
            }

            // Each quest cell takes 10 bytes: a 4-byte time, then the flag, number, quest type,
            // type, index and count bytes. Four rows of 10 cells make 400 bytes.
            for(i = 0; i < 4; ++i) {
               CQuest[] row = PlayerStats.battleGrid[i];

               for(int k = 0; k < 10; ++k) {
                  row[k].m_nQuestTime = readInt32(save, dataIndex);
                  dataIndex += 4;
                  row[k].m_bQuest = (short)(save[dataIndex++] & 255) == 1;
                  row[k].m_nQuestNum = (short)(save[dataIndex++] & 255);
                  row[k].m_nQuestType = (short)(save[dataIndex++] & 255);
                  row[k].m_nType = (short)(save[dataIndex++] & 255);
                  row[k].m_nIndex = (short)(save[dataIndex++] & 255);
                  row[k].m_nNum = (short)(save[dataIndex++] & 255);
               }

               // Appends the number of every cell whose quest type is 1, starting at the current
               // queuedCount. This method does not reset queuedCount before appending.
               for(int k = 0; k < 10; ++k) {
                  if(PlayerStats.battleGrid[i][k].m_nQuestType == 1) {
                     PlayerStats.queuedIds[PlayerStats.queuedCount++] = (byte)PlayerStats.battleGrid[i][k].m_nQuestNum;
                  }
               }
            }

            // Quest state: a count byte, then two arrays of that length.
            if(save[dataIndex++] != GameScreen.itemCount2) {
               // Returning here keeps the fields already restored above but skips the quest
               // arrays, the second extra-slot block, the cursor and the dialog.
               Log2.error("quest num is wrong~~");
               return;
            }

            for(i = 0; i < GameScreen.itemCount2; ++i) {
               GameScreen.inBuffer[i] = save[dataIndex++];
            }

            for(i = 0; i < GameScreen.itemCount2; ++i) {
               GameScreen.itemCounts2[i] = save[dataIndex++];
            }

            if(GameScreen.inBuffer[86] < 5 && GameScreen.saveData[28] == 0) {
               GameScreen.inBuffer[101] = 5;
               GameScreen.itemCounts2[101] = 0;
            }

            // extraSlots is read a second time, now as 16 entries, which overwrites the 15 read
            // earlier. saveProgress also writes the array twice at these same two points, so both
            // reads are needed for the offsets to line up.
            dataIndex = readUnitBytes(PlayerStats.extraSlots, save, dataIndex, 16);
            PlayerStats.cursorX = save[dataIndex++];
            GameScreen.cursorPos[0] = readInt32(save, dataIndex);
            dataIndex += 4;
            GameScreen.cursorPos[1] = readInt32(save, dataIndex);
            dataIndex += 4;
            // This is the last field, so dataIndex is not advanced. activeDialog is cleared first,
            // so it stays null unless the checks below pick a cell.
            GameScreen.selectedIndex = readInt32(save, dataIndex);
            GameScreen.activeDialog = null;
            // The dialog cell is restored only when selectedIndex is nonzero and currentStage lies
            // outside 97 to 99. The bounds check leaves activeDialog null if the stored row or
            // column falls outside battleGrid.
            if(GameScreen.selectedIndex != 0 && (GameScreen.currentStage < 97 || GameScreen.currentStage > 99)) {
               int row = GameScreen.cursorPos[0];
               int column = GameScreen.cursorPos[1];
               if(row >= 0 && row < PlayerStats.battleGrid.length && column >= 0 && column < PlayerStats.battleGrid[row].length) {
                  GameScreen.activeDialog = PlayerStats.battleGrid[row][column];
               }
            }
         }
      }
   }

   /**
    * Both arrays must hold at least 64 bytes. Anything beyond index 63 is left alone.
    */
   static final void copyBytes64(byte[] target, byte[] source) {
      for(int index = 0; index < 64; ++index) {
         target[index] = source[index];
      }

   }

   /**
    * size is in bytes, so size / 4 ints are cleared. For example, 10 clears 2 entries.
    */
   static final void clearInts(int[] data, int size) {
      int count = size / 4;

      for(int index = 0; index < count; ++index) {
         data[index] = 0;
      }

   }

   /**
    * size is in bytes, so size / 2 shorts are cleared. For example, 7 clears 3 entries.
    */
   static final void clearShorts(short[] data, int size) {
      int count = size / 2;

      for(int index = 0; index < count; ++index) {
         data[index] = 0;
      }

   }

   /**
    * alphaLevel runs on a 0 to 8 scale and becomes alphaLevel * 255 >> 3. Level 4 gives 1020 >> 3
    * = 127, and level 8 gives 255. Level 0 draws nothing. Alpha is reset to 255 afterwards so
    * later drawing stays opaque.
    */
   static final void drawSpriteScaled(CanvasPainter g, int x, int y, int width, int height, int red, int green, int blue, int alphaLevel) {
      if(alphaLevel != 0) {
         g.setArgb(alphaLevel * 255 >> 3, red, green, blue);
         g.drawRect(x, y, width, height);
         g.setAlpha(255);
      }

   }

   /**
    * Uses strict bounds on both sides. For example, with center 100, lower 10 and upper 5, values
    * 91 to 104 pass, while 90 and 105 fail.
    */
   static final boolean isWithin(int value, int center, int lower, int upper) {
      return value > center - lower && value < center + upper;
   }

   /**
    * Returns a new array of size bytes copied from source starting at offset. source must hold
    * offset + size bytes.
    */
   static final byte[] copyRange(byte[] source, int offset, int size) {
      byte[] result = new byte[size];

      for(int index = 0; index < size; ++index) {
         result[index] = source[offset + index];
      }

      return result;
   }

   /**
    * Fills the whole area with one fixed packed colour, then restores full alpha.
    */
   static final void drawBackdrop(CanvasPainter g, int width, int height) {
      g.setColor(-1324873720);
      g.drawRect(0, 0, width, height);
      g.setAlpha(255);
   }

   /**
    * Draws a circle in a fixed colour at alpha 95, then restores full alpha.
    */
   static final void drawFrame(CanvasPainter g, int cx, int cy, int radius) {
      g.setArgb(95, 39, 0, 27);
      g.drawCircle(cx, cy, radius);
      g.setAlpha(255);
   }

   /**
    * Uses the same 0 to 8 alpha scale as drawSpriteScaled, but takes one packed colour instead of
    * separate channels.
    */
   static final void drawSprite(CanvasPainter g, int x, int y, int width, int height, int color, int alphaLevel) {
      if(alphaLevel != 0) {
         g.setColorWithAlpha(alphaLevel * 255 >> 3, color);
         g.drawRect(x, y, width, height);
         g.setAlpha(255);
      }

   }

   /**
    * Compares 16-pixel tile indices. It is true when a is in b's tile or the tile just after it,
    * so the test is not symmetric. For example, a = 35 (tile 2) with b = 20 (tile 1) is true, but
    * the reverse is false.
    */
   static final boolean isSameTile(int a, int b) {
      int tileA = a >> 4;
      int tileB = b >> 4;
      return tileA == tileB || tileA == tileB + 1;
   }

   /**
    * Masking and then casting back to byte gives the same value, so this returns data[offset]
    * unchanged.
    */
   static final byte readByte(byte[] data, int offset) {
      return (byte)(data[offset] & 255);
   }

   /**
    * Returns 0 when no resource is open or when available() throws.
    */
   static final int availableBytes() {
      int available = 0;
      if(resourceStream != null) {
         try {
            available = resourceStream.available();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return available;
   }

   /**
    * A bound of 0 returns 0. Otherwise the draw is made non-negative and taken modulo bound.
    * Java's % takes the sign of the dividend, so a negative bound still gives a result from 0 up
    * to |bound| - 1. For example, a draw of -17 with bound 5 gives 17 % 5 = 2. random must already
    * be seeded.
    */
   static final int randomBelow(int bound) {
      if(bound != 0) {
         int value = random.nextInt();
         if(value < 0) {
            value *= -1;
         }

         bound = value % (bound + 0) + 0;
      }

      return bound;
   }

   static final int absValue(int value) {
      return Math.abs(value);
   }

   /**
    * Writes value as 4 little-endian bytes and returns offset + 4 so calls can be chained.
    */
   static final int writeInt32(byte[] target, int value, int offset) {
      target[offset + 3] = (byte)(value >> 24 & 255);
      target[offset + 2] = (byte)(value >> 16 & 255);
      target[offset + 1] = (byte)(value >> 8 & 255);
      target[offset + 0] = (byte)(value & 255);
      return offset + 4;
   }

   /**
    * Four bytes per unit, type, index, count and slot, each cut to its low 8 bits. readUnitBytes reads them
    * back unsigned.
    */
   private static int writeUnitBytes(byte[] target, Item[] units, int offset, int count) {
      for(int i = 0; i < count; ++i) {
         Item unit = units[i];
         target[offset++] = (byte)unit.m_nType;
         target[offset++] = (byte)unit.m_nIndex;
         target[offset++] = (byte)unit.m_nNum;
         target[offset++] = (byte)unit.m_nPrt;
      }

      return offset;
   }

   /**
    * Reverses writeUnitBytes. Each item must already exist, and its fields come back unsigned in 0
    * to 255.
    */
   private static int readUnitBytes(Item[] units, byte[] source, int offset, int count) {
      for(int i = 0; i < count; ++i) {
         units[i].m_nType = (short)(source[offset++] & 255);
         units[i].m_nIndex = (short)(source[offset++] & 255);
         units[i].m_nNum = (short)(source[offset++] & 255);
         units[i].m_nPrt = (short)(source[offset++] & 255);
      }

      return offset;
   }

   /**
    * Returns -1 at end of stream and 0 when read throws. bytesConsumed still rises by one in both
    * cases.
    */
   private static int readNextByte() {
      int value = 0;

      try {
         value = resourceStream.read();
      } catch (Exception e) {
         e.printStackTrace();
      }

      ++bytesConsumed;
      return value;
   }

   /**
    * Loops because skip may skip fewer bytes than asked. bytesConsumed is raised by the full count
    * before skipping. An exception ends the skip early.
    */
   static final void skipBytes(int count) {
      if(count != 0) {
         bytesConsumed += count;

         while(count > 0) {
            try {
               count = (int)((long)count - resourceStream.skip((long)count));
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         }
      }
   }

   /**
    * Reuses the existing Random instead of replacing it, so the same seed always restarts the same
    * sequence.
    */
   static final void seedRandom(long seed) {
      if(random == null) {
         random = new Random(seed);
      } else {
         random.setSeed(seed);
      }

   }

   /**
    * Reads the low byte first. For example, bytes 52 and 18 give 52 + 18 * 256 = 4660.
    */
   static final int readUnsignedShort() {
      return readNextByte() & 255 | (readNextByte() & 255) << 8;
   }

   /**
    * Copies the seven quest fields that saveProgress stores per cell.
    */
   static final void copyQuestEntry(CQuest target, CQuest source) {
      target.m_nQuestTime = source.m_nQuestTime;
      target.m_bQuest = source.m_bQuest;
      target.m_nQuestNum = source.m_nQuestNum;
      target.m_nQuestType = source.m_nQuestType;
      target.m_nType = source.m_nType;
      target.m_nIndex = source.m_nIndex;
      target.m_nNum = source.m_nNum;
   }

   /**
    * Copies the four fields that writeUnitBytes stores per item.
    */
   static final void copyUnitBytes(Item target, Item source) {
      target.m_nType = source.m_nType;
      target.m_nIndex = source.m_nIndex;
      target.m_nNum = source.m_nNum;
      target.m_nPrt = source.m_nPrt;
   }

   static String substringFrom(String text, int start) {
      return text.substring(start);
   }

   static String substringLength(String text, int start, int length) {
      return text.substring(start, start + length);
   }

   static String concat(String a, String b) {
      return a + b;
   }

   static void doNothing() {
   }

   /**
    * For example, prefix "Lv" and value 7 give "Lv7".
    */
   static String concatInt(String prefix, int value) {
      String text = "" + value;
      return prefix + text;
   }

   static String appendText(String base, String addition) {
      return base + addition;
   }

   /**
    * Two's-complement negation, equal to -value. For example, 5 gives ~5 + 1 = -6 + 1 = -5.
    */
   static final int negate(int value) {
      return ~value + 1;
   }

   /**
    * Uses integer division. Level 6 gives 36 / 3 + 5 = 17, and level 4 gives 16 / 3 + 5 = 10.
    */
   static int quadraticScore(int level) {
      return level * level / 3 + 5;
   }

   /**
    * Opens into the shared resourceStream and closes it right away. Calling this while a resource
    * is being read through loadResource therefore replaces that stream and ends the read session.
    */
   static final boolean resourceExists(String name) {
      resourceStream = openResource(name);
      boolean exists;
      if(resourceStream == null) {
         String warning = "WARRING ***Util_isResExist***. s_pack_is == null. There are not \"" + name + "\" in resource!";
         Log2.release();
         closeResource();
         exists = false;
      } else {
         closeResource();
         exists = true;
      }

      return exists;
   }

   /**
    * Maps a file id to a file name; ids 0 to 9 do not all map to the same-numbered file. For
    * example, id 1 reads "7.dat", id 7 reads "8.dat" and id 8 reads "1.dat". An unknown id or a
    * missing file returns null. The buffer is sized from available() and filled with one read
    * call.
    */
   static byte[] readDataFile(int id) {
      byte[] buffer = null;
      String fileName;
      if(id == 0) {
         fileName = "0.dat";
      } else if(id == 1) {
         fileName = "7.dat";
      } else if(id == 2) {
         fileName = "2.dat";
      } else if(id == 3) {
         fileName = "3.dat";
      } else if(id == 4) {
         fileName = "4.dat";
      } else if(id == 5) {
         fileName = "5.dat";
      } else if(id == 6) {
         fileName = "6.dat";
      } else if(id == 7) {
         fileName = "8.dat";
      } else if(id == 8) {
         fileName = "1.dat";
      } else if(id == 9) {
         fileName = "9.dat";
      } else if(id == 240) {
         fileName = "00.dat";
      } else if(id == 255) {
         fileName = "temp.dat";
      } else if(id == 100) {
         fileName = "100.dat";
      } else if(id == 101) {
         fileName = "101.dat";
      } else if(id == 102) {
         fileName = "102.dat";
      } else if(id == 103) {
         fileName = "103.dat";
      } else if(id == 104) {
         fileName = "104.dat";
      } else if(id == 105) {
         fileName = "105.dat";
      } else {
         if(id != 200) {
            return buffer;
         }

         fileName = "200.dat";
      }

      try {
         File file = new File(storageDir, fileName);
         if(file.exists()) {
            FileInputStream stream = new FileInputStream(file);
            buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return buffer;
   }

   /**
    * File id 8 holds the 11-byte saveBuffer that saveProgress writes. If it is missing or shorter
    * than 11 bytes, the buffer is zeroed and cursorX is reset to 0. Otherwise its first 11 bytes
    * are copied in.
    */
   static final void loadStatusBytes() {
      byte[] data = readDataFile(8);
      byte[] save;
      int index;
      if(data == null || data.length < 11) {
         PlayerStats.cursorX = 0;
         save = PlayerStats.saveBuffer;

         for(index = 0; index < 11; ++index) {
            save[index] = 0;
         }
      } else {
         save = PlayerStats.saveBuffer;

         for(index = 0; index < 11; ++index) {
            save[index] = data[index];
         }
      }

   }

   /**
    * Dividing by 1 makes size the byte count itself.
    */
   static final void clearBytes(byte[] data, int size) {
      int count = size / 1;

      for(int index = 0; index < count; ++index) {
         data[index] = 0;
      }

   }

   /**
    * Uses the same id-to-name table as readDataFile. The one extra id, 10, maps to "upload.dat",
    * and unknown ids write nothing. FileOutputStream replaces any earlier contents with the first
    * size bytes of data. Exceptions are printed and swallowed.
    */
   static void saveDataFile(int index, byte[] data, int size) {
      while(true) {
         String fileName;
         if(index == 0) {
            fileName = "0.dat";
         } else if(index == 1) {
            fileName = "7.dat";
         } else if(index == 2) {
            fileName = "2.dat";
         } else if(index == 3) {
            fileName = "3.dat";
         } else if(index == 4) {
            fileName = "4.dat";
         } else if(index == 5) {
            fileName = "5.dat";
         } else if(index == 6) {
            fileName = "6.dat";
         } else if(index == 7) {
            fileName = "8.dat";
         } else if(index == 8) {
            fileName = "1.dat";
         } else if(index == 9) {
            fileName = "9.dat";
         } else if(index == 10) {
            fileName = "upload.dat";
         } else if(index == 240) {
            fileName = "00.dat";
         } else if(index == 255) {
            fileName = "temp.dat";
         } else if(index == 100) {
            fileName = "100.dat";
         } else if(index == 101) {
            fileName = "101.dat";
         } else if(index == 102) {
            fileName = "102.dat";
         } else if(index == 103) {
            fileName = "103.dat";
         } else if(index == 104) {
            fileName = "104.dat";
         } else if(index == 105) {
            fileName = "105.dat";
         } else {
            if(index != 200) {
               return;
            }

            fileName = "200.dat";
         }

         try {
            File file = new File(storageDir, fileName);
            if(!file.exists()) {
               file.createNewFile();
            }

            FileOutputStream stream = new FileOutputStream(file);
            try {
               stream.write(data, 0, size);
            } finally {
               stream.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Saving the main progress file also creates "8.dat" once, from its first 10 bytes.
         if(index != 1 || (new File(storageDir, "8.dat")).exists()) {
            return;
         }

         // The second pass reuses the same data. Id 7 maps to "8.dat", and because index is no
         // longer 1, the loop returns after that write.
         size = 10;
         index = 7;
      }
   }

   /**
    * When no stream is open, it still resets the counter, runs a collection, pauses 10 ms and
    * clears resourceBusy.
    */
   static final void closeResource() {
      if(resourceStream != null) {
         try {
            resourceStream.close();
         } catch (Exception e) {
            ;
         }

         resourceStream = null;
      }

      bytesConsumed = 0;
      System.gc();

      try {
         Thread.sleep(10L);
      } catch (InterruptedException e) {
         ;
      }

      resourceBusy = false;
   }

   /**
    * Returns null when the resource cannot be opened. Otherwise the size comes from available()
    * and the stream is closed after readFully.
    */
   static final byte[] readResourceBytes(String resourceName) {
      loadResource(resourceName);
      byte[] result;
      if(resourceStream == null) {
         String warning = "WARNING: ***Pack_ReadData***. s_pack_is == null. There are not \"" + resourceName + "\" resource!";
         Log2.release();
         result = null;
      } else {
         int size = 0;

         try {
            size = resourceStream.available();
         } catch (Exception e) {
            e.printStackTrace();
         }

         byte[] buffer = new byte[size];
         readFully(buffer, size);
         closeResource();
         result = buffer;
      }

      return result;
   }

   static final void deleteFile(String fileName) {
      (new File(storageDir, fileName)).delete();
   }

   /**
    * Bits are numbered lowest first within each byte. For example, index 10 checks byte 1, bit 2,
    * so data[1] = 4 returns true.
    */
   static boolean testBit(byte[] data, int index) {
      return (data[index >> 3] >> (index & 7) & 1) != 0;
   }

   static final short readUnsignedByteAsShort(byte[] data, int offset) {
      return (short)(data[offset] & 255);
   }

   static final int nextRandom() {
      return random.nextInt();
   }

   /**
    * Little-endian, so bytes 1, 1, 0, 0 give 257 and four 255s give -1.
    */
   static final int readInt32(byte[] data, int offset) {
      return (data[offset++] & 255) + ((data[offset++] & 255) << 8) + ((data[offset++] & 255) << 16) + ((data[offset++] & 255) << 24);
   }

   static final int readIntAt(byte[] array, int offset) {
      return readInt32(array, offset);
   }

   /**
    * Values of 9 or less, including 0 and negatives, count as 1 digit. Anything above 99999 is
    * capped at 6, so 1234567 also gives 6.
    */
   static int digitCount(int value) {
      return value > 99999?6:(value > 9999?5:(value > 999?4:(value > 99?3:(value > 9?2:1))));
   }

   /**
    * Returns an unsigned 0 to 65535 value, so bytes 255 and 255 give 65535. readShort below gives
    * -1 for the same bytes.
    */
   static final int readShortValue(byte[] data, int offset) {
      return (data[offset] & 255) + ((data[offset + 1] & 255) << 8);
   }

   static final short readShort(byte[] data, int offset) {
      return (short)((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
   }

   /**
    * Copies the current stage and chapter into saveData bytes 10 and 9 before writing its first 64
    * bytes as file id 0, then saves the rest through saveProgress.
    */
   static void saveConfig() {
      GameScreen.saveData[10] = (byte)GameScreen.currentStage;
      GameScreen.saveData[9] = (byte)GameScreen.player.chapter;
      saveDataFile(0, GameScreen.saveData, 64);
      saveProgress();
   }

   /**
    * Closes any previous stream and resets the counter before opening the new one. resourceBusy
    * ends up true only when the open succeeds.
    */
   static final void loadResource(String resourceName) {
      if(resourceStream != null) {
         try {
            resourceStream.close();
         } catch (Exception e) {
            ;
         }

         resourceStream = null;
      }

      bytesConsumed = 0;
      System.gc();

      try {
         Thread.sleep(10L);
      } catch (InterruptedException e) {
         ;
      }

      resourceBusy = false;
      currentResourceName = resourceName;
      resourceStream = openResource(resourceName);
      resourceBusy = true;
      if(resourceStream == null) {
         String message = "No this resource" + resourceName;
         Log2.release();
         resourceBusy = false;
      }

   }

   // Looks in the storage directory first, then falls back to the bundled assets.
   static final InputStream openResource(String name) {
      InputStream stream = null;
      // A leading slash is stripped, so "/img/a.png" is looked up as "img/a.png". A file in
      // storageDir takes precedence over the bundled asset of the same name. Exceptions are
      // printed and the method returns whatever stream was obtained, which may be null.
      if(name != "" && name != null) {
         if(name.charAt(0) == '/') {
            name = name.substring(1);
         }

         try {
            File file = new File(storageDir, name);
            if(file.exists()) {
               stream = new FileInputStream(file);
            }

            if(stream == null) {
               stream = MainActivity.assetManager.open(name);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         String warning = "WARRING ***GetResourceAsStream***. file name problem. There are not \"" + name + "\" in resource!";
         Log2.release();
      }

      return stream;
   }

   /**
    * Wraps the text to width 330 and then paints it, using the same colour for both steps.
    */
   public static void drawLabel(String text, int x, int y) {
      GameScreen.wrapText(text, 330, GameScreen.godModeColor);
      GameScreen.paintWrappedText(text, x, y, 26, 0, GameScreen.godModeColor, 1);
   }

   /**
    * Converts the id to an index by subtracting R.string.start, so the id must lie within the
    * range that itemNames covers.
    */
   public static String getStringResource(int id) {
      return GameScreen.itemNames[id - R.string.start];
   }

   public static InputStream openQuitResource() {
      return MainActivity.instance.getResources().openRawResource(R.drawable.quit);
   }

   static byte[] readSettingsFile() {
      return readDataFile(200);
   }

   /**
    * Level 4 gives (64 >> 1) + 50 = 82. The shift halves the cube, rounding down for positive
    * values.
    */
   static int cubicScore(int level) {
      return (level * level * level >> 1) + 50;
   }

   static final void collectGarbage() {
      System.gc();

      try {
         Thread.sleep(10L);
      } catch (InterruptedException e) {
         ;
      }

   }

   /**
    * Copies the endurance, level and 15 stats that writeUnitRecords stores. Both stat arrays need
    * at least 15 entries.
    */
   static final void copyUnitStats(Item target, Item source) {
      target.m_nEndure = source.m_nEndure;
      target.m_nLevel = source.m_nLevel;
      int[] targetExtras = target.m_nStat;
      int[] sourceExtras = source.m_nStat;

      for(int i = 0; i < 15; ++i) {
         targetExtras[i] = sourceExtras[i];
      }

   }

   /**
    * Uses a fixed directory on external storage when Environment reports "mounted", and the app's
    * internal files directory otherwise. mkdirs also creates any missing parent directories. Must
    * run before any save, load or local resource lookup.
    */
   static final void initStorageDir() {
      if(Environment.getExternalStorageState().equals("mounted")) {
         storageDir = new File("/sdcard/examplestudio/mobile/latale");
      } else {
         storageDir = MainActivity.instance.getFilesDir();
      }

      if(!storageDir.exists()) {
         storageDir.mkdirs();
      }

   }

   static final boolean fileExists(String fileName) {
      File file = new File(storageDir, fileName);
      return file.exists();
   }

   /**
    * Reads file id 3, the 500-byte block saveProgress writes, and restores the player, the
    * companion and several actor groups. Anything shorter than 500 bytes leaves everything
    * untouched. Each section is read in exactly the order saveProgress writes it.
    */
   static void loadPlayerData() {
      PlayerController self = GameScreen.player;
      PlayerState state = GameScreen.pet;
      byte[] data = readDataFile(3);
      int index = 0;
      if(data != null && data.length >= 500) {
         int group;
         short anim;
         // A leading -1 marks an extended block with the player's mode and stats.
         if(data[index++] == -1) {
            self.state = readInt32(data, index);
            index += 4;
            self.prevState = readInt32(data, index);
            index += 4;
            self.stateTimer = readInt32(data, index);
            index += 4;
            self.animId = (short)(data[index++] & 255);
            self.animFrame = (short)(data[index++] & 255);
            self.onGround = (short)(data[index++] & 255) == 1;
            self.jumpVelocity = (short)(data[index++] & 255);
            self.actionIndex = (short)(data[index++] & 255);
            self.targetSlot = (short)(data[index++] & 255);
            self.checkpointX = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            self.checkpointY = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            self.prevCheckpointX = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            self.prevCheckpointY = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            self.lastMoveX = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            self.phase = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            self.verticalSpeed = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            // A -1 byte means there is no hit target and only the marker is consumed. Otherwise
            // the slot is checked against group 7's size, and an invalid slot leaves hitTarget
            // unchanged. The two range values are read either way.
            if(data[index] != -1) {
               group = GameScreen.findRecordIndex(7);
               int slot = data[index++];
               if(group >= 0 && slot >= 0 && slot < GameScreen.groupSizes[group]) {
                  self.hitTarget = GameScreen.actorGrid[group][slot];
               }
               self.rangeMin = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
               self.rangeMax = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            } else {
               ++index;
            }
         }

         self.facingRight = (short)(data[index++] & 255) == 1;
         self.posX = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
         self.posY = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
         // A zero flag means no companion data was stored, so score and lives are left as they
         // are.
         if(data[index++] != 0) {
            state.score = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
            state.lives = (short)((data[index++] & 255) + ((data[index++] & 255) << 8));
         }

         int groupSize;
         int i;
         // The stored count byte only tells the loader whether the group's records are present.
         // The loop length comes from the current groupSizes, so the records line up only when the
         // group has as many actors as it had when saved. Each actor here takes 2 bytes:
         // animation, then facing.
         if(data[index++] != 0) {
            group = GameScreen.findRecordIndex(6);
            groupSize = group < 0?0:GameScreen.groupSizes[group];

            for(i = 0; i < groupSize; ++i) {
               Monster actor = GameScreen.actorGrid[group][i];
               // An animation id above 200 is logged but still applied. Changing the animation
               // resets frame to 0, so an unchanged animation keeps its running frame.
               anim = (short)(data[index] & 255);
               if(anim > 200) {
                  Log2.error("anm is too larger ... error");
               }

               if(actor.animId != anim) {
                  actor.animId = anim;
                  actor.frame = 0;
               }

               GameScreen.actorGrid[group][i].facingRight = (short)(data[index + 1] & 255) == 1;
               index += 2;
            }
         }

         // Each actor in this group takes 5 bytes: animation, facing, frame, turn timer and flags.
         if(data[index++] != 0) {
            group = GameScreen.findRecordIndex(17);
            groupSize = group < 0?0:GameScreen.groupSizes[group];

            for(i = 0; i < groupSize; ++i) {
               Monster actor = GameScreen.actorGrid[group][i];
               anim = (short)(data[index] & 255);
               if(anim > 200) {
                  Log2.error("anm is too larger ... error");
               }

               if(actor.animId != anim) {
                  actor.animId = anim;
                  actor.frame = 0;
               }

               GameScreen.actorGrid[group][i].facingRight = (short)(data[index + 1] & 255) == 1;
               GameScreen.actorGrid[group][i].frame = (short)(data[index + 2] & 255);
               GameScreen.actorGrid[group][i].turnTimer = (short)(data[index + 3] & 255);
               GameScreen.actorGrid[group][i].flags = (short)(data[index + 4] & 255);
               index += 5;
            }
         }

         // Each actor in this group takes 2 bytes: animation, then frame.
         if(data[index++] != 0) {
            group = GameScreen.findRecordIndex(8);
            groupSize = group < 0?0:GameScreen.groupSizes[group];

            for(i = 0; i < groupSize; ++i) {
               Monster actor = GameScreen.actorGrid[group][i];
               anim = (short)(data[index] & 255);
               if(anim > 200) {
                  Log2.error("anm is too larger ... error");
               }

               if(actor.animId != anim) {
                  actor.animId = anim;
                  actor.frame = 0;
               }

               ++index;
               GameScreen.actorGrid[group][i].frame = (short)(data[index++] & 255);
            }
         }

         // Each actor in this group takes 4 bytes in the order animation, frame, flags, facing.
         // That order matches saveProgress but differs from the other groups.
         if(data[index++] != 0) {
            group = GameScreen.findRecordIndex(18);
            groupSize = group < 0?0:GameScreen.groupSizes[group];

            for(i = 0; i < groupSize; ++i) {
               Monster actor = GameScreen.actorGrid[group][i];
               anim = (short)(data[index] & 255);
               if(anim > 200) {
                  Log2.error("anm is too larger ... error");
               }

               if(actor.animId != anim) {
                  actor.animId = anim;
                  actor.frame = 0;
               }

               ++index;
               GameScreen.actorGrid[group][i].frame = (short)(data[index++] & 255);
               GameScreen.actorGrid[group][i].flags = (short)(data[index++] & 255);
               GameScreen.actorGrid[group][i].facingRight = (short)(data[index++] & 255) == 1;
            }
         }

         // Each actor in this group takes 10 bytes: animation, facing, frame, turn timer, type,
         // flags, then 16-bit x and y.
         if(data[index++] != 0) {
            group = GameScreen.findRecordIndex(7);
            groupSize = group < 0?0:GameScreen.groupSizes[group];

            for(i = 0; i < groupSize; ++i) {
               Monster actor = GameScreen.actorGrid[group][i];
               anim = (short)(data[index] & 255);
               if(anim > 200) {
                  Log2.error("anm is too larger ... error");
               }

               if(actor.animId != anim) {
                  actor.animId = anim;
                  actor.frame = 0;
               }

               GameScreen.actorGrid[group][i].facingRight = (short)(data[index + 1] & 255) == 1;
               GameScreen.actorGrid[group][i].frame = (short)(data[index + 2] & 255);
               GameScreen.actorGrid[group][i].turnTimer = (short)(data[index + 3] & 255);
               GameScreen.actorGrid[group][i].type = (short)(data[index + 4] & 255);
               GameScreen.actorGrid[group][i].flags = (short)(data[index + 5] & 255);
               GameScreen.actorGrid[group][i].x = (short)((data[index + 6] & 255) + ((data[index + 7] & 255) << 8));
               GameScreen.actorGrid[group][i].y = (short)((data[index + 8] & 255) + ((data[index + 9] & 255) << 8));
               index += 10;
            }
         }

         // Only actors whose type is 210 to 212 consume a 5-byte record here: animation, frame,
         // turn timer and 16-bit x. This matches the type filter used when saving.
         if(data[index++] != 0) {
            group = GameScreen.findRecordIndex(5);
            if(group != -1) {
               groupSize = GameScreen.groupSizes[group];

               for(i = 0; i < groupSize; ++i) {
                  if(GameScreen.actorGrid[group][i].type >= 210 && GameScreen.actorGrid[group][i].type <= 212) {
                     Monster actor = GameScreen.actorGrid[group][i];
                     anim = (short)(data[index] & 255);
                     if(anim > 200) {
                        Log2.error("anm is too larger ... error");
                     }

                     if(actor.animId != anim) {
                        actor.animId = anim;
                        actor.frame = 0;
                     }

                     GameScreen.actorGrid[group][i].frame = (short)(data[index + 1] & 255);
                     GameScreen.actorGrid[group][i].turnTimer = (short)(data[index + 2] & 255);
                     GameScreen.actorGrid[group][i].x = (short)((data[index + 3] & 255) + ((data[index + 4] & 255) << 8));
                     index += 5;
                  }
               }
            }
         }

      }
   }

   /**
    * Builds the 3900-byte progress block for file id 1, then writes saveBuffer as id 8, the
    * 500-byte player and actor block as id 3, and a running total as id 6. The fixed fields end at
    * offset 3578. After that come 1 + 2 * itemCount2 + 64 + 1 + 12 bytes, so itemCount2 can be at
    * most 122 for everything to fit.
    */
   static void saveProgress() {
      int[] slotCounts = new int[]{9, 12, 8, 8};
      byte[] data = new byte[3900];
      int offset = writeInt32(data, PlayerStats.slotCount, 0);
      offset = writeInts(data, PlayerStats.bonusValues, offset, 3);
      offset = writeUnitRecords(data, PlayerStats.spareItems, offset, 48);
      offset = writeUnitBytes(data, PlayerStats.spareGrid[0], offset, 48);
      data[offset++] = (byte)(GameScreen.player.posX & 255);
      data[offset++] = (byte)(GameScreen.player.posX >> 8 & 255);
      data[offset++] = (byte)(GameScreen.player.posY & 255);
      data[offset++] = (byte)(GameScreen.player.posY >> 8 & 255);
      offset = writeInt32(data, PlayerStats.tempCount, offset);
      offset = writeInt32(data, PlayerStats.tickCount, offset);
      PlayerStats inv = GameScreen.inventory;

      int i;
      for(i = 0; i < 8; ++i) {
         offset = writeInt32(data, inv.statSlots[i].width, offset);
         offset = writeInt32(data, inv.statSlots[i].height, offset);
         offset = writeInt32(data, inv.statSlots[i].depth, offset);
      }

      offset = writeInt32(data, inv.accumulated, offset);
      offset = writeInts(data, inv.timers, offset, 3);
      data[offset++] = (byte)inv.level;
      offset = writeInts(data, inv.bonuses, offset, 15);
      offset = writeUnitBytes(data, PlayerStats.extraSlots, offset, 15);
      offset = writeUnitBytes(data, PlayerStats.unitSlots, offset, 8);
      offset = writeUnitRecords(data, PlayerStats.baseStats, offset, 8);
      offset = writeUnitBytes(data, PlayerStats.gridSlots[0], offset, 48);
      offset = writeUnitBytes(data, PlayerStats.gridSlots[1], offset, 48);
      offset = writeUnitBytes(data, PlayerStats.gridSlots[2], offset, 48);
      offset = writeUnitRecords(data, PlayerStats.storedOptions, offset, 48);

      for(i = 0; i < 4; ++i) {
         for(int k = 0; k < slotCounts[i]; ++k) {
            data[offset++] = (byte)PlayerStats.stageSlots[i][k].m_nNum;
         }
      }

      for(i = 0; i < 4; ++i) {
         CQuest[] row = PlayerStats.battleGrid[i];

         for(int k = 0; k < 10; ++k) {
            CQuest cell = row[k];
            offset = writeInt32(data, cell.m_nQuestTime, offset);
            data[offset++] = (byte)(cell.m_bQuest?1:0);
            data[offset++] = (byte)cell.m_nQuestNum;
            data[offset++] = (byte)cell.m_nQuestType;
            data[offset++] = (byte)cell.m_nType;
            data[offset++] = (byte)cell.m_nIndex;
            data[offset++] = (byte)cell.m_nNum;
         }
      }

      data[offset++] = (byte)GameScreen.itemCount2;

      for(i = 0; i < GameScreen.itemCount2; ++i) {
         data[offset++] = GameScreen.inBuffer[i];
      }

      for(i = 0; i < GameScreen.itemCount2; ++i) {
         data[offset++] = GameScreen.itemCounts2[i];
      }

      offset = writeUnitBytes(data, PlayerStats.extraSlots, offset, 16);
      data[offset++] = (byte)PlayerStats.cursorX;
      // Without an active dialog, the cursor is stored as 0, 0, while selectedIndex is still
      // written. The loader relies on the selectedIndex and stage checks to decide whether to
      // restore a dialog.
      if(GameScreen.activeDialog == null) {
         offset = writeInt32(data, 0, offset);
         offset = writeInt32(data, 0, offset);
         writeInt32(data, GameScreen.selectedIndex, offset);
      } else {
         offset = writeInt32(data, GameScreen.cursorPos[0], offset);
         offset = writeInt32(data, GameScreen.cursorPos[1], offset);
         writeInt32(data, GameScreen.selectedIndex, offset);
      }

      saveDataFile(1, data, 3900);
      // Runs before the 11-byte saveBuffer is written to file id 8.
      GameScreen.pet.encodeSave();
      saveDataFile(8, PlayerStats.saveBuffer, 11);
      PlayerController self = GameScreen.player;
      PlayerState state = GameScreen.pet;
      byte[] saveData = new byte[500];
      int index;
      // The extended block, marked by a leading -1, is written when the player is on the ground,
      // is in state 11 or 5, or has a hit target. Otherwise a single 0 byte is written and the
      // loader goes straight to facing and position.
      if(!self.onGround && self.state != 11 && self.state != 5 && self.hitTarget == null) {
         saveData[0] = 0;
         index = 1;
      } else {
         saveData[0] = -1;
         index = writeInt32(saveData, self.state, 1);
         index = writeInt32(saveData, self.prevState, index);
         index = writeInt32(saveData, self.stateTimer, index);
         saveData[index++] = (byte)self.animId;
         saveData[index++] = (byte)self.animFrame;
         saveData[index++] = (byte)(self.onGround?1:0);
         saveData[index++] = (byte)self.jumpVelocity;
         saveData[index++] = (byte)self.actionIndex;
         saveData[index++] = (byte)self.targetSlot;
         saveData[index++] = (byte)(self.checkpointX & 255);
         saveData[index++] = (byte)(self.checkpointX >> 8 & 255);
         saveData[index++] = (byte)(self.checkpointY & 255);
         saveData[index++] = (byte)(self.checkpointY >> 8 & 255);
         saveData[index++] = (byte)(self.prevCheckpointX & 255);
         saveData[index++] = (byte)(self.prevCheckpointX >> 8 & 255);
         saveData[index++] = (byte)(self.prevCheckpointY & 255);
         saveData[index++] = (byte)(self.prevCheckpointY >> 8 & 255);
         saveData[index++] = (byte)(self.lastMoveX & 255);
         saveData[index++] = (byte)(self.lastMoveX >> 8 & 255);
         saveData[index++] = (byte)(self.phase & 255);
         saveData[index++] = (byte)(self.phase >> 8 & 255);
         saveData[index++] = (byte)(self.verticalSpeed & 255);
         saveData[index++] = (byte)(self.verticalSpeed >> 8 & 255);
         // Stores the target's slot within group 7 followed by two 16-bit range values. When there
         // is no target, a -1 marker is written instead, which the loader checks before reading a
         // slot.
         if(self.hitTarget != null) {
            int group = GameScreen.findRecordIndex(7);
            short groupSize = GameScreen.groupSizes[group];

            for(int k = 0; k < groupSize; ++k) {
               if(self.hitTarget == GameScreen.actorGrid[group][k]) {
                  saveData[index++] = (byte)k;
                  saveData[index++] = (byte)(self.rangeMin & 255);
                  saveData[index++] = (byte)(self.rangeMin >> 8 & 255);
                  saveData[index++] = (byte)(self.rangeMax & 255);
                  saveData[index++] = (byte)(self.rangeMax >> 8 & 255);
                  break;
               }
            }
         } else {
            saveData[index++] = -1;
         }
      }

      saveData[index++] = (byte)(self.facingRight?1:0);
      saveData[index++] = (byte)(self.posX & 255);
      saveData[index++] = (byte)(self.posX >> 8 & 255);
      saveData[index++] = (byte)(self.posY & 255);
      saveData[index++] = (byte)(self.posY >> 8 & 255);
      // The loader restores only the companion's position from this block.
      if(state.sprites == null) {
         saveData[index++] = 0;
      } else {
         saveData[index++] = 1;
         saveData[index++] = (byte)(state.score & 255);
         saveData[index++] = (byte)(state.score >> 8 & 255);
         saveData[index++] = (byte)(state.lives & 255);
         saveData[index++] = (byte)(state.lives >> 8 & 255);
      }

      int id;
      short count;
      // Each actor group is stored as a count byte, 0 when the group does not exist, followed by
      // fixed-size records. The record sizes must match what loadPlayerData consumes for that
      // group.
      id = GameScreen.findRecordIndex(6);
      if(id < 0) {
         saveData[index++] = 0;
      } else {
         count = GameScreen.groupSizes[id];
         saveData[index++] = (byte)count;

         for(i = 0; i < count; ++i) {
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].animId;
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].facingRight?1:0);
         }
      }

      id = GameScreen.findRecordIndex(17);
      if(id < 0) {
         saveData[index++] = 0;
      } else {
         count = GameScreen.groupSizes[id];
         saveData[index++] = (byte)count;

         for(i = 0; i < count; ++i) {
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].animId;
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].facingRight?1:0);
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].frame;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].turnTimer;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].flags;
         }
      }

      id = GameScreen.findRecordIndex(8);
      if(id < 0) {
         saveData[index++] = 0;
      } else {
         count = GameScreen.groupSizes[id];
         saveData[index++] = (byte)count;

         for(i = 0; i < count; ++i) {
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].animId;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].frame;
         }
      }

      id = GameScreen.findRecordIndex(18);
      if(id < 0) {
         saveData[index++] = 0;
      } else {
         count = GameScreen.groupSizes[id];
         saveData[index++] = (byte)count;

         for(i = 0; i < count; ++i) {
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].animId;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].frame;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].flags;
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].facingRight?1:0);
         }
      }

      id = GameScreen.findRecordIndex(7);
      if(id < 0) {
         saveData[index++] = 0;
      } else {
         count = GameScreen.groupSizes[id];
         saveData[index++] = (byte)count;

         for(i = 0; i < count; ++i) {
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].animId;
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].facingRight?1:0);
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].frame;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].turnTimer;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].type;
            saveData[index++] = (byte)GameScreen.actorGrid[id][i].flags;
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].x & 255);
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].x >> 8 & 255);
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].y & 255);
            saveData[index++] = (byte)(GameScreen.actorGrid[id][i].y >> 8 & 255);
         }
      }

      // The count written here covers every actor in the group, but records are written only for
      // types 210 to 212, mirroring the loader's filter.
      id = GameScreen.findRecordIndex(5);
      if(id < 0) {
         saveData[index] = 0;
      } else {
         count = GameScreen.groupSizes[id];
         saveData[index++] = (byte)count;

         for(i = 0; i < count; ++i) {
            if(GameScreen.actorGrid[id][i].type >= 210 && GameScreen.actorGrid[id][i].type <= 212) {
               saveData[index++] = (byte)GameScreen.actorGrid[id][i].animId;
               saveData[index++] = (byte)GameScreen.actorGrid[id][i].frame;
               saveData[index++] = (byte)GameScreen.actorGrid[id][i].turnTimer;
               saveData[index++] = (byte)(GameScreen.actorGrid[id][i].x & 255);
               saveData[index++] = (byte)(GameScreen.actorGrid[id][i].x >> 8 & 255);
            }
         }
      }

      saveDataFile(3, saveData, 500);
      // Writes accumulated + timers[1] to file id 6 as one 4-byte int. For example, 1000
      // accumulated plus a 250 timer stores 1250. Any longer existing file is cut down to these 4
      // bytes.
      int timer = GameScreen.inventory.timers[1];
      int total = GameScreen.inventory.accumulated + timer;
      byte[] totalData = readDataFile(6);
      if(totalData == null || totalData.length < 4) {
         totalData = new byte[4];
      }

      writeInt32(totalData, total, 0);
      saveDataFile(6, totalData, 4);
   }
}
