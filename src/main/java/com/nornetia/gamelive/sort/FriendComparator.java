/*
 * Sorts FriendInfo objects with online friends (flag "1") first; equal status or non-FriendInfo
 * arguments compare as 0, so a stable sort keeps their order.
 */
package com.nornetia.gamelive.sort;

import com.nornetia.gamelive.model.FriendInfo;

import java.util.Comparator;

public final class FriendComparator implements Comparator {

	@Override
	public final int compare(Object infoA, Object infoB) {
		int orderBy = 0;
		if (infoA instanceof FriendInfo && infoB instanceof FriendInfo) {
			final FriendInfo friendA = (FriendInfo) infoA;
			final FriendInfo friendB = (FriendInfo) infoB;
			final boolean onlineA = friendA.getOnlineFlag().equals("1");
			final boolean onlineB = friendB.getOnlineFlag().equals("1");
			if (onlineA != onlineB) {
				if (onlineA) {
					orderBy = -1;
				} else if (onlineB) {
					orderBy = 1;
				}
			}
		}
		return orderBy;
	}
}
