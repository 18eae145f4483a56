package com.belvinor.www.fireboltt.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvinor.www.fireboltt.R;

/**
 * Bottom sheet that asks where a new avatar comes from: the camera or the album. The choice goes
 * to the listener after the sheet closes; Cancel only closes it.
 */
public class AvatarChooseDialog extends Dialog implements View.OnClickListener {

    private final AvatarChooseListener listener;

    public AvatarChooseDialog(Activity activity, AvatarChooseListener listener) {
        super(activity, R.style.dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_avatar_choose);
        findViewById(R.id.avatar_choose_camera).setOnClickListener(this);
        findViewById(R.id.avatar_choose_album).setOnClickListener(this);
        findViewById(R.id.avatar_choose_cancel).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.avatar_choose_camera) {
            listener.onCameraSelected();
        } else if (v.getId() == R.id.avatar_choose_album) {
            listener.onAlbumSelected();
        }
    }

    /**
     * The screens name the two choices differently (onCameraSelected / onAlbumSelected, or
     * openCamera / openAlbum): each overrides one pair, and the sheet calls the first, which falls
     * through to the second.
     */
    public interface AvatarChooseListener {
        default void onCameraSelected() {
            openCamera();
        }

        default void onAlbumSelected() {
            openAlbum();
        }

        default void openCamera() {
        }

        default void openAlbum() {
        }
    }
}
