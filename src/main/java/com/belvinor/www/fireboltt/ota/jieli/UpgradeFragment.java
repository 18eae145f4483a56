/*
 * Drives a Jieli firmware upgrade over Bluetooth LE from one screen: it connects to or scans for
 * the saved device, downloads the firmware described by stored JSON, then hands the file to
 * UpgradeViewModel and renders its OTA state. Control flows through LiveData observers on the view
 * model (connect status and result, rescan, download progress, firmware file, OTA state), and most
 * of them relay to the UI through a main-looper Handler. The fields scanning, connected and
 * connectAttempts decide whether a button press scans, downloads or upgrades, and whether
 * startScan connects straight away. onCreate puts ConnectionManager into OTA mode, and onDestroy
 * undoes this, drops pending handler work and reconnects.
 */
package com.belvinor.www.fireboltt.ota.jieli;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectStatus;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.PermissionHelper;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.Gson;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.jl_rcsp.util.JL_Log;
import com.vincent.filepicker.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class UpgradeFragment extends BaseFragment {

    private TextView tipsView;
    private TextView upgradeButton;
    private TextView messageView;
    private ProgressBar progressBar;

    private UpgradeViewModel viewModel;
    /**
     * Carries every delayed and relayed UI task; onDestroy clears it with
     * removeCallbacksAndMessages(null), so none of them runs after destruction.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True between starting a scan and a match, a timeout, a scan failure or destruction; while it
     * is set, startScan connects instead of starting another scan.
     */
    private boolean scanning;

    /**
     * Set only by showConnectSuccess and cleared by showConnectFailed; it switches the button
     * between scanning and downloading or upgrading.
     */
    private boolean connected;
    /**
     * Set when an OTA stop carries sub-code 0x4001, so a later failure of type 2 still leaves the
     * reconnect button enabled.
     */
    private boolean allowRetry;

    /**
     * Set only after a successful download, so a later press upgrades without downloading again.
     */
    private String firmwarePath;

    private UpgradeFirmwareBean firmwareBean;
    private String versionName;
    private String firmwareUrl;
    private String mac;
    /**
     * Zero until the first connectDevice call; while it stays zero, startScan skips scanning and
     * connects to the saved MAC.
     */
    private int connectAttempts;
    private BluetoothDevice device;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unpacks the view model event into device and status and logs the raw status.
     */
    private void onConnectStatus(ConnectStatus event) {
        onConnectStatus(event.getDevice(), event.getStatus());
    JL_Log.e("TAG", "Status=" + event.getStatus());
    }
    /**
     * Prefers the device passed in by the activity and stores its address under "mac" so later
     * scans match it; otherwise it builds a remote device from the current mac field, which
     * startScan or onScanResult set beforehand.
     */
    private void connectDevice(){
        BluetoothDevice device; // 需要连接的目标设备
        if (this.device != null) {
            SpUtils.put(getActivity(), "mac", this.device.getAddress());
            mac = this.device.getAddress();
            device = this.device;
        } else {
            device = BluetoothUtil.getRemoteDevice(mac);
        }
        LogUtils.debug("===连接设备===" + device.getAddress());
        // Counting the attempt makes every later startScan do a real scan instead of connecting
        // directly.
        connectAttempts = 1 + connectAttempts;
        viewModel.connect(device, mac);
        // Each observer is added only while none is active, so repeated connection attempts do not
        // keep stacking observers on the same LiveData.
        if (!viewModel.connectStatus.hasActiveObservers()) {
            viewModel.connectStatus.observe(getViewLifecycleOwner(), (ConnectStatus status)-> onConnectStatus(status));
        }
        if (!viewModel.connectResult.hasActiveObservers()) {
            viewModel.connectResult.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    onConnectResult(aBoolean);
                }
            });
        }

        if (!viewModel.rescanEvent.hasActiveObservers()) {
            viewModel.rescanEvent.observe(getViewLifecycleOwner(), this::startScan);
        }
    }
    private void updateProgress(Integer progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Queues the bar update on the main-looper handler.
     */
    private void postProgress(Integer progress) {
        handler.post(() -> updateProgress(progress));
    }
    private void bindViews(View view) {
        tipsView = view.findViewById(R.id.tv_ota_tips);
        messageView = view.findViewById(R.id.tv_ota_message);
        progressBar = view.findViewById(R.id.pb_ota_progress);
        upgradeButton = view.findViewById(R.id.btn_ota_upgrade);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
        tipsView.setText(R.string.string_upgrade_firmware_tip);
    }

    /**
     * The order is scan until connected, then download, then upgrade. firmwarePath is set only in
     * onFirmwareDownloaded, which is reached through firmwareObserver, so that observer is already
     * registered when the path is posted here.
     */
    private void onUpgradeClick(View view) {
        if (!connected) {
            startScan(true);
        } else {
            if (TextUtils.isEmpty(firmwarePath)) {
                startDownload();//先下载固件
            } else {
                viewModel.firmwareFile.postValue(firmwarePath);//升级固件
            }

        }
    }

    /**
     * "error" is the value that marks a failed download; on failure the button is enabled again so
     * the user can retry.
     */
    private void onFirmwareDownloaded(String firmwarePath) {
        if (!"error".equals(firmwarePath)) {
            this.firmwarePath = firmwarePath;
            viewModel.startOta(firmwarePath);//升级
            setUpgradeButton(false, true);
        } else {
            messageView.setText(R.string.string_download_firmware_file_fail);
            setUpgradeButton(true, true);
        }
    }

    private void postFirmwareDownloaded(String firmwarePath) {
        handler.post(() -> onFirmwareDownloaded(firmwarePath));
    }

    /**
     * Codes are handled as the code reads them: 1 enables the button; 3 resets progress and shows
     * a checking or resource hint; 4 shows the percentage; 5 shows the stop result; any other code
     * enables the button according to viewModel.isOtaReady().
     */
    private void onOtaState(OtaState state) {
        com.jieli.jl_bt_ota.util.JL_Log.d("upgrade", "-observe- " + state);
        switch (state.getState()) {
            case 1:
                setUpgradeButton(true, true);
                break;

            case 3:
                setUpgradeButton(true, false);
                String hint = (getString(R.string.ota_checking_upgrade_file));
                if (state.getUpgradeType() == 3) {
                    hint = getString(R.string.update_resource_tips,
                            state.getResourceIndex(), state.getResourceCount());
                }
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(formatProgressText(hint, 0));
                progressBar.setProgress(0);
                break;

            case 4:
                String tip;
                // Worked example: 42.3 rounds to 42 and is shown as is, and 99.6 rounds to 100 and
                // is clamped to 100.
                int percent = Math.round(state.getProgress());
                if (state.getUpgradeType() == 3) {
                    tip = getString(R.string.update_resource_tips,
                            state.getResourceIndex(), state.getResourceCount());
                } else if (state.getUpgradeType() == 2) {
                    tip = getString(R.string.ota_upgrading);
                } else {
                    tip = getString(R.string.ota_check_file);
                }
                if (percent >= 100) {
                    percent = 100;
                } else {
                    percent = Math.round(state.getProgress()) % 100;
                }
                messageView.setText(formatProgressText(tip, percent));
                progressBar.setProgress(percent);
                break;

            case 5:
                String result = getString(R.string.ota_upgrade_failed);
                // The message defaults to the failure text. Stop reason 1 and error sub-code
                // 0x1012 both finish the activity; for 0x1012 the method returns before the
                // message is set.
                switch (state.getStopReason()) {
                    case 1:
                        result = getString(R.string.ota_complete);
                        h.a(getActivity()).c(result);
                        requireActivity().finish();
                        break;
                    case 2:
                        if (state.getError() != null) {
                            result = state.getError().getMessage();
                            if (state.getError().getSubCode() == 0x1012) {
                                h.a(getActivity()).c(result);
                                requireActivity().finish();
                                return;
                            }
                            if (state.getError().getSubCode() == 0x4001) {
                                setUpgradeButton(true, true);
                                allowRetry = true;
                            }
                        }
                        break;
                    case 3:
                        result = getString(R.string.ota_upgrade_cancel);
                        break;
                }
                messageView.setText(formatMessage(result));
                progressBar.setProgress(0);
                break;
            default:
                setUpgradeButton(viewModel.isOtaReady(), true);
                break;
        }
    }

    private void postOtaState(OtaState state) {
        handler.post(() -> onOtaState(state));
    }

    /**
     * Runs 3 s after a false connect result and asks the view model again; a failure here uses
     * type 1, so the reconnect button stays enabled.
     */
    private void checkConnection() {
        boolean success = viewModel.isConnected();
        if (success) {
            showConnectSuccess();
        } else {
            showConnectFailed(1);
        }
    }

    /**
     * @param type １:重连　２：不能重连
     */
    private void showConnectFailed(int type) {
        messageView.setText(R.string.device_connect_fail);
        upgradeButton.setText(R.string.device_reconnect);
        // Type 2 enables the button only if allowRetry was set earlier.
        setUpgradeButton(type == 1 || allowRetry, true);
        connected = false;
    }

    private void showConnectSuccess() {
        // Returning early keeps repeated success signals from rewriting the text and button.
        if (connected) return;
        messageView.setText(R.string.device_connect_success);
        upgradeButton.setText(R.string.string_start_upgrade_firmware);
        setUpgradeButton(true, true);
        connected = true;
    }

    private void setUpgradeButton(boolean enable, boolean visible) {
        // INVISIBLE, unlike GONE, keeps the button's layout space, so the view does not shift.
        upgradeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        upgradeButton.setEnabled(enable);
        upgradeButton.setBackgroundResource(enable ? R.drawable.btn_common_selector : R.drawable.button_bg_normal);
    }

    /**
     * Status 1 shows the connecting text, status 2 leaves the message unchanged, and any other
     * value is treated as a failure of type 2.
     */
    private void onConnectStatus(BluetoothDevice device, int status) {
        if (status == 1) {
            messageView.setText(R.string.device_connectting);
        } else if (status != 2) {
            showConnectFailed(2);
        }
    }

    private void onConnectResult(boolean connected) {
        if (connected) {
            showConnectSuccess();
        } else {
            // A false result is checked again after 3 s, not reported at once.
            handler.postDelayed(this::checkConnection, 3000);
        }

    }

    /**
     * Returns true on a match so onBatchScanResults stops going through the batch.
     */
    private boolean onScanResult(BluetoothDevice device1) {
        if (getActivity()==null){
            return true;
        }
        mac = (String) SpUtils.get(getActivity(), "mac", "");
        // 忽略 MAC 地址的最后一个字节进行匹配
        String oldMAc=mac.substring(0,mac.length()-2);
        String newMac=device1.getAddress();
        LogUtils.debug("===oldMac==="+oldMAc);
        LogUtils.debug("===newMac==="+newMac);
        if (newMac.contains(oldMAc)) {
            // The timeout is cancelled before the scan is stopped, so it cannot later re-enable
            // the button. The scanned address then replaces mac and is the one connected to.
            handler.removeCallbacks(scanTimeoutTask);
            BluetoothLeScannerCompat.getScanner()
                    .stopScan(scanCallback);
            scanning = false;
            mac=newMac;
            connectAfterDelay();
            LogUtils.debug("========================开始连接=========================");
            return true;
        }
        return false;
    }

    //自动连接
    private void connectAfterDelay() {
        // Connecting 3 s later also gives onActivityCreated time to create viewModel, which
        // happens only after its first startScan call.
        handler.postDelayed(() -> {
            connectDevice();
        }, 3000);
    }

    private void startDownload() {
        setUpgradeButton(false, true);
        if (!viewModel.firmwareFile.hasActiveObservers()) {
            viewModel.firmwareFile.observe(getViewLifecycleOwner(), firmwareObserver);
        }
        // Reads the stored current version and the firmware JSON, both from the "FIRMWARE_INFO"
        // file. If parsing fails, firmwareBean keeps whatever value it had before.
        String oldVersionName = "FIRMWARE_VERSION";
        oldVersionName = (String) SpUtils.getFromFile(getActivity(), "FIRMWARE_INFO", oldVersionName, "");
        String FIRMWARE_INFO = (String) SpUtils.getFromFile(getActivity(), "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        if (!TextUtils.isEmpty(FIRMWARE_INFO)) {
            try {
                firmwareBean = new Gson().fromJson(FIRMWARE_INFO, UpgradeFirmwareBean.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (firmwareBean != null) {
            // Splits the integer version into digits. Worked example: 1234 gives 1234/1000 = 1,
            // 1234/100%10 = 2 and 1234%100 = 34, that is "v1.2.34".
            versionName = "v" + firmwareBean.getVersion() / 1000 + "." + firmwareBean.getVersion() / 100 % 10 + "." + firmwareBean.getVersion() % 100;
            // The download URL is the base URL followed directly by the file name.
            firmwareUrl = firmwareBean.getUrl() + firmwareBean.getApkName();
            tipsView.setText(getString(R.string.string_firmware_upgrade_message, oldVersionName, versionName));
            tipsView.append("\n");
            // The remark is rendered as HTML on a new line under the version message.
            tipsView.append(Html.fromHtml(firmwareBean.getRemark()));

        }
        if (!viewModel.downloadProgress.hasActiveObservers()) {
            // Download progress reaches the bar through postProgress, on the main-looper handler.
            viewModel.downloadProgress.observe(getViewLifecycleOwner(), (Integer progress) -> postProgress(progress));
        }
        messageView.setText(R.string.string_download_firmware_file);
        viewModel.downloadFirmware(versionName, firmwareUrl);
    }

    private String formatProgressText(String hint, int progress) {
        // Worked example: hint "Upgrading" and 42 give "Upgrading\t\t42%"; the default locale
        // decides how the digits are written.
        return String.format(Locale.getDefault(), "%s\t\t%d%%", hint, progress);
    }

    private String formatMessage(String hint) {
        return hint;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OTA mode is set and the BleManager scan and connection are stopped before this fragment
        // connects through the view model.
        ConnectionManager.getInstance().setOtaMode(true);
        BleManager.getInstance().stopScan();
        BleManager.getInstance().disconnectDevice();
        DataSyncManager.getInstance().reset();
        DataSyncManager.getInstance().setSyncing(false);
        PermissionHelper helper = PermissionHelper.with(this);
        helper.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        helper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied() {
                // Without storage permission the hosting activity is closed.
                getActivity().finish();
            }
        });
        helper.request();
    }

    public void startScan(boolean slient) {
        setUpgradeButton(false, true);
        mac = (String) SpUtils.get(getActivity(), "mac", "");
        // The first call (no connect attempt yet), or a call during a running scan, goes straight
        // to a delayed connect to the saved MAC.
        if (connectAttempts < 1 || scanning) {
            connectAfterDelay();
            return;
        }
        BluetoothLeScannerCompat mBluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner();
        // Any earlier scan on the same callback is stopped before the new scan starts.
        mBluetoothLeScannerCompat.stopScan(scanCallback);
        // A report delay of 300 ms makes results arrive in batches through onBatchScanResults; the
        // filter list is empty, so every device is reported and matching is left to onScanResult.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(300)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        List<ScanFilter> filter = new ArrayList<>();
        scanning = true;
        mBluetoothLeScannerCompat.startScan(filter, settings, scanCallback);
        // After 30 s without a match, scanTimeoutTask ends the scan.
        handler.postDelayed(scanTimeoutTask, 30 * 1000);
        LogUtils.debug("开始扫描。。。");
    }

    public void setFrom(String from){

    }
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(@NonNull List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                if(UpgradeFragment.this.onScanResult(result.getDevice()))
                    break;
            }

        }

        @Override
        public void onScanResult(int callbackType, @NonNull ScanResult result) {
            super.onScanResult(callbackType, result);
            UpgradeFragment.this.onScanResult(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Clearing the flag lets the next startScan call start a new scan.
            scanning = false;
        }
    };

    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only while the scan is still running, then enables the button so the user can
            // retry by hand.
            if (scanning) {
                BluetoothLeScannerCompat.getScanner()
                        .stopScan(scanCallback);
                scanning = false;
                setUpgradeButton(true, true);
            }
        }
    };

    /**
     * Kept in a field so startDownload registers the same observer instance each time.
     */
    private Observer<String> firmwareObserver = (String firmwarePath) -> postFirmwareDownloaded(firmwarePath);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before viewModel is created; this works only because the first call just queues a
        // delayed connectDevice.
        startScan(true);
        UpgradeViewModel.UpgradeViewModelFactory factory = new UpgradeViewModel.UpgradeViewModelFactory(requireContext());
        viewModel = new ViewModelProvider(this, factory).get(UpgradeViewModel.class);
        // Each OTA state is relayed through the main-looper handler before onOtaState handles it.
        viewModel.otaState.observe(getViewLifecycleOwner(), (OtaState state) -> {
            postOtaState(state);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Drops pending connects, connection checks, the scan timeout and queued UI updates before
        // the view model is released.
        handler.removeCallbacksAndMessages(null);
        if (scanning) {
            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            scanning = false;
        }
        viewModel.release();
        // Leaves OTA mode and disconnects before ConnectionManager reconnects, reversing what
        // onCreate set up.
        ConnectionManager.getInstance().setOtaMode(false);
        BleManager.getInstance().disconnectDevice();
        ConnectionManager.getInstance().reconnect();
    }
}
