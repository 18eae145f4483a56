/*
 * Shows either a wallet panel or a postcard panel, chosen by the QR_CODE_TYPE extra. Tapping a row
 * opens WalletQrcodeActivity with the service's display name and a byte code for that row. The
 * activity also acts as the SettingsView for its ProfilePresenter.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.contract.SettingsView;
import com.belvinor.www.fireboltt.mvp.presenter.ProfilePresenter;

/**
 * 钱包或者明信片
 */
public class WalletActivity extends BaseActivity<ProfilePresenter> implements SettingsView {

    private View walletView;
    private View postcardView;
    /**
     * A value of 1, which is also the default when the extra is absent, shows the wallet panel;
     * any other value shows the postcard panel.
     */
    private int qrCodeType;

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    protected void initData() {

        walletView = findViewById(R.id.view_wallet);
        postcardView = findViewById(R.id.view_postcard);

        // Clicks on these eight rows are matched by view id in onClickView.
        findViewById(R.id.wallet_wechart_layout).setOnClickListener(this);
        findViewById(R.id.wallet_alipay_layout).setOnClickListener(this);
        findViewById(R.id.wallet_paypal_layout).setOnClickListener(this);

        findViewById(R.id.postcard_wechart_layout).setOnClickListener(this);
        findViewById(R.id.postcard_qq_layout).setOnClickListener(this);
        findViewById(R.id.postcard_facebook_layout).setOnClickListener(this);
        findViewById(R.id.postcard_whatsapp_layout).setOnClickListener(this);
        findViewById(R.id.postcard_twitter_layout).setOnClickListener(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        qrCodeType = getIntent().getIntExtra("QR_CODE_TYPE", 1);
        if(qrCodeType == 1) {
            setTitle(getString(R.string.wallet));
            walletView.setVisibility(View.VISIBLE);
            postcardView.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.postcard));
            walletView.setVisibility(View.GONE);
            postcardView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        // Codes: wallet rows are 1 Alipay, 2 WeChat, 3 PayPal; postcard rows are 4 WeChat, 5 QQ, 6
        // Facebook, 7 WhatsApp, 8 Twitter. WeChat has a different code in each panel, so only the
        // code tells the two WeChat rows apart.
        if (v.getId() == R.id.wallet_wechart_layout) {
            openQrcodePage(getString(R.string.wechat), (byte) 2);
        }else if(v.getId() == R.id.wallet_alipay_layout) {
            openQrcodePage(getString(R.string.alipay), (byte) 1);
        }else if(v.getId() == R.id.wallet_paypal_layout) {
            openQrcodePage(getString(R.string.paypal), (byte) 3);
        }else if(v.getId() == R.id.postcard_wechart_layout) {
            openQrcodePage(getString(R.string.wechat), (byte) 4);
        }else if(v.getId() == R.id.postcard_qq_layout) {
            openQrcodePage(getString(R.string.qq), (byte) 5);
        }else if(v.getId() == R.id.postcard_facebook_layout) {
            openQrcodePage(getString(R.string.facebook), (byte) 6);
        }else if(v.getId() == R.id.postcard_whatsapp_layout) {
            openQrcodePage(getString(R.string.whatsapp), (byte) 7);
        }else if(v.getId() == R.id.postcard_twitter_layout) {
            openQrcodePage(getString(R.string.twitter), (byte) 8);
        }
    }

    private void openQrcodePage(String walletType, byte bType) {
        Intent intent = new Intent(this, WalletQrcodeActivity.class);
        intent.putExtra("wallet_type", walletType);
        // b_type is sent as a byte extra, so the receiving screen must read it as a byte.
        intent.putExtra("b_type", bType);
        startActivity(intent);
    }
}
