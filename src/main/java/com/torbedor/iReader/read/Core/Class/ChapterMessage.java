package com.torbedor.iReader.read.Core.Class;

public class ChapterMessage {
    public String url;
    public float scrollX;
    public float scrollY;
}
