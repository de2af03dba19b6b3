package com.dradalio.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存未完成的消费流水号（以";"分隔），供积分墙页面取回。
 */
final class CacheUtils {
	private static final String PREFS = "JuZiCache";
	private static final String KEY = "flownumber";

	static String loadFlowNumbers(Context context) {
		return prefs(context).getString(KEY, "null");
	}

	static void saveFlowNumbers(String flowNumbers, Context context) {
		prefs(context).edit().putString(KEY, flowNumbers).commit();
	}

	static String readFlowNumber(Context context) {
		return loadFlowNumbers(context);
	}

	static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
