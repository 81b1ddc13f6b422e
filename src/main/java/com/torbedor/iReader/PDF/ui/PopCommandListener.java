/*
 * Runs reader commands picked from a menu pop. The id of the SortOption selects which activity
 * method to call, and a null option does nothing.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.SortListener;
import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

final class PopCommandListener implements SortListener {

    final ActivityPDF activity;

    PopCommandListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onSort(Object e) {
        SortOption sortOption = (SortOption) e;
        if (sortOption == null) {
            return;
        }
        // The option id picks the action; ids with no case do nothing.
        switch (sortOption.id) {
            // Ids 1 through 9 are handled. For example, id 3 opens the progress pop and id 8
            // starts annotation, while 0 or 10 falls through with no effect.
            case 1:
                activity.onMenuExit();
                break;
            case 2:
                activity.onMenuChapter();
                break;
            case 3:
                activity.showProgressPop();
                break;
            case 4:
                activity.showMenuPop();
                break;
            case 5:
                activity.showInfoPop();
                break;
            case 6:
                activity.showFontPop();
                break;
            case 7:
                activity.showSettingPop();
                break;
            case 8:
                activity.beginAnnotation();
                break;
            case 9:
                activity.startAutoRead();
                break;
        }
    }
}
