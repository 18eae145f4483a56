/*
 * Passes watch music keys to the phone's media playback through one shared AudioManager.
 * Play/pause, previous, next and stop go out as a key-down followed by a key-up media event to
 * whichever app takes media keys. The two volume keys step the music stream directly instead and
 * show the system volume panel.
 */
package com.belvinor.www.fireboltt.event;

import com.belvinor.www.fireboltt.LookFitApp;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * The watch's music keys (group 0d, keys 4 to 9) acting on the phone's media player. Which key
 * does what appears nowhere in the code: play/pause, previous, next, volume up, volume down, stop.
 */
public class DeviceControlManager {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static DeviceControlManager instance;
    private final AudioManager audioManager;

    public static DeviceControlManager getInstance() {
        if (instance == null) {
            synchronized (DeviceControlManager.class) {
                if (instance == null) {
                    instance = new DeviceControlManager();
                }
            }
        }
        return instance;
    }

    private DeviceControlManager() {
        audioManager = (AudioManager) LookFitApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public void onPlayPauseKey() {
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public void onPreviousKey() {
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void onNextKey() {
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void onVolumeUpKey() {
        // One step per press; FLAG_SHOW_UI makes the system show its volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }

    public void onVolumeDownKey() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    public void onStopKey() {
        pressKey(KeyEvent.KEYCODE_MEDIA_STOP);
    }

    private void pressKey(int keyCode) {
        // A player sees a whole press only when both events arrive, down first, then up.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
