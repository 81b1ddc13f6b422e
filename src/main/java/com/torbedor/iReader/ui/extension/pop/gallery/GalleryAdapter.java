/*
 * Base for gallery adapters whose subclasses fill buttons with one GalleryItemView per item.
 * setSelected moves the single selection among them.
 */
package com.torbedor.iReader.ui.extension.pop.gallery;

import android.widget.BaseAdapter;

public abstract class GalleryAdapter extends BaseAdapter {
    protected GalleryItemView[] buttons;
    public int itemWidth = 0;
    public int itemHeight = 0;
    protected int selectedResId = -1;
    protected int selectedIndex = -1;

    /**
     * Clears the previous button's selected state and its drawable, then selects the position
     * modulo the button count, so positions past the end wrap. For example, 7 with 5 buttons
     * selects 2. selectedIndex -1 means nothing is selected yet. buttons must not be empty.
     */
    public final void setSelected(int position) {
        if(selectedIndex!=-1){
            buttons[selectedIndex].setSelectedState(false);
        
        BaseGalleryDrawable tmppImg=(BaseGalleryDrawable) (buttons[selectedIndex].getDrawable());  
        if(tmppImg!=null){
        	tmppImg.onDeselected();
        }
        }
        selectedIndex = position % buttons.length;
        buttons[selectedIndex].setSelectedState(true);

        BaseGalleryDrawable tmpImg=(BaseGalleryDrawable) (buttons[selectedIndex].getDrawable());  
        if(tmpImg!=null){
        	tmpImg.onSelected();
        }
    }

}
