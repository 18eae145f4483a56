/*
 * Drives AlarmPresenter against a recording view and the app database prepared by
 * PresenterTestSupport. The bound watch is the mac saved in SpUtils, and the test checks that
 * saving, updating, listing and deleting only touch alarms of that watch while another watch's
 * alarm stays stored.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.contract.AlarmView;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alarm screens save, list and delete alarms of the bound watch through AlarmPresenter.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPresenterTest {

    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * One-element holder that the view helper fills with its call recorder; it is read as calls[0]
     * after each presenter call.
     */
    private final PresenterTestSupport.Calls[] calls = new PresenterTestSupport.Calls[1];
    private AlarmPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PresenterTestSupport.start(app);
        // The mac is stored before the presenter is built, and it decides which alarms are listed.
        SpUtils.put(app, "mac", MAC);
        presenter = new AlarmPresenter(PresenterTestSupport.Calls.view(AlarmView.class, app, calls));
        presenter.attachView();
    }

    @After
    public void tearDown() {
        PresenterTestSupport.stop();
    }

    private static AlarmClockData alarm(String mac, String time) {
        // Every field but the watch and the time is fixed, and the description repeats the time
        // after a fixed date.
        return new AlarmClockData(null, mac, 0, "0", time, "1", "1111100", "2024-03-05 " + time, "1");
    }

    @Test
    public void savedAlarmIsListedForTheWatchThenDeleted() {
        presenter.saveAlarmChange(alarm(MAC, "07:30"));
        AlarmClockData saved = calls[0].arg("showAlarmSaved");
        // Saving gives the entity a row id, which later calls use to update and delete the same
        // row.
        assertNotNull(saved.getId());
        // An alarm of another watch is stored but must never show up in this watch's list.
        presenter.saveAlarmChange(alarm("AA:BB:CC:DD:EE:FF", "09:00"));

        // Switching it off saves the same row again.
        saved.setType("0");
        presenter.saveAlarmChange(saved);
        presenter.loadAlarms();
        List<AlarmClockData> listed = calls[0].arg("showAlarms");
        // One entry proves both that the other watch's alarm is left out and that re-saving
        // updated the row instead of adding one.
        assertEquals(1, listed.size());
        assertEquals("07:30", listed.get(0).getTime());
        assertEquals("0", listed.get(0).getType());

        presenter.removeAlarm(saved);
        assertTrue(calls[0].names.contains("showAlarmDeleted"));
        presenter.loadAlarms();
        // After deletion the list is empty, yet the table still holds one row: the other watch's
        // alarm.
        assertEquals(0, ((List<?>) calls[0].arg("showAlarms")).size());
        assertEquals(1, StartupHelper.getInstance().getDaoSession().getAlarmClockDataDao().count());
    }
}
