package com.belvinor.www.fireboltt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.belvinor.www.fireboltt.base.ActivityStackManager;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.connection.BrEdrManager;
import com.belvinor.www.fireboltt.event.AlarmRinger;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.event.DataSyncManager;
import com.belvinor.www.fireboltt.event.DeviceControlManager;
import com.belvinor.www.fireboltt.event.FeatureSwitchManager;
import com.belvinor.www.fireboltt.event.NotificationAppFilter;
import com.belvinor.www.fireboltt.http.ApiRetrofit;
import com.belvinor.www.fireboltt.mvp.view.service.LookFitService;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.JieliBluetoothManager;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.belvinor.www.fireboltt.util.StartupHelper;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays Android's part for the launcher and the start tests: LookFitApp comes from the manifest
 * (Robolectric creates it), the launcher activity from the manifest's MAIN/LAUNCHER entry, and
 * every activity or service the app then starts is created the same way.
 */
public final class AppStart {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Activities created so far, in order. */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Services created so far, in order. */
    public final List<Service> services = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();

    public AppStart() {
        // Statics outlive a test in the same JVM, while a device starts a new process: each start
        // gets new singletons, an empty event bus and sync list, and ApiRetrofit built again for
        // the server stand-in the caller started.
        reset(ActivityStackManager.class, "instance", "activityStack");
        reset(ApiRetrofit.class, "mInstance");
        reset(EventBus.class, "defaultInstance");
        for (Class<?> type : new Class<?>[]{BleManager.class, BrEdrManager.class, ConnectionManager.class,
                DataSyncManager.class, DeviceControlManager.class, FeatureSwitchManager.class, AlarmRinger.class,
                NotificationAppFilter.class, StartupHelper.class, JieliBluetoothManager.class, DeviceManager.class}) {
            reset(type, "instance");
        }
        try {
            Field registered = LookFitService.class.getDeclaredField("callListenerRegistered");
            registered.setAccessible(true);
            registered.set(null, false);
            Field pending = DataSyncManager.class.getDeclaredField("pendingSyncList");
            pending.setAccessible(true);
            ((List<?>) pending.get(null)).clear();
            Field roots = FileProvider.class.getDeclaredField("CACHE");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiRetrofit.init(app);
    }

    /** Starts the activity the manifest names as the launcher. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    /** Runs the main looper for the given time, creating what the app starts meanwhile. */
    public Activity idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return follow();
    }

    /** Creates each activity and service the app asked for since the last call; the top activity. */
    private Activity follow() {
        Intent intent;
        boolean started = true;
        while (started) {
            started = false;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                started = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(intent);
                    started = true;
                }
            }
        }
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                (stopped.remove(screen.get()) ? screen : screen.pause().stop()).destroy();
            }
        }
        Activity top = top();
        if (top != null && stopped.remove(top)) {
            // The screen below comes back once those above it are gone.
            controllerOf(top).restart().resume();
        }
        return top;
    }

    /** The newest activity not finished, or null. */
    private Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) {
                return screens.get(i).get();
            }
        }
        return null;
    }

    /** Starts an activity by its intent, as the app or an explicit intent from outside does. */
    public Activity start(Intent intent) {
        try {
            Activity current = top();
            if (current != null) {
                // The screen below leaves the foreground first, as on a device.
                controllerOf(current).pause();
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (current != null) {
                controllerOf(current).stop();
                stopped.add(current);
            }
            screens.add(controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        throw new AssertionError(activity);
    }

    /** A running service gets the new start command; otherwise it is created first. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        for (Service service : services) {
            if (service.getClass().getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, services.size() + 1);
                return;
            }
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void reset(Class<?> type, String... names) {
        try {
            for (String name : names) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
