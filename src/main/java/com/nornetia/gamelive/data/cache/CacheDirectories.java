/*
 * Fixed offline cache paths: an offline folder under FilePaths.storageDir with ach and rank
 * subfolders.
 */
package com.nornetia.gamelive.data.cache;

import com.nornetia.gamelive.net.FilePaths;

import java.io.File;

public final class CacheDirectories
{

    public static final File offlineDir;
    public static final File achDir;
    public static final File rankDir;

    /**
     * Only builds File paths; no directory is created here.
     */
    static
    {
        offlineDir = new File(FilePaths.storageDir, "offline");
        achDir = new File(offlineDir, "ach");
        rankDir = new File(offlineDir, "rank");
    }
}
