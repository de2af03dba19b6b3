package com.gartaro.app.io;

import com.gartaro.engine.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 消息包缓存容器。
 */
public class MessageBuffer {
	/**
	 * One-byte markers written before every nullable value. Readers compare only against NULL, so
	 * any other byte counts as present.
	 */
	public static final byte NULL = -1;
	public static final byte NOT_NULL = 0;

	/**
	 * Flag bytes that reuse the same values as NULL and NOT_NULL, -1 and 0.
	 */
	public static final byte TRUE = -1;
	public static final byte FALSE = 0;

	//////////////////////////池//////////////////////////////////
	private static MessageBuffer mPool;
	/**
	 * Lock for mPool and mPoolSize. Both must be read and changed only while holding it.
	 */
	private static Object mPoolSync=new Object();;
	private static int mPoolSize=0;
	/**
	 * Limit on pooled instances. When the pool is full, recycle leaves the buffer out of the pool
	 * and it is garbage-collected.
	 */
	private static final int MAX_POOL_SIZE=64;
	
	/**
	 * Takes the head of the free list, or allocates a new buffer when the list is empty. A reused
	 * buffer is cleared before it is returned.
	 */
	public static MessageBuffer obtain(){
		MessageBuffer m=null;
		synchronized(mPoolSync){
			if(mPool!=null){
				m=mPool;
				mPool=m.next;
				// Unlink the taken buffer so it keeps no reference into the remaining pool.
				m.next=null;
				mPoolSize--;
				m.clearForRecycle();
				Debug.LogI("MessageBuffer","used exist.....");
				return m;
			}
		}
		// Allocation happens outside the lock so other threads are not held up.
		Debug.LogI("MessageBuffer","no effect...");
		m=new MessageBuffer();
		return m;
	}
	
	/**
	 * The caller must stop using this buffer afterwards. Recycle an instance at most once per
	 * obtain: pushing it twice in a row makes next point to itself, and obtain would then hand out
	 * the same object twice.
	 */
	public void recycle(){
		synchronized(mPoolSync){
			if(mPoolSize<MAX_POOL_SIZE){
				clearForRecycle();
				next=mPool;
				mPool=this;
				mPoolSize++;
			}
		}
	}
	
	/**
	 * 清空内容
	 */
	private void clearForRecycle() {
		// Resets to the same defaults as the field initializers (command 0, empty session,
		// sequence 1), so a pooled buffer looks newly made.
		commandId = 0;// 指令编号
		properties.clear();// 消息体中的数据
		sessionId = "";
		sequence = 1;// 发送序列号
				
	}

	/**
	 * Free-list link. It is non-null only while the buffer sits in the pool.
	 */
	private MessageBuffer next;
	
	/**
	 * 根据指令编号以及数据buffer解压出数据
	 * 
	 * @param cmdId
	 *            指令编号
	 * @param data
	 *            数据buffer
	 * @return 消息体封装buffer
	 */
	public static MessageBuffer unpack(short cmdId, byte zipped, byte[] data) throws Exception {
		MessageBuffer msgbuf=null;
		byte[] unzippedData = null;
		if (zipped != TRUE) {
			unzippedData = data;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(unzippedData);
		DataInput dis = new DataInputStream(bais);
		dis.readByte();
		msgbuf = obtain();
		msgbuf.setCommandId(cmdId);
		// The body as pack writes it: a count, then per entry its key, type and value.
		int count = readShort(dis);
		for (int i = 0; i < count; i++) {
			String key = readString(dis);
			switch (readByte(dis)) {
			case 0: msgbuf.set(key, readByte(dis)); break;
			case 1: msgbuf.set(key, readShort(dis)); break;
			case 2: msgbuf.set(key, readInteger(dis)); break;
			case 3: msgbuf.set(key, readLong(dis)); break;
			case 4: msgbuf.set(key, readString(dis)); break;
			case 5: msgbuf.set(key, readByteArray(dis)); break;
			case 6: msgbuf.set(key, readShortArray(dis)); break;
			case 7: msgbuf.set(key, readIntegerArray(dis)); break;
			case 8: msgbuf.set(key, readLongArray(dis)); break;
			case 9: msgbuf.set(key, readStringArray(dis)); break;
			default: throw new RuntimeException("未定义的数据类型" + cmdId);
			}
		}
		return msgbuf;
	}

	/**
	 * 把MessageBuffer打包为网络发送数据
	 * 
	 * @param cmdId
	 *            指令编号
	 * @param msgbuf
	 *            MessageBuffer对象
	 * @param dos
	 *            数据流
	 */
	public static void pack(short cmdId, MessageBuffer msgbuf, DataOutput dos) throws Exception {
		dos.writeByte(FALSE);
		// Every entry goes as its String key, a type byte (the order of the getters, byte 0 to
		// String[] 9) and its value; a value of another type has no writer.
		writeShort(dos, msgbuf.properties.size());
		for (Object key : msgbuf.properties.keySet()) {
			Object val = msgbuf.get(key);
			writeString(dos, (String) key);
			if (val instanceof Byte) {
				writeByte(dos, 0);
				writeByte(dos, (Byte) val);
			} else if (val instanceof Short) {
				writeByte(dos, 1);
				writeShort(dos, (Short) val);
			} else if (val instanceof Integer) {
				writeByte(dos, 2);
				writeInteger(dos, (Integer) val);
			} else if (val instanceof Long) {
				writeByte(dos, 3);
				writeLong(dos, (Long) val);
			} else if (val instanceof String) {
				writeByte(dos, 4);
				writeString(dos, (String) val);
			} else if (val instanceof byte[]) {
				writeByte(dos, 5);
				writeByteArray(dos, (byte[]) val);
			} else if (val instanceof short[]) {
				writeByte(dos, 6);
				writeShortArray(dos, (short[]) val);
			} else if (val instanceof int[]) {
				writeByte(dos, 7);
				writeIntegerArray(dos, (int[]) val);
			} else if (val instanceof long[]) {
				writeByte(dos, 8);
				writeLongArray(dos, (long[]) val);
			} else if (val instanceof String[]) {
				writeByte(dos, 9);
				writeStringArray(dos, (String[]) val);
			} else {
				throw new RuntimeException("未定义的发送指令编号"+cmdId);
			}
		}
	}

	/**
	 * 把MessageBuffer打包得到网络发送数据
	 * 
	 * @param cmdId
	 *            指令编号
	 * @param msgbuf
	 *            MessageBuffer对象
	 * @return 数据流
	 */
	public static byte[] pack(short cmdId, MessageBuffer msgbuf) throws Exception {
		// Builds the bytes in memory. If the three-argument pack throws, the exception propagates
		// and no bytes are returned.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput dos = new DataOutputStream(baos);
		MessageBuffer.pack(cmdId, msgbuf, dos);
		return baos.toByteArray();
	}

	private String sessionId = "";
	private int sequence = 1;
	private short commandId = 0;// 指令编号
	private Hashtable properties = new Hashtable();// 消息体中的数据

	/**
	 * Private, so instances come only from inside this class, such as obtain().
	 */
	private MessageBuffer() {
	}

	/**
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * 设置指令编号
	 * 
	 * @param cmdId
	 */
	public void setCommandId(short cmdId) {
		this.commandId = cmdId;
	}

	/**
	 * 获取指令编号
	 * 
	 * @return 指令编号
	 */
	public short getCommandId() {
		return commandId;
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param val
	 */
	public void set(Object key, byte val) {
		// Values are boxed for the Hashtable. Read a key with the getter for the type it was set
		// with, because getByte expects a Byte.
		this.set(key, new Byte(val));
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param val
	 */
	public void set(Object key, short val) {
		this.set(key, new Short(val));
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param val
	 */
	public void set(Object key, int val) {
		this.set(key, new Integer(val));
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param val
	 */
	public void set(Object key, long val) {
		this.set(key, new Long(val));
	}
	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param val
	 */
	public void set(Object key, String val) {
		this.set(key, (Object) val);
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param ary
	 */
	public void set(Object key, byte[] ary) {
		this.set(key, (Object) ary);
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param ary
	 */
	public void set(Object key, short[] ary) {
		this.set(key, (Object) ary);
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param ary
	 */
	public void set(Object key, int[] ary) {
		this.set(key, (Object) ary);
	}

	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param ary
	 */
	public void set(Object key, long[] ary) {
		this.set(key, (Object) ary);
	}
	/**
	 * 向消息体中添加数据
	 * 
	 * @param key
	 * @param ary
	 */
	public void set(Object key, String[] ary) {
		this.set(key, (Object) ary);
	}

	public void set(Object key, Vector vec){
		this.set(key, (Object) vec);
	}
	
	/**
	 * 向消息体中添加数据，key或val为null时忽略
	 * 
	 * @param key
	 * @param val
	 */
	public void set(Object key, Object val) {
		// A null key or value is ignored, so set(key, null) does not remove an earlier entry.
		if (key == null || val == null) {
			return;
		}
		this.properties.put(key, val);
	}

	/**
	 * 消息体中是否包含指定key的数据
	 * 
	 * @param key
	 * @return
	 */
	public boolean has(Object key) {
		// Because set never stores null, this is true exactly when a value is stored under a
		// non-null key.
		return this.get(key) != null;
	}

	/**
	 * 获取key对应的byte值
	 * 
	 * @param key
	 * @return
	 */
	public byte getByte(Object key) {
		// The primitive getters unbox. A missing key throws NullPointerException, and a value of
		// another type throws ClassCastException.
		return ((Byte) this.get(key)).byteValue();
	}

	/**
	 * 获取key对应的short值
	 * 
	 * @param key
	 * @return
	 */
	public short getShort(Object key) {
		return ((Short) this.get(key)).shortValue();
	}

	/**
	 * 获取key对应的int值
	 * 
	 * @param key
	 * @return
	 */
	public int getInteger(Object key) {
		return ((Integer) this.get(key)).intValue();
	}

	/**
	 * 获取key对应的long值
	 * 
	 * @param key
	 * @return
	 */
	public long getLong(Object key) {
		return ((Long) this.get(key)).longValue();
	}

	/**
	 * 获取key对应的String值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public String getString(Object key) {
		// A missing key gives null, but a value of another type throws ClassCastException.
		return (String) this.get(key);
	}

	/**
	 * 获取key对应的byte[]值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public byte[] getByteArray(Object key) {
		return (byte[]) this.get(key);
	}

	/**
	 * 获取key对应的short[]值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public short[] getShortArray(Object key) {
		return (short[]) this.get(key);
	}

	/**
	 * 获取key对应的int[]值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public int[] getIntegerArray(Object key) {
		return (int[]) this.get(key);
	}

	/**
	 * 获取key对应的long[]值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public long[] getLongArray(Object key) {
		return (long[]) this.get(key);
	}

	/**
	 * 获取key对应的String[]值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public String[] getStringArray(Object key) {
		return (String[]) this.get(key);
	}
	
	/**
	 * 获取key对应的Vector值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public Vector getVector(Object key) {
		return (Vector) this.get(key);
	}
	
	/**
	 * 获取key对应的MessageBuffer值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public MessageBuffer getMessageBuffer(Object key) {
		return (MessageBuffer) this.get(key);
	}

	/**
	 * 获取key对应的值，如果没有值，返回null
	 * 
	 * @param key
	 * @return
	 */
	public Object get(Object key) {
		// A null key returns null instead of reaching Hashtable.get.
		return key == null ? null : this.properties.get(key);
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeByte(final DataOutput dos, final int val) throws Exception {
		dos.writeByte(val);
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeByte(final DataOutput dos, final Byte val) throws Exception {
		// A null wrapper is written as 0 with no marker, so the reader cannot tell null from zero.
		writeByte(dos, val == null ? 0 : val.byteValue());
	}

	/**
	 * 根据指定类型，向DataOutput中写入数据
	 * 
	 * @param dos
	 * @param ary
	 */
	protected static void writeByteArray(final DataOutput dos, final byte[] ary) throws Exception {
		// Layout: marker byte, then, only if non-null, a 2-byte length and the elements. For
		// example, {1,2} gives 00, 00 02, 01 02, which is 5 bytes, and null gives the single byte
		// FF.
		MessageBuffer.writeIsNull(dos, ary);
		if (ary != null) {
			final int len = ary.length;
			// Only the low 16 bits of the length are written. A length of 40000 reads back as
			// -25536, which the readers reject.
			writeShort(dos, len);
			dos.write(ary, 0, len);
		}
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeShort(final DataOutput dos, final int val) throws Exception {
		dos.writeShort(val);
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeShort(final DataOutput dos, final Short val) throws Exception {
		writeShort(dos, val == null ? 0 : val.shortValue());
	}

	/**
	 * 根据指定类型，向DataOutput中写入数据
	 * 
	 * @param dos
	 * @param ary
	 */
	protected static void writeShortArray(final DataOutput dos, final short[] ary) throws Exception {
		MessageBuffer.writeIsNull(dos, ary);
		if (ary != null) {
			final int len = ary.length;
			writeShort(dos, len);
			for (int i = 0; i < len; i++) {
				writeShort(dos, ary[i]);
			}
		}
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeInteger(final DataOutput dos, final int val) throws Exception {
		dos.writeInt(val);
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeInteger(final DataOutput dos, final Integer val) throws Exception {
		writeInteger(dos, val == null ? 0 : val.intValue());
	}

	/**
	 * 根据指定类型，向DataOutput中写入数据
	 * 
	 * @param dos
	 * @param ary
	 */
	protected static void writeIntegerArray(final DataOutput dos, final int[] ary) throws Exception {
		MessageBuffer.writeIsNull(dos, ary);
		if (ary != null) {
			final int len = ary.length;
			writeShort(dos, len);
			for (int i = 0; i < len; i++) {
				writeInteger(dos, ary[i]);
			}
		}
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeLong(final DataOutput dos, final long val) throws Exception {
		dos.writeLong(val);
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeLong(final DataOutput dos, final Long val) throws Exception {
		writeLong(dos, val == null ? 0 : val.longValue());
	}

	/**
	 * 根据指定类型，向DataOutput中写入数据
	 * 
	 * @param dos
	 * @param ary
	 */
	protected static void writeLongArray(final DataOutput dos, final long[] ary) throws Exception {
		MessageBuffer.writeIsNull(dos, ary);
		if (ary != null) {
			final int len = ary.length;
			writeShort(dos, len);
			for (int i = 0; i < len; i++) {
				writeLong(dos, ary[i]);
			}
		}
	}

	/**
	 * 根据指定类型，向dos中写入数据
	 * 
	 * @param dos
	 * @param val
	 */
	protected static void writeString(final DataOutput dos, final String val) throws Exception {
		MessageBuffer.writeIsNull(dos, val);
		if (val != null) {
			// Writes a 2-byte length followed by modified UTF-8. It throws UTFDataFormatException
			// if the encoded form exceeds 65535 bytes.
			dos.writeUTF(val);
		}
	}

	/**
	 * 根据指定类型，向DataOutput中写入数据
	 * 
	 * @param dos
	 * @param ary
	 */
	protected static void writeStringArray(final DataOutput dos, final String[] ary) throws Exception {
		MessageBuffer.writeIsNull(dos, ary); 
		if (ary != null) {
			final int len = ary.length;
			writeShort(dos, len);
			for (int i = 0; i < len; i++) {
				// Each element carries its own null marker, so null entries survive a round trip.
				writeString(dos, ary[i]);
			}
		}
	}

	/**
	 * 根据指定类型，从dis中读出数据
	 * 
	 * @param dis
	 */
	protected static byte readByte(final DataInput dis) throws Exception {
		return dis.readByte();
	}

	/**
	 * 从输入流中读出byte[]
	 * 
	 * @param dis
	 */
	protected static byte[] readByteArray(final DataInput dis) throws Exception {
		byte[] ary;
		// Only -1 means null. Any other marker byte goes on to read a length.
		if (readByte(dis) == MessageBuffer.NULL) {
			ary = null;
		} else {
			int len = readShort(dis);
			// A negative length comes from a written length above 32767 or from bad input. It is
			// rejected before any allocation.
			if (len < 0) {
				throw new RuntimeException("数组元素个数为负数。");
			}
			ary = new byte[len];
			// Throws EOFException if the stream ends before len bytes.
			dis.readFully(ary);
		}
		return ary;
	}

	/**
	 * 根据指定类型，从dis中读出数据
	 * 
	 * @param dis
	 */
	protected static short readShort(final DataInput dis) throws Exception {
		return dis.readShort();
	}

	/**
	 * 从输入流中读出short[]
	 * 
	 * @param dis
	 */
	protected static short[] readShortArray(final DataInput dis) throws Exception {
		short[] ary;
		if (readByte(dis) == MessageBuffer.NULL) {
			ary = null;
		} else {
			int len = readShort(dis);
			if (len < 0) {
				throw new RuntimeException("数组元素个数为负数。");
			}
			ary = new short[len];
			for (int i = 0; i < len; i++) {
				ary[i] = readShort(dis);
			}
		}
		return ary;
	}

	/**
	 * 根据指定类型，从dis中读出数据
	 * 
	 * @param dis
	 */
	protected static int readInteger(final DataInput dis) throws Exception {
		return dis.readInt();
	}

	/**
	 * 从输入流中读出int[]
	 * 
	 * @param dis
	 */
	protected static int[] readIntegerArray(final DataInput dis) throws Exception {
		int[] ary;
		if (readByte(dis) == MessageBuffer.NULL) {
			ary = null;
		} else {
			int len = readShort(dis);
			if (len < 0) {
				throw new RuntimeException("数组元素个数为负数。");
			}
			ary = new int[len];
			for (int i = 0; i < len; i++) {
				ary[i] = readInteger(dis);
			}
		}
		return ary;
	}

	/**
	 * 根据指定类型，从dis中读出数据
	 * 
	 * @param dis
	 */
	protected static long readLong(final DataInput dis) throws Exception {
		return dis.readLong();
	}

	/**
	 * 从输入流中读出long[]
	 * 
	 * @param dis
	 */
	protected static long[] readLongArray(final DataInput dis) throws Exception {
		long[] ary;
		if (readByte(dis) == MessageBuffer.NULL) {
			ary = null;
		} else {
			int len = readShort(dis);
			if (len < 0) {
				throw new RuntimeException("数组元素个数为负数。");
			}
			ary = new long[len];
			for (int i = 0; i < len; i++) {
				ary[i] = readLong(dis);
			}
		}
		return ary;
	}

	/**
	 * 根据指定类型，从dis中读出数据
	 * 
	 * @param dis
	 */
	protected static String readString(final DataInput dis) throws Exception {
		return readByte(dis) == MessageBuffer.NULL ? null : dis.readUTF();
	}

	/**
	 * 从输入流中读出String[]
	 * 
	 * @param dis
	 */
	protected static String[] readStringArray(final DataInput dis) throws Exception {
		String[] ary;
		if (readByte(dis) == MessageBuffer.NULL) {
			ary = null;
		} else {
			int len = readShort(dis);
			if (len < 0) {
				throw new RuntimeException("数组元素个数为负数。");
			}
			ary = new String[len];
			for (int i = 0; i < len; i++) {
				ary[i] = readString(dis);
			}
		}
		return ary;
	}

	/**
	 * 写入是否为空的标记
	 * @param dos
	 * @param obj
	 * @throws Exception 
	 */
	protected static void writeIsNull(DataOutput dos, Object obj) throws Exception {
		// writeByte(-1) puts the single byte 0xFF on the stream.
		if (obj == null) {
			MessageBuffer.writeByte(dos, MessageBuffer.NULL);
		} else {
			MessageBuffer.writeByte(dos, MessageBuffer.NOT_NULL);
		}
	}
	
}
