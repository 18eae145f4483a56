package com.belvinor.www.fireboltt.ota.jieli.watch;

/** The app's one Jieli watch: JieliBluetoothManager reports its link here. */
public class DeviceManager extends WatchOtaHelper {
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) instance = new DeviceManager();
        return instance;
    }
}
