package com.gartaro.engine.io;

/**
 * Content Connection interface, providing methods to access meta-information from an http connection.
 *
 */
public interface ContentConnection extends StreamConnection
{
    /**
     * Return content length as defined by length field of the http header.
     *
     * @return the length as defined by the length field of the http header
     */
    public long getLength();

    /**
     * Return content type as defined by the type field of the http header.
     *
     * @return the type as defined by the type field of the http header
     */
    public String getType();

    /**
     * Return content encoding as defined by the encoding field of the http header.
     *
     * @return the encoding as defined by the encoding field of the http header
     */
    public String getEncoding();
}
