/*
 * Declares a connection that opens plain and data output streams for writing.
 */
package com.gartaro.engine.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputConnection extends Connection
{
    DataOutputStream openDataOutputStream() throws IOException;
    OutputStream openOutputStream() throws IOException;
}
