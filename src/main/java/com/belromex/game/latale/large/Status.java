/*
 * Holds the hero's character state and the combat formulas that read it. Equipment, bags, skills,
 * hotkeys and quest slots live in static arrays shared by the whole program. Level, experience and
 * the eight base stats live on the instance that Status_Init stores in cGame.m_pStatus. Status_New
 * allocates the static arrays and then calls Status_Init to fill them, Status_getExp drives
 * Status_LevelUp, and Status_getEquiptStat rebuilds the equipment bonus table m_nStat. The hit,
 * avoid, critical and damage methods combine these stats with cGame item tables, the pet and the
 * dungeon and option flags. The quest methods keep a 4 by 10 grid of accepted quests and move
 * cGame.CScript_pQuestState between its values.
 */
package com.belromex.game.latale.large;

import java.lang.reflect.Array;

/**
 * Static fields are shared game-wide; instance fields belong to the object held in
 * cGame.m_pStatus, which Status_Init replaces with a fresh one.
 */
public class Status implements ILayer {
    static int m_nEly;
    static int m_nGetQuest;
    /**
     * Packed list of quest numbers whose condition is an item in the bags: only the first
     * m_nGetQuest entries are read, and a removal moves the last entry into the gap, so order is
     * not kept.
     */
    static byte[] m_nGetQuestIndex;
    static int m_nMemorium;
    static int m_nPortionCoolTime;
    static int m_nSaveEly;
    static int[] m_nSaveItem;
    static int m_nSkillPoint;
    static int m_nSkillPointBackup;
    static byte[] m_nWarpActive;
    static int m_nWarpIndex;
    static Item[] m_pEnchant;
    static Item[] m_pEquip;
    static Item[] m_pEquipItem;
    static Item[] m_pHotKey;
    /**
     * Three bags of 48 slots each, indexed [bag][slot]; m_pItemEquip runs parallel to bag 0 and
     * holds the per-item stat data that Status_InitRevive copies alongside each bag-0 item.
     */
    static Item[][] m_pItem;
    static Item[] m_pItemEquip;
    /**
     * Four rows of ten quest slots; the scans in Status_checkQuestComplete stop a row at the first
     * inactive slot, and Status_deleteQuest shifts later slots left, so active quests stay packed
     * at the front of each row.
     */
    static CQuest[][] m_pQuest;
    static CQuest m_pQuestLast;
    static Item[][] m_pSaveItem;
    static Item[] m_pSaveItemStat;
    /**
     * Skill rows sized by getSkillNum; m_nNum starts at 1, and a value above 1 selects entry
     * m_nNum - 2 of the matching cGame.pSkillP table. Cooldown rows exist only for skill rows 1 to
     * 3 and sit one index lower.
     */
    static Item[][] m_pSkill;
    static int[][] m_pSkillCoolTime;
    int m_nExpTotal;
    short m_nLevel;
    /**
     * Per-stat triple: dStat is the amount added each level, tStat the running total, cStat the
     * value in use; indices 0 and 1 act as HP and SP, whose cStat is set to the full totals.
     */
    CStat[] m_pStat = new CStat[8];
    /**
     * Index 0 gathers every gain, index 1 is progress toward the next level and index 2 is the
     * amount that level needs.
     */
    int[] m_nExp;
    /**
     * Fifteen equipment bonuses rebuilt by Status_getEquiptStat, mostly in tenths of a percent: 4
     * and 5 scale HP and SP, 6 and 7 scale min and max damage, 14 scales defense, and 11 to 13
     * feed critical, hit and avoid chances after division by 10.
     */
    int[] m_nStat;

    /**
     * Allocates only the per-instance arrays; the static arrays used by every other method must
     * already exist from Status_New.
     */
    Status() {
        for (int i = 0; i < 8; i++) {
            this.m_pStat[i] = new CStat();
        }
        this.m_nExp = new int[3];
        this.m_nStat = new int[15];
    }

    /**
     * Row sizes 9, 12, 8 and 8 give 37 skills; Status_Init numbers them continuously, so rows
     * start at skill numbers 0, 9, 21 and 29.
     */
    static int getSkillNum(int nIndex) {
        return nIndex == 0 ? 9 : nIndex == 1 ? 12 : 8;
    }

    static void Status_New() {
        m_pEquip = new Item[8];
        m_pEquipItem = new Item[8];
        m_pItemEquip = new Item[48];
        int[] is = { 3, 48 };
        // Builds a rectangular 3 by 48 array through reflection, the same shape as new
        // Item[3][48].
        m_pItem = (Item[][]) Array.newInstance(Item.class, is);
        m_pEnchant = new Item[4];
        m_pSkill = new Item[4][];
        m_pSkillCoolTime = new int[3][];
        int i;
        for (i = 0; i < 4; i++) {
            m_pSkill[i] = new Item[getSkillNum(i)];
            // Row 0 gets no cooldown array, so cooldown row i - 1 belongs to skill row i.
            if (i != 0)
                m_pSkillCoolTime[i - 1] = new int[getSkillNum(i)];
        }
        m_pHotKey = new Item[20];
        m_pQuest = new CQuest[4][];
        for (i = 0; i < 4; i++) {
            m_pQuest[i] = new CQuest[10];
        }
        // Must come after the allocations above because Status_Init fills every slot;
        // m_nGetQuestIndex is not touched by Status_Init, so its allocation can follow.
        Status_Init();
        m_nGetQuestIndex = new byte[20];
    }

    /**
     * Refills every shared slot with new objects and swaps in a new Status, so stats kept by the
     * previous cGame.m_pStatus are dropped. It requires the arrays from Status_New.
     */
    static void Status_Init() {
        int k = 0;
        Item.m_nIcon = 0;
        m_nPortionCoolTime = 0;
        cGame.m_pStatus = null;
        cGame.m_pStatus = new Status();
        int i;
        for (i = 0; i < 8; i++) {
            m_pEquip[i] = new Item();
            m_pEquipItem[i] = new Item();
        }
        for (i = 0; i < 48; i++) {
            m_pItemEquip[i] = new Item();
        }
        for (i = 0; i < 3; i++) {
            for (int j = 0; j < 48; j++) {
                m_pItem[i][j] = new Item();
            }
        }
        for (i = 0; i < 4; i++) {
            m_pEnchant[i] = new Item();
            if (i != 0) {
                for (int j = 0; j < getSkillNum(i); j++) {
                    m_pSkillCoolTime[i - 1][j] = 0;
                }
            }
            for (int j = 0; j < getSkillNum(i); j++) {
                m_pSkill[i][j] = new Item();
                m_pSkill[i][j].m_nType = 6;
                // Gives each skill a game-wide number: k is the sum of earlier row sizes, so row 2
                // slot 0 becomes 21.
                m_pSkill[i][j].m_nIndex = (j + k);
                // A level of 1 means no passive bonus, because the bonus readers only act when
                // m_nNum is above 1.
                m_pSkill[i][j].m_nNum = 1;
            }
            k += getSkillNum(i);
        }
        for (i = 0; i < 20; i++) {
            m_pHotKey[i] = new Item();
        }
        for (i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                m_pQuest[i][j] = new CQuest();
            }
        }
        m_pQuestLast = null;
        cGame.pQuestTimer = null;
        cGame.nQuestTimer = 0;
        // The pet starts without a sprite; the stat and experience code treats a null pSpr as no
        // active pet.
        cGame.m_pPet = new Pet();
        cGame.m_pPet.pSpr = null;
        cGame.m_pPet.pMob = null;

        m_nEly = 0;
        m_nSkillPoint = 0;
    }

    public void Status_InitHeroStatus() {
        // Base growth per stat and the random spread added to it. With a roll of 2, index 0 gets
        // dStat 14, tStat 154 and cStat 154, while index 2 with a roll of 0 gets dStat 28, tStat
        // 308 and cStat 30.
        int[] tStat = { 12, 10, 28, 18, 12, 15, 30, 11 };

        int[] dStat = { 6, 6, 6, 6, 4, 3, 4, 3 };

        this.m_nLevel = 1;

        // 60 is the byte size of the 15 ints, the same byte-count convention as the skill-cooldown
        // and quest-index clears further down.
        Util.memset(this.m_nStat, 0, 60);
        this.m_nExp[0] = 0;
        this.m_nExp[1] = 0;
        // Experience needed to leave level 1.
        this.m_nExp[2] = Util.LEVELUP(1);
        this.m_nExpTotal = 0;

        for (int i = 0; i < 8; i++) {
            CStat pStat = this.m_pStat[i];
            pStat.dStat = (tStat[i] + Util.getRandom(dStat[i]));

            // Starting totals are eleven steps of growth; HP and SP use the full value, the other
            // stats a tenth of it.
            pStat.tStat = (pStat.dStat * 11);
            if (i < 2)
                pStat.cStat = pStat.tStat;
            else
                pStat.cStat = (pStat.tStat / 10);
        }
    }

    /**
     * Raises the level by one, caps skill points at 999 and carries extra experience over. With
     * progress 130 and a need of 100, progress becomes 30 and m_nExpTotal grows by 100; progress
     * equal to the need resets to 0. Each total gains its growth, and HP and SP are refilled to
     * their totals including equipment.
     */
    void Status_LevelUp() {
        this.m_nLevel = ((short) (this.m_nLevel + 1));
        this.m_nSkillPoint += 1;
        if (this.m_nSkillPoint > 999)
            this.m_nSkillPoint = 999;
        this.m_nExpTotal += this.m_nExp[2];
        if (this.m_nExp[1] <= this.m_nExp[2])
            this.m_nExp[1] = 0;
        else
            this.m_nExp[1] -= this.m_nExp[2];
        this.m_nExp[2] = Util.LEVELUP(this.m_nLevel);
        for (int i = 0; i < 8; i++) {
            CStat pStat = this.m_pStat[i];
            pStat.tStat += pStat.dStat;
            if (i < 2)
                pStat.cStat = pStat.tStat;
            else
                pStat.cStat = (pStat.tStat / 10);
        }
        // Must run after the loop, because getTotalHP and getTotalSP read the new tStat values.
        this.m_pStat[0].cStat = getTotalHP();

        this.m_pStat[1].cStat = getTotalSP();
    }

    /**
     * Bonus HP from the stone in equip slot 3 plus derived physical and magic parts. With no
     * stone, getStat2(3) of 200 and tStat[4] of 150, PHY is 20 and MAG is 15, giving 20*5 + 15*2 =
     * 130 before the pet's stat 2.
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
        nPHY += (getStat2(3) / 10);
        nMAG += (this.m_pStat[4].tStat / 10);
        nHP += (nPHY * 5 + (nMAG << 1));
        return nHP + cGame.m_pPet.Pet_getStat(2);
    }

    int getSPPlus() {
        int nSP = 0;
        int nMAG = 0;
        if (m_pEquipItem[3].m_nNum > 0) {
            nSP = cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[1];
            nMAG = cGame.pItemStone[m_pEquipItem[3].m_nIndex].m_nStat[5];
        }
        // SP bonus is the stone's SP plus three per point of magic. With no stone and tStat[4] of
        // 150 this is 45.
        return nSP + (nMAG + this.m_pStat[4].tStat / 10) * 3;
    }

    int getTotalHP() {
        int nTotalHP = this.m_pStat[0].tStat + getHPPlus();
        // m_nStat[4] is in tenths of a percent: 1000 HP with a value of 50 gains 50. Multiplying
        // first keeps the fraction from being truncated to zero.
        nTotalHP += this.m_nStat[4] * nTotalHP / 1000;
        nTotalHP += Item.getFoodBufTick(0);
        // Weapons at index 110 and above carry an HP upgrade in m_nUpdateState[3].
        if (this.m_pEquipItem[1].m_nIndex >= 110)
            nTotalHP += cGame.pItemArm[this.m_pEquipItem[1].m_nIndex].m_nUpdateState[3];

        return nTotalHP;
    }

    int getTotalSP() {
        int nTotalSP = this.m_pStat[1].tStat + getSPPlus();
        nTotalSP += this.m_nStat[5] * nTotalSP / 1000;
        nTotalSP += Item.getFoodBufTick(1);
        if (this.m_pEquipItem[1].m_nIndex >= 110)
            nTotalSP += cGame.pItemArm[this.m_pEquipItem[1].m_nIndex].m_nUpdateState[4];

        return nTotalSP;
    }

    /**
     * Applies experience and returns true if the hero levelled. The gain is scaled in order by the
     * food buff percent, the pet's skill 3 percent and a doubling in dungeons or under the
     * double-EXP item: 100 with a 10% food buff and a 20% pet skill becomes 110, then 132, then
     * 264.
     */
    boolean Status_getExp(int nExp) {
        boolean bLevelUp = false;
        Pet pPet = cGame.m_pPet;
        Hero pHero = cGame.s_hero;
        int i = nExp + Item.getFoodBufTick(5) * nExp / 100;
        if (pPet.pSpr != null)
            i += pPet.nSkill[3] * i / 100;
        if (cGame.bDungeon || Item.isUseDoubleEXP)
            i <<= 1;

        this.m_nExp[0] += i;
        this.m_nExp[1] += i;
        // The pet only gains while it is below the hero's level; its need is half of LEVELUP for
        // its level, and its progress resets to 0 without carry.
        if ((pPet.pSpr != null) && (this.m_nLevel > pPet.nLevel)) {
            pPet.m_nExp[1] += i;
            if (pPet.m_nExp[1] >= pPet.m_nExp[0]) {
                pPet.nLevel++;
                pPet.nSkillPoint += 1;
                pPet.m_nExp[1] = 0;
                pPet.m_nExp[0] = (Util.LEVELUP(pPet.nLevel) >> 1);
                pPet.Pet_LevelUP();
                cActor.Object_createEffect(pHero.pSprEffect, 7, 2, -1, 3, pPet.nX, pPet.nY, 0);
                // Second effect is raised by the height of the pet's monster entry, which sits at
                // nType - 1.
                cActor.Object_createEffect(pHero.pSprEffect, 7, 3, -1, 3, pPet.nX, pPet.nY - cGame.pMonster[pPet.nType - 1].nHeight, 0);

                pPet.Pet_setStr(Util.getRandom(6) + 267, false);
            }
        }
        if (this.m_nExp[1] >= this.m_nExp[2]) {
            boolean bResult = true;

            pPet.Pet_setStr(Util.getRandom(4) + 260, false);
            // Loops so that one large gain can pass several levels; the sound and server message
            // then fire once with the final level.
            while (this.m_nExp[1] >= this.m_nExp[2])
                Status_LevelUp();

            SoundPlayer.Sound_setNextSound(7);
            ServerManager.sendMessage_LevelUp(this.m_nLevel);
            bLevelUp = bResult;
        }
        return bLevelUp;
    }

    /**
     * Rebuilds m_nStat from the stat slots of every occupied equip slot except 4, which
     * Status_InitRevive fills with a copy of slot 1. Each stored value n is a 1-based level into
     * pPuzzle[j].m_nStatLevel, and stats 0 to 3 are scaled by 10. Values 11 to 13 start at a base
     * of 50 and are clamped to 50..950; value 8 has a floor of 100.
     */
    void Status_getEquiptStat() {
        int[] nStat = new int[15];
        Util.memset(this.m_nStat, 0, 60);
        nStat[13] = 50;
        nStat[12] = 50;
        nStat[11] = 50;
        int i;
        for (i = 0; i < 8; i++) {
            if ((this.m_pEquipItem[i].m_nNum > 0) && (i != 4)) {
                // The gate checks m_pEquipItem but the stats come from m_pEquip at the same slot.
                Item p = m_pEquip[i];
                for (int j = 0; j < 15; j++) {
                    int n = p.m_nStat[j];
                    if (n > 0)
                        if (j < 4)
                            nStat[j] += (cGame.pPuzzle[j].m_nStatLevel[(n - 1)] * 10);
                        else
                            nStat[j] += cGame.pPuzzle[j].m_nStatLevel[(n - 1)];
                }
            }
        }
        for (i = 0; i < 15; i++) {
            this.m_nStat[i] += nStat[i];
        }
        if (this.m_nStat[13] < 50)
            this.m_nStat[13] = 50;
        else if (this.m_nStat[13] > 950)
            this.m_nStat[13] = 950;
        if (this.m_nStat[12] < 50)
            this.m_nStat[12] = 50;
        else if (this.m_nStat[12] > 950)
            this.m_nStat[12] = 950;
        if (this.m_nStat[11] < 50)
            this.m_nStat[11] = 50;
        else if (this.m_nStat[11] > 950)
            this.m_nStat[11] = 950;
        if (this.m_nStat[8] < 100)
            this.m_nStat[8] = 100;
    }

    /**
     * Current value of a stat plus the pet bonus when a pet is active. The pet index is 2 for stat
     * 3, 1 for stat 7 and 0 for every other stat; for stat 2 the food buff percent of cStat is
     * added inside the pet branch.
     */
    int getStat(int index) {
        int i = 0;
        int nStat = this.m_pStat[index].cStat;
        if (cGame.m_pPet.pSpr != null) {
            if (index == 2)
                nStat += this.m_pStat[index].cStat * Item.getFoodBufTick(2) / 100;
            else if (index == 3)
                i = 2;
            else if (index == 6)
                i = 0;
            else if (index == 7)
                i = 1;

            nStat += cGame.m_pPet.Pet_getStat(i);
        }
        return nStat;
    }

    /**
     * Total value of a stat scaled by equipment. Pet stat 2 goes to stat 0, 1 to stat 7 and 0 to
     * the rest. The multiplier n, in tenths of a percent, starts at 1 and gains a bonus from
     * m_nStat and the slot-3 stone: stat 2 from m_nStat[0] and stone stat 2, 3 from 3 and 3, 4
     * from 2 and 4, 5 from 1 and 5.
     */
    int getStat2(int index) {
        int i = 0;
        int n = 1;
        int nStat = this.m_pStat[index].tStat;
        if (cGame.m_pPet.pSpr != null) {
            if (index == 0) {
                i = 2;
            } else if (index == 6)
                i = 0;
            else if (index == 7)
                i = 1;

            nStat += cGame.m_pPet.Pet_getStat(i);
        }
        if (index == 2) {
            n += this.m_nStat[0];
            if (this.m_pEquipItem[3].m_nNum > 0)
                n += cGame.pItemStone[this.m_pEquipItem[3].m_nIndex].m_nStat[2] * 10;
        } else if (index == 3) {
            n += this.m_nStat[3];
            if (this.m_pEquipItem[3].m_nNum > 0)
                n += cGame.pItemStone[this.m_pEquipItem[3].m_nIndex].m_nStat[3] * 10;
        } else if (index == 4) {
            n += this.m_nStat[2];
            if (this.m_pEquipItem[3].m_nNum > 0)
                n += cGame.pItemStone[this.m_pEquipItem[3].m_nIndex].m_nStat[4] * 10;
        } else if (index == 5) {
            n += this.m_nStat[1];
            if (this.m_pEquipItem[3].m_nNum > 0)
                n += cGame.pItemStone[this.m_pEquipItem[3].m_nIndex].m_nStat[5] * 10;
        }
        if (index == 2) {
            // Stat 2 also takes passive skill 3 and, for weapons 80 to 99, upgrade 0, both scaled
            // by 10 to match the multiplier.
            if (this.m_pSkill[0][3].m_nNum > 1) {
                i = this.m_pSkill[0][3].m_nNum - 2;
                n += cGame.pSkillP[3].m_nStat[i] * 10;
            }
            if ((this.m_pEquipItem[1].m_nIndex >= 80) && (this.m_pEquipItem[1].m_nIndex < 100))
                n += cGame.pItemArm[this.m_pEquipItem[1].m_nIndex].m_nUpdateState[0] * 10;
        }
        // With tStat 300 and n 101 the result is 300 + 30300/1000 = 330.
        nStat += nStat * n / 1000;
        if (index == 2)
            nStat += this.m_pStat[index].cStat * Item.getFoodBufTick(2) / 10;
        return nStat;
    }

    /**
     * Percent chance that the hero dodges pMon. Option 28 and the dungeon each double the
     * monster's hit, and the dungeon also doubles its level. With getStat(3) 160, getStat(5) 80,
     * m_nStat[13] 50, hit 8 and a level lead of 4, this gives 10 + 10 + 5 - 8 + 2 = 19.
     */
    int Status_getAvoid(Item pMon) {
        int nHit = pMon.nHit;
        if (cGame.m_nOption[28] > 0)
            nHit <<= 1;
        int nLevel = pMon.nLevel;
        if (cGame.bDungeon) {
            nHit <<= 1;

            nLevel <<= 1;
        }
        // The level difference is halved by the shift after subtracting, because minus binds
        // tighter than >>; a negative difference rounds down, so -3 becomes -2.
        int nAvoid = (getStat(3) >> 4) + (getStat(5) >> 3) + this.m_nStat[13] / 10 - nHit + (this.m_nLevel - nLevel >> 1);

        nAvoid += Item.getFoodBufTick(4) * nAvoid / 100;
        if (nAvoid < 5)
            nAvoid = 5;
        else if (nAvoid > 95)
            nAvoid = 95;
        return nAvoid;
    }

    /**
     * Percent chance that the hero hits pMon, built from the monster's avoid, doubled once in a
     * dungeon or under option 28, the level difference and m_nStat[12]/10; class 3 adds its
     * skill-2 passive as a percent. The result is clamped to 5..95.
     */
    int Status_getHit(Item pMon) {
        int nLevel = pMon.nLevel;
        int nAvoid = pMon.nAvoid;
        if ((cGame.bDungeon) || (cGame.m_nOption[28] > 0))
            nAvoid <<= 1;
        int nHit = nAvoid - (this.m_nLevel - nLevel) + this.m_nStat[12] / 10;
        if ((cGame.s_hero.nClass == 3) && (this.m_pSkill[0][2].m_nNum > 1)) {
            int n = this.m_pSkill[0][2].m_nNum - 2;
            n = cGame.pSkillP[2].m_nStat[n];
            nHit += nHit * n / 100;
        }
        if (nHit < 5)
            nHit = 5;
        else if (nHit > 95)
            nHit = 95;
        return nHit;
    }

    /**
     * Rolls a critical. The chance comes from stats 2 and 5, a quarter of the level difference,
     * m_nStat[11]/10 and the food buff. Class 1 adds its skill-0 percent, skill 8 and weapons 60
     * to 69 add more, and the clamped chance is compared with a roll of Util.getRandom(100).
     */
    boolean Status_getCri(Item pMon) {
        boolean _cri = true;
        int nPer = Util.getRandom(100);
        int nLevel = pMon.nLevel;
        if (cGame.bDungeon)
            nLevel <<= 1;
        int nCri = (getStat(2) >> 4) + (getStat(5) >> 3) + (this.m_nLevel - nLevel >> 2) + this.m_nStat[11] / 10;

        nCri += Item.getFoodBufTick(3);
        int n;
        if (cGame.s_hero.nClass == 1) {
            if (this.m_pSkill[0][0].m_nNum > 1) {
                n = this.m_pSkill[0][0].m_nNum - 2;
                n = cGame.pSkillP[0].m_nStat[n];
                nCri += nCri * n / 100;
            }
            // Adds one more percent per skill level above 1, so level 3 adds 2% of the running
            // chance.
            nCri += (this.m_pSkill[0][0].m_nNum - 1) * nCri / 100;
        }
        if (this.m_pSkill[0][8].m_nNum > 1) {
            n = this.m_pSkill[0][8].m_nNum - 2;
            n = cGame.pSkillP[8].m_nStat[n];
            nCri += nCri * n / 100;
        }
        if ((this.m_pEquipItem[1].m_nIndex >= 60) && (this.m_pEquipItem[1].m_nIndex < 70))
            nCri += cGame.pItemArm[this.m_pEquipItem[1].m_nIndex].m_nUpdateState[1];

        if (nCri < 5)
            nCri = 5;
        else if (nCri > 95)
            nCri = 95;
        int nRand = Util.getRandom(100);
        return nCri > nRand ? _cri : false;
    }

    /**
     * Counts the non-zero stat slots on the weapon in equip slot 1, giving 0 to 15.
     */
    int getArmDamage(int nDmg, boolean bDmg) {
        int n = 0;
        for (int i = 0; i < 15; i++) {
            if (this.m_pEquip[1].m_nStat[i] != 0)
                n++;
        }
        return n;
    }

    /**
     * Minimum weapon damage for a given level. It is (minAtt*(cStat[2]+400) +
     * minAtt*mastery*20)/200 + 4*level + the pet's stat 0, then scaled by m_nStat[6]. With minAtt
     * 10, cStat[2] 30, no mastery, level 5, no pet and m_nStat[6] 100: 4300/200 = 21, plus 20 is
     * 41, plus 4 is 45.
     */
    int getMinDamageLevel(int nLevel) {
        Item pArm = cGame.pItemArm[this.m_pEquipItem[1].m_nIndex];
        int nMst = 0;
        // Only class 2 has the weapon mastery from skill 1.
        if ((cGame.s_hero.nClass == 2) && (this.m_pSkill[0][1].m_nNum > 1))
            nMst = cGame.pSkillP[1].m_nStat[(this.m_pSkill[0][1].m_nNum - 2)];
        int dmg = pArm.m_nMinAtt * (this.m_pStat[2].cStat + 400);
        dmg = (dmg + pArm.m_nMinAtt * nMst * 200 / 10) / 200;
        dmg += (nLevel << 2);
        dmg += cGame.m_pPet.Pet_getStat(0);
        dmg += this.m_nStat[6] * dmg / 1000;
        return dmg;
    }

    /**
     * Same formula as getMinDamageLevel using the weapon's maximum attack and the m_nStat[7]
     * multiplier.
     */
    int getMaxDamageLevel(int nLevel) {
        Item pArm = cGame.pItemArm[this.m_pEquipItem[1].m_nIndex];
        int nMst = 0;
        if ((cGame.s_hero.nClass == 2) && (this.m_pSkill[0][1].m_nNum > 1))
            nMst = cGame.pSkillP[1].m_nStat[(this.m_pSkill[0][1].m_nNum - 2)];
        int dmg = pArm.m_nMaxAtt * (this.m_pStat[2].cStat + 400);
        dmg = (dmg + pArm.m_nMaxAtt * nMst * 200 / 10) / 200;
        dmg += (nLevel << 2);
        dmg += cGame.m_pPet.Pet_getStat(0);
        dmg += this.m_nStat[7] * dmg / 1000;
        return dmg;
    }

    int getMinDamage() {
        return getMinDamageLevel(this.m_nLevel);
    }

    int getMaxDamage() {
        return getMaxDamageLevel(this.m_nLevel);
    }

    /**
     * Adds the armor defense of occupied slots 0, 2, 5, 6 and 7 and a tenth of stat 3's total. The
     * m_nStat[14] multiplier is applied before the pet's defense, so the pet bonus is not scaled.
     */
    int getTotalDefense() {
        int def = 0;
        int[] n = { 0, 2, 5, 6, 7 };

        int i;
        for (i = 0; i < 5; i++) {
            if (this.m_pEquipItem[n[i]].m_nNum > 0) {
                Item pShield = cGame.pItemShield[this.m_pEquipItem[n[i]].m_nIndex];
                def += pShield.m_nDef;
            }
        }
        i = getStat2(3) / 10;
        def += i;
        def += this.m_nStat[14] * def / 1000;
        def += cGame.m_pPet.Pet_getStat(1);
        return def;
    }

    /**
     * The first part climbs from 0 at zero defense toward 100; m_nStat[10]/10 is added and 60
     * taken off. Defense 0 gives -60, and defense 50 gives 100 - 25 - 60 = 15.
     */
    int getDamageDec() {
        return 100 - 10000 / (getTotalDefense() * 6 + 100) + this.m_nStat[10] / 10 - 60;
    }

    /**
     * Damage a monster deals to the hero, as a percentage (150 minus reduction) of its attack; the
     * reduction also grows by twice the hero's level lead, and the dungeon doubles the attack.
     * With reduction 15, equal levels and attack 40 this is 135*40/100 = 54. Skill 6 removes a
     * further percent, and the result is at least 1.
     */
    int getDamage(Item pMon) {
        int dmg = getDamageDec() + (this.m_nLevel - pMon.nLevel << 1);
        int nMonAtt = pMon.nAtt;
        if (cGame.m_nOption[28] > 0)
            nMonAtt <<= 1;

        if (!cGame.bDungeon)
            dmg = (150 - dmg) * nMonAtt / 100;
        else
            dmg = (nMonAtt << 1) * (150 - dmg) / 100;

        if (this.m_pSkill[0][6].m_nNum > 1) {
            int n = this.m_pSkill[0][6].m_nNum - 2;
            n = cGame.pSkillP[6].m_nStat[n];
            dmg -= dmg * n / 100;
        }
        if (dmg <= 0)
            dmg = 1;
        return dmg;
    }

    /**
     * The monster's nDecDmg is in hundredths of a percent: skill 7 lowers it by its percent, and
     * the dungeon or option 28 doubles it. The hero's minimum damage is then kept at (10000 -
     * nDmgMon)/10000, so 1000 takes 45 down to 40.
     */
    int Status_getMinDamage(Item pMon) {
        int nDmgMon = pMon.nDecDmg;
        if (this.m_pSkill[0][7].m_nNum > 1) {
            int n = this.m_pSkill[0][7].m_nNum - 2;
            n = cGame.pSkillP[7].m_nStat[n];
            nDmgMon -= nDmgMon * n / 100;
        }
        if ((cGame.bDungeon) || (cGame.m_nOption[28] > 0)) {
            nDmgMon <<= 1;
        }
        int i = 0;
        int _nLevel = this.m_nLevel - pMon.nLevel;
        if (_nLevel > 0)
            i += (_nLevel >> 1);

        int dmg = getMinDamageLevel(this.m_nLevel) * (10000 - nDmgMon);
        dmg /= 10000;
        return dmg;
    }

    /**
     * Mirrors Status_getMinDamage using the maximum weapon damage.
     */
    int Status_getMaxDamage(Item pMon) {
        int nDmgMon = pMon.nDecDmg;
        if (this.m_pSkill[0][7].m_nNum > 1) {
            int n = this.m_pSkill[0][7].m_nNum - 2;
            n = cGame.pSkillP[7].m_nStat[n];
            nDmgMon -= nDmgMon * n / 100;
        }
        if ((cGame.bDungeon) || (cGame.m_nOption[28] > 0)) {
            nDmgMon <<= 1;
        }
        int i = this.m_nLevel - pMon.nLevel;
        int _nLevel = this.m_nLevel - pMon.nLevel;
        if (_nLevel > 0)
            i += (_nLevel >> 1);


        int dmg = getMaxDamageLevel(this.m_nLevel) * (10000 - nDmgMon);
        dmg /= 10000;
        return dmg;
    }

    /**
     * Rolls between the two bounds by adding Util.getRandom of (max + 1 - min). That span is
     * forced to at least 1 so equal or crossed bounds still pass a positive value. Skill 4 then
     * adds its percent.
     */
    int Status_getDamage(Item pMon) {
        int nDmgMin = Status_getMinDamage(pMon);
        int nDmgMax = Status_getMaxDamage(pMon) + 1;
        nDmgMax -= nDmgMin;
        if (nDmgMax <= 0)
            nDmgMax = 1;
        nDmgMin += Util.getRandom(nDmgMax);

        if (this.m_pSkill[0][4].m_nNum > 1) {
            int n = this.m_pSkill[0][4].m_nNum - 2;
            n = cGame.pSkillP[4].m_nStat[n];
            // Weapons 80 to 89 add twice the gap between the first two skill-4 levels: with 10 and
            // 15 the bonus rises by 10 percent.
            if ((this.m_pEquipItem[1].m_nIndex >= 80) && (this.m_pEquipItem[1].m_nIndex < 90))
                n += (cGame.pSkillP[4].m_nStat[1] - cGame.pSkillP[4].m_nStat[0] << 1);

            nDmgMin += nDmgMin * n / 100;
        }
        return nDmgMin;
    }

    /**
     * The mask marks slots 0, 2, 5, 6 and 7, and each marked slot's m_nIndex is looked up in the
     * armor table.
     */
    int Status_getItemDefense() {
        int nDef = 0;
        int[] n = { 1, 0, 1, 0, 0, 1, 1, 1 };

        for (int i = 0; i < 8; i++) {
            if (n[i] == 1)
                nDef += cGame.pItemShield[this.m_pEquipItem[i].m_nIndex].m_nDef;
        }
        return nDef;
    }

    /**
     * Flat damage from a monster: twice its level plus its attack minus item defense, ten times
     * stat 3 and m_nStat[14]. The dungeon doubles the attack and uses four times the level; no
     * lower bound is applied here.
     */
    int Status_getMonDamage(Item pMon) {
        int nMonAtt = pMon.nAtt;
        if (cGame.m_nOption[28] > 0)
            nMonAtt <<= 1;

        int nDmg;
        if (!cGame.bDungeon)
            nDmg = (pMon.nLevel << 1) + nMonAtt - (Status_getItemDefense() + getStat(3) * 10 + this.m_nStat[14]);
        else
            nDmg = (nMonAtt << 1) + (pMon.nLevel << 2) -
                    (Status_getItemDefense() + getStat(3) * 10 + this.m_nStat[14]);
        return nDmg;
    }

    /**
     * Clamped percent chance that pMon dodges, from its avoid, m_nStat[12] and twice the level
     * gap; the dungeon doubles the avoid and the monster level inside the gap. Returns true when
     * the roll is above that chance, that is, when no dodge happens.
     */
    boolean Status_getMonAvoid(Item pMon) {
        int nMonAvoid = pMon.nAvoid;
        if (cGame.m_nOption[28] > 0)
            nMonAvoid <<= 1;
        int nAvoid;
        int nPer;
        if (!cGame.bDungeon)
            nAvoid = nMonAvoid - this.m_nStat[12] + (pMon.nLevel - this.m_nLevel << 1);
        else
            nAvoid = (nMonAvoid << 1) - this.m_nStat[12] + ((pMon.nLevel << 1) - this.m_nLevel << 1);

        if (nAvoid < 5)
            nAvoid = 5;
        else if (nAvoid > 95)
            nAvoid = 95;
        nPer = Util.getRandom(100);
        return nAvoid < nPer;
    }

    /**
     * Returns true when the roll is above the hero's avoid chance from Status_getAvoid, meaning
     * the hero did not dodge.
     */
    boolean Status_getHeroAvoid(Item pMon) {
        int nAvoid = Status_getAvoid(pMon);
        if (nAvoid < 5)
            nAvoid = 5;
        else if (nAvoid > 95)
            nAvoid = 95;
        int nPer = Util.getRandom(100);
        return nAvoid < nPer;
    }

    /**
     * Points m_pQuestLast at the first active slot with the given quest number, scanning every
     * slot, or leaves it null.
     */
    static void getQuestNum(int nQuest) {
        m_pQuestLast = null;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                if ((m_pQuest[i][j].m_bQuest) && (m_pQuest[i][j].m_nQuestNum == nQuest)) {
                    m_pQuestLast = m_pQuest[i][j];
                    return;
                }
            }
        }
    }

    /**
     * Rechecks the first collection quest in m_nGetQuestIndex whose condition item matches the bag
     * item; condition indices are one above item indices. State 4 falls back to 3 when nNum is 0
     * or when count minus nNum drops below the need. State 3 rises to 4 once the count meets the
     * need: with a need of 5, a count of 6 and nNum 2, the remaining 4 moves state 4 back to 3.
     */
    static void Status_checkQuestItem(int nKey13, int nIndex, int nNum) {
        int nType = m_pItem[nKey13][nIndex].m_nType;
        int i = 0;
        while (i < m_nGetQuest) {
            int n = m_nGetQuestIndex[i];
            if ((cGame.pQuest[n].m_nConditionItem.m_nType == nType) &&
                    (cGame.pQuest[n].m_nConditionItem.m_nIndex - 1 == m_pItem[nKey13][nIndex].m_nIndex)) {
                if (cGame.CScript_pQuestState[n] == 4) {
                    if (nNum == 0)
                        cGame.CScript_pQuestState[n] = 3;
                    else if (m_pItem[nKey13][nIndex].m_nNum - nNum < cGame.pQuest[n].m_nConditionItem.m_nNum)
                        cGame.CScript_pQuestState[n] = 3;
                } else if ((cGame.CScript_pQuestState[n] == 3) && (m_pItem[nKey13][nIndex].m_nNum >= cGame.pQuest[n].m_nConditionItem.m_nNum))
                    cGame.CScript_pQuestState[n] = 4;

                break;
            }
            i++;
        }
    }

    /**
     * Updates accepted quests for an event of the given quest type. It returns row*10 + slot of a
     * quest just moved from state 2 or 3 to 4, or 255 when no quest changed.
     */
    static int Status_checkQuestComplete(int nQuestType, int nType, int nIndex, int nNum) {
        if (nQuestType == 1) {
            // Type 1 quests store one-based indices, so the event index is shifted before
            // matching.
            int i = nIndex + 1;
            for (int i1 = 0; i1 < 4; i1++) {
                for (int j = 0; j < 10; j++) {
                    CQuest p = m_pQuest[i1][j];
                    if (!p.m_bQuest)
                        break;

                    if ((p.m_nType == nType) && (p.m_nIndex == i)) {
                        // p.m_nNum is the required count and nNum the current one; if the count is
                        // met but the state is not 2 or 3, the search ends with 255.
                        if (p.m_nNum <= nNum) {
                            int n = cGame.CScript_pQuestState[p.m_nQuestNum];
                            if ((n == 2) || (n == 3)) {
                                cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
                                // Stored one-based.
                                cGame.CLayerBack_nQuest = (p.m_nQuestNum + 1);
                                if (!cGame.bScript) {
                                    cGame.CLayerBack_nTimer = 50;
                                    cGame.CLayerBack_pStr = cGame.getString(-1, null, i - 1, nType);
                                    cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[0];
                                    cGame.CLayerBack_pStr += nNum;
                                    cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[69];
                                    cGame.CLayerBack_pStr += p.m_nNum;
                                }
                                return i1 * 10 + j;
                            }
                            return 255;
                        }
                        // An unmet count only shows progress as name, current, separator and
                        // required, then the scan goes on to later slots.
                        if (!cGame.bScript) {
                            cGame.CLayerBack_nTimer = 50;
                            cGame.CLayerBack_pStr = cGame.getString(-1, null, i - 1, nType);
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
                    if (!p.m_bQuest)
                        break;

                    // Types 2 and 4 match the raw index and complete on the first match.
                    if ((p.m_nType == nType) && (p.m_nIndex == nIndex)) {
                        int n = cGame.CScript_pQuestState[p.m_nQuestNum];
                        if ((n == 2) || (n == 3)) {
                            cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
                            return i * 10 + j;
                        }
                        return 255;
                    }
                }
            }
        } else if (nQuestType == 3) {
            int i = nIndex + 1;
            for (int i1 = 0; i1 < 4; i1++) {
                for (int j = 0; j < 10; j++) {
                    CQuest p = m_pQuest[i1][j];
                    if (!p.m_bQuest)
                        break;
                    // Type 3 counts down the remaining amount in p.m_nNum; the count only drops
                    // while no script runs.
                    if ((p.m_nNum > 0) && (p.m_nType == nType) && (p.m_nIndex == i)) {
                        if (!cGame.bScript) {
                            p.m_nNum -= 1;
                            int n = cGame.pQuest[p.m_nQuestNum].m_nConditionItem.m_nNum;
                            cGame.CLayerBack_nTimer = 50;
                            cGame.CLayerBack_pStr = cGame.pMonster[(i - 1)].name;
                            cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[0];
                            // Shows progress as done out of required: with 10 required and 3 left
                            // this shows 7 of 10.
                            int k = n - p.m_nNum;
                            cGame.CLayerBack_pStr += k;
                            cGame.CLayerBack_pStr += cGame.m_pMenu.m_pStr[69];
                            cGame.CLayerBack_pStr += n;
                        }
                        // At zero the quest completes if its state is 2 or 3.
                        if (p.m_nNum == 0) {
                            int n = cGame.CScript_pQuestState[p.m_nQuestNum];
                            if ((n == 2) || (n == 3)) {
                                cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
                                cGame.CLayerBack_nTimer = 50;
                                cGame.CLayerBack_nQuest = (p.m_nQuestNum + 1);
                                return i1 * 10 + j;
                            }
                            return 255;
                        }
                    }
                }
            }
        } else if (nQuestType == 4) {
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 10; j++) {
                    CQuest p = m_pQuest[i][j];
                    if (!p.m_bQuest)
                        break;
                    if ((p.m_nType == nType) && (p.m_nIndex == nIndex)) {
                        int n = cGame.CScript_pQuestState[p.m_nQuestNum];
                        if ((n == 2) || (n == 3)) {
                            cGame.CScript_pQuestState[p.m_nQuestNum] = 4;
                            return i * 10 + j;
                        }
                        return 255;
                    }
                }
            }
        }
        return 255;
    }

    /**
     * Removes the first slot holding nQuestNum. A timed quest clears the quest timer and, unless
     * its state is 5, resets its state to 0 and posts a message. A type-1 quest also leaves the
     * item-quest list. Later slots shift left, and the timer is pointed at any timed quest left in
     * that row.
     */
    static void Status_deleteQuest(int nQuestNum) {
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
                                if ((nType == m_pQuest[i][n].m_nType) &&
                                        (nIndex == m_pQuest[i][n].m_nIndex)) {
                                    // Fills the hole with the last entry, so the list stays packed
                                    // without keeping its order.
                                    m_nGetQuestIndex[j] = m_nGetQuestIndex[(m_nGetQuest - 1)];
                                    m_nGetQuestIndex[(m_nGetQuest - 1)] = 0;
                                    m_nGetQuest -= 1;
                                    break;
                                }
                            }
                        }
                    }
                    // Shifts slots n+1..9 down one; n ends at 9, so the next line clears the last
                    // slot.
                    while (n < 9) {
                        Util.memcpyCQuestToCQuest(m_pQuest[i][n], m_pQuest[i][(n + 1)]);
                        n++;
                    }
                    m_pQuest[i][n].init();
                    // Only slots 0 to 8 of the same row are searched for a remaining timed quest.
                    for (n = 0; n < 9; n++) {
                        if (m_pQuest[i][n].m_nQuestTime != 0) {
                            cGame.nQuestTimerIndex[0] = i;
                            cGame.nQuestTimerIndex[1] = n;
                            cGame.pQuestTimer = m_pQuest[i][n];
                            break;
                        }
                    }
                    // bTimerQuest stays false, so checkQuestIcon(true) runs on every removal.
                    if (!bTimerQuest) {
                        cGame.checkQuestIcon(true);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Resets the hero to level 1 while keeping items. Skills, skill points, skill hotkeys, quests
     * and quest-state arrays are cleared, equipped items move into bag 0, and a starting weapon is
     * equipped. Each stat's growth rises by half. Map, options, a new item and the hero's position
     * are then set.
     */
    void Status_InitRevive() {
        Hero pHero = cGame.s_hero;
        m_nSkillPointBackup = 0;
        m_nSkillPoint = 0;
        int i;
        for (i = 0; i < 4; i++) {
            this.m_pEnchant[i].init();
        }
        i = 0;
        int k;
        for (k = 0; i < 4; i++) {
            // Byte count is four per int in the cooldown row.
            if (i != 0)
                Util.memset(m_pSkillCoolTime[(i - 1)], 0, getSkillNum(i) * 4);
            for (int j = 0; j < getSkillNum(i); j++) {
                this.m_pSkill[i][j].m_nType = 6;
                this.m_pSkill[i][j].m_nIndex = (j + k);
                this.m_pSkill[i][j].m_nNum = 1;
            }
            k += getSkillNum(i);
        }
        for (i = 0; i < 15; i++) {
            // Only the first 15 hotkeys are checked; skill entries (type 6) are cleared along with
            // their cached icons at 25 + i.
            if (this.m_pHotKey[i].m_nType == 6) {
                this.m_pHotKey[i].init();
                if (Item.m_pImgIcon[(i + 25)] != null)
                    Item.m_pImgIcon[(i + 25)] = null;
            }
        }
        for (i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                this.m_pQuest[i][j].init();
            }
        }
        m_pQuestLast = null;
        cGame.pQuestTimer = null;
        cGame.nQuestTimer = 0;

        m_nGetQuest = 0;
        Util.memset(m_nGetQuestIndex, 0, 20);

        // Quests with m_nRepeat of 0 get 127 and repeatable ones get 1, then all states are
        // zeroed.
        for (i = 0; i < cGame.CScript_nQuest; i++) {
            if (cGame.pQuest[i].m_nRepeat == 0)
                cGame.CScript_pQuestArray[i] = 127;
            else
                cGame.CScript_pQuestArray[i] = 1;
        }
        Util.memset(cGame.CScript_pQuestState, 0, cGame.CScript_nQuest * 1);

        // Quests 90 to 101 are forced to state 5, so the quest arrays need at least 102 entries.
        for (i = 90; i < 102; i++) {
            cGame.CScript_pQuestState[i] = 5;
            cGame.CScript_pQuestArray[i] = 0;
        }
        // Finds the first empty slot of bag 0, stopping at 48 when the bag is full.
        for (i = 0; (i < 48) &&
                (this.m_pItem[0][i].m_nNum != 0); i++) {
        }
        // Equipped items, except the slot-4 copy, are written into consecutive slots starting at
        // that empty one, together with their stat data in m_pItemEquip.
        for (int j = 0; j < 8; j++) {
            if (j == 4)
                continue;
            if (this.m_pEquipItem[j].m_nNum > 0) {
                Util.memcpyCItemToCItem(this.m_pItem[0][i], this.m_pEquipItem[j]);
                Util.memcpyItemEquipToItemEquip(this.m_pItemEquip[i], this.m_pEquip[j]);
                i++;
            }
        }
        for (i = 0; i < 8; i++) {
            this.m_pEquip[i].init();
            this.m_pEquipItem[i].init();
        }
        Util.memset(this.m_nStat, 0, 60);
        cGame.s_hero.nClass = 1;
        this.m_pEquipItem[1].Item_setItem(0, 0, 1, 0);
        // Slot 4 mirrors the weapon in slot 1, which is why the equip loops skip slot 4.
        Util.memcpyCItemToCItem(this.m_pEquipItem[4], this.m_pEquipItem[1]);
        Hero.Hero_ChangeArm(0, 0);
        for (i = 0; i < 8; i++) {
            // Growth rises by half: 14 becomes 21, giving tStat 231 before HP and SP are refilled
            // from their totals.
            this.m_pStat[i].dStat += (this.m_pStat[i].dStat >> 1);

            this.m_pStat[i].tStat = (this.m_pStat[i].dStat * 11);
            if (i < 2)
                this.m_pStat[i].cStat = this.m_pStat[i].tStat;
            else
                this.m_pStat[i].cStat = (this.m_pStat[i].tStat / 10);
        }
        this.m_pStat[0].cStat = getTotalHP();

        this.m_pStat[1].cStat = getTotalSP();

        this.m_nLevel = 1;
        this.m_nExpTotal = 0;
        this.m_nExp[0] = 0;
        this.m_nExp[1] = 0;
        this.m_nExp[2] = Util.LEVELUP(1);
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
