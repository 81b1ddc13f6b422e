/*
 * Routes toolbar clicks by comparing the view with the activity's button fields. The path button
 * reopens the picker at the storage root with image or book extensions according to imageFilter;
 * back or cancel refreshes the list; sort opens the sort popup; any other view does nothing.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.local.cache.BaseFileFilter;

final class BaseClickListener implements View.OnClickListener {
    
    final ActivityLocalBase activity;
    
    BaseClickListener(ActivityLocalBase theActivity) {
        
        activity = theActivity;
    }

    @Override
    public final void onClick(View v) {
        
        if(v == activity.pathButton){ //回到存储根目录
        	
            String[] ext = activity.imageFilter ? BaseFileFilter.IMAGE_EXTENSIONS : BaseFileFilter.BOOK_EXTENSIONS;
            activity.showPathPicker(Device.getStorageRoot(), ext, true);
        }else if(v == activity.backButton || v == activity.cancelButton){
            
            activity.refreshList();
		}else if(v == activity.sortButton){
            
            activity.showSortPopup();
		}
    }
}
