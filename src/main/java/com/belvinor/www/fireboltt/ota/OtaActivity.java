/*
 * Runs a firmware upgrade for the watch over a separate BLE GATT link. The first tap on the
 * upgrade button drops the normal connection and connects BleGattClient to the stored address.
 * When service discovery has enabled notifications on ff02, the handler calls the tap method
 * again, and that call asks the presenter to download the file. The download callback starts a
 * worker thread that writes OtaDataWriter commands to ff01. After each command the worker spins
 * until a notification sets ackStatus to 1 or the write callback sets isWriteFinish. The worker
 * reports progress, failure and success as numbered messages to LoadingHandler, which updates the
 * views.
 */
package com.belvinor.www.fireboltt.ota;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataActivity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.contract.PairingPresenter;
import com.belvinor.www.fireboltt.contract.SyncView;
import com.belvinor.www.fireboltt.mvp.presenter.DfuPresenter;
import com.belvinor.www.fireboltt.util.DensityUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class OtaActivity extends BaseBluetoothDataActivity<PairingPresenter>  implements SyncView {
    /**
     * Handshake flag shared by the notification callback and the worker. The worker sets it to 0
     * before it waits, and onDataReceived sets it to 1. It is volatile so the worker's spin loops
     * see the write made on the callback thread.
     */
    private volatile int ackStatus;
    /**
     * Last percentage sent to the UI. The worker writes it and message 1 reads it when handled.
     */
    private int progressPercent;
    /**
     * Counts spins while waiting for a write callback; at every multiple of 8000 the pending
     * command is sent again.
     */
    private int waitCounter;
    /**
     * Set only by onWriteStatus on a successful GATT write, and cleared by the worker after each
     * wait.
     */
    private volatile boolean isWriteFinish = false;
    private Handler handler;
    /**
     * The two flash start addresses used in sendMode 0; the upload goes to the one the device did
     * not report.
     */
    private int firstBankAddr = 0;
    private int secondBankAddr = 81920;
    /**
     * Raw bytes of the latest notification, from which OtaDataWriter reads the flags and the
     * device address.
     */
    private byte[] receiveValue = null;
    /**
     * Opened by writeFirmware and closed in uploadFirmware's finally block; in wraps it for
     * buffered reads.
     */
    private FileInputStream fs = null;
    private InputStream in;
    private long fileLen;
    /**
     * Set during service discovery. Every command is written through it, so the upload needs
     * discovery to have finished.
     */
    private BluetoothGattCharacteristic characteristic = null; // ff01
    /**
     * Client configuration descriptor of ff02, written to turn on the notifications that carry the
     * device's replies.
     */
    private BluetoothGattDescriptor descriptor = null; // ff02
    private LayoutInflater inflater;
    private Dialog loadingDialog;
    private TextView loadingPercentText;
    private View dialogView;
    private BluetoothAdapter mBluetoothAdapter;
    private String macAddress;
    private BluetoothDevice mDevice;
    private OtaDataWriter otaDataWriter;
    private BleGattClient mBleGattClient;
    private Button upgradeButton;
    private TextView tipTextView;
    private TextView firmwareVersionTv;
    private UpgradeFirmwareBean upgradeFirmwareBean;
    private boolean firmwareIsReady;
    private String firmwareVersion;
    private String firmwarePath;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ota;
    }

    /**
     * Launches this screen; isAgain travels as an intent extra under the same key.
     */
    public static void start(Context context, boolean isAgain) {
        Intent starter = new Intent(context, OtaActivity.class);
        starter.putExtra("isAgain", isAgain);
        context.startActivity(starter);
    }

    /**
     * Creates the OTA client and attaches its five listeners. It then reads the cached firmware
     * info from the FIRMWARE_INFO file and fills the version text, using the views that initData
     * looks up.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        handler = new LoadingHandler();
        otaDataWriter = new OtaDataWriter();
        presenter = new DfuPresenter(this);
        macAddress = (String) SpUtils.get(context, "mac", "");
        mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE))
                .getAdapter();
        mBleGattClient = new BleGattClient(this);
        if (!mBleGattClient.initialize()) {
            finish();
        }
        mBleGattClient.setOnConnectListener(connectCallback);
        mBleGattClient.setOnDisconnectListener(disconnectListener);
        mBleGattClient.setOnServiceDiscoverListener(discoverListener);
        mBleGattClient.setOnCharacteristicChangedListener(characteristicListener);
        mBleGattClient.setOnWriteDataListener(writeDataListener);
        String versionInfo = (String) SpUtils.getFromFile
                (context, "FIRMWARE_INFO", "FIRMWARE_VERSION","");
        String json = (String) SpUtils.getFromFile
                (context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE","");
        // Empty or unparsable JSON leaves upgradeFirmwareBean null, which skips the version text
        // below.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                upgradeFirmwareBean = gson.fromJson(json, UpgradeFirmwareBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (upgradeFirmwareBean != null) {
            // Splits the integer version into three parts. For example, 1203 gives 1203/1000=1,
            // 1203/100%10=2 and 1203%100=3, so v1.2.3. The last part keeps two digits, so 1215
            // gives v1.2.15.
            firmwareVersion = "v" + upgradeFirmwareBean.getVersion()/1000 + "." + upgradeFirmwareBean.getVersion()/100%10 + "." + upgradeFirmwareBean.getVersion() %100;
            // The download location is the URL joined directly to the file name, with no separator
            // added.
            firmwarePath = upgradeFirmwareBean.getUrl() + upgradeFirmwareBean.getApkName();
            firmwareVersionTv.setText(getString(R.string.string_firmware_upgrade_message, versionInfo, firmwareVersion));
            firmwareVersionTv.append("\n");
            firmwareVersionTv.append(Html.fromHtml(upgradeFirmwareBean.getRemark()));
        }
        // Without a bean, firmwarePath stays null, which TextUtils.isEmpty treats as empty, so the
        // button stays disabled.
        upgradeButton.setEnabled(!TextUtils.isEmpty(firmwarePath));
        upgradeButton.setText(getString(R.string.string_start_upgrade_firmware));
        tipTextView.setText(getString(R.string.string_upgrade_firmware_tip));
        tipTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFirmwareDownloaded(String object) {
        // Cleared so writeFirmware waits for a new MTU callback instead of one from an earlier
        // session. The upload runs on its own thread because writeFirmware busy-waits, and it
        // reaches the UI only through handler.
        mBleGattClient.mtuChanged = false;
        handler.sendEmptyMessage(3);
        new Thread(() -> uploadFirmware(object)).start();
    }

    /**
     * Runs on the worker thread. Any exception from writeFirmware, such as a missing file, becomes
     * message 9. The finally block closes the stream even when writeFirmware returns early after a
     * timeout or a lost link.
     */
    private void uploadFirmware(String object) {
        try {
            writeFirmware(object);
        }   catch (Exception e) {
            handler.sendEmptyMessage(9);
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if(action.equals(BluetoothDevice.ACTION_FOUND)) {
                    BluetoothDevice scanDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String scanName = scanDevice.getName();
                }
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        upgradeButton = findViewById(R.id.updatebt);
        tipTextView = findViewById(R.id.firmware_upgrade_tip);
        firmwareVersionTv = findViewById(R.id.firmware_upgrade_version);
        //注册扫描广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(scanReceiver, filter);
    }

    /**
     * Bound to the looper of the thread that created it in initContent, so the worker thread and
     * GATT callbacks reach the views through it. Codes: 0 success, 1 progress, 2 link lost, 3 and
     * 4 show the dialog, 6 services ready, 7, 8 and 9 failure.
     */
    private class LoadingHandler extends Handler {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 进度更新
                    loadingPercentText.setText(getString(R.string.string_upgrade_firmware_ing_progress, progressPercent+"%"));
                    upgradeButton.setText(getString(R.string.string_upgrade_firmware_ing_progress, progressPercent+"%"));
                    break;
                case 2:
                    // 连接失败
                    loadingDialog.cancel();
                    Toast.makeText(OtaActivity.this, R.string.connect_fail, Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    showProgressDialog(getString(R.string.string_connecting));
                    //连接
                    break;
                case 3:
                    showProgressDialog(getString(R.string.string_start_upgrade_firmware));
                    break;
                case 7:
                    // 手表异常断开，终止升级操作
                    if (loadingDialog !=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (mBleGattClient != null) mBleGattClient.disconnect();
                    upgradeButton.setEnabled(true);
                    upgradeButton.setText(getString(R.string.string_start_upgrade_firmware));
                    Toast.makeText(OtaActivity.this, R.string.string_upgrade_firmware_fail, Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    // 发现服务失败
                    if (loadingDialog !=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (mBleGattClient != null) mBleGattClient.disconnect();
                    upgradeButton.setEnabled(true);
                    upgradeButton.setText(getString(R.string.string_start_upgrade_firmware));
                    Toast.makeText(OtaActivity.this, R.string.string_upgrade_firmware_fail, Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    if (loadingDialog !=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (mBleGattClient != null) mBleGattClient.disconnect();
                    upgradeButton.setEnabled(true);
                    upgradeButton.setText(getString(R.string.string_start_upgrade_firmware));
                    Toast.makeText(OtaActivity.this, R.string.string_upgrade_firmware_fail, Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    // 升级成功
                    loadingDialog.cancel();
                    Toast.makeText(OtaActivity.this, R.string.string_upgrade_firmware_success, Toast.LENGTH_SHORT).show();
                    ConnectionManager.getInstance().setOtaMode(false);
                    ConnectionManager.getInstance().reset();
                    ConnectionManager.getInstance().reconnect();
                    BleManager.getInstance().requestDefaultMtu();
                    finish();
                    break;
                case 6:
                    // Posted once notifications on ff02 are being enabled. Calling the click
                    // handler again goes on to the download step when the client no longer reports
                    // disconnected.
                    upgradeButton.setEnabled(true);
                    updateBnOnclick(null);
                    break;
            }
        }
    }

    /**
     * These two lambdas forward GATT callbacks to onWriteStatus and onDataReceived, which set the
     * flags the worker spins on.
     */
    private BleGattClient.OnWriteDataListener writeDataListener = (gatt, characteristic, status) -> onWriteStatus(gatt, characteristic, status);
    private BleGattClient.OnCharacteristicChangedListener characteristicListener = (gatt, characteristic) -> onDataReceived(gatt, characteristic);
    private BleGattClient.OnServiceDiscoverListener discoverListener = new BleGattClient.OnServiceDiscoverListener() {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                UUID uuid_fe00 = UUID.fromString("02f00000-0000-0000-0000-00000000fe00");
                UUID uuid_ff02 = UUID.fromString("02f00000-0000-0000-0000-00000000ff02");
                UUID uuid_ff01 = UUID.fromString("02f00000-0000-0000-0000-00000000ff01");
                // A missing fe00 service or characteristic makes getService or getCharacteristic
                // return null. The resulting NullPointerException is caught below and turned into
                // message 8.
                try {
                    BluetoothGattCharacteristic gattCharacteristic = gatt.getService(uuid_fe00).getCharacteristic(uuid_ff01);
                    if (gattCharacteristic.getUuid().toString().equals("02f00000-0000-0000-0000-00000000ff01"))
                    {
                        characteristic = gattCharacteristic;
                        handler.sendEmptyMessage(5);
                    }
                    gattCharacteristic = gatt.getService(uuid_fe00).getCharacteristic(uuid_ff02);
                    if (gattCharacteristic.getUuid().toString().equals("02f00000-0000-0000-0000-00000000ff02"))
                    {
                        // 0x2902 is the standard Client Characteristic Configuration descriptor.
                        // Notifications need both the local setCharacteristicNotification call and
                        // writing ENABLE_NOTIFICATION_VALUE to this descriptor.
                        descriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        if (descriptor != null)
                        {
                            mBleGattClient.setCharacteristicNotification(gattCharacteristic, true);
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBleGattClient.writeDescriptor(descriptor);
                            // Posted right after the descriptor write is queued, without waiting
                            // for that write's callback.
                            handler.sendEmptyMessage(6);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(8);
                }
            }
        }
    };
    /**
     * Runs 500 ms after startUpgrade. It cancels any running discovery scan before connecting,
     * because a scan slows new connections, then opens the OTA link to the address saved under
     * "mac".
     */
    private void connectDevice() {
        if (this.mBluetoothAdapter.isDiscovering()) {
            this.mBluetoothAdapter.cancelDiscovery();
        }
        mDevice = mBluetoothAdapter.getRemoteDevice(macAddress);
        // 连接蓝牙
        if (mDevice != null) {
            mBleGattClient.connect(mDevice.getAddress());
        }
    }

    private BleGattClient.DisconnectListener disconnectListener = new BleGattClient.DisconnectListener() {
        @Override
        public void onDisconnected(BluetoothGatt gatt) {
            // A drop of the OTA link at any stage is treated as a failed upgrade.
            handler.sendEmptyMessage(7);
        }
    };
    private BleGattClient.ConnectCallback connectCallback = new BleGattClient.ConnectCallback() {
        @Override
        public void onConnected(BluetoothGatt gatt) {
            // Service discovery continues in discoverListener. runOnUiThread is used because this
            // callback is not delivered through handler.
            gatt.discoverServices();
            runOnUiThread(() -> showProgressDialog(getString(R.string.string_upgrade_firmware_ready)));
        }

        @Override
        public void onConnectFailed() {
            runOnUiThread(() -> {
                if (loadingDialog !=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                upgradeButton.setEnabled(true);
                upgradeButton.setText(getString(R.string.string_start_upgrade_firmware));
            });
        }
    };
    /**
     * Only GATT_SUCCESS sets the flag. After a failed write the worker keeps spinning and resends
     * on its 8000-spin schedule.
     */
    private void onWriteStatus(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status)
    {
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            isWriteFinish = true;
        }
    }

    //数据返回
    private void onDataReceived(BluetoothGatt gatt, BluetoothGattCharacteristic ch)
    {
        // The value is stored before the volatile status write, so the worker sees these bytes
        // once it reads 1.
        receiveValue = ch.getValue();
        setStatus(1);
    }

    // sends command 3 for every 4096-byte block of the file, starting at addr
    private int sendFirmware(int addr, long len, BluetoothGattCharacteristic ch, BleGattClient client)
    {
        int result = 0;
        // Rounds the block count up. A 10000-byte file gives 10000/4096 = 2 with remainder 1808,
        // so 3 blocks at addr, addr+4096 and addr+8192.
        long count = len / 4096;
        if (len % 4096 != 0)
        {
            count++;
        }
        // trytimer is not reset per block. The twelfth rejected send anywhere in the loop, after
        // about 600 ms of 50 ms sleeps, ends it with -11 and message 9.
        int trytimer = 0;
        isWriteFinish = false;
        for (int i = 0; i < count; i++)
        {
            while(otaDataWriter.sendCommand(3, addr, null, 0, ch, client) == false)
            {
                try
                {
                    Thread.sleep(50);
                    if (trytimer++ > 10)
                    {
                        handler.sendEmptyMessage(9);
                        return -11;
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            waitCounter = 0;
            // Busy-waits without sleeping until the write callback fires, resending the same block
            // command every 8000 spins.
            while (!isWriteFinish)
            {
                if (isDisconnected()) {
                    handler.sendEmptyMessage(7);
                    return -1;
                }
                waitCounter++;
                if (waitCounter % 8000 == 0)
                {
                    otaDataWriter.sendCommand(3, addr, null, 0, ch, client);
                }
            }
            isWriteFinish = false;
            // Then waits for the device's reply. The caller clears ackStatus before the first
            // block, and it is cleared again after each block.
            while (getStatus() != 1)
            {
                if (isDisconnected()) {
                    handler.sendEmptyMessage(7);
                    return -1;
                }
            }
            setStatus(0);
            addr += 4096;
        }
        // Returns 0 on success. A lost link (-1) or too many rejected sends (-11) makes
        // writeFirmware stop.
        return result;
    }
    public void setStatus(int ret)
    {
        ackStatus = ret;
    }

    /**
     * Runs the whole upload on the worker thread. The reply to command 0 chooses the MTU, and the
     * reply to command 1 gives the address. sendFirmware issues command 3 per block, command 5
     * then sends the data packet by packet, and command 9 ends with the file's CRC32. A timeout or
     * a lost link posts a message and returns.
     */
    public void writeFirmware(String path) throws FileNotFoundException
    {
        int sendMode = 1;
        int checkResult;
        //get firmware data
        File file = new File(path);
        // fs is a field so uploadFirmware can close it after any return.
        fs = new FileInputStream(file);
        fileLen = file.length();
        in = new BufferedInputStream(fs);
        // Cleared before sending, so only a reply that arrives after this point counts.
        setStatus(0);
        otaDataWriter.sendCommand(0, 0, null, 0, characteristic, mBleGattClient);
        // This wait has no timeout: it spins until a notification arrives or the link is lost.
        while (getStatus()!= 1)
        {
            if(isDisconnected()){
                handler.sendEmptyMessage(7);
                return;
            }
        }
        // Bit 0x10 of the reply's flags picks the mode. When it is clear, sendMode becomes 0 and a
        // 247-byte MTU is requested; when it is set, sendMode stays 1 and 512 is requested.
        if((otaDataWriter.getFlags(receiveValue) & 0x00000010)==0) {
            sendMode = 0;
            mBleGattClient.requestMtu(247);
        }else {
            mBleGattClient.requestMtu(512);
        }
        int mtuWaitTicks = 0;
        // Polls every 100 ms for mtuChanged, which showFirmwareDownloaded cleared. The 32nd poll
        // without it posts message 9.
        while (!mBleGattClient.mtuChanged)
        {
            try {
                Thread.sleep(100);
                if (mtuWaitTicks++ > 30)
                {
                    handler.sendEmptyMessage(9);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // packet size follows the negotiated MTU
        int packSize = mBleGattClient.mtu - 3 - 9;
        byte[] buf = new byte[packSize];
        setStatus(0);
        otaDataWriter.sendCommand(1, 0, null, 0, characteristic, mBleGattClient);
        while (getStatus()!=1)
        {
            try {
                Thread.sleep(100);
                // mtuWaitTicks is not reset after the MTU wait, so this wait and the MTU wait share one
                // budget of about 31 polls of 100 ms.
                if (mtuWaitTicks++ > 30)
                {
                    handler.sendEmptyMessage(9);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(isDisconnected()){
                handler.sendEmptyMessage(7);
                return ;
            }
        }
        int addr;
        try {
            // In sendMode 0, a reported address of 0 sends the upload to 81920 and any other
            // address sends it to 0. In sendMode 1 the upload goes where the device says. Any
            // exception here becomes message 9.
            if (sendMode==0)
                addr = otaDataWriter.getAddress(receiveValue) == firstBankAddr ? secondBankAddr : firstBankAddr;
            else
                addr = otaDataWriter.getAddress(receiveValue);
        } catch (Exception e) {
            handler.sendEmptyMessage(9);
            return ;
        }
        // Cleared before the block commands, so sendFirmware's first wait needs a fresh reply.
        setStatus(0);
        checkResult = sendFirmware(addr, fileLen, characteristic, mBleGattClient);
        if (checkResult!=0) return ;
        try {
            int packNum = 0;
            int lastLen = 0;
            // Each pass reads up to packSize bytes and sends them with command 5 at addr. It waits
            // for the write callback and then the notification, and advances addr by the bytes
            // read. A short final read sends a short packet.
            while (true) {
                int readLen = in.read(buf, 0, packSize);
                if (readLen == -1) {
                    break;
                }
                packNum += readLen;
                // Unlike sendFirmware, this loop has no retry limit: a refused command is retried
                // every 50 ms until accepted.
                while (otaDataWriter.sendCommand(5, addr, buf, readLen, characteristic, mBleGattClient) == false) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                waitCounter = 0;
                while (!isWriteFinish) {
                    if (isDisconnected()) {
                        handler.sendEmptyMessage(7);
                        return;
                    }
                    waitCounter++;
                    if (waitCounter % 8000 == 0) {
                        otaDataWriter.sendCommand(5, addr, buf, readLen, characteristic, mBleGattClient);
                    }
                }
                isWriteFinish = false;
                addr += readLen;
                // Integer percent of bytes sent; for example, 500 of 2000 bytes gives 25. Message
                // 1 goes out only when this value changes.
                if (progressPercent != (int)((float)packNum / fileLen * 100f)) {
                    progressPercent = (int)((float)packNum / fileLen * 100f);
                    handler.sendEmptyMessage(1);
                }

                while (getStatus() != 1) {
                    if (isDisconnected()) {
                        handler.sendEmptyMessage(7);
                        return;
                    }
                }
                setStatus(0);
                // Keeps the final packet's size for the address check after the loop.
                lastLen = readLen;
            }
            // Spins until the last reply's address equals the start of the final packet. For
            // example, a final 235-byte packet that leaves addr at 1000 waits for 765.
            while (otaDataWriter.getAddress(receiveValue) != (addr - lastLen)) {
                if (isDisconnected()) {
                    handler.sendEmptyMessage(7);
                    return;
                }
            }
            // The CRC32 is computed over the file at path and sent with the file length in end
            // command 9.
            int crc32 = otaDataWriter.getCrc32(path);
            otaDataWriter.sendEndCommand(9,crc32,null,fileLen,characteristic,mBleGattClient);
            // Success is shown five seconds later through message 0, without waiting for a reply
            // to the end command.
            handler.sendEmptyMessageDelayed(0,5000);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    // true when the OTA link is lost; also posts the connect-fail message
    boolean isDisconnected() {
        // Posts message 2 on every call that finds the link down, and each caller then posts
        // message 7 as well.
        if (mBleGattClient != null && mBleGattClient.disconnected) {
            handler.sendEmptyMessage(2);
            return true;
        }
        return false;
    }

    /**
     * 显示进度对话框
     */
    @SuppressLint({"InflateParams", "InflateParams"})
    private void showProgressDialog(String msg) {
        // A dialog already on screen is reused and only its text changes, so the connect, prepare
        // and upload steps share one dialog.
        if (loadingDialog !=null && loadingDialog.isShowing()) {
            loadingPercentText = loadingDialog.findViewById(R.id.precenttv);
            loadingPercentText.setText(msg);
            return;
        }
        inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.loading_process_dialog_anim, null);
        loadingPercentText = dialogView.findViewById(R.id.precenttv);
        loadingDialog = new Dialog(this, R.style.dialog);
        loadingPercentText.setText(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close it, so it stays until the handler dismisses or
        // cancels it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(dialogView);
        loadingDialog.show();
        // The size is applied after show(), making a 180 dp square window.
        WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
        attributes.width = DensityUtils.dp2px(this, 180.0F);
        attributes.height = DensityUtils.dp2px(this, 180.0F);
        loadingDialog.getWindow().setAttributes(attributes);
    }

    @Override
    protected PairingPresenter createPresenter() {
        return new DfuPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Restores the default MTU on the main BLE connection, closes the OTA link and clears OTA
        // mode, undoing what startUpgrade set.
        BleManager.getInstance().requestDefaultMtu();
        mBleGattClient.disconnect();
        mBleGattClient.close();
        // Set to null so the handler cases and isDisconnected, which check for null, skip the
        // client after destroy.
        mBleGattClient = null;
        unregisterReceiver(scanReceiver);
        // 退出升级页面恢复状态
        ConnectionManager.getInstance().setOtaMode(false);
        super.onDestroy();
    }

    public int getStatus()
    {
        return ackStatus;
    }

    public void updateBnOnclick(View v) {
        // Message 6 also calls this, with a null view. While the OTA client reports disconnected,
        // it starts the connect sequence. With the link up and Bluetooth on, it downloads the
        // firmware unless firmwareIsReady is set, and the download callback starts the upload.
        // With Bluetooth off, it disables the button and shows a hint.
        if(mBleGattClient.disconnected){
            startUpgrade();
            return;
        }
        if ( mBluetoothAdapter.isEnabled()) {
           if (firmwareIsReady) startUpgrade();
           else {
               upgradeButton.setEnabled(false);
               upgradeButton.setText(getString(R.string.string_download_firmware_file));
               presenter.downloadFirmware(firmwareVersion, firmwarePath);
               showProgressDialog(getString(R.string.string_download_firmware_file));
           }
        } else {
            upgradeButton.setEnabled(false);
            upgradeButton.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable));
            tipTextView.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }
    }

    @Override
    public void showFirmwareDownloadFailed() {
        // The download failed: message 9 resets the button, and the next tap links and downloads
        // again.
        handler.sendEmptyMessage(9);
    }

    /**
     * Switches to OTA mode and stops the normal connection, its workers and data sync. It then
     * shows the connecting dialog and connects 500 ms later on the handler's thread.
     */
    public void startUpgrade() {
        // 断开原有连接后重新连接设备
        ConnectionManager.getInstance().setOtaMode(true);
        BleManager.getInstance().disconnectDevice();
        BleManager.getInstance().stopWorkers();
        DataSyncManager.getInstance().reset();
        DataSyncManager.getInstance().setSyncing(false);
        handler.sendEmptyMessage(4);
        handler.postDelayed(() -> connectDevice(), 500);
    }
}
