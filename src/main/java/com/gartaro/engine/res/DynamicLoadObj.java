/*
 * Abstract contract for an object whose resources can be loaded synchronously, requested
 * asynchronously, or released. It also exposes a two-dimensional short position that
 * DynamicLoadObjComparator uses to rank it by squared distance to the game player, who is also a
 * DynamicLoadObj.
 */
package com.gartaro.engine.res;

public abstract class DynamicLoadObj
{
    //--------------------------------------------
    // true, 表示拥有加载或释放资源的方法，可以产生资源的读取和释放
    // 操作。
    //--------------------------------------------
    public abstract boolean isOwnedResource();

    //--------------------------------------------
    // 加载资源
    //--------------------------------------------
    public abstract void loadResource();

    //--------------------------------------------
    // 释放资源
    //--------------------------------------------
    public abstract void releaseResouce();

    //--------------------------------------------
    // 发送加载资源请求，Asyn表示异步加载资源
    //------------------------------------------
    public abstract void sendLoadResourceRequest();

    //--------------------------------------------
    // 取得横坐标的排序基值
    //--------------------------------------------
    public abstract short getSortBaseX();

    //--------------------------------------------
    // 取得纵坐标的排序基值
    //------------------------------------------
    public abstract short getSortBaseY();
}
