/* Stand-in for WheelView (com.wx.wheelview.widget.WheelView): a framework NumberPicker showing the
   adapter's items; turning it, or setSelection, reports the index and item to the listener. The
   style (k / WheelViewStyle) sets the selected text colour and size (as sp); skins (j / Skin) are
   not drawn. */
package com.wx.wheelview.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    /** Style (obfuscated name): c text colour, d selected text colour, e text size, f selected text size. */
    public static class k {
        public int c = -1;
        public int d = -1;
        public int e = -1;
        public int f = -1;
    }

    /** Style under its own name. */
    public static class WheelViewStyle extends k {
    }

    /** Skin (obfuscated name). */
    public enum j {
        None
    }

    public enum Skin {
        None
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    private ArrayAdapter<Object> adapter;
    private OnWheelItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> report(newVal));
    }

    public void setWheelAdapter(ArrayAdapter<Object> adapter) {
        this.adapter = adapter;
    }

    /** Hands the items to the adapter and shows their texts. */
    public void setWheelData(List<?> data) {
        adapter.clear();
        adapter.addAll(data);
        String[] texts = new String[adapter.getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(adapter.getItem(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, texts.length - 1));
        setDisplayedValues(texts.length > 0 ? texts : null);
    }

    public void setSelection(int position) {
        int old = getValue();
        setValue(position);
        if (getValue() != old) {
            report(getValue());
        }
    }

    public void setStyle(k style) {
        if (Build.VERSION.SDK_INT >= 29) {
            if (style.d != -1) {
                setTextColor(style.d);
            }
            if (style.f > 0) {
                setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.f,
                        getResources().getDisplayMetrics()));
            }
        }
    }

    public void setSkin(j skin) {
    }

    public void setSkin(Skin skin) {
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    private void report(int position) {
        if (listener != null && adapter != null && position < adapter.getCount()) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }
}
