package com.torbedor.iReader.read.Book;

public class Bookmark {
    public int id;
    public long time;
    public String content;
    public float percent;
    public String position;
}
