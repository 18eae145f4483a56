/*
 * Finds nearby Bluetooth devices, lists them strongest signal first, and starts pairing,
 * connecting or a firmware upgrade for the one the user taps. Once a requested permission is
 * granted, BleManager scans and reports each hit to onDeviceFound, which queues it on ScanThread.
 * That thread drops repeated addresses and posts the rest to the main-thread handler, which adds,
 * sorts and redraws the list. A tap stops the scan and either asks the presenter for firmware info
 * or connects, bonding unpaired dual-mode devices first and letting receiver finish the connection
 * once bonding completes. onDestroy releases the listener, thread, handler messages, animator and
 * receiver.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.ScanDeviceAdapter;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.connection.BrEdrManager;
import com.belvinor.www.fireboltt.connection.callback.BluetoothCallback;
import com.belvinor.www.fireboltt.connection.callback.DeviceEventListener;
import com.belvinor.www.fireboltt.contract.FirmwarePresenter;
import com.belvinor.www.fireboltt.contract.FirmwareView;
import com.belvinor.www.fireboltt.data.repository.ScannedDevice;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.ota.jieli.JieliOtaActivity;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.gyf.immersionbar.i;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 扫描设备并连接成功界面
 */
public class ScanDeviceActivity extends BaseActivity<FirmwarePresenter> implements FirmwareView, ScanDeviceAdapter.OnItemClickListener,
        DeviceEventListener, BluetoothCallback {
    private ImageView loadingView;
    private ScanDeviceAdapter adapter;
    /**
     * Shared with the adapter and changed only inside handler, so only on the main thread, which
     * keeps it in step with notifyDataSetChanged.
     */
    private List<ScannedDevice> scanResults = new ArrayList<>();
    private ScanThread scanThread;
    private BluetoothDevice selectedDevice;
    private ObjectAnimator rotateAnimator;
    /**
     * Bound to the main looper, so list changes and adapter refreshes run on the UI thread. It
     * also carries the delayed classic-link connect runnables that onDestroy cancels.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ScannedDevice result = (ScannedDevice) msg.obj;
            scanResults.add(result);
            // Sorts by rssi in descending order. With -70 and -40, compare(-70, -40) is -40 -
            // (-70) = 30, so -40, the stronger signal, comes first. The whole list is sorted again
            // on every new device.
            Collections.sort(scanResults, new Comparator<ScannedDevice>() {
                @Override
                public int compare(ScannedDevice o1, ScannedDevice o2) {
                    return o2.rssi - o1.rssi;
                }
            });
            adapter.notifyDataSetChanged();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, ScanDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected FirmwarePresenter createPresenter() {
        return new com.belvinor.www.fireboltt.mvp.presenter.FirmwarePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initContent(Bundle savedInstanceState) {
        RxPermissions rxPermissions = new RxPermissions(this);
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // The Bluetooth runtime permissions are added only from API 31, while the location
        // permissions are requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        // requestEach emits one Permission per name, so onPermissionResult runs once for each
        // entry. Errors are only logged.
        rxPermissions.requestEach(permissionList.toArray(new String[permissionList.size()]))
                .subscribe(
                        new io.reactivex.functions.Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                onPermissionResult(permission);
                            }
                        },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onPermissionError(throwable);
                            }
                        }
                );
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        i immersionBar = i.i0(this);
        immersionBar.Z(R.color.color_write);
        immersionBar.b0(true);
        immersionBar.j(true);
        immersionBar.C();
    }

    @Override
    protected void initData() {
        setToolbarTitle(getString(R.string.bind_device));
        RecyclerView recyclerView = findViewById(R.id.scan_device_recyclerView);
        loadingView = findViewById(R.id.scan_device_loading);
        adapter = new ScanDeviceAdapter(this, scanResults);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Registers for BleManager callbacks such as onDeviceFound and onDeviceReady. onDestroy
        // removes the listener again.
        BleManager.getInstance().addListener(this);
        scanThread = new ScanThread();
        scanThread.start();
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(receiver, intent);
    }

    @Override
    public void onStartScan() {
    }

    /**
     * Called by the presenter after requestFirmwareInfo. The bean is not read; the selectedDevice
     * set in onDeviceClick is handed to the OTA screen.
     */
    @Override
    public void showUpgradeInfo(UpgradeFirmwareBean bean) {
        // 跳转固件升级
        JieliOtaActivity.start(this, false, "scan_activity", selectedDevice);
    }

    @Override
    public void showUpgradeFinished() {

    }

    @Override
    public void onPacketsReceived(ArrayList<byte[]> ts) {

    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {

    }

    @Override
    public void onBluetoothOff() {

    }

    @Override
    public void onDeviceFound(ScannedDevice scannedDevice) {
        // Devices with an empty address are dropped before queueing, and the worker is started
        // here if it does not exist yet.
        if (!TextUtils.isEmpty(scannedDevice.device.getAddress())) {
            if (scanThread == null) {
                scanThread = new ScanThread();
                scanThread.start();
            }
            scanThread.enqueue(scannedDevice);
        }
    }

    /**
     * A successful connection closes the screen, while onConnectFail only reports the failure so
     * the user can tap another row.
     */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
        // 连接成功
        hideLoading();
        showToastOnUiThread(getString(R.string.connect_success));
        finish();
    }

    @Override
    public void onConnectFail(BluetoothDevice device) {
        // 连接失败
        hideLoading();
        showToastOnUiThread(getString(R.string.connect_fail));
    }

    @Override
    public void dispatchCommand(byte[] value) {

    }

    @Override
    public void onDeviceBonded(BluetoothDevice device) {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {

    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onDeviceClick(List<ScannedDevice> scanResults, int position) {
        // 扫描设备列表点击
        hideLoading();
        // Scanning stops before any connect or firmware request, so no new rows arrive while
        // connecting.
        BleManager.getInstance().stopScan();
        selectedDevice = scanResults.get(position).device;
        //判断当前广播是否包含适配号,包含适配号需要启动升级检查任务
        boolean otaDevice = isOtaDevice(scanResults.get(position).scanRecord.getManufacturerSpecificData());
        if (otaDevice) {
            // 请求获取升级信息
            int firmwareNumber = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0);
            presenter.requestFirmwareInfo(firmwareNumber);
            return;
        }
        // Dual-mode devices get both links: BLE through BleManager, then the classic link through
        // BrEdrManager 3000 ms later. Unpaired devices are bonded first, and receiver repeats the
        // same sequence on BOND_BONDED.
        if (selectedDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
            //双模设备
            if (BrEdrManager.getInstance().isDevicePaired(selectedDevice)) {
                //设备已配对，则连接设备
                BleManager.getInstance().connectDevice(selectedDevice);
                handler.postDelayed(() ->
                        connectSelectedDevice(), 3000);
            } else {
                //启动手机配对
                selectedDevice.createBond();
            }
        } else {
            //其他类型设备直接连接
            BleManager.getInstance().connectDevice(selectedDevice);
        }
    }

    /**
     * 判断当前设备是否为ota设备
     */
    private boolean isOtaDevice(SparseArray<byte[]> bytes) {
        if (bytes == null) {
            return false;
        }
        boolean atoValid = false;
        boolean isManufacturerValid = false;
        byte[] valueAt;
        int size = bytes.size();
        // Only the first manufacturer entry is examined. A device qualifies only when its key is 1
        // or 0x0100 (256) and its payload is exactly 9 bytes.
        if (size > 0) {
            int manufacturer = bytes.keyAt(0);
            LogUtils.debug("manufacturer=" + manufacturer);
            valueAt = bytes.valueAt(0);
            // Bytes 6 to 8 form a 24-bit big-endian number. The masks undo the sign extension of
            // Java bytes: 0x01, 0x02, 0xF0 gives 0x0102F0 = 66288, not a negative value.
            if (valueAt.length == 9) {
                atoValid = true;
                int i = (valueAt[6] << 16) & 0xff0000;
                int i1 = (valueAt[7] << 8) & 0xff00;
                int i2 = valueAt[8] & 0xff;
                int i3 = i | i1 | i2;
                LogUtils.info("TAG", "适配号: " + i3);
                // Saved whenever the payload has 9 bytes, even when the manufacturer key does not
                // match, and it overwrites any earlier value.
                SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", i3);
            }
            if (manufacturer == 1 || manufacturer == 0x0100) {
                isManufacturerValid = true;
            }
            return isManufacturerValid && atoValid;
        }
        return false;
    }

    private void onPermissionResult(Permission permission) throws Exception {
        // rotateAnimator doubles as a started flag. The first granted permission starts the
        // animation and the scan, and later grants do nothing.
        if (permission.granted && rotateAnimator == null) {
            // 扫描旋转动画
            rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(1000);
            rotateAnimator.start();
            // 开始扫描设备
            BleManager.getInstance().startScan(this);
        }
    }

    private void onPermissionError(Throwable t) throws Exception {
        LogUtils.error(getClass(), "throwable = " + t.getMessage());
    }

    private void connectSelectedDevice() {
        BrEdrManager.getInstance().connect(selectedDevice);
    }

    /**
     * Moves scan results off the callback thread. enqueue runs on the caller's thread and
     * pollResult on this one, so both lock pendingResults, while seenAddresses is touched only
     * inside run.
     */
    private class ScanThread extends Thread {
        private final Queue<ScannedDevice> pendingResults = new LinkedList<>();
        private List<String> seenAddresses = new ArrayList<>();
        /**
         * Volatile so that stopThread, called from onDestroy on another thread, ends the run loop.
         */
        private volatile boolean running = true;

        ScanThread() {
            LogUtils.debug(ScanThread.class.getSimpleName(), "ScanDeviceThread is run");
        }

        private ScannedDevice pollResult() {
            synchronized (pendingResults) {
                ScannedDevice result = pendingResults.peek();
                if (result == null) {
                    return null;
                }
                return pendingResults.poll();
            }
        }

        void enqueue(ScannedDevice scanResult) {
            // queue the scanned device for processing
            synchronized (pendingResults) {
                pendingResults.add(scanResult);
            }
        }

        void stopThread() {
            synchronized (pendingResults) {
                pendingResults.clear();
            }
            running = false;
            LogUtils.info(ScanThread.class.getSimpleName(), "ScanDeviceThread is stop");
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                ScannedDevice scanResult = pollResult();
                if (scanResult != null) {
                    String address = scanResult.device.getAddress();
                    // Each address is forwarded at most once per thread, so a device that
                    // advertises repeatedly appears in only one row.
                    if (!TextUtils.isEmpty(address) && seenAddresses.indexOf(address) < 0) {
                        seenAddresses.add(address);
                        Message message = Message.obtain();
                        message.obj = scanResult;
                        handler.sendMessage(message);
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue and the running flag ends the worker.
        if (scanThread != null) {
            scanThread.stopThread();
            scanThread.interrupt();
        }
        // Removing all messages drops rows still waiting to be added and the delayed 3000 ms
        // classic connects, so none of them fire after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().stopScan();
        BleManager.getInstance().removeListener(this);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator.end();
        }
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing EXTRA_BOND_STATE yields ERROR, which matches neither branch, so only
            // intents reporting BONDED or NONE cause a connect.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            if (device != null && state == BluetoothDevice.BOND_BONDED) {
                //配对成功后，连接设备
                BleManager.getInstance().connectDevice(device);
                // Same BLE-then-classic order as the already-paired path in onDeviceClick.
                handler.postDelayed(() ->
                        BrEdrManager.getInstance().connect(device), 3000);
            } else if (state == BluetoothDevice.BOND_NONE) {
                //段开手机连接时，需要再连接一次
                if (selectedDevice != null) {
                    // When the bond is lost, the BLE reconnect uses the device the user picked if
                    // there is one, and otherwise the device named in the intent.
                    BleManager.getInstance().connectDevice(selectedDevice);
                } else if (device != null) {
                    BleManager.getInstance().connectDevice(device);
                }
            }
        }
    };
}
