/*
 * Runs the login flow as a small state machine that callers poll through handleState, while draw
 * shows a waiting sprite and caption in states 4, 5 and 10. loadAccount reads saved credentials
 * from account.dat as JSON and resets to state 0. State 0 loads the login animations if needed,
 * then goes to state 5 for a saved login or straight to state 10. State 5 sends the saved
 * credentials to the login handler when step is 1. State 10 finishes, either entering the menu
 * screen and HomeActivity when autoEnter is set or returning to a game state chosen from
 * GameScreen.previousState, and then halts RenderThread. The views given to bindViews are shown
 * and hidden by the helpers at the end.
 */
package com.belromex.game.latale.large;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginScreen {
   /**
    * Read by draw and handleState; the values used are 0, 4, 5 and 10.
    */
   public static int state = 0;
   public static LoginGameLive inputHandler = new LoginGameLive();
   public static boolean autoEnter = false;
   private static EditText usernameField;
   private static EditText passwordField;
   private static EditText inputField;
   private static TextView usernameLabel;
   private static TextView passwordLabel;
   private static BitmapPainter canvas;
   private static int savedBalance = 0;
   private static String balanceFile = "balance.gl";
   /**
    * Sub-step within a state: 1 lets states 4 and 5 act on the next handleState.
    */
   public static int step = 0;
   public static boolean firstRun = true;
   public static boolean debugMode = false;
   public static String inputText;
   public static boolean submitted;
   public static String username;
   public static String password;
   public static boolean autoLogin;
   public static boolean loggedIn;
   public static boolean loginPending;
   public static boolean accountFound;
   public static Thread loginThread;

   public static void onStart() {
   }

   public static void bindViews(EditText usernameEdit, EditText passwordEdit, EditText inputEdit, TextView usernameLabelView, TextView passwordLabelView) {
      usernameField = usernameEdit;
      passwordField = passwordEdit;
      inputField = inputEdit;
      usernameLabel = usernameLabelView;
      passwordLabel = passwordLabelView;
   }

   public static void draw(BitmapPainter g) {
      // Stored in GameScreen.graphics as well, for GameScreen's text helpers.
      canvas = g;
      GameScreen.graphics = g;
      String text;
      int textX;
      switch(state) {
      case 4:
         DebugLog.start();
         textX = GameScreen.centerX - 35;
         // Sprite 157 exists only once the login animations are loaded; the caption is dialog text
         // 7.
         if (GameScreen.sprites[157] != null) {
            GameScreen.sprites[157].draw(g, textX, 309);
            text = GameScreen.dialogTexts[7];
            // outline pass in four directions, then the text itself
            GameScreen.drawTextBlock(text, textX - 1, 249, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX + 1, 249, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 248, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 250, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 249, 1, GameScreen.secondFont, 6);
         }
         break;
      case 5:
         DebugLog.start();
         textX = GameScreen.centerX - 35;
         if (GameScreen.sprites[157] != null) {
            GameScreen.sprites[157].draw(g, textX, 309);
            text = GameScreen.dialogTexts[7];
            GameScreen.drawTextBlock(text, textX - 1, 249, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX + 1, 249, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 248, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 250, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 249, 1, GameScreen.secondFont, 6);
         }
         break;
      case 10:
         DebugLog.start();
         textX = GameScreen.centerX - 35;
         if (GameScreen.sprites[157] != null) {
            GameScreen.sprites[157].draw(g, textX, 309);
            text = GameScreen.dialogTexts[7];
            GameScreen.drawTextBlock(text, textX - 1, 249, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX + 1, 249, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 248, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 250, 1, GameScreen.secondFont, 0);
            GameScreen.drawTextBlock(text, textX, 249, 1, GameScreen.secondFont, 6);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Returns 0 when the file is missing; a first line that is not an integer makes Integer.valueOf
    * throw NumberFormatException.
    */
   public static int loadBalance() {
      GameStorage.initDataDir();
      String balance;
      int val = 0;
      if (GameStorage.fileExists(balanceFile)) {
         balance = GameStorage.readFirstLine(balanceFile);
         val = Integer.valueOf(balance);
         savedBalance = val;
      }
      return val;
   }

   /**
    * With no file, username and password keep their old values and accountFound stays false;
    * accountFound is set before parsing, so it stays true even when the JSON fails to parse.
    */
   public static void loadAccount() {
      loginPending = false;
      accountFound = false;
      String content = GameStorage.readFirstLine("account.dat");
      if (content == null) {
         DebugLog.start();
      } else {
         try {
            accountFound = true;
            JSONObject json = new JSONObject(content);
            // optString with a null default yields null for an absent key, and optBoolean yields
            // false.
            username = json.optString("username", null);
            password = json.optString("password", null);
            autoLogin = json.optBoolean("autologin");
            loggedIn = json.optBoolean("login");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      DebugLog.start();
      // Restarts the machine so the next handleState decides again from the loaded flags.
      state = 0;
      step = 0;
   }

   /**
    * Called repeatedly; each call makes at most one transition.
    */
   public static void handleState() {
      switch(state) {
      case 0:
         // Login animations load only once (the sprite table is made by the first load); messages 9
         // and 10 bracket the load. The saved login's waiting screen (states 5, 10) draws them too.
         if (GameScreen.sprites == null || GameScreen.sprites[156] == null) {
            MainActivity.instance.handler.sendEmptyMessage(9);
            GameScreen.loadLoginAnimations();
            MainActivity.instance.handler.sendEmptyMessage(10);
         }

         // A saved login goes to state 5 with step 1, which logs in to GameLive on the next call.
         if (loggedIn) {
            DebugLog.start();
            state = 5;
            step = 0;
            loginPending = true;
            step = 1;
            DebugLog.start();
            return;
         }

         if (accountFound && loggedIn) {
            loginPending = true;
            step = 1;
            DebugLog.start();
            return;
         }

         // Without a saved login, go straight to the finishing state.
         DebugLog.start();
         state = 10;
         step = 0;
         return;
      case 4:
         // State 4 moves on only when step is 1, as set by advanceStep.
         if (step == 1) {
            DebugLog.start();
            state = 10;
            step = 0;
            step = 0;
         }
         return;
      case 5:
         // The saved login logs in to GameLive; its reply moves the login on to state 10.
         if (step == 1) {
            DebugLog.start();
            inputHandler.onAuthToServer(GameLive.getGameId(), password, username, username, username);
            step = 0;
            step = 0;
         } else if (step == 2) {
            DebugLog.start();
         }
         return;
      case 10:
         // Sets game state 4, shows and resumes screen 4, and opens HomeActivity.
         if (autoEnter) {
            inputHandler.isLoginGL();
            MainActivity.instance.windowsView.drawThread.setGameState(4);
            MainActivity.instance.windowsView.drawThread.enterRunPhase();
            GameEngine.switchScreen(4);
            GameEngine.resumeMenu();
            Intent intent = new Intent(MainActivity.instance,HomeActivity.class);
            MainActivity.instance.startActivity(intent);
         } else {
            inputHandler.isLoginGL();
            // From 8 it returns to 8 with shop tab 4 or 5 depending on canEnterSubMapGroup. From 6 it goes
            // to 9 and opens HomeActivity; any other state goes to 9 with baSlots[0] cleared.
            if (GameScreen.previousState == 8) {
               GameScreen.switchState(8);
               GameScreen.textTable.menuType = 15;
               if (GameScreen.canEnterSubMapGroup) {
                  ItemShop.selectTab(4);
               } else {
                  ItemShop.selectTab(5);
               }
            } else if (GameScreen.previousState == 6) {
               GameScreen.switchState(9);
               Intent intent = new Intent(MainActivity.instance,HomeActivity.class);
               MainActivity.instance.startActivity(intent);
            } else {
               System.out.println("1111");
               GameScreen.baSlots[0] = 0;
               GameScreen.switchState(9);
            }

            // Frees the second sprite set and posts message 5 to the activity handler after the
            // state switch.
            GameScreen.releaseSprites2();
            MainActivity.instance.handler.sendEmptyMessage(5);
         }

         // Both branches stop RenderThread and drop loginThread, ending the login.
         RenderThread.halt();
         loginThread = null;
         return;
      default:
         return;
      }
   }

   /**
    * Drops the view references; the show helpers need bindViews to run again before their next
    * use.
    */
   public static void reset() {
      state = 0;
      usernameField = null;
      passwordField = null;
      inputField = null;
      canvas = null;
   }

   /**
    * Fills the fields with the credentials loaded by loadAccount when they are present.
    */
   static void showFields() {
      usernameField.setVisibility(View.VISIBLE);
      if (username != null) {
         usernameField.setText(username);
      }

      passwordField.setVisibility(View.VISIBLE);
      if (password != null) {
         passwordField.setText(password);
      }

      usernameLabel.setVisibility(View.VISIBLE);
      passwordLabel.setVisibility(View.VISIBLE);
   }

   static void hideFields() {
      if (usernameField != null) {
         usernameField.setVisibility(View.INVISIBLE);
         passwordField.setVisibility(View.INVISIBLE);
         usernameLabel.setVisibility(View.INVISIBLE);
         passwordLabel.setVisibility(View.INVISIBLE);
      }

   }

   static void showInputField() {
      inputField.setVisibility(View.VISIBLE);
      if (inputField != null) {
         inputField.setText(inputText);
      }

   }

   static void hideInputField() {
      // Resets inputText so the next showInputField starts with an empty field.
      inputText = "";
      if (inputField != null) {
         inputField.setVisibility(View.INVISIBLE);
      }

   }

   /**
    * Lets state 4 or 5 move on at the next handleState.
    */
   static void advanceStep() {
      step = 1;
      DebugLog.start();
   }
}
