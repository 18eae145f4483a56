/*
 * Runs the single BLE link to the watch: scanning for devices that advertise either known service
 * UUID, connecting, finding the notify and write characteristics and moving command packets both
 * ways. initialize() builds the SendThread, ReceiveThread and TimeoutTask, all sharing
 * messageHandler, whose main-looper callback writes outgoing packets, hands complete incoming
 * packets to the registered listeners and arms an 8 s timeout. Notification fragments go to
 * ReceiveThread.parse, and a complete packet cancels the timeout and settles the pending send.
 * Connection events reach listeners through ConnectionCallbacks, which also clears both queues and
 * the pending timeout when the link drops or fails.
 */
package com.belvinor.www.fireboltt.connection;

import com.belvinor.www.fireboltt.LookFitApp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import com.belvinor.www.fireboltt.connection.ble.BleUuids;
import com.belvinor.www.fireboltt.connection.ble.ReceiveThread;
import com.belvinor.www.fireboltt.connection.ble.SendThread;
import com.belvinor.www.fireboltt.connection.ble.TimeoutTask;
import com.belvinor.www.fireboltt.connection.callback.BluetoothCallback;
import com.belvinor.www.fireboltt.connection.callback.DeviceEventListener;
import com.belvinor.www.fireboltt.connection.callback.NotifyCallback;
import com.belvinor.www.fireboltt.connection.callback.WriteCallback;
import com.belvinor.www.fireboltt.data.repository.ScannedDevice;
import com.belvinor.www.fireboltt.util.DataLogger;
import com.belvinor.www.fireboltt.util.HexUtil;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.jieli.bluetooth_connect.util.BluetoothUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.ble.b2;
import no.nordicsemi.android.ble.d2;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.g2;
import no.nordicsemi.android.ble.t2;
import no.nordicsemi.android.ble.v1;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * BLE connection to the watch: scanning, connecting, sending and receiving data packets.
 */
public class BleManager extends v1 {
    private final static String TAG = "b";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed manager.
     */
    private volatile static BleManager instance;

    /**
     * Set from the application at construction and set again in initialize(); it is used for the
     * firmware checks in notifyCallback and for registering bondReceiver.
     */
    private Context appContext = LookFitApp.getInstance().getApplicationContext();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private BluetoothCallback scanListener;
    /**
     * Copy-on-write, so the callbacks can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException; addListener keeps the entries unique.
     */
    private List<DeviceEventListener> listeners = new CopyOnWriteArrayList<>();

    private BluetoothGatt gatt;
    /**
     * Both characteristics are looked up in GattCallback.R0 and reset to null in O1; while
     * writeCharacteristic is null, writeBytes and sendDataToDevice log and drop every packet.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    private DeviceConfig deviceConfig;
    private SendThread sendThread;
    private ReceiveThread receiveThread;
    private TimeoutTask timeoutTask;

    private UpgradeDataListener upgradeListener;

    /**
     * Set by startScan and cleared only by stopScan; while it is true, every further startScan
     * call is refused.
     */
    private boolean scanning;
    private boolean ready;       // True when all required characteristics have been found

    /**
     * Tells the listeners when a device has bonded. It is registered in initialize().
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The bond state is read from the device, not from the intent extras; only
                // BOND_BONDED reaches the listeners, and every other state is ignored.
                int state = device.getBondState();
                if (state == BluetoothDevice.BOND_BONDED) {
                    for (DeviceEventListener listener : listeners) {
                        listener.onDeviceBonded(device);
                    }
                }
            }

        }
    };

    /**
     * Only logs the bytes passed to a(); the same instance is attached to every write request made
     * in this class and in GattCallback.o0.
     */
    private final WriteCallback writeCallback = new WriteCallback() {
        @Override
        public void a(@NonNull final BluetoothDevice device,
                      @NonNull final Data data) {
            super.a(device, data);
            LogUtils.debug(TAG,"onDataSent = "+ MiscUtils.bytesToHex(data.c()));
        }

    };

    /**
     * Each notification fragment is fed to the receive thread. Only a complete packet (non-null)
     * stops the response timeout and settles the pending send. With firmware 9999 or 10000 any
     * complete packet ends the wait (cancel) instead of only a matching answer. receiveThread has
     * no null check, so initialize() must run before notifications arrive.
     */
    private final NotifyCallback notifyCallback = new NotifyCallback() {
        @Override
        public void b(@NonNull final BluetoothDevice device, @NonNull final Data data) {
            super.b(device, data);
            LogUtils.debug(TAG,"onDataReceived = "+MiscUtils.bytesToHex(data.c()));
            Object packet = receiveThread.parse(data.c());
            if (null != packet) {
                if (timeoutTask != null) {
                    messageHandler.removeCallbacks(timeoutTask);
                }
                if (null != sendThread) {
                    if (MiscUtils.isFirmware9999(appContext) || MiscUtils.isFirmware10000(appContext)){
                        sendThread.cancel(true);
                    }else{
                        sendThread.resolve(true, packet);
                    }
                }
            }
        }
    };

    /**
     * Batched and single results use the same test: a result is reported only when its advertised
     * service list contains SERVICE_UUID or ALT_SERVICE_UUID, compared as strings. The break
     * reports a device that advertises both only once per result, and results with no scan record
     * or no service UUIDs are skipped.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(@NonNull final List<ScanResult> results) {
            super.onBatchScanResults(results);
            // With the 300 ms report delay set in startScan, results come here in groups, and each
            // one is filtered on its own.
            for (ScanResult result : results) {
                ScanRecord scanRecord = result.getScanRecord();
                if (scanRecord == null || scanRecord.getServiceUuids() == null || scanRecord.getServiceUuids().size() <= 0){
                    continue;
                }
                List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                for (ParcelUuid serviceUuid : serviceUuids) {
                    if ((BleUuids.SERVICE_UUID.toString().equals(serviceUuid.toString()))
                            || BleUuids.ALT_SERVICE_UUID.toString().equals(serviceUuid.toString())) {
                        if (null != scanListener) {
                            ScannedDevice scannedDevice = new ScannedDevice(result.getDevice(), result.getRssi());
                            scannedDevice.scanRecord = scanRecord;
                            scanListener.onDeviceFound(scannedDevice);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // The error code is not passed on; the scan listener only sees onScanFinished.
            super.onScanFailed(errorCode);
            if (null != scanListener) {
                scanListener.onScanFinished();
            }
        }

        @Override
        public void onScanResult(final int callbackType, @NonNull final ScanResult result) {
            super.onScanResult(callbackType, result);
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null || scanRecord.getServiceUuids() == null || scanRecord.getServiceUuids().size() <= 0) {
                return;
            }
            List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
            for (ParcelUuid serviceUuid : serviceUuids) {
                if ((BleUuids.SERVICE_UUID.toString().equals(serviceUuid.toString())) || BleUuids.ALT_SERVICE_UUID.toString().equals(serviceUuid.toString())) {
                    if (null != scanListener) {
                        ScannedDevice scannedDevice = new ScannedDevice(result.getDevice(), result.getRssi());
                        scannedDevice.scanRecord = scanRecord;
                        scanListener.onDeviceFound(scannedDevice);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Runs on the main looper through messageHandler, so writes and listener dispatch happen on
     * the main thread. The what codes are 1 to write a packet, 2 for one complete incoming packet,
     * 222 for a list of packets and 5 to arm the timeout. Returning true for every message means
     * the Handler's own handleMessage is never called.
     */
    private Handler.Callback messageHandleCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                byte[] packet = (byte[]) msg.obj;
                writeBytes(packet);
                LogUtils.debug("S-R-DATA","发送数据===========OK===============");
            } else if (msg.what == 2) {
                byte[] packet = (byte[]) msg.obj;
                // With no listeners the packet is dropped without being logged. Otherwise every
                // listener gets the same array before logging, and the summary string reads bytes
                // 6, 7, 8 and 10, so the packet must hold at least 11 bytes or an
                // ArrayIndexOutOfBoundsException is thrown.
                if(listeners.size()>0){
                    for (DeviceEventListener listener : listeners){
                        listener.dispatchCommand(packet);
                    }
                    DataLogger.getInstance().log("接收到数据:"+MiscUtils.bytesToHex(packet));
                    String msgData = String.format("收到完整数据包:CMD=%s,KEY=%s,seqId=%d,data=%s",
                            toHexByte(packet[8]),toHexByte(packet[10]),(packet[6]>>8&0xFF) | (packet[7]&0xFF),MiscUtils.bytesToHex(packet));
                }
            } else if(msg.what == 222){
                // The same list object goes to every listener, so a change one listener makes is
                // seen by the next.
                ArrayList<byte[]> packets = (ArrayList<byte[]>) msg.obj;
                if(listeners.size()>0){
                    String receiceMsg ="收到完整数据包(多包):"+packets.size();
                    for(byte[] data : packets){
                        receiceMsg = "收到完整数据包(多包):"+MiscUtils.bytesToHex(data);
                    }
                    for (DeviceEventListener listener : listeners){
                        listener.onPacketsReceived(packets);
                    }
                }
            }else if(msg.what == 5){
                // Schedules timeoutTask 8000 ms after this message; notifyCallback and the
                // connection callbacks remove it when a complete packet arrives or the link goes
                // down.
                if (null != timeoutTask) {
                    messageHandler.postDelayed(timeoutTask, 8000);
                }
            }
            return true;
        }
    };

    /**
     * Must stay below messageHandleCallback: field initializers run in textual order, so if it
     * were declared earlier it would receive a null callback.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper(), messageHandleCallback);

    /**
     * Masks to 0..255 before converting, so (byte)0xA5, which is -91, prints as a5 rather than
     * ffffffa5; there is no zero padding, so 0x05 prints as 5.
     */
    private String toHexByte(byte in) {
        return Integer.toHexString(in & 0xFF);
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two threads from both building a manager; the application context is passed, so no
     * Activity is held.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager(LookFitApp.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private BleManager(Context context) {
        // Instances come only from getInstance(); the ConnectionCallbacks handed to s() here
        // relays connection events to the listeners.
        super(context);
        s(new ConnectionCallbacks());
    }

    /**
     * Calls clear() on both workers but neither stops the threads nor removes a scheduled
     * timeoutTask; each worker is skipped if it has not been created yet.
     */
    public void stopWorkers() {
        if (null != sendThread) {
            sendThread.clear();
        }
        if(null != receiveThread){
            receiveThread.clear();
        }
    }

    /**
     * The three handlers attached here only write log lines; listeners learn of connection
     * progress from ConnectionCallbacks.
     */
    public void connectDevice(@NonNull BluetoothDevice device){
        b2 connectRequest  = a(device);
        connectRequest.M(3, 3000);
        connectRequest.P(15000L);
        connectRequest.Q(false);
        connectRequest.E(new no.nordicsemi.android.ble.u2.b() {
            @Override
            public void a(@NonNull BluetoothDevice device) {
                LogUtils.debug(TAG,"connect before = "+device.getName());
            }
        });
        connectRequest.G(new no.nordicsemi.android.ble.u2.k() {
            @Override
            public void a(@NonNull BluetoothDevice device) {
                LogUtils.debug(TAG,"connect done = "+device.getName());
            }
        });
        connectRequest.H(new no.nordicsemi.android.ble.u2.e_2() {
            @Override
            public void a(@NonNull BluetoothDevice device, int reason) {
                LogUtils.debug(TAG,"connect fail = "+device.getName());
            }
        });
        connectRequest.f();
    }

    /**
     * Passes the device from getConnectedDevice() to BrEdrManager, which drops only the HFP and
     * A2DP profiles that report connected.
     */
    public void disconnectClassicProfiles(){
        BluetoothDevice device = getConnectedDevice();
        BrEdrManager.getInstance().disconnect(device);
    }

    /**
     * As with connectDevice, the handlers here only log; listener updates and queue clearing
     * happen in ConnectionCallbacks.
     */
    public void disconnectDevice() {
        d2 disconnectRequest  = b();
        disconnectRequest.I(15000L);
        disconnectRequest.E(new no.nordicsemi.android.ble.u2.b(){
            @Override
            public void a(@NonNull BluetoothDevice device) {
                LogUtils.debug(TAG,"disconnect before = "+device.getName());
            }
        });
        disconnectRequest.F(new no.nordicsemi.android.ble.u2.k() {
            @Override
            public void a(@NonNull BluetoothDevice device) {
                LogUtils.debug(TAG,"disconnect before = "+device.getName());
            }
        });
        disconnectRequest.G(new no.nordicsemi.android.ble.u2.e_2() {
            @Override
            public void a(@NonNull BluetoothDevice device, int reason) {
                LogUtils.debug(TAG,"disconnect before = "+device.getName());
            }
        });
        disconnectRequest.f();
    }

    public BluetoothDevice getConnectedDevice() {
        return e();
    }

    public int getConnectionState(){
        return f();
    }

    /**
     * Created lazily on first use, but initialize() always replaces it with a new instance, so a
     * reference fetched before initialize() no longer matches the manager's.
     */
    public DeviceConfig getDeviceConfig() {
        if (deviceConfig == null) {
            deviceConfig = new DeviceConfig();
        }
        return deviceConfig;
    }

    /**
     * Order matters: both threads are built and started before TimeoutTask, which takes them in
     * its constructor, and all three share messageHandler. Each call starts new threads, replaces
     * the fields and registers bondReceiver on the application context.
     */
    public void initialize() {
        appContext = LookFitApp.getInstance().getApplicationContext();
        deviceConfig = new DeviceConfig();
        sendThread = new SendThread(messageHandler);
        sendThread.start();
        receiveThread = new ReceiveThread(messageHandler);
        receiveThread.start();
        timeoutTask = new TimeoutTask(sendThread, receiveThread, messageHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        appContext.registerReceiver(bondReceiver,filter);
    }

    public void addListener(DeviceEventListener listener){
        // contains compares with equals, so adding the same listener twice keeps only one entry.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(DeviceEventListener listener){
        listeners.remove(listener);
    }

    @Override
    public void n(int priority, @NonNull String message) {
        super.n(priority, message);
        LogUtils.debug(TAG, message);
    }

    @Override
    protected boolean v() {
        return !ready;
    }

    /**
     * Requests the connected device to set the MTU to the default value.
     */
    public void requestDefaultMtu() {
        p(23);
    }

    /**
     * Packets are queued even when writeCharacteristic is null; that case is only logged here and
     * the write is dropped later in writeBytes. If initialize() has not run, the new thread is
     * given messageHandler as well.
     */
    public void sendData(byte[] cmdPacket) {
        if (null == writeCharacteristic) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
        }
        if (null == sendThread) {
            sendThread = new SendThread(messageHandler);
            sendThread.start();
        }
        sendThread.enqueue(cmdPacket);
    }

    @Override
    @NonNull
    protected v1.b h() {
        return new GattCallback();
    }

    /**
     * Reached through message 1 on the main looper. A null writeCharacteristic drops the packet
     * with only a log line, and the summary string reads bytes 6, 7, 8 and 10, so cmdPacket needs
     * at least 11 bytes.
     */
    private void writeBytes(byte[] cmdPacket) {
        if(null == writeCharacteristic) {
            LogUtils.debug("S-R-DATA","发送数据 the bluetooth is not connected");
            return;
        }
        t2 writeRequest = w(writeCharacteristic,cmdPacket);
        writeRequest.O(new no.nordicsemi.android.ble.data.e_2());
        writeRequest.P(writeCallback);
        writeRequest.N();
        writeRequest.f();
        DataLogger.getInstance().log("发送数据:"+MiscUtils.bytesToHex(cmdPacket));
        String msgData = String.format("sendData:CMD=%s,KEY=%s,seqId=%d",Integer.toHexString(cmdPacket[8] & 0xFF),Integer.toHexString(cmdPacket[10] & 0xFF),(cmdPacket[6]>>8&0xFF) | (cmdPacket[7]&0xFF));
    }

    /**
     * Writes straight to writeCharacteristic without passing through SendThread, and nothing here
     * arms timeoutTask; unlike writeBytes it does not call N() on the request. The summary string
     * needs at least 11 bytes in packets.
     */
    public void sendDataToDevice(byte[] packets) {
        if (null == writeCharacteristic) {
            LogUtils.debug(TAG, "the bluetooth is not connected");
            return;
        }
        t2 writeRequest = w(writeCharacteristic,packets);
        writeRequest.P(writeCallback);
        writeRequest.O(new no.nordicsemi.android.ble.data.e_2());
        writeRequest.f();
        DataLogger.getInstance().log("发送数据:"+MiscUtils.bytesToHex(packets));
        String msgData = String.format("sendDataToDeviceData:CMD=%s,KEY=%s,seqId=%d",Integer.toHexString(packets[8] & 0xFF),Integer.toHexString(packets[10] & 0xFF),(packets[6]>>8&0xFF) | (packets[7]&0xFF));
    }

    /**
     * If a scan is already running, onScanFailed is reported and the running scan is left as it
     * is. The filter list is empty; matching on service UUID happens in
     * scanCallback.
     */
    public void startScan(BluetoothCallback callback) {
        if (scanning) {
            LogUtils.debug(TAG, "The bluetooth is already scan");
            callback.onScanFailed();
            return;
        }
        this.scanListener = callback;
        scanning = true;
        // Low-latency mode scans at full duty cycle; a report delay of 5 * 60 = 300 ms delivers
        // results in batches through onBatchScanResults, with hardware batching turned off.
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setReportDelay(5 * 60L);
        builder.setUseHardwareBatchingIfSupported(false);
        ScanSettings settings = builder.build();
        BluetoothLeScannerCompat.getScanner().startScan(new ArrayList<>(), settings, scanCallback);
        callback.onStartScan();
    }

    /**
     * Clears the flag before stopping, so startScan is accepted again; scanListener is kept as it
     * was.
     */
    public void stopScan() {
        scanning = false;
        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
    }

    /**
     * 移除绑定
     */
    public void removeBond() {
        // Uses the same device that getConnectedDevice() returns.
        BluetoothUtil.removeBond(e());
    }

    /**
     * Finds the characteristics and attaches the callbacks to them; every result is stored in
     * BleManager's fields, not in this object.
     */
    private class GattCallback extends v1.b {
        /**
         * Only SERVICE_UUID is searched here, not ALT_SERVICE_UUID. The write characteristic must
         * have PROPERTY_WRITE (0x08): properties 0x0C give 0x0C & 0x08 = 8, so ready is true,
         * while 0x04 alone gives 0 and ready is false. Its write type is then set to
         * WRITE_TYPE_NO_RESPONSE, and if the service is absent the fields are left untouched.
         */
        @Override
        protected boolean R0(@NonNull BluetoothGatt gatt) {
            BleManager.this.gatt = gatt;
            BluetoothGattService service = gatt.getService(BleUuids.SERVICE_UUID);
            if (service != null) {
                notifyCharacteristic = service.getCharacteristic(BleUuids.NOTIFY_UUID);
                writeCharacteristic = service.getCharacteristic(BleUuids.WRITE_UUID);
            }
            boolean writeRequest = false;
            if (writeCharacteristic != null) {
                final int rxProperties = writeCharacteristic.getProperties();
                writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            ready = notifyCharacteristic != null && writeCharacteristic != null && writeRequest;
            return ready;
        }

        /**
         * Drops both characteristics, so the write paths see null until R0 finds them again; ready
         * is not changed here.
         */
        @Override
        protected void O1() {
            writeCharacteristic = null;
            notifyCharacteristic = null;
        }

        /**
         * After super.o0(), the request made on writeCharacteristic gets writeCallback, then
         * notifyCallback is given for notifyCharacteristic through t(...).h and d(...) is issued
         * on it; notifyCallback is the route by which fragments reach receiveThread.parse.
         */
        @Override
        protected void o0() {
            super.o0();
            g2 writeRequest = BleManager.this.r(writeCharacteristic);
            writeRequest.K(writeCallback);
            writeRequest.f();
            BleManager.this.t(notifyCharacteristic).h(notifyCallback);
            BleManager.this.d(notifyCharacteristic).f();
        }

        /**
         * Only data from the UPGRADE_UUID characteristic is forwarded, and only while
         * upgradeListener is set; everything else is ignored here.
         */
        @Override
        protected void J1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
            if(characteristic.getUuid().toString().equals(BleUuids.UPGRADE_UUID.toString())){
                if (null != upgradeListener) {
                    upgradeListener.onUpgradeData(data);
                }
            }
        }

        @Override
        protected void T1() {
        }
    }

    /**
     * Forwards connection state changes to the registered listeners and clears pending work once the link goes down.
     */
    private class ConnectionCallbacks implements no.nordicsemi.android.ble.w2.b {

        @Override
        public void a(@NonNull BluetoothDevice device) {
            if(listeners.size()>0){
                for (DeviceEventListener listener : listeners){
                    listener.onDeviceConnecting(device);
                }
            }
        }

        @Override
        public void b(@NonNull BluetoothDevice device) {
            if(listeners.size()>0){
                for (DeviceEventListener listener : listeners){
                    listener.onDeviceReady(device);
                }
            }
        }

        /**
         * After the listeners are told, both queues are cleared and any pending timeoutTask is
         * removed so it cannot run for a link that is going away; d and e repeat the same cleanup.
         */
        @Override
        public void c(@NonNull BluetoothDevice device) {
            if(listeners.size()>0){
                for (DeviceEventListener listener : listeners){
                    listener.onDeviceDisconnecting(device);
                }
            }
            if(sendThread !=null){
                sendThread.clear();
            }
            if(receiveThread!=null){
                receiveThread.clear();
            }
            if (null != timeoutTask) {
                messageHandler.removeCallbacks(timeoutTask);
            }
        }

        @Override
        public void d(@NonNull BluetoothDevice device, int reason) {
            if(listeners.size()>0){
                for (DeviceEventListener listener : listeners){
                    listener.onDeviceDisconnected(device);
                }
            }
            if(sendThread !=null){
                sendThread.clear();
            }
            if(receiveThread!=null){
                receiveThread.clear();
            }
            if (null != timeoutTask) {
                messageHandler.removeCallbacks(timeoutTask);
            }
        }

        @Override
        public void e(@NonNull BluetoothDevice device, int reason) {
            // Listeners hear of the failed attempt, then see it as an ordinary disconnect; the
            // reason is only formatted, not passed on.
            if(listeners.size()>0){
                for (DeviceEventListener listener : listeners){
                    listener.onConnectFail(device);
                    listener.onDeviceDisconnected(device);
                }
            }
            if(sendThread !=null){
                sendThread.clear();
            }
            if(receiveThread!=null){
                receiveThread.clear();
            }
            if (null != timeoutTask) {
                messageHandler.removeCallbacks(timeoutTask);
            }
        }

        @Override
        public void f(@NonNull BluetoothDevice device) {
            if(listeners.size()>0){
                for (DeviceEventListener listener : listeners){
                    listener.onDeviceConnectStart(device);
                }
            }
            device.getType();
        }
    }

    /**
     * Receives the raw bytes of the UPGRADE_UUID characteristic from GattCallback.J1; the
     * upgradeListener field is its only holder.
     */
    public interface UpgradeDataListener{
        void onUpgradeData(byte[] data);
    }
}
