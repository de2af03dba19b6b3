/*
 * Mutable holder for a user id and user sid, with plain getters and setters and no checks on the
 * values.
 */
package com.nornetia.gamelive.net.header;

public final class RoleInfo {

	private String userId;

	private String userSid;

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserSid() {
		return userSid;
	}

	public final void setUserSid(String sid) {
		this.userSid = sid;
	}

}
