/*
 * Lets an object report whether it still needs loading.
 */
package com.gartaro.engine.res;

public interface INeedloadAble
{
     public boolean needLoad();
}
