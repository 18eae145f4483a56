package com.belvinor.www.fireboltt.tool.jieli.task;

import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.belvinor.www.fireboltt.tool.jieli.SyncTask;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_filebrowse.bean.SDCardBean;

/** Sends one file of the phone to a storage of the linked watch through the Jieli SDK. */
public class FileSyncTask extends SyncTask {
    private final DeviceManager manager;
    private final SDCardBean storage;
    private final String path;
    private boolean running;

    public static class FileSyncTaskBuilder {
        private final SDCardBean storage;
        private final String path;

        public FileSyncTaskBuilder(SDCardBean storage, String path) {
            this.storage = storage;
            this.path = path;
        }

        public FileSyncTask create() {
            return new FileSyncTask(DeviceManager.getInstance(), storage, path);
        }
    }

    public FileSyncTask(DeviceManager manager, SDCardBean storage, String path) {
        this.manager = manager;
        this.storage = storage;
        this.path = path;
    }

    @Override
    public void startTask() {
        running = true;
        log("send " + path + " to storage " + storage.getType());
        manager.createWatchFile(path, false, new OnFatFileProgressListener() {
            @Override
            public void onStart(String filePath) {
                if (running && taskListener != null) taskListener.onBegin();
            }

            @Override
            public void onProgress(float progress) {
                if (running && taskListener != null) taskListener.onProgress(progress);
            }

            @Override
            public void onStop(int code) {
                if (running) stopped(code, FatUtil.getFatFsErrorCodeMsg(code));
            }
        });
    }

    /** Drops the transfer still pending on the watch link. */
    @Override
    public void stopTask() {
        if (!running) return;
        manager.release();
        stopped(-1, "stopped");
    }

    private void stopped(int code, String message) {
        running = false;
        log((code == 0 ? "sent " : "not sent: " + message + ", ") + path);
        if (taskListener != null) taskListener.onFinish(code, message);
    }
}
