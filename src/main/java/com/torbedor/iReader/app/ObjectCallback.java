package com.torbedor.iReader.app;

public interface ObjectCallback extends TaskCallback {
}
