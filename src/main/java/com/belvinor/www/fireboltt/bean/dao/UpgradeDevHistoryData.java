package com.belvinor.www.fireboltt.bean.dao;

/**
 * A watch the batch flasher has upgraded, keyed by its MAC (table "upgradeTable").
 */
public class UpgradeDevHistoryData {

    private String mac;

    public UpgradeDevHistoryData(String mac) {
        this.mac = mac;
    }

    public UpgradeDevHistoryData() {
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
