/*
 * Provides static builders for GradientDrawable backgrounds and a small SQLite store in table
 * detailAD. The builders make either a solid fill or a 100-step lightening gradient. The store
 * holds one length, picture blob and finish flag per adID. A context constructor opens the
 * app-private JuZiAD.db or a given database file and creates the table if it is absent. Every
 * database method catches and prints exceptions, so callers get false, null or 0 instead of an
 * exception. close releases the database handle.
 */
package com.dradalio.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.io.File;

class DrawableFactory {
	private Context context;
	private SQLiteDatabase database;

	/**
	 * Leaves database null, so the query and update methods end in their catch blocks and return
	 * false or null.
	 */
	DrawableFactory() {
	}

	public DrawableFactory(Context context) {
		this.context = context;
		database = this.context.openOrCreateDatabase("JuZiAD.db",
				Context.MODE_PRIVATE, null);
		createTable();
	}

	public DrawableFactory(Context context, File dbFile) {
		this.context = context;
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		createTable();
	}

	/**
	 * The r, g and b arguments are overwritten from color, so only color matters; the result is
	 * that color with alpha forced to 255, e.g. 0x80112233 becomes 0xFF112233.
	 */
	public static int clampColor(int color, int r, int g, int b) {
		r = (color >> 16) & 0xFF;
		g = (color >> 8) & 0xFF;
		b = color & 0xFF;

		if (r < 0)
			r = 0;
		if (g < 0)
			g = 0;
		if (b < 0)
			b = 0;

		r = r > 255 ? 255 : r;
		g = g > 255 ? 255 : g;
		b = b > 255 ? 255 : b;

		return Color.argb(255, r, g, b);
	}

	public static GradientDrawable createSolidDrawable(int color,
			float strokeWidth, int strokeColor, float[] radii) {
		GradientDrawable drawable = new GradientDrawable();

		drawable.setColor(color);
		drawable.setCornerRadii(radii);
		if (strokeWidth > 0.0f)
			drawable.setStroke((int) strokeWidth, strokeColor);
		drawable.setGradientRadius(50f);

		return drawable;
	}

	public static GradientDrawable createGradientDrawable(int color,
			int fromOffset, int toOffset, float strokeWidth, int strokeColor,
			boolean vertical, float[] radii) {
		// Builds 100 colors that start at the base color minus fromOffset (floored at 0) and rise
		// by (fromOffset + toOffset) / 100 per step, at least 1 and capped at 255. E.g. gray 128
		// with offsets 20 and 30 starts at 108, and the step 50/100 = 0 is raised to 1, giving 109
		// through 208.
		int loopCount = 100;

		int colors[] = new int[loopCount];
		int tmpColorCount = colors.length;
		int tmpR = ((color >> 16) & 0xFF) - fromOffset;
		int tmpG = ((color >> 8) & 0xFF) - fromOffset;
		int tmpB = (color & 0xFF) - fromOffset;

		if (tmpR < 0)
			tmpR = 0;
		if (tmpG < 0)
			tmpG = 0;
		if (tmpB < 0)
			tmpB = 0;

		int stepColorOffset = (fromOffset + toOffset) / tmpColorCount;
		if (stepColorOffset <= 0)
			stepColorOffset = 1;

		for (int i = 0; i < tmpColorCount; i++) {
			tmpR += stepColorOffset;
			tmpG += stepColorOffset;
			tmpB += stepColorOffset;

			tmpR = tmpR > 255 ? 255 : tmpR;
			tmpG = tmpG > 255 ? 255 : tmpG;
			tmpB = tmpB > 255 ? 255 : tmpB;

			colors[i] = Color.argb(255, tmpR, tmpG, tmpB);
		}

		// Colors[0] is the darkest, so TOP_BOTTOM puts the dark end at the top and BOTTOM_TOP puts
		// it at the bottom.
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
		if (vertical)
			orientation = GradientDrawable.Orientation.TOP_BOTTOM;

		GradientDrawable drawable = new GradientDrawable(orientation, colors);
		drawable.setCornerRadii(radii);
		if (strokeWidth > 0.0f) {
			drawable.setStroke((int) strokeWidth, strokeColor);
		}
		drawable.setGradientRadius(50f);

		return drawable;
	}

	private void createTable() {
		try {
			String sql = "CREATE TABLE IF NOT EXISTS detailAD (adID VARCHAR,adLength INTEGER,adPicture BLOB,isfinish int);";
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null appId becomes the text "null" through String.valueOf, so it matches only a row stored
	 * with that literal id.
	 */
	public final boolean deleteRecord(String appId) {
		boolean result = false;
		try {
			String sql = "delete from detailAD where adID=?";
			database.execSQL(sql, new Object[] { String.valueOf(appId) });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds a row without replacing any existing row for the same adID; deleteRecord first keeps
	 * one row per id. True means only that no exception was thrown.
	 */
	public final boolean insertRecord(String appId, Integer length, byte[] data,
			int isfinish) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("adID", appId);
			values.put("adLength", length);
			values.put("adPicture", data);
			values.put("isfinish", isfinish);
			database.insert("detailAD", null, values);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public final boolean close() {
		boolean result = false;
		if (database != null) {
			database.close();
		}
		return result;
	}

	public final byte[] getPicture(String appID) {
		byte[] result = null;
		Cursor cursor = null;
		try {
			String sql = "select adPicture from detailAD where adID=?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(appID) });
			byte[] resultTmp = null;
			// Only the first matching row is read; no match leaves the result null.
			if (cursor != null && cursor.moveToFirst()) {
				resultTmp = cursor.getBlob(cursor
						.getColumnIndex("adPicture"));
			}

			cursor.close();
			if (resultTmp != null) {
				result = resultTmp;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A missing row and a stored 0 both return 0; null comes back only when the query throws.
	 */
	public final Integer getAdLength(String appId) {
		Integer result = null;
		Cursor cursor = null;
		try {
			String sql = "select adLength from detailAD where adID=?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(appId) });
			Integer tmp = 0;
			if (cursor != null && cursor.moveToFirst()) {
				tmp = cursor.getInt(cursor.getColumnIndex("adLength"));
			}

			cursor.close();
			if (tmp != 0) {
				result = tmp;
			} else {
				result = 0;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same lookup pattern as getAdLength: 0 when no row matches, null only on an exception.
	 */
	public final Integer getIsFinish(String appId) {
		Integer result = null;
		Cursor cursor = null;
		try {
			String sql = "select isfinish from detailAD where adID=?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(appId) });
			Integer tmp = 0;
			if (cursor != null && cursor.moveToFirst()) {
				tmp = cursor.getInt(cursor.getColumnIndex("isfinish"));
			}

			cursor.close();
			if (tmp != 0) {
				result = tmp;
			} else {
				result = 0;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			e.printStackTrace();
		}
		return result;
	}
}
