/*
 * Runs one background thread that loads images and animation images for queued requests. The
 * waiting queue is guarded and signalled through its own monitor and holds either single
 * ResRequestMsg entries from sendMsg or whole batch lists from sendBatchMsgs. The worker takes one
 * entry into processObj and handles one message per loop pass, so a batch stays in processObj
 * until it is emptied; each handled message is recycled to the pool. Receivers are marked as
 * requested when a message is created, which blocks duplicate requests until the flag is cleared.
 */
package com.gartaro.engine.res;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.debug.Debug;
import com.gartaro.engine.grapics2d.Image;
import com.gartaro.engine.sprite.Animation;

import java.util.ArrayList;

public class ResAsynLoader implements Runnable
{
    private Thread          m_runThread     = null;
    private Object          processObj      = null;
    private ArrayList<Object> m_waitingMsgs   = null;
    /**
     * Guards against starting the same thread twice, which Thread.start does not allow.
     */
    private boolean         m_bStarted      = false;// 标示此类中的处理线程是否已经开始

    public ResAsynLoader()
    {
        m_waitingMsgs = new ArrayList<Object>();
        m_runThread = new Thread(this);
        start();
    }

    private void start()
    {
        if (!m_bStarted)
        {
            m_bStarted = true;
            if (m_runThread == null)
            {
                m_runThread = new Thread(this);
            }
            m_runThread.start();
        }
    }

    public void destroy()
    {
        try
        {
            // Interrupting ends the worker loop: a blocked wait throws InterruptedException, and
            // the loop condition checks the interrupt flag.
            m_runThread.interrupt();
        }
        catch (Exception e)
        {
        }
        m_runThread = null;

        // Drops what remains of the batch being processed and clears each receiver's request flag,
        // then recycles the messages in queued batches.
        removeAllMsgInSameBatch();
        synchronized (m_waitingMsgs)
        {
        while (m_waitingMsgs.size() > 0)
        {
            Object obj = m_waitingMsgs.remove(0);
            if (obj instanceof ArrayList<?>)
            {
                @SuppressWarnings("unchecked")
                ArrayList<ResRequestMsg> msgList = (ArrayList<ResRequestMsg>)obj;
                while (msgList != null && msgList.size() > 0)
                {
                    ResRequestMsg msg = msgList.remove(0);
                    if (msg != null)
                    {
                        msg.recycle();
                    }
                }
            }
            else if (obj instanceof ResRequestMsg)
            {

            }
        }
        }
        m_waitingMsgs = null;
    }

    /*
     * This method runs in a thread different to the creating thread.
     */
    public void run()
    {
        // destroy() 通过中断结束处理线程
        while (!Thread.currentThread().isInterrupted())
        {
            ResRequestMsg msg = null;
            try
            {
                // 如果处理队列为空，则读取一个批或一个处理对象
                if (processObj == null)
                {
                    synchronized (m_waitingMsgs)
                    {
                        // 如果等待列表中仍没有处理对象，则等待
                        if (m_waitingMsgs.size() <= 0)
                        {
                            // Sleeps until a send method adds an entry and notifies; continue then
                            // rechecks the queue from the top.
                            m_waitingMsgs.wait();
                            continue;
                        }
                        else
                        {
                            processObj = m_waitingMsgs.remove(0);
                            // Entries that are neither a batch nor a single message are discarded.
                            if (processObj instanceof ArrayList<?> == false && processObj instanceof ResRequestMsg == false)
                            {
                                processObj = null;
                                m_waitingMsgs.wait();
                                continue;
                            }
                        }
                    }
                }

                // 同步操作
                synchronized (processObj)
                {
                    // 判断要操作的对象时批还是单个操作
                    if (processObj instanceof ArrayList<?>)
                    {
                        // The batch is locked through processObj, the same list that
                        // removeAllMsgInSameBatch locks, so taking a message and draining the
                        // batch never overlap.
                        Debug.LogI("Runtime", "processObj instanceof ArrayList");
                        @SuppressWarnings("unchecked")
                        ArrayList<ResRequestMsg> processMsgList = (ArrayList<ResRequestMsg>)processObj;

                        if (processMsgList != null && processMsgList.size() > 0)
                        {// 如果是批操作，则从批中取出一个完整的消息，减少线程同步次数
                            msg = processMsgList.remove(0); // 从头取出一个消息
                        }
                        else
                        {
                            // An emptied batch is let go so the next pass fetches a new queue
                            // entry.
                            processObj = null;
                            continue;
                        }
                    }
                    else if (processObj instanceof ResRequestMsg)
                    {// 如果是单条操作，则删除处理对象
                        msg = (ResRequestMsg)processObj;
                        processObj = null;
                    }
                }

                // 一次只处理一个消息，防止有变化请求时等待时间过长
                if (msg != null)
                {
                    processMessage(msg);
                    // Recycled right after processing, so the message must not be used once
                    // processMessage returns.
                    msg.recycle();
                }
            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (Exception e)
            {
                // Other errors are printed and the loop continues with the next message.
                e.printStackTrace();
            }
        }
    }

    public void sendMsg(IAsynReceiver receiver, byte resType)
    {
        // The receiver's flag stops a second request while one is pending; it is set before
        // queuing, so a repeated call right after is also ignored.
        if (receiver == null || receiver.hasSendResquestAlready())
        {
            return;
        }

        ResRequestMsg msg = ResRequestMsg.obtainMessage(resType, receiver);
        receiver.setSendRequestFlag(true);
        synchronized (m_waitingMsgs)// synchronized中的代码和下面一段是同步的
        {
            m_waitingMsgs.add(msg);
            m_waitingMsgs.notify();
        }
    }

    /**
     * Builds a message into a caller-owned list without queuing it; sendBatchMsgs later queues the
     * whole list as one entry. Example: getAnimationByAsynMode adds one animation message, then
     * sends that one-item list.
     */
    public void addMsgToBatchMsgList(IAsynReceiver receiver, byte ResType, ArrayList<ResRequestMsg> sendMsgs)
    {
        if (sendMsgs == null || receiver == null || receiver.hasSendResquestAlready())
        {
            return;
        }

        ResRequestMsg msg = ResRequestMsg.obtainMessage(ResType, receiver);
        receiver.setSendRequestFlag(true);
        sendMsgs.add(msg);
    }

    public void sendBatchMsgs(ArrayList<ResRequestMsg> sendMsgs)
    {
        // An empty list is never queued; the caller's list object itself becomes the queue entry.
        if (sendMsgs.size() > 0)
        {
            synchronized (m_waitingMsgs)
            {
                m_waitingMsgs.add(sendMsgs);
                m_waitingMsgs.notify();
            }
        }
    }

    /**
     * Empties the batch held in processObj, clearing each receiver's request flag so it can be
     * requested again and recycling each message; a single message in processObj is left alone.
     */
    private void removeAllMsgInSameBatch()
    {
        Object obj = processObj;
        if (obj == null)
        {
            return;
        }

        if (obj instanceof ArrayList<?>)
        {
            @SuppressWarnings("unchecked")
            ArrayList<ResRequestMsg> processMsgList = (ArrayList<ResRequestMsg>)obj;
            ResRequestMsg msg;

            synchronized (processMsgList)
            {
                while (processMsgList.size() > 0)
                {
                    msg = processMsgList.remove(0);
                    if (msg != null)
                    {
                        if (msg.getReceiver() instanceof IAsynReceiver)
                        {
                            ((IAsynReceiver)msg.getReceiver()).setSendRequestFlag(false);
                        }
                        msg.recycle();
                    }
                }
            }

            processObj = null;
        }
    }

    private void processMessage(ResRequestMsg msg)
    {
        if (msg.getReceiver() == null)
        {
            return;
        }

        // Images load directly, while animation images first pass a low-memory check when dynamic
        // loading is enabled.
        switch (msg.m_resType)
        {
        case ResRequestMsg.RESTYPE_LOAD_IMG:
            if (msg.getReceiver() instanceof Image)
            {
                ((Image)msg.getReceiver()).load();
            }
            break;
        case ResRequestMsg.RESTYPE_LOAD_ANI_IMGS:
            Debug.LogI("Runtime", "animation load images...");
            if (msg.getReceiver() instanceof Animation)
            {
                if (AppConfig.isSuppportDynamicLoad())
                {
                    DynamicLoadManager loadManager = AppConfig.getDynamicLoadManager();
                    // lowMemory first frees removable objects; true means memory is still low with
                    // nothing left to free, so this load and the rest of its batch are abandoned
                    // and their flags cleared for a later retry.
                    if (loadManager.lowMemory())
                    {
                        ((Animation)msg.getReceiver()).setSendRequestFlag(false);
                        removeAllMsgInSameBatch();
                        break;
                    }
                }

                Animation ani = (Animation)msg.getReceiver();
                ani.loadImages();
                // Clearing the flag after loading lets this animation be requested again.
                ani.setSendRequestFlag(false);
            }
            break;
        default:
            break;
        }
    }
}
