/*
 * Keeps the unlocked achievement ids for the current game in one file under the achievement cache
 * directory, in a folder named by game id. The file holds an int count followed by that many
 * serialized strings. load reads this layout back, and save rewrites the whole file each time.
 */
package com.nornetia.gamelive.achievement.cache;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.data.cache.CacheDirectories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 成就缓存操作
 */
public final class AchievementCache extends CacheStore {

	/**
     * 缓存文件
     */
	private File file = null;

	/**
	 * 构造函数
	 */
	public AchievementCache() {
		File cacheDir = new File(CacheDirectories.achDir, GameLiveCore.getGameId());
		this.file = new File(cacheDir, "ach.list");
	}

	/**
	 * 读取缓存
	 * @return 缓存中的成就名称列表
	 */
	@Override
	public final List load() {
		ObjectInputStream cis = null;
		FileInputStream fis = null;
		final List arrayList = new ArrayList();
		try {
			fis = new FileInputStream(this.file);
			cis = new ObjectInputStream(fis);
			// The leading int says how many entries follow. A file holding fewer ends in an
			// exception, and the whole load returns null.
			int value = cis.readInt();
			/**
			* 读取缓存中的成就列表
			*/
			for (int i = 0; i < value; i++) {
				arrayList.add(cis.readObject().toString());
			}//end for
		} catch (FileNotFoundException fnfe) {
			// Every failure, even a missing file, yields null rather than an empty list, and
			// callers treat null as no cache.
			return null;
		} catch (IOException ioe) {
			return null;
		} catch (ClassNotFoundException cnfe) {
			return null;
		} catch (Exception ee) {
			return null;
		} finally {
			// Closing the object stream also closes the file stream under it. fis is closed alone
			// only when the object stream was never built.
			if (cis != null) {
				try {
					cis.close();
				} catch (IOException ioee) {

				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioee) {

				}
			}
		}
		return arrayList;
	}//end load()

	/**
	 * 保存成就信息
	 * @param arrayList 成就名称列表
	 * @return 成就存储结果
	 */
	@Override
	public final boolean save(final List arrayList) {
		//缓存文件目录创建
		File saveFile = this.getFile();
		if (!saveFile.getParentFile().exists()) {
			boolean mkDirResult = saveFile.getParentFile().mkdirs();
			/**
			* 保存失败,返回
			*/
			if (!mkDirResult) {
				return false;
			}
		}
		ObjectOutputStream cos = null;
		try {
			cos = new ObjectOutputStream(new FileOutputStream(this.file));
			// The size goes first because load reads this count before the entries. Each element
			// is stored as its toString text.
			cos.writeInt(arrayList.size());
			/**
			* 保存每一个成就名称到缓存文件
			*/
			for (int i = 0; i < arrayList.size(); i++) {
				cos.writeObject(arrayList.get(i).toString());
			}//end for
		} catch (FileNotFoundException fnfe) {
			return false;
		} catch (IOException ioe) {
			return false;
		} catch (Exception ee) {
			return false;
		} finally {
			if (cos != null) {
				try {
					cos.close();
				} catch (IOException ioe) {

				}
			}
		}//end finally
		/**
		 * 保存成功
		 */
		return true;
	}

	/**
	 * 返回保存成就信息的缓存文件
	 */
	@Override
	public final File getFile() {
		return this.file;
	}

}
