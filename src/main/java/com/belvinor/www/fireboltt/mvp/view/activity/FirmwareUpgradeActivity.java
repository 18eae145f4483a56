/*
 * Shows the watch's current firmware version and the newest stored release, and drives an
 * over-the-air upgrade from this screen. A tap, or an automatic start when opened again or forced,
 * first downloads the firmware file through the presenter, then puts the watch into DFU mode and
 * scans for it at the bound MAC address plus one. When the scan finds a device named with
 * "DfuTarg" at that address, the Nordic DFU service is started, and its progress, log and error
 * callbacks update one button and one tip text. The flags upgrading, upgradeFailed,
 * waitingForDevice and dfuInProgress are shared by all these paths. They decide whether back
 * navigation is blocked, whether a scan may start and whether the next start downloads or waits
 * for the device. A single 60-second scan timeout and a Bluetooth state receiver handle devices
 * that never appear and adapters that are switched off.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataActivity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.contract.PairingPresenter;
import com.belvinor.www.fireboltt.contract.SyncView;
import com.belvinor.www.fireboltt.dialog.FindPhoneDialog;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.mvp.presenter.DfuPresenter;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.NetworkUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.mvp.view.service.DfuService;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import no.nordicsemi.android.dfu.DfuLogListener;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 升级固件的界面
 */
public class FirmwareUpgradeActivity extends BaseBluetoothDataActivity<PairingPresenter> implements SyncView
        , BluetoothAdapter.LeScanCallback, DfuProgressListener, DfuLogListener {
    private static final String TAG = FirmwareUpgradeActivity.class.getSimpleName();
    private BluetoothAdapter mBluetoothAdapter;
    private Handler handler = new Handler();
    private TextView versionText;
    private TextView tipText;
    private Button startButton;
    private UpgradeFirmwareBean upgradeFirmwareBean;
    private String firmwareUrl;
    private String firmwareVersion;
    private String bindAddress;
    private FindPhoneDialog tipDialog;
    private String firmwareFilePath;
    private String dfuAddress;
    private BluetoothStateReceiver stateReceiver;
    private int failCount;
    /**
     * Set by the scan timeout; while true, startUpgrade only rescans, and onConnectSuccess turns
     * the next connection into a download.
     */
    private boolean waitingForDevice;//扫描不到设备了，等待设备连接后再upgradFirmware
    /**
     * Read from the "isAgain" extra; when true the DFU address comes from the stored file value
     * instead of being derived from the bound MAC, and the upgrade starts as soon as the screen
     * opens.
     */
    private boolean isAgain;
    private boolean isForceUpgrade;//如果是强制升级
    private boolean upgrading;//正在升级
    private boolean upgradeFailed;//升级失败
    /**
     * True from the moment the DFU service reports starting or progress until it errors, aborts,
     * disconnects or completes; startScan does nothing while it is set.
     */
    private boolean dfuInProgress;

    /**
     * Puts only the "isAgain" extra; isForceUpgrade is read from an "isForceUpgrade" extra that
     * this launcher never sets.
     */
    public static void start(Context context, boolean isAgain) {
        Intent intent = new Intent(context, FirmwareUpgradeActivity.class);
        intent.putExtra("isAgain", isAgain);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firmware_upgrade;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setTitle(getString(R.string.firmware_version)); //固件版本
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bindAddress = (String) SpUtils.get(context, "mac", "");//绑定的mac
        String code = (String) SpUtils.getFromFile(context, "FIRMWARE_INFO",
                "FIRMWARE_VERSION", "");//当前的firmware
        String json = (String) SpUtils.getFromFile(context, "FIRMWARE_INFO",
                "FIRMWARE_INFO_SERVICE", "");//最新的firmware
        if (!TextUtils.isEmpty(json)) {
            try {
                upgradeFirmwareBean = new Gson().fromJson(json, UpgradeFirmwareBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (upgradeFirmwareBean != null) {
            int Version = upgradeFirmwareBean.getVersion();
            // Splits the integer release number into three parts, e.g. 1203 gives 1203/1000=1,
            // (1203/100)%10=2 and 1203%100=3, so "v1.2.3"; 10105 gives "v10.1.5". The same string
            // is later saved as the current version after success.
            firmwareVersion = "v" + Version / 1000 + "." + (Version / 100) % 10 + "." + Version % 100;//固件版本
            firmwareUrl = upgradeFirmwareBean.getUrl() + upgradeFirmwareBean.getApkName();//固件下载地址
            versionText.setText(getString(R.string.string_firmware_upgrade_message
                    , code, firmwareVersion) + "\n");
            versionText.append(Html.fromHtml(upgradeFirmwareBean.getRemark()));//固件描述
        }
        // The button stays disabled when no stored release info could be parsed, because
        // firmwareUrl is then never assigned.
        if (firmwareUrl != null && !TextUtils.isEmpty(firmwareUrl)) {
            startButton.setEnabled(true);
        } else startButton.setEnabled(false);
        startButton.setText(getString(R.string.string_start_upgrade_firmware));
        tipText.setText(getString(R.string.string_upgrade_firmware_tip));
        tipText.setVisibility(View.VISIBLE);
        /*如果是强制升级，或者是再次升级*/
        if (isAgain || isForceUpgrade) {
            startUpgrade();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isForceUpgrade) {
            ActivityStackManager.getInstance().finishAllSafely();
            BleManager.getInstance().disconnectDevice();
        } else {
            ConnectionManager.getInstance().reset();
            ConnectionManager.getInstance().reconnect();
        }
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
        // Each scan started here is skipped while the DFU service is already running.
        runOnUiThread(this::startScan);
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        // Only starts a download when an earlier scan timed out while waiting for the watch;
        // otherwise a successful connection changes nothing here.
        runOnUiThread(this::startPendingDownload);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        runOnUiThread(this::showConnecting);
    }

    @Override
    protected void initData() {
        super.initData();
        versionText = findViewById(R.id.firmware_upgrade_version);
        tipText = findViewById(R.id.firmware_upgrade_tip);
        startButton = findViewById(R.id.firmware_upgrade_start);
        // The DFU library delivers progress and log events to these listeners; they are removed
        // again in onDestroy.
        DfuServiceListenerHelper.registerProgressListener(this, this);
        DfuServiceListenerHelper.registerLogListener(this, this);
        stateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
        Intent intent = getIntent();
        if (intent != null) {
            isAgain = intent.getBooleanExtra("isAgain", false);
            isForceUpgrade = intent.getBooleanExtra("isForceUpgrade", false);
        }
        startButton.setOnClickListener(this);
        // Saves the time this screen was opened under "watch_upgrade_info_get_time".
        SpUtils.put(context, "watch_upgrade_info_get_time", System.currentTimeMillis());
    }

    @Override
    public void showFirmwareDownloaded(String s) {
        runOnUiThread(() -> onDownloadSuccess(s));
    }

    @Override
    public void showFirmwareDownloadFailed() {
        runOnUiThread(this::onDownloadFailedUi);
    }

    @Override
    protected PairingPresenter createPresenter() {
        return new DfuPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // While an upgrade is running or has failed, the back button only shows a toast, so
            // the user cannot leave a watch that is half flashed.
            case R.id.back:
                if (upgrading || upgradeFailed) { //正在升级，界面不能返回
                    Toast.makeText(context, getString(R.string.string_is_upgrading_firmware)
                            , Toast.LENGTH_SHORT).show();
                } else {
                    if (isForceUpgrade) {
                        ActivityStackManager.getInstance().finishAllSafely();
                        BleManager.getInstance().disconnectDevice();
                    }
                    finish();
                }
                break;
            case R.id.firmware_upgrade_start: //开始更新
                // Checks the network before asking for storage permission, because the upgrade
                // begins with a download.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    // The permission result arrives as a single Boolean; a denial
                                    // or an error only shows a toast and leaves the screen
                                    // unchanged.
                                    if (aBoolean) {
                                        startUpgrade();
                                    } else {
                                        Toast.makeText(context, getString(R.string.string_allow_storage_permissions)
                                                , Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(context, getString(R.string.string_allow_storage_permissions)
                                            , Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } else Toast.makeText(context, getString(R.string.string_connect_net), Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    /**
     * 开始更新，
     * 1、监测蓝牙
     * 2、连接手表
     * 3、下载固件
     * 4、开始更新
     */
    private void startUpgrade() {
        // With Bluetooth off, nothing is started and the button is disabled; the state receiver
        // calls this method again two seconds after the adapter reports it is on.
        if (!mBluetoothAdapter.isEnabled()) {
            startButton.setEnabled(false);
            startButton.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable));
            tipText.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        } else {
            // After a failed DFU the firmware file is already on disk and the watch is expected to
            // be in DFU mode, so the method only scans for the DFU address again.
            if (upgradeFailed) {//再次升级之前，先扫描
                startScanWithTimeout();
            } else {
                upgrading = true;
                // A scan that timed out earlier means the watch was not found, so it rescans
                // instead of downloading the file again.
                if (waitingForDevice) {
                    startButton.setEnabled(false);
                    startButton.setText(getString(R.string.string_firmware_device_connecting));
                    startScanWithTimeout();
                } else {
                    startButton.setEnabled(false);
                    startButton.setText(getString(R.string.string_download_firmware_file));
                    if (presenter != null) {
                        presenter.downloadFirmware(firmwareVersion, firmwareUrl);
                    }
                }
            }
        }
    }

    private void onDownloadSuccess(String firmwareFilePath) {
        // Runs on the UI thread with the local path of the downloaded file. The path is kept for
        // onLeScan, which hands it to the DFU service as the zip.
        LogUtils.info(TAG, "onDownloadFirmwareFileSuccess = " + firmwareFilePath);
        startButton.setText(getString(R.string.string_upgrade_firmware_ready));
        this.firmwareFilePath = firmwareFilePath;
        // OTA mode is switched on before the watch leaves normal mode; the scan timeout, bind
        // dialog and completion paths switch it off again.
        ConnectionManager.getInstance().setOtaMode(true);
        // When opened again, the DFU address saved by an earlier attempt is reused and scanning
        // starts at once. Without that flag the address is derived from the bound MAC and saved,
        // and the watch is told to enter DFU mode. If neither applies, nothing else happens after
        // the download.
        if (isAgain) {
            dfuAddress = (String) SpUtils.getFromFile(context, "FIRMWARE_INFO",
                    "FIRMWARE_DEVICE_ADDRESS", "");//从sp中读取address
            startScanWithTimeout();
        } else if (!TextUtils.isEmpty(bindAddress)) {
            dfuAddress = incrementMacAddress(bindAddress);//地址+1
            SpUtils.putToFile(context, "FIRMWARE_INFO",
                    "FIRMWARE_DEVICE_ADDRESS", dfuAddress);
            BleManager.getInstance().getDeviceConfig().enterDfuMode(null);
            SpUtils.put(context, "dfu_mode", true);
        }
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // A DFU that is already in progress owns the Bluetooth link, so no new scan or timeout is
        // started during it.
        if (!dfuInProgress) {
            mBluetoothAdapter.startLeScan(this);
            handler.postDelayed(scanTimeoutRunnable, 60000);
        }
    }

    /**
     * 判断waitingForDevice
     */
    private void startPendingDownload() {
        if (waitingForDevice) {
            upgrading = true;
            waitingForDevice = false;
            startButton.setEnabled(false);
            startButton.setText(getString(R.string.string_download_firmware_file));
            if (presenter != null) {
                presenter.downloadFirmware(firmwareVersion, firmwareUrl);
            }
        }
    }

    private void showConnecting() {
        // The connecting text is shown only while waiting for the watch after a timed-out scan; in
        // other states the button is left alone.
        if (waitingForDevice) {
            startButton.setEnabled(false);
            startButton.setText(getString(R.string.string_firmware_device_connecting));
        }
    }

    private void showEnablingDfu() {
        upgrading = true;
        startButton.setEnabled(false);
        startButton.setText(getString(R.string.string_upgrade_firmware_ing));
    }

    /**
     * DFU preparing
     */
    private void showDfuStarting() {
        // Stops scanning and cancels the timeout as soon as the DFU service takes over, so a late
        // timeout cannot reset the button or start a new scan mid-transfer.
        dfuInProgress = true;
        mBluetoothAdapter.stopLeScan(this);
        handler.removeCallbacks(scanTimeoutRunnable);
        upgrading = true;
        startButton.setEnabled(false);
        startButton.setText(getString(R.string.string_upgrade_firmware_ing));
    }

    /**
     * DFU upgrading
     */
    private void showUpgrading() {
        dfuInProgress = true;
        mBluetoothAdapter.stopLeScan(this);
        handler.removeCallbacks(scanTimeoutRunnable);
        upgrading = true;
        startButton.setEnabled(false);
        startButton.setText(getString(R.string.string_upgrade_firmware_ing));
    }

    /**
     * DFU错误
     */
    private void showUpgradeError() {
        // Leaves the button disabled in both cases; a retry only happens through the rescan below
        // or through the Bluetooth receiver.
        dfuInProgress = false;
        upgradeFailed = true;
        upgrading = false;
        startButton.setEnabled(false);
        if (!mBluetoothAdapter.isEnabled()) {//蓝牙关闭
            startButton.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable));
            tipText.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        } else {
            startButton.setText(getString(R.string.string_upgrade_firmware_fail_upgrade));
            // Each error increases failCount; the first two start another scan, and on the third
            // (failCount=3) and later only the final tip is shown and no scan is started.
            failCount++;
            if (failCount >= 3) {
                tipText.setText(getString(R.string.string_upgrade_firmware_fail_to_max_three_time));
            } else {
                tipText.setText(getString(R.string.string_upgrade_firmware_fail_tip));
                startScanWithTimeout();
            }
        }
    }

    /**
     * 百分比
     */
    private void showProgress(int percent) {
        // The percent value is the library's progress value as given, e.g. 42 shows "42%" through
        // the progress string.
        dfuInProgress = true;
        startButton.setText(getString(R.string.string_upgrade_firmware_ing_progress, percent + "%"));
        tipText.setText(getString(R.string.string_upgrade_firmware_tip));
    }

    /**
     * 地址=》地址+1
     */
    private String incrementMacAddress(String address) {
        // Adds one to the last two hex digits and drops any carry, e.g. "..:0F" gives 15+1=16,
        // "10"; "..:09" gives "0A" after the zero pad; "..:FF" gives 256, "100", cut to "00".
        // Expects at least two characters and a hex final pair, otherwise substring or parseInt
        // throws.
        String mAddress0 = address.substring(0, address.length() - 2);
        String mAddress1 = address.substring(address.length() - 2);
        mAddress1 = Integer.toHexString(Integer.parseInt(mAddress1, 16) + 1).toUpperCase();
        if (mAddress1.length() == 3) {
            mAddress1 = mAddress1.substring(1, 3);
        } else if (mAddress1.length() == 1) mAddress1 = "0" + mAddress1;
        return mAddress0 + mAddress1;
    }

    /**
     * 绑定手表
     */
    private void showBindDialog() {
        // Reached when the watch is found advertising at its normal bound address, so the upgrade
        // is treated as over: OTA mode, both flags, the saved DFU address and the dfu_mode value
        // are cleared before reconnecting.
        ConnectionManager.getInstance().setOtaMode(false);
        upgrading = false;
        upgradeFailed = false;
        SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
        SpUtils.put(context, "dfu_mode", false);
        ConnectionManager.getInstance().reconnect();
        FindPhoneDialog bindTip = new FindPhoneDialog(this);
        bindTip.builder();
        // Kept in a field so onDestroy can dismiss it. It cannot be cancelled, so the exit button
        // is the only way out of it.
        tipDialog = bindTip;
        bindTip.setTitle(getString(R.string.string_tip));
        bindTip.setMessage(getString(R.string.string_upgrade_firmware_to_reconnect_bind_device));
        bindTip.setSingleButton();
        bindTip.setPositiveButton(getString(R.string.string_exit), v -> onExitClick(v));
        bindTip.setCancelable(false);
        bindTip.show();
    }

    private void onExitClick(View view) {
        finish();
    }

    /**
     * Unlike startScan this does not check dfuInProgress; it is used by the retry, rescan and
     * error paths. Every path that posts the timeout also starts a scan, and the matches in
     * onLeScan remove both.
     */
    private void startScanWithTimeout() {
        mBluetoothAdapter.startLeScan(this);
        handler.postDelayed(scanTimeoutRunnable, 60000);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Devices without an address or name are ignored, so a device seen with an empty name does
        // not match either branch.
        if (device != null && device.getAddress() != null && !TextUtils.isEmpty(device.getAddress())
                && device.getName() != null && !TextUtils.isEmpty(device.getName())) {
            LogUtils.debug(TAG, "onLeScan = " + device.getAddress() + " ; dfu = " + dfuAddress
                    + " ; bind = " + bindAddress);
            // The bound address is tested first: a watch advertising under its normal address has
            // left DFU mode, so the bind dialog is shown instead of flashing.
            if (bindAddress != null && bindAddress.equals(device.getAddress())) {//bind
                LogUtils.info(TAG, "Find bind address");
                mBluetoothAdapter.stopLeScan(this);
                handler.removeCallbacks(scanTimeoutRunnable);
                showBindDialog();
            } else if (dfuAddress != null && dfuAddress.equals(device.getAddress()) && !TextUtils.isEmpty(device.getName())
                    && device.getName().contains("DfuTarg")) {  //dfu
                LogUtils.info(TAG, "Find dfu address");
                upgradeFailed = false;
                waitingForDevice = false;
                mBluetoothAdapter.stopLeScan(this);
                handler.removeCallbacks(scanTimeoutRunnable);

                // Retries the transfer up to three times inside the service, turns packet receipt
                // notifications off (so the value 12 is not used) and does not keep the bond after
                // the update.
                final DfuServiceInitiator starter = new DfuServiceInitiator(dfuAddress)
                        .setDeviceName(device.getName())
                        .setKeepBond(false)
                        .setForceDfu(false)
                        .setNumberOfRetries(3)
                        .setPacketsReceiptNotificationsEnabled(false)
                        .setPacketsReceiptNotificationsValue(12)
                        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

                // Uses the path saved by onDownloadSuccess; the same file is given both as a URI
                // and as a path.
                final File firmwareFile = new File(firmwareFilePath);
                final Uri uri = Uri.fromFile(firmwareFile);
                starter.setZip(uri, firmwareFilePath);
                // Android 8.0 and later need a notification channel before the DFU service can
                // post its notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DfuServiceInitiator.createDfuNotificationChannel(context);
                }
                starter.start(context, DfuService.class); //DFU upgrading
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback on this handler, including the scan timeout,
        // a delayed retry and the delayed finish after success.
        handler.removeCallbacksAndMessages(null);
        mBluetoothAdapter.stopLeScan(this);
        DfuServiceListenerHelper.unregisterProgressListener(this, this);
        DfuServiceListenerHelper.unregisterLogListener(this, this);
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    public void onDeviceConnected(@NonNull String s) {
        LogUtils.info(TAG, "onDeviceConnected = " + s);
        // DFU callbacks are turned into UI work through runOnUiThread, so the views and flags are
        // only touched on the main thread.
        runOnUiThread(this::onDeviceConnectedUi);
    }

    private void onDeviceConnectedUi() {
        // A connection to the DFU target ends any scan still running and cancels its timeout.
        mBluetoothAdapter.stopLeScan(this);
        handler.removeCallbacks(scanTimeoutRunnable);
        upgrading = true;
        startButton.setEnabled(false);
        startButton.setText(getString(R.string.connect_success));
    }


    @Override
    public void onDeviceConnecting(@NonNull String s) {
        LogUtils.info(TAG, "onDeviceConnecting = " + s);
    }

    @Override
    public void onDeviceDisconnected(@NonNull String s) {
        LogUtils.info(TAG, "onDeviceDisconnected = " + s);
        runOnUiThread(this::onDeviceDisconnectedUi);
    }

    private void onDeviceDisconnectedUi() {
        dfuInProgress = false;
        // Leaves upgrading true, so back stays blocked after the DFU link drops; only the error,
        // completion and bind paths release it.
        upgrading = true;
        startButton.setEnabled(false);
        startButton.setText(getString(R.string.connect_fail));
    }

    @Override
    public void onDeviceDisconnecting(@NonNull String s) {
        LogUtils.info(TAG, "onDeviceDisconnecting = " + s);
    }

    @Override
    public void onDfuAborted(@NonNull String s) {
        LogUtils.info(TAG, "onDfuAborted = " + s);
        runOnUiThread(this::onDfuAbortedUi);
    }

    private void onDfuAbortedUi() {
        // An abort only clears dfuInProgress so later scans can run; the button text and other
        // flags are left as they were.
        dfuInProgress = false;
    }

    @Override
    public void onDfuCompleted(@NonNull String s) {
        LogUtils.info(TAG, "onDfuCompleted = " + s);
        runOnUiThread(this::onDfuCompletedUi);
    }

    private void onDfuCompletedUi() {
        // Success stores the new version string as current, clears the saved DFU address and
        // dfu_mode so a later open does not resume, and closes the screen two seconds later.
        ConnectionManager.getInstance().setOtaMode(false);
        dfuInProgress = false;
        upgrading = false;
        upgradeFailed = false;
        startButton.setEnabled(false);
        startButton.setText(getString(R.string.string_upgrade_firmware_success));
        Toast.makeText(context, getString(R.string.string_upgrade_firmware_success)
                , Toast.LENGTH_SHORT).show();
        SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", firmwareVersion);
        SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
        SpUtils.put(context, "dfu_mode", false);
        handler.postDelayed(this::finishAfterSuccess, 2000);
    }

    @Override
    public void onDfuProcessStarted(@NonNull String s) {
        LogUtils.info(TAG, "onDfuProcessStarted = " + s);
        runOnUiThread(this::showUpgrading);
    }

    @Override
    public void onDfuProcessStarting(@NonNull String s) {
        LogUtils.info(TAG, "onDfuProcessStarting = " + s);
        runOnUiThread(this::showDfuStarting);
    }

    @Override
    public void onEnablingDfuMode(@NonNull String s) {
        LogUtils.info(TAG, "onEnablingDfuMode = " + s);
        runOnUiThread(this::showEnablingDfu);
    }

    @Override
    public void onError(@NonNull String s, int i, int i1, String s1) {
        LogUtils.info(TAG, "onError = " + s + " ; " + s1);
        runOnUiThread(this::showUpgradeError);
    }

    @Override
    public void onFirmwareValidating(@NonNull String s) {
        LogUtils.info(TAG, "onFirmwareValidating = " + s);
    }

    @Override
    public void onLogEvent(String s, int i, String s1) {
        LogUtils.debug(TAG, "onLogEvent message = " + s1);
    }

    @Override
    public void onProgressChanged(@NonNull String s, int i, float v, float v1, int i1, int i2) {
        LogUtils.info(TAG, "onProgressChanged = " + s + " ; " + i);
        runOnUiThread(() -> showProgress(i));
    }

    /**
     * Registered in initData and unregistered in onDestroy; it listens only for adapter state
     * changes.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state extra is treated as STATE_OFF.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: //蓝牙关闭
                        runOnUiThread(this::showBluetoothOff);
                        // falls through: the delayed retry also runs after Bluetooth is turned off
                    case BluetoothAdapter.STATE_ON://蓝牙打开
                        handler.postDelayed(this::retryUpgrade, 2000);
                        break;
                }
            }
        }

        /**
         * Posted two seconds after a state change. startUpgrade then either shows the
         * Bluetooth-off text again or resumes scanning or downloading, depending on the flags.
         */
        private void retryUpgrade() {
            runOnUiThread(FirmwareUpgradeActivity.this::startUpgrade);
        }

        private void showBluetoothOff() {
            // The timeout is cancelled because a scan cannot find anything while the adapter is
            // off.
            handler.removeCallbacks(scanTimeoutRunnable);
            startButton.setEnabled(false);
            startButton.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable));
            tipText.setText(getString(R.string.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }
    }

    /**
     * Held in one field because removeCallbacks matches the exact Runnable instance that was
     * posted; a fresh method reference would not remove the pending timeout.
     */
    private Runnable scanTimeoutRunnable = this::runOnScanTimeout;

    /**
     * The handler already runs on the main looper, but the work is still routed through
     * runOnUiThread before the views are changed.
     */
    private void runOnScanTimeout() {
        runOnUiThread(this::onScanTimeout);
    }

    private void onScanTimeout() {
        // After a timeout, upgradeFailed decides the result: a failed DFU keeps scanning in
        // another 60-second round, while a first attempt turns OTA mode off and re-enables the
        // button with waitingForDevice set.
        upgrading = false;
        waitingForDevice = true;//等待设备连接
        mBluetoothAdapter.stopLeScan(this);
        if (upgradeFailed) {
            startButton.setEnabled(false);
            startButton.setText(getString(R.string.string_upgrade_firmware_fail_upgrade));
            startScanWithTimeout();
        } else {
            ConnectionManager.getInstance().setOtaMode(false);
            startButton.setEnabled(true);
            startButton.setText(getString(R.string.string_start_upgrade_firmware));
        }
        tipText.setText(getString(R.string.string_is_not_scan_firmware_device));
    }

    private void onDownloadFailedUi() {
        // A failed download resets all three flags and re-enables the button, so the next tap
        // downloads again instead of scanning.
        upgrading = false;
        waitingForDevice = false;
        upgradeFailed = false;
        startButton.setEnabled(true);
        startButton.setText(getString(R.string.string_download_firmware_file_fail));
    }

    private void finishAfterSuccess() {
        // Posts the success event before closing, so listeners can refresh the watch's version.
        EventBus.getDefault().post(new KeyValue("receive_firmware_upgrade_success"));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while upgrading or failed, so the default back
        // handling and onBackPressed are not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (upgrading || upgradeFailed) {
                Toast.makeText(context, getString(R.string.string_is_upgrading_firmware)
                        , Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
