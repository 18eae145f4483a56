// Stand-in for the Jieli OTA SDK (model.BluetoothOTAConfigure, the options of an update).
package com.jieli.jl_bt_ota.model;

public class BluetoothOTAConfigure {
    private String firmwareFilePath;

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }

    public void setFirmwareFilePath(String path) {
        firmwareFilePath = path;
    }
}
