/*
 * Request for one cached achievement key that reports to its CacheLoader: the key's index on
 * failure so it stays queued, -1 on success.
 */
package com.nornetia.gamelive.cache2;

import com.nornetia.gamelive.achievement.task.HttpRequestTask;

import java.util.Map;

final class FileLoadTask extends HttpRequestTask {

	final CacheLoader owner;
	final int index;
	FileLoadTask(CacheLoader owner, String url, int index) {
		super(url);
		this.owner = owner;
		this.index = index;
	}

	@Override
	protected final void onFailure() {
		owner.onFileTaskDone(index);
	}

	@Override
	protected final void onSuccess(Map result) {
		owner.onFileTaskDone(-1);
	}

}
