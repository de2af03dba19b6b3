/*
 * Thread that calls LoginManager.handleState in a loop until stopRunning clears the static flag
 * shared by every instance.
 */
package com.belromex.game.latale.small;

public final class RenderThread extends Thread {
    private static boolean running = true;

    public static void stopRunning() {
        running = false;
    }

    @Override
    public final void run() {
        while (running) {
            LoginManager.handleState();
        }
    }
}
