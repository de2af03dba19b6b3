/*
 * Static persistence helpers in two groups: key-value settings backed by the default
 * SharedPreferences, and plain files under one base directory. SP_init must run before any SP_
 * call, and File_InitFile before any file call, because each fills a static field that the other
 * methods read unchecked. The file methods resolve names against filePath, print and swallow
 * exceptions, and report a missing file by returning null.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SaveManager {
	public static final String KEY_CREATE_SHORT_CUT = "KEY_CREATE_SHORT_CUT";
	public static final String KEY_HELP_VERSION_SHOWN = "KEY_HELP_VERSION_SHOWN";
	/**
	 * SP_getInt returns this for an absent key, so a stored -1 cannot be told apart from a missing
	 * key.
	 */
	public static final int DEFAULT_INT = -1;
	private static SharedPreferences sharedPreferences;
	public static void SP_init(Context ctx) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public static int SP_getInt(String key) {
		return sharedPreferences.getInt(key, DEFAULT_INT);
	}
	
	public static void SP_putInt(String key, int value) {
		// commit writes synchronously on the calling thread before it returns.
		sharedPreferences.edit().putInt(key, value).commit();
	}
	public static boolean SP_getBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}
	
	public static void SP_putBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	private static File filePath;
	/**
	 * Uses the fixed path when external storage is mounted, otherwise the app's internal files
	 * directory from MainActivity.instance, which must already be set; the directory tree is then
	 * created if absent.
	 */
	static final void File_InitFile() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			filePath =new File("/sdcard/snda/sdw/latale");
		}
		else
		{
			filePath=MainActivity.instance.getFilesDir();
		}
		if(!filePath.exists())
			filePath.mkdirs();
	}
	
	static final void File_CreateFile(String fileName){
		File file = new File(filePath, fileName);
		// An existing file is left untouched, so its contents survive.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	static final void File_delFile(String fileName){
		File file = new File(filePath, fileName);
		file.delete();
	}
	
	/**
	 * Walks the tree depth-first and deletes every file; directories, including path itself, are
	 * emptied but stay in place.
	 */
	static final void File_delFileFolder(File path){
		if(path.exists()){
			String[] tempList = path.list();
			File temp = null;
			for(int i=0;i<tempList.length;i++){
				temp = new File(path,tempList[i]);
				if(temp.isFile()){
					temp.delete();
				}else{
					File_delFileFolder(temp);
				}
			}
		}
	}
	
	static final boolean File_isFileExist(String fileName){
		File file = new File(filePath, fileName);
		if(file != null){
			return file.exists();
		}
		else
			return false;
	}
	
	static byte[] File_FileLoad(String fileName) {
		byte[] buffer = null;
		
	    try {
	    	FileInputStream in;
	    	File file = new File(filePath, fileName);
	    	if (!file.exists())
	    	{
	    		return null;
	    	}
	    	else
	    	{
	    		in = new FileInputStream(file);
	    	}
			if (in != null) {
				// The buffer is sized from available() and filled by one read; a missing file
				// gives null, and an exception after the buffer is allocated returns the buffer as
				// it stands.
				int length = in.available();
				buffer = new byte[length];
			    in.read(buffer);
			    in.close();
			    in = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return buffer;
	}
	/**
	 * Saves the whole array by passing its full length.
	 */
	static void Util_FileSave(String fileName, final byte datas[]) {
		Util_FileSave(fileName, datas,datas.length);
	}
	static void Util_FileSave(String fileName, byte datas[],int len) {
		try {
	    	File file = new File(filePath, fileName);
	    	
	    	if(!file.exists())
	    		file.createNewFile();
	    	
	    	// FileOutputStream truncates the file, so the first len bytes replace any earlier
	    	// contents; the finally closes the stream even when write throws.
	    	FileOutputStream out =  new FileOutputStream(file);
	    	try {
	    		out.write(datas,0,len);
	    	} finally {
	    		out.close();
	    	}
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	static String File_FileLoadString(String fileName) {
    	FileInputStream in = null; 
		InputStreamReader inreader = null; 
		BufferedReader br = null; 
		String str = null; 
		try { 
			File file = new File(filePath, fileName);
			if (!file.exists())
				return null;
	    	in = new FileInputStream(file); 
	    	inreader = new InputStreamReader(in,"UTF-8"); 
	    	if(inreader != null){
	    		br = new BufferedReader(inreader);
	    		if(br != null){
	    			// Only the first line is returned, without its terminator; an empty file
	    			// yields null.
	    			str = br.readLine();
	    		} 
	    	}
		} catch (Exception e) { 
			e.printStackTrace(); 
		}finally{
			try {
				if(br != null)
					br.close();
				if (inreader != null) {
					inreader.close();
				}
				if (in != null) {
					in.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str; 
	}
	
	static void Util_FileSaveString(String fileName, String string) {
    	FileOutputStream out = null;
    	OutputStreamWriter outwriter = null;
    	BufferedWriter bw = null;
		try {
	    	File file = new File(filePath, fileName);
	    	
	    	if(!file.exists()){
	    		file.createNewFile();
			}
	    	
	    	out =  new FileOutputStream(file);
	    	outwriter = new OutputStreamWriter(out,"UTF-8");
	    	if(outwriter != null){
	    		bw = new BufferedWriter(outwriter);
	    		if(bw != null){
	    			// Writes the string with no line terminator, which matches File_FileLoadString
	    			// reading one line back; a string holding line breaks is read back only up to
	    			// the first one.
	    			bw.write(string);
	    		}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(bw != null){
					bw.close();
				}
				if(outwriter != null)
					outwriter.close();
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	static String File_AssetsFileLoadString(String fileName) {
    	InputStream in = null; 
		InputStreamReader inreader = null; 
		BufferedReader br = null; 
		String str = null; 
		try { 
	    	in = Util.GetResourceAsStream(fileName); 
	    	inreader = new InputStreamReader(in,"UTF-8"); 
	    	if(inreader != null){
	    		br = new BufferedReader(inreader);
	    		if(br != null){
	    			str = br.readLine();
	    		} 
	    	}
		} catch (Exception e) { 
			e.printStackTrace(); 
		}finally{
			try {
				if(br != null)
					br.close();
				if (inreader != null) {
					inreader.close();
				}
				if (in != null) {
					in.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str; 
	}
}
