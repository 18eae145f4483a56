package com.belvinor.www.fireboltt.ota;

import android.content.Context;
import android.content.Intent;

/**
 * The firmware update screen of platform 7. The app holds no update code of its own for this
 * platform, so the screen is OtaActivity's: it shows the new version from the stored server answer,
 * downloads the firmware file and flashes it over GATT with the frames of OtaDataWriter, then hands
 * the watch back to the regular link. Only its starter differs.
 */
public class RtkOtaActivity extends OtaActivity {

    public static void start(Context context, boolean isAgain) {
        Intent starter = new Intent(context, RtkOtaActivity.class);
        starter.putExtra("isAgain", isAgain);
        context.startActivity(starter);
    }
}
