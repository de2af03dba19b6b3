/*
 * Keeps the hero's level, experience and eight stat blocks, plus static arrays for worn gear, bag
 * rows, skills, hotkeys, quest slots and money. From these it works out combat numbers: HP/SP
 * totals, crit, hit and avoid chances, damage dealt and damage taken. Each of these mixes base
 * stats from m_pStat, gear bonuses in m_nStat (rebuilt by Status_getEquiptStat), passive skill
 * tables in cGame.pSkillP, pet and food buffs, and doubling for dungeons or cGame.m_nOption[28].
 * Status_New must run once before Status_Init, because Init only fills arrays that New allocates.
 * The quest methods scan the 4x10 m_pQuest grid and move entries of cGame.CScript_pQuestState
 * between states.
 */
package com.belromex.game.latale.small;

/**
 * Level, experience and the stat blocks belong to each instance. Gear, skills, quests and money
 * are static, so every instance shares them, including the new one Status_Init stores in
 * cGame.m_pStatus.
 */
public class Status implements ILayer {
  static Item[] m_pEquip;
  short m_nLevel;
  int m_nExpTotal;
  static int m_nSkillPoint;
  static int m_nSkillPointBackup;
  /**
   * Each CStat has a per-level growth dStat, a total tStat and a derived cStat. Slots 0 and 1 keep
   * cStat equal to their total and feed getTotalHP and getTotalSP. Slots 2 to 7 keep cStat at a
   * tenth of tStat.
   */
  CStat m_pStat[] = new CStat[8];
  /**
   * Slot 0 sums all experience gained. Slot 1 is progress toward the next level. Slot 2 is the
   * amount that progress must reach.
   */
  int m_nExp[];
  /**
   * Fifteen gear bonuses. Some are read as per-mille multipliers (indices 4, 5, 6, 7, 14) and
   * others divided by ten as flat percent (11, 12, 13).
   */
  int m_nStat[];
  /**
   * Slot 1 is read through pItemArm as the weapon, slot 3 through pItemStone, and slots 0, 2, 5, 6
   * and 7 through pItemShield. The m_pEquip entry at the same slot holds the stat levels that
   * Status_getEquiptStat reads.
   */
  static Item[] m_pEquipItem;//装备
  /**
   * Parallels row 0 of m_pItem index for index; Status_InitRevive copies gear data into both at
   * the same position.
   */
  static Item[] m_pItemEquip;//背包
  static Item[][] m_pItem;//物品
  static Item[] m_pEnchant;
  /**
   * Row lengths come from getSkillNum (9, 12, 8, 8). Row 0 entries act as passives once m_nNum
   * exceeds 1 and read table entry m_nNum - 2, so m_nNum 3 reads entry 1.
   */
  static Item[][] m_pSkill;//技能
  /**
   * Three rows, one each for skill rows 1 to 3; row 0 has no cooldowns.
   */
  static int[][] m_pSkillCoolTime;
  static Item[] m_pHotKey;//快捷键
  static CQuest[][] m_pQuest;
  static CQuest m_pQuestLast;
  static int m_nGetQuest;
  /**
   * The first m_nGetQuest entries hold quest numbers whose item condition Status_checkQuestItem
   * watches.
   */
  static byte[] m_nGetQuestIndex;
  static int m_nEly;
  static int m_nMemorium;
  static int[] m_nSaveItem;
  static Item[][] m_pSaveItem;
  static Item[] m_pSaveItemStat;
  static int m_nSaveEly;
  static byte[] m_nWarpActive;
  static int m_nWarpIndex;
  static int m_nPortionCoolTime;

  Status() {
    for (int i = 0; i < 8; i++) {
      m_pStat[i] = new CStat();
    }
    m_nExp = new int[3];
    m_nStat = new int[15];
  }

  /**
   * Returns cStat plus pet bonuses, and only while the pet has a sprite. Index 3 adds pet stat 2,
   * index 6 adds stat 0, index 7 adds stat 1. Every other index, 2 included, leaves p at 0 and so
   * adds pet stat 0.
   */
  int getStat(int nIndex) {
    int nStat = m_pStat[nIndex].cStat;
    Pet pPet = cGame.m_pPet;
    if (pPet.pSpr != null) {
      int p = 0;
      if (nIndex == 2) {
        // Food buff 2 is a percent of cStat here. For example, cStat 33 with buff 10 adds 3.
        nStat += (m_pStat[nIndex].cStat * Item.getFoodBufTick(2)) / 100;
      } else if (nIndex == 3) {
        p = 2;
      } else if (nIndex == 6) {
        p = 0;
      } else if (nIndex == 7) {
        p = 1;
      }
      nStat += pPet.Pet_getStat(p);
    }
    return nStat;
  }

  /**
   * Starts from tStat and adds the pet bonus, mapping index 0 to pet stat 2. It then builds
   * nDesStat as a per-mille gain from one gear bonus and the stone's matching stat times ten. For
   * index 2 it also adds passive skill 3 and the upgrade of a weapon indexed 80 to 99.
   */
  int getStat2(int nIndex) {
    int p = 0;
    // Starts at 1 rather than 0, so an index with no bonus still goes through the scaling at the
    // end.
    int nDesStat = 1;
    int nStat = m_pStat[nIndex].tStat;
    Pet pPet = cGame.m_pPet;
    if (pPet.pSpr != null) {
      if (nIndex == 0) {
        p = 2;
      } else if (nIndex == 6) {
        p = 0;
      } else if (nIndex == 7) {
        p = 1;
      }
      nStat += pPet.Pet_getStat(p);
    }
    if (nIndex == 2) {
      nDesStat += m_nStat[0];
      if (m_pEquipItem[3].m_nNum > 0) {
        nDesStat += cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[2] * 10;
      }
    } else if (nIndex == 3) {
      nDesStat += m_nStat[3];
      if (m_pEquipItem[3].m_nNum > 0) {
        nDesStat += cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[3] * 10;
      }
    } else if (nIndex == 4) {
      nDesStat += m_nStat[2];
      if (m_pEquipItem[3].m_nNum > 0) {
        nDesStat += cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[4] * 10;
      }
    } else if (nIndex == 5) {
      nDesStat += m_nStat[1];
      if (m_pEquipItem[3].m_nNum > 0) {
        nDesStat += cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[5] * 10;
      }
    }
    if (nIndex == 2) {
      if (m_pSkill[0][3].m_nNum > 1) {
        p = m_pSkill[0][3].m_nNum - 2;
        nDesStat += cGame.pSkillP[3].m_nStat[p] * 10;
      }
      if (m_pEquipItem[1].m_nIndex >= 80 && m_pEquipItem[1].m_nIndex < 100) {
        Item pArm = cGame.pItemArm[m_pEquipItem[1].m_nIndex];
        nDesStat += pArm.m_nUpdateState[0] * 10;
      }
    }
    // Per-mille scaling: tStat 300 with nDesStat 101 gives 300 + 30300/1000 = 330.
    nStat += (nStat * nDesStat) / 1000;
    if (nIndex == 2) {
      // Unlike getStat, this divides by 10, applies whether or not a pet is out, and uses cStat
      // rather than the scaled total.
      nStat += (m_pStat[nIndex].cStat * Item.getFoodBufTick(2)) / 10;
    }
    return nStat;
  }

  /**
   * Rolls a critical hit against a monster. The chance comes from stats 2 and 5, the level gap,
   * gear bonus 11 and food buff 3, and is then raised by passives and a weapon indexed 60 to 69.
   */
  boolean Status_getCri(Item pMon) {
    Util.getRandom(100);
    int nLevel = pMon.nLevel;
    if (cGame.bDungeon) {
      // Dungeon monsters count at twice their level, which shrinks or reverses the level-gap term.
      nLevel <<= 1;
    }
    int p = (getStat(2) >> 4) + (getStat(5) >> 3) + ((m_nLevel - nLevel) >> 2) + m_nStat[11] / 10;
    p += Item.getFoodBufTick(3);
    int nMst = 0;
    if (cGame.s_hero.nClass == 1) {
      if (m_pSkill[0][0].m_nNum > 1) {
        nMst = m_pSkill[0][0].m_nNum - 2;
        nMst = cGame.pSkillP[0].m_nStat[nMst];
        p += ((p * nMst) / 100);
      }
      // Class 1 gets a second percent boost of m_nNum - 1. m_nNum starts at 1, so this adds
      // nothing until the skill is raised.
      nMst = (m_pSkill[0][0].m_nNum - 1);
      p += ((p * nMst) / 100);
    }
    if (m_pSkill[0][8].m_nNum > 1) {
      nMst = m_pSkill[0][8].m_nNum - 2;
      nMst = cGame.pSkillP[8].m_nStat[nMst];
      p += ((p * nMst) / 100);
    }

    if (m_pEquipItem[1].m_nIndex >= 60 && m_pEquipItem[1].m_nIndex < 70) {
      Item pArm = cGame.pItemArm[m_pEquipItem[1].m_nIndex];
      p += pArm.m_nUpdateState[1];
    }
    // The chance is clamped to 5..95 percent.
    if (p < 5) {
      p = 5;
    } else if (p > 95) {
      p = 95;
    }

    int nRand = Util.getRandom(100);
    // A crit happens only when the roll is above p, so p 20 means rolls below 20 return false.
    return p <= nRand ? false : true;
  }

  /**
   * Gives the length of skill row nClass; m_pSkill and m_pSkillCoolTime are sized by row index.
   */
  static int getSkillNum(int nClass) {
    return nClass == 0 ? 9 : (nClass == 1 ? 12 : 8);
  }

  /**
   * Allocates every static array once. Status_Init is then called to fill them, so the sizes set
   * here bound every loop in the class.
   */
  static void Status_New() {
    m_pEquip = new Item[8];
    m_pEquipItem = new Item[8];
    m_pItemEquip = new Item[48];
    m_pItem = new Item[3][48];
    m_pEnchant = new Item[4];
    m_pSkill = new Item[4][];
    m_pSkillCoolTime = new int[3][];
    for (int i = 0; i < 4; i++) {
      m_pSkill[i] = new Item[getSkillNum(i)];
      if (i != 0) {
        m_pSkillCoolTime[i - 1] = new int[getSkillNum(i)];
      }
    }
    m_pHotKey = new Item[20];
    m_pQuest = new CQuest[4][];
    for (int i = 0; i < 4; i++) {
      m_pQuest[i] = new CQuest[10];
    }
    Status_Init();
    // Allocated after Status_Init, which never touches it.
    m_nGetQuestIndex = new byte[20];
  }

  /**
   * Refills every static slot with a fresh Item or CQuest and installs a new Status as
   * cGame.m_pStatus. It also clears quest timer state and money, and gives the game a new Pet with
   * no sprite, which turns off all pet bonuses in the stat getters.
   */
  static void Status_Init() {
    int nSkill = 0;
    Item.m_nIcon = 0;
    m_nPortionCoolTime = 0;
    cGame.m_pStatus = null;
    cGame.m_pStatus = new Status();
    for (int i = 0; i < 8; i++) {
      m_pEquip[i] = new Item();
      m_pEquipItem[i] = new Item();
    }
    for (int i = 0; i < 48; i++) {
      m_pItemEquip[i] = new Item();
    }
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 48; j++) {
        m_pItem[i][j] = new Item();
      }
    }
    for (int i = 0; i < 4; i++) {
      m_pEnchant[i] = new Item();
      if (i != 0) {
        for (int j = 0; j < getSkillNum(i); j++) {
          m_pSkillCoolTime[i - 1][j] = 0;
        }
      }
      for (int j = 0; j < getSkillNum(i); j++) {
        m_pSkill[i][j] = new Item();
        m_pSkill[i][j].m_nType = 6;
        // Skill indices run on across rows: row 0 gets 0..8, row 1 gets 9..20, row 2 gets 21..28
        // and row 3 gets 29..36.
        m_pSkill[i][j].m_nIndex = j + nSkill;
        m_pSkill[i][j].m_nNum = 1;
      }
      nSkill += getSkillNum(i);
    }
    for (int i = 0; i < 20; i++) {
      m_pHotKey[i] = new Item();
    }
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 10; j++) {
        m_pQuest[i][j] = new CQuest();
      }
    }
    m_pQuestLast = null;
    cGame.pQuestTimer = null;
    cGame.nQuestTimer = 0;
    cGame.m_pPet = new Pet();
    cGame.m_pPet.pSpr = null;
    cGame.m_pPet.pMob = null;
    m_nEly = 0;
    m_nSkillPoint = 0;
  }

  /**
   * Rolls a level-1 hero. Each stat's growth is a base from tStat plus a random part bounded by
   * dStat. The total is eleven times the growth.
   */
  public void Status_InitHeroStatus() {
    int tStat[] = {12, 10, 28, 18, 12, 15, 30, 11};//8个业力
    int dStat[] = {6, 6, 6, 6, 4, 3, 4, 3};


    m_nLevel = 1;
    // 60 is 15 ints at four each, the same byte sizing as the getSkillNum(i) * 4 count in
    // Status_InitRevive.
    Util.memset(m_nStat, 0, 60);

    m_nExp[0] = 0;
    m_nExp[1] = 0;
    m_nExp[2] = Util.LEVELUP(1);
    m_nExpTotal = 0;

    for (int i = 0; i < 8; i++) {
      // For example, slot 2 with growth 30 gets tStat 330 and cStat 33; slot 0 with growth 14 gets
      // tStat 154 and cStat 154.
      m_pStat[i].dStat = tStat[i] + Util.getRandom(dStat[i]);
      m_pStat[i].tStat = m_pStat[i].dStat * 11;
      if (i < 2) {
        m_pStat[i].cStat = m_pStat[i].tStat;
      } else {
        m_pStat[i].cStat = m_pStat[i].tStat / 10;
      }
    }
  }

  /**
   * Adds five HP per physical point and two per magic point. With no stone, getStat2(3) 200 and
   * m_pStat[4].tStat 150, that is 20*5 + 15*2 = 130, plus pet stat 2.
   */
  int getHPPlus() {
    int nHP = 0;
    int nPHY = 0;
    int nMAG = 0;
    if (m_pEquipItem[3].m_nNum > 0) {
      nHP = cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[0];
      nMAG = cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[5];
      nPHY = cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[4];
    }
    nPHY += getStat2(3) / 10;
    nMAG += m_pStat[4].tStat / 10;
    nHP += (nPHY * 5) + (nMAG << 1);
    return nHP + cGame.m_pPet.Pet_getStat(2);
  }

  /**
   * SP gets three per magic point (the stone's plus a tenth of m_pStat[4].tStat) plus the stone's
   * own SP; no pet bonus applies.
   */
  int getSPPlus() {
    int nSP = 0;
    int nMAG = 0;
    if (m_pEquipItem[3].m_nNum > 0) {
      nSP = cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[1];
      nMAG = cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[5];
    }
    return nSP + ((nMAG + m_pStat[4].tStat / 10) * 3);
  }

  /**
   * For example, 154 base + 130 from getHPPlus = 284. Gear bonus 4 at 100 per mille adds 28,
   * giving 312. The food buff and a weapon indexed 110 or above then add flat amounts.
   */
  int getTotalHP() {
    int nTotalHP = m_pStat[0].tStat + getHPPlus();
    nTotalHP += (m_nStat[4] * nTotalHP) / 1000;
    nTotalHP += Item.getFoodBufTick(0);
    if (m_pEquipItem[1].m_nIndex >= 110) {
      nTotalHP += cGame.pItemArm[m_pEquipItem[1].m_nIndex].m_nUpdateState[3];
    }
    return nTotalHP;
  }

  int getTotalSP() {
    int nTotalSP = m_pStat[1].tStat + getSPPlus();
    nTotalSP += (m_nStat[5] * nTotalSP) / 1000;
    nTotalSP += Item.getFoodBufTick(1);
    if (m_pEquipItem[1].m_nIndex >= 110) {
      nTotalSP += cGame.pItemArm[m_pEquipItem[1].m_nIndex].m_nUpdateState[4];
    }
    return nTotalSP;
  }

  /**
   * Scales the gain by food buff 5 and pet skill 3, then doubles it in dungeons or under double
   * EXP. It feeds the pet while the pet is below the hero's level, then runs as many hero
   * level-ups as the progress covers. It returns true only when the hero levelled.
   */
  boolean Status_getExp(int nExp) {//增加经验
    Pet pPet = cGame.m_pPet;
    Hero pHero = cGame.s_hero;
    // For example, 100 with food buff 10 gives 110. Pet skill 3 at 20 then gives 132, and a
    // dungeon doubles that to 264.
    nExp = nExp + (Item.getFoodBufTick(5) * nExp / 100);
    if (pPet.pSpr != null) {
      nExp += ((pPet.nSkill[3] * nExp) / 100);
    }
    if (cGame.bDungeon || Item.isUseDoubleEXP) {
      nExp <<= 1;
    }
    m_nExp[0] += nExp;
    m_nExp[1] += nExp;
    if (pPet.pSpr != null && m_nLevel > pPet.nLevel) {
      pPet.m_nExp[1] += nExp;
      if (pPet.m_nExp[1] >= pPet.m_nExp[0]) {
        pPet.nLevel++;
        pPet.nSkillPoint++;
        // Any pet experience beyond the threshold is dropped. The next pet threshold is half the
        // hero's table value for the new pet level.
        pPet.m_nExp[1] = 0;
        pPet.m_nExp[0] = Util.LEVELUP(pPet.nLevel) >> 1;
        pPet.Pet_LevelUP();

        cActor.Object_createEffect(pHero.pSprEffect,
            7,
            2,
            -1,
            3,
            pPet.nX, pPet.nY, 0);
        int p = pPet.nY - cGame.pMonster[pPet.nType - 1].nHeight;
        cActor.Object_createEffect(pHero.pSprEffect,
            7,
            3,
            -1,
            3,
            pPet.nX, p, 0);
        pPet.Pet_setStr(Util.getRandom(6) + 267, false);
      }
    }

    boolean bUpgrade = false;
    if (m_nExp[1] >= m_nExp[2]) {
      pPet.Pet_setStr(Util.getRandom(4) + 260, false);
      // One large gain can pass several thresholds. Each Status_LevelUp subtracts one threshold
      // and fetches the next, while the sound and server message fire once.
      while (m_nExp[1] >= m_nExp[2]) {
        Status_LevelUp();
      }
      SoundPlayer.Sound_setNextSound(7);
      ServerManager.sendMessage_LevelUp(m_nLevel);
      bUpgrade = true;
    }
    return bUpgrade;
  }

  /**
   * Rebuilds m_nStat from scratch. Every occupied slot except 4 adds, for each stat j with level n
   * above 0, the puzzle table value at n - 1. Stats 11 to 13 start from a base of 50.
   */
  void Status_getEquiptStat() {
    int nStat[] = new int[15];
    Util.memset(m_nStat, 0, 60);
    nStat[13] = 50;//正常闪避
    nStat[12] = 50;//正常命中
    nStat[11] = 50;//正常暴击
    for (int i = 0; i < 8; i++) {
      if (m_pEquipItem[i].m_nNum <= 0) {
        continue;
      }
      if (i == 4) {
        continue;
      }
      Item pEquip = m_pEquip[i];
      for (int j = 0; j < 15; j++) {
        int n = pEquip.m_nStat[j];
        if (n > 0) {
          if (j < 4) {
            // The first four stats are multiplied by ten, so they land on the per-mille scale that
            // getStat2 uses.
            nStat[j] += cGame.pPuzzle[j].m_nStatLevel[n - 1] * 10;
          } else {
            nStat[j] += cGame.pPuzzle[j].m_nStatLevel[n - 1];
          }
        }
      }
    }
    for (int j = 0; j < 15; j++) {
      m_nStat[j] += nStat[j];
    }
    // Hit, avoid and crit bonuses stay in 50..950, which is 5 to 95 percent once divided by ten;
    // bonus 8 has a floor of 100.
    if (m_nStat[13] < 50) {
      m_nStat[13] = 50;
    } else if (m_nStat[13] > 950) {
      m_nStat[13] = 950;
    }
    if (m_nStat[12] < 50) {
      m_nStat[12] = 50;
    } else if (m_nStat[12] > 950) {
      m_nStat[12] = 950;
    }

    if (m_nStat[11] < 50) {
      m_nStat[11] = 50;
    } else if (m_nStat[11] > 950) {
      m_nStat[11] = 950;
    }

    if (m_nStat[8] < 100) {
      m_nStat[8] = 100;
    }
  }

  /**
   * Returns the hero's avoid percent against a monster, clamped to 5..95.
   */
  int Status_getAvoid(Item pMon) {
    int nHit = pMon.nHit;
    if (cGame.m_nOption[28] > 0) {
      nHit <<= 1;
    }
    int nLevel = pMon.nLevel;
    if (cGame.bDungeon) {
      // Monster hit is doubled once for option 28 and again in a dungeon, so both together
      // multiply it by four.
      nHit <<= 1;
      nLevel <<= 1;
    }
    int nAvoid = (getStat(3) >> 4) + (getStat(5) >> 3) + m_nStat[13] / 10 - nHit + ((m_nLevel - nLevel) >> 1);
    nAvoid += (Item.getFoodBufTick(4) * nAvoid) / 100;
    if (nAvoid < 5) {
      nAvoid = 5;
    } else if (nAvoid > 95) {
      nAvoid = 95;
    }
    return nAvoid;
  }

  /**
   * Starts from the monster's avoid value, shifts it by the level gap and gear bonus 12, and
   * raises it by passive skill 2 for class 3 heroes.
   */
  int Status_getHit(Item pMon) {
    int nLevel = pMon.nLevel;
    int nAvoid = pMon.nAvoid;
    if (cGame.bDungeon || cGame.m_nOption[28] > 0) {
      // Doubled once when either a dungeon or option 28 applies, not twice.
      nAvoid <<= 1;
    }
    int nHit = nAvoid - (m_nLevel - nLevel) + m_nStat[12] / 10;
    int nMst = 0;
    if (cGame.s_hero.nClass == 3 && m_pSkill[0][2].m_nNum > 1) {
      nMst = m_pSkill[0][2].m_nNum - 2;
      nMst = cGame.pSkillP[2].m_nStat[nMst];
      nHit += ((nHit * nMst) / 100);
    }
    if (nHit < 5) {
      nHit = 5;
    } else if (nHit > 95) {
      nHit = 95;
    }
    return nHit;
  }

  /**
   * Raises the level by one, with skill points capped at 999. It carries the excess experience
   * forward, adds each stat's growth to its total, and then refills current HP and SP to the new
   * maxima.
   */
  void Status_LevelUp() {
    m_nLevel++;
    if (++m_nSkillPoint > 999) {
      m_nSkillPoint = 999;
    }
    m_nExpTotal += m_nExp[2];

    // At exactly the threshold, progress becomes 0; above it, only the excess carries over.
    if (m_nExp[1] <= m_nExp[2]) {
      m_nExp[1] = 0;
    } else {
      m_nExp[1] -= m_nExp[2];
    }
    m_nExp[2] = Util.LEVELUP(m_nLevel);
    for (int i = 0; i < 8; i++) {
      m_pStat[i].tStat += m_pStat[i].dStat;
      if (i < 2) {
        m_pStat[i].cStat = m_pStat[i].tStat;
      } else {
        m_pStat[i].cStat = m_pStat[i].tStat / 10;
      }
    }
    // This must come after the stat loop, because getTotalHP reads the new totals through
    // getHPPlus and getStat2.
    m_pStat[0].cStat = getTotalHP();
    m_pStat[1].cStat = getTotalSP();
  }

  /**
   * The defence curve rises toward 100 and is offset by -60. Defence 50 gives 100 - 10000/400 - 60
   * = 15, before gear bonus 10 divided by ten is added.
   */
  int getDamageDec() {
    int nDamageDec = 100 - (10000 / ((getTotalDefense() * 6) + 100))
        + (m_nStat[10] / 10) - 60;  //属性
    return nDamageDec;
  }

  /**
   * Damage the monster deals to the hero. Reduction 15 at equal levels against attack 40 gives
   * (150 - 15) * 40 / 100 = 54. Passive skill 6 then lowers the result, which is never below 1.
   */
  int getDamage(Item pMon) {
    int nDamage = getDamageDec() + ((m_nLevel - pMon.nLevel) << 1);
    int nMonAtt = pMon.nAtt;
    if (cGame.m_nOption[28] > 0) {
      nMonAtt <<= 1;
    }
    if (!cGame.bDungeon) {
      nDamage = (150 - nDamage) * nMonAtt / 100;
    } else {
      nDamage = ((nMonAtt << 1)) * (150 - nDamage) / 100;
    }
    if (m_pSkill[0][6].m_nNum > 1) {
      int nMst = m_pSkill[0][6].m_nNum - 2;
      nMst = cGame.pSkillP[6].m_nStat[nMst];
      nDamage -= ((nDamage * nMst) / 100);
    }
    if (nDamage <= 0) {
      nDamage = 1;
    }
    return nDamage;
  }

  /**
   * Sums shield defence for slots 0, 2, 5, 6 and 7, the same slots as getTotalDefense. It reads
   * the table entry for each slot's m_nIndex whether or not m_nNum is set.
   */
  int Status_getItemDefense() {
    int nDef = 0;
    int nIndex[] = {1, 0, 1, 0, 0, 1, 1, 1};
    for (int i = 0; i < 8; i++) {
      if (nIndex[i] == 1) {
        nDef += cGame.pItemShield[m_pEquipItem[i].m_nIndex].m_nDef;
      }
    }
    return nDef;
  }

  /**
   * Clamps the value from Status_getAvoid again and returns true only when the roll is above it.
   */
  boolean Status_getHeroAvoid(Item pMon) { //怪对我的闪避
    boolean bAvoid = false;
    int p = Status_getAvoid(pMon);
    if (p < 5) {
      p = 5;
    } else if (p > 95) {
      p = 95;
    }
    bAvoid = p < Util.getRandom(100);
    return bAvoid;
  }

  /**
   * Weapon attack is scaled by (cStat[2] + 400) / 200, with the class 2 passive adding a tenth of
   * attack per point. Four per level, pet stat 0 and gear bonus 6 per mille are then added. For
   * example, attack 10 with cStat 33 gives 4330/200 = 21, plus 4 at level 1 makes 25.
   */
  int getMinDamageLevel(int nLevel) {
    Item pArm = cGame.pItemArm[m_pEquipItem[1].m_nIndex];
    int nMg = m_pStat[2].cStat + 400;
    int nMst = 0;
    if (cGame.s_hero.nClass == 2 && m_pSkill[0][1].m_nNum > 1) {
      nMst = cGame.pSkillP[1].m_nStat[m_pSkill[0][1].m_nNum - 2];
    }
    int nDamage = pArm.m_nMinAtt * nMg;
    nDamage += ((pArm.m_nMinAtt * nMst * 200) / 10);
    nDamage /= 200;
    nDamage += (nLevel << 2);
    nDamage += cGame.m_pPet.Pet_getStat(0);
    nDamage += ((m_nStat[6] * nDamage) / 1000);    //属性
    return nDamage;
  }

  /**
   * Same pipeline as getMinDamageLevel but uses the weapon's maximum attack and gear bonus 7.
   */
  int getMaxDamageLevel(int nLevel) {
    Item pArm = cGame.pItemArm[m_pEquipItem[1].m_nIndex];
    int nMg = m_pStat[2].cStat + 400;
    int nMst = 0;
    if (cGame.s_hero.nClass == 2 && m_pSkill[0][1].m_nNum > 1) {
      nMst = cGame.pSkillP[1].m_nStat[m_pSkill[0][1].m_nNum - 2];
    }
    int nDamage = pArm.m_nMaxAtt * nMg;
    nDamage += ((pArm.m_nMaxAtt * nMst * 200) / 10);
    nDamage /= 200;
    nDamage += (nLevel << 2);
    nDamage += cGame.m_pPet.Pet_getStat(0);
    nDamage += ((m_nStat[7] * nDamage) / 1000);    //属性
    return nDamage;
  }

  int getMinDamage() {
    return getMinDamageLevel(m_nLevel);
  }

  int getMaxDamage() {
    return getMaxDamageLevel(m_nLevel);
  }

  /**
   * Counts only occupied shield slots, adds a tenth of getStat2(3), and scales by gear bonus 14
   * per mille. Pet stat 1 is added after the scaling, so gear bonus 14 never multiplies it.
   */
  int getTotalDefense() {
    int def = 0;
    int[] n = {0, 2, 5, 6, 7};
    for (int x = 0; x < 5; x++) {
      if (m_pEquipItem[n[x]].m_nNum > 0) {
        Item pShield = cGame.pItemShield[m_pEquipItem[n[x]].m_nIndex];
        def += pShield.m_nDef;
      }
    }
    int i = getStat2(3) / 10;
    def += i;
    def += ((m_nStat[14] * def) / 1000);    //属性
    return def + cGame.m_pPet.Pet_getStat(1);
  }

  /**
   * The monster's nDecDmg is a reduction in ten-thousandths. Passive 7 lowers that reduction, and
   * dungeon or option 28 doubles it. A base of 27 against 1000 gives 27 * 9000 / 10000 = 24.
   */
  int Status_getMinDamage(Item pMon) {
    int nDmgMon = pMon.nDecDmg;
    int nMst = 0;
    if (m_pSkill[0][7].m_nNum > 1) {
      nMst = m_pSkill[0][7].m_nNum - 2;
      nMst = cGame.pSkillP[7].m_nStat[nMst];
      nDmgMon -= ((nDmgMon * nMst) / 100);
    }
    if (cGame.bDungeon || cGame.m_nOption[28] > 0) {
      nDmgMon <<= 1;
    }
    int n = m_nLevel - pMon.nLevel;
    n = n > 0 ? n / 2 : 0;
    int a = getMinDamageLevel(m_nLevel);
    int nDamage = a * (10000 - nDmgMon);
    nDamage /= 10000;
    return nDamage;
  }

  int Status_getMaxDamage(Item pMon) {
    int nDmgMon = pMon.nDecDmg;
    int nMst = 0;
    if (m_pSkill[0][7].m_nNum > 1) {
      nMst = m_pSkill[0][7].m_nNum - 2;
      nMst = cGame.pSkillP[7].m_nStat[nMst];
      nDmgMon -= ((nDmgMon * nMst) / 100);
    }
    if (cGame.bDungeon || cGame.m_nOption[28] > 0) {
      nDmgMon <<= 1;
    }
    int n1m = m_nLevel - pMon.nLevel;
    n1m = n1m > 0 ? n1m / 2 : 0;
    int a = getMaxDamageLevel(m_nLevel);
    int nDamage = a * (10000 - nDmgMon);
    nDamage /= 10000;
    return nDamage;
  }

  /**
   * Picks a value from the min to max range, then applies passive skill 4. A weapon indexed 80 to
   * 89 adds twice the step between the skill's first two table entries.
   */
  int Status_getDamage(Item pMon) {
    int nDmgMin = Status_getMinDamage(pMon);
    int nDmgMax = Status_getMaxDamage(pMon) + 1;
    nDmgMax -= nDmgMin;
    // A max below the min still gives getRandom a bound of 1, so the roll returns the min damage.
    if (nDmgMax <= 0) {
      nDmgMax = 1;
    }
    int p = nDmgMin + Util.getRandom(nDmgMax);
    int n = 0;
    if (m_pSkill[0][4].m_nNum > 1) {
      n = m_pSkill[0][4].m_nNum - 2;
      n = cGame.pSkillP[4].m_nStat[n];
      if (m_pEquipItem[1].m_nIndex >= 80 && m_pEquipItem[1].m_nIndex < 90) {
        n += ((cGame.pSkillP[4].m_nStat[1] - cGame.pSkillP[4].m_nStat[0]) << 1);
      }
      p += ((p * n) / 100);
    }
    return p;
  }

  /**
   * Monster attack plus twice its level, minus item defence, ten times getStat(3) and gear bonus
   * 14. No floor is applied, so the result can be zero or negative.
   */
  int Status_getMonDamage(Item pMon) {
    int nDmg = 0;
    int nMonAtt = pMon.nAtt;
    if (cGame.m_nOption[28] > 0) {
      nMonAtt <<= 1;
    }
    if (!cGame.bDungeon) {
      nDmg = (nMonAtt + (pMon.nLevel << 1)) - (Status_getItemDefense() + (getStat(3) * 10) + m_nStat[14]);
    } else {
      nDmg = ((nMonAtt << 1) + (pMon.nLevel << 2)) - (Status_getItemDefense() + (getStat(3) * 10) + m_nStat[14]);
    }
    return nDmg;
  }

  /**
   * Returns true only when the roll is above the clamped monster avoid. In a dungeon, avoid and
   * monster level are both doubled before the level gap is taken.
   */
  boolean Status_getMonAvoid(Item pMon) {
    boolean bAvoid = false;
    int nMonAvoid = pMon.nAvoid;
    if (cGame.m_nOption[28] > 0) {
      nMonAvoid <<= 1;
    }
    int n;
    if (!cGame.bDungeon) {
      n = nMonAvoid - m_nStat[12] / 10 + ((pMon.nLevel - m_nLevel) << 1);
    } else {
      n = (nMonAvoid << 1) - m_nStat[12] / 10 + (((pMon.nLevel << 1) - m_nLevel) << 1);
    }

    if (n < 5) {
      n = 5;
    } else if (n > 95) {
      n = 95;
    }

    bAvoid = n < Util.getRandom(100);
    return bAvoid;
  }

  /**
   * Leaves m_pQuestLast on the first active slot with that quest number, or null when none
   * matches.
   */
  static void getQuestNum(int nQuest) {
    m_pQuestLast = null;
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 10; j++) {
        if (m_pQuest[i][j].m_bQuest && m_pQuest[i][j].m_nQuestNum == nQuest) {
          m_pQuestLast = m_pQuest[i][j];
          return;
        }
      }
    }
  }

  /**
   * Re-checks the first tracked quest whose condition item matches the given bag item. State 4
   * drops to 3 when nNum is 0 or removing nNum would leave too few. State 3 rises to 4 once the
   * count meets the requirement.
   */
  static void Status_checkQuestItem(int nKey13, int nIndex, int nNum) {
    int nType = m_pItem[nKey13][nIndex].m_nType;
    for (int i = 0; i < m_nGetQuest; i++) {
      int n = m_nGetQuestIndex[i];
      // Condition indices are stored one higher than bag item indices.
      if (cGame.pQuest[n].m_nConditionItem.m_nType == nType && cGame.pQuest[n].m_nConditionItem.m_nIndex - 1 == m_pItem[nKey13][nIndex].m_nIndex) {
        if (cGame.CScript_pQuestState[n] == 4) {
          if (nNum == 0) {
            cGame.CScript_pQuestState[n] = 3;
          } else if (m_pItem[nKey13][nIndex].m_nNum - nNum < cGame.pQuest[n].m_nConditionItem.m_nNum) {
            cGame.CScript_pQuestState[n] = 3;
          }
        } else if (cGame.CScript_pQuestState[n] == 3) {
          if (m_pItem[nKey13][nIndex].m_nNum >= cGame.pQuest[n].m_nConditionItem.m_nNum) {
            cGame.CScript_pQuestState[n] = 4;
          }
        }
        break;
      }
    }
  }

  /**
   * Finds the active quest slot matching nType and nIndex for the given kind of event. Completing
   * a quest moves its state from 2 or 3 to 4 and returns the slot code i*10 + j, so row 1, slot 3
   * gives 13. Otherwise it returns 0xff, or 0x9ff for kind 2 when the state does not allow
   * completion.
   */
  static int Status_checkQuestComplete(int nQuestType, int nType, int nIndex, int nNum) {
    if (nQuestType == 1) {
      nIndex += 1;
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 10; j++) {
          CQuest p = m_pQuest[i][j];
          if (!p.m_bQuest) {
            // An inactive slot ends that row only; the scan goes on with the next row.
            break;
          }
          if (p.m_nType == nType && p.m_nIndex == nIndex) {
            if (p.m_nNum <= nNum) {
              int n = cGame.CScript_pQuestState[p.m_nQuestNum];
              if (n == 2 || n == 3) {
                cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
                cGame.CLayerBack_nQuest = p.m_nQuestNum + 1;
                if (!cGame.bScript) {
                  cGame.CLayerBack_nTimer = 50;
                  cGame.CLayerBack_pStr = cGame.getString(-1, null, nIndex - 1, nType);
                  cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[0];
                  cGame.CLayerBack_pStr += nNum;
                  cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[69];
                  cGame.CLayerBack_pStr += p.m_nNum;
                }
                return i * 10 + j;
              } else {
                return 0xff;
              }
            }
            // Too few items: only the progress banner is set, and the scan continues.
            if (!cGame.bScript) {
              cGame.CLayerBack_nTimer = 50;
              cGame.CLayerBack_pStr = cGame.getString(-1, null, nIndex - 1, nType);
              cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[0];
              cGame.CLayerBack_pStr += nNum;
              cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[69];
              cGame.CLayerBack_pStr += p.m_nNum;
            }
          }
        }
      }
    } else if (nQuestType == 2) {
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 10; j++) {
          CQuest p = m_pQuest[i][j];
          if (!p.m_bQuest) {
            break;
          }
          if (p.m_nType == nType && p.m_nIndex == nIndex) {
            int n = cGame.CScript_pQuestState[p.m_nQuestNum];
            if (n == 2 || n == 3) {
              cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
              return i * 10 + j;
            } else {
              return 0x9ff;
            }
          }
        }
      }
    } else if (nQuestType == 3) {
      nIndex += 1;
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 10; j++) {
          CQuest p = m_pQuest[i][j];
          if (!p.m_bQuest) {
            break;
          }
          // Each matching event counts down m_nNum, but only outside scripts. The banner shows
          // kills so far as the requirement minus what remains.
          if (p.m_nNum > 0 && p.m_nType == nType && p.m_nIndex == nIndex) {
            if (!cGame.bScript) {
              p.m_nNum--;
              int n = cGame.pQuest[p.m_nQuestNum].m_nConditionItem.m_nNum;
              cGame.CLayerBack_nTimer = 50;
              cGame.CLayerBack_pStr = cGame.pMonster[nIndex - 1].name;
              cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[0];
              cGame.CLayerBack_pStr += (n - p.m_nNum);
              cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[69];
              cGame.CLayerBack_pStr += n;
            }
            if (p.m_nNum == 0) {
              int n = cGame.CScript_pQuestState[p.m_nQuestNum];
              if (n == 2 || n == 3) {
                cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
                cGame.CLayerBack_nTimer = 50;
                cGame.CLayerBack_nQuest = p.m_nQuestNum + 1;
                return i * 10 + j;
              } else {
                return 0xff;
              }
            }
          }
        }
      }
    } else if (nQuestType == 4) {
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 10; j++) {
          CQuest p = m_pQuest[i][j];
          if (!p.m_bQuest) {
            break;
          }
          if (p.m_nType == nType && p.m_nIndex == nIndex) {
            int n = cGame.CScript_pQuestState[p.m_nQuestNum];
            if (n == 2 || n == 3) {
              cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
              return i * 10 + j;
            } else {
              return 0xff;
            }
          }
        }
      }
    }
    return 0xff;
  }

  /**
   * Removes the first slot holding this quest number. It clears a running timer, resetting state
   * to 0 unless the state is 5, and drops the quest from the item-tracking list. It then closes
   * the gap in its row and picks a new timer quest from that row.
   */
  static void Status_deleteQuest(int nQuestNum) {//任务删除
    boolean bTimerQuest = false;
    for (int i = 0; i < 4; i++) {
      for (int n = 0; n < 10; n++) {
        if (m_pQuest[i][n].m_nQuestNum == nQuestNum) {
          if (m_pQuest[i][n].m_nQuestTime != 0) {
            cGame.checkQuestIcon(true);
            cGame.nQuestTimerIndex[0] = 0;
            cGame.nQuestTimerIndex[1] = 0;
            cGame.pQuestTimer = null;
            cGame.nQuestTimer = 0;
            if (cGame.CScript_pQuestState[m_pQuest[i][n].m_nQuestNum] != 5) {
              cGame.CScript_pQuestState[m_pQuest[i][n].m_nQuestNum] = 0;
              if (!cGame.bScript) {
                cGame.m_nCountMsg = 40;
                cGame.m_pStrMsg = cGame.m_pMenu.m_pStr[288];
                cGame.m_pStrMsg += cGame.pQuest[m_pQuest[i][n].m_nQuestNum].name;
                cGame.m_pStrMsg += cGame.m_pMenu.m_pStr[198];
                cGame.m_pStrMsg += cGame.m_pMenu.m_pStr[199];
              }
            }
          }
          if (m_pQuest[i][n].m_nQuestType == 1) {
            for (int j = 0; j < m_nGetQuest; j++) {
              int k = m_nGetQuestIndex[j];
              if (k == m_pQuest[i][n].m_nQuestNum) {
                int nType = cGame.pQuest[k].m_nConditionItem.m_nType;
                int nIndex = cGame.pQuest[k].m_nConditionItem.m_nIndex;
                if (nType == m_pQuest[i][n].m_nType && nIndex == m_pQuest[i][n].m_nIndex) {
                  // Moves the last tracked entry into the freed position, so the list order is not
                  // kept.
                  m_nGetQuestIndex[j] = m_nGetQuestIndex[m_nGetQuest - 1];
                  m_nGetQuestIndex[m_nGetQuest - 1] = 0;
                  m_nGetQuest--;
                  break;
                }
              }
            }
          }
          // Shifts later slots left one place; n ends at 9, so the last slot is the one reset.
          for (; n < 9; n++) {
            Util.memcpyCQuestToCQuest(m_pQuest[i][n], m_pQuest[i][n + 1]);
          }
          m_pQuest[i][n].init();
          // 寻找计时器
          for (n = 0; n < 9; n++) {
            // Only slots 0 to 8 of the same row are searched; the first timed quest becomes
            // cGame.pQuestTimer.
            if (m_pQuest[i][n].m_nQuestTime != 0) {
              cGame.nQuestTimerIndex[0] = i;
              cGame.nQuestTimerIndex[1] = n;
              cGame.pQuestTimer = m_pQuest[i][n];
              break;
            }
          }
          // bTimerQuest stays false in this method, so the icon check runs before every return.
          if (!bTimerQuest) {
            cGame.checkQuestIcon(true);
          }
          return;
        }
      }
    }
  }

  /**
   * Restarts the hero at level 1 with 50 percent more growth per stat. It clears skills,
   * cooldowns, skill hotkeys, quests and enchants, moves worn gear into bag row 0, equips a fresh
   * weapon, and puts the hero back at a fixed spot on map 2.
   */
  void Status_InitRevive() {
    Hero pHero = cGame.s_hero;
    m_nSkillPointBackup = 0;
    m_nSkillPoint = 0;
    for (int i = 0; i < 4; i++) {
      m_pEnchant[i].init();
    }
    for (int i = 0, nSkill = 0; i < 4; i++) {
      if (i != 0) {
        Util.memset(m_pSkillCoolTime[i - 1], 0, getSkillNum(i) * 4);
      }
      for (int j = 0; j < getSkillNum(i); j++) {
        m_pSkill[i][j].m_nType = 6;
        m_pSkill[i][j].m_nIndex = j + nSkill;
        m_pSkill[i][j].m_nNum = 1;
      }
      nSkill += getSkillNum(i);
    }
    for (int i = 0; i < 15; i++) {
      // Only the first 15 hotkeys are checked, and only skill entries (type 6) are cleared, along
      // with their icon at index i + 25.
      if (m_pHotKey[i].m_nType == 6) {
        m_pHotKey[i].init();
        if (Item.m_pImgIcon[i + 25] != null) {

          Item.m_pImgIcon[i + 25] = null;
        }
      }
    }
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 10; j++) {
        m_pQuest[i][j].init();
      }
    }
    m_pQuestLast = null;
    cGame.pQuestTimer = null;
    cGame.nQuestTimer = 0;
    m_nGetQuest = 0;
    Util.memset(m_nGetQuestIndex, 0, 20);
    for (int i = 0; i < cGame.CScript_nQuest; i++) {
      // Quests with m_nRepeat 0 get 127 and the rest get 1; quests 90 to 101 are then forced to
      // state 5.
      if (cGame.pQuest[i].m_nRepeat == 0) {
        cGame.CScript_pQuestArray[i] = 127;
      } else {
        cGame.CScript_pQuestArray[i] = 1;
      }
    }
    Util.memset(cGame.CScript_pQuestState, 0, cGame.CScript_nQuest * 1);
    for (int i = 90; i < 102; i++) {
      cGame.CScript_pQuestState[i] = 5;
      cGame.CScript_pQuestArray[i] = 0;
    }
    int i;
    // i ends at the first empty slot of row 0. Worn items are then moved into the empty slots
    // from there one by one, together with their m_pItemEquip data.
    for (i = 0; i < 48; i++) {
      if (m_pItem[0][i].m_nNum == 0) {
        break;
      }
    }
    for (int j = 0; j < 8; j++) {
      if (j == 4) {
        continue;
      }
      if (m_pEquipItem[j].m_nNum > 0) {
        while (i < 48 && m_pItem[0][i].m_nNum != 0) {
          i++;
        }
        if (i < 48) {
          Util.memcpyCItemToCItem(m_pItem[0][i], m_pEquipItem[j]);
          Util.memcpyItemEquipToItemEquip(m_pItemEquip[i], m_pEquip[j]);
          i++;
        }
      }
    }
    for (int j = 0; j < 8; j++) {
      m_pEquip[j].init();
      m_pEquipItem[j].init();
    }
    // Gear bonuses are zeroed before HP and SP are recomputed, so the refill below ignores the
    // moved gear.
    Util.memset(m_nStat, 0, 60);
    cGame.s_hero.nClass = 1;
    m_pEquipItem[1].Item_setItem(0, 0, 1, 0);
    Util.memcpyCItemToCItem(m_pEquipItem[4], m_pEquipItem[1]);
    Hero.Hero_ChangeArm(0, 0);
    for (i = 0; i < 8; i++) {
      // Growth 14 becomes 21 and tStat 231; this compounds on every revive.
      m_pStat[i].dStat += m_pStat[i].dStat >> 1;
      m_pStat[i].tStat = m_pStat[i].dStat * 11;
      if (i < 2) {
        m_pStat[i].cStat = m_pStat[i].tStat;
      } else {
        m_pStat[i].cStat = m_pStat[i].tStat / 10;
      }
    }
    m_pStat[0].cStat = getTotalHP();
    m_pStat[1].cStat = getTotalSP();
    m_nLevel = 1;
    m_nExpTotal = 0;
    m_nExp[0] = 0;
    m_nExp[1] = 0;
    m_nExp[2] = Util.LEVELUP(1);
    cGame.m_nOption[10] = 2;
    cGame.m_nOption[27] = 2;
    cGame.m_nOption[63] = 0;
    cGame.nMapCurr = 2;
    Item.Item_AddNew(1, 4, 46, 1, 0);
    pHero.nOldX = 39;
    pHero.nX = 39;
    pHero.nOldY = 231;
    pHero.nY = 231;
    pHero.bFlip = true;
    pHero.nBX2 = 0;
    pHero.nBX1 = 0;
    pHero.nDY = 0;
    pHero.nDX2 = 0;
    pHero.nDX = 0;
  }

}
