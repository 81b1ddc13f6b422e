package com.torbedor.iReader.app;

public interface SendResultListener {
    void onSendResult(int result, Object data);
}
