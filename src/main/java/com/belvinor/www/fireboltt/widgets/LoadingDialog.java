/*
 * Builds a dialog whose only content is a progress spinner with padding on a colored backdrop, and
 * turns off cancelling so that only a call to dismiss closes it.
 */
package com.belvinor.www.fireboltt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.belvinor.www.fireboltt.R;

/**
 * Spinner shown over a screen while it waits; the screen dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        ProgressBar spinner = new ProgressBar(context);
        // Converts 24 dp to pixels: on a screen with density 2.0 this gives 48 px on every side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        spinner.setBackgroundColor(ContextCompat.getColor(context, R.color.color_323232));
        setContentView(spinner);
        // The back key and taps outside the dialog don't close it.
        setCancelable(false);
    }
}
