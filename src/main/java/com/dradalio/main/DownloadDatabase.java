package com.dradalio.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class DownloadDatabase {
	private static final String tableName = "y"
			+ AppConfig2.appId.replaceAll("-", "");
	private SQLiteDatabase db;

	protected DownloadDatabase(File path) {
		db = SQLiteDatabase.openOrCreateDatabase(path, null);
		try {
			String createTable = "CREATE TABLE IF NOT EXISTS " + tableName
					+ " (adID VARCHAR,adLength long,responsePic BLOB,"
					+ "fileLength String,appid String,isfinish String" + ");";
			db.execSQL(createTable);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected final boolean insertRecord(String adID, long adLength,
			String responsePic, String isFinish, String fileLenth, String appid) {
		boolean isSuccess = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("adID", adID);
			cv.put("adLength", adLength);
			cv.put("responsePic", responsePic);
			cv.put("fileLength", fileLenth);
			cv.put("appid", appid);
			cv.put("isfinish", isFinish);
			db.insert(tableName, null, cv);
			isSuccess = true;
		} catch (Exception exception) {
			isSuccess = false;
			exception.printStackTrace();
		}
		return isSuccess;
	}

	protected final boolean close() {
		if (db != null) {
			db.close();
		}
		return false;
	}

	protected final boolean deleteRecord(String appID) {
		boolean success = false;
		try {
			String sql = "delete from " + tableName + " where adID=?";
			db.execSQL(sql, new Object[] { String.valueOf(appID) });
			success = true;
		} catch (Exception exception) {
			success = false;
			exception.printStackTrace();
		}
		return success;
	}

	protected final String getResponsePic(String appID) {
		String responsePic = null;
		Cursor cursor = null;
		try {
			String sql = "select responsePic from " + tableName
					+ " where adID=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(appID) });
			if (cursor != null && cursor.moveToFirst()) {
				responsePic = cursor.getString(cursor
						.getColumnIndex("responsePic"));
			}
			cursor.close();
		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
			exception.printStackTrace();
		}
		return responsePic == null ? null : responsePic;
	}

	protected final String getIsFinish(String appID) {
		String isFinish = null;
		Cursor cursor = null;
		try {
			String sql = "select isfinish from " + tableName
					+ " where adID=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(appID) });
			if (cursor != null && cursor.moveToFirst()) {
				isFinish = cursor.getString(cursor.getColumnIndex("isfinish"));
			}
			cursor.close();
		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
			exception.printStackTrace();
		}
		return isFinish == null ? null : isFinish;
	}

	protected final String getFileLength(String appID) {
		String fileLength = null;
		Cursor cursor = null;
		try {
			String sql = "select fileLength from " + tableName
					+ " where adID=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(appID) });
			if (cursor != null && cursor.moveToFirst()) {
				fileLength = cursor.getString(cursor
						.getColumnIndex("fileLength"));
			}
			cursor.close();
		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
			exception.printStackTrace();
		}
		return fileLength == null ? null : fileLength;
	}

	protected final String getAppId(String appID) {
		String appid = null;
		Cursor cursor = null;
		try {
			String sql = "select appid from " + tableName + " where adID=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(appID) });
			if (cursor != null && cursor.moveToFirst()) {
				appid = cursor.getString(cursor.getColumnIndex("appid"));
			}
			cursor.close();
		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
			exception.printStackTrace();
		}
		return appid == null ? null : appid;
	}

	protected final long getAdLength(String appID) {
		long adLength = 0;
		int info = 0;
		Cursor cursor = null;
		try {
			String sql = "select adLength from " + tableName + " where adID=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(appID) });
			if (cursor != null && cursor.moveToFirst()) {
				info = cursor.getInt(cursor.getColumnIndex("adLength"));
			}
			cursor.close();
			adLength = info == 0 ? 0 : info;
		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
			exception.printStackTrace();
		}
		return adLength;
	}
}
