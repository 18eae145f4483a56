/*
 * Lets the user pick a wallet payment QR code picture, crop it to a square, keep it, and later
 * decode it and send the text to the connected device over Bluetooth LE. A tap on the add area
 * opens a sheet. The camera choice starts request 101 and the album choice starts request 103, and
 * onActivityResult passes both results to cropImage, which starts request 102. The 102 result is
 * read back from photoFile, stored as base64 in preferences under a key built from bType, and
 * displayed. The bind button then decodes qrBitmap and sends it. initContent uses views looked up
 * in initData, so it relies on initData having run first.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import c.g.a.a;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.contract.ProfileView;
import com.belvinor.www.fireboltt.mvp.presenter.GoalPresenter;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.DirUtils;
import com.belvinor.www.fireboltt.util.QrCodeParser;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.UriPathUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vincent.filepicker.h;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WalletQrcodeActivity extends BaseActivity<GoalPresenter> implements ProfileView {
    /**
     * Wallet label from the "wallet_type" extra, used in the title and three times in the bind
     * instructions.
     */
    private String walletType;
    /**
     * Fixed file that the crop writes to and that the 102 result reads back; initPhotoFile sets
     * it.
     */
    private File photoFile;
    private ImageView qrCodeImage;
    private TextView bindStepText;
    /**
     * Wallet type code from the "b_type" extra: it keys the saved picture, is sent with the
     * decoded text, and values of 4 or more switch the action wording.
     */
    private byte bType = 0;
    /**
     * Picture the bind button decodes, either restored from preferences in initContent or taken
     * from the latest crop or album result.
     */
    private Bitmap qrBitmap;
    /**
     * Uri of the captured or picked original that is handed to the crop step.
     */
    private Uri imageUri;  //原图
    /**
     * Camera output file; onSaveInstanceState keeps it so that result 101 can still find it if the
     * activity was recreated while the camera was open.
     */
    private File captureFile;

    /**
     * Index 0 asks for the camera and index 1 for the album; any other index does nothing.
     */
    private void initPermission(int position) {
        if (position == 0) {
            requestCameraPermission();
        } else if (position == 1) {
            requestAlbumPermission();
        }
    }

    /**
     * 拍照
     */
    @SuppressLint("CheckResult")
    public void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        try {
                            // Above Android 10 the file goes in the app's own documents directory,
                            // and otherwise in the root of shared external storage; each name is
                            // timestamped.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                captureFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), createImageFileName());
                            } else {
                                captureFile = new File(Environment.getExternalStorageDirectory(), createImageFileName());
                            }
                            // The camera app writes through this content uri, so the authority
                            // must match the provider the app declares; any failure here or in
                            // launching shows open_camera_fail.
                            imageUri = FileProvider.getUriForFile(WalletQrcodeActivity.this, "com.belvinor.www.fireboltt.fileProvider", captureFile);
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, 101);
                        } catch (Exception e) {
                            showToastOnUiThread(getString(R.string.open_camera_fail));
                            e.printStackTrace();
                        }
                    } else {
                        //拒绝权限
                        showToastOnUiThread(getString(R.string.please_open_camera_permission));
                    }
                }, throwable -> showToastOnUiThread(getString(R.string.please_open_camera_permission)));
    }

    /**
     * 相册
     */
    @SuppressLint("CheckResult")
    public void requestAlbumPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    // requestEach emits one result for the single permission; only on grant does
                    // the system document picker open, limited to images, with request 103.
                    if (permission.granted) {
                        // 用户已经同意该权限
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");//设置类型 这里为只能选择图片
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 103);
                    } else {
                        //拒绝权限
                        showToastOnUiThread(getString(R.string.please_open_storage_permission));
                    }
                }, throwable -> showToastOnUiThread(getString(R.string.please_open_storage_permission)));

    }

    /**
     * 裁剪图片
     */
    private void cropImage(Uri localUri) {
        // A null uri starts no crop, so the current picture stays.
        if (localUri == null) {
            return;
        }
        // Without mounted storage this only shows a toast and carries on to launch the crop
        // anyway.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToastOnUiThread(getString(R.string.no_external_storage));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配7.0
            Uri uri = Uri.fromFile(photoFile);//剪切图像的生成
            intent.setDataAndType(localUri, "image/*");//设置要剪切的类型
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(photoFile);//剪切图像的生成
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Between KitKat and Android 7 the content uri is turned into a real file path
                // first.
                String path = UriPathUtils.getPath(this, localUri);
                intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");//设置要剪切的类型
            } else {
                intent.setDataAndType(localUri, "image/*");//设置要剪切的类型
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        // This replaces the data set in either branch above, so the crop activity always receives
        // localUri itself.
        intent.setDataAndType(localUri, "image/*");//设置要剪切的类型
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//aspectX和aspectY分别是裁剪的单位，1:1是正方形
        intent.putExtra("aspectY", 1);
        // A 1:1 crop scaled to 400 by 400 pixels, written as JPEG into photoFile rather than
        // returned in the result.
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);//黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);//去除面部检测
        intent.putExtra("return-data", false);//无返回值
        // If no activity handles the crop action, the exception is only logged and the user sees
        // nothing.
        try {
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bitmap does nothing; text that can't be decoded shows a failure toast and sends
     * nothing.
     */
    private void bindQrCode(Bitmap bitmap) {
        if (bitmap == null)
            return;
        String qrCode = QrCodeParser.decode(bitmap);
        if (TextUtils.isEmpty(qrCode)) {
            h.a(getApplication()).b(R.string.qrcode_info_parse_fail);
            return;
        }
        // The decoded text goes out together with bType, so the device can tell which wallet it
        // belongs to.
        BleManager.getInstance().getDeviceConfig().sendWalletQrCode(bType, qrCode);
        // The bind button is hidden after a send and nothing on this screen shows it again.
        findViewById(R.id.device_bind_button).setVisibility(View.GONE);
        h.a(getApplication()).b(R.string.qrcode_send_success);
    }

    private String createImageFileName() {
        // Gives "IMG_" followed by the date and the time to the second, so two captures within the
        // same second share a name.
        String timeStamp = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        return timeStamp + ".jpg";
    }

    private void disableFileUriExposure() {
        //通知外部暴露uri，7.0以下系统不需要该段代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    private void initPhotoFile() {
        // Uses the "LookFit" folder when createDir reports success and otherwise the storage root;
        // the name never changes, so each crop overwrites the last one.
        if (DirUtils.createDir(Environment.getExternalStorageDirectory() + "/LookFit"))
            photoFile = new File(Environment.getExternalStorageDirectory() + "/LookFit", "photo_file_name.jpg");
        else
            photoFile = new File(Environment.getExternalStorageDirectory(), "photo_file_name.jpg");

    }

    private void showQrCode(String path) {
        // For example, bType 2 stores under "wallet_qr_code_2"; the int cast puts the number in
        // the key, and initContent reads the same key back.
        SpUtils.put(context, "wallet_qr_code_" + (int) bType, path);
        Bitmap op = BitmapUtils.base64ToBitmap(path);
        qrCodeImage.setImageBitmap(op);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initContent(Bundle savedInstanceState) {
        walletType = getIntent().getStringExtra("wallet_type");
        // Defaults to 1 when the extra is missing.
        bType = getIntent().getByteExtra("b_type", (byte) 1);
        // For example, type 3 gives send_qrcode and type 5 gives postcard.
        String action = getString(bType >= 4 ? R.string.postcard : R.string.send_qrcode);
        // The argument order (wallet, app name, action, wallet, wallet, action) has to match the
        // placeholders in qrcode_bind_step.
        bindStepText.setText(getString(R.string.qrcode_bind_step, walletType, getString(R.string.app_name), action, walletType, walletType, action));
        setTitle(walletType);
        // An empty string means nothing was saved for this type. A restored image is also the
        // one the bind button sends.
        String path = (String) SpUtils.get(context, "wallet_qr_code_" + (int) bType, "");
        if (!TextUtils.isEmpty(path)) {
            qrBitmap = BitmapUtils.base64ToBitmap(path);
            qrCodeImage.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.fl_add_layout).setOnClickListener(this);
        findViewById(R.id.device_bind_button).setOnClickListener(this);
        // initContent writes into these two views, so they must be found before it runs.
        qrCodeImage = findViewById(R.id.iv_qr_code);
        bindStepText = findViewById(R.id.tv_bind_step);
        disableFileUriExposure();
        initPhotoFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The capture uri is rebuilt from captureFile, which may have been restored after
        // recreation: a provider uri from Android 7 on, and a plain file uri before that.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, "com.belvinor.www.fireboltt.fileProvider", captureFile);
                cropImage(imageUri);
            } else
                cropImage(imageUri = Uri.fromFile(captureFile));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // The crop output is read back through the provider, converted to base64, saved and
            // shown, and qrBitmap becomes what the bind button will send.
            Uri cropUri = FileProvider.getUriForFile(this, "com.belvinor.www.fireboltt.fileProvider", photoFile);
            try {
                // The stream is closed before the conversion, and an IOException only gets logged,
                // leaving the previous picture in place.
                try (InputStream cropStream = getContentResolver().openInputStream(cropUri)) {
                    qrBitmap = BitmapFactory.decodeStream(cropStream);
                }
                String path = BitmapUtils.bitmapToBase64(qrBitmap);
                showQrCode(path);
            } catch (IOException e) {
                e.printStackTrace();

            }
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // A picked document uri is resolved to a file path and wrapped as a file uri, so that
            // the crop reads the file directly.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                cropImage(imageUri = Uri.fromFile(new File(UriPathUtils.getPath(getApplicationContext(), uri))));
            } else {
                // When there is no uri, a bitmap in the "data" extra is used; any failure,
                // including missing extras, is only logged.
                try {
                    qrBitmap = (Bitmap) data.getExtras().get("data");
                    String path = BitmapUtils.bitmapToBase64(qrBitmap);
                    showQrCode(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only captureFile needs saving, because initData rebuilds photoFile on every creation.
        if (captureFile != null)
            outState.putString("capture_file", captureFile.getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is absent if no capture had been started, and then captureFile stays null.
        String capturePath = savedInstanceState.getString("capture_file");
        if (capturePath != null)
            captureFile = new File(capturePath);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == R.id.fl_add_layout) {
            // The labels are given camera first, then album, which is the order initPermission's 0
            // and 1 expect.
            a.c_2 sheet = new a.c_2(this);
            sheet.m(getString(R.string.camera), getString(R.string.album));
            sheet.k(getString(R.string.cancel));
            sheet.l((dialog, index, item) -> {
                initPermission(index);
            });
            sheet.n();
        } else if (v.getId() == R.id.device_bind_button) {
            // Sends whatever picture is current; with none saved or picked it is null and nothing
            // happens.
            bindQrCode(qrBitmap);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_qrcode;
    }

    @Override
    protected GoalPresenter createPresenter() {
        return new GoalPresenter(this);
    }
}
