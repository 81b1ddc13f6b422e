/*
 * Callback receiving a View, a text sequence, an int type code and an untyped extra object.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface TextActionListener {
	
	void onTextAction(View view, CharSequence text, int type, Object obj);
	
}
