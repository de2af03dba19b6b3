/*
 * Opens server-hosted pages in WebActivity. Each launcher builds a {"data": ...} JSON payload of
 * app id, device identifiers, network type, market id and user data. It Base64-encodes that
 * payload into the URL path under serverUrl or apiUrl and starts the activity with the URL as the
 * responseURL extra. It then reports the event to AppConnect.mr when that field is set. The class
 * also wraps a Bitmap decoded from a resource stream.
 */
package com.dradalio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class AdLauncher
{
	private Bitmap bitmap;

	AdLauncher()
	{
	}

	private AdLauncher(final Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/**
	 * The payload here also carries the gold string, so the URL is serverUrl, then the alipay
	 * path, then the encoded JSON of buildGoldJson.
	 */
	protected static void launchOffers(final Context context, final String gold)
	{
		final StringBuilder sb = new StringBuilder();
		final String str = "/adva/alipay/";
		final String url = sb.append(AppConfig2.serverUrl).append(str).append(Base64.encode(buildGoldJson(gold).toString().getBytes())).toString();
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", url);
		context.startActivity(intent);
		// The report runs after startActivity, so the page opens even when no listener is set.
		if (AppConnect.mr != null)
		{
			AppConnect.mr.setShowOffers(context);
		}
	}

	/**
	 * The offer wall uses serverUrl and reports through setShowOffers, the same call launchOffers
	 * makes.
	 */
	protected static void launchWallAd(final Context context)
	{
		final StringBuilder sb = new StringBuilder();
		final String str = "/adva/wallva/";
		final String url = sb.append(AppConfig2.serverUrl).append(str).append(Base64.encode(buildBaseJson().toString().getBytes())).toString();
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", url);
		context.startActivity(intent);
		if (AppConnect.mr != null)
		{
			AppConnect.mr.setShowOffers(context);
		}
	}

	/**
	 * Differs from launchWallAd only in its path and in reporting through setShowMore instead of
	 * setShowOffers.
	 */
	protected static void launchSelfWallAd(final Context context)
	{
		final StringBuilder sb = new StringBuilder();
		final String str = "/adva/wallself/";
		final String url = sb.append(AppConfig2.serverUrl).append(str).append(Base64.encode(buildBaseJson().toString().getBytes())).toString();
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", url);
		context.startActivity(intent);
		if (AppConnect.mr != null)
		{
			AppConnect.mr.setShowMore(context);
		}
	}

	/**
	 * Unlike the wall pages, this URL is built on apiUrl rather than serverUrl.
	 */
	protected static void launchFeedback(final Context context)
	{
		final StringBuilder sb = new StringBuilder();
		final String str = "/idva/Feedback/";
		final String url = sb.append(AppConfig2.apiUrl).append(str).append(Base64.encode(buildBaseJson().toString().getBytes())).toString();
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", url);
		context.startActivity(intent);
		if (AppConnect.mr != null)
		{
			AppConnect.mr.setShowFeedback(context);
		}
	}

	/**
	 * Also built on apiUrl; the report goes through setShowAdFull.
	 */
	protected static void launchFeatureAd(final Context context)
	{
		final StringBuilder sb = new StringBuilder();
		final String str = "/adva/featureva/";
		final String url = sb.append(AppConfig2.apiUrl).append(str).append(Base64.encode(buildBaseJson().toString().getBytes())).toString();
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", url);
		context.startActivity(intent);
		if (AppConnect.mr != null)
		{
			AppConnect.mr.setShowAdFull(context);
		}
	}

	/**
	 * Every field goes under a single "data" key. A JSONException is swallowed, and because "data"
	 * is attached last, the result is then an empty object.
	 */
	private static JSONObject buildBaseJson()
	{
		final JSONObject _data = new JSONObject();
		final JSONObject _parent = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_data.put("imsi", AppConfig2.deviceInfo.imsi);
			_data.put("nettype", AppConfig2.deviceInfo.networkType);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("usrdata", AppConnect.usrdate);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{
		}
		return _parent;
	}

	/**
	 * The context is cast to Activity only for the report. So when AppConnect.mr is set, a
	 * non-Activity context throws ClassCastException after the page has already started.
	 */
	protected static void setLogin(final Context context)
	{
		final StringBuilder sb = new StringBuilder();
		final String str = "/idva/Login/";
		final String url = sb.append(AppConfig2.serverUrl).append(str).append(Base64.encode(buildBaseJson().toString().getBytes())).toString();
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("responseURL", url);
		context.startActivity(intent);
		if (AppConnect.mr != null)
		{
			AppConnect.mr.setLogin((Activity) context);
		}
	}

	/**
	 * Strips one leading slash, then reads the resource through ResourceLoader and decodes it. The
	 * stream is closed even when decoding throws. Returns null instead of a wrapper when the bytes
	 * can't be decoded into a bitmap.
	 */
	public static AdLauncher fromResource(String str) throws IOException
	{
		String path = str;
		Log.d("createImage", "resource=" + str);
		if (path.startsWith("/")) path = path.substring(1, path.length());
		InputStream is = ResourceLoader.openStream(path);
		Bitmap bm;
		try
		{
			bm = BitmapFactory.decodeStream(is);
		}
		finally
		{
			if (is != null) is.close();
		}
		return bm != null ? new AdLauncher(bm) : null;
	}

	/**
	 * Same fields as buildBaseJson plus the gold string, with the same swallow-and-return
	 * behaviour on JSONException.
	 */
	private static JSONObject buildGoldJson(final String gold)
	{
		final JSONObject _data = new JSONObject();
		final JSONObject _parent = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_data.put("imsi", AppConfig2.deviceInfo.imsi);
			_data.put("nettype", AppConfig2.deviceInfo.networkType);
			_data.put("gold", gold);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("usrdata", AppConnect.usrdate);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{

		}
		return _parent;
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}
}
