/*
 * Builds and shows the directory popup for the activity's coverPath. From coverPath it walks up
 * through existing parents, adding one PathItem per directory with a trailing "/" and a level that
 * drops by one each step (1, 0, -1 and so on). The walk stops at the filesystem root, at a missing
 * parent, or right after adding the storage root. The popup then gets its callback, a refresh and
 * a level selection, and is shown under pathAnchor.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.base.BasePopupWindow;
import com.torbedor.iReader.ui.extension.pop.PathItem;
import com.torbedor.iReader.ui.extension.pop.PathTreePopup;

import java.io.File;

final class PathTreeClickListener implements View.OnClickListener {
    
    final ActivityLocalBase activity;
    
    PathTreeClickListener(ActivityLocalBase theActivity) {
        
        activity = theActivity;
    }

    @Override
    public final void onClick(View v) {

        int level  = 1;
        int offset = 0;
        String rootPath = Device.getStorageRoot();
        
        View popupView = BasePopupWindow.inflate2(activity.getApplicationContext(), R.layout.file_local_path_tree);
        PathTreePopup pathTree  = new PathTreePopup(popupView, activity.getApplication(), activity.imageFilter);
        
        //查找对应路径
        File parent = new File(activity.coverPath);
        // If coverPath does not exist, no items are added and offset stays 0.
        boolean hasParent = parent.exists();
        while(hasParent){
        	
            String dir = parent.getAbsolutePath();
            // getAbsolutePath ends in "/" only for the root, so this gives every item a trailing
            // slash; the root check below and the storage-root match both rely on it.
            if(!dir.endsWith("/")){
            	
                dir += "/";
            }
            // The filesystem root is never listed.
            if(dir.equals("/")){
            	
                break;
            }
            
            PathItem item = new PathItem();
            
            item.selected = false;
            item.name = parent.getName();
            item.level = level;
            item.path = dir;
            pathTree.addItem(item);
            
            //查找下个父目录
            parent = parent.getParentFile();
            if(parent == null){
                
                hasParent = false;
            }else{
            	
                hasParent = parent.exists();
            }
            
            level--;
            // offset ends one below the last item's level. With coverPath "/sdcard/Books" and a
            // storage root of "/sdcard/", the items are "/sdcard/Books/" at level 1 and "/sdcard/"
            // at level 0, and offset ends at -1.
            offset = level;
            //如果是根目录则不做递归查询
            if(dir.equals(rootPath)){
            	
                break;
            }
        }

        pathTree.setCallback(new PathSelectListener(this, pathTree));
        pathTree.refresh();
        //查找完成后选择当前根目录
        pathTree.selectLevel(offset);
        pathTree.showAsDropDown(activity.pathAnchor);
    }
}
