package com.vellelor.iReader.res;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

/**
 * The attribute sets the custom views read from their layout attributes.
 */
public final class Styleable {
    /** 1: popBackground. */
    public static final int[] POP_ATTRS = R.styleable.BasePop;
    /** 2: menuHeadBackground, 5: menuWidthPercent. */
    public static final int[] slideMenu = R.styleable.slideMenu;

    private Styleable() {
    }
}
