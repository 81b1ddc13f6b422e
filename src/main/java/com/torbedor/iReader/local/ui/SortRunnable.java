/*
 * Applies a chosen sort option. For sort types 1, 2 and 3 it sets the list view's mode to the same
 * number and then sorts the activity's list with it; any other type is ignored. Mode 1 is the only
 * mode in which LocalListView draws the floating section label and accepts header taps.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.ui.extension.pop.gallery.SortOption;

final class SortRunnable implements Runnable{

    private final SortOption sortInfo;
    final SortTypeListener outer;

    SortRunnable(SortTypeListener pOuter, SortOption info){

        outer = pOuter;
        sortInfo = info;
    }

    @Override
    public final void run(){

        //根据排序标记对集合进行排序。

        switch (sortInfo.sortType){

            case 1:

                outer.activity.listView.setMode(1);
                outer.activity.sortList(1);
                break;
            case 2:

                outer.activity.listView.setMode(2);
                outer.activity.sortList(2);
                break;
            case 3:

                outer.activity.listView.setMode(3);
                outer.activity.sortList(3);
                break;

            default:
                break;
        }
    }
}
