/*
 * Shows or hides the search clear button on each edit, from the change counts that TextWatcher
 * reports.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final PopSearch2 search;

    SearchTextWatcher(PopSearch2 search) {
        this.search = search;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        PopSearch2.setClearButtonVisibility(search, count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // This runs after beforeTextChanged for the same edit, so its count decides. Deleting one
        // character gives count 1 before (visible) and 0 here (hidden). Typing one character gives
        // 1 here (visible).
        PopSearch2.setClearButtonVisibility(search, count > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
