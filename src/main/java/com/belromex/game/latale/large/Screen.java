/*
 * Groups the actors of one game screen and hit-tests touches against them. Each new Screen
 * registers itself through GameEngine.pushScreen, and each new Actor adds itself to the current
 * screen, so an actor belongs to whichever screen was current when it was built. A state of 0
 * means paused; GameEngine sets it to 1 when switching to the screen.
 */
package com.belromex.game.latale.large;

import java.util.Vector;

public final class Screen {
   public int id;
   static boolean hitFlag = false;
   /**
    * Scratch list reused by findActorAt and emptied before each return.
    */
   private Vector hitList;
   public Vector actors;
   public int state;

   public Screen(int id) {
      this.hitList = new Vector();
      this.actors = new Vector();
      this.id = id;
      this.state = 0;
      GameEngine.pushScreen(this);
   }

   // returns the enabled actor under the point; on overlap the one with the highest priority wins
   public final Actor findActorAt(int x, int y) {
      if (!this.actors.isEmpty()) {
         int idx;
         Actor actor;
         for(idx = 0; idx < this.actors.size(); ++idx) {
            actor = (Actor)this.actors.elementAt(idx);
            // Edges are inclusive, so an actor at x 10 with width 20 accepts x from 10 through 30.
            if (x >= actor.x && x <= actor.x + actor.width && y >= actor.y && y <= actor.y + actor.height && actor.enabled != 0) {
               this.hitList.add(actor);
            }
         }

         if (!this.hitList.isEmpty()) {
            hitFlag = true;
            if (this.hitList.size() >= 2) {
               actor = (Actor)this.hitList.elementAt(0);

               for(idx = 1; idx < this.hitList.size(); ++idx) {
                  Actor actor2 = (Actor)this.hitList.elementAt(idx);
                  // Strict greater-than keeps the earliest-added actor when priorities are equal.
                  if (actor2.priority > actor.priority) {
                     actor = actor2;
                  }
               }

               this.hitList.removeAllElements();
               return actor;
            }

            actor = (Actor)this.hitList.elementAt(0);
            this.hitList.removeAllElements();
            return actor;
         }
      }

      return null;
   }

   /**
    * Calls each actor's update before removing them all.
    */
   public final void clear() {
      if (!this.actors.isEmpty()) {
         for(int idx = 0; idx < this.actors.size(); ++idx) {
            ((Actor)this.actors.elementAt(idx)).update();
         }

         this.actors.removeAllElements();
      }

   }

   public final void addActor(Actor actor) {
      if (this.actors.isEmpty()) {
         this.actors.add(actor);
      } else if (!this.actors.contains(actor)) {
         this.actors.add(actor);
      }

   }

   /**
    * Changes only the first actor whose typeId is 28.
    */
   public final void disableSpecialActor() {
      for(int idx = 0; idx < this.actors.size(); ++idx) {
         Actor actor = (Actor)this.actors.elementAt(idx);
         if (actor.typeId == 28) {
            actor.enabled = 0;
            break;
         }
      }

   }

   public final void enableSpecialActor() {
      for(int idx = 0; idx < this.actors.size(); ++idx) {
         Actor actor = (Actor)this.actors.elementAt(idx);
         if (actor.typeId == 28) {
            actor.enabled = 1;
            break;
         }
      }

   }
}
