/*
 * Runs the game world's non-hero actors: walking, flying and hiding mobs, bosses and their
 * summoned children, NPCs, switches, platforms, traps, springs, projectiles (arms) and floating
 * effects. Each actor holds a position, an animation pair chosen by bFlip, a state and a counter;
 * its Proc method advances it one tick and a draw method renders it relative to the camera at
 * cGame.nLCDX and cGame.nLCDY. Shared data lives in static fields of cGame: the hero, the sprite
 * and monster tables, the boss child counters, and the heads of the arm list and two effect lists,
 * which are doubly linked through pPrevObj and pNextObj. Hero attacks flow from
 * Object_CheckHeroAttack to Object_createObjectDamage, and mob attacks go through
 * Object_createHeroDamage and Object_ProcArm. Both paths spawn damage numbers through
 * Object_createDamageEffect.
 */
package com.belromex.game.latale.large;

public class cActor implements IDef, IASprite, IScript, ILayer, IActorType,
		ISound, IKey, IMenu, IGameState, IHero, StringID {

	/**
	 * Sprite drawn directly by arms and effects, and cached by a few traps; mob-layer actors
	 * instead resolve their sprite each tick through nSpr and cGame.CLayerSprite_nSpr.
	 */
	ASprite pSpr;
	/**
	 * Neighbours in the doubly linked arm or effect list this actor belongs to.
	 */
	cActor pPrevObj;
	cActor pNextObj;

	/**
	 * nState selects the branch in each Proc method. nState2 is a side flag: 1 after a critical
	 * hit, which widens the knockback slide in state 7, and 3 after a knockback ends near the
	 * hero, which keeps the mob chasing even beyond its detection distance.
	 */
	int nState;
	int nState2;
	/**
	 * Reused per state: an idle timer that climbs to 0xfe, a tick count compared with nFrame to
	 * notice that an animation has looped, the fall speed in state 6, and the hold time of arms
	 * and effects.
	 */
	int nCount;
	int pPal;
	int nType;
	int nX;
	int nY;
	int nOldX;
	int nOldY;
	int nFrame;
	int nAni;
	/**
	 * Bit field for mobs. The low nibble survives state changes, while 0x20 (attack without
	 * forward motion), 0x40 (projectile already thrown) and 0x80 (recovering after an attack) are
	 * wiped by Object_setState. Boards read it as a signed byte speed, switches as the type they
	 * toggle, and traps as a once-per-strike latch.
	 */
	int nAttr;
	int m_actorType;
	/**
	 * For arms, the monster type whose pMonster entry supplies the damage; for some effects, the
	 * hero animation or state they are tied to.
	 */
	int nPrt;
	int nHP;
	/**
	 * Row of the sprite's m_Act table used by Object_setBasicAction.
	 */
	int nIndex;
	/**
	 * Shadow animation drawn under the actor; a value of 128 or more suppresses the shadow.
	 */
	int nShadow;

	/**
	 * Index into cGame.CLayerSprite_nSpr, which maps it to an entry of cGame.pSpr.
	 */
	int nSpr;

	/**
	 * Animations come in pairs, the even index unflipped and the odd one flipped, so code writes
	 * (nAni & 0xfe) + (bFlip ? 1 : 0). Chase code sets this to pHero.nX > nX, so true faces toward
	 * larger x.
	 */
	boolean bFlip;

	cActor() {
	}

	/**
	 * Frame count of the current animation in the mob-layer sprite; callers clamp nFrame below it
	 * to hold the last frame.
	 */
	final int getObjectLastFrame() {
		ASprite _pSpr = cGame.pSpr[cGame.CLayerSprite_nSpr[nSpr]];

		return _pSpr._CSprAni_m_nCnt[nAni];
	}

	/**
	 * Maps an object type to a layer type by range: below 60 gives 7, 120 to 129 gives 17, 160 to
	 * 169 gives 18, and anything else 0. For example, 125 gives 17. Object_ProcSwitch feeds the
	 * result to getObjectLayer.
	 */
	static int getObjectType(int nType) {
		return nType < 60 ? 7
				: nType >= 120 && nType < 130 ? 17
						: nType >= 160 && nType < 170 ? 18 : 0;
	}

	/**
	 * Linear search of cGame.nLayerMobType. When no layer matches, the result is 0, the same as a
	 * match on the first layer.
	 */
	static int getObjectLayer(int nType) {
		int i;
		for (i = 0; i < cGame.nLayerMob; i++) {
			if (cGame.nLayerMobType[i] == nType) {
				return i;
			}
		}
		i = 0;

		return i;
	}

	/**
	 * createMobNameDisplay drops the attribute nibble for these seven types.
	 */
	static final boolean isBoss(int nMobType) {
		return nMobType == 22 || nMobType == 38
				|| nMobType == 50
				|| nMobType == 58
				|| nMobType == 74
				|| nMobType == 75
				|| nMobType == 79;
	}

	/**
	 * The frame restarts only when the animation actually changes, so calling this every tick with
	 * the same value lets the animation keep playing. Values above 200 are only logged.
	 */
	final void Object_setAni(int ani) {
		if (ani > 200) {
			Debug.error("anm is too larger ... error");
		}

		if (nAni != ani) {
			nAni = ani;
			nFrame = 0;
		}
	}

	/**
	 * Also clears nCount, so timers that compare nFrame with nCount start over with the new
	 * animation.
	 */
	final void Object_setAction(int nAction) {
		Object_setAni(nAction);
		nCount = 0;
	}

	/**
	 * Action slots are per monster: m_Act[nIndex][nAction] turns the slot into the unflipped
	 * animation number, and callers add 1 afterwards for the flipped variant.
	 */
	final void Object_setBasicAction(int nAction) {
		ASprite _pSpr = cGame.pSpr[cGame.CLayerSprite_nSpr[nSpr]];
		Object_setAni(_pSpr.m_Act[nIndex][nAction]);
	}

	/**
	 * Feeds the UI's monster bar with three things: the current HP of this actor, the maximum HP
	 * from the monster table, and a name string built from the low attribute nibble. That nibble
	 * is forced to 0 for bosses. The string scroll index and counter restart at 0.
	 */
	void createMobNameDisplay(Item pMon) {
		cGame.CLayerUI_nMonHP1 = nHP;
		cGame.CLayerUI_nMonHP2 = pMon.nHP;

		int n = nAttr & 0x0f;
		if (isBoss(nType)) {
			n = 0;
		}
		cGame.CLayerUI_pString[0] = cGame.getString(8, pMon, n, 0);
		cGame.CLayerUI_nStr = 1;
		cGame.CLayerUI_nStrIndex = 0;
		cGame.CLayerUI_nStrCount = 0;
	}

	/**
	 * Central state transition: it resets frame and counter, clears the per-state attribute flags,
	 * picks the basic action for the new state and finally adds the flip offset. Callers that want
	 * a different countdown overwrite nCount right after the call.
	 */
	void Object_setState(int _nState) {
		int _nPrevState;
		int _nFrame;
		int baseFactor = 1;
		Hero pHero = cGame.s_hero;
		// screen effects from type 100 up block the walk, chase and attack states
		if (cGame.CEffectScreen_nType >= 100
				&& (_nState == 1 || _nState == 2 || _nState == 5)) {
			return;
		}

		_nPrevState = nState;
		nState = _nState;
		nFrame = 0;
		nCount = 0;
		nAttr &= 0x0f;
		switch (nState) {
			case 0:
				Object_setBasicAction(0);
				break;
			case 1:
			case 2:
			case 3:
				Object_setBasicAction(1);
				break;
			case 5:
				bFlip = pHero.nX > nX;
				Object_setBasicAction(2);
				// For the five listed types, an attack whose getRandom(100) exceeds 70 uses the
				// animation two further on. All but type 30 also get 0x20, so Object_ProcMob skips
				// the forward lunge and deals damage on frames 13 to 15 instead of on the
				// nAttFrame bits.
				if ((nType == 30 || nType == 68 || nType == 69 || nType == 71 || nType == 72)
						&& Util.getRandom(100) > 70) {
					Object_setAni(nAni + 2);
					if (nType != 30) {
						nAttr |= 0x20;
					}
				}
				createMobNameDisplay(cGame.pMonster[nType]);
				break;
			case 6:
				// Entering state 6 from state 7 keeps the knockback animation: bFlip is inverted
				// (baseFactor is 1), and the method returns before the flip offset is added again.
				if (_nPrevState != 7) {
					Object_setBasicAction(5);
				} else {
					bFlip = bFlip ? false : (baseFactor == 1 ? true : false);
					_nFrame = getObjectLastFrame();
					if (nFrame >= _nFrame) {
						nFrame = _nFrame - 1;
					}
					return;
				}
				break;
			case 7:
				// States 7 and 14 turn the actor to the mirror of the hero's facing.
				bFlip = !pHero.bFlip;
				Object_setBasicAction(3);
				break;
			case 8:
				Object_setBasicAction(4);
				break;
			case 14:
				bFlip = !pHero.bFlip;
				Object_setBasicAction(3);
				break;
		}

		// Every path that reaches here has just set an unflipped base animation.
		Object_setAni(nAni + (bFlip ? baseFactor : 0));
	}

	/**
	 * Advances one frame and wraps to 0 at the animation's frame count; loop-end checks elsewhere
	 * rely on nFrame returning to 0.
	 */
	final void Object_flowMobMotion(ASprite _pSpr) {
		if (_pSpr._CSprAni_m_nCnt[nAni] <= ++nFrame) {
			nFrame = 0;
		}
	}

	/**
	 * Only animates; the bounds check skips actors well outside the camera.
	 */
	void Object_ProcMobNull() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}

		Hero s_hero = cGame.s_hero;
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];
		Object_flowMobMotion(_pSpr);
	}

	void Object_ProcMap() {
	}

	/**
	 * Keeps nX at least 18 pixels inside both map edges; for example, 2 becomes 18.
	 */
	final void Object_checkBoundary() {
		if (nX < 18) {
			nX = 18;
		} else if (nX > cGame.nMapW - 18) {
			nX = cGame.nMapW - 18;
		}
	}

	/**
	 * Probes the tile at the actor's feet, then 16 pixels above and below. A slope tile (attribute
	 * 23 to 30) snaps nY onto the slope and returns false, and ordinary ground (20 or more) at the
	 * feet returns false at once. True means no ground was found, which Object_setLandPos treats
	 * as a ledge.
	 */
	boolean Object_checkSlant() {
		boolean b = false;
		int index = 0;
		int[] dy = {0, -16, 16};
		do {
			int _nType;
			int x = nX;
			int y = nY + dy[index];
			if ((_nType = cGame.Map_getTileAttr(x, y)) >= 23 && _nType <= 30) {
				// Slope index 0 to 7. Bit 2 picks the gradient: shift 1 gives one pixel of rise
				// per two of x for 0 to 3, and shift 0 gives one per pixel for 4 to 7. Bit 1 picks
				// the direction. For index 6, nY becomes baseY + (nX - baseX); for index 0 it
				// becomes baseY - (nX - baseX) / 2.
				_nType -= 23;
				x = cGame.Map_getBaseTileX(_nType, x);
				y = cGame.Map_getBaseTileY(_nType, y);
				int shift = (1 - (_nType >> 2));
				if ((_nType & 2) == 2) {
					nY = ((nX - x) >> shift) + y;
				} else {
					nY = y - ((nX - x) >> shift);
				}
				return b;
			} else if (_nType >= 20 && index == 0) {
				return b;
			}
		} while (++index < 3);
		b = true;
		return b;
	}

	/**
	 * Moves dx pixels along the facing, checking each 16-pixel column crossed on the way. n is the
	 * number of column boundaries crossed: from nX 100 with dx 20 to 120, column 6 becomes 7, so
	 * there is one check. A tile of attribute 0 or 10 stops the actor at Map_setStopPos.
	 */
	void Object_setMovePos(int dx) {
		int _nType;
		int x = nX;
		int t = dx;
		int n = Util.ABS((Util.TRIM(bFlip, x, dx) >> 4) - (nX >> 4));
		// walk tile by tile and stop at the first blocking tile
		for (; n > 0; n--) {
			if (t > 16) {
				x = Util.TRIM(bFlip, x, 16);
				t -= 16;
			} else {
				x = Util.TRIM(bFlip, x, t);
			}
			if ((_nType = cGame.Map_getTileAttr(x, nY)) == 10 || _nType == 0) {
				nX = cGame.Map_setStopPos(x, bFlip);

				// 0xfe makes the idle timer in Object_ProcMob due, so the mob decides anew at its
				// next animation start instead of pushing on.
				nCount = 0xfe;
				return;
			}
		}
		nX = Util.TRIM(bFlip, nX, dx);
	}

	/**
	 * Keeps a walker on the ground after a horizontal move. A ledge turns it around (not during
	 * knockback) and puts it 2 pixels inside the tile edge. A blocking tile stops it. Flat tiles
	 * 20 to 22 set y inside the tile from dy, and tiles above 30 ask Map_getLandPosY.
	 */
	void Object_setLandPos() {
		int baseFactor = 1;
		int x, y, _nType;
		x = nX;
		int[] dy = {8, 13, 4};
		if (Object_checkSlant()) {
			if (nState != 7) {
				bFlip = !bFlip;
				Object_setAni((nAni & 0xfe) + (bFlip ? baseFactor : 0));
			}

			if (bFlip) {
				x += 16;
				nX = (x & 0xfff0) + 2;
			} else {
				nX = (x & 0xfff0) - 2;
			}
		}
		_nType = cGame.Map_getTileAttr(nX, nY);
		if (_nType == 0 || _nType == 10) {
			x = nX;
			y = nY;
			nX = cGame.Map_setStopPos(x, bFlip);
			nCount = 0xfe;
		}
		if (_nType >= 20 && _nType <= 22) {
			// Example: attribute 21 at nY 70 gives 64 + 13 = 77.
			nY = (nY & 0xfff0) + dy[_nType - 20];
		} else if (_nType > 30) {
			x = nX;
			y = nY;
			nY = cGame.Map_getLandPosY(x, y);
		}
	}

	/**
	 * Wrap width in pixels for the tutorial text drawn by Object_drawNPCObject.
	 */
	public static final int ACTOR_TUTORIAL_TEXT_WIDTH = 162;

	/**
	 * Tests whether the hero's current attack frame hits this mob; nDmgMon is how many mobs this
	 * swing has already hit. A hit puts the mob in state 7 and returns true, so the caller can
	 * collect it for Object_createObjectDamage. A hit past the cap, or one where
	 * Status_getMonAvoid returns false, only shows the type 15 marker.
	 */
	boolean Object_CheckHeroAttack(int nDmgMon) {
		Hero pHero = cGame.s_hero;
		boolean bDmg = false;
		int nDmg = 3, dx, dy;
		Item pMon = cGame.pMonster[nType];
		// Proceeds only while the hero is in state 6, and only for mobs in states up to 5, or in
		// state 7 while the hero's animation is below 154.
		if (pHero.nState != 6
				|| (nState > 5 && (nState != 7 || pHero.nAni >= 154))) {

			return bDmg;
		}
		// Animations below 154 may hit up to 10 mobs per swing, the others 3.
		if (pHero.nAni < 154) {
			nDmg = 10;
		}

		// Bit nFrame of the skill's pAttFrame mask marks damaging frames, and the mob must also
		// stand within one 16-pixel row of the hero.
		dx = Util.Byte_Int(pHero.pAttFrame[pHero.nSkill], 0);
		if (((dx >> pHero.nFrame) & 1) == 0) {
			return bDmg;
		}
		dy = (pHero.nY >> 4) - (nY >> 4);
		if (dy < -1 || dy > 1) {
			return bDmg;
		}
		dx = pHero.pAttRange[pHero.nSkill][pHero.nFrame];

		// Skills 21 and 28 to 31 also reach spread pixels behind the hero, except on the frames
		// zeroed below. Skill 12 reaches 320 pixels ahead, cut at the camera edge.
		int spread = 0;
		if (pHero.nSkill == 21
				|| (pHero.nSkill >= 28 && pHero.nSkill <= 31)) {
			spread = dx;
			if (pHero.nSkill == 28) {
				if (pHero.nFrame > 10) {
					spread = 0;
				}
			} else if (pHero.nSkill == 30) {
				if (pHero.nFrame < 10 || pHero.nFrame > 13) {
					spread = 0;
				}
			} else if (pHero.nSkill == 31
					&& (pHero.nFrame == 2 || pHero.nFrame == 8)) {
				spread = 0;
			}
		} else if (pHero.nSkill == 12) {
			dx = 320;
			if (pHero.bFlip) {
				if ((pHero.nX + dx) >= (cGame.nLCDX + cGame.LCDW)) {
					dx = (cGame.nLCDX + cGame.LCDW) - pHero.nX;
				}
			} else {
				if ((pHero.nX - dx) < cGame.nLCDX) {
					dx = pHero.nX - cGame.nLCDX;
				}
			}
		}
		// Interval overlap test: the hero's reach, from spread behind to dx ahead, against the
		// mob's body of nHalf either side of nX. The value 4095 marks a hit.
		if (pHero.bFlip) {
			if (((pHero.nX - spread) < (nX + pMon.nHalf))
					&& ((pHero.nX + dx) > (nX - pMon.nHalf))) {
				dx = 4095;
			}
		} else {
			if (((pHero.nX + spread) > (nX - pMon.nHalf))
					&& ((pHero.nX - dx) < (nX + pMon.nHalf))) {
				dx = 4095;
			}
		}
		if (dx == 4095) {
			if (nDmgMon < nDmg
					&& cGame.m_pStatus.Status_getMonAvoid(pMon)) {
				Object_setState(7);
				bDmg = true;
			} else {
				Object_createDamageEffect(15, nX, nY, 0,
						false, false);
			}
		}

		return bDmg;
	}

	public static final int EFFECT_DAMAGE_SPACE = 15;
	public static final int EFFECT_DAMAGE_SPACE1 = 20;

	/**
	 * Applies one swing's damage to the nDmgMon mobs whose indices into pMob are listed in nDmg,
	 * after Object_CheckHeroAttack collected them. It raises the combo (capped at 99, timer reset
	 * to 10), computes each mob's damage, handles kills and rewards, and spawns number and spark
	 * effects.
	 */
	static void Object_createObjectDamage(cActor[] pMob, int[] nDmg,
										  int nDmgMon) {

		Hero pHero = cGame.s_hero;
		Item pMon;
		boolean bGet = true;

		int n, nDamage, k;
		if (nDmgMon > 0) {
			pHero.nCombo += nDmgMon;
			if (pHero.nCombo > 99) {
				pHero.nCombo = 99;
			}

			pHero.nComboTimer = 10;
		}
		boolean bCri;
		cActor p;
		for (int i = 0; i < nDmgMon; i++) {
			n = nDmg[i];
			p = pMob[n];
			pMon = cGame.pMonster[p.nType];

			nDamage = cGame.m_pStatus.Status_getDamage(pMon);
			// Skills from 32 up lose a class-dependent share. n is the skill's place among its
			// class's three, counted from 32 + (class - 1) * 3, giving cuts of 30/15/0 % for class
			// 1, 20/10/0 for class 2 and 12/6/0 for class 3. For class 2 with skill 35, n is 0, so
			// 100 damage drops to 80.
			if (pHero.nSkill >= 32) {
				n = (pHero.nSkill - (32 + ((pHero.nClass - 1) * 3)));
				if (pHero.nClass == 1) {
					if (n == 0) {
						n = 30;
					} else if (n == 1) {
						n = 15;
					} else {
						n = 0;
					}
				} else if (pHero.nClass == 2) {
					if (n == 0) {
						n = 20;
					} else if (n == 1) {
						n = 10;
					} else {
						n = 0;
					}
				} else if (pHero.nClass == 3) {
					if (n == 0) {
						n = 12;
					} else if (n == 1) {
						n = 6;
					} else {
						n = 0;
					}
				}
				n = ((nDamage * n) / 100);
				nDamage -= n;
			} else if (pHero.nSkill != 255) {
				n = pHero.nSkill - 4;
				k = cGame.pSkillA[n].m_nStat1[pHero.nSkillLevel][1];
				if (Status.m_pEquipItem[1].m_nIndex >= 60) {
					if (pHero.nClass == 1) {
						if (n == 8) {
							k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1]) << 1;
						} else if (n == 9) {
							k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1]);
						}
					} else if (pHero.nClass == 3) {
						if (n == 20 || n == 24 || n == 25) {
							k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1]) << 1;
						} else if (n == 21) {
							k += (cGame.pSkillA[n].m_nStat1[1][1] - cGame.pSkillA[n].m_nStat1[0][1]);
						}
					}
				}
				nDamage += ((k - 100) * nDamage) / 100;
				k = cGame.pSkillA[n].m_nStat1[pHero.nSkillLevel][2];
				if (Status.m_pEquipItem[1].m_nIndex >= 60) {
					if (pHero.nClass == 1) {
						if (n == 8) {
							k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2]) << 1;
						} else if (n == 9) {
							k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2]);
						}
					} else if (pHero.nClass == 3) {
						if (n == 20 || n == 24 || n == 25) {
							k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2]) << 1;
						} else if (n == 21) {
							k += (cGame.pSkillA[n].m_nStat1[1][2] - cGame.pSkillA[n].m_nStat1[0][2]);
						}
					}
				}
				nDamage += k;
			}
			// A critical only counts for skills below 32 or hero animations 158, 164 and 170
			// (either flip). It doubles damage, adds the weapon's bonus for indices 60 to 69, sets
			// nState2 so the knockback slides further, and pushes the mob back 12 pixels unless
			// its type is 57 or 59 to 61.
			bCri = cGame.m_pStatus.Status_getCri(pMon);
			if (bCri) {
				n = (pHero.nAni & 0xfe);
				if (n == 158 || n == 164 || n == 170 || pHero.nSkill < 32) {
					bCri = true;
					nDamage <<= 1;
					if (Status.m_pEquipItem[1].m_nIndex >= 60
							&& Status.m_pEquipItem[1].m_nIndex < 70) {
						nDamage += cGame.pItemArm[Status.m_pEquipItem[1].m_nIndex]
								.m_nUpdateState[2];
					}
					p.nState2 = 1;
					if (p.nType != 57 && (p.nType < 59 || p.nType > 61)) {
						p.nX = Util.TRIM(p.bFlip, p.nX, -12);
					}
					// The passive in skill slot 5 adds a percentage from its stat table once
					// learned past level 1; weapons 80 to 89 add one more level step.
					if (Status.m_pSkill[0][5].m_nNum > 1) {
						n = Status.m_pSkill[0][5].m_nNum - 2;
						n = cGame.pSkillP[5].m_nStat[n];
						if (Status.m_pEquipItem[1].m_nIndex >= 80
								&& Status.m_pEquipItem[1].m_nIndex < 90) {
							n += (cGame.pSkillP[5].m_nStat[1] - cGame.pSkillP[5].m_nStat[0]);
						}
						nDamage += (((nDamage * n) / 100));
					}
				} else {
					bCri = false;
				}
			}
			// HP never goes negative: a hit of at least the remaining HP sets it to 0, which later
			// triggers the kill effect.
			if (p.nHP <= nDamage) {
				p.nHP = 0;
				// a killed mob may be tamed as a pet
				if (cGame.m_pPet.nBuf > 0 && pMon.nTame == 1 && Util.getRandom(100) < 10) {
					cGame.m_pPet.pMob = p;
					cGame.Layer_setEffectScreen(207, 0);
					cGame.switchState(9);
					cGame.CEffectScreen_nParam = (10);
				} else {
					p.Object_setState(8);
				}
				bGet = true;
				// Boss-spawned children (types 48 and 53 to 55 below index nBossChild) give no
				// money, drops or experience. All rewards also need nMapCurr above 1.
				if ((p.nType == 48 || (p.nType >= 53 && p.nType <= 55))
						&& nDmg[i] < cGame.nBossChild) {
					bGet = false;
				}

				if (cGame.nMapCurr > 1 && bGet) {
					Status.m_nEly += pMon.nEly;
					if (Status.m_pEquipItem[1].m_nIndex >= 70
							&& Status.m_pEquipItem[1].m_nIndex < 80) {
						Status.m_nEly += cGame.pItemArm[Status.m_pEquipItem[1].m_nIndex]
								.m_nUpdateState[5];
					}
					Item.Item_dropItem(p, p.nType);
					// Maps the level gap (hero minus mob) to a percent cut: more than 9 cuts 90, 7
					// to 9 cuts 50, 4 to 6 cuts 20, and 1 to 3 cuts 10. Weaker heroes gain 8 % per
					// level, up to 72 %, and 80 % from 10 levels down. Hero 15 against mob 10
					// gives 80 % of GETEXP(10); hero 8 against mob 10 gives 116 %.
					int nExp = cGame.m_pStatus.m_nLevel - pMon.nLevel;
					if (nExp > 9) {
						nExp = 90;
					} else if (nExp > 6) {
						nExp = 50;
					} else if (nExp > 3) {
						nExp = 20;
					} else if (nExp > 0) {
						nExp = 10;
					} else if (nExp == 0) {
						nExp = 0;
					} else if (nExp > -10) {
						nExp = nExp * 8;
					} else {
						nExp = -80;
					}
					nExp = 100 - nExp;
					nExp = (Util.GETEXP(pMon.nLevel) * nExp) / 100;
					if (cGame.m_pStatus.Status_getExp(nExp)) {
						cGame.s_isLevelUp = true;
						cGame.s_Sprite[27].setAction(0);
						Object_createEffect(pHero.pSprEffect,
								7, 2, -1, 3, pHero.nX, pHero.nY, 0);
						Object_createEffect(
								pHero.pSprEffect,
								7,
								3, -1, 3, pHero.nX, pHero.nY - 14, 0);
					}
				}
				Status.Status_checkQuestComplete(3, 9, p.nType,
						0);
			} else {
				p.nHP -= nDamage;
			}
			// The name bar, swing sound and vibration are emitted once per swing, from the first
			// mob hit.
			if (i == 0) {
				p.createMobNameDisplay(pMon);
				if (pHero.nAni >= 154) {
					SoundPlayer.Sound_setNextSound(pHero.nClass + 10);
				}
				if (bCri || pHero.nAni < 154) {
					SoundPlayer.Sound_setNextVibrate(2);
				}
			}
			int x = p.nX;
			int y = p.nY - 20;
			// The damage number lands in a random corner, 12 pixels sideways and 4 up or down from
			// a point 20 above the mob.
			n = Util.getRandom(4);
			if (n == 0) {
				x -= 12;
				y -= 4;
			} else if (n == 1) {
				x += 12;
				y -= 4;
			} else if (n == 2) {
				x -= 12;
				y += 4;
			} else {
				x += 12;
				y += 4;
			}

			Object_createDamageEffect(12,
					x,
					y,
					nDamage, bCri, false);

			if (bCri) {
				y = p.nY - 20;
				Object_createEffect(pHero.pSprShadow,
						7, 34, -1, 3, p.nX, y, 0);

			} else {
				Object_createEffect(pHero.pSprEffect,
						7, Util.getRandom(4) + 13, -1,
						3, x, y, 0);
			}
			if (p.nHP == 0) {
				y = p.nY - 20;
				Object_createEffect(pHero.pSprShadow,
						7, 33, -1, 3, p.nX, y, 0);
			}
		}
	}

	/**
	 * Called on a mob's damaging frames; hurts the hero when he stands within reach. Nothing
	 * happens during a script, while the hero's state is above 11, or unless the mob's row minus
	 * the hero's is 0 or 1 (its absolute value in hero state 5).
	 */
	void Object_createHeroDamage(Item pMon) {
		Hero pHero = cGame.s_hero;
		if (cGame.bScript) {
			return;
		}

		int nMon, dx, aniBase, n, dx2;
		// While the hero swings an animation of 154 or more and his previous or next frame is a
		// damaging one, mobs on the side given by pHero.bFlip cannot hurt him.
		if (pHero.nState == 6) {
			if (pHero.nAni < 154) {
				return;
			}
			nMon = 0;
			n = Util.Byte_Int(pHero.pAttFrame[pHero.nSkill], 0);
			if (pHero.nFrame > 0) {
				if (((n >> (pHero.nFrame - 1)) & 1) != 0) {
					nMon = 255;
				}
			}
			if ((pHero.nFrame + 1) < pHero.pSpr
					.Sprite_getFrameCount(pHero.nAni + (pHero.bFlip ? 1 : 0))) {
				if (((n >> (pHero.nFrame + 1)) & 1) != 0) {
					nMon = 255;
				}
			}
			if (nMon == 255 && (pHero.bFlip ? nX >= pHero.nX : nX <= pHero.nX)) {

				return;
			}
		}

		aniBase = this.nAni & 0xfe;
		dx = (nY >> 4) - (pHero.nY >> 4);
		if (pHero.nState == 5) {
			dx = Util.ABS(dx);
		}
		if (pHero.nState > 11 || (dx != 0 && dx != 1)) {
			return;
		}
		// Reach for the isCrash test: fixed widths for the bosses and for types 75 and 79 in
		// animations 14 and 22, otherwise the body half plus 12. Type 75 in animation 22 reaches
		// to one side only.
		if (nType == 22) {
			dx = 122;
		} else if (nType == 38) {
			dx = 122;
		} else if (nType == 58) {
			dx = 130;
		} else if (nType == 75 || nType == 79) {
			if (aniBase == 14) {
				dx = 62;
			} else if (aniBase == 22) {
				dx = 72;
			} else {
				dx = pMon.nHalf + 12;
			}
		} else {
			dx = pMon.nHalf + 12;
		}
		if (nType == 75 && aniBase == 22) {
			if (bFlip) {
				dx2 = dx;
				dx = 0;
			} else {
				dx2 = 0;
			}
		} else {
			dx2 = dx;
		}
		if (Util.isCrash(pHero.nX, nX, dx, dx2)) {
			nMon = nX;

			// nMon is the point nHalf along the mob's facing. If the hero's x lies on the mob's
			// side of it, his facing is set opposite to the mob's.
			nMon = Util.TRIM(bFlip, nMon, pMon.nHalf);
			if (cGame.m_pStatus.Status_getHeroAvoid(pMon)) {
				if ((bFlip && pHero.nX < nMon)
						|| (!bFlip && pHero.nX > nMon)) {
					pHero.bFlip = !bFlip;
				}
				n = cGame.m_pStatus.getDamage(pMon);
				// Some boss attacks add half the damage again, so 20 becomes 30.
				if (nType == 22 || nType == 38) {
					if (aniBase == 14) {
						n += (n >> 1);
					}
				} else if (nType == 74) {
					if ((nAttr & 8) == 8) {
						n += (n >> 1);
					}
				} else if (nType == 75 || nType == 79) {
					if (aniBase == 14) {
						n += (n >> 1);
					}
				}
				dx = pMon.nCri;
				if (cGame.m_nOption[28] > 0) {
					dx <<= 1;
				}
				// The crit check compares dx (nCri, doubled by option 28) times 100 against
				// getRandom(10000); a crit doubles the damage.
				if (Util.getRandom(10000) < (dx * 100)) {
					pHero.setHeroDamage(n << 1, true, true);
				} else {
					pHero.setHeroDamage(n, true, false);
				}
			} else {
				Object_createDamageEffect(15,
						pHero.nX, pHero.nY, 0, false, false);
			}
		}
	}

	/**
	 * Sets the shared bNearMob flag when the hero is within 16 pixels vertically and 64
	 * horizontally; once it is set, later actors skip the test.
	 */
	void CheckNearObject() {
		Hero pHero = cGame.s_hero;
		if (nState > 8 || cGame.bNearMob) {
			return;
		}
		int nd = pHero.nY - nY;
		if (Util.ABS(nd) < 16 && Util.ABS(pHero.nX - nX) < 64) {
			cGame.bNearMob = true;
		}
	}

	/**
	 * Per-tick AI for walking mobs. The states are idle and stroll (0, 1), chase (2, 3), attack
	 * (5), falling (6), knockback (7), death and respawn (8), and flung back (14). A childIndex
	 * below cGame.nBossChild marks a boss's child. The first block decides state changes; the
	 * switch then moves the mob.
	 */
	void Object_ProcMob(int childIndex) {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}

		int n = 0, dx, dy, tile;

		Hero pHero = cGame.s_hero;

		Item pMon = cGame.pMonster[nType];
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];
		Object_flowMobMotion(_pSpr);

		if (nState <= 1) {
			// The timer climbs to 0xfe and is held there by the decrement, so the decision waits
			// for nFrame 0. Setting nCount to 0xfe - (n % 5) after Object_setState, which zeroed
			// it, makes the next decision come 1 to 5 ticks later instead of about 254.
			if (++nCount >= 0xfe) {
				nCount--;
				if (nFrame == 0) {
					n = Util.getRandom(1000);
					dx = nX;
					dx = Util.TRIM(bFlip, dx, pMon.nWalkMove[0]);
					tile = cGame.Map_getTileAttr(dx, nY);
					// When blocked ahead with n above 200, the mob turns, and strolls on if n
					// exceeds 400. Otherwise the thresholds shift with n & 0x3f: for n at 90, n &
					// 0x3f is 26, so 90 is not below 74 but is below 274, and the mob turns.
					if ((tile == 0 || tile == 10) && n > 200) {
						// blocked ahead: turn around
						bFlip = !bFlip;
						Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
						if (n > 400) {
							Object_setState(1);
							nCount = 0x0fe - (n % 5);
						}
					} else if (n < (100 - (n & 0x3f))) {
						Object_setState(0);
						nCount = 0x0fe - (n % 5);
					} else if (n < (300 - (n & 0x3f))) {
						bFlip = !bFlip;
						Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
					} else {
						Object_setState(1);
						nCount = 0x0fe - (n % 5);
					}
				}
			}

			// Detection at an animation start: a hero less than two rows away and closer than
			// nDetDist starts a chase, and closer than nAttDist an attack.
			dy = (pHero.nY >> 4) - (nY >> 4);
			if (Util.ABS(dy) < 2 && nFrame == 0) {
				dx = pHero.nX - nX;
				dx = Util.ABS(dx);
				if (dx < pMon.nDetDist) {
					bFlip = pHero.nX > nX;
					if (dx < pMon.nAttDist) {
						Object_setState(5);
					} else {
						Object_setState(2);
					}
				}
			}
		} else if (nState == 2 || nState == 3) {
			dy = (pHero.nY >> 4) - (nY >> 4);
			boolean b = false;
			if (Util.ABS(dy) < 2) {
				dx = pHero.nX - nX;
				dx = Util.ABS(dx);
				bFlip = pHero.nX > nX;
				Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
				if (dx < pMon.nAttDist) {
					Object_setState(5);
				} else if (dx > 300) { // chase too far away
					b = true;
				} else if (pMon.nDetDist != 0 && dx > pMon.nDetDist
						&& nState2 != 3) {
					b = true;
				}
			} else {
				b = true;
			}
			if (b) {
				n = Util.getRandom(1000);
				Object_setState(n > 500 ? 1 : 0);
				nCount = 0x0fe - (n % 5);
				nState2 = 0;
			}
		}
		switch (nState) {
			case 1:
			case 2:
			case 3:
				// nWalkMove holds a per-frame step, so the gait follows the animation.
				dx = pMon.nWalkMove[nFrame];
				Object_setMovePos(dx);
				Object_setLandPos();
				break;
			case 5:
				// Recovery: the mob faces the hero in its standing pose while nCount runs from
				// 0xfe - nDelayAtt up to 0xfe, which takes nDelayAtt ticks.
				if ((nAttr & 0x80) == 128) { // recovery after attack
					bFlip = pHero.nX > nX;

					Object_setBasicAction(0);
					Object_setAni(nAni + (bFlip ? 1 : 0));
					if (++nCount >= 0xfe) { // time is up
						dx = pHero.nX - nX;
						dx = Util.ABS(dx);
						dy = (pHero.nY >> 4) - (nY >> 4);
						dy = Util.ABS(dy);
						n = Util.getRandom(1000);
						if (dy < 2 && dx < pMon.nAttDist) { // attack again
							Object_setState(5);
						} else if (dx >= pMon.nDetDist
								&& nState2 != 3) { // forget and stroll around
							bFlip = (n & 1) != 0;
							Object_setState(n > 500 ? 1 : 0);
							nCount = 0x0fe - (n % 5);
						} else { // pursue hero
							Object_setState(2);
							nCount = 0x0fe - (n % 5);
						}
					}
					break;
				}
				if ((nAttr & 0x20) != 32) {
					dx = pMon.nAttMove[nFrame];
					Object_setMovePos(dx);
				}
				// On the attack's first tick, types 6 and 49 throw an arm of type 1 15 pixels
				// ahead and set 0x40, which blocks their melee damage below; types 39 and 41 spawn
				// an effect. nPrt on the new arm lets Object_ProcArm find the thrower's stats.
				if (nFrame == 0 && nCount == 0) {
					switch (nType) {
						case 6:
						case 49:
							nAttr |= 0x40;
							dx = nX;
							dx = Util.TRIM(bFlip, dx, 15);
							Object_createArm(_pSpr, pPal, nAni + 6, -1, 1, dx, nY);
							cGame.pArmLast.nPrt = nType;
							break;
						case 39:
						case 41:
							Object_createEffect(_pSpr, pPal, nAni + 6, -1, 3, nX,
									nY, 0);
							break;
					}
				}
				// Loop-end test: nFrame wraps to 0 while nCount keeps rising. For a 4-frame attack
				// starting at nCount 0, frames 1, 2 and 3 meet counts 0, 1 and 2 and fail, then
				// frame 0 against 3 ends the attack.
				if (nFrame < nCount++) {
					dx = pHero.nX - nX;
					dx = Util.ABS(dx);
					nAttr &= 0x0f;
					if (dx >= pMon.nDetDist && dx >= pMon.nAttDist && nState2 != 3) {
						Object_setState(Util.getRandom(1000) > 500 ? 1 : 0);
					} else {
						Object_setBasicAction(0);
						Object_setAni(nAni + (bFlip ? 1 : 0));
						nFrame = 0;
						nAttr |= 0x80;
					}
					// Applies in both branches, which also overrides the zero that Object_setState
					// gave a wandering mob.
					nCount = 0xfe - pMon.nDelayAtt;
				} else if ((nAttr & 0x20) == 32) {
					if (nFrame >= 13 && nFrame <= 15) {
						Object_createHeroDamage(pMon);
					}
				} else if ((nAttr & 0x40) != 64
						&& Util.isBitOn2(pMon.nAttFrame, nFrame)) {
					Object_createHeroDamage(pMon);
				}

				Object_setLandPos();
				break;
			case 6:
				// Falling holds the last frame, drifts 3 pixels a tick and drops by nCount, which
				// grows by 2 per tick up to 29 (0, 2, 4 ... 28, 29).
				if (nFrame >= getObjectLastFrame()) {
					nFrame--;
				}
				nX = Util.TRIM(bFlip, nX, 3);
				nY += nCount;
				nCount += 2;
				if (nCount > 29) {
					nCount = 29;
				}
				break;
			case 7:
				// The knockback slide moves 1 pixel a tick, or 2 or 3 (by body size) after a
				// critical.
				if (nState2 != 0) {
					if (pMon.nHalf < 24) {
						nX = Util.TRIM(bFlip, nX, -2);
					} else {
						nX = Util.TRIM(bFlip, nX, -3);
					}
				} else {
					nX = Util.TRIM(bFlip, nX, -1);
				}
				if (nFrame == 0) {
				}
				Object_setLandPos();
				// Once the counter reaches the frame count, the last frame is held for 3 more
				// ticks. Then a mob near the hero's row re-engages with nState2 set to 3,
				// otherwise it idles. n is still 0 in this state, so nCount becomes 0xfe.
				if (_pSpr._CSprAni_m_nCnt[nAni] <= nCount) {
					nCount++;
					nFrame = (_pSpr._CSprAni_m_nCnt[nAni] - 1);
					if (nCount >= (_pSpr._CSprAni_m_nCnt[nAni] + 3)) {
						dy = (pHero.nY >> 4) - (nY >> 4);
						if (Util.ABS(dy) < 2) {
							dx = pHero.nX - nX;
							dx = Util.ABS(dx);
							bFlip = pHero.nX > nX;
							if (dx < pMon.nAttDist) {
								Object_setState(5);
							} else {
								Object_setState(3);
							}
							nState2 = 3;
							break;
						}
						Object_setState(0);
						nCount = 0xfe - n % 5;
						nState2 = 0;
					}
					break;
				}
				nCount++;
				break;

			case 8:
				nCount++;
				// Dead and hidden (nX negative): after 250 ticks an ordinary mob respawns with
				// full HP at nOldX, nOldY, but only when that spot is more than 30 pixels off
				// screen. nCount 0xfe keeps the count above 250, so the test repeats every tick
				// until it passes. A boss child only gets its HP back and stays hidden.
				if (nX < 0) {
					if (nCount > 250) {
						if (childIndex >= cGame.nBossChild) {
							dx = nOldX - cGame.nLCDX;
							if (dx < -30 || dx > cGame.LCDW + 30
									|| nOldY - cGame.nLCDY < -30
									|| nOldY - cGame.nLCDY >= cGame.LCDH + 30) {
								Object_setState(0);
								nX = nOldX;
								nY = nOldY;
								nHP = pMon.nHP;
							}
						} else {
							nHP = pMon.nHP;
							nX = -100;
							nAttr = 0;
						}
						nCount = 0xfe;
					}
					break;
				}
				// Each boss child dying at an animation start lowers nBossChildCall. When it
				// reaches 0, the boss (first object of layer nBossLayer) appears at this child's
				// spot in state 4 with animation 20. This child then hides at once, because nCount
				// is 2 and nFrame 0.
				if (childIndex < cGame.nBossChild && nFrame == 0) {
					if (cGame.nBossChildCall > 0) {
						cGame.nBossChildCall--;
					}
					if (cGame.nBossChildCall == 0) {
						// last child gone: the boss comes back
						nFrame = 0;
						nCount = 2;
						n = cGame.nBossLayer;
						cGame.pLayerMobObj[n][0].nState = 4;
						cGame.pLayerMobObj[n][0]
								.Object_setAni(20
										+ (cGame.pLayerMobObj[n][0].bFlip ? 1
										: 0));
						cGame.pLayerMobObj[n][0].nX = nX;
						cGame.pLayerMobObj[n][0].nY = nY;
						cGame.pLayerMobObj[n][0].nFrame = (cGame.pLayerMobObj[n][0].nCount = 0);
					}
				}
				// The death animation has looped once when nFrame is back at 0 with nCount above
				// 1; hiding at -100 starts the respawn wait.
				if (nCount > 1) {
					if (nFrame == 0) {
						nX = -100;
						nState2 = 0;
						break;
					}
				}
				if (nFrame == 5) {
					SoundPlayer.Sound_setNextSound(3);
				}
				break;
			case 14:
				if (nFrame >= getObjectLastFrame()) {
					nFrame--;
				}
				// The mob is flung back by nCount * 8 pixels, growing each tick (0, 8, 16 ...).
				// Once it is 30 pixels past the screen edge it becomes dead and hidden.
				nX = Util.TRIM(bFlip, nX, -(nCount++ << 3));

				dx = nX - cGame.nLCDX;
				if (dx < -30 || dx > cGame.LCDW + 30) {
					Object_setState(8);
					nX = -100;
				}
				break;
			default:
				break;
		}
		if (nState < 8) {
			CheckNearObject();
		}
	}

	/**
	 * A wanderer that sets the hero to state 23 on contact: within dw pixels on the hero's row or
	 * the row below his. The dx and dw tables are indexed by nType - 76, so only types 76 to 78
	 * fit. nCount waits 0xfe - n % 15, i.e. 1 to 15 ticks, between choices.
	 */
	void Object_ProcMobDot() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}

		Hero pHero = cGame.s_hero;

		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];
		Item item = cGame.pMonster[nType];
		int n, dist;

		int[] dx = {1, 2, 3};

		int[] dw = {8, 14, 17};

		Object_flowMobMotion(_pSpr);

		if (nState <= 1 && ++nCount >= 0xfe) {
			nCount--;
			if (nFrame == 0) {
				n = Util.getRandom(1000);
				if (n < 100) {
					Object_setState(0);
					nCount = (0x0fe - (n % 15));
				} else if (n < 300) {
					bFlip = !bFlip;
					Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
					nCount = (0x0fe - (n % 15));
				} else {
					Object_setState(1);
					nCount = (0x0fe - (n % 15));
				}
			}
		}
		if (pHero.nState <= 15) {
			dist = pHero.nY >> 4;
			if (dist == (nY >> 4) || (dist + 1 == (nY >> 4))) {
				dist = Util.ABS(pHero.nX - nX);
				if (dist < dw[nType - 76]) {
					pHero.Hero_setState(23);
				}
			}
		}

		switch (nState) {
			case 1:
				n = dx[nType - 76]; // get displacement
				nX = Util.TRIM(bFlip, nX, n);
				Object_setLandPos();
				break;
		}

	}

	/**
	 * NPCs below type 100 face the hero and raise talk flags when he is close. On a released
	 * select key they load the script npc_<type>.scd if it exists. Types 210 to 212 are objects
	 * the hero uses with select; any other type returns.
	 */
	void Object_ProcNPC() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}

		Hero s_hero = cGame.s_hero;

		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];

		Object_flowMobMotion(_pSpr);

		int objy = nY >> 4;
		int heroy = s_hero.nOldY >> 4;
		if (nType < 100) {
			int nMapAttr = cGame.Map_getTileAttr(s_hero.nX, s_hero.nY);
			// No interaction while the hero is in a jump or his tile attribute is below 20.
			if (s_hero.bJump || nMapAttr < 20) {
				return;
			}
			if (s_hero.nX < nX) {
				bFlip = false;
				Object_setAni(nAni & 0xfe);
			} else {
				bFlip = true;
				Object_setAni(nAni | 0x01);
			}
			if (Util.isCrash(s_hero.nX, nX, 13, 13)
					&& Util.isTile(s_hero.nY, nY, 1)) {
				cGame.isCurrentNpc = true;
				cGame.s_ui2_talk = true;
			}
			if (TSystem.IsKeyRelease(KEY_SELECT)
					&& (s_hero.nState < 12)
					&& cGame.isCurrentNpc) {
				if (s_hero.nDX != 0 || cGame.bScript
						|| cGame.nScriptOffset != 0) {
					return;
				}
				if (!cGame.bScript && cGame.nScriptCode == 0) {
					String _str = "npc_" + Util.stringFormat(nType) + ".scd";
					if (Util.Util_isResExist(_str)) {
						SoundPlayer.Sound_setNextSound(-1);
						s_hero.Hero_setState(0);
						cGame.Layer_LoadScript(nType, true);
					}
				}
				cGame.isGoScript = true;
			}
			return;
		}
		if (nType < 210 || nType > 212) {
			return;
		}
		nShadow = 0x80;
		// An odd animation means the object has been used: it stays until nFrame falls below the
		// rising nCount, i.e. one loop, then hides at -100.
		if ((nAni & 0x01) == 0x01) {
			if (nX <= 0
					|| nFrame >= (nCount++)) {
				return;
			}
			nCount = 0;
			nX = -0x064;
			return;
		}
		if (heroy == objy && (s_hero.nX > nX - 0x0a && s_hero.nX < nX + 0x0a)
				&& (nAni & 0x01) == 0x0) {
			if (s_hero.nState >= 7
					&& s_hero.nState <= 9) {
				if (s_hero.nCount >= 0x20) {
					Object_setAni((nAni & 0xfe) + (0x01));
				}
				return;
			}
			if ((s_hero.nState <= 2)
					|| (s_hero.nState == 6 && s_hero.nFrame == 0x00)) {
				cGame.s_ui2_switch = true;
				if (TSystem.IsKeyRelease(KEY_SELECT)) {
					// Select maps types 210, 211 and 212 to hero states 7, 8 and 9. A hero in
					// those states with nCount of 0x20 or more turns the object to its used
					// animation. An effect of type 5 with nPrt 0 to 2 pairs with those states in
					// Object_ProcEffect0.
					s_hero.nNextState = nType - 0xd2 + 0x07;
				}
			}
		}
	}

	/**
	 * While the hero stands on the switch's row within 32 pixels, every tick flips the switch and
	 * the facing of each actor of type nAttr in that type's layer; cGame.isSwitchActivate reports
	 * it.
	 */
	void Object_ProcSwitch() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}

		Hero pHero = cGame.s_hero;

		if (pHero.nY >> 4 == nY >> 4 && Util.ABS(pHero.nX - nX) < 32) {
			if (!(bFlip = !bFlip)) {
				Object_setAni(nAni - 1);
			} else {
				Object_setAni(nAni + 1);
			}
			int _nType = nAttr;
			int _n = getObjectLayer(getObjectType(_nType));
			int _nObj = cGame.nLayerMobObj[_n];
			cActor[] _p = cGame.pLayerMobObj[_n];

			for (int i = 0; i < _nObj; i++) {
				if (_p[i].nType == _nType) {
					_p[i].bFlip = !_p[i].bFlip;
				}
			}

			cGame.isSwitchActivate = true;
		}

	}

	/**
	 * Moving platforms. There is no camera bounds check here, so boards keep moving off screen.
	 * The first block lands a falling hero on a resting board (animation 0 or 4), the second moves
	 * the board by type range, and the third carries or drops the rider.
	 */
	void Object_ProcBoard() {
		Hero pHero = cGame.s_hero;
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];
		int phase = nAni & 0x03;
		int i, nDX, nDY, n, dx, dy;

		Object_flowMobMotion(_pSpr);

		if (pHero.ptr != this && pHero.nFly < 0) {
			// let the hero land on the board
			if (nAni == 0 || nAni == 4) {
				// Vertical boards (30 to 49) test against the position they will move to this
				// tick, clamped the same way as their movement.
				i = nY;
				if (nType >= 30 && nType < 50) {
					nAttr = (byte) nAttr;
					i += nAttr;
					if (cGame.Map_getTileAttr(nX, i) != 6) {
						if (nAttr < 0) {
							i += 16;
							i &= 0xfff0;
						} else {
							i = (i & 0xfff0) - 1;
						}
					}
				}
				// The hero lands when his last move crossed or touched the surface line and his x
				// is within n (18 or 26) of the centre. nBX1 and nBX2 store the board's edges for
				// the hero.
				if ((pHero.nOldY < i && pHero.nY > i)
						|| (pHero.nOldY == i || pHero.nY == i)) {
					if (nAni >= 4) {
						n = 18;
					} else {
						n = 26;
					}
					dx = nX - n;
					dy = nX + n;
					if ((pHero.nOldX < dy && pHero.nX >= dx)
							|| (pHero.nOldX <= dy && pHero.nX > dx)) {
						pHero.Hero_setPosY(nY);
						pHero.nFly = 0;
						pHero.bJump = pHero.bSpring = false;
						pHero.nDX2 = pHero.nDX = 0;
						if (pHero.nState != 6) {
							pHero.Hero_setState(4);
						}
						pHero.ptr = this;
						pHero.nBX1 = dx;
						pHero.nBX2 = dy;
					}
				}
			}
		}
		nDX = nDY = 0;
		if (bFlip) {
			// Types 50 to 59 are driven by bFlip, which Object_ProcSwitch toggles. True runs
			// phases 0, 1, 3 and rests in 3; false runs 3, 2, 0 and rests in 0.
			if (nType >= 50 && nType < 60) {
				if (phase == 0) {
					Object_setAction(nAni + 1);
				} else if (phase == 1) {
					if (nFrame == 0) {
						Object_setAction(nAni + 2);
					}
				} else if (phase == 2) {
					bFlip = false;
				}
			}
		} else {
			if (nType >= 10) {
				if (nType < 30) {
					// horizontal board
					if (pHero.ptr == this) {
						nDX = nX;
					}
					// Horizontal boards step by nAttr read as a signed byte (0xFE gives -2) along
					// tiles of attribute 5. Leaving the track snaps the board to the tile edge and
					// reverses it.
					nAttr = (byte) nAttr;
					nX += nAttr;
					if (cGame.Map_getTileAttr(nX, nY) != 5) {
						if (nAttr < 0) {
							nX += 16;
							nX &= 0xfff0;
						} else {
							nX = (nX & 0xfff0) - 1;
						}
						nAttr = -nAttr;
					}
				} else if (nType < 50) {
					// vertical board
					if (pHero.ptr == this) {
						nDY = nY;
					}
					nAttr = (byte) nAttr;
					nY += nAttr;
					if (cGame.Map_getTileAttr(nX, nY) != 6) {
						if (nAttr < 0) {
							nY += 16;
							nY &= 0xfff0;
						} else {
							nY = (nY & 0xfff0) - 1;
						}
						nAttr = -nAttr;
					}
				} else if (nType < 60) {
					if (phase == 3) {
						if (nFrame == 0) {
							Object_setAction(nAni - 1);
						}
					} else if (phase == 2) {
						if (nFrame == 0) {
							Object_setAction(nAni - 2);
						}
					} else if (phase == 1) {
						bFlip = true;
					}
				} else if (nType < 70) {
					// Types 60 to 69 sink one pixel a tick along tile 8 while ridden, and rise 3 a
					// tick back to nOldY otherwise.
					if (pHero.ptr == this) {
						nY++;
						if (cGame.Map_getTileAttr(nX, nY) != 8) {
							nY = (nY & 0xfff0) - 1;
						}
						nDY = nY;
					} else {
						nY -= 3;
						if (nY < nOldY) {
							nY = nOldY;
						}
					}
				} else if (nType < 90) {
					// Types 70 to 89: after 15 ridden ticks animation 8 plays, then 7 for 100
					// ticks, then 6, and back to rest at 4. The rider is dropped as soon as the
					// board leaves 0 or 4.
					if (nAni == 8) {
						if (nFrame == 0) {
							Object_setAction(7);
						}
					} else if (nAni == 7) {
						if (++nCount > 100) {
							Object_setAction(6);
						}
					} else if (nAni == 6) {
						if (nFrame == 0) {
							Object_setAction(4);
						}
					} else if (pHero.ptr == this) {
						if (++nCount > 15) {
							Object_setAction(8);
						}
					} else {
						nCount = 0;
					}
				} else if (nType < 100) {
					// Types 90 to 99 cycle phases 0, 1, 3, 2 of their animation group, holding
					// phases 0 and 3 for nAttr ticks each.
					if (phase == 0) {
						if (++nCount >= nAttr) {
							Object_setAction(nAni + 1);
							nCount = 0;
						}
					} else if (phase == 1) {
						if (nFrame == 0) {
							Object_setAction(nAni + 2);
						}
					} else if (phase == 2) {
						if (nFrame == 0) {
							Object_setAction(nAni - 2);
						}
					} else if (phase == 3) {
						if (++nCount >= nAttr) {
							Object_setAction(nAni - 1);
							nCount = 0;
						}
					}
				}
			}
		}
		// A rider moves with the board by the delta, and his edge limits shift with it; nDX and
		// nDY stay 0 when the board did not carry him.
		if (pHero.ptr == this) {
			if (nAni == 0 || nAni == 4) {
				if (nDX != 0) {
					nDX = nX - nDX;
					pHero.Hero_setPosX(pHero.nX + nDX);
					pHero.nBX1 += nDX;
					pHero.nBX2 += nDX;
				} else if (nDY != 0) {
					pHero.Hero_setPosY(nY);
				}
			} else {
				pHero.Hero_setState(3);
				pHero.nDX2 = pHero.nDX = 0;
			}
		}

	}

	/**
	 * Spike trap. Animations below 3 trigger when the hero is within 3 rows and 4 columns and
	 * above the trap tile's bottom. Higher animations trigger when he is within 6 columns in the
	 * direction the animation points. bFlip disables the trap. While triggered, it alternates the
	 * striking animation with a pose held for alpha ticks.
	 */
	void Object_ProcDrill() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}
		int n;
		int i = 0, dx, dy;
		Hero pHero = cGame.s_hero;
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];
		int nMapX = pHero.nX >> 4, nMapY = pHero.nY >> 4;
		int alpha = 20;
		Object_flowMobMotion(_pSpr);

		if (nAni < 3) {
			if (nAni == 1) {
				Object_setAction(2);
			}
			if (!bFlip) {
				if (Util.ABS(nMapY - (nY >> 4)) < 3
						&& Util.ABS(nMapX - (nX >> 4)) < 4) {
					if (pHero.nY < (nY & 0xfff0) + 16) {
						i++;
					}
				}
			}
			if (i != 0) {
				if (nAni == 2) {
					if (nCount == 0) {
						Object_setAction(0);
					}
					nCount--;
				} else {
					if (nFrame == 0) {
						Object_setAction(2);
						nCount = alpha;
					}
				}
				if (pHero.nState < 12 && nAni == 0) {
					if (nFrame < 3) {
						// nAttr latches so each strike hurts once, for 20 % of tStat plus 1 (51
						// for a tStat of 250). The latch reopens from frame 3.
						if (pHero.nX > (nX - 16) && pHero.nX < (nX + 16)) {
							if (nAttr == 0) {
								nAttr = 1;
								n = cGame.m_pStatus.m_pStat[0].tStat * 20 / 100 + 1;
								pHero.setHeroDamage(n, false, false);
							}
						}
					} else {
						nAttr = 0;
					}
				}

			} else {
				if (nAni == 0) {
					if (nFrame == 0) {
						Object_setAction(1);
					}
				}
				nCount = 0;
			}
		} else {

			if (!bFlip) {
				dx = nMapX - (nX >> 4);
				dx = Util.ABS(dx);
				dy = nMapY - (nY >> 4);
				if (Util.ABS(dy) < 3 && dx < 6) {
					if ((nAni < 5 && pHero.nX < nX)
							|| (nAni >= 5 && pHero.nX > nX)) {
						i++;
					}
				}
			}
			if (i != 0) {
				if ((nAni & 1) != 0) {
					if (nCount == 0) {
						Object_setAction(nAni + 1);
					}
					nCount--;
				} else {
					if (nFrame == 0) {
						Object_setAction(nAni - 1);
						nCount = alpha;
					}
				}
				if (pHero.nState < 12 && (nAni & 1) == 0) {
					if (nFrame < 3) {
						dx = nX - pHero.nX;
						dx = Util.ABS(dx);
						if (dx < 40) {
							if (nAttr == 0) {
								nAttr = 1;
								n = cGame.m_pStatus.m_pStat[0].tStat * 20 / 100 + 1;
								pHero.setHeroDamage(n, false, false);
							}
						}
					} else {
						nAttr = 0;
					}
				}
			} else {
				if ((nAni & 1) == 0) {
					if (nFrame == 0) {
						Object_setAction(nAni - 1);
					}
				}
				nCount = 0;
			}
		}
	}

	/**
	 * Spring: a descending hero over it, on its row and within 11 pixels, is launched by nAttr
	 * pixels (19 when nAttr is 0). He keeps a horizontal speed of 7 if he was moving. Animations
	 * 10 and 11 play before the spring rests on 9 again.
	 */
	void Object_ProcJump() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}
		Hero pHero = cGame.s_hero;

		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];
		int x = pHero.nX;
		int y = pHero.nY >> 4;
		Object_flowMobMotion(_pSpr);

		if (nAni == 9) {
			if (pHero.nOldY2 < pHero.nY && y == (nY >> 4)) {
				if (x >= nX - 11 && x <= nX + 11) {
					if (pHero.nY > nY) {
					}
					if (pHero.nOldX != pHero.nX) {
						pHero.nDX = 7;
					} else {
						pHero.nDX = 0;
					}
					Object_setAction(10);
					pHero.bJump = pHero.bSpring = true;
					pHero.nFly = 24;
					pHero.Hero_setState(pHero.nDX != 0 ? 2
							: 0);
					pHero.ptr = null;
					if (nAttr == 0) {
						pHero.nFly = 19;
					} else {
						pHero.nFly = nAttr;
					}
					pHero.Hero_setPosY(pHero.nY - pHero.nFly);
					SoundPlayer.Sound_setNextSound(22);
				}

			}
		} else if (nAni == 10) {
			Object_setAction(11);
		} else if (nAni == 11) {
			if (nFrame == 0) {
				Object_setAction(9);
			}
		}

	}

	/**
	 * Fire vent: unflipped it burns in animation 0, flipped it goes out through 1 and 12. A hero
	 * on the same tile is hurt every third tick by 2 % of total HP plus 1 (11 for 500).
	 */
	void Object_ProcFire() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}
		int n, dx;
		Hero pHero = cGame.s_hero;
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = pSpr = cGame.pSpr[_CLayerSprID];
		Object_flowMobMotion(_pSpr);

		if (!bFlip) {

			if (nAni == 12) {
				Object_setAction(1);
				nFrame = 1;
			} else if (nAni == 1) {
				// Animation 1 lasts one tick here: on the next tick nCount becomes 1, so nFrame is
				// 0 and burning animation 0 starts with the tick counter nAttr cleared.
				nFrame = (1 - ++nCount);
				if (nFrame == 0) {
					Object_setAction(0);
					nAttr = 0;
				}
			}

			if (nAni == 0 && pHero.nState < 12 && (nY >> 4) == (pHero.nY >> 4)) {
				dx = (nX >> 4);
				if (dx == (pHero.nX >> 4)) {
					if (++nAttr > 2) {
						nAttr = 0;
						n = (cGame.m_pStatus.getTotalHP() << 1) / 100 + 1;
						pHero.setHeroDamage(n, false, false);
					}
				}
			}
		} else {
			switch (nAni) {
				case 0:
					Object_setAction(1);
					break;
				case 1:
					if (nFrame == 0) {
						Object_setAction(12);
					}
					break;
			}
		}
	}

	/**
	 * A mob that hides and pops up. In state 0 it attacks with an arm when the hero is on its row
	 * within nAttDist, honouring a 0x80 cooldown of nDelayAtt ticks. Out of reach, it plays its
	 * hide animation (state 6) and waits hidden at -100 (state 13). It reemerges at nOldX through
	 * state 1 when the hero comes near.
	 */
	void Object_ProcUbuntu() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}
		int dx, dy;

		Hero pHero = cGame.s_hero;
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		pSpr = cGame.pSpr[_CLayerSprID];
		Item pMon = cGame.pMonster[nType];
		nShadow = 0;
		Object_flowMobMotion(pSpr);

		bFlip = (pHero.nX > nX);
		switch (nState) {
			case 0:
				dy = (pHero.nY >> 4) - (nY >> 4);
				dy = Util.ABS(dy);
				if (dy <= 3) {
					dx = pHero.nX - nX;
					dx = Util.ABS(dx);
					if (dx < pMon.nDetDist && cGame.CEffectScreen_nType == 0) {
						if (dy == 0 && dx < pMon.nAttDist) {
							if ((nAttr & 0x80) == 128) {
								if (++nCount >= 0xfe) {
									nAttr &= 0x7f;
									nCount = 0;
								}
							}
							if ((nAttr & 0x80) != 128) {
								Object_setState(5);
								Object_createArm(pSpr, pPal, nAni + 2, -1, 0, nX, nY);
								cGame.pArmLast.nPrt = nType;
							}
						}
						break;
					}
				}
				// hero out of reach: hide
				Object_setState(0);
				// Set directly, so Object_setState's handling of state 6 is bypassed and the hide
				// animation four further on is chosen here.
				nState = 6;
				Object_setAni(nAni + 4);
				break;
			case 1:
				if (nFrame < nCount++) {
					Object_setState(0);
				}
				break;
			case 5:
				if (nFrame < nCount++) {
					Object_setState(0);
					nAttr |= 0x80;
					nCount = 0xfe - pMon.nDelayAtt;
				}
				break;
			case 6:
				if (nFrame < nCount++) {
					nState = 13;
					nX = -100;
				}
				break;
			case 7:
			case 14:
				if (nFrame < nCount++) {
					nState2 = 0;
					if (nHP == 0) {
						Object_setState(8);
						break;
					}
					Object_setState(0);
				}
				break;
			case 8:
				// Respawn works as in Object_ProcMob, but only nX is restored.
				if (nX < 0) {
					if ((++nCount) > 250) {
						dx = nOldX - cGame.nLCDX;
						if (dx < -30 || dx > cGame.LCDW + 30
								|| nOldY - cGame.nLCDY < -30
								|| nOldY - cGame.nLCDY >= cGame.LCDH + 30) {
							Object_setState(0);
							nX = nOldX;
							nHP = pMon.nHP;
						}
						nCount = 0xfe;
					}
					break;
				}
				if (nFrame < nCount++) {
					nX = -100;
					break;
				}
				if (nFrame == 5) {
					SoundPlayer.Sound_setNextSound(3);
				}
				break;
			case 13:

				dx = (pHero.nY >> 4) - (nY >> 4);
				if (Util.ABS(dx) == 0) {
					if (cGame.CEffectScreen_nType == 0) {
						dx = Util.ABS(pHero.nX - nOldX);
						if (dx < pMon.nDetDist) {
							Object_setState(1);
							Object_setAni(nAni + 2);
							nX = nOldX;
						}
					}
				}
				break;
			default:
				break;
		}
		if (nState != 5) {
			Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
		}

	}

	/**
	 * Flying mobs, like Object_ProcMob but with free vertical movement and no ground checks. State
	 * 1 falls into state 0 after its move, and childIndex again marks boss children.
	 */
	void Object_ProcFly(int childIndex) {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}

		int n, dx, dy, tile, nWalkMove;

		Hero pHero = cGame.s_hero;
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];

		Item pMon = cGame.pMonster[nType];
		nWalkMove = pMon.nWalkMove[0];
		Object_flowMobMotion(_pSpr);

		switch (nState) {
			case 1:
				nX = Util.TRIM(bFlip, nX, nWalkMove);
			case 0:
				if (++nCount >= 0xfe) {
					nCount--;
					n = Util.getRandom(1000);
					if (n < 100) {
						Object_setState(0);
						nCount = (0x0fe - (n % 5));
					} else if (n < 300) {
						bFlip = !bFlip;
						Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
						nCount = (0x0fe - (n % 5));
					} else {
						Object_setState(1);
						nCount = (0x0fe - (n % 50));
					}
				}
				dy = (pHero.nY >> 4) - (nY >> 4);
				dy = Util.ABS(dy);
				if (dy < 5) {
					dx = pHero.nX - nX;
					dx = Util.ABS(dx);
					if (dx < pMon.nDetDist) {
						bFlip = pHero.nX > nX;
						if (dx < pMon.nAttDist && (dy == 0 || dy == 1)) {
							Object_setState(5);
						} else {
							Object_setState(2);
						}
					}
				}
				break;

			// A chase moves one step in each axis: nWalkMove vertically toward the hero's row, and
			// half of it horizontally while rows differ. With a step of 4, a mob three rows above
			// moves 4 down and 2 across.
			case 2:
			case 3:
				bFlip = pHero.nX > nX;
				Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
				dx = pHero.nX >> 4;
				dx -= (nX >> 4);
				dy = pHero.nY >> 4;
				dy -= (nY >> 4);
				if (dy > 0) {
					nY += nWalkMove;
				} else if (dy < 0) {
					nY -= nWalkMove;
				}
				if (dy != 0) {
					nWalkMove >>= 1;
				}
				if (dx > 0) {
					nX += nWalkMove;
				} else if (dx < 0) {
					nX -= nWalkMove;
				}
				dx = Util.ABS(pHero.nX - nX);
				if (dx < pMon.nAttDist && (dy == 0 || dy == 1)) {
					Object_setState(5);
				} else {
					// The mob gives up when the hero is more than 6 rows below or 300 pixels away,
					// picking state 0 or 1 from the parity of dx.
					if (dy > 6 || dx > 300) {
						Object_setState(dx & 1);
						nState2 = 0;
						nCount = 0xfe;
					}
				}
				break;
			case 5:
				if ((nAttr & 0x80) == 128) {
					bFlip = pHero.nX > nX;
					Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
					if (++nCount >= 0xfe) {
						nCount--;
						dx = pHero.nX - nX;
						dx = Util.ABS(dx);
						n = Util.getRandom(1000);
						if (dx >= pMon.nDetDist
								&& nState2 != 3) {
							bFlip = (n & 1) != 0;
							Object_setState(n > 500 ? 1 : 0);
							nCount = 0xfe;
						} else {
							Object_setState(2);
							nCount = (0x0fe - (n % 5));
						}
					}
				} else {
					if (nFrame < nCount++) {
						Object_setBasicAction(0);
						Object_setAni(nAni + (bFlip ? 1 : 0));
						nFrame = 0;
						nAttr |= 0x80;
						nCount = 0xfe - pMon.nDelayAtt;
					} else {
						// Types 54 and 83 attack with an arm of type 4 on frame 3; others hurt on
						// their nAttFrame bits.
						if (nType == 54
								|| nType == 83
								) {
							if (nFrame == 3) {
								Object_createArm(_pSpr, pPal, nAni + 2, -1, 4, nX, nY);
								cGame.pArmLast.nPrt = nType;
							}
						} else if (Util.isBitOn2(pMon.nAttFrame, nFrame)) {
							Object_createHeroDamage(pMon);
						}
					}
				}
				break;

			case 7:
			case 13:
				if (nState2 != 0) {
					if (pMon.nHalf < 24) {
						nX = Util.TRIM(bFlip, nX, -2);
					} else {
						nX = Util.TRIM(bFlip, nX, -3);
					}
				} else {
					nX = Util.TRIM(bFlip, nX, -1);
				}
				if (nFrame == 0) {
				}
				// No Object_setLandPos here; only the map edges limit the slide.
				Object_checkBoundary();
				if (_pSpr._CSprAni_m_nCnt[nAni] <= nCount) {
					nCount++;
					nFrame = (_pSpr._CSprAni_m_nCnt[nAni] - 1);
					if (nCount >= (_pSpr._CSprAni_m_nCnt[nAni] + 1)) {
						if (nHP == 0) { // killed but has not been destroyed
							Object_setState(8);
							nState2 = 0;
							break;
						}
						Object_setState(3);
						nState2 = 3;
					}
					break;
				}
				nCount++;
				break;

			case 8:
				if (nX < 0) {
					if (++nCount > 250) {
						if (childIndex >= cGame.nBossChild) {
							dx = nOldX - cGame.nLCDX;
							if (dx < -30 || dx > cGame.LCDW + 30
									|| nOldY - cGame.nLCDY < -30
									|| nOldY - cGame.nLCDY >= cGame.LCDH + 30) {
								Object_setState(0);
								nX = nOldX;
								nY = nOldY;
								nHP = pMon.nHP;
							}
						} else {
							nHP = pMon.nHP;
							nX = -100;
							nAttr = 0;
						}
						nCount = 0xfe;
					}
					break;
				}
				// Boss children lower nBossChildCall at each death-animation start, but here they
				// never bring the boss back.
				if (childIndex < cGame.nBossChild && nFrame == 0) {
					if (cGame.nBossChildCall > 0) {
						cGame.nBossChildCall--;
					}
				}
				if (nFrame < nCount++) {
					nX = -100;
					nState2 = 0;
					break;
				}
				if (nFrame == 5) {
					SoundPlayer.Sound_setNextSound(3);
				}
				break;
			case 14:

				if (nFrame >= getObjectLastFrame()) {
					nFrame--;
				}
				nX = Util.TRIM(bFlip, nX, -(nCount++ << 3));

				dx = nX - cGame.nLCDX;
				if (dx < -30 || dx > cGame.LCDW + 30) {
					Object_setState(8);
					nX = -100;
				}
				break;
			default:
				break;
		}
		// A tile of attribute 10 bounces a flyer back and resets its timer.
		if (nState < 8) {
			tile = cGame.Map_getTileAttr(nX, nY);
			if (tile == 10) {
				nX = cGame.Map_setStopPos(nX, bFlip);
				bFlip = !bFlip;
				Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
				nCount = 0xfe;
			}
			CheckNearObject();
		}
	}

	/**
	 * Chooses a boss's next move from distance and hpRate, its HP in percent. Phase moves at HP
	 * thresholds come first. Otherwise the boss attacks when in reach, chases within detection
	 * range, or tries a ranged or special move. Any special move sets state 4 with a fresh
	 * animation and counters.
	 */
	void Object_setBossAttack(Item pMon) {
		Hero pHero = cGame.s_hero;
		int dx;
		int n = Util.getRandom(100), ani = 0, hpRate;

		dx = pHero.nX - nX;
		dx = Util.ABS(dx);
		hpRate = nHP * 100 / pMon.nHP;
		// Type 50 counts triggers in bits 0 and 1: one below 50 % and one below 30 %. Type 74
		// triggers below 40 % until bit 8 is set. Types 75 and 79 below 10 % have a chance to play
		// animation 24 and reset HP to half.
		if (nType == 50) {
			n = nAttr & 3;
			if ((hpRate < 50 && n == 0) || (hpRate < 30 && n == 1)) {
				nAttr += 1;
				ani = 18;
			}
		} else if (nType == 74) {
			if ((hpRate < 40 && (nAttr & 8) != 8)) {
				ani = 12;
			}
		} else if (nType == 75 || nType == 79) {
			if (hpRate < 10 && n > 80) {
				ani = 24;
				nHP = pMon.nHP >> 1;
			}
		}

		if (ani != 0) {
			bFlip = pHero.nX > nX;
			nState = 4;
			Object_setAni(ani + (bFlip ? 1 : 0));
			nCount = 0;
			nFrame = 0;
			nAttr &= 0x0f;
		} else {
			if (dx < pMon.nDetDist) {
				bFlip = pHero.nX > nX;
				Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
				boolean b = true, b2 = true;

				if (dx < pMon.nAttDist) {
					b2 = true;
					if (nType == 38) {
						if (hpRate < 80 && Util.getRandom(100) < 30) {
							b2 = false;
							ani = 18;
						}
						if (hpRate < 30 && Util.getRandom(100) < 30) {
							b2 = false;
							ani = 22;
						}
					} else if (nType == 58 && hpRate < 70
							&& cGame.nBossChildCall < cGame.nBossChild) {
						// The summon chance grows with lost HP: at 45 % HP it is (5 << 1) + 30 =
						// 40 %.
						n = ((100 - hpRate) / 10 << 1) + 30;
						if (Util.getRandom(100) < n) {
							b2 = false;
							ani = 6;
						}
					}
					if (!b2) {
						bFlip = pHero.nX > nX;
						nState = 4;
						Object_setAni(ani + (bFlip ? 1 : 0));
						nCount = 0;
						nFrame = 0;
						nAttr &= 0x0f;
					}
					n = Util.getRandom(100);
					if (nType == 22) {
						if (b && b2) {
							nState = 5;
							nCount = 0;
							nFrame = 0;
							nAttr &= 0x0f;
							// Above 80 % HP the threshold is 100, so the first branch always runs;
							// below it, the threshold is 40. Odd n picks the attack 4 further on
							// and even n the one 6 further on with 0x20. The remaining case picks
							// the one 14 further on with 0x20.
							if (n < new int[]{40, 100}[hpRate > 80 ? 1 : 0]) {
								if ((n & 1) != 0) {
									Object_setAni(ani + (bFlip ? 1 : 0) + 4);
								} else {
									Object_setAni(ani + (bFlip ? 1 : 0) + 6);
									nAttr |= 0x20;
								}
							} else {
								Object_setAni(ani + (bFlip ? 1 : 0) + 14);
								nAttr |= 0x20;
							}
						}
					} else if (nType == 38) {
						if (b && b2) {
							nState = 5;
							nCount = 0;
							nFrame = 0;
							nAttr &= 0x0f;
							if (n < new int[]{40, 100}[hpRate > 80 ? 1 : 0]) {
								if ((n & 1) != 0) {
									Object_setAni(ani + (bFlip ? 1 : 0) + 4);
								} else {
									Object_setAni(ani + (bFlip ? 1 : 0) + 6);
									nAttr |= 0x20;
								}
							} else {
								Object_setAni(ani + (bFlip ? 1 : 0) + 14);
								nAttr |= 0x20;
							}
						}
					} else if (nType == 50) {
						if (b) {
							// Bits 2 and 3 of nAttr count animation-12 phases: the first below 70
							// %, the second below 40 %, and the third below 10 %.
							n = (nAttr & 0x0f) >> 2;
							if ((hpRate < 70 && n == 0) || (hpRate < 40 && n == 1)
									|| (hpRate < 10 && n == 2)) {
								nAttr = (nAttr & ~0x0c) | ((n + 1) << 2);
								ani = 12;
							} else if (b2) {
								nState = 5;
								nCount = 0;
								nFrame = 0;
								nAttr &= 0x0f;
								Object_setAni(ani + (bFlip ? 1 : 0) + 4);
							}
						}
					} else if (nType == 58) {
						if (b && b2) {
							nState = 5;
							nCount = 0;
							nFrame = 0;
							nAttr &= 0x0f;
							if (n < new int[]{30, 100}[hpRate > 30 ? 1 : 0]) {
								Object_setAni(ani + (bFlip ? 1 : 0) + 12);
							} else {
								Object_setAni(ani + (bFlip ? 1 : 0) + 14);
								nAttr |= 0x20;
							}
						}
					} else if (nType == 74) {
						// Type 74 uses animation 14 near each 20 % step: hpRate 80, 60 to 62, 40
						// to 42 and so on.
						if (hpRate <= 80 && hpRate % 20 < 3) {
							ani = 14;
						} else if (b && b2) {
							if (n < new int[]{70, 30, 0, 0}[n & 3]) {
								ani = 16;
							} else {
								nState = 5;
								nCount = 0;
								nFrame = 0;
								nAttr &= 0x0f;
								Object_setAni(ani + (bFlip ? 1 : 0) + 4);
							}
						}
					} else if (nType == 75 || nType == 79) {
						if (b && b2) {
							nState = 5;
							nCount = 0;
							nFrame = 0;
							nAttr &= 0x0f;
							// Types 75 and 79 melee 60 % of the time, otherwise ani becomes 22;
							// below 90 % HP, a 20 % roll picks 26. A non-zero ani then overrides
							// the melee with state 4 below.
							if (n < 60) {
								Object_setAni(ani + (bFlip ? 1 : 0) + 4);
							} else {
								ani = 22;
							}
							if (hpRate < 90 && Util.getRandom(100) < 20) {
								ani = 26;
							}
						}
					}
					if (ani != 0) {
						nState = 4;
						Object_setAni(ani + (bFlip ? 1 : 0));
						nCount = 0;
						nFrame = 0;
						nAttr &= 0x0f;
					}
					if (nState == 5 && nFrame == 0) {
						createMobNameDisplay(cGame.pMonster[nType]);
					}
				} else {
					if (nState != 2) {
						Object_setState(2);
					}
				}
			} else {
				if (nType == 22) {
					if (hpRate < 70 && nX > 70 && nX < cGame.nMapW - 70
							&& dx > 80 && n < new int[]{70, 50, 25, 0}[n & 3]) {
						ani = 16;
					}
				} else if (nType == 38) {
					if (dx > 80) {
						if (hpRate < new int[]{50, 35, 20, 5}[n & 3]) {
							ani = 18;
						} else if (hpRate < 80) {
							ani = 22;
						}
					}
				}
				if (nType == 58) {
					if (hpRate < 100) {
						// Type 58 gains one special per 10 % lost, with the low nibble holding the
						// step that last triggered. At 65 %, n is 3, so a stored 2 becomes 3 and
						// animation 8 plays. A summon lowers the nibble, so animation 8 can
						// repeat.
						n = (100 - hpRate) / 10;
						if ((nAttr & 0x0f) < n) {
							nAttr = (nAttr & 0xf0) | n;
							ani = 8;
						}
						if ((Util.getRandom(100) & 3) == 3
								&& hpRate < 70
								&& cGame.nBossChildCall < cGame.nBossChild) {
							if (Util.getRandom(100 - hpRate) > hpRate) {
								nOldX = 0;
								ani = 6;
								nAttr = (nAttr & 0xf0) | ((nAttr & 0x0f) - 1);
							}
						}
					}
				} else if (nType == 75 || nType == 79) {
					if (dx > 80 && dx < (80 + 50)) {
						if (Util.getRandom(100) < 15) {
							ani = 18;
						}
					} else {
						if (hpRate < new int[]{75, 35, 25, 0}[n & 3]) {
							ani = 14;
							nAttr |= 0x20;
						}
					}
				}

				if (ani != 0) {
					bFlip = pHero.nX > nX;
					nState = 4;
					Object_setAni(ani + (bFlip ? 1 : 0));
					nCount = 0;
					nFrame = 0;
					nAttr &= 0x0f;
				}
			}
		}
	}

	/**
	 * Per-tick boss logic. type2 merges 79 into 75 so they share special moves. Wander (0, 1) and
	 * chase (2) hand decisions to Object_setBossAttack. State 4 plays special moves, 5 attacks and
	 * recovers, 6 holds hidden or lingering phases, 7 is knockback and 8 death. Afterwards the
	 * boss is pushed out of walls and set on the ground.
	 */
	void Object_ProcBOSS() {
		if (!checkBoundRect(nX - cGame.nLCDX, nY - cGame.nLCDY)) {
			return;
		}

		int n, dx, dy;
		int nAni2;

		Hero pHero = cGame.s_hero;
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];

		int nX2 = nX;
		Item pMon = cGame.pMonster[nType];
		nAni2 = nAni & 0xfe;
		int type2 = nType;
		if (type2 == 79) {
			type2 = 75;
		}
		Object_flowMobMotion(_pSpr);

		switch (nState) {
			case 1:
				nX = Util.TRIM(bFlip, nX, pMon.nWalkMove[nFrame]);
			case 0:
				// Same timed wander as walking mobs, but Object_setBossAttack runs on every tick
				// of it.
				if (++nCount >= 0xfe) {
					nCount--;
					if (nFrame == 0) {
						n = Util.getRandom(1000);
						if (n < 100 - (n & 0x3f)) {
							Object_setState(0);
							nCount = 0xfe - (n % 5);
						} else if (n < 300 - (n & 0x3f)) {
							bFlip = !bFlip;
							Object_setAni((nAni & 0xfe) + (bFlip ? 1 : 0));
							nCount = 0xfe - (n % 5);
						} else {
							Object_setState(1);
							nCount = (0x0fe - (n % 50));
						}
					}
				}
				Object_setBossAttack(pMon);
				break;

			case 2:
				// normal walk
				dx = pMon.nWalkMove[nFrame];
				nX = Util.TRIM(bFlip, nX, dx);
				dy = (pHero.nY >> 4) - (nY >> 4);
				dy = Util.ABS(dy);
				if (dy < 2) {
					dx = Util.ABS(pHero.nX - nX);
					// Within nDetDist + 20 on the hero's row band, the decision goes to
					// Object_setBossAttack. Farther away, the boss gives up unless the hero is in
					// state 1, and type 58 still tries its ranged options.
					if (dx < (pMon.nDetDist + 20)) {
						Object_setBossAttack(pMon);
					} else {
						if (pHero.nState != 1) {
							n = Util.getRandom(1000);
							Object_setState((n > 500 ? 1 : 0) + 0);
							if (type2 == 58) {
								Object_setBossAttack(pMon);
							}
						}
					}
				}
				break;

			case 4: // special
				// When a special animation ends, the follow-up depends on type and animation; the
				// default returns to wandering.
				if (nFrame < nCount++) {
					if (type2 == 22) {
						Object_setBossAttack(pMon);
						break;
					}
					if (type2 == 75 && nAni2 == 14) {
						nState = 6;
						nX -= 10000;
						nCount = 0;
						break;
					}
					if (type2 == 50 && nAni2 == 12) {
						Object_setAni(14);
						nState = 6;
						nCount = 0;
						break;
					}
					// Type 50's summon places the children of layer 11 at the four offsets. Each
					// child walks inward 16 pixels at a time until it stands on an attribute of 20
					// or more, is clamped to 20 pixels inside the map, and has its spot recorded
					// for respawn. nx has four entries, so nBossChild must not exceed 4.
					// nBossChildCall is set to 4, the number of children Object_ProcMob must see
					// die before the boss returns; meanwhile the boss hides 10000 pixels left.
					if (type2 == 50 && nAni2 == 18) {
						n = cGame.getLayerIndex(11);
						if (n >= 0) {
							int[] nx = {-67, -25, 23, 70};
							for (int j = 0; j < cGame.nBossChild; j++) {
								cGame.pLayerMobObj[n][j].Object_setState(0);
								cGame.pLayerMobObj[n][j].nX = nX + nx[j];
								cGame.pLayerMobObj[n][j].nY = nY;
								cGame.pLayerMobObj[n][j].nOldX = cGame.pLayerMobObj[n][j].nX;
								cGame.pLayerMobObj[n][j].nOldY = cGame.pLayerMobObj[n][j].nY;
								cGame.pLayerMobObj[n][j].nCount = 0xfe;
								while (20 > cGame.Map_getTileAttr(
										cGame.pLayerMobObj[n][j].nX,
										cGame.pLayerMobObj[n][j].nY)) {
									if (j < 2) {
										cGame.pLayerMobObj[n][j].nX += 16;
									} else {
										cGame.pLayerMobObj[n][j].nX -= 16;
									}
								}
								if (cGame.pLayerMobObj[n][j].nX < 20) {
									cGame.pLayerMobObj[n][j].nX = 20;
								} else if (cGame.pLayerMobObj[n][j].nX > (cGame.nMapW - 20)) {
									cGame.pLayerMobObj[n][j].nX = cGame.nMapW - 20;
								}
							}
							cGame.nBossChildCall = 4;
						}
						nState = 6;
						nX -= 10000;
						break;
					}
					if (type2 == 58 && nAni2 == 8) {
						Util.getRandom(1000);
						Object_setState(2);
						nCount = 0xfe;
						break;
					}
					n = Util.getRandom(1000);
					Object_setState((n > 500 ? 1 : 0) + 0);
					break;
				}
				// Type 22 grabs on frame 9: the hero is put 50 pixels ahead and 10 up, slid back
				// toward the boss until his tile attribute reaches 20, and set jumping.
				if (type2 == 22) {
					if (nFrame == 9) {
						if (bFlip) {
							pHero.nX = nX + 50;
						} else {
							pHero.nX = nX - 50;
						}
						pHero.nY = nY - 10;
						while (cGame.Map_getTileAttr(pHero.nX, pHero.nY) < 20) {
							pHero.nX += (bFlip ? -16 : 16);
						}
						pHero.Hero_setState(0);
						pHero.Hero_setBasicAction(5);
						pHero.Hero_setJumpState(true, 0);

						SoundPlayer.Sound_setNextSound(106);
					}
					break;
				}
				// Type 38 throws type 6 arms from 18 pixels left of its x: in animation 18 on
				// frame 9, and in 22 on frame 11, using projectile animations 20 and 24 plus the
				// flip.
				if (type2 == 38) {
					if (nAni2 == 18 && nFrame == 9) {
						dx = nX - 18;

						Object_createArm(_pSpr, pPal, (bFlip ? 1 : 0) + 20, -1,
								6, dx, nY);
						cGame.pArmLast.nPrt = nType;
					} else if (nAni2 == 22 && nFrame == 11) {
						dx = nX - 18;
						Object_createArm(_pSpr, pPal, (bFlip ? 1 : 0) + 24, -1,
								6, dx, nY);
						cGame.pArmLast.nPrt = nType;
					}
					break;
				}
				if (type2 == 58) {
					if (nAni2 == 6) {
						if (nFrame == 7) {
							// call a dead child back
							n = cGame.getLayerIndex(12);
							if (n >= 0) {
								// Revives only the first dead child per cast, 60 pixels ahead and
								// 50 up, nudged off a tile of attribute 10; nBossChildCall counts
								// it back in.
								for (int j = 0; j < cGame.nBossChild; j++) {
									if (cGame.pLayerMobObj[n][j].nState == 8) {
										cGame.nBossChildCall += 1;
										cGame.pLayerMobObj[n][j].nX = nX
												+ (bFlip ? 60 : -60);
										cGame.pLayerMobObj[n][j].nY = nY - 50;
										cGame.pLayerMobObj[n][j].nCount = 0xfe;
										if (cGame.Map_getTileAttr(
												cGame.pLayerMobObj[n][j].nX,
												cGame.pLayerMobObj[n][j].nY) == 10) {
											if (cGame.pLayerMobObj[n][j].nX < 16) {
												cGame.pLayerMobObj[n][j].nX = 16 + 2;
											} else {
												cGame.pLayerMobObj[n][j].nX = (cGame.pLayerMobObj[n][j].nX & 0xfff0) - 2;
											}
										}
										cGame.pLayerMobObj[n][j].Object_setState(0);
										break;
									}
								}
							}
						}
					} else if (nAni2 == 8) {
						// A grounded hero whose column is within 90 of the boss's is put in state
						// 1 and gets an arm of type 7 at his position, which later returns him to
						// state 0.
						if (nFrame == 5 && !pHero.bJump) {
							dx = (nX >> 4) - (pHero.nX >> 4);
							if (Util.ABS(dx) < (80 + 10)) {
								pHero.Hero_setState(1);
								Object_createArm(_pSpr, pPal, 10, -1, 7,
										pHero.nX, pHero.nY);
								cGame.pArmLast.nPrt = type2 & 0xff;
							}
						}
					}
					break;
				}
				if (type2 == 74) {
					if (nAni2 == 12) {
						if (nFrame == 7) {
							// speed up
							nAttr |= 8;
							// Bit 8 also raises this boss's melee damage by half in
							// Object_createHeroDamage and blocks the 40 % phase in
							// Object_setBossAttack.
							pPal = 3;
						}
					} else if (nAni2 == 14) {
						if (nFrame == 4 || nFrame == 6 || nFrame == 7) {
							Object_createHeroDamage(pMon);
						}
					} else if (nAni2 == 16) {
						if (nFrame == 1) {
							Object_createArm(_pSpr, pPal, 18, 0, 3, nX, nY);
							cGame.pArmLast.nPrt = type2 & 0xff;
						}
					}
					break;
				}
				if (type2 == 75) {
					// Type 75, and 79 through type2, hurts in melee on frames 7 to 9 of animation
					// 14 and 13 to 15 of 22. It throws three type 6 arms during 18 and one type 2
					// blast on frame 3 of 26.
					if (nAni2 == 14) {
						if (nFrame >= 7 && nFrame <= 9) {
							Object_createHeroDamage(pMon);
						}
					} else if (nAni2 == 18) {
						if (nFrame == 3 || nFrame == 5 || nFrame == 7) {
							n = nX - 18;

							Object_createArm(_pSpr, pPal, (bFlip ? 1 : 0) + 20,
									-1, 6, n, nY);
							cGame.pArmLast.nPrt = nType;
						}
					} else if (nAni2 == 22) {
						if (nFrame >= 13 && nFrame <= 15) {
							Object_createHeroDamage(pMon);
						}
					} else if (nAni2 == 26) {
						if (nFrame == 3) {
							Object_createArm(_pSpr, pPal, (bFlip ? 1 : 0) + 28,
									-1, 2, nX, nY);
							cGame.pArmLast.nPrt = nType;

						}
					}
					break;
				}
				break;

			case 5:
				// Boss recovery goes straight to a chase when the hero is within nDetDist, with no
				// row check.
				if ((nAttr & 0x80) == 128) {
					bFlip = pHero.nX > nX;
					Object_setAni(nAni2 + (bFlip ? 1 : 0));
					if (++nCount >= 0xfe) {
						nCount--;
						dx = pHero.nX - nX;
						dx = Util.ABS(dx);
						n = Util.getRandom(1000);
						if (dx < pMon.nDetDist) {
							Object_setState(2);
							nCount = 0xfe - (n % 5);
						} else {
							bFlip = (n & 1) != 0;
							Object_setState(n > 500 ? 1 : 0);
							nCount = 0xfe;
						}
					}
				} else {
					if ((nAttr & 0x20) != 32) {
						dx = pMon.nAttMove[nFrame];
						Object_setMovePos(dx);
					}
					if (nFrame < nCount++) {
						Object_setBasicAction(0);
						Object_setAni(nAni + (bFlip ? 1 : 0));
						nFrame = 0;
						nAttr |= 0x80;
						nCount = 0xfe - pMon.nDelayAtt;
					} else {
						if ((nAttr & 0x20) == 32) {
							if (type2 == 22 || type2 == 38) {
								if (nFrame >= 3 && nFrame <= 5) {
									Object_createHeroDamage(pMon);
								}
							} else if (type2 == 58) {
								// Type 58's 0x20 attack steps per frame from nDx, which has eight
								// entries, so this animation may have at most eight frames.
								int[] nDx = {11, 0, 0, 0, 17, 10, 12, 25};
								Object_setMovePos(nDx[nFrame]);
								if (nFrame == 4 || nFrame == 5) {
									Object_createHeroDamage(pMon);
								}
							}
						} else if (Util.isBitOn2(pMon.nAttFrame, nFrame)) {
							Object_createHeroDamage(pMon);
						}
					}
				}
				break;
			case 6:
				// Type 75 in animation 14: after 20 ticks, each tick rolls getRandom(100) > 50 to
				// reappear 40 pixels from the hero, on the map's centre side, with animation 16. A
				// failed roll steps nCount back so the roll is tried again next tick.
				if (type2 == 75) {
					if (nAni2 == 14) {
						if (++nCount > 20) {
							if (Util.getRandom(100) > 50) {
								// reappear next to the hero
								Object_setAni((bFlip ? 1 : 0) + 16);
								nCount = 0;
								nFrame = 0;
								if (pHero.nX < cGame.nMapW >> 1) {
									nX = pHero.nX + 40;
								} else {
									nX = pHero.nX - 40;
								}
							} else {
								nCount--;
							}
						}
					} else {
						if (nFrame < nCount++) {
							Object_setState(0);
						}
					}
					break;
				}
				// Type 50 in animation 14 hurts a hero within 50 pixels on its row every tick for
				// 60 ticks, without an avoid roll. A hit above cStat zeroes it and sets hero state
				// 13; afterwards the boss plays animation 16 in state 4.
				if (type2 == 50 && nAni2 == 14) {
					if (++nCount > 60) {
						nState = 4;
						Object_setAni((bFlip ? 1 : 0) + 16);
						nCount = 0;
						nFrame = 0;
					} else {
						if (!cGame.bScript) {
							n = 0;
							if ((pHero.nY >> 4) == (nY >> 4)) {
								if ((pHero.nX <= nX && pHero.nX >= (nX - 50)) || (pHero.nX >= nX && pHero.nX <= (nX + 50))) {
									if (pHero.nState < 12) {
										n = 255;
									}
								}
							}
							if (n == 255) {
								n = cGame.m_pStatus.getDamage(pMon);
								if (n > 0) {
									if (cGame.m_pStatus.m_pStat[0].cStat < n) {
										pHero.Hero_setState(13);
										cGame.m_pStatus.m_pStat[0].cStat = 0;
									} else {
										pHero.Hero_setState(12);
										cGame.m_pStatus.m_pStat[0].cStat -= n;
									}
									cGame.s_Sprite[11].setAction(13);
									Effect.Effect_startBloodLost();
									Object_createDamageEffect(13,
											pHero.nX, pHero.nY, n, false, false);
									Object_createEffect(pHero.pSprEffect,
											7, Util.getRandom(4) + 13, -1,
											3, pHero.nX, pHero.nY - 16, 0);
								} else {
									Object_createDamageEffect(15,
											pHero.nX, pHero.nY, 0, false, false);
								}
							}
						}
					}
				}
				break;

			case 7:
				if (nState2 != 0) {
					if (pMon.nHalf < 24) {
						nX = Util.TRIM(bFlip, nX, -2);
					} else {
						nX = Util.TRIM(bFlip, nX, -3);
					}
				} else {
					nX = Util.TRIM(bFlip, nX, -1);
				}
				if (nFrame == 0) {
				}
				Object_checkBoundary();
				if (_pSpr._CSprAni_m_nCnt[nAni] <= nCount) {
					nCount++;
					nFrame = (_pSpr._CSprAni_m_nCnt[nAni] - 1);
					if (nCount >= (_pSpr._CSprAni_m_nCnt[nAni] + 1)) {
						nState2 = 0;
						if (nHP != 0) {
							Object_setState(2);
						} else {
							Object_setState(8);
						}
					}
					break;
				}
				nCount++;
				break;
			case 8:
				if (nX < 0) {
					// Only type 79 respawns; other bosses stay hidden.
					if (nType == 79 && ++nCount > 250) {
						dx = nOldX - cGame.nLCDX;
						if (dx < -30 || dx > cGame.LCDW + 30
								|| nOldY - cGame.nLCDY < -30
								|| nOldY - cGame.nLCDY >= cGame.LCDH + 30) {
							Object_setState(0);
							nX = nOldX;
							nY = nOldY;
							nHP = pMon.nHP;
						}
						nCount = 0xfe;
					}
					break;
				}
				if (nFrame < nCount++) {
					nX = -100;
					break;
				}
				if (nFrame == 5) {
					SoundPlayer.Sound_setNextSound(3);
				}
				break;
			default:
				break;
		}
		// push the boss out of walls
		if (nX > 0 && nY < cGame.nMapH) {
			n = cGame.Map_getTileAttr(nX, nY);
			// Attributes 1 to 17 count as wall. The boss moves one tile right, to 3 pixels in,
			// when nOldX is greater than nX, otherwise one tile left to 13 pixels in, and repeats
			// until clear.
			while (n > 0 && n < 18) {
				if (nOldX > nX) {
					nX += 16;
					nX = (nX & 0xfff0) + 3;
				} else {
					nX -= 16;
					nX = (nX & 0xfff0) + 13;
				}
				n = cGame.Map_getTileAttr(nX, nY);
			}
		}
		Object_setLandPos();
	}

	/**
	 * Draws a map object and advances its frame here, unless cGame.nScriptBack is set, which
	 * freezes it.
	 */
	void Object_drawMapObject(int nLCDX,
							  int nLCDY) {
		int x = nX - nLCDX;
		int y = nY - nLCDY;
		if (!checkBoundRect(x, y)) {
			return;
		}
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];
		if (cGame.nScriptBack == 0) {
			if (_pSpr._CSprAni_m_nCnt[nAni] <= ++nFrame) {
				nFrame = 0;
			}
		}
		_pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[_CLayerSprID]);
		cGame.Sprite_drawSprite(_pSpr, nAni, nFrame, x, y);

	}

	/**
	 * Draws the shadow first, then the body with the layer palette; state 14 and an nShadow of 128
	 * or more skip the shadow.
	 */
	void Object_drawMobObject() {
		Hero pHero = cGame.s_hero;
		int x = nX - cGame.nLCDX;
		int y = nY - cGame.nLCDY;
		if (!checkBoundRect(x, y)) {
			return;
		}
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];

		if (nShadow < 128 && nState != 14) {
			pHero.pSprShadow.setCurrentSpritePal(7);
			cGame.Sprite_drawSprite(pHero.pSprShadow, nShadow, 0, x, y);
		}
		_pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[nSpr]);
		cGame.Sprite_drawSprite(_pSpr, nAni, nFrame, x, y);
	}

	/**
	 * Types below 67 get a shadow. Types 201 to 209 also show a line of cGame.s_Text, wrapped to
	 * 162 pixels, 16 pixels above; 201 shows entry 54.
	 */
	void Object_drawNPCObject() {

		Hero pHero = cGame.s_hero;
		int x = nX - cGame.nLCDX;
		int y = nY - cGame.nLCDY;
		if (!checkBoundRect(x, y)) {
			return;
		}
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];

		if (nType < 67) {
			pHero.pSprShadow.setCurrentSpritePal(7);
			cGame.Sprite_drawSprite(pHero.pSprShadow, nShadow, 0, x, y);
		}
		_pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[nSpr]);
		cGame.Sprite_drawSprite(_pSpr, nAni, nFrame, x, y);

		if (nType > 200 && nType < 210) {
			String str = cGame.s_Text[nType + 54 - 201];
			cGame.Wraptext(str, ACTOR_TUTORIAL_TEXT_WIDTH);

			cGame.Graphics_drawCharLines(str, x, y - 16, 16, 1, cGame.PIC_FONT_SMALL, 0);
		}
	}

	void Object_drawBossObject() {
		Hero pHero = cGame.s_hero;
		int x = nX - cGame.nLCDX;
		int y = nY - cGame.nLCDY;
		if (!checkBoundRect(x, y)) {
			return;
		}
		int _CLayerSprID = cGame.CLayerSprite_nSpr[nSpr];
		ASprite _pSpr = cGame.pSpr[_CLayerSprID];

		if (nShadow < 128) {
			pHero.pSprShadow.setCurrentSpritePal(7);
			cGame.Sprite_drawSprite(pHero.pSprShadow, nShadow, 0, x, y);
		}
		// Type 50 animations below 18 are drawn through Sprite_drawSpriteScale.
		if (nType == 50 && nAni < 18) {
			_pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[nSpr]);
			cGame.Sprite_drawSpriteScale(_pSpr, nAni, nFrame, x, y, 1);
		} else {
			_pSpr.setCurrentSpritePal(cGame.CLayerSprite_pPal[nSpr]);
			cGame.Sprite_drawSprite(_pSpr, nAni, nFrame, x, y);
		}
	}

	/**
	 * Appends a new arm to the list headed by cGame.pArm and leaves it in cGame.pArmLast, which
	 * callers use right after to set nPrt. The palette comes from the sprite's current palette.
	 * nType picks the behaviour in Object_ProcArm, and an nFrame of -1 makes the first tick start
	 * at frame 0.
	 */
	static void Object_createArm(ASprite _pSpr, int _pPal, int nAni,
								 int nFrame, int nType, int nX, int nY) {
		cActor p = new cActor(), tObj;
		cActor pObj = cGame.pArm;
		cGame.nArm++;

		p.pSpr = _pSpr;
		p.pPal = _pSpr._currentPal;
		p.nType = nType;
		p.Object_setAni(nAni);
		p.nFrame = nFrame;
		p.nCount = 0;
		p.nX = nX;
		p.nY = nY;
		p.pNextObj = p.pPrevObj = null;
		if (pObj != null) {
			if (pObj.pNextObj == null) {
				pObj.pNextObj = p;
				p.pPrevObj = pObj;
			} else {
				tObj = cGame.pArmLast;// get last
				tObj.pNextObj = p;
				p.pPrevObj = tObj;
			}
		} else {
			cGame.pArm = p;
		}
		cGame.pArmLast = p;
	}

	/**
	 * Unlinks p and returns its successor, so a caller walking the list can continue; cGame.pArm,
	 * pArmLast and nArm are kept in step.
	 */
	static cActor Object_ReleaseArm(cActor p) {
		cGame.nArm--;
		cActor pPrevObj = p.pPrevObj;
		cActor pNextObj = p.pNextObj;
		cActor pRet = null;
		if (pPrevObj == null) {
			if (pNextObj != null) {
				pNextObj.pPrevObj = null;
				pRet = pNextObj;
			}
			cGame.pArm = pRet;
		} else {
			if (pNextObj != null) {
				pNextObj.pPrevObj = pPrevObj;
				pRet = pNextObj;
			}
			pPrevObj.pNextObj = pRet;
		}

		if (pRet == null) {
			if (pPrevObj == null) {
				cGame.pArmLast = null;
			} else {
				cGame.pArmLast = pPrevObj;
			}
		} else if (pNextObj == null) {
			cGame.pArmLast = pRet;
		}

		return pRet;
	}

	/**
	 * True when the hero stands on the arm's row within dx pixels on either side, outside scripts
	 * and not in a ground swing below animation 154.
	 */
	static boolean isArmCrash(int nArmX, int nArmY, int dx, int dy) {

		Hero pHero = cGame.s_hero;
		return (!cGame.bScript)
				&& (!(pHero.nState == 6 && pHero.nAni < 154))
				&& pHero.nY >> 4 == nArmY >> 4
				&& ((pHero.nX <= nArmX && pHero.nX >= (nArmX - dx)) || (pHero.nX >= nArmX && pHero.nX <= (nArmX + dx)));
	}

	/**
	 * Moves one arm and checks it against the hero; false tells the caller to release it. Types 0
	 * to 3 end after one animation pass, any arm ends 50 pixels off screen, and flying arms end on
	 * hitting.
	 */
	boolean Object_ProcArm() {
		Hero pHero = cGame.s_hero;
		boolean bNext = true, bAttk = false;
		int n, dy, dx;
		boolean bDir = (nAni & 1) != 0;

		if (pSpr._CSprAni_m_nCnt[nAni] <= ++nFrame) {
			nFrame = 0;
		}

		Item pMon = cGame.pMonster[nPrt];

		if (nFrame < nCount++ && nType < 4) {
			bNext = false;
		}
		dx = nX - cGame.nLCDX;
		if (dx < -50 || dx > cGame.LCDW + 50) {
			bNext = false;
		}
		if (bNext) {
			// Types 0 and 1 fly 16 or 10 pixels a tick after a wind-up of 5 or 2 frames. Type 2
			// hits within 50 pixels on frames 14 and 15. Type 3 follows the hero and hits on
			// frames 4, 6 and 8. Type 4 flies 15 a tick with a reach of 45.
			switch (nType) {
				case 0:
					if (nFrame > 5) {
						nX = Util.TRIM(bDir, nX, 16);
						if (isArmCrash(nX, nY, 15, 0)) {
							bAttk = true;
							bNext = false;
						}
					}
					break;

				case 1:
					if (nFrame > 2) {
						nX = Util.TRIM(bDir, nX, 10);
						if (isArmCrash(nX, nY, 15, 0)) {
							bAttk = true;
							bNext = false;
						}
					}
					break;

				case 2:
					if (nFrame == 14 || nFrame == 15) {
						if (nY >> 4 == pHero.nY >> 4
								&& (pHero.nX >= nX - 50 && pHero.nX <= nX
								+ 50)) {
							bAttk = true;
						}
					}

					break;
				case 3:
					nX = pHero.nX;
					nY = pHero.nY;
					if (nFrame == 4 || nFrame == 6 || nFrame == 8) {
						bAttk = true;
					}
					break;
				case 4:
					nX = Util.TRIM(bDir, nX, 15);
					dx = 45;
					if (isArmCrash(nX, nY, dx, 0)) {
						bAttk = true;
						bNext = false;
					}
					break;

				// Type 6's reach depends on the thrower: 30 or 45 for type 38's two projectiles,
				// otherwise 20. Type 38's later projectile ends after one loop; the others end at
				// the map edge.
				case 6:
					if (nPrt == 38) {
						if (nAni <= 21) {
							dx = 30;
						} else {
							dx = 45;
						}

					} else {
						dx = 20;
					}
					if (nPrt == 38 && nAni >= 24) {
						if (nFrame < nCount) {
							bNext = false;
						}
					} else {
						if (nX < 0 || nX > cGame.nMapW) {
							bNext = false;
						}
					}
					nX = Util.TRIM(bDir, nX, 15);
					if (isArmCrash(nX, nY, dx, 0)) {
						bAttk = true;
						bNext = false;
					}
					break;
				case 7:
					// Type 7 holds animation 10 until nCount passes 80 and bit 2 of the main timer
					// is set. It then plays 11 for 4 ticks and returns a hero still in state 1 to
					// state 0.
					if (nAni == 10) {
						dy = (cGame.nMainTimer >> 2);
						if ((dy & 1) == 1 && nCount > 80) {
							Object_setAni(11);
							nCount = 0;
							nFrame = 0;
						}
					} else {
						if (nCount >= 4) {
							bNext = false;
							if (pHero.nState == 1) {
								pHero.Hero_setState(0);
							}
						}
					}
					break;

				case 8:
					dx = 0;
					dy = 0;
					// Type 8 follows an arc, one table step per tick. n is nCount - 1 because
					// nCount was already incremented above, and the arc ends after five steps.
					int[] ax = {0, 33, 22, 15, 30, 0};
					int[] ay = {0, 11, 26, 21, 10, 0};
					if (nCount > 5) {
						bNext = false;
						break;
					}
					n = nCount - 1;
					nX = Util.TRIM((nAni & 1) != 0, nX, ax[n]);
					dy = ay[n];
					nY += dy;
					if (isArmCrash(nX, nY, 15, 0)) {
						bAttk = true;
						bNext = false;
					}
					break;
				default:
					break;
			}
		}
		// Damage comes from the thrower, scaled for animations 20 and 24 of a monster whose
		// nHeight is 54; type 2 uses half of tStat, and type 3 uses 70 %. A hit above cStat zeroes
		// it and sets hero state 13; otherwise state 12 and cStat drops by n.
		if (bAttk && pHero.nState <= 11) {
			n = cGame.m_pStatus.getDamage(pMon);
			if (pMon.nHeight == 54) {
				if (nAni == 20) {
					n += (n >> 1);
				} else if (nAni == 24) {
					n = ((n * 80) / 100);
				}
			}
			if (nType == 2) {
				n = cGame.m_pStatus.m_pStat[0].tStat >> 1;
			} else if (nType == 3) {
				n = ((n * 70) / 100);
			}
			if (cGame.m_pStatus.m_pStat[0].cStat < n) {
				pHero.Hero_setState(13);
				cGame.m_pStatus.m_pStat[0].cStat = 0;
			} else {
				pHero.Hero_setState(12);
				cGame.m_pStatus.m_pStat[0].cStat -= n;
			}
			cGame.s_Sprite[11].setAction(13);
			Effect.Effect_startBloodLost();
			Object_createDamageEffect(13,
					pHero.nX, pHero.nY, n, false, false);
			Object_createEffect(pHero.pSprEffect,
					7, Util.getRandom(4) + 13, -1, 3,
					pHero.nX, pHero.nY - 16, 0);
		}
		return bNext;
	}

	void Object_drawArm() {
		int x = nX - cGame.nLCDX;
		int y = nY - cGame.nLCDY;
		if (!checkBoundRect(x, y)) {
			return;
		}
		cGame.Sprite_drawSprite(pSpr, pPal, nAni, nFrame, x, y);
	}

	/**
	 * Appends to effect list index (0 or 1), keeping cGame.pEffect, pLastEffect and nEffect in
	 * step; type 2 starts 10 pixels off along the hero's facing.
	 */
	static void Object_createEffect(ASprite pSpr, int pPal, int nAni,
									int nFrame, int nType, int nX, int nY, int index) {
		cActor p = new cActor(), tObj;
		cActor pObj = cGame.pEffect[index];
		cGame.nEffect[index]++;

		p.pSpr = pSpr;
		p.pPal = pPal;
		p.nType = nType;
		p.Object_setAni(nAni);
		p.nFrame = nFrame;
		p.nState = 0;
		p.nCount = 0;
		p.nX = nX;
		p.nY = nY;
		p.pNextObj = p.pPrevObj = null;
		if (p.nType == 2) {
			p.nX = Util.TRIM(cGame.s_hero.bFlip, p.nX, 10);
		}
		if (pObj != null) {
			if (pObj.pNextObj == null) {
				pObj.pNextObj = p;
				p.pPrevObj = pObj;
			} else {
				tObj = cGame.pLastEffect[index];
				tObj.pNextObj = p;
				p.pPrevObj = tObj;
			}
		} else {
			cGame.pEffect[index] = p;
		}
		cGame.pLastEffect[index] = p;
	}

	/**
	 * Same unlinking as Object_ReleaseArm, applied to list index.
	 */
	static cActor Object_ReleaseEffect(cActor p, int index) {

		cActor pRet, pPrevObj = p.pPrevObj;
		cActor pNextObj = p.pNextObj;
		pRet = null;
		cGame.nEffect[index]--;
		if (pPrevObj == null) {
			if (pNextObj != null) {
				pNextObj.pPrevObj = null;
				pRet = pNextObj;
			}
			cGame.pEffect[index] = pRet;
		} else {
			if (pNextObj != null) {
				pNextObj.pPrevObj = pPrevObj;
				pRet = pNextObj;
			}
			pPrevObj.pNextObj = pRet;
		}

		if (pRet == null) {
			if (pPrevObj == null) {
				cGame.pLastEffect[index] = null;
			} else {
				cGame.pLastEffect[index] = pPrevObj;
			}
		} else if (pRet.pNextObj == null) {
			cGame.pLastEffect[index] = pRet;
		}

		return pRet;
	}

	/**
	 * Spawns a damage number as one effect per digit, or for type 15 with no amount the marker
	 * animation 32. Types 12 and 13 choose palettes 0 and 1, combos palette 2, and criticals
	 * palette 3 with a wider spread and digits offset by 10. Effect types 17 to 23 tell
	 * Object_ProcEffect0 which way each digit slides.
	 */
	static void Object_createDamageEffect(int type, int x, int y, int num,
										  boolean bCritical, boolean bCombo) {
		ASprite _pSpr = cGame.s_hero.pSprCombo;
		int nCombo = 0;
		int pPal = 0;
		int nDigit, nRest;
		int tempRandom = Util.Util_getRandom();
		// jitter the position a little
		x = Util.TRIM((tempRandom & 4) != 0, x, tempRandom & 3);
		y = Util.TRIM((x & 4) != 0, y, (x & 3) << 1);
		if (num > 0) {
			if (type == 12) {
				pPal = 0;
			} else if (type == 13) {
				pPal = 1;
			}
			if (bCombo) {
				nCombo = 20;
				pPal = 2;
			}
			y -= 50;
			// one effect per digit
			if (bCritical) {
				pPal = 3;
				nCombo = 10;
				if (num > 999) {
					nDigit = num / 1000;
					Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 17, x - 60, y, 0);
					nRest = num - nDigit * 1000;
					nDigit = nRest / 100;
					Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 19, x - 20, y, 0);
					nRest -= nDigit * 100;
					Object_createEffect(_pSpr, pPal, nRest / 10 + nCombo, -1, 20, x + 20, y, 0);
					Object_createEffect(_pSpr, pPal, nRest % 10 + nCombo, -1, 18, x + 60, y, 0);
				} else if (num > 99) {
					nDigit = num / 100;
					Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 21, x - 40, y, 0);
					nRest = num - nDigit * 100;
					Object_createEffect(_pSpr, pPal, nRest / 10 + nCombo, -1, 23, x, y, 0);
					Object_createEffect(_pSpr, pPal, nRest % 10 + nCombo, -1, 22, x + 40, y, 0);
				} else if (num > 9) {
					nDigit = num / 10;
					Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 19, x - 20, y, 0);
					Object_createEffect(_pSpr, pPal, num % 10 + nCombo, -1, 20, x + 20, y, 0);
				} else {
					nDigit = num & 0xff;
					Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 23, x, y, 0);
				}
			} else if (num > 999) {
				// Example: 1234 without a critical puts 1 at x - 45 (type 17), 2 at x - 15 (19), 3
				// at x + 15 (20) and 4 at x + 45 (18).
				nDigit = num / 1000;
				Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 17, x - 45, y, 0);
				nRest = num - nDigit * 1000;
				nDigit = nRest / 100;
				Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 19, x - 15, y, 0);
				nRest -= nDigit * 100;
				Object_createEffect(_pSpr, pPal, nRest / 10 + nCombo, -1, 20, x + 15, y, 0);
				Object_createEffect(_pSpr, pPal, nRest % 10 + nCombo, -1, 18, x + 45, y, 0);
			} else if (num > 99) {
				nDigit = num / 100;
				Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 21, x - 30, y, 0);
				nRest = num - nDigit * 100;
				Object_createEffect(_pSpr, pPal, nRest / 10 + nCombo, -1, 23, x, y, 0);
				Object_createEffect(_pSpr, pPal, nRest % 10 + nCombo, -1, 22, x + 30, y, 0);
			} else if (num > 9) {
				nDigit = num / 10;
				Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 19, x - 15, y, 0);
				Object_createEffect(_pSpr, pPal, num % 10 + nCombo, -1, 20, x + 15, y, 0);
			} else {
				nDigit = num & 0xff;
				Object_createEffect(_pSpr, pPal, nDigit + nCombo, -1, 23, x, y, 0);
			}
		} else if (type == 15) {
			y -= 60;
			Object_createEffect(_pSpr, pPal, 32, -1, 16, x, y, 0);
		}
	}

	/**
	 * Updates one node of effect list 0 and returns the next node to visit, releasing this one
	 * when it ends. Out-of-range animations are released at once.
	 */
	cActor Object_ProcEffect0() {
		Hero pHero = cGame.s_hero;
		int n1, nEnl1, nEnl2;
		cActor tempActor = null;
		if (
			nAni >= pSpr._CSprAni_m_nCnt.length) {
			Debug.error("AAAAAAAAAAAAAA:" + nAni + "  >=  " + pSpr._CSprAni_m_nCnt.length
					+ " " + pSpr.img_width + " //"
					+ pSpr.img_height);
			tempActor = Object_ReleaseEffect(this, 0);
		} else {
			if (pSpr._CSprAni_m_nCnt[nAni] <= ++nFrame) {
				nFrame = 0;
			}
			// Types 0 and 1 ride on the hero; type 0 turns into a plain type 3 when the buff count
			// drops to 0.
			if ((
					nType) < 2) {
				nX = pHero.nX;
				nY = pHero.nY;
				if (nType == 0 && cGame.CLayerUI_nBufNum == 0) {
					nType = 3;
					nFrame = 0;
				}
			} else if (nType != 5) {
				if (nType == 16) {
					nY -= 2;
				} else if (nType >= 17 && nFrame > 0) {
					nEnl1 = pHero.pSprCombo.Sprite_getSpriteEnlarge(nAni, nFrame - 1);
					nEnl2 = pHero.pSprCombo.Sprite_getSpriteEnlarge(nAni, nFrame);
					nY -= 2;
					// When a digit's enlarge level changes, it shifts sideways. The members of
					// each pair 17/18, 19/20 and 21/22 move opposite ways, because nEnl2 is 1 for
					// the lower type and 0 for the higher; type 23 stays put.
					if (nEnl1 != nEnl2) {
						if (nType <= 18) {
							nEnl2 = (18 - (nType));
							if (nEnl1 == 2) {
								nX = Util.TRIM(nEnl2 != 0, nX, 12);
							} else if (nEnl1 == 1) {
								nX = Util.TRIM(nEnl2 != 0, nX, 15);
							}
						} else if (nType <= 20) {
							nEnl2 = (20 - (nType));
							if (nEnl1 == 2) {
								nX = Util.TRIM(nEnl2 != 0, nX, 4);
							} else if (nEnl1 == 1) {
								nX = Util.TRIM(nEnl2 != 0, nX, 5);
							}
						} else if (nType <= 22) {
							nEnl2 = ((22 - (nType)));
							if (nEnl1 == 2) {
								nX = Util.TRIM(nEnl2 != 0, nX, 9);
							} else if (nEnl1 == 1) {
								nX = Util.TRIM(nEnl2 != 0, nX, 8);
							}
						}
					}
				}
			}
			if (this != null) {
				if (nType == 4) {
					if (nCount++ > 16 || (nPrt != pHero.nAni)) {
						tempActor = Object_ReleaseEffect(this, 0);
					} else {

						tempActor = pNextObj;
					}
				} else if (nType == 5) {
					// Type 5 lasts while the hero stays in state nPrt + 7. After 32 ticks it calls
					// Item_getDropItem with nPrt + 210, matching the states Object_ProcNPC assigns
					// for types 210 to 212.
					if (pHero.nState != nPrt + 7) {
						tempActor = Object_ReleaseEffect(this, 0);
					} else if (++nCount >= 32) {
						n1 = 1;
						Item.Item_getDropItem(n1,
								nPrt + 210);
						tempActor = Object_ReleaseEffect(this, 0);
					} else {

						tempActor = pNextObj;
					}
				} else if (nType == 6) {
					// Type 6 follows cGame.pSpecialMob, at its y when its attribute nibble is 3
					// and otherwise 30 above, and clears the mob's high nibble when it dies.
					nX = cGame.pSpecialMob.nX;
					if ((cGame.pSpecialMob.nAttr & 0xf) == 3) {
						nY = cGame.pSpecialMob.nY;
					} else {
						nY = (cGame.pSpecialMob.nY - 30);

					}
					if (cGame.pSpecialMob.nHP == 0) {
						cGame.pSpecialMob.nAttr &= 0xf0;
						tempActor = Object_ReleaseEffect(this, 0);
					} else {
						tempActor = pNextObj;
					}
				} else if (nType == 7) {
					nX = pHero.nX;
					nY = pHero.nY;
					if (nFrame < nCount++) {
						tempActor = Object_ReleaseEffect(this, 0);
					} else {

						tempActor = pNextObj;
					}
				} else if (nType == 8 || nType == 9) {
					// Combo counters restart when nComboTimer is 10, which
					// Object_createObjectDamage sets on each hit. They hide at -100 after one
					// loop, or while the combo is too small to show. The digits shift by frame to
					// follow the label's animation.
					if (pHero.nCombo > 1) {
						if (pHero.nComboTimer == 10) {
							nCount = 0;
							nFrame = 0;
						}
						nX = cGame.nLCDX + cGame.LCDW - 50;
						nY = (cGame.nLCDY + 54);
						if (nFrame < nCount++) {
							nX = -100;
						}
					} else {
						nX = -100;
					}

					tempActor = pNextObj;
				} else if (nType == 10) {
					// combo counter, units digit
					if (pHero.nCombo > 1) {
						if (pHero.nComboTimer == 10) {
							nCount = 0;
							nFrame = 0;
						}
						Object_setAni(pHero.nCombo % 10 + 20);

						nX = cGame.nLCDX + cGame.LCDW - 50;

						if (nFrame < 2) {
							nX -= 61;
						} else if (nFrame < 4) {
							nX -= 63;
						} else {
							nX -= 68;
						}
						nY = (cGame.nLCDY + 54);
						if (nFrame < nCount++) {
							nX = -100;
						}
					} else {
						nX = -100;
					}

					tempActor = pNextObj;
				} else if (nType == 11) {
					// combo counter, tens digit
					if (pHero.nCombo > 9) {
						if (pHero.nComboTimer == 10) {
							nCount = 0;
							nFrame = 0;
						}
						Object_setAni(pHero.nCombo / 10 + 20);

						nX = cGame.nLCDX + cGame.LCDW - 50;

						if (nFrame < 2) {
							nX -= 86;
						} else if (nFrame < 4) {
							nX -= 82;
						} else {
							nX -= 78;
						}
						nY = (cGame.nLCDY + 54);
						if (nFrame < nCount++) {
							nX = -100;
						}
					} else {
						nX = -100;
					}

					tempActor = pNextObj;
				} else if (nType == 0 || nType == 4) {
					// Every fourth tick raises cGame.isCreateEffect; the counter wraps at 255.
					if ((nCount & 3) == 0) {
						cGame.isCreateEffect = true;
					}
					if (++nCount == (255)) {
						nCount = 0;
					}
					tempActor = pNextObj;
				} else {
					if (nFrame < nCount++) {
						tempActor = Object_ReleaseEffect(this, 0);
					} else {

						tempActor = pNextObj;
					}
				}
			}
		}

		return tempActor;

	}

	/**
	 * Updates effect list 1: the dungeon marker (24), quest icons (34 to 36, keyed by quest index
	 * nCount) and dropped items (below 50). Returns the next node, or the successor after a
	 * release.
	 */
	cActor Object_ProcEffect1() {
		Hero pHero = cGame.s_hero;
		Pet m_pPet = cGame.m_pPet;
		int n;
		cActor tempActor = null;
		boolean bNext = true;
		if (pSpr._CSprAni_m_nCnt[nAni] <= ++nFrame) {
			nFrame = 0;
		}
		if (nType == 24) {
			if (nAni == 25) {
				// Type 24 plays animation 25 once, then 26 for 120 ticks before clearing the
				// dungeon position; in any other animation it ends as soon as cGame.bDungeon is
				// set.
				if (nFrame < nCount++) {
					Object_setAni(26);
					nCount = 0;
				}
			} else if (nAni == 26) {
				if (++nCount > 120) {
					cGame.nDungeonX = 0;
					cGame.nDungeonY = 0;
					tempActor = Object_ReleaseEffect(this, 1);
					bNext = false;
				}
			} else {
				if (cGame.bDungeon) {
					cGame.nDungeonX = 0;
					cGame.nDungeonY = 0;
					tempActor = Object_ReleaseEffect(this, 1);
					bNext = false;
				}
			}
		} else if (nType == 34) {
			// Quest icons switch with CScript_pQuestState. State 4 shows animation 2 as type 35;
			// other non-zero states show animation 4 as type 36 once no script data is loaded.
			// Type 35 also becomes 36 when its quest is in Status.m_nGetQuestIndex.
			if (cGame.CScript_pQuestState[nCount] == 4) {
				nType = 35;
				Object_setAni(2);
			} else if (cGame.CScript_pQuestState[nCount] != 0) {
				if (cGame.pScriptData == null) {
					nType = 36;
					Object_setAni(4);
					nFrame = 0;
				}
			}
		} else if (nType == 35) {
			if (cGame.CScript_pQuestState[nCount] > 4) {
				nType = 36;
				Object_setAni(4);
				nFrame = 0;
			} else if (cGame.CScript_pQuestState[nCount] == 3) {
				for (int i = 0; i < Status.m_nGetQuest; i++) {
					if (Status.m_nGetQuestIndex[i] == nCount) {
						nType = 36;
						Object_setAni(4);
						nFrame = 0;
						break;
					}
				}
			}
		} else if (nType == 36) {
			if (nCount != 255) {
				if (cGame.CScript_pQuestState[nCount] == 4) {
					nType = 35;
					Object_setAni(2);
					nFrame = 0;
				}
			}
		} else if (nType < 50) {
			if (nState == 0) {
				// A resting drop within 6 pixels of the map's bottom is released.
				if (nY + 6 >= cGame.nMapH) {
					tempActor = Object_ReleaseEffect(this, 1);
					bNext = false;
				}
			}
			if (bNext && nState == 0) {
				// fall until the item lies on the ground
				n = cGame.Map_getTileAttr(nX, nY);
				if (n == 18) {
					n = (nY - 16) & 0xfff0;
					nY = n + 8;
				} else {
					if (n < 20) {
						nY += 6;
					} else {
						n = ((nY & 0xfff0) + 8);
						if (nY < n) {
							nY = n;
						}
					}
				}
				// Pick-up requires the hero, or the pet for animations below 30, to be within 10
				// pixels on the same row. Animations below 30 start the collect flight; 30 and 31
				// pay out at once and show 32.
				if (nAni > 3) {
					boolean bCrash = false;
					if (pHero.nY >> 4 == nY >> 4) {
						if (pHero.nX >= (nX - 10) && pHero.nX <= (nX + 10)) {
							bCrash = true;
						}
					}
					if (nAni < 30 && m_pPet.nY >> 4 == nY >> 4) {
						if (m_pPet.nX >= (nX - 10) && m_pPet.nX <= (nX + 10)) {
							bCrash = true;
						}
					}
					if (bCrash) {
						if (nAni < 30) {
							Object_setAni(4);
							nFrame = 0;
							nCount = 1;
							nState = 1;
						} else if (nAni < 32) {
							n = nType - 25;

							Item.Item_getDropItem(n, nPrt);
							m_pPet.Pet_setStr(Util.getRandom(4) + 255, true);
							Object_setAni(32);
							nCount = 0;
							nFrame = 0;
						}
					}
				}
				if (nAni == 3) {
					if (nFrame < nCount++) {
						Object_setAni(nAni + 1);
						nCount = 0;
						nFrame = 0;
					}
				} else if (nAni == 4 || nAni == 30) {
					// Animation 4 waits more than 64 ticks and animation 30 more than 90 before
					// their fading animations, which release after one loop.
					if (++nCount > (nAni + 60)) {
						Object_setAni(nAni + 1);
						nCount = 0;
						nFrame = 0;
					}
				} else if (nAni == 5 || nAni == 31 || nAni == 32) {
					if (nFrame < nCount++) {
						tempActor = Object_ReleaseEffect(this, 1);
						bNext = false;
					}
				}
			}
			if (bNext && nState != 0) {
				// picked up: fly towards the screen edge
				if (nState == 1) {
					// The flight rises by 12, 10, ... 2 pixels while drifting toward the left
					// screen edge, then falls faster each tick. Leaving the bottom or left of the
					// screen by 20 pays out item nType - 25.
					nX += ((cGame.nLCDX - nX) >> 5);
					nY -= ((14) - (nCount << 1));
					if (((12) == (nCount << 1))) {
						nCount = 0;
						nState = 255;
					}
					nCount++;
				} else if (nState == 255) {
					nX += ((cGame.nLCDX - nX) >> 3);
					nY += (nCount << 1);
					nCount++;
					if (nY >= cGame.nLCDY + (cGame.nLCDH + 20)
							|| nX < cGame.nLCDX - 20) {
						n = nType - 25;

						Item.Item_getDropItem(n, nPrt);
						m_pPet.Pet_setStr(Util.getRandom(4) + 255, true);
						tempActor = Object_ReleaseEffect(this, 1);
						bNext = false;
					}
				}
			}
		}

		if (bNext) {
			tempActor = pNextObj;
		}
		return tempActor;
	}

	void Object_drawEffect(int type) {
		int x = nX - cGame.nLCDX;
		int y = nY - cGame.nLCDY;
		if (!checkBoundRect(x, y)) {
			return;
		}
		// Effects are created at frame -1; drawing clamps the frame to 0.
		if (nFrame < 0) {
			nFrame = 0;
		}
		pSpr.setCurrentSpritePal(pPal);
		if (type == 1 && nType == 99) {
			cGame.Sprite_drawSpriteScale(pSpr, nAni, nFrame, x, y, 1);
		} else {
			cGame.Sprite_drawSprite(pSpr, nAni, nFrame, x, y);
		}
	}

	void Layer_ProcTimer() {
	}

	void Layer_ProcBuf() {
	}

	void Layer_ProcB() {
	}

	void Layer_ProcCombo() {
	}

	/**
	 * For portals of type 10 and up with option 28 off: while quest nType - 1 is below state 5,
	 * the portal shows locked animation 5. On maps other than 23 and 10, the lock is recorded as
	 * the tile attribute minus 55 plus a pointer; on those two, the tile attribute is rewritten to
	 * portalIndex + 60. Reaching state 5 unlocks with animation 1, clearing the record or
	 * subtracting 5 from the attribute (63 becomes 58).
	 */
	void CheckPortalActive(int portalIndex) {
		int j;
		if (nType >= 10
				&& cGame.m_nOption[28] == 0) { // lock the portal until its quest is complete
			if (cGame.CScript_pQuestState[nType - 1] < 5) {
				if (nAni != 5) {
					if (cGame.nMapCurr != 23 && cGame.nMapCurr != 10) {
						j = cGame.Map_getTileAttr(nX, nY);
						cGame.nLockedPortalIndex = j - 55;
						cGame.pLockedPortal = this;
					} else {
						j = portalIndex - 1 + 61;
						cGame.Map_setTileAttr(nX, nY, j);
					}
					Object_setAni(5);
				}
			} else if (cGame.CScript_pQuestState[nType - 1] == 5) {
				if (nAni == 5) {
					if (cGame.nMapCurr != 23 && cGame.nMapCurr != 10) {
						cGame.nLockedPortalIndex = 255;
						cGame.pLockedPortal = null;
					} else {
						j = cGame.Map_getTileAttr(nX, nY);
						j = j - 61 + 56;
						cGame.Map_setTileAttr(nX, nY, j);
					}
					Object_setAni(1);
				}
			}
		}
	}

	/**
	 * Camera-relative visibility test with a margin: x from -100 to cGame.nBX and y from -50 to
	 * cGame.nBY, so actors partly off screen still update and draw.
	 */
	static final boolean checkBoundRect(int x, int y) {
		return (x >= -100) && (x <= cGame.nBX) && (y >= -50) && (y <= cGame.nBY);
	}
}
