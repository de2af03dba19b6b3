/*
 * Sends queued achievement keys and score entries to the server, one request per entry, and keeps
 * queued only the entries whose request fails. load() reads each queue from its store, deletes the
 * queue file and starts one task per entry with that entry's index. Each task calls back with the
 * index on failure or -1 on success. Once a queue's tasks have all reported, its file is rewritten
 * with only the failed entries.
 */
package com.nornetia.gamelive.cache2;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.achievement.cache.AchievementCache;
import com.nornetia.gamelive.achievement.cache.CacheStore;
import com.nornetia.gamelive.achievement.cache.ScoreCache;
import com.nornetia.gamelive.achievement.cache.ScoreEntry;
import com.nornetia.gamelive.achievement.task.TaskExecutor;
import com.nornetia.gamelive.net2.ApiUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CacheLoader {

	private List fileKeys = null;
	
	private List keptFileEntries = new ArrayList();

	private List dataKeys = null;

	private List keptDataEntries = new ArrayList();

	private int finishedDataCount = 0;

	private int finishedFileCount = 0;

	private CacheStore fileStore = new AchievementCache();

	private CacheStore dataStore = new ScoreCache();

	/**
	 * Synchronized, so callbacks from separate tasks update the counter and the kept list one at a
	 * time. Example: with 3 keys where index 1 fails, the kept list is [key 1] after the third
	 * call, which writes a fresh file holding that key; if none fail, the file is only deleted.
	 */
	final synchronized void onFileTaskDone(int index) {
		finishedFileCount++;
		if (index != -1){
			keptFileEntries.add(fileKeys.get(index));
		}
		if (finishedFileCount == fileKeys.size()) {
			File f = fileStore.getFile();
			if (f.exists()) {
				f.delete();
			}
			if (keptFileEntries.size() > 0) {
				fileStore.save(keptFileEntries);
			}
		}
	}

	final synchronized void onDataTaskDone(int index) {
		finishedDataCount++;
		if (index != -1){
			keptDataEntries.add(dataKeys.get(index));
		}

		if (finishedDataCount == dataKeys.size()) {
			File f = dataStore.getFile();
			if (f.exists()) {
				f.delete();
			}
			if (keptDataEntries.size() > 0) {
				dataStore.save(keptDataEntries);
			}
		}
	}

	public final void load() {
		fileKeys = fileStore.load();
		// The queue is taken as it is read: offline/OfflineDataOperator resends the same files.
		fileStore.getFile().delete();
		if (fileKeys != null && fileKeys.size() != 0) {
			for (int i = fileKeys.size() - 1; i >=0 ; i--) {
				String url = ApiUrls.getGameAchievementUrl(GameLiveCore.getGameId(), fileKeys.get(i)
						.toString(), GameLiveCore.getUserId());
				TaskExecutor.execute(new FileLoadTask(this,url,i));
			}
		}

		dataKeys = dataStore.load();
		dataStore.getFile().delete();
		if (dataKeys != null && dataKeys.size() != 0) {
			for (int i = 0; i < dataKeys.size(); i++) {
				if (dataKeys.get(i) instanceof ScoreEntry) {
					ScoreEntry k = (ScoreEntry) dataKeys.get(i);
					String url = ApiUrls.getAddRankDataUrl(GameLiveCore.getGameId(), k.id, GameLiveCore
							.getUserId(), k.value);
					TaskExecutor.execute(new DataLoadTask(this,url,i));
				}
			}
		}
	}
}
