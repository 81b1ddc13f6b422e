package com.torbedor.iReader.read.Core.Class;

public class RenderArea {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int margin;
}
