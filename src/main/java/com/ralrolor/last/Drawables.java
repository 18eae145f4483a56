package com.ralrolor.last;

/**
 * The module's drawables (R.drawable), under the names its classes use.
 */
public final class Drawables {
    public static final int selector_press_trans_2_light = R.drawable.selector_press_trans_2_light;
}
