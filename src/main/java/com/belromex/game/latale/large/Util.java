/*
 * Static helpers for a game: loading packed or bundled resources, writing fixed-layout save files,
 * and drawing translucent shapes. Resource reads share one stream, s_pack_is. Pack_Open sets it,
 * the Pack_Read* methods and Pack_ReadFully consume it, and Pack_Close releases it, so only one
 * pack is open at a time and opening another closes the previous one. Save data is packed into
 * byte arrays with little-endian cursor helpers (the memcpy overloads and the memcpy*To* methods),
 * then stored by integer slot through Util_FileSave and read back by Util_FileLoad. Those slots,
 * and local overrides of bundled files, resolve against filePath, so Util_InitFile must run first.
 * The drawing helpers all fill one shared pixel buffer, s_iAlphaRect, and blit it in strips 16
 * rows high.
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

public class Util implements IDef, ILayer, IRms {
    static byte[][] MIME_type;
    static int s_pack_lastDataReadMimeType;
    private static String s_pack_subPack_filename;
    private static String s_pack_filename;
    private static int s_pack_fileIndex;
    private static boolean s_pack_lastDataIsCompress;
    /**
     * The single stream behind every Pack_* call; it is null while no pack is open, and Pack_Close
     * sets it back to null.
     */
    private static InputStream s_pack_is;
    private static byte[] s_pack_memBufSrc;
    private static int s_pack_memBufSrcOff;
    private static short s_pack_nbData;
    private static int s_pack_dataSource;
    private static byte[] s_Pack_SkipBuffer;
    /**
     * Bytes consumed since the last open or reset. Pack_Read, Pack_Skip and Pack_ReadFully add to
     * it, and Pack_Close and Pack_Reset zero it.
     */
    private static int s_pack_curOffset;
    private static short s_pack_subPack_nbOf;
    /**
     * Start entry of each sub-pack, read by Pack_GetDataOffset to count the entries of the current
     * sub-pack.
     */
    private static short[] s_pack_subPack_fat;
    private static int[] s_pack_offset;
    private static int s_pack_subPack_curSubPack;

    /**
     * Null until Math_RandSetSeed runs; Util_getRandom and everything built on it dereference it.
     */
    static Random s_math_random;
    /**
     * Number of fractional bits in the fixed-point helpers, so 1.0 is 256 and 0.5 is 128.
     */
    public static final int math_fixedPointBase = 8;
    /**
     * Directory for save slots and for local files that override bundled assets; it is set by
     * Util_InitFile.
     */
    private static File filePath;

    /**
     * Length of the buffer Util_SaveGameData fills; slot 1 is always written with exactly this
     * many bytes.
     */
    public static final int GAME_DATA_MAX_SIZE = 3900;
    /**
     * Set true by Pack_Open(String) when the stream opened and false by every Pack_Close, so it
     * only reflects the pack that is currently open.
     */
    public static boolean is_file_exist;

    static final int k_iAlphaDirHorizontal = 0;
    /**
     * drawAlphaRect compares iDir only against this value; any other value gives the per-column
     * gradient.
     */
    static final int k_iAlphaDirVertical = 1;
    static final int k_iAlphaStepCount = 10;

    /**
     * Opens an Android raw resource by id; an unknown id makes the resources lookup throw rather
     * than return null.
     */
    public static InputStream GetResourceAsStream(int id) {
        return MainActivity.instance.getResources().openRawResource(id);
    }

    /**
     * Looks for entryName under filePath first and falls back to the app's assets, so a local file
     * replaces the bundled one of the same name. Any exception while opening is printed and null
     * is returned; a name that fails the check below is logged and also gives null.
     */
    static final InputStream GetResourceAsStream(String entryName) {
        InputStream stream = null;
        if ((entryName != "") && (entryName != null)) {
            // Both the local file lookup and the asset manager take paths relative to their root,
            // so a leading slash is dropped: "/a.bin" becomes "a.bin".
            if (entryName.charAt(0) == '/') {
                entryName = entryName.substring(1);
            }

            try {
                // look in the local file directory first
                File localFile = new File(filePath, entryName);

                // check exist?
                if(localFile.exists()) {
                    stream = new FileInputStream(localFile);
                }

                // not exist, from asset
                if(stream == null) {
                    // A missing asset makes open throw IOException; the catch below prints it and
                    // stream stays null.
                    stream = MainActivity.assetManager.open(entryName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stream;
        }

        Debug.plog("WARRING ***GetResourceAsStream***. file name problem. There are not \"" + entryName + "\" in resource!");
        return null;
    }

    /**
     * Reopening the index that is already open, with a live stream, only rewinds it through
     * Pack_Reset instead of opening it again. An index of -1 never takes that path. Otherwise the
     * old stream is closed and the raw resource for nIdx is opened.
     */
    static final void Pack_Open(int nIdx) {
        if ((s_pack_fileIndex != -1) && (nIdx != -1) && (s_pack_fileIndex == nIdx) && (s_pack_is != null)) {
            Pack_Reset();
        }
        else {
            Pack_Close();
            s_pack_fileIndex = nIdx;
            s_pack_is        = GetResourceAsStream(nIdx);
        }
    }

    /**
     * Always closes the current pack first, then opens by name through GetResourceAsStream(String)
     * and records in is_file_exist whether that worked.
     */
    static final void Pack_Open(String fileName) {
        Pack_Close();
        s_pack_filename = fileName;
        s_pack_is       = Pack_GetInputStream(s_pack_filename);
        is_file_exist = true;
        if (s_pack_is == null){
            Debug.plog("No this resource" + fileName);
            is_file_exist = false;
        }
    }

    /**
     * Remaining byte estimate from available(); for a stream that was just opened, callers treat
     * it as the whole length. Returns 0 with no open stream or on error.
     */
    static final int Pack_GetLength(){
        int len = 0;
        if (s_pack_is != null){
            try {
                len = s_pack_is.available();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return len;
    }

    /**
     * Counts the entries of the current sub-pack: the last sub-pack runs up to s_pack_nbData, and
     * any other one runs up to the next sub-pack's start. It then reads one more 32-bit offset
     * than that count. Example: fat {0, 5}, s_pack_nbData 12 and current sub-pack 1 give 7
     * entries, so 8 offsets (32 bytes) are read from the open stream.
     */
    static final void Pack_GetDataOffset(){
        int nbData;
        if (s_pack_subPack_curSubPack == s_pack_subPack_nbOf - 1)
            nbData = s_pack_nbData - s_pack_subPack_fat[s_pack_subPack_curSubPack];
        else
            nbData = s_pack_subPack_fat[s_pack_subPack_curSubPack + 1] - s_pack_subPack_fat[s_pack_subPack_curSubPack];

        s_pack_offset = new int[nbData + 1];
        for (int j = 0; j < nbData + 1; j++){
            s_pack_offset[j] = Pack_Read32();
        }
    }

    static final InputStream Pack_GetInputStream(String fileName){
        return GetResourceAsStream(fileName);
    }

    /**
     * Close errors are swallowed. Every close also runs Gc, which sleeps 10 ms, and clears
     * is_file_exist, so a flag set by Pack_Open(String) does not survive a later read-and-close.
     */
    static final void Pack_Close(){
        if (s_pack_is != null){
            try {
                s_pack_is.close();
            }
            catch (Exception ex1) {
            }
            s_pack_is = null;
        }
        s_pack_curOffset = 0;
        Gc();
        is_file_exist = false;
    }

    /**
     * Returns the next byte as 0..255, or -1 at end of stream. Any exception, including a null
     * stream, is printed and 0 is returned. The offset advances in all cases.
     */
    static final int Pack_Read(){
        int result = 0;
        try {
            result = s_pack_is.read();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        s_pack_curOffset++;
        return result;
    }

    static final int Pack_Read16(){
        // Java evaluates the operands left to right, so the first byte read is the low one: bytes
        // 0x34, 0x12 give 0x1234. A -1 at end of stream masks to 0xFF.
        return (Pack_Read() & 0xFF) | ((Pack_Read() & 0xFF) << 8);
    }

    static final int Pack_Read32(){
        // Little-endian like Pack_Read16; a top byte of 0x80 or more makes the int negative.
        return ((Pack_Read() & 0xFF) |
                ((Pack_Read() & 0xFF) << 8) |
                ((Pack_Read() & 0xFF) << 16) |
                ((Pack_Read() & 0xFF) << 24));
    }

    static final void Pack_Skip(int len){
        if (len == 0)
            return;

        // The offset advances by the full len before skipping, so it counts the requested bytes
        // even when the loop stops early on an exception. A negative len skips nothing but lowers
        // the offset.
        s_pack_curOffset += len;
        while (len > 0){
            try {
                // skip may move fewer bytes than asked, hence the loop until len is used up.
                len -= (int)s_pack_is.skip(len);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }
    }

    static final void Pack_Reset(){
        // The offset is zeroed before reset() and whether or not it succeeds; the stream goes back
        // to its mark, which is the start only if the stream supports that.
        s_pack_curOffset = 0;
        try {
            s_pack_is.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops because read may return fewer bytes than requested, and stops at end of stream (-1) or
     * on an exception. Both the offset increase and the return value are the len passed in, not
     * the number of bytes actually read.
     */
    static final int Pack_ReadFully(byte[] dst, int off, int len){
        int nbRead = 0;
        int l = len;
        int size = 0;
        while (l > 0){
            try {
                size = s_pack_is.read(dst, off + nbRead, l);
                if (size < 0)
                    break;
                l -= size;
                nbRead += size;
            }catch (Exception ex) {
                ex.printStackTrace();
                break;
            }
        }
        s_pack_curOffset += len;
        return len;
    }

    static final byte[] Pack_ReadData(int nIdx){
        byte[] data = null;
        // Goes through Pack_Open(int), so asking for the index already open rewinds that stream
        // instead of reopening it.
        Pack_Open(nIdx);
        if (s_pack_is == null) {
            Debug.plog("WARNING: ***Pack_ReadData***. s_pack_is == null. There are not \"" + nIdx + "\" resource!");
            data = null;
        }else{
            int nbBytes = 0;
            try {
                // available() sizes the buffer; if it throws, nbBytes stays 0 and an empty array
                // is returned.
                nbBytes = s_pack_is.available();
            } catch (Exception e) {
                e.printStackTrace();
            }
            data = new byte[nbBytes];
            Pack_ReadFully(data, 0, nbBytes);
            Pack_Close();
        }
        return data;
    }

    /**
     * Same flow as the index version, but by name, so a file under filePath wins over the asset.
     * The closing Pack_Close clears is_file_exist, so callers can only use the null result to tell
     * whether the file was missing.
     */
    static final byte[] Pack_ReadData(String fileName){
        byte[] data = null;
        Pack_Open(fileName);
        if (s_pack_is == null) {
            Debug.plog("WARNING: ***Pack_ReadData***. s_pack_is == null. There are not \"" + fileName + "\" resource!");
            data = null;
        }else{
            int nbBytes = 0;
            try {
                nbBytes = s_pack_is.available();
            } catch (Exception e) {
                e.printStackTrace();
            }
            data = new byte[nbBytes];
            Pack_ReadFully(data, 0, nbBytes);
            Pack_Close();
        }
        return data;
    }

    static final byte File_readbyte(byte[] file, int startOffset){
        // Masking and casting back to byte gives the same signed value, -128..127.
        return (byte)(file[startOffset]&0xff);
    }

    static final short File_readunsignedbyte(byte[] file, int startOffset){
        // Unsigned read: byte 0xFF gives 255.
        return (short)(file[startOffset]&0xff);
    }

    static final short File_readShort(byte[] file, int startOffset){
        // Little-endian 16-bit value whose cast makes it signed: bytes 0xFF, 0xFF give -1. The
        // post-increments only change the local copy of startOffset; callers advance their own
        // index by 2.
        return (short)((file[startOffset++] & 255) + ((file[startOffset++] & 255) << 8));
    }

    static final int File_readunsignedShort(byte[] file, int startOffset){
        // Same bytes as File_readShort, but unsigned: 0xFF, 0xFF give 65535.
        return (file[startOffset++] & 255) + ((file[startOffset++] & 255) << 8);
    }

    static final int File_readInt(byte[] file, int startOffset){
        // The four bytes do not overlap, so adding them equals OR-ing them. Bytes 0x01, 0x00,
        // 0x00, 0x80 give 0x80000001, a negative int.
        return ((file[startOffset++] & 255)) + ((file[startOffset++] & 255) << 8) + ((file[startOffset++] & 255) << 16) + ((file[startOffset++] & 255) << 24);
    }

    static final byte[] File_readFully(byte[] file, int startOffset, int length) {
        // Returns a new array of length bytes copied from startOffset; a range past the end of
        // file throws ArrayIndexOutOfBoundsException.
        byte[] temp = new byte[length];
        for (int i = 0; i < length; i++){
            temp[i] = file[startOffset + i];
        }
        return temp;
    }

    static final int getRandom(int mod){
        // Gives 0..mod-1 for a positive mod through Math_Rand(0, mod).
        return Math_Rand(0, mod);
    }

    static final int Util_getRandom() {
        // Needs Math_RandSetSeed to have run, because s_math_random starts out null.
        return s_math_random.nextInt();
    }

    static final void Math_RandSetSeed(long seed) {
        // The generator is created on the first call only. setSeed runs every time, so seeding
        // again with the same value replays the same sequence.
        if (s_math_random == null)
        {
            s_math_random = new Random(seed);
        }

        s_math_random.setSeed(seed);
    }
    /**
     * For end > start the result lies in [start, end): with start 3 and end 7, d is 4, a raw value
     * of -10 becomes 10, and 10 % 4 + 3 gives 5. Equal bounds return start without drawing a
     * number. When end < start, Java's % keeps the dividend's sign, so the result lies in [start,
     * start + |d|); start 7, end 3 and raw 10 give 10 % -4 = 2, so 9.
     */
    static final int Math_Rand(int start, int end) {
        int d = end - start;
        if (d == 0)
        {
            return start;
        }
        int value = Util_getRandom();
        if (value < 0)
        {
            value = -1 * value;
        }
        return value % d + start;
    }

    static final int Math_Rand() {
        // Raw nextInt, which can be any int including negatives.
        return Util_getRandom();
    }

    static final int ADDFN(int x, int dx){
        return (x + dx);
    }

    static final int SUBFN(int x, int dx){
        return (x - dx);
    }

    static final int ABS(int a){
        return Math.abs(a);
    }

    static final int TRIM(boolean bFlip, int x, int dx){
        // Adds dx when bFlip is true and subtracts it otherwise.
        return (bFlip) ? ADDFN(x, dx) : SUBFN(x, dx);
    }

    static final int INV(int a){
        // Two's complement negation, the same as -a: INV(5) is -5, and INV(Integer.MIN_VALUE)
        // stays MIN_VALUE.
        return ~a + 1;
    }

    static final boolean isTile(int nY, int nLayerY, int nID){
        // Both coordinates are turned into rows of 16 units with >> 4, which rounds negative
        // values down (-1 >> 4 is -1). The result is true when nY's row equals the layer row or
        // lies nID rows past it. Example: nY 50, nLayerY 20 and nID 2 give rows 3 and 1, and 1 + 2
        // = 3, so true.
        int nTileY = nY >> 4;
        nLayerY >>= 4;

        return ((nTileY == nLayerY) || (nTileY == nLayerY + nID));
    }

    static final boolean isCrash(int nPos0, int nPos1, int d0, int d1){
        // True only inside the open interval (nPos1 - d0, nPos1 + d1). With nPos1 100, d0 10 and
        // d1 20, positions 91..119 match, while 90 and 120 do not.
        return ((nPos0 > (nPos1 - d0)) &&
                (nPos0 < (nPos1 + d1)));
    }

    static int isCharge(){
        // Uses the first byte of save slot 105; with no file the result is 0.
        byte[] pData = Util_FileLoad(105);
        if (pData == null)
            return 0;
        else
            return pData[0];
    }

    static final int Byte_Int(byte[] byte_int_temp, int byte_int_offset){
        return File_readInt(byte_int_temp, byte_int_offset);
    }

    static final short Byte_Short(byte[] byte_short_temp, int byte_short_offset){
        return File_readShort(byte_short_temp, byte_short_offset);
    }

    static final int Int_Byte(int src_int, byte[] ret_byte){
        // Little-endian, low byte first: 0x12345678 becomes 78 56 34 12. Returns the number of
        // bytes written.
        ret_byte[3] = (byte)((src_int >> 24) & 0xFF);
        ret_byte[2] = (byte)((src_int >> 16) & 0xFF);
        ret_byte[1] = (byte)((src_int >> 8) & 0xFF);
        ret_byte[0] = (byte)(src_int & 0xFF);

        return 4;
    }

    static final int Short_Byte(short src_short, byte[] ret_byte){
        // Low byte goes in ret_byte[0]; returns 2, the number of bytes written.
        ret_byte[1] = (byte)((src_short >> 8) & 0xFF);
        ret_byte[0] = (byte)(src_short & 0xFF);

        return 2;
    }

    static final void Gc(){
        // Asks for a collection, then sleeps 10 ms; an interrupt during the sleep is ignored.
        System.gc();
        try {
            Thread.sleep(10);
        }
        catch (InterruptedException ex) {
        }
    }

    /**
     * As in C, size counts bytes; for a byte array that is one element per byte.
     */
    static final void memset(byte[] dst, int value, int size){
        int i = 0;
        for (i = 0; i < size / 1; i++){
            dst[i] = (byte) value;
        }
    }

    static final void memset(short[] dst, int value, int size){
        int i = 0;
        // size is in bytes, so size / 2 elements are filled: size 10 fills 5 shorts, and an odd
        // remainder byte is dropped.
        for (i = 0; i < size / (Short.SIZE / 8); i++){
            dst[i] = (short) value;
        }
    }

    static final void memset(int[] dst, int value, int size){
        int i = 0;
        // size is in bytes, so size / 4 ints are filled: size 11 fills only 2.
        for (i = 0; i < size / (Integer.SIZE / 8); i++){
            dst[i] = value;
        }
    }

    /**
     * Unlike memset, size here counts elements, copied from index 0 of both arrays.
     */
    static final void memcpy(byte[] dsc, byte[] src, int size){
        int i = 0;
        for(i = 0; i < size; i++){
            dsc[i] = src[i];
        }
    }

    static final void memcpy(short[] dsc, short[] src, int size){
        int i = 0;
        for(i = 0; i < size; i++){
            dsc[i] = src[i];
        }
    }

    static final void memcpy(int[] dsc, int[] src, int size){
        int i = 0;
        for(i = 0; i < size; i++){
            dsc[i] = src[i];
        }
    }

    /**
     * Cursor-style writer, used throughout the save code. The int goes in little-endian at
     * start_offset and the position after it is returned, so calls chain as index = memcpy(buf, v,
     * index).
     */
    static final int memcpy(byte[] dsc, int src, int start_offset){
        dsc[start_offset + 3] = (byte)((src >> 24) & 0xFF);
        dsc[start_offset + 2] = (byte)((src >> 16) & 0xFF);
        dsc[start_offset + 1] = (byte)((src >> 8) & 0xFF);
        dsc[start_offset + 0] = (byte)(src & 0xFF);
        return start_offset + 4;
    }

    /**
     * Writes 2 little-endian bytes and returns the offset plus 2. Java picks this overload only
     * for a short argument, which is why callers cast with (short).
     */
    static final int memcpy(byte[] dsc, short src, int start_offset){
        dsc[start_offset + 1] = (byte)((src >> 8) & 0xFF);
        dsc[start_offset + 0] = (byte)(src & 0xFF);
        return start_offset + 2;
    }

    /**
     * Single byte; returns the offset plus 1.
     */
    static final int memcpy(byte[] dsc, byte src, int start_offset){
        dsc[start_offset] = src;
        return start_offset + 1;
    }

    /**
     * Copies src[0..size) into dsc starting at offset and returns offset + size.
     */
    static final int memcpy(byte[] dsc, byte[] src, int offset, int size){
        int j = 0;

        for (int i = 0; i < size; i++){
            dsc[offset] = src[j++];
            offset += 1;
        }
        return offset;
    }

    /**
     * The reverse of the previous overload: reads size bytes of src starting at offset into
     * dsc[0..size) and returns the advanced source offset. The quest arrays are loaded with it.
     */
    static final int memcpy2(byte[] dsc, byte[] src, int offset, int size){
        int j = 0;
        for (int i = 0; i < size; i++){
            dsc[j++] = src[offset];
            offset += 1;
        }
        return offset;
    }

    /**
     * Each short becomes 2 little-endian bytes; the return value is offset + 2 * size.
     */
    static final int memcpy(byte[] dsc, short[] src, int offset, int size){
        short temp;
        for (int i = 0; i < size; i++){
            temp = src[i];
            dsc[offset + 1] = (byte)((temp >> 8) & 0xFF);
            dsc[offset + 0] = (byte)(temp & 0xFF);
            offset += 2;
        }
        return offset;
    }

    static final int memcpy(short[] dsc, byte[] src, int offset, int size){
        // File_readShort sign-extends, so stored 0xFFFF comes back as -1.
        for (int i = 0; i < size; i++){
            dsc[i] = File_readShort(src, offset);
            offset += 2;
        }
        return offset;
    }

    /**
     * Each int becomes 4 little-endian bytes; the return value is offset + 4 * size.
     */
    static final int memcpy(byte[] dsc, int[] src, int offset, int size){
        int temp;
        for (int i = 0; i < size; i++){
            temp = src[i];
            dsc[offset + 3] = (byte)((temp >> 24) & 0xFF);
            dsc[offset + 2] = (byte)((temp >> 16) & 0xFF);
            dsc[offset + 1] = (byte)((temp >> 8) & 0xFF);
            dsc[offset + 0] = (byte)(temp & 0xFF);
            offset += 4;
        }
        return offset;
    }

    /**
     * Reads size little-endian ints starting at offset into dsc[0..size) and returns offset + 4 *
     * size.
     */
    static final int memcpy(int[] dsc, byte[] src, int offset, int size){
        for (int i = 0; i < size; i++){
            dsc[i] = File_readInt(src, offset);
            offset += 4;
        }
        return offset;
    }

    /**
     * Each equipment record takes 20 bytes: a 4-byte endure value, a 1-byte level and 15 stat
     * bytes. Level and stats keep only their low 8 bits. With size 48 that is 960 bytes.
     */
    static final int memcpyCEquipToData(byte[] s_pBuffer, Item[] pItems, int offset, int size){
        Item pItem;
        for (int i = 0; i < size; i++){
            pItem = pItems[i];
            offset = memcpy(s_pBuffer, pItem.m_nEndure, offset);
            offset = memcpy(s_pBuffer, (byte)pItem.m_nLevel, offset);
            for (int j = 0; j < 15; j++){
                s_pBuffer[offset++] = (byte)pItem.m_nStat[j];
            }
        }
        return offset;
    }

    /**
     * Reads the 20-byte records written by memcpyCEquipToData into Item objects that must already
     * exist. Level and stats come back unsigned, so a value stored as -1 reads as 255.
     */
    static final int memcpyDataToCEquip(Item[] pItems, byte[] s_pBuffer, int index, int size){
        for (int i = 0; i < size; i++){
            pItems[i].m_nEndure = File_readInt(s_pBuffer, index);
            index += 4;
            pItems[i].m_nLevel = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            for (int j = 0; j < 15; j++){
                pItems[i].m_nStat[j] = File_readunsignedbyte(s_pBuffer, index);
                index += 1;
            }
        }
        return index;
    }

    /**
     * Four bytes per item (type, index, count, prt), each cut to its low 8 bits; 48 items take 192
     * bytes.
     */
    static final int memcpyCItemToData(byte[] s_pBuffer, Item[] pItems, int index, int size){
        Item pItem;
        for (int i = 0; i < size; i++){
            pItem = pItems[i];
            s_pBuffer[index++] = (byte)pItem.m_nType;
            s_pBuffer[index++] = (byte)pItem.m_nIndex;
            s_pBuffer[index++] = (byte)pItem.m_nNum;
            s_pBuffer[index++] = (byte)pItem.m_nPrt;
        }
        return index;
    }

    /**
     * Mirrors memcpyCItemToData. All four fields come back as 0..255 and fill Item objects that
     * must already exist.
     */
    static final int memcpyDataToCItem(Item[] pItems, byte[] s_pBuffer, int index, int size){
        for (int i = 0; i < size; i++){
            pItems[i].m_nType = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            pItems[i].m_nIndex = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            pItems[i].m_nNum = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            pItems[i].m_nPrt = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
        }
        return index;
    }

    /**
     * Copies the four item fields from b into a.
     */
    static final void memcpyCItemToCItem(Item a, Item b){
        a.m_nType = b.m_nType;
        a.m_nIndex = b.m_nIndex;
        a.m_nNum = b.m_nNum;
        a.m_nPrt = b.m_nPrt;
    }

    /**
     * The stat values are copied element by element into a's own 15-entry array, so the two items
     * keep separate arrays.
     */
    static final void memcpyItemEquipToItemEquip(Item a, Item b){
        a.m_nEndure = b.m_nEndure;
        a.m_nLevel = b.m_nLevel;
        Util.memcpy(a.m_nStat, b.m_nStat, 15);
    }

    /**
     * For each of 8 stat groups, writes cStat, tStat and dStat, then the total experience, 3
     * entries of m_nExp, the level as one byte and 15 entries of m_nStat. memcpyDataToCStatus
     * reads the groups back as 4-byte ints in this same order, so both methods must change
     * together.
     */
    static final int memcpyCStatusToData(byte[] s_pBuffer, int index, Status pStatus){
        for (int i = 0; i < 8; i++){
            index = memcpy(s_pBuffer, pStatus.m_pStat[i].cStat, index);
            index = memcpy(s_pBuffer, pStatus.m_pStat[i].tStat, index);
            index = memcpy(s_pBuffer, pStatus.m_pStat[i].dStat, index);
        }
        index = memcpy(s_pBuffer, pStatus.m_nExpTotal, index);
        index = memcpy(s_pBuffer, pStatus.m_nExp, index, 3);
        index = memcpy(s_pBuffer, (byte)pStatus.m_nLevel, index);

        return memcpy(s_pBuffer, pStatus.m_nStat, index, 15);
    }

    /**
     * Reads back the layout written by memcpyCStatusToData. The level byte returns unsigned,
     * 0..255.
     */
    static final int memcpyDataToCStatus(Status pStatus, byte[] s_pBuffer, int index){
        for (int i = 0; i < 8; i++){
            pStatus.m_pStat[i].cStat = File_readInt(s_pBuffer, index);
            index += 4;
            pStatus.m_pStat[i].tStat = File_readInt(s_pBuffer, index);
            index += 4;
            pStatus.m_pStat[i].dStat = File_readInt(s_pBuffer, index);
            index += 4;
        }
        pStatus.m_nExpTotal = File_readInt(s_pBuffer, index);
        index += 4;
        index = memcpy(pStatus.m_nExp, s_pBuffer, index, 3);
        pStatus.m_nLevel = File_readunsignedbyte(s_pBuffer, index);
        index += 1;

        return memcpy(pStatus.m_nStat, s_pBuffer, index, 15);
    }

    /**
     * Each quest record is the time followed by six single bytes: active flag, quest number, quest
     * type, type, index and count. memcpyDataToCQuest reads the time as a 4-byte int, so a record
     * spans 10 bytes.
     */
    static final int memcpyCQuestToData(byte[] s_pBuffer, CQuest[] pQuest, int index, int size){
        CQuest pQ;
        for (int i = 0; i < size; i++){
            pQ = pQuest[i];
            index = memcpy(s_pBuffer, pQ.m_nQuestTime, index);
            index = memcpy(s_pBuffer, (byte)(pQ.m_bQuest ? 1 : 0), index);
            index = memcpy(s_pBuffer, (byte)pQ.m_nQuestNum, index);
            index = memcpy(s_pBuffer, (byte)pQ.m_nQuestType, index);
            index = memcpy(s_pBuffer, (byte)pQ.m_nType, index);
            index = memcpy(s_pBuffer, (byte)pQ.m_nIndex, index);
            index = memcpy(s_pBuffer, (byte)pQ.m_nNum, index);
        }
        return index;
    }

    static final int memcpyDataToCQuest(CQuest[] pQuest, byte[] s_pBuffer, int index, int size){
        for (int i = 0; i < size; i++){
            pQuest[i].m_nQuestTime = File_readInt(s_pBuffer, index);
            index += 4;
            // Only a stored 1 counts as an active quest; any other byte value reads as false.
            pQuest[i].m_bQuest = (File_readunsignedbyte(s_pBuffer, index) == 1);
            index += 1;
            pQuest[i].m_nQuestNum = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            pQuest[i].m_nQuestType = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            pQuest[i].m_nType = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            pQuest[i].m_nIndex = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
            pQuest[i].m_nNum = File_readunsignedbyte(s_pBuffer, index);
            index += 1;
        }
        return index;
    }

    /**
     * Field-by-field copy of b into a, covering all seven saved quest fields.
     */
    static final void memcpyCQuestToCQuest(CQuest a, CQuest b){
        a.m_nType = b.m_nType;
        a.m_nIndex = b.m_nIndex;
        a.m_nNum = b.m_nNum;
        a.m_nQuestTime = b.m_nQuestTime;
        a.m_bQuest = b.m_bQuest;
        a.m_nQuestNum = b.m_nQuestNum;
        a.m_nQuestType = b.m_nQuestType;
    }

    static final boolean ISDIGIT(char c){
        return (c >= '0' && c <= '9');
    }

    static final boolean ISALPHA(char c){
        // OR-ing with 0x20 turns ASCII upper-case letters into lower-case, so one range test
        // covers both: 'A' (0x41) becomes 'a'. Neighbours fall outside: '@' becomes '`', which is
        // -1 from 'a', and '[' becomes '{', which is 26.
        return (((c | 0x20) - 'a') >= 0 && ((c | 0x20) - 'a') < 26);
    }

    static final boolean ISALNUM(char c){
        return (ISDIGIT(c) || ISALPHA(c));
    }

    static final int Math_IntToFixedPoint(int x){
        // Shifting by the 8 fractional bits: 3 becomes 768.
        return (x << math_fixedPointBase);
    }

    static final int Math_FixedPointToInt(int x){
        // Adding half (128) before shifting rounds to the nearest integer: 384 (1.5) gives 2, and
        // 383 gives 1. Ties round upward, so -384 gives -1.
        return (x + s_math_F_05) >> math_fixedPointBase;
    }

    public static final int s_math_F_05  = (0x01 << (math_fixedPointBase - 1));
    public static final int s_math_F_1   = (0x01 << math_fixedPointBase);

    public static final int ALPHA_RECT_WIDTH = cGame.SCREEN_WIDTH;
    public static final int ALPHA_RECT_HEIGHT = 16;
    /**
     * The shared one-screen-wide, 16-row pixel buffer that every alpha-drawing helper overwrites;
     * drawAlphaArc can only draw shapes whose area fits in it.
     */
    static int s_iAlphaRect[] = new int[ALPHA_RECT_WIDTH*ALPHA_RECT_HEIGHT];

    /**
     * Fills the whole buffer with color, clips to the rectangle and blits screen-wide 16-row
     * strips from y down, letting the clip trim the right edge and the last strip. Because every
     * entry holds the same color, it makes no difference which part of the buffer a blit reads.
     * The clip is then reset to the full screen, which drops any clip the caller had set.
     */
    static final void drawAlphaRect(Graphics g, int x, int y,int width,int height, int color){
        for ( int i = 0;i < s_iAlphaRect.length;i ++ )
        {
            s_iAlphaRect[i] = color;
        }
        g.setClip(x, y, width,height);
        for (int  i =y ; i <height+y; i+=ALPHA_RECT_HEIGHT) {
            g.drawRGB(s_iAlphaRect, 0,0, x, i, ALPHA_RECT_WIDTH,ALPHA_RECT_HEIGHT, true);
        }

        g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
    }

    /**
     * Draws a two-color gradient: down the rows for k_iAlphaDirVertical, across the columns
     * otherwise. height must not be 0, because the vertical steps divide by it and throw
     * ArithmeticException first. The result is blitted in 16-row strips through the shared buffer,
     * and the clip is reset to the full screen at the end.
     */
    static final void drawAlphaRect(Graphics g, int x, int y, int width, int height, int iColorTop, int iColorBottom, int iDir)
    {
        int iColorTopAA = (iColorTop >> 24) & 0xff;
        int iColorTopRR = (iColorTop >> 16) & 0xff;
        int iColorTopGG = (iColorTop >>  8) & 0xff;
        int iColorTopBB = iColorTop & 0xff;

        int iColorBottomAA = (iColorBottom >> 24) & 0xff;
        int iColorBottomRR = (iColorBottom >> 16) & 0xff;
        int iColorBottomGG = (iColorBottom >>  8) & 0xff;
        int iColorBottomBB = iColorBottom & 0xff;

        int iColorCurrentLineAA = Math_IntToFixedPoint(iColorTopAA);
        int iColorCurrentLineRR = Math_IntToFixedPoint(iColorTopRR);
        int iColorCurrentLineGG = Math_IntToFixedPoint(iColorTopGG);
        int iColorCurrentLineBB = Math_IntToFixedPoint(iColorTopBB);

        int iColorStepCountAA;
        int iColorStepCountRR;
        int iColorStepCountGG;
        int iColorStepCountBB;

        g.setClip(x, y, width, height);

        // Per-row step in 8.8 fixed point. For alpha going from 0 to 255 over 64 rows it is 65280
        // / 64 = 1020, about 3.98 per row. These steps are used only by the vertical branch.
        iColorStepCountAA = (Math_IntToFixedPoint(iColorBottomAA - iColorTopAA) / height);
        iColorStepCountRR = (Math_IntToFixedPoint(iColorBottomRR - iColorTopRR) / height);
        iColorStepCountGG = (Math_IntToFixedPoint(iColorBottomGG - iColorTopGG) / height);
        iColorStepCountBB = (Math_IntToFixedPoint(iColorBottomBB - iColorTopBB) / height);

        for ( int  i =y ; i < height+y; i+=ALPHA_RECT_HEIGHT)
        {
            if ( iDir == k_iAlphaDirVertical )
            {
                // The running channel values carry over from strip to strip, so the gradient
                // continues through all the blits. A step is added before each row is colored, so
                // the first row is already one step past the top color and the last row lands on
                // the bottom color.
                for ( int   j = 0 ;j < ALPHA_RECT_HEIGHT ;j ++ )
                {

                    iColorCurrentLineAA += iColorStepCountAA;
                    iColorCurrentLineRR += iColorStepCountRR;
                    iColorCurrentLineGG += iColorStepCountGG;
                    iColorCurrentLineBB += iColorStepCountBB;
                    // Each channel is rounded back from fixed point and masked to 8 bits before
                    // packing as ARGB, so a value that drifts past 255 wraps around.
                    int iColor =                                            (((Math_FixedPointToInt(iColorCurrentLineAA))&0xff)<<24)|                                     (((Math_FixedPointToInt(iColorCurrentLineRR))&0xff)<<16)|                                     (((Math_FixedPointToInt(iColorCurrentLineGG))&0xff)<<8)|                                     ((Math_FixedPointToInt(iColorCurrentLineBB) & 0xff));
                    for ( int  iii = 0;  iii < ALPHA_RECT_WIDTH ; iii ++  )
                    {
                        s_iAlphaRect[ALPHA_RECT_WIDTH*j+iii] = iColor;
                    }

                }
            }
            else
            {
                // The horizontal gradient uses plain channel values, not fixed point. Column iii
                // gets top - (top - bottom) * iii / width: top 0, bottom 200, width 100 and iii 50
                // give 100. Columns past width keep extrapolating, but the clip hides them.
                int iColorCurrentLineAA_ = iColorTopAA;
                int iColorCurrentLineRR_ = iColorTopRR;
                int iColorCurrentLineGG_ = iColorTopGG;
                int iColorCurrentLineBB_ = iColorTopBB;

                // the last block of a tall rectangle stops early
                for ( int  j = 0 ;j < ALPHA_RECT_HEIGHT && ( height<=ALPHA_RECT_HEIGHT || i+ALPHA_RECT_HEIGHT<=height+y || j<=i-y-height );j ++ )
                {
                    // Only row 0 is computed; the other rows of the strip are copies of it.
                    if ( j == 0 )
                    {
                        for ( int  iii = 0;  iii < ALPHA_RECT_WIDTH; iii ++  )
                        {
                            iColorCurrentLineAA = iColorCurrentLineAA_ - (iColorCurrentLineAA_ - iColorBottomAA)*iii/width;
                            iColorCurrentLineRR = iColorCurrentLineRR_ - (iColorCurrentLineRR_ - iColorBottomRR)*iii/width;
                            iColorCurrentLineGG = iColorCurrentLineGG_ - (iColorCurrentLineGG_ - iColorBottomGG)*iii/width;
                            iColorCurrentLineBB = iColorCurrentLineBB_ - (iColorCurrentLineBB_ - iColorBottomBB)*iii/width;

                            s_iAlphaRect[ALPHA_RECT_WIDTH*j+iii] = (((iColorCurrentLineAA & 0xff) << 24)   |                                 ((iColorCurrentLineRR & 0xff) << 16) |                                 ((iColorCurrentLineGG & 0xff) << 8)  |                                 (iColorCurrentLineBB & 0xff));
                        }
                    }
                    else
                    {
                        // Copies row 0 into row j. On a shortened last strip, the rows it skips
                        // still hold the identical pattern from the previous strip.
                        java.lang.System.arraycopy(s_iAlphaRect, 0,s_iAlphaRect, ALPHA_RECT_WIDTH*j,ALPHA_RECT_WIDTH);
                    }
                }
            }

            // A scan length of ALPHA_RECT_WIDTH reads the buffer as 16 rows one screen wide.
            g.drawRGB(s_iAlphaRect, 0, ALPHA_RECT_WIDTH, x, i, ALPHA_RECT_WIDTH, ALPHA_RECT_HEIGHT, true);
        }

        g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
    }

    /**
     * Writes an ellipse mask into array, row by row, with a row length of array_width. A pixel at
     * offset (x, y) from the center is inside when a²y² + b²x² <= a²b², where a = width/2 and b =
     * height/2; this is x²/a² + y²/b² <= 1 without division. Example 8x4: a² is 16, b² is 4 and
     * their product is 64; pixel (0, 2) gives x = -4, y = 0 and 64 <= 64, so it is inside, while
     * corner (0, 0) gives 128, so it is outside.
     */
    static final void fillAlphaArcArray(  int array[] , int array_width, int array_height , int iColor    )
    {
        int a_square = array_width/2;
        int b_square = array_height/2;
        a_square *= a_square;
        b_square *= b_square;

        int a_b_square_multi = a_square*b_square;

        int half_w = array_width/2;
        int half_h = array_height/2;

        for ( int  j = 0 ;j < array_height;j ++ )
        {
            final int line_off = j * array_width;
            int y = j - half_h;
            int y_square = y*y;

            for ( int  i = 0 ;i < array_width;i ++ )
            {
                int x = i - half_w;
                if ( (a_square*y_square) + (b_square*x*x) <= a_b_square_multi )
                {
                    array[i+line_off] = iColor;
                }
                else
                {
                    // The alpha byte of 0xffffff is 0, unlike iColor's.
                    array[i+line_off] = 0xffffff;
                }
            }
        }
    }

    /**
     * Treats the buffer as width-wide rows, so only the area width*height has to fit in it. A
     * larger request is logged and nothing is drawn.
     */
    static final void drawAlphaArc( Graphics g ,int x, int y,int width,int height, int iColor){
        if ( width*height>ALPHA_RECT_WIDTH*ALPHA_RECT_HEIGHT )
        {
            Debug.plog("**** error  " + "s_iAlphaRect is too small, need"+ width*height );
        }
        else
        {
            g.setClip(x, y, width,height);
            fillAlphaArcArray( s_iAlphaRect , width , height ,  iColor );
            g.drawRGB(s_iAlphaRect, 0,width, x, y, width,height, true);
            g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
        }
    }

    /**
     * Fills with clr as given and then calls setAlpha(255), as every fill helper below also does.
     */
    static final void fillRectAlpha(Graphics g, int x, int y, int dx, int dy, int clr){
        g.setColor(clr);
        g.fillRect(x, y, dx, dy);
        g.setAlpha(255);
    }

    /**
     * alpha is on a 0..8 scale that (alpha*255)>>3 maps to 0..255: 8 gives 255, 4 gives 127 and 1
     * gives 31. Zero returns without drawing, and values above 8 pass more than 255 (9 gives 286).
     */
    static final void fillRectAlpha(Graphics g, int x, int y, int dx, int dy, int clr, int alpha)
    {
        if(alpha == 0x00){
            return;
        }
        g.setAColor((alpha*255)>>3, clr);
        g.fillRect(x, y, dx, dy);
        g.setAlpha(255);
    }

    /**
     * Same 0..8 alpha scale as above, with the color given as separate red, green and blue values.
     */
    static final void fillRectAlpha(Graphics g, int x, int y, int dx, int dy, int r, int gg, int b, int alpha)
    {
        if(alpha == 0x00){
            return;
        }
        g.setAColor((alpha*255)>>3, r, gg ,b);
        g.fillRect(x, y, dx, dy);
        g.setAlpha(255);
    }

    /**
     * Uses drawCircle with the same 0..8 alpha scale; alpha 0 draws nothing.
     */
    static final void fillCircleAlpha(Graphics g, int x, int y, int r, int red, int green, int blue, int alpha)
    {
        if(alpha == 0x00){
            return;
        }
        g.setAColor((alpha*255)>>3, red, green ,blue);
        g.drawCircle(x, y, r);
        g.setAlpha(255);
    }

    /**
     * The arc always starts at angle 270 and runs for sweepAngle; alpha uses the same 0..8 scale.
     */
    static final void fillArcAlpha(Graphics g, int x, int y ,int radius, int sweepAngle, int red, int green, int blue, int alpha){
        if(alpha == 0x00){
            return;
        }
        g.setAColor((alpha*255)>>3, red, green ,blue);
        g.drawArc(x, y, radius, 270, sweepAngle);
        g.setAlpha(255);
    }

    /**
     * Plain concatenation; the third argument is ignored.
     */
    static String String_strcat(String des, String src, int i){
        return des + src;
    }

    /**
     * Keeps the first desoff - 1 characters of des and appends src[srcoff, srcoff+len): des
     * "abcdef", desoff 3, src "XYZ", srcoff 0 and len 2 give "abXY". String_copy below keeps off
     * characters instead. Ranges out of bounds throw StringIndexOutOfBoundsException.
     */
    static String String_copyLength(String des, String src, int desoff, int srcoff, int len){
        if (desoff > 0){
            return des.substring(0, desoff - 1) + src.substring(srcoff, srcoff + len);
        }
        return src.substring(srcoff, srcoff + len);
    }

    /**
     * Plain concatenation; offset is ignored.
     */
    static String String_strcat2(String des, String src, int offset){
        return des + src;
    }

    static String String_strcat3(String str, int nRet){
        // Appends the decimal text of nRet; the digit count from ARRNUM is passed on but
        // String_strcat ignores it.
        String en = "" + nRet;
        return String_strcat(str, en, ARRNUM(nRet));
    }

    /**
     * Decimal digit count, capped at 6: 12345 gives 5 and 1000000 gives 6. Zero and every negative
     * number give 1.
     */
    static int ARRNUM(int num){
        return (num > 99999) ? 6 :
               ((num > 9999) ? 5 :
               ((num > 999) ? 4 :
               ((num > 99) ? 3 :
               ((num > 9) ? 2 : 1))));
    }

    /**
     * Keeps the first off characters of des and appends src from offset on; with off <= 0 only the
     * src tail is returned.
     */
    static String String_copy(String des, String src, int off, int offset){
        if (off > 0){
            return des.substring(0, off) + src.substring(offset);
        }
        return src.substring(offset);
    }

    /**
     * Pads to three digits: 7 gives "007", 42 gives "042" and 1234 stays "1234". A negative index
     * is logged and null is returned.
     */
    static String stringFormat(int index){
        String s = null;
        if (index < 0){
            Debug.plog("WARNING: ***stringFormat***. index < 0. There are not \"" + index + "\" in string format!");
            return s;
        }
        s = (index < 10) ? "00" + index : ((index < 100) ? "0" + index : "" + index);
        return s;
    }

    /**
     * Two-digit padding: 7 gives "07" and 123 stays "123"; negatives are logged and give null.
     */
    static String stringFormat2(int index){
        String s = null;
        if (index < 0){
            Debug.plog("WARNING: ***stringFormat***. index < 0. There are not \"" + index + "\" in string format!");
            return s;
        }
        s = (index < 10) ? "0" + index : "" + index;
        return s;
    }

    /**
     * Integer formulas: level 10 gives 100 / 3 + 5 = 38.
     */
    static int GETEXP(int level){     return (level * level / 3 + 5); }
    /**
     * level 10 gives (1000 >> 1) + 50 = 550.
     */
    static int LEVELUP(int level){    return (level * level * level >> 1) + 50; }

    /**
     * Uses the shared pack stream, so calling it closes any pack that is currently open. A file
     * under filePath counts as well as a bundled asset.
     */
    static final boolean Util_isResExist(String filename)
    {
        Pack_Close();
        s_pack_is = GetResourceAsStream(filename);

        if (s_pack_is == null)
        {
            Debug.plog("WARRING ***Util_isResExist***. s_pack_is == null. There are not \"" + filename + "\" in resource!");
            Pack_Close();
            return false;
        }
        else
        {
            Pack_Close();
            return true;
        }
    }

    /**
     * Whole resource bytes through Pack_ReadData(String), or null when neither a local file nor an
     * asset exists.
     */
    static final byte[] Util_LoadData(String filename)
    {
        byte[] data = null;

        data = Pack_ReadData(filename);
        return data;
    }

    static final void Util_LoadDataSize(String filename)
    {
    }

    static final void Util_ReleaseData(int nIndex)
    {
    }

    /****************************************文件操作*******************************************/
    static final void Util_InitFile(){
        // Uses a fixed directory on external storage when it is mounted, otherwise the app's
        // internal files directory, and creates it if needed. Every slot file and every local
        // override resolves against the directory chosen here, so this must run before them.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            filePath = new File("/sdcard/gamestudio/game/latale");
        }else{
            filePath = MainActivity.instance.getFilesDir();
        }

        if(!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     * Creates an empty file only when none exists; failures are printed.
     */
    static final void Util_CreateFile(String name){
        File f = new File(filePath, name);
        if(!f.exists()){
            try{
                f.createNewFile();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    static final void Util_delFile(String name){
        File f = new File(filePath, name);
        // The result of delete is not checked, so a missing file is silently ignored.
        f.delete();
    }

    /**
     * Deletes only the regular files directly inside filePath; subdirectories and their contents
     * stay.
     */
    static final void Util_delFileFolder(){
        if(filePath.exists()) {
            String[] filelist = filePath.list();
            for(int i=0;i<filelist.length;i++) {
                File temp = new File(filePath, filelist[i]);
                if(temp.isFile()) {
                    temp.delete();
                }
            }
        }
    }

    static final boolean Util_isFileExist(String name){
        File f = new File(filePath, name);
        // A File built by its constructor is never null, so this reduces to exists().
        if(f!=null){
            return f.exists();
        }else{
            return false;
        }
    }

    /**
     * Turns a slot number into a file name under filePath and reads the whole file; an unknown
     * slot or a missing file gives null. The mapping is not the identity: slot 1 is "7.dat", slot
     * 7 is "8.dat" and slot 8 is "1.dat". Slot 10 is accepted only by Util_FileSave.
     */
    static byte[] Util_FileLoad(int index){
        byte pData[] = null;

        String name = null;

        if (index==0)   {   name = "0.dat"; }
        else if(index==1){  name = "7.dat"; }
        else if(index==2){  name = "2.dat"; }
        else if(index==3){  name = "3.dat"; }
        else if(index==4){  name = "4.dat"; }
        else if(index==5){  name = "5.dat"; }
        else if(index==6){  name = "6.dat"; }
        else if(index==7) { name = "8.dat"; }
        else if(index==8) { name = "1.dat"; }
        else if(index==9) { name = "9.dat"; }
        else if(index==240) { name = "00.dat"; }
        else if(index==255) { name = "temp.dat"; }
        else if(index==100) { name = "100.dat"; }
        else if(index==101) { name = "101.dat"; }
        else if(index==102) { name = "102.dat"; }
        else if(index==103) { name = "103.dat"; }
        else if(index==104) { name = "104.dat"; }

        else if(index==105) { name = "105.dat"; }

        else if(index==200){name = "200.dat";}
        else return pData;

        try{
            File f = new File(filePath, name);
            if(!f.exists())
                return pData;

            FileInputStream is = new FileInputStream(f);
            if (is != null)
            {
                // The buffer is sized by available() and filled by a single read call.
                pData = new byte[is.available()];
                is.read(pData);
                is.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pData;
    }

    /**
     * Uses the same slot-to-name mapping as Util_FileLoad plus slot 10, and writes the first size
     * bytes of pData. Opening the output stream truncates the file, so its previous contents are
     * always replaced, and an exception during the write is printed, not thrown.
     */
    static void Util_FileSave(int index, byte[] pData, int size){
        String name = null;

        if (index==0)    { name = "0.dat";       }
        else if(index==1){  name= "7.dat";       }
        else if(index==2){  name= "2.dat";       }
        else if(index==3){  name= "3.dat";       }
        else if(index==4){  name= "4.dat";       }
        else if(index==5){  name= "5.dat";       }
        else if(index== 6){ name= "6.dat";       }
        else if(index== 7){ name= "8.dat";       }
        else if(index== 8){ name = "1.dat"; }
        else if(index== 9){ name = "9.dat"; }
        else if(index== 10){ name = "upload.dat"; }
        else if(index== 240){ name = "00.dat"; }
        else if(index== 255){ name = "temp.dat"; }
        else if(index== 100){ name = "100.dat"; }
        else if(index== 101){ name = "101.dat"; }
        else if(index== 102){ name = "102.dat"; }
        else if(index== 103){ name = "103.dat"; }
        else if(index== 104){ name = "104.dat"; }
        else if(index== 105){ name = "105.dat"; }
        else if(index== 200){ name = "200.dat";}
        else return;

        try{
            File f = new File(filePath, name);
            if(!f.exists()){
                f.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(f);
            try {
                os.write(pData, 0, size);
            } finally {
                os.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //备份一下dat7数据
        if (index == 1 && !Util_isFileExist("8.dat")){
            Util_FileSave(7, pData, 10/* 注意如果有修改 实际的数据大小 要修改此处 10*/);
        }
    }

    static final void Util_SaveWarpActive(){
        // The warp flags take 11 bytes in slot 8.
        Util_FileSave(8, Status.m_nWarpActive, 11);
    }

    static final void Util_LoadWarpActive(){
        // With no slot-8 file, the memorial counter is zeroed and all 11 warp flags are cleared;
        // otherwise the first 11 saved bytes are copied in.
        byte[] pData = Util_FileLoad(8);
        if (pData == null)
        {
            Status.m_nMemorium = 0;
            Util.memset(Status.m_nWarpActive, 0, 11);
        }
        else
        {
            Util.memcpy(Status.m_nWarpActive, pData, 11);
        }
    }

    /////////////////////////保存游戏数据////////////////////////////
    static void Util_SaveData()
    {
        // The current map and hero class go into option bytes 10 and 9 before the 64 option bytes
        // are saved to slot 0. Both are cut to a signed byte, so a map number above 127 is stored
        // as a negative value.
        cGame.m_nOption[10] = (byte)cGame.nMapCurr;
        cGame.m_nOption[9]  = (byte)cGame.s_hero.nClass;
        Util_FileSave(0, cGame.m_nOption, 8*8);
        Util_SaveGameData();
    }

    /**
     * Writes the hero, pet and map objects into a 500-byte record in slot 3, read back field for
     * field by Util_LoadMapData. The whole record must fit in 500 bytes, or indexing pData throws.
     */
    static void Util_SaveMapData(){
        Hero p = cGame.s_hero;
        Pet m = cGame.m_pPet;
        byte[] pData = new byte[500];
        int index = 0;

        // The full motion block is written, with marker -1, when the hero is jumping, in state 11
        // or 5, or standing on an object (ptr set). Otherwise the marker is 0 and only position
        // data follows.
        if (!(!p.bJump && p.nState != 11 && p.nState != 5 && p.ptr == null))
        {
            pData[index++] = -1;
            // The loader reads nState, nOldState and nCount back as 4-byte ints.
            index = memcpy(pData, p.nState, index);
            index = memcpy(pData, p.nOldState, index);
            index = Util.memcpy(pData, p.nCount, index);
            pData[index++] = (byte)p.nAni;
            pData[index++] = (byte)p.nFrame;
            pData[index++] = (byte)(p.bJump ? 1 : 0);
            pData[index++] = (byte)p.nFly;
            pData[index++] = (byte)p.nSkill;
            pData[index++] = (byte)p.nSkillLevel;
            index = memcpy(pData, (short)p.nOldX, index);
            index = memcpy(pData, (short)p.nOldY, index);
            index = memcpy(pData, (short)p.nOldX2, index);
            index = memcpy(pData, (short)p.nOldY2, index);
            index = memcpy(pData, (short)p.nOldX3, index);
            index = memcpy(pData, (short)p.nDX, index);
            index = memcpy(pData, (short)p.nDY, index);
            // The object the hero stands on is saved as its position in layer 7's list, followed
            // by nBX1 and nBX2; -1 means none. The loader looks it up again by that position, so
            // layer 7 must hold its objects in the same order when loading.
            if (p.ptr != null){
                final int nIndex = cGame.getLayerIndex(7);
                for (int i = 0; i < cGame.nLayerMobObj[nIndex]; i++){
                    if (p.ptr == cGame.pLayerMobObj[nIndex][i]){
                        pData[index++] = (byte)i;
                        index = memcpy(pData, (short)p.nBX1, index);
                        index = memcpy(pData, (short)p.nBX2, index);
                        break;
                    }
                }
            }else{
                pData[index++] = -1;
            }
        }
        else
        {
            pData[index++] = 0;
        }
        // These fields are written on both paths: flip flag, then x and y as shorts.
        pData[index++] = (byte)(p.bFlip ? 1 : 0);
        index = memcpy(pData, (short)p.nX, index);
        index = memcpy(pData, (short)p.nY, index);
        // pet
        if (m.pSpr == null){
            pData[index++] = 0;
        }
        else{
            pData[index++] = 1;
            index = memcpy(pData, (short)m.nX, index);
            index = memcpy(pData, (short)m.nY, index);
        }
        // layer 6: animation and direction
        int nIndex = cGame.getLayerIndex(6);
        if (nIndex < 0)
        {
            pData[index++] = 0;
        }else{
            int nLength = cGame.nLayerMobObj[nIndex];
            pData[index++] = (byte)nLength;
            for (int i = 0; i < nLength; i++){
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAni;
                pData[index++] = (byte)(cGame.pLayerMobObj[nIndex][i].bFlip ? 1 : 0);
            }
        }
        // layer 17
        nIndex = cGame.getLayerIndex(17);
        if (nIndex < 0){
            pData[index++] = 0;
        }else{
            int nLength = cGame.nLayerMobObj[nIndex];
            pData[index++] = (byte)nLength;
            for (int i = 0; i < nLength; i++){
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAni;
                pData[index++] = (byte)(cGame.pLayerMobObj[nIndex][i].bFlip ? 1 : 0);
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nFrame;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nCount;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAttr;
            }
        }
        // layer 8
        nIndex = cGame.getLayerIndex(8);
        if (nIndex < 0){
            pData[index++] = 0;
        }else{
            int nLength = cGame.nLayerMobObj[nIndex];
            pData[index++] = (byte)nLength;
            for (int i = 0; i < nLength; i++){
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAni;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nFrame;
            }
        }
        // layer 18
        nIndex = cGame.getLayerIndex(18);
        if (nIndex < 0){
            pData[index++] = 0;
        }else{
            int nLength = cGame.nLayerMobObj[nIndex];
            pData[index++] = (byte)nLength;
            for (int i = 0; i < nLength; i++){
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAni;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nFrame;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAttr;
                pData[index++] = (byte)(cGame.pLayerMobObj[nIndex][i].bFlip ? 1 : 0);
            }
        }
        // layer 7, also holds the object the hero stands on
        nIndex = cGame.getLayerIndex(7);
        if (nIndex < 0){
            pData[index++] = 0;
        }else{
            int nLength = cGame.nLayerMobObj[nIndex];
            pData[index++] = (byte)nLength;
            for (int i = 0; i < nLength; i++){
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAni;
                pData[index++] = (byte)(cGame.pLayerMobObj[nIndex][i].bFlip ? 1 : 0);
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nFrame;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nCount;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nType;
                pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAttr;
                index = memcpy(pData, (short)cGame.pLayerMobObj[nIndex][i].nX, index);
                index = memcpy(pData, (short)cGame.pLayerMobObj[nIndex][i].nY, index);
            }
        }

        // layer 5: only objects of type 210 to 212
        nIndex = cGame.getLayerIndex(5);
        if (nIndex < 0)
        {
            pData[index++] = 0;
        }
        else
        {
            // The count byte holds every object in the layer, but records are written only for
            // types 210 to 212. The loader filters by the same type test, so those types must
            // match between saving and loading.
            int nLength = cGame.nLayerMobObj[nIndex];
            pData[index++] = (byte)nLength;
            for (int i = 0; i < nLength; i++)
            {
                if ((cGame.pLayerMobObj[nIndex][i].nType >= 210 && cGame.pLayerMobObj[nIndex][i].nType <= 212)){
                    pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nAni;
                    pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nFrame;
                    pData[index++] = (byte)cGame.pLayerMobObj[nIndex][i].nCount;
                    index = memcpy(pData, (short)cGame.pLayerMobObj[nIndex][i].nX, index);
                }
            }
        }
        Util_FileSave(3, pData, 500);
    }

    /**
     * Restores what Util_SaveMapData wrote to slot 3, in the same order; with no file nothing
     * changes.
     */
    static void Util_LoadMapData(){
        Hero p     = cGame.s_hero;
        Pet m      = cGame.m_pPet;
        byte[] pData = Util_FileLoad(3);
        int index  = 0;

        if (pData == null){
            return;
        }
        // hero
        if (pData[index++] == -1) {
            p.nState         = File_readInt(pData, index);index += 4;
            p.nOldState      = File_readInt(pData, index);index += 4;
            p.nCount         = File_readInt(pData, index);index += 4;
            p.nAni           = File_readunsignedbyte(pData, index);index += 1;
            p.nFrame         = File_readunsignedbyte(pData, index);index += 1;
            p.bJump          = (File_readunsignedbyte(pData, index) == 1);index += 1;
            p.nFly           = File_readunsignedbyte(pData, index);index += 1;
            p.nSkill         = File_readunsignedbyte(pData, index);index += 1;
            p.nSkillLevel    = File_readunsignedbyte(pData, index);index += 1;
            p.nOldX          = File_readShort(pData, index);index += 2;
            p.nOldY          = File_readShort(pData, index);index += 2;
            p.nOldX2         = File_readShort(pData, index);index += 2;
            p.nOldY2         = File_readShort(pData, index);index += 2;
            p.nOldX3         = File_readShort(pData, index);index += 2;
            p.nDX            = File_readShort(pData, index);index += 2;
            p.nDY            = File_readShort(pData, index);index += 2;
            // Read as a signed byte, so -1 means the hero stands on nothing.
            final byte nId   = pData[index++];
            if (nId != -1){
                final int nIndex = cGame.getLayerIndex(7);
                // Looks the object up by its saved position in the current layer 7 list.
                p.ptr = cGame.pLayerMobObj[nIndex][nId];
                p.nBX1  = File_readShort(pData, index);index += 2;
                p.nBX2  = File_readShort(pData, index);index += 2;
            }
        }
        p.bFlip = (File_readunsignedbyte(pData, index) == 1);
        index   += 1;
        p.nX = File_readShort(pData, index);index += 2;
        p.nY = File_readShort(pData, index);index += 2;
        // pet
        if (pData[index++] != 0){
            m.nX = File_readShort(pData, index);index += 2;
            m.nY = File_readShort(pData, index);index += 2;
        }
        // layer 6
        if (pData[index++] != 0){
            final int nNpcIndex = cGame.getLayerIndex(6);
            int nLength = cGame.nLayerMobObj[nNpcIndex];
            for (int i = 0; i < nLength; i++){
                // Animations are restored through Object_setAni, not by assigning nAni directly.
                cGame.pLayerMobObj[nNpcIndex][i].Object_setAni(File_readunsignedbyte(pData, index));
                index++;
                cGame.pLayerMobObj[nNpcIndex][i].bFlip = (File_readunsignedbyte(pData, index) == 1);
                index++;
            }
        }
        // layer 17
        if (pData[index++] != 0)
        {
            final int nWarpIndex = cGame.getLayerIndex(17);
            int nLength = cGame.nLayerMobObj[nWarpIndex];
            for (int i = 0; i < nLength; i++)
            {
                cGame.pLayerMobObj[nWarpIndex][i].Object_setAni(File_readunsignedbyte(pData, index));
                index++;
                cGame.pLayerMobObj[nWarpIndex][i].bFlip = (File_readunsignedbyte(pData, index) == 1);
                index++;
                cGame.pLayerMobObj[nWarpIndex][i].nFrame = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nWarpIndex][i].nCount = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nWarpIndex][i].nAttr = File_readunsignedbyte(pData, index);
                index++;
            }
        }
        // layer 8
        if (pData[index++] != 0)
        {
            final int nGaFIndex = cGame.getLayerIndex(8);
            final int nLength = cGame.nLayerMobObj[nGaFIndex];
            for (int i = 0; i < nLength; i++)
            {
                cGame.pLayerMobObj[nGaFIndex][i].Object_setAni(File_readunsignedbyte(pData, index));
                index++;
                cGame.pLayerMobObj[nGaFIndex][i].nFrame = File_readunsignedbyte(pData, index);
                index++;
            }
        }
        // layer 18
        if (pData[index++] != 0)
        {
            final int nGaIndex = cGame.getLayerIndex(18);
            final int nLength = cGame.nLayerMobObj[nGaIndex];
            for (int i = 0; i < nLength; i++)
            {
                cGame.pLayerMobObj[nGaIndex][i].Object_setAni(File_readunsignedbyte(pData, index));
                index++;
                cGame.pLayerMobObj[nGaIndex][i].nFrame = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nGaIndex][i].nAttr = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nGaIndex][i].bFlip = (File_readunsignedbyte(pData, index) == 1);
                index++;
            }
        }
        // layer 7
        if (pData[index++] != 0){
            final int nLIndex = cGame.getLayerIndex(7);
            final int nLength = cGame.nLayerMobObj[nLIndex];
            for (int i = 0; i < nLength; i++){
                cGame.pLayerMobObj[nLIndex][i].Object_setAni(File_readunsignedbyte(pData, index));
                index++;
                cGame.pLayerMobObj[nLIndex][i].bFlip = (File_readunsignedbyte(pData, index) == 1);
                index++;
                cGame.pLayerMobObj[nLIndex][i].nFrame = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nLIndex][i].nCount = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nLIndex][i].nType = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nLIndex][i].nAttr = File_readunsignedbyte(pData, index);
                index++;
                cGame.pLayerMobObj[nLIndex][i].nX = File_readShort(pData, index);
                index += 2;
                cGame.pLayerMobObj[nLIndex][i].nY = File_readShort(pData, index);
                index += 2;
            }
        }
        // layer 5: only objects of type 210 to 212
        if (pData[index++] != 0){
            final int nTOPIndex = cGame.getLayerIndex(5);
            // Only this block checks whether the layer exists before reading it.
            if (nTOPIndex != -1){
                final int nLength = cGame.nLayerMobObj[nTOPIndex];
                for (int i = 0; i < nLength; i++){
                    if ((cGame.pLayerMobObj[nTOPIndex][i].nType >= 210 && cGame.pLayerMobObj[nTOPIndex][i].nType <= 212)){
                        cGame.pLayerMobObj[nTOPIndex][i].Object_setAni(File_readunsignedbyte(pData, index));
                        index++;
                        cGame.pLayerMobObj[nTOPIndex][i].nFrame = File_readunsignedbyte(pData, index);
                        index++;
                        cGame.pLayerMobObj[nTOPIndex][i].nCount = File_readunsignedbyte(pData, index);
                        index++;
                        cGame.pLayerMobObj[nTOPIndex][i].nX = File_readShort(pData, index);
                        index += 2;
                    }
                }
            }
        }
    }

    /**
     * Packs the game state into a 3900-byte buffer for slot 1. The fields come in a fixed order
     * that Util_LoadGameData mirrors: the bank section first, then position, money, stats,
     * hotkeys, equipment, inventory, skills, quests, script state, memorial and quest timer. After
     * that the pet, warp flags, map state and experience are each saved to their own files.
     */
    static void Util_SaveGameData(){
        int index = 0;
        // Number of skills in each of the 4 skill groups; together 37 bytes, one count byte each.
        final int[] nSkill = {9, 12, 8, 8};
        // 常量
        final int SIZE_ITEM1 = 48;
        final int SIZE_ITEM2 = 8;
        final int SIZE_ITEM3 = 16;
        final int SIZE_ITEM4 = 15;
        final int SIZE_EQUIP1 = 48;
        final int SIZE_EQUIP2 = 8;
        final int SIZE_QUEST = 10;

        byte[] pData = new byte[Util.GAME_DATA_MAX_SIZE];

        // The bank section: saved money, 3 saved-item values, 48 equipment records and 48 item
        // records. Util_LoadGameData reads this part even when bBank is true.
        index = memcpy(pData, Status.m_nSaveEly, index);
        index = memcpy(pData, Status.m_nSaveItem, index, 3);
        index = memcpyCEquipToData(pData, Status.m_pSaveItemStat, index, SIZE_EQUIP1);
        index = memcpyCItemToData(pData, Status.m_pSaveItem[0], index, SIZE_ITEM1);
        // nX nY
        index = memcpy(pData, (short)cGame.s_hero.nX, index);
        index = memcpy(pData, (short)cGame.s_hero.nY, index);
        // nEly nSkillPoint
        index = memcpy(pData, Status.m_nEly, index);
        index = memcpy(pData, Status.m_nSkillPoint, index);
        // Stat
        index = memcpyCStatusToData(pData, index, cGame.m_pStatus);
        // hotKey, equip, item, skill
        // hotKey
        index = memcpyCItemToData(pData, Status.m_pHotKey, index, SIZE_ITEM4);
        // equip
        index = memcpyCItemToData(pData, Status.m_pEquipItem, index, SIZE_ITEM2);
        index = memcpyCEquipToData(pData, Status.m_pEquip, index, SIZE_EQUIP2);
        // item
        index = memcpyCItemToData(pData, Status.m_pItem[0], index, SIZE_ITEM1);
        index = memcpyCItemToData(pData, Status.m_pItem[1], index, SIZE_ITEM1);
        index = memcpyCItemToData(pData, Status.m_pItem[2], index, SIZE_ITEM1);
        index = memcpyCEquipToData(pData, Status.m_pItemEquip, index, SIZE_EQUIP1);
        // skill
        for (int i = 0; i < 4; i++){
            for (int j = 0; j < nSkill[i]; j++){
                pData[index++] = (byte)Status.m_pSkill[i][j].m_nNum;
            }
        }
        // quest
        for (int i = 0; i < 4; i++){
            index = memcpyCQuestToData(pData, Status.m_pQuest[i], index, SIZE_QUEST);
        }
        // The quest count is stored first so the loader can check it against the current script
        // before reading the two arrays of that length.
        pData[index++] = (byte)cGame.CScript_nQuest;
        index = memcpy(pData, cGame.CScript_pQuestState, index, cGame.CScript_nQuest);
        index = memcpy(pData, cGame.CScript_pQuestArray, index, cGame.CScript_nQuest);
        // The hotkeys are written a second time, now as 16 records; on load this later copy
        // overwrites the 15 read earlier.
        index = memcpyCItemToData(pData, Status.m_pHotKey, index, SIZE_ITEM3);
        // memorial
        pData[index++] = (byte)Status.m_nMemorium;
        // quest timer
        if(cGame.pQuestTimer == null){
            // With no active timer, two zero indices stand in for the quest position; the int
            // literal selects the 4-byte overload.
            index = memcpy(pData, 0, index);
            index = memcpy(pData, 0, index);
            index = memcpy(pData, cGame.nQuestTimer, index);
        }else{
            index = memcpy(pData, cGame.nQuestTimerIndex[0], index);
            index = memcpy(pData, cGame.nQuestTimerIndex[1], index);
            index = memcpy(pData, cGame.nQuestTimer, index);
        }
        // save
        Util_FileSave(1, pData, GAME_DATA_MAX_SIZE);
        // pet
        cGame.m_pPet.Pet_SavePetData();
        Util_SaveWarpActive();
        Util_SaveMapData();
        // The experience record is m_nExp[1] plus the total experience.
        Util_SaveExpData(cGame.m_pStatus.m_nExp[1]+cGame.m_pStatus.m_nExpTotal);
    }

    /**
     * Reads slot 1 in the layout written by Util_SaveGameData. With bBank true only the bank
     * section is restored and the rest of the game state is left untouched; with no file nothing
     * changes.
     */
    static void Util_LoadGameData(boolean bBank){
        int index = 0;
        final int[] nSkill = {9, 12, 8, 8};

        byte[] pData = Util_FileLoad(1);
        // 常量
        final int SIZE_ITEM1 = 48;
        final int SIZE_ITEM2 = 8;
        final int SIZE_ITEM3 = 16;
        final int SIZE_ITEM4 = 15;
        final int SIZE_EQUIP1 = 48;
        final int SIZE_EQUIP2 = 8;
        final int SIZE_QUEST = 10;

        if (pData == null){
            return;
        }
        // saved ely and items
        Status.m_nSaveEly = File_readInt(pData, index);index += 4;
        index = memcpy(Status.m_nSaveItem, pData, index, 3);
        index = memcpyDataToCEquip(Status.m_pSaveItemStat, pData, index, SIZE_EQUIP1);
        index = memcpyDataToCItem(Status.m_pSaveItem[0], pData, index, SIZE_ITEM1);
        // 读取游戏数据时
        if (!bBank){
            // nX nY
            cGame.s_hero.nX = File_readShort(pData, index);index += 2;
            cGame.s_hero.nY = File_readShort(pData, index);index += 2;
            // nEly nSkillPoint
            Status.m_nEly = File_readInt(pData, index);index += 4;
            Status.m_nSkillPoint = File_readInt(pData, index);index += 4;
            // Stat
            index = memcpyDataToCStatus(cGame.m_pStatus, pData, index);
            // hot, equip, item, skill
            // hotKey
            index = memcpyDataToCItem(Status.m_pHotKey, pData, index, SIZE_ITEM4);
            // equip
            index = memcpyDataToCItem(Status.m_pEquipItem, pData, index, SIZE_ITEM2);
            index = memcpyDataToCEquip(Status.m_pEquip, pData, index, SIZE_EQUIP2);
            // item
            index = memcpyDataToCItem(Status.m_pItem[0], pData, index, SIZE_ITEM1);
            index = memcpyDataToCItem(Status.m_pItem[1], pData, index, SIZE_ITEM1);
            index = memcpyDataToCItem(Status.m_pItem[2], pData, index, SIZE_ITEM1);
            index = memcpyDataToCEquip(Status.m_pItemEquip, pData, index, SIZE_EQUIP1);
            // skill
            for (int i = 0; i < 4; i++)
            {
                for (int j = 0; j < nSkill[i]; j++)
                {
                    Status.m_pSkill[i][j].m_nNum = File_readunsignedbyte(pData, index);
                    index++;
                }
            }
            // quest
            for (int i = 0; i < 4; i++)
            {
                index = memcpyDataToCQuest(Status.m_pQuest[i], pData, index, SIZE_QUEST);
                for (int j = 0; j < 10; j++)
                {
                    if (Status.m_pQuest[i][j].m_nQuestType == 1)
                    {
                        // Active quests (type 1) are appended from the current value of
                        // Status.m_nGetQuest, which this method does not reset.
                        Status.m_nGetQuestIndex[Status.m_nGetQuest++] = (byte)Status.m_pQuest[i][j].m_nQuestNum;
                    }
                }
            }
            // On a count mismatch, loading stops here: the quest arrays, hotkeys, memorial and
            // timer keep their values, while the fields before this point are already restored.
            if (pData[index++] != (byte)cGame.CScript_nQuest){
                Debug.error("quest num is wrong~~");
                return;
            }
            index = Util.memcpy2(cGame.CScript_pQuestState, pData, index, cGame.CScript_nQuest);
            index = Util.memcpy2(cGame.CScript_pQuestArray, pData, index, cGame.CScript_nQuest);
            // If quest state 86 is below 5 and option byte 28 is 0, quest 101 is forced to state 5
            // with array value 0.
            if (cGame.CScript_pQuestState[86] < 5 && cGame.m_nOption[28] == 0){
                cGame.CScript_pQuestState[101] = 5;
                cGame.CScript_pQuestArray[101] = 0;
            }
            index = memcpyDataToCItem(Status.m_pHotKey, pData, index, SIZE_ITEM3);
            // memorial
            Status.m_nMemorium = pData[index++];
            cGame.nQuestTimerIndex[0]   = File_readInt(pData, index);index += 4;
            cGame.nQuestTimerIndex[1]   = File_readInt(pData, index);index += 4;
            cGame.nQuestTimer           = File_readInt(pData, index);index += 4;
            cGame.pQuestTimer           = null;

            // The timer is linked back to its saved quest only when its value is nonzero and the
            // current map is outside 97..99; on map 98, for example, pQuestTimer stays null.
            if(cGame.nQuestTimer != 0 && (cGame.nMapCurr < 97 || cGame.nMapCurr > 99)){
                int nIndex1 = cGame.nQuestTimerIndex[0];
                int nIndex2 = cGame.nQuestTimerIndex[1];
                cGame.pQuestTimer = Status.m_pQuest[nIndex1][nIndex2];
            }
        }
    }

    /**
     * Stores exp in the first 4 bytes of slot 6; an existing file's buffer is reused, but only
     * those 4 bytes are written back.
     */
    static void Util_SaveExpData(int exp){
        int index = 0;
        byte[] pData = Util_FileLoad(6);
        if(pData == null){
            pData = new byte[4];
        }
        memcpy(pData, exp, index);
        Util_FileSave(6, pData, 4);
    }

    /**
     * Returns 0 when slot 6 has no file.
     */
    static int Util_LoadExpData(){
        int exp = 0;
        int index = 0;
        byte[] pData = Util_FileLoad(6);
        if(pData == null){
            exp = 0;
        }else{
            exp = File_readInt(pData, index);
        }

        return exp;
    }

    /**
     * Slot 4 holds 9 ints, 36 bytes, one per type at byte offset type*4, so type must be 0..8. A
     * stored positive time smaller than the new one is kept: stored 50 with new 80 is skipped, new
     * 30 replaces it, and a stored 0 is always replaced.
     */
    static void Util_SaveDotData(int time, int type){
        byte[] pData = Util_FileLoad(4);
        int index = 0;

        // 如果已存储的时间比要存储的时间短，则不保存
        if(pData == null){
            pData = new byte[9*4];
        }else{
            int t = File_readInt(pData, (type<<2));
            if(t>0 && t<time){
                return;
            }
        }

        index += type<<2;
        memcpy(pData, time, index);
        Util_FileSave(4, pData, 9*4);
    }

    /**
     * Reads the int at offset type*4 of slot 4, or 0 when there is no file.
     */
    static int Util_LoadDotData(int type){
        int time = 0;
        byte[] pData = Util_FileLoad(4);
        int index = type<<2;
        if(pData == null){
            time = 0;
        }else{
            time = File_readInt(pData, index);
        }

        return time;
    }

    static void Util_SaveNewMap(byte[] data)
    {
        // Stores the whole array as slot 200, which Util_LoadNewMap reads back.
        Util_FileSave(200, data, data.length);
    }

    static byte[] Util_LoadNewMap()
    {
        return Util_FileLoad(200);
    }

    static void Util_setSpeed(int nRate)
    {
    }

    /**
     * Bits are numbered from the most significant: ~pos & 7 equals 7 - (pos & 7), so pos 10 tests
     * bit 5 of buf[1].
     */
    boolean isBitOn(byte[] buf, int pos)
    {
        return (buf[pos>>3]>>(~pos&0x07)&0x01)!=0;
    }

    /**
     * Bits are numbered from the least significant: pos 10 tests bit 2 of buf[1].
     */
    static boolean isBitOn2(byte[] buf, int pos)
    {
        return (buf[pos>>3]>>(pos&0x07)&0x01)!=0;
    }

    /**
     * Converts a string resource id to an index into cGame.s_Text by its distance from
     * R.string.start, so id must be at least start and within the table.
     */
    public static String getString(int id) {
        return cGame.s_Text[id-R.string.start];
    }

    public static void drawStringLines(String text, int x, int y, int width, int color){
        // Uses the default line spacing of 26 and anchor 0.
        drawStringLines(text, x, y, width, 26, 0, color);
    }

    public static void drawStringLines(String text, int x, int y, int width, int dy, int anchor, int color){
        // Calls Wraptext with the width and the big font before Graphics_drawCharLines draws the
        // lines dy apart with that same font.
        cGame.Wraptext(text, width, cGame.PIC_FONT_BIG);
        cGame.Graphics_drawCharLines(text, x, y, dy, anchor, cGame.PIC_FONT_BIG, color);
    }
}
