/*
 * Manages one socket connection to a server URL: requests are passed to the current
 * UASocketConnection for background sending, and messages it receives are collected in a shared
 * Vector that callers drain as strings or read directly. On a read or write failure the connection
 * calls closeAndReconnect, which replaces it with a fresh connection to the same URL and stops
 * retrying after three failed attempts in a row. sendRequest only has an effect after
 * createConnection succeeds, and the engine cannot be used after destroy.
 */
package com.gartaro.engine.io;

import com.gartaro.app.io.MessageBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// FIXME: 整理该类

                                /**
 * Socket引擎
 */
public class SocketEngine
{
    /** 发送超时设置 */
    protected static final int TIME_SEND_TIMEOUT = 60000;
    
    /** 最大重连次数 */
    private final byte maxReConnectCount = 3;

    /** 重连次数计数 */
    private byte reconnectCount = 0;
    
    /** 当前Socket连接 */
    private UASocketConnection connection;
    
    /** 服务器地址 */
    private String strUrl = "";
    
    /** 服务器返回的消息buffer */
    private Vector<MessageBuffer> segments;

    /**
     * 构造方法
     */
    public SocketEngine()
    {
        connection = null;
        segments = new Vector<MessageBuffer>();
    }
    
    /**
     * 销毁
     */
    public void destroy()
    {
        closeConnection();
        segments.clear();
        // After destroy the engine cannot be reused: any later addSegment, getSeverString or
        // getSegment throws NullPointerException.
        segments = null;
    }
    
    /**
     * 构造连接
     * 
     * @param url 服务器地址
     * 
     * @throws Exception 异常
     */
    public void createConnection(String url) throws Exception
    {
        // Any existing connection is closed first, so at most one exists; if the
        // UASocketConnection constructor throws, connection stays null and the exception reaches
        // the caller.
        closeConnection();
        strUrl = url;
        if (null == connection)
        {
            connection = new UASocketConnection(strUrl, this);
        }
    }
    
    /**
     * 关闭连接
     */
    public void closeConnection()
    {
        if (connection != null)
        {
            try
            {
                UASocketConnection temp = connection;
                // The field is cleared before close, so a repeated or nested call sees null and
                // does nothing.
                connection = null;
                temp.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 关闭连接并重连
     */
    public void closeAndReconnect()
    {
        closeConnection();
        // Failed attempts are counted and reset only by a successful connect, so after three
        // failed createConnection calls in a row the engine stays disconnected.
        if (reconnectCount < maxReConnectCount)
        {
            reconnectCount++;
            try
            {
                createConnection(strUrl);
                reconnectCount = 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送请求
     * 
     * @param segment 消息格式
     * @return 消息的命令ID
     */
    public int sendRequest(MessageBuffer segment)
    {
        if (connection != null)
        {
            connection.writeSegment(segment);
        }
        // The command id is returned even when no connection exists and nothing was queued.
        return segment.getCommandId();
    }
    
    /**
     * 添加segment
     * 
     * @param segment 消息格式
     */
    public void addSegment(MessageBuffer segment)
    {
        segments.addElement(segment);
    }
    
    /**
     * 克隆当前服务器返回的消息的字符串信息
     * 
     * @return 消息克隆
     */
    public Vector<String> getSeverString()
    {
        // clone模式
        Vector<String> drawStr = new Vector<String>();
        drawStr.removeAllElements();
        
        if (segments.size() > 0)
        {
            for (int i = 0; i < segments.size(); i++)
            {
                MessageBuffer segment = segments.get(i);
                drawStr.addElement(segment.toString());
            }
        }
        
        // Buffered messages are consumed, so each is returned only once.
        segments.removeAllElements();
        return drawStr;
    }
    
    /**
     * 从Socket得到byte数组
     * 
     * @param in 输入流
     * @return byte数组
     * @throws IOException IO异常
     */
    public static byte[] getBytesFromInput(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        byte[] buf = new byte[64];
        while (true)
        {
            // Reads until end of stream in 64-byte steps; the input stream is not closed here.
            int bytesRead = in.read(buf);
            if (bytesRead == -1) break;
            len += bytesRead;
            out.write(buf, 0, bytesRead);
        }

        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;
    }
    
    /**
     * get消息
     * 
     * @return 消息
     */
    public Vector<MessageBuffer> getSegment()
    {
        return segments;
    }
    
    /**
     * 对外提供连接状态
     *
     * TODO: 和上层对接时，确保逻辑确定。
     * @return connection为null时被认为是connected,
     *              否则被认为是unconnected, 可能会产生问题，代码需要获取更加全面全面全面的connected信息
     */
    public boolean isConnecting()
    {
        return connection == null;
    }
}
