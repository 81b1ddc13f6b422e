/*
 * A themed layout holding a row of checkable buttons in container, where a click checks one button
 * and its index is kept in selectedIndex. GroupButtonClickListener uses selectView to check the
 * tapped child and then tells compoundChangeListener the new name, index and value. Each selection
 * maps to a value taken from values if set, else from names, else the index itself. container is
 * not assigned in this class, so a subclass must set it before any method that walks the children.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

public abstract class BaseGroupButton extends ThemeRelativeLayout {
    protected OnClickListener clickListener = new GroupButtonClickListener(this);
    protected LinearLayout container;
    public TextActionListener compoundChangeListener;
    public CharSequence[] names;
    /**
     * Becomes -1 when setDefaultByIndex or setDefaultByValue find no matching child.
     */
    public int selectedIndex;
    protected Object[] values;
    
    public BaseGroupButton(final Context context) {
        super(context);
    }
    
    public BaseGroupButton(final Context context, final AttributeSet set) {
        super(context, set);
    }
    
    public BaseGroupButton(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }
    
    /**
     * Checks the child that is view and unchecks the rest, returning its index; when view is not a
     * child the result is -1 and every child ends up unchecked. Each child must be a
     * CompoundButton_EX for the cast to succeed.
     */
    protected int selectView(final View view) {
        int n = -1;
        for (int i = 0; i < this.container.getChildCount(); ++i) {
            final CompoundButton_EX compoundButton_EX = (CompoundButton_EX)this.container.getChildAt(i);
            if (view == compoundButton_EX) {
                compoundButton_EX.setChecked(true);
                n = i;
            }
            else {
                compoundButton_EX.setChecked(false);
            }
        }
        return n;
    }
    
    /**
     * Prefers values, then names, then the boxed index. Example: values null, names {"A","B"},
     * selectedIndex 1 gives "B". The array used must have an entry at selectedIndex.
     */
    public final Object currentValue() {
        if (this.values != null) {
            return this.values[this.selectedIndex];
        }
        if (this.names == null) {
            return this.selectedIndex;
        }
        return this.names[this.selectedIndex];
    }
    
    public Object getCurrValue() {
        return this.currentValue();
    }
    
    /**
     * Returns null when names is missing or n is out of range, such as -1.
     */
    public CharSequence getNameValue(final int n) {
        if (this.names != null && n >= 0 && n < this.names.length) {
            return this.names[n];
        }
        return null;
    }
    
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    /**
     * Copies names onto the children by position; if names is null or shorter than the child
     * count, the exception is swallowed and the remaining children keep their old text.
     */
    public void invalidateChild() {
        try {
            final int childCount = this.container.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final CompoundButton_EX compoundButton_EX = (CompoundButton_EX)this.container.getChildAt(i);
                compoundButton_EX.setText(this.names[i]);
                compoundButton_EX.invalidate();
            }
        }
        catch (Exception ex) {}
    }
    
    public void setCompoundChangeListener(final TextActionListener compoundChangeListener) {
        this.compoundChangeListener = compoundChangeListener;
    }
    
    /**
     * An index with no matching child, such as -1 or the child count, unchecks every button and
     * leaves selectedIndex at -1. No listener is told.
     */
    public void setDefaultByIndex(final int selectedIndex) {
        this.selectedIndex = -1;
        for (int i = 0; i < this.container.getChildCount(); ++i) {
            final CompoundButton_EX compoundButton_EX = (CompoundButton_EX)this.container.getChildAt(i);
            if (i == selectedIndex) {
                compoundButton_EX.setChecked(true);
                this.selectedIndex = i;
            }
            else {
                compoundButton_EX.setChecked(false);
            }
        }
    }
    
    /**
     * Compares o with values by position using equals; with null values every child is unchecked
     * and selectedIndex stays -1. If several values equal o, each of those children is checked and
     * the last index is kept.
     */
    public void setDefaultByValue(final Object o) {
        this.selectedIndex = -1;
        for (int i = 0; i < this.container.getChildCount(); ++i) {
            final CompoundButton_EX compoundButton_EX = (CompoundButton_EX)this.container.getChildAt(i);
            if (this.values == null || this.values.length <= i || !o.equals(this.values[i])) {
                compoundButton_EX.setChecked(false);
            }
            else {
                compoundButton_EX.setChecked(true);
                this.selectedIndex = i;
            }
        }
    }
    
    public void setItemValue(final Object[] values) {
        this.values = values;
    }
    
    @Override
    public void setTheme() {
    }
    
    /**
     * Empty here, so n has no effect unless a subclass overrides it.
     */
    public void show(final int n) {
    }
    
    /**
     * An n outside the children changes nothing.
     */
    public void updateBgByIndex(final int n, final int backgroundResourceId) {
        for (int i = 0; i < this.container.getChildCount(); ++i) {
            final CompoundButton_EX compoundButton_EX = (CompoundButton_EX)this.container.getChildAt(i);
            if (i == n) {
                compoundButton_EX.setBackgroundResourceId(backgroundResourceId);
            }
        }
    }
    
    /**
     * Applies to every child whose value equals o, not only the first.
     */
    public void updateBgByValue(final Object o, final int backgroundResourceId) {
        for (int i = 0; i < this.container.getChildCount(); ++i) {
            final CompoundButton_EX compoundButton_EX = (CompoundButton_EX)this.container.getChildAt(i);
            if (this.values != null && this.values.length > i && o.equals(this.values[i])) {
                compoundButton_EX.setBackgroundResourceId(backgroundResourceId);
            }
        }
    }
}
