package com.belvinor.www.fireboltt;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import server.ApiServer;

/**
 * Starts the program as Android would, under Robolectric (run: mvn -B test -Dtest=Launcher): the
 * server stand-in, then LookFitApp and the launcher activity from the manifest, the main looper
 * run past the splash delays. Each screen reached, and a dialog left showing, is drawn to
 * target/screens/. Named so that the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static ApiServer server;
    private final File dir = new File("target/screens");
    private int count;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        AppStart start = new AppStart();
        Activity top = start.launch();
        draw(top.getWindow().getDecorView(), top);
        // The splash waits 1 s before the consent dialog and 2 s before the next screen.
        for (int i = 0; i < 3; i++) {
            Activity next = start.idle(1000);
            if (next != null && next != top) {
                top = next;
                draw(top.getWindow().getDecorView(), top);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), dialog);
        }
    }

    private void draw(View view, Object screen) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, ++count + "-" + screen.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
