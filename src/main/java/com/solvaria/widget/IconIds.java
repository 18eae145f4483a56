/*
 * Exposes the module's mipmap icon resource ids as public int constants. Each value is copied from
 * R.mipmap when IconIds is initialized, so the constants and R.mipmap always hold the same ids.
 */
package com.solvaria.widget;

/**
 * Icon ids of the picker.
 */
public final class IconIds {
    public static final int ic_launcher = R.mipmap.ic_launcher;
    public static final int ic_launcher_round = R.mipmap.ic_launcher_round;
    public static final int icon_back = R.mipmap.icon_back;
    public static final int icon_correct = R.mipmap.icon_correct;
    public static final int icon_download = R.mipmap.icon_download;
    public static final int icon_file = R.mipmap.icon_file;
    public static final int icon_folder = R.mipmap.icon_folder;
    public static final int icon_picture = R.mipmap.icon_picture;
    public static final int icon_setting = R.mipmap.icon_setting;
    public static final int icon_update = R.mipmap.icon_update;
    public static final int icon_warn = R.mipmap.icon_warn;
}
