/*
 * Runs the same message loop as FlipperHandler: message 10000 shows the view's next text and
 * reposts after scrollDelay, or resets the index to 0 and reposts at once. It reposts through
 * view.handler, not itself, so after the first message the loop continues on the view's handler.
 */
package com.nornetia.gamelive.util;

import android.os.Handler;
import android.os.Message;

class TextRotationHandler extends Handler {

	final AniFlipperView view;

	TextRotationHandler(AniFlipperView aniflipperview) {
		super();
		view = aniflipperview;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 10000:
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
