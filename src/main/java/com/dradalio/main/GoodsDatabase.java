package com.dradalio.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class GoodsDatabase {
	Context context;
	SQLiteDatabase db;

	GoodsDatabase() {
	}

	protected GoodsDatabase(Context context) {
		this.context = context;
		db=context.openOrCreateDatabase("JuZiGoods.db",
				Context.MODE_PRIVATE, null);
		this.createTable();
	}
	
	protected GoodsDatabase(Context context,File path) {
		this.context = context;
		db=SQLiteDatabase.openOrCreateDatabase(path, null);
		this.createTable();
	}

	protected boolean close() {
		if (db != null) {
			db.close();
		}
		return false;
	}

	protected boolean insertGoods(String adID, Integer adLength,
			byte[] responsePic, int isFinish) {
		boolean bo = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("adID", adID);
			cv.put("adLength", adLength);
			cv.put("responsePic", responsePic);
			cv.put("isfinish", isFinish);
			db.insert("virtualgoods", null, cv);
			bo = true;
		} catch (Exception exception) {
			bo = false;
			exception.printStackTrace();
		}
		return bo;
	}
	
	protected Integer getIsFinish(String appID) {
		Integer IsFinish = null;
		int info = 0;
		Cursor cursor = null;
		try {
			String sql = "select isfinish from virtualgoods where adID=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(appID) });
			if (cursor != null && cursor.moveToFirst()) {
				info = cursor.getInt(cursor.getColumnIndex("isfinish"));
			}
			cursor.close();
			IsFinish = info == 0 ? 0 : info;
		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
			exception.printStackTrace();
		}
		return IsFinish;
	}

	protected boolean deleteGoods(String adID) {
		boolean boRet = false;
		try {
			String sql = "delete from virtualgoods where adID=?";
			db.execSQL(sql, new Object[] { String.valueOf(adID) });
			boRet = true;
		} catch (Exception exception) {
			boRet = false;
			exception.printStackTrace();
		}
		return boRet;
	}

	protected void createTable() {
		try {
			String createtable = "CREATE TABLE IF NOT EXISTS virtualgoods (adID VARCHAR,adLength INTEGER,responsePic BLOB,isfinish int);";
			db.execSQL(createtable);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected byte[] getResponsePic(String appID) {
		byte[] logo = null;
		Cursor cursor = null;
		try {
			String sql = "select responsePic from virtualgoods where adID=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(appID) });
			if (cursor != null && cursor.moveToFirst()) {
				logo = cursor.getBlob(cursor.getColumnIndex("responsePic"));
			}
			cursor.close();
		} catch (Exception exception) {
			if (cursor != null) {
				cursor.close();
			}
			exception.printStackTrace();
		}
		return logo == null ? null : logo;
	}

	protected Integer getAdLength(String appID) {
		Integer adLength = null;
		int info = 0;
		Cursor cursor = null;
		try {
			String sql = "select adLength from virtualgoods where adID=?";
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
