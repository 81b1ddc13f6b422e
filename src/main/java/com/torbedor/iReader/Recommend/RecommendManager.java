package com.torbedor.iReader.Recommend;

import com.torbedor.iReader.db.SettingsPrefs;

/**
 * Asks once, at the fifth start of the shelf, whether the user wants to recommend the app.
 */
public final class RecommendManager {
    private static final int STARTS_BEFORE_ASKING = 5;
    private static RecommendManager instance;

    public static synchronized RecommendManager getInstance() {
        if (instance == null) {
            instance = new RecommendManager();
        }
        return instance;
    }

    public final boolean shouldShow() {
        int starts = SettingsPrefs.getInstance().getInt("RecommendStarts", 0) + 1;
        SettingsPrefs.getInstance().putInt("RecommendStarts", starts);
        return starts == STARTS_BEFORE_ASKING;
    }
}
