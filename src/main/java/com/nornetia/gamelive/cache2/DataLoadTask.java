/*
 * Request for one cached score entry that reports to its CacheLoader: the entry's index on failure
 * so it stays queued, -1 on success.
 */
package com.nornetia.gamelive.cache2;

import com.nornetia.gamelive.achievement.task.HttpRequestTask;

import java.util.Map;

final class DataLoadTask extends HttpRequestTask {

	final CacheLoader owner;
	final int index;
	DataLoadTask(CacheLoader owner, String url , int index) {
		super(url);
		this.owner = owner;
		this.index = index;
	}

	@Override
	protected final void onFailure() {
		owner.onDataTaskDone(index);
	}

	@Override
	protected final void onSuccess(Map result) {
		owner.onDataTaskDone(-1);
	}

}
