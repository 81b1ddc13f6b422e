/*
 * SelectionPainter calls this after a selection yields start and end points. It passes the same
 * reused PointSpan, in device coordinates, each time.
 */
package com.torbedor.iReader.read.highlight;

import com.torbedor.iReader.read.Core.Class.PointSpan;

public interface SelectionListener {
    void onSelectionChanged(PointSpan pointSpan);
}
