package com.solvaria.widget;

/**
 * Resource ids are held as int literals rather than R references. They stay correct only while the
 * resource table assigns these same values.
 */
public final class IconIds {
    public static final int ic_launcher = 2131623959;
    public static final int ic_launcher_round = 2131623960;
    public static final int icon_back = 2131623991;
    public static final int icon_correct = 2131623998;
    public static final int icon_download = 2131624002;
    public static final int icon_file = 2131624003;
    public static final int icon_folder = 2131624004;
    public static final int icon_picture = 2131624017;
    public static final int icon_setting = 2131624021;
    public static final int icon_update = 2131624043;
    public static final int icon_warn = 2131624046;
}
