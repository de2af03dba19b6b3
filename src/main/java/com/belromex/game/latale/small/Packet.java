package com.belromex.game.latale.small;

/**
 * One packet's bytes in data.
 */
public class Packet
{
    byte[] data;
}
