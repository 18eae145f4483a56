/*
 * Adds one call, downloadFirmware, which takes a device name and an address.
 */
package com.belvinor.www.fireboltt.contract;

public interface PairingPresenter extends WeatherLocationPresenter {
    void downloadFirmware(String deviceName, String address);
}
