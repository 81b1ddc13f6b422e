package com.a.a.a.a.c;

/**
 * STAND-IN (not the real SDK): the callback type of the third-party payment SDK the app links
 * against. The SDK is not here; the type only lets its listener compile.
 */
public interface d {
}
