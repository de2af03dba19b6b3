package com.belromex.game.latale.large;

/** The large game's threads, as the tests of this version wait for them. */
final class GameThreads {

    private GameThreads() {
    }

    /** Waits for the preload threads a start left running: their phases write the data files and reset the game's tables. */
    static void joinPreload() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PreloadThread) {
                t.join(60000);
            }
        }
    }
}
