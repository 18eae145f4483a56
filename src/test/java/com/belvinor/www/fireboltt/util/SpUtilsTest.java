/*
 * Writes values with `SpUtils` through Robolectric's application context and reads them back. The
 * reads cover both the default store and a named file, and each value must come back as the type
 * of the default passed in.
 */
package com.belvinor.www.fireboltt.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The default store and each named file are separate; the default value's type picks what is read.
 */
@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void defaultStoreAndNamedFilesKeepTheirOwnValues() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.put(context, "FIRMWARE_NUMBER", 1);
        // Uses the same key as the line above but in the named file with a different value; the
        // two reads below show neither write overwrote the other.
        SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 9999);
        assertEquals(1, SpUtils.get(context, "FIRMWARE_NUMBER", 0));
        assertEquals(9999, SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0));
        // A key that was never written returns the default that was passed in.
        assertEquals("--", SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "--"));
    }

    @Test
    public void valuesComeBackWithTheirTypesAndNullRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.put(context, "bind_device", true);
        // The `L` suffix stores a long, and the `0L` default reads it back as a long.
        SpUtils.put(context, "realStep_timeStamp", 1709596800L);
        SpUtils.put(context, "realStep_distance", 1.5f);
        SpUtils.put(context, "mac", "C0:11:22:33:44:55");
        assertEquals(true, SpUtils.get(context, "bind_device", false));
        assertEquals(1709596800L, SpUtils.get(context, "realStep_timeStamp", 0L));
        // A delta of 0 demands the exact float back.
        assertEquals(1.5f, (float) SpUtils.get(context, "realStep_distance", 0f), 0);
        assertEquals("C0:11:22:33:44:55", SpUtils.get(context, "mac", ""));
        // Putting null removes the key, so the following read falls back to `""`.
        SpUtils.put(context, "mac", null);
        assertEquals("", SpUtils.get(context, "mac", ""));
    }
}
