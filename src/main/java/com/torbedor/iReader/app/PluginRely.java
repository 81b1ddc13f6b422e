package com.torbedor.iReader.app;

import com.torbedor.iReader.theme.ThemeBase;

/**
 * What plugin-facing code reads of the app: the same theme object as AppContext.ThemeColors.
 */
public final class PluginRely {
    public static ThemeBase ThemeColors;

    private PluginRely() {
    }
}
