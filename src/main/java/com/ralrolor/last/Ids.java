/*
 * Holds static int fields, each set from the R.id constant of the same name. Code such as the API
 * 19 status-bar helper reads the tag keys from here.
 */
package com.ralrolor.last;

/**
 * The module's view and tag ids (R.id), under the names its classes use.
 */
public final class Ids {
    public static final int line_on_btn = R.id.line_on_btn;
    public static final int title_img = R.id.title_img;
    public static final int title_text = R.id.title_text;
    public static final int container_title = R.id.container_title;
    public static final int container_body = R.id.container_body;
    public static final int content_text = R.id.content_text;
    public static final int content_edit = R.id.content_edit;
    public static final int container_btn = R.id.container_btn;
    public static final int container_dialog = R.id.container_dialog;
    /**
     * These tag ids serve as keys for View.setTag on the decor view's first child. The API 19
     * status-bar helper stores its Boolean below choices under the status-bar and navigation-bar
     * keys.
     */
    public static final int tag_decor_child_check_retry = R.id.tag_decor_child_check_retry;
    public static final int tag_decor_child_statusbar_below = R.id.tag_decor_child_statusbar_below;
    public static final int tag_decor_child_navigation_below = R.id.tag_decor_child_navigation_below;
}
