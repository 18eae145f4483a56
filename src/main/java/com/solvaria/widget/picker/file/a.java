package com.solvaria.widget.picker.file;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Opens the file picker for an activity and hands the result to the caller's callback:
 * {@code a.a(activity, requestCode).g(pickType).h(callback).f()}, with the activity's
 * onActivityResult passing its arguments to {@link #d}.
 */
public class a {
    /** Launches waiting for their result, by request code. */
    private static final SparseArray<a> pending = new SparseArray<>();

    private final Activity activity;
    private final int requestCode;
    private final FilePickerUiParams uiParams = new FilePickerUiParams();
    private c_2 callback;

    private a(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static a a(@NonNull Activity activity, int requestCode) {
        return new a(activity, requestCode);
    }

    /** What may be picked: files, folders, or either. */
    public a g(@NonNull FilePickerUiParams.PickType pickType) {
        uiParams.setPickType(pickType);
        return this;
    }

    public a h(c_2 callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the picker screen for a result. */
    public void f() {
        pending.put(requestCode, this);
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_UI_PARAMS, uiParams);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes the picker's result for the launch with this request code from this activity's class: the
     * callback gets the picked file, or a() when nothing was picked. Other results are left alone.
     */
    public static void d(Activity activity, int requestCode, int resultCode, Intent data) {
        a launch = pending.get(requestCode);
        if (launch == null || launch.activity.getClass() != activity.getClass()) {
            return;
        }
        pending.remove(requestCode);
        if (launch.callback == null) {
            return;
        }
        String path = data == null ? null : data.getStringExtra(FilePickerActivity.EXTRA_PATH);
        if (resultCode == Activity.RESULT_OK && path != null) {
            launch.callback.c(new File(path));
        } else {
            launch.callback.a();
        }
    }

    /** The caller's side of a launch. */
    public interface c_2 {
        /** A file (or folder) was picked. */
        void c(@NonNull File file);

        /** The picker closed without a pick. */
        void a();
    }
}
