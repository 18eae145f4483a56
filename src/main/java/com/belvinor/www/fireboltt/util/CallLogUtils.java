/*
 * Counts missed calls by querying CallLog.Calls for rows whose TYPE equals MISSED_TYPE and
 * returning the cursor's row count.
 */
package com.belvinor.www.fireboltt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class CallLogUtils {

    /**
     * Only the row count is read, so these columns do not affect the result of getCallLogCount.
     */
    private static final String[] PROJECTION = new String[]{
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NUMBER_LABEL,
            CallLog.Calls.TYPE,
            CallLog.Calls.NEW,
            CallLog.Calls.DATE};

    /**
     * Any exception, such as a denied call-log permission or a null cursor making getCount throw,
     * yields 0. The cursor is closed in finally whenever one was returned.
     */
    @SuppressLint("MissingPermission")
    public static int getCallLogCount(Context context) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    PROJECTION, CallLog.Calls.TYPE + "=?", new String[]{CallLog.Calls.MISSED_TYPE + ""}, null);
            count = cursor.getCount();
        } catch (Exception e) {
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

}
