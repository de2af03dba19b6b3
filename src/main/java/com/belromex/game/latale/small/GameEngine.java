package com.belromex.game.latale.small;

/**
 * Shared static state for the map screen, the world map window and the per-frame monster updates;
 * every method here reads and writes these fields directly.
 */
public final class GameEngine {
    public static int screenWidth;
    static short[][] mapTiles; // 地图 tile 数据
    static short[][] tileFlags; // 地图 tile 属性
    public static int mapWidth; // 地图宽度
    public static int mapHeight; // 地图高度
    public static int screenWidth2; // 屏幕宽度
    public static int screenHeight; // 屏幕高度
    public static int cameraX2; // 摄像机左上角 X
    public static int cameraY2; // 摄像机左上角 Y
    static SpriteSet[] actions; // 怪物动画
    static short[] spriteIds; // 怪物种类对应的动画索引
    static int currentStage; // 当前地图编号
    static short[] groupSizes; // 每组怪物数量
    static Monster[][] actorGrid; // 每组怪物
    static boolean paused;
    public static int centerX2;
    public static PlayerController camera;
    static MenuScreen gameState;
    static PlayerStats inventory;
    public static PlayerController player; // 角色
    static Item2[] itemDefs;
    public static int viewWidth; // 游戏画面宽度
    public static int viewHeight; // 游戏画面高度
    public static CanvasPainter canvas; // 画布对象
    public static int frameCount;
    public static int cursorSlot;
    static short[] shortBuffer = new short[3];
    public static int textColor = 0;

    // 地图界面按键处理: phase 为 0 时滚动地图, 否则在地图数据上移动位置
    static void updatePlayer() {
        MenuScreen 	menu = GameEngine.gameState;
        if(menu.mode == 12 && menu.slot != 13) {
            if(!GameController.isSpecialAction(117)) {
                if(GameController.isKeyDown(32768)) {
                    GameEngine.paused = false;
                    GameEngine.switchState(6);
                } else if(GameController.isKeyDown(1048608)) {
                    menu.actionDone = true;
                    // Adding 1 and masking with 1 toggles phase between 0 and 1. The new phase is
                    // handled later in this same call.
                    menu.phase += 1;
                    menu.phase &= 1;
                    menu.subState = 0;
                }
            }
        }
        else if(GameController.isKeyDown(32768)) {
            menu.mode = 4;
            menu.subState = 0;
            menu.slot = 0;
            GameController.switchScreen(14);
            return;
        }
        if(menu.phase == 0) {
            if(GameController.isKeyPressed(262160)) {
                menu.frames2 -= 3;
                if(menu.frames2 < 0) {
                    menu.frames2 = 0;
                }
            }
            else {
                if(GameController.isKeyPressed(524352)) {
                    // A map narrower than 80 tiles fits the window, so the offset stays 0. Without
                    // this return, the clamp below would go negative.
                    if(mapWidth < 80) return;
                    menu.frames2 += 3;
                    if(menu.frames2 > (mapWidth - 80)) {
                        menu.frames2 = mapWidth - 80;
                    }
                }
                else if(GameController.isKeyPressed(65540)) {
                    menu.count -= 3;
                    if(menu.count < 0) {
                        menu.count = 0;
                    }
                }
                else if(GameController.isKeyPressed(131328)) {
                    if(mapHeight < 40) return;
                    menu.count += 3;
                    if(menu.count > (mapHeight - 40)) {
                        menu.count = mapHeight - 40;
                    }
                }
            }
        }
        else {
            byte[]	cmMap = camera.worldMapData;
            // Bytes 0 and 1 hold the grid width and height. Cells start at index 2, so every cell
            // index adds 2.
            int		mapXSize = camera.worldMapData[0];
            int		mapYSize = camera.worldMapData[1];
            int		xpos = menu.flag;
            int		ypos = menu.active3;
            int		mapOffset = (menu.active3 * mapXSize);
            if(GameController.isKeyDown(262160)) {
                // Positions sit on even cells, and the odd cell between two positions is a link.
                // Moving left needs link value 2 and a non-zero cell two columns away.
                if(xpos > 1 && cmMap[xpos + 2 - 1 + mapOffset] == 2 && cmMap[(xpos + 2 - 2) + mapOffset] != 0) {
                    menu.flag -= 2;
                }
            }
            else {
                if(GameController.isKeyDown(524352)) {
                    // Only this branch shrinks mapXSize, which keeps the position two columns from
                    // the right edge. The up and down branches use the full width.
                    mapXSize -= 2;
                    if(xpos < mapXSize && (cmMap[(xpos + 2) + 1 + mapOffset] == 2)) {
                        menu.flag += 2;
                    }
                }
                else if(GameController.isKeyDown(65540)) {
                    // Moving up needs link value 1 in the row above.
                    if(ypos > 1 && cmMap[(xpos + 2) + mapOffset - mapXSize] == 1) {
                        menu.active3 -= 2;
                    }
                }
                else if(GameController.isKeyDown(131328)) {
                    mapYSize -= 2;
                    // Moving down needs link value 1 in the row below and a non-zero cell two rows
                    // down. mapXSize << 1 is two rows.
                    if(ypos >= mapYSize || cmMap[(xpos + 2) + mapOffset + mapXSize] != 1 || cmMap[((mapXSize << 1) + (xpos + 2) + mapOffset)] == 0) return;
                    menu.active3 += 2;
                }
            }
        }
    }

    // 检测怪物动作
    private static void updateMonsterGroup(int type) {
        int 		recfix;
        // objectSlot(type) picks the group. Both the count and the monster array come from the
        // same index.
        int 		idx = GameEngine.objectSlot(type);
        short 		actorCount = GameEngine.groupSizes[idx];
        Monster[]	actor8;
        for(actor8 = GameEngine.actorGrid[idx], recfix = 0; recfix < actorCount; recfix++) {
            Monster  monster = actor8[recfix];
            PlayerController 	player = GameEngine.player;
            // 获取怪物当前动作数据
            short 		actorId = GameEngine.spriteIds[monster.kind];
            SpriteSet 		actionPtr = GameEngine.actions[actorId];

            // The low two bits give the step within a group of four animations. The frame above
            // wraps to 0 when it reaches the animation's frame count, so a later test of frame ==
            // 0 means a loop of the current animation has just ended.
            int actFlag = monster.animId & 3;
            // 动画计数
            if(actionPtr.groupCounts[monster.animId] <= ++monster.frame) {
                // 重置frame, 使动画循环播放
                monster.frame = 0;
            }

            // 角色下落时, 检测是否落在怪物顶部
            if((player.hitTarget != monster) && (player.jumpVelocity < 0)
                    && ((monster.animId == 0) || (monster.animId == 4))) {
                int monster_y9 = monster.y;
                // 上下活动的怪物, 先算出下一步的位置
                if(monster.type >= 30 && monster.type < 50) {
                    // The byte cast sign-extends flags into a per-frame step from -128 to 127. The
                    // top is predicted with the same clamping as the vertical movement below, so
                    // the landing test uses where the monster will be after this frame.
                    monster.flags = (byte) monster.flags;
                    monster_y9 += monster.flags;
                    if(GameEngine.getTileFlags(monster.x, monster_y9) != 6) {
                        if(monster.flags < 0) {
                            monster_y9 += 16;
                            // Moving up into a blocked tile snaps to the start of the next row
                            // down, e.g. 0x35 + 16 = 0x45, masked to 0x40. The 0xFFF0 mask also
                            // clears bits above 16, so positions must stay below 65536.
                            monster_y9 &= 0xFFF0;
                        } else {
                            monster_y9 = (monster_y9 & 0xFFF0) - 1;		// 以0x0f结尾
                        }
                    }
                }

                // The player's previous Y (checkpointY) and current Y must lie on either side of
                // the monster's top, or one of them must equal it.
                if(((player.checkpointY < monster_y9) && (player.posY > monster_y9))
                        || (player.checkpointY == monster_y9) || (player.posY == monster_y9)) {
                    // 计算怪物宽度
                    int monster_w_3;
                    // Half-width of the standing area: 26 for animIds below 4, 18 otherwise.
                    if(monster.animId < 4) {
                        monster_w_3 = 26;
                    } else {
                        monster_w_3 = 18;
                    }
                    // 怪物起始X位置
                    int lx_3 = monster.x - monster_w_3;
                    // 怪物结束X位置
                    int rx_3 = monster_w_3 + monster.x;
                    // 判断角色与怪物碰撞情况
                    if(((player.checkpointX < rx_3) && (player.posX >= lx_3)) ||
                            ((player.checkpointX <= rx_3) && (player.posX > lx_3))) {
                        // 角色停在怪物头部
                        int player_check_y = monster.y;
                        player.posX = player.posX;
                        // The player takes the monster's current y. For vertical movers, the
                        // follow step below then copies the y after this frame's move.
                        player.posY = player_check_y;
                        player.jumpVelocity = 0;
                        player.onGround = false;
                        player.gliding = false;
                        player.waitTimer = 0;
                        player.phase = 0;
                        if(player.state != 6) {
                            player.setState(4);
                        }
                        player.hitTarget = monster;
                        // rangeMin and rangeMax hold the span the player may stand on. They are
                        // shifted with the monster below.
                        player.rangeMin = lx_3;
                        player.rangeMax = rx_3;
                    }
                }
            }

            // 角色站在怪物上时, 移动前的 X
            int hitmon_0 = 0;
            // 非0时, 角色跟随怪物上下移动
            int hitmon_1 = 0;
            if(!monster.facingRight) {
                if(monster.type >= 10) {
                    if(monster.type < 30) {
                        // 左右活动, 走到头折返
                        if(player.hitTarget == monster) {
                            // A recorded value of 0 counts as not recorded, so a monster at x 0
                            // before its step does not carry the player.
                            hitmon_0 = monster.x;
                        }
                        monster.flags = (byte) monster.flags;
                        monster.x += monster.flags;
                        // Types 10 to 29 keep moving only while the tile flag at the new position
                        // is 5. Otherwise they snap back to the tile edge and reverse.
                        if(GameEngine.getTileFlags(monster.x, monster.y) != 5) {
                            if(monster.flags < 0) {
                                monster.x = monster.x + 16 & 0xFFF0;
                            } else {
                                monster.x = (monster.x & 0xFFF0) - 1;		// 以0x0f结尾
                            }
                            monster.flags = -monster.flags;		// 把方向反过来
                        }
                    } else if(monster.type < 50) {
                        // 上下活动, 走到头折返
                        if(player.hitTarget == monster) {
                            hitmon_1 = monster.y;
                        }
                        monster.flags = (byte) monster.flags;
                        monster.y += monster.flags;
                        // Types 30 to 49 work like the horizontal movers but test tile flag 6.
                        if(GameEngine.getTileFlags(monster.x, monster.y) != 6) {
                            if(monster.flags < 0) {
                                monster.y = monster.y + 16 & 0xFFF0;
                            } else {
                                monster.y = (monster.y & 0xFFF0) - 1;		// 以0x0f结尾
                            }
                            monster.flags = -monster.flags;		// 把方向反过来
                        }
                    } else if(monster.type < 60) {
                        if(actFlag == 3) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId - 1);
                            }
                        } else if(actFlag == 2) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId - 2);
                            }
                        } else if(actFlag == 1) {
                            monster.facingRight = true;
                        }
                    } else if(monster.type < 70) {
                        // 角色站上去时下沉, 否则回升
                        if(player.hitTarget == monster) {
                            // Sinks 1 per frame while ridden. Once the tile flag is no longer 8,
                            // it stops on the last pixel of the row above.
                            monster.y++;
                            if(GameEngine.getTileFlags(monster.x, monster.y) != 8) {
                                monster.y = (monster.y & 0xFFF0) - 1;		// 以0x0f结尾
                            }
                            hitmon_1 = monster.y;
                        } else {
                            // When not ridden, y drops by 3 per frame but never goes below
                            // stepCount.
                            monster.y -= 3;
                            if(monster.y < monster.stepCount) {
                                monster.y = monster.stepCount;
                            }
                        }
                    } else if(monster.type < 90) {
                        // 隐身类
                        if(monster.animId == 8) {
                            if(monster.frame == 0) {
                                monster.setAnimId(7);
                            }
                        } else if(monster.animId == 7) {
                            // 消失一段时间后重新出现
                            if(++monster.turnTimer > 100) {
                                monster.setAnimId(6);
                            }
                        } else if(monster.animId == 6) {
                            // 出现状态
                            if(monster.frame == 0) {
                                monster.setAnimId(4);
                            }
                        } else if(player.hitTarget != monster) {
                            monster.turnTimer = 0;
                        } else if(++monster.turnTimer > 15) {
                            monster.setAnimId(8);
                        }
                    } else if(monster.type < 100) {
                        // 循环动作类
                        if(actFlag == 0) {
                            // Types 90 to 99 cycle through steps 0, 1, 3, 2 and back to 0. Steps 0
                            // and 3 wait flags updates; steps 1 and 2 wait for their animation
                            // loop to end.
                            if(++monster.turnTimer >= monster.flags) {
                                monster.setAnimId(monster.animId + 1);
                                monster.turnTimer = 0;
                            }
                        } else if(actFlag == 1) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId + 2);
                            }
                        } else if(actFlag == 2) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId - 2);
                            }
                        } else if(actFlag == 3) {
                            if(++monster.turnTimer >= monster.flags) {
                                monster.setAnimId(monster.animId - 1);
                                monster.turnTimer = 0;
                            }
                        }
                    }
                }
            } else if(monster.type >= 50 && monster.type < 60) {
                // Types 50 to 59 use facingRight as a trigger. While it is set: step 0 advances at
                // once, step 1 advances after its loop, and step 2 clears the flag.
                if(actFlag == 0) {
                    monster.setAnimId(monster.animId + 1);
                } else if(actFlag == 1) {
                    if(monster.frame == 0) {
                        monster.setAnimId(monster.animId + 2);
                    }
                } else if(actFlag == 2) {
                    monster.facingRight = false;
                }
            }

            // 角色站在怪物上时, 跟随怪物移动
            if(player.hitTarget == monster) {
                // Only animIds 0 and 4 carry a player. Any other animation puts the player into
                // state 3.
                if(monster.animId != 0 && monster.animId != 4) {
                    // 怪物不在可站立的动作, 切换角色状态
                    player.setState(3);
                    player.waitTimer = 0;
                    player.phase = 0;
                } else if(hitmon_0 != 0) {
                    // 计算偏移位置
                    int offsetx = monster.x - hitmon_0;
                    // The player and the standing range move by the monster's x change for this
                    // frame.
                    player.posX += offsetx;
                    player.rangeMin += offsetx;
                    player.rangeMax = offsetx + player.rangeMax;
                } else if(hitmon_1 != 0) {
                    player.posY = monster.y;
                }
            }
        }
    }

    // 绘制向右的三角箭头
    private static void drawFrame(int xpos, int ypos) {
        GameEngine.canvas.setRgb(213, 246, 98);
        GameEngine.canvas.drawTriangle(xpos, ypos,		xpos, ypos+ 32, xpos+ 32, ypos+ 16);		// 外面淡绿色三角形
        GameEngine.canvas.setRgb(123, 153, 49);
        GameEngine.canvas.drawTriangle(xpos+ 2, ypos+ 4,		xpos+ 2, ypos+ 32- 4, xpos+ 32- 4, ypos+ 16);		// 内部深绿色三角形
    }

    // 绘制世界地图窗口
    static void renderWorld() {
        SpriteSet icons = GameEngine.camera.itemSprite;
        // The window is 160 by 80 pixels at 2 pixels per tile: 80 columns and 40 rows, the same
        // limits used when scrolling.
        int boxX = GameEngine.screenWidth2 - 160 >> 1;
        int boxY = (GameEngine.screenHeight - 80 >> 1) + 9;
        int boxHeight = GameEngine.mapHeight << 1;
        if(boxHeight < 80) {
            // A short map is centered, e.g. mapHeight 30 gives a height of 60 and moves the box
            // down 10.
            boxY += 80 - boxHeight >> 1;
        } else {
            boxHeight = 80;	// 最大80
        }
        // 画盒子
        GameEngine.canvas.setRgb(48, 85, 173);
        GameEngine.canvas.drawRect(boxX, boxY, 160, boxHeight);

        // 画盒子的框
        GameEngine.canvas.setRgb(48, 85, 173);
        int frameX = boxX - 2;
        GameEngine.canvas.drawRect(frameX, boxY - 24, 164, 24);		// 上边框，包含名字框
        GameEngine.canvas.drawRect(frameX, boxY + boxHeight, 164, 5);		// 下边框
        GameEngine.canvas.drawRect(boxX - 5, boxY - 21, 5, boxHeight + 23);		// 左边框
        GameEngine.canvas.drawRect(boxX + 160, boxY - 21, 5, boxHeight + 23);		// 右边框

        // 画地图名字框
        GameEngine.canvas.setRgb(255, 255, 255);
        GameEngine.canvas.drawRect(boxX + 2, boxY - 21, 156, 18);
        GameEngine.canvas.drawRect(boxX, boxY - 19, 2, 14);
        GameEngine.canvas.drawRect(boxX + 160 - 2, boxY - 19, 2, 14);
        // Stage numbers start at 1.
        String mapTitle = GameEngine.itemDefs[GameEngine.currentStage - 1].name;
        int tx = boxX + 80 - (GameEngine.measureTextWidth(mapTitle, GameEngine.textColor) >> 1);
        int ty = boxY - 18;
        int titleColor = GameEngine.textColor;
        if(mapTitle != null) {
            GameEngine.drawColoredText(GameEngine.canvas, mapTitle, mapTitle.length(), tx, ty, 0, titleColor, 0);
        }

        // 名字框两侧的图标
        drawSpriteFrame(icons, 7, 6, 0, boxX + 160 - 16, boxY - 18);
        drawSpriteFrame(icons, 7, 15, 0, boxX + 4, boxY - 20);

        // 画地图框
        GameEngine.canvas.clipRect(boxX - 1, boxY - 1, 162, boxHeight + 2);
        int boxWidth = GameEngine.mapWidth << 1;
        if(boxWidth < 160) {
            boxX = (160 - boxWidth >> 1) + boxX;
        } else {
            boxWidth = 160;	// 最大160
        }
        GameEngine.canvas.setRgb(0, 0, 0);
        GameEngine.canvas.drawRect(boxX - 1, boxY - 1, boxWidth + 2, boxHeight + 2);

        int endX = GameEngine.gameState.frames2 + 80;
        int endY = GameEngine.gameState.count + 40;
        if(endX > GameEngine.mapWidth) {
            endX = GameEngine.mapWidth;
        }
        if(endY > GameEngine.mapHeight) {
            endY = GameEngine.mapHeight;
        }

        // 画地图瓦片
        int yrec = GameEngine.gameState.count;
        int tileFlag = 0;
        int py = boxY;
        // Both loops run their body before testing, so the map needs at least one row and one
        // column.
        do {
            int xrec = GameEngine.gameState.frames2;
            // The first tile of a row is compared against the last tile of the previous row.
            int lastFlag = tileFlag;	// 左侧瓦片的属性
            int px = boxX;
            do {
                tileFlag = GameEngine.tileFlags[yrec][xrec] & 0x3F;
                // Empty tiles (255) are still drawn when their flag is 20 to 59, unless the tile
                // to the left has flag 60.
                if(GameEngine.mapTiles[yrec][xrec] != 255 || tileFlag >= 20 && tileFlag < 60 && lastFlag != 60) {
                    if(tileFlag >= 20) {
                        GameEngine.canvas.setRgb(252, 176, 2);
                    } else {
                        GameEngine.canvas.setRgb(81, 77, 95);
                    }
                    if(tileFlag != 19) {
                        GameEngine.canvas.drawRect(px, py, 2, 2);
                    }
                }
                px += 2;
                xrec++;
                lastFlag = tileFlag;
            } while(xrec < endX);
            py += 2;
            yrec++;
        } while(yrec < endY);

        // 画地图图标和角色位置
        yrec = GameEngine.gameState.count;
        py = boxY;
        int blicy = 0;
        int blicx = 0;
        boolean findpoint = false;
        do {
            int xrec = GameEngine.gameState.frames2;
            int px = boxX;
            do {
                int textMapIdx = GameEngine.tileFlags[yrec][xrec] & 0x3F;
                if(textMapIdx == 51) {
                    drawSpriteFrame(icons, 7, 7, 0, px, py + 1);
                } else if(textMapIdx >= 55 && textMapIdx <= 58) {
                    drawSpriteFrame(icons, 7, 10, 0, px, py + 1);
                }
                // World positions are in 16-pixel tiles.
                if(xrec == GameEngine.player.posX >> 4 && yrec == GameEngine.player.posY >> 4) {
                    findpoint = true;
                    blicy = py + 1;
                    blicx = px;
                }
                px += 2;
                xrec++;
            } while(xrec < endX);
            py += 2;
            yrec++;
        } while(yrec < endY);

        // The player marker is drawn after both loops, so it sits above the icons.
        if(findpoint) {
            blicy++;
            drawSpriteFrame(icons, 7, 9, 0, blicx, blicy);
        }

        // 左箭头
        if(GameEngine.gameState.frames2 > 0) {
            // Each arrow shows only while more map lies past that edge. subState is the arrow's
            // animation frame and cycles through 0 to 15.
            drawSpriteFrame(icons, 7, 11, GameEngine.gameState.subState, boxX, boxY + (boxHeight >> 1));
        }
        // 右箭头
        if(GameEngine.gameState.frames2 < GameEngine.mapWidth - 80) {
            drawSpriteFrame(icons, 7, 12, GameEngine.gameState.subState, boxX + boxWidth, boxY + (boxHeight >> 1));
        }
        // 上箭头
        if(GameEngine.gameState.count > 0) {
            drawSpriteFrame(icons, 7, 13, GameEngine.gameState.subState, boxX + (boxWidth >> 1), boxY);
        }
        // 下箭头
        if(GameEngine.gameState.count < GameEngine.mapHeight - 40) {
            drawSpriteFrame(icons, 7, 14, GameEngine.gameState.subState, boxX + (boxWidth >> 1), boxY + boxHeight);
        }

        if(++GameEngine.gameState.subState > 15) {
            GameEngine.gameState.subState = 0;
        }
        int width = GameEngine.viewWidth;
        int height = GameEngine.viewHeight;
        // Restores the full view clip set above.
        GameEngine.canvas.clipRect(0, 0, width, height);
    }

    private static void updateChasingMonsters(int idx) {
        int recfix;
        int group = GameEngine.objectSlot(idx);
        short actorCount = GameEngine.groupSizes[group];
        Monster[] actor8 = GameEngine.actorGrid[group];
        for(recfix = 0; recfix < actorCount; recfix++) {
            Monster monster = actor8[recfix];
            // 判断怪物是否在当前地图显示范围内
            if(!Monster.inMapBounds(monster.x - GameEngine.cameraX2, monster.y - GameEngine.cameraY2)) {
                continue;
            }
            PlayerController player = GameEngine.player;
            // 获取怪物当前动作数据
            short actorId = GameEngine.spriteIds[monster.kind];
            SpriteSet        actionPtr = GameEngine.actions[actorId];

            // 获取角色当前所在地图区块
            int _xpos5 = player.posX >> 4;
            int _ypos5 = player.posY >> 4;
            if(actionPtr.groupCounts[monster.animId] <= ++monster.frame) {
                // 重置frame, 使动画循环播放
                monster.frame = 0;
            }

            if(monster.animId < 3) {
                if(monster.animId == 1) {
                    monster.setAnimId(2);
                }
                // In range means within 2 rows, within 3 columns, and the player above the bottom
                // of the monster's tile row.
                boolean inRange = (!monster.facingRight)
                        && GameDataFiles.absValue(_ypos5 - (monster.y >> 4)) < 3
                        && GameDataFiles.absValue(_xpos5 - (monster.x >> 4)) < 4
                        && player.posY < (monster.y & 0xfff0) + 16;
                if(inRange) {
                    if(monster.animId == 2) {
                        // The wait is set to 20, so animation 0 starts on the 21st update and the
                        // timer ends at -1.
                        if(monster.turnTimer == 0) {
                            monster.setAnimId(0);
                        }
                        monster.turnTimer -= 1;
                    } else {
                        if(monster.frame == 0) {
                            monster.setAnimId(2);
                            monster.turnTimer = 20;
                        }
                    }
                    // 角色状态小于12时才会受到攻击
                    if(player.state < 12 && monster.animId == 0) {
                        if(monster.frame < 3) {
                            // 角色走到自己范围内, 开始攻击; flags 非0表示本轮已攻击过
                            if(player.posX > monster.x - 16 && player.posX < monster.x + 16 && monster.flags == 0) {
                                // flags blocks further hits until frame reaches 3 again, so there
                                // is at most one hit per loop. Damage is statSlots[0].value * 20 /
                                // 100 + 1, e.g. 50 gives 11.
                                monster.flags = 1;
                                // 攻击角色
                                player.takeDamage(GameEngine.inventory.statSlots[0].value * 20 / 100 + 1, false, false);
                            }
                        } else {
                            monster.flags = 0;
                        }
                    }
                } else {
                    // 角色不在攻击范围内
                    if(monster.animId == 0 && monster.frame == 0) {
                        monster.setAnimId(1);
                    }
                    // Resetting the timer means a monster back in range with animation 2 attacks
                    // at once.
                    monster.turnTimer = 0;
                }
            } else {
                if(!monster.facingRight) {
                    // 判断角色是否已经进入范围
                    int distX = GameDataFiles.absValue(_xpos5 - (monster.x >> 4));
                    // AnimIds below 5 react to a player on the left, 5 and above to one on the
                    // right. The reaction is a change of type.
                    if(GameDataFiles.absValue(_ypos5 - (monster.y >> 4)) < 3 && distX < 6
                            && (monster.animId < 5 && player.posX < monster.x
                                || monster.animId >= 5 && player.posX > monster.x)) {
                        monster.type++;
                    }
                }

                // Even animIds step down by one after their loop ends.
                if((monster.animId & 1) == 0 && monster.frame == 0) {
                    monster.setAnimId(monster.animId - 1);
                }
                monster.turnTimer = 0;
            }
        }
    }

    // 以 (xpos, ypos) 为中心绘制上下左右四个箭头
    private static void drawArrows(int xpos, int ypos) {
        // Each arrow is 32 pixels and sits 20 pixels from the center point; drawFrame draws the
        // right arrow.
        drawUpArrow(xpos - 16, ypos - 32 - 20);
        drawDownArrow(xpos - 16, ypos + 20);
        drawLeftArrow(xpos - 32 - 20, ypos - 16);
        drawFrame(xpos + 20, ypos - 16);
    }
}
