package com.torbedor.iReader.read.Core.Class;

public class LineHit {
    public LineRange2 area = new LineRange2();
    public LineCursor position = new LineCursor();
    public String text = "";
}
