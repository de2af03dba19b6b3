/*
 * Saves the user id and user sid held by GameLive as two serialized objects, id first, and
 * restores them into GameLive in that same order. Each method returns true only when every step
 * completed, catching all exceptions.
 */
package com.nornetia.gamelive.local;

import com.nornetia.gamelive.GameLive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RoleStorage {

	public static synchronized boolean storeRole(File storageFile) {
		boolean result = false;
		// A missing parent directory is created first; if creation fails, nothing is written and
		// false is returned.
		if (!storageFile.getParentFile().exists()) {
			boolean created = storageFile.getParentFile().mkdirs();
			if (!created) {
				return result;
			}
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(storageFile));
			// write data
			out.writeObject(GameLive.getUserId());
			out.writeObject(GameLive.getUserSid());
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {

		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	public static synchronized boolean restoreRole(File storageFile) {
		boolean result = false;
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(storageFile);
			in = new ObjectInputStream(fis);
			// Both values are read before either setter runs, so a failed second read leaves
			// GameLive unchanged; the read order must match the write order in storeRole.
			String gameLiveUserId = in.readObject().toString();
			String gameLiveUserSid = in.readObject().toString();
			GameLive.setUserId(gameLiveUserId);
			GameLive.setUserSid(gameLiveUserSid);
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} catch (Exception e) {

		} finally {
			try {
				if (in != null) {
					in.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}
}
