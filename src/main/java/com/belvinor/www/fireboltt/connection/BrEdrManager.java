/*
 * Singleton that handles the classic A2DP and HFP profiles of a device through one BluetoothPair
 * and one BluetoothBrEdr, both created in the constructor. Both listeners it supplies ignore every
 * event, so callers learn results only from the boolean returns of connect and disconnect.
 * BleManager calls disconnect to drop these profiles for its connected device.
 */
package com.belvinor.www.fireboltt.connection;

import com.belvinor.www.fireboltt.LookFitApp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ParcelUuid;

import com.belvinor.www.fireboltt.util.LogUtils;
import com.jieli.bluetooth_connect.bean.ErrorInfo;
import com.jieli.bluetooth_connect.impl.BluetoothBrEdr;
import com.jieli.bluetooth_connect.impl.BluetoothPair;
import com.jieli.bluetooth_connect.interfaces.listener.OnBrEdrListener;
import com.jieli.bluetooth_connect.interfaces.listener.OnBtDevicePairListener;

public class BrEdrManager {
    private volatile static BrEdrManager instance;
    private BluetoothPair pair;//蓝牙配对控制类
    private BluetoothBrEdr brEdr;//蓝牙通讯服务控制类

    /**
     * Every callback is empty, so these events are discarded.
     */
    private OnBrEdrListener brEdrListener = new OnBrEdrListener() {
        @Override
        public void onA2dpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int status) {
        }

        @Override
        public void onBrEdrConnection(BluetoothDevice device, int deviceState) {
        }

        @Override
        public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {
        }

        @Override
        public void onEdrService(boolean isEnabled, int status, BluetoothProfile profile) {
        }
    };
    private OnBtDevicePairListener pairListener = new OnBtDevicePairListener() {
        @Override
        public void onAdapterStatus(boolean isEnabled, boolean discoveryStatus) {
        }

        @Override
        public void onBtDeviceBond(BluetoothDevice device, int bondState) {
        }

        @Override
        public void onPairError(BluetoothDevice device, ErrorInfo errorInfo) {
        }
    };

    /**
     * pair is built first because brEdr takes it as an argument.
     */
    private BrEdrManager(Context context) {
        pair = new BluetoothPair(context, pairListener);//初始化蓝牙配对
        brEdr = new BluetoothBrEdr(context, pair, brEdrListener);
    }

    /**
     * Double-checked locking on the volatile field; the application object serves as the context.
     */
    public static BrEdrManager getInstance() {
        if (null == instance) {
            synchronized (BrEdrManager.class) {
                if (null == instance) {
                    instance = new BrEdrManager(LookFitApp.getInstance());
                }
            }
        }
        return instance;
    }

    public boolean connect(BluetoothDevice device) {
        // Each profile is connected only if it is not already connected, and a skipped profile
        // leaves its flag false; with A2DP already up and HFP connecting successfully the result
        // is still false.
        boolean a2dpSuccess = false;
        if (BluetoothProfile.STATE_CONNECTED != brEdr.isConnectedByA2dp(device)) {//Avoid connected repeatedly
            a2dpSuccess = brEdr.connectByA2dp(device);
        }
        boolean hfpSuccess = false;
        if (BluetoothProfile.STATE_CONNECTED != brEdr.isConnectedByHfp(device)) {//Avoid connected repeatedly
            hfpSuccess = brEdr.connectByHfp(device);
        }
        return a2dpSuccess && hfpSuccess;
    }


    /**
     * Drops HFP before A2DP, each only if it reports connected; the outcomes are only logged, and
     * the method returns true in every case.
     */
    public boolean disconnect(BluetoothDevice device) {

        //断开连接
        if (BluetoothProfile.STATE_CONNECTED == brEdr.isConnectedByHfp(device)) {
            boolean isSuccess = brEdr.disconnectFromHfp(device);
            LogUtils.debug("disconnectFromHfp=" + isSuccess);
        }
        //断开连接
        if (BluetoothProfile.STATE_CONNECTED == brEdr.isConnectedByA2dp(device)) {
            boolean isSuccess = brEdr.disconnectFromA2dp(device);
            LogUtils.debug("disconnectFromA2dp=" + isSuccess);
        }
        return true;
    }

    /**
     * 是否已配对
     */
    public boolean isDevicePaired(BluetoothDevice device) {
        return pair.isPaired(device);
    }
}
