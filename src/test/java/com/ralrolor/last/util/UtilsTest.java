/*
 * Runs one case over several small helpers: the DeviceInfo singleton, px-to-sp conversion, the
 * visibility and equality helpers, reflective field reads, the soft keyboard toggle and a toast
 * shown from a worker thread. Robolectric's shadows let the test read back the keyboard state and
 * the latest toast.
 */
package com.ralrolor.last.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrolor.last.app.LastApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = LastApplication.class)
public class UtilsTest {

    @Test
    public void smallUtils() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        DeviceInfo info = DeviceInfo.getInstance(activity);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.screenWidth);
        // getInstance hands back the instance it made on the first call rather than a new one.
        assertSame(info, DeviceInfo.getInstance(activity));
        // px to sp: divides by the scaled density.
        assertEquals(Math.round(30 / info.scaledDensity), DensityUtils.pxToSp(activity, 30));

        View view = new View(activity);
        // setVisibility returns true only when it changed the view. Repeating the same value, or
        // passing a null view, gives false.
        assertTrue(ViewUtils.setVisibility(view, View.GONE));
        assertFalse(ViewUtils.setVisibility(view, View.GONE));
        assertFalse(ViewUtils.setVisibility(null, View.GONE));

        assertTrue(ObjectUtils.equal(null, null));
        // new String forces a distinct object, so equal must compare by value, not by identity.
        assertTrue(ObjectUtils.equal("a", new String("a")));
        assertFalse(ObjectUtils.equal(null, "a"));

        assertEquals(View.GONE, (int) ReflectionUtils.<Integer>getFieldValue(new Holder(), "state"));
        // A field that does not exist gives null rather than an exception.
        assertNull(ReflectionUtils.getFieldValue(new Holder(), "missing"));

        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        KeyboardUtils.toggleSoftInput(edit, true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        KeyboardUtils.toggleSoftInput(edit, false);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // From a worker thread the toast is posted to the main thread.
        Thread worker = new Thread(() -> ToastUtils.showToast("saved"));
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The worker has been joined, so the toast is queued. Idling the main looper runs it
        // before the text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    private static class Holder {
        private final int state = View.GONE;
    }
}
