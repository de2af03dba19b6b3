/*
 * Handles the version server's reply. The number between "ver=" and "size=" is compared with the
 * installed versionCode to set ApkUpdater.hasUpdate, and the trimmed text after "size=" becomes
 * remoteSize. A failed request sets ApkUpdater.status to 0.
 */
package com.belromex.game.latale.small;

final class VersionCheckTask extends HttpTask {

	VersionCheckTask(String url) {
		super(url);
	}

	@Override
	protected final void onSuccess(String restuledStr) {
		super.onSuccess(restuledStr);

		int indexVersion = restuledStr.indexOf("ver=");
		int indexSize = restuledStr.indexOf("size=");
		// The version text is not trimmed, so "ver=12size=345" parses to 12 and 345, but a space
		// before "size=" would make parseInt throw.
		String str = restuledStr.substring(indexVersion + 4, indexSize);

		int serverNewestVersion = Integer.parseInt(str);
		ApkUpdater.hasUpdate = (serverNewestVersion > MainActivity.packageInfo.versionCode);

		int fileSizeIndex = restuledStr.indexOf("size=");
		ApkUpdater.remoteSize = Integer.parseInt(restuledStr
				.substring(fileSizeIndex + 5).trim());
	}

	@Override
	protected final void onFail(String error) {
		ApkUpdater.status = 0;
		super.onFail(error);
	}
}
