/*
 * Plays the device's default ringtone in a loop on the ring audio stream, and runs a repeating
 * vibration until stopped, through a shared instance from getInstance. A non-null player is what
 * isRinging reports, so startRinging builds a player only when none exists, and stopRinging stops
 * it, releases it and clears it. Vibration is started on every startRinging call, even if the
 * ringtone fails to play.
 */
package com.belvinor.www.fireboltt.event;

import com.belvinor.www.fireboltt.LookFitApp;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;


public class AlarmRinger {

    private Context context;
    private static AlarmRinger instance;

    private MediaPlayer player;
    private Vibrator vibrator;

    public static AlarmRinger getInstance() {
        if (instance == null) {
            synchronized (AlarmRinger.class) {
                if (instance == null) {
                    instance = new AlarmRinger();
                }
            }
        }
        return instance;
    }

    public AlarmRinger() {
        // Uses the application context from LookFitApp, so that app instance must exist before the
        // first getInstance call.
        context = LookFitApp.getInstance().getApplicationContext();
    }

    public boolean isRinging() {
        return player != null;
    }

    public void startRinging() {
        try {
            if (player == null) {
                Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                player = new MediaPlayer();
                player.setDataSource(context, ringUri);
                player.setAudioStreamType(AudioManager.STREAM_RING);
                player.setLooping(true);
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            // Any failure while building or starting the player releases it and sets it back to
            // null, so isRinging stays false. The vibration below still starts.
            e.printStackTrace();
            if (player != null) {
                player.release();
                player = null;
            }
        }
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            // The first entry is the delay before vibrating, and the rest alternate on and off in
            // milliseconds. Repeat index 0 loops the whole pattern (wait 1 s, vibrate 1 s, pause 1
            // s, vibrate 1 s) until cancel.
            vibrator.vibrate(new long[]{1000, 1000, 1000, 1000}, 0);
        }
    }

    public void stopRinging() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            // Dropping the reference makes the next startRinging fetch the vibrator service again.
            vibrator = null;
        }
    }
}
