/*
 * Stores four sport records and runs SportDataPresenter's list, filter, type and delete calls
 * against recording views. It also runs SportDetailPresenter's load by id. The tests check the
 * distances listed, their order, and when showError is the last call. Distances tell the records
 * apart: 5000 and 2000 on the 5th, 3000 on the 6th, and 1000 on the 12th, outside the week of the
 * 4th to the 10th.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvinor.www.fireboltt.bean.dao.SportDetailData;
import com.belvinor.www.fireboltt.contract.SettingsHomeView;
import com.belvinor.www.fireboltt.contract.SportView;
import com.belvinor.www.fireboltt.data.repository.DataModelImpl;
import com.belvinor.www.fireboltt.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sport tab lists the stored records of a day or week, filters them by type, builds
 * the type popup from all records and deletes a swiped one; the detail screen loads one record.
 */
@RunWith(RobolectricTestRunner.class)
public class SportPresentersTest {

    private final PresenterTestSupport.Calls[] calls = new PresenterTestSupport.Calls[1];
    private Application app;
    private SportDataPresenter presenter;
    /**
     * Id of the 5000 record on 5 March, the one that is deleted and loaded by id.
     */
    private long morningRun;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PresenterTestSupport.start(app);
        DataModelImpl model = new DataModelImpl(app);
        // saveSportDetails returns the saved records, and the first one carries the id the
        // database gave it.
        morningRun = model.saveSportDetails(record("2024-03-05 08:00:00", 1, 5000)).get(0).getId();
        model.saveSportDetails(record("2024-03-05 18:00:00", 0, 2000));
        model.saveSportDetails(record("2024-03-06 07:00:00", 1, 3000));
        model.saveSportDetails(record("2024-03-12 07:00:00", 5, 1000));
        presenter = new SportDataPresenter(PresenterTestSupport.Calls.view(SportView.class, app, calls));
    }

    @After
    public void tearDown() {
        PresenterTestSupport.stop();
    }

    /**
     * The start time is parsed from the text, and every record gets the same duration of 1800.
     */
    private static SportDetailData record(String start, int type, double distance) {
        SportDetailData data = new SportDetailData();
        data.setSportTimes(DateUtils.parseToTimestamp(start));
        data.setSportType(type);
        data.setDistance(distance);
        data.setDuration(1800);
        return data;
    }

    /**
     * Distances of the last list shown, in the order shown.
     */
    private List<Double> listedDistances() {
        List<Double> distances = new ArrayList<>();
        for (SportDetailData data : calls[0].<List<SportDetailData>>arg("showSportList")) {
            distances.add(data.getDistance());
        }
        return distances;
    }

    @Test
    public void dayAndWeekListNewestFirst() {
        presenter.loadSportDetails("2024-03-05", "2024-03-05");
        // Newest first: the 18:00 record comes before the 08:00 one.
        assertEquals(List.of(2000.0, 5000.0), listedDistances());
        presenter.loadSportDetails("2024-03-04", "2024-03-10");
        // The 6th comes first, and the 12th is out of range.
        assertEquals(List.of(3000.0, 2000.0, 5000.0), listedDistances());
        presenter.loadSportDetails("2024-03-07", "2024-03-07");
        // A day with no record ends in showError instead of a list.
        assertEquals("showError", calls[0].names.get(calls[0].names.size() - 1));
    }

    @Test
    public void filterKeepsOneTypeAndThePopupSeesAllRecords() {
        presenter.loadSportDetailsOfType("2024-03-04", "2024-03-10", 1);
        assertEquals(List.of(3000.0, 5000.0), listedDistances());
        presenter.loadSportDetailsOfType("2024-03-04", "2024-03-10", 5);
        // Type 5 exists only on the 12th, outside the week, so nothing matches.
        assertEquals("showError", calls[0].names.get(calls[0].names.size() - 1));
        presenter.loadSportTypes();
        // loadSportTypes takes no range, so the record of the 12th is counted too.
        assertEquals(4, calls[0].<List<?>>arg("showSportTypes").size());
    }

    @Test
    public void swipedRecordIsDeleted() {
        presenter.deleteSportDetail(morningRun);
        presenter.loadSportDetails("2024-03-05", "2024-03-05");
        // Only the evening record is left on the 5th.
        assertEquals(List.of(2000.0), listedDistances());
    }

    @Test
    public void detailScreenGetsTheRecordOfItsId() {
        PresenterTestSupport.Calls[] detail = new PresenterTestSupport.Calls[1];
        new SportDetailPresenter(PresenterTestSupport.Calls.view(SettingsHomeView.class, app, detail)).loadSportRecord(morningRun);
        assertEquals(5000.0, detail[0].<SportDetailData>arg("showSport").getDistance(), 0);
        // Calls.view replaces detail[0], so names below holds only the second presenter's calls,
        // and no record has id -1.
        new SportDetailPresenter(PresenterTestSupport.Calls.view(SettingsHomeView.class, app, detail)).loadSportRecord(-1);
        assertTrue(detail[0].names.contains("showError"));
    }
}
