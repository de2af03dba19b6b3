/*
 * Fetches ranking entries asynchronously: GLRequestExecutor runs a GLRequest for the uri, and the
 * success handler binds "data" to Ranking models. Each model is turned into a
 * GLLeaderboardImpl.GLRanking holding a score and a user id before the list reaches the callback.
 * Failures and absent data end in callback.onFailure.
 */
package com.nornetia.gamelive.api.util;

import com.nornetia.gamelive.api.callback.GLRankingListCB;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl.GLRanking;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLRankingInvoker {

	public static void invokeForRankingList(final GLRankingListCB callback, String uri) {

		GLRequestExecutor.doAsync(new GLRequest(uri) {

			protected void onSuccess(Map<?, ?> resp) {

				ArrayList<Ranking> rankings = (ArrayList) JsonUtils.bindDataList(resp.get("data"), Ranking.class);
				// A null binding result maps to null and the no-data message; zero rankings still
				// count as success.
				List<GLRanking> result = GLRankingInvoker.convert(rankings);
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
     * Keeps the server's order; a null input is returned as null.
     */
    private static List<GLRanking> convert(List<Ranking> rankings) {

        List<GLRanking> result = null;
        if (rankings == null) {
            result = null;
        } else {
            result = new ArrayList<GLRanking>(rankings.size());
            for (Ranking ranking : rankings) {
                result.add(convert(ranking));
            }
        }
        return result;
    }

    private static GLRanking convert(Ranking ranking) {

        // Only score, from points, and userId are set; any other GLRanking fields keep their
        // defaults.
        GLRanking result = new GLLeaderboardImpl.GLRanking();
        result.score = ranking.getPoints();
        result.userId = ranking.getUserid();

        return result;
    }
}
