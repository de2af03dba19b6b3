/*
 * Loops LoginScreen.handleState on this thread until halt clears the shared volatile flag, which
 * nothing resets.
 */
package com.belromex.game.latale.large;

public final class RenderThread extends Thread {
	private static volatile boolean running = true;

	public static void halt() {
		RenderThread.running = false;
	}

	@Override
	public final void run() {
		while (RenderThread.running) {
			LoginScreen.handleState();
		}
	}
}
