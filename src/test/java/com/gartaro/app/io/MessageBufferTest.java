package com.gartaro.app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

public class MessageBufferTest {

  @Test
  public void packThenUnpackGivesEveryValueBack() throws Exception {
    MessageBuffer out = MessageBuffer.obtain();
    out.set("b", (byte) -7);
    out.set("s", (short) 300);
    out.set("i", 70000);
    out.set("l", 1L << 40);
    out.set("str", "héllo");
    out.set("bytes", new byte[] {1, 2, 3});
    out.set("shorts", new short[] {-1, 2});
    out.set("ints", new int[] {5});
    out.set("longs", new long[] {});
    out.set("strs", new String[] {"a", null});
    byte[] data = MessageBuffer.pack((short) 12, out);

    MessageBuffer in = MessageBuffer.unpack((short) 12, MessageBuffer.FALSE, data);
    assertEquals(12, in.getCommandId());
    assertEquals(-7, in.getByte("b"));
    assertEquals(300, in.getShort("s"));
    assertEquals(70000, in.getInteger("i"));
    assertEquals(1L << 40, in.getLong("l"));
    assertEquals("héllo", in.getString("str"));
    assertArrayEquals(new byte[] {1, 2, 3}, in.getByteArray("bytes"));
    assertArrayEquals(new short[] {-1, 2}, in.getShortArray("shorts"));
    assertArrayEquals(new int[] {5}, in.getIntegerArray("ints"));
    assertArrayEquals(new long[] {}, in.getLongArray("longs"));
    assertArrayEquals(new String[] {"a", null}, in.getStringArray("strs"));
    assertFalse(in.has("none"));
  }

  @Test
  public void aRecycledBufferComesBackEmpty() throws Exception {
    MessageBuffer m = MessageBuffer.obtain();
    m.set("k", 1);
    m.setCommandId((short) 3);
    m.recycle();
    MessageBuffer again = MessageBuffer.obtain();
    assertNull(again.get("k"));
    assertEquals(0, again.getCommandId());
    assertEquals(0, MessageBuffer.unpack((short) 0, MessageBuffer.FALSE,
        MessageBuffer.pack((short) 0, again)).getCommandId());
  }

  @Test
  public void aValueWithoutAWriterIsRefused() {
    MessageBuffer m = MessageBuffer.obtain();
    m.set("v", new Vector<Object>());
    try {
      MessageBuffer.pack((short) 4, m);
      fail();
    } catch (Exception expected) {
      assertEquals("未定义的发送指令编号4", expected.getMessage());
    }
  }
}
