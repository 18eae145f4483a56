package com.ralrolor.last;

/**
 * The module's layouts (R.layout), under the names its classes use.
 */
public final class Layouts {
    public static final int dialog_details_layout = R.layout.dialog_details_layout;
}
