/* Stand-in for WheelView's text adapter (common.widget.wheel.adapter.TextWheelAdapter): holds the
   wheel's text items. */
package common.widget.wheel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class TextWheelAdapter extends ArrayAdapter<Object> {

    public TextWheelAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
