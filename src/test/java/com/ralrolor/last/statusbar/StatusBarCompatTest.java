/*
 * Calls StatusBarCompat on a Robolectric window and reads back the bar colours, the window flags
 * and a tag on the decor view's first child. applyColors is expected to colour both bars, enable
 * system bar backgrounds, drop the translucent status flag and store the below choice as that tag.
 * A later setColors with a null colour keeps the earlier colour.
 */
package com.ralrolor.last.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralrolor.last.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarCompatTest {

    @Test
    public void colorsTheBarsAndKeepsTheBelowChoices() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Window window = activity.getWindow();
        // Set first so that the later assertion shows applyColors clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        StatusBarCompat.applyColors(window, Color.RED, Color.BLUE, Boolean.FALSE, null);

        assertEquals(Color.RED, window.getStatusBarColor());
        assertEquals(Color.BLUE, window.getNavigationBarColor());
        int flags = window.getAttributes().flags;
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View child = ((ViewGroup) window.getDecorView()).getChildAt(0);
        assertEquals(Boolean.FALSE, child.getTag(Ids.tag_decor_child_statusbar_below));

        // Null colours and flags leave what was set.
        StatusBarCompat.setColors(window, null, Color.GREEN);
        assertEquals(Color.RED, window.getStatusBarColor());
        assertEquals(Color.GREEN, window.getNavigationBarColor());
        assertEquals(Boolean.FALSE, child.getTag(Ids.tag_decor_child_statusbar_below));
    }
}
