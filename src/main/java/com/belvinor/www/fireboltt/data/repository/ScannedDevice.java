package com.belvinor.www.fireboltt.data.repository;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;

/**
 * scanRecord is not set by the constructor and stays null until assigned. toString needs device to
 * be non-null.
 */
public class ScannedDevice
{
    public BluetoothDevice device;
    public int rssi;
    public ScanRecord scanRecord;

    public ScannedDevice(BluetoothDevice device, int rssi)
    {
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public String toString()
    {
        return "BluetoothDeviceEx{" +
                "address=" + device.getAddress() +
                ", name=" + device.getName() +
                ", rssi=" + rssi +
                '}';
    }
}
