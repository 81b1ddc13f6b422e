/*
 * Turns each message with code 305 into one swapBuffers call on the owning animation, on the
 * looper of the thread that created it. Every other code is ignored.
 */
package com.torbedor.iReader.read.page;

import android.os.Handler;
import android.os.Message;

final class AnimationHandler extends Handler {

    final BasePageAnimation owner;

    AnimationHandler(BasePageAnimation parent) {
        this.owner = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 305: advance the running page swap
            case 305:
                owner.swapBuffers();
                return;
        }
    }
}
