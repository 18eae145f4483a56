/*
 * Handles watch faces for a watch-face view: it fetches the face list from the model and caches it
 * in shared preferences, downloads a chosen face over HTTP on a background thread, and pushes face
 * files to the watch through DeviceManager. connectWatch must run before any push, because pushing
 * and listing files use the watchManager it sets. When a push fails for lack of space,
 * WatchFileListCallback and FileDeleteListener delete one watch file and call pushWatchFaceFile
 * again, sharing the spaceRetried flag with this class. detachView interrupts the download and
 * releases the Bluetooth managers.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import android.bluetooth.BluetoothDevice;
import android.os.Environment;

import com.belvinor.www.fireboltt.contract.DeviceControlPresenter;
import com.belvinor.www.fireboltt.contract.WatchFaceListModel;
import com.belvinor.www.fireboltt.contract.WatchFaceView;
import com.belvinor.www.fireboltt.data.repository.WatchFaceRepository;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectCallback;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.JieliBluetoothManager;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.belvinor.www.fireboltt.util.DateUtils;
import com.belvinor.www.fireboltt.util.DirUtils;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.RxSchedulers;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.Gson;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.util.JL_Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WatchFacePresenter extends BaseDataPresenter<WatchFaceListModel, WatchFaceView>
        implements DeviceControlPresenter {
    /**
     * Set by connectWatch; when it is 8, downloadWatchFace shortens the saved file name.
     */
    private int deviceType;
    private Thread downloadThread;
    /**
     * Null until connectWatch runs; it is package-private so WatchFileListCallback can list and
     * delete files through it.
     */
    DeviceManager watchManager;
    /**
     * Set when an empty file list triggers one more push attempt, and cleared after a successful
     * push; WatchFileListCallback reads it to stop retrying when the list is empty a second time.
     */
    boolean spaceRetried;
    private JieliBluetoothManager otaManager;

    public WatchFacePresenter(WatchFaceView view) {
        super(view);
    }

    /**
     * Chooses the file to delete; len must be positive because Random.nextInt throws on zero, and
     * the caller rules that out by checking for an empty list first.
     */
    final int randomIndex(int len) {
        return new Random().nextInt(len) % len;
    }
    /**
     * Runs on the thread started by startDownloadWatchFace and saves into a dial folder under the
     * app's external cache directory, reporting the saved path or a failure to the view.
     */
    private void downloadWatchFace(String watchFaceUrl){
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            LogUtils.debug(getClass().getSimpleName(), "url = " + watchFaceUrl);
            URL myFileUrl = new URL(watchFaceUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // Ten-second connect and read limits keep a stalled server from holding the download
            // thread indefinitely.
            conn.setConnectTimeout(10000 );
            conn.setReadTimeout(10000 );
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Requests an unencoded body so the stored bytes are exactly the face file as served.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                LogUtils.debug(getClass().getSimpleName(), "fileLength = " + conn.getContentLength());
                is = conn.getInputStream();
                File dir = new File(context.getExternalCacheDir() + File.separator + "LookFit" + File.separator + "dial");
                DirUtils.createDir(dir);
                String path = DirUtils.getFileName(watchFaceUrl);
                // For device type 8 only the second underscore-separated segment is kept and .bin
                // is removed, so a_face.bin becomes face; a name with no underscore, such as
                // face.bin, also becomes face.
                if(deviceType == 8){
                    String[] split = path.split("_");
                    if(split.length >= 2){
                        path = split[1];
                    }else {
                        path = split[0];
                    }
                    path = path.replace(".bin", "");
                }
                // If a file with this name exists, it is truncated and rewritten.
                file = new File(dir, path);
                fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                byte[] buf = new byte[2048];
                int pos;
                // Copies 2048 bytes at a time until read returns -1, writing only the pos bytes
                // actually read.
                while ((pos = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, pos);
                }
                if (view != null) {
                    view.showWatchFaceDownloaded(file.getPath());
                }
            } else {
                if (view != null) {
                    view.showDownloadFailed();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so that applyWatchFace's cache check cannot find it
            // later; file is still null if the error came before a name was chosen.
            if (file != null) {
                file.delete();
            }
            if (view != null) {
                view.showDownloadFailed();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * A success needs a non-empty list. The list is stored as Gson JSON under a key that ends in
     * the type, while the fetch time goes under one key shared by all types. An unsuccessful or
     * empty response falls back to the view's cached faces.
     */
    private void onWatchFaceListLoaded(int type, BaseEntity<List<WatchFaceBean>> entity) throws Exception {
        if (entity.isSuccess() && entity.getData() != null && entity.getData().size() > 0) {
            List<WatchFaceBean> data = entity.getData();
            Gson gson = new Gson();
            String json = gson.toJson(data);
            SpUtils.put(context, "watch_face_list_info_server"+type, json);
            SpUtils.put(context, "watch_face_list_info_server_time", DateUtils.formatDate(new Date()));
            if (view != null) {
                view.showWatchFaces(data);
            }
        } else {
            if (view != null) {
                view.showCachedWatchFaces();
            }
        }
    }

    /**
     * Every request error, whatever the throwable, makes the view show its cached faces.
     */
    private void onWatchFaceListError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showCachedWatchFaces();
        }
    }


    /**
     * Reached after a push reports code 20; the callback keeps the path and target flag so the
     * same file can be pushed again once a file is deleted.
     */
    private void listWatchFiles(String path, boolean asBg){//Frees space by deleting a watch file, then retries
        watchManager.listWatchList(new WatchFileListCallback(this, path, asBg));
    }

    /**
     * Receives the path on the watch after a successful push. A regular face ends the push with
     * showPushSucceeded or showPushFailed, while the background branch only passes its log text to
     * the view.
     */
    private void applyWatchFace(String path, boolean asBg) {//Sets current face
        if (!asBg) {
            watchManager.setCurrentWatchInfo(path, new OnWatchOpCallback<FatFile>() {
                @Override
                public void onSuccess(FatFile fatFile) {
                    String log = String.format(Locale.getDefault(),
                            "----设置当前表盘----\n结果: 成功，路径：%s", fatFile.getPath());
                    JL_Log.e("TAG", log);

                    if (view != null) {
                        view.showProgressMessage(log);
                        view.showPushSucceeded();
                    }
                }

                @Override
                public void onFailed(BaseError error) {
                    String log = String.format(Locale.getDefault(),
                            "----设置当前表盘----\n结果: 失败，发送异常，%s", error.getMessage());
                    JL_Log.e("TAG", log);

                    if (view != null) {
                        view.showProgressMessage(log);
                        view.showPushFailed();
                    }
                }
            });
        } else {//Sets custom BG face
            watchManager.enableCustomWatchBg(path, new OnWatchOpCallback<FatFile>() {
                @Override
                public void onSuccess(FatFile fatFile) {
                    String log = String.format(Locale.getDefault(),
                            "----激活自定义表盘----\n结果: 成功，路径：%s", fatFile.getPath());
                    JL_Log.e("TAG", log);

                    if (view != null) {
                        view.showProgressMessage(log);
                    }
                }

                @Override
                public void onFailed(BaseError error) {
                    String log = String.format(Locale.getDefault(),
                            "----激活自定义表盘----\n结果: 失败，发送异常，%s", error.getMessage());
                    JL_Log.e("TAG", log);

                    if (view != null) {
                        view.showProgressMessage(log);
                    }
                }
            });
        }
    }

    /**
     * Disconnects the connected device and releases both singletons. Only otaManager is checked,
     * so watchManager must already be set; connectWatch sets both together.
     */
    public void releaseOta() {
        if (otaManager != null) {
            otaManager.disconnect(watchManager.getConnectedDevice());
            watchManager.release();
            otaManager.destroy();
        }
    }

    @Override
    protected WatchFaceListModel createModel() {
        return new WatchFaceRepository(context);
    }

    @Override
    public void applyWatchFace(WatchFaceBean watchFaceBean) {
        String watchFacePath = context.getExternalCacheDir() + File.separator + "LookFit" + File.separator + "dial" + File.separator + DirUtils.getFileName(watchFaceBean.getUrl());
        if (DirUtils.isFileExists(watchFacePath)) {
            if(view!=null){
                view.showWatchFaceCached(watchFacePath);
            }
        } else {
            if(view!=null){
                view.showWatchFaceToDownload(watchFaceBean.getUrl());
            }
        }
    }

    @Override
    public void startDownloadWatchFace(String watchFaceUrl) {
        downloadThread=new Thread(()-> downloadWatchFace(watchFaceUrl));
        downloadThread.start();
    }

    @Override
    public void pushWatchFaceFile(String path, boolean asBg) {
        watchManager.createWatchFile(path, asBg, new OnFatFileProgressListener() {
            @Override
            public void onProgress(float progress) {
                // Rounding can overshoot, so values above 100 are shown as 99; for example, 100.6
                // rounds to 101 and is displayed as 99.
                int showProgress = Math.round(progress) > 100 ? 99 : Math.round(progress);
                if (view != null) view.showProgress(showProgress);

                JL_Log.e("TAG", String.format(Locale.getDefault(), "----插入%s进度---- %d",
                        asBg ? "自定义背景" : "表盘", showProgress));
            }

            @Override
            public void onStart(String path) {
                JL_Log.e("TAG", String.format(Locale.getDefault(),
                        "----插入%s开始----\n路径: %s", asBg ? "自定义背景" : "表盘", FatUtil.getFatFilePath(path)));
            }

            @Override
            public void onStop(int code) {
                String log = String.format(Locale.getDefault(), "----插入%s结束----\n结果：", asBg ? "自定义背景" : "表盘");
                if (code == 0) {
                    // FatUtil.getFatFilePath converts the pushed path into the form that is logged
                    // and passed to applyWatchFace.
                    String resPath = FatUtil.getFatFilePath(path);
                    JL_Log.e("TAG", log + "成功，路径：" + resPath);
                    // Clearing the flag lets a later out-of-space push retry once more after an
                    // empty file list.
                    if (spaceRetried) {
                        spaceRetried = false;
                    }
                    applyWatchFace(resPath, asBg);
                } else if (code == 20) {
                    JL_Log.e("TAG", log + "失败， " + "空间不足");
                    // Hands off to WatchFileListCallback, which deletes one file;
                    // FileDeleteListener then calls this method again with the same path and flag.
                    listWatchFiles(path, asBg);
                } else {
                    log = log + "失败， " + code + " " + FatUtil.getFatFsErrorCodeMsg(code);
                    JL_Log.e("TAG", log);

                    if (view != null) {
                        view.showProgressMessage(log);
                        view.showPushFailed();
                    }
                }
            }
        });
    }

    @Override
    public void requestWatchFaceList(int type) {
        // Queries faces for source APP and this type, with the subscription registered through
        // addDisposable; the type is passed on so that a success is cached under its own key.
        addDisposable(model.queryWatchFaces("APP", type).compose(RxSchedulers.applySchedulers())
                .subscribe(entity -> onWatchFaceListLoaded(type, entity),
                        throwable -> onWatchFaceListError(throwable)));
    }

    @Override
    public void detachView() {
        super.detachView();
        if(downloadThread != null){
            downloadThread.interrupt();
        }
        // If connectWatch has not run there is nothing to release, and releaseOta would need
        // watchManager.
        if(otaManager == null || watchManager == null) return;
        releaseOta();
    }


    @Override
    public void connectWatch(BluetoothDevice device, String address, int deviceType, ConnectCallback connectCallback, DeviceManager.JieliWatchCallback jieliWatchCallback) {
        // Kept for downloadWatchFace, which renames files for type 8.
        this.deviceType = deviceType;

        // Both managers are shared singletons; the watch callback is set before connect is called.
        otaManager = JieliBluetoothManager.getInstance();
        watchManager=DeviceManager.getInstance();
        watchManager.setWatchCallback(jieliWatchCallback);

        // The connect callback is registered before connecting so that it is in place to receive
        // the result of this connect call.
        otaManager.registerCallback(connectCallback);

        otaManager.connect(device);
    }
}
