package com.torbedor.iReader.app;

public interface RefreshCallback {
    void onRefresh();
}
