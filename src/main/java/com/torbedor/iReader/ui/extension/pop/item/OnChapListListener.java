package com.torbedor.iReader.ui.extension.pop.item;

import com.torbedor.iReader.ui.extension.pop.base.PopListListener;

public interface OnChapListListener extends PopListListener {
}
