/*
 * Runs a full-screen camera screen that is driven by key events. When the preview surface is
 * created it opens a camera, sizes the preview and picture, and starts the preview. A tap on the
 * preview frame moves the focus indicator, and lifting the finger sets focus and metering areas. A
 * "take_photo" event captures a JPEG, which PictureSaver writes on a background thread and then
 * restarts the preview. The camera field is shared by the surface callbacks, touch focus, capture
 * and that preview restart, and surfaceDestroyed releases it and sets it to null. The camera
 * feature switch is off while the screen is open and is turned back on when it closes.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.event.FeatureSwitchManager;
import com.belvinor.www.fireboltt.event.KeyValue;
import com.belvinor.www.fireboltt.util.DirUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.widgets.PreviewFrameLayout;
import com.gyf.immersionbar.ImmersionBar;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the surface callbacks so the camera's life follows the preview surface, and the
 * auto-focus callback so focusAt can pass this activity to autoFocus.
 */
public class CameraActivity extends BaseActivity implements
        SurfaceHolder.Callback,
        Camera.AutoFocusCallback {

    private static final String TAG = CameraActivity.class.getSimpleName();
    private View focusIndicator;
    private SurfaceView surfaceView;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private PreviewFrameLayout previewFrame;
    /**
     * True asks openCamera for a back-facing camera and false for a front-facing one. Flash mode
     * is applied only when this is true.
     */
    private boolean useBackCamera = true;
    //默认模式是自动模式
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;

    /**
     * 拍照回调
     */
    private final class PictureSaver implements Camera.PictureCallback {
        /**
         * The camera was opened on the main thread in surfaceCreated, so this runs there. The save
         * is only posted to the background thread, so readyToCapture is true again before
         * savePictureFile starts.
         */
        @SuppressLint("LongLogUtilUtilTag")
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (!readyToCapture) {
                return;
            }
            readyToCapture = false;
            // 这里是新开线程处理
            getBackgroundHandler().post(() -> savePictureFile(data));

            readyToCapture = true;
        }

        private void savePictureFile(byte[] data) {
            // The name has one-second resolution, so two captures in the same second get the same
            // name. Before Android 10 the second write replaces the first file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String now = sdf.format(new Date());
            // Before Android 10 the raw JPEG bytes are written to a file. From Android 10 on they
            // go to savePhoto, which stores a rotated PNG through MediaStore.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // The folder is LookFit/photo under the external storage root. DirUtils.createDir
                // is called for it before the file is opened.
                File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LookFit" + File.separator + "photo");
                DirUtils.createDir(fileDir);
                File imageFile = new File(fileDir, now + ".jpg");

                OutputStream output = null;
                try {
                    output = new FileOutputStream(imageFile);
                    output.write(data);
                    // The media scan broadcast is sent only after write returns. Any exception
                    // jumps to the catch and skips it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(imageFile);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally so it is released even when the write fails.
                    // Errors are only printed, so the toast below still appears.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                CameraActivity.this.savePhoto(data, now);
            }

            // The toast appears whatever the outcome. From Android 10 on, savePhoto's work runs
            // later on an io thread, so the toast can come before the image is stored.
            Toast.makeText(context, R.string.take_photo_success, Toast.LENGTH_SHORT).show();
            // takePicture stops the preview, so it has to be restarted after every capture. That
            // runs on the main thread, where surfaceDestroyed releases the camera and clears it.
            runOnUiThread(() -> {
                if (CameraActivity.this.camera != null) {
                    CameraActivity.this.camera.startPreview();
                }
            });
        }

    }

    private PictureSaver pictureCallback = new PictureSaver();

    //获取摄像头最佳大小 宽高
    private Camera.Size getBestPreviewSize() {

        // Picks the supported preview size with the largest width, and the earliest entry wins a
        // tie. For 1280x720, 1920x1080, 1920x1440 the result is index 1, 1920x1080, because an
        // equal width never beats the strict greater-than. An empty list makes list.get(0) throw.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();

        int position = 0;
        int value = 0;

        for (int i = 0; i < list.size(); i++) {
            Camera.Size size = list.get(i);
            if (size.width > value) {
                value = size.width;
                position = i;
            }
            LogUtils.debug("pictureSize",
                          size.width + " x " + size.height);
        }
        return list.get(position);
    }

    //获取摄像头最佳大小 宽高
    private Camera.Size getBestPictureSize() {
        // Uses the same largest-width rule as getBestPreviewSize, with the earliest entry winning
        // a tie. The result becomes the JPEG size that takePicture delivers.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> list = parameters.getSupportedPictureSizes();

        int position = 0;
        int value = 0;
        for (int i = 0; i < list.size(); i++) {
            Camera.Size size = list.get(i);
            if (size.width > value) {
                value = size.width;
                position = i;
            }

            LogUtils.debug("findBestPictureSizeNew",
                          size.width + " x " + size.height);
        }
        return list.get(position);
    }

    /**
     * handleTouch sets FOCUSING, and the field starts at NONE. The other values are not assigned
     * in this class.
     */
    private enum FocusState {NONE, FOCUSING, FOCUSED, FOCUSFAIL}

    /**
     * Maps a touch in screen pixels into the camera's area space, which runs from -1000 to 1000 on
     * each axis across the preview. Take a preview at screen 0..1080 by 0..1920, a 100x100
     * indicator, multiple 1 and a touch at (540, 960). Then x0=540, y0=960, the scales are 0.54
     * and 0.96, left=-92, top=-52, right=93 and bottom=52. In portrait that returns Rect(-52, -93,
     * 52, 92).
     */
    private Rect calculateFocusRect(int focusWidth, int focusHeight,
                                    float areaMultiple,
                                    float x, float y,
                                    int screenLeft, int screenRight,
                                    int screenTop, int screenBottom) {
        // focusAt passes 1 here for the focus area and 1.5 for the wider metering area.
        int frameDetectionWidth = (int) (focusWidth * areaMultiple);
        int frameDetectionHeight =(int) (focusHeight * areaMultiple);
        // 获取相对摄像头预览界面画图区域的中心左边
        int x0 = (screenLeft + screenRight) / 2;
        int y0 = (screenTop + screenBottom) / 2;
        // 初始化感应区域的左边 矩形
        double relativeX2RelativeW = ((double) (screenRight - screenLeft)) / 2000;
        double realtiveY2RealtiveH = ((double) (screenBottom - screenTop)) / 2000;
        int touchFrameLeft = clamp((int) ((x - frameDetectionWidth / 2 - x0) / relativeX2RelativeW),
                -1000, 1000);
        int touchFrameTop = clamp((int) ((y - frameDetectionHeight / 2 - y0) / realtiveY2RealtiveH),
                -1000, 1000);
        // Right and bottom are measured from the already clamped left and top. A touch near an
        // edge therefore keeps the box its full size, pushed inward, until the far side is clamped
        // too.
        int touchFrameRight = clamp((int) (touchFrameLeft + frameDetectionWidth / relativeX2RelativeW),
                -1000, 1000);
        int touchFrameBottom = clamp((int) (touchFrameTop + frameDetectionHeight / realtiveY2RealtiveH),
                -1000, 1000);
        // Areas are in the sensor's own coordinates. In portrait the preview is shown turned 90
        // degrees clockwise, so the screen's top to bottom is the sensor's left to right, and the
        // screen's right to left its top to bottom.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return new Rect(touchFrameTop, -touchFrameRight, touchFrameBottom, -touchFrameLeft);
        }
        return new Rect(touchFrameLeft, touchFrameTop, touchFrameRight, touchFrameBottom);
    }

    /**
     * Both bounds are inclusive, so -1000 and 1000 come back unchanged.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * 当前对焦状态
     */
    private FocusState bestFingerprinterFrame = FocusState.NONE;
    /**
     * 是否就绪拍照
     */
    private boolean readyToCapture = true;

    /**
     * Delegates to handleTouch, which always returns true. Consuming ACTION_DOWN is what makes the
     * frame receive the later ACTION_UP that triggers focusing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = (v, event) -> handleTouch(v, event);

    private boolean handleTouch(View v, MotionEvent event) {
        //手指按下时把对焦框移动到触摸位置
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Centers the indicator on the touch using getX and getY, which are relative to the
            // preview frame. focusAt instead uses raw screen coordinates together with the frame's
            // screen location.
            int centerW = focusIndicator.getWidth();
            int centerH = focusIndicator.getHeight();
            float halfW = centerW * 1.0f / 2;
            float halfH = centerH * 1.0f / 2;
            focusIndicator.setX(event.getX() - halfW);
            focusIndicator.setY(event.getY() - halfH);
        } else
            //一般来说都是抬起后进行对焦
            if (event.getAction() == MotionEvent.ACTION_UP) {
                bestFingerprinterFrame = FocusState.FOCUSING;
                // Any failure while focusing, including a null camera, is printed and the touch is
                // still consumed.
                try {
                    focusAt(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return true;
    }

    private Handler backgroundHandler;

    /**
     * Lazily starts one HandlerThread and keeps a handler on its looper. onDestroy quits that
     * looper and sets the field to null, so a later call would start a fresh thread.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * Any camera already held is stopped and released before the chosen one is opened. The first
     * camera of the wanted facing that opens is kept. If none opens, camera 0 is tried. Null comes
     * back when that fails too.
     */
    private Camera openCamera() {
        Camera camera = null;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
            // The camera == null test ends the loop at the first camera of the wanted facing that
            // opens. A failed open lets the loop try the next matching camera.
            for (int i = 0; i < cameraCount && camera == null; i++) {
                Camera.getCameraInfo(i, cameraInfo);//得到每一个摄像头的信息
                if (useBackCamera && cameraInfo.facing
                        == Camera.CameraInfo.CAMERA_FACING_BACK) {//前置和后置
                    //打开当前摄像头
                    if (this.camera != null) {
                        // The held camera has to be released before Camera.open, which fails while
                        // the device is in use. After the first release this.camera is null, so
                        // later matches skip this block.
                        this.camera.stopPreview();
                        this.camera.release();
                        this.camera = null;
                    }
                    LogUtils.debug(TAG, "后置摄像头" + i);

                    try {
                        camera = Camera.open(i);
                    } catch (RuntimeException ignore) {
                    }

                } else if (!useBackCamera && cameraInfo.facing
                        == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (this.camera != null) {
                        this.camera.stopPreview();
                        this.camera.release();
                        this.camera = null;
                    }
                    LogUtils.debug(TAG, "前置摄像头" + i);
                    try {
                        camera = Camera.open(i);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            //如果 camera=null，打开默认摄像头
            if (camera == null) {
                LogUtils.debug(TAG, "open 为null ");
                // If this open throws, the outer catch prints it and the method returns null.
                camera = Camera.open(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Builds a focus rectangle the size of the indicator and a metering rectangle 1.5 times
     * larger, both centered on the raw touch point. It switches to auto focus mode and sets each
     * area only when the camera reports support for it, then applies the parameters and starts
     * autoFocus. With no open camera, getParameters throws, and handleTouch catches that.
     */
    public void focusAt(MotionEvent event) {
        float focusAreaMultiple;
        Rect touchFocusRect;
        Rect touchMeteringRect;
        int areaWidth = focusIndicator.getWidth();
        int areaHeight = focusIndicator.getHeight();
        focusAreaMultiple = 1;
        int[] location = new int[2];
        // The frame's screen position gives the bounds that calculateFocusRect needs in the same
        // screen space as getRawX and getRawY.
        previewFrame.getLocationOnScreen(location);

        touchFocusRect = calculateFocusRect(
                areaWidth, areaHeight,
                focusAreaMultiple,
                event.getRawX(), event.getRawY(),
                location[0], location[0] + previewFrame.getWidth(),
                location[1], location[1] + previewFrame.getHeight());

        focusAreaMultiple = 1.5f;
        touchMeteringRect = calculateFocusRect(
                areaWidth, areaHeight,
                focusAreaMultiple,
                event.getRawX(), event.getRawY(),
                location[0], location[0] + previewFrame.getWidth(),
                location[1], location[1] + previewFrame.getHeight());

        Camera.Parameters cameraParameters = camera.getParameters();
        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

        // 是否支持设置焦点
        if (cameraParameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> mylist = new ArrayList<>();
            // 1000 is the highest weight that Camera.Area accepts. With a single area the weight
            // has nothing to compete against.
            mylist.add(new Camera.Area(touchFocusRect, 1000));
            cameraParameters.setFocusAreas(mylist);
        }

        if(cameraParameters.getMaxNumMeteringAreas() > 0){
            List<Camera.Area> meteringlist = new ArrayList<>();
            meteringlist.add(new Camera.Area(touchMeteringRect, 1000));
            cameraParameters.setMeteringAreas(meteringlist);
        }

        try {
            // If setParameters rejects a value it throws, the catch prints it, and autoFocus is
            // not started.
            this.camera.setParameters(cameraParameters);
            //主动对焦
            this.camera.autoFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图并设置触摸对焦监听
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData() {
        // Registering the surface callback here means the camera is opened only in surfaceCreated,
        // once the preview surface exists.
        surfaceView = this.findViewById(R.id.camera_surfaceView);
        focusIndicator = this.findViewById(R.id.camera_focus);
        previewFrame = this.findViewById(R.id.camera_previewFrameLayout);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        previewFrame.setOnTouchListener(touchListener);
    }

    /**
     * Runs saveImageToGallery on an io thread and observes on the main thread. The subscriber
     * requests one item, which matches the at most one value that method emits, and it ignores
     * every signal. Failures, including ones thrown before the method's try block, reach the empty
     * onError and are not reported.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void savePhoto(byte[] data, String name) {
        Flowable.create((FlowableOnSubscribe<Boolean>) emitter -> CameraActivity.this.saveImageToGallery(name, data, emitter), BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(1);
                    }

                    @Override
                    public void onNext(Boolean own) {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Decodes the JPEG, rotates it by a fixed 90 degrees, and inserts a pending MediaStore row
     * under Pictures/LookFit named LookFit_<name>.png. It writes PNG data into that row, then
     * clears the pending flag and the expiry. The quality value 100 has no effect for PNG, which
     * is lossless.
     */
    private void saveImageToGallery(String name, byte[] dataStream, FlowableEmitter emitter) throws Exception {
        long current = System.currentTimeMillis();
        String filename = String.format("LookFit_%s.png", name);
        //通过 byte数组得到Bitmap对象。
        Bitmap roteBitmap = BitmapFactory.decodeByteArray(dataStream, 0, dataStream.length);

        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(90);

        Bitmap theBitmap = Bitmap.createBitmap(roteBitmap, 0, 0, roteBitmap.getWidth(), roteBitmap.getHeight(), matrix, true);
        //实例一个 ContentValues()对象
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "LookFit");
        mContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        mContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // MediaStore dates are in seconds, hence the division of the millisecond clock by 1000.
        mContentValues.put(MediaStore.Images.Media.DATE_ADDED, current / 1000);
        mContentValues.put(MediaStore.Images.Media.DATE_MODIFIED, current / 1000);
        // The expiry is set one day ahead while the row is pending, so a write that never finishes
        // is not kept for good.
        mContentValues.put(MediaStore.Images.Media.DATE_EXPIRES, (current + DateUtils.DAY_IN_MILLIS) / 1000);
        mContentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
//        只需指定 RELATIVE_PATH 即可保存到自定义目录，它的等价API就是 Environment. getExternalStoragePublicDirectory(type).getAbsolutePath()
//        RELATIVE_PATH 字段用 android10 之前的 Data 字段的指定路径代替。
//        DISPLAY_NAME 则是代表显示的名字，自然是文件名
//        MIME_TYPE 代表文件的媒体类型。
//        DATE_ADDED 代表这个文件是添加时间
//        DATE_MODIFIED 代表文件最后的编辑时间
//        DATE_EXPIRES 代表着什么时候文件数据就要移动到垃圾桶。
//        IS_PENDING 这个Meta字段是一个标记入队，来指定这个数据正在写入中，请勿触碰

        ContentResolver resolver = getContentResolver();
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mContentValues);//这里返回了插入的uri;

        try {
            try (OutputStream stream = resolver.openOutputStream(insertUri)) {
                // A failed compress is turned into an IOException. The row then stays pending with
                // its one-day expiry.
                if (!theBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    throw new IOException("Failed to compress");
                }
                stream.flush();
            }

            // The same ContentValues is reused, so the update also re-sends the other columns
            // alongside the cleared flag and expiry.
            mContentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            mContentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);

            resolver.update(insertUri, mContentValues, null, null);

            emitter.onNext(Boolean.TRUE);

        } catch (Exception e) {
            emitter.onError(e);
        }
        // Runs after onError as well. A Flowable emitter ignores signals after the first terminal
        // one, so only one terminal signal takes effect.
        emitter.onComplete();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The switch stays off while this screen is open. onBackPressed or onDestroy turns it back
        // on.
        FeatureSwitchManager.getInstance().setCameraEnabled(false);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        final ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.Z(R.color.color_00000000);
        immersionBar.C();
    }

    /**
     * Set by onBackPressed so that onDestroy does not switch the feature back on or stop camera
     * control a second time.
     */
    private boolean exitHandled;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an activity start this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CameraActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity first, and the switch is then restored and
        // remote camera control stopped once.
        super.onBackPressed();
        if (!exitHandled) {
            FeatureSwitchManager.getInstance().setCameraEnabled(true);
            BleManager.getInstance().getDeviceConfig().stopCameraControl();
            exitHandled = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!exitHandled) {
            FeatureSwitchManager.getInstance().setCameraEnabled(true);
            BleManager.getInstance().getDeviceConfig().stopCameraControl();
        }
        // quitSafely still delivers saves that are already due in the queue before the thread
        // stops.
        if (backgroundHandler != null) {
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
    }

    /**
     * Runs on the main thread. "take_photo" needs the camera field to be set, as it is from
     * surfaceCreated until surfaceDestroyed, and "exit_camera" finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(KeyValue keyValue) {
        if (keyValue != null) {
            String key = keyValue.getKey();
            if ("take_photo".equals(key)) {
                // Only the JPEG callback is passed. takePicture stops the preview, and
                // PictureSaver restarts it after saving.
                camera.takePicture(null, null, pictureCallback);
            } else
                if ("exit_camera".equals(key)) {
                finish();
            }
        }
    }

    /**
     * 将设备参数设置到摄像头
     */
    private void updateCameraParameters() {
        // Collects everything in one Parameters object and applies it with a single setParameters
        // at the end. The largest-width preview size only sets the frame's aspect ratio.
        // chooseOptimalSize then replaces it with a size that fits the SurfaceView. If
        // setParameters fails it throws, and surfaceCreated catches that.
        if (camera != null) {
            Camera.Parameters n_get_parameters = camera.getParameters();
            //设置预览 and 图片的分辨率
            n_get_parameters.setGpsTimestamp(new Date().getTime());
            Camera.Size previewSize = getBestPreviewSize();
            Camera.Size pictureSize = getBestPictureSize();
            if (previewSize != null) {

                // For example, a 1920x1080 size gives the frame an aspect ratio of about 1.778.
                previewFrame.setAspectRatio((double) previewSize.width / previewSize.height);

                n_get_parameters.setPreviewSize(previewSize.width, previewSize.height);//设置预览照片的大小
                LogUtils.debug(TAG, "updateCameraParameters: " + "设置的分辨率" + previewSize.width + " " + previewSize.height);
            }
            if (pictureSize != null) {
                n_get_parameters.setPictureSize(pictureSize.width, pictureSize.height);//设置保存的图片尺寸
            }

            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // In portrait the on-screen preview and the JPEG rotation are both set to 90
                // degrees.
                camera.setDisplayOrientation(90);
                n_get_parameters.setRotation(90);
            }
            // Flash mode is applied only to the back camera, and only when it supports the mode.
            List<String> flashModes = n_get_parameters.getSupportedFlashModes();
            if (useBackCamera && flashModes != null && flashModes.contains(flashMode)) {
                n_get_parameters.setFlashMode(flashMode);
            }
            /*按 SurfaceView 的尺寸选择预览大小*/
            Camera.Size size = chooseOptimalSize(
                    n_get_parameters.getSupportedPreviewSizes(),
                    this.surfaceView.getHeight(), this.surfaceView.getWidth());
            n_get_parameters.setPreviewSize(size.width, size.height);

            camera.setParameters(n_get_parameters);//将参数设置到我的camera
        }
    }

    /*规范select size*/
    private Camera.Size chooseOptimalSize(final List<Camera.Size> choices, final int width, final int height) {
        // The first pass keeps sizes within 0.1 of the target ratio and picks the height closest
        // to the target height, with the earliest entry winning a tie. For a 1920x1080 target it
        // skips 1440x1080 (ratio 1.333) and prefers 1920x1080 (difference 0) over 1280x720
        // (difference 360). If no size is within tolerance, the second pass picks the closest
        // height whatever its ratio.
        final double aspectRatio = width / (double) height;
        if (choices == null) return null;

        //优先选择宽高比接近且高度最接近的尺寸
        final double ASPECT_TOLERANCE = 0.1;
        double minDiff = Double.MAX_VALUE;
        double minDiffSide = Double.MAX_VALUE;
        Camera.Size bestSize = null;
        for (Camera.Size size : choices) {
            final double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - aspectRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - height) < minDiffSide) {
                bestSize = size;
                minDiffSide = Math.abs(size.height - height);
            }
        }

        //如果没有找到一个尺寸(为了在宽高比公差内做到这一点)，没有宽高比tolerance:
        if (bestSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : choices) {
                if (Math.abs(size.height - height) < minDiff) {
                    bestSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }

        return bestSize;
    }


    /**
     * surface创建时开始预览相机
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Without the camera feature, camera stays null, the calls below throw into the generic
        // catch, and no preview starts.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
        camera = openCamera();
        }

        try {
            // setPreviewDisplay has to come before startPreview. The parameters are also applied
            // first, because the preview size cannot change while a preview is running.
            this.surfaceHolder = holder;
            camera.setPreviewDisplay(holder);//设置预览显示
            updateCameraParameters();//将设置的参数应用到摄像头
            camera.startPreview();//开始预览
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "________________surfaceCreated_______ catch (IOException e)");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "________________surfaceCreated_______ catch (Exception e)");
        }
    }

    /**
     * Size changes do not reconfigure the camera. Parameters are applied only once, in
     * surfaceCreated.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {
    }


    /**
     * surface销毁时释放相机
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // After release the field is set to null, and the preview restart in PictureSaver checks
        // for that null. A failure here is only printed.
        if (camera != null) {
            if (holder != null) {
                try {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The focus result is not used, so the focus state stays FOCUSING after a tap.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

}
