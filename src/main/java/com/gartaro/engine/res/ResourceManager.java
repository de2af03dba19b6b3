/*
 * Caches reference-counted resources by key. getObject hands back a cached object with one more
 * reference, and the get methods create and register an object when none is cached. The
 * asynchronous variants register the object from createSuperficialImage or
 * createSuperficialAnimation and queue its loading on the shared ResAsynLoader, falling back to
 * the synchronous path when asynchronous loading is off. Releasing an object's last reference
 * takes it out of the map through removeObject.
 */
package com.gartaro.engine.res;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.grapics2d.Image;
import com.gartaro.engine.io.Connector;
import com.gartaro.engine.sprite.Animation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ResourceManager
{
    private final HashMap<Object, RefObject> m_refObjs;

    //--------------------------------------------
    //构造方法
    //--------------------------------------------
    public ResourceManager()
    {
        m_refObjs = new HashMap<Object, RefObject>();
    }

    //--------------------------------------------
    //释放资源管理器，并释放其中包含的所有资源
    //--------------------------------------------
    public void destroy()
    {
        // A copy: the last release of an object takes it out of m_refObjs.
        Collection<RefObject> refObjs = new ArrayList<RefObject>(m_refObjs.values());
        Iterator<RefObject> iterator = refObjs.iterator();

        while (iterator.hasNext())
        {
            RefObject refObj = iterator.next();
            refObj.release();
        }

        // Objects still holding references after one release stay alive but are no longer cached.
        m_refObjs.clear();
    }

    //--------------------------------------------
    // 获取动画
    //--------------------------------------------
    public Animation getAnimationByAsynMode(String key)
    {
        Animation ani;
        if (!AppConfig.isSuppportAsynLoad())
        {
            ani = getAnimation(key);
        }
        else
        {
            // A cache hit adds a reference for the caller, which later release calls give back.
            ani = (Animation)getObject(key);
            if (ani == null)
            {
                // Registered at once so later calls share this object while its images load in the
                // background; the load is sent as a one-message batch.
                ani = Animation.createSuperficialAnimation(key);
                addObject(key, ani);

                ArrayList<ResRequestMsg> sendMsgs = new ArrayList<ResRequestMsg>();
                AppConfig.getResAsynLoader().addMsgToBatchMsgList(ani, ResRequestMsg.RESTYPE_LOAD_ANI_IMGS, sendMsgs);
                AppConfig.getResAsynLoader().sendBatchMsgs(sendMsgs);
            }
        }

        return ani;
    }

    //--------------------------------------------
    //获取动画
    //--------------------------------------------
    public Animation getSuperficialAnimation(String key)
    {
        return Animation.createSuperficialAnimation(key);
    }

    //--------------------------------------------
    //获取动画
    //--------------------------------------------
    public Animation getAnimation(String key)
    {
        Animation ani = (Animation)getObject(key);
        if (ani == null)
        {
            ani = Animation. createAnimation(key);
            addObject(key, ani);
        }

        return ani;
    }

    //--------------------------------------------
    //获取图片
    //--------------------------------------------
    public Image getImageByAsynMode(String key)
    {
        Image object;

        if (!AppConfig.isSuppportAsynLoad())
        {
            object = getImage(key);
        }
        else
        {
            object = (Image)getObject(key);
            if (object == null && key != null)
            {
                object = Image.createSuperficialImage(key);
                addObject(key, object);
                // Queued as a single message; a null key skips both creation and the request and
                // returns null.
                AppConfig.getResAsynLoader().sendMsg(object, ResRequestMsg.RESTYPE_LOAD_IMG);
            }
        }

        return object;
    }

    //--------------------------------------------
    //获取图片
    //--------------------------------------------
    public Image getImage(String key)
    {
        Image img = (Image)getObject(key);

        if (img == null && key != null)
        {
            // Loaded on the calling thread from asset data.
            InputStream stream = Connector.openAssertDataInputStream(key);
            try
            {
                img = Image.createImage(stream);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // If creation failed, img is null and addObject stores nothing, so the next call tries
            // again.
            addObject(key, img);
        }

        return img;
    }

    //--------------------------------------------
    //根据key获取对象
    //--------------------------------------------
    public synchronized RefObject getObject(Object key)
    {
        RefObject refObj;

        if (key == null)
        {
            refObj = null;
        }
        else
        {
            refObj = m_refObjs.get(key);

            if (refObj != null)
            {
                // An entry whose count already reached zero is treated as gone: it is removed and
                // the caller gets null, as if it was never cached.
                if (refObj.getRef() <= 0)
                {
                    removeObject(refObj);
                    refObj = null;
                }
                else
                {
                    // Example: an object with count 1 is returned with count 2, and the caller's
                    // release brings it back to 1.
                    refObj.addRef(); //获取资源，引用计算加1
                }
            }
        }

        return refObj;
    }

    //--------------------------------------------
    //删除对象
    //--------------------------------------------
    protected synchronized void removeObject(RefObject refObj)
    {
        // Only removes when this exact object is mapped, and then by its own key, so an object no
        // longer in the map cannot remove a newer one stored under the same key.
        if (refObj == null || !m_refObjs.containsValue(refObj))
        {
            return;
        }
        m_refObjs.remove(refObj.getKey());
    }

    //--------------------------------------------
    //添加对象
    //--------------------------------------------
    public synchronized void addObject(Object key, RefObject refObj)
    {
        if (refObj == null)
        {
            return;
        }
        // The key is set even when it is null, but only a non-null key is stored; the map entry
        // adds no reference, so the object's starting count of one belongs to the caller.
        refObj.setKey(key);
        if (key != null)
        {
            m_refObjs.put(key, refObj);
        }
    }
}
