/*
 * Runs a factory batch firmware upgrade over BLE. After input, Bluetooth and location checks, the
 * start button calls resetUpgradeState, which scans for devices. pickTargetDevice then chooses one
 * matching device that is neither upgraded nor failed three times and connects to it through
 * BleGattClient; service discovery enables notifications and then starts runUpgrade on a worker
 * thread. The worker and the GATT callbacks share the volatile state flag, writeAcked and
 * readValue, and the worker reports back only through handler message codes. The handler updates
 * the UI, records results and calls resetUpgradeState after each success or failure message, so
 * the scan-pick-upgrade cycle repeats until the screen closes.
 */
package com.belvinor.www.fireboltt.ota;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.UpgradeDeviceAdapter;
import com.belvinor.www.fireboltt.bean.dao.UpgradeDevHistoryData;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.connection.callback.BluetoothCallback;
import com.belvinor.www.fireboltt.data.repository.ScannedDevice;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.util.PermissionHelper;
import com.belvinor.www.fireboltt.util.StartupHelper;
import com.solvaria.widget.picker.file.FilePickerUiParams;
import com.solvaria.widget.picker.file.FilePickerLauncher;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements BluetoothCallback so that BleManager scans report into onDeviceFound.
 * View.OnClickListener serves the back, delete, file and start buttons.
 */
public class FactoryOtaActivity extends AppCompatActivity implements View.OnClickListener, BluetoothCallback {

    private static final String TAG = FactoryOtaActivity.class.getSimpleName();
    private ImageView backButton;
    private EditText deviceNameEdit;
    private EditText filePathEdit;
    private Button selectFileButton;
    private Button startOtaButton;
    private Button deleteButton;
    private RecyclerView deviceRecyclerView;
    private UpgradeDeviceAdapter deviceAdapter;
    private TextView statusText;
    private TextView titleText;
    private TextView rssiText;
    private SeekBar rssiSeekBar;
    /**
     * Devices are kept only when their RSSI is strictly above this value. bindViews sets it to -70
     * through the seek bar listener, so -40 holds only until then.
     */
    private int rssiThreshold = -40;
    /**
     * True from the start of runUpgrade until resetUpgradeState. While set, the back button and
     * the back key only show a toast.
     */
    private volatile boolean upgrading;

    private BluetoothAdapter bluetoothAdapter;
    private BleGattClient gattDevice;
    private OtaDataWriter otaProtocol;
    /**
     * Matching devices found by scans, keyed by address. Nothing here removes entries, so devices
     * seen in earlier scans stay candidates for pickTargetDevice.
     */
    private Map<String, BluetoothDevice> scannedDevices = new ConcurrentHashMap<>();
    /**
     * Used as a set of upgraded addresses, with each key mapped to itself. It is filled from the
     * stored history and from each success, and pickTargetDevice skips any address present.
     */
    private Map<String, String> upgradedMacToMac = new ConcurrentHashMap<>();
    /**
     * Failure count per address, raised by incrementRetryCount. At 3 a device is no longer picked,
     * and only the delete button clears the counts.
     */
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<>();
    /**
     * Holds the same addresses as upgradedMacToMac, in insertion order, for the list shown by
     * deviceAdapter.
     */
    private List<String> upgradedMacs = new ArrayList<>();
    /**
     * Device of the current cycle, set by pickTargetDevice and cleared by resetUpgradeState.
     * Handler cases 0, 2 and 7 to 9 check it, so failure messages arriving after a reset do not
     * count again.
     */
    BluetoothDevice targetDevice = null;

    private long fileSize;
    /**
     * Set by onCharacteristicWritten on a successful GATT write. The worker busy-waits on it after
     * each send and clears it after each data packet.
     */
    private volatile boolean writeAcked = false;
    /**
     * 81920 bytes. Together with firstBankAddr, these are the two start addresses that runUpgrade
     * alternates between when flag bit 16 is clear.
     */
    private int secondBankAddr = 80 * 1024;
    private int firstBankAddr = 0;
    /**
     * Spin counter shared by the ack waits in writeFirmwareBlocks and runUpgrade; each wait
     * resends its command every 8000 iterations.
     */
    private int waitCounter;
    /**
     * Last notification payload from the OTA read characteristic, which otaProtocol parses for
     * flags and addresses.
     */
    private byte[] readValue = null;
    private FileInputStream fileInput = null;
    private InputStream bufferedInput = null;
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattDescriptor notifyDescriptor = null;
    /**
     * Last reported percentage. Message 1 is sent only when the new value differs from it.
     */
    private int progress;
    /**
     * Handshake flag between threads: the worker sets 0 before a command and waits for 1, which
     * onCharacteristicRead sets when a notification arrives.
     */
    private volatile int state;

    /**
     * Built on the main thread with the no-argument constructor, so it runs on the main looper.
     * The worker thread and the GATT callbacks reach the UI only by sending it message codes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on a new thread started by case 6. A missing file is reported as message 9, and the
        // buffered stream is closed whatever the outcome, including early returns from runUpgrade.
        private void startUpgrade() {
            try {
                runUpgrade();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(9);
            } finally {
                try {
                    if (bufferedInput != null) bufferedInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Codes are 0 success, 1 progress, 2 connect failure, 6 start upgrade, 7 to 9 disconnect
        // or error, and 888 scanning. Each final outcome ends in resetUpgradeState, which starts
        // the next scan cycle; cases 2 and 7 to 9 first raise the retry count of targetDevice.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0://升级成功
                    if (targetDevice == null) {
                        break;
                    }
                    statusText.setText(R.string.string_upgrade_firmware_success);
                    // Recording the address in the map, the list and the database keeps this
                    // device out of pickTargetDevice, both now and after a restart.
                    upgradedMacToMac.put(targetDevice.getAddress(), targetDevice.getAddress());
                    upgradedMacs.add(targetDevice.getAddress());
                    deviceAdapter.notifyDataSetChanged();
                    UpgradeDevHistoryData upgradeDevHistoryData = new UpgradeDevHistoryData(targetDevice.getAddress());
                    StartupHelper.getInstance().getDaoSession().getUpgradeDevHistoryDataDao().insertOrReplace(upgradeDevHistoryData);
                    BleManager.getInstance().requestDefaultMtu();
                    resetUpgradeState();
                    break;
                case 1://显示固件升级进度
                    statusText.setText(targetDevice.getAddress() + " 升级进度:" + progress + "%");
                    break;
                case 2://连接失败
                    // A second failure message queued for the same attempt finds targetDevice
                    // already null and is skipped, so the attempt is counted once.
                    if (targetDevice != null) {
                        statusText.setText(String.format("%s 连接失败！！！", targetDevice.getAddress()));
                        incrementRetryCount();
                        resetUpgradeState();
                    }
                    break;
                case 6://开始升级
                    statusText.setText("开始升级");
                    // The upgrade runs off the main thread because runUpgrade busy-waits and
                    // sleeps.
                    new Thread(() -> startUpgrade()).start();
                    break;
                case 7://连接断开
                case 8:
                case 9:
                    // The disconnect runs even when targetDevice is already null.
                    gattDevice.disconnect();
                    if (targetDevice != null) {
                        statusText.setText(String.format("%s连接已断开,请重试！！！", targetDevice.getAddress()));
                        incrementRetryCount();
                        resetUpgradeState();
                    }
                    break;
                case 888: //扫描BLE中
                    statusText.setText("扫描中...");
                    break;
            }
        }
    };

    /**
     * Only checks that both fields are non-empty. The file is opened later in runUpgrade, where a
     * missing file becomes message 9.
     */
    private boolean validateInputs() {
        String deviceName = deviceNameEdit.getText().toString();
        String filePath = filePathEdit.getText().toString();
        if (TextUtils.isEmpty(deviceName)) {
            showToast("设备名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            showToast("请先选择升级文件");
            return false;
        }
        return true;
    }

    /**
     * Called when the scan window ends. It takes the first scanned device, in map iteration order,
     * that is not upgraded and has fewer than 3 failures; for example, an address with a retry
     * count of 2 can still be picked, but one with 3 cannot.
     */
    private void pickTargetDevice() {
        for (BluetoothDevice device : scannedDevices.values()) {
            if (upgradedMacToMac.get(device.getAddress()) != null) {
                continue;
            }
            Integer count = retryCounts.get(device.getAddress());
            if (count == null || count < 3) {
                targetDevice = device;
                break;
            }
        }

        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Setting mtu to 23 and mtuChanged to false before connecting makes runUpgrade wait for
        // this connection's own MTU exchange. With no candidate, resetUpgradeState simply starts
        // another scan cycle.
        if (targetDevice != null) {
            gattDevice.mtu = 23;
            gattDevice.mtuChanged = false;
            gattDevice.connect(targetDevice.getAddress());
        } else {
            resetUpgradeState();
        }
    }

    /**
     * Any disconnect, including one in the middle of an upgrade, is handled as message 7.
     */
    private void onDisconnected(BluetoothGatt gatt) {
        handler.sendEmptyMessage(7);
    }

    /**
     * A successful connection goes on to service discovery, and a failure becomes message 2.
     */
    private BleGattClient.ConnectCallback connectListener = new BleGattClient.ConnectCallback() {
        @Override
        public void onConnected(BluetoothGatt gatt) {
            gatt.discoverServices();
        }

        @Override
        public void onConnectFailed() {
            handler.sendEmptyMessage(2);
        }
    };

    private BleGattClient.DisconnectListener disconnectListener = gatt -> onDisconnected(gatt);

    private static final String TELINK_OTA_SERVICE_UUID = "02f00000-0000-0000-0000-00000000fe00";
    private static final String TELINK_OTA_WRITE_CHAR_UUID = "02f00000-0000-0000-0000-00000000ff01";
    private static final String TELINK_OTA_READ_CHAR_UUID = "02f00000-0000-0000-0000-00000000ff02";

    /**
     * Looks up the OTA service and its write and read characteristics. A missing service or
     * characteristic makes a lookup return null, and the exception that follows is turned into
     * message 8.
     */
    private BleGattClient.OnServiceDiscoverListener serviceListener = new BleGattClient.OnServiceDiscoverListener() {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                UUID serviceUUID = UUID.fromString(TELINK_OTA_SERVICE_UUID);
                UUID writeUUID = UUID.fromString(TELINK_OTA_WRITE_CHAR_UUID);
                UUID readUUID = UUID.fromString(TELINK_OTA_READ_CHAR_UUID);
                try {
                    BluetoothGattCharacteristic characteristic = gatt.getService(serviceUUID).getCharacteristic(writeUUID);
                    if (characteristic.getUuid().toString().equals(TELINK_OTA_WRITE_CHAR_UUID)) {
                        writeCharacteristic = characteristic;
                        handler.sendEmptyMessage(5);
                    }
                    characteristic = gatt.getService(serviceUUID).getCharacteristic(readUUID);
                    if (characteristic.getUuid().toString().equals(TELINK_OTA_READ_CHAR_UUID)) {
                        // 0x2902 is the standard Client Characteristic Configuration descriptor.
                        // Writing ENABLE_NOTIFICATION_VALUE to it lets the device send the
                        // notifications that drive the state flag.
                        notifyDescriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        if (notifyDescriptor != null) {
                            gattDevice.setCharacteristicNotification(characteristic, true);
                            notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gattDevice.writeDescriptor(notifyDescriptor);
                            // The upgrade starts 2 s later through message 6, leaving time for the
                            // descriptor write. Without this descriptor, no upgrade starts.
                            handler.sendEmptyMessageDelayed(6, 2000);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(8);
                }

            }
        }
    };

    private BleGattClient.OnCharacteristicChangedListener readListener = (gatt, characteristic) -> onCharacteristicRead(gatt, characteristic);

    /**
     * Receives characteristic-changed notifications. Storing the value before setting state to 1
     * lets the worker read readValue as soon as it sees the flag.
     */
    private void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.readValue = characteristic.getValue();
        setState(1);
    }

    /**
     * Loads the upgrade history before bindViews builds the adapter, so already upgraded addresses
     * are listed and skipped from the start. It also registers each BleGattClient listener the
     * upgrade flow uses.
     */
    private void initBluetooth() {
        List<UpgradeDevHistoryData> upgradeDevHistoryDataList = StartupHelper.getInstance().getDaoSession().getUpgradeDevHistoryDataDao().loadAll();
        for (UpgradeDevHistoryData deviceHistoryData : upgradeDevHistoryDataList) {
            upgradedMacs.add(deviceHistoryData.getMac());
            upgradedMacToMac.put(deviceHistoryData.getMac(), deviceHistoryData.getMac());
        }
        otaProtocol = new OtaDataWriter();
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        gattDevice = new BleGattClient(this);
        if (!gattDevice.initialize() || !bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "Unable to initialize Bluetooth", Toast.LENGTH_LONG).show();
            finish();
        }
        gattDevice.setOnConnectListener(connectListener);
        gattDevice.setOnDisconnectListener(disconnectListener);
        gattDevice.setOnServiceDiscoverListener(serviceListener);
        gattDevice.setOnCharacteristicChangedListener(readListener);
        gattDevice.setOnWriteDataListener(writeListener);
    }

    private BleGattClient.OnWriteDataListener writeListener = (gatt, characteristic, status) -> onCharacteristicWritten(gatt, characteristic, status);

    /**
     * Failed writes leave writeAcked unchanged, so the waiting worker keeps resending every 8000
     * spins.
     */
    private void onCharacteristicWritten(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            writeAcked = true;
        }
    }

    private void openBluetoothSettings(DialogInterface di, int which) {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /**
     * Needs API 26 because it uses SeekBar.setMin.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void bindViews() {
        titleText = findViewById(R.id.toolbar_center_title);
        titleText.setText("批量升级");
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        filePathEdit = findViewById(R.id.et_ota_file);
        selectFileButton = findViewById(R.id.btn_select_file);
        selectFileButton.setOnClickListener(this);
        startOtaButton = findViewById(R.id.btn_ota);
        startOtaButton.setOnClickListener(this);
        deviceNameEdit = findViewById(R.id.et_dev_name);
        statusText = findViewById(R.id.tv_mark);
        deviceRecyclerView = findViewById(R.id.rv_ota_dev);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new UpgradeDeviceAdapter(this, upgradedMacs);
        deviceRecyclerView.setAdapter(deviceAdapter);
        rssiText = findViewById(R.id.tv_rssi);
        rssiSeekBar = findViewById(R.id.seekBar);
        // The bar covers -100 to -40 dBm. setProgress(-70) fires onProgressChanged, so the
        // threshold starts at -70.
        rssiSeekBar.setMin(-100);
        rssiSeekBar.setMax(-40);
        rssiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rssiThreshold = progress;
                rssiText.setText("" + rssiThreshold);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rssiSeekBar.setProgress(-70);
        deleteButton = findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(this);
    }

    private void startScan() {
        BleManager.getInstance().startScan(this);
    }

    /**
     * Stopping the scan is what triggers device selection, so each scan window ends with either a
     * connection attempt or a new scan.
     */
    private void stopScan() {
        BleManager.getInstance().stopScan();
        pickTargetDevice();
    }

    /**
     * The first failure stores 1 and later ones add 1. targetDevice must be non-null; the handler
     * cases check this before calling.
     */
    private void incrementRetryCount() {
        Integer count = retryCounts.get(targetDevice.getAddress());
        if (count != null) {
            count += 1;
            retryCounts.put(targetDevice.getAddress(), count);
        } else {
            retryCounts.put(targetDevice.getAddress(), 1);
        }
    }

    /**
     * Stores only the absolute path; the file itself is read when the upgrade runs.
     */
    private void openFilePicker() {
        FilePickerLauncher picker = FilePickerLauncher.with(this, 1);
        picker.pickType(FilePickerUiParams.PickType.FILE);
        picker.callback(new FilePickerLauncher.Callback() {

            @Override
            public void onPicked(@NonNull File path) {
                filePathEdit.setText(path.getAbsolutePath());
            }

            @Override
            public void onCancelled() {

            }
        });
        picker.launch();
    }

    /**
     * Announces each 4096-byte block to the device with command 3 at start_addr, start_addr+4096
     * and so on, waiting for a write ack and then a notification before the next block. Returns 0
     * when all blocks are done, or -11 after sending message 9 on a timeout or disconnect.
     */
    private int writeFirmwareBlocks(int start_addr, long file_length,
                                    BluetoothGattCharacteristic charac, BleGattClient client) {

        boolean b;
        // number of 4096-byte blocks, rounded up
        long block_total = file_length / 4096L;
        // Example: a 10000-byte file gives 2 full blocks with 1808 bytes left over, so block_total
        // becomes 3.
        if (file_length % 4096L != 0L) {
            block_total++;
        }

        int result = 0;

        int addr = start_addr;


        // timer is not reset per block, so the twelfth failed send of command 3 within one call
        // aborts, after 11 sleeps of 50 ms.
        int timer = 0;
        for (long i = 0; i < block_total; i++) {
            for (; ; ) {
                b = otaProtocol.sendCommand(3,  addr, null, 0, charac, client);
                if (b) {
                    break;
                }

                try {
                    Thread.sleep(50);
                    if (timer++ > 10) {
                        handler.sendEmptyMessage(9);
                        return -11;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Spins without sleeping until the write is acked, resending the command every 8000
            // iterations.
            waitCounter = 0;
            while (!writeAcked) {
                waitCounter++;
                if (waitCounter % 8000 == 0) {
                    b = otaProtocol.sendCommand(3,  addr, null, 0, charac, client);
                }
            }

            // A block counts as done only once the device answers with a notification; a
            // disconnect while waiting aborts the call.
            while (getState() != 1) {
                if (isDeviceDisconnected()) {
                    handler.sendEmptyMessage(9);
                    return -11;
                }
            }

            setState(0);
            addr += 4096;
        }
        return result;
    }

    /**
     * Ends the current attempt and schedules the next one: scanning starts after 1 s and stops
     * after 10 s, when stopScan calls pickTargetDevice. The start button also uses it to begin the
     * whole batch.
     */
    private void resetUpgradeState() {
        upgrading = false;
        // Paired with setOtaMode(false) in onDestroy.
        ConnectionManager.getInstance().setOtaMode(true);
        // The shared BleManager connection, its workers and the sync state are stopped before each
        // scan cycle.
        BleManager.getInstance().disconnectDevice();
        BleManager.getInstance().stopWorkers();
        DataSyncManager.getInstance().reset();
        DataSyncManager.getInstance().setSyncing(false);
        targetDevice = null;
        handler.postDelayed(() -> startScan(), 1000);
        handler.sendEmptyMessage(888);
        handler.postDelayed(() -> stopScan(), 10000);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FactoryOtaActivity.class));
    }

    private void showToastResource(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Has a side effect: whenever it returns true it also sends message 2, so callers that then
     * send 7 or 9 queue two failure messages.
     */
    boolean isDeviceDisconnected() {
        if (gattDevice != null && gattDevice.disconnected) {
            handler.sendEmptyMessage(2);
            return true;
        }
        return false;
    }

    /**
     * Sequence on the worker thread: command 0 and its reply give the device flags, and an MTU
     * request plus command 1 give the start address. writeFirmwareBlocks then announces the blocks
     * and the file is sent packet by packet with command 5. Finally the CRC32 and file size go out
     * with command 9, and success is reported 3 s later.
     */
    public void runUpgrade() throws FileNotFoundException {
        upgrading = true;
        boolean supportMtuReq = false;
        byte[] data = null;
        String pathname = filePathEdit.getText().toString();
        File file = new File(pathname);
        fileInput = new FileInputStream(file);
        fileSize = file.length();
        bufferedInput = new BufferedInputStream(fileInput);
        int address = 0;
        int size = 0;
        int lastSize = 0;
        int countBlock = 0;
        int tick = 0;

        // State is cleared before each command so that only a reply arriving after it counts.
        setState(0);
        otaProtocol.sendCommand(0, 0, null, 0, writeCharacteristic, gattDevice);

        for (; ; ) {

            if (getState() == 1) {
                break;
            }

            if (isDeviceDisconnected()) {
                handler.sendEmptyMessage(7);
                return;
            }
        }

        // Flag bit value 16 chooses the path: when set, MTU 512 and the device-reported start
        // address; when clear, MTU 247 and bank alternation.
        int otaMode = otaProtocol.getFlags(readValue);

        if ((otaMode & 16) == 0) {
            gattDevice.requestMtu(247);
        } else {
            gattDevice.requestMtu(512);
            supportMtuReq = true;
        }
        // Waits up to about 3.2 s (32 sleeps of 100 ms) for the MTU exchange, which is reported
        // through mtuChanged.
        while (!gattDevice.mtuChanged) {
            try {
                Thread.sleep(100);
                if (tick++ > 30) {
                    handler.sendEmptyMessage(9);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Payload per packet is the negotiated MTU minus 3 and minus 9; an MTU of 247 gives 235
        // bytes, and 512 gives 500.
        int packetSize = gattDevice.mtu - 3 - 9;

        data = new byte[packetSize];
        setState(0);
        // Command 1 asks for the start address, and its reply lands in readValue.
        otaProtocol.sendCommand(1, 0, null, 0, writeCharacteristic, gattDevice);

        // the timeout counter is shared with the MTU wait above
        for (; ; ) {

            if (getState() == 1) {
                break;
            }
            try {
                Thread.sleep(100);
                if (tick++ > 30) {
                    handler.sendEmptyMessage(9);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDeviceDisconnected()) {
                handler.sendEmptyMessage(7);
                return;
            }
        }

        // With the larger MTU the address is used as reported; otherwise it is derived from it. A
        // parse error ends the attempt as message 9.
        try {
            if (supportMtuReq) {
                address = otaProtocol.getAddress(readValue);
            } else {
                int swAddr = otaProtocol.getAddress(readValue);
                // Example: firstBankAddr 0 and a reported address of 0 select 81920 (80 KB). Any
                // other reported address selects 0.
                address = (firstBankAddr == swAddr ? secondBankAddr : firstBankAddr);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(9);
            return;
        }

        setState(0);
        // A non-zero code means message 9 was already sent, so the method just returns.
        int code = writeFirmwareBlocks(address, fileSize, writeCharacteristic, gattDevice);
        if (code != 0) return;

        try {
            // Reads up to packetSize bytes per pass. The last read may be shorter and is sent with
            // its actual size.
            while ((size = bufferedInput.read(data, 0, packetSize)) != -1) {
                while (true) {
                    // Command 5 is retried every 50 ms until the write call accepts it or the
                    // device disconnects.
                    boolean writeResult = otaProtocol.sendCommand(5, address, data, size, writeCharacteristic, gattDevice);

                    if (writeResult) {
                        break;
                    }
                    if (isDeviceDisconnected()) {
                        handler.sendEmptyMessage(7);
                        return;
                    }

                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                waitCounter = 0;

                // As with blocks, the ack wait spins and resends command 5 every 8000 iterations.
                while (!writeAcked) {
                    waitCounter++;
                    if (waitCounter % 8000 == 0) {
                        boolean writeResult = otaProtocol.sendCommand(5,  address, data, size, writeCharacteristic, gattDevice);
                    }
                }

                // Cleared here so that the next packet waits for its own ack.
                writeAcked = false;

                address += size;
                countBlock += size;
                // Example: 2350 of 10000 bytes gives 23, and message 1 is sent only when this
                // integer changes.
                int prog = (int) ((float) countBlock / fileSize * 100);
                if (progress != prog) {
                    progress = (int) ((float) countBlock / fileSize * 100);
                    handler.sendEmptyMessage(1);
                }


                // Each packet also needs a notification before the next one is sent; a disconnect
                // while waiting aborts.
                while (true) {
                    if (getState() == 1) {
                        setState(0);
                        break;
                    }
                    if (isDeviceDisconnected()) {
                        handler.sendEmptyMessage(7);
                        return;
                    }
                }

                lastSize = size;
            }

            // Waits until the device reports the start address of the last packet. Example: a
            // 10000-byte file sent from address 0 in 235-byte packets ends with a 130-byte packet,
            // so address is 10000 and the loop waits for 9870.
            while ((otaProtocol.getAddress(readValue)) != (address - lastSize)) {
                if (isDeviceDisconnected()) {
                    handler.sendEmptyMessage(7);
                    return;
                }
            }

            // The checksum is computed over the file at the chosen path and sent with the file
            // size as command 9.
            int checksum = otaProtocol.getCrc32(pathname);

            otaProtocol.sendEndCommand(9, checksum, null, fileSize, writeCharacteristic, gattDevice);
            // No reply is awaited here; message 0 is simply posted 3 s after the end command.
            handler.sendEmptyMessageDelayed(0, 1000 * 3);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 means waiting, and 1 means a notification has arrived since the last reset.
     */
    public int getState() {
        return state;
    }

    @Override
    public void onDeviceFound(ScannedDevice scannedDevice) {
        // Keeps only devices whose advertised name equals the name field exactly and whose RSSI is
        // strictly above the threshold. At -70, for example, a device at -65 is kept and one at
        // -70 or -75 is not; a device seen again overwrites its entry.
        if (scannedDevice != null && scannedDevice.device != null && !TextUtils.isEmpty(scannedDevice.device.getAddress())) {
            if (!deviceNameEdit.getText().toString().equals(scannedDevice.device.getName())) {
                return;
            }
            if (scannedDevice.rssi > rssiThreshold) {
                scannedDevices.put(scannedDevice.device.getAddress(), scannedDevice.device);
            }
        }
    }

    @Override
    public void onScanFinished() {
    }


    public void setState(int state) {
        this.state = state;
    }

    // ======================BluetoothCallback=================================
    @Override
    public void onBluetoothOff() {
    }

    /**
     * Forwards the result to the file picker, which calls back onPicked or onCancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FilePickerLauncher.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while upgrading, as it is in onKeyDown and for the toolbar back button.
        if (upgrading) {
            Toast.makeText(this, R.string.string_is_upgrading_firmware, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (upgrading) {
                    showToastResource(R.string.string_is_upgrading_firmware);
                } else {
                    finish();
                }
                break;
            case R.id.btn_del:
                // Forgets every upgraded address and failure count, both in memory and in the
                // database, so all matching devices become candidates again.
                upgradedMacToMac.clear();
                retryCounts.clear();
                upgradedMacs.clear();
                StartupHelper.getInstance().getDaoSession().getUpgradeDevHistoryDataDao().deleteAll();
                deviceAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_select_file:
                // Storage permissions must be granted before the picker opens.
                PermissionHelper permissionHelper = PermissionHelper.with(this);
                permissionHelper.permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openFilePicker();
                    }

                    @Override
                    public void onDenied() {
                        showToast("请先授权SD卡权限！！！");
                    }
                });
                permissionHelper.request();
                break;
            case R.id.btn_ota:
                if (validateInputs()) {
                    if (ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                        String[] permissions;
                        // On Android 10 and later, background location is added to the request
                        // only when neither fine nor coarse location is held yet.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                        } else {
                            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                        }
                        RxPermissions rxPermissions = new RxPermissions(this);
                        List<Permission> permissionList = new ArrayList<>();

                        rxPermissions.requestEach(permissions).subscribe(new Observer<Permission>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Permission permission) {
                                // Background location counts as missing only when it is denied
                                // with no rationale to show; other permissions count as missing
                                // whenever denied.
                                if (permission.name.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                    if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                                        permissionList.add(permission);
                                    }
                                } else {
                                    if (!permission.granted) {
                                        permissionList.add(permission);
                                    }
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                // The batch loop starts, through resetUpgradeState, only when
                                // nothing is missing.
                                if (permissionList.size() == 0) {
                                    resetUpgradeState();
                                } else {
                                    showToast(getString(R.string.please_open_location_permission));
                                }
                            }
                        });
                    } else {
                        // For this one manufacturer only a toast is shown; otherwise a
                        // non-cancelable dialog leads to the Bluetooth settings.
                        if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
                            showToast(getString(R.string.please_open_bluetooth));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FactoryOtaActivity.this);
                            builder.setTitle(R.string.string_tip);
                            builder.setMessage(R.string.please_open_bluetooth);
                            builder.setPositiveButton(R.string.sure, (dialog, which) -> openBluetoothSettings(dialog, which));
                            AlertDialog mGoSettingDialog = builder.create();
                            mGoSettingDialog.setCancelable(false);
                            mGoSettingDialog.setCanceledOnTouchOutside(false);
                            mGoSettingDialog.show();
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs API 26 because bindViews does.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facto_ota);
        initBluetooth();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages and callbacks cancels any scheduled startScan or stopScan, so
        // no new cycle begins after the screen closes.
        handler.removeCallbacksAndMessages(null);
        BleManager.getInstance().stopScan();
        BleManager.getInstance().requestDefaultMtu();
        gattDevice.disconnect();
        gattDevice.close();
        ConnectionManager.getInstance().setOtaMode(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while upgrading.
        if (keyCode == KeyEvent.KEYCODE_BACK && upgrading) {
            Toast.makeText(this, R.string.string_is_upgrading_firmware, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so that PermissionHelper can call onGranted or onDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
