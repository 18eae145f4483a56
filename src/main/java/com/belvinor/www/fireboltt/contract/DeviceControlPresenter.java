/*
 * Watch-control calls on top of WeatherLocationPresenter: connect to a BluetoothDevice, then list,
 * download, push and apply watch faces.
 */
package com.belvinor.www.fireboltt.contract;

import android.bluetooth.BluetoothDevice;

import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectCallback;
import com.belvinor.www.fireboltt.ota.jieli.watch.WatchOtaHelper.JieliWatchCallback;

public interface DeviceControlPresenter extends WeatherLocationPresenter {
    /**
     * Takes the BluetoothDevice, its address and a platform int, plus a ConnectCallback and a
     * JieliWatchCallback for reporting results.
     */
    void connectWatch(BluetoothDevice bluetoothDevice, String address, int platform, ConnectCallback connectCallback, JieliWatchCallback jieliWatchCallback);

    void applyWatchFace(WatchFaceBean watchFaceBean);

    void requestWatchFaceList(int volume);

    void pushWatchFaceFile(String device, boolean isConnected);

    void startDownloadWatchFace(String url);
}
