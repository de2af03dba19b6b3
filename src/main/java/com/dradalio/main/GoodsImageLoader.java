/*
 * Loads goods icons and caches their bytes in a GoodsDatabase kept in app storage or in a
 * JuZiGoods.db file on the SD card. getBitmap keys the cache by the URL's last path segment and
 * returns a finished copy straight from the card. Otherwise loadBitmap compares the server's
 * Content-Length with the cached length and either decodes the cache or hands its open connection
 * and cache database to ImageDownloadThread. The package-private fields are how the loader and
 * that class share state.
 */
package com.dradalio.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class GoodsImageLoader 
{

  private GoodsDatabase imageCacheDb = null;
  private URL url2 = null;
  /**
   * The connection, stream, cache database, key, last read count, URL and length below are read
   * and written by ImageDownloadThread.
   */
  HttpURLConnection connection = null;
  InputStream inputStream = null;
  
  GoodsDatabase cacheDb = null;
  String fileName = null;
  int size = 0;
  String url;
  int contentLength;

  public Bitmap getBitmap(String url, Context context)
  {
    this.url = url;
    if (url != null) fileName = url.substring(url.lastIndexOf("/") + 1);
    Bitmap loadImage = null;
    // For this one fixed URL no image is loaded and null is returned.
    if(!url.equals("http://test.adprovider.example/upload/virgood/icon/vgood.png"))
    {
    // 判断SD状态
	    if (DeviceInfo.getSdCardPath() != "null")
	    {
	      // 判断SD中文件缓存数据库
	      File myPath = new File(DeviceInfo.getSdCardPath() + "/JuZiAD/JuZiGoods.db");
	      imageCacheDb = new GoodsDatabase(context, myPath);
	      // 获取该广告是否下载完成（数字1为下载完成）
	      try
	      {
		      // Only a record marked finished (1) is decoded. An error while reading the cache is
		      // printed, and the image is then loaded through loadBitmap instead.
		      if (imageCacheDb.getIsFinish(fileName).intValue() == 1)
		      {
		        byte[] picture = imageCacheDb.getResponsePic(fileName);
		        imageCacheDb.close();
		        Bitmap bit = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		        return bit;
		      }
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	      imageCacheDb.close();
	    }
	    loadImage = loadBitmap(context);
    }
    return loadImage;
  }

  private Bitmap loadBitmap(Context context)
  {
    Bitmap loadImage = null;
    // When TheAdVirtualGoods.icnplay is set, no request is made and null is returned.
    if (TheAdVirtualGoods.icnplay)
    {// 是否强行退出线程
      return loadImage;
    }
    // Stays 0 if connecting throws, and is -1 when the server sends no length.
    contentLength = 0;
    try
    {
      url2 = new URL(url);
      if (AppConfig2.deviceInfo.proxyType == 2)
      {
        Proxy wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
        connection = (HttpURLConnection)url2.openConnection(wap);
      }
      else if (AppConfig2.deviceInfo.proxyType == 8)
      {
        Proxy wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
        connection = (HttpURLConnection)url2.openConnection(wap);
      }
      else connection = (HttpURLConnection)url2.openConnection();
      connection.setConnectTimeout(5000);
      connection.connect();
      contentLength = connection.getContentLength();// 获取长度，如果是-1，则没有广告了
      new StringBuilder("nFileLength1 = ").append(contentLength);
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
    if (DeviceInfo.getSdCardPath() == "null")
    {// 如果没有SD卡
      cacheDb = new GoodsDatabase(context);
      // Equal lengths mean the cached copy matches the server's current file size; the null check
      // covers a missing picture.
      if (cacheDb.getAdLength(fileName).intValue() == contentLength)
      {
        if (connection != null) connection.disconnect();
        byte[] data = cacheDb.getResponsePic(fileName);
        if (data != null) loadImage = BitmapFactory.decodeByteArray(data, 0, data.length);
      }
      else new ImageDownloadThread(this).start();
      cacheDb.close();
    }
    else
    {
      File myPath = new File(DeviceInfo.getSdCardPath() + "/JuZiAD/JuZiGoods.db");
      cacheDb = new GoodsDatabase(context, myPath);
      if (cacheDb.getAdLength(fileName).intValue() == contentLength)
      {
        if (connection != null) connection.disconnect();
        byte[] data = cacheDb.getResponsePic(fileName);
        if (data != null) loadImage = BitmapFactory.decodeByteArray(data, 0, data.length);
      }
      else
      {
      	Log.e("ToolUtil", "==== to1 ===");
        // Same hand-off as the branch above, using the SD card database.
        new ImageDownloadThread(this).start();
      }
      cacheDb.close();
    }
    return loadImage;
  }

}
