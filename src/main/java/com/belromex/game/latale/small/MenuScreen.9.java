package com.belromex.game.latale.small;

/**
 * 菜单界面类
 */
public final class MenuScreen {

	public static String sharedText;

	private static int ANCHOR_START  = 0;
	private static int ANCHOR_CENTER = 1;

	// 成员变量
	private int lastDrawnRow;

	int mode;
	int phase;
	int cursor;
	int slot;
	int cursor2;
	int subState;
	int index;
	int page;
	int[] animState;

	private boolean pendingRedraw = false;

	boolean active = false;

	int[][] frames;

	// 菜单文本
	String[] labels2;

	// 精灵图集
	SpriteSet background;

	/** 精灵图编号 */
	int spriteIndex;

	/** 布局数据 */
	RenderCache layout;

	/** 菜单绘制原点坐标（屏幕相对坐标） */
	int originX;
	int originY;

	/** 文本分段位置 */
	int[] blockImages;


	// ====== 函数 paint ======
	/**
	 * 绘制当前菜单界面
	 * 根据 phase 绘制不同的内容
	 */
	final void paint() {
		// Fields are read once into locals, so one paint call draws with a single consistent
		// origin, sprite set and layout.
		RenderCache layout = this.layout;
		SpriteSet background = this.background;
		int spriteIndex = this.spriteIndex;
		int originX = this.originX;
		int originY = this.originY;

		if (Game.actionCode == 51) {
			Game.drawSpriteRepeat(background, spriteIndex, 43, originX, originY);
			Game.canvas.setColor(0, 0, 0);
			Game.drawTextRect(labels2[57], originX - 70, originY + 84, ANCHOR_START, Game.textColor, 0);
		} else if (Game.actionCode == 53) {
			Game.drawSpriteRepeat(background, spriteIndex, 68, originX, originY);
			if (Game.actionCode == 53 && cursor == 128) {
				Game.drawSpriteFrame(background, spriteIndex, 69, 0, originX, originY);
			}
			Game.drawSpriteFrame(background, spriteIndex, 64, 0, originX - 5, originY);
		}

		Game.drawTextRect(labels2[47], originX + 55, originY + 84, ANCHOR_START, Game.textColor, 0);

		// Cursor values 0 to 23 place this frame at the top, and 24 or more shift it down by 57.
		Game.drawSpriteFrame(background, spriteIndex, 13, 0, originX, originY + (cursor < 24 ? 0 : 57));

		// ===== phase==1 =====
		if (phase == 1) {
			drawNumber2(originX + 52, originY - 68, PieceStore.tempCount, 1);

			// 物品格子起点
			int baseX = layout.tileCols[2][0] + originX + 2;
			int baseY = layout.tileCols[2][1] + originY + 2;

			// 绘制物品栏物品（每行 6 格）
			int slotOffset = cursor < 24 ? 0 : 24;
			for (int i = 0; i < Item2.count; i++) {
				if (Item2.amounts[i] > 0) {
					// Six columns, 24 px wide and 23 px tall: i = 7 lands at column 1, row 1, i.e.
					// baseX + 24, baseY + 23.
					int drawX = baseX + i % 6 * 24;
					int drawY = baseY + i / 6 * 23;
					Game.drawImage(Item2.icons[i], drawX, drawY, ANCHOR_START);

					// 类型值 >= 4 时显示数字
					if (Game.actionCode == 53 && PieceStore.pieceGrid[0][i + slotOffset].type >= 4) {
						int numX = drawX + 12;
						int numY = drawY + 10;
						drawSmallNumber(numX, numY, PieceStore.pieceGrid[0][i + slotOffset].amount, 0);
					}
				}
			}

			// 绘制光标（带动画帧）
			if (Game.actionCode != 53 || cursor != 128) {
				int cursorBaseX = cursor % 6 * 24;
				int cursorBaseY = cursor / 6 * 23;
				// 索引 24 起的格子与前 24 格共用同一区域，光标上移 92
				if (cursor > 23) {
					cursorBaseY -= 92;
				}

				// 动画帧循环
				if (++animState[3] >= background.groupCounts[animState[2]]) {
					animState[3] = 0;
				}
				Game.drawSpriteFrame(background, spriteIndex, animState[2], animState[3], animState[0] + originX + cursorBaseX, animState[1] + originY + cursorBaseY);

				// 绘制物品描述（当选中有效物品时）
				if (Item2.count > cursor % 24) {
					Game.canvas.setColor(0, 0, 0);
					Item2 item;
					if (Game.actionCode == 53) {
						item = PieceStore.pieceGrid[page][cursor];
					} else if (cursor < Game.craftSlots[Game.battleRound].itemCount) {
						item = Game.craftSlots[Game.battleRound].items[cursor];
					} else {
						item = null;
					}

					int itemE = item.type;
					int itemF = item.quality;

					if (item.amount > 0) {
						renderDescription(itemE, itemF, originX - 76, originY + 63, 0, 1, true);
					}

					// 数值
					if (Game.actionCode == 51) {
						drawNumber2(originX + 34, originY + 47, getEntryLevel(itemE, itemF), 1);
					}
				}
			}
		}

		// ===== phase==2 / phase==6 =====
		else if (phase == 2 || phase == 6) {
			drawNumber2(originX + 52, originY - 68, PieceStore.tempCount, 1);

			// 背景框
			Game.drawSpriteFrame(background, spriteIndex, 57, 0, originX, originY);

			int itemY = originY + 10;
			Game.drawSpriteFrame(background, spriteIndex, 44, 0, originX, itemY);

			// 数值
			drawNumber2(originX + 20, itemY - 27, subState, 2);

			// 物品详情
			int itemType = Game.craftSlots[Game.battleRound].items[cursor].type;
			int itemQuality = Game.craftSlots[Game.battleRound].items[cursor].quality;
			// Total is quantity times unit level, e.g. 3 * 10 = 30.
			drawNumber2(originX + 40, itemY + 8, subState * getEntryLevel(itemType, itemQuality), 1);

			// 绘制物品预览图
			Game.drawImage2(Item2.icons[cursor % 24], originX - 68, itemY - 25, ANCHOR_START);
			// 绘制物品描述
			renderDescription(itemType, itemQuality, originX - 70, itemY + 29, 0, 1, true);
			Game.canvas.setColor(0, 0, 0);
			Game.drawTextRect(labels2[57], originX - 65, itemY + 53, ANCHOR_START, Game.textColor, 0);

			// 绘制提示文字
			if (cursor2 == 0) {
				Game.drawNameBox(labels2[175], originX, itemY + 18);
			}
			if (phase == 6) {
				Game.drawNameBox(labels2[184], originX, itemY + 18);
			}
		}

		// ===== phase==4 =====
		else if (phase == 4) {
			drawNumber2(originX + 52, originY - 68, PieceStore.tempCount, 1);

			// 背包格子
			int baseX = layout.tileCols[2][0] + originX + 2;
			int baseY = layout.tileCols[2][1] + originY + 2;
			for (int i = 0; i < Item2.count; i++) {
				if (Item2.amounts[i] > 0) {
					int drawX = baseX + i % 6 * 24;
					int drawY = baseY + i / 6 * 23;
					Game.drawImage(Item2.icons[i], drawX, drawY, ANCHOR_START);

					// page != 0 时显示数字
					if (page != 0) {
						int numX = drawX + 12;
						int numY = drawY + 10;
						drawSmallNumber(numX, numY, Item2.amounts[i], 0);
					}
				}
			}

			// 背景框
			Game.drawSpriteFrame(background, spriteIndex, 57, 0, originX, originY);
			Game.drawSpriteFrame(background, spriteIndex, 58, 0, originX, originY);
			Game.drawSpriteFrame(background, spriteIndex, 63, 0, originX, originY);

			// 按子状态显示预设文字
			Game.canvas.setColor(0, 0, 0);
			if (subState == 0) {
				// blockImages receives split offsets: [0] to [1] is the first line and [1] to [2]
				// the second, so at least three entries are needed.
				Game.readStageValues(labels2[175], blockImages, 162);
				String s = TextUtil.substringLength(labels2[175], blockImages[0], blockImages[1] - blockImages[0]);
				Game.currentText2 = s;
				Game.drawTextRect(Game.currentText2, originX, originY - 28, ANCHOR_CENTER, Game.textColor, 0);
				s = TextUtil.substringLength(labels2[175], blockImages[1], blockImages[2] - blockImages[1]);
				Game.currentText2 = s;
				Game.drawTextRect(Game.currentText2, originX, originY - 15, ANCHOR_CENTER, Game.textColor, 0);
			}
			else if (subState == 1) {
				Game.drawTextRect(labels2[177], originX, originY - 28, ANCHOR_CENTER, Game.textColor, 0);
				Game.drawSpriteFrame(background, spriteIndex, 67, 0, originX, originY - 2);
				drawNumber2(originX + 44, originY - 13, cursor2, 1);
				// Toggles between 0 and 1 on every paint, alternating the two frames of sprite 66.
				slot = slot + 1 & 1;
				Game.drawSpriteFrame(background, spriteIndex, 66, slot, originX + 50, originY - 3);
			}
			else if (subState == 2) {
				Game.drawTextRect(labels2[182], originX, originY - 22, ANCHOR_CENTER, Game.textColor, 0);
			}
			else if (subState == 3) {
				Game.drawTextRect(labels2[183], originX, originY - 22, ANCHOR_CENTER, Game.textColor, 0);
			}
		}

		// ===== phase==5 =====
		else if (phase == 5) {
			// 背景框
			Game.drawSpriteFrame(background, spriteIndex, 57, 0, originX, originY);
			Game.drawSpriteFrame(background, spriteIndex, 4, 0, originX, originY);
			Game.drawSpriteFrame(background, spriteIndex, 5, 0, originX, originY);
			// 绘制物品预览
			drawItemPreview(originX, originY);
		}
	}
}
