/*
 * Shows and edits the user's profile: nickname, sex, height, weight, birth date and avatar. Each
 * value is read from SpUtils with a default and written back there when it changes. Each row opens
 * its own editor, built on first tap and reused, and the editor's callback stores the value and
 * updates the row text. The avatar takes a longer chain: camera or album, then the system crop
 * activity, whose output is decoded, Base64-encoded, stored under "userIcon" and shown. Request
 * codes link these steps in onActivityResult, and the fields cameraFile, cameraUri, photoFile and
 * insertedImageUri carry file locations between them.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import c.b.a.g.a;
import c.b.a.k.b;
import c.b.a.k.c_2;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.DirUtils;
import com.belvinor.www.fireboltt.util.ImageLoader;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.PhotoUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.UriPathUtils;
import com.belvinor.www.fireboltt.widgets.AvatarChooseDialog;
import com.belvinor.www.fireboltt.widgets.CircleImageView;
import com.belvinor.www.fireboltt.widgets.NameEditDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements AvatarChooseDialog.AvatarChooseListener {

    private CircleImageView avatarView;
    // 出生日期
    private TextView birthText;
    // 身高
    private TextView heightText;
    // 体重
    private TextView weightText;
    private TextView nameText;
    private TextView sexText;

    /**
     * The list pickers and the date picker are created on first use and then kept, so their
     * starting selection comes from the stored value at that first opening only.
     */
    private b sexPicker;
    private b heightPicker;
    private b weightPicker;
    private c_2 birthPicker;

    /**
     * Kept between openings like the pickers, so the name it is prefilled with is the stored name
     * at its first opening.
     */
    private NameEditDialog nicknameDialog;

    //获取用户拍照后的照片资源
    private File cameraFile;
    /**
     * Capture target, built from cameraFile in onCameraPermissionResult and again in the 101
     * branch; the 103 branch also reuses it to hold the crop input.
     */
    private Uri cameraUri;
    /**
     * MediaStore row created by createMediaUri on Android 10 and later; the 102 branch reads the
     * cropped image back from it.
     */
    private Uri insertedImageUri;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter: every edit on this screen is stored through SpUtils.
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Each row shows the stored value or its default: the nickname string, male, 170, 60 and
        // 1993-10-10. The birth default must stay in yyyy-MM-dd form because showBirthPicker
        // splits it on '-'.
        setTitle(getString(R.string.string_mine_info));
        //nickname
        nameText.setText((String) SpUtils.get(context, "username", getString(R.string.string_nickname)));
        //sex
        sexText.setText((boolean)(SpUtils.get(context, "sex", true)) ? getString(R.string.male) : getString(R.string.Female));
        //height
        heightText.setText(String.valueOf(SpUtils.get(context, "height", 170)));
        //weight
        weightText.setText(String.valueOf(SpUtils.get(context, "weight", 60)));
        //birth
        birthText.setText((String) SpUtils.get(context, "birth", "1993-10-10"));
        //icon
        String userIcon = (String) SpUtils.get(context, "userIcon", "");
        // An empty string means no avatar was ever saved. A stored string that fails to decode
        // also falls back to the default icon, so the screen still opens.
        if (!TextUtils.isEmpty(userIcon)) {
            try {
                avatarView.setImageBitmap(BitmapUtils.base64ToBitmap(userIcon));
            } catch (Exception e) {
                avatarView.setImageResource(R.mipmap.ic_user_icon_default);
            }
        } else {
            avatarView.setImageResource(R.mipmap.ic_user_icon_default);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData() {
        // The fields assigned here are read by initContent and by the picker and result callbacks.
        nameText = findViewById(R.id.user_info_name);
        sexText = findViewById(R.id.user_info_sex);
        birthText = findViewById(R.id.user_info_birth);
        heightText = findViewById(R.id.user_info_height);
        weightText = findViewById(R.id.user_info_weight);
        avatarView = findViewById(R.id.user_info_icon);

        // All six rows share this activity as listener, and onClick tells them apart by view id.
        findViewById(R.id.user_info_icon_layout).setOnClickListener(this);
        findViewById(R.id.user_info_name_layout).setOnClickListener(this);
        findViewById(R.id.user_info_sex_layout).setOnClickListener(this);
        findViewById(R.id.user_info_height_layout).setOnClickListener(this);
        findViewById(R.id.user_info_weight_layout).setOnClickListener(this);
        findViewById(R.id.user_info_birth_layout).setOnClickListener(this);

        disableFileUriExposure();
        // Sets photoFile, which is the crop output and the file the 102 branch reads on Android 9
        // and lower.
        initPhotoFile();
    }


    private void initPhotoFile() {
        // A LookFit folder under external storage is used if DirUtils.createDir reports success,
        // otherwise the storage root. The fixed name means every crop overwrites the same file.
        if (DirUtils.createDir(Environment.getExternalStorageDirectory() + "/LookFit")) {
            photoFile = new File(Environment.getExternalStorageDirectory() + "/LookFit", "photo_file_name.jpg");
        } else {
            photoFile = new File(Environment.getExternalStorageDirectory(), "photo_file_name.jpg");
        }

    }

    private void disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; ids not listed in the switch do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info_icon_layout: {
                //调用图像选择检索
                showAvatarChooser();
                break;
            }
            case R.id.user_info_name_layout: {
                //显示更新用户名称
                showNicknameDialog();
                break;
            }

            case R.id.user_info_sex_layout://性别
                showSexPicker();
                break;

            case R.id.user_info_height_layout: {
                // 身高
                showHeightPicker();
                break;
            }
            case R.id.user_info_weight_layout: {
                // 体重
                showWeightPicker();
                break;
            }

            case R.id.user_info_birth_layout: {
                // 出生日期
                showBirthPicker();
                break;
            }
        }
    }

    /**
     * 出生选择器
     */
    private void showBirthPicker() {
        // The birth text must be three numbers separated by '-'. For example, "1993-10-10" gives
        // year 1993, month index 9 and day 10, because Calendar months start at 0. Text in any
        // other form throws NumberFormatException here.
        if (birthPicker == null) {
            Calendar birth = Calendar.getInstance();
            birth.set(
                    Integer.parseInt(birthText.getText().toString().split("-")[0]),
                    Integer.parseInt(birthText.getText().toString().split("-")[1]) - 1,
                    Integer.parseInt(birthText.getText().toString().split("-")[2])
            );
            // Calendar months are zero-based and lenient: (1900, 0, 1) is 1 January 1900, and
            // (2200, 12, 30) rolls over to 30 January 2201.
            Calendar info = Calendar.getInstance();
            info.set(1900, 0, 1);
            Calendar info2 = Calendar.getInstance();
            info2.set(2200, 12, 30);
            // The callback hands the picked Date to onBirthSelected, which formats and saves it.
            c.b.a.g.b builder = new c.b.a.g.b(this, (date, v) -> UserInfoActivity.this.onBirthSelected(date, v));
            builder.f(getString(R.string.cancel));
            builder.k(getString(R.string.sure));
            builder.g(18);
            builder.n(20);
            builder.o(getString(R.string.string_set_birth_year));
            builder.c(true);
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.l(getResources().getColor(R.color.color_2A2A2A));
            builder.m(-1);
            builder.d(-1);
            builder.h(birth);
            builder.i(info, info2);
            builder.p(new boolean[]{true, true, true, false, false, false});
            builder.b(false);
            birthPicker = builder.a();
        }
        birthPicker.u();
    }

    /**
     * 身高选择器
     */
    private void showHeightPicker() {
        if (heightPicker == null) {
            // The cast expects an Integer under "height", which is what onHeightSelected stores.
            int height = (int) SpUtils.get(context, "height", 170);
            List<Integer> heightList = new ArrayList<>();
            // Builds the values 50 to 250 inclusive (201 entries), so a height's index is height -
            // 50.
            for (int i = 50; i < 251; i++) {
                heightList.add(i);
            }
            a builder = new a(this, (option1, option2, option3, v) ->
                    UserInfoActivity.this.onHeightSelected(heightList, option1, option2, option3, v));
            builder.n(getString(R.string.string_set_height));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            // The index of the stored height in heightList: 170 gives 120. A stored height outside
            // 50..250 gives an index outside the list.
            builder.i(height - 50);
            builder.d(-1);
            builder.l(-1);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            heightPicker = builder.a();
            // The callback captures this same list, so it can turn the chosen index back into a
            // centimetre value.
            heightPicker.z(heightList);
        }
        heightPicker.u();
    }

    /**
     * 体重选择器
     */
    private void showWeightPicker() {
        if (weightPicker == null) {
            int weight = (int) SpUtils.get(context, "weight", 60);
            List<Integer> weightList = new ArrayList<>();
            // Builds the values 20 to 250 inclusive (231 entries); the index passed below is
            // weight - 20, so the default 60 is index 40.
            for (int i = 20; i < 251; i++) {
                weightList.add(i);
            }
            a builder = new a(this, (option1, option2, option3, v) ->
                    UserInfoActivity.this.onWeightSelected(weightList, option1, option2, option3, v));
            builder.n(getString(R.string.string_set_weight));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(weight - 20);
            builder.d(-1);
            builder.l(-1);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            weightPicker = builder.a();
            weightPicker.z(weightList);
        }
        weightPicker.u();
    }

    private void showAvatarChooser() {
        c.g.a.a.c_2 alertView = new c.g.a.a.c_2(this);
        alertView.m(getString(R.string.camera), getString(R.string.album));
        alertView.k(getString(R.string.cancel));
        // Position 0 leads to openCamera and position 1 to openAlbum, matching the order of the
        // camera and album labels; any other position does nothing.
        alertView.l((o, position, s) ->
                UserInfoActivity.this.onAvatarOptionSelected(o, position, s));
        alertView.n();
    }

    private void showSexPicker() {
        if (sexPicker == null) {
            boolean sex = (boolean) SpUtils.get(context, "sex", true);
            // Index 0 is male and index 1 is female, matching the stored boolean where true means
            // male.
            List<String> sexList = new ArrayList<>(2);
            sexList.add(getString(R.string.male));
            sexList.add(getString(R.string.Female));
            a builder = new a(this, (option1, option2, option3, v) ->
                    UserInfoActivity.this.onSexSelected(option1, option2, option3, v));
            builder.n(getString(R.string.string_set_sex));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(sex ? 0 : 1);
            builder.d(-1);
            builder.l(-1);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            sexPicker = builder.a();
            sexPicker.z(sexList);
        }
        sexPicker.u();
    }

    @SuppressLint("CheckResult")
    @Override
    public void openAlbum() {
        // From Android 12, the album opens through PhotoUtils.openSystemPicker with request 10001
        // and no permission prompt. Earlier versions ask for READ_EXTERNAL_STORAGE first.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PhotoUtils.openSystemPicker(this, "2", 10001);
        } else {
            new RxPermissions(this)
                    .requestEach("android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(permission -> onStoragePermissionResult(permission),
                            error -> onStoragePermissionError(error));
        }
    }

    private void onBirthSelected(Date date, View v) {
        // The Date is in milliseconds and is divided by 1000 before formatting. The result keeps
        // the yyyy-MM-dd form that showBirthPicker parses.
        String birth = DateUtils.formatTimestamp(date.getTime() / 1000, "yyyy-MM-dd");
        SpUtils.put(context, "birth", birth);
        birthText.setText(birth);
    }

    private void onHeightSelected(List<Integer> heightList, int option1, int option2, int option3, View v) {
        // option1 indexes the captured list, so index 120 stores 170. The Integer stored here is
        // the one the height picker casts back when it is next created.
        SpUtils.put(context, "height", heightList.get(option1));
        heightText.setText(getString(R.string.string_height_data, heightList.get(option1)));
    }

    private void onAvatarOptionSelected(c.g.a.a o, int position, c.g.a.a.f_2 s) {
        if (position == 0) {
            openCamera();
        } else if (position == 1) {
            openAlbum();
        }
    }

    private void onSexSelected(int option1, int option2, int option3, View v) {
        // Index 0 stores true (male); any other index stores false.
        SpUtils.put(context, "sex", option1 == 0);
        sexText.setText(option1 == 0 ? getString(R.string.male) : getString(R.string.Female));
    }

    private void onWeightSelected(List<Integer> weightList, int option1, int option2, int option3, View v) {
        SpUtils.put(context, "weight", weightList.get(option1));
        weightText.setText(getString(R.string.string_weight_data, weightList.get(option1)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        int sdkInt = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the camera capture started in onCameraPermissionResult. The photo is already in
        // cameraFile, so only a URI to it is rebuilt: a FileProvider content URI on Android 7 and
        // later, a file URI before. That URI is then sent to crop.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (sdkInt >= Build.VERSION_CODES.N) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.belvinor.www.fireboltt.fileProvider",
                            cameraFile);
                    cameraUri = photoURI;
                    startCrop(cameraUri);
                } else {
                    cameraUri = Uri.fromFile(cameraFile);
                    startCrop(cameraUri);
                }
            }
        } else if (requestCode == 102) {
            // 102 is the crop result from startCrop. On Android 10 and later the crop wrote into
            // the MediaStore row in insertedImageUri; on older versions it wrote into photoFile,
            // which is read here through FileProvider. The image is decoded, Base64-encoded and
            // saved by updateUserIcon. Any failure only prints the stack trace and leaves the
            // avatar as it was.
            if (resultCode == RESULT_OK) {
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    try (InputStream in = getContentResolver().openInputStream(insertedImageUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);

                        String base64Icon = BitmapUtils.bitmapToBase64(bitmap);
                        updateUserIcon(base64Icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.belvinor.www.fireboltt.fileProvider",
                            photoFile);
                    try (InputStream in = getContentResolver().openInputStream(photoURI)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        //将图片转化为BASE64编码的字符串
                        String base64Icon = BitmapUtils.bitmapToBase64(bitmap);
                        updateUserIcon(base64Icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 103) {
            // 103 is the document picker opened by onStoragePermissionResult. A returned URI is
            // resolved to a file path and sent to crop. Otherwise a bitmap in the "data" extra is
            // saved directly without cropping, and a missing extra ends in the catch.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri url = data.getData();
                    cameraUri = Uri.fromFile(new File(UriPathUtils.getPath(getApplicationContext(), url)));
                    startCrop(cameraUri);
                } else {
                    try {
                        String base64Icon = BitmapUtils.bitmapToBase64((Bitmap) data.getExtras().get("data"));
                        updateUserIcon(base64Icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        } else if (requestCode == 10000) {
            // 10000 is the Android 12 camera route through PhotoUtils. The photo comes from
            // PhotoUtils.getPhotoUri on Android 7 and later, or from its photoFile after a gallery
            // refresh before that, and goes to crop.
            if (resultCode == RESULT_OK) {
                File outputFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), createPhotoFileName());
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoUri = PhotoUtils.getPhotoUri(UserInfoActivity.this);
                    startCrop(photoUri);
                } else {
                    PhotoUtils.refreshGallery(UserInfoActivity.this, Uri.fromFile(PhotoUtils.photoFile));
                    startCrop(Uri.fromFile(PhotoUtils.photoFile));
                }
            }
        } else if (requestCode == 10001) {
            // 10001 is the Android 12 album route; the URI it returns goes straight to crop.
            if(resultCode == RESULT_OK) {
                startCrop(data.getData());
            }
        }

    }


    /**
     * The name has second resolution, IMG_yyyy-MM-dd_HH-mm-ss.jpg, so two shots in the same second
     * get the same name.
     */
    private String createPhotoFileName() {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat dft = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        return dft.format(dt) + ".jpg";
    }

    private void startCrop(Uri uri) {
        if (uri == null) {
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToastOnUiThread(getString(R.string.no_external_storage));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The cropped image's destination depends on the version. Android 10 and later get a new
        // MediaStore row, whose URI is kept in insertedImageUri for the 102 branch; older versions
        // get photoFile. From Android 7 the crop app is granted read and write access to the URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri outputUri = createMediaUri();
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri outputUri = Uri.fromFile(photoFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri outputUri = Uri.fromFile(photoFile);
            // On Android 4.4 up to 6, the input URI is turned into a file path and passed as a
            // file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String filePath = UriPathUtils.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }
        intent.setDataAndType(uri, "image/*");

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");


        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // Asks the crop app for a square 200 by 200 JPEG, which keeps the Base64 string stored for
        // the avatar small.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);//去除人脸扫面或者说其他处理
        // With return-data false, the 102 branch reads the image from the output location, not
        // from the result intent.
        intent.putExtra("return-data", false);
        try {
            // startActivityForResult throws ActivityNotFoundException when no app handles the crop
            // action. Catching it leaves the avatar unchanged.
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private Uri createMediaUri() {
        // Each call inserts a new row named my_image.jpg under Pictures/Lookfit. insert can return
        // null. The URI is also kept in insertedImageUri for the 102 branch.
        ContentValues values = new ContentValues();
        String fileName = "my_image.jpg";
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + "Lookfit");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        insertedImageUri = uri;
        return uri;
    }

    /**
     * Set by initPhotoFile; used as the crop output and 102 input on Android 9 and lower.
     */
    private File photoFile;

    @SuppressLint("CheckResult")
    @Override
    public void openCamera() {
        // From Android 12, the camera opens through PhotoUtils.openSystemPicker with request
        // 10000. Earlier versions first request CAMERA, whose result arrives as a single Boolean.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PhotoUtils.openSystemPicker(this, "1", 10000);
        } else {
            new RxPermissions(this)
                    .request("android.permission.CAMERA")
                    .subscribe(isGranted -> onCameraPermissionResult(isGranted),
                            error -> onCameraPermissionError(error));
        }
    }

    private void onCameraPermissionResult(Boolean isGranted) throws Exception {
        if (isGranted) {
            //动态申请拍照权限,拍照后的照片完整尺寸返回
            try {
                // On Android 11 and later the photo goes in the app's own Documents folder; on
                // older versions it goes in the storage root. The name has second resolution.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    cameraFile = new File(getExternalFilesDir
                            (Environment.DIRECTORY_DOCUMENTS), createPhotoFileName());
                } else {
                    cameraFile = new File(Environment
                            .getExternalStorageDirectory(), createPhotoFileName());
                }
                // The camera app gets cameraFile as a FileProvider content URI with a read grant.
                // With EXTRA_OUTPUT, the full-size photo lands in that file, where the 101 branch
                // picks it up.
                cameraUri = FileProvider.getUriForFile(this,
                        "com.belvinor.www.fireboltt.fileProvider",
                        cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 申请临时访问权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 101);
            } catch (Exception e) {
                // getUriForFile throws when the path is outside the provider's configured paths.
                // That case, or a failed camera launch, is reported by toast.
                showToastOnUiThread(getString(R.string.open_camera_fail));
                e.printStackTrace();
            }
        } else {
            showToastOnUiThread(getString(R.string.please_open_camera_permission));
        }
    }

    /**
     * 拍照权限获取失败
     */
    private void onCameraPermissionError(Throwable throwable) throws Exception {
        showToastOnUiThread(getString(R.string.please_open_camera_permission));
    }

    /**
     * 申请相册的读写权限，
     * 如果未获取权限，isGranted 会为 false
     */
    private void onStoragePermissionResult(Permission isGranted) throws Exception {
        // granted is false when the user refused. Only a grant opens the ACTION_OPEN_DOCUMENT
        // image picker with request 103.
        if (isGranted.granted) {
            // 权限申请成功
            //到这里即代表权限允许了
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 103);
        } else {
            // 权限申请失败
            showToastOnUiThread(getString(R.string.please_open_storage_permission));
        }
    }


    private void onStoragePermissionError(Throwable throwable) throws Exception {
        showToastOnUiThread(getString(R.string.please_open_storage_permission));
    }

    /**
     * 更新昵称
     */
    private void updateUsername(String username) {
        // Null or empty names are rejected with a toast, and nothing is stored or posted.
        if(TextUtils.isEmpty(username)) {
            showToastOnUiThread(getString(R.string.username_is_not_null));
            return;
        }
        // The name is stored and shown, then a KeyValue event is posted so listeners elsewhere can
        // pick up the new name.
        SpUtils.put(context, "username", username);
        nameText.setText(username);
        //通知用户名称发生改变
        org.greenrobot.eventbus.EventBus.getDefault().post(new KeyValue("receive_change_user_name"));
    }

    private void showNicknameDialog() {
        // A dialog still on screen is dismissed before show is called again.
        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            nicknameDialog.dismiss();
        }
        // Built once with the stored name; later openings keep the dialog's own text.
        if (nicknameDialog == null) {
            String nickname = (String) SpUtils.get(context, "username", getString(R.string.string_nickname));
            nicknameDialog = new NameEditDialog(this, newName -> updateUsername(newName));
            nicknameDialog.setName(nickname);
            nicknameDialog.setTitleText(getString(R.string.revise_name));
        }
        nicknameDialog.show();
    }

    private void updateUserIcon(String base64Icon) {
        // The stored string is what initContent decodes on the next start. Here it is decoded back
        // to a Bitmap for display, and then the change is posted on EventBus.
        SpUtils.put(context, "userIcon", base64Icon);
        Bitmap bitmap = BitmapUtils.base64ToBitmap(base64Icon);
        ImageLoader.with(context).load(bitmap, avatarView);
        //通知用户头像发生改变
        org.greenrobot.eventbus.EventBus.getDefault().post(new KeyValue("receive_change_user_icon"));
    }
}
