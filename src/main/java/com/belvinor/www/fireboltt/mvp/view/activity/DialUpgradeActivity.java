/*
 * Lets the user pick a watch face from a three-column grid and pushes it to the watch by one of
 * two routes, chosen by the stored firmware platform value. For platform 8 the activity switches
 * the connection manager into OTA mode, drops the regular BLE link, and connects through the
 * presenter with up to three attempts. On onReady it downloads the selected face and hands the
 * file to presenter.pushWatchFaceFile, and presenter callbacks post back through handler to update
 * or close the progress dialog. For other platforms the file path reported through
 * showWatchFaceDownloaded or showWatchFaceCached is split into 200-byte packets, and each packet
 * is sent only after the watch answers the previous one in onMessageEvent. onDestroy cancels
 * pending posts and, if a connection was requested, restores normal mode and reconnects.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.Decoration.DialDecoration;
import com.belvinor.www.fireboltt.adapter.DialAdapter;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataActivity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.contract.DeviceControlPresenter;
import com.belvinor.www.fireboltt.contract.WatchFaceView;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.mvp.presenter.WatchFacePresenter;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectCallback;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.i;
import com.jieli.bluetooth_connect.util.BluetoothUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DialUpgradeActivity extends BaseBluetoothDataActivity<DeviceControlPresenter> implements WatchFaceView, DialAdapter.OnChildItemClickListener {
    private static final String TAG=DialUpgradeActivity.class.getSimpleName();
    /**
     * Backing list shared with DialAdapter, appended by showWatchFaces and showCachedWatchFaces
     * and indexed by the grid position passed to startUpgrade and later read through
     * selectedIndex.
     */
    private List<WatchFaceBean> watchFaces = new ArrayList<>();
    private DialAdapter adapter;
    /**
     * Non-null while an upgrade is running; startUpgrade does nothing while it exists, and
     * dismissProgressDialog and resetUpgradeState set it back to null so a new selection can
     * start.
     */
    private AlertDialog progressDialog;
    /**
     * Chunks of the watch-face file in send order, filled by loadFirmwareFile and consumed by
     * sendNextPacket.
     */
    private List<byte[]> filePackets = new ArrayList<>();
    /**
     * packetIndex is the next chunk to send, currentPacketSize the length of the chunk awaiting
     * acknowledgement, and sentBytes over totalFileSize gives the percentage shown in the dialog.
     */
    private int packetIndex, currentPacketSize, totalFileSize, sentBytes;
    private int firmwarePlatform;
    private String macAddress;
    private BluetoothDevice remoteDevice;
    /**
     * Set once connectAndUpgrade has taken over the link; releaseBluetooth only leaves OTA mode
     * and reconnects when it is true.
     */
    private boolean isConnectRequested;
    private Handler handler = new Handler();
    /**
     * Counts failed connection reports; reset to 0 by connectAndUpgrade and by a successful
     * connection, so earlier attempts never count against a new upgrade.
     */
    private int connectRetryCount;
    /**
     * Kept because onReady runs later, after the connection, and must know which face to download.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dial_upgrade;
    }

    //通知服务连接设备
    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnectStatus(BluetoothDevice device, int status) {
            // Any status other than connecting or connected counts as a failure. First failure
            // sets the count to 1 and retries after 1 s, the second sets 2 and retries, and the
            // third reaches 3, closes the dialog and shows a toast, so at most three attempts are
            // made.
            if (status == BluetoothProfile.STATE_CONNECTING) {
                // 连接中...
            } else if (status == BluetoothProfile.STATE_CONNECTED) {
                // 已连接
                connectRetryCount = 0;
                progressDialog.setMessage("初始化中...");
            } else {
                connectRetryCount++;
                if (connectRetryCount < 3) {
                    //重试次数为3
                    handler.postDelayed(() -> retryConnect(), 1000);
                } else {
                    dismissProgressDialog();
                    showToast(getString(R.string.please_connect_device_first));
                }
            }
        }

        // Skips the attempt if ConnectionManager already reports a connection, and passes this
        // same callback again so later status reports keep adding to the same count.
        private void retryConnect() {
            if (!ConnectionManager.getInstance().isConnected()) {
                presenter.connectWatch(remoteDevice, macAddress, firmwarePlatform, this, upgradeCallback);
            }
        }
    };

    /**
     * onReady starts the download of the face chosen in connectAndUpgrade, and its result comes
     * back through showWatchFaceDownloaded; onError ends the upgrade with the connect-first toast.
     */
    private DeviceManager.JieliWatchCallback upgradeCallback = new DeviceManager.JieliWatchCallback() {
        @Override
        public void onReady() {
            presenter.startDownloadWatchFace(watchFaces.get(selectedIndex).getUrl());
        }

        @Override
        public void onError() {
            dismissProgressDialog();
            showToast(getString(R.string.please_connect_device_first));
        }
    };

    private void setProgressMessage(String str) {
        if (progressDialog != null) {
            progressDialog.setMessage(str);
        }
    }

    /**
     * Clears the packet state so a later attempt starts again from packet zero with an empty list.
     */
    private void onPushFailed() {
        showToast(getString(R.string.string_dial_push_fail));
        resetUpgradeState();
        dismissProgressDialog();
    }

    private void onPushSuccess() {
        showToast(getString(R.string.string_dial_push_success));
        dismissProgressDialog();
    }

    private void onUpgradeConfirmed(int i, DialogInterface dialogInterface, int i1) {
        dialogInterface.dismiss();
        startUpgrade(i);
    }

    /**
     * Returns every packet counter to zero and closes the progress dialog, which also lets
     * startUpgrade accept the next selection.
     */
    private void resetUpgradeState() {
        filePackets.clear();
        packetIndex = 0;
        currentPacketSize = 0;
        totalFileSize = 0;
        sentBytes = 0;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends the chunk at packetIndex with its 1-based number, the total chunk count, a CRC-8 of
     * its bytes and its length. The index only advances when the send-data response arrives in
     * onMessageEvent, so exactly one chunk is in flight. Once every chunk is acknowledged the
     * index equals the list size, and the state is reset with a success toast.
     */
    private void sendNextPacket() {
        LogUtils.debug(TAG, "mDialPacketIndex = " + packetIndex + " ; fileSize = " + filePackets.size());
        if (packetIndex < filePackets.size()) {
            byte[] bArr = filePackets.get(packetIndex);
            currentPacketSize = bArr.length;
            int crc8 = MiscUtils.crc8(bArr);
            BleManager.getInstance().getDeviceConfig().sendDialPacket(packetIndex + 1, filePackets.size(),
                    crc8, currentPacketSize, bArr);
        } else {
            resetUpgradeState();
            showToast(getString(R.string.string_dial_push_success));
        }
    }

    private void showUpgradeConfirm(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.string_dial_upgrade_tip);
        builder.setMessage(R.string.string_dial_upgrade_message);
        // Only the positive button reaches startUpgrade; cancelling leaves all upgrade state
        // untouched.
        builder.setPositiveButton(R.string.sure, (dialogInterface, i) -> onUpgradeConfirmed(index, dialogInterface, i));
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create().show();

    }

    private void startUpgrade(int index) {
        // The null check makes any tap while an earlier upgrade's dialog is open do nothing.
        if (progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.string_dial_upgrade_tip);
            // The progress text is formatted with 0 and a literal "%" as arguments, the same
            // pattern used for every later percentage update.
            builder.setMessage(getString(R.string.string_dial_upgrade_progress_message, 0, "%"));
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            WatchFaceBean watchFaceBean = watchFaces.get(index);
            // Platform 8 builds its own connection first; every other platform asks the presenter
            // to apply the face over the existing link.
            if (firmwarePlatform == 8) {
                //开始OTA，连接设备
                connectAndUpgrade(index);
            } else {
                presenter.applyWatchFace(watchFaceBean);
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialUpgradeActivity.class));
    }

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setToolbarTitle(getString(R.string.dial_push));
        // The stored firmware number plus 10000 is the same suffix showCachedWatchFaces uses for the
        // cached watch-face list key.
        int firmwareNumber = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0)
                + 10000;
        // The list request uses the same offset number that showCachedWatchFaces uses for its
        // cache key.
        presenter.requestWatchFaceList(firmwareNumber);
        //获得当前手表平台
        firmwarePlatform = (int) SpUtils.get(context, "FIRMWARE_PLATFORM", -1);
        // Marks the connection manager as in use; releaseBluetooth sets it back to released when
        // the activity is destroyed.
        ConnectionManager.getInstance().setReleased(false);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showCachedWatchFaces() {
        int firmwareNumber = (int) SpUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_NUMBER", 0) + 10000;
        // An empty stored string means no cached list, and nothing is added.
        String string = (String) SpUtils.get(context, "watch_face_list_info_server" + firmwareNumber, "");
        if (!TextUtils.isEmpty(string)) {
            List<WatchFaceBean> list = new Gson().fromJson(string, new TypeToken<List<WatchFaceBean>>() {
            }.getType());
            watchFaces.addAll(list);
            // The inserted range starts at the old size, for example 6 existing faces plus 4
            // cached ones notifies positions 6 to 9.
            adapter.notifyItemRangeInserted(watchFaces.size() - list.size(), list.size());
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void showProgress(int i) {
        // handler is created while the activity is constructed, so posting through it runs the
        // dialog update on the main thread.
        handler.post(() -> updateProgressMessage(i));
    }

    @Override
    public void showPushFailed() {
        handler.post(() -> {
            onPushFailed();
        });
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
        // Platform 8 connection failures are handled by connectCallback's retry logic, so they do
        // not reset the packet state here.
        if (firmwarePlatform == 8) {
            return;
        }
        resetUpgradeState();
        showToast(getString(R.string.string_dial_push_fail));

    }

    @Override
    public void showWatchFaceDownloaded(String str) {
        //设置设备表盘，本地文件，手机发送
        if (firmwarePlatform == 8) {
            // The push is delayed by 3000 ms; releaseBluetooth's removeCallbacksAndMessages
            // cancels it if the activity is destroyed first.
            handler.postDelayed(() -> sendFileToWatch(str), 3000);
        } else {
            loadFirmwareFile(str);
        }

    }

    @Override
    public void showDownloadFailed() {
        showToast(getString(R.string.string_dial_push_fail));
    }

    @Override
    public void showWatchFaces(List<WatchFaceBean> list) {
        watchFaces.addAll(list);
        adapter.notifyItemRangeInserted(watchFaces.size() - list.size(), list.size());
    }

    @Override
    protected void initData() {
        super.initData();
        RecyclerView recyclerView = findViewById(R.id.dial_upgrade_recyclerView);
        adapter = new DialAdapter(this, watchFaces, i.x(this));
        adapter.setOnChildItemClickListener(this);
        // Three faces per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new DialDecoration(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showWatchFaceCached(String str) {
        // A cached file skips the download: platform 8 pushes it directly, and other platforms
        // split it into packets.
        if (firmwarePlatform == 8) {
            presenter.pushWatchFaceFile(str, false);
        } else {
            loadFirmwareFile(str);
        }
    }

    @Override
    public void showWatchFaceToDownload(String str) {
        presenter.startDownloadWatchFace(str);
    }

    @Override
    public void onChildItemClick(List<WatchFaceBean> list, int i, View view) {
        //获得当前手表平台
        if (firmwarePlatform == 8) {
            // The index is checked against the list size before confirming.
            if (i <= watchFaces.size()) {
                showUpgradeConfirm(i);

            }
        } else {
            // Other platforms need an already-connected BLE link, while platform 8 makes its own
            // connection in connectAndUpgrade.
            if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                showToast(getString(R.string.please_connect_device_first));
            } else {
                if (i <= watchFaces.size()) {
                    showUpgradeConfirm(i);
                }
            }
        }


    }

    @Override
    protected DeviceControlPresenter createPresenter() {
        return new WatchFacePresenter(this);
    }

    @Override
    public void showPushSucceeded() {
        handler.post(() -> {
            onPushSuccess();
        });
    }

    @Override
    public void showProgressMessage(String str) {
        handler.post(() -> setProgressMessage(str));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBluetooth();
    }

    /**
     * Releases the connection manager and cancels every pending post, such as connection retries
     * and the delayed file push. Only when this activity took over the link does it leave OTA
     * mode, disconnect and ask ConnectionManager to reconnect.
     */
    private void releaseBluetooth() {
        ConnectionManager.getInstance().setReleased(true);
        handler.removeCallbacksAndMessages(null);
        if (isConnectRequested) {
            ConnectionManager.getInstance().setOtaMode(false);
            BleManager.getInstance().disconnectDevice();
            ConnectionManager.getInstance().reconnect();
        }
    }

    /**
     * Sets OTA mode, disconnects the regular BLE link, stops BLE workers and resets data sync
     * before resolving the device from the stored "mac" address. The first connection attempt runs
     * 500 ms later through connectDevice.
     */
    private void connectAndUpgrade(int i) {
        progressDialog.setMessage("设备连接中...");
        isConnectRequested = true;
        ConnectionManager.getInstance().setOtaMode(true);
        BleManager.getInstance().disconnectDevice();
        BleManager.getInstance().stopWorkers();
        DataSyncManager.getInstance().reset();
        DataSyncManager.getInstance().setSyncing(false);
        macAddress = (String) SpUtils.get(this, "mac", "");
        remoteDevice = BluetoothUtil.getRemoteDevice(macAddress);
        connectRetryCount = 0;
        selectedIndex = i;
        handler.postDelayed(() -> connectDevice(), 500);
    }

    private void loadFirmwareFile(String path) {
        try {
            InputStream fileInputStream = new FileInputStream(new File(path));
            // The buffer is sized from available(), and the whole file is read in one call.
            int available = fileInputStream.available();
            byte[] bArr = new byte[available];
            fileInputStream.read(bArr);
            fileInputStream.close();

            totalFileSize += available;
            // Rounds up to whole 200-byte packets. For a 450-byte file, 450 / 200 = 2 plus 1 for
            // the remainder gives 3 packets of 200, 200 and 50 bytes, the last copied from offset
            // 400. A 400-byte file gives exactly 2 full packets.
            int numPackets = totalFileSize / 200 + (totalFileSize % 200 == 0 ? 0 : 1);
            for (int i = 0; i < numPackets; i++) {
                byte[] packet;
                if (i == numPackets - 1 && totalFileSize % 200 != 0) {
                    packet = new byte[totalFileSize % 200];
                    System.arraycopy(bArr, (numPackets - 1) * 200, packet, 0, totalFileSize % 200);
                } else {
                    packet = new byte[200];
                    System.arraycopy(bArr, i * 200, packet, 0, 200);
                }
                filePackets.add(packet);
            }
            packetIndex = 0;
            // Announces the total size to the watch; its start response arrives in onMessageEvent
            // and sends the first packet.
            BleManager.getInstance().getDeviceConfig().startDialUpgrade(1, 1, this.totalFileSize);
        } catch (IOException e) {
            e.printStackTrace();
            // Read failures are reported on the main thread through handler, the same way the
            // presenter's failure callback is.
            handler.post(() -> onPushFailed());
        }
    }

    private void connectDevice() {
        presenter.connectWatch(remoteDevice, macAddress, firmwarePlatform, connectCallback, upgradeCallback);
    }

    private void sendFileToWatch(String filePath) {
        presenter.pushWatchFaceFile(filePath, false);
    }

    private void updateProgressMessage(int i) {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.string_dial_upgrade_progress_message, i, "%"));
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onMessageEvent(KeyValue keyValue) {
        super.onMessageEvent(keyValue);
        // Platform 8 uses presenter callbacks instead of these packet responses.
        if (firmwarePlatform == 8) {
            return;
        }
        if (keyValue.getKey().equals("receive_dial_upgrade_start_response")) {
            sendNextPacket();
        } else if (keyValue.getKey().equals("receive_dial_send_data_response")) {
            // Adds the acknowledged chunk and moves on. For example, 400 of 450 bytes gives 400 *
            // 1.0 / 450 * 100 = 88.9, shown as 88; the float math keeps the ratio from truncating
            // to 0 before the multiplication.
            sentBytes += currentPacketSize;
            packetIndex++;
            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.string_dial_upgrade_progress_message,
                        ((int) (sentBytes * 1.0f / totalFileSize * 100)), "%"));
            }
            sendNextPacket();
        }
    }
}
