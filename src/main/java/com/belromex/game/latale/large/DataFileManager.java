/*
 * Static helpers for the game's file and data work: reading packed resources through one shared
 * input stream, writing and reading numbered save slots under a data directory, encoding and
 * decoding little-endian binary records, and a few drawing, random and arithmetic utilities.
 * initDataDir picks the directory that openStream and the save methods resolve names against.
 * loadResource opens currentStream, the byte readers consume it while advancing resourcePos, and
 * releaseStream closes it. savePlayerState packs character, quest and world state into fixed-size
 * byte buffers and hands them to saveSlot. loadGameState and loadPlayerState decode the same
 * buffers field by field, in the same order, so any layout change must be made on both sides.
 */
package com.belromex.game.latale.large;

import android.os.Environment;

import com.belromex.game.latale.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Every member is static, and only one resource stream exists at a time, so opening a resource
 * closes the one before it.
 */
public final class DataFileManager {
	/**
	 * Save files and loose resource files are both resolved against this directory; only
	 * initDataDir assigns it.
	 */
	private static File dataDir;
	/**
	 * The stream shared by readFully, readByte, skipBytes and available; loadResource replaces it
	 * and releaseStream closes it and sets it to null.
	 */
	private static InputStream currentStream;

	/**
	 * Set to true once loadResource obtains a stream, and false when opening fails or after
	 * releaseStream.
	 */
	public static boolean fileOpen;
	/**
	 * Created lazily by seedRandom; randomInt and nextRandom call it directly, so seedRandom has
	 * to run before them.
	 */
	static Random random;
	/**
	 * Holds the name last passed to loadResource.
	 */
	private static String resourceName;
	/**
	 * Copied from GameScreen during class initialisation, so GameScreen's static state is
	 * initialised first.
	 */
	public static final int blockCount;
	/**
	 * Sixteen ints per block, sized from blockCount.
	 */
	static int[] blockTable;

	static {
		blockCount = GameScreen.blockCount;
		blockTable = new int[blockCount * 16];
	}

	/**
	 * Example: lastPos 10 and idx 3 give 13 when add is true and 7 when it is false.
	 */
	static final int addOrSubtract(boolean add, int lastPos, int idx) {
		return add ? lastPos + idx : lastPos - idx;
	}

	static final int readIntAtStart(byte[] data) {
		return readIntLE(data, 0);
	}

	/**
	 * The loop exists because InputStream.read may return fewer bytes than requested; it stops
	 * early at end of stream (-1) or on an exception. resourcePos and the return value both count
	 * the requested length, not the bytes actually delivered.
	 */
	static final int readFully(byte[] dest, int totalRead) {
		int remaining = totalRead;
		int offset = 0;

		while (remaining > 0) {
			try {
				int nRead = currentStream.read(dest, offset, remaining);
				if (nRead < 0)
					break;
				remaining -= nRead;
				offset += nRead;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		resourcePos += totalRead;
		return totalRead;
	}

	/**
	 * Each int is written low byte first: v = 0x01020304 puts 04 03 02 01 at off..off+3. Returns
	 * the offset after the last int, off + 4 * len, so calls can be chained.
	 */
	static final int writeInts(byte[] dst, int[] src, int off, int len) {
		for (int i = 0; i < len; i++) {
			int v = src[i];
			dst[off + 3] = (byte) (v >> 24 & 255);
			dst[off + 2] = (byte) (v >> 16 & 255);
			dst[off + 1] = (byte) (v >> 8 & 255);
			dst[off + 0] = (byte) (v & 255);
			off += 4;
		}

		return off;
	}

	/**
	 * Each record takes 20 bytes: points as a 4-byte little-endian int, rank as one byte, then 15
	 * value bytes. Rank and values keep only their low 8 bits, so readStates restores only values
	 * from 0 to 255.
	 */
	private static int writeStates(byte[] dst, Item2[] states, int off, int len) {
		for (int i = 0; i < len; i++) {
			int id = states[i].points;
			dst[off + 3] = (byte) (id >> 24 & 255);
			dst[off + 2] = (byte) (id >> 16 & 255);
			dst[off + 1] = (byte) (id >> 8 & 255);
			dst[off + 0] = (byte) (id & 255);
			int b = off + 4;
			dst[b] = (byte) states[i].rank;
			off = b + 1;

			for (int j = 0; j < 15; j++) {
				dst[off] = (byte) states[i].values[j];
				off++;
			}
		}

		return off;
	}

	// returns a fixed value, not the new offset
	static final int readInts(int[] dst, byte[] data, int ptr) {
		// Reads three consecutive little-endian ints into dst[0..2], consuming 12 bytes starting
		// at ptr.
		for (int i = 0; i < 3; i++) {
			dst[i] = readIntLE(data, ptr);
			ptr += 4;
		}

		return 13 + 2 + 8;
	}

	/**
	 * Mirror of writeStates, reading rank and values as unsigned bytes; 48 records consume 960
	 * bytes, and the returned pointer is where the next field starts.
	 */
	private static int readStates(Item2[] states, byte[] data, int ptr, int len) {
		for (int i = 0; i < len; i++) {
			states[i].points = readIntLE(data, ptr);
			ptr += 4;
			states[i].rank = (short) (data[ptr] & 0xFF);
			ptr++;

			for (int j = 0; j < 15; j++) {
				states[i].values[j] = (short) (data[ptr] & 0xFF);
				ptr++;
			}
		}

		return ptr;
	}

	/**
	 * Opens the raw resource R.drawable.quit from the application's resources instead of going
	 * through dataDir or the assets.
	 */
	public static InputStream openQuitStream() {
		return MainActivity.instance.getResources()
				.openRawResource(R.drawable.quit);
	}

	/**
	 * Drops one leading '/', then prefers a file of that relative name under dataDir and falls
	 * back to the asset with the same name. Returns null when neither opens; exceptions are
	 * printed, not thrown.
	 */
	static final InputStream openStream(String path) {
		InputStream is = null;
		if (path != "" && path != null) {
			if (path.charAt(0) == '/') {
				path = path.substring(1);
			}

			try {
				File f = new File(dataDir, path);
				if (f.exists()) {
					is = new FileInputStream(f);
				}

				if (is == null) {
					is = MainActivity.assetManager.open(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String message = "WARRING ***GetResourceAsStream***. file name problem. There are not \""
					+ path + "\" in resource!";
			DebugLog.pause();
		}

		return is;
	}

	static String concatIndex(String str, int idx) {
		return str + idx;
	}

	/**
	 * Takes len characters starting at start: ("abcdef", 2, 3) gives "cde".
	 */
	static String subStringRange(String str, int start, int len) {
		return str.substring(start, start + len);
	}

	static String concat(String a, String b) {
		return a + b;
	}

	/**
	 * resourcePos is advanced by the whole count before skipping, and the loop repeats because
	 * InputStream.skip may skip fewer bytes than asked. A count of zero returns at once; an
	 * exception ends the skip.
	 */
	static final void skipBytes(int count) {
		if (count == 0) {
			return;
		}

		resourcePos += count;

		while (count > 0) {
			try {
				count = (int) (count - currentStream.skip(count));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Maps a slot id to a file name under dataDir and overwrites that file with the first
	 * dataLength bytes of data. The numbers in the names do not follow the ids (1 writes 7.dat, 7
	 * writes 8.dat, 8 writes 1.dat). Ids outside the listed set return without writing, and I/O
	 * errors are printed and ignored.
	 */
	static void saveSlot(int id, byte[] data, int dataLength) {
		String filePath = null;
		// The loop lets a slot 1 save run a second pass as slot 7 without recursion.
		while (true) {
			if (id == 0) {
				filePath = "0.dat";
			} else if (id == 1) {
				filePath = "7.dat";
			} else if (id == 2) {
				filePath = "2.dat";
			} else if (id == 3) {
				filePath = "3.dat";
			} else if (id == 4) {
				filePath = "4.dat";
			} else if (id == 5) {
				filePath = "5.dat";
			} else if (id == 6) {
				filePath = "6.dat";
			} else if (id == 7) {
				filePath = "8.dat";
			} else if (id == 8) {
				filePath = "1.dat";
			} else if (id == 9) {
				filePath = "9.dat";
			} else if (id == 10) {
				filePath = "upload.dat";
			} else if (id == 240) {
				filePath = "00.dat";
			} else if (id == 255) {
				filePath = "temp.dat";
			} else if (id == 100) {
				filePath = "100.dat";
			} else if (id == 101) {
				filePath = "101.dat";
			} else if (id == 102) {
				filePath = "102.dat";
			} else if (id == 103) {
				filePath = "103.dat";
			} else if (id == 104) {
				filePath = "104.dat";
			} else if (id == 105) {
				filePath = "105.dat";
			} else {
				if (id != 200) {
					return;
				}

				filePath = "200.dat";
			}

			try {
				File f = new File(dataDir, filePath);

				if (!f.exists()) {
					f.createNewFile();
				}

				// FileOutputStream truncates the existing file, so a shorter buffer leaves no old
				// bytes after it.
				FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write(data, 0, dataLength);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// when slot 1 is written and 8.dat is missing, also write its first 10 bytes to slot 7
			if ((id == 1) && (!new File(dataDir, "8.dat").exists())) {
				// The second pass writes the first 10 bytes of the same buffer to 8.dat. That file
				// then exists, so later slot 1 saves skip this step.
				dataLength = 10;
				id = 7;
				continue;
			}

			return;
		}

	}

	/**
	 * The first call creates the generator and later calls reseed it; either way, the same seed
	 * reproduces the same sequence.
	 */
	static final void seedRandom(long seed) {
		if (random == null) {
			random = new Random(seed);
		} else {
			random.setSeed(seed);
		}
	}

	/**
	 * Copies the seven ActionData fields that savePlayerState stores for each cell.
	 */
	static final void copyItemSlot(ActionData dest, ActionData src) {
		dest.id = src.id;
		dest.enabled = src.enabled;
		dest.count = src.count;
		dest.stage = src.stage;
		dest.level = src.level;
		dest.bonus = src.bonus;
		dest.rank = src.rank;
	}

	/**
	 * Fills the area with a fixed ARGB colour, then restores alpha to 255 so later drawing is
	 * opaque.
	 */
	static final void fillScreen(BitmapPainter painter, int width,
			int height) {
		painter.setColor(0xb1080808);
		painter.fillRect(0, 0, width, height);
		painter.setAlpha(255);
	}

	/**
	 * Draws an arc circle in a fixed colour and then restores full alpha.
	 */
	static final void drawFrame(BitmapPainter painter, int outCircleX,
			int outCircleY, int inCircleY) {
		painter.setArgb(95, 39, 0, 27);
		painter.drawArcCircle(outCircleX, outCircleY, inCircleY);
		painter.setAlpha(255);
	}

	/**
	 * alpha is on a 0 to 8 scale that (alpha * 255) >> 3 stretches to a 0 to 255 channel: 8 gives
	 * 255 and 4 gives 1020 >> 3 = 127. An alpha of 0 draws nothing.
	 */
	static final void drawAlphaPart(BitmapPainter painter, int x, int y,
			int width, int height, int color, int alpha) {
		if (alpha != 0) {
			painter.setColorWithAlpha(((alpha * 255) >> 3), color);
			painter.fillRect(x, y, width, height);
			painter.setAlpha(255);
		}
	}

	/**
	 * Same 0 to 8 alpha scale as drawAlphaPart, with the colour given as separate red, green and
	 * blue parts.
	 */
	static final void drawAlphaPartEx(BitmapPainter painter, int x,
			int y, int width, int height, int r, int g, int b, int alpha) {
		if (alpha != 0) {
			painter.setArgb(((alpha * 255) >> 3), r, g, b);
			painter.fillRect(x, y, width, height);
			painter.setAlpha(255);
		}
	}

	/**
	 * Copies the four fields that writeTileFlags and readTileFlags store.
	 */
	static final void copyTileInfo(Item2 to, Item2 from) {
		to.kind = from.kind;
		to.index = from.index;
		to.count = from.count;
		to.slot = from.slot;
	}

	/**
	 * Restores state from slot 1 (7.dat), the 3900-byte record that savePlayerState writes, in the
	 * same field order. A missing file changes nothing. When p_bResetPlayerInfoOnly is true, only
	 * the leading block is restored: pending count, level bonuses, equipSlots and skillBank[0].
	 */
	static void loadGameState(boolean p_bResetPlayerInfoOnly) {
		int i;
		// Must match the table in savePlayerState: 9 + 12 + 8 + 8 = 37 one-byte counts.
		int slotCountPerCategory[] = new int[] { 9, 12, 8, 8, };
		byte[] binRecord = DataFileManager.readDataFile(1);

		if (binRecord != null) {
			int iPos = 0;
			CharacterStats.pendingCount = DataFileManager.readIntLE(binRecord, iPos);
			iPos += 4;

			for (i = 0; i < 3; i++) {
				CharacterStats.levelBonuses[i] = DataFileManager
						.readIntLE(binRecord, iPos);
				iPos += 4;
			}

			// Offset 16 is 4 bytes of pendingCount plus 12 bytes of level bonuses, the same value
			// iPos already holds.
			iPos = DataFileManager.readStates(CharacterStats.equipSlots,
					binRecord, 16, 48);

			iPos = DataFileManager.readTileFlags(
					CharacterStats.skillBank[0], binRecord, iPos,
					48);

			if (!p_bResetPlayerInfoOnly) {
				// Two-byte little-endian values read with readShort, so anything above 32767 comes
				// back negative.
				GameScreen.player.subObjectPos = DataFileManager.readShort(
						binRecord, iPos);
				iPos += 2;
				GameScreen.player.subObjectId = DataFileManager.readShort(
						binRecord, iPos);
				iPos += 2;

				CharacterStats.lastEventId = DataFileManager.readIntLE(binRecord,
						iPos);
				iPos += 4;

				CharacterStats.comboCount = DataFileManager.readIntLE(binRecord,
						iPos);
				iPos += 4;

				CharacterStats curGattr = GameScreen.inventory;

				// Eight triples of ints, 96 bytes in all.
				for (int k = 0; k < 8; k++) {
					curGattr.statTable[k].first = DataFileManager.readIntLE(binRecord,
							iPos);
					iPos += 4;
					curGattr.statTable[k].second = DataFileManager.readIntLE(
							binRecord, iPos);
					iPos += 4;
					curGattr.statTable[k].third = DataFileManager.readIntLE(
							binRecord, iPos);
					iPos += 4;
				}

				curGattr.expPool = readIntLE(binRecord, iPos);
				iPos += 4;

				for (int l = 0; l < 3; l++) {
					curGattr.expCounters[l] = readIntLE(binRecord, iPos);
					iPos += 4;
				}

				curGattr.level = readByteAsShort(binRecord, iPos);
				iPos++;

				for (int m = 0; m < 15; m++) {
					curGattr.statBonuses[m] = readIntLE(binRecord, iPos);
					iPos += 4;
				}

				// Fifteen passiveSkills records are read here, and the sixteen-record read near
				// the end of the record overwrites them again.
				iPos = DataFileManager.readTileFlags(
						CharacterStats.passiveSkills, binRecord, iPos, 15);
				iPos = DataFileManager.readTileFlags(
						CharacterStats.reserveSkills, binRecord, iPos, 8);

				iPos = DataFileManager.readStates(CharacterStats.playerSkills,
						binRecord, iPos, 8);

				iPos = DataFileManager.readTileFlags(
						CharacterStats.ownedSkills[0], binRecord, iPos,
						48);
				iPos = DataFileManager.readTileFlags(
						CharacterStats.ownedSkills[1], binRecord, iPos,
						48);
				iPos = DataFileManager.readTileFlags(
						CharacterStats.ownedSkills[2], binRecord, iPos,
						48);

				iPos = DataFileManager.readStates(CharacterStats.archive,
						binRecord, iPos, 48);

				// One unsigned byte per slot, so counts above 255 saved by savePlayerState come
				// back reduced to their low byte.
				for (int i2 = 0; i2 < 4; i2++) {
					int l = 0;
					for (; l < slotCountPerCategory[i2]; l++) {
						CharacterStats.slotGrid[i2][l].count = (short) (binRecord[iPos] & 255);
						iPos++;
					}
				}

//read cells.
				for (i = 0; i < 4; i++) {
					// Each cell takes 9 bytes: a 4-byte id, then enabled, count, stage, level,
					// bonus and rank as single bytes, 360 bytes for the 4 by 10 grid.
					for (int l = 0; l < 10; l++) {
						CharacterStats.cells[i][l].id = DataFileManager
								.readIntLE(binRecord, iPos);
						iPos += 4;
						// enabled is true only when the byte is exactly 1.
						CharacterStats.cells[i][l].enabled = (short) (binRecord[iPos] & 255) == 1;
						iPos++;
						CharacterStats.cells[i][l].count = (short) (binRecord[iPos] & 255);
						iPos++;
						CharacterStats.cells[i][l].stage = (short) (binRecord[iPos] & 255);
						iPos++;
						CharacterStats.cells[i][l].level = (short) (binRecord[iPos] & 255);
						iPos++;
						CharacterStats.cells[i][l].bonus = (short) (binRecord[iPos] & 255);
						iPos++;
						CharacterStats.cells[i][l].rank = (short) (binRecord[iPos] & 255);
						iPos++;
					}

					// Cells whose stage is 1 have their count appended to queue after whatever
					// queueSize already holds.
					for (int l = 0; l < 10; l++) {
						if (CharacterStats.cells[i][l].stage == 1) {
							CharacterStats.queue[CharacterStats.queueSize++] = (byte) CharacterStats.cells[i][l].count;
						}
					}
				}

				// the stored quest count must match the loaded definitions
				iPos++;
				// On a mismatch the method returns, leaving the entity arrays, passive skills,
				// spawn index and active task as they were.
				if (binRecord[iPos - 1] != GameScreen.itemDefCount) {
					DebugLog.error("quest num is wrong~~");
					return;
				}

				// State bytes for all definitions come first, then visibility bytes, in the order
				// savePlayerState writes them.
				for (int l = 0, max = GameScreen.itemDefCount; l < max; l++) {
					GameScreen.entityState[l] = binRecord[iPos];
					iPos++;
				}

				for (int l = 0, max = GameScreen.itemDefCount; l < max; l++) {
					GameScreen.entityVisible[l] = binRecord[iPos];
					iPos++;
				}

				if (GameScreen.entityState[86] < 5
						&& GameScreen.configBytes[28] == 0) {
					GameScreen.entityState[101] = 5;
					GameScreen.entityVisible[101] = 0;
				}

				// These sixteen records occupy the same position savePlayerState gives its second
				// passiveSkills write.
				iPos = DataFileManager
						.readTileFlags(CharacterStats.passiveSkills, binRecord, iPos,
								16);
				// spawnIndex is stored as a signed byte.
				int bTemp1 = binRecord[iPos];
				iPos++;
				CharacterStats.spawnIndex = (byte) bTemp1;

				GameScreen.cursorPos[0] = readIntLE(binRecord, iPos);
				iPos += 4;
				GameScreen.cursorPos[1] = readIntLE(binRecord, iPos);
				iPos += 4;

				GameScreen.chainTimeout = readIntLE(binRecord, iPos);
				iPos += 4;

				// The task is cleared first and restored from cursorPos only when chainTimeout is
				// non-zero and currentStage is outside 97 to 99. cursorPos must then index cells,
				// which is 4 by 10.
				GameScreen.activeTask = null;

				if ((GameScreen.chainTimeout != 0)
						&& ((GameScreen.currentStage < 97) || (GameScreen.currentStage > 99))) {
					i = GameScreen.cursorPos[0];
					int l = GameScreen.cursorPos[1];
					GameScreen.activeTask = CharacterStats.cells[i][l];
				}
			}
		}
	}

	/**
	 * Both arrays need at least 64 elements; saveMainState writes configBytes as 64 bytes.
	 */
	static final void copyBytes64(byte[] dest, byte[] src) {
		for (int l = 0; l < 64; l++) {
			dest[l] = src[l];
		}
	}

	/**
	 * byteCount is in bytes; integer division drops any remainder, so 10 clears 2 ints.
	 */
	static final void clearInts(int[] values, int byteCount) {
		byte elementSize = 4;

		for (int l = 0; l < byteCount / elementSize; l++) {
			values[l] = 0;
		}
	}

	/**
	 * Counts bytes like clearInts: 5 clears 2 shorts.
	 */
	static final void clearShorts(short[] values, int byteCount) {
		byte elementSize = 2;

		for (int l = 0; l < byteCount / elementSize; l++) {
			values[l] = 0;
		}
	}

	/**
	 * Indexes are grouped in blocks of 16. The result is true when both fall in the same block, or
	 * when index1's block is exactly one past index2's. 35 and 20 (blocks 2 and 1) give true, but
	 * 20 and 35 give false.
	 */
	final static boolean sameBlock(int index1, int index2) {
		int block1 = index1 >> 4;
		int block2 = index2 >> 4;

		if (block1 == block2) {
			return true;
		}

		block2++;
		if (block1 == block2) {
			return true;
		}

		return false;
	}

	/**
	 * Both ends are exclusive: center 10, off1 2 and off2 3 accept only 9 through 12.
	 */
	final static boolean inRange(int check, int center, int off1,
			int off2) {
		if (check > center - off1 && check < center + off2) {
			return true;
		}

		return false;
	}

	/**
	 * Returns a new array of length len; src must hold off + len bytes or indexing throws.
	 */
	final static byte[] copyRange(byte[] src, int off, int len) {
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			data[i] = src[off + i];
		}
		return data;
	}

	final static byte readUnsignedByte(byte[] data, int i) {
		return (byte) (data[i] & 255);
	}

	/**
	 * Returns 0 when no stream is open or available() throws, otherwise the stream's own estimate
	 * of readable bytes.
	 */
	final static int available() {
		int n = 0;

		if (currentStream != null) {
			try {
				n = currentStream.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return n;
	}

	/**
	 * An m of 0 returns 0. Otherwise the magnitude of the next random int is taken modulo m: a
	 * next of -17 with m 5 gives 17 % 5 = 2.
	 */
	final static int randomInt(int m) {
		if (m != 0) {
			int next = random.nextInt();
			if (next < 0) {
				next *= -1;
			}

			m = next % m;
		}

		return m;
	}

	/**
	 * Same little-endian layout as writeInts for a single value; returning ptr + 4 lets writes
	 * chain.
	 */
	final static int writeIntAt(byte[] data, int value, int ptr) {
		data[ptr + 3] = (byte) (value >> 24 & 255);
		data[ptr + 2] = (byte) (value >> 16 & 255);
		data[ptr + 1] = (byte) (value >> 8 & 255);
		data[ptr + 0] = (byte) (value & 255);
		return ptr + 4;
	}

	/**
	 * Four bytes per element (kind, index, count, slot), each truncated to its low 8 bits.
	 */
	private static int writeTileFlags(byte[] data, Item2[] x, int ptr, int count) {
		for (int i = 0; i < count; i++) {
			data[ptr++] = (byte) x[i].kind;
			data[ptr++] = (byte) x[i].index;
			data[ptr++] = (byte) x[i].count;
			data[ptr++] = (byte) x[i].slot;
		}

		return ptr;
	}

	/**
	 * Reverses writeTileFlags, reading each byte as unsigned 0 to 255 and consuming 4 bytes per
	 * element.
	 */
	private static int readTileFlags(Item2[] x, byte[] data, int ptr, int count) {
		for (int i = 0; i < count; i++) {
			x[i].kind = (short) (data[ptr++] & 255);
			x[i].index = (short) (data[ptr++] & 255);
			x[i].count = (short) (data[ptr++] & 255);
			x[i].slot = (short) (data[ptr++] & 255);
		}

		return ptr;
	}

	static String substringFrom(String str, int start) {
		return str.substring(start);
	}

	static String joinText(String a, String b) {
		return a + b;
	}

	/**
	 * Slot 4 (4.dat) is a 36-byte table of nine little-endian ints indexed by slot * 4, so slot
	 * must be 0 to 8. A stored value that is positive and smaller than value is kept. Otherwise
	 * value is written: stored 50 with value 80 stays 50, and stored 0 becomes 80.
	 */
	static void saveSlotIfNewer(int value, int slot) {
		byte[] buffer = readDataFile(4);
		if (buffer == null) {
			buffer = new byte[36];
		} else {
			int stored = readIntLE(buffer,
					(slot << 2) + 0);
			if (stored > 0 && stored < value)
				return;
		}
		DataFileManager.writeIntAt(buffer, value, (slot << 2) + 0);
		// Writes back the whole 36-byte table, not just the changed entry.
		saveSlot(4, buffer, 36);
	}

	/**
	 * Copies the fields that writeStates stores: points, rank and all 15 values.
	 */
	static final void copyTileData(Item2 dest, Item2 src) {
		dest.points = src.points;
		dest.rank = src.rank;
		int[] destVals = dest.values;
		int[] srcVals = src.values;
		for (int i = 0; i < 15; i++) {
			destVals[i] = srcVals[i];
		}
	}

	/**
	 * Closes any previous stream, ignoring close errors, and resets resourcePos before opening, so
	 * byte counts always start from the new resource. gcAndSleep adds a 10 ms pause to every load.
	 */
	static final void loadResource(String resName) {
		if (currentStream != null) {
			try {
				currentStream.close();
			} catch (Exception e) {
			}
			currentStream = null;
		}

		resourcePos = 0;
		DataFileManager.gcAndSleep();

		fileOpen = false;
		resourceName = resName;
		currentStream = openStream(resName);
		fileOpen = true;
		if (currentStream == null) {
			String message = "No this resource" + resName;
			DebugLog.pause();
			fileOpen = false;
		}
	}

	/**
	 * Wraps s to a 330-pixel width with the secondary font, then draws it at (i, j).
	 */
	public static void drawLabel(String s, int i, int j) {
		GameScreen.wrapText(s, 330, GameScreen.secondFont);
		GameScreen.drawTextLine(s, i, j, 26, 0, GameScreen.secondFont, 1);
	}

	/**
	 * Running count of bytes consumed from currentStream by this class's readers; loadResource and
	 * releaseStream reset it to 0.
	 */
	private static int resourcePos;

	static final int absValue(int i) {
		return (i >= 0) ? i : -i;
	}

	/**
	 * Reads one byte as unsigned, 0 to 255.
	 */
	static final short readByteAsShort(byte[] data, int index) {
		return (short) (0xFF & data[index]);
	}

	/**
	 * With no stream open, this still resets resourcePos and fileOpen and runs gcAndSleep.
	 */
	static final void releaseStream() {
		if (currentStream != null) {
			try {
				currentStream.close();
			} catch (Exception e) {
			}
			currentStream = null;
		}

		resourcePos = 0;
		DataFileManager.gcAndSleep();
		fileOpen = false;
	}

	/**
	 * Reads a whole resource into memory. The buffer is sized by the stream's available() count,
	 * or 0 if that throws. The stream is released afterwards, so currentStream is null when this
	 * returns.
	 */
	static final byte[] readPackFile(String resName) {
		int len;

		DataFileManager.loadResource(resName);
		if (currentStream == null) {
			String message = "WARNING: ***Pack_ReadData***. s_pack_is == null. There are not \""
					+ resName + "\" resource!";
			DebugLog.pause();
			return null;
		}

		len = 0;
		try {
			len = currentStream.available();
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] data = new byte[len];
		DataFileManager.readFully(data, len);
		DataFileManager.releaseStream();
		return data;
	}

	/**
	 * Two bytes, low byte first, unsigned: 0x34 then 0x12 gives 0x1234.
	 */
	static final int readShortStream() {
		int byte0 = readByte() & 255;
		int byte1 = readByte() & 255;
		return byte0 | (byte1 << 8);
	}

	/**
	 * Two's complement negation, the same as -x: 5 gives ~5 = -6, plus 1 = -5.
	 */
	static final int negate(int x) {
		return ~x + 1;
	}

	/**
	 * Little-endian and signed: bytes 0xFF 0xFF give -1, where readUnsignedShort gives 65535.
	 */
	static final short readShort(byte[] data, int offset) {
		return (short) (data[offset + 0] & 0xff | (data[offset + 1] & 0xff) << 8);
	}

	/**
	 * Calls releaseStream first, so any resource currently being read is closed as a side effect,
	 * and no stream is left open afterwards.
	 */
	static final boolean isResourceExist(String path) {
		releaseStream();
		currentStream = openStream(path);
		if (currentStream == null) {
			String message = "WARRING ***Util_isResExist***. s_pack_is == null. There are not \""
					+ path + "\" in resource!";
			DebugLog.pause();
			releaseStream();
			return false;
		} else {
			releaseStream();
			return true;
		}
	}

	/**
	 * Depends on seedRandom having created the generator.
	 */
	static final int nextRandom() {
		return random.nextInt();
	}

	/**
	 * Counts decimal digits up to six: 1234 gives 4. Zero and negative values give 1, and anything
	 * above 999999 still gives 6.
	 */
	static int digitCount(int value) {
		return (value > 99999) ? 6 : (value > 9999) ? 5 : (value > 999) ? 4
				: (value > 99) ? 3 : (value > 9) ? 2 : 1;
	}

	static final int readUnsignedShort(byte[] data, int offset) {
		return 0 + (data[offset + 0] & 0xff | (data[offset + 1] & 0xff) << 8);
	}

	/**
	 * The result of delete is ignored, so a missing file produces no error.
	 */
	static final void deleteFile(String fileName) {
		File f = new File(dataDir, fileName);
		f.delete();
	}

	/**
	 * Bytes 04 03 02 01 give 0x01020304; the parts never overlap, so += acts like OR.
	 */
	static final int readIntLE(byte[] data, int startPos) {
		int offset = 0;
		offset += data[startPos++] & 0xff;
		offset += (data[startPos++] & 0xff) << 8;
		offset += (data[startPos++] & 0xff) << 16;
		offset += (data[startPos++] & 0xff) << 24;
		return offset;
	}

	/**
	 * Pads to three digits: 7 gives "007", 42 gives "042", 123 gives "123" and 1234 gives "1234".
	 * A negative index returns null.
	 */
	static String formatIndex(int index) {
		String fmt;

		if (index < 0) {
			String message = "WARNING: ***stringFormat***. index < 0. There are not \""
					+ index + "\" in string format!";
			DebugLog.pause();
			fmt = null;
		} else if (index >= 10) {
			fmt = (index < 100) ? "0" + index : "" + index;
		} else {
			fmt = "00" + index;
		}

		return fmt;
	}

	/**
	 * Requests a garbage collection, then sleeps 10 ms; an interruption ends the sleep early and
	 * is swallowed.
	 */
	static final void gcAndSleep() {
		System.gc();
		try {
			Thread.sleep(10L);
		} catch (InterruptedException e) {
		}
	}

	static final boolean fileExists(String fileNme) {
		File f = new File(dataDir, fileNme);
		return f.exists();
	}

	/**
	 * Integer division: 4 gives 16 / 3 = 5, plus 5, so 10.
	 */
	static int quadraticCost(int num) {
		return num * num / 3 + 5;
	}

	/**
	 * Uses a fixed directory on external storage when it is mounted and the app's internal files
	 * directory otherwise, then creates the directory if needed. Every save and loose-resource
	 * path in this class is resolved against it.
	 */
	static final void initDataDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dataDir = new File("/sdcard/examplestudio/game/latale");
		} else {
			dataDir = MainActivity.instance.getFilesDir();
		}

		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
	}

	static final void clearBytes(byte[] values, int byteCount) {
		byte elementSize = 1;

		for (int l = 0; l < byteCount / elementSize; l++) {
			values[l] = 0;
		}
	}

	/**
	 * 4 gives 64 >> 1 = 32, plus 50, so 82.
	 */
	static int cubicCost(int num) {
		return (num * num * num >> 1) + 50;
	}

	/**
	 * Slot 8 (1.dat) holds the 11 scratch bytes that savePlayerState writes. The first 11 bytes
	 * are copied when it exists; otherwise the bytes and spawnIndex are reset to zero.
	 */
	static final void initDefaultState() {
		byte[] buffer = DataFileManager.readDataFile(8);

		if (buffer == null) {
			CharacterStats.spawnIndex = 0;

			byte[] lastValidByteCoorArray = CharacterStats.scratchBytes;
			for (int l = 0; l < 11; l++) {
				lastValidByteCoorArray[l] = 0;
			}
		} else {
			byte[] lastValidByteCoorArray = CharacterStats.scratchBytes;
			for (int l = 0; l < 11; l++) {
				lastValidByteCoorArray[l] = buffer[l];
			}
		}
	}

	/**
	 * Bits are numbered from the lowest bit of each byte: index 10 tests bit 2 of byte 1. The % 2
	 * check also works for negative bytes, where the remainder is -1.
	 */
	static boolean testBit(byte[] bytearraycoor, int index) {
		return (bytearraycoor[index >> 3] >> (index & 7)) % 2 != 0;
	}

	/**
	 * currentStage and zone are truncated to single bytes in configBytes before the 64 config
	 * bytes go to slot 0, followed by the full player save.
	 */
	static void saveMainState() {
		GameScreen.configBytes[10] = (byte) GameScreen.currentStage;
		GameScreen.configBytes[9] = (byte) GameScreen.player.zone;

		saveSlot(0, GameScreen.configBytes, 64);
		savePlayerState();
	}

	/**
	 * 读档(用于读取缓存\进度,而非游戏数据)
	 */
	static byte[] readDataFile(int slot) {
		// Uses the same id-to-name table as saveSlot, without id 10. Returns the whole file, or
		// null when the id is unknown, the file is missing or reading throws.
		String filePath = null;

		if (slot == 0) {
			filePath = "0.dat";
		} else if (slot == 1) {
			filePath = "7.dat";
		} else if (slot == 2) {
			filePath = "2.dat";
		} else if (slot == 3) {
			filePath = "3.dat";
		} else if (slot == 4) {
			filePath = "4.dat";
		} else if (slot == 5) {
			filePath = "5.dat";
		} else if (slot == 6) {
			filePath = "6.dat";
		} else if (slot == 7) {
			filePath = "8.dat";
		} else if (slot == 8) {
			filePath = "1.dat";
		} else if (slot == 9) {
			filePath = "9.dat";
		} else if (slot == 240) {
			filePath = "00.dat";
		} else if (slot == 255) {
			filePath = "temp.dat";
		} else if (slot == 100) {
			filePath = "100.dat";
		} else if (slot == 101) {
			filePath = "101.dat";
		} else if (slot == 102) {
			filePath = "102.dat";
		} else if (slot == 103) {
			filePath = "103.dat";
		} else if (slot == 104) {
			filePath = "104.dat";
		} else if (slot == 105) {
			filePath = "105.dat";
		} else if (slot == 200) {
			filePath = "200.dat";
		} else {
			return null;
		}

		try {
			File f = new File(dataDir, filePath);

			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);

				byte[] ret = new byte[fis.available()];
				fis.read(ret);
				fis.close();

				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the little-endian int at slot * 4 in slot 4's table, or 0 when that file does not
	 * exist.
	 */
	static int readSlotValue(int slot) {
		byte[] buffer = readDataFile(4);
		if (buffer == null) {
			return 0;
		} else {
			return readIntLE(buffer, (slot << 2) + 0);
		}
	}

	/**
	 * Decodes the 500-byte slot 3 record written at the end of savePlayerState. Each group section
	 * starts with a byte the loader only tests for non-zero, and it then iterates over the group's
	 * current member count, so groups must be the same size at load as at save or the following
	 * fields shift.
	 */
	static void loadPlayerState() {
		HeroController player = GameScreen.player;
		PlayerState playerState = GameScreen.playerState;

		byte[] data = null;
		data = DataFileManager.readDataFile(3);

		if (data != null) {
			int pos = 1;

			// A first byte of -1 marks the extended motion block that savePlayerState writes for
			// airborne, special-state or platform-riding players.
			if (data[0] == -1) {
				player.state = DataFileManager.readIntLE(data, pos);
				pos += 4;
				player.state2 = DataFileManager.readIntLE(data, pos);
				pos += 4;
				player.idleFrameCount = DataFileManager.readIntLE(data, pos);
				pos += 4;
				player.animId = (short) (data[pos] & 255);
				pos++;
				player.animFrame = readByteAsShort(data, pos);
				pos++;
				player.airTime = (short) (data[pos] & 255) == 1;
				pos++;
				player.verticalSpeed = readByteAsShort(data, pos);
				pos++;
				player.comboIndex = readByteAsShort(data, pos);
				pos++;
				player.skillLevel = readByteAsShort(data, pos);
				pos++;
				player.cannonX = readShort(data, pos);
				pos += 2;
				player.cannonY = readShort(data, pos);
				pos += 2;
				player.olderX = readShort(data, pos);
				pos += 2;
				player.olderY = readShort(data, pos);
				pos += 2;
				player.lastSubPos = readShort(data, pos);
				pos += 2;
				player.walkSpeed = readShort(data, pos);
				pos += 2;
				player.climbSpeed = readShort(data, pos);
				pos += 2;

				// -1 means no platform; otherwise it indexes the group found by findQIndex(7), and
				// two more shorts follow.
				byte targetIndex = data[pos];
				pos++;
				if (targetIndex != -1) {
					int m = GameScreen.findQIndex(7);
					player.platform = GameScreen.animGroups[m][targetIndex];
					player.playerSkillIndex = readShort(data, pos);
					pos += 2;
					player.lastSkillIndex = readShort(data, pos);
					pos += 2;
				}
			}

			player.moveDir = (short) (data[pos] & 255) == 1;
			pos++;
			player.subObjectPos = readShort(data, pos);
			pos += 1 + 1;
			player.subObjectId = readShort(data, pos);
			pos += 1 + 1;

			// Each optional section has a flag or count byte: pos moves past it first, and
			// data[pos - 1] is then tested.
			pos++;
			if (data[pos - 1] != 0) {
				playerState.speedLevel = readShort(data, pos);
				pos += 2;
				playerState.lastX = readShort(data, pos);
				pos += 2;
			}
			pos++;

			if (data[pos - 1] != 0) {
				int m = GameScreen.findQIndex(6);
				int iCount = GameScreen.animCountTable[m];

				for (int iIndex = 0; iIndex < iCount; iIndex++) {
					Mob becomeLiveNpc = GameScreen.animGroups[m][iIndex];

					short iAnimId = (short) (data[pos] & 255);
					// Ids above 200 are only logged; they are still applied.
					if (iAnimId > 200) {
						DebugLog.error("anm is too larger ... error");
					}
					// The frame resets only when the animation changes, so a restored animation
					// that is already playing keeps its frame unless the record also stores one.
					if (becomeLiveNpc.animId != iAnimId) {
						becomeLiveNpc.animId = iAnimId;
						becomeLiveNpc.frame = 0;
					}
					pos++;

					GameScreen.animGroups[m][iIndex].facingLeft = (short) (data[pos] & 255) == 1;
					pos++;
				}
			}
			pos++;

			if (data[pos - 1] != 0) {
				// Each member of this group takes 5 bytes: animation, facing, frame, wait and
				// flags.
				int m = GameScreen.findQIndex(17);
				int iCount = GameScreen.animCountTable[m];

				for (int iIndex = 0; iIndex < iCount; iIndex++) {
					Mob becomeLiveNpc = GameScreen.animGroups[m][iIndex];

					short iAnimId = (short) (data[pos] & 255);
					if (iAnimId > 200) {
						DebugLog.error("anm is too larger ... error");
					}
					if (becomeLiveNpc.animId != iAnimId) {
						becomeLiveNpc.animId = iAnimId;
						becomeLiveNpc.frame = 0;
					}

					pos++;
					GameScreen.animGroups[m][iIndex].facingLeft = (short) (data[pos] & 255) == 1;
					pos++;
					GameScreen.animGroups[m][iIndex].frame = readByteAsShort(
							data, pos);
					pos++;
					GameScreen.animGroups[m][iIndex].wait = readByteAsShort(
							data, pos);
					pos++;
					GameScreen.animGroups[m][iIndex].flags = (short) (data[pos] & 255);
					pos++;
				}
			}
			pos++;

			if (data[pos - 1] != 0) {
				// Two bytes per member: animation and frame.
				int m = GameScreen.findQIndex(8);
				int iCount = GameScreen.animCountTable[m];
				for (int iIndex = 0; iIndex < iCount; iIndex++) {
					Mob becomeLiveNpc = GameScreen.animGroups[m][iIndex];

					short iAnimId = (short) (data[pos] & 255);
					if (iAnimId > 200) {
						DebugLog.error("anm is too larger ... error");
					}
					if (becomeLiveNpc.animId != iAnimId) {
						becomeLiveNpc.animId = iAnimId;
						becomeLiveNpc.frame = 0;
					}

					pos++;
					GameScreen.animGroups[m][iIndex].frame = readByteAsShort(
							data, pos);
					pos++;
				}
			}
			pos++;

			if (data[pos - 1] != 0) {
				// Four bytes per member, in the order animation, frame, flags, facing, matching
				// the writer.
				int m = GameScreen.findQIndex(18);
				int iCount = GameScreen.animCountTable[m];

				for (int iIndex = 0; iIndex < iCount; iIndex++) {
					Mob becomeLiveNpc = GameScreen.animGroups[m][iIndex];

					short iAnimId = (short) (data[pos] & 255);
					if (iAnimId > 200) {
						DebugLog.error("anm is too larger ... error");
					}
					if (becomeLiveNpc.animId != iAnimId) {
						becomeLiveNpc.animId = iAnimId;
						becomeLiveNpc.frame = 0;
					}

					pos++;
					GameScreen.animGroups[m][iIndex].frame = readByteAsShort(
							data, pos);
					pos++;
					GameScreen.animGroups[m][iIndex].flags = (short) (data[pos] & 255);
					pos++;
					GameScreen.animGroups[m][iIndex].facingLeft = (short) (data[pos] & 255) == 1;
					pos++;
				}
			}
			pos++;

			if (data[pos - 1] != 0) {
				// Ten bytes per member: animation, facing, frame, wait, type, flags, then x and y
				// as little-endian shorts.
				int m = GameScreen.findQIndex(7);
				int iCount = GameScreen.animCountTable[m];
				for (int iIndex = 0; iIndex < iCount; iIndex++) {
					Mob becomeLiveNpc = GameScreen.animGroups[m][iIndex];

					short iAnimId = (short) (data[pos] & 255);
					if (iAnimId > 200) {
						DebugLog.error("anm is too larger ... error");
					}
					if (becomeLiveNpc.animId != iAnimId) {
						becomeLiveNpc.animId = iAnimId;
						becomeLiveNpc.frame = 0;
					}

					pos++;
					GameScreen.animGroups[m][iIndex].facingLeft = (short) (data[pos] & 255) == 1;
					pos++;
					GameScreen.animGroups[m][iIndex].frame = readByteAsShort(
							data, pos);
					pos++;
					GameScreen.animGroups[m][iIndex].wait = readByteAsShort(
							data, pos);
					pos++;
					GameScreen.animGroups[m][iIndex].type = readByteAsShort(
							data, pos);
					pos++;
					GameScreen.animGroups[m][iIndex].flags = (short) (data[pos] & 255);
					pos++;
					GameScreen.animGroups[m][iIndex].x = readShort(data,
							pos);
					pos += 1 + 1;
					GameScreen.animGroups[m][iIndex].y = readShort(data,
							pos);
					pos += 1 + 1;
				}
			}
			pos++;

			if (data[pos - 1] != 0) {
				int m = GameScreen.findQIndex(5);
				// Only members whose type is 210 to 212 have an entry, matching the writer's
				// filter. Their types must therefore be the same at load as at save for the 5-byte
				// entries to line up.
				if (m != -1) {
					int iCount = GameScreen.animCountTable[m];
					for (int iIndex = 0; iIndex < iCount; iIndex++) {
						if (GameScreen.animGroups[m][iIndex].type >= 210
								&& GameScreen.animGroups[m][iIndex].type <= 212) {
							Mob tempPlayer = GameScreen.animGroups[m][iIndex];

							short iAnimId = (short) (data[pos] & 255);
							if (iAnimId > 200) {
								DebugLog
										.error("anm is too larger ... error");
							}
							if (tempPlayer.animId != iAnimId) {
								tempPlayer.animId = iAnimId;
								tempPlayer.frame = 0;
							}

							pos++;
							GameScreen.animGroups[m][iIndex].frame = readByteAsShort(
									data, pos);
							pos++;
							GameScreen.animGroups[m][iIndex].wait = readByteAsShort(
									data, pos);
							pos++;
							GameScreen.animGroups[m][iIndex].x = readShort(
									data, pos);
							pos += 1 + 1;
						}
					}
				}
			}
		}
	}

	/**
	 * Converts a resource id into an index into dialogTexts by subtracting R.string.start.
	 */
	public static String getStringById(int strId) {
		return GameScreen.dialogTexts[strId - R.string.start];
	}

	/**
	 * Writes, in this order: the 3900-byte slot 1 record, the player state's own save, 11 scratch
	 * bytes to slot 8, the 500-byte motion record to slot 3, and the experience total to slot 6.
	 */
	static void savePlayerState() {
		int l;
		int slotCountPerCategory[] = new int[] { 9, 12, 8, 8, };
		// The fixed part of the layout takes 3616 bytes, plus two per item definition, so up to
		// 142 definitions fit. The unused tail stays zero.
		byte[] stateRecord = new byte[3900];

		int iPos = 0;
		iPos = DataFileManager.writeIntAt(stateRecord, CharacterStats.pendingCount, iPos);
		iPos = DataFileManager.writeInts(stateRecord,
				CharacterStats.levelBonuses, iPos, 3);
		iPos = DataFileManager.writeStates(stateRecord,
				CharacterStats.equipSlots, iPos, 48);
		iPos = DataFileManager.writeTileFlags(stateRecord,
				CharacterStats.skillBank[0], iPos, 48);
		// Shorts are written by hand, low byte first, matching readShort.
		stateRecord[iPos + 1] = (byte) (GameScreen.player.subObjectPos >> 8 & 255);
		stateRecord[iPos + 0] = (byte) (GameScreen.player.subObjectPos & 255);
		iPos += 1 + 1;
		stateRecord[iPos + 1] = (byte) (GameScreen.player.subObjectId >> 8 & 255);
		stateRecord[iPos + 0] = (byte) (GameScreen.player.subObjectId & 255);
		iPos += 1 + 1;
		iPos = DataFileManager.writeIntAt(stateRecord, CharacterStats.lastEventId, iPos);
		iPos = DataFileManager.writeIntAt(stateRecord, CharacterStats.comboCount, iPos);
		CharacterStats curGattr = GameScreen.inventory;
		for (int i = 0; i < 8; i++) {
			iPos = DataFileManager.writeIntAt(stateRecord,
					curGattr.statTable[i].first, iPos);
			iPos = DataFileManager.writeIntAt(stateRecord,
					curGattr.statTable[i].second, iPos);
			iPos = DataFileManager.writeIntAt(stateRecord,
					curGattr.statTable[i].third, iPos);
		}
		iPos = DataFileManager.writeIntAt(stateRecord, curGattr.expPool, iPos);
		iPos = DataFileManager.writeInts(stateRecord, curGattr.expCounters,
				iPos, 3);
		stateRecord[iPos] = (byte) curGattr.level;
		iPos++;
		iPos = DataFileManager.writeInts(stateRecord, curGattr.statBonuses,
				iPos, 3 + 7 + 5);
		// passiveSkills is written here with 15 records and again near the end with 16, and
		// loadGameState reads it back at both positions.
		iPos = DataFileManager.writeTileFlags(stateRecord,
				CharacterStats.passiveSkills, iPos, 3 + 7 + 5);
		iPos = DataFileManager.writeTileFlags(stateRecord,
				CharacterStats.reserveSkills, iPos, 8);
		iPos = DataFileManager.writeStates(stateRecord,
				CharacterStats.playerSkills, iPos, 8);
		iPos = DataFileManager.writeTileFlags(stateRecord,
				CharacterStats.ownedSkills[0], iPos, 48);
		iPos = DataFileManager.writeTileFlags(stateRecord,
				CharacterStats.ownedSkills[1], iPos, 48);
		iPos = DataFileManager.writeTileFlags(stateRecord,
				CharacterStats.ownedSkills[2], iPos, 48);
		iPos = DataFileManager.writeStates(stateRecord, CharacterStats.archive,
				iPos, 48);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < slotCountPerCategory[i]; j++) {
				stateRecord[iPos] = (byte) (CharacterStats.slotGrid[i][j].count);
				iPos++;
			}
		}
//save the cells status
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 10; j++) {
				ActionData curS = CharacterStats.cells[i][j];
				iPos = DataFileManager.writeIntAt(stateRecord, curS.id, iPos);
				stateRecord[iPos] = (byte) (curS.enabled ? 1 : 0);
				iPos++;
				stateRecord[iPos] = (byte) (curS.count);
				iPos++;
				stateRecord[iPos] = (byte) (curS.stage);
				iPos++;
				stateRecord[iPos] = (byte) (curS.level);
				iPos++;
				stateRecord[iPos] = (byte) (curS.bonus);
				iPos++;
				stateRecord[iPos] = (byte) (curS.rank);
				iPos++;
			}
		}
		// The definition count is stored as one byte, and loadGameState compares it before reading
		// the entity arrays.
		stateRecord[iPos++] = (byte) GameScreen.itemDefCount;
		int k = 0;
		for (k = 0; k < GameScreen.itemDefCount; k++) {
			stateRecord[iPos++] = GameScreen.entityState[k];
		}
		for (k = 0; k < GameScreen.itemDefCount; k++) {
			stateRecord[iPos++] = GameScreen.entityVisible[k];
		}
		iPos = DataFileManager.writeTileFlags(stateRecord,
				CharacterStats.passiveSkills, iPos, 16);
		int spawnIndex = (byte) CharacterStats.spawnIndex;
		stateRecord[iPos] = (byte) spawnIndex;
		iPos++;

		if (GameScreen.activeTask == null) {
			iPos = writeIntAt(stateRecord, 0, iPos);
			iPos = writeIntAt(stateRecord, 0, iPos);
			iPos = writeIntAt(stateRecord, GameScreen.chainTimeout, iPos);
		} else {
			int taskCategory = GameScreen.cursorPos[0];
			int taskSlot = GameScreen.cursorPos[1];

			iPos = writeIntAt(stateRecord, taskCategory, iPos);
			iPos = writeIntAt(stateRecord, taskSlot, iPos);
			iPos = writeIntAt(stateRecord, GameScreen.chainTimeout, iPos);
		}

		// Saving slot 1 also creates 8.dat from the first 10 bytes when that file is missing.
		saveSlot(1, stateRecord, 3900);
		GameScreen.playerState.save();
		saveSlot(8, CharacterStats.scratchBytes, 11);

		HeroController player = GameScreen.player;
		PlayerState playerState = GameScreen.playerState;

		byte[] binRecord = new byte[500];

		// Byte 0 is -1 when the extended motion block follows and 0 when it does not, which is the
		// marker loadPlayerState tests.
		if (player.airTime || player.state == 11 || player.state == 5
				|| player.platform != null) {
			binRecord[0] = -1;
			iPos = 1;
			iPos = DataFileManager.writeIntAt(binRecord, player.state, iPos);
			iPos = DataFileManager.writeIntAt(binRecord, player.state2, iPos);
			iPos = DataFileManager.writeIntAt(binRecord, player.idleFrameCount, iPos);
			binRecord[iPos] = (byte) player.animId;
			iPos++;
			binRecord[iPos] = (byte) player.animFrame;
			iPos++;
			binRecord[iPos] = (byte) (player.airTime ? 1 : 0);
			iPos++;
			binRecord[iPos] = (byte) player.verticalSpeed;
			iPos++;
			binRecord[iPos] = (byte) player.comboIndex;
			iPos++;
			binRecord[iPos] = (byte) player.skillLevel;
			iPos++;
			binRecord[iPos + 1] = (byte) (player.cannonX >> 8 & 255);
			binRecord[iPos + 0] = (byte) (player.cannonX & 255);
			iPos += 1 + 1;
			binRecord[iPos + 1] = (byte) (player.cannonY >> 8 & 255);
			binRecord[iPos + 0] = (byte) (player.cannonY & 255);
			iPos += 1 + 1;
			binRecord[iPos + 1] = (byte) (player.olderX >> 8 & 255);
			binRecord[iPos + 0] = (byte) (player.olderX & 255);
			iPos += 1 + 1;
			binRecord[iPos + 1] = (byte) (player.olderY >> 8 & 255);
			binRecord[iPos + 0] = (byte) (player.olderY & 255);
			iPos += 1 + 1;
			binRecord[iPos + 1] = (byte) (player.lastSubPos >> 8 & 255);
			binRecord[iPos + 0] = (byte) (player.lastSubPos & 255);
			iPos += 1 + 1;
			binRecord[iPos + 1] = (byte) (player.walkSpeed >> 8 & 255);
			binRecord[iPos + 0] = (byte) (player.walkSpeed & 255);
			iPos += 1 + 1;
			binRecord[iPos + 1] = (byte) (player.climbSpeed >> 8 & 255);
			binRecord[iPos + 0] = (byte) (player.climbSpeed & 255);
			iPos += 1 + 1;

			// Stores the platform's position within group 7, followed by playerSkillIndex and
			// lastSkillIndex as shorts.
			if (player.platform != null) {
				l = GameScreen.findQIndex(7);
				int iCount = GameScreen.animCountTable[l];
				for (int j = 0; j < iCount; j++) {
					if (player.platform == GameScreen.animGroups[l][j]) {
						binRecord[iPos] = (byte) j;
						iPos++;
						binRecord[iPos + 1] = (byte) (player.playerSkillIndex >> 8 & 255);
						binRecord[iPos + 0] = (byte) (player.playerSkillIndex & 255);
						iPos += 1 + 1;
						binRecord[iPos + 1] = (byte) (player.lastSkillIndex >> 8 & 255);
						binRecord[iPos + 0] = (byte) (player.lastSkillIndex & 255);
						iPos += 1 + 1;
						break;
					}
				}
			} else {
				binRecord[iPos] = -1;
				iPos++;
			}
		} else {
			binRecord[0] = 0;
			iPos = 1;
		}

		binRecord[iPos] = (byte) (player.moveDir ? 1 : 0);
		iPos++;
		binRecord[iPos + 1] = (byte) (player.subObjectPos >> 8 & 255);
		binRecord[iPos + 0] = (byte) (player.subObjectPos & 255);
		iPos += 1 + 1;
		binRecord[iPos + 1] = (byte) (player.subObjectId >> 8 & 255);
		binRecord[iPos + 0] = (byte) (player.subObjectId & 255);
		iPos += 1 + 1;
		// A flag byte of 1 followed by two shorts when an atlas is set, otherwise a single 0.
		if (playerState.atlas != null) {
			binRecord[iPos] = (byte) 1;
			iPos++;
			binRecord[iPos + 1] = (byte) (playerState.speedLevel >> 8 & 255);
			binRecord[iPos + 0] = (byte) (playerState.speedLevel & 255);
			iPos += 1 + 1;
			binRecord[iPos + 1] = (byte) (playerState.lastX >> 8 & 255);
			binRecord[iPos + 0] = (byte) (playerState.lastX & 255);
			iPos += 1 + 1;
		} else {
			binRecord[iPos] = (byte) 0;
			iPos++;
		}

		// Each group section starts with its member count as a byte, or 0 when the group is
		// absent, followed by fixed-size entries per member.
		l = GameScreen.findQIndex(6);
		if (l < 0) {
			binRecord[iPos] = 0;
			iPos++;
		} else {
			int iCount = GameScreen.animCountTable[l];
			binRecord[iPos] = (byte) iCount;
			iPos++;
			for (int j = 0; j < iCount; j++) {
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].animId;
				iPos++;
				binRecord[iPos] = (byte) (GameScreen.animGroups[l][j].facingLeft ? 1
						: 0);
				iPos++;
			}
		}

		l = GameScreen.findQIndex(17);
		if (l < 0) {
			binRecord[iPos] = 0;
			iPos++;
		} else {
			int iCount = GameScreen.animCountTable[l];
			binRecord[iPos] = (byte) iCount;
			iPos++;
			for (int j = 0; j < iCount; j++) {
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].animId;
				iPos++;
				binRecord[iPos] = (byte) (GameScreen.animGroups[l][j].facingLeft ? 1
						: 0);
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].frame;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].wait;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].flags;
				iPos++;
			}
		}
		l = GameScreen.findQIndex(8);
		if (l < 0) {
			binRecord[iPos] = 0;
			iPos++;
		} else {
			int iCount = GameScreen.animCountTable[l];
			binRecord[iPos] = (byte) iCount;
			iPos++;
			for (int j = 0; j < iCount; j++) {
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].animId;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].frame;
				iPos++;
			}
		}

		l = GameScreen.findQIndex(18);
		if (l < 0) {
			binRecord[iPos] = 0;
			iPos++;
		} else {
			int iCount = GameScreen.animCountTable[l];
			binRecord[iPos] = (byte) iCount;
			iPos++;
			for (int j = 0; j < iCount; j++) {
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].animId;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].frame;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].flags;
				iPos++;
				binRecord[iPos] = (byte) (GameScreen.animGroups[l][j].facingLeft ? 1
						: 0);
				iPos++;
			}
		}
		l = GameScreen.findQIndex(7);
		if (l < 0) {
			binRecord[iPos] = 0;
			iPos++;
		} else {
			int iCount = GameScreen.animCountTable[l];
			binRecord[iPos] = (byte) iCount;
			iPos++;
			for (int j = 0; j < iCount; j++) {
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].animId;
				iPos++;
				binRecord[iPos] = (byte) (GameScreen.animGroups[l][j].facingLeft ? 1
						: 0);
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].frame;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].wait;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].type;
				iPos++;
				binRecord[iPos] = (byte) GameScreen.animGroups[l][j].flags;
				iPos++;
				binRecord[iPos + 1] = (byte) (GameScreen.animGroups[l][j].x >> 8 & 255);
				binRecord[iPos + 0] = (byte) (GameScreen.animGroups[l][j].x & 255);
				iPos += 1 + 1;
				binRecord[iPos + 1] = (byte) (GameScreen.animGroups[l][j].y >> 8 & 255);
				binRecord[iPos + 0] = (byte) (GameScreen.animGroups[l][j].y & 255);
				iPos += 1 + 1;
			}
		}
		// Entries are written only for members of type 210 to 212, but the leading byte holds the
		// full member count.
		l = GameScreen.findQIndex(5);
		if (l < 0) {
			binRecord[iPos] = 0;
		} else {
			int iCount = GameScreen.animCountTable[l];
			binRecord[iPos] = (byte) iCount;
			iPos++;
			for (int j = 0; j < iCount; j++) {
				if (GameScreen.animGroups[l][j].type >= 210 && GameScreen.animGroups[l][j].type <= 212) {
					binRecord[iPos] = (byte) GameScreen.animGroups[l][j].animId;
					iPos++;
					binRecord[iPos] = (byte) GameScreen.animGroups[l][j].frame;
					iPos++;
					binRecord[iPos] = (byte) GameScreen.animGroups[l][j].wait;
					iPos++;
					binRecord[iPos + 1] = (byte) (GameScreen.animGroups[l][j].x >> 8 & 255);
					binRecord[iPos + 0] = (byte) (GameScreen.animGroups[l][j].x & 255);
					iPos += 1 + 1;
				}
			}
		}

		DataFileManager.saveSlot(3, binRecord, 500);

		// The total of expCounters[1] and expPool goes into the first 4 bytes of slot 6. Saving
		// with length 4 cuts that file to 4 bytes.
		int thisRaisedExp = GameScreen.inventory.expCounters[1];
		thisRaisedExp = thisRaisedExp + GameScreen.inventory.expPool;

		byte[] expdat = DataFileManager.readDataFile(6);

		if (expdat == null) {
			expdat = new byte[4];
		}

		DataFileManager.writeIntAt(expdat, thisRaisedExp, 0);
		DataFileManager.saveSlot(6, expdat, 4);
	}

	static byte[] readSaveBackup() {
		return readDataFile(200);
	}

	/**
	 * Returns -1 at end of stream. With no stream open, or on any exception, it returns 0.
	 * resourcePos advances by one either way.
	 */
	static int readByte() {
		int val = 0;

		try {
			val = currentStream.read();
		} catch (Exception e) {
			e.printStackTrace();
		}

		resourcePos += 1;

		return val;
	}

	static void clearCache() {
	}
}
