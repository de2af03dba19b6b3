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

    public static int getVersionCode(Context context, String s)
    {
        int i = 0;
        installedApps = queryNonSystemPackages(context);
        int j = 0;
        do
        {
            if(j >= installedApps.size())
                break;
            PackageInfo packageinfo = (PackageInfo)installedApps.get(j);
            if(s.equalsIgnoreCase(packageinfo.applicationInfo.packageName))
            {
                i = packageinfo.versionCode;
                break;
            }
            j++;
        } while(true);
        return i;
    }

    // 1 = not installed, 2 = installed with the same version, 3 = installed with another version
    public static int getInstallState(String s, String s1)
    {
        int i = 1;
        int j = 0;
        do
        {
            if(j >= installedApps.size())
                break;
            PackageInfo packageinfo = (PackageInfo)installedApps.get(j);
            if(s.equalsIgnoreCase(packageinfo.applicationInfo.packageName))
            {
                if(s1.equalsIgnoreCase("") || s1.equalsIgnoreCase(packageinfo.versionName))
                    i = 2;
                else
                    i = 3;
                break;
            }
            j++;
        } while(true);
        return i;
    }

    public static void loadInstalledApps(Context context)
    {
        installedApps = queryNonSystemPackages(context);
    }

    public static boolean hasDownloadedFile(String s)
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
            if(!afile[i].isDirectory() && afile[i].getName().equalsIgnoreCase(s))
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
            if((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                arraylist.add(packageinfo);
        }

        return arraylist;
    }

    private static List installedApps;
}
