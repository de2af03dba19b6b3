/*
 * Holds one screen's sprites and hit-tests touch points against them. Each screen registers with
 * GameController when constructed and starts inactive (state 0). GameSprite constructors add
 * themselves to whichever screen is current.
 */
package com.belromex.game.latale.small;

import java.util.Vector;

public final class Screen {
   public int id;
   public int state;
   /**
    * Scratch list for findSpriteAt; it is emptied before each return that found hits.
    */
   private Vector hitList = new Vector();
   public Vector sprites = new Vector();
   /**
    * Set on any hit here or in GameController.updateInput. It is cleared at the start of each
    * update and by clearInput.
    */
   static boolean hitFlag = false;

   public Screen(int screenId) {
      this.id = screenId;
      this.state = 0;
      GameController.registerScreen(this);
   }

   /**
    * Returns the enabled sprite whose rectangle contains the point, edges included; for example, x
    * 10 with width 20 matches x from 10 to 30. Returns null when no enabled sprite contains the
    * point.
    */
   public final GameSprite findSpriteAt(int x, int y) {
      if(!this.sprites.isEmpty()) {
         int i;
         for(i = 0; i < this.sprites.size(); ++i) {
            GameSprite sprite = (GameSprite)this.sprites.elementAt(i);
            if(x >= sprite.x && x <= sprite.x + sprite.width && y >= sprite.y && y <= sprite.y + sprite.height && sprite.state != 0) {
               this.hitList.add(sprite);
            }
         }

         if(!this.hitList.isEmpty()) {
            hitFlag = true;
            int j;
            int higher;
            GameSprite top;
            if(this.hitList.size() >= 2) {
               top = (GameSprite)this.hitList.elementAt(0);

               // the hit with the highest priority wins; on a tie the earlier one stays
               for(j = 1; j < this.hitList.size(); ++j) {
                  GameSprite candidate = (GameSprite)this.hitList.elementAt(j);
                  higher = 0;
                  if(candidate.priority > top.priority) {
                     higher = 1;
                  }

                  if(higher != 0) {
                     top = candidate;
                  }
               }

               this.hitList.removeAllElements();
               return top;
            } else {
               top = (GameSprite)this.hitList.elementAt(0);
               this.hitList.removeAllElements();
               return top;
            }
         }
      }

      return null;
   }

   /**
    * Calls update on each sprite, then removes them all from this screen.
    */
   public final void updateAndClear() {
      if(!this.sprites.isEmpty()) {
         for(int i = 0; i < this.sprites.size(); ++i) {
            GameSprite sprite = (GameSprite)this.sprites.elementAt(i);
            sprite.update();
         }

         this.sprites.removeAllElements();
      }

   }

   /**
    * Enables the first sprite with this id; no match does nothing.
    */
   public final void activateSprite(int spriteId) {
      for(int i = 0; i < this.sprites.size(); ++i) {
         GameSprite sprite = (GameSprite)this.sprites.elementAt(i);
         if(sprite.id == spriteId) {
            sprite.state = 1;
            return;
         }
      }

   }

   /**
    * Adds a sprite only once; duplicates are ignored.
    */
   public final void addSprite(GameSprite item) {
      if(this.sprites.isEmpty()) {
         this.sprites.add(item);
      } else if(!this.sprites.contains(item)) {
         this.sprites.add(item);
      }

   }

   /**
    * Disables only the first sprite with id 28.
    */
   public final void disableSpecialSprite() {
      for(int i = 0; i < this.sprites.size(); ++i) {
         GameSprite sprite = (GameSprite)this.sprites.elementAt(i);
         if(sprite.id == 28) {
            sprite.state = 0;
            return;
         }
      }

   }
}
