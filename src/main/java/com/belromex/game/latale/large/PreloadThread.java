/*
 * Runs phases 0 through 10 of MainActivity.gameEngine.runPhase, in order, on its own thread.
 */
package com.belromex.game.latale.large;

final class PreloadThread extends Thread {
   final GameLoopThread owner;

   PreloadThread(GameLoopThread owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      for(int i = 0; i < 11; ++i) {
         MainActivity.gameEngine.runPhase(i);
      }

   }
}
