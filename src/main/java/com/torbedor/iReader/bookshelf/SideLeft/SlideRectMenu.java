/*
 * Side-menu view that lays out its items as one horizontal row of equal-weight cells, each
 * inflated from slide_rect_item. Each cell shows the item's icon, title and corner icon. It is
 * tagged with its SlideMenuItem and wired to the shared click listener.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

public final class SlideRectMenu extends SideItemView {
    public SlideRectMenu(Context context) {
        super(context);
    }

    @Override
    protected final void buildItems() {
        // A null or empty list adds no cells.
        if(this.items != null && !this.items.isEmpty()) {
            int index = 0;
            int size = this.items.size();
            while(true) {
                if(index < size) {
                    Object item = this.items.get(index);
                    FrameLayout layout = ((FrameLayout)(this.inflater.inflate(R.layout.slide_rect_item, null)));
                    this.setOrientation(HORIZONTAL);
                    // All cells share one layoutParams with weight 1, so four items each get a
                    // quarter of the width.
                    this.layoutParams.weight = 1;
                    ImageView iconView = ((ImageView)(layout.findViewById(R.id.icon)));
                    TextView contentView = ((TextView)(layout.findViewById(R.id.rect_content)));
                    iconView.setImageBitmap(this.loadIcon(((SlideMenuItem)item).icon));
                    contentView.setText(((SlideMenuItem)item).title);
                    this.addCornerIcon(layout, ((SlideMenuItem)item));
                    // Every cell but the last keeps this background. With three items, indexes 0
                    // and 1 keep it and index 2 (size - 1) is switched to the plus background.
                    layout.setBackgroundResource(R.drawable.default_line_bg_left_selector);
                    if(index == size - 1) {
                        layout.setBackgroundResource(R.drawable.default_line_bg_plus_selector);
                    }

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
}
