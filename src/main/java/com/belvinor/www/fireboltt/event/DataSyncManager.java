/*
 * Coordinates a staged pull of health data from the BLE device. Each requestX call asks the device
 * config for one record per recent date and raises that type's counter by one per date. The
 * matching onXReceived lowers the counter; at zero it notifies the SyncListener, advances state,
 * and removes that stage's key ("STEP", "SLEEP", "HEART", "TIWEN", "OXYGEN" or "BP") from the
 * pending list. When that list is empty, onSyncCompleted fires and completed is set, which shrinks
 * later requests from seven dates to three. Without a listener, no stage is ever reported.
 */
package com.belvinor.www.fireboltt.event;

import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataSyncManager {

    /**
     * Outstanding responses per data type. Each is incremented per date requested, decremented per
     * response, and set to 0 when its stage reports.
     */
    private int stepCount, sleepCount, heartCount, oxygenCount, tiwenCount, bloodCount;
    private volatile static DataSyncManager instance;
    private boolean syncing;
    private SyncListener listener;
    /**
     * Stage gate for reporting. Step reports only below 1, sleep below 2, heart below 3 and tiwen
     * below 4, while oxygen reports at 5 or below and blood at 6 or below, each then setting state
     * to its own stage number. For example, once state is 3, a late sleep completion is ignored,
     * but a second oxygen completion at state 5 reports again.
     */
    private int state;
    /**
     * When true, finishing the heart stage calls onSyncCompleted immediately, on top of any call
     * made by checkCompleted.
     */
    private boolean heartAutoStop;
    /**
     * Stage keys still awaited. add does not check for duplicates and remove drops only one
     * occurrence, so a key added twice needs two completions of that stage.
     */
    private static final List<String> pendingSyncList = new ArrayList<>();
    /**
     * Once set, buildRecentDates asks for 3 days instead of 7. Only clearCompleted resets it;
     * reset and setSyncing leave it as is.
     */
    private boolean completed;

    public static DataSyncManager getInstance() {
        if (instance == null) {
            synchronized (DataSyncManager.class) {
                if (instance == null) {
                    instance = new DataSyncManager();
                }
            }
        }
        return instance;
    }

    private DataSyncManager() {
    }

    /**
     * Clears the counters and pending keys only. state, syncing, completed and the listener are left
     * unchanged.
     */
    public void reset() {
        stepCount = 0;
        sleepCount = 0;
        heartCount = 0;
        oxygenCount = 0;
        tiwenCount = 0;
        bloodCount = 0;
        pendingSyncList.clear();
    }

    public int getState() {
        return state;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void onBloodReceived() {
        // The counter is decremented even when no listener is set or the stage is gated, so extra
        // responses drive it below zero. For example, requestBlood over 7 dates sets bloodCount to
        // 7, and the seventh response brings it to 0; with state at 6 or below, the stage reports
        // and "BP" is cleared.
        this.bloodCount--;
        LogUtils.debug("SYNC====", "receiveBloodData = " + bloodCount);
        if (this.bloodCount <= 0) {
            if (listener != null && this.state <= 6) {
                this.state = 6;
                this.bloodCount = 0;
                this.listener.onBloodData();
                checkCompleted("BP");
            }
        }
    }

    public void onHeartReceived() {
        this.heartCount--;
        LogUtils.debug("SYNC====", "receiveHeartData = " + heartCount);
        if (this.heartCount <= 0) {
            // The strict comparison means heart reports at most once until state is lowered again
            // by setSyncing or setState.
            if (listener != null && this.state < 3) {
                this.listener.onHeartData();
                this.state = 3;
                this.heartCount = 0;
                if (heartAutoStop) {
                    listener.onSyncCompleted();
                }
                checkCompleted("HEART");
            }
        }
    }

    public void onOxygenReceived() {
        this.oxygenCount--;
        LogUtils.debug("SYNC====", "receiveOxygenData = " + oxygenCount);
        if (this.oxygenCount <= 0) {
            if (listener != null && this.state <= 5) {
                this.state = 5;
                this.oxygenCount = 0;
                this.listener.onOxygenData();
                checkCompleted("OXYGEN");
            }
        }
    }

    public void onSleepReceived() {
        this.sleepCount--;
        LogUtils.debug("SYNC====", "receiveSleepData = " + sleepCount);
        if (this.sleepCount <= 0) {
            if (listener != null && this.state < 2) {
                this.listener.onSleepData();
                this.state = 2;
                this.sleepCount = 0;
                checkCompleted("SLEEP");
            }
        }
    }

    public void onStepReceived() {
        this.stepCount--;
        LogUtils.debug("SYNC====", "receiveStepData = " + stepCount);
        if (this.stepCount <= 0) {
            if (listener != null && this.state < 1) {
                this.listener.onStepData();
                this.state = 1;
                this.stepCount = 0;
                checkCompleted("STEP");
            }
        }
    }


    public void onTiwenReceived() {
        this.tiwenCount--;
        LogUtils.debug("SYNC====", "receiveTiwenData = " + tiwenCount);
        if (this.tiwenCount <= 0) {
            if (listener != null && this.state < 4) {
                this.state = 4;
                this.tiwenCount = 0;
                this.listener.onTiwenData();
                checkCompleted("TIWEN");
            }
        }
    }

    public void addPendingSync(String key) {
        pendingSyncList.add(key);
    }

    private void checkCompleted(String key) {
        pendingSyncList.remove(key);
        if (pendingSyncList.isEmpty()) {
            // Reached only after the callers have checked that listener is non-null. If the list
            // is already empty, every later stage completion calls onSyncCompleted again, because
            // removing an absent key changes nothing.
            listener.onSyncCompleted();
            if (!completed) {
                completed = true;
            }
        }
        LogUtils.debug("SYNC==", "checkCompleted:" + Arrays.toString(pendingSyncList.toArray()));
    }

    public void setSyncing(boolean syncing) {
        // state returns to 0 whether syncing is set true or false, which reopens every stage for
        // reporting.
        this.syncing = syncing;
        this.state = 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setHeartAutoStop(boolean heartAutoStop) {
        this.heartAutoStop = heartAutoStop;
    }

    /**
     * Counts are added to whatever is left from earlier requests, so reset must run first for a
     * counter to start from zero.
     */
    public void requestBlood() {
        buildRecentDates();
        for (String date : recentDates) {
            BleManager.getInstance().getDeviceConfig().requestBloodData(DateUtils.parseDate(date));
            bloodCount++;
        }
    }

    public void requestHeart() {
        buildRecentDates();
        for (String date : recentDates) {
            BleManager.getInstance().getDeviceConfig().requestHeartData(DateUtils.parseDate(date));
            heartCount++;
        }
    }

    public void requestOxygen() {
        buildRecentDates();
        for (String date : recentDates) {
            BleManager.getInstance().getDeviceConfig().requestOxygenData(DateUtils.parseDate(date));
            oxygenCount++;
        }
    }

    public void setOnSynDataListener(SyncListener listener) {
        this.listener = listener;
    }

    public void requestSleep() {
        buildRecentDates();
        for (String date : recentDates) {
            // Unlike the other request methods, each date is first passed through
            // DateUtils.getDayOffset with -1 before being parsed.
            BleManager.getInstance().getDeviceConfig().requestSleepData(DateUtils.parseDate(DateUtils.getDayOffset(-1, date, "yyyy-MM-dd")));
            sleepCount++;
        }
    }

    public void requestStep() {
        buildRecentDates();
        for (String date : recentDates) {
            BleManager.getInstance().getDeviceConfig().requestStepData(DateUtils.parseDate(date));
            stepCount++;
        }
    }

    public void requestTiwen() {
        buildRecentDates();
        for (String date : recentDates) {
            BleManager.getInstance().getDeviceConfig().requestTiwenData(DateUtils.parseDate(date));
            tiwenCount++;
        }
    }
    /**
     * Shared by all request methods and rebuilt at the start of each one.
     */
    private List<String> recentDates = new ArrayList<>();

    // Today plus the previous 2 days once a sync has completed, otherwise the previous 6 days.
    private void buildRecentDates() {
        recentDates.clear();
        recentDates.add(DateUtils.formatDate(new Date()));
        // With completed false, the loop adds 6 earlier days, so each request issues 7 calls; with
        // true, it adds 2 days, so 3 calls. Earlier days use the "yyyy-MM-dd" pattern, while today
        // comes from formatDate.
        for (int i = 1; i <= (completed ? 2 : 6); i++) {
            recentDates.add(DateUtils.getDayOffsetFromToday(-i, "yyyy-MM-dd"));
        }
    }

    /**
     * Restores the seven-date window for later requests.
     */
    public void clearCompleted() {
        completed = false;
    }

    public interface SyncListener {

        void onHeartData();

        void onSleepData();

        void onTiwenData();

        void onBloodData();

        void onOxygenData();

        void onStepData();

        void onSyncCompleted();
    }
}
