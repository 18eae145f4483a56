/*
 * Starts one transfer through the shared DeviceManager and turns the SDK's progress callbacks into
 * TaskListener events. The running flag gates every callback. Once stopTask or the SDK's stop has
 * reported a finish, later callbacks from that transfer are dropped, so each run reports onFinish
 * only once.
 */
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
    /** Hears this task's transfer, and names it when the transfer is cancelled. */
    private OnFatFileProgressListener transfer;

    public static class FileSyncTaskBuilder {
        private final SDCardBean storage;
        private final String path;

        public FileSyncTaskBuilder(SDCardBean storage, String path) {
            this.storage = storage;
            this.path = path;
        }

        public FileSyncTask create() {
            // Every task made by the builder uses the app-wide DeviceManager.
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
        // A new listener for each start; cancelWatchFile needs it to find this transfer.
        transfer = new OnFatFileProgressListener() {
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
                // Code 0 means the file was sent; any other code is turned into text by FatUtil.
                if (running) stopped(code, FatUtil.getFatFsErrorCodeMsg(code));
            }
        };
        manager.createWatchFile(path, false, transfer);
    }

    /** Drops this task's transfer on the watch link; the watch manager and its other work stay. */
    @Override
    public void stopTask() {
        // Before a start or after the finish there is nothing to cancel.
        if (!running) return;
        manager.cancelWatchFile(transfer);
        stopped(-1, "stopped");
    }

    private void stopped(int code, String message) {
        // Cleared first, so SDK callbacks that arrive during or after the finish are ignored.
        running = false;
        log((code == 0 ? "sent " : "not sent: " + message + ", ") + path);
        if (taskListener != null) taskListener.onFinish(code, message);
    }
}
