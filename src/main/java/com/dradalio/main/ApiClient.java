/*
 * Sends JSON requests to the ad server as HTTP GETs and returns the raw response text. Each call
 * wraps app, market and device fields in a {"data": ...} object and Base64-encodes it into the URL
 * path. It hands the URL to fetchUrl, which yields "lose" when offline or when the request fails.
 * Charge requests also set the static flowNumber and resultMessage. ShowResultTask reads
 * resultMessage to pick its toast, so charges depend on this shared static state.
 */
package com.dradalio.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApiClient
{
	/**
	 * Message of the latest charge. It starts as "lose", and payAndGetMessage sets it to null when
	 * the reply doesn't parse.
	 */
	static String resultMessage = "lose";
	/**
	 * Flow number of the latest charge, or the string "null" when none was generated. fetchUrl
	 * resets it when offline.
	 */
	private static String flowNumber = "null";

	/**
	 * The reply must decode to a JSON object with a message field. Any other reply, including a
	 * failed request, leaves the result null.
	 */
	protected static String payAndGetMessage(final int money, final String userData)
	{
		final String str = buildChargeRequest(money, userData);
		final String decoded = new String(Base64.decode(str));
		try
		{
			resultMessage = new JSONObject(decoded).getString("message");
		}
		catch (JSONException localJSONException)
		{
			resultMessage = null;
			localJSONException.printStackTrace();
		}
		new StringBuilder("juzi == ").append(resultMessage);
		return resultMessage;
	}

	/**
	 * Posts a progress dialog to a new background handler and runs the charge on the calling
	 * thread. It then posts ShowResultTask to the same handler, so that task runs after the dialog
	 * task.
	 */
	protected static String payWithDialog(Context context, int money, String userData)
	{
		HandlerThread ht = new HandlerThread("juziadend_thread");
		ht.start();
		Handler handler = new Handler(ht.getLooper());
		ProgressDialog dialog = new ProgressDialog(context);
		handler.post(new ShowProgressTask(context, dialog));
		String str = buildChargeRequest(money, userData);
		new StringBuilder("juzi =").append(str);
		String decoded = new String(Base64.decode(str));
		try
		{
			resultMessage = new JSONObject(decoded).getString("message");
		}
		catch (JSONException localJSONException)
		{
			// Unlike payAndGetMessage, a parse failure keeps the previous resultMessage, which may
			// still be the initial "lose".
			localJSONException.printStackTrace();
		}
		new StringBuilder("juzi == ").append(resultMessage);
		handler.post(new ShowResultTask(context, dialog));
		String result;
		// A "lose" message stores the flow number, if one was generated, and returns
		// "linkexceptional". Any other message, including null, is returned unchanged.
		if ((resultMessage != null) && (resultMessage.equals("lose")))
		{
			// remember the failed flow number for a later retry
			if (!"null".equals(flowNumber))
			{
				// Stored flow numbers form a ;-separated list, with "null" meaning empty. Saving
				// 42 onto "null" gives "42"; onto "17" it gives "17;42".
				String str1 = CacheUtils.loadFlowNumbers(AppConfig2.context);
				if ("null".equals(str1)) str1 = flowNumber;
				else str1 = str1 + ";" + flowNumber;

				CacheUtils.saveFlowNumbers(str1, AppConfig2.context);
			}

			result = "linkexceptional";
		}
		else
		{
			result = resultMessage;
		}
		return result;
	}

	/**
	 * Uploads the goods array with app, market, user data and IMEI. A failed request comes back as
	 * "Error:linkexceptional"; other replies are unchanged.
	 */
	protected static String saveGoods(JSONArray goods)
	{
		JSONObject _parent = new JSONObject();
		JSONObject _data = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("usrdata", AppConnect.usrdate);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_data.put("goods", goods);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		new StringBuilder("json2.toString() = ").append(_parent.toString());
		String result = fetchUrl(new StringBuilder(String.valueOf(AppConfig2.apiUrl)).append("/idva/svgoodsdk/")
				.append(Base64.encode(_parent.toString().getBytes())).toString());
		if ((result != null) && (result.equals("lose")))
		{
			result = "Error:linkexceptional";
		}
		return result;
	}
	
	/**
	 * Always resets flowNumber first. A positive amount takes a new serial as the flow number and
	 * sends the charge. Zero or a negative amount returns "lose" with no request, leaving
	 * flowNumber "null".
	 */
	private static String buildChargeRequest(int money, String userData)
	{
		flowNumber = "null";
		String result = "null";
		if (money <= 0)
			result = "lose";
		else
		{
			flowNumber = "" + SerialGenerator.nextSerial();
			JSONObject _parent = new JSONObject();
			JSONObject _data = new JSONObject();
			try
			{
				_data.put("app_list_id", AppConfig2.appId);
				_data.put("market_list_id", AppConfig2.marketListId);
				_data.put("imei", AppConfig2.deviceInfo.imei);
				_data.put("money", money);
				_data.put("flownumber", flowNumber);
				_data.put("usrdata", userData);
				_parent.put("data", _data);
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
			}
			result = fetchUrl(new StringBuilder(String.valueOf(AppConfig2.apiUrl)).append("/idva/chgmnyva/")
					.append(Base64.encode(_parent.toString().getBytes())).toString());
		}
		return result;
	}

	/**
	 * Shows a connecting dialog through a background handler, fetches user info synchronously,
	 * then cancels the dialog.
	 */
	protected static String getUserInfoWithDialog(Context context)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		HandlerThread ht = new HandlerThread("juziadend_thread");
		ht.start();
		Handler handler = new Handler(ht.getLooper());
		handler.post(new ShowConnectingTask(context, dialog));
		JSONObject _parent = new JSONObject();
		JSONObject _data = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		new StringBuilder("json2.toString() = ").append(_parent.toString());
		String result = fetchUrl(new StringBuilder(String.valueOf(AppConfig2.serverUrl)).append("/adva/usrinfo/")
				.append(Base64.encode(_parent.toString().getBytes())).toString());
		dialog.cancel();
		if ((result != null) && (result.equals("lose")))
		{
			result = "Error:linkexceptional";
		}
		return result;
	}

	/**
	 * The function name becomes a path segment. For example, "sms" gives apiUrl/idva/sms/ plus the
	 * payload, which is the same request getDataSMS sends. Failures come back as raw "lose".
	 */
	protected static String getData(String function)
	{
		JSONObject _parent = new JSONObject();
		JSONObject _data = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		String result = fetchUrl(new StringBuilder(String.valueOf(AppConfig2.apiUrl)).append("/idva/").append(function)
				.append("/").append(Base64.encode(_parent.toString().getBytes())).toString());
		return result;
	}

	protected static String getDataSMS()
	{
		JSONObject _parent = new JSONObject();
		JSONObject _data = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		String result = fetchUrl(new StringBuilder(String.valueOf(AppConfig2.apiUrl)).append("/idva/sms/")
				.append(Base64.encode(_parent.toString().getBytes())).toString());
		return result;
	}
	
	/**
	 * Same request and error mapping as getUserInfoWithDialog, without any dialog.
	 */
	protected static String getUserInfo()
	{
		JSONObject _parent = new JSONObject();
		JSONObject _data = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		new StringBuilder("json2.toString() = ").append(_parent.toString());
		String result = fetchUrl(new StringBuilder(String.valueOf(AppConfig2.serverUrl)).append("/adva/usrinfo/")
				.append(Base64.encode(_parent.toString().getBytes())).toString());
		if ((result != null) && (result.equals("lose")))
		{
			result = "Error:linkexceptional";
		}
		return result;
	}

	/**
	 * Reports an action id with IMSI and user data. The reply, including "lose", is returned
	 * unchanged.
	 */
	protected static String sendUserAction(String action_id)
	{
		JSONObject _parent = new JSONObject();
		JSONObject _data = new JSONObject();
		try
		{
			_data.put("app_list_id", AppConfig2.appId);
			_data.put("market_list_id", AppConfig2.marketListId);
			_data.put("imei", AppConfig2.deviceInfo.imei);
			_data.put("imsi", AppConfig2.deviceInfo.imsi);
			_data.put("action_id", action_id);
			_data.put("usrdata", AppConnect.usrdate);
			_parent.put("data", _data);
		}
		catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		String result = fetchUrl(new StringBuilder(String.valueOf(AppConfig2.apiUrl)).append("/idva/usraction/")
				.append(Base64.encode(_parent.toString().getBytes())).toString());
		return result;
	}

	/**
	 * Returns the body as one string, or "lose" when offline or when any exception occurs, such as
	 * a malformed URL, a timeout or an HTTP error status. The connection is disconnected in
	 * finally whenever it was opened.
	 */
	protected static String fetchUrl(String url)
	{
		String result = "lose";
		HttpURLConnection conn = null;
		boolean flag3 = DeviceInfo.isNetworkAvailable(AppConfig2.context);
		if (!flag3)
		{
			flowNumber = "null";
			result = "lose";
		}
		else
		{
			new StringBuilder("senduriPic =").append(url);
			try
			{
				URL _url = new URL(url);
				Proxy proxy;
				// cmwap and ctwap connections go through the carrier's WAP gateway
				if (AppConfig2.deviceInfo.proxyType == 2)
				{
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
					conn = (HttpURLConnection) _url.openConnection(proxy);
				}
				else if (AppConfig2.deviceInfo.proxyType == 8)
				{
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
					conn = (HttpURLConnection) _url.openConnection(proxy);
				}
				else
				{
					conn = (HttpURLConnection) _url.openConnection();
				}
				// Connecting may wait up to 5 seconds, and each read up to 60.
				conn.setReadTimeout(60000);
				conn.setConnectTimeout(5000);
				conn.connect();
				InputStream input = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
				String line = reader.readLine();
				StringBuffer buffer = new StringBuffer();
				while (line != null)
				{
					buffer.append(line);
					line = reader.readLine();
				}
				// readLine drops line terminators, so a multi-line reply is joined into one line.
				result = buffer.toString();
				reader.close();
				input.close();
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (conn != null)
				{
					conn.disconnect();
				}
			}
		}
		return result;
	}
}
