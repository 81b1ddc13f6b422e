/*
 * Supplies one white placeholder page to an adapter-backed view. The adapter always reports a
 * single item, and getView builds a new blank white view for it on every call.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class BlankPageAdapter extends BaseAdapter {

    final ActivityPDF activity;
    private Context context;

    public BlankPageAdapter(ActivityPDF activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // Exactly one item, so the host view shows a single blank page and nothing to scroll to.
        return 1;
    }

    @Override
    public final Object getItem(int position) {
        return "";
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call allocates a new view using the stored context
        // rather than the activity.
        View ret = new View(this.context);
        ret.setBackgroundColor(Color.WHITE);
        return ret;
    }

}
