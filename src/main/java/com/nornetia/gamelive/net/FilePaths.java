/*
 * Fixed on-disk layout under StorageDirs.localDir: a storage folder holding a cache folder with
 * cache.gl, and a role folder with role.gl and user.gl. These are plain File objects, and nothing
 * here creates the folders or files.
 */
package com.nornetia.gamelive.net;

import com.nornetia.gamelive.constant.StorageDirs;

import java.io.File;

/**
 * function:包含了缓存与其它数据根目录的信息
 *
 */
public final class FilePaths {
    public final static File storageDir = new File(StorageDirs.localDir, "storage");
    public final static File cacheDir = new File(storageDir, "cache");
    public final static File cacheFile = new File(cacheDir, "cache.gl");
    public final static File roleDir = new File(storageDir, "role");
    public final static File roleFile = new File(roleDir, "role.gl");
    public final static File userFile = new File(roleDir, "user.gl");
}
