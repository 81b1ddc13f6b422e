/*
 * Caches one market row's child views; stored as the row's tag, it lets MarketAdapter.getView
 * rebind a recycled row without looking the views up again.
 */
package com.torbedor.iReader.market;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
    RelativeLayout container;
    ImageView iconView;
    TextView nameText;
    TextView sizeText;
    LinearLayout downloadLayout;
    LinearLayout pauseLayout;
    LinearLayout installLayout;
    LinearLayout openLayout;
    TextView pauseText;
    RelativeLayout deleteLayout;
    LinearLayout deleteButton;
    ImageView arrowDownView;
    ImageView arrowUpView;
}
