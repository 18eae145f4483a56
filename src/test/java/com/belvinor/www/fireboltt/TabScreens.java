package com.belvinor.www.fireboltt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvinor.www.fireboltt.adapter.HealthDetailAdapter;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.mvp.view.activity.MainActivity;
import com.belvinor.www.fireboltt.data.repository.DataModelImpl;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Health and Sport tabs reached as a user reaches them: the app started from the launcher,
 * the splash gone to the main tabs; with a watch, the service links to the stored one, which
 * reports its device info (the function list then comes from the server stand-in).
 */
final class TabScreens {
    final AppStart start = new AppStart();
    FakeWatch watch;
    MainActivity main;

    TabScreens() {
        // The presenters' queries run in place; their results still come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    static void stop() {
        RxJavaPlugins.reset();
    }

    /** The app's repository on its database, opened as the app opens it (rows of earlier syncs). */
    DataModelImpl rows() {
        StartupHelper.init(start.app);
        return new DataModelImpl(start.app);
    }

    /** The main tabs, with a linked watch that reported firmware number 1 when asked. */
    MainActivity tabs(boolean withWatch) {
        if (withWatch) {
            watch = new FakeWatch("C0:11:22:33:44:55");
            SpUtils.put(start.app, "mac", watch.device.getAddress());
        }
        SpUtils.put(start.app, "init_privacy_policy", true);
        SpUtils.put(start.app, "init_user_info", true);
        start.launch();
        main = (MainActivity) start.idle(2000);
        if (withWatch) {
            watch.acceptConnection();
            int[] info = new int[25];
            info[19] = 1;
            watch.notify(FakeWatch.packet(1, 1, 0x01, 0x13, info));
            FakeWatch.idleUntil(() -> !"".equals(SpUtils.get(start.app, "DEVICE_FUNCTION_1", "")));
        }
        return main;
    }

    /** Taps the view; the screen on top afterwards. */
    Activity tap(View view) {
        view.performClick();
        start.idle(0);
        // A screen that came back reloads: its results come through the looper too.
        return start.idle(0);
    }

    Activity tap(Activity screen, int id) {
        return tap(screen.findViewById(id));
    }

    /** The tab's fragment (by class) of the main screen. */
    View tab(Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /** The shown period fragment of a health detail screen. */
    static View period(Activity detail) {
        ViewGroup periods = detail.findViewById(R.id.health_detail_frameLayout);
        for (int i = 0; i < periods.getChildCount(); i++) {
            if (periods.getChildAt(i).getVisibility() == View.VISIBLE) {
                return periods.getChildAt(i);
            }
        }
        throw new AssertionError("no period shown");
    }

    /** The page the period's pager shows. */
    static View page(Activity detail) {
        ViewPager pager = period(detail).findViewById(R.id.health_detail_viewPager);
        return ((HealthDetailAdapter) pager.getAdapter()).getPageViews()[pager.getCurrentItem()];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The x:y points a chart holds in the named list, read from the points' fields. */
    static List<String> points(View chart, String list, String x, String y) {
        try {
            List<String> points = new ArrayList<>();
            for (Object point : (List<?>) field(chart, list)) {
                points.add(field(point, x) + ":" + field(point, y));
            }
            return points;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Midnight (Unix seconds) of today less the given days; with month, of that day of last month. */
    static long day(int daysBack, boolean lastMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (lastMonth) {
            calendar.set(Calendar.DATE, daysBack);
            calendar.add(Calendar.MONTH, -1);
        } else {
            calendar.add(Calendar.DATE, -daysBack);
        }
        return calendar.getTimeInMillis() / 1000;
    }

    static ViewGroup group(Activity root, int id) {
        return root.findViewById(id);
    }
}
