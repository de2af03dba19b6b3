package com.belromex.game.latale.small;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gamelive.ui.home.HomeActivity;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    /** Account username key */
    public final static String USERNAME = "username";

    /** Account password key */
    public final static String PASSWORD = "password";

    /** Auto login key */
    public final static String AUTOLOGIN = "autologin";

    /** Login flag key */
    public final static String IS_AUTOLOGIN = "login";

    public final static String FILE_ACCOUNT = "account.dat";

    // status
    public static final int STATE_INIT = 0;

    public static final int STATE_CONNECTING = 4;// 登陆中

    public static final int STATE_ERROR = 3;

    public static final int STATE_LOGINERROR = 7;// 登陆失败

    public static final int STATE_AUTOCONNECTING = 5;// 自动登陆中

    public static final int STATE_CONNECTED = 8;// 成功登陆

    public static final int STATE_LOGIN_GL = 10;

    // login states
    public static final int LOGIN_STATE_INIT = 0;

    public static final int LOGIN_STATE_SUCCESS = 1;

    public static final int LOGIN_STATE_ERROR = 2;

    public static final int LOGIN_STATE_EXIST = 3;

    public static final int LOGIN_STATE_UNLOGIN = 4;

    public static final int LOGIN_STATE_LOGINERROR = 5;

    public static final int LOGIN_STATE_LOGINFAIL = 6;

    public static final int LOGIN_BG_POS_X = 370;

    public static final int LOGIN_BG_POS_Y = 309;

    /** Y position of the login text */
    public static final int LOGIN_STRING_POS_Y = 249;

    /** Size of the login info box and of its border */
    private static final int LOGIN_INFO_BG_W = 360;

    private static final int LOGIN_INFO_BG_H = 200;

    private static final int LOGIN_INFO_BG_SIDE = 4;

    public static int s_State = STATE_INIT;// 账号状态

    /** Whether a saved account exists */
    public static boolean isHasRecord = false;

    /** User account name */
    public static String s_userName;

    /** User account password */
    public static String s_passWord;

    /** Input number */
    public static String s_inputNum;

    /** Whether the game will auto login or not */
    public static boolean s_autoRL = false;

    /** Whether the saved account logs in automatically */
    public static boolean s_isAutoLogin = false;

    /** Sub-state of the AccountManager. */
    private static int s_SubState;

    /** Does the balance change? */
    public static boolean s_balanceHasChange = false;

    /** Graphics, available only when active. */
    private static Graphics s_g;

    private static EditText userName;

    private static EditText passWord;

    private static EditText inputNum;

    private static TextView labelUseName;

    private static TextView labelPassWord;

    private static Image login_bg;

    public static LoginGameLive loginGL = new LoginGameLive();

    /** Is called from the menu? */
    public static boolean isCallFromMenu = false;

    /** Balance of the player. */
    private static int userBalance = 0;

    /** Filename used for save the balance into the SaveManager. */
    private static String fileName = "balance.gl";

    /**
     * Is the login successful: 1 - login successful 2 - login fail
     */
    public static int is_login = 0;

    /** Flag to see if there is need show message */
    public static boolean isShowMsg = true;

    public static boolean is_firstlogin = false;

    /**
     * Returns the username of the user.
     */
    public static String getAccount() {
        return s_userName;
    }

    /**
     * Placeholder for querying the balance of the player; does nothing.
     */
    public static void queryBalance() {
    }

    /** Gets balance by accessing the file system for a previously saved file. */
    public static int getBalance() {
        SaveManager.File_InitFile();
        if (SaveManager.File_isFileExist(fileName)) { // Check if the file exists, if so, read the balance.
            String temp = SaveManager.File_FileLoadString(fileName);
            userBalance = Integer.valueOf(temp);
            return userBalance;
        }
        return 0;
    }

    /**
     * Changes the sub-state of the AccountManager.
     * 
     * @param state
     *            sub-state of the AccountManager.
     */
    private static void switchSubState(int state) {
        debug(state + "");
        s_SubState = state;
    }

    /**
     * Changes the state of the AccountManager. e.g. loading, connection error.
     * 
     * @param state
     *            state of the AccountManager.
     */
    public static void switchState(int state) {
        debug(state + "");
        s_State = state;// 改变状态

        is_login = 0;
    }

    /** Prints debug info. */
    private static void debug(String data) {
        Debug.debug(data);
    }

    public static void init() {
        isBackstageLogin = false;
        isHasRecord = false;
        loadAccount();
        switchState(AccountManager.STATE_INIT);
    }

    /** Load local user */
    private static void loadAccount() {
        String data = SaveManager.File_FileLoadString(FILE_ACCOUNT);

        if (data == null) {
            // 如果没有存档 表示没有登入过游戏
            debug("没有成功登入过游戏");
        } else {
            // 如果存档,设置用户名和密码 判断是不是自动登陆
            try {
                isHasRecord = true;
                JSONObject JSONmessage = new JSONObject(data);
                s_userName = JSONmessage.optString(USERNAME, null);
                s_passWord = JSONmessage.optString(PASSWORD, null);
                s_autoRL = JSONmessage.optBoolean(AUTOLOGIN);
                s_isAutoLogin = JSONmessage.optBoolean(IS_AUTOLOGIN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Save the user that have been successful login */
    static void saveAccount() {
        String data = null;
        try {
            JSONObject JSONmessage = new JSONObject();
            JSONmessage.put(USERNAME, s_userName);
            JSONmessage.put(PASSWORD, s_passWord);
            JSONmessage.put(AUTOLOGIN, s_autoRL);
            JSONmessage.put(IS_AUTOLOGIN, s_isAutoLogin);
            data = JSONmessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SaveManager.Util_FileSaveString(FILE_ACCOUNT, data);
    }

    public static void update() {
        switch (s_State) {
        case 0:// account初始化状态
            STATE_LOGIN_init();
            break;
        case 4://登录中...
            STATE_CONNECTING_update();
            break;
        case 5:// 自动登录中
            STATE_AUTOCONNECTING_update();
            break;
        case 10:
            status_loginGL_update();
            break;
        }

    }

    public static void paint(Graphics g) {
        s_g = g;
        cGame.s_g = g;
        switch (s_State) {
        case 0:
            // black background
            s_g.setColor(0, 0, 0);
            s_g.fillRect(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
            break;
        case 4:
            STATE_CONNECTING_paint();
            break;
        case 5:
            STATE_AUTOCONNECTING_paint();
            break;
        case 10:
            status_loginGL_paint();
            break;

        }
    }

    public static void setView(EditText name, EditText word, EditText tInputNum, TextView labelName, TextView labelPWD) {
        userName = name;
        passWord = word;
        inputNum = tInputNum;
        labelUseName = labelName;

        labelPassWord = labelPWD;
    }

    public static void destroy() {
        s_State = STATE_INIT;
        userName = null;
        passWord = null;
        inputNum = null;
        s_g = null;
    }

    /** Set the UI ui when state_login. */
    static void STATE_LOGIN_setText() {
        userName.setVisibility(View.VISIBLE);
        if (s_userName != null)
            userName.setText(s_userName);
        passWord.setVisibility(View.VISIBLE);
        if (s_passWord != null)
            passWord.setText(s_passWord);
        labelUseName.setVisibility(View.VISIBLE);
        labelPassWord.setVisibility(View.VISIBLE);

    }

    /** Hide UI when state_login. */
    static void STATE_LOGIN_invisible() {
        if (userName != null) {
            userName.setVisibility(View.INVISIBLE);
            passWord.setVisibility(View.INVISIBLE);
            labelUseName.setVisibility(View.INVISIBLE);
            labelPassWord.setVisibility(View.INVISIBLE);
        }

    }

    /** Set the UI ui when state_login_secrity. */
    static void STATE_LOGIN_SECURITY_setText() {
        inputNum.setVisibility(View.VISIBLE);
        if (inputNum != null)
            inputNum.setText(s_inputNum);
    }

    /** Hide UI when state_login_secrity. */
    static void STATE_LOGIN_SECURITY_invisible() {
        s_inputNum = "";
        if (inputNum != null)
            inputNum.setVisibility(View.INVISIBLE);
    }

    /** Login process if at initial status. */
    private static void STATE_LOGIN_init() {
        if (s_isAutoLogin) {

            switchState(STATE_AUTOCONNECTING);
            isBackstageLogin = true;
            setLoginState(1, "");
        } else {
            if (isHasRecord && s_isAutoLogin) {
                isBackstageLogin = true;
                setLoginState(1, "");
            } else {
                if (cGame.s_Sprite[156] == null) {
                    //show wait dialog
                    MainActivity.instance.handler.sendEmptyMessage(9);
                    cGame.loadLoginRes();
                    //hide wait dialog
                    MainActivity.instance.handler.sendEmptyMessage(10);
                }
                switchState(STATE_LOGIN_GL);
            }
        }
    }

    /**
     * Draws a box of size [360,200] with a 4 pixel black border, centered at
     * [x, y].
     */
    private static void drawLoginInfoBg(int x, int y) {
        s_g.setColor(0, 0, 0);
        s_g.fillRect(x - LOGIN_INFO_BG_W / 2, y - LOGIN_INFO_BG_H / 2, LOGIN_INFO_BG_W, LOGIN_INFO_BG_H);
        s_g.setColor(255, 255, 255);
        s_g.fillRect(x - LOGIN_INFO_BG_W / 2 + LOGIN_INFO_BG_SIDE, y - LOGIN_INFO_BG_H / 2 + LOGIN_INFO_BG_SIDE,
                LOGIN_INFO_BG_W - LOGIN_INFO_BG_SIDE * 2, LOGIN_INFO_BG_H - LOGIN_INFO_BG_SIDE * 2);
    }

    static void setLoginState(int state, String msg) {
        is_login = 1;
        debug(msg);
    }

    private static void STATE_CONNECTING_update() {
        if (is_login == 1) {
            switchState(STATE_LOGIN_GL);
            is_login = 0;// clear is_login;
        }
    }

    private static void status_loginGL_update() {
        if (isCallFromMenu) {
            // is called from the menu.
            if (loginGL.isLoginGL()) {
                cGame.m_pMenu.Menu_ChangeMenu();
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
            }
        } else {
            if (loginGL.isLoginGL()) {
                if (cGame.s_stateLast == 8) {
                    cGame.switchState(8);
                    cGame.m_pMenu.nMenu1 = 15;
                    if (cGame.isShowCharge) {
                        StoreManager.changeSubState(4);
                    } else {
                        StoreManager.changeSubState(5);
                    }
                } else {
                    if (cGame.s_stateLast == 6) {
                        cGame.switchState(9);

                        MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
                    } else {
                        cGame.nDX[0] = 0;
                        cGame.switchState(9);
                    }
                }

                queryBalance();
                cGame.releaseLoginRes();
                MainActivity.instance.handler.sendEmptyMessage(5);

            } else {
                MainActivity.setToastText("登录失败!");
                MainActivity.instance.handler.sendEmptyMessage(6);
                switchState(STATE_LOGIN_GL);
            }
        }
        RegisterThread.setRunning(false);
        registerThread = null;
    }

    private static void STATE_CONNECTING_paint() {
        debug("登入中...");

        // draw the info box
        drawLoginInfoBg(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF + 50);

        cGame.drawString(cGame.s_Text[7], cGame.SCREEN_WIDTH_HALF, LOGIN_STRING_POS_Y,
                1, cGame.PIC_FONT_BIG, 0);
    }

    private static void status_loginGL_paint() {
        // draw the info box
        drawLoginInfoBg(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF + 50);

        String tempReturn = cGame.s_Text[7];

        cGame.drawString(tempReturn, cGame.SCREEN_WIDTH_HALF, LOGIN_STRING_POS_Y, 1,
                cGame.PIC_FONT_BIG, 0);
    }

    private static void STATE_AUTOCONNECTING_update() {
        if (is_login == 1) {
            switchState(STATE_LOGIN_GL);
            is_login = 0;// clear is_loin;
        } else {
            if (is_login == 2) {
                debug("login error");
            }//login error
        }
    }

    private static void STATE_AUTOCONNECTING_paint() {
        debug("自动登入中...");

        // draw the info box
        drawLoginInfoBg(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF + 50);

        String tempReturn = cGame.s_Text[7];
        cGame.drawString(tempReturn, cGame.SCREEN_WIDTH_HALF, LOGIN_STRING_POS_Y, 1,
                cGame.PIC_FONT_BIG, 0);
    }

    public static boolean isBackstageLogin = false;

    public static final long REGISTER_MAX_TIME = 120000;

    public static long s_register_start_time;

    public static Thread registerThread;

    /** Returns a random numeric password below 10^len. */
    public static String getRandomPassword(final int len) {
        long password = ((new SecureRandom().nextLong() & Long.MAX_VALUE) % ((long) Math.pow(10, len)));
        return Long.toString(password);

    }

    private static void STATE_REGISTER_paint() {
        debug("注册中...");

        // draw the info box
        drawLoginInfoBg(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF + 50);

        cGame.drawString(cGame.s_Text[8], cGame.SCREEN_WIDTH_HALF, LOGIN_STRING_POS_Y,
                1, cGame.PIC_FONT_BIG, 0);

    }

}
