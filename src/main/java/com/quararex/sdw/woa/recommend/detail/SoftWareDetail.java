/*
 * Holds one app's store data as plain fields with getters and setters and no checks. A default
 * instance has every string null and both ints 0; DetailHandler calls split and replaceAll on some
 * of the strings, so those must be set before it shows the data.
 */
package com.quararex.sdw.woa.recommend.detail;

public final class SoftWareDetail
{

    public SoftWareDetail()
    {
    }

    /**
     * DetailHandler copies this into the activity's needRotate field.
     */
    public final int getRank()
    {
        return rank;
    }

    public final void setRank(int i)
    {
        rank = i;
    }

    public final void setVersionName(String s)
    {
        versionName = s;
    }

    public final String getVersionName()
    {
        return versionName;
    }

    /**
     * ListItemClickListener reads this from cached list entries and sends it as the "softstate"
     * extra.
     */
    public final int getSoftState()
    {
        return softState;
    }

    public final void setRating(String s)
    {
        rating = s;
    }

    public final String getRating()
    {
        return rating;
    }

    public final void setSoftState(int i)
    {
        softState = i;
    }

    public final void setDownloadCount(String s)
    {
        downloadCount = s;
    }

    public final String getDownloadCount()
    {
        return downloadCount;
    }

    public final void setMinOsVersion(String s)
    {
        minOsVersion = s;
    }

    public final String getDeveloper()
    {
        return developer;
    }

    public final void setDeveloper(String s)
    {
        developer = s;
    }

    /**
     * Read by DetailClickListener and handed to Downloader2 on a download click.
     */
    public final String getAppId()
    {
        return appId;
    }

    public final void setAppId(String s)
    {
        appId = s;
    }

    public final String getLastUpdate()
    {
        return lastUpdate;
    }

    public final void setLastUpdate(String s)
    {
        lastUpdate = s;
    }

    public final void setLanguage(String s)
    {
        language = s;
    }

    public final String getFileSize()
    {
        return fileSize;
    }

    public final void setCategory(String s)
    {
        category = s;
    }

    public final String getCategory()
    {
        return category;
    }

    /**
     * A path, not a full URL: DetailHandler prepends a fixed host, so "/i/a.png" becomes that host
     * followed by "/i/a.png".
     */
    public final String getIconUrl()
    {
        return iconUrl;
    }

    public final void setFileSize(String s)
    {
        fileSize = s;
    }

    public final String getAppName()
    {
        return appName;
    }

    public final void setIconUrl(String s)
    {
        iconUrl = s;
    }

    /**
     * Semicolon-separated screenshot paths, each prefixed the same way as the icon path; one load
     * task is started per path.
     */
    public final String getScreenshots()
    {
        return screenshots;
    }

    public final void setAppName(String s)
    {
        appName = s;
    }

    /**
     * Passed unchanged to Downloader2, with no prefix added.
     */
    public final String getDownloadUrl()
    {
        return downloadUrl;
    }

    public final String getAuthor()
    {
        return author;
    }

    public final void setAuthor(String s)
    {
        author = s;
    }

    /**
     * DetailHandler shows this in both the title view and the name view.
     */
    public final String getPackageName()
    {
        return packageName;
    }

    public final void setScreenshots(String s)
    {
        screenshots = s;
    }

    /**
     * Shown with carriage returns and line feeds removed.
     */
    public final String getDescription()
    {
        return description;
    }

    public final void setChangeLog(String s)
    {
        changeLog = s;
    }

    public final String getVersion()
    {
        return version;
    }

    public final void setDownloadUrl(String s)
    {
        downloadUrl = s;
    }

    public final void setPackageName(String s)
    {
        packageName = s;
    }

    public final void setDescription(String s)
    {
        description = s;
    }

    public final void setVersion(String s)
    {
        version = s;
    }

    public final void setPermissions(String s)
    {
        permissions = s;
    }

    private String appId;
    private String appName;
    private String author;
    private String category;
    private String changeLog;
    private String description;
    private String developer;
    /**
     * Kept as a string and shown after a fixed label on the detail screen.
     */
    private String downloadCount;
    private String downloadUrl;
    private String fileSize;
    private String iconUrl;
    private String language;
    private String lastUpdate;
    private String minOsVersion;
    private String packageName;
    private String permissions;
    private String rating;
    private String screenshots;
    private int softState;
    private String version;
    private String versionName;
    /**
     * The only int besides softState; unlike the string fields it is 0 when unset.
     */
    private int rank;
}
