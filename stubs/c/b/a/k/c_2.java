/* Stand-in for Android-PickerView's TimePickerView (obfuscated c.b.a.k.c_2): u shows a framework
   DatePicker within the builder's range in a dialog; submit hands the chosen date to the builder's
   listener and keeps it for the next show. */
package c.b.a.k;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import c.b.a.g.b;

import java.util.Calendar;

public class c_2 {

    private final b builder;
    private final Calendar selected = Calendar.getInstance();

    public c_2(b builder) {
        this.builder = builder;
        if (builder.date != null) {
            selected.setTimeInMillis(builder.date.getTimeInMillis());
        }
    }

    public void u() {
        DatePicker wheel = new DatePicker(builder.context);
        if (builder.startDate != null) {
            wheel.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            wheel.setMaxDate(builder.endDate.getTimeInMillis());
        }
        wheel.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        wheel.setBackgroundColor(builder.backgroundColor);
        PickerDialogs.show(builder.context, builder.title, builder.titleSizeSp, builder.titleColor, builder.titleBgColor,
                wheel, builder.cancelText, builder.cancelColor, builder.submitText, builder.submitColor,
                (dialog, which) -> {
                    selected.set(wheel.getYear(), wheel.getMonth(), wheel.getDayOfMonth());
                    builder.listener.onTimeSelect(selected.getTime(),
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                });
    }
}
