/*
 * Replaces the MoreGameActivity's picture list with the response's "data", refreshes the picture
 * views, then downloads each icon that is not yet on disk. It reaches the activity through the
 * GameDetailRequest that started it.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.base.ImageDownloadTask;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.cache.CacheEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class GameIconRequest extends BaseRequest
{
  final GameDetailRequest outer;

  GameIconRequest(GameDetailRequest parent, String url, CacheEntry cacheEntry)
  {
    super(parent.activity, url, cacheEntry);
    this.outer = parent;
  }

  @Override
  protected final void onSuccess(Map json) {
    // Clearing before reassigning also empties the old list object, so any other reference to it
    // sees an empty list.
    this.outer.activity.pictures.clear();
    this.outer.activity.pictures = ((ArrayList)JsonUtil.parseList(json.get("data").toString(), GameInfo.class));
    MoreGameActivity.updatePictures(this.outer.activity);
    Iterator iterator = this.outer.activity.pictures.iterator();
    while (iterator.hasNext()) {
      GameInfo entry = (GameInfo)iterator.next();
      if (!entry.getIconUrl().equals("")) {
        // The file name comes from the icon URL through fileNameOf, so an icon whose file already
        // exists in picsDir is not downloaded again.
        File cacheFile = new File(StorageDirs.picsDir, MoreGameActivity.fileNameOf(entry.getIconUrl()));
        if (!cacheFile.exists())
          MoreGameActivity.startRequest(new ImageDownloadTask(this.outer.activity, cacheFile, entry.getIconUrl()));
      }
    }
  }
}
