/*
 * Reference-counted base for cached resources: a new object starts at one reference, addRef adds
 * one and release subtracts one. When the count reaches zero, the object is removed from the
 * resource manager under its key and destroy is called.
 */
package com.gartaro.engine.res;

import com.gartaro.engine.AppConfig;

public abstract class RefObject
{
    //当前对象的引用计数
    private int          ref = 1;
    private Object       key = null;

    //--------------------------------------------
    //构造方法
    //--------------------------------------------
    public RefObject()
    {
        ref = 1;
    }

    //--------------------------------------------
    //获得引用计数, 只读属性
    //--------------------------------------------
    public final int getRef()
    {
        return ref;
    }

    //--------------------------------------------
    // 设置当前对象的key
    //--------------------------------------------
    public final synchronized void setKey(Object newKey)
    {
        key = newKey;
    }

    //--------------------------------------------
    //获得当前对象的key
    //--------------------------------------------
    public final Object getKey()
    {
        return key;
    }

    //--------------------------------------------
    //添加引用
    //--------------------------------------------
    public synchronized RefObject addRef()
    {
        ref++;
        return this;
    }

    //--------------------------------------------
    //删除引用
    //--------------------------------------------
    public synchronized void release()
    {
        // A count already at zero or below only clears the key, so extra release calls never run
        // destroy a second time.
        if (ref <= 0)
        {
            key = null;
            return;
        }

        ref--;
        if (ref <= 0)
        {
            // Must run before the key is cleared, because removeObject finds the entry by getKey.
            // Example: an object created and then fetched once has count 2, and two releases bring
            // it to 0 here.
            AppConfig.getResourceManager().removeObject(this);
            key = null;
            destroy();
        }
    }

    //--------------------------------------------
    //删除本对象
    //--------------------------------------------
    protected abstract void destroy();
}
