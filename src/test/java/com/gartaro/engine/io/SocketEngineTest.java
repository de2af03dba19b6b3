package com.gartaro.engine.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gartaro.app.io.MessageBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class SocketEngineTest {

  @Test
  public void aMessageGoesToTheServerAndItsAnswerComesBack() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
      SocketEngine engine = new SocketEngine();
      engine.createConnection("socket://127.0.0.1:" + server.getLocalPort());
      server.setSoTimeout(5000);
      Socket peer = server.accept();

      MessageBuffer request = MessageBuffer.obtain();
      request.setCommandId((short) 21);
      request.set("name", "hero");
      assertEquals(21, engine.sendRequest(request));

      // The frame: its length, the command, then the packed body; the server answers with the
      // same body under command 22.
      DataInputStream in = new DataInputStream(peer.getInputStream());
      int length = in.readInt();
      assertEquals(21, in.readShort());
      byte[] body = new byte[length - 2];
      in.readFully(body);
      assertEquals("hero", MessageBuffer.unpack((short) 21, MessageBuffer.FALSE, body).getString("name"));
      DataOutputStream out = new DataOutputStream(peer.getOutputStream());
      out.writeInt(length);
      out.writeShort(22);
      out.write(body);
      out.flush();

      for (int i = 0; i < 500 && engine.getSegment().isEmpty(); i++) {
        Thread.sleep(20);
      }
      MessageBuffer answer = engine.getSegment().get(0);
      assertEquals(22, answer.getCommandId());
      assertEquals("hero", answer.getString("name"));

      // Closing ends the connection for good: the engine does not dial again.
      engine.destroy();
      assertEquals(-1, in.read());
      server.setSoTimeout(500);
      try {
        server.accept();
        fail();
      } catch (SocketTimeoutException expected) {
      }
    }
  }

  @Test
  public void aBrokenConnectionIsDialedAgain() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
      server.setSoTimeout(5000);
      SocketEngine engine = new SocketEngine();
      engine.createConnection("socket://127.0.0.1:" + server.getLocalPort());
      server.accept().close();
      // the second connection is closed after destroy(), so no third dial runs past the test
      Socket second = server.accept();
      engine.destroy();
      second.close();
    }
  }
}
