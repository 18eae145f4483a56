/*
 * Lists music found on the phone and copies a chosen subset to the connected device's storage.
 * Once both storage permissions are granted, LoadMusicTask loads tracks off the main thread and
 * appends them to musicList, the list handed to the adapter. The shareView icon toggles selection
 * mode, item taps flip a track's selected flag, and the sync button's text shows the count.
 * Pressing that button checks for a connected device, picks the first online storage from
 * FileBrowseManager and batches one FileSyncTask per selected track, with a LogDialog acting as
 * the task's listener.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.adapter.MusicAdapter;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.bean.Music;
import com.belvinor.www.fireboltt.contract.HealthView;
import com.belvinor.www.fireboltt.mvp.presenter.DevicePresenter;
import com.belvinor.www.fireboltt.util.MusicLoader;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.PermissionHelper;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.belvinor.www.fireboltt.tool.jieli.LogDialog;
import com.belvinor.www.fireboltt.tool.jieli.SyncTask;
import com.belvinor.www.fireboltt.tool.jieli.BatchSyncTask;
import com.belvinor.www.fireboltt.tool.jieli.task.FileSyncTask;
import com.jieli.jl_filebrowse.FileBrowseManager;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.vincent.filepicker.h;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicActivity extends BaseActivity<DevicePresenter> implements HealthView{
    private AppCompatButton syncButton;
    private RecyclerView recyclerView;
    /**
     * Filled only by LoadMusicTask; selection state lives on each Music item rather than in a
     * separate set.
     */
    private List<Music> musicList;
    private MusicAdapter musicAdapter;

    // 1. 设备连接检查
    private boolean isDeviceDisconnected() {
        // Returns true when DeviceManager has no connected device, after passing the not-connected
        // string resource to h, so callers simply return.
        if (DeviceManager.getInstance().getConnectedDevice() == null) {
            h.a(this).b(R.string.bluetooth_is_not_connect);
            return true;
        }
        return false;
    }

    // 2. 音乐选择切换
    private void toggleMusicSelection(int position) {
        // Flips one track, redraws only that row, then recounts the selections for the button
        // text.
        Music music = musicList.get(position);
        music.setSelected(!music.isSelected());
        musicAdapter.notifyItemChanged(position);
        updateSyncButtonText();
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,LocalMusicActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_music;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitle(getString(R.string.local_music));

        musicList = new ArrayList<>();
        musicAdapter = new MusicAdapter(this,musicList);
        recyclerView.setAdapter(musicAdapter);

        musicAdapter.setOnSelectClickListener(position -> {
            toggleMusicSelection(position);
        });

        PermissionHelper permissionHelper = PermissionHelper.with(this);
        // The track list is loaded only from onGranted, so it stays empty until both permissions
        // are granted.
        permissionHelper.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionHelper.setCallback(new PermissionHelper.PermissionCallback(){
            @Override
            public void onGranted() {
                new LoadMusicTask().execute();
            }

            @Override
            public void onDenied() {

            }
        });
        permissionHelper.request();
    }

    @Override
    protected void onShareClick() {
        // Switches selection mode, sets the _sel or _nol image to match, and refreshes the counts.
        musicAdapter.toggleSelectMode();
        shareView.setImageResource(musicAdapter.isSelectMode()?R.mipmap.icon_choose3_sel:R.mipmap.icon_choose3_nol);
        updateSyncButtonText();
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter(this);
    }

    @Override
    protected void initData() {
        syncButton = findViewById(R.id.btn_music_manager);

        // shareView, inherited from BaseActivity, serves here as the selection-mode toggle and
        // starts with the unselected image.
        shareView.setVisibility(View.VISIBLE);
        shareView.setImageResource(R.mipmap.icon_choose3_nol);
        shareView.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_music_manager);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        switch (v.getId()){
            case R.id.btn_music_manager:
                if (isDeviceDisconnected()) return;
                List<SDCardBean> onlineDev = FileBrowseManager.getInstance().getOnlineDev();

                // Copies the online storage list; if it is empty the press ends with nothing done,
                // otherwise only its first entry receives the files.
                List<SDCardBean> lists = new ArrayList<>();
                for (SDCardBean sdCardBean:onlineDev) {
                    sdCardBean.getType();
                    lists.add(sdCardBean);
                }
                LogUtils.debug("TAG","showDevSelectDialog : " + lists);
                if (lists.size()<1){
                    return;
                }
                SDCardBean sdCardBean = lists.get(0);
                SyncTask mBatchSyncTask = null;

                List<Music> selectedMusics = new ArrayList<>();
                for (Music music : musicList) {
                    if (music.isSelected()) {
                        selectedMusics.add(music);
                    }
                }
                // 3. 执行同步
                if(selectedMusics.size() > 0){
                    // With three tracks selected, the first goes into the builder along with the
                    // count 3 and its path, and the other two are appended as FileSyncTask
                    // instances for the same storage.
                    for (Music music : selectedMusics) {
                        if (null == mBatchSyncTask) {
                            mBatchSyncTask = new BatchSyncTask.BatchSyncTaskBuilder(selectedMusics.size(),
                                    new FileSyncTask.FileSyncTaskBuilder(sdCardBean, music.getUrl()))
                                    .create();
                        } else {
                            ((BatchSyncTask) mBatchSyncTask).add(new FileSyncTask(DeviceManager.getInstance(), sdCardBean, music.getUrl()));
                        }
                    }
                    // Starts only when at least one track is selected; with none, a prompt string
                    // is passed to h instead.
                    startSyncWithLog(mBatchSyncTask, true);
                }else {
                    h.a(this).c(getString(R.string.choose_at_least_one_piece_of_music_to_sync));
                }
                break;
            default:
                break;
        }
    }

    private void startSyncWithLog(SyncTask task, boolean isShowLog) {
        // The dialog gets a callback that stops this task, and it is registered as the task's task
        // listener and log listener.
        LogDialog mLogDialog = new LogDialog(v -> task.stopTask());
        task.setTaskListener(mLogDialog);
        task.setLogListener(mLogDialog);
        if (task instanceof BatchSyncTask) {
            BatchSyncTask btTask = (BatchSyncTask) task;
            // For a batch, the dialog also gets the total count and the batch events, and the
            // batch's timeout field is set to 3000 before the task starts.
            mLogDialog.setTotalCount(btTask.size());
            btTask.setBatchListener(mLogDialog);
            btTask.timeout = 3000;
        }
        mLogDialog.show(getSupportFragmentManager(), LogDialog.class.getCanonicalName());
        task.startTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Passes the permission results to PermissionHelper after the framework's own handling.
        PermissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    // 4. UI更新
    private void updateSyncButtonText() {
        // Recounts on every call; for example, 3 selected out of 20 loaded formats download_music
        // with 3 and 20.
        int selectedCount = 0;
        for (Music music : musicList) {
            if (music.isSelected()) selectedCount++;
        }
        syncButton.setText(getString(R.string.download_music, selectedCount,musicList.size()));
    }

    // 音乐加载任务
    class LoadMusicTask extends AsyncTask<Void,Void, List<Music>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Music> doInBackground(Void... voids) {
            // MusicLoader reads through the content resolver here on a background thread.
            List<Music> lists = new MusicLoader(getContentResolver()).loadMusicList();
            return lists;
        }

        @Override
        protected void onPostExecute(List<Music> musics) {
            super.onPostExecute(musics);
            // Runs on the main thread; a null or empty result leaves the list and the adapter
            // unchanged.
            if(musics!=null&&!musics.isEmpty()){
                musicList.addAll(musics);
                musicAdapter.notifyDataSetChanged();
            }
        }
    }
}
