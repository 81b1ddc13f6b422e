package com.torbedor.iReader.bookshelf.msg;

public interface HeaderListener {
    void onHeaderClick(String url);
}
