/*
 * Pooled request messages that pair a resource type with the IAsynReceiver to load. obtainMessage
 * pops a message from a static singly linked free list, or allocates one when the list is empty.
 * recycle clears a message and pushes it back unless the pool already holds ten, so at most ten
 * idle messages are kept.
 */
package com.gartaro.engine.res;

public class ResRequestMsg
{
    private static final int MAX_POOL_SIZE = 10;

    public static final byte RESTYPE_LOAD_IMG = 0;
    public static final byte RESTYPE_LOAD_ANI_IMGS = 1;

    // sometimes we store linked lists of these things
    private ResRequestMsg next;

    public byte m_resType;
    private IAsynReceiver m_receiver = null;

    // pool of resource request objects
    private static ResRequestMsg mPool;
    private static Object mPoolSync = new Object();
    private static int mPoolSize = 0;

    private ResRequestMsg(byte resType, IAsynReceiver receiver)
    {
        m_resType = resType;
        m_receiver = receiver;
    }

    private void clearForRecycle()
    {
        m_resType = RESTYPE_LOAD_IMG;
        m_receiver = null;
        // Dropping the receiver and the link keeps a pooled message from holding any receiver
        // alive.
        next = null;
    }

    public static ResRequestMsg obtainMessage(byte resType, IAsynReceiver receiver)
    {
        synchronized (mPoolSync)
        {
            if (mPool != null)
            {
                ResRequestMsg m = mPool;
                mPool = m.next;
                m.next = null;
                mPoolSize--;

                m.m_resType = resType;
                m.m_receiver = receiver;

                return m;
            }
        }
        return new ResRequestMsg(resType, receiver);
    }

    public void recycle()
    {
        synchronized (mPoolSync)
        {
            // Example: with ten messages pooled, an eleventh recycle leaves the pool unchanged and
            // that message is left for garbage collection.
            if (mPoolSize < MAX_POOL_SIZE)
            {
                clearForRecycle();
                next = mPool;
                mPool = this;
                mPoolSize++;
            }
        }
    }

    public IAsynReceiver getReceiver()
    {
        return m_receiver;
    }
}
