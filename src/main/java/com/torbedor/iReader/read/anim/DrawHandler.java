package com.torbedor.iReader.read.anim;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

final class DrawHandler extends Handler {

	final GlPageAnimation animation;

	DrawHandler(GlPageAnimation context) {
		animation = context;
	}

	@Override
	public final void handleMessage(Message m) {
		switch (m.what) {
		// Frame tick 308 reposts itself every maxFrames ms until idle. It draws only when
		// isRunning() returns true.
		case 308:
			if (animation.isIdle()) {
			} else {
				if (animation.isRunning()) {
					if (!animation.paused) {
						// Unless paused, the render time in milliseconds drives updateFrameSteps.
						long now = System.currentTimeMillis();
						animation.draw((Canvas) null);
						long finish = System.currentTimeMillis();
						GlPageAnimation.updateFrameSteps(animation, (finish - now));
					} else {
						animation.draw((Canvas) null);
					}
				}
				if (animation.isIdle()) {
				} else {
					Message message = obtainMessage();
					message.what = 308;
					animation.handler.sendMessageDelayed(message,
							animation.maxFrames);
				}
			}
			break;
		}//switch
	}
}
