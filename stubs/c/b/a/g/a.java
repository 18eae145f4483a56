/* Stand-in for Android-PickerView's OptionsPickerBuilder (obfuscated c.b.a.g.a): collects the
   options picker's settings; a() builds the picker (c.b.a.k.b). */
package c.b.a.g;

import android.content.Context;
import android.view.View;

public class a {

    /** Called with the chosen option's index (options2 and options3 are always 0 here). */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public final Context context;
    public final OnOptionsSelectListener listener;
    public String title;
    public int textSizeSp = 18;
    public int selectedOption;
    public int backgroundColor = -1;
    public int titleBgColor = -1;
    public int titleColor = 0xFF000000;
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int textColor = 0xFF2A2A2A;

    public a(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Title text; m is its colour. */
    public a n(String title) {
        this.title = title;
        return this;
    }

    /** Option text size in sp. */
    public a f(int sizeSp) {
        textSizeSp = sizeSp;
        return this;
    }

    /** Divider colour; the framework wheel draws its own divider. */
    public a g(int color) {
        return this;
    }

    /** Index selected when the picker opens. */
    public a i(int option) {
        selectedOption = option;
        return this;
    }

    /** Background colour of the wheel area. */
    public a d(int color) {
        backgroundColor = color;
        return this;
    }

    /** Background colour of the title bar. */
    public a l(int color) {
        titleBgColor = color;
        return this;
    }

    public a m(int color) {
        titleColor = color;
        return this;
    }

    public a e(int color) {
        cancelColor = color;
        return this;
    }

    public a j(int color) {
        submitColor = color;
        return this;
    }

    /** Colour of the centre (selected) text, applied to the wheel text. */
    public a k(int color) {
        textColor = color;
        return this;
    }

    /** Keeps the last position when the picker opens again (always so here). */
    public a c(boolean restore) {
        return this;
    }

    /** Labels only on the centre item; there are no labels here. */
    public a b(boolean centerLabel) {
        return this;
    }

    /** Colour outside the dialog; the framework dims it. */
    public a h(int color) {
        return this;
    }

    public c.b.a.k.b a() {
        return new c.b.a.k.b(this);
    }
}
