/*
 * Manages the hero's items: the three 48-slot tabs in Status.m_pItem, the tab-0 equipment stats
 * kept beside them in Status.m_pItemEquip, and the menu icons drawn for them. Items are added by
 * Item_AddExist, which stacks onto a matching slot up to 250, or by Item_AddNew, which fills the
 * first empty slot. A slot whose count reaches 0 after use or after an equip swap goes to
 * Item_sortItem, which compacts the tab, slides the page icons and renumbers hotkeys. The newer
 * loaders cut icons lazily from sheet images into the static itemIcon cache and share them by
 * reference into m_pImgIcon. getItemIndex and the drop and cash routines choose random items.
 * Item_new must run before Item_Init or any icon load, because it allocates m_pImgIcon and
 * m_nItemNum.
 */
package com.belromex.game.latale.large;


/**
 * 道具类<br/>
 *
 */
public class Item implements ILayer
{

    /**
     * Sizes itemIcon_stone and m_pImgIcon; it equals 4 × ITEM_STONE_NUM, matching the
     * Util.getRandom(4) * ITEM_STONE_NUM group choice for stones in getItemIndex.
     */
    public static final int ITEM_STONE_MAX = 44;
    /**
     * Stones come in runs of this length: index % 11 is the level inside a run, and 10 marks the
     * top one. Item_LoadIconImage also splits a stone index on it, e.g. stone 25 uses layer 25 /
     * 11 + 11 = 13 as base and 25 % 11 = 3 on top.
     */
    public static final int ITEM_STONE_NUM = 11;
    
    
    /**************************
     * 道具分类
     *************************/
    public static final int ARM_TYPE_NULL = 0;// 0空格；
    public static final int ARM_TYPE_FISTS = 1;// 1拳套；
    public static final int ARM_TYPE_SWORD = 2;// 2双刀；
    /**
     * Item_LoadIconImage compares its file index against this value, so file 3, which holds the
     * stone icons, takes the layered-stone path there.
     */
    public static final int ARM_TYPE_SOEAR = 3;// 3长矛；
    /**************************
     * 道具获取方式
     *************************/
    public static final int FEE_TYPE_FREE = 0;
    public static final int FEE_TYPE_CASH = 1;

    
    /**
     * Result flag of Item_getCashItem and getGiftItem: the cash path sets it true first and clears
     * it when a grant finds no room in its tab; getGiftItem sets it true only when all four gifts
     * land.
     */
    public static boolean hasSpace;
    
    /**
     * Number of icons on the visible inventory page; Item_sortItem, Item_sortItemSave and
     * Item_getCashItem keep it between 0 and 24.
     */
    static int m_nIcon;
    /**
     * Counts drawn under the icons, 48 entries; positions 0–23 hold counts for the visible page,
     * and Item_LoadIconClass also stores in 24–47 the source tab slot of each shown icon.
     */
    static int[] m_nItemNum;
    /**
     * Icon slots shared by the menus: 0–23 are the visible page, 24 holds the image loaded by
     * Item_new, and 25–39 mirror the 15 hotkeys (hotkey i uses slot i + 25).
     */
    static Image[] m_pImgIcon;
    
    /**
     * [图标文件编号][图标]
     */
    public static Image[][] itemIcon = new Image[12][];
    /**
     * Composite stone icons keyed by stone index; filled by Item_LoadIconImage and emptied by
     * clearItemIconCache.
     */
    public static Image[] itemIcon_stone = new Image[ITEM_STONE_MAX];
    
    /**
     * 是否显示QQ成就界面
     */
    public static boolean isShowQQAchi = false;

    /**
     * Set when potion 40 is used in Item_usePortion; nothing in this class sets it back.
     */
    public static boolean isUseDoubleEXP = false;
    
    
    int m_nType; // 道具种类
    int m_nIndex; // 道具类型
    /**
     * Item_usePortion and Item_useFood refuse an item whose m_nPrt is above 0, while
     * Item_strengthenUpgrade and Item_enchantUpgrade read it as the slot of the item being
     * upgraded.
     */
    int m_nPrt; // 武器攻击类型/宝石所加的部位/双刀左右标识
    int m_nEndure; // 武器耐久
    int m_nLevel; // 道具要求等级
    /**
     * A count of 0 marks the slot empty for every scan here; the add paths keep stacks at most
     * 250.
     */
    int m_nNum; // 道具数量
    String name;
    String help;
    String store; // 店铺信息
    String map;
    int m_nUpdateSkillCode[];
    int m_nUpdateSkillLv[]; // 所需升级的技能等级
    int m_nUpdateState[]; // 对应技能的状态
    int m_nItem;
    int m_nExp;
    int m_nEly;
    int m_nHP;
    int m_nSP;
    int m_nQuest;
    int m_nEffect;
    int m_nTick;
    int m_nTickValue;
    int m_nTickDelay;
    int m_nStatType;
    int m_nTypeStat;
    int m_nPrice;
    int m_nStartNPC;
    int m_nFinishNPC;
    int m_nRepeat;
    Item m_nConditionItem;
    Item m_nRewardItem;
    int[] m_nMap;
    int[][] m_nStat1;
    int[] m_nStatLevel;
    Item[] m_pItem;

    int m_nMinAtt;
    int m_nMaxAtt;
    int m_nDef;

    int m_nTimeLimit;

    int nAtt;
    int nAttDist;
    byte[] nAttFrame;
    byte[] nAttMove;
    int nAvoid;
    int nBGM;
    int nCri;
    int nDecDmg;
    int nDelayAtt;
    int nDetDist;
    int nEly;
    int nHP;
    int nHalf;
    int nHeight;
    int nHit;
    int nLevel;
    int nTame;
    byte[] nWalkMove;
    int server_Icon;
    int server_feeType;
    int server_rainbowStar;
    int server_subType;
    int temp;
    /**
     * Bonus stats of an equipment entry, 15 values; Item_AddNew rolls them, Item_enchantUpgrade
     * raises one up to 10, and init zeroes them.
     */
    int[] m_nStat = new int[15];

    /**
     * The top level is judged by index layout: weapons below 60 come in runs of 20 with 19 the
     * last, weapons from 60 on in runs of 10, armour from index 63 on counts as maxed, and stones
     * use the 11-step runs. Any other type reports false.
     */
    boolean Item_CheckStrengthen() // 判断是否已强化到最高级
    {

        int nIndex = m_nIndex;

        if (m_nType == 0)
        {
            if (nIndex < 60)
            {
                // E.g. index 39 gives 39 % 20 = 19, so it is maxed; 38 is not.
                return nIndex % 20 == 19;
            }
            else
            {
                // E.g. index 79 gives (79 - 60) % 10 = 9, the last of the run 70–79.
                return (nIndex - 60) % 10 == 9;
            }
        }
        else if (m_nType == 1)
        {
            return nIndex >= 63;
        }
        else if (m_nType == 3)
        {
            return nIndex % ITEM_STONE_NUM == (ITEM_STONE_NUM - 1);
        }
        return false;
    }

    /**
     * Applies one strengthen step to the tab-0 item in slot pItem2.m_nPrt after checking pItem2
     * against the same top-level rules as Item_CheckStrengthen. It returns false only when pItem2
     * is already maxed; a type other than 0, 1 or 3 returns true and changes nothing.
     */
    static boolean Item_strengthenUpgrade(Item pItem1, Item pItem2, Item pItem3)
    {
        Item pItem;
        int n = pItem1.m_nIndex;
        if (pItem2.m_nType == 0)
        {
            if (pItem2.m_nIndex < 60)
            {
                int flag = pItem2.m_nIndex % 20;
                
                if (flag == 19)
                {
                    return false;
                }
                // Weapons below 60 alternate between the two halves of their run of 20: 3 becomes
                // 13, 13 becomes 4, then 14, then 5, so every two steps gain one, ending at 19.
                if (flag < 10)
                {
                    n = 10;
                }
                else
                {
                    n = -9;
                }
            }
            else
            {
                if ((pItem2.m_nIndex - 60) % 10 == 9)
                {
                    return false;
                }
                n = 1;
            }

            // The index written is that of the inventory slot named by pItem2.m_nPrt, not of
            // pItem2 itself, so the maxed check above covers the changed item only when pItem2
            // describes that same slot.
            pItem = Status.m_pItem[0][pItem2.m_nPrt];
            pItem.m_nIndex += n;

        }
        else if (pItem2.m_nType == 1)
        {
            if (pItem2.m_nIndex >= 63)
            {
                return false;
            }

            pItem = Status.m_pItem[0][pItem2.m_nPrt];
            // Armour climbs in steps of 7, which keeps index % 7, the value Item_LoadIconClass and
            // Item_Wear use to tell armour slots apart.
            pItem.m_nIndex += 7;
        }
        else if (pItem2.m_nType == 3)
        {
            if (pItem2.m_nIndex % ITEM_STONE_NUM == (ITEM_STONE_NUM - 1))
            {
                return false;
            }

            pItem = Status.m_pItem[0][pItem2.m_nPrt];
            pItem.m_nIndex++;
        }

        return true;
    }

    /**
     * Raises by one the bonus stat chosen by a puzzle entry, on the equipment stats of slot
     * pItem2.m_nPrt; a stat already at 10 or more is left as it is.
     */
    static void Item_enchantUpgrade(Item pItem1, Item pItem2, Item pItem3) // 附魔命令
    {
        // Puzzle entries start at item index 21, so pItem1.m_nIndex has to be at least 21 to land
        // inside cGame.pPuzzle.
        Item pItemPuzzle = cGame.pPuzzle[pItem1.m_nIndex - 21];

        if (Status.m_pItemEquip[pItem2.m_nPrt].m_nStat[pItemPuzzle.m_nStatType] < 10) // 如果被强化装备的属性值不超过10
        {
            Status.m_pItemEquip[pItem2.m_nPrt].m_nStat[pItemPuzzle.m_nStatType]++; // 给相应属性加上点数
        }
    }

    /**
     * Keeps hotkeys on the right tab-1 slot after slot nIndex was removed and the tab shifted
     * down; other tabs return at once. An item hotkey's m_nNum holds its slot number here.
     */
    static void Item_refreshHotkey(int nKey13, int nIndex)
    {
        if (nKey13 != 1)
        {
            return;
        }

        for (int i = 0; i < 15; i++) // 遍历快捷键所有格子
        {
            // Skill hotkeys (type 6) use m_nNum as a skill column, not a slot, so they are
            // skipped.
            if (Status.m_pHotKey[i].m_nType == 6)
            {
                continue;
            }

            if (Status.m_pHotKey[i].m_nNum == nIndex) // 如果快捷键指向道具除去的那一格
            {
                if (Item.m_pImgIcon[i + 25] != null)
                {
                    Item.m_pImgIcon[i + 25] = null;
                }

                Status.m_pHotKey[i].init(); // 清空快捷键元素
            }
            else if (Status.m_pHotKey[i].m_nNum > nIndex) // 如果指向除去道具那格之后的格子
            {
                // The tab moved down one place, so e.g. a hotkey on slot 8 follows its item to
                // slot 7 when slot 5 was removed.
                Status.m_pHotKey[i].m_nNum--;
            }

        }
    }

    /**
     * Closes the gap at nIndex by copying each later slot one place down and clearing slot 47; on
     * tab 0 the stats in Status.m_pItemEquip move in step so each stays with its item. nIndex 47
     * skips the copies and only clears.
     */
    static void Item_shiftItem(int nKey13, int nIndex) // 移动道具位置
    {
        int i;
        for (i = nIndex; i < 48 - 1; i++)
        // 后面的道具依次前移
        {
            Util.memcpyCItemToCItem(Status.m_pItem[nKey13][i], Status.m_pItem[nKey13][i + 1]);
        }

        if (nKey13 == 0)
        {
            for (i = nIndex; i < 48 - 1; i++)
            // 装备属性也依次前移
            {
                Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[i], Status.m_pItemEquip[i + 1]);
            }

        }

        // After the shift the last slot still holds its old item, which was also copied into slot
        // 46, so it is reset to empty.
        Status.m_pItem[nKey13][48 - 1].init(); // 初始化道具
        if (nKey13 == 0)
        {
            Status.m_pItemEquip[48 - 1].init(); // 初始化装备
        }

    }

    /**
     * Compacts tab nKey13 after slot nIndex emptied, then patches the visible page icons instead
     * of reloading them: icons right of the gap slide left, the freed count is zeroed, and on page
     * one the item pulled up from slot 24 gets its icon at position 23. Hotkeys are renumbered
     * last.
     */
    static void Item_sortItem(int nKey13, int nIndex) // 物品排序
    {
        int i;

        Item_shiftItem(nKey13, nIndex);

        // In menu state 20, or with no icons shown, the icon arrays are not slid; otherwise nIndex
        // % 24 maps the removed slot onto the page, e.g. slot 29 to position 5.
        if (cGame.m_pMenu.nMenu1 != 20 && Item.m_nIcon > 0)
        {
            Item.m_nIcon--;
            for (i = nIndex % 24; i < Item.m_nIcon; i++)
            {
                Item.m_pImgIcon[i] = Item.m_pImgIcon[i + 1];
                Item.m_nItemNum[i] = Item.m_nItemNum[i + 1];
            }

            // i ends at 23 only when 24 icons were shown, and then the last position still holds
            // its old image after the slide.
            if (i == 23 && Item.m_pImgIcon[i] != null)
            {
                Item.m_pImgIcon[i] = null;
            }
        }

        // Zeroes the count at the first unused position; this also runs when m_nIcon was already
        // 0.
        Item.m_nItemNum[Item.m_nIcon] = 0;
        // Removing from page one pulls slot 24's item into slot 23, so if that slot is filled its
        // icon and count are drawn at position 23 and the icon total grows back, capped at 24.
        if (nIndex < 24 && Status.m_pItem[nKey13][24 - 1].m_nNum > 0)
        { // 把第一页最后一个道具放入第一页末尾
            if (Item.m_nIcon < 24)
            {
                Item.m_nIcon++;
            }

            int nIconIndex = Status.m_pItem[nKey13][24 - 1].m_nIndex;
            if (Status.m_pItem[nKey13][24 - 1].m_nType == 0 && nIconIndex >= 60)
            {
                // Weapon icons above index 59 are one per run of 10, e.g. index 75 uses icon 60 +
                // 15 / 10 = 61.
                nIconIndex = (60 + (nIconIndex - 60) / 10);
            }
            m_pImgIcon[24 - 1] = Item_LoadIconImage(Status.m_pItem[nKey13][24 - 1].m_nType,
                    nIconIndex);
            m_nItemNum[24 - 1] = Status.m_pItem[nKey13][24 - 1].m_nNum;
        }

        Item_refreshHotkey(nKey13, nIndex); // 更新快捷键的道具
    }

    /**
     * Same compaction as Item_sortItem on the storage copies Status.m_pSaveItem and
     * m_pSaveItemStat; the page icons are patched the same way but without the menu-state check or
     * hotkey renumbering, and the stored-item count Status.m_nSaveItem[0] drops by one.
     */
    static void Item_sortItemSave(int nKey13, int nIndex) // 数据排列
    {
        int i;

        for (i = nIndex; i < 48 - 1; i++)
        {
            Util.memcpyCItemToCItem(Status.m_pSaveItem[nKey13][i], Status.m_pSaveItem[nKey13][i + 1]);
        }

        if (nKey13 == 0)
        {
            for (i = nIndex; i < 48 - 1; i++)
            {
                Util.memcpyItemEquipToItemEquip(Status.m_pSaveItemStat[i], Status.m_pSaveItemStat[i + 1]);
            }

        }

        Status.m_pSaveItem[nKey13][48 - 1].init(); // 最后一个格子用的道具

        if (nKey13 == 0)
        {
            Status.m_pSaveItemStat[48 - 1].init(); // 最后一个格子用的装备
        }

        if (Item.m_nIcon > 0)
        {
            Item.m_nIcon--;
            for (i = nIndex % 24; i < Item.m_nIcon; i++)
            { // 往前移动一个格子
                Item.m_pImgIcon[i] = Item.m_pImgIcon[i + 1];
                Item.m_nItemNum[i] = Item.m_nItemNum[i + 1];
            }

            if (i == 23 && Item.m_pImgIcon[i] != null) // 最后一个图标为空
            {
                Item.m_pImgIcon[i] = null;
            }
        }

        Item.m_nItemNum[Item.m_nIcon] = 0;

        if (nIndex < 24 && Status.m_pSaveItem[nKey13][24 - 1].m_nNum > 0) // 把第一页最后一个道具放入第一页末尾
        {
            if (Item.m_nIcon < 24) // 图标不到24
            {
                Item.m_nIcon++;
            }

            m_pImgIcon[24 - 1] = Item_LoadIconImage(Status.m_pSaveItem[nKey13][24 - 1].m_nType,
                    Status.m_pSaveItem[nKey13][24 - 1].m_nIndex);
            m_nItemNum[24 - 1] = Status.m_pSaveItem[nKey13][24 - 1].m_nNum;
        }
        
        Status.m_nSaveItem[0]--;
    }

    /**
     * Resets the page and the potion cooldown, allocates the count and icon arrays, and loads the
     * fixed image into icon slot 24; it has to run before Item_Init and any icon load, which index
     * these arrays without allocating them.
     */
    static void Item_new()
    {
        int i;
        Item.m_nIcon = 0;
        Status.m_nPortionCoolTime = 0; // 使用恢复药水的消耗时间

        Item.m_nItemNum = new int[48];
        Item.m_pImgIcon = new Image[ITEM_STONE_MAX];

        for (i = 0; i < ITEM_STONE_MAX; i++)
        {
            // Only position 24 is filled here; the others stay null until an icon load sets them.
            if(i == 24)
            {
                m_pImgIcon[i] = Image.createImage("icon061.png");
            }
        }
        
    }

    /**
     * Starts a fresh item state: clears counts and every icon except slot 24, sets each skill in
     * rows 1 to 3 to level 2, and equips weapon 0 in equipment slot 1 with endurance 1000,
     * mirrored into slot 4.
     */
    public static void Item_Init() // 道具初始化
    {
        int i, j;
        Item.m_nIcon = 0;

        Util.memset(Item.m_nItemNum, 0, 48 * 4); // 道具数量 = 0
        // Slot 24 keeps the image from Item_new, since nothing here reloads it.
        for (i = 0; i < ITEM_STONE_MAX; i++)
        {
            if(i == 24)
            {
                continue;
            }
            
            if (Item.m_pImgIcon[i] != null)
            {
                Item.m_pImgIcon[i] = null;
            }
        }

        // Row 0 is left as it is; Status.getSkillNum gives the column count of each row.
        for (i = 1; i < 4; i++) // 技能等级设为2
        {
            for (j = 0; j < Status.getSkillNum(i); j++)
            {
                Status.m_pSkill[i][j].m_nNum = 2;
            }
        }
        
        // 装备初始武器
        Status.m_pEquipItem[1].m_nType = 0;
        Status.m_pEquipItem[1].m_nIndex = 0;
        Status.m_pEquipItem[1].m_nNum = 1;
        
        // Slot 4 mirrors the current weapon; Item_Wear rewrites it the same way whenever a weapon
        // is worn.
        Util.memcpyCItemToCItem(Status.m_pEquipItem[4], Status.m_pEquipItem[1]);
        
        Status.m_pEquip[1].m_nEndure = 1000;
        Status.m_pEquip[4].m_nEndure = Status.m_pEquip[1].m_nEndure;
    }

    /**
     * Cuts one 53×53 icon from packed data at offset nOff into icon slot nIndex;
     * Item_LoadIconImages passes the icon number shifted left by 4.
     */
    static void Item_IconImageLoad(byte[] pImg, int nIndex, int nOff)
    {
        Item.m_pImgIcon[nIndex] = cGame.Image_copyImageData(pImg, 53, 53, nOff);
    }

    /**
     * Same cut through cGame.Image_copyImageData2; Item_LoadIconImages uses it for stones below
     * index 11.
     */
    static void Item_IconImageLoad2(byte[] pImg, int nIndex, int nOff)
    {
        Item.m_pImgIcon[nIndex] = cGame.Image_copyImageData2(pImg, 53, 53, nOff);
    }

    /**
     * Drops the icon in slot nIndex so it is no longer drawn.
     */
    static void Item_IconImageInit(int nIndex)
    {
        if (Item.m_pImgIcon[nIndex] != null)
        {
            Item.m_pImgIcon[nIndex] = null;
        }
    }

    /**
     * Rebuilds the 15 hotkey icons in slots 25–39. A hotkey's m_nIndex names a skill row or an
     * item tab and m_nNum a column or slot; only the nine listed types are redrawn, an empty
     * hotkey loses its icon, and any other type keeps the icon it had.
     */
    static void Item_LoadSkillIconImage() // 加载技能图片
    {
        int i, j, k, nItem;
        // nType lists the icon files a hotkey may draw from; nSkill gives where skill rows 0 to 3
        // start in the skill icon file, e.g. row 2 column 3 uses icon 21 + 3 = 24.
        int[] nType =
        { 0, 1, 2, 3, 4, 5, 10, 11, 6 };
        int[] nSkill =
        { 0, 9, 21, 29 };

        for (i = 0; i < 15; i++) // 15个快捷键
        {

            if (Status.m_pHotKey[i].m_nType != 0) // 如果快捷键不为空
            {
                // j ends at 9 when the hotkey type is not in the list.
                for (j = 0; j < 9 && Status.m_pHotKey[i].m_nType != nType[j]; j++)
                {
                    continue;
                }

                if (j < 9)
                {
                    k = Status.m_pHotKey[i].m_nIndex;
                    nItem = Status.m_pHotKey[i].m_nNum;
                    if (Status.m_pHotKey[i].m_nType == 6) // 如果是技能
                    {
                        if (Status.m_pSkill[k][nItem].m_nNum > 1) // 如果该技能的等级>1，即小于2级的技能会被移除
                        {
                            nItem += nSkill[k]; // 该行技能在图标中的起始位置
                        }
                        else
                        {
                            nItem = -1;
                            Status.m_pHotKey[i].init();
                        }
                    }
                    else
                    {
                        // An item hotkey draws the icon of whatever item is now in that tab slot,
                        // using its raw index.
                        nItem = Status.m_pItem[k][nItem].m_nIndex;
                    }

                    if (nItem >= 0)
                    {
                        Item_IconImageLoadNew(nType[j], i + 25, nItem); // 把相应的图标画到快捷键格子里
                    }
                    else if (Item.m_pImgIcon[i + 25] != null)
                    {
                        Item.m_pImgIcon[i + 25] = null;
                    }
                }
            }
            else if (Item.m_pImgIcon[i + 25] != null)
            {
                Item.m_pImgIcon[i + 25] = null;
            }

        }
    }
    
    /**
     * 获取道具图标
     * @param nType 文件名称标识，（文件编号）,0-11，共12个文件
     * @param nIndex 该文件图标编号
     * @return 图标
     */
    static Image Item_LoadIconImage(int nType, int nIndex)
    {
        
        // Non-stone icons are cut once into itemIcon and the cached object is returned. Stone
        // icons (file 3) are built from two layers of file 3, layer nIndex / 11 + 11 first and
        // nIndex % 11 over it, on a new transparent square cached per stone in itemIcon_stone.
        // Both paths hand out shared images, so destroying one also breaks the cache.
        Image img = null;
        
        if(nType != ARM_TYPE_SOEAR) //非石头
        {
            if(itemIcon[nType] == null || itemIcon[nType][nIndex] == null)
            {
                Item_LoadIcon(nType, nIndex);
            }
            img = itemIcon[nType][nIndex];
        }
        else //石头
        {
            if(itemIcon_stone[nIndex] == null)
            {
                // E.g. stone 25: base layer 25 / 11 + 11 = 13, top layer 25 % 11 = 3.
                int index1 = nIndex / Item.ITEM_STONE_NUM + Item.ITEM_STONE_NUM;
                int index2 = nIndex % Item.ITEM_STONE_NUM;
                
                if(itemIcon[nType] == null || itemIcon[nType][index1] == null)
                {
                    Item_LoadIcon(nType, index1);
                }
                
                if(itemIcon[nType] == null || itemIcon[nType][index2] == null)
                {
                    Item_LoadIcon(nType, index2);
                }
                
                // Icons are cut as squares with side equal to the sheet height, so the base
                // layer's width sizes the composite.
                int length = itemIcon[nType][index1].getWidth();
                
                Image baseImg = Image.createImage(length, length,true);
                
                Graphics g = baseImg.getGraphics();
                
                // 两层图标叠加成一个石头图标
                g.drawImage(itemIcon[nType][index1], 0, 0, 0);
                g.drawImage(itemIcon[nType][index2], 0, 0, 0);
                
                itemIcon_stone[nIndex] = baseImg;
                
                // The composite is stored before the drawing context is released.
                g.destroy();
            }
            
            img = itemIcon_stone[nIndex];
        }
        
        return img;
    }
    
    /**
     * Each of these loaders cuts a whole sheet into its itemIcon slot, replacing any partly filled
     * array; the file name and slot pairs match the switch in Item_LoadIcon(int, int).
     */
    static void Item_LoadIcon_Arm()
    {
        String imgName = "icon000.png";
        itemIcon[0] = Item_LoadIcon(imgName);
    }
    
    static void Item_LoadIcon_Shield()
    {
     
        String imgName = "icon010.png";
        itemIcon[1] = Item_LoadIcon(imgName);
        
    }
    
    static void Item_LoadIcon_Special()
    {
        
        String imgName = "icon020.png";
        itemIcon[2] = Item_LoadIcon(imgName);
        
    }
    
    static void Item_LoadIcon_Stone()
    {
        
        String imgName = "icon030.png";
        itemIcon[3] = Item_LoadIcon(imgName);
        
    }
    
    static void Item_LoadIcon_Portion()
    {
     
        String imgName = "icon040.png";
        itemIcon[4] = Item_LoadIcon(imgName);
        
    }
    
    static void Item_LoadIcon_Food()
    {
     
        String imgName = "icon050.png";
        itemIcon[5] = Item_LoadIcon(imgName);
        
    } 
    
    static void Item_LoadIcon_Mob()
    {
        
        String imgName = "icon100.png";
        itemIcon[10] = Item_LoadIcon(imgName);
        
    }
    
    static void Item_LoadIcon_Etc()
    {
        
        String imgName = "icon110.png";
        itemIcon[11] = Item_LoadIcon(imgName);
        
    }
    
    static void Item_LoadIcon_Skill()
    {
     
        String imgName = "icon060.png";
        itemIcon[6] = Item_LoadIcon(imgName);
        
    }
    
    /**
     * 加载道具图标
     * @param nFileIndex 文件名称对应的编号
     * @param nIndex 道具在文件里面的索引
     */
    static void Item_LoadIcon(int nFileIndex, int nIndex)
    {
        // Lazy single-icon load: picks the sheet for the file index, reads it, and cuts out only
        // icon nIndex, sized by the sheet height. The sheet is read again for each new icon and
        // destroyed at the end.
        String imgName = null;

        switch (nFileIndex)
        {
            case 0:
                imgName = "icon000.png";// 武器
                break;
                
            case 10:
                imgName = "icon100.png";// 怪物
                break;
                
            case 4:
                imgName = "icon040.png";// 药水
                break;
            case 6:
                imgName = "icon060.png";// 技能
                break;
                
            case 11:
                imgName = "icon110.png";// 其它
                break;
                
            case 1:
                imgName = "icon010.png";// 防具
                break;
                
            case 2:
                imgName = "icon020.png";// 特殊装备
                break;
                
            case 3:
                imgName = "icon030.png";// 石头
                break;
                
            case 5:
                imgName = "icon050.png";
                break;
            // Only file indexes 0–6, 10 and 11 name a sheet.
            default:
                imgName = null;
                break;
        }

        Image temp = Image.createImage(imgName);
        // Icons sit side by side as squares, so a 530×53 sheet holds 530 / 53 = 10 icons and icon
        // 4 starts at x = 212.
        int iconSize = temp.getHeight();
        
        // The array is allocated only on first use, so icons cut earlier are kept.
        if (itemIcon[nFileIndex] == null)
        {
            int num = temp.getWidth() / iconSize;
            
            itemIcon[nFileIndex] = new Image[num];
        }
        itemIcon[nFileIndex][nIndex] = Image.createImage(temp, nIndex * iconSize, 0, iconSize, iconSize, 0);
        temp.destroy();
    }
    
    /**
     * 清理道具图标缓存
     */
    static void clearItemIconCache()
    {
        // Destroys every cached icon sheet by sheet, then every stone composite. m_pImgIcon slots
        // filled from these caches hold the same objects, so page and hotkey icons need loading
        // again after this.
        for(int i=0; i < itemIcon.length; i++)
        {
            if(itemIcon[i] != null)
            {
                for(int j=0; j < itemIcon[i].length; j++)
                {
                    if(itemIcon[i][j] != null)
                    {
                        itemIcon[i][j].destroy();
                        itemIcon[i][j] = null;
                    }
                }
                itemIcon[i] = null;
            }
        }
        
        for(int i=0; i < itemIcon_stone.length; i++)
        {
            if(itemIcon_stone[i] != null)
            {
                itemIcon_stone[i].destroy();
                itemIcon_stone[i] = null;
            }
        }
    }
    
    /**
     * 加载整个图标文件并切分成单个图标
     * @param imgName
     * @return
     */
    static Image[] Item_LoadIcon(String imgName)
    {
        
        // Reads a sheet and cuts all of it into square icons, side equal to the sheet height and
        // count = width / height; any strip narrower than one icon is dropped.
        Image temp = Image.createImage(imgName);
        int iconSize = temp.getHeight();
        int num = temp.getWidth() / iconSize;
        
        Image[] icon = new Image[num];
        
        for(int i = 0; i < num; i++)
        {
            icon[i] = Image.createImage(temp, i * iconSize, 0, iconSize, iconSize, 0);
        }
        
        temp.destroy();
        return icon;
    }

    /**
     * Fills page icons and counts for nItemNum entries of pItem starting at nStart, drawing entry
     * nStart + i at position i. Counts are zeroed first; entries with count 0 are skipped unless
     * they are skills (type 6), and their positions keep whatever icon they had.
     */
    static void Item_LoadIconImagesNew(Item[] pItem, int nStart, int nItemNum) // 加载道具图片
    {
        int i, fileID, nIndex;
        Item pEntity;

        Util.memset(Item.m_nItemNum, 0, 48 * 4);
        // nItemNum becomes an end index here, so the loop still runs the original count, e.g.
        // nStart 24 and 24 items read entries 24–47.
        nItemNum += nStart; // 跟nStart合在一起组成总数量
        for (i = 0; i < nItemNum - nStart; i++) // 遍历道具
        {
            pEntity = pItem[i + nStart];
            fileID = pEntity.m_nType; // 文件索引
            if (pEntity.m_nNum > 0 || pEntity.m_nType == 6) // 数量>0或者是技能
            {
                // 文件索引所对应道具的数量
                Item.m_nItemNum[i] = pEntity.m_nNum;
                if (fileID != 3) // 如果不是石头
                {
                    nIndex = pEntity.m_nIndex;
                    // Index remaps to fit the icon sheets: weapons above 59 share one icon per run
                    // of 10, file 2 uses icon 5 for every index past 5, and file 11 uses icon 35
                    // past 35.
                    if (fileID == 0 && nIndex >= 60)
                    {
                        nIndex = (60 + (nIndex - 60) / 10);
                    }

                    if (fileID == 2 && nIndex > 5)
                    {
                        nIndex = 5;
                    }

                    if (fileID == 11 && nIndex > 35)
                    {
                        nIndex = 35;
                    }

                    Item_IconImageLoadNew(fileID, i, nIndex);
                }
                else // 是石头
                {
                    nIndex = pEntity.m_nIndex;
                    Item_IconImageLoad2New(fileID, i, nIndex);
                }
            }
        }
    }

    /**
     * Makes sure icon nIndex of the file is cached, then puts that shared image into page slot
     * nItemIndex; the first check also allocates the file's array.
     */
    static void Item_IconImageLoadNew(int nFileIndex, int nItemIndex, int nIndex)
    {
        if (Item.itemIcon[nFileIndex] == null)
        {
            Item_LoadIcon(nFileIndex, nIndex);
        }

        if(Item.itemIcon[nFileIndex][nIndex] == null)
        {
            Item_LoadIcon(nFileIndex, nIndex);
        }
        Item.m_pImgIcon[nItemIndex] = Item.itemIcon[nFileIndex][nIndex];
        
    }

    /**
     * Stones go through the composite path, which caches the two-layer image per stone.
     */
    static void Item_IconImageLoad2New(int nFileIndex, int nItemIndex, int nIndex) // 单独加载宝石图片
    {
        Item.m_pImgIcon[nItemIndex] = Item_LoadIconImage(nFileIndex, nIndex);
    }

    /**
     * Older loader working from packed .bm data: for each of nine icon files it reads the file and
     * copies, at offset index << 4, the icon of every item of that type with a count above 0.
     * Skill entries (type 6) match on every pass. The loop counter j, not the type, picks the
     * special cases: j 0 is the weapon file and j 3 the stone file.
     */
    static void Item_LoadIconImages(Item[] pItem, int nItemNum) // 加载道具图片
    {
        int i, j, nIndex;
        byte[] pData;
        int[] nType =
        { 0, 1, 2, 3, 4, 5, 10, 11, 6 };
        String fname;

        Util.memset(Item.m_nItemNum, 0, 48 * 4);
        for (j = 0; j < 9; j++) // 循环加载资源文件
        {
            fname = "icon" + Util.stringFormat2(nType[j]) + "0.bm";
            pData = Util.Pack_ReadData(fname);
            for (i = 0; i < nItemNum; i++) // 遍历道具
            {
                if ((pItem[i].m_nType == nType[j] && pItem[i].m_nNum > 0) || pItem[i].m_nType == 6) // 道具的种类 和 文件编号
                                                                                                 // 对应
                                                                                                 // 并且数量>0或者是技能类型
                {
                    Item.m_nItemNum[i] = pItem[i].m_nNum; // 道具数量
                    if (j != 3) // 道具不是石头
                    {
                        nIndex = pItem[i].m_nIndex;
                        if (j == 0 && nIndex >= 60)
                        {
                            nIndex = (60 + (nIndex - 60) / 10);
                        }

                        if (fname.compareTo("icon020.bm") == 0 && nIndex > 5)
                        {
                            nIndex = 5;
                        }

                        if (fname.compareTo("icon110.bm") == 0 && nIndex > 35)
                        {
                            nIndex = 35;
                        }

                        Item_IconImageLoad(pData, i, nIndex << 4); // 一个道具占16个字节
                    }
                    else
                    {
                        // Stones from index 11 on use icon index / 11 + 11 through
                        // Item_IconImageLoad, lower ones index % 11 through Item_IconImageLoad2;
                        // e.g. stone 25 uses icon 13.
                        if (pItem[i].m_nIndex >= ITEM_STONE_NUM)
                        {
                            nIndex = (pItem[i].m_nIndex / ITEM_STONE_NUM + ITEM_STONE_NUM); // 一页上排的石头
                            Item_IconImageLoad(pData, i, nIndex << 4);
                        }
                        else
                        {
                            nIndex = pItem[i].m_nIndex % ITEM_STONE_NUM; // 一页下排的石头
                            Item_IconImageLoad2(pData, i, nIndex << 4);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one page of icons for tab nKey10 and returns how many it shows. Page two (nMenu3 of
     * 24 or more) skips the first 24 matches; positions 0–23 get counts and positions 24–47 the
     * source slot. Armour is filtered to one group, chosen by index % 7 from the equipment slot,
     * menu row or hand option. The scan stops at the first slot of this type with count 0.
     */
    static int Item_LoadIconClass(Item[] pItem, int nKey10, int nFileIndex) // 加载职业图标
    {
        int i, j = 0, k, nIndex;

        Util.memset(Item.m_nItemNum, 0, 48 * 4);
        // For an equipment slot holding an item, the filter becomes that item's index % 7; on the
        // armour tab with nFileIndex of 8 or more it is taken from the menu row nMenu7 and the
        // hand option m_nOption[5].
        if (nFileIndex < 8) // 如果是装备栏格子
        {
            if (Status.m_pEquipItem[nFileIndex].m_nNum > 0)
            {
                nFileIndex = Status.m_pEquipItem[nFileIndex].m_nIndex % 7;
            }
        }
        else if (nKey10 == 1)
        {
            if (cGame.m_pMenu.nMenu7 == 0)
            {
                nFileIndex = 6;
            }
            else if (cGame.m_pMenu.nMenu7 == 2)
            {
                nFileIndex = 2 - cGame.m_nOption[5];
            }
            else if (cGame.m_pMenu.nMenu7 == 5)
            {
                nFileIndex = 4 - cGame.m_nOption[5];
            }
            else if (cGame.m_pMenu.nMenu7 == 6)
            {
                nFileIndex = 0;
            }
            else if (cGame.m_pMenu.nMenu7 == 7)
            {
                nFileIndex = 5;
            }
        }

        for (i = 0; i < 48; i++) // 遍历所有道具
        {
            if (pItem[i].m_nType == nKey10)
            {
                if (pItem[i].m_nNum > 0)
                {
                    if (nKey10 == 1) // 如果是防具
                    {
                        // Only armour whose index % 7 equals the chosen group is shown, e.g. index
                        // 16 is in group 2.
                        if (pItem[i].m_nIndex % 7 != nFileIndex)
                        {
                            continue;
                        }
                    }

                    if (cGame.m_pMenu.nMenu3 >= 24)
                    {
                        if (j < 24)
                        {
                            j++;
                            continue;
                        }
                    }
                    k = j % 24;
                    Item.m_nItemNum[k] = pItem[i].m_nNum;
                    // The source slot is below 48, so it fits the byte mask.
                    Item.m_nItemNum[k + 24] = i & 0xff;
                    if (nKey10 != 3)// 如果不是宝石
                    {
                        nIndex = pItem[i].m_nIndex;
                        if (nKey10 == 0 && nIndex >= 60)
                        {
                            nIndex = (60 + (nIndex - 60) / 10);
                        }

                        Item_IconImageLoadNew(nKey10, k, nIndex);
                    }
                    else // 是宝石
                    {
                        nIndex = pItem[i].m_nIndex;
                        Item_IconImageLoad2New(nKey10, k, nIndex);
                    }

                    j++;
                    if (j >= 24)
                    {
                        if (cGame.m_pMenu.nMenu3 < 24)
                        {
                            break;
                        }
                    }
                }
                else
                // 道具数量为0
                {
                    // Empty slots are reset to type 0, so on tab 0 the first empty slot ends the
                    // scan; on other tabs only a zero-count slot of the same type stops it.
                    break;
                }
            }
        }

        // On page two j counts the 24 skipped matches too, so 30 matches return 6 and 24 or fewer
        // return 0; page one returns up to 24.
        if (cGame.m_pMenu.nMenu3 >= 24)
        {
            if (j <= 24)
            {
                j = 0;
            }
            else
            {
                j -= 24;
            }
        }

        return ((j) & 0xff);
    }

    /**
     * Equips slot fromIndex of tab fromTab by swapping it with the equipment slot its kind
     * selects: weapons slot 1, stones slot 3, armour 6, 2, 5 or 7 by its m_nType (0 for other
     * values). Failures leave n negative, and codes below -100 are shown through
     * Layer_setPopupMessage(-n). Any type other than 0, 1 or 3 keeps n = -1 and fails with only
     * the error sound. On success HP and SP are clamped and stats are summed again.
     */
    static boolean Item_Wear(int equipTab, int type, int fromTab, int fromIndex) // 穿装备
    {
        int n;
        Menu pMenu = cGame.m_pMenu;
        Item pItem = new Item();
        Item pEquip = new Item();
        int nLevel = cGame.m_pStatus.m_nLevel; // 英雄的等级
        int nClass = cGame.s_hero.nClass;
        int nIndex = Status.m_pItem[fromTab][fromIndex].m_nIndex;

        if (cGame.nMapCurr == 1) // 地图1中不限制等级
        {
            nLevel = 255;
        }
        
        n = -1;

        // While the hero is in state 6 no equipment change is allowed; this is tested before any
        // level check.
        if (cGame.s_hero.nState == 6) // 判断是否技能状态
        {
            n = -218; // 技能状态中不可以变更装备
        }
        else
        {
            if (type == 0) // 武器类
            {
                Item pArm = cGame.pItemArm[nIndex];
                if (nLevel < pArm.m_nLevel)
                {
                    n = -219; // 所属等级不符
                }
                else
                {
                    n = 1;
                }
            }
            else if (type == 1) // 防具类
            {
                Item pShield = cGame.pItemShield[nIndex];
                if (nLevel < pShield.m_nLevel)// 如果操作英雄等级低于防具限制等级
                {
                    n = -219; // 所属等级不符
                }
                else
                {
                    // Armour m_nType selects the slot: 0 to 6, 1 to 2, 2 to 5, 3 to 7, anything
                    // else to 0.
                    n = pShield.m_nType;
                    if(n == 0)
                    {
                        n = 6;
                    }
                    else if(n == 1)
                    {
                        n = 2;
                    }
                    else if(n == 2)
                    {
                        n = 5;
                    }
                    else if(n == 3)
                    {
                        n = 7;
                    }
                    else
                    {
                        n = 0;
                    }
                    if (n == 2 || n == 5) // 区分左右手的装备，需与当前选项一致
                    {
                        // Slots 2 and 5 take hand-specific armour, the hand being the low bit of
                        // index % 7: e.g. index 9 gives 2 & 1 = 0, so m_nOption[5] has to be 0,
                        // otherwise the code becomes -220 or -221.
                        nIndex = (nIndex % 7) & 1;
                        if (cGame.m_nOption[5] != nIndex)
                        {
                            n = -220 - nIndex; // 装备的手不对
                        }
                    }
                }
            }
            else if (type == 3) // 宝石类
            {
                Item pStone = cGame.pItemStone[nIndex];
                if (nLevel < pStone.m_nLevel)
                {
                    n = -219; // 所属等级不符
                }
                else
                {
                    n = 3;
                }
            }
        }

        if (n >= 0)
        { // 可以装备上
            // Three-way swap through the temporaries: the inventory slot receives what was
            // equipped and the equipment slot the new item. Equipment stats swap the same way
            // through pEquip, read from Status.m_pItemEquip at fromIndex.
            Util.memcpyCItemToCItem(pItem, Status.m_pItem[fromTab][fromIndex]);
            Util.memcpyCItemToCItem(Status.m_pItem[fromTab][fromIndex], Status.m_pEquipItem[n]);
            Util.memcpyCItemToCItem(Status.m_pEquipItem[n], pItem);

            Util.memcpyItemEquipToItemEquip(pEquip, Status.m_pItemEquip[fromIndex]);

            Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[fromIndex], Status.m_pEquip[n]);
            Util.memcpyItemEquipToItemEquip(Status.m_pEquip[n], pEquip);

            if (type == 0 || type == 2) // 更换武器
            {
                // Slot 4 gets another copy of the new weapon and its stats, keeping it in step
                // with slot 1.
                Util.memcpyCItemToCItem(Status.m_pEquipItem[4], pItem); // 把要装备的那把武器装进去
                Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4], pEquip);

                // Class follows index % 60 in bands of 20: index 75 gives 15 and class 1, index 45
                // gives class 3.
                n = pItem.m_nIndex % 60;
                if (n < 20)
                {
                	cGame.s_hero.nClass = 1;
                }
                else if (n < 40)
                {
                	cGame.s_hero.nClass = 2;
                }
                else if (n < 60)
                {
                	cGame.s_hero.nClass = 3;
                }
                
                cGame.s_hero.Hero_changeClassAction();
                
                Hero.Hero_ChangeArm(pItem.m_nType, pItem.m_nIndex);
                cGame.s_hero.nAttCount = 0;
                pMenu.bRefresh = true;
            }

            // The slot is empty when nothing was equipped before, so the tab is compacted;
            // otherwise it now holds the old item and only its icon is redrawn.
            if (Status.m_pItem[fromTab][fromIndex].m_nNum == 0) // 如果装备的那个格子数量变为0
            {
                Item_sortItem(fromTab, fromIndex); // 道具排列
            }
            else
            {
                pMenu.Popup_IconChange(fromTab, fromIndex); // 替换成脱装备后的那个图标
            }

            // nClass was read before the swap; when the class changed, Item_LoadSkillIconImage
            // redraws the hotkey icons and clears skill hotkeys whose skill is at level 1 or
            // below.
            if (nClass != cGame.s_hero.nClass)
            {
                Item_LoadSkillIconImage(); // 职业变化后重新加载快捷键位置的图标
                
                cGame.m_pMenu.bRefresh = true;
            }

            SoundPlayer.Sound_setNextSound(20);
            if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP()) // HP不能超过最大值
            {
                cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
            }

            if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP()) // SP不能超过最大值
            {
                cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
            }

            cGame.m_pStatus.Status_getEquiptStat(); // 穿上装备后，加上相应属性值
            return true;
        }
        else
        {
            // Codes between -100 and 0 (here only -1) fail with just the error sound.
            if (n < -100) // 显示提示消息
            {
                cGame.Layer_setPopupMessage(-n, false);
            }

            SoundPlayer.Sound_setNextSound(21);
            return false;
        }
    }

    /**
     * Resets the fields that mark a slot and its stats; the other fields keep their values.
     */
    void init()
    {
        this.m_nType = 0;            //道具种类
        this.m_nIndex = 0;           //道具类型
        this.m_nNum = 0;             //道具数量
        this.m_nPrt = 0;             //武器攻击类型/宝石所加的部位/双刀左右标识
        this.m_nEndure = 0;          //武器耐久
        this.m_nLevel = 0;           //道具要求等级
        Util.memset(this.m_nStat, 0, 4*15);
    }
    
    Item()
    {
    }

    /**
     * Sets only the four slot fields; m_nStat and the rest keep their values.
     */
    void Item_setItem(int nType, int nIndex, int nNum, int nPrt) // 获得道具
    {
        this.m_nType = nType;
        this.m_nIndex = nIndex;
        this.m_nNum = nNum;
        this.m_nPrt = nPrt;
    }

    /**
     * Works out where this item would go and returns {tab, slot, count that fits}. Types 0–3 go to
     * tab 0 with count 1 and never stack; types 4–6 go to tab 1 and others to tab 2, where a
     * matching stack or an empty slot, whichever comes first, is chosen. The nPos and nNum passed
     * in are always replaced; a full tab gives {10, 48, 0}.
     */
    int[] Item_isGetItem(int nTab, int nPos, int nNum) // 获得道具
    {
        int i;
        int j;
        int[] temp = new int[3];
        if (this.m_nType < 4) //0-3
        {
            j = 0;
            nNum = 1;
        }
        else if (this.m_nType < 7) //4,5,6
        {
            j = 1;
        }
        else
        {
            j = 2;
        }

        for (i = 0; i < 48; i++)
        {
            Item pItem = Status.m_pItem[j][i];

            if (pItem.m_nType == this.m_nType && pItem.m_nIndex == this.m_nIndex && pItem.m_nNum > 0)
            {
                if (j != 0) // 可堆叠
                {
                    nPos = i;
                    // Room left below 250, capped at 99 per pickup: a stack of 200 allows 50, a
                    // stack of 100 allows 99.
                    nNum = 250 - pItem.m_nNum;
                    if (nNum > 99)
                    {
                        nNum = 99;
                    }
                    break;
                }
            }
            else if (pItem.m_nNum < 1)
            {
                nPos = i;
                nNum = 1;
                if (j != 0)
                {
                    nNum = 99;
                }
                break;
            }
        }

        // i reaches 48 only when the loop never broke.
        if (i == 48) // 背包已满
        {
            j = 10;
            nPos = 48;
            nNum = 0;
        }

        temp[0] = j;
        temp[1] = nPos;
        temp[2] = nNum;

        return temp;
    }

    /**
     * Picks a random item index of type nType whose required level sits near nLevel. The window is
     * nLevel ± level, with level = nLevel / 10 + 2 up to 6, and the upper edge gains 20 above
     * level 40: nLevel 25 gives 21–29, nLevel 50 gives 44–76. start is the first entry at or above
     * the lower edge and end the first one after it at or above the upper edge.
     */
    static int getItemIndex(int nType, int nLevel, int nPrt)
    {
        int i;
        int start = 255, end = 255, level, n;
        int minLevel, maxLevel;

        level = nLevel / 10 + 2;
        if (level > 6)
        {
            level = 6;
        }

        minLevel = nLevel - level;

        if (nLevel > 40)
        {
            maxLevel = nLevel + level + 20;
        }
        else
        {
            maxLevel = nLevel + level;
        }

        n = 0;

        if (nType == 0)
        {
            Item[] pItem = cGame.pItemArm;

            // Weapons are searched inside one random run of 10; if no entry reaches the lower
            // edge, the run's last entry n + 9 is returned.
            n = Util.getRandom(6) * 10;
            i = n;

            for (; i < n + 10; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel)
                    {
                        start = i;
                    }
                }
                else if (end == 255)
                {
                    if (pItem[i].m_nLevel >= maxLevel)
                    {
                        end = i;
                        break;
                    }
                }
            }

            if (start == 255)
            {
                return (n + 9);
            }

            if (end == 255)
            {
                end = start + 1;
            }

            // If no entry after start reached the upper edge, end = start + 1, so the draw is
            // start + Util.getRandom(1).
            return (start + Util.getRandom(end - start));
        }
        else if (nType == 1)
        {
            Item[] pItem = cGame.pItemShield;

            // Armour scans all 70 entries; with no entry at the lower edge it returns 63 +
            // Util.getRandom(7).
            for (i = 0; i < 70; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel)
                    {
                        start = i;
                    }
                }
                else if (end == 255)
                {
                    if (pItem[i].m_nLevel >= maxLevel)
                    {
                        end = i;
                        break;
                    }
                }
            }

            if (start == 255)
            {
                return (Util.getRandom(7) + 63);
            }

            if (end == 255)
            {
                end = start + 1;
            }

            return (start + Util.getRandom(end - start));
        }
        else if (nType == 3)
        {
            Item[] pItem = cGame.pItemStone;

            // Stones use one random run of ITEM_STONE_NUM and fall back to the top entry of that
            // run.
            n = Util.getRandom(4) * ITEM_STONE_NUM;
            i = n;

            for (; i < n + ITEM_STONE_NUM; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel)
                    {
                        start = i;
                    }
                }
                else if (end == 255)
                {
                    if (pItem[i].m_nLevel >= maxLevel)
                    {
                        end = i;
                        break;
                    }
                }
            }

            if (start == 255)
            {
                return (n + ITEM_STONE_NUM -1);
            }

            if (end == 255)
            {
                end = start + 1;
            }

            return (start + Util.getRandom(end - start));
        }
        else if (nType == 4)
        {
            Item[] pItem = cGame.pItemPortion;

            // Util.getRandom(1000) below 50 returns potion 30 before any level test.
            if (Util.getRandom(1000) < 50)
            {
                return 30;
            }

            // Here end counts the entries from start whose level is at most the upper edge, and
            // the result is built at the bottom as start + Util.getRandom(end).
            for (i = 0; i < 30; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel)
                    {
                        start = i;
                    }
                }
                else
                {
                    if (pItem[i].m_nLevel > maxLevel)
                    {
                        break;
                    }
                    end = i + 1 - start;
                }
            }

            if (start == 255)
            {
                return (Util.getRandom(3) + 27);
            }

            // A scan that ran to the table end counts every entry from start, e.g. start 25 gives
            // end 5.
            if (i == 30)
            {
                end = i - start;
            }
        }
        else if (nType == 5)
        {
            Item[] pItem = cGame.pItemFood;

            // Food tests the lower edge on the 8-entry table; on a hit n = Util.getRandom(6) * 8
            // picks a group of 8 that start is added to, and without a hit n stays 0 and 7 is
            // returned.
            for (i = 0; i < 8; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel)
                    {
                        n = Util.getRandom(6) * 8;
                        start = i;
                    }
                }
                else
                {
                    if (pItem[i].m_nLevel > maxLevel)
                    {
                        break;
                    }
                    end = i + 1 - start;
                }
            }

            if (start == 255)
            {
                return (n + 7);
            }

            if (i == 8)
            {
                end = i - start;
            }
        }
        else if (nType == 11)
        {
            Item[] pItem = cGame.pItemEtc;

            // A nonzero nPrt picks from a run starting there, 9 wide for 12 and 15 wide otherwise;
            // a result of 29 is drawn again inside the 15-wide run by wrapping, e.g. nPrt 21 with
            // offset 8 gives 29 and becomes (8 + r) % 15 + 21.
            if (nPrt != 0)
            {
                n = nPrt + Util.getRandom(((nPrt == 12) ? 9 : 15));
                if (n == 29)
                {
                    n -= nPrt;
                    n = (n + Util.getRandom(15)) % 15 + nPrt;
                }
                return n;
            }

            // Maps 97–99 and 102–111 have fixed loot: on the first, a roll i below 5 gives 0 or 1
            // and any other 8 to 11; on the second, i below 30 gives 10 or 11.
            i = Util.getRandom(100);
            if (cGame.nMapCurr >= 97 && cGame.nMapCurr <= 99)
            {
                if (i < 5)
                {
                    return (i & 1);
                }
                return ((i & 3) + 8);
            }
            else if (cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111 && i < 30)
            {
                return ((i & 1) + 10);
            }

            // Elsewhere the range runs from entry nPrt, which is 0 here, up to the first entry at
            // or above the upper edge, at least one wide.
            start = 0;
            for (i = nPrt; i < nPrt + 8; i++)
            {
                if (pItem[i].m_nLevel >= maxLevel)
                {
                    break;
                }
            }

            end = i;

            if (end <= start)
            {
                end = start + 1;
            }
        }

        // Branches that left end unset draw from start alone.
        if (start != 255 && end == 255)
        {
            end = 1;
        }

        // Types with no branch keep start at 255 and get 0.
        if (start == 255)
        {
            return 0;
        }
        else
        {
            return (n + start + Util.getRandom(end));
        }
    }
    
    //设置 获得道具成功的浮动字体
    static void Item_setGetItemName(int nIndex, int nType)
    {
        // Queues "got item" floating text, only on screens at least 240 wide and maps below 121.
        // The queue uses positions 1 to 3; when full, entry 1 is dropped and 2 and 3 move down
        // before the new one is added at the end.
        if(cGame.LCDW >= 240 && cGame.nMapCurr < 121)
        {
            if (cGame.CLayerUI_nStrItem == 3)
            {
                for (int i = 1; i < cGame.CLayerUI_nStrItem; i++)
                {
                    cGame.CLayerUI_pString[i] = cGame.CLayerUI_pString[i + 1];
                    cGame.CLayerUI_nCount[i] = cGame.CLayerUI_nCount[i + 1];
                    cGame.CLayerUI_nItemColor[i] = cGame.CLayerUI_nItemColor[i + 1];
                }
                cGame.CLayerUI_nStrItem--;
            }

            cGame.m_pStrTemp = null;

            // With HP left the text is menu string 89 plus the item name, coloured by type: 0–3
            // colour 1, 4–5 colour 2, others 0, and potion 45 colour 3; at 0 HP nIndex is used as
            // a menu string index instead and given a count of 50 instead of 35.
            if (cGame.m_pStatus.m_pStat[0].cStat != 0)
            {
                cGame.m_pStrTemp = cGame.getString(-1, null, nIndex, nType);
                cGame.CLayerUI_pString[++cGame.CLayerUI_nStrItem] = cGame.m_pMenu.m_pStr[89] + cGame.m_pStrTemp;

                if (nType <= 3)
                {
                    cGame.CLayerUI_nItemColor[cGame.CLayerUI_nStrItem] = 1;
                }
                else if (nType <= 5)
                {
                    cGame.CLayerUI_nItemColor[cGame.CLayerUI_nStrItem] = 2;
                }
                else
                {
                    cGame.CLayerUI_nItemColor[cGame.CLayerUI_nStrItem] = 0;
                }

                if (nType == 4 && nIndex == 45)
                {
                    cGame.CLayerUI_nItemColor[cGame.CLayerUI_nStrItem] = 3;
                }

                cGame.CLayerUI_nCount[cGame.CLayerUI_nStrItem] = 35;

            }
            else
            {
                cGame.CLayerUI_pString[++cGame.CLayerUI_nStrItem] = cGame.m_pMenu.m_pStr[nIndex];
                cGame.CLayerUI_nCount[cGame.CLayerUI_nStrItem] = 50;
            }

        }
    }
    
    /**
     * 尝试添加已有道具-根据道具类型和道具编号获取包裹里已有的道具信息
     * @param Item_TabID 道具tab
     * @param itemType 道具类型ID
     * @param itemIndexInTable 道具表中的ID
     * @param itemNum 道具数量
     * @return 255 添加成功，254 达到道具上限，未找到时返回道具tab
     */
    static int Item_AddExist(int Item_TabID, int itemType, int itemIndexInTable, int itemNum)
    {
        // Adds itemNum to the first slot of the tab with the same type and index. Returns 255 when
        // added, 254 when the stack hit 250 (the excess is lost and message 174 shown outside
        // scripts), or Item_TabID when no slot matched, so a caller can tell a tab number (below
        // 3) from a result and go on to Item_AddNew.
        Item pItem;
        int Item_AddItemReturn = Item_TabID;

        for (int i = 0; i < 48; i++)
        {
            pItem = Status.m_pItem[Item_TabID][i];

            if (pItem.m_nType == itemType && pItem.m_nIndex == itemIndexInTable)
            {
                if (pItem.m_nNum >= 250)
                {
                    pItem.m_nNum = 250;

                    if (!cGame.bScript)
                    {
                        cGame.Layer_setPopupMessage(174, true); // 道具已达上限！
                    }
                    Item_AddItemReturn = 254;
                    break;
                }
                else
                {
                    // E.g. a stack of 245 plus 10 becomes 255, is cut back to 250 and returns 254.
                    pItem.m_nNum += itemNum;

                    if (pItem.m_nNum > 250)
                    {
                        pItem.m_nNum = 250;

                        if (!cGame.bScript)
                        {
                            cGame.Layer_setPopupMessage(174, true); // 道具已达上限！
                        }
                        Item_AddItemReturn = 254;
                        break;
                    }
                    else
                    {
                        // Only a full success shows the name, counts potion 46 in
                        // Status.m_nMemorium and runs the quest check with the new total.
                        Item_setGetItemName(itemIndexInTable, itemType);
                        if (itemType == 4 && itemIndexInTable == 46)
                        {
                            Status.m_nMemorium += 1;
                        }

                        Status.Status_checkQuestComplete(1, pItem.m_nType, pItem.m_nIndex, pItem.m_nNum);

                        Item_AddItemReturn = 255;
                        break;
                    }
                }
            }
        }
        return Item_AddItemReturn;
    }
    
    /**
     * 新增道具到背包中的第一个空格子
     * @param Item_TabID 道具tab
     * @param itemType 道具大类ID
     * @param itemIndexInTable 道具ID
     * @param itemNum 道具数量
     * @return 48 表示背包已满
     */
    static int Item_AddNew(int Item_TabID, int itemType,int itemIndexInTable, int itemNum, int nPrt)
    {
        // Puts a new stack into the first empty slot of the tab; 48 comes back when none is empty.
        // Durability for types 0–3 goes into Status.m_pItemEquip at the same slot, 1000 +
        // Util.getRandom(1001) under scripts and 1500 + Util.getRandom(501) otherwise. Outside
        // scripts, types 0–2 also get between 0 and 4 bonus stats.
        Item pItem;
        int i;

        for (i = 0; i < 48; i++)
        {
            pItem = Status.m_pItem[Item_TabID][i];

            if (pItem.m_nNum == 0) // 找背包中一个空格
            {
                pItem.Item_setItem(itemType, itemIndexInTable, itemNum, nPrt);

                if (cGame.nMapCurr != 1)
                {
                    Item_setGetItemName(itemIndexInTable, itemType);
                }

                // Under scripts only potion 46 is counted in Status.m_nMemorium and checked for
                // quests, with count 1; outside scripts every item goes through the quest check.
                if (cGame.bScript)
                {
                    if (itemType <= 3)
                    {
                        Status.m_pItemEquip[i].m_nEndure = 1000 + Util.getRandom(1001); // 该道具的耐久数值随机。
                    }
                    else if (itemType == 4 && itemIndexInTable == 46)
                    {
                        Status.m_nMemorium++;
                        Status.Status_checkQuestComplete(1, 4, 46, 1);
                    }
                }
                else
                {
                    Status.Status_checkQuestComplete(1, itemType, itemIndexInTable, itemNum);

                    if (itemType <= 3)
                    {
                        Status.m_pItemEquip[i].m_nEndure = 1500 + Util.getRandom(501); // 该道具的耐久数值随机。
                    }

                     //确定该道具的附加属性数
                    if (itemType < 3)
                    {
                        int nCount;
                        Item pItemEquip = Status.m_pItemEquip[i];
                        int nLv10 = 0;
                        int nLv20 = 0;

                        if (itemType == 0)
                        {
                            nLv10 = cGame.pItemArm[itemIndexInTable].m_nLevel / 20;
                            nLv20 = cGame.pItemArm[itemIndexInTable].m_nLevel / 10;
                        }
                        else if (itemType == 1)
                        {
                            nLv10 = cGame.pItemShield[itemIndexInTable].m_nLevel / 20;
                            nLv20 = cGame.pItemShield[itemIndexInTable].m_nLevel / 10;
                        }

                        if (nLv10 < 1)
                        {
                            nLv10 = 1;
                        }
                        else if (nLv10 > 10)
                        {
                            nLv10 = 10;
                        }

                        if (nLv20 < 1)
                        {
                            nLv20 = 1;
                        }
                        else if (nLv20 > 10)
                        {
                            nLv20 = 10;
                        }

                        // Thresholds on Util.getRandom(10000): 9500 and up gives 4 stats, 8500
                        // gives 3, 7500 gives 2, 4500 gives 1, lower gives 0; e.g. 8000 gives 2.
                        int nRate = Util.getRandom(10000); //随机 确定该道具附加属性数
                        
                        //装备基础属性
                        if (nRate >= 9500)
                        {
                            nCount = 4;
                        }
                        else if (nRate >= 8500)
                        {
                            nCount = 3;
                        }
                        else if (nRate >= 7500)
                        {
                            nCount = 2;
                        }
                        else if (nRate >= 4500)
                        {
                            nCount = 1;
                        }
                        else
                        {
                            nCount = 0;
                        }

                        // 此循环沿用格子序号变量，返回值随之改变
                        for (i = 0; i < nCount; i++)
                        {
                            // 创建道具有特殊属性，比如攻击，防御等
                            int nPrefix = (Util.Util_getRandom()) & 0xe;

                            // The & 0xe mask gives an even slot 0–14; 8 is redrawn to 0, 2, 4 or 6
                            // on an even roll or to 10, 12 or 14 on an odd one (e.g. 7 % 6 + 9 =
                            // 10), so odd slots and 8 are never picked. A slot picked twice is set
                            // back to 1 and rolled again.
                            if (nPrefix == 8)
                            {
                                int nRand = Util.Util_getRandom() & 0xf;

                                if ((nRand & 1) == 0)
                                {
                                    nPrefix = nRand % 8;
                                }
                                else
                                {
                                    nPrefix = nRand % 6 + 9;
                                }
                            }
                            
                            pItemEquip.m_nStat[nPrefix] = 1; // 该道具的基础属性基础数值。
                            
                            // Util.getRandom(10000) below 100 adds nProb % 5 and below 1000 adds
                            // nProb & 3; e.g. 57 adds 2 for a stat of 3, and 506 also adds 2.
                            int nProb = Util.getRandom(10000);

                            if (nProb < 100)
                            {
                                pItemEquip.m_nStat[nPrefix] += (nProb % 5); // 该道具的基础属性数值随机。
                            }
                            else if (nProb < 1000)
                            {
                                pItemEquip.m_nStat[nPrefix] +=  (nProb & 3);
                            }
                        }
                    }
                }
                
                break;
            }
        }
        return i;
    }
    
    /**
     * 检查已有道具数量是否超过上限
     * @param n 道具tab
     * @param nType 道具大类ID
     * @param nIdx 道具ID
     * @param nNum 道具数量
     * @return 255 未超上限，254 未找到该道具，否则为超出上限的数量
     */
    static int Item_CheckExist(int n, int nType, int nIdx, int nNum)
    {
        // Checks the first stack of this type and index in tab n against the 250 cap without
        // adding nNum: returns 255 if it fits, 254 if no slot matches, or else the excess after
        // raising the stack to 250, e.g. 240 + 20 returns 10.
        int i, j;
        Item pItem;

        i = 255;

        for (j = 0; j < 48; j++)
        {
            pItem = Status.m_pItem[n][j];

            if (pItem.m_nType == nType && pItem.m_nIndex == nIdx)
            {
                i = 255;

                if (pItem.m_nNum + nNum > 250) // 达到上限
                {
                    i = pItem.m_nNum + nNum - 250;
                    pItem.m_nNum = 250;
                }
                break;
            }
        }

        if (j == 48)
        {
            i = 254;
        }

        return i;
    }

    /**
     * 查询背包中是否存在指定道具(种类4，编号33)
     * @param type 
     * @param index
     * @return 是否存在
     */
    static boolean checkTicketExist(int type, int index)
    {
        // True only when asked about type 4 index 33 and such a slot exists in tab 1; the match
        // does not look at the count.
        int n = 1; // 道具表索引
        boolean isTicket = false;
        int itemType = 4; // 道具种类
        int itemTypeIndex = 33; // 道具编号

        if (type == itemType && index == itemTypeIndex)
        {
            for (int j = 0; j < 48; j++)
            {
                Item pItem = Status.m_pItem[n][j];

                if (pItem.m_nType == itemType && pItem.m_nIndex == itemTypeIndex)
                {
                    isTicket = true;
                }
            }
        }
        return isTicket;
    }

    /**
     * 查询背包中是否存在指定道具(种类4，编号33)
     * @return
     */
    static boolean checkTicketExist()
    {
        // Same search as the overload above, without the argument test.
        int n = 1; // 道具表索引
        boolean isTicket = false;
        int itemType = 4; // 道具种类
        int itemTypeIndex = 33; // 道具编号

        for (int j = 0; j < 48; j++)
        {
            Item pItem = Status.m_pItem[n][j];

            if (pItem.m_nType == itemType && pItem.m_nIndex == itemTypeIndex)
            {
                isTicket = true;
            }
        }
        return isTicket;
    }

    /**
     * 是否有空格位置
     * @param Item_TabID 道具grid类型
     * @return
     */
    static boolean Item_CheckNew(int Item_TabID)
    {
        // True as soon as any slot of the tab has count 0.
        int i;
        Item pItem;
        boolean bItemReturn = false;

        for (i = 0; i < 48; i++)
        {
            pItem = Status.m_pItem[Item_TabID][i];

            if (pItem.m_nNum == 0)
            {
                bItemReturn = true;
                break;
            }
        }
        return bItemReturn;
    }

    /**
     * 获取道具
     * @param NUM 掉落次数（为3时掉落怪物道具）
     * @param nMobType 
     * @return
     */
    static boolean Item_getDropItem(int NUM, int nMobType)
    {
        // Gives loot after a kill, one item per pass for NUM passes, and returns false when a tab
        // is full. Mob types 210, 211 and 255 force an etc item, a food or potion 45, and NUM 3
        // first gives the mob's own item. Other passes split a roll into bands above r, each
        // category granted at most once per call; equipment (tab 0) goes straight to a new slot,
        // other tabs try stacking first through Item_AddExist.
        int i = 0;
        int r = 7100, nPrt2 = 0, n; // n 是nType对应的道具tab
        int nType1, nType2;
        int b1, b2;
        boolean bGame;
        boolean[] nGet = new boolean[5];
        
        if (!cGame.bPopup)
        {
            bGame = true;
        }
        else
        {
            bGame = false;
        }

        // Higher level shifts the bands down and widens the last two: at level 35, n = 600, r =
        // 6500, b1 = 300, b2 = 600, so potion is below 7900, first gear below 8300, second gear
        // below 9000, stone below 9700, and the rest gives an etc item.
        n = cGame.m_pStatus.m_nLevel / 10;
        if (n > 10)
        {
            n = 10;
        }
        n *= 200;
        r -= n;
        b1 = n >> 1;
        b2 = n;
        
        // Util.getRandom(100) below 30 makes weapons the nearer gear band, otherwise armour.
        if (Util.getRandom(100) < 30)
        {
            nType1 = 0;
            nType2 = 1;
        }
        else
        {
            nType1 = 1;
            nType2 = 0;
        }

        do
        {
            int nType, nNum, nIndex; // 道具种类 nIndex:道具类型

            // Forced drops skip the category roll and use the hero's level.
            if (nMobType == 210)
            {
                nType = 11;
                nNum = 1;
                nPrt2 = 0;
                n = 2;
                nIndex = getItemIndex(nType, cGame.m_pStatus.m_nLevel, 0);
            }
            else if (nMobType == 211)
            { 
                nType = 5;
                nNum = 1;
                nPrt2 = 0;
                n = 1;
                nIndex = getItemIndex(nType, cGame.m_pStatus.m_nLevel, 0);
            }
            else if (nMobType == 255)
            {
                nType = 4;
                nNum = 1;
                nPrt2 = 0;
                n = 1;
                nIndex = 45;
            }
            else if (NUM != 3)
            {
                int nRand;
                // Mob type 212 fixes the roll at r, which lands in the potion band first.
                if (nMobType == 212)
                {
                    nRand = r;
                }
                else
                {
                    nRand = Util.getRandom(10000);
                }

                nIndex = 0;
                while (true)
                {
                    if (!nGet[1] && nRand < r + 1400)
                    {
                        //药水
                        nType = 4;
                        n = 1;
                        nGet[1] = true;
                        break;
                    }
                    else if (!nGet[2] && nRand < r + 1800)
                    {
                        //武器或防具
                        nType = nType1;
                        n = 0;
                        nGet[2] = true;
                        break;
                    }
                    else if (!nGet[3] && nRand < r + 2200 + b1)
                    {
                        //武器或防具
                        nType = nType2;
                        n = 0;
                        nGet[3] = true;
                        break;
                    }
                    else if (!nGet[4] && nRand < r + 2600 + b2)
                    {
                        //宝石
                        nType = 3;
                        n = 0;
                        nGet[4] = true;
                        break;
                    }
                    else if (nGet[0])
                    {
                        // 调整随机值后重新判断
                        if (nIndex == 0)
                        {
                            // Once the etc item is taken, a roll landing on a taken category moves
                            // to r - 1 (the potion band) on the first retry, then up by 500 each
                            // retry, wrapping back to r - 1 past 10000; with all five taken the
                            // call ends with true.
                            nRand = r - 1;
                        }
                        else
                        {
                            nRand += 500;
                            if (nRand > 10000)
                            {
                                nRand = r - 1;
                            }
                        }
                        if (nGet[0] && nGet[1] && nGet[2] && nGet[3] && nGet[4])
                        {
                            return true;
                        }
                        nIndex++;
                    }
                    else
                    {
                        //其它道具
                        nType = 11;
                        n = 2;
                        nGet[0] = true;
                        if ((nRand & 1) == 1)
                        {
                            nPrt2 = 12;
                        }
                        else
                        {
                            nPrt2 = 21;
                        }
                        break;
                    }
                }

                nIndex = nMobType;
                nNum = 1;
                if (nType != 10)
                {
                    // The item level follows the monster's level; nPrt2 (12 or 21 from the roll's
                    // parity) picks the etc run and is then reset so the new item is stored with
                    // m_nPrt 0.
                    nIndex = getItemIndex(nType, cGame.pMonster[nMobType].nLevel, nPrt2); // 确定是什么道具
                }

                nPrt2 = 0;
            }
            else
            {
                //怪物道具
                nType = 10;
                nNum = 1;
                nPrt2 = 0;
                n = 2;
                nIndex = nMobType;
                // After the mob item, Util.getRandom(10000) below 3000 sets NUM to 2, so a second
                // pass runs with a category roll; otherwise NUM 0 ends the loop.
                if (Util.getRandom(10000) < 3000)
                {
                    NUM = 2;
                }
                else
                {
                    NUM = 0;
                }
            }

            // n is the target tab; 0 means gear, which never stacks, so Item_AddExist runs only
            // for tabs 1 and 2, and a return of 254 or 255 skips the new slot.
            if (n != 0)
            {
                n = Item_AddExist(n, nType, nIndex, 1);
            }

            if (n < 3)
            {
                int j = Item_AddNew(n, nType, nIndex, nNum, nPrt2);
                if (j == 48)
                {
                    NUM -= i;
                    cGame.Layer_setPopupMessage(174, bGame);
                    cGame.m_pPet.Pet_setStr(Util.getRandom(4) + 320, false); // 背包满！
                    return false;
                }
            }
            i++;
        } while (i < NUM);

        return true;
    }

    /**
     * Spawns the loot effect for a killed mob, nMass choosing its kind. A quest needing this mob's
     * item, with fewer than needed in tab 2, gives kind 28. Otherwise bosses always drop (a boss
     * of type 75 never does), others drop when Util.getRandom(100) is 70 or more, and a second
     * roll picks kind 25, 26 or 27.
     */
    static void Item_dropItem(cActor pMob, int nMobType)
    {
        int i, j;
        int n;
        int nMass = 0;

        for (i = 0; i < Status.m_nGetQuest; i++)
        {
            n = Status.m_nGetQuestIndex[i];
            // Quest condition indexes are one above the mob type; only the first accepted quest
            // for this mob is checked.
            if (cGame.pQuest[n].m_nConditionItem.m_nType == 10 && cGame.pQuest[n].m_nConditionItem.m_nIndex - 1 == nMobType)
            {
                for (j = 0; j < 48; j++)
                {
                    if (Status.m_pItem[2][j].m_nType == 10 && Status.m_pItem[2][j].m_nIndex == nMobType)
                    {
                        if (Status.m_pItem[2][j].m_nNum < cGame.pQuest[n].m_nConditionItem.m_nNum)
                        {
                            nMass = 28;
                        }
                        break;
                    }
                }
                
                if (j == 48)
                {
                    nMass = 28;
                }
                break;
            }
        }

        if (nMass != 28) // 不需要任务道具时随机掉落
        {
            if (cActor.isBoss(nMobType))
            {
                if (nMobType == 75)
                {
                    nMass = 0;
                }
                else
                {
                    nMass = 100;
                }
            }
            else
            {
                nMass = Util.getRandom(100);
            }

            if (nMass < 70) //70%不掉落
            {
                return;
            }

            // Util.getRandom(101) below 55 gives 25, below 90 gives 26, otherwise 27.
            nMass = Util.getRandom(101);
            if (nMass < 55)
            {
                nMass = 25;
            }
            else if (nMass < 90)
            {
                nMass = 26;
            }
            else
            {
                nMass = 27;
            }
        }

        cActor.Object_createEffect(cGame.s_hero.pSprShadow, 7, 3, -1, nMass, pMob.nX, pMob.nY, 1);
        cGame.pLastEffect[1].nPrt = nMobType;
        // On a tile of attribute 10 the mob's x is snapped to a multiple of 16 and moved 18 right
        // when nX is below nOldX, else 2 left: e.g. 100 becomes 114 or 94.
        if (cGame.Map_getTileAttr(pMob.nX, pMob.nY) == 10)
        {
            pMob.nX = (pMob.nX < pMob.nOldX) ? ((pMob.nX & 0xfff0) + 18) : ((pMob.nX & 0xfff0) - 2);
        }
    }
    
    /**
     * 获取武器对应的QQ成就ID
     * @param armIndex
     * @return 成就ID，无对应时为-1
     */
    private static int getQQAchiID(int armIndex)
    {
        // Maps six weapon indexes to achievement ids for MainActivity.queueUnlock; any other index
        // gives -1.
        int result = -1;
        
        switch(armIndex)
        {
        case 61:
            result = 94;
            break;
            
        case 71:
            result = 95;
            break;
            
        case 81:
            result = 96;
            break;
            
        case 91:
            result = 97;
            break;
            
        case 101:
            result = 98;
            break;
            
        case 111:
            result = 99;
            break;
        }
        return result;
    }

    /**
     * 点卡道具商店
     * @param nIndex 道具商店中获取道具逻辑
     */
    static void Item_getCashItem(int nIndex)
    {
        // Cash shop reward: makes (nIndex × 2) + 1 rolls, e.g. nIndex 2 gives 5, each grant shown
        // in hotkey slot 15 + roll. The first free slot of each tab is found once up front. A roll
        // below 500 gives the call's single weapon; other rolls take one of nine categories 0–8
        // not yet given, 0–6 being consumables (type 4, tab 1) and 7–8 etc items (type 11, tab 2).
        int i, j, n, r, nCount, nItemId;
        boolean[] nItem = new boolean[10]; //已获得的道具类别
        
        int nEtcIndex = 255; //其他类道具第一个空格子
        int nUseIndex = nEtcIndex; //消费类道具第一个空格子
        int nArmIndex = nEtcIndex; //武器类道具第一个空格子
        
        hasSpace = true;
        

        // 255 marks "not found"; each index ends as the lowest empty slot of its tab.
        for (i = 0; i < 48; i++)
        {
            if (Status.m_pItem[0][i].m_nNum == 0 && nArmIndex == 255) //第一个空的武器类
            {
                nArmIndex = i;
            }
            if (Status.m_pItem[1][i].m_nNum == 0 && nUseIndex == 255) //第一个空的消费类
            {
                nUseIndex = i;
            }
            if (Status.m_pItem[2][i].m_nNum == 0 && nEtcIndex == 255) //第一个空的其他类
            {
                nEtcIndex = i;
            }
        }

        nCount = (nIndex << 1) + 1;

        // Only hotkey slots 15–19 are reset before the rolls.
        for (i = 0; i < 5; i++)
        {
            Status.m_pHotKey[i + 15].init(); //快捷键初始化
        }
        
        for (i = 0; i < nCount; i++)
        {
            r = Util.getRandom(10000);

            if (r < 500 && nItem[9] == false)
            {
                if (nArmIndex == 255)
                {
                    hasSpace = false; //道具装备格子不足，无法获取道具
                }
                else {
	                nItem[9] = true;
	                // r below 500 gives r % 6 of 0–5, so the weapon is one of 60, 70, 80, 90, 100
	                // or 110.
	                nItemId = r % 6 * 10 + 60; //道具编号
	                int tAchiID = getQQAchiID(nItemId);
	                if (tAchiID > 0)
	                {
	                    isShowQQAchi = true;
	                    MainActivity.queueUnlock(tAchiID);
	                }
	                Status.m_pItem[0][nArmIndex].Item_setItem(0, nItemId, 1, 0); //设置道具
	                Status.m_pItemEquip[nArmIndex].m_nEndure = Util.getRandom(501) + 1500; //该道具的耐久数值随机。
	                
	                //复制道具，并且显示在快捷键块
	                Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15], Status.m_pItem[0][nArmIndex]);
                }
                continue;
            }

            // r % 9 moves forward to the next category not yet given, wrapping from 8 to 0, so
            // each category is granted at most once per call.
            n = r % 9; //道具获取类别

            // 跳过已获得的类别
            while (nItem[n] == true)
            {
                if (++n > 8)
                {
                    n = 0;
                }
            }

            nItem[n] = true;
            int random = Util.getRandom(100);
            
            // Category items: 0 gives pet skill items 34–37, 1 to 5 give 38, 39, 41, 42 and 43, 6
            // gives 32, 7 gives 12–19 and 8 gives 21–35.
            if (n == 0)
            {
                nItemId = (random & 3) + 34;
            }
            else if (n == 1)
            {
                nItemId = 38;
            }
            else if (n == 2)
            {
                nItemId = 39;
            }
            else if (n == 3)
            {
                nItemId = 41;
            }
            else if (n == 4)
            {
                nItemId = 42;
            }
            else if (n == 5)
            {
                nItemId = 43;
            }
            else if (n == 6)
            {
                nItemId = 32;
            }
            else if (n == 7)
            {
                nItemId = random % 8 + 12; //道具编号12-19
            }
            else
            {
                nItemId = random % 15 + 21; //道具编号21-35
                if (nItemId == 29)
                {
                    // Item 29 is replaced using bits of r: nShift = r >> 4, even picks 21–28 and
                    // odd 30–35, e.g. nShift 250 gives 250 % 8 + 21 = 23.
                    int nShift = r >> 4;
                    
                    if ((nShift & 1) == 0)
                    {
                        nItemId = nShift % 8 + 21; //道具编号21-28
                    }
                    else
                    {
                        nItemId = nShift % 6 + 30; //道具编号30-35
                    }
                }
            }

            if (n < 7) //消费类
            {
                // The scan stops at the first empty slot, so only stacks before it are found; a
                // match gets 1, or 3 for categories 4 and 5, capped at 250.
                for (j = 0; j < 48; j++)
                {
                    if (Status.m_pItem[1][j].m_nNum <= 0)
                    {
                        break;
                    }
                    else if (Status.m_pItem[1][j].m_nType != 4 || Status.m_pItem[1][j].m_nIndex != nItemId)
                    {
                        continue;
                    }
                    Status.m_pItem[1][j].m_nNum++;
                    if (n == 4 || n == 5)
                    {
                        Status.m_pItem[1][j].m_nNum += 2;
                    }
                    
                    if (Status.m_pItem[1][j].m_nNum > 250)
                    {
                        Status.m_pItem[1][j].m_nNum = 250;
                    }

                    Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15], Status.m_pItem[1][j]);
                    break;
                }

                if (nUseIndex >= 48) // 道具格子不足，无法获取道具
                {
                    hasSpace = false;
                    continue;
                }

                // j equals nUseIndex only when the scan stopped at the first empty slot without a
                // match, so a new stack of 1 (3 for categories 4 and 5) is made there and the next
                // roll uses nUseIndex + 1.
                if (j == nUseIndex) // 全新的道具，添加格子
                {
                    j = (n == 4 || n == 5) ? 3 : 1;
                    Status.m_pItem[1][nUseIndex].Item_setItem(4, nItemId, j, 0);
                    Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15], Status.m_pItem[1][nUseIndex]);

                    // The icon is drawn at once only when the menu shows tab 1 on the page holding
                    // the new slot.
                    if (cGame.m_pMenu.key13 == 1)
                    {
                        if (nUseIndex / 24 == cGame.m_pMenu.nMenu3 / 24)
                        {
                            if (Item.m_nIcon < 24)
                            {
                                Item.m_nIcon++;
                            }
                            j = nUseIndex % 24;

                            m_pImgIcon[j] = Item_LoadIconImage(Status.m_pHotKey[i + 15].m_nType,
                            Status.m_pHotKey[i + 15].m_nIndex);

                            m_nItemNum[j] = Status.m_pHotKey[i + 15].m_nNum;
                        }
                    }
                    nUseIndex++; // 添加了新道具，下一个格子。
                    continue ;
                }
            }
            else
            { 
                // 其他类
                for (j = 0; j < 48; j++)
                {
                    if (Status.m_pItem[2][j].m_nNum <= 0)
                    {
                        break;
                    }
                    else if (Status.m_pItem[2][j].m_nType == 11 && Status.m_pItem[2][j].m_nIndex == nItemId)
                    {
                        Status.m_pItem[2][j].m_nNum++;
                        if (Status.m_pItem[2][j].m_nNum > 250)
                        {
                            Status.m_pItem[2][j].m_nNum = 250;
                        }
                        Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15], Status.m_pItem[2][j]);
                        break;
                    }
                }

                // Same pattern for etc items in tab 2, with a new stack always of 1.
                if (nEtcIndex >= 48)
                {
                    hasSpace = false; // 道具格子不足，无法获取道具
                }
                else if (j == nEtcIndex)
                {
                    Status.m_pItem[2][nEtcIndex].Item_setItem(11, nItemId, 1, 0);// 11类型的道具
                    Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15], Status.m_pItem[2][nEtcIndex]);
                    nEtcIndex++;
                }
            }
        }
    }
    
    /**
     * Adds one of an item to tab packageID: a match found before the first empty slot is raised by
     * one up to 250, otherwise that empty slot gets a new stack; either way the slot is copied to
     * hotkey slot showIndex + 15.
     */
    private static boolean setGiftItem(int packageID, int itemType, int itemIndex, int showIndex)
    {
        boolean resultSuccess = true;
        boolean isUpdate = false;
        int j = 0;
        
        for (; j < 48; j++)
        {
            if (Status.m_pItem[packageID][j].m_nNum <= 0)
            {
                break;
            }
            else if (Status.m_pItem[packageID][j].m_nType != itemType || Status.m_pItem[packageID][j].m_nIndex != itemIndex)
            {
                continue;
            }
            isUpdate = true;
            Status.m_pItem[packageID][j].m_nNum++;
            
            if (Status.m_pItem[packageID][j].m_nNum > 250)
            {
                Status.m_pItem[packageID][j].m_nNum = 250;
            }

            Util.memcpyCItemToCItem(Status.m_pHotKey[showIndex + 15], Status.m_pItem[packageID][j]);
            break;
        }

        // j reaches 48 only when the scan found neither a match nor an empty slot, the one case
        // that returns false.
        if (j >= 48)
        {
            resultSuccess = false;// 道具装备格子不足，无法获取道具
        }
        else if (!isUpdate)
        {
            Status.m_pItem[packageID][j].Item_setItem(itemType, itemIndex, 1, 0);
            Util.memcpyCItemToCItem(Status.m_pHotKey[showIndex + 15], Status.m_pItem[packageID][j]);
        }
        
        return resultSuccess;
    }
    
    /**
     * True when tab packageID has an empty slot or, if it has none, any slot holding this type and
     * index.
     */
    private static boolean isEmptyInPackage(int packageID, int itemType, int itemIndex)
    {
        boolean isEmpty = false;
        int emptyIndex = 255;
        
        //获取空格子
        for(int i=0; i < 48; i++)
        {
            if(Status.m_pItem[packageID][i].m_nNum == 0 && emptyIndex == 255)
            {
                emptyIndex = i;
                isEmpty = true;
                break;
            }
        }
        
        if(emptyIndex == 255)
        {
            for(int i=0; i < 48; i++)
            {
                if(Status.m_pItem[packageID][i].m_nType == itemType && Status.m_pItem[packageID][i].m_nIndex == itemIndex)
                {
                    return true;
                }
            }
        }else{
            return isEmpty;
        }
        
        return isEmpty;
    }
    
    /**
     * Grants one each of potions 39, 40, 42 and 43 in tab 1, shown in hotkey slots 15–18; every
     * grant is attempted, and hasSpace is true only if all four found room.
     */
    static void getGiftItem()
    {
        int i;
        int n;
        
        n = 4;
        
        for (i = 0; i < n; i++)
        {
            Status.m_pHotKey[i + 15].init();
        }
        
        boolean set1 = setGiftItem(1, 4, 39, 0);
        boolean set2 = setGiftItem(1, 4, 40, 1);
        boolean set3 = setGiftItem(1, 4, 42, 2);
        boolean set4 = setGiftItem(1, 4, 43, 3);
        
        if(set1 && set2 && set3 && set4)
        {
            hasSpace = true;
        }else{
            hasSpace = false;
        }
    }
    
    /**
     * Uses the tab item at nNum as a potion from cGame.pItemPortion. Potions restoring HP or SP,
     * and item 42, share a cooldown of 60 and fail while it runs; others trigger effects by index.
     * A used potion loses one count, the tab compacts at 0 and the game is saved. Failures, items
     * 30 and 44, a pet skill with no pet, and a skill reset with nothing to refund return early
     * without using the item; item 46 only plays the error sound.
     */
    static void Item_usePortion(int nTab, int nNum) {
        int i, n, nIndex;
        Item pItem;
        Item pPortion;
        Hero p = cGame.s_hero;
        final int[] nSkill = {9, 12, 8, 8};
        final int EXP_ITEM_ID = 46;
        boolean bGame;

        if (!cGame.bPopup) {
            bGame = true;
        } else {
            bGame = false;
        }

        // 获取背包格子中的道具
        pItem = Status.m_pItem[nTab][nNum];

        // 获取相应的药水
        pPortion = cGame.pItemPortion[pItem.m_nIndex];
        if (pItem.m_nIndex == EXP_ITEM_ID) {
            SoundPlayer.Sound_setNextSound(21);
        } else {
            nIndex = pItem.m_nIndex;
            // Refusals: a running cooldown for restoring potions and 42, scrolls 30–32 on maps
            // 102–111, and any item with m_nPrt above 0; each plays sound 21 and keeps the item.
            if ((Status.m_nPortionCoolTime != 0)&&((pPortion.m_nHP != 0 || pPortion.m_nSP != 0 || pItem.m_nIndex == 42))) {
                SoundPlayer.Sound_setNextSound(21);
            }
            else if ((nIndex >= 30 && nIndex <= 32) && (cGame.nMapCurr >= 102&& cGame.nMapCurr <= 111)) { //不能使用瞬间移动卷轴的地图
                SoundPlayer.Sound_setNextSound(21);
            }
            else if (pItem.m_nPrt > 0) {
                SoundPlayer.Sound_setNextSound(21);
            } else
            {
                // 有血才会有cool time
                if (pPortion.m_nHP != 0 || pPortion.m_nSP != 0 || pItem.m_nIndex == 42) {
                    Status.m_nPortionCoolTime = 60;
                }

                // 没有 hp sp
                if (pPortion.m_nHP == 0 && pPortion.m_nSP == 0) {
                    if (pItem.m_nIndex == 30) {
                        cGame.Layer_setEffectScreen(203, 0);
                        cGame.switchState(9);
                        return;
                    } else if (pItem.m_nIndex == 31 || pItem.m_nIndex == 32) { // 传送卷轴
                        // Scroll 31 leads to map 102 and 32 to map 97 with a quest timer of 5000,
                        // both to portal 55; since nPortalNext is set here the hero always enters
                        // state 14, and the effect is drawn only outside popups.
                        if (pItem.m_nIndex == 31) {
                            cGame.nMapNext = 102;
                        } else {
                             cGame.nMapNext = 97;
                            cGame.nQuestTimer = 5000;
                            cGame.pQuestTimer = null;
                        }
                        cGame.nPortalNext = 55;

                        if (cGame.nMapNext != 0 || cGame.nPortalNext != 0) {
                            p.Hero_setState(14);
                            if (!cGame.bPopup) {
                                cActor.Object_createEffect(p.pSprEffect, 7, 12, -1, 3, p.nX, p.nY, 0);
                            }

                            SoundPlayer.Sound_setNextSound(27);
                        }
                    } else if (pItem.m_nIndex >= 34 && pItem.m_nIndex <= 37) { // 宠物技能
                        if (cGame.m_pPet.pSpr == null) {
                            cGame.Layer_setPopupMessage(365, bGame);
                            SoundPlayer.Sound_setNextSound(21);
                            return;
                        }

                        // Pet skill items 34–37 each raise pet skill index - 34, capped at 99, and
                        // show message 366 plus that offset.
                        if ((++cGame.m_pPet.nSkill[pItem.m_nIndex - 34]) > 99) {
                            cGame.m_pPet.nSkill[pItem.m_nIndex - 34] = 99;
                        }
                        cGame.Layer_setPopupMessage(366 + (pItem.m_nIndex - 34), bGame);
                    } else if (pItem.m_nIndex == 38) // 洗点卷
                    {
                        // Refund: every skill above level 1 in rows 0–3 (9, 12, 8 and 8 columns)
                        // returns level - 1 points and drops to 1, e.g. level 4 returns 3; if the
                        // pool did not change, message 371 shows and the item is kept.
                        Status.m_nSkillPointBackup = Status.m_nSkillPoint;

                        for (i = 0; i < 4; i++) {
                            for (n = 0; n < nSkill[i]; n++) {
                                if (Status.m_pSkill[i][n].m_nNum > 1) {
                                    Status.m_nSkillPoint += (Status.m_pSkill[i][n].m_nNum - 1);
                                    Status.m_pSkill[i][n].m_nNum = 1;
                                }
                            }
                        }

                        if (Status.m_nSkillPointBackup == Status.m_nSkillPoint) {
                            cGame.Layer_setPopupMessage(371, bGame);// 没有可返还的技能点数
                            SoundPlayer.Sound_setNextSound(21);
                            return;
                        }

                        // Every skill is now level 1, so skill hotkeys are cleared and the hotkey
                        // icons redrawn.
                        for (i = 0; i < 15; i++) {
                            if (Status.m_pHotKey[i].m_nType == 6) {
                                Status.m_pHotKey[i].init();
                            }
                        }

                        Item_LoadSkillIconImage();
                        cGame.Layer_setPopupMessage(370, bGame);
                    } else if (pItem.m_nIndex == 39) // 技能点数药水
                    {
                        // The skill point potion adds 2 unless the pool is already at 998 or more.
                        if (Status.m_nSkillPoint >= 998) {
                            cGame.Layer_setPopupMessage(374, bGame);
                            SoundPlayer.Sound_setNextSound(21);
                            return;
                        }
                        Status.m_nSkillPoint += 2;
                        cGame.Layer_setPopupMessage(372, bGame);
                    } else if (pItem.m_nIndex == 40) // 双倍经验药水
                    {
                        Item.isUseDoubleEXP = true;
                        cGame.bPopup = false;
                        cGame.switchState(6);
                    } else if (pItem.m_nIndex == 42)
                    {
                    	cGame.m_pPet.nBuf = 300;
                    	cGame.bPopup = false;
                        cGame.switchState(6);
                    } else if (pItem.m_nIndex == 43)// 回满HP和SP
                    {
                        cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                        cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                    } else if (pItem.m_nIndex == 44)
                    {
	                     // Item 44 is refused while tab 0 slot 41 holds an item; otherwise it
	                     // starts screen effect 208 and returns before being used up.
	                     if(Status.m_pItem[0][41].m_nNum>0)
	                     {
	                          cGame.Layer_setPopupMessage(254, bGame);
	                          SoundPlayer.Sound_setNextSound(21);
	                          return;
	                     }
	                           
                        cGame.Layer_setEffectScreen(208, 0);
                        cGame.switchState(9);
                        return;
                    }
                } else {
                    // HP and SP are added and clamped to the Status totals, e.g. 90 of 100 HP plus
                    // 50 gives 100.
                    cGame.m_pStatus.m_pStat[0].cStat += pPortion.m_nHP;
                    if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP()) {
                        cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                    }
                    // 加上药品的SP；
                    cGame.m_pStatus.m_pStat[1].cStat += pPortion.m_nSP;
                    // 如果大于职业SP上限
                    if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP()) {
                        cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                    }
                    cGame.m_pPet.Pet_setStr(333 + Util.getRandom(4), true);
                }

                // 使用一个portion，让它个数少一个
                if (--pItem.m_nNum == 0) {
                    Item_sortItem(nTab, nNum);
                }

                // Reached only by a successful use, so each one is saved at once.
                Util.Util_SaveGameData();

                if ((nIndex < 30 || nIndex > 32) && nIndex != 44) {
                    SoundPlayer.Sound_setNextSound(6);
                }

                // nNum is reused as an effect argument: 0 inside a popup, -1 otherwise; items 43
                // and 44 draw no effect.
                if (cGame.bPopup) {
                    nNum = 0;
                } else {
                    nNum = -1;
                }

                if (nIndex != 43 && nIndex != 44) {
                    cActor.Object_createEffect(p.pSprEffect, 7, 2, nNum, 1, p.nX, p.nY, 0);
                }
            }
        }
    }

    /**
     * Remaining ticks of food buff nType, column 0 of cGame.CLayerUI_nBuf.
     */
    static int getFoodBufTick(int nType)
    {
        return cGame.CLayerUI_nBuf[nType][0];
    }

    /**
     * Eats the tab item at nNum; its m_nEffect picks a buff row in CLayerUI_nBuf. The food fails
     * while that row's column 1 is above 0 or when m_nPrt is above 0; otherwise column 0 gets the
     * food's tick value, column 1 is set to 1000, and one count is used, compacting the tab at 0.
     */
    static void Item_useFood(int nTab, int nNum) {
        int n;
        Item pItem;
        Item pFood;
        Hero p = cGame.s_hero;

        pItem = Status.m_pItem[nTab][nNum];
        pFood = cGame.pItemFood[pItem.m_nIndex];
        
        n = pFood.m_nEffect;

        if (cGame.CLayerUI_nBuf[n][1] > 0) {
            SoundPlayer.Sound_setNextSound(21);
        } else if (pItem.m_nPrt > 0) {
            // An under-level food only adds message 222 and, outside popups, screen effect 201;
            // any food with m_nPrt above 0 is refused whatever the level.
            if (cGame.m_pStatus.m_nLevel < pFood.m_nLevel) {
                cGame.Layer_setPopupMessage(222, false);// 等级不足
                if (!cGame.bPopup) {
                    cGame.Layer_setEffectScreen(201, 0);
                    cGame.switchState(9);
                }
            }

            SoundPlayer.Sound_setNextSound(21);
        } else {
            cGame.CLayerUI_nBuf[n][0] = cGame.pItemFood[pItem.m_nIndex].m_nTickValue;
            cGame.CLayerUI_nBuf[n][1] = 1000;

            // The buff effect is spawned only when no buff was active yet; CLayerUI_nBufNum counts
            // the active ones.
            if (cGame.CLayerUI_nBufNum == 0) {
                cActor.Object_createEffect(p.pSprEffect, 7, 7, -1, 0, 80 - 20, 237 - 3, 0);
            }
            cGame.CLayerUI_nBufNum++;

            if (--pItem.m_nNum == 0) {
                Item_sortItem(nTab, nNum);
            }
        }
    }
    
}
