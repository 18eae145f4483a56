// Stand-in for the Jieli file browse SDK (FileBrowseManager): the storages of the connected watch.
// The watch here has one, its flash, online while WatchOpImpl reports the link up.
package com.jieli.jl_filebrowse;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_filebrowse.bean.SDCardBean;

import java.util.ArrayList;
import java.util.List;

public class FileBrowseManager {
    private static FileBrowseManager instance;
    private BluetoothDevice onlineDevice;

    public static synchronized FileBrowseManager getInstance() {
        if (instance == null) instance = new FileBrowseManager();
        return instance;
    }

    /** Called by the stand-in's WatchOpImpl when the watch link comes up (device) or goes (null). */
    public synchronized void setOnlineDevice(BluetoothDevice device) {
        onlineDevice = device;
    }

    public synchronized List<SDCardBean> getOnlineDev() {
        List<SDCardBean> storages = new ArrayList<>();
        if (onlineDevice != null) storages.add(new SDCardBean(SDCardBean.FLASH));
        return storages;
    }
}
