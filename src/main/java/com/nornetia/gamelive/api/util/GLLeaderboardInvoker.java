/*
 * Requests leaderboard lists asynchronously through GLRequestExecutor, binding the response's
 * "data" entry to Leaderboard models and converting them into GLLeaderboard objects for the
 * callback. Server errors and an absent list are both reported through callback.onFailure, each
 * with its own message.
 */
package com.nornetia.gamelive.api.util;

import com.nornetia.gamelive.api.GLLeaderboard;
import com.nornetia.gamelive.api.callback.GLLeaderboardListCB;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.model.Leaderboard;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLLeaderboardInvoker {

	public static void invokeForLeaderboardList(final GLLeaderboardListCB callback, String uri) {
		
		GLRequestExecutor.doAsync(new GLRequest(uri) {

			protected void onSuccess(Map<?, ?> resp) {

				ArrayList<Leaderboard> leaderboards = (ArrayList) JsonUtils.bindDataList(resp.get("data"), Leaderboard.class);
				// Null only when no list could be bound; an empty list still goes to onSuccess.
				List<GLLeaderboard> result = GLLeaderboardInvoker.convert(leaderboards);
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
	 * Keeps the server's order and sizes the result to match; a null input is passed through as
	 * null.
	 */
	private static List<GLLeaderboard> convert(List<Leaderboard> leaderboards) {
		
		List<GLLeaderboard> result = null;
		if (leaderboards == null) {
			result = null;
		} else {
			result = new ArrayList<GLLeaderboard>(leaderboards.size());
			for (Leaderboard leaderboard : leaderboards) {
				result.add(convert(leaderboard));
			}
		}
		return result;
	}

	private static GLLeaderboard convert(Leaderboard leaderboard) {

		// rankconfigid is used both as the constructor argument and as the id field.
		GLLeaderboard result = new GLLeaderboardImpl(leaderboard.getRankconfigid());
		result.id = leaderboard.getRankconfigid();
		result.name = leaderboard.getName();
		result.icon = leaderboard.getIcon();
		return result;
	}
}
