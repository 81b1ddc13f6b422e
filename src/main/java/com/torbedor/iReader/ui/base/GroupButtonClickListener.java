/*
 * Turns a click on a button of a BaseGroupButton into a selection change, calling the group's
 * listener only when the selected index changes.
 */
package com.torbedor.iReader.ui.base;

import android.view.View;

final class GroupButtonClickListener implements View.OnClickListener
{
    final BaseGroupButton group;

    GroupButtonClickListener(final BaseGroupButton group)
    {
        this.group = group;
    }

    @Override
    public final void onClick(final View view)
    {
        final int selectView = this.group.selectView(view);
        // A click on the already selected button, or on a view that is not a child (index -1),
        // changes nothing and calls no listener. names must have an entry at the new index.
        if (selectView >= 0 && selectView != this.group.selectedIndex)
        {
            this.group.selectedIndex = selectView;
            if (this.group.compoundChangeListener != null)
            {
                this.group.compoundChangeListener.onTextAction(this.group, this.group.names[this.group.selectedIndex], this.group.selectedIndex, this.group.currentValue());
            }
        }
    }
}
