/*
 * Shared UI helpers: returning to the small or large MainActivity after clearing CacheStore,
 * opening a download URL, removing WebView cookies, hiding the soft keyboard and checking
 * phone-number format. The static flag startActivity.isSmall chooses which MainActivity class is
 * started, and the SMALL_VERSION extra passes the same choice to that activity.
 */
package com.nornetia.gamelive.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import com.belromex.game.latale.main.startActivity;
import com.belromex.game.latale.small.MainActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用好器类
 *
 * @ClassName: CommonOperation
 * @Description: 调用了CacheStore.clear()方法清空缓存，启动MainActivity，设置Flag，启动Activity
 */
public class CommonOperation {
	public static void exitGameLive(Context act) {
		// The cache is cleared before the navigation starts, so the next screen reloads its data.
		CacheStore.clear();
		if (startActivity.isSmall) {
			Intent gotoGL = new Intent(act, MainActivity.class);
			gotoGL.putExtra("SMALL_VERSION", true);
			// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity instance in
			// the task instead of stacking a new one on top.
			gotoGL.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(gotoGL);
		} else {
			Intent gotoGL = new Intent(act, com.belromex.game.latale.large.MainActivity.class);
			gotoGL.putExtra("SMALL_VERSION", false);
			gotoGL.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(gotoGL);
		}
	}
	
	/**
	 * Same as exitGameLive, except that it also passes the game user id under Config.USER_ID.
	 */
	public static void backToHomeInGame(Context act, String gameUserId) {
		CacheStore.clear();
		if (startActivity.isSmall) {
			Intent gotoGL = new Intent(act, MainActivity.class);
			gotoGL.putExtra("SMALL_VERSION", true);
			gotoGL.putExtra(Config.USER_ID, gameUserId);
			gotoGL.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(gotoGL);
		} else {
			Intent gotoGL = new Intent(act, com.belromex.game.latale.large.MainActivity.class);
			gotoGL.putExtra("SMALL_VERSION", false);
			gotoGL.putExtra(Config.USER_ID, gameUserId);
			gotoGL.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(gotoGL);
		}
	}
	
	public static void gotoGameDownload(Context act, String url) {
		// Only the empty string is skipped. Any other value is parsed and sent to the system as a
		// VIEW intent.
		if (!"".equals(url)) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			act.startActivity(it);
		}	
	}
	
	public static void clearCookie() {
		// Any exception from the cookie manager is swallowed, so this call never fails its caller.
		try {
			CookieManager cm = CookieManager.getInstance();
			if (cm.hasCookies()) {
				cm.removeAllCookie();
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * 隐藏输入键盘
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity,int zone) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so the method returns without
		// changing the keyboard.
		if (focusedView == null) {
			return;
		}
		inputManager.hideSoftInputFromWindow(focusedView
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 验证手机号码
	 * @param number
	 * @return
	 */
	public static boolean isPhoneNumberValid(String number){
		// Anchored pattern: exactly 11 digits, with a leading 1. For example, "12345678901"
		// matches, but "1234567890" (10 digits) and "22345678901" do not. Because of the anchors,
		// find() behaves like a whole-string match.
		String expression = "^[1][0-9]{10}$";
		Pattern p = Pattern.compile(expression);
		Matcher m = p.matcher(number);
		return m.find();
	}
}
