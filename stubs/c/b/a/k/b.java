/* Stand-in for Android-PickerView's OptionsPickerView (obfuscated c.b.a.k.b): z sets the options,
   u shows them on a framework NumberPicker in a dialog; submit hands the chosen index to the
   builder's listener and keeps it for the next show. */
package c.b.a.k;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

import c.b.a.g.a;

import java.util.ArrayList;
import java.util.List;

/**
 * A single NumberPicker wheel, so options2 and options3 reach the listener as 0, unlike
 * Android-PickerView's up to three linked wheels.
 */
public class b {

    private final a builder;
    private List<?> items = new ArrayList<>();
    private int selected;

    public b(a builder) {
        this.builder = builder;
        this.selected = builder.selectedOption;
    }

    public void z(List<?> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public void u() {
        NumberPicker wheel = new NumberPicker(builder.context);
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        if (texts.length > 0) {
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        }
        wheel.setWrapSelectorWheel(false);
        wheel.setBackgroundColor(builder.backgroundColor);
        // Text colour and size apply only from API 29; on earlier versions the framework defaults
        // show.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(builder.textColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeSp,
                    builder.context.getResources().getDisplayMetrics()));
        }
        PickerDialogs.show(builder.context, builder.title, 18, builder.titleColor, builder.titleBgColor, wheel,
                null, builder.cancelColor, null, builder.submitColor, (dialog, which) -> {
                    if (texts.length == 0) {
                        return;
                    }
                    selected = wheel.getValue();
                    builder.listener.onOptionsSelect(selected, 0, 0,
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                });
    }
}
