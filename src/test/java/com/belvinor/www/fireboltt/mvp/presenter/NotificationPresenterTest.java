/*
 * Installs four packages on Robolectric's package manager and runs
 * NotificationPresenter.loadInstalledApps against a recording view. It checks the order of the
 * view calls, which packages are listed and which are switched on. Only the two packages without a
 * system flag are expected in the list.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.belvinor.www.fireboltt.bean.notification.NotificationPackBean;
import com.belvinor.www.fireboltt.contract.NotificationView;
import com.belvinor.www.fireboltt.event.NotificationAppFilter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification screen lists the installed user apps, marked by the allow-list, while a
 * loading dialog is up.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPresenterTest {

    @After
    public void tearDown() {
        PresenterTestSupport.stop();
    }

    /**
     * Registers a package whose ApplicationInfo carries the given flags, which decide whether it
     * counts as a user app.
     */
    private static void install(Application app, String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void userAppsAreListedWithTheirSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PresenterTestSupport.start(app);
        // Clears the filter's static instance so it is built again in this run, not kept from an
        // earlier test.
        Field filter = NotificationAppFilter.class.getDeclaredField("instance");
        filter.setAccessible(true);
        filter.set(null, null);
        install(app, "com.whatsapp", 0);
        install(app, "com.example.notes", 0);
        // A system app and an updated system app, neither of which is expected in the list.
        install(app, "com.android.settings", ApplicationInfo.FLAG_SYSTEM);
        install(app, "com.android.chrome", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

        PresenterTestSupport.Calls[] calls = new PresenterTestSupport.Calls[1];
        new NotificationPresenter(PresenterTestSupport.Calls.view(NotificationView.class, app, calls)).loadInstalledApps();

        // The list arrives between showing and hiding the loading dialog, with no other view call.
        assertEquals(Arrays.asList("showLoading", "showNotifications", "hideLoading"), calls[0].names);
        List<String> listed = new ArrayList<>();
        for (NotificationPackBean bean : calls[0].<List<NotificationPackBean>>arg("showNotifications")) {
            // The test application's own package is left out of the comparison.
            if (!bean.getPackageName().equals(app.getPackageName())) {
                listed.add(bean.getPackageName() + "=" + bean.isChecked());
            }
        }
        // Only the first package is switched on, and the two system packages are absent.
        assertEquals(Arrays.asList("com.whatsapp=true", "com.example.notes=false"), listed);
    }
}
