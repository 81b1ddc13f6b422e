/*
 * A dialog with a title row, a container for caller-supplied content views and a row of group
 * buttons, built on BaseDialog with a fullscreen style, the alert_box_btn_base layout and a
 * full-dialog window animation. Its views are looked up in initViews, which BaseDialog's
 * constructor calls, so the setters here work only once construction has finished. Callers add
 * content, configure the buttons with a count and values, and hand the button group one
 * TextActionListener.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

public class AlertBoxDialog extends BaseDialog
{
    public static final Object[] defaultValues = { 0, 1 };
    protected TextActionListener compoundChangeListener;
    protected LinearLayout container;
    protected GroupButtonUnSelected groupButton;
    private TextView titleView;

    public AlertBoxDialog(final Context context)
    {
        super(context, R.style.fullscreen_dialog_style, R.layout.alert_box_btn_base, R.style.anim_dialog_full);
    }

    @Override
    public void initViews()
    {
        this.groupButton = (GroupButtonUnSelected)this.findViewById(R.id.alert_group_btn_id);
        this.groupButton.setFontColor(R.color.general__color__title);
        this.container = (LinearLayout)this.findViewById(R.id.alert_box_includ_id);
        this.titleView = (TextView)this.findViewById(R.id.alert_show_title_id);
    }

    /**
     * n goes to the group's show before the values are set; the font color and selector
     * backgrounds set here replace the title color chosen in initViews.
     */
    public final void setButtons(final int n, final Object[] array)
    {
        this.groupButton.setFontColor(R.color.alert_font_color);
        this.groupButton.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector, R.drawable.common_buttons_r_selector);
        this.groupButton.show(n);
        this.groupButton.setItemValue(array);
    }

    public final void addContentView(final View view)
    {
        // Each call appends another wrap-content child; nothing added earlier is removed.
        this.container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setContent(final View view)
    {
        this.addContentView(view);
    }

    public final void setListener(final TextActionListener listener)
    {
        this.setGroupListener(listener);
    }

    /**
     * The listener is kept in a field as well as handed to the group.
     */
    public final void setGroupListener(final TextActionListener compoundChangeListener)
    {
        this.compoundChangeListener = compoundChangeListener;
        this.groupButton.setCompoundChangeListener(this.compoundChangeListener);
    }

    /**
     * Also makes the title's parent row visible; until then the row stays as the layout defines
     * it.
     */
    public final void setTitleText(CharSequence text)
    {
        if (this.titleView != null)
        {
            this.titleView.setText(text);
            ((ViewGroup)this.titleView.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setTitleText but takes a string resource id; nothing happens when the title view was
     * not found.
     */
    public final void setTitleRes(int value)
    {
        if (this.titleView != null)
        {
            this.titleView.setText(value);
            ((ViewGroup)this.titleView.getParent()).setVisibility(View.VISIBLE);
        }
    }
}
