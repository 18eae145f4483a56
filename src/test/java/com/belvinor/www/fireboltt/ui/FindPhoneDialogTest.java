/*
 * Builds `FindPhoneDialog` in the two setups the screens use and checks which of its views show
 * and how it closes. Views are found by id in the dialog window's decor view, so the assertions
 * depend on those ids in its layout.
 */
package com.belvinor.www.fireboltt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belvinor.www.fireboltt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPhoneDialogTest {

    @Test
    public void showsOnlyTheButtonsSetAndClosesAfterOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the click lambdas count taps from an effectively final local.
        int[] taps = {0};
        // As the firmware screen builds it: title, message, one Exit button.
        FindPhoneDialog dialog = new com.belvinor.www.fireboltt.dialog.FindPhoneDialog(activity);
        // `builder()` comes before any setter; the second dialog uses its return value directly.
        dialog.builder();
        dialog.setTitle("Tip");
        dialog.setMessage("Reconnect");
        dialog.setSingleButton();
        dialog.setPositiveButton("Exit", v -> taps[0]++);
        dialog.setCancelable(false);
        dialog.show();
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.find_phone_negative).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.find_phone_button_line).getVisibility());
        TextView exit = root.findViewById(R.id.find_phone_positive);
        assertEquals("Exit", exit.getText().toString());
        // Because `setCancelable(false)` was called, Back leaves the dialog open.
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());
        // One tap runs the listener once and also closes the dialog.
        exit.performClick();
        assertEquals(1, taps[0]);
        assertFalse(dialog.getDialog().isShowing());

        // As the find-phone screen builds it: no title, a Cancel button; release closes it.
        FindPhoneDialog ring = new FindPhoneDialog(activity).builder();
        ring.hideTitle();
        // Only the negative button is set, so the positive one stays hidden.
        ring.setNegativeButton("Cancel", v -> taps[0]++);
        ring.show();
        root = ring.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.find_phone_title).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.find_phone_positive).getVisibility());
        // `release` closes the dialog without any button tap.
        ring.release();
        assertFalse(ring.getDialog().isShowing());
    }
}
