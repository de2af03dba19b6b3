/*
 * Tracks two lists of DynamicLoadObj: objects waiting to have their resources loaded and objects
 * whose resources may be freed. Pending loads are sorted by the shared comparator, so objects
 * nearest the game player go first. They are then either sent to the asynchronous loader or loaded
 * on the calling thread, and the list is emptied. When the system reports low memory, lowMemory
 * releases objects from the front of the removable list until memory recovers or the list runs
 * out, so the order set by sortDeactivedActor decides which are freed first. The adders are
 * synchronized, while the load and release passes are not.
 */
package com.gartaro.engine.res;

import android.app.ActivityManager;
import android.content.Context;

import com.gartaro.engine.AppConfig;

import java.util.ArrayList;
import java.util.Collections;

public class DynamicLoadManager
{
    public static enum LoadState
    {
        PrepareLoad(0),
        Loading(1),
        LoadOK(2);

        LoadState(int state)
        {
        }
    }

    //---------------------------------------------
    // 需要动态加载的Actor
    //---------------------------------------------
    public ArrayList<DynamicLoadObj> needLoadActors = null;

    //---------------------------------------------
    // 可释放资源的Actor
    //---------------------------------------------
    private ArrayList<DynamicLoadObj> actorsRemovable = null;
    /**
     * Cleared by every add so the next sortDeactivedActor call sorts again; repeated calls with no
     * new entries skip the sort.
     */
    private boolean removableSorted = false;
    private DynamicLoadObjComparator comparer = new DynamicLoadObjComparator();
    private ActivityManager activityManager;
    /**
     * Reused for every memory query rather than allocated per check.
     */
    private ActivityManager.MemoryInfo outInfo;
    
    public DynamicLoadManager()
    {
        needLoadActors = new ArrayList<DynamicLoadObj>();
        actorsRemovable = new ArrayList<DynamicLoadObj>();
        activityManager = (ActivityManager)AppConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        outInfo = new ActivityManager.MemoryInfo();
    }

    public void destroy()
    {
        needLoadActors.clear();
        needLoadActors = null;

        actorsRemovable.clear();
        actorsRemovable = null;

        activityManager = null;
    
        outInfo = null;
    }

    public synchronized void addNewDeactivedAndWidthResourceActor(DynamicLoadObj actor)
    {
        actorsRemovable.add(actor);

        /////////
        // 存在顺序问题
        //////////
        removableSorted = false;
    }

    public synchronized void sortDeactivedActor()
    {
        if (!removableSorted)
        {
            removableSorted = true;
            Collections.sort(actorsRemovable, comparer);
        }
    }

    public synchronized void addNewLoadActor(DynamicLoadObj actor)
    {
        needLoadActors.add(actor);
    }

    public void loadResourcesByAsynMode()
    {
        if (needLoadActors != null && needLoadActors.size() > 0)
        {
            Collections.sort(needLoadActors, comparer);
            for (int i = 0; i < needLoadActors.size(); i++)
            {
                DynamicLoadObj actor = needLoadActors.get(i);
                if (actor != null)
                {
                    actor.sendLoadResourceRequest();
                }
            }
            // Emptied after the pass so each queued object is handled once; it must be added again
            // to be requested again.
            needLoadActors.clear();
        }
    }

    public void loadResourcesBySynMode()
    {
        if (needLoadActors != null && needLoadActors.size() > 0)
        {
            Collections.sort(needLoadActors, comparer);
            for (int i = 0; i < needLoadActors.size(); i++)
            {
                DynamicLoadObj actor = needLoadActors.get(i);
                if (actor != null)
                {
                    // Runs on the calling thread, which blocks until every queued object has
                    // loaded.
                    actor.loadResource();
                }
            }
            needLoadActors.clear();
        }
    }

    /**
     * Returns true only when memory is still low after every removable object has been released,
     * and false when memory was not low or recovered. Example: with two removable objects and
     * memory still low after releasing both, the third check finds the list empty and returns
     * true.
     */
    protected boolean lowMemory()
    {
        boolean bLow = false;
        while (isLowMemory())
        {
            if (actorsRemovable.size() <= 0)
            {
                bLow = true;
                break;
            }
            DynamicLoadObj actor = actorsRemovable.remove(0);
            if (actor != null)
            {
                actor.releaseResouce();
            }
        }

        return bLow;
    }

    protected boolean isLowMemory()
    {
        activityManager.getMemoryInfo(outInfo);
        return outInfo.lowMemory;
    }
}
