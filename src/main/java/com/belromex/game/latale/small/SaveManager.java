/*
 * Wraps two kinds of storage behind static methods. The SP_ methods read and write the app's
 * default SharedPreferences and need SP_init first. The File_ and Util_ methods resolve each name
 * against one directory chosen by File_InitFile, which must run before them. Readers return null
 * when a file is missing or reading fails, and every method prints and swallows its exceptions
 * rather than throwing. The last method reads the first line of a resource through
 * Util.GetResourceAsStream.
 */
package com.belromex.game.latale.small;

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

/**
 *
 *  @Class: SaveManager
 *
 */
public class SaveManager {

	/**
	 * Null until SP_init runs; every SP_ getter and setter dereferences it.
	 */
	private static SharedPreferences sharedPreferences;
	public static void SP_init(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	/**
	 * SP_getInt returns this when the key is absent, so a stored -1 looks the same as no value.
	 */
	public static final int DEFAULT_INT = -1;
	public static int SP_getInt(String key) {
		return sharedPreferences.getInt(key, DEFAULT_INT);
	}
	public static void SP_putInt(String key, int value) {
		// commit() writes synchronously on the calling thread, and its success flag is discarded.
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public static boolean SP_getBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}
	public static void SP_putBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}


	public static final String KEY_HELP_VERSION_SHOWN = "KEY_HELP_VERSION_SHOWN";
	public static final String KEY_CREATE_SHORT_CUT = "KEY_CREATE_SHORT_CUT";







    /////////////////////////////////////////////////////////////////////
	//save to file
	static private File filePath;
	/**
	 * Sets the shared base directory: the fixed external path when storage is mounted, otherwise
	 * the app's internal files directory, created if absent.
	 */
	final static void File_InitFile()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			filePath = new File("/sdcard/snda/sdw/latale");
		}
		else
		{
			// Needs MainActivity.instance to be set before this runs.
			filePath = MainActivity.instance.getFilesDir();
		}
		if(!filePath.exists())
		{
			filePath.mkdirs();
		}
	}

	final static void File_CreateFile(String fn)
	{
		// Creates an empty file only if none exists; an existing file keeps its contents.
		File spFile = new File(filePath, fn);
		if(!spFile.exists())
		{
			try
			{
				spFile.createNewFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	final static void File_delFile(String fn)
	{
		File spFile = new File(filePath, fn);
		// The boolean result is ignored, so deleting a missing file does nothing visible.
		spFile.delete();
	}

	/**
	 * Recurses into each subfolder and deletes every file at any depth, but no directory is
	 * deleted, spPath included.
	 */
	final static void File_delFileFolder(File spPath)
	{
		if (spPath.exists())
		{
			String[] fileList = spPath.list();
			int len = fileList.length;
			for (int i = 0; i < len; i++)
			{
				File f = new File(spPath, fileList[i]);

				if (f.isFile())
				{
					f.delete();
				}
				else
				{
					//delete sub folder
					File_delFileFolder(f);
				}
			}
		}
	}

	final static boolean File_isFileExist(String fn)
	{
		boolean isExist = false;
		File spFile = new File(filePath, fn);
		if(spFile != null)
		{
			isExist = spFile.exists();
		}

		return isExist;
	}

	static byte[] File_FileLoad(String fn)
	{
		byte[] bRet = null;
		try
		{
			File myFile = new File(filePath, fn);

			if(!myFile.exists())
			{
				bRet = null;
			}
			else
			{
				FileInputStream dataStream = new FileInputStream(myFile);
				if(dataStream != null)
				{
					// The buffer is sized from available() and filled by a single read call; a
					// missing file or any exception leaves the result null.
					bRet = new byte[dataStream.available()];
					dataStream.read(bRet);
					dataStream.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}


	static void Util_FileSave(String fn, byte[] data)
	{
		int len = data.length;
		Util_FileSave(fn, data, len);
	}

	/**
	 * Opening the stream truncates the file, then writes bytes 0 to len-1 from data. If len
	 * exceeds data.length the write throws, the exception is caught, and the file stays empty.
	 */
	static void Util_FileSave(String fn, byte[] data, int len)
	{
		FileOutputStream fileOut = null;
		try
		{
			File file = new File(filePath, fn);
			if(!file.exists()) file.createNewFile();
			fileOut = new FileOutputStream(file);
			fileOut.write(data, 0, len);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(fileOut != null)fileOut.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes as UTF-8 and returns only the first line, without its line terminator. For an empty
	 * file, readLine gives null, so the caller sees the same result as for a missing file.
	 */
	static String File_FileLoadString(String fn)
	{
		String data = null;
		FileInputStream inputStream = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;

		try
		{
			File myFile = new File(filePath, fn);
			if(!myFile.exists())
			{
				data = null;
			}
			else
			{
				inputStream = new FileInputStream(myFile);
				inputReader = new InputStreamReader(inputStream,"UTF-8");
				bufferedReader = new BufferedReader(inputReader);
				if(bufferedReader != null)
				{
					data = bufferedReader.readLine();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Each stream is closed from the outermost wrapper inward.
				if(bufferedReader != null)bufferedReader.close();
				if(inputReader != null)inputReader.close();
				if(inputStream != null)inputStream.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		return data;
	}

	static void Util_FileSaveString(String fn, String data)
	{
		FileOutputStream outputStream = null;
		OutputStreamWriter outputWriter = null;
		BufferedWriter bufferedWriter = null;

		try
		{
			File file = new File(filePath, fn);
			if(!file.exists()) file.createNewFile();
			outputStream = new FileOutputStream(file);
			outputWriter = new OutputStreamWriter(outputStream, "UTF-8");
			bufferedWriter = new BufferedWriter(outputWriter);
			// The text sits in the BufferedWriter until close() in the finally block flushes it to
			// the file.
			bufferedWriter.write(data);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(bufferedWriter != null)bufferedWriter.close();
				if(outputWriter != null)outputWriter.close();
				if(outputStream != null)outputStream.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/////////////////////////////////////////////////////////////////////
	//read from assets file
	static String File_AssetsFileLoadString(String fn)
	{
		String data = null;
		InputStream inputStream = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;

		try
		{
			inputStream = Util.GetResourceAsStream(fn);
			inputReader = new InputStreamReader(inputStream, "UTF-8");
			bufferedReader = new BufferedReader(inputReader);
			if(bufferedReader != null)
			{
				// Only the first line of the resource is kept, with the same null result for empty
				// input as File_FileLoadString.
				data = bufferedReader.readLine();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(bufferedReader != null)bufferedReader.close();
				if(inputReader != null)inputReader.close();
				if(inputStream != null)inputStream.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		return data;
	}

}
