/*
 * Decides at startup whether the game may run at this screen size. If not, it builds screen 0 with
 * a single exit button and picks a message to show. draw paints the message and a banner. dispose
 * exits the game once the exit key is seen, which includes a release over that button.
 */
package com.belromex.game.latale.small;

import com.belromex.game.latale.R;

public final class VersionChecker {
   public static boolean hasResource;
   private static boolean widthInvalid = false;
   private static boolean versionError = false;
   private static String message;
   private static BitmapImage2 banner;

   public static void check() {
      System.out.println("*** ValidateVersion.check, W:" + MainActivity.screenWidth + ", H:" + MainActivity.screenHeight);

      try {
         if(GameDataFiles.openResource("testdatapackage.txt") != null) {
            hasResource = true;
            // Only a height of 320 passes. Height 480 selects the size message naming the actual
            // resolution, and any other height selects NewMenu07. A missing test file selects the
            // app_help text.
            if(MainActivity.screenHeight == 480 || MainActivity.screenHeight == 320) {
               int height = MainActivity.screenHeight;
               if(MainActivity.screenHeight != 320) {
                  hasResource = false;
                  widthInvalid = true;
               }
            } else {
               hasResource = false;
               versionError = true;
            }
         } else {
            hasResource = false;
         }

         if(!hasResource) {
            new Screen(0);
            // The button registers itself on the screen 0 just created, with id IKey.KEY_RIGHT.
            // Releasing over it therefore puts that value into specialKey.
            GameSprite[] sprites = new GameSprite[]{new GameSprite(IKey.KEY_RIGHT, MainActivity.screenWidth - 130, MainActivity.screenHeight - 75, 115, 65)};
            GameController.switchScreen(0);
            banner = BitmapImage2.loadFromAssets();
            if(widthInvalid) {
               // XxX in the string is replaced by the resolution, for example 800x480.
               message = MainActivity.resources.getString(R.string.NewMenu08).replace("XxX", MainActivity.screenWidth + "x" + MainActivity.screenHeight);
            } else if(versionError) {
               message = MainActivity.resources.getString(R.string.NewMenu07);
            } else {
               message = MainActivity.resources.getString(R.string.app_help);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      System.out.println("### ValidateVersion.check, s_hasResource:" + hasResource + ", s_VersionIsError:" + versionError);
   }

   public static void draw(CanvasPainter canvas) {
      canvas.setColor(16711680);
      canvas.drawText(message, MainActivity.screenWidth >> 1, MainActivity.screenHeight >> 1, (MainActivity.screenWidth >> 2) + (MainActivity.screenWidth >> 1));
      canvas.drawImage(banner, MainActivity.screenWidth - 20, MainActivity.screenHeight - 20, 40);
   }

   /**
    * Acts only when isKeyDown sees KEY_RIGHT, from a release over the button or a MainActivity
    * press. It then frees the banner and exits.
    */
   public static void dispose() {
      if(GameController.isKeyDown(IKey.KEY_RIGHT)) {
         MainActivity.setActive(false);
         banner.recycle();
         banner = null;
         message = null;
         MainActivity.instance.exitGame();
      }
   }
}
