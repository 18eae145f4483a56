/*
 * Prepares the watch link for music management. On start it switches the connection layer into OTA
 * mode, stops BLE scanning, drops the current BLE connection and resets data sync. Three seconds
 * later it reconnects through an UpgradeViewModel, using the MAC address saved under the "mac"
 * preference. Connection status and result LiveData from the view model feed logging and a success
 * message, and the toolbar's right button opens LocalMusicActivity. On destroy the setup is
 * undone: the pending connect is cancelled, the view model released, OTA mode cleared, and the
 * connection manager reset and told to reconnect.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.contract.SettingsView2;
import com.belvinor.www.fireboltt.mvp.presenter.SimpleModelPresenter;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.ota.jieli.UpgradeViewModel;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectStatus;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.jl_rcsp.util.JL_Log;
import com.vincent.filepicker.h;

public class MusicManagerActivity extends BaseActivity<SimpleModelPresenter> implements SettingsView2 {
    /**
     * Created on the activity's thread, it holds the delayed connect so onDestroy can drop it with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private String macAddress;
    private UpgradeViewModel viewModel;

    /**
     * Runs connectDevice 3000 ms after initContent's stop-scan and disconnect calls; if the
     * activity is destroyed first, onDestroy removes the pending call.
     */
    private void connectDelayed() {
        handler.postDelayed(() -> {
            connectDevice();
        }, 3000);

    }

    private void handleConnectStatus(ConnectStatus status) {
        BluetoothDevice device = status.getDevice();
        int statusInt = status.getStatus();
        logConnectState(device, statusInt);
        JL_Log.e("TAG", "Status=" + status.getStatus());

    }

    /**
     * Reads the saved MAC again on every call and connects through the view model. Observers are
     * attached only when the LiveData has no active observer, so repeated calls do not stack
     * duplicate callbacks.
     */
    private void connectDevice() {
        this.macAddress = (String) SpUtils.get(this, "mac", "");
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(this.macAddress);
        LogUtils.debug("===连接设备===" + device.getAddress());
        viewModel.connect(device, macAddress);
        if (!viewModel.connectStatus.hasActiveObservers()) {
            viewModel.connectStatus.observe(this, status -> {
                handleConnectStatus(status);
            });
        }
        if (!this.viewModel.connectResult.hasActiveObservers()) {
            this.viewModel.connectResult.observe(this, isConnect -> {
                showConnectResult(isConnect);
            });
        }
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, MusicManagerActivity.class);
        context.startActivity(starter);
    }


    /**
     * Only the three listed BluetoothProfile states are logged; any other value, such as
     * STATE_DISCONNECTING, logs nothing.
     */
    private void logConnectState(BluetoothDevice device, int status) {
        if (status == BluetoothProfile.STATE_CONNECTING) {
            LogUtils.debug("1.0 设备连接中...");

        } else if (status == BluetoothProfile.STATE_CONNECTED) {
            LogUtils.debug("2.0 设备连接成功!!!");

        } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtils.debug("3.0 设备断开连接!!!");
        }
    }

    /**
     * Only success shows a message to the user; failure is written to the debug log alone.
     */
    private void showConnectResult(boolean isConnect) {
        if (isConnect) {
            h.a(getApplicationContext()).b(R.string.device_connect_success);
            LogUtils.debug("===设备连接成功===");
        } else {
            LogUtils.debug("===设备连接失败===");
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitle(getString(R.string.music_manager));
        rightView.setText(R.string.add);
        // The view model has to exist before the delayed connect fires, since connectDevice and
        // onDestroy both use it directly.
        viewModel = new UpgradeViewModel(this);
        ConnectionManager.getInstance().setOtaMode(true);
        BleManager.getInstance().stopScan();
        BleManager.getInstance().disconnectDevice();
        DataSyncManager.getInstance().reset();
        DataSyncManager.getInstance().setSyncing(false);
        connectDelayed();


    }


    @Override
    protected SimpleModelPresenter createPresenter() {
        return new SimpleModelPresenter(this);
    }

    @Override
    protected void initData() {
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        LocalMusicActivity.start(MusicManagerActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed connect is cancelled before the view model is released, so the callback
        // cannot run against a released model.
        handler.removeCallbacksAndMessages(null);
        viewModel.release();
        ConnectionManager.getInstance().setOtaMode(false);
        ConnectionManager.getInstance().reset();
        ConnectionManager.getInstance().reconnect();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_manager;
    }

}
