/*
 * Measures the scale views with exact sizes and checks that the scale and known attributes
 * override one side. With known set to width, the height becomes width / scale. With height, the
 * width becomes height * scale. With none, both exact sizes stay.
 */
package com.ralrolor.last.view.scale;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.ralrolor.last.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleViewsTest {

    private static AttributeSet attrs(Activity activity, String scale, String known) {
        // The attribute values are passed as strings, the way they would appear in XML.
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scale, scale)
                .addAttribute(R.attr.known, known)
                .build();
    }

    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void heightFollowsWidthOrWidthFollowsHeight() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ScaleImageView byWidth = new ScaleImageView(activity, attrs(activity, "2", "width"));
        measure(byWidth, 400, 50);
        assertEquals(400, byWidth.getMeasuredWidth());
        // 400 / 2 = 200, which replaces the exact height of 50.
        assertEquals(200, byWidth.getMeasuredHeight());

        ScaleTextView byHeight = new ScaleTextView(activity, attrs(activity, "1.5", "height"));
        measure(byHeight, 50, 100);
        // 100 * 1.5 = 150, which replaces the exact width of 50.
        assertEquals(150, byHeight.getMeasuredWidth());
        assertEquals(100, byHeight.getMeasuredHeight());

        ScaleFramelayout free = new ScaleFramelayout(activity, attrs(activity, "3", "none"));
        measure(free, 120, 80);
        assertEquals(120, free.getMeasuredWidth());
        assertEquals(80, free.getMeasuredHeight());
    }
}
