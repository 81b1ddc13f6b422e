package com.torbedor.iReader.app;

import android.graphics.Bitmap;

public interface AppLayout {
    Bitmap createBackground();
}
