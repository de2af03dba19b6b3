/*
 * Manages item icons and the player's inventory. Icon tiles are cut from horizontal strip images,
 * cached per item type in itemIcon (stone composites in itemIcon_stone), and referenced from the
 * shared page arrays m_pImgIcon and m_nItemNum that the menus draw. Inventory lives in
 * Status.m_pItem as packages of 48 slots, and package 0 has a parallel stat record per slot in
 * Status.m_pItemEquip. Monster drops pick an index with getItemIndex, stack with Item_AddExist,
 * then fill the first empty slot with Item_AddNew. Emptying a slot goes through Item_sortItem,
 * which shifts the package, the visible page and hotkey references together. Item_new must run
 * first because it allocates m_nItemNum and m_pImgIcon.
 */
package com.belromex.game.latale.small;


/**
 * One class serves several roles: inventory slot, per-slot stat record, and catalogue entry read
 * through tables such as cGame.pItemArm. Which fields matter depends on the caller. The statics
 * hold the shared icon caches and page state.
 */
public class Item
  implements ILayer
{
  /**
   * Holds 44 entries. Slots 0–23 are the visible item page, slot 24 holds the image loaded by
   * Item_new and kept by Item_Init, and slots 25–39 hold the 15 hotkey icons.
   */
  static Image[] m_pImgIcon;
  /**
   * Holds 48 ints. Slots 0–23 hold the count shown under each page icon. Item_LoadIconClass also
   * stores the package slot of each shown item in 24–47, so a page position can be mapped back to
   * the inventory.
   */
  static int[] m_nItemNum;
  /**
   * Counts the icons on the current page. Item_sortItem and Item_getCashItem only increment it
   * while it is below 24.
   */
  static int m_nIcon;
  String name;
  int m_nType;
  int nLevel;
  int m_nIndex;
  int m_nNum;
  /**
   * Serves several purposes. Item_setItem stores its level argument here, the use methods refuse
   * any item with a value above zero, and the upgrade methods read it as a slot index into package
   * 0.
   */
  int m_nPrt;
  int m_nEndure;
  int m_nLevel;
  /**
   * Holds fifteen stat values. init() clears them with a 60-byte memset, one int being 4 bytes.
   */
  int[] m_nStat = new int[15];
  int m_nEly;
  int m_nTimeLimit;
  int m_nStatType;
  int m_nStartNPC;
  int m_nFinishNPC;
  int[] m_nMap;
  int m_nQuest;
  int m_nRepeat;
  int[] m_nStatLevel;
  int[][] m_nStat1;
  int m_nMinAtt;
  int m_nMaxAtt;
  int m_nEffect;
  int m_nPrice;
  int m_nHP;
  int m_nSP;
  int m_nItem;
  int m_nExp;
  String help;
  String map;
  String store;
  int[] m_nUpdateSkillCode;
  int[] m_nUpdateSkillLv;
  int[] m_nUpdateState;
  int m_nTickValue;
  int m_nTickDelay;
  int m_nTick;
  int m_nTypeStat;
  Item m_nConditionItem;
  Item m_nRewardItem;
  Item[] m_pItem;
  int m_nDef;
  int nHP;
  int nEly;
  int nAtt;
  int nDetDist;
  int nHit;
  int nAvoid;
  int nCri;
  int nBGM;
  byte[] nAttFrame;
  int nAttDist;
  byte[] nWalkMove;
  byte[] nAttMove;
  int nDelayAtt;
  int nTame;
  int nDecDmg;
  int nHalf;
  int nHeight;
  int server_Icon;
  int server_feeType;
  int server_rainbowStar;
  int server_subType;
  int temp;
  /**
   * Stone indexes form four groups of eleven, which is why 44 composite stone icons can be cached.
   */
  public static final int ITEM_STONE_NUM = 11;
  public static final int ITEM_STONE_MAX = 44;
  public static final int ARM_TYPE_NULL = 0;
  public static final int ARM_TYPE_FISTS = 1;
  public static final int ARM_TYPE_SWORD = 2;
  public static final int ARM_TYPE_SOEAR = 3;
  public static final int FEE_TYPE_FREE = 0;
  public static final int FEE_TYPE_CASH = 1;
  /**
   * Set by portion index 40 in Item_usePortion.
   */
  public static boolean isUseDoubleEXP = false;
  /**
   * Indexed by item type and filled lazily. Only types 0–6, 10 and 11 have a strip file in
   * Item_LoadIcon.
   */
  public static Image[][] itemIcon = new Image[12][];
  public static Image[] itemIcon_stone = new Image[44];
  /**
   * Cleared by Item_getCashItem and getGiftItem when an award could not be placed.
   */
  public static boolean hasSpace;
  /**
   * Set when getQQAchiID yields a positive id during Item_getCashItem.
   */
  public static boolean isShowQQAchi;
  
  Item() {}
  
  /**
   * The loop loads an image only into slot 24. Item_Init skips that slot when clearing, so it
   * survives resets.
   */
  static void Item_new()
  {
    m_nIcon = 0;
    Status.m_nPortionCoolTime = 0;
    m_nItemNum = new int[48];
    m_pImgIcon = new Image[44];
    for (int i = 0; i < 44; i++) {
      if (i == 24) {
        m_pImgIcon[i] = Image.createImage("icon061.png");
      }
    }
  }
  
  public static void Item_Init()
  {
    m_nIcon = 0;
    
    // The length is in bytes, so the 48 ints are cleared as 192 bytes.
    Util.memset(m_nItemNum, 0, m_nItemNum.length * 4);
    int i;
    for (i = 0; i < 44; i++) {
      if ((i != 24) && (m_pImgIcon[i] != null)) {
        m_pImgIcon[i] = null;
      }
    }
    // Rows 1 to 3 of the skill table get m_nNum 2. Item_LoadSkillIconImage only shows skill
    // hotkeys whose m_nNum is above 1.
    for (i = 1; i < 4; i++) {
      for (int j = 0; j < Status.getSkillNum(i); j++) {
        Status.m_pSkill[i][j].m_nNum = 2;
      }
    }
    Status.m_pEquipItem[1].m_nType = 0;
    Status.m_pEquipItem[1].m_nIndex = 0;
    Status.m_pEquipItem[1].m_nNum = 1;
    // Equip slot 4 mirrors slot 1, the same pairing Item_Wear keeps when a weapon is worn.
    Util.memcpyCItemToCItem(Status.m_pEquipItem[4], Status.m_pEquipItem[1]);
    Status.m_pEquip[1].m_nEndure = 1000;
    Status.m_pEquip[4].m_nEndure = Status.m_pEquip[1].m_nEndure;
  }
  
  /**
   * The parameter m_nIcon shadows the static field and names the page slot to fill with a 53×53
   * image copied from the packed data.
   */
  static void Item_IconImageLoad(byte[] pImgIcon, int m_nIcon, int nIndex)
  {
    m_pImgIcon[m_nIcon] = cGame.Image_copyImageData(pImgIcon, 53, 53, nIndex);
  }
  
  static void Item_IconImageLoad2(byte[] pImgIcon, int m_nIcon, int nIndex)
  {
    m_pImgIcon[m_nIcon] = cGame.Image_copyImageData2(pImgIcon, 53, 53, nIndex);
  }
  
  static void Item_IconImageInit(int m_nIcon)
  {
    if (m_pImgIcon[m_nIcon] != null) {
      m_pImgIcon[m_nIcon] = null;
    }
  }
  
  /**
   * Rebuilds hotkey icons 25–39 from the hotkeys. An empty hotkey clears its icon. A skill hotkey
   * (type 6) keeps a class row in m_nIndex and a position in m_nNum. Any other hotkey keeps a
   * package in m_nIndex and a slot in m_nNum, and the icon index is read from that inventory item.
   */
  static void Item_LoadSkillIconImage()
  {
    int[] nSkillType = { 0, 1, 2, 3, 4, 5, 10, 11, 6 };
    int[] nIndex = new int[1];
    for (int j = 0; j < 15; j++) {
      if (Status.m_pHotKey[j].m_nType == 0)
      {
        if (m_pImgIcon[(j + 25)] != null) {
          m_pImgIcon[(j + 25)] = null;
        }
      }
      else
      {
        int i;
        // When the type is not in the table, i ends at 9 and the hotkey is left untouched.
        for (i = 0; i <= 8; i++) {
          if (Status.m_pHotKey[j].m_nType == nSkillType[i]) {
            break;
          }
        }
        if (i < 9)
        {
          int nKey13 = Status.m_pHotKey[j].m_nIndex;
          int k = Status.m_pHotKey[j].m_nNum;
          if (Status.m_pHotKey[j].m_nType == 6)
          {
            // Each class row's first tile in the skill strip is the running total of the row sizes
            // 9, 12 and 8 used in Item_usePortion. Class 2, position 3 gives tile 21 + 3 = 24.
            int[] nSkill = { 0, 9, 21, 29 };
            if (Status.m_pSkill[nKey13][k].m_nNum > 1) {
              k += nSkill[nKey13];
              nIndex[0] = k;
            }
            else
            {
              // A skill that is no longer learned above 1 loses its hotkey, and its icon is
              // cleared below through the negative index.
              nIndex[0] = -1;
              Status.m_pHotKey[j].init();
            }
          }
          else
          {
            nIndex[0] = Status.m_pItem[nKey13][k].m_nIndex;
          }
          if (nIndex[0] >= 0) {
            Item_IconImageLoadNew(nSkillType[i], j + 25, nIndex[0]);
          } else if (m_pImgIcon[(j + 25)] != null) {
            m_pImgIcon[(j + 25)] = null;
          }
        }
      }
    }
  }
  
  /**
   * Returns the cached tile for type k and index j, cutting it from the strip on a miss. For type
   * 3, two tiles are composed into a square image once and cached in itemIcon_stone[j]. For
   * example, j = 25 uses tiles 25/11+11 = 13 and 25%11 = 3.
   */
  static Image Item_LoadIconImage(int k, int j)
  {
    Image img = null;
    if (k != 3)
    {
      if ((itemIcon[k] == null) || (itemIcon[k][j] == null)) {
        Item_LoadIcon(k, j);
      }
      img = itemIcon[k][j];
    }
    else
    {
      if (itemIcon_stone[j] == null)
      {
        // a stone icon is drawn from two tiles of the stone strip
        int index1 = j / 11 + 11;
        int index2 = j % 11;
        if ((itemIcon[k] == null) || (itemIcon[k][index1] == null)) {
          Item_LoadIcon(k, index1);
        }
        if ((itemIcon[k] == null) || (itemIcon[k][index2] == null)) {
          Item_LoadIcon(k, index2);
        }
        // Tiles are square, so the first tile's width sizes the canvas both ways.
        int tileSize = itemIcon[k][index1].getWidth();
        int minTran = 0;
        Image img1 = itemIcon[k][index1];
        Image img2 = itemIcon[k][index2];
        Image temp = Image.createImage(tileSize, tileSize, true);
        Graphics g = temp.getGraphics();
        // Tile index1 is drawn first so that tile index2 lies on top of it.
        g.drawImage(img1, minTran, minTran, 0);
        
        g.drawImage(img2, minTran, minTran, 0);
        itemIcon_stone[j] = temp;
        g.destroy();
      }
      img = itemIcon_stone[j];
    }
    return img;
  }
  
  /**
   * Loads the whole strip at once and replaces the row reference for its type. The other
   * Item_LoadIcon_* loaders do the same for their own type.
   */
  static void Item_LoadIcon_Arm()
  {
    String filePath = "icon000_small.png";
    itemIcon[0] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Shield()
  {
    String filePath = "icon010_small.png";
    itemIcon[1] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Special()
  {
    String filePath = "icon020_small.png";
    itemIcon[2] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Stone()
  {
    String filePath = "icon030_small.png";
    itemIcon[3] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Portion()
  {
    String filePath = "icon040_small.png";
    itemIcon[4] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Food()
  {
    String filePath = "icon050_small.png";
    itemIcon[5] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Mob()
  {
    String filePath = "icon100_small.png";
    itemIcon[10] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Etc()
  {
    String filePath = "icon110_small.png";
    itemIcon[11] = Item_LoadIcon(filePath);
  }
  
  static void Item_LoadIcon_Skill()
  {
    String filePath = "icon060_small.png";
    itemIcon[6] = Item_LoadIcon(filePath);
  }
  
  /**
   * Decodes the strip for type k and cuts out tile j only. The strip height is the tile size, so a
   * 530×53 strip gives 10 tiles and tile j starts at x = j*53. The row array is sized on the first
   * call for a type and not resized later.
   */
  static void Item_LoadIcon(int k, int j)
  {
    String filePathMix = null;
    switch (k)
    {
    case 0: 
      filePathMix = "icon000_small.png";
      break;
    case 1: 
      filePathMix = "icon010_small.png";
      break;
    case 2: 
      filePathMix = "icon020_small.png";
      break;
    case 3: 
      filePathMix = "icon030_small.png";
      break;
    case 4: 
      filePathMix = "icon040_small.png";
      break;
    case 5: 
      filePathMix = "icon050_small.png";
      break;
    case 6: 
      filePathMix = "icon060_small.png";
      break;
    case 10: 
      filePathMix = "icon100_small.png";
      break;
    case 11: 
      filePathMix = "icon110_small.png";
    }
    Image tempImage = Image.createImage(filePathMix);
    int minTran = 0;
    int tileLength = tempImage.getHeight();
    if (itemIcon[k] == null)
    {
      int width = tempImage.getWidth();
      int count = width / tileLength;
      itemIcon[k] = new Image[count];
    }
    // A transform of 0 keeps the cut tile unrotated. The full strip is released right after the
    // cut, so every miss decodes the file again.
    itemIcon[k][j] = Image.createImage(tempImage, j * tileLength, minTran, tileLength, tileLength, minTran);
    tempImage.destroy();
  }
  
  /**
   * Destroys every cached tile and stone composite and drops the rows, so the next lookup reloads
   * from the strip files.
   */
  static void clearItemIconCache()
  {
    for (int i = 0; i < itemIcon.length; i++)
    {
      if (itemIcon[i] != null)
      {
        for (int j = 0; j < itemIcon[i].length; j++)
        {
          if (itemIcon[i][j] != null)
          {
            itemIcon[i][j].destroy();
            itemIcon[i][j] = null;
          }
        }
        itemIcon[i] = null;
      }
    }
    for (int i = 0; i < itemIcon_stone.length; i++) {
      if (itemIcon_stone[i] != null)
      {
        itemIcon_stone[i].destroy();
        itemIcon_stone[i] = null;
      }
    }
  }
  
  /**
   * Cuts every square tile from the strip, left to right, into a new array.
   */
  static Image[] Item_LoadIcon(String filePathMax)
  {
    int minTran = 0;
    
    Image tempImage = Image.createImage(filePathMax);
    
    int tileLength = tempImage.getHeight();
    int width = tempImage.getWidth();
    int count = width / tileLength;
    
    Image[] dataIconName = new Image[count];
    for (int j = 0; j < count; j++) {
      dataIconName[j] = Image.createImage(tempImage, j * tileLength, minTran, tileLength, tileLength, minTran);
    }
    tempImage.destroy();
    
    return dataIconName;
  }
  
  /**
   * Fills page slots 0..nItemNum-1 from item[nCode...]. A slot is loaded when it has a count or is
   * type 6. Other slots get a zero count but keep whatever image they held.
   */
  static void Item_LoadIconImagesNew(Item[] item, int nCode, int nItemNum)
  {
    Util.memset(m_nItemNum, 0, m_nItemNum.length * 4);
    for (int i = 0; i < nItemNum; i++)
    {
      Item Item_nIndex = item[(i + nCode)];
      int fileID = Item_nIndex.m_nType;
      if ((Item_nIndex.m_nNum > 0) || (Item_nIndex.m_nType == 6))
      {
        m_nItemNum[i] = Item_nIndex.m_nNum;
        if (fileID != 3)
        {
          int nIndex = Item_nIndex.m_nIndex;
          // Weapons from index 60 share one tile per ten indexes, so 75 maps to (75-60)/10+60 =
          // 61. The ten upgrade steps of Item_strengthenUpgrade above 60 therefore keep one icon.
          if ((fileID == 0) && (nIndex >= 60)) {
            nIndex = (nIndex - 60) / 10 + 60;
          }
          // Type 2 indexes above 5 and type 11 indexes above 35 are clamped to the last tile used
          // for them.
          if ((fileID == 2) && (nIndex > 5)) {
            nIndex = 5;
          }
          if ((fileID == 11) && (nIndex > 35)) {
            nIndex = 35;
          }
          Item_IconImageLoadNew(fileID, i, nIndex);
        }
        else
        {
          int size = Item_nIndex.m_nIndex;
          Item_IconImageLoad2New(fileID, i, size);
        }
      }
    }
  }
  
  /**
   * Loads the tile on a miss and shares the cached Image with the page slot rather than copying
   * it.
   */
  static void Item_IconImageLoadNew(int fileIndex, int p_nIcon, int p_nIndex)
  {
    if ((itemIcon[fileIndex] == null) || (itemIcon[fileIndex][p_nIndex] == null)) {
      Item_LoadIcon(fileIndex, p_nIndex);
    }
    m_pImgIcon[p_nIcon] = itemIcon[fileIndex][p_nIndex];
  }
  
  static void Item_IconImageLoad2New(int fileIndex, int p_nIcon, int p_nIndex)
  {
    m_pImgIcon[p_nIcon] = Item_LoadIconImage(fileIndex, p_nIndex);
  }
  
  /**
   * Older loader that reads a packed .bm file per category and copies icons by byte offset. For
   * stones (j == 3), index 25 uses tile 25/11+11 = 13 through Item_IconImageLoad. An index below
   * 11 uses tile index%11 through Item_IconImageLoad2, so only one tile is drawn, unlike
   * Item_LoadIconImage.
   */
  static void Item_LoadIconImages(Item[] item, int nCode)
  {
    int[] nSkillType = { 0, 1, 2, 3, 4, 5, 10, 11, 6 };
    
    Util.memset(m_nItemNum, 0, m_nItemNum.length * 4);
    for (int j = 0; j < 9; j++)
    {
      String str = "icon" + Util.stringFormat2(nSkillType[j]) + "0.bm";
      
      byte[] m_img = Util.Pack_ReadData(str);
      for (int i = 0; i < nCode; i++) {
        if (((item[i].m_nType == nSkillType[j]) && (item[i].m_nNum > 0)) || (item[i].m_nType == 6))
        {
          m_nItemNum[i] = item[i].m_nNum;
          if (j != 3)
          {
            int nIndex = item[i].m_nIndex;
            if ((j == 0) && (nIndex >= 60)) {
              nIndex = (nIndex - 60) / 10 + 60;
            }
            if ((str.compareTo("icon020.bm") == 0) && (nIndex > 5)) {
              nIndex = 5;
            }
            if ((str.compareTo("icon110.bm") == 0) && (nIndex > 35)) {
              nIndex = 35;
            }
            Item_IconImageLoad(m_img, i, nIndex << 4);
          }
          else if (item[i].m_nIndex >= 11)
          {
            int size = item[i].m_nIndex / 11 + 11;
            Item_IconImageLoad(m_img, i, size << 4);
          }
          else
          {
            int size = item[i].m_nIndex % 11;
            Item_IconImageLoad2(m_img, i, size << 4);
          }
        }
      }
    }
  }
  
  /**
   * Builds one page of type `type` items from a 48-slot package and returns how many landed on it.
   * Type 1 is further filtered by m_nIndex % 7 matching a sub-kind. The sub-kind comes from the
   * equipped item in slot m_nIcon when that slot is below 8 and occupied, otherwise from the menu
   * choice nMenu7 and option 5.
   */
  static int Item_LoadIconClass(Item[] item, int type, int m_nIcon)
  {
    int nCount = 0;
    
    Util.memset(m_nItemNum, 0, m_nItemNum.length * 4);
    if (m_nIcon < 8)
    {
      if (Status.m_pEquipItem[m_nIcon].m_nNum > 0) {
        m_nIcon = Status.m_pEquipItem[m_nIcon].m_nIndex % 7;
      }
    }
    else if (type == 1)
    {
      if (cGame.m_pMenu.nMenu7 == 0)
      {
        m_nIcon = 6;
      }
      else if (cGame.m_pMenu.nMenu7 == 2)
      {
        m_nIcon = 2 - cGame.m_nOption[5];
      }
      else if (cGame.m_pMenu.nMenu7 == 5)
      {
        m_nIcon = 4 - cGame.m_nOption[5];
      }
      else if (cGame.m_pMenu.nMenu7 == 6)
      {
        m_nIcon = 0;
      }
      else if (cGame.m_pMenu.nMenu7 == 7)
      {
        m_nIcon = 5;
      }
    }
    // An empty slot ends the scan only when its type equals `type`. After init() empty slots have
    // type 0, so for other types the scan runs through all 48.
    for (int j = 0; j < 48; j++) {
      if (item[j].m_nType == type)
      {
        if (item[j].m_nNum <= 0) {
          break;
        }
        if ((type != 1) || ((type == 1) && (item[j].m_nIndex % 7 == m_nIcon)))
        {
          // When nMenu3 is below 24 the first page is shown, and filling stops after 24 matches.
          // Otherwise the first 24 matches are counted but skipped, and matches from the 24th on
          // fill slots nCount % 24.
          if ((cGame.m_pMenu.nMenu3 < 24) || ((cGame.m_pMenu.nMenu3 >= 24) && (nCount >= 24)))
          {
            int nIndex1 = nCount % 24;
            m_nItemNum[nIndex1] = item[j].m_nNum;
            m_nItemNum[(nIndex1 + 24)] = (j & 0xFF);
            if (type != 3)
            {
              int k = item[j].m_nIndex;
              if ((type == 0) && (k >= 60)) {
                k = (k - 60) / 10 + 60;
              }
              Item_IconImageLoadNew(type, nIndex1, k);
            }
            else
            {
              int size = item[j].m_nIndex;
              
              Item_IconImageLoad2New(type, nIndex1, size);
            }
          }
          nCount++;
          if ((nCount >= 24) && (cGame.m_pMenu.nMenu3 < 24)) {
            break;
          }
        }
      }
    }
    // The second page reports matches beyond 24. With 30 matches it returns 6, and with 20 it
    // returns 0.
    if (cGame.m_pMenu.nMenu3 >= 24) {
      if (nCount <= 24) {
        nCount = 0;
      } else {
        nCount -= 24;
      }
    }
    return nCount & 0xFF;
  }
  
  /**
   * Swaps the package-0 item in slot nIndex with an equip slot, together with its stat record.
   * index2 0 selects slot 1, index2 3 slot 3, and index2 1 maps the shield's type 0/1/2/3 to slots
   * 6/2/5/7, or 0 for any other type. The incoming index1 is ignored. Negative codes below -100
   * become popup message numbers, and any other index2 leaves -1, which fails with no popup.
   */
  static boolean Item_Wear(int index1, int index2, int nKey13, int nIndex)
  {
    Menu m_pMenu = cGame.m_pMenu;
    
    Item itemTemp = new Item();
    Item itemEquipTemp = new Item();
    
    int nLevel = cGame.m_pStatus.m_nLevel;
    // On map 1 the level check is bypassed by treating the player as level 255.
    if (cGame.nMapCurr == 1) {
      nLevel = 255;
    }
    index1 = -1;
    int index = Status.m_pItem[nKey13][nIndex].m_nIndex;
    
    int nClass = cGame.s_hero.nClass;
    if (cGame.s_hero.nState == 6)
    {
      index1 = -218;
    }
    else if (index2 == 0)
    {
      Item itemArm = cGame.pItemArm[index];
      if (nLevel < itemArm.m_nLevel)
      {
        index1 = -219;
      }
      else
      {
        index1 = 1;
      }
    }
    else if (index2 == 1)
    {
      Item itemShield = cGame.pItemShield[index];
      if (nLevel < itemShield.m_nLevel)
      {
        index1 = -219;
      }
      else
      {
        index1 = itemShield.m_nType;
        if (index1 == 0)
        {
          index1 = 6;
        }
        else if (index1 == 1)
        {
          index1 = 2;
        }
        else if (index1 == 2)
        {
          index1 = 5;
        }
        else if (index1 == 3)
        {
          index1 = 7;
        }
        else
        {
          index1 = 0;
        }
        // Slots 2 and 5 also require index % 7 & 1 to equal option 5. Index 15 gives 1, so with
        // option 0 the code is -221.
        if ((index1 == 2) || (index1 == 5))
        {
          index = index % 7 & 0x1;
          if (cGame.m_nOption[5] != index) {
            index1 = -220 - index;
          }
        }
      }
    }
    else if (index2 == 3)
    {
      Item itemStone = cGame.pItemStone[index];
      if (nLevel < itemStone.m_nLevel) {
        index1 = -219;
      } else {
        index1 = 3;
      }
    }
    boolean bReturn;
    if (index1 >= 0)
    {
      bReturn = true;
      
      Util.memcpyCItemToCItem(itemTemp, Status.m_pItem[nKey13][nIndex]);
      
      Util.memcpyCItemToCItem(Status.m_pItem[nKey13][nIndex], Status.m_pEquipItem[index1]);
      
      Util.memcpyCItemToCItem(Status.m_pEquipItem[index1], itemTemp);
      
      Util.memcpyItemEquipToItemEquip(itemEquipTemp, Status.m_pItemEquip[nIndex]);
      
      Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[nIndex], Status.m_pEquip[index1]);
      
      Util.memcpyItemEquipToItemEquip(Status.m_pEquip[index1], itemEquipTemp);
      // A weapon is mirrored into equip slot 4, and the class follows index % 60. For example, 75
      // gives 15, which is class 1, 35 is class 2 and 55 is class 3.
      if ((index2 == 0) || (index2 == 2))
      {
        Util.memcpyCItemToCItem(Status.m_pEquipItem[4], itemTemp);
        
        Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4], itemEquipTemp);
        
        index1 = itemTemp.m_nIndex % 60;
        if (index1 < 20) {
          cGame.s_hero.nClass = 1;
        } else if (index1 < 40) {
          cGame.s_hero.nClass = 2;
        } else if (index1 < 60) {
          cGame.s_hero.nClass = 3;
        }
        cGame.s_hero.Hero_changeClassAction();
        Hero.Hero_ChangeArm(itemTemp.m_nType, itemTemp.m_nIndex);
        
        cGame.s_hero.nAttCount = 0;
        m_pMenu.bRefresh = true;
      }
      // If the equip slot was empty, the package slot now has count 0 and is compacted away.
      // Otherwise only its popup icon is refreshed.
      if (Status.m_pItem[nKey13][nIndex].m_nNum == 0) {
        Item_sortItem(nKey13, nIndex);
      } else {
        m_pMenu.Popup_IconChange(nKey13, nIndex);
      }
      // A class change alters which skills the hotkeys can show, so their icons are rebuilt.
      if (nClass != cGame.s_hero.nClass)
      {
        Item_LoadSkillIconImage();
        cGame.m_pMenu.bRefresh = true;
      }
      SoundPlayer.Sound_setNextSound(20);
      // Current HP and SP are clamped to the totals after the change, before the equipment stats
      // are recomputed.
      if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP()) {
        cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
      }
      if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP()) {
        cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
      }
      cGame.m_pStatus.Status_getEquiptStat();
    }
    else
    {
      if (index1 < -100) {
        cGame.Layer_setPopupMessage(-index1, false);
      }
      SoundPlayer.Sound_setNextSound(21);
      bReturn = false;
    }
    return bReturn;
  }
  
  /**
   * Returns true when the item sits at the last step that Item_strengthenUpgrade refuses to pass:
   * weapon index % 20 == 19 below 60, (index-60) % 10 == 9 from 60, shield index 63 or more, or
   * stone index % 11 == 10. Other types return false.
   */
  boolean Item_CheckStrengthen()
  {
    boolean bSucc = false;
    int index = this.m_nIndex;
    if (this.m_nType == 0)
    {
      if (index < 60)
      {
        bSucc = index % 20 == 19;
      }
      else
      {
        bSucc = (index - 60) % 10 == 9;
      }
    }
    else if (this.m_nType == 1)
    {
      bSucc = index >= 63;
    }
    else if (this.m_nType == 3)
    {
      bSucc = index % 11 == 10;
    }
    return bSucc;
  }
  
  /**
   * Upgrades the package-0 item in slot item2.m_nPrt, not item2 itself, and returns false at the
   * last step. A weapon below 60 alternates between a base and base+10, so 3 goes to 13, then 4,
   * then 14, and stops at 19. Weapons from 60 and stones add 1. Shields add 7, which keeps index %
   * 7, the sub-kind used by Item_Wear. Any other type returns true unchanged.
   */
  static boolean Item_strengthenUpgrade(Item item1, Item item2, Item item3)
  {
    boolean bReturn = false;
    int nIndex = item1.m_nIndex;
    int index;
    if (item2.m_nType == 0)
    {
      if (item2.m_nIndex < 60)
      {
        index = item2.m_nIndex % 20;
        if (index == 19) {
          return bReturn;
        }
        if (index < 10) {
          index = 10;
        } else {
          index = -9;
        }
      }
      else
      {
        index = item2.m_nIndex - 60;
        if (index % 10 == 9) {
          return bReturn;
        }
        index = 1;
      }
      Status.m_pItem[0][item2.m_nPrt].m_nIndex += index;
    }
    else if (item2.m_nType == 1)
    {
      if (item2.m_nIndex >= 63) {
        return bReturn;
      }
      Status.m_pItem[0][item2.m_nPrt].m_nIndex += 7;
    }
    else if (item2.m_nType == 3)
    {
      if (item2.m_nIndex % 11 == 10) {
        return bReturn;
      }
      Status.m_pItem[0][item2.m_nPrt].m_nIndex += 1;
    }
    bReturn = true;
    
    return bReturn;
  }
  
  /**
   * The puzzle entry is item1's index less 21, so index 25 reads pPuzzle[4]. Its m_nStatType
   * selects which stat of the package-0 record in slot item2.m_nPrt rises by one, up to 10.
   */
  static void Item_enchantUpgrade(Item item1, Item item2, Item item3)
  {
    int nIndex = item1.m_nIndex - 21;
    Item itemPuzzle = cGame.pPuzzle[nIndex];
    if (Status.m_pItemEquip[item2.m_nPrt].m_nStat[itemPuzzle.m_nStatType] < 10) {
      Status.m_pItemEquip[item2.m_nPrt].m_nStat[itemPuzzle.m_nStatType] += 1;
    }
  }
  
  /**
   * Keeps hotkeys aligned after slot nIndex of package 1 was removed. A hotkey on that slot is
   * cleared, and later ones move down, so a hotkey on slot 8 now points at 7. Skill hotkeys and
   * other packages are untouched.
   */
  static void Item_refreshHotkey(int nKey13, int nIndex)
  {
    if (nKey13 == 1) {
      for (int i = 0; i < 15; i++) {
        if (Status.m_pHotKey[i].m_nType != 6) {
          if (Status.m_pHotKey[i].m_nNum == nIndex)
          {
            if (m_pImgIcon[(i + 25)] != null) {
              m_pImgIcon[(i + 25)] = null;
            }
            Status.m_pHotKey[i].init();
          }
          else if (Status.m_pHotKey[i].m_nNum > nIndex)
          {
            Status.m_pHotKey[i].m_nNum -= 1;
          }
        }
      }
    }
  }
  
  /**
   * Shifts slots i+1..47 down by one and clears slot 47. For package 0 the stat records shift too,
   * so each stays with its item.
   */
  static void Item_shiftItem(int nKey13, int i)
  {
    for (int j = i; j < 47; j++) {
      Util.memcpyCItemToCItem(Status.m_pItem[nKey13][j], Status.m_pItem[nKey13][(j + 1)]);
    }
    if (nKey13 == 0) {
      for (int j = i; j < 47; j++) {
        Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[j], Status.m_pItemEquip[(j + 1)]);
      }
    }
    Status.m_pItem[nKey13][47].init();
    if (nKey13 == 0) {
      Status.m_pItemEquip[47].init();
    }
  }
  
  /**
   * Compacts after slot nIndex0 emptied. The package shifts. Unless nMenu1 is 20, the page entry
   * at nIndex0 % 24 is removed and m_nIcon drops by one. When the removed slot was on the first
   * page, the item pulled into slot 23 gets its icon and count. Hotkeys are then realigned.
   */
  static void Item_sortItem(int nKey13, int nIndex0)
  {
    Item_shiftItem(nKey13, nIndex0);
    
    int p_nIndex = 0;
    if (cGame.m_pMenu.nMenu1 != 20) {
      if (m_nIcon > 0)
      {
        m_nIcon -= 1;
        for (p_nIndex = nIndex0 % 24; p_nIndex < m_nIcon; p_nIndex++)
        {
          m_pImgIcon[p_nIndex] = m_pImgIcon[(p_nIndex + 1)];
          m_nItemNum[p_nIndex] = m_nItemNum[(p_nIndex + 1)];
        }
        // Only a full page clears its duplicated last icon. Shorter pages keep the stale image and
        // only have the count at m_nIcon zeroed below.
        if ((p_nIndex == 23) && (m_pImgIcon[p_nIndex] != null)) {
          m_pImgIcon[p_nIndex] = null;
        }
      }
    }
    m_nItemNum[m_nIcon] = 0;
    if (nIndex0 < 24) {
      if (Status.m_pItem[nKey13][23].m_nNum > 0)
      {
        if (m_nIcon < 24) {
          m_nIcon += 1;
        }
        int nIconIndex = Status.m_pItem[nKey13][23].m_nIndex;
        if ((Status.m_pItem[nKey13][23].m_nType == 0) && (nIconIndex >= 60)) {
          nIconIndex = (nIconIndex - 60) / 10 + 60;
        }
        m_pImgIcon[23] = Item_LoadIconImage(Status.m_pItem[nKey13][23].m_nType, nIconIndex);
        
        m_nItemNum[23] = Status.m_pItem[nKey13][23].m_nNum;
      }
    }
    Item_refreshHotkey(nKey13, nIndex0);
  }
  
  /**
   * Performs the same compaction as Item_sortItem on the saved-item storage, always updates the
   * page, and lowers m_nSaveItem[0] by one. Hotkeys are not realigned.
   */
  static void Item_sortItemSave(int nKey13, int nIndex0)
  {
    for (int j = nIndex0; j < 47; j++) {
      Util.memcpyCItemToCItem(Status.m_pSaveItem[nKey13][j], Status.m_pSaveItem[nKey13][(j + 1)]);
    }
    if (nKey13 == 0) {
      for (int j = nIndex0; j < 47; j++) {
        Util.memcpyItemEquipToItemEquip(Status.m_pSaveItemStat[j], Status.m_pSaveItemStat[(j + 1)]);
      }
    }
    Status.m_pSaveItem[nKey13][47].init();
    if (nKey13 == 0) {
      Status.m_pSaveItemStat[47].init();
    }
    int k = 0;
    if (m_nIcon > 0)
    {
      m_nIcon -= 1;
      for (k = nIndex0 % 24; k < m_nIcon; k++)
      {
        m_pImgIcon[k] = m_pImgIcon[(k + 1)];
        m_nItemNum[k] = m_nItemNum[(k + 1)];
      }
      if ((k == 23) && (m_pImgIcon[k] != null)) {
        m_pImgIcon[k] = null;
      }
    }
    m_nItemNum[m_nIcon] = 0;
    if (nIndex0 < 24) {
      if (Status.m_pSaveItem[nKey13][23].m_nNum > 0)
      {
        if (m_nIcon < 24) {
          m_nIcon += 1;
        }
        int nIconIndex = Status.m_pSaveItem[nKey13][23].m_nIndex;
        if ((Status.m_pSaveItem[nKey13][23].m_nType == 0) && (nIconIndex >= 60)) {
          nIconIndex = (nIconIndex - 60) / 10 + 60;
        }
        m_pImgIcon[23] = Item_LoadIconImage(Status.m_pSaveItem[nKey13][23].m_nType, nIconIndex);
        
        m_nItemNum[23] = Status.m_pSaveItem[nKey13][23].m_nNum;
      }
    }
    Status.m_nSaveItem[0] -= 1;
  }
  
  /**
   * The fourth argument is stored in m_nPrt, not in a level field.
   */
  void Item_setItem(int _type, int _index, int _num, int _level)
  {
    this.m_nType = _type;
    this.m_nIndex = _index;
    this.m_nNum = _num;
    this.m_nPrt = _level;
  }
  
  /**
   * Returns {package, slot, amount that fits}. Types below 4 go to package 0, one per slot, types
   * 4–6 to package 1, and the rest to package 2. The three arguments are only overwritten. The
   * scan stops at whichever comes first, an empty slot or a matching stack. A full package gives
   * {10, 48, 0}.
   */
  int[] Item_isGetItem(int nTab, int nPos, int nNum)
  {
    int[] bag_item = new int[3];
    if (this.m_nType < 4)
    {
      nTab = 0;
      nNum = 1;
    }
    else if (this.m_nType < 7)
    {
      nTab = 1;
    }
    else
    {
      nTab = 2;
    }
    int i;
    for (i = 0; i < 48; i++)
    {
      Item item = Status.m_pItem[nTab][i];
      if ((item.m_nType != this.m_nType) || (item.m_nIndex != this.m_nIndex) || (item.m_nNum <= 0))
      {
        if (item.m_nNum < 1)
        {
          nPos = i;
          if (nTab == 0) {
            nNum = 1;
          } else {
            nNum = 99;
          }
          break;
        }
      }
      else if (nTab != 0)
      {
        nPos = i;
        nNum = 250 - item.m_nNum;
        if (nNum <= 99) {
          break;
        }
        nNum = 99;
        
        break;
      }
    }
    if (i == 48)
    {
      nTab = 10;
      nPos = 48;
      nNum = 0;
    }
    bag_item[0] = nTab;
    bag_item[1] = nPos;
    bag_item[2] = nNum;
    
    return bag_item;
  }
  
  /**
   * Picks a random index for an item type near level mLv. The window is mLv ± min(mLv/10+2, 6),
   * with 20 added to the top above level 40. Level 35 gives 30–40, and level 50 gives 44–76.
   * nLevel only matters for type 11.
   */
  static int getItemIndex(int nType, int mLv, int nLevel)
  {
    // nIndex2: first index in level range, nIndex1: end of range or range size
    int nIndex1 = 255;
    int nIndex2 = nIndex1;
    int diff = mLv / 10 + 2;
    if (diff > 6) {
      diff = 6;
    }
    int minLevel = mLv - diff;
    int maxLevel = mLv + diff;
    if (mLv > 40) {
      maxLevel += 20;
    }
    int nIndex = 0;
    Item[] pItem;
    if (nType == 0)
    {
      pItem = cGame.pItemArm;
      // Weapons come from one random group of ten (0, 10, …, 50). The start is the first entry at
      // or above the minimum level, and the exclusive end is the next entry at or above the
      // maximum. With no start the group's last entry is returned. With no end only the start is
      // returned.
      nIndex = Util.getRandom(6) * 10;
      for (int i = nIndex; i < nIndex + 10; i++) {
        if (nIndex2 == 255)
        {
          if (pItem[i].m_nLevel >= minLevel) {
            nIndex2 = i;
          }
        }
        else if ((nIndex1 == 255) && (pItem[i].m_nLevel >= maxLevel))
        {
          nIndex1 = i;
          break;
        }
      }
      if (nIndex2 == 255)
      {
        nIndex = (nIndex + 10) - 1;
        
        return nIndex;
      }
      if (nIndex1 == 255) {
        nIndex1 = nIndex2 + 1;
      }
      nIndex = nIndex2 + Util.getRandom(nIndex1 - nIndex2);
      return nIndex;
    }
    else if (nType == 1)
    {
      pItem = cGame.pItemShield;
      for (int i = 0; i < 70; i++) {
        if (nIndex2 == 255)
        {
          if (pItem[i].m_nLevel >= minLevel) {
            nIndex2 = i;
          }
        }
        else if ((nIndex1 == 255) && (pItem[i].m_nLevel >= maxLevel))
        {
          nIndex1 = i;
          break;
        }
      }
      if (nIndex2 == 255)
      {
        // When no shield reaches the minimum level, one of 63–69 is returned.
        nIndex = Util.getRandom(7) + 63;
        return nIndex;
      }
      if (nIndex1 == 255) {
        nIndex1 = nIndex2 + 1;
      }
      nIndex = nIndex2 + Util.getRandom(nIndex1 - nIndex2);
      return nIndex;
    }
    else if (nType == 3)
    {
      pItem = cGame.pItemStone;
      nIndex = Util.getRandom(4) * 11;
      for (int i = nIndex; i < nIndex + 11; i++) {
        if (nIndex2 == 255)
        {
          if (pItem[i].m_nLevel >= minLevel) {
            nIndex2 = i;
          }
        }
        else if ((nIndex1 == 255) && (pItem[i].m_nLevel >= maxLevel))
        {
          nIndex1 = i;
          break;
        }
      }
      if (nIndex2 == 255)
      {
        nIndex = (nIndex + 11) - 1;
        return nIndex;
      }
      if (nIndex1 == 255) {
        nIndex1 = nIndex2 + 1;
      }
      nIndex = nIndex2 + Util.getRandom(nIndex1 - nIndex2);
      return nIndex;
    }
    else if (nType == 4)
    {
      pItem = cGame.pItemPortion;
      // Five draws in a thousand return potion 30 directly. Otherwise nIndex1 becomes a count of
      // entries from the start, not an end index.
      if (Util.getRandom(1000) < 50) {
        return 30;
      }
      int i;
      for (i = 0; i < 30; i++) {
        if (nIndex2 == 255)
        {
          if (pItem[i].m_nLevel >= minLevel) {
            nIndex2 = i;
          }
        }
        else
        {
          if (pItem[i].m_nLevel > maxLevel) {
            break;
          }
          nIndex1 = i + 1 - nIndex2;
        }
      }
      if (nIndex2 == 255)
      {
        // With no potion in range, one of 27–29 is returned.
        nIndex = Util.getRandom(3) + 27;
        return nIndex;
      }
      if (i == 30) {
        nIndex1 = i - nIndex2;
      }
    }
    else if (nType == 5)
    {
      pItem = cGame.pItemFood;
      int i;
      for (i = 0; i < 8; i++) {
        if (nIndex2 == 255)
        {
          if (pItem[i].m_nLevel >= minLevel)
          {
            // Only the first 8 food entries are level-checked. The result is shifted into one of
            // six groups of eight, so start 2, size 3 and group 4 give 34–36. When none reaches
            // the minimum, 7 is returned.
            nIndex = Util.getRandom(6) * 8;
            nIndex2 = i;
          }
        }
        else
        {
          if (pItem[i].m_nLevel > maxLevel) {
            break;
          }
          nIndex1 = i + 1 - nIndex2;
        }
      }
      if (nIndex2 == 255)
      {
        nIndex = (nIndex + 8) - 1;
        
        return nIndex;
      }
      if (i == 8) {
        nIndex1 = i - nIndex2;
      }
    }
    else if (nType == 11)
    {
      pItem = cGame.pItemEtc;
      if (nLevel != 0)
      {
        // Callers pass 12 or 21 here, giving 12–20 or 21–35. A draw of 29 is redrawn within 21–35.
        nIndex = Util.getRandom(nLevel == 12 ? 9 : 15) + nLevel;
        if (nIndex == 29)
        {
          nIndex = nIndex - nLevel + Util.getRandom(15);
          nIndex %= 15;
          nIndex += nLevel;
        }
        return nIndex;
      }
      int rand = Util.getRandom(100);
      // Maps 97–99 give 0 or 1 for draws below 5, otherwise 8–11. Maps 102–111 give 10 or 11 for
      // 30% of draws.
      if ((cGame.nMapCurr >= 97) && (cGame.nMapCurr <= 99))
      {
        if (rand < 5) {
          nIndex = rand & 0x1;
        } else {
          nIndex = (rand & 0x3) + 8;
        }
        return nIndex;
      }
      if ((cGame.nMapCurr >= 102) && (cGame.nMapCurr <= 111) && (rand < 30))
      {
        nIndex = (rand & 0x1) + 10;
        return nIndex;
      }
      nIndex2 = 0;
      int i;
      // Counts entries from 0, at most 8, while below the maximum level, and the result is drawn
      // from [0, count), with at least one entry.
      for (i = nLevel; (i < nLevel + 8) && 
        (pItem[i].m_nLevel < maxLevel); i++) {}
      nIndex1 = i;
      if (nIndex1 <= nIndex2) {
        nIndex1 = nIndex2 + 1;
      }
    }
    // Shared tail for potion, food and etc: nIndex (a group offset or 0) plus the start plus a
    // draw below nIndex1.
    if ((nIndex2 != 255) && (nIndex1 == 255)) {
      nIndex1 = nIndex2 + 1;
    }
    if (nIndex2 == 255) {
      nIndex = 0;
    } else {
      nIndex += nIndex2 + Util.getRandom(nIndex1);
    }
    return nIndex;
  }
  
  static void Item_setGetItemName(int nGetItemIndex, int nGetItemType)
  {
    if ((cGame.LCDW >= 240) && (cGame.nMapCurr < 121))
    {
      int p = 1;
      if (cGame.CLayerUI_nStrItem == 3)
      {
        for (p = 1; p < cGame.CLayerUI_nStrItem; p++)
        {
          cGame.CLayerUI_pString[p] = cGame.CLayerUI_pString[(p + 1)];
          cGame.CLayerUI_nCount[p] = cGame.CLayerUI_nCount[(p + 1)];
          cGame.CLayerUI_nItemColor[p] = cGame.CLayerUI_nItemColor[(p + 1)];
        }
        cGame.CLayerUI_nStrItem -= 1;
      }
      cGame.m_pStrTemp = null;
      if (cGame.m_pStatus.m_pStat[0].cStat != 0)
      {
        cGame.m_pStrTemp = cGame.getString(-1, null, nGetItemIndex, nGetItemType);
        
        p = ++cGame.CLayerUI_nStrItem;
        cGame.CLayerUI_pString[p] = (cGame.m_pMenu.m_pStr[89] + cGame.m_pStrTemp);
        // Types 0–3 get colour 1, types 4–5 colour 2, and others 0. Potion 45 is given colour 3.
        if (nGetItemType <= 3) {
          cGame.CLayerUI_nItemColor[p] = 1;
        } else if (nGetItemType <= 5) {
          cGame.CLayerUI_nItemColor[p] = 2;
        } else {
          cGame.CLayerUI_nItemColor[p] = 0;
        }
        if ((nGetItemType == 4) && (nGetItemIndex == 45)) {
          cGame.CLayerUI_nItemColor[p] = 3;
        }
        cGame.CLayerUI_nCount[p] = 35;
      }
      else
      {
        p = ++cGame.CLayerUI_nStrItem;
        cGame.CLayerUI_pString[p] = cGame.m_pMenu.m_pStr[nGetItemIndex];
        cGame.CLayerUI_nCount[p] = 50;
      }
    }
  }
  
  /**
   * Adds lvalue to the first slot with the same type and index, capping at 250. Any excess is lost
   * and popup 174 appears unless a script runs. Returns 254 when capped, 255 when added, and
   * key_type when nothing matched. Callers then fall through to Item_AddNew.
   */
  static int Item_AddExist(int key_type, int ltype, int index, int lvalue)
  {
    int recode = 0;
    int nCount = 48;
    
    int j = 0;
    while (j < nCount)
    {
      Item iii = Status.m_pItem[key_type][j];
      if ((iii.m_nType == ltype) && (iii.m_nIndex == index))
      {
        if (iii.m_nNum >= 250)
        {
          iii.m_nNum = 250;
          if (!cGame.bScript) {
            cGame.Layer_setPopupMessage(174, true);
          }
          recode = 254;
        }
        else
        {
          iii.m_nNum += lvalue;
          if (iii.m_nNum > 250)
          {
            iii.m_nNum = 250;
            if (!cGame.bScript) {
              cGame.Layer_setPopupMessage(174, true);
            }
            recode = 254;
          }
          else
          {
            Item_setGetItemName(index, ltype);
            // Potion 46 also raises m_nMemorium each time it stacks.
            if ((ltype == 4) && (index == 46)) {
              Status.m_nMemorium += 1;
            }
            Status.Status_checkQuestComplete(1, iii.m_nType, iii.m_nIndex, iii.m_nNum);
            
            recode = 255;
          }
        }
        return recode;
      }
      j++;
    }
    // not stacked: the package index is returned unchanged
    return key_type;
  }
  
  /**
   * Puts the item into the first empty slot and returns that slot, or 48 when the package is full.
   * Type, index and count are stored before `index` and `level` are reused below as scratch
   * values. Equipment gets an endurance of 1000–2000 under a script, or 1500–2000 otherwise.
   */
  static int Item_AddNew(int key_type, int ltype, int index, int lvalue, int level)
  {
    int j = 0;
    int nCount = 48;
    while (j < nCount)
    {
      Item iii = Status.m_pItem[key_type][j];
      if (iii.m_nNum == 0)
      {
        iii.Item_setItem(ltype, index, lvalue, level);
        if (cGame.nMapCurr != 1) {
          Item_setGetItemName(index, ltype);
        }
        if (cGame.bScript)
        {
          if (ltype <= 3)
          {
            Status.m_pItemEquip[j].m_nEndure = (Util.getRandom(1001) + 1000);
          }
          else if ((ltype == 4) && (index == 46))
          {
            Status.m_nMemorium += 1;
            Status.Status_checkQuestComplete(1, 4, 46, 1);
          }
        }
        else
        {
          Status.Status_checkQuestComplete(1, ltype, index, lvalue);
          int min;
          
          if (ltype <= 3) {
            Status.m_pItemEquip[j].m_nEndure = (Util.getRandom(501) + 1500);
          }
          // Weapons and shields picked up outside scripts roll 0–4 bonus stats. Rolls from 9500
          // give 4, from 8500 give 3, from 7500 give 2, from 4500 give 1, and lower rolls give
          // none.
          if (ltype < 3)
          {
            Item itemEquip = Status.m_pItemEquip[j];
            
            min = 0;
            int max = 0;
            if (ltype == 0)
            {
              min = cGame.pItemArm[index].m_nLevel / 20;
              max = cGame.pItemArm[index].m_nLevel / 10;
            }
            else if (ltype == 1)
            {
              min = cGame.pItemShield[index].m_nLevel / 20;
              max = cGame.pItemShield[index].m_nLevel / 10;
            }
            if (min < 1) {
              min = 1;
            } else if (min > 10) {
              min = 10;
            }
            if (max < 1) {
              max = 1;
            } else if (max > 10) {
              max = 10;
            }
            int difLevel = max - min + 1;
            
            int nRandom = Util.getRandom(10000);
            if (nRandom >= 9500) {
              level = 4;
            } else if (nRandom >= 8500) {
              level = 3;
            } else if (nRandom >= 7500) {
              level = 2;
            } else if (nRandom >= 4500) {
              level = 1;
            } else {
              level = 0;
            }
            for (int s = 0; s < level; s++)
            {
              // Masking with 0xE gives an even index 0–14. An 8 is redrawn, and the new even value
              // is reduced modulo 8.
              index = Util.Util_getRandom() & 0xE;
              if (index == 8)
              {
                index = Util.Util_getRandom() & 0xE;
                if ((index & 0x1) == 0) {
                  index %= 8;
                } else {
                  index = index % 6 + 9;
                }
              }
              // A chosen stat is set to 1, so a repeated index counts once. One roll in a hundred
              // adds roll % 5, for example 57 adds 2. Rolls 100–999 add roll & 3.
              itemEquip.m_nStat[index] = 1;
              
              nRandom = Util.getRandom(10000);
              if (nRandom < 100) {
                itemEquip.m_nStat[index] += nRandom % 5;
              } else if (nRandom < 1000) {
                itemEquip.m_nStat[index] += (nRandom & 0x3);
              }
            }
          }
        }
        return j;
      }
      j++;
    }
    return j;
  }
  
  /**
   * Returns 255 when a matching stack can absorb lvalue and 254 when none exists. On overflow it
   * returns the excess and also sets the stack to 250. For example, 240 + 20 returns 10.
   */
  static int Item_CheckExist(int key_type, int ltype, int index, int lvalue)
  {
    int recode = 255;
    int nCount = 48;
    int j = 0;
    while (j < nCount)
    {
      Item iii = Status.m_pItem[key_type][j];
      if ((iii.m_nType == ltype) && (iii.m_nIndex == index))
      {
        if (iii.m_nNum + lvalue > 250)
        {
          recode = iii.m_nNum + lvalue - 250;
          iii.m_nNum = 250;
        }
        return recode;
      }
      j++;
    }
    recode = 254;
    return recode;
  }
  
  /**
   * Answers only for type 4 index 33. It checks package 1 for a slot with that type and index,
   * regardless of the count.
   */
  static boolean checkTicketExist(int curType, int curIndex)
  {
    int key_type = 1;
    int ltype = 4;
    int index = 33;
    boolean ret = false;
    if ((curType == ltype) && (curIndex == index))
    {
      int nCount = 48;
      for (int j = 0; j < nCount; j++)
      {
        Item iii = Status.m_pItem[key_type][j];
        if ((iii.m_nType == ltype) && (iii.m_nIndex == index))
        {
          ret = true;
          break;
        }
      }
    }
    return ret;
  }
  
  static boolean checkTicketExist()
  {
    int key_type = 1;
    int ltype = 4;
    int index = 33;
    boolean ret = false;
    int nCount = 48;
    for (int j = 0; j < nCount; j++)
    {
      Item iii = Status.m_pItem[key_type][j];
      if ((iii.m_nType == ltype) && (iii.m_nIndex == index))
      {
        ret = true;
        break;
      }
    }
    return ret;
  }
  
  /**
   * Returns true when the package has any slot with count 0.
   */
  static boolean Item_CheckNew(int key_type)
  {
    boolean ret = false;
    int nCount = 48;
    for (int j = 0; j < nCount; j++)
    {
      Item iii = Status.m_pItem[key_type][j];
      if (iii.m_nNum == 0)
      {
        ret = true;
        break;
      }
    }
    return ret;
  }
  
  /**
   * Rolls NUM drops for a monster type and returns false once a package is full, after a popup and
   * a pet line. The base threshold is 7100 - 200*min(level/10, 10). Level 35 gives 6500, so rolls
   * below 7900 give a potion, below 8300 the first equipment type, below 9000 the second, below
   * 9700 a stone, and anything higher an etc item.
   */
  static boolean Item_getDropItem(int NUM, int nMobType)
  {
    boolean bGame = false;
    int i = 0;
    int nItem = 0;
    int nRand = 7100;
    int nPrt = 0;
    
    int nType = 0;
    int nIndex = 0;
    int nNum = 0;
    
    int[] nGet = new int[5];
    if (!cGame.bPopup) {
      bGame = true;
    }
    int rand = cGame.m_pStatus.m_nLevel / 10;
    if (rand > 10) {
      rand = 10;
    }
    rand *= 200;
    nRand -= rand;
    
    int nAddRand = rand >> 1;
    int nAddRand2 = rand;
    int nType2;
    int nType1;
    // The weapon (type 0) takes the cheaper equipment band 30% of the time, otherwise the shield
    // does.
    if (Util.getRandom(100) < 30)
    {
      nType2 = 0;
      nType1 = 1;
    }
    else
    {
      nType2 = 1;
      nType1 = 0;
    }
    do
    {
      // nItem holds the package (0: equipment, 1: use, 2: etc)
      if (nMobType == 210)
      {
        nType = 11;
        nIndex = getItemIndex(nType, cGame.m_pStatus.m_nLevel, 0);
        
        nNum = 1;
        nPrt = 0;
        nItem = 2;
      }
      else if (nMobType == 211)
      {
        nType = 5;
        nIndex = getItemIndex(nType, cGame.m_pStatus.m_nLevel, 0);
        
        nNum = 1;
        nPrt = 0;
        nItem = 1;
      }
      else if (nMobType == 255)
      {
        nType = 4;
        nIndex = 45;
        nNum = 1;
        nPrt = 0;
        nItem = 1;
      }
      else if (NUM != 3)
      {
        int rand2;
        // Monster 212 starts exactly at the base threshold, which always lands in the potion band
        // first.
        if (nMobType == 212) {
          rand2 = nRand;
        } else {
          rand2 = Util.getRandom(10000);
        }
        nIndex = 0;
        while (true)
        {
          // nGet marks categories already dropped in this call, so each category drops at most
          // once per call.
          if ((nGet[1] == 0) && (rand2 < nRand + 1400))
          {
            nType = 4;
            nItem = 1;
            nGet[1] = 1;
            break;
          }
          if ((nGet[2] == 0) && (rand2 < nRand + 1800))
          {
            nType = nType2;
            nItem = 0;
            nGet[2] = 1;
            break;
          }
          if ((nGet[3] == 0) && (rand2 < nRand + 2200 + nAddRand))
          {
            nType = nType1;
            nItem = 0;
            nGet[3] = 1;
            break;
          }
          if ((nGet[4] == 0) && (rand2 < nRand + 2600 + nAddRand2))
          {
            nType = 3;
            nItem = 0;
            nGet[4] = 1;
            break;
          }
          if (nGet[0] == 0)
          {
            nType = 11;
            nItem = 2;
            nGet[0] = 1;
            // The roll's parity picks an etc range, 12 or 21, which getItemIndex receives through
            // nPrt.
            if ((rand2 & 0x1) == 1) {
              nPrt = 12;
            } else {
              nPrt = 21;
            }
            break;
          }
          // When the band hit is used up, the first retry moves to just below the threshold, which
          // is the potion band. Later retries add 500 and wrap past 10000. When all five
          // categories are used, it returns true.
          int nIndex0 = nIndex + 1;
          if (nIndex == 0)
          {
            rand2 = nRand - 1;
          }
          else
          {
            rand2 += 500;
            if (rand2 > 10000) {
              rand2 = nRand - 1;
            }
          }
          if ((nGet[0] == 1) && (nGet[1] == 1) && (nGet[2] == 1) && (nGet[3] == 1) && (nGet[4] == 1)) {
            return true;
          }
          nIndex = nIndex0;
        }
        nIndex = nMobType;
        nNum = 1;
        if (nType != 10) {
          nIndex = getItemIndex(nType, cGame.pMonster[nMobType].nLevel, nPrt);
        }
        nPrt = 0;
      }
      else
      {
        nType = 10;
        nIndex = nMobType;
        // The monster's own item is dropped once. NUM then becomes 2 for 30% of calls, so one more
        // iteration rolls a normal drop, or 0, which ends the loop.
        if (Util.getRandom(10000) < 3000) {
          NUM = 2;
        } else {
          NUM = 0;
        }
        nNum = 1;
        nPrt = 0;
        nItem = 2;
      }
      // Package 0 never stacks. For other packages, a result below 3 means no stack matched and
      // nItem still names the package.
      if (nItem != 0) {
        nItem = Item_AddExist(nItem, nType, nIndex, 1);
      }
      if (nItem < 3)
      {
        int sss = Item_AddNew(nItem, nType, nIndex, nNum, nPrt);
        if (sss == 48)
        {
          int nLeft = NUM - i;
          cGame.Layer_setPopupMessage(174, bGame);
          cGame.m_pPet.Pet_setStr(Util.getRandom(4) + 320, false);
          return false;
        }
      }
      i++;
    } while (i < NUM);
    return true;
  }
  
  /**
   * Spawns a drop effect for a defeated monster. The first accepted quest that needs this
   * monster's type-10 item forces drop 28 while fewer than the required number are carried.
   * Otherwise bosses always drop (except monster 75, which drops nothing) and others drop on 30%
   * of rolls. The kind is 25 for rolls below 55, 26 below 90, and 27 otherwise.
   */
  static void Item_dropItem(cActor pMob, int nMobType)
  {
    int nItem = 0;
    for (int i = 0; i < Status.m_nGetQuest; i++)
    {
      int n = Status.m_nGetQuestIndex[i];
      if ((cGame.pQuest[n].m_nConditionItem.m_nType == 10) && (cGame.pQuest[n].m_nConditionItem.m_nIndex - 1 == nMobType))
      {
        int j = 0;
        while (j < 48)
        {
          if ((Status.m_pItem[2][j].m_nType == 10) && (Status.m_pItem[2][j].m_nIndex == nMobType))
          {
            if (Status.m_pItem[2][j].m_nNum < cGame.pQuest[n].m_nConditionItem.m_nNum) {
              nItem = 28;
            }
            break;
          }
          j++;
        }
        if (j == 48) {
          nItem = 28;
        }
        break;
      }
    }
    // 28 is the drop still needed by an accepted quest
    if (nItem != 28)
    {
      int nRand;
      if (cActor.isBoss(nMobType))
      {
        if (nMobType == 75) {
          return;
        }
        nRand = 100;
      }
      else
      {
        nRand = Util.getRandom(100);
      }
      if (nRand < 70) {
        return;
      }
      nItem = Util.getRandom(101);
      if (nItem < 55) {
        nItem = 25;
      } else if (nItem < 90) {
        nItem = 26;
      } else {
        nItem = 27;
      }
    }
    cActor.Object_createEffect(cGame.s_hero.pSprShadow, 7, 3, -1, nItem, pMob.nX, pMob.nY, 1);
    cGame.pLastEffect[1].nPrt = nMobType;
    // On tile attribute 10, x snaps to its 16-pixel column and moves beside it, toward where the
    // monster came from. x = 100 becomes 114 when moving right and 94 when moving left.
    if (cGame.Map_getTileAttr(pMob.nX, pMob.nY) == 10) {
      if (pMob.nX < pMob.nOldX) {
        pMob.nX = (pMob.nX & 0xFFF0) + 18;
      } else {
        pMob.nX = (pMob.nX & 0xFFF0) - 2;
      }
    }
  }
  
  /**
   * Maps weapon indexes 61, 71, 81, 91, 101 and 111 to ids 94–99. Any other index gives -1.
   */
  private static int getQQAchiID(int armIndex)
  {
    int id = -1;
    switch (armIndex)
    {
    case 61: 
      id = 94;
      break;
    case 71: 
      id = 95;
      break;
    case 81: 
      id = 96;
      break;
    case 91: 
      id = 97;
      break;
    case 101: 
      id = 98;
      break;
    case 111: 
      id = 99;
    }
    return id;
  }
  
  /**
   * Awards 2*nIndex+1 random items and copies each award into hotkey 15+j for display. The first
   * empty slot of each package is found up front. Each draw has a 5% chance of one weapon per
   * call. Otherwise it takes one of nine kinds, probing forward from roll % 9 and wrapping, so no
   * kind repeats.
   */
  static void Item_getCashItem(int nIndex)
  {
    int[] itemTemp = new int[10];
    
    int nEtcIndex = 255;
    int nUseIndex = nEtcIndex;
    int nArmIndex = nEtcIndex;
    hasSpace = true;
    int j;
    for (j = 0; j < 48; j++)
    {
      if ((Status.m_pItem[0][j].m_nNum == 0) && (nArmIndex == 255)) {
        nArmIndex = j;
      }
      if ((Status.m_pItem[1][j].m_nNum == 0) && (nUseIndex == 255)) {
        nUseIndex = j;
      }
      if ((Status.m_pItem[2][j].m_nNum == 0) && (nEtcIndex == 255)) {
        nEtcIndex = j;
      }
    }
    int nNum = (nIndex << 1) + 1;
    for (j = 0; j < 5; j++) {
      Status.m_pHotKey[(j + 15)].init();
    }
    for (j = 0; j < nNum; j++)
    {
      int rand2 = Util.getRandom(10000);
      if ((rand2 >= 500) || (itemTemp[9] != 0))
      {
        int n = rand2 % 9;
        while (itemTemp[n] == 1) {
          if (++n > 8) {
            n = 0;
          }
        }
        itemTemp[n] = 1;
        
        int k = Util.getRandom(100);
        // Kinds 0–6 are potions 34–37, 38, 39, 41, 42, 43 and 32, and kinds 4 and 5 award three.
        // Kind 7 is etc 12–19. Kind 8 is etc 21–35, with 29 redrawn from the roll's upper bits
        // into 21–28 or 30–35.
        if (n == 0) {
          k = (k & 0x3) + 34;
        } else if (n == 1) {
          k = 38;
        } else if (n == 2) {
          k = 39;
        } else if (n == 3) {
          k = 41;
        } else if (n == 4) {
          k = 42;
        } else if (n == 5) {
          k = 43;
        } else if (n == 6) {
          k = 32;
        } else if (n == 7) {
          k = k % 8 + 12;
        } else {
          k = k % 15 + 21;
          if (k == 29)
          {
            int nBits = rand2 >> 4;
            if ((nBits & 0x1) == 0) {
              k = nBits % 8 + 21;
            } else {
              k = nBits % 6 + 30;
            }
          }
        }
        if (n < 7)
        {
          int l = 0;
          // Stacking only searches the leading run of occupied slots. A new slot is used only when
          // that scan stopped at the remembered empty slot.
          while ((l < 48) && (Status.m_pItem[1][l].m_nNum > 0))
          {
            if ((Status.m_pItem[1][l].m_nType == 4) && (Status.m_pItem[1][l].m_nIndex == k))
            {
              Status.m_pItem[1][l].m_nNum += 1;
              if ((n == 4) || (n == 5)) {
                Status.m_pItem[1][l].m_nNum += 2;
              }
              if (Status.m_pItem[1][l].m_nNum > 250) {
                Status.m_pItem[1][l].m_nNum = 250;
              }
              Util.memcpyCItemToCItem(Status.m_pHotKey[(j + 15)], Status.m_pItem[1][l]);
              break;
            }
            l++;
          }
          // hasSpace is cleared whenever the package had no empty slot at the start, whether or
          // not the item stacked.
          if (nUseIndex >= 48)
          {
            hasSpace = false;
          }
          else if (l == nUseIndex)
          {
            int num = 1;
            if ((n == 4) || (n == 5)) {
              num = 3;
            }
            Status.m_pItem[1][nUseIndex].Item_setItem(4, k, num, 0);
            
            Util.memcpyCItemToCItem(Status.m_pHotKey[(j + 15)], Status.m_pItem[1][nUseIndex]);
            // When the open use-item page shows the new slot, its icon and count are updated
            // there.
            if ((cGame.m_pMenu.key13 == 1) && (nUseIndex / 24 == cGame.m_pMenu.nMenu3 / 24))
            {
              if (m_nIcon < 24) {
                m_nIcon += 1;
              }
              int _index = nUseIndex % 24;
              m_pImgIcon[_index] = Item_LoadIconImage(Status.m_pHotKey[(j + 15)].m_nType, Status.m_pHotKey[(j + 15)].m_nIndex);
              
              m_nItemNum[_index] = Status.m_pHotKey[(j + 15)].m_nNum;
            }
            nUseIndex++;
          }
        }
        else
        {
          int l = 0;
          while ((l < 48) && (Status.m_pItem[2][l].m_nNum > 0))
          {
            if ((Status.m_pItem[2][l].m_nType == 11) && (Status.m_pItem[2][l].m_nIndex == k))
            {
              Status.m_pItem[2][l].m_nNum += 1;
              if (Status.m_pItem[2][l].m_nNum > 250) {
                Status.m_pItem[2][l].m_nNum = 250;
              }
              Util.memcpyCItemToCItem(Status.m_pHotKey[(j + 15)], Status.m_pItem[2][l]);
              break;
            }
            l++;
          }
          if (nEtcIndex >= 48)
          {
            hasSpace = false;
          }
          else if (l == nEtcIndex)
          {
            Status.m_pItem[2][nEtcIndex].Item_setItem(11, k, 1, 0);
            
            Util.memcpyCItemToCItem(Status.m_pHotKey[(j + 15)], Status.m_pItem[2][nEtcIndex]);
            nEtcIndex++;
          }
        }
      }
      else if (nArmIndex == 255)
      {
        hasSpace = false;
      }
      else
      {
        itemTemp[9] = 1;
        
        // Gives 60, 70, … up to 110, one of six weapon groups.
        int k = rand2 % 6 * 10 + 60;
        int achi_id = getQQAchiID(k);
        if (achi_id > 0)
        {
          isShowQQAchi = true;
          MainActivity.requestUnlock(achi_id);
        }
        Status.m_pItem[0][nArmIndex].Item_setItem(0, k, 1, 0);
        
        Status.m_pItemEquip[nArmIndex].m_nEndure = (Util.getRandom(501) + 1500);
        
        Util.memcpyCItemToCItem(Status.m_pHotKey[(j + 15)], Status.m_pItem[0][nArmIndex]);
      }
    }
  }
  
  /**
   * Adds one item to a package, stacking up to 250 or using the first empty slot, and mirrors it
   * into hotkey 15+i. The scan stops at the first empty slot. It returns false only when all 48
   * slots were occupied with no match.
   */
  private static boolean setGiftItem(int packageID, int type, int index, int i)
  {
    boolean b = true;
    
    int ff = 0;
    
    boolean isSetted = false;
    for (ff = 0; ff < 48; ff++) {
      if (Status.m_pItem[packageID][ff].m_nNum > 0)
      {
        if ((Status.m_pItem[packageID][ff].m_nType == type) && (Status.m_pItem[packageID][ff].m_nIndex == index))
        {
          isSetted = true;
          Status.m_pItem[packageID][ff].m_nNum += 1;
          if (Status.m_pItem[packageID][ff].m_nNum > 250) {
            Status.m_pItem[packageID][ff].m_nNum = 250;
          }
          Util.memcpyCItemToCItem(Status.m_pHotKey[(i + 15)], Status.m_pItem[packageID][ff]);
          break;
        }
      }
      else {
        break;
      }
    }
    if (ff >= 48)
    {
      b = false;
    }
    else if (!isSetted)
    {
      Status.m_pItem[packageID][ff].Item_setItem(type, index, 1, 0);
      Util.memcpyCItemToCItem(Status.m_pHotKey[(i + 15)], Status.m_pItem[packageID][ff]);
    }
    return b;
  }
  
  /**
   * Returns true when the package has an empty slot or, when full, a slot with the same type and
   * index.
   */
  private static boolean isEmptyInPackage(int packageID, int type, int index)
  {
    boolean b = false;
    int i = 255;
    int ff = 0;
    for (ff = 0; ff < 48; ff++) {
      if ((Status.m_pItem[packageID][ff].m_nNum == 0) && (i == 255))
      {
        i = ff;
        b = true;
        break;
      }
    }
    if (i == 255) {
      for (ff = 0; ff < 48; ff++) {
        if ((Status.m_pItem[packageID][ff].m_nType == type) && (Status.m_pItem[packageID][ff].m_nIndex == index))
        {
          b = true;
          return b;
        }
      }
    }
    return b;
  }
  
  /**
   * Awards potions 39, 40, 42 and 43 into package 1 through hotkeys 15–18. hasSpace is true only
   * if all four were placed.
   */
  static void getGiftItem()
  {
    int nCount = 4;
    for (int j = 0; j < nCount; j++) {
      Status.m_pHotKey[(j + 15)].init();
    }
    boolean gift1 = setGiftItem(1, 4, 39, 0);
    boolean gift2 = setGiftItem(1, 4, 40, 1);
    boolean gift3 = setGiftItem(1, 4, 42, 2);
    boolean gift4 = setGiftItem(1, 4, 43, 3);
    if ((gift1) && (gift2) && (gift3) && (gift4)) {
      hasSpace = true;
    } else {
      hasSpace = false;
    }
  }
  
  /**
   * Uses one potion from a slot. It refuses with sound 21 for index 46, during the cooldown for
   * HP/SP potions and index 42, for 30–32 on maps 102–111, and when m_nPrt is set. Indexes 30 and
   * 44 switch screens and return before anything is consumed, as do refusals inside the special
   * cases. Other uses consume one, compact an emptied slot, and save.
   */
  static void Item_usePortion(int nKey13, int nIndex)
  {
    Hero hero = cGame.s_hero;
    
    int[] nSkill = { 9, 12, 8, 8 };
    
    boolean bGame = false;
    if (!cGame.bPopup) {
      bGame = true;
    }
    Item itemPortion = Status.m_pItem[nKey13][nIndex];
    
    Item nPortionType = cGame.pItemPortion[itemPortion.m_nIndex];
    if (itemPortion.m_nIndex == 46)
    {
      SoundPlayer.Sound_setNextSound(21);
    }
    else if ((Status.m_nPortionCoolTime != 0) && ((nPortionType.m_nHP != 0) || (nPortionType.m_nSP != 0) || (itemPortion.m_nIndex == 42)))
    {
      SoundPlayer.Sound_setNextSound(21);
    }
    else
    {
      int nGetType = itemPortion.m_nIndex;
      if ((nGetType >= 30) && (nGetType <= 32) && (cGame.nMapCurr >= 102) && (cGame.nMapCurr <= 111))
      {
        SoundPlayer.Sound_setNextSound(21);
      }
      else if (itemPortion.m_nPrt > 0)
      {
        SoundPlayer.Sound_setNextSound(21);
      }
      else
      {
        int nMenuByIcon;
        if ((nPortionType.m_nHP != 0) || (nPortionType.m_nSP != 0) || (itemPortion.m_nIndex == 42)) {
          // The cooldown is set before the special cases run, so a later refusal still leaves it
          // set.
          Status.m_nPortionCoolTime = 60;
        }
        if ((nPortionType.m_nHP == 0) && (nPortionType.m_nSP == 0))
        {
          if (itemPortion.m_nIndex == 30)
          {
            cGame.Layer_setEffectScreen(203, 0);
            cGame.switchState(9);
            return;
          }
          if ((itemPortion.m_nIndex == 31) || (itemPortion.m_nIndex == 32))
          {
            if (itemPortion.m_nIndex == 31)
            {
              cGame.nMapNext = 102;
            }
            else
            {
              cGame.nMapNext = 97;
              cGame.nQuestTimer = 5000;
              cGame.pQuestTimer = null;
            }
            cGame.nPortalNext = 55;
            // Both warp targets were just assigned nonzero values, so this branch always runs.
            if ((cGame.nMapNext != 0) || (cGame.nPortalNext != 0))
            {
              hero.Hero_setState(14);
              if (!cGame.bPopup) {
                cActor.Object_createEffect(hero.pSprEffect, 7, 12, -1, 3, hero.nX, hero.nY, 0);
              }
              SoundPlayer.Sound_setNextSound(27);
            }
          }
          else if ((itemPortion.m_nIndex >= 34) && (itemPortion.m_nIndex <= 37))
          {
            if (cGame.m_pPet.pSpr == null)
            {
              cGame.Layer_setPopupMessage(365, bGame);
              SoundPlayer.Sound_setNextSound(21);
              return;
            }
            // Potions 34–37 raise pet skills 0–3, capped at 99, and show messages 366–369.
            cGame.m_pPet.nSkill[(itemPortion.m_nIndex - 34)] += 1;
            if (cGame.m_pPet.nSkill[(itemPortion.m_nIndex - 34)] > 99) {
              cGame.m_pPet.nSkill[(itemPortion.m_nIndex - 34)] = 99;
            }
            cGame.Layer_setPopupMessage(366 + itemPortion.m_nIndex - 34, bGame);
          }
          else if (itemPortion.m_nIndex == 38)
          {
            Status.m_nSkillPointBackup = Status.m_nSkillPoint;
            
            int j;
            // Refunds m_nNum-1 points for each skill above 1 in the four rows of 9, 12, 8 and 8
            // skills. With nothing refunded, the use is refused. Otherwise skill hotkeys are
            // cleared because the skills fell back to 1.
            for (j = 0; j < 4; j++) {
              for (int k = 0; k < nSkill[j]; k++) {
                if (Status.m_pSkill[j][k].m_nNum > 1)
                {
                  Status.m_nSkillPoint += Status.m_pSkill[j][k].m_nNum - 1;
                  
                  Status.m_pSkill[j][k].m_nNum = 1;
                }
              }
            }
            if (Status.m_nSkillPointBackup == Status.m_nSkillPoint)
            {
              cGame.Layer_setPopupMessage(371, bGame);
              SoundPlayer.Sound_setNextSound(21);
              return;
            }
            for (j = 0; j < 15; j++) {
              if (Status.m_pHotKey[j].m_nType == 6) {
                Status.m_pHotKey[j].init();
              }
            }
            Item_LoadSkillIconImage();
            cGame.Layer_setPopupMessage(370, bGame);
          }
          else if (itemPortion.m_nIndex == 39)
          {
            // Refused from 998 skill points, so the 2-point gain stops there.
            if (Status.m_nSkillPoint >= 998)
            {
              cGame.Layer_setPopupMessage(374, bGame);
              SoundPlayer.Sound_setNextSound(21);
              return;
            }
            Status.m_nSkillPoint += 2;
            
            cGame.Layer_setPopupMessage(372, bGame);
          }
          else if (itemPortion.m_nIndex == 40)
          {
            isUseDoubleEXP = true;
            cGame.bPopup = false;
            cGame.switchState(6);
          }
          else if (itemPortion.m_nIndex == 42)
          {
            cGame.m_pPet.nBuf = 300;
            cGame.bPopup = false;
            cGame.switchState(6);
          }
          else if (itemPortion.m_nIndex == 43)
          {
            cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
            
            cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
          }
          else if (itemPortion.m_nIndex == 44)
          {
            if (Status.m_pItem[0][41].m_nNum > 0)
            {
              cGame.Layer_setPopupMessage(254, bGame);
              SoundPlayer.Sound_setNextSound(21);
            }
            else
            {
              cGame.Layer_setEffectScreen(208, 0);
              cGame.switchState(9);
            }
            return;
          }
        }
        else
        {
          // Healing adds the potion's HP and SP, then clamps each to its total.
          cGame.m_pStatus.m_pStat[0].cStat += nPortionType.m_nHP;
          if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP()) {
            cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
          }
          cGame.m_pStatus.m_pStat[1].cStat += nPortionType.m_nSP;
          if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP()) {
            cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
          }
          cGame.m_pPet.Pet_setStr(Util.getRandom(4) + 333, true);
        }
        itemPortion.m_nNum -= 1;
        if (itemPortion.m_nNum == 0) {
          Item_sortItem(nKey13, nIndex);
        }
        Util.Util_SaveGameData();
        // Warp potions 30–32 skip the use sound.
        if (((nGetType < 30) || (nGetType > 32)) && (nGetType != 44)) {
          SoundPlayer.Sound_setNextSound(6);
        }
        // Passes 0 to the effect inside a popup and -1 in the field. Potions 43 and 44 show no
        // effect.
        nMenuByIcon = cGame.bPopup ? 0 : -1;
        if ((nGetType != 43) && (nGetType != 44)) {
          cActor.Object_createEffect(hero.pSprEffect, 7, 2, nMenuByIcon, 1, hero.nX, hero.nY, 0);
        }
      }
    }
  }
  
  /**
   * Returns the tick value stored for a buff slot by Item_useFood.
   */
  static int getFoodBufTick(int nIndex)
  {
    return cGame.CLayerUI_nBuf[nIndex][0];
  }
  
  /**
   * Starts the buff slot named by the food's m_nEffect. It refuses while that slot's [1] entry is
   * above zero or the food's m_nPrt is set. In the latter case a player below the food's level
   * also gets popup 222 and, outside a popup, screen 201. Starting writes the tick value and 1000,
   * and the first active buff spawns the buff effect.
   */
  static void Item_useFood(int nKey13, int nIndex)
  {
    Hero pHero = cGame.s_hero;
    
    Item itemFood = Status.m_pItem[nKey13][nIndex];
    Item nFoodType = cGame.pItemFood[itemFood.m_nIndex];
    
    int item_efect_item = nFoodType.m_nEffect;
    if (cGame.CLayerUI_nBuf[item_efect_item][1] > 0) {
      SoundPlayer.Sound_setNextSound(21);
    } else if (itemFood.m_nPrt > 0)
    {
      if (cGame.m_pStatus.m_nLevel < nFoodType.m_nLevel)
      {
        cGame.Layer_setPopupMessage(222, false);
        if (!cGame.bPopup)
        {
          cGame.Layer_setEffectScreen(201, 0);
          cGame.switchState(9);
        }
      }
      SoundPlayer.Sound_setNextSound(21);
    }
    else
    {
      cGame.CLayerUI_nBuf[item_efect_item][0] = cGame.pItemFood[itemFood.m_nIndex].m_nTickValue;
      
      cGame.CLayerUI_nBuf[item_efect_item][1] = 1000;
      if (cGame.CLayerUI_nBufNum == 0) {
        cActor.Object_createEffect(pHero.pSprEffect, 7, 7, -1, 0, 60, 234, 0);
      }
      cGame.CLayerUI_nBufNum += 1;
      itemFood.m_nNum -= 1;
      if (itemFood.m_nNum == 0) {
        Item_sortItem(nKey13, nIndex);
      }
    }
  }
  
  /**
   * Resets only the slot fields and the fifteen stats. Other fields such as the catalogue values
   * keep their contents.
   */
  void init()
  {
    this.m_nType = 0;
    this.m_nIndex = 0;
    this.m_nNum = 0;
    this.m_nPrt = 0;
    this.m_nEndure = 0;
    this.m_nLevel = 0;
    Util.memset(this.m_nStat, 0, 60);
  }
}
