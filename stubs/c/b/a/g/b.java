/* Stand-in for Android-PickerView's TimePickerBuilder (obfuscated c.b.a.g.b): collects the date
   picker's settings; a() builds the picker (c.b.a.k.c_2). */
package c.b.a.g;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class b {

    /** Called with the chosen date. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public final Context context;
    public final OnTimeSelectListener listener;
    public String cancelText;
    public String submitText;
    public String title;
    public int titleSizeSp = 18;
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int titleColor = 0xFF000000;
    public int titleBgColor = -1;
    public int backgroundColor = -1;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public b(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public b f(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public b k(String submitText) {
        this.submitText = submitText;
        return this;
    }

    /** Wheel text size; the framework date picker keeps its own. */
    public b g(int sizeSp) {
        return this;
    }

    public b n(int titleSizeSp) {
        this.titleSizeSp = titleSizeSp;
        return this;
    }

    public b o(String title) {
        this.title = title;
        return this;
    }

    /** Cyclic wheels; the framework date picker decides. */
    public b c(boolean cyclic) {
        return this;
    }

    public b e(int color) {
        cancelColor = color;
        return this;
    }

    public b j(int color) {
        submitColor = color;
        return this;
    }

    public b l(int color) {
        titleColor = color;
        return this;
    }

    public b m(int color) {
        titleBgColor = color;
        return this;
    }

    public b d(int color) {
        backgroundColor = color;
        return this;
    }

    /** Date selected when the picker opens. */
    public b h(Calendar date) {
        this.date = date;
        return this;
    }

    /** Earliest and latest date that can be chosen. */
    public b i(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** Which fields show (year, month, day, hour, minute, second); the picker shows the date. */
    public b p(boolean[] type) {
        return this;
    }

    /** Labels only on the centre item; there are no labels here. */
    public b b(boolean centerLabel) {
        return this;
    }

    public c.b.a.k.c_2 a() {
        return new c.b.a.k.c_2(this);
    }
}
