/*
 * Holds a page index and a load command (0 current, 1 ahead, 2 behind) queued by PageBuffer.
 */
package com.torbedor.iReader.read.anim;

public final class LoadRequest {
    int mX;
    int mY;
    
    public LoadRequest(int x, int y) {
        this.mX = x;
        this.mY = y;
    }
}
