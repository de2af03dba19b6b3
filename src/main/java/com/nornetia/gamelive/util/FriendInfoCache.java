/*
 * Holds the friend ids and online statuses for the whole process in two static lists, with every
 * method synchronized on the class. init replaces both lists from User and Status models.
 * addFriend and removeFriend edit only the id list, and isOnline reads only the status list, so it
 * answers for ids that are not friends too.
 */
package com.nornetia.gamelive.util;

import com.nornetia.gamelive.model.Status;
import com.nornetia.gamelive.model.User;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoCache {

	private static List<String> friendIds = new ArrayList<String>();

	private static List<Status> friendStatus = new ArrayList<Status>();

	public synchronized static void init(List<User> friends, List<Status> status) {
		friendIds.clear();
		for (User friend : friends) {
			friendIds.add(friend.getUserid());
		}
		friendStatus.clear();
		for (Status item : status) {
			friendStatus.add(item);
		}
	}

	public synchronized static boolean addFriend(String id) {
		// Skips ids already present, so adding never creates a duplicate, although init copies its
		// input without that check.
		if (!isFriend(id)) {
			friendIds.add(id);
			return true;
		}
		return false;
	}

	public synchronized static boolean addFriend(User friend) {
		if (!isFriend(friend.getUserid())) {
			friendIds.add(friend.getUserid());
			return true;
		}
		return false;

	}

	public synchronized static boolean removeFriend(String id) {
		for (String friendId : friendIds) {
			if (id.equals(friendId)) {
				// remove drops the first equal element, and the immediate return keeps the loop
				// from using its iterator after the list has changed.
				friendIds.remove(friendId);
				return true;
			}
		}
		return false;
	}

	public synchronized static boolean isFriend(User user) {
		return isFriend(user.getUserid());
	}

	public synchronized static boolean isFriend(String id) {
		for (String friendId : friendIds) {
			if (id.equals(friendId)) {
				return true;
			}
		}
		return false;
	}

	public synchronized static boolean isOnline(User user) {
		return isOnline(user.getUserid());
	}

	public synchronized static boolean isOnline(String id) {
		for (Status triple : friendStatus) {
			if (id.equals(triple.getUserid())) {
				// Only the first Status whose id matches counts, and only the exact string "1"
				// means online.
				return "1".equals(triple.getIsonline());
			}
		}
		return false;
	}

}
