/*
 * Runs every actor on a map: monsters and bosses as state machines in nState, NPCs, map gadgets
 * such as boards, drills, springs, fires and switches, and monster projectiles ("arms") and
 * effects kept in doubly linked lists whose heads and tails live in cGame. Each tick a caller runs
 * the matching Proc method and later a draw method. Every draw method and most Proc methods first
 * test the position against the camera (cGame.nLCDX/nLCDY), so far-off actors are frozen.
 * Positions are pixels, and `>> 4` turns them into 16-pixel tile rows and columns that are checked
 * against cGame map attributes.
 */
package com.belromex.game.latale.small;

public class cActor implements IDef, IASprite, IScript, ILayer, IActorType, ISound, IKey, IMenu, IGameState, IHero,
    StringID
{
  /**
   * Wrap width in pixels for the tutorial text over NPC types 201 to 209; Object_drawNPCObject
   * passes the same number as a literal 162.
   */
  public static final int ACTOR_TUTORIAL_TEXT_WIDTH = 162;
  /**
   * Neighbour links for the arm list (cGame.pArm) and the effect lists (cGame.pEffect[index]); the
   * create methods append at the tail and the release methods unlink.
   */
  cActor pNextObj;
  cActor pPrevObj;
  /**
   * World position in pixels. Proc code hides a removed actor by setting nX to -100 (bosses
   * subtract 10000), and respawn code treats any nX below zero as removed.
   */
  int nX;
  int nY;
  /**
   * Spawn point: dead mobs come back here, the pop-up shooter reappears at nOldX, and sinking
   * boards rise back to nOldY.
   */
  int nOldX;
  int nOldY;
  /**
   * For mobs and bosses an index into cGame.pMonster; for arms and effects a behaviour code that
   * selects a case in Object_ProcArm, Object_ProcEffect0 or Object_ProcEffect1.
   */
  int nType;
  /**
   * nState2 is a secondary mob flag: a critical sets it to 1 and recovering from a hit sets it to
   * 3. Any nonzero value makes the hit knockback 2 or 3 px per tick instead of 1, and 3 also keeps
   * a chasing mob on the hero past its detection distance.
   */
  int nState;
  int nState2;
  /**
   * nFrame is the index in the current animation and nCount a per-state timer. The test nFrame <
   * nCount++ passes once the animation has wrapped, because after a reset nFrame runs one ahead of
   * nCount. For a 4-frame animation nFrame goes 1, 2, 3, 0 while nCount goes 0, 1, 2, 3, so the
   * test first holds on the fourth tick.
   */
  int nFrame;
  int nCount;
  /**
   * Row in the sprite's actions table that Object_setBasicAction reads.
   */
  int nIndex;
  /**
   * Shadow animation index in the hero's shadow sprite; values of 128 and above suppress the
   * shadow when drawn.
   */
  int nShadow;
  int nHP;
  /**
   * Animation index. The low bit carries the facing, so nAni & 0xFE is the base animation and
   * adding 1 selects the variant used when bFlip is true.
   */
  int nAni;
  /**
   * Index into cGame.CLayerSprite_nSpr, which gives the slot in cGame.pSpr holding this actor's
   * sprite.
   */
  int nSpr;
  /**
   * Per-kind data. For mobs the low nibble survives Object_setState, 0x20 marks the alternate
   * attack, 0x40 an attack that fired a projectile and deals no melee damage, and 0x80 the pause
   * after an attack. Boards keep a signed byte speed here, springs a launch height, switches the
   * target type, and drills and fires a damage latch or counter.
   */
  int nAttr;
  /**
   * For an arm, the type of the monster that fired it, read back as cGame.pMonster[nPrt] when it
   * hits; effects and dropped items keep their own parameter here.
   */
  int nPrt;
  /**
   * Facing flag. Mobs set it to true when the hero is at larger x, and Util.TRIM takes it as the
   * direction for move offsets.
   */
  boolean bFlip;
  /**
   * Sprite used directly by arms, effects, fire traps and the pop-up shooter; other actors look
   * theirs up through nSpr.
   */
  ASprite pSpr;
  int m_actorType = 0;
  /**
   * Palette index used when an arm or effect is drawn.
   */
  int pPal;
  /**
   * Half the gap between digits of a normal damage number, matching the 15 px steps around the
   * centre in Object_createDamageEffect.
   */
  public static final int EFFECT_DAMAGE_SPACE = 15;
  /**
   * Half the gap for critical damage numbers, matching the 20 px steps there.
   */
  public static final int EFFECT_DAMAGE_SPACE1 = 20;

  /**
   * Leaves every field at its default; Object_createArm and Object_createEffect fill in the fields
   * they need.
   */
  cActor()
  {
  }

  /**
   * Returns the frame count of the current animation, so valid frame indices run from 0 to the
   * result minus 1; callers that hold the last frame clamp nFrame against it.
   */
  final int getObjectLastFrame()
  {
    ASprite _pSpr = cGame.pSpr[cGame.CLayerSprite_nSpr[this.nSpr]];
    return _pSpr._CSprAni_m_nCnt[this.nAni];
  }

  /**
   * Maps a switch target type to the layer type searched by getObjectLayer: below 60 gives 7, 120
   * to 129 gives 17, 160 to 169 gives 18, and anything else gives 0. A target of 125 therefore
   * selects layer type 17.
   */
  static int getObjectType(int nType)
  {
    return nType < 60 ? 7 : (nType >= 120) && (nType < 130) ? 17 : (nType >= 160) && (nType < 170) ? 18 : 0;
  }

  /**
   * Returns the first mob layer whose type equals nType, by linear search over
   * cGame.nLayerMobType. When none matches it returns 0, the same result as a match in layer 0.
   */
  static int getObjectLayer(int nType)
  {
    int i;
    for (i = 0; i < cGame.nLayerMob; i++)
    {
      if (cGame.nLayerMobType[i] != nType)
        continue;
      return i;
    }
    return 0;
  }

  /**
   * Seven monster types count as bosses; createMobNameDisplay uses this to force name variant 0.
   */
  static final boolean isBoss(int nMobType)
  {
    return (nMobType == 22) || (nMobType == 38) || (nMobType == 50) || (nMobType == 58) || (nMobType == 74) || (nMobType == 75) || (nMobType == 79);
  }

  /**
   * Resets nFrame only when the animation changes, so code that requests the current animation
   * again each tick keeps it running. An index above 200 is reported through Debug.error but is
   * still stored.
   */
  final void Object_setAni(int ani)
  {
    if (ani > 200)
      Debug.error("anm is too larger ... error");
    if (this.nAni != ani)
    {
      this.nAni = ani;
      this.nFrame = 0;
    }
  }

  /**
   * Starts an animation and restarts the state timer together, which the gadget Proc methods rely
   * on when they chain animations.
   */
  final void Object_setAction(int nAction)
  {
    Object_setAni(nAction);
    this.nCount = 0;
  }

  /**
   * Looks up slot nAction in this actor's row of the sprite's actions table. The result is the
   * base animation, and callers add the facing bit afterwards.
   */
  final void Object_setBasicAction(int nAction)
  {
    ASprite _pSpr = cGame.pSpr[cGame.CLayerSprite_nSpr[this.nSpr]];
    Object_setAni(_pSpr.actions[this.nIndex][nAction]);
  }

  /**
   * Feeds the monster UI with the current HP (this actor) and the maximum HP (the table entry),
   * and builds the name from string group 8 with the low nibble of nAttr as variant; bosses always
   * use variant 0. Resetting the UI string index and counter restarts the name display.
   */
  void createMobNameDisplay(Item pMon)
  {
    cGame.CLayerUI_nMonHP1 = this.nHP;
    cGame.CLayerUI_nMonHP2 = pMon.nHP;
    int n = this.nAttr & 0xF;
    if (isBoss(this.nType))
      n = 0;
    cGame.CLayerUI_pString[0] = cGame.getString(8, pMon, n, 0);
    cGame.CLayerUI_nStr = 1;
    cGame.CLayerUI_nStrIndex = 0;
    cGame.CLayerUI_nStrCount = 0;
  }

  /**
   * Enters a mob state: clears the frame and timer, keeps only the low nibble of nAttr, picks the
   * basic action for the state, and finally adds the facing bit. State 6 entered from state 7 is
   * different: it only reverses the facing and clamps the frame, then returns before the facing
   * bit is added, so the hit animation keeps playing.
   */
  void Object_setState(int _nState)
  {
    Hero pHero = cGame.s_hero;
    // while a screen effect runs, mobs may not start walking or attacking
    if ((cGame.CEffectScreen_nType >= 100) && ((_nState == 1) || (_nState == 2) || (_nState == 5)))
      return;
    int _nPrevState = this.nState;
    this.nState = _nState;
    this.nFrame = 0;
    this.nCount = 0;
    // Drops the flags 0x20, 0x40 and 0x80 left over from a previous attack.
    this.nAttr &= 15;
    switch (_nState)
    {
    case 0:
      Object_setBasicAction(0);
      break;
    case 1:
    case 2:
    case 3:
      Object_setBasicAction(1);
      break;
    case 7:
    case 14:
      // A hit mob takes the facing opposite to the hero's.
      this.bFlip = (!pHero.bFlip);
      Object_setBasicAction(3);
      break;
    case 6:
      if (_nPrevState == 7)
      {
        this.bFlip = (!this.bFlip ? true : false);
        // Keeps the current animation but clamps the frame so it never points past the last one.
        int _nFrame = getObjectLastFrame();
        if (this.nFrame >= _nFrame)
          this.nFrame = (_nFrame - 1);
        return;
      }
      Object_setBasicAction(5);
      break;
    case 8:
      Object_setBasicAction(4);
      break;
    case 5:
      // An attack always starts facing the hero.
      this.bFlip = (pHero.nX > this.nX);
      Object_setBasicAction(2);
      // Types 30, 68, 69, 71 and 72 switch to the alternate attack animation (two above the base)
      // when a roll out of 100 exceeds 70. All of them except type 30 also set 0x20, which stops
      // the per-frame forward step and moves the damage window in Object_ProcMob.
      if (((this.nType == 30) || (this.nType == 68) || (this.nType == 69) || (this.nType == 71) || (this.nType == 72)) && (Util.getRandom(100) > 70))
      {
        Object_setAni(this.nAni + 2);
        if (this.nType != 30)
          this.nAttr |= 32;
      }
      // Starting any attack puts this monster's name and HP into the UI.
      createMobNameDisplay(cGame.pMonster[this.nType]);
    }
    // Example: base action 4 with bFlip true gives animation 5.
    Object_setAni(this.nAni + (!this.bFlip ? 0 : 1));
  }

  /**
   * Advances one frame and wraps to 0 after the last; in a 6-frame animation, frame 5 becomes 0.
   */
  final void Object_flowMobMotion(ASprite _pSpr)
  {
    if (_pSpr._CSprAni_m_nCnt[this.nAni] <= ++this.nFrame)
      this.nFrame = 0;
  }

  /**
   * Only animates; an actor outside the extended screen rectangle is skipped entirely.
   */
  void Object_ProcMobNull()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero s_hero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    Object_flowMobMotion(_pSpr);
  }

  void Object_ProcMap()
  {
  }

  /**
   * Keeps x at least 18 px from either map edge.
   */
  final void Object_checkBoundary()
  {
    if (this.nX < 18)
      this.nX = 18;
    else if (this.nX > cGame.nMapW - 18)
      this.nX = (cGame.nMapW - 18);
  }

  // Snaps the actor onto a slope tile; returns true when no ground was found.
  boolean Object_checkSlant()
  {
    // Probes the actor's own tile, then the tile above, then the tile below.
    int[] dy = { 0, -16, 16 };
    for (int i = 0; i < 3; i++)
    {
      int x = this.nX;
      int y = this.nY + dy[i];
      int _nType = cGame.Map_getTileAttr(x, y);
      // Slope attributes 23 to 30 give eight slope kinds k. Bit 2 of k sets the steepness through
      // n: k below 4 gives n = 1, half a pixel of height per pixel, and k from 4 gives n = 0, one
      // per pixel. Bit 1 sets the direction. Example: k = 2, base y 96, actor 10 px past the base
      // x gives nY = 96 + (10 >> 1) = 101.
      if ((_nType >= 23) && (_nType <= 30))
      {
        _nType -= 23;
        x = cGame.Map_getBaseTileX(_nType, x);
        y = cGame.Map_getBaseTileY(_nType, y);
        int n = 1 - (_nType >> 2);
        if ((_nType & 0x2) == 2)
          this.nY = (y + (this.nX - x >> n));
        else
          this.nY = (y - (this.nX - x >> n));
        return false;
      }
      // A ground tile (20 or above) counts only at the actor's own position; in the probes above
      // and below only slopes count. The method returns true when nothing was found.
      if ((_nType >= 20) && (i == 0))
        return false;
    }
    return true;
  }

  /**
   * Moves by dx along the facing through Util.TRIM. It first counts the tile columns crossed and
   * probes each one for attribute 0 or 10. A hit stops the actor via cGame.Map_setStopPos, and
   * nCount becomes 254. Example: when the target lies two columns away, n is 2, so two probes are
   * made before the move is committed.
   */
  void Object_setMovePos(int dx)
  {
    int x = this.nX;
    int t = dx;
    int n = Util.TRIM(this.bFlip, this.nX, dx) >> 4;
    n -= (this.nX >> 4);
    // n is the number of tile columns between the current x and the target x.
    n = Util.ABS(n);
    x = this.nX;
    // move one tile at a time and stop in front of a wall
    while (true)
    {
      if (n-- <= 0)
      {
        this.nX = Util.TRIM(this.bFlip, this.nX, dx);
        return;
      }
      // Probe positions advance 16 px at a time, and the last step takes what remains of dx.
      if (t > 16)
      {
        x = Util.TRIM(this.bFlip, x, 16);
        t -= 16;
      }
      else
      {
        x = Util.TRIM(this.bFlip, x, t);
      }
      int _nType = cGame.Map_getTileAttr(x, this.nY);
      if ((_nType == 10) || (_nType == 0))
        break;
    }
    this.nX = cGame.Map_setStopPos(x, this.bFlip);
    // 254 makes the wander timer fire at once, so a blocked mob picks idle, turn or walk on its
    // next tick.
    this.nCount = 254;
  }

  /**
   * Keeps a walking actor on the ground after a horizontal move. A wall tile stops it. Flat ground
   * tiles 20 to 22 set y to the row top plus 8, 13 or 4. Attributes above 30 take their height
   * from cGame.Map_getLandPosY.
   */
  void Object_setLandPos()
  {
    int[] dy = { 8, 13, 4 };
    int _nType;
    // With no ground found, the actor turns round (unless it is being hit, state 7) and crosses
    // the nearest column boundary on its new side. Example from nX = 37: facing true gives (53 &
    // 0xFFF0) + 2 = 50, and facing false gives 32 - 2 = 30.
    if (Object_checkSlant())
    {
      if (this.nState != 7)
      {
        this.bFlip = (!this.bFlip);
        Object_setAni((this.nAni & 0xFE) + (!this.bFlip ? 0 : 1));
      }
      if (this.bFlip)
        this.nX = ((this.nX + 16 & 0xFFF0) + 2);
      else
        this.nX = ((this.nX & 0xFFF0) - 2);
    }
    _nType = cGame.Map_getTileAttr(this.nX, this.nY);
    if ((_nType == 0) || (_nType == 10))
    {
      this.nX = cGame.Map_setStopPos(this.nX, this.bFlip);
      // A blocked actor gets the same immediate rethink as in Object_setMovePos.
      this.nCount = 254;
    }
    if ((_nType >= 20) && (_nType <= 22))
    {
      // Example: nY = 100 on attribute 21 becomes 96 + 13 = 109.
      this.nY = ((this.nY & 0xFFF0) + dy[(_nType - 20)]);
    }
    else if (_nType > 30)
    {
      int x = this.nX;
      int y = this.nY;
      this.nY = cGame.Map_getLandPosY(x, y);
    }
  }

  /**
   * Returns true when the hero's current attack frame hits this mob, which then goes to state 7.
   * The caller passes how many mobs this attack has already hit. The hero must be in state 6 with
   * the current frame's bit set in pAttFrame, and the mob must be within one tile row. Its span
   * must overlap the reach. At most 10 mobs are taken for hero animations below 154, and 3
   * otherwise. Past that cap, or when Status_getMonAvoid returns false, a type 15 effect with no
   * number appears instead.
   */
  boolean Object_CheckHeroAttack(int nDmgMon)
  {
    boolean bDmg = false;
    Hero pHero = cGame.s_hero;
    Item pMon = cGame.pMonster[this.nType];
    int dx;
    int nDmg = 3;
    if (pHero.nState != 6)
      return false;
    // Mobs in states above 5 cannot be hit, except state 7; a mob already in state 7 is hit again
    // only by hero animations below 154.
    if ((this.nState > 5) && (this.nState != 7))
      return false;
    if ((this.nState == 7) && (pHero.nAni >= 154))
      return false;
    if (pHero.nAni < 154)
      nDmg = 10;
    else
      nDmg = 3;
    // pAttFrame holds a bitmask of the frames that deal damage, and bit nFrame must be set; with
    // mask 0b01100 only frames 2 and 3 hit.
    dx = Util.Byte_Int(pHero.pAttFrame[pHero.nSkill], 0);
    if ((dx >> pHero.nFrame & 0x1) == 0)
      return false;
    dx = (pHero.nY >> 4) - (this.nY >> 4);
    if ((dx < -1) || (dx > 1))
      return false;
    dx = pHero.pAttRange[pHero.nSkill][pHero.nFrame];
    int dx2 = 0;
    // Skills 21 and 28 to 31 also reach behind the hero by the same range, except on the listed
    // frames, where the backward reach is zero.
    if ((pHero.nSkill == 21) || ((pHero.nSkill >= 28) && (pHero.nSkill <= 31)))
    {
      dx2 = dx;
      if (pHero.nSkill == 28)
      {
        if (pHero.nFrame > 10)
          dx2 = 0;
      }
      else if (pHero.nSkill == 30)
      {
        if ((pHero.nFrame < 10) || (pHero.nFrame > 13))
          dx2 = 0;
      }
      else if ((pHero.nSkill == 31) && ((pHero.nFrame == 2) || (pHero.nFrame == 8)))
        dx2 = 0;
    }
    else if (pHero.nSkill == 12)
    {
      // Skill 12 reaches 320 px, shortened so that it ends at the screen edge on the facing side.
      dx = 320;
      if (pHero.bFlip)
      {
        if (pHero.nX + dx >= cGame.nLCDX + cGame.LCDW)
          dx = cGame.nLCDX + cGame.LCDW - pHero.nX;
      }
      else if (pHero.nX - dx < cGame.nLCDX)
        dx = pHero.nX - cGame.nLCDX;
    }
    // Interval test: with bFlip true the reach runs from hero x minus dx2 to hero x plus dx, and
    // it must overlap the mob's span of x plus or minus nHalf. dx is set to 4095 to mark a hit.
    if (pHero.bFlip)
    {
      if ((pHero.nX - dx2 < this.nX + pMon.nHalf) && (pHero.nX + dx > this.nX - pMon.nHalf))
        dx = 4095;
    }
    else if ((pHero.nX + dx2 > this.nX - pMon.nHalf) && (pHero.nX - dx < this.nX + pMon.nHalf))
      dx = 4095;
    if (dx == 4095)
      if ((nDmgMon < nDmg) && (cGame.m_pStatus.Status_getMonAvoid(pMon)))
      {
        Object_setState(7);
        bDmg = true;
      }
      else
      {
        Object_createDamageEffect(15, this.nX, this.nY, 0, false, false);
      }
    return bDmg;
  }

  /**
   * Applies one attack to the nDmgMon mobs listed by index in nDmg, in list order. Damage starts
   * at Status_getDamage, is changed by the skill in use, and is doubled on a valid critical before
   * HP is reduced. A kill may let the pet capture the mob; otherwise the mob enters state 8, pays
   * money, drops items, grants experience and checks kill quests. Every target gets a floating
   * number and a spark effect.
   */
  static void Object_createObjectDamage(cActor[] pMob, int[] nDmg, int nDmgMon)
  {
    Hero pHero = cGame.s_hero;
    boolean bGet = true;
    int nDamage;
    // Each hit mob adds to the combo, which is capped at 99, and the combo timer refreshes to 10;
    // the combo counter effects restart on that 10.
    if (nDmgMon > 0)
    {
      pHero.nCombo += nDmgMon;
      if (pHero.nCombo > 99)
        pHero.nCombo = 99;
      pHero.nComboTimer = 10;
    }
    for (int i = 0; i < nDmgMon; i++)
    {
      int n = nDmg[i];
      cActor p = pMob[n];
      bGet = true;
      Item pMon = cGame.pMonster[p.nType];
      nDamage = cGame.m_pStatus.Status_getDamage(pMon);
      int k;
      // Skills from 32 up are class specials, three per class starting at 32, 35 and 38. They cut
      // damage by a class percentage: 30/15/0 for class 1, 20/10/0 for class 2 and 12/6/0 for
      // class 3. Example: class 2 using skill 35 with base 200 loses 20 %, leaving 160.
      if (pHero.nSkill >= 32)
      {
        n = pHero.nSkill - (32 + (pHero.nClass - 1) * 3);
        if (pHero.nClass == 1)
        {
          if (n == 0)
            n = 30;
          else if (n == 1)
            n = 15;
          else
            n = 0;
        }
        else if (pHero.nClass == 2)
        {
          if (n == 0)
            n = 20;
          else if (n == 1)
            n = 10;
          else
            n = 0;
        }
        else if (pHero.nClass == 3)
        {
          if (n == 0)
            n = 12;
          else if (n == 1)
            n = 6;
          else
            n = 0;
        }
        n = nDamage * n / 100;
        nDamage -= n;
      }
      else if (pHero.nSkill != 255)
      {
        // Other skills except 255 index cGame.pSkillA at nSkill - 4. Column 1 of the level row is
        // a percentage multiplier and column 2 a flat bonus. With a weapon index of 60 or more,
        // listed skills of classes 1 and 3 gain the step between levels 0 and 1, doubled for some.
        n = pHero.nSkill - 4;
        k = cGame.pSkillA[n].m_nStat1[pHero.nSkillLevel][1];
        if (Status.m_pEquipItem[1].m_nIndex >= 60)
          if (pHero.nClass == 1)
          {
            if (n == 8)
              k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1] << 1);
            else if (n == 9)
              k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1]);
          }
          else if (pHero.nClass == 3)
          {
            if ((n == 20) || (n == 24) || (n == 25))
              k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1] << 1);
            else if (n == 21)
              k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1]);
          }
        // Example: k = 150 on 80 damage adds (150 - 100) * 80 / 100 = 40, giving 120 before the
        // flat bonus.
        nDamage += (k - 100) * nDamage / 100;
        k = cGame.pSkillA[n].m_nStat1[pHero.nSkillLevel][2];
        if (Status.m_pEquipItem[1].m_nIndex >= 60)
          if (pHero.nClass == 1)
          {
            if (n == 8)
              k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2] << 1);
            else if (n == 9)
              k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2]);
          }
          else if (pHero.nClass == 3)
          {
            if ((n == 20) || (n == 24) || (n == 25))
              k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2] << 1);
            else if (n == 21)
              k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2]);
          }
        nDamage += k;
      }
      boolean bCri = cGame.m_pStatus.Status_getCri(pMon);
      if (bCri)
      {
        // A critical counts only for hero base animations 158, 164 or 170, or for skills below 32;
        // otherwise bCri is cleared and the damage stays as it is.
        n = pHero.nAni & 0xFE;
        if ((n == 158) || (n == 164) || (n == 170) || (pHero.nSkill < 32))
        {
          bCri = true;
          nDamage *= 2;
          if ((Status.m_pEquipItem[1].m_nIndex >= 60) && (Status.m_pEquipItem[1].m_nIndex < 70))
            nDamage += cGame.pItemArm[Status.m_pEquipItem[1].m_nIndex].m_nUpdateState[2];
          // nState2 = 1 strengthens the knockback in the hit state. Types 57 and 59 to 61 are not
          // pushed the extra 12 px back.
          p.nState2 = 1;
          if ((p.nType != 57) && ((p.nType < 59) || (p.nType > 61)))
            p.nX = Util.TRIM(p.bFlip, p.nX, -12);
          // Passive skill 5 above level 1 adds its percentage on top, and weapons 80 to 89 add the
          // level-1 step again.
          if (Status.m_pSkill[0][5].m_nNum > 1)
          {
            n = Status.m_pSkill[0][5].m_nNum - 2;
            n = cGame.pSkillP[5].m_nStat[n];
            if ((Status.m_pEquipItem[1].m_nIndex >= 80) && (Status.m_pEquipItem[1].m_nIndex < 90))
              n += (cGame.pSkillP[5].m_nStat[1] - cGame.pSkillP[5].m_nStat[0]);
            nDamage += nDamage * n / 100;
          }
        }
        else
        {
          bCri = false;
        }
      }
      if (p.nHP <= nDamage)
      {
        p.nHP = 0;
        // With a pet buff active and a tameable monster, a roll below 10 out of 100 hands the mob
        // to the pet. The game then switches to state 9 under screen effect 207 instead of the mob
        // entering the death state.
        if ((cGame.m_pPet.nBuf > 0) && (pMon.nTame == 1) && (Util.getRandom(100) < 10))
        {
          cGame.m_pPet.pMob = p;
          cGame.Layer_setEffectScreen(207, 0);
          cGame.switchState(9);
          cGame.CEffectScreen_nParam = 10;
        }
        else
        {
          p.Object_setState(8);
        }
        // Children of bosses (types 48 and 53 to 55 at indexes below cGame.nBossChild) give no
        // reward, and nothing is rewarded on maps 0 and 1.
        if (((p.nType == 48) || ((p.nType >= 53) && (p.nType <= 55))) && (nDmg[i] < cGame.nBossChild))
          bGet = false;
        if ((cGame.nMapCurr > 1) && (bGet))
        {
          Status.m_nEly += pMon.nEly;
          if ((Status.m_pEquipItem[1].m_nIndex >= 70) && (Status.m_pEquipItem[1].m_nIndex < 80))
            Status.m_nEly += cGame.pItemArm[Status.m_pEquipItem[1].m_nIndex].m_nUpdateState[5];
          Item.Item_dropItem(p, p.nType);
          // Experience depends on hero level minus monster level, d. The penalty is 90 for d over
          // 9, 50 for 7 to 9, 20 for 4 to 6, 10 for 1 to 3, 0 at 0, 8 per level for -1 to -9, and
          // -80 below that. The award is Util.GETEXP of the monster level times (100 - penalty) /
          // 100. Example: d = 5 gives 80 %, and d = -2 gives 116 %.
          int nExp = cGame.m_pStatus.m_nLevel - pMon.nLevel;
          if (nExp > 9)
            nExp = 90;
          else if (nExp > 6)
            nExp = 50;
          else if (nExp > 3)
            nExp = 20;
          else if (nExp > 0)
            nExp = 10;
          else if (nExp == 0)
            nExp = 0;
          else if (nExp > -10)
            nExp *= 8;
          else
            nExp = -80;
          nExp = 100 - nExp;
          nExp = Util.GETEXP(pMon.nLevel) * nExp / 100;
          // When Status_getExp returns true a level-up is marked, with the level-up sprite and two
          // effects at the hero.
          if (cGame.m_pStatus.Status_getExp(nExp))
          {
            cGame.s_isLevelUp = true;
            cGame.s_Sprite[27].setAction(0);
            Object_createEffect(pHero.pSprEffect, 7, 2, -1, 3, pHero.nX, pHero.nY, 0);
            Object_createEffect(pHero.pSprEffect, 7, 3, -1, 3, pHero.nX, pHero.nY - 14, 0);
          }
        }
        // Kill quests are checked for every kill, even when no reward was paid.
        Status.Status_checkQuestComplete(3, 9, p.nType, 0);
      }
      else
      {
        p.nHP -= nDamage;
      }
      // Only the first mob in the list updates the name display and chooses the sound and
      // vibration, so one attack produces one of each.
      if (i == 0)
      {
        p.createMobNameDisplay(pMon);
        if (pHero.nAni >= 154)
          SoundPlayer.Sound_setNextSound(pHero.nClass + 10);
        if ((bCri) || (pHero.nAni < 154))
          SoundPlayer.Sound_setNextVibrate(2);
      }
      int x = p.nX;
      int y = p.nY - 20;
      // The damage number starts 20 px above the mob in one of four corners picked at random: 12
      // px left or right and 4 px up or down.
      n = Util.getRandom(4);
      if (n == 0)
      {
        x -= 12;
        y -= 4;
      }
      else if (n == 1)
      {
        x += 12;
        y -= 4;
      }
      else if (n == 2)
      {
        x -= 12;
        y += 4;
      }
      else
      {
        x += 12;
        y += 4;
      }
      Object_createDamageEffect(12, x, y, nDamage, bCri, false);
      // A critical shows a burst from the shadow sprite at the mob; a normal hit shows one of the
      // spark animations 13 to 16 at the number's corner.
      if (bCri)
      {
        y = p.nY - 20;
        Object_createEffect(pHero.pSprShadow, 7, 34, -1, 3, p.nX, y, 0);
      }
      else
      {
        Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(4) + 13, -1, 3, x, y, 0);
      }
      // A mob killed by this hit also gets the animation 33 burst.
      if (p.nHP == 0)
      {
        y = p.nY - 20;
        Object_createEffect(pHero.pSprShadow, 7, 33, -1, 3, p.nX, y, 0);
      }
    }
  }

  /**
   * Applies this mob's melee attack to the hero when in reach, and does nothing during a script.
   * While the hero attacks, animations below 154 make the hero immune. An active attack frame next
   * to the current one also blocks mobs on the side the hero faces. Reach needs a row difference
   * of 0 or 1 and a horizontal overlap tested by Util.isCrash, with wider fixed reaches for
   * bosses. When Status_getHeroAvoid returns true the hero takes damage, otherwise a type 15
   * effect with no number appears at the hero.
   */
  void Object_createHeroDamage(Item pMon)
  {
    Hero pHero = cGame.s_hero;
    if (cGame.bScript)
      return;
    if (pHero.nState == 6)
    {
      if (pHero.nAni < 154)
        return;
      int _nAni = 0;
      int n = Util.Byte_Int(pHero.pAttFrame[pHero.nSkill], 0);
      int k;
      if (pHero.nFrame > 0)
      {
        k = pHero.nFrame - 1;
        if ((n >> k & 0x1) != 0)
          _nAni = 255;
      }
      k = pHero.nFrame + 1;
      ASprite pSpr = pHero.pSpr;
      int nAni = pHero.nAni;
      // k checks the frame after the current one, bounded by the frame count of the facing
      // variant.
      if ((k < pSpr.Sprite_getFrameCount(nAni + (pHero.bFlip ? 1 : 0))) && ((n >> k & 0x1) != 0))
        _nAni = 255;
      if (_nAni == 255)
        if (!pHero.bFlip ? this.nX <= pHero.nX : this.nX >= pHero.nX)
          return;
    }
    int _nAni = this.nAni & 0xFE;
    // dx first holds the mob's row minus the hero's row. It is made absolute only in hero state 5,
    // so otherwise only a mob on the hero's row or one row below it can hit.
    int dx = (this.nY >> 4) - (pHero.nY >> 4);
    if (pHero.nState == 5)
      dx = Util.ABS(dx);
    if ((pHero.nState <= 11) && ((dx == 0) || (dx == 1)))
    {
      // Reach is 122 px for bosses 22 and 38, 130 for boss 58, animation-specific for 75 and 79,
      // and otherwise the monster's half-width plus 12.
      if (this.nType == 22)
        dx = 122;
      else if (this.nType == 38)
        dx = 122;
      else if (this.nType == 58)
        dx = 130;
      else if ((this.nType == 75) || (this.nType == 79))
      {
        if (_nAni == 14)
          dx = 62;
        else if (_nAni == 22)
          dx = 72;
        else
          dx = pMon.nHalf + 12;
      }
      else
      {
        dx = pMon.nHalf + 12;
      }
      int dx2;
      // Boss 75's animation 22 reaches on one side only: dx2 takes the reach, and dx is zeroed
      // when bFlip is true.
      if (this.nType == 75)
      {
        if (_nAni == 22)
        {
          if (this.bFlip)
          {
            dx2 = dx;
            dx = 0;
          }
          else
          {
            dx2 = 0;
          }
        }
        else
          dx2 = dx;
      }
      else
      {
        dx2 = dx;
      }
      if (Util.isCrash(pHero.nX, this.nX, dx, dx2))
      {
        // The blow lands at the mob's front edge, x moved by nHalf along its facing. A hero past
        // that point gets the facing opposite to the mob's.
        dx = this.nX;
        dx = Util.TRIM(this.bFlip, dx, pMon.nHalf);
        if (cGame.m_pStatus.Status_getHeroAvoid(pMon))
        {
          if ((this.bFlip) && (pHero.nX < dx))
            pHero.bFlip = (!this.bFlip);
          else if ((!this.bFlip) && (pHero.nX > dx))
            pHero.bFlip = (!this.bFlip);
          int n = cGame.m_pStatus.getDamage(pMon);
          int i = this.nAni & 0xFE;
          // Heavy attacks add half again, so 40 becomes 60.
          if (((this.nType == 22) || (this.nType == 38)) && (_nAni == 14))
            n += (n >> 1);
          else if (this.nType == 74)
          {
            if ((this.nAttr & 0x8) == 8)
              n += (n >> 1);
          }
          else if (((this.nType == 75) || (this.nType == 79)) && (_nAni == 14))
            n += (n >> 1);
          // The critical chance is nCri percent, doubled when option 28 is set; a critical deals
          // double damage.
          int nCri = pMon.nCri;
          if (cGame.m_nOption[28] > 0)
            nCri <<= 1;
          if (Util.getRandom(10000) < nCri * 100)
            pHero.setHeroDamage(n << 1, true, true);
          else
            pHero.setHeroDamage(n, true, false);
        }
        else
        {
          Object_createDamageEffect(15, pHero.nX, pHero.nY, 0, false, false);
        }
      }
    }
  }

  /**
   * Sets cGame.bNearMob when a mob in state 8 or below is less than 16 px away vertically and 64
   * px horizontally; this method never clears the flag.
   */
  void CheckNearObject()
  {
    Hero pHero = cGame.s_hero;
    if ((this.nState <= 8) && (!cGame.bNearMob))
    {
      int nd = pHero.nY - this.nY;
      if ((Util.ABS(nd) < 16) && (Util.ABS(pHero.nX - this.nX) < 64))
        cGame.bNearMob = true;
    }
  }

  /**
   * One tick of a walking ground monster. i is its index in its layer, and indexes below
   * cGame.nBossChild are boss children with their own death handling. The wander and chase logic
   * may change state first. The switch then moves the mob for the resulting state: walking,
   * attacking, falling (6), being hit (7), dying (8) or thrown (14).
   */
  void Object_ProcMob(int i)
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    Item pMon = cGame.pMonster[this.nType];
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    int n = 0;
    Object_flowMobMotion(_pSpr);
    int dy;
    if (this.nState <= 1)
    {
      // Idle and walk decide again when the timer reaches 254 on frame 0. The decrement holds the
      // timer there, so a later tick can decide once frame 0 comes back. Setting nCount to 254 - n
      // % 5 waits one to four ticks before the next decision.
      if (++this.nCount >= 254)
      {
        this.nCount -= 1;
        if (this.nFrame == 0)
        {
          n = Util.getRandom(1000);
          int dx = this.nX;
          dx = Util.TRIM(this.bFlip, dx, pMon.nWalkMove[0]);
          int j = cGame.Map_getTileAttr(dx, this.nY);
          // When the tile one walk step ahead is not 0 or 10, or the roll is 200 or less, the
          // thresholds shift by j = n & 63. Example: n = 150 gives j = 22, so 150 is not below 78
          // but is below 278, and the mob turns round.
          if (((j != 0) && (j != 10)) || (n <= 200))
          {
            int j1 = n & 0x3F;
            if (n < 100 - j1)
            {
              Object_setState(0);
              this.nCount = (254 - n % 5);
            }
            else if (n < 300 - j1)
            {
              this.bFlip = (!this.bFlip);
              int baseAni = this.nAni & 0xFE;
              Object_setAni(baseAni + (this.bFlip ? 1 : 0));
            }
            else
            {
              Object_setState(1);
              this.nCount = (254 - n % 5);
            }
          }
          else
          {
            // a wall or an edge ahead: turn around
            this.bFlip = (!this.bFlip);
            int baseAni = this.nAni & 0xFE;
            Object_setAni(baseAni + (this.bFlip ? 1 : 0));
            // Facing a blocked tile, the mob turns and walks on only when the roll exceeds 400.
            if (n > 400)
            {
              Object_setState(1);
              this.nCount = (254 - n % 5);
            }
          }
        }
      }
      // Within one tile row and on frame 0, a hero inside nDetDist makes the mob face it. The mob
      // attacks when the hero is also inside nAttDist, and otherwise chases in state 2.
      dy = (pHero.nY >> 4) - (this.nY >> 4);
      if ((Util.ABS(dy) < 2) && (this.nFrame == 0))
      {
        int dx = pHero.nX - this.nX;
        dx = Util.ABS(dx);
        if (dx < pMon.nDetDist)
        {
          this.bFlip = (pHero.nX > this.nX);
          if (dx < pMon.nAttDist)
            Object_setState(5);
          else
            Object_setState(2);
        }
      }
    }
    else if ((this.nState == 2) || (this.nState == 3))
    {
      dy = (pHero.nY >> 4) - (this.nY >> 4);
      int dx;
      // A chasing mob keeps facing the hero and attacks in range. dx = -1 marks giving up: beyond
      // 300 px, beyond a nonzero nDetDist unless nState2 is 3, or two or more rows away.
      if (Util.ABS(dy) < 2)
      {
        dx = pHero.nX - this.nX;
        dx = Util.ABS(dx);
        this.bFlip = (pHero.nX > this.nX);
        int baseAni = this.nAni & 0xFE;
        Object_setAni(baseAni + (this.bFlip ? 1 : 0));
        if (dx < pMon.nAttDist)
          Object_setState(5);
        else if (dx > 300)
          dx = -1;
        else if ((pMon.nDetDist != 0) && (dx > pMon.nDetDist) && (this.nState2 != 3))
          dx = -1;
      }
      else
      {
        dx = -1;
      }
      // Giving up returns the mob to idle or walk with roughly even odds and clears nState2.
      if (dx < 0)
      {
        n = Util.getRandom(1000);
        int nextState;
        if (n > 500)
          nextState = 1;
        else
          nextState = 0;
        nextState += 0;
        Object_setState(nextState);
        this.nCount = (254 - n % 5);
        this.nState2 = 0;
      }
    }
    int dx;
    switch (this.nState)
    {
    case 1:
    case 2:
    case 3:
      // Walking uses the per-frame step table nWalkMove, so the speed follows the animation.
      dx = pMon.nWalkMove[this.nFrame];
      Object_setMovePos(dx);
      Object_setLandPos();
      break;
    case 5:
      // 0x80 marks the pause after an attack: the mob faces the hero in idle pose until the timer
      // reaches 254, nDelayAtt ticks after the attack ended. It then attacks again, chases, or
      // wanders with a random facing.
      if ((this.nAttr & 0x80) == 128)
      {
        this.bFlip = (pHero.nX > this.nX);
        Object_setBasicAction(0);
        int nAni = this.nAni;
        Object_setAni(nAni + (this.bFlip ? 1 : 0));
        if (++this.nCount >= 254)
        {
          dx = pHero.nX - this.nX;
          dx = Util.ABS(dx);
          dy = (pHero.nY >> 4) - (this.nY >> 4);
          dy = Util.ABS(dy);
          n = Util.getRandom(1000);
          if ((dy < 2) && (dx < pMon.nAttDist))
          {
            Object_setState(5);
          }
          else if ((dx < pMon.nDetDist) || (this.nState2 == 3))
          {
            Object_setState(2);
            this.nCount = (254 - n % 5);
          }
          else
          {
            this.bFlip = ((n & 0x1) != 0);
            int nextState;
            if (n > 500)
              nextState = 1;
            else
              nextState = 0;
            nextState += 0;
            Object_setState(nextState);
            this.nCount = (254 - n % 5);
          }
        }
      }
      else
      {
        // The normal attack steps forward by the per-frame nAttMove table; attacks with 0x20 stay
        // in place.
        if ((this.nAttr & 0x20) != 32)
        {
          dx = pMon.nAttMove[this.nFrame];
          Object_setMovePos(dx);
        }
        // At the very start of an attack, types 6 and 49 fire a type 1 arm 15 px ahead and set
        // 0x40, so this attack deals no melee damage. Types 39 and 41 spawn an effect at nAni + 6
        // instead.
        if ((this.nFrame == 0) && (this.nCount == 0))
        {
          n = this.nType;
          if ((n != 39) && (n != 41))
          {
            if ((n == 6) || (n == 49))
            {
              this.nAttr |= 64;
              dx = this.nX;
              dx = Util.TRIM(this.bFlip, dx, 15);
              Object_createArm(_pSpr, this.pPal, this.nAni + 6, -1, 1, dx, this.nY);
              // nPrt on the new tail tells Object_ProcArm which monster's damage to use.
              cGame.pArmLast.nPrt = this.nType;
            }
          }
          else
          {
            Object_createEffect(_pSpr, this.pPal, this.nAni + 6, -1, 3, this.nX, this.nY, 0);
          }
        }
        // The attack animation has played once. The mob wanders off when the hero is beyond both
        // distances and nState2 is not 3; otherwise it enters the post-attack pause. Example:
        // nDelayAtt 30 sets nCount to 224, so the pause lasts 30 ticks.
        if (this.nFrame < this.nCount++)
        {
          dx = pHero.nX - this.nX;
          dx = Util.ABS(dx);
          this.nAttr &= 15;
          if ((dx >= pMon.nDetDist) && (dx >= pMon.nAttDist) && (this.nState2 != 3))
          {
            int nextState;
            if (Util.getRandom(1000) > 500)
              nextState = 1;
            else
              nextState = 0;
            nextState += 0;
            Object_setState(nextState);
          }
          else
          {
            Object_setBasicAction(0);
            int nAni = this.nAni;
            Object_setAni(nAni + (this.bFlip ? 1 : 0));
            this.nFrame = 0;
            this.nAttr |= 128;
          }
          this.nCount = (254 - pMon.nDelayAtt);
        }
        else
        {
          // While the attack plays, alternate attacks hit on frames 13 to 15 and normal ones on
          // the frames whose bit is set in nAttFrame.
          if ((this.nAttr & 0x20) == 32)
          {
            if ((this.nFrame >= 13) && (this.nFrame <= 15))
              Object_createHeroDamage(pMon);
          }
          else if (((this.nAttr & 0x40) != 64) && (Util.isBitOn2(pMon.nAttFrame, this.nFrame)))
            Object_createHeroDamage(pMon);
        }
        Object_setLandPos();
      }
      break;
    // State 6 holds the last frame, drifts 3 px along the facing each tick, and falls faster by 2
    // px per tick up to 29: drops of 0, 2, 4 ... 28, 29, 29.
    case 6:
      if (this.nFrame >= getObjectLastFrame())
        this.nFrame -= 1;
      this.nX = Util.TRIM(this.bFlip, this.nX, 3);
      this.nY += this.nCount;
      this.nCount += 2;
      if (this.nCount > 29)
        this.nCount = 29;
      break;
    // While hit, the mob is pushed back 1 px per tick. With nState2 nonzero the push is 2 px for
    // half-widths under 24 and 3 px for wider mobs. After the animation length the last frame
    // holds 3 more ticks. The mob then attacks or chases with nState2 = 3 if the hero shares its
    // row, and otherwise idles.
    case 7:
      if (this.nState2 != 0)
      {
        if (pMon.nHalf < 24)
          this.nX = Util.TRIM(this.bFlip, this.nX, -2);
        else
          this.nX = Util.TRIM(this.bFlip, this.nX, -3);
      }
      else
      {
        this.nX = Util.TRIM(this.bFlip, this.nX, -1);
      }
      if (this.nFrame == 0)
        ;
      Object_setLandPos();
      if (_pSpr._CSprAni_m_nCnt[this.nAni] <= this.nCount)
      {
        this.nCount += 1;
        this.nFrame = (_pSpr._CSprAni_m_nCnt[this.nAni] - 1);
        if (this.nCount >= _pSpr._CSprAni_m_nCnt[this.nAni] + 3)
        {
          dy = (pHero.nY >> 4) - (this.nY >> 4);
          if (Util.ABS(dy) < 2)
          {
            dx = pHero.nX - this.nX;
            dx = Util.ABS(dx);
            this.bFlip = (pHero.nX > this.nX);
            if (dx < pMon.nAttDist)
              Object_setState(5);
            else
              Object_setState(3);
            this.nState2 = 3;
          }
          else
          {
            Object_setState(0);
            // n is still 0 here, so the timer becomes 254 and idle decides on the next tick.
            this.nCount = (254 - n % 5);
            this.nState2 = 0;
          }
        }
      }
      else
      {
        this.nCount += 1;
      }
      break;
    // Dying: while still visible the mob plays its animation, with sound 3 on frame 5, and is
    // removed to x = -100 once the animation wraps. After removal the timer drives the respawn.
    case 8:
      this.nCount += 1;
      if (this.nX < 0)
      {
        // dead: respawn once the spawn point is off screen
        if (this.nCount > 250)
        {
          // Ordinary mobs respawn with full HP only when their spawn point lies more than 30 px
          // outside the screen. With nCount held at 254 the test repeats every tick until then.
          // Boss children only refill HP and stay hidden at -100 until the boss summons them.
          if (i >= cGame.nBossChild)
          {
            dx = this.nOldX - cGame.nLCDX;
            if ((dx < -30) || (dx > cGame.LCDW + 30) || (this.nOldY - cGame.nLCDY < -30) || (this.nOldY - cGame.nLCDY >= cGame.LCDH + 30))
            {
              Object_setState(0);
              this.nX = this.nOldX;
              this.nY = this.nOldY;
              this.nHP = pMon.nHP;
            }
          }
          else
          {
            this.nHP = pMon.nHP;
            this.nX = -100;
            this.nAttr = 0;
          }
          this.nCount = 254;
        }
        break;
      }
      // Each boss child that reaches frame 0 while dying lowers cGame.nBossChildCall by one, never
      // below zero.
      if ((i < cGame.nBossChild) && (this.nFrame == 0))
      {
        if (cGame.nBossChildCall > 0)
          cGame.nBossChildCall -= 1;
        if (cGame.nBossChildCall == 0)
        {
          // the last summoned child died: the boss reappears at its place
          this.nFrame = 0;
          this.nCount = 2;
          n = cGame.nBossLayer;
          // The boss is entry 0 of layer cGame.nBossLayer; it gets animation 20 plus its facing
          // bit, starting from frame 0.
          cGame.pLayerMobObj[n][0].nState = 4;
          cActor actor = cGame.pLayerMobObj[n][0];
          int dirOffset;
          if (cGame.pLayerMobObj[n][0].bFlip)
            dirOffset = 1;
          else
            dirOffset = 0;
          dirOffset += 20;
          actor.Object_setAni(dirOffset);
          cGame.pLayerMobObj[n][0].nX = this.nX;
          cGame.pLayerMobObj[n][0].nY = this.nY;
          cActor actor1 = cGame.pLayerMobObj[n][0];
          cGame.pLayerMobObj[n][0].nFrame = 0;
          actor1.nCount = 0;
        }
      }
      if ((this.nCount > 1) && (this.nFrame == 0))
      {
        this.nX = -100;
        this.nState2 = 0;
      }
      else if (this.nFrame == 5)
      {
        SoundPlayer.Sound_setNextSound(3);
      }
      break;
    // Thrown: the mob moves backward 8 px more each tick (0, 8, 16 ...). Once it is more than 30
    // px beyond either screen side it enters state 8 already removed.
    case 14:
      if (this.nFrame >= getObjectLastFrame())
        this.nFrame -= 1;
      this.nX = Util.TRIM(this.bFlip, this.nX, -(this.nCount++ << 3));
      dx = this.nX - cGame.nLCDX;
      if ((dx < -30) || (dx > cGame.LCDW + 30))
      {
        Object_setState(8);
        this.nX = -100;
      }
      break;
    }
    if (this.nState < 8)
      CheckNearObject();
  }

  /**
   * Small mob types 76 to 78, indexed by nType - 76 into a speed of 1, 2 or 3 px and a contact
   * width of 8, 14 or 17 px. It only idles, turns and walks, waiting up to 14 ticks between
   * decisions. It puts a touching hero in state 15 or below into state 23, when both share a row
   * or the mob is one row lower.
   */
  void Object_ProcMobDot()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    Item pMon = cGame.pMonster[this.nType];
    int[] dx = { 1, 2, 3 };
    int[] dw;
    dw = new int[] { 8, 14, 17 };
    Object_flowMobMotion(_pSpr);
    if (this.nState <= 1)
    {
      if (++this.nCount >= 254)
      {
        this.nCount -= 1;
        if (this.nFrame == 0)
        {
          int _n = Util.getRandom(1000);
          if (_n < 100)
          {
            Object_setState(0);
            this.nCount = (254 - _n % 15);
          }
          else if (_n < 300)
          {
            this.bFlip = (!this.bFlip);
            Object_setAni((this.nAni & 0xFE) + (!this.bFlip ? 0 : 1));
            this.nCount = (254 - _n % 15);
          }
          else
          {
            Object_setState(1);
            this.nCount = (254 - _n % 15);
          }
        }
      }
    }
    if (pHero.nState <= 15)
    {
      int dy = pHero.nY >> 4;
      if ((dy == this.nY >> 4) || (dy + 1 == this.nY >> 4))
      {
        dy = Util.ABS(pHero.nX - this.nX);
        if (dy < dw[(this.nType - 76)])
          pHero.Hero_setState(23);
      }
    }
    switch (this.nState)
    {
    case 1:
      this.nX = Util.TRIM(this.bFlip, this.nX, dx[(this.nType - 76)]);
      Object_setLandPos();
      break;
    default:
      break;
    }
  }

  /**
   * NPC types below 100 face a grounded hero and offer talk within 13 px on the same row.
   * Releasing the action key then loads a script file named from the type number, if that resource
   * exists. Types 210 to 212 flag a use prompt when the hero stands within 10 px on their row, and
   * on key release set the hero's next state to 7, 8 or 9. A hero held 32 ticks in such a state
   * switches the object to its odd animation, which removes it after one play.
   */
  void Object_ProcNPC()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero s_hero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    Object_flowMobMotion(_pSpr);
    int objy = this.nY >> 4;
    int heroy = s_hero.nOldY >> 4;
    int nMapAttr;
    if (this.nType < 100)
    {
      nMapAttr = cGame.Map_getTileAttr(s_hero.nX, s_hero.nY);
      // Only a hero standing on ground (attribute 20 or above) and not jumping is noticed.
      if ((!s_hero.bJump) && (nMapAttr >= 20))
      {
        // the NPC turns toward the hero
        if (s_hero.nX < this.nX)
        {
          this.bFlip = false;
          Object_setAni(this.nAni & 0xFE);
        }
        else
        {
          this.bFlip = true;
          Object_setAni(this.nAni | 0x1);
        }
        if (Util.isCrash(s_hero.nX, this.nX, 13, 13))
        {
          if (Util.isTile(s_hero.nY, this.nY, 1))
          {
            cGame.isCurrentNpc = true;
            cGame.s_ui2_talk = true;
          }
        }
        if ((TSystem.IsKeyRelease(1048608)) && (s_hero.nState < 12))
        {
          if (cGame.isCurrentNpc)
          {
            // A script starts only when the hero is not moving and no script is running or queued;
            // isGoScript is set even when no file was loaded.
            if ((s_hero.nDX == 0) && (!cGame.bScript) && (cGame.nScriptOffset == 0))
            {
              if ((!cGame.bScript) && (cGame.nScriptCode == 0))
              {
                String _str = "npc_" + Util.stringFormat(this.nType) + ".scd";
                if (Util.Util_isResExist(_str))
                {
                  SoundPlayer.Sound_setNextSound(-1);
                  s_hero.Hero_setState(0);
                  cGame.Layer_LoadScript(this.nType, true);
                }
              }
              cGame.isGoScript = true;
            }
          }
        }
      }
    }
    else if ((this.nType >= 210) && (this.nType <= 212))
    {
      // 128 hides the shadow in the draw methods.
      this.nShadow = 128;
      if ((this.nAni & 0x1) == 1)
      {
        if ((this.nX > 0) && (this.nFrame < this.nCount++))
        {
          this.nCount = 0;
          this.nX = -100;
        }
      }
      else
      {
        if ((heroy == objy) && (s_hero.nX > this.nX - 10) && (s_hero.nX < this.nX + 10) && ((this.nAni & 0x1) == 0))
        {
          // Hero states 7 to 9 are the ones set through nNextState below; after 32 ticks in one of
          // them the object switches to its odd animation.
          if ((s_hero.nState >= 7) && (s_hero.nState <= 9))
          {
            if (s_hero.nCount >= 32)
              Object_setAni((this.nAni & 0xFE) + 1);
          }
          else if ((s_hero.nState <= 2) || ((s_hero.nState == 6) && (s_hero.nFrame == 0)))
          {
            cGame.s_ui2_switch = true;
            if (TSystem.IsKeyRelease(1048608))
              s_hero.nNextState = (this.nType - 210 + 7);
          }
        }
      }
    }
  }

  /**
   * Acts on every tick that the hero shares the switch's tile row within 32 px. The switch
   * reverses its facing and animation. Every object of type nAttr in the layer found through
   * getObjectType and getObjectLayer has its facing flipped, and cGame.isSwitchActivate is set.
   */
  void Object_ProcSwitch()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    if (((pHero.nY >> 4 != this.nY >> 4) || (Util.ABS(pHero.nX - this.nX) >= 32)))
      return;
    this.bFlip = (!this.bFlip);
    int dirOffset;
    if (this.bFlip)
      dirOffset = 1;
    else
      dirOffset = -1;
    dirOffset += 0;
    Object_setAni(this.nAni + dirOffset);
    // toggle every object whose type is stored in this switch's attribute
    int _nType = this.nAttr;
    int _n = getObjectLayer(getObjectType(_nType));
    int _nObj = cGame.nLayerMobObj[_n];
    cActor[] p = cGame.pLayerMobObj[_n];
    for (int i = 0; i < _nObj; i++)
    {
      if (p[i].nType != _nType)
        continue;
      p[i].bFlip = (!p[i].bFlip);
    }
    cGame.isSwitchActivate = true;
  }

  /**
   * Moving and timed platforms. A falling hero who crosses the board's top is first landed on it.
   * The board then moves or advances its animation cycle according to its type range. Finally a
   * hero standing on it (pHero.ptr == this) is carried or dropped. Only animations 0 and 4 are
   * solid.
   */
  void Object_ProcBoard()
  {
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    int _n = this.nAni & 0x3;
    int dy = 0;
    int dx = dy;
    Object_flowMobMotion(_pSpr);
    // the hero lands on the board
    if ((pHero.ptr != this) && (pHero.nFly < 0) && ((this.nAni == 0) || (this.nAni == 4)))
    {
      int y = this.nY;
      // Vertical boards test the landing against the height they move to this tick, so the hero
      // lands where the board will be.
      if ((this.nType >= 30) && (this.nType < 50))
      {
        // The cast sign-extends the stored speed, so 0xFE reads as -2.
        this.nAttr = ((byte)this.nAttr);
        y += this.nAttr;
        if (cGame.Map_getTileAttr(this.nX, y) != 6)
        {
          if (this.nAttr < 0)
            y = y + 16 & 0xFFF0;
          else
            y = (y & 0xFFF0) - 1;
        }
      }
      // Landing needs the hero's y to cross the top this tick or to touch it.
      if (((pHero.nOldY < y) && (pHero.nY > y)) || (pHero.nOldY == y) || (pHero.nY == y))
      {
        int i;
        // The half-width is 26 px for animations below 4 and 18 px otherwise; the span is saved in
        // nBX1 and nBX2 for the hero.
        if (this.nAni < 4)
          i = 26;
        else
          i = 18;
        int nDX = this.nX - i;
        int nDY = this.nX + i;
        if (((pHero.nOldX < nDY) && (pHero.nX >= nDX)) || ((pHero.nOldX <= nDY) && (pHero.nX > nDX)))
        {
          pHero.Hero_setPosY(this.nY);
          pHero.nFly = 0;
          pHero.bJump = false;
          pHero.bSpring = false;
          pHero.nDX2 = 0;
          pHero.nDX = 0;
          if (pHero.nState != 6)
            pHero.Hero_setState(4);
          pHero.ptr = this;
          pHero.nBX1 = nDX;
          pHero.nBX2 = nDY;
        }
      }
    }
    if (!this.bFlip)
    {
      // Types 10 to 29 move horizontally by nAttr px per tick while on attribute 5 tiles. At any
      // other tile they snap back to the column edge and reverse. dx records the old x only while
      // carrying the hero.
      if (this.nType >= 10)
        if (this.nType < 30)
        {
          if (pHero.ptr == this)
            dx = this.nX;
          this.nAttr = ((byte)this.nAttr);
          this.nX += this.nAttr;
          if (cGame.Map_getTileAttr(this.nX, this.nY) != 5)
          {
            if (this.nAttr < 0)
              this.nX = (this.nX + 16 & 0xFFF0);
            else
              this.nX = ((this.nX & 0xFFF0) - 1);
            this.nAttr = (-this.nAttr);
          }
        }
        else if (this.nType < 50)
        {
          // Types 30 to 49 move the same way vertically along attribute 6 tiles.
          if (pHero.ptr == this)
            dy = this.nY;
          this.nAttr = ((byte)this.nAttr);
          this.nY += this.nAttr;
          if (cGame.Map_getTileAttr(this.nX, this.nY) != 6)
          {
            if (this.nAttr < 0)
              this.nY = (this.nY + 16 & 0xFFF0);
            else
              this.nY = ((this.nY & 0xFFF0) - 1);
            this.nAttr = (-this.nAttr);
          }
        }
        else if (this.nType < 60)
        {
          // Types 50 to 59 cycle their animation by its low two bits, and bFlip switches between
          // the two halves of the cycle.
          if (_n == 3)
          {
            if (this.nFrame == 0)
              Object_setAction(this.nAni - 1);
          }
          else if (_n == 2)
          {
            if (this.nFrame == 0)
              Object_setAction(this.nAni - 2);
          }
          else if (_n == 1)
            this.bFlip = true;
        }
        else if (this.nType < 70)
        {
          // Types 60 to 69 sink 1 px per tick under the hero while the tile stays attribute 8, and
          // otherwise rise 3 px per tick back to nOldY.
          if (pHero.ptr == this)
          {
            this.nY += 1;
            if (cGame.Map_getTileAttr(this.nX, this.nY) != 8)
              this.nY = ((this.nY & 0xFFF0) - 1);
            dy = this.nY;
          }
          else
          {
            this.nY -= 3;
            if (this.nY < this.nOldY)
              this.nY = this.nOldY;
          }
        }
        else if (this.nType < 90)
        {
          // Types 70 to 89 give way: after 15 ridden ticks they play animation 8, then 7 for 100
          // ticks, then 6, and return to animation 4.
          if (this.nAni == 8)
          {
            if (this.nFrame == 0)
              Object_setAction(7);
          }
          else if (this.nAni == 7)
          {
            if (++this.nCount > 100)
              Object_setAction(6);
          }
          else if (this.nAni == 6)
          {
            if (this.nFrame == 0)
              Object_setAction(4);
          }
          else if (pHero.ptr == this)
          {
            if (++this.nCount > 15)
              Object_setAction(8);
          }
          else
            this.nCount = 0;
        }
        else if (this.nType < 100)
          if (_n == 0)
          {
            // Types 90 to 99 alternate on a timer. Animations with low bits 0 and 3 wait nAttr
            // ticks, and those with low bits 1 and 2 wait for their animation to wrap.
            if (++this.nCount >= this.nAttr)
            {
              Object_setAction(this.nAni + 1);
              this.nCount = 0;
            }
          }
          else if (_n == 1)
          {
            if (this.nFrame == 0)
              Object_setAction(this.nAni + 2);
          }
          else if (_n == 2)
          {
            if (this.nFrame == 0)
              Object_setAction(this.nAni - 2);
          }
          else if ((_n == 3) && (++this.nCount >= this.nAttr))
          {
            Object_setAction(this.nAni - 1);
            this.nCount = 0;
          }
    }
    else if ((this.nType >= 50) && (this.nType < 60))
    {
      // With bFlip set, types 50 to 59 step through the animations with low bits 0 to 2 and clear
      // bFlip at the end.
      if (_n == 0)
        Object_setAction(this.nAni + 1);
      else if (_n == 1)
      {
        if (this.nFrame == 0)
          Object_setAction(this.nAni + 2);
      }
      else if (_n == 2)
        this.bFlip = false;
    }
    // carry the hero standing on the board
    if (pHero.ptr == this)
    {
      if ((this.nAni == 0) || (this.nAni == 4))
      {
        // dx != 0 means this board moved horizontally this tick, and the hero and its board span
        // shift by the same amount.
        if (dx != 0)
        {
          dx = this.nX - dx;
          pHero.Hero_setPosX(pHero.nX + dx);
          pHero.nBX1 += dx;
          pHero.nBX2 += dx;
        }
        else if (dy != 0)
        {
          pHero.Hero_setPosY(this.nY);
        }
      }
      else
      {
        // A board that is not solid drops the hero into state 3 with no horizontal speed.
        pHero.Hero_setState(3);
        pHero.nDX2 = 0;
        pHero.nDX = 0;
      }
    }
  }

  /**
   * Spike traps. Animations below 3 watch a zone within 2 rows and 3 columns, with the hero above
   * the bottom of the drill's tile. Other animations watch up to 5 columns on one side. A hero in
   * the zone starts a 20-tick countdown, after which the drill strikes. Damage is dealt once per
   * strike while frames 0 to 2 play. bFlip set disables detection, so the drill winds down.
   */
  void Object_ProcDrill()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    int n = 0;
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    int dx = pHero.nX >> 4;
    int dy = pHero.nY >> 4;
    int alpha = 20;
    Object_flowMobMotion(_pSpr);
    if (this.nAni < 3)
    {
      if (this.nAni == 1)
        Object_setAction(2);
      if ((!this.bFlip) && (Util.ABS(dy - (this.nY >> 4)) < 3) && (Util.ABS(dx - (this.nX >> 4)) < 4) && (pHero.nY < (this.nY & 0xFFF0) + 16))
        n++;
      if (n != 0)
      {
        if (this.nAni == 2)
        {
          if (this.nCount == 0)
            Object_setAction(0);
          this.nCount -= 1;
        }
        else if (this.nFrame == 0)
        {
          Object_setAction(2);
          this.nCount = alpha;
        }
        if ((pHero.nState < 12) && (this.nAni == 0))
          if (this.nFrame < 3)
          {
            if ((pHero.nX > this.nX - 16) && (pHero.nX < this.nX + 16) && (this.nAttr == 0))
            {
              this.nAttr = 1;
              // Damage is 20 % of the hero's maximum stat 0 plus 1, so 150 gives 31. nAttr latches
              // so that one strike hits only once.
              int _n = cGame.m_pStatus.m_pStat[0].tStat * 20 / 100 + 1;
              pHero.setHeroDamage(_n, false, false);
            }
          }
          else
            this.nAttr = 0;
      }
      else
      {
        if ((this.nAni == 0) && (this.nFrame == 0))
          Object_setAction(1);
        this.nCount = 0;
      }
    }
    else
    {
      if (!this.bFlip)
      {
        dx -= (this.nX >> 4);
        dx = Util.ABS(dx);
        dy -= (this.nY >> 4);
        // Animations below 5 watch the hero on their lower-x side, and animations from 5 up watch
        // the higher-x side.
        if (Util.ABS(dy) < 3)
          if ((dx < 6) && (((this.nAni < 5) && (pHero.nX < this.nX)) || ((this.nAni >= 5) && (pHero.nX > this.nX))))
            n++;
      }
      if (n != 0)
      {
        if ((this.nAni & 0x1) != 0)
        {
          if (this.nCount == 0)
            Object_setAction(this.nAni + 1);
          this.nCount -= 1;
        }
        else if (this.nFrame == 0)
        {
          Object_setAction(this.nAni - 1);
          this.nCount = alpha;
        }
        if ((pHero.nState < 12) && ((this.nAni & 0x1) == 0))
          if (this.nFrame < 3)
          {
            dx = this.nX - pHero.nX;
            if ((Util.ABS(dx) < 40) && (this.nAttr == 0))
            {
              this.nAttr = 1;
              int _n = cGame.m_pStatus.m_pStat[0].tStat * 20 / 100 + 1;
              pHero.setHeroDamage(_n, false, false);
            }
          }
          else
            this.nAttr = 0;
      }
      else
      {
        if (((this.nAni & 0x1) == 0) && (this.nFrame == 0))
          Object_setAction(this.nAni - 1);
        this.nCount = 0;
      }
    }
  }

  /**
   * A spring at animation 9 launches a hero who moves down onto its tile row within 11 px. The
   * hero keeps horizontal speed 7 if it was moving, gets the jump flags, and is lifted by nAttr
   * px, or 19 when nAttr is 0. Animations 10 and 11 then play back to 9.
   */
  void Object_ProcJump()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    int x = pHero.nX;
    int y = pHero.nY >> 4;
    Object_flowMobMotion(_pSpr);
    if (this.nAni == 9)
    {
      // the hero falls onto the spring and is thrown up
      if ((pHero.nOldY2 < pHero.nY) && (y == this.nY >> 4) && (x >= this.nX - 11) && (x <= this.nX + 11))
      {
        if (pHero.nY > this.nY);
        if (pHero.nOldX != pHero.nX)
          pHero.nDX = 7;
        else
          pHero.nDX = 0;
        Object_setAction(10);
        pHero.bJump = true;
        pHero.bSpring = true;
        pHero.nFly = 24;
        pHero.Hero_setState(pHero.nDX != 0 ? 2 : 0);
        pHero.ptr = null;
        if (this.nAttr == 0)
          pHero.nFly = 19;
        else
          pHero.nFly = this.nAttr;
        pHero.Hero_setPosY(pHero.nY - pHero.nFly);
        SoundPlayer.Sound_setNextSound(22);
      }
    }
    else if (this.nAni == 10)
    {
      Object_setAction(11);
    }
    else if (this.nAni == 11)
    {
      if (this.nFrame == 0)
        Object_setAction(9);
    }
  }

  /**
   * Fire trap; bFlip set switches it off through animations 0, 1 and 12. While burning in
   * animation 0, a hero below state 12 in the same tile as the fire loses 2 % of total HP plus 1
   * every third tick. Example: 500 total HP gives a loss of 11.
   */
  void Object_ProcFire()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    this.pSpr = _pSpr;
    Object_flowMobMotion(_pSpr);
    if (!this.bFlip)
    {
      if (this.nAni == 12)
      {
        Object_setAction(1);
        this.nFrame = 1;
      }
      else if (this.nAni == 1)
      {
        // Animation 1 computes its frame from a countdown, nFrame = 1 - nCount, and turns into
        // animation 0 when that reaches 0.
        this.nFrame = (1 - ++this.nCount);
        if (this.nFrame == 0)
        {
          Object_setAction(0);
          this.nAttr = 0;
        }
      }
      if ((this.nAni == 0) && (pHero.nState < 12) && (this.nY >> 4 == pHero.nY >> 4) && (this.nX >> 4 == pHero.nX >> 4) && (++this.nAttr > 2))
      {
        this.nAttr = 0;
        int _n = (cGame.m_pStatus.getTotalHP() << 1) / 100 + 1;
        pHero.setHeroDamage(_n, false, false);
      }
    }
    else if (this.nAni == 0)
    {
      Object_setAction(1);
    }
    else if (this.nAni == 1)
    {
      if (this.nFrame == 0)
        Object_setAction(12);
    }
  }

  /**
   * A pop-up shooter that always faces the hero. In state 0 it fires a type 0 arm when the hero is
   * on its row within attack range and no cooldown runs. It hides (state 6, animation +4) when the
   * hero is more than 3 rows away or out of detection range, or a screen effect runs. Hidden in
   * state 13 at x = -100, it pops up at nOldX once the hero is on its row within detection
   * distance.
   */
  void Object_ProcUbuntu()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    this.pSpr = cGame.pSpr[_CLayerSprID];
    Item pMon = cGame.pMonster[this.nType];
    this.nShadow = 0;
    Object_flowMobMotion(this.pSpr);
    this.bFlip = (pHero.nX > this.nX);
    switch (this.nState)
    {
    case 0:
    {
      int dy = (pHero.nY >> 4) - (this.nY >> 4);
      dy = Util.ABS(dy);
      if (dy <= 3)
      {
        int dx = pHero.nX - this.nX;
        dx = Util.ABS(dx);
        if ((dx < pMon.nDetDist) && (cGame.CEffectScreen_nType == 0))
        {
          if ((dy == 0) && (dx < pMon.nAttDist))
          {
            // 0x80 is the cooldown after firing; it clears when the timer reaches 254, nDelayAtt
            // ticks after the shot.
            if (((this.nAttr & 0x80) == 128) && (++this.nCount >= 254))
            {
              this.nAttr &= 127;
              this.nCount = 0;
            }
            if ((this.nAttr & 0x80) != 128)
            {
              Object_setState(5);
              Object_createArm(this.pSpr, this.pPal, this.nAni + 2, -1, 0, this.nX, this.nY);
              cGame.pArmLast.nPrt = this.nType;
            }
          }
        }
        else
        {
          Object_setState(0);
          // Object_setState(0) resets the timer and the basic action before nState is forced to 6,
          // whose handler removes the mob after the hide animation plays once.
          this.nState = 6;
          Object_setAni(this.nAni + 4);
        }
      }
      else
      {
        Object_setState(0);
        this.nState = 6;
        Object_setAni(this.nAni + 4);
      }
      break;
    }
    case 1:
      if (this.nFrame < this.nCount++)
        Object_setState(0);
      break;
    case 5:
      if (this.nFrame < this.nCount++)
      {
        Object_setState(0);
        this.nAttr |= 128;
        this.nCount = (254 - pMon.nDelayAtt);
      }
      break;
    case 6:
      if (this.nFrame < this.nCount++)
      {
        this.nState = 13;
        this.nX = -100;
      }
      break;
    case 7:
    case 14:
      if (this.nFrame < this.nCount++)
      {
        this.nState2 = 0;
        if (this.nHP == 0)
          Object_setState(8);
        else
          Object_setState(0);
      }
      break;
    case 8:
      // A removed mob respawns at nOldX with full HP after 250 ticks, once that spot is more than
      // 30 px off screen.
      if (this.nX < 0)
      {
        if (++this.nCount > 250)
        {
          int dx = this.nOldX - cGame.nLCDX;
          if ((dx < -30) || (dx > cGame.LCDW + 30) || (this.nOldY - cGame.nLCDY < -30) || (this.nOldY - cGame.nLCDY >= cGame.LCDH + 30))
          {
            Object_setState(0);
            this.nX = this.nOldX;
            this.nHP = pMon.nHP;
          }
          this.nCount = 254;
        }
      }
      else if (this.nFrame < this.nCount++)
      {
        this.nX = -100;
      }
      else if (this.nFrame == 5)
      {
        SoundPlayer.Sound_setNextSound(3);
      }
      break;
    case 13:
    {
      // hidden: pop up again when the hero comes near
      int dx = (pHero.nY >> 4) - (this.nY >> 4);
      if ((Util.ABS(dx) == 0) && (cGame.CEffectScreen_nType == 0))
      {
        dx = Util.ABS(pHero.nX - this.nOldX);
        if (dx < pMon.nDetDist)
        {
          Object_setState(1);
          Object_setAni(this.nAni + 2);
          this.nX = this.nOldX;
        }
      }
      break;
    }
    default:
      break;
    }
    if (this.nState != 5)
    {
      // Except while attacking, the animation follows the facing every tick.
      Object_setAni((this.nAni & 0xFE) + (!this.bFlip ? 0 : 1));
    }
  }

  /**
   * Flying monster, with i as in Object_ProcMob. It wanders like a ground mob but with no ground
   * checks, detects the hero within 4 rows and chases along both axes. The attack pause, hit,
   * dying and thrown states follow Object_ProcMob. Types 54 and 83 fire a type 4 arm on attack
   * frame 3 instead of dealing melee damage. A tile of attribute 10 stops it and turns it round.
   */
  void Object_ProcFly(int i)
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    Item pMon = cGame.pMonster[this.nType];
    int nWalkMove = pMon.nWalkMove[0];
    Object_flowMobMotion(_pSpr);
    switch (this.nState)
    {
    case 1:
      this.nX = Util.TRIM(this.bFlip, this.nX, nWalkMove);
    // State 1 moves and then falls through to the idle decision.
    case 0:
    {
      if (++this.nCount >= 254)
      {
        this.nCount -= 1;
        int n = Util.getRandom(1000);
        if (n < 100)
        {
          Object_setState(0);
          this.nCount = (254 - n % 5);
        }
        else if (n < 300)
        {
          this.bFlip = (!this.bFlip);
          int baseAni = this.nAni & 0xFE;
          Object_setAni(baseAni + (this.bFlip ? 1 : 0));
          this.nCount = (254 - n % 5);
        }
        else
        {
          Object_setState(1);
          // Walking lasts longer: up to 49 ticks pass before the next decision, instead of up to
          // 4.
          this.nCount = (254 - n % 50);
        }
      }
      int dy = (pHero.nY >> 4) - (this.nY >> 4);
      dy = Util.ABS(dy);
      if (dy < 5)
      {
        int dx = pHero.nX - this.nX;
        dx = Util.ABS(dx);
        if (dx < pMon.nDetDist)
        {
          this.bFlip = (pHero.nX > this.nX);
          // An attack needs the hero within one row and inside nAttDist; otherwise the mob chases.
          if ((dx < pMon.nAttDist) && ((dy == 0) || (dy == 1)))
            Object_setState(5);
          else
            Object_setState(2);
        }
      }
      break;
    }
    case 2:
    case 3:
    {
      // chase the hero, moving slower horizontally while changing height
      this.bFlip = (pHero.nX > this.nX);
      int baseAni = this.nAni & 0xFE;
      Object_setAni(baseAni + (this.bFlip ? 1 : 0));
      // Example with nWalkMove 4 and the hero lower and to the right: y grows by 4 and x by 2 this
      // tick.
      int dx = (pHero.nX >> 4) - (this.nX >> 4);
      int dy = (pHero.nY >> 4) - (this.nY >> 4);
      if (dy > 0)
        this.nY += nWalkMove;
      else if (dy < 0)
        this.nY -= nWalkMove;
      if (dy != 0)
        nWalkMove >>= 1;
      if (dx > 0)
        this.nX += nWalkMove;
      else if (dx < 0)
        this.nX -= nWalkMove;
      dx = Util.ABS(pHero.nX - this.nX);
      if ((dx < pMon.nAttDist) && ((dy == 0) || (dy == 1)))
      {
        Object_setState(5);
      }
      else if ((dy > 6) || (dx > 300))
      {
        // The chase ends when the hero is more than 6 rows lower or more than 300 px away; the
        // parity of dx picks idle or walk.
        Object_setState((dx & 0x1) + 0);
        this.nState2 = 0;
        this.nCount = 254;
      }
      break;
    }
    case 5:
      if ((this.nAttr & 0x80) == 128)
      {
        this.bFlip = (pHero.nX > this.nX);
        int baseAni = this.nAni & 0xFE;
        Object_setAni(baseAni + (this.bFlip ? 1 : 0));
        if (++this.nCount >= 254)
        {
          this.nCount -= 1;
          int dx = pHero.nX - this.nX;
          dx = Util.ABS(dx);
          int n = Util.getRandom(1000);
          if ((dx < pMon.nDetDist) || (this.nState2 == 3))
          {
            Object_setState(2);
            this.nCount = (254 - n % 5);
          }
          else
          {
            this.bFlip = ((n & 0x1) != 0);
            int nextState;
            if (n > 500)
              nextState = 1;
            else
              nextState = 0;
            nextState += 0;
            Object_setState(nextState);
            this.nCount = 254;
          }
        }
      }
      else if (this.nFrame < this.nCount++)
      {
        Object_setBasicAction(0);
        int nAni = this.nAni;
        Object_setAni(nAni + (this.bFlip ? 1 : 0));
        this.nFrame = 0;
        this.nAttr |= 128;
        this.nCount = (254 - pMon.nDelayAtt);
      }
      else if ((this.nType == 54) || (this.nType == 83))
      {
        if (this.nFrame == 3)
        {
          Object_createArm(_pSpr, this.pPal, this.nAni + 2, -1, 4, this.nX, this.nY);
          cGame.pArmLast.nPrt = this.nType;
        }
      }
      else if (Util.isBitOn2(pMon.nAttFrame, this.nFrame))
      {
        Object_createHeroDamage(pMon);
      }
      break;
    case 7:
    case 13:
      // Hit states 7 and 13 push back as in Object_ProcMob but stay inside the map bounds. One
      // tick after the animation ends the mob dies at 0 HP, or otherwise chases with nState2 = 3.
      if (this.nState2 != 0)
      {
        if (pMon.nHalf < 24)
          this.nX = Util.TRIM(this.bFlip, this.nX, -2);
        else
          this.nX = Util.TRIM(this.bFlip, this.nX, -3);
      }
      else
      {
        this.nX = Util.TRIM(this.bFlip, this.nX, -1);
      }
      if (this.nFrame == 0)
        ;
      Object_checkBoundary();
      if (_pSpr._CSprAni_m_nCnt[this.nAni] <= this.nCount)
      {
        this.nCount += 1;
        this.nFrame = (_pSpr._CSprAni_m_nCnt[this.nAni] - 1);
        if (this.nCount >= _pSpr._CSprAni_m_nCnt[this.nAni] + 1)
        {
          if (this.nHP == 0)
          {
            Object_setState(8);
            this.nState2 = 0;
          }
          else
          {
            Object_setState(3);
            this.nState2 = 3;
          }
        }
      }
      else
      {
        this.nCount += 1;
      }
      break;
    case 8:
      if (this.nX < 0)
      {
        if (++this.nCount > 250)
        {
          if (i >= cGame.nBossChild)
          {
            int dx = this.nOldX - cGame.nLCDX;
            if ((dx < -30) || (dx > cGame.LCDW + 30) || (this.nOldY - cGame.nLCDY < -30) || (this.nOldY - cGame.nLCDY >= cGame.LCDH + 30))
            {
              Object_setState(0);
              this.nX = this.nOldX;
              this.nY = this.nOldY;
              this.nHP = pMon.nHP;
            }
          }
          else
          {
            this.nHP = pMon.nHP;
            this.nX = -100;
            this.nAttr = 0;
          }
          this.nCount = 254;
        }
      }
      else
      {
        // Boss children count down cGame.nBossChildCall while their death animation shows frame 0.
        if ((i < cGame.nBossChild) && (this.nFrame == 0) && (cGame.nBossChildCall > 0))
          cGame.nBossChildCall -= 1;
        if (this.nFrame < this.nCount++)
        {
          this.nX = -100;
          this.nState2 = 0;
        }
        else if (this.nFrame == 5)
        {
          SoundPlayer.Sound_setNextSound(3);
        }
      }
      break;
    case 14:
    {
      if (this.nFrame >= getObjectLastFrame())
        this.nFrame -= 1;
      this.nX = Util.TRIM(this.bFlip, this.nX, -(this.nCount++ << 3));
      int dx = this.nX - cGame.nLCDX;
      if ((dx < -30) || (dx > cGame.LCDW + 30))
      {
        Object_setState(8);
        this.nX = -100;
      }
      break;
    }
    default:
      break;
    }
    if (this.nState < 8)
    {
      // Attribute 10 at the mob's position stops it at the edge, turns it, and makes it decide
      // again at once.
      if (cGame.Map_getTileAttr(this.nX, this.nY) == 10)
      {
        this.nX = cGame.Map_setStopPos(this.nX, this.bFlip);
        this.bFlip = (!this.bFlip);
        int baseAni = this.nAni & 0xFE;
        Object_setAni(baseAni + (this.bFlip ? 1 : 0));
        this.nCount = 254;
      }
      CheckNearObject();
    }
  }

  /**
   * Picks the next move for bosses from the hero's distance and the boss's remaining HP percent.
   * Special moves enter state 4 with the chosen animation, and plain attacks enter state 5
   * directly. Inside nDetDist but out of attack range the boss chases in state 2. Beyond nDetDist
   * some bosses pick long-range moves. Phase counters in nAttr make each HP-threshold move happen
   * once.
   */
  void Object_setBossAttack(Item pMon)
  {
    int dx;
    Hero pHero = cGame.s_hero;
    int n = Util.getRandom(100);
    int _nAni = 0;
    int _nHP = 0;
    dx = pHero.nX - this.nX;
    dx = Util.ABS(dx);
    // remaining HP in percent
    _nHP = this.nHP * 100 / pMon.nHP;
    // Example: 300 of 1000 HP gives 30. Type 50 splits (animation 18) below 50 % and again below
    // 30 %, counting the splits in the low two bits of nAttr.
    if (this.nType == 50)
    {
      n = this.nAttr & 0x3;
      if (((_nHP < 50) && (n == 0)) || ((_nHP < 30) && (n == 1)))
      {
        this.nAttr += 1;
        _nAni = 18;
      }
    }
    else if (this.nType == 74)
    {
      // Type 74 enrages (animation 12) once below 40 %; bit 0x8, set during that animation, marks
      // the rage.
      if ((_nHP < 40) && ((this.nAttr & 0x8) != 8))
        _nAni = 12;
    }
    else if ((this.nType == 75) || (this.nType == 79))
    {
      // Types 75 and 79 below 10 % HP play animation 24 on a roll above 80 and refill to half HP.
      if ((_nHP < 10) && (n > 80))
      {
        _nAni = 24;
        this.nHP = (pMon.nHP >> 1);
      }
    }
    if (_nAni != 0)
    {
      this.bFlip = (pHero.nX > this.nX);
      this.nState = 4;
      Object_setAni(_nAni + (this.bFlip ? 1 : 0));
      this.nCount = 0;
      this.nFrame = 0;
      this.nAttr &= 15;
    }
    else if (dx < pMon.nDetDist)
    {
      this.bFlip = (pHero.nX > this.nX);
      int i = this.nAni & 0xFE;
      Object_setAni(i + (this.bFlip ? 1 : 0));
      boolean bDectDist = true;
      if (dx < pMon.nAttDist)
      {
        boolean bAttDist = true;
        if (this.nType == 38)
        {
          // Boss 38 in attack range may replace the attack with animation 18 below 80 % HP, or 22
          // below 30 %, each on a 30 % roll; when both rolls pass, the later one wins.
          if ((_nHP < 80) && (Util.getRandom(100) < 30))
          {
            bAttDist = false;
            _nAni = 18;
          }
          if ((_nHP < 30) && (Util.getRandom(100) < 30))
          {
            bAttDist = false;
            _nAni = 22;
          }
        }
        else if (this.nType == 58)
        {
          if ((_nHP < 70) && (cGame.nBossChildCall < cGame.nBossChild))
          {
            // Boss 58 below 70 %, with children to spare, summons (animation 6) with a chance of
            // 30 plus 2 per 10 % lost. Example at 40 % HP: 30 + 12 = 42.
            n = ((100 - _nHP) / 10 << 1) + 30;
            if (Util.getRandom(100) < n)
            {
              bAttDist = false;
              _nAni = 6;
            }
          }
        }
        if (!bAttDist)
        {
          this.bFlip = (pHero.nX > this.nX);
          this.nState = 4;
          Object_setAni(_nAni + (this.bFlip ? 1 : 0));
          this.nCount = 0;
          this.nFrame = 0;
          this.nAttr &= 15;
        }
        // A fresh roll n decides the plain attack.
        n = Util.getRandom(100);
        if (this.nType == 22)
        {
          if ((bDectDist) && (bAttDist))
          {
            int[] prt = { 40, 100 };
            this.nState = 5;
            this.nCount = 0;
            this.nFrame = 0;
            this.nAttr &= 15;
            // Above 80 % HP the threshold is 100, so the first choice always applies: odd n gives
            // animation 4 and even n the alternate animation 6. At 80 % or less, n of 40 or more
            // gives the alternate animation 14.
            if (n < prt[(_nHP > 80 ? 1 : 0)])
            {
              if ((n & 0x1) != 0)
              {
                int dirOffset;
                if (this.bFlip)
                  dirOffset = 1;
                else
                  dirOffset = 0;
                dirOffset += 4;
                Object_setAni(dirOffset);
              }
              else
              {
                int dirOffset;
                if (this.bFlip)
                  dirOffset = 1;
                else
                  dirOffset = 0;
                dirOffset += 6;
                Object_setAni(dirOffset);
                this.nAttr |= 32;
              }
            }
            else
            {
              int dirOffset;
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 14;
              Object_setAni(dirOffset);
              this.nAttr |= 32;
            }
          }
        }
        else if (this.nType == 38)
        {
          // Same choice as for boss 22.
          if ((bDectDist) && (bAttDist))
          {
            int[] prt = { 40, 100 };
            this.nState = 5;
            this.nCount = 0;
            this.nFrame = 0;
            this.nAttr &= 15;
            if (n < prt[(_nHP > 80 ? 1 : 0)])
            {
              if ((n & 0x1) != 0)
              {
                int dirOffset;
                if (this.bFlip)
                  dirOffset = 1;
                else
                  dirOffset = 0;
                dirOffset += 4;
                Object_setAni(dirOffset);
              }
              else
              {
                int dirOffset;
                if (this.bFlip)
                  dirOffset = 1;
                else
                  dirOffset = 0;
                dirOffset += 6;
                Object_setAni(dirOffset);
                this.nAttr |= 32;
              }
            }
            else
            {
              int dirOffset;
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 14;
              Object_setAni(dirOffset);
              this.nAttr |= 32;
            }
          }
        }
        else if (this.nType == 50)
        {
          if (bDectDist)
          {
            // Bits 2 and 3 of nAttr count ground slams, so below 70, 40 and 10 % the next slam
            // (animation 12) triggers once each. Example: counter 1 at 35 % HP becomes 2.
            n = (this.nAttr & 0xF) >> 2;
            if (((_nHP < 70) && (n == 0)) || ((_nHP < 40) && (n == 1)) || ((_nHP < 10) && (n == 2)))
            {
              this.nAttr = this.nAttr & ~0xC | n + 1 << 2;
              _nAni = 12;
            }
            else if (bAttDist)
            {
              int dirOffset;
              this.nState = 5;
              this.nCount = 0;
              this.nFrame = 0;
              this.nAttr &= 15;
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 4;
              Object_setAni(dirOffset);
            }
          }
        }
        else if (this.nType == 58)
        {
          if ((bDectDist) && (bAttDist))
          {
            int[] prt = { 30, 100 };
            this.nState = 5;
            this.nCount = 0;
            this.nFrame = 0;
            this.nAttr &= 15;
            // Boss 58 above 30 % HP always uses animation 12. Lower down, a roll below 30 keeps
            // animation 12 and any other roll gives the alternate animation 14 with a charge.
            if (n < prt[(_nHP > 30 ? 1 : 0)])
            {
              int dirOffset;
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 12;
              Object_setAni(dirOffset);
            }
            else
            {
              int dirOffset;
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 14;
              Object_setAni(dirOffset);
              this.nAttr |= 32;
            }
          }
        }
        else if (this.nType == 74)
        {
          // Boss 74 uses animation 14 whenever HP is at most 80 % and within 2 above a multiple of
          // 20, for example 60, 61 or 62. Otherwise the roll's low two bits pick a threshold of
          // 70, 30, 0 or 0 for projectile animation 16. n = 20 passes 20 < 70, while n = 41 fails
          // 41 < 30 and attacks with animation 4.
          if ((_nHP <= 80) && (_nHP % 20 < 3))
          {
            _nAni = 14;
          }
          else if ((bDectDist) && (bAttDist))
          {
            int[] prt = { 70, 30, 0, 0 };
            if (n < prt[(n & 0x3)])
              _nAni = 16;
            else
            {
              int dirOffset;
              this.nState = 5;
              this.nCount = 0;
              this.nFrame = 0;
              this.nAttr &= 15;
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 4;
              Object_setAni(dirOffset);
            }
          }
        }
        else if ((this.nType == 75) || (this.nType == 79))
        {
          if ((bDectDist) && (bAttDist))
          {
            int dirOffset;
            this.nState = 5;
            this.nCount = 0;
            this.nFrame = 0;
            this.nAttr &= 15;
            // Bosses 75 and 79 attack with animation 4 on a roll below 60 and otherwise use
            // animation 22. Below 90 % HP, a further 20 % roll overrides the choice with animation
            // 26.
            if (n < 60)
            {
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 4;
              Object_setAni(dirOffset);
            }
            else
            {
              _nAni = 22;
            }
            if ((_nHP < 90) && (Util.getRandom(100) < 20))
              _nAni = 26;
          }
        }
        if (_nAni != 0)
        {
          this.nState = 4;
          Object_setAni(_nAni + (this.bFlip ? 1 : 0));
          this.nCount = 0;
          this.nFrame = 0;
          this.nAttr &= 15;
        }
        // Entering a plain attack shows the boss's name and HP.
        if ((this.nState == 5) && (this.nFrame == 0))
        {
          Item pPM = cGame.pMonster[this.nType];
          createMobNameDisplay(pPM);
        }
      }
      else if (this.nState != 2)
      {
        // Inside detection range but out of attack range, the boss chases.
        Object_setState(2);
      }
    }
    else
    {
      if (this.nType == 22)
      {
        // Out of detection range, boss 22 may pick animation 16. It needs HP below 70 %, at least
        // 70 px from the map edges and more than 80 px from the hero. The threshold is 70, 50, 25
        // or 0, chosen by the low two bits of the first roll.
        if ((_nHP < 70) && (this.nX > 70) && (this.nX < cGame.nMapW - 70) && (dx > 80))
        {
          int[] prt = { 70, 50, 25, 0 };
          if (n < prt[(n & 0x3)])
            _nAni = 16;
        }
      }
      else if (this.nType == 38)
      {
        // Boss 38 more than 80 px away uses animation 18 when HP is under a threshold chosen by
        // the roll's low bits (50, 35, 20 or 5), and otherwise animation 22 below 80 %.
        if (dx > 80)
        {
          int[] prt = { 50, 35, 20, 5 };
          if (_nHP < prt[(n & 0x3)])
            _nAni = 18;
          else if (_nHP < 80)
            _nAni = 22;
        }
      }
      if (this.nType == 58)
      {
        // Boss 58 records each 10 % of HP lost in the low nibble of nAttr and answers each new
        // step with animation 8. Example: at 55 % HP n is 4, so a counter below 4 becomes 4.
        if (_nHP < 100)
        {
          n = (100 - _nHP) / 10;
          if ((this.nAttr & 0xF) < n)
          {
            this.nAttr = (this.nAttr & 0xF0 | n);
            _nAni = 8;
          }
          // A summon here also needs a low-bits roll of 3 and a second roll above the HP percent,
          // and it lowers the counter by one.
          if (((Util.getRandom(100) & 0x3) == 3) && (_nHP < 70) && (cGame.nBossChildCall < cGame.nBossChild) && (Util.getRandom(100 - _nHP) > _nHP))
          {
            this.nOldX = 0;
            _nAni = 6;
            this.nAttr = (this.nAttr & 0xF0 | (this.nAttr & 0xF) - 1);
          }
        }
      }
      else if ((this.nType == 75) || (this.nType == 79))
        if ((dx > 80) && (dx < 130))
        {
          // Between 80 and 130 px away, bosses 75 and 79 use animation 18 on a 15 % roll.
          // Otherwise they may hide with animation 14 when HP is under 75, 35, 25 or 0, chosen by
          // the roll's low bits.
          if (Util.getRandom(100) < 15)
            _nAni = 18;
        }
        else
        {
          int[] prt = { 75, 35, 25, 0 };
          if (_nHP < prt[(n & 0x3)])
          {
            _nAni = 14;
            this.nAttr |= 32;
          }
        }
      if (_nAni != 0)
      {
        this.bFlip = (pHero.nX > this.nX);
        this.nState = 4;
        Object_setAni(_nAni + (this.bFlip ? 1 : 0));
        this.nCount = 0;
        this.nFrame = 0;
        this.nAttr &= 15;
      }
    }
  }

  /**
   * One tick of a boss. Idle and walk decide like ordinary mobs but also call Object_setBossAttack
   * every tick. State 2 chases, and state 4 plays a special move, firing its effects on fixed
   * frames and choosing a follow-up when it ends. State 5 is the plain attack and state 6 a hidden
   * or lingering phase. After the switch the boss is pushed out of wall tiles and placed on the
   * ground.
   */
  void Object_ProcBOSS()
  {
    if (!checkBoundRect(this.nX - cGame.nLCDX, this.nY - cGame.nLCDY))
      return;
    Hero pHero = cGame.s_hero;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    int x = this.nX;
    Item pMon = cGame.pMonster[this.nType];
    int i = this.nAni & 0xFE;
    int _nType = this.nType;
    // boss 79 uses the patterns of boss 75
    if (_nType == 79)
      _nType = 75;
    Object_flowMobMotion(_pSpr);
    int _nAni;
    int dx;
    int dy;
    switch (this.nState)
    {
    case 1:
      this.nX = Util.TRIM(this.bFlip, this.nX, pMon.nWalkMove[this.nFrame]);
    case 0:
      if (++this.nCount >= 254)
      {
        this.nCount -= 1;
        if (this.nFrame == 0)
        {
          int n = Util.getRandom(1000);
          int j = n & 0x3F;
          if (n < 100 - j)
          {
            Object_setState(0);
            this.nCount = (254 - n % 5);
          }
          else if (n < 300 - j)
          {
            this.bFlip = (!this.bFlip);
            int baseAni = this.nAni & 0xFE;
            Object_setAni(baseAni + (this.bFlip ? 1 : 0));
            this.nCount = (254 - n % 5);
          }
          else
          {
            Object_setState(1);
            this.nCount = (254 - n % 50);
          }
        }
      }
      Object_setBossAttack(pMon);
      break;
    case 2:
      dx = pMon.nWalkMove[this.nFrame];
      this.nX = Util.TRIM(this.bFlip, this.nX, dx);
      dy = (pHero.nY >> 4) - (this.nY >> 4);
      dy = Util.ABS(dy);
      if (dy < 2)
      {
        dx = Util.ABS(pHero.nX - this.nX);
        // While within nDetDist + 20 px the boss keeps choosing moves. Otherwise it wanders unless
        // the hero is in state 1, and boss 58 decides again at once.
        if (dx < pMon.nDetDist + 20)
        {
          Object_setBossAttack(pMon);
        }
        else if (pHero.nState != 1)
        {
          int nextState;
          if (Util.getRandom(1000) > 500)
            nextState = 1;
          else
            nextState = 0;
          nextState += 0;
          Object_setState(nextState);
          if (_nType == 58)
          {
            Object_setBossAttack(pMon);
          }
        }
      }
      break;
    case 4:
      _nAni = this.nAni & 0xFE;
      // The special move's animation has played once.
      if (this.nFrame < this.nCount++)
      {
        // special action finished
        if (_nType == 22)
        {
          Object_setBossAttack(pMon);
        }
        else if ((_nType == 75) && (_nAni == 14))
        {
          this.nState = 6;
          // Subtracting 10000 moves the boss far outside the map.
          this.nX -= 10000;
          this.nCount = 0;
        }
        else if ((_nType == 50) && (_nAni == 12))
        {
          Object_setAni(14);
          this.nState = 6;
          this.nCount = 0;
        }
        else if ((_nType == 50) && (_nAni == 18))
        {
          // the boss splits into its children
          int n = cGame.getLayerIndex(11);
          // The split places children at offsets -67, -25, 23 and 70 px. Each walks 16 px at a
          // time toward the boss until it stands on ground (attribute 20 or above) and is kept 20
          // px inside the map. The live-child counter becomes 4 and the boss hides in state 6.
          if (n >= 0)
          {
            int[] nx = new int[4];
            nx[0] = -67;
            nx[1] = -25;
            nx[2] = 23;
            nx[3] = 70;
            for (int j = 0; j < cGame.nBossChild; j++)
            {
              cGame.pLayerMobObj[n][j].Object_setState(0);
              cGame.pLayerMobObj[n][j].nX = (this.nX + nx[j]);
              cGame.pLayerMobObj[n][j].nY = this.nY;
              cGame.pLayerMobObj[n][j].nOldX = cGame.pLayerMobObj[n][j].nX;
              cGame.pLayerMobObj[n][j].nOldY = cGame.pLayerMobObj[n][j].nY;
              cGame.pLayerMobObj[n][j].nCount = 254;
              while (20 > cGame.Map_getTileAttr(cGame.pLayerMobObj[n][j].nX, cGame.pLayerMobObj[n][j].nY))
                if (j < 2)
                  cGame.pLayerMobObj[n][j].nX += 16;
                else
                  cGame.pLayerMobObj[n][j].nX -= 16;
              if (cGame.pLayerMobObj[n][j].nX < 20)
                cGame.pLayerMobObj[n][j].nX = 20;
              else if (cGame.pLayerMobObj[n][j].nX > cGame.nMapW - 20)
                cGame.pLayerMobObj[n][j].nX = (cGame.nMapW - 20);
            }
            cGame.nBossChildCall = 4;
          }
          this.nState = 6;
          this.nX -= 10000;
        }
        else if ((_nType != 58) || (_nAni != 8))
        {
          // Other moves end in idle or walk, while boss 58 resumes chasing after animation 8.
          int nextState;
          if (Util.getRandom(1000) > 500)
            nextState = 1;
          else
            nextState = 0;
          nextState += 0;
          Object_setState(nextState);
        }
        else
        {
          Util.getRandom(1000);
          Object_setState(2);
          this.nCount = 254;
        }
      }
      else if (_nType == 22)
      {
        // On frame 9 the grab throws the hero 50 px to the boss's facing side and 10 px up. The
        // hero is then moved back 16 px at a time toward the boss until on ground, and knocked
        // into a jump.
        if (this.nFrame == 9)
        {
          // throw the hero behind the boss
          if (this.bFlip)
            pHero.nX = (this.nX + 50);
          else
            pHero.nX = (this.nX - 50);
          pHero.nY = (this.nY - 10);
          while (cGame.Map_getTileAttr(pHero.nX, pHero.nY) < 20)
            pHero.nX += (this.bFlip ? -16 : 16);
          pHero.Hero_setState(0);
          pHero.Hero_setBasicAction(5);
          pHero.Hero_setJumpState(true, 0);
          SoundPlayer.Sound_setNextSound(106);
        }
      }
      else if (_nType == 38)
      {
        // Boss 38 fires a type 6 arm 18 px left of its x: animation 20 on frame 9 of move 18, and
        // animation 24 on frame 11 of move 22.
        if ((_nAni == 18) && (this.nFrame == 9))
        {
          dx = this.nX - 18;
          int pPal = this.pPal;
          int dirOffset;
          if (this.bFlip)
            dirOffset = 1;
          else
            dirOffset = 0;
          dirOffset += 20;
          Object_createArm(_pSpr, pPal, dirOffset, -1, 6, dx, this.nY);
          cGame.pArmLast.nPrt = this.nType;
        }
        else if ((_nAni == 22) && (this.nFrame == 11))
        {
          dx = this.nX - 18;
          int pPal = this.pPal;
          int dirOffset;
          if (this.bFlip)
            dirOffset = 1;
          else
            dirOffset = 0;
          dirOffset += 24;
          Object_createArm(_pSpr, pPal, dirOffset, -1, 6, dx, this.nY);
          cGame.pArmLast.nPrt = this.nType;
        }
      }
      else if (_nType == 58)
      {
        if (_nAni == 6)
        {
          // Frame 7 of the summon revives the first child found in state 8, 60 px in front of the
          // boss and 50 px above it, and counts it in cGame.nBossChildCall. A child landing on
          // attribute 10 moves to x 18 near the left edge, or else 2 px before its column.
          if (this.nFrame == 7)
          {
            // summon one dead child in front of the boss
            int n = cGame.getLayerIndex(12);
            if (n >= 0)
            {
              for (int j = 0; j < cGame.nBossChild; j++)
              {
                if (cGame.pLayerMobObj[n][j].nState != 8)
                  continue;
                cGame.nBossChildCall += 1;
                cActor actor = cGame.pLayerMobObj[n][j];
                int nX = this.nX;
                actor.nX = (nX + (this.bFlip ? 60 : -60));
                cGame.pLayerMobObj[n][j].nY = (this.nY - 50);
                cGame.pLayerMobObj[n][j].nCount = 254;
                if (cGame.Map_getTileAttr(cGame.pLayerMobObj[n][j].nX, cGame.pLayerMobObj[n][j].nY) == 10)
                  if (cGame.pLayerMobObj[n][j].nX < 16)
                    cGame.pLayerMobObj[n][j].nX = 18;
                  else
                    cGame.pLayerMobObj[n][j].nX = ((cGame.pLayerMobObj[n][j].nX & 0xFFF0) - 2);
                cGame.pLayerMobObj[n][j].Object_setState(0);
                break;
              }
            }
          }
        }
        else if ((_nAni == 8) && (this.nFrame == 5) && (!pHero.bJump))
        {
          // Animation 8 on frame 5 grips a grounded hero within 90 tile columns, setting hero
          // state 1 and placing a type 7 arm on the hero.
          dx = (this.nX >> 4) - (pHero.nX >> 4);
          if (Util.ABS(dx) < 90)
          {
            pHero.Hero_setState(1);
            Object_createArm(_pSpr, this.pPal, 10, -1, 7, pHero.nX, pHero.nY);
            cGame.pArmLast.nPrt = (_nType & 0xFF);
          }
        }
      }
      else if (_nType == 74)
      {
        if (_nAni == 12)
        {
          // Frame 7 of the rage animation sets bit 0x8 and palette 3; the 0x8 bit makes boss 74's
          // melee hits 50 % stronger.
          if (this.nFrame == 7)
          {
            this.nAttr |= 8;
            this.pPal = 3;
          }
        }
        else if (_nAni == 14)
        {
          // Melee hits come on frames 4, 6 and 7, and animation 16 spawns a type 3 arm that
          // follows the hero.
          if ((this.nFrame == 4) || (this.nFrame == 6) || (this.nFrame == 7))
            Object_createHeroDamage(pMon);
        }
        else if ((_nAni == 16) && (this.nFrame == 1))
        {
          Object_createArm(_pSpr, this.pPal, 18, 0, 3, this.nX, this.nY);
          cGame.pArmLast.nPrt = (_nType & 0xFF);
        }
      }
      else if (_nType == 75)
      {
        // Boss 75 hits in melee on frames 7 to 9 of move 14 and frames 13 to 15 of move 22. It
        // fires three type 6 arms on frames 3, 5 and 7 of move 18, and a type 2 area arm on frame
        // 3 of move 26.
        if (_nAni == 14)
        {
          if ((this.nFrame >= 7) && (this.nFrame <= 9))
            Object_createHeroDamage(pMon);
        }
        else if (_nAni == 18)
        {
          if ((this.nFrame == 3) || (this.nFrame == 5) || (this.nFrame == 7))
          {
            dx = this.nX - 18;
            int pPal = this.pPal;
            int dirOffset;
            if (this.bFlip)
              dirOffset = 1;
            else
              dirOffset = 0;
            dirOffset += 20;
            Object_createArm(_pSpr, pPal, dirOffset, -1, 6, dx, this.nY);
            cGame.pArmLast.nPrt = this.nType;
          }
        }
        else if (_nAni == 22)
        {
          if ((this.nFrame >= 13) && (this.nFrame <= 15))
            Object_createHeroDamage(pMon);
        }
        else if ((_nAni == 26) && (this.nFrame == 3))
        {
          Object_createArm(_pSpr, this.pPal, (this.bFlip ? 1 : 0) + 28, -1, 2, this.nX, this.nY);
          cGame.pArmLast.nPrt = this.nType;
        }
      }
      break;
    case 5:
      // The post-attack pause follows Object_ProcMob but ignores nState2.
      if ((this.nAttr & 0x80) == 128)
      {
        this.bFlip = (pHero.nX > this.nX);
        int baseAni = this.nAni & 0xFE;
        Object_setAni(baseAni + (this.bFlip ? 1 : 0));
        if (++this.nCount >= 254)
        {
          this.nCount -= 1;
          dx = pHero.nX - this.nX;
          dx = Util.ABS(dx);
          int n = Util.getRandom(1000);
          if (dx < pMon.nDetDist)
          {
            Object_setState(2);
            this.nCount = (254 - n % 5);
          }
          else
          {
            this.bFlip = ((n & 0x1) != 0);
            int nextState;
            if (n > 500)
              nextState = 1;
            else
              nextState = 0;
            nextState += 0;
            Object_setState(nextState);
            this.nCount = 254;
          }
        }
      }
      else
      {
        if ((this.nAttr & 0x20) != 32)
        {
          dx = pMon.nAttMove[this.nFrame];
          Object_setMovePos(dx);
        }
        if (this.nFrame < this.nCount++)
        {
          Object_setBasicAction(0);
          int nAni = this.nAni;
          Object_setAni(nAni + (this.bFlip ? 1 : 0));
          this.nFrame = 0;
          this.nAttr |= 128;
          this.nCount = (254 - pMon.nDelayAtt);
        }
        else if ((this.nAttr & 0x20) == 32)
        {
          // Alternate attacks: bosses 22 and 38 hit on frames 3 to 5, and boss 58 charges using
          // the per-frame step table nDx and hits on frames 4 and 5.
          if ((_nType != 22) && (_nType != 38))
          {
            if (_nType == 58)
            {
              int[] nDx = new int[8];
              nDx[0] = 11;
              nDx[1] = 0;
              nDx[2] = 0;
              nDx[3] = 0;
              nDx[4] = 17;
              nDx[5] = 10;
              nDx[6] = 12;
              nDx[7] = 25;
              Object_setMovePos(nDx[this.nFrame]);
              if ((this.nFrame == 4) || (this.nFrame == 5))
              {
                Object_createHeroDamage(pMon);
              }
            }
          }
          else if ((this.nFrame >= 3) && (this.nFrame <= 5))
            Object_createHeroDamage(pMon);
        }
        else if (Util.isBitOn2(pMon.nAttFrame, this.nFrame))
        {
          Object_createHeroDamage(pMon);
        }
      }
      break;
    case 6:
      _nAni = this.nAni & 0xFE;
      // Boss 75, hidden after move 14, waits 20 ticks. It then has a 50 % chance each tick to
      // reappear 40 px from the hero, toward the map's middle, with animation 16.
      if (_nType == 75)
      {
        if (_nAni == 14)
        {
          // hidden: reappear next to the hero
          if (++this.nCount > 20)
            if (Util.getRandom(100) > 50)
            {
              int dirOffset;
              if (this.bFlip)
                dirOffset = 1;
              else
                dirOffset = 0;
              dirOffset += 16;
              Object_setAni(dirOffset);
              this.nCount = 0;
              this.nFrame = 0;
              if (pHero.nX < cGame.nMapW >> 1)
                this.nX = (pHero.nX + 40);
              else
                this.nX = (pHero.nX - 40);
            }
            else
            {
              this.nCount -= 1;
            }
        }
        else if (this.nFrame < this.nCount++)
        {
          Object_setState(0);
        }
      }
      else if ((_nType == 50) && (_nAni == 14))
      {
        // Boss 50 stays 60 ticks in animation 14 after a slam, then rises with animation 16.
        // Meanwhile, each tick a hero on its row within 50 px and below state 12 takes the
        // monster's damage directly, with no avoid check.
        if (++this.nCount > 60)
        {
          this.nState = 4;
          int dirOffset;
          if (this.bFlip)
            dirOffset = 1;
          else
            dirOffset = 0;
          dirOffset += 16;
          Object_setAni(dirOffset);
          this.nCount = 0;
          this.nFrame = 0;
        }
        else if (!cGame.bScript)
        {
          int n = 0;
          if ((pHero.nY >> 4 == this.nY >> 4) && (((pHero.nX <= this.nX) && (pHero.nX >= this.nX - 50)) || ((pHero.nX >= this.nX) && (pHero.nX <= this.nX + 50))) && (pHero.nState < 12))
            n = 255;
          if (n == 255)
          {
            n = cGame.m_pStatus.getDamage(pMon);
            if (n > 0)
            {
              // Damage of at least the current HP knocks the hero down (state 13) at 0; less
              // damage puts the hero in state 12.
              if (cGame.m_pStatus.m_pStat[0].cStat < n)
              {
                pHero.Hero_setState(13);
                cGame.m_pStatus.m_pStat[0].cStat = 0;
              }
              else
              {
                pHero.Hero_setState(12);
                cGame.m_pStatus.m_pStat[0].cStat -= n;
              }
              Effect.Effect_startBloodLost();
              Object_createDamageEffect(13, pHero.nX, pHero.nY, n, false, false);
              Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(4) + 13, -1, 3, pHero.nX, pHero.nY - 16, 0);
            }
            else
            {
              Object_createDamageEffect(15, pHero.nX, pHero.nY, 0, false, false);
            }
          }
        }
      }
      break;
    case 7:
      // Hit: one tick after the animation ends the boss chases again, or dies at 0 HP.
      if (this.nState2 != 0)
      {
        if (pMon.nHalf < 24)
          this.nX = Util.TRIM(this.bFlip, this.nX, -2);
        else
          this.nX = Util.TRIM(this.bFlip, this.nX, -3);
      }
      else
      {
        this.nX = Util.TRIM(this.bFlip, this.nX, -1);
      }
      if (this.nFrame == 0)
        ;
      Object_checkBoundary();
      if (_pSpr._CSprAni_m_nCnt[this.nAni] <= this.nCount)
      {
        this.nCount += 1;
        this.nFrame = (_pSpr._CSprAni_m_nCnt[this.nAni] - 1);
        if (this.nCount >= _pSpr._CSprAni_m_nCnt[this.nAni] + 1)
        {
          this.nState2 = 0;
          Object_setState(this.nHP != 0 ? 2 : 8);
        }
      }
      else
      {
        this.nCount += 1;
      }
      break;
    case 8:
      if (this.nX < 0)
      {
        // Among bosses only type 79 respawns, under the usual off-screen rule.
        if (this.nType == 79)
          if (++this.nCount > 250)
          {
            dx = this.nOldX - cGame.nLCDX;
            if ((dx < -30) || (dx > cGame.LCDW + 30) || (this.nOldY - cGame.nLCDY < -30) || (this.nOldY - cGame.nLCDY >= cGame.LCDH + 30))
            {
              Object_setState(0);
              this.nX = this.nOldX;
              this.nY = this.nOldY;
              this.nHP = pMon.nHP;
            }
            this.nCount = 254;
          }
      }
      else if (this.nFrame < this.nCount++)
      {
        this.nX = -100;
      }
      else if (this.nFrame == 5)
      {
        SoundPlayer.Sound_setNextSound(3);
      }
      break;
    default:
      break;
    }
    // push the boss out of wall tiles
    if ((this.nX > 0) && (this.nY < cGame.nMapH))
    {
      // Attributes 1 to 17 count as wall here, and each pass moves the boss one column. It goes 3
      // px into the next column when nOldX is greater than nX, and 13 px into the previous column
      // otherwise. Example: nX = 100 going the second way becomes 84, then 80 + 13 = 93.
      int n = cGame.Map_getTileAttr(this.nX, this.nY);
      while ((n > 0) && (n < 18))
      {
        if (this.nOldX > this.nX)
        {
          this.nX += 16;
          this.nX = ((this.nX & 0xFFF0) + 3);
        }
        else
        {
          this.nX -= 16;
          this.nX = ((this.nX & 0xFFF0) + 13);
        }
        n = cGame.Map_getTileAttr(this.nX, this.nY);
      }
    }
    Object_setLandPos();
  }

  /**
   * Draws a map object and advances its animation here unless cGame.nScriptBack is nonzero, so map
   * objects animate only while drawn.
   */
  void Object_drawMapObject(int nLCDX, int nLCDY)
  {
    int x = this.nX - nLCDX;
    int y = this.nY - nLCDY;
    if (!checkBoundRect(x, y))
      return;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    if (cGame.nScriptBack == 0)
      if (_pSpr._CSprAni_m_nCnt[this.nAni] <= ++this.nFrame)
        this.nFrame = 0;
    _pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[_CLayerSprID]);
    cGame.Sprite_drawSprite(_pSpr, this.nAni, this.nFrame, x, y);
  }

  /**
   * Draws the shadow first when nShadow is below 128 and the mob is not thrown (state 14), then
   * the mob sprite with its layer palette.
   */
  void Object_drawMobObject()
  {
    Hero pHero = cGame.s_hero;
    int x = this.nX - cGame.nLCDX;
    int y = this.nY - cGame.nLCDY;
    if (!checkBoundRect(x, y))
      return;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    if ((this.nShadow < 128) && (this.nState != 14))
    {
      pHero.pSprShadow.setCurrentSpritePal(7);
      cGame.Sprite_drawSprite(pHero.pSprShadow, this.nShadow, 0, x, y);
    }
    _pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[this.nSpr]);
    cGame.Sprite_drawSprite(_pSpr, this.nAni, this.nFrame, x, y);
  }

  /**
   * Shadows are drawn for types below 67. Types 201 to 209 also get tutorial text from
   * cGame.s_Text at nType - 147, wrapped to 162 px and drawn 16 px above; type 203 reads entry 56.
   */
  void Object_drawNPCObject()
  {
    Hero pHero = cGame.s_hero;
    int x = this.nX - cGame.nLCDX;
    int y = this.nY - cGame.nLCDY;
    if (!checkBoundRect(x, y))
      return;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    if (this.nType < 67)
    {
      pHero.pSprShadow.setCurrentSpritePal(7);
      cGame.Sprite_drawSprite(pHero.pSprShadow, this.nShadow, 0, x, y);
    }
    _pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[this.nSpr]);
    cGame.Sprite_drawSprite(_pSpr, this.nAni, this.nFrame, x, y);
    if ((this.nType <= 200) || (this.nType >= 210))
      return;
    // tutorial text above the NPC
    String str = cGame.s_Text[(this.nType + 54 - 201)];
    cGame.Wraptext(str, 162);
    cGame.Graphics_drawCharLines(str, x, y - 16, 16, 1, cGame.PIC_FONT_SMALL, 0);
  }

  /**
   * Boss 50 below animation 18 is drawn through Sprite_drawSpriteScale, and everything else draws
   * normally.
   */
  void Object_drawBossObject()
  {
    Hero pHero = cGame.s_hero;
    int x = this.nX - cGame.nLCDX;
    int y = this.nY - cGame.nLCDY;
    if (!checkBoundRect(x, y))
      return;
    int _CLayerSprID = cGame.CLayerSprite_nSpr[this.nSpr];
    ASprite _pSpr = cGame.pSpr[_CLayerSprID];
    if (this.nShadow < 128)
    {
      pHero.pSprShadow.setCurrentSpritePal(7);
      cGame.Sprite_drawSprite(pHero.pSprShadow, this.nShadow, 0, x, y);
    }
    if ((this.nType == 50) && (this.nAni < 18))
    {
      _pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[this.nSpr]);
      cGame.Sprite_drawSpriteScale(_pSpr, this.nAni, this.nFrame, x, y, 1);
    }
    else
    {
      _pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[this.nSpr]);
      cGame.Sprite_drawSprite(_pSpr, this.nAni, this.nFrame, x, y);
    }
  }

  /**
   * Creates a projectile, appends it to the arm list and raises cGame.nArm. Callers pass frame -1,
   * so the first Object_ProcArm increment shows frame 0. They set cGame.pArmLast.nPrt right after
   * the call, which works because pArmLast is the new node. The palette is taken from the sprite's
   * currentPalIndex.
   */
  static void Object_createArm(ASprite _pSpr, int _pPal, int animIndex, int nFrame, int nType, int x, int y)
  {
    cActor p = new cActor();
    cActor pObj = cGame.pArm;
    cGame.nArm += 1;
    p.pSpr = _pSpr;
    p.pPal = _pSpr.currentPalIndex;
    p.nType = nType;
    p.Object_setAni(animIndex);
    p.nFrame = nFrame;
    p.nCount = 0;
    p.nX = x;
    p.nY = y;
    p.pNextObj = null;
    p.pPrevObj = null;
    if (pObj != null)
    {
      // With a lone head the node goes after it; otherwise it goes after the tail cGame.pArmLast,
      // which therefore has to stay current.
      if (pObj.pNextObj == null)
      {
        pObj.pNextObj = p;
        p.pPrevObj = pObj;
      }
      else
      {
        cActor tObj = cGame.pArmLast;
        tObj.pNextObj = p;
        p.pPrevObj = tObj;
      }
    }
    else
      cGame.pArm = p;
    cGame.pArmLast = p;
  }

  /**
   * Unlinks p from the arm list, lowers cGame.nArm, fixes the head and tail, and returns p's
   * successor (null at the end), so a caller can keep iterating.
   */
  static cActor Object_ReleaseArm(cActor p)
  {
    cGame.nArm -= 1;
    cActor pPrevObj = p.pPrevObj;
    cActor pNextObj = p.pNextObj;
    cActor actor = null;
    if (pPrevObj == null)
    {
      if (pNextObj != null)
      {
        pNextObj.pPrevObj = null;
        actor = pNextObj;
      }
      cGame.pArm = actor;
    }
    else
    {
      if (pNextObj != null)
      {
        pNextObj.pPrevObj = pPrevObj;
        actor = pNextObj;
      }
      pPrevObj.pNextObj = actor;
    }
    if (actor == null)
    {
      if (pPrevObj == null)
        cGame.pArmLast = null;
      else
        cGame.pArmLast = pPrevObj;
    }
    else if (pNextObj == null)
      cGame.pArmLast = actor;
    return actor;
  }

  /**
   * True when the hero is on the arm's tile row within dx px on either side, outside a script and
   * not in an attack animation below 154. Example: an arm at 200 with dx 15 hits a hero from 185
   * to 215.
   */
  static boolean isArmCrash(int nArmX, int nArmY, int dx, int dy)
  {
    Hero pHero = cGame.s_hero;
    if (cGame.bScript)
      return false;
    if ((pHero.nState == 6) && (pHero.nAni < 154))
      return false;
    if (pHero.nY >> 4 != nArmY >> 4)
      return false;
    if (((pHero.nX <= nArmX) && (pHero.nX >= nArmX - dx)) || ((pHero.nX >= nArmX) && (pHero.nX <= nArmX + dx)))
    {
      return true;
    }
    return false;
  }

  /**
   * Advances one projectile and returns false when it should be released. That happens for a type
   * below 4 after its animation has played once, for any arm more than 50 px beyond the screen
   * sides, or on a type-specific end or hit. A hit on a hero in state 11 or below subtracts damage
   * based on the firing monster.
   */
  boolean Object_ProcArm()
  {
    Hero pHero = cGame.s_hero;
    boolean bNext = true;
    boolean bAttk = false;
    int dx;
    boolean bDir = (this.nAni & 0x1) != 0;
    if (this.pSpr._CSprAni_m_nCnt[this.nAni] <= ++this.nFrame)
      this.nFrame = 0;
    Item pMon = cGame.pMonster[this.nPrt];
    // nCount++ here runs for every type, so the type 8 path below reads entry nCount - 1, starting
    // from 0, on its first tick.
    if ((this.nFrame < this.nCount++) && (this.nType < 4))
      bNext = false;
    dx = this.nX - cGame.nLCDX;
    if ((dx < -50) || (dx > cGame.LCDW + 50))
      bNext = false;
    int n;
    if (bNext)
    {
      switch (this.nType)
      {
      case 0:
        // Type 0 waits for frame 6 and then flies 16 px per tick; type 1 flies 10 px per tick from
        // frame 3.
        if (this.nFrame > 5)
        {
          this.nX = Util.TRIM(bDir, this.nX, 16);
          if (isArmCrash(this.nX, this.nY, 15, 0))
          {
            bNext = false;
            bAttk = true;
          }
        }
        break;
      case 1:
        if (this.nFrame > 2)
        {
          this.nX = Util.TRIM(bDir, this.nX, 10);
          if (isArmCrash(this.nX, this.nY, 15, 0))
          {
            bNext = false;
            bAttk = true;
          }
        }
        break;
      case 2:
        // Type 2 is an area blast: frames 14 and 15 hit a hero on its row within 50 px, and the
        // blast lasts until its animation ends.
        if (((this.nFrame == 14) || (this.nFrame == 15)) && (this.nY >> 4 == pHero.nY >> 4) && (pHero.nX >= this.nX - 50) && (pHero.nX <= this.nX + 50))
        {
          bAttk = true;
        }
        break;
      case 3:
        // Type 3 stays on the hero and hits on frames 4, 6 and 8.
        this.nX = pHero.nX;
        this.nY = pHero.nY;
        if ((this.nFrame == 4) || (this.nFrame == 6) || (this.nFrame == 8))
        {
          bAttk = true;
        }
        break;
      case 4:
        this.nX = Util.TRIM(bDir, this.nX, 15);
        if (isArmCrash(this.nX, this.nY, 45, 0))
        {
          bNext = false;
          bAttk = true;
        }
        break;
      case 6:
      {
        int dx1;
        // Type 6 hit half-width is 30 px for boss 38's animations up to 21, 45 px above that, and
        // 20 px for other monsters. Boss 38's animations from 24 end when their animation wraps;
        // the others end when they leave the map.
        if (this.nPrt == 38)
        {
          if (this.nAni <= 21)
            dx1 = 30;
          else
            dx1 = 45;
        }
        else
          dx1 = 20;
        if ((this.nPrt == 38) && (this.nAni >= 24))
        {
          if (this.nFrame < this.nCount)
            bNext = false;
        }
        else if ((this.nX < 0) || (this.nX > cGame.nMapW))
          bNext = false;
        this.nX = Util.TRIM(bDir, this.nX, 15);
        if (isArmCrash(this.nX, this.nY, dx1, 0))
        {
          bNext = false;
          bAttk = true;
        }
        break;
      }
      case 8:
        int[] nx = new int[6];
        nx[0] = 0;
        nx[1] = 33;
        nx[2] = 22;
        nx[3] = 15;
        nx[4] = 30;
        nx[5] = 0;
        int[] ny = new int[6];
        ny[0] = 0;
        ny[1] = 11;
        ny[2] = 26;
        ny[3] = 21;
        ny[4] = 10;
        ny[5] = 0;
        // Type 8 follows a fixed path for five ticks, moving by the nx and ny entries each tick
        // (33 px forward and 11 down on the second tick), and then ends.
        if (this.nCount <= 5)
        {
          n = this.nCount - 1;
          this.nX = Util.TRIM((this.nAni & 0x1) != 0, this.nX, nx[n]);
          this.nY += ny[n];
          if (isArmCrash(this.nX, this.nY, 15, 0))
          {
            bNext = false;
            bAttk = true;
          }
        }
        else
        {
          bNext = false;
        }
        break;
      case 7:
        // Type 7 holds the hero. Animation 10 turns into 11 after more than 80 ticks, on a tick
        // where bit 2 of cGame.nMainTimer is set. Animation 11 ends 4 ticks later and returns a
        // hero in state 1 to state 0.
        if (this.nAni == 10)
        {
          n = cGame.nMainTimer >> 2;
          if ((n & 0x1) == 1)
            if (this.nCount > 80)
            {
              Object_setAni(11);
              this.nCount = 0;
              this.nFrame = 0;
            }
        }
        else if (this.nCount >= 4)
        {
          bNext = false;
          if (pHero.nState == 1)
            pHero.Hero_setState(0);
        }
        break;
      default:
        break;
      }
    }
    if ((bAttk) && (pHero.nState <= 11))
    {
      n = cGame.m_pStatus.getDamage(pMon);
      int i = this.nAni & 0xFE;
      // For monsters with nHeight 54, animation 20 deals 150 % and animation 24 deals 80 %. Type 2
      // deals half of stat 0's total, and type 3 deals 70 %.
      if (pMon.nHeight == 54)
        if (this.nAni == 20)
          n += (n >> 1);
        else if (this.nAni == 24)
          n = n * 80 / 100;
      if (this.nType == 2)
        n = cGame.m_pStatus.m_pStat[0].tStat >> 1;
      else if (this.nType == 3)
        n = n * 70 / 100;
      // Example: 40 damage against 30 current HP knocks the hero down at 0.
      if (cGame.m_pStatus.m_pStat[0].cStat < n)
      {
        pHero.Hero_setState(13);
        cGame.m_pStatus.m_pStat[0].cStat = 0;
      }
      else
      {
        pHero.Hero_setState(12);
        cGame.m_pStatus.m_pStat[0].cStat -= n;
      }
      Effect.Effect_startBloodLost();
      Object_createDamageEffect(13, pHero.nX, pHero.nY, n, false, false);
      Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(4) + 13, -1, 3, pHero.nX, pHero.nY - 16, 0);
    }
    return bNext;
  }

  void Object_drawArm()
  {
    int x = this.nX - cGame.nLCDX;
    int y = this.nY - cGame.nLCDY;
    if (!checkBoundRect(x, y))
      return;
    cGame.Sprite_drawSprite(this.pSpr, this.pPal, this.nAni, this.nFrame, x, y);
  }

  /**
   * Creates an effect and appends it to list index (0 or 1), with the same head and tail handling
   * as Object_createArm and a count in cGame.nEffect[index]. Type 2 effects start 10 px along the
   * hero's facing.
   */
  static void Object_createEffect(ASprite sprite, int palette, int animIndex, int nFrame, int nType, int x, int y, int index)
  {
    cActor p = new cActor();
    cActor pObj = cGame.pEffect[index];
    cGame.nEffect[index] += 1;
    p.pSpr = sprite;
    p.pPal = palette;
    p.nType = nType;
    p.Object_setAni(animIndex);
    p.nFrame = nFrame;
    p.nState = 0;
    p.nCount = 0;
    p.nX = x;
    p.nY = y;
    p.pNextObj = null;
    p.pPrevObj = null;
    if (p.nType == 2)
      p.nX = Util.TRIM(cGame.s_hero.bFlip, p.nX, 10);
    if (pObj != null)
    {
      if (pObj.pNextObj == null)
      {
        pObj.pNextObj = p;
        p.pPrevObj = pObj;
      }
      else
      {
        cActor tObj = cGame.pLastEffect[index];
        tObj.pNextObj = p;
        p.pPrevObj = tObj;
      }
    }
    else
      cGame.pEffect[index] = p;
    cGame.pLastEffect[index] = p;
  }

  /**
   * Unlinks p from effect list type, updates the head, tail and count, and returns the successor
   * so iteration can continue.
   */
  static cActor Object_ReleaseEffect(cActor p, int type)
  {
    cActor pPrevObj = p.pPrevObj;
    cActor pNextObj = p.pNextObj;
    cActor actor = null;
    cGame.nEffect[type] -= 1;
    if (pPrevObj == null)
    {
      if (pNextObj != null)
      {
        pNextObj.pPrevObj = null;
        actor = pNextObj;
      }
      cGame.pEffect[type] = actor;
    }
    else
    {
      if (pNextObj != null)
      {
        pNextObj.pPrevObj = pPrevObj;
        actor = pNextObj;
      }
      pPrevObj.pNextObj = actor;
    }
    if (actor == null)
    {
      if (pPrevObj == null)
        cGame.pLastEffect[type] = null;
      else
        cGame.pLastEffect[type] = pPrevObj;
    }
    else if (actor.pNextObj == null)
      cGame.pLastEffect[type] = actor;
    return actor;
  }

  // Spawns one digit effect per decimal digit of the damage number.
  static void Object_createDamageEffect(int type, int x, int y, int num, boolean bCritical, boolean bCombo)
  {
    // Type 12 numbers use palette 0 and type 13 numbers palette 1. Combo numbers use palette 2
    // with digit animations offset by 20. Criticals override combo and use palette 3 with an
    // offset of 10.
    int palette = 0;
    ASprite _pSpr = cGame.s_hero.pSprCombo;
    int nCombo = 0;
    int jx;
    int jy;
    int nAni;
    int a;
    int b;
    int c;
    // A random value jitters the number: bit 2 picks the x direction and bits 0 and 1 the amount,
    // 0 to 3 px, and jx then supplies a y jitter of 0 to 6 px.
    int tempRandow = Util.Util_getRandom();
    jx = Util.TRIM((tempRandow & 0x4) != 0, x, tempRandow & 0x3);
    jy = Util.TRIM((jx & 0x4) != 0, y, (jx & 0x3) << 1);
    if (num > 0)
    {
      if (type == 12)
        palette = 0;
      else if (type == 13)
        palette = 1;
      if (bCombo)
      {
        nCombo = 20;
        palette = 2;
      }
      // Numbers start 50 px above the given point. Non-critical digits sit 30 px apart and
      // critical ones 40 px apart, centred on jx.
      jy -= 50;
      if (bCritical)
      {
        palette = 3;
        nCombo = 10;
        if (num > 999)
        {
          // Effect types 17 to 23 record each digit's slot: 17 and 18 outer, 19 and 20 inner, 21
          // to 23 for three digits, with 23 also the centre. Object_ProcEffect0 uses the slot to
          // shift a digit when its sprite changes scale. Example: 1234 spawns digits 1, 2, 3, 4 as
          // types 17, 19, 20, 18.
          nAni = num / 1000;
          a = num - nAni * 1000;
          nAni += nCombo;
          Object_createEffect(_pSpr, palette, nAni, -1, 17, jx - 60, jy, 0);
          nAni = a / 100;
          a -= nAni * 100;
          nAni += nCombo;
          Object_createEffect(_pSpr, palette, nAni, -1, 19, jx - 20, jy, 0);
          b = a / 10;
          c = a - b * 10;
          b += nCombo;
          Object_createEffect(_pSpr, palette, b, -1, 20, jx + 20, jy, 0);
          c += nCombo;
          Object_createEffect(_pSpr, palette, c, -1, 18, jx + 60, jy, 0);
        }
        else if (num > 99)
        {
          nAni = num / 100;
          a = num - nAni * 100;
          nAni += nCombo;
          Object_createEffect(_pSpr, palette, nAni, -1, 21, jx - 40, jy, 0);
          b = a / 10;
          c = a - b * 10;
          b += nCombo;
          Object_createEffect(_pSpr, palette, b, -1, 23, jx, jy, 0);
          c += nCombo;
          Object_createEffect(_pSpr, palette, c, -1, 22, jx + 40, jy, 0);
        }
        else if (num > 9)
        {
          nAni = num / 10;
          nAni += nCombo;
          Object_createEffect(_pSpr, palette, nAni, -1, 19, jx - 20, jy, 0);
          a = num % 10;
          a += nCombo;
          Object_createEffect(_pSpr, palette, a, -1, 20, jx + 20, jy, 0);
        }
        else
        {
          // A single digit uses num & 0xFF, which equals num for 1 to 9.
          nAni = num & 0xFF;
          nAni += nCombo;
          Object_createEffect(_pSpr, palette, nAni, -1, 23, jx, jy, 0);
        }
      }
      else if (num > 999)
      {
        nAni = num / 1000;
        a = num - nAni * 1000;
        nAni += nCombo;
        Object_createEffect(_pSpr, palette, nAni, -1, 17, jx - 45, jy, 0);
        nAni = a / 100;
        a -= nAni * 100;
        nAni += nCombo;
        Object_createEffect(_pSpr, palette, nAni, -1, 19, jx - 15, jy, 0);
        b = a / 10;
        c = a - b * 10;
        b += nCombo;
        Object_createEffect(_pSpr, palette, b, -1, 20, jx + 15, jy, 0);
        c += nCombo;
        Object_createEffect(_pSpr, palette, c, -1, 18, jx + 45, jy, 0);
      }
      else if (num > 99)
      {
        nAni = num / 100;
        a = num - nAni * 100;
        nAni += nCombo;
        Object_createEffect(_pSpr, palette, nAni, -1, 21, jx - 30, jy, 0);
        b = a / 10;
        c = a - b * 10;
        b += nCombo;
        Object_createEffect(_pSpr, palette, b, -1, 23, jx, jy, 0);
        c += nCombo;
        Object_createEffect(_pSpr, palette, c, -1, 22, jx + 30, jy, 0);
      }
      else if (num > 9)
      {
        nAni = num / 10;
        nAni += nCombo;
        Object_createEffect(_pSpr, palette, nAni, -1, 19, jx - 15, jy, 0);
        a = num % 10;
        a += nCombo;
        Object_createEffect(_pSpr, palette, a, -1, 20, jx + 15, jy, 0);
      }
      else
      {
        nAni = num & 0xFF;
        nAni += nCombo;
        Object_createEffect(_pSpr, palette, nAni, -1, 23, jx, jy, 0);
      }
    }
    else if (type == 15)
    {
      // Zero damage with type 15 shows animation 32, 60 px up, as effect type 16, which rises; any
      // other call with zero or negative num spawns nothing.
      jy -= 60;
      Object_createEffect(_pSpr, palette, 32, -1, 16, jx, jy, 0);
    }
  }

  /**
   * Advances one effect in list 0 and returns the node to visit next, which is the successor after
   * a release. Types 0 and 1 follow the hero, types 16 and up rise, and types 4 to 11 have their
   * own lifetimes. The rest are released after one play of their animation.
   */
  cActor Object_ProcEffect0()
  {
    Hero pHero = cGame.s_hero;
    cActor tempActor = null;
    // An animation index beyond the sprite's table is logged and the effect released.
    if (this.nAni >= this.pSpr._CSprAni_m_nCnt.length)
    {
      Debug.error("AAAAAAAAAAAAAA:" + this.nAni + "  >=  " + this.pSpr._CSprAni_m_nCnt.length + " " + this.pSpr.imgWidth + " //" + this.pSpr.imgHeight);
      tempActor = Object_ReleaseEffect(this, 0);
    }
    else
    {
      if (this.pSpr._CSprAni_m_nCnt[this.nAni] <= ++this.nFrame)
        this.nFrame = 0;
      if (this.nType < 2)
      {
        this.nX = pHero.nX;
        this.nY = pHero.nY;
        // A type 0 effect becomes type 3 when cGame.CLayerUI_nBufNum is 0, so it then ends after
        // one play.
        if ((this.nType == 0) && (cGame.CLayerUI_nBufNum == 0))
        {
          this.nType = 3;
          this.nFrame = 0;
        }
      }
      else if (this.nType != 5)
      {
        if (this.nType == 16)
        {
          this.nY -= 2;
        }
        else if ((this.nType >= 17) && (this.nFrame > 0))
        {
          // Digit effects rise 2 px per tick. When the scale factor changes between frames, paired
          // slots (17 and 18, 19 and 20, 21 and 22) move the same amount in opposite directions
          // because their TRIM flags differ; centre slot 23 does not move.
          int nEnl1 = pHero.pSprCombo.Sprite_getSpriteEnlarge(this.nAni, this.nFrame - 1);
          int nEnl2 = pHero.pSprCombo.Sprite_getSpriteEnlarge(this.nAni, this.nFrame);
          this.nY -= 2;
          if (nEnl1 != nEnl2)
          {
            int i;
            if (this.nType <= 18)
            {
              i = 18 - this.nType;
              if (nEnl1 == 2)
                this.nX = Util.TRIM(i != 0, this.nX, 12);
              else if (nEnl1 == 1)
                this.nX = Util.TRIM(i != 0, this.nX, 15);
            }
            else if (this.nType <= 20)
            {
              i = 20 - this.nType;
              if (nEnl1 == 2)
                this.nX = Util.TRIM(i != 0, this.nX, 4);
              else if (nEnl1 == 1)
                this.nX = Util.TRIM(i != 0, this.nX, 5);
            }
            else if (this.nType <= 22)
            {
              i = 22 - this.nType;
              if (nEnl1 == 2)
                this.nX = Util.TRIM(i != 0, this.nX, 9);
              else if (nEnl1 == 1)
                this.nX = Util.TRIM(i != 0, this.nX, 8);
            }
          }
        }
      }
      if (this != null)
      {
        int n;
        if (this.nType == 4)
        {
          // Type 4 lasts 17 ticks, or until the hero's animation differs from nPrt.
          if ((this.nCount++ > 16) || (this.nPrt != pHero.nAni))
            tempActor = Object_ReleaseEffect(this, 0);
          else
            tempActor = this.pNextObj;
        }
        else if (this.nType == 5)
        {
          // Type 5 tracks hero state nPrt + 7. It ends when the hero leaves that state, and after
          // 32 ticks it grants drop item nPrt + 210 and ends.
          if (pHero.nState != this.nPrt + 7)
          {
            tempActor = Object_ReleaseEffect(this, 0);
          }
          else if (++this.nCount >= 32)
          {
            n = 1;
            Item.Item_getDropItem(n, this.nPrt + 210);
            tempActor = Object_ReleaseEffect(this, 0);
          }
          else
          {
            tempActor = this.pNextObj;
          }
        }
        else if (this.nType == 6)
        {
          // Type 6 follows cGame.pSpecialMob, at its y when that mob's nAttr low nibble is 3 and
          // 30 px above otherwise. When the mob's HP reaches 0 the effect ends and the mob's low
          // nibble is cleared.
          this.nX = cGame.pSpecialMob.nX;
          if ((cGame.pSpecialMob.nAttr & 0xF) == 3)
            this.nY = cGame.pSpecialMob.nY;
          else
            this.nY = (cGame.pSpecialMob.nY - 30);
          if (cGame.pSpecialMob.nHP == 0)
          {
            cGame.pSpecialMob.nAttr &= 240;
            tempActor = Object_ReleaseEffect(this, 0);
          }
          else
          {
            tempActor = this.pNextObj;
          }
        }
        else if (this.nType == 7)
        {
          this.nX = pHero.nX;
          this.nY = pHero.nY;
          if (this.nFrame < this.nCount++)
            tempActor = Object_ReleaseEffect(this, 0);
          else
            tempActor = this.pNextObj;
        }
        else if ((this.nType == 8) || (this.nType == 9))
        {
          // Types 8 to 11 form the combo counter at a fixed spot 50 px from the right and 54 px
          // down. They stay in the list and hide at x = -100 when the combo is 1 or less or after
          // one play. They restart while the combo timer is at 10.
          if (pHero.nCombo > 1)
          {
            if (pHero.nComboTimer == 10)
            {
              this.nCount = 0;
              this.nFrame = 0;
            }
            this.nX = (cGame.nLCDX + cGame.LCDW - 50);
            this.nY = (cGame.nLCDY + 54);
            if (this.nFrame < this.nCount++)
              this.nX = -100;
          }
          else
          {
            this.nX = -100;
          }
          tempActor = this.pNextObj;
        }
        else if (this.nType == 10)
        {
          // combo counter, ones digit
          if (pHero.nCombo > 1)
          {
            if (pHero.nComboTimer == 10)
            {
              this.nCount = 0;
              this.nFrame = 0;
            }
            // Example: combo 37 shows animation 27 for the ones digit and 23 for the tens; the x
            // offsets follow the frame.
            Object_setAni(pHero.nCombo % 10 + 20);
            this.nX = (cGame.nLCDX + cGame.LCDW - 50);
            if (this.nFrame < 2)
              this.nX -= 61;
            else if (this.nFrame < 4)
              this.nX -= 63;
            else
              this.nX -= 68;
            this.nY = (cGame.nLCDY + 54);
            if (this.nFrame < this.nCount++)
              this.nX = -100;
          }
          else
          {
            this.nX = -100;
          }
          tempActor = this.pNextObj;
        }
        else if (this.nType == 11)
        {
          // combo counter, tens digit
          if (pHero.nCombo > 9)
          {
            if (pHero.nComboTimer == 10)
            {
              this.nCount = 0;
              this.nFrame = 0;
            }
            Object_setAni(pHero.nCombo / 10 + 20);
            this.nX = (cGame.nLCDX + cGame.LCDW - 50);
            if (this.nFrame < 2)
              this.nX -= 86;
            else if (this.nFrame < 4)
              this.nX -= 82;
            else
              this.nX -= 78;
            this.nY = (cGame.nLCDY + 54);
            if (this.nFrame < this.nCount++)
              this.nX = -100;
          }
          else
          {
            this.nX = -100;
          }
          tempActor = this.pNextObj;
        }
        else if ((this.nType == 0) || (this.nType == 4))
        {
          // Type 0 raises cGame.isCreateEffect every fourth tick, and its timer wraps from 255 to
          // 0.
          if ((this.nCount & 0x3) == 0)
            cGame.isCreateEffect = true;
          if (++this.nCount == 255)
            this.nCount = 0;
          tempActor = this.pNextObj;
        }
        else if (this.nFrame < this.nCount++)
        {
          tempActor = Object_ReleaseEffect(this, 0);
        }
        else
        {
          tempActor = this.pNextObj;
        }
      }
    }
    return tempActor;
  }

  /**
   * Advances one effect in list 1 and returns the next node to visit. Type 24 is a dungeon marker,
   * and types 34 to 36 follow the quest state indexed by nCount. Other types below 50 are dropped
   * items that fall, wait, get picked up and fly off before granting the item.
   */
  cActor Object_ProcEffect1()
  {
    Hero pHero = cGame.s_hero;
    Pet m_pPet = cGame.m_pPet;
    cActor tempActor = null;
    boolean bNext = true;
    int n;
    if (this.pSpr._CSprAni_m_nCnt[this.nAni] <= ++this.nFrame)
      this.nFrame = 0;
    // Animation 25 plays once, then 26 stays 120 ticks before cGame.nDungeonX and nDungeonY are
    // cleared. Other animations end at once when cGame.bDungeon is set.
    if (this.nType == 24)
    {
      if (this.nAni == 25)
      {
        if (this.nFrame < this.nCount++)
        {
          Object_setAni(26);
          this.nCount = 0;
        }
      }
      else if (this.nAni == 26)
      {
        if (++this.nCount > 120)
        {
          cGame.nDungeonX = 0;
          cGame.nDungeonY = 0;
          tempActor = Object_ReleaseEffect(this, 1);
          bNext = false;
        }
      }
      else if (cGame.bDungeon)
      {
        cGame.nDungeonX = 0;
        cGame.nDungeonY = 0;
        tempActor = Object_ReleaseEffect(this, 1);
        bNext = false;
      }
    }
    else if (this.nType == 34)
    {
      // Type 34 becomes 35 (animation 2) at quest state 4, or 36 (animation 4) for any other
      // nonzero state while no script data is loaded.
      if (cGame.CScript_pQuestState[this.nCount] == 4)
      {
        this.nType = 35;
        Object_setAni(2);
      }
      else if ((cGame.CScript_pQuestState[this.nCount] != 0) && (cGame.pScriptData == null))
      {
        this.nType = 36;
        Object_setAni(4);
        this.nFrame = 0;
      }
    }
    else if (this.nType == 35)
    {
      // Type 35 becomes 36 past state 4, or at state 3 once the quest index is among the hero's
      // taken quests.
      if (cGame.CScript_pQuestState[this.nCount] > 4)
      {
        this.nType = 36;
        Object_setAni(4);
        this.nFrame = 0;
      }
      else if (cGame.CScript_pQuestState[this.nCount] == 3)
      {
        for (int i = 0; i < Status.m_nGetQuest; i++)
        {
          if (Status.m_nGetQuestIndex[i] != this.nCount)
            continue;
          this.nType = 36;
          Object_setAni(4);
          this.nFrame = 0;
          break;
        }
      }
    }
    else if (this.nType == 36)
    {
      // Type 36 returns to 35 at state 4, unless nCount is 255.
      if ((this.nCount != 255) && (cGame.CScript_pQuestState[this.nCount] == 4))
      {
        this.nType = 35;
        Object_setAni(2);
        this.nFrame = 0;
      }
    }
    else if (this.nType < 50)
    {
      // dropped item: falls to the ground and is picked up by the hero or the pet
      if ((this.nState == 0) && (this.nY + 6 >= cGame.nMapH))
      {
        // An item falling past the bottom of the map is released.
        tempActor = Object_ReleaseEffect(this, 1);
        bNext = false;
      }
      if ((bNext) && (this.nState == 0))
      {
        // While falling, attribute 18 lifts the item to mid-height of the row above, and below 20
        // it drops 6 px per tick. On ground it settles at the row top plus 8, so y = 100 becomes
        // 104.
        n = cGame.Map_getTileAttr(this.nX, this.nY);
        if (n == 18)
        {
          n = (this.nY - 16 & 0xFFF0) + 8;
          this.nY = n;
        }
        else if (n < 20)
        {
          this.nY += 6;
        }
        else
        {
          n = (this.nY & 0xFFF0) + 8;
          if (this.nY < n)
            this.nY = n;
        }
        // Animations from 4 up can be collected: by the hero within 10 px on its row, or by the
        // pet for animations below 30. Below 30 the item plays pickup animation 4 and flies off in
        // state 1. Animations 30 and 31 are granted at once with a pet line and turn into
        // animation 32.
        if (this.nAni > 3)
        {
          boolean bCrash = false;
          if ((pHero.nY >> 4 == this.nY >> 4) && (pHero.nX >= this.nX - 10) && (pHero.nX <= this.nX + 10))
            bCrash = true;
          if ((this.nAni < 30) && (m_pPet.nY >> 4 == this.nY >> 4) && (m_pPet.nX >= this.nX - 10) && (m_pPet.nX <= this.nX + 10))
            bCrash = true;
          if (bCrash)
            if (this.nAni < 30)
            {
              Object_setAni(4);
              this.nFrame = 0;
              this.nCount = 1;
              this.nState = 1;
            }
            else if (this.nAni < 32)
            {
              n = this.nType - 25;
              Item.Item_getDropItem(n, this.nPrt);
              m_pPet.Pet_setStr(Util.getRandom(4) + 255, true);
              Object_setAni(32);
              this.nCount = 0;
              this.nFrame = 0;
            }
        }
        // Animation 3 plays once; 4 and 30 wait nAni + 60 ticks (64 and 90) before the next
        // animation; 5, 31 and 32 end after one play.
        if (this.nAni == 3)
        {
          if (this.nFrame < this.nCount++)
          {
            Object_setAni(this.nAni + 1);
            this.nCount = 0;
            this.nFrame = 0;
          }
        }
        else if ((this.nAni == 4) || (this.nAni == 30))
        {
          if (++this.nCount > this.nAni + 60)
          {
            Object_setAni(this.nAni + 1);
            this.nCount = 0;
            this.nFrame = 0;
          }
        }
        else if (((this.nAni == 5) || (this.nAni == 31) || (this.nAni == 32)) && (this.nFrame < this.nCount++))
        {
          tempActor = Object_ReleaseEffect(this, 1);
          bNext = false;
        }
      }
      if ((bNext) && (this.nState != 0))
        if (this.nState == 1)
        {
          // State 1 rises 12, 10, 8, 6, 4 and 2 px over six ticks, 42 in all, closing a 32nd of
          // the gap to the screen's left edge each tick.
          this.nX += cGame.nLCDX - this.nX >> 5;
          this.nY -= 14 - (this.nCount << 1);
          if (12 == this.nCount << 1)
          {
            this.nCount = 0;
            this.nState = 255;
          }
          this.nCount += 1;
        }
        else if (this.nState == 255)
        {
          // State 255 falls 2 px per tick faster each tick while closing an eighth of the gap to
          // the screen's left edge. Leaving the screen at the bottom or left grants item nType -
          // 25 and ends the effect.
          this.nX += cGame.nLCDX - this.nX >> 3;
          this.nY += (this.nCount << 1);
          this.nCount += 1;
          if ((this.nY >= cGame.nLCDY + cGame.nLCDH + 20) || (this.nX < cGame.nLCDX - 20))
          {
            n = this.nType - 25;
            Item.Item_getDropItem(n, this.nPrt);
            m_pPet.Pet_setStr(Util.getRandom(4) + 255, true);
            tempActor = Object_ReleaseEffect(this, 1);
            bNext = false;
          }
        }
    }
    if (bNext)
      tempActor = this.pNextObj;
    return tempActor;
  }

  /**
   * New effects start at frame -1, so a negative frame is drawn as 0; in list 1, type 99 effects
   * are drawn scaled.
   */
  void Object_drawEffect(int type)
  {
    int x = this.nX - cGame.nLCDX;
    int y = this.nY - cGame.nLCDY;
    if (!checkBoundRect(x, y))
      return;
    if (this.nFrame < 0)
      this.nFrame = 0;
    this.pSpr.setCurrentSpritePal(this.pPal);
    if ((type == 1) && (this.nType == 99))
      cGame.Sprite_drawSpriteScale(this.pSpr, this.nAni, this.nFrame, x, y, 1);
    else
      cGame.Sprite_drawSprite(this.pSpr, this.nAni, this.nFrame, x, y);
  }

  void Layer_ProcTimer()
  {
  }

  void Layer_ProcBuf()
  {
  }

  void Layer_ProcB()
  {
  }

  void Layer_ProcCombo()
  {
  }

  // Locks or unlocks a portal depending on the state of its quest.
  void CheckPortalActive(int i)
  {
    // Only portal types 10 and up are checked, and none while option 28 is set; the quest index is
    // nType - 1.
    if ((this.nType < 10) || (cGame.m_nOption[28] != 0))
      return;
    // Below quest state 5 the portal locks. On maps 10 and 23 portal i's tile becomes i + 60;
    // elsewhere the portal is recorded in cGame.pLockedPortal with index tile - 55. Example: i = 2
    // gives tile 62 while locked and 57 once reopened.
    if (cGame.CScript_pQuestState[(this.nType - 1)] < 5)
    {
      if (this.nAni != 5)
      {
        if ((cGame.nMapCurr == 23) || (cGame.nMapCurr == 10))
        {
          i = i - 1 + 61;
          cGame.Map_setTileAttr(this.nX, this.nY, i);
        }
        else
        {
          i = cGame.Map_getTileAttr(this.nX, this.nY);
          cGame.nLockedPortalIndex = (i - 55);
          cGame.pLockedPortal = this;
        }
        Object_setAni(5);
      }
    }
    else if ((cGame.CScript_pQuestState[(this.nType - 1)] == 5) && (this.nAni == 5))
    {
      if ((cGame.nMapCurr == 23) || (cGame.nMapCurr == 10))
      {
        // At quest state 5 a locked portal (animation 5) reopens: the tile drops by 5, or the
        // record is cleared to 255 and null, and animation 1 shows.
        i = cGame.Map_getTileAttr(this.nX, this.nY);
        i = i - 61 + 56;
        cGame.Map_setTileAttr(this.nX, this.nY, i);
      }
      else
      {
        cGame.nLockedPortalIndex = 255;
        cGame.pLockedPortal = null;
      }
      Object_setAni(1);
    }
  }

  /**
   * Takes screen-relative coordinates and accepts up to 100 px beyond the left, 50 px above, and
   * up to cGame.nBX and cGame.nBY on the other sides.
   */
  static final boolean checkBoundRect(int x, int y)
  {
    return (x >= -100) && (x <= cGame.nBX) && (y >= -50) && (y <= cGame.nBY);
  }
}
