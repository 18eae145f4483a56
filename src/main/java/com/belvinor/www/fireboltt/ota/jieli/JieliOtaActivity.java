/*
 * Hosts the Jieli OTA upgrade screen: a static start method launches it with extras, and initData
 * reads them and hands them to a single UpgradeFragment placed in the container. The fragment is
 * looked up by its tag first, so a fragment restored after recreation gets the extras again and no
 * second copy is added. The presenter is a DfuPresenter, and both SyncView firmware callbacks do
 * nothing here.
 */
package com.belvinor.www.fireboltt.ota.jieli;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseBluetoothDataActivity;
import com.belvinor.www.fireboltt.contract.PairingPresenter;
import com.belvinor.www.fireboltt.contract.SyncView;
import com.belvinor.www.fireboltt.mvp.presenter.DfuPresenter;

public class JieliOtaActivity extends BaseBluetoothDataActivity<PairingPresenter> implements SyncView {
    private String from;
    private BluetoothDevice device;
    /**
     * Only isAgain is put in the intent, so initData reads null for both from and device.
     */
    public static void start(Context context, boolean isAgain) {
        Intent intent = new Intent(context, JieliOtaActivity.class);
        intent.putExtra("isAgain", isAgain);
        context.startActivity(intent);
    }

    /**
     * BluetoothDevice is Parcelable, so it travels in the intent and initData reads it back with
     * getParcelableExtra.
     */
    public static void start(Context context, boolean isAgain,String from, BluetoothDevice device) {
        Intent intent = new Intent(context, JieliOtaActivity.class);
        intent.putExtra("isAgain", isAgain);
        intent.putExtra("from", from);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jieli_ota;
    }

    @Override
    protected PairingPresenter createPresenter() {
        return new DfuPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle(getString(R.string.ota_upgrade));
        if (getIntent() != null){
            from = getIntent().getStringExtra("from");
            // Stays null when started through start(Context, boolean); UpgradeFragment then falls back to the MAC
            // saved in preferences.
            device = getIntent().getParcelableExtra("device");
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Reuse the fragment restored under this tag, if any; otherwise add a new one.
        UpgradeFragment fragment = (UpgradeFragment) getSupportFragmentManager().findFragmentByTag("upgrade_fragment");
        if (fragment == null) {
            fragment = new UpgradeFragment();
            ft.add(R.id.container, fragment, "upgrade_fragment");
        }
        fragment.setFrom(from);
        fragment.setDevice(device);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, instead of throwing.
        ft.show(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The download result is shown by UpgradeFragment through its own view model, not through
     * these callbacks.
     */
    @Override
    public void showFirmwareDownloaded(String message) {

    }

    @Override
    public void showFirmwareDownloadFailed() {

    }
}
