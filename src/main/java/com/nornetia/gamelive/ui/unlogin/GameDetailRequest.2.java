/*
 * Fills the MoreGameActivity with one game's details, then chains the picture request so that
 * pictures load only after the details arrive.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.ArrayList;
import java.util.Map;

final class GameDetailRequest extends BaseRequest
{
  final MoreGameActivity activity;

  GameDetailRequest(MoreGameActivity activity, String url, CacheEntry cacheEntry)
  {
    super(activity, url, cacheEntry);
    this.activity = activity;
  }

  @Override
  protected final void onSuccess(Map json)
  {
    ArrayList info = (ArrayList)JsonUtil.parseList(json.get("data").toString(), GameInfo.class);
    // Only the first parsed entry is kept; an empty "data" list leaves activity.game unchanged.
    if (info.size() > 0)
      this.activity.game = ((GameInfo)info.get(0));
    // This runs even when no game was found, and it uses activity.gameId rather than the parsed
    // entry.
    MoreGameActivity.startRequest(new GameIconRequest(this, "http://api.play-hub.example/game.php?" + "&action=getgamepic&gameid=" + this.activity.gameId, CacheEntry.withTimeout(3600000L)));
  }
}
