/*
 * Combines input and output stream access into one connection type.
 */
package com.gartaro.engine.io;

public interface StreamConnection extends InputConnection, OutputConnection
{

}
