/*
 * Feeds the fast-index popup with a fixed set of labels (a folder label, A to Z and #). Each label
 * is mapped to the position of the matching header row in a source LocalListAdapter. Labels that
 * have a header are drawn in the highlight colour and left non-clickable, so the item click
 * reaches LetterClickListener. Labels with no header get a grey background and are made clickable;
 * a clickable item view takes the tap itself, so no jump happens.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.LocalListAdapter;
import com.torbedor.iReader.util.CommonUtils;

import java.util.ArrayList;

public final class LetterIndexAdapter extends BaseAdapter{
    
    /**
     * Index 0 is the folder label; getView draws it at a smaller text size than the one-character
     * labels.
     */
    private static final String[] labels = {"文件夹", "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
    
    private LocalListAdapter sourceAdapter;
    private Context context;
    
    public LetterIndexAdapter(Context context) {
        
        this.context = context;
    }
    
    /**
     * Linear scan for the first header row (type -1) whose name equals the label, ignoring case;
     * label "b" matches a header named "B". Returns -1 when no source adapter is set, the adapter
     * is empty, or nothing matches. getView calls it once per label drawn.
     */
    public final int getPositionOf(String label){
        
        if(sourceAdapter == null || sourceAdapter.getCount() <= 0){
            
            return -1;
        }
        
        //查找文件信息列表中对应的字母头
        ArrayList<BookItem> data = sourceAdapter.getData();
        for(int i = 0; i < data.size(); i++){
            
            BookItem item = data.get(i);
            if(item.name.equalsIgnoreCase(label) && -1 == item.type){
                
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Until this is called, getPositionOf returns -1 for every label, so every label is drawn
     * disabled.
     */
    public final void setSourceAdapter(LocalListAdapter adapter){
        
        sourceAdapter = adapter;
    }
    
    @Override
    public final int getCount() {
        
        return labels.length;
    }

    @Override
    public final Object getItem(int id) {
        
        return labels[id];
    }

    @Override
    public final long getItemId(int id) {
        
        return id;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {

    	TextView   text = null;
    	// A fresh row is a bare TextView used as its own view. The tag set at the end points at
    	// that TextView, so a recycled row gets it back from getTag.
    	if(v == null){
    		
    		text = new TextView(context);
    		v    = text;
    	}else{
    		
    		text = (TextView)v.getTag();
    	}
    	
        String label = (String)getItem(position);
        
        // The folder label uses size 15; letters and # use 25.
        if (label.equals(labels[0])) {
        	
        	text.setTextSize(15);
        }else {
        	
        	text.setTextSize(25);
        }
        
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        v.setBackgroundResource(R.drawable.local_fast_item_s);
        text.setTextColor(0xFFB8B8B8);

        // A label with no matching header is greyed out; one with a match gets the highlight text
        // colour.
        if(getPositionOf(label) < 0){

            v.setBackgroundResource(R.color.label_f_n_bg);
            v.setClickable(true);
        }else{

            v.setClickable(false);
            text.setTextColor(AppContext.getAppResources().getColor(R.color.label_f_s));
        }

        text.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        // Each cell is sized to 60 dip tall and 50 dip wide through dipToPx.
        text.setHeight(CommonUtils.dipToPx(context, 60));
        text.setWidth(CommonUtils.dipToPx(context, 50));
        v.setTag(text);

        return v;
    }
}
