/*
 * Runs a list of FileSyncTask objects in order on the main looper. The batch acts as each file's
 * only TaskListener and passes the file's log lines to its own LogListener. startTask resets the
 * counters and calls next, which starts the file at the next index. Each file's onFinish counts
 * any failure and posts next again, until the index passes the end and the batch reports one
 * finish. A stall timer, restarted by each begin or progress event, stops a silent file; that file
 * then finishes as failed and the batch moves on.
 */
package com.belvinor.www.fireboltt.tool.jieli;

import android.os.Handler;
import android.os.Looper;

import com.belvinor.www.fireboltt.tool.jieli.task.FileSyncTask;

import java.util.ArrayList;
import java.util.List;

/** Sends its files to the watch one after the other; a file that fails is counted and the next goes on. */
public class BatchSyncTask extends SyncTask {
    /** Milliseconds a file may go without news from the watch before it is stopped as failed (0: no limit). */
    public int timeout;

    /**
     * Filled by the builder with the first file and then by add; the order here is the send order.
     */
    private List<FileSyncTask> tasks;
    /**
     * Main-looper handler, so stall and next run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BatchListener batchListener;
    private boolean running;
    /**
     * Index of the file being sent; it is -1 between startTask and the first next.
     */
    private int index;
    private int failed;
    /**
     * Code and message of the latest failed file; read only when failed is above zero.
     */
    private int lastCode;
    private String lastMessage;

    public interface BatchListener {
        /** The file at index (from 0) of total starts. */
        void onFileStart(int index, int total);
    }

    public static class BatchSyncTaskBuilder {
        private final int count;
        private final FileSyncTask.FileSyncTaskBuilder first;

        public BatchSyncTaskBuilder(int count, FileSyncTask.FileSyncTaskBuilder first) {
            this.count = count;
            this.first = first;
        }

        /**
         * The batch holds only the first file here, and count only sizes the list, so the other
         * files must be added before startTask.
         */
        public BatchSyncTask create() {
            BatchSyncTask batch = new BatchSyncTask(count);
            batch.add(first.create());
            return batch;
        }
    }

    private BatchSyncTask(int count) {
        tasks = new ArrayList<>(count);
    }

    public void add(FileSyncTask task) {
        tasks.add(task);
    }

    public int size() {
        return tasks.size();
    }

    public void setBatchListener(BatchListener listener) {
        batchListener = listener;
    }

    @Override
    public void startTask() {
        // A second start while running is ignored.
        if (running) return;
        running = true;
        index = -1;
        failed = 0;
        if (taskListener != null) taskListener.onBegin();
        next();
    }

    @Override
    public void stopTask() {
        // running is cleared before the file is stopped, so the file's onFinish posts a next that
        // returns at once and no second batch finish is reported.
        if (!running) return;
        running = false;
        handler.removeCallbacks(stall);
        tasks.get(index).stopTask();
        if (taskListener != null) taskListener.onFinish(-1, "stopped");
    }

    private void next() {
        handler.removeCallbacks(stall);
        if (!running) return;
        index++;
        if (index >= tasks.size()) {
            running = false;
            if (taskListener != null) {
                // With 5 files, 2 of them failed and the latest failure message "m", this reports
                // lastCode and "2 of 5 not sent: m"; with no failures it reports 0 and "ok".
                taskListener.onFinish(failed == 0 ? 0 : lastCode,
                        failed == 0 ? "ok" : failed + " of " + tasks.size() + " not sent: " + lastMessage);
            }
            return;
        }
        FileSyncTask task = tasks.get(index);
        if (batchListener != null) batchListener.onFileStart(index, tasks.size());
        task.setLogListener(logListener);
        // The file reports to fileListener, so per-file begin and finish events do not reach the
        // batch's listener; only progress is passed on.
        task.setTaskListener(fileListener);
        // Armed before the start, so a file that never calls onBegin is still stopped after
        // timeout.
        watch();
        task.startTask();
    }

    /** (Re)starts the wait for news of the current file. */
    private void watch() {
        handler.removeCallbacks(stall);
        // timeout is read on each restart, so a change takes effect at the next event.
        if (timeout > 0) handler.postDelayed(stall, timeout);
    }

    private final Runnable stall = () -> {
        log("no answer from the watch in " + timeout + " ms");
        // Stopping makes the file report onFinish with -1, which counts as a failure and advances
        // the batch.
        tasks.get(index).stopTask();
    };

    private final TaskListener fileListener = new TaskListener() {
        @Override
        public void onBegin() {
            watch();
        }

        @Override
        public void onProgress(float progress) {
            watch();
            if (taskListener != null) taskListener.onProgress(progress);
        }

        @Override
        public void onFinish(int code, String message) {
            if (code != 0) {
                failed++;
                lastCode = code;
                lastMessage = message;
            }
            // Posted rather than called, so the finishing file's call returns before the next file
            // starts.
            handler.post(BatchSyncTask.this::next);
        }
    };
}
