/*
 * Static hub for screens and touch input. Screens add themselves to the screens list, and
 * currentScreen receives new actors and is the one hit-tested. onTouchEvent runs on Android motion
 * events and only records the latest point and a touch state in touch. updateInput, run once per
 * frame, hit-tests that point, marks the actor found, and turns it into downId, holdId or
 * releaseId for that frame. The isKey* queries read those ids together with MainActivity's
 * hard-key state. waitForAnimation must be polled after a release so that the actor's press
 * animation can play to its end.
 */
package com.belromex.game.latale.large;

import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Vector;

public final class GameEngine {
   public static Screen currentScreen = null;
   /**
    * The actor under the last processed touch; its enabled value goes back to 1 at the next
    * updateInput or resetInput.
    */
   public static Actor selectedActor;
   /**
    * Type ids for this frame: downId only on the press frame, holdId on press and drag frames,
    * releaseId only on the release frame; updateInput clears all three at its start.
    */
   public static int downId;
   public static int holdId;
   public static int releaseId;
   /**
    * While true, updateInput does nothing, so a touch stays queued in touch until the animation
    * ends.
    */
   public static boolean waitingAnim;
   public static Vector screens = new Vector();
   /**
    * Written by onTouchEvent and read by updateInput; state 0 means idle and lets the next
    * ACTION_DOWN start a new touch.
    */
   public static TPoint touch = new TPoint();
   /**
    * Once delayActive is set, updateInput clears these three on its 21st call, when ++delayTicks
    * first exceeds 20.
    */
   private static boolean delayActive;
   private static int delayStart;
   private static int delayTicks;
   public static int activeKey = -1;
   public static int lastKey = -1;
   public static int pressedKey = -1;
   public static int heldKey = -1;
   public static int releasedKey = -1;
   public static int repeatKey = -1;
   private static Paint paint = new Paint();
   public static boolean paused = false;

   /**
    * Changes only the first actor on the current screen whose typeId matches.
    */
   public static void setActorBounds(int typeId, int x, int y, int width, int height) {
      for(int i = 0; i < currentScreen.actors.size(); ++i) {
         Actor actor = (Actor)currentScreen.actors.elementAt(i);
         if (actor.typeId == typeId) {
            actor.x = x;
            actor.y = y;
            actor.width = width;
            actor.height = height;
            break;
         }
      }

   }

   public static void disableActor(Actor actor) {
      actor.enabled = 0;
   }

   /**
    * Adds the screen and makes it current unless the list already holds it; pushing a screen twice
    * leaves currentScreen as it was.
    */
   public static void pushScreen(Screen screen) {
      if (currentScreen == null && screens.isEmpty()) {
         currentScreen = screen;
         screens.add(screen);
      } else if (!screens.contains(screen)) {
         currentScreen = screen;
         screens.add(screen);
      }
   }

   public static boolean isInputBlocked() {
      return downId != 0 || holdId != 0 || releaseId != 0 || MainActivity.hasKeyInput();
   }

   // touch state: 1 pressed, 2 moving, 3 released
   public static boolean onTouchEvent(MotionEvent event) {
      boolean handled = true;
      // While the current screen is paused (state 0), touches are dropped but still reported as
      // handled.
      if (currentScreen != null && currentScreen.state != 0) {
         int action = event.getAction();
         if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // A new press starts only after updateInput's release case has put the touch back to
            // 0.
            if (touch.state == 0) {
               touch.update(x, y);
               touch.state = 1;
            }
         } else if (action == MotionEvent.ACTION_MOVE) {
            // Historical samples are applied in order and each overwrites the point, so only the
            // newest position survives.
            int historySize = event.getHistorySize();
            if (historySize > 0) {
               for(int index = 0; index < historySize; ++index) {
                  int x = (int) event.getHistoricalX(index);
                  int y = (int) event.getHistoricalY(index);
                  if (touch.state == 1 || touch.state == 2) {
                     touch.update(x, y);
                     touch.state = 2;
                  }
               }
            }

            int x = (int) event.getX();
            int y = (int) event.getY();
            if (touch.state == 1 || touch.state == 2) {
               touch.update(x, y);
               touch.state = 2;
            }
         } else if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (touch.state == 1 || touch.state == 2) {
               touch.update(x, y);
               touch.state = 3;
            }
         } else if (action != 3) {
            handled = false;
         }
      }
      return handled;
   }

   /**
    * Tests keyCode as a bit mask against holdId and releaseId, so it matches any typeId that
    * shares a bit; it is true on hold and release frames or for a held or pending hard key.
    */
   public static boolean isKeyHeld(int keyCode) {
      return ((holdId & keyCode) != 0) || MainActivity.isKeyHeld(keyCode)
              || ((releaseId & keyCode) != 0) || MainActivity.isPendingKey(keyCode);
   }

   public static void enableActor(Actor actor) {
      actor.enabled = 1;
   }

   // true while any touch key is down, held or just released, or any hard key is held
   public static boolean isAnyKeyDown() {
      return downId != 0 || holdId != 0 || releaseId != 0 || MainActivity.hasKeyInput();
   }

   public static boolean hasReleased() {
      return releaseId != 0;
   }

   /**
    * Unlike isKeyHeld, this ignores release frames and pending hard keys.
    */
   public static boolean isKeyPressed(int keyCode) {
      return ((holdId & keyCode) != 0) || MainActivity.isKeyHeld(keyCode);
   }

   public static void updateInput() {
      if (currentScreen != null && !waitingAnim) {
         if (selectedActor != null) {
            // Removes last frame's touched mark before hit-testing again.
            selectedActor.enabled = 1;
         }

         Screen.hitFlag = false;
         releaseId = holdId = downId = 0;
         if (touch.state != 0) {
            switch(touch.state) {
            case 1:
               // Press: hands the point to the actor through setPosition and marks it with hitType
               // 0.
               selectedActor = currentScreen.findActorAt(touch.ox, touch.oy);
               if (selectedActor != null) {
                  touch.buttionID = selectedActor.typeId;
                  selectedActor.enabled = 5;
                  selectedActor.hitType = 0;
                  selectedActor.setPosition(touch.ox, touch.oy);
                  Screen.hitFlag = true;
               } else {
                  touch.buttionID = -1;
               }
               break;
            case 2:
               // Each drag frame tests again at the current point, so sliding off the actor clears
               // selectedActor and ends the hold.
               selectedActor = currentScreen.findActorAt(touch.ox, touch.oy);
               if (selectedActor != null) {
                  touch.buttionID = selectedActor.typeId;
                  selectedActor.enabled = 5;
                  selectedActor.hitType = 1;
                  Screen.hitFlag = true;
               } else {
                  touch.buttionID = -1;
               }
               break;
            case 3:
               // A release always puts touch back to idle, even when no actor lies under the
               // finger.
               selectedActor = currentScreen.findActorAt(touch.ox, touch.oy);
               if (selectedActor != null) {
                  touch.buttionID = selectedActor.typeId;
                  selectedActor.enabled = 5;
                  selectedActor.hitType = 2;
                  selectedActor.moveTo(touch.ox, touch.oy);
                  Screen.hitFlag = true;
               }
               touch.buttionID = -1;
               touch.state = 0;
            }
         }


         if (delayActive && ++delayTicks > 20) {
            delayActive = false;
            delayStart = 0;
            delayTicks = 0;
         }

         // Turns the mark into this frame's ids; for example, a press on an actor with typeId 8
         // gives downId 8 and holdId 8, a drag frame gives only holdId 8, and the release frame
         // gives only releaseId 8.
         if (selectedActor != null && selectedActor.enabled == 5) {
            if (selectedActor.hitType == 2) {
               releaseId = selectedActor.typeId;
            } else if (selectedActor.hitType == 0 || selectedActor.hitType == 1) {
               if (selectedActor.hitType == 0) {
                  downId = selectedActor.typeId;
               }

               holdId = selectedActor.typeId;
            }
         }

         MainActivity.advanceKeyState();
      }
   }

   public static boolean isKeyReleased(int keyCode) {
      return ((releaseId & keyCode) != 0) || MainActivity.isPendingKey(keyCode);
   }

   /**
    * Clears the ids and the hard-key state but keeps any pending touch point.
    */
   public static void resetInput() {
      if (selectedActor != null) {
         selectedActor.enabled = 1;
      }

      Screen.hitFlag = false;
      releaseId = holdId = downId = 0;
      MainActivity.resetKeyState();
   }

   /**
    * True while the actor marked by the last updateInput is of this type and was released.
    */
   public static boolean isActorReleasing(int typeId) {
      return selectedActor != null && selectedActor.typeId == typeId && selectedActor.enabled == 5 && selectedActor.hitType == 2;
   }

   public static void clearScreens() {
      if (!screens.isEmpty()) {
         for(int i = 0; i < screens.size(); ++i) {
            ((Screen)screens.elementAt(i)).clear();
         }

         screens.removeAllElements();
         currentScreen = null;
      }

   }

   public static boolean isHardKeyDown(int keyId) {
      return MainActivity.isPendingKey(keyId);
   }

   public static void disableSpecial() {
      currentScreen.disableSpecialActor();
   }

   // plays the released actor's press animation once, then restores its idle animation
   public static boolean waitForAnimation(int typeId) {
      // Returns true once, on the call that finds the animation finished; it returns false while
      // the animation plays or when nothing of this type was released. Each call advances the
      // animator by one update, so callers poll it once per frame.
      boolean result = true;
      if (!waitingAnim && isActorReleasing(typeId)) {
         waitingAnim = true;
         selectedActor.animator.setSequence(selectedActor.animId);
         selectedActor.animator.looping = false;
      }

      if (waitingAnim && selectedActor.typeId == typeId) {
         if (selectedActor.animator.finished) {
            waitingAnim = false;
            selectedActor.animator.setSequence(selectedActor.frameIndex);
            selectedActor.animator.looping = true;
            selectedActor.animator.reset();
            return result;
         }

         selectedActor.animator.update();
      }
      return false;
   }

   public static void enableSpecial() {
      currentScreen.enableSpecialActor();
   }

   /**
    * Makes the screen with this id current and active; an unknown id leaves currentScreen
    * unchanged.
    */
   public static void switchScreen(int id) {
      int idx;
      if (currentScreen.id != id) {
         for(idx = 0; idx < screens.size(); ++idx) {
            Screen screen = (Screen)screens.elementAt(idx);
            if (screen.id == id) {
               currentScreen = screen;
               screen.state = 1;
               break;
            }
         }
      } else {
         currentScreen.state = 1;
      }

   }

   public static void reset() {
   }

   /**
    * State 0 makes onTouchEvent ignore touches.
    */
   public static void pauseScreen() {
      if (currentScreen != null) {
         currentScreen.state = 0;
      }

   }

   /**
    * Clears the matching screen's actors and drops it from the list; currentScreen becomes null
    * whichever screen was removed.
    */
   public static void removeScreen(int id) {
      Screen screen = null;
      int idx;
      if (currentScreen.id != id) {
         for(idx = 0; idx < screens.size(); ++idx) {
            Screen candidate = (Screen)screens.elementAt(idx);
            if (candidate.id == id) {
               screen = candidate;
               break;
            }
         }
      } else {
         screen = currentScreen;
      }

      if (screens.contains(screen)) {
         screen.clear();
         screens.remove(screen);
         currentScreen = null;
      } else {
         System.out.println("Warning: remove, Reason:NO have screen id:" + id);
      }

   }

   public static void resumeScreen() {
      if (currentScreen != null) {
         currentScreen.state = 1;
      }

   }

   /**
    * Pauses the screen with id 4 wherever it sits in the list; does nothing if no such screen
    * exists.
    */
   public static void pauseMenu() {
      Screen found = null;
      if (currentScreen.id != 4) {
         for(int idx = 0; idx < screens.size(); ++idx) {
            Screen candidate = (Screen)screens.elementAt(idx);
            if (candidate.id == 4) {
               found = candidate;
               break;
            }
         }
      } else {
         found = currentScreen;
      }

      if (found != null) {
         found.state = 0;
      }

   }

   public static void resumeMenu() {
      Screen found = null;
      if (currentScreen.id != 4) {
         for(int idx = 0; idx < screens.size(); ++idx) {
            Screen candidate = (Screen)screens.elementAt(idx);
            if (candidate.id == 4) {
               found = candidate;
               break;
            }
         }
      } else {
         found = currentScreen;
      }

      if (found != null) {
         found.state = 1;
      }

   }
}
