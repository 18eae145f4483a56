/*
 * Collects the user's avatar, name, sex, height, weight and birth date, writes them to SpUtils
 * storage when save is pressed, then opens MainActivity and finishes. Layout clicks reach
 * onClickView, which opens pickers and dialogs that are built once; their callbacks update the
 * on-screen text and the height and weight fields. The avatar takes a longer path.
 * AvatarChooseDialog calls onCameraSelected or onAlbumSelected, and permission callbacks start a
 * camera, document or system-picker activity. onActivityResult passes the image to cropImage, and
 * the crop result is decoded, turned into Base64 by BitmapUtils and shown by showAvatar. Request
 * codes 101, 102, 103 and 10000 tie each started activity to its branch in onActivityResult, and
 * back navigation is blocked.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import c.b.a.g.a;
import c.b.a.k.b;
import c.b.a.k.c_2;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.DirUtils;
import com.belvinor.www.fireboltt.util.BitmapUtils;
import com.belvinor.www.fireboltt.util.PhotoUtils;
import com.belvinor.www.fireboltt.util.UriPathUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.widgets.AvatarChooseDialog;
import com.belvinor.www.fireboltt.widgets.CircleImageView;
import com.belvinor.www.fireboltt.widgets.NameEditDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SetUserInfoActivity extends BaseActivity implements AvatarChooseDialog.AvatarChooseListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView weightView;
    private TextView heightView;
    private TextView birthView;
    private TextView maleView;
    private TextView femaleView;

    /**
     * Base64 text of the avatar, set only by showAvatar. It stays null until an image comes back,
     * so save skips the userIcon key.
     */
    private String avatarPath;

    /**
     * Each picker is built on first use by its show method and then reused, so later openings keep
     * the first configuration and starting value.
     */
    private c_2 birthPicker;
    private b weightPicker;
    private b heightPicker;

    private AvatarChooseDialog photoDialog;
    private NameEditDialog nameDialog;

    /**
     * Reassigned by several flows: it holds the capture file's URI for the camera, and the file
     * URI of an album pick before cropping.
     */
    private Uri cameraUri;
    /**
     * MediaStore row created by createImageUri on Q and later; the crop writes into it, and
     * request 102 reads the result back from this field.
     */
    private Uri imageUri;

    /**
     * Capture target at the external storage root; request 101 rebuilds cameraUri from it.
     */
    private File cameraFile;
    /**
     * Crop output below Q, chosen once by initPhotoFile; request 102 reads it back through
     * FileProvider.
     */
    private File photoFile;

    /**
     * Values saved if the user never picks; only onHeightSelected and onWeightSelected change
     * them. Each picker's starting index comes from SpUtils instead.
     */
    private int height = 170;
    private int weight = 65;



    /**
     * Binds the views and sends every clickable control to onClickView. The base class's back and
     * title views are hidden, and the centered title is shown.
     */
    @Override
    protected void initData() {

        avatarView = findViewById(R.id.set_user_info_icon);
        nameView = findViewById(R.id.set_user_info_name);
        weightView = findViewById(R.id.set_user_info_weight);
        heightView = findViewById(R.id.set_user_info_height);
        birthView = findViewById(R.id.set_user_info_birth);
        maleView = findViewById(R.id.set_user_info_sex_male);
        femaleView = findViewById(R.id.set_user_info_sex_female);

        findViewById(R.id.set_user_info_save).setOnClickListener(this);
        findViewById(R.id.set_user_info_name_layout).setOnClickListener(this);
        findViewById(R.id.set_user_info_birth_layout).setOnClickListener(this);
        findViewById(R.id.set_user_info_height_layout).setOnClickListener(this);
        findViewById(R.id.set_user_info_weight_layout).setOnClickListener(this);

        avatarView.setOnClickListener(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);


        backView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        centerTitleView.setVisibility(View.VISIBLE);

        // Male is preselected, so a save that never touches sex stores true.
        setSexSelected(true);
    }

    /**
     * Keeps the two sex options mutually exclusive: true selects male in color_write and greys
     * female with color_979797, and false does the reverse. Save reads only maleView.isSelected(),
     * so this pairing is what records the choice.
     */
    private void setSexSelected(boolean selected) {
        maleView.setSelected(selected);
        maleView.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_write : R.color.color_979797));
        femaleView.setSelected(!selected);
        femaleView.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_979797 : R.color.color_write));
    }
    @Override
    protected void initContent(Bundle bundle) {
        centerTitleView.setText(getString(R.string.string_basic_information));
        initPhotoFile();
        initStrictMode();
    }


    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        switch (view.getId()){
            case R.id.set_user_info_birth_layout:
                showBirthPicker();
                break;
            case R.id.set_user_info_weight_layout:
                showWeightPicker();
                break;
            case R.id.set_user_info_height_layout:
                showHeightPicker();
                break;
            case R.id.set_user_info_name_layout:
                showNameDialog();
                break;
            case R.id.set_user_info_sex_male:
                setSexSelected(true);
                break;
            case R.id.set_user_info_sex_female:
                setSexSelected(false);
                break;
            case R.id.set_user_info_icon:
                showPhotoDialog();
                break;
            case R.id.set_user_info_save:
                // 保存信息
                if(!TextUtils.isEmpty(avatarPath)){
                    SpUtils.put(context, "userIcon", avatarPath);
                }
                if(!TextUtils.isEmpty(nameView.getText().toString())){
                    SpUtils.put(context, "username", nameView.getText().toString());
                }
                SpUtils.put(context, "sex", maleView.isSelected());
                SpUtils.put(context, "height", height);
                SpUtils.put(context, "weight", weight);
                SpUtils.put(context, "birth", birthView.getText().toString());
                SpUtils.put(context, "init_user_info", true);

                MainActivity.start(context);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Calendar months are zero-based, so set(1993, 9, 10) means 10 October 1993 as the initial
     * date, and the range starts on 1 January 1900.
     */
    private void showBirthPicker(){
        if(birthPicker == null){
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(1993, 9, 10);
            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, 0, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(2200, 12, 30);
            // The chosen Date goes to onBirthSelected for formatting.
            c.b.a.g.b builder = new c.b.a.g.b(this, (date, v) -> {
                onBirthSelected(date, v);
            });
            builder.f(getString(R.string.cancel));
            builder.k(getString(R.string.sure));
            builder.g(18);
            builder.n(20);
            builder.o(getString(R.string.string_set_birth_year));
            builder.c( true);
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.l(getResources().getColor(R.color.color_2A2A2A));
            builder.m(Color.WHITE);
            builder.d(Color.WHITE);
            builder.h(selectedDate);
            builder.i(startDate, endDate);
            builder.p( new boolean[]{true, true, true, false, false, false});
            builder.b(false);
            birthPicker = builder.a();
        }
        // Later calls skip the build and only show the cached instance.
        birthPicker.u();
    }

    /**
     * The list holds weights 20 through 250, 231 entries, so an index maps to weight as index +
     * 20. The stored weight becomes index data - 20: the default 65 gives 45.
     */
    private void showWeightPicker(){
        if(weightPicker == null){
            // The stored value is read only while building, which happens on the first opening.
            int data = (int) SpUtils.get(context, "weight", 65);
            List<Integer> dataList = new ArrayList<>();
            for (int i = 20; i < 251; i++) {
                dataList.add(i);
            }
            a builder = new a(this, (options1, options2, options3, v) -> {
                onWeightSelected(dataList, options1, options2, options3, v);
            });
            builder.n(getString(R.string.string_set_weight));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(data-20);
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            weightPicker = builder.a();
            // The selection callback reads this same dataList, so the shown index and the stored
            // value stay consistent.
            weightPicker.z(dataList);
        }
        weightPicker.u();
    }

    /**
     * Same scheme as weight over heights 50 through 250, 201 entries: the default 170 starts at
     * index 120.
     */
    private void showHeightPicker(){
        if(heightPicker == null){
            int data = (int) SpUtils.get(context, "height", 170);
            List<Integer> dataList = new ArrayList<>();
            for (int i = 50; i < 251; i++) {
                dataList.add(i);
            }
            a builder = new a(this, (options1, options2, options3, v) -> {
                onHeightSelected(dataList, options1, options2, options3, v);
            });
            builder.n(getString(R.string.string_set_height));
            builder.f(20);
            builder.g(getResources().getColor(R.color.color_EBEBEB));
            builder.i(data-50);
            builder.d(Color.WHITE);
            builder.l(Color.WHITE);
            builder.m(getResources().getColor(R.color.color_888888));
            builder.e(getResources().getColor(R.color.color_ED3131));
            builder.j(getResources().getColor(R.color.color_2C7AFF));
            builder.k(getResources().getColor(R.color.color_2A2A2A));
            builder.c(true);
            builder.b(false);
            builder.h(0);
            heightPicker = builder.a();
            heightPicker.z(dataList);
        }
        heightPicker.u();
    }

    /**
     * One dialog instance is reused; if it is already showing it is dismissed first and shown
     * again.
     */
    private void showPhotoDialog(){
        if(photoDialog != null && photoDialog.isShowing()){
            photoDialog.dismiss();
        }
        if(photoDialog == null){
            photoDialog = new AvatarChooseDialog(SetUserInfoActivity.this, this);
        }
        photoDialog.show();
    }

    /**
     * The default name is taken from nameView only when the dialog is first created; later
     * openings keep the dialog's own state.
     */
    private void showNameDialog(){
        if(nameDialog != null && nameDialog.isShowing()){
            nameDialog.dismiss();
        }
        if(nameDialog == null){
            String oldName = nameView.getText().toString();
            nameDialog = new NameEditDialog(this, name -> {
                onNameConfirmed(name);
            });
            nameDialog.setDefaultName(oldName);
            nameDialog.setTitleText(getString(R.string.revise_name));
        }
        nameDialog.show();
    }

    /**
     * The picker's milliseconds are divided by 1000, giving seconds, before formatting as
     * yyyy-MM-dd.
     */
    private void onBirthSelected(Date date, View view){
        birthView.setText(DateUtils.formatTimestamp(date.getTime()/1000, "yyyy-MM-dd"));
    }

    /**
     * Only the first column is used: options1 indexes dataList, so index 120 gives height 170,
     * stored in the field and shown through string_height_data.
     */
    private void onHeightSelected(List<Integer> dataList,int options1, int options2, int options3, View view){
        height = dataList.get(options1);
        heightView.setText(getString(R.string.string_height_data, dataList.get(options1)));
    }

    /**
     * Same as height: index 45 gives weight 65.
     */
    private void onWeightSelected(List<Integer> dataList,int options1, int options2, int options3, View view){
        weight = dataList.get(options1);
        weightView.setText(getString(R.string.string_weight_data, dataList.get(options1)));
    }

    /**
     * On grant, names a timestamped file at the storage root, wraps it in a FileProvider content
     * URI and asks a camera app to write there; the capture returns as request 101. Any exception
     * while doing so ends in the open_camera_fail toast.
     */
    private void onCameraPermissionResult(Boolean result) throws Exception {
        if (result) {
            try {
                cameraFile = new File(Environment.getExternalStorageDirectory(), createImageName());
                cameraUri = FileProvider.getUriForFile(this, "com.belvinor.www.fireboltt.fileProvider", cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 101);
            } catch (Exception e) {
                showToast(getString(R.string.open_camera_fail));
                e.printStackTrace();
            }
        } else {
            showToast(getString(R.string.please_open_camera_permission));
        }
    }

    private void onCameraPermissionError(Throwable throwable) throws Exception {
        showToast(getString(R.string.please_open_camera_permission));
    }

    /**
     * Inserts a new JPEG row under Pictures/Lookfit and keeps its URI in imageUri, because request
     * 102 reads the crop from that field. Each call inserts another row with the same display
     * name.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private Uri createImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "my_image.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + "Lookfit");

        return imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Sends the image to the system crop action for a 1:1 square scaled to 100 by 100 JPEG,
     * written to a target rather than returned in the intent. The result comes back as request
     * 102. The target is a MediaStore row on Q and later and photoFile otherwise.
     */
    private void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // Missing external storage only triggers a toast; the crop is still started.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast(getString(R.string.no_external_storage));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri orientationUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            orientationUri = createImageUri();
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, orientationUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            orientationUri = Uri.fromFile(photoFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, orientationUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            orientationUri = Uri.fromFile(photoFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String url = UriPathUtils.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, orientationUri);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        // If no app handles the crop action, the exception is only printed and no avatar change
        // follows.
        try {
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The quoted IMG is literal, so names read IMG_ followed by date and time with dashes, ending
     * in .jpg. Two calls within the same second give the same name.
     */
    private String createImageName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        return format.format(date) + ".jpg";
    }

    // Replaces the VM policy so that file:// URIs can be handed to other apps
    private void initStrictMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Uses LookFit/photo_file_name.jpg under external storage when DirUtils.createDir returns
     * true, and the storage root otherwise. Each crop below Q overwrites this single file.
     */
    private void initPhotoFile() {
        boolean isExit = DirUtils.createDir(Environment.getExternalStorageDirectory() + "/LookFit");
        if (isExit) {
            photoFile = new File(Environment.getExternalStorageDirectory() + "/LookFit", "photo_file_name.jpg");
        } else {
            photoFile = new File(Environment.getExternalStorageDirectory(), "photo_file_name.jpg");
        }
    }

    /**
     * requestEach delivers a Permission object, hence the granted check. On grant, the document
     * picker opens filtered to images, and its result returns as request 103.
     */
    private void onStoragePermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 103);
        } else {
            showToast(getString(R.string.please_open_storage_permission));
        }
    }

    private void onStoragePermissionError(Throwable throwable) throws Exception {
        showToast(getString(R.string.please_open_storage_permission));
    }

    /**
     * An empty name is rejected with a toast and the view keeps its old text, so save never
     * receives an empty name through this path.
     */
    private void onNameConfirmed(String name){
        if(TextUtils.isEmpty(name)){
            showToast(getString(R.string.username_is_not_null));
            return;
        }
        nameView.setText(name);
    }


    /**
     * On S and later no camera permission is requested: PhotoUtils.openSystemPicker takes over and
     * answers under request 10000. Older versions request CAMERA first.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onCameraSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PhotoUtils.openSystemPicker(this, "1", 10000);
        } else {
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(result -> {
                        onCameraPermissionResult(result);
                    }, throwable -> {
                        onCameraPermissionError(throwable);
                    });
        }
    }

    /**
     * Storage read permission is requested on every version before the document picker opens.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onAlbumSelected() {
        new RxPermissions(this)
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    onStoragePermissionResult(permission);
                }, throwable -> {
                    onStoragePermissionError(throwable);
                });
    }


    // Back navigation is disabled on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key-down, not only back, keeps the events from reaching default
        // handling.
        return true;
    }

    /**
     * Empty body: back presses that arrive here do nothing.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * No presenter: the screen works directly with SpUtils and the dialogs.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_user_info;
    }

    /**
     * Dispatches by request code. Results 101 (camera) and 10000 (system picker) lead into
     * cropImage, and so does 103 (album) when it carries a Uri; 102 is the crop result that
     * becomes the avatar. Results other than RESULT_OK fall through, leaving the previous avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        int buildverson = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101 && resultCode == RESULT_OK){
            // The capture URI is rebuilt from cameraFile: a FileProvider URI from N on, a plain
            // file URI below.
            if (buildverson >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(this, "com.belvinor.www.fireboltt.fileProvider", cameraFile);
            } else {
                cameraUri = Uri.fromFile(cameraFile);
            }
            cropImage(cameraUri);
        }else if (requestCode == 102 && resultCode == RESULT_OK) {
            // The crop target matches cropImage's choice: the MediaStore row in imageUri on Q and
            // later, photoFile below.
            if (buildverson >= Build.VERSION_CODES.Q) {
                try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The cropped bitmap becomes Base64 text, which showAvatar keeps for saving
                    // and decodes for display.
                    String imgPath = BitmapUtils.bitmapToBase64(bitmap);
                    showAvatar(imgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Uri mUri = FileProvider.getUriForFile(this, "com.belvinor.www.fireboltt.fileProvider", photoFile);
                try (InputStream inputStream = getContentResolver().openInputStream(mUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    String imgPath = BitmapUtils.bitmapToBase64(bitmap);
                    showAvatar(imgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // A result with a Uri is resolved to a file path and cropped. Otherwise the Bitmap is
            // taken from the data extra, and any failure there, including a null intent, is only
            // printed.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                cameraUri = Uri.fromFile(new File(UriPathUtils.getPath(getApplicationContext(), uri)));
                cropImage(cameraUri);
            } else {
                try {
                    showAvatar(BitmapUtils.bitmapToBase64((Bitmap) data.getExtras().get("data")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            File imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), createImageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N on the captured image's URI comes from PhotoUtils, not from the result
                // intent; below N the file is first announced to the gallery.
                Uri uri = PhotoUtils.getPhotoUri(SetUserInfoActivity.this);
                cropImage(uri);
            } else {
                PhotoUtils.refreshGallery(this, Uri.fromFile(PhotoUtils.photoFile));
                cropImage(Uri.fromFile(PhotoUtils.photoFile));
            }
        }
    }

    private void showAvatar(String path){
        // The Base64 image is kept so the save button can store it under "userIcon", the form
        // every screen reads back.
        avatarPath = path;
        // The stored text is decoded back into a Bitmap for display.
        Bitmap bitmap = BitmapUtils.base64ToBitmap(path);
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * Starts this screen from any Context; SplashActivity uses it after the privacy step.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, SetUserInfoActivity.class));
    }
}
