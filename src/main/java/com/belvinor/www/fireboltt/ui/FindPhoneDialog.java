/*
 * Wraps a Dialog built from dialog_find_phone in the app's dialog style, and looks up its views
 * once in the constructor. Each setter changes those views at once and returns this for chaining,
 * so setters work before or after show. The divider between the buttons is kept in step with which
 * buttons are visible.
 */
package com.belvinor.www.fireboltt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvinor.www.fireboltt.R;

/**
 * Alert with a title, a message and one or two buttons (negative left, positive right); a
 * button runs its listener, then the alert closes. Only the buttons that were set show.
 */
public class FindPhoneDialog {

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private final View buttonLine;

    public FindPhoneDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_find_phone);
        titleView = dialog.findViewById(R.id.find_phone_title);
        messageView = dialog.findViewById(R.id.find_phone_message);
        negativeButton = dialog.findViewById(R.id.find_phone_negative);
        positiveButton = dialog.findViewById(R.id.find_phone_positive);
        buttonLine = dialog.findViewById(R.id.find_phone_button_line);
    }

    /** The alert is built with the object; kept for the callers' builder style. */
    public FindPhoneDialog builder() {
        return this;
    }

    public FindPhoneDialog setTitle(String title) {
        titleView.setText(title);
        // Shows the title again after hideTitle.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public FindPhoneDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    public FindPhoneDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public FindPhoneDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public FindPhoneDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    /** Leaves the positive button alone. */
    public FindPhoneDialog setSingleButton() {
        // Also hides the divider, since a single button needs none.
        negativeButton.setVisibility(View.GONE);
        buttonLine.setVisibility(View.GONE);
        return this;
    }

    private void setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener runs before the dialog closes; with a null listener the button only closes
        // it.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        // Worked out again on every setButton: the divider shows only when both buttons are
        // visible at that moment.
        boolean both = negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public FindPhoneDialog setCancelable(boolean cancelable) {
        // With false, the back key and outside taps no longer close the alert; the buttons still
        // do.
        dialog.setCancelable(cancelable);
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing, so a second call, or a call before show,
        // has no effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the alert for good when its screen goes. */
    public void release() {
        dismiss();
    }
}
