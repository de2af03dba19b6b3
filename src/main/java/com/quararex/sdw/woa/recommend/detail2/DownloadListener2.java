package com.quararex.sdw.woa.recommend.detail2;

/**
 * Callbacks from Downloader2.download: onStart first, then onNameReady, onProgress once per chunk,
 * and onComplete or onFailed last.
 */
public interface DownloadListener2 {
	public void onStart();
	public void onNameReady(int length, String filename);
	public void onProgress(int progress, int size);
	public void onComplete(int size);
	public void onFailed();
}
