/*
 * Runs GameScreen.runPhase for each phase from 0 to 10, in order, on its own thread.
 */
package com.belromex.game.latale.small;

final class BitmapLoadThread extends Thread {
   final GameScreen owner;

   BitmapLoadThread(GameScreen loopThread) {
      this.owner = loopThread;
   }

   @Override
   public final void run() {
      for(int i = 0; i < 11; ++i) {
         GameScreen core = MainActivity.gameCore;
         GameScreen.runPhase(i);
      }

   }
}
