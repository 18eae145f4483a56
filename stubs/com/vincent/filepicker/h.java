/* Stand-in for the file picker library's ToastUtil (obfuscated com.vincent.filepicker.h): a(context)
   gives the helper, b shows a string resource and c a text as a short toast. */
package com.vincent.filepicker;

import android.content.Context;
import android.widget.Toast;

public class h {

    private final Context context;

    private h(Context context) {
        this.context = context.getApplicationContext();
    }

    public static h a(Context context) {
        return new h(context);
    }

    public void b(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void c(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
