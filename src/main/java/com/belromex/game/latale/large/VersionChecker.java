/*
 * At startup, checks whether the data package is present and the screen height is supported, and
 * if not prepares an error screen. check sets hasResource true only when the marker file opens and
 * the height is 480; a height of 320 gives a size warning and any other height a version error,
 * and both clear hasResource. For the error screen it builds screen 0 with one button actor and
 * picks a message. drawMessage paints that message, and dismiss exits the game once the button is
 * released.
 */
package com.belromex.game.latale.large;

import com.belromex.game.latale.R;
import java.io.Closeable;

public final class VersionChecker {
   private static boolean versionError = false;
   private static boolean sizeWarning = false;
   public static boolean hasResource;
   private static Texture banner;
   private static String message;

   public static void check() {
      System.out.println("*** ValidateVersion.check, W:" + MainActivity.screenWidth + ", H:" + MainActivity.screenHeight);

      try {
         Closeable marker = DataFileManager.openStream("testdatapackage.txt");
         if (marker != null) {
            marker.close();
            hasResource = true;
            if (MainActivity.screenHeight == 480 || MainActivity.screenHeight == 320) {
               if (MainActivity.screenHeight != 480) {
                  int screenH = MainActivity.screenHeight;
                  hasResource = false;
                  sizeWarning = true;
               }
            } else {
               hasResource = false;
               versionError = true;
            }
         } else {
            hasResource = false;
         }

         if (!hasResource) {
            new Screen(0);
            // The button is 115 by 65, placed 130 px from the right edge and 75 from the bottom;
            // its type id is the key code that dismiss tests.
            Actor[] actors = new Actor[]{new Actor(524352, MainActivity.screenWidth - 130, MainActivity.screenHeight - 75, 115, 65)};
            GameEngine.switchScreen(0);
            banner = Texture.loadImage();
            if (sizeWarning) {
               // Puts the actual resolution in place of XxX in the message text.
               message = MainActivity.s_Resources.getString(R.string.NewMenu08).replace("XxX", MainActivity.screenWidth + "x" + MainActivity.screenHeight);
            } else if (versionError) {
               message = MainActivity.s_Resources.getString(R.string.NewMenu07);
            } else {
               message = MainActivity.s_Resources.getString(R.string.app_help);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      System.out.println("### ValidateVersion.check, s_hasResource:" + hasResource + ", s_VersionIsError:" + versionError);
   }

   public static void drawMessage(BitmapPainter g) {
      g.setColor(16711680);
      // Centered on the screen and wrapped to three quarters of the width; for example, width 800
      // gives 200 + 400 = 600.
      g.drawWrappedText(message, MainActivity.screenWidth >> 1, MainActivity.screenHeight >> 1,
              (MainActivity.screenWidth >> 2) + (MainActivity.screenWidth >> 1));
      g.drawImage(banner, MainActivity.screenWidth - 20, MainActivity.screenHeight - 20, 40);
   }

   public static void dismiss() {
      // True on the frame the button actor is released, or for a pending hard key with the same
      // code.
      if (GameEngine.isKeyReleased(524352)) {
         MainActivity.setAlive(false);
         banner.recycle();
         banner = null;
         message = null;
         MainActivity.instance.exitGame();
      }

   }
}
