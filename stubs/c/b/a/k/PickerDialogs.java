/* Part of the Android-PickerView stand-in (c.b.a): the framework dialog both pickers show, with a
   coloured title, the wheel, and cancel / submit buttons. */
package c.b.a.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Each picker appears as a framework AlertDialog with its buttons, unlike Android-PickerView,
 * which draws its own title bar and wheels.
 */
final class PickerDialogs {

    private PickerDialogs() {
    }

    static AlertDialog show(Context context, String title, float titleSizeSp, int titleColor, int titleBgColor,
                            View wheel, String cancel, int cancelColor, String submit, int submitColor,
                            DialogInterface.OnClickListener onSubmit) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp);
        titleView.setTextColor(titleColor);
        titleView.setBackgroundColor(titleBgColor);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCustomTitle(titleView).setView(wheel);
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        } else {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        if (submit != null) {
            builder.setPositiveButton(submit, onSubmit);
        } else {
            builder.setPositiveButton(android.R.string.ok, onSubmit);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        return dialog;
    }
}
