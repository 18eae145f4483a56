// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (not served here): sets a bound
// text, leaving the view alone when the text is the same.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (TextUtils.equals(text, old) || (text == null && old.length() == 0)) return;
        view.setText(text);
    }
}
