/*
 * Side-menu view that lays out its items as one horizontal row of equal-weight cells, each
 * inflated from slide_line_item. Each cell shows the item's icon, title, introduce text and corner
 * icon. It is tagged with its SlideMenuItem and uses the inherited click listener, so one listener
 * can tell which item was tapped. applyTextColor recolours whatever introduceView the last build
 * left behind.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

public final class SlideLineMenu extends SideItemView {
    /**
     * Holds only the most recently built cell's introduce view, not one per item.
     */
    private TextView introduceView;

    public SlideLineMenu(Context context) {
        super(context);
    }

    @Override
    protected final void buildItems() {
        // A null or empty list adds no cells and leaves introduceView as it was.
        if(this.items != null && !this.items.isEmpty()) {
            int index = 0;
            int size = this.items.size();
            while(true) {
                if(index < size) {
                    Object item = this.items.get(index);
                    FrameLayout layout = ((FrameLayout)(this.inflater.inflate(R.layout.slide_line_item, null)));
                    this.setOrientation(HORIZONTAL);
                    // The same layoutParams object is reused for every cell with weight 1, so
                    // three items each get a third of the row's width.
                    this.layoutParams.weight = 1;
                    TextView titleView = ((TextView)(layout.findViewById(R.id.slide_op_title)));
                    // Overwritten on each pass, so after the loop it refers to the last cell only.
                    this.introduceView = ((TextView)(layout.findViewById(R.id.slide_op_introduce)));
                    ((ImageView)layout.findViewById(R.id.icon)).setImageBitmap(this.loadIcon(((SlideMenuItem)item).icon));
                    titleView.setText(((SlideMenuItem)item).title);
                    this.introduceView.setText(((SlideMenuItem)item).introduce);
                    this.addCornerIcon(layout, ((SlideMenuItem)item));
                    layout.setBackgroundResource(R.drawable.default_line_bg_plus_selector);
                    layout.setTag(item);
                    layout.setOnClickListener(this.clickListener);
                    this.addView(layout, this.layoutParams);
                    ++index;
                }
                else {
                    break;
                }
            }
        }
    }

    public final void applyTextColor() {
        // Null until buildItems has built at least one cell, in which case nothing is recoloured.
        if(this.introduceView != null) {
            this.introduceView.setTextColor(this.getResources().getColor(R.color.general__color__value));
        }
    }
}
