package com.gartaro.engine.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 连接：J2ME 的 ContentConnection 接口，由 HttpURLConnection 实现。
 */
public class AndroidURLConnection implements ContentConnection {

  private HttpURLConnection connection;

  protected AndroidURLConnection(String url, int mode, int timeout) throws IOException {
    connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setDoOutput((mode & Connector.WRITE) != 0);
    connection.setConnectTimeout(timeout);
    connection.setReadTimeout(timeout);
  }

  public void setRequestMethod(String method) throws IOException {
    connection.setRequestMethod(method);
  }

  public int getResponseCode() throws IOException {
    return connection.getResponseCode();
  }

  public String getResponseMessage() throws IOException {
    return connection.getResponseMessage();
  }

  @Override
  public long getLength() {
    return connection.getContentLengthLong();
  }

  @Override
  public String getType() {
    return connection.getContentType();
  }

  @Override
  public String getEncoding() {
    return connection.getContentEncoding();
  }

  @Override
  public InputStream openInputStream() throws IOException {
    return connection.getInputStream();
  }

  @Override
  public DataInputStream openDataInputStream() throws IOException {
    return new DataInputStream(openInputStream());
  }

  @Override
  public OutputStream openOutputStream() throws IOException {
    return connection.getOutputStream();
  }

  @Override
  public DataOutputStream openDataOutputStream() throws IOException {
    return new DataOutputStream(openOutputStream());
  }

  @Override
  public void close() throws IOException {
    connection.disconnect();
  }
}
