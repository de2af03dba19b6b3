/*
 * Keeps static touch, key and screen state: a list of registered screens with one current screen,
 * a touch tracker, and key values taken from touched sprites. handleTouch writes Android touch
 * events into touchState. updateInput then hit-tests the current screen at that point, marks the
 * hit sprite pressed (state 5) with layer 0, 1 or 2 for down, move or release, and copies its id
 * into pressedKey, heldKey or specialKey. The key queries test a bit mask against these values and
 * against MainActivity's key state. Screens register themselves when constructed and are switched,
 * paused, resumed or removed by id. Sprite state 0 means disabled and 1 enabled.
 */
package com.belromex.game.latale.small;

import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Vector;

public final class GameController {
   /**
    * Screen used for hit-testing and sprite lookups. It is null until a screen registers, and
    * again after releaseScreens or removeScreen.
    */
   public static Screen currentScreen = null;
   /**
    * Registered screens in registration order; switchScreen and removeScreen search it by id.
    */
   public static Vector screens = new Vector();
   /**
    * Touch tracker: state 0 idle, 1 down, 2 moving, 3 released. updateInput hit-tests at its ox
    * and oy.
    */
   public static TPoint touchState = new TPoint();
   private static boolean inputLocked;
   private static int lockCounterA;
   private static int lockCounterB;
   /**
    * pressedKey is set only on a touch-down update, heldKey on down or move, and specialKey on
    * release. updateInput clears all three before it hit-tests.
    */
   public static int pressedKey;
   public static int heldKey;
   public static GameSprite currentSprite;
   public static boolean dialogOpen;
   public static int specialKey;
   public static int keySlot1 = -1;
   public static int keySlot2 = -1;
   public static int keySlot3 = -1;
   public static int keySlot4 = -1;
   public static int keySlot5 = -1;
   public static int keySlot6 = -1;
   private static Paint paint = new Paint();
   public static boolean ready = false;

   /**
    * Copies the bounds onto the first sprite on the current screen with this id. No match does
    * nothing; currentScreen must be non-null.
    */
   public static void updateSpriteBounds(int spriteId, int x, int y, int width, int height) {
      for(int i = 0; i < currentScreen.sprites.size(); ++i) {
         GameSprite sprite = (GameSprite)currentScreen.sprites.elementAt(i);
         if(sprite.id == spriteId) {
            sprite.x = x;
            sprite.y = y;
            sprite.width = width;
            sprite.height = height;
            break;
         }
      }

   }

   public static void disableSprite(GameSprite sprite) {
      sprite.state = 0;
   }

   /**
    * Appends the screen and makes it current only if it is not registered yet. A screen already in
    * the list is neither added again nor made current.
    */
   public static void registerScreen(Screen screen) {
      if(currentScreen == null && screens.isEmpty()) {
         currentScreen = screen;
         screens.add(screen);
      } else if(!screens.contains(screen)) {
         currentScreen = screen;
         screens.add(screen);
      }

   }

   public static boolean isAnyKeyHeld() {
      return pressedKey != 0 || heldKey != 0 || specialKey != 0 || MainActivity.hasAnyKeyHeld();
   }

   /**
    * Records the event in touchState. It returns false only for action codes other than down (0),
    * up (1), move (2) and cancel (3) on an active screen. With no current screen, or a paused one
    * (state 0), the event is ignored and true is returned.
    */
   public static boolean handleTouch(MotionEvent event) {
      boolean result = true;
      if(currentScreen != null && currentScreen.state != 0) {
         int action = event.getAction();
         int x;
         int y;
         if(action == 0) {
            x = (int)event.getX();
            y = (int)event.getY();
            // A down starts tracking only from idle, so a second down before updateInput handles
            // the first is ignored.
            if(touchState.state == 0) {
               touchState.update(x, y);
               touchState.state = 1;
            }
         } else if(action == 2) {
            // Batched intermediate points are replayed first so that the final update is the
            // current position. A move counts only after a down.
            int count = event.getHistorySize();
            if(count > 0) {
               x = 0;

               while(true) {
                  if(x >= count) {
                     break;
                  }

                  int i = (int)event.getHistoricalX(x);
                  y = (int)event.getHistoricalY(x);
                  if(touchState.state == 1 || touchState.state == 2) {
                     touchState.update(i, y);
                     touchState.state = 2;
                  }

                  ++x;
               }
            }

            x = (int)event.getX();
            y = (int)event.getY();
            if(touchState.state == 1 || touchState.state == 2) {
               touchState.update(x, y);
               touchState.state = 2;
            }
         } else if(action == 1) {
            x = (int)event.getX();
            y = (int)event.getY();
            // A release with no earlier down is dropped. Otherwise state 3 waits for updateInput,
            // which hit-tests there and returns the tracker to 0.
            if(touchState.state == 1 || touchState.state == 2) {
               touchState.update(x, y);
               touchState.state = 3;
            }
         } else if(action == 3) {
            // Cancel abandons the gesture without a release, so no specialKey is produced.
            touchState.state = 0;
         } else {
            result = false;
         }
      }

      return result;
   }

   /**
    * True if the mask shares a bit with heldKey, with MainActivity's held keys, or with whatever
    * isKeyDown reports. Example: heldKey 6 and mask 2 give 6 & 2 = 2, so true.
    */
   public static boolean isKeyPressed(int keyMask) {
      return (heldKey & keyMask) != 0 || MainActivity.isKeyHeld(keyMask) || isKeyDown(keyMask);
   }

   public static void enableSprite(GameSprite item) {
      item.state = 1;
   }

   /**
    * Enables the first sprite with this id on the current screen.
    */
   public static void enableSprite(int spriteId) {
      currentScreen.activateSprite(spriteId);
   }

   public static void drawDebug() {
   }

   public static boolean isSpecialHeld() {
      return specialKey != 0;
   }

   /**
    * Like isKeyPressed, but ignores specialKey and MainActivity presses.
    */
   public static boolean isActionPressed(int keyMask) {
      return (heldKey & keyMask) != 0 || MainActivity.isKeyHeld(keyMask);
   }

   /**
    * Turns the pending touch into this update's key values. While a dialog runs or no screen is
    * current it does nothing, so the keys keep their last values.
    */
   public static void updateInput() {
      if(currentScreen != null && !dialogOpen) {
         // The sprite pressed last time goes back to enabled before the new hit-test, so only the
         // sprite hit now ends in state 5.
         if(currentSprite != null) {
            currentSprite.state = 1;
         }

         Screen.hitFlag = false;
         specialKey = 0;
         heldKey = 0;
         pressedKey = 0;
         switch(touchState.state) {
         // Touch down: the hit sprite gets layer 0 and its drag starts at the touch point.
         case 1:
            currentSprite = currentScreen.findSpriteAt(touchState.ox, touchState.oy);
            if(currentSprite != null) {
               touchState.buttionID = currentSprite.id;
               currentSprite.state = 5;
               currentSprite.layer = 0;
               currentSprite.moveTo(touchState.ox, touchState.oy);
               Screen.hitFlag = true;
            } else {
               touchState.buttionID = -1;
            }
            break;
         // Move: the hit sprite gets layer 1 and keeps its drag start.
         case 2:
            currentSprite = currentScreen.findSpriteAt(touchState.ox, touchState.oy);
            if(currentSprite != null) {
               touchState.buttionID = currentSprite.id;
               currentSprite.state = 5;
               currentSprite.layer = 1;
               Screen.hitFlag = true;
            } else {
               touchState.buttionID = -1;
            }
            break;
         // Release: the hit sprite gets layer 2 and its drag ends at the point. The tracker then
         // goes back to idle, so a release is seen by one update only. Execution falls through
         // into the empty case 0.
         case 3:
            currentSprite = currentScreen.findSpriteAt(touchState.ox, touchState.oy);
            if(currentSprite != null) {
               touchState.buttionID = currentSprite.id;
               currentSprite.state = 5;
               currentSprite.layer = 2;
               currentSprite.setTarget(touchState.ox, touchState.oy);
               Screen.hitFlag = true;
            }

            touchState.buttionID = -1;
            touchState.state = 0;
         case 0:
         default:
         }

         // Once inputLocked is set, it clears itself after more than 20 updates and resets both
         // counters.
         if(inputLocked) {
            ++lockCounterB;
            if(lockCounterB > 20) {
               inputLocked = false;
               lockCounterA = 0;
               lockCounterB = 0;
            }
         }

         // The hit sprite's id becomes the key value. Layer 2 sets specialKey, layer 0 sets
         // pressedKey and heldKey, and layer 1 sets only heldKey. The checks below use bitwise
         // AND, so a key mask matches when it shares a bit with the id.
         if(currentSprite != null && currentSprite.state == 5) {
            if(currentSprite.layer == 2) {
               specialKey = currentSprite.id;
            } else if(currentSprite.layer == 0 || currentSprite.layer == 1) {
               if(currentSprite.layer == 0) {
                  pressedKey = currentSprite.id;
               }

               heldKey = currentSprite.id;
            }
         }

         MainActivity.updateKeyState();
      }

   }

   /**
    * True when the mask shares a bit with specialKey (a release over a sprite) or MainActivity
    * reports a press for it.
    */
   public static boolean isKeyDown(int keyMask) {
      if((specialKey & keyMask) != 0) {
         System.out.println("aaa");
      }

      return (specialKey & keyMask) != 0 || MainActivity.isKeyPressed(keyMask);
   }

   /**
    * Same as clearInput, and it also resets MainActivity's key state.
    */
   public static void resetInput() {
      if(currentSprite != null) {
         currentSprite.state = 1;
      }

      Screen.hitFlag = false;
      specialKey = 0;
      heldKey = 0;
      pressedKey = 0;
      MainActivity.resetKeyState();
   }

   /**
    * True only on the update in which the release landed on this sprite (state 5, layer 2).
    */
   public static boolean isSpecialAction(int spriteId) {
      return currentSprite != null && currentSprite.id == spriteId && currentSprite.state == 5 && currentSprite.layer == 2;
   }

   /**
    * Drops the touch-derived keys and returns the pressed sprite to enabled. MainActivity's key
    * state is left as it is.
    */
   public static void clearInput() {
      if(currentSprite != null) {
         currentSprite.state = 1;
      }

      Screen.hitFlag = false;
      specialKey = 0;
      heldKey = 0;
      pressedKey = 0;
   }

   public static boolean isKeyActive(int keyMask) {
      return MainActivity.isKeyPressed(keyMask);
   }

   /**
    * updateAndClear empties each screen's sprite list. Then every screen and the current one are
    * forgotten.
    */
   public static void releaseScreens() {
      if(!screens.isEmpty()) {
         for(int i = 0; i < screens.size(); ++i) {
            Screen screen = (Screen)screens.elementAt(i);
            screen.updateAndClear();
         }

         screens.removeAllElements();
         currentScreen = null;
      }

   }

   /**
    * Call this on each update with the same id. It plays the released sprite's action animation
    * once, then restores its looping frame animation, and returns true only on the call that finds
    * the one-shot animation finished. While dialogOpen is set, updateInput does nothing, so
    * currentSprite stays on this sprite.
    */
   public static boolean handleDialog(int currentSpriteId) {
      boolean done = false;
      if(!dialogOpen && isSpecialAction(currentSpriteId)) {
         dialogOpen = true;
         currentSprite.animator.setFrame(currentSprite.actionId);
         currentSprite.animator.loop = false;
      }

      // On the opening call this block runs as well, so the animation is advanced on that same
      // call.
      if(dialogOpen && currentSprite.id == currentSpriteId) {
         if(currentSprite.animator.finished) {
            dialogOpen = false;
            currentSprite.animator.setFrame(currentSprite.frameId);
            currentSprite.animator.loop = true;
            currentSprite.animator.reset();
            done = true;
         } else {
            currentSprite.animator.advance();
         }
      }

      return done;
   }

   /**
    * Disables the current screen's first sprite with id 28.
    */
   public static void updateScreen() {
      currentScreen.disableSpecialSprite();
   }

   /**
    * Makes the registered screen with this id current and active. If it is already current, it is
    * only set active. An unknown id changes nothing.
    */
   public static void switchScreen(int screenId) {
      if(currentScreen == null || currentScreen.id != screenId) {
         for(int i = 0; i < screens.size(); ++i) {
            Screen screen = (Screen)screens.elementAt(i);
            if(screen.id == screenId) {
               currentScreen = screen;
               screen.state = 1;
               return;
            }
         }

         return;
      }

      currentScreen.state = 1;
   }

   public static void pauseScreen() {
      if(currentScreen != null) {
         currentScreen.state = 0;
      }

   }

   /**
    * Empties and unregisters the screen with this id, checking the current screen first.
    * currentScreen is then cleared, whichever screen was removed. An unknown id only prints a
    * warning.
    */
   public static void removeScreen(int screenId) {
      Screen found = null;
      if(currentScreen != null && currentScreen.id == screenId) {
         found = currentScreen;
      } else {
         for(int i = 0; i < screens.size(); ++i) {
            Screen screen = (Screen)screens.elementAt(i);
            if(screen.id == screenId) {
               found = screen;
               break;
            }
         }
      }

      if(screens.contains(found)) {
         found.updateAndClear();
         screens.remove(found);
         currentScreen = null;
      } else {
         System.out.println("Warning: remove, Reason:NO have screen id:" + screenId);
      }

   }

   public static void resumeScreen() {
      if(currentScreen != null) {
         currentScreen.state = 1;
      }

   }

   /**
    * Same as enableSprite(int): enables the current screen's first sprite with this id.
    */
   public static void setScreenState(int screenId) {
      currentScreen.activateSprite(screenId);
   }

   public static void reset() {
   }

   /**
    * Sets the screen with id 4 inactive, checking the current screen first. No such screen does
    * nothing. resumeMenu below is identical but sets state 1.
    */
   public static void pauseMenu() {
      Screen menu = null;
      if(currentScreen != null && currentScreen.id == 4) {
         menu = currentScreen;
      } else {
         for(int i = 0; i < screens.size(); ++i) {
            Screen screen = (Screen)screens.elementAt(i);
            if(screen.id == 4) {
               menu = screen;
               break;
            }
         }
      }

      if(menu != null) {
         menu.state = 0;
      }

   }

   public static void resumeMenu() {
      Screen menu = null;
      if(currentScreen != null && currentScreen.id == 4) {
         menu = currentScreen;
      } else {
         for(int i = 0; i < screens.size(); ++i) {
            Screen screen = (Screen)screens.elementAt(i);
            if(screen.id == 4) {
               menu = screen;
               break;
            }
         }
      }

      if(menu != null) {
         menu.state = 1;
      }

   }
}
