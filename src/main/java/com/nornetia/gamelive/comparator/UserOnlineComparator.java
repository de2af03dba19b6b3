/*
 * Orders User objects so that those whose isonline value equals "1" come before all others; two
 * users with the same status, or any argument that is not a User, compare as equal (0).
 */
package com.nornetia.gamelive.comparator;

import com.nornetia.gamelive.model.User;

import java.util.Comparator;

public class UserOnlineComparator implements Comparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */

	@Override
	public int compare(Object o1, Object o2) {

		if (o1 instanceof User && o2 instanceof User) {

			User user1 = (User) o1;
			User user2 = (User) o2;

			boolean user1Online = user1.getIsonline().equals("1");
			boolean user2Online = user2.getIsonline().equals("1");

			if (user1Online != user2Online) {
				if (user1Online) {
					return -1;
				} else if (user2Online) {
					return 1;
				}
				return 0;
			}

		}
		return 0;
	}

}
