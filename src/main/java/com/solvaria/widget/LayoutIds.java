package com.solvaria.widget;

/**
 * Layout ids of the picker's rows.
 */
public final class LayoutIds {
    public static final int recycler_item_file_picker = R.layout.recycler_item_file_picker;
}
