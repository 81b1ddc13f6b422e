package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.bookshelf.msg.BookShelfHeaderView;

/**
 * List of shelf rows, each one board of covers; the boards are drawn under every row once the
 * shelf is ready to show.
 */
public class View_BookShelfList extends ListView {
    private final Paint boardPaint = new Paint();
    private final int lineHeight;
    private final int horizontalPadding;
    private final int boardHeight;
    private boolean displayReady;

    public View_BookShelfList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lineHeight = this.getResources().getDimensionPixelSize(R.dimen.shelf_line_height);
        this.horizontalPadding = this.getResources().getDimensionPixelSize(R.dimen.shelf_padding_h);
        this.boardHeight = this.getResources().getDimensionPixelSize(R.dimen.shelf_board_height);
        this.boardPaint.setColor(this.getResources().getColor(R.color.shelf_board));
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    public final void setDisplayReady(boolean ready) {
        this.displayReady = ready;
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (this.displayReady) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View row = this.getChildAt(i);
                if (!(row instanceof BookShelfHeaderView)) {
                    canvas.drawRect(0, row.getBottom() - this.boardHeight, this.getWidth(), row.getBottom(), this.boardPaint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
}
