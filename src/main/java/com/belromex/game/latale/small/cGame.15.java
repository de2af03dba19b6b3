package com.belromex.game.latale.small;

/*
 * Per-layer object processing and drawing, effect updates, and loading of item and monster data
 * from packed script files.
 */
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID,
        INet, IAnimationID {

    /**
     * Head of the linked list walked through pNextObj. A null value means the list is empty.
     */
    static cActor pArm;
    static int nMapLayer;

    /**
     * This holds the count of live entries per layer. Only the first count entries of the matching
     * row in pLayerMapObj are visited.
     */
    static short[] nLayerMapObj;
    static cActor[][] pLayerMapObj;
    /**
     * This is the count per layer for pLayerMobObj. Processing and drawing visit only that many
     * entries.
     */
    static short[] nLayerMobObj;
    static cActor[][] pLayerMobObj;

    public static Hero s_hero;
    public static String[] s_Text;

    public static int nLCDX, nLCDY;
    static int[] nScrollX = new int[3];

    static boolean isCreateEffect = false;

    void Object_ProcBOSS(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];
        boolean bCollision = true;

        for (int i = 0; i < nObj; i++) {
            nType = p[i].nType;
            int nAni = (int) p[i].nAni;
            // Clearing the low bit makes each even/odd pair of animation ids compare as one, so 13
            // is tested as 12 and 7 as 6.
            nAni = (int) (nAni & 0xFE);
            // certain boss animations cannot be hit
            if (p[i].nType == 50) {
                if (nAni >= 12) {
                    bCollision = false;
                }
            } else if (p[i].nType == 58) {
                if (nAni == 6) {
                    bCollision = false;
                }
            } else if (p[i].nType == 74) {
                if (nAni == 12) {
                    bCollision = false;
                }
            } else if (p[i].nType == 75) {
                if (nAni == 14 || nAni == 16 || nAni == 24) {
                    bCollision = false;
                }
            }

            // The hit test runs before this frame's Object_ProcBOSS, so it sees the state from the
            // previous step. nDmg has room for ten hit indices, and all damage is created together
            // after the loop.
            if (bCollision && p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }

            p[i].Object_ProcBOSS();
        }

        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    void Object_drawMapObject(int nLayerType) {
        // These are local copies, so the scroll offset for this layer does not change the shared
        // screen origin.
        int _nLCDX = nLCDX, _nLCDY = nLCDY;
        int nType = getLayer_MapObj_Index(nLayerType);
        int nObj = nLayerMapObj[nType];
        cActor[] p = pLayerMapObj[nType];

        if (nType != 1) {
            // Shifting then using the result as an index means layer 0 scrolls by nScrollX[1] and
            // layers 2 and 3 by nScrollX[2]. Layer 1 gets no horizontal offset, and any type above
            // 3 would index past the three-entry array.
            int i = 1 << (nType >> 1);
            _nLCDX -= nScrollX[i];
        }

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawMapObject(_nLCDX, _nLCDY);
        }

        // The skill effect background is drawn after this layer's map objects, so it appears above
        // them.
        if (nMapLayer == nType) {
            Map_drawSkillEffectBackground();
        }
    }

    void Object_drawMobObject(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawMobObject();
        }
    }

    void Object_drawNPCObject(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawNPCObject();
        }
    }

    void Object_drawBossObject(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawBossObject();
        }
    }

    void Object_ProcArm() {
        cActor p = pArm;
        while (p != null) {
            boolean bNext = p.Object_ProcArm();

            if (bNext) {
                p = p.pNextObj;
            } else {
                // The release call returns the node to continue from, so the walk never follows
                // the link of a released node.
                p = cActor.Object_ReleaseArm(p);
            }
        }
    }

    void Object_drawArm() {
        cActor p = pArm;
        while (p != null) {
            p.Object_drawArm();

            p = p.pNextObj;
        }
    }

    /**
     * Heads of the two effect lists, processed by Object_ProcEffect0 and Object_ProcEffect1 and
     * drawn by type.
     */
    static cActor[] pEffect;

    void Object_ProcEffect0() {
        Hero pHero = s_hero;
        cActor p = pEffect[0];

        // This is reset before the walk so that only effects processed in this call can request
        // the follow-up effect.
        isCreateEffect = false;

        while (p != null) {
            // Each node's update returns the node to visit next.
            p = p.Object_ProcEffect0();
        }

        // At most one extra effect is spawned per call, at the hero's position, however many nodes
        // asked for it.
        if (isCreateEffect) {
            cActor.Object_createEffect(pHero.pSprEffect, 7,
                    Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
        }
    }

    void Object_ProcEffect1() {
        cActor p = pEffect[1];
        Hero pHero = s_hero;

        isCreateEffect = false;

        while (p != null) {
            p = p.Object_ProcEffect1();
        }

        if (isCreateEffect) {
            cActor.Object_createEffect(pHero.pSprEffect, 7,
                    Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
        }
    }

    void Object_drawEffect(int type) {
        cActor p = pEffect[type];

        while (p != null) {
            p.Object_drawEffect(type);

            p = p.pNextObj;
        }
    }

// item
    // Name and help texts are looked up in s_Text by string resource id relative to the first one.
    static Item[] pMonster;

    static void Script_LoadMonster() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_j_monster.scd");
        offset = 0;
        // The count is one unsigned byte, so a file holds at most 255 records. Fields are read
        // strictly in file order, and reordering, adding or dropping a read shifts every later
        // record.
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pMonster = new Item[n];
        for (i = 0; i < n; i++) {
            pMonster[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            // Text ids are relative to 2131230969, the first id in s_Text, so monster 3 reads
            // s_Text[1414 + 3] = s_Text[1417]. Every loader below uses this scheme.
            p.name = s_Text[2131232383 + i - 2131230969];
            // The inline name bytes (two per character) are skipped because the name comes from
            // s_Text. Every later field depends on this skip to stay aligned.
            offset += j << 1;
            p.nDelayAtt = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nEly = Util.File_readShort(data, offset);
            offset += 2;
            // Stored values are halved in the file and doubled here, so 250 becomes 500. The same
            // applies to HP below.
            p.nEly <<= 1;
            p.nDetDist = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nAttDist = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nHalf = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nAttFrame = new byte[2];
            p.nAttFrame[0] = Util.File_readbyte(data, offset);
            offset++;
            p.nAttFrame[1] = Util.File_readbyte(data, offset);
            offset++;
            p.nAttMove = new byte[11];
            for (j = 0; j < 11; j++) {
                p.nAttMove[j] = Util.File_readbyte(data, offset);
                offset++;
            }

            p.nWalkMove = new byte[8];
            for (j = 0; j < 8; j++) {
                p.nWalkMove[j] = Util.File_readbyte(data, offset);
                offset++;
            }
            p.nHP = Util.File_readunsignedShort(data, offset);
            offset += 2;
            p.nHP *= 2;

            p.nAtt = Util.File_readShort(data, offset);
            offset += 2;

            p.nHeight = Util.File_readunsignedbyte(data, offset);
            offset++;

            p.nDecDmg = Util.File_readShort(data, offset);
            offset += 2;

            p.nCri = Util.File_readunsignedbyte(data, offset);
            offset++;

            p.nHit = Util.File_readunsignedbyte(data, offset);
            offset++;
            // The stored hit byte is read only to keep the offset aligned. Hit is always 30 plus
            // the level, so level 10 gives 40.
            p.nHit = (short) (30 + p.nLevel);

            p.nAvoid = Util.File_readunsignedbyte(data, offset);
            offset++;
            // A flat 5 is added to the stored avoid, so 12 becomes 17.
            p.nAvoid += 5;

            p.nTame = Util.File_readunsignedbyte(data, offset);
            offset++;
        }
    }

    static Item[] pItemArm;

    static void Script_LoadItemArm() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_a_arm.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemArm = new Item[n];
        for (i = 0; i < n; i++) {
            pItemArm[i] = p = new Item();

            p.m_nType = Util.File_readunsignedbyte(data, offset);
            offset++;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131231495 + i - 2131230969];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nMinAtt = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nMaxAtt = Util.File_readShort(data, offset);
            offset += 2;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            // A zero-length help string leaves help null and skips nothing. Callers must handle a
            // null help for weapons.
            if (j == 0) {
                p.help = null;
            } else {
                p.help = s_Text[2131231615 + i - 2131230969];
                offset += j << 1;
            }
        }
    }

    static Item[] pItemShield;

    static void Script_LoadItemShield() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_b_shield.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemShield = new Item[n];
        for (i = 0; i < n; i++) {
            pItemShield[i] = p = new Item();

            p.m_nType = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131231735 + i - 2131230969];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nDef = Util.File_readShort(data, offset);
            offset += 2;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            // Unlike weapons, help is assigned even when its length byte is 0.
            p.help = s_Text[2131231805 + i - 2131230969];
            offset += j << 1;
        }
    }

    static Item[] pItemSpecial;

    static void Script_LoadItemSpecial1() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_c_special.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;

        // This reuses the special-item file layout but writes into pItemArm from index 60, so
        // Script_LoadItemArm must run first and pItemArm must hold at least 60 + n entries, or the
        // lookup throws.
        for (i = 60; i < 60 + n; i++) {
            p = pItemArm[i];

            // This skips the type byte, the name and the 4-byte price, then 5 bytes that are never
            // read. It must stay in step with Script_LoadItemSpecial, which reads the same layout.
            offset++;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            offset += j << 1;
            offset += 4;
            offset += 5;

            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];

            for (j = 0; j < 3; j++) {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            p.m_nUpdateState = new int[7];
            for (j = 0; j < 7; j++) {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }
    }

    static void Script_LoadItemSpecial() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_c_special.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemSpecial = new Item[n];
        for (i = 0; i < n; i++) {
            pItemSpecial[i] = p = new Item();

            // No name, help or price is kept for these entries. Only skill and stat bonuses are
            // read.
            offset++;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            offset += j << 1;
            offset += 4;
            offset += 5;

            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];

            for (j = 0; j < 3; j++) {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            p.m_nUpdateState = new int[7];
            for (j = 0; j < 7; j++) {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }
    }

    static Item[] pItemStone;

    static void Script_LoadItemStone() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_d_stone.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemStone = new Item[n];

        for (i = 0; i < n; i++) {
            pItemStone[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131231875 + i - 2131230969];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            p.m_nStat = new int[6];
            for (j = 0; j < 6; j++) {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[2131231919 + i - 2131230969];
            offset += j << 1;
        }
    }

    static Item[] pItemPortion;

    static void Script_LoadItemPortion() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_e_portion.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemPortion = new Item[n];
        for (i = 0; i < n; i++) {
            pItemPortion[i] = p = new Item();

            // In this file price, HP and SP come before the name, unlike the other item files.
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            // Integer division truncates, so a stored price of 100 becomes 33.
            p.m_nPrice /= 3;
            p.m_nHP = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nSP = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131231963 + i - 2131230969];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[2131232010 + i - 2131230969];
            offset += j << 1;
        }
    }

    static Item[] pItemFood;

    static void Script_LoadItemFood() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_f_food.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemFood = new Item[n];
        for (i = 0; i < n; i++) {
            pItemFood[i] = p = new Item();

            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nEffect = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nTick = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nTickValue = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nTickDelay = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131232057 + i - 2131230969];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[2131232105 + i - 2131230969];
            offset += j << 1;
        }
    }

    static Item[] pItemMob;

    static void Script_LoadItemMob() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_k_mop.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemMob = new Item[n];

        for (i = 0; i < n; i++) {
            pItemMob[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131232468 + i - 2131230969];

            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[2131232544 + i - 2131230969];
            offset += j << 1;
        }
    }

    static Item[] pItemEtc;

    static void Script_LoadItemETC() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_l_etc.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemEtc = new Item[n];

        for (i = 0; i < n; i++) {
            pItemEtc[i] = p = new Item();

            p.m_nType = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131232620 + i - 2131230969];
            offset += j << 1;

            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[2131232656 + i - 2131230969];
            offset += j << 1;
        }
    }

    static Item[] pPuzzle;

    static void Script_LoadItemPuzzle() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_z_option.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pPuzzle = new Item[n];

        for (i = 0; i < n; i++) {
            pPuzzle[i] = p = new Item();

            // Name and help come before the stat type here.
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131233127 + i - 2131230969];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[2131233277 + i - 2131230969];
            offset += j << 1;
            p.m_nStatType = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nStatLevel = new int[10];

            for (j = 0; j < 10; j++) {
                p.m_nStatLevel[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }
    }

    static Item[] pSkillP;

    static void Script_LoadSkillPassive() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_g_skill_p.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pSkillP = new Item[n];
        for (i = 0; i < n; i++) {
            pSkillP[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[2131232209 + i - 2131230969];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[2131232218 + i - 2131230969];
            offset += j << 1;
            p.m_nTypeStat = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nStat = new int[10];

            for (j = 0; j < 10; j++) {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            // A first level value of exactly 1 triples the whole table, so 1, 2, 3 become 3, 6, 9.
            // Any other first value leaves the table as stored.
            if (p.m_nStat[0] == 1) {
                for (j = 0; j < 10; j++) {
                    p.m_nStat[j] *= 3;
                }
            }
        }
    }
}
