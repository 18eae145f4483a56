package com.belvinor.www.fireboltt.mvp.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;


import com.belvinor.www.fireboltt.AppStart;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.mvp.view.fragment.DeviceFragment;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileReader;
import java.util.Date;

/**
 * A later start of the app with a bound watch (what an earlier run stored: the watch, its
 * platform and the server's function list), the watch linked, the Device tab open.
 */
public final class DeviceTab {
    static final String MAC = "C0:11:22:33:44:55";
    final AppStart start = new AppStart();
    final FakeWatch watch = new FakeWatch(MAC);
    final View tab;

    DeviceTab(int platform) throws Exception {
        this(platform, true);
    }

    DeviceTab(int platform, boolean link) throws Exception {
        String functions;
        try (FileReader reader = new FileReader("stubs/server/data/functions.json")) {
            functions = JsonParser.parseReader(reader).getAsJsonObject().get("default").toString();
        }
        for (Object[] entry : new Object[][]{{"init_privacy_policy", true}, {"init_user_info", true},
                {"bind_device", true}, {"mac", MAC}, {"deviceName", "Watch"}, {"FIRMWARE_PLATFORM", platform},
                {"DEVICE_FUNCTION_0", functions}, {"DEVICE_FUNCTION_TIME_0", DateUtils.formatDate(new Date())}}) {
            SpUtils.put(start.app, (String) entry[0], entry[1]);
        }
        // The watch answers each command with an empty packet: no sync starts.
        watch.answer = true;
        start.launch();
        Activity main = start.idle(2000);
        if (link) {
            watch.acceptConnection();
        }
        ((ViewGroup) main.findViewById(com.belvinor.www.fireboltt.R.id.tabLayout)).getChildAt(2).performClick();
        start.idle(0);
        tab = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(DeviceFragment.class.getName()).getView();
    }

    /** Serves these rows (columns in the order the app asks for them) under the authority. */
    public static void provide(String authority, String[] columns, Object[]... rows) {
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ShadowContentResolver.registerProviderInternal(authority, provider);
    }

    /** The top screen leaves and comes back, as around the system's permission dialog. */
    void permissionDialog() {
        start.screens.get(start.screens.size() - 1).pause().resume();
        start.idle(0);
    }

    /** The screen has closed with a result; as Android does, the screen that asked for it gets it. */
    Activity close(Activity done, Activity caller) {
        shadowOf(caller).receiveResult(new Intent(caller, done.getClass()), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        return start.idle(0);
    }

    /** Taps a row of the tab (or of the screen on top); the screen it opened. */
    Activity tap(View row) {
        row.performClick();
        return start.idle(0);
    }
}
