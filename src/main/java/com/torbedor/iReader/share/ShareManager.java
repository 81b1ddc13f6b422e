package com.torbedor.iReader.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.AppContext;

/**
 * The data kept for each share target (1 and 2), one preferences file per target.
 */
public final class ShareManager {

    public static ShareStore getShareStore(int type) {
        return new ShareStore(AppContext.getContext().getSharedPreferences("share_" + type, Context.MODE_PRIVATE));
    }

    public static final class ShareStore {
        private final SharedPreferences prefs;

        ShareStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void clear() {
            prefs.edit().clear().commit();
        }
    }
}
