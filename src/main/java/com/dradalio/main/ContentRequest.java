/*
 * Performs the HTTP GET for AdLoader.sendRequest on a worker thread and stores the body in the
 * loader's responseContent, decoded with the loader's charset.
 */
package com.dradalio.main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class ContentRequest implements Runnable
{

  private final String requestUrl;

  private AdLoader adLoader;

  ContentRequest(AdLoader adLoader, String url)
  {
    this.adLoader = adLoader;
    this.requestUrl = url;
  }

  @Override
  public final void run()
  {
    HttpURLConnection connection = null;
    try
    {
      URL url = new URL(requestUrl);
      // Same proxy choice as AdLoader: types 2 and 8 use a fixed HTTP proxy, and other types
      // connect directly.
      if (AppConfig2.deviceInfo.proxyType == 2)
      {
        Proxy wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
        connection = (HttpURLConnection)url.openConnection(wap);
      }
      else if (AppConfig2.deviceInfo.proxyType == 8)
      {
        Proxy wap = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
        connection = (HttpURLConnection)url.openConnection(wap);
      }
      else connection = (HttpURLConnection)url.openConnection();
      connection.setConnectTimeout(5000);
      connection.connect();
      InputStream inputStream = connection.getInputStream();
      BufferedReader bufferedReader = null;
      bufferedReader = new BufferedReader(new InputStreamReader(inputStream, adLoader.charset));
      String temp = bufferedReader.readLine();
      new StringBuilder("tempLine = ").append(temp);
      StringBuffer sb = new StringBuffer();
      // Lines are appended without newlines, so a multi-line body comes back as a single line.
      while (temp != null)
      {
        sb.append(temp);
        temp = bufferedReader.readLine();
      }
      // Written only after the whole body has been read; on any failure the field keeps the null
      // that sendRequest set before starting this thread.
      adLoader.responseContent = sb.toString();
      bufferedReader.close();
      inputStream.close();
    }
    catch (Exception e)
    {
      // 错误处理
      e.printStackTrace();
    }
    finally
    {
      if (connection != null)
      {
        // Released on success and on failure.
        connection.disconnect();
      }
    }
  }
}
