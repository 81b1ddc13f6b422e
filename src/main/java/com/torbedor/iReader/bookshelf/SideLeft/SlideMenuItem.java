package com.torbedor.iReader.bookshelf.SideLeft;

public final class SlideMenuItem {
    public int id;
    public String title;
    public String introduce;
    public String icon;
    public String cornerIconPath;

    public SlideMenuItem(int id, String title, String introduce, String icon, String cornerIconPath) {
        this.id = id;
        this.title = title;
        this.introduce = introduce;
        this.icon = icon;
        this.cornerIconPath = cornerIconPath;
    }
}
