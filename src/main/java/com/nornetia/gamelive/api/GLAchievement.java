/*
 * Abstract achievement with public descriptive fields; unlocking and checking unlock status both
 * run asynchronously and report through a boolean callback.
 */
package com.nornetia.gamelive.api;

import com.nornetia.gamelive.api.callback.GLBooleanCB;

/**
 * 成就
 * <p/>
 */
public abstract class GLAchievement {

    public String id;
    public String name;
    public String icon;
    public String description;
    public String points;


    public abstract void unlock(GLBooleanCB cb);

    public abstract void isUnlocked(GLBooleanCB cb);
}
