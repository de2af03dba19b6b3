/*
 * Groups a network session's state: current and previous net state, general state, socket
 * descriptor, a Packet buffer, rank type, command, timer and error code, with lifecycle methods
 * beside it.
 */
package com.belromex.game.latale.large;

public class Network
{
    int m_nNetState;
    int m_nNetStateOld;
    int m_nState;
    
    void Net_Init( int nRankType, boolean bEvent )
    {
    }
    
    void Net_Proc()
    {
    }
    
    void Net_Connect()
    {
    }
    
    void Net_InitPacketData()
    {
    }
    
    void Net_Close()
    {
    }
    
    void Net_DrawNetState( int x, int y )
    {
    }
    
    int  m_nSockFD;
    Packet   pPacket;
    int      m_nRankType;
    int      m_nCmd;
    int      m_nTimer;
    int      m_nNetError;
}
