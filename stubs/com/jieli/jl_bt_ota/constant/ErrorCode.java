// Stand-in for the Jieli OTA SDK (constant.ErrorCode). The values are the two the app's upgrade screen
// tells apart: a bad firmware file ends the screen, a lost link lets the user retry.
package com.jieli.jl_bt_ota.constant;

public class ErrorCode {
    public static final int SUB_ERR_FILE_NOT_FOUND = 0x1012;
    public static final int SUB_ERR_REMOTE_NOT_CONNECTED = 0x4001;
}
