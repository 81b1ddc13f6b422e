/*
 * When the search input gains focus, shows the clear button if the input holds text and hides it
 * if the input is empty. Losing focus leaves the button as it is.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final PopSearch2 search;

    SearchFocusListener(PopSearch2 search) {
        this.search = search;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            PopSearch2.setClearButtonVisibility(
                    search,
                    (search.searchInput.getText().toString().equals("")) ? 
                            View.INVISIBLE : View.VISIBLE);
        }
    }
}
