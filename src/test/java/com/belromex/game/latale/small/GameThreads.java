package com.belromex.game.latale.small;

/** The small game's threads, as the tests of this version wait for them and end them. */
public final class GameThreads {

    private GameThreads() {
    }

    /** Whether a load thread still runs: the main menu's and the game view's each build the title menu anew. */
    static boolean loading() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof SpriteLoadThread || t instanceof BitmapLoadThread);
    }

    /** The frames the game view's loop has run (its view counts them; CanvasView.viewWidth starts again at each state). */
    static int gameFrames() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof RenderThread2).mapToInt(t -> ((RenderThread2) t).view.drawCount).sum();
    }

    /**
     * Ends the game's loops as the process's end would, and waits for them and its load threads: a loop still
     * asleep when the next test starts the game again would run on beside the new one and take its keys.
     */
    public static void stop() throws InterruptedException {
        MainActivity.focusLost = false;
        MainActivity.setActive(false);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof GameLoopThread || t instanceof RenderThread2
                    || t instanceof SpriteLoadThread || t instanceof BitmapLoadThread) {
                t.join(30000);
            }
        }
    }
}
