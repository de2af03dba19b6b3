/*
 * Shows how to fetch the friend list. A default-constructed user implementation runs getMyFriends,
 * and the nested callback prints each friend's name or a fixed failure line.
 */
package com.nornetia.gamelive.api.demo;

import com.nornetia.gamelive.api.GLUser;
import com.nornetia.gamelive.api.callback.GLUserListCB;
import com.nornetia.gamelive.api.impl.GLUserImpl;

import java.util.List;

public class UserDemo {

    /**
     * 获取好友列表
     */
    public static void getMyFriends() {
        GLUser user = new GLUserImpl();
        user.getMyFriends(new CallBack());
    }

    private static class CallBack implements GLUserListCB {

        @Override
        public void onSuccess(List<GLUser> users) {
            System.out.println("My friends:");
            // An empty friend list prints only the "My friends:" header.
            for (GLUser user : users) {
                System.out.println(user.name);
            }
        }

        @Override
        public void onFailure(String error) {
            System.out.println("execute failure.");
        }
    }
}
