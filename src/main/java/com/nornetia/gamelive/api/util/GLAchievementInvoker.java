/*
 * Fetches achievement lists asynchronously: a GLRequest for the given uri is handed to
 * GLRequestExecutor. On success, the response's "data" entry is bound to Achievement models,
 * converted to GLAchievement objects and passed to the callback. A request failure and a missing
 * list both end in callback.onFailure, each with its own message.
 */
package com.nornetia.gamelive.api.util;

import com.nornetia.gamelive.api.GLAchievement;
import com.nornetia.gamelive.api.callback.GLAchievementListCB;
import com.nornetia.gamelive.api.impl.GLAchievementImpl;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.model.Achievement;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLAchievementInvoker {

	public static void invokeForAchievementList(final GLAchievementListCB callback, String uri) {

		GLRequestExecutor.doAsync(new GLRequest(uri) {

			protected void onSuccess(Map<?, ?> resp) {

				ArrayList<Achievement> achievements = (ArrayList) JsonUtils.bindDataList(resp.get("data"), Achievement.class);
				// convert returns null only when binding produced no list; an empty list still
				// counts as success and reaches onSuccess empty.
				List<GLAchievement> result = GLAchievementInvoker.convert(achievements);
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
	 * Public list conversion that keeps the server's order; null in gives null out, which the
	 * request handler reports as no data.
	 */
	public static List<GLAchievement> convert(List<Achievement> achievements) {

		List<GLAchievement> result = null;
		if (achievements == null) {
			result = null;
		} else {
			result = new ArrayList<GLAchievement>(achievements.size());
			for (Achievement achievement : achievements) {
				result.add(convert(achievement));
			}
		}
		return result;
	}

	private static GLAchievement convert(Achievement achievement) {

		// achid is given to the constructor, while description comes from intro and points from
		// needpoints.
		GLAchievement result = new GLAchievementImpl(achievement.getAchid());
		result.name = achievement.getName();
		result.description = achievement.getIntro();
		result.icon = achievement.getIcon();
		result.points = achievement.getNeedpoints();
		return result;
	}

}
