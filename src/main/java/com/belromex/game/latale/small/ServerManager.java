/*
 * Reports game events to a remote stats server and keeps a local point balance for purchases. Most
 * senders build a GET query string of account plus event parameters, then start a Request on a new
 * thread and return without waiting for a result. sendMessage_GetPCItem is the only method that
 * blocks on an HttpClient response. getMessage_AD fills the two static bulletin fields from a
 * worker thread. isFirstLog sets s_User_Type, which sendMessage_Activate later sends as its type
 * parameter, so isFirstLog should run before sendMessage_Activate.
 */
package com.belromex.game.latale.small;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerManager {

	/**
	 * Set by isFirstLog to 0 for a first launch or 1 for a launch after a version upgrade. It
	 * keeps its previous value (initially 0) when isFirstLog returns false or has not run.
	 */
	private static int s_User_Type;
	final static public int SERVER_MSG_LOGIN = 0;// 发送登陆消息
	final static public int SERVER_MSG_LOGOUT = 1;// 发送退出记录消息
	final static public String SERVER_URL = "http://203.0.113.17/latale/";
	final static public String SERVER_URL_MSG = SERVER_URL + "stat/login-log";
	final static public String SERVER_URL_STATS = SERVER_URL + "stat/user-activity";
	final static public String SERVER_URL_ACTIVATE = SERVER_URL + "stat/activate";
	final static public String SERVER_URL_AD = SERVER_URL + "bulletin/latest";
	final static public String SERVER_URL_PAY = SERVER_URL + "consume/buy";
	final static public String SERVER_URL_PCITEM = SERVER_URL + "misc/get-pc-item-code";
	final static public String SERVER_URL_NORMALITEM = SERVER_URL + "stat/buy-record";
	// 消息参数
	final static public String PARA_ACCOUNT = "account";
	final static public String PARA_IMEI = "imei";
	final static public String PARA_COMMAND = "command";
	final static public String PARA_LEVEL = "level";
	final static public String PARA_TASKID = "taskId";
	public static final String PARA_MAPID = "mapId";
	public static final String PARA_ELY = "money";
	public static final String PARA_VERSIONNUM = "version";
	public static final String PARA_TYPE = "type";
	public static final String PARA_ITEMTYPE = "itemType";
	public static final String PARA_ITEMINDEX = "itemIndex";//商品序号
	public static final String PARA_ITEMNUM= "itemNum";//购买数量
	public static final String PARA_ITEMPRICE= "itemPrice";//商品价格
	public static final String JSON_result = "result";
	public static final String JSON_PCITEMCODE = "code";
	
	
	//消息处理状态码
	final static public int SERVER_MSG_SUCCESS = 0;// 消息处理成功
	final static public int SERVER_MSG_FAIL = -1;// 消息处理失败
	final static public int SERVER_MSG_UNLOG = -2;// 消息处理失败, 该用户未登录
	public static final int SERVER_MSG_LACKELY = 100;
	public static final int SERVER_MSG_LACK1 = -106112;//元宝余额不足
	public static final int SERVER_MSG_LACK2 = -106113;
	public static final int SERVER_MSG_LACK3= -106114;
	//数据处理状态码
	final static public int NEWLOG_USER_NEW = 0;// 登陆发送, 新用户
	final static public int NEWLOG_USER_UPDATE = 1;// 登陆发送, 升级用户
//-------------------------------------------------------------
	//DES密钥
	public static final String DESkey = "CHANGEME";
	//公告字段
	public static final String JSON_AD = "bulletin";
	public static final String JSON_AD_CONTENT= "content";
	public static final String JSON_AD_TITLE= "title";

	// the title and content(message) of the player need this.
	public static String s_message_AD_Title;
	public static String s_message_AD_Content;

	
	//点卡消费, 从本地余额中扣除
	public static int sendMessage_Pay(int curItemType, int curItemIndex,
			int curItemPurchaseNum) {
		// 商品价格 num 购买的数目
		int curPrice;
		// The price is 600 per unit for item type 12 and 200 per unit otherwise. For example, with
		// a balance of 1000, buying 2 of type 12 costs 1200, so the method returns
		// SERVER_MSG_LACK1 and the balance is untouched. Buying 3 of another type costs 600 and
		// leaves 400.
		int _have = AccountManager.getBalance();
		if(curItemType==12)
		curPrice = 600*curItemPurchaseNum;
		else 
		curPrice = 200*curItemPurchaseNum;
		if (_have >= curPrice) {
		_have -= curPrice;
		String data =_have+"";
		// The new balance is stored as decimal text. saveData throws a RuntimeException if the
		// write fails, so the success code is returned only after the file is written.
		saveData("balance.gl", data.getBytes());	
		return SERVER_MSG_SUCCESS;
		} else {	
		return SERVER_MSG_LACK1;
		}
	}
	
	/**
	 * Blocks the calling thread until the HTTP call finishes. It returns null when there is no
	 * response. It returns an empty string when the body is not JSON, has no code field, or the
	 * code is "-1". Otherwise it returns the code text.
	 */
	public static String sendMessage_GetPCItem() {
		String message = SERVER_URL_PCITEM;
		String account = getAccount();
		message += "?account="+account;
		HttpClient localHttpClient = new HttpClient();
		message = localHttpClient.getString(message);
		if(message == null)return null;
		JSONObject JSONmessage = null;
		try {
			JSONmessage = new JSONObject(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String title = "";
		if(JSONmessage!=null)title = JSONmessage.optString(JSON_PCITEMCODE);
		if(title.equals("-1"))title = "";
		return title;
	}

	
	public static void sendMessage_RecordNormalItem(int curItemType, int curItemIndex,
			int curItemPurchaseNum) {
		String message = SERVER_URL_NORMALITEM;
		String account = getAccount();
		String imei = DeviceManager.getPhoneIMEI();
		// Appends account, imei, item type, item index and purchase count as query parameters.
		message += "?account=" + account + "&" + PARA_IMEI + "=" + imei + "&" +PARA_ITEMTYPE
		+ "=" + curItemType + "&" + PARA_ITEMINDEX + "=" + curItemIndex + "&" +
		PARA_ITEMNUM+ "=" +curItemPurchaseNum;
		// Runs the request on its own thread, so the caller gets no result or error back.
		Request req = new Request(message);
		new Thread(req).start();
	}
	// --------------------------------
	// 登陆消息
	public static void sendMessage_Log(int log) {

		String message = SERVER_URL_MSG;
		String account = getAccount();
		String imei = DeviceManager.getPhoneIMEI();
		message += "?" + PARA_ACCOUNT + "=" + account + "&" + PARA_IMEI + "="
				+ imei + "&" + PARA_COMMAND + "=";
		// Any value other than SERVER_MSG_LOGIN or SERVER_MSG_LOGOUT leaves the command parameter
		// empty.
		if (log == SERVER_MSG_LOGIN) {
			message += SERVER_MSG_LOGIN;

		} else if (log == SERVER_MSG_LOGOUT) {
			message += SERVER_MSG_LOGOUT;
		}
		Request req = new Request(message);
		new Thread(req).start();
	}
	// -升级消息
	public static void sendMessage_LevelUp(int level) {
		// The level, task, map and money reports all use the same stats endpoint. Each one sends
		// the account plus exactly one event parameter.
		String message = SERVER_URL_STATS;
		String account = getAccount();
		message += "?" + PARA_ACCOUNT + "=" + account + "&" + PARA_LEVEL + "=" + level
				+"";
		Request req = new Request(message);
		new Thread(req).start();
	}
	// -任务消息
	public static void sendMessage_Task(int taskID) {
		String message = SERVER_URL_STATS;
		String account = getAccount();
		message += "?" + PARA_ACCOUNT + "=" + account + "&" + PARA_TASKID
				+ "=" + taskID;
		Request req = new Request(message);
		new Thread(req).start();
	}
	// -地图消息
	public static void sendMessage_Map(int mapID) {
		String message = SERVER_URL_STATS;
		String account = getAccount();
		message += "?" + PARA_ACCOUNT + "=" + account + "&" + PARA_MAPID
				+ "=" + mapID;
		Request req = new Request(message);
		new Thread(req).start();
	}
	// -金钱消息
	public static void sendMessage_Ely(int ely) {
		String message = SERVER_URL_STATS;
		String account = getAccount();
		message += "?" + PARA_ACCOUNT + "=" + account + "&" + PARA_ELY
				+ "=" + ely;
		Request req = new Request(message);
		new Thread(req).start();
	}
	
	
	// --获得账号名--
	private static String getAccount() {
		return "";
	}
	
    public static void getMessage_AD(){
    	// This anonymous Request subclass parses the reply on the worker thread and reads its
    	// bulletin object. The static title and content stay unchanged if parsing fails or the
    	// bulletin object is missing. A missing title or content key sets that field to null.
    	Request req = new Request(SERVER_URL_AD) {
			@Override
			protected void onSuccess(String message) {
				super.onSuccess(message);
				JSONObject JSONmessage =null ;
				try {
					JSONmessage=new JSONObject(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(JSONmessage!=null)JSONmessage=JSONmessage.optJSONObject(JSON_AD);
				if(JSONmessage!=null)
				{
					s_message_AD_Title = JSONmessage.optString(JSON_AD_TITLE,null);
					s_message_AD_Content = JSONmessage.optString(JSON_AD_CONTENT,null);
				}
			}
			@Override
			protected void onFailure(String msg) {
				super.onFailure(msg);
			}
		};
    	new Thread(req).start();
    }

    public static void sendMessage_Activate() {
		String message = SERVER_URL_ACTIVATE;
		String account = getAccount();
		String imei = DeviceManager.getPhoneIMEI();
		message += "?" + PARA_ACCOUNT + "=" + account + "&" + PARA_IMEI + "="
				+ imei + "&" + PARA_VERSIONNUM + "=";
				// The version parameter is "M" when the screen height is 320 and "L" otherwise.
				// The version code and the channel file text follow it; for example, height 320
				// and version code 5 give "M5" and then the channel text.
				if(MainActivity.screenHeight==320)
				message+="M";
				else message+="L";
				message+=
				DeviceManager.getVersionCode()+ChannelManager.loadChannelFile()+ "&" + PARA_TYPE + "=" +s_User_Type
		+"&brand="+DeviceManager.getPhoneManufacturer().trim().replace(" ", "_")+
		"&ua="+DeviceManager.getPhoneDevice();
		Request req = new Request(message) {
			protected void onFailure(String msg) {
				super.onFailure(msg);
			}
			protected void onSuccess(String message) {
				super.onSuccess(message);
				// The first-launch step runs only when the activation request succeeds.
				GameInstaller.firstLanunch();
			}
		};
		new Thread(req).start();
	}
    //判断是否首次进入游戏
	public static boolean isFirstLog(){
		boolean firstLog = false;
		// A stored value of -1 counts as a new user (type 0). A value below the current version
		// code counts as an upgrade (type 1); for example, stored 3 with version code 4 returns
		// true with type 1. Any other value returns false and leaves s_User_Type unchanged.
		Debug.debug("^^^^^^^"+SaveManager.SP_getInt("KEY_HELP_VERSION_SHOWN"));
		if(SaveManager.SP_getInt("KEY_HELP_VERSION_SHOWN")== -1)
		{
			firstLog = true;
			s_User_Type=0;
		}
		else if(SaveManager.SP_getInt("KEY_HELP_VERSION_SHOWN")<DeviceManager.getVersionCode())
		{
		    firstLog = true;
			s_User_Type=1;
		}
		return firstLog;
	}
	
	
	private static void saveData(String fileName,byte[] data){
		String status = Environment.getExternalStorageState();
        File filePath ;
        // Uses a fixed external directory when external storage is mounted, and the app's internal
        // files directory otherwise.
        if(Environment.MEDIA_MOUNTED.equals(status)){    //判断是否有外部存储设备sdcard
        	filePath = new File("/sdcard/snda/sdw/latale");
        }
        else{
        	filePath = MainActivity.instance.getFilesDir();
        }
        if(!filePath.exists()){
             filePath.mkdirs();//创建所有上级不存在的父目录
         }
        try {
        	File file = new File(filePath,fileName);
        	if(!file.exists()){
        		 file.createNewFile();      //创建文件
        	}
        	FileOutputStream os = null;
        	try {
        		// FileOutputStream opened without append truncates the file, so each call replaces
        		// the previous contents.
        		os = new FileOutputStream(file);
        		os.write(data);
        	} finally{
        		if (os != null) os.close();
        	}
        } catch (IOException e) {
             e.printStackTrace();
             // The IOException is wrapped in an unchecked exception, so callers such as
             // sendMessage_Pay fail instead of reporting success.
             throw new RuntimeException(e);
       }
	}
}
