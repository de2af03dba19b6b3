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
   * Clears CacheStore and picks the target by isSmallScreen, unlike CommonOperation, which uses
   * CacheManager and isSmall.
   */
  public static void returnHome(Context paramContext)
  {
    CacheStore.clear();
      if (startActivity.isSmall == true) {
    	  Intent localIntent2 = new Intent(paramContext, MainActivity.class);
          localIntent2.putExtra("SMALL_VERSION", true);
          localIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          paramContext.startActivity(localIntent2);
      } else {
          Intent localIntent1 = new Intent(paramContext, com.belromex.game.latale.large.MainActivity.class);
          localIntent1.putExtra("SMALL_VERSION", false);
          localIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          paramContext.startActivity(localIntent1);
      }
  }
}
