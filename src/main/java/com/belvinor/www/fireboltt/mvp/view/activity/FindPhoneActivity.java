/*
 * Shows a non-cancelable dialog for stopping the phone's find-me ring, and starts the shared
 * AlarmRinger if it is not already ringing. start adds FLAG_ACTIVITY_NEW_TASK so it can be
 * launched from a non-activity context. The dialog's cancel button stops the ring and closes the
 * activity, and onDestroy dismisses any dialog still showing.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.event.AlarmRinger;
import com.belvinor.www.fireboltt.ui.FindPhoneDialog;

public class FindPhoneActivity extends AppCompatActivity {

    private FindPhoneDialog findDialog;

    public static void start(Context context) {
        /*
        在非Activity环境开启Activity的方式：添加Intent标志位addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
         */
        Intent intent = new Intent(context, FindPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If the ringer is already active on a fresh launch or a dialog exists, no second dialog or ring is started.
        // A recreated instance shows the dialog again so the active ring can still be stopped.
        if ((AlarmRinger.getInstance().isRinging() && savedInstanceState == null) || findDialog != null) return;

        findDialog = new FindPhoneDialog(this);
        findDialog.builder();
        findDialog.setMessage(getString(R.string.cancel_the_bell_ring));
        findDialog.hideTitle();
        findDialog.setNegativeButton(getString(R.string.cancel), this::onCancelClick);
        Dialog dialog = findDialog.getDialog();
        // On O and later the overlay window type is set only when overlay permission is granted;
        // otherwise the dialog keeps its default type. Before O, N releases use the system alert
        // type, and older ones use the toast type.
        if (dialog != null && dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Settings.canDrawOverlays(this))
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                }
            }
        }
        // Back presses cannot close the dialog, so the cancel button is the only way to stop the
        // ring from here.
        findDialog.setCancelable(false);
        findDialog.show();

        // A recreated instance can reach this point while the ringer is already active, so the
        // check keeps the ring from being started twice.
        if (!AlarmRinger.getInstance().isRinging()) AlarmRinger.getInstance().startRinging();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (findDialog != null) {
            findDialog.dismiss();
            findDialog = null;
        }
    }

    /**
     * The ring is stopped before the activity finishes, and the dialog is dismissed and nulled so
     * onDestroy does not dismiss it again.
     */
    private void onCancelClick(View view) {
        AlarmRinger.getInstance().stopRinging();
        finish();
        findDialog.dismiss();
        findDialog = null;
    }

}
