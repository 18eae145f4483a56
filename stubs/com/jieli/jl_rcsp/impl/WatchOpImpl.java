// Stand-in for the Jieli RCSP SDK (impl.WatchOpImpl, the watch-face file operations), a plain stand-in
// of the watch: the subclass reports the link with notifyBtDeviceConnection; files sent are read block
// by block with the progress computed from their size (a transfer can be cancelled), and kept in a
// file list per watch (by address, for this process) with a limited space; a face or background can
// be chosen among them. Callbacks run on the main thread.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_filebrowse.FileBrowseManager;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class WatchOpImpl {
    /** Bytes a watch holds for the files sent to it. */
    public static long watchSpace = 4 * 1024 * 1024;

    private static final int BLOCK_SIZE = 4096;
    private static final Map<String, Watch> watches = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice connectedDevice;

    /** The files on one watch. */
    private static final class Watch {
        final ArrayList<FatFile> files = new ArrayList<>();

        FatFile find(String path) {
            for (FatFile file : files) {
                if (file.getPath().equalsIgnoreCase(path)) return file;
            }
            return null;
        }

        long used() {
            long used = 0;
            for (FatFile file : files) used += file.getSize();
            return used;
        }
    }

    /** The link to the watch changed; status as BluetoothProfile.STATE_*. */
    public void notifyBtDeviceConnection(BluetoothDevice device, int status) {
        if (status == BluetoothProfile.STATE_CONNECTED) {
            connectedDevice = device;
        } else if (device == null || device.equals(connectedDevice)) {
            connectedDevice = null;
        }
        FileBrowseManager.getInstance().setOnlineDevice(connectedDevice);
    }

    /** The connected watch, or null. */
    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    private Watch watch() {
        BluetoothDevice device = connectedDevice;
        if (device == null) return null;
        synchronized (watches) {
            Watch watch = watches.get(device.getAddress());
            if (watch == null) {
                watch = new Watch();
                watches.put(device.getAddress(), watch);
            }
            return watch;
        }
    }

    /** Sends the file at this phone path to the watch, under FatUtil.getFatFilePath(filePath). */
    public void createWatchFile(String filePath, boolean isCustomBackground, OnFatFileProgressListener listener) {
        handler.postAtTime(() -> {
            Watch watch = watch();
            File file = new File(filePath);
            if (watch == null) {
                listener.onStop(FatUtil.ERR_DISK);
                return;
            }
            if (!file.isFile()) {
                listener.onStop(FatUtil.ERR_NO_FILE);
                return;
            }
            String fatPath = FatUtil.getFatFilePath(filePath);
            FatFile old = watch.find(fatPath);
            long free = watchSpace - watch.used() + (old == null ? 0 : old.getSize());
            if (file.length() > free) {
                listener.onStop(FatUtil.ERR_NO_SPACE);
                return;
            }
            InputStream input;
            try {
                input = new FileInputStream(file);
            } catch (IOException e) {
                listener.onStop(FatUtil.ERR_NO_FILE);
                return;
            }
            listener.onStart(filePath);
            sendBlock(watch, input, file.length(), 0, fatPath, listener);
        }, listener, SystemClock.uptimeMillis());
    }

    private void sendBlock(Watch watch, InputStream input, long size, long sent, String fatPath,
                           OnFatFileProgressListener listener) {
        handler.postAtTime(() -> {
            int read;
            try {
                read = watch() == watch ? input.read(new byte[BLOCK_SIZE]) : -2;
            } catch (IOException e) {
                read = -2;
            }
            if (read == -2) {
                close(input);
                listener.onStop(FatUtil.ERR_DISK);
            } else if (read > 0) {
                long total = sent + read;
                listener.onProgress(size == 0 ? 100f : total * 100f / size);
                sendBlock(watch, input, size, total, fatPath, listener);
            } else {
                close(input);
                watch.files.remove(watch.find(fatPath));
                watch.files.add(new FatFile(fatPath.substring(1), fatPath, size));
                listener.onStop(FatUtil.ERR_NONE);
            }
        }, listener, SystemClock.uptimeMillis());
    }

    /** Drops what is still pending of the transfer that reports to this listener. */
    public void cancelWatchFile(OnFatFileProgressListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }

    private static void close(InputStream input) {
        try {
            input.close();
        } catch (IOException ignored) {
            // nothing more is read from it
        }
    }

    /** Deletes the file with this watch path. */
    public void deleteWatchFile(String fatPath, OnFatFileProgressListener listener) {
        handler.post(() -> {
            Watch watch = watch();
            FatFile file = watch == null ? null : watch.find(fatPath);
            if (file == null) {
                listener.onStop(watch == null ? FatUtil.ERR_DISK : FatUtil.ERR_NO_FILE);
                return;
            }
            listener.onStart(fatPath);
            watch.files.remove(file);
            listener.onProgress(100f);
            listener.onStop(FatUtil.ERR_NONE);
        });
    }

    /** The files on the watch. */
    public void listWatchList(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        handler.post(() -> {
            Watch watch = watch();
            if (watch == null) {
                callback.onFailed(new BaseError(FatUtil.ERR_DISK, FatUtil.getFatFsErrorCodeMsg(FatUtil.ERR_DISK)));
            } else {
                callback.onSuccess(new ArrayList<>(watch.files));
            }
        });
    }

    /** Shows the face with this watch path. */
    public void setCurrentWatchInfo(String fatPath, OnWatchOpCallback<FatFile> callback) {
        select(fatPath, callback);
    }

    /** Uses the file with this watch path as the custom background. */
    public void enableCustomWatchBg(String fatPath, OnWatchOpCallback<FatFile> callback) {
        select(fatPath, callback);
    }

    /** The watch takes a file it holds; the face itself is not drawn here. */
    private void select(String fatPath, OnWatchOpCallback<FatFile> callback) {
        handler.post(() -> {
            Watch watch = watch();
            FatFile file = watch == null ? null : watch.find(fatPath);
            if (file == null) {
                int code = watch == null ? FatUtil.ERR_DISK : FatUtil.ERR_NO_FILE;
                callback.onFailed(new BaseError(code, FatUtil.getFatFsErrorCodeMsg(code)));
                return;
            }
            callback.onSuccess(file);
        });
    }

    /** Drops the operations still pending. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
