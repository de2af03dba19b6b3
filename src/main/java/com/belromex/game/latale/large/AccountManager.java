/*
 * Runs the game's login flow as a static state machine, and stores the saved account and coin
 * balance. init loads the account JSON and sets STATE_INIT. The game loop then calls update and
 * paint each frame, and both dispatch on s_State. A finished login is passed through is_login:
 * setLoginState sets it to 1, the connecting updates read it, and switchState clears it. In
 * STATE_LOGIN_GL, status_loginGL_update polls loginGL and sends a successful login to the game
 * state that matches cGame.s_stateLast, or to HomeActivity. setView must supply the widgets before
 * any of the field show/hide helpers run.
 */
package com.belromex.game.latale.large;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gamelive.ui.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 代表游戏账户管理器.
 */
public class AccountManager {
    /**
     * Chooses between the two branches of status_loginGL_update: the menu path only opens the home
     * screen, the other path also changes the game state.
     */
    public static boolean isCallFromMenu = false;
    
    // 用户账号
    public static String s_userName;

    // 用户密码
    public static String s_passWord;
    //输入的验证码
    public static String s_inputNum;

    //用户是否勾选保存
    public static boolean s_autoRL;
    /**
     * Read from the "login" key. When true, STATE_LOGIN_init skips the login screen and goes to
     * STATE_AUTOCONNECTING.
     */
    public static boolean s_isAutoLogin;
    //是否有记录
    public static boolean isHasRecord;
    public static boolean s_balanceHasChange;
    /**
     * Set only on the auto-login path and reset by init.
     */
    public static boolean isBackstageLogin;

    /**
     * The account is stored in this file as one JSON object under the four keys below.
     */
    public static final String FILE_ACCOUNT = "account.dat";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String AUTOLOGIN = "autologin";
    public static final String IS_AUTOLOGIN = "login";

    // 代表外部状态的常量
    public static final int LOGIN_STATE_INIT = 0;
    /**
     * setLoginState does not read its state argument, so any of these values sets is_login to 1 in
     * the same way.
     */
    public static final int LOGIN_STATE_SUCCESS = 1;
    public static final int LOGIN_STATE_ERROR = 2;
    public static final int LOGIN_STATE_EXIST = 3;
    public static final int LOGIN_STATE_UNLOGIN = 4;
    public static final int LOGIN_STATE_LOGINERROR = 5;
    public static final int LOGIN_STATE_LOGINFAIL = 6;
    // 代表内部状态的常量
    public static final int STATE_INIT = 0;
    /**
     * update and paint handle only INIT, CONNECTING, AUTOCONNECTING and LOGIN_GL. Any other state
     * falls to their default case and does nothing.
     */
    public static final int STATE_ERROR = 3;
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_AUTOCONNECTING = 5;
    public static final int STATE_LOGINERROR = 7;
    public static final int STATE_CONNECTED = 8;
    public static final int STATE_LOGIN_GL = 10;

    // 代表平台登录后状态的变量
    public static int s_State = STATE_INIT;
    // LoginGL 对象
    public static LoginGameLive loginGL = new LoginGameLive();

    // 用户账号
    private static EditText userName;
    // 用户密码
    private static EditText passWord;
    //用户输入验证码
    private static EditText inputNum;

    public static final int LOGIN_BG_POS_X = 370;
    public static final int LOGIN_BG_POS_Y = 309;
    /**
     * 309 - 60 = 249, so the status text sits 60 pixels above the background sprite.
     */
    public static final int LOGIN_STRING_POS_Y = LOGIN_BG_POS_Y - 60;


    //用户名标签
    private static TextView labelUseName;
    //密码标签
    private static TextView labelPassWord;


    /**
     * Cleared after each status_loginGL_update pass, together with
     * RegisterThread.setRunning(false).
     */
    public static Thread registerThread;

    private static Image login_bg;

    //开始注册时的系统时间
    public static long s_register_start_time = 0;
    public static final long REGISTER_MAX_TIME = 120000;
    public static boolean is_firstlogin = false;
    public static boolean isShowMsg = true;

    //金币余额
    private static int userBalance = 0;
    /**
     * Holds the coin balance as decimal text. getBalance reads it.
     */
    private static String fileName = "balance.gl";

    private static Graphics s_g;
    private static int s_SubState;

    public static String getAccount() {
        return s_userName;
    }


    public static void queryBalance() {

    }

    /**
     * Returns 0 when the file is missing, and in that case leaves userBalance unchanged.
     * Integer.valueOf throws NumberFormatException if the stored text is not a valid int.
     */
    public static int getBalance() {
        SaveManager.File_InitFile();
        if (SaveManager
                .File_isFileExist(fileName)) {
            String temp = SaveManager
                    .File_FileLoadString(fileName);
            userBalance = Integer.valueOf(temp);
            return userBalance;
        } else {
            return 0;
        }
    }

    private static void switchSubState(int angSubState) {
        debug(angSubState + "");
        s_SubState = angSubState;
    }

    /**
     * Clearing is_login drops any completion flag from the previous state, so the new state starts
     * with no pending result.
     */
    public static void switchState(int state) {
        debug(state + "");
        s_State = state;
        is_login = 0;
    }

    private static void debug(String msg) {
        Debug.debug(msg);
    }

    //用于判断登陆是否成功. 0 -- 初始化状态 1 -- 登陆成功 2 -- 登陆失败(密码错误等)
    public static int is_login = 0;

    /**
     * Order matters: the flags are reset first so that loadAccount can set isHasRecord, and then
     * STATE_INIT makes the next update run STATE_LOGIN_init.
     */
    public static void init() {
        isBackstageLogin = false;
        isHasRecord = false;
        loadAccount();
        switchState(STATE_INIT);
    }

    /**
     * A null load means no account was saved. isHasRecord is set before parsing, so even malformed
     * JSON counts as a record. Keys that are missing leave the user name and password null.
     */
    private static void loadAccount() {
        String text = SaveManager.File_FileLoadString(FILE_ACCOUNT);
        if (text == null) {
            debug("没有成功登入过游戏");
            return;
        }
        try {
            isHasRecord = true;
            JSONObject JSONmessage = new JSONObject(text);
            s_userName = JSONmessage.optString(USERNAME, null);
            s_passWord = JSONmessage.optString(PASSWORD, null);
            s_autoRL = JSONmessage.optBoolean(AUTOLOGIN);
            s_isAutoLogin = JSONmessage.optBoolean(IS_AUTOLOGIN);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * If put throws, text stays null and null is handed to the save call. A null user name or
     * password makes JSONObject.put drop that key, and loadAccount then reads it back as null.
     */
    static void saveAccount() {

        String text = null;
        try {
            JSONObject JSONmessage = new JSONObject();
            JSONmessage.put(USERNAME, s_userName);
            JSONmessage.put(PASSWORD, s_passWord);
            JSONmessage.put(AUTOLOGIN, s_autoRL);
            JSONmessage.put(IS_AUTOLOGIN, s_isAutoLogin);
            text = JSONmessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SaveManager.Util_FileSaveString(FILE_ACCOUNT, text);
    }

    /**
     * INIT does not loop: STATE_LOGIN_init always switches to another state in the same call.
     */
    public static void update() {
        switch (s_State) {
            case STATE_INIT:
                STATE_LOGIN_init();
                break;
            case STATE_CONNECTING:
                STATE_CONNECTING_update();
                break;
            case STATE_AUTOCONNECTING:
                STATE_AUTOCONNECTING_update();
                break;
            case STATE_LOGIN_GL:
                status_loginGL_update();
                break;

            default:
                break;
        }
    }

    /**
     * The Graphics is stored in both static fields before drawing, because the paint helpers and
     * cGame's drawing read it from there. STATE_INIT has no paint step.
     */
    public static void paint(Graphics g) {
        s_g = g;
        cGame.s_g = g;
        switch (s_State) {
            case STATE_CONNECTING:
                STATE_CONNECTING_paint();
                break;
            case STATE_AUTOCONNECTING:
                STATE_AUTOCONNECTING_paint();
                break;
            case STATE_LOGIN_GL:
                status_loginGL_paint();
                break;
            default:
                break;
        }
    }

    /**
     * 设置输入框和标签控件.
     */
    public static void setView(EditText uName, EditText pWord,
                               EditText iNum,
                               TextView uLabel,
                               TextView pLabel) {
        // These widgets are used later without null checks by STATE_LOGIN_setText, so this call
        // must come first. destroy clears the inputs but not the labels.
        userName = uName;
        passWord = pWord;
        inputNum = iNum;

        labelUseName = uLabel;
        labelPassWord = pLabel;
    }


    public static void destroy() {
        s_State = 0;
        userName = null;
        passWord = null;
        inputNum = null;
        s_g = null;
    }

    // STATE_LOGIN
    /**
     * 状态STATE_LOGIN,初始化处理.
     */
    static void STATE_LOGIN_setText() {
        //显示账号 密码
        userName.setVisibility(View.VISIBLE);
        // Keeps whatever the field already shows when nothing was saved.
        if (s_userName != null) {
            userName.setText(s_userName);
        }
        passWord.setVisibility(View.VISIBLE);
        if (s_passWord != null) {
            passWord.setText(s_passWord);
        }
        labelUseName.setVisibility(View.VISIBLE);
        labelPassWord.setVisibility(View.VISIBLE);
    }

    static void STATE_LOGIN_invisible() {
        // Only userName is checked, because setView sets all four widgets together.
        if (userName != null) {
            userName.setVisibility(View.INVISIBLE);
            passWord.setVisibility(View.INVISIBLE);
            labelUseName.setVisibility(View.INVISIBLE);
            labelPassWord.setVisibility(View.INVISIBLE);
        }
    }

    static void STATE_LOGIN_SECURITY_setText() {
        //显示验证码输入框
        inputNum.setVisibility(View.VISIBLE);
        if (inputNum != null) {
            inputNum.setText(s_inputNum);
        }

    }

    static void STATE_LOGIN_SECURITY_invisible() {
        // Clears the typed code, so a later STATE_LOGIN_SECURITY_setText shows an empty field.
        s_inputNum = "";
        if (inputNum != null) {
            inputNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 状态STATE_LOGIN, 每帧更新处理.
     */
    private static void STATE_LOGIN_init() {
        // switchState sets is_login to 0 and setLoginState then sets it to 1. The next
        // STATE_AUTOCONNECTING_update therefore sees 1 at once and moves to STATE_LOGIN_GL.
        if (s_isAutoLogin) {
            //需要切换成自动登陆状态
            switchState(STATE_AUTOCONNECTING);
            //后台登陆

            isBackstageLogin = true;
            setLoginState(LOGIN_STATE_SUCCESS, "");
        } else {
            if (isHasRecord && s_isAutoLogin) {
                //后台登陆
                isBackstageLogin = true;
                setLoginState(LOGIN_STATE_SUCCESS, "");
            } else {
                // Resources load only while that sprite slot is empty, so entering the screen
                // again does not reload them. Two handler messages bracket the load.
                if (cGame.s_Sprite[156] == null) {//如果资源未加载，则加载资源
                    MainActivity.instance.handler.sendEmptyMessage(9);
                    cGame.loadLoginRes();//加载资源
                    MainActivity.instance.handler.sendEmptyMessage(10);
                }

                switchState(STATE_LOGIN_GL);
            }
        }
    }

    //首次登陆
    private static void STATE_FIRSTLOGIN_paint() {
        cGame.s_Sprite[156].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                cGame.SCREEN_HEIGHT_HALF, (byte) 0);
        cGame.s_Sprite[160].draw(s_g, cGame.SCREEN_WIDTH_HALF + 93, 222,
                (byte) 0);
        cGame.s_Sprite[160].update();
        cGame.s_Sprite[161].draw(s_g, 616, 284, (byte) 0);

    }


    /**
     * 状态STATE_LOGIN, 每帧绘制处理.
     */
    private static void STATE_LOGIN_paint() {

        // Only slot 157 is checked; slots 158 and 159 are assumed to be loaded with it.
        if (cGame.s_Sprite[157] != null) {
            cGame.s_Sprite[157].draw(s_g, (cGame.SCREEN_WIDTH_HALF - 35), LOGIN_BG_POS_Y,
                    (byte) 0);
            cGame.s_Sprite[158].draw(s_g, 204, (LOGIN_BG_POS_Y + 36),
                    (byte) 0);
            cGame.s_Sprite[159].draw(s_g, 444, (LOGIN_BG_POS_Y + 36),
                    (byte) 0);
        }
    }

    /**
     * info is only logged. Any call marks the login as done.
     */
    static void setLoginState(int state, String info) {
        is_login = 1;
        debug(info);
    }

    private static void STATE_CONNECTING_update() {
        if (is_login == 1) {
            switchState(STATE_LOGIN_GL);
            is_login = 0;

        }
    }

    /**
     * Runs every frame while in STATE_LOGIN_GL. loginGL.isLoginGL() is the only test of whether
     * the login succeeded.
     */
    private static void status_loginGL_update() {
        if (isCallFromMenu) {
            if (loginGL.isLoginGL()) {
                MainActivity.windowsView.drawThread.setGameState(4);
                MainActivity.windowsView.drawThread.enterRunPhase();
                TSystem.setCurScreen(4);
                TSystem.setScreenShow(4);
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
            }

        } else {
            // 登陆成功后，切换状态
            if (loginGL.isLoginGL()) {
                // From state 8 the game returns to 8, opens menu 15 and picks store sub-state 4 or
                // 5 depending on isShowCharge. From 6 it goes to 9 and opens HomeActivity. Any
                // other state resets nDX[0] and goes to 9.
                if (cGame.s_stateLast == 8) {
                    cGame.switchState(8);
                    cGame.m_pMenu.nMenu1 = 15;
                    if (cGame.isShowCharge) {
                        StoreManager.changeSubState(4);//充值
                    } else {
                        StoreManager.changeSubState(5);
                    }
                } else if (cGame.s_stateLast == 6) {
                    cGame.switchState(9);
                    //启动世游登陆首页
                    MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
                } else {
                    System.out.println("1111");
                    cGame.nDX[0] = 0;
                    cGame.switchState(9);
                }
                // After success: query the balance, free the login resources, then tell the UI
                // thread through the handler.
                queryBalance();
                cGame.releaseLoginRes();
                MainActivity.instance.handler.sendEmptyMessage(5);
            } else {
                //登陆失败后，切换状态
                MainActivity.passwordHint = "";
                MainActivity.instance.handler.sendEmptyMessage(6);
                switchState(STATE_LOGIN_GL);
            }

        }
        // Runs on every pass, whatever the login result was.
        RegisterThread.setRunning(false);
        registerThread = null;

    }

    /**
     * 状态STATE_CONNECTING, 每帧绘制处理.
     */
    private static void STATE_CONNECTING_paint() {
        debug("");
        // The text is drawn at four one-pixel offsets with last argument 0 and then at the centre
        // with 6, so the final pass has a border around it.
        int x = cGame.SCREEN_WIDTH_HALF - 35;
        int y = LOGIN_STRING_POS_Y;
        if (cGame.s_Sprite[157] != null) {
            cGame.s_Sprite[157].draw(s_g, x, LOGIN_BG_POS_Y,
                    (byte) 0);
            String text = cGame.s_Text[7];
            cGame.drawString(text, x - 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x + 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    - 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    + 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    , 1, cGame.PIC_FONT_BIG, 6);
        }
    }

    /**
     * 状态STATE_LOGIN_GL, 每帧绘制处理.
     */
    private static void status_loginGL_paint() {
        // Draws the same text as STATE_CONNECTING_paint, taken from s_Text[7].
        debug("");
        int x = cGame.SCREEN_WIDTH_HALF - 35;
        int y = LOGIN_STRING_POS_Y;
        if (cGame.s_Sprite[157] != null) {
            cGame.s_Sprite[157].draw(s_g, x, LOGIN_BG_POS_Y,
                    (byte) 0);
            String text = cGame.s_Text[7];
            cGame.drawString(text, x - 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x + 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    - 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    + 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    , 1, cGame.PIC_FONT_BIG, 6);
        }
    }


    private static void STATE_AUTOCONNECTING_update() {
        // A value of 2 is only logged; the state stays AUTOCONNECTING until is_login becomes 1.
        if (is_login == 1) {
            switchState(STATE_LOGIN_GL);
            is_login = 0;

        } else if (is_login == 2) {
            debug("login error");
        }
    }

    private static void STATE_AUTOCONNECTING_paint() {
        debug("");

        if (cGame.s_Sprite[157] != null) {
            int x = cGame.SCREEN_WIDTH_HALF - 35;
            int y = LOGIN_STRING_POS_Y;
            cGame.s_Sprite[157].draw(s_g, x, LOGIN_BG_POS_Y,
                    (byte) 0);
            String text = cGame.s_Text[7];
            cGame.drawString(text, x - 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x + 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    - 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    + 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    , 1, cGame.PIC_FONT_BIG, 6);
        }
    }

    /**
     * The mask clears the sign bit, so the value is never negative before the modulo. For bit = 6
     * the result is 0 to 999999, and leading zeros are dropped, so "4217" can come back. bit = 0
     * always gives "0". For bit of 19 or more, the cast caps 10^bit at Long.MAX_VALUE.
     */
    public static String getRandomPassword(int bit) {
        // 生成不超过 bit 位的随机数字
        long value = (new SecureRandom().nextLong() & Long.MAX_VALUE) % (long) Math.pow(10, bit);
        return Long.toString(value);
    }

    /**
     * 注册中, 每帧绘制处理.
     */
    private static void STATE_REGISTER_paint() {
        debug("");
        if (cGame.s_Sprite[157] != null) {
            int x = cGame.SCREEN_WIDTH_HALF - 35;
            int y = LOGIN_STRING_POS_Y;
            cGame.s_Sprite[157].draw(s_g, x, LOGIN_BG_POS_Y,
                    (byte) 0);
            // Uses s_Text[8] instead of s_Text[7], but draws with the same border passes as the
            // connecting screens.
            String text = cGame.s_Text[8];
            cGame.drawString(text, x - 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x + 1, y
                    , 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    - 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    + 1, 1, cGame.PIC_FONT_BIG, 0);
            cGame.drawString(text, x, y
                    , 1, cGame.PIC_FONT_BIG, 6);
        }
    }


}
