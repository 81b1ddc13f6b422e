/*
 * A dialog around a GroupButtonUnSelected whose button actions close the dialog first, through a
 * DismissingListener, and then reach the listener given to setListener. setupGroup styles the
 * buttons, sets their count and assigns their values.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

/**
 * groupButton is not assigned here: subclasses set it in initViews. internalListener is assigned
 * after super returns, so it is still null while initViews runs.
 */
public abstract class GroupButtonDialog extends BaseDialog
{
    protected GroupButtonUnSelected groupButton;
    protected TextActionListener internalListener;
    protected TextActionListener listener;
    /**
     * Only stored; nothing here passes it to the group.
     */
    protected int selectedIndex;

    public GroupButtonDialog(final Context context)
    {
        super(context);
        this.internalListener = new DismissingListener(this);
        // Replaces any listener initViews gave the group, so each selection goes through
        // DismissingListener.
        this.groupButton.setCompoundChangeListener(this.internalListener);
    }

    public final void setSelectedIndex(final int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public final void setupGroup(final int n, final Object[] array)
    {
        this.groupButton.setFontColor(R.color.alert_font_color);
        this.groupButton.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector, R.drawable.common_buttons_l_selector);
        this.groupButton.show(n);
        this.groupButton.setItemValue(array);
    }

    public void setListener(final TextActionListener listener)
    {
        this.listener = listener;
    }
}
