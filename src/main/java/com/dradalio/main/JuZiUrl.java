/*
 * Object handed to web pages as a JavaScript bridge. It gives page scripts control of the hosting
 * WebView, the cached flow number, installed-package queries, device details and cache cleanup.
 * Each method uses the WebView and context given to the constructor, and the device getters read
 * the shared AppConfig2.deviceInfo. Cache cleanup deletes files from a fixed folder on the SD
 * card. Most failures are printed or swallowed, and the query methods then answer false or
 * "false".
 */
package com.dradalio.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class JuZiUrl {

	private Context context;
	private WebView webView;
	
	public JuZiUrl(WebView webView,Context context) {
		this.webView=webView;
		this.context=context;		
	}
	
	 /**
     * 调用网页重新加载
     */
	public void pageReload(){
		this.webView.reload();
	}
	
	
	/**
     * 网页调用关闭
     */
	public void closeWebview(){
		// Nothing is closed here directly; the method only loads this fixed path into the same
		// WebView.
		this.webView.loadUrl("/closejzimg.rar");
	}
	
	/**
     * 获取缓存中存储的流水号
     */
    public String getFlowNumber() {
		return CacheUtils.readFlowNumber(context);
	}
	
	/**
     * 检测指定Application是否安装
     */
    public boolean getPackagename(String name) {
        // Returns false when there is no context or when an exception occurs. Otherwise it scans
        // every installed package and compares names ignoring case, so "Com.Example" matches
        // "com.example".
        boolean packageExist = false;
        if (context == null) {
            packageExist = false;
        } else {
            try {  
		        PackageManager pm = context.getPackageManager();
		        List<PackageInfo>pinfo = pm.getInstalledPackages(0);
		        Iterator<PackageInfo> iterator = pinfo.iterator();
		        while(iterator.hasNext()){
		          PackageInfo info = iterator.next();
		          if(info.packageName.equalsIgnoreCase(name)){
		            packageExist = true;
		            break;
		          }
		        } 	            
            	
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageExist;
    }
    
    /**
     * 获取设备的品牌名称
     */
    public String getBrand(){
    	// These getters read AppConfig2.deviceInfo directly, so it has to be set before a page
    	// calls them.
    	return AppConfig2.deviceInfo.brand;
    }
    
    /**
     * 获取当前Android操作系统的版本号
     */
    public String getRelease(){
    	return AppConfig2.deviceInfo.osRelease;
    }
    
    /**
     * 获取Android的SDK版本号
     */
    public String getSDK(){
    	return AppConfig2.deviceInfo.sdkVersion;
    }
    
    /**
     * 获取当前Android手机设备
     */
    public String getModel(){
    	return AppConfig2.deviceInfo.model;
    }
    
    /**
     * 获取当前设备的分辨率
     */
    public String getStrOpt(){
    	return AppConfig2.deviceInfo.screenSize;
    	
    }
    
    /**
     * 指定包名打开该Application
     */
    public void oPenApplication(String name){
    	try {  
           
            PackageManager packageManager = context.getPackageManager();  
            Intent intent=new Intent();  
            // Any failure while starting the app is caught and printed, including a package that
            // has no launch intent. The page gets no result either way.
            intent=packageManager.getLaunchIntentForPackage(name);
            context.startActivity(intent);  
        } catch (Exception e) {  
            e.printStackTrace();   
        }  
    }
    
    /**
     * 获取Application的安装时间
     */
	public String getPackageTime(String packname){
    	// Returns "false" when there is no context or the package is not installed.
    	if(context==null){
    		return "false";
    	}else{
        	String apkpath = null;
    		try {
    			// Uses the last-modified time of the installed APK file as the install time,
    			// formatted as yyyy-MM-dd HH:mm:ss in the device's time zone.
    			apkpath = context.getPackageManager().getApplicationInfo(packname, PackageManager.GET_ACTIVITIES).publicSourceDir;
    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    			return dateFormat.format(new Date(new File(apkpath).lastModified()));
    		} catch (PackageManager.NameNotFoundException e) {
    			e.printStackTrace();
    		}
    	}
		return "false";
    }
    
    /**
     * 获取Application的安装版本
     */
    public String getPackageVersion(String packname){
    	// Returns the package's versionName, or "false" when there is no context or the package is
    	// unknown.
    	String version="";
    	if(context==null){
    		version="false";
    	}else{
    		try {
    			version=context.getPackageManager().getPackageInfo(packname,PackageManager.GET_ACTIVITIES).versionName;
    		} catch (PackageManager.NameNotFoundException e) {
    			e.printStackTrace();
    			version="false";
    		}
    	}
    	return version;
    }
    
    /**删除缓存内容*/
    public void cleanRms(){
    	CacheUtils.clear(context);
    }
    
    /**删除web缓存*/
    public void cleanWebCache(){
		// Passing true also removes the cached files on disk, not only those in memory.
		this.webView.clearCache(true);
    }
    
    /**删除下载管理缓存**/
    public void cleanJuZiDown(){
    	// Deletes the download database that DownLing reads. Any exception is swallowed, so the
    	// page call never fails.
    	try {
         	File dbFile=new File(DeviceInfo.getSdCardPath()+"/JuZiAD/JuZiDown.db");
         	if (dbFile.exists()){
         		dbFile.delete();
         	}
    	} catch (Exception e) {
    	}
    }
    
    /**删除物品缓存**/
    public void cleanJuZiJuZiGoods(){
    	try {
         	// Same pattern for the goods database file in the same SD-card folder.
         	File dbFile=new File(DeviceInfo.getSdCardPath()+"/JuZiAD/JuZiGoods.db");
         	if (dbFile.exists()){
         		dbFile.delete();
         	}
    	} catch (Exception e) {
    	}
    }
    
    /**删除广告缓存**/
    public void cleanJuZiAD(){
    	try {
         	// Same pattern for the ad database file in the same SD-card folder.
         	File dbFile=new File(DeviceInfo.getSdCardPath()+"/JuZiAD/JuZiAD.db");
         	if (dbFile.exists()){
         		dbFile.delete();
         	}
    	} catch (Exception e) {
    	}
    }
}
