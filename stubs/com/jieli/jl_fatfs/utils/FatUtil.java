// Stand-in for the Jieli FAT file SDK (utils.FatUtil): watch paths and the error codes of file operations.
package com.jieli.jl_fatfs.utils;

import java.io.File;
import java.util.Locale;

public class FatUtil {
    public static final int ERR_NONE = 0;
    public static final int ERR_DISK = 1;
    public static final int ERR_NO_FILE = 4;
    public static final int ERR_NO_SPACE = 20;

    /** The path on the watch of a file sent from this phone path: "/" and the upper-case file name. */
    public static String getFatFilePath(String path) {
        return "/" + new File(path).getName().toUpperCase(Locale.ROOT);
    }

    public static String getFatFsErrorCodeMsg(int code) {
        switch (code) {
            case ERR_NONE:
                return "ok";
            case ERR_DISK:
                return "device not connected";
            case ERR_NO_FILE:
                return "file not found";
            case ERR_NO_SPACE:
                return "not enough space";
            default:
                return "unknown error " + code;
        }
    }
}
