/*
 * Declares a connection that opens plain and data input streams for reading.
 */
package com.gartaro.engine.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends Connection
{
    DataInputStream openDataInputStream() throws IOException;
    InputStream openInputStream() throws IOException;
}
