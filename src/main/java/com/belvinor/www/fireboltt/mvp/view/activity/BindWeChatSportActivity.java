/*
 * Shows a QR code fetched through the presenter on the WeChat Sport screen and lets the user save
 * it as an image. initContent asks the presenter for the code, and the presenter answers through
 * the ToastView callbacks: showMessage carries the string to encode, showEmpty signals failure.
 * showQrCode turns the string into a 200-pixel bitmap kept in qrBitmap, which the save button
 * later writes to a file.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.contract.ToastView;
import com.belvinor.www.fireboltt.mvp.presenter.QrCodePresenter;
import com.belvinor.www.fireboltt.util.DirUtils;

public class BindWeChatSportActivity extends BaseActivity<QrCodePresenter> implements ToastView {

    private ImageView qrCodeImage;
    private Bitmap qrBitmap;

    public static void start(Context context) {
        Intent starter = new Intent(context, BindWeChatSportActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_we_chat_sport;
    }

    @Override
    protected QrCodePresenter createPresenter() {
        return new QrCodePresenter(this);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.wechat_sport));
        qrCodeImage = findViewById(R.id.iv_qr_code);
        // The activity itself is the click listener; taps reach onClickView.
        findViewById(R.id.btn_save).setOnClickListener(this);

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        presenter.requestQrCode();
    }

    @Override
    public void showMessage(String message) {
        // The message is the content to encode, not text to display; runOnUiThread keeps the
        // bitmap and ImageView updates on the UI thread.
        runOnUiThread(() -> showQrCode(message));
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Before a code has arrived, or after a failure, qrBitmap is null and the tap does
                // nothing.
                if (qrBitmap != null) {
                    DirUtils.saveBitmap(context, qrBitmap, "WeChatSportQRCode.jpg");
                    showToastOnUiThread(getString(R.string.save_qrcode_success));
                }
                break;
        }
    }

    @Override
    public void showEmpty() {
        showToastOnUiThread(getString(R.string.get_qrcode_fail));
    }

    private void showQrCode(String url) {
        // Encoding runs synchronously at 200 pixels per side, and the bitmap is kept so the save
        // button can write it.
        qrBitmap = QRCodeEncoder.syncEncodeQRCode(url, 200);
        qrCodeImage.setImageBitmap(qrBitmap);
    }
}
