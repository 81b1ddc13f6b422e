package com.torbedor.iReader.app;

public interface TaskCallback {
    void onCallback(Object data);
}
