/*
 * Reports game events to a remote stat service by building GET URLs from the endpoint and
 * parameter constants and handing each to a Request run on a new Thread, so most callers never
 * wait on the network. getMessage_AD and sendMessage_Activate subclass Request to react to the
 * reply: the first stores the bulletin title and content in the public static fields, the second
 * triggers first-launch setup. Item purchases are settled locally against the AccountManager
 * balance and written to a file. isFirstLog fills s_User_Type, which sendMessage_Activate later
 * sends, so it must run first for the type to be set.
 */
package com.belromex.game.latale.large;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerManager {

	final public static int SERVER_MSG_SUCCESS = 0;
	final public static int SERVER_MSG_FAIL = -1;
	final public static int SERVER_MSG_UNLOG = -2;

	final public static int SERVER_MSG_LACK1 = -106112;
	final public static int SERVER_MSG_LACK2 = -106113;
	final public static int SERVER_MSG_LACK3 = -106114;
	final public static int SERVER_MSG_LACKELY = 100;

	final public static int SERVER_MSG_LOGIN = 0;
	final public static int SERVER_MSG_LOGOUT = 1;

	final public static int NEWLOG_USER_NEW = 0;
	final public static int NEWLOG_USER_UPDATE = 1;

	final public static String SERVER_URL = "http://203.0.113.17/latale/";

	final public static String SERVER_URL_PAY = SERVER_URL + "consume/buy";
	final public static String SERVER_URL_PCITEM = SERVER_URL + "misc/get-pc-item-code";
	final public static String SERVER_URL_MSG = SERVER_URL + "stat/login-log";
	final public static String SERVER_URL_AD = SERVER_URL + "bulletin/latest";
	final public static String SERVER_URL_ACTIVATE = SERVER_URL + "stat/activate";
	final public static String SERVER_URL_STATS = SERVER_URL + "stat/user-activity";
	final public static String SERVER_URL_NORMALITEM = SERVER_URL + "stat/buy-record";

	public static String s_message_AD_Title = null;
	public static String s_message_AD_Content = null;

	final public static String PARA_ACCOUNT = "account";
	final public static String PARA_COMMAND = "command";
	final public static String PARA_VERSIONNUM = "version";
	final public static String PARA_TYPE = "type";
	final public static String PARA_IMEI = "imei";
	final public static String PARA_ITEMPRICE = "itemPrice";
	final public static String PARA_ITEMNUM = "itemNum";
	final public static String PARA_TASKID = "taskId";
	final public static String PARA_MAPID = "mapId";
	final public static String PARA_LEVEL = "level";
	final public static String PARA_ELY = "money";

	final public static String PARA_ITEMTYPE = "itemType";
	final public static String PARA_ITEMINDEX = "itemIndex";

	final public static String JSON_PCITEMCODE = "code";
	final public static String JSON_result = "result";
	final public static String JSON_AD = "bulletin";
	final public static String JSON_AD_TITLE = "title";
	final public static String JSON_AD_CONTENT = "content";

	final public static String DESkey = "xxxxxxxx";

	/**
	 * Set by isFirstLog to NEWLOG_USER_NEW or NEWLOG_USER_UPDATE and sent as the type parameter on
	 * activation; as a static int it reads 0, the same as NEWLOG_USER_NEW, until set.
	 */
	private static int s_User_Type;

	/**
	 * Compares the saved KEY_HELP_VERSION_SHOWN value with the installed version code: -1 is
	 * treated as a new user and a lower value as an upgrade, both returning true and recording the
	 * type; an equal or higher value returns false and leaves s_User_Type unchanged.
	 */
	public static boolean isFirstLog() {
		boolean bFirst = true;
		Debug.debug("^^^^^^^" + SaveManager.SP_getInt("KEY_HELP_VERSION_SHOWN"));
		if (SaveManager.SP_getInt("KEY_HELP_VERSION_SHOWN") == -1) {
			s_User_Type = NEWLOG_USER_NEW;
		} else if (SaveManager.SP_getInt("KEY_HELP_VERSION_SHOWN") < DeviceManager.getVersionCode()) {
			s_User_Type = NEWLOG_USER_UPDATE;
		} else
			bFirst = false;
		return bFirst;
	}

	private static String getAccount() {
		return "";
	}

	/**
	 * Charges 600 per unit when itenType is 12 and 200 otherwise, e.g. 3 units of type 12 cost
	 * 1800, so a balance of 2000 becomes 200 and is written to balance.gl as decimal text. On a
	 * short balance nothing is written and SERVER_MSG_LACK1 is returned; a failed write throws
	 * RuntimeException out of saveData.
	 */
	public static int sendMessage_Pay(int itenType, int itemID, int itemNum) {
		int ret;
		int price = AccountManager.getBalance();
		int pay;
		if (itenType == 12)
			pay = itemNum * 600;
		else
			pay = itemNum * 200;
		if (price >= pay) {
			price = price - pay;
			saveData("balance.gl", String.valueOf(price).getBytes());
			ret = SERVER_MSG_SUCCESS;
		} else
			ret = SERVER_MSG_LACK1;
		return ret;
	}

	/**
	 * Unlike the other senders, runs the request on the calling thread. Returns null when
	 * getString gives null; the empty string when the reply does not parse, has no code field
	 * (optString then yields ""), or the code is -1; otherwise the code text.
	 */
	public static String sendMessage_GetPCItem() {
		String ret = null;
		String url = SERVER_URL_PCITEM + "?account=" + getAccount();
		HttpClient request = new HttpClient();
		String number = request.getString(url);
		if (number == null) {
			ret = null;
		} else {
			String nuamberJson = "";
			JSONObject payMessage = null;
			try {
				payMessage = new JSONObject(number);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (payMessage != null) {
				nuamberJson = payMessage.optString(JSON_PCITEMCODE);
			}
			ret = nuamberJson;
			// A server code of -1 is mapped to the empty string, the same value as a missing code.
			if (ret.equals("-1")) {
				ret = "";
			}
		}
		return ret;
	}

	public static void sendMessage_RecordNormalItem(int itenType, int itemID,
			int itemNum) {
		String url = SERVER_URL_NORMALITEM + "?account=" + getAccount()
				+ "&imei=" + DeviceManager.getPhoneIMEI() + "&"
				+ PARA_ITEMTYPE + "=" + itenType + "&" + PARA_ITEMINDEX + "="
				+ itemID + "&" + PARA_ITEMNUM + "=" + itemNum;
		// No callback is overridden, so the reply is handled only by Request's own onSuccess and
		// onFailure.
		Request request = new Request(url);
		(new Thread(request)).start();
	}

	public static void sendMessage_Log(int command) {
		String productID = DeviceManager.getPhoneProduct();
		String userInfo = DeviceManager.getPhoneDevice();
		String deviceInfo = DeviceManager.getPhoneManufacturer();
		String url = SERVER_URL_MSG + "?account=" + getAccount() + "&" + "imei"
		+ "=" + DeviceManager.getPhoneIMEI() + "&" + PARA_COMMAND + "=";
		// Any command other than LOGIN or LOGOUT leaves the command parameter empty.
		if (command == SERVER_MSG_LOGIN)
			url += "0";
		else if (command == SERVER_MSG_LOGOUT)
			url += "1";

		Request request = new Request(url);

		(new Thread(request)).start();
	}

	public static void getMessage_AD() {
		// The callbacks run on the new thread, so the static title and content fields are written
		// from the background and read as null until a reply has arrived.
		Request request = new Request(SERVER_URL_AD) {
			@Override
			protected void onFailure(String fail) {
				super.onFailure(fail);
			}

			@Override
			protected void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject payMessage = null;
				try {
					payMessage = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure leaves payMessage null, and a reply without a bulletin object
				// also yields null, so in both cases the fields keep their previous values.
				if (payMessage != null) {
					payMessage = payMessage.optJSONObject(JSON_AD);
				}
				if (payMessage != null) {
					s_message_AD_Title = payMessage.optString(JSON_AD_TITLE,
							null);
					s_message_AD_Content = payMessage.optString(
							JSON_AD_CONTENT, null);
				}

			}
		};
		(new Thread(request)).start();
	}

	public static void sendMessage_Activate() {
		String userInfo = DeviceManager.getPhoneDevice();
		String deviceInfo = DeviceManager.getPhoneManufacturer();
		String url = SERVER_URL_ACTIVATE + "?account=" + getAccount() + "&"
				+ "imei"
				+ "=" + DeviceManager.getPhoneIMEI() + "&" + "version"
				+ "=";
		// "M" for the 320-pixel-high display, "L" otherwise
		url += (MainActivity.screenHeight == 320) ? "M"
				: "L";
		// The version value is concatenated, e.g. a 320-high screen and version code 12 give
		// version=M12 followed by the channel file's text.
		url += DeviceManager.getVersionCode();
		url += ChannelManager.loadChannelFile();
		// The manufacturer is trimmed and its spaces become underscores, e.g. " Some Maker"
		// becomes Some_Maker; the device string is appended as is.
		url += "&"
		+ "type" + "=" + s_User_Type + "&" + "brand" + "="
				+ deviceInfo.trim().replace(" ", "_") + "&" + "ua" + "="
				+ userInfo;
		Request request = new Request(url) {
			@Override
			protected void onFailure(String fail) {
				super.onFailure(fail);
			}

			@Override
			protected void onSuccess(String response) {
				super.onSuccess(response);
				// First-launch setup runs only after the server answers successfully, and on the
				// request thread.
				GameInstaller.firstLanunch();
			}
		};
		(new Thread(request)).start();
	}

	/**
	 * The four stat senders share the user-activity endpoint and differ only in the single
	 * parameter they add: level, taskId, mapId or money.
	 */
	public static void sendMessage_LevelUp(int level) {
		String url = SERVER_URL_STATS + "?account=" + getAccount() + "&"
				+ PARA_LEVEL + "=" + level;
		Request request = new Request(url);
		(new Thread(request)).start();
	}

	public static void sendMessage_Task(int task) {
		String url = SERVER_URL_STATS + "?account=" + getAccount() + "&"
				+ PARA_TASKID + "=" + task;
		Request request = new Request(url);
		(new Thread(request)).start();
	}

	public static void sendMessage_Map(int map) {
		String url = SERVER_URL_STATS + "?account=" + getAccount() + "&"
				+ PARA_MAPID + "=" + map;
		Request request = new Request(url);
		(new Thread(request)).start();
	}

	public static void sendMessage_Ely(int ely) {
		String url = SERVER_URL_STATS + "?account=" + getAccount() + "&"
				+ PARA_ELY + "=" + ely;
		Request request = new Request(url);
		(new Thread(request)).start();
	}

	/**
	 * Writes to a fixed directory on external storage when it is mounted, otherwise to the app's
	 * internal files dir; the file is overwritten, not appended.
	 */
	private static void saveData(String filename, byte[] data) {
		String state = Environment.getExternalStorageState();
		Log.d("saveData", "state=" + state);
		File filesDir;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			filesDir = new File("/sdcard/snda/sdw/latale");
		} else {
			filesDir = MainActivity.instance.getFilesDir();
		}
		// If the directory cannot be created, creating or opening the file below throws
		// IOException, which becomes a RuntimeException.
		if (!filesDir.exists()) {
			filesDir.mkdirs();
		}
		try {
			File file = new File(filesDir, filename);

			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = null;
			// The inner finally closes the stream even when write fails; the outer catch then
			// converts the error.
			try {
				fos = new FileOutputStream(file);
				fos.write(data);
			} finally {

				if (fos != null) {
					fos.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
