/*
 * Runs the login flow as a state machine held in the static state and step fields. loadAccount
 * reads the saved account and restarts at state 0. Each handleState call advances the flow, and
 * draw paints what the current state shows. State 0 either logs the saved account in through state
 * 5 or loads login animations before state 10, and state 10 hands control to the game or to
 * HomeActivity. The class also holds the Android text fields attached by bindViews; it shows,
 * hides and fills them, and resetLogin drops them.
 */
package com.belromex.game.latale.small;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager {
   public static boolean hasAccountFile;
   public static boolean loggingIn;
   public static boolean loginFlag;
   public static boolean autoLogin;
   public static String password;
   public static String username;
   /**
    * 0 starts the flow, 4 and 5 wait on step, and 10 finishes. Both draw and handleState switch on
    * it.
    */
   public static int state = 0;
   public static Thread loginThread;
   public static LoginGameLive listener = new LoginGameLive();
   public static boolean listenerReady = false;
   private static int savedBalance = 0;
   private static String balanceFileName = "balance.gl";
   /**
    * Sub-step inside states 4 and 5; requestLogin sets it to 1.
    */
   public static int step = 0;
   public static boolean allowInput = true;
   private static CanvasPainter canvas;
   public static String inputText;
   public static boolean pendingLogin = false;
   public static boolean ready;
   private static EditText usernameField;
   private static EditText passwordField;
   private static TextView usernameLabel;
   private static TextView passwordLabel;
   private static EditText inputField;

   public static void onTick() {
   }

   /**
    * Draws a 360 by 200 box centered on the point: a black rectangle with a white one inset by 4
    * pixels, which leaves a black border. Example: center (240, 210) gives outer corner (60, 110)
    * and inner corner (64, 114).
    */
   private static void drawDialog(int centerX, int centerY) {
      canvas.setRgb(0, 0, 0);
      canvas.drawRect(centerX - 180, centerY - 100, 360, 200);
      canvas.setRgb(255, 255, 255);
      canvas.drawRect(centerX - 180 + 4, centerY - 100 + 4, 352, 192);
   }

   public static void bindViews(EditText usernameView, EditText passwordView, EditText loginInput, TextView usernameLabelView, TextView passwordLabelView) {
      usernameField = usernameView;
      passwordField = passwordView;
      inputField = loginInput;
      usernameLabel = usernameLabelView;
      passwordLabel = passwordLabelView;
   }

   /**
    * Stores the canvas for drawDialog and shares it with GameScreen before painting. State 0
    * blanks the screen. States 4, 5 and 10 draw the box 50 pixels below center, with itemNames[7]
    * at y 249. Other states draw nothing.
    */
   public static void draw(CanvasPainter canvas1) {
      canvas = canvas1;
      GameScreen.canvas = canvas1;
      switch(state) {
      case 0:
         canvas.setRgb(0, 0, 0);
         canvas.drawRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2);
         break;
      case 4:
         Log2.clear();
         drawDialog(GameScreen.centerX2, GameScreen.centerY2 + 50);
         GameScreen.paintTextStyled(GameScreen.itemNames[7], GameScreen.centerX2, 249, 1, GameScreen.godModeColor, 0);
         break;
      case 5:
         Log2.clear();
         drawDialog(GameScreen.centerX2, GameScreen.centerY2 + 50);
         GameScreen.paintTextStyled(GameScreen.itemNames[7], GameScreen.centerX2, 249, 1, GameScreen.godModeColor, 0);
         break;
      case 10:
         drawDialog(GameScreen.centerX2, GameScreen.centerY2 + 50);
         GameScreen.paintTextStyled(GameScreen.itemNames[7], GameScreen.centerX2, 249, 1, GameScreen.godModeColor, 0);
      }

   }

   /**
    * Returns the number on the first line of the balance file and caches it in savedBalance. A
    * missing file gives 0. A non-numeric line makes Integer.valueOf throw NumberFormatException.
    */
   public static int loadBalance() {
      Prefs.initDataDir();
      int result = 0;
      if(Prefs.fileExists(balanceFileName)) {
         result = Integer.valueOf(Prefs.readFirstLine(balanceFileName)).intValue();
         savedBalance = result;
      }

      return result;
   }

   /**
    * Reads account.dat as one JSON object; missing keys give null strings and false flags. If
    * parsing fails, the error is printed, hasAccountFile stays true, and username, password and
    * both flags keep their earlier values.
    */
   public static void loadAccount() {
      loggingIn = false;
      hasAccountFile = false;
      String content = Prefs.readFirstLine("account.dat");
      if(content == null) {
         Log2.clear();
      } else {
         try {
            hasAccountFile = true;
            JSONObject account = new JSONObject(content);
            username = account.optString("username", null);
            password = account.optString("password", null);
            autoLogin = account.optBoolean("autologin");
            loginFlag = account.optBoolean("login");
         } catch (JSONException ex) {
            ex.printStackTrace();
         }
      }

      Log2.clear();
      state = 0;
      step = 0;
   }

   public static void handleState() {
      switch(state) {
      case 0:
         // With loginFlag set, control goes to state 5 with step 1. Otherwise the login animations
         // are loaded when GameScreen.sprites (made by the first load) or its slot 156 is null, with
         // handler messages 9 and 10 sent around the load, and control goes to state 10.
         if(loginFlag) {
            Log2.clear();
            state = 5;
            step = 0;
            loggingIn = true;
            step = 1;
            Log2.clear();
            break;
         }

         if(hasAccountFile && loginFlag) {
            loggingIn = true;
            step = 1;
            Log2.clear();
            break;
         }

         if(GameScreen.sprites == null || GameScreen.sprites[156] == null) {
            MainActivity.instance.handler.sendEmptyMessage(9);
            GameScreen.loadLoginAnimations();
            MainActivity.instance.handler.sendEmptyMessage(10);
         }

         Log2.clear();
         state = 10;
         step = 0;
         break;
      case 4:
         // In state 4, step 1 moves on to state 10 with step 0. In state 5, step 1 logs the saved
         // account in to GameLive, whose reply moves on to state 10; step 2 stays where it is.
         if(step == 1) {
            Log2.clear();
            state = 10;
            step = 0;
            step = 0;
            return;
         }
         break;
      case 5:
         if(step == 1) {
            Log2.clear();
            listener.onAuthToServer(GameLive.getGameId(), password, username, username, username);
            // Clearing step stops later calls from sending the request again.
            step = 0;
            step = 0;
            return;
         }

         if(step == 2) {
            Log2.clear();
            return;
         }
         break;
      // Ends the login flow. HomeActivity opens when the listener is ready, over the menu it was
      // entered from (the in-game title's, or the main menu's while that view is up); otherwise
      // GameScreen.frameCount picks the next game state. In both cases RenderThread stops and
      // loginThread is dropped.
      case 10:
         if(listenerReady) {
            listener.isLoginGL();
            if(MainActivity.windowsView == null) {
               GameScreen.gameState.initMainMenu();
            } else {
               // Entered from the main menu (its thread's state 11): back to the menu, as large does.
               MainActivity.windowsView.renderThread.setGameState(4);
               MainActivity.windowsView.renderThread.stepRun = false;
               MainActivity.windowsView.renderThread.stepShow = true;
               GameController.switchScreen(4);
               GameController.resumeMenu();
            }
            MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
         } else {
            listener.isLoginGL();
            // frameCount 8 opens game state 8 with the shop on tab 4 or tab 5, depending on
            // hasUnlock. 6 goes to state 9 and opens HomeActivity. Any other value zeroes the
            // first scroll speed and goes to state 9.
            if(GameScreen.frameCount == 8) {
               GameScreen.switchState(8);
               GameScreen.gameState.mode = 15;
               if(GameScreen.hasUnlock) {
                  ShopScreen.selectTab(4);
               } else {
                  ShopScreen.selectTab(5);
               }
            } else if(GameScreen.frameCount == 6) {
               GameScreen.switchState(9);
               MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
            } else {
               GameScreen.scrollSpeeds[0] = 0;
               GameScreen.switchState(9);
            }

            // Effects are released and handler message 5 is sent only on this path, not when
            // HomeActivity opens over a menu.
            GameScreen.releaseEffects();
            MainActivity.instance.handler.sendEmptyMessage(5);
         }

         RenderThread.stopRunning();
         loginThread = null;
         break;
      default:
         break;
      }

   }

   /**
    * Goes back to state 0 and drops the edit fields and canvas. After this, hideFields and
    * clearInput do nothing, and showFields, showInput and drawDialog need bindViews or draw to run
    * first.
    */
   public static void resetLogin() {
      state = 0;
      usernameField = null;
      passwordField = null;
      inputField = null;
      canvas = null;
   }

   /**
    * Requires bindViews first. The fields are filled with the saved username and password when
    * those are present.
    */
   static void showFields() {
      usernameField.setVisibility(View.VISIBLE);
      if(username != null) {
         usernameField.setText(username);
      }

      passwordField.setVisibility(View.VISIBLE);
      if(password != null) {
         passwordField.setText(password);
      }

      usernameLabel.setVisibility(View.VISIBLE);
      passwordLabel.setVisibility(View.VISIBLE);
   }

   static void hideFields() {
      if(usernameField != null) {
         usernameField.setVisibility(View.INVISIBLE);
         passwordField.setVisibility(View.INVISIBLE);
         usernameLabel.setVisibility(View.INVISIBLE);
         passwordLabel.setVisibility(View.INVISIBLE);
      }

   }

   /**
    * Requires a bound input field; shows it holding inputText.
    */
   static void showInput() {
      inputField.setVisibility(View.VISIBLE);
      if(inputField != null) {
         inputField.setText(inputText);
      }

   }

   static void clearInput() {
      inputText = "";
      if(inputField != null) {
         inputField.setVisibility(View.INVISIBLE);
      }

   }

   /**
    * handleState acts on step 1 only in state 4 or 5.
    */
   static void requestLogin() {
      step = 1;
      Log2.clear();
   }
}
