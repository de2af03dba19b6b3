package com.gartaro.engine.io;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.asset.AssetLoader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * J2ME 风格的连接工厂："http://..." 得到 AndroidURLConnection，"socket://host:port" 得到
 * 基于 java.net.Socket 的 StreamConnection。
 */
public class Connector {

  public static final int READ = 1;
  public static final int WRITE = 2;
  public static final int READ_WRITE = READ | WRITE;

  public static Connection open(String url, int mode) throws IOException {
    return open(url, mode, false);
  }

  /**
   * With timeouts, connecting (and for http reading) gives up after SocketEngine.TIME_SEND_TIMEOUT
   * ms; without, it waits as long as the system does.
   */
  public static Connection open(String url, int mode, boolean timeouts) throws IOException {
    int timeout = timeouts ? SocketEngine.TIME_SEND_TIMEOUT : 0;
    if (url.startsWith(AppConfig.PROTOCOL_HTTP)) {
      return new AndroidURLConnection(url, mode, timeout);
    }
    if (url.startsWith(AppConfig.PROTOCOL_SOCKET)) {
      String address = url.substring(AppConfig.PROTOCOL_SOCKET.length()).replaceFirst("^//", "");
      int colon = address.lastIndexOf(':');
      Socket socket = new Socket();
      socket.connect(new InetSocketAddress(address.substring(0, colon),
          Integer.parseInt(address.substring(colon + 1))), timeout);
      return new SocketConnection(socket);
    }
    throw new IOException("Unsupported protocol: " + url);
  }

  /** Opens an asset as a data stream; null when it cannot be opened. */
  public static DataInputStream openAssertDataInputStream(String path) {
    return AssetLoader.open2(path);
  }

  private static class SocketConnection implements StreamConnection {
    private final Socket socket;

    SocketConnection(Socket socket) {
      this.socket = socket;
    }

    @Override
    public InputStream openInputStream() throws IOException {
      return socket.getInputStream();
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException {
      return new DataInputStream(openInputStream());
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
      return socket.getOutputStream();
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
      return new DataOutputStream(openOutputStream());
    }

    @Override
    public void close() throws IOException {
      socket.close();
    }
  }
}
