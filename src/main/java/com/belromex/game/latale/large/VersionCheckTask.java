/*
 * Parses the version-check reply into ApkUpdateThread's update flag and file size, or sets status
 * 0 on failure.
 */
package com.belromex.game.latale.large;

final class VersionCheckTask extends HttpRequestTask {
	VersionCheckTask(final String s) {
		super(s);
	}

	@Override
	protected final void onSuccess(final String s) {
		super.onSuccess(s);
		// Text between ver= and size= must parse as an integer: ver=12size=3400 gives version 12
		// and size 3400.
		final int serverVersion = Integer.parseInt(s.substring(s.indexOf("ver=") + 4,
				s.indexOf("size=")));
		final boolean hasUpdate = serverVersion > MainActivity.packageInfo.versionCode;
		ApkUpdateThread.hasUpdate = hasUpdate;
		ApkUpdateThread.fileSize = Integer.parseInt(s.substring(s.indexOf(
				"size=") + 5).trim());
	}

	@Override
	protected final void onFailure(final String s) {
		ApkUpdateThread.status = 0;
		super.onFailure(s);
	}
}
