package com.belvinor.www.fireboltt.connection.ble;

import java.util.UUID;

/**
 * GATT UUIDs of the watch. The watch's real values appear nowhere in the code: these are
 * placeholders (16-bit UUIDs on the Bluetooth base UUID), which runs and tests use for the watch.
 */
public class BleUuids {
    /** The watch service, advertised and looked up on connect. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    /** A second advertised service the scan also accepts. */
    public static final UUID ALT_SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    /** Watch to phone: notifications carry the packet fragments. */
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /** Phone to watch: commands are written here. */
    public static final UUID WRITE_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /** Firmware upgrade notifications. */
    public static final UUID UPGRADE_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
}
