/*
 * Keeps pending scores for the current game as leaderboard id and value pairs in one file under
 * the rank cache directory. The file starts with an int count, then holds each entry as two
 * serialized strings, id first. load rebuilds ScoreEntry objects from this layout, and save
 * rewrites the whole file.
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
* 积分缓存操作
*/
public final class ScoreCache extends CacheStore {

	private File file = null;

	public ScoreCache() {
		File cacheDir = new File(CacheDirectories.rankDir, GameLiveCore.getGameId());
		this.file = new File(cacheDir, "score.list");
	}

	/**
	 * 从缓存取得积分信息
	 * @return 指定用户在指定游戏的积分信息
	 */
	@Override
	public final List load() {
		List arrayList = new ArrayList();
		ObjectInputStream cis = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(this.file);
			cis = new ObjectInputStream(fis);
			int value = cis.readInt();
			for (int i = 0; i < value; i++) {
				ScoreEntry scoreEntry = new ScoreEntry();
				// Each entry takes two reads, so the count stands for pairs, not strings.
				scoreEntry.id = cis.readObject().toString();
				scoreEntry.value = cis.readObject().toString();
				arrayList.add(scoreEntry);
			}//end for
		} catch (FileNotFoundException fnfe) {
			// Any failure, even a missing file, gives null, which ScoreSubmitter.submitScore turns
			// into a new list.
			return null;
		} catch (IOException ioe) {
			return null;
		} catch (ClassNotFoundException cnfe) {
			return null;
		} catch (Exception ee) {
			return null;
		} finally {
			// Closing the object stream also closes fis. fis is closed alone only if the object
			// stream could not be opened.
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
	}

	/**
	 * 将积分信息列表持久化到缓存
	 * @param arrayList 积分信息列表
	 * @return 操作结果
	 */
	@Override
	public final boolean save(final List arrayList) {
		File saveFile = this.getFile();
		if (!saveFile.getParentFile().exists()) {
			boolean mkDirsResult = saveFile.getParentFile().mkdirs();
			if (!mkDirsResult) {
				return false;
			}
		}
		ObjectOutputStream cos = null;
		try {
			cos = new ObjectOutputStream(new FileOutputStream(this.file));
			// load reads this size as the number of id and value pairs that follow.
			cos.writeInt(arrayList.size());
			/**
			 * 逐个写入缓存
			 */
			for (int i = 0; i < arrayList.size(); i++) {
				// Only ScoreEntry elements are written, each as its id string then its value
				// string.
				if (arrayList.get(i) instanceof ScoreEntry) {
					ScoreEntry scoreEntry = (ScoreEntry) arrayList.get(i);
					cos.writeObject(scoreEntry.id);
					cos.writeObject(scoreEntry.value);
				}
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
				} catch (IOException ioee) {

				}
			}
		}//end finally
		return true;
	}

	/**
	 * 返回保存积分信息的缓存文件
	 */
	@Override
	public final File getFile() {
		return this.file;
	}
}
