/*
 * Runs AniFlipperView's text rotation. Message 10000 shows the text at textIndex and reposts
 * itself after scrollDelay ms; once the index passes the end, it resets to 0 and reposts at once.
 * With two texts and a 7000 ms delay, each text stays 7 seconds and the list loops with no extra
 * pause.
 */
package com.nornetia.gamelive.util;

import android.os.Handler;
import android.os.Message;

final class FlipperHandler extends Handler {

	final AniFlipperView view;

	FlipperHandler(AniFlipperView aniflipperview) {
		super();
		view = aniflipperview;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10000:
			// show the next text, or start over at the first one
			if (view.textIndex < view.texts.size()) {
				view.showText(view.windowManager, view.scrollOffset,
						(String) view.texts.get(view.textIndex));
				view.textIndex++;
				view.handler.sendMessageDelayed(
						view.handler.obtainMessage(10000),
						view.scrollDelay);
			} else {
				view.textIndex = 0;
				view.handler.sendMessage(view.handler
						.obtainMessage(10000));
			}
			break;
		default:
			break;
		}
	}

}
