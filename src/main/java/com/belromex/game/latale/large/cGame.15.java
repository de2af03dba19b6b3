package com.belromex.game.latale.large;

/**
 * Every Script_Load* method below reads a file that starts with an unsigned byte record count, so
 * each table holds at most 255 entries. Names and help texts come from s_Text rather than the
 * file; the file's length byte is used only to skip the stored characters.
 */
public class cGame
    implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID
{

    void Object_drawBossObject(int nLayerType)
    {
        // The layer type is mapped to a mob-object slot first. Only the first nLayerMobObj[nType]
        // entries of that slot's array are drawn, so entries past the count are ignored.
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor p[] = cGame.pLayerMobObj[nType];
        for(int i = 0; i < nObj; i++)
            p[i].Object_drawBossObject();

    }

    void Object_ProcArm()
    {
        cActor p = cGame.pArm;
        // The pointer only moves on inside the loop. An arm that stops processing is released, and
        // the actor returned by Object_ReleaseArm is where the walk continues; stepping to
        // pNextObj of a released node would skip this hand-off.
        while(p != null)
            if(p.Object_ProcArm())
            {
                p = p.pNextObj;
            } else
            {
                p = cActor.Object_ReleaseArm(p);
            }
    }

    void Object_drawArm()
    {
        for(cActor p = cGame.pArm; p != null; p = p.pNextObj)
            p.Object_drawArm();

    }

    void Object_ProcEffect0()
    {
        Hero pHero = s_hero;
        cActor p = cGame.pEffect[0];
        // The flag is cleared before the pass so only requests made during this pass count.
        // However many effects set it, at most one extra effect is created afterwards, at the
        // hero's position.
        cGame.isCreateEffect = false;
        // Each actor's Object_ProcEffect0 returns the next actor to visit, which lets an effect
        // remove itself during the walk.
        for(; p != null; p = p.Object_ProcEffect0());
        if(cGame.isCreateEffect)
            cActor.Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
    }

    void Object_ProcEffect1()
    {
        cActor p = cGame.pEffect[1];
        Hero pHero = s_hero;
        // Same protocol as Object_ProcEffect0, applied to effect list 1.
        cGame.isCreateEffect = false;
        for(; p != null; p = p.Object_ProcEffect1());
        if(cGame.isCreateEffect)
            cActor.Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
    }

    void Object_drawEffect(int type)
    {
        cActor p = cGame.pEffect[type];
        for(; p != null; p = p.pNextObj)
            p.Object_drawEffect(type);

    }

    static void Script_LoadMonster()
    {
        byte data[] = Util.Pack_ReadData("item_j_monster.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pMonster = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pMonster[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            // The text index is the difference of two constants plus the record index, so record i
            // uses consecutive entries of s_Text. For i = 0 that is 2131232383 - 2131230969 =
            // 1414.
            p.name = cGame.s_Text[(2131232383 + i) - 2131230969];
            // Name characters take two bytes each in the file, so a length of 5 skips 10 bytes.
            offset += j << 1;
            p.nDelayAtt = Util.File_readunsignedbyte(data, offset++);
            p.nLevel = Util.File_readunsignedbyte(data, offset++);
            p.nEly = Util.File_readShort(data, offset);
            offset += 2;
            // The stored value is doubled after reading; a file value of 40 becomes 80.
            p.nEly <<= 1;
            p.nDetDist = Util.File_readunsignedbyte(data, offset++);
            p.nAttDist = Util.File_readunsignedbyte(data, offset++);
            p.nHalf = Util.File_readunsignedbyte(data, offset++);
            p.nAttFrame = new byte[2];
            p.nAttFrame[0] = Util.File_readbyte(data, offset++);
            p.nAttFrame[1] = Util.File_readbyte(data, offset++);
            p.nAttMove = new byte[11];
            for(j = 0; j < 11; j++)
            {
                p.nAttMove[j] = Util.File_readbyte(data, offset++);
            }

            p.nWalkMove = new byte[8];
            for(j = 0; j < 8; j++)
            {
                p.nWalkMove[j] = Util.File_readbyte(data, offset++);
            }

            p.nHP = Util.File_readunsignedShort(data, offset);
            offset += 2;
            // HP is stored at half scale; 300 in the file becomes 600.
            p.nHP *= 2;
            p.nAtt = Util.File_readShort(data, offset);
            offset += 2;
            p.nHeight = Util.File_readunsignedbyte(data, offset++);
            p.nDecDmg = Util.File_readShort(data, offset);
            offset += 2;
            p.nCri = Util.File_readunsignedbyte(data, offset++);
            p.nHit = Util.File_readunsignedbyte(data, offset++);
            // The byte must still be read to keep the offset aligned, but hit is always replaced
            // by level + 30. Level 12 gives 42.
            p.nHit = (short)(p.nLevel + 30);
            p.nAvoid = Util.File_readunsignedbyte(data, offset++);
            // Avoid always gets 5 added to the file value.
            p.nAvoid += 5;
            p.nTame = Util.File_readunsignedbyte(data, offset++);
        }

    }

    static void Script_LoadItemArm()
    {
        byte data[] = Util.Pack_ReadData("item_a_arm.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemArm = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemArm[i] = new Item();
            p.m_nType = Util.File_readunsignedbyte(data, offset++);
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131231495 + i) - 2131230969];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            p.m_nMinAtt = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nMaxAtt = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset++);
            // A zero help length means no help text follows. help stays null and no text bytes are
            // skipped. Shield, stone and the other loaders always assign help, even for a zero
            // length.
            if(j == 0)
            {
                p.help = null;
                continue;
            }
            p.help = cGame.s_Text[(2131231615 + i) - 2131230969];
            offset += j << 1;
        }

    }

    static void Script_LoadItemShield()
    {
        byte data[] = Util.Pack_ReadData("item_b_shield.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemShield = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemShield[i] = new Item();
            p.m_nType = Util.File_readunsignedbyte(data, offset++);
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131231735 + i) - 2131230969];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            p.m_nDef = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131231805 + i) - 2131230969];
            offset += j << 1;
        }

    }

    static void Script_LoadItemSpecial1()
    {
        byte data[] = Util.Pack_ReadData("item_c_special.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        // This fills the arm items starting at index 60 and creates no new Item objects.
        // Script_LoadItemArm must run first, and pItemArm needs at least n + 60 entries.
        for(int i = 60; i < n + 60; i++)
        {
            Item p = cGame.pItemArm[i];
            // Skips the type byte.
            offset++;
            int j = Util.File_readunsignedbyte(data, offset++);
            // Skips the name bytes plus 9 bytes, which matches the price (4), level (1), min
            // attack (2) and max attack (2) of an arm record.
            offset += (j << 1) + 9;
            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];
            for(j = 0; j < 3; j++)
            {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset++);
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset++);
            }

            p.m_nUpdateState = new int[7];
            for(j = 0; j < 7; j++)
            {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset++);
            }

        }

    }

    /**
     * Reads the same file as Script_LoadItemSpecial1, but into its own pItemSpecial array starting
     * at index 0.
     */
    static void Script_LoadItemSpecial()
    {
        byte data[] = Util.Pack_ReadData("item_c_special.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemSpecial = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemSpecial[i] = new Item();
            offset++;
            int j = Util.File_readunsignedbyte(data, offset++);
            // The name and the 9 fixed bytes are skipped here, so these items keep no name, price
            // or level from this file.
            offset += (j << 1) + 9;
            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];
            for(j = 0; j < 3; j++)
            {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset++);
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset++);
            }

            p.m_nUpdateState = new int[7];
            for(j = 0; j < 7; j++)
            {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset++);
            }

        }

    }

    static void Script_LoadItemStone()
    {
        byte data[] = Util.Pack_ReadData("item_d_stone.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemStone = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemStone[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131231875 + i) - 2131230969];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            p.m_nStat = new int[6];
            // Always exactly six stat bytes per record. The layout is fixed, so a change in the
            // file breaks every later record.
            for(j = 0; j < 6; j++)
            {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset++);
            }

            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131231919 + i) - 2131230969];
            offset += j << 1;
        }

    }

    static void Script_LoadItemPortion()
    {
        byte data[] = Util.Pack_ReadData("item_e_portion.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemPortion = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemPortion[i] = new Item();
            // Potion records start with the price, before the name, unlike arms and shields.
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            // Integer division rounds the price down: 100 becomes 33.
            p.m_nPrice /= 3;
            p.m_nHP = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nSP = Util.File_readShort(data, offset);
            offset += 2;
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131231963 + i) - 2131230969];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131232010 + i) - 2131230969];
            offset += j << 1;
        }

    }

    static void Script_LoadItemFood()
    {
        byte data[] = Util.Pack_ReadData("item_f_food.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemFood = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemFood[i] = new Item();
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nEffect = Util.File_readunsignedbyte(data, offset++);
            p.m_nTick = Util.File_readunsignedbyte(data, offset++);
            p.m_nTickValue = Util.File_readunsignedbyte(data, offset++);
            p.m_nTickDelay = Util.File_readShort(data, offset);
            offset += 2;
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131232057 + i) - 2131230969];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131232105 + i) - 2131230969];
            offset += j << 1;
        }

    }

    static void Script_LoadItemMob()
    {
        byte data[] = Util.Pack_ReadData("item_k_mop.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemMob = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemMob[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131232468 + i) - 2131230969];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131232544 + i) - 2131230969];
            offset += j << 1;
        }

    }

    static void Script_LoadItemETC()
    {
        byte data[] = Util.Pack_ReadData("item_l_etc.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemEtc = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemEtc[i] = new Item();
            p.m_nType = Util.File_readunsignedbyte(data, offset++);
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131232620 + i) - 2131230969];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131232656 + i) - 2131230969];
            offset += j << 1;
        }

    }

    static void Script_LoadItemPuzzle()
    {
        byte data[] = Util.Pack_ReadData("item_z_option.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pPuzzle = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pPuzzle[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131233127 + i) - 2131230969];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131233277 + i) - 2131230969];
            offset += j << 1;
            p.m_nStatType = Util.File_readunsignedbyte(data, offset++);
            p.m_nStatLevel = new int[10];
            for(j = 0; j < 10; j++)
            {
                p.m_nStatLevel[j] = Util.File_readunsignedbyte(data, offset++);
            }

        }

    }

    static void Script_LoadSkillPassive()
    {
        byte data[] = Util.Pack_ReadData("item_g_skill_p.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pSkillP = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pSkillP[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131232209 + i) - 2131230969];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131232218 + i) - 2131230969];
            offset += j << 1;
            p.m_nTypeStat = Util.File_readunsignedbyte(data, offset++);
            p.m_nStat = new int[10];
            for(j = 0; j < 10; j++)
            {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset++);
            }

            // When the first level value is exactly 1, all ten values are tripled; 1, 2, 3 become
            // 3, 6, 9. Any other first value leaves the row as read.
            if(p.m_nStat[0] == 1)
            {
                for(j = 0; j < 10; j++)
                {
                    p.m_nStat[j] *= 3;
                }

            }
        }

    }

    static void Script_LoadSkillActive()
    {
        byte data[] = Util.Pack_ReadData("item_g_skill_a.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pSkillA = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pSkillA[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131232153 + i) - 2131230969];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(2131232181 + i) - 2131230969];
            offset += j << 1;
            p.m_nStat1 = new int[5][];
            // Five rows of four bytes each, read row by row: 20 bytes per skill.
            for(j = 0; j < 5; j++)
            {
                p.m_nStat1[j] = new int[4];
                for(int k = 0; k < 4; k++)
                {
                    p.m_nStat1[j][k] = Util.File_readunsignedbyte(data, offset++);
                }

            }

        }

    }

    static void Script_LoadNPCData()
    {
        byte data[] = Util.Pack_ReadData("item_h_npc.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pNPC = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pNPC[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            // The first text in an NPC record goes to store and the second to name.
            p.store = cGame.s_Text[(2131232227 + i) - 2131230969];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131232305 + i) - 2131230969];
            offset += j << 1;
            p.m_nItem = Util.File_readunsignedbyte(data, offset++);
            // Each shop entry is two bytes: type, then index. Quantity is always set to 1 and
            // m_nPrt to 0. An NPC with a count of 0 gets a null m_pItem rather than an empty
            // array.
            if(p.m_nItem != 0)
            {
                p.m_pItem = new Item[p.m_nItem];
                for(j = 0; j < p.m_nItem; j++)
                {
                    p.m_pItem[j] = new Item();
                    p.m_pItem[j].m_nType = Util.File_readunsignedbyte(data, offset++);
                    p.m_pItem[j].m_nIndex = Util.File_readunsignedbyte(data, offset++);
                    p.m_pItem[j].m_nNum = 1;
                    p.m_pItem[j].m_nPrt = 0;
                }

                continue;
            }
            p.m_pItem = null;
        }

    }

    static void Script_LoadMapData()
    {
        byte data[] = Util.Pack_ReadData("item_m_map.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pMap = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pMap[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(2131232692 + i) - 2131230969];
            offset += j << 1;
            // One byte per map selects its background music.
            p.nBGM = Util.File_readunsignedbyte(data, offset++);
        }

    }

    /**
     * Per-layer object counts; each count bounds the matching row of pLayerMobObj.
     */
    static short nLayerMobObj[];
    static cActor pLayerMobObj[][];
    static Item pMonster[];
    /**
     * Set by effects during Object_ProcEffect0 or Object_ProcEffect1 and cleared at the start of
     * each of those passes.
     */
    static boolean isCreateEffect = false;
    /**
     * Head of a singly linked list through pNextObj.
     */
    static cActor pArm;
    /**
     * Heads of the effect lists; index 0 and 1 are processed by the matching Object_ProcEffect
     * method.
     */
    static cActor pEffect[];
    static Item pItemArm[];
    static Item pItemShield[];
    static Item pItemSpecial[];
    static Item pItemStone[];
    static Item pItemPortion[];
    static Item pItemFood[];
    static Item pItemMob[];
    static Item pItemEtc[];
    static Item pPuzzle[];
    static Item pSkillP[];
    static Item pSkillA[];
    static Item pNPC[];
    static Item pMap[];
    public static String s_Text[];
    public static Hero s_hero;

}
