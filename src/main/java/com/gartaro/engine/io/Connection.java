package com.gartaro.engine.io;

import java.io.IOException;

public interface Connection
{
    /**
     * close a connection.
     *
     * @throws IOException if error occurs during closeing the connection.
     */
    public void close() throws IOException;
}
