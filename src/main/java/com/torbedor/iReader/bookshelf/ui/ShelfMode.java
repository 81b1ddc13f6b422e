package com.torbedor.iReader.bookshelf.ui;

enum ShelfMode {
    Edit,
    Pub
}
