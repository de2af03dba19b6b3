/*
 * Base for file-backed offline storage: a subclass supplies the file location and the saving and
 * loading of object lists, and this class adds deleting that file and creating its parent folders.
 */
package com.nornetia.gamelive.api.impl.offline;

import java.io.File;
import java.util.List;

public abstract class OfflineSupport {

    public abstract File getFilePath();

    public abstract boolean save(List<Object> objects);

    public abstract List<Object> load();

    /**
     * Returns true when the file is already absent, so deleting twice still reports success;
     * otherwise it returns the result of File.delete.
     */
    public boolean delete() {
        File file = getFilePath();
        return file.exists() ? file.delete() : true;
    }

    /**
     * Returns true if the parent folder already exists or mkdirs creates it; save implementations
     * call this before opening the file for writing.
     */
    public boolean createParentDir() {
        boolean isParentDirExist = true;
        File file = getFilePath();
        if (file.getParentFile().exists() == false) {
            isParentDirExist = file.getParentFile().mkdirs();
        }
        return isParentDirExist;
    }
}
