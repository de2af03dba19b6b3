package com.belromex.game.latale.small;

/**
 * Connection state fields, with one Packet per instance held in pPacket. Stand-in for the
 * ranking server's socket connection, which is not part of this project: it never connects, so
 * m_nNetState stays 0 and the menus show their waiting state.
 */
public class Network
{
    int m_nNetState;
    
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
    
    Packet   pPacket;
    int      m_nCmd;
    int      m_nNetError;
}
