package com.belvinor.www.fireboltt.tool.jieli;

/**
 * A transfer of files to the watch, started and stopped by the screen, telling its listeners how
 * it goes (on the main thread).
 */
public abstract class SyncTask {
    protected TaskListener taskListener;
    protected LogListener logListener;

    public interface TaskListener {
        void onBegin();

        /** percent 0..100 of the file being sent. */
        void onProgress(float progress);

        /** code 0 when all was sent, else the error code of the watch (FatUtil) or -1 when stopped. */
        void onFinish(int code, String message);
    }

    public interface LogListener {
        void onLog(String line);
    }

    public void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }

    public void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public abstract void startTask();

    public abstract void stopTask();

    protected void log(String line) {
        if (logListener != null) logListener.onLog(line);
    }
}
