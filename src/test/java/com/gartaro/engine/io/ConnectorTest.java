package com.gartaro.engine.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import stubs.LocalNet;

public class ConnectorTest {

  @Test
  public void anHttpGetGoesThroughTheLocalServer() throws IOException {
    LocalNet.serve("engine.example", (exchange, path, params) -> {
      if (path.equals("/news")) {
        LocalNet.reply(exchange, 200, "text/plain", exchange.getRequestMethod() + " " + params.get("id"));
      } else {
        LocalNet.reply(exchange, 404, "text/plain", "");
      }
    });
    AndroidURLConnection conn = (AndroidURLConnection) Connector.open("http://engine.example/news?id=7", Connector.READ);
    conn.setRequestMethod("GET");
    assertEquals(200, conn.getResponseCode());
    assertEquals("text/plain", conn.getType());
    assertEquals(5, conn.getLength());
    InputStream in = conn.openInputStream();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    in.transferTo(body);
    assertEquals("GET 7", body.toString("UTF-8"));
    conn.close();

    conn = (AndroidURLConnection) Connector.open("http://engine.example/old", Connector.READ, true);
    assertEquals(404, conn.getResponseCode());
    assertEquals("Not Found", conn.getResponseMessage());
    conn.close();
  }

  @Test
  public void anUnknownProtocolIsRefused() {
    try {
      Connector.open("ftp://engine.example/x", Connector.READ);
      fail();
    } catch (IOException expected) {
      assertTrue(expected.getMessage().contains("ftp:"));
    }
  }
}
