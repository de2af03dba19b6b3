/*
 * Static helpers for the game: reading raw and named resources through one shared input stream,
 * saving and loading game state to numbered .dat files under a data directory, little-endian byte
 * packing, random numbers, 8-bit fixed-point math and alpha-blended drawing. The Pack_ methods
 * share s_pack_is and s_pack_curOffset, so Pack_Open must come before any read and Pack_Close
 * releases the stream; Util_isResExist and Pack_ReadData reuse and close that same stream. Save
 * paths are resolved against filePath, which only Util_InitFile sets. Each save routine writes
 * fields in a fixed order through memcpy helpers that return the next offset, and its load routine
 * must read them back in exactly that order. s_math_random stays null until Math_RandSetSeed runs,
 * and every random helper depends on it.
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

/**
 * Every member except isBitOn is static, so the class is used without creating instances.
 */
public class Util implements IDef, ILayer, IRms {

    static int       s_pack_lastDataReadMimeType;

    static byte[][] MIME_type;
    
	/**
	 * Size of the buffer Util_SaveGameData fills and the exact length it writes to the main save
	 * file; every field that routine serializes must fit in 3900 bytes or the write throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int GAME_DATA_MAX_SIZE = 3900;

	private static byte [] 		s_Pack_SkipBuffer;

	/**
	 * The one stream shared by all Pack_ readers and by Util_isResExist; opening anything through
	 * them closes whatever was open before.
	 */
	private static InputStream s_pack_is;
	private static int s_pack_dataSource;
	/**
	 * Running count of bytes consumed, advanced by every read and skip and reset to 0 by
	 * Pack_Close and Pack_Reset.
	 */
	private static int s_pack_curOffset;
	private static short s_pack_nbData;
	/**
	 * Raw resource id of the open stream; Pack_Open(int) compares it with the requested id to
	 * decide between rewinding and reopening.
	 */
	private static int s_pack_fileIndex;
	private static String s_pack_filename;
	private static int [] s_pack_offset;
	private static boolean s_pack_lastDataIsCompress;
	private static int s_pack_subPack_curSubPack;
	private static short s_pack_subPack_nbOf;
	/**
	 * Per sub pack, the index of its first data item; Pack_GetDataOffset takes differences of
	 * neighbouring entries to count items.
	 */
	private static short [] s_pack_subPack_fat;
	private static String s_pack_subPack_filename;
	private static byte [] s_pack_memBufSrc;
	private static int s_pack_memBufSrcOff;

	/**
	 * get data from Resource as stream
	 * 
	 * @param aResID raw resource id
	 * @return the opened stream
	 */
	public static InputStream GetResourceAsStream(int aResID) {
		// openRawResource throws Resources.NotFoundException for an unknown id and nothing here
		// catches it, so this overload never returns null for a bad id; MainActivity.instance must
		// already be set.
		InputStream is = null;
		is = MainActivity.instance.getResources().openRawResource(aResID);
		return is;
	}

	/**
	 * get data from resource; a file in the data folder is preferred to the asset
	 * of the same name
	 * 
	 * @param filename
	 * @return the opened stream, or null
	 */
	final static InputStream GetResourceAsStream(String filename) {
		// A null or empty name is logged and gives null, the same result callers see for a missing
		// resource.
		if ((filename == null) || (filename.length() == 0)) {
			Debug.plog("WARRING ***GetResourceAsStream***. file name problem. There are not \"" + filename + "\" in resource!");
			return null;
		}

		// The leading slash is dropped so the name is used as a relative path both under filePath
		// and in the asset manager.
		if (filename.charAt(0) == '/') {
			filename = filename.substring(1);
		}

		InputStream is = null;

		try {
			// A file with this name in the data directory takes precedence over the packaged asset
			// of the same name.
			File file = new File(filePath, filename);
			if(file.exists()) {
				is = new FileInputStream(file);
			}

			// Assets are consulted only when no local file was opened.
			if (is == null) {
				is = MainActivity.assetManager.open(filename);
			}
		} catch (Exception e) {
			// Any failure, including a missing asset, is printed and leaves is null, so every
			// caller has to test the result.
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Reopening the same id just rewinds it with Pack_Reset; any other id first closes the current
	 * stream, which also runs Gc, and then opens the new one. A -1 on either side always forces
	 * the close-and-open path.
	 */
	final static void Pack_Open(int fileindex) {
		if (s_pack_fileIndex != -1 && fileindex != -1 && s_pack_fileIndex == fileindex && s_pack_is != null) {
			Pack_Reset();

		} else {
			Pack_Close();

			s_pack_fileIndex = fileindex;
			s_pack_is = GetResourceAsStream(s_pack_fileIndex);
		}
	}

	/**
	 * Set by Pack_Open(String) and cleared by Pack_Close, so it only tells whether the most recent
	 * named open succeeded and that pack is still open.
	 */
	public static boolean is_file_exist;

	/**
	 * Open a PACK package, user can use it to read its context.
	 * 
	 * @param filename
	 *            A string name, which specifing a PACK package
	 */
	final static void Pack_Open(String filename) {
		// Unlike the id overload this always closes and reopens, even for the same name;
		// Pack_Close clears is_file_exist, which is then set true and lowered again only if
		// opening failed.
		Pack_Close( );
        s_pack_filename = filename;
        s_pack_is = Pack_GetInputStream( s_pack_filename );
        is_file_exist = true;
        if( s_pack_is == null )
        {
            Debug.plog("No this resource"+filename);
            is_file_exist = false;
            }
	}

	/**
	 * another for get resource's length.
	 * 
	 * @return the bytes available in the current stream
	 */
	final static int Pack_GetLength() {
		// available() counts bytes readable without blocking, taken here as the remaining length;
		// after reads it shrinks, and with no open stream the result is 0.
		int iRet = 0;
		if (s_pack_is != null) {
			try {
				iRet = s_pack_is.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return iRet;
	}

	/**
	 * Reads the data offset table of the current sub pack.
	 */
	final static void Pack_GetDataOffset() {
		int iNo = 0;

		// Item count of the current sub pack: for the last one it is the total item count minus
		// its first index, otherwise the next sub pack's first index minus its own. Example:
		// nbData 10, fat {0, 4, 7}: sub pack 1 gives 7 - 4 = 3, sub pack 2 (the last) gives 10 - 7
		// = 3.
		iNo = (s_pack_subPack_curSubPack == (((int) s_pack_subPack_nbOf) - 1)) ? s_pack_nbData
				- s_pack_subPack_fat[s_pack_subPack_curSubPack]
				: s_pack_subPack_fat[s_pack_subPack_curSubPack + 1]
						- s_pack_subPack_fat[s_pack_subPack_curSubPack];

		// Reads iNo + 1 little-endian 32-bit values from the current position, so the stream must
		// already sit at the start of the offset table.
		s_pack_offset = new int[iNo + 1];

		for (int i = 0; i < iNo + 1; i++) {
			s_pack_offset[i] = Pack_Read32();
		}
	}

	/**
	 * Get a InputStream which specifing a PACK package
	 * 
	 * @param strName
	 *            A string name, which specifing a PACK package
	 * @return A InputStream variable which specifing a PACK package
	 */
	final static InputStream Pack_GetInputStream(String strName) {
		return GetResourceAsStream(strName);
	}

	/**
	 * Close the current PACK package. After call this API, if you want to read
	 * another PACK, you should call Pack_Open() firstly.
	 */
	final static void Pack_Close() {
		// Errors from close are ignored; the stream is dropped either way.
		if (s_pack_is != null) {
			try {
				s_pack_is.close();
			} catch (Exception ex) {
			}
			s_pack_is = null;
		}
		s_pack_curOffset = 0;
		// Every close forces a collection request and a 10 ms sleep through Gc.
		Gc();
        is_file_exist  = false ;
	}

	/**
	 * Read a byte data for current PACK package. User should call Pack_Open()
	 * firstly before calling this API.
	 * 
	 * @return Return a byte data in current PACK package.
	 */
	final static int Pack_Read() {
		// Returns 0..255, or -1 at end of stream; with no open stream the NullPointerException is
		// caught and printed and 0 comes back. The offset counter advances in every case, even at
		// end of stream or after an error.
		int it = 0;
		try {
			it = s_pack_is.read();
		} catch (Exception e) {
			e.printStackTrace();
		}
		s_pack_curOffset++;
		return it;
	}

	/**
	 * Read a 16 bit data for current PACK package. User should call Pack_Open()
	 * firstly before calling this API.
	 * 
	 * @return Return a 16 bit data in current PACK package.
	 */
	final static int Pack_Read16() {
		// Java evaluates the left operand first, so the first byte read is the low byte. Example:
		// bytes 0x34, 0x12 give 0x1234. Masking turns an end-of-stream -1 into 0xFF.
		return (Pack_Read() & 0xFF) | ((Pack_Read() & 0xFF) << 8);
	}

	/**
	 * Read a 32 bit data for current PACK package. User should call Pack_Open()
	 * firstly before calling this API.
	 * 
	 * @return Return a 32 bit data in current PACK package.
	 */
	final static int Pack_Read32() {
		// Same little-endian order over four bytes. Example: 01 00 00 80 gives 0x80000001, a
		// negative int, since the top byte lands in the sign bit.
		return ((Pack_Read() & 0xFF) | ((Pack_Read() & 0xFF) << 8) | ((Pack_Read() & 0xFF) << 16) | ((Pack_Read() & 0xFF) << 24));
	}

	/**
	 * Skip specified bytes in current PACK package. User should call Pack_Open()
	 * firstly before calling this API.
	 * 
	 * @param nSkip
	 *            The bytes you want to skip
	 */
	final static void Pack_Skip(int nSkip) {
		if (nSkip == 0)
			return;
		// The offset counter advances by the full requested amount before any skipping happens.
		s_pack_curOffset += nSkip;
		try {
			while (nSkip > 0) {
				// skip may pass over fewer bytes than asked, so the loop repeats with the
				// remainder.
				nSkip -= s_pack_is.skip(nSkip);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reset context of stream from beginning
	 */
	final static void Pack_Reset() {
		// Rewinding works only on a stream that supports reset; an IOException from it is printed
		// and the offset is 0 regardless.
		s_pack_curOffset = 0;
		try {
			s_pack_is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read bytes from a filehandler. User should call Pack_Open()
	 * firstly before calling this API.
	 * 
	 * @param aBuffer
	 *            A data buffer
	 * @param aOffset
	 *            position offset in the buffer.
	 * @param aCount
	 *            read bytes.
	 */
	final static int Pack_ReadFully(byte[] aBuffer, int aOffset, int aCount) {
		int nLastByteRead = aOffset;
		int nReadBytes = aCount;

		try {
			// read may return fewer bytes than asked, so the loop keeps reading into the next free
			// slot until aCount bytes have arrived.
			while (nReadBytes > 0) {
				int nRet = s_pack_is.read(aBuffer, nLastByteRead, nReadBytes);
				nReadBytes -= nRet;
				nLastByteRead += nRet;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Counter and return value are always the requested count, not the bytes actually
		// delivered.
		s_pack_curOffset += aCount;
		return aCount;
	}

	/**
	 * Reads the whole resource into a new buffer.
	 * 
	 * @param nResID
	 * @return the resource bytes, or null
	 */
	static final byte[] Pack_ReadData(int nResID) {
		byte[] temp;
		// Pack_Open may rewind an already open stream of the same id; available() is then taken as
		// the whole resource length.
		Pack_Open(nResID);
		if (s_pack_is == null) {
			Debug.plog("WARNING: ***Pack_ReadData***. s_pack_is == null. There are not \"" + nResID  + "\" resource!");
			return null;
		} else {
			int resLength = 0;
			try {
				resLength = s_pack_is.available();
			} catch (Exception e) {
				e.printStackTrace();
			}

			temp = new byte[resLength];
			Pack_ReadFully(temp, 0, resLength);
			// Closing here means no pack is left open after the call and is_file_exist ends false.
			Pack_Close();
		}
		return temp;
	}
	
	/**
	 * Same as the id overload but by name, so a file in the data directory wins over the asset;
	 * is_file_exist also ends false after a successful read, since Pack_Close clears it.
	 */
	static final byte[] Pack_ReadData(String filename) {
		byte[] temp;
		Pack_Open(filename);
		if (s_pack_is == null) {
			Debug.plog("WARNING: ***Pack_ReadData***. s_pack_is == null. There are not \"" + filename  + "\" resource!");
			return null;
		} else {
			int resLength = 0;
			try {
				resLength = s_pack_is.available();
			} catch (Exception e) {
				e.printStackTrace();
			}

			temp = new byte[resLength];
			Pack_ReadFully(temp, 0, resLength);
			Pack_Close();
		}
		return temp;
	}

	/**
	 * read from byte
	 * 
	 * @param file
	 * @param p
	 */
	final static byte File_readbyte(byte file[], int p) {
		// Masking and casting back to byte give the same signed value, -128..127.
		return (byte) (file[p] & 0xff);
	}

	/**
	 * read from byte
	 * 
	 * @param file
	 * @param p
	 */
	final static short File_readunsignedbyte(byte file[], int p) {
		// Unsigned view of one byte, 0..255.
		return (short) (file[p] & 0xff);
	}

	/**
	 * read from byte
	 * 
	 * @param file
	 * @param p
	 */
	final static short File_readShort(byte file[], int p) {
		// Little-endian: p++ is evaluated first, so file[p] is the low byte. Example: {0xFF, 0xFF}
		// gives 65535, which the cast turns into -1.
		return (short) ((file[p++] & 0xff) + ((file[p] & 0xff) << 8));
	}

	 /**
	  * Same two bytes without the short cast, so the range is 0..65535; {0xFF, 0xFF} gives 65535.
	  */
	 final static int File_readunsignedShort(byte file[], int p) {
		return ((file[p++] & 0xff) + ((file[p] & 0xff) << 8));
	}
 
	/**
	 * read from byte
	 * 
	 * @param file
	 * @param p
	 */
	final static int File_readInt(byte file[], int p) {
		// Four little-endian bytes; the bytes never overlap, so the additions act like ORs.
		// Example: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
		return ((file[p++] & 0xff) + ((file[p++] & 0xff) << 8) + ((file[p++] & 0xff) << 16) + ((file[p] & 0xff) << 24));
	}

	/**
	 * read from byte
	 * 
	 * @param file
	 * @param p
	 * @param length
	 */
	final static byte[] File_readFully(byte file[], int p, int length) {
		// Copies file[p] through file[p + length - 1] into a new array; reaching past the end of
		// file throws.
		byte temp[] = new byte[length];
		for (int i = 0; i < length; i++) {
			temp[i] = file[p + i];
		}
		return temp;
	}

	final static int getRandom(int range) {
		// For positive range the result lies in 0..range-1; a range of 0 returns 0.
		return Math_Rand(0, range);
	}

	final static int Util_getRandom() {
		// Any int value, negatives included; s_math_random must have been seeded first.
		return s_math_random.nextInt();
	}

	/**
	 * Checks whether the given resource can be opened.
	 * @param pData the name of the resource.
	 * @return true if the resource exists.
	 */
	static final boolean Util_isResExist(String pData) {
		// Probing goes through the shared stream, so any pack open at the time is closed and lost.
		Pack_Close();
		s_pack_is = GetResourceAsStream(pData);
		if (s_pack_is == null) {
			Debug.plog("WARRING ***Util_isResExist***. s_pack_is == null. There are not \"" + pData + "\" in resource!");
			Pack_Close();
			return false;
        }

		// Closed after the probe so only existence is reported and no stream stays open.
		Pack_Close();
		return true;
	}

	/**
	 * Load specified data into memory.
	 * 
	 * @param pData
	 *            the string name of a resource.
	 * @return the loaded data.
	 */
	static final byte[] Util_LoadData(String pData) {
		return  Pack_ReadData(pData);
	}

	static final void Util_LoadDataSize(String pData) {

	}

	static final void Util_ReleaseData(int memID) {
	}
	
	/**
	 * Root directory for save files, also searched first by GetResourceAsStream(String).
	 */
	private static File filePath;

	// 初始化文件目录
	static final void Util_InitFile() {
		// With external storage mounted a fixed directory on the SD card is used, otherwise the
		// app's internal files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = new File("/sdcard/gamestudio/saves/latale");
		} else {
			filePath = MainActivity.instance.getFilesDir();
		}
		// mkdirs also creates missing parent directories; its result is not checked.
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
	}

	// 创建文件
	static final void Util_CreateFile(String filename) {
		// Creates an empty file only when none exists; existing content is left untouched.
		File file = new File(filePath, filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 删除文件
	static final void Util_delFile(String filename) {
		// The delete result is ignored, so a missing file is simply a no-op.
		File file = new File(filePath, filename);
		file.delete();
	}

	// 删除文件夹下的所有文件
	static final void Util_delFileFolder() {
		// Only regular files directly inside filePath are deleted; subdirectories and their
		// contents stay.
		if (filePath.exists()) {
			String[] tempList = filePath.list();
			for (int i = 0; i < tempList.length; i++) {
				File temp = new File(filePath, tempList[i]);
				if (temp.isFile()) {
					temp.delete();
				}
			}
		}
	}

	// 判断文件是否存在
	static final boolean Util_isFileExist(String filename) {
		// The constructor never returns null, so this is just file.exists().
		File file = new File(filePath, filename);
		return file != null ? file.exists() : false;
	}

	static byte[] Util_FileLoad(int index) {
		byte[] data = null;
		String filename = null;
		// Slot numbers map to file names, and not one to one: 1 maps to "7.dat", 7 to "8.dat" and
		// 8 to "1.dat". Any slot not listed returns null, including 10, which Util_FileSave can
		// write as "upload.dat".
		if (index == 0) {
			filename = "0.dat";
		} else if (index == 1) {
			filename = "7.dat";
		} else if (index == 2) {
			filename = "2.dat";
		} else if (index == 3) {
			filename = "3.dat";
		} else if (index == 4) {
			filename = "4.dat";
		} else if (index == 5) {
			filename = "5.dat";
		} else if (index == 6) {
			filename = "6.dat";
		} else if (index == 7) {
			filename = "8.dat";
		} else if (index == 8) {
			filename = "1.dat";
		} else if (index == 9) {
			filename = "9.dat";
		} else if (index == 240) {
			filename = "00.dat";
		} else if (index == 255) {
			filename = "temp.dat";
		} else if (index == 100) {
			filename = "100.dat";
		} else if (index == 101) {
			filename = "101.dat";
		} else if (index == 102) {
			filename = "102.dat";
		} else if (index == 103) {
			filename = "103.dat";
		} else if (index == 104) {
			filename = "104.dat";
		} else if (index == 105) {
			filename = "105.dat";
		} else if (index == 200) {
			filename = "200.dat";
		} else {
			return data;
		}

		try {
			File file = new File(filePath, filename);
			// A missing file gives null, which callers treat as having no saved data.
			if (!file.exists()) {
				return data;
			}
			FileInputStream fis = new FileInputStream(file);
			if (fis != null) {
				// available() sizes the buffer for the whole local file, which is then read in one
				// call.
				data = new byte[fis.available()];
				fis.read(data);
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	static void Util_FileSave(int source, byte[] data, int len) {
		String filename = null;
		// Same slot-to-name table as Util_FileLoad, plus slot 10.
		if (source == 0) {
			filename = "0.dat";
		} else if (source == 1) {
			filename = "7.dat";
		} else if (source == 2) {
			filename = "2.dat";
		} else if (source == 3) {
			filename = "3.dat";
		} else if (source == 4) {
			filename = "4.dat";
		} else if (source == 5) {
			filename = "5.dat";
		} else if (source == 6) {
			filename = "6.dat";
		} else if (source == 10) {
			filename = "upload.dat";
		} else if (source == 7) {
			filename = "8.dat";
		} else if (source == 8) {
			filename = "1.dat";
		} else if (source == 9) {
			filename = "9.dat";
		} else if (source == 240) {
			filename = "00.dat";
		} else if (source == 255) {
			filename = "temp.dat";
		} else if (source == 100) {
			filename = "100.dat";
		} else if (source == 101) {
			filename = "101.dat";
		} else if (source == 102) {
			filename = "102.dat";
		} else if (source == 103) {
			filename = "103.dat";
		} else if (source == 104) {
			filename = "104.dat";
		} else if (source == 105) {
			filename = "105.dat";
		} else if (source == 200) {
			filename = "200.dat";
		} else {
			return;
		}
		
		try {
			File file = new File(filePath, filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates the old content, so afterwards the file holds exactly len
			// bytes; len must not exceed data.length.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data, 0, len);
			} finally {
				// The stream is closed even if the write throws; the exception then reaches the
				// outer catch and is printed.
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After the main game file (slot 1, "7.dat") is written, its first 10 bytes are also saved
		// to slot 7 ("8.dat"), but only while that file does not yet exist, so it keeps the copy
		// from the first save.
		if (source == 1 && !Util_isFileExist("8.dat")) {
			Util_FileSave(7, data, 10);
		}
	}

	static final void Util_SaveWarpActive() {
		// Writes the first 11 bytes of m_nWarpActive to slot 8, which is "1.dat".
		Util_FileSave(8, Status.m_nWarpActive, 11);
	}

	static final void Util_LoadWarpActive() {
		byte[] data = Util_FileLoad(8);
		// With no saved file the memorium count goes to 0 and all 11 warp bytes are cleared;
		// otherwise the saved file must hold at least 11 bytes.
		if (data == null) {
			Status.m_nMemorium = 0;
			memset(Status.m_nWarpActive, 0, 11);
		} else {
			memcpy(Status.m_nWarpActive, data, 11);
		}
	}
	static void Util_SaveData() {
		// Option bytes 10 and 9 are overwritten with the current map and hero class, each cut to
		// one signed byte, before the 64-byte option block goes to slot 0; then the full game save
		// runs.
		cGame.m_nOption[10] = (byte) cGame.nMapCurr;
		cGame.m_nOption[9] = (byte) cGame.s_hero.nClass;
		Util_FileSave(0, cGame.m_nOption, 64);
		Util_SaveGameData();
	}

	static void Util_SaveMapData() {
		Hero h = cGame.s_hero;
		Pet pet = cGame.m_pPet;
		int pos = 0;
		byte[] temp = new byte[500];
		int index, num;
		// 地图信息
		if (h.bJump || h.nState == 11 || h.nState == 5 || h.ptr != null) {
			// The 0xFF marker means a motion block follows; it is written when the hero is
			// jumping, is in state 11 or 5, or has a non-null ptr. Otherwise a single 0x00 marker
			// stands there and only the common fields follow.
			temp[pos++] = (byte) 0xff;
			// nState, nOldState and nCount go through the int overload and take 4 bytes each.
			pos = memcpy(temp, h.nState, pos);
			pos = memcpy(temp, h.nOldState, pos);
			pos = memcpy(temp, h.nCount, pos);
			temp[pos++] = (byte) h.nAni;
			temp[pos++] = (byte) h.nFrame;

			temp[pos++] = (byte) (h.bJump ? 1 : 0);
			temp[pos++] = (byte) h.nFly;
			temp[pos++] = (byte) h.nSkill;
			temp[pos++] = (byte) h.nSkillLevel;
			// Coordinates are cut to shorts, so values outside -32768..32767 wrap.
			pos = memcpy(temp, (short) h.nOldX, pos);
			pos = memcpy(temp, (short) h.nOldY, pos);
			pos = memcpy(temp, (short) h.nOldX2, pos);
			pos = memcpy(temp, (short) h.nOldY2, pos);
			pos = memcpy(temp, (short) h.nOldX3, pos);
			pos = memcpy(temp, (short) h.nDX, pos);
			pos = memcpy(temp, (short) h.nDY, pos);
			if (h.ptr != null) {
				// ptr is looked up by identity among the layer-7 objects and stored as its index,
				// followed by nBX1 and nBX2.
				index = cGame.getLayerIndex(7);
				num = cGame.nLayerMobObj[index];
				for (int i = 0; i < num; i++) {
					if (h.ptr == cGame.pLayerMobObj[index][i]) {
						temp[pos++] = (byte) i;
						pos = memcpy(temp, (short) h.nBX1, pos);
						pos = memcpy(temp, (short) h.nBX2, pos);
						break;
					}
				}
			} else {
				// 0xFF as the object index means the hero stands on nothing; the loader reads it
				// back as -1.
				temp[pos++] = (byte) 0xff;
			}
		} else {
			temp[pos++] = 0x00;
		}
		// Every record continues with the flip byte and the hero position, whatever the marker
		// was.
		temp[pos++] = (byte) (h.bFlip ? 1 : 0);
		pos = memcpy(temp, (short) h.nX, pos);
		pos = memcpy(temp, (short) h.nY, pos);
		// A 0/1 flag says whether the pet's two coordinates follow.
		if (pet.pSpr == null) {
			temp[pos++] = 0;
		} else {
			temp[pos++] = 1;
			pos = memcpy(temp, (short) pet.nX, pos);
			pos = memcpy(temp, (short) pet.nY, pos);
		}

		// Each layer block begins with a count byte, 0 when getLayerIndex reports the layer
		// absent. Bytes per object are 2 here, 5 for layer 17, 2 for layer 8, 4 for layer 18 and
		// 10 for layer 7; the whole record must stay within the 500-byte buffer.
		index = cGame.getLayerIndex(6);
		if (index < 0) {
			temp[pos++] = 0;
		} else {
			num = cGame.nLayerMobObj[index];
			temp[pos++] = (byte) num;
			for (int i = 0; i < num; i++) {
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAni;
				temp[pos++] = (byte) (cGame.pLayerMobObj[index][i].bFlip ? 1 : 0);
			}
		}
		index = cGame.getLayerIndex(17);
		if (index < 0) {
			temp[pos++] = 0;
		} else {
			num = cGame.nLayerMobObj[index];
			temp[pos++] = (byte) num;
			for (int i = 0; i < num; i++) {
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAni;
				temp[pos++] = (byte) (cGame.pLayerMobObj[index][i].bFlip ? 1 : 0);
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nFrame;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nCount;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAttr;
			}
		}

		index = cGame.getLayerIndex(8);
		if (index < 0) {
			temp[pos++] = 0;
		} else {
			num = cGame.nLayerMobObj[index];
			temp[pos++] = (byte) num;
			for (int i = 0; i < num; i++) {
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAni;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nFrame;
			}
		}

		index = cGame.getLayerIndex(18);
		if (index < 0) {
			temp[pos++] = 0;
		} else {
			num = cGame.nLayerMobObj[index];
			temp[pos++] = (byte) num;
			for (int i = 0; i < num; i++) {
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAni;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nFrame;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAttr;
				temp[pos++] = (byte) (cGame.pLayerMobObj[index][i].bFlip ? 1 : 0);
			}
		}
		index = cGame.getLayerIndex(7);
		if (index < 0) {
			temp[pos++] = 0;
		} else {
			num = cGame.nLayerMobObj[index];
			temp[pos++] = (byte) num;
			for (int i = 0; i < num; i++) {
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAni;
				temp[pos++] = (byte) (cGame.pLayerMobObj[index][i].bFlip ? 1 : 0);
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nFrame;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nCount;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nType;
				temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAttr;
				pos = memcpy(temp, (short) cGame.pLayerMobObj[index][i].nX, pos);
				pos = memcpy(temp, (short) cGame.pLayerMobObj[index][i].nY, pos);
			}
		}

		index = cGame.getLayerIndex(5);
		if (index < 0) {
			temp[pos++] = 0;
		} else {
			// The count covers every object in the layer, but only objects with nType 210..212
			// write their 5 bytes; the loader applies the same filter to decide which objects read
			// data.
			num = cGame.nLayerMobObj[index];
			temp[pos++] = (byte) num;
			for (int i = 0; i < num; i++) {
				if (cGame.pLayerMobObj[index][i].nType >= 210 && cGame.pLayerMobObj[index][i].nType <= 212) {
					temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nAni;
					temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nFrame;
					temp[pos++] = (byte) cGame.pLayerMobObj[index][i].nCount;
					pos = memcpy(temp, (short) cGame.pLayerMobObj[index][i].nX, pos);
				}
			}
		}

		// All 500 bytes go to slot 3, including the unused zero tail.
		Util_FileSave(3, temp, 500);
	}

	static void Util_LoadMapData() {
		Hero h = cGame.s_hero;
		Pet pet = cGame.m_pPet;
		byte[] temp = Util_FileLoad(3);
		int pos = 0;
		int index, num;
		// 地图信息
		if (temp != null) {
			// Reads in exactly the order Util_SaveMapData writes, so a change to one routine must
			// be mirrored in the other.
			if (temp[pos++] == (byte) 0xff) {
				// These fields were written as 4-byte ints, hence File_readInt.
				h.nState = File_readInt(temp, pos);
				pos += 4;
				h.nOldState = File_readInt(temp, pos);
				pos += 4;
				h.nCount = File_readInt(temp, pos);
				pos += 4;
				h.nAni = File_readunsignedbyte(temp, pos);
				pos++;
				h.nFrame = File_readunsignedbyte(temp, pos);
				pos++;
				h.bJump = File_readunsignedbyte(temp, pos) == 1;
				pos++;
				h.nFly = File_readunsignedbyte(temp, pos);
				pos++;
				h.nSkill = File_readunsignedbyte(temp, pos);
				pos++;
				h.nSkillLevel = File_readunsignedbyte(temp, pos);
				pos++;
				h.nOldX = File_readShort(temp, pos);
				pos += 2;
				h.nOldY = File_readShort(temp, pos);
				pos += 2;
				h.nOldX2 = File_readShort(temp, pos);
				pos += 2;
				h.nOldY2 = File_readShort(temp, pos);
				pos += 2;
				h.nOldX3 = File_readShort(temp, pos);
				pos += 2;
				h.nDX = File_readShort(temp, pos);
				pos += 2;
				h.nDY = File_readShort(temp, pos);
				pos += 2;
				// index of the object the hero stands on, -1 for none
				num = temp[pos++];
				// temp is signed, so a stored 0xFF reads back as -1 and equals (byte) 0xff.
				if (num != (byte) 0xff) {
					index = cGame.getLayerIndex(7);
					// The saved index is applied to the layer-7 objects as they are now, so that
					// layer must already hold at least num + 1 objects.
					h.ptr = cGame.pLayerMobObj[index][num];
					h.nBX1 = File_readShort(temp, pos);
					pos += 2;
					h.nBX2 = File_readShort(temp, pos);
					pos += 2;
				}
			}
			h.bFlip = (File_readunsignedbyte(temp, pos) == 1);
			pos++;
			h.nX = File_readShort(temp, pos);
			pos += 2;
			h.nY = File_readShort(temp, pos);
			pos += 2;
			// Pet flag byte; the pet coordinates are present only when it is non-zero.
			index = temp[pos++];
			if (index != 0) {
				pet.nX = File_readShort(temp, pos);
				pos += 2;
				pet.nY = File_readShort(temp, pos);
				pos += 2;
			}

			// Only the zero test uses the saved count; the loop runs over the current layer's
			// object count, so the map must be loaded with the same objects, in the same order, as
			// when it was saved.
			index = temp[pos++];
			if (index != 0) {
				index = cGame.getLayerIndex(6);
				num = cGame.nLayerMobObj[index];
				for (int i = 0; i < num; i++) {
					// Animation is restored through Object_setAni, while the other fields are
					// assigned directly.
					cGame.pLayerMobObj[index][i].Object_setAni(File_readunsignedbyte(temp, pos));
					pos++;
					cGame.pLayerMobObj[index][i].bFlip = File_readunsignedbyte(temp, pos) == 1;
					pos++;
				}
			}
			index = temp[pos++];
			if (index != 0) {
				index = cGame.getLayerIndex(17);
				num = cGame.nLayerMobObj[index];
				for (int i = 0; i < num; i++) {
					cGame.pLayerMobObj[index][i].Object_setAni(File_readunsignedbyte(temp, pos));
					pos++;
					cGame.pLayerMobObj[index][i].bFlip = File_readunsignedbyte(temp, pos) == 1;
					pos++;
					cGame.pLayerMobObj[index][i].nFrame = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].nCount = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].nAttr = File_readunsignedbyte(temp, pos);
					pos++;
				}
			}
			index = temp[pos++];
			if (index != 0) {
				index = cGame.getLayerIndex(8);
				num = cGame.nLayerMobObj[index];
				for (int i = 0; i < num; i++) {
					cGame.pLayerMobObj[index][i].Object_setAni(File_readunsignedbyte(temp, pos));
					pos++;
					cGame.pLayerMobObj[index][i].nFrame = File_readunsignedbyte(temp, pos);
					pos++;
				}
			}
			index = temp[pos++];
			if (index != 0) {
				index = cGame.getLayerIndex(18);
				num = cGame.nLayerMobObj[index];
				for (int i = 0; i < num; i++) {
					// Field order for layer 18 is animation, frame, attribute, flip, matching the
					// save.
					cGame.pLayerMobObj[index][i].Object_setAni(File_readunsignedbyte(temp, pos));
					pos++;
					cGame.pLayerMobObj[index][i].nFrame = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].nAttr = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].bFlip = File_readunsignedbyte(temp, pos) == 1;
					pos += 1;
				}
			}
			index = temp[pos++];
			if (index != 0) {
				index = cGame.getLayerIndex(7);
				num = cGame.nLayerMobObj[index];
				for (int i = 0; i < num; i++) {
					cGame.pLayerMobObj[index][i].Object_setAni(File_readunsignedbyte(temp, pos));
					pos++;
					cGame.pLayerMobObj[index][i].bFlip = File_readunsignedbyte(temp, pos) == 1;
					pos++;
					cGame.pLayerMobObj[index][i].nFrame = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].nCount = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].nType = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].nAttr = File_readunsignedbyte(temp, pos);
					pos++;
					cGame.pLayerMobObj[index][i].nX = File_readShort(temp, pos);
					pos += 2;
					cGame.pLayerMobObj[index][i].nY = File_readShort(temp, pos);
					pos += 2;
				}
			}
			index = temp[pos++];
			if (index != 0) {
				// Unlike the other layers, a missing layer 5 is tested for before indexing.
				index = cGame.getLayerIndex(5);
				if (index != -1) {
					num = cGame.nLayerMobObj[index];
					for (int i = 0; i < num; i++) {
						// Which objects consume bytes depends on their current nType, so the same
						// objects must carry types 210..212 as at save time.
						if (cGame.pLayerMobObj[index][i].nType >= 210 && cGame.pLayerMobObj[index][i].nType <= 212) {
							cGame.pLayerMobObj[index][i].Object_setAni(File_readunsignedbyte(temp, pos));
							pos++;
							cGame.pLayerMobObj[index][i].nFrame = File_readunsignedbyte(temp, pos);
							pos++;
							cGame.pLayerMobObj[index][i].nCount = File_readunsignedbyte(temp, pos);
							pos++;
							cGame.pLayerMobObj[index][i].nX = File_readShort(temp, pos);
							pos += 2;
						}
					}
				}
			}
		}
	}

	static void Util_SaveGameData( ) {
		int i, j;
		// One stored byte per skill in each of the four groups, 9 + 12 + 8 + 8 = 37 bytes.
		int[] MAX_SKILL = {9, 12, 8, 8};
		int SIZE_ITEM1 = 48;
		int SIZE_ITEM2 = 8;
		int SIZE_ITEM3 = 16;
		int SIZE_ITEM4 = 15;
		int SIZE_EQUIP1 = 48;
		int SIZE_EQUIP2 = 8;
		int SIZE_QUEST = 10;

		// The buffer starts zeroed, so any space after the last field is written as zeros.
		byte[] temp = new byte[GAME_DATA_MAX_SIZE];
		int pos = 0;

		pos = memcpy(temp, Status.m_nSaveEly, pos);
		pos = memcpy(temp, Status.m_nSaveItem, pos, 3);
		// Each equipment record takes 20 bytes (4 endure, 1 level, 15 stat bytes), so 48 records
		// take 960 bytes; an item record takes 4 bytes.
		pos = memcpyCEquipToData(temp, Status.m_pSaveItemStat, pos, SIZE_EQUIP1);

		pos = memcpyCItemToData(temp, Status.m_pSaveItem[0], pos, SIZE_ITEM1);

		// Hero position as two shorts; only this part and what follows are skipped by a bank-only
		// load.
		pos = memcpy(temp, (short)cGame.s_hero.nX, pos);
		pos = memcpy(temp, (short)cGame.s_hero.nY, pos);

		pos = memcpy(temp, Status.m_nEly, pos);
		pos = memcpy(temp, Status.m_nSkillPoint, pos);

		pos = memcpyCStatusToData(temp, pos, cGame.m_pStatus);

		// Hot keys are written twice, 15 entries here and 16 further down from the same array; the
		// loader reads them in the same two passes, so the later block decides the first 15
		// entries.
		pos = memcpyCItemToData(temp, Status.m_pHotKey, pos, SIZE_ITEM4);

		pos = memcpyCItemToData(temp, Status.m_pEquipItem, pos, SIZE_ITEM2);

        pos = memcpyCEquipToData(temp, Status.m_pEquip, pos, SIZE_EQUIP2);
		
        pos = memcpyCItemToData(temp, Status.m_pItem[0], pos, SIZE_ITEM1);
		pos = memcpyCItemToData(temp, Status.m_pItem[1], pos, SIZE_ITEM1);
		pos = memcpyCItemToData(temp, Status.m_pItem[2], pos, SIZE_ITEM1);
		
		pos = memcpyCEquipToData(temp, Status.m_pItemEquip, pos, SIZE_EQUIP1);
		
		for (i = 0; i < 4; i++) {
			for (j = 0; j < MAX_SKILL[i]; j++) {
				temp[pos++] =  (byte) Status.m_pSkill[i][j].m_nNum;
			}
		}
		
		// Four quest groups of 10 quests, 10 bytes each, 400 bytes in all.
		for (i = 0; i < 4; i++) {
			pos = memcpyCQuestToData(temp, Status.m_pQuest[i], pos, SIZE_QUEST);
		}
		
		// A count byte, then that many state bytes and that many array bytes; a count above 255
		// would not fit in the count byte.
		temp[pos++] = (byte) cGame.CScript_nQuest;
		pos = memcpy(temp, cGame.CScript_pQuestState, pos, cGame.CScript_nQuest);
		pos = memcpy(temp, cGame.CScript_pQuestArray, pos, cGame.CScript_nQuest);

		pos = memcpyCItemToData(temp, Status.m_pHotKey, pos, SIZE_ITEM3);

		temp[pos++] = (byte) Status.m_nMemorium;

		// With no active timer, zeros take the place of the two indices; the timer value is
		// written in both branches, so the record length stays the same.
		if (cGame.pQuestTimer == null) {
			pos = memcpy(temp, 0, pos);
			pos = memcpy(temp, 0, pos);
			pos = memcpy(temp, cGame.nQuestTimer, pos);
		} else {
			pos = memcpy(temp, cGame.nQuestTimerIndex[0], pos);
			pos = memcpy(temp, cGame.nQuestTimerIndex[1], pos);
			pos = memcpy(temp, cGame.nQuestTimer, pos);
		}
		
		// Slot 1 is "7.dat"; writing it may also create "8.dat" inside Util_FileSave.
		Util_FileSave(1, temp, GAME_DATA_MAX_SIZE);

		// Pet data, warp flags, map state and experience are then saved to their own files;
		// experience is stored as m_nExp[1] + m_nExpTotal.
		cGame.m_pPet.Pet_SavePetData();
		Util_SaveWarpActive();
		Util_SaveMapData();

		Util_SaveExpData(cGame.m_pStatus.m_nExp[1] + cGame.m_pStatus.m_nExpTotal);
	}
  
    static void Util_LoadGameData (boolean bBank)
    {
        int i, j;
        int []MAX_SKILL = { 9, 12, 8, 8 };

        int pos = 0;
        // With no saved file nothing is changed at all.
        byte [] temp = Util_FileLoad(1);
        final int SIZE_ITEM1 = 48; 
        final int SIZE_ITEM2 = 8;
        final int SIZE_ITEM3 = 16;
        final int SIZE_ITEM4 = 15;
        final int SIZE_EQUIP1 = 48; 
        final int SIZE_EQUIP2 = 8;

        final int SIZE_QUEST = 10;
        if ( temp != null )
        {
			// The leading block (saved ely, saved items, their equipment records and
			// m_pSaveItem[0]) is always restored; everything after it is read only when bBank is
			// false.
			Status.m_nSaveEly = File_readInt(temp, pos);
			pos += 4;
			pos = memcpy(Status.m_nSaveItem, temp, pos, 3);
			pos = memcpyDataToCEquip(Status.m_pSaveItemStat, temp, pos, SIZE_EQUIP1);
			pos = memcpyDataToCItem(Status.m_pSaveItem[0], temp, pos, SIZE_ITEM1);

			if (!bBank) {
				cGame.s_hero.nX = File_readShort(temp, pos);
				pos += 2;
				cGame.s_hero.nY = File_readShort(temp, pos);
				pos += 2;
				Status.m_nEly = File_readInt(temp, pos);
				pos += 4;
				Status.m_nSkillPoint = File_readInt(temp, pos);
				pos += 4;
				pos = memcpyDataToCStatus(cGame.m_pStatus, temp, pos);
				pos = memcpyDataToCItem(Status.m_pHotKey, temp, pos, SIZE_ITEM4);
				pos = memcpyDataToCItem(Status.m_pEquipItem, temp, pos, SIZE_ITEM2);
				pos = memcpyDataToCEquip(Status.m_pEquip, temp, pos, SIZE_EQUIP2);
				pos = memcpyDataToCItem(Status.m_pItem[0], temp, pos, SIZE_ITEM1);
				pos = memcpyDataToCItem(Status.m_pItem[1], temp, pos, SIZE_ITEM1);
				pos = memcpyDataToCItem(Status.m_pItem[2], temp,  pos, SIZE_ITEM1);
				pos = memcpyDataToCEquip(Status.m_pItemEquip, temp, pos, SIZE_EQUIP1);

				for ( i = 0; i < 4; i++ ) {
					for ( j = 0; j < MAX_SKILL[i]; j++ ) {
						// pos++ inside the call advances one byte per skill.
						Status.m_pSkill [ i ][ j ].m_nNum = File_readunsignedbyte(temp, pos++);
					}
				}

				// 任务
				for ( int k = 0; k < 4; k++ )
				{
					pos = memcpyDataToCQuest(Status.m_pQuest[k], temp, pos, SIZE_QUEST);
				}
				
				// Every loaded quest with m_nQuestType 1 appends its number to m_nGetQuestIndex,
				// counting on from the current m_nGetQuest.
				for ( i = 0; i < 4; i++ ) {
					for ( j = 0; j < 10; j++ ) {
						if ( Status.m_pQuest [ i ][ j ].m_nQuestType == 1 ) {
							Status.m_nGetQuestIndex[ Status.m_nGetQuest++ ]  =(byte) Status.m_pQuest [ i ][ j ].m_nQuestNum;
						}
					}
				}
				// The stored quest count should equal the current CScript_nQuest; on a mismatch
				// the smaller count is copied and the stored entries are skipped.
				int nSavedQuest = cGame.CScript_nQuest;
				// Debug.error only reports a mismatch; the stored count is then read unsigned.
				if(temp[pos] == (byte) cGame.CScript_nQuest) {
					pos ++;
				} else {
					Debug.error("quest num is wrong~~");
					nSavedQuest = temp[pos++] & 0xFF;
				}
				int nLoadQuest = Math.min(nSavedQuest, cGame.CScript_nQuest);
				memcpy2(cGame.CScript_pQuestState, temp, pos, nLoadQuest);
				// pos moves by the stored count, not the copied one, so later fields stay aligned.
				// Example: stored 120, current 110: 110 bytes are copied and 120 skipped.
				pos += nSavedQuest;
				memcpy2(cGame.CScript_pQuestArray, temp, pos, nLoadQuest);
				pos += nSavedQuest;

				// reopen quest 101 while quest 86 is unfinished and option 28 is unset
				if ( cGame.CScript_pQuestState[ 86 ] < 5 && cGame.m_nOption[28] == 0 ) {
					cGame.CScript_pQuestState[ 101 ] = 5;
					cGame.CScript_pQuestArray[ 101 ] = 0;
				}
				
				pos = memcpyDataToCItem(Status.m_pHotKey, temp, pos, SIZE_ITEM3);
				// Read as a signed byte, so stored values above 127 come back negative.
				Status.m_nMemorium = temp[pos++];

				cGame.nQuestTimerIndex[0] = File_readInt(temp, pos) ; 
				pos += 4;

				cGame.nQuestTimerIndex[1] = File_readInt(temp, pos);
				pos += 4;

				cGame.nQuestTimer = File_readInt( temp, pos );
				pos += 4;

				cGame.pQuestTimer = null;
				// The timer pointer is rebuilt only for a non-zero timer on a map outside 97..99;
				// otherwise it stays null, while the stored indices and timer value are still
				// restored.
				if( cGame.nQuestTimer != 0 )
				{
					if(cGame.nMapCurr < 97 || cGame.nMapCurr > 99)
					{
						i = cGame.nQuestTimerIndex[0];
						j = cGame.nQuestTimerIndex[1];
						cGame.pQuestTimer = Status.m_pQuest [ i ][ j ];
					}
				}
			}
        }
    }
 
    static void Util_SaveExpData(int nExp) {
		int index = 6;
		// Slot 6 is "6.dat"; an existing file's bytes are reused as the buffer, but only 4 bytes
		// are written back, so the file always ends up exactly 4 bytes long.
		byte[] temp = Util_FileLoad(index);
		int pos = 0;
		if (temp == null) {
			temp = new byte[4];
		}
		memcpy(temp, nExp, pos);
		Util_FileSave(index, temp, 4);
	}

	static int Util_LoadExpData() {
		int index = 6;
		byte[] temp = Util_FileLoad(index);
		if (temp == null) {
			return 0;
		}
		// 0 when no file exists, else the little-endian int at the start.
		return File_readInt(temp, 0);
	}

	static void Util_SaveDotData(int nTime, int nIndex) {
		// Slot 4 holds 9 ints in 36 bytes, one per nIndex 0..8 at byte offset nIndex * 4.
		int index = 4;
		int pos = 0;
		byte[] temp = Util_FileLoad(index);
		if (temp == null) {
			temp = new byte[36];
		} else {
			int updateTime = File_readInt(temp, nIndex << 2);
			// A stored positive time older than nTime is kept, so each slot holds its earliest
			// positive time. Example: stored 500, nTime 800 keeps 500; stored 900, nTime 800
			// writes 800; a stored 0 is always replaced.
			if (updateTime > 0 && updateTime < nTime)
				return;
		}

		pos += nIndex << 2;
		memcpy(temp, nTime, pos);
		Util_FileSave(index, temp, 36);
	}

	static int Util_LoadDotData(int nIndex) {
		int index = 4;
		byte[] temp = Util_FileLoad(index);
		if (temp != null) {
			// 0 when no file exists.
			return File_readInt(temp, nIndex << 2);
		}
		return 0;
	}
	
	static int isCharge()
	{
		int index = 105;
		// First byte of slot 105, read signed; 0 when the file is missing.
		byte[] temp = Util_FileLoad(index);
		
		if(temp == null)
			return 0;
		else
			return temp[0];	
	}
	
	// 保存新地图数据
	static void Util_SaveNewMap(byte[] data) {
		// Slot 200 is "200.dat", written with the array's full length.
		Util_FileSave(200, data, data.length);
	}
	
	// 读取新地图数据
	static byte[] Util_LoadNewMap() {
		// null when no new map has been saved.
		return Util_FileLoad(200);
	}
    
	final static boolean isTile(int x, int y, int nTile) {
		// Compares 16-pixel cells (>> 4 floors the division by 16). Example: x = 40 (cell 2), y =
		// 20 (cell 1), nTile 1 gives true, since 2 == 1 + 1.
		return ((x >> 4) == (y >> 4) || (x >> 4) == ( y >> 4) + nTile);
	}

	final static boolean isCrash(int a, int x, int w1, int w2) {
		// Strict bounds on both sides. Example: x 100, w1 10, w2 20: a from 91 to 119 gives true;
		// 90 and 120 give false.
		return (a > x - w1 && a < x + w2);
	}

	static void Util_setSpeed(int nSpeed) {
	}
	
	final static void memset(byte[] buffer, int value, int len)
	{
		// len counts bytes, as C memset does; the divisor 1 makes it the element count.
		len = len / 1;
		for ( int i=0; i<len; ++i )
		{
			buffer[ i ]= (byte)value;
		}
	}

	final static void memset(short[] buffer, int value, int len)
	{
		// len is also in bytes here, so len 10 fills 5 shorts; each element gets the whole value
		// cut to 16 bits, not a repeated byte.
		len = len / 2;
		for ( int i=0; i<len; ++i )
		{
			buffer[ i ] = (short)value;
		}
	}

	final static void memset(int[] buffer, int value, int len)
	{
		// len in bytes: len 8 fills 2 ints with value.
		len = len / 4;
		for ( int i=0; i<len; ++i )
		{
			buffer[ i ]= value;
		}
	}

	final static void memcpy( byte []dest, byte [] src, int len)
	{
		// Unlike memset, len here counts elements; both arrays are indexed from 0.
		for ( int i=0; i<len; ++i ) {
			dest[i] = src[i];
		}
	}

	final static void memcpy( short []dest, short[] src, int len)
	{
		for ( int i=0; i<len; ++i ) {
			dest[i] = src[i];
		}
	}

	final static void memcpy( int []dest, int [] src, int len)
	{
		for ( int i=0; i<len; ++i ) {
			dest[i] = src[i];
		}
	}

	final static int memcpy(byte [] dest, int src, int destOff)
	{
		// Little-endian; returns the offset after the 4 bytes. Example: 0x12345678 at 0 stores 78
		// 56 34 12 and returns 4.
		dest[destOff+3] = (byte)((src>>24)&0xFF); 
		dest[destOff+2] = (byte)((src>>16)&0xFF); 
		dest[destOff+1] = (byte)((src>>8)&0xFF); 
		dest[destOff+0] = (byte)(src&0xFF);
		return 4+destOff;
	}

	final static int memcpy(byte [] dest, short src, int destOff)
	{
		// Low byte first; returns destOff + 2.
		dest[destOff+1] = (byte)((src>>8)&0xFF);
		dest[destOff+0] = (byte)(src&0xFF);
		return 2+destOff;		
	}

	final static int memcpy(byte [] dest, byte src, int destOff)
	{
		dest[ destOff ] = src;
		return 1+destOff;
	}
	
	final static int memcpy(byte []dest, byte[] src, int destOff, int len)
	{
		// Copies into dest starting at destOff and returns the new destination offset, so calls
		// can be chained.
		for ( int i=0; i<len; ++i )
		{
			dest[ destOff++ ] = src[ i ];
		}
		return destOff;
	}
	final static int memcpy2(byte []dest, byte[] src, int srcOff, int len)
	{
		// The reverse of the overload above: reads src from srcOff into dest from index 0 and
		// returns the advanced source offset.
		for ( int i=0; i<len; ++i )
		{
			dest[ i ] = (src [ srcOff ++ ]);
		}
		return srcOff;
	}

	final static int memcpy(byte [] dest, short[] src, int destOff, int len)
	{
		int value;
		for ( int i=0; i<len; ++i )
		{
			// Each short becomes 2 little-endian bytes; len counts shorts, so 2 * len bytes are
			// written.
			value = src[ i ];

			dest[destOff + 1] = (byte)((value>>8)&0xFF);
			dest[destOff + 0] = (byte)(value&0xFF);
			destOff += 2;
		}
		return destOff;
	}
	final static int memcpy(short[] dest, byte [] src, int srcOff,  int len)
	{
		for ( int i=0; i<len; ++i )
		{
			// Reads len little-endian shorts back; the return value is the offset after them.
			dest[ i ] =File_readShort(src, srcOff);
			srcOff += 2;
		}
		return srcOff;
	}
 
	final static int memcpy(byte [] dest, int[] src, int destOff, int len)
	{
		int value;
		for ( int i=0; i<len; ++i )
		{
			value = src[ i ];

			// Each int becomes 4 little-endian bytes, so len ints take 4 * len bytes.
			dest[destOff + 3] = (byte)((value>>24)&0xFF);
			dest[destOff + 2] = (byte)((value>>16)&0xFF);
			dest[destOff + 1] = (byte)((value>>8)&0xFF);
			dest[destOff + 0] = (byte)(value&0xFF);
			destOff += 4;
		}
		return destOff;
	}
	final static int memcpy(int[] dest, byte [] src, int srcOff, int len)
	{
		for ( int i=0; i<len; ++i )
		{
			// Reads len little-endian ints, advancing 4 bytes each.
			dest[ i ] = File_readInt(src, srcOff);
			srcOff += 4;
		}
		return srcOff;
	}

	final static int memcpyCEquipToData(final byte []dest, final Item []src, int destOff, int objnum)
	{
		for ( int i=0; i<objnum; ++i )
		{
			final Item pItem = src[ i ];

			// 20 bytes per item: endure as an int, level as one byte, then 15 stat bytes. Level
			// and stats are cut to bytes and read back unsigned, so they survive only in 0..255.
			destOff = Util.memcpy(dest, pItem.m_nEndure, destOff);
			destOff = Util.memcpy(dest, (byte)pItem.m_nLevel, destOff);

			for ( int j=0; j<15; ++j )
			{
				dest[destOff ++] = (byte)pItem.m_nStat[ j ];
			}
		}
		return destOff;
	}
	final static int memcpyDataToCEquip(Item []dest, byte [] src, int srcOff, int objnum)
	{
		for ( int i=0; i<objnum; ++i )
		{
			{
				// Mirrors memcpyCEquipToData field for field; dest must already hold objnum
				// non-null items.
				dest [ i ].m_nEndure = File_readInt(src, srcOff);
				srcOff = srcOff + 4;
			}
			{
				dest [ i ].m_nLevel = File_readunsignedbyte(src, srcOff);
				srcOff = srcOff + 1;
			}

			for ( int j=0; j<15; ++j )
			{
				dest[ i ].m_nStat [ j ] = File_readunsignedbyte(src, srcOff);
				srcOff += 1;
			}
		}
		return srcOff;
	}

	final static int memcpyCItemToData(byte[] dest, final Item []src, int destOff, int objnum)
	{
		for ( int i=0; i<objnum; ++i )
		{
			final Item pItem = src[ i ];
			// Four bytes per item (type, index, count, m_nPrt), each cut to a byte and read back
			// unsigned, so 0..255.
			dest[ destOff ++ ] = (byte)pItem.m_nType;
			dest[ destOff ++ ] = (byte)pItem.m_nIndex;
			dest[ destOff ++ ] = (byte)pItem.m_nNum;
			dest[ destOff ++ ] = (byte)pItem.m_nPrt;
		}
		return destOff;
	}
	final static int memcpyDataToCItem(Item [] dest, byte[] src, int srcOff, int objnum)
	{
		for ( int i=0; i<objnum; ++i )
		{
			// Each field is read unsigned, 0..255.
			dest[ i ].m_nType = File_readunsignedbyte(src, srcOff ++);
			dest[ i ].m_nIndex = File_readunsignedbyte(src, srcOff ++);
			dest[ i ].m_nNum = File_readunsignedbyte(src, srcOff ++);
			dest[ i ].m_nPrt = File_readunsignedbyte(src, srcOff ++);
		}
		return srcOff;
	}

	final static void memcpyCItemToCItem(Item dest, final Item src)
	{
		// Copies only the four inventory fields; the equipment fields are handled by
		// memcpyItemEquipToItemEquip.
		dest.m_nType = src.m_nType;
		dest.m_nIndex = src.m_nIndex;
		dest.m_nNum = src.m_nNum;
		dest.m_nPrt = src.m_nPrt;
	}

	final static void memcpyItemEquipToItemEquip(Item dest, final Item src)
	{
		// Copies endure, level and the 15 stat values; item type and count are left unchanged.
		dest.m_nEndure = src.m_nEndure;
		dest.m_nLevel = src.m_nLevel;
		memcpy(dest.m_nStat, src.m_nStat, 15);
	}
	final static int memcpyCStatusToData(byte[] dest, int destOff, Status pStatus)
	{
		// 8 stat entries of 3 ints each, 96 bytes, then total experience, three experience values,
		// a level byte and 15 stat values.
		for ( int i=0; i<8; ++i )
		{
			destOff = memcpy(dest, pStatus.m_pStat[i].cStat, destOff);
			destOff = memcpy(dest, pStatus.m_pStat[i].tStat, destOff);
			destOff = memcpy(dest, pStatus.m_pStat[i].dStat, destOff);
		}

		destOff = memcpy(dest, pStatus.m_nExpTotal, destOff);
		destOff = memcpy(dest, pStatus.m_nExp, destOff, 3);
		destOff = memcpy(dest, (byte)pStatus.m_nLevel, destOff);
		destOff = memcpy(dest, pStatus.m_nStat, destOff, 15);

		return destOff;
	}

	final static int memcpyDataToCStatus(Status pStatus, byte[] src, int srcOff)
	{
		for ( int i = 0; i < 8; ++i )
		{
			{
				// Must read in the same order memcpyCStatusToData writes.
				pStatus.m_pStat[i].cStat = File_readInt(src, srcOff);
				srcOff = srcOff + 4;
			}

			{
				pStatus.m_pStat[i].tStat = File_readInt(src, srcOff);
				srcOff = srcOff + 4;
			}

			{
				pStatus.m_pStat[i].dStat = File_readInt(src, srcOff);
				srcOff = srcOff + 4;
			}
		}

		{
			pStatus.m_nExpTotal = File_readInt(src, srcOff);
			srcOff += 4;
		}

		srcOff = memcpy(pStatus.m_nExp, src, srcOff, 3);

		{
			// Level comes back unsigned, so only 0..255 survive the round trip.
			pStatus.m_nLevel = File_readunsignedbyte(src, srcOff);
			srcOff++;
		}

		srcOff = memcpy(pStatus.m_nStat, src, srcOff, 15);

		return srcOff;
	}

    final static int memcpyCQuestToData(byte[] dest, final CQuest []m_pQuest, int destOff, int objnum)
    {
        for ( int i = 0; i < objnum; ++i )
        {
        	final CQuest pQuest = m_pQuest[i];
            
        	// 10 bytes per quest: time as an int, then one byte each for the flag, number, quest
        	// type, type, index and count.
        	destOff = memcpy(dest, pQuest.m_nQuestTime, destOff);
        	destOff = memcpy(dest, (byte)(pQuest.m_bQuest?1:0), destOff);
        	destOff = memcpy(dest, (byte)pQuest.m_nQuestNum, destOff);
        	destOff = memcpy(dest, (byte)pQuest.m_nQuestType, destOff);
        	destOff = memcpy(dest, (byte)pQuest.m_nType, destOff);
        	destOff = memcpy(dest, (byte)pQuest.m_nIndex, destOff);
        	destOff = memcpy(dest, (byte)pQuest.m_nNum, destOff);
        }
        return destOff;
    }
    final static int memcpyDataToCQuest (CQuest []m_pQuest, byte[] src, int index, int objnum)
    {
        for ( int i = 0; i < objnum; ++i )
        {
        	final CQuest pQuest = m_pQuest[i];
            pQuest.m_nQuestTime = File_readInt(src, index);
            index += 4;
            
            // The flag is true only for a stored byte of exactly 1.
            pQuest.m_bQuest = File_readunsignedbyte(src, index) == 1;
            index ++;
            
            pQuest.m_nQuestNum = File_readunsignedbyte(src, index);
            index +=1;
            
            pQuest.m_nQuestType = File_readunsignedbyte(src, index);
            index +=1;
            
            pQuest.m_nType = File_readunsignedbyte(src, index);
            index +=1;
            
            pQuest.m_nIndex = File_readunsignedbyte(src, index);
            index += 1;
            
            pQuest.m_nNum = File_readunsignedbyte(src, index);
            index += 1;
        }
        return index;
    }
	final static void memcpyCQuestToCQuest(CQuest dest, final CQuest src)
	{
		// Copies every field that memcpyCQuestToData stores.
		dest.m_nQuestTime = src.m_nQuestTime;
		dest.m_bQuest = src.m_bQuest;
		dest.m_nQuestNum = src.m_nQuestNum;
		dest.m_nQuestType = src.m_nQuestType;
		dest.m_nType = src.m_nType;
		dest.m_nIndex = src.m_nIndex;
		dest.m_nNum = src.m_nNum;
	}

	final static int Byte_Int(byte []temp, int index)
	{
		// Little-endian int at index.
		return File_readInt(temp, index);
	}

	final static short Byte_Short(byte []temp, int index)
	{
		// Little-endian short at index.
		return File_readShort(temp, index);
	}

	final static int Int_Byte(int value, byte []temp)
	{
		// Always writes at the start of temp and returns the byte count 4, not an end offset.
		int nOffset = 0;
		temp[nOffset + 3] = (byte)((value>>24)&0x000000FF);
		temp[nOffset + 2] = (byte)((value>>16)&0x000000FF);
		temp[nOffset + 1] = (byte)((value>>8)&0x000000FF);
		temp[nOffset + 0] = (byte)(value&0x000000FF);

		return 4;
	}

	final static int Short_Byte( short value, byte []temp)
	{
		int nOffset = 0;
		// Writes 2 little-endian bytes at the start of temp and returns 2.
		temp[nOffset+1] = (byte)((value >> 8) & 0xFF);
		temp[nOffset+0]= (byte)(value & 0xFF);
		return 2;
	}

	final static void Gc()
	{
		// System.gc is only a request; the 10 ms sleep follows every Pack_Close, and an
		// interruption is ignored.
		System.gc();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }
	final static boolean ISDIGIT( char c )
	{
		// True only for '0'..'9': c - '0' must be 0..9.
		return ( c >= '0' && ( (c) - '0' ) < 10 );
	}

	final static boolean ISALPHA( char c )
	{
		// ORing with 'a' - 'A' (0x20) folds ASCII uppercase onto lowercase before the a..z test.
		// Example: 'Q' (0x51) becomes 'q' (0x71), giving true; '[' becomes '{', which is 26 past
		// 'a', giving false.
		return ( ( ( c ) | ( 'a' - 'A' ) ) >= 'a' && ( ( ( c ) | ( 'a' - 'A' ) ) - 'a' ) < 26 );
	}
	final static boolean ISALNUM( char c )
	{
		return ( ISDIGIT( c ) || ISALPHA( c ) );
	}

	
	/* the radian fixed point precision base. */
	public final static int math_fixedPointBase      = 8;

	/**
	 * With 8 fraction bits, 1.0 is 256 and 0.5 is 128.
	 */
	public final static int s_math_F_05 = 1 << ( math_fixedPointBase - 1 );
	public final static int s_math_F_1 = ( 1 << math_fixedPointBase );
	static Random s_math_random = null;
	final static int Math_IntToFixedPoint( int a )
	{
		return (a << math_fixedPointBase);
	}
	final static int Math_FixedPointToInt( int a )
	{
		// Adding one half before shifting rounds to the nearest integer. Example: 384 (1.5) gives
		// 512 >> 8 = 2; 383 gives 1; -384 gives -256 >> 8 = -1.
		return (a + s_math_F_05) >> math_fixedPointBase;
	}
	
	/**
	 * set the seed for random number generator.
	 * 
	 * @param seed
	 */
	final static void Math_RandSetSeed( long seed )
	{
		// The first call creates the generator and later calls reseed it; the same seed repeats
		// the same sequence.
		if ( s_math_random == null )
		{
			s_math_random = new Random( seed );
		}
		else
		{
			s_math_random.setSeed( seed );
		}
	}

	/**
	 * produce a random number between the specified segment.
	 * 
	 * @param min
	 * @param max
	 * 
	 * @return
	 */
	final static int Math_Rand( int min, int max )
	{
		// For max > min the result lies in min..max-1; equal bounds return max. Example: min 3,
		// max 7, nextInt -10: 10 % 4 = 2, result 5.
		if ( max != min )
		{
			int rnd = s_math_random.nextInt( );
			if ( rnd < 0 )
			{
				rnd = -rnd;
			}
			rnd %= ( max - min );
			return min + rnd;
		}

		return max;
	}

	/**
	 * produce a random number.
	 * 
	 * @return
	 */
	final static int Math_Rand( )
	{
		// Raw nextInt, negatives included.
		return s_math_random.nextInt( );
	}
	static final int ADDFN(int x, int dx) {
		return x + dx;
	}

	static final int SUBFN(int x, int dx) {
		return x - dx;
	}
	static final int ABS(int a) {
		return Math.abs(a);
	}
	static final int TRIM(boolean bFlip, int x, int dx) {
		// Adds dx when flipped and subtracts it otherwise.
		return bFlip ? ADDFN(x, dx) : SUBFN(x, dx);
	}
	static final int INV(int a) {
		// Two's complement negation, the same as -a; Integer.MIN_VALUE maps to itself.
		return ~a + 1;
	}

	public final static int ALPHA_RECT_HEIGHT = 16;
	public final static int ALPHA_RECT_WIDTH = cGame.SCREEN_WIDTH;
	/**
	 * Shared scratch buffer, one screen-width strip 16 rows tall, reused by every alpha drawing
	 * helper.
	 */
	static int[] s_iAlphaRect = new int[ALPHA_RECT_WIDTH * ALPHA_RECT_HEIGHT];

	final static void drawAlphaRect(Graphics g, int x, int y, int width, int height, int arg) {
		int foo;

		// The whole buffer gets the one ARGB value before drawing.
		for (foo = 0; foo < s_iAlphaRect.length; foo++) {
			s_iAlphaRect[foo] = arg;
		}

		// Strips are drawn at full buffer width in 16-row steps, and the clip keeps them inside
		// the requested rectangle, including the last strip when height is not a multiple of 16.
		g.setClip(x, y, width, height);

		for (foo = y; foo < y + height; foo += ALPHA_RECT_HEIGHT) {
			g.drawRGB(s_iAlphaRect, 0, 0, x, foo, ALPHA_RECT_WIDTH, ALPHA_RECT_HEIGHT, true);
		}

		// Afterwards the clip is set to the full screen, replacing any clip the caller had set.
		g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
	}

	final static int k_iAlphaDirHorizontal = 0; // 水平渐变
	final static int k_iAlphaDirVertical = 1; // 垂直渐变

	final static int k_iAlphaStepCount = 10; // 渐变步骤分解数

	final static void drawAlphaRect(Graphics g, int x, int y, int width, int height, int argTopColor, int argBottomColor, int argAlphaDir) {
		// 算得顶、底两颜色的透明、R、G、B值
		int iColorTopAA = (argTopColor >> 24) & 0xFF;
		// Each colour is split into 8-bit alpha, red, green and blue channels.
		int iColorTopRR = (argTopColor >> 16) & 0xFF;
		int iColorTopGG = (argTopColor >> 8) & 0xFF;
		int iColorTopBB = argTopColor & 0xFF;

		int iColorBottomAA = (argBottomColor >> 24) & 0xFF;
		int iColorBottomRR = (argBottomColor >> 16) & 0xFF;
		int iColorBottomGG = (argBottomColor >> 8) & 0xFF;
		int iColorBottomBB = argBottomColor & 0xFF;

		// 用定点预算法作渐变运算
		// 定点值
		int iColorCurrentLineAA = Math_IntToFixedPoint(iColorTopAA);
		// Per-channel accumulators kept in 8-bit fixed point.
		int iColorCurrentLineRR = Math_IntToFixedPoint(iColorTopRR);
		int iColorCurrentLineGG = Math_IntToFixedPoint(iColorTopGG);
		int iColorCurrentLineBB = Math_IntToFixedPoint(iColorTopBB);

		// 变化值
		int iColorAA;
		int iColorRR;
		int iColorGG;
		int iColorBB;

		// 变化步长
		g.setClip(x, y, width, height);
		// Per-row step in fixed point; height must be non-zero. Example: alpha from 0 to 255 over
		// height 64 steps 255 * 256 / 64 = 1020 per row.
		iColorAA = Math_IntToFixedPoint(iColorBottomAA - iColorTopAA) / height;
		iColorRR = Math_IntToFixedPoint(iColorBottomRR - iColorTopRR) / height;
		iColorGG = Math_IntToFixedPoint(iColorBottomGG - iColorTopGG) / height;
		iColorBB = Math_IntToFixedPoint(iColorBottomBB - iColorTopBB) / height;

		// 作32位的RGB颜色运算
		for (int iCurrentLine = y; iCurrentLine < y + height; iCurrentLine += ALPHA_RECT_HEIGHT) {
			// 填充底板
			if (argAlphaDir == k_iAlphaDirVertical) {
				for (int i = 0; i < ALPHA_RECT_HEIGHT; i++) {
					// The step is added before the colour is taken, so the first row already holds
					// one step. Example: with step 1020 the first row's alpha is (1020 + 128) >> 8
					// = 4 and row 64 reaches 255.
					iColorCurrentLineAA += iColorAA;
					iColorCurrentLineRR += iColorRR;
					iColorCurrentLineGG += iColorGG;
					iColorCurrentLineBB += iColorBB;
					int iColor = ((Math_FixedPointToInt(iColorCurrentLineAA) & 0xFF) << 24) | ((Math_FixedPointToInt(iColorCurrentLineRR) & 0xFF) << 16)
							| ((Math_FixedPointToInt(iColorCurrentLineGG) & 0xFF) << 8) | (Math_FixedPointToInt(iColorCurrentLineBB) & 0xFF);

					for (int j = 0; j < ALPHA_RECT_WIDTH; j++) {
						s_iAlphaRect[ALPHA_RECT_WIDTH * i + j] = iColor;
					}
				}
			} else {
				for (int i = 0; i < ALPHA_RECT_HEIGHT; i++) {
					// 水平渐变运算
					if (height > ALPHA_RECT_HEIGHT && iCurrentLine + ALPHA_RECT_HEIGHT > y + height && i > iCurrentLine - y - height) {
						break;
					}

					if (i == 0) {
						for (int j = 0; j < ALPHA_RECT_WIDTH; j++) {
							// Horizontal mode interpolates in plain integers across columns, from
							// the top colour at j = 0 toward the bottom colour at j = width.
							// Example: red 255 to 0 over width 100 gives 255 - 127 = 128 at column
							// 50. Columns past width fall outside the clip.
							iColorCurrentLineAA = iColorTopAA - (iColorTopAA - iColorBottomAA) * j / width;
							iColorCurrentLineRR = iColorTopRR - (iColorTopRR - iColorBottomRR) * j / width;
							iColorCurrentLineGG = iColorTopGG - (iColorTopGG - iColorBottomGG) * j / width;
							iColorCurrentLineBB = iColorTopBB - (iColorTopBB - iColorBottomBB) * j / width;

							s_iAlphaRect[ALPHA_RECT_WIDTH * i + j] = ((iColorCurrentLineAA & 0xFF) << 24) | ((iColorCurrentLineRR & 0xFF) << 16)
									| ((iColorCurrentLineGG & 0xFF) << 8) | (iColorCurrentLineBB & 0xFF);
						}
					} else {
						// Rows 1..15 of the strip copy row 0, since every row of a horizontal
						// gradient is the same.
						System.arraycopy(s_iAlphaRect, 0, s_iAlphaRect, ALPHA_RECT_WIDTH * i, ALPHA_RECT_WIDTH);
					}
				}
			}

			// One strip is drawn per 16 rows; in vertical mode the accumulators carry on into the
			// next strip.
			g.drawRGB(s_iAlphaRect, 0, ALPHA_RECT_WIDTH, x, iCurrentLine, ALPHA_RECT_WIDTH, ALPHA_RECT_HEIGHT, true);
		}

		g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
	}

	final static void fillAlphaArcArray(int[] s_iAlphaRect, int argWidth, int argHeight, int argColor) {
		final int width = argWidth, height = argHeight;
		// Semi-axes a and b are half the width and height, centred at (width / 2, height / 2); a
		// pixel is inside when b²dx² + a²dy² ≤ a²b². Example: width 10, height 6: pixel (0, 3)
		// gives 225 ≤ 225, inside; pixel (0, 0) gives 450, outside.
		final int a = width / 2, b = height / 2;
		final int a2 = a * a, b2 = b * b, a2b2 = a2 * b2;
		final int dx1 = width / 2, dy1 = height / 2;

		for (int y = 0; y < height; ++y) {
			final int off = y * width;
			final int dy2 = y - dy1;
			final int yy = dy2 * dy2;

			for (int x = 0; x < width; ++x) {
				final int dx2 = x - dx1;
				final int c = b2 * dx2 * dx2 + a2 * yy;
				if (c <= a2b2) {
					s_iAlphaRect[x + off] = argColor;
				} else {
					// Outside pixels get alpha 0, so they draw as fully transparent.
					s_iAlphaRect[x + off] = 0x00FFFFFF;
				}
			}
		}
	}

	final static void drawAlphaArc( Graphics g, int x, int y, int width, int height, int argColor ) {
		// The array is laid out width pixels per row, so it must fit the shared buffer; larger
		// shapes are logged and skipped.
		if( width * height > ALPHA_RECT_WIDTH * ALPHA_RECT_HEIGHT ) {
			Debug.plog("**** error  s_iAlphaRect is too small, need" + ( width * height ) );
			return;
		}

		g.setClip( x, y, width, height );

		fillAlphaArcArray( s_iAlphaRect, width, height, argColor );

		g.drawRGB( s_iAlphaRect, 0, width, x, y, width, height, true );
		g.setClip( 0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT );
	}

	final static void fillRectAlpha( Graphics g, int x, int y, int w, int h, int argColor ) {
	    g.setColor( argColor );
	    g.fillRect(x, y, w, h);
		// Alpha is reset to opaque so later drawing is not affected.
		g.setAlpha( 0xFF );
	}
	final static void fillRectAlpha( Graphics g, int x, int y, int w, int h, int argColor ,int argAlpha) {
		if ( argAlpha == 0 ) return;
		
	    // argAlpha runs on an eight-step scale: * binds before >>, so 8 gives 2040 >> 3 = 255 and
	    // 4 gives 127; 0 draws nothing.
	    g.setAColor( argAlpha * 255 >> 3, argColor );
	    g.fillRect( x, y, w, h );
		g.setAlpha( 0xFF );
	}
	final static void fillRectAlpha( Graphics g, int x, int y, int w, int h, int colorR, int colorG, int colorB,int argAlpha) {
		if ( argAlpha == 0 ) return;

	    g.setAColor( argAlpha * 255 >> 3, colorR, colorG, colorB );
	    g.fillRect( x, y, w, h );
		g.setAlpha( 0xFF );
	}

	final static void fillCircleAlpha( Graphics g, int x, int y, int r, int colorR, int colorG, int colorB,int argAlpha) {
		if ( argAlpha == 0 ) return;

	    g.setAColor( argAlpha * 255 >> 3, colorR, colorG, colorB );
	    // Same eight-step alpha scale, drawn through drawCircle with radius r.
	    g.drawCircle( x, y, r );
		g.setAlpha( 0xFF );
	}
	
	final static void fillArcAlpha( Graphics g, int x, int y, int r, int v, int colorR, int colorG, int colorB,int argAlpha) {
		if ( argAlpha == 0 ) return;

	    g.setAColor( argAlpha * 255 >> 3, colorR, colorG, colorB );
      // The arc starts at 270 degrees and spans v.
      g.drawArc( x, y, r, 270, v );
		g.setAlpha( 0xFF );
	}
	
	static String String_strcat( String strDest, String strSrc, int destlen ) {
		// destlen has no effect; the result is plain concatenation.
		return String.format( "%s%s", strDest, strSrc );
	}

	static String String_copyLength( String strDest, String strSrc, int destposition, int srcposition, int len ) {
		// The kept prefix is the first destposition - 1 characters of strDest. Example: "abcdef"
		// with destposition 3, source "XYZ", srcposition 1, len 2 gives "abYZ".
		return String.format(	"%s%s",	destposition > 0 ? strDest.substring( 0, destposition - 1 ) : "", 
										strSrc.substring( srcposition, srcposition + len ) );

	}
	
	static String String_strcat2( String strDest, String strSrc, int lenght ) {
		return strDest + strSrc;
	}
	static String String_strcat3( String strSrc, int iNum ) {
		String str = iNum + "";
		// Appends iNum in decimal; the digit count from ARRNUM has no effect on the result.
		return String_strcat(strSrc, str, ARRNUM(iNum));
	}
	static int ARRNUM( int i ) {
		// Decimal digit count for 0..999999, capped at 6; zero and negatives give 1.
		return ( i ) > 99999 ?6 : ( i ) > 9999 ?5 : (i)> 999 ?4:(i)> 99?3:(i)> 9?2:1;
	}
	static String String_copy( String strDest, String strSrc, int destposition, int srcposition  ) {
		// Keeps the first destposition characters of strDest, then the rest of strSrc. Example:
		// "abcdef", "XYZ", 2, 1 gives "abYZ".
		return destposition > 0 ? strDest.substring( 0, destposition ) + strSrc.substring( srcposition ) :
									strSrc.substring( srcposition );
	}
	static String stringFormat(int i) {
		if(i<0){
			Debug.plog("WARNING: ***stringFormat***. index < 0. There are not \"" + i + "\" in string format!");
			return null;
		}
		// Zero-pads to three digits: 7 gives "007", 42 gives "042", and 1234 stays "1234";
		// negatives are logged and give null.
		return i < 10 ? "00"+i : (i < 100 ? "0"+i : i+"" );
	}
	
	static String stringFormat2(int i) {
		if(i<0){
			Debug.plog("WARNING: ***stringFormat***. index < 0. There are not \"" + i + "\" in string format!");
			return null;
		}
		// Two-digit version: 5 gives "05", 123 stays "123".
		return i < 10 ? "0"+i :  i+"" ;
	}
	static int GETEXP( int l ) {
		// Integer division. Example: l = 10 gives 100 / 3 + 5 = 38.
		return (l*l/3+5);
	}
	static int LEVELUP( int l ) {
		// l cubed halved, plus 50. Example: l = 10 gives 500 + 50 = 550.
		return ((l*l*l>>1)+50);
	}

	boolean isBitOn(byte[] array, int bitpos) 
	{
		 // Bits are numbered from the most significant bit of each byte: ~bitpos & 7 equals 7 -
		 // (bitpos & 7). Example: bitpos 10 reads byte 1, mask 0x20.
		 int a=(bitpos>>3);
		 int b=~bitpos&0x0007;// 高位在前
		 return  ((array[a]>>b)&0x01)!=0;	   	
    }
	
	
	static boolean isBitOn2(byte[] array, int bitpos) 
	{
		 // Bits are numbered from the least significant bit here. Example: bitpos 10 reads byte 1,
		 // mask 0x04.
		 int a=(bitpos>>3);
		 int b=bitpos&0x0007;
		 return  ((array[a]>>b)&0x01)!=0;
	}
	
	public static String getString(int strArrayIndex) {
		// Entry k of s_Text belongs to id R.string.start + k; an id below start gives a negative
		// index and throws.
		return cGame.s_Text[strArrayIndex - R.string.start];
	}
	
	public static void drawStringLines(String strExpChar, int x, int y, int maxWidth, int color) {
		// Defaults to a 26-pixel line height and anchor 0.
		drawStringLines(strExpChar, x, y, maxWidth, 26, 0, color);
	}
	
	public static void drawStringLines(String strExpChar, int x, int y, int maxWidth, int height, int anchor, int color) {
	    // Both calls use PIC_FONT_BIG, so line breaks are measured in the same font the lines are
	    // drawn in.
	    cGame.Wraptext(strExpChar, maxWidth, cGame.PIC_FONT_BIG);
		cGame.Graphics_drawCharLines(strExpChar, x, y, height, anchor, cGame.PIC_FONT_BIG, color);
	}
}
