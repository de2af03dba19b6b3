/*
 * Keeps the banner ad settings as statics and drives the ad life cycle. Constructing it resolves
 * the app and market ids, sets AppConfig2.running, and starts a worker HandlerThread whose first
 * message creates the BannerLoader. refresh posts reload tasks to that thread; destroyAd stops the
 * loader and clears running. resumeAd restarts loading on a fresh thread when an AdView exists.
 * The static methods reach the live manager through adInstance, so refresh needs a constructed
 * AdManager first.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

final class AdManager
{
	static BannerLoader adController;
	protected static int backgroundColor;
	protected static Drawable background;
	protected static int borderWidth;
	protected static float defaultTextSize;
	protected static float leftMargin;
	protected static boolean refreshEnabled;
	protected static int textColor;
	protected static int time;
	protected static String appId;
	protected static float topMargin;
	protected static String marketId;
	private static AdManager adInstance;
	private static boolean destroyed;
	private static IMyAD myAd;
	private static int minRefreshInterval;
	protected static float rightMargin;
	Context context;
	private HandlerThread workerThread;
	private AdInitHandler workerHandler;

	static
	{
		defaultTextSize = 15.0F;
		int _color = AdColors.COLOR_OFF_WHITE;
		background = null;
		borderWidth = 0;
		time = 20;
		minRefreshInterval = 20;
		refreshEnabled = true;
		textColor = Color.BLACK;
		backgroundColor = Color.BLACK;
		leftMargin = 0.0F;
		topMargin = 0.0F;
		rightMargin = 0.0F;
		destroyed = false;
		// myAd is set only here, so getAdInstance returns this one object for the life of the
		// class.
		myAd = AdLoader.getInstance();
	}

	protected AdManager(final Context context)
	{
		appId = AppConfig2.appId;
		marketId = AppConfig2.marketListId;
		try
		{
			// The manifest branch runs when appid_a is a suffix of "false", e.g. "false" or "e".
			// Any other value is used directly together with marketid_a. A null appid_a throws
			// here and is caught below, leaving the AppConfig2 ids.
			if ("false".endsWith(AppConnect.appid_a))
		    {
				Bundle bundle =
				context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				// A missing JUZI_APPID makes toString throw, which the outer catch only logs. A
				// missing MARKET_ID alone falls back to the default market name.
				appId = bundle.get("JUZI_APPID").toString();
				try
				{
					marketId = bundle.get("MARKET_ID").toString();
				}
				catch (Exception exception1)
				{
					marketId = "juzi";
				}
		    }
			else
			{
				appId = AppConnect.appid_a;
				marketId = AppConnect.marketid_a;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		AppConfig2.running = true;
		adInstance = this;
		this.context = context;
		workerThread = new HandlerThread("JuZiAD_thread");
		workerThread.start();
		// The handler is built on the started thread's looper. Its empty message triggers
		// BannerLoader creation off the calling thread.
		workerHandler = new AdInitHandler(this, workerThread.getLooper());
		workerHandler.obtainMessage().sendToTarget();
	}

	/**
	 * Clamps to at least minRefreshInterval: 5 becomes 20, while 30 stays 30.
	 */
	public static void setRefreshInterval(int seconds)
	{
		if (seconds <= minRefreshInterval)
		{
			seconds = minRefreshInterval;
		}
		time = seconds;
	}

	protected static synchronized IMyAD getAdInstance()
	{
		return myAd;
	}

	/**
	 * Posts a reload only while refreshEnabled and running both hold. It dereferences adInstance,
	 * so it throws NullPointerException if no AdManager has been constructed.
	 */
	protected static void refresh()
	{
		System.gc();
		if (!(refreshEnabled & AppConfig2.running.booleanValue()))
		{
			return;
		}
		try
		{
			Thread.sleep(0L);
		}
		catch (InterruptedException interruptedexception)
		{
			interruptedexception.printStackTrace();
		}
		if (AppConfig2.running.booleanValue())
		{
			adInstance.workerHandler.post(new AdRefreshTask());
		}
	}

	protected static void destroyAd()
	{
		if (adController != null)
		{
			adController.stop();
		}
		getAdInstance().Destroy();
		AppConfig2.running = false;
	}

	protected static void destroyAdSafely()
	{
		if (adController != null)
		{
			adController.stop();
		}
		getAdInstance().Destroy();
		AppConfig2.running = false;
	}

	protected static void resumeAd()
	{
		// Resumes only when not running and an AdView exists; the bitwise & evaluates both sides.
		if (((AppConfig2.running.booleanValue() ? 0 : 1) & (AdView.adview != null ? 1 : 0)) != 0)
		{
			AppConfig2.running = true;
			// Loading restarts only when both a controller and BannerLoader.instance exist. It
			// runs on a new thread, which AdEndTask quits after loadAd.
			if (((adController != null ? 1 : 0) & (BannerLoader.instance == null ? 0 : 1)) != 0)
			{
				HandlerThread thread = new HandlerThread("juziadend_thread");
				thread.start();
				new Handler(thread.getLooper()).post(new AdEndTask());
			}
		}
	}
}
