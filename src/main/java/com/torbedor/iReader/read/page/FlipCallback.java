/*
 * Adapts the curl package's flip listener to a GlPageAnimation: when flipping starts, it calls the
 * owner's swapIfReady, and false is ignored.
 */
package com.torbedor.iReader.read.page;

import com.torbedor.iReader.read.curl.OnFlipListener;

final class FlipCallback implements OnFlipListener {

    final GlPageAnimation owner;

    FlipCallback(GlPageAnimation parent) {
        owner = parent;
    }

    @Override
    public void setFlipping(boolean flipping) {
        if (flipping) {
            owner.swapIfReady();
        }
    }
}
