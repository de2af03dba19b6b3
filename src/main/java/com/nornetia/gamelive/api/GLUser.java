/*
 * Abstract user holding profile fields as strings, with asynchronous lookups for the user's games,
 * friends, new-message count and the logged-in user, each answered through a callback.
 */
package com.nornetia.gamelive.api;

import com.nornetia.gamelive.api.callback.GLGameListCB;
import com.nornetia.gamelive.api.callback.GLUserCB;
import com.nornetia.gamelive.api.callback.GLUserListCB;

/**
 * 用户
 * <p/>
 */
public abstract class GLUser {

    public String id;
    public String level;
    public String name;
    /**
     * Starts as the string "0" rather than null, unlike the other fields.
     */
    public String newMsgCount = "0";
    public String points;
    public String sex;
    public String portrait;


    public abstract void getMyGames(GLGameListCB c);

    /**
     * 获取好友列表
     */
    public abstract void getMyFriends(GLUserListCB c);

    public abstract void getNewMessageCount(GLUserCB c);

    public abstract void getLoginUser(GLUserCB c);
}
