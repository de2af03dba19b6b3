/*
 * Checks for a newer APK of the game, downloads it to external storage and hands it to the package
 * installer, keeping all progress in static fields that other code reads. checkUpdate stores the
 * installed version code on first run and, after an upgrade, deletes any earlier download;
 * otherwise it starts a VersionCheckTask on its own thread, which fills hasUpdate and fileSize. A
 * thread instance is then given a task type before start: type 0 turns hasUpdate into status 2 or
 * 1, and type 1 reuses or downloads the APK and installs it.
 */
package com.belromex.game.latale.large;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ApkUpdateThread extends Thread {
  private static final File storageDir;
  private static final File apkFile;
  public static boolean hasUpdate;
  /**
   * Expected APK size in bytes, parsed from the server reply; task type 1 compares the stored
   * file's length with it to decide whether to download again.
   */
  public static int fileSize;
  /**
   * Running byte count of the current download, reset to 0 by each constructor and raised after
   * every read.
   */
  public static int downloadedBytes;
  /**
   * Progress code: -1 before a task runs, 0 when the version check fails, 1 or 2 from task type 0,
   * 4 when the install starts, 5 when the download fails.
   */
  static int status;
  public static String errorMessage;
  private int taskType;

  static {
    hasUpdate = false;
    status = -1;
    storageDir = Environment.getExternalStorageDirectory();
    apkFile = new File(ApkUpdateThread.storageDir, "Latale.apk");
  }

  public ApkUpdateThread() {
    status = -1;
    downloadedBytes = 0;
    setName("download Thread");
  }

  public static void checkUpdate() {
    int versionCode = MainActivity.packageInfo.versionCode;
    int shownVersion = GameStorage.getInt("KEY_HELP_VERSION_SHOWN");
    new StringBuilder("to del").append(shownVersion).append("/").append(versionCode).toString();
    DebugLog.start();
    if (shownVersion == -1) {
      // 如果是第一次运行
      GameStorage.putInt2("KEY_HELP_VERSION_SHOWN", versionCode);
    }
    else {
      // 版本升级之后
      if (shownVersion < versionCode) {
        // After an upgrade the stored version moves up and no server check runs on this launch.
        if (ApkUpdateThread.apkFile.exists()) {
          DebugLog.start();
          ApkUpdateThread.apkFile.delete();
        }
        GameStorage.putInt2("KEY_HELP_VERSION_SHOWN", versionCode);

      } else {
        // 和服务器进行通信
        String url;
        // A 320-pixel-high screen picks the _m variant and every other height the _l one;
        // downloadApk uses the same rule.
        if (MainActivity.screenHeight == 320) {
          url = "http://203.0.113.17:8080/latale/updateVersion_m.txt";
        }
        else {
          url = "http://203.0.113.17:8080/latale/updateVersion_l.txt";
        }
        final VersionCheckTask versionCheckTask = new VersionCheckTask(url);
        // The check finishes asynchronously, so hasUpdate and fileSize are only current after it
        // has returned.
        new Thread(versionCheckTask).start();
      }
    }
  }

  /**
   * Streams the APK into apkFile in 2048-byte chunks and returns true only if end of stream is
   * reached without an exception; on failure a partial file may remain, which the size check in
   * run deletes next time.
   */
  private static boolean downloadApk() {
    DataInputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    boolean downloaded = false;
    try {
      if (!ApkUpdateThread.apkFile.exists()) {
        ApkUpdateThread.apkFile.createNewFile();
      }
      String url;
      if (MainActivity.screenHeight == 320) {
        url = "http://203.0.113.17:8080/latale/Latale_m.apk";
      }
      else {
        url = "http://203.0.113.17:8080/latale/Latale_l.apk";
      }
      inputStream = new HttpClient().getDataInputStream(url);
      fileOutputStream = new FileOutputStream(ApkUpdateThread.apkFile);
      final byte[] buffer = new byte[2048];
      while (true) {
        final int read = inputStream.read(buffer);
        if (read == -1) {
          break;
        }
        ApkUpdateThread.downloadedBytes += read;
        fileOutputStream.write(buffer, 0, read);
      }
      downloaded = true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      }
      catch (Exception closeEx) {
        closeEx.printStackTrace();
      }
    }
    return downloaded;
  }

  /**
   * Opens the stored file with the package-archive MIME type, then exits the game.
   */
  private static void installApk() {
    final Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    intent.setDataAndType(Uri.fromFile(new File(ApkUpdateThread.storageDir, "Latale.apk")), "application/vnd.android.package-archive");
    MainActivity.instance.startActivity(intent);
    MainActivity.instance.exitGame();
  }

  /**
   * Must be called before start; the default of 0 runs the update-flag check.
   */
  final void setTaskType(final int taskType) {
    this.taskType = taskType;
  }

  @Override
  public final void run() {
    switch (this.taskType) {
      case 0: {
        if (ApkUpdateThread.hasUpdate) {
          ApkUpdateThread.status = 2;
          return;
        }
        else {
          ApkUpdateThread.status = 1;
          return;
        }
      }

      case 1: {
        if (ApkUpdateThread.apkFile.exists()) {
          // A file whose length equals fileSize is installed as is; otherwise it is deleted and
          // fetched again, e.g. fileSize 5000 with a 3000-byte file means a fresh download.
          if (ApkUpdateThread.apkFile.length() == ApkUpdateThread.fileSize) {
            ApkUpdateThread.status = 4;
            installApk();
            return;
          }
          else {
            ApkUpdateThread.apkFile.delete();
          }
        }
        if (downloadApk()) {
          ApkUpdateThread.status = 4;
          installApk();
          return;
        }
        else {
          // No install is attempted; status 5 and errorMessage are left for other code to read.
          ApkUpdateThread.status = 5;
          ApkUpdateThread.errorMessage = "\ufffd\ufffd\ufffd\u0633\ufffd\ufffd?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0630\u6c7e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
          return;
        }
      }

      default: {}
    }
  }
}
