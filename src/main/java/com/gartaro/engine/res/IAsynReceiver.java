package com.gartaro.engine.res;

public interface IAsynReceiver
{
    /**
     * if last receiver send request successfully, ResAsynLoader
     * will ignore this request
     */
    public boolean hasSendResquestAlready();

    /**
     * ResAsynLoader sets this to true when it queues a request.
     */
    public void setSendRequestFlag(boolean value);
}
