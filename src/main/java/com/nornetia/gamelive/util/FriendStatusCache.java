/*
 * Works like FriendInfoCache, but is built from FriendInfo and StringTriple elements in raw lists;
 * a triple's first value is the user id and its second is the online flag. All methods are static
 * and synchronized on the class, so addFriend can call isFriend while already holding the lock.
 */
package com.nornetia.gamelive.util;

import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.model.StringTriple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FriendStatusCache {

	private static List friendIds = new ArrayList();

	private static List friendStatus = new ArrayList();

	public static synchronized void init(List friends, List status) {
		friendIds.clear();
		// The loop body is empty, because the update clause adds each FriendInfo's user id. An
		// element of another type throws ClassCastException.
		for (Iterator iterator = friends.iterator(); iterator.hasNext(); friendIds
				.add(((FriendInfo) iterator.next()).getUserId()))
			;
		friendStatus.clear();
		for (Iterator iterator1 = status.iterator(); iterator1.hasNext(); friendStatus
				.add((StringTriple) iterator1.next()))
			;
	}

	public static synchronized boolean addFriend(String userId) {
		if (isFriend(userId))
			return false;
		else {
			friendIds.add(userId);
			return true;
		}
	}

	public static synchronized boolean removeFriend(String userId) {
		for (Iterator iterator = friendIds.iterator(); iterator.hasNext();) {
			String friendId = (String) iterator.next();
			if (userId.equals(friendId)) {
				friendIds.remove(friendId);
				return true;
			}
		}

		return false;
	}

	public static synchronized boolean isFriend(String userId) {
		for (Iterator iterator = friendIds.iterator(); iterator.hasNext();) {
			String friendId = (String) iterator.next();
			if (userId.equals(friendId))
				return true;
		}

		return false;
	}

	public static synchronized boolean isOnline(String userId) {
		for (Iterator iterator = friendStatus.iterator(); iterator.hasNext();) {
			StringTriple stringtriple = (StringTriple) iterator.next();
			if (userId.equals(stringtriple.getFirst()))
				return "1".equals(stringtriple.getSecond());
		}

		return false;
	}
}
