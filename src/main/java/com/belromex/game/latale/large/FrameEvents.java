package com.belromex.game.latale.large;

/**
 * Hook that GameLoopThread calls after each menu frame is drawn, where the original-name set draws
 * its debug overlay (Debug.DrawDebugInfo); like that overlay, it draws nothing.
 */
final class FrameEvents {
    static void frameDrawn() {
    }
}
