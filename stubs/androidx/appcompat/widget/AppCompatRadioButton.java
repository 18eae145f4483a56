// Stand-in for androidx.appcompat.widget.AppCompatRadioButton: the framework RadioButton.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Only the three-argument constructor exists here; the library class also has one- and
 * two-argument ones.
 */
public class AppCompatRadioButton extends RadioButton {

    public AppCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
