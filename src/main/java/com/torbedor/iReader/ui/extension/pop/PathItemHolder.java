package com.torbedor.iReader.ui.extension.pop;

import android.widget.ImageView;
import android.widget.TextView;

final class PathItemHolder {
	final PathTreePopup owner;
	ImageView icon;
	TextView label;

	PathItemHolder(PathTreePopup owner) {
		this.owner = owner;
	}
}
