/*
 * Builds a ConfirmDialog on a Robolectric activity and sets its title, icon, content and buttons
 * through its fluent setters and button builder. It then shows the dialog and checks the result
 * through package-visible fields, which is why the test sits in the dialog's package. A second
 * case shows that an empty label list hides the button row and its divider.
 */
package com.ralrolor.last.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buildsTitleBodyAndButtonsThatReportTheirIndex() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // A one-element array, so the click lambda can write the index the listener reports.
        int[] clicked = {-1};
        dialog.setTitle("Rename")
                .setTitleIcon(android.R.drawable.ic_dialog_info)
                .setContentVisible(true)
                .getButtonsBuilder()
                .setLabels("Cancel", "OK")
                .setTextColors(android.R.color.holo_red_dark)
                .setOnButtonClickListener((which, idx) -> clicked[0] = idx)
                .build();
        dialog.show();
        ShadowLooper.idleMainLooper();
        dialog.setSize(0.5f, ViewGroupWrap.WRAP);

        assertTrue(dialog.dialog.isShowing());
        assertEquals("Rename", dialog.titleText.getText().toString());
        assertEquals(View.VISIBLE, dialog.titleIcon.getVisibility());
        assertTrue(dialog.contentEdit.hasFocus());
        // Two buttons with a divider between them.
        assertEquals(3, dialog.buttonContainer.getChildCount());
        // Child 2, because the divider sits at index 1 between Cancel and OK.
        TextView ok = (TextView) dialog.buttonContainer.getChildAt(2);
        assertEquals("OK", ok.getText().toString());
        TextView cancel = (TextView) dialog.buttonContainer.getChildAt(0);
        assertEquals(activity.getColor(android.R.color.holo_red_dark), cancel.getCurrentTextColor());
        // The last colour given serves the buttons past the end of the list.
        assertEquals(activity.getColor(android.R.color.holo_red_dark), ok.getCurrentTextColor());
        ok.performClick();
        // The listener gets the label index, 1 for OK, not the child index 2.
        assertEquals(1, clicked[0]);

        dialog.contentEdit.setText("watch");
        assertEquals("watch", dialog.getContent());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Half the screen width, from setSize(0.5f, …). The delta of 1 allows for rounding: a 1081
        // px screen gives 540 here, while the window may hold 540 or 541.
        assertEquals(screenWidth / 2, dialog.getWindowAttributes().width, 1);

        // An icon id of 0 is expected to set the icon view to GONE.
        dialog.setTitleIcon(0);
        assertEquals(View.GONE, dialog.titleIcon.getVisibility());
        dialog.dismiss();
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void noLabelsHideTheButtonRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // setLabels() with no arguments passes an empty array.
        dialog.getButtonsBuilder().setLabels().build();
        assertEquals(View.GONE, dialog.buttonContainer.getVisibility());
        assertEquals(View.GONE, dialog.divider.getVisibility());
    }

    /** Height left as the window's own. */
    private interface ViewGroupWrap {
        /**
         * WRAP_CONTENT, which is -2, held as a float so it can be given as setSize's height.
         */
        float WRAP = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
