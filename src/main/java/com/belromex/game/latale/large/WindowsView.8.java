package com.belromex.game.latale.large;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

	// 滚动item线程
	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {
		/**
		 * Per-frame movement in fixed point; it is shifted down by math_fixedPointBase before
		 * being added to pixel positions.
		 */
		public int m_vX;
		public int m_vY;

		public int math_fixedPointBase;

		private final int MAX_ACCELERA_FRAME_COUNT;

		// 加速度相关
		private int acceleraFrameCount;
		private int itemMoveActualTimes;// 实际移动次数

		// 动画最终状态
		private int[] itemScale;

		/**
		 * Item ids as they were at the start of the current step, indexed by source slot.
		 */
		private int[] itemScrollBox;

		private int itemMoveTimes;// 当前要移动的次数

		/**
		 * x,y per item id, so item 3 uses indices 6 and 7. itemCurScale uses the same layout, and
		 * itemCurAlpha has one entry per item id.
		 */
		private int[] moveCurrentPos;
		private int[] itemCurScale;
		private int[] itemCurAlpha;

		/**
		 * Advances a downward scroll by one frame and counts a step once it completes.
		 */
		private void moveItemDown() {

			// Nothing happens when no move was requested. itemMoveActualTimes counts finished
			// steps, and scrolling stops once it reaches itemMoveTimes.
			if (itemMoveTimes <= 0) {
				return;
			}

			// A new step starts only when the previous one has finished, so lastItemArrived must
			// be true before the first call or no step ever begins. The slots are copied to
			// itemScrollBox and cleared to -1, and each slot is refilled only when its new item
			// arrives.
			if (lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				lastItemArrived = false;
				for (int i = 0; i < 6; i++) {
					itemScrollBox[i] = itemBox[i];
					itemBox[i] = -1;
				}
				// The item leaving slot 5 wraps round to slot 0. It restarts from ITEM_FIRST_POS
				// with the first scale and alpha 30 and grows from there.
				moveCurrentPos[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
				moveCurrentPos[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
				itemCurScale[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
				itemCurScale[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
				itemCurAlpha[itemScrollBox[5]] = 30;

			}

			if (itemMoveActualTimes < itemMoveTimes) {

				// Slots are visited from 5 down to 0, and each item heads for the next slot. An
				// item moves only while its target slot is still -1, so once it arrives and fills
				// that slot it stays put for the rest of the step.
				for (int i = 5; i >= 0; i--) {
					if (i == 5) // 最后一个do
					{
						if (itemBox[0] == -1) {
							// Positions and acceleration are shifted up by math_fixedPointBase for
							// approach.
							isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
									moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
									itemBoxPos[0] << math_fixedPointBase, itemBoxPos[1] << math_fixedPointBase,
									(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase,
									true, true);

							if (isItemArrived) {
								isItemArrived = false;
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[1];
								itemBox[5] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[0];
							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
								moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

								// Each frame, scale grows by 3 in x and 1 in y, and alpha grows by
								// 2. Once a value exceeds the target slot's value, it is set back
								// to that value.
								if (itemCurScale[itemScrollBox[i] * 2 + 0] > itemScale[0]) {
									itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[0];
								} else {
									itemCurScale[itemScrollBox[i] * 2 + 0] += 3;
								}

								if (itemCurScale[itemScrollBox[i] * 2 + 1] > itemScale[1]) {
									itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[1];
								} else {
									itemCurScale[itemScrollBox[i] * 2 + 1] += 1;
								}

								if (itemCurAlpha[itemScrollBox[i]] > itemAlpha[0]) {
									itemCurAlpha[itemScrollBox[i]] = itemAlpha[0];
								} else {
									itemCurAlpha[itemScrollBox[i]] += 2;
								}
							}
						}
					} else if (itemBox[i + 1] == -1) {
						isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
								moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
								itemBoxPos[(i + 1) * 2 + 0] << math_fixedPointBase,
								itemBoxPos[(i + 1) * 2 + 1] << math_fixedPointBase,
								(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase, true,
								true);

						if (isItemArrived) {
							isItemArrived = false;
							// Arrival of the item going into slot 5 or into slot 1 ends the step
							// for every item.
							if (i == 4) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
										+ 1];
								itemBox[i + 1] = itemScrollBox[i];
								lastItemArrived = true;
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];

							} else if (i == 0) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
										+ 1];
								itemBox[i + 1] = itemScrollBox[i];
								lastItemArrived = true;
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];

							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
										+ 1];
								itemBox[i + 1] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];

							}

						} else {
							moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
							moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

							if (itemCurScale[itemScrollBox[i] * 2 + 0] > itemScale[(i + 1) * 2 + 0]) {
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 0] += 3;
							}

							if (itemCurScale[itemScrollBox[i] * 2 + 1] > itemScale[(i + 1) * 2 + 1]) {
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 1] += 1;
							}

							if (itemCurAlpha[itemScrollBox[i]] > itemAlpha[i + 1]) {
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
							} else {
								itemCurAlpha[itemScrollBox[i]] += 2;
							}
						}
					}
				}
				// The step ends as soon as one flagged item arrives, even if others are still
				// moving. Every item is then snapped to its target slot, scale and alpha, so none
				// is left between slots. TSystem.setBtn is called only here, so button positions
				// change once per finished step and never in the frames between.
				if (lastItemArrived) {

					itemMoveActualTimes++;

					// 最后一个要过渡所有item的值
					moveCurrentPos[itemScrollBox[5] * 2 + 0] = itemBoxPos[0];
					moveCurrentPos[itemScrollBox[5] * 2 + 1] = itemBoxPos[1];
					itemBox[0] = itemScrollBox[5];
					itemCurScale[itemScrollBox[5] * 2 + 0] = itemScale[0];
					itemCurScale[itemScrollBox[5] * 2 + 1] = itemScale[1];
					itemCurAlpha[itemScrollBox[5]] = itemAlpha[0];

					for (int i = 4; i >= 0; i--) {
						itemBox[i + 1] = itemScrollBox[i];
						moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
								+ 0];
						moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
								+ 1];
						itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
						itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
						itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
						TSystem.setBtn(itemBox[i + 1], moveCurrentPos[itemBox[i + 1] * 2
								+ 0], moveCurrentPos[itemBox[i + 1] * 2 + 1],
								itemCurScale[itemBox[i + 1] * 2 + 0], itemCurScale[itemBox[i + 1] * 2 + 1]);
					}
					itemBox[0] = itemScrollBox[5];
					TSystem.setBtn(itemBox[0], moveCurrentPos[itemBox[0] * 2 + 0],
							moveCurrentPos[itemBox[0] * 2 + 1], itemCurScale[itemBox[0] * 2 + 0],
							itemCurScale[itemBox[0] * 2 + 1]);

				}
			}

			// Acceleration builds only while a step is running, and it carries over into later
			// steps. With MAX_ACCELERA_FRAME_COUNT = 3 the counter runs 0, 1, 2, 3 and resets on
			// the next call, so itemAccelera rises by 1 every 4 frames until it is held at
			// MAX_ITEM_MOVE_ACCELERA.
			if (!lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
					if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT) {
						acceleraFrameCount++;
					} else {
						acceleraFrameCount = 0;
						itemAccelera++;
					}
				} else {
					itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}

		/**
		 * Mirror of moveItemDown. Each item moves from slot i to slot i-1, and the item in slot 0
		 * wraps round to slot 5, entering from ITEM_BOTTOM_POS with alpha 30.
		 */
		private void moveItemUP() {
			if (itemMoveTimes <= 0)
				return;

			if (lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				lastItemArrived = false;
				for (int i = 0; i < 6; i++) {
					itemScrollBox[i] = itemBox[i];
					itemBox[i] = -1;
				}
				moveCurrentPos[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
				moveCurrentPos[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
				itemCurScale[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
				itemCurScale[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
				itemCurAlpha[itemScrollBox[0]] = 30;

			}
			if (itemMoveActualTimes < itemMoveTimes) {
				// Slots are visited from 0 up. Scale and alpha shrink by the same 3, 1 and 2 per
				// frame and are held at the target once they are at or below it.
				for (int i = 0; i < 6; i++) {
					if (i == 0) // 最后一个do
					{
						if (itemBox[5] == -1) {
							isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
									moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
									itemBoxPos[10] << math_fixedPointBase, itemBoxPos[11] << math_fixedPointBase,
									(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase,
									true, true);

							if (isItemArrived) {
								isItemArrived = false;
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[10];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[11];
								itemBox[5] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[10];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[11];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[5];
							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
								moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

								if (itemCurScale[itemScrollBox[i] * 2 + 0] <= itemScale[10]) {
									itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[10];
								} else {
									itemCurScale[itemScrollBox[i] * 2 + 0] -= 3;
								}
								if (itemCurScale[itemScrollBox[i] * 2 + 1] <= itemScale[11]) {
									itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[11];
								} else {
									itemCurScale[itemScrollBox[i] * 2 + 1] -= 1;
								}
								if (itemCurAlpha[itemScrollBox[i]] <= itemAlpha[5]) {
									itemCurAlpha[itemScrollBox[i]] = itemAlpha[5];
								} else {
									itemCurAlpha[itemScrollBox[i]] -= 2;
								}
							}
						}
					} else if (itemBox[i - 1] == -1) {
						isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
								moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
								itemBoxPos[(i - 1) * 2 + 0] << math_fixedPointBase,
								itemBoxPos[(i - 1) * 2 + 1] << math_fixedPointBase,
								(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase, true,
								true);

						if (isItemArrived) {
							isItemArrived = false;
							// Only the arrival of the item going into slot 0 ends the step.
							if (i == 1) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
										+ 1];
								itemBox[i - 1] = itemScrollBox[i];
								lastItemArrived = true;
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							} else if (i == 5) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
										+ 1];
								itemBox[i - 1] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
										+ 1];
								itemBox[i - 1] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							}
						} else {
							moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
							moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

							if (itemCurScale[itemScrollBox[i] * 2 + 0] <= itemScale[(i - 1) * 2 + 0]) {
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 0] -= 3;
							}
							if (itemCurScale[itemScrollBox[i] * 2 + 1] <= itemScale[(i - 1) * 2 + 1]) {
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 1] -= 1;
							}
							if (itemCurAlpha[itemScrollBox[i]] <= itemAlpha[i - 1]) {
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							} else {
								itemCurAlpha[itemScrollBox[i]] -= 2;
							}
						}
					}
				}

				if (lastItemArrived) {

					itemMoveActualTimes++;

					// 最后一个要过渡所有item的值
					moveCurrentPos[itemScrollBox[0] * 2 + 0] = itemBoxPos[10];
					moveCurrentPos[itemScrollBox[0] * 2 + 1] = itemBoxPos[11];
					itemBox[5] = itemScrollBox[0];
					itemCurScale[itemScrollBox[0] * 2 + 0] = itemScale[10];
					itemCurScale[itemScrollBox[0] * 2 + 1] = itemScale[11];
					itemCurAlpha[itemScrollBox[0]] = itemAlpha[5];

					for (int i = 1; i < 6; i++) {
						itemBox[i - 1] = itemScrollBox[i];
						moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
								+ 0];
						moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
								+ 1];
						itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
						itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
						itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
						TSystem.setBtn(itemBox[i - 1], moveCurrentPos[itemBox[i - 1] * 2
								+ 0], moveCurrentPos[itemBox[i - 1] * 2 + 1],
								itemCurScale[itemBox[i - 1] * 2 + 0], itemCurScale[itemBox[i - 1] * 2 + 1]);
					}
					itemBox[5] = itemScrollBox[0];
					TSystem.setBtn(itemBox[5], moveCurrentPos[itemBox[5] * 2 + 0],
							moveCurrentPos[itemBox[5] * 2 + 1], itemCurScale[itemBox[5] * 2 + 0],
							itemCurScale[itemBox[5] * 2 + 1]);

				}
			}

			if (!lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
					if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT) {
						acceleraFrameCount++;
					} else {
						acceleraFrameCount = 0;
						itemAccelera++;
					}
				} else {
					itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}

		// 第一个item的位置
		private final int ITEM_FIRST_POS_X;
		private final int ITEM_FIRST_POS_Y;

		private final int ITEM_FIRST_SCALE_X;
		private final int ITEM_FIRST_SCALE_Y;

		private final int ITEM_BOTTOM_POS_X;
		private final int ITEM_BOTTOM_POS_Y;

		private final int ITEM_BOTTOM_SCALE_X;
		private final int ITEM_BOTTOM_SCALE_Y;

		/**
		 * x,y per slot, with slot i at i*2 and i*2+1, so indices 10 and 11 are slot 5. itemScale
		 * uses the same layout, and itemAlpha has one entry per slot.
		 */
		private int[] itemBoxPos;
		private int[] itemAlpha;

		private boolean isItemArrived;
		private boolean lastItemArrived;
		/**
		 * Item id held by each of the six slots; a slot is -1 while its new item is still on its
		 * way.
		 */
		private int[] itemBox;

		// 加速度
		private int itemAccelera;
		private final int MAX_ITEM_MOVE_ACCELERA;

	}

}
