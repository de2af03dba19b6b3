/*
 * Keeps a static snapshot of installed non-system packages and answers queries against it. The
 * constructor, loadInstalledApps and getVersionCode each rebuild the snapshot from the
 * PackageManager, while getInstallState only reads it. getInstallState therefore throws
 * NullPointerException until one of the others has run. hasDownloadedFile separately checks the
 * sdwoa folder on external storage.
 */
package com.quararex.sdw.woa.recommend.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppUtils
{

    public AppUtils(Context context)
    {
        loadInstalledApps(context);
    }

    /**
     * Rescans packages on every call, which also refreshes the shared snapshot. Returns the
     * versionCode of the first case-insensitive package match, or 0 if none matches.
     */
    public static int getVersionCode(Context context, String packageName)
    {
        int versionCode = 0;
        installedApps = queryNonSystemPackages(context);
        int j = 0;
        do
        {
            if(j >= installedApps.size())
                break;
            PackageInfo packageinfo = (PackageInfo)installedApps.get(j);
            if(packageName.equalsIgnoreCase(packageinfo.applicationInfo.packageName))
            {
                versionCode = packageinfo.versionCode;
                break;
            }
            j++;
        } while(true);
        return versionCode;
    }

    // 1 = not installed, 2 = installed with the same version, 3 = installed with another version
    public static int getInstallState(String packageName, String versionName)
    {
        // Matching ignores case, and an empty versionName counts as the same version. E.g. with
        // com.a 1.2 installed, (com.a, 1.3) gives 3, (com.a, "") gives 2 and (com.b, 1.0) gives 1.
        int state = 1;
        int j = 0;
        do
        {
            if(j >= installedApps.size())
                break;
            PackageInfo packageinfo = (PackageInfo)installedApps.get(j);
            if(packageName.equalsIgnoreCase(packageinfo.applicationInfo.packageName))
            {
                if(versionName.equalsIgnoreCase("") || versionName.equalsIgnoreCase(packageinfo.versionName))
                    state = 2;
                else
                    state = 3;
                break;
            }
            j++;
        } while(true);
        return state;
    }

    public static void loadInstalledApps(Context context)
    {
        installedApps = queryNonSystemPackages(context);
    }

    /**
     * Creates the sdwoa folder if it is missing, then checks only plain files for a
     * case-insensitive name match. If listing the folder fails, the result is false.
     */
    public static boolean hasDownloadedFile(String fileName)
    {
        boolean flag;
        File file;
        File afile[];
        flag = false;
        file = new File(Environment.getExternalStorageDirectory(), "sdwoa");
        if(!file.exists())
            file.mkdir();
        afile = file.listFiles();
        if(afile == null)
            return flag;
        for(int i = 0; i < afile.length; i++)
        {
            if(!afile[i].isDirectory() && afile[i].getName().equalsIgnoreCase(fileName))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private static List queryNonSystemPackages(Context context)
    {
        ArrayList arraylist = new ArrayList();
        List list = context.getPackageManager().getInstalledPackages(0);
        for(int i = 0; i < list.size(); i++)
        {
            PackageInfo packageinfo = (PackageInfo)list.get(i);
            // FLAG_SYSTEM is a single bit, so the masked value is 0 for non-system apps and
            // positive otherwise; only the former are kept.
            if((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                arraylist.add(packageinfo);
        }

        return arraylist;
    }

    private static List installedApps;
}
