package com.belromex.game.latale.small;

public class RegisterThread extends Thread {

    /** 线程是否运行中*/
    private static volatile boolean s_isRunning = false;

    /**
     * 创建线程
     */
    public RegisterThread() {
        this.setName("RegisterThread");
    }

    /**
     * 设置线程开关
     */
    public static void setRunning(boolean flag) {
        RegisterThread.s_isRunning = flag;
    }// public static void setRunning(boolean flag)

    /**
     * 
     * @return boolean 
     */
    public static boolean getRunning() {
        return RegisterThread.s_isRunning;
    }// public static boolean getRunning()

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // The flag is static and shared by every instance. Call setRunning(true) before start(),
        // or run returns at once; clearing it ends the loop after the current update.
        while (RegisterThread.s_isRunning) {
            AccountManager.update();
        }// while (RegisterThread.s_isRunning)
    }// public void run()
}// public class RegisterThread extends Thread
