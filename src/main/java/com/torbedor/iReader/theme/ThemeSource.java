/*
 * Lets a caller ask whether a theme source serves a given theme name.
 */
package com.torbedor.iReader.theme;

public interface ThemeSource {
    boolean matchesTheme(String str);
}
