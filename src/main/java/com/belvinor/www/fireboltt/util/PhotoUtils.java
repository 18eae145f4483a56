package com.belvinor.www.fireboltt.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app or picks one with the system picker for the avatar screens.
 */
public class PhotoUtils {

    /** The app's file provider (manifest). */
    public static final String AUTHORITY = "com.belvinor.www.fireboltt.fileProvider";

    /** The file the last camera capture is written to. */
    public static File photoFile;

    /**
     * type "1": camera capture into photoFile; type "2": the system image picker. The result comes
     * to the activity under requestCode.
     */
    public static void openSystemPicker(Activity activity, String type, int requestCode) {
        Intent intent;
        if ("1".equals(type)) {
            photoFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri(activity))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The Uri of photoFile: through the file provider from Android N on. */
    public static Uri getPhotoUri(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, AUTHORITY, photoFile);
        }
        return Uri.fromFile(photoFile);
    }

    /** Lets the media store index a new picture. */
    public static void refreshGallery(Activity activity, Uri uri) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
