package com.belvinor.www.fireboltt.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/**
 * Optional log of the packets exchanged with the watch, one dated file a day under
 * LookFit/log. It is off at start; the About screen's ten taps switch it.
 */
public class DataLogger {

    private static final DataLogger INSTANCE = new DataLogger();

    private volatile boolean logEnabled;

    public static DataLogger getInstance() {
        return INSTANCE;
    }

    /** Switches the log on or off and returns the new state. */
    public synchronized boolean toggleLogging() {
        logEnabled = !logEnabled;
        return logEnabled;
    }

    /** Appends a timed line while the log is on. */
    public synchronized void log(String msg) {
        if (!logEnabled) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "LookFit" + File.separator + "log");
        if (!DirUtils.createDir(dir)) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, "data_" + DateUtils.formatDate(now) + ".txt");
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(DateUtils.format(DateUtils.DATE_TIME, now) + " " + msg + "\n");
        } catch (IOException e) {
            LogUtils.error(DataLogger.class, "log: " + e.getMessage());
        }
    }
}
