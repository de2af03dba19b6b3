/*
 * Produces serial numbers from ten digits of the current millisecond time followed by six random
 * digits. The method is synchronized so the ring of the last 3000 issued values stays consistent.
 * A value that repeats one in the ring is replaced by a recursive regeneration. For example, time
 * 1234567890123 and random 0.5123456 give "4567890123" + "512345".
 */
package com.dradalio.main;

final class SerialGenerator {
	private static long[] recentIds = new long[3000];
	private static int nextIndex = 0;

	// 取得当前流水号
	protected static synchronized long nextSerial() {
		// 为防止流水号重复
		String timeDigits = String.valueOf(System.currentTimeMillis()).substring(
				3, 13);
		String randomDigits = String.valueOf(Math.random()).substring(2, 8);
		long current = Long.parseLong(timeDigits.concat(randomDigits));

		for (int i = 0; i < 3000; i++) {
			if (recentIds[i] == current) {
				current = nextSerial();
				break;
			}
		}

		recentIds[nextIndex] = current;
		nextIndex++;
		if (nextIndex == 3000) {
			nextIndex = 0;
		}

		return current;
	}
}
