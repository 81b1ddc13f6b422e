/*
 * Shows a small popup with one layout element's text just under that element. It lazily builds a
 * single instance, paint and popup window, and reuses them on later calls. Each call converts the
 * element's top-left corner to device coordinates, places the popup at that x, 10 px below the
 * element's bottom, sets the text and shows it anchored to the given view.
 */
package com.torbedor.iReader.read.highlight;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.app.AppContext;
import com.torbedor.iReader.read.Core.TextRenderer;
import com.torbedor.iReader.read.Core.layout.LayoutElement;
import com.torbedor.iReader.ui.extension.pop.SimplePopWindow;

public final class SelectionTipPopup {
    private static SelectionTipPopup instance;
    private HighlightMenuContainer contentView;
    private SimplePopWindow popupWindow;
    private Paint textPaint;
    private TextView textView;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static SelectionTipPopup getInstance() {
        if (instance == null) {
            instance = new SelectionTipPopup();
        }
        return instance;
    }

    public final void showSelectionTip(View view, TextRenderer textRenderer, LayoutElement layoutElement) {
        if (this.textPaint == null) {
            this.textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.pop__font_size__small));
            this.textPaint.setColor(AppContext.getContext().getResources().getColor(R.color.general__color__text));
        }
        Point point = new Point();
        point.x = (int) layoutElement.left;
        point.y = (int) layoutElement.top;
        Point devicePoint = textRenderer.toDevicePoint(point);
        // Example: a device y of 300 and an element height of 40 place the popup's top at 350.
        int top = ((int) (devicePoint.y + layoutElement.getHeight())) + 10;
        layoutElement.measureWidth();
        int left = devicePoint.x;
        // The content view, text view and window are built only on the first call. Later calls
        // change only the text, animation and location.
        if (this.popupWindow == null) {
            this.contentView = new HighlightMenuContainer(AppContext.getContext());
            this.contentView.setBackgroundResource(R.drawable.pop_up_bg);
            this.textView = new TextView(AppContext.getContext());
            this.textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.general__color__text));
            this.contentView.addView(this.textView);
            this.popupWindow = new SimplePopWindow(this.contentView);
        }
        this.textView.setText(layoutElement.getText());
        this.popupWindow.setAnimationStyle(R.style.pop_center_in_animation);
        this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, left, top);
    }
}
