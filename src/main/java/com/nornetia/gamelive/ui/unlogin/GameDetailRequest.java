/*
 * Loads one game's details for MoreGameActivity, then chains a second request for its pictures.
 * The first game in the response's data list becomes activity.game. The pictures response replaces
 * activity.pictures, sends message 1 to the activity, and starts a download for each picture file
 * not yet on disk.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

class GameDetailRequest  extends BaseActivity.Request {
  final MoreGameActivity activity;


  GameDetailRequest(MoreGameActivity activity, String url, CacheEntry cacheEntry) {
  // BaseActivity.Request is an inner class, so its constructor needs an enclosing activity
  // instance, which this qualified super call supplies.
  activity.super(url, cacheEntry);
    this.activity = activity;
  }

  @Override
  protected void onSuccess(Map<?, ?> map) {
  ArrayList games = (ArrayList)JsonUtils.bindDataList(map.get("data"), Game.class);
  // An empty data list leaves activity.game unchanged, but the pictures request below is still
  // sent.
  if (games.size() > 0) {
    activity.game = (Game)games.get(0);
    }
  MoreGameActivity.sendRequest(activity, activity.new Request(RequestConstant.getGamePictures(activity.gameId), CacheEntry.withTimeout(3600000L))
    {
      @Override
      protected void onSuccess(Map<?, ?> picturesMap)
      {
        activity.pictures.clear();
        activity.pictures = (ArrayList)JsonUtils.bindDataList(picturesMap.get("data"), Game.class);
        MoreGameActivity.sendMessage(activity, 1);
        for (Game picture : activity.pictures) {
          if (!picture.getPic().equals(""))
            {
              // The name comes from the same FileNameUtil mapping that MoreGameActivity.onRefresh
              // uses to find the file.
              File picFile = new File(Config.FILE_PIC_GAMES, MoreGameActivity.toFileName(picture.getPic()));
              if (!picFile.exists())
                MoreGameActivity.startDownload(activity, activity.new Download(picFile, picture.getPic()));
            }
          }
        }

      
    });
  }
}
