/*
 * Treats message 308 as a frame tick for an AbstractPageAnimation. While the animation isn't idle,
 * it calls the layout's attachCallback with the surface holder when isRunning() is true, and then
 * reposts itself maxFrames ms later.
 */
package com.torbedor.iReader.read.anim;

import android.os.Handler;
import android.os.Message;

final class RenderHandler extends Handler {

	final AbstractPageAnimation animation;

	RenderHandler(AbstractPageAnimation context) {
		animation = context;
	}

	@Override
	public final void handleMessage(Message m) {
		switch (m.what) {
		case 308:
			if (animation.isIdle()) {
			} else {
				if (animation.isRunning()) {
					if (!animation.loaded) {
						// The time spent in attachCallback is passed to updateFrameSteps as elapsed
						// milliseconds.
						long now = System.currentTimeMillis();
						animation.layout.layout.attachCallback(animation,
								animation.surfaceHolder);
						long finish = System.currentTimeMillis();
						AbstractPageAnimation.updateFrameSteps(animation, (finish - now));
					} else {
						animation.layout.layout.attachCallback(animation,
								animation.surfaceHolder);
					}
				}
				// isIdle is checked again after the callback, so a tick that left the animation
				// idle ends the repost chain.
				if (animation.isIdle()) {
				} else {
					Message message = obtainMessage();
					message.what = 308;
					animation.handler.sendMessageDelayed(message,
							animation.maxFrames);
				}
			}
			break;
		}
	}
}
