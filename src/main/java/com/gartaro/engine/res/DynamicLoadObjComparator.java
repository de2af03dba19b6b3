/*
 * Orders DynamicLoadObj instances by squared distance from the game player, nearest first, with
 * nulls placed last.
 */
package com.gartaro.engine.res;

import com.gartaro.engine.AppConfig;

import java.util.Comparator;

public class DynamicLoadObjComparator implements Comparator<DynamicLoadObj>
{
    //-----------------------------------------
    // 按与玩家距离的平方排序，距离近的在前
    //-----------------------------------------
    @Override
    public int compare(DynamicLoadObj first, DynamicLoadObj second)
    {
        // 初始化结果值
        int nResult = -1;
        // Two nulls are equal; a single null sorts after the other object; with no player, every
        // non-null pair compares equal.
        if (first == null && second == null)
        {
            return 0;
        }
        
        if (first == null)
        {
            return 1;
        }
        
        if (second == null)
        {
            return nResult;
        }
        
        DynamicLoadObj player = AppConfig.getGamePlayer();
        if (player == null)
        {
            return 0;
        }
      
        // first
        int firstDistanceX = first.getSortBaseX() - player.getSortBaseX();
        int firstDistanceY = first.getSortBaseY() - player.getSortBaseY();
      
        // second
        int secondDistanceX = second.getSortBaseX() - player.getSortBaseX();
        int secondDistanceY = second.getSortBaseY() - player.getSortBaseY();
        
        // Example: with the player at (0,0), first at (3,4) gives 25 and second at (1,1) gives 2,
        // so the result 23 is positive and second sorts before first.
        nResult = (firstDistanceX * firstDistanceX + firstDistanceY * firstDistanceY) -
                (secondDistanceX * secondDistanceX + secondDistanceY * secondDistanceY);
        
        return nResult;
    }
}
