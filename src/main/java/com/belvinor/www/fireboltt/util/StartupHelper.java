package com.belvinor.www.fireboltt.util;

import android.app.Application;

import com.belvinor.www.fireboltt.db.DaoMaster;
import com.belvinor.www.fireboltt.db.DaoSession;

/**
 * Opens the app's database and hands out its DaoSession. The session is null until init has run
 * (LookFitApp.resetSession); a later init keeps the session already open.
 */
public class StartupHelper {

    public static final String DB_NAME = "lookfit.db";

    private static volatile StartupHelper instance;

    private DaoSession daoSession;

    public static StartupHelper getInstance() {
        if (instance == null) {
            synchronized (StartupHelper.class) {
                if (instance == null) {
                    instance = new StartupHelper();
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        getInstance().open(application);
    }

    private synchronized void open(Application application) {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(application, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
