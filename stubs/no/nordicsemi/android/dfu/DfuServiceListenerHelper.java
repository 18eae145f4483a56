// Stand-in for Nordic DFU (DfuServiceListenerHelper): keeps the listeners the app registers; the
// DfuBaseService stand-in calls them on the main thread.
package no.nordicsemi.android.dfu;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DfuServiceListenerHelper {
    static final List<DfuProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    static final List<DfuLogListener> logListeners = new CopyOnWriteArrayList<>();

    /**
     * Ignores the context and stores the listener statically; the real helper registers a local
     * broadcast receiver.
     */
    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        if (!progressListeners.contains(listener)) progressListeners.add(listener);
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        progressListeners.remove(listener);
    }

    public static void registerLogListener(Context context, DfuLogListener listener) {
        if (!logListeners.contains(listener)) logListeners.add(listener);
    }

    public static void unregisterLogListener(Context context, DfuLogListener listener) {
        logListeners.remove(listener);
    }
}
