/*
 * Checks DataSyncManager's history requests and its sync count-down against a FakeWatch that
 * records every frame sent to it. The first test reads back the request frames and compares their
 * command byte and the three date bytes with dates computed from the local calendar. The second
 * feeds answers straight into the manager and watches the order in which its listener callbacks
 * fire.
 */
package com.belvinor.www.fireboltt.event;

import static com.belvinor.www.fireboltt.connection.FakeWatch.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belvinor.www.fireboltt.connection.FakeWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * History requests per day and the sync count-down (job C).
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncManagerTest {

    /**
     * Builds the three date bytes a request frame carries: year minus 2000, 1-based month
     * (Calendar.MONTH counts from 0) and day of month; offset 0 is today and -1 is yesterday.
     */
    private static byte[] day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH)};
    }

    @Test
    public void asksTheWatchForEachOfTheLastSevenDaysSleepFromYesterday() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        watch.answer = true;
        watch.connect(null);
        DataSyncManager.getInstance().requestStep();
        DataSyncManager.getInstance().requestSleep();
        // Seven step requests plus seven sleep requests make 14 frames, after which the waiting
        // stops.
        idleUntil(() -> watch.received.size() == 14);
        for (int i = 0; i < 7; i++) {
            byte[] step = watch.received.get(i);
            // Byte 10 holds the command and bytes 13 to 15 the date; copyOfRange's end index is
            // exclusive.
            assertEquals((byte) 0xa3, step[10]);
            assertArrayEquals(day(-i), Arrays.copyOfRange(step, 13, 16));
            byte[] sleep = watch.received.get(7 + i);
            assertEquals((byte) 0xa2, sleep[10]);
            // Sleep requests are shifted one day back, so frame 7 + i asks for day -i - 1 and the
            // first sleep request is for yesterday.
            assertArrayEquals(day(-i - 1), Arrays.copyOfRange(sleep, 13, 16));
        }
    }

    @Test
    public void syncCompletesOnceEveryPendingTypeHasAllItsDays() {
        new FakeWatch("C0:11:22:33:44:55").connect(null);
        List<String> heard = new ArrayList<>();
        DataSyncManager sync = DataSyncManager.getInstance();
        sync.setOnSynDataListener(new DataSyncManager.SyncListener() {
            public void onHeartData() { heard.add("heart"); }
            public void onSleepData() { heard.add("sleep"); }
            public void onTiwenData() { heard.add("tiwen"); }
            public void onBloodData() { heard.add("blood"); }
            public void onOxygenData() { heard.add("oxygen"); }
            public void onStepData() { heard.add("step"); }
            public void onSyncCompleted() { heard.add("completed"); }
        });
        // Marks a sync in progress and registers both types as pending, so completion is reported
        // only once both have finished.
        sync.setSyncing(true);
        sync.requestStep();
        sync.addPendingSync("STEP");
        sync.requestSleep();
        sync.addPendingSync("SLEEP");
        for (int i = 0; i < 7; i++) {
            sync.onStepReceived();
        }
        // Six of the seven sleep days leave sleep unfinished, so only the step callback has fired
        // so far.
        for (int i = 0; i < 6; i++) {
            sync.onSleepReceived();
        }
        assertEquals(Arrays.asList("step"), heard);
        // The seventh sleep answer finishes sleep; with no pending type left, onSyncCompleted
        // follows right after onSleepData.
        sync.onSleepReceived();
        assertEquals(Arrays.asList("step", "sleep", "completed"), heard);
    }
}
