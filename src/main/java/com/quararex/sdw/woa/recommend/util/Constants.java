/*
 * Global settings and shared mutable state for the recommendation module. It holds server
 * endpoints, paths, timeouts and colours, plus static maps and lists that other classes read and
 * write at runtime.
 */
package com.quararex.sdw.woa.recommend.util;

import android.graphics.Color;

import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
	// The server url
	public final static String BASE_SERVER_URL = "http://recommend-server.example/";

	public final static String BASE_IMAGE_URL = "http://images.example"; 
	public final static String SOFTDETAIL_SERVER_URL = BASE_SERVER_URL + "HurrayWirelessOA/api/appmore/appdetail"; 

	// The server url
	public final static String SOFTLIST_SERVER_URL = BASE_SERVER_URL + "HurrayWirelessOA/api/appmore/applikelist";  

	//统计的URL
	public final static String STATISTICS_URL = "http://203.0.113.10:8080/statsserver/hnews/savejsonChannelUpload.do";
	/**
	 * Not final: other code assigns it at runtime.
	 */
	public static int APPID;
	// SD卡上的存储路径
	public final static String SD_FILE_PATH = "/sdcard/sdwoa/";
	
	public final static String PACKAGE_NAME = "com.quararex.sdw.woa.recommend";

	// 当前下载的Applist,<view_index,applist>
	public static HashMap<String, ArrayList<SoftWareDetail>> listCategorys = new HashMap<String, ArrayList<SoftWareDetail>>();

	// 当前下载的Applist,<view_index,filename>
	public static HashMap<String, String[]> filenames = new HashMap<String, String[]>();
	
	/**
	 * Mutable string flag, starting as "0".
	 */
	public static String updatetag = "0";

	//获取网络数据失败
	public final static String GETDATA_FAIL = "获取网络数据失败";
	
	public static final int DIALOG_KEY = 1;
	
	//正在下载列表
	public static ArrayList<String> downloading = new ArrayList<String>();
	
	// 网络超时时间
	public static final int NETTIMEOUT = 60000;
	
	/**
	 * Dark grey for download and update button text; lighter grey marks installed items.
	 */
	public static final int DOWNLOAD_TEXT_COLOR = Color.rgb(65, 65, 65);
	public static final int INSTALLED_TEXT_COLOR = Color.rgb(155, 155, 155);
	
	public final static String DOWNLOADAPK_PATH = "http://recommend-server.example/cookie/Recommend.apk";
}
