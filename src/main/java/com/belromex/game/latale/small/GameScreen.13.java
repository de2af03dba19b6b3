package com.belromex.game.latale.small;

public final class GameScreen {
    public static int cameraX;
    public static int charCount;
    public static Entity[] entities;
    public static int killCount;
    public static int bonusCount;
    static short slotCount;
    static short animState;
    static short mapFlag;
    static Monster activeSprite;
    static Monster backgroundSprite;
    public static int gameMode;
    public static int mapPixelWidth;
    public static int mapHeight2;
    public static int screenWidth2;
    public static int cameraX2;
    public static int cameraY2;
    public static int itemCount;
    public static int heroLevel;
    static short musicId;
    static short fadeLevel;
    static short[] tileData;
    static AnimationBank[] actions;
    static short[] spriteIds;
    static int[] damageTable;
    static String currentItemName;
    static int bgY;
    static BitmapImage2 backgroundImage;
    static int actionCode;
    static int attackCount;
    static int selectedIndex;
    static short comboCounter;
    static int currentStage;
    static int nextMapId;
    static int actorCount;
    static int actorIndex2;
    static short[] actorCounts;
    static Monster[][] actorGrid;
    static boolean paused;
    static DialogBox activeDialog;
    public static int subMode;
    public static PlayerController camera;
    public static PlayerState cacheSet;
    public static boolean onGround;
    static GameState gameState;
    static Item2[] animTables;
    static boolean attackSuppressed;
    static int contactFlag;
    static String debugText;
    static int animFrame;
    static int animLoops;
    static PlayerStats inventory;
    public static PlayerController player;
    public static int modeTimer;
    static String[] messages;
    static int hintActive;
    static int hintTimer;
    static int hintDuration;
    static int messageMode;
    static Item2[] itemDefs2;
    public static int selection;
    public static int scrollOffset;
    public static int money;
    public static int viewWidth;
    public static int experience;
    public static Renderer renderer;
    static GameScreen instance;
    public static int playerLevel;
    public static int playTime;
    public static boolean soundEnabled;
    public static int saveSlot;
    public static int stageProgress;
    public static boolean debugMode = false;
    public static boolean cheatsEnabled = false;
    public static boolean vibrationEnabled = false;
    static int[] hpBars = new int[3];
    static short[] shortBuffer = new short[3];
    static int[] cursorPos = new int[2];
    public static boolean hasUnlock = false;
    static boolean isDragging = false;
    static boolean isFlicking = false;
    static boolean cancelPending = false;
    static boolean confirmPending = false;
    private int mapId;

    private void updateGame(){
    	
    	// Runs on every frame while hasUnlock is set, resetting the menu each time, and does not
    	// end this update.
    	if(hasUnlock)
    	{
    		// show the unlock screen and pause play
    		paused = true;
    		gameState.visible = true;
    		gameState.reset();
    		gameState.select(0);
    		gameState.delay = 16;
    		MainActivity.unlockActive = true;
    		GameController.clearKeys(64);
    		gameState.page = 1;
    		switchState(8);
    	} else {
    		MainActivity.unlockActive = false;
    	}
      
    	if (GameController.isKeyDown(67108864)) {
    		onGround = !onGround;
    		
    	} else if (GameController.isKeyDown(134217728)) {
    		// Remembers the current stage before switching to state 10.
    		mapId = currentStage;
    		switchState(10); 
    	}
    	

    	if (onGround) {
    		// freecam mode: only map scroll + clamp
    		if (GameController.isKeyPressed(262160)){
    			player.posX -= 20;
    		} else if (GameController.isKeyPressed(524352)) {
    		    player.posX += 20;
    		} else if (GameController.isKeyPressed(65540)) {
    			player.posY -= 20;
    		} else if (GameController.isKeyPressed(131328)) {
    		     player.posY += 20;
    		}
    		// clamp to map bounds
    		if (player.posX < itemCount) {
    			player.posX =itemCount;
    		} else if (player.posX >= mapPixelWidth) {
    			player.posX =mapPixelWidth - 1;
    		}

    		if (player.posY < heroLevel) {
    			player.posY =heroLevel;
    		} else if (player.posY >= mapHeight2) {
    			player.posY =mapHeight2 - 1;
    		}

    		followCamera();

    		return;
    	} else{
            short firstColor = animState;
            if (contactFlag == 0) {
                // This frame counter wraps to 0 instead of going negative, so the bit tests on it
                // (every 128th frame further down, 4-frame phases in projectile case 7) keep a
                // steady rhythm.
                cameraX = (cameraX + 1) & Integer.MAX_VALUE;
            }

            if (comboCounter > 0) {
               --comboCounter;
            } else {
                comboCounter = 0;
            }

            if (animFrame > 0) {
                // The countdown ends early once it is under 30 and any key is held. While it runs
                // with animLoops at 0, the rest of the update is skipped, and that includes the
                // frame it reaches zero.
                if (--animFrame == 0 || GameController.isAnyKeyHeld() && animFrame < 30) {
                    animLoops = 0;
                    animFrame = 0;
                }

                if (animLoops == 0) {
                    return;
                }
            }

            // The attack countdown holds while attacks are suppressed.
            if (attackCount > 0 && !attackSuppressed) {
               --attackCount;
            }

            followCamera();
            player.handleInput();

            PlayerState var10 = cacheSet;
            if (var10.hitbox > 0) {
                Item2 var9 = animTables[var10.hitbox - 1];
            
                PlayerController var6 = player;
                // score holds the companion's x and lives its y; this flag is true when the player
                // is to its right.
                boolean var7 = var6.posX > cacheSet.score;
                if (var10.kills > 0) {
                  --var10.kills;
                }
              
                if (var10.sprites != null) {
                    if (!paused && contactFlag == 0) {
                        if (var10.experience > 0) {
                        --var10.experience;
                        } else {
                        	var10.experience = 0;
                        }
                    }

                    if (var10.sprites.groupCounts[var10.frameSpeed] <= ++var10.frameTimer) {
                    	var10.frameTimer = 0;
                    }

                    if (camera.buffSprite.groupCounts[32] <= ++var10.animFrame) {
                    	var10.animFrame = 0;
                    }

                    // Distances are in 16-pixel tiles. For example, player x 160 and companion x
                    // 96 give 10 - 6 = 4 tiles.
                    int var3 =
                        GameDataFiles.absValue((var6.posX >> 4) - (var10.score >> 4));
                    int var8 =
                        GameDataFiles.absValue((var6.posY >> 4) - (var10.lives >> 4));
                  
                   // Beyond 3 tiles across, an idle or type 1 companion starts walking (type 2).
                   if (var10.moveType <= 1 && var3 > 3) {
                        var10.setMoveType(2);
                        var10.dirty = var7;
                    }
              
                    // companion teleports to the player when left too far behind
                    if (var10.moveType != 9
                        && !var6.onGround
                        && var6.state < 15
                        && var6.attachedObject == null
                        && var6.state != 5
                        && (var6.state != 12
                            || var6.state == 5)
                        && (var3 > 6 || var8 > 2)) {
                        // ammo and shield keep the destination, because score and lives are
                        // overwritten during the teleport frames.
                        var10.ammo = var6.posX;
                        var10.shield = var6.posY;
                        var10.setMoveType(9);
                        var10.coins = 0;
                        Monster.enqueueEffectSlot(camera.buffSprite, 7, 30, -1, 3,
                                            var10.score, var10.lives, 0);
                        var10.level = '\u0152';
                        var10.experience = 40;
                        var10.experience = 18;
                    }

                    switch (var10.moveType) {
                        case 0:
                        	var10.dirty = var7;
                            break;
                        case 2: {
                            byte[] var5 = var9.bytes;
                            int var12 = var10.frameTimer;
                            var10.score =
                                GameDataFiles.addOrSubtract(
                                    var7, var10.score, 6);
                            var10.dirty = var7;
                            // Stop distance grows with the companion's power: above 50 it is 68
                            // px, above 40 it is 58 px, otherwise 48 px. Each frame it moves 6 px
                            // towards the player.
                            int var18 = var9.power > 50 ? 68 : (var9.power > 40 ? 58 : 48);
                        
                
                            if (GameDataFiles.absValue(var6.posX - var10.score) < var18) {
                                var10.setMoveType(0);
                            }
                            break;
                        }
                        // Teleport sequence counted in coins frames. At frame 8 x becomes -100,
                        // which also skips the ground snap below because it needs x > 0. At 13 the
                        // arrival effect plays at the stored point, and at 20 the companion lands
                        // there and returns to move type 0.
                        case 9:
                            ++var10.coins;
                            if (var10.coins == 8) {
                                var10.score = -100;
                            } else if (var10.coins == 13) {
                                Monster.enqueueEffectSlot(camera.buffSprite, 7, 30, -1, 3, var10.ammo,
                                                    var10.shield, 0);
                            } else if (var10.coins == 20) {
                            	var10.setMoveType(0);
                            	var10.coins = 0;
                            	var10.score = var10.ammo;
                            	var10.lives = var10.shield;
                            	var10.level = 339;
                            	var10.experience = 40;
                            	var10.experience = 18;
                            }
                            break;
                        default:
                            break;
                    }
              
                    // snap the companion onto the ground tile below it
                    if (var10.score > 0 && var10.lives != 0) {
                        var3 = getTileFlags(var10.score, var10.lives);
                        var8 = var10.score;
                        int var11 = var10.lives;
                        // Flags 18 and 19 defer to the tile one row above or below, and y moves
                        // with it, so the floor checks below read that neighbouring tile.
                        if (var3 == 18) {
                            var11 -= 16;
                            var3 = getTileFlags(var8, var11);
                        } else if (var3 == 19) {
                            var11 += 16;
                            var3 = getTileFlags(var8, var11);
                        }
            
                        if (var3 >= 20 && var3 < 23) {
                            // Flags 20 to 22 are flat floors: y snaps to the top of its 16-pixel
                            // tile plus a per-flag offset picked by the flag's low two bits. Flag
                            // 20 gives 8, 21 gives 13 and 22 gives 4, so y 100 on flag 21 becomes
                            // 96 + 13 = 109.
                            var10.lives = (var11 & 0xfff0)
                                + (new int[]{8, 13, 4})[var3 & 3];
                        } else if (var3 > 30) {
                        	
                            var10.lives = findLandingX(var8, var11);
                        } else if (var3 >= 23 && var3 <= 30) {
                            // Flags 23 to 30 become slope indices 0 to 7. Indices 0 to 3 shift the
                            // x offset right by one, so y moves half a pixel per pixel of x;
                            // indices 4 to 7 shift by zero. Bit 1 of the index decides whether y
                            // rises or falls as x grows.
                            var3 -= 23;
                            int var17 = offsetPosition(var3, var8);
                            int var14 = alignPosition(var3, var11);
                            int var12 = 1 - (var3 >> 2);
                            if ((var3 & 2) != 0) {
                                var10.lives = var14 + (var10.score - var17 >> var12);
                            } else {
                                var10.lives = var14 - (var10.score - var17 >> var12);
                            }
                        } else if (var3 < 10 || var3 == 10 || var3 == 11) {
                        	// Flags 0 to 11 push the companion out of the tile on x. When dirty is
                        	// set it goes to 2 px before this tile's start, otherwise to 2 px past
                        	// the next tile's start. For example, x 37 becomes 30 or 50.
                        	var10.score = var10.dirty
                                ? (var10.score & 0xfff0) - 2
                                : ((var10.score += 16) & 0xfff0) + 2;
                        }
                    }
                }
            }

            player.updatePhysics();
            // State 14 lasts 8 frames. On the frame it ends the hero goes back to state 0 with
            // anim 151, and objects, projectiles and stage logic are not updated that frame.
            if (player.state == 14
                && player.stateTimer > 7) {
                player.setState(0);
                if (player.animId != 151) {
                    player.animId = 151;
                    player.animFrame = 0;
                }
            } else {
                actorCount = 0;
                actorIndex2 = 0;

                int var1;
                Monster var19;
                Item2 var20;
                // Each used slot's type from damageTable picks the updater in updateObjects.
                for (var1 = 0; var1 < slotCount; ++var1) {
                    updateObjects(damageTable[var1]);
                } // end objs

                updateHero();
                var19 = activeSprite;
              
                while (var19 != null) {
              
                    PlayerController var15 = player;
                    boolean var24 = (var19.animId & 1) != 0;
                    if (var19.animBank.groupCounts[var19.animId] <= ++var19.frame) {
                        var19.frame = 0;
                    }

                    var20 = animTables[var19.slot];

                    boolean var26;
                    // turnTimer is incremented on every pass because the left operand is always
                    // evaluated. Only types 0 to 3 expire by this test, once frame is below the
                    // old turnTimer.
                    var26 = !(var19.frame < var19.turnTimer++ && var19.type < 4);
                    int screenX = var19.x - cameraX2;
                    // Projectiles more than 50 px outside the view are removed.
                    if (screenX < -50 || screenX > viewWidth + 50) {
                        var26 = false;
                    }

                    boolean shouldFlip = false;

                    if (var26) {
                        switch(var19.type){
                            case 0:
                                if (var19.frame > 5) {
                                    var19.x = GameDataFiles.addOrSubtract(var24, var19.x, 16);
                                    //check for range intercept
                                    if (Monster.isPlayerInReach(var19.x, var19.y, 15)) {
                                        var26 = false;
                                        shouldFlip = true;
                                    }
                                }
                                break;
                            case 1:
                                if (var19.frame > 2) {
                                    var19.x = GameDataFiles.addOrSubtract(var24, var19.x, 10);
                                    //check for range intercept
                                    if (Monster.isPlayerInReach(var19.x, var19.y, 15)) {
                                        var26 = false;
                                        shouldFlip = true;
                                    }
                                }
                                break;
                            case 2:
                                // Type 2 hits only on frames 14 and 15, on the player's tile row
                                // and within 50 px.
                                if ((var19.frame == 14 || var19.frame == 15) && var19.y >> 4
                                    == var15.posY >> 4 && var15.posX >= var19.x - 50 && var15.posX <= var19.x + 50) {
                                    shouldFlip = true;
                                }
                                break;
                            case 3:
                                // Type 3 follows the player and hits on frames 4, 6 and 8.
                                var19.x = var15.posX;
                                var19.y = var15.posY;
                                if (var19.frame == 4 || var19.frame == 6 || var19.frame == 8) {
                                    shouldFlip = true;
                                }
                                break;
                            case 4:
                                var19.x = GameDataFiles.addOrSubtract(var24, var19.x, 15);
                                //check for range intercept
                                if (Monster.isPlayerInReach(var19.x, var19.y, 45)) {
                                    var26 = false;
                                    shouldFlip = true;
                                }
                                break;
                            case 6:
                                // Slot 38 reaches 30 px up to anim 21 and 45 px above it, and
                                // lives by its timer from anim 24. Other slots reach 20 px and end
                                // once they leave the map on x.
                                int hitRange = var19.slot == 38 ? (var19.animId <= 21 ? 30 : 45) : 20;
                                if (var19.slot == 38 && var19.animId >= 24
                                    ? var19.frame < var19.turnTimer
                                    : var19.x < 0 || var19.x > mapPixelWidth) {
                                    var26 = false;
                                }
                                var19.x = GameDataFiles.addOrSubtract(var24, var19.x, 15);
                                //check for range intercept
                                
                                if (Monster.isPlayerInReach(var19.x, var19.y, hitRange)) {
                                    var26 =  false;
                                    shouldFlip =  true;
                                }
                                
                                break;
                            case 7:
                                if (var19.animId == 10) {
                                    // Anim 10 switches to 11 after more than 80 frames on a
                                    // 4-frame phase. Other anims end after 4 frames and release
                                    // the hero from state 1.
                                    if ((cameraX >> 2 & 1) == 1 && var19.turnTimer > 80) {
                                        if (var19.animId != 11) {
                                            var19.animId = 11;
                                            var19.frame = 0;
                                        }
                                        var19.turnTimer = 0;
                                        var19.frame = 0;
                                    }
                                } else if (var19.turnTimer >= 4) {
                                    if (var15.state == 1) {
                                        var15.setState(0);
                                    }
                                    var26 = false;
                                }
                                break;
                            case 8:
                                int[] phaseXOffset = {0, 33, 22, 15, 30, 0};
                                int[] phaseYOffset = {0, 11, 26, 21, 10, 0};
                                // turnTimer was already incremented at the liveness test, so a
                                // timer starting at 0 reaches here as at least 1. Phases 1 to 5
                                // index the offset tables at idx-1, and anything past 5 ends the
                                // projectile.
                                int idx = var19.turnTimer;
                                int effectTimer = 15;
                                if (idx > 5) {
                                    var26 = false;
                                    break;
                                }
                                idx--;
                                var24 = (var19.animId & 1) != 0;
                                var19.x = GameDataFiles.addOrSubtract(var24, var19.x, phaseXOffset[idx]);
                                var19.y = var19.y + phaseYOffset[idx];
                                if (Monster.isPlayerInReach(var19.x, var19.y, effectTimer)) {
                                    var26 = false;
                                    shouldFlip = true;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    //Damage player if conditions are right
                    if (shouldFlip) {
                        // Only states 11 and below take damage, so a hero already in hit state 12
                        // or down state 13 is not hit again.
                        if (var15.state <= 11) {
                            int damage = inventory.calcDamage(var20);
                            int isWind = var19.animId;
                            // For item 54, anim 20 adds half again and anim 24 keeps 80%. For
                            // example, 40 becomes 60 or 32.
                            if (var20.itemId == 54) {
                                if (var19.animId == 20) {
                                    damage = damage + (damage >> 1);
                                } else if(var19.animId == 24) {
                                    damage = (damage * 80) / 100;
                                }
                            }

                            // Type 2 ignores the computed value and takes half of max hp; type 3
                            // keeps 70%, so 40 becomes 28.
                            if (var19.type == 2) {
                                damage = inventory.statSlots[0].maxHp >> 1;
                            } else if (var19.type == 3) {
                                damage = (damage * 70) / 100;
                            }

                            // Damage equal to hp leaves hp at 0 in state 12; only damage strictly
                            // greater sets state 13.
                            if (inventory.statSlots[0].hp < damage) {
                                var15.setState(13);
                                inventory.statSlots[0].hp = 0;
                            } else {
                                var15.setState(12);
                                inventory.statSlots[0].hp -= damage;
                            }

                            Monster.drawDamage(13, var15.posX, var15.posY, damage, false);
                            
                            Monster.enqueueEffectSlot(var15.effectSprite, 7,
                                                GameDataFiles.randomBelow(4) + 13, -1, 3, var15.posX,
                                                var15.posY - 16, 0);
                        }
                    }

                    if (var26) {
                    	var19 = var19.next;
                    } else {
                    	// unlink the finished projectile from the active list
                    	--mapFlag;
                       
                    		Monster prev = var19.prev;
                    		Monster next = var19.next;
                    		var19 = null;
                    		
                    		if (prev == null) {
                        		if (next != null) {
                        			next.prev = null;
                        			var19 = next;
                        		}
                        		activeSprite = var19;
                        	} else {
                        		if (next != null) {
                        			next.prev = prev;
                        			var19 = next;
                        		}
                        		prev.next = var19;
                        	}

                              
                              if (var19 == null) {
                                // When the removed node was last, the tail moves back to prev, or
                                // to null once the list is empty.
                                if (prev == null) {
                                  backgroundSprite = null;
                                } else {
                                  backgroundSprite = prev;
                                }
                              } else if (next == null) {
                                backgroundSprite = var19;
                              }
                    }
                } // end mon

                updateActors();
                updateSprites();
                PlayerController var21 = player;
                // attackTimer is cleared only after attackCount has reached 0.
                if (var21.attackCount > 0) {
                    --var21.attackCount;
                } else {
                	var21.attackTimer = 0;
                }

                var21 = player;
                stageUpdate: {
                        // On stages 97 to 99, selectedIndex counts down, never below 0. Value 1
                        // starts scene 118, and value 0 puts the hero into state 14, which is
                        // released at the top of a later frame.
                        if (currentStage >= 97 && currentStage <= 99) {
                            if (!paused && contactFlag == 0) {
                                if (selectedIndex == 1) {
                                    beginScene(118, true);
                                } else if (selectedIndex == 0 && var21.state < 12) {
                                    nextMapId = 2;
                                    musicId = 56;
                                    var21.setState(14);
                                    Monster.enqueueEffectSlot(var21.effectSprite, 7, 12, -1, 1, var21.posX, var21.posY, 0);
                                    SoundEffects.scheduleEffect(27);
                                }

                                --selectedIndex;
                                if (selectedIndex < 0) {
                                    selectedIndex = 0;
                                }
                            }
                        } else if (currentStage >= 102 && currentStage <= 111) {
                            if (!paused && contactFlag == 0) {
                                ++charCount;
                                // Capped at 9999 so the displayed count does not grow without
                                // bound.
                                if (charCount > 9999) {
                                    charCount = 9999;
                                }
                            }
                        } else if (activeDialog != null) {
                            var1 = cursorPos[0];
                            int var25 = cursorPos[1];
                            int var27 = PlayerStats.battleGrid[var1][var25].type;
                            // the timer holds while the current stage is not among the unit's stages
                            if (selectedIndex
                                  == itemDefs2[var27].countFactor * 10) {
                                for (int var28 = 0; var28 < 6
                                    && itemDefs2[var27].stageIds[var28] != currentStage; var28++) {
                                    if (itemDefs2[var27].stageIds[var28] == 0) {
                                        break stageUpdate;
                                    }
                                }
                            }
                            --selectedIndex;
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                                // When the countdown reaches zero, the unit of the open dialog is
                                // removed.
                                PlayerStats.removeUnit(activeDialog.type);
                            }
                        }
                }
                        SoundEffects.update();
                        if (!paused && contactFlag == 0
                            && inventory.statSlots[0].hp
                                < inventory.calcAttack() / 5) {
                            var1 = cameraX;
                            // Checked once every 128 frames, and only while hp is below a fifth of
                            // calcAttack(). An idle companion (experience 0) gets one of four
                            // levels, 274 to 277.
                            if ((var1 & 127) == 127) {
                                PlayerState var29 = cacheSet;
                                int var30 = GameDataFiles.randomBelow(4);
                                int var16 = var30 + 274;
                                if (var29.experience == 0) {
                                    var29.level = var16;
                                    var29.experience = 40;
                                }
                            }
                        }
            }
        }
    }
    
    private static void updateObjects(int type){
        int caughtType3;
        int slot;
        short var5;
        int var7;

        int var15;

        
        objects:
        switch(type){
            case 1 :
                BitmapImage2 bgImg = backgroundImage;
                if (bgImg != null) {
                    
                	int imgWidth = bgImg.getWidth();
                	
                	// All three layers scroll only while layer 0's speed is positive.
                	if (shortBuffer[0] > 0) {
                        hpBars[0] -= shortBuffer[0];
                        // Layer 0 wraps by the image width and stays within (-width, 0]. With
                        // width 200 and speed 3, -199 becomes -202 and then -2. Layers 1 and 2
                        // restart at the screen's right edge once they fall behind the camera by
                        // mapPixelWidth.
                        if (hpBars[0] <= -imgWidth) {
                        	hpBars[0] += imgWidth;
                        }

                        hpBars[1] -= shortBuffer[1];
                        if (hpBars[1] + mapPixelWidth <= cameraX2) {
                            hpBars[1] = cameraX2 + screenWidth2;
                        }
                        
                        hpBars[2] -= shortBuffer[2] ;
                        if (hpBars[2] + mapPixelWidth <= cameraX2) {
                        	hpBars[2] = cameraX2 + screenWidth2;
                        }
                    }
                }
                break;
            case 11 :
                // Stages 102 to 111 use the simpler sprite update for this type.
                if (currentStage >= 102 && currentStage <= 111) {
                    updateSimpleSprites(type);
                } else {
                    updateMonsters(type);
                }
                break;
            case 8 :
                updateActorsInRow(type);
                break;
            case 18 :
                updateWanderersInRow(type);
                break;
            case 10 :
                updateMonstersInRow(type);
                break;
            case 17 :
                updateChasingMonsters(type);
                break;
            case 6 :
                updateDoors(type);
                break;
            case 7 :
                updateMonsterGroup(type);
                break;
            case 12 :
                updateSprites(type);
                break;
            case 13 :
                updateGroup(type);
                break;
            case 15 :
            case 16 :
            case 2 :
            case 3 :
            case 4 :
                break;
            case 5:
                int var16;
                int var17;
                PlayerController var18;
                short var19;
                Monster var20;
                Monster[] var21;
                // 255 marks that no NPC in this row is within talking reach.
                caughtType3 = 255;
                var16 = getSlotIndex(type);
                var5 = actorCounts[var16];

                var21 = actorGrid[var16];

                for (var17 = 0; var17 < var5; ++var17) {
                    var20 = var21[var17];
                    // NPCs outside the view are neither animated nor checked for interaction.
                    if (Monster.inMapBounds(var20.x - cameraX2,
                        var20.y - cameraY2)) {

                        var18 = player;
                        var19 = spriteIds[var20.kind];
                        ++var20.frame;
                        if (actions[var19].groupCounts[var20.animId] <= var20.frame) {
                            var20.frame = 0;
                        }

                        // Tile rows of the NPC and of the player's checkpointY, compared for the
                        // 210 to 212 objects.
                        var7 = var20.y >> 4;
                        slot = var18.checkpointY >> 4;
          
                    if (var20.type < 100) {
                          int var9 = GameScreen.getTileFlags(var18.posX,
                              var18.posY);
                          // The low bit of animId is the facing: cleared faces left, set faces
                          // right. frame restarts only when the anim actually changes.
                          if (!var18.onGround && var9 >= 20) {
                              // turn the NPC towards the player
                              if (var18.posX < var20.x) {
                                  var20.facingRight = false;
                                  int anim = var20.animId;
                                  anim &= 0xfe;
                                  if (anim > 200) {
                               		  Log2.error("anm is too larger ... error");
                                  }
                                  if (var20.animId != anim)
                                  {
                                      var20.animId = anim;
                                      var20.frame = 0;
                                  }
                                  
                              } else {
                                  var20.facingRight = true;
                                  int anim = var20.animId;
                                  anim |= 1;
                                  if (anim > 200) {
                               		  Log2.error("anm is too larger ... error");
                                  }
                                  if (var20.animId != anim)
                                  {
                                      var20.animId = anim;
                                      var20.frame = 0;
                
                                  }
                              }

                        		// Within 13 px across on the same tile row the NPC is in reach.
                        		// The last such NPC in the row wins the name hint.
                        		if (GameDataFiles.isWithin(var18.posX,
                        				var20.x, 13,
                        				13)
                        				&& GameDataFiles.isSameTile(var18.posY,
                                                var20.y)) {
                                    isFlicking = true;
                                    confirmPending = true;
                                }

                        		if (GameController.isKeyDown(1048608)) {
                                    if (var18.state < 12 && isFlicking
                                        && var18.phase == 0
                                        && !attackSuppressed && attackCount
                                            == 0) {
                                        // A script runs only if an npc_ file with the three-digit
                                        // type exists. isDragging is set either way and leaves the
                                        // whole switch, so no name hint is shown on that frame.
                                        if (!attackSuppressed && actionCode
                                            == 0 && GameDataFiles.resourceExists("npc_"
                                            + GameDataFiles
                                                .formatIndex3(var20.type)
                                            + ".scd")) {
                                            SoundEffects.scheduleEffect(-1);
                                            var18.setState(0);
                                            loadScript(var20.type, true);
                                        }
                                        isDragging = true;
                                    }
                        		}
                          }
            
          } else if (var20.type >= 210) {
            // Types 210 to 212 with an odd anim are moved to x -100 once the turn timer passes the
            // frame. With an even anim they react only on the player's tile row within 10 px.
            if (var20.type <= 212) {
              var20.spare = 128;
              if ((var20.animId & 1) == 1) {
                if (var20.x > 0) {
                  if (var20.frame < var20.turnTimer++) {
                	  var20.turnTimer = 0;

                	  var20.x = -100;
                  }
                }
              } else {
                if (slot == var7) {
                  if (var20.x - 10 < var18.posX) {
                    if (var20.x + 10 > var18.posX) {
                      if ((var20.animId & 1) == 0) {
                        if (var18.state >= 7
                            && var18.state
                            <= 9) {
                          // After 32 frames in states 7 to 9 the object switches to the odd anim
                          // of its pair, so it stops reacting.
                          if (var18.stateTimer >= 32) {
                            var15 = (var20.animId & 0xfe) + 1;
												if(var15 > 200){
													Log2.error("anm is too larger ... error");
												}
                            if (var20.animId != var15) {
                            	var20.animId = var15;
                              	var20.frame = 0;
                            }
                          }
                        } else if (var18.state <= 2
                            || var18.state == 6
                            && var18.animFrame == 0) {
                          cancelPending = true;

                          if (GameController.isKeyDown(1048608)) {
                        	  // Maps the object type to pending action 7, 8 or 9; for example, 211
                        	  // gives 8.
                        	  var18.pendingAction
                                = var20.type - 210 + 7;
                          }
                        }
                      }

                    }
                  }
                }
              }
            }
          }
                    }

                        if (isFlicking) {
                            isFlicking = false;
                            caughtType3 = var17;
                        }

                        if (isDragging) {
                            isDragging = false;
                            break objects;
                        }
                }
                
                // show the name hint of the NPC next to the player
                if (caughtType3 != 255) {
                	// A new hint is built only when none is showing or the old one has run out.
                	// Otherwise only the timer restarts, which keeps the current hint up.
                	if (hintActive == 0 || hintDuration > 31) {
                        messages[0] = itemLabel(6, null,
                            var21[caughtType3].type - 1, 0);
                        debugText = itemLabel(7, null,
                            var21[caughtType3].type - 1, 0);
                        if (debugText == null || debugText.length() == 0) {
                            bgY = 0;
                        } else {
                            bgY = 8;
                            currentItemName = gameState.labels2[166]
                                + debugText
                                + gameState.labels2[167];
                        }

                        hintActive = 1;
                        messageMode = -100;
                    }

                    hintTimer = 0;
                    hintDuration = 31;
                }
                
                break;
            default:
            	advanceFrames(type);
                break;
        }
    }

}
