package com.gartaro.engine.res;

import com.gartaro.engine.AppConfig;

import java.util.Comparator;

public class DynamicLoadObjComparator implements Comparator<DynamicLoadObj>
{
    //-----------------------------------------
    // 按与玩家距离的平方排序，距离近的在前
    //-----------------------------------------
    @Override
    public int compare(DynamicLoadObj arg0, DynamicLoadObj arg1)
    {
        // 初始化结果值
        int nResult = -1;
        if (arg0 == null && arg1 == null)
        {
            return 0;
        }
        
        if (arg0 == null)
        {
            return 1;
        }
        
        if (arg1 == null)
        {
            return nResult;
        }
        
        DynamicLoadObj player = AppConfig.getGamePlayer();
        if (player == null)
        {
            return 0;
        }
      
        // arg0
        int arg0DistanceX = arg0.getSortBaseX() - player.getSortBaseX();
        int arg0DistanceY = arg0.getSortBaseY() - player.getSortBaseY();
      
        // arg1
        int arg1DistanceX = arg1.getSortBaseX() - player.getSortBaseX();
        int arg1DistanceY = arg1.getSortBaseY() - player.getSortBaseY();
        
        nResult = (arg0DistanceX * arg0DistanceX + arg0DistanceY * arg0DistanceY) -
                (arg1DistanceX * arg1DistanceX + arg1DistanceY * arg1DistanceY);
        
        return nResult;
    }
}
