package com.solvaria.widget;

/**
 * View ids inside a picker row: icon, name, description (entry count) and selection mark.
 */
public final class PickerIds {
    public static final int picker_recycler_item_icon = R.id.picker_recycler_item_icon;
    public static final int picker_recycler_item_name = R.id.picker_recycler_item_name;
    public static final int picker_recycler_item_desc = R.id.picker_recycler_item_desc;
    public static final int picker_recycler_item_select = R.id.picker_recycler_item_select;
}
