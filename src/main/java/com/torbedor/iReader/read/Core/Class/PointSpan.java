package com.torbedor.iReader.read.Core.Class;

import android.graphics.Point;

public class PointSpan {
    public Point start = new Point();
    public Point end = new Point();
    public boolean reverse;
    public boolean corner;

    public boolean isReverse() {
        return reverse;
    }

    public boolean isCorner() {
        return corner;
    }
}
