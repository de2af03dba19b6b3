/*
 * Downloads banner ad images and fetches ad text over HTTP, caching image bytes in a
 * DrawableFactory database kept either in app storage or in a JuZiAD.db file on the SD card.
 * getimageAd is the entry point for images: it takes the cache key from the URL's last path
 * segment and returns a finished cached copy when it can. Otherwise it goes through getAd, which
 * compares the server's Content-Length with the cached length and calls resumeDownload to fetch
 * the whole file or only the missing tail. Progress is saved after every chunk, so an interrupted
 * download can resume later. sendRequest runs a ContentRequest on a worker thread and waits for
 * its result, and Destroy stops downloads between chunks.
 */
package com.dradalio.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * The fields below carry state from one call to the next: fileName and requestUrl, set by
 * getimageAd, are read later by getAd and resumeDownload.
 */
final class AdLoader implements IMyAD
{

  private static AdLoader instance = null;

  private String requestUrl;

  /**
   * Read by ContentRequest to decode the response body for sendRequest.
   */
  String charset = "utf-8";

  /**
   * Set to 1 by Destroy and reset to 0 by getimageAd. The download loops test it before each read,
   * so a stop takes effect at the next chunk boundary. It is volatile so that a Destroy call from
   * another thread is seen by the loop.
   */
  private volatile int stopped = 0;
  /**
   * Cache database for the current getAd call; resumeDownload uses it and closes it before
   * returning.
   */
  private DrawableFactory cacheDb = null;
  private DrawableFactory imageCacheDb = null;
  private URL url = null;
  private HttpURLConnection connection = null;
  private InputStream inputStream = null;
  /**
   * Byte count the server reports in getAd. It stays 0 when connecting throws and is -1 when the
   * server sends no length.
   */
  private int contentLength;
  private int size = 0;
  /**
   * Cache key, the URL's last path segment. It is set by getimageAd and read by getAd and
   * resumeDownload.
   */
  private String fileName;

  /**
   * Written by the ContentRequest thread; it stays null when that request fails.
   */
  String responseContent = null;

  /**
   * Declared synchronized so that concurrent first calls create just one instance.
   */
  static synchronized AdLoader getInstance()
  {
    if (instance == null) instance = new AdLoader();
    return instance;
  }

  @Override
  public String sendRequest(String url)
  {
    requestUrl = url;
    new StringBuilder("sendRequest = ").append(url);
    Thread request = new Thread(new ContentRequest(this, url));
    // Cleared before the thread starts, so a failed request returns null rather than the previous
    // response.
    responseContent = null;
    request.start();
    try
    {
      // join makes sendRequest blocking: the result is read only after the worker has finished
      // writing it. If the wait is interrupted, whatever responseContent holds at that moment is
      // returned.
      request.join();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    new StringBuilder("responseContent = ").append(responseContent);
    return responseContent;
  }

  /**
   * 下载广告图片并缓存到数据库，下载完成时返回图片
   */

  @Override
  public Bitmap getAd(String url, Context context)
  {
    Bitmap loadImage = null;
    contentLength = 0;
    try
    {
      this.url = new URL(url);
      // proxyType 2 and proxyType 8 each route the request through a fixed HTTP proxy on port 80;
      // any other value connects directly.
      if (AppConfig2.deviceInfo.proxyType == 2)
      {
        Proxy wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
        connection = (HttpURLConnection)this.url.openConnection(wap);
      }
      else if (AppConfig2.deviceInfo.proxyType == 8)
      {
        Proxy wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
        connection = (HttpURLConnection)this.url.openConnection(wap);
      }
      else connection = (HttpURLConnection)this.url.openConnection();
      connection.setConnectTimeout(5000);
      connection.connect();
      contentLength = connection.getContentLength();// 获取长度，如果是-1，则没有广告了
      new StringBuilder("nFileLength1 = ").append(contentLength);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // A length of 0 (also the value left when connecting threw) or -1 resets
    // BannerLoader.shownCount. In that case null is returned and the cache is not touched.
    if ((contentLength == 0) | (contentLength == -1)) BannerLoader.shownCount = 0;
    else
    {
      // Without an SD card the cache lives in the app-private database; otherwise it lives in
      // JuZiAD.db on the card. Both branches follow the same steps.
      if (DeviceInfo.getSdCardPath() == "null")
      {// 如果没有SD卡
        cacheDb = new DrawableFactory(context);
        new StringBuilder("db2 =").append(cacheDb.getAdLength(fileName));
        // A length mismatch means the cache is missing, partial or stale, so resumeDownload
        // fetches and stores the bytes and closes cacheDb itself. On a match only the close is
        // needed.
        if (cacheDb.getAdLength(fileName).intValue() != contentLength) resumeDownload();
        else cacheDb.close();
        // Reopened because both paths above closed it. The second length check shows whether the
        // download finished; if it did not, null is returned and the partial bytes stay cached for
        // a later call.
        cacheDb = new DrawableFactory(context);
        if (cacheDb.getAdLength(fileName).intValue() == contentLength)
        {
          // The image comes from the cache, so the connection is released here.
          connection.disconnect();
          byte[] data = cacheDb.getPicture(fileName);
          loadImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        cacheDb.close();
      }
      else
      {
        File myPath = new File(DeviceInfo.getSdCardPath() + "/JuZiAD/JuZiAD.db");
        cacheDb = new DrawableFactory(context, myPath);
        new StringBuilder("db2 =").append(cacheDb.getAdLength(fileName));
        // Same decision as the branch above, applied to the SD card database.
        if (cacheDb.getAdLength(fileName).intValue() != contentLength) resumeDownload();
        else cacheDb.close();
        cacheDb = new DrawableFactory(context, myPath);
        if (cacheDb.getAdLength(fileName).intValue() == contentLength)
        {
          connection.disconnect();
          byte[] data = cacheDb.getPicture(fileName);
          loadImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        cacheDb.close();
      }
    }
    return loadImage;
  }

  /**
   * Picks one of two strategies from the cached length. If nothing is cached, or the cached copy
   * is at least as long as the file, it reads getAd's open connection from the start. If a shorter
   * partial copy exists, it sends a new request for the missing bytes only. Both paths close
   * cacheDb at the end.
   */
  private void resumeDownload()
  {
    int lastLength = cacheDb.getAdLength(fileName).intValue();
    // Example with contentLength 10000: a cached length of 0 or 12000 takes this branch, while
    // 3000 takes the range branch.
    if (lastLength == 0 || lastLength >= contentLength)
    {
      try
      {
        inputStream = connection.getInputStream();
        byte buffer[] = new byte[4096];
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        // Each read asks for at most the bytes still missing, so the buffer never grows past
        // contentLength. With contentLength 10000 the reads return up to 4096, 4096 and 1808
        // bytes.
        while (stopped == 0 && temp.size() < contentLength
               && (size = inputStream.read(buffer, 0, Math.min(buffer.length, contentLength - temp.size()))) != -1)
        {
          temp.write(buffer, 0, size);
          byte[] downloaded = temp.toByteArray();
          cacheDb.getPicture(fileName);
          // After every chunk the whole buffer replaces the cached record, with finish flag 1 only
          // once it reaches contentLength. In the example above the record holds 4096, then 8192
          // and finally 10000 bytes. getimageAd serves only flag 1, so it never decodes a partial
          // record.
          if (downloaded.length == contentLength)
          {
            if (cacheDb.getPicture(fileName) == null) cacheDb.insertRecord(fileName, Integer.valueOf(downloaded.length),
                                                                              downloaded, 1);
            else
            {
              cacheDb.deleteRecord(fileName);
              cacheDb.insertRecord(fileName, Integer.valueOf(downloaded.length), downloaded, 1);
            }
          }
          else
          {
            if (cacheDb.getPicture(fileName) == null) cacheDb.insertRecord(fileName, Integer.valueOf(downloaded.length),
                                                                              downloaded, 0);
            else
            {
              cacheDb.deleteRecord(fileName);
              cacheDb.insertRecord(fileName, Integer.valueOf(downloaded.length), downloaded, 0);
            }
          }
          new StringBuilder("is = ").append(downloaded.length);
        }
        inputStream.close();
      }
      catch (Exception e)
      {
        // 下载中断，已下载部分保留在数据库中
      }
      finally
      {
        // Disconnects getAd's connection whether the read succeeded or failed.
        if (connection != null)
        {
          connection.disconnect();
        }
      }
    }
    else
    {
      HttpURLConnection rangeConnection = null;
      try
      {
        Proxy wap = null;
        if (AppConfig2.deviceInfo.proxyType == 2)
        {
          wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
          // requestUrl holds the URL most recently passed to getimageAd or sendRequest; the range
          // request is sent there.
          rangeConnection = (HttpURLConnection)new URL(requestUrl).openConnection(wap);
        }
        else if (AppConfig2.deviceInfo.proxyType == 8)
        {
          wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
          rangeConnection = (HttpURLConnection)new URL(requestUrl).openConnection(wap);
        }
        else rangeConnection = (HttpURLConnection)new URL(requestUrl).openConnection();
        rangeConnection.setConnectTimeout(5000);
        // Example: 3000 bytes cached out of 10000 gives the header bytes=3000-10000.
        rangeConnection.setRequestProperty("RANGE", "bytes=" + lastLength + "-" + contentLength);
        inputStream = rangeConnection.getInputStream();
        byte buffer[] = new byte[4096];
        byte[] cached = cacheDb.getPicture(fileName);
        ByteArrayOutputStream lastResume = new ByteArrayOutputStream();
        // When the server honours the range, the cached prefix is written first so new bytes
        // append after it and the size check counts the whole file.
        if (rangeConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) lastResume.write(cached, 0, cached.length);
        // Same chunked loop as above, but it starts from the cached prefix: with 3000 bytes cached
        // it reads at most 7000 more. If the server sends the full body instead of a 206 answer,
        // the buffer starts empty and collects the file from byte 0.
        while (stopped == 0 && lastResume.size() < contentLength
               && (size = inputStream.read(buffer, 0, Math.min(buffer.length, contentLength - lastResume.size()))) != -1)
        {
          lastResume.write(buffer, 0, size);
          byte[] downloaded = lastResume.toByteArray();
          // The record is replaced after every chunk, so progress survives an interruption.
          if (downloaded.length == contentLength)
          {
            cacheDb.deleteRecord(fileName);
            cacheDb.insertRecord(fileName, Integer.valueOf(downloaded.length), downloaded, 1);
          }
          else
          {
            cacheDb.deleteRecord(fileName);
            cacheDb.insertRecord(fileName, Integer.valueOf(downloaded.length), downloaded, 0);
          }
        }
        inputStream.close();
      }
      catch (Exception e)
      {
        // 下载中断，已下载部分保留在数据库中
      }
      finally
      {
        // Releases both connections: getAd's connection, which this branch never reads, and the
        // range connection.
        if (connection != null)
        {
          connection.disconnect();
        }
        if (rangeConnection != null)
        {
          rangeConnection.disconnect();
        }
      }
    }
    // Closed here on every path, which is why getAd reopens the database afterward.
    cacheDb.close();
  }

  @Override
  public Bitmap getimageAd(String url, Context context)
  {
    // Clears a stop left by an earlier Destroy so this download can run.
    stopped = 0;
    requestUrl = url;
    // The cache key is the text after the last '/'; for example, ".../ads/banner.png" gives
    // "banner.png". With a null url the previous key is kept.
    if (url != null) fileName = url.substring(url.lastIndexOf("/") + 1);
    // 判断SD状态
    if (DeviceInfo.getSdCardPath() != "null")
    {
      // 判断SD中文件缓存数据库
      File myPath = new File(DeviceInfo.getSdCardPath() + "/JuZiAD/JuZiAD.db");
      imageCacheDb = new DrawableFactory(context, myPath);
      // 获取该广告是否下载完成（数字1为下载完成）
      if (imageCacheDb.getIsFinish(fileName).intValue() == 1)
      {
        byte[] picture = imageCacheDb.getPicture(fileName);
        imageCacheDb.close();
        return BitmapFactory.decodeByteArray(picture, 0, picture.length);
      }
      imageCacheDb.close();
    }
    // getAd of the AdManager instance fetches the image, resumes it, or decodes the cached copy.
    return AdManager.getAdInstance().getAd(url, context);
  }

  @Override
  public void setAdListener(Context context, String adId, String listId, String trackingUrl)
  {
    // Opens the tracking URL in WebActivity, passed as the "responseURL" extra; a null trackingUrl
    // does nothing.
    if (trackingUrl != null)
    {
      Intent webViewIntent = new Intent();
      webViewIntent.setPackage(null);
      webViewIntent.setClass(context, WebActivity.class);
      Bundle bundle = new Bundle();
      // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity.
      webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      bundle.putString("responseURL", trackingUrl);
      webViewIntent.putExtras(bundle);
      try
      {
        context.startActivity(webViewIntent);
        // Reached only after startActivity succeeded, and it runs only when the context is an
        // Activity and AppConnect.mr exists.
        if (AppConnect.mr != null && context instanceof Activity)
        {
          AppConnect.mr.setBannerShow(context);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void Destroy()
  {
    // Stops the download loops at their next chunk; getimageAd resets the flag.
    stopped = 1;
  }
}
