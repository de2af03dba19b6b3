/*
 * Receives games similar to the current one and stores them as the activity's similarGames. It
 * downloads each missing picture into the pictures directory and refreshes the gallery for
 * pictures already there. It is created by GameInfoTask and reaches the activity through that
 * parent.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.base.ImageDownloadTask;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class GamePicTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        GameInfo gameinfo;
        File file;
        // The old list is emptied before the field is replaced, so anything still holding the old
        // list object also sees it empty.
        parent.activity.similarGames.clear();
        parent.activity.similarGames = (ArrayList) JsonUtil.parseList(map.get("data").toString(),GameInfo.class);

        Iterator iterator = parent.activity.similarGames.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                gameinfo = (GameInfo) iterator.next();
                // Games with an empty picture URL are skipped.
                if ( !gameinfo.getPicUrl().equals("")) {
                        file = new File(StorageDirs.picsDir, GameActivity.fileNameOf(gameinfo.getPicUrl()));
                    if (!file.exists()) {
                        GameActivity.executeTask(new ImageDownloadTask(parent.activity, file,gameinfo.getPicUrl()));
                    } else {
                        // The gallery refresh runs once for every picture already cached, e.g.
                        // three times for three cached pictures.
                        GameActivity.refreshGallery(parent.activity);
                    }
                }
                
            } while (true);
    }

    final GameInfoTask parent;

    GamePicTask(GameInfoTask gameinfotask, String url, CacheEntry cacheentry) {
        super(gameinfotask.activity, url, cacheentry);
        parent = gameinfotask;
    }
}
