/* Stand-in for WheelView's ArrayWheelAdapter (obfuscated c.i.a.a.a): holds the wheel's items and
   gives each one's text. */
package c.i.a.a;

import android.content.Context;
import android.widget.ArrayAdapter;

public class a extends ArrayAdapter<Object> {

    public a(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
