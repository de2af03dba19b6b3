/*
 * Loads game lists asynchronously by handing a GLRequest for the uri to GLRequestExecutor. The
 * success handler binds the "data" entry to Game models and converts each to a GLGame before
 * calling the callback, and failures go to callback.onFailure.
 */
package com.nornetia.gamelive.api.util;

import com.nornetia.gamelive.api.GLGame;
import com.nornetia.gamelive.api.callback.GLGameListCB;
import com.nornetia.gamelive.api.impl.GLGameImpl;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLGameInvoker {
	
	public static void invokeForGameList(final GLGameListCB callback, String uri) {
		
		GLRequestExecutor.doAsync(new GLRequest(uri) {

			protected void onSuccess(Map<?, ?> resp) {
				ArrayList<Game> games = (ArrayList) JsonUtils.bindDataList(resp.get("data"), Game.class);
				// A null list from binding becomes a null result and takes the no-data branch; an
				// empty list is reported as success.
				List<GLGame> result = GLGameInvoker.convert(games);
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
    private static List<GLGame> convert(List<Game> games) {
        List<GLGame> result = null;
        if (games == null) {
            result = null;
        } else {
            result = new ArrayList<GLGame>(games.size());
            for (Game game : games) {
                result.add(convert(game));
            }
        }
        return result;
	}

	private static GLGame convert(Game game) {

		// Only id, name, icon and company are copied, with gameid feeding id.
		GLGame result = new GLGameImpl();
		result.id = game.getGameid();
		result.name = game.getName();
		result.icon = game.getIcon();
		result.company = game.getCompany();
		return result;
	}
}
