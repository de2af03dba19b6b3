/*
 * Runs one framed socket session on two background threads: writeSegment queues outgoing messages
 * that the Writer thread frames and sends, while the Reader thread decodes incoming frames and
 * hands each one to the owning SocketEngine. Each frame is a 4-byte length counting the 2-byte
 * command id plus the payload, then the command id, then the packed payload. Both threads loop
 * while _isConnected holds, and on a stream error they ask the owner to reconnect and then stop.
 * close clears that flag first, then stops each thread and closes its stream and the connection.
 */
package com.gartaro.engine.io;

import com.gartaro.app.io.MessageBuffer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Socket通信
 */
public class UASocketConnection
{
    /** socket引擎 */
    protected SocketEngine owner = null;

    /** socket连接 */
    protected StreamConnection _connection;

    /** 写 */
    protected Writer _writer;

    /** 读 */
    protected Reader _reader;
    
    /** 是否已连接 */
    private boolean _isConnected;

    /** MessageBuffer的列表 */
    private Vector<MessageBuffer> _segments = null;

    /** socket上次读取时间 */
    protected long lastReadTime = System.currentTimeMillis();

    /**
     * 构造方法
     * 
     * @param url 服务器地址
     * @param engine socket引擎
     * 
     * @throws IOException IO异常
     */
    protected UASocketConnection(String url, SocketEngine engine) throws IOException
    {
        // The connection is cast to StreamConnection so that both the data input and data output
        // streams can be opened from it.
        _connection  = (StreamConnection) Connector.open(url, Connector.READ_WRITE, true);

        // The flag and queue are set before either thread starts because both run loops read them
        // at once; owner is also assigned before start, since their error paths call it.
        _isConnected = true;
        _segments = new Vector<MessageBuffer>();

        _reader = new Reader(_connection.openDataInputStream());
        _writer = new Writer(_connection.openDataOutputStream());
        owner = engine;

        _reader.start();
        _writer.start();
    }
    
    /**
     * 写数据块
     * 写的实际处理是在Writer这个类中
     * @param segment 消息格式
     */
    protected void writeSegment(MessageBuffer segment)
    {
        // Only enqueues and returns; the Writer thread sends queued segments in the order they
        // were added.
        _segments.addElement(segment);
    }

    /**
     * 正在处理数据块
     * 
     * @param segment 消息格式
     * 
     * @throws IOException IO异常
     */
    public void processSegment(MessageBuffer segment) throws IOException
    {
        // Runs on the Reader thread and adds the decoded segment to the engine's shared buffer.
        owner.addSegment(segment);
    }
    
    /**
     * 关闭连接：1先关闭读写 2再设置null
     */
    public void close()
    {
        _isConnected = false;
        // Interrupting a thread that is sleeping makes its sleep throw, which is printed, and the
        // loop then sees the cleared flag and exits.
        _reader.close();
        _reader = null;
        _writer.close();
        _writer = null;
        try
        {
            _connection.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        _connection = null;
    }
    
    /**
     * 写
     */
    private class Writer implements Runnable
    {
        /** 线程 */
        private Thread workThread = null;
        
        /** 数据输出流 */
        private DataOutputStream _out;

        /**
         * 构造方法
         * @param out 输出流
         */
        public Writer(DataOutputStream out)
        {
            _out = out;
        }

        /**
         * 开始
         */
        public void start()
        {
            // The thread is created only here, so start must be called once; a second call starts
            // the same Thread again and throws IllegalThreadStateException.
            if (workThread == null)
            {
                workThread = new Thread(this);
            }
            workThread.start();
        }
        
        /**
         * 关闭
         */
        public void close()
        {
            if (workThread != null)
            {
                try
                {
                    workThread.interrupt();
                }
                catch (Exception e)
                {
                }
            }
            
            workThread = null;
            try
            {
                _out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            _out = null;
        }

        @Override
        public void run()
        {
            while (_isConnected)
            {
                try
                {
                    // Drains the whole queue oldest first before sleeping, so several queued
                    // requests go out back to back.
                    while (_segments.size() != 0)
                    {
                        MessageBuffer segment = _segments.elementAt(0);
                        _segments.removeElementAt(0);
                        write(segment);
                    }
                }
                catch (Exception e)
                {
                    // After close() the streams fail on purpose: only a live connection reconnects.
                    if (_isConnected)
                    {
                        owner.closeAndReconnect();
                    }
                    // The loop stops after any failure; a reconnect builds a new
                    // UASocketConnection with its own threads.
                    break;
                }
                finally
                {
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        /**
         * 向流中写内容
         * 
         * @param segment 消息格式
         * 
         * @throws IOException IO异常
         */
        public void write(MessageBuffer segment) throws IOException
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            short commandId = segment.getCommandId();
            byte[] data = null;
            try
            {
                // If packing fails, the error is printed and the frame is still sent with an empty
                // payload, carrying only the command id.
                data = MessageBuffer.pack(segment.getCommandId(), segment);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            int totalLength = 0;
            if (data != null)
            {
                totalLength = data.length;
            }

            // The length counts the 2-byte command id plus the payload but not itself: a 10-byte
            // payload gives 12, so 16 bytes go on the wire.
            dos.writeInt(totalLength + 2); //cmd && data
            dos.writeShort(commandId);
            if (data != null)
            {
                dos.write(data);
            }
            dos.flush();
            // The frame is built in memory first so that it reaches the socket stream in a single
            // write.
            _out.write(bos.toByteArray());
            _out.flush();
            dos.close();
        }
    }
    
    /**
     * 读
     */
    private class Reader implements Runnable
    {
        /** 线程 */
        private Thread workThread = null;
        
        /** 数据输入流 */
        private DataInputStream _in;
        
        /**
         * 构造方法
         * @param in 输入流
         */
        public Reader(DataInputStream in)
        {
            _in = in;
            // Unlike Writer, the thread is made in the constructor, so start only has to start it.
            workThread = new Thread(this);
        }
        
        /**
         * 开始
         */
        public void start()
        {
            if (workThread == null)
            {
                workThread = new Thread(this);
            }
            workThread.start();
        }
        
        /**
         * 关闭
         */
        public void close()
        {
            if (workThread != null)
            {
                try
                {
                    workThread.interrupt();
                }
                catch (Exception e)
                {
                }
            }

            workThread = null;
            try
            {
                _in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            _in = null;
        }

        @Override
        public void run()
        {
            while (_isConnected)
            {
                try
                {
                    MessageBuffer segment = readSegment();
                    if (segment != null)
                    {
                        // Segments that failed to unpack come back as null and are dropped.
                        processSegment(segment);
                    }
                }
                catch(Exception e)
                {
                    // After close() the streams fail on purpose: only a live connection reconnects.
                    if (_isConnected)
                    {
                        owner.closeAndReconnect();
                    }
                    break;
                }
                finally
                {
                    try
                    {
                        Thread.sleep(30);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 读数据块
         * 
         * @return segment 消息格式
         * @throws IOException IO异常
         */
        public MessageBuffer readSegment() throws IOException
        {
            // readInt blocks until four bytes arrive and throws EOFException if the stream ends,
            // which run treats as a failure.
            int totalLength = _in.readInt();
            // A length below 2 cannot hold the command id, so it is raised as a stream error,
            // which makes run reconnect.
            if (totalLength < 2)
            {
                throw new IOException("Invalid segment length: " + totalLength);
            }
            short commandID = _in.readShort();
            byte[] buf = readPayload(totalLength - 2);
            
            MessageBuffer segment = null;
            try
            {
                // Decode errors are printed and yield null, so one bad payload is skipped without
                // dropping the connection, because its bytes were already read in full.
                segment = MessageBuffer.unpack(commandID, (byte) 0, buf);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            return segment;
        }

        /**
         * 按块读取指定长度的数据
         * 
         * @param length 数据长度
         * @return 数据
         * @throws IOException IO异常
         */
        private byte[] readPayload(int length) throws IOException
        {
            // The buffer is capped at 8192 bytes whatever the declared length: a length of 20000
            // is read in passes of at most 8192, 8192 and 3616 bytes, and a length of 0 returns an
            // empty array without reading.
            int chunkSize = Math.min(length, 8192);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(chunkSize);
            byte[] chunk = new byte[chunkSize];
            int remaining = length;
            while (remaining > 0)
            {
                // read may return fewer bytes than asked for, so the loop runs until remaining
                // reaches zero; if the stream ends mid-payload, EOFException is thrown.
                int n = _in.read(chunk, 0, Math.min(remaining, chunk.length));
                if (n < 0)
                {
                    throw new EOFException();
                }
                bos.write(chunk, 0, n);
                remaining -= n;
            }
            return bos.toByteArray();
        }
    }
}
