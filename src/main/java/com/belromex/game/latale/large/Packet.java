/*
 * Holds a byte buffer with its total size, remaining size and current offset.
 */
package com.belromex.game.latale.large;

public class Packet
{
    int m_nSize;
    int m_nSizeRemain;
    int m_nOffset;
    byte[] data;
}
