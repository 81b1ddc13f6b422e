package com.torbedor.iReader.read.Core.Class;

public class LineHit {
    public PointSpan area = new PointSpan();
    public LineCursor position = new LineCursor();
    public String text = "";
}
