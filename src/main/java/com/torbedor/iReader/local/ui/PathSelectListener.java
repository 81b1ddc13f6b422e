/*
 * Handles a pick in the path tree popup. The popup is dismissed first. When the activity has
 * pendingRefresh set, the current coverPath is reloaded and the flag is cleared. Otherwise a path
 * other than coverPath is opened, with PathUtil.getDefaultPath() used when the chosen path no
 * longer exists on disk.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.ui.extension.pop.PathItem;
import com.torbedor.iReader.ui.extension.pop.PathSelectCallback;
import com.torbedor.iReader.ui.extension.pop.PathTreePopup;

import java.io.File;

final class PathSelectListener implements PathSelectCallback {

    private final PathTreePopup popup;
    final PathTreeClickListener outer;

    PathSelectListener(PathTreeClickListener pOuter, PathTreePopup popup) {

        outer = pOuter;
        this.popup = popup;
    }

    @Override
    public final void onPathSelected(PathItem item) {

        popup.dismiss();
        if (outer.activity.pendingRefresh) { // 刷新列表

            outer.activity.showPathPicker(outer.activity.coverPath, outer.activity.extensions, false);
            outer.activity.pendingRefresh = false;
        } else if (item.path == null || !item.path.equals(outer.activity.coverPath)) { // 改变路径

            String newPath = new File(item.path).exists() ? item.path : PathUtil.getDefaultPath();
            outer.activity.showPathPicker(newPath, outer.activity.extensions, false);
        }
    }
}
