package com.nornetia.gamelive.api.impl.offline;

import com.nornetia.gamelive.achievement.cache.AchievementCache;

import java.io.File;
import java.util.List;

/**
 * 离线时解锁的成就：按游戏保存在 offline/ach/<gameid>/ach.list，由AchievementCache读写
 */
public class AchievementOfflineSupport extends OfflineSupport {
    private AchievementCache cache = new AchievementCache();

    public boolean save(List<Object> objects) {
        return cache.save(objects);
    }

    public List<Object> load() {
        return cache.load();
    }

    public File getFilePath() {
        return cache.getFile();
    }
}
