/*
 * Receives the result of an update-check request for UpdateManager and turns it into an event on
 * the manager's listener. Codes 0 and 5 both store today's date under CHECK_PFE_KEY. Code 0 then
 * sends event 3, while code 5 parses its payload as update info and sends event 2 on success or
 * event 1 on failure. Other codes are ignored and leave the date unchanged, and no event is sent
 * when the manager has no listener.
 */
package com.torbedor.iReader.update;

import com.torbedor.iReader.db.SettingsPrefs;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.util.CommonUtils;

final class UpdateCheckListener implements ResponseListener {
    /**
     * The listener is read from the manager on every result, so replacing it takes effect on the
     * next callback.
     */
    final UpdateManager holder;

    UpdateCheckListener(UpdateManager updateManager) {
        this.holder = updateManager;
    }

    @Override // com.torbedor.iReader.network.ResponseListener
    public final void onResult(int i, Object obj) {
        switch (i) {
            case 0:
                SettingsPrefs.getInstance().putInt("CHECK_PFE_KEY", CommonUtils.getTodayAsInt());
                if (this.holder.listener != null) {
                    this.holder.listener.onUpdateEvent(3, null);
                    return;
                }
                return;
            case 5:
                SettingsPrefs.getInstance().putInt("CHECK_PFE_KEY", CommonUtils.getTodayAsInt());
                // The payload for code 5 must be a String, or the cast throws.
                String str = (String) obj;
                new UpdateParser();
                UpdateInfo parseUpdateInfo = UpdateParser.parseUpdateInfo(str);
                if (parseUpdateInfo != null) {
                    if (this.holder.listener != null) {
                        this.holder.listener.onUpdateEvent(2, parseUpdateInfo);
                        return;
                    }
                    return;
                } else if (this.holder.listener != null) {
                    this.holder.listener.onUpdateEvent(1, parseUpdateInfo);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
