/*
 * Downloads a firmware package over HTTP on a background thread and reports either the saved path
 * or a failure to the sync view. downloadFirmware starts a new thread that runs downloadDfuFile,
 * which streams the response into a zip file named after the device in a dfu folder on external
 * storage. detachView interrupts the most recently started thread. createModel supplies a
 * SettingsRepository as the model.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import android.os.Environment;

import com.belvinor.www.fireboltt.contract.PairingPresenter;
import com.belvinor.www.fireboltt.contract.SyncView;
import com.belvinor.www.fireboltt.contract.WeatherModel;
import com.belvinor.www.fireboltt.data.repository.SettingsRepository;
import com.belvinor.www.fireboltt.util.DirUtils;
import com.belvinor.www.fireboltt.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DfuPresenter extends BaseDataPresenter<WeatherModel, SyncView> implements PairingPresenter {
    /**
     * Refers only to the latest download; starting another download replaces the reference to the
     * earlier thread.
     */
    private Thread downloadThread;

    public DfuPresenter(SyncView view) {
        super(view);
    }
    /**
     * Blocking; it runs only on the thread started by downloadFirmware, so the view callbacks are
     * made from that background thread.
     */
    private void downloadDfuFile(String deivceName, String downloadUrl){
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            LogUtils.debug(getClass().getSimpleName(), "url = " + downloadUrl);
            URL myFileUrl = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // The ten-second limits on connecting and on each read stop a stalled server from
            // holding the thread without end.
            conn.setConnectTimeout(10000 );
            conn.setReadTimeout(10000 );
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asks for an unencoded body so the bytes written are the archive itself and the
            // logged content length matches it.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            // Any status other than 200 reports a failure and writes no file.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                LogUtils.debug(getClass().getSimpleName(), "fileLength = " + conn.getContentLength());
                is = conn.getInputStream();
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "LookFit" + File.separator + "dfu");
                DirUtils.createDir(dir);
                // The name is the device name plus .zip, so a later download for the same device
                // truncates and overwrites the earlier file.
                File filePath = new File(dir, deivceName+".zip");
                fileOutputStream = new FileOutputStream(filePath.getAbsolutePath());
                byte[] buf = new byte[2048];
                int pos;
                // Copies 2048-byte chunks until read returns -1 at end of stream; writing only pos
                // bytes keeps a short final chunk from being padded.
                while ((pos = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, pos);
                }
                if (view != null) {
                    view.showFirmwareDownloaded(filePath.getPath());
                }
            } else {
                if (view != null) {
                    view.showFirmwareDownloadFailed();
                }
            }
        } catch (Exception e) {
            if (view != null) {
                view.showFirmwareDownloadFailed();
            }
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected WeatherModel createModel() {
        return new SettingsRepository(context);
    }

    @Override
    public void downloadFirmware(String deivceName, String downloadUrl) {
        downloadThread=new Thread(()-> downloadDfuFile(deivceName, downloadUrl));
        downloadThread.start();
    }

    @Override
    public void detachView() {
        super.detachView();
        if(downloadThread != null){
            downloadThread.interrupt();
        }
    }
}
