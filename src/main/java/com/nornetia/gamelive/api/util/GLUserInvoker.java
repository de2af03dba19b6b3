/*
 * Runs user-related requests asynchronously through GLRequestExecutor and turns the response's
 * "data" entry into GLUser objects for the callbacks. The list request binds User models, the
 * login-info request binds one Profile, and the message-count request binds a Profile only to
 * total its three counters. Each success handler reports absent data through callback.onFailure.
 * Every request failure reports a server error the same way.
 */
package com.nornetia.gamelive.api.util;

import com.nornetia.gamelive.api.GLUser;
import com.nornetia.gamelive.api.callback.GLUserCB;
import com.nornetia.gamelive.api.callback.GLUserListCB;
import com.nornetia.gamelive.api.impl.GLUserImpl;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLUserInvoker {

	public static void invokeForUserList(final GLUserListCB callback, String uri) {
		
		GLRequestExecutor.doAsync(new GLRequest(uri) {

			protected void onSuccess(Map<?, ?> resp) {
				ArrayList<User> users = (ArrayList) JsonUtils.bindDataList(resp.get("data"), User.class);
				// Null only when no user list was bound; an empty list is passed to onSuccess.
				List<GLUser> result = GLUserInvoker.convert(users);
				if (result != null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure("No data response from server.");
				}
			}

			protected void onFailure(Map<?, ?> resp) {
				callback.onFailure("Server response error.");
			}
		});
	}

	public static void invokeForLoginUserInfo(final GLUserCB callback, String uri) {

		GLRequestExecutor.doAsync(new GLRequest(uri) {

			protected void onSuccess(Map<?, ?> resp) {

				// convert(Profile) always returns an object, so a null profile is not passed to
				// convert and reaches the no-data branch instead.
				Profile profile = JsonUtils.bindData(resp.get("data"), Profile.class);
				GLUser result = profile != null ? GLUserInvoker.convert(profile) : null;
				if (result != null) {
					callback.onSuccess(result);
				} else {
					callback.onFailure("No data response from server.");
				}
			}

			protected void onFailure(Map<?, ?> resp) {

				callback.onFailure("Server response error.");
			}
		});
	}

    /**
     * Conversion that keeps the list's order; a null input yields null, which the caller treats as
     * no data.
     */
    private static List<GLUser> convert(List<User> users) {
		List<GLUser> result = null;
		if (users == null) {
			result = null;
		} else {
			result = new ArrayList<GLUser>(users.size());
			for (User user : users) {
				result.add(convert(user));
			}
		}
		return result;
	}

	private static GLUser convert(User user) {

		// nickname becomes name and avatar becomes portrait; the Profile conversion below uses the
		// same mapping.
		GLUser result = new GLUserImpl();
		result.id = user.getUserid();
		result.name = user.getNickname();
		result.portrait = user.getAvatar();
        result.sex = user.getSex();
		result.points = user.getPoints();
		result.level = user.getLevel();

		return result;
	}

    /**
     * Counterpart of the User mapping for Profile data; it dereferences profile, so callers must
     * pass a non-null one, as invokeForLoginUserInfo does.
     */
    public static GLUser convert(Profile profile) {
        GLUser result = new GLUserImpl();
        result.id = profile.getUserid();
        result.name = profile.getNickname();
        result.portrait = profile.getAvatar();
        result.sex = profile.getSex();
        result.points = profile.getPoints();
        result.level = profile.getLevel();

        return result;
    }

    public static void invokeForLoginUserMessageCount(final GLUserCB callback, String uri) {
        GLRequestExecutor.doAsync(new GLRequest(uri) {
            @Override
            protected void onSuccess(Map<?, ?> resp) {
                Profile msgNumProfile = JsonUtils.bindData(resp.get("data"), Profile.class);
                // Without a profile there are no counters to add, so the callback fails instead of
                // reporting zero.
                if (msgNumProfile == null) {
                    callback.onFailure("No data response from server.");
                    return;
                }
                // Sum of the three counters; each one that is null or not a number is skipped, so
                // "3", "abc" and "2" give 5.
                int mNewMsgCount = 0;

                try {
                    mNewMsgCount += Integer.parseInt(msgNumProfile.getMsgcount());
                } catch (NumberFormatException e) {
                }

                try {
                    mNewMsgCount += Integer.parseInt(msgNumProfile.getSysnoticenum());
                } catch (NumberFormatException e) {
                }

                try {
                    mNewMsgCount += Integer.parseInt(msgNumProfile.getFriendinvitenum());
                } catch (NumberFormatException e) {
                }

                // A fresh GLUserImpl carrying only newMsgCount, as a decimal string; its other
                // fields are left unset.
                GLUser user = new GLUserImpl();
                user.newMsgCount = String.valueOf(mNewMsgCount);

                callback.onSuccess(user);
            }

            @Override
            protected void onFailure(Map<?, ?> resp) {
                callback.onFailure("Server response error.");
            }
        });
    }
}
