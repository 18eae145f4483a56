// Stand-in for the Jieli FAT file SDK (OnFatFileProgressListener, a file written to or deleted from
// the watch).
package com.jieli.jl_fatfs.interfaces;

public interface OnFatFileProgressListener {
    void onStart(String path);

    /** percent 0..100. */
    void onProgress(float progress);

    /** 0 when done, else a FatUtil error code. */
    void onStop(int code);
}
