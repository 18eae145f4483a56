/*
 * Shows `PrivacyPolicyDialog` on a Robolectric activity and records each listener call in order,
 * checking that each button maps to its own listener method.
 */
package com.belvinor.www.fireboltt.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvinor.www.fireboltt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void answersGoToTheListenerAndBackIsNoAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
        dialog.setListener(new PrivacyPolicyDialog.PrivacyPolicyListener() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        });
        dialog.show();
        // Back neither closes the dialog nor calls the listener, since only the two button answers
        // appear below.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Clicking Cancel first and then agree, and getting that same order back, shows each
        // button calls its own method.
        dialog.findViewById(R.id.privacy_policy_cancel).performClick();
        dialog.findViewById(R.id.privacy_policy_sure).performClick();
        assertEquals(Arrays.asList("cancel", "agree"), answers);
    }
}
