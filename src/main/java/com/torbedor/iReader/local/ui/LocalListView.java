/*
 * ListView that, in mode 1, paints a floating section label over its top edge after the children
 * are drawn. dispatchDraw finds the first visible header row (tag type -1) to learn headerHeight.
 * It asks the adapter for the section of the first visible row and draws labelView with that name,
 * moving it up as the next header comes near. setDataSource installs the touch listener and
 * gesture detector that turn taps on that band into onHeaderClick. mode and headerHeight are
 * package fields that ListGestureListener also reads.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.item.BookItem;
import com.torbedor.iReader.local.cache.LocalDataSource;
import com.torbedor.iReader.local.cache.LocalListAdapter;

public class LocalListView extends ListView {

    /**
     * Inflated once in initHeader and never added to the view tree; dispatchDraw measures, lays
     * out and draws it by hand.
     */
    private View   labelView; //head label view
    private View   headerView; //header view
    private TextView labelText;
    private int    labelTop; //head label view Top
    private int    labelLeft; //head label view Left
    private int    labelRight; //head label view Right
    private int    labelBottom; //head label view Bottom
    private int    labelOffset; //head label view Offset
    private int    headerTop; //head view Top
    private BookItem currentItem;
    private LocalListAdapter adapter;
    /**
     * Null until setDataSource; ListGestureListener checks it before reporting a header tap.
     */
    LocalDataSource dataSource;
    ListGestureDetector gestureDetector;
    private boolean touchEnabled;
    
    /**
     * Mode 1 turns on the floating label and header taps; set by message 802 in ActivityLocalImage
     * and by SortRunnable.
     */
    int mode;           //显示模式
    /**
     * Keeps its last measured value on frames where no header row is visible.
     */
    int headerHeight;   //头视图高度
    private LayoutInflater inflater;

    private boolean pending = false;
    
    public LocalListView(Context context, AttributeSet attrs, int defStyle) {
    	
        super(context, attrs, defStyle);
        touchEnabled = false;
        // -1 so the header-tap test in ListGestureListener fails until a header row has been
        // measured.
        headerHeight = -1;
        inflater = null;
        initHeader(context);
    }
    
    public LocalListView(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        touchEnabled = false;
        headerHeight = -1;
        inflater = null;
        initHeader(context);
    }
    
    public LocalListView(Context context) {
    	
        super(context);
        touchEnabled = false;
        headerHeight = -1;
        inflater = null;
        initHeader(context);
    }
    
    private void initHeader(Context context){

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        labelView = inflater.inflate(R.layout.file_browser_label_layout, null);
        labelText   = (TextView)labelView.findViewById(R.id.file_list_label_text);
        labelView.setTag(labelView);
    }
  
    public final void setMode(int md){
    	
        mode = md;
    }
    
    public final void setDataSource(LocalDataSource ds){
        
        dataSource = ds;
        gestureDetector = new ListGestureDetector(this, new ListGestureListener(this));
		this.setOnTouchListener(new ListTouchListener(this));
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	
    	super.dispatchDraw(canvas);
        // In any mode other than 1, or with no children, the list is drawn without a label.
        if(mode != 1 || getChildCount() <= 0){
        	
        	return;
        }
        
        try{
        	
            //获得HeaderView
            int cc = getChildCount();
            // Every child's tag must be a BookItem; a missing or different tag fails inside the
            // try and skips the label for this frame.
            for(int i= 0; i < cc; i++){

                View cv     = getChildAt(i);
                currentItem = (BookItem)cv.getTag();
                if(currentItem.type == -1){ //当前HeaderView元素

                    this.headerView   = cv;
                    this.headerHeight = headerView.getMeasuredHeight();
                    break;
                }
            }

            //获得labelView元素坐标
            adapter     = (LocalListAdapter)getAdapter();
            // The label shows the section of the first visible row; if the adapter returns null,
            // the text keeps its previous value.
            currentItem = (BookItem)getChildAt(0).getTag();
            currentItem = adapter.getSectionItem(currentItem);
            labelLeft   = getLeft()   + getLeftPaddingOffset();
            labelTop    = getTop()    + getTopPaddingOffset();
            labelRight  = getRight()  - getRightPaddingOffset();
            // The label is given the same height as a header row.
            labelBottom = labelTop    + headerHeight;

            //获取headerview坐标
            labelOffset = 0;
            headerTop  = headerView.getTop();
            // Moves the label up while the next header comes in: with headerHeight 60 and
            // headerTop 20, labelOffset is -40, so the label spans -40 to 20 and ends where that
            // header starts. At 0 or below, or at 60 or more, the offset stays 0.
            if(headerTop > 0 && headerTop < headerHeight){
                
            	labelOffset = headerTop - headerHeight;
            }

            //绘制labelView
            if(currentItem != null){
            	
                labelText.setText(currentItem.name);
            }
            labelView.measure((labelRight - labelLeft), headerHeight);
            labelView.layout(labelLeft, labelTop, labelRight, labelBottom);
            // save and restore keep the translation from affecting later drawing on this canvas.
            canvas.save();
            canvas.translate(0, labelOffset);
            labelView.draw(canvas);
            canvas.restore();
        }catch (Exception e){
        	
            e.printStackTrace();
        }
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	
    	return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
    	return super.onInterceptTouchEvent(ev);
    }
}
