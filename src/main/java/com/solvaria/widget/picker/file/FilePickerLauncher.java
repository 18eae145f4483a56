package com.solvaria.widget.picker.file;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Opens the file picker for an activity and hands the result to the caller's callback:
 * {@code FilePickerLauncher.with(activity, requestCode).pickType(pickType).callback(callback).launch()}, with the activity's
 * onActivityResult passing its arguments to {@link #onActivityResult}.
 */
public class FilePickerLauncher {
    /** Launches waiting for their result, by request code. */
    private static final SparseArray<FilePickerLauncher> pending = new SparseArray<>();

    private final Activity activity;
    private final int requestCode;
    private final FilePickerUiParams uiParams = new FilePickerUiParams();
    private Callback callback;

    private FilePickerLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static FilePickerLauncher with(@NonNull Activity activity, int requestCode) {
        return new FilePickerLauncher(activity, requestCode);
    }

    /** What may be picked: files, folders, or either. */
    public FilePickerLauncher pickType(@NonNull FilePickerUiParams.PickType pickType) {
        uiParams.setPickType(pickType);
        return this;
    }

    public FilePickerLauncher callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the picker screen for a result. */
    public void launch() {
        pending.put(requestCode, this);
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_UI_PARAMS, uiParams);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes the picker's result for the launch with this request code from this activity's class: the
     * callback gets the picked file, or onCancelled() when nothing was picked. Other results are left alone.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FilePickerLauncher launch = pending.get(requestCode);
        if (launch == null || launch.activity.getClass() != activity.getClass()) {
            return;
        }
        pending.remove(requestCode);
        if (launch.callback == null) {
            return;
        }
        String path = data == null ? null : data.getStringExtra(FilePickerActivity.EXTRA_PATH);
        if (resultCode == Activity.RESULT_OK && path != null) {
            launch.callback.onPicked(new File(path));
        } else {
            launch.callback.onCancelled();
        }
    }

    /** The caller's side of a launch. */
    public interface Callback {
        /** A file (or folder) was picked. */
        void onPicked(@NonNull File file);

        /** The picker closed without a pick. */
        void onCancelled();
    }
}
