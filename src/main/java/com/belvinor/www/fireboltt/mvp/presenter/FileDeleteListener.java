/*
 * Listens to the deletion of a watch file that was removed to make room after a push ran out of
 * space. It logs the start and the progress, and when deletion succeeds it asks the owning
 * presenter to push the same file again; any other result is reported to the view as a failed
 * push. Presenter, path and target flag come from the WatchFileListCallback that created it.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_rcsp.util.JL_Log;

import java.util.Locale;

class FileDeleteListener implements OnFatFileProgressListener {
    FileDeleteListener(WatchFileListCallback watchFileListCallback) {
        this.callback = watchFileListCallback;
    }
    final WatchFileListCallback callback;

    @Override
    public void onProgress(float f) {
        int progressValue;

        // Rounds the percentage and caps overshoot at 99, so 100.7 rounds to 101 and is logged as
        // 99, while exactly 100 stays 100.
        progressValue = Math.round(f);
        if (progressValue > 100) {
            progressValue = 99;
        }

        JL_Log.e("TAG", String.format(Locale.getDefault(), "----删除%s进度----%d",
                callback.customBackground ? "自定义背景" : "表盘", progressValue));
    }

    @Override
    public void onStart(String str) {
        JL_Log.e("TAG", String.format(Locale.getDefault(),
                "----删除%s开始----\n路径: %s", callback.customBackground ? "自定义背景" : "表盘", str));
    }

    @Override
    public void onStop(int code) {
        // Code 0 means success; the repeated push can run short of space again and start another
        // delete cycle.
        if (code == 0) {
            callback.presenter.pushWatchFaceFile(callback.path, callback.customBackground);
            return;
        }

        String log = String.format(Locale.getDefault(), "----删除%s结束----\n结果: 失败，%s",
                callback.customBackground ? "自定义背景" : "表盘", FatUtil.getFatFsErrorCodeMsg(code));
        JL_Log.e("TAG", log);

        if (callback.presenter.view != null) {
            callback.presenter.view.showProgressMessage(log);
            callback.presenter.view.showPushFailed();
        }
    }
}
