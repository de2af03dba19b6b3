/*
 * Background loop that calls AccountManager.update over and over while the shared volatile flag
 * stays set; with the flag false, run returns at once.
 */
package com.belromex.game.latale.large;

public class RegisterThread extends Thread {
	public RegisterThread(){
		this.setName("RegisterThread");
	}

	private static volatile boolean s_isRunning;
	

	public  static void setRunning(boolean isRunning) {
		s_isRunning = isRunning;
	}

	/**
	 * @return the s_isRunning
	 */
	public  static boolean getRunning() {
		return s_isRunning;
	}

	@Override
	public void run() {
		while (s_isRunning) {
			AccountManager.update();
		}
	}
}
