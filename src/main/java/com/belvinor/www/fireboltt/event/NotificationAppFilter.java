/*
 * Holds the package names of apps whose notifications are switched on, persisted as a JSON string
 * array under "notification_open_app". The single instance loads that list when it is created. If
 * nothing is stored, it seeds a default set of messaging, phone and social apps and saves it at
 * once. setAppOpen adds or removes one package and rewrites the whole list each time. getOpenApps
 * returns the live list itself, so edits made through it are saved only at the next setAppOpen
 * write.
 */
package com.belvinor.www.fireboltt.event;

import com.belvinor.www.fireboltt.LookFitApp;
import android.content.Context;
import android.text.TextUtils;

import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppFilter {

    private static NotificationAppFilter instance;
    private Context context;
    private List<String> openApps;

    public static NotificationAppFilter getInstance() {
        if (instance == null)
            synchronized (NotificationAppFilter.class) {
                if (instance == null)
                    instance = new NotificationAppFilter();
            }
        return instance;
    }

    private NotificationAppFilter() {
        openApps = new ArrayList<>();
        context = LookFitApp.getInstance().getApplicationContext();
        String apps = (String) SpUtils.get(context, "notification_open_app", "");
        // A missing or empty stored value falls through to the defaults.
        if (apps != null && !TextUtils.isEmpty(apps)) {
            List<String> list = new Gson().fromJson(apps, new TypeToken<List<String>>() {
            }.getType());
            // A stored list replaces the defaults entirely, so a saved empty JSON array yields no
            // enabled apps.
            openApps.addAll(list);
        } else {
            openApps.add("com.tencent.mobileqq");
            openApps.add("com.tencent.mm");
            openApps.add("com.android.incallui");
            openApps.add("com.android.dialer");
            openApps.add("com.android.mms");
            openApps.add("cn.nubia.mms");
            openApps.add("com.android.contacts");
            openApps.add("com.whatsapp");
            openApps.add("com.facebook.orca");
            openApps.add("com.google.android.apps.messaging");
            openApps.add("com.twitter.android");
            openApps.add("com.linkedin.android");
            openApps.add("com.instagram.android");
            openApps.add("com.facebook.katana");
            openApps.add("com.skype.raider");
            // Saving the defaults right away means the stored list is what later instances load.
            SpUtils.put(context, "notification_open_app", new Gson().toJson(openApps));
        }

    }

    public void setAppOpen(String key, boolean z) {
        if (z) {
            // The contains check keeps the list free of duplicates and skips the write when the
            // package is already enabled.
            if (!openApps.contains(key)) {
                openApps.add(key);
                SpUtils.put(context, "notification_open_app", new Gson().toJson(openApps));
            }
        } else {
            // Only the first matching entry is removed, and the list is written back even when the
            // package was not in it.
            openApps.remove(key);
            SpUtils.put(context, "notification_open_app", new Gson().toJson(openApps));
        }
    }

    public List<String> getOpenApps() {
        return openApps;
    }
}
