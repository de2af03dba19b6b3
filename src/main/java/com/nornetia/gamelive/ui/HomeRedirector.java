/*
 * Navigation helper that clears cached data and returns to the MainActivity variant chosen by the
 * isSmall flag, reusing an existing instance.
 */
package com.nornetia.gamelive.ui;

import android.content.Context;
import android.content.Intent;

import com.belromex.game.latale.main.startActivity;
import com.belromex.game.latale.small.MainActivity;
import com.nornetia.gamelive.cache.CacheStore;

/**
 * 首页跳转类
 *
 */
public final class HomeRedirector
{
  /**
   * Clears CacheStore and picks the target by startActivity.isSmall, as
   * CommonOperation.exitGameLive does.
   */
  public static void returnHome(Context context)
  {
    CacheStore.clear();
      // The same flag value is written into the SMALL_VERSION extra, so the started activity
      // receives it as a boolean.
      if (startActivity.isSmall == true) {
    	  Intent smallIntent = new Intent(context, MainActivity.class);
          smallIntent.putExtra("SMALL_VERSION", true);
          // CLEAR_TOP removes activities stacked above an existing MainActivity instead of adding
          // a new copy.
          smallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(smallIntent);
      } else {
          Intent largeIntent = new Intent(context, com.belromex.game.latale.large.MainActivity.class);
          largeIntent.putExtra("SMALL_VERSION", false);
          largeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(largeIntent);
      }
  }
}
