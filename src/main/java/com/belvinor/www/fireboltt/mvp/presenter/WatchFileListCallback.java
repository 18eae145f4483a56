/*
 * Handles the watch's file list after a push ran out of space. It deletes one randomly chosen file
 * so the push can be tried again, and reports the push as failed when the list is missing, is
 * empty a second time, or the chosen file is protected. It keeps the presenter, the local path and
 * the background flag for FileDeleteListener, which runs the push again after a successful delete.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.util.JL_Log;

import java.util.ArrayList;

class WatchFileListCallback implements OnWatchOpCallback<ArrayList<FatFile>> {
    /**
     * str is the local file to push again, and z tells whether it is pushed as a custom
     * background.
     */
    WatchFileListCallback(WatchFacePresenter watchFacePresenter, String str, boolean z) {
        this.presenter = watchFacePresenter;
        this.path = str;
        this.customBackground = z;
    }
    final WatchFacePresenter presenter;
    final String path;
    final boolean customBackground;

    @Override
    public void onSuccess(ArrayList<FatFile> fatFiles) {
        if (fatFiles == null) {
            String log = "----查询手表文件列表----\n结果：失败，数据异常";
            JL_Log.e("TAG", log);

            if (presenter.view != null) {
                presenter.view.showProgressMessage(log);
                presenter.view.showPushFailed();
            }
            return;
        }

        // An empty list leaves nothing to delete. The first time, the push is retried once with
        // spaceRetried set; the second time, the lack of space is reported. In both cases
        // showPushFailed is also called.
        if (fatFiles.isEmpty()) {
            if (presenter.spaceRetried) {
                JL_Log.e("TAG", "失败， " + "空间不足");

                if (presenter.view != null) {
                    presenter.view.showProgressMessage("失败， " + "空间不足");
                }
            } else {
                presenter.spaceRetried = true;
                presenter.pushWatchFaceFile(path, customBackground);
            }

            if (presenter.view != null) {
                presenter.view.showPushFailed();
            }
            return;
        }

        for (FatFile fatFile : fatFiles) {
            JL_Log.v("fat_test", "fatFile = " + fatFile);
        }

        // The pick is random, so repeated cycles may pick different files; with three files the
        // index is 0, 1 or 2.
        FatFile fatFile = fatFiles.get(presenter.randomIndex(fatFiles.size()));
        String fileName = fatFile.getName();

        // System files on the watch are never deleted
        if (fileName.equalsIgnoreCase("SIDEBAR")
                || fileName.equalsIgnoreCase("font")
                || fileName.equalsIgnoreCase("jl")) {
            JL_Log.w("fat_test", "delete fat file error , path = " + fatFile.getPath());

            if (presenter.view != null) {
                presenter.view.showPushFailed();
            }
            return;
        }

        JL_Log.i("fat_test", "delete fat file, path = " + fatFile.getPath());
        // FileDeleteListener receives this callback so it can read the presenter, path and flag
        // when the delete finishes.
        presenter.watchManager.deleteWatchFile(fatFile.getPath(), new FileDeleteListener(this));
    }

    @Override
    public void onFailed(BaseError baseError) {
        String log = "----查询手表文件列表----\n结果：失败，发送异常， " + baseError.getMessage();
        JL_Log.e("TAG", log);

        if (presenter.view != null) {
            presenter.view.showProgressMessage(log);
            presenter.view.showPushFailed();
        }
    }
}
