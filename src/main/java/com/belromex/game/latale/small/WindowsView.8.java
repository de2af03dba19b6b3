package com.belromex.game.latale.small;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Drives a six-slot rotating item list. moveItemDown and moveItemUP each shift every item by
	 * one slot per step, with wraparound, until itemMoveTimes steps are done.
	 */
	class WindowsViewThread extends Thread implements IAnimationID, IKey,
			ISound, IMainMenuDef {

		private final int MAX_ACCELERA_FRAME_COUNT;
		private final int MAX_ITEM_MOVE_ACCELERA;
		private boolean isItemArrived = false;
		private boolean lastItemArrived = false;
		/**
		 * Item id held by each of the six slots, or -1 while that slot's incoming item is still in
		 * motion.
		 */
		private int[] itemBox;
		/**
		 * Snapshot of itemBox taken when a step starts. Entry i is the item that began the step in
		 * slot i.
		 */
		private int[] itemScrollBox;
		private int itemMoveActualTimes = 0;
		private int itemMoveTimes;
		private int acceleraFrameCount = 0;
		private int itemAccelera;
		private final int ITEM_FIRST_POS_X;
		private final int ITEM_FIRST_POS_Y;
		private final int ITEM_BOTTOM_POS_X;
		private final int ITEM_BOTTOM_POS_Y;
		private final int ITEM_FIRST_SCALE_X;
		private final int ITEM_FIRST_SCALE_Y;
		private final int ITEM_BOTTOM_SCALE_X;
		private final int ITEM_BOTTOM_SCALE_Y;
		/**
		 * moveCurrentPos and itemCurScale hold an x,y pair per item id at id*2 and id*2+1.
		 * itemCurAlpha holds one value per id.
		 */
		private int[] moveCurrentPos;
		private int[] itemCurScale;
		private int[] itemCurAlpha;
		private int[] itemScale;
		private int[] itemAlpha;
		/**
		 * itemBoxPos and itemScale hold an x,y pair per slot at slot*2 and slot*2+1, so slot 5
		 * uses indexes 10 and 11. itemAlpha holds one value per slot.
		 */
		private int[] itemBoxPos;
		public int m_vX;
		public int m_vY;
		/**
		 * Number of fraction bits. Positions and speeds are shifted left by it before approach,
		 * and positions advance by m_vX and m_vY shifted right by it.
		 */
		public int math_fixedPointBase;

		/**
		 * Advances one frame of the downward rotation: slot i moves to i+1, and the item in slot 5
		 * wraps round to slot 0. Does nothing when itemMoveTimes is zero or less.
		 */
		private void moveItemDown() {
			if (itemMoveTimes > 0) {
				// A new step starts only after the previous one ended with lastItemArrived set.
				if (lastItemArrived == true
						&& itemMoveActualTimes < itemMoveTimes) {
					lastItemArrived = false;

					// All six slots must hold item ids, not -1, because each id is used as an
					// array index below.
					for (int i = 0; i < 6; i++) {
						itemScrollBox[i] = itemBox[i];
						itemBox[i] = -1;
					}

					// The wrapping item jumps to the first position with alpha 30 and travels from
					// there to slot 0, so it does not cross the list.
					moveCurrentPos[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
					moveCurrentPos[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
					itemCurScale[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
					itemCurScale[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
					itemCurAlpha[itemScrollBox[5]] = 30;

				}

				if (itemMoveActualTimes < itemMoveTimes) {
					int i;
					// An entry whose target slot is still -1 has not arrived yet. Once it arrives
					// it fills that slot, and later frames no longer move it.
					for (i = 5; i >= 0; i--) {
						if (i == 5) {
							if (itemBox[0] == -1) {
								// The shift happens before the halving, e.g. with
								// math_fixedPointBase 8 and itemAccelera 4 the two speed arguments
								// are 512 and 1024.
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[0] << math_fixedPointBase,
										itemBoxPos[1] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
									// isItemArrived only carries this call's result, so it is
									// cleared at once.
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
									// Scale grows by 3 in x and 1 in y, and alpha by 2, per frame.
									// The check comes before the add, so a value can overshoot for
									// one frame: with a target of 100, 99 becomes 102 and is
									// clamped to 100 on the next frame.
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
						} else {
							if (itemBox[i + 1] == -1) {
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[(i + 1) * 2 + 0] << math_fixedPointBase,
										itemBoxPos[(i + 1) * 2 + 1] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
									isItemArrived = false;
									// Arrival of the item from slot 4 or from slot 0 ends the
									// whole step, even if other items are still moving.
									if (i == 4) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
										itemBox[i + 1] = itemScrollBox[i];
										lastItemArrived = true;
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
									} else if (i == 0) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
										itemBox[i + 1] = itemScrollBox[i];
										lastItemArrived = true;
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
									} else {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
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
					}
					// Ending a step snaps every item to its target slot, position, scale and alpha
					// and passes the final values to TSystem.setBtn, so items still in motion jump
					// the rest of the way.
					if (lastItemArrived == true) {
						itemMoveActualTimes++;
						moveCurrentPos[itemScrollBox[5] * 2 + 0] = itemBoxPos[0];
						moveCurrentPos[itemScrollBox[5] * 2 + 1] = itemBoxPos[1];
						itemBox[0] = itemScrollBox[5];
						itemCurScale[itemScrollBox[5] * 2 + 0] = itemScale[0];
						itemCurScale[itemScrollBox[5] * 2 + 1] = itemScale[1];
						itemCurAlpha[itemScrollBox[5]] = itemAlpha[0];

						for (i = 4; i >= 0; i--) {
							itemBox[i + 1] = itemScrollBox[i];
							moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
							moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
							itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
							itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
							itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
							TSystem.setBtn(itemBox[i + 1],
									moveCurrentPos[itemBox[i + 1] * 2 + 0],
									moveCurrentPos[itemBox[i + 1] * 2 + 1],
									itemCurScale[itemBox[i + 1] * 2 + 0],
									itemCurScale[itemBox[i + 1] * 2 + 1]);
						}
						itemBox[0] = itemScrollBox[5];
						TSystem.setBtn(itemBox[0], moveCurrentPos[itemBox[0] * 2 + 0],
								moveCurrentPos[itemBox[0] * 2 + 1],
								itemCurScale[itemBox[0] * 2 + 0],
								itemCurScale[itemBox[0] * 2 + 1]);
					}
				}

				// While a step runs, itemAccelera rises by 1 every MAX_ACCELERA_FRAME_COUNT + 1
				// frames up to MAX_ITEM_MOVE_ACCELERA. It is not reset between steps here.
				if (lastItemArrived == false
						&& itemMoveActualTimes < itemMoveTimes) {
					if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
						if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT)
							acceleraFrameCount++;
						else
						{
							acceleraFrameCount = 0;
							itemAccelera++;
						}
					} else
						itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}

		/**
		 * Mirror of moveItemDown: slot i moves to i-1, and the item in slot 0 wraps round to slot
		 * 5.
		 */
		private void moveItemUP() {
			if (itemMoveTimes > 0) {
				if (lastItemArrived == true
						&& itemMoveActualTimes < itemMoveTimes) {
					lastItemArrived = false;

					for (int i = 0; i < 6; i++) {
						itemScrollBox[i] = itemBox[i];
						itemBox[i] = -1;
					}

					// The wrapping item starts from the bottom position with alpha 30 and travels
					// to slot 5.
					moveCurrentPos[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
					moveCurrentPos[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
					itemCurScale[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
					itemCurScale[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
					itemCurAlpha[itemScrollBox[0]] = 30;

				}

				if (itemMoveActualTimes < itemMoveTimes) {
					int i;

					for (i = 0; i < 6; i++) {
						if (i == 0) {
							if (itemBox[5] == -1) {
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[10] << math_fixedPointBase,
										itemBoxPos[11] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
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
									// In this direction scale and alpha shrink toward the target
									// and are clamped once they reach it or fall below it.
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
						} else {
							if (itemBox[i - 1] == -1) {
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[(i - 1) * 2 + 0] << math_fixedPointBase,
										itemBoxPos[(i - 1) * 2 + 1] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
									isItemArrived = false;
									// Only the arrival of the item from slot 1 ends the step in
									// this direction.
									if (i == 1) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
										itemBox[i - 1] = itemScrollBox[i];
										lastItemArrived = true;
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
									} else if (i == 5) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
										itemBox[i - 1] = itemScrollBox[i];
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
									} else {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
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
					}
					if (lastItemArrived == true) {
						itemMoveActualTimes++;
						moveCurrentPos[itemScrollBox[0] * 2 + 0] = itemBoxPos[10];
						moveCurrentPos[itemScrollBox[0] * 2 + 1] = itemBoxPos[11];
						itemBox[5] = itemScrollBox[0];
						itemCurScale[itemScrollBox[0] * 2 + 0] = itemScale[10];
						itemCurScale[itemScrollBox[0] * 2 + 1] = itemScale[11];
						itemCurAlpha[itemScrollBox[0]] = itemAlpha[5];

						for (i = 1; i < 6; i++) {
							itemBox[i - 1] = itemScrollBox[i];
							moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
							moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
							itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
							itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
							itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							TSystem.setBtn(itemBox[i - 1],
									moveCurrentPos[itemBox[i - 1] * 2 + 0],
									moveCurrentPos[itemBox[i - 1] * 2 + 1],
									itemCurScale[itemBox[i - 1] * 2 + 0],
									itemCurScale[itemBox[i - 1] * 2 + 1]);
						}

						itemBox[5] = itemScrollBox[0];
						TSystem.setBtn(itemBox[5], moveCurrentPos[itemBox[5] * 2 + 0],
								moveCurrentPos[itemBox[5] * 2 + 1],
								itemCurScale[itemBox[5] * 2 + 0],
								itemCurScale[itemBox[5] * 2 + 1]);
					}
				}

				if (!lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
					if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
						if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT)
							acceleraFrameCount++;
						else
						{
							acceleraFrameCount = 0;
							itemAccelera++;
						}
					} else
						itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}

	}

}
