/*
 * One shared instance loads images into ImageViews, and calls must come from the main thread
 * because they touch SOURCES and the views. Sources other than strings are set at once. A string
 * is decoded on one of two daemon threads, rounded if asked, and posted back to the main thread.
 * There it is applied only if it is still the view's latest source, so a later load of any kind
 * wins over a string load still running.
 */
package com.belvinor.www.fireboltt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images in views: a Bitmap, Drawable, resource id or Uri at once, a file path or http(s)
 * URL decoded off the main thread. A view that has been given a newer source in the meantime keeps
 * it.
 */
public class ImageLoader {

    /**
     * Two daemon threads: at most two decodes run at a time, and they never keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The last source given to each view (main thread only). */
    private static final Map<ImageView, Object> SOURCES = new WeakHashMap<>();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static ImageLoader with(Context context) {
        return INSTANCE;
    }

    public void load(Object source, ImageView view) {
        show(source, view, 0);
    }

    /** Like load, with the corners rounded by the radius in pixels. */
    public void loadRoundImage(String url, ImageView view, int radius) {
        show(url, view, radius);
    }

    private void show(Object source, ImageView view, int radius) {
        // Recorded before any branch, so a Bitmap or resource set now causes a pending string load
        // to be discarded when it arrives.
        SOURCES.put(view, source);
        if (source instanceof String) {
            String path = (String) source;
            EXECUTOR.execute(() -> {
                Bitmap bitmap = round(decode(path), radius);
                MAIN.post(() -> {
                    // Compared with equals, so loading the same path twice applies both results.
                    if (source.equals(SOURCES.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                });
            });
        } else if (source instanceof Bitmap) {
            view.setImageBitmap(round((Bitmap) source, radius));
        } else if (source instanceof Drawable) {
            view.setImageDrawable((Drawable) source);
        } else if (source instanceof Integer) {
            view.setImageResource((Integer) source);
        } else if (source instanceof Uri) {
            view.setImageURI((Uri) source);
        } else {
            // Null and unknown source types clear the view.
            view.setImageDrawable(null);
        }
    }

    private Bitmap decode(String path) {
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.error(ImageLoader.class, "load " + path + ": " + e.getMessage());
            // The null result clears the view when it is posted.
            return null;
        }
    }

    private static Bitmap round(Bitmap bitmap, int radius) {
        if (bitmap == null || radius <= 0) {
            return bitmap;
        }
        // ARGB_8888, so the pixels outside the rounded rectangle stay transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }
}
